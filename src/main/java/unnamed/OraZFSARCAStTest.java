/*
 * Collects ZFS ARC access statistics for a target over a look-back window, sorts them into six
 * access categories, and turns each category into an average, a peak and a list of top detail
 * lines. debugComputeMeasures first fixes the window length and gets a start time from it. It then
 * fetches the hit ratio and a keyed accesses table, buckets the table by key suffix, and runs each
 * bucket through the same sort, average, peak and top-N calls. The six public lists keep those
 * top-N results after a run for the companion detail handler to read, and freeTest empties them.
 * isFirstTime, counter and logMessage carry state from one call to the next, so every run on one
 * instance shares them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraZFSARCAStTest extends OracleZFSStorageBase {

	/**
	 * Scratch text for warnings and errors; each path that sets it clears it back to "" after
	 * logging, so no text carries into a later message.
	 */
	private String logMessage = "";


	/**
	 * Equals the number of values debugComputeMeasures puts in measureList: the hit ratio plus an
	 * average and a peak for each of six categories (1 + 6 × 2 = 13).
	 */
	private static final int ORACLE_ZFS_STORAGE_ARC_ACCESSES_STATISTICS_MEASURE_COUNT = 13;

	/**
	 * Cleared on the first debugComputeMeasures call, even when that run then returns early, so
	 * only that one call takes its window from measurePeriod.
	 */
	private boolean isFirstTime = true;
        
	/**
	 * Look-back window in seconds, recomputed at the start of every run, so the initial 300.0 is
	 * overwritten before it is read.
	 */
	double counter = 300.0;
	/**
	 * Top detail lines per category, replaced on each run that reaches the category's step and
	 * read by OraZFSARCAStTest_DD through the test object, which is why all six are public.
	 */
	public ArrayList zfsPeakDataHitsDDArrayList = new ArrayList();
	public ArrayList zfsPeakDataMissesDDArrayList = new ArrayList();
	public ArrayList zfsPeakMetaDataHitsDDArrayList = new ArrayList();
	public ArrayList zfsPeakMetaDataMissesDDArrayList = new ArrayList();
	public ArrayList zfsPeakPrefetchedDataHitsDDArrayList = new ArrayList();
	public ArrayList zfsPeakPrefetchedDataMissesDDArrayList = new ArrayList();

	public OraZFSARCAStTest(String[] args) {
		super(args);
	}

	
	/**
	 * Normal entry point: the result table is not read, and debug=false makes the run publish its
	 * values through addNewMeasure.
	 */
	public void computeMeasures(Hashtable result) {
		debugComputeMeasures(result, false);
	}

	/**
	 * Gives each of the six lists a fresh empty instance, so the detail handler finds no lines
	 * until the next run fills them again.
	 */
	public void freeTest() {
		zfsPeakDataHitsDDArrayList = new ArrayList();
		zfsPeakDataMissesDDArrayList = new ArrayList();
		zfsPeakMetaDataHitsDDArrayList = new ArrayList();
		zfsPeakMetaDataMissesDDArrayList = new ArrayList();
		zfsPeakPrefetchedDataHitsDDArrayList = new ArrayList();
		zfsPeakPrefetchedDataMissesDDArrayList = new ArrayList();
	}

	/**
	 * Runs one collection cycle; with debug true it computes and prints everything but skips
	 * addNewMeasure. A non-positive window or a blank start time returns early, and any exception
	 * is caught at the end, so a failed run adds no measures.
	 */
	public void debugComputeMeasures(Hashtable result, boolean debug) {
		long uiMinute = 0;
		double outgoing = -5.0, incoming = -5.0;
		double avgDataHits = -5.0, peakDataHits = -5.0;
		double avgDataMisses = -5.0, peakDataMisses = -5.0;
		double avgMetaDataHits = -5.0, peakMetaDataHits = -5.0;
		double avgMetaDataMisses = -5.0, peakMetaDataMisses = -5.0;
		double avgPrefetchedDataHits = -5.0, peakPrefetchedDataHits = -5.0;
		double avgPrefetchedDataMisses = -5.0, peakPrefetchedDataMisses = -5.0;
		ArrayList allInfoDarr = null;
		Hashtable dataHitsHT = new Hashtable();
		Hashtable dataMissesHT = new Hashtable();
		Hashtable metaDataHitsHT = new Hashtable();
		Hashtable metaDataMissesHT = new Hashtable();
		Hashtable prefetchedDataHitsHT = new Hashtable();
		Hashtable prefetchedDataMissesHT = new Hashtable();
		ArrayList totalARCHitsList = null;
		ArrayList daraHitsList = null;
		ArrayList dataMissesList = null;
		ArrayList metaDataHitsList = null;
		ArrayList metaDataMissesList = null;
		ArrayList prefetchDataHitsList = null;

		try {

                        // A measurePeriod of 300000 gives counter = 300.0 on the first run; each
                        // later run takes timeSinceLastTest as its window instead.
                        if (isFirstTime) {
                                counter = measurePeriod/1000.00;
                                printOut("[debugComputeMeasures] :First time collected time for statistics " + counter + " seconds from back time");
                                isFirstTime = false;
                        } else {
                                counter = timeSinceLastTest;
                                printOut("[debugComputeMeasures] :After first time collected time for statistics " + counter + " seconds from back time");
                        }
			// Checking for Counter Value
			if (counter <= 0) {
				// A zero or negative window ends the run here, before anything is fetched, so no
				// measures are added for this cycle.
				logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "
						+ targetHost + ",So returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			// The cast truncates, so a window of 299.7 seconds is passed on as 299 while counter
			// itself keeps 299.7.
			uiMinute = (long)counter;
			String backTime = getOracleZFSLastMeasurementTime(counter);
			// Every fetch below takes backTime, so a null or blank value ends the run with a
			// warning and no measures.
			if (backTime == null || backTime.trim().length() == 0) {
				logMessage = "[debugComputeMeasures] :back time value "
						+ " is null or empty for the  " + targetHost
						+ ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			printOut("[debugComputeMeasures] :Back time :" + backTime);
                      
			// Fetched apart from the accesses table and placed first in measureList.
			double l1ArcHitsRatio = getOracleZFSGetDataSetInfo(
					"L1ARC hit ratio", "arc.hitratio", backTime,
					(long) counter);
			// Returns Double values under keys that join a sub-key and an access category with
			// fieldSep; the loop below splits the table by that category.
			Hashtable totalARCAccesesHT = getOracleZFSStatisticsUsageBy(
					"arc.accesses[hit/miss]", "ARC accesses", backTime,
					uiMinute, counter, false, 1.00);
			Enumeration totalARCAccesesKey = totalARCAccesesHT.keys();
			while (totalARCAccesesKey != null
					&& totalARCAccesesKey.hasMoreElements()) {
				String dataType = validateString((String) totalARCAccesesKey.nextElement());
				// Keys that are "-" after validateString carry no category and are skipped.
				if (dataType.equalsIgnoreCase("-")) {
					continue;
				}
				// Keys without fieldSep are ignored. For a key A + fieldSep + "metadata hits", the
				// text after the separator picks metaDataHitsHT and the value is stored there
				// under A; a suffix matching none of the six categories, compared
				// case-insensitively, is dropped.
				if (dataType.indexOf(fieldSep) > -1) {
                                        // An exception here, such as a value that is not a Double
                                        // failing the cast, drops only this key and the loop goes
                                        // on.
                                        try {
						// lastIndexOf splits only at the final separator, so the sub-key A may
						// itself contain fieldSep.
						String dataTypeSub = validateString(dataType
								.substring(dataType.lastIndexOf(fieldSep)
										+ fieldSep.length()));
						Double value = (Double) totalARCAccesesHT.get(dataType);
						String subDataType = dataType.substring(0, dataType
								.lastIndexOf(fieldSep));

						if (!dataTypeSub.equalsIgnoreCase("-")
								&& dataTypeSub.equalsIgnoreCase("data hits")) {
							dataHitsHT.put(subDataType, value);
						}
						if (!dataTypeSub.equalsIgnoreCase("-")
								&& dataTypeSub.equalsIgnoreCase("data misses")) {
							dataMissesHT.put(subDataType, value);
						}
						if (!dataTypeSub.equalsIgnoreCase("-")
								&& dataTypeSub
										.equalsIgnoreCase("metadata hits")) {
							metaDataHitsHT.put(subDataType, value);
						}
						if (!dataTypeSub.equalsIgnoreCase("-")
								&& dataTypeSub
										.equalsIgnoreCase("metadata misses")) {
							metaDataMissesHT.put(subDataType, value);
						}
						if (!dataTypeSub.equalsIgnoreCase("-")
								&& dataTypeSub
										.equalsIgnoreCase("prefetched data hits")) {
							prefetchedDataHitsHT.put(subDataType, value);
						}
						if (!dataTypeSub.equalsIgnoreCase("-")
								&& dataTypeSub
										.equalsIgnoreCase("prefetched data misses")) {
							prefetchedDataMissesHT.put(subDataType, value);
						}

					} catch (Exception e) {
					}
				}

			}

			// dataHitsList
			totalARCHitsList = getOracleZFSHashtableSorting(dataHitsHT,
					"ARC accesses" + "Data hits", counter);
			// Each category goes through the same steps: sort its bucket, average the sorted list
			// over the window, take the peak with getMaxValueForUtilFromArrayListFirstElement, and
			// keep the top numDDMessages detail lines in the matching public list.
			avgDataHits = roundDouble(getOracleZFSAverageValueFromArrayList(
					totalARCHitsList, "ARC accesses" + "_"
							+ "Data hits", counter));
			peakDataHits = roundDouble(getMaxValueForUtilFromArrayListFirstElement(totalARCHitsList));
			// This assignment replaces the previous run's list, so if a later step throws,
			// categories already reached hold this run's lines and the rest keep the last run's.
			zfsPeakDataHitsDDArrayList = getOracleZFSTopNDataFromArrayList(totalARCHitsList,"ARC accesses" + "_" + "Data hits",numDDMessages);

			// DataMisses
			dataMissesList = getOracleZFSHashtableSorting(dataMissesHT,
					"ARC accesses" + "_Data misses", counter);
			avgDataMisses = roundDouble(getOracleZFSAverageValueFromArrayList(
					dataMissesList, "ARC accesses" + "_Data misses",
					counter));
			peakDataMisses = roundDouble(getMaxValueForUtilFromArrayListFirstElement(dataMissesList));
			zfsPeakDataMissesDDArrayList = getOracleZFSTopNDataFromArrayList(dataMissesList,"ARC accesses" + "_" + "Data misses",numDDMessages);

			// MetdatahitsList
			metaDataHitsList = getOracleZFSHashtableSorting(metaDataHitsHT,
					"ARC accesses" + "_Metadata hits", counter);
			avgMetaDataHits = roundDouble(getOracleZFSAverageValueFromArrayList(
					metaDataHitsList, "ARC accesses"
							+ "_Metadata hits", counter));
			peakMetaDataHits = roundDouble(getMaxValueForUtilFromArrayListFirstElement(metaDataHitsList));
			zfsPeakMetaDataHitsDDArrayList = getOracleZFSTopNDataFromArrayList(metaDataHitsList,"ARC accesses" + "_" + "Metadata hits",numDDMessages);

			// MetadatamissesList
			metaDataMissesList = getOracleZFSHashtableSorting(metaDataMissesHT,"ARC accesses" + "_Metadata misses",counter);
			avgMetaDataMisses = roundDouble(getOracleZFSAverageValueFromArrayList(metaDataMissesList,"ARC accesses" + "_Metadata misses",counter));
			peakMetaDataMisses = roundDouble(getMaxValueForUtilFromArrayListFirstElement(metaDataMissesList));
			zfsPeakMetaDataMissesDDArrayList = getOracleZFSTopNDataFromArrayList(metaDataMissesList,"ARC accesses" + "_" + "Metadata misses",numDDMessages);

			// prefetchHitsList
			prefetchDataHitsList = getOracleZFSHashtableSorting(
					prefetchedDataHitsHT,
					"ARC accesses" + "_Prefetched data hits", counter);
			avgPrefetchedDataHits = roundDouble(getOracleZFSAverageValueFromArrayList(
					prefetchDataHitsList, "ARC accesses"
							+ "_Prefetched data hits", counter));
			peakPrefetchedDataHits = roundDouble(getMaxValueForUtilFromArrayListFirstElement(prefetchDataHitsList));
			zfsPeakPrefetchedDataHitsDDArrayList = getOracleZFSTopNDataFromArrayList(prefetchDataHitsList,"ARC accesses" + "_" + "Prefetched data hits",numDDMessages);

			// prefetchMissesList
			ArrayList prefetchDataMissesList = getOracleZFSHashtableSorting(
					prefetchedDataMissesHT,
					"ARC accesses" + "_Prefetched data misses", counter);
			avgPrefetchedDataMisses = roundDouble(getOracleZFSAverageValueFromArrayList(
					prefetchDataMissesList, "ARC accesses"
							+ "_Prefetched data misses", counter));
			peakPrefetchedDataMisses = roundDouble(getMaxValueForUtilFromArrayListFirstElement(prefetchDataMissesList));
			zfsPeakPrefetchedDataMissesDDArrayList = getOracleZFSTopNDataFromArrayList(prefetchDataMissesList,"ARC accesses" + "_" + "Prefetched data misses",numDDMessages);

			// Traces the raw and bucketed tables, then the averages, peaks and detail lists, for
			// checking a run by hand.
			printOut("[debugComputeMeasures] :ARC accesses" + "_Total ARC Hashtable :" + totalARCAccesesHT);
			printOut("[debugComputeMeasures] :ARC accesses" + "_Data Hits Hashtable  :" + dataHitsHT);
			printOut("[debugComputeMeasures] :ARC accesses" + "_Data Misses Hashtable :" + dataMissesHT);
			printOut("[debugComputeMeasures] :ARC accesses" + "_Metadata Hits Hashtable  :" + metaDataHitsHT);
			printOut("[debugComputeMeasures] :ARC accesses" + "_Metadata Misses Hashtable :" + metaDataMissesHT);
			printOut("[debugComputeMeasures] :ARC accesses" + "_Prefetched Data Hits Hashtable  :" + prefetchedDataHitsHT);
			printOut("[debugComputeMeasures] :ARC accesses" + "_Prefetched Data Misses Hashtable :" + prefetchedDataMissesHT);

			printOut("[debugComputeMeasures] :ARC accesses" + " avgDataHits  :" + avgDataHits);
			printOut("[debugComputeMeasures] :ARC accesses" + " peakDataHits :" + peakDataHits);
			printOut("[debugComputeMeasures] :ARC accesses" + " avgDataMisses  :" + avgDataMisses);
			printOut("[debugComputeMeasures] :ARC accesses" + " peakDataMisses :" + peakDataMisses);
			printOut("[debugComputeMeasures] :ARC accesses" + " avgMetaDataHits  :" + avgMetaDataHits);
			printOut("[debugComputeMeasures] :ARC accesses" + " peakMetaDataHits :" + peakMetaDataHits);
			printOut("[debugComputeMeasures] :ARC accesses" + " avgMetaDataMisses  :" + avgMetaDataMisses);
			printOut("[debugComputeMeasures] :ARC accesses" + " peakMetaDataMisses :" + peakMetaDataMisses);
			printOut("[debugComputeMeasures] :ARC accesses" + " avgPrefetchedDataHits  :" + avgPrefetchedDataHits);
			printOut("[debugComputeMeasures] :ARC accesses" + " peakPrefetchedDataHits :" + peakPrefetchedDataHits);
			printOut("[debugComputeMeasures] :ARC accesses" + " avgPrefetchedDataMisses  :" + avgPrefetchedDataMisses);
			printOut("[debugComputeMeasures] :ARC accesses" + " peakPrefetchedDataMisses :" + peakPrefetchedDataMisses);

			printOut("[debugComputeMeasures] :ARC accesses" + " zfsPeakDataHitsDDArrayList  :" + zfsPeakDataHitsDDArrayList);
			printOut("[debugComputeMeasures] :ARC accesses" + " zfsPeakDataMissesDDArrayList :" + zfsPeakDataMissesDDArrayList);
			printOut("[debugComputeMeasures] :ARC accesses" + " zfsPeakMetaDataHitsDDArrayList  :" + zfsPeakMetaDataHitsDDArrayList);
			printOut("[debugComputeMeasures] :ARC accesses" + " zfsPeakMetaDataMissesDDArrayList :" + zfsPeakMetaDataMissesDDArrayList);
			printOut("[debugComputeMeasures] :ARC accesses" + " zfsPeakPrefetchedDataHitsDDArrayList  :" + zfsPeakPrefetchedDataHitsDDArrayList);
			printOut("[debugComputeMeasures] :ARC accesses" + " zfsPeakPrefetchedDataMissesDDArrayList :" + zfsPeakPrefetchedDataMissesDDArrayList);


			// Order fixes the meaning of each slot: first the hit ratio, then average and peak in
			// turn for data hits, data misses, metadata hits, metadata misses, prefetched data
			// hits and prefetched data misses.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(l1ArcHitsRatio));
			measureList.add(new Double (avgDataHits));//2
			measureList.add(new Double(peakDataHits));//3
			measureList.add(new Double(avgDataMisses));//4
			measureList.add(new Double(peakDataMisses));//5
			measureList.add(new Double(avgMetaDataHits));//6
			measureList.add(new Double(peakMetaDataHits));//7
			measureList.add(new Double(avgMetaDataMisses));//8
			measureList.add(new Double(peakMetaDataMisses));//9
			measureList.add(new Double(avgPrefetchedDataHits));//10
			measureList.add(new Double(peakPrefetchedDataHits));//11
			measureList.add(new Double(avgPrefetchedDataMisses));//12
			measureList.add(new Double(peakPrefetchedDataMisses));//13
			// In debug mode the list is built and printed but never published.
			if(!debug){
                        addNewMeasure(measureList);                       
                        }
			printOut("[debugComputeMeasures] :MeasureArrayList :"+measureList);
                        printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
		} catch (Exception e) {
			// Any exception ends the whole run, including before measureList is built, so a
			// failure never yields partial measures.
			logMessage = "[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
	}

      /**
       * Standalone runner: replaces the argument after the first "-password" flag with its
       * EgCrypt.decrypt result, builds the test from the arguments, then calls
       * debugComputeMeasures in debug mode without end, printing a pass count after each call.
       */
      public static void main(String[] args){

                for (int i = 0; i < args.length; i++) {
                        if(args[i].equalsIgnoreCase("-password")){
                                args[i+1] = EgCrypt.decrypt(args[i+1]);
                                break;
                        }
                }
                OraZFSARCAStTest obj = new OraZFSARCAStTest(args);
                int i = 0;
                // No exit condition; the loop runs until the process stops, and since isFirstTime
                // flips on the first pass, every later pass uses timeSinceLastTest as its window.
                while (true) {
                        i += 1;
                        obj.debugComputeMeasures(new Hashtable(),true);
                        System.out.println("**********************************  i:"+i);
                }
        }
}
