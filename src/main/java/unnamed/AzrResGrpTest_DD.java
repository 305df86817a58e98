package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrResGrpTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public AzrResGrpTest_DD(String dummyVar) {
		super(dummyVar);
	}

	/**
	 * Detail lines for the resource count: info is the "<subscription>:<group>" tuple and reportingName is
	 * appended to form the key used by AzrResGrpTest.
	 */
	public void NumResource_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		String resourceGrpId = null;
		String myTuple = info;
		try {
			Hashtable tableHash  = ((AzrResGrpTest)test).tableHash ;
			if (tableHash == null || tableHash.size() == 0)
				return;

			resourceGrpId = myTuple;
			if (myTuple.startsWith("+"))
				resourceGrpId = myTuple.substring(1);
			// Key becomes "<subscription>:<group>:<reportingName>", so reportingName must equal the reportingName used
			// when the table was filled.
			ArrayList resrcGrpNameLocList	= (ArrayList)tableHash.get(resourceGrpId+":"+reportingName);

			// A missing or empty list returns without uploading.
			if (resrcGrpNameLocList == null || resrcGrpNameLocList.size() == 0)
				return;

			int size = resrcGrpNameLocList.size();
			for (int i = 0; i < size; i++) {
				String line = (String)resrcGrpNameLocList.get(i);
				if (line == null || line.trim().length() == 0)
					continue;
				// Lines are trimmed before they are added; blank ones are skipped.
				addLine(line.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
