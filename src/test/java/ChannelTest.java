/*
 * Drives a client session already joined to #test through a local test server: lines sent as the
 * server update the channel window, its nick list and its title, while typing, menu choices and
 * clicks in that window must produce exact lines back to the server. Each test gets a fresh
 * session in setUp and closes it in tearDown. The last two tests open the channel modes window
 * with a Ctrl-click followed by a ban list reply. They then check that OK sends mode and topic
 * changes only for a channel operator.
 */
import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.Frame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Channel windows, their nick menus, the channel modes window. */
public class ChannelTest {
    TestServer s;
    ChannelWin w;

    /**
     * The session starts with alice as operator and bob in #test, as the first test's user count
     * and nick list show.
     */
    @Before public void setUp() throws Exception { s = TestServer.inChannel(); w = s.channel(); }
    @After public void tearDown() throws Exception { s.close(); }

    /**
     * Joining the list items with spaces lets one assertion check both the order and the @ and +
     * prefixes.
     */
    String nicks() { return String.join(" ", w.Liste.getItems()); }

    @Test public void channelWindowFollowsTheChannel() throws Exception {
        assertEquals("#test", w.getTitle());
        assertEquals(" 2 users", w.TotalUsers.getText());
        s.send(":irc.test 332 alice #test :the topic");
        s.send(":irc.test 324 alice #test +nt");
        // The title joins the channel name, the 324 mode letters in parentheses without their
        // sign, and the 332 topic.
        TestServer.waitFor("topic and mode in the title", () -> w.getTitle().equals("#test (nt) the topic"));
        s.send(":carol!c@h JOIN :#test");
        s.send(":bob!b@h PART #test");
        s.send(":carol!c@h PRIVMSG #test :hi all");
        s.send(":carol!c@h PRIVMSG #test :\001ACTION waves\001");
        s.send(":carol!c@h TOPIC #test :new topic");
        TestServer.waitFor("topic change", () -> w.getTitle().equals("#test (nt) new topic"));
        assertEquals("@alice carol", nicks());
        // carol's JOIN and bob's PART balance each other, so the count stays at two.
        assertEquals(" 2 users", w.TotalUsers.getText());
        // Newlines are removed, so each expected line is matched as a substring of one string.
        String shown = TestServer.shown(w.AfficheChannel).replace("\n", "");
        for (String line : new String[] { "*** carol(c@h) has joined channel #test", "*** bob has left channel #test",
                "<carol> hi all", "* carol waves", "*** carol has changed the topic on channel #test to new topic" })
            assertTrue(line, shown.contains(line));
        // Plain text typed in the channel field goes out as a PRIVMSG to the channel and is echoed
        // with a leading >.
        TestServer.type(w.CommandeChannel, "hello");
        assertEquals("PRIVMSG #test :hello", s.next());
        TestServer.waitShown(w.AfficheChannel, "> hello");
        // Closing the window parts the channel and drops it, so s.channel() then returns null.
        TestServer.close(w);
        assertEquals("PART #test", s.next());
        assertNull(s.channel());
    }

    @Test public void nickListFollowsModesNicksAndDepartures() throws Exception {
        s.send(":irc.test 353 alice = #test :carol dave eve");
        // Mode letters take their parameters in order, o for bob and v for carol; the expected
        // list follows plain character order, where + sorts before @ and both sort before letters.
        s.send(":alice!a@h MODE #test +ov bob carol");
        TestServer.waitFor("+o and +v", () -> nicks().equals("+carol @alice @bob dave eve"));
        s.send(":alice!a@h MODE #test -o bob");
        s.send(":alice!a@h MODE #test -v carol");
        s.send(":dave!d@h NICK :david");
        TestServer.waitFor("-o, -v and NICK", () -> nicks().equals("@alice bob carol david eve"));
        // KICK, QUIT and KILL each remove one nick, leaving alice and david.
        s.send(":alice!a@h KICK #test bob :out");
        s.send(":carol!c@h QUIT :Quit: bye");
        s.send(":oper KILL eve :flood");
        TestServer.waitFor("KICK, QUIT and KILL", () -> nicks().equals("@alice david"));
        assertEquals(" 2 users", w.TotalUsers.getText());
        String shown = TestServer.shown(w.AfficheChannel);
        // Appending a newline requires each message to end a displayed line.
        for (String line : new String[] { "*** dave is now known as david", "*** bob has been kicked off channel #test by alice (out)",
                "*** Signoff carol (Quit: bye)", "*** Signoff eve (Killed by )" })
            assertTrue(line, shown.contains(line + "\n"));
    }

    @Test public void leavingOrBeingKickedClosesTheWindow() throws Exception {
        // /leave, the Leave Channel menu and a KICK of alice each close the window; the server
        // echoing alice's own JOIN reopens it between the steps.
        TestServer.type(w.CommandeChannel, "/leave");
        assertEquals("PART #test", s.expect("PART"));
        assertNull(s.channel());
        s.send(":alice!a@h JOIN :#test");
        TestServer.waitFor("rejoined", () -> s.channel() != null);
        TestServer.choose(s.channel(), "Leave Channel");
        assertEquals("PART #test", s.expect("PART"));
        assertNull(s.channel());
        s.send(":alice!a@h JOIN :#test");
        TestServer.waitFor("rejoined", () -> s.channel() != null);
        s.send(":bob!b@h KICK #test alice :bye");
        // The kick notice goes to the status window, since the channel window is gone.
        TestServer.waitShown(s.win.Affiche, "*** You have been kicked off channel #test by bob (bye)");
        assertNull(s.channel());
    }

    @Test public void nickMenusActOnTheSelectedNick() throws Exception {
        s.send(":alice!a@h MODE #test +o bob");
        TestServer.waitFor("@bob", () -> nicks().equals("@alice @bob"));
        // The client's MODE #test line that follows the change is consumed, so the menu commands
        // below are the next lines read.
        s.expect("MODE #test");
        // Choosing Whois with no nick selected must send nothing, or the first row below would
        // read that line.
        TestServer.choose(w, "Whois");
        // Index 1 is @bob; every command below uses the nick without its prefix.
        w.Liste.select(1);
        String[][] table = { { "Whois", "WHOIS bob" }, { "Time", "PRIVMSG bob :\001TIME\001" },
            { "Finger", "PRIVMSG bob :\001FINGER\001" }, { "Version", "PRIVMSG bob :\001VERSION\001" },
            { "ClientInfo", "PRIVMSG bob :\001CLIENTINFO\001" }, { "UserInfo", "PRIVMSG bob :\001USERINFO\001" },
            { "Give Op", "MODE #test +o bob" }, { "DeOp", "MODE #test -o bob" }, { "Kick", "Kick #test bob out" } };
        for (String[] row : table) {
            TestServer.choose(w, row[0]);
            assertEquals(row[0], row[1], s.next());
        }
        TestServer.choose(w, "Ping");
        assertTrue(s.next().matches("PRIVMSG bob :\001PING \\d+\001"));
        // An action event on the list, as a double-click gives, sends WHOIS for that entry with
        // its @ stripped.
        TestServer.post(w.Liste, new Event(w.Liste, Event.ACTION_EVENT, "@bob"));
        assertEquals("WHOIS bob", s.next());
        TestServer.choose(w, "Query");
        TestServer.waitFor("query with bob", () -> s.win.query.IsQuery("bob") != null);
    }

    ChannelMode modes() {
        // Only a showing ChannelMode counts, so this returns null once Hide has hidden the window.
        for (Frame f : Frame.getFrames()) if (f instanceof ChannelMode && f.isShowing()) return (ChannelMode) f;
        return null;
    }

    void askModes() throws Exception {
        // The Ctrl-click asks for the ban list; the window appears only after the 368 end reply,
        // holding the two 367 entries in the order received.
        TestServer.click(w.AfficheChannel.panneau, Event.CTRL_MASK);
        assertEquals("MODE #test +b", s.expect("MODE #test +"));
        s.send(":irc.test 367 alice #test *!*@bad.host alice!a@h 1700000000");
        s.send(":irc.test 367 alice #test bad!*@* alice!a@h 1700000001");
        s.send(":irc.test 368 alice #test :End of channel ban list");
        TestServer.waitFor("channel modes window", () -> modes() != null);
    }

    @Test public void ctrlClickShowsTheChannelModesAndOperatorChangesAreSent() throws Exception {
        s.send(":irc.test 332 alice #test :old topic");
        s.send(":irc.test 324 alice #test +ntl 10");
        // w.mode keeps the letters without their sign, then the limit parameter after a space.
        TestServer.waitFor("mode", () -> w.mode.equals("ntl 10"));
        askModes();
        ChannelMode m = modes();
        assertEquals("Modes of #test", m.getTitle());
        assertEquals("old topic", m.Topic.getText());
        assertEquals("*!*@bad.host alice!a@h 1700000000 bad!*@* alice!a@h 1700000001", String.join(" ", m.banList.getItems()));
        String ticked = "";
        for (int i = 0; i < m.Flags.length(); i++) if (m.FlagCheckbox[i].getState()) ticked += m.Flags.charAt(i);
        // Of ntl only t and n have checkboxes, and they are read in Flags order, giving tn.
        assertEquals("tn", ticked);
        assertTrue(m.Topic.isEditable());
        m.FlagCheckbox[0].setState(false);
        m.FlagCheckbox[3].setState(true);
        m.Topic.setText("new topic");
        // Unticking t and ticking m give added +m and removed -t, sent as one MODE line with the
        // additions first; the changed topic follows as a separate TOPIC line.
        TestServer.post(m.ok, new Event(m.ok, Event.ACTION_EVENT, "OK"));
        assertEquals("MODE #test +m-t", s.next());
        assertEquals("TOPIC #test :new topic", s.next());
        assertNull(modes());
        // OK hides the window, and Hide empties the ban list for the next retrieval.
        assertEquals(0, m.banList.countItems());
    }

    @Test public void nonOperatorCannotChangeChannelModes() throws Exception {
        s.send(":bob!b@h MODE #test -o alice");
        TestServer.waitFor("deopped", () -> !w.isChannelOp());
        s.expect("MODE #test");
        askModes();
        ChannelMode m = modes();
        assertFalse(m.Topic.isEditable());
        assertFalse(m.FlagCheckbox[0].isEnabled());
        // State can still be set from code, but OK checks ChannelOp, so nothing is sent and the
        // window only hides.
        m.FlagCheckbox[0].setState(true);
        TestServer.post(m.ok, new Event(m.ok, Event.ACTION_EVENT, "OK"));
        assertNull(modes());
        s.expectNothingSent();
    }
}
