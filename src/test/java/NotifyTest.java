/*
 * Tests the notify list: /notify adds nicks and sends ISON, 303 replies become one Signon or
 * Signoff line per change, and /notify alone lists who is present or absent. The notify box is
 * driven through its buttons. A bare Notify table is used to check its size limit and deletion.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The notify list. */
public class NotifyTest {
    TestServer s;

    @Before public void setUp() throws Exception { s = TestServer.alice(); }
    @After public void tearDown() throws Exception { s.close(); }

    /**
     * The quoted pattern and the -1 limit keep trailing pieces, so the result counts occurrences:
     * "a x a" split on "a" gives three pieces, hence 2.
     */
    static int count(String text, String part) { return text.split(java.util.regex.Pattern.quote(part), -1).length - 1; }

    @Test public void isonRepliesGiveSignonAndSignoffOncePerChange() throws Exception {
        TestServer.type(s.win.Commande, "/notify carol dave");
        assertEquals("ISON carol dave", s.next());
        // Interrupting its sleep makes the Daemon's next pass come without the 60 s wait.
        s.daemon().interrupt();
        assertEquals("ISON carol dave", s.next());
        // A repeated 303 with carol adds nothing, and the empty reply marks her gone; dave never
        // appears, so nothing is said of him.
        s.send(":irc.test 303 alice :carol");
        s.send(":irc.test 303 alice :carol");
        s.send(":irc.test 303 alice :");
        TestServer.waitShown(s.win.Affiche, "*** Signoff carol");
        String shown = TestServer.shown(s.win.Affiche);
        assertEquals(1, count(shown, "*** Signon carol\n"));
        assertEquals(1, count(shown, "*** Signoff carol\n"));
        assertFalse(shown.contains("dave\n"));
        s.send(":irc.test 303 alice :dave carol");
        TestServer.waitShown(s.win.Affiche, "*** Signon dave");
        TestServer.type(s.win.Commande, "/notify");
        // Present nicks are listed in notify order, not in the reply order dave carol.
        TestServer.waitShown(s.win.Affiche, "Currently Present : carol dave");
        TestServer.type(s.win.Commande, "/notify erin");
        // Every ISON carries the whole list.
        assertEquals("ISON carol dave erin", s.next());
        TestServer.type(s.win.Commande, "/notify");
        TestServer.waitShown(s.win.Affiche, "Currently Absent  : erin");
    }

    void press(Button b) throws Exception { TestServer.post(b, new Event(b, Event.ACTION_EVENT, b.getLabel())); }

    @Test public void notifyBoxAddsDeletesAndRefusesRepeats() throws Exception {
        TestServer.choose(s.win, "Notify");
        NotifyBox nb = s.win.nb;
        TestServer.waitFor("notify box", nb::isShowing);
        // Add with an empty field adds nothing.
        press(nb.Add);
        assertEquals(0, nb.Liste.countItems());
        nb.Nick.setText("carol");
        press(nb.Add);
        assertTrue(s.win.notify.isNotify("carol"));
        nb.Nick.setText("Carol");
        // Names compare without case, so Carol is refused and a message box opens; its component 1
        // is the button that closes it.
        press(nb.Add);
        TestServer.waitFor("error box", nb.mb::isShowing);
        assertEquals("Carol already in notify", nb.mb.msg.getText());
        press((Button) nb.mb.getComponent(1));
        assertFalse(nb.mb.isShowing());
        assertEquals("carol", String.join(" ", nb.Liste.getItems()));
        nb.Nick.setText("carol");
        press(nb.Delete);
        assertFalse(s.win.notify.isNotify("carol"));
        assertEquals(0, nb.Liste.countItems());
        press(nb.OK);
        assertFalse(nb.isShowing());
    }

    @Test public void notifyTableLimits() {
        Notify n = new Notify();
        // The table takes MAX_NOTIFY - 1 nicks before refusing.
        for (int i = 0; i < Notify.MAX_NOTIFY - 1; i++) assertEquals("", n.insertNotify("n" + i));
        assertEquals("Too many nick in notify", n.insertNotify("extra"));
        // Deletion ignores case and shifts the later entries down one place, freeing a slot.
        n.deleteNotify("N1");
        assertEquals(Notify.MAX_NOTIFY - 2, n.NotifyUsed);
        assertEquals("n2", n.NickNotify[1]);
        assertEquals("n" + (Notify.MAX_NOTIFY - 2), n.NickNotify[n.NotifyUsed - 1]);
        assertEquals("", n.insertNotify("extra"));
    }
}
