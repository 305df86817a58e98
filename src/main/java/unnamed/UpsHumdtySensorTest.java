/*
 * Reports one reading per humidity sensor. It triggers the parent's shared discovery, then takes
 * the humidity indices stored for reportingName. For each index it fetches a name map and a
 * reading map; both come back keyed the same way, so each name is paired with its reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UpsHumdtySensorTest extends UpsEnviromentBase {

	
		/**
		 * Limits the no-sensor message to once per instance.
		 */
		boolean isFirst = true;
	public UpsHumdtySensorTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable measureConfMap) {

		try {
			collectMetrics();
			// If discovery stored nothing for reportingName, ht is null and the resulting
			// exception is printed by the catch below.
			Hashtable ht = (Hashtable)this.totalHash.get(reportingName);
			
			// indices of the humidity sensors found by collectMeasures
			ArrayList humiditySet = (ArrayList)ht.get("humiditySet");
			
			for(int m = 0; m < humiditySet.size(); m++) {
				int count = ((Integer)humiditySet.get(m)).intValue();
				// sensor names
				Hashtable fixedSet = getMeasures(".1.3.6.1.2.1.33.1.12." + count + ".2.0");
				// sensor readings
				Hashtable dynamicSet = getMeasures(".1.3.6.1.2.1.33.1.12." + count + ".1.0");
				if(fixedSet == null || fixedSet.size() == 0) {
					if(isFirst) {
					logToErrorFile("Info :", "UpsHumdtySensorTest No sensor available for the targetHost ", targetHost);
					isFirst = false;
					}
					// Returning here also skips any later humidity indices in this call.
					return;
				}
				Enumeration keys = fixedSet.keys();
				String key = "";
				while(keys.hasMoreElements()) {
					double ouputValue = -5.0;
					key = (String)keys.nextElement();
					String name = (String)fixedSet.get(key);
					// A name with no matching reading gets -5 through getDoubleValue.
					double tmpValue = getDoubleValue((String)dynamicSet.get(key));
					// Readings over 100 are divided by 10, e.g. 452 becomes 45.2; 100 and below
					// stay as read.
					if(tmpValue > 100)
						tmpValue = tmpValue/10;
					ArrayList set = new ArrayList();
					set.add(new Double(tmpValue));
					addNewMeasure(name, set);
				}
		
			}
					
		} catch (Exception e) {
		 	e.printStackTrace();
		}
	}
	
	/**
	 * Null or blank text gives -5 without logging; text that fails to parse is logged and also
	 * gives -5.
	 */
	private double getDoubleValue(String data) {
		double value = -5.0;
		try {
			if(data != null && data.trim().length() > 0) {
				value = Double.parseDouble(data);
			}
		} catch (Exception e) {
			logToErrorFile("Exception :", "UpsHumdtySensorTest exception occured in double conversin method", targetHost);
			value = -5.0;
		}
		return value;
	}

	/**
	 * Maps each trimmed key from the query to its trimmed value, using "-5" for a blank value; a
	 * failed query gives an empty map.
	 */
	private Hashtable getMeasures(String OID) {
		boolean fResult = runSnmpCmdForOid(OID);
		Hashtable targetSet = new Hashtable();
		String pos = "";
		String key = "";
		try {
			if (fResult) {
				for (int m = 0; m < lhs.length; m++) {
						key = lhs[m].trim();
						if (rhs[m] != null && rhs[m].trim().length() > 0)
							pos = rhs[m].trim();
						else
							pos = "-5";
		
						targetSet.put(key, pos);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error:", "UpsHumdtySensorTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}

		return targetSet;
	}

	public static void main(String args[]) {
		new UpsHumdtySensorTest(args).computeMeasures(new Hashtable());
	}
}
