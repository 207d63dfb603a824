/**
 * Up to MAXQUERY query windows; query[i] holds the nick shown in windows[i].
 */
class Query
{
static int MAXQUERY=20;
Connecte	Serveur;
String          query[] = new String[MAXQUERY];		// controle des queries
QueryWin        windows[] = new QueryWin[MAXQUERY];
User		user;
Notify		notify;
Alias		alias;
Channel		channelwin;

Query(User user,Notify notify,Alias alias)
{
this.user=user;
this.notify=notify;
this.alias=alias;
// mettre null partout
for (int i=0;i!=MAXQUERY;i++)
	windows[i]=null;
}

void setServeur(Connecte Serveur)
{
this.Serveur=Serveur;
}

/**
 * A slot is reusable if never used or its window has closed; -1 when all slots hold open windows.
 */
int QueryAvailable()
// verifier s'il y a une fenetre de query disponible
{
for (int i=0;i!=MAXQUERY;i++)
	if ((windows[i]==null)||(!windows[i].getEtat())) return i;
return -1;
}


void Insert(String nickname)
// creer une fenetre query
{
// verifier si une query existe deja
if (IsQuery(nickname)!=null) return;

int i=QueryAvailable();
if (i>=0)
	{
	// tout va bien ; marquer dans le tableau des queries
	query[i]=new String(nickname);
	// creer la fenetre query
	windows[i]=new QueryWin(nickname,Serveur,user,this,notify,channelwin,alias);
	}
}

QueryWin IsQuery(String nickname)
// renvoyer une query active
{
// Nick matching is case-insensitive throughout this class.
nickname=nickname.toUpperCase();
for (int i=0;i<MAXQUERY;i++)
	if ((query[i]!=null)&&(nickname.equals(query[i].toUpperCase()))&&(windows[i].valid))
		return windows[i];
return null;
}

void setChannel(Channel ch)
{
channelwin=ch;
}

void closeAll()
{
// fermer toutes les queries
for (int i=0;i<MAXQUERY;i++)
	if ((windows[i]!=null) && (windows[i].valid))
		{windows[i].valid=false;
		windows[i].dispose();}
}

/**
 * Renames only the first open query matching oldNick.
 */
void ChangeNick(String oldNick,String newNick)
// changer un nick dans la liste des queries
{
for (int i=0;i<MAXQUERY;i++)
	if ((query[i]!=null)&&(oldNick.toUpperCase().equals(query[i].toUpperCase()))&&(windows[i].valid))
		{query[i]=new String(newNick);
		windows[i].NickName=newNick;
		windows[i].setTitle("Query with "+newNick);
		return;}
}
}
