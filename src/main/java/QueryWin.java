/*
 * Private-conversation window for one nick, with an output display above a command field that
 * keeps a history. Each submitted line goes through the Keyboard interpreter and the result is
 * sent to the server; text that does not start with '/' is also echoed with a "> " prefix. Menus
 * offer closing, quitting, alias and notify dialogs, WHOIS, CTCP requests, and a font chooser
 * whose family, size and style checkboxes act as one-choice groups. The valid flag marks the
 * window as live: it is set at the end of construction and cleared on close, and Query reads it
 * through getEtat to decide whether the slot can be reused.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

class QueryWin extends Frame
{
/**
 * The display is 8 rows by 50 columns; the input field is 50 columns wide, with a history size of
 * 30.
 */
static int 	LIGNES_QUERY=8,
		COLONNES_QUERY=50,
		MAX_HISTO=30;

MyDisplay	AfficheQuery=new MyDisplay(LIGNES_QUERY,COLONNES_QUERY);
MyTextF		CommandeQuery=new MyTextF(COLONNES_QUERY,MAX_HISTO);

String		NickName;
Connecte	Serveur;
boolean		valid;
User		user;
Query		query;
Notify		notify;
NotifyBox	nb;
Channel		channelwin;
Alias		alias;
AliasBox	ab;
Keyboard	keyboard;

MenuBar 	mb=new MenuBar();
About	 	about=new About();

// police
CheckboxMenuItem FamilyCheckbox[];
String fonts[];
/**
 * setPolice parses the chosen label as the point size, so each entry must be an integer string.
 */
String SizeString[]={"10","12","14","16"};
CheckboxMenuItem SizeCheckbox[]=new CheckboxMenuItem[SizeString.length];
/**
 * setPolice maps these exact labels to Font styles.
 */
String StyleString[]={"Plain","Bold","Italic"};
CheckboxMenuItem StyleCheckbox[]=new CheckboxMenuItem[StyleString.length];

/**
 * The current choices are kept as strings, so setPolice can rebuild the Font after any one of them
 * changes.
 */
String currentFont,currentSizeFont,currentStyleFont;


QueryWin(String nick,Connecte Serveur,User user,Query query,Notify notify,Channel channelwin,Alias alias)
{
// creer le layout du container 

GridBagLayout g=new GridBagLayout(); 
GridBagConstraints c=new GridBagConstraints();

this.user=user;
this.query=query;
this.notify=notify;
this.channelwin=channelwin;
this.alias=alias;
ab=new AliasBox(this,true,alias);
nb=new NotifyBox(this,true,notify);
NickName=nick;

// donner le nom de fenetre
setTitle("Query with "+nick);

setLayout(g);

// ecran
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 30.0;
        g.setConstraints(AfficheQuery, c);
        add(AfficheQuery);

// champ de donnees
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        g.setConstraints(CommandeQuery, c);
        add(CommandeQuery);

this.Serveur=Serveur;
keyboard=new Keyboard(user,query,notify,channelwin,alias);
creeMenu();
setMenuBar(mb);
// The window is shown first, so the command field is displayed when focus is requested.
show();
CommandeQuery.requestFocus();
resize(450,250);
// Set last, so action ignores submitted text until construction is complete.
valid=true;
}

MyDisplay AfficheWidget()
{
return AfficheQuery;
}

void familySet(int choix)
{
for (int i=0;i<fonts.length;i++)
	FamilyCheckbox[i].setState(false);
// Every family checkbox is cleared and then only the chosen one is set, giving one-choice
// behaviour.
FamilyCheckbox[choix].setState(true);
}

void creeMenu()
{
Menu File=new Menu("File");
Menu Tool=new Menu("Tool");
Menu Command=new Menu("Command");
Menu Police=new Menu("Font");
Menu Help=new Menu("Help");

Menu Ctcp=new Menu("Ctcp");

mb.add(File);
mb.add(Tool);
mb.add(Command);
mb.add(Police);
mb.add(Help);
mb.setHelpMenu(Help);

File.add(new MenuItem("Close Query"));
File.add(new MenuItem("-"));
File.add(new MenuItem("Quit IRC"));

Tool.add(new MenuItem("Alias"));
Tool.add(new MenuItem("Notify"));

Command.add(new MenuItem("Whois"));
Command.add(Ctcp);

// ctcp
Ctcp.add(new MenuItem("Ping"));
Ctcp.add(new MenuItem("Time"));
Ctcp.add(new MenuItem("Finger"));
Ctcp.add(new MenuItem("Version"));
Ctcp.add(new MenuItem("ClientInfo"));
Ctcp.add(new MenuItem("UserInfo"));

// menu geres a la main
// police
Menu Family=new Menu("Family");
Menu Size=new Menu("Size");
Menu Style=new Menu("Style");
Police.add(Family);
Police.add(Size);
Police.add(Style);

// lister toutes les polices
fonts=AfficheQuery.getFontList();

FamilyCheckbox=new CheckboxMenuItem[fonts.length];
for (int i=0;i!=fonts.length;i++)
	{
	FamilyCheckbox[i]=new CheckboxMenuItem(fonts[i]);
	Family.add(FamilyCheckbox[i]);
	}

// tailles
for (int i=0;i!=SizeString.length;i++)
	{
	SizeCheckbox[i]=new CheckboxMenuItem(SizeString[i]);
	Size.add(SizeCheckbox[i]);
	}
// style
for (int i=0;i!=StyleString.length;i++)
	{
	StyleCheckbox[i]=new CheckboxMenuItem(StyleString[i]);
	Style.add(StyleCheckbox[i]);
	}

// Defaults are the second listed font, size "12" and Plain; this needs getFontList to return at
// least two names.
currentFont=fonts[1];
currentSizeFont=SizeString[1];
currentStyleFont=StyleString[0];

familySet(1);
styleSet(0);
sizeSet(1);
setPolice();
Help.add(new MenuItem("About"));
}

void setPolice()
{
int style=Font.PLAIN;

if (currentStyleFont.equals("Plain")) style=Font.PLAIN;
else if (currentStyleFont.equals("Italic")) style=Font.ITALIC;
else if (currentStyleFont.equals("Bold")) style=Font.BOLD;

// e.g. style "Bold" and size "14" give a Font in the current family with Font.BOLD at 14 points.
AfficheQuery.setPolice(new Font(currentFont,style,Integer.parseInt(currentSizeFont)));
}

void sizeSet(int choix)
{
for (int i=0;i<SizeString.length;i++)
	SizeCheckbox[i].setState(false);
SizeCheckbox[choix].setState(true);
}

void styleSet(int choix)
{
for (int i=0;i<StyleString.length;i++)
	StyleCheckbox[i].setState(false);
StyleCheckbox[choix].setState(true);
}

public boolean action(Event evt,Object arg)
{
if ((evt.target==CommandeQuery)&&(valid))
	{
	String chaine=CommandeQuery.getText();
	// The server gets the interpreted form of the untrimmed line; trimming below only affects the
	// local echo.
	Serveur.Envoie(keyboard.InterpreteCommande(chaine,AfficheQuery,null,NickName));
	chaine=chaine.trim();

	// Blank lines and lines starting with '/' are not echoed.
	if ((chaine.length()!=0)&&(chaine.charAt(0)!='/'))
		AfficheTexte("> "+chaine);
	CommandeQuery.setText("");
	} 
else if (evt.target instanceof MenuItem)
	{
	// menu File
	String option=((MenuItem)evt.target).getLabel();
	if (option.equals("Close Query"))
		{
		// Clearing valid lets Query reuse this slot and makes later input in the field ignored.
		dispose();
		valid=false;
		return true;
		}
	if (option.equals("Quit IRC"))
		{
		Serveur.Envoie("QUIT :Leaving\n");
		return true;
		}

	// fonctionnalites
	if (option.equals("Alias"))
		{
		ab.Show();
		return true;
		}
	if (option.equals("Notify"))
		{
		nb.Show();
		return true;
		}

	// Command
	if (option.equals("Whois"))
		Serveur.Envoie("WHOIS "+NickName+"\n");
	// choix
	if (option.equals("About"))
		{
		about.show();
		return true;
		}
	// Client
	if ((option.equals("Ping"))
	  ||(option.equals("Time"))
	  ||(option.equals("Finger"))
	  ||(option.equals("Version"))
 	  ||(option.equals("ClientInfo"))
	  ||(option.equals("UserInfo")))
	    { 

	    // Sends a CTCP request, with the upper-cased label between two \01 bytes; e.g. "Ping"
	    // sends PRIVMSG nick :\01PING\01.
	    Serveur.Envoie("PRIVMSG "+NickName+" :\01"+option.toUpperCase()+"\01\n");
	    return true;
	    }

	// police
	for (int i=0;i!=fonts.length;i++)
	if (option.equals(fonts[i]))
		{
		// Families are checked before styles and sizes, and the first matching label wins.
		familySet(i);
		currentFont=fonts[i];
		setPolice();
		return true;
		}

	for (int i=0;i!=StyleString.length;i++)
	if (option.equals(StyleString[i]))
		{
		styleSet(i);
		currentStyleFont=StyleString[i];
		setPolice();
		return true;
		}

	for (int i=0;i!=SizeString.length;i++)
	if (option.equals(SizeString[i]))
		{
		sizeSet(i);
		currentSizeFont=SizeString[i];
		setPolice();
		return true;
		}
	
	}

// Every action is reported as handled, so none propagates further.
return true;
}

public boolean mouseDown(Event evt,int x,int y)
{
// A Ctrl- or Meta-click on the frame sends WHOIS for the query partner; any click then returns
// focus to the command field.
if (Serveur!=null)
	{
	// si on appuie sur le bouton droit ou avec Ctrl,
	// faire un whois 
	if (((evt.modifiers & Event.CTRL_MASK)!=0)||
	   ((evt.modifiers & Event.META_MASK)!=0))
		  {
		  Serveur.Envoie("WHOIS "+NickName+"\n");
		}
	}
if (CommandeQuery!=null)
	CommandeQuery.requestFocus();
return false;
}

boolean getEtat()
{
return valid;
}

void AfficheTexte(String chaine)
{
AfficheQuery.ShowAffiche(chaine);
}

void AfficheTexte(String chaine,Color c)
{
AfficheQuery.ShowAffiche(chaine,c);
}

public boolean handleEvent( Event evt) 
{
    switch ( evt.id) 
	{
	// Closing the window has the same effect as the "Close Query" menu item.
	case Event.WINDOW_DESTROY:
	    dispose();
	    valid=false;
	    return true;
	default:
	    return super.handleEvent( evt);
	}
}
}
