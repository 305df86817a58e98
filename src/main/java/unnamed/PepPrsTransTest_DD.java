/*
 * Drill-down handler that turns the detail records of one transaction status, kept in ddHash of
 * the PepPrsTransTest instance, into output lines and uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PepPrsTransTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private PepPrsTransTest obj = null;
	
	public PepPrsTransTest_DD (String testName) {
		super(testName);
	}

	/**
	 * The first character of info is dropped before the lookup in ddHash, so info must carry a
	 * one-character prefix ahead of the status.
	 */
	public void No_of_transactions_dd (String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest obj1 ) {
		try {
			obj = (PepPrsTransTest) obj1;
			// Example: info "XTMGACTIVE" gives the key "TMGACTIVE".
			String ddKey = info.substring(1,info.length());
			Hashtable ht= obj.ddHash;
			// A missing map or an unknown status returns before uploadResults, so nothing is
			// uploaded for that status.
			if(ht==null) {
				return;
			}
			ArrayList al = (ArrayList) ht.get(ddKey);
			if(al==null) {
				return;
			}
			for (int i=0; i<al.size();i++ ){
				String line=(String)al.get(i);
				System.out.println("[PepPrsTransTest_DD] No_of_transactions_dd for value:"+line);
				if (line!= null){
					addLine(line);
				}
			}

		} catch(Exception e) {
			logToErrorFile("Error", "PepPrsTransTest_DD"+e.toString());
			System.out.println("[PepPrsTransTest_DD] index Exception:"+e.toString());
			e.printStackTrace();
		}
		
		try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				System.out.println("PepPrsTransTest_DD uploadStatus:"+uploadStatus);
				if(uploadStatus == true)
					return;
				else
					return;
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
	
}
