/*
 * Runs the hub transport PowerShell script and splits its output into five named sections. The
 * result is stored in a static table shared by all instances under reportingName. Subclasses call
 * collectMetrics and then read their own section from that table. Instances with one reportingName
 * lock on a shared string, and a per-reportingName timestamp limits the script to about one run
 * per measure period.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgHubTransConfigBase extends GenericTest {

	/**
	 * reportingName to a Hashtable of section name to the list of trimmed lines in that section.
	 */
	public static Hashtable XchgHubTransConfigBaseHash = new Hashtable();

	/**
	 * Lock guarding creation of the per-reportingName lock strings in syncHash.
	 */
	private static String globalSync = new String("XchgHubServer");
	public static Hashtable syncHash = new Hashtable();
	private String sync = new String("HubTrans");

	/**
	 * reportingName to the time in ms when the script last finished, shared by all subclasses.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
			
	public XchgHubTransConfigBase(String args[])
	{
		super(args);
				
		// The first instance for a reportingName stores a new string and later ones reuse it, so
		// all instances for that name lock on the same object.
		synchronized(globalSync) {
			if (((String)syncHash.get(reportingName)==null) )
			{
				String s = new String(reportingName);
				syncHash.put(reportingName, s);
			}
			sync = (String)syncHash.get(reportingName);
		}
		
	}
		
    public void collectMetrics()
	{

 		 // Only one instance per reportingName runs or checks the script at a time.
 		 synchronized(sync) {
		
			long curTime = 0;
			long lastItem = 0;
			
			try {
				Long long1 = (Long)lastTimeHash.get(reportingName);
				if (long1 != null) lastItem = (long)long1;
				curTime = System.currentTimeMillis();
				// With measurePeriod 600000, a rerun needs 540000 ms since the last one; with no
				// stored time lastItem is 0, so the first call always runs.
				if (curTime-lastItem < 0.90*measurePeriod) return;
				//either the first time called or the counters have been stale
		
				executePSScript();
		
				// Stamped after the script ends, so script duration does not count toward the next
				// interval.
				curTime = System.currentTimeMillis();
				lastTimeHash.put(reportingName, new Long(curTime));
			}
			catch(Exception e) {
				String errorMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", "XchgHubTransConfigBase", errorMsg);
			}
		}
       	
	    return;
	}
	private void executePSScript() 
		{
			ArrayList outList = null;
			ArrayList outputLinesList = null;

			try {
			
					EgUtilities utils = EgUtilities.createInstance();
						String psCommand = EgInstallInfo.getInstallDir() + "/lib/HUBInformation.ps1";
						if(EgMainAgent.isPSSignedScriptEnabled)
						psCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/HUBInformation.ps1";
						outputLinesList = utils.getExecOutputLinesForPSCommand(psCommand);

						// The result is used as a list whose entry 0 holds standard output and
						// entry 1 holds error lines; with fewer than two entries outList stays
						// null and the empty table below is stored.
						if(outputLinesList != null && outputLinesList.size() >= 2) 
						{
	
							outList = (ArrayList)outputLinesList.get(0);
	
							ArrayList errList = (ArrayList)outputLinesList.get(1);
	
							if(errList != null && errList.size() > 0) 
							{
            						String errMsg = errList.toString();
			            			logToErrorFile("ERROR", "XchgHubTransConfigBase", errMsg);
							}
						}
							
						// No output replaces any earlier sections for this reportingName with an
						// empty table.
						if(outList == null || outList.size() == 0) 
						{
							XchgHubTransConfigBaseHash.put(reportingName, new Hashtable());
							return;
						}
	
					
		   		String currSection = "";
	
					int linesCount = outList.size();
					Hashtable hubHash = new Hashtable();
					for(int iCount = 0; iCount < linesCount ; iCount++ ) 
					{
						String currLine = (String)outList.get(iCount);
						if(currLine == null || currLine.length() == 0) 
						{
							continue;
						}
						// Dash lines are skipped before trimming, so only unindented ones are
						// dropped.
						if(currLine.startsWith("-------")) 
						{
							continue;
						}
						currLine = currLine.trim();
						// Maps each full title line to the shorter section key the subclasses look
						// up, for example "HUB Transport - SEND Connectors settings" becomes "SEND
						// Connectors settings".
						if(currLine.equalsIgnoreCase("Hub Transport Server Rollup Details")) 
						{
							currSection = "Server Rollup Details";
						}
						else if(currLine.equalsIgnoreCase("HUB Transport - Transport Queue Status")) 
						{						
							currSection = "Transport Queue Status";
						} else if(currLine.equalsIgnoreCase("HUB Transport - Transport Config")) 
						{						
							currSection = "Transport Config";
						} else if(currLine.equalsIgnoreCase("HUB Transport - SEND Connectors settings")) 
						{	
							currSection = "SEND Connectors settings";
						} else if(currLine.equalsIgnoreCase("HUB Transport - RECEIVE Connectors settings")) 
						{							
							currSection = "RECEIVE Connectors settings";
						}
						else {
							// Lines before the first recognised title belong to no section and are
							// dropped.
							if(currSection == null || currSection.length() <= 0 ) 
							{
								continue;
							}
							if(hubHash.containsKey(currSection)) 
							{
								ArrayList currAL = (ArrayList)hubHash.get(currSection);

								if(currAL == null || currAL.size() == 0) 
								{
									currAL = new ArrayList();
								}
								currAL.add(currLine);
								hubHash.put(currSection, currAL);
							
							}
							else {
								ArrayList currAL = new ArrayList();
								currAL.add(currLine);
								hubHash.put(currSection, currAL);
							}							
						}
					}

					if(hubHash == null ) 
					{
						hubHash = new Hashtable();
					}
					// Replaces the whole table for this reportingName, so sections missing from
					// this run disappear.
					XchgHubTransConfigBaseHash.put(reportingName, hubHash); 
			} 
			catch(Exception e) 
			{
					// The table stored earlier stays in place, and since the exception is caught
					// here collectMetrics still records the run time.
					logToErrorFile("ERROR", "XchgHubTransConfigBase", EgInstallInfo.getStackTraceAsString(e));
			}	
					return;
				}

	    /**
	     * Runs one collection with the given arguments.
	     */
	    public static void main(String args[])
			{
				XchgHubTransConfigBase XchgHubTrans = new XchgHubTransConfigBase(args);
				XchgHubTrans.collectMetrics();
    		} 
		
}// end of XchgHubTransConfigBase
