/*
 * Reads the reportingName + ":LoadBalancer" table after collectMetrics. For each row of at least
 * eight fields, it stores six of them in ddHash under the row key and adds a single measure: 1
 * when field 5 equals "True" ignoring case, otherwise 0. freeTest replaces ddHash so rows from
 * earlier runs do not remain.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScvmmLdBalancerTest extends ScvmmTestBase {

	public Hashtable ddHash = new Hashtable();
	
	public ScvmmLdBalancerTest(String[] str) {
		super(str);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable  currErrorHash) {
		try{
			collectMetrics();
			Hashtable lbColl = (Hashtable)scvmmOutputHash.get(reportingName + ":LoadBalancer");
			if(lbColl != null && lbColl.size() != 0) {
				ArrayList metricValues = null;
				String key = "";
				Enumeration keys = lbColl.keys();
				while(keys.hasMoreElements()) {
					double measureVal = 0;
					key = (String)keys.nextElement();
					metricValues = (ArrayList)lbColl.get(key);
					if(metricValues != null && metricValues.size() >= 8) {
						String val0 = (String)metricValues.get(0);
						String val1 = (String)metricValues.get(1);
						String val2 = (String)metricValues.get(2);
						String val3 = (String)metricValues.get(3);
						String val4 = (String)metricValues.get(4);
						String val5 = (String)metricValues.get(5);
						String val6 = (String)metricValues.get(6);
						String val7 = (String)metricValues.get(7);
						// The stored order is fields 3, 2, 4, 1, 6, 7. ScvmmLdBalancerTest_DD
						// reads positions 0 to 5 back, so reordering these lines changes its
						// output columns.
						ArrayList temp = new ArrayList();
						temp.add(val3);
						temp.add(val2);
						temp.add(val4);
						temp.add(val1);
						temp.add(val6);
						temp.add(val7);
						ddHash.put(key, temp);

						// A null field 5 throws here, and the single catch then skips all
						// remaining rows.
						if(val5.equalsIgnoreCase("True")) {
							measureVal =  1;
						}else { 
							measureVal =  0;
						}
						ArrayList abmemory = new ArrayList();
						abmemory.add(new Double(measureVal));
						addNewMeasure(key, abmemory);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("[ScvmmLdBalancerTest] Exception occured while calling the computeMeasures method "+ e);
			logToErrorFile("ERROR","ScvmmLdBalancerTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
