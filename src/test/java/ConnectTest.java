/*
 * Covers starting the applet and logging in: init reads its parameters from a stub and opens the
 * login window, and the login fields then connect to a local test server, sending USER and then
 * NICK. Other tests cover an empty nickname and an unreachable server. Further tests cover a reset
 * connection, a relay that is told the server address first, and the first command sent after the
 * end of the MOTD.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Event;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashMap;
import org.junit.After;
import org.junit.Test;

/** Start, connect, connect through a relay, first command. */
@SuppressWarnings("removal")
public class ConnectTest {
    TestServer s;

    /**
     * Not every test creates a server, so tearDown checks for null.
     */
    @After public void tearDown() throws Exception { if (s != null) s.close(); }

    @Test public void initOpensTheLoginWindowTitledWithTheVersion() {
        HashMap<String, String> p = new HashMap<>();
        p.put("serveur", "127.0.0.1"); p.put("port", "6667"); p.put("username", "me");
        p.put("width", "400"); p.put("height", "200"); p.put("IRCName", "Test User");
        irc applet = new irc();
        // The stub answers getParameter from the map; its other methods return fixed values.
        applet.setStub(new AppletStub() {
            public String getParameter(String name) { return p.get(name); }
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w, int h) { }
        });
        applet.init();
        display d = null;
        for (Frame f : Frame.getFrames()) if (f instanceof display && f.isShowing()) d = (display) f;
        assertNotNull(d);
        assertEquals(new User().getVersion(), d.getTitle());
        assertEquals("me", d.tusername.getText());
        // Before connecting, the nick field and the Connect button sit directly in the login
        // window.
        assertSame(d, d.tnick.getParent());
        assertSame(d, d.ConnectButton.getParent());
        d.dispose();
    }

    @Test public void enterThroughTheFieldsConnectsWithUserThenNick() throws Exception {
        s = new TestServer();
        display d = s.login(null);
        d.tnick.setText("alice");
        d.tusername.setText("");
        // Enter is posted in each login field; the empty username then shows up in USER as CAEN.
        TestServer.post(d.tnick, new Event(d.tnick, Event.ACTION_EVENT, "alice"));
        TestServer.post(d.tusername, new Event(d.tusername, Event.ACTION_EVENT, ""));
        TestServer.post(d.tfinger, new Event(d.tfinger, Event.ACTION_EVENT, ""));
        s.accept();
        assertEquals("USER CAEN . . :Test User", s.next());
        assertEquals("NICK alice", s.next());
        // After connecting, the window gains a menu bar and a command field, and the nick field is
        // removed from it.
        assertNotNull(d.getMenuBar());
        assertSame(d, d.Commande.getParent());
        assertNull(d.tnick.getParent());
    }

    @Test public void usernameFieldGoesIntoUser() throws Exception {
        s = new TestServer();
        s.login(null);
        s.connect("alice");
        assertEquals("USER me . . :Test User", s.next());
    }

    @Test public void emptyNicknameDoesNothing() throws Exception {
        s = new TestServer();
        display d = s.login(null);
        // A 500 ms accept timeout turns the absence of a connection attempt into a
        // SocketTimeoutException.
        s.listen.setSoTimeout(500);
        try {
            s.connect("");
            fail("connected without a nickname");
        } catch (java.net.SocketTimeoutException e) { }
        assertSame(d, d.tnick.getParent());
        // The login form stays, and no server connection object is made.
        assertNull(d.Serveur);
    }

    @Test public void unreachableServerSaysConnectionFailed() throws Exception {
        s = new TestServer();
        display d = s.login(null);
        // With the listening socket closed, the connection is refused.
        s.listen.close();
        d.tnick.setText("alice");
        TestServer.post(d.ConnectButton, new Event(d.ConnectButton, Event.ACTION_EVENT, "Connect"));
        TestServer.waitShown(d.Affiche, "Connection failed");
    }

    @Test public void aResetConnectionStopsTheReaderAtOnce() throws Exception {
        s = TestServer.alice();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured, and restored in finally, to count the reader's failure messages.
        System.setOut(new PrintStream(printed, true));
        try {
            // Closing with a zero linger time resets the connection instead of closing it
            // normally.
            s.sock.setSoLinger(true, 0);
            s.sock.close();
            // The wait ends when no Recoit thread still holds this session's socket.
            TestServer.waitFor("reader stopped", () -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t instanceof Recoit && ((Recoit) t).sock == s.win.Serveur.sock));
        } finally { System.setOut(out); }
        // Exactly one input Failed shows the reader stops after its first failed read.
        assertEquals(1, printed.toString().split("input Failed", -1).length - 1);
    }

    @Test public void relayIsToldTheServerFirstThenCarriesTheSession() throws Exception {
        s = new TestServer();
        // The last two arguments name the relay; the server and port given first are what the
        // relay is told.
        display d = new display("irc.test", "6667", "me", "400", "200", "Test User", null, "127.0.0.1", s.port());
        s.win = d;
        s.connect("alice");
        // The relay gets host:port as its first line, before USER and NICK.
        assertEquals("irc.test:6667", s.next());
        assertEquals("USER me . . :Test User", s.next());
        assertEquals("NICK alice", s.next());
        s.send(":irc.test 372 alice :- relayed motd");
        TestServer.waitShown(d.Affiche, "*** - relayed motd");
    }

    @Test public void firstCommandIsSentOnceAfterTheFirstMotd() throws Exception {
        s = new TestServer();
        s.login("JOIN #test");
        s.connect("alice");
        s.expect("NICK alice");
        s.send(":irc.test 376 alice :End of MOTD command");
        // The first command goes out after the first 376; the second 376 is only displayed.
        assertEquals("JOIN #test", s.next());
        s.send(":irc.test 376 alice :End of MOTD command");
        TestServer.waitShown(s.win.Affiche, "End of /MOTD command\n*** End of /MOTD command");
        s.expectNothingSent();
    }
}
