import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;

class Recoit extends Thread {
	final int	TAILLEBUFFER = 1024 ;
	Socket			sock ;
	Connecte		conn ;
	InputStream		in ;
	String			arg [] = new String [4] ;
	String			Entete = "*** " ;
	User			user ;
	Daemon			cron;
	Etat			status;
	Query			query;
	Notify			notify;
	Channel			channel;
	MyDisplay		affiche ;
	CheckboxMenuItem	MsgStatus ;
	String			FirstCommand ;
	boolean			FirstMotd = true ;
	Color			Green = new Color(0, 100,0) ;
	Color			Mauve = new Color(255,15,237);
	ChannelMode      channelmode = new ChannelMode() ;
	
	String ExtractWho(String chaine) {
		int i = chaine.indexOf(' ');
		String channel = chaine.substring(0,i);
		chaine = chaine.substring(i+1);
	
		i = chaine.indexOf(' ');
		String username = chaine.substring(0,i);
		chaine = chaine.substring(i+1);

		i = chaine.indexOf (' ');
		String hostname = chaine.substring (0,i);
		chaine = chaine.substring (i+1);

		i = chaine.indexOf (' ');
		chaine = chaine.substring (i+1);

		i = chaine.indexOf (' ');
		String nickname = chaine.substring (0,i);
		chaine = chaine.substring (i+1);

		i = chaine.indexOf (' ');
		String mode = chaine.substring (0,i);
		chaine = chaine.substring (i+2);	

		i = chaine.indexOf (' ');
		String hopcount = chaine.substring (0,i);

		
		return channel + " " + nickname + " " + mode + " " + username + "@" + hostname + " " + hopcount + " (" + chaine.substring(i+1) + ")" ;
	}
	
	String ExtractIdleWhois(String chaine) {
		int i = chaine.indexOf(' ');
	        String nick = chaine.substring (0,i);
		chaine = chaine.substring (i+1) ;
	
		i = chaine.indexOf(' ');
		String idle = chaine.substring(0,i);
		i = chaine.indexOf(':');
		chaine = chaine.substring(i+1);
		String unite = chaine.substring(0,chaine.indexOf(' '));
		
		return nick+" has been idle "+idle+" "+unite ;
	}

	void ExtractKick(String kicker, String chaine, String channelname) {
		String nick;
		int i;
		i = chaine.indexOf(' ');
		if (i < 0)
		    nick = chaine.trim() ;
                else
                    nick = chaine.substring(0,i).trim();
				
		if(nick.equals(user.getNickname())) {
		    channel.close(channelname);
		    affiche.ShowAffiche(Entete+"You have been kicked off channel "+channelname+" by "+kicker+" ("+(i < 0 ? "" : chaine.substring(i+2))+")");
		        
		}
		else {
                    channel.delNick(channelname,nick);
		    channel.showAffiche(channelname,Entete+nick+" has been kicked off channel "+channelname+" by "+kicker+" ("+(i < 0 ? "" : chaine.substring(i+2))+")");
		}    
        }
				
				
	void ShowCTCP(String nick, String chaine) {
		
		String FinChaine ;
		String  Elapsed = "0" ;
		int      i;

		i = chaine.indexOf(' ');
		if (i <= 0)
		    return ;
		else   {
		    String TypeCTCP = chaine.substring(0,i);
		    if (TypeCTCP.equals("USERINFO") ||
		        TypeCTCP.equals("CLIENTINFO") ||
		        TypeCTCP.equals("TIME") ||
		        TypeCTCP.equals("VERSION") ||
		        TypeCTCP.equals("FINGER"))
		        affiche.ShowAffiche(Entete+"CTCP "+TypeCTCP+" reply from "+nick+" : "+chaine.substring(i+1, chaine.length()-1), Color.red);
			else { 
			    if (TypeCTCP.equals("PING")) {
			        FinChaine = chaine.substring(i+1).trim();
				    try {
				    	Elapsed = Long.toString((new Date().getTime())/1000-Long.parseLong(FinChaine)) ;
				    }
				    catch (NumberFormatException e) {
				        Elapsed = FinChaine ;
				    }
			        affiche.ShowAffiche(Entete+"PING reply from "+nick+" : "+Elapsed, Color.red) ;    
			    } 
			}
		}		
	}

	String ExtractNick(String string) {
        	int i = string.indexOf('!');
        	if (i < 0) return new String("");
        		return new String(string.substring(0,i).trim());
        }


	String ExtractEmail(String string) {
        	int i = string.indexOf('!');
        	if (i < 0) return new String("");
        	return new String(string.substring(i+1));
        }

	
	char igetc() {
		byte c[] = new byte[1];
		// At the end of the stream or on a read error the connection is gone: the thread stops.
		try {
			if (in.read(c,0,1) < 0) stop();
		} catch(Exception e) {
			System.out.println("input Failed");
			stop();
		}
		return (char)c[0];
	}

	void igets() {
		char c;
		int i=0,j=0;
		char argv[] =new char[TAILLEBUFFER];
	
		c = igetc();
		if (c == ':')
			c = igetc();
		while (c != '\n') {
			if (c == ' ' && i < 3) {
				arg[i++] = new String(argv,0,j);
				j = 0;
			}
			else {
				if (c == ':' &&  j == 0)
					c = igetc();
				if (j < TAILLEBUFFER)
					argv[j++] = c;
				else 
					stop();
			}	
			c = igetc();
		}
		arg[i] = new String(argv,0,j < TAILLEBUFFER ? j : TAILLEBUFFER);
		if (i != 3)
			arg[3] = "";
	}

	QueryWin ajouteQuery(String Nick) {
		QueryWin w;
		
		if (query.QueryAvailable() != -1 && !MsgStatus.getState()) {
			query.Insert(Nick);
			w = query.IsQuery(Nick);
		}
		else
			w = null;
		return w; 
		
	}
	
	void Action(String Nick, String Chaine, String Destinataire) {
		String FinChaine = "";
		QueryWin w;
		ChannelWin w2;
		
		int i = Chaine.indexOf(' ');

		String TypeAction;
		if (i <= 0)
		    TypeAction = Chaine;
		else {
    		    TypeAction = Chaine.substring(0,i);
                    FinChaine = Chaine.substring(i+1).trim();
		}
                int l = TypeAction.length()-1;
                if (TypeAction.charAt(l) == '\u0001')
                    TypeAction =TypeAction.substring(0,l);
				
		if (TypeAction.equals("ACTION")) {
		    if (i > 0) {
            		
			if (Destinataire.charAt(0) == '#') {
			    w2 = channel.isChannel(Destinataire);
			    if (w2 != null && w2.getEtat())
		    		w2.affiche("* "+Nick+Chaine.substring(i),Mauve);
		        }
		        else {
                            w = query.IsQuery(Nick);
		            if (w == null || ! w.getEtat())
                                w = ajouteQuery(Nick);
                            if (w != null)
                        		w.AfficheTexte("* "+Nick+Chaine.substring(i),Mauve);
		    	    else
		                affiche.ShowAffiche("* "+Nick+Chaine.substring(i),Mauve);
                        }
                    }		
                }
                else if (TypeAction.equals("TIME")) {
			affiche.ShowAffiche(Entete+"[TIME asked by "+Nick+"]", Color.red);
			conn.Envoie("NOTICE "+Nick+" :"+'\u0001'+"TIME "+user.getTime()+'\u0001'+" \n");    

		}
		else if (TypeAction.equals("USERINFO")) {
			affiche.ShowAffiche(Entete+"[USERINFO asked by "+Nick+"]", Color.red);
			conn.Envoie("NOTICE "+Nick+" :"+'\u0001'+"USERINFO "+user.getUserInfo()+'\u0001'+" \n");
		}
		else if (TypeAction.equals("CLIENTINFO")) {
			affiche.ShowAffiche(Entete+"[CLIENTINFO asked by "+Nick+"]", Color.red);
			conn.Envoie("NOTICE "+Nick+" :"+'\u0001'+"CLIENTINFO "+user.getClientInfo()+'\u0001'+"\n");
		}
		else if (TypeAction.equals("VERSION")) {
			affiche.ShowAffiche(Entete+"[VERSION asked by "+Nick+"]", Color.red);
			conn.Envoie("NOTICE "+Nick+" :"+'\u0001'+"VERSION "+user.getVersion()+'\u0001'+"\n");
		}
		else if (TypeAction.equals("PING")) {
			affiche.ShowAffiche(Entete+"[PING asked by "+Nick+"]", Color.red);
			conn.Envoie("NOTICE "+Nick+" :"+'\u0001'+"PING "+FinChaine+'\u0001'+"\n");
		}
		else if (TypeAction.equals("FINGER")) {
			affiche.ShowAffiche(Entete+"[FINGER asked by "+Nick+"]", Color.red);
			conn.Envoie("NOTICE "+Nick+" :"+'\u0001'+"FINGER "+user.getEmail()+'\u0001'+"\n");
		}
		
	}
			
	String ExtractWhois(String chaine) {
       		int i = chaine.indexOf (' ');
		String nick = chaine.substring (0,i);
		chaine = chaine.substring (i+1);
		
		i = chaine.indexOf (' ');
		String user = chaine.substring (0,i);
		chaine = chaine.substring (i+1);

		i = chaine.indexOf (' ');
		String server = chaine.substring (0,i);

		i = chaine.indexOf (':');
		return nick+" is "+user+"@"+server+" ("+chaine.substring(i+1).trim()+")";
	}

        Recoit(Socket sock,Connecte conn,User user, Daemon cron, Etat status, Query query, Notify notify, Channel channel, MyDisplay affiche, CheckboxMenuItem MsgStatus, String FirstCommand) {
                this.sock = sock;
                this.conn = conn;
                this.user = user;
		this.cron = cron;
		this.status = status;
		this.query = query;
		this.notify = notify;
		this.channel = channel; 
		this.affiche = affiche;
		this.MsgStatus = MsgStatus;
		this.FirstCommand = FirstCommand;
		channelmode.setServeur(conn);
        }
 
        public void run()
        {
                String Nick;
		QueryWin w;
		ChannelWin w2;
		Date d;
		int i;
                try {
                        in = sock.getInputStream();
                } catch (Exception e) {
                        System.out.println("getInputStream failed");
                }
		query = conn.getQuery();
                while (true) {
			igets();
			try {
			if (arg[1].equals("INVITE")) {
				affiche.ShowAffiche(Entete+ExtractNick(arg[0])+" is inviting you on " + arg[3]);
			}
                        else if (arg[1].equals("JOIN")) {
				if (ExtractNick(arg[0]).equals(user.getNickname())) {
					channel.insert(arg[2].substring(0,arg[2].length()-1));
					conn.Envoie("MODE "+arg[2] +"\n");
				}
				else
				    channel.insertNick(arg[2],ExtractNick(arg[0]));
                                channel.showAffiche(arg[2],Entete+ExtractNick(arg[0])+"("+ExtractEmail(arg[0])+") has joined channel "+arg[2],Green);
                        }
                        else if (arg[1].equals("KICK")) {
                        	ExtractKick(ExtractNick(arg[0]),arg[3],arg[2]);
			}
                        else if (arg[1].equals("KILL")) {
                        	String killer = ExtractNick(arg[0]);
                                affiche.ShowAffiche(Entete+arg[2]+" has been killed by "+killer,Color.blue);
				channel.signoff(arg[2],"Killed by "+killer);
                        }
                        else if (arg[1].equals("MODE")) {
                                if (arg[2].charAt(0) == '#') {
					channel.showAffiche(arg[2],Entete+"Mode change "+"\""+arg[3].trim()+"\""+" on channel "+arg[2]+" by "+ExtractNick(arg[0]),Green);
					// mode modification for nicks
					i =  arg[3].indexOf(" ");
					if (i > 0) {
						char op = arg[3].charAt(0);
						String mode = arg[3].substring(1,i);
						String nicks = arg[3].substring(i+1);
						
						for (i=0;i != mode.length();i++) {
						       // +/-o   or +/-v
						       if (mode.charAt(i) == 'o' || mode.charAt(i) == 'v') {
								int sp = nicks.indexOf(" ");
								if (sp < 0)
								    Nick = nicks.trim() ;
        					                else 
                        					{
		                                        	Nick = nicks.substring(0,sp).trim();
									nicks = nicks.substring(sp+1);
								}
								if (op == '+') {
										channel.delNick(arg[2],Nick);
										if (mode.charAt(i) == 'o')
								 			channel.insertNick(arg[2],"@"+Nick);
										else
								 			channel.insertNick(arg[2],"+"+Nick);
								}
								else {
										if (mode.charAt(i) == 'o')
											channel.delNick(arg[2],"@"+Nick);
										else
											channel.delNick(arg[2],"+"+Nick);
										channel.insertNick(arg[2],Nick);
								}
							}
						}
					}	
					conn.Envoie("MODE "+arg[2] +"\n");
				}
                                else if (user.getNickname().equals(arg[2]))
		                    conn.Envoie("MODE "+arg[2] +"\n");
                        }
                        else if (arg[1].equals("NICK")) {
				String OldNick = ExtractNick(arg[0]);
				if (user.getNickname().trim().equals(OldNick))
				{
				    user.setNickname(arg[2]);
				    status.setStatus(user);
				    affiche.ShowAffiche(Entete+OldNick+" is now known as "+arg[2],Green);
				}
				
				arg[2] = arg[2].trim();
				channel.changeNick(OldNick,arg[2]);
                                
                                query.ChangeNick(OldNick,arg[2]);
                        }
                        else if (arg[1].equals("NOTICE")) {
				if (arg[3].charAt(0) == '\u0001')
				    ShowCTCP(ExtractNick(arg[0]),arg[3].substring(1,arg[3].length()-1));
				else
				{
				    Nick = ExtractNick(arg[0]);
				    if (Nick.equals(""))
        	                            affiche.ShowAffiche(Entete+arg[3],Color.red);
				    else  
				        affiche.ShowAffiche("-"+Nick+"- "+arg[3],Color.red);
				}
			}
                        else if (arg[1].equals("PART")) {
				Nick = ExtractNick(arg[0]);
				if (user.getNickname().equals(Nick))
					channel.close(arg[2].trim());
                                else {
					arg[2] = arg[2].trim();
					channel.showAffiche(arg[2],Entete+Nick+" has left channel "+arg[2],Green);
					channel.delNick(arg[2],Nick);
				}
		        }
                        else if (arg[0].equals("PING"))
	                	conn.Envoie("PONG "+arg[1]+"\n");
			else if (arg[1].equals("PRIVMSG")) {
                               Nick = ExtractNick(arg[0]);
			       if (arg[3].charAt(0) == '\u0001')
			           // +2 car \r est lu par input
                                   Action(Nick,arg[3].substring(1,arg[3].length()-2),arg[2]); 
			       else {
				       if (arg[2].equals(user.getNickname())) {
					       w = query.IsQuery(Nick);
					       if (w == null || !w.getEtat())
							w = ajouteQuery(Nick);
						if (w != null)
							w.AfficheTexte("<"+Nick+"> "+arg[3]);
			               else 
						affiche.ShowAffiche("*"+Nick+"* "+arg[3]);
				       }
				       else {
						w2 = channel.isChannel(arg[2]);
						if (w2 == null || ! w2.getEtat())
							affiche.ShowAffiche("<"+Nick+"> "+arg[3]);
						else
							w2.affiche("<"+Nick+"> "+arg[3]);	
				       }
			       }
            		}
			else if (arg[1].equals("QUIT")){
				Nick = ExtractNick(arg[0]);
				arg[2] = arg[2].trim();
				if (arg[2].equals("Leaving"))
					channel.signoff(Nick,arg[2]);
				else {
					channel.signoff(Nick,arg[2]+" "+arg[3]);
				}    
			}
			else if (arg[1].equals("TOPIC")) {
             			Nick = ExtractNick(arg[0]);
				w2 = channel.isChannel(arg[2]);
				if (w2 != null && w2.getEtat()) {
					w2.affiche(Entete+Nick+" has changed the topic on channel "+arg[2]+" to "+arg[3],Color.blue);
					w2.changeTopic(arg[3]);
				}	
				else 
	                       		affiche.ShowAffiche(Entete+Nick+" has changed the topic on channel "+arg[2]+" to "+arg[3],Color.blue);
                        }
			else if (arg[1].equals("WALLOPS"))
				affiche.ShowAffiche(Entete+arg[0]+" "+arg[1]+" "+arg[2]+" "+arg[3]); 
			// 	Messages du serveur

			else if (arg[1].equals("001")) {
				user.setNickname(arg[2]);
				status.setStatus(user);
			}
			else if (arg[1].equals("221")) {
				user.setMode(arg[3].trim());
				status.setStatus(user);
			}
			else if (arg[1].equals("219") || arg[1].equals("249")) {
				i = arg[3].indexOf(':');
                                if (i >= 0)
                                    affiche.ShowAffiche(Entete+arg[3].substring(i+1)) ;
			}
			else if (arg[1].equals("242") || arg[1].equals("250")) {
				if (arg[3].charAt(0) == ':')
					arg[3] = arg[3].substring(1);
				affiche.ShowAffiche(Entete+arg[3]+" from "+arg[0]) ;    
			}
			else if (arg[1].equals("251") || arg[1].equals("254") || arg[1].equals("255"))
				affiche.ShowAffiche(Entete+arg[3]) ;    
			else if (arg[1].equals("303")) {
				notify.InterpreteISON(arg[3].trim());
			}

			else if (arg[1].equals("311"))
				affiche.ShowAffiche(Entete+ExtractWhois(arg[3]));
			else if (arg[1].equals("312"))
				affiche.ShowAffiche(Entete+"on irc via server "+arg[3].substring(arg[3].indexOf(' ')));
			else if (arg[1].equals("315"))
				affiche.ShowAffiche(Entete+arg[3].substring(arg[3].indexOf(':')+1));
			else if (arg[1].equals("317"))
				affiche.ShowAffiche(Entete+ExtractIdleWhois(arg[3]));
			else if (arg[1].equals("318"))
				affiche.ShowAffiche(Entete+arg[3].substring(arg[3].indexOf(':')+1));
			else if (arg[1].equals("319"))
				affiche.ShowAffiche(Entete+"on channels: "+arg[3].substring(arg[3].indexOf(':')+1));
			else if (arg[1].equals("321"))
				affiche.ShowAffiche(Entete+"Channel      Users    Topic"+"\n");
			else if (arg[1].equals("322")) {
				affiche.ShowAffiche(Entete+arg[3]);
			
			}
			else if (arg[1].equals("323")) {
			}
			else if (arg[1].equals("324")) {
				i = arg[3].indexOf(" ");
				channel.setMode(arg[3].substring(0,i),arg[3].substring(i+1).replace(':',' ').trim());
			}
			else if (arg[1].equals("329")) {
				;
			}		
			else if (arg[1].equals("332")) {
				i = arg[3].indexOf(":");
				String NameChannel = arg[3].substring(0,i-1);
				channel.setTopic(NameChannel,arg[3].substring(i+1));
				affiche.ShowAffiche(Entete+"Topic on "+arg[3]);
			}
			else if (arg[1].equals("333")) {
				i = arg[3].indexOf(' ');
				if (i < 0)
				    continue ;
	                        String chan = arg[3].substring(0,i);	
				arg[3] = arg[3].substring(i+1);
				i = arg[3].indexOf(' ');
				if (i < 0) 
				    continue ;
				String auteur = arg[3].substring(0,i);
				String quand = arg[3].substring(i+1,arg[3].length()-1);
				d = new Date(1000*Long.parseLong(quand.trim()));
				affiche.ShowAffiche(Entete+chan+" topic set by "+auteur+" on "+d.toLocaleString());
			}
			else if (arg[1].equals("352"))
				affiche.ShowAffiche(Entete+ExtractWho(arg[3]));
			else if (arg[1].equals("353")) {
				 String Arg ;
			         if (arg[3].charAt(0) == '=' || arg[3].charAt(0) == '@' || arg[3].charAt(0) == '*') {
                                        Arg = arg[3].substring(2);
					switch (arg[3].charAt(0)) {
                                                case '=' :
							affiche.ShowAffiche("Pub : "+Arg);
							break;
                                                case '@' :
							affiche.ShowAffiche("Sec : "+Arg);
							break;
                                                case '*' :
							affiche.ShowAffiche("Prv : "+Arg);
					}
					i = Arg.indexOf(" ");
					String channel_name = Arg.substring(0,i);
					String nicks = Arg.substring(i+2).trim();
					w2 = channel.isChannel(channel_name);
					if (w2 != null)
				 		w2.addNicks(nicks);
				 }
				 else affiche.ShowAffiche("Prv : "+arg[3].substring(2));
			}
			else if (arg[1].equals("366")) { 
			}
			else if (arg[1].equals("367")) {
				i = arg[3].indexOf(" ");
				String Channel_name = arg[3].substring(0,i+1);
				w2 = channel.isChannel(Channel_name);
				if (w2 != null && w2.getAskForChannelModes()) {
					   if (channelmode.getStatus())
				       	   channelmode.Hide();
				   	   channelmode.banList.insertItem(arg[3].substring(i+1).trim());
				}    
				else
					affiche.ShowAffiche(Entete+arg[3]);
			}
			else if (arg[1].equals("368")) {
				i = arg[3].indexOf(" ");
	
				String Channel_name = arg[3].substring(0,i+1);
				w2 = channel.isChannel(Channel_name);
				if (w2 != null && w2.getAskForChannelModes()) {
				        if (channelmode.getStatus())
				           channelmode.Hide();
				        channelmode.setTitleChannelMode(Channel_name);
					channelmode.setTopic(w2.topic);
                                        channelmode.setOldMode(w2.mode);
                                        channelmode.setChannelOp(w2.isChannelOp());
                                        channelmode.CheckMode();
                                        channelmode.setStatus(true);
                                        channelmode.show(true);
					w2.setAskForChannelModes(false);
				}
				else
					affiche.ShowAffiche(Entete+arg[3]);
			}
			else if (arg[1].equals("372") || arg[1].equals("375"))
				affiche.ShowAffiche(Entete+arg[3]);
			else if (arg[1].equals("376")) {
				affiche.ShowAffiche(Entete+"End of /MOTD command");
				if (FirstMotd) {
				    FirstMotd = false ;
                                    if (FirstCommand != null && FirstCommand.trim().length() != 0)
                                        conn.Envoie(FirstCommand+"\n");
				}    
			}
                        else if (arg[1].equals("409") || arg[1].equals("412"))
				;
			else if (arg[1].equals("473"))
				affiche.ShowAffiche(Entete+arg[3]);
			else if (arg[1].equals("474")) 
				affiche.ShowAffiche(Entete+"You are banned from this channel");
			else 
				affiche.ShowAffiche(Entete+arg[3]);
			} catch (RuntimeException e) {
				System.out.println("malformed message ignored");
			}
                }
        }
}
