package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXpUserTest extends GenericTest
{
	private EgUtilities egutil;
	StringTokenizer st;
	boolean isXenApp6=false;
	private Hashtable clientNameHash = new Hashtable();
	private Hashtable clientSessionHash = new Hashtable();
	private Hashtable clientSessionUserHash = new Hashtable();
	public Hashtable userNameHash = new Hashtable();
	private String runAs="";
	public  boolean isWorker=false;
	private boolean isReportByDomainName=false;
	private Hashtable sessionUserMapHash =new Hashtable();
	private Hashtable sessionIdWithIdleTimeHash = new Hashtable();
	public Vector users = new Vector();
	public Vector pids = new Vector();
	public Vector sessions = new Vector();
	XCmdGeneric xcmdG=null;
	ArrayList CtxUserInstances = null;

	private void getCtxProcs() {
		String command= "query process *";
		users=new Vector();
		pids=new Vector();
		sessions=new Vector();
		Vector appNames=new Vector();
		userNameHash=new Hashtable();
		ArrayList main =xcmdG.executeRemoteCommand(command  );
		if (main ==null || main.size ()<2) {
			System.out.println( "Failed to run"  + command  );
			return ; 
		}
		ArrayList res =   (ArrayList)main.get(0);
		String errorString =  EgLangInfo.getAgentCommandSearch("query process *","USER") ;
		if(res != null && res.size() > 0) {
			int size = res.size();
			for(int i=0; i< size; i++) {
				String line = ((String)res.get(i)).trim();
				if(!line.startsWith(errorString)) {
					if (line.startsWith(">")){
						line=line.substring(1);
					} 
					StringTokenizer st = new StringTokenizer(line);
					int ntocks= st.countTokens();
					if (ntocks >=4) {
						String username = st.nextToken();
						String sess="";
						if (ntocks>4) {
							sess = st.nextToken();
							// A user name may contain spaces, so tokens are folded into the name
							// until one containing '#' (the session name) is reached; if none has
							// '#', the last token read stays as the session.
							while (sess.indexOf("#")<0) {
								if (st.hasMoreTokens()){
									username= username + " " + sess;
									sess=st.nextToken();
								} else {
									break;
								}
							}
							// Only console and RDP sessions are skipped here; rows with exactly
							// four tokens keep an empty session and are not filtered.
							if(sess.toLowerCase().startsWith("rdp") || sess.equalsIgnoreCase("console")){
								continue;
							}
						}
						// Needs the session id, the pid and at least one token of the image name;
						// the session id is read and dropped.
						if(st.countTokens()>=3) {
							st.nextToken();
							String pid   = st.nextToken().trim();
							// If the token after the session id is not numeric, the next one is
							// tried as the pid; a row is dropped when neither parses as a long.
							try {
								Long.parseLong(pid);
							} catch (Exception pe) {
								if (st.countTokens()<2) continue;
								pid= st.nextToken().trim();
								try {
									Long.parseLong(pid);
								} catch (Exception ppe) {
									continue;
								}
							}
							String aname = st.nextToken().trim();
							while (st.hasMoreTokens()) {
								aname =aname + " " + st.nextToken();

							}
							// Only image names containing a dot are recorded, and the four vectors
							// are appended together so that index i describes one process in each.
							if(aname.indexOf(".")>=0) {
								users.add(username);
								appNames.add(aname);
								sessions.add(sess);
								pids.add(pid);
								// Maps a pid to the client user only for sessions found by
								// setClientDetailsInfo, so that method must run first for
								// userNameHash to be filled.
								if(clientSessionUserHash!=null && clientSessionUserHash.containsKey(sess)) {
									String user=(String)clientSessionUserHash.get(sess);
									userNameHash.put(pid,user);
								}
							}
						} // if - st.countTokens >= 3
					}     // if - st.countTokens >= 4
				}         // if - line errorString
			}             //loop for res.size()
		}
	}


	/**
	 * Returns user name to list of its session names, plus the key "all" holding every distinct
	 * user; any exception yields an empty table without "all".
	 */
	private Hashtable getCtxUsers()
	{
		String command= "query user";
		ArrayList res =null;
		Hashtable ret = new Hashtable();
		sessionIdWithIdleTimeHash = new Hashtable();
		if (!meAgentless) {
			EgCtxUsers EgCtxUsers= new EgCtxUsers() ;
			EgCtxUsers.execute();
			res =  EgCtxUsers.getLines();
		} else {
			if (isPerfmon) {
				ArrayList main =xcmdG.executeRemoteCommand(command  );
				if (main ==null || main.size ()<2) {
					System.out.println( "Failed to run"  + command  );
					return new Hashtable(); 
				}
				res =   (ArrayList)main.get(0);
			}
		} 

		try {
			ArrayList list = new ArrayList();
			CtxUserInstances = new ArrayList();
			if(res != null && res.size() > 0) {
				int size = res.size();
				// The leading space matters because lines are trimmed first, so a trimmed line
				// never starts with a space and this check never skips a line.
				String errorString =  " " +EgLangInfo.getAgentCommandSearch("query user","USERNAME"); 
				String activeString =  EgLangInfo.getAgentCommandSearch("query user","Active"); 
				for(int i=0; i< size; i++) {
					String line = ((String)res.get(i)).trim();
					if(!line.startsWith(errorString)) {
						// Only rows naming a session with '#' are kept; users without a session
						// name are ignored.
						if (line.indexOf("#") <0 ) continue;
						if (line.startsWith(">"))
							line=line.substring(1);
						st = new StringTokenizer(line);
						if (st.countTokens() >=4) {
							String uname = st.nextToken();
							String sess = st.nextToken().trim();
							while (sess.indexOf("#")<0) {
								if (st.hasMoreTokens()) {
									uname = uname + " " + sess;
									sess=st.nextToken().trim();
								} else {
									break;
								}
							}
							// At least two tokens must follow the session name, for the id and the
							// state.
							if(st.countTokens() <2 || sess.toLowerCase().startsWith("rdp"))
								continue;
							String sessId = st.nextToken();
							String state = st.nextToken().trim();
							if(!state.equalsIgnoreCase(activeString))
								continue;
							// Reads a fifth token after the state; if the row has none,
							// NoSuchElementException drops into the catch and the whole result
							// becomes empty.
							String idleTime = st.nextToken().trim();
							if(sessId !=null && idleTime!=null) {
								sessionIdWithIdleTimeHash.put(sessId, idleTime);
							}

							if (!list.contains(uname))
								list.add(uname);
							String sessName=sess.replace('#',' ');
							// For a session like "ica-tcp#5" this gives "tcp 5" after the replace,
							// so the instance becomes "ICA-tcp 5 (user)".
							int hyphenIndex = sessName.indexOf("-");
							if (hyphenIndex >0) {
								String sessNo= sessName.substring(hyphenIndex+1);
								String sessNo1=sessNo;
								String distinctCtxInstance = "ICA-"+sessNo+" ("+uname+")";
								if (!CtxUserInstances.contains(distinctCtxInstance))
									CtxUserInstances.add(distinctCtxInstance);
								// The key holds the empty parentheses and is upper-cased so
								// lookups can find the session without knowing the user.
								String key = ("ICA-"+sessNo1+" ("+")").toUpperCase();
								String sessionUser = "ICA-"+sessNo1.toUpperCase()+" ("+uname+")";
								sessionUserMapHash.put(key, sessionUser);
							}
							ArrayList templist =(ArrayList)ret.get(uname);
							if (templist ==null) {
								templist= new ArrayList();
							}
							templist.add(sess);
							ret.put(uname,templist);
						} 
					}
				}
			} 
			ret.put("all",list);
			return ret;
		}catch (Exception e) {
			e.printStackTrace(); 
			return new Hashtable();
		} 
	}


	/**
	 * Rebuilds the client tables from script output lines of the form "domain=session:user",
	 * lower-casing every line and dropping duplicates.
	 */
	private void setClientDetailsInfo(){
		clientNameHash=new Hashtable();
		clientSessionHash=new Hashtable();
		clientSessionUserHash=new Hashtable();
		ArrayList resList = null;
		// command that runs the client name script
		String file = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/CtxClientName.wsf //Nologo";
		if (!meAgentless) {
			if(isXenApp6) {
				String psPath = EgInstallInfo.getInstallDir() + "/lib/CtxClientName.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled)
					psPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxClientName.ps1";
				if(isWorker)
					resList = egutil.getExecOutputLinesFromeGRunas(runAs+"\"" + psPath + "\"");
				else     
					resList = egutil.getExecOutputLinesForPSCommand(psPath);
			} else{
				resList = egutil.getExecOutputLines(file);
			}
		} else {
			if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name the remote helper is also cleared, so later remote calls
				// cannot use a stale connection.
				if (nbtName ==null) {
					errorMsg ="Failed to get the NETBios name for  "  +  targetHost ;
					setErrorMessage (errorMsg) ;
					xcmdG=null;
					return ;
				}
				// The XenApp version is cached per reporting name; it is detected only on the
				// first call.
				Boolean b = (Boolean)XenAppHelper.versionHash.get(reportingName);
				if (b== null) {
					XenAppHelper xah = new XenAppHelper(nbtName, reportingName,true);
					xah.setXenAppVersion();
					b = (Boolean)XenAppHelper.versionHash.get(reportingName);
					if(b!=null) {
						isXenApp6= b;
					}
				} else { isXenApp6 = b; }
				try {
					if (xcmdG==null) {
						xcmdG = new XCmdGeneric (nbtName);
					}
					if (!xcmdG.checkForExeOnRemote("CtxClientName.wsf") ) {
						xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/CtxClientName.wsf", true) ;
					} 
					resList=xcmdG.executeRemoteCommand("cscript.exe "+  EgInstallInfo.getXCmdRemoteDirectory() + "CtxClientName.wsf //nologo") ;

				} catch (Exception ue) {
					ue.printStackTrace();
					resList = null;
				}
			}
		}
		ArrayList resList1= new ArrayList();
		// Only the first element of the command result holds the output lines.
		if(resList!=null && resList.size()>0) 
			resList1 =(ArrayList)resList.get(0);

		ArrayList resString= new ArrayList();
		if(resList1!=null && resList1.size()>0) {
			int size =  resList1.size();
			for (int i=0;i < size;i++) {            
				String listItem=(String)resList1.get(i);
				if(listItem!=null) {
					listItem=listItem.toLowerCase();
					if (!resString.contains(listItem))
						resString.add(listItem);
				}
			}    
		}
		if(resString!=null && resString.size()>0) {
			int resSize= resString.size();

			for(int j=0;j<resSize;j++){
				String var=(String)resString.get(j);
				if(var!=null) {
					var=var.trim();
					if(var.length()>0 && var.indexOf("=")>-1 && var.indexOf(":")>-1) {
						var=var.toLowerCase();
						int delIndex=var.indexOf("=");
						int delIndex1=var.indexOf(":");
						String domainName=var.substring(0,delIndex);
						// The first ':' ends the session name, so any later ':' stays in the user
						// part.
						String clientSessionName=var.substring(delIndex+1,delIndex1);
						String userName=var.substring(delIndex1+1);
						if(clientSessionName==null || clientSessionName.trim().length()==0||clientSessionName.startsWith("rdp-")||clientSessionName.startsWith("console"))
							continue;
						if(isReportByDomainName){
							// In domain mode the text after a second ':' is kept; otherwise any
							// "domain\" prefix is removed.
							if(userName.indexOf(":")>-1)
								userName=userName.substring(userName.indexOf(":")+1);
						}else{
							if(userName.indexOf("\\")>-1)
								userName=userName.substring(userName.indexOf("\\")+1);

						}
						ArrayList temp =null;
						// Later lines for the same session overwrite the earlier domain and user
						// in the per-session tables.
						if(clientNameHash!=null && clientNameHash.containsKey(domainName)) {
							temp=(ArrayList)clientNameHash.get(domainName);
							if(temp!=null) {
								temp.add(clientSessionName);
								clientNameHash.put(domainName,temp);
								clientSessionHash.put(clientSessionName,domainName);
								clientSessionUserHash.put(clientSessionName,userName);
							}
						} else {
							temp=new ArrayList();
							temp.add(clientSessionName);
							clientNameHash.put(domainName,temp);
							clientSessionHash.put(clientSessionName,domainName);
							clientSessionUserHash.put(clientSessionName,userName);
						}
					}
				}
			}

		}
	
	}



}
