/*
 * Reads four database counters from a single, fixed Windows performance object through an
 * EgJNIUtil helper and adds them as one measure row per run. It reads them locally or, for
 * agentless perfmon monitoring, from the nbtName host. Negative readings become -5.0, and the
 * connected value is forced to -5.0 when Report_db_status is set to anything other than true or
 * yes. stopTest releases the helper so the next run creates it again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class XDCtxMachIdTest extends GenericTest {

	private static String counterObj = "Citrix Machine Identity Service";	
	private static String[] counterNames = { "Database Avg. Transaction Time",
			"Database Connected", "Database Transaction Errors/sec",
			"Database Transactions/sec" 
	};
	private EgJNIUtil egPerfUtil = null;
	private boolean is_db_connect_status = true;

	public XDCtxMachIdTest(String[] params) {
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
				counterValues = egPerfUtil.getCounterValue(counterObj, counterNames);
			} else {
				// Agentless mode without perfmon queries nothing, leaving counterValues null so
				// the check below stops the test.
				if (isPerfmon) {
					if (nbtName == null) {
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
					counterValues = egPerfUtil.getCounterValue(counterObj, counterNames,
							nbtName, "perfmon");
				}				
			}
			
			

			// The object name is fixed, so a failed read only releases the helper before returning
			// without a measure.
			if (counterValues == null || counterValues.length < measureCount) {
				stopTest();
				return;
			}

			// Indices 0 to 3 follow the order of counterNames.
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
			// Exceptions are only printed; that run adds no measure.
			System.out
					.println("[XDCtxMachIdTest] Exception occured while calling computeMeasures "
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
