package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the cluster health measures for one entity and keeps the status message of the last
 * cycle for the descriptor upload.
 */
public class ESClusterTest extends ElasticSearchBase {

	Hashtable statusMsgReportTable = new Hashtable();

	public ESClusterTest(String[] taskArgs) {
		super(taskArgs);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		try {
			logger.info(logPrefix + " Initializing ElasticSearchClusterTest ...");
			setMeasureCount(measureCount);
			logger.info(logPrefix + " ElasticSearchClusterTest initialized successfully");
		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing ElasticSearchClusterTest", e);
		}
	}

	/**
	 * <b> Method Name : computeMeasures</b>
	 * <p>
	 * Reads the cluster health JSON data from the ElasticSearch REST API,
	 * resolves the configured JSON paths for this entity and reports the
	 * resulting cluster measures.
	 */
	public void computeMeasures(Hashtable params) {
		// A fresh table each cycle, so a cycle that returns early leaves no message from the
		// previous cycle.
		statusMsgReportTable = new Hashtable();
		try {
			logger.debug(logPrefix + " ElasticSearchClusterTest - Test cycle START ");
			// Getting ElasticSearch Server URL
			String serviceUrl = getElasticSearchRestURLForTest(entity);
			logger.debug(logPrefix + " [computeMeasures] the URL is :" + serviceUrl);
			// getting json data
			String jasonData = getElasticsearchJSONData(serviceUrl);
			// Data of four characters or fewer is treated as empty and the cycle reports nothing.
			if (jasonData == null || jasonData.length() <= 4) {
				logger.warn(logPrefix + " [computeMeasures] JSON data is NULL or Empty.  jsonData : " + jasonData);
				return;
			}
			logger.debug(logPrefix + " [computeMeasures] the JSON Data is :" + jasonData);
			// Resolve the configured JSON paths against the json data
			Hashtable table = getValueForKeyFromJSON_NonInfoBased(jasonData, entity.toUpperCase() + "_JSONPATH");
			if (table == null || table.size() <= 0) {
				return;
			}
			// Map the values to their measure positions
			ArrayList finaMeasureList = getElasticClusterFinalMeasure(table);
			if (finaMeasureList != null && finaMeasureList.size() > 0) {
				// adding ESCluster FinalMeasures
				addNewMeasure(finaMeasureList);
			}
		} catch (Exception e) {
			logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", e);
		} finally {
			logger.debug(logPrefix + " ElasticSearchClusterTest - Test cycle END ");
		}
	}

	/**
	 * <b> Method Name : getElasticClusterFinalMeasure</b>
	 * <p>
	 * Builds the measure list and replaces the cluster status colour with its
	 * numeric value (red=0, yellow=1, green=2).
	 * @param table resolved JSON path values
	 * @return ArrayList - FinalMeasureArrayList
	 */
	public ArrayList getElasticClusterFinalMeasure(Hashtable table) {
		// The status colour arrives as a string among the measures and is swapped for its number
		// below.
		ArrayList elasticIndexList = updateMeasureIndex(table, entity.toUpperCase() + "_INDEX", 8);
		ArrayList finaMeasureList = elasticIndexList;
		double elasticCusterStatus = -5;
		// Each check replaces only the first occurrence; when more than one colour is present, the
		// message of the last matching branch wins.
		if (finaMeasureList.contains("red")) {
			finaMeasureList.set(finaMeasureList.indexOf("red"), new Double(0));
			statusMsgReportTable.put("statusMsg", "Primary shards are missing in the cluster");

		}
		if (finaMeasureList.contains("yellow")) {
			finaMeasureList.set(finaMeasureList.indexOf("yellow"), new Double(1));
			// Position 3 is read as the unallocated replica count and formatted without decimals,
			// e.g. 4.0 gives "4 Replica shards...".
			statusMsgReportTable.put("statusMsg", new DecimalFormat("##").format(finaMeasureList.get(3)) + " Replica shards are unallocated in the cluster");

		}
		if (finaMeasureList.contains("green")) {
			finaMeasureList.set(finaMeasureList.indexOf("green"), new Double(2));
			statusMsgReportTable.put("statusMsg", "All shards are allocated in the cluster");
		}
		logger.info(logPrefix + "  [getElasticClusterFinalMeasure]  The final ArrayList - finalaMeasureList contains " + finaMeasureList);
		return finaMeasureList;
	}

	/**
	 * Returns the table filled by the latest cycle; it is empty until a status colour has been
	 * seen.
	 */
	public Hashtable getClusterHealthStatus() {
		return statusMsgReportTable;
	}

	/**
	 * Runs a single test cycle.
	 * @param string
	 */
	public static void main(String[] string) {
		// Create a new ESClusterTest object
		ESClusterTest objESClusterTest = new ESClusterTest(string);
		Hashtable table = new Hashtable();
		objESClusterTest.computeMeasures(table);

	}
}
