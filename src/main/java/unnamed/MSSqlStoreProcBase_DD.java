package unnamed;

/**
 * Writes the message from the last stored procedure call as one diagnosis line.
 */
public class MSSqlStoreProcBase_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MSSqlStoreProcBase_DD(String args) {
		super(args);
	}

	public void Status_dd(String cDateTime, String entity, String testName, String instance, String subGroup,
			String dependGroup, String targetHost, String debugLvl, String offSet, String monitorId, EgTest tc) {

		// The tc argument must be an MSSqlStoreProcBase, otherwise the cast throws
		// ClassCastException.
		MSSqlStoreProcBase test = (MSSqlStoreProcBase) tc;

		String tmp_dd_Msg = test.dd_Msg;

		// A null or empty message is replaced by "-", so one line is always uploaded.
		if (tmp_dd_Msg == null || tmp_dd_Msg.length() == 0) {
			tmp_dd_Msg = "-";
		}

		addLine(tmp_dd_Msg);
		try {
			// upload Results
			uploadStatus = uploadResults(cDateTime, entity, instance, subGroup, dependGroup, targetHost, debugLvl,
					offSet, monitorId);
			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading dd");
		}
	}
}
