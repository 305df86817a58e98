package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the high-availability mode, state and forced flag as numeric codes, plus two counters
 * that are reported either as deltas or as totals.
 */
public class CtxNsHATest extends CtxNsTestBase {

	private ArrayList prevList = new ArrayList();
	private double previousMasterState = 0.0;
	private boolean reportTotal = false;


	public CtxNsHATest(String args[]) {
		super(args);
		setMeasureCount(measureCount);

		// Implies that the user requested for Measure or Dynamic info test
		isNewDynamicInfoTest = true;

		// So that Total statistics is reported 
		String tmpValue = getValueForParam("Report_total");

		if((tmpValue != null) && (tmpValue.trim().length() > 0)) {

			if(tmpValue.trim().equalsIgnoreCase("Yes") ||
				tmpValue.trim().equalsIgnoreCase("True")) {

				reportTotal = true;

			} else {
				reportTotal = false;
			}
		} else {

			reportTotal = false;
		}
	}


	public void computeMeasures(Hashtable thresholdHashtable) {

		try {

			// Collect metrics 
			collectMetrics();

			ArrayList haList = null; 

			if((haHash != null) && (haHash.containsKey(reportingName))) {

				haList = (ArrayList)haHash.get(reportingName);
			}

			// There are 7 fields: mode, state, force and four Long counters. If the data is
			// missing, the counter baseline is cleared, but previousMasterState is kept.
			if((haList == null) || (haList.size() < 7)) {

				prevList = new ArrayList();
				return;
			} 

			String mode = (String)haList.get(0);
			String state = (String)haList.get(1);
			String force = (String)haList.get(2);

			Long val1 = (Long)haList.get(3);
			Long val2 = (Long)haList.get(4);
			Long val3 = (Long)haList.get(5);
			Long val4 = (Long)haList.get(6);

			double dblForced = -5.0;

			// Convert the state and mode strings to numeric values 
			double dblState = -5.0;
			double dblMode = -5.0;
			double dbl4 = -5.0;

			if(force != null) {

				// Note the inversion: YES maps to 0 and NO maps to 1. Any other value maps to -5.
				if(force.equalsIgnoreCase("YES")) {

					dblForced = 0.0;

				} else if(force.equalsIgnoreCase("NO")) {

					dblForced = 1.0;
				}
			}
		

			if(state != null) {

				if(state.equalsIgnoreCase("UP")) {

					dblState = 0.0;

				} else if(state.equalsIgnoreCase("INIT")) {

					dblState = 1.0;

				} else if(state.equalsIgnoreCase("DISABLED")) {

					dblState = 2.0;

				} else if(state.equalsIgnoreCase("PARTIALFAIL")) {

					dblState = 3.0;

				} else if(state.equalsIgnoreCase("COMPLETEFAIL")) {

					dblState = 4.0;

				} else if(state.equalsIgnoreCase("DUMB")) {

					dblState = 5.0;
				} else if(state.equalsIgnoreCase("PARTIALFAILSSL")) {

					dblState = 6.0;
				} else if(state.equalsIgnoreCase("ROUTEMONITORFAIL")) {

					dblState = 7.0;
				}
			}

			if(mode != null) {
		
				if(mode.equalsIgnoreCase("PRIMARY")) {

					dblMode = 0.0;

				} else if(mode.equalsIgnoreCase("SECONDARY")) {

					dblMode = 1.0;

				} else if(mode.equalsIgnoreCase("STAYSECONDARY")) {

					dblMode = 2.0;

				} else if(mode.equalsIgnoreCase("CLAIMING")) {

					dblMode = 3.0;

				} else if(mode.equalsIgnoreCase("FORCE CHANGE")) {

					dblMode = 4.0;
				}
			}

			// Compute the master state change 
			double masterStateChange = 0.0;

			// On the first run the change is -5. Before any run, previousMasterState is 0
			// (PRIMARY), and an unrecognised mode (-5) always counts as a change from a known
			// mode.
			if(timeSinceLastTest < 0.0) {

				masterStateChange = -5.0;
			} else {

				// Report 1 if the mode differs from the previous run 
				if(dblMode != previousMasterState) {

					masterStateChange = 1.0;
				} else {

					masterStateChange = 0.0;
				}
			}

			// At this point the master state variable is set
			// to the latest dblMode 
			previousMasterState = dblMode;

			double dbl1 = (double)(val1 != null ? val1.longValue() : -5);
			double dbl2 = (double)(val2 != null ? val2.longValue() : -5);
			double dbl3 = (double)(val3 != null ? val3.longValue() : -5);
			double dbl4X = (double)(val4 != null ? val4.longValue() : -5);

			double prevVal1 = -1.0;
			double prevVal2 = -1.0;

			if(prevList != null && prevList.size() >= 2) {

				prevVal1 = (Double)prevList.get(0);
				prevVal2 = (Double)prevList.get(1);
			}

			// If its current or previous value is negative, a delta is -1. Example: 120 now minus 100
			// before gives 20.
			double dbl1X = ((timeSinceLastTest < 0.0) || (prevVal1 < 0.0) || (dbl1 < 0.0)) ? -1.0 : (dbl1 - prevVal1);	
			double dbl2X = ((timeSinceLastTest < 0.0) || (prevVal2 < 0.0) || (dbl2 < 0.0)) ? -1.0  : (dbl2 - prevVal2);	


			// With Report_total set to Yes or True, the raw counter values replace the deltas, but
			// the baseline is still updated below.
			if(reportTotal == true) {

				dbl1X = dbl1;
				dbl2X = dbl2;

			} else {

				// Value is provided as a diff 
			}

			// The prevList is reset here 
			// with the current counter values 
			prevList = new ArrayList();
			prevList.add(new Double(dbl1));
			prevList.add(new Double(dbl2));

			ArrayList list = new ArrayList();

			list.add(new Double(dblForced));
			list.add(new Double(dblState));
			list.add(new Double(dblMode));

			list.add(new Double(dbl1X));
			list.add(new Double(dbl2X));
			list.add(new Double(dbl3));
			list.add(new Double(dbl4X));

			// The master state change is appended only when more than 7 measures are configured,
			// which keeps the list length equal to measureCount.
			if(measureCount > 7) {

				list.add(new Double(masterStateChange));	
			}

			// Done building the measure object 
			// and then simply add the measure to the list 
			addNewMeasure(list);

		} catch (Exception e) {

			System.out.println("[CtxNsHATest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsHATest", EgInstallInfo.getStackTraceAsString(e));

			e.printStackTrace();
		}
	}
}
