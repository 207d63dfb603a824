/*
 * Feeds server lines to a logged-in session and checks what the status window shows and what the
 * client answers. PING gets PONG, numeric replies and notices get their formatted text, CTCP
 * queries get NOTICE answers, and CTCP replies are displayed. The last test follows the window
 * title through the nick and the user mode.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Server replies in the main window, CTCP, status title. */
public class RepliesTest {
    TestServer s;

    @Before public void setUp() throws Exception { s = TestServer.alice(); }
    @After public void tearDown() throws Exception { s.close(); }

    @Test public void serverRepliesAreShownAndPingAnswered() throws Exception {
        s.send("PING :irc.test");
        assertEquals("PONG irc.test", s.next());
        s.send(":irc.test 372 alice :- Welcome here");
        s.send(":irc.test 251 alice :There are 3 users");
        s.send(":irc.test 311 alice bob ~b host.test * :Bob B");
        s.send(":irc.test 317 alice bob 42 1700000000 :seconds idle, signon time");
        s.send(":irc.test 352 alice #test ~b host.test irc.test bob H :0 Bob B");
        s.send(":irc.test 322 alice #test 3 :a topic");
        s.send(":bob!b@h INVITE alice :#secret");
        s.send(":irc.test 474 alice #closed :Cannot join channel (+b)");
        s.send(":irc.test NOTICE alice :server notice");
        s.send(":irc.test 999 alice :other numeric");
        MyDisplay d = s.win.Affiche;
        // Lines are handled in order, so once the last one shows, as the bare text of an unknown
        // numeric, all earlier ones are displayed.
        TestServer.waitShown(d, "*** other numeric");
        String shown = TestServer.shown(d);
        for (String line : new String[] { "*** - Welcome here", "*** There are 3 users",
                "*** bob is ~b@host.test (Bob B)", "*** bob has been idle 42 seconds",
                "*** #test bob H ~b@host.test 0 (Bob B)", "*** #test 3 :a topic",
                "*** bob is inviting you on #secret", "*** You are banned from this channel",
                "*** server notice" })
            assertTrue(line, shown.contains(line + "\n"));
    }

    @Test public void ctcpQueriesAreAnsweredAndRepliesShown() throws Exception {
        s.send(":bob!b@h PRIVMSG alice :\001VERSION\001");
        // CTCP queries are answered by NOTICE; PING echoes its argument unchanged.
        assertEquals("NOTICE bob :\001VERSION " + new User().getVersion() + "\001", s.next());
        s.send(":bob!b@h PRIVMSG alice :\001CLIENTINFO\001");
        assertEquals("NOTICE bob :\001CLIENTINFO ACTION CLIENTINFO FINGER PING TIME USERINFO VERSION\001", s.next());
        s.send(":bob!b@h PRIVMSG alice :\001PING 1700000000\001");
        assertEquals("NOTICE bob :\001PING 1700000000\001", s.next());
        s.send(":bob!b@h NOTICE alice :\001VERSION bobclient 1.0\001");
        // The PING reply carries the current time in seconds, so only the prefix of the shown line
        // is matched.
        s.send(":bob!b@h NOTICE alice :\001PING " + System.currentTimeMillis() / 1000 + "\001");
        MyDisplay d = s.win.Affiche;
        TestServer.waitShown(d, "*** PING reply from bob : ");
        assertTrue(TestServer.shown(d).contains("*** [VERSION asked by bob]\n"));
        assertTrue(TestServer.shown(d).contains("*** CTCP VERSION reply from bob : bobclient 1.0\n"));
        // The last written line, at ligneCourante - 1, is drawn in red.
        assertEquals(Color.red, d.panneau.couleur[d.panneau.ligneCourante - 1]);
    }

    @Test public void statusTitleFollowsNickAndMode() throws Exception {
        // The Daemon's first pass also sets the title, from the nick it read; it must be asleep first.
        TestServer.waitFor("the Daemon asleep", () -> s.daemon().getState() == Thread.State.TIMED_WAITING);
        // 001 takes the nick from its target, bob here, and the title shows that nick followed by
        // two numbers joined by a colon.
        s.send(":irc.test 001 bob :Welcome");
        TestServer.waitFor("nick in the title", () -> s.win.getTitle().matches("- bob -   \\d+:\\d+"));
        // 221 adds the user mode to the title in parentheses.
        s.send(":irc.test 221 bob +i");
        TestServer.waitFor("mode in the title", () -> s.win.getTitle().matches("- bob -  \\(\\+i\\) \\d+:\\d+"));
        s.send(":bob!b@h NICK :robert");
        // A NICK from the own nick renames the user as well as the title.
        TestServer.waitFor("new nick in the title", () -> s.win.getTitle().startsWith("- robert -  (+i) "));
        assertEquals("robert", s.win.user.getNickname());
    }
}
