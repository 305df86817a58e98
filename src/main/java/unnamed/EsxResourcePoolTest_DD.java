/*
 * Supplies the VM lists behind the two VM-count measures of a resource pool. Each handler strips
 * one character from info and looks the rest up in the table EsxResourcePoolTest.computeMeasures
 * filled under the pool's alias. It adds one line per VM before uploading. The lookup and the
 * upload sit in separate try blocks, so the upload still happens when the lookup fails.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class EsxResourcePoolTest_DD extends EgTest_DD {

	public EsxResourcePoolTest_DD(String context) {
		super(context);
	}

	boolean uploadStatus = false;

	public void Total_virtual_machines_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest ec) {

		Vector vec = null;
		try {
			// Drops the first character of info without checking it; an empty info throws, and
			// the empty catch hides it.
			String instance = info.substring(1);
			Hashtable htResourcePoolInfo = ((EsxResourcePoolTest) ec).DD_htResourcePoolChildVms;
			if ((htResourcePoolInfo != null) && (htResourcePoolInfo.containsKey(instance))) {
				vec = (Vector) htResourcePoolInfo.get(instance);
				if ((vec != null) && (vec.size() > 0)) {
					String vmName = "";
					for (int i = 0, s = vec.size(); i < s; i++) {
						vmName = (String) vec.get(i);
						// When the agent-wide lowercase flag is set, each name is lowered before
						// being passed to getValidIndex.
						if (EgMainAgent.bReportVmNameInLowerCase) {
							vmName = vmName.toLowerCase();
						}
						this.addLine(EgTest.getValidIndex(vmName));
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			// Runs whether or not any lines were added, including when the lookup above threw.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}

		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}

	}

	public void Vms_powered_on_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest ec) {

		Vector vec = null;
		try {
			// Same one-character strip of info as in Total_virtual_machines_dd.
			String instance = info.substring(1);
			// Reads the powered-on table instead; otherwise the same as Total_virtual_machines_dd.
			Hashtable htResourcePoolInfo = ((EsxResourcePoolTest) ec).DD_htResourcePoolChildVmsPoweredOn;
			if ((htResourcePoolInfo != null) && (htResourcePoolInfo.containsKey(instance))) {
				vec = (Vector) htResourcePoolInfo.get(instance);
				if ((vec != null) && (vec.size() > 0)) {
					String vmName = "";
					for (int i = 0, s = vec.size(); i < s; i++) {
						vmName = (String) vec.get(i);
						if (EgMainAgent.bReportVmNameInLowerCase) {
							vmName = vmName.toLowerCase();
						}
						this.addLine(EgTest.getValidIndex(vmName));
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			// As in Total_virtual_machines_dd, the upload runs even when no VM lines were added.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}

		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}

	}

}
