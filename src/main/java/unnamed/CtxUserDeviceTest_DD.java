/*
 * Writes the detail rows behind one group measure of CtxUserDeviceTest. Num_sessions_dd takes the
 * group name from dat, reads that group's session rows from the test's public ddHash, adds one
 * line per complete row and uploads the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxUserDeviceTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	public CtxUserDeviceTest_DD(String targetHost) {
		super(targetHost);
	}

	public void Num_sessions_dd(String host_ddName, String profileName,
		String testName,String taskName, String default_ddName,
		String entity, String dat, String errorMsg, String attribs,
		String timeoutMsg, EgTest egTest) {
		
		CtxUserDeviceTest test=(CtxUserDeviceTest)egTest;

		Hashtable ddHash=test.ddHash;
		if(ddHash == null || ddHash.size() == 0) return;

		String name=dat;
		// A leading + is stripped so the name matches the ddHash key.
		if(name.startsWith("+")) {
			name=name.substring(1);
		}

		ArrayList ddList=(ArrayList)ddHash.get(name);
		if(ddList == null || ddList.size() == 0) return;

		int size=ddList.size();
		ArrayList al=null;
		String line="";
		for(int i=0; i<size; i++) {
			al=(ArrayList)ddList.get(i);
			// Rows with fewer than ten fields are skipped.
			if(al == null || al.size() < 10) continue;
			String sessionId=(String)al.get(0);
			String sessionType=(String)al.get(1);
			String sessionName=(String)al.get(2);
			String userName=(String)al.get(3);
			String machineName=(String)al.get(4);
			String receiverType=(String)al.get(5);
			String machineType=(String)al.get(6);
			String domainName=(String)al.get(7);
			String clientPlatform=(String)al.get(8);
			String distChannel=(String)al.get(9);

			// Each line has eleven fields joined by fieldSep: the target host, then the ten
			// session fields in their stored order.
			line=test.targetHost+fieldSep+sessionId+fieldSep+sessionType+fieldSep+sessionName+fieldSep;
			line +=userName+fieldSep+machineName+fieldSep+receiverType+fieldSep+machineType+fieldSep+domainName+fieldSep+clientPlatform+fieldSep+distChannel;
			addLine(line);
		}
		
		try {
			// A failed upload only logs an error, and uploadStatus keeps the last result.
			uploadStatus=uploadResults(host_ddName, profileName, taskName, default_ddName, entity, dat, errorMsg, attribs, timeoutMsg);
			if(uploadStatus) return;
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
