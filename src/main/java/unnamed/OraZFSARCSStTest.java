/*
 * Computes nine ARC size measures for an Oracle ZFS storage target on each run and keeps
 * per-component detail lines for a companion detail class. debugComputeMeasures first sets a
 * look-back window in seconds and turns it into a back-time string. It uses that window and string
 * to fetch the total "arc.size" and the "arc.size[component]" table. It splits that table into
 * four component tables and, for each one, derives an average, a peak and a top-N detail list. The
 * detail lists live in public fields that persist between calls until freeTest replaces them with
 * empty lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraZFSARCSStTest extends OracleZFSStorageBase {

	/**
	 * Holds the text of the current warning or exception message; it is reset to "" after each use
	 * so no text carries over into the next run.
	 */
	private String logMessage = "";
	/**
	 * Equals the number of values debugComputeMeasures appends to measureArrayList.
	 */
	private final static int ORACLE_ZFS_STORAGE_ARC_SIZE_STATISTICS_MEASURE_COUNT = 9;

	/**
	 * Switches the window source after the first run: measurePeriod on the first call,
	 * timeSinceLastTest afterwards.
	 */
	private boolean isFirstTime = true;

	/**
	 * Look-back window in seconds, shared across runs; this starting value is replaced at the top
	 * of every debugComputeMeasures call.
	 */
	double counter = 5 * 60;// 5 minutes back data

	/**
	 * Top-N detail lines for the "ARC data" component, rebuilt on each successful run and read by
	 * OraZFSARCSStTest_DD.peakARCDataSize_dd.
	 */
	public ArrayList zfsPeakARCDataSizeDDArrayList = new ArrayList();
	public ArrayList zfsPeakARCHeadersSizeDDArrayList = new ArrayList();
	public ArrayList zfsPeakARCOtherSizeDDArrayList = new ArrayList();
	public ArrayList zfsPeakL2ARCHeadersSizeDDArrayList = new ArrayList();

	public OraZFSARCSStTest(String[] input) {
		super(input);
	}

	/**
	 * This will call debugComputeMeasures() method, with default value false.
	 *
	 * @param cache
	 *            cache
	 */
	@Override
	public void computeMeasures(Hashtable cache) {
		// Passes false so the computed measures are always added through addNewMeasure.
		debugComputeMeasures(cache, false);
	}

	/**
	 * This method will take care of freeing up of all allocated resources.
	 */
	@Override
	public void freeTest() {
		// Swaps in new empty lists, so any detail method called afterwards prints its empty-list
		// message instead of uploading stale lines.
		zfsPeakARCDataSizeDDArrayList = new ArrayList();
		zfsPeakARCHeadersSizeDDArrayList = new ArrayList();
		zfsPeakARCOtherSizeDDArrayList = new ArrayList();
		zfsPeakL2ARCHeadersSizeDDArrayList = new ArrayList();
	}

	/**
	 *
	 * @param cache
	 *            cache
	 * @param skipAddMeasuresForEnglishNorm
	 *            when true, the measures are not added
	 *
	 */
	@Override
	public void debugComputeMeasures(Hashtable cache,
			boolean skipAddMeasuresForEnglishNorm) {
		Hashtable totalARCSizeHashtable = null;

		// Only a starting value; it is reassigned from the new window once the counter has been
		// checked.
		long currTime = (long) counter;

		// Every measure starts at -5, but each one is overwritten before it is added, and any
		// exception skips addNewMeasure entirely.
		double peakARCDataSize = -5;
		double avgARCDataSize = -5;

		double peakARCHeadersSize = -5;
		double avgARCHeadersSize = -5;

		double peakARCOtherSize = -5;
		double avgARCOtherSize = -5;

		double peakL2ARCHeadersSize = -5;
		double avgL2ARCHeadersSize = -5;
		double totalARCSize = -5;

		ArrayList measureArrayList = null;

		// Despite their names, these tables hold ARC data, ARC headers and L2ARC headers values,
		// keyed by the entry name that came before fieldSep.
		Hashtable peakArctotalTable = new Hashtable();
		Hashtable avgArctotalTable = new Hashtable();
		Hashtable peakL2ArctotalTable = new Hashtable();

		Hashtable OtherHashtable = new Hashtable();

		try {
			if (isFirstTime) {
				// Converts milliseconds to seconds: a measurePeriod of 300000 gives a counter of
				// 300.0.
				counter = measurePeriod / 1000.0; // measurePeriod in milliseconds.
				printOut(
						"[debugComputeMeasures] :First time collected time for statistics "
								+ counter + " seconds from back time");
				isFirstTime = false;
			} else {
				// Later runs look back only over the time since the previous run, so consecutive
				// windows do not overlap.
				counter = timeSinceLastTest;
				printOut(
						"[debugComputeMeasures] :After first time collected time for statistics "
								+ counter + " seconds from back time");
			}

			// A zero or negative window would make the back-time query meaningless, so the run
			// stops without adding measures.
			if (counter <= 0) {
				logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "
						+ targetHost + ",So returning";

				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			currTime = (long) counter;

			// The back-time string and counter are passed together to every statistics helper
			// below, so they all cover the same window.
			String backTimeVal = getOracleZFSLastMeasurementTime(counter);

			if (backTimeVal == null || backTimeVal.trim().length() == 0) {
				logMessage = "[debugComputeMeasures] :back time"
						+ " value  is null or empty for the  " + targetHost
						+ ",So returning";

				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			printOut("[debugComputeMeasures] :Back time :" + backTimeVal);

			// Total size of the ARC, current total arc use
			totalARCSize = getOracleZFSGetDataSetInfo("ARC Size", "arc.size",
					backTimeVal, (long) counter);

			// Divides by 1024 and keeps four decimals; a raw value of 3072 becomes 3.0.
			totalARCSize = roundDouble(
					divide(totalARCSize, 1024.0), 4);

			String dataSetName = "ARC Size by component";

			String dataSetStat = "arc.size[component]";

			// TOTAL ARC Usage Details by ARC Detail Type
			totalARCSizeHashtable = getOracleZFSStatisticsUsageBy(dataSetStat,
					dataSetName, backTimeVal, currTime,
					counter,

					false, 1024.0);

			// Split each "<name><fieldSep><component>" key into per-component tables
			Enumeration keys = totalARCSizeHashtable.keys();
			// If the statistics helper returned null, keys() throws and the outer catch logs the
			// failure, so no measures are added for that run.
			while (keys != null && keys.hasMoreElements()) {
				String k = (String) keys.nextElement();
				k = validateString(k);
				// Keys without fieldSep, or equal to "-", carry no component name and are skipped.
				if ((!k.equalsIgnoreCase("-")) && (k.indexOf(fieldSep) > -1)) {
					try {
						String key = k;
						// Splits at the last fieldSep, so in X + fieldSep + "ARC data" the
						// component is "ARC data" and the name X may itself contain fieldSep.
						String newKey = validateString(key.substring(key
								.lastIndexOf(fieldSep)
								+ fieldSep.length()));
						// A value that is not a Double throws ClassCastException; the empty inner
						// catch drops only that key and the loop goes on.
						Double value = (Double) totalARCSizeHashtable.get(key);
						String st = key.substring(0, key.lastIndexOf(fieldSep));

						// The four component names differ, so each key lands in at most one table;
						// a repeated name within the same component overwrites the earlier value.
						if (!(newKey.equalsIgnoreCase("-"))
								&& (newKey.equalsIgnoreCase("ARC data"))) {
							peakArctotalTable.put(st, value);
						}

						if (!(newKey.equalsIgnoreCase("-"))
								&& (newKey.equalsIgnoreCase("ARC headers"))) {
							avgArctotalTable.put(st, value);
						}
						if (!(newKey.equalsIgnoreCase("-"))
								&& (newKey.equalsIgnoreCase("ARC other"))) {
							OtherHashtable.put(st, value);
						}
						if (!(newKey.equalsIgnoreCase("-"))
								&& (newKey.equalsIgnoreCase("L2ARC headers"))) {
							peakL2ArctotalTable.put(st, value);
						}

					} catch (Exception e) {
					}
				}
			}

			// Each component follows the same pattern: sort its table, average it over the window,
			// take the peak from the same sorted list, and keep the top numDDMessages lines for
			// the detail class.
			ArrayList PeakArctotalArrayList = getOracleZFSHashtableSorting(
					peakArctotalTable, "ARC Size by component_Read", counter);

			avgARCDataSize = getOracleZFSAverageValueFromArrayList(
					PeakArctotalArrayList, "ARC Size by component_Read",
					counter);

			avgARCDataSize = roundDouble(avgARCDataSize, 4);

			peakARCDataSize = getMaxValueForUtilFromArrayListFirstElement(PeakArctotalArrayList);

			peakARCDataSize = roundDouble(peakARCDataSize, 4);
			zfsPeakARCDataSizeDDArrayList = getOracleZFSTopNDataFromArrayList(
					PeakArctotalArrayList, "ARC Size by component_Read",
					numDDMessages);

			// The variable is reused for each component; the table passed in determines which
			// component's statistics follow.
			PeakArctotalArrayList = getOracleZFSHashtableSorting(avgArctotalTable,
					"ARC Size by component_Write", counter);

			avgARCHeadersSize = getOracleZFSAverageValueFromArrayList(
					PeakArctotalArrayList, "ARC Size by component_Write",
					counter);

			avgARCHeadersSize = roundDouble(avgARCHeadersSize, 4);

			peakARCHeadersSize = getMaxValueForUtilFromArrayListFirstElement(PeakArctotalArrayList);

			peakARCHeadersSize = roundDouble(peakARCHeadersSize, 4);

			zfsPeakARCHeadersSizeDDArrayList = getOracleZFSTopNDataFromArrayList(
					PeakArctotalArrayList, "ARC Size by component_Write",
					numDDMessages);

			// The ARC other table reuses the "_Read" label that the ARC data table uses, and the
			// L2ARC table below reuses "_Write".
			PeakArctotalArrayList = getOracleZFSHashtableSorting(OtherHashtable,
					"ARC Size by component_Read", counter);

			avgARCOtherSize = getOracleZFSAverageValueFromArrayList(
					PeakArctotalArrayList, "ARC Size by component_Read",
					counter);

			avgARCOtherSize = roundDouble(avgARCOtherSize, 4);

			peakARCOtherSize = getMaxValueForUtilFromArrayListFirstElement(PeakArctotalArrayList);

			peakARCOtherSize = roundDouble(peakARCOtherSize, 4);
			zfsPeakARCOtherSizeDDArrayList = getOracleZFSTopNDataFromArrayList(
					PeakArctotalArrayList, "ARC Size by component_Read",
					numDDMessages);

			PeakArctotalArrayList = getOracleZFSHashtableSorting(peakL2ArctotalTable,
					"ARC Size by component_Write", counter);

			avgL2ARCHeadersSize = getOracleZFSAverageValueFromArrayList(
					PeakArctotalArrayList, "ARC Size by component_Write",
					counter);

			avgL2ARCHeadersSize = roundDouble(avgL2ARCHeadersSize, 4);

			peakL2ARCHeadersSize = getMaxValueForUtilFromArrayListFirstElement(PeakArctotalArrayList);

			peakL2ARCHeadersSize = roundDouble(peakL2ARCHeadersSize, 4);

			zfsPeakL2ARCHeadersSizeDDArrayList = getOracleZFSTopNDataFromArrayList(
					PeakArctotalArrayList, "ARC Size by component_Write",
					numDDMessages);

			printOut("[debugComputeMeasures] :ARC Size by component_Total ARC Hashtable :"
					+ totalARCSizeHashtable);

			printOut("[debugComputeMeasures] :ARC Size by component_ARC Data Hashtable  :"
					+ peakArctotalTable);
			printOut("[debugComputeMeasures] :ARC Size by component_ARC Header Hashtable :"
					+ avgArctotalTable);
			printOut("[debugComputeMeasures] :ARC Size by component_ARC Other Hashtable  :"
					+ OtherHashtable);
			printOut("[debugComputeMeasures] :ARC Size by component_L2ARC Header Hashtable :"
					+ peakL2ArctotalTable);

			printOut("[debugComputeMeasures] :ARC Size by component avgARCDataSize  :"
					+ avgARCDataSize);
			printOut("[debugComputeMeasures] :ARC Size by component peakARCDataSize :"
					+ peakARCDataSize);

			printOut("[debugComputeMeasures] :ARC Size by component avgARCHeadersSize  :"
					+ avgARCHeadersSize);
			printOut("[debugComputeMeasures] :ARC Size by component peakARCHeadersSize :"
					+ peakARCHeadersSize);

			printOut("[debugComputeMeasures] :ARC Size by component avgARCOtherSize  :"
					+ avgARCOtherSize);
			printOut("[debugComputeMeasures] :ARC Size by component peakARCOtherSize :"
					+ peakARCOtherSize);

			printOut("[debugComputeMeasures] :ARC Size by component avgL2ARCHeadersSize  :"
					+ avgL2ARCHeadersSize);
			printOut("[debugComputeMeasures] :ARC Size by component peakL2ARCHeadersSize :"
					+ peakL2ARCHeadersSize);

			printOut("[debugComputeMeasures] :ARC Size by component zfsPeakARCDataSizeDDArrayList  :"
					+ zfsPeakARCDataSizeDDArrayList);
			printOut("[debugComputeMeasures] :ARC Size by component zfsPeakARCHeadersSizeDDArrayList :"
					+ zfsPeakARCHeadersSizeDDArrayList);
			printOut("[debugComputeMeasures] :ARC Size by component zfsPeakARCOtherSizeDDArrayList  :"
					+ zfsPeakARCOtherSizeDDArrayList);
			printOut("[debugComputeMeasures] :ARC Size by component zfsPeakL2ARCHeadersSizeDDArrayList :"
					+ zfsPeakL2ARCHeadersSizeDDArrayList);

			// The order is fixed: total, then average and peak for data, headers, other and L2ARC
			// headers, giving indexes 0 to 8.
			measureArrayList = new ArrayList();

			measureArrayList.add(new Double(totalARCSize));

			measureArrayList.add(new Double(avgARCDataSize));
			measureArrayList.add(new Double(peakARCDataSize));
			measureArrayList.add(new Double(avgARCHeadersSize));

			measureArrayList.add(new Double(peakARCHeadersSize));
			measureArrayList.add(new Double(avgARCOtherSize));
			measureArrayList.add(new Double(peakARCOtherSize));

			measureArrayList.add(new Double(avgL2ARCHeadersSize));
			measureArrayList.add(new Double(peakL2ARCHeadersSize));

			// When the flag is true, the values are only printed and not added as measures.
			if (!skipAddMeasuresForEnglishNorm)
				addNewMeasure(measureArrayList);

			printOut("[debugComputeMeasures] :MeasureArrayList :"
					+ measureArrayList);
			printOut("[debugComputeMeasures] :measureList size= "
					+ measureArrayList.size());

		} catch (Exception e) {
			// Any failure in the steps above ends up here, and measureArrayList is never added for
			// that run.
			logMessage = "[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}

	}

	public static void main(String[] args) {

		// Replaces the value after "-password" with the result of EgCrypt.decrypt before the test
		// is built from args.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		OraZFSARCSStTest t = new OraZFSARCSStTest(args);
		int i = 0;
		// Runs until the process is stopped, computing without adding measures so each iteration's
		// log output can be inspected.
		while (true) {
			i++;
			t.debugComputeMeasures(new Hashtable(), true);

			System.out.println("**********************************  i:" + i);

		}
	}

}
