class Daemon extends Thread {
    User	user;
    Etat	status;
    Connecte	Serveur;
    Notify	notify;

    Daemon(User u, Etat st, Connecte Serveur, Notify n) {
	user		= u;
	status		= st;
	this.Serveur	= Serveur;
	notify		= n;
    }

    /**
     * Every 60 seconds this refreshes the title bar and sends the notify list's ISON line. The
     * loop ends once the socket is closed, and an interrupted sleep only prints a message.
     */
    public void run() {
	while (!Serveur.sock.isClosed()) {
	    status.setStatus(user);
	    String Notifies = notify.ISON();
	    if (Notifies.length() > 4)
		Serveur.Envoie(Notifies+"\n");
	    try {
		sleep(60000);
	    } catch (InterruptedException e) {
		System.out.println("Sleep error");
	    }
	}
    }
}
