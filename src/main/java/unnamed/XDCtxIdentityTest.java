/*
 * Samples four database counters of a Windows performance object through an EgJNIUtil helper and
 * adds them as one measure row per run. computeMeasures queries the local machine, or the nbtName
 * host when agentless with perfmon. It tries two spellings of the object name and caches the one
 * that returned data. Negative readings become -5.0, and the connected value is also forced to
 * -5.0 when Report_db_status turns it off. stopTest drops the helper so the next run rebuilds it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class XDCtxIdentityTest extends GenericTest {

	/**
	 * Static, so a spelling confirmed by one instance is reused by every instance of this class;
	 * null means none is confirmed yet.
	 */
	private static String counterObj = null;
	private static String counterObj1 = "Citrix AD Identity Service";
	private static String counterObj2 = "CitrixAdIdentityService";
	private static String[] counterNames = { "Database Avg. Transaction Time",
			"Database Connected", "Database Transaction Errors/sec",
			"Database Transactions/sec" 
	};
	private EgJNIUtil egPerfUtil = null;
	private boolean is_db_connect_status = true;

	public XDCtxIdentityTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);

		// An absent parameter keeps the default of true; any value other than true or yes,
		// ignoring case, turns the connected measure off.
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

				// counterObj1 is tried first, and counterObj2 only when the first gives null or an
				// empty array; whichever answers is cached for later runs.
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

			// Resetting counterObj makes the next run probe both spellings again; agentless mode
			// without perfmon always ends here because nothing was queried.
			if (counterValues == null || counterValues.length < measureCount) {
				counterObj = null;
				stopTest();
				return;
			}

			// Positions follow the order of counterNames, so changing that array changes which
			// measure each value feeds.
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
			// An exception is only printed, so that run adds no measure and the helper is kept.
			System.out
					.println("[XDCtxIdentityTest] Exception occured while calling computeMeasures "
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
