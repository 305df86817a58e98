/*
 * Gathers nine SQL Server engine measures per run through an MsSqlDbStats connection to the master
 * database. The constructor reads and normalizes the credentials, domain, SSL, NTLMv2 and timeout
 * parameters. On the first run, computeMeasures opens a short-lived connection to read the
 * processor count, then builds the MsSqlDbStats used from then on. Each run reconnects, gets
 * statistics through either executeSpMonitor or executeQueryMonitor, and records them; when that
 * call fails, all nine values are filled with a placeholder. Any exception discards the stats
 * object and sets isFirstTime, so the next run starts over, processor lookup included.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * This test monitors the MsSql engine.
 */
public class MsSqlEngineTest extends GenericTest {
	private String user;
	private String passwd;
	private String useProcedure;
	private String instance = null;
	private String domain = "none";
	private String ssl = "false";
	private boolean procedurevalue = false;	
	private static final int i_measureCount = 9;
	/**
	 * Placeholder used when collection fails after the first run: -1, or -5 when the test is
	 * passive. A failure on the first run always uses -5.
	 */
	private int defValue = -1;
	private int count = 0;
	private boolean isNTLMv2 = false;
	private boolean debugFlag = false;
	private int numberOfProcessors;
	MsSqlDbStats sp = null;
	/**
	 * Set to false only after a fully successful run and back to true by any exception, so the
	 * processor-count lookup repeats until one run succeeds.
	 */
	private boolean isFirstTime = true; 
	private int timeoutSecs = 120;   	
	
    public MsSqlEngineTest(String[] args) {
        super(args);
		setMeasureCount(i_measureCount);
		user = getValueForParam("user");        
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		useProcedure = getValueForParam("use_sp_monitor");
		
		// A missing use_sp_monitor parameter counts as true, so the stored-procedure path is the
		// default.
		if (useProcedure == null || useProcedure.equalsIgnoreCase("true") || useProcedure.equalsIgnoreCase("yes"))
			procedurevalue = true;
        ssl = getValueForParam("ssl");
        if (domain == null) 
    		domain	= "none";			
        String ntlm = getValueForParam("isntlmv2");
		if (ntlm != null && (ntlm.trim().equalsIgnoreCase("true") || ntlm.trim().equalsIgnoreCase("yes") || ntlm.trim().equalsIgnoreCase("y")))
		{
			isNTLMv2 = true;
		}
		else
		{
			isNTLMv2 = false;
		}           
        // Only "y" and "yes" are rewritten to "true". Any other value, including null, is passed
        // on unchanged.
        if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
        	ssl = "true";
        if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
        	passwd = "";
        String timeout = getValueForParam("timeout(seconds)");   				
        // A timeout that does not parse as an integer, such as "2m", also falls back to 120
        // seconds.
        if (timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none"))
        	timeout = "120";
        try {
        	timeoutSecs = Integer.parseInt(timeout);
        } catch (Exception e) {
        	timeoutSecs = 120;
        } 
        
		if (isPassive)
			defValue = -5;	

		isNewDynamicInfoTest = true;
    }

   
    @Override
    public void computeMeasures(Hashtable data) {
		String cpuCountQry = "";
        try {
            if (isFirstTime) {
				sp = new MsSqlDbStats(this.targetHost, this.portNo, "master", user, passwd, domain, instance,ssl, debugFlag, isNTLMv2, timeoutSecs);				
				try {				
					sp.setConnection(timeoutSecs);
					cpuCountQry = "select cpu_count from sys.dm_os_sys_info";
		    		System.out.println("MsSqlEngineTest cpuCountQry:::"+cpuCountQry);		    		
					ArrayList cpuCount = null;
					// A null result counts as one processor. An empty list leaves val as "", and
					// its parse failure also gives one. If the query itself throws,
					// numberOfProcessors keeps its earlier value, which is 0 before any successful
					// parse.
					cpuCount = sp.executeQuery(cpuCountQry, ";", -1);
					if (cpuCount == null) {
						numberOfProcessors = 1;
					} else {
						String val = "";
						if (cpuCount != null && cpuCount.size() > 0) {
							val = (String)cpuCount.get(0);
			    			System.out.println(entity + "  Total cpu::" + val);
						}
						try {
							numberOfProcessors = Integer.parseInt(val);
						} catch (Exception e1) {				
							numberOfProcessors = 1;
						}
					}					
				} 
				catch (Exception e) {
					// Both this handler and the finally block leave sp null, so the rebuild that
					// follows still runs after a failed lookup.
					sp.close();
					sp = null;
					isFirstTime = true;    
				}
				finally {
					if (sp != null)
						sp.close();
					sp = null;
				}
				// This instance, built with the processor count, is the one reused on later runs.
				sp = new MsSqlDbStats(this.targetHost, this.portNo, "master", user, passwd, domain, instance,ssl, debugFlag, isNTLMv2, numberOfProcessors, timeoutSecs);				
            }	 
	    	System.out.println("MsSqlEngineTest numberOfProcessors:::"+numberOfProcessors);						
			sp.setConnection(timeoutSecs);
            ArrayList alStats = null;
			if (procedurevalue) {
				// When the call fails, all nine values become a placeholder: -5 on the first run,
				// and defValue after that.
				if (sp.executeSpMonitor()) {
					alStats = sp.getSpMonitorStats();
				} else {
					alStats = new ArrayList(MsSqlEngineTest.i_measureCount);
					if (isFirstTime) {
						for (int j=0; j<MsSqlEngineTest.i_measureCount ; j++)
							alStats.add(new Double(-5));    
					} else {
						for (int j=0; j<MsSqlEngineTest.i_measureCount ; j++)
							alStats.add(new Double(defValue));    
					}
				}
			} else {
				if (sp.executeQueryMonitor(count, this.reportingName)) {
					alStats = sp.getSpMonitorStats();
				} else {
					alStats = new ArrayList(MsSqlEngineTest.i_measureCount);
					if (isFirstTime) {
						for (int j=0; j<MsSqlEngineTest.i_measureCount ; j++)
							alStats.add(new Double(-5));    
					} else {
						for (int j=0; j<MsSqlEngineTest.i_measureCount ; j++)
							alStats.add(new Double(defValue));    
					}
					// Once set to 1, count is passed to every later executeQueryMonitor call,
					// since nothing here resets it.
					count = 1;
				}
			}
			sp.close();
			addNewMeasure(alStats);

			// Reached only when nothing above threw.
			isFirstTime = false;
        } 
		catch (Exception e) {
			logToErrorFile("Error :",entity+" computeMeasures targetHost :"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" Instance : "+instance,e.toString());
			
			if (sp != null)
				sp.close();
			// Dropping sp after an error; isFirstTime is reset so the next run rebuilds it.
			sp = null;
			isFirstTime = true;
		}
		finally {
			// After a successful run sp is still set, so it is closed here too but kept for the
			// next run, which reconnects with setConnection.
			if (sp != null)
				sp.close();
		}
    }

    public static void main(String[] args) {
        MsSqlEngineTest test = new MsSqlEngineTest(args);
        Hashtable ht=new Hashtable();
        test.computeMeasures(ht);
    }
}
