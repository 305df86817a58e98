/*
 * Decides whether the host named by reportingName is a worker server by running a PowerShell
 * detection script and scanning its output. Positive answers are cached in the static workerHash
 * shared by all instances. isWorker checks the cache, takes a per-name lock from syncStrings and
 * checks again before running the script. Concurrent callers for one name therefore run the script
 * one at a time.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXenAppHelper
{
	/**
	 * Only true results are stored, so a non-worker or agentless host is checked again on every
	 * call.
	 */
	public static  Hashtable workerHash 	= 	new Hashtable();
	private String reportingName	=	null;

	private boolean meAgentless = false;
	
	public CtxXenAppHelper(){}

	public CtxXenAppHelper(String reportingName, boolean mode)
	{
		this.reportingName	= reportingName;
		this.meAgentless = mode;
	}

	public boolean isWorker()
	{
		Boolean workerFlag = getWorker();
		if(workerFlag != null) return workerFlag.booleanValue();

		// Hashtable rejects null keys, so reportingName must be set; the no-argument constructor
		// leaves it null.
		String thisServType = (String) syncStrings.get(reportingName);

		if (thisServType == null)
		{
			synchronized (syncString)
			{
				thisServType = (String) syncStrings.get(reportingName);

				if (thisServType == null)
				{
					// new String gives a distinct object for each name, so the monitor below is
					// not shared with an equal interned literal. The re-check under syncString
					// keeps one lock object per name.
					thisServType = new String(reportingName);
					syncStrings.put(reportingName, thisServType);
				}
			}
		}
		
		synchronized(thisServType)
		{		
			Boolean wFlag = getWorker();
			if(wFlag != null) return wFlag.booleanValue();

			boolean isWorkerServer = false;
			String location;
			if(!meAgentless)
			{
				if(EgMainAgent.isPSSignedScriptEnabled == false)
					location = EgInstallInfo.getInstallDir() + "/lib/XenAppDetect.ps1";
				else
					location = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XenAppDetect.ps1";

				ArrayList commandOutputList	=	new ArrayList();
				commandOutputList	=	EgUtilities.createInstance().getExecOutputLinesForPSCommand(location);
				if(commandOutputList == null) return isWorkerServer;
				// Element 0 holds the script's standard output lines; a result with fewer than two
				// elements yields false.
				if(commandOutputList.size() < 2) return isWorkerServer;

				ArrayList normalOutputList = (ArrayList) commandOutputList.get(0);


				if(normalOutputList ==null || normalOutputList.size()==0) return isWorkerServer;

				int normalOutputSize 	=	normalOutputList.size();



				for(int i=0; i<normalOutputSize; i++)
				{
					String thisLine = (String) normalOutputList.get(i);
					if(thisLine == null) continue;

					thisLine = thisLine.trim();
					if(thisLine.length() == 0)	continue;

					if(thisLine.startsWith("Worker") || thisLine.indexOf("Worker") > -1)
					{
						isWorkerServer = true;
						workerHash.put(reportingName,new Boolean(isWorkerServer));
						break;
					}
				}
			}
			return isWorkerServer;
		}
	}

	private Boolean getWorker()
	{
	 	return (Boolean) workerHash.get(reportingName);
	 }

	/* For Synchronyzation section */

	private static Hashtable syncStrings = new Hashtable();
	private static String syncString = new String("sync");

}
