/*
 * Checks private conversation windows: an incoming PRIVMSG to alice opens one per nick, and
 * typing, Ctrl-clicks and menu choices there send to that nick. It also checks that the status
 * window takes private messages when MsgStatus is ticked.
 */
import static org.junit.Assert.*;

import java.awt.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Private conversations. */
public class QueryTest {
    TestServer s;

    @Before public void setUp() throws Exception { s = TestServer.alice(); }
    @After public void tearDown() throws Exception { s.close(); }

    @Test public void privateMessageOpensAQueryWindow() throws Exception {
        s.send(":bob!b@h PRIVMSG alice :hi alice");
        TestServer.waitFor("query with bob", () -> s.win.query.IsQuery("bob") != null);
        QueryWin q = s.win.query.IsQuery("bob");
        assertEquals("Query with bob", q.getTitle());
        TestServer.waitShown(q.AfficheQuery, "<bob> hi alice");
        s.send(":bob!b@h PRIVMSG alice :\001ACTION waves\001");
        TestServer.waitShown(q.AfficheQuery, "* bob waves");
        TestServer.type(q.CommandeQuery, "hello bob");
        assertEquals("PRIVMSG bob :hello bob", s.next());
        TestServer.waitShown(q.AfficheQuery, "> hello bob");
        // A Ctrl-click in the query display sends WHOIS for the other nick.
        TestServer.click(q.AfficheQuery.panneau, Event.CTRL_MASK);
        assertEquals("WHOIS bob", s.next());
        TestServer.choose(q, "Whois");
        assertEquals("WHOIS bob", s.next());
        TestServer.choose(q, "Time");
        assertEquals("PRIVMSG bob :\001TIME\001", s.next());
        // A NICK change renames the window and its lookup key, and later messages go to the new
        // nick.
        s.send(":bob!b@h NICK :robert");
        TestServer.waitFor("renamed", () -> q.getTitle().equals("Query with robert"));
        assertSame(q, s.win.query.IsQuery("robert"));
        TestServer.type(q.CommandeQuery, "still there?");
        assertEquals("PRIVMSG robert :still there?", s.next());
        // Closing removes the query and disposes its window.
        TestServer.choose(q, "Close Query");
        assertNull(s.win.query.IsQuery("robert"));
        assertFalse(q.isDisplayable());
    }

    @Test public void statusWindowTakesPrivateMessagesWhenTicked() throws Exception {
        // While ticked, incoming messages show in the status window as *bob* and open no query.
        s.win.MsgStatus.setState(true);
        s.send(":bob!b@h PRIVMSG alice :hi alice");
        TestServer.waitShown(s.win.Affiche, "*bob* hi alice");
        assertNull(s.win.query.IsQuery("bob"));
        s.win.MsgStatus.setState(false);
        // Sending with /msg opens no query window; /query does.
        TestServer.type(s.win.Commande, "/msg bob hi");
        assertEquals("PRIVMSG bob :hi", s.next());
        assertNull(s.win.query.IsQuery("bob"));
        TestServer.type(s.win.Commande, "/query carol");
        TestServer.waitFor("query with carol", () -> s.win.query.IsQuery("carol") != null);
    }
}
