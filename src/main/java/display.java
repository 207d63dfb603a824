/*
 * Runs an IRC client window in two stages. The constructor builds a login form (nickname,
 * username, email, Connect). Connect or Enter in the email field calls LanceConnecte, which swaps
 * the form for an output area and a command line, builds the menus and starts the server
 * connection. After that, action routes typed commands through the keyboard parser to the server,
 * turns list picks into WHOIS requests and handles the menus and font choices. Serveur stays null
 * until connecting, and fonts stays null until creeMenu runs.
 */
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;

class display extends Frame
{
        /**
         * Column count and second constructor argument for the command field created below.
         */
        static int COLONNES = 80;
        static int MAX_HISTO = 30;

	MyDisplay Affiche;
        /**
         * Static, so it is shared by every display instance; only LanceConnecte sets it, to true.
         */
        static boolean Connecte; 

	int NewHeight;
	Dimension d;

        String ServeurName;
	String Port;
	String Username;
	String FirstCommand;
	String RelayHost;
	String RelayPort;


        //L'interface graphique pour la connexion a l'IRC
        String LabelButton=new String("Connect");
	Label LabelNick = new Label("Nickname");
	Button ConnectButton = new Button(LabelButton);
	TextField tnick = new TextField(20);
	Label LabelUsername = new Label("Username");
	TextField tusername = new TextField(20);
	Label LabelFinger = new Label("email");
	TextField tfinger = new TextField(20);

        //Les objets a creer en cours de route
        MyTextF Commande = new MyTextF(COLONNES,MAX_HISTO);
        /**
         * Null until LanceConnecte succeeds; mouseDown and handleEvent test for null before
         * sending.
         */
        Connecte Serveur;

        //Les objets Internes a l'IRC
        Etat status = new Etat(this);
        User user = new User();
        Query query;
	Notify notify;
	NotifyBox nb;
	Channel channel;
        Alias alias = new Alias();
        AliasBox ab = new AliasBox(this,true,alias);
	/**
	 * LanceConnecte uses these field instances, while the constructor lays out the login form with
	 * its own local ones.
	 */
	GridBagLayout g = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

        //Les menus
	MenuBar mb = new MenuBar();
        About about = new About();

	/**
	 * Filled by creeMenu from Affiche, so font menu handling depends on creeMenu having run.
	 */
	String[] fonts;
	CheckboxMenuItem FamilyCheckbox[];

	/**
	 * Parsed as integers by setPolice; index 1 ("12") is the initial size.
	 */
	String SizeString[] = {"10", "12", "14", "16"};
	CheckboxMenuItem SizeCheckbox[]=new CheckboxMenuItem[SizeString.length];

	String StyleString[] = {"Plain", "Bold", "Italic"};
	CheckboxMenuItem StyleCheckbox[]=new CheckboxMenuItem[StyleString.length];

	String currentFont, currentSizeFont, currentStyleFont;

	CheckboxMenuItem MsgStatus = new CheckboxMenuItem("Private messages in status window");

	//Le parser du clavier
	Keyboard keyboard;

	/**
	 * Clears every family checkbox, then checks one, so they behave like a radio group; an
	 * out-of-range choix throws.
	 */
	void familySet(int choix)
        {
	for(int i=0;i<fonts.length;i++) FamilyCheckbox[i].setState(false);
	FamilyCheckbox[choix].setState(true);
	}

    void LanceConnecte()
    {
           // With an empty nickname nothing happens and the login form stays.
           if(!tnick.getText().equals(""))
            {
                setLayout(g);
		// Measures the preferred height of a temporary one-line TextArea; for example, 16 pixels
		// gives 700 / 16 = 43 rows for MyDisplay.
		TextArea bidon = new TextArea(1,80);
		add(bidon);
		d=bidon.preferredSize();
		NewHeight = 700 / d.height;
		remove (bidon);

              	Affiche = new MyDisplay(NewHeight,200);
		// Notify gets the display before the connection starts.
		notify.setAffiche(Affiche);

		user.setNickname(tnick.getText());

		Username = tusername.getText();

		// A blank username falls back to the literal for the user object, but the Username field
		// keeps the empty text and is what Connecte receives.
		if(Username.equals("")) user.setUsername("CAEN");
                else user.setUsername(tusername.getText());

       	        user.setEmail(tfinger.getText());

                // Removes every login widget so the grid holds only the output area and the
                // command line.
                remove(LabelNick);
		remove(tnick);
		remove(LabelUsername);
		remove(tusername);
		remove(LabelFinger);
		remove(tfinger);
		remove(ConnectButton);

		// Must follow the creation of Affiche, because creeMenu reads its font list and sets its
		// font.
		creeMenu();
		setMenuBar(mb);

                // A vertical weight of 20 against 1 for the command line gives the output area
                // nearly all the extra height.
                c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 20.0;
		c.gridx = 0;
		c.gridy = 0;
		g.setConstraints(Affiche,c);
		add(Affiche);
                c.weighty = 1.0;
                c.gridx = 0;
		c.gridy =1;
		g.setConstraints(Commande,c);
		add(Commande);
                Commande.requestFocus();
                show();

		move(20,20);
                resize(600,400);
		Connecte =true;
                Affiche.ShowAffiche("Please wait, connection in progress ...\n");
                // Query and channel receive the server reference only after this constructor
                // returns.
                Serveur = new Connecte(this,Affiche,status,user,ServeurName,Port,RelayHost,RelayPort,Username,FirstCommand,query,notify,channel,MsgStatus);
                query.setServeur(Serveur);
		query.setChannel(channel);
		channel.setServeur(Serveur);
            }
    }

    void creeMenu()
    {
	Menu File = new Menu("File");
	Menu Option = new Menu("Option");
	Menu Tool = new Menu("Tool");
	Menu Police = new Menu("Font");
	Menu Help = new Menu("Help");
	mb.add(File);
	mb.add(Option);
	mb.add(Tool);
	mb.add(Police);
	mb.add(Help);
	mb.setHelpMenu(Help);

	File.add(new MenuItem("Quit IRC"));
	Option.add(MsgStatus);
	Tool.add(new MenuItem("Alias"));
	Tool.add(new MenuItem("Notify"));
	Menu Family = new Menu("Family");
	Menu Size = new Menu("Size");
	Menu Style = new Menu("Style");
	Police.add(Family);
	Police.add(Size);
	Police.add(Style);

	// The default fonts[1] below requires at least two fonts; a shorter list throws.
	fonts = Affiche.getFontList();
	FamilyCheckbox = new CheckboxMenuItem[fonts.length];
	for (int i=0; i!=fonts.length;i++)
	{
			FamilyCheckbox[i] = new CheckboxMenuItem(fonts[i]);
			Family.add(FamilyCheckbox[i]);
	}

	for(int i=0; i!=SizeString.length;i++)
        {
		SizeCheckbox[i] = new CheckboxMenuItem(SizeString[i]);
		Size.add(SizeCheckbox[i]);
	}

	for (int i=0; i!=StyleString.length;i++)
 	{
		StyleCheckbox[i] = new CheckboxMenuItem(StyleString[i]);
		Style.add(StyleCheckbox[i]);
	}

	// Initial selection: second font family, size "12", plain style.
	currentFont=fonts[1];
	currentSizeFont=SizeString[1];
	currentStyleFont=StyleString[0];

	familySet(1);
	styleSet(0);
	sizeSet(1);
	setPolice();
	Help.add(new MenuItem("About"));
    }

    /**
     * An unrecognised style name leaves Font.PLAIN; the size string must parse as an integer.
     */
    void setPolice()
    {
	int style=Font.PLAIN;
	if(currentStyleFont.equals("Plain")) style=Font.PLAIN;
	else if(currentStyleFont.equals("Italic")) style=Font.ITALIC;
	else if(currentStyleFont.equals("Bold")) style=Font.BOLD;

	Affiche.setPolice(new Font(currentFont,style,Integer.parseInt(currentSizeFont)));
    }

    void sizeSet(int choix)
        {
	for(int i=0;i<SizeString.length;i++) SizeCheckbox[i].setState(false);
	SizeCheckbox[choix].setState(true);
	}

    public boolean mouseDown(Event evt, int x, int y)
    {
        // A Ctrl- or Meta-click sends LUSERS once connected.
        if(Serveur!=null && ((evt.modifiers & Event.CTRL_MASK)!=0 || (evt.modifiers & Event.META_MASK)!=0))
        {
            Serveur.Envoie("LUSERS\n");
        }

        if(Commande!=null) Commande.requestFocus();

        // Returning false lets the event keep propagating.
        return false;
    }

    public boolean action(Event evt,Object arg)
    {
        // Checks run in sequence: Enter in nick moves to username, Enter in username moves to
        // email, and Enter in email connects like the button.
        if((evt.target instanceof Button) && LabelButton.equals(arg)) LanceConnecte();
        if(evt.target == tnick) tusername.requestFocus();
        if(evt.target == tusername) tfinger.requestFocus();
        if(evt.target == tfinger)
        {
            LanceConnecte();
        }

	if(evt.target == Commande)
        {
            String buffer=Commande.getText();
            // Clears the field before sending; the keyboard parser turns the raw line into the
            // server text.
            Commande.setText("");
            Serveur.Envoie(keyboard.InterpreteCommande(buffer,Affiche,null,null));
            return true;
        }

	if(evt.target instanceof MyList)
        {
            String nick=((MyList)(evt.target)).getSelectedItem();
            // Strips a leading operator '@', so "@nick" becomes "nick".
            if(nick.charAt(0)=='@') nick=nick.substring(1);
            Serveur.Envoie("WHOIS "+nick+"\n");
            return true;
        }

	if(evt.target instanceof MenuItem)
       	{
	// Menu items are told apart only by label, so a font family named like a style or size is
	// caught first by the family loop.
	String option=((MenuItem)evt.target).getLabel();
	if(option.equals("Quit IRC"))
        {
		Serveur.Envoie("QUIT :Leaving\n");
		return true;
        }
	if(option.equals("Alias"))
        {
		ab.Show();

		return true;
	}
	if(option.equals("Notify"))
        {
		nb.Show();
		return true;
	}
	if(option.equals("About"))
        {
		about.show();
		return true;
	}

	for(int i=0; i!=fonts.length; i++)
	if(option.equals(fonts[i]))
	{
		familySet(i);
		currentFont = fonts[i];
		setPolice();
		return true;
	}


        for(int i=0; i!=StyleString.length; i++)
	if(option.equals(StyleString[i]))
	{
		styleSet(i);
		currentStyleFont = StyleString[i];
		setPolice();
		return true;
        }

	for(int i=0; i!=SizeString.length; i++)
	if(option.equals(SizeString[i]))
	{
		sizeSet(i);
		currentSizeFont = SizeString[i];
		setPolice();
		return true;
	}
	// Unmatched menu items are still reported as handled.
	return true;
	}

    	return true;
    }

    /**
     * Helpers are built in dependency order: notify before its box, query and channel, and all of
     * them before the keyboard parser that takes them.
     */
    display(String ServeurName, String Port, String Username, String Width, String Height, String IRCName, String FirstCommand, String RelayHost, String RelayPort)
    {
        this.ServeurName=ServeurName;
	this.Port=Port;
	this.Username=Username;
	user.setIrcname(IRCName);
        this.FirstCommand=FirstCommand;
  	this.RelayHost=RelayHost;
	this.RelayPort=RelayPort;

	setTitle(user.getVersion());

	notify=new Notify();
	nb=new NotifyBox(this,true,notify);
	query=new Query(user,notify,alias);
	channel=new Channel(user,query,notify,alias);
	keyboard=new Keyboard(user,query,notify,channel,alias);

        // Local objects shadow the fields of the same name.
        GridBagLayout g = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	setLayout(g);

	c.gridx =1;
	c.gridy = 1;
	g.setConstraints(LabelNick,c);
	add(LabelNick);
	c.gridx = 2;
	c.gridy = 1;
	g.setConstraints(tnick,c);
	add(tnick);

  	c.gridx = 1;
	c.gridy = 2;
	c.weightx = 10;
	g.setConstraints(LabelUsername,c);
	add(LabelUsername);
	tusername.setText(Username);
	c.gridx = 2;
	c.gridy = 2;
	g.setConstraints(tusername,c);
	add(tusername);

        c.gridx = 1;
	c.gridy = 3;
	g.setConstraints(LabelFinger,c);
	add(LabelFinger);
	c.gridx = 2;
	c.gridy = 3;
	g.setConstraints(tfinger,c);
	add(tfinger);
	c.gridx = 1;
	c.gridy = 4;
	g.setConstraints(ConnectButton,c);
	add(ConnectButton);

	tnick.requestFocus();

	show();
        // Width and Height must be numeric strings, or parseInt throws NumberFormatException.
        resize(Integer.parseInt(Width),Integer.parseInt(Height));
   }

    public boolean handleEvent(Event evt)
    {
        switch(evt.id)
        {
        // The window is disposed first, then QUIT is sent if a connection exists.
        case Event.WINDOW_DESTROY:
                dispose();
                if(Serveur!=null) Serveur.Envoie("QUIT :Window destroyed\n");
                return true;
        default:
                return super.handleEvent(evt);
        }
    }

    /**
     * Same radio-group pattern as familySet, applied to the style checkboxes.
     */
    void styleSet(int choix)
        {
	for(int i=0;i<StyleString.length;i++) StyleCheckbox[i].setState(false);
	StyleCheckbox[choix].setState(true);
	}
}
