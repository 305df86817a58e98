/*
 * Detail handlers invoked with an info string and the running AFHDXAppsTest, each serving rows
 * from one of that test's public tables. Each strips a leading "+" from info to get the app name,
 * then looks up that app's rows. Every row is added as a line and the batch is sent with
 * uploadResults. A missing or empty table or app entry returns without uploading, and Active Apps
 * rows are served only when the test's showActiveAppsDD flag is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class AFHDXAppsTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent upload across all three handlers.
	 */
	boolean uploadStatus = false;
	
	public AFHDXAppsTest_DD(String arg) {
		super(arg);
	}
	
	public void currentLaunches_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost, 
		String msmtTime, 
		String state,
		EgTest test)
	{
		try
		{
			String appName = info;
			// e.g. "+Notepad" gives "Notepad"; the original info is still passed to uploadResults.
			if(appName.startsWith("+"))
				appName = appName.substring(1);
			// One row per current launch, built by updateCurrentLaunchesDDTable.
			Hashtable currentLaunches_ht = ((AFHDXAppsTest)test).currentLaunchesDD;
			if(currentLaunches_ht == null || currentLaunches_ht.isEmpty())
			{
				return;
			}
			ArrayList currentLaunches_al = (ArrayList) currentLaunches_ht.get(appName);
			if(currentLaunches_al == null || currentLaunches_al.isEmpty())
			{
				return;
			}
			Iterator dd = currentLaunches_al.iterator();
			String currUserRec;
			while(dd.hasNext())
			{
				currUserRec = (String)dd.next();
				addLine(currUserRec);
			}
			try
			{
				// Upload failures are printed and logged to the error file instead of being
				// thrown.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime , state);
			}
			catch (Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	public void activeApps_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost, 
			String msmtTime, 
			String state,
			EgTest test)
	{
		try
		{
			String appName = info;
			if(appName.startsWith("+"))
				appName = appName.substring(1);
			AFHDXAppsTest ipTestInstance = (AFHDXAppsTest)test; 
			
			// Nothing is sent unless the test enabled the Active Apps DD parameter.
			if(!ipTestInstance.showActiveAppsDD)
			{
				return;
			}
			Hashtable _activeApp_ht = ipTestInstance.activeAppsDD;
			if(_activeApp_ht == null || _activeApp_ht.isEmpty())
			{
				return;
			}
			Hashtable activeApp_ht = (Hashtable) _activeApp_ht.get(appName);
			if(activeApp_ht == null || activeApp_ht.isEmpty())
			{
				return;
			}
			String guid_conn_appID;
			// elements() yields the stored rows, not the guid/conn/PID keys; Hashtable order is
			// not defined.
			for(Enumeration en = activeApp_ht.elements();en.hasMoreElements()  ;)
			{
				guid_conn_appID = (String)en.nextElement();
				addLine(guid_conn_appID);
			}
			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime , state);
			}
			catch (Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	public void Active_sessions_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost, 
			String msmtTime, 
			String state,
			EgTest test)
	{
		try
		{
			String appName = info;
			if(appName.startsWith("+"))
				appName = appName.substring(1);
			// One row per distinct session, with only user, GUID and connID filled.
			Hashtable currentAppsUniqueUsrs_ht = ((AFHDXAppsTest)test).appLaunches_uniqueUsrs;
			if(currentAppsUniqueUsrs_ht == null || currentAppsUniqueUsrs_ht.isEmpty())
			{
				return;
			}
			HashSet currentAppsUniqueUsrs_as = (HashSet)currentAppsUniqueUsrs_ht.get(appName);
			
			if(currentAppsUniqueUsrs_as == null || currentAppsUniqueUsrs_as.isEmpty())
			{
				return;
			}
			
			Iterator dd = currentAppsUniqueUsrs_as.iterator();
			String currUserRec;
			while(dd.hasNext())
			{
				currUserRec = (String)dd.next();
				addLine(currUserRec);
			}
			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime , state);
			}
			catch (Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
}
