/*
 * Collects device inventory from a XenMobile server over HTTP and reports per-platform device
 * counts as measures. The constructor turns the host, port, SSL flag and credentials into the
 * login, device-list, referer and logout URLs. computeMeasures logs in through XMBaseTest and
 * fetches the device list in pages of up to ten. It passes each page to groupDevicesByPlatform,
 * which sorts the devices into named lists in the shared devicesByPlatform table, both under their
 * own platform and under a "Summary" entry. uploadMeasures then turns each platform's list sizes
 * into one measure row, and freeTest empties the shared table.
 */
package unnamed;

import com.eg.IniFile;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.impl.client.DefaultHttpClient;

public class XMDevicesTest extends GenericTest
{

	String ssl				= "";
	String userName		= "";
	String passWord		= "";
	String Host				= "";
	String baseUrl			= "";
	String loginUrl		= "";
	String loginReferer       = "";
	String devicePageUrl      = "";
	String deviceReferer      = "";
	String logoutUrl          = "";
	/**
	 * Maps each platform name, plus the key "Summary", to a Hashtable of thirteen named ArrayLists
	 * of device description strings. It is rebuilt at the start of every computeMeasures run, so
	 * lists only grow across the pages of one run.
	 */
	Hashtable devicesByPlatform = new Hashtable();
	/**
	 * Formats the epoch-millisecond device dates and parses the rebuilt test time in
	 * groupDevicesByPlatform, so both use the same pattern.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public XMDevicesTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		// "user_name" wins, and "username" is read only when it is null or empty.
		userName = getValueForParam("user_name");
		if (userName==null || userName.equals(""))
			userName = getValueForParam("username");

		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		// When targetHost is empty, baseUrl stays "", portNo is not defaulted, and every URL built
		// below is just the relative path from the ini file.
		if (targetHost !=null && targetHost.length()>0) 
		{
			// SSL is on only for "true" or "yes" in any case; any other value, including null,
			// gives plain HTTP.
			if(ssl !=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				// A literal "NULL" port string counts as no port, the same as null or empty, so
				// the scheme's default of 4443 or 80 is used.
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
					portNo = "4443";
				}
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
					portNo = "80";
				}
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}

		// With no user or password the constructor stops here, so the URL fields keep their empty
		// initial values.
		if((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0) ) 
		{ 
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;            
		}

		/* Read the XenMobile page paths from eg_tests.ini */

		IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		// The login, logout and referer paths come from the XenMobile10Fields section and are
		// appended to baseUrl, so each must begin with the separator the server expects. The
		// device-filter path is fixed in the code.
		String login_referer = iniObj.getValue("XenMobile10Fields","login_referer");
		String login_url = iniObj.getValue("XenMobile10Fields","login_url");
		String logout_url = iniObj.getValue("XenMobile10Fields","logout_url"); 
		String referer  = iniObj.getValue("XenMobile10Fields","referer");
		// Host is the host:port pair passed to every XMBaseTest call, and it uses the defaulted
		// port chosen above.
		Host             = targetHost +":"+portNo;
		loginUrl         = baseUrl+login_url;
		loginReferer     = baseUrl+login_referer;
		devicePageUrl    = baseUrl+"/controlpoint/rest/xdmServices/device/deviceFilter";
		deviceReferer 	   = baseUrl+referer;
		logoutUrl        = baseUrl+logout_url;
	}

	/**
	 * Logs in to XenMobile, reads the device list page by page, groups the
	 * devices by platform and uploads the measures.
	 *
	 * @param refDataHashRef unused
	 */
	@Override
	public void computeMeasures(Hashtable refDataHashRef)
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();  
		// offset is the first device of the next page and noOfDevices is the page size.
		// totalDevicesCount starts at 10 so the loop runs at least once before the server reports
		// the real total.
		int deviceCount =0,offset=0,noOfDevices=10,totalDevicesCount=10;
		devicesByPlatform = new Hashtable();       
		XMBaseTest xmTestObj = new XMBaseTest();
		try
		{
			int retryCount =0;
			// Only an https base URL gets the client wrapped by WebClientDevWrapper before login.
			if(baseUrl.startsWith("https")) {
				httpclient = WebClientDevWrapper.wrapClient(httpclient);
			}
			String pageContent =  xmTestObj.XenMobileLogin(httpclient,loginReferer,loginUrl,userName,passWord,baseUrl,Host); 
			// "Error report" counts as a failure only when it is found after the first character
			// of the reply. A failed login returns, but the finally block still logs out and
			// disconnects.
			if(pageContent == null || pageContent.length() == 0 || pageContent.indexOf("Error report") > 0){
				logToErrorFile("Error:", entity, "XenMobile Login failed");
				return;
			} else {

				// Worked trace for 23 devices: pages (0,10), (10,10) and (20,3) are fetched, then
				// offset reaches 23, deviceCount becomes 0 and the loop ends. If the first page
				// fails, the total stays at its initial 10, offset becomes 10 and the loop ends
				// after that one page.
				do{
					pageContent = xmTestObj.HitDeviceDetailsPage(httpclient,devicePageUrl,deviceReferer,Host,offset,noOfDevices);
					if (pageContent == null || pageContent.length() == 0) {
						String msg = "Failed to get "+offset+"th-"+noOfDevices+"th Device Details from BaseClass";
						logToErrorFile("Error:", entity, msg);
					} else {
						Hashtable devicesDetailsByPage =  xmTestObj.getDeviceDetails(pageContent);
						if (devicesDetailsByPage == null || devicesDetailsByPage.size() <= 0) {
							String msg =  "Failed to get "+offset+"th-"+noOfDevices+"th Device properties from BaseClass" ;
							logToErrorFile("Error:", entity, msg);
						} else {
							// "totalMatchedCount" is mixed in with the device entries of the page.
							// It is removed before grouping, so groupDevicesByPlatform sees only
							// per-device tables.
							String totalCount = (String) devicesDetailsByPage.get("totalMatchedCount");
							devicesDetailsByPage.remove("totalMatchedCount");
							// When the count does not parse, totalDevicesCount keeps its previous
							// value, and paging carries on with that earlier total.
							try{
								totalDevicesCount = Integer.parseInt(totalCount);
							} catch(NumberFormatException nfe) {
								String msg = "NumberFormat exception while getting Total Device Count,Processed Devices="+(offset+noOfDevices)+"(Some Devices may not be processed)";
								logToErrorFile("Error:", entity, msg);
							}
							groupDevicesByPlatform(devicesDetailsByPage);    
						}
					}

					// The next page size is capped at 10 and shrinks to the remainder for the last
					// page. deviceCount of zero or less ends the loop.
					offset += noOfDevices;
					deviceCount= totalDevicesCount-offset;
					if(deviceCount > 10){
						noOfDevices=10;
					} else {
						noOfDevices=deviceCount;
					}
					//loop will break out after reach the total device count
				} while(deviceCount>0 );

				// Any page that grouped at least one device also adds a "Summary" entry, so the
				// table is empty only when no page was grouped.
				if (devicesByPlatform == null || devicesByPlatform.size() <=0) {
					logToErrorFile("Info:", entity, "There is no device available in XenMobile");
					return;
				} else {
					uploadMeasures(devicesByPlatform);
				}            
			}
		}catch(Exception e){
			e.printStackTrace();
			return;
		}finally{
			// Runs on every path out of the try, including the login-failure and exception
			// returns, so the session is always closed after login was attempted.
			xmTestObj.logout(httpclient,Host,logoutUrl,loginReferer);
			xmTestObj.disconnect(httpclient);		   	
		}       
		return;
	}

	/**
	 * Sorts the devices of one page into the per-platform lists and adds them
	 * to the "Summary" entry as well.
	 *
	 * @param DeviceProp device properties keyed by device
	 */
	private void groupDevicesByPlatform(Hashtable DeviceProp) 
	{
		Hashtable temp  =null;
		// testDateAndTime is expected to be "date time" with the date split by "/". The three date
		// tokens are taken in order and rebuilt as third-second-first plus the time, so "a/b/c t"
		// becomes "c-b-a t" for sdf. Too few tokens throws before the try.
		StringTokenizer dateTokens = new StringTokenizer(testDateAndTime);
		String date = dateTokens.nextToken();
		String time = dateTokens.nextToken();
		StringTokenizer dateE1 = new StringTokenizer(date,"/");
		String month = dateE1.nextToken();
		String day=dateE1.nextToken();
		String year = dateE1.nextToken();     
		String currDate = year+"-"+day+"-"+month+" "+time;
		try
		{
			ArrayList outOfComplianceDevices;
			ArrayList inactiveDev;
			ArrayList ActiveSyncDev;
			ArrayList jailBrokenDev;
			ArrayList corpOwner;
			ArrayList empOwner;
			ArrayList managedDevList;
			ArrayList unmanagedDevList;                                   
			ArrayList unknownDevList;
			ArrayList passcodeNonCompliantDevList;                                                  
			// The all* lists collect this page's devices for every platform and are merged into
			// "Summary" once after the device loop.
			ArrayList allInActiveDevL = new ArrayList();
			ArrayList allUnmanagedActiveSyncDev = new ArrayList();
			ArrayList allJailBrokenDev = new ArrayList();
			ArrayList allcompDev = new ArrayList();
			ArrayList allcorpOwner = new ArrayList();
			ArrayList allempOwner = new ArrayList();
			ArrayList allmanagedDev = new ArrayList();
			ArrayList allnewlyAddDev = new ArrayList();
			ArrayList allLessBattery = new ArrayList(); 
			ArrayList allunmanagedDev = new ArrayList();
			ArrayList allunknownDev = new ArrayList();
			ArrayList alloutOfCompDev = new ArrayList();
			ArrayList all_geo = new ArrayList();
			Enumeration keys = DeviceProp.keys();
			while(keys.hasMoreElements())
			{
				// Each value is one device's property table; null or empty tables are skipped.
				String key = (String) keys.nextElement();      
				Hashtable DeviceIdProp = (Hashtable) DeviceProp.get(key);   
				String unManagedDev  ="",managedDev ="",unKnownDev   ="",avilDevId ="";            
				String corpOwnedDev  ="",empOwnedDev ="",noOwnedDev  ="",manageDev ="",noKnownDev ="";
				String ownedBy ="",driverId  =""; 
				if (DeviceIdProp!=null && DeviceIdProp.size() > 0 )  
				{  
					// Fresh per-device lists hold at most this one device's string. They are
					// either merged into the platform's lists or become that platform's lists
					// directly.
					inactiveDev  = new ArrayList();
					ActiveSyncDev  = new ArrayList();
					jailBrokenDev = new ArrayList();
					corpOwner  = new ArrayList();
					empOwner = new ArrayList();
					managedDevList = new ArrayList();
					unmanagedDevList = new ArrayList();
					unknownDevList = new ArrayList();
					passcodeNonCompliantDevList = new ArrayList();
					outOfComplianceDevices  = new ArrayList();
					ArrayList lessBatteryDev = new ArrayList();; 
					ArrayList newlyAddDev = new ArrayList();; 
					ArrayList geo_fenced = new ArrayList();
					// DevPlatform, active, activesyncid, firstConnectionDate, managed,
					// lastAuthDate, inactivityDays and both wipe flags are dereferenced without a
					// null check. A missing one throws, and the outer catch then drops the rest of
					// the page and the Summary merge.
					driverId = (String)DeviceIdProp.get("DevPlatform");    
					// A platform of "-" is grouped under "Unknown".
					if (driverId.equals("-"))
						driverId ="Unknown";
					unManagedDev = (String)DeviceIdProp.get("active");
					unManagedDev = unManagedDev.trim();
					ownedBy  = (String)DeviceIdProp.get("activesyncid");     
					ownedBy = ownedBy.trim();
					manageDev = (String)DeviceIdProp.get("Jailbroken/Rooted");   
					avilDevId = (String)DeviceIdProp.get("Passcode compliant");  
					noKnownDev  = (String)DeviceIdProp.get("firstConnectionDate");    
					noKnownDev = noKnownDev.trim();
					managedDev   = (String)DeviceIdProp.get("Owned by");    
					unKnownDev = (String)DeviceIdProp.get("managed");  
					unKnownDev = unKnownDev.trim();
					corpOwnedDev= (String)DeviceIdProp.get("Main battery");
					empOwnedDev = (String)DeviceIdProp.get("Out of Compliance");
					empOwnedDev = nullCheck(empOwnedDev);
					noOwnedDev = (String) DeviceIdProp.get("Operating system version");
					noOwnedDev = nullCheck(noOwnedDev);
					String os_build = (String) DeviceIdProp.get("Operating system build");
					os_build = nullCheck(os_build);
					String dev_id  = (String)DeviceIdProp.get("serialNumber");
					String user  = (String)DeviceIdProp.get("lastUser");
					String dev_model  = (String)DeviceIdProp.get("Device model");
					dev_model = nullCheck(dev_model);
					String lastAuthDateStr =(String) DeviceIdProp.get("lastAuthDate");
					String inactivityDaysStr =(String)DeviceIdProp.get("inactivityDays");
					String wipeEnabled = (String)DeviceIdProp.get("wipeEnabled");
					String sdCardWipeEnabled = (String)DeviceIdProp.get("sdCardWipeEnabled");
					// Only "true" and "false", in any case, are mapped to "Yes" and "No"; other
					// values go into the description unchanged.
					if(wipeEnabled.equalsIgnoreCase("true")) {
						wipeEnabled = "Yes";
					} else if(wipeEnabled.equalsIgnoreCase("false")){
						wipeEnabled = "No";
					}
					if(sdCardWipeEnabled.equalsIgnoreCase("true")) {
						sdCardWipeEnabled = "Yes";
					} else if(sdCardWipeEnabled.equalsIgnoreCase("false")){
						sdCardWipeEnabled = "No";
					} 

					// An inactivity value of -1 is shown as "-".
					if(inactivityDaysStr.equals("-1")){
						inactivityDaysStr="-";
					}   	   
					// Both dates default to "-", and the first-connection number defaults to 0. A
					// failure anywhere in the try leaves the conversions not yet reached at these
					// defaults.
					long currDateNum = 0;
					long nknoDevNum = 0;
					String noKnownDate="-";
					String lastAuthDate = "-"; 
					try { 
						currDateNum = sdf.parse(currDate).getTime();
						if(!noKnownDev.equals("-")){
							// firstConnectionDate and lastAuthDate hold epoch milliseconds, which
							// are formatted with sdf; "-" means the date is absent.
							nknoDevNum = Long.parseLong(noKnownDev);
							Timestamp stamp = new Timestamp(nknoDevNum); 
							Date dt = new Date(stamp.getTime());
							noKnownDate = sdf.format(dt);
						}
						if (!lastAuthDateStr.equals("-")) {
							long lastAuthDateNum = Long.parseLong(lastAuthDateStr); 
							Timestamp stamp = new Timestamp(lastAuthDateNum);
							Date dt = new Date(stamp.getTime());
							lastAuthDate = sdf.format(dt);
						}
					}catch(Exception e) { 
						e.printStackTrace();
					}    
					// Eleven "~!~"-separated fields: serial, model, platform, OS version, OS
					// build, last user, first connection, last authentication, inactivity days,
					// wipe flag and SD-card wipe flag.
					String device_info = dev_id+"~!~"+dev_model+"~!~"+driverId+"~!~"+noOwnedDev+"~!~"+os_build+"~!~"+user+"~!~"+noKnownDate+"~!~"+lastAuthDate+"~!~"+inactivityDaysStr+"~!~"+wipeEnabled+"~!~"+sdCardWipeEnabled;
					// A device counts as newly added when its first connection is later than the
					// test time. If either date failed to parse, the first-connection number stays
					// 0 and the device is not added.
					if(nknoDevNum > currDateNum){
						newlyAddDev.add(device_info);
					}
					// A missing or unparsable battery value counts as 100, so only a parsed level
					// below 25 counts as low battery.
					double batDevice = 100;
					if (corpOwnedDev != null ){  
						try {
							batDevice = Double.parseDouble(corpOwnedDev.trim());
						} catch (NumberFormatException nfe) {
							batDevice = 100;
						}
					}
					// The raw battery text is appended as a twelfth field, for example "~!~20".
					// device_info is reassigned here, so every list filled after this point gets
					// the longer string, while the newly-added list keeps the shorter one.
					if (batDevice < 25){
						device_info = device_info+"~!~"+corpOwnedDev;
						lessBatteryDev.add(device_info);
					}
					// A device is inactive unless "active" is "true" in any case, so an empty or
					// unknown value counts as inactive.
					if(unManagedDev.equalsIgnoreCase("true") == false){
						inactiveDev.add(device_info);
					}                                                   
					// The device goes into the ActiveSync list only with a non-empty ActiveSync id
					// other than "-" and a "managed" value of "false".
					if (ownedBy.equals("-") == false && ownedBy.length() > 0 && unKnownDev.equalsIgnoreCase("false") ){
						ActiveSyncDev.add (device_info);
					}  
					if (manageDev  != null && manageDev.equals("1") ){   
						jailBrokenDev.add(device_info);  
					}                                            
					// A "Passcode compliant" value of "0" marks the device as non-compliant.
					if ( (avilDevId  != null) && (avilDevId.equals("0")) ){
						passcodeNonCompliantDevList.add(device_info);   
					}                                           
					// "Owned by" of "1" means corporate and "0" means employee. Any other value,
					// including null, puts the device in the unknown list, so each device lands in
					// exactly one of the three.
					if ( (managedDev != null) && (managedDev.equals("1")) ){  
						corpOwner.add(device_info);  
					}else if ( (managedDev != null) && (managedDev.equals("0")) ) {	    
						empOwner.add(device_info);
					} else {
						unknownDevList.add(device_info);
					}                                                                     
					// Values other than true or false put the device in neither list, which also
					// leaves it out of uploadMeasures' total.
					if (unKnownDev.equalsIgnoreCase("true")){
						managedDevList.add(device_info);
					} else if (unKnownDev.equalsIgnoreCase("false") ) {                              
						unmanagedDevList.add(device_info);                                   
					} 	
					// empOwnedDev went through nullCheck, so a missing "Out of Compliance" value
					// becomes "-" and is not counted.
					if (empOwnedDev.equalsIgnoreCase("1") ){
						outOfComplianceDevices.add(device_info);
					}
					// An existing, non-empty platform entry gets this device's lists appended.
					// Otherwise a new entry is stored that holds these lists themselves.
					Hashtable deviceDetails = (Hashtable)devicesByPlatform.get(driverId);
					if(deviceDetails != null && deviceDetails.size()>0){
						((ArrayList)deviceDetails.get("inActiveDevices")).addAll(inactiveDev);
						((ArrayList)deviceDetails.get("UnmanagedActiveSyncDev")).addAll(ActiveSyncDev);
						((ArrayList)deviceDetails.get("jailBroken")).addAll(jailBrokenDev);
						((ArrayList)deviceDetails.get("passcodeNonCompliant")).addAll(passcodeNonCompliantDevList);
						((ArrayList)deviceDetails.get("corporateOwned")).addAll(corpOwner);
						((ArrayList)deviceDetails.get("employeeOwned")).addAll(empOwner);
						((ArrayList)deviceDetails.get("managedDevices")).addAll(managedDevList);
						((ArrayList)deviceDetails.get("unmanagedDevices")).addAll(unmanagedDevList);
						((ArrayList)deviceDetails.get("unknownDevices")).addAll(unknownDevList);
						((ArrayList)deviceDetails.get("lessBattery")).addAll(lessBatteryDev);
						((ArrayList)deviceDetails.get("newlyAddedDevice")).addAll(newlyAddDev);
						((ArrayList)deviceDetails.get("outOfCompliance")).addAll(outOfComplianceDevices);
						((ArrayList)deviceDetails.get("geo_fenced")).addAll(geo_fenced);
					} else{
						Hashtable devicesHashRef = new Hashtable();
						devicesHashRef.put("inActiveDevices",inactiveDev);
						devicesHashRef.put("UnmanagedActiveSyncDev",ActiveSyncDev);
						devicesHashRef.put("jailBroken",jailBrokenDev);
						devicesHashRef.put("passcodeNonCompliant",passcodeNonCompliantDevList);
						devicesHashRef.put("corporateOwned",corpOwner);
						devicesHashRef.put("employeeOwned",empOwner);
						devicesHashRef.put("managedDevices",managedDevList);
						devicesHashRef.put("unmanagedDevices",unmanagedDevList);
						devicesHashRef.put("unknownDevices",unknownDevList);
						devicesHashRef.put("lessBattery",lessBatteryDev); 
						devicesHashRef.put("newlyAddedDevice",newlyAddDev);
						devicesHashRef.put("outOfCompliance",outOfComplianceDevices);
						devicesHashRef.put("geo_fenced",geo_fenced);
						devicesByPlatform.put(driverId,devicesHashRef);
					}
					// Copies into the page-wide lists whichever branch ran above, so Summary gets
					// every device once per page.
					allInActiveDevL.addAll(inactiveDev);
					allUnmanagedActiveSyncDev.addAll(ActiveSyncDev);
					allJailBrokenDev.addAll(jailBrokenDev);
					allcompDev.addAll(passcodeNonCompliantDevList);
					allcorpOwner.addAll(corpOwner);
					allempOwner.addAll(empOwner);
					allLessBattery.addAll(lessBatteryDev);
					all_geo.addAll(geo_fenced);
					allmanagedDev.addAll(managedDevList);
					allunmanagedDev.addAll(unmanagedDevList);
					allunknownDev.addAll(unknownDevList);
					alloutOfCompDev.addAll(outOfComplianceDevices);
					allnewlyAddDev.addAll(newlyAddDev);
				}
			}         
			// Summary follows the same append-or-create rule as a platform entry, so its lists
			// grow across the pages of one run.
			temp = (Hashtable)devicesByPlatform.get("Summary");
			if (temp != null && temp.size() != 0) {
				((ArrayList)temp.get("inActiveDevices")).addAll(allInActiveDevL);
				((ArrayList)temp.get("UnmanagedActiveSyncDev")).addAll(allUnmanagedActiveSyncDev);  
				((ArrayList)temp.get("jailBroken")).addAll(allJailBrokenDev);
				((ArrayList)temp.get("passcodeNonCompliant")).addAll(allcompDev);
				((ArrayList)temp.get("corporateOwned")).addAll(allcorpOwner);
				((ArrayList)temp.get("employeeOwned")).addAll(allempOwner);
				((ArrayList)temp.get("managedDevices")).addAll(allmanagedDev);
				((ArrayList)temp.get("unmanagedDevices")).addAll(allunmanagedDev);
				((ArrayList)temp.get("unknownDevices")).addAll(allunknownDev);
				((ArrayList)temp.get("lessBattery")).addAll(allLessBattery);
				((ArrayList)temp.get("newlyAddedDevice")).addAll(allnewlyAddDev);
				((ArrayList)temp.get("outOfCompliance")).addAll(alloutOfCompDev);
				((ArrayList)temp.get("geo_fenced")).addAll(all_geo);
			}else{
				temp = new Hashtable();
				temp.put("inActiveDevices",allInActiveDevL); 
				temp.put("UnmanagedActiveSyncDev",allUnmanagedActiveSyncDev);
				temp.put("jailBroken",allJailBrokenDev);
				temp.put("passcodeNonCompliant",allcompDev);
				temp.put("corporateOwned",allcorpOwner);
				temp.put("employeeOwned",allempOwner);
				temp.put("managedDevices",allmanagedDev);
				temp.put("unmanagedDevices",allunmanagedDev);
				temp.put("unknownDevices",allunknownDev);
				temp.put("lessBattery",allLessBattery);
				temp.put("newlyAddedDevice",allnewlyAddDev);
				temp.put("outOfCompliance",alloutOfCompDev);
				temp.put("geo_fenced",all_geo);
				devicesByPlatform.put("Summary",temp);
			}

		} catch(Exception e) { 
			// Printing the trace and returning leaves any devices already grouped on this page in
			// devicesByPlatform.
			e.printStackTrace();
			return;
		}
	}
	/**
	 * Adds one measure row per platform (and the summary) from the grouped device lists.
	 *
	 * @param deviceByDriver device lists keyed by platform
	 */
	private void uploadMeasures(Hashtable deviceByDriver)
	{
		String driver;
		// Counts are doubles because they go into the measure list as Double values.
		double  InActiveDevCount=0, corpOwnedDevCount=0,compDevCount=0,jailBrokenDevCount=0,unManagedActDevCount=0,managedDevCount=0,unknOwnedDevCount=0;
		double unmanaged=0,unknown=0,empOwnedDevCount=0,managedDev=0,unManagedDevCount=0,totalDevices=0,devicePercentInday=0;
		double lessBatteryDevCount=0, newlyAddedDevCount=0; 
		double geo_fenced_dev_count=0; double out_of_compliance=0;
		try{
			Enumeration drivers = deviceByDriver.keys();
			while(drivers.hasMoreElements())
			{
				// Every row carries a constant source id of -5.
				double sourceId=-5;
				// The counters are reset for each platform, so no value carries over from the
				// previous row.
				InActiveDevCount=0; 
				corpOwnedDevCount=0;
				compDevCount=0;
				jailBrokenDevCount=0;
				unManagedActDevCount=0;
				managedDev=0;
				unknOwnedDevCount=0;
				unmanaged=0;  
				unknown=0;
				empOwnedDevCount=0;
				managedDevCount=0;
				unManagedDevCount=0;
				totalDevices=0;
				devicePercentInday=0;
				lessBatteryDevCount=0;
				newlyAddedDevCount=0;
				out_of_compliance=0;

				driver = (String)drivers.nextElement();
				// Every entry, "Summary" included, is expected to hold all thirteen list keys,
				// since each size() call below would throw on a missing one.
				Hashtable deviceByName = (Hashtable)deviceByDriver.get(driver);
				InActiveDevCount  = ((ArrayList)deviceByName.get("inActiveDevices")).size();             
				unManagedActDevCount  = ((ArrayList)deviceByName.get("UnmanagedActiveSyncDev")).size(); 
				jailBrokenDevCount = ((ArrayList)deviceByName.get("jailBroken")).size();                  
				compDevCount = ((ArrayList)deviceByName.get("passcodeNonCompliant")).size();
				corpOwnedDevCount  = ((ArrayList)deviceByName.get("corporateOwned")).size();
				empOwnedDevCount = ((ArrayList)deviceByName.get("employeeOwned")).size();
				unknOwnedDevCount = ((ArrayList)deviceByName.get("unknownDevices")).size();
				managedDevCount = ((ArrayList)deviceByName.get("managedDevices")).size();
				unManagedDevCount = ((ArrayList)deviceByName.get("unmanagedDevices")).size();   
				lessBatteryDevCount = ((ArrayList)deviceByName.get("lessBattery")).size();
				newlyAddedDevCount = ((ArrayList)deviceByName.get("newlyAddedDevice")).size();
				out_of_compliance = ((ArrayList)deviceByName.get("outOfCompliance")).size();
				geo_fenced_dev_count = ((ArrayList)deviceByName.get("geo_fenced")).size();            

				// The total counts only devices marked managed or unmanaged. A device whose
				// "managed" value is neither is counted in no total.
				totalDevices = managedDevCount+unManagedDevCount;                      
				// Worked example: 3 managed and 1 unmanaged give 3/4*100 = 75. With no devices,
				// 0/0 is NaN and Math.round returns 0.
				devicePercentInday = Math.round(((managedDevCount/totalDevices)*100));
				// Fifteen values are added in a fixed order, one row per platform name.
				ArrayList parameterList = new ArrayList();
				parameterList.add(new Double(InActiveDevCount));
				parameterList.add(new Double(unManagedActDevCount));
				parameterList.add(new Double(jailBrokenDevCount));
				parameterList.add(new Double(compDevCount));
				parameterList.add(new Double(corpOwnedDevCount));
				parameterList.add(new Double(empOwnedDevCount));
				parameterList.add(new Double(managedDevCount));
				parameterList.add(new Double(unManagedDevCount));
				parameterList.add(new Double(unknOwnedDevCount));
				parameterList.add(new Double(lessBatteryDevCount));
				parameterList.add(new Double(newlyAddedDevCount));
				parameterList.add(new Double(devicePercentInday));
				parameterList.add(new Double(out_of_compliance));
				parameterList.add(new Double(sourceId));
				parameterList.add(new Double(totalDevices));

				addNewMeasure(driver,parameterList);      
			}   			    	
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}       
	}

	/**
	 * Null or empty becomes "-", the same placeholder the device data uses for absent values.
	 */
	private String nullCheck(String inString){
		if (inString == null || inString.length() == 0){
			inString = "-";
		}

		return inString;

	}
	/**
	 * Do cleanup in this function
	 */
	@Override
	public void freeTest()
	{

		// Replacing the table drops all grouped lists; computeMeasures also builds a new table at
		// the start of each run.
		devicesByPlatform = new Hashtable();     

	}		
}
