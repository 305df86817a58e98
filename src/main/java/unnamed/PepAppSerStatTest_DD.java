/*
 * Uploads detail rows for the four status groups that PepAppSerStatTest.computeMeasures builds,
 * one method per group. Each method casts the given test to PepAppSerStatTest, adds at most ten of
 * that group's lines through addLine and then calls uploadResults. An empty or null list uploads
 * nothing.
 */
package unnamed;

import java.util.ArrayList;

public class PepAppSerStatTest_DD extends EgTest_DD {

	/**
	 * Result of the latest uploadResults call made by any of the four methods.
	 */
	boolean uploadStatus = false;

	/**
	 * Line counter shared by all four methods; each one resets it before adding, which caps its
	 * upload at ten lines.
	 */
	int count = 0;

	public PepAppSerStatTest_DD(String targetHost) {
		super(targetHost);

	}

	/*
	 * Uploads the details of the active servers.
	 */
	public void Active_server_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg ) {

		try {

			// The cast fails for any other test type; the exception is caught below and only
			// printed.
			ArrayList list = ((PepAppSerStatTest)eg).activeList;

			if (list == null || list.size() < 1)
			{
				return;
			}

			count = 0;
			// With twelve active lines, only the first ten are added.
			for (int loop = 0; loop < list.size() && count < 10; loop++)
			{
				String str = (String)list.get(loop);

				addLine(str);

				count++;

			}

			// Lines added above go out with this call, so every addLine must come before it.
			this.uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			System.out.println("Exception in PepAppSerStatTest_DD:"
					+ ex.toString());
			ex.printStackTrace();
		}
	}


	/*
	 * Uploads the details of the running servers.
	 */

	public void Running_server_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg ) {
		try {
			// Same steps as Active_server_dd on runningList, which holds every status not matched
			// as active, idle, inactive or dead.
			ArrayList list = ((PepAppSerStatTest)eg).runningList;

			if (list == null || list.size() < 1)
			{
				return;
			}

			count = 0;
			for (int loop = 0; loop < list.size() && count < 10; loop++)
			{
				String str = (String)list.get(loop);

				addLine(str);

				count++;

			}

			this.uploadStatus  = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			System.out.println("Exception in PepAppSerStatTest_DD:"
					+ ex.toString());
			ex.printStackTrace();
		}
	}

	/*
	 * Uploads the details of the idle servers.
	 */

	public void Idle_server_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg ) {
		try {
			ArrayList list = ((PepAppSerStatTest)eg).idleList;

			if (list == null || list.size() < 1)
			{
				return;
			}

			count = 0;
			for (int loop = 0; loop < list.size() && count < 10; loop++)
			{
				String str = (String)list.get(loop);

				addLine(str);

				count++;

			}

			this.uploadStatus  = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			System.out.println("Exception in PepAppSerStatTest_DD:"
					+ ex.toString());
			ex.printStackTrace();
		}
	}

	/*
	 * Uploads the details of the inactive or dead servers.
	 */

	public void In_active_server_dd(String methodName, String measureName, String targetHost,
	String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg ) {
		try {

			// inActiveList holds both Inactive and Dead servers.
			ArrayList list = ((PepAppSerStatTest)eg).inActiveList;

			if (list == null || list.size() < 1)
			{
				return;
			}


			count = 0;
			for (int loop = 0; loop < list.size() && count < 10; loop++)
			{
				String str = (String)list.get(loop);

				addLine(str);

				count++;

			}

			this.uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			System.out.println("Exception in PepAppSerStatTest_DD:"
					+ ex.toString());
			ex.printStackTrace();
		}
	}
}
