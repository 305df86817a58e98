package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeDiskConfTest_DD extends EgTest_DD {

	/**
	 * Result of the last upload; it is set but not read in this class.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();
	/**
	 * Constructor.
	 * @param hashtable
	 *            String
	 */
	public VNXeDiskConfTest_DD(String hashtable) {
		super(hashtable);
		System.out.println(className + " constructor");
	}

	/**
	 * Adds the detailed data for the Health State measure.
	 * @param erObject
	 *            String
	 * @param logicalDeviceId
	 *            String
	 * @param hashtable
	 *            String
	 * @param aer
	 *            String
	 * @param maxTblRows
	 *            String
	 * @param maxTxdRows
	 *            String
	 * @param maxAlerts
	 *            String
	 * @param evalStatus
	 *            String
	 * @param speed
	 *            String
	 * @param bottleneck
	 *            String
	 * @param test
	 *            EgTest
	 */

	public void healthStatus_dd(String erObject, String logicalDeviceId, String hashtable, String aer, String maxTblRows,
			String maxTxdRows, String maxAlerts, String evalStatus, String speed, String bottleneck, EgTest test) {
		try {
			// Reads the detail table filled by the matching VNXeDiskConfTest instance, so test
			// must be of that type or the cast fails.
			ddHashtable = ((VNXeDiskConfTest)test).vnxeDiskDDHT;

			ArrayList disk = null;

			String diskID = "";
			// Only a value that starts with "+" yields a disk ID. Otherwise the empty key is
			// looked up, and the method returns without uploading unless that key has lines.
			if (maxAlerts.startsWith("+")) {
				diskID = maxAlerts.substring(1, maxAlerts.length());
			}
			
			disk = (ArrayList) ddHashtable.get(diskID);

			// With no detail lines the method returns before uploadResults, so nothing is uploaded
			// for this disk.
			if (disk ==null || disk.size() < 1 ) {
				return;
			}
			
			for (int i = 0; i < disk.size(); i++) {
				addLine((String) disk.get(i));
			}
		} // end try
		catch (Exception e) {
			System.out.println("Exception in " + className + ".healthStatus_dd():" + e.toString());
			e.printStackTrace();
		}

		// This runs after a failed lookup as well, because the first catch does not return.
		try {
			uploadStatus = uploadResults(erObject, logicalDeviceId, aer, maxTblRows, maxTxdRows, maxAlerts, evalStatus,
					speed, bottleneck);
			if (uploadStatus == false) {
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}

}
