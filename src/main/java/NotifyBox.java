/*
 * Dialog for editing the shared notify list, with a list of watched nicks, an input field and Add,
 * Delete and OK buttons on a grid layout. Picking a list entry copies it into the field. Add, or
 * Enter in the field, inserts the nick through Notify and mirrors it in the list, and any refusal
 * message from Notify is shown in a message box. Delete removes the nick from both. Show() refills
 * the list from Notify before displaying it, so nicks added elsewhere appear.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;

class NotifyBox extends Dialog
{
Notify			notify;
GridBagLayout 		g=new GridBagLayout();
GridBagConstraints 	c=new GridBagConstraints();

MyList	Liste=new MyList(10,false);
TextField	Nick=new TextField(10);
Button		Add=new Button(" Add  ");
Button		Delete=new Button("Delete"); 
Button		OK=new Button("OK");
Frame		frame;
MessageBox	mb;

void initializeList()
{
// initialiser la liste
for (int i=0;i!=notify.NotifyUsed;i++)
	if (Liste.getPosition(notify.NickNotify[i])<0)
		Liste.insertItem(notify.NickNotify[i]);
}

NotifyBox(Frame f,boolean modal,Notify notify)
{
super(f,"Notify Box",modal);
frame=f;
this.notify=notify;
mb=new MessageBox(f,"Error !");
// layout
setLayout(g);

// ajout
c.gridx=0;
c.gridy=0;
c.gridwidth=10;
c.gridheight=5;
g.setConstraints(Liste,c);
add(Liste);

c.gridwidth=5; c.gridheight=1; c.gridx=10; c.gridy=0;
Label l1=new Label("     ");
g.setConstraints(l1,c);
add(l1);

c.gridx=15; c.gridy=0;
c.gridwidth=GridBagConstraints.REMAINDER;
c.gridheight=1;
g.setConstraints(Nick,c);
add(Nick);

c.gridwidth=GridBagConstraints.REMAINDER;
c.gridheight=1;
c.gridx=10; c.gridy=2;
Label l2=new Label("      ");
g.setConstraints(l2,c);
add(l2);

c.gridwidth=GridBagConstraints.REMAINDER;
c.gridheight=1;
c.gridx=15; c.gridy=3;
g.setConstraints(Add,c);
add(Add);

c.gridx=15; c.gridy=4;
g.setConstraints(Delete,c);
add(Delete);

c.gridx=15; c.gridy=6;
g.setConstraints(OK,c);
add(OK);

resize(350,270);
}

public boolean action(Event evt,Object arg)
{
boolean isTextField=(evt.target instanceof TextField);

// liste
if (evt.target==Liste)
	Nick.setText(Liste.getSelectedItem());

if ((evt.target instanceof Button)||(isTextField))
	{
	// un bouton
	if ((arg.equals(" Add  "))||(isTextField))
		{
		// ajout d'un nick
		String nick=Nick.getText();
		// An empty field adds nothing, but the field is still cleared below.
		if (nick.length()!=0)
			{
			String status=notify.insertNotify(nick);
			if (!(status.equals(""))) mb.Show(status);
			else Liste.insertItem(nick);
			}
		Nick.setText("");
		}
	if (arg.equals("Delete"))
		{
		// effacement d'un nick
		String nick=Nick.getText();
		notify.deleteNotify(nick);
		// Walks backwards so that removing an item does not shift indices still to be checked;
		// matching ignores case.
		for (int i=Liste.countItems()-1;i>=0;i--) if (Liste.getItem(i).equalsIgnoreCase(nick)) Liste.delItem(i);
		Nick.setText("");
		}
	if (arg.equals("OK"))
		hide();
	}

return true;
}

void Show()
{
initializeList();
show(true);
}

public boolean handleEvent( Event evt) 
{
    switch ( evt.id) 
	{
	// Closing the window only hides it, so the same dialog can be shown again.
	case Event.WINDOW_DESTROY:
	    hide();
	    return true;
	default:
	    return super.handleEvent( evt);
	}
}

}
