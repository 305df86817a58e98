/*
 * Reports a fixed list of Sybase ASE server configuration settings, only for servers at version
 * 15.7 or later. The version is looked up until one lookup succeeds. Each supported cycle then
 * calls the inherited computeValues to fill datacoll. It takes twelve named settings from datacoll
 * in a fixed order and passes each through checkNull, plus checkStatus for the on/off style ones,
 * before handing the list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybSerTest_cf extends SybConfigBase {
	private boolean isASE15Point7AndAbove = false;

	/**
	 * Set only once a non-empty version string comes back, so the version query repeats each cycle
	 * until then and never afterwards.
	 */
	private boolean validCheckDone = false;

	/**
	 * Throttles the not-supported message; see the check in debugComputeMeasures.
	 */
	private int msgLogCounter = 0;

	public SybSerTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable info) {
		debugComputeMeasures(info, false);
	}

	/*
	 * skipMeasure is expected to be used for debugging purpose only.
	 */
	public void debugComputeMeasures(Hashtable info, boolean skipMeasure) {
		// Called with skipMeasure true, the list is built and printed but not reported.
		String doneMsg = "[ComputeMeasures]:";

		try {
			if (!validCheckDone) {
				String aseVersion = getSybaseVersion(strDbHost, strDbPort,
						strUserName, strPassword, defaultCharSet,
						strEncryptPassword);
				System.out.println(entity + "aseEdition :" + aseVersion);
				if (aseVersion == null || aseVersion.trim().length() <= 0) {
					logToErrorFile("Error  :", entity,
							"Failed to find version for targetHost:"
									+ targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo);

					return;
				} else {
					// An unparseable version becomes 0 and counts as below 15.7: "15.7" passes,
					// while "15.5" fails.
					double cversion = 0;
					try {
						cversion = Double.parseDouble(aseVersion);

					} catch (Exception ex) {
						cversion = 0.0;
					}
					if (cversion >= 15.7) {
						isASE15Point7AndAbove = true;
					}
					validCheckDone = true;
				}

			}
			if (!isASE15Point7AndAbove) {
				// Logs when the counter is 0 or above 3, then resets it to 0 before incrementing,
				// so the message appears on calls 1, 5, 9 and so on.
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile(
							"Info :",
							" SybSerTest_cf support from Sybase ASE 15.7 onwards ",
							targetHost + " reportingName :" + reportingName);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;/* just skip. */
			}

			// A failed computeValues sets configError; an empty datacoll after a successful call
			// returns without setting it.
			if (!computeValues()) {
				configError = true;
				return;
			}

			if (datacoll.isEmpty()) {
				return;
			}
			ArrayList<String> curMeasList = new ArrayList<String>();

			// Values are appended one per setting in a fixed order, so position is the only link
			// between a value and its setting.
			String abstractPlan = null;
			abstractPlan = (String) datacoll.get("abstract plan sharing");
			abstractPlan = checkNull(abstractPlan, null);
			abstractPlan = checkStatus(abstractPlan, null);
			curMeasList.add(abstractPlan);

			String avdTaskStealing = null;
			avdTaskStealing = (String) datacoll
					.get("aggressive task stealing");
			avdTaskStealing = checkNull(avdTaskStealing, null);
			avdTaskStealing = checkStatus(avdTaskStealing, null);
			curMeasList.add(avdTaskStealing);

			String nestedTriggers = null;
			nestedTriggers = (String) datacoll.get("allow nested triggers");
			nestedTriggers = checkNull(nestedTriggers, null);
			nestedTriggers = checkStatus(nestedTriggers, null);
			curMeasList.add(nestedTriggers);

			String resourceLimits = null;
			resourceLimits = (String) datacoll.get("allow resource limits");
			resourceLimits = checkNull(resourceLimits, null);
			resourceLimits = checkStatus(resourceLimits, null);
			curMeasList.add(resourceLimits);

			String updSysTables = null;
			updSysTables = (String) datacoll
					.get("allow updates to system tables");
			updSysTables = checkNull(updSysTables, null);
			updSysTables = checkStatus(updSysTables, null);
			curMeasList.add(updSysTables);

			String captureCompressionStats = null;
			captureCompressionStats = (String) datacoll
					.get("capture compression statistics");
			captureCompressionStats = checkNull(captureCompressionStats, null);
			captureCompressionStats = checkStatus(captureCompressionStats, null);
			curMeasList.add(captureCompressionStats);

			String columnDefaultCacheSize = null;
			columnDefaultCacheSize = (String) datacoll
					.get("column defult cache size");
			columnDefaultCacheSize = checkNull(columnDefaultCacheSize, null);
			curMeasList.add(columnDefaultCacheSize);

			String compressionInfoPoolSize = null;
			compressionInfoPoolSize = (String) datacoll
					.get("compression info pool size");
			compressionInfoPoolSize = checkNull(compressionInfoPoolSize, null);
			curMeasList.add(compressionInfoPoolSize);

			String compressionMemSize = null;
			compressionMemSize = (String) datacoll.get("compression memory size");
			compressionMemSize = checkNull(compressionMemSize, null);
			curMeasList.add(compressionMemSize);

			String configurationFile = null;
			configurationFile = (String) datacoll.get("configuration file");
			configurationFile = checkNull(configurationFile, null);
			configurationFile = checkStatus(configurationFile, null);
			curMeasList.add(configurationFile);

			String defaultExprRowSizePercentage = null;
			defaultExprRowSizePercentage = (String) datacoll
					.get("default exp_row_size percent");
			// The percentage settings pass "%" as the second checkNull argument, while the plain
			// sizes above pass null.
			defaultExprRowSizePercentage = checkNull(
					defaultExprRowSizePercentage, "%");
			curMeasList.add(defaultExprRowSizePercentage);

			String defaultFillFactorPercent = null;
			defaultFillFactorPercent = (String) datacoll
					.get("default fill factor percent");
			defaultFillFactorPercent = checkNull(defaultFillFactorPercent, "%");
			curMeasList.add(defaultFillFactorPercent);

			printOut(doneMsg + "measureList::" + curMeasList);
			if (!skipMeasure) {
				addNewMeasure(curMeasList);
			}
		} catch (Exception e) {
			// Any exception, including a ClassCastException if datacoll holds a non-String under
			// one of these keys, sets configError, and nothing is reported for this cycle.
			configError = true;
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		Hashtable info = new Hashtable();
		SybSerTest_cf sybSerTest = new SybSerTest_cf(args);
		sybSerTest.computeMeasures(info);
	}
}
