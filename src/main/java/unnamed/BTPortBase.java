/*
 * Runs a PowerShell script that lists BizTalk ports and stores the send and receive lines in the
 * static outputHash under keys built from reportingName, where subclasses read them. Tests with
 * the same reportingName share one lock string and one last-run time. As a result, collectMetrics
 * runs the script no more than once per 90% of measurePeriod for each reportingName. The
 * constructor seeds that last-run time, and getLastExectionTime later unboxes it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public  class  BTPortBase extends GenericTest 
{
	/**
	 * Local copy of this reportingName's shared last-run time, loaded inside the lock.
	 */
	private long lastTime=0;
	/**
	 * Class-wide lock guarding the first registration of a reportingName in the static tables.
	 */
	private static String sync = new String("gk");
	private boolean isCollectDataStatus = false;
	public String lockstr = new String("Biz");
	/**
	 * Maps each reportingName to the single String object that its tests lock on. Two Strings made
	 * with new String are distinct monitors, so the shared one must come from this table.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	public static Hashtable outputHash = new Hashtable();

	public BTPortBase(String args[]) 
	{
		super(args);

		synchronized (sync)
		{
			// Check-then-put under sync, so each reportingName gets only one lock String even when
			// tests are constructed at the same time.
			String serverEntityStr = (String) syncStringHash.get(reportingName);
        	if (serverEntityStr == null)
        	{
				serverEntityStr = new String(reportingName);
            	syncStringHash.put(reportingName, serverEntityStr);
				// Seeding 0 makes the first collectMetrics for this name run the script, since the
				// elapsed time then equals the whole clock value.
				lastTimeHash.put(reportingName, new Long(0));
        	}
			lockstr = (String) syncStringHash.get(reportingName);
		}	
	}

	public void collectMetrics()
	{
		synchronized (lockstr)
		{
			getLastExectionTime();
			long curTime = System.currentTimeMillis();
			// measurePeriod is compared against a millisecond difference. With 300000, the script
			// runs once at least 270000 ms have passed, which lets a slightly early call still
			// collect.
			double tmpMin = measurePeriod;
		
			if( (curTime - lastTime) >= tmpMin*0.90 )
			{
				isCollectDataStatus = true;
				lastTime = curTime;
				// Stored before the script runs. Other tests with the same reportingName that were
				// waiting on the lock then see the new time and skip.
				setLastExectionTime();
			}
			else
				isCollectDataStatus = false;
			if ( isCollectDataStatus )
			{
				executePSScript();
				lastTime = System.currentTimeMillis();
			}
		}
	}

	private void setLastExectionTime()
    {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    private void getLastExectionTime()
    {
        lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
    }


	public void executePSScript()
	{
		ArrayList outList = new ArrayList();
		try 
		{
			String psCommand = EgInstallInfo.getInstallDir() + "/lib/BTSPorts.ps1";
			if ( EgMainAgent.isPSSignedScriptEnabled )
				psCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/BTSPorts.ps1";
			final EgUtilities eg = EgUtilities.createInstance();
			ArrayList runTimeExecOutputs = null;
			ArrayList errorLines = null;
			runTimeExecOutputs = eg.getExecOutputLinesForPSCommand(psCommand);
			// Element 0 is read as output lines and element 1 as error lines. When there are fewer
			// than two elements, outList stays empty and the stored lists are cleared.
			if (runTimeExecOutputs != null && runTimeExecOutputs.size() > 1)
			{
				errorLines = (ArrayList) runTimeExecOutputs.get(1);
				if (errorLines != null && errorLines.size()>0)
				{
					String error = errorLines.toString();
					logToErrorFile("ERROR", "BTPortBase","Could not execute powershell command. Please ensure that BizTalk Powershell SDK is installed.");
					logToErrorFile("ERROR", "BTPortBase", error);
				}
				if (runTimeExecOutputs != null && runTimeExecOutputs.size() > 0)
				{
					outList = (ArrayList) runTimeExecOutputs.get(0);
				}
			}
			// There are no values to process, so clear the stored port lists
    		if (outList==null || outList.size()==0)
    		{
				System.out.println("[BTPortBase] outList is NULL !!");
				clearObjects();
				return;
    		}

			String key = null;
			String value = null;
			String line = null;
			int index = 0;
			int size = outList.size();
			ArrayList sendList = new ArrayList();
			ArrayList receiveList = new ArrayList();


			for (int i=0;i<size;i++)
			{
				line = (String) outList.get(i);
				if (line != null)
				{
					line = line.trim();
					// Only the first "#~#" separates key from value. For "Receive
					// Ports#~#P1#~#L1#~#True#~#FILE" the value kept is "P1#~#L1#~#True#~#FILE".
					// Lines without the separator, or with another key, are dropped.
					index = line.indexOf("#~#");
					if(index != -1)
					{
						key = line.substring(0, index);
						value = line.substring(index + 3);
						if (key.trim().equalsIgnoreCase("Send Ports"))
						{
							sendList.add(value);
						}
						else if (key.trim().equalsIgnoreCase("Receive Ports"))
						{
							receiveList.add(value);
						}
					}
				}
			}
			// Replaces both lists for this reportingName on every parse, with empty lists when no
			// line matched.
			outputHash.put(reportingName+":SendPorts", sendList);
			outputHash.put(reportingName+":ReceivePorts", receiveList);
		}
		catch (Exception e)
		{
			String errorTrace = EgInstallInfo.getStackTraceAsString(e); 
       			 logToErrorFile("Error", entity, errorTrace);  
        }
	}
	
	private void clearObjects()
	{
			outputHash.put(reportingName+":SendPorts", new ArrayList());
			outputHash.put(reportingName+":ReceivePorts", new ArrayList());
	}

	public ArrayList myTokenizer(String sourceStr, String delimit)
	{
		// Splits on the literal delimiter, trims each token and keeps empty ones: "a #~# b#~#"
		// gives "a", "b" and "".
		if (sourceStr == null || sourceStr.length() == 0)
			return new ArrayList();

		ArrayList array = new ArrayList();

		String token = null;
		int start = 0;
		int endPos = sourceStr.indexOf(delimit);

		while (endPos >= 0)
		{
			token = sourceStr.substring(start, endPos);

			array.add(token.trim());

			start = endPos+delimit.length();
			endPos = sourceStr.indexOf(delimit, start);
		}
		token = sourceStr.substring(start);

		array.add(token.trim());

		return array;
	}

	public static void main(String[] args)
    {
       BTPortBase  btPortBase = new BTPortBase(args);
	   btPortBase.executePSScript();
    }
}
