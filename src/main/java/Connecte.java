import java.awt.CheckboxMenuItem;
import java.io.OutputStream;
import java.net.Socket;

class Connecte {
	Socket	 sock;
	OutputStream	out;
	display		frame;
	User		user;
	Query		query;
	Notify		notify;
	Channel		channel;
	MyDisplay	affiche;
	Etat		status;

	Connecte(display f, MyDisplay ecr, Etat st, User u, String ServeurName, String Port, String RelayHost, String RelayPort, String Username, String FirstCommand, Query q, Notify n, Channel channel, CheckboxMenuItem MsgStatus) {
	    frame	= f;
	    affiche	= ecr;
	    status	= st;
	    user	= u;
	    query	= q;
	    notify	= n;
	    this.channel= channel;

	    // With a relay host the socket goes to the relay, which is then told the real server as
	    // "server:port".
	    if (RelayHost != null) {
		try {
		    sock = new Socket(RelayHost, Integer.parseInt(RelayPort));
		}
		catch (Exception e) {
		    affiche.ShowAffiche("Connection failed\n");
		    // On failure the connected flag is cleared and the constructor returns before any
		    // thread starts, so sock and out stay null.
		    display.Connecte = false;
		    return;
		}
	    }
	    else {
		try {
		    sock = new Socket(ServeurName, Integer.parseInt(Port));
		}
		catch (Exception e) {
		    affiche.ShowAffiche("Connection failed\n");
		    display.Connecte = false;
		    return;
		}
	    }

	    try {
		out = sock.getOutputStream();
	    }
	    catch (Exception e) {
		System.out.println("OutputStream failed");
	    }

	    // The relay line must be the first bytes on the socket, so it is sent before the Daemon
	    // and Recoit threads start and before Begin.
	    if (RelayHost != null)
		Envoie(ServeurName+":"+Port+"\n");
	    Daemon cron = new Daemon(u, st, this, n);
	    cron.start();
	    Recoit r = new Recoit(sock, this, u, cron, st, q, n, channel, ecr, MsgStatus, FirstCommand);
	    r.start();
	    Begin(u);
	}

	/**
	 * Closes every query and channel window, then the main frame.
	 */
	void quitte() {
	    query.closeAll();
	    channel.closeAll();
	    frame.dispose();
	}

	void setQuery(Query qry) {
	    query = qry;
	}

	Query getQuery() {
	    return this.query;
	}

	/**
	 * Sends USER and NICK in one write; the two dots fill USER's host and server fields.
	 */
	void Begin(User user) {
	    // Lancement commande
	    Envoie("USER "+user.getUsername()+" . . :"+user.getIrcname()+"\nNICK "+user.getNickname()+"\n");
	}

	/**
	 * Sends one protocol line as is. getBytes(int,int,byte[],int) keeps only the low 8 bits of
	 * each char. A line starting with QUIT closes the windows before it is written, and the socket
	 * after.
	 */
	void Envoie(String result) {
	    if (result == null) return;
 
	    int LgChaine = result.length();
	    byte Buffer[] = new byte[LgChaine];
	    
	    result.getBytes(0, LgChaine, Buffer, 0);
	    if (result.startsWith("QUIT"))
		quitte();
	    try {
		out.write(Buffer, 0, LgChaine);
		if (result.startsWith("QUIT")) sock.close();
	    }
	    catch (Exception e) {
		System.out.println("Output error");
	    }
	}
}
