/*
 * Serves per-user drill-down rows from tables kept by the parent AFHDXDsktpUsersTest. Each handler
 * turns the info string into a user name and collects that user's "guid~connectionId" keys. It
 * looks up each key's detail line in the parent's status_dd, adds the lines it finds, then uploads
 * them. Session_status_dd takes its keys from User_GCIDs, and dsktp_lnchs_dd takes them from
 * current_desktop_launches. Both read the parent's public tables directly, so they see whatever
 * its latest computeMeasures left.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class AFHDXDsktpUsersTest_DD extends EgTest_DD{
   
	boolean uploadStatus = false;
	
	public AFHDXDsktpUsersTest_DD(String st) {
		super(st);
	}

	/*
	 * This method serves data when user is clicked for session status DD.
	 * In which current ongoing sessions are of user are served to UI.
	 */
	public void Session_status_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest parent){
		
		try {
	        String user_name = info;
	        // A leading "+" is dropped so the name matches the table keys, e.g. "+user1" becomes
	        // "user1".
	        if (user_name.startsWith("+")) {
				user_name = user_name.substring(1);
			}
	        // A parent of any other type throws ClassCastException here, which the outer catch
	        // only prints.
	        AFHDXDsktpUsersTest parentTest = (AFHDXDsktpUsersTest)parent;
	        Hashtable User_GCIDs_table = parentTest.User_GCIDs;
	        if (User_GCIDs_table == null || User_GCIDs_table.isEmpty()) {
	        	return;
	        }
			/*
			 * Read specified user's arraylist from GUID admin pattern
			 */
			ArrayList GCIDs = (ArrayList) User_GCIDs_table.get(user_name); 
			if (GCIDs != null && !GCIDs.isEmpty()) {
				/*
				 * Read Values of guid information and merge in DD string
				 */
				Hashtable all_ICA_Session_details = parentTest.status_dd;
				if (all_ICA_Session_details != null && !all_ICA_Session_details.isEmpty()) {
					Iterator iterator = GCIDs.iterator();
					while (iterator.hasNext()) {
						String guid = (String)iterator.next();
						// Each detail value joins server, GUID, connection id, addresses, start
						// time, age in minutes, client type, version and domain with "~!~". Keys
						// without an entry are skipped.
						String guidDetails = (String)all_ICA_Session_details.get(guid);
						if (guidDetails != null && guidDetails.length() > 0) {
							addLine(guidDetails);
						}
					}
					
					// The upload runs whenever status_dd is non-empty, even if no line was added
					// for this user.
					try {
						uploadStatus = uploadResults(methodName, measureName,
								reportingName, portNo, siteName, info, msmtHost, msmtTime,
								state);
						if (uploadStatus == true) {
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dsktp_lnchs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest parent) {
		
		try {
	        String user_name = info;
	        if (user_name.startsWith("+")) {
				user_name = user_name.substring(1);
			}
	        AFHDXDsktpUsersTest parentTest = (AFHDXDsktpUsersTest)parent;
	        Hashtable current_desktop_launches = parentTest.current_desktop_launches;
	        if (current_desktop_launches == null || current_desktop_launches.isEmpty()) {
	        	return;
	        }
			// A set holds each key once. The parent rebuilds it every run, so only launches
			// recorded in the latest interval appear.
			HashSet connections = (HashSet)current_desktop_launches.get(user_name);
			if (connections != null && !connections.isEmpty()) {
				Hashtable all_ICA_Session_details = parentTest.status_dd;
				if (all_ICA_Session_details != null && !all_ICA_Session_details.isEmpty()) {
					Iterator iterator = connections.iterator();
					while (iterator.hasNext()) {
						String gucid = (String)iterator.next();
						String session = (String) all_ICA_Session_details.get(gucid);
						if (session != null && session.length() > 0) {
							addLine(session);
						}
					}
					
					try {
						uploadStatus = uploadResults(methodName, measureName,
								reportingName, portNo, siteName, info, msmtHost, msmtTime,
								state);
						if (uploadStatus == true) {
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
