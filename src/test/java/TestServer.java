import static org.junit.Assert.fail;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * The test's own IRC server on 127.0.0.1 and the client's main window connected to it. Events reach
 * the windows as AWT 1.0 delivers them, by postEvent on the event thread; menu clicks as the toolkit
 * delivers them, by dispatchEvent of an ActionEvent or ItemEvent.
 */
class TestServer {
    ServerSocket listen;
    Socket sock;
    BufferedReader in;
    Writer out;
    display win;

    TestServer() throws IOException {
        listen = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        listen.setSoTimeout(10000);
    }

    String port() { return Integer.toString(listen.getLocalPort()); }

    /** The login window, as irc.init() opens it. */
    display login(String firstCommand) {
        win = new display("127.0.0.1", port(), "me", "400", "200", "Test User", firstCommand, null, null);
        return win;
    }

    /** Types the nickname, presses Connect and takes the client's connection. */
    void connect(String nick) throws Exception {
        win.tnick.setText(nick);
        post(win.ConnectButton, new Event(win.ConnectButton, Event.ACTION_EVENT, "Connect"));
        accept();
    }

    void accept() throws IOException {
        sock = listen.accept();
        sock.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(sock.getInputStream(), "ISO-8859-1"));
        out = new OutputStreamWriter(sock.getOutputStream(), "ISO-8859-1");
    }

    /** A client connected as alice and welcomed with 001. */
    static TestServer alice() throws Exception {
        TestServer s = new TestServer();
        s.login(null);
        s.connect("alice");
        s.expect("NICK alice");
        s.send(":irc.test 001 alice :Welcome");
        return s;
    }

    /** alice joined to #test, with bob in it. */
    static TestServer inChannel() throws Exception {
        TestServer s = alice();
        s.send(":alice!a@h JOIN :#test");
        s.expect("MODE #test");
        s.send(":irc.test 353 alice = #test :@alice bob");
        waitFor("#test open with 2 users", () -> s.channel() != null && s.channel().TotalUsers.getText().equals(" 2 users"));
        return s;
    }

    ChannelWin channel() { return win.channel.isChannel("#test"); }

    /** This connection's Daemon thread. */
    Daemon daemon() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof Daemon && ((Daemon) t).Serveur == win.Serveur) return (Daemon) t;
        return null;
    }

    void send(String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }

    String next() throws IOException { return in.readLine(); }

    /** The next line from the client that starts with prefix; the lines before it are skipped. */
    String expect(String prefix) throws IOException {
        for (String l = in.readLine(); l != null; l = in.readLine())
            if (l.startsWith(prefix)) return l;
        fail("connection closed before " + prefix);
        return null;
    }

    /** Has the client send a marker line, to show that nothing was sent before it. */
    void expectNothingSent() throws Exception {
        type(win.Commande, "/quote MARK");
        org.junit.Assert.assertEquals("MARK", next());
    }

    void close() throws IOException {
        if (sock != null) sock.close();
        listen.close();
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    static void post(Object target, Event e) throws Exception {
        onEventThread(() -> {
            if (target instanceof Component) ((Component) target).postEvent(e);
            else ((MenuComponent) target).postEvent(e);
        });
    }

    /** Runs r on the event thread and waits for it, or for the modal dialog that r opens. */
    static void onEventThread(Runnable r) throws Exception {
        EventQueue.invokeLater(r);
        EventQueue.invokeAndWait(() -> { });
    }

    /** Types a line into a text field and presses Enter. */
    static void type(TextField field, String line) throws Exception {
        field.setText(line);
        post(field, new Event(field, Event.ACTION_EVENT, line));
    }

    static void key(Component c, int key) throws Exception {
        post(c, new Event(c, 0, Event.KEY_ACTION, 0, 0, key, 0));
    }

    static void click(Component c, int modifiers) throws Exception {
        post(c, new Event(c, 0, Event.MOUSE_DOWN, 5, 5, 0, modifiers));
    }

    static void close(Frame f) throws Exception {
        post(f, new Event(f, Event.WINDOW_DESTROY, null));
    }

    /**
     * Clicks the menu item labelled label in the frame's menu bar: an ActionEvent, or for a
     * CheckboxMenuItem its state toggled and an ItemEvent with the new state.
     */
    static void choose(Frame f, String label) throws Exception {
        MenuItem m = null;
        MenuBar mb = f.getMenuBar();
        for (int i = 0; m == null && i < mb.getMenuCount(); i++) m = find(mb.getMenu(i), label);
        if (m == null) fail("no menu item " + label);
        MenuItem item = m;
        onEventThread(() -> {
            if (item instanceof CheckboxMenuItem) {
                CheckboxMenuItem box = (CheckboxMenuItem) item;
                box.setState(!box.getState());
                box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, label,
                        box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            } else item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
        });
    }

    static MenuItem find(Menu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem m = menu.getItem(i);
            if (m.getLabel().equals(label)) return m;
            if (m instanceof Menu && (m = find((Menu) m, label)) != null) return m;
        }
        return null;
    }

    /** The lines that a display holds, one a line. */
    static String shown(MyDisplay d) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < d.panneau.ligneCourante; i++) b.append(d.panneau.buffer[i]).append('\n');
        return b.toString();
    }

    static void waitShown(MyDisplay d, String text) {
        waitFor("\"" + text + "\" shown", () -> shown(d).contains(text));
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(done)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    /** A window that another thread is still building may not answer yet. */
    static boolean holds(BooleanSupplier done) {
        try { return done.getAsBoolean(); } catch (RuntimeException e) { return false; }
    }
}
