/*
 * Turns the per-category tables held by a CtxCdSessionTest into delimited text lines, then calls
 * the inherited uploadResults. Each public *_dd entry method casts the given test and stores it in
 * obj. It then picks one Hashtable that maps a group name to a list of rows, and returns without
 * uploading when that table is null or empty. Otherwise setUploadData picks the matching group or
 * groups and turns each row of at least 41 strings into one line of 40 fieldSep-joined fields,
 * handing each line to addLine; uploadResults then receives the untouched info string. obj must be
 * set before setUploadData runs, because the zone lookup reads obj.catalogZoneHashMap, and obj,
 * siteDataList and uploadStatus are shared by all calls on one instance, so concurrent calls would
 * overwrite each other's state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every entry method takes the same eleven parameters and differs only in which table of the test
 * it reads, so a change to the shared steps has to be made in each of them.
 */
public class CtxCdSessionTest_DD extends EgTest_DD {
	/**
	 * Replaced by a new empty list at the start of each setUploadData call.
	 */
	private ArrayList siteDataList = new ArrayList();
	/**
	 * The test whose tables are being reported. Each entry method assigns it before setUploadData,
	 * which reads catalogZoneHashMap through it, and it keeps pointing at the last test passed in.
	 */
	private CtxCdSessionTest obj = null;
	/**
	 * Gates the three aggregate views "All", "Server OS Machines:All" and "Desktop OS
	 * Machines:All"; while false, those names are looked up as ordinary keys in the table.
	 */
	private boolean reportDDForAllInfo = false;
	/**
	 * Package-visible result of the most recent uploadResults call; it keeps its previous value
	 * when uploadResults throws, because the assignment never happens.
	 */
	boolean uploadStatus = false;

	/**
	 * Forwards the name to EgTest_DD unchanged; all fields of this class start from their
	 * initialisers.
	 */
	public CtxCdSessionTest_DD(String classNameArg) {
		super(classNameArg);
	}
	
	// Active Sessions
	public void Active_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		// This first try block only prepares data. Any exception in it, such as a failed cast of
		// test or a null info, is discarded and control falls through to the upload block below.
		try
		{
			// Stored in the field rather than a local because setUploadData reads
			// catalogZoneHashMap through obj.
			obj = (CtxCdSessionTest)test;
			// Maps a group name to a list of rows for the active-session category; the other entry
			// methods differ only in the field read at this step.
			Hashtable dataHash = obj.activeSessionsHash;
			// This return ends the whole method, so an empty category uploads nothing at all, not
			// even an empty result.
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			// substring(1, length) removes exactly one character, so "++x" is looked up as
    			// "+x".
    			groupNameTemp = info.substring(1,info.length());
    		}
			// Builds the lines for the chosen group; setUploadData decides how aggregate names are
			// expanded.
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		// Runs whether or not the preparation above succeeded.
		try
        {
            // The original info, with any leading '+', is what gets uploaded. uploadStatus is
            // kept in a field, so it holds the result of the last call made on this instance.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            // A false result is neither logged nor retried; only an exception thrown by
            // uploadResults reaches the handler below.
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			// The stack trace goes to standard error and a fixed message to the error log. The
			// exception is not rethrown, so a caller can tell a failed upload apart only through
			// uploadStatus.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Connected Sessions
	public void Connected_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Connected-session table; apart from this field, the method follows
			// Active_sessions_dd step for step.
			Hashtable dataHash = obj.connectedSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            // Uploads with the original info even when the preparation block above threw.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Disconnected Sessions
	public void Disconnected_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Disconnected-session table; a null or empty one returns before any upload.
			Hashtable dataHash = obj.disconnectedSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			// A failed upload is logged and swallowed, so the caller sees a normal return.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Reconnecting Sessions
	public void Reconnecting_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Reconnecting-session table read from the cast test.
			Hashtable dataHash = obj.reconnectingSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			// Only a single leading '+' is checked; a '+' anywhere else stays part of the lookup
			// key.
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Preparing Sessions
	public void Preparing_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Preparing-session table; its row lists must follow the same 41-entry layout that
			// setUploadData reads.
			Hashtable dataHash = obj.preparingSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            // uploadStatus is overwritten here, replacing the result left by whichever entry
            // method ran before.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Non Brokered Sessions
	public void Non_brokered_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Table for sessions that are not brokered. obj is replaced first, so the zone lookup
			// in setUploadData uses this test's map.
			Hashtable dataHash = obj.nonBrokeredSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Unknown Sessions
	public void Unknown_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Unknown-session table. The size check counts keys, so a table whose lists are all
			// empty passes it, and setUploadData then produces no lines before the upload runs.
			Hashtable dataHash = obj.unknownSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Other Sessions
	public void Other_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Table for other sessions; it is passed to setUploadData together with the '+'-free
			// group name.
			Hashtable dataHash = obj.otherSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Hidden Sessions
	public void Hidden_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Hidden-session table; a ClassCastException from the cast above is swallowed by the
			// catch that ends this block.
			Hashtable dataHash = obj.hiddenSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Autonomously Brokered Sessions
	public void Auto_brokered_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Table of autonomously brokered sessions, handled with the same row layout as the
			// other categories.
			Hashtable dataHash = obj.autonomouslyBrokeredSessionsHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// App Prelogon
	public void App_prelogon_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Pre-logon application state table; the app-state methods use the same row layout and
			// upload path as the session methods.
			Hashtable dataHash = obj.preLogonAppStateHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// App Prelaunched
	public void App_prelaunched_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Pre-launch application state table.
			Hashtable dataHash = obj.preLaunchAppStateHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// App Active
	public void App_active_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Active application state table, separate from the activeSessionsHash read by
			// Active_sessions_dd.
			Hashtable dataHash = obj.activeAppStateHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// App Lingering
	public void App_lingering_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Lingering application state table.
			Hashtable dataHash = obj.lingerAppStateHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// App No Apps
	public void App_noapps_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Table for the no-apps application state.
			Hashtable dataHash = obj.noAppsAppStateHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Desktop Sessions
	public void Desktop_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Desktop session table.
			Hashtable dataHash = obj.desktopSessionHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Mobile Sessions
	public void Mobile_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Mobile session table.
			Hashtable dataHash = obj.mobileSessionHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	// Anonymous Users
	public void Anonymous_users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (CtxCdSessionTest)test;
			// Anonymous user table; it goes through the same session-row layout as every other
			// category.
			Hashtable dataHash = obj.anonymousUserHash;
			if(dataHash == null || dataHash.size() == 0) return;
			// The leading '+' is dropped only for the data lookup; the upload gets the original group name
			String groupNameTemp = info;
			if(info.startsWith("+"))
    		{
    			groupNameTemp = info.substring(1,info.length());
    		}
			setUploadData(dataHash,groupNameTemp);
		}
		catch(Exception e){ }
		try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)// Uploaded Successfully
			{
            	return;
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Builds the lines for one group name out of dataHash. "All" in any case reads every key.
	 * "Server OS Machines:All" and "Desktop OS Machines:All" read every key except those of the
	 * other machine kind. Any other name is an exact key lookup. The aggregate forms apply only
	 * while reportDDForAllInfo is true.
	 */
	private void setUploadData(Hashtable dataHash,String groupName)
	{
		// Reset first, so each call starts from an empty list even when it returns early for a
		// missing group.
		siteDataList = new ArrayList();
		// One catch covers every branch. An exception on any row, such as a non-String value or a
		// null at index 32, stops all remaining rows and keys, while lines already passed to
		// addLine stay.
		try
		{
			Enumeration keys = null;
			// Prepare data for 'All' info
			if(groupName.equalsIgnoreCase("All") && reportDDForAllInfo)
			{
				// Hashtable key enumeration has no defined order, so the order of lines across
				// groups can differ between runs.
				keys = dataHash.keys();
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					ArrayList clList = (ArrayList)dataHash.get(key);
					if(clList == null || clList.size() == 0) continue;
					int count = clList.size();
					for(int i=0;i<count;i++)
					{
						ArrayList data = (ArrayList)clList.get(i);
						// Rows with fewer than 41 entries are skipped without notice because
						// indexes up to 40 are read below; indexes 35 to 37 are not read.
						if(data == null || data.size() < 41) continue;
						String hostingSite = (String)data.get(0);
						String moduleName = (String)data.get(1);
						String catalogName = (String)data.get(2);
						String xmlBrokerIP = (String)data.get(3);
						String collectionName = (String)data.get(4);
						String controllerIP = (String)data.get(5);
						String associationType = (String)data.get(6);
						String startTime = (String)data.get(7);
						String sessionType = (String)data.get(8);
						String deliveryType = (String)data.get(9);
						String brokeringMode = (String)data.get(10);
						String protocol = (String)data.get(11);
						String sessionID = (String)data.get(12);
						String connectionState = (String)data.get(13);
						String sessionState = (String)data.get(14);
						String appStateName = (String)data.get(15);
						String appStateReason = (String)data.get(16);
						String appName = (String)data.get(17);
						String userName = (String)data.get(18);
						String userSID = (String)data.get(19);
						String launchDuration = (String)data.get(20);
						String brokeringDuration = (String)data.get(21);
						String initialProgram = (String)data.get(22);
						String state = (String)data.get(23);
						String iPAddress = (String)data.get(24);
						String receivedData = (String)data.get(25);
						String sentData = (String)data.get(26);
						String deviceName = (String)data.get(27);
						String receiverName = (String)data.get(28);
						String ctxplatformVersion = (String)data.get(29);
						String clientVersion = (String)data.get(30);
						String sessionStrategy = (String)data.get(31);
						String appsRunning = (String)data.get(32);
						String appPorcesses = (String)data.get(33);
						String endTime = (String)data.get(34);
						// referenceItem is read from index 38 but written as the last field, after
						// the two millisecond times.
						String referenceItem = (String)data.get(38);
						String startTimeMs = (String)data.get(39);
						String endTimeMs = (String)data.get(40);
						
						// The zone name is keyed by the controller address at index 5; a missing
						// or blank entry becomes "-", so this field is never empty.
						String catalogZoneName = (String)obj.catalogZoneHashMap.get(controllerIP);
						if(catalogZoneName == null || catalogZoneName.trim().length() == 0) catalogZoneName = "-";
						
						// getDoubleValueOfString returns -5 for blank, "-" or unparseable text.
						// Only values that parse to zero or more are divided by 1000 and replaced;
						// anything else is kept as it came. Example: "2500" becomes "2.5", "0"
						// becomes "0.0", and "-" stays "-".
						double launchDurationValue = getDoubleValueOfString(launchDuration);
						if(launchDurationValue >= 0) launchDuration = launchDurationValue/1000 + "";
						
						// Same rule for the brokering duration: "750" becomes "0.75".
						double brokeringDurationValue = getDoubleValueOfString(brokeringDuration);
						if(brokeringDurationValue >= 0) brokeringDuration = brokeringDurationValue/1000 + "";
						
						// Only these two spellings, in any case, are rewritten; any other value
						// passes through unchanged, while a null throws and ends the whole method
						// through the outer catch.
						if(appsRunning.equalsIgnoreCase("SingleSession")) appsRunning = "Single Session";
						else if(appsRunning.equalsIgnoreCase("MultiSession")) appsRunning = "Multiple Sessions";
						
						// Built from the value at index 34, the same value written as endTime;
						// getPublishedApps holds the splitting rule.
						String publishedApps = getPublishedApps(endTime);
						
						String uploadLine = "";
						// 40 fields in a fixed order: indexes 0 to 34, then publishedApps,
						// catalogZoneName, startTimeMs, endTimeMs and referenceItem. A value that
						// itself contains fieldSep shifts every later field for anyone splitting
						// the line.
						uploadLine = hostingSite + fieldSep + moduleName + fieldSep + catalogName + fieldSep + xmlBrokerIP + fieldSep 
						+ collectionName + fieldSep + controllerIP + fieldSep + associationType + fieldSep + startTime + fieldSep 
						+ sessionType + fieldSep + deliveryType + fieldSep + brokeringMode + fieldSep + protocol + fieldSep 
						+ sessionID + fieldSep + connectionState + fieldSep + sessionState + fieldSep + appStateName + fieldSep 
						+ appStateReason + fieldSep + appName + fieldSep + userName + fieldSep + userSID + fieldSep 
						+ launchDuration + fieldSep + brokeringDuration + fieldSep + initialProgram + fieldSep + state + fieldSep 
						+ iPAddress + fieldSep + receivedData + fieldSep + sentData + fieldSep + deviceName + fieldSep 
						+ receiverName + fieldSep + ctxplatformVersion + fieldSep + clientVersion + fieldSep + sessionStrategy + fieldSep 
						+ appsRunning + fieldSep + appPorcesses + fieldSep + endTime + fieldSep + publishedApps + fieldSep + catalogZoneName 
						+ fieldSep + startTimeMs + fieldSep + endTimeMs + fieldSep + referenceItem;
						// Each accepted row produces exactly one call to addLine.
						addLine(uploadLine);
					}
				}
			}
			else
			{
				// The flags record whether an aggregate view was asked for and which machine kind
				// to leave out; all stay 0 for a plain group name.
				int serverCollectionFlag = 0;
				int desktopCollectionFlag = 0;
				int allCollectionFlag = 0;
				
				// Matched ignoring case, while the key prefixes tested below are matched
				// case-sensitively.
				if(groupName.equalsIgnoreCase("Server OS Machines:All"))
				{
					serverCollectionFlag = 1;
					allCollectionFlag = 1;
				}
				if(groupName.equalsIgnoreCase("Desktop OS Machines:All"))
				{
					desktopCollectionFlag = 1;
					allCollectionFlag = 1;
				}
				// Without reportDDForAllInfo, an aggregate name falls to the else branch and is
				// looked up as a literal key.
				if(allCollectionFlag != 0 && reportDDForAllInfo)
				{
					keys = dataHash.keys();
					while(keys.hasMoreElements())
					{
						// Example: for "Server OS Machines:All", a key "Desktop OS Machines:Pool1"
						// is skipped, while "Server OS Machines:Farm2" and a key with neither
						// prefix are both read.
						String key = (String)keys.nextElement();
						// Condition for 'Server OS Machines:All' View
						if(serverCollectionFlag != 0 && key.startsWith("Desktop OS Machines:")) continue;
						//Condition for 'Desktop OS Machines:All' View
						if(desktopCollectionFlag != 0 && key.startsWith("Server OS Machines:")) continue;
						
						ArrayList clList = (ArrayList)dataHash.get(key);
						if(clList == null || clList.size() == 0) continue;
						int count = clList.size();
						for(int i=0;i<count;i++)
						{
							ArrayList data = (ArrayList)clList.get(i);
							// Same 41-entry minimum and field mapping as the "All" branch; a
							// change to the row layout has to be repeated in all three loops.
							if(data == null || data.size() < 41) continue;
							String hostingSite = (String)data.get(0);
							String moduleName = (String)data.get(1);
							String catalogName = (String)data.get(2);
							String xmlBrokerIP = (String)data.get(3);
							String collectionName = (String)data.get(4);
							String controllerIP = (String)data.get(5);
							String associationType = (String)data.get(6);
							String startTime = (String)data.get(7);
							String sessionType = (String)data.get(8);
							String deliveryType = (String)data.get(9);
							String brokeringMode = (String)data.get(10);
							String protocol = (String)data.get(11);
							String sessionID = (String)data.get(12);
							String connectionState = (String)data.get(13);
							String sessionState = (String)data.get(14);
							String appStateName = (String)data.get(15);
							String appStateReason = (String)data.get(16);
							String appName = (String)data.get(17);
							String userName = (String)data.get(18);
							String userSID = (String)data.get(19);
							String launchDuration = (String)data.get(20);
							String brokeringDuration = (String)data.get(21);
							String initialProgram = (String)data.get(22);
							String state = (String)data.get(23);
							String iPAddress = (String)data.get(24);
							String receivedData = (String)data.get(25);
							String sentData = (String)data.get(26);
							String deviceName = (String)data.get(27);
							String receiverName = (String)data.get(28);
							String ctxplatformVersion = (String)data.get(29);
							String clientVersion = (String)data.get(30);
							String sessionStrategy = (String)data.get(31);
							String appsRunning = (String)data.get(32);
							String appPorcesses = (String)data.get(33);
							String endTime = (String)data.get(34);
							String referenceItem = (String)data.get(38);
							String startTimeMs = (String)data.get(39);
							String endTimeMs = (String)data.get(40);
							
							// The zone lookup and the duration and session-strategy conversions
							// below follow the same rules as the "All" branch.
							String catalogZoneName = (String)obj.catalogZoneHashMap.get(controllerIP);
							if(catalogZoneName == null || catalogZoneName.trim().length() == 0) catalogZoneName = "-";
							
							double launchDurationValue = getDoubleValueOfString(launchDuration);
							if(launchDurationValue >= 0) launchDuration = launchDurationValue/1000 + "";
							
							double brokeringDurationValue = getDoubleValueOfString(brokeringDuration);
							if(brokeringDurationValue >= 0) brokeringDuration = brokeringDurationValue/1000 + "";
							
							if(appsRunning.equalsIgnoreCase("SingleSession")) appsRunning = "Single Session";
							else if(appsRunning.equalsIgnoreCase("MultiSession")) appsRunning = "Multiple Sessions";
							
							String publishedApps = getPublishedApps(endTime);
							
							String uploadLine = "";
							// The line layout matches the other two branches field for field.
							uploadLine = hostingSite + fieldSep + moduleName + fieldSep + catalogName + fieldSep + xmlBrokerIP + fieldSep 
							+ collectionName + fieldSep + controllerIP + fieldSep + associationType + fieldSep + startTime + fieldSep 
							+ sessionType + fieldSep + deliveryType + fieldSep + brokeringMode + fieldSep + protocol + fieldSep 
							+ sessionID + fieldSep + connectionState + fieldSep + sessionState + fieldSep + appStateName + fieldSep 
							+ appStateReason + fieldSep + appName + fieldSep + userName + fieldSep + userSID + fieldSep 
							+ launchDuration + fieldSep + brokeringDuration + fieldSep + initialProgram + fieldSep + state + fieldSep 
							+ iPAddress + fieldSep + receivedData + fieldSep + sentData + fieldSep + deviceName + fieldSep 
							+ receiverName + fieldSep + ctxplatformVersion + fieldSep + clientVersion + fieldSep + sessionStrategy + fieldSep 
							+ appsRunning + fieldSep + appPorcesses + fieldSep + endTime + fieldSep + publishedApps + fieldSep + catalogZoneName 
							+ fieldSep + startTimeMs + fieldSep + endTimeMs + fieldSep + referenceItem;
							addLine(uploadLine);
						}
					}
				}
				else
				{
					// Exact, case-sensitive lookup on the name with any leading '+' already
					// removed; a missing key or an empty list returns with no lines.
					ArrayList clList = (ArrayList)dataHash.get(groupName);
					if(clList == null || clList.size() == 0) return;
					int count = clList.size();
					for(int i=0;i<count;i++)
					{
						ArrayList data = (ArrayList)clList.get(i);
						// Short or null rows are skipped here too, and the remaining rows of the
						// group are still processed.
						if(data == null || data.size() < 41) continue;
						String hostingSite = (String)data.get(0);
						String moduleName = (String)data.get(1);
						String catalogName = (String)data.get(2);
						String xmlBrokerIP = (String)data.get(3);
						String collectionName = (String)data.get(4);
						String controllerIP = (String)data.get(5);
						String associationType = (String)data.get(6);
						String startTime = (String)data.get(7);
						String sessionType = (String)data.get(8);
						String deliveryType = (String)data.get(9);
						String brokeringMode = (String)data.get(10);
						String protocol = (String)data.get(11);
						String sessionID = (String)data.get(12);
						String connectionState = (String)data.get(13);
						String sessionState = (String)data.get(14);
						String appStateName = (String)data.get(15);
						String appStateReason = (String)data.get(16);
						String appName = (String)data.get(17);
						String userName = (String)data.get(18);
						String userSID = (String)data.get(19);
						String launchDuration = (String)data.get(20);
						String brokeringDuration = (String)data.get(21);
						String initialProgram = (String)data.get(22);
						String state = (String)data.get(23);
						String iPAddress = (String)data.get(24);
						String receivedData = (String)data.get(25);
						String sentData = (String)data.get(26);
						String deviceName = (String)data.get(27);
						String receiverName = (String)data.get(28);
						String ctxplatformVersion = (String)data.get(29);
						String clientVersion = (String)data.get(30);
						String sessionStrategy = (String)data.get(31);
						String appsRunning = (String)data.get(32);
						String appPorcesses = (String)data.get(33);
						String endTime = (String)data.get(34);
						String referenceItem = (String)data.get(38);
						String startTimeMs = (String)data.get(39);
						String endTimeMs = (String)data.get(40);
						
						String catalogZoneName = (String)obj.catalogZoneHashMap.get(controllerIP);
						if(catalogZoneName == null || catalogZoneName.trim().length() == 0) catalogZoneName = "-";
						
						// Example: a launch duration of "1234" is written as "1.234".
						double launchDurationValue = getDoubleValueOfString(launchDuration);
						if(launchDurationValue >= 0) launchDuration = launchDurationValue/1000 + "";
						
						double brokeringDurationValue = getDoubleValueOfString(brokeringDuration);
						if(brokeringDurationValue >= 0) brokeringDuration = brokeringDurationValue/1000 + "";
						
						if(appsRunning.equalsIgnoreCase("SingleSession")) appsRunning = "Single Session";
						else if(appsRunning.equalsIgnoreCase("MultiSession")) appsRunning = "Multiple Sessions";
						
						String publishedApps = getPublishedApps(endTime);
						
						String uploadLine = "";
						uploadLine = hostingSite + fieldSep + moduleName + fieldSep + catalogName + fieldSep + xmlBrokerIP + fieldSep 
						+ collectionName + fieldSep + controllerIP + fieldSep + associationType + fieldSep + startTime + fieldSep 
						+ sessionType + fieldSep + deliveryType + fieldSep + brokeringMode + fieldSep + protocol + fieldSep 
						+ sessionID + fieldSep + connectionState + fieldSep + sessionState + fieldSep + appStateName + fieldSep 
						+ appStateReason + fieldSep + appName + fieldSep + userName + fieldSep + userSID + fieldSep 
						+ launchDuration + fieldSep + brokeringDuration + fieldSep + initialProgram + fieldSep + state + fieldSep 
						+ iPAddress + fieldSep + receivedData + fieldSep + sentData + fieldSep + deviceName + fieldSep 
						+ receiverName + fieldSep + ctxplatformVersion + fieldSep + clientVersion + fieldSep + sessionStrategy + fieldSep 
						+ appsRunning + fieldSep + appPorcesses + fieldSep + endTime + fieldSep + publishedApps + fieldSep + catalogZoneName 
						+ fieldSep + startTimeMs + fieldSep + endTimeMs + fieldSep + referenceItem;
						// One line per accepted row, added in the list's own order for this single
						// group.
						addLine(uploadLine);
					}
				}
			}
		}
		catch(Exception e){ e.printStackTrace(); }
	}
	
	
	/**
	 * Condenses a '#'-separated list into a comma-separated list of names, with any "(...)" suffix
	 * cut off. Example: "Word(2)#Excel(1)" gives "Word,Excel". Null or empty input gives "-",
	 * while input made only of separators, such as "#", gives an empty string.
	 */
	private String getPublishedApps(String appsRunning)
	{
		String uploadApps = "";
		ArrayList appsRunningList = myTokenizer(appsRunning,"#");
		// myTokenizer returns an empty list for null or empty text, which is the case this check
		// turns into "-".
		if(appsRunningList == null || appsRunningList.size() == 0) return "-";
			int count = appsRunningList.size();
			for(int i=0;i<count;i++)
			{
			String app = (String)appsRunningList.get(i);
			if(app == null || app.trim().length() == 0) continue;
			// Cut only when '(' comes after the first character, so a token like "(x)" is kept
			// whole; the part before '(' is not trimmed, so "Word (2)" gives "Word ".
			int index = app.indexOf("(");
			if(index > 0) app = app.substring(0,index);
			// The first kept name starts the result and later ones follow a comma; blank tokens
			// were skipped above, so no empty entries sit between commas, as in "a##b" giving
			// "a,b".
			if(uploadApps.trim().length() == 0) uploadApps = app;
			else uploadApps = uploadApps + "," + app;
			}
		return uploadApps;
	}

	/**
	 * Splits on the literal delimiter text, not a pattern, trimming each piece and keeping empty
	 * pieces. Example: " a # b ##" with "#" gives "a", "b", "" and "". Any non-empty line yields
	 * at least one token.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList myTokenizer(String line,String delimiter)
	{
		// Null or empty input returns a new empty list rather than null; a line of only spaces
		// passes this check and yields one empty token.
		if(line == null || line.length() == 0) return new ArrayList();
		ArrayList list = new ArrayList();
		String token = null;
		int start = 0;
		int index = line.indexOf(delimiter);
		while(index >= 0)
		{
			token = line.substring(start,index).trim();
			list.add(token);
			// Advancing past the whole delimiter lets delimiters longer than one character work.
			start = index + delimiter.length();
			index = line.indexOf(delimiter,start);
		}
		// The text after the last delimiter is always added, so a trailing delimiter produces a
		// final empty token.
		token = line.substring(start).trim();
		list.add(token);
		return list;
	}
	
	/**
	 * Parses text into a double and returns -5 for null, blank, "-" or text Double.parseDouble
	 * rejects. setUploadData treats any negative result as no value, so a real input such as "-12"
	 * is handled the same as missing data.
	 */
	private double getDoubleValueOfString(String string)
	{
		if(string == null || string.trim().length() == 0) return -5;
		// Trimmed before the "-" test and parsing, so " 42 " parses as 42 and " - " counts as
		// missing.
		string = string.trim();
		if(string.equals("-") == true) return -5;
		double doubleValue = -5;
		// Also accepts forms such as "1e3" and "NaN"; NaN fails the >= 0 test in setUploadData, so
		// the original text is kept.
		try{ doubleValue = Double.parseDouble(string); }
		catch(Exception e){ doubleValue = -5; }
		return doubleValue;
	}
}
