/*
 * Checks each store path reported by the mcli.exe tool and records, per distinct path, whether a
 * directory listing of it succeeds and how long it took. computeMeasures resolves the tool through
 * setRealCmd and runs "get store -f path role", restricted to the local host name when
 * Localhost_only is set. It then parses path/role pairs into a list without duplicates. Each path
 * is listed with a dir command, run under cmd.exe with the configured credentials when a user is
 * set. Output lines are read through getMeasures and the shared egu executor.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSStorePathTest extends GenericTest {

	private String mcli_path = "";
	private String paramCmd = "";
	/**
	 * Set from Localhost_only, where "Yes" or "True" in any case and surrounding spaces turns it
	 * on.
	 */
	private boolean isLocalhostOnly = false;
	/**
	 * Stays true until the host name lookup succeeds, so a failed lookup is retried on the next
	 * run.
	 */
	private boolean isFirstTime = true;
	private String serverName = "";
	
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	/**
	 * True only when a domain user was configured; it chooses between the run-as prefixes and bare
	 * commands.
	 */
	private boolean isUserConfigured = false;
	
	private String runAsPwd = "";
	public PVSStorePathTest(String[] parameters){
	  super(parameters);

		setMeasureCount(measureCount);	//number of Measures computed within each Measure group

		isNewDynamicInfoTest = true;
		paramCmd = getValueForParam("MCLI_path");
		String Localhost_only = getValueForParam("Localhost_only");
		if ( Localhost_only != null && ( Localhost_only.trim().equalsIgnoreCase("Yes") || Localhost_only.trim().equalsIgnoreCase("True") ))
		{
			isLocalhostOnly = true;
		}
		else
		{
			isLocalhostOnly = false;
		}
		
		String domain_user = getValueForParam("domain_user");
		if ( domain_user != null && domain_user.length() > 0 && !domain_user.equalsIgnoreCase("NONE") && !domain_user.equalsIgnoreCase("NULL") )
		{
			this.domainUser = domain_user;
			// Sets a static flag on AgentDiscovery whenever a domain user is given.
			AgentDiscovery.isToRunDiscovery = true;
		}
		String domain_password = getValueForParam("domain_password");
		if ( domain_password != null && domain_password.length() > 0 && !domain_password.equalsIgnoreCase("NONE") && !domain_password.equalsIgnoreCase("NULL") )
		{
			this.domainPwd = domain_password;
		}
		String domain_name = getValueForParam("domain_name");
		if ( domain_name != null && domain_name.length() > 0 && !domain_name.equalsIgnoreCase("NONE") && !domain_name.equalsIgnoreCase("NULL") )
		{
			this.domainName = domain_name;
		}
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
		// Second prefix for shell commands; it ends in "cmd.exe /c " so a dir command can follow
		// it directly.
		runAsPwd = EgInstallInfo.getInstallDir() + "/bin/eGRunASPwd.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " cmd.exe /c ";
		
		if(domainUser != null && domainUser.length() >0)
		{
			isUserConfigured = true;
		}
		else
		{
			isUserConfigured = false;
		}
	}

 	public void computeMeasures(Hashtable cache) {
		setRealCmd();
 		//get all required data generically here using the parameters set or computed before this method call

 		String command = "";
 		
		if ( isUserConfigured )
		{
			command = runAs + "\"" + mcli_path + " get store -f path role\"";
		}
		else
		{
			command = "\"" + mcli_path + "\"" + " get store -f path role";
		}
		
		if ( isLocalhostOnly )
		{
			if ( isFirstTime )
			{
				try
				{
					serverName = InetAddress.getLocalHost().getHostName();
					isFirstTime = false;
				}
				catch ( Exception e )
				{
				}
			}
			// When the lookup has never succeeded the unfiltered command built above is used.
			if ( serverName != null && serverName.trim().length() > 0 )
			{
				serverName = serverName.trim();
				if ( isUserConfigured )
				{
					command = runAs + "\"" + mcli_path + " get store -p serverName=" + serverName + " -f path role\"";
				}
				else
				{
					command = "\"" + mcli_path + "\"" + " get store -p serverName=" + serverName + " -f path role";
				}
			}
		}
		
		// leave the credentials of the run-as prefix out of the log
		System.out.println("[PVSStorePathTest] cmd " + (isUserConfigured ? command.substring(runAs.length()) : command));
		
		ArrayList outList =  getMeasures(command);
		System.out.println("[PVSStorePathTest] outList " + outList);
		// Unlike the sites test, missing output just ends the run without setting configError.
		if ( outList == null || outList.size() == 0 )
		{
			
			return;
		}
		ArrayList sitePathList = new ArrayList();
		
		int size = outList.size();
		String str = "";
		for(int i = 0; i < size; i++) {
			String line = (String) outList.get(i);
			if ( line == null || line.trim().length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") )
				continue;
			if ( line.startsWith("Record") )
				continue;
			line = line.trim();
			int colIndex = line.indexOf(":");
			// A colon anywhere counts here, including at index 0; lines without one are
			// continuations of a wrapped path.
			if ( colIndex >= 0 )
			{
				if ( line.startsWith("path:") )
				{
					str = line.substring(colIndex+1);
					str = str.trim();
				}
				else if ( line.startsWith("role:") )
				{
					// A path is stored only when its role: line arrives, without a trailing
					// separator: "path: D:\Store\" then "role: 0" stores "D:\Store".
					if ( str.endsWith("/") )
						str = str.substring(0, str.lastIndexOf("/"));
					else if ( str.endsWith("\\") )
						str = str.substring(0, str.lastIndexOf("\\"));
					// A duplicate leaves str unchanged, but the next path: line overwrites it.
					if ( !sitePathList.contains(str) )
					{
						sitePathList.add(str);
						str= "";
					}					
				}
			}
			else
			{
				// Wrapped path pieces are joined with no space, matching a path split across
				// output lines.
				str = str + "" + line;
			}
		}
		
		System.out.println("[PVSStorePathTest] sitePathList " + sitePathList);
		
		if ( sitePathList == null || sitePathList.size() == 0 )
			return;
		
		int pathCount = sitePathList.size();
		for ( int i = 0; i < pathCount; i++ )
		{
			String storePath = (String)sitePathList.get(i); //instance name, path
			// A blank path, or one holding a double quote that would break the quoted dir
			// argument, is skipped.
			if (storePath == null || storePath.trim().length() == 0 || storePath.indexOf('"') >= 0) {
				continue;
			}
			
			System.out.println("[PVSStorePathTest] path " + storePath);
			
			String cmd = "";
			if ( isUserConfigured )
			{
				cmd = runAsPwd + "dir \"" + storePath + "\"";
			}
			else
			{
				cmd = "dir \"" + storePath + "\"";
			}
			
			System.out.println("[PVSStorePathTest] command " + (isUserConfigured ? cmd.substring(runAsPwd.length()) : cmd));
			
			long startTime = System.currentTimeMillis();
			ArrayList pathList = egu.getExecOutputLines(cmd);
			
			System.out.println("[PVSStorePathTest] pathList " + pathList);
			
			long endTime = System.currentTimeMillis();
			
			// Availability is 100 unless the run gives no usable result (-5) or writes anything to
			// standard error (0).
			double availability = 100.0;
			double responseTime = -5.0;
			if ( pathList == null || pathList.size() < 2 )
			{
				availability = -5.0;
			}
			else
			{
				ArrayList normalList = (ArrayList) pathList.get(0);
				ArrayList errorList = (ArrayList) pathList.get(1);

				if ( errorList != null && errorList.size() > 0 )
				{
					availability = 0.0;
				}
			}
			
			// Response time is in seconds and only recorded when the path was available, e.g. a
			// start at 1000 ms and an end at 1250 ms gives 0.25; otherwise it stays -5.
			if ( availability > 0.0 )
			{
				responseTime = (endTime - startTime)/1000.0;
			}

			ArrayList pathValues = new ArrayList(); //values of the measures in sequence
			pathValues.add(new Double(availability));
			pathValues.add(new Double(responseTime));

			// Values are recorded in the order availability, then response time, under the path as
			// instance name.
			addNewMeasure(storePath, pathValues);
		}
	}

	/**
	 * Returns the standard-output lines, the first element of the executor's result, or null when
	 * that result has fewer than two elements or no output lines.
	 */
	private ArrayList getMeasures( String command )
	{
		ArrayList outList = egu.getExecOutputLines(command);
		if ( outList == null || outList.size() < 2 )
		{
			return null;
		}
		else
		{
			ArrayList normalOutList = (ArrayList)outList.get(0);
			if ( normalOutList == null || normalOutList.size() <= 0 )
			{
				return null;
			}
			else
			{
				return normalOutList;
			}
		}
	}
	/**
	 * Same resolution as in the sites test: a configured folder such as "C:\PVS\" becomes
	 * "C:\PVS\mcli.exe", otherwise the helper's static cache is used, keyed by reportingName.
	 */
	private void setRealCmd()
	{
		String localPath = "";
		if ( paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null") )
		{
			if ( paramCmd.endsWith("\\") || paramCmd.endsWith("/") )
			{
				int lastIndex = paramCmd.lastIndexOf("\\");
				if ( lastIndex > 0 )
				{
					paramCmd = paramCmd.substring(0, lastIndex);
				}
				else
				{
					lastIndex = paramCmd.lastIndexOf("/");
					if ( lastIndex > 0 )
						paramCmd = paramCmd.substring(0, lastIndex);
				}
			}
			mcli_path = paramCmd + "\\mcli.exe";
		}
		else
		{
			if(!meAgentless)
			{
				String whatToSearch = "PvsMcliPath.vbs";
				String nbtHostName = reportingName;
				String cachedPath = (String)CitrixHomeHelper.citrixHomeHash.get(nbtHostName);
				if(cachedPath == null)
				{
					CitrixHomeHelper chh = new CitrixHomeHelper(nbtHostName,meAgentless);
					chh.getPathFromRegistry(whatToSearch);
					
					String homePath = (String)CitrixHomeHelper.citrixHomeHash.get(nbtHostName);
					if ( homePath != null )
						localPath = homePath;
				}
				else
				{
					localPath = cachedPath;
				}
			}
			else
			{
				if(isPerfmon)
				{
					checkNbt();
					// Without a NetBIOS name the error message is set and mcli_path keeps its
					// earlier value.
					if ( nbtName == null )
					{
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);
						return;
					}
					
					String whatToSearch = "PvsMcliPath.vbs";
					String nbtHostName = nbtName;
					String cachedPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(cachedPath == null)
					{
						CitrixHomeHelper chh = new CitrixHomeHelper(nbtHostName,reportingName,true);
						chh.getPathFromRegistry(whatToSearch);
						
						String homePath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if ( homePath != null )
							localPath = homePath;
					}
					else
					{
						localPath = cachedPath;
					}
				}
			}
			// An unresolved folder leaves localPath empty, giving "\mcli.exe".
			mcli_path = localPath + "\\mcli.exe";
		}
	}

	EgUtilities egu = EgUtilities.createInstance();

	public static void main( String[] args )
	{
		System.out.println( "Hello World!" );
	}
}
