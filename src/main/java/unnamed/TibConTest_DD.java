/*
 * Adds drill-down detail lines for one connection-state measure of a TibConTest, then uploads the
 * result. Each of the seven public methods takes the same arguments and casts the passed EgTest to
 * TibConTest. It then picks one of that test's per-state hash tables and looks up the list stored
 * under the info string with its leading '+' removed. Every non-null entry of that list goes to
 * addLine, and uploadResults is called afterwards. The cast test is kept in obj and the upload
 * outcome in uploadStatus, so both reflect only the most recent call. The lookup and the upload
 * sit in separate try blocks, so a failure while adding lines is logged and the upload is still
 * attempted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TibConTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private TibConTest obj = null;

	public TibConTest_DD(String sQuery) {
		super(sQuery);
	}

	/**
	 * Reads the assignedConnDDHash table of the passed test. The steps below are the same in all
	 * seven methods; only the table differs.
	 */
	public void Assigned_conn_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest r) {

		try {

			// Passing an EgTest that is not a TibConTest throws ClassCastException here. The catch
			// below logs it, no lines are added, and the upload still runs.
			obj = (TibConTest) r;

			Hashtable ddHash = obj.assignedConnDDHash;
			// count stays 0 when the table is missing, and together with the null check below this
			// skips the lookup entirely.
			int count = 0;
			if (ddHash != null)
				count = ddHash.size();

			String key = "";
			// Only an info beginning with '+' yields a key; for example '+conn_7' becomes
			// 'conn_7'. Any other info leaves key empty, and a null info throws here and is
			// handled by the catch.
			if (info.startsWith("+"))
				key = info.substring(1, (info.length()));

			if (ddHash != null && count > 0) {
				// Hashtable lookup goes by String equality, so the new String copy finds the same
				// entry as key itself.
				ArrayList arrList = (ArrayList) ddHash.get(new String(key));
				int cc = 0;
				// A key with no entry leaves cc at 0, so nothing is added.
				if (arrList != null)
					cc = arrList.size();
				for (int i = 0; i < cc; i++)
				{
					String tmpStr = (String) arrList.get(i);
					// Null entries are skipped, so a list of three strings with one null adds two
					// lines.
					if (tmpStr != null)
						addLine(tmpStr);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "TibConTest_ex_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			// The upload runs whatever the lookup did. Its boolean result overwrites uploadStatus,
			// and an exception is printed and logged without being rethrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same lookup and upload as Assigned_conn_dd, but reads closingConnDDHash.
	 */
	public void Closing_conn_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest r) {

		try {

			obj = (TibConTest) r;

			Hashtable ddHash = obj.closingConnDDHash;
			int count = 0;
			if (ddHash != null)
				count = ddHash.size();

			String key = "";
			// As in every method here, the key is formed only from an info with a leading '+'.
			if (info.startsWith("+"))
				key = info.substring(1, (info.length()));

			if (ddHash != null && count > 0) {
				ArrayList arrList = (ArrayList) ddHash.get(new String(key));
				int cc = 0;
				if (arrList != null)
					cc = arrList.size();
				for (int i = 0; i < cc; i++)
				{
					String tmpStr = (String) arrList.get(i);
					if (tmpStr != null)
						addLine(tmpStr);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "TibConTest_ex_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps, reading readyConnDDHash.
	 */
	public void Ready_conn_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest r) {

		try {

			obj = (TibConTest) r;

			Hashtable ddHash = obj.readyConnDDHash;
			int count = 0;
			if (ddHash != null)
				count = ddHash.size();

			String key = "";
			if (info.startsWith("+"))
				key = info.substring(1, (info.length()));

			if (ddHash != null && count > 0) {
				ArrayList arrList = (ArrayList) ddHash.get(new String(key));
				int cc = 0;
				if (arrList != null)
					cc = arrList.size();
				for (int i = 0; i < cc; i++)
				{
					String tmpStr = (String) arrList.get(i);
					if (tmpStr != null)
						addLine(tmpStr);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "TibConTest_ex_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps, reading runningConnDDHash.
	 */
	public void Running_conn_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest r) {

		try {

			obj = (TibConTest) r;

			Hashtable ddHash = obj.runningConnDDHash;
			int count = 0;
			if (ddHash != null)
				count = ddHash.size();

			String key = "";
			if (info.startsWith("+"))
				key = info.substring(1, (info.length()));

			if (ddHash != null && count > 0) {
				ArrayList arrList = (ArrayList) ddHash.get(new String(key));
				int cc = 0;
				if (arrList != null)
					cc = arrList.size();
				for (int i = 0; i < cc; i++)
				{
					String tmpStr = (String) arrList.get(i);
					if (tmpStr != null)
						addLine(tmpStr);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "TibConTest_ex_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps, reading resourceCleanConnDDHash.
	 */
	public void Resource_clean_conn_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest r) {

		try {

			obj = (TibConTest) r;

			Hashtable ddHash = obj.resourceCleanConnDDHash;
			int count = 0;
			if (ddHash != null)
				count = ddHash.size();

			String key = "";
			if (info.startsWith("+"))
				key = info.substring(1, (info.length()));

			if (ddHash != null && count > 0) {
				ArrayList arrList = (ArrayList) ddHash.get(new String(key));
				int cc = 0;
				if (arrList != null)
					cc = arrList.size();
				for (int i = 0; i < cc; i++)
				{
					String tmpStr = (String) arrList.get(i);
					if (tmpStr != null)
						addLine(tmpStr);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "TibConTest_ex_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps, reading transRecvryConnDDHash.
	 */
	public void Trans_recovery_conn_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest r) {

		try {

			obj = (TibConTest) r;

			Hashtable ddHash = obj.transRecvryConnDDHash;
			int count = 0;
			if (ddHash != null)
				count = ddHash.size();

			String key = "";
			if (info.startsWith("+"))
				key = info.substring(1, (info.length()));

			if (ddHash != null && count > 0) {
				ArrayList arrList = (ArrayList) ddHash.get(new String(key));
				int cc = 0;
				if (arrList != null)
					cc = arrList.size();
				for (int i = 0; i < cc; i++)
				{
					String tmpStr = (String) arrList.get(i);
					if (tmpStr != null)
						addLine(tmpStr);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "TibConTest_ex_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps, reading rollingBackConnDDHash.
	 */
	public void Rollingback_conn_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest r) {

		try {

			obj = (TibConTest) r;

			Hashtable ddHash = obj.rollingBackConnDDHash;
			int count = 0;
			if (ddHash != null)
				count = ddHash.size();

			String key = "";
			if (info.startsWith("+"))
				key = info.substring(1, (info.length()));

			if (ddHash != null && count > 0) {
				ArrayList arrList = (ArrayList) ddHash.get(new String(key));
				int cc = 0;
				if (arrList != null)
					cc = arrList.size();
				for (int i = 0; i < cc; i++)
				{
					String tmpStr = (String) arrList.get(i);
					if (tmpStr != null)
						addLine(tmpStr);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "TibConTest_ex_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			// Upload failures are printed and logged only, so the caller never sees them.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
