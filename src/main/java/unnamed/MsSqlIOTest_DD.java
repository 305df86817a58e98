/*
 * Supplies detailed diagnosis for the maximum I/O wait measure by copying the detail lines an
 * MsSqlIOTest gathered into this diagnosis and uploading them.
 */
package unnamed;

import java.util.ArrayList;

public class MsSqlIOTest_DD  extends EgTest_DD {

	boolean uploadStatus = false;

	int count = 0;

	public MsSqlIOTest_DD(String appName) {
		super(appName);
	}

	public void Max_wait_time_io_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest obj) {
		String line = "";
		try {
			ArrayList ddArrayList = ((MsSqlIOTest) obj).ddArrayList;
			if (ddArrayList == null || ddArrayList.size() < 1) {
				return;
			}

			// count is an instance field that is not reset here, so at most ten lines are added
			// across all calls on this object.
			for (int i = 0; i < ddArrayList.size() && count < 10; i++) {

				line = (String) ddArrayList.get(i);
				addLine(line);
				count++;

			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {

			System.out.println("Exception in MsSqlIOTest_DD:" + ex.toString());
			ex.printStackTrace();

		}

	}
}
