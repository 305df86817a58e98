/*
 * Discovers the RAS Port instances on every run, locally or through perfmon using the host's
 * NetBIOS name, then reads the same twelve counters for all of them in one call. Per-instance
 * arrays in results hold the previous raw readings that turn the later counters into deltas. Each
 * instance's values are added as a separate measure under its instance name. stopTest discards
 * both the helper and the stored readings, so the run after a stop reports -1 for every delta.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports RAS Port counters for each instance; the last five are reported as the change since the
 * previous run.
 */
class MsRasPortTest extends GenericTest {
	public static String obj = "RAS Port";
	public static String counters[] = { "Bytes Transmitted/Sec", "Bytes Received/Sec", "Frames Transmitted/Sec", "Frames Received/Sec", "Total Errors/Sec", "Percent Compression Out", "Percent Compression In", "CRC Errors", "Timeout Errors", "Serial Overrun Errors", "Alignment Errors", "Buffer Overrun Errors" };

	/**
	 * Maps an instance name to its previous raw readings; only slots 7 to 11 are ever updated, and
	 * the rest stay -1.
	 */
	private Hashtable results = new Hashtable();
	EgJNIUtil util = null;
	private String[] s_instances = null;
	/**
	 * When neither local nor perfmon mode applies, s_instances keeps whatever it held before.
	 */
	private void discoverInstances() {
		if(!meAgentless) {
			s_instances = EgJNIUtil.discoverInstances(obj);
		} else if(isPerfmon){
			s_instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj,nbtName);
		}
	}
	
	private void reinit(double[] dvals) {
		for (int i = 0; i < dvals.length; i++)
			dvals[i] = -1;
	}
	public MsRasPortTest(String[] varArg) {
		super(varArg);
		setMeasureCount(counters.length);
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable tsdata) {
		double[][] dVals = null;

		if(!meAgentless) {
			if(util == null) {
				util = new EgJNIUtil();
			}
			discoverInstances();
			// With no instances there is nothing to measure, so the helper and the stored readings
			// are dropped.
			if (s_instances == null || s_instances.length == 0) {
				stopTest();
				return;
			}
			dVals = util.getCounterValue(obj, s_instances, counters);
		} else if(isPerfmon) {
			checkNbt();
			if(nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if(util == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				util = new EgJNIUtil();
			}
			discoverInstances();
			if (s_instances == null || s_instances.length == 0) {
				stopTest();
				return;
			}
			dVals = util.getCounterValue(obj, s_instances, counters, nbtName, "perfmon");
		}
		
		if(dVals == null) {
			stopTest();
			return;
		}
		
		// Row i of dVals is read as belonging to s_instances[i], the same order that was passed to
		// getCounterValue.
		for (int i = 0; i < s_instances.length; i++) {
			double[] m_dvals = null;
			m_dvals = (double[]) results.get(s_instances[i]);
			// An instance seen for the first time starts with all -1, which makes its first deltas
			// -1.
			if (m_dvals == null) {
				m_dvals = new double[counters.length];
				for (int j = 0; j < counters.length; j++)
					m_dvals[j] = -1;
			}
			ArrayList aList = new ArrayList();
			for (int j = 0; j < counters.length; j++) {
				// Negative readings become -1 before the delta step, so they also count as missing
				// there.
				if (dVals[i][j] < 0)
					dVals[i][j] = -1;

				// Counters 0 to 6 are reported as read. From index 7 on, the value is the
				// difference from the stored reading. For example, 12 then 15 gives 3. A first
				// sample, a negative reading or a counter reset gives -1.
				if (j >= 7) 	// dd=new/1 and si=new/1 for the first 7 elements
				{
					double diff = -1;
					if (dVals[i][j] >= 0 && m_dvals[j] >= 0) {
						diff = dVals[i][j] - m_dvals[j];
						if (diff < 0) {
							diff = -1;
						}
					}
					// The normalised reading is stored even when it is -1, which makes the next
					// delta for that counter -1 as well.
					m_dvals[j] = dVals[i][j];
					dVals[i][j] = diff;
				}

				aList.add(new Double(dVals[i][j]));
			}
			// Storing the array back keeps a newly seen instance's readings for the next run.
			results.put(s_instances[i], m_dvals);
			addNewMeasure(s_instances[i], aList);
		}
	}

	public void stopTest() {
		if (util != null) {
			util.stop();
			util = null;
		}
		results = new Hashtable();
	}

	/**
	 * Runs the test forever at four-second intervals, so the delta path is exercised from the
	 * second pass on.
	 */
	public static void main(String args[]) {
		MsRasPortTest tst = new MsRasPortTest(args);
		while (true) {
			Hashtable h = new Hashtable();
			tst.computeMeasures(h);
			try {
				Thread.sleep(4000);
			} catch (Exception e) {
			}
		}
	}
}
