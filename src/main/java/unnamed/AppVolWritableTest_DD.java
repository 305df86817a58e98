/*
 * Supplies detailed-diagnosis lines for writable volumes by looking up an entity in the
 * ht_ddWritable table filled by the AppVolWritableTest instance it is given, then uploading the
 * result.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AppVolWritableTest_DD extends EgTest_DD {
	boolean uploadStatus =false;

	public AppVolWritableTest_DD(String args) {
		super(args);
	}

	public void Is_attachable_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest theTest) {
		Vector vector = null;
		try {
			AppVolWritableTest ec2EBSStatusTest = (AppVolWritableTest)theTest;
			// Drops the first character of info to form the key, so "Xuser1" looks up "user1"; an
			// empty info throws and adds no line.
			String entityKey = info.substring(1, info.length()) ;
			Hashtable ht = ec2EBSStatusTest.ht_ddWritable;
			if(ht != null && ht.containsKey(entityKey)){
				String values = (String)ht.get(entityKey);
				// The stored "~!~"-delimited string is added as one line without being split.
				addLine(values);
			}
			
		 
		} catch (Exception exception) {
			
		}
		try {
			// The upload runs even when the lookup failed; both branches return, so the outcome is
			// kept only in uploadStatus.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
			else
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;

	}
}
