/*
 * Reports up to eight scalar values as one measure with no descriptor: each comma-separated OID in
 * measure_oid is walked, the value of its last row is parsed, and the list is padded with -5 to
 * exactly eight entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SnmpNonInfoTest extends EgSnmpGenericTest {

	private String measure_oid;
	
	public SnmpNonInfoTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		this.measure_oid = getValueForParam("measure_oid");
		this.setMeasureCount(8);
		this.isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable hashTable) {
		System.out.println("[SnmpNonInfoTest]:computeMeasures begins....");
		StringTokenizer st = new StringTokenizer(measure_oid, ",");
		ArrayList measureList = new ArrayList();
		while(st.hasMoreElements()) {
			String curresult = getMeasure((String)st.nextElement());
			// A value that is not numeric is reported as -5 instead of aborting the
			// whole run.
			measureList.add(new Double(getDoubleValue(curresult))); 
		}
		// always 8 measures; missing ones are filled with -5
		ArrayList actualValues = new ArrayList();
		// Values from OIDs after the eighth are dropped.
		for(int i=0;i<8;i++) {
			if(measureList.size() > i) {
				actualValues.add(measureList.get(i));
			}else {
				actualValues.add(new Double("-5"));
			}
		}
		System.out.println("[SnmpNonInfoTest]:Non Info====================>" + actualValues);
		this.addNewMeasure(actualValues);
	}

	// returns the value of the last entry of the walk, or "0"
	public String getMeasure(String oid) {
		boolean test_success = this.runSnmpCmdForOid(oid);
		String recvLhsStr, recvRhsStr;
		recvLhsStr = recvRhsStr = "";
		// Walks that fail or return no rows yield "0", so such an OID is reported as 0 rather than
		// -5.
		String recvStrVal = "0";
		if (test_success) {
			for (int i = 0; i < lhs.length; i++) {
				recvLhsStr = lhs[i];
				recvRhsStr = rhs[i];
				recvStrVal = recvRhsStr;
			}
		}
		return recvStrVal;
	}
	
	/**
	 * Returns -5 for null or unparsable text, otherwise the parsed number.
	 */
	private double getDoubleValue(String value) {
		if(value == null) {
			return -5;
		}
		double result_double = -5;
		try{
			result_double = Double.parseDouble(value);
						
		} catch(Exception ex){
		
		}
		return result_double;
	}
}
