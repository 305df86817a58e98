/*
 * Monitors Windows services whose start type is automatic. getServices runs a VBScript through
 * cscript, which writes "name;display name;status;start type" lines to a timestamped file under
 * agent/logs; the method parses that file into a table keyed by service name and then deletes it.
 * computeMeasures skips services matching the exclude patterns and scores running services 100. A
 * stopped service is queued for "sc start" when restart is enabled and its failure count is below
 * restartAttempts; otherwise it scores 0. After issuing restarts, computeMeasures waits
 * restartCheckPeriod seconds and re-reads the status, then reports availability, restart result
 * and failure count per display name. htRestartFailure keeps those counts across calls.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class WinSvcStatusTest extends GenericTest
{
	/**
	 * True only when the "restart" parameter is "true" or "yes", ignoring case.
	 */
	private boolean bStartIfAutomatic = false;
	/**
	 * Taken from "restartAttempts"; a missing, "none", "null" or non-numeric value gives 1.
	 */
	private int restartAttempt = 1;
	private int restartCheckPeriod = 5;
	
	/**
	 * Counts failed restarts per service name across computeMeasures calls; it is set to 0
	 * whenever the service is seen running.
	 */
	private Hashtable htRestartFailure = new Hashtable();
	
	private ArrayList excludes = new ArrayList();
	
	private EgUtilities egutil = null;

	private static final long winSvcOutFileCheckTime = 30 * EgConfigInfo.msecPerMin;
	/**
	 * Static, so all instances share one sweep timer: old output files are swept at most once per
	 * 30 minutes.
	 */
	private static long lastWinSvcStatusOutFileCheckTime = System.currentTimeMillis();
	
	public WinSvcStatusTest(String[] p_args) 
	{
		super(p_args);

		setMeasureCount(this.measureCount);
		
		String temp = getValueForParam("restart");
		if (temp != null && (temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes")))
		{
			bStartIfAutomatic = true;
		}
		else
		{
			bStartIfAutomatic = false;
		}
		
		temp = getValueForParam("restartAttempts");
		restartAttempt = 1;
		
		if (temp == null || temp.trim().length() == 0 || temp.trim().equalsIgnoreCase("none") || temp.trim().equalsIgnoreCase("null"))
		{
			restartAttempt = 1;
		}
		else
		{
			try
			{
				restartAttempt = Integer.parseInt(temp.trim());
			}
			catch (Exception er)
			{
				restartAttempt = 1;
			}
		}
		
		
		temp = getValueForParam("restartCheckPeriod");
		restartCheckPeriod = 5;
		
		if (temp == null || temp.trim().length() == 0 || temp.trim().equalsIgnoreCase("none") || temp.trim().equalsIgnoreCase("null"))
		{
			restartCheckPeriod = 5;
		}
		else
		{
			try
			{
				restartCheckPeriod = Integer.parseInt(temp);
			}
			catch (Exception er)
			{
				restartCheckPeriod = 5;
			}
		}
		
		
		temp = getValueForParam("excludeSvcs");
		// Entries are trimmed by myTokenizer; a value of "none" leaves the exclude list empty.
		if (temp != null && !(temp.equalsIgnoreCase("none")))
		{
			excludes = myTokenizer(temp, ",");
		
			if (excludes == null)
			{
				excludes = new ArrayList();
			}
		}
		
		htRestartFailure = new Hashtable();
		
		if (egutil == null)
		{
			egutil = EgUtilities.createInstance();
		}
	}
	
	/**
	 * Clears the failure history and excludes, so a restarted test starts counting from zero.
	 */
	public void stopTest()
	{
		htRestartFailure = new Hashtable();
		excludes = new ArrayList();
	}
		
	/**
	 * Returns true if any non-empty pattern matches through isPatternMatch; an empty or null
	 * pattern list matches nothing.
	 */
	private boolean isMatch(ArrayList asPattern , String asStringToCheck)
	{
		if (asPattern == null || asPattern.size() == 0)
		{
			return false;
		}
		
		int count = asPattern.size();
		
		for (int i = 0 ; i < count; i++)
		{
			String pattern = (String) asPattern.get(i);
			if (pattern == null || pattern.length() == 0)
			{
				continue;
			}
 
			if (isPatternMatch(asStringToCheck , pattern))
			{
				return true;
			}
		}
		return false;
	}

	public void computeMeasures(Hashtable ht) 
	{
		if(meAgentless){
			return;
		}
		
		ArrayList restartList = new ArrayList();
		
		Hashtable htSvcAvailability = new Hashtable();
		Hashtable htSvcRestart = new Hashtable();

		try
		{
			Hashtable htSvcNameStatus = getServices();
			
			if (htSvcNameStatus == null || htSvcNameStatus.size() == 0)
			{
				return;
			}
						
			Enumeration enums = htSvcNameStatus.keys();
			while (enums.hasMoreElements())
			{
				String svcName = (String) enums.nextElement();
				if (svcName == null)
				{
					continue;
				}
				
				svcName = svcName.trim();
				
				if (svcName.length() == 0 || isMatch(excludes, svcName))
				{
					continue;
				}
								
				ArrayList svcStatus = (ArrayList) htSvcNameStatus.get(svcName);
				if (svcStatus == null || svcStatus.size() < 2)
				{
					continue;
				}
				
				String displayName = (String) svcStatus.get(0);
				String status = (String) svcStatus.get(1);
				
				if (status == null || status.trim().length() == 0)
				{
					continue;
				}
				
				status = status.trim();
				// The restart value -5 means no restart was tried, and the failure count is reset
				// because the service is up.
				if (status.equalsIgnoreCase("Running"))
				{
					htSvcAvailability.put(svcName , new Double(100));
					htSvcRestart.put(svcName , new Double(-5));
					htRestartFailure.put(svcName, new Double (0));
				}
				else if (status.equalsIgnoreCase("Stopped"))
				{
					// An absent count comes back as -5 and is stored as 0, so a stopped service
					// seen for the first time is eligible for a restart.
					double count = getDoubleValue((Double) htRestartFailure.get(svcName));
					if (count < 0)
					{
						count = 0;
						htRestartFailure.put(svcName, new Double (count));
					}
					
					// Statuses other than Running or Stopped (for example a pending state) create
					// no entry, so no measure is reported for them.
					if (bStartIfAutomatic && count < restartAttempt)
					{
						restartList.add(svcName);
					}
					else
					{
						htSvcAvailability.put(svcName , new Double(0));
						htSvcRestart.put(svcName , new Double(-5));
					}
				}
			}
			
			// All restarts are issued before a single shared wait, so the delay does not grow with
			// the number of services.
			if (bStartIfAutomatic)
			{
				int count = restartList.size();
				for (int i = 0 ; i < count ; i++)
				{
					String svcName = (String) restartList.get(i);
					if (svcName == null || svcName.trim().length() == 0)
					{
						continue;
					}
				
					startService(svcName.trim());
				}
				
				try
				{
					Thread.sleep(restartCheckPeriod * 1000);
				}
				catch (Exception er)
				{
					er.printStackTrace();
				}
				
				// The second listing replaces the first, so every service reported below must also
				// appear in this read.
				htSvcNameStatus = this.getServices();
				
				for (int i = 0 ; i < count ; i++)
				{
					String svcName = (String) restartList.get(i);
					if (svcName == null || svcName.trim().length() == 0)
					{
						continue;
					}
					
					svcName = svcName.trim();
					ArrayList svcStatus = (ArrayList) htSvcNameStatus.get(svcName);
					if (svcStatus == null || svcStatus.size() < 2)
					{
						continue;
					}
				
					String displayName = (String) svcStatus.get(0);
					String status = (String) svcStatus.get(1);
				
					if (status == null || status.trim().length() == 0)
					{
						continue;
					}
					
					// Success gives availability 100, restart 1 and count 0; failure gives
					// availability 0, restart 0 and one more failure counted.
					if (status.trim().equalsIgnoreCase("Running"))
					{
						htSvcAvailability.put(svcName , new Double(100));
						htRestartFailure.put(svcName, new Double (0));
						htSvcRestart.put(svcName , new Double(1));
					}
					else
					{
						htSvcAvailability.put(svcName , new Double(0));
						double tt = getDoubleValue((Double) htRestartFailure.get(svcName));
						if (tt < 0)
						{
							tt = 0;
						}
						
						tt++;
						htRestartFailure.put(svcName, new Double (tt));
						htSvcRestart.put(svcName , new Double(0));
					}
				}
			}
			
			enums = htSvcAvailability.keys();
			while (enums.hasMoreElements())
			{
				String svcName = (String) enums.nextElement();
				if (svcName == null || svcName.trim().length() == 0)
				{
					continue;
				}
				
				svcName = svcName.trim();
				
				double svcAvailability = getDoubleValue((Double) htSvcAvailability.get(svcName));
				double svcRestartStatus = getDoubleValue((Double) htSvcRestart.get(svcName));
				double noRestartAttempts = getDoubleValue((Double) htRestartFailure.get(svcName));
				
				// Example with restartAttempt 2: the service fails twice, and the count reaches 2
				// and is reported as 2 while 3 is stored. On the next cycle 3 is not below 2, so
				// the service is not restarted, and the count is reported as -5 from then on until
				// the service is seen running.
				if (noRestartAttempts == restartAttempt)
				{	
					htRestartFailure.put(svcName, new Double (noRestartAttempts + 1));
				}
				else if (noRestartAttempts > restartAttempt)
				{
					noRestartAttempts = -5;
				}
				
				// A service missing from the latest listing is dropped here even though it has an
				// availability value.
				ArrayList svcStatus = (ArrayList) htSvcNameStatus.get(svcName);
				if (svcStatus == null || svcStatus.size() < 1)
				{
					continue;
				}
				
				String displayName = (String) svcStatus.get(0);
				if (displayName == null || displayName.trim().length() == 0)
				{
					continue;
				}
				
				ArrayList svcData = new ArrayList();
				svcData.add(new Double(svcAvailability));
				svcData.add(new Double(svcRestartStatus));
				svcData.add(new Double(noRestartAttempts));
				
				// The three values are availability, restart result and restart failure count,
				// keyed by display name.
				addNewMeasure(displayName, svcData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private Hashtable getServices()
	{
		Hashtable retVal = new Hashtable();
		
		String installDir = EgInstallInfo.getInstallDir();
		String cmd = "cscript.exe " + installDir + "/lib/WinSvcStatusTest.vbs";
		
		// The millisecond timestamp gives each call its own output file name.
		long fileId = System.currentTimeMillis();
		String filePath = installDir + "/agent/logs/WinSvcStatusTest_" + fileId + ".txt";
		File f = new File(filePath);
		
		try
		{
			if ((fileId - lastWinSvcStatusOutFileCheckTime) >= winSvcOutFileCheckTime)
			{
				deleteOutFiles();
				lastWinSvcStatusOutFileCheckTime = fileId;
			}
			
			cmd += " " + filePath;
			
			if (egutil == null)
			{
				egutil = EgUtilities.createInstance();
			}
			ArrayList alResult = egutil.getExecOutputLines(cmd);
			if (alResult == null || alResult.size() == 0)
			{
				return retVal;
			}
			
			// Only the second list is examined; its non-blank lines are printed with the entity
			// name and do not stop the parse.
			ArrayList alOut = (ArrayList) alResult.get(0);
			ArrayList alError = (ArrayList) alResult.get(1);
			
			StringBuffer sb= new StringBuffer();
			int temp = 0;
			
			if (alError != null && alError.size() > 0)
			{
				temp = alError.size();
				for (int j = 0 ; j < temp ; j++)
				{
					String error = (String) alError.get(j);
					if (error == null || error.trim().length() == 0)
					{
						continue;
					}
					sb.append("\n").append(error.trim());
				}
				
				System.out.println("[" + entity + "] ERROR : " + sb.toString());
				sb = new StringBuffer();
			}
			
			// The script writes its results to the output file
			if (!f.exists())
			{
				return retVal;
			}
			
			ArrayList alVbsOut = readFromLogFile(filePath, 0);
			
			if (alVbsOut == null || alVbsOut.size() == 0)
			{
				return retVal;
			}
			
			temp = alVbsOut.size();

			for (int i = 0 ; i < temp ; i++)
			{
				String strStatus = (String) alVbsOut.get(i);
				if (strStatus == null || strStatus.trim().length() == 0)
				{
					continue;
				}
				
				ArrayList alTemp = myTokenizer(strStatus.trim(), ";");
				// myTokenizer keeps empty fields, so positions 0 to 3 stay aligned even when a
				// field is blank.
				if (alTemp == null || alTemp.size() < 4 )
				{
					continue;
				}
				
				String svcName = (String) alTemp.get(0);
				String status = (String) alTemp.get(2);
				String displayName = (String) alTemp.get(1);
				String startType = (String) alTemp.get(3);
				
				// Services whose start type is not Auto are dropped, so manual or disabled
				// services are never reported or restarted.
				if (svcName == null || svcName.trim().length() == 0 ||
				    status == null || status.trim().length() == 0 ||
				    displayName == null||  displayName.trim().length() == 0 || 
				    startType == null ||
				    !(startType.trim().equalsIgnoreCase("Auto"))
				    )
				{
					continue;
				}
				
				ArrayList tempAl = new ArrayList();
				tempAl.add(displayName);
				tempAl.add(status);
				
				retVal.put(svcName, tempAl);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (f != null)
			{
				// Runs even after an exception, so the output file of this call does not stay in
				// the logs directory.
				f.delete();
			}
		}
		
		return retVal;
	}
	
	private void startService(String svcName)
	{
		try
		{
			// The name is quoted so a service name containing spaces reaches sc as one argument.
			String cmd = "sc start \"" + svcName + "\"";
			
			if (egutil == null)
			{
				egutil = EgUtilities.createInstance();
			}
			ArrayList alResult = egutil.getExecOutputLines(cmd);
			if (alResult == null || alResult.size() == 0)
			{
				return;
			}
			
			ArrayList alOut = (ArrayList) alResult.get(0);
			ArrayList alError = (ArrayList) alResult.get(1);
			
			StringBuffer sb= new StringBuffer();
			int temp = 0;
			
			if (alError != null && alError.size() > 0)
			{
				temp = alError.size();
				for (int j = 0 ; j < temp ; j++)
				{
					String error = (String) alError.get(j);
					if (error == null || error.trim().length() == 0)
					{
						continue;
					}
					sb.append("\n").append(error.trim());
				}
				
				System.out.println("[" + entity + "] ERROR : " + sb.toString());
				sb = new StringBuffer();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private ArrayList readFromLogFile(String fileName, long lastLineRead)
	{
		ArrayList retVal = null;
		
		try
		{
			LogFileReader logFileReader = new LogFileReader(fileName, lastLineRead, "UTF-8");
			
			retVal = logFileReader.readAllLines();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	/**
	 * Deletes files in agent/logs whose names start with "WinSvcStatusTest_" and that were last
	 * modified at least 30 minutes ago; newer files are kept.
	 */
	private void deleteOutFiles()
	{
		try
		{
			String installDir = EgInstallInfo.getInstallDir();
			String logDir = installDir + "/agent/logs";
			
			File logFile = new File(logDir);
			if (logFile == null || !logFile.exists())
			{
				return;
			}
						
			File[] files = logFile.listFiles();
			if (files == null)
			{
				return;
			}
			
			File actualFile = null;
			long currTime = System.currentTimeMillis();
			
			for (int i = 0 ; i < files.length ; i++)
			{
				actualFile = files[i];
				if (actualFile == null || !actualFile.exists())
				{
					continue;
				}
				
				String aName = actualFile.getName();
				if (aName == null || aName.trim().length() == 0)
				{
					continue;
				}
				
				aName = aName.trim();
				if (!(aName.startsWith("WinSvcStatusTest_")))
				{
					continue;
				}
								
				long fileModTime = actualFile.lastModified();
				long timeDiff = currTime - fileModTime;
				
				if (timeDiff < winSvcOutFileCheckTime)
				{
					continue;
				}
				
				if (actualFile != null)
				{
					actualFile.delete();
					actualFile = null;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps null to -5, the value the callers treat as "no count yet" or "not applicable".
	 */
	private double getDoubleValue(Double adbl)
	{
		double retVal = -5;
		
		try
		{
			if (adbl != null)
			{
				retVal = adbl.doubleValue();
			}
		}
		catch (Exception e)
		{
			retVal = -5;
		}
		return retVal;
	}
	
	/**
	 * Unlike StringTokenizer, this keeps empty fields: "a;;b" gives "a", "", "b", and a trailing
	 * delimiter adds a final "". Empty or null input gives an empty list.
	 */
	private ArrayList myTokenizer(String strToBeBroken, String delim)
	{
		if (strToBeBroken == null || strToBeBroken.length() == 0)
		{
			return new ArrayList();
		}
	
		ArrayList retAl = new ArrayList();
		String tempString = null;
	
		int delimIndex = 0;
		int prevDelimIndex = 0;
	
		delimIndex = strToBeBroken.indexOf(delim);
	
		while (delimIndex >= 0)
		{
			tempString = strToBeBroken.substring(prevDelimIndex, delimIndex).trim();
			retAl.add(tempString);
	
			prevDelimIndex = delimIndex + delim.length();
			delimIndex = strToBeBroken.indexOf(delim, prevDelimIndex);
		}
		tempString = strToBeBroken.substring(prevDelimIndex).trim();
		retAl.add(tempString);
	
		return retAl;
	}
	
    /**
     * Only constructs the test, so the parameters are parsed but no measures are computed.
     */
    public static void main(String[] args) 
	{
		Hashtable ht = new Hashtable();
		WinSvcStatusTest obj = new WinSvcStatusTest(args);
    }
}
