/*
 * Runs the SAP bgRFC health check through JCo 3 and returns the RESULTS rows as lists, using the
 * same seven-field layout as the JCo 2 helper, for BgrfcHlthChkTest to classify. getBGRFCHealthChk
 * checks that destName resolves, fetches BGRFC_HEALTHCHECK_RUNTIME and sets each check flag. It
 * then executes the function inside a session opened by setSessID and closed by endSession on both
 * outcomes. Setup and execution failures return an empty list, while unexpected exceptions return
 * null; the caller treats both as no data.
 */
package unnamed;

import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Hashtable;

public class BgrfcHlthChkJco3Test extends AsAbapJco3Base {

	/**
	 * A distinct String object rather than the interned literal, so this lock is not shared with
	 * other uses of "x".
	 */
	private static String sync0 = new String("x");

	public static Hashtable destinationTbl = new Hashtable();

	public BgrfcHlthChkJco3Test(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);

		// Double-checked fill of fieldSep: locking happens only while it is empty, and the recheck
		// stops a waiting constructor from loading it twice.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo tInfo = new EgTesterInfo("agent");
					fieldSep = tInfo.getDDSeparator1();
				}
			}
		}
	}

	/*
	 * Runs BGRFC_HEALTHCHECK_RUNTIME through JCo 3 and returns one list per result row
	 */

	public ArrayList getBGRFCHealthChk() {
		ArrayList messageList = null;

		try {

			// destinationTbl is static, so each call replaces the one table shared by all
			// instances.
			destinationTbl = new Hashtable();

			try {
				// Only checks that the destination resolves; the returned object is not kept. A
				// failure yields an empty list rather than null.
				JCoDestinationManager.getDestination(destName);
			} catch (Exception e) {
				printOut("ERROR : Exception while getting destination with name "+ destName + " : " + e.toString());
				logToErrorFile("ERROR", entity,
						"Exception while getting destination with name "+ destName + " : " + e.toString());
				return new ArrayList();
			}

			printOut("DEBUG : Got destination " + destName);

			/*
			 * Get BGRFC_HEALTHCHECK_RUNTIME from repository
			 */
			JCoFunction function = getFunction("BGRFC_HEALTHCHECK_RUNTIME");

			if (function == null) {
				return new ArrayList();
			}

			// JCo 3 takes the field name first and the value second, the reverse of the JCo 2
			// helper. Severity level 2 is passed as an int.
			function.getImportParameterList().setValue("CHECK_SCHEDULER", "X");
			function.getImportParameterList().setValue("CHECK_RESOURCES", "X");
			function.getImportParameterList().setValue("CHECK_DESTINATIONS",
					"X");
			function.getImportParameterList().setValue("CHECK_PING_DEST", "X");
			function.getImportParameterList()
					.setValue("CHECK_CONV_ERRORS", "X");
			function.getImportParameterList().setValue("CHECK_UNIT_TIMES", "X");
			function.getImportParameterList().setValue("CHECK_UNIT_NUMBERS",
					"X");
			function.getImportParameterList().setValue("CHECK_ERR_UNITS", "X");
			function.getImportParameterList().setValue("SEVERITY_LEVEL", 2);

			try {
				setSessID();
				executeFunction(function, false);
			} catch (Exception e) {
				printOut("Error : Exception while executing BGRFC_HEALTHCHECK_RUNTIME : "+ e.toString());
				logToErrorFile("ERROR", entity + " : " + reportingName,
						"Exception while executing BGRFC_HEALTHCHECK_RUNTIME : "+ e.toString());
				e.printStackTrace();
				// endSession runs on this failure path and again after success, so each setSessID
				// is matched by one endSession.
				endSession();
				return new ArrayList();
			}

			endSession();

			JCoTable t1 = function.getTableParameterList().getTable("RESULTS");

			String message = null;
			String msgNum = null;
			int entryCount = 0;
			StringBuffer tmpBuff = new StringBuffer();
			messageList = new ArrayList();
			// Fields go to positions 0 to 6 in the order BgrfcHlthChkTest reads them; only the
			// message text is left untrimmed.
			for (int i = 0; i < t1.getNumRows(); i++) {
				int column = 0;
				ArrayList msgData = new ArrayList();
				t1.setRow(i);
				message = t1.getString("MESSAGE");
				msgData.add(message);
				msgNum = t1.getString("MESSAGE_NUMBER").trim();
				String msgv1 = t1.getString("MESSAGE_V1").trim();
				String msgv2 = t1.getString("MESSAGE_V2").trim();
				String msgv3 = t1.getString("MESSAGE_V3").trim();
				String msgv4 = t1.getString("MESSAGE_V4").trim();
				String type = t1.getString("MESSAGE_TYPE").trim();

				msgData.add(msgNum);
				msgData.add(msgv1);
				msgData.add(msgv2);
				msgData.add(msgv3);
				msgData.add(msgv4);
				msgData.add(type);
				messageList.add(msgData);
			}

			printOut("Message List: " + messageList.toString());
			return messageList;
		} catch (Exception e) {
			// Any other exception, such as a missing RESULTS column, returns null instead of the
			// empty list used above.
			printOut("Exception in Applog getData method " + e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
					"Exception in BgrfcHthChkjco3  Applog getData method"
							+ e.getMessage());
		}
		return null;

	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Replaces the argument after -password with its decrypted form; only the first
			// occurrence is handled.
			if (args[i].equalsIgnoreCase("-password")) {
				String passwd = args[i + 1];
				passwd = EgCrypt.decrypt(passwd);
				args[i + 1] = passwd;
				break;
			}
		}
		BgrfcHlthChkJco3Test sh = new BgrfcHlthChkJco3Test(args);
		long st = System.currentTimeMillis();
	}
}
