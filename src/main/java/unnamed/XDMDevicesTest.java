/*
 * Collects device records from a device-management server and turns them into per-tag count
 * measures plus a "Total" row. The constructor resolves the WSDL, base and login URLs, falling
 * back to the agent ini file, the target host and the port. computeMeasures checks the WSDL
 * through XDMGetDeviceBase, then fetches one delimited string per device and a per-device
 * compliance table. It sets flags for each device on several conditions, sums them into a 15-value
 * list per tag, and files device rows into ten field Hashtables by condition and tag. Each summary
 * list is then reported with addNewMeasure, and freeTest empties the ten tables.
 */
package unnamed;

import com.eg.IniFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Inherits from GenericTest the parameter lookup, targetHost, portNo, testDateAndTime, entity,
 * error logging and addNewMeasure that it calls.
 */
public class XDMDevicesTest extends GenericTest {

	/**
	 * Recreated at the start of each computeMeasures call; it runs the WSDL check and fetches both
	 * the device strings and the compliance table.
	 */
	public XDMGetDeviceBase getDeviceBaseObj = null;
	String wsdlUrl = "";
	String userName = "";
	String passWord = "";
	String baseUrl = "";
	String login_url = "";
	/**
	 * Threshold in whole days: a device counts as inactive only when its last connection is more
	 * than this many days before the test time.
	 */
	long daysInput = 0;
	/**
	 * Overwritten by the ssl parameter in the constructor. "true" or "yes" in any case selects
	 * https with default port 443; anything else selects http with port 80.
	 */
	String ssl = "true";

	/**
	 * This table and the nine below map a tag, plus the key "Total", to lists of device rows that
	 * meet one condition. computeMeasures fills them and freeTest replaces them with empty tables.
	 */
	Hashtable complainceDevHash = new Hashtable();
	Hashtable ddBatteryLifeHash = new Hashtable();
	Hashtable ddXenEnrollHash = new Hashtable();
	Hashtable ddXenUnmanageHash = new Hashtable();
	Hashtable ddXenJailBrokeHash = new Hashtable();
	Hashtable ddXenNonCompliantHash = new Hashtable();
	Hashtable ddXenPerBreachDevHash = new Hashtable();
	Hashtable ddXenGeofencedHash = new Hashtable();
	Hashtable ddXenInactiveHash = new Hashtable();
	Hashtable ddXenactiveHash = new Hashtable();

	/**
	 * Parses the rebuilt test time and each device's two date fields. A string that does not match
	 * this pattern throws ParseException, which computeMeasures swallows.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Reads all parameters up front, so Inactivity_Days must hold a whole number or Long.parseLong
	 * throws NumberFormatException out of the constructor.
	 */
	public XDMDevicesTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		ssl = getValueForParam("ssl");
		daysInput = Long.parseLong(getValueForParam("Inactivity_Days"));

		userName = getValueForParam("username");
		passWord = getValueForParam("password");

		wsdlUrl = getValueForParam("WSDL_URL");
		login_url = getValueForParam("Login_Url");

		// A blank, "null" or "none" WSDL_URL means both URLs are built from paths in the agent's
		// eg_tests.ini, using targetHost and portNo. Without a target host, wsdlUrl is left as it
		// was.
		if (null == wsdlUrl || wsdlUrl.length() == 0
				|| wsdlUrl.equalsIgnoreCase("null") || wsdlUrl.equalsIgnoreCase("none")) {
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
					+ "/agent/config/eg_tests.ini");

			String wsdlUrlTmp = iniFile.getValue("XenMobileFields", "wsdl_url");
			String loginUrlTmp = iniFile.getValue("XenMobileFields", "login_url");

			if (targetHost != null && targetHost.length() > 0) {
				if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
					// A missing port defaults to 443 here. Because portNo itself is assigned, the
					// default stays on the object.
					if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
						portNo = "443";
					wsdlUrl = "https://" + targetHost + ":" + portNo + "/" + wsdlUrlTmp;

					// An explicitly configured login URL is kept; only a blank, "null" or "none"
					// value is replaced by one built from the ini path.
					if (login_url == null || login_url.length() == 0
							|| login_url.equalsIgnoreCase("null")
							|| login_url.equalsIgnoreCase("none")) {
						login_url = "https://" + targetHost + ":" + portNo + "/" + loginUrlTmp;
					}
				} else {
					if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
						portNo = "80";
					wsdlUrl = "http://" + targetHost + ":" + portNo + "/" + wsdlUrlTmp;
					if (login_url == null || login_url.length() == 0
							|| login_url.equalsIgnoreCase("null")
							|| login_url.equalsIgnoreCase("none")) {
						login_url = "http://" + targetHost + ":" + portNo + "/" + loginUrlTmp;
					}
				}
			}
		}

		if (null != wsdlUrl) {
			wsdlUrl = wsdlUrl.trim();
			if (wsdlUrl.length() > 0) {
				int ind = wsdlUrl.lastIndexOf('/');
				if (ind < 0) {
					ind = wsdlUrl.lastIndexOf("\\");
				}
				if (ind > 0) {
					baseUrl = wsdlUrl.substring(0, ind);
				} else {
					baseUrl = wsdlUrl;
				}
			}
			// The check for the lowercase text login is case-sensitive. On failure the constructor
			// returns early, and the object keeps whatever values were set so far.
			if (null == login_url || login_url.length() == 0 || login_url.indexOf("login") == -1) {
				logToErrorFile("Error", entity, "XenMobile Login - URL is not valid");
				return;
			}
		}else {
			logToErrorFile(entity, "Error", "WSDL URL is not valid");
			return;			
		}
	}

	@Override
	public void computeMeasures(Hashtable dependencyData) {
		try {
			getDeviceBaseObj = new XDMGetDeviceBase();
			if(!getDeviceBaseObj.XDMGetURLTest(wsdlUrl, userName, passWord, baseUrl)){
				return;
			}

			// Get Tags to display at first level
			Set xtag_set = getDeviceBaseObj.getGroup(baseUrl, userName, passWord);
			// Each set element is one device's delimited string; copying the set into a list
			// allows indexed access in the loop below.
			ArrayList xtag_list = new ArrayList(xtag_set);

			// group wise devices with in xdm compliance
			Hashtable complianceDeviceHash = getDeviceBaseObj
					.getComplianceDeviceDD(login_url, userName, passWord);

			// Local collectors that back the "Total" entry of each field table; they start empty
			// on every call.
			ArrayList complianceDevArlist = new ArrayList();
			ArrayList complianceBatteryArlist = new ArrayList();
			ArrayList complianceEnrollArlist = new ArrayList();
			ArrayList complianceUnmanageDevArlist = new ArrayList();
			ArrayList complianceJailbrokeDevArlist = new ArrayList();
			ArrayList complianceNonCompliantArlist = new ArrayList();
			ArrayList complianceBreachDevArlist = new ArrayList();
			ArrayList complianceGeofencedArlist = new ArrayList();
			ArrayList complianceInactiveArlist = new ArrayList();
			ArrayList complianceActiveArlist = new ArrayList();

			// rebuild the test time in the pattern used by sdf
			StringTokenizer st = new StringTokenizer(testDateAndTime);
			// testDateAndTime must hold a date token and a time token separated by whitespace,
			// with three '/'-separated date parts. Fewer tokens throw NoSuchElementException.
			String strDate = st.nextToken();
			String strTimes = st.nextToken();
			// The three parts are reassembled third, second, first, joined with dashes, and the
			// time token is appended, so sdf can parse the result.
			StringTokenizer Crtm_Tkn = new StringTokenizer(strDate, "/");
			String strMonth = Crtm_Tkn.nextToken();
			String strDay = Crtm_Tkn.nextToken();
			String strYear = Crtm_Tkn.nextToken();

			String xdmStartDateTime = strYear + "-" + strDay + "-" + strMonth + " "
					+ strTimes;

			String getGroupDetails = "";
			// Maps each tag to its 15-value list: 0 enrolled, 1 managed, 2 unmanaged, 3 inactive,
			// 4 active, 5 production, 6 test, 7 jailbroken, 8 compliance-zero, 9 geofenced, 10
			// breached, 11 low battery, 12 device total, 13 managed percentage, 14
			// noncompliant-flag count.
			Hashtable deviceObjModelHash = new Hashtable();
			if (xtag_list != null && xtag_list.size() > 0) {

				ArrayList returnObjArr = null;
				int xtag_list_size = xtag_list.size();
				for (int i = 0; i < xtag_list_size; i++) {
					getGroupDetails = (String) xtag_list.get(i);

					if (getGroupDetails == null || getGroupDetails.length() == 0)
						continue;

					// StringTokenizer treats "$#$" as the character set of $ and #, and runs of
					// delimiters yield no empty tokens. The first three tokens are taken as name,
					// bracketed field block and manage status; a missing token throws.
					StringTokenizer groupNameNum_Tkn = new StringTokenizer(getGroupDetails,
							"$#$");
					String xtagname = groupNameNum_Tkn.nextToken();

					// Text from the first double quote onward is dropped; a quote at position 0
					// leaves the name untouched.
					int foundat = xtagname.indexOf("\"");
					if (foundat > 0) {
						xtagname = xtagname.substring(0, foundat).trim();
					}

					String groupUrlToken = groupNameNum_Tkn.nextToken();
					// Strips the first and last characters, so [a~b] becomes a~b; a token shorter
					// than two characters throws.
					groupUrlToken = groupUrlToken.substring(1, groupUrlToken.length() - 1);

					// "~~" likewise splits on every '~' and skips empty fields, so one empty field
					// shifts all later ones. Sixteen fields are read in fixed order, and the
					// numeric ones must parse as doubles.
					StringTokenizer groupUrlToken_Tkn = new StringTokenizer(groupUrlToken,
							"~~");
					String ManageStatus = groupNameNum_Tkn.nextToken();

					// Per-device flags, each 0 or 1, that are later added into the tag summary.
					double xenEnrollDev = 0;
					double xenInactiveDev = 0;
					double xenManagedDev = 0;
					double xenActiveDev = 0;
					double xenUnmanagedDev = 0;
					double xenTestDev = 0;
					double xenProdDev = 0;
					double ddGeofencedDev = 0;
					double ddBreachDev = 0;
					double ddNonComplianceDev = 0;
					double noOfbatteryLowInDev = 0;
					double complianceDev = 0;

					// tag used as the group key for all summaries
					String xeTag = groupUrlToken_Tkn.nextToken();
					// Added unchanged to index 7, so a value above 1 counts as more than one
					// jailbroken device.
					double jailbrokenum = Double
							.parseDouble(groupUrlToken_Tkn.nextToken());
					double compliance = Double
							.parseDouble(groupUrlToken_Tkn.nextToken());
					double Deviceproduction = Double
							.parseDouble(groupUrlToken_Tkn.nextToken());
					double noOfbreachedDev = Double
							.parseDouble(groupUrlToken_Tkn.nextToken());
					double geofenceddevices = Double
							.parseDouble(groupUrlToken_Tkn.nextToken());
					String deviceID = groupUrlToken_Tkn.nextToken();

					String Latitude = groupUrlToken_Tkn.nextToken();
					String Longitude = groupUrlToken_Tkn.nextToken();
					String title = groupUrlToken_Tkn.nextToken();
					String convertDate = groupUrlToken_Tkn.nextToken();
					String lastConnected = groupUrlToken_Tkn.nextToken();
					String deviceProvider = groupUrlToken_Tkn.nextToken();
					String deviceState = groupUrlToken_Tkn.nextToken();
					double batteryLevel = Double
							.parseDouble(groupUrlToken_Tkn.nextToken());
					double noncompliantDevice = Double
							.parseDouble(groupUrlToken_Tkn.nextToken());

					// A compliance field of 0 sets the compliance-zero flag. The complianceDev
					// flag below comes from a different field, the noncompliant field, when it is
					// exactly 1.
					if (compliance == 0) {
						ddNonComplianceDev = 1;
					}
					// Managed and unmanaged exclude each other, so every device adds exactly 1 to
					// enrCompInTotlDev. Active is set only for non-managed devices whose manage
					// status is present and not "-".
					if(deviceState.equalsIgnoreCase("managed")){
						xenManagedDev = 1;					
					} else {
						xenUnmanagedDev = 1;
						if (null != ManageStatus && ManageStatus.length() > 0 && !ManageStatus.equalsIgnoreCase("-")) {
							xenActiveDev = 1;
						}
					}

					// Production values 1 and 0 map to production and test; any other value sets
					// neither.
					if (Deviceproduction == 1) {
						xenProdDev = 1;
					}

					if (Deviceproduction == 0) {
						xenTestDev = 1;
					}

					// A battery level below 25 counts as low; 25 itself does not.
					if (batteryLevel < 25) {
						noOfbatteryLowInDev = 1;
					}

					if (noncompliantDevice == 1) {
						complianceDev = 1;
					}

					if (geofenceddevices == 1) {
						ddGeofencedDev = 1;
					}

					if (noOfbreachedDev == 1) {
						ddBreachDev = 1;
					}

					// /// calculation for no of devices Inactive days

					long daysEndsAt = 0;
					// Any timestamp that is not reached because an earlier parse failed stays 0.
					long daysBegin = 0;
					long daysd = 0;
					try {
						Date startDate = sdf.parse(xdmStartDateTime);
						Date convertedDate = sdf.parse(convertDate);
						Date lastConnDate = sdf.parse(lastConnected);
						daysEndsAt = startDate.getTime();
						daysBegin = convertedDate.getTime();
						daysd = lastConnDate.getTime();
					} catch (ParseException e) {
					}

					// A device counts as enrolled in this period when its converted date falls
					// after the test start time.
					if (daysBegin > daysEndsAt) {
						xenEnrollDev = 1;
					}

					// Integer division by 86,400,000 ms truncates, so a 10.9-day gap gives 10.
					// With Inactivity_Days set to 10, that device is not inactive, because the
					// test below is strictly greater.
					long daysDiff = (daysEndsAt - daysd) / (1000 * 24 * 60 * 60);

					if (daysDiff > daysInput) {
						xenInactiveDev = 1;
					}

					// /DD XDM device Summary//////////////////

					ArrayList xdmDeviceTabSummaryVal = new ArrayList();

					// Always 1 because of the managed/unmanaged split, so index 12 counts devices
					// per tag.
					double enrCompInTotlDev = xenManagedDev + xenUnmanagedDev;

					// A repeat tag gets a fresh list holding the old values plus this device's
					// flags; the stored list is replaced, not edited in place.
					if (deviceObjModelHash.containsKey(xeTag)) {
						ArrayList dupGrouplist = (ArrayList) deviceObjModelHash
								.get(xeTag);
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(0)).doubleValue()
										+ xenEnrollDev));
						double intDevices = ((Double) dupGrouplist.get(1)).doubleValue()
								+ xenManagedDev;
						xdmDeviceTabSummaryVal.add(new Double(intDevices));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(2)).doubleValue()
										+ xenUnmanagedDev));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(3)).doubleValue()
										+ xenInactiveDev));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(4)).doubleValue()
										+ xenActiveDev));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(5)).doubleValue()
										+ xenProdDev));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(6)).doubleValue()
										+ xenTestDev));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(7)).doubleValue()
										+ jailbrokenum));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(8)).doubleValue()
										+ ddNonComplianceDev));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(9)).doubleValue()
										+ ddGeofencedDev));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(10)).doubleValue()
										+ ddBreachDev));
						xdmDeviceTabSummaryVal.add(new Double(
								((Double) dupGrouplist.get(11)).doubleValue()
										+ noOfbatteryLowInDev));

						xdmDeviceTabSummaryVal
								.add(new Double(
										((Double) dupGrouplist.get(12))
												.doubleValue()
												+ enrCompInTotlDev));
						// The percentage uses the updated managed and total counts and is rounded
						// to two places by round, which returns text. Example: with 2 of 3
						// managed, a new managed device gives 3/4*100 = 75.0, while a new
						// unmanaged one gives 2/4*100 = 50.0.
						double enrollManageDev = Double
								.parseDouble(round(
										intDevices
												/ (((Double) dupGrouplist.get(12))
														.doubleValue() + enrCompInTotlDev) * 100,
										2));
						xdmDeviceTabSummaryVal.add(new Double(enrollManageDev));

						xdmDeviceTabSummaryVal
								.add(new Double(
										((Double) dupGrouplist.get(14))
												.doubleValue()
												+ complianceDev));

						deviceObjModelHash.put(xeTag, xdmDeviceTabSummaryVal);
					} else {
						xdmDeviceTabSummaryVal.add(new Double(xenEnrollDev));
						xdmDeviceTabSummaryVal.add(new Double(xenManagedDev));
						xdmDeviceTabSummaryVal.add(new Double(xenUnmanagedDev));
						xdmDeviceTabSummaryVal.add(new Double(xenInactiveDev));
						xdmDeviceTabSummaryVal.add(new Double(xenActiveDev));
						xdmDeviceTabSummaryVal.add(new Double(xenProdDev));
						xdmDeviceTabSummaryVal.add(new Double(xenTestDev));
						xdmDeviceTabSummaryVal.add(new Double(jailbrokenum));
						xdmDeviceTabSummaryVal.add(new Double(ddNonComplianceDev));
						xdmDeviceTabSummaryVal.add(new Double(ddGeofencedDev));
						xdmDeviceTabSummaryVal.add(new Double(ddBreachDev));
						xdmDeviceTabSummaryVal.add(new Double(noOfbatteryLowInDev));
						xdmDeviceTabSummaryVal.add(new Double(enrCompInTotlDev));

						// For the first device of a tag the total is 1, so the percentage is 100.0
						// when managed and 0.0 when not.
						double enrollManageDev = Double
								.parseDouble(round(xenManagedDev / enrCompInTotlDev * 100,
										2));
						xdmDeviceTabSummaryVal.add(new Double(enrollManageDev));
						xdmDeviceTabSummaryVal.add(new Double(complianceDev));
						deviceObjModelHash.put(xeTag, xdmDeviceTabSummaryVal);
					}

					// Detail row for the condition tables: device ID, provider, title, name from
					// the first token, converted date, last connected, an HTML Google Maps link
					// for the coordinates, and the tag.
					ArrayList onlyCompliDev = new ArrayList();

					onlyCompliDev.add(deviceID);
					onlyCompliDev.add(deviceProvider);
					onlyCompliDev.add(title);
					onlyCompliDev.add(xtagname);
					onlyCompliDev.add(convertDate);
					onlyCompliDev.add(lastConnected);
					String latLong = Latitude + "," + Longitude;
					String goggleMap = "<a target='_blank' href =https://maps.google.com/maps?q=" + latLong + "><u>" + latLong + "</u></a>";
					onlyCompliDev.add(goggleMap);
					onlyCompliDev.add(xeTag);

					// DD XDM device summary references//////
					if (complianceDev > 0) {
						ArrayList complianceDevSmmryArr = (ArrayList) complianceDeviceHash
								.get(deviceID);
						complianceDevArlist.add(complianceDevSmmryArr);
						// "Total" is re-pointed at this call's local list on every put. Tag keys
						// instead append to the list already in the field table, which keeps rows
						// from earlier calls until freeTest replaces the table.
						complainceDevHash.put("Total", complianceDevArlist);
						if (complainceDevHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) complainceDevHash
									.get(xeTag);
							dupcomplianceDevArlist.add(complianceDevSmmryArr);
							complainceDevHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(complianceDevSmmryArr);
							complainceDevHash.put(xeTag, complianDeviceList);
						}
					}
					if (noOfbatteryLowInDev > 0) {
						complianceBatteryArlist.add(onlyCompliDev);
						ddBatteryLifeHash.put("Total", complianceBatteryArlist);
						if (ddBatteryLifeHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddBatteryLifeHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddBatteryLifeHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddBatteryLifeHash.put(xeTag, complianDeviceList);
						}
					}

					if (xenEnrollDev > 0) {
						complianceEnrollArlist.add(onlyCompliDev);
						ddXenEnrollHash.put("Total", complianceEnrollArlist);
						if (ddXenEnrollHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddXenEnrollHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddXenEnrollHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddXenEnrollHash.put(xeTag, complianDeviceList);
						}
					}

					if (xenUnmanagedDev > 0) {
						complianceUnmanageDevArlist.add(onlyCompliDev);
						ddXenUnmanageHash.put("Total", complianceUnmanageDevArlist);
						if (ddXenUnmanageHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddXenUnmanageHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddXenUnmanageHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddXenUnmanageHash.put(xeTag, complianDeviceList);
						}
					}

					// Filed whenever the jailbroken field is positive, whatever its size.
					if (jailbrokenum > 0) {
						complianceJailbrokeDevArlist.add(onlyCompliDev);
						ddXenJailBrokeHash.put("Total", complianceJailbrokeDevArlist);
						if (ddXenJailBrokeHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddXenJailBrokeHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddXenJailBrokeHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddXenJailBrokeHash.put(xeTag, complianDeviceList);
						}
					}

					// Keyed on the compliance-zero flag, not on complianceDev.
					if (ddNonComplianceDev > 0) {
						complianceNonCompliantArlist.add(onlyCompliDev);
						ddXenNonCompliantHash.put("Total", complianceNonCompliantArlist);
						if (ddXenNonCompliantHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddXenNonCompliantHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddXenNonCompliantHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddXenNonCompliantHash.put(xeTag, complianDeviceList);
						}
					}

					if (ddBreachDev > 0) {
						complianceBreachDevArlist.add(onlyCompliDev);
						ddXenPerBreachDevHash.put("Total", complianceBreachDevArlist);
						if (ddXenPerBreachDevHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddXenPerBreachDevHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddXenPerBreachDevHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddXenPerBreachDevHash.put(xeTag, complianDeviceList);
						}
					}

					if (ddGeofencedDev > 0) {
						complianceGeofencedArlist.add(onlyCompliDev);
						ddXenGeofencedHash.put("Total", complianceGeofencedArlist);
						if (ddXenGeofencedHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddXenGeofencedHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddXenGeofencedHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddXenGeofencedHash.put(xeTag, complianDeviceList);
						}
					}

					if (xenInactiveDev > 0) {
						complianceInactiveArlist.add(onlyCompliDev);
						ddXenInactiveHash.put("Total", complianceInactiveArlist);
						if (ddXenInactiveHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddXenInactiveHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddXenInactiveHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddXenInactiveHash.put(xeTag, complianDeviceList);
						}
					}

					// Only unmanaged devices can be active, so this table holds a subset of the
					// unmanaged rows.
					if (xenActiveDev > 0) {
						complianceActiveArlist.add(onlyCompliDev);
						ddXenactiveHash.put("Total", complianceActiveArlist);
						if (ddXenactiveHash.containsKey(xeTag)) {
							ArrayList dupcomplianceDevArlist = (ArrayList) ddXenactiveHash
									.get(xeTag);
							dupcomplianceDevArlist.add(onlyCompliDev);
							ddXenactiveHash.put(xeTag, dupcomplianceDevArlist);
						} else {
							ArrayList complianDeviceList = new ArrayList();
							complianDeviceList.add(onlyCompliDev);
							ddXenactiveHash.put(xeTag, complianDeviceList);
						}
					}

				}

				double xenEnrollDevTotal = 0;
				double xenInactiveDevTotal = 0;
				double xenManagedDevTotal = 0;
				double xenActiveDevTotal = 0;
				double xenUnmanagedDevTotal = 0;
				double xenTestDevTotal = 0;
				double xenProdDevTotal = 0;
				double jailbrokeDevTotal = 0;
				double ddGeofencedDevTotal = 0;
				double ddBreachDevTotal = 0;
				double ddNonComplianceDevTotal = 0;
				double noOfbatteryLowInDevTotal = 0;
				double totalCount = 0;
				double complianceDevTotal = 0;

				// Sums every index except 13 across tags. This runs before "Total" is inserted, so
				// the totals are not counted twice.
				if (deviceObjModelHash != null && deviceObjModelHash.size() > 0) {

					Set keyset = deviceObjModelHash.keySet();
					for (Iterator it1 = keyset.iterator(); it1.hasNext();) {
						String key = (String) it1.next();
						ArrayList no_actvity_arr = (ArrayList) deviceObjModelHash
								.get(key);

						xenEnrollDevTotal = xenEnrollDevTotal
								+ Double.valueOf((no_actvity_arr.get(0)).toString())
										.doubleValue();
						xenManagedDevTotal = xenManagedDevTotal
								+ Double.valueOf((no_actvity_arr.get(1)).toString())
										.doubleValue();
						xenUnmanagedDevTotal = xenUnmanagedDevTotal
								+ Double.valueOf((no_actvity_arr.get(2)).toString())
										.doubleValue();
						xenInactiveDevTotal = xenInactiveDevTotal
								+ Double.valueOf((no_actvity_arr.get(3)).toString())
										.doubleValue();
						xenActiveDevTotal = xenActiveDevTotal
								+ Double.valueOf((no_actvity_arr.get(4)).toString())
										.doubleValue();
						xenProdDevTotal = xenProdDevTotal
								+ Double.valueOf((no_actvity_arr.get(5)).toString())
										.doubleValue();
						xenTestDevTotal = xenTestDevTotal
								+ Double.valueOf((no_actvity_arr.get(6)).toString())
										.doubleValue();
						jailbrokeDevTotal = jailbrokeDevTotal
								+ Double.valueOf((no_actvity_arr.get(7)).toString())
										.doubleValue();
						ddNonComplianceDevTotal = ddNonComplianceDevTotal
								+ Double.valueOf((no_actvity_arr.get(8)).toString())
										.doubleValue();
						ddGeofencedDevTotal = ddGeofencedDevTotal
								+ Double.valueOf((no_actvity_arr.get(9)).toString())
										.doubleValue();
						ddBreachDevTotal = ddBreachDevTotal
								+ Double.valueOf((no_actvity_arr.get(10)).toString())
										.doubleValue();
						noOfbatteryLowInDevTotal = noOfbatteryLowInDevTotal
								+ Double.valueOf((no_actvity_arr.get(11)).toString())
										.doubleValue();
						totalCount = totalCount
								+ Double.valueOf((no_actvity_arr.get(12)).toString())
										.doubleValue();
						complianceDevTotal = complianceDevTotal
								+ Double.valueOf((no_actvity_arr.get(14)).toString())
										.doubleValue();
					}

					ArrayList xdmDeviceTabSummaryTotl = new ArrayList();

					xdmDeviceTabSummaryTotl.add(new Double(xenEnrollDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(xenManagedDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(xenUnmanagedDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(xenInactiveDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(xenActiveDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(xenProdDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(xenTestDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(jailbrokeDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(ddNonComplianceDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(ddGeofencedDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(ddBreachDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(noOfbatteryLowInDevTotal));
					xdmDeviceTabSummaryTotl.add(new Double(totalCount));
					// Unlike the per-tag value, this percentage is not rounded: 3 managed of 7
					// gives about 42.857 at full double precision.
					xdmDeviceTabSummaryTotl.add(new Double(xenManagedDevTotal
							/ totalCount * 100));
					xdmDeviceTabSummaryTotl.add(new Double(complianceDevTotal));

					// Stored under "Total" alongside the tags, so the loop below reports it as
					// well.
					deviceObjModelHash.put("Total", xdmDeviceTabSummaryTotl);
				}

				// Reports each tag and Total in the Hashtable's iteration order, which is not
				// specified.
				if (deviceObjModelHash != null && deviceObjModelHash.size() > 0) {

					Set keyset = deviceObjModelHash.keySet();
					for (Iterator it1 = keyset.iterator(); it1.hasNext();) {
						String key = (String) it1.next();
						addNewMeasure(key, (ArrayList) deviceObjModelHash.get(key));
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends the run here without reporting measures for any tag.
			String excStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, excStr);
		}
	}

	@Override
	public void freeTest() {
		complainceDevHash = new Hashtable();
		ddBatteryLifeHash = new Hashtable();
		ddXenEnrollHash = new Hashtable();
		ddXenUnmanageHash = new Hashtable();
		ddXenJailBrokeHash = new Hashtable();
		ddXenNonCompliantHash = new Hashtable();
		ddXenPerBreachDevHash = new Hashtable();
		ddXenGeofencedHash = new Hashtable();
		ddXenInactiveHash = new Hashtable();
		ddXenactiveHash = new Hashtable();
	}

}
