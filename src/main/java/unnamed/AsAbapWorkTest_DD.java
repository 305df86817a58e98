package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import com.eg.EgDbInfo;

/**
 * Detailed-diagnosis callbacks. Each callback looks up the lines stored for one info in a table of
 * AsAbapWorkTest, adds them, then uploads. The upload always runs, even when no lines were added
 * or an earlier step threw.
 */
public class AsAbapWorkTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	/**
	 * Replaced on every callback. inst must be an AsAbapWorkTest or the cast throws, and that only
	 * skips the add phase.
	 */
	private AsAbapWorkTest obj = null;

	public AsAbapWorkTest_DD(String jobid) {
		super(jobid);
	}

	/*
	 * Method name : onhold_dd Input(s) : methodName, measureName, targetHost, reportingName,
	 * portNo, siteName, info, msmtHost, msmtTime, state, EgTest
	 * Task : This method adds the on hold detail lines for the given info and
	 * uploads them
	 */
	public void onhold_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {

		try {

			obj = (AsAbapWorkTest) inst;
			Hashtable currHashtable = obj.getOnHoldTable();
			// An empty or null table returns here, before the upload step. So no upload happens at
			// all, unlike an exception, which still uploads.
			if ((currHashtable == null) || (currHashtable.isEmpty() || currHashtable.size() == 0))
				return;
			// find that in onHoldHashtable
			String key = "";

			// Only infos prefixed with "+" are looked up under the rest of the string, e.g. "+wp1"
			// gives "wp1". Any other info keeps the empty key and normally finds nothing.
			if (siteName.startsWith("+"))
				key = siteName.substring(1, siteName.length());

			ArrayList currAL = (ArrayList) currHashtable.get(key);
			// A missing or empty list for this info also returns without uploading.
			if ((currAL == null) || (currAL.size() < 1)) // not found for this
				// instance
				return;
			else {

				for (int i = 0; i < currAL.size(); i++) {
					String tempRealinfo = (String) currAL.get(i);
					addLine(tempRealinfo);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo, siteName, info,
					msmtHost, msmtTime);
			if (uploadStatus == true) {
				// Do nothing
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
		}
	} // end onhold_dd

	/*
	 * Method name : privmode_dd Input(s) : methodName, measureName, targetHost,
	 * reportingName, portNo, siteName, info, msmtHost, msmtTime,
	 * state, EgTest Task : This method adds the privMode detail lines for the
	 * given info and uploads them
	 */
	public void privmode_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {

		try {

			obj = (AsAbapWorkTest) inst;
			Hashtable currHashtable = obj.getPrivModeTable();
			if ((currHashtable == null) || (currHashtable.isEmpty() || currHashtable.size() == 0))
				return;
			// find that in privModeHashtable
			String key = "";

			if (siteName.startsWith("+"))
				key = siteName.substring(1, siteName.length());

			ArrayList currAL = (ArrayList) currHashtable.get(key);
			if ((currAL == null) || (currAL.size() < 1)) // not found for this
				// instance
				return;
			else {

				for (int i = 0; i < currAL.size(); i++) {
					String tempRealinfo = (String) currAL.get(i);
					addLine(tempRealinfo);
				}
			}

		}

		catch (Exception e) {
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo, siteName, info,
					msmtHost, msmtTime);
			if (uploadStatus == true) {
				// Do nothing
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
		}
	} // end privmode_dd

	/*
	 * Method name : stopped_dd Input(s) : methodName, measureName, targetHost, reportingName,
	 * portNo, siteName, info, msmtHost, msmtTime, state, EgTest
	 * Task : This method adds the stopped detail lines for the given info and
	 * uploads them
	 */
	public void stopped_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {

		try {

			obj = (AsAbapWorkTest) inst;
			Hashtable currHashtable = obj.getStoppedTable();
			if ((currHashtable == null) || (currHashtable.isEmpty() || currHashtable.size() == 0))
				return;
			// find that in stoppedHashtable
			String key = "";

			if (siteName.startsWith("+"))
				key = siteName.substring(1, siteName.length());

			ArrayList currAL = (ArrayList) currHashtable.get(key);
			if ((currAL == null) || (currAL.size() < 1)) // not found for this
				// instance
				return;
			else {

				for (int i = 0; i < currAL.size(); i++) {
					String tempRealinfo = (String) currAL.get(i);
					addLine(tempRealinfo);
				}
			}

		}

		catch (Exception e) {
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo, siteName, info,
					msmtHost, msmtTime);
			if (uploadStatus == true) {
				// Do nothing
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
		}
	} // end stopped_dd

	/*
	 * Method name : running_dd Input(s) : methodName, measureName, targetHost, reportingName,
	 * portNo, siteName, info, msmtHost, msmtTime, state, EgTest
	 * Task : This method adds the running detail lines for the given info and
	 * uploads them
	 */
	public void running_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {

		try {

			obj = (AsAbapWorkTest) inst;
			Hashtable currHashtable = obj.getRunningTable();
			if ((currHashtable == null) || (currHashtable.isEmpty() || currHashtable.size() == 0))
				return;
			// find that in runningHashtable
			String key = "";

			if (siteName.startsWith("+"))
				key = siteName.substring(1, siteName.length());

			ArrayList currAL = (ArrayList) currHashtable.get(key);
			if ((currAL == null) || (currAL.size() < 1)) // not found for this
				// instance
				return;
			else {

				for (int i = 0; i < currAL.size(); i++) {
					String tempRealinfo = (String) currAL.get(i);
					addLine(tempRealinfo);
				}
			}

		}

		catch (Exception e) {
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo, siteName, info,
					msmtHost, msmtTime);
			if (uploadStatus == true) {
				// Do nothing
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
		}
	} // end running_dd

	/*
	 * Method name : dumps_dd Input(s) : methodName, measureName, targetHost, reportingName,
	 * portNo, siteName, info, msmtHost, msmtTime, state, EgTest
	 * Task : This method adds the total dumps detail lines for the given info
	 * and uploads them
	 */
	public void dumps_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {

		try {

			obj = (AsAbapWorkTest) inst;
			Hashtable currHashtable = obj.getTotalDumpsTable();
			if ((currHashtable == null) || (currHashtable.isEmpty() || currHashtable.size() == 0))
				return;
			// find that in totalDumpsHashtable
			String key = "";

			if (siteName.startsWith("+"))
				key = siteName.substring(1, siteName.length());

			ArrayList currAL = (ArrayList) currHashtable.get(key);
			// Unlike onhold/running, this table holds one ArrayList row per entry, not ready
			// strings. Each row is formatted first, and a "-" result (empty row) is skipped.
			if ((currAL == null) || (currAL.size() < 1)) // not found for this
				// instance
				return;
			else {

				for (int i = 0; i < currAL.size(); i++) {

					ArrayList currAL2 = (ArrayList) currAL.get(i);
					String tempRealinfo = arrayListToStringDDLine(currAL2);
					if (!tempRealinfo.equalsIgnoreCase("-"))
						addLine(tempRealinfo);
				}
			}

		}

		catch (Exception e) {
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo, siteName, info,
					msmtHost, msmtTime);
			if (uploadStatus == true) {
				// Do nothing
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
		}
	} // end dumps_dd

	/*
	 * Method name : longrunning_dd Input(s) : methodName, measureName, targetHost,
	 * reportingName, portNo, siteName, info, msmtHost, msmtTime,
	 * state, EgTest Task : This method adds the long running detail lines for
	 * the given info and uploads them
	 */
	public void longrunning_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {

		try {
			obj = (AsAbapWorkTest) inst;
			Hashtable currHashtable = obj.getLongRunningTable();

			System.out.println("DEEP_DEBUG : AsAbapWorkTest DD : Got long running HT table : " + currHashtable);

			if ((currHashtable == null) || (currHashtable.isEmpty() || currHashtable.size() == 0))
				return;

			// find that dd hashtable
			String key = "";
			if (siteName.startsWith("+"))
				key = siteName.substring(1, siteName.length());

			ArrayList currAL = (ArrayList) currHashtable.get(key);

			System.out.println("DEEP_DEBUG : AsAbapWorkTest DD : Got measurelist : " + currAL + " for realInfo "
					+ key);


			if ((currAL == null) || (currAL.size() < 1)) // not found for this
				// instance
				return;
			else {

				for (int i = 0; i < currAL.size(); i++) {

					// Rows here are already strings. The "-" placeholder is dropped so empty rows
					// are never added as lines.
					String tempRealinfo = (String) currAL.get(i);
					
					if (!tempRealinfo.equalsIgnoreCase("-")) {
						System.out.println("DEEP_DEBUG : Got DD line " + tempRealinfo);
						addLine(tempRealinfo);
						
					}
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo, siteName, info,
					msmtHost, msmtTime);
			if (uploadStatus == true) {
				// Do nothing
			} else {

				System.out.println("Error : longrunning_dd Upload status failed");
				logToErrorFile("Error", "AsAbapWorkTest_DD", "Error : longrunning_dd Upload status failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error : longRunning_dd :   Exception while uploading : " + e.toString());
			logToErrorFile("Error", this.getClass().getName() + " longRunning_dd :   Exception while uploading : "
					+ e.toString());
		}
	}

	/*
	 * Method name : cpu_dd Input(s) : methodName, measureName, targetHost, reportingName,
	 * portNo, siteName, info, msmtHost, msmtTime, state, EgTest
	 * Task : This method adds the cpu detail lines for the given info and
	 * uploads them
	 */
	public void cpu_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {

		try {

			obj = (AsAbapWorkTest) inst;
			Hashtable currHashtable = obj.getCPUTable();
			if ((currHashtable == null) || (currHashtable.isEmpty() || currHashtable.size() == 0))
				return;
			// find that in cpuHashtable
			String key = "";

			if (siteName.startsWith("+"))
				key = siteName.substring(1, siteName.length());

			ArrayList currAL = (ArrayList) currHashtable.get(key);
			if ((currAL == null) || (currAL.size() < 1)) // not found for this
				// instance
				return;
			else {

				for (int i = 0; i < currAL.size(); i++) {

					// Same row layout as dumps_dd, so this depends on arrayListToStringDDLine's
					// positional types.
					ArrayList currAL2 = (ArrayList) currAL.get(i);
					String tempRealinfo = arrayListToStringDDLine(currAL2);
					if (!tempRealinfo.equalsIgnoreCase("-"))
						addLine(tempRealinfo);
				}
			}

		}

		catch (Exception e) {
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo, siteName, info,
					msmtHost, msmtTime);
			if (uploadStatus == true) {
				// Do nothing
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
		}
	} // end cpu_dd

	/* Convert the ArrayList to string delimited line */

	private String arrayListToStringDDLine(ArrayList currDD) {
		int currAlSize = 0;
		String finalString = "-";

		EgDbInfo currEgDbInfo = new EgDbInfo("");
		StringBuffer sb = new StringBuffer();

		currAlSize = currDD.size();

		if (currAlSize > 0) {

			sb.append((String) currDD.get(0));
			sb.append(this.fieldSep);
			sb.append(currEgDbInfo.formatValue((Double) currDD.get(1)));
			sb.append(this.fieldSep);
			sb.append(currEgDbInfo.formatValue((Double) currDD.get(2)));
			sb.append(this.fieldSep);

			int i;
			// Stops one short of the end so the final field can be appended without a separator.
			// With exactly four items the loop body never runs and i stays 3.
			for (i = 3; i < currAlSize - 1; i++)

			{

				sb.append((String) currDD.get(i));
				sb.append(this.fieldSep);
			}

			// last field gets no separator
			sb.append((String) currDD.get(i));

			finalString = sb.toString();
		}

		return finalString;

	}

} // end class
