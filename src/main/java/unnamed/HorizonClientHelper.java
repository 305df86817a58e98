/*
 * Runs a VBScript through cscript from the install directory and publishes its first output entry
 * under "HorizonClientDetails" in the static measureHashTable. Runs are throttled for each
 * reportingName. Instances that share a name share one lock string from syncHash and one last-run
 * time in lastTimeHash. So only one of them runs the script in each period, and the others return
 * without running it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HorizonClientHelper
{
    /**
     * Guards the first creation of the lock and time entries for a reportingName.
     */
    private static String globalSync = new String("Horizon");
    public String sync = new String("Hrzn");
    public static Hashtable syncHash = new Hashtable();
    private static Hashtable lastTimeHash = new Hashtable();
    public static Hashtable measureHashTable = new Hashtable();
    private long lastTime = 0;
    private boolean isDebugOn = true;
    String reportingName = "";
    long measurePeriod = 0;
    String cmd = "cscript.exe " + EgInstallInfo.getInstallDir() +
    				"/lib/HorizonClientDetails.vbs //Nologo";

	EgUtilities util = EgUtilities.createInstance();
    public HorizonClientHelper(String reportingName, long measurePeriod)
    {
        this.reportingName = reportingName;
        this.measurePeriod = measurePeriod;

        synchronized (globalSync)
        {
            if (((String) (syncHash.get(this.reportingName))) == null)
            {
                // new String yields a distinct object, so this lock never coincides with an
                // interned literal of the same text.
                String newSync = new String(this.reportingName);
                syncHash.put(this.reportingName, newSync);
                // A last-run time of zero makes the first executeVBScript() call for this name run
                // the script.
                lastTimeHash.put(this.reportingName, new Long(lastTime));
            }

            sync = ((String) (syncHash.get(this.reportingName)));
        }
    }

    private void fillObjects()
    {
        // Publishes this instance's last-run time so other instances with the same name see it.
        lastTimeHash.put(reportingName, new Long(lastTime));        
    }

    private void getObjects()
    {
        Long lastTimeObj = null;
        // Loads the shared last-run time before the throttle check; with no stored entry, the
        // instance's own value is kept.
        lastTimeObj = (Long) (lastTimeHash.get(reportingName));

        if (lastTimeObj != null)
        {
            lastTime = lastTimeObj.longValue();
        }
        sync = ((String) (syncHash.get(reportingName)));
    }
    
    public void executeVBScript()
    {
        synchronized (sync)
        {
            try
            {
                getObjects();
                long currTime = System.currentTimeMillis();
                // With measurePeriod 300000, the script runs only if at least 270000 ms have
                // passed since the last recorded run.
                if (currTime - lastTime >= (long) (0.9 * measurePeriod))
                {
                	
	                if( isDebugOn )
	                {
                		System.err.println("["+reportingName+"] "+
                		"[HorizonClientHelper] ExecuteCmd start time ->"
                		+ new Date());
	                }
	                
					ArrayList cmdOutList = null;
	                cmdOutList = util.getExecOutputLines(cmd);
	
	                if(isDebugOn) System.out.println("[HorizonClientHelper] cmdOutList : " + cmdOutList);
			
		              // Too little output: skip this cycle without storing anything
	      	        if(cmdOutList == null || cmdOutList.size()< 2){
	      	        	return;
	      	        }
	
	                // The first entry holds the client detail rows
	                ArrayList allRows   = (ArrayList)cmdOutList.get(0);
	                // A null first entry is published as an empty list.
	                if(allRows == null){
	                	allRows=new ArrayList();
	                }
	                measureHashTable.put("HorizonClientDetails",allRows);

		            if (isDebugOn)
		            {
		                System.err.println("[" + reportingName +
		                "] [HorizonClientHelper] ExecuteCmd end time ->" + new Date()); 
		            }
		            
	                // The time is recorded only after a successful store. A short output or an
	                // exception leaves it unchanged, so the next call tries again.
	                lastTime = currTime;
	                fillObjects();
		        }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
