/*
 * Tracks user sessions on virtual machine guests between successive polls and reports login
 * activity. Each computeMeasures call fetches the guest list and the logged-on users of each VM,
 * then compares them with the previous poll's map held in prevSessions. prevSessionStartTime,
 * keyed "vm~#~user", remembers when each session was first seen. Sessions that disappeared go into
 * the parallel lists user, starttime and timeduration, and new sessions go into dd_NewLogins;
 * KVMLoginTest_DD reads both afterwards. Four values are then added as one measure: total tracked
 * sessions, new logins, new-login percentage and ended-session count.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

class KVMLoginTest extends KVMTestBase {

    /**
     * Maps each VM name to the ArrayList of user names seen at the previous call. It is replaced
     * by the current map at the end of each call, so the next call diffs against it.
     */
    private Hashtable prevSessions = null;
    /**
     * Maps each session key vm~#~user to the Long millisecond time the session was first seen. An
     * entry is added once per new session and removed when the session is found to have ended. Its
     * size becomes totalUsers.
     */
    private Hashtable prevSessionStartTime = null;
    /**
     * Parallel lists with one entry per ended session: user holds the vm~#~user key, starttime the
     * formatted first-seen time, and timeduration the Double minutes. KVMLoginTest_DD only reads
     * them when all three have the same size, so each ended session must be appended to all three
     * together.
     */
    public ArrayList user = null;
    public ArrayList starttime = null;
    public ArrayList timeduration = null;
    /**
     * Holds one "vm~#~user~#~date" string per login found in the current call. It is rebuilt at
     * the start of each computeMeasures.
     */
    public ArrayList dd_NewLogins = new ArrayList();

    /**
     * Stays true until the first call that gets past the guest lookup. That call seeds the
     * start-time table instead of counting logins.
     */
    boolean firstTime = true;

    public KVMLoginTest(String args[]) {
	super(args);
	setMeasureCount(measureCount);
        // A missing, empty or "none" value clears the exclusion list; any other value is passed on
        // unchanged.
        String excludeIps = getValueForParam("Exclude_IP");
        if (excludeIps == null || excludeIps.length() <= 0 || excludeIps.equalsIgnoreCase("none")) {
             esx.setExcludeIps(null);
        }else {
             esx.setExcludeIps(excludeIps);
        }
        esx.fromInsideView = true;
    }


    /**
     * Runs three polls ten seconds apart, so the later polls can diff against the earlier ones.
     * Any exception ends the loop silently.
     */
    public static void main(String args[]) {
        KVMLoginTest esxUserLogin = new  KVMLoginTest(args);
        try {
            for (int i=0 ; i < 3 ; i++){
                esxUserLogin.computeMeasures(new Hashtable());
                  Thread.sleep(10 * 1000);
            }

        }catch(Exception exe) { }
    }


    /**
     * Resets only the ended-session lists; dd_NewLogins and both session tables are kept.
     */
    public void freeTest() {
	user = new ArrayList();
	timeduration = new ArrayList();
	starttime = new ArrayList();
    }



    /**
     * Formats the time as month/day/year followed by hours:minutes and the AM/PM marker. One
     * formatter is reused by switching its pattern, and "-" is returned if formatting throws.
     */
    private String convertInstallDate(Date date) {
	String installdate = "-";
	try {
	    Locale loc1 = Locale.US;
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", loc1);
	    StringBuffer dateBuff = new StringBuffer("");
	    dateBuff.append(df.format(date));
	    df.applyPattern("HH:mm a");
	    dateBuff.append(" ");
	    dateBuff.append(df.format(date));
	    installdate = dateBuff.toString();
	} catch (Exception e) {
	    System.out.println(e);
	    return "-";
	}
	return installdate;
    }

    public void computeMeasures(Hashtable props ) {
	dd_NewLogins = new ArrayList();
	// -5.0 is what gets reported when no branch below assigns a value, as happens on the first
	// completed call.
	double totalUsers = -5.0;
	double noNewLogins = -5.0;
	double percentNewLoginUsers = -5.0;
	double percentDisconnectedUsers = -5.0;
	// The ended-session lists are rebuilt on each call, so KVMLoginTest_DD only sees sessions that
	// ended since the last poll.
	user = new ArrayList();
	timeduration = new ArrayList();
	starttime = new ArrayList();
        long tempTime = System.currentTimeMillis();
	Long currTime = new Long(tempTime);

        EsxHelper eHelper = EsxHelper.getEsxHelper();
        ArrayList allVmGuests = eHelper.getAllVmGuests(esx);
        // With no guest list, every session from the previous poll is treated as ended and its
        // duration is recorded. Zeros are reported for the first three values. firstTime is left
        // unchanged on this path, and prevSessions is emptied so the next poll compares against
        // nothing.
        if(allVmGuests == null) {
            //consider all currently logged in users are logged out
            if(prevSessions != null  && prevSessions.size() != 0) {
                percentDisconnectedUsers = 0.0;
                Enumeration keys = prevSessions.keys();
                while(keys.hasMoreElements()) {
                    String aVM = (String)keys.nextElement();
                    ArrayList vmUsers = (ArrayList)prevSessions.get(aVM);
                    if(vmUsers != null && vmUsers.size()  >  0) {
                        int ctuser = vmUsers.size();
                        for(int i = 0; i < ctuser; i++) {
                            String userName = (String)vmUsers.get(i);
                            String userSession = aVM + "~#~" + userName;
                            if(prevSessionStartTime != null) {
                                Long startSTime = (Long)prevSessionStartTime.get(userSession);
                                if(startSTime != null) {
                                    long startTime = startSTime.longValue();
                                    // Computes elapsed minutes since the session was first seen;
                                    // for example, 5,400,000 ms gives 90.0. A negative value,
                                    // which comes from a start time later than now, skips the
                                    // session.
                                    double totalDuration = ((double)(tempTime - startTime)  / 60000); //converting to minutes
                                        if (totalDuration >= 0) {
                                            percentDisconnectedUsers = percentDisconnectedUsers + 1;
                                            user.add(aVM + "~#~" +  userName);
                                            timeduration.add(new Double(totalDuration));
                                            Date dStartTime = new Date(startTime);
                                            String userStartTime = convertInstallDate(dStartTime);
                                            starttime.add(userStartTime);

                                        }
                                }
                            }
                        }

                    }

                }
                // Measure order is total, new logins, new-login percent and ended count; only the
                // ended count can be non-zero here.
                ArrayList loginInfo = new ArrayList();
                loginInfo.add(new Double(0));
                loginInfo.add(new Double(0));
                loginInfo.add(new Double(0));
                loginInfo.add(new Double(percentDisconnectedUsers));
                addNewMeasure(loginInfo);
                // the logged-out sessions are removed from the start time table
                for(int d = 0 ; d < user.size(); d++) {
                    // Ended sessions are removed so that a later return of the same user counts as
                    // a new login.
                    prevSessionStartTime.remove((String)user.get(d));
                }
                prevSessions = new Hashtable();
                return;
            }else {
                ArrayList loginInfo = new ArrayList();
                loginInfo.add(new Double(0));
                loginInfo.add(new Double(0));
                loginInfo.add(new Double(0));
                loginInfo.add(new Double(0));
                addNewMeasure(loginInfo);
                prevSessions = new Hashtable();
                return;
            }

        } 
        // Maps each VM name to an ArrayList of user names. The loop below drops any VM whose first
        // entry is the "No one is" message or whose list is empty, so only VMs with listed users
        // take part in the diff.
        Hashtable currentSessions = eHelper.getLoggedOnUsers(allVmGuests,reportingName);
	if(currentSessions != null && currentSessions.size() > 0) {
	    Enumeration keys = currentSessions.keys();
	    while(keys.hasMoreElements()) {
		String aVM = (String)keys.nextElement();
		ArrayList vmUsers = (ArrayList)currentSessions.get(aVM);
		if(vmUsers != null && vmUsers.size()  >  0 ) {
		    String usersList = (String)vmUsers.get(0);
		    if(usersList.equals("No one is")) {
			currentSessions.remove(aVM); //removing this VM session if Detailed error message
			continue;
		    }
		}
		
		if (vmUsers.size() == 0) {
		    currentSessions.remove(aVM);  //Abnormal
		    continue;
		    
		}
	    }
	}
        System.out.println("currentSessions\t\t:" + currentSessions);
        System.out.println("prevSessions\t\t:" + prevSessions);

        // When both polls have users, sessions that ended are found first and sessions that
        // started second.
        if ((prevSessions != null && prevSessions.size() >  0 ) && (currentSessions != null  && currentSessions.size() > 0)) {
            percentDisconnectedUsers = 0.0;
            Enumeration prevKeys = prevSessions.keys();
            while(prevKeys.hasMoreElements()) {
                String aVM = (String)prevKeys.nextElement();
                ArrayList vmUsers  = (ArrayList)prevSessions.get(aVM);
                ArrayList currUsers = (ArrayList)currentSessions.get(aVM);

                //Check for a VM present or not present in current hashtable
                if(!currentSessions.containsKey(aVM)) {
                    if(vmUsers != null && vmUsers.size()  >  0 ) {
                        for(int j = 0; j < vmUsers.size(); j++){
                            String userName = (String)vmUsers.get(j);
                            String userSession = aVM + "~#~" + userName;
                            if(prevSessionStartTime != null) {
                                Long startSTime = (Long)prevSessionStartTime.get(userSession);
                                if(startSTime != null) {
                                    long startTime = startSTime.longValue();
                                    double totalDuration = ((double)(tempTime - startTime)  / 60000); //converting to minutes
                                    if (totalDuration >= 0) {
                                        percentDisconnectedUsers = percentDisconnectedUsers + 1;
                                        user.add(aVM + "~#~" +   userName);
                                        timeduration.add(new Double(totalDuration));
                                        Date dStartTime = new Date(startTime);
                                        String userStartTime = convertInstallDate(dStartTime);
                                        starttime.add(userStartTime);
                                    }
                                }
                            }
                        }
                    }
                }else {
                    //If VMs are same
                    if(currUsers != null && vmUsers != null && currUsers.size()  >  0 && vmUsers.size() > 0) {
                        for(int k = 0; k < vmUsers.size(); k++) {
                            String curUser = (String)vmUsers.get(k);
                            String currSession = aVM +  "~#~" + curUser;
                            //check for a previous session not existing in current session
                            if(!currUsers.contains(curUser)) {
                                if(prevSessionStartTime != null) {
                                    Long startSTime = (Long)prevSessionStartTime.get(currSession);
                                    if(startSTime != null) {
                                        long startTime = startSTime.longValue();
                                        double totalDuration = ((double)(tempTime - startTime)  / 60000); //converting to minutes
                                        if (totalDuration >= 0) {
                                            percentDisconnectedUsers = percentDisconnectedUsers + 1;
                                            user.add(aVM + "~#~" +   curUser);
                                            timeduration.add(new Double(totalDuration));
                                            Date dStartTime = new Date(startTime);
                                            String userStartTime = convertInstallDate(dStartTime);
                                            starttime.add(userStartTime);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
		    //remove the above entries from the start time table
            for(int d = 0 ; d < user.size(); d++) {
                    // Removal runs after the scan above, so the start times were read before their
                    // entries go away.
                    String userSession =(String)user.get(d);
                    prevSessionStartTime.remove(userSession);
            }


            Enumeration currentKeys = currentSessions.keys();
		
            //logged in at the current interval
            noNewLogins = 0.0;
            totalUsers = 0.0;
            percentNewLoginUsers = 0.0;
            while (currentKeys.hasMoreElements()) {
                String anotherVM = (String)currentKeys.nextElement();
                ArrayList newuserlist  =(ArrayList)currentSessions.get(anotherVM);
                ArrayList cuserlist = (ArrayList)prevSessions.get(anotherVM);
                    // For a VM absent last poll, each of its users counts as new unless
                    // prevSessionStartTime already holds the session; this check keeps one session
                    // from being counted twice.
                    if(!prevSessions.containsKey(anotherVM)) {
                            //New user logged into vm directly
                            if(newuserlist !=  null && newuserlist.size()  >  0 ) {

                                for(int y  = 0; y <  newuserlist.size(); y++){
                                    String newU = (String)newuserlist.get(y);
                                    String newUserSession = anotherVM + "~#~" + newU;
                                    if (prevSessionStartTime != null) {
                                        //check for the new login user not existing
                                        Long uentryid = (Long)prevSessionStartTime.get(newUserSession);
                                        if(uentryid != null) {
                                            continue;
                                        }
                                        noNewLogins = noNewLogins + 1;
                                        prevSessionStartTime.put(newUserSession, currTime);
                                        // The login time comes from dateInfo.egetDate, and its
                                        // first two '/' fields are swapped before it is appended
                                        // after the session key.
                                        String newsDate = dateInfo.egetDate(currTime.longValue());
                                        String dd_NewLoginsStr = newUserSession + "~#~" + swapDateAndMonth(newsDate);
                                        dd_NewLogins.add(dd_NewLoginsStr);
                                    }
                                }
                            }
                    }else {
                        //User logs into a VM where user is already logged in
                        if(newuserlist != null && cuserlist != null && newuserlist.size()  >  0 && cuserlist.size() > 0) {
                            //check for new logins
                            for(int x = 0; x < newuserlist.size(); x++) {
                                String tempUserName = (String)newuserlist.get(x);
                                String newUserSession = anotherVM + "~#~" + tempUserName;
                                // On a VM seen before, only users absent from its previous list
                                // are candidates for a new login.
                                if(!cuserlist.contains(tempUserName)) {
                                    if(prevSessionStartTime != null) {
                                        //check for the new login user not existing
                                        Long uentryid = (Long)prevSessionStartTime.get(newUserSession);
                                        if (uentryid != null) {
                                            continue;
                                        }
                                        noNewLogins = noNewLogins + 1;
                                        prevSessionStartTime.put(newUserSession, currTime);
                                        String newsDate = dateInfo.egetDate(currTime.longValue());
                                        String dd_NewLoginsStr = newUserSession + "~#~" + swapDateAndMonth(newsDate);
                                        dd_NewLogins.add(dd_NewLoginsStr);
                                    } //end prevsessionstarttime
                                } //end cuserlist contains
                            }
                        }
                    }

            } //end while currentkeys
            if (prevSessionStartTime != null) {
                // The total is every session still tracked after removals and additions, not only
                // the sessions in this poll.
                totalUsers = prevSessionStartTime.size();
            }
	    
	    if (totalUsers  > 0 ) {
		  // For example, 2 new logins with 8 tracked sessions gives 2*100/8 = 25.0.
		  percentNewLoginUsers = (noNewLogins * 100 ) / totalUsers;
	    } 
	}

        //Capture all current logins as new when there were no sessions in the last interval
        if ((firstTime == false) && (prevSessions == null || prevSessions.size() == 0) && currentSessions != null && currentSessions.size() > 0 ) {
            
	      // All four values start at zero. Each current session without a start time counts as a
	      // new login and is given this poll's time.
	      noNewLogins = 0.0;
	      totalUsers = 0.0;
	      percentDisconnectedUsers = 0.0;
	      percentNewLoginUsers = 0.0;
            Enumeration cenum = currentSessions.keys();
            while(cenum.hasMoreElements()) {
                String cVM = (String)cenum.nextElement();
                ArrayList cu = (ArrayList)currentSessions.get(cVM);
                if(cu != null && cu.size()  >  0 ) {
                    for(int p = 0; p <  cu.size(); p++) {
                        String aUser = (String)cu.get(p);
                        String userSession = cVM + "~#~" + aUser;
                        if(prevSessionStartTime != null) {
                            //check for existing user
                            Long uentryid = (Long)prevSessionStartTime.get(userSession);
                            if(uentryid  != null) {
                                continue;
                            }
                            noNewLogins = noNewLogins + 1;
                            prevSessionStartTime.put(userSession, currTime);
                            String newsDate = dateInfo.egetDate(currTime.longValue());
                            String dd_NewLoginsStr = userSession + "~#~" + swapDateAndMonth(newsDate);
                            dd_NewLogins.add(dd_NewLoginsStr);
                        }
                    }
                }
            }
	    
            if (prevSessionStartTime != null) {
                totalUsers = prevSessionStartTime.size();
            }
	    
	    if (totalUsers  > 0 ) {
		percentNewLoginUsers = (noNewLogins * 100)/ (totalUsers);

	    } 
        }  

	//Added to consider 0 users loggedin as extreme behaviour
	if ( (firstTime == false) && ( ( currentSessions  ==  null ) || ( currentSessions.size() == 0) ) ){
            // When the current poll is empty but the previous poll had users, every previous
            // session with a start time has ended.
            if ((prevSessions  != null) && (prevSessions.size() > 0 )) {
	      percentDisconnectedUsers = 0;
	      noNewLogins = 0.0;
	      totalUsers = 0.0;
	      percentNewLoginUsers = 0.0;
		    
		    
	      //when the current is having 0 and previous interval having more than zero then it is treated as already all users logged out
	      Enumeration previousKeys = prevSessions.keys();
	      while(previousKeys.hasMoreElements()) {
		  String prevVM = (String)previousKeys.nextElement();
		  ArrayList prevUserList = (ArrayList)prevSessions.get(prevVM);
                  
                  if(prevUserList != null && prevUserList.size() >  0 ) {
                          for(int k = 0; k <  prevUserList.size(); k++) {
                             String pUser = (String)prevUserList.get(k);
                             String pUserSession = prevVM + "~#~" + pUser;
                             if(prevSessionStartTime != null) {
                                 Long pstartSTime = (Long)prevSessionStartTime.get(pUserSession);
                                 if(pstartSTime != null) {
                                     long pstartTime = pstartSTime.longValue();
                                     double pTotalDuration = ((double)(tempTime - pstartTime)  / 60000); //converting to minutes
                                     if (pTotalDuration >= 0) {
                                         percentDisconnectedUsers = percentDisconnectedUsers + 1;

                                         user.add(prevVM  + "~#~" +  pUser);
                                         timeduration.add(new Double(pTotalDuration));
                                         Date dStartTime = new Date(pstartTime);
                                         String userStartTime = convertInstallDate(dStartTime);
                                         starttime.add(userStartTime);
                                     }
                                 }
                             }
                          }
                      }
		  }
		    
		    
	      // Ended sessions leave the start table, and totalUsers becomes whatever remains in it.
	      for (int d = 0;d < user.size();d++){
		  String pUsess = (String)user.get(d);
                  prevSessionStartTime.remove(pUsess);
	      }
	      if (prevSessionStartTime != null){
		totalUsers = prevSessionStartTime.size();    
	      }
	    }   
        }
            
        // When neither poll had users, all four values are zero.
        if ((firstTime == false) && (currentSessions == null || currentSessions.size() == 0) && ((prevSessions  == null || prevSessions.size() == 0))) {
            percentDisconnectedUsers = 0;
            noNewLogins = 0.0;
	    totalUsers = 0.0;
	    percentNewLoginUsers = 0.0;
        }
	// The first completed poll discards anything computed above and reports -5.0 for all four
	// values. It records every current session with this poll's time, so later polls measure
	// durations from here and do not count these users as new.
	if (firstTime) {
	    prevSessions = new Hashtable();
	    firstTime = false;
	    noNewLogins = -5.0;
	    percentNewLoginUsers = -5.0;
	    percentDisconnectedUsers = -5.0;
	    totalUsers = -5.0;
	    prevSessionStartTime = new Hashtable();
	    user = new ArrayList();
	    timeduration = new ArrayList();
	    starttime = new ArrayList();
	    dd_NewLogins = new ArrayList();             
	    
	    if (currentSessions != null && currentSessions.size() > 0) {
		Enumeration currentVMs = currentSessions.keys();
                while(currentVMs.hasMoreElements()) {
                    String cvm = (String)currentVMs.nextElement();
                    ArrayList cusers = (ArrayList)currentSessions.get(cvm);
                    if(cusers != null && cusers.size()  >  0 ) {
                        for(int u = 0; u < cusers.size(); u++) {
                            String currentUser = (String)cusers.get(u);
                            String userSession = cvm + "~#~" + currentUser;
                            prevSessionStartTime.put(userSession, currTime);
                        }
                     }
                }
            }
        }
	ArrayList loginInfo = new ArrayList();
	loginInfo.add(new Double(totalUsers));
	loginInfo.add(new Double(noNewLogins));
	loginInfo.add(new Double(percentNewLoginUsers));
	loginInfo.add(new Double(percentDisconnectedUsers));
	addNewMeasure(loginInfo);
	// The filtered current map becomes the baseline for the next call; it is null if the lookup
	// returned null.
	prevSessions = currentSessions;
    } //end computemeasures

    /**
     * Swaps the first two '/'-separated fields, so "a/b/c" becomes "b/a/c". Any fields after the
     * third are dropped, and fewer than three fields yields "-".
     */
    private String swapDateAndMonth(String dt) {
	String newDateFormat = "-";
	try {
	    StringTokenizer dtok = new StringTokenizer(dt,"/");
	    if (dtok.countTokens() >= 3) {
		String mm = dtok.nextToken();
		String dd = dtok.nextToken();
		String yy = dtok.nextToken();
		newDateFormat = dd+"/"+mm+"/"+yy;
	    }
	} catch(Exception e) {
	    System.out.println(e);
	    return "-";
	}
	return newDateFormat;
    }

}
