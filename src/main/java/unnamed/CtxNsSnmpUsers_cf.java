/*
 * Turns the SNMP user table for this entity into rows of six strings, one row per entry, each
 * handed to addNewMeasure with the entry's key. collectMetrics runs first. The inherited
 * snmpUsersHash is then looked up by reportingName to get a Hashtable from key to ArrayList. Null
 * or empty columns become "-", so each row carries six non-empty strings. main builds an instance
 * from command-line arguments and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSnmpUsers_cf extends CtxNsConfigTestBase
{	
		public CtxNsSnmpUsers_cf(String[] argv)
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
				// A missing reportingName key leaves innerHash null, and the next check then
				// returns with no rows added.
				if (snmpUsersHash != null && snmpUsersHash.containsKey(reportingName)) {
					innerHash = (Hashtable) snmpUsersHash.get(reportingName);
				}
						
				if (innerHash == null || innerHash.size() == 0) {
					return;
				}
				Enumeration en = innerHash.keys();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					ArrayList ltInner = (ArrayList) innerHash.get(key);
					
					// Lists with fewer than six items are skipped, and items past index 5 are
					// ignored. A non-String item makes a cast throw, which ends the whole pass in
					// the catch with configError set.
					if (ltInner != null && ltInner.size() >= 6) {
						String CAValues[] = new String[6];
						CAValues[0] = (String) ltInner.get(0);
						CAValues[1] = (String) ltInner.get(1);							
						CAValues[2] = (String) ltInner.get(2);
						CAValues[3] = (String) ltInner.get(3);
						CAValues[4] = (String) ltInner.get(4);
						CAValues[5] = (String) ltInner.get(5);
						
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
						if (CAValues[4] == null || CAValues[4].length() <= 0) {
							CAValues[4] = "-";
						}
						if (CAValues[5] == null || CAValues[5].length() <= 0) {
							CAValues[5] = "-";
						}
						
						ArrayList caArray = new ArrayList();
						caArray.add(CAValues[0]);
						caArray.add(CAValues[1]);
						caArray.add(CAValues[2]);
						caArray.add(CAValues[3]);
						caArray.add(CAValues[4]);
						caArray.add(CAValues[5]);
	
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
			CtxNsSnmpUsers_cf obj = new CtxNsSnmpUsers_cf(args);
			Hashtable ht = new Hashtable();
			obj.computeMeasures(ht);
		
		}
}
