/*
 * Builds the detail line for one descriptor of CtxSDXXenCPUCorTest. It looks the descriptor up in
 * the test's ddHash, joins elements 0, 1, 3 and 4 with fieldSep, and then uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSDXXenCPUCorTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private CtxSDXXenCPUCorTest obj = null;

	public CtxSDXXenCPUCorTest_DD(String testName) {
		super(testName);
	}

	public void Avg_cpu_usage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
					String msmtHost, String msmtTime, String state, EgTest testObject) {
		try
		{
			obj = (CtxSDXXenCPUCorTest)testObject;

			Hashtable ddHash = obj.ddHash;

			// These returns leave the method at once, so no upload happens, whereas an exception
			// falls through to the upload below.
			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			String xenhostIntname = info;

			// A leading "+" on info is dropped so it matches the ddHash key.
			if (xenhostIntname.startsWith("+")) {
				xenhostIntname = xenhostIntname.substring(1, xenhostIntname.length());
			}

			ArrayList xenhostCPUInfoList = (ArrayList) ddHash.get(xenhostIntname);

			if (xenhostCPUInfoList == null || xenhostCPUInfoList.size() < 5) {
				return;
			}

			// Elements 0 and 1 must be Integer objects; any other type throws and is logged.
			int cpu_count = (Integer) xenhostCPUInfoList.get(0);
			int noofprocs = (Integer) xenhostCPUInfoList.get(1);
			String model_code = (String) xenhostCPUInfoList.get(3);
			String model_name = (String) xenhostCPUInfoList.get(4);

			String etc1 = "" + cpu_count;
			String etc2 = "" + noofprocs;
			String etc3 = "" + model_code;
			String etc4 = "" + model_name;
			addLine(etc1+fieldSep+etc2+fieldSep+etc3+fieldSep+etc4);

		} catch(Exception e) {
            logToErrorFile("Error"," CtxSDXXenCPUCorTest_DD "+e.toString());
            e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
