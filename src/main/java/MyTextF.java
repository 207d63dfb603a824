/*
 * Single-line input field that records each submitted line in a history and lets the up and down
 * arrow keys replace its text with earlier or later entries; Ctrl- or Meta-clicks are consumed.
 */
import java.awt.Event;
import java.awt.TextField;

class MyTextF extends TextField
{
Histo historique;
public boolean action(Event evt,Object arg)
{
historique.insertCommand(getText());
// Returning false leaves the action unhandled, so it still reaches the enclosing container, which
// reads the text.
return false;
}

public boolean mouseDown(Event evt,int x,int y)
{
// si on appuie sur le bouton droit ou avec Ctrl,
// bloquer l'envoie d'un event
if (((evt.modifiers & Event.CTRL_MASK)!=0)||
   ((evt.modifiers & Event.META_MASK)!=0))
return true;
return false;
}

MyTextF(int sizeHisto)
{
// The history is built one entry larger than the requested size.
historique=new Histo(sizeHisto+1);
}

MyTextF(int width,int sizeHisto)
{
super(width);
historique=new Histo(sizeHisto+1);
}

MyTextF(String text,int sizeHisto)
{
super(text);
historique=new Histo(sizeHisto+1);
}

MyTextF(String text,int width,int sizeHisto)
{
super(text,width);
historique=new Histo(sizeHisto+1);
}

public boolean keyDown(Event evt,int key)
{
if (key==Event.UP)
	{
	setText(historique.previousCommand());
	return true;
	}
else if (key==Event.DOWN)
	{
	setText(historique.nextCommand());
	return true;
	}
return false;
}
}
