/*
 * Turns device-related row lists gathered by a ShareFileDevTest into detail lines and uploads
 * them. Each public method reads one list from the test object it is given. It splits each "~!~"
 * row into four fields, reorders them so the time field comes first, and adds them as lines. It
 * then calls uploadResults with the pass-through identifiers. Every method follows this same read,
 * format and upload order, and they share only the uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ShareFileDevTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any method here; nothing in
	 * this class reads it back.
	 */
	boolean uploadStatus = false;
	public ShareFileDevTest_DD(String testName) {
		super(testName);
	}
	
	//Share file active devices
	public void act_dev_cnt_dd(String customer,String profile,String entity,
			String sessionRepeat,String collectionTime,String eG_IntuitiveCondition,
			String version,String testId,String message,EgTest t){

		// Share file devices and folders 
		try {
			// The list is owned and filled by the ShareFileDevTest passed in as t, so t must be
			// that type or the cast throws and is logged below.
			ArrayList adl = ((ShareFileDevTest)t).ddActiveDevicesList;
			// A null or empty list returns before the upload step, so nothing is uploaded for this
			// call.
			if(adl == null || adl.size() == 0)
				return;
			int size = adl.size();
			for(int i = 0 ; i < size ; i++) {
				String val = (String) adl.get(i);
				// StringTokenizer treats '~' and '!' each as a delimiter, so empty fields between
				// separators are skipped and a field containing either character is split; a row
				// with fewer than four tokens throws NoSuchElementException.
				StringTokenizer st = new StringTokenizer(val,"~!~");
				String user_name = 	st.nextToken();
				String folder = st.nextToken();
				String num_of_dev = st.nextToken();
				String last_active_date = st.nextToken();
				// Fields are reordered with the time first, e.g. row "u1~!~F~!~3~!~T" becomes "T",
				// "F", "u1", "3" joined by fieldSep.
				addLine(last_active_date+fieldSep+folder+fieldSep+user_name+fieldSep+num_of_dev);
			}
		}
		catch(Exception e) {
			// A bad row stops the loop, but lines already added stay and are still uploaded by the
			// next block.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		
		// Upload all the collected results.
		try {
			// Sends whatever lines addLine has collected; the return on success and falling
			// through on failure both end the method, so the outcome only lands in uploadStatus.
			uploadStatus = uploadResults(customer,
					profile,entity,sessionRepeat,collectionTime,eG_IntuitiveCondition,version,testId,message);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception e2) {
			logToErrorFile("Error","Exception while uploading ShareFileDevices Test");
		}
	}
	
	
	//Share file query for requested wipes 
	public void req_wipe_cnt_dd(String customer,String profile,String entity,
			String sessionRepeat,String collectionTime,String eG_IntuitiveCondition,
			String version,String testId,String message,EgTest t){

		// Share file wipe requests
		try {
			// Rows here are user, wipe name, wipe id and request time, emitted as time, name,
			// user, id.
			ArrayList adl = ((ShareFileDevTest)t).WipeRequestedList;
			if(adl == null || adl.size() == 0)
				return;
			int size = adl.size();
			for(int i = 0 ; i < size ; i++) {
				String val = (String) adl.get(i);
				StringTokenizer st = new StringTokenizer(val,"~!~");
				String user_name = 	st.nextToken();
				String wipe_name = st.nextToken();
				String wipe_id = st.nextToken();
				String request_dttm = st.nextToken();
				addLine(request_dttm+fieldSep+wipe_name+fieldSep+user_name+fieldSep+wipe_id);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		// Upload all the collected results.
	    	try {
			uploadStatus = uploadResults(customer,
					profile,entity,sessionRepeat,collectionTime,eG_IntuitiveCondition,version,testId,message);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception e2) {
			logToErrorFile("Error","Exception while uploading ShareFileDevices Test");
		}
	}
	
	//Share file query for successfully completed wipes 
		public void comp_wipe_cnt_dd(String customer,String profile,String entity,
				String sessionRepeat,String collectionTime,String eG_IntuitiveCondition,
				String version,String testId,String message,EgTest t){

			// Share file completed wipes
			try {
				// Completed-wipe rows use the same four-field layout and output order as requested
				// wipes.
				ArrayList adl = ((ShareFileDevTest)t).WipeCompletedList;
				if(adl == null || adl.size() == 0)
					return;
				int size = adl.size();
				for(int i = 0 ; i < size ; i++) {
					String val = (String) adl.get(i);
					StringTokenizer st = new StringTokenizer(val,"~!~");
					String user_name = 	st.nextToken();
					String wipe_name = st.nextToken();
					String wipe_id = st.nextToken();
					String request_dttm = st.nextToken();
					addLine(request_dttm+fieldSep+wipe_name+fieldSep+user_name+fieldSep+wipe_id);
				}
			}
			catch(Exception e) {
				logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
			}
			// Upload all the collected results.
		    	try {
				uploadStatus = uploadResults(customer,
						profile,entity,sessionRepeat,collectionTime,eG_IntuitiveCondition,version,testId,message);
				if (uploadStatus)
				{
					return;
				}
			}
			catch(Exception e2) {
				logToErrorFile("Error","Exception while uploading ShareFileDevices Test");
			}
		}
		
		//Share file query for locked devices
		public void lock_cnt_dd(String customer,String profile,String entity,
				String sessionRepeat,String collectionTime,String eG_IntuitiveCondition,
				String version,String testId,String message,EgTest t){

			// Share file locked devices
		    	try {
		    		// Lock rows are user, device name, id and quarantine time.
		    		ArrayList adl = ((ShareFileDevTest)t).allLockList;
					if(adl == null || adl.size() == 0) {
						return;
					}
				    int size = adl.size();
				    for(int i = 0 ; i < size ; i++) {
				    	String str = (String) adl.get(i);
				    	StringTokenizer stk = new StringTokenizer(str,"~!~");
				    	String UserName 			=	stk.nextToken();
				    	String DeviceName 			=   stk.nextToken();
				    	String ID 				=   stk.nextToken();
				    	String QuarantineTime 	=   stk.nextToken();

				    	// Quarantine time leads, then device, user and id, matching the time-first
				    	// order used by the other methods.
				    	addLine(QuarantineTime+fieldSep+
				    			DeviceName+fieldSep+UserName+fieldSep+ID);
				    }
				}
				catch(Exception e) {
					// Row errors in this method go to standard error through printStackTrace
					// instead of the error file; the upload below still runs.
					e.printStackTrace();
				}
			// Upload all the collected results.
		    	try {
			uploadStatus = uploadResults(customer,
					profile,entity,sessionRepeat,collectionTime,eG_IntuitiveCondition,version,testId,message);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception e2) {
			logToErrorFile("Error","Exception while uploading ShareFileDevices Test");
		}
		}
		
		//Share file devices with app configured
		
		public void reg_dev_dd(String customer,String profile,String entity,
				String sessionRepeat,String collectionTime,String eG_IntuitiveCondition,
				String version,String testId,String message,EgTest t){

			// Share file device details
			try {
				// Registration rows are user, device name, device type and creation date.
				ArrayList adl = ((ShareFileDevTest)t).justRegisterDeviceList;
				if(adl == null || adl.size() == 0)
					return;
				int size = adl.size();
				for(int i = 0 ; i < size ; i++) {
					String val = (String) adl.get(i);
					StringTokenizer st = new StringTokenizer(val,"~!~");
					String user_name = 	st.nextToken();
					String device_name = st.nextToken();
					String device_type = st.nextToken();
					String creation_date = st.nextToken();
					// Creation date leads, followed by device name, user and device type.
					addLine(creation_date+fieldSep+device_name+fieldSep+user_name+fieldSep+device_type);
				}
			}
			catch(Exception e) {
				logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
			}
			
			// Upload all the collected results.
		    	try {
				uploadStatus = uploadResults(customer,
						profile,entity,sessionRepeat,collectionTime,eG_IntuitiveCondition,version,testId,message);
				if (uploadStatus)
				{
					return;
				}
			}
			catch(Exception e2) {
				logToErrorFile("Error","Exception while uploading ShareFileDevices Test");
			}
		}
		
		
}
