package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <pre>
 * Monitor class for Citrix PVS device bootstraps.
 * 
 * Uses mcli to list the devices, then the bootstraps of each device.
 * Collects device's bootstrap information. 
 * </pre>
 */
public class PVSDeviceBootTest_cf extends GenericTest {

	// citrix mcli executable path
	private String mcli_path = "";
	private String paramCmd = "";
	private boolean isLocalhostOnly = false;
	private boolean isFirstTime = true;
	
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private String serverName = "";
	
	// get eguinstance, we use a lot of helper in these test classes
	EgUtilities egu = EgUtilities.createInstance();

	public PVSDeviceBootTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		// get the param command
		paramCmd = getValueForParam("MCLI_path");
		//localhost only param
		String localhostOnly = getValueForParam("Localhost_only");
		// Any value other than Yes or True (case and surrounding spaces ignored), or a missing
		// one, lists all devices.
		if(localhostOnly != null && (localhostOnly.trim().equalsIgnoreCase("Yes") || localhostOnly.trim().equalsIgnoreCase("True"))){
			isLocalhostOnly = true;
		}
		else{
			isLocalhostOnly = false;
		}
		
		//domain params
		String domainUserStr = getValueForParam("domain_user");
		if(domainUserStr != null && domainUserStr.length() > 0 && !domainUserStr.equalsIgnoreCase("NONE") && !domainUserStr.equalsIgnoreCase("NULL")) {
			domainUser = domainUserStr;
		}
		String domainPwdStr = getValueForParam("domain_password");
		if(domainPwdStr != null && domainPwdStr.length() > 0 && !domainPwdStr.equalsIgnoreCase("NONE") && !domainPwdStr.equalsIgnoreCase("NULL")) {
			domainPwd = domainPwdStr;
		}
		String domainNameStr = getValueForParam("domain_name");
		if(domainNameStr != null && domainNameStr.length() > 0 && !domainNameStr.equalsIgnoreCase("NONE") && !domainNameStr.equalsIgnoreCase("NULL")) {
			domainName = domainNameStr;
		}

		//command to run eGRunAS
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
	}
	
	/**
	 * method to compute/generate the measures associated to the test
	 */
	@Override
	public void computeMeasures(Hashtable args) {
		// set the commands/info
		setRealCmd();
		
		//command to get devices information
		String command = "";
		
		// The host name is looked up once and reused. A failed lookup leaves isFirstTime true, so
		// the next run tries again.
		if(isLocalhostOnly){
			//get the server we are running on
			if(isFirstTime){
				try{
					serverName = InetAddress.getLocalHost().getHostName();
					isFirstTime = false;
				}
				catch(Exception e){
					// retried on the next run
				}
			}
			
			// Without a host name the command stays empty and is still passed to getMeasures.
			if(serverName != null && serverName.trim().length() > 0){
				serverName = serverName.trim();
				// get device for only this Server
				command = runAs + "\"" + mcli_path + " get deviceinfo -p serverName=" + serverName + " -f deviceName" + "\"" ;
			}
		}else{
			//get list all devices
			command = runAs + "\"" + mcli_path + " get deviceinfo -f deviceName" + "\"" ;
		}
		ArrayList results = getMeasures(command);

		if (results == null || results.size() == 0) {
			// this is not expected, we should always have some info...
			configError = true;
			return;
		}

		// flag for any errors
		boolean success = true;

		// array to hold the device names
		ArrayList deviceNames = new ArrayList();
		
		
		// parse the results to get the values we need
		int numLines = results.size();
		for (int i = 0; i < numLines; i++) {
			// get the current line
			String line = (String) results.get(i);
			if (line == null || line.length() == 0) {
				continue;
			}
			if (line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
				continue;
			}
			line = line.trim();
			// check for error message
			if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1) {
				success = false;
				break;
			}

			// Only the first colon splits key from value; a line starting with a colon is ignored.
			int sep_place = line.indexOf(":");
			if (sep_place > 0) {
				if (line.startsWith("deviceName:")) {
					// extract the actual device name
					String deviceName = line.substring(sep_place + 1);
					// An empty value becomes "-", which passes the check in the device loop and is
					// queried as a device name; a value of only spaces trims to "" and is skipped.
					if (deviceName == null || deviceName.length() == 0) {
						deviceName = "-";
					} else {
						deviceName = deviceName.trim();
					}
					deviceNames.add(deviceName);
				}
			}
		}
		
		//we got an error from command results
		if(!success){
			configError = true;
			return;
		}

		//success var
		boolean gotDetails = true;
		
		int numDevices = deviceNames.size();
		// One devicebootstraps call per device; the first device that fails ends the run, and
		// later devices are not queried.
		for(int i=0;i<numDevices;i++){
			String deviceName = (String)deviceNames.get(i);
			if(deviceName == null || deviceName.length() == 0) {
				continue;
			}
			// now get the bootstrap information for this device name
			String getDetailsCmd = runAs + "\"" + mcli_path + " get devicebootstraps -p deviceName=" + deviceName + "\"" ;
			
			// get the results
			ArrayList deviceBootResults = getMeasures(getDetailsCmd);

			if (deviceBootResults == null || deviceBootResults.size() == 0) {
				// this is not expected, we should always have some info...
				configError = true;
				return;
			}
			
			//data points
			ArrayList bootNames = new ArrayList();
			ArrayList states = new ArrayList();
			
			// parse the results to get the values we need
			int numDeviceLines = deviceBootResults.size();
			for (int j = 0; j < numDeviceLines; j++) {
				// get the current line
				String line = (String) deviceBootResults.get(j);
				if (line == null || line.length() == 0) {
					continue;
				}
				if (line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
					continue;
				}
				line = line.trim();
				// check for error message
				if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1) {
					gotDetails = false;
					break;
				}

				int sep_place = line.indexOf(":");
				if (sep_place > 0) {
					if (line.startsWith("name:")) {
						// extract the actual info
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						bootNames.add(str);
					}else if (line.startsWith("state:")) {
						// extract the actual info
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						states.add(str);
					}
				}
			}
			
			if(!gotDetails){
				// break if we got an error 
				configError = true;
				return;
			}
			
			// now we have all of info, put it into a measure for the individual device
			int numBoots = bootNames.size();
			// Names and states are paired by position. If the counts differ, this device adds no
			// measures at all.
			if(numBoots == states.size()) {
				for(int n=0;n<numBoots;n++){
					String bootName = (String) bootNames.get(n);
					String state = (String) states.get(n);

					// Codes 0 to 3 get labels; any other value, including "-", is passed through
					// unchanged.
					if(state.equals("0")){
						state = "Disabled";
					}
					else if(state.equals("1")){
						state = "Enabled network";
					}
					else if(state.equals("2")){
						state = "Enabled local";
					}
					else if(state.equals("3")){
						state = "Default";
					}
					
		    		ArrayList stringlist = new ArrayList();
		    		stringlist.add(bootName);
		    		stringlist.add(state);
		    		
		    		// Every bootstrap of a device is added under the same device name, so a device
		    		// with two bootstraps adds two measures with one key.
		    		addNewMeasure(deviceName,stringlist);
				}
			}

		}
		

	}

	/**
	 * helper method to get command values
	 * @param command
	 * @return the output lines of the command, or null if there are none
	 */
	private ArrayList getMeasures(String command) {
		
		// holds the measures
		ArrayList measures = new ArrayList();
		// get the results
		ArrayList results = egu.getExecOutputLines(command);
		// getExecOutputLines yields a list whose first element is the list of output lines; fewer
		// than two elements counts as no output.
		if (results == null || results.size() < 2) {
			// this is not expected, we should always have some info...
			return null;
		}
		// get the first list
		ArrayList list = (ArrayList) results.get(0);
		if (list == null || list.size() <= 0) {
			return null;
		}
		// get the measures
		measures = list;
		return measures;
	}
	
	/**
	 * set the mcli path based on the parameter and/or registry
	 */
	private void setRealCmd() {
		String commonPath = "";
		// override the param path?
		if (paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {
			// make sure it's just the parent dir
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				// strip off the trailing separator
				int lastSlash = paramCmd.lastIndexOf("\\");
				// Only a trailing separator is removed, e.g. "C:\PVS\" becomes "C:\PVS" and then
				// "C:\PVS\mcli.exe".
				if (lastSlash > 0) {
					paramCmd = paramCmd.substring(0, lastSlash);
				} else {
					lastSlash = paramCmd.lastIndexOf("/");
					if (lastSlash > 0) {
						// try unix version just in case
						paramCmd = paramCmd.substring(0, lastSlash);
					}
				}
			}
			// finally, append exe value
			mcli_path = paramCmd + "\\mcli.exe";
		} else {
			// check the registry
			String regVal = "";
			// Uses the path cached in CitrixHomeHelper.citrixHomeHash under reportingName. On a
			// miss, the registry script runs once and the lookup is repeated.
			if (!meAgentless) {
				// get the static info
				commonPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (commonPath == null) {
					commonPath = "";
					// try it again in case it was not set yet
					new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");

					// try to get it again
					regVal = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (regVal != null) {
						commonPath = regVal;
					}
				}
			} else { // agentless
				if (isPerfmon == true) {
					checkNbt();
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);
						// Returning here leaves mcli_path from the previous run, or empty on the
						// first, and the device listing still runs.
						return;
					}
					commonPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (commonPath == null) {
						commonPath = "";
						// try it again in case it was not set yet
						new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");

						// try to get it again
						regVal = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if (regVal != null) {
							commonPath = regVal;
						}
					}
				}
			}
			// finally, append exe value
			mcli_path = commonPath + "\\mcli.exe";
		}
	}
	
	public static void main(String[] args) {
		System.out.println("Hello World!");

	}

}
