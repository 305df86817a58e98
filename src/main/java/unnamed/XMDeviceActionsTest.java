/*
 * Collects, per device action, counts of completed, pending and failed commands from a device
 * management server over HTTP, and builds per-device detail rows for each count. The constructor
 * builds the base URL and the login, device-list and logout URLs from test parameters and INI
 * fragments. computeMeasures logs in through XMBaseTest and pages through the device list ten
 * devices at a time. It sums each action's counts across pages and reports one measure of three
 * totals per action. While summing, it calls computeDDValues, which fills the three detail tables
 * that XMDeviceActionsTest_DD reads by formatted action name.
 */
package unnamed;

import com.eg.IniFile;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.impl.client.DefaultHttpClient;

public class XMDeviceActionsTest extends GenericTest{

    /**
     * Connection settings filled by the constructor; if the user name or password is missing, the
     * constructor returns early and every URL here keeps its empty default.
     */
    String ssl = "";
    String userName = "";
    String passWord = "";
    String Host = "";
    String baseUrl = "";
    String loginUrl = "";
    String loginReferer = "";
    String devicePageUrl = "";
    String deviceReferer = "";
    String logoutUrl ="";


    /**
     * Detail rows keyed by formatted action name, each value an ArrayList of fieldSep-joined
     * strings; package-private so XMDeviceActionsTest_DD can read them, and rows accumulate across
     * pages until freeTest replaces the tables.
     */
    Hashtable completedDDHash = new Hashtable();
    Hashtable pendingDDHash = new Hashtable();
    Hashtable failedDDHash = new Hashtable();
   
    /**
     * Formats epoch-millisecond first-connection and last-authentication dates in detail rows;
     * getTime uses its own dd/MM/yyyy pattern instead.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Column separator inside each detail row.
     */
    String fieldSep = "~!~";

    public XMDeviceActionsTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
		// The user name is read from "user_name" first and falls back to "username" when that is
		// null or empty.
		userName = getValueForParam("user_name");
	   	if (userName != null && !userName.equals(""))
        {
        }
        else{
			userName = getValueForParam("username");
        }
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		if (targetHost != null && targetHost.length() > 0) {
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || (portNo.length()==0))
                {
                    portNo = "4443";
                }
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || (portNo.length()==0))
                {
                    portNo = "80";
                }
				baseUrl = "http://" + targetHost + ":" + portNo;
			}

		}

		// Missing credentials stop setup here, so the INI file is never read and all URLs keep
		// their empty defaults.
		if ((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)) {
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}
        // Login, logout and referer paths come from the INI file and are appended to baseUrl; the
        // device-list path is fixed in code.
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        String loginReferer_Fragment = iniFile.getValue("XenMobile10Fields", "login_referer");
        String loginUrl_Fragment = iniFile.getValue("XenMobile10Fields", "login_url");
        String logoutUrl_Fragment = iniFile.getValue("XenMobile10Fields", "logout_url");
        String referer_Fragment = iniFile.getValue("XenMobile10Fields", "referer");
		// Host in host:port form is passed to every XMBaseTest call together with the matching
		// referer.
		Host = targetHost + ":" + portNo;
        loginReferer = baseUrl + loginReferer_Fragment;
		loginUrl = baseUrl + loginUrl_Fragment;

        devicePageUrl = baseUrl + "/controlpoint/rest/xdmServices/device/deviceFilter";
        deviceReferer = baseUrl + referer_Fragment;

        logoutUrl = baseUrl + logoutUrl_Fragment;

    }

    @Override
    public void computeMeasures(Hashtable ht) {
	
		DefaultHttpClient httpClient = new DefaultHttpClient();

        // The first request fetches devices 0 to 9; after each page, totalCount is replaced by the
        // server's matched count, which then drives the loop.
        int start = 0, pagesize = 10, totalCount = 10;
		XMBaseTest xmBaseTest = new XMBaseTest();
		try {
			String response = "";
			String responseStr = "";
			
			if (baseUrl.startsWith("https")) {

				// An https base URL gets the client wrapped by WebClientDevWrapper before any
				// request is sent.
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}

			response = xmBaseTest.XenMobileLogin(httpClient, loginReferer, loginUrl, userName, passWord, baseUrl, Host);

			// An empty response, or one containing "Error report", counts as a failed login; the
			// session is closed and no measures are reported.
			if (response == null || response.length() == 0 || response.indexOf("Error report") > 0) {
				logToErrorFile("Error:", entity, "XenMobile Login failed");
				xmBaseTest.logout(httpClient, Host, logoutUrl, loginReferer);
				xmBaseTest.disconnect(httpClient);
				return;
			}

            //Hashtable that holds actionName as key and ArrayList of 3 doubles for completed,pending and failed counts;
            Hashtable actionHash = new Hashtable();

            do{
                //Collect Device Details page..
                responseStr = xmBaseTest.HitDeviceDetailsPage(httpClient,devicePageUrl,deviceReferer,Host,start,pagesize);
                // A failed page is logged and skipped; start still advances, so the loop moves on
                // to the next page.
                if (responseStr == null || responseStr.length() == 0) {
                    String errorMessage = "Failed to get " + start + "th-"+ pagesize + "th Device Details from BaseClass";
                    logToErrorFile("Error:", entity, errorMessage);
                }
                else{
                    //parse device details in response string
                    Hashtable devicesProperties = xmBaseTest.getDeviceDetails(responseStr);
                    if (devicesProperties == null || devicesProperties.size() <= 0) {
                        String errorMessage = "Failed to get " + start + "th-"+ pagesize + "th Device properties from BaseClass";
                        logToErrorFile("Error:", entity, errorMessage);

                    }
                    else{
                        //Get totalCount of devices and remove the key totalMatchedCount from device Hashtable
                        String totCount = (String)devicesProperties.get("totalMatchedCount");
                        // The count entry is removed so that only device-name keys remain for
                        // computeDDValues to look up.
                        devicesProperties.remove("totalMatchedCount");
                        try{
                            // If the count is not a number, totalCount keeps its previous value,
                            // which can end paging early.
                            totalCount = Integer.parseInt(totCount);
                        }
                        catch(NumberFormatException nfe){
                            String errorMessage = "NumberFormat exception while getting Total Device Count,Processed Devices=" + (start+pagesize) + "(Some Devices may not be processed)";
                            logToErrorFile("Error:", entity, errorMessage);
                        }
                    }
                    
                    // Actions are parsed from the same response even when device properties
                    // failed; computeDDValues then adds no rows because its device table is null
                    // or empty.
                    Hashtable deviceActions = xmBaseTest.getDeviceActions(responseStr);

                    if (deviceActions != null && deviceActions.size() > 0) {

                        Enumeration enm = deviceActions.keys();

                        //Iterate through all the key (one by one) present in the deviceActions and compute its completed,pending and failed counts one by one.
                        while(enm.hasMoreElements()){
                            String actionName = (String)enm.nextElement();
                            ArrayList actionInfo = (ArrayList)deviceActions.get(actionName);
		
                            // Each entry is "deviceName@#@time"; computeDDValues splits it on
                            // "@#@".
                            ArrayList completed = new ArrayList(); //Used for Device Details
                            ArrayList pending = new ArrayList();
                            ArrayList failed = new ArrayList();

                            Double completed_total = new Double(0);//Used for presentation purposes
                            Double pending_total = new Double(0);
                            Double failed_total = new Double(0);
			
                            if(actionInfo != null && actionInfo.size() > 0)
                            {
                                for(int index = 0; index < actionInfo.size(); index ++){
                                    ArrayList nameStatusTime = (ArrayList)actionInfo.get(index);
                                    // Only 4-element entries are used: device name, then
                                    // completed, pending and failed times, where "-" means no
                                    // time. Each entry lands in at most one list, checked in that
                                    // order, so a completed time wins over pending and failed, and
                                    // an entry whose three times are all "-" is ignored.
                                    if(nameStatusTime!=null && nameStatusTime.size() == 4){
                                        String deviceName = (String)nameStatusTime.get(0);
                                        String completedTime = (String)nameStatusTime.get(1);
                                        String pendingTime   = (String)nameStatusTime.get(2);
                                        String failedTime    = (String)nameStatusTime.get(3);
					
                                        if(!completedTime.equals("-")){
                                            completed.add(deviceName+"@#@"+completedTime); /*Used for device Details*/
                                        }
                                        else
                                        if(!pendingTime.equals("-")){
                                            pending.add(deviceName+"@#@"+pendingTime);/*Used for device Details*/
                                        }
                                        else
                                        if(!failedTime.equals("-")){
                                            failed.add(deviceName+"@#@"+failedTime);/*Used for device Details*/
                                        }
		
                                    }
                                }
                                // A total stays 0.0 for an empty list, and computeDDValues runs
                                // only when that list has at least one entry.
                                if(completed.size() > 0) {
                                    completed_total = new Double(completed.size());
                                    computeDDValues(actionName,completed,devicesProperties,"completed");

                                }
                                if(pending.size() > 0) {
                                    pending_total = new Double(pending.size());
                                    computeDDValues(actionName,pending,devicesProperties,"pending");

                                }
                                if(failed.size() > 0){
                                    failed_total = new Double(failed.size());
                                    computeDDValues(actionName,failed,devicesProperties,"failed");
                                }

                                //Now update the actionHash. 
                                ArrayList countInfo = (ArrayList)actionHash.get(actionName);
                                if(countInfo != null && countInfo.size() == 3){
                                    Double com = (Double)countInfo.get(0);
                                    Double pen = (Double)countInfo.get(1);
                                    Double fai = (Double)countInfo.get(2);

                                    com = new Double(com.doubleValue()+completed_total.doubleValue());
                                    pen = new Double(pen.doubleValue() + pending_total.doubleValue());
                                    fai = new Double(fai.doubleValue() + failed_total.doubleValue());

                                    countInfo.clear();
                                    countInfo.add(com);
                                    countInfo.add(pen);
                                    countInfo.add(fai);
                            
                                }
                                else{
                                    countInfo = new ArrayList();
                                    countInfo.add(completed_total);
                                    countInfo.add(pending_total);
                                    countInfo.add(failed_total);
                                    actionHash.put(actionName,countInfo);
                                }

                            }// End of: if(actionInfo != null && actionInfo.size() > 0)

                        } //End of : While(enm.hasMoreElements())
                    }
				}// End of else of :if (responseStr == null || responseStr.length() == 0)
			// Paging trace with 23 matched devices: after devices 0-9, start is 10 and 13 remain,
			// so pagesize stays 10; next start is 20 and 3 remain, so pagesize becomes 3; then
			// start is 23, 0 remain and the loop ends. With the initial totalCount of 10 and no
			// readable count, only one page is fetched.
			start = start + pagesize;
			if(((totalCount-start)) > 10){
				pagesize = 10;
				}
				else{
				pagesize = totalCount - start ;
				}
            }while((totalCount-start) > 0);

            // If no page yields any action, an info message is logged and no measures are added.
            if(actionHash==null || actionHash.size() <= 0){
                //We were Unable to find the actions. 
                String errorMessage = "There is no action performed in XenMobile devices";
                logToErrorFile("Info:", entity, errorMessage);
            }
            else{
                //Now Fill the measures.
                Enumeration enumForActionName = actionHash.keys();
                while(enumForActionName.hasMoreElements()){
                   //Need to put a new format for action name..
                   String initialActionName = (String)enumForActionName.nextElement();
                   ArrayList list = (ArrayList)actionHash.get(initialActionName);
                   if(list != null && list.size() > 0){
                       // Names are normalised the same way as in computeDDValues, e.g.
                       // "\"LOCK_DEVICE\"" becomes "Lock device". Each measure's list carries the
                       // three totals in completed, pending, failed order.
                       initialActionName=replace(initialActionName,"\"","");
                       String finalActionName = initialActionName.substring(0,1).toUpperCase() +  initialActionName.substring(1).toLowerCase();
                       finalActionName=replace(finalActionName,"_"," ");
                       addNewMeasure(finalActionName,list);
                   }
                }
            }
			
        } catch (Exception e) {
            // An exception during paging is printed and no measures are added, since measures are
            // only added after the loop ends.
            e.printStackTrace();
        } finally {
            // Logout and disconnect run on every exit, including the early return after a failed
            // login.
            xmBaseTest.logout(httpClient, Host, logoutUrl, loginReferer);
            xmBaseTest.disconnect(httpClient);
        }
    }
				
    public void computeDDValues(String name, ArrayList ddList,Hashtable devicesList,String status){


        try{

            if(devicesList != null && devicesList.size() > 0){
                // Same normalisation as the measure name in computeMeasures, so detail rows are
                // stored under the measure's display name.
                name = replace(name,"\"","");
                name = name.substring(0,1).toUpperCase() +  name.substring(1).toLowerCase();
                name=replace(name,"_"," ");

                ArrayList fillArray = new ArrayList();
                for(int cnt =0 ; cnt < ddList.size(); cnt++){
                    String deviceName = (String)ddList.get(cnt);
                    String nameOfTheDevice = deviceName.substring(0,deviceName.indexOf("@#@"));
                    // The text after the 3-character separator is an epoch-millisecond time,
                    // reformatted by getTime.
                    String time = getTime(deviceName.substring(deviceName.indexOf("@#@")+3));//Convert time into Readable format

                    Hashtable deviceProperties = (Hashtable) devicesList.get(nameOfTheDevice);
                    if(deviceProperties != null && deviceProperties.size() > 0){


                        String Platform = (String)deviceProperties.get("Platform");
                        String OSVersion = (String)deviceProperties.get("Operating system version");
                        String BuildVersion = (String)deviceProperties.get("Operating system build");
                        String serialNumber = (String)deviceProperties.get("serialNumber");
                        String deviceModel = (String)deviceProperties.get("Device model");
                        String firstConnectionDate = (String)deviceProperties.get("firstConnectionDate");
                        String lastAuthDate = (String)deviceProperties.get("lastAuthDate");
                        String inactivityDays = (String)deviceProperties.get("inactivityDays");
                        String wipeEnabled  = (String)deviceProperties.get("wipeEnabled");
                        String sdCardWipeEnabled = (String)deviceProperties.get("sdCardWipeEnabled");

						// "true" or "false" in any case becomes "Yes" or "No"; any other value is
						// kept as is.
						if (wipeEnabled.equalsIgnoreCase("true"))
							wipeEnabled = "Yes";
						else if (wipeEnabled.equalsIgnoreCase("false"))
							wipeEnabled = "No";

						if (sdCardWipeEnabled.equalsIgnoreCase("true"))
							sdCardWipeEnabled = "Yes";
						else if (sdCardWipeEnabled.equalsIgnoreCase("false"))
							sdCardWipeEnabled = "No";

                        // An inactivity value of "-1" is shown as "-".
                        if(inactivityDays.equals("-1"))
                            inactivityDays = "-";
                        String lastAuthTime = "-";
                        String firstConnTime = "-";
                        // Dates arrive as epoch-millisecond strings or "-"; the Timestamp only
                        // carries the value into a Date, which sdf formats in the default time
                        // zone.
                        if(!firstConnectionDate.equals("-")){
                            long val1 = Long.parseLong(firstConnectionDate);
                            Timestamp Tstamp = new Timestamp(val1);
                            Date firstConLocal = new Date(Tstamp.getTime());
                            firstConnTime = sdf.format(firstConLocal);
                        }
                        if(!lastAuthDate.equals("-")){
                            long val2 = Long.parseLong(lastAuthDate);
                            Timestamp Tstamp = new Timestamp(val2);
                            Date lastAuthLocal = new Date(Tstamp.getTime());
                            lastAuthTime = sdf.format(lastAuthLocal);
			
                        }
                        // Three slots for the completed, pending and failed times; only the slot
                        // for status holds the time, e.g. "pending" gives empty, separator, time,
                        // separator, empty.
                        String statusString = ""+fieldSep+""+fieldSep+"";

                        if(status.equals("completed"))
                            statusString = time+fieldSep+""+fieldSep+"";
                        else
                            if (status.equals("pending"))
                                statusString = ""+fieldSep+time+fieldSep+"";
                            else
                                if(status.equals("failed"))
                                    statusString = ""+fieldSep+""+fieldSep+time;

                        // Column order of a detail row: serial number, model, platform, OS
                        // version, build, the three status slots, first connection, last
                        // authentication, inactivity days, wipe flag and SD card wipe flag, 13
                        // columns in all.
                        String values =   serialNumber+fieldSep+
                                          deviceModel+fieldSep+
                                          Platform+fieldSep+
                                          OSVersion+fieldSep+
                                          BuildVersion+fieldSep+
                                          statusString+fieldSep+
                                          firstConnTime+fieldSep+
                                          lastAuthTime+fieldSep+
                                          inactivityDays+fieldSep+
                                          wipeEnabled+fieldSep+
                                          sdCardWipeEnabled;
                    
                          fillArray.add(values);
				
                    }
				
                }
		// Rows for the same action from later pages are appended to the existing list; an absent
		// or empty entry is replaced by a new list.
		if(status.equals("completed")){
                    ArrayList list = (ArrayList)completedDDHash.get(name);
                    if(list != null && list.size() > 0){
                        list.addAll(fillArray);
                        }
		    else{
                    ArrayList list1 = new ArrayList();
                    list1.addAll(fillArray);
                    completedDDHash.put(name,list1);
                    }
                }
		else
                    if(status.equals("pending")){
                        ArrayList list = (ArrayList)pendingDDHash.get(name);
                        if(list != null && list.size() > 0){
                            list.addAll(fillArray);
                        }
			else{
                            ArrayList list1 = new ArrayList();
                            list1.addAll(fillArray);
                            pendingDDHash.put(name,list1);
                            }
                    }
                    else
                        if(status.equals("failed")){
                            ArrayList list = (ArrayList)failedDDHash.get(name);
                            if(list != null && list.size() > 0){
                                list.addAll(fillArray);
                            }
                            else{
                                ArrayList list1 = new ArrayList();
                                list1.addAll(fillArray);
                                failedDDHash.put(name,list1);
                            }
                        }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
}
    /**
     * Formats an epoch-millisecond string as dd/MM/yyyy HH:mm:ss in the default time zone; input
     * that does not parse, such as "-", is returned unchanged.
     */
    private String getTime(String time)
	{
		String formatted = time;
		try
		{
			DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			long milliSeconds = Long.parseLong(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(milliSeconds);
			formatted = sdf.format(calendar.getTime());
		}
		catch(Exception ex)
		{}

		return formatted;
	}

	@Override
	public void freeTest()
	{
		// Replaces the three detail tables with empty ones, so rows from earlier runs are dropped.
		completedDDHash = new Hashtable();
		pendingDDHash = new Hashtable();
		failedDDHash = new Hashtable();
	}

    /**
     * Replaces every literal occurrence of toReplace from left to right, without rescanning
     * inserted text; e.g. replace("LOCK_DEVICE", "_", " ") gives "LOCK DEVICE".
     */
    private String replace(String originalText,String toReplace,String replaceText)
	{
		String initialText = originalText;
		StringBuffer replacedText = new StringBuffer();
		int toReplaceIndex = -1;
		while ((toReplaceIndex=initialText.indexOf(toReplace)) > -1)
		{
			String textuptoTheReplace = initialText.substring(0,initialText.indexOf(toReplace));
			replacedText.append(textuptoTheReplace+replaceText);
			int startingIndexOfSubString = initialText.indexOf(toReplace) + toReplace.length();
			initialText = initialText.substring(startingIndexOfSubString,initialText.length());
		}
		if(initialText.length() > 0)
			replacedText.append(initialText);
		
		return replacedText.toString();
	}
	
	
}
