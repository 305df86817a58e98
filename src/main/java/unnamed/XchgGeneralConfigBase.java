/*
 * Runs an AD configuration PowerShell script and splits its output into titled sections. The
 * parsed sections are stored in a static table shared by all instances under the key reportingName
 * + ":ADConfig". Instances with the same reportingName synchronize on one shared lock string. A
 * per-reportingName timestamp lets the script run at most about once per measure period, and later
 * callers within that window reuse the stored result.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgGeneralConfigBase extends GenericTest {

	/**
	 * Values are Hashtables from section title to the list of trimmed lines under it.
	 */
	public static Hashtable XchgGeneralConfigBaseHash = new Hashtable();
	/**
	 * Lock guarding creation of the per-reportingName lock strings in syncHash.
	 */
	private static  String globalSync = new String("XchgGeneralServer");

	public static Hashtable syncHash = new Hashtable();

	private String sync = new String("XchgServer");
	/**
	 * reportingName to the time in ms when the script last finished, shared across all instances.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	public XchgGeneralConfigBase(String[] args)
	{
        	super(args);
		
		// The first instance for a reportingName stores a new string; later ones fetch that same
		// object, so all of them lock on it.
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

		 // Keeps two instances for one reportingName from running the script together.
		 synchronized(sync) {
		
			long curTime = 0;
			long lastItem = 0;
			
			try {
				Long long1 = (Long)lastTimeHash.get(reportingName);
				if (long1 != null) lastItem = (long)long1;
				curTime = System.currentTimeMillis();
				// With a measurePeriod of 300000, a call 200000 ms after the last run returns, and
				// one 280000 ms after runs the script; with no stored time lastItem is 0 and the
				// script always runs.
				if (curTime-lastItem < 0.90*measurePeriod) return;
				//either the first time called or the counters have been stale
		
				executePSScript();
		
				curTime = System.currentTimeMillis();
				// Taken after the script ends, so its run time does not shorten the next interval.
				lastTimeHash.put(reportingName, new Long(curTime));
			}
			catch(Exception e) {
				String errorMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", "XchgGeneralConfigBase", errorMsg);
			}
		}
       	
	    return;
	}
	
	private void executePSScript() 
	{
		try 
		{
			ArrayList outputLinesList = null;
			EgUtilities utils = EgUtilities.createInstance();
			String psCommand = EgInstallInfo.getInstallDir() + "/lib/ADConfig.ps1"; 
			if(EgMainAgent.isPSSignedScriptEnabled)
				psCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ADConfig.ps1";
			
			// The result is used as a list whose entry 0 holds standard output lines and entry 1
			// holds error lines.
			outputLinesList = utils.getExecOutputLinesForPSCommand(psCommand);

			// Returns without touching the shared table, so any earlier parsed result stays in
			// place.
			if(outputLinesList == null || outputLinesList.size() < 2) 
			{
				return;
			}
			ArrayList outList = (ArrayList)outputLinesList.get(0);
			ArrayList errList = (ArrayList)outputLinesList.get(1);	
			if(errList != null && errList.size() > 0) 
			{
	
	    			String errMsg = errList.toString();
	
	    			logToErrorFile("ERROR","XchgGeneralConfigBase",errMsg);
			}
			
			// No output replaces the stored sections with an empty table.
			if(outList == null || outList.size() == 0) 
			{
				XchgGeneralConfigBaseHash.put(reportingName + ":ADConfig", new Hashtable());
				return;
			}
			
			//Time to PARSE. outList
		
			Hashtable parsedHash = getParsedOutput(outList);
			XchgGeneralConfigBaseHash.put(reportingName + ":ADConfig", parsedHash); 
		} 
		catch(Exception e) 
		{
	    	logToErrorFile("ERROR", "XchgGeneralConfigBase", EgInstallInfo.getStackTraceAsString(e));
		}	
		return;
	}
	
	/**
	 * A recognised title line switches the current section, and each other line is appended to
	 * that section's list. For example "AD Sites" followed by "Site1" yields AD Sites -> [Site1].
	 * Lines before the first title are dropped, and lines starting with dashes are skipped before
	 * trimming.
	 */
	private Hashtable getParsedOutput(ArrayList outList) 
		{
			Hashtable parsedHash = new Hashtable();
			try {
				String currSection = "";
				int linesCount = outList.size();
				for(int iCount = 0; iCount < linesCount ; iCount++ ) 
				{
					String currLine = (String)outList.get(iCount);
					if(currLine == null || currLine.length() == 0) 
					{
						continue;
					}
					if(currLine.startsWith("-------")) 
					{
						continue;
					}	
					currLine = currLine.trim();
					if(currLine.equalsIgnoreCase("AD Sites")) 
					{
					    currSection = "AD Sites";
					}
					else if(currLine.equalsIgnoreCase("AD SiteLinks")) 
					{						
					    currSection = "AD SiteLinks";
					} else if(currLine.equalsIgnoreCase("Viewing SPN Information")) 
					{						
					    currSection = "Viewing SPN Information";
					} else if(currLine.equalsIgnoreCase("Viewing Duplicate SPN Information")) 
					{	
					    currSection = "Viewing Duplicate SPN Information";
					}
					else {
						if(currSection == null || currSection.length() <= 0) 
						{
							continue;
						}					
						if(parsedHash.containsKey(currSection)) 
						{
							ArrayList currList = (ArrayList)parsedHash.get(currSection);
							if(currList == null || currList.size() == 0) 
							{
								currList = new ArrayList();
							}
							currList.add(currLine);
							parsedHash.put(currSection, currList);
						}
						else {
							ArrayList currList = new ArrayList();
							currList.add(currLine);
							parsedHash.put(currSection, currList);
						}							
					}
				}
				
				if(parsedHash == null) 
				{
					parsedHash = new Hashtable();
				}
			} 
			catch(Exception e) 
			{
	    			// On an exception the sections parsed so far are still returned.
	    			logToErrorFile("ERROR", "XchgGeneralConfigBase", EgInstallInfo.getStackTraceAsString(e));
			}
			return parsedHash;
		}
	
		
    /**
     * Runs one collection with the given arguments.
     */
    public static void main(String args[])
	{
		XchgGeneralConfigBase xchgGen = new XchgGeneralConfigBase(args);
		xchgGen.collectMetrics();
    } 
	
		
}// end of XchgGeneralConfigBase
