/**
 * Keeps a fixed table of up to 50 command abbreviations, each paired by index with the command
 * text it expands to; only the first AliasUsed slots are live. Lookups compare names
 * case-insensitively. insertAlias parses a "name command" line, adds a leading slash to either
 * side when it is missing, and overwrites an existing entry of the same name instead of adding a
 * duplicate.
 */
class Alias {

  int MAXALIAS=50;
  String[] TableAlias = new String[MAXALIAS];
  String[] Commandes = new String[MAXALIAS];
  int AliasUsed;

  void affiche(MyDisplay screen) {
    for(int i=0;i!=AliasUsed;i++) {
      screen.ShowAffiche("*** "+ TableAlias[i]+"  " + Commandes[i]);
    }
  }

  String Commande(String alias) {
    alias=alias.toUpperCase();
    for(int i=0;i!=AliasUsed;i++) {
      if(alias.equals(TableAlias[i].toUpperCase())) return Commandes[i];
    }
    return null;
  }

  int indexCommande(String alias) {
    alias=alias.toUpperCase();
    for(int i=0;i!=AliasUsed;i++) {
      if(alias.equals(TableAlias[i].toUpperCase())) return i;
    }
    return -1;
  }

  void RAZ() { AliasUsed=0; }

  Alias() {
    // Alias builtin
    TableAlias[0]=new String("/lu");
    Commandes[0]=new String("/lusers");
    TableAlias[1]=new String("/j");
    Commandes[1]=new String("/join #");
    TableAlias[2]=new String("/q");
    Commandes[2]=new String("/query ");
    TableAlias[3]=new String("/w");
    Commandes[3]=new String("/whois ");
    AliasUsed=4;
  }

  int insertAlias(String alias) {
    int Sep=alias.indexOf(' ');
    // Return codes: 2 when no space separates the name from the command, 1 when the table is full,
    // 0 on success.
    if(Sep<0) return 2; 
    String al,cde;
    // For example, "j join #" becomes the alias "/j" with the command "/join #".
    if(alias.substring(0,Sep).trim().charAt(0)!='/') al = new String("/"+alias.substring(0,Sep).trim());
    else al = new String(alias.substring(0,Sep).trim());
    if(alias.substring(Sep+1).trim().charAt(0)!='/') cde = new String("/"+alias.substring(Sep+1).trim());
    else cde = new String(alias.substring(Sep+1).trim());
    int exist=indexCommande(al);
    // Redefining an existing name reuses its slot and leaves AliasUsed unchanged.
    int i =(exist>=0)?exist:AliasUsed;
    if(i==MAXALIAS) return 1;
    TableAlias[i]=new String(al);
    Commandes[i]=new String(cde);
    if(exist<0) AliasUsed++;
    return 0;
  }
}
