import java.awt.Color;

/**
 * Fixed table of notify nicks with presence flags; only slots 0 to NotifyUsed-1 are live.
 */
class Notify
{
static int 	MAX_NOTIFY=30;
int		NotifyUsed;
String		NickNotify[]=new String[MAX_NOTIFY];
boolean		notified[]=new boolean[MAX_NOTIFY];
MyDisplay	affiche;

void traiteCommande(String chaine)
{
// chaque nick est separe par un espace
int	i=chaine.indexOf(" ");

	do
	{
	String nick;

	if (i<0) 
		{
		// le nick est seul
		nick=chaine;
		chaine="";
		}
	else
		{
		nick=chaine.substring(0,i);
		chaine=chaine.substring(i+1);
		}
	 
	String StatusInsert = new String(insertNotify(nick));

	// verifier si une erreur s'est produite
	if (StatusInsert.length()!=0) 
		 affiche.ShowAffiche("*** " + StatusInsert);
	 else affiche.ShowAffiche("*** " + nick + " added to the notification list");

	i=chaine.indexOf(" ");
	 // finir lorsqu'il n'y a plus de nicknames
	} while (chaine.length()!=0);
}

/**
 * Returns "" on success, otherwise an error message. At most MAX_NOTIFY-1 (29) nicks are stored,
 * so the spare slot keeps the j+1 read in deleteNotify inside the array.
 */
String insertNotify(String nickname)
{
int i=NotifyUsed;

// tester si une place est disponible
if ((NotifyUsed+1)==MAX_NOTIFY) return new String("Too many nick in notify");
if (isNotify(nickname)) return new String(nickname+" already in notify");

NickNotify[i]=new String(nickname);
notified[i]=false;
NotifyUsed++;

return "";
}

/**
 * Case-insensitive; removes only the first match and ignores unknown nicks.
 */
void deleteNotify(String nick)
{
// pas de case sensitive
nick=nick.toUpperCase();
for (int i=0;i!=NotifyUsed;i++)
	{
	if (NickNotify[i].toUpperCase().equals(nick))
		{
		// Shift the later entries left over slot i, keeping both arrays in step.
		for (int j=i; j<NotifyUsed; j++)
			{
			NickNotify[j]=NickNotify[j+1];
			notified[j]=notified[j+1];
			}
		// deplacer toutes les entrees apres
		NotifyUsed--;
		return;
		}
	}
}

void setAffiche(MyDisplay affiche)
// definir la frame affiche
{
this.affiche=affiche;
}

void afficheEtat()
{
String	Present=null,Absent=null;

for (int i=0;i!=NotifyUsed; i++)
	{
	// est-il present 
	if (notified[i]) 
		{
		if (Present==null) Present=new String(NickNotify[i]);
		else Present=Present+" "+NickNotify[i];
		}
	else	{
		if (Absent==null) Absent=new String(NickNotify[i]);
		else Absent=Absent+" "+NickNotify[i];
		}
	}

if (Present!=null) affiche.ShowAffiche("Currently Present : "+Present);
if (Absent!=null) affiche.ShowAffiche("Currently Absent  : "+Absent);
}

/**
 * Builds "ISON a b c"; with no nicks it is just "ISON". No line terminator is added.
 */
String ISON()
{
String Resultat="ISON";
for (int i=0;i!=NotifyUsed;i++)
	Resultat=Resultat+" "+NickNotify[i];
return Resultat;
}

void InterpreteISON(String chaine)
// interpreter la reponse du serveur a un ISON
{
// ajouter un espace pour la recherche
chaine=" "+chaine+" "; chaine=chaine.toUpperCase();

for (int i=0;i!=NotifyUsed;i++)
	{
	// Only changes are reported: Signon when absent becomes present, Signoff when present becomes
	// absent.
	if (chaine.indexOf(" "+NickNotify[i].toUpperCase()+" ")>=0)
		{
		// est trouve, si etat change de transition
		if (!notified[i])
			{
			affiche.ShowAffiche("*** Signon "+NickNotify[i],Color.blue);
			notified[i]=true;
			}
		}
	else if (notified[i])
		{
		affiche.ShowAffiche("*** Signoff "+NickNotify[i],Color.blue);
		notified[i]=false;
		}
	}
}

/**
 * Returns the backing array itself, including unused slots past NotifyUsed.
 */
String[] getNotify()
{
return NickNotify;
}

boolean isNotify(String nickname)
// verifier si le nickname est une notify
{
// pas de case sensitive
for (int i=0; i!=NotifyUsed; i++)
	if (nickname.toUpperCase().equals(NickNotify[i].toUpperCase())) 
		return true;
return false;
}

}
