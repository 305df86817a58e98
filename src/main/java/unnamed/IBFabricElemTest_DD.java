/*
 * Writes the fabric line that IBFabricElemTest stored under ddFabric into the detailed-diagnosis
 * output through addLine, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBFabricElemTest_DD extends EgTest_DD {
	/**
	 * Set from the most recent uploadResults call; it keeps its previous value if the upload
	 * throws.
	 */
	boolean uploadStatus = false;

	private IBFabricElemTest obj = null;

	public IBFabricElemTest_DD(String args) {
		super(args);
	}

	public void fabricElemOperStatus_dd( String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			// The test must be an IBFabricElemTest; a different type or a failed read is logged,
			// and the upload below still runs.
			obj = (IBFabricElemTest) test;
			Hashtable dataHash = obj.ddHash;
			ArrayList values = null;
			if ((dataHash != null) && (dataHash.size() > 0)) {
				values = (ArrayList) dataHash.get("ddFabric");
				if ((values != null) && (values.size() > 0)) {
					for (int x = 0; x < values.size(); x++) {
						String ddLine = (String) values.get(x);
						addLine(ddLine);
						System.out.println("IBFabricElemTest_DD ddhash: ddLine: " + ddLine);
					}
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", " IBFabricElemTest_DD "+e.toString());
			e.printStackTrace();
		}  
		
		
		
		try {
			// targetHost is not forwarded to the upload.
			uploadStatus = uploadResults(methodName,  measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
