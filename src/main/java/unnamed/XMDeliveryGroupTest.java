/*
 * Collects per-delivery-group device deployment counts from a remote server's paged device listing
 * and keeps per-device detail rows for later upload. The constructor builds the base URL and the
 * login, device-page and logout URLs from parameters and an ini file. computeMeasures logs in
 * through XMBaseTest, pages through the device list ten devices at a time, sums pending, success
 * and failed counts for each delivery group across pages, and passes one measure per group to
 * addNewMeasure. For pending and failed devices it calls computeDDValues, which stores formatted
 * rows in pendingHash_dd or failedHash_dd under the group name. XMDeliveryGroupTest_DD reads these
 * maps, which keep growing across cycles until freeTest replaces them.
 */
package unnamed;

import com.eg.IniFile;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.impl.client.DefaultHttpClient;

public class XMDeliveryGroupTest extends GenericTest
{
	/**
	 * baseUrl stays "" when targetHost is empty; the other URLs and Host stay "" when the user
	 * name or password is missing, because the constructor returns before building them.
	 */
	String ssl="", userName="", passWord="", Host = "" , baseUrl="", loginUrl="", loginReferer="", devicePageUrl = "", deviceReferer="", logoutUrl="";
	/**
	 * Maps delivery group name to an ArrayList of "~!~"-joined rows for pending devices;
	 * XMDeliveryGroupTest_DD.pending_dd reads it by group name.
	 */
	Hashtable pendingHash_dd = new Hashtable();
	/**
	 * Same as pendingHash_dd but for failed devices, read by XMDeliveryGroupTest_DD.failed_dd.
	 */
	Hashtable failedHash_dd = new Hashtable();
	/**
	 * Formats epoch-millisecond dates in the JVM default time zone, e.g. 0 becomes 1970-01-01
	 * 00:00:00 under UTC.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public XMDeliveryGroupTest(String params[])
    {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        userName = getValueForParam("user_name");
		// Either user_name or username is accepted, and user_name wins when both are set.
		if(userName == null || userName.equals(""))
			userName = getValueForParam("username");
		passWord = getValueForParam("password");		
		ssl = getValueForParam("ssl");
		
		if(targetHost!=null&&targetHost.length()>0)
		{
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				if (portNo == null || (portNo.equalsIgnoreCase("NULL")) || portNo.length() == 0)
					portNo = "4443";
				baseUrl = "https://" + targetHost + ":" +portNo ;
			}
			else 
			{
				if (portNo == null || (portNo.equalsIgnoreCase("NULL")) || portNo.length() == 0)
					portNo = "80";
				baseUrl = "http://" + targetHost + ":" +portNo ;
			}
		}
		
		if((userName==null||userName.length()==0)||(passWord==null||passWord.length()==0))
		{
			logToErrorFile("Error:",entity,"Invalid UserName (or) Password");
			return;
		}

		// The login, logout and device-referer paths come from eg_tests.ini under the install
		// directory and are appended to baseUrl.
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String login_referer = iniFile.getValue("XenMobile10Fields","login_referer");
		String login_url = iniFile.getValue("XenMobile10Fields","login_url");
		String logout_url = iniFile.getValue("XenMobile10Fields","logout_url");
		String dev_referer = iniFile.getValue("XenMobile10Fields","referer");
		
		// Host includes the port, e.g. "h:4443", and is passed to every XMBaseTest call.
		Host = targetHost + ":" + portNo;
		loginUrl = baseUrl + login_url;
		loginReferer = baseUrl + login_referer;
		devicePageUrl = baseUrl + "/controlpoint/rest/xdmServices/device/deviceFilter";
		deviceReferer = baseUrl + dev_referer;
		logoutUrl = baseUrl + logout_url;
    }

	/**
	 * One collection cycle: log in, page through devices, then report totals per group. Any
	 * exception is printed, and the finally block logs out and disconnects on every exit path,
	 * including the early return after a failed login.
	 */
	public void computeMeasures(Hashtable lastdetailsHashtable)
 	{
 		DefaultHttpClient httpClient = new DefaultHttpClient();
 	    // startIndex is the first device of the next page, next is the page size and endIndex is
 	    // the total device count; endIndex starts at 10, so only one page is fetched unless the
 	    // server reports a larger total.
 	    int startIndex = 0;
	    int next = 10;
		int endIndex = 10;
		XMBaseTest xmObj = new XMBaseTest();
		
		try
		{
			if (baseUrl.startsWith("https"))
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			
			String loginResponse = xmObj.XenMobileLogin(httpClient,loginReferer, loginUrl, userName, passWord, baseUrl, Host);	 			
			// An empty response, or one with "Error report" after its first character, counts as a
			// failed login.
			if  (loginResponse == null || loginResponse.length() == 0 || loginResponse.indexOf("Error report") > 0)
			{
				 logToErrorFile("Error:",entity,"XenMobile Login failed");	
				 xmObj.logout(httpClient,Host,logoutUrl,loginReferer);             
	             xmObj.disconnect(httpClient);
				 return;	     
			}
			
			// Maps delivery group name to [pending, success, failed] totals summed over all pages.
			Hashtable resultHash = new Hashtable();
			
			do
			{
				String devicePageResponse = xmObj.HitDeviceDetailsPage(httpClient,devicePageUrl,deviceReferer,Host,startIndex,next);
				// A failed page is logged and skipped, but paging still advances past it.
				if(devicePageResponse==null||devicePageResponse.length()==0)
				{
					String errMsg = "Failed to get " + startIndex +"th-" + next + "th Device Details from BaseClass";
		    		logToErrorFile("Error:",entity,errMsg);	
				}
				else
				{
					Hashtable deviceProperties = xmObj.getDeviceDetails(devicePageResponse);					
					
					if(deviceProperties!=null && deviceProperties.size()>0)
					{
						// totalMatchedCount is removed so the map passed on holds only per-device
						// entries. If it cannot be parsed, endIndex keeps its previous value and
						// paging may stop early.
						String totalDeviceCount = (String)deviceProperties.get("totalMatchedCount");
						deviceProperties.remove("totalMatchedCount");
						try{
							endIndex = Integer.parseInt(totalDeviceCount);
						}catch(NumberFormatException nfe){
							String errMsg = "NumberFormat exception while getting Total Device Count"+",Processed Devices="+(startIndex+next) + "(Some Devices may not be processed)";
							logToErrorFile("Error:",entity,errMsg);
						}						
				    }
					else
					{
						String errMsg = "Failed to get " + startIndex +"th-" + next + "th Device properties from BaseClass";
	    				logToErrorFile("Error:",entity,errMsg);
					}

					// Each group maps to a Hashtable whose PENDING, SUCCESS and FAILED keys hold
					// lists of device keys; a missing or empty list counts as 0.
					Hashtable dgDevices = xmObj.getDeliveryGroups(devicePageResponse);
					if(dgDevices!=null&&dgDevices.size()>0)
					{
						Enumeration enum1 = dgDevices.keys();
						while(enum1.hasMoreElements())
						{
							String deliveryGroup = (String)enum1.nextElement();
							Hashtable deviceList = (Hashtable)dgDevices.get(deliveryGroup);
							
							Double pendingCount = new Double(0);
							Double successCount = new Double(0);
							Double failedCount = new Double(0);
							
							if(deviceList!=null&&deviceList.size()>0)
							{
								ArrayList pendingDevices = (ArrayList)deviceList.get("PENDING");
								ArrayList successDevices = (ArrayList)deviceList.get("SUCCESS");
								ArrayList failedDevices = (ArrayList)deviceList.get("FAILED");
								
								if(pendingDevices!=null&&pendingDevices.size()>0)
								{
									pendingCount = new Double(pendingDevices.size());
									// deviceProperties may be null here when the page gave no
									// properties; computeDDValues then stores no rows.
									computeDDValues(deliveryGroup,pendingDevices,deviceProperties,"pending");
								}
								if(successDevices!=null&&successDevices.size()>0)
								{
									successCount = new Double(successDevices.size());
								}
								if(failedDevices!=null&&failedDevices.size()>0)
								{
									failedCount = new Double(failedDevices.size());
									computeDDValues(deliveryGroup,failedDevices,deviceProperties,"failed");
								}
							}
							
							// A group seen on several pages is summed, e.g. 2 pending and 3
							// success on page one plus 1 failed on page two gives [2.0, 3.0, 1.0].
							ArrayList devicesSum = (ArrayList)resultHash.get(deliveryGroup);
							if(devicesSum!=null&&devicesSum.size()==3)
							{
								Double tempPending = (Double)devicesSum.get(0);
								tempPending = new Double(tempPending.doubleValue() + pendingCount.doubleValue());
								
								Double tempSuccess = (Double)devicesSum.get(1);
								tempSuccess = new Double(tempSuccess.doubleValue() + successCount.doubleValue());
								
								Double tempFailed = (Double)devicesSum.get(2);
								tempFailed = new Double(tempFailed.doubleValue() + failedCount.doubleValue());
								
								devicesSum.clear();
								
								devicesSum.add(tempPending);
								devicesSum.add(tempSuccess);
								devicesSum.add(tempFailed);
							}
							else
							{
								ArrayList devices = new ArrayList();								
								
								devices.add(pendingCount);
								devices.add(successCount);
								devices.add(failedCount);
								
								resultHash.put(deliveryGroup,devices);
							}							
						}						
					}
				}					
				// With a total of 25: pages 0-10, 10-20, then next becomes 5 for 20-25, and the
				// loop ends at 0 remaining. With a total of 7, next becomes -3 after the first
				// page and the loop ends.
				startIndex = startIndex + next;
				int remDevices = endIndex - startIndex;							
	            if(remDevices>10)
	               next=10;
	            else
	        	   next = remDevices;
			}while((endIndex-startIndex)>0);
					
			// Groups are reported only after all pages, so each measure holds whole-listing
			// totals.
			if(resultHash.size()>0)
			{
				Enumeration enum1 = resultHash.keys();
				while(enum1.hasMoreElements())
				{
					String deliveryGroup = (String)enum1.nextElement();
					ArrayList deviceList = (ArrayList)resultHash.get(deliveryGroup);
					if(deviceList!=null&&deviceList.size()>0)
					{
						addNewMeasure(deliveryGroup,deviceList);
					}
				}		
			}
			else
			{
				logToErrorFile("Info:",entity,"There is no delivery group available in XenMobile");
			}
		}
		catch(Exception e)
		{	
			e.printStackTrace();
		}
		finally
		{
            xmObj.logout(httpClient,Host,logoutUrl,loginReferer);             
            xmObj.disconnect(httpClient);				
		}		
 	 }
	
	/**
	 * Builds one row per listed device and appends it under deliveryGroup in pendingHash_dd when
	 * count is "pending" or in failedHash_dd when it is "failed"; devices with no entry in
	 * matchedDeviceProperties are skipped.
	 */
	public void computeDDValues(String deliveryGroup,ArrayList devicesList,Hashtable matchedDeviceProperties, String count)
	{
		if(matchedDeviceProperties!=null&&matchedDeviceProperties.size()>0)
		{
			for(int i=0;i<devicesList.size();i++)
			{					
				Hashtable deviceProperties = (Hashtable)matchedDeviceProperties.get((String)devicesList.get(i));
				if(deviceProperties!=null&&deviceProperties.size()>0)
				{
					String platform = (String)deviceProperties.get("Platform");
					String osVersion = (String)deviceProperties.get("Operating system version");
					String osBuild = (String)deviceProperties.get("Operating system build");
					String serialNo = (String)deviceProperties.get("serialNumber");
					String deviceModel = (String)deviceProperties.get("Device model");
					String firstConnectionDate = (String)deviceProperties.get("firstConnectionDate");
					String lastAuthDate = (String)deviceProperties.get("lastAuthDate");
					String inactivityDays = (String)deviceProperties.get("inactivityDays");
					String wipeEnabled = (String)deviceProperties.get("wipeEnabled");
					String sdcardEnabled = (String)deviceProperties.get("sdCardWipeEnabled");
					
					// true and false, in any case, become Yes and No; other values are kept as
					// they are.
					if(wipeEnabled.equalsIgnoreCase("true"))
						wipeEnabled = "Yes";
					else if(wipeEnabled.equalsIgnoreCase("false"))
						wipeEnabled = "No";
					
					if(sdcardEnabled.equalsIgnoreCase("true"))
						sdcardEnabled = "Yes";
					else if(sdcardEnabled.equalsIgnoreCase("false"))
						sdcardEnabled = "No";
					
					// An inactivity value of -1 is shown as -.
					if(inactivityDays.equals("-1"))
						inactivityDays = "-";
					
					String firstTime = "-", lastTime = "-";
					
					// Dates arrive as epoch milliseconds or "-"; e.g. 86400000 becomes 1970-01-02
					// 00:00:00 under UTC, and "-" stays "-".
					if(!firstConnectionDate.equals("-"))
					{
						long msec1 = Long.parseLong(firstConnectionDate);
						Timestamp firstStamp = new Timestamp(msec1);
						Date firstConnection = new Date(firstStamp.getTime());
						firstTime = sdf.format(firstConnection);
					}
					if(!lastAuthDate.equals("-"))
					{
						long msec2 = Long.parseLong(lastAuthDate);
						Timestamp lastStamp = new Timestamp(msec2);
						Date lastAuth = new Date(lastStamp.getTime());
						lastTime = sdf.format(lastAuth);
					}
					
					String ddString = "";
					// Field order: serial number, model, platform, OS version, OS build, first
					// connection, last authentication, inactivity days, wipe, SD card wipe.
					ddString = serialNo + "~!~" + deviceModel + "~!~" + platform + "~!~" + osVersion + "~!~" + osBuild + "~!~" + firstTime + "~!~" + lastTime + "~!~" + inactivityDays + "~!~" + wipeEnabled + "~!~" + sdcardEnabled;
					
					if(count.equals("pending"))
					{
						ArrayList dd_Vector1 = (ArrayList)pendingHash_dd.get(deliveryGroup);
						// A group with no list yet, or with an empty one, gets a new list.
						if(dd_Vector1!=null&&dd_Vector1.size()>0)						
						{
							dd_Vector1.add(ddString);							
						}
						else
						{
							ArrayList dd_Vector2 = new ArrayList();
							dd_Vector2.add(ddString);		
							
							pendingHash_dd.put(deliveryGroup,dd_Vector2);
						}						
					}
					else if(count.equals("failed"))
					{
						ArrayList dd_Vector1 = (ArrayList)failedHash_dd.get(deliveryGroup);
						if(dd_Vector1!=null&&dd_Vector1.size()>0)						
						{
							dd_Vector1.add(ddString);
						}
						else
						{
							ArrayList dd_Vector2 = new ArrayList();
							dd_Vector2.add(ddString);		
							
							failedHash_dd.put(deliveryGroup,dd_Vector2);
						}						
					}					
				}					
			}
		}
	}
	
	/**
	 * Replaces both detail maps so rows from earlier cycles are dropped before the next one.
	 */
	public void freeTest()
	{ 
		pendingHash_dd = new Hashtable();
		failedHash_dd = new Hashtable();
	}

}
