package unnamed;

import com.eg.EgUtils;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.Predicate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * <b>Name :ESIndexingTest</b>
 * Reports indexing measures for each ElasticSearch index and a summary
 * over all indices, read from the ElasticSearch REST API JSON data.
 */
public class ESIndexingTest extends ElasticSearchBase {

	Hashtable indexRateTable = new Hashtable();
	Hashtable indexedDocTable = new Hashtable();
	Hashtable deletedDocTable = new Hashtable();
	Hashtable refreshTimeTable = new Hashtable();
	Hashtable refreshCountTable = new Hashtable();
	Hashtable mergeTimeTable = new Hashtable();
	Hashtable mergeCountTable = new Hashtable();
	Hashtable flushTimeTable = new Hashtable();
	Hashtable flushCountTable = new Hashtable();
	Hashtable statusReportTable = new Hashtable();
	Hashtable statusMsgReportTable = new Hashtable();
	/**
	 * True only until the first cycle finishes, so every counter is first just stored and its
	 * difference is taken from the second cycle on.
	 */
	boolean firstTime = false;
	DecimalFormat formatter = new DecimalFormat("##");
	DecimalFormat formatter2 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	DecimalFormat formatter3 = new DecimalFormat("##.###", DecimalFormatSymbols.getInstance(Locale.ROOT));

	public ESIndexingTest(String[] taskArgs) {
		super(taskArgs);
		needAgentlessDD = true;
		// To support dynamic infos.
		isNewDynamicInfoTest = true;
		try {
			logger.info(logPrefix + " Initializing ElasticSearchIndexingTest ...");
			setMeasureCount(measureCount);
			logger.info(logPrefix + " ElasticSearchIndexingTest initialized successfully");
		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing ElasticSearchIndexingTest", e);
		}
		firstTime = true;
	}

	/**
	 * <b> Method Name : computeMeasures</b>
	 * <p>
	 * Reads the JSON data, collects the paths of all indices plus the
	 * "_all" path, resolves the configured JSON paths for each of them and
	 * reports the measures per index and, if present, a summary with the
	 * number of green, yellow and red indices.
	 */
	public void computeMeasures(Hashtable allInfoTypeIndexTable) {
		// Status tables are rebuilt each cycle so indices that are gone drop out; the counter
		// tables above live across cycles.
		statusReportTable = new Hashtable();
		statusMsgReportTable= new Hashtable();
		try {
			logger.debug(logPrefix + " ElasticSearchIndexingTest - Test cycle START ");
			// Getting ElasticSearch Server URL.
			String ElasticSearchRestURLForAllIndecies = getElasticSearchRestURLForTest(entity);
			logger.debug(logPrefix + " [computeMeasures] the URL is :" + ElasticSearchRestURLForAllIndecies);
			// getting json data
			String jsonData = getMoreThanOneJson(ElasticSearchRestURLForAllIndecies);
			logger.debug(logPrefix + " [computeMeasures] the JSON Data is :" + jsonData);
			// Configuration that returns matching paths instead of values
			Configuration conf = Configuration.builder().options(Option.AS_PATH_LIST).build();
			Object readObject = null;
			if (jsonData == null || jsonData.length() <= 4) {
				logger.warn(logPrefix + " [computeMeasures] JSON data is NULL or Empty.  jsonData : " + jsonData);
				return;
			}
			ArrayList jsonCriteriaList;
			try {
				// Paths of all indices, plus the path of the "_all" totals
				jsonCriteriaList = JsonPath.using(conf).parse(jsonData).read("$['indices'].* ");
				// The "_all" path is appended so the totals over all indices are resolved together
				// with the single indices.
				jsonCriteriaList.add("$['_all']");
			} catch (PathNotFoundException e) {
				logger.debug(logPrefix + " [computeMeasures] No indices found");
				// With no "indices" node the cycle stops and firstTime stays true.
				return;
			} catch (Exception e) {
				logger.warn(logPrefix + " [computeMeasures] Unable to get JSON paths from JSON Data" + e.getMessage() + e.getCause());
				return;
			}
			// Build the path table for each index and replace the paths with the values from the json data
			Hashtable elasticIndexingDiscriptors = getElasticIndexingDiscriptors(jsonData, jsonBuilder(jsonData, entity.toUpperCase() + "_JSONPATH", jsonCriteriaList));
			// Getting the measure position table for this entity
			Hashtable elasticSearchIndexMappingTable = getElasticSearchIndexMappingTable(entity.toUpperCase() + "_INDEX");
			int summaryFound = 0;
			int greenIndexCount =0;
			int yellowIndexCount =0;
			int redIndexCount =0;
			// Measures per index; the summary entry is reported after the loop
			for (Iterator itr = (Iterator) elasticIndexingDiscriptors.keys(); itr.hasNext(); ) {
				String measureKey = (String) itr.next();
				if(measureKey.equalsIgnoreCase("summary")){
					summaryFound = 1;
					continue;
				}
				ArrayList elasticSerachIndexingFinalMeasures = getESIndexingFinalMeasures(measureKey, elasticIndexingDiscriptors, elasticSearchIndexMappingTable, indexRateTable);
				// Position 0 must hold a Double; if it was never set this cast may fail and end
				// the cycle via the outer catch.
				double statusColor = ((Double)elasticSerachIndexingFinalMeasures.get(0)).doubleValue();
				if(statusColor == 0){
					redIndexCount++;
				}
				if(statusColor == 1){
					yellowIndexCount++;
				}
				if(statusColor == 2){
					greenIndexCount++;
				}
				logger.info(logPrefix + "  [computeMeasures]  " + measureKey + " - measure contains \n" + elasticSerachIndexingFinalMeasures);
				addNewMeasure(measureKey, elasticSerachIndexingFinalMeasures);
			}
			// The summary is reported last so it can carry the colour counts gathered in the loop.
			if(elasticIndexingDiscriptors.size()>0 && summaryFound != 0){
				ArrayList elasticSerachIndexingFinalMeasures = getESIndexingFinalMeasures("Summary", elasticIndexingDiscriptors, elasticSearchIndexMappingTable, indexRateTable);
				elasticSerachIndexingFinalMeasures.set(2, new Double(greenIndexCount));
				elasticSerachIndexingFinalMeasures.set(3, new Double(yellowIndexCount));
				elasticSerachIndexingFinalMeasures.set(4, new Double(redIndexCount));
				// Total indices is the number of entries minus the summary itself, e.g. 4 entries
				// give 3 indices.
				elasticSerachIndexingFinalMeasures.set(5, new Double(elasticIndexingDiscriptors.size()-1));
				addNewMeasure("Summary", elasticSerachIndexingFinalMeasures);
				logger.info(logPrefix + "  [computeMeasures]  Summary - measure contains \n" + elasticSerachIndexingFinalMeasures);
			}
			// Reached only when the whole cycle runs without an exception.
			firstTime = false;
		} catch (Exception e) {
			logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", e);
		} finally {
			logger.debug(logPrefix + " ElasticSearchIndexingTest - Test cycle END ");
		}
	}

	/**
	 * <b> Method Name : getElasticIndexingDiscriptors</b>
	 * <p>
	 * Replaces the JSON paths in the per-index tables with the values read
	 * from the "|*|"-separated json data.
	 * @param jsonData
	 * @param ESIndexingInfoTpeTable
	 * @return Hashtable ESIndexingInfoTpeTable
	 */
	public Hashtable getElasticIndexingDiscriptors(String jsonData, Hashtable ESIndexingInfoTpeTable) {
		logger.debug(logPrefix + "  [getElasticIndexingDiscriptors]  jsonData :" + jsonData);
		String pathKey;
		Iterator<String> itr;
		Iterator<String> itrPathKey;
		// Without the "|*|" separator nothing is replaced and the tables keep their paths.
		if (jsonData.contains("|*|")) {
			// StringTokenizer treats "|" and "*" each as a delimiter, not the three-character
			// string as a whole.
			StringTokenizer st = new StringTokenizer(jsonData, "|*|");
			while (st.hasMoreTokens()) {
				jsonData = st.nextToken();
				for (itr = (Iterator<String>) ESIndexingInfoTpeTable.keys(); itr.hasNext(); ) {
					String infoType = itr.next();
					Hashtable jsonIndexInfatable = (Hashtable) ESIndexingInfoTpeTable.get(infoType);
					for (itrPathKey = (Iterator<String>) jsonIndexInfatable.keys(); itrPathKey.hasNext(); ) {
						pathKey = itrPathKey.next();
						Object jsonJSOnPathFOrTEst = jsonIndexInfatable.get(pathKey);
						Object jsonPathResult = null;
						try {
							if (jsonData != null) {
								// Replace the path with its value from the json data
								jsonPathResult = JsonPath.read(jsonData, jsonJSOnPathFOrTEst.toString());
								if (jsonPathResult != null) {
									jsonIndexInfatable.put(pathKey, jsonPathResult);
								}
							}
						} catch (Exception exception) {
							// We have to silently ignore the exception .
						}
						ESIndexingInfoTpeTable.put(infoType, jsonIndexInfatable);
					}
				}
			}
		}

		logger.debug(logPrefix + "  [getElasticIndexingDiscriptors]  The measure table after replacing the path with the values :\n" + ESIndexingInfoTpeTable);
		return ESIndexingInfoTpeTable;
	}

	/**
	 * <b> Method Name : getESIndexingFinalMeasures</b>
	 * <p>
	 * getting ES Indexing Final Measures
	 * @param infoType
	 * @param elasticIndexingDiscriptors
	 * @param elasticSearchIndexMappingTable
	 * @param infaBasedRateTable
	 * @return ArrayList - finalMeasure
	 */
	public ArrayList getESIndexingFinalMeasures(String infoType, Hashtable elasticIndexingDiscriptors, Hashtable elasticSearchIndexMappingTable, Hashtable infaBasedRateTable) {
		// Each path value goes to the position given by the mapping table; positions 22 to 26 are
		// filled here no matter what the mapping holds.
		ArrayList finalMeasure = finalMeasures(measureCount);
		Iterator<String> itrPathKey;
		Hashtable jsonIndexInfatable = (Hashtable) elasticIndexingDiscriptors.get(infoType);
		double curIndexRate = 0;
		double prevIndexRate = 0;
		double curRate = 0;
		double errorVal = -5;
		double deletedDocCountInterval = 0;
		double refreshCountInterval = 0;
		double refreshTimeInterval = 0;
		double mergeCountInterval = 0;
		double mergeTimeInterval = 0;
		double flushTimeInterval = 0;
		double flushCountInterval = 0;
		for (itrPathKey = (Iterator<String>) jsonIndexInfatable.keys(); itrPathKey.hasNext(); ) {
			String pathKey = itrPathKey.next();
			String jsonPathResultVal = jsonIndexInfatable.get(pathKey).toString();
			if (elasticSearchIndexMappingTable.containsKey(pathKey)) {
				String jsonPath = elasticSearchIndexMappingTable.get(pathKey).toString();
				// The mapping value must be an integer; otherwise NumberFormatException ends the
				// method.
				int jsonPathResultValIndex = Integer.parseInt(jsonPath);
				try {
					// Converting to Double
					double jsonPathResultValNum = Double.parseDouble(jsonPathResultVal);
					finalMeasure.set(jsonPathResultValIndex, new Double(jsonPathResultValNum));
					// Position 1 turns the indexing counter into a rate: (current - previous) /
					// measurePeriod * 1000, e.g. (6000 - 3000) / 60000 * 1000 = 50 per second.
					if (jsonPathResultValIndex == 1) {
						// For each index, the first time only the raw value is stored
						if (firstTime) {
							// On the first cycle the raw total is divided by the period, so this
							// first rate covers the whole counter, not one interval.
							infaBasedRateTable.put(infoType, jsonPathResultValNum);
							curRate = (jsonPathResultValNum / measurePeriod) * 1000;
							logger.debug(logPrefix + "The index rate value per Measure Period is : \n" + "(" + jsonPathResultValNum + "/" + measurePeriod + ")*1000" + " = " + curRate);
							finalMeasure.set(jsonPathResultValIndex, new Double(formatter2.format(curRate)));
						} else {
							// Getting the previous value stored for this index
							Object objindexRate = infaBasedRateTable.get(infoType);
							prevIndexRate = 0;
							if (objindexRate != null) {
								prevIndexRate = ((Double) objindexRate).doubleValue();
							}
							if (prevIndexRate <= jsonPathResultValNum) {
								// Subtract the previous value from the current value
								curIndexRate = jsonPathResultValNum - prevIndexRate;
								logger.debug(logPrefix + " [getESIndexingFinalMeasures]" + "  The index rate after difference between previous and current valu is \n:" + jsonPathResultValNum + " - " + prevIndexRate + "=" + curIndexRate);
								// Rate per measure period
								curRate = (curIndexRate / measurePeriod) * 1000;
								logger.debug(logPrefix + "The index rate value per Measure Period is : \n" + "(" + curIndexRate + "/" + measurePeriod + ")*1000" + curRate);
								// Converting double to 2 precision
								finalMeasure.set(jsonPathResultValIndex, new Double(formatter2.format(curRate)));
								infaBasedRateTable.put(infoType, jsonPathResultValNum);
							} else {
								// The counter went down, so the difference would be
								// negative; take the current value instead
								infaBasedRateTable.put(infoType, jsonPathResultValNum);
								curRate = (jsonPathResultValNum / measurePeriod) * 1000;
								logger.debug(logPrefix + " [getESIndexingFinalMeasures]  The index rate value per Measure Period is :\n " + "(" + jsonPathResultValNum + "/" + measurePeriod + ")*1000" + curRate);
								finalMeasure.set(jsonPathResultValIndex, new Double(formatter2.format(curRate)));
							}
						}
					} else if (jsonPathResultValIndex == 6) {
						//Memory Values
						//totalIndexingSize will be in Byte. take it and convert into MB
						jsonPathResultValNum = Double.parseDouble(EgUtils.convertMemoryValues(jsonPathResultVal, "B", "MB"));
						finalMeasure.set(jsonPathResultValIndex, new Double(jsonPathResultValNum));
					} else if (jsonPathResultValIndex == 7) {
						finalMeasure.set(jsonPathResultValIndex, new Double(jsonPathResultValNum));
						//consider for Delete Document
						deletedDocCountInterval = getDifferenceValue(infoType, jsonPathResultValNum, "Deleted Document count ", indexedDocTable);
					} else if (jsonPathResultValIndex == 8) {
						finalMeasure.set(jsonPathResultValIndex, new Double(jsonPathResultValNum));
					} else if (jsonPathResultValIndex == 9) {
						//consider for Refresh Count
						refreshCountInterval = getDifferenceValue(infoType, jsonPathResultValNum, "Refresh count ", refreshCountTable);
						finalMeasure.set(jsonPathResultValIndex, new Double(refreshCountInterval));
					} else if (jsonPathResultValIndex == 10) {
						//consider for Refresh Time
						refreshTimeInterval = getDifferenceValue(infoType, jsonPathResultValNum, "Refresh Time ", refreshTimeTable);
						//Converting Milli second to seconds
						finalMeasure.set(jsonPathResultValIndex, new Double(formatter3.format(refreshTimeInterval / 1000)));
					} else if (jsonPathResultValIndex == 11) {
						//consider for Merge Count
						mergeCountInterval = getDifferenceValue(infoType, jsonPathResultValNum, "Merge count ", mergeCountTable);
						finalMeasure.set(jsonPathResultValIndex, new Double(mergeCountInterval));
					} else if (jsonPathResultValIndex == 12) {
						//consider for Merge Time
						mergeTimeInterval = getDifferenceValue(infoType, jsonPathResultValNum, "Merge Time ", mergeTimeTable);
						//Converting Milli second to seconds
						finalMeasure.set(jsonPathResultValIndex, new Double(formatter3.format(mergeTimeInterval / 1000)));
					} else if (jsonPathResultValIndex == 13) {
						//consider for Flush Count
						flushCountInterval = getDifferenceValue(infoType, jsonPathResultValNum, "Flush count ", flushCountTable);
						finalMeasure.set(jsonPathResultValIndex, new Double(flushCountInterval));
					} else if (jsonPathResultValIndex == 14) {
						//consider for Flush Time
						flushTimeInterval = getDifferenceValue(infoType, jsonPathResultValNum, "Flush Time ", flushTimeTable);
						//Converting Milli second to seconds
						finalMeasure.set(jsonPathResultValIndex, new Double(formatter3.format(flushTimeInterval / 1000)));
					}
					// Set on every numeric value, so position 22 ends up with the last deleted
					// count difference seen.
					finalMeasure.set(22, new Double(deletedDocCountInterval));
					finalMeasure.set(23, new Double(errorVal));
				} catch (Exception exception) {
					// Health colours map to 0, 1 and 2; other non-numeric values leave the
					// position unchanged.
					if (jsonPathResultVal.equalsIgnoreCase("red")) {
						finalMeasure.set(jsonPathResultValIndex, new Double(0));
						statusReportTable.put(infoType, "red");
						statusMsgReportTable.put(infoType, " Primary shards are missing in the cluster");
					} else if (jsonPathResultVal.equalsIgnoreCase("yellow")) {
						finalMeasure.set(jsonPathResultValIndex, new Double(1));
						statusReportTable.put(infoType, "yellow");
						statusMsgReportTable.put(infoType, " Replica shards are unallocated in the cluster");
					} else if (jsonPathResultVal.equalsIgnoreCase("green")) {
						finalMeasure.set(jsonPathResultValIndex, new Double(2));
						statusReportTable.put(infoType, "green");
						statusMsgReportTable.put(infoType, "All shards are allocated in the cluster");
					}
				}
			}
		}

		//Refresh Avg Time= refreshTimeInterval /refreshCountInterval
		double refreshAvgTime = 0;
		// A zero count in the interval gives an average of 0 instead of a division by zero.
		if (refreshCountInterval > 0) {
			refreshAvgTime = refreshTimeInterval / refreshCountInterval;
		}
		// Average per refresh in seconds, e.g. 300 ms over 3 refreshes gives 0.1.
		finalMeasure.set(24, new Double(formatter3.format(refreshAvgTime / 1000)));
		//Merge Avg Time= mergeTimeInterval /mergeCountInterval
		double mergeAvgTime = 0;
		if (mergeCountInterval > 0) {
			mergeAvgTime = mergeTimeInterval / mergeCountInterval;
		}
		finalMeasure.set(25, new Double(formatter2.format(mergeAvgTime / 1000)));
		//Flush Avg Time= flushTimeInterval /flushCountInterval
		double flushAvgTime = 0;
		if (flushCountInterval > 0) {
			flushAvgTime = flushTimeInterval / flushCountInterval;
		}
		finalMeasure.set(26, new Double(formatter3.format(flushAvgTime / 1000)));

		logger.debug(logPrefix + "  [getESIndexingFinalMeasures]  The final ArrayList - measure contains :\n" + finalMeasure);
		String existingState = (String) statusMsgReportTable.get(infoType);
		// Prefixes the yellow message with position 21 as a whole number, e.g. "2 Replica shards
		// ...".
		if (existingState != null && existingState.contains("Replica shards")) {
			statusMsgReportTable.put(infoType, formatter.format(finalMeasure.get(21)) + existingState);
		}
		return finalMeasure;
	}

	public Hashtable getIndexHealthStatus() {
		return statusReportTable;
	}

	public Hashtable getIndexHealthStatusMsg() {
		return statusMsgReportTable;
	}

	/**
	 * Returns the change since the last stored value for this index and stores the new one; the
	 * first cycle returns 0.
	 */
	private double getDifferenceValue(String infoType, Double newValue, String param, Hashtable hashtable) {
		// Difference between the current value and the value stored for this index
		double countInterval = 0;
		if (firstTime) {
			hashtable.put(infoType, newValue);
			logger.debug(logPrefix + "The first " + param + " value is " + newValue);
		} else {
			// Getting the previous value stored for this index
			Object objDocCount = hashtable.get(infoType);
			double prevDocCount = 0;
			if (objDocCount != null) {
				prevDocCount = ((Double) objDocCount).doubleValue();
			}
			if (prevDocCount <= newValue) {
				// Subtract the previous value from the current value
				double docCount = newValue - prevDocCount;
				logger.debug(logPrefix + " [getDifferenceValue]" + "  The " + param + " "
						+ " difference between current and previous value is \n:"
						+ newValue + " - " + prevDocCount + "=" + docCount);
				logger.debug(logPrefix + "The " + param + " value is " + newValue);
				countInterval = docCount;
				hashtable.put(infoType, newValue);
			} else {
				// A counter that went down counts as its whole current value.
				hashtable.put(infoType, newValue);
				countInterval = newValue;
				logger.debug(logPrefix + "The " + param + " value is " + newValue);
			}

		}
		return countInterval;
	}

	public static void main(String[] str) {
		// Create a new ESIndexingTest object
		ESIndexingTest objESIndexingTest = new ESIndexingTest(str);
		Hashtable table = new Hashtable();
		// Runs a cycle every five seconds until the process is stopped.
		while (true) {
			objESIndexingTest.computeMeasures(table);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
