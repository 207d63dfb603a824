/*
 * Text area that wraps each appended message at the first space past the column width and keeps a
 * running character count; when the count passes a limit, it drops roughly the older half of the
 * text.
 */
import java.awt.TextArea;

class MyText extends TextArea
{
int COLONNES;
/**
 * Limit of 10*1024 = 10240 counted characters before garbage() trims.
 */
int GARBAGE=10*1024;

int length;

MyText(int y, int x)
{
super(y,x);
COLONNES=x;
}

void garbage()
{
if (length>GARBAGE)
	{
	String chaine=getText();

	// The cut starts at the middle of the counted length and moves forward to the next newline, so
	// a whole line is cut; e.g. a count of 12000 starts searching at index 6000.
	int i=length/2;
	while(  (chaine.charAt(i)!='\n')  && (i<length) )i++;

	chaine=chaine.substring(i+1);
	length=chaine.length();
	setText(chaine);
	}
}

void ShowAffiche(String Message)
{
// formattage
length+=Message.length();

while (Message.length()>COLONNES)
	{
	// recherche un espace apres COLONNES caracteres
	
	int index=Message.indexOf(" ",COLONNES);
	
	if (index<0) break;
	String tampon=Message.substring(0,index)+"\n";
	appendText(tampon);
	if (Message.length()>index)
		Message=Message.substring(index);
	}

// finir par...
appendText(Message+"\n");
garbage();
}

void clear()
{
length=0;
setText("");
}

}
