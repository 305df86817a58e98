package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <pre>
 * Monitor class for Citrix PVS collections.
 * 
 * Uses mcli to list the sites, then the collections of each site.
 * Collects site name, collection name, template device name, description, and AutoAdd info. 
 * </pre>
 */
public class PVSCollectionTest_cf extends GenericTest {

	// citrix mcli executable path
	private String mcli_path = "";
	private String paramCmd = "";
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	
	private boolean isUserConfigured = false;
	
	// get eguinstance, we use a lot of helper in these test classes
	EgUtilities egu = EgUtilities.createInstance();

	/**
	 * Only reads parameters; the mcli path is resolved again on every run by setRealCmd, so a
	 * changed registry value is picked up without a restart.
	 */
	public PVSCollectionTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		
		// get the param command
		paramCmd = getValueForParam("MCLI_path");
		
		//domain params
		String domainUserStr = getValueForParam("domain_user");
		// Empty, "NONE" or "NULL" (any case) leaves the field empty, so runAs still has its user,
		// password and domain slots, just with empty text between single spaces.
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
		
		// command string
		// get the name and id of each site
		String command = runAs + "\"" + mcli_path + " get site -f siteName siteId" + "\"" ;
		
		// get the results
		ArrayList results = getMeasures(command);

		// getMeasures returns null both when the command fails and when it prints nothing, so
		// either case ends the run as a configuration error with no measures.
		if (results == null || results.size() == 0) {
			// this is not expected, we should always have some info...
			configError = true;
			return;
		}

		// flag for any errors
		boolean success = true;

		// array to hold the site names
		ArrayList siteNames = new ArrayList();
		ArrayList siteIds = new ArrayList();
		
		// parse the results to get the values we need
		int numLines = results.size();
		// The banner checks run before trim, so they skip only lines that start in column one;
		// everything else is trimmed before parsing.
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
				// An error anywhere in the site listing discards the whole listing; no partial
				// site list is used.
				success = false;
				break;
			}

			// Only the first colon splits key from value, so a value that contains colons stays
			// whole, e.g. "siteName: A:B" gives "A:B". A line starting with a colon is ignored.
			int sep_place = line.indexOf(":");
			if (sep_place > 0) {
				
				if (line.startsWith("siteName:")) {
					// extract the actual site name
					String siteName = line.substring(sep_place + 1);
					// An empty value becomes "-", but a value of only spaces trims to "", which
					// the site loop then skips.
					if (siteName == null || siteName.length() == 0) {
						siteName = "-";
					} else {
						siteName = siteName.trim();
					}
					// Names and ids are collected separately and paired by position in the loop
					// below, the nth name with the nth id.
					siteNames.add(siteName);
				} else if (line.startsWith("siteId:")) {
					// extract the actual site id
					String siteId = line.substring(sep_place + 1);
					siteIds.add(siteId.trim());
				}
			}
			
		}
		
		if(!success){
			configError = true;
			return;
		}
		
		//success var
		boolean gotDetails = true;
		
		// now loop over each site and get the attibutes of each collection 
		int numSites = siteNames.size();
		// One mcli call per site; the first site that fails ends the run, and later sites are not
		// queried.
		for(int i=0;i<numSites;i++){
			String siteName = (String)siteNames.get(i);
			if(siteName == null || siteName.length() == 0) {
				continue;
			}
			String siteId = (String)siteIds.get(i);
			// The id goes unquoted into the quoted mcli command.
			if(siteId == null || siteId.trim().length() == 0) {
				continue;
			}
			
			// now get the collection information for this site
			String getCollectionCmd = runAs + "\"" + mcli_path + " get collection -p siteId=" + siteId + "\"" ;
			
			// get the results
			ArrayList collectionResults = getMeasures(getCollectionCmd);

			if (collectionResults == null || collectionResults.size() == 0) {
				// this is not expected, we should always have some info...
				configError = true;
				return;
			}

			
			//set of data points
			ArrayList collectionNames = new ArrayList();
			ArrayList descriptions = new ArrayList();
			ArrayList templateDeviceNames = new ArrayList();
			ArrayList lastAutoAddDeviceNumbers = new ArrayList();
			ArrayList autoAddPrefixes = new ArrayList();
			ArrayList autoAddSuffixes = new ArrayList();
			ArrayList autoAddZeroFill = new ArrayList();
			ArrayList autoAddNumberLength = new ArrayList();
			
			// parse the results to get the values we need
			int numCollectionLines = collectionResults.size();

			//flag to know when to capture the description
			boolean captureDescription = false;
			// Holds the current record's description while its lines are gathered; it is reset
			// only by the next "description:" line.
			String desc = "";
			
			for (int j = 0; j < numCollectionLines; j++) {
				// get the current line
				String line = (String) collectionResults.get(j);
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
					
					
					// A description may span several lines: from "description:" up to
					// "templateDeviceId:", every trimmed line is appended with a space. For
					// example, "description:" followed by "Pool A" gives "- Pool A".
					if (line.startsWith("collectionName:")) {
						// extract the actual value
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						collectionNames.add(str);
						
					}else if (line.startsWith("description:")) {
						captureDescription = true;
						// extract the actual value
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						desc = str;
						// The continue stops the first description line from being appended again
						// at the bottom of the loop.
						continue;
						
					} else if (line.startsWith("templateDeviceId:")) {
						// the description ends where the template device id starts
						captureDescription = false;
						// Descriptions get one entry per templateDeviceId line and are read below
						// by the same index as collectionNames.
						descriptions.add(desc);
						
					} else if (line.startsWith("templateDeviceName:")) {
						// extract the actual value
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						templateDeviceNames.add(str);
						
					} else if (line.startsWith("lastAutoAddDeviceNumber:")) {
						// extract the actual value
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						lastAutoAddDeviceNumbers.add(str);
						
					}else if (line.startsWith("autoAddPrefix:")) {
						// extract the actual value
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						autoAddPrefixes.add(str);
						
					}else if (line.startsWith("autoAddSuffix:")) {
						// extract the actual value
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						autoAddSuffixes.add(str);
						
					}
					else if (line.startsWith("autoAddZeroFill:")) {
						// extract the actual value
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						autoAddZeroFill.add(str);
						
					} else if (line.startsWith("autoAddNumberLength:")) {
						// extract the actual value
						String str = line.substring(sep_place + 1);
						if (str == null || str.length() == 0) {
							str = "-";
						} else {
							str = str.trim();
						}
						autoAddNumberLength.add(str);
						
					}
				}
				
				// Any line between description and templateDeviceId is appended, including one
				// with an unrecognised key, while a line with a recognised key is also stored
				// under that key.
				if(captureDescription){
					//capture the text for the description
					desc += " " + line;
				}
			}
			
			if(!gotDetails){
				// break if we got an error 
				configError = true;
				return;
			}
			
			// now we have all of info, put it into a measure for the individual collection
			int numCollections = collectionNames.size();
			// All eight lists are read by the same index, so each collection record must give each
			// field exactly once.
			for(int n=0;n<numCollections;n++){
				String collectionName = (String) collectionNames.get(n);
				String description = (String) descriptions.get(n);
				String templateDeviceName = (String) templateDeviceNames.get(n);
				String lastAutoAddDeviceNumber = (String) lastAutoAddDeviceNumbers.get(n);
				String autoAddPrefix = (String) autoAddPrefixes.get(n);
				String autoAddSuffix = (String) autoAddSuffixes.get(n);
				String autoAddZeroFillOrg = (String) autoAddZeroFill.get(n);
				String autoAddNumberLengthOrg = (String) autoAddNumberLength.get(n);
				
				// get the correct value for the zero fill value
				String autoAddZeroFillStr = null;
				// Only "1" maps to True; anything else, including the "-" placeholder, is reported
				// as False.
				if(autoAddZeroFillOrg.equals("1")){
					autoAddZeroFillStr = "True";
				}
				else{
					autoAddZeroFillStr = "False";
				}
	    		// addNewMeasure gets the values in this fixed order, keyed by collection name;
	    		// reordering changes which position each value takes.
	    		ArrayList stringlist = new ArrayList();
	    		stringlist.add(description);
	    		stringlist.add(templateDeviceName);
	    		stringlist.add(autoAddPrefix);
	    		stringlist.add(autoAddNumberLengthOrg);
	    		stringlist.add(autoAddZeroFillStr);
	    		stringlist.add(autoAddSuffix);
	    		stringlist.add(lastAutoAddDeviceNumber);
	    		
	    		addNewMeasure(collectionName,stringlist);
	    		
	    		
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
		// Stays empty if no registry path is found, giving mcli_path "\mcli.exe".
		String commonPath = "";
		// override the param path?
		if (paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {
			// make sure it's just the parent dir
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				// strip off the trailing separator
				int lastSlash = paramCmd.lastIndexOf("\\");
				// The parameter names a directory. Only a trailing separator is removed, e.g.
				// "C:\PVS\" becomes "C:\PVS" and then "C:\PVS\mcli.exe".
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
			// The path is cached in the shared CitrixHomeHelper.citrixHomeHash under
			// reportingName. On a miss, the registry script runs once and the lookup is repeated.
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
				// Agentless mode looks up the path only for perfmon; otherwise commonPath stays
				// empty.
				if (isPerfmon == true) {
					checkNbt();
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);
						// Returning here leaves mcli_path as it was from the previous run, or
						// empty on the first. computeMeasures still goes on to build and run its
						// command.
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
