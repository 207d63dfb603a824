/*
 * Lays out a text canvas with a vertical scrollbar to its right and passes text, font and clear
 * calls on to the canvas. Scrollbar events move the canvas's first visible line.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Scrollbar;

class MyDisplay extends Panel {
	MyCanvas	panneau;
	Scrollbar	sv;
	void setPolice(Font f) { panneau.setPolice(f); }
	void ShowAffiche(String c) { panneau.ShowAffiche(c); }

	MyDisplay(int Lignes, int TailleBuffer) {
	    panneau			= new MyCanvas(TailleBuffer);
	    // The scrollbar starts at 0 with 12 lines visible, and its range runs from 0 to
	    // TailleBuffer-Lignes.
	    sv     			= new Scrollbar(Scrollbar.VERTICAL,0,12,0,TailleBuffer-Lignes);
	    panneau.setScrollbar(sv);
	    GridBagLayout g	= new GridBagLayout();
	    GridBagConstraints c	= new GridBagConstraints();
	    setLayout(g);

	    c.fill				= GridBagConstraints.BOTH;
	    c.gridx				= 0;
	    c.gridy				= 0;
	    // The weights of 30 against 1 give almost all extra space to the canvas.
	    c.weightx			= 30.0;
	    c.weighty			= 30.0;
	    g.setConstraints(panneau, c);
	    add(panneau);

	    c.gridx				= 1;
	    c.gridy				= 0;
	    c.weightx			= 1.0;
	    c.weighty			= 1.0;
	    g.setConstraints(sv, c);
	    add(sv);

	    show();
	}

	void ShowAffiche(String chaine, Color c) {
	    panneau.ShowAffiche(chaine, c);
	}

	void clear() { panneau.clear(); }

	String[] getFontList() { return(panneau.getFontList()); }

	public boolean handleEvent(Event ev) {
	    // The scrollbar events run from SCROLL_LINE_UP to SCROLL_ABSOLUTE: line and page up or
	    // down, plus absolute. Returning false lets the event propagate.
	    if (ev.id >= Event.SCROLL_LINE_UP && ev.id <= Event.SCROLL_ABSOLUTE)
		panneau.setOrigines(sv.getValue());
	    return(false);
	}

	/**
	 * Both appendText overloads go through ShowAffiche, so their text is also stripped and
	 * wrapped.
	 */
	void appendText(String chaine) { panneau.ShowAffiche(chaine); }
	void appendText(String chaine, Color c) { panneau.ShowAffiche(chaine, c); }

}
