/*
 * Collects the .NET Framework version strings of a node by running DotNetVersionFinder.exe, either
 * locally or on a remote host through XCmdGeneric. It caches them in static tables keyed by
 * reporting name, so every helper built for the same node sees the same list. setDotNetVersions
 * fills that cache, unless it already holds a non-empty list, while holding a lock object kept per
 * reporting name. getAllDotNetVersions reads the cached list and getLatestDotNetVersion reduces it
 * to the highest major.minor number, so the getters only see data once setDotNetVersions has run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  This class would have methods to fetch / maintain .Net version information for a particular node
 *  
 *  It runs DotNetVersionFinder.exe locally in agent mode, and through XCmds on the monitored machine in agentless mode
 *  
 */

public class EgDotNetHelper
{
		// version lists keyed by reporting name
	public static Hashtable allDotNetVersionsHash = new Hashtable();
	public static Hashtable latestDotNetVersionsHash = new Hashtable();
	
	/**
	 * Host handed to XCmdGeneric in agentless mode; the no-argument constructor leaves it null.
	 */
	private String nbtName = null;
	/**
	 * Key into the static version table and into syncStrings, shared by all helpers made with the
	 * same name.
	 */
	private String reportingName = null;
	private boolean meAgentless = false;
	
	/**
	 * Local agent mode keyed as "localhost", so the remote branch is never taken.
	 */
	public EgDotNetHelper()
	{
		this.reportingName = "localhost";
		this.meAgentless = false;
	}
	
	public EgDotNetHelper(String nbtName, String reportingName, boolean meAgentless)
	{
		this.nbtName = nbtName;
		this.reportingName = reportingName;
		this.meAgentless = meAgentless;
	}

		// one lock object per reporting name, so that lookups for the same node are serialized
	private static Hashtable syncStrings = new Hashtable();
	/**
	 * Guards creation of the per-name lock strings; the recheck inside it means only one lock
	 * object is ever stored for a name.
	 */
	private static String syncString = new String("sync");
	
	public void setDotNetVersions()
	{
		
		// A cached list with at least one entry skips running the finder again; a null or empty
		// list does not.
		ArrayList allDotNetVersions = getAllDotNetVersions();
			// return if data is already there
		if(allDotNetVersions!=null && allDotNetVersions.size()>0) return;
		
		String eachReportingNameSyncStr = (String)syncStrings.get(this.reportingName);
		if(eachReportingNameSyncStr==null)
		{
			synchronized(syncString)
			{
				eachReportingNameSyncStr = (String)syncStrings.get(this.reportingName);
				if(eachReportingNameSyncStr==null)
				{
					// A new String gives a distinct lock object rather than the reportingName
					// instance itself.
					eachReportingNameSyncStr = new String(this.reportingName);
					syncStrings.put(this.reportingName, eachReportingNameSyncStr);
				}
			}
		}
		
		// Locking per name lets lookups for different nodes run at the same time.
		synchronized(eachReportingNameSyncStr)
		{

			if (!this.meAgentless) { // this is agentbased

				String exePath = EgInstallInfo.getInstallDir() + "/lib/DotNetVersionFinder.exe";	// No I18N

				ArrayList execOpList = new ArrayList();
				// Element 0 of the result is read as the list of output lines.
				execOpList = EgUtilities.createInstance().getExecOutputLines(exePath);

				// Dropping the cached entry leaves the table empty for this name, so the next call
				// runs the finder again.
				if(execOpList==null || execOpList.size()<2)
				{
					this.allDotNetVersionsHash.remove(this.reportingName);
					return;
				}

				ArrayList execOpAL = (ArrayList)execOpList.get(0);
				if(execOpAL==null) 
				{
					this.allDotNetVersionsHash.remove(this.reportingName);
					return;
				}
				ArrayList dotNetVersions = new ArrayList();

				// Each line is trimmed, and the header and separator lines are dropped, so only
				// version lines are kept.
				for (int i = 0, count = execOpAL.size() ; i < count ; i++)
				{
					String reportedValue = (String)execOpAL.get(i);
					reportedValue = reportedValue.trim();
					
					if((reportedValue.startsWith(".NET Framework Installed Versions") || (reportedValue.startsWith("******"))))
					{
						continue;
					}
					dotNetVersions.add(reportedValue);
				}

				// The list may be empty if only header lines came back; an empty list does not
				// satisfy the early return, so the next call retries.
				this.allDotNetVersionsHash.put(this.reportingName, dotNetVersions);
				System.out.println("[EgDotNetHelper] Agentbased allDotNetVersionsHash is  "+this.allDotNetVersionsHash +" at "+new Date());	// No I18N

			} else { // this is agentless

			XCmdGeneric xCmd = null;
			xCmd = new XCmdGeneric(this.nbtName);
			String exePath = EgInstallInfo.getInstallDir() + "/lib/DotNetVersionFinder.exe";	// No I18N

				// Figure out if the file exists on remote, and if not, copy it there ...
			try {
				// The executable is copied only when it is not already in the remote directory.
				boolean fileExists = xCmd.checkForExeOnRemote("DotNetVersionFinder.exe");
				if(!fileExists)
				{
					xCmd.copyExeToRemote(exePath, true);
				}
			} catch(Exception ex) {
				this.allDotNetVersionsHash.remove(this.reportingName);
				ex.printStackTrace();
			}
			ArrayList dotNetVersions = new ArrayList();
			// Unlike the local branch, output is used only when exactly two elements come back.
			ArrayList execOpList = xCmd.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"DotNetVersionFinder.exe");

			if(execOpList!=null && execOpList.size()==2)
			{
				ArrayList execOpAL = (ArrayList)execOpList.get(0);
				if(execOpAL!=null && execOpAL.size()>0)
				{
					for (int i = 0, count = execOpAL.size() ; i < count ; i++)
					{
						String reportedValue = (String)execOpAL.get(i);
						reportedValue = reportedValue.trim();
						
							// skip the header and separator lines
						if((reportedValue.startsWith(".NET Framework Installed Versions") || (reportedValue.startsWith("******"))))
						{
							continue;
						}
						
						dotNetVersions.add(reportedValue);
					}
				}
			}
			// The list is stored even when empty; an empty list makes the next call run the remote
			// command again.
			this.allDotNetVersionsHash.put(this.reportingName, dotNetVersions);
			System.out.println("[EgDotNetHelper] Agentless allDotNetVersionsHash is  "+this.allDotNetVersionsHash +" at "+new Date());	// No I18N
		}
		}
	}
	
	/**
	 * Returns null for a name that has no entry in the table.
	 */
	public ArrayList getAllDotNetVersions()
	{
		return (ArrayList)this.allDotNetVersionsHash.get(this.reportingName);
	}
	
	/**
	 * Starts from -1, which is also the result when no version parses or the list is null or
	 * empty.
	 */
	public double getLatestDotNetVersion()
	{
		double latestDotNetVersion = -1;
		
		ArrayList allDotNetVersions = (ArrayList)this.allDotNetVersionsHash.get(this.reportingName);
		if(allDotNetVersions==null || allDotNetVersions.size()==0) 
		{
			return latestDotNetVersion;
		}
		
		for (int i = 0, count = allDotNetVersions.size() ; i < count ; i++)
		{
			String reportedValue = (String)allDotNetVersions.get(i);
			// Blank or null entries are skipped.
			if(reportedValue==null || reportedValue.trim().length()==0) continue;
			
				// 1.1.4334  ==> the latest version number should be 1.1			
			if(reportedValue.indexOf(",")>=0)
			{
				// Commas are treated as dots, so "2,0,50727" becomes "2.0.50727".
				reportedValue = reportedValue.replace(',', '.');
			}
			StringTokenizer tokensToParse = new StringTokenizer(reportedValue, ".");
			// Only the first two tokens count: "4.0.30319" gives 4.0; a single-token line such as
			// "4" is ignored.
			if(tokensToParse.countTokens()>=2)
			{
				String eachVersionNumber_col1 = tokensToParse.nextToken();
				String eachVersionNumber_col2 = tokensToParse.nextToken();
				String eachVersionNumber = eachVersionNumber_col1+"."+eachVersionNumber_col2;

				double eachVersionNumber_double = 0;
				try
				{
					// A non-numeric pair such as "v4.0" fails to parse, and that line is skipped.
					eachVersionNumber_double = Double.parseDouble(eachVersionNumber.trim());
				} catch (Exception ex)
				{
					continue;
				}
				
				if(eachVersionNumber_double > latestDotNetVersion)
				{
					latestDotNetVersion = eachVersionNumber_double;
				}
			}
		}
		System.out.println("[EgDotNetHelper] .NET Latest version "+latestDotNetVersion);
		return latestDotNetVersion;
	}
	
	/**
	 * Runs the local lookup and prints both the full list and the highest version.
	 */
	public static void main(String args[])
	{
		EgDotNetHelper dotNetHelper = new EgDotNetHelper();
		dotNetHelper.setDotNetVersions();

		System.out.println("[EgDotNetHelper] All Versions "+dotNetHelper.getAllDotNetVersions());
		System.out.println("[EgDotNetHelper] Latest Version "+dotNetHelper.getLatestDotNetVersion());		
	}
}
