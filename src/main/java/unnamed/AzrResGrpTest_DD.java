package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrResGrpTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public AzrResGrpTest_DD(String dummyVar) {
		super(dummyVar);
	}

	/**
	 * Detail lines for the resource count: p7 is the "<subscription>:<group>" tuple and p4 is
	 * appended to form the key used by AzrResGrpTest.
	 */
	public void NumResource_dd(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, EgTest test) {
		String resourceGrpId = null;
		String myTuple = p7;
		try {
			Hashtable tableHash  = ((AzrResGrpTest)test).tableHash ;
			if (tableHash == null || tableHash.size() == 0)
				return;

			resourceGrpId = myTuple;
			if (myTuple.startsWith("+"))
				resourceGrpId = myTuple.substring(1);
			// Key becomes "<subscription>:<group>:<p4>", so p4 must equal the reportingName used
			// when the table was filled.
			ArrayList resrcGrpNameLocList	= (ArrayList)tableHash.get(resourceGrpId+":"+p4);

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
			uploadStatus=uploadResults(p1, p2, p4, p5, p6, p7, p8, p9, p10);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
