/*
 * Builds drill-down rows from the index health tables of an ESIndexingTest and uploads them. The
 * three count methods act only when dis_status is "+Summary" in any letter case, and list each
 * index key whose health value is green, yellow or red. Index_Health_dd handles every other
 * dis_status and adds the stored message for one index. Each method adds rows through addLine and
 * calls uploadResults only when at least one row was added. The latest upload result is kept in
 * uploadStatus.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.Hashtable;
import java.util.Iterator;

public class ESIndexingTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	/**
	 * Static and taken from ElasticSearchBase, so this class logs through that same logger.
	 */
	protected static final Logger logger = ElasticSearchBase.logger;

	public ESIndexingTest_DD(String test_name) {
		super(test_name);
		logger.debug("[ESIndexingTest_DD] is has started ");
	}

	/**
	 * Adds one row, the key followed by fieldSep, for each key whose value equals status ignoring
	 * case. For {idx1=green, idx2=yellow} and "green" it adds "idx1" + fieldSep and returns true.
	 * It returns false for a null or empty table or when no value matches, and rows follow the
	 * Hashtable's key order. tmp must be an ESIndexingTest and each key and value a String, or a
	 * ClassCastException reaches the caller.
	 */
	public boolean getStatusDiscriptor(EgTest tmp, String status, String reportingName) {
		boolean retVal = false;
		ESIndexingTest indexingTest = (ESIndexingTest) tmp;
		String discriptorString = "";
		Hashtable healthStatusTable = indexingTest.getIndexHealthStatus();
		logger.trace("  [getStatusDiscriptor] healthStatusTable :\n" + healthStatusTable);
		if (healthStatusTable != null && healthStatusTable.size() > 0) {
			// Hashtable's key enumerator also implements Iterator
			Iterator healthStatusTableIter = (Iterator) healthStatusTable.keys();
			while (healthStatusTableIter.hasNext()) {
				String key = (String) healthStatusTableIter.next();
				String value = (String) healthStatusTable.get(key);
				if (value.equalsIgnoreCase(status)) {
					discriptorString = key;
					String compString = discriptorString + fieldSep;
					logger.debug(reportingName + "  [getStatusDiscriptor]  addLine for " + key + " :\n" + compString);
					addLine(compString);
					retVal = true;
				}
			}
		} else {
			return retVal;
		}
		return retVal;
	}

	public boolean getStatusMsgDiscriptor(EgTest tmp, String dis_status, String reportingName) {
		boolean retVal = false;
		ESIndexingTest indexingTest = (ESIndexingTest) tmp;

		// Drops one leading "+", so "+idx1" is looked up as "idx1". The lookup is case-sensitive,
		// and a hit adds the stored message plus fieldSep as a single row.
		String status = dis_status;
		if (dis_status.startsWith("+")) {
			status = dis_status.substring(1);
		}
		String discriptorStringMsg = "";
		Hashtable healthStatusTable = indexingTest.getIndexHealthStatusMsg();
		if (healthStatusTable != null && healthStatusTable.size() > 0) {
			if (healthStatusTable.containsKey(status)) {
				discriptorStringMsg = (String) healthStatusTable.get(status);
				String compString = discriptorStringMsg + fieldSep;
				logger.debug(reportingName + "  [getStatusMsgDiscriptor]  addLine for " + status + " :\n" + compString);
				addLine(compString);
				retVal = true;
			}
		} else {
			return retVal;
		}
		return retVal;
	}

	public void Index_Green_Count_dd(String msid, String config, String host, String dep_name, String port,
			String backUp, String dis_status, String cit_msg, String startDate, String endDate, EgTest tmp) {
		// Any case of "+Summary" matches, and dep_name and port joined by a colon serve only as
		// the label in log messages.
		if (dis_status.equalsIgnoreCase("+Summary")) {
			boolean statusGatherDiscriptorDet = getStatusDiscriptor(tmp, "green",
					dep_name + ":" + port);
			if (statusGatherDiscriptorDet) {
				// An exception from the upload is logged and the method returns. Errors from
				// getStatusDiscriptor, such as a tmp of the wrong type, are outside this try and
				// propagate.
				try {
					uploadStatus = uploadResults(msid, config, dep_name, port, backUp, dis_status, cit_msg, startDate,
							endDate);
					if (!uploadStatus) {
						return;
					} else
						return;
				} catch (Exception e) {
					logger.error("Error", "Exception while uploading ESIndexingTest_DD", e);
					return;
				}
			}
		}
	}

	public void Index_Warning_Count_dd(String msid, String config, String host, String dep_name, String port,
			String backUp, String dis_status, String cit_msg, String startDate, String endDate, EgTest tmp) {

		if (dis_status.equalsIgnoreCase("+Summary")) {
			boolean statusGatherDiscriptorDet = getStatusDiscriptor(tmp, "yellow",
					dep_name + ":" + port);
			if (statusGatherDiscriptorDet) {
				try {
					uploadStatus = uploadResults(msid, config, dep_name, port, backUp, dis_status, cit_msg, startDate,
							endDate);
					if (!uploadStatus) {
						return;
					} else
						return;
				} catch (Exception e) {
					logger.error("Error", "Exception while uploading ESIndexingTest_DD", e);
					return;
				}
			}
		}
	}

	public void Index_Red_Count_dd(String msid, String config, String host, String dep_name, String port, String backUp,
			String dis_status, String cit_msg, String startDate, String endDate, EgTest tmp) {
		if (dis_status.equalsIgnoreCase("+Summary")) {
			boolean statusGatherDiscriptorDet = getStatusDiscriptor(tmp, "red",
					dep_name + ":" + port);
			if (statusGatherDiscriptorDet) {
				try {
					uploadStatus = uploadResults(msid, config, dep_name, port, backUp, dis_status, cit_msg, startDate,
							endDate);
					if (!uploadStatus) {
						return;
					} else
						return;
				} catch (Exception e) {
					logger.error("Error", "Exception while uploading ESIndexingTest_DD", e);
					return;
				}
			}
		}
	}

	public void Index_Health_dd(String msid, String config, String host, String dep_name, String port, String backUp,
			String dis_status, String cit_msg, String startDate, String endDate, EgTest tmp) {
		// Any non-summary dis_status is read as an index name with an optional leading "+".
		if (!dis_status.equalsIgnoreCase("+Summary")) {
			boolean statusGatherDiscriptorDet = getStatusMsgDiscriptor(tmp, dis_status,
					dep_name + ":" + port);
			if (statusGatherDiscriptorDet) {
				try {
					uploadStatus = uploadResults(msid, config, dep_name, port, backUp, dis_status, cit_msg, startDate,
							endDate);
					if (!uploadStatus) {
						return;
					} else
						return;
				} catch (Exception e) {
					logger.error("Error", "Exception while uploading ESIndexingTest_DD", e);
					return;
				}
			}
		}
	}
}
