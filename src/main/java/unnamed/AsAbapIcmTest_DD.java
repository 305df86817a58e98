/*
 * Uploads the inactive-service detail lines gathered by an AsAbapIcmTest run, with one addLine
 * call for each non-empty line.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapIcmTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private AsAbapIcmTest obj = null;

	public AsAbapIcmTest_DD(String name) {
		super(name);
		System.out.println("AsAbapIcmTest initialized");
	}

	/**
	 * obj2 must be an AsAbapIcmTest; a failed cast is caught and logged, and the upload is still
	 * attempted.
	 */
	public void InactiveServices_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest obj2) {
		try {

			obj = (AsAbapIcmTest) obj2;

			ArrayList ddList = obj.getInactiveServiceDDList();

			// A null or empty list returns before the upload block, so nothing is uploaded for
			// that run.
			if (ddList == null) {
				return;
			}

			if (ddList.isEmpty()) {
				return;
			}

			if (ddList.size() == 0) {
				return;
			}

			if (ddList != null && ddList.size() > 0) {
				String line = null;
				for (int i = 0; i < ddList.size(); i++) {
					line = (String) ddList.get(i);
					if (line != null && line.length() > 0) {
						System.out.println("DEBUG : Adding DD line " + line);
						addLine(line);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", "AsAbapIcmTest_DD :  "+ e.toString());
			e.printStackTrace();
		}
		try {
			// targetHost is not passed on to the upload
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName,
					info, msmtHost, msmtTime, state);
			System.out.println("AsAbapIcmTest_DD.InactiveServices_dd ->"
					+ "\tuploadStatus : " + uploadStatus);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
