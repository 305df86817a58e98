/*
 * Gathers device records per group from a device management server through XDMGetDeviceBase, turns
 * each record into 0/1 flags such as managed, inactive, rooted or geofenced, and reports per-group
 * and overall counts through addNewMeasure. The constructor resolves the WSDL, base and login URLs
 * from test parameters, or from ini defaults when no WSDL URL is given. computeMeasures checks the
 * URL, fetches the group strings and the compliance details, and sums the flags into a 15-slot row
 * per group. It then adds an "All Devices" total row and fills detail tables that hold per-device
 * rows keyed by "All Devices" and by group. freeTest replaces most of those tables with empty
 * ones.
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

public class XDMUsersTest extends GenericTest
{

	/**
	 * Replaced with a new instance at the start of every computeMeasures call.
	 */
	public XDMGetDeviceBase getDeviceBaseObj = null; 

	/**
	 * Detail tables: each maps "All Devices" and group names to lists of per-device rows. This one
	 * holds the entries taken from the compliance table rather than the common row built for each
	 * device.
	 */
	Hashtable complainceDevHash = new Hashtable();
	/**
	 * Only ever gets the "All Devices" key; no per-group lists are kept here.
	 */
	Hashtable ddBatteryLifeHash = new Hashtable();
	Hashtable ddXenEnrollHash = new Hashtable();
	Hashtable ddXenUnmanageHash = new Hashtable();
	Hashtable ddXenJailBrokeHash = new Hashtable();
	Hashtable ddXenNonCompliantHash = new Hashtable();
	Hashtable ddXenPerBreachDevHash = new Hashtable();
	Hashtable ddXenGeofencedHash = new Hashtable();
	Hashtable ddXenInactiveHash = new Hashtable();
	Hashtable ddXenActiveHash = new Hashtable();

	/**
	 * Parses the rebuilt test time and each device's last device and last accessed times; one
	 * instance is shared by every record and every run.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	String wsdlUrl = "";
	String userName = "";
	String passWord = "";
	String baseUrl = "";
	String login_url = "";
	/**
	 * A device counts as inactive when the whole days since its last access are strictly greater
	 * than this.
	 */
	long daysInput = 0;
	/**
	 * "true" reports every group plus the totals row; any other value reports only the totals.
	 */
	String input = "false";
	/**
	 * "true" or "yes" selects https with default port 443 when URLs are built from defaults;
	 * anything else gives http on port 80.
	 */
	String ssl = "true";

	public XDMUsersTest(String args[])
	{
		super(args);

		setMeasureCount (measureCount);
		isNewDynamicInfoTest = true;

		// A non-numeric Inactivity_Days makes Long.parseLong throw NumberFormatException, so
		// construction fails.
		daysInput = Long.parseLong(getValueForParam("Inactivity_Days"));
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		input = getValueForParam("Report_By_Users");
		ssl = getValueForParam("ssl");

		wsdlUrl = getValueForParam("WSDL_URL");
		login_url = getValueForParam("Login_Url");

		// Default URLs are built only when WSDL_URL is empty, null, "null" or "none"; the path
		// parts come from the test ini file.
		if(wsdlUrl == null || wsdlUrl.length() == 0 || wsdlUrl.equalsIgnoreCase("null") || wsdlUrl.equalsIgnoreCase("none"))
		{
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String loc_wsdl_url = iniFile.getValue("XenMobileFields", "wsdl_url");
			String loc_login_url = iniFile.getValue("XenMobileFields", "login_url");
			
			// With no target host nothing is built, and wsdlUrl keeps the parameter value, which
			// may be null and then reaches the error branch below.
			if (targetHost != null && targetHost.length() > 0){
				if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
					if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0 )
					portNo = "443";
			wsdlUrl = "https://" + targetHost + ":" + portNo + "/"
					+ loc_wsdl_url;
			// A login URL given as a parameter is kept; only an empty, "null" or "none" value is
			// replaced by the default.
			if (login_url == null || login_url.length() == 0 || login_url.equalsIgnoreCase("null") || login_url.equalsIgnoreCase("none"))
				login_url = "https://" + targetHost + ":" + portNo + "/"
						+ loc_login_url;
		} else {
			// Plain http branch, taken for any ssl value other than "true" or "yes".
			if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
						portNo = "80";
					wsdlUrl = "http://" + targetHost + ":" + portNo + "/"
							+ loc_wsdl_url;
					if (login_url == null || login_url.length() == 0 || login_url.equalsIgnoreCase("null") || login_url.equalsIgnoreCase("none"))
						login_url = "http://" + targetHost + ":" + portNo + "/"
								+ loc_login_url;
				}
			}
		}

		if(wsdlUrl != null)
		{
			wsdlUrl = wsdlUrl.trim();
			if(wsdlUrl.length() > 0)
			{
				int idx = wsdlUrl.lastIndexOf('/');

				if(idx < 0) 
					idx = wsdlUrl.lastIndexOf("\\");

				if(idx > 0)
					baseUrl = wsdlUrl.substring(0,idx);
				else
					baseUrl = wsdlUrl;
			}
			// indexOf is case-sensitive, so the URL must contain lowercase "login". The early
			// return only ends the constructor; the object still exists with the URLs set so far.
			if ((login_url == null || login_url.length() == 0) || login_url.indexOf("login") == -1)
			{
				String errMsg = "XenMobile Login - URL is not valid";
				logToErrorFile("Error", entity, errMsg);
				return;
			}
		}
		else
		{	
			// Reached only when wsdlUrl is still null, meaning the parameter was null and no
			// target host was set.
			String errMsg = "WSDL URL is not valid";
			logToErrorFile(entity, "Error", errMsg);
			return;
		}

	}

	public void computeMeasures(Hashtable info)
	{

		// A fresh helper per run, so nothing fetched in a previous run is reused.
		getDeviceBaseObj=new XDMGetDeviceBase();
		
		// Local lists collect this run's matching device rows for the "All Devices" entries of the
		// detail tables.
		ArrayList complainceDevList = new ArrayList();
		ArrayList ddXenEnrollList = new ArrayList();
		ArrayList ddXenUnmanageList = new ArrayList();
		ArrayList ddXenJailBrokeList = new ArrayList();
		ArrayList ddXenNonCompliantList = new ArrayList();
		ArrayList ddXenPerBreachDevList = new ArrayList();
		ArrayList ddXenGeofencedList = new ArrayList();
		ArrayList ddXenInactiveList = new ArrayList();
		ArrayList ddXenActiveList = new ArrayList();
		ArrayList ddBatteryLifeList = new ArrayList();

		// Expects "date time" with a date of three slash-separated parts, which are joined in
		// reverse order with dashes so sdf can parse them. These lines run outside the try, so a
		// missing token throws NoSuchElementException out of the method.
		StringTokenizer st1 = new StringTokenizer(testDateAndTime);
		String dt = st1.nextToken();
		String timeValue = st1.nextToken();
		StringTokenizer st = new StringTokenizer(dt,"/");
		String month = st.nextToken();
		String day = st.nextToken();
		String year = st.nextToken();
		String testDateTime = year+"-"+day+"-"+month+" "+timeValue;
		// Counts devices below 25 battery across all groups; it only appears in slot 13 of the
		// totals row.
		double dvcBtryLifeCount = 0;

		try
		{

			// Nothing is fetched or reported unless XDMGetURLTest returns true.
			if(getDeviceBaseObj.XDMGetURLTest(wsdlUrl, userName, passWord, baseUrl)){
				Set deviceBaseSet = null;
				ArrayList deviceGroups = null;
				deviceBaseSet = getDeviceBaseObj.getGroup(baseUrl, userName, passWord);
				// A null set from getGroup makes this constructor throw NullPointerException,
				// which the catch below logs.
				deviceGroups = new ArrayList(deviceBaseSet);
				// Keyed by device GUID; looked up per compliant device further down.
				Hashtable devHashMap = getDeviceBaseObj.getComplianceDeviceDD(login_url, userName, passWord);

				if(deviceGroups != null && deviceGroups.size() > 0)
				{
					// Group name to a 15-slot row of running counts.
					Hashtable dateMap = new Hashtable();
					StringTokenizer stForGroupTime = null;

					String groupname = null;
					String groupTime1 = null;
					String timer = null;
					String invertTimer = null;
					String groupTime = null;

					int size = deviceGroups.size();
					int idx = 0;
					for(int groupCount = 0; groupCount < size ; groupCount++)
					{
						// Reset for each record; each flag becomes 0 or 1, except xenJailBroke,
						// which takes the parsed count as is.
						double xenGeofenced = 0;
						double xenJailBroke = 0;
						double xenNonCompliant = 0;
						double xenInactive = 0;
						double xenActive = 0;
						double xenPerBreachDev = 0;
						double ddXenEnroll=0;
						double xenUnmanaged=0;
						double xenManaged = 0;
						double ddXendevRooted = 0;
						double ddXendevUnrooted = 0;
						double complainceDevice = 0;
						groupname = (String) deviceGroups.get(groupCount); //Get Group Name

						if(groupname != null && groupname.length() != 0 )
						{
							// StringTokenizer treats "$#$" as the delimiter set '$' and '#',
							// skipping empty tokens. The tokens are expected to be the group name,
							// the bracketed record and a timer.
							stForGroupTime = new StringTokenizer(groupname,"$#$");
							groupTime=stForGroupTime.nextToken();
							// The group name is cut at its first double quote, but only when that
							// quote is not the first character.
							idx = groupTime.indexOf("\"");
							if(idx > 0)
							{
								groupTime = groupTime.substring(0,idx).trim();;
							}
							if(groupTime != null && groupTime.length() != 0)
							{
								groupTime1 = stForGroupTime.nextToken();
								// A record without a third token throws NoSuchElementException
								// here, and the outer catch ends the whole run with nothing
								// reported.
								timer = stForGroupTime.nextToken();
								// Strips the first and last characters that enclose the record.
								invertTimer = groupTime1.substring(1,groupTime1.length()-1);
								// "~~" is the delimiter set '~', so one or two tildes separate
								// fields. Sixteen fields follow in fixed order, and fewer than
								// that throws and aborts the run.
								StringTokenizer finalTime = new StringTokenizer(invertTimer,"~~");

								String devId = finalTime.nextToken();
								String jailBrokeCount = finalTime.nextToken();
								// Each numeric field goes through parseDouble; a non-numeric value
								// throws NumberFormatException and aborts the run.
								xenJailBroke = Double.parseDouble(jailBrokeCount);

								String complaince = finalTime.nextToken();

								double complainceCount = Double.parseDouble(complaince);

								String breachCount = finalTime.nextToken();
								double breachCheck = Double.parseDouble(breachCount);

								String persBreachCount = finalTime.nextToken();
								double persCount = Double.parseDouble(persBreachCount);

								String geofenceCount = finalTime.nextToken();

								double geofenceCheck = Double.parseDouble(geofenceCount);

								String devGuId = finalTime.nextToken();

								String latData = finalTime.nextToken();
								String longData = finalTime.nextToken();

								String platform =  finalTime.nextToken();
								String lastDeviceTime = finalTime.nextToken();
								String lastAccessedTime = finalTime.nextToken();
								// This local shadows the login userName field; only the device's
								// user goes into the detail row.
								String userName = finalTime.nextToken();	
								String personal = finalTime.nextToken();	
								String batteryLife = finalTime.nextToken();	
								double batteryCheck = Double.parseDouble(batteryLife);

								String deviceHealth = finalTime.nextToken();	
								double deviceCheck = Double.parseDouble(deviceHealth);

								// A health value of exactly 1 marks the device for the compliance
								// detail table and slot 14.
								if(deviceCheck == 1.0)
									complainceDevice = 1;
								if(batteryCheck < 25.0)
									dvcBtryLifeCount++;

								if(complainceCount == 0.0)
								{
									xenNonCompliant = 1;
								}
								// Every record is either managed or unmanaged, so a group's device
								// count equals its record count and is never zero. Active is
								// counted only for non-managed records whose timer is present and
								// not "-".
								if(personal.equalsIgnoreCase("managed")) {
									xenManaged = 1;
								} else {
									xenUnmanaged = 1;
									if(timer != null && timer.length() > 0 && !timer.equalsIgnoreCase("-")) {
										xenActive = 1;
									}
								}
								// Breach values other than 0 or 1 set neither rooted nor unrooted.
								if(breachCheck == 1.0){
									ddXendevRooted = 1;
								}
								if(breachCheck == 0.0){
									ddXendevUnrooted = 1;
								}
								if(geofenceCheck == 1.0){
									xenGeofenced = 1;
								}
								if(persCount == 1.0){
									xenPerBreachDev = 1;
								}
								// The three times are assigned only after all three parses
								// succeed. Any ParseException leaves all of them at 0, so enrolled
								// stays 0 and inactive stays 0 unless Inactivity_Days is negative.
								long date1Time=0;
								long date2Time=0;
								long date3Time=0;								
								try{
									Date date1 = sdf.parse(testDateTime);			
									Date date2 = sdf.parse(lastDeviceTime);
									Date date3 = sdf.parse(lastAccessedTime);
									date1Time=date1.getTime();
									date2Time=date2.getTime();
									date3Time=date3.getTime();
								}catch(ParseException pe){
								}
								// Enrolled means the last device time is later than the test time.
								if(date2Time > date1Time ){
									ddXenEnroll=1;
								}

								// Integer division truncates: a gap of 3.5 days gives 3, which
								// with Inactivity_Days 3 is not inactive because the test is
								// strictly greater.
								long daysBetween =(date1Time-date3Time)/86400000;
								if(daysBetween > daysInput){

									xenInactive = 1;
								}

								ArrayList newPamRow=new ArrayList();

								// Row slots: 0 enrolled, 1 managed, 2 unmanaged, 3 inactive, 4
								// rooted, 5 unrooted, 6 jailbroken, 7 non-compliant, 8 geofenced,
								// 9 personal breach, 10 device count, 11 active, 12 percent
								// managed, 13 fixed value, 14 compliance.
								if(dateMap.containsKey(groupTime)){

									ArrayList pamRow = (ArrayList) dateMap.get(groupTime);

									double ddXenEnroll1 = Double.valueOf(pamRow.get(0).toString())+ddXenEnroll;

									newPamRow.add(new Double(ddXenEnroll1));

									double xenManag = Double.valueOf(pamRow.get(1).toString())+xenManaged;
									
									newPamRow.add(new Double(xenManag));

									double xenUnmana = Double.valueOf(pamRow.get(2).toString())+xenUnmanaged;
									
									newPamRow.add(new Double(xenUnmana));

									double xenInact = Double.valueOf(pamRow.get(3).toString())+xenInactive;
									
									newPamRow.add(new Double(xenInact));

									double ddXendevRoot = Double.valueOf(pamRow.get(4).toString())+ddXendevRooted;

									newPamRow.add(new Double(ddXendevRoot));

									double ddXendevUnroot = Double.valueOf(pamRow.get(5).toString())+ddXendevUnrooted;
									
									newPamRow.add(new Double(ddXendevUnroot));

									double xenJailBrok = Double.valueOf(pamRow.get(6).toString())+xenJailBroke;
									
									newPamRow.add(new Double(xenJailBrok));

									double xenNonComplian = Double.valueOf(pamRow.get(7).toString())+xenNonCompliant;
									
									newPamRow.add(new Double(xenNonComplian));

									double xenGeofence = Double.valueOf(pamRow.get(8).toString())+xenGeofenced;
									
									newPamRow.add(new Double(xenGeofence));

									double xenPerBreach = Double.valueOf(pamRow.get(9).toString())+xenPerBreachDev;
									
									newPamRow.add(new Double(xenPerBreach));
									
									// Slot 10 is recomputed from the new managed and unmanaged
									// totals rather than added to. Example: 2 managed and 1
									// unmanaged plus a managed record gives 4 devices and 75.0
									// percent.
									double deviceCount = xenManag+xenUnmana;

									newPamRow.add(new Double(deviceCount));

									double xenActiv = Double.valueOf(pamRow.get(11).toString())+xenActive;
									
									newPamRow.add(new Double(xenActiv));

									// round returns a String, which is parsed back to a Double for
									// the row.
									String perManag = round(((xenManag / deviceCount) * 100),2);
									Double perManagg= Double.parseDouble(perManag);

									newPamRow.add(new Double(perManagg));
									// Per-group rows always hold -5.0 here; only the totals row
									// puts the low-battery count in this slot.
									newPamRow.add(new Double(-5.0));

									double ddXendevinCompl = Double.valueOf(pamRow.get(14).toString())+complainceDevice;

									newPamRow.add(new Double(ddXendevinCompl));

									dateMap.put(groupTime,newPamRow);
								}
								else
								{
									// The first record of a group starts its row with its own
									// flags, so the managed percentage starts at 100 or 0.
									ArrayList deviceMeasureList=new ArrayList();
									deviceMeasureList.add(new Double(ddXenEnroll));
									deviceMeasureList.add(new Double(xenManaged));
									deviceMeasureList.add(new Double(xenUnmanaged));
									deviceMeasureList.add(new Double(xenInactive));
									deviceMeasureList.add(new Double(ddXendevRooted));
									deviceMeasureList.add(new Double(ddXendevUnrooted));
									deviceMeasureList.add(new Double(xenJailBroke));
									deviceMeasureList.add(new Double(xenNonCompliant));
									deviceMeasureList.add(new Double(xenGeofenced));
									deviceMeasureList.add(new Double(xenPerBreachDev));
									double deviceCount = xenManaged+xenUnmanaged;
									deviceMeasureList.add(new Double(deviceCount));
									deviceMeasureList.add(new Double(xenActive));
									String perManag = round(((xenManaged / deviceCount) * 100),2);
									Double perManagg= Double.parseDouble(perManag);
									deviceMeasureList.add(new Double(perManagg));
									deviceMeasureList.add(new Double(-5.0));
									deviceMeasureList.add(new Double(complainceDevice));
									dateMap.put(groupTime,deviceMeasureList);
								}

								// Detail row: GUID, user, platform, group, last device time, last
								// accessed time, a map search link on "lat,long", and device id.
								// The same list object is shared by every table the device
								// qualifies for.
								ArrayList commonGroupList=new ArrayList();
								commonGroupList.add(devGuId);
								commonGroupList.add(userName);
								commonGroupList.add(platform);
								commonGroupList.add(groupTime);
								commonGroupList.add(lastDeviceTime);
								commonGroupList.add(lastAccessedTime);
								String swapPos = latData+","+longData;
								commonGroupList.add("<a target='_blank' href =https://maps.google.com/maps?q="+swapPos+"><u>"+swapPos+"</u></a>");
								commonGroupList.add(devId);
								// Stores the compliance table's entry for this GUID, not the
								// common row.
								if(complainceDevice > 0 ){
									
										ArrayList deviceStatusList1=(ArrayList)devHashMap.get(devGuId);
										complainceDevList.add(deviceStatusList1);
										// "All Devices" is re-pointed to this run's local list.
										// Per-group lists are fetched from the field table, so
										// they keep rows from earlier runs until freeTest replaces
										// the table.
										complainceDevHash.put("All Devices", complainceDevList);
									
									if(complainceDevHash.containsKey(groupTime))
									{
										ArrayList upndAllDeviceList2 = (ArrayList)complainceDevHash.get(groupTime);
										upndAllDeviceList2.add(deviceStatusList1);
										complainceDevHash.put(groupTime, upndAllDeviceList2);
									}
									else
									{
										ArrayList upndAllDeviceList2 = new ArrayList();
										upndAllDeviceList2.add(deviceStatusList1);
										complainceDevHash.put(groupTime, upndAllDeviceList2);
									}
								}
								
								// Low-battery rows go only under "All Devices".
								if(batteryCheck < 25.0){
									ddBatteryLifeList.add(commonGroupList);
									ddBatteryLifeHash.put("All Devices", ddBatteryLifeList);
								}
								// The same pattern repeats for enrolled, unmanaged, jailbroken,
								// non-compliant, personal breach, geofenced, inactive and active
								// devices.
								if(ddXenEnroll > 0){
									ddXenEnrollList.add(commonGroupList);
									ddXenEnrollHash.put("All Devices", ddXenEnrollList);
									if(ddXenEnrollHash.containsKey(groupTime))
									{
										ArrayList upndDeviceList2 = (ArrayList)ddXenEnrollHash.get(groupTime);
										upndDeviceList2.add(commonGroupList);
										ddXenEnrollHash.put(groupTime, upndDeviceList2);
									}
									else
									{
										ArrayList upndDeviceList2 = new ArrayList();
										upndDeviceList2.add(commonGroupList);
										ddXenEnrollHash.put(groupTime, upndDeviceList2);
									}
								}
								if(xenUnmanaged > 0){
									ddXenUnmanageList.add(commonGroupList);
									ddXenUnmanageHash.put("All Devices", ddXenUnmanageList);
									if(ddXenUnmanageHash.containsKey(groupTime))
									{
										ArrayList upndDeviceList2 = (ArrayList)ddXenUnmanageHash.get(groupTime);
										upndDeviceList2.add(commonGroupList);
										ddXenUnmanageHash.put(groupTime, upndDeviceList2);
									}
									else
									{
										ArrayList upndDeviceList2 = new ArrayList();
										upndDeviceList2.add(commonGroupList);
										ddXenUnmanageHash.put(groupTime, upndDeviceList2);
									}
								}

								if(xenJailBroke > 0){
									ddXenJailBrokeList.add(commonGroupList);
									ddXenJailBrokeHash.put("All Devices", ddXenJailBrokeList);
									if(ddXenJailBrokeHash.containsKey(groupTime))
									{
										ArrayList upndDeviceList2 = (ArrayList)ddXenJailBrokeHash.get(groupTime);
										upndDeviceList2.add(commonGroupList);
										ddXenJailBrokeHash.put(groupTime, upndDeviceList2);
									}
									else
									{
										ArrayList upndDeviceList2 = new ArrayList();
										upndDeviceList2.add(commonGroupList);
										ddXenJailBrokeHash.put(groupTime, upndDeviceList2);
									}
								}

								if(xenNonCompliant > 0){
									ddXenNonCompliantList.add(commonGroupList);
									ddXenNonCompliantHash.put("All Devices", ddXenNonCompliantList);
									if(ddXenNonCompliantHash.containsKey(groupTime))
									{
										ArrayList upndDeviceList2 = (ArrayList)ddXenNonCompliantHash.get(groupTime);
										upndDeviceList2.add(commonGroupList);
										ddXenNonCompliantHash.put(groupTime, upndDeviceList2);
									}
									else
									{
										ArrayList upndDeviceList2 = new ArrayList();
										upndDeviceList2.add(commonGroupList);
										ddXenNonCompliantHash.put(groupTime, upndDeviceList2);
									}
								}
								if(xenPerBreachDev > 0){
									ddXenPerBreachDevList.add(commonGroupList);
									ddXenPerBreachDevHash.put("All Devices", ddXenPerBreachDevList);
									if(ddXenPerBreachDevHash.containsKey(groupTime))
									{
										ArrayList upndDeviceList2 = (ArrayList)ddXenPerBreachDevHash.get(groupTime);
										upndDeviceList2.add(commonGroupList);
										ddXenPerBreachDevHash.put(groupTime, upndDeviceList2);
									}
									else
									{
										ArrayList upndDeviceList2 = new ArrayList();
										upndDeviceList2.add(commonGroupList);
										ddXenPerBreachDevHash.put(groupTime, upndDeviceList2);
									}
								}
								if(xenGeofenced > 0){
									ddXenGeofencedList.add(commonGroupList);
									ddXenGeofencedHash.put("All Devices", ddXenGeofencedList);
									if(ddXenGeofencedHash.containsKey(groupTime))
									{
										ArrayList upndDeviceList2 = (ArrayList)ddXenGeofencedHash.get(groupTime);
										upndDeviceList2.add(commonGroupList);
										ddXenGeofencedHash.put(groupTime, upndDeviceList2);
									}
									else
									{
										ArrayList upndDeviceList2 = new ArrayList();
										upndDeviceList2.add(commonGroupList);
										ddXenGeofencedHash.put(groupTime, upndDeviceList2);
									}
								}
								if(xenInactive > 0){
									ddXenInactiveList.add(commonGroupList);
									ddXenInactiveHash.put("All Devices", ddXenInactiveList);
									if(ddXenInactiveHash.containsKey(groupTime))
									{
										ArrayList upndDeviceList2 = (ArrayList)ddXenInactiveHash.get(groupTime);
										upndDeviceList2.add(commonGroupList);
										ddXenInactiveHash.put(groupTime, upndDeviceList2);
									}
									else
									{
										ArrayList upndDeviceList2 = new ArrayList();
										upndDeviceList2.add(commonGroupList);
										ddXenInactiveHash.put(groupTime, upndDeviceList2);
									}
								}

								if(xenActive > 0){
									ddXenActiveList.add(commonGroupList);
									ddXenActiveHash.put("All Devices", ddXenActiveList);
									if(ddXenActiveHash.containsKey(groupTime))
									{
										ArrayList upndDeviceList2 = (ArrayList)ddXenActiveHash.get(groupTime);
										upndDeviceList2.add(commonGroupList);
										ddXenActiveHash.put(groupTime, upndDeviceList2);
									}
									else
									{
										ArrayList upndDeviceList2 = new ArrayList();
										upndDeviceList2.add(commonGroupList);
										ddXenActiveHash.put(groupTime, upndDeviceList2);
									}
								}
							}
						}
					}

					// Totals across all groups, built from the per-group rows.
					double xendevInactive = 0;
					double xendevJailBroke = 0;
					double xendevPerBreachDev = 0;
					double xendevNonCompliant = 0;
					double ddXendevRooted = 0;
					double ddXendevUnrooted = 0;
					double ddXenEnroll = 0;		
					double xendevGeofenced = 0;
					double xendevManaged = 0;
					double xendevUnmanaged = 0;
                    double deviceCount = 0;
                    double xenconfEvlevel = 0;
                    double overAllLowBatteryLife = 0;
					double xendevActive = 0;

					// Sums slots 0-11 and 14. Slot 12 is recomputed and slot 13 gets the
					// low-battery count. This runs before "All Devices" is inserted, so the totals
					// row is not summed into itself.
					if(dateMap != null && dateMap.size() > 0){

						Set e1 = dateMap.keySet();

						for (Iterator it = e1.iterator(); it.hasNext();){
							
								String date = (String) it.next();
								ArrayList pamRow = (ArrayList) dateMap.get(date);

								ddXenEnroll +=  Double.valueOf(pamRow.get(0).toString());
								xendevManaged +=  Double.valueOf(pamRow.get(1).toString());
								xendevUnmanaged +=  Double.valueOf(pamRow.get(2).toString());
								xendevInactive +=  Double.valueOf(pamRow.get(3).toString()); 
								ddXendevRooted +=  Double.valueOf(pamRow.get(4).toString());
								ddXendevUnrooted +=  Double.valueOf(pamRow.get(5).toString());
								xendevJailBroke +=  Double.valueOf(pamRow.get(6).toString());
								xendevNonCompliant +=  Double.valueOf(pamRow.get(7).toString());
								xendevGeofenced +=  Double.valueOf(pamRow.get(8).toString());
								xendevPerBreachDev +=  Double.valueOf(pamRow.get(9).toString());
								deviceCount +=  Double.valueOf(pamRow.get(10).toString());
								xendevActive +=  Double.valueOf(pamRow.get(11).toString());
								xenconfEvlevel +=  Double.valueOf(pamRow.get(14).toString());
								}


						// deviceCount is positive here, because every stored row counts at least
						// one device.
						String perManag = round(((xendevManaged / deviceCount) * 100),2);

						ArrayList findSum = new ArrayList();
						findSum.add(new Double(ddXenEnroll));
						findSum.add(new Double(xendevManaged));
						findSum.add(new Double(xendevUnmanaged));
						findSum.add(new Double(xendevInactive));
						findSum.add(new Double(ddXendevRooted));
						findSum.add(new Double(ddXendevUnrooted));	
						findSum.add(new Double(xendevJailBroke));
						findSum.add(new Double(xendevNonCompliant));
						findSum.add(new Double(xendevGeofenced));	
						findSum.add(new Double(xendevPerBreachDev));
						findSum.add(new Double(deviceCount));
						findSum.add(new Double(xendevActive));	
						Double perManagg= Double.parseDouble(perManag);				 
						findSum.add(new Double(perManagg));	
						findSum.add(new Double(dvcBtryLifeCount));
						findSum.add(new Double(xenconfEvlevel));

						// The totals row sits under "All Devices" next to the group keys, which
						// the reporting step below relies on.
						dateMap.put("All Devices",findSum);
					}

					if(dateMap != null && dateMap.size() > 0){

						ArrayList Result= new ArrayList();
						
						// With "true", each group and the totals row are reported in Hashtable
						// iteration order, which is unspecified. Otherwise only the totals row is
						// reported.
						if (input.equalsIgnoreCase("true")){
							Set set1 = dateMap.keySet();

							for (Iterator it1 = set1.iterator(); it1.hasNext();)
							{	
								String groupId = (String) it1.next();

								Result = (ArrayList)dateMap.get(groupId);

								addNewMeasure(groupId, Result);

							}
						}else{
							Result= (ArrayList)dateMap.get("All Devices");
							addNewMeasure("All Devices", Result);
						}
					} 
				}
			}

		}
		catch(Exception e){
			// Parsing, fetching and reporting failures are all logged here; measures added before
			// the failure are kept.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
	}

	/**
	 * Replaces every detail table except the battery table with an empty one, dropping the
	 * per-group lists that computeMeasures keeps adding to.
	 */
	public void freeTest()
	{
		complainceDevHash = new Hashtable();
		ddXenEnrollHash = new Hashtable();
		ddXenUnmanageHash = new Hashtable();
		ddXenJailBrokeHash = new Hashtable();
		ddXenNonCompliantHash = new Hashtable();
		ddXenPerBreachDevHash = new Hashtable();
		ddXenGeofencedHash = new Hashtable();
		ddXenInactiveHash = new Hashtable();
		ddXenActiveHash = new Hashtable();

	}

}
