/*
 * Collects configuration details for each site reported by the mcli.exe command-line tool and
 * records one measure instance per site, named by the site. computeMeasures first resolves the
 * tool's location through setRealCmd, then runs "get site" behind the run-as prefix built in the
 * constructor and parses the key/value output into parallel lists, one entry per site. For each
 * site with a usable id it runs "get authgroup" and folds that output into one string with
 * getGroups. Both commands go through getMeasures, and a missing output or an error marker sets
 * configError and ends the run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class PVSSitesTest_cf extends GenericTest {

	/**
	 * Full path of mcli.exe; it is empty until setRealCmd fills it, and it is recomputed at the
	 * start of every computeMeasures call.
	 */
	private String mcli_path = "";
	/**
	 * Configured tool folder; setRealCmd strips a trailing separator from it in place, so later
	 * calls see the trimmed value.
	 */
	private String paramCmd = "";
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	
	/**
	 * A credential parameter that is missing, empty, or "NONE" or "NULL" in any case leaves its
	 * field as the empty string.
	 */
	public PVSSitesTest_cf(String[] parameters){
	  super(parameters);

		setMeasureCount(measureCount);	//number of Measures computed within each Measure group
		setConfigInfoTestFlag(true);

		paramCmd = getValueForParam("MCLI_path");
		
		String domain_user = getValueForParam("domain_user");
		if ( domain_user != null && domain_user.length() > 0 && !domain_user.equalsIgnoreCase("NONE") && !domain_user.equalsIgnoreCase("NULL") )
		{
			this.domainUser = domain_user;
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
		// Built once here, so credentials are read only at construction; the prefix ends with a
		// space and each command wraps the mcli call in double quotes so the runner receives it as
		// one argument, and this test uses the prefix even when no user is configured.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
	}

 	public void computeMeasures(Hashtable cache) {
		setRealCmd();
		ArrayList outList =  getMeasures(runAs + "\"" + mcli_path + " get site\"");
		// No output at all is treated as a configuration failure rather than as zero sites.
		if ( outList == null || outList.size() == 0 )
		{
			configError = true;
			return;
		}
		int size = outList.size();
		
		boolean success = true;
		//define all the variables to retrieve the measures here
		boolean bDesc = false;
		ArrayList siteName = new ArrayList();
		ArrayList siteId = new ArrayList();
		String desc = "";
		ArrayList description = new ArrayList();
		ArrayList defaultCollectionName = new ArrayList();
		ArrayList inventoryFilePollingInterval = new ArrayList();
		ArrayList enableDiskUpdate = new ArrayList();
		ArrayList diskUpdateServerName = new ArrayList();

		//retrieve the measures and assign it to the respective variables here
		for(int i = 0; i < size; i++) {
			String line = (String) outList.get(i);
			// Header, banner and record-separator lines are tested before trimming, so only
			// unindented ones are skipped here.
			if ( line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") )
				continue;
			if ( line.startsWith("Record") )
				continue;
			line = line.trim();
			if ( line.startsWith("***Error,") || line.indexOf("***Error,") > -1 )
			{
				success = false;
				break;
			}
			int colIndex = line.indexOf(":");
			// Lines with no colon, or whose colon is the first character, fall to the continuation
			// branch below.
			if ( colIndex > 0 )
			{
				if ( line.startsWith("siteName:") )
				{
					String str = line.substring(colIndex+1);
					if ( str == null || str.length() == 0 )
						str = "-";
					else
						str = str.trim();
					siteName.add(str);
				}
				else if ( line.startsWith("siteId:") )
				{
					siteId.add(line.substring(colIndex+1).trim());	
				}
				else if ( line.startsWith("description:") )
				{
					// The description is not stored yet; it waits for its continuation lines and
					// is pushed when defaultCollectionId: arrives, e.g. "description: Main", then
					// "lab site", then "defaultCollectionId: x" stores "Main lab site".
					bDesc = true;
					desc = line.substring(colIndex+1);
					if ( desc == null || desc.length() == 0 )
						desc = "-";
					else
						desc = desc.trim();
				}
				else if ( line.startsWith("defaultCollectionId:") )
				{
					bDesc = false;
					description.add(desc);
				}
				else if ( line.startsWith("defaultCollectionName:") )
				{
					String str = line.substring(colIndex+1);
					if ( str == null || str.length() == 0 )
						str = "-";
					else
						str = str.trim();
					defaultCollectionName.add(str);
				}
				else if ( line.startsWith("inventoryFilePollingInterval:") )
				{
					String str = line.substring(colIndex+1);
					if ( str == null || str.length() == 0 )
						str = "-";
					else
						str = str.trim();
					inventoryFilePollingInterval.add(str);
				}
				else if ( line.startsWith("enableDiskUpdate:") )
				{
					String str = line.substring(colIndex+1);
					if ( str == null || str.length() == 0 )
						str = "-";
					else
						str = str.trim();
					enableDiskUpdate.add(str);
				}
				else if ( line.startsWith("diskUpdateServerName:") )
				{
					String str = line.substring(colIndex+1);
					if ( str == null || str.length() == 0 )
						str = "-";
					else
						str = str.trim();
					diskUpdateServerName.add(str);
				}
			}
			else
			{
				if ( bDesc )
					desc = desc + " " + line;
			}
		}
		
		if ( !success )
		{
			configError = true;
			return;
		}
		
		int siteCount = siteName.size();
		int descriptionCount = description.size();
		int collectionNameCount = defaultCollectionName.size();
		int pollingIntervalCount = inventoryFilePollingInterval.size();
		int diskUpdateFlagCount = enableDiskUpdate.size();
		int diskUpdateServerCount = diskUpdateServerName.size();
		int siteIdCount = siteId.size();
		
		// Index i must mean the same site in all seven lists; if any record lacks one of the keys
		// the counts differ and nothing is recorded, without setting configError.
		if ( siteCount == descriptionCount && descriptionCount == collectionNameCount && collectionNameCount == pollingIntervalCount && pollingIntervalCount == diskUpdateFlagCount && diskUpdateFlagCount == diskUpdateServerCount  && diskUpdateServerCount == siteIdCount)
		{
			// create the object instance(s) and add the measures
			for ( int i = 0; i < siteCount; i++ )
			{
				String site = (String)siteName.get(i); //instance name
				String sId = (String)siteId.get(i);

				// A blank id, or one holding a double quote that would end the quoted command
				// early, skips the site.
				if ( sId == null || sId.trim().length() == 0 || sId.indexOf('"') >= 0 )
					continue;
				
				ArrayList authGroupOutput =  getMeasures(runAs + "\"" + mcli_path + " get authgroup -p siteId=" + sId + "\"");
				// A failed authgroup call stops the whole run, though sites already added keep
				// their measures.
				if ( authGroupOutput == null || authGroupOutput.size() == 0 )
				{
					configError = true;
					return;
				}
				
				String authGroupName = getGroups(authGroupOutput);
				String siteDescription = (String)description.get(i);
				String collectionName = (String)defaultCollectionName.get(i);
				String pollingInterval = (String)inventoryFilePollingInterval.get(i);
				String diskUpdateFlag = (String)enableDiskUpdate.get(i);
				String diskUpdateServer = (String)diskUpdateServerName.get(i);
				String diskUpdateEnabled = "";
				// Only the exact value "1" counts as enabled; "0", "-" or any other text gives
				// "False".
				if ( diskUpdateFlag.equals("1") )
					diskUpdateEnabled = "True";
				else
					diskUpdateEnabled = "False";

				ArrayList siteValues = new ArrayList(); //values of the measures in sequence
				siteValues.add(siteDescription);
				siteValues.add(authGroupName);
				siteValues.add(collectionName);
				siteValues.add(pollingInterval);
				siteValues.add(diskUpdateEnabled);
				siteValues.add(diskUpdateServer);
				
				//add measures - order is important.
				addNewMeasure(site, siteValues);
			}
		}
	}
	
	/**
	 * Joins every authGroupName value with commas, appending any following lines to the current
	 * name with a space until a description: line; e.g. "authGroupName: a", "b", "description: x",
	 * "authGroupName: c" gives "a b,c". Returns "-" when no group is found and null after an error
	 * marker.
	 */
	private String getGroups( ArrayList outList )
	{
		String groups = "";
		int size = outList.size();
		
		boolean success = true;
		boolean bDesc = false;
		for(int i = 0; i < size; i++) {
			String line = (String) outList.get(i);
			if ( line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") )
				continue;
			if ( line.startsWith("Record") )
				continue;
			line = line.trim();
			if ( line.startsWith("***Error,") || line.indexOf("***Error,") > -1 )
			{
				success = false;
				break;
			}
			int colIndex = line.indexOf(":");
			if ( colIndex > 0 )
			{
				if ( line.startsWith("authGroupName:") )
				{
					bDesc = true;
					String str = line.substring(colIndex+1);
					if ( str == null || str.length() == 0 )
						str = "-";
					else
						str = str.trim();
					if ( groups == null || groups.length() == 0 )
						groups = str;
					else
						groups = groups + "," + str;
					// Skips the append step below, which would otherwise add the group's own line
					// a second time.
					continue;
				}
				else if ( line.startsWith("description:") )
				{
					bDesc = false;
				}
			}
			// lines following a group name are appended to it until the description starts
			if ( bDesc )
				groups = groups + " " + line;
		}
		
		if ( !success )
		{
			configError = true;
			return null;
		}
		
		if ( groups == null || groups.length() == 0 )
			groups = "-";
		
		return groups;
	}
	/**
	 * The executor's result holds standard output as its first element; this returns that list of
	 * lines, or null when the result has fewer than two elements or the output is empty.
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
	 * A configured folder wins: "C:\PVS\" loses its trailing backslash and gives
	 * "C:\PVS\mcli.exe". Otherwise the folder is looked up through the helper and its shared
	 * static cache.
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
			// Agent-based case: the cache is keyed by reportingName, and on a miss the helper is
			// expected to store the folder there, so the map is read a second time.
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
					// get the nbt hostname
					checkNbt();
					// Without a NetBIOS name the method returns early and mcli_path keeps its
					// previous value, which is empty on the first run.
					if ( nbtName == null )
					{
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);
						return;
					}
					
					String whatToSearch = "PvsMcliPath.vbs";
					String nbtHostName = nbtName;
					// The helper is given the NetBIOS name, but the cache is read and filled under
					// reportingName.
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
			// When no folder is found, including agentless runs without perfmon, localPath stays
			// empty and the path becomes "\mcli.exe".
			mcli_path = localPath + "\\mcli.exe";
		}
	}

	EgUtilities egu = EgUtilities.createInstance();

	public static void main( String[] args )
	{
		System.out.println( "Hello World!" );
	}
}
