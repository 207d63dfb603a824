/*
 * Turns one line typed in a window into at most one IRC protocol line ending in a newline,
 * returning null when nothing is to be sent. A line starting with '/' is split into a command word
 * and arguments, its command word is expanded through the alias table, and it is then matched
 * case-insensitively against the known commands. Some commands only act locally on the display,
 * alias, notify or query objects. Any other text becomes a PRIVMSG to the window's channel, or
 * else to its nick.
 */
import java.awt.Color;
import java.util.Date;

class Keyboard {
	boolean		Rahul;
	User		user;
	Query		query;
	Notify		notify;
	Channel		channelwin;
	Alias		alias;
	String		Entete = "*** ";
        Color		Mauve = new Color(255, 15, 237);

	String InterpreteCommande(String chaine, MyDisplay affiche, String channel, String nick) {
	    String	NameChannel, ActionName;
	    String	Cde, EndCde, SearchAlias;
	    int		LgCde, i, LgNick;
	    int		count = 0;

	    // Trimming first lets a line with leading blanks still reach the '/' test; an all-blank
	    // line sends nothing.
	    chaine = chaine.trim();
	    if (chaine.length() == 0) return(null);
	    if (chaine.charAt(0) == '/') {
		// The command word runs up to the first space, and the trimmed rest becomes the arguments;
		// empty arguments become null, which every command below reads as no arguments.
		LgCde = chaine.indexOf(' ');
		Cde = chaine; EndCde = null;
		if (LgCde > 0) {
		    Cde 	= chaine.substring(0, LgCde);
		    EndCde	= chaine.substring(LgCde+1).trim();
		    if (EndCde.equals("")) EndCde = null;
		}
		// Each lookup replaces the command by its alias until none matches; count allows six
		// lookups, so a chain or loop of aliases stops with a message on the seventh pass.
		do {
		    if (count++ > 5) {
			affiche.ShowAffiche(Entete+"Maximum recursion count exceeded");
			return(null);
		    }
		    SearchAlias = alias.Commande(Cde);
		    if (SearchAlias != null) Cde = SearchAlias;
		} while (SearchAlias != null);
		// An alias may carry arguments: the words after the first space of the expansion are
		// placed ahead of the typed arguments, and the command word is cut back to before that
		// space.
		LgCde = Cde.indexOf(' ');
		if (LgCde > 0) {
		    if (EndCde != null)
			EndCde = Cde.substring(LgCde+1)+EndCde;
		    else
			EndCde = new String(Cde.substring(LgCde+1));
		    Cde = Cde.substring(0, LgCde);
		}
		if (Cde.toUpperCase().equals("/ALIAS")) {
		    if (EndCde == null) alias.affiche(affiche);
			    else alias.insertAlias(EndCde);
		    return(null);
		}
		else if (Cde.toUpperCase().equals("/CLEAR")) {
		    affiche.clear();
		    return(null);
		}
		else if (Cde.toUpperCase().equals("/CTCP")) {
		    // Needs a target and an action: "/ctcp bob ping" gives "PRIVMSG bob :\001PING
		    // <seconds>\001", with the action upper-cased and PING stamped with the current time
		    // in whole seconds.
		    if (EndCde == null) return(null);
		    LgNick = EndCde.indexOf(' ');
		    if (LgNick < 0) return(null);
		    ActionName = EndCde.substring(LgNick+1).toUpperCase();
		    if (ActionName.equals("PING"))
			ActionName = "PING "+new Date().getTime()/1000;
		    return("PRIVMSG "+EndCde.substring(0, LgNick)+" :\001"+ActionName+"\001\n");
		}
		else if (Cde.toUpperCase().equals("/INVITE")) {
		    if (EndCde == null) return(null);
		    return("INVITE "+EndCde+"\n");
		}
		else if (Cde.toUpperCase().equals("/JOIN") || Cde.toUpperCase().equals("/CHANNEL")) {
		    if (EndCde == null) return(null);
		    // When the second character is '#', the first one is dropped, so "x#chat" joins
		    // "#chat".
		    if (EndCde.length() > 1 && EndCde.charAt(1) == '#')
			    EndCde = EndCde.substring(1);
		    // With Rahul set, only #crickettalk and #cricket are accepted, in any letter case;
		    // otherwise a JOIN is sent only if channelAvailable reports a free slot (zero or
		    // more).
		    if (Rahul && !EndCde.toUpperCase().equals("#CRICKETTALK") && !EndCde.toUpperCase().equals("#CRICKET")) {
			affiche.ShowAffiche(Entete+"Please use one of these channels : #crickettalk  #cricket");
			return(null);
		    }
		    else if (channelwin.channelAvailable() >= 0)
			return("JOIN "+EndCde+"\n");
		    else
			affiche.ShowAffiche(Entete+"Sorry, too many channels");
		    return(null);
		}
		else if (Cde.toUpperCase().equals("/KICK")) {
		    if (EndCde == null) return(null);
		    return("KICK "+EndCde+"\n");
		}
		else if (Cde.toUpperCase().equals("/LEAVE") || Cde.toUpperCase().equals("/PART")) {
		    if (EndCde == null) {
			affiche.ShowAffiche(Entete+"Not enough parameter\n");
			return(null);
		    }
		    return("PART "+EndCde+"\n");
		}
		else if (Cde.toUpperCase().equals("/LIST")) {
		    return("LIST\n");
		}
		else if (Cde.toUpperCase().equals("/LUSERS")) {
		    return("LUSERS "+(EndCde == null ? "\n" : EndCde+"\n"));
		}
		else if (Cde.toUpperCase().equals("/MAP")) {
		    return("MAP "+(EndCde == null ? "\n" : EndCde+"\n"));
		}
		else if (Cde.toUpperCase().equals("/ME")) {
		    if (EndCde == null) return(null);
		    // A nick window takes precedence over a channel; the action is shown locally in Mauve
		    // and sent as a CTCP ACTION.
		    if (nick != null) {
			affiche.ShowAffiche("* "+user.getNickname()+" "+EndCde, Mauve);
			return("PRIVMSG "+nick+" :\001ACTION "+EndCde+"\001 \n");
		    }
		    else if (channel != null) {
			affiche.ShowAffiche("* "+user.getNickname()+" "+EndCde, Mauve);
			return("PRIVMSG "+channel+" :\001ACTION "+EndCde+"\001 \n");
		    }
		    else affiche.ShowAffiche(Entete+"You can't use this command in this window");
		    return(null);
		}
		else if (Cde.toUpperCase().equals("/MODE")) {
		    if (EndCde == null) {
			affiche.ShowAffiche(Entete+"MODE : Not enough parameters");
			return(null);
		    }
		    return("MODE "+EndCde+"\n");
		}
		else if (Cde.toUpperCase().equals("/MOTD")) {
		    return("MOTD "+(EndCde == null ? "\n" : EndCde+"\n"));
		}
		else if (Cde.toUpperCase().equals("/MSG")) {
		    if (EndCde == null) return(null);
		    // The target runs up to the first space; the local echo keeps the space before the
		    // text, while the text that is sent is trimmed.
		    LgNick = EndCde.indexOf(' ');
		    if (LgNick < 0) return(null);
		    affiche.ShowAffiche("-> *"+EndCde.substring(0, LgNick)+"* "+EndCde.substring(LgNick));
		    return("PRIVMSG "+EndCde.substring(0, LgNick)+" :"+EndCde.substring(LgNick).trim()+"\n");
		}
		else if (Cde.toUpperCase().equals("/NAMES")) {
		    return("NAMES\n");
		}
		else if (Cde.toUpperCase().equals("/NICK")) {
		    if (EndCde == null) return(null);
		    return("NICK "+EndCde+"\n");
		}
		else if (Cde.toUpperCase().equals("/NOTIFY")) {
		    // Without arguments only the notify state is shown; with arguments the list is changed
		    // and a fresh ISON line goes out at once.
		    if (EndCde == null) {
			notify.afficheEtat();
			return(null);
		    }
		    else notify.traiteCommande(EndCde);
		    return(notify.ISON()+"\n");
		}
		else if (Cde.toUpperCase().equals("/QUERY")) {
		    if (EndCde == null) return(null);
		    // Opens a query window only when QueryAvailable returns a non-negative slot; nothing
		    // goes to the server.
		    i = query.QueryAvailable();
		    if (i < 0)
			affiche.ShowAffiche(Entete+"Too many queries !\n");
		    else
			query.Insert(EndCde);
		    return(null);
		}
		else if (Cde.toUpperCase().equals("/QUIT")) {
		    // A reason goes after " :" so it may hold spaces; Connecte.Envoie closes the windows
		    // and then the socket for any line starting with QUIT.
		    return("QUIT"+(EndCde == null ? "\n" : " :"+EndCde+"\n"));
		}
		else if (Cde.toUpperCase().equals("/QUOTE") || Cde.toUpperCase().equals("/RAW")) {
		    if (EndCde == null) return(null);
		    affiche.ShowAffiche(Entete+"Sent to server : "+EndCde);
		    // The arguments go out verbatim as a raw line.
		    return(EndCde+"\n");
		}
		else if (Cde.toUpperCase().equals("/STATS")) {
		    return("STATS "+(EndCde == null ? "\n" : EndCde+"\n"));
		}
		else if (Cde.toUpperCase().equals("/TOPIC")) {
		    if (EndCde == null || EndCde.equals("")) return("TOPIC\n");
		    else {
			// The first word is the channel, and the trimmed rest becomes the new topic after ':';
			// a lone channel name only asks for its topic.
			i = EndCde.indexOf(" ");
			if (i < 0) /* Nom de channel seulement */
			    return("TOPIC "+EndCde+"\n");
			else {
			    NameChannel = EndCde.substring(0, i);
			    return("TOPIC "+NameChannel+" :"+EndCde.substring(i+1).trim()+"\n");
			}
		    }
		}
		else if (Cde.toUpperCase().equals("/WHO")) {
		    return("WHO "+(EndCde == null ? "\n" : EndCde+"\n"));
		}
		else if (Cde.toUpperCase().equals("/WHOIS")) {
		    if (EndCde == null) return(null);
		    return("WHOIS "+EndCde+"\n");
		}
		else affiche.ShowAffiche(Entete+"Command not available");
	    }
	    else if (channel != null) {
		affiche.ShowAffiche("> "+chaine);
		return("PRIVMSG "+channel+" :"+chaine+"\n");
	    }
	    else if (nick != null)
		return("PRIVMSG "+nick+" :"+chaine+"\n");
	    else {
		affiche.ShowAffiche(Entete+"You are not on a channel");
	    }
	    return(null);
	}

	Keyboard(User u, Query q, Notify n, Channel channel, Alias alias) {
		user	= u;
		query	= q;
		notify	= n;
		channelwin	= channel;
		this.alias	= alias;
	}
}
