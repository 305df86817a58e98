/*
 * Supplies the detailed-data rows for the event test's measures. Each *_events_dd method casts the
 * given test to DockerEventsTest, takes its id/name map into idName_tab, and adds every non-null
 * string from one of its detail lists through addLine. It then calls uploadResults and logs
 * failures instead of throwing them. The six methods differ only in the list they read: total,
 * create, delete, start, stop or die. parseOutput splits a whitespace-separated event line into
 * image, id, container and detail fields, looks up an app name for the id in idName_tab, and joins
 * the fields with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockerEventsTest_DD extends EgTest_DD
{ 
    
    /**
     * Set by each *_events_dd method from the test's ht_IdNameMap; parseOutput reads it to turn a
     * container id into a name.
     */
    Hashtable idName_tab = null;
    boolean uploadStatus = false;

    /**
     * Constructor.
     *
     * @param testName Test name
     **/
    public DockerEventsTest_DD (String testName)
    {
        super (testName);
    }

  
    
    /**DETAILED DATA FOR TOTAL EVENTS*/
	public void Total_events_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try {
		
			// If eg is not a DockerEventsTest, the cast throws; the error is logged and the upload
			// below still runs.
			DockerEventsTest ps1 = (DockerEventsTest)eg;
			
            idName_tab = ps1.ht_IdNameMap;
			
			// The test's list is read directly rather than copied, so it holds whatever the last
			// computeMeasures added since freeTest.
			ArrayList al_details = ps1.al_totalEvents;
			
			if(al_details != null && al_details.size() > 0) {
				String str = "";
				
				int len = al_details.size();
				for(int i = 0; i < len; i++) {
					str = (String)al_details.get(i);
					if(str != null)
						addLine(str);
				}		
			} //if(al_details != null

		} catch(Exception e) {
			logToErrorFile ("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			// Upload the simple data column wise
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false);
		} catch (Exception e) {
			logToErrorFile ("Error", "Exception while uploading DockerEventsTest_DD");
		}

		
	}//end of public void Total_events_dd()
	/**DETAILED DATA FOR CREATE EVENTS*/
	public void Create_events_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try {
		
			// Same steps as Total_events_dd, but over the create-event list.
			DockerEventsTest ps1 = (DockerEventsTest)eg;
			
            idName_tab = ps1.ht_IdNameMap;
			
			ArrayList al_details = ps1.al_CreateEventDetails;
			
			if(al_details != null && al_details.size() > 0) {
				String str = "";
				
				int len = al_details.size();
				for(int i = 0; i < len; i++) {
					str = (String)al_details.get(i);
					if(str != null)
						addLine(str);
				}		
			} //if(al_details != null

		} catch(Exception e) {
			logToErrorFile ("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			// Upload the simple data column wise
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false);
		} catch (Exception e) {
			logToErrorFile ("Error", "Exception while uploading DockerEventsTest_DD");
		}

		
	}//end of public void Create_events_dd()
	/**DETAILED DATA FOR Delete EVENTS*/
	public void Delete_events_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try {
		
			// Same steps as Total_events_dd, but over the delete-event list.
			DockerEventsTest ps1 = (DockerEventsTest)eg;
			
            idName_tab = ps1.ht_IdNameMap;
			
			ArrayList al_details = ps1.al_DeleteEventDetails;
			
			if(al_details != null && al_details.size() > 0) {
				String str = "";
				
				int len = al_details.size();
				for(int i = 0; i < len; i++) {
					str = (String)al_details.get(i);
					if(str != null)
						addLine(str);
				}		
			} //if(al_details != null

		} catch(Exception e) {
			logToErrorFile ("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			// Upload the simple data column wise
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false);
		} catch (Exception e) {
			logToErrorFile ("Error", "Exception while uploading DockerEventsTest_DD");
		}

		
	}//end of public void Delete_events_dd()
	/**DETAILED DATA FOR Start EVENTS*/
	public void Start_events_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try {
		
			// Same steps as Total_events_dd, but over the start-event list.
			DockerEventsTest ps1 = (DockerEventsTest)eg;
			
            idName_tab = ps1.ht_IdNameMap;
			
			ArrayList al_details = ps1.al_StartEventDetails;
			
			if(al_details != null && al_details.size() > 0) {
				String str = "";
				
				int len = al_details.size();
				for(int i = 0; i < len; i++) {
					str = (String)al_details.get(i);
					if(str != null)
						addLine(str);
				}		
			} //if(al_details != null

		} catch(Exception e) {
			logToErrorFile ("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			// Upload the simple data column wise
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false);
		} catch (Exception e) {
			logToErrorFile ("Error", "Exception while uploading DockerEventsTest_DD");
		}

		
	}//end of public void Start_events_dd()
	/**DETAILED DATA FOR Stop EVENTS*/
	public void Stop_events_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try {
		
			// Same steps as Total_events_dd, but over the stop-event list.
			DockerEventsTest ps1 = (DockerEventsTest)eg;
			
            idName_tab = ps1.ht_IdNameMap;
			
			ArrayList al_details = ps1.al_StopEventDetails;
			
			if(al_details != null && al_details.size() > 0) {
				String str = "";
				
				int len = al_details.size();
				for(int i = 0; i < len; i++) {
					str = (String)al_details.get(i);
					if(str != null)
						addLine(str);
				}		
			} //if(al_details != null

		} catch(Exception e) {
			logToErrorFile ("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			// Upload the simple data column wise
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false);
		} catch (Exception e) {
			logToErrorFile ("Error", "Exception while uploading DockerEventsTest_DD");
		}

		
	}//end of public void Stop_events_dd()
	/**DETAILED DATA FOR Die EVENTS*/
	public void Die_events_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try {
		
			// Same steps as Total_events_dd, but over the die-event list, which also holds "oom"
			// events.
			DockerEventsTest ps1 = (DockerEventsTest)eg;
			
            idName_tab = ps1.ht_IdNameMap;
			
			ArrayList al_details = ps1.al_DieEventDetails;
			
			if(al_details != null && al_details.size() > 0) {
				String str = "";
				
				int len = al_details.size();
				for(int i = 0; i < len; i++) {
					str = (String)al_details.get(i);
					if(str != null)
						addLine(str);
				}		
			} //if(al_details != null

		} catch(Exception e) {
			logToErrorFile ("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			// Upload the simple data column wise
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false);
		} catch (Exception e) {
			logToErrorFile ("Error", "Exception while uploading DockerEventsTest_DD");
		}

		
	}//end of public void Die_events_dd()
	
	
	
	
	
	
	
	/**
	 * Fields are filled only when the line has at least four tokens; otherwise all five are empty.
	 * Trace for "img abc123: (from base) created": image is img, and the id is abc123 after its
	 * colon is dropped. "(from" opens the container, and "base)" is appended to it to give
	 * "(frombase)". "created" becomes the details. The "(from" prefix and ")" are then stripped,
	 * leaving the container as base.
	 */
	public String parseOutput(String data)
	{	
		String FromDockerImage = "";	
		String FromDockerId = "";				
		String AppContainer = "";
		String EventDetails = "";
		String AppName = "", temp = "";
		if(data != null && data.length() != 0){
			StringTokenizer st = new StringTokenizer(data);
			String token = "";
			int totToken = st.countTokens();
			int count = 0;
			if(totToken >= 4) {
				while(st.hasMoreTokens()) {
					token = st.nextToken();
					++count;
					if(count == 1) { //docker image name
						FromDockerImage = token;
					} else if(count == 2) { //id of the docker container
						FromDockerId = token;
						if(FromDockerId != null && token.endsWith(":"))
							FromDockerId = FromDockerId.substring(0, FromDockerId.length() - 1);
					} else if(count == 3) {
						AppContainer = token; 
					} else {
						//Event Details
						if((AppContainer != null) && (AppContainer.trim().startsWith("(")) && (!AppContainer.trim().endsWith(")"))) {
							// Tokens are joined without a space until one ends with ")", so a
							// split "(from x)" collects into one field.
							AppContainer = (AppContainer+token).trim(); 
							continue;
						} else {
							// Detail tokens are also concatenated without separators.
							EventDetails +=  token;
						}						
					}
				}
			} 
			if(AppContainer != null && AppContainer.startsWith("(from") && AppContainer.endsWith(")")) { 
				AppContainer = AppContainer.substring(5,AppContainer.length()-1);
			}
			
			if(FromDockerId != null && FromDockerId.length() > 0 ) {
				// AppName stays empty when the id is not in the map or no map was set.
				if(idName_tab != null && idName_tab.containsKey(FromDockerId))
					AppName = (String)idName_tab.get(FromDockerId);
			}
		}

		return (FromDockerImage + fieldSep + FromDockerId + fieldSep + AppName + fieldSep + AppContainer + fieldSep + EventDetails);
	} 

	

} //public class DockerEventsTest_DD extends EgTest_DD
