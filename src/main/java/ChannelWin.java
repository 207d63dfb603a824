/*
 * Runs one frame per joined channel, holding a message display, the nickname list, a command line,
 * a user count, and menus for channel, CTCP and font actions. Typed lines go through
 * Keyboard.InterpreteCommande, and the text it returns is sent on the shared connection; /leave
 * instead closes the window and sends PART. Menu actions aimed at a user take the nick selected in
 * the list, stripped of any @ or + prefix. The valid flag is set at the end of construction and
 * cleared by close. Channel uses that flag to decide whether the window is live or its slot can be
 * reused.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.util.Date;

class ChannelWin extends Frame {

  static int COLONNES=80;
  static int MAX_HISTO=30;

  String channel;

  Connecte Serveur;

  MyDisplay AfficheChannel ;

  MyTextF CommandeChannel = new MyTextF(COLONNES,MAX_HISTO);

  Label TotalUsers=new Label();

  MyList Liste;
  /**
   * True only between the end of the constructor and close. While it is false, action ignores
   * typed lines and list clicks.
   */
  boolean valid;

  Keyboard keyboard;

  User user;
  Query query;
  Notify notify;
  NotifyBox nb;
  Channel channelwin;
  Alias alias;
  AliasBox ab;

  String mode="";
  String topic="";

  MenuBar mb=new MenuBar();
  About about = new About();
  CheckboxMenuItem[] FamilyCheckbox;
  String[] fonts;

  String[] SizeString={"10","12","14","16"};
  CheckboxMenuItem[] SizeCheckbox= new CheckboxMenuItem[SizeString.length];
  String[] StyleString={"Plain","Bold","Italic"};
  CheckboxMenuItem[] StyleCheckbox= new CheckboxMenuItem[StyleString.length];
  String currentFont;
  String currentSizeFont;
  String currentStyleFont;

  /**
   * Set by a ctrl- or meta-click once the ban-list request has been sent. It is cleared only
   * through the setter.
   */
  boolean AskForChannelModes;

  boolean getAskForChannelModes() { return AskForChannelModes;}
  
  void affiche(String chaine) { AfficheChannel.ShowAffiche(chaine); }

  void affiche(String chaine,Color c) { AfficheChannel.ShowAffiche(chaine,c); }

  /**
   * After this, Channel.isChannel no longer finds the window, and channelAvailable may give its
   * slot to another channel.
   */
  void close()   { dispose(); valid=false; }

  void changeTopic(String topic) {
    this.topic=topic.trim(); setTitle();
  }

  void setAskForChannelModes(boolean value) {
   AskForChannelModes=value;
  }

  /**
   * A nick counts as present whether it is listed bare, with @, or with +.
   */
  boolean nickInListe(String nick) {
    if(Liste.getPosition(nick)==-1 && Liste.getPosition("@"+nick)==-1 && Liste.getPosition("+"+nick)==-1)
      return false; 
    return true;
  }

  void changeMode(String mode) { this.mode=mode; setTitle(); }

  /**
   * Works like a radio group: every family checkbox is cleared, then the chosen one is ticked.
   * sizeSet and styleSet do the same for their menus.
   */
  void familySet(int choix) {
    for(int i=0;i<fonts.length;i++) FamilyCheckbox[i].setState(false);
    FamilyCheckbox[choix].setState(true);
  }

  void creeMenu() {
    Menu File = new Menu("File");
    Menu Tool = new Menu("Tool");
    Menu Command = new Menu("Command");
    Menu Police = new Menu("Font");
    Menu Help = new Menu("Help");
    Menu Ctcp=new Menu("Ctcp");
    mb.add(File);
    mb.add(Tool);
    mb.add(Command);
    mb.add(Police);
    mb.add(Help);
    mb.setHelpMenu(Help);
    File.add(new MenuItem("Leave Channel"));
    File.add(new MenuItem("-"));
    File.add(new MenuItem("Quit IRC"));
    Tool.add(new MenuItem("Alias"));
    Tool.add(new MenuItem("Notify"));
    Command.add(new MenuItem("Query"));
    Command.add(new MenuItem("Whois"));
    Command.add(Ctcp);
    Ctcp.add(new MenuItem("Ping"));
    Ctcp.add(new MenuItem("Time"));
    Ctcp.add(new MenuItem("Finger"));
    Ctcp.add(new MenuItem("Version"));
    Ctcp.add(new MenuItem("ClientInfo"));
    Ctcp.add(new MenuItem("UserInfo"));
    Command.add(new MenuItem("Give Op"));
    Command.add(new MenuItem("DeOp"));
    Command.add(new MenuItem("Kick"));
    // Police
    Menu Family=new Menu("Family");
    Menu Size= new Menu("Size");
    Menu Style=new Menu("Style");
    Police.add(Family);
    Police.add(Size);
    Police.add(Style);
    // The family menu is built from the display's own font list, which is why creeMenu must run
    // after AfficheChannel exists.
    fonts = AfficheChannel.getFontList();
    FamilyCheckbox = new CheckboxMenuItem[fonts.length];
    for(int i=0;i!=fonts.length;i++) { FamilyCheckbox[i] = new CheckboxMenuItem(fonts[i]); Family.add(FamilyCheckbox[i]); }
    for(int i=0;i!=SizeString.length;i++) { SizeCheckbox[i] = new CheckboxMenuItem(SizeString[i]); Size.add(SizeCheckbox[i]); }
    for(int i=0;i!=StyleString.length;i++) { StyleCheckbox[i] = new CheckboxMenuItem(StyleString[i]); Style.add(StyleCheckbox[i]); }
    // The starting font is the second family in the list, size "12" and style "Plain". The
    // matching checkboxes are ticked before setPolice applies the font.
    currentFont=fonts[1];
    currentSizeFont = SizeString[1];
    currentStyleFont = StyleString[0];
    familySet(1);
    styleSet(0);
    sizeSet(1);
    setPolice();
    // Help
    Help.add(new MenuItem("About"));
  }

  /**
   * Checks the bare form first, then voiced, then operator, and keeps the prefix. For example,
   * "+bob" renamed to "ann" becomes "+ann".
   */
  void changeList(String OldNick, String NewNick) {
    if(Liste.getPosition(OldNick)<0) {
      if(Liste.getPosition("+"+OldNick) <0) {
        Liste.delItem("@"+OldNick);
        Liste.insertItem("@"+NewNick);
      }
      else {
        Liste.delItem("+"+OldNick);
        Liste.insertItem("+"+NewNick);
      }
    }  
    else {
        Liste.delItem(OldNick);
        Liste.insertItem(NewNick);
    }
  }

  void setPolice() {
    // Any unrecognised style name falls back to PLAIN. The size label is parsed directly as the
    // point size, so "14" gives 14.
    int style = Font.PLAIN;
    if(currentStyleFont.equals("Plain")) style = Font.PLAIN;
    else if(currentStyleFont.equals("Italic")) style=Font.ITALIC;
    else if(currentStyleFont.equals("Bold")) style=Font.BOLD;
    AfficheChannel.setPolice(new Font(currentFont,style,Integer.parseInt(currentSizeFont)));
  }

  ChannelWin(String channel,Connecte Serveur,User user,Query query,Notify notify,Channel channelwin,Alias alias) {
    this.user=user;
    this.query=query;
    this.notify=notify;
    this.channelwin=channelwin;
    this.alias=alias;
    // The alias and notify dialogs are created once per window and shown modally on demand from
    // the Tool menu.
    ab = new AliasBox(this,true,alias);
    nb=new NotifyBox(this,true,notify);
    // Keyboard receives the Channel manager rather than this window, so the commands it interprets
    // can reach every channel.
    keyboard= new Keyboard(user,query,notify,channelwin,alias);
    GridBagLayout g=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    this.channel=channel; this.Serveur=Serveur;
    setTitle(channel);
    setLayout(g);
    // Display and list are both 10 rows tall. The weights give the display five times the list's
    // share of extra width, and the input row gets little extra height.
    int NewHeight=10;
    AfficheChannel= new MyDisplay(NewHeight,COLONNES);
    Liste = new MyList(NewHeight,false);
    c.fill=GridBagConstraints.BOTH;
    c.weightx=50.;
    c.weighty=20.;
    c.gridx=0;
    c.gridy=0;
    g.setConstraints(AfficheChannel,c);
    add(AfficheChannel);
    c.gridx=1;
    c.gridy=0;
    c.weightx=10.;
    c.weighty=20.;
    g.setConstraints(Liste,c);
    add(Liste);
    c.gridx=0;
    c.gridy=1;
    c.weightx=1.;
    c.weighty=1.;
    g.setConstraints(CommandeChannel,c);
    add(CommandeChannel);
    c.gridx=1;
    c.gridy=1;
    g.setConstraints(TotalUsers,c);
    add(TotalUsers);
    creeMenu();
    setMenuBar(mb);
    show();
    CommandeChannel.requestFocus();
    // Resize
    resize(550,250);
    // Set last, so neither action nor Channel lookups treat the window as live until it is fully
    // built.
    valid=true;
  }

  void sizeSet(int choix) {
    for(int i=0;i<SizeString.length;i++) SizeCheckbox[i].setState(false);
    SizeCheckbox[choix].setState(true);
  }

  void setTitle() {
    if(mode.equals("")) {
        if(topic.equals("")) setTitle(channel);
        else setTitle(channel+": "+topic);
    }
    else
      setTitle(channel+" ("+mode+") "+topic);
  }

  boolean isChannelOp() {
    String nick=user.getNickname();
    // Operator status means the user's own nick appears with an @ prefix or with a +@ prefix.
    if(Liste.getPosition("@"+nick)<0 && Liste.getPosition("+@"+nick)<0) return false;
    return true;
  }

  void addNicks(String nicks) {
    Liste.insertList(nicks);
    AfficheTotal();
  }

  /**
   * The nick is removed in all three forms, because callers do not know which prefix it carries;
   * the user count is then refreshed.
   */
  void delNick(String nick) {
    Liste.delItem(nick);
    Liste.delItem("@"+nick);
    Liste.delItem("+"+nick);
    AfficheTotal();
  }

  public boolean action(Event evt, Object arg) {

    if(evt.target==CommandeChannel && valid) {
      String buffer=CommandeChannel.getText();
      CommandeChannel.setText("");
      String Cde;
      // Only the first word is tested, case-insensitively, so "/leave bye" also closes the window.
      // Any other line is passed whole to Keyboard.
      int i=buffer.indexOf(' ');
      if(i>0) Cde=buffer.substring(0,i).trim();
      else Cde=buffer;
      if(Cde.toUpperCase().equals("/LEAVE")) { close(); Serveur.Envoie("PART "+channel+"\n"); return true; }
      Serveur.Envoie(keyboard.InterpreteCommande(buffer,AfficheChannel,channel,null));
    }
    else if(evt.target==Liste && valid) {
      String nick=Liste.getSelectedItem();
      // A list action, which AWT raises on double-click, sends WHOIS for that nick without its
      // mode prefix.
      if(nick.charAt(0)=='@' || nick.charAt(0)=='+') nick=nick.substring(1);
      Serveur.Envoie("WHOIS "+nick+"\n");
    }
    else
    if(evt.target instanceof MenuItem) {
      String option=((MenuItem)evt.target).getLabel();
      String nick=Liste.getSelectedItem();
      // Actions aimed at a user do nothing when no nick is selected, because each one checks nick
      // for null.
      if(nick!=null && (nick.charAt(0)=='@' || nick.charAt(0)=='+')) nick=nick.substring(1);
      if(option.equals("Leave Channel")) { close(); Serveur.Envoie("PART "+channel+"\n"); return true; }
      if(option.equals("Quit IRC")) { Serveur.Envoie("QUIT :Leaving\n"); return true; }
      if(option.equals("Alias"))    { ab.Show(); return true; }
      if(option.equals("Notify"))   { nb.Show(); return true; }
      if(option.equals("Query") && nick!=null) {
         // A private query window opens only when Query reports a free slot; otherwise a warning
         // is shown here.
         int i=query.QueryAvailable();
         if(i<0) affiche("*** Too many queries !\n");
         else query.Insert(nick);
      }
      if(option.equals("Whois") && nick!=null) {
         Serveur.Envoie("WHOIS "+nick+"\n");
      }
      if(option.equals("Give Op") && nick!=null) Serveur.Envoie("MODE "+channel+" +o "+nick +"\n");
      if(option.equals("DeOp") && nick!=null) Serveur.Envoie("MODE "+channel+" -o "+nick +"\n");
      if(option.equals("Kick") && nick!=null) Serveur.Envoie("Kick "+channel+" "+nick+" out\n");
      if(option.equals("About")) { about.show(); return true; }
      if(nick!= null && option.equals("Ping") ) {
        // A CTCP PING carries the current time in whole seconds between \1 delimiters. The other
        // CTCP requests send only the upper-cased label, so "ClientInfo" is sent as CLIENTINFO.
        Serveur.Envoie("PRIVMSG "+nick+" :\1"+option.toUpperCase()+" "+ (new Date().getTime()/1000)+"\1\n");
        return true;
      }
      if(nick!=null && (option.equals("Time") || option.equals("Finger") || option.equals("Version") || option.equals("ClientInfo") || option.equals("UserInfo")))
        Serveur.Envoie("PRIVMSG "+nick+" :\1"+option.toUpperCase()+"\1\n");
      // Font items are recognised only by their label, checking families first, then styles, then
      // sizes. The match ticks its checkbox, stores the choice and reapplies the font.
      for(int i=0;i!=fonts.length;i++)
       if(option.equals(fonts[i])) { familySet(i); currentFont = fonts[i]; setPolice(); return true; }
      for(int i=0;i!=StyleString.length;i++)
        if(option.equals(StyleString[i])) { styleSet(i); currentStyleFont = StyleString[i]; setPolice(); return true; }
      for(int i=0;i!=SizeString.length;i++)
        if(option.equals(SizeString[i])) { sizeSet(i); currentSizeFont = SizeString[i]; setPolice(); return true; }
    }
    return true;
  }

  public boolean mouseDown(Event evt, int x, int y) {
    // A ctrl- or meta-click asks the server for the channel ban list; a plain click returns focus
    // to the command line. Returning false lets the default handling continue.
    if((evt.modifiers & Event.CTRL_MASK)!=0 || (evt.modifiers & Event.META_MASK)!=0)
    {
      AfficheChannel.appendText("*** Retrieving channel info",new Color(0,100,0));
      Serveur.Envoie("MODE "+channel+" +b\n");
      AskForChannelModes=true;
    }
    else 
    {
      if(CommandeChannel!=null) CommandeChannel.requestFocus();
    }
    return false;
  }

  boolean getEtat() { return valid; }

  void styleSet(int choix) {
    for(int i=0;i<StyleString.length;i++) StyleCheckbox[i].setState(false);
    StyleCheckbox[choix].setState(true);
  }

  void AfficheTotal() {
     // The count includes prefixed entries, so a list of 12 nicks shows " 12 users".
     TotalUsers.setText(" "+Integer.toString(Liste.countItems()) + " users");
  }

  /**
   * Closing the frame has the same effect as /leave: the window closes and PART is sent.
   */
  public boolean handleEvent(Event evt) {
    switch (evt.id) {
    case Event.WINDOW_DESTROY:
        close();
        Serveur.Envoie("PART "+channel+"\n");
        return true;
    default:
        return super.handleEvent(evt);
    }
  }

}
