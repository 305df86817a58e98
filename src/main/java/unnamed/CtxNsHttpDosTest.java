package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports three HTTP DoS counters as the change since the previous run.
 */
public class CtxNsHttpDosTest extends CtxNsTestBase {

	private ArrayList prevValueList = new ArrayList();


	public CtxNsHttpDosTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);

		// Implies that the user requested for Measure or Dynamic info test
		isNewDynamicInfoTest = true;
	}

	
	public void computeMeasures(Hashtable thresholdHashtable) {

		try {

			// Retrieve the info details 
			collectMetrics();

			ArrayList list = null;

			if((httpDosHash != null) && (httpDosHash.containsKey(reportingName))) {
			
				list = (ArrayList)httpDosHash.get(reportingName);
			}

			// If the data is missing or short, the baseline is reset, so the next run reports -1
			// for every delta.
			if((list == null) || (list.size() < 3)) {
				prevValueList = new ArrayList();
				return;
			}


			// <0> total suspect request detected
			// <1> HTTP anomaly
			// <2> Attacks encountered

			Long val1 = (Long)list.get(0); 
			Long val2 = (Long)list.get(1); 
			Long val3 = (Long)list.get(2); 

			double dbl1 = (val1 != null) ? val1.doubleValue() : -5.0;
			double dbl2 = (val2 != null) ? val2.doubleValue() : -5.0;
			double dbl3 = (val3 != null) ? val3.doubleValue() : -5.0;


			// Create the total list 
			double dbl4 = -5.0;
			double dbl5 = -5.0;
			double dbl6 = -5.0;

			// Retrieve the previous list value 
			double dblPrev1 = -1.0;
			double dblPrev2 = -1.0;
			double dblPrev3 = -1.0;

			// The baseline is used only if the previous run stored all three values. Otherwise the
			// prevs stay at -1, which forces -1 deltas.
			if((prevValueList != null) && (prevValueList.size() >= 3)) {

				dblPrev1 = (Double)prevValueList.get(0);
				dblPrev2 = (Double)prevValueList.get(1);
				dblPrev3 = (Double)prevValueList.get(2);
			}


			// Compute the change since the previous run 
			dbl4 = ((timeSinceLastTest < 0.0) || (dblPrev1 < 0.0) || (dbl1 < 0.0)) ?
				-1.0 : (dbl1 - dblPrev1);

			dbl5 = ((timeSinceLastTest < 0.0) || (dblPrev2 < 0.0) || (dbl2 < 0.0)) ?
				-1.0 : (dbl2 - dblPrev2);

			dbl6 = ((timeSinceLastTest < 0.0) || (dblPrev3 < 0.0) || (dbl3 < 0.0)) ?
				-1.0 : (dbl3 - dblPrev3);

			// Place this in the prev list 
			prevValueList = new ArrayList();

			prevValueList.add(new Double(dbl1));
			prevValueList.add(new Double(dbl2));
			prevValueList.add(new Double(dbl3));

			// Create a new list 
			ArrayList _list = new ArrayList();

			_list.add(new Double(dbl4));
			_list.add(new Double(dbl5));
			_list.add(new Double(dbl6));

			// Measure is filed 
			addNewMeasure(_list);

		} catch (Exception e) {

			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + e);
			String str = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, str);

			e.printStackTrace();
		}
	}	
}
