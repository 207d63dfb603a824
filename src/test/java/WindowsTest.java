/*
 * Each test drives the client's windows against a local fake IRC server, starting from a client
 * connected as alice and welcomed with 001. Server lines go in through send; user actions arrive
 * as posted AWT events or menu clicks, which TestServer waits out on the event thread. The checks
 * look at the lines a display canvas holds, its font and scroll fields, or the next lines the
 * client writes back. tearDown closes the socket and disposes every frame, so no window carries
 * over into the next test.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Event;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Scrollbar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Display and fonts, quit, About, server statistics. */
public class WindowsTest {
    TestServer s;

    @Before public void setUp() throws Exception { s = TestServer.alice(); }
    @After public void tearDown() throws Exception { s.close(); }

    @Test public void linesAreStrippedColouredWrappedAndCleared() throws Exception {
        MyCanvas c = s.win.Affiche.panneau;
        // The \003 colour codes and \002 bold markers must disappear from the text, and the colour
        // pair 4,12 must leave the stored line red.
        s.send(":irc.test NOTICE alice :\0034,12red\003 and \002bold\002");
        TestServer.waitShown(s.win.Affiche, "*** red and bold\n");
        assertEquals(Color.red, c.couleur[c.ligneCourante - 1]);
        StringBuilder b = new StringBuilder();
        // Words are added until the text is at least three canvas widths long, so the 372 line has
        // to wrap into more than two lines; with COLONNES at 80, the loop stops past 240
        // characters.
        for (int i = 0; b.length() < 3 * c.COLONNES; i++) b.append(" word").append(i);
        String words = b.toString();
        s.send(":irc.test 372 alice :-" + words);
        // Newlines are removed before matching because wrapping inserts them into the shown text.
        TestServer.waitFor("long line", () -> TestServer.shown(s.win.Affiche).replace("\n", "").endsWith("*** -" + words));
        int first = TestServer.shown(s.win.Affiche).indexOf("*** -");
        String wrapped = TestServer.shown(s.win.Affiche).substring(first);
        assertTrue(wrapped.split("\n").length > 2);
        assertEquals("*** -" + words, wrapped.replace("\n", ""));
        // No wrapped line has a space at or past column COLONNES, so breaks fall on word
        // boundaries within the width.
        for (String line : wrapped.split("\n")) assertTrue(line, line.indexOf(' ', c.COLONNES) < 0);
        TestServer.type(s.win.Commande, "/clear");
        // type waits for the event thread, so the count is read only after /clear has run.
        assertEquals(0, c.ligneCourante);
    }

    @Test public void canvasMadeBeforeItsWindowPaintsOnceShown() throws Exception {
        // The preferred size gives the canvas a real area once pack lays the frame out.
        MyCanvas c = new MyCanvas(10) { public Dimension preferredSize() { return new Dimension(200, 100); } };
        c.setScrollbar(new Scrollbar());
        Frame f = new Frame();
        f.add(c);
        f.pack();
        f.show();
        c.ShowAffiche("hello");
        c.paint(c.getGraphics());
        assertNotNull(c.GMem);
    }

    @Test public void bufferKeepsOnlyTheLastLines() throws Exception {
        MyCanvas c = s.win.Affiche.panneau;
        for (int i = 0; i < c.tailleBuffer + 10; i++) s.send(":irc.test 372 alice :line " + i);
        TestServer.waitShown(s.win.Affiche, "*** line " + (c.tailleBuffer + 9) + "\n");
        assertEquals(c.tailleBuffer, c.ligneCourante);
        assertFalse(TestServer.shown(s.win.Affiche).contains("*** line 9\n"));
        java.awt.Scrollbar sv = s.win.Affiche.sv;
        assertTrue(c.PremiereLignePourPaint > 0 && sv.getValue() > 0);
        // The bar is moved on the event thread, where paint also sets its values.
        TestServer.onEventThread(() -> { sv.setValue(10); sv.postEvent(new Event(sv, Event.SCROLL_ABSOLUTE, 10)); });
        assertEquals(10, c.PremiereLignePourPaint);
    }

    @Test public void fontMenusSetFamilySizeAndStyle() throws Exception {
        Font f = s.win.Affiche.panneau.Police;
        assertEquals(s.win.fonts[1], f.getName());
        assertEquals(12, f.getSize());
        // The font starts at fonts[1], size 12; each choose runs on the event thread before the
        // next.
        TestServer.choose(s.win, s.win.fonts[0]);
        TestServer.choose(s.win, "16");
        TestServer.choose(s.win, "Bold");
        f = s.win.Affiche.panneau.Police;
        assertEquals(s.win.fonts[0], f.getName());
        assertEquals(16, f.getSize());
        assertTrue(f.isBold());
        assertTrue(s.win.StyleCheckbox[1].getState());
        assertFalse(s.win.StyleCheckbox[0].getState());
        s.send(":alice!a@h JOIN :#test");
        s.send(":bob!b@h PRIVMSG alice :hi");
        TestServer.waitFor("channel and query", () -> s.channel() != null && s.win.query.IsQuery("bob") != null);
        // Font menus belong to each window, so size 14 here changes only the channel's canvas.
        TestServer.choose(s.channel(), "14");
        assertEquals(14, s.channel().AfficheChannel.panneau.Police.getSize());
        QueryWin q = s.win.query.IsQuery("bob");
        TestServer.choose(q, "Italic");
        assertTrue(q.AfficheQuery.panneau.Police.isItalic());
    }

    @Test public void quitSendsQuitAndClosesEveryWindow() throws Exception {
        s.send(":alice!a@h JOIN :#test");
        s.send(":bob!b@h PRIVMSG alice :hi");
        TestServer.waitFor("channel and query", () -> s.channel() != null && s.win.query.IsQuery("bob") != null);
        ChannelWin w = s.channel();
        QueryWin q = s.win.query.IsQuery("bob");
        TestServer.choose(s.win, "Quit IRC");
        assertEquals("QUIT :Leaving", s.expect("QUIT"));
        assertFalse(w.isDisplayable());
        assertFalse(q.isDisplayable());
        assertFalse(s.win.isDisplayable());
    }

    /**
     * Only the line after /quit is read, so the reason text must be sent as given.
     */
    @Test public void quitCommandAndClosingTheMainWindowSendQuit() throws Exception {
        TestServer.type(s.win.Commande, "/quit bye");
        assertEquals("QUIT :bye", s.next());
        assertFalse(s.win.isDisplayable());
        s.close();
        // The first window is gone, so a fresh connection is needed to test WINDOW_DESTROY.
        s = TestServer.alice();
        TestServer.close(s.win);
        assertEquals("QUIT :Window destroyed", s.expect("QUIT"));
        assertFalse(s.win.isDisplayable());
    }

    @Test public void aboutIsShownAndHidden() throws Exception {
        TestServer.choose(s.win, "About");
        About a = s.win.about;
        TestServer.waitFor("About shown", a::isShowing);
        TestServer.post(a.ok, new Event(a.ok, Event.ACTION_EVENT, "OK"));
        assertFalse(a.isShowing());
        TestServer.choose(s.win, "About");
        TestServer.close(a);
        assertFalse(a.isShowing());
    }

    @Test public void ctrlClickInTheMainWindowSendsLusers() throws Exception {
        // The plain click must send nothing, since the first line read afterwards has to be the
        // LUSERS from the ctrl click.
        TestServer.click(s.win.Affiche.panneau, 0);
        TestServer.click(s.win.Affiche.panneau, Event.CTRL_MASK);
        assertEquals("LUSERS", s.next());
    }
}
