/*
 * Samples a per-session input-delay performance counter through a native helper and publishes the
 * readings as a shared table keyed by session number. execute refreshes resultHash at most once
 * per EgMainAgent.ctxProcsRefresh milliseconds, under a lock shared by all instances. getValue
 * hands callers a copy of the latest table. stopTest releases the native helper, and execute
 * recreates it on its next sampling run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.Hashtable;

public class EgUserSessionInputDelay
{
	private static String 		whoami			= "EgUserSessionInputDelay";
	private static final String objectName		= "User Input Delay per Session";
	private static final String[] counterNames	= {"Max Input Delay"};

	/**
	 * Each successful scan replaces this table as a whole, so readers of the static field see
	 * either the previous set or the new one, never a half-filled table.
	 */
	public static Hashtable 	resultHash		= new Hashtable();		//Holds results
	private static  long 		lastRunTime		= 0;	//Time when scan last run
	
	private EgJNIUtil 			egPerfUtil 		= null;
	
	private boolean             meAgentless		= false;
	private String              reportingName    = "";

	public EgUserSessionInputDelay(boolean flag, String reportingName){
		this.meAgentless = false;
		this.reportingName = reportingName;
	}
	
	public Hashtable getValue()
	{
		Hashtable htResult = new Hashtable();
		
		try{
			htResult = (Hashtable)resultHash.clone();
		}catch(Exception le){
			return new Hashtable();
		}
		return  htResult;
	}

	public void execute()
	{
		Hashtable diskResults = new Hashtable();
		long now = System.currentTimeMillis();
		
		// This check runs outside the lock so that most calls skip locking. It is repeated inside
		// because another thread may have finished a scan while this one waited.
		if( ( (now - lastRunTime) < EgMainAgent.ctxProcsRefresh) )
			return;

		//make sure it is OK to do this measurement now
		synchronized(whoami)
		{
			if( ( (now - lastRunTime) < EgMainAgent.ctxProcsRefresh) )
				return;

			double contextValues[][] = (double[][]) null;
			double contextValue[] = null;
			
			String thisMajVer = "";
			WindowsOsHelper osHelper = new WindowsOsHelper(this.reportingName, this.meAgentless);
			String osName = osHelper.setOs();
			// Sampling continues only when the reported OS name contains "2019" past its first
			// character. Otherwise the run time is stamped, so the check waits until the next
			// refresh.
			if (osName == null	|| osName.trim().indexOf("2019") <= 0 ) {
				lastRunTime = System.currentTimeMillis();
				return;
			}
			
			if (egPerfUtil == null)  egPerfUtil = new EgJNIUtil();
			String[] instanceList = egPerfUtil.discoverInstances(objectName);	
			if (instanceList != null && instanceList.length > 0) {
				contextValues = egPerfUtil.getCounterValue(objectName, instanceList, counterNames);	
			}
			// When there are no instances or no values, the native helper is released and
			// recreated on a later run, and the previous results stay published.
			if (contextValues == null || contextValues.length == 0) {
				stopTest();
				lastRunTime = System.currentTimeMillis();
				return;
			} 
			
			int samplePeriod = -1;
			String timeStamp = "";
			int size = instanceList.length;
			for (int i=0;i<size;i++) {
				int pos = -1;
				String key = "";
				String instanceName = instanceList[i];
				if (instanceName == null || (instanceName != null && instanceName.trim().length() == 0) ) continue;				
				key = instanceName.trim().toLowerCase();
				// Only positive numeric instance names are kept: "3" is kept, while "max", "0" or
				// "console" are skipped. Rows of contextValues are read by the same index as
				// instanceList.
				if (key.indexOf("average") > -1 || key.indexOf("max") > -1 ) continue;				
				try { pos = Integer.parseInt(key);} catch (Exception ex) { continue;}				
				if (pos > 0) {
					double value = contextValues[i][0];
					if (value < 0) continue;	//ignore negative values
					// Negative readings are dropped and the rest are divided by 1000, so 2500 is
					// stored as 2.5.
					value = value / 1000.0;
					diskResults.put(key, new Double(value) );
				}
			}
			resultHash = diskResults;
			lastRunTime = System.currentTimeMillis();
		}//end of synchronized block
	} //end of scan

	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
    		egPerfUtil = null;
    	}
	}
}
