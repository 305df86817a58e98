/*
 * Turns the task records that a CtxXcXDAdminLogTest run has stored into detail rows, with one
 * entry point for each task group: completed, currently running and long running. Each entry point
 * reads its group's list from the test's ddHash and splits every record on "#@#". It derives a
 * status from the success flag and the start time, attaches that task's low-level log entries from
 * lowLevelLogHash, and adds one row per record through addLine. It then calls uploadResults with
 * the same measurement arguments, unless the first block returned early because ddHash or the
 * group's list was missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDAdminLogTest_DD extends EgTest_DD{								

	/**
	 * Test object of the latest call, cast from the testObj argument; each entry point overwrites
	 * it before reading ddHash and lowLevelLogHash.
	 */
	private CtxXcXDAdminLogTest obj = null;

    /**
     * Result of the most recent uploadResults call made by any of the three entry points.
     */
    boolean uploadStatus = false;

	public CtxXcXDAdminLogTest_DD(String sourceName)
	{
		super(sourceName);
	}

    /**
     * Reads the group key "CompletedTask". The early returns sit inside the first try block, so
     * they exit the whole method and no upload happens when ddHash is empty or has no list for
     * this key. An exception in that block is only printed, and the upload still runs.
     */
    public void Completed_task_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
    	String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj)
    {
		try
        {
			obj = (CtxXcXDAdminLogTest)testObj;
			Hashtable ddHash = obj.ddHash;
			if(ddHash == null || ddHash.size() == 0) return;
			ArrayList list = (ArrayList)ddHash.get("CompletedTask");
			if(list == null) return;
			// Logs are looked up by task id in a copy of lowLevelLogHash; a record whose id has no
			// entry gets "-" in its log column.
			Hashtable tempHash = (Hashtable)obj.lowLevelLogHash.clone();
			if(tempHash == null) tempHash = new Hashtable();
			String taskid="", taskName="", exeby="", success="", startTime="" ,elapseTime="", date="", owner ="", domainexe = "", taskStatus ="", LowLog = "";
			int cnt = list.size();
			for(int i=0 ; i<cnt ; i++) 
			{				
				String value = (String)list.get(i);
				ArrayList valueleList = myTokenizer(value,"#@#");
				// Records with fewer than ten fields are skipped. Field positions: 0 id, 1 name, 2
				// executed by, 3 start time, 4 success, 5 date, 6 owner, 7 elapsed time, 8
				// domainexe, 9 comments.
				if(valueleList == null || valueleList.size() < 10) continue;
				taskid = (String)valueleList.get(0); 
				taskName = (String)valueleList.get(1); 
				exeby = (String)valueleList.get(2); 
				success = (String)valueleList.get(4); 
				startTime = (String)valueleList.get(3);
				elapseTime = (String)valueleList.get(7); 
				date = (String)valueleList.get(5); 
				owner = (String)valueleList.get(6); 
				domainexe = (String)valueleList.get(8); 
				
				String comments = (String)valueleList.get(9);
				// A blank value, or one containing "null", becomes "-", which getTaskStatus reads
				// as no start time.
				if(success == null || success.trim().length()==0 || success.indexOf("null") > -1)
					success="-";
				if(startTime == null || startTime.trim().length()==0 || startTime.indexOf("null") > -1)
					startTime="-";
				
				taskStatus = getTaskStatus(success, startTime);
				ArrayList logList = (ArrayList)tempHash.get(taskid);
				LowLog = getLowLevelLogs(logList);
				// Ten columns: date, task name, executed by, start time, owner, elapsed time,
				// domainexe, comments, status and the low-level log summary.
				String str = date + fieldSep + taskName + fieldSep + exeby + fieldSep + startTime + fieldSep + owner + fieldSep + elapseTime + fieldSep + domainexe + fieldSep +  comments + fieldSep + taskStatus + fieldSep + LowLog;
				addLine(str);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);	
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

    /**
     * Same steps as Completed_task_dd, reading the "CurrentlyRunningTask" list instead.
     */
    public void Running_task_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
    	String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj)
    {
		try
        {
			obj = (CtxXcXDAdminLogTest)testObj;
			Hashtable ddHash = obj.ddHash;
			if(ddHash == null || ddHash.size() == 0) return;
			ArrayList list = (ArrayList)ddHash.get("CurrentlyRunningTask");
			if(list == null) return;
			Hashtable tempHash = (Hashtable)obj.lowLevelLogHash.clone();
			if(tempHash == null) tempHash = new Hashtable();
			String taskid="", taskName="", exeby="", success="", startTime="" ,elapseTime="", date="", owner ="", domainexe = "", taskStatus ="", LowLog = "";
			int cnt = list.size();
			for(int i=0 ; i<cnt ; i++) 
			{				
				String value = (String)list.get(i);
				ArrayList valueleList = myTokenizer(value,"#@#");
				if(valueleList == null || valueleList.size() < 10) continue;
				taskid = (String)valueleList.get(0); 
				taskName = (String)valueleList.get(1); 
				exeby = (String)valueleList.get(2); 
				success = (String)valueleList.get(4); 
				startTime = (String)valueleList.get(3);
				elapseTime = (String)valueleList.get(7); 
				date = (String)valueleList.get(5); 
				owner = (String)valueleList.get(6); 
				domainexe = (String)valueleList.get(8); 
				String comments = (String)valueleList.get(9);
				if(success == null || success.trim().length()==0 || success.indexOf("null") > -1)
					success="-";
				if(startTime == null || startTime.trim().length()==0 || startTime.indexOf("null") > -1)
					startTime="-";
				
				taskStatus = getTaskStatus(success, startTime);
				ArrayList logList = (ArrayList)tempHash.get(taskid);
				LowLog = getLowLevelLogs(logList);
				String str = date + fieldSep + taskName + fieldSep + exeby + fieldSep + startTime + fieldSep + owner + fieldSep + elapseTime + fieldSep + domainexe + fieldSep +  comments + fieldSep + taskStatus + fieldSep + LowLog;
				addLine(str);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);	
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}


    /**
     * Same steps as Completed_task_dd, reading the "LongRunningTask" list instead.
     */
    public void Long_running_task_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
    	String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj)
    {
		try
        {
			obj = (CtxXcXDAdminLogTest)testObj;
			Hashtable ddHash = obj.ddHash;
			if(ddHash == null || ddHash.size() == 0) return;
			ArrayList list = (ArrayList)ddHash.get("LongRunningTask");
			if(list == null) return;
			Hashtable tempHash = (Hashtable)obj.lowLevelLogHash.clone();
			if(tempHash == null) tempHash = new Hashtable();
			String taskid="", taskName="", exeby="", success="", startTime="" ,elapseTime="", date="", owner ="", domainexe = "", taskStatus ="", LowLog = "";
			int cnt = list.size();
			for(int i=0 ; i<cnt ; i++) 
			{				
				String value = (String)list.get(i);
				ArrayList valueleList = myTokenizer(value,"#@#");
				if(valueleList == null || valueleList.size() < 10) continue;
				taskid = (String)valueleList.get(0); 
				taskName = (String)valueleList.get(1); 
				exeby = (String)valueleList.get(2); 
				success = (String)valueleList.get(4); 
				startTime = (String)valueleList.get(3);
				elapseTime = (String)valueleList.get(7); 
				date = (String)valueleList.get(5); 
				owner = (String)valueleList.get(6); 
				domainexe = (String)valueleList.get(8); 
				String comments = (String)valueleList.get(9);
				if(success == null || success.trim().length()==0 || success.indexOf("null") > -1)
					success="-";
				if(startTime == null || startTime.trim().length()==0 || startTime.indexOf("null") > -1)
					startTime="-";
				
				taskStatus = getTaskStatus(success, startTime);
				ArrayList logList = (ArrayList)tempHash.get(taskid);
				LowLog = getLowLevelLogs(logList);
				String str = date + fieldSep + taskName + fieldSep + exeby + fieldSep + startTime + fieldSep + owner + fieldSep + elapseTime + fieldSep + domainexe + fieldSep +  comments + fieldSep + taskStatus + fieldSep + LowLog;
				addLine(str);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);	
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}	

	/**
	 * Matches the success flag ignoring case. "true" gives "Successful". "false" gives "On
	 * proccess" when the start time is "-", and "Failed" otherwise. Any other value, such as "-",
	 * keeps "-". A null success, or a null start time with "false", throws inside the try and also
	 * yields "-".
	 */
	private String getTaskStatus(String success, String startTime) 
	{
		String taskStatus = "-";
		try
		{
			if(success.equalsIgnoreCase("true"))
				taskStatus = "Successful";
			else if(success.equalsIgnoreCase("false"))
			{
				if(startTime.equalsIgnoreCase("-"))
					taskStatus = "On proccess";
				else
					taskStatus = "Failed";
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return taskStatus;
	}

	/**
	 * Each log entry is split on "#@#" and, if it has at least five fields, contributes "option -
	 * user - start - status" from fields 1 to 4. Entries are joined with "#~#". For example, two
	 * entries give "Opt1 - u1 - 10:00 - Successful#~#Opt2 - u2 - - - On proccess". A null or empty
	 * list gives "-", but a list whose entries are all skipped gives an empty string.
	 */
	private String getLowLevelLogs(ArrayList logList) 
	{
		if(logList == null || logList.size() ==0) return "-";
		String logStr = "";
		String Option = "", userName = "", success = "", startTime = "";
		int cnt = logList.size();
		for(int i=0 ; i<cnt ; i++ )
		{
			String log = (String)logList.get(i);
			ArrayList logLst = myTokenizer(log,"#@#");
			if(logLst== null || logLst.size() < 5) continue;
			Option = (String)logLst.get(1);
			userName = (String)logLst.get(2);
			success = (String)logLst.get(4);
			startTime= (String)logLst.get(3);
			
			if(success== null || success.trim().length()==0 || success.indexOf("null") > -1)
				success="-";
			if(startTime== null || startTime.trim().length()==0 || startTime.indexOf("null") > -1)
				startTime="-";
			String taskStatus = getTaskStatus(success, startTime);
			
			// Every part is prefixed with "#~#", so the leading separator is stripped after the
			// loop.
			logStr = logStr +  "#~#" + Option + " - " + userName + " - " + startTime + " - " + taskStatus;
		}
		if(logStr.startsWith("#~#"))
				logStr = logStr.substring("#~#".length());
		
		return logStr;
	}

	/**
	 * Splits on the literal delimiter, trims each piece and keeps empty pieces. For example, "a
	 * #@# #@#b" gives ["a", "", "b"], and a trailing delimiter adds a final empty piece. Null or
	 * empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String string, String delim) 
	{
		if(string == null || string.length() == 0) return new ArrayList();
		ArrayList list = new ArrayList();
		String str = null;
		int index = string.indexOf(delim);
		int previous = 0;
		while(index >= 0)
		{
			str = string.substring(previous , index);
			list.add(str.trim());
			previous = index + delim.length();
			index = string.indexOf(delim,previous);
		}
		str = string.substring(previous);
		list.add(str.trim());
		return list;
	}
}
