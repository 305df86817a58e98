/*
 * Feeds the DD lines prepared by an HCPReplicaTest poll into the upload. replicateStatus_dd takes
 * the test object, looks up the link named by info, adds that link's stored strings and then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HCPReplicaTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	Hashtable ddHashtable = null;

	String className = this.getClass().getName();

	HCPReplicaTest obj = null;

	/* constructor */
	public HCPReplicaTest_DD(String line) {
		super(line);
	}

	
	/**
	 * If info lacks the '+' prefix, the lookup uses an empty key. Non-empty strings are added with
	 * addLine in list order. The upload has its own try, so it still runs when the cast of
	 * objEgTestNew fails or no DD entry is found.
	 */
	public void replicateStatus_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest objEgTestNew) {

		String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";

		try {

			// common code for extracting dd File information

			obj = (HCPReplicaTest) objEgTestNew;
			ArrayList arraylist = null;
			Hashtable dd_Hashtable =obj.hcpReplicationDDHT;

			if (dd_Hashtable == null || dd_Hashtable.isEmpty() || dd_Hashtable.size() <= 0) {
				System.out.println(msg + ":DD Hashtable  empty or null ");
			} else {

				// dd key is the info without its leading '+'
				String key = "";
				if(info.startsWith("+")){
				   	key =info.substring(1,info.length());
				}
				    	
				arraylist = (ArrayList) dd_Hashtable.get(key);

				if (arraylist == null || arraylist.isEmpty() || arraylist.size() <= 0) {
					System.out.println(msg + ":DD ArrayList empty or null for the info :" + key);
				} else {

					int size = arraylist.size();
					for (int d = 0; d < size; d++) {
						String val = (String) arraylist.get(d);

						if (val != null && val.length() > 0) {
							this.addLine(val);
						}
					}
				}
			}

		} catch (Exception ex) {
			System.out.println(msg + ":Exception :" + ex.toString());

			ex.printStackTrace();
		}

		try {
			// Now call the upload results method
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime,state);

			if (uploadStatus) {
			}
		} catch (Exception e) {
			this.logToErrorFile("Error", msg + ":Exception while uploading ");
		}

	}

	

}
