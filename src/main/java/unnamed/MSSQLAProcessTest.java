/*
 * Samples three cumulative row counters from a performance object named after the instance prefix,
 * either through a local counter utility or through a remote perfmon query, and turns each sample
 * into per-interval deltas and per-second rates. The previous sample is kept in prevList between
 * calls, so the first call after construction reports only placeholder values and each later call
 * compares against the last reading. A null or short read stops the counter utility so that the
 * next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAProcessTest extends MSSQLATestBase {
	private String object = "Processing";
	/**
	 * Order matters: indexes 0, 1 and 2 of the returned values are read as rows read, written and
	 * converted.
	 */
	private String[] counters = {
		    "Total rows read",
		    "Total rows written",
		    "Total rows converted"
	};
	private String realObject = " ";
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Holds the last sample as three Doubles in counter order; it is empty until the first
	 * successful read.
	 */
	private ArrayList prevList = new ArrayList();
	public MSSQLAProcessTest(String[] asAppArgs) {
		super(asAppArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable params) {
		double[] cvalues = null;
		ArrayList currentList = null;
		ArrayList measureList = null;
		double rows_read = 0;
		double previous_rows_read = 0;
		double last_rows_read = 0;
		double rows_written = 0;
		double previous_rows_written = 0;
		double last_rows_written = 0;
		double rows_converted = 0;
		double previous_rows_converted = 0;
		double last_rows_converted = 0;
		double diff_rows_read = DEFAULT_MINUS_FIVE;
		double diff_rows_written = DEFAULT_MINUS_FIVE;
		double diff_rows_converted = DEFAULT_MINUS_FIVE;
		double pers_rows_read = DEFAULT_MINUS_FIVE;
		double pers_rows_written = DEFAULT_MINUS_FIVE;
		double pers_rows_converted = DEFAULT_MINUS_FIVE;
		try {
			// Without a prefix no object name can be built, so nothing is reported for this call.
			if (objectPrefix == null || objectPrefix.trim().length() == 0)
				return;
			realObject = objectPrefix + ":" + object;
			System.out.println("[" + entity + "realObject -> ]" + realObject);
			measureList = new ArrayList();
			currentList = new ArrayList();
			// Locally the counter utility is created once and reused; remotely a NetBIOS name is
			// needed first. When agentless but not perfmon, cvalues stays null and the test stops
			// below.
			if (!meAgentless) {
		    	if (egPerfUtil == null)
		    		egPerfUtil = new EgJNIUtil();
				cvalues = egPerfUtil.getCounterValue(realObject, counters);
			} else if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					return;
				}
		    	if (egPerfUtil == null) {
		    		EgJNIUtil.isHostAvailable(nbtName);
		    		egPerfUtil = new EgJNIUtil();
		    	}
		    	cvalues = egPerfUtil.getCounterValue(realObject, counters, nbtName, "perfmon");
			}
			
			// Fewer than three values cannot be mapped to the three counters, so stopTest releases
			// the utility and the next call recreates it.
			if (cvalues == null || cvalues.length < 3) {
				stopTest();
				return;
			}
			rows_read = cvalues[0];
			rows_written = cvalues[1];
			rows_converted = cvalues[2];
			// copy current values to currentList 
			
			currentList.add(new Double(rows_read));
			currentList.add(new Double(rows_written));
			currentList.add(new Double(rows_converted));
			if (currentList != null && currentList.size() > 0) {
				// calculate measures
				if (prevList != null && prevList.size() > 0) {
					previous_rows_read = getDoubleValue((Double)prevList.get(0));
					previous_rows_written = getDoubleValue((Double)prevList.get(1));
					previous_rows_converted = getDoubleValue((Double)prevList.get(2));
					last_rows_read = getDoubleValue((Double)currentList.get(0));
					last_rows_written = getDoubleValue((Double)currentList.get(1));
					last_rows_converted = getDoubleValue((Double)currentList.get(2));
					// getDiff yields -5 when the counter went down, e.g. previous 100 and last 40,
					// instead of a negative delta.
					diff_rows_read = getDiff(last_rows_read,previous_rows_read); 
					diff_rows_written = getDiff(last_rows_written,previous_rows_written);
					diff_rows_converted = getDiff(last_rows_converted,previous_rows_converted);
					
					pers_rows_read = perSecCalc(diff_rows_read);
					pers_rows_written = perSecCalc(diff_rows_written);
					pers_rows_converted = perSecCalc(diff_rows_converted);
					
					// add to measureList
					measureList.add(new Double(diff_rows_read));
					measureList.add(new Double(diff_rows_written));
					measureList.add(new Double(diff_rows_converted));
					
					measureList.add(new Double(pers_rows_read));
					measureList.add(new Double(pers_rows_written));
					measureList.add(new Double(pers_rows_converted));					
					System.out.println("Adding MeasureList :" + measureList);
					addNewMeasure(measureList);
				}else{
					// add default_minus_five values into Arraylist equal to no. of measures
					for(int i=0; i < measureCount; i++){
						measureList.add(new Double(DEFAULT_MINUS_FIVE));
					}				
					System.out.println("Adding MeasureList :" + measureList);
					addNewMeasure(measureList);
				}	
				// Replaced only after measures are reported; an exception earlier in the call
				// leaves the old sample in place.
				prevList = currentList;
			}
		} catch (Exception e) {
			String errorString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errorString);
		}
	}	
	/**
	 * Stops and drops the shared counter utility so that the next computeMeasures builds a new
	 * one.
	 */
	public void stopTest() {
		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
		}
	}
