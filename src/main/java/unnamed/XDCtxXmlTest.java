/*
 * Reads three counters for every instance of a Windows performance object and adds one measure row
 * per instance, keyed by instance name. Instances are rediscovered on each run. Locally this uses
 * discoverInstances; for agentless perfmon monitoring it uses discoverPdhInstancesWithTotal on the
 * nbtName host, after checkNbt. Negative readings become -5.0. stopTest releases the helper and
 * clears the instance list.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class XDCtxXmlTest extends GenericTest {

	private static String counterObj = "Citrix XML Service";
	private static String[] counterNames = { "Avg. Transaction Time",
			"Concurrent Transactions", "Transactions/sec" 
	};
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Filled on every run and read by the reporting loop, which relies on its order matching the
	 * rows of counterValues.
	 */
	private String[] instances = null;

	public XDCtxXmlTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable params) {

		try {

			double counterValues[][] = null;

			if (!meAgentless) { // For Normal agents
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}

				instances = EgJNIUtil.discoverInstances(counterObj);
				if (instances == null || instances.length == 0) {
					stopTest();
					return;
				}

				counterValues = egPerfUtil.getCounterValue(counterObj,
						instances, counterNames);
			} else {
				// Without perfmon in agentless mode nothing is queried, so counterValues stays
				// null and the test stops below.
				if (isPerfmon) {
					checkNbt();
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
					
					instances = EgJNIUtil.discoverPdhInstancesWithTotal(counterObj, nbtName);
					if (instances == null || instances.length == 0) {
						stopTest();
						return;
					}

					counterValues = egPerfUtil.getCounterValue(counterObj, instances,
							counterNames, nbtName, "perfmon");
				}
			}

			if (counterValues == null || counterValues.length == 0) {
				stopTest();
				return;
			}


			// Each row index of counterValues is paired with the instance at the same index; for
			// instances [a, b], row 1 is reported under b.
			int instanceLen = instances.length;			
			for (int index = 0; index < instanceLen; index++) {
				String instanceName = instances[index];						

				
				// Columns follow counterNames, so the second column, held in dbConnected, comes
				// from Concurrent Transactions.
				double dbAvgTransTime = counterValues[index][0];
				double dbConnected = counterValues[index][1];				
				double dbTrans = counterValues[index][2];

				if (dbAvgTransTime < 0) {
					dbAvgTransTime = -5.0;
				}

				if (dbConnected < 0) {
					dbConnected = -5.0;
				}

				

				if (dbTrans < 0) {
					dbTrans = -5.0;
				}
				
				List measures = new ArrayList();
				measures.add(new Double(dbAvgTransTime));
				measures.add(new Double(dbConnected));			
				measures.add(new Double(dbTrans));				
				addNewMeasure(instanceName, measures);
			}
			

		} catch (Exception e) {
			System.out
					.println("[XDCtxXmlTest] Exception occured while calling computeMeasures "
							+ e);
		}
	}

	@Override
	public void stopTest() {
		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
		instances = null;
	}
}
