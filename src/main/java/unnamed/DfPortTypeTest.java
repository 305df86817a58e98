/*
 * Reports the control status of each port by joining several SNMP columns on row index.
 * computeMeasures fetches each column into an index-to-value table through getStringFromSnmp, then
 * walks the port-ID table and looks up the other columns under the same index. Each port gets one
 * measure, named type:display name:id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DfPortTypeTest extends EgSnmpGenericTest {
	private static String dfPortIdOid = ".1.3.6.1.4.1.116.5.11.1.2.6.1.1.2";
	private static String dfPortKindOid = ".1.3.6.1.4.1.116.5.11.1.2.6.1.1.3";
	private static String dfPortControlStatusOid = ".1.3.6.1.4.1.116.5.11.1.2.6.1.1.7";
	private static String dfPortDisplayNameOid = ".1.3.6.1.4.1.116.5.11.1.2.6.1.1.8";
	private static String dfPortWWNOid = ".1.3.6.1.4.1.116.5.11.1.2.6.1.1.9";
	public DfPortTypeTest(String[] args){
		super(args);
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable hash){
		Hashtable portAdminStatHash = new Hashtable();
		Hashtable portTypeHash = new Hashtable();
		Hashtable portControlStatusHash = new Hashtable();
		Hashtable portDisplayNameHash = new Hashtable();
		Hashtable portWWNHash = new Hashtable();

		try {
			portAdminStatHash = getStringFromSnmp(dfPortIdOid);
			portTypeHash = getStringFromSnmp(dfPortKindOid);
			portControlStatusHash = getStringFromSnmp(dfPortControlStatusOid);
			portDisplayNameHash = getStringFromSnmp(dfPortDisplayNameOid);
			portWWNHash = getStringFromSnmp(dfPortWWNOid);

			// Only indexes present in the port-ID column are reported; an empty port-ID walk
			// reports nothing.
			for (Enumeration en = portAdminStatHash.keys(); en.hasMoreElements(); ) {
				String key = (String)en.nextElement();
				String portID = (String)portAdminStatHash.get(key);
				String portType = (String)portTypeHash.get(key);
				String portControlStatus = (String)portControlStatusHash.get(key);
				String portDisplayName = (String)portDisplayNameHash.get(key);
				String portWWN = (String)portWWNHash.get(key);
				// e.g. kind "A", display name "B" and ID "0" give "A:B:0"; a value missing from a
				// column shows as "null".
				String measureName = portType+":"+ portDisplayName+":"+portID;
				ArrayList vals = new ArrayList();
				// A null or non-numeric status is logged and only this port is skipped.
				try {
					vals.add(new Double(portControlStatus));
				} catch (Exception e) {
					logToErrorFile("Error", "DfPortTypeTest.computeMeasures", e.toString());
					continue;
				}
				addNewMeasure(measureName, vals);
			}	
		}catch (Exception e){
			logToErrorFile("Error", "DfPortTypeTest.computeMeasures", e.toString());
		}
	}
	/**
	 * Each walk replaces the shared lhs/rhs arrays, so values are copied, trimmed, into a fresh
	 * table keyed by index; a failed or empty walk gives an empty table so the other columns still
	 * work, and an unreadable value gives null, after which the caller's lookups throw and its
	 * outer catch logs it.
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
				logToErrorFile("Error", "DfPortTypeTest.getStringFromSnmp", e.toString());
				return null;
			}
		}
		return returnHash;
	}


	public static void main(String[] args){
		DfPortTypeTest test = new DfPortTypeTest(args);
		test.computeMeasures(new Hashtable());
	}
}
