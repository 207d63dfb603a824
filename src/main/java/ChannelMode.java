import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;

/**
 * Modes of one channel: topic, flag modes and bans, shown once Recoit has the ban list (367, 368)
 * asked for by a Ctrl-click in the ChannelWin. Only a channel operator may change anything; OK then
 * sends the changes.
 */
class ChannelMode extends Frame {

  // The flag modes that take no parameter, one checkbox each.
  String Flags="tnimsp";
  String FlagLabels[]={"t : topic set by operators only","n : no messages from outside","i : invite only","m : moderated","s : secret","p : private"};
  Checkbox FlagCheckbox[]=new Checkbox[Flags.length()];

  Connecte Serveur;
  boolean status;
  boolean ChannelOp;
  String ChannelName="";
  String topic="";
  String OldMode="";

  GridBagLayout g=new GridBagLayout();
  GridBagConstraints c=new GridBagConstraints();

  TextField Topic=new TextField(40);
  MyList banList=new MyList(5,false);
  Button ok=new Button("OK");
  Button cancel=new Button("Cancel");

  ChannelMode() {
    setLayout(g);
    c.fill=GridBagConstraints.BOTH;
    place(new Label("Topic"),0,0,2);
    place(Topic,0,1,2);
    for(int i=0;i!=Flags.length();i++) {
      FlagCheckbox[i]=new Checkbox(FlagLabels[i]);
      place(FlagCheckbox[i],0,2+i,2);
    }
    place(new Label("Bans"),0,8,2);
    place(banList,0,9,2);
    place(ok,0,10,1);
    place(cancel,1,10,1);
    resize(400,400);
  }

  void place(Component comp,int x,int y,int width) {
    c.gridx=x;
    c.gridy=y;
    c.gridwidth=width;
    g.setConstraints(comp,c);
    add(comp);
  }

  void setServeur(Connecte Serveur) { this.Serveur=Serveur; }

  boolean getStatus() { return status; }

  void setStatus(boolean status) { this.status=status; }

  /**
   * The ban list is emptied too, so that the next retrieval starts clean.
   */
  void Hide() {
    hide();
    status=false;
    banList.clear();
  }

  /**
   * The name arrives with a trailing space.
   */
  void setTitleChannelMode(String channel) {
    ChannelName=channel.trim();
    setTitle("Modes of "+ChannelName);
  }

  void setTopic(String topic) {
    this.topic=topic;
    Topic.setText(topic);
  }

  /**
   * As ChannelWin keeps it: letters without the sign, then any parameters after a space.
   */
  void setOldMode(String mode) { OldMode=mode; }

  String ModeLetters() {
    int i=OldMode.indexOf(' ');
    return i<0 ? OldMode : OldMode.substring(0,i);
  }

  void setChannelOp(boolean op) {
    ChannelOp=op;
    Topic.setEditable(op);
    for(int i=0;i!=Flags.length();i++) FlagCheckbox[i].enable(op);
  }

  void CheckMode() {
    String letters=ModeLetters();
    for(int i=0;i!=Flags.length();i++) FlagCheckbox[i].setState(letters.indexOf(Flags.charAt(i))>=0);
  }

  public boolean action(Event evt,Object arg) {
    if(evt.target==ok && ChannelOp) {
      String letters=ModeLetters(),added="",removed="";
      for(int i=0;i!=Flags.length();i++) {
        boolean old=letters.indexOf(Flags.charAt(i))>=0;
        if(FlagCheckbox[i].getState() && !old) added+=Flags.charAt(i);
        if(!FlagCheckbox[i].getState() && old) removed+=Flags.charAt(i);
      }
      if(!added.equals("")) added="+"+added;
      if(!removed.equals("")) removed="-"+removed;
      if(!(added+removed).equals("")) Serveur.Envoie("MODE "+ChannelName+" "+added+removed+"\n");
      if(!Topic.getText().equals(topic)) Serveur.Envoie("TOPIC "+ChannelName+" :"+Topic.getText()+"\n");
    }
    if(evt.target==ok || evt.target==cancel) Hide();
    return true;
  }

  public boolean handleEvent(Event evt) {
    switch (evt.id) {
    case Event.WINDOW_DESTROY:
        Hide();
        return true;
    default:
        return super.handleEvent(evt);
    }
  }
}
