/*
 * Turns the cluster status message that ESClusterTest stores during a measure cycle into a
 * descriptor line and uploads it; Cluster_Health_Status_dd uploads only if getStatusMsgDiscriptor
 * added a line.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.Hashtable;

public class ESClusterTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	protected static final Logger logger = ElasticSearchBase.logger;

	public ESClusterTest_DD(String entity) {
		super(entity);
		logger.debug("[ESClusterTest_DD] is has started ");
	}

	public boolean getStatusMsgDiscriptor(EgTest objEgTest) {
		boolean discriptorFetched = false;
		// The passed test must be an ESClusterTest, or this cast throws ClassCastException.
		ESClusterTest objESClusterTest = (ESClusterTest) objEgTest;
		Hashtable statusMsgReportTable = objESClusterTest.getClusterHealthStatus();
		// The table is replaced each computeMeasures run and gets "statusMsg" only when a red,
		// yellow or green status was mapped; otherwise nothing is added or uploaded.
		if (statusMsgReportTable != null && statusMsgReportTable.size() > 0) {
			String statusMsg = (String) statusMsgReportTable.get("statusMsg");
			String discriptorString = statusMsg + fieldSep;
			logger.debug("  [getStatusMsgDiscriptor]  The final ArrayList - measure contains :\n" + discriptorString);
			addLine(discriptorString);
			discriptorFetched = true;
		}
		return discriptorFetched;
	}

	public void Cluster_Health_Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objEgText) {
		boolean discriptorFetched = getStatusMsgDiscriptor(objEgText);
		if (discriptorFetched) {
			// Upload the descriptor
			try {
				// Upload errors are caught and logged here, not rethrown.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) {}
			} catch (Exception Cluster_Health_Status_dd_Upload_Exception) {
				logger.error("Error", "Exception while uploading ESClusterTest_DD", Cluster_Health_Status_dd_Upload_Exception);
			}
		}
	}

}
