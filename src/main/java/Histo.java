/**
 * Keeps a circular command history: insertCommand stores at fin and blanks the next slot, moving
 * debut past the oldest entry, so at most MAX_HISTO-1 commands are kept; previousCommand and
 * nextCommand walk i_used between debut and fin.
 */
class Histo {
	int		MAX_HISTO;
	String		histo_cde[];
	int		debut, fin, i_used;

	Histo(int Size) {
		MAX_HISTO	= Size;
		histo_cde	= new String[MAX_HISTO];
	}

	void insertCommand(String chaine) {
		histo_cde[fin++] = new String(chaine);
		if (fin == MAX_HISTO)		fin = 0;
		if (fin == debut)		debut++;
		if (debut == MAX_HISTO)		debut = 0;
		i_used = fin;
		histo_cde[fin] = "";
	}

	String previousCommand() {
		if (i_used != debut)
			i_used = (i_used-1+MAX_HISTO)%MAX_HISTO;
		return(histo_cde[i_used]);
	}

	String nextCommand() {
		if (i_used != fin)
			i_used = (i_used+1)%MAX_HISTO;
		return(histo_cde[i_used]);
	}
}
