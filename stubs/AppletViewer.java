/*
 * Stand-in for a browser's applet support, the host that starts the applet: the arguments
 * name=value are the applet's parameters, handed to the real irc applet, which is then initialised.
 * Run with the built classes on the class path:
 *   java -cp target/classes stubs/AppletViewer.java serveur=127.0.0.1 port=6667 ...
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub {
    HashMap<String, String> parameters = new HashMap<String, String>();

    public static void main(String[] args) {
        AppletViewer host = new AppletViewer();
        for (String arg : args) {
            int i = arg.indexOf('=');
            if (i > 0) host.parameters.put(arg.substring(0, i), arg.substring(i + 1));
        }
        irc applet = new irc();
        applet.setStub(host);
        applet.init();
    }

    public String getParameter(String name) { return parameters.get(name); }
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }
}
