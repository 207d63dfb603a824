/*
 * Holds the local user's identity and the fixed reply strings for client queries; setters trim the
 * nickname, username and email before storing them.
 */
import java.util.Date;

class User
{
String  Nickname;
String  Username;
String  Email;
String  IRCName;
String  mode=new String("");

String  ClientInfo=new String("ACTION CLIENTINFO FINGER PING TIME USERINFO VERSION");
String  UserInfo=new String("");
String  Version=new String("JAVirc V 2.2b");

String getNickname()
{
return Nickname;
}

void setMode(String mode)
{
// A bare "+" clears the mode; anything else is stored in parentheses, e.g. "+i" becomes "(+i)".
if (mode.equals("+")) this.mode="";
else this.mode="("+mode+")";
}

String getMode()
{
return mode;
}

String getTime()
{
Date	d=new Date();
// Current local time in Date.toString() form.
return d.toString();
}

void setUsername(String username)
{
Username=new String(username.trim());
}

String getUsername()
{
return Username;
}

void setIrcname(String IRCName)
{
this.IRCName=new String(IRCName);
}

String getIrcname()
{
return IRCName;
}

String getVersion()
{
return Version;
}

String getClientInfo()
{
return ClientInfo;
}

String getUserInfo()
{
return UserInfo;
}

void setEmail(String email)
{
Email=new String(email.trim());
}

String getEmail()
{
return Email;
}

void setNickname(String Nick)
{
Nickname=new String(Nick.trim());
}

}
