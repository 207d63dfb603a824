/*
 * Checks how lines typed in the status window's field become server lines. It uses a table of
 * commands with their exact output, inputs that send nothing and only print a message, and direct
 * calls to Keyboard.InterpreteCommande. It also covers alias lookup with its recursion limit, the
 * alias table and its edit box, and recall of earlier lines with the arrow keys. Each test starts
 * from a connected session for alice.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Typed commands, aliases, command history. */
public class CommandsTest {
    TestServer s;

    @Before public void setUp() throws Exception { s = TestServer.alice(); }
    @After public void tearDown() throws Exception { s.close(); }

    /**
     * The typed text is the assertion message, so a failing table row names its command.
     */
    void sends(String typed, String sent) throws Exception {
        TestServer.type(s.win.Commande, typed);
        assertEquals(typed, sent, s.next());
    }

    @Test public void typedCommandsAreSent() throws Exception {
        // The two JOIN rows show the channel argument ending with exactly one leading #, whether
        // it was typed with none or with two; a topic with text gets the colon form, one without
        // does not.
        String[][] table = {
            { "/join #test", "JOIN #test" }, { "/CHANNEL ##x", "JOIN #x" }, { "/j test", "JOIN #test" },
            { "/part #test", "PART #test" }, { "/kick #test bob", "KICK #test bob" },
            { "/invite bob #test", "INVITE bob #test" }, { "/list", "LIST" }, { "/lusers", "LUSERS " },
            { "/lu", "LUSERS " }, { "/map irc", "MAP irc" }, { "/mode alice +i", "MODE alice +i" },
            { "/motd", "MOTD " }, { "/msg bob hi there", "PRIVMSG bob :hi there" }, { "/names", "NAMES" },
            { "/nick bob", "NICK bob" }, { "/stats u", "STATS u" }, { "/topic #test", "TOPIC #test" },
            { "/topic #test new topic", "TOPIC #test :new topic" }, { "/who #test", "WHO #test" },
            { "/whois bob", "WHOIS bob" }, { "/w bob", "WHOIS bob" }, { "/raw PRIVMSG x :y", "PRIVMSG x :y" },
            { "/ctcp bob version", "PRIVMSG bob :\001VERSION\001" },
        };
        for (String[] row : table) sends(row[0], row[1]);
        // The PING argument varies, so only its form is checked.
        TestServer.type(s.win.Commande, "/ctcp bob ping");
        assertTrue(s.next().matches("PRIVMSG bob :\001PING \\d+\001"));
        // These five inputs produce no server line; their messages appear in the status window
        // instead.
        TestServer.type(s.win.Commande, "/nosuch");
        TestServer.type(s.win.Commande, "hello");
        TestServer.type(s.win.Commande, "/me waves");
        TestServer.type(s.win.Commande, "/part");
        TestServer.type(s.win.Commande, "/mode");
        s.expectNothingSent();
        String shown = TestServer.shown(s.win.Affiche);
        for (String line : new String[] { "-> *bob*  hi there", "*** Command not available", "*** You are not on a channel",
                "*** You can't use this command in this window", "*** Not enough parameter",
                "*** MODE : Not enough parameters", "*** Sent to server : PRIVMSG x :y" })
            assertTrue(line, shown.contains(line + "\n"));
    }

    @Test public void commandsWithoutTheirArgumentNeverSendNull() {
        Keyboard k = s.win.keyboard;
        // A command missing its argument returns null rather than a line containing the word null.
        for (String typed : new String[] { "/ctcp", "/join", "/nick", "/invite", "/kick", "/me", "/query", "/quote", "/whois" })
            assertNull(typed, k.InterpreteCommande(typed, s.win.Affiche, "#test", null));
        // Commands that need no argument return their text with a newline, keeping the trailing
        // space some of them carry.
        for (String bare : new String[] { "QUIT", "MAP ", "STATS ", "WHO " })
            assertEquals(bare + "\n", k.InterpreteCommande("/" + bare, s.win.Affiche, null, null));
    }

    @Test public void aliasRecursionStopsAfterSixLookups() throws Exception {
        // /a1 passes through five aliases before reaching /whois and still works; /b1 adds a sixth
        // lookup and is refused with a message instead of sending.
        for (String a : new String[] { "/a1 /a2", "/a2 /a3", "/a3 /a4", "/a4 /a5", "/a5 /whois", "/b1 /a1" })
            TestServer.type(s.win.Commande, "/alias " + a);
        sends("/a1 bob", "WHOIS bob");
        TestServer.type(s.win.Commande, "/b1 bob");
        s.expectNothingSent();
        TestServer.waitShown(s.win.Affiche, "*** Maximum recursion count exceeded");
    }

    @Test public void aliasTableRules() {
        Alias alias = new Alias();
        // insertAlias returns 0 on success and adds the missing slash; lookup ignores case, so /HI
        // finds /hi.
        assertEquals(0, alias.insertAlias("hi msg bob"));
        assertEquals("/msg bob", alias.Commande("/HI"));
        assertEquals(0, alias.insertAlias("/hi /whois"));
        assertEquals("/whois", alias.Commande("/hi"));
        // Inserting /hi again replaced its command, so the count holds one entry for it plus the
        // entries present before.
        assertEquals(5, alias.AliasUsed);
        // 2 means the line has no space between name and command; 1 below means the table is full
        // at MAXALIAS.
        assertEquals(2, alias.insertAlias("nospace"));
        for (int i = alias.AliasUsed; i < alias.MAXALIAS; i++) assertEquals(0, alias.insertAlias("/x" + i + " /y"));
        assertEquals(1, alias.insertAlias("/full /y"));
        // Replacing an existing name still works on a full table.
        assertEquals(0, alias.insertAlias("/hi /names"));
        assertEquals("/names", alias.Commande("/hi"));
    }

    @Test public void aliasBoxListsTheTableAndStoresEditedLines() throws Exception {
        TestServer.choose(s.win, "Alias");
        AliasBox box = s.win.ab;
        TestServer.waitFor("alias box", box::isShowing);
        // Each alias is listed as name, command and a trailing space.
        assertTrue(box.texte.getText().contains("/w /whois \n"));
        box.texte.setText(box.texte.getText() + "/hi /msg bob hi\n/who2 /who");
        TestServer.post(box.ok, new Event(box.ok, Event.ACTION_EVENT, "OK"));
        assertFalse(box.isShowing());
        sends("/hi", "PRIVMSG bob :hi");
        sends("/who2 #test", "WHO #test");
        TestServer.type(s.win.Commande, "/alias");
        TestServer.waitShown(s.win.Affiche, "*** /who2  /who");
        TestServer.choose(s.win, "Alias");
        TestServer.waitFor("alias box", box::isShowing);
        // Reopening lists /w /whois once, so the earlier OK did not duplicate stored lines.
        assertEquals(1, box.texte.getText().split("/w /whois", -1).length - 1);
        // Editing the line of an existing name replaces that alias.
        box.texte.setText(box.texte.getText().replace("/w /whois", "/w /who"));
        TestServer.post(box.ok, new Event(box.ok, Event.ACTION_EVENT, "OK"));
        sends("/w gina", "WHO gina");
    }

    @Test public void upAndDownRecallEarlierLines() throws Exception {
        MyTextF field = s.win.Commande;
        TestServer.type(field, "/whois one");
        TestServer.type(field, "/whois two");
        // UP first recalls the newest line and stops at the oldest; DOWN steps back toward the
        // newest, and going past it clears the field.
        TestServer.key(field, Event.UP);
        assertEquals("/whois two", field.getText());
        TestServer.key(field, Event.UP);
        TestServer.key(field, Event.UP);
        assertEquals("/whois one", field.getText());
        TestServer.key(field, Event.DOWN);
        assertEquals("/whois two", field.getText());
        TestServer.key(field, Event.DOWN);
        assertEquals("", field.getText());
    }

    @Test public void historyDropsTheOldestPastItsSize() {
        Histo h = new Histo(3);
        h.insertCommand("a");
        h.insertCommand("b");
        h.insertCommand("c");
        // With size 3 and three lines, only c and b come back: the third call repeats b instead of
        // reaching a.
        assertEquals("c", h.previousCommand());
        assertEquals("b", h.previousCommand());
        assertEquals("b", h.previousCommand());
    }
}
