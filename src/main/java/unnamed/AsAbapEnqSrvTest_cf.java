/*
 * Collects enqueue-related profile parameters as configuration measures. debugComputeMeasures asks
 * the base class for the values of the comma-separated names in parameters, formats each value,
 * pairs it with a readable description and reports the pair under the parameter name. Each run
 * that gets values replaces previousMeasTbl. When the base returns nothing, that saved set is
 * reported again instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapEnqSrvTest_cf extends AsAbapTblBase {

	/**
	 * Maps each parameter name to the text reported as the second element of its measure list;
	 * filled once in the constructor.
	 */
	Hashtable	paramNameMappingTbl	= null;
	/**
	 * The order of names here sets the order in which measures are built; names are split on
	 * commas, so a name cannot contain one.
	 */
	String		parameters			= "enque/serverhost,enque/serverinst,enque/con_timeout,enque/con_retries,enque/deque_wait_answer,enque/process_location";

	/**
	 * Holds the last successful result, parameter name to its [value, description] list, so it can
	 * be replayed when no current values arrive.
	 */
	Hashtable	previousMeasTbl = new Hashtable();
	
	/*
	 * This test is run only when the configuration information needs to be collected.
	 * This test collects various system parameters related to enqueue.
	 */

	public AsAbapEnqSrvTest_cf(String av[]) {
		super(av);

		setMeasureCount(3);
		setConfigInfoTestFlag(true);

		paramNameMappingTbl = new Hashtable();

		paramNameMappingTbl.put("enque/serverhost", "Host name of the enqueue server");
		paramNameMappingTbl.put("enque/serverinst", "Instance number of the enqueue server");
		paramNameMappingTbl.put("enque/con_timeout", "Maximum connection timeout");
		paramNameMappingTbl.put("enque/con_retries", "Maximum number of connection retries allowed");
		paramNameMappingTbl.put("enque/deque_wait_answer", "Synchronization enabled for dequeue");
		paramNameMappingTbl.put("enque/process_location", "Enqueue process location");
	}

	public void computeMeasures(Hashtable measure) {
		debugComputeMeasures(measure, true);
	}

	/**
	 * With callAddNewMeas false, as main uses it, results are only printed and not reported; the
	 * measure argument is not read.
	 */
	public void debugComputeMeasures(Hashtable measure, boolean callAddNewMeas) {

		Hashtable paramHashTbl = getParamValues(parameters);

		printOut("Measure Hash is : " + paramHashTbl);

		ArrayList measureList = null;

		if (paramHashTbl != null && !paramHashTbl.isEmpty()) {
			// Flush the old measure table 
			previousMeasTbl = new Hashtable();

			StringTokenizer tk = new StringTokenizer(parameters, ",");

			while (tk.hasMoreElements()) {
				measureList = new ArrayList();

				String paramName = (String) tk.nextElement();
				String paramVal = (String) paramHashTbl.get(paramName);

				String paramDescription = null;

				// A parameter missing from the returned table is reported as "None", so every name
				// in parameters still yields a measure.
				if (paramVal == null) {
					paramVal = "None";
				}

				// Only an exact "TRUE" becomes "Yes"; any other value, including "None" or a
				// lower-case "true", becomes "No".
				if ((paramName.equals("enque/deque_wait_answer")) && paramVal != null) {
					if (paramVal.equals("TRUE"))
						paramVal = "Yes";
					else
						paramVal = "No";
				}
				// Example: a value of 5000 is reported as "5000 (milliseconds)", and a missing
				// value as "None (milliseconds)".
				if (paramName.equals("enque/con_timeout")) {
					paramVal += " (milliseconds)";
				}
				if (paramNameMappingTbl.containsKey(paramName)) {
					paramDescription = (String) paramNameMappingTbl.get(paramName);
				} else {
					paramDescription = "-";
				}

				// Adding Measures to for that Profile Name
				// Measure is Profile Paramter Value and
				// Appended measure is Profile Description.
				measureList.add(paramVal);
				measureList.add(paramDescription);

				printOut("Profile parameter is : " + paramName + " and it's measure list is >>>>>> " + measureList);

				// Setting to our Private Measure table
				previousMeasTbl.put(paramName, measureList);

				if (callAddNewMeas)
					addNewMeasure(paramName, measureList);

			}
			return;
		}

		// No current values: report the measures saved on the last successful run
		printOut("No config measures Got from base............so looking for previous measure..........");
		// Saved entries are replayed in Hashtable enumeration order, not in the order of
		// parameters.
		if (previousMeasTbl != null && !previousMeasTbl.isEmpty()) {
			Enumeration keys = previousMeasTbl.keys();
			String paramName;

			while (keys.hasMoreElements()) {
				measureList = new ArrayList();
				paramName = (String) keys.nextElement();
				measureList = (ArrayList) previousMeasTbl.get(paramName);

				printOut("Enqueue Profile name : " + paramName + " And it's configuration : " + measureList);
				if (callAddNewMeas)
					addNewMeasure(paramName, measureList);

			}
			return;
		}

		// No measures have been collected yet
		printOut("No previous measures exist for this component " + reportingName + " ......... so not calling addNewMeasure()......returning........");
	}

	public static void main(String av[]) {
		AsAbapEnqSrvTest_cf asAbapTest = new AsAbapEnqSrvTest_cf(av);
		asAbapTest.debugComputeMeasures(new Hashtable(), false);
	}
}
