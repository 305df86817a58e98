/*
 * Supplies detail rows for the transaction-count measure: from the PepAppTransTest instance it
 * adds each stored row for the requested status, then uploads the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PepAppTransTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private PepAppTransTest obj = null;
	public PepAppTransTest_DD ( String freq_str) {
	    super(freq_str);
	}
	public void No_of_transactions_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1 ) {
		try{
			obj=(PepAppTransTest)obj1;
			// The status key is info without its first character; an empty info throws here, and
			// the catch lets the upload below still run.
			String key = info.substring(1,info.length());
			Hashtable ddHash1=obj.ddHash;
			// A missing table or status returns before the upload, so nothing is sent for it.
			if(ddHash1 == null) return;//checking for null
			ArrayList tempList=(ArrayList)ddHash1.get(key);//getting list for the key from Hashtable
			if(tempList == null) return ;//checking for null
			for( int i=0 ; i < tempList.size() ; i++) {
				//getting string for index i
				String tempStr=(String)tempList.get(i);
				System.out.println("[PepAppTransTest_DD] No_of_transactions_dd for value:"+tempStr);
				//checking string for null and adding dd values
				if(tempStr != null) addLine(tempStr);
			}
		}catch(Exception e){
			logToErrorFile("Error","PepAppTransTest_DD"+e.toString());
			System.out.println("[PepAppTransTest_DD] index Exception:"+e.toString());
			e.printStackTrace();
		}
		// Also runs after a failed lookup, such as obj1 not being a PepAppTransTest.
		try {
			//uploading dymanic DD info
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			System.out.println("PepAppTransTest_DD uploadStatus:"+uploadStatus);
			if(uploadStatus) return ;
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
