/*
 * Builds one measure row per switch entry from four SNMP columns that share row indexes.
 * computeMeasures walks the port-ID column first and copies it into a table keyed by index. It
 * then fetches the serial-number, on/off and control-status columns through getStringFromSnmp and
 * joins them on the same index. Each row is reported under the name serial:port, with the on/off
 * and control-status values as its two measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DfLUNSSwitchTest extends EgSnmpGenericTest {
	private static String dfSwitchSerialNumber = ".1.3.6.1.4.1.116.5.11.1.2.5.1.1.1";
	private static String dfSwitchPortID = ".1.3.6.1.4.1.116.5.11.1.2.5.1.1.2";
	private static String dfSwitchOnOffOid = ".1.3.6.1.4.1.116.5.11.1.2.5.1.1.3";
	private static String dfSwitchControlStatusOid = ".1.3.6.1.4.1.116.5.11.1.2.5.1.1.4";
	public DfLUNSSwitchTest(String[] args){
		super(args);
		setMeasureCount(2);
	}

	public void computeMeasures(Hashtable hash){
		Hashtable portIDHash = new Hashtable();

		Hashtable serialNumberHash = new Hashtable();
		Hashtable onOffHash = new Hashtable();
		Hashtable controlStatusHash = new Hashtable();

		String serialNumber = "", portNumber = "";
		try {
			if (!runSnmpCmdForOid(dfSwitchPortID) || lhs == null || lhs.length == 0)
				return;
			// runSnmpCmdForOid replaces the shared lhs/rhs arrays, so the port IDs must be copied
			// out before the next column is fetched.
			for (int i = 0; i < lhs.length; i++){
				portIDHash.put(lhs[i], rhs[i]);
			}
			serialNumberHash = getStringFromSnmp(dfSwitchSerialNumber);
			onOffHash = getStringFromSnmp(dfSwitchOnOffOid);
			controlStatusHash = getStringFromSnmp(dfSwitchControlStatusOid);
			for (Enumeration en = portIDHash.keys(); en.hasMoreElements(); ) {
				String key = (String)en.nextElement();
				String portNumber2 = (String)portIDHash.get(key);
				// An index missing from another column yields null, which shows as "null" in the
				// measure name and fails the numeric parse below.
				serialNumber = (String)serialNumberHash.get(key);
				String onOffValue = (String) onOffHash.get(key);
				String controlStatusValue = (String) controlStatusHash.get(key);
				String measureName = serialNumber+":"+ portNumber2;
				ArrayList vals = new ArrayList();
				// A null or non-numeric value skips only this row; the rows after it are still
				// reported.
				try {
					vals.add(new Double(onOffValue));
					vals.add(new Double(controlStatusValue));
				} catch (Exception ex) {
					logToErrorFile("Error", "DfLUNSSwitchTest.computeMeasures", ex.toString());
					continue;
				}
				addNewMeasure(measureName, vals);
			}	
		}catch (Exception e){
			logToErrorFile("Error", "DfLUNSSwitchTest.computeMeasures", e.toString());
		}
	}
	/**
	 * Returns index to trimmed value; an empty table when the walk fails or returns nothing, and
	 * null when a value cannot be read, after which the caller's lookups throw and its outer catch
	 * logs the error and ends the loop.
	 */
	private Hashtable getStringFromSnmp(String oidVal){
		Hashtable returnHash = new Hashtable();
		if ( !runSnmpCmdForOid(oidVal)  || lhs == null || lhs.length == 0){
//			 We return an empty hash, since this test is a combination of multiple OIDs
			return returnHash;
		}
		for (int i = 0; i < lhs.length; i++){
			try {
				String val1 = (rhs[i]).trim();
				returnHash.put(lhs[i], val1);
			}catch (Exception e){
				logToErrorFile("Error", "DfLUNSSwitchTest.getStringFromSnmp", e.toString());
				return null;
			}
		}
		return returnHash;
	}


	public static void main(String[] args){
		DfLUNSSwitchTest test = new DfLUNSSwitchTest(args);
		test.computeMeasures(new Hashtable());
	}
}
