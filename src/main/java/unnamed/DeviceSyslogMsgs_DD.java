/*
 * Turns the per-level detail lines that a DeviceSyslogMsgs test holds into upload records for one
 * measurement. Each of the nine level methods follows the same path. It reads the test's table and
 * builds a key from info plus a level suffix. It rewrites every "~" in each stored line as
 * fieldSep and passes the line to addLine, then calls uploadResults with the run details. Every
 * method adds its lines before it uploads. An early return on an empty table or a missing key
 * skips the upload, but an exception while the lines are gathered still lets the upload run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeviceSyslogMsgs_DD extends EgTest_DD{
	/**
	 * Holds the result of the latest uploadResults call by any level method on this instance. It
	 * starts as false, and it keeps its previous value if uploadResults throws.
	 */
	boolean uploadStatus =  false;

	public DeviceSyslogMsgs_DD(String sheetName)
	{
		// Passes the sheet name to EgTest_DD unchanged.
		super(sheetName);
	}

	/**
	 * Each level method repeats the same steps with a different key suffix. It takes the lines
	 * stored under "<info minus first char>#Alert", converts their separators, adds them, then
	 * uploads them with the run details. targetHost is accepted but not used.
	 */
	public void alert_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		// The cast needs currEgtestObj to be a DeviceSyslogMsgs. Any other type throws
		// ClassCastException, which the catch below prints, and the upload then runs with no lines
		// added.
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		// A null or empty table returns before uploadResults, so nothing is uploaded for this
		// call. This differs from the exception path, which still uploads.
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		// The first character of info is dropped before building the key, so "xWarning" looks
		// up "Warning#Alert". A one-character info leaves an empty key and falls back to "All
		// Messages#Alert". A null or empty info throws here; the catch below swallows it, and
		// the method still goes on to upload.
		String ddKey = info.substring(1);


		// substring never returns null, so this branch depends only on whether info had more than
		// one character.
		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Alert";
		else
			ddKey = "All Messages#Alert";


		// The table maps keys such as "Warning#Alert" to lists of lines. An element that is not a
		// String makes the cast in the loop throw, which stops the loop after the earlier lines
		// have already been added.
		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		// A missing or empty list also returns without uploading, just like an empty table.
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			// Each "~" becomes fieldSep, so "a~b" turns into "a" + fieldSep + "b". Lines are added
			// in the order of the list.
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		// This upload runs whether the gathering step finished or threw. It sends info as
		// received, with its first character, not the derived key.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	// Only exceptions from uploadResults reach this log. A false return is stored in
	    	// uploadStatus and is not logged.
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

	/**
	 * Follows the same steps as alert_dd with the "#Critical" suffix. Info "xDisk" reads
	 * "Disk#Critical", and a one-character info reads "All Messages#Critical".
	 */
	public void critical_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		// As in every level method, an empty table ends the call here without any upload.
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		String ddKey = info.substring(1);


		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Critical";
		else
			ddKey = "All Messages#Critical";


		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			// addLine is called once for each list element, so a list with three lines adds three
			// lines before the upload.
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		// A critical-level upload writes to the same uploadStatus field as the other levels and
		// overwrites their result.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

	/**
	 * Reads the "#Debug" entry. Info "xKernel" looks up "Kernel#Debug".
	 */
	public void debug_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		// If info is null, this throws NullPointerException; if info is empty, it throws
		// StringIndexOutOfBoundsException. Either one skips straight to the upload below.
		String ddKey = info.substring(1);


		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Debug";
		else
			ddKey = "All Messages#Debug";


		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		// The run details go to uploadResults in the same order for all levels. Only the lines
		// added before this call differ.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

	/**
	 * Reads the "#Emergency" entry. A one-character info such as "x" falls back to "All
	 * Messages#Emergency".
	 */
	public void emergency_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		String ddKey = info.substring(1);


		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Emergency";
		else
			ddKey = "All Messages#Emergency";


		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		// The level entries are separate keys, so lines stored under "Disk#Alert" are never
		// uploaded by this method.
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

	/**
	 * Reads the lines stored under the "#Error" suffix. Info "xAuth" looks up "Auth#Error", and a
	 * one-character info falls back to "All Messages#Error".
	 */
	public void No_of_messages_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		String ddKey = info.substring(1);


		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Error";
		else
			ddKey = "All Messages#Error";


		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			// If fieldSep is itself "~", the line is unchanged. Any other separator replaces every
			// "~" occurrence, not just the first.
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

	/**
	 * Reads the "#Info" entry. Info "xLink" looks up "Link#Info".
	 */
	public void infomation_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		String ddKey = info.substring(1);


		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Info";
		else
			ddKey = "All Messages#Info";


		// The key is compared exactly, so a different case, such as "link#info", finds no list and
		// returns without uploading.
		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

	/**
	 * Reads the "#Notice" entry. Info "xPort" looks up "Port#Notice".
	 */
	public void notice_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		String ddKey = info.substring(1);


		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Notice";
		else
			ddKey = "All Messages#Notice";


		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		// A present but empty list counts the same as a missing key: no lines are added and no
		// upload happens.
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

	/**
	 * Reads the "#Other" entry, and a one-character info falls back to "All Messages#Other".
	 */
	public void other_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		String ddKey = info.substring(1);


		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Other";
		else
			ddKey = "All Messages#Other";


		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		// An exception from the line-gathering try is printed but not logged to the error file;
		// only an upload failure is logged there.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

	/**
	 * Reads the "#Warning" entry. Info "xFan" looks up "Fan#Warning".
	 */
	public void warning_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							   String msmtHost,String msmtTime,String state,EgTest currEgtestObj)
	{
	try{
		Hashtable currTestDDHashtable = ((DeviceSyslogMsgs)currEgtestObj).getDDContents();
		int i = 0;
		if(currTestDDHashtable == null || currTestDDHashtable.size() == 0)
		return;

		// Only the first character is dropped, so info "xyFan" would look up "yFan#Warning".
		String ddKey = info.substring(1);


		if(ddKey != null && ddKey != "" && ddKey.length() >0)
			ddKey += "#Warning";
		else
			ddKey = "All Messages#Warning";


		ArrayList DDArrayVideoDims = (ArrayList)currTestDDHashtable.get(ddKey);
		if(DDArrayVideoDims == null || DDArrayVideoDims.size() == 0)
		return;

		int sizeOfArray = DDArrayVideoDims.size();
		String finalInput = "";

		for(i =0 ;i<sizeOfArray;i++)
		{
			String ddLineInput = (String)DDArrayVideoDims.get(i);
			ddLineInput =  findAndReplace(ddLineInput,"~",fieldSep);
			// A line with no "~" is added exactly as stored.
			addLine(ddLineInput);
		}
		}
		catch(Exception e)
		{	e.printStackTrace();
		}

		try{
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus == true)
		return;
		
		}catch(Exception e)
	    {
	    	e.printStackTrace();
	    	// The message is the same for every level, so the error file does not show which level
	    	// method failed.
	    	logToErrorFile("Error","Exception while uploading the DeviceSyslogMsgs DD contents");
	    }
	}

}
