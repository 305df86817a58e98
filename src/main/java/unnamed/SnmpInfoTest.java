/*
 * Builds one row per SNMP table index: a walk of descriptor_oid maps each index to a display name,
 * and a walk of each comma-separated OID in measure_oid maps the same indexes to values.
 * computeMeasures joins them by index into exactly eight numbers per descriptor, in measure_oid
 * order, with -5 where a value is absent, not numeric or beyond the listed OIDs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class SnmpInfoTest extends EgSnmpGenericTest {

	private String descriptor_oid;

	private String measure_oid;

	public SnmpInfoTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		this.descriptor_oid = getValueForParam("descriptor_oid");
		this.measure_oid = getValueForParam("measure_oid");
		this.setMeasureCount(8);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashTable) {
		System.out.println("[SnmpInfoTest]starting.....()");
		StringTokenizer st = new StringTokenizer(measure_oid, ",");
		Hashtable des_names = getMeasure(descriptor_oid);
		ArrayList des_names_order = new ArrayList();
		ArrayList measureList = new ArrayList();
		while (st.hasMoreElements()) {
			measureList.add(getMeasure((String) st.nextElement()));
		}
		Set s = des_names.keySet();
		// Rows come out in the Hashtable's key order, which is not sorted by index.
		for (String value : (Set<String>) s) {
			des_names_order.add(value);
		}
		// If either walk returned nothing, no measure is added for this run.
		if(measureList.size()>0 && des_names.size()>0) {
			for (int i = 0; i < des_names.size(); i++) {
				String header = (String) des_names_order.get(i);
				String descriptor = (String) des_names.get(header);
				ArrayList actualValues = new ArrayList();
				// always 8 measures; missing ones are filled with -5
				for(int j=0;j<8;j++) {
					// Only the first eight measure OIDs are read; any more are ignored.
					if(measureList.size() > j) {
						Hashtable measureHash = (Hashtable) measureList.get(j);
						actualValues.add(new Double(getDoubleValue((String) measureHash.get(header))));
					}else{
						actualValues.add(new Double("-5"));
					}
				}
				System.out.println("[SnmpInfoTest]:measureList...." + actualValues + " des_names...." + descriptor );
				this.addNewMeasure(descriptor, actualValues);
			}
		}
	}

	public Hashtable getMeasure(String oid) {
		boolean test_success = this.runSnmpCmdForOid(oid);
		String recvLhsStr, recvRhsStr;
		Hashtable tempHt = new Hashtable();
		recvLhsStr = recvRhsStr = "";
		if (test_success) {
			for (int i = 0; i < lhs.length; i++) {
				// Entries whose LHS starts with a dot are left out, so only relative indexes
				// become keys.
				if (!lhs[i].startsWith(".")) {
					tempHt.put(lhs[i], rhs[i]);
				}
			}
		}
		return tempHt;
	}

	private String getDoubleValue(String value) {
		if (value == null) {
			return "-5";
		}
		double result_double = -5;
		try {
			// Round-trips through Double so the result always parses again, e.g. "42" becomes
			// "42.0".
			String result = Double.toString(Double.parseDouble(value));
			return result;
		} catch (Exception ex) {
			return "-5";
		}
	}
}
