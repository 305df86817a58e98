/*
 * Builds the detailed-diagnosis rows for one host-group measure. Each public method casts the
 * EgTest it is given to ScvmmHostGroupTest and reads one of that test's public tables
 * (clusterHash, hostHash or vmsHash) using the info key. It then adds one fieldSep-joined line per
 * stored entry through addLine. After that, every method calls uploadResults with its own
 * arguments, so addLine always runs before uploadResults. The obj field holds the last test passed
 * in and is shared by all three methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScvmmHostGroupTest_DD extends EgTest_DD { 

	public ScvmmHostGroupTest_DD(String str) {	
		super(str);
	}

	public ScvmmHostGroupTest obj = null;
	
	boolean uploadStatus = false;	

	public void no_of_cluster_dd( String methodName,
					String measureName,
					String targetHost,
					String reportingName,
					String portNo,
					String siteName,
					String info,
					String msmtHost,
					String msmtTime,
					String state,
					EgTest eg) {
		try {
			// If the test is of another class, this throws ClassCastException. The catch below
			// swallows it, no line is added, and the upload still runs.
			obj = (ScvmmHostGroupTest)eg;
			Hashtable hashtable = obj.clusterHash;
			// A single leading "+" is dropped before the lookup, so "+Grp1" and "Grp1" find the
			// same entry. A null info throws at startsWith and ends in the catch.
			String key = info;
			if(key.startsWith("+")) {
				key = key.substring(1);
			}
			ArrayList al = (ArrayList)hashtable.get(key);
			if(al != null && al.size() > 0) {				
				// In string concatenation the double prints as "-5.0", while the (int) casts print
				// "-5". Each row therefore ends with four "-5.0" fields and two "-5" fields.
				double val = -5;
				int size = al.size();
				String colName = "";
				// Each entry is cast to String and fills the first column, followed by four "-"
				// placeholders. A non-String entry throws and skips every entry after it.
				for(int i=0; i<size; i++) {
					colName = (String)al.get(i);						
					addLine(colName
						+ fieldSep + "-"
						+ fieldSep + "-"
						+ fieldSep + "-"
						+ fieldSep + "-"
						+ fieldSep + val
						+ fieldSep + val
						+ fieldSep + val
						+ fieldSep + val
						+ fieldSep + (int)val
						+ fieldSep + (int)val
					);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs even if building lines failed, so rows added before an exception are still
			// uploaded; targetHost is never passed on.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
			}
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void no_of_host_dd( String methodName,
					String measureName,
					String targetHost,
					String reportingName,
					String portNo,
					String siteName,
					String info,
					String msmtHost,
					String msmtTime,
					String state,
					EgTest eg) {
		try {
			obj = (ScvmmHostGroupTest)eg;
			Hashtable hashtable = obj.hostHash;
			String key = info;
			if(key.startsWith("+")) {
				key = key.substring(1);
			}
			ArrayList al = (ArrayList)hashtable.get(key);
			if(al != null && al.size() > 0) {				
				double val = -5;
				int size = al.size();
				String cluster = "";
				String host = "";
				String vm = "";
				String status = "";
				ArrayList temp = new ArrayList();
				for(int i=0; i<size; i++) {
					// Each entry is an inner list read as cluster, host, vm, status. Lists shorter
					// than four are skipped, and the row reorders the values to host, vm, status,
					// cluster after a leading "-".
					temp = (ArrayList)al.get(i);
					if(temp != null && temp.size() >= 4) {
						cluster = (String)temp.get(0);
						host = (String)temp.get(1);
						vm = (String)temp.get(2);
						status = (String)temp.get(3);
						// Here every numeric column goes through the (int) cast, so all six print
						// as "-5".
						addLine("-"
							+ fieldSep + host
							+ fieldSep + vm
							+ fieldSep + status
							+ fieldSep + cluster
							+ fieldSep + (int)val
							+ fieldSep + (int)val
							+ fieldSep + (int)val
							+ fieldSep + (int)val
							+ fieldSep + (int)val
							+ fieldSep + (int)val
						);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
			}
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void no_of_vm_dd( String methodName,
					String measureName,
					String targetHost,
					String reportingName,
					String portNo,
					String siteName,
					String info,
					String msmtHost,
					String msmtTime,
					String state,
					EgTest eg) {
		try {
			obj = (ScvmmHostGroupTest)eg;
			Hashtable hashtable = obj.vmsHash;
			String key = info;
			if(key.startsWith("+")) {
				key = key.substring(1);
			}
			ArrayList al = (ArrayList)hashtable.get(key);
			if(al != null && al.size() > 0) {				
				int size = al.size();
				String vm = "";
				double cpu = 0.0d;
				double disk = 0.0d;
				double memory = 0.0d;
				double txMB = 0.0d;
				double rxMB = 0.0d;
				double dyna = 0.0d;
				ArrayList temp = new ArrayList();
				for(int i=0; i<size; i++) {
					// Each entry needs at least seven items: a VM name, then six Double values. A
					// non-Double item throws ClassCastException, which ends the loop for the
					// remaining entries, though the upload below still runs.
					temp = (ArrayList)al.get(i);
					if(temp != null && temp.size() >= 7) {
						vm = (String)temp.get(0);
						cpu = ((Double)temp.get(1)).doubleValue();
						disk = ((Double)temp.get(2)).doubleValue();
						memory = ((Double)temp.get(3)).doubleValue();
						txMB = ((Double)temp.get(4)).doubleValue();
						rxMB = ((Double)temp.get(5)).doubleValue();
						dyna = ((Double)temp.get(6)).doubleValue();
						// The VM name takes the second column and three "-" placeholders follow
						// it. The six numbers come after, in their stored order.
						addLine("-"
							+ fieldSep + vm
							+ fieldSep + "-"
							+ fieldSep + "-"
							+ fieldSep + "-"
							+ fieldSep + cpu
							+ fieldSep + disk
							+ fieldSep + memory
							+ fieldSep + txMB
							+ fieldSep + rxMB
							+ fieldSep + dyna
						);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
			}
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
}
