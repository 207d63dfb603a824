/*
 * Draws a scrollable buffer of coloured text lines into an off-screen image that paint then copies
 * to the screen. ShowAffiche strips control codes and wraps a message into lines, and appendText
 * stores each line, dropping the oldest once the buffer is full. PremiereLignePourPaint, the first
 * line drawn, follows new text and is also set from the scrollbar through setOrigines.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Scrollbar;
import java.awt.Toolkit;

class MyCanvas extends Canvas {
    String		buffer[];
    Color		couleur[];
    int			tailleBuffer;
    /**
     * Number of stored lines and index of the next free slot; it stays at tailleBuffer once the
     * buffer is full.
     */
    int			ligneCourante;
    int			LignesAffichables;
    /**
     * -1 means the buffer is empty, and paint then draws nothing.
     */
    int			PremiereLignePourPaint = -1;
    boolean		Efface;
    Scrollbar		sv;
    int			COLONNES, length;
    Image		Memoire;
    Graphics		GMem;
    Dimension		Dim;
    Font		Police;
    int			TaillePolice = 12;
    int			TailleChar = 5;
    String fonts[] = Toolkit.getDefaultToolkit().getFontList();

    void setScrollbar(Scrollbar s) { sv = s; }

    MyCanvas(int TailleBuffer) {
	buffer    = new String[TailleBuffer];
	couleur   = new Color[TailleBuffer];
	tailleBuffer = TailleBuffer;
	ConsulteTailleAffichage(preferredSize());
    }

    /**
     * Visible lines are the height over the font size and columns are the width over one
     * character's width; before layout gives a size, 20 lines and 80 columns are used.
     */
    void Calcul(Dimension d) {
	LignesAffichables = (d.height / TaillePolice);
	COLONNES          = (d.width / TailleChar);
	if (LignesAffichables <= 0) LignesAffichables = 20;
	if (COLONNES == 0) COLONNES = 80;
    }

    public synchronized  void paint(Graphics g) {
	Dimension d = preferredSize();
	ConsulteTailleAffichage(d);
	// The scrollbar's maximum is recomputed on each paint as the buffer size less the visible
	// lines, or the whole buffer when it holds fewer lines than that.
	sv.setValues(sv.getValue(), sv.getVisible(), 0,
		     tailleBuffer < LignesAffichables ? tailleBuffer : tailleBuffer - LignesAffichables);
	// After clear, one paint only blanks the screen; the next paint draws normally.
	if (Efface) {
	    Efface = false;
	    g.clearRect(0, 0, d.width, d.height);
	    return;
	}
	GMem.clearRect(0,0, d.width, d.height);
	GMem.setColor(Color.black);
	GMem.drawLine(0, 0, d.width, 0);
	if (Police != null) GMem.setFont(Police);
	int i = PremiereLignePourPaint, y = 1;
	if (i == -1) return;
	// Draws every stored line from the first visible one onward, one font height apart; lines
	// below the bottom edge fall outside the image.
	do {
	    GMem.setColor(couleur[i]);
	    GMem.drawString(buffer[i++], 5, TaillePolice * y++);
	} while (i != ligneCourante);
	g.drawImage(Memoire, 0, 0, this);
    }

    /**
     * A scroll position at or past the last stored line snaps the scrollbar back; scrolling an
     * empty buffer is ignored.
     */
    void setOrigines(int v) { if (v >= ligneCourante)
				  sv.setValue(ligneCourante);
			      else if (PremiereLignePourPaint != -1) {
				  PremiereLignePourPaint = v; repaint(); }}

    void setPolice(Font f) {
	Police = f;
	TaillePolice = f.getSize();
	// The width of 'n' stands for every character when the column count is worked out.
	TailleChar = getFontMetrics(f).charWidth('n');
	Calcul(preferredSize());
	repaint();
    }

    /**
     * Shifts every line and colour one slot toward the start; the last slot keeps a copy until the
     * caller overwrites it.
     */
    void DecaleHaut() {
	for (int i = 0; i != tailleBuffer-1; i++) {
	    buffer[i] = buffer[i+1]; couleur[i] = couleur[i+1];
	}
    }

    /**
     * Component.update would clear to the background first, so calling paint directly lets the
     * off-screen image cover the canvas in one step.
     */
    public void update(Graphics g) {
	paint(g);
    }

    /**
     * Drops character 3 together with the digits after it, plus an optional comma and more digits,
     * and drops every other character below space; "\0034,12hi" becomes "hi".
     */
    String Strip(String chaine) {
	String tampon = "";
	int Lg = chaine.length();
	for (int i = 0; i != Lg; i++) {
	    char car = chaine.charAt(i);
	    if (car == 3) {
		for (++i; i<Lg && chaine.charAt(i) >= '0' && chaine.charAt(i) <= '9'; i++);
		if (i != Lg && chaine.charAt(i) == ',')
		    for (++i; i<Lg && chaine.charAt(i) >= '0' && chaine.charAt(i) <= '9'; i++);
		i--;
	    }
	    else if (car >= ' ')
		tampon = tampon.concat(String.valueOf(car));
	}
	return(tampon);
    }

    void ShowAffiche(String Message, Color c) {
	Message = Strip(Message);
	length += Message.length();
	// Breaks at the first space at or after column COLONNES, and the remainder keeps that space:
	// with 10 columns, "aaaaaaaaaaaa bb" yields "aaaaaaaaaaaa" and then " bb". Text with no such
	// space stays on one long line.
	for ( ; Message.length() > COLONNES; ) {
	    int index = Message.indexOf(" ", COLONNES);
	    if (index < 0) break;
	    String tampon = Message.substring(0, index);
	    appendText(tampon, c);
	    if (Message.length() > index)
		Message = Message.substring(index);
	}
	int l = Message.length()-1;
	if (l >= 0 && Message.charAt(l) == '\r')
	    Message = Message.substring(0, l);
	appendText(Message, c);
    }

    void ConsulteTailleAffichage(Dimension d) {
	if (Dim == null || Dim.width != d.width || Dim.height != d.height) {
	    Calcul(d);
	    // createImage gives null until the canvas is displayable, so Dim and GMem are set only
	    // once it succeeds.
	    Memoire = createImage(d.width, d.height);
	    if (Memoire != null) {
		Dim = d; GMem = Memoire.getGraphics(); }
	}
    }

    void clear() {
	PremiereLignePourPaint = -1;
	ligneCourante = 0;
	sv.setValue(0);
	Efface = true;
	repaint();
    }

    void ShowAffiche(String Message) {
	ShowAffiche(Message, Color.black);
    }

    String[] getFontList() {
	return(fonts);
    }

    void appendText(String chaine, Color c) {
	// When the buffer is full, the oldest line is shifted out and the new line takes the last
	// slot.
	if (ligneCourante == tailleBuffer) {
 	    DecaleHaut();
	    couleur[ligneCourante-1] = c;
	    buffer[ligneCourante-1] = new String(chaine);
	}
	else {
	    if (PremiereLignePourPaint == -1)
		PremiereLignePourPaint = 0;
	    couleur[ligneCourante]  = c;
	    buffer[ligneCourante++] = new String(chaine);
	}
	// Once more lines are stored than fit on screen, the view moves down one line, up to
	// tailleBuffer-LignesAffichables; with 100 slots and 20 visible lines, the 21st line moves it
	// to 1.
	if (ligneCourante-PremiereLignePourPaint > LignesAffichables &&
	    PremiereLignePourPaint < tailleBuffer-LignesAffichables) {
	    PremiereLignePourPaint++;
	    sv.setValue(PremiereLignePourPaint);
	}
	repaint();
    }

    void appendText(String chaine) {
	appendText(chaine, Color.black);
    }
}
