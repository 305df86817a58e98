/*
 * Turns the desktop launch results that a HrznDesktopTest holds for each results key into
 * field-separated lines and passes them to the inherited uploadResults. Each of the three report
 * methods strips a leading "+" from info to get the key, casts the passed EgTest to
 * HrznDesktopTest and reads one of its tables: desktopLaunchHash_DD for successes and failures,
 * maxTimeLaunchDesktopHash_DD for the longest launch. For each launch name it looks up the static
 * HrznTestLogBase tables under "reportingName:name" to get fallback times and a client name, then
 * adds a line with addLine. An early return skips the upload, but an exception while building
 * lines is printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznDesktopTest_DD extends EgTest_DD{
    
    /**
     * Holds the result of the latest uploadResults call; it keeps its previous value when a method
     * returns early or the upload throws.
     */
    boolean uploadStatus = false;
    /**
     * Replaced on every report call by the passed EgTest cast to HrznDesktopTest, so it refers to
     * the last object handled.
     */
    HrznDesktopTest obj =null;
    /**
     * Only gates the console traces; it starts false, so they print only if it is changed.
     */
    private boolean isDebugOn=false;
    
    /**
     * 
     * @param resultFileLoc
     */
    public HrznDesktopTest_DD(String resultFileLoc)
    {
            super(resultFileLoc);
    }
    
    /**
     * Adds a line for every successful desktop launch of the given results key and uploads the results.
     * Nothing is uploaded when there are no launch details for the key.
     */
    public void Success_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
				 String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
   {
        // key is a copy used for the lookup. A null info makes startsWith throw inside the try;
        // the catch handles it, so the upload still runs.
        String key = info;    
	try 
        {
        	// The leading "+" is dropped only for the table lookup; the upload below still
        	// receives the original info.
        	if (key.startsWith("+"))
			 key = key.substring(1);
        	// An obj that is not a HrznDesktopTest throws ClassCastException here; the catch
        	// prints it and the method goes on to upload without adding any lines.
        	this.obj = (HrznDesktopTest)obj;
			Hashtable hash_table = this.obj.desktopLaunchHash_DD;
			if(isDebugOn)System.out.println("[HrznDesktopTest_DD] Success_dd details==>"+hash_table);
			if(hash_table == null || hash_table.size() == 0)
				return;
			Hashtable al = (Hashtable) hash_table.get(key);
			if(isDebugOn)System.out.println("[HrznDesktopTest_DD] Success_dd al -->"+al);
			if(al == null || al.size() == 0)
				return;
			// When the key's table has entries but no "SuccessDesktop" list, no line is added but
			// the upload still runs, whereas an empty list returns before it.
			if(al != null && al.containsKey("SuccessDesktop") )
			{
				ArrayList success = (ArrayList) al.get("SuccessDesktop");
				if(success == null || success.size() == 0)
					return;
				// The size is read once. An exception on any entry stops the loop and drops the
				// remaining entries, but the upload below still runs.
				int len = success.size();
				for(int i=0;i<len;i++)
				{
					ArrayList success_hash = (ArrayList) success.get(i);  
					// Entries with fewer than seven items are skipped without a trace; the items
					// are name, description, elapsed time, message, start, end and build value.
					if(success_hash != null && success_hash.size() >= 7)
					{
						
						String name = (String) success_hash.get(0);
						if(name == null || name.length() == 0)
							name = "N/A";
						else name = name.trim();
						
						String testdesc = (String) success_hash.get(1);
						if(testdesc == null || testdesc.length() == 0)
							testdesc = "N/A";
						else testdesc = testdesc.trim();
						
						// etime is not checked, so a null appears as "null" in the line; a Double
						// such as 12.5 appears as "12.5".
						Double etime = (Double) success_hash.get(2);
						
						
						String messg = (String) success_hash.get(3);
						if(messg == null || messg.length() == 0)
							messg = "N/A";
						else messg = messg.trim();
						
						// The times are neither trimmed nor defaulted, so unless the fallback
						// below replaces them a null shows as "null".
						String stime = (String) success_hash.get(4);
						String endtime = (String) success_hash.get(5);
						
						// missing start/end times are taken from the application launch session
						if((stime == null || stime.length()==0 || stime.equalsIgnoreCase("null") || stime.equalsIgnoreCase("0")
								|| endtime == null ||endtime.length() == 0 || endtime.equalsIgnoreCase("null") || endtime.equalsIgnoreCase("0")) 
						&& HrznTestLogBase.appLaunchSesnHash_DD != null && HrznTestLogBase.appLaunchSesnHash_DD.size() > 0 && HrznTestLogBase.appLaunchSesnHash_DD.containsKey(reportingName+":"+name))
						{
							// Both times are replaced together even if only one was missing, and
							// only when the session entry has at least two items. The key uses the
							// trimmed or defaulted name, so reportingName "r1" and name " d1 "
							// give "r1:d1".
							ArrayList al_logintime = (ArrayList) HrznTestLogBase.appLaunchSesnHash_DD.get(reportingName+":"+name);
							if(al_logintime != null &&al_logintime.size() >= 2)
							 {
								stime = (String) al_logintime.get(0);
								endtime = (String) al_logintime.get(1);
							 }
						}
						
						String buildvalue = (String) success_hash.get(6);
						if(buildvalue == null || buildvalue.length() == 0)
							buildvalue = "N/A";
						else buildvalue = buildvalue.trim();
						
						// client name from the login details
						String clientname = "-";
						// The login entry for "reportingName:name" is used only when it has at least four
						// items, and only its second item supplies the client name; otherwise "-"
						// stays.
						if(HrznTestLogBase.loginDetHash_DD!= null && HrznTestLogBase.loginDetHash_DD.size() > 0 && HrznTestLogBase.loginDetHash_DD.containsKey(reportingName+":"+name))
						{
							ArrayList al_workerName = (ArrayList) HrznTestLogBase.loginDetHash_DD.get(reportingName+":"+name);
						    if(al_workerName != null &&al_workerName.size() >= 4)
							 {
						    	String worker = (String) al_workerName.get(1);
						    	if(worker == null || worker.length() == 0)
						    		clientname = "-";
						    	else clientname = worker.trim();
							 }
						 }
						
						// For an entry [" d1", "", 12.5, null, "10:00", "10:01", "b2"] with no
						// login entry, the fields are d1, N/A, 12.5, N/A, 10:00, 10:01, b2 and -,
						// joined by fieldSep in that order.
						String addline = name+fieldSep+testdesc+fieldSep+etime+fieldSep+messg+fieldSep+stime+fieldSep+endtime+fieldSep+buildvalue+fieldSep+ clientname;
						if(this.isDebugOn) System.out.println("[HrznDesktopTest_DD] Success_dd addline==>"+addline);
							addLine(addline);
					}
				}
			}
		} 	
		catch (Exception p)
		{
			p.printStackTrace();
		}
		try{
			// Runs after the try above, whether it completed or threw. An exception here is
			// written to the error file with a fixed message, without a stack trace, and
			// uploadStatus keeps its earlier value.
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				return;
			}
		}catch (Exception pp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
    }
    
    /**
     * Adds a line for every failed desktop launch of the given results key and uploads the results.
     * Nothing is uploaded when there are no launch details for the key.
     */
    public void Failed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
				 String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
    	
        String key = info;    
		try 
        {
			// As in Success_dd, a null info throws here inside the try; the catch handles it, so
			// the upload still runs with a null info.
			if (key.startsWith("+"))
				 key = key.substring(1);
			this.obj = (HrznDesktopTest)obj;
			Hashtable hash_table = this.obj.desktopLaunchHash_DD;
			if(isDebugOn)System.out.println("[HrznDesktopTest_DD] Failed_dd details==>"+hash_table);
			if(hash_table == null || hash_table.size() == 0)
				return;
			Hashtable al = (Hashtable) hash_table.get(key);
			if(isDebugOn)System.out.println("]HrznDesktopTest_DD] Failed_dd hash_table -->"+al);
			if(al == null || al.size() == 0)
				return;
			// A key table without "FailedDesktop" adds nothing but still uploads; an empty list
			// returns and skips the upload.
			if(al != null && al.containsKey("FailedDesktop"))
			{
				ArrayList success = (ArrayList) al.get("FailedDesktop");
				if(success == null || success.size() == 0)
					return;
				
				int len = success.size();
				for(int i=0;i<len;i++)
				{
					ArrayList success_hash = (ArrayList) success.get(i);  
					// Failed entries need only three items (name, description and message) and
					// carry no elapsed time, time range or build value.
					if(success_hash != null && success_hash.size() >= 3)
					{
						String name = (String) success_hash.get(0);
						if(name == null || name.length() == 0)
							name = "N/A";
						else name = name.trim();
						
						String testdesc = (String) success_hash.get(1);
						if(testdesc == null || testdesc.length() == 0)
							testdesc = "N/A";
						else testdesc = testdesc.trim();								
						
						String messg = (String) success_hash.get(2);
						if(messg == null || messg.length() == 0)
							messg = "N/A";
						else messg = messg.trim();
						
						// client name from the login details
						String clientname = "-";
						// Same client name lookup as Success_dd, keyed by reportingName and the
						// trimmed or defaulted name; a missing entry, or one with fewer than four
						// items, leaves "-".
						if(HrznTestLogBase.loginDetHash_DD!= null && HrznTestLogBase.loginDetHash_DD.size() > 0 && HrznTestLogBase.loginDetHash_DD.containsKey(reportingName+":"+name))
						{
							ArrayList al_workerName = (ArrayList) HrznTestLogBase.loginDetHash_DD.get(reportingName+":"+name);
						    if(al_workerName != null &&al_workerName.size() >= 4)
							 {
						    	String worker = (String) al_workerName.get(1);
						    	if(worker == null || worker.length() == 0)
						    		clientname = "-";
						    	else clientname = worker.trim();
							 }
						 }
						
						 // Four fields, for example d1, N/A, timeout and -, joined by fieldSep.
						 String addline = name+fieldSep+testdesc+fieldSep+messg+fieldSep+clientname;
						
						if(this.isDebugOn) System.out.println("[HrznDesktopTest_DD] Failed_dd addline==>"+addline);
						addLine(addline);
					}
				}		
			}
		} 	
		catch (Exception p)
		{
			p.printStackTrace();
		}
		try{
			// Reached even when an exception cut the loop short, so the lines added before it are
			// still part of the upload.
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
			if(this.uploadStatus)
			{
				return;
			}
		}catch (Exception pp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
    }
    
    /**
     * Adds the line of the longest desktop launch of the given results key and uploads the results.
     * Nothing is uploaded when there are no complete details for the key.
     */
    public void Max_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			 String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
    	
    	String key = info;
		try 
        {
			if (key.startsWith("+"))
				 key = key.substring(1);
			this.obj = (HrznDesktopTest)obj;
			// Unlike the other two methods, this reads maxTimeLaunchDesktopHash_DD, whose value
			// for each key is one launch list rather than a table of lists.
			Hashtable hash_table = this.obj.maxTimeLaunchDesktopHash_DD;
			if(isDebugOn)System.out.println("[HrznDesktopTest_DD] Max_time_dd details==>"+hash_table);
			if(hash_table == null || hash_table.size() == 0)
				return;
			ArrayList max_success_hash = (ArrayList) hash_table.get(key);
			// A missing list, or one with fewer than seven items, returns and skips the upload;
			// the items follow the same order as a SuccessDesktop entry.
			if(max_success_hash == null || max_success_hash.size() < 7)
				return;
			
			String name = (String) max_success_hash.get(0);
			if(name == null || name.length() == 0)
				name = "N/A";
			else name = name.trim();
			
			String testdesc = (String) max_success_hash.get(1);
			if(testdesc == null || testdesc.length() == 0)
				testdesc = "N/A";
			else testdesc = testdesc.trim();
			
			Double etime = (Double) max_success_hash.get(2);
			
			
			String messg = (String) max_success_hash.get(3);
			if(messg == null || messg.length() == 0)
				messg = "N/A";
			else messg = messg.trim();
			
			// Times are not trimmed; the fallback below follows the same rules as in Success_dd.
			String stime = (String) max_success_hash.get(4);
			String endtime = (String) max_success_hash.get(5);
			
			// missing start/end times are taken from the application launch session
			if((stime == null || stime.length()==0 || stime.equalsIgnoreCase("null") || stime.equalsIgnoreCase("0")
					|| endtime == null ||endtime.length() == 0 || endtime.equalsIgnoreCase("null") || endtime.equalsIgnoreCase("0")) 
			&& HrznTestLogBase.appLaunchSesnHash_DD != null && HrznTestLogBase.appLaunchSesnHash_DD.size() > 0 && HrznTestLogBase.appLaunchSesnHash_DD.containsKey(reportingName+":"+name))
			{
				ArrayList al_logintime = (ArrayList) HrznTestLogBase.appLaunchSesnHash_DD.get(reportingName+":"+name);
				if(al_logintime != null &&al_logintime.size() >= 2)
				 {
					stime = (String) al_logintime.get(0);
					endtime = (String) al_logintime.get(1);
				 }
			}
			
			String buildvalue = (String) max_success_hash.get(6);
			if(buildvalue == null || buildvalue.length() == 0)
				buildvalue = "N/A";
			else buildvalue = buildvalue.trim();
			
			// client name from the login details
			String clientname = "-";
			if(HrznTestLogBase.loginDetHash_DD!= null && HrznTestLogBase.loginDetHash_DD.size() > 0 && HrznTestLogBase.loginDetHash_DD.containsKey(reportingName+":"+name))
			{
				ArrayList al_workerName = (ArrayList) HrznTestLogBase.loginDetHash_DD.get(reportingName+":"+name);
			    if(al_workerName != null &&al_workerName.size() >= 4)
				 {
			    	String worker = (String) al_workerName.get(1);
			    	if(worker == null || worker.length() == 0)
			    		clientname = "-";
			    	else clientname = worker.trim();
				 }
			 }
			
			// The line has the same eight fields as a Success_dd line, so the longest launch reads
			// like a success row.
			String addline = name+fieldSep+testdesc+fieldSep+etime+fieldSep+messg+fieldSep+stime+fieldSep+endtime+fieldSep+buildvalue+fieldSep+ clientname;
		
			if(this.isDebugOn) System.out.println("[HrznDesktopTest_DD] Max_time_dd addline==>"+addline);
			addLine(addline);
		} 	
		catch (Exception p)
		{
			p.printStackTrace();
		}
		try{
			// At most one line was added before this upload; if building it threw, the upload runs
			// with no line added.
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
			if(uploadStatus)
			{
				return;
			}
		}catch (Exception pp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
    }    
}
