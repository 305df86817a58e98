package unnamed;

import java.util.ArrayList;

/**
 * Uploads the detail lines gathered by MsSqlIOTest.
 */
public class MsSqlIOTest_DD  extends EgTest_DD {

	boolean uploadStatus = false;

	/**
	 * The count is never reset, so across all calls on this object at most ten lines are ever
	 * added.
	 */
	int count = 0;

	public MsSqlIOTest_DD(String appName) {
		super(appName);
	}

	public void Max_wait_time_io_dd(String perfTime, String memTime,
			String ddIOMinCnt, String ddsIOMinCnt, String ddsCnt, String field0,
			String field1, String field2, String field3, String field4,
			EgTest obj) {
		String line = "";
		try {
			// obj must be a MsSqlIOTest; any other type is caught and only logged.
			ArrayList ddArrayList = ((MsSqlIOTest) obj).ddArrayList;
			if (ddArrayList == null || ddArrayList.size() < 1) {
				return;
			}

			for (int i = 0; i < ddArrayList.size() && count < 10; i++) {

				line = (String) ddArrayList.get(i);
				addLine(line);
				count++;

			}
			uploadStatus = uploadResults(perfTime, memTime, ddsIOMinCnt, ddsCnt,
					field0, field1, field2, field3, field4);

		} catch (Exception ex) {

			System.out.println("Exception in MsSqlIOTest_DD:" + ex.toString());
			ex.printStackTrace();

		}

	}
}
