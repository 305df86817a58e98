/*
 * Collects the Max Input Delay counter of the User Input Delay per Process performance object
 * through EgJNIUtil and caches it in static tables shared by all instances. execute refreshes at
 * most once per EgMainAgent.ctxProcsRefresh milliseconds: it builds four new tables and then
 * replaces the static fields with them. The getters hand out clones of whichever tables are
 * current. stopTest releases the native helper, and execute recreates it on its next refresh.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class will retrive information about maximum process input delay
* for each logged in user session and for each process instances.
* That is if there are 2 session logins and each session has 5 process
* instances running, then this class will return maximum process input
* delay for all process instances per session.
*/

public class EgUserProcessInputDelay 
{
    private static String whoami = "EgUserProcessInputDelay";
    private final static String object = "User Input Delay per Process";
    private final static String[] counters = {"Max Input Delay"};

    /**
     * Filled with process id keys, each value a table from session id to delay in seconds.
     */
    public static Hashtable sessionIdWithProcessIdHash = new Hashtable();
    public static Hashtable processNameWithProcessIdHash = new Hashtable();
    /**
     * As filled in execute, this table and processIdWithValueHash are keyed by session id.
     */
    public static Hashtable processIdWithProcessNameHash = new Hashtable();
    public static Hashtable processIdWithValueHash = new Hashtable();
    /**
     * Time of the last completed or abandoned refresh, shared across instances. Every early return
     * in execute also updates it, so a refresh that failed waits a full interval before trying
     * again.
     */
    private static long lastRunTime = 0;
    private EgJNIUtil egPerfUtil = null;
    
    private boolean meAgentless = false;
    private String reportingName = "";

    public EgUserProcessInputDelay(boolean agentless, String reportingName)
    {
      this.meAgentless = false;
      this.reportingName = reportingName;
    }

    /**
     * Returns a shallow clone: callers may add or remove keys without affecting the cache, but
     * nested tables and lists are shared. A clone failure yields an empty table.
     */
    public Hashtable getSessionIdWithProcessId() {
        try{
            return ((Hashtable)sessionIdWithProcessIdHash.clone());
        }catch(Exception e){
            return (new Hashtable());
        }
    }

    public Hashtable getProcessNameWithProcessIds() {
        try{
            return ((Hashtable)processNameWithProcessIdHash.clone());
        }catch(Exception e){
            return (new Hashtable());
        }
    }

    public Hashtable getProcessIdWithProcessName() {
        try{
            return ((Hashtable)processIdWithProcessNameHash.clone());
        }catch(Exception e){
            return (new Hashtable());
        }
    }

    public Hashtable getProcessIdWithValue() {
        try{
            return ((Hashtable)processIdWithValueHash.clone());
        }catch(Exception e){
            return (new Hashtable());
        }
    }

    public void execute() 
    {
        double[][] counterValues = null;
        String[] instances = null;
        // now is read before the lock. A thread that waited while another refreshed finds
        // lastRunTime later than now, so the difference is negative and it returns at the
        // re-check.
        long now = System.currentTimeMillis();

        if((now - lastRunTime) < EgMainAgent.ctxProcsRefresh) {
        	return;
        }
        // Locks on the string literal held in the static whoami, so refreshes from all instances
        // run one at a time.
        synchronized(whoami){
            if((now - lastRunTime) < EgMainAgent.ctxProcsRefresh) {
                return;
            }
            
            // init new hashtables
            Hashtable newSessionIdToProcessIdHash = new Hashtable();
            Hashtable newProcessIdToProcessNameHash = new Hashtable();
            Hashtable newProcessNameToProcessIdHash = new Hashtable();
            Hashtable newProcessIdToValueHash = new Hashtable();
            counterValues = null;
            String logicalName = "";

            WindowsOsHelper wosHelper = new WindowsOsHelper(reportingName, meAgentless);
            String wosName = wosHelper.setOs();
            if (wosName != null) {
            	wosName = wosName.trim();
            } else {
                lastRunTime = System.currentTimeMillis();
            	return;
            }
        	// Collection goes ahead only when "2019" occurs in the OS name at an index above 0; a
        	// name without it, or one that starts with it, ends the refresh.
        	if (wosName.indexOf("2019") <= 0) {
                lastRunTime = System.currentTimeMillis();
        		return;
        	}
        	
        	if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }
            
            
            instances = EgJNIUtil.discoverInstances(object); 
            if(instances != null && instances.length > 0) {
                counterValues = egPerfUtil.getCounterValue(object, instances, counters);
            }
            // With no instances or no values, the native helper is released and the refresh counts
            // as done.
            if (counterValues == null || counterValues.length == 0) {
            	// Stop
            	stopTest();
            	lastRunTime = System.currentTimeMillis();
            	return;    
            }
            
            String oneInstance = "";
            int start = -1;
            int end = -1;
            String processId = "";
            String userSessionId = "";
            String processName = "";
            int uSessId = -1;
            int pId = -1;
            int length = instances.length;
            double inputDelayDouble = -1;
            String inputDelayString = "";
            for (int i = 0; i < length; i++) {
            	uSessId = -1;
            	pId = -1;
            	inputDelayDouble = -1;
            	inputDelayString = "";
            	oneInstance = instances[i];
            	if (oneInstance == null || oneInstance.trim().length() == 0) {
            		continue;
            	}
            	oneInstance = oneInstance.trim().toLowerCase();
                // parse Id and name here now
                start = oneInstance.indexOf(":");
                // Names are lower-cased, then split at the first ':', '<' and '>'; 1234:2
                // <notepad.exe> gives process id 1234, session 2 and name notepad. A name missing
                // any of the three marks is skipped, as is a process id that is not a positive
                // integer or a negative session id.
                end = oneInstance.indexOf("<");
                int x = oneInstance.indexOf(">");
            	if (start >= 0 && end >= 0 && x >= 0) {
                    processId = oneInstance.substring(0, start).trim();
                    userSessionId = oneInstance.substring(start+1, end).trim();
                    processName = oneInstance.substring(end+1, x).trim();
                    int exe = processName.indexOf(".exe");
                    if (exe > -1) {
                    	processName = processName.substring(0, exe);
                    }
                    try {
                    	pId = Integer.parseInt(processId);
                    } catch (Exception e) {
                    	continue;
                    }
                    if (pId <= 0) {
                    	continue;
                    }
                    try {
                    	uSessId = Integer.parseInt(userSessionId);
                    } catch (Exception e) {
                    	continue;
                    }
                    if (uSessId < 0) {
                    	continue;
                    }
            	} else {
            		continue;
            	}
            	// Values are read by position, so counterValues[i] must belong to instances[i].
            	// Negative values are skipped, and a raw value of 2500 is stored as 2.5.
            	inputDelayDouble = counterValues[i][0];
            	if (inputDelayDouble < 0) {
            		continue;
            	}
            	// convert to seconds
            	inputDelayDouble = inputDelayDouble / (double) 1000;
   
            	// Cache session->processId
            	Hashtable tempHash = (Hashtable) newSessionIdToProcessIdHash.get(processId);
            	// A process id seen again adds its session to the existing inner table.
            	if (tempHash == null) {
            		tempHash = new Hashtable();
            	}
            	tempHash.put(userSessionId, new Double(inputDelayDouble));
            	newSessionIdToProcessIdHash.put(processId, tempHash);
            	// Cache processName->pid
                ArrayList tempList = (ArrayList) newProcessNameToProcessIdHash.get(processName);
                if (tempList == null) {
                	tempList = new ArrayList();
                }
                // Session ids are appended per process name without removing duplicates, so two
                // notepad instances in session 2 list 2 twice.
                tempList.add(userSessionId);
                newProcessNameToProcessIdHash.put(processName, tempList);
                // Cache processId->processName
                newProcessIdToProcessNameHash.put(userSessionId, processName);
                
                // Cache processId->inputDelays
                newProcessIdToValueHash.put(userSessionId, new Double(inputDelayDouble));
            }
            // The name and value tables are keyed by session id, so when one session runs several
            // processes, the last instance read replaces the earlier name and delay. Each static
            // table is replaced whole after the loop, so a getter never clones a partly built one.
            sessionIdWithProcessIdHash = newSessionIdToProcessIdHash;
            processNameWithProcessIdHash = newProcessNameToProcessIdHash;
            processIdWithProcessNameHash = newProcessIdToProcessNameHash;
            processIdWithValueHash = newProcessIdToValueHash;
            lastRunTime = System.currentTimeMillis();
        }
    }
    
    // Realease Resources
    public void stopTest() {
        // Leaves egPerfUtil null so the next refresh builds a new EgJNIUtil.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }
    
}
