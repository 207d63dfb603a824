/*
 * A small AWT window that shows a fixed, read-only block of credits text above an OK button. Both
 * the button and the window's close box only hide the frame, so the same instance can be shown
 * again.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;

public class About extends Frame {

  String texte = new String("\n"
                            + "\n"
                            + "             JAVirc V 2.2b\n"
                            + "\n"
			    + "----------------------------\n"
			    + "\n"
			    + "     Jean Martin (jm on undernet)\n"
			    + "     Example Institute\n"
                            + "     1 Rue de l'Exemple\n"
			    + "     00000 EXAMPLEVILLE\n"
			    + "     FRANCE\n"
			    + "\n"
			    + "     email : jm@mail.example\n"
			    );

  TextArea affiche=new TextArea(texte,10,20);
  Button ok=new Button("OK");

  /**
   * Any button hides the window. Returning true marks every action event as handled.
   */
  public boolean action(Event evt, Object arg) {
    if(evt.target instanceof Button) {
      hide();
    }
    return true;
  }

  About() {
    add("Center",affiche);
    add("South",ok);
    resize(508,250);
    setTitle("About");
    affiche.setEditable(false);
  }

    public boolean handleEvent(Event evt) {
    switch (evt.id) {
    case Event.WINDOW_DESTROY:
        hide();
        return true;
    default:
        return super.handleEvent(evt);
    }
    }

}
