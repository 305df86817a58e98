/*
 * Turns per-user session detail rows held by a CtxXcXDCLoginTest into separator-joined lines and
 * uploads them. The first upload runs under the test itself; when a site is configured, the same
 * lines are uploaded again under a site-level counter. Current_sessions_dd and Logout_sessions_dd
 * differ only in the hashtable they read and the label they pass on. Each stores the passed test
 * object in the shared obj field, has setUploadData pick the rows for the counter and hand each
 * built line to addLine, then calls uploadResults. setUploadData also fills siteDataList when the
 * site is configured, and the second upload replays that list through addLine under another test
 * name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Relies on inherited members of EgTest_DD: testName, fieldSep, addLine, uploadResults and
 * logToErrorFile are used here but not declared in this class.
 */
public class CtxXcXDCLoginTest_DD extends EgTest_DD{

	/**
	 * Lines built by the latest setUploadData call, kept only when the site is configured;
	 * setUploadData replaces it with a new list on each call, so the site upload sees just the
	 * rows of the current counter.
	 */
	private ArrayList siteDataList = new ArrayList();

	/**
	 * Set from the testobj argument by each _dd method before setUploadData runs; setUploadData
	 * reads its isCtxSiteConfigured flag and catalogZoneHashMap, so it must not be called before
	 * this is assigned.
	 */
	private CtxXcXDCLoginTest obj = null;
	/**
	 * Whether DD data is reported for the "All" groups.
	 */
	private boolean reportDDForAllInfo = false;
	/**
	 * Result of the latest uploadResults call; each _dd method overwrites it on both its first and
	 * its site upload.
	 */
	boolean uploadStatus = false;

	/**
	 * Passes the test name to EgTest_DD; the _dd methods later overwrite the inherited testName
	 * before each upload.
	 */
	public CtxXcXDCLoginTest_DD(String testName){
		super(testName);
	}

	/**
	 * Reports the current-session detail for one counter. Nothing is uploaded when the test's
	 * currentSessionDDHash is null or empty, because the method returns before either upload. A
	 * failure while building lines is swallowed by the empty catch, and the upload still runs with
	 * whatever lines were added before it.
	 */
	public void Current_sessions_dd(String countryName, String dataCenterName, String groupName,
			String categoryName, String subcategoryName, String instanceName, String counterName, String counterUnit,
			String niceConstant, String counterFormula, EgTest testobj){
		try{
			// The cast throws ClassCastException for any other test type; the empty catch then
			// skips line building, but the second block still runs.
			obj = (CtxXcXDCLoginTest)testobj;
			Hashtable dataTableObj = obj.currentSessionDDHash;

			if((dataTableObj == null) || (dataTableObj.size() == 0)){
				return;
			}

			// setUploadData looks groups up without the leading plus, e.g. +Server OS Machines:All
			// becomes Server OS Machines:All, while uploadResults below still gets the original
			// counterName.
			String uploadCounterName = counterName;
			if(counterName.startsWith("+")){
				uploadCounterName = counterName.substring(1, counterName.length());
			}

			// The label tells setUploadData which session kind this is; only the logout label
			// fills the logout time column.
			setUploadData(dataTableObj, uploadCounterName, "Current Sessions");
		}catch(Exception e){
		}

		try{

			// The first upload runs under this test name; the name is changed to the site test
			// name further down, so it has to be set again here on every call.
			testName = "CtxXcXDCLoginTest";
			uploadStatus = uploadResults(countryName, dataCenterName, categoryName, subcategoryName, instanceName, counterName, counterUnit, niceConstant, counterFormula);
			// When the main upload fails, the site upload is skipped as well.
			if(!uploadStatus){
				return;
			}
			//*** DD REPORT TO SITE Showing DD data for Each SITE ****//
			if(!obj.isCtxSiteConfigured){
				return;
			}
			// The lines kept in siteDataList by setUploadData are passed to addLine again, in the
			// order they were built, before the site upload below.
			String dataString = "";
			int dsize = siteDataList.size();
			for(int i = 0; i < dsize; i++){
				dataString = (String)siteDataList.get(i);
				addLine(dataString);
			}
			testName = "CtxXcXDSLoginTest";
			// substring(1) drops the first character whether or not it is a plus, e.g. host ddc01
			// and counter +Grp1 give +ddc01:Grp1.
			String siteCounterName = "+"+obj.hostNameOfController+":"+counterName.substring(1);
			String siteName = obj.ctxSiteName;
			String sitePort = obj.ctxSitePort;
			// Argument order differs from the first call: the site name fills both the category
			// slot and the unit slot, and the site port fills the subcategory slot.
			uploadStatus = uploadResults(countryName, dataCenterName, obj.ctxSiteName, sitePort, instanceName, siteCounterName, siteName, niceConstant, counterFormula);
			if(uploadStatus){
				return;
			}else{
				System.out.println("failed to upload the measures for "+testName);
			}


		}catch(Exception e){
			e.printStackTrace();
			// Any exception in the upload block is printed and logged to the error file; nothing
			// is rethrown to the caller.
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Current_sessions_dd, but reads logoutSessionDDHash and passes the label Logout
	 * Seesions. setUploadData compares that label case-insensitively to decide whether to fill the
	 * logout time column, so the two spellings must stay identical or that column always stays
	 * -5.0.
	 */
	public void Logout_sessions_dd(String countryName, String dataCenterName, String groupName,
			String categoryName, String subcategoryName, String instanceName, String counterName, String counterUnit,
			String niceConstant, String counterFormula, EgTest testobj){
		try{
			obj = (CtxXcXDCLoginTest)testobj;
			Hashtable dataTableObj = obj.logoutSessionDDHash;

			if((dataTableObj == null) || (dataTableObj.size() == 0)){
				return;
			}

			String uploadCounterName = counterName;
			if(counterName.startsWith("+")){
				uploadCounterName = counterName.substring(1, counterName.length());
			}

			setUploadData(dataTableObj, uploadCounterName, "Logout Seesions");
		}catch(Exception e){
		}

		try{

			testName = "CtxXcXDCLoginTest";
			uploadStatus = uploadResults(countryName, dataCenterName, categoryName, subcategoryName, instanceName, counterName, counterUnit, niceConstant, counterFormula);
			if(!uploadStatus){
				return;
			}
			//*** DD REPORT TO SITE Showing DD data for Each SITE ****//
			if(!obj.isCtxSiteConfigured){
				return;
			}
			String dataString = "";
			int dsize = siteDataList.size();
			for(int i = 0; i < dsize; i++){
				dataString = (String)siteDataList.get(i);
				addLine(dataString);
			}
			testName = "CtxXcXDSLoginTest";
			String siteCounterName = "+"+obj.hostNameOfController+":"+counterName.substring(1);
			String siteName = obj.ctxSiteName;
			String sitePort = obj.ctxSitePort;
			uploadStatus = uploadResults(countryName, dataCenterName, obj.ctxSiteName, sitePort, instanceName, siteCounterName, siteName, niceConstant, counterFormula);
			if(uploadStatus){
				return;
			}else{
				System.out.println("failed to upload the measures for "+testName);
			}


		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Builds one line per user row for the group or groups selected by fun and passes each to
	 * addLine. dataTableObj maps a group tag to a Hashtable of user name to an ArrayList of String
	 * values. There are three cases: fun equal to All, fun naming an OS-class :All group (both
	 * only when reportDDForAllInfo is true), and otherwise fun used as one group key. Any
	 * exception ends the whole method, and lines already added stay added.
	 */
	private void setUploadData(Hashtable dataTableObj, String fun, String currFun){
		// A new list on each call, so site lines from an earlier counter are not sent again.
		siteDataList = new ArrayList();
		try{
			// With reportDDForAllInfo false, All falls through to the single-group lookup at the
			// end, where it is used as a literal group key.
			if(fun.equalsIgnoreCase("All") && reportDDForAllInfo){
				// Hashtable enumeration order is unspecified, so lines come out in no fixed group
				// or user order.
				Enumeration enum1 = dataTableObj.keys();
				while(enum1.hasMoreElements()){
					String groupTag = (String)enum1.nextElement();
					Hashtable groupHash = (Hashtable)dataTableObj.get(groupTag);
					if((groupHash == null) || (groupHash.size() == 0)){
						continue;
					}
					Enumeration enum2 = groupHash.keys();
					while(enum2.hasMoreElements()){
						String userName = (String)enum2.nextElement();
						ArrayList dataValues = (ArrayList)groupHash.get(userName);
						// Indices 0 to 40 are read below, so 41 values is the minimum; a 42nd
						// value is read only for logout rows, and indices 35 to 37 are not read.
						if((dataValues == null) || (dataValues.size() < 41)){
							continue;
						}
						String value = "";
						String userNameValue = (String)dataValues.get(0);
						String hostNameValue = (String)dataValues.get(1);
						String catalogNameValue = (String)dataValues.get(2);
						String publishedAppsValue = (String)dataValues.get(3);
						String appAssignedMachinevalue = (String)dataValues.get(4);
						String machineNamevalue = (String)dataValues.get(5);
						String machineOsvalue = (String)dataValues.get(6);
						String licenseNamevalue = (String)dataValues.get(7);
						String appsourcevalue = (String)dataValues.get(8);
						String siteNamevalue = (String)dataValues.get(9);
						String countryLocationNamevalue = (String)dataValues.get(10);
						String architeure = (String)dataValues.get(11);
						String operatingSystemvalue = (String)dataValues.get(12);
						String totalMemvalue = (String)dataValues.get(13);
						String allocmemvalue = (String)dataValues.get(14);
						String usedmemvalue = (String)dataValues.get(15);
						String virtualizationTypevalue = (String)dataValues.get(16);
						String deliveryGroupvalue = (String)dataValues.get(17);
						String discoverymodevalue = (String)dataValues.get(18);
						String urlTypevalue = (String)dataValues.get(19);
						String launchDurationvalue = (String)dataValues.get(20);
						String totalBootTimevalue = (String)dataValues.get(21);
						String photoSessionIdvalue = (String)dataValues.get(22);
						String photoSessionStatevalue = (String)dataValues.get(23);
						String photoSessionProtocolvalue = (String)dataValues.get(24);
						String photoSessionuptimevalue = (String)dataValues.get(25);
						String photoSessioncountryLocationvalue = (String)dataValues.get(26);
						String photoSessionserverNamevalue = (String)dataValues.get(27);
						String photoSessionmachineNamevalue = (String)dataValues.get(28);
						String photoSessionippValue = (String)dataValues.get(29);
						String photoSessionapplicationNamevalue = (String)dataValues.get(30);
						String photoSessionapplicationStartTimevalue = (String)dataValues.get(31);
						value = (String)dataValues.get(32);
						// Case-insensitive mapping of the session type to display text; any other
						// value is passed through as it is.
						if(value.equalsIgnoreCase("SingleSession")){
							value = "Single Session";
						}else if(value.equalsIgnoreCase("MultiSession")){
							value = "Multiple Sessions";
						}
						String photoSessionSessionTypevalue = value;
						String photoSessionphotoSessionUserNamevalue = (String)dataValues.get(33);
						// Values 38 to 40 are placed at the end of the line in the order 39, 40,
						// 38.
						String field38value = (String)dataValues.get(38);
						String field39value = (String)dataValues.get(39);
						String field40value = (String)dataValues.get(40);
						/**
						 * Published Applications tag
						 */
						value = (String)dataValues.get(34);
						// getPublishedApps reduces this #-separated value to comma-joined names,
						// or - when it is null or empty.
						value = getPublishedApps(value);
						String publishedApplicationsvalue = value;

						/**
						 * Logout Time field, only reported for logout sessions
						 */
						String logoutTimeValue = "-5.0";
						// -5.0 stays in this column for current sessions and for logout rows that
						// have only 41 values.
						if((dataValues.size() > 41) && currFun.equalsIgnoreCase("Logout Seesions")){
							logoutTimeValue = (String)dataValues.get(41);
						}

						/**
						 * Time zone information of the machine
						 */
						value = (String)obj.catalogZoneHashMap.get(machineNamevalue);
						// Both null and blank zone strings become -.
						if((value == null) || (value.trim().length() == 0)){
							value = "-";
						}
						String timeZoneVal = value;

						/**
						 *Converting time into seconds 
						 **/
						double doubleValue = getDoubleValueOfString(launchDurationvalue);
						// getDoubleValueOfString returns -5.0 for missing or unparseable text, so
						// only real non-negative numbers are divided: e.g. 2500 becomes 2.5, while
						// - or other text stays unchanged.
						if(doubleValue >= 0){
							double valueTemp = doubleValue/1000;
							launchDurationvalue = valueTemp+"";
						}
						double doubleValue1 = getDoubleValueOfString(totalBootTimevalue);
						if(doubleValue1 >= 0){
							double valueTemp = doubleValue1/1000;
							totalBootTimevalue = valueTemp+"";
						}

						// The line has 40 columns joined by the inherited fieldSep: values 0 to 33
						// in order, with 20 and 21 converted and 32 mapped, then published apps,
						// logout time, time zone, and values 39, 40, 38. Anything reading these
						// lines depends on this order.
						String uploadStr = userNameValue+fieldSep+hostNameValue+fieldSep+catalogNameValue+fieldSep+publishedAppsValue
								+fieldSep+appAssignedMachinevalue+fieldSep+machineNamevalue+fieldSep+machineOsvalue
								+fieldSep+licenseNamevalue+fieldSep+appsourcevalue+fieldSep+siteNamevalue+fieldSep+countryLocationNamevalue
								+fieldSep+architeure+fieldSep+operatingSystemvalue+fieldSep+totalMemvalue+fieldSep+allocmemvalue
								+fieldSep+usedmemvalue+fieldSep+virtualizationTypevalue+fieldSep+deliveryGroupvalue+fieldSep+discoverymodevalue
								+fieldSep+urlTypevalue+fieldSep+launchDurationvalue+fieldSep+totalBootTimevalue+fieldSep+photoSessionIdvalue
								+fieldSep+photoSessionStatevalue+fieldSep+photoSessionProtocolvalue+fieldSep+photoSessionuptimevalue
								+fieldSep+photoSessioncountryLocationvalue+fieldSep+photoSessionserverNamevalue+fieldSep+photoSessionmachineNamevalue
								+fieldSep+photoSessionippValue+fieldSep+photoSessionapplicationNamevalue+fieldSep+photoSessionapplicationStartTimevalue
								+fieldSep+photoSessionSessionTypevalue+fieldSep+photoSessionphotoSessionUserNamevalue+fieldSep+publishedApplicationsvalue
								+fieldSep+logoutTimeValue+fieldSep+timeZoneVal+fieldSep+field39value+fieldSep+field40value
								+fieldSep+field38value;


						addLine(uploadStr);
						/**
						 * Keep the line for the upload to the site
						 */
						if(obj.isCtxSiteConfigured){
							// The _dd methods read this list only for the site upload, so it is
							// filled only when the site is configured.
							siteDataList.add(uploadStr);
						}
					}
				}
				// Returning here keeps the All case from also running the OS-class and
				// single-group steps below.
				return;
			}

			boolean isTrue = false;
			boolean isServer =false;
			boolean isClient = false;
			// The server case and the client case each accept two spellings of the All group name,
			// compared case-insensitively.
			if(fun.equalsIgnoreCase("Windows Server OS:All") ||  fun.equalsIgnoreCase("Server OS Machines:All")){
				isTrue = true;
				isServer = true;
			}else if(fun.equalsIgnoreCase("Windows Client OS:All") || fun.equalsIgnoreCase("Desktop OS Machines:All")){
				isTrue = true;
				isClient = true;
			}
			// Without reportDDForAllInfo, an OS-class All name also falls through and is looked up
			// as a literal group key.
			if(isTrue && reportDDForAllInfo){
				Enumeration enum1 = dataTableObj.keys();
				while(enum1.hasMoreElements()){
					String groupTag = (String)enum1.nextElement();
					// Skips groups of the other OS class by prefix; a group tag with neither
					// prefix is included in both the server and the client case. E.g. for Server
					// OS Machines:All, Desktop OS Machines:Pool1 is skipped while Server OS
					// Machines:Pool1 is kept.
					if((isServer && (groupTag.startsWith("Windows Client OS:") || groupTag.startsWith("Desktop OS Machines:"))) ||
							(isClient && (groupTag.startsWith("Windows Server OS:") || groupTag.startsWith("Server OS Machines:")))){
						continue;
					}
					Hashtable groupHash = (Hashtable)dataTableObj.get(groupTag);
					if((groupHash == null) || (groupHash.size() == 0)){
						continue;
					}
					Enumeration enum2 = groupHash.keys();
					while(enum2.hasMoreElements()){
						String userName = (String)enum2.nextElement();
						ArrayList dataValues = (ArrayList)groupHash.get(userName);
						if((dataValues == null) || (dataValues.size() < 41)){
							continue;
						}
						// The row handling from here matches the All case line for line, including
						// the blank time-zone check.
						String value = "";
						String userNameValue = (String)dataValues.get(0);
						String hostNameValue = (String)dataValues.get(1);
						String catalogNameValue = (String)dataValues.get(2);
						String publishedAppsValue = (String)dataValues.get(3);
						String appAssignedMachinevalue = (String)dataValues.get(4);
						String machineNamevalue = (String)dataValues.get(5);
						String machineOsvalue = (String)dataValues.get(6);
						String licenseNamevalue = (String)dataValues.get(7);
						String appsourcevalue = (String)dataValues.get(8);
						String siteNamevalue = (String)dataValues.get(9);
						String countryLocationNamevalue = (String)dataValues.get(10);
						String architeure = (String)dataValues.get(11);
						String operatingSystemvalue = (String)dataValues.get(12);
						String totalMemvalue = (String)dataValues.get(13);
						String allocmemvalue = (String)dataValues.get(14);
						String usedmemvalue = (String)dataValues.get(15);
						String virtualizationTypevalue = (String)dataValues.get(16);
						String deliveryGroupvalue = (String)dataValues.get(17);
						String discoverymodevalue = (String)dataValues.get(18);
						String urlTypevalue = (String)dataValues.get(19);
						String launchDurationvalue = (String)dataValues.get(20);
						String totalBootTimevalue = (String)dataValues.get(21);
						String photoSessionIdvalue = (String)dataValues.get(22);
						String photoSessionStatevalue = (String)dataValues.get(23);
						String photoSessionProtocolvalue = (String)dataValues.get(24);
						String photoSessionuptimevalue = (String)dataValues.get(25);
						String photoSessioncountryLocationvalue = (String)dataValues.get(26);
						String photoSessionserverNamevalue = (String)dataValues.get(27);
						String photoSessionmachineNamevalue = (String)dataValues.get(28);
						String photoSessionippValue = (String)dataValues.get(29);
						String photoSessionapplicationNamevalue = (String)dataValues.get(30);
						String photoSessionapplicationStartTimevalue = (String)dataValues.get(31);
						value = (String)dataValues.get(32);
						if(value.equalsIgnoreCase("SingleSession")){
							value = "Single Session";
						}else if(value.equalsIgnoreCase("MultiSession")){
							value = "Multiple Sessions";
						}
						String photoSessionSessionTypevalue = value;
						String photoSessionphotoSessionUserNamevalue = (String)dataValues.get(33);
						String field38value = (String)dataValues.get(38);
						String field39value = (String)dataValues.get(39);
						String field40value = (String)dataValues.get(40);
						/**
						 * Published Applications tag
						 */
						value = (String)dataValues.get(34);
						value = getPublishedApps(value);
						String publishedApplicationsvalue = value;

						/**
						 * Logout Time field, only reported for logout sessions
						 */
						String logoutTimeValue = "-5.0";
						if((dataValues.size() > 41) && currFun.equalsIgnoreCase("Logout Seesions")){
							logoutTimeValue = (String)dataValues.get(41);
						}

						/**
						 * Time zone information of the machine
						 */
						value = (String)obj.catalogZoneHashMap.get(machineNamevalue);
						if((value == null) || (value.trim().length() == 0)){
							value = "-";
						}
						String timeZoneVal = value;

						/**
						 *Converting time into seconds 
						 **/
						double doubleValue = getDoubleValueOfString(launchDurationvalue);
						if(doubleValue >= 0){
							double valueTemp = doubleValue/1000;
							launchDurationvalue = valueTemp+"";
						}
						double doubleValue1 = getDoubleValueOfString(totalBootTimevalue);
						if(doubleValue1 >= 0){
							double valueTemp = doubleValue1/1000;
							totalBootTimevalue = valueTemp+"";
						}

						String uploadStr = userNameValue+fieldSep+hostNameValue+fieldSep+catalogNameValue+fieldSep+publishedAppsValue
								+fieldSep+appAssignedMachinevalue+fieldSep+machineNamevalue+fieldSep+machineOsvalue
								+fieldSep+licenseNamevalue+fieldSep+appsourcevalue+fieldSep+siteNamevalue+fieldSep+countryLocationNamevalue
								+fieldSep+architeure+fieldSep+operatingSystemvalue+fieldSep+totalMemvalue+fieldSep+allocmemvalue
								+fieldSep+usedmemvalue+fieldSep+virtualizationTypevalue+fieldSep+deliveryGroupvalue+fieldSep+discoverymodevalue
								+fieldSep+urlTypevalue+fieldSep+launchDurationvalue+fieldSep+totalBootTimevalue+fieldSep+photoSessionIdvalue
								+fieldSep+photoSessionStatevalue+fieldSep+photoSessionProtocolvalue+fieldSep+photoSessionuptimevalue
								+fieldSep+photoSessioncountryLocationvalue+fieldSep+photoSessionserverNamevalue+fieldSep+photoSessionmachineNamevalue
								+fieldSep+photoSessionippValue+fieldSep+photoSessionapplicationNamevalue+fieldSep+photoSessionapplicationStartTimevalue
								+fieldSep+photoSessionSessionTypevalue+fieldSep+photoSessionphotoSessionUserNamevalue+fieldSep+publishedApplicationsvalue
								+fieldSep+logoutTimeValue+fieldSep+timeZoneVal+fieldSep+field39value+fieldSep+field40value+fieldSep+field38value;


						addLine(uploadStr);
						/**
						 * Keep the line for the upload to the site
						 */
						if(obj.isCtxSiteConfigured){
							siteDataList.add(uploadStr);
						}
					}
				}
				return;
			}
			// Single-group case: fun must equal a group tag exactly, because the Hashtable lookup
			// is case-sensitive, unlike the name comparisons above.
			Hashtable groupHash = (Hashtable)dataTableObj.get(fun);
			if((groupHash == null) || (groupHash.size() == 0)){
				return;
			}
			Enumeration enum2 = groupHash.keys();
			while(enum2.hasMoreElements()){
				String userName = (String)enum2.nextElement();
				ArrayList dataValues = (ArrayList)groupHash.get(userName);
				if((dataValues == null) || (dataValues.size() < 41)){
					continue;
				}
				String value = "";
				String userNameValue = (String)dataValues.get(0);
				String hostNameValue = (String)dataValues.get(1);
				String catalogNameValue = (String)dataValues.get(2);
				String publishedAppsValue = (String)dataValues.get(3);
				String appAssignedMachinevalue = (String)dataValues.get(4);
				String machineNamevalue = (String)dataValues.get(5);
				String machineOsvalue = (String)dataValues.get(6);
				String licenseNamevalue = (String)dataValues.get(7);
				String appsourcevalue = (String)dataValues.get(8);
				String siteNamevalue = (String)dataValues.get(9);
				String countryLocationNamevalue = (String)dataValues.get(10);
				String architeure = (String)dataValues.get(11);
				String operatingSystemvalue = (String)dataValues.get(12);
				String totalMemvalue = (String)dataValues.get(13);
				String allocmemvalue = (String)dataValues.get(14);
				String usedmemvalue = (String)dataValues.get(15);
				String virtualizationTypevalue = (String)dataValues.get(16);
				String deliveryGroupvalue = (String)dataValues.get(17);
				String discoverymodevalue = (String)dataValues.get(18);
				String urlTypevalue = (String)dataValues.get(19);
				String launchDurationvalue = (String)dataValues.get(20);
				String totalBootTimevalue = (String)dataValues.get(21);
				String photoSessionIdvalue = (String)dataValues.get(22);
				String photoSessionStatevalue = (String)dataValues.get(23);
				String photoSessionProtocolvalue = (String)dataValues.get(24);
				String photoSessionuptimevalue = (String)dataValues.get(25);
				String photoSessioncountryLocationvalue = (String)dataValues.get(26);
				String photoSessionserverNamevalue = (String)dataValues.get(27);
				String photoSessionmachineNamevalue = (String)dataValues.get(28);
				String photoSessionippValue = (String)dataValues.get(29);
				String photoSessionapplicationNamevalue = (String)dataValues.get(30);
				String photoSessionapplicationStartTimevalue = (String)dataValues.get(31);
				value = (String)dataValues.get(32);
				if(value.equalsIgnoreCase("SingleSession")){
					value = "Single Session";
				}else if(value.equalsIgnoreCase("MultiSession")){
					value = "Multiple Sessions";
				}
				String photoSessionSessionTypevalue = value;
				String photoSessionphotoSessionUserNamevalue = (String)dataValues.get(33);
				String field38value = (String)dataValues.get(38);
				String field39value = (String)dataValues.get(39);
				String field40value = (String)dataValues.get(40);
				/**
				 * Published Applications tag
				 */
				value = (String)dataValues.get(34);
				value = getPublishedApps(value);
				String publishedApplicationsvalue = value;

				/**
				 * Logout Time field, only reported for logout sessions
				 */
				String logoutTimeValue = "-5.0";
				if((dataValues.size() > 41) && currFun.equalsIgnoreCase("Logout Seesions")){
					logoutTimeValue = (String)dataValues.get(41);
				}

				/**
				 * Time zone information of the machine
				 */
				value = (String)obj.catalogZoneHashMap.get(machineNamevalue);
				// Unlike the two All cases, only null becomes - here; a blank zone string is
				// written as it is.
				if(value == null){
					value = "-";
				}
				String timeZoneVal = value;

				/**
				 *Converting time into seconds 
				 **/
				double doubleValue = getDoubleValueOfString(launchDurationvalue);
				if(doubleValue >= 0){
					double valueTemp = doubleValue/1000;
					launchDurationvalue = valueTemp+"";
				}
				double doubleValue1 = getDoubleValueOfString(totalBootTimevalue);
				if(doubleValue1 >= 0){
					double valueTemp = doubleValue1/1000;
					totalBootTimevalue = valueTemp+"";
				}

				String uploadStr = userNameValue+fieldSep+hostNameValue+fieldSep+catalogNameValue+fieldSep+publishedAppsValue
						+fieldSep+appAssignedMachinevalue+fieldSep+machineNamevalue+fieldSep+machineOsvalue
						+fieldSep+licenseNamevalue+fieldSep+appsourcevalue+fieldSep+siteNamevalue+fieldSep+countryLocationNamevalue
						+fieldSep+architeure+fieldSep+operatingSystemvalue+fieldSep+totalMemvalue+fieldSep+allocmemvalue
						+fieldSep+usedmemvalue+fieldSep+virtualizationTypevalue+fieldSep+deliveryGroupvalue+fieldSep+discoverymodevalue
						+fieldSep+urlTypevalue+fieldSep+launchDurationvalue+fieldSep+totalBootTimevalue+fieldSep+photoSessionIdvalue
						+fieldSep+photoSessionStatevalue+fieldSep+photoSessionProtocolvalue+fieldSep+photoSessionuptimevalue
						+fieldSep+photoSessioncountryLocationvalue+fieldSep+photoSessionserverNamevalue+fieldSep+photoSessionmachineNamevalue
						+fieldSep+photoSessionippValue+fieldSep+photoSessionapplicationNamevalue+fieldSep+photoSessionapplicationStartTimevalue
						+fieldSep+photoSessionSessionTypevalue+fieldSep+photoSessionphotoSessionUserNamevalue+fieldSep+publishedApplicationsvalue
						+fieldSep+logoutTimeValue+fieldSep+timeZoneVal+fieldSep+field39value+fieldSep+field40value
						+fieldSep+field38value;


				addLine(uploadStr);
				/**
				 * Keep the line for the upload to the site
				 */
				if(obj.isCtxSiteConfigured){
					siteDataList.add(uploadStr);
				}
			}
		}catch(Exception e){
			// Prints the stack trace only; lines added before the failure stay added and later
			// rows are not processed.
			e.printStackTrace();
		}
	}

	/**
	 * Turns a #-separated list into comma-joined names, cutting each entry at its first
	 * parenthesis. E.g. Word(v1)#Excel##Paint (x) gives Word,Excel,Paint followed by a space,
	 * since the part before the cut is not trimmed again. Null or empty input gives -, but input
	 * made only of separators or blanks gives an empty string.
	 */
	private String getPublishedApps(String value){
		String val = "";
		ArrayList list = myTokenizer(value, "#");
		if((list == null) || (list.size() == 0)){
			return "-";
		}
		int size = list.size();
		for(int i = 0; i < size; i++){
			value = (String)list.get(i);
			if((value == null) || (value.trim().length() == 0)){
				continue;
			}
			int index = value.indexOf("(");
			// The test is index > 0 rather than >= 0, so an entry starting with ( is kept whole
			// instead of becoming empty.
			if(index > 0){
				value = value.substring(0, index);
			}
			if(val.trim().length() == 0){
				val = value;
			}else{
				val = val+","+value;
			}
		}
		return val;
	}

	/**
	 * Splits on the literal delimiter, not a regular expression, and trims each piece. Empty
	 * pieces between adjacent delimiters and after a trailing delimiter are kept; e.g. a # b#
	 * gives a, b and an empty string. Null or empty input gives an empty list. del must be
	 * non-empty: indexOf of an empty string matches at startIndex each time, so the loop would
	 * never end.
	 */
	private ArrayList myTokenizer(String str, String del){

		if((str == null) || (str.length() == 0)){
			return new ArrayList();
		}
		ArrayList valuesList = new ArrayList();
		int startIndex = 0;
		int endIndex = str.indexOf(del);
		while(endIndex >= 0){
			valuesList.add(str.substring(startIndex, endIndex).trim());
			startIndex = endIndex+del.length();
			endIndex = str.indexOf(del, startIndex);
		}
		// The piece after the last delimiter, or the whole string when there is none, is always
		// added.
		valuesList.add(str.substring(startIndex).trim());
		return valuesList;
	}

	/**
	 * Returns -5.0 for null, blank, - or unparseable text and the parsed value otherwise; callers
	 * in this class act only on results of 0 or more.
	 */
	private double getDoubleValueOfString(String valueStr){
		if(valueStr == null){
			return -5.0;
		}
		// The value is trimmed first, so " 12 " parses as 12.0 and whitespace alone counts as
		// blank.
		valueStr = valueStr.trim();
		if(valueStr.length() == 0){
			return -5.0;
		}else{
			if(valueStr.equals("-")){
				return -5.0;
			}
			double value = 0;
			try{
				value = Double.parseDouble(valueStr);
			}catch(Exception e){
				value = -5.0;
			}
			return value;
		}
	}
}
