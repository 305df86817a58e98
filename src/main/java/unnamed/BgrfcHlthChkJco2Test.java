/*
 * Runs the SAP bgRFC health check through JCo 2 and turns its RESULTS table into plain lists for
 * BgrfcHlthChkTest to classify. A call borrows a pooled client via getConnection and builds
 * BGRFC_HEALTHCHECK_RUNTIME with each check flag set. It executes the function and returns the
 * client, and only then reads the table rows. Connection, function and execution failures return
 * null, which the caller treats as no data. The constructor also fills fieldSep from the agent's
 * tester info when it finds it empty.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;

public class BgrfcHlthChkJco2Test extends AsAbapJco2Base {
	/**
	 * A distinct String object rather than the interned literal, so code locking on the literal
	 * "x" never shares this lock.
	 */
	private static String sync0 = new String("x");

	public static Hashtable destinationTbl = new Hashtable();

	public BgrfcHlthChkJco2Test(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
		// Double-checked fill of fieldSep: the outer test skips locking once it is set, and the
		// inner test stops a constructor that waited on the lock from loading it again.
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
	 * Runs BGRFC_HEALTHCHECK_RUNTIME through JCo 2 and returns one list per result row
	 */

	public ArrayList getBGRFCHealthChk() {
		JCO.Client client = null;
		ArrayList messageList = null;
		try {
			try {
				client = getConnection();
			} catch (Exception e) {
				printOut("ERROR : Exception while getting connection from pool "+ thisServer + " : " + e.toString());
				logToErrorFile("ERROR", entity + "  " + thisServer,
						"Exception while getting connection from pool "+ thisServer + " : " + e.toString());
				releaseClient(client);
				return null;
			}
			JCO.Function function = createFunction("BGRFC_HEALTHCHECK_RUNTIME");
			if (function == null) {
				releaseClient(client);
				return null;
			}

			// JCo 2 takes the value first and the field name second. Every check is switched on
			// with X, and severity level 2 is requested.
			function.getImportParameterList().setValue("X", "CHECK_SCHEDULER");
			function.getImportParameterList().setValue("X", "CHECK_RESOURCES");
			function.getImportParameterList().setValue("X", "CHECK_DESTINATIONS");
			function.getImportParameterList().setValue("X", "CHECK_PING_DEST");
			function.getImportParameterList().setValue("X", "CHECK_CONV_ERRORS");
			function.getImportParameterList().setValue("X", "CHECK_UNIT_TIMES");
			function.getImportParameterList().setValue("X", "CHECK_UNIT_NUMBERS");
			function.getImportParameterList().setValue("X", "CHECK_ERR_UNITS");
			function.getImportParameterList().setValue(2, "SEVERITY_LEVEL");

			try {
				executeFunction(function, client, false);
			} catch (Exception e) {
				printOut("Error : Exception while executing BGRFC_HEALTHCHECK_RUNTIME : "+ e.toString());
				logToErrorFile("ERROR", entity + " : " + reportingName,
						"Exception while executing BGRFC_HEALTHCHECK_RUNTIME : "+ e.toString());
				e.printStackTrace();
				return null;
			} finally {
				// The finally releases the client on both success and failure, so the RESULTS
				// table below is read after the client has gone back.
				releaseClient(client);
			}

			JCO.Table t1 = function.getTableParameterList().getTable("RESULTS");
			String message = null;
			String msgNum = null;
			int entryCount = 0;
			StringBuffer tmpBuff = new StringBuffer();
			messageList = new ArrayList();
			// Each row becomes a seven-element list in fixed order: message text (untrimmed),
			// message number, V1 to V4, then message type, all trimmed. BgrfcHlthChkTest reads
			// these by position 0 to 6.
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
			printOut("Exception in BgrfcHthChkjco2 getbgrfchealthcheck method "
					+ e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
					"Exception in BgrfcHthChkjco2 getbgrfchealthcheck method "
							+ e.getMessage());
		}
		return null;
	}

	/**
	 * Trims a structure field and substitutes "-" when nothing is left; for example, "  " becomes
	 * "-".
	 */
	String getDDColumn(JCO.Structure aStruct, String key) {
		String temp = aStruct.getString(key).trim();
		if (temp == null || temp.length() == 0) {
			temp = "-";
		}
		return temp;
	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Replaces the argument after -password with its decrypted form before the test is
			// built. Only the first occurrence is handled.
			if (args[i].equalsIgnoreCase("-password")) {
				String passwd = args[i + 1];
				passwd = EgCrypt.decrypt(passwd);
				args[i + 1] = passwd;
				break;
			}
		}
		BgrfcHlthChkJco2Test sh = new BgrfcHlthChkJco2Test(args);
		long st = System.currentTimeMillis();
	}
}
