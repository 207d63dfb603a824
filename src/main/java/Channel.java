/*
 * Tracks up to ten channel windows in two parallel arrays, channel names and ChannelWin frames.
 * Each window shares the same connection, user, query, notify and alias objects. Server events
 * such as topic, mode, names, nick changes and signoffs are routed by channel name through
 * isChannel. isChannel matches case-insensitively and returns only windows that are still valid. A
 * closed window keeps its slot until channelAvailable hands that slot to a new channel. setServeur
 * must be called before insert, because each window captures the connection when it is built.
 */
import java.awt.Color;

class Channel {

  static int MAXCHANNEL=10;

  String[] channel = new String[MAXCHANNEL];
  ChannelWin[] windows=new ChannelWin[MAXCHANNEL];

  Connecte Serveur;
  User user;
  Query query;
  Notify notify;

  Color Green= new Color(0,100,0);

  Alias alias;

  void setServeur(Connecte Serveur) { this.Serveur=Serveur; }

  void close(String channel) {
    ChannelWin w;
    if((w = isChannel(channel))!=null) w.close();
  }

  void setTopic(String channel,String topic) {
    ChannelWin w;
    if((w= isChannel(channel))!=null && w.getEtat()) {
      w.changeTopic(topic);
    }
  }

  void changeNick(String OldNick,String NewNick) {
    // A nick change is reported in every open window whose list holds the nick, whether bare or
    // with an @ or + prefix; signoff does the same.
    for(int i=0;i< MAXCHANNEL;i++) if(windows[i]!=null && windows[i].getEtat()) {
      if(windows[i].nickInListe(OldNick)) {
        windows[i].affiche("*** "+OldNick+ " is now known as "+NewNick,Green);
        windows[i].changeList(OldNick,NewNick);
      }
    }
  }

  Channel(User user,Query query,Notify notify,Alias alias) {
    this.user=user;
    this.query=query;
    this.notify=notify;
    this.alias=alias;
    for(int i=0;i< MAXCHANNEL;i++) windows[i]=null;
  }

  void setMode(String channel,String mode) {
    ChannelWin w;
    if((w= isChannel(channel))!=null && w.getEtat()) {
      // The mode arrives with its leading sign. A bare "+" clears the shown mode; otherwise the
      // sign is dropped, so "+nt" is shown as "nt".
      if(mode.equals("+")) w.changeMode("");
      else w.changeMode(mode.substring(1));
    }
  }

  void insert(String chaine) {
    // Joining a channel that is already open does nothing. When all ten slots hold live windows,
    // the join is dropped silently.
    if(isChannel(chaine)!=null) return ;
    int i=channelAvailable();
    if(i>=0) {
      channel[i]=new String(chaine);
      windows[i]=new ChannelWin(chaine,Serveur,user,query,notify,this,alias);
   }
  }

  void signoff(String nick,String reason) {
    for(int i=0;i< MAXCHANNEL;i++) if(windows[i]!=null && windows[i].getEtat()) {
      if(windows[i].nickInListe(nick)) {
        windows[i].affiche("*** Signoff "+nick+" ("+reason+")",Color.blue);
        windows[i].delNick(nick);
      }
    }
  }

  void showAffiche(String channel,String message) {
    ChannelWin w;
    if((w = isChannel(channel))!=null) w.affiche(message);
  }

  void showAffiche(String channel,String message,Color c) {
    ChannelWin w;
    if((w = isChannel(channel))!=null) w.affiche(message,c);
  }

  int howManyChannels() {
    int count=0;
    for(int i=0;i< MAXCHANNEL;i++)
      if(windows[i]!=null && windows[i].getEtat()) count++;
    return count;
  }

  int channelAvailable() {
   for(int i=0;i< MAXCHANNEL;i++)
      if(windows[i]==null || windows[i].getEtat()==false) return i;
   return -1;
  }

  void closeAll() {
    for(int i=0;i<MAXCHANNEL;i++)
      if(windows[i]!=null && windows[i].valid) windows[i].close();
  }

  void delNick(String channel,String nick) {
    ChannelWin w;
    if((w = isChannel(channel))!=null) w.delNick(nick);
  }

  void insertNick(String channel,String nick) {
    ChannelWin w;
    if((w = isChannel(channel))!=null) w.addNicks(nick);
  }

  ChannelWin isChannel(String chaine) {
    // The incoming name is trimmed before comparison; the stored names are not.
    chaine = chaine.trim().toUpperCase();
    for(int i=0;i< MAXCHANNEL;i++) if(channel[i]!=null && chaine.equals(channel[i].toUpperCase()) && windows[i].getEtat() == true) return windows[i];
    return null;
  }
}
