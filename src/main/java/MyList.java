/*
 * Keeps a list of names in case-insensitive order without exact duplicates, filled from
 * space-separated strings.
 */
import java.awt.Event;
import java.awt.List;

public class MyList extends List {

    void insertList(String liste) {
	if (liste == null || liste.equals("")) return;

	String InsertNick;
	// Each word before a space is added if it is absent; the loop ends when no space is left, and
	// the last word is handled after it.
	for (int i = liste.indexOf(" "); i>0; i = liste.indexOf(" ")) {
	    InsertNick = liste.substring(0, i);
	    if (getPosition(InsertNick) < 0)
		insertItem(InsertNick);
	    liste = liste.substring(i+1);
	}
	if (getPosition(liste) < 0) insertItem(liste);
    }

    void delItem(String str) {
	int position = getPosition(str);
	if (position >= 0) delItem(position);
    }

    int getPosition(String str) {
	int Max = countItems();
	for (int i=0; i != Max; i++) {
	    if (getItem(i).equals(str)) return(i);
	}
	return(-1);
    }

    MyList(int x, boolean y) { super(x,y); }

    /**
     * Returns true only while Ctrl or Meta is held; otherwise it returns false so normal handling
     * goes on.
     */
    public boolean mouseDown(Event e, int x, int y) {
	if ((e.modifiers & Event.CTRL_MASK) == 0 && (e.modifiers & Event.META_MASK) == 0)
	    return(false);
	return(true);
    }

    void insertItem(String str) {
	int Max = countItems();
	int i;

	for (i=0; i != Max; i++) {
	    // Inserts before the first item not less than the new one, ignoring case, so "bob" goes
	    // before "Bob" and after "alice".
	    if (getItem(i).toUpperCase().compareTo(str.toUpperCase()) >= 0) {
		addItem(str, i); return; }
	}
	addItem(str, i);
    }

}
