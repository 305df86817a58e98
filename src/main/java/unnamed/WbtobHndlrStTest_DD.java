package unnamed;

import java.util.ArrayList;

/**
 * Data driver for {@link WbtobHndlrStTest}: writes the queued connection
 * values collected by the test and uploads the results.
 */
public class WbtobHndlrStTest_DD extends EgTest_DD {

	private WbtobHndlrStTest obj = null;
	boolean uploadStatus = false;

	public WbtobHndlrStTest_DD(String tcname) {
		super(tcname);
	}

	/**
	 * Adds one line per entry of the test's queue list ("-" for missing
	 * values) and uploads the results. Nothing is uploaded when the list is
	 * missing or empty.
	 */
	public void Queued_connections_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String contains, String msmtHost,
			String msmtTime, String state, EgTest tc) {
		try {
			System.out.println("dd method entered");
			// A tc of another type throws ClassCastException, which is caught below, and the
			// upload still follows.
			obj = (WbtobHndlrStTest) tc;
			ArrayList DataList = obj.DDQueueList;
			if (DataList == null || DataList.size() < 1) {
				// This return also skips the upload below; a thrown exception does not.
				return;
			}
			for (int i = 0; i < DataList.size(); i++) {
				// A non-String entry throws here and no further lines are added.
				String QueueVal = (String) DataList.get(i);
				// Null and any case of "-" both become "-", so every entry still yields exactly
				// one line.
				if (QueueVal == null || QueueVal.equalsIgnoreCase("-")) {
					QueueVal = "-";
				}
				addLine(QueueVal);
			}
		} catch (Exception ex) {
			System.out
					.println("WbtobHndlrStTest_ex_DD ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " "
					+ ex.toString());
			ex.printStackTrace();
		}

		// This runs even when the first block threw, so lines added before the failure are still
		// uploaded.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, contains, msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName()
					+ "    Exception while uploading");
		}
	}
}
