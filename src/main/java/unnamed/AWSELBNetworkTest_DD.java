/*
 * Each public *_dd method expands one measurement into detail lines and then uploads it. The
 * method casts the supplied EgTest to AWSELBNetworkTest and derives a key from the info argument.
 * It looks that key up in one of the test's hashtables, passes every non-null String stored there
 * to addLine, and finally calls uploadResults with the measurement arguments. The methods differ
 * only in which table they read, and NWELB_state_dd's table holds a single String per key instead
 * of a list. These methods only read the tables, so what the test stored before the call is what
 * gets emitted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSELBNetworkTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call. Every method of this instance shares
	 * it and overwrites it. When uploadResults throws, the assignment never happens, so the
	 * previous value stays in place.
	 */
	boolean uploadStatus = false;

	/**
	 * Passes the test name straight to EgTest_DD; no other state is set up here.
	 */
	public AWSELBNetworkTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Emits the detail lines stored in ht_targetHHost for this measurement and then uploads it.
	 * nat must be an AWSELBNetworkTest, otherwise the cast throws ClassCastException before
	 * anything is emitted or uploaded.
	 */
	public void Healthy_host_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		// lookup key is the seventh argument without its leading character
		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_targetHHost;
		// A null table, a missing key or an empty list adds no lines. The upload below still runs,
		// so the measurement is reported without detail lines.
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					// Lines are added in list order, and null entries are skipped rather than
					// passed to addLine.
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		// In every method here the upload comes after the detail lines. Any exception from
		// uploadResults is caught, printed and written through logToErrorFile, so the method
		// returns normally and uploadStatus keeps its earlier value.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	/**
	 * Same steps as Healthy_host_dd, but the detail lines come from ht_targetUHHost.
	 */
	public void Unhealthy_host_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_targetUHHost;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	/**
	 * Same steps as Healthy_host_dd, but the detail lines come from ht_actTCPFlow.
	 */
	public void Actve_flw_count_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_actTCPFlow;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	/**
	 * Same steps as Healthy_host_dd, but the detail lines come from ht_newTCPFlow.
	 */
	public void New_flw_count_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_newTCPFlow;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	/**
	 * Same steps as Healthy_host_dd, but the detail lines come from ht_processByte.
	 */
	public void Process_data_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_processByte;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	/**
	 * Same steps as Healthy_host_dd, but the detail lines come from ht_clientRst.
	 */
	public void Tcp_client_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_clientRst;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	
	/**
	 * Same steps as Healthy_host_dd, but the detail lines come from ht_elbReset.
	 */
	public void Tcp_elb_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_elbReset;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	
	/**
	 * Same steps as Healthy_host_dd, but the detail lines come from ht_targetRst.
	 */
	public void Tcp_target_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_targetRst;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	
	/**
	 * Same steps as Healthy_host_dd, but the detail lines come from ht_totTargets.
	 */
	public void Total_target_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_totTargets;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	/**
	 * Same key derivation, error handling and upload as Healthy_host_dd, but it reads ht_ddState,
	 * which is handled differently below.
	 */
	public void NWELB_state_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.ht_ddState;
		if (ht != null) {
			if (ht.containsKey(key)) {
					// Unlike the other tables, ht_ddState maps each key to one String, which
					// becomes a single line if non-null. A list stored under the key would make
					// this cast throw ClassCastException, and that happens outside the try.
					String vv = (String) ht.get(key);
					if (vv != null)
						addLine(vv);
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	
	/**
	 * Same steps as Healthy_host_dd, but the lines come from otherTarget, the one table read here
	 * whose field name lacks the ht_ prefix.
	 */
	public void Other_target_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest nat) {
		AWSELBNetworkTest cat = (AWSELBNetworkTest) nat;

		String key = info.substring(1, info.length()).trim();
		Hashtable ht = cat.otherTarget;
		if (ht != null) {
			if (ht.containsKey(key)) {
				ArrayList actMetValList = (ArrayList) ht.get(key);
				if (actMetValList != null && actMetValList.size() > 0) {
					int procSize = actMetValList.size();
					for (int ii = 0; ii < procSize; ii++) {
							String vv = (String) actMetValList.get(ii);
							if (vv != null)
								addLine(vv);
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
}
