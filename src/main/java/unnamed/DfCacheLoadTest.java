/*
 * Walks one SNMP column and reports a single numeric measure from it, with -5 when nothing numeric
 * comes back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DfCacheLoadTest extends EgSnmpGenericTest {
	private static String dfWriteDataRateOid = ".1.3.6.1.4.1.116.5.11.1.2.4.1";
	public DfCacheLoadTest(String[] args){
		super(args);
		setMeasureCount(1);
	}
	/**
	 * Null or non-numeric text maps to -5.
	 */
	private double getValue(String val){
		if (val == null) return -5;
		double rv = -5;
		try {
			rv = Double.parseDouble(val);
		} catch (Exception e){
			rv = -5;
		}
		return rv;
	}

	public void computeMeasures(Hashtable hash){
		double val = -5;
		try {
			 // A failed walk returns without adding a measure.
			 if (!runSnmpCmdForOid(dfWriteDataRateOid)){
				return;
			}
			// Each row overwrites val, so only the last row's value is reported; zero rows leave
			// -5.
			for (int i = 0; i < lhs.length; i++){
				val = getValue(rhs[i]);
			}
			ArrayList al = new ArrayList();
			al.add(new Double(val));
			addNewMeasure(al);
		}catch (Exception e){
			logToErrorFile("Error", "DfCacheLoadTest.computeMeasures", e.toString());
		}
	}

	public static void main(String[] args){
		DfCacheLoadTest test = new DfCacheLoadTest(args);
		test.computeMeasures(new Hashtable());
	}
}
