/*
 * A modal dialog for editing the alias table as free text, one "name command" pair per line. Show
 * empties the text area and fills it from the table. Pressing OK parses each line back through
 * Alias.insertAlias and hides the dialog. Deleting a line from the text does not remove that
 * alias, because insertion only adds or overwrites.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

class AliasBox extends Dialog {

  Alias alias;
  Frame frame;

  GridBagLayout g=new GridBagLayout();
  GridBagConstraints c=new GridBagConstraints();

  MyText texte =new MyText(10,40);
  Button ok=new Button("OK");

  void affiche(){
    for(int i=0;i!=alias.AliasUsed;i++) 
      texte.appendText(alias.TableAlias[i]+" "+alias.Commandes[i]+"\n");
  }

  void insere() {
    String chaine=texte.getText();
    int EOL;
    do {
      EOL=chaine.indexOf('\n');
      if(EOL>=0) {
        String al = new String(chaine.substring(0,EOL).trim());
        // Lines of three characters or fewer after trimming, including blank lines, are skipped.
        // The insertAlias return code is discarded, so rejected lines are dropped silently.
        if(al.length()>3) alias.insertAlias(al);
        chaine=chaine.substring(EOL+1);
      }
    }
    while(EOL>=0);
    // The text after the last newline is not seen by the loop, so it is handled here.
    if(chaine.length()>3) alias.insertAlias(chaine.trim());
  }

  AliasBox(Frame f,boolean modal,Alias alias) {
    super(f,"Alias Box",modal);
    frame=f;
    this.alias=alias;
    setLayout(g);
    c.gridx=0;
    c.gridy=0;
    g.setConstraints(texte,c);
    add(texte);
    c.gridx=0;
    c.gridy=1;
    g.setConstraints(ok,c);
    add(ok);
    resize(600,400);
    f.show();
  }

  public boolean action(Event evt, Object arg) {
    if(evt.target==ok) {
      insere();
      hide();
    }
    return true;
  }

  /**
   * The text area is emptied, then lists the current table once.
   */
  void Show() {
    texte.clear();
    affiche();
    show(true);
  }

  public boolean handleEvent(Event evt) {
    switch (evt.id) {
      case Event.WINDOW_DESTROY:
          hide();
        return true;
      default:
        return super.handleEvent(evt);
    }
  }
}
