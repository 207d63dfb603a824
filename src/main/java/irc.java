/*
 * Applet entry point: init passes nine applet parameters straight to a new display window.
 */
import java.applet.Applet;

public class irc extends Applet 
{
    public void init()
    {
        new display(getParameter("serveur"),getParameter("port"),getParameter("username"),getParameter("width"),getParameter("height"),getParameter("IRCName"),getParameter("FirstCommand"),getParameter("RelayHost"),getParameter("RelayPort"));
    }
}
