/*
 * Reports JEUS application measures. It asks getAppMeasureData for a list of rows, uses each row's
 * first element as the measure id and the rest as its values. computeMeasures passes false, which
 * is the flag value that adds measures. main passes true, so its run only prints the rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public  class JEUSAppSt_cf extends JEUSConfBase{
	private static final int MEASURE_COUNT = 7;

	public JEUSAppSt_cf(String args[]) {
		super(args);
	}

	public void  computeMeasures(Hashtable measureTable) {
		debugComputeMeasures(measureTable,false);
	}

	public void debugComputeMeasures(Hashtable ph, boolean add_to_return_data) {
		String prefix = "[debugComputeMeasures] : ";
		try {
			ArrayList all_apps_data = getAppMeasureData();
			// A null or empty result logs the value and returns without adding any measures.
			if(all_apps_data==null || all_apps_data.isEmpty() || all_apps_data.size()<=0) {
				printOut(prefix + "Jeus App measure data is null or empty "+all_apps_data);
				return;
			}

			for(int i=0; i<all_apps_data.size(); i++) {
				ArrayList app_measure_data = (ArrayList)all_apps_data.get(i);
				String id = ""+app_measure_data.get(0);
				// After removal the row holds only measure values, so the id is not reported as a
				// measure.
				app_measure_data.remove(0);
				printOut(prefix + "Info "+id+" ,Measurelist "+app_measure_data);
				// measures are only added when not called from main
				if (!add_to_return_data)
					addNewMeasure(id,app_measure_data);
			}
		} catch(Exception e) {
			// Any failure stops the loop, so rows after the failing one are not added in this
			// call.
			logMessage = "[debugComputeMeasures] :Error occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
	}

	/** Driver method */
	public static void main(String[] args) {
		JEUSAppSt_cf test = new JEUSAppSt_cf(args);
		Hashtable ch = new Hashtable();
		test.debugComputeMeasures(ch,true);
	}
}
