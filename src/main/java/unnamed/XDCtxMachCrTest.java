/*
 * Collects four database counters from a Windows performance object via an EgJNIUtil helper and
 * records them as a single measure row each time computeMeasures runs. Values come from the local
 * machine, or from the nbtName host for agentless perfmon monitoring. Two spellings of the object
 * name are tried, and the working one is remembered in a static field. Negative values are
 * reported as -5.0, and so is the connected value whenever Report_db_status is set to something
 * other than true or yes. stopTest stops and discards the helper, and the next run creates a new
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class XDCtxMachCrTest extends GenericTest {

	/**
	 * Shared across all instances of this class; stays null until one of the two spellings returns
	 * data.
	 */
	private static String counterObj = null;
	private static String counterObj1 = "Citrix Machine Creation Service";
	private static String counterObj2 = "CitrixMachineCreationService";
	private static String[] counterNames = { "Database Avg. Transaction Time",
			"Database Connected", "Database Transaction Errors/sec",
			"Database Transactions/sec" 
	};
	private EgJNIUtil egPerfUtil = null;
	private boolean is_db_connect_status = true;

	public XDCtxMachCrTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);

		String  g_metric = getValueForParam("Report_db_status");
		if(g_metric != null) {
			if(g_metric.equalsIgnoreCase("true") || g_metric.equalsIgnoreCase("yes")) {
				is_db_connect_status = true;
			} else {
				is_db_connect_status = false;
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable params) {

		try {

			double counterValues[] = null;

			if (!meAgentless) { // For Normal agents
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}

				// With no cached spelling, counterObj1 is queried first and counterObj2 only if it
				// yields null or an empty array.
				if(counterObj != null) {
					counterValues = egPerfUtil.getCounterValue(counterObj, counterNames);
				} else {
					counterValues = egPerfUtil.getCounterValue(counterObj1, counterNames);
					if(counterValues != null && counterValues.length > 0) 
						counterObj = counterObj1;
					else {
						counterValues = egPerfUtil.getCounterValue(counterObj2, counterNames);
						if(counterValues != null && counterValues.length > 0) 
							counterObj = counterObj2;
					}
				}
			} else {
				if (isPerfmon) {
					if (nbtName == null) {
						// The cached spelling is cleared here too, so a later run probes both
						// spellings again.
						counterObj = null;
						errorMsg = "Failed to get the NETBios name for  "
								+ reportingName;
						setErrorMessage(errorMsg);
						stopTest();
						return;
					}
					if (egPerfUtil == null) {
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
					}
					if(counterObj != null) {
						counterValues = egPerfUtil.getCounterValue(counterObj, counterNames,
								nbtName, "perfmon");
					} else {
						counterValues = egPerfUtil.getCounterValue(counterObj1, counterNames,
								nbtName, "perfmon");
						if(counterValues != null && counterValues.length > 0) 
							counterObj = counterObj1;
						else {
							counterValues = egPerfUtil.getCounterValue(counterObj2, counterNames,
									nbtName, "perfmon");
							if(counterValues != null && counterValues.length > 0) 
								counterObj = counterObj2;
						}
					}
				}
			}

			// A missing or short result clears the cached spelling and releases the helper before
			// returning without a measure.
			if (counterValues == null || counterValues.length < measureCount) {
				counterObj = null;
				stopTest();
				return;
			}

			double dbAvgTransTime = counterValues[0];
			double dbConnected = counterValues[1];
			double dbTransErr = counterValues[2];
			double dbTrans = counterValues[3];

			

			if (dbAvgTransTime < 0) {
				dbAvgTransTime = -5.0;
			}
			
			if (dbConnected < 0) {
				dbConnected = -5.0;
			}
			
			if (dbTransErr < 0) {
				dbTransErr = -5.0;
			}
			
			if (dbTrans < 0) {
				dbTrans = -5.0;
			}
			
			// Runs after the negative check, so -5.0 replaces even a valid connected reading when
			// the parameter turned it off.
			if(!is_db_connect_status) {
				dbConnected = -5.0;
			}

			List measures = new ArrayList();
			measures.add(new Double(dbAvgTransTime));
			measures.add(new Double(dbConnected));
			measures.add(new Double(dbTransErr));
			measures.add(new Double(dbTrans));
			addNewMeasure(measures);

		} catch (Exception e) {
			System.out
					.println("[XDCtxMachCrTest] Exception occured while calling computeMeasures "
							+ e);
		}
	}

	@Override
	public void stopTest() {

		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}
}
