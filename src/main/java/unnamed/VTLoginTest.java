/*
 * Polls the VMware RDS sessions that "query user" reports and turns each poll into three measures:
 * new logins, the percentage of sessions that are new, and sessions that logged out. The session
 * list comes from a local helper class or, in agentless perfmon mode, from a remote command
 * runner. Each active session is keyed as user~session~logon time, and computeMeasures compares
 * the keys returned by getCtxUsers with start times kept from earlier polls. getCtxUsers also
 * feeds setIdleTime and compareSession, which build idle totals for each session. The public lists
 * and tables stay filled after each computeMeasures run for the VTLoginTest_DD methods to read.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VTLoginTest  extends GenericTest{
				
	/**
	 * Runs parallel with times: index i holds the key of a session found logged out in the latest
	 * poll, and times holds its duration in minutes.
	 */
	public ArrayList u = new ArrayList();
	public ArrayList times = new ArrayList();
	/**
	 * Maps a session key to the Long time, the middle of a poll period, at which the session was
	 * first seen; an entry is removed once its logout is recorded.
	 */
	Hashtable prevSessionStartTime = new Hashtable();
	
	/**
	 * Cleared by the first computeMeasures run, which reports -5 instead of real counts.
	 */
	boolean firstTime = true;
	/**
	 * Keys of the sessions first seen in the latest poll.
	 */
	public   ArrayList logins= new ArrayList();
	/**
	 * Maps a session key to the manager-side date string of the poll that first saw it; it is
	 * filled only when showMgrTime is on, and Sessions_logging_out_dd removes entries.
	 */
	public Hashtable showMgrTimeHash = new Hashtable();
	public boolean showMgrTime = false;
	
	/**
	 * Maps the third field of TSClientUserNames.exe output to the list of user names seen with it.
	 */
	private Hashtable sessionWithUserHash = new Hashtable();
    /**
     * Maps a session id to the third field of TSClientUserNames.exe output; getCtxUsers uses it to
     * replace the user name when reporting by domain name.
     */
    private Hashtable sessionNameHash = new Hashtable();
    private boolean isReportByDomainName = false;
    /**
     * Counts setClientNameWithUserName calls in agentless mode; the remote exe check runs only
     * when the count is zero.
     */
    private int tsClientCheckCt = 0;
    private static int maxTsClientCheckCt = 12;
    
    /**
     * Remote command runner, created on demand from nbtName and dropped when the NetBIOS name
     * cannot be found.
     */
    XCmdGeneric xcmdG = null;
    
    /**
     * Maps a session key to the summed minutes of finished idle stretches; Sessions_logging_out_dd
     * reads and clears it.
     */
    public Hashtable totalIdleHash = new Hashtable();
    /**
     * Maps a session key to its latest idle reading in minutes.
     */
    private Hashtable currentIdleHash = new Hashtable();
    
    /**
     * Keys from the previous poll, which compareSession uses to spot sessions that have gone.
     */
    public ArrayList prevSessionList = new ArrayList();
    /**
     * True when the manager is newer than 6.3; the logout detail then gains idle time and inactive
     * percentage columns.
     */
    public boolean isabv630Mgr = false;

	/**
	 * Drops the login and logout results and the domain lookups; session start times, idle tables
	 * and firstTime are kept, so the next poll still compares against earlier ones.
	 */
	public void freeTest() {
			
		logins = new ArrayList();
		u = new ArrayList()	;	
		times  = new ArrayList()	;
						
		sessionWithUserHash = new Hashtable();
        sessionNameHash = new Hashtable();
		
		}

	public VTLoginTest(String []args){
		
		super(args);
		
		setMeasureCount(measureCount); 
		String paramValue=getValueForParam("Report_Using_ManagerTime" );
		
		if(paramValue != null){
	
			paramValue = paramValue.trim();
			// A blank value leaves showMgrTime false.
			if(paramValue .length() > 0) {
				if(paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true") )
					showMgrTime = true;
				else 
					showMgrTime= false;
			
			}
		
		}
		System.out.println("[VTLoginTest] showMgrTime =>"+showMgrTime);
		
		//get the parameter to report by Domain
        paramValue = getValueForParam("Report_by_domain_name");
        if ((paramValue != null)
           && ((paramValue.equalsIgnoreCase("yes"))
               || (paramValue.equalsIgnoreCase("true"))))
        {
            isReportByDomainName = true;
        }
        else
        {
            isReportByDomainName = false;
        }		
	
        // A manager newer than 6.3 sets the flag directly; otherwise the version in eg_tests.ini
        // is compared as a string against "6.3.1".
        if(EgMainAgent.managerVersion > 6.3) {
			isabv630Mgr = true;
		}

		if(!isabv630Mgr) {
			IniFile cfgIniFile = new IniFile( EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String val = cfgIniFile.getValue("MANAGER_SETTINGS", "ManagerVersion");
			
			if( val != null && val.length() > 0 && val.compareTo("6.3.1") >= 0 ) {
				isabv630Mgr = true;
			}
			
		}
		
		
	}
	
	

 /**
  * Runs a single poll from the command line; because it is the first run, all three measures come
  * out as -5.
  */
 public static void main(String []args){
	 VTLoginTest ts = new VTLoginTest(args);
	 Hashtable ht = new Hashtable();
	 ts.computeMeasures(ht);
 }
	 
	 /**
	  * Returns the user~session~logon time keys of active VMware RDS sessions and, as a side
	  * effect, updates idle tracking for each one. Agentless mode without perfmon leaves the
	  * output null, so the list is empty and compareSession sees no current sessions; a failed
	  * remote run returns an empty list before compareSession is reached.
	  */
	 private ArrayList getCtxUsers(){
			
		String command = "query user";
		ArrayList out = null;
		ArrayList currSessTemp = new ArrayList();
		
		if(!meAgentless) {
			EgCtxUsers etc = new EgCtxUsers();
			etc.execute();
			
			out = etc.getLines();
			
		} else {
			if(isPerfmon){
				
				ArrayList commandOut = xcmdG.executeRemoteCommand(command);
				
				if (commandOut == null || commandOut.size() < 2){

					System.out.println("Failed to run" + command);

					return new ArrayList();
				}
				
				out = (ArrayList)commandOut.get(0);
					 
			}
			
		}
        try{
        	
        	ArrayList list = new ArrayList();
			EgDateInfo edf = new EgDateInfo();
			
            System.out.println("[VTLoginTest]  out =>"+out);
            
			if(out != null  && out.size() > 0 ) {
				int rsize = out.size();
				String onlyUserName = " "+ EgLangInfo.getAgentCommandSearch(command,"USERNAME");
								
				String searchStr = EgLangInfo.getAgentCommandSearch(command,"Active");
				
				for(int i=0;i<rsize;i++){
					
					String str = (String)out.get(i);
					if(str == null || str.trim().length() == 0 )
						continue;
					str = str.trim();
					// Blank lines and lines with no '#' carry no session name and are skipped.
					if( str.startsWith(onlyUserName)   || str.indexOf('#') < 0 ) 
						continue;
					
					// "query user" marks the caller's own session with a leading '>', which is
					// removed so the user name parses.
					if (str.startsWith(">"))
		            {
		            	//get the substring after ">"
						int index =  str.indexOf(">");
		               	//get past the arrow ">"
		               str = str.substring(index + 1);
		            }
										
					StringTokenizer st = new StringTokenizer(str);
					int tokenCount = st.countTokens();
					// Fewer than five tokens cannot hold user, session, id, state and idle time.
					if(tokenCount < 5 )
						continue;
					String userName = st.nextToken();
					String sessionName = st.nextToken().trim();
					//the user name may contain spaces; collect tokens until the session name (containing '#')
					while(sessionName.indexOf('#') < 0 ) {
						if( st.hasMoreTokens() ) {
							userName = userName + " " + sessionName;
							sessionName = st.nextToken().trim();
						} else
							 break;
					}
					
					// A session id and a state must still follow the session name.
					if(st.countTokens() < 2)
						continue;
					
					// Only sessions whose name starts with vmware-rds, ignoring case, are tracked.
					if(!sessionName.toLowerCase().startsWith("vmware-rds")) {
						continue;
					}
					
					String sessionId = st.nextToken();  
					
					String state = st.nextToken().trim();
					// The state must match the localized "Active" word; sessions in any other
					// state are dropped.
					if(!state.equalsIgnoreCase(searchStr))
						continue;
					// With exactly two tokens left the idle time is missing and stays empty.
					String idleTime = st.hasMoreTokens() ? st.nextToken().trim() : "";
					
					String logTime = "";
                    // All remaining tokens form the logon time, rejoined with single spaces so the
                    // key does not depend on column padding.
                    while (st.hasMoreTokens()) {
                    	logTime = logTime + st.nextToken()+' '; 
                    }
                    logTime = logTime.trim();
                    	
                    // With domain reporting, the user part of the key becomes the name looked up
                    // by session id. Agent mode rebuilds the lookup with checkDomain true and
                    // drops the session if the name is still not found; agentless mode keeps the
                    // plain user name.
                    if (isReportByDomainName) {
                        String domainName = (String) sessionNameHash.get(sessionId);                     
                       
                        if ((domainName != null) && domainName.length() > 0 ) {
                            userName = domainName;
                        } else {
                            // lookup with domain name not found,
                            // rebuild the hashtables again
                            if (!meAgentless) {
                                setClientNameWithUserName(true);
                                //try lookup again
                                domainName = (String) sessionNameHash.get(sessionId);
                                if ( (domainName != null) && (domainName.length() > 0 ) ) {
                                    userName = domainName;
                                } else
                                	continue;
                            }
                        }
                    }
					
					// Because the key includes the logon time, a user who logs off and on again in
					// the same session slot gets a new key and counts as a new login.
					String user = userName+'~'+sessionName+'~'+logTime;
					list.add(user); 
					
					// Only the first poll that sees a key records the manager-side time, so the
					// stored value stays the login time.
					if(showMgrTime && !showMgrTimeHash.containsKey(user)){
						String authTime = edf.egetDateUS();
						showMgrTimeHash.put(user,authTime);
					}
					currSessTemp.add(user);
					setIdleTime(user, idleTime);	
					
				}
			}
			
			
			//compare prev session with current session 
			compareSession(currSessTemp);
			
			return list;
			
        }
        catch (Exception e){
        	e.printStackTrace();
        	
        }
		return new ArrayList();
	}
	
	/**
	 * Parses through EgLangInfo; negative results and parse failures both give 0.
	 */
	public double convertToDouble(String s) {
		double val = 0.0D;
		try {
			 
			val = EgLangInfo.getDoubleValue(s);
			if (val < 0)
				val = 0;
		} catch (Exception e) {
		}
		return val;	
	}
	
	/**
	 * Converts "d+hh:mm", "hh:mm" or plain minutes into minutes and tracks idle stretches for each
	 * session key. Example: "1+02:30" gives 1*1440 + 2*60 + 30 = 1590. An empty idle time leaves
	 * the tables untouched.
	 */
	private void setIdleTime(String user,String idleTime)
	{
		double currIdleTime = 0;	
		try {
			if (idleTime != null && idleTime.trim().length() > 0) {
				//this is 'hh:mm' format or
				//if the there is '+',it is 'd+hh:mm' 
				double idleTimeDays = 0.0;
				double idleTimeHours = 0.0;
				double idleTimeMins = 0.0;

				int index =  idleTime.indexOf("+");
				if(index > -1)
				{
					String idleDays = idleTime.substring(0,index);
					idleTime = idleTime.substring(index+1);
					idleTimeDays = convertToDouble(idleDays);				
				}

				// hours part, if present
				int cindex = idleTime.indexOf(":");
				if(cindex > -1)
				{					
					String idleHours = idleTime.substring(0,cindex);
					idleTime = idleTime.substring(cindex+1);
					idleTimeHours = convertToDouble(idleHours);						
				}

				// "." and "none" mean no idle time.
				if (idleTime.equals(".") || idleTime.equalsIgnoreCase("none") ) {
					idleTimeMins = 0;
				} else
					idleTimeMins = convertToDouble(idleTime);
				currIdleTime  =  (idleTimeDays * 24 * 60) + (idleTimeHours * 60) + idleTimeMins;
				//get the current Idle time from hash
				double existingIdleTime  = 0.0;
				Double obj = (Double)currentIdleHash.get(user);
				if(obj != null){
					existingIdleTime = obj.doubleValue();				
				}

				// While the reading grows, the session stays in the same idle stretch. A reading
				// that is not larger ends the stretch, so the last stored reading is added to the
				// total before the new one is stored. Example: readings 10, 25, 3 add 25 to the
				// total and leave 3 as current.
				if(existingIdleTime < currIdleTime){
					currentIdleHash.put(user, new Double(currIdleTime));
				}else {
					//add the idletime to the total idle time
					if(totalIdleHash.containsKey(user)){
						double totalIdleTime = existingIdleTime + ((Double)totalIdleHash.get(user)).doubleValue();					
						totalIdleHash.put(user, new Double(totalIdleTime));
					}else{
						totalIdleHash.put(user, new Double(existingIdleTime));
					}
					currentIdleHash.put(user, new Double(currIdleTime));
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * For each key from the previous poll that is missing from currSessTemp (compared ignoring
	 * case), the last idle reading is added into totalIdleHash and removed from currentIdleHash,
	 * so the logout report can read the full idle total. currSessTemp then becomes the new
	 * previous list.
	 */
	private void compareSession(ArrayList currSessTemp)
    {
        int size1 = 0;
        int size2 = 0;
        String nextLine = null;
               
        if (currSessTemp != null)
            size1 = currSessTemp.size();
        //else returning here may miss the case where prev session list != null
        //log off users

        if (prevSessionList != null)
            size2 = prevSessionList.size();        
        for (int i = 0; i < size2; i++)
        {
            boolean foundFlag = false;
            nextLine = (String) prevSessionList.get(i);
            if (nextLine == null)
                continue;
            for (int j = 0; j < size1; j++)
            {
                String currString = (String) currSessTemp.get(j);
                if (currString == null)
                    continue;

                if (currString.equalsIgnoreCase(nextLine))
                {
                    foundFlag = true;
                    break;
                }
            }

            if (!foundFlag) {
                if (currentIdleHash.containsKey(nextLine)) {
                	//contains this user who logged off. total Idle time will be 
                	// idle time in current hashtable.
                    double idleTime = ((Double) currentIdleHash.get(nextLine)).doubleValue();
                    if(totalIdleHash.containsKey(nextLine)){
						double totalIdleTime = idleTime + ((Double)totalIdleHash.get(nextLine)).doubleValue();					
						totalIdleHash.put(nextLine, new Double(totalIdleTime));
					}else{
						totalIdleHash.put(nextLine, new Double(idleTime));
					}
                    
                    System.out.println("[VTLoginTest]totalIdleHash--> "+totalIdleHash);
                    currentIdleHash.remove(nextLine);
                }
            }
        }
       
        // A shallow copy is kept so later changes to the caller's list do not alter the baseline.
        prevSessionList = (ArrayList)currSessTemp.clone();
       
    }

	  /**
	   * Each poll resolves the remote target when in perfmon mode, refreshes the domain lookup,
	   * fetches sessions, and then counts logouts against the stored start times before adding new
	   * logins to them.
	   */
	  public void computeMeasures(Hashtable ht){ 
		  
		  u = new ArrayList();
		  times = new ArrayList();
		  logins = new ArrayList();
		  
		  // Event times are placed half a period back, so a login or logout seen now is timed
		  // halfway between polls.
		  long halfPeriod =  measurePeriod/2;
		  
		  try {
			  
			 if(isPerfmon){
				 
				// to get the Net Bios Name for the server to run TSClientUserNames.exe remotely
				checkNbt();
				
				// Without a NetBIOS name no remote command can run, so the poll ends with an error
				// and no measures.
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					xcmdG = null;

					return;
				}
				
				if (xcmdG == null){
					xcmdG = new XCmdGeneric(nbtName);
				
				}
			
			}
			  
			  
			  
              //get the hashtable for users with domain names
              if (isReportByDomainName) {
            	  setClientNameWithUserName();
              }
              
              //"query user" gives the user name, session name, session id
              // and also tells the state of the session
			  ArrayList sessions = getCtxUsers();
			 
			  
			  if(sessions == null) {
				  logToErrorFile(entity,"Error","Oops sessions is null!") ;
				  return ;
			  }
			  
			  
			  
			  int  currTotSessCount = sessions.size();
			  
			  String  str ;
			 
			  long currTime = System.currentTimeMillis() - halfPeriod ; 
			  Long time = new Long (currTime); //current System time
			  int loggedOutCount = 0;
			  
			  // A stored key missing from this poll is a logout, and its duration in minutes is
			  // the current time minus the start time; for example, a start 90000 ms earlier gives
			  // 1.5. A negative duration is still counted but is not added to u and times.
			  if( prevSessionStartTime != null && prevSessionStartTime.size() > 0 ) {
				  
				  Enumeration enm =  prevSessionStartTime.keys() ;
				 
					while(enm.hasMoreElements()){
						str = (String)enm.nextElement(); 
						if(str == null || str.trim().length() == 0 )
							continue;
						str = str.trim();
						if(sessions.contains(str) || sessions.indexOf(str) >= 0 ) 
							continue;
						
					
						loggedOutCount++;
						
						Long startTime = (Long) prevSessionStartTime.get(str);
						if(startTime == null ) continue;
						double  loggedOutTime = (double)(currTime - startTime.longValue())/(1000 * 60); //convert to mins
						
						//ignore the sessions if logged out time is below zero
						if(loggedOutTime < 0 ) continue;
						
						u.add(str);
						times.add(new Double(loggedOutTime));
						
						prevSessionStartTime.remove(str);
					}
			  } 
			 
			  int curLogins = 0;
			  // The loop index is named u and hides the field u only inside the loop. Any key
			  // without a stored start time is a new login and is stored with the current midpoint
			  // time.
			  for( int u = 0; u < currTotSessCount ; u++) {
					
					str = (String)sessions.get(u);
											
					if(str != null && str.trim().length() != 0 ){
						
						if(prevSessionStartTime.get(str) == null){
							
							// now get the users who logged in 
							curLogins++;
							logins.add(str);
							prevSessionStartTime.put(str,time);
						}
					}
			  }
			  
			  double  percentSesions = 0 ;
			  // Example: 2 new sessions out of 8 give 25; with no sessions the value stays 0.
			  if( currTotSessCount > 0 ) percentSesions = (curLogins*100)/(double)currTotSessCount;
			  
			  // On the first poll every session looks new, so the counts become -5 and the detail
			  // lists are emptied, while the start times stay stored as the baseline.
			  if(firstTime) {
				  firstTime = false ;
				  curLogins = -5;
				  percentSesions = -5;
				  loggedOutCount = -5;
				  u = new ArrayList();
				  times = new ArrayList();
				  logins = new ArrayList();
			  }
			  
			  // Measure order: new logins, percent new, logged-out count.
			  ArrayList ht1 = new ArrayList();
			  ht1.add(new Double(curLogins));
			  ht1.add(new Double(percentSesions));
			  ht1.add(new Double(loggedOutCount));
			  addNewMeasure(ht1);
			  
		  }
          catch (Exception e){
        	 
              String e1 = EgInstallInfo.getStackTraceAsString(e);
              logToErrorFile(entity,"Error",e1) ;
          }
		  
	  }
	  
	  
	  /**
	     * This method is called to obtain domain name with user name list.
	     */
	    private void setClientNameWithUserName() {
	        setClientNameWithUserName(false);
	    }

	    
	    /**
	     * Rebuilds both lookups from TSClientUserNames.exe output, run locally or on the remote
	     * host; a failure leaves them empty or partly filled. Lines are lowercased and split on
	     * ';' as session id;user;name, and fields equal to "-" are not stored.
	     */
	    private void setClientNameWithUserName(boolean checkDomain) {
	        sessionWithUserHash = new Hashtable();
	        sessionNameHash = new Hashtable();
	        ArrayList out = new ArrayList();
	        try {
	            
	            //get the lines from the output now
	        	if(!meAgentless) {
		            String command = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
		            EgCtxClient etc = null;
		            if (checkDomain) {
	                    etc = new EgCtxClient(command, checkDomain);
	                } else {
	                    etc = new EgCtxClient(command);
	                }
		           
		            etc.execute();
		            out = etc.getLines();
		            
	        	} else {
	        		if(xcmdG == null){
	        			xcmdG = new XCmdGeneric(nbtName);
	        		}
	        		//first check the availability of the exe
					if (tsClientCheckCt == 0) {
						if (!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {

							xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
						}
					}
					
					tsClientCheckCt++;
					
					// The threshold is drawn again on each call.
					if (tsClientCheckCt >= getRandom(maxTsClientCheckCt))
						tsClientCheckCt = 0;
					
					String command = EgInstallInfo.getXCmdRemoteDirectory() +"TSClientUserNames.exe localhost";
					
					ArrayList commandOut = xcmdG.executeRemoteCommand( command);
					
					if (commandOut == null || commandOut.size() < 2)
						return ;
					
					out = (ArrayList)commandOut.get(0);
		            
	        	}
	            
	            if  ((out == null) || (out.size() == 0)) {
	                return;
	            } 
	            int size = out.size();
	            String str, line;
	            for (int i = 0; i < size;i++) {
	            	line = (String)out.get(i);
	            	if(line == null || line.trim().length() == 0 )
						continue;
	            	str = line.trim().toLowerCase();
	                StringTokenizer st = new StringTokenizer(str, ";");
	                //str is something like this
	                // 31;jdoe;jdoe.corp.example

	                if(st.countTokens() < 3)
	                    continue;

	                String sessId = st.nextToken();
	                //get the username
	                String userName = st.nextToken();
	                String domainName = st.nextToken();
	                //store the lookup with the session id->domain name
	                if(!domainName.equals("-"))
	                	sessionNameHash.put(sessId,domainName);  
	                // Users are grouped under the third field, and duplicates are kept.
	                if(!userName.equals("-") && !domainName.equals("-")){	                	
	                	ArrayList usersInDomain = (ArrayList)sessionWithUserHash.get(domainName);	                	
		                if(usersInDomain == null)
		                	usersInDomain = new ArrayList();
		                usersInDomain.add(userName);
		                sessionWithUserHash.put(domainName,usersInDomain);	                
	                }
	            } 
	        }
	        catch (Exception e) {
	        	String e1 = EgInstallInfo.getStackTraceAsString(e);
	            logToErrorFile(entity,"Error",e1) ;
	        }
	    }
	    
	    
	  //get random number
		public long getRandom(int num){

			// For a random value r the result is num/2 + r*num, cut to a long; with num 12 and r
			// 0.5 that is 6 + 6 = 12.
			double max = num*1.5, min = num*0.5, val;

			double  random = EgMainAgent.getRandom();

			val = min + random*(max-min);
			return (long)val;
		}
}
