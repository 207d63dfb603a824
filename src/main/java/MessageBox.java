/*
 * Modal dialog showing one message above an OK button; Show sets the text and blocks until any
 * action event, such as pressing OK, hides the dialog.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

public class MessageBox extends Dialog
{

    Label msg = new Label();

    MessageBox(Frame f, String title)
    {
	super(f, title, true);
	setLayout(new GridLayout(2,1));
	add(msg);
	add(new Button("OK"));
	resize(300,120);
    }


    public boolean action(Event evt, Object arg)
    {
	hide();
	return true;
    }

    void Show(String the_message)
    {
	msg.setText(the_message);
	show(true);
    }
}
