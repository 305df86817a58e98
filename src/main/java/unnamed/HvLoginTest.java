/*
 * Polls the logged-on users of guest VMs each time computeMeasures runs and compares them with the
 * previous poll. It reports four measures in order: tracked logged-in sessions, new logins, new
 * logins as a percentage of logged-in sessions, and sessions that logged out. State carried
 * between calls lives in prevSessions (the last poll's VM-to-users map) and prevSessionStartTime
 * (a start time per "vm~#~user" key). The first successful call only seeds that state and reports
 * -5 for everything. Each logout appends to the parallel user, timeduration and starttime lists,
 * and each new login appends to dd_NewLogins; HvLoginTest_DD reads these lists to build
 * per-session rows. Calls must run one after another, because every call rewrites these shared
 * fields.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class HvLoginTest extends HypervTestBase {
    /**
     * Maps each VM name to the ArrayList of user names seen in the previous poll. It is null
     * before the first poll and is replaced by the current poll's map at the end of each
     * computeMeasures.
     */
    private Hashtable prevSessions = null;
    /**
     * Maps each "vm~#~user" key to a Long start time, the testTime of the poll where that login
     * was first seen. Entries survive across polls until a logout is recorded, so the map's size
     * is the logged-in count. It is created only in the first-call block of computeMeasures.
     */
    private Hashtable prevSessionStartTime = null;
    /**
     * user, starttime and timeduration are parallel lists: index i of each describes the same
     * logged-out session (its key, its day-first start date, its minutes). HvLoginTest_DD drops
     * the whole batch if their sizes differ.
     */
    public ArrayList user=null;//added for durationn measurement
    public ArrayList starttime=null;
    public ArrayList timeduration=null;
    /**
     * Cleared only by the first computeMeasures call that gets past the null-VM-list early return.
     * Until then, no logins or logouts are computed from a baseline.
     */
    boolean firstTime = true;
	private Hashtable vm_os_hash=new Hashtable();//contains VM to OS map
	private Hashtable serverOSWithDesktopExpHash = new Hashtable();//contains VM to desktop experience flag map
	/**
	 * Each entry has the form "vm~#~user~#~date" with a day-first date, and
	 * HvLoginTest_DD.New_logins_dd splits it again on "~#~".
	 */
	public ArrayList dd_NewLogins = new ArrayList();//stores VM, user and timestamp

    public HvLoginTest (String args[]) {
        super (args);
        setMeasureCount(4);
        // Exclude_IP is handed to esx unless it is missing, empty or "none" in any letter case; in
        // those cases the exclusion list is set to null.
        String excludeIPsStr = getValueForParam("Exclude_IP");
        if (excludeIPsStr != null && excludeIPsStr.length() > 0 && ! excludeIPsStr.equalsIgnoreCase("none"))
                esx.setExcludeIps(excludeIPsStr);
        else esx.setExcludeIps(null);
        esx.fromInsideView = true;
    }

    /* For testing
     */
    public static void main (String args[]) {
        // Runs three polls ten seconds apart with an empty context. The first poll only seeds
        // state, so only the later two can show logins or logouts. Any exception silently ends the
        // loop.
        HvLoginTest hv = new HvLoginTest(args);
        try {
            for (int i = 0; i < 3; i++) {
                hv.computeMeasures(new Hashtable());
                Thread.sleep(10000);
            }
        } catch (Exception ex) {}
    }
    
	public void freeTest() {
        // Replaces the per-poll detail lists with empty ones, while prevSessions and
        // prevSessionStartTime are left untouched so session tracking continues.
        user=new ArrayList();
        timeduration=new ArrayList();
        starttime=new ArrayList();
        dd_NewLogins = new ArrayList();
	}
	
    private String convertInstallDate(Date installedOn) {
        // Produces a US-locale "MM/dd/yyyy HH:mm" string by formatting twice with one formatter
        // and switching its pattern in between. Any exception, for example from a null date, is
        // printed and "-" is returned.
        String retDate = "-";
        try {
            Locale l = Locale.US;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", l);
            StringBuffer dateBuf = new StringBuffer("");
            dateBuf.append(dateFormat.format(installedOn));
            dateFormat.applyPattern("HH:mm");
            dateBuf.append(" ");
            dateBuf.append(dateFormat.format(installedOn));
            retDate = dateBuf.toString();
       } catch (Exception e) {
            System.out.println (e);
            retDate = "-";
        }
        return retDate;
    }
    
    private String swapDateAndMonth(String dateStr) {
        // Swaps the first two "/"-separated fields, so M/D/Y becomes D/M/Y. Tokens after the third
        // are dropped, fewer than three tokens give "-", and a null input throws inside the try
        // and also yields "-".
        String retVal = "-";
        try {
            StringTokenizer stz = new StringTokenizer(dateStr, "/");
            if (stz.countTokens() >= 3) {
                String month = stz.nextToken();
                String day = stz.nextToken();
                String year = stz.nextToken();
                retVal = day + "/" + month + "/" + year;
            }
        } catch (Exception e) {
            System.out.println (e);
            retVal = "-";
        }
        return retVal;
    }

    public void computeMeasures(Hashtable context) {
        // Every measure starts at -5 and is overwritten by whichever branch below matches how the
        // previous and current polls relate.
        double loggedInSessions = -5;
        double newLogins = -5;
        double newLoginRate = -5;
        double loggedOutSessions = -5;
        // The detail lists and OS maps are rebuilt on each call, so they describe only this poll's
        // events.
        user=new ArrayList();//add for duration measurement
        timeduration=new ArrayList();
        starttime=new ArrayList();
        dd_NewLogins = new ArrayList(); // used for dynamic dashboard
		vm_os_hash=new Hashtable();
		serverOSWithDesktopExpHash=new Hashtable();
        EgDateInfo eg=new EgDateInfo();
        // currTime is in milliseconds, since durations divide differences by 60000 and it is
        // passed to new Date. testTime boxes the same value and is stored as the start time of
        // each new login.
        long currTime=eg.egetUTCDate(false);
        Long testTime = new Long(currTime);
        EsxHelper helper = EsxHelper.getEsxHelper();

        ArrayList vmgList = helper.getAllVmGuests(esx);
        // A null VM list takes an early path that reports and returns without clearing firstTime.
        if (vmgList == null) {
            // With no earlier sessions, zeros are reported and prevSessions becomes an empty map.
            // prevSessionStartTime is not created here, so the next successful poll still goes
            // through the first-call block.
            if (prevSessions == null || prevSessions.size() == 0) {
                ArrayList al = new ArrayList();
                loggedInSessions = 0;
                loggedOutSessions = 0;
                newLogins = 0;
                newLoginRate =0;
                al.add(new Double(loggedInSessions));
                al.add(new Double(newLogins));
                al.add(new Double(newLoginRate));
                al.add(new Double(loggedOutSessions));
                addNewMeasure(al);
                prevSessions = new Hashtable();
                return;
            }
            else {
                // Earlier sessions exist but no VMs came back, so every tracked session is treated
                // as logged out, and new logins and the logged-in count are reported as 0.
                loggedOutSessions = 0;
                Enumeration en = prevSessions.keys();
                String vm = "";
                while (en.hasMoreElements()) {
                    vm = (String)en.nextElement();
					
					//Check for OS while filtering out the server operating systems
					if(EgMainAgent.isReportVmWithoutUserName){
						String vmOs="";
						if(vm_os_hash!=null && vm_os_hash.containsKey(vm)){
							vmOs = (String) vm_os_hash.get(vm);
						}
						boolean rdp=false;
						if(!isDesktopOperatingSystem(vmOs)){
							//Server operating system
							Boolean rdpobj=(Boolean)serverOSWithDesktopExpHash.get(vm);
							if(rdpobj !=null){
								rdp = rdpobj.booleanValue();
							}
							//Remove the VM if Desktop experience is not enabled
							if(!rdp){//true--> Desktop experience enabled, false--> Desktop experience disabled
								continue;
							}
						}
					}
					
                    ArrayList userList = (ArrayList) prevSessions.get(vm);
                    if ((userList != null) && (userList.size() > 0)) {
                        int userCt = userList.size();
                        for (int i = 0; i < userCt; i++) {
                            String user = (String) userList.get(i);
                            String vmuser = vm + "~#~" + user;
                            if (prevSessionStartTime != null) {
                                Long vmLong = (Long) prevSessionStartTime.get(vmuser);
                                if (vmLong != null) {
                                    long temp = vmLong.longValue();
                                    // Minutes from the recorded start to now: a start 5,400,000 ms
                                    // before currTime gives 90.0. A negative value (a start later
                                    // than now) is not counted, and that key stays in
                                    // prevSessionStartTime.
                                    double duration = (double)(currTime -temp)/(double)60000;
                                    if (duration >=0) {
                                        loggedOutSessions++;
                                        // The three detail lists are appended together so their
                                        // indexes stay aligned.
                                        this.user.add(vmuser);
                                        this.timeduration.add(new Double(duration));
                                        Date d=new Date(temp);
                                        String DateinMMddWay = eg.egetDate(temp);
                                        // The start date string is reordered to day-first before
                                        // being stored.
                                        String DateWay=swapDateAndMonth(DateinMMddWay);   //we need it in ddMMWay
                                        this.starttime.add(DateWay);
                                    }
                                }
                            }
                        }
                    }
                }
                // remove all sessions that have logged out
                for (int i = 0; i < user.size(); i++) {
                    String vmuser = (String)user.get(i);
                    prevSessionStartTime.remove(vmuser);
                }
                ArrayList al = new ArrayList();
                loggedInSessions = 0;
                newLogins = 0;
                newLoginRate =0;
                al.add(new Double(loggedInSessions));
                al.add(new Double(newLogins));
                al.add(new Double(newLoginRate));
                al.add(new Double(loggedOutSessions));
                addNewMeasure(al);                
                // prevSessions is emptied, so the next poll sees no earlier sessions. Start times
                // skipped by the OS filter or with a negative duration remain in
                // prevSessionStartTime.
                prevSessions = new Hashtable();
                return;
            }
        }
		//Get the list of VM's to OS mapping
		if(EgMainAgent.isReportVmWithoutUserName && vmgList!=null && vmgList.size()>0){
			for(int i=0;i<vmgList.size();i++){
				VmGuest vmGuest=(VmGuest)vmgList.get(i);
				if(vmGuest!=null){
					String vmName=vmGuest.getVmName();
					VmGuestOsInfo osInfo=vmGuest.getOsInfo();
					String osName="";
					boolean isDesktopExExp=false;
					if(osInfo !=null){
						osName = osInfo.getOsName();
						isDesktopExExp=osInfo.getDesktopExperienceEnabled();
					}
					if(osName !=null && osName.length()>0){
						vm_os_hash.put(vmName,osName);
					}
					
					serverOSWithDesktopExpHash.put(vmName,new Boolean(isDesktopExExp));
				}
			}
		}
		
        // curSessions maps each VM name to an ArrayList of user names. The loop drops VMs whose
        // first entry is "No one is" or whose list is empty, then applies the same OS filter as
        // the null-VM path.
        Hashtable curSessions = helper.getLoggedOnUsers(vmgList, reportingName);
        if (curSessions != null && curSessions.size() > 0) {
            Enumeration en = curSessions.keys();
            String vm = "";
            while (en.hasMoreElements()) {
                vm = (String)en.nextElement();
                ArrayList users = (ArrayList) curSessions.get(vm);
                if ((users != null) && (users.size() > 0)) {
                    String f = (String)users.get(0);
                    if (f.equals("No one is")) curSessions.remove(vm);
                }
                else if (users.size() == 0) curSessions.remove(vm);
				
				//Check for OS while filtering out the server operating systems
				if(EgMainAgent.isReportVmWithoutUserName){
					String vmOs="";
					if(vm_os_hash!=null && vm_os_hash.containsKey(vm)){
						vmOs = (String) vm_os_hash.get(vm);
					}
					boolean rdp=false;
					if(!isDesktopOperatingSystem(vmOs)){
						//Server operating system
						Boolean rdpobj=(Boolean)serverOSWithDesktopExpHash.get(vm);
						if(rdpobj !=null){
							rdp = rdpobj.booleanValue();
						}
						//Remove the VM if Desktop experience is not enabled
						if(!rdp){//true--> Desktop experience enabled, false--> Desktop experience disabled
							curSessions.remove(vm);
						}
					}
				}
				
            }
        }

        // Both polls have sessions. The first pass walks previous VMs to find logouts, the second
        // walks current VMs to find new logins, and the logged-in count is the size of
        // prevSessionStartTime after both passes.
        if ((prevSessions != null) && (prevSessions.size() > 0)) {
            if ((curSessions != null) && (curSessions.size() > 0)) {
                loggedOutSessions = 0;
                Enumeration en = prevSessions.keys();
                String	vm = "";
                while (en.hasMoreElements()) {
                    vm = (String)en.nextElement();
                    ArrayList prevUser = (ArrayList) prevSessions.get(vm);
                    ArrayList curUser = (ArrayList) curSessions.get(vm);
                    // A VM missing from the current poll logs out every previous user of it that
                    // has a recorded start time.
                    if (!curSessions.containsKey(vm)) {
                        // the entire VM is logged out
                        if ((prevUser != null) && (prevUser.size() > 0)) {
                            for (int i=0; i < prevUser.size(); i++) {
                                String user = (String)prevUser.get(i);
                                String vmuser = vm + "~#~" + user;
                                if (prevSessionStartTime != null) {
                                    Long vmLong = (Long) prevSessionStartTime.get(vmuser);
                                    if (vmLong != null) {
                                        long temp = vmLong.longValue();
                                        double duration=(double)(currTime -temp)/(double)60000;
                                        if(duration >=0){
                                            loggedOutSessions++;
                                            this.user.add(vmuser);
                                            this.timeduration.add(new Double(duration));
                                            Date d=new Date(temp);
                                            String DateinMMddWay = eg.egetDate(temp);
                                            String DateWay=swapDateAndMonth(DateinMMddWay);   //we need it in ddMMWay
                                            this.starttime.add(DateWay);
                                        }// end of 'if duration is >=0'
                                    }// end of 'if vmLong is not null'
                                }// end of if prevSessionStartTime is not null
                            }// end of for
                        }
                    }
                    else { // the VM is still here, just check the user sessions
                        // A VM present in both polls logs out only previous users absent from the
                        // current list. If either list is null or empty, nothing is counted for
                        // that VM.
                        if (curUser != null && prevUser != null) {
                            if (curUser.size() > 0 && prevUser.size() > 0) {
                                for (int i = 0; i < prevUser.size(); i++) {
                                    String user = (String)prevUser.get(i);
                                    String vmuser = vm + "~#~" + user;
                                    if (curUser.contains(user) == false) {
                                        if (prevSessionStartTime != null) {
                                            Long vmLong = (Long) prevSessionStartTime.get(vmuser);
                                            if (vmLong != null) {
                                                long temp = vmLong.longValue();
                                                double duration=(double)(currTime -temp)/(double)60000;
                                                if(duration >=0){
                                                    loggedOutSessions++;
                                                    this.user.add(vmuser);
                                                    this.timeduration.add(new Double(duration));
                                                    Date d=new Date(temp);
                                                    String DateinMMddWay = eg.egetDate(temp);
                                                    String DateWay=swapDateAndMonth(DateinMMddWay);   //we need it in ddMMWay
                                                    this.starttime.add(DateWay);
                                                }// end of 'if duration is >=0'
                                            }// end of 'if vmLong is not null'
                                        }// end of if prevSessionStartTime is not null
                                    } // end of 'if currentuser does not contain Prev user'
                                }// end of for
                            }// end of if prev and current user list size >0
                        }
                    }// end of-if-else check on VM-existence
                }
                // remove all sessions that have logged out
                for (int i = 0; i < user.size(); i++) {
                    String vmuser = (String)user.get(i);
                    prevSessionStartTime.remove(vmuser);
                }
                newLogins = 0;
                loggedInSessions = 0;
                newLoginRate =0;
                en = curSessions.keys();
                while (en.hasMoreElements()) {
                        vm = (String)en.nextElement();
                        ArrayList curUser = (ArrayList) curSessions.get(vm);
                        ArrayList prevUser = (ArrayList)prevSessions.get(vm);
                        // On a VM absent from the previous poll, each user without a recorded
                        // start time is a new login. It gets testTime as its start and a
                        // "vm~#~user~#~date" entry in dd_NewLogins.
                        if (!prevSessions.containsKey(vm)) {
                                // the entire VM is new
                                if ((curUser != null) && (curUser.size() > 0)) {
                                        for (int i=0; i < curUser.size(); i++) {
                                                String user = (String)curUser.get(i);
                                                String vmuser = vm + "~#~" + user;
                                                if (prevSessionStartTime != null) {
                                                    Long vmLong = (Long) prevSessionStartTime.get(vmuser);
                                                    // A key that already has a start time is not counted
                                                    // again and keeps its original start.
                                                    if(vmLong ==null){
                                                        newLogins++;
                                                        prevSessionStartTime.put(vmuser, testTime);
                                                        String DateWay=swapDateAndMonth(eg.egetDate(testTime.longValue()));
                                                        dd_NewLogins.add(vmuser + "~#~" + DateWay);
                                                    }
                                                }
                                        }
                                }
                        }
                        else { // the VM is still here, just check the user sessions
                                if (curUser != null && prevUser != null) {
                                        if (curUser.size() > 0 && prevUser.size() > 0) {
                                                for (int i = 0; i < curUser.size(); i++) {
                                                        String user = (String)curUser.get(i);
                                                        String vmuser = vm + "~#~" + user;
                                                        // On a VM present in both polls, only users absent
                                                        // from the previous list can be new logins.
                                                        if (prevUser.contains(user) == false) {
                                                            if (prevSessionStartTime != null) {
                                                                Long vmLong = (Long) prevSessionStartTime.get(vmuser);
                                                                if(vmLong ==null){
                                                                    newLogins++;
                                                                    prevSessionStartTime.put(vmuser, testTime);
                                                                    String DateWay=swapDateAndMonth(eg.egetDate(testTime.longValue()));
                                                                    dd_NewLogins.add(vmuser + "~#~" + DateWay);
                                                                }
                                                            }
                                                        }
                                                }
                                        }
                                }
                        }
                }
                // Rate example: 2 new logins with 8 tracked sessions gives 2*100/8 = 25.0. With no
                // tracked sessions the rate stays 0.
                if (prevSessionStartTime != null) loggedInSessions = prevSessionStartTime.size();
                if (loggedInSessions > 0)
                    newLoginRate = (newLogins * 100)/loggedInSessions;
            }
        }
        // prev is null or 0, but current session is available
        if (firstTime == false && (prevSessions == null || prevSessions.size() == 0) &&
                (curSessions != null && curSessions.size() > 0)) {
            newLogins = 0;
            loggedInSessions = 0;
            loggedOutSessions = 0;
            newLoginRate = 0;
            String vm = "";
            Enumeration en = curSessions.keys();
            while (en.hasMoreElements()) {
                vm = (String)en.nextElement();
                ArrayList curUser = (ArrayList) curSessions.get(vm);
                if (curUser != null && curUser.size() > 0) {
                        for (int i=0; i < curUser.size(); i++) {
                                String user = (String)curUser.get(i);
                                String vmuser = vm + "~#~" + user;
                                if (prevSessionStartTime != null) {
                                        Long vmLong = (Long) prevSessionStartTime.get(vmuser);
                                        if(vmLong ==null){
                                                newLogins++;
                                                prevSessionStartTime.put(vmuser, testTime);
                                                String DateWay=swapDateAndMonth(eg.egetDate(testTime.longValue()));
                                                dd_NewLogins.add(vmuser + "~#~" + DateWay);
                                        }
                                }
                        }
                }
            }
            if (prevSessionStartTime != null) loggedInSessions = prevSessionStartTime.size();
            if (loggedInSessions > 0)
                newLoginRate = (newLogins * 100)/loggedInSessions;
        }
        // prev session is available, but current session is 0
        if (firstTime == false && (curSessions == null || curSessions.size() == 0) &&
                (prevSessions != null && prevSessions.size() > 0)) {
            loggedOutSessions = 0;
            newLogins = 0;
            loggedInSessions = 0;
            newLoginRate = 0;
            // log out everyone
            Enumeration en = prevSessions.keys();
            String vm = "";
            while (en.hasMoreElements()) {
                vm = (String)en.nextElement();
                ArrayList userList = (ArrayList) prevSessions.get(vm);
                for (int i = 0; i < userList.size(); i++) {
                    String user = (String)userList.get(i);
                    String vmuser = vm + "~#~" + user;
                    if (prevSessionStartTime != null) {
                        Long vmLong = (Long) prevSessionStartTime.get(vmuser);
                        if (vmLong != null) {
                            long temp = vmLong.longValue();
                            double duration = (double)(currTime -temp)/(double)60000;
                            if (duration >=0) {
                                loggedOutSessions++;
                                this.user.add(vmuser);
                                this.timeduration.add(new Double(duration));
                                Date d=new Date(temp);
                                String DateinMMddWay = eg.egetDate(temp);
                                String DateWay=swapDateAndMonth(DateinMMddWay);   //we need it in ddMMWay
                                this.starttime.add(DateWay);
                            }
                        }
                    }
                }
            }
            // remove all sessions that have logged out
            for (int i = 0; i < user.size(); i++) {
                String vmuser = (String)user.get(i);
                prevSessionStartTime.remove(vmuser);
            }
            if (prevSessionStartTime != null) loggedInSessions = prevSessionStartTime.size();
        }
        // Neither poll has sessions, so all four measures are 0.
        if (firstTime == false && (curSessions == null || curSessions.size() == 0) &&
                (prevSessions == null || prevSessions.size() == 0)) {
            // no session now
            loggedInSessions = 0;
            newLogins = 0;
            newLoginRate = 0;
            loggedOutSessions = 0;
        }
        // First successful poll, where no baseline exists. All measures are -5 and the detail
        // lists are emptied. Every current user is seeded into prevSessionStartTime with testTime
        // without being counted as a new login.
        if (firstTime) {
            prevSessions = new Hashtable();
            firstTime = false;
            newLogins = -5;
            newLoginRate = -5;
            loggedOutSessions = -5;
            loggedInSessions = -5;
            prevSessionStartTime = new Hashtable();
            //added for duration measurement
            user=new ArrayList();
            timeduration=new ArrayList();
            starttime=new ArrayList();
            dd_NewLogins = new ArrayList();
            if ((curSessions != null) && (curSessions.size() > 0)) {
                String vm = "";
                Enumeration en = curSessions.keys();
                while (en.hasMoreElements()) {
                    vm = (String)en.nextElement();
                    ArrayList curUser = (ArrayList) curSessions.get(vm);
                    if((curUser != null)&&(curUser.size()>0)){
                        for (int i=0;i<curUser.size();i++){
                            String user = (String)curUser.get(i);
                            String vmuser = vm + "~#~" + user;
                            prevSessionStartTime.put(vmuser,testTime);
                        }
                    }
                }
            }
        }
        ArrayList al = new ArrayList();
        al.add(new Double(loggedInSessions));
        al.add(new Double(newLogins));
        al.add(new Double(newLoginRate));
        al.add(new Double(loggedOutSessions));
        addNewMeasure(al);
        // The current map becomes the next call's baseline. If getLoggedOnUsers returned null,
        // prevSessions becomes null and the next call treats it as empty.
        prevSessions = curSessions;
    }
}
