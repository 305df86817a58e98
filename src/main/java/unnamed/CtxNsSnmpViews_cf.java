/*
 * Turns the SNMP view table for this entity into rows of four strings, one per entry, each passed
 * to addNewMeasure under the entry's key. After collectMetrics, the inherited snmpViewsHash is
 * looked up by reportingName to get a Hashtable from key to ArrayList. Null or empty columns
 * become "-". Rows are added in the Hashtable's enumeration order, which is not fixed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSnmpViews_cf extends CtxNsConfigTestBase
{	
		public CtxNsSnmpViews_cf(String[] argv)
		{	
			super(argv);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(true);
		}
	
		
		public void computeMeasures(Hashtable ht)
		{
			try
			{
				//Collect the metrics
				collectMetrics();
				
				Hashtable innerHash = null;
				if (snmpViewsHash != null && snmpViewsHash.containsKey(reportingName)) {
					innerHash = (Hashtable) snmpViewsHash.get(reportingName);
				}
						
				if (innerHash == null || innerHash.size() == 0) {
					return;
				}
				Enumeration en = innerHash.keys();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					ArrayList ltInner = (ArrayList) innerHash.get(key);
					
					// Only the first four items are read and shorter lists are skipped. A
					// non-String item throws, ending the pass in the catch with configError set.
					if (ltInner != null && ltInner.size() >= 4) {
						String CAValues[] = new String[4];
						CAValues[0] = (String) ltInner.get(0);
						CAValues[1] = (String) ltInner.get(1);							
						CAValues[2] = (String) ltInner.get(2);
						CAValues[3] = (String) ltInner.get(3);
						
						// Example: the items "v1", "", null, "x" give the row "v1", "-", "-", "x".
						if (CAValues[0] == null || CAValues[0].length() <= 0) {
							CAValues[0] = "-";
						}
						if (CAValues[1] == null || CAValues[1].length() <= 0) {
							CAValues[1] = "-";
						}
						if (CAValues[2] == null || CAValues[2].length() <= 0) {
							CAValues[2] = "-";
						}
						if (CAValues[3] == null || CAValues[3].length() <= 0) {
							CAValues[3] = "-";
						}
						
						ArrayList caArray = new ArrayList();
						caArray.add(CAValues[0]);
						caArray.add(CAValues[1]);
						caArray.add(CAValues[2]);
						caArray.add(CAValues[3]);
	
						addNewMeasure(key, caArray);
					}	
				}
			}
			catch(Exception e)
			{
				//Set config error 
				configError = true;
			}
		}
		

		public static void main(String args[])
		{
			CtxNsSnmpViews_cf obj = new CtxNsSnmpViews_cf(args);
			Hashtable ht = new Hashtable();
			obj.computeMeasures(ht);
		
		}
}
