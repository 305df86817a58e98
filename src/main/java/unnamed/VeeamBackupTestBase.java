/*
 * Runs a job-status script at most once per measure period for each reportingName. It publishes
 * the parsed result in the static VeeamBackupTestBaseHash under
 * "<reportingName>:VJobStatusDetails", where subclasses read it. Instances with the same
 * reportingName share one lock object from syncHash and one last-run time in lastTimeHash, so
 * concurrent tests for the same target reuse a single run. collectMetrics decides whether to run,
 * executePSScript runs the script and stores the table, and getParsedOutput with myTokenizer turns
 * each output line into a field table keyed by job name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VeeamBackupTestBase extends GenericTest {

	/**
	 * Shared by all instances and subclasses; each key's table is replaced whole, never merged.
	 */
	public static Hashtable VeeamBackupTestBaseHash = new Hashtable();
	private static String globalSync = new String("VeeamBackup");
	public static Hashtable syncHash = new Hashtable();
	private String sync = new String("Veeam");
	private static Hashtable lastTimeHash = new Hashtable();
	public VeeamBackupTestBase(String[] args) {
		super(args);
		// globalSync makes the check-then-put atomic, so two constructors for one reportingName
		// end up holding the same lock object; new String gives a distinct object rather than a
		// shared literal.
		synchronized(globalSync)
		{
			if(syncHash.get(reportingName) == null)
			{
				String sunc1 = new String(reportingName);
				syncHash.put(reportingName,sunc1);
			}
			sync = (String)syncHash.get(reportingName);
		}
	}

	public void collectMetrics() {
		long lastTime = 0;
		synchronized(sync) {
			try{
			Long tmpLong = (Long)lastTimeHash.get(reportingName);
			if(tmpLong != null) {
				lastTime = tmpLong;
			}
			// The first call always runs because lastTime is 0. Example: with measurePeriod
			// 300000, a call within 270000 ms of the last run returns and leaves the stored table
			// untouched.
			if(System.currentTimeMillis() - lastTime < .9 * measurePeriod) {
				return;
			} else {
				executePSScript();
				lastTime = System.currentTimeMillis();
				// Recorded after the script finishes, so the skip window counts from completion.
				lastTimeHash.put(reportingName, new Long(lastTime));
			}
		}catch(Exception ae){
			logToErrorFile("ERROR", "VeeamBackupTestBase", EgInstallInfo.getStackTraceAsString(ae));
		}
	}
	}
	
	private void executePSScript() {
		ArrayList argOutput = null;
		try
		{
		    EgUtilities egutil = EgUtilities.createInstance();
		    String psScript = "";
		    ArrayList mainlist = null;
		    psScript = EgInstallInfo.getInstallDir()+"/lib/VJobStatusDetails.ps1";
		    // Uses the signed copy of the script when that agent flag is set.
		    if(EgMainAgent.isPSSignedScriptEnabled) {
		    	psScript  = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/VJobStatusDetails.ps1";
		    }
		    mainlist = egutil.getExecOutputLinesForPSCommand(psScript); 
			/*
			 * Error and Output are stored in a ArrayList.
			 */
			if(( mainlist != null) && ( mainlist.size() >= 2)) {
				argOutput = (ArrayList) mainlist.get(0);
				ArrayList errOutput = (ArrayList) mainlist.get(1);
				if(( errOutput != null ) && ( errOutput.size() > 0 )) {
					String tmpErr = errOutput.toString();
					logToErrorFile("ERROR", "VeeamBackupTestBase", tmpErr);
				}
			}
			
			// With no output the stored table is replaced by an empty one, so readers see no jobs
			// rather than the previous run's jobs.
			if((argOutput == null) || ( argOutput.size() == 0 ))
			{
				//No records
				Hashtable tmpLoc = new Hashtable();
				VeeamBackupTestBaseHash.put(reportingName + ":VJobStatusDetails" , tmpLoc);
				errorMsg = "No outputs available while executing the powershell script "+ psScript;
				logToErrorFile("ERROR", "VeeamBackupTestBase", errorMsg);
				return;
			}
			
			
			Hashtable tHash = getParsedOutput(argOutput);
			// An empty parse result leaves the previous table in place.
			if(( tHash != null ) && ( tHash.size() > 0 ))
			{
				VeeamBackupTestBaseHash.put(reportingName + ":VJobStatusDetails", tHash);
			}
		}catch(Exception ae){
			logToErrorFile("ERROR", "VeeamBackupTestBase", EgInstallInfo.getStackTraceAsString(ae));
		}
		return;
	}


	/**
	 * Parses lines of the form jobName=field#~#field#~#... into a table
	 * keyed by job name, each value a table of the job's fields.
	 * @param aList Array List
	 * @return Hash table
	 */
	private Hashtable getParsedOutput(ArrayList aList)
	{
		
		Hashtable tmpLoc = new Hashtable();
		
		try{
			int listLen = aList.size();
			for(int i=0;i<listLen;i++)
			{
				String tmpStr = (String)aList.get(i);
				if(( tmpStr == null ) || ( tmpStr.length() == 0 ))
				{
					continue;
				}
				tmpStr = tmpStr.trim();
				
				String jobName = "";
				String allData = "";
				
				String backupType = "";
				String backupStatus = "";
				String backupSize = "";
				String backupStart = "";
				String backupFinish = "";
				String backupDuration = "";
				String backupAge = "";
				String backupNextRun = "";
				String backupMessage = "";
				Hashtable dataHash = new Hashtable();
				
				// Only the first two "="-separated tokens are used: "Daily=a=b" gives allData "a".
				StringTokenizer st2 = new StringTokenizer(tmpStr,"=");
				int nI = st2.countTokens();
				if(nI >= 2)
				{
					jobName = st2.nextToken();
					allData = st2.nextToken();
				}
				if(( jobName == null ) || ( jobName.trim().length() == 0 ) || ( allData == null ) || ( allData.trim().length() == 0 ))
				{
					continue;
				}
				jobName = jobName.trim();
				allData = allData.trim();
				
				//Get all data
				ArrayList allDataList = myTokenizer(allData,"#~#");
				//Type, Status, Size, Start, Finish, Duration, Age, NextRun, Message
				if(allDataList.size() >= 9)
				{
					backupType =  (String)allDataList.get(0);
					if((backupType != null) && (backupType.trim().length() > 0))
					{
						backupType = backupType.trim();
					}
					else
					{
						backupType = "";
					}
					backupStatus =  (String)allDataList.get(1);
					if((backupStatus != null) && (backupStatus.trim().length() > 0))
					{
						backupStatus = backupStatus.trim();
					}
					else
					{
						backupStatus = "";
					}
					backupSize =  (String)allDataList.get(2);
					if((backupSize != null) && (backupSize.trim().length() > 0))
					{
						backupSize = backupSize.trim();
					}
					else
					{
						backupSize = "";
					}
					
					backupStart =  (String)allDataList.get(3);
					if((backupStart != null) && (backupStart.trim().length() > 0))
					{
						backupStart = backupStart.trim();
					}
					else
					{
						backupStart = "";
					}
					
					backupFinish =  (String)allDataList.get(4);
					if((backupFinish != null) && (backupFinish.trim().length() > 0))
					{
						backupFinish = backupFinish.trim();
					}
					else
					{
						backupFinish = "";
					}
					
					backupDuration =  (String)allDataList.get(5);
					if((backupDuration != null) && (backupDuration.trim().length() > 0))
					{
						backupDuration = backupDuration.trim();
					}
					else
					{
						backupDuration = "";
					}
					
					backupAge =  (String)allDataList.get(6);
					if((backupAge != null) && (backupAge.trim().length() > 0))
					{
						backupAge = backupAge.trim();
					}
					else
					{
						backupAge = "";
					}
					
					backupNextRun =  (String)allDataList.get(7);
					if((backupNextRun != null) && (backupNextRun.trim().length() > 0))
					{
						backupNextRun = backupNextRun.trim();
					}
					else
					{
						backupNextRun = "";
					}
					
					backupMessage =  (String)allDataList.get(8);
					if((backupMessage != null) && (backupMessage.trim().length() > 0))
					{
						backupMessage = backupMessage.trim();
					}
					else
					{
						backupMessage = "";
					}
				}
				
					dataHash.put("Type", backupType);
					dataHash.put("Status", backupStatus);
					dataHash.put("Size"  , backupSize);
					dataHash.put("Start", backupStart);
					dataHash.put("Finish"  , backupFinish);
					dataHash.put("Duration", backupDuration);
					dataHash.put("Age", backupAge);
					dataHash.put("NextRun", backupNextRun);
					dataHash.put("Message", backupMessage);
					// If a job name repeats, the first line's fields win.
					if(!tmpLoc.containsKey(jobName))
					{
						tmpLoc.put(jobName,dataHash);
					}
				dataHash = new Hashtable();
			}
		}catch(Exception ae){
			logToErrorFile("ERROR", "VeeamBackupTestBase", EgInstallInfo.getStackTraceAsString(ae));
		}
		return tmpLoc;
	}

	/**
	 * Splits on the whole delimiter string, which StringTokenizer cannot do, trims each piece and
	 * keeps empty pieces. For example, "a #~##~# b" gives ["a", "", "b"]. Null or empty input
	 * yields an empty list; otherwise at least one token is returned.
	 */
	private static ArrayList myTokenizer(String strValue, String delim) {
        if ((strValue == null) || (strValue.length() == 0))
            return new ArrayList();
        ArrayList tok = new ArrayList();
        int startLoc = 0;
        int loc = strValue.indexOf(delim);
        String token = null;
        while (loc >= 0) {
            token = strValue.substring(startLoc, loc).trim();
            tok.add(token);
            startLoc = loc + delim.length();
            loc = strValue.indexOf(delim, startLoc);
        }
        token = strValue.substring(startLoc).trim();
        tok.add(token);
        return tok;
    }
	
	/**
	 * Runs one collection, which stores the parsed table in the shared hash.
	 */
	public static void main(String[] args) {
		VeeamBackupTestBase vbt = new VeeamBackupTestBase(args);
		vbt.collectMetrics();	
	}
}
