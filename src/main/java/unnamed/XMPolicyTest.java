/*
 * Polls a mobile device management server over HTTP or HTTPS and reports, for each policy, how
 * many devices have it pending, succeeded or failed. The constructor builds the server URLs from
 * test parameters and an ini file. computeMeasures logs in through XMBaseTest, pages through
 * device details at most ten at a time, sums the per-policy counts across pages and reports them
 * with addNewMeasure. For pending and failed devices, computeDDValues formats one detail row per
 * device into pendingHash_dd and failedHash_dd, which XMPolicyTest_DD reads when uploading
 * diagnosis. freeTest replaces both tables with empty ones.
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

public class XMPolicyTest extends GenericTest 
{
	String ssl="";
	String userName="";
	String passWord="";
	String Host="";
	String baseUrl="";
	String loginUrl="";
	String loginReferer="";
	String devicePageUrl="";
	String deviceReferer="";
	String logoutUrl="";
	/**
	 * Maps a policy name to its list of formatted device rows for pending devices; computeDDValues
	 * fills it and XMPolicyTest_DD.pending_dd reads it, as failedHash_dd is read by failed_dd.
	 */
	Hashtable pendingHash_dd=new Hashtable();
	Hashtable failedHash_dd=new Hashtable();
	/**
	 * Shared formatter for the first-connection and last-authentication times in the diagnosis
	 * rows.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public XMPolicyTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		userName=getValueForParam("user_name");
		// Accepts either user_name or username as the parameter name.
		if(userName==null || userName.equals(""))
			userName=getValueForParam("username");
		passWord=getValueForParam("password");
		ssl=getValueForParam("ssl");
		if(targetHost!=null && targetHost.length()>0)
		{
			// ssl set to true or yes, in any case, selects https with default port 4443; anything
			// else selects http with default port 80. A port that is null, empty or the text NULL
			// counts as unset.
			if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0)
					portNo="4443";
				baseUrl="https://"+targetHost+":"+portNo;
			}
			else
			{
				if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0)
					portNo="80";
				baseUrl="http://"+targetHost+":"+portNo;
			}
		}
		// Missing credentials end construction here, so Host and the login, device and logout URLs
		// below are never set.
		if((userName==null || userName.length()==0)||(passWord==null || passWord.length()==0))
		{
			String err="Invalid UserName (or) Password";
			logToErrorFile("Error:", entity, err);
			return;
		}
		
		// The login, logout and referer paths come from the install's eg_tests.ini and are
		// appended to baseUrl.
		IniFile rdIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String login_referer=rdIni.getValue("XenMobile10Fields","login_referer");
		String login_url=rdIni.getValue("XenMobile10Fields","login_url");
		String logout_url=rdIni.getValue("XenMobile10Fields","logout_url");
		String referer=rdIni.getValue("XenMobile10Fields","referer");
		
		Host=targetHost+":"+portNo;
		loginReferer=baseUrl+login_referer;
		loginUrl=baseUrl+login_url;
		devicePageUrl=baseUrl+"/controlpoint/rest/xdmServices/device/deviceFilter";
		deviceReferer=baseUrl+referer;
		logoutUrl=baseUrl+logout_url;
	}
	
	@Override
	public void computeMeasures(Hashtable pValues) 
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// offSet and rangeSize form the page window; totalDevCount starts at 10, so if no total is
		// ever read the loop ends after the first page.
		int offSet=0;
		int rangeSize=10;
		int totalDevCount=10;
		XMBaseTest bClass=new XMBaseTest();
		try
		{
			int count=0;
			// HTTPS connections use the client returned by WebClientDevWrapper.wrapClient.
			if(baseUrl.startsWith("https"))
				httpclient=WebClientDevWrapper.wrapClient(httpclient);
			String loginResponse=bClass.XenMobileLogin(httpclient ,loginReferer, loginUrl, userName, passWord,baseUrl,Host);
			// Login counts as failed on a null or empty response, or one containing 'Error report'
			// after its first character; this return still passes through finally, which logs out
			// and disconnects.
			if(loginResponse==null || loginResponse.length()==0 || loginResponse.indexOf("Error report")>0)
			{
				String err="XenMobile Login failed";
				logToErrorFile("Error:", entity, err);
				return;
			}
			// Maps a policy name to a three-element list of running totals in the order pending,
			// success, failed.
			Hashtable polStatusHash=new Hashtable(); 
			while(true)
			{
				String fetchedData=bClass.HitDeviceDetailsPage(httpclient,devicePageUrl, deviceReferer, Host,offSet,rangeSize);
				// A failed page is logged and skipped, and the offset still advances below.
				if(fetchedData==null || fetchedData.length()==0)
				{
					String err="Failed to get "+offSet+"th-"+rangeSize+"th Device Details from BaseClass";
					logToErrorFile("Error:", entity, err);
				}
				else
				{
					Hashtable deviceDetailsHash=bClass.getDeviceDetails(fetchedData);
					if(deviceDetailsHash==null || deviceDetailsHash.size()<=0)
					{
							String err="Failed to get "+offSet+"th-"+rangeSize+"th Device properties from BaseClass";
							logToErrorFile("Error:", entity, err);
					}
					else
					{
						// The total matched count arrives in the device table under its own key
						// and is removed, so only device entries remain for computeDDValues.
						String totalMatchedDevCount= (String)deviceDetailsHash.get("totalMatchedCount");
						deviceDetailsHash.remove("totalMatchedCount");
						try
						{
							// Updated on every page; if the text does not parse, the previous
							// total is kept.
							totalDevCount=Integer.parseInt(totalMatchedDevCount);
						}
						catch(NumberFormatException nfe)
						{
							String err="NumberFormat exception while getting Total Device Count,Processed Devices="+(offSet+rangeSize)+"(Some Devices may not be processed)";
							logToErrorFile("Error:", entity, err);
						}
					}
					// Policy statuses are parsed from the same page text even when device
					// properties were empty, in which case computeDDValues returns without adding
					// rows.
					Hashtable polDetailsHash=bClass.getPolicyDetails(fetchedData);
					if(polDetailsHash!=null && polDetailsHash.size()>0)
					{
						Enumeration pNamesEnms=polDetailsHash.keys();
						while(pNamesEnms.hasMoreElements())
						{
							String policyName=(String)pNamesEnms.nextElement();
							Hashtable polOptionHash=(Hashtable)polDetailsHash.get(policyName);
							Double pend_Cnt=new Double(0.0);
							Double succ_Cnt=new Double(0.0);
							Double fail_Cnt=new Double(0.0);
							if(polOptionHash!=null && polOptionHash.size()>0)
							{
								ArrayList pendingArr=(ArrayList)polOptionHash.get("PENDING");
								ArrayList successArr=(ArrayList)polOptionHash.get("SUCCESS");
								ArrayList failedArr=(ArrayList)polOptionHash.get("FAILED");
								// Only pending and failed devices get diagnosis rows; successful
								// devices are only counted.
								if(pendingArr!=null && pendingArr.size()>0)
								{
									pend_Cnt=new Double(pendingArr.size());
									computeDDValues(policyName,pendingArr,deviceDetailsHash,"pending");
								}
								if(successArr!=null && successArr.size()>0)
								{
									succ_Cnt=new Double(successArr.size());
								}
								if(failedArr!=null && failedArr.size()>0)
								{
									fail_Cnt=new Double(failedArr.size());
									computeDDValues(policyName,failedArr,deviceDetailsHash,"failed");
								}
							}
							// Accumulate the counts across device pages
							ArrayList prevStatusList=(ArrayList)polStatusHash.get(policyName);
							// The stored list is rewritten in place, so the map entry need not be
							// put again; for example, 2 pending on one page and 3 on the next
							// leave 5.0 in slot 0.
							if(prevStatusList!=null && prevStatusList.size()==3)
							{
								pend_Cnt = new Double((((Double)prevStatusList.get(0)).doubleValue())+pend_Cnt.doubleValue());
								succ_Cnt = new Double((((Double)prevStatusList.get(1)).doubleValue())+succ_Cnt.doubleValue());
								fail_Cnt = new Double((((Double)prevStatusList.get(2)).doubleValue())+fail_Cnt.doubleValue());
								prevStatusList.clear();
								prevStatusList.add(pend_Cnt);
								prevStatusList.add(succ_Cnt);
								prevStatusList.add(fail_Cnt);
							}
							else
							{
								ArrayList statusList=new ArrayList();
								statusList.add(pend_Cnt);
								statusList.add(succ_Cnt);
								statusList.add(fail_Cnt);
								polStatusHash.put(policyName, statusList);
							}
						}
					}
				}
				// For 23 devices the pages are offset 0 size 10, offset 10 size 10 and offset 20
				// size 3; offSet then reaches 23, remaining is 0 and the loop ends.
				offSet=offSet+rangeSize;
				int remaining=totalDevCount-offSet;
				if(remaining>10)
					rangeSize=10;
				else
					rangeSize=remaining;
				if(remaining<=0)
					break;
			}
			// If no page yielded any policy, no measures are added.
			if(polStatusHash.size()<=0)
			{
				String strMsg="There are no policies available in XenMobile";
				logToErrorFile("Info:", entity, strMsg);
				return;
			}
			Enumeration plcNmes=polStatusHash.keys();
			while(plcNmes.hasMoreElements())
			{
				String policyName=(String)plcNmes.nextElement();
				ArrayList polStatusList=(ArrayList)polStatusHash.get(policyName);
				if(polStatusList!=null && polStatusList.size()>0)
				{
					// Each policy becomes one measure with its pending, success and failed totals
					// in that order.
					addNewMeasure(policyName, polStatusList);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every exit from the try, including the early returns, so the session is
			// logged out and the client released.
			bClass.logout(httpclient, Host, logoutUrl, loginReferer);
			bClass.disconnect(httpclient);
		}
	}
	
	/**
	 * Builds one '~!~'-separated row for each device in deviceIdArr that has properties in
	 * deviceInfoHash, and appends it to the pending or failed table under policyName. opStatus
	 * must be exactly pending or failed; any other value adds nothing, and devices without
	 * properties are skipped.
	 */
	public void computeDDValues(String policyName,ArrayList deviceIdArr,Hashtable deviceInfoHash,String opStatus)
	{
		try
		{
			String finalDeviceInfo="";
			if(deviceInfoHash==null || deviceInfoHash.size()<=0)
			{
				return;
			}
			// The catch is outside the loop, so an exception on one device leaves the remaining
			// devices in this list without rows.
			for(int i=0;i<deviceIdArr.size();i++)
			{
				String deviceId=(String)deviceIdArr.get(i);
				Hashtable deviceWiseHash=(Hashtable)deviceInfoHash.get(deviceId);
				if(deviceWiseHash==null || deviceWiseHash.size()<=0)
				{
					
				}
				else
				{
					String platform=(String)deviceWiseHash.get("Platform");
					String osVersion=(String)deviceWiseHash.get("Operating system version");
					String osBuild=(String)deviceWiseHash.get("Operating system build");
					String serialId=(String)deviceWiseHash.get("serialNumber");
					String deviceModel=(String)deviceWiseHash.get("Device model");
					String firConnDt=(String)deviceWiseHash.get("firstConnectionDate");
					String lastAuthDt=(String)deviceWiseHash.get("lastAuthDate");
					String inactiveDays=(String)deviceWiseHash.get("inactivityDays");
					String wipedStatus=(String)deviceWiseHash.get("wipeEnabled");
					String sdCardWipedStatus=(String)deviceWiseHash.get("sdCardWipeEnabled");
					
					// The true and false flags become Yes and No in any case; other text passes
					// through unchanged.
					if(wipedStatus.equalsIgnoreCase("true"))
						wipedStatus="Yes";
					else if(wipedStatus.equalsIgnoreCase("false"))
						wipedStatus="No";
					if(sdCardWipedStatus.equalsIgnoreCase("true"))
						sdCardWipedStatus="Yes";
					else if(sdCardWipedStatus.equalsIgnoreCase("false"))
						sdCardWipedStatus="No";
					// An inactivity of -1 days is shown as '-'.
					if(inactiveDays.equals("-1"))
						inactiveDays="-";
					String fcd="-",lad="-";
					// Dates arrive as epoch milliseconds in text, or '-' when absent, and sdf
					// formats them in the JVM's default time zone; non-numeric text throws
					// NumberFormatException.
					if(!firConnDt.equals("-"))
					{
						long dt=Long.parseLong(firConnDt);
						Timestamp tStamp=new Timestamp(dt);
						Date d=new Date(tStamp.getTime());
						fcd=sdf.format(d);
					}
					if(!lastAuthDt.equals("-"))
					{
						long dt=Long.parseLong(lastAuthDt);
						Timestamp tStamp=new Timestamp(dt);
						Date d=new Date(tStamp.getTime());
						lad=sdf.format(d);
					}
					//serialNumber~!~Device model~!~Platform~!~Operating system version~!~Operating system build~!~firstConnectionDate~!~lastAuthDate~!~inactivityDays~!~WipeEnabled~!~SdCardWipedEnabled
					finalDeviceInfo=serialId+"~!~"+deviceModel+"~!~"+platform+"~!~"+osVersion+"~!~"+osBuild+"~!~"+fcd+"~!~"+lad+"~!~"+inactiveDays+"~!~"+wipedStatus+"~!~"+sdCardWipedStatus;
					if(opStatus.equals("pending"))
					{
						// A missing or empty list is replaced by a new one holding this row.
						ArrayList pendArray=(ArrayList)pendingHash_dd.get(policyName);
						if(pendArray!=null && pendArray.size()>0)
						{
							pendArray.add(finalDeviceInfo);
						}
						else
						{
							ArrayList tempArray=new ArrayList();
							tempArray.add(finalDeviceInfo);
							pendingHash_dd.put(policyName, tempArray);
						}
					}
					else if(opStatus.equals("failed"))
					{
						// Same append as the pending branch, against the failed table.
						ArrayList failedArray=(ArrayList)failedHash_dd.get(policyName);
						if(failedArray!=null && failedArray.size()>0)
						{
							failedArray.add(finalDeviceInfo);
						}
						else
						{
							ArrayList tempArray=new ArrayList();
							tempArray.add(finalDeviceInfo);
							failedHash_dd.put(policyName, tempArray);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void freeTest() 
	{
		// Both diagnosis tables are replaced with empty ones, dropping the rows built during the
		// previous computeMeasures.
		pendingHash_dd=new Hashtable();
		failedHash_dd=new Hashtable();
	}
}
