package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Tracks terminal sessions reported by "query user" across measurement cycles, reporting new
 * logins, their percentage and logouts. The login, logout and session-detail lists it fills are
 * read by CtxXcXALoginTest_DD after each cycle.
 */
public class CtxXcXALoginTest extends GenericTest {

  public Hashtable showMgrTimeHash = new Hashtable();
  public ArrayList u=new ArrayList();
  public ArrayList times = new ArrayList();
  public ArrayList logins=new ArrayList();
  private Hashtable prevSessionStartTime = new Hashtable();
  public boolean showMgrTime = false;
  private boolean firstTime=true;
  // key is the user name and value is the list of its ICA session names
  private Hashtable sessionWithUserHash = new Hashtable();  
  private Hashtable sessionNameHash = new Hashtable();
	private boolean isReportByDomainName = false;
	private int tsClientCheckCt = 0;
  private static int maxTsClientCheckCt = 12;
	private XCmdGeneric xcmdG = null;	
  private Hashtable sessionDetailsHash = new Hashtable();
  // keys are "userName~sessionType~logonTime". Values are the session detail
  // lists built in getSessionsInfo
  public Hashtable sdsHash = new Hashtable();
  // sdsHash and prevSdsHash are used to avoid recomputing the values of 
  // session details repeatedly. prevSdsHash stores the last value of the
  // attributes of a session.
  public Hashtable prevSdsHash = new Hashtable();
  // Special for session logout - to store the Id of logged out session
  // keys are "userName~sessionType~logonTime" and values are sessionIds as String
  public Hashtable sessionNameAndIdHash = new Hashtable();

  // To store the total idle time of each user session (userName~sessionType~logonTime)
  public Hashtable totalIdleHash = new Hashtable();
  // to store the current idle time of each user session (userName~sessionType~logonTime)
  private Hashtable currentIdleHash = new Hashtable();
  // to store the session list of the previous cycle
  public ArrayList prevSessionList = new ArrayList();

  public CtxXcXALoginTest(String test_info[]){
    super(test_info);
    this.setMeasureCount(measureCount);
		// Only "yes" or "true" (any case) turns manager time on. A missing or blank value leaves
		// the default of false.
		String agVal = getValueForParam("Report_Using_ManagerTime");
		if (agVal != null ) {
			agVal = agVal.trim();
			if (agVal.length() > 0) {
				if (agVal.equalsIgnoreCase("yes") || 
					agVal.equalsIgnoreCase("true") ) {
					this.showMgrTime = true;
				} else {
					this.showMgrTime = false;
				}
			}
		} 
		agVal = getValueForParam("Report_by_domain_name");
		if (agVal != null) { 
    	if (agVal.equalsIgnoreCase("yes") ||
      	agVal.equalsIgnoreCase("true")) {
      	// Report the domain name (replace the DNS name with domain name) 
      	this.isReportByDomainName = true;
    	} else {
      	this.isReportByDomainName = false;
    	}
  	} else {
			this.isReportByDomainName = false;
		}
	}
  
  public void freeTest(){
    logins = new ArrayList();
    u = new ArrayList();
    times = new ArrayList();
    sessionWithUserHash = new Hashtable();
    sessionNameHash = new Hashtable();
    sdsHash = new Hashtable();
    sessionDetailsHash = new Hashtable();
  }

  //The data for this test comes from query user
  public void computeMeasures(Hashtable attr) {    
    this.u = new ArrayList();
    this.times = new ArrayList();
    this.logins = new ArrayList();
    // Start times are dated half a period back, because a session could have begun at any point
    // since the last poll. For example, with a 300000 ms period, a session first seen now is
    // stamped 150000 ms earlier.
    long timeChk = measurePeriod/2;

    // Remote polling needs the NetBIOS name. Without it the remote command helper is dropped and
    // nothing is measured this cycle.
    if (isPerfmon) {
      checkNbt();
			if (nbtName == null) {
				System.out.println("[CtxXcXALoginTest] Failed to get the NETBios name for  " + this.targetHost );
				this.xcmdG = null;
				return;
			}
			if (this.xcmdG == null) {
				this.xcmdG = new XCmdGeneric(nbtName);
			}
    } 

		if (this.isReportByDomainName) {
    	setClientNameWithUserName();
		}
	  // Session details must be loaded before getCtxUsers, which looks them up by session id.
	  getSessionsInfo();
    if (this.sessionDetailsHash == null) {
      this.sessionDetailsHash = new Hashtable();
    }

		ArrayList sessions = getCtxUsers();
		if (sessions == null) {
			System.out.println("[CtxXcXALoginTest] sessions is null!");
			return;
		}
		int cnt = sessions.size();
    long timeMs = System.currentTimeMillis() - timeChk;
    Long start = new Long(timeMs);

    Enumeration enumKeys = prevSessionStartTime.keys();
    int logoutUsers=0;
    //to add the logged out users and time to arraylist
    while(enumKeys.hasMoreElements()) {
      String user = (String) enumKeys.nextElement();
      // Keys are "user~sessionType~logonTime", so a user who logs on again gets a new key, and the
      // old key counts as a logout.
      if(sessions.indexOf(user)<0) {
        logoutUsers++;
        Long oldStart = (Long) prevSessionStartTime.get(user);
        if (oldStart == null) {
          continue;
        }
        // Session duration in minutes. For example, 1800000 ms gives 30.0.
        double time = (double) (timeMs-oldStart.longValue())/60000;
        // A start newer than the adjusted clock is skipped from the lists but still counted in
        // logoutUsers.
        if (time < 0) {
          continue;
        }
        //logged out users
        u.add(user);
        times.add(new Double(time));
      }
    }
    //to remove the logged out users from hashmap
    for(int i=0;i<u.size();i++) {
      String uName = (String) u.get(i);
      prevSessionStartTime.remove(uName);
    }
    int numNewSess=0;
    for (int i=0; i<cnt; i++) {
      String u = (String) sessions.get(i);
      Long oldStart = (Long) prevSessionStartTime.get(u);
      if(oldStart==null) {
        numNewSess++;
        logins.add(u);
        prevSessionStartTime.put(u,start);
      }
    }
    double percent = 0;
    // With no sessions, the percentage stays 0 instead of dividing by zero.
    if (cnt > 0) {
      percent = (numNewSess * 100.0)/cnt;
    }
    // The first cycle has no baseline, so every session would look new. -5 is reported for all
    // measures and the lists are cleared.
    if(firstTime) {
      firstTime = false;
      numNewSess =-5;
      percent = -5;
      logoutUsers = -5;
      u = new ArrayList();
      times=new ArrayList();
      logins=new ArrayList();
    }
    ArrayList al = new ArrayList();
    al.add(new Double(numNewSess));
    al.add(new Double(percent));
    al.add(new Double(logoutUsers));
    addNewMeasure(al);
  } 
	
	
	/**
	 * Parses "query user" output into "user~sessionType~logonTime" keys for active sessions that
	 * are neither rdp nor console. Returns null only when the table is not yet set, and returns an
	 * empty list when the remote command or parsing fails.
	 */
	private ArrayList getCtxUsers() {
		String cmdLine = "query user";
		Object taskObj = null;
		ArrayList tempL = null;
		ArrayList currSessions = new ArrayList();
		
		if (!this.meAgentless) {
      EgCtxUsers eCu = new EgCtxUsers();
      eCu.execute();
			tempL = eCu.getLines();
    } else if(isPerfmon) {
      tempL = xcmdG.executeRemoteCommand(cmdLine);
      if (tempL == null || tempL.size() < 2) {
        System.out.println("[CtxXcXALoginTest] Failed to run" + cmdLine);
        return new ArrayList();
      } else {
        tempL = (ArrayList)tempL.get(0);
      }
    }
		try {
    	ArrayList sessions = new ArrayList();
      if (tempL != null && tempL.size() > 0) {
        int max = tempL.size();
   	    String sDelToken = " " + EgLangInfo.getAgentCommandSearch(cmdLine, "USERNAME");
			 	String actState = EgLangInfo.getAgentCommandSearch(cmdLine,
					"Active");
				EgDateInfo eDI = new EgDateInfo();
        for (int i = 0; i< max; i++) {
          String line = ((String) tempL.get(i)).trim();
          // Lines are skipped if they are the header or have no '#', since the session name column
          // of wanted rows contains '#'.
          if ((!line.startsWith(sDelToken)) && (line.indexOf('#') >= 0)) {
						// A leading '>' marks the caller's own session and is removed before
						// tokenizing.
						if (line.startsWith(">")) {
							if (line.length() > 1) {
								line = line.substring(1);	
							}
						}
						line = line.trim();
            StringTokenizer st = new StringTokenizer(line);
						if (st.countTokens() >= 5) {
							String uName = st.nextToken();
							String str = st.nextToken().trim();
							// User names can contain spaces, so tokens are joined until the
							// session-name token (the one with '#') is reached.
							while ( (str.indexOf('#') < 0) && (st.hasMoreTokens())) {
								// Name has more than one string separated by space
								uName = uName + " " + str;
								str = st.nextToken().trim();
							}
							if ( (st.countTokens() >= 2) && (!str.toLowerCase().startsWith("rdp")) &&
									(!str.equalsIgnoreCase("console")) ) {
    	        	// ignore rdp and console sessions
								String id = st.nextToken();
								String state = st.nextToken().trim();
								if (state.equalsIgnoreCase(actState)) {
									String idleT = st.nextToken().trim();
									String logonTime = "";
									while(st.hasMoreTokens()) {
										// The logon date and time span several tokens and are
										// joined back with single spaces.
										logonTime = logonTime + st.nextToken() + ' ';
									}
									logonTime = logonTime.trim();
									if (this.isReportByDomainName) {
										String name = 
												(String) this.sessionNameHash.get(id);
										if (name != null && name.length() > 0) {
											uName = name;
										} else if (!this.meAgentless) {
		  								// When the id is missing from the cached client-name map,
		  								// the map is refreshed once for local agents. Sessions
		  								// still without a name are dropped.
		  								setClientNameWithUserName(true);
		  								name = (String) this.sessionNameHash.get(id);
		  								if (name != null && name.length() > 0) {
		    								uName = name;
		  								} else {
		    								continue;
		  								} 
										}
									}
									String s = uName + '~' + str  + '~' + logonTime;
									sessions.add(s);
									// Set the session start time
									if (this.showMgrTime) {
										// add only if is not present in the hashtable
										if (!this.showMgrTimeHash.containsKey(s)) {
											String cT = eDI.egetDateUS();
											this.showMgrTimeHash.put(s, cT);
										}
									}
									setIdleTime(s, idleT);
									// add to the current session keys list
									currSessions.add(s);
									// contains() here checks values (ids), not keys.
									if (!this.sessionNameAndIdHash.contains(s)) {
										if (id != null) {
											this.sessionNameAndIdHash.put(s, id);	
										}
									}
									// Session detail values
									ArrayList lt = (ArrayList) this.sessionDetailsHash.get(id);
									// Details are kept only when the detail script returned a full
									// record for this session id.
									if (lt != null && lt.size() >= 5) {
										// id is valid and info is found
										this.sdsHash.put(s, lt);
									}
								}	
              }
            }
          }
        }
        // to accumulate session details - additions made in the loop above
        if (this.sdsHash != null && this.sdsHash.size() > 0) {
          Enumeration localEnum = this.sdsHash.keys();
          while (localEnum.hasMoreElements()) {
            String userKey = (String) localEnum.nextElement();
            // prevSdsHash keeps the first details seen for each key, so logout reports still have
            // data after the session has vanished.
            if (!this.prevSdsHash.containsKey(userKey)) {
              ArrayList lt = (ArrayList) this.sdsHash.get(userKey);
              this.prevSdsHash.put(userKey, lt);
            }  
          }
        }
      }
      // compare with the sessions of the previous cycle to accumulate the
      // idle time of sessions that are gone
      compareSession(currSessions);
      return sessions;
		} catch (Exception e2) {
	    e2.printStackTrace();
			return new ArrayList();
		}
	}
  
  /**
   * Converts an idle string like "1+02:30" into minutes and accumulates idle totals. For example,
   * "1+02:30" gives 1*1440 + 2*60 + 30 = 1590. "." or "none" counts as 0 minutes.
   */
  private void setIdleTime(String s, String idleT) {
    try {
      double ti = 0;
      if (idleT != null && idleT.trim().length() > 0) {
        double days = 0;
        double hours = 0;
        double minutes = 0;
        String daysR = "";
        String hoursR = "";
        String minutesR = "";
        int plus = idleT.indexOf("+");
        if (plus > -1) {
          // more than one day
          daysR = idleT.substring(0, plus);
          idleT = idleT.substring(plus+1);
          days = this.convertToDouble(daysR);
        }
        int hash = idleT.indexOf(":");
        if (hash > -1) {
          // more than one hour
          hoursR = idleT.substring(0, hash);
          idleT = idleT.substring(hash+1);
          hours = this.convertToDouble(hoursR);
        }
        if (idleT.equals(".") || idleT.equalsIgnoreCase("none")) {
          minutes = 0;
        } else {
          minutesR = idleT;
          minutes = this.convertToDouble(minutesR);
        }
        // in minutes
        ti = days*24*60 + hours*60 + minutes;
        // if the idle time has decreased from previous cycle, 
        // the decrease is deemed as the resetting of counter
        double di = 0;
        Double diO = (Double) this.currentIdleHash.get(s);
        if (diO != null) {
          di = diO.doubleValue();
        }
        // A value that did not grow means the idle counter was reset, so the last value is banked
        // into the total before storing the new one.
        if (di < ti) {
          // store the current idle time
          this.currentIdleHash.put(s, new Double(ti));
        } else {
          // counter has been reset to 0 earlier and re-started. So add to total.
          if (this.totalIdleHash.containsKey(s)) {
            double oldT = di + ((Double) this.totalIdleHash.get(s)).doubleValue();
            this.totalIdleHash.put(s, new Double(oldT));
          } else {
            this.totalIdleHash.put(s, new Double(di));
          }
          // Store the current idle time of this cycle
          this.currentIdleHash.put(s, new Double(ti));
        }
      }  
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Algorithm used to find out whether a session has been logged out using 
  // idle time
  // get the current session keys
  // find out whether each session of the previous list still exists
  // if it doesn't, add its last idle time to its total idle time
  // and store it in the total idle time hash.
  // All current session keys are stored in the prevSession list at the end of this function
  // totalIdleHash keys are "userName~sessionType~logonTime". The values would 
  // be the actual total idle time of a session
  private void compareSession(ArrayList currSessions) {
    int cCnt = 0;
    int pCnt = 0;
    if (currSessions != null) {
    	cCnt = currSessions.size();
    }  
    if (this.prevSessionList != null) {
      pCnt = this.prevSessionList.size();
    }
    for (int i = 0; i < pCnt; i++) {
      boolean found = false;
      String s = (String) this.prevSessionList.get(i);
      if (s != null) {
        for (int j = 0; j < cCnt; j++) {
          String s2 = (String) currSessions.get(j);
          if (s2 != null && s2.equalsIgnoreCase(s)) {
            // session is still active
            found = true;
            break;
          } 
        }
        if (!found) {
          if (this.currentIdleHash.containsKey(s)) {
            // session's not present in the current session info
            // Find the current idle time for this session & add to total
            double ti = ((Double) this.currentIdleHash.get(s)).doubleValue();
            if (this.totalIdleHash.containsKey(s)) {
              double oldT = ti + ((Double) this.totalIdleHash.get(s)).doubleValue();
              this.totalIdleHash.put(s, new Double(oldT)); 
            } else {
              this.totalIdleHash.put(s, new Double(ti));
            }
            // Remove from the list as it has to be computed only once.
            this.currentIdleHash.remove(s);
          }
        }  
      }
    } 
    // currSessions must not be null here, even though the null checks above tolerate it.
    this.prevSessionList = (ArrayList) currSessions.clone();
  }  

  /**
   * Unparsable or negative input becomes 0.
   */
  public double convertToDouble(String rS) {
    double val = 0;
    try {
      val = EgLangInfo.getDoubleValue(rS);
      if (val < 0) {
        val = 0;
      }
    } catch (Exception e) { }
    return val;
  }  

	// get session names against each user
  private void setClientNameWithUserName() {
    setClientNameWithUserName(false);
  }

  /**
   * Rebuilds the maps from session name to user and from user to ICA client names, using
   * TSClientUserNames.exe output lines of the form "session;client;user". Lines are lowercased
   * first.
   */
  private void setClientNameWithUserName(boolean setCtx) {
    this.sessionWithUserHash = new Hashtable();
		this.sessionNameHash = new Hashtable();
		ArrayList tempL = new ArrayList();
		if (!this.meAgentless) {
      String thExe = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe";
      String cLine = thExe + " localhost";
      EgCtxClient cEC = null;
			if (setCtx) {
        cEC = new EgCtxClient(cLine, setCtx);	
      } else {
        cEC = new EgCtxClient(cLine);
      } 
      cEC.execute();
      tempL = cEC.getLines();
		} else{
      if (this.xcmdG == null) {
        this.xcmdG = new XCmdGeneric(this.nbtName);
      }
      // Check if the .exe is present on remote host
      if (this.tsClientCheckCt == 0) {
        boolean chk = this.xcmdG.checkForExeOnRemote("TSClientUserNames.exe");
        if (!chk) {
          // copy the exe to remote host
          String fName = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe";
          this.xcmdG.copyExeToRemote(fName, true);
        }
      }  
      this.tsClientCheckCt++; 
      if (this.tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {
        this.tsClientCheckCt = 0;
      }
      tempL = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
      if (tempL == null || tempL.size() < 2) {
        return;
      } else {
        tempL = (ArrayList)tempL.get(0);
      }
    }
    if (tempL == null || tempL.size() == 0) {
      return;
    }
    int max = tempL.size();
    for (int i = 0; i < max; i++) {
      String line = (String) tempL.get(i);
      if (line != null && line.trim().length() != 0) {
        line = line.trim().toLowerCase();
        StringTokenizer st = new StringTokenizer(line, ";");
        if (st.countTokens() >= 3) {
          String sName = st.nextToken();
          String clName = st.nextToken();
          String up = st.nextToken();
          if (clName.toLowerCase().startsWith("ica-")) {
            if (!up.equals("-")) {
              // Every ica- session whose user field is not "-" is mapped by session name, even if
              // its client name is "-".
              this.sessionNameHash.put(sName, up); 
            } 
            if (clName.equals("-") || up.equals("-")) {
              continue;
            }
            // UserName found
            ArrayList sessions = (ArrayList) this.sessionWithUserHash.get(up);
            if (sessions == null) {
              sessions = new ArrayList();
            }
            sessions.add(clName);
            this.sessionWithUserHash.put(up, sessions);            
          }
        }
      }
    }
	}
 
  // Runs CtxXcXASessionDetails.vbs to get the details of each session
  private void getSessionsInfo() {
    // Replaced before any early return, so a failed run leaves an empty table instead of stale
    // details.
    this.sessionDetailsHash = new Hashtable();
    String thExe = EgInstallInfo.getInstallDir() + "/lib/CtxXcXASessionDetails.vbs";
    String cLine = "cscript.exe " + thExe;
    ArrayList tempL = null;
    if (!this.meAgentless) {
      CtxXcXASessions cX = new CtxXcXASessions(cLine, true);
      cX.execute();
      tempL = cX.getLines();
    } else {
      XCmdGeneric xcmd = new XCmdGeneric(this.nbtName);
      // check whether the vbs exists on the remote host
      boolean chk = xcmd.checkForExeOnRemote("CtxXcXASessionDetails.vbs");
      if (!chk) {
        // copy the script to remote host
        String fName = EgInstallInfo.getInstallDir() + "/lib/CtxXcXASessionDetails.vbs";
        xcmd.copyExeToRemote(fName, true);
      }
      tempL = xcmd.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "CtxXcXASessionDetails.vbs");
      if (tempL == null || tempL.size() < 2) {
        return;
      } else {
        tempL = (ArrayList)tempL.get(0);
      }
    }
    if (tempL == null || tempL.size() == 0) {
      return;
    }
    int max = tempL.size();
    for (int i = 0; i < max; i++) {
      String line = (String) tempL.get(i);
      if (line != null && line.trim().length() != 0) {
        line = line.trim().toLowerCase();
        StringTokenizer st = new StringTokenizer(line, ";");
        if (st.countTokens() >= 8) {
          String sessionName = st.nextToken().trim();
          String delMdls = st.nextToken().trim();
          String encrypt = st.nextToken().trim();
          String extdCacheSize = st.nextToken().trim();
          String loadRatio = st.nextToken().trim();
          String procCPU = st.nextToken().trim();
          // the seventh field is skipped
          st.nextToken().trim();
          String clientDir = st.nextToken().trim(); 
          ArrayList tt = new ArrayList();
          tt.add(delMdls);
          tt.add(encrypt);
          tt.add(extdCacheSize);
          tt.add(loadRatio);
          tt.add(procCPU);
          tt.add(clientDir);
          this.sessionDetailsHash.put(sessionName, tt);
        }
      }
    }
  }

	/**
	 * Returns a value spread between 0.5x and 1.5x of maxTime. For example, 12 gives a value in
	 * the range 6 to 18, truncated to a long.
	 */
	public long getRandom(int maxTime) {
    double maxD = 1.5 * maxTime;
    double minD = 0.5 * maxTime;
    double rNo = EgMainAgent.getRandom();
    rNo = minD + (((maxD-minD)*rNo));
    return (long) rNo;
  }

  public static void main(String[] args) {
    CtxXcXALoginTest cLt = new CtxXcXALoginTest(args);
    Hashtable lh = new Hashtable();
    cLt.computeMeasures(lh);
  }

}
