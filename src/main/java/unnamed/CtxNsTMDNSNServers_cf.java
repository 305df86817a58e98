/*
 * Turns the DNS name server entries stored for the current reporting name into one measure row per
 * server. The constructor sets the measure count and turns on the config-info test flag.
 * computeMeasures() runs collectMetrics() first and then reads the inherited dnsNameServersHash,
 * whose value for reportingName is itself a Hashtable mapping a row key to a five-value list. Each
 * list becomes five display strings, with "-" for missing values, and is added under its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMDNSNServers_cf extends CtxNsConfigTestBase  {
	
	public CtxNsTMDNSNServers_cf(String st[])	{
		super(st);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	public void computeMeasures(Hashtable h)
	{
		try
		{
			collectMetrics();
			Hashtable nameServersHash = null;
			// Both checks guard the lookup: a null outer table or an absent reporting name leaves
			// nameServersHash null, and the next test treats that the same as an empty table.
			if(dnsNameServersHash!= null && dnsNameServersHash.containsKey(reportingName)){
				nameServersHash = (Hashtable)dnsNameServersHash.get(reportingName);
			}
			if(nameServersHash == null || nameServersHash.size() == 0) {
				System.out.println("["+entity+"] nameServersHash is null or nameServersHash Size is zero, So return!");
				return;
			}
			Enumeration e = nameServersHash.keys();
			while(e.hasMoreElements()) {
				String nameServerKey = (String)e.nextElement();
				ArrayList<Object> nameServerValues = (ArrayList<Object>)nameServersHash.get(nameServerKey);
				
				// Rows with fewer than five values are skipped without notice, and values past
				// index 4 are ignored.
				if(nameServerValues == null || nameServerValues.size() < 5) {
					continue;
				}
				String nameServerName = (String)nameServerValues.get(0);
				String nameServerIP = (String)nameServerValues.get(1);
				String nameServerType = (String)nameServerValues.get(2);
				Boolean nameServerEnable = (Boolean)nameServerValues.get(3);
				String zoneName = (String)nameServerValues.get(4);
				
				nameServerName = (nameServerName != null && nameServerName.length() > 0)?nameServerName:"-";
				nameServerIP = (nameServerIP != null && nameServerIP.length() > 0)?nameServerIP:"-";
				nameServerType = (nameServerType != null && nameServerType.length() > 0)?nameServerType:"-";
				// The Boolean is rendered by string concatenation, so it reads "true" or "false",
				// and only null becomes "-".
				String enable = (nameServerEnable != null)?nameServerEnable+"":"-";				
				zoneName = (zoneName != null && zoneName.length() > 0)?zoneName:"-";
				
				// at last added to measure.
				ArrayList<String> measure = new ArrayList<String>();
				measure.add(nameServerName);
				measure.add(nameServerIP);
				measure.add(nameServerType);
				measure.add(enable);
				measure.add(zoneName);
				addNewMeasure(nameServerKey,measure);
							
			} // end while	
					
		} catch(Exception ex) {
			// A failed cast or any other exception ends the loop, so keys not yet reached get no
			// row, and configError is raised.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+ex);
			configError = true;
		}
	}
	public static void main(String st[])
	{
		CtxNsTMDNSNServers_cf obj = new CtxNsTMDNSNServers_cf(st);
		obj.computeMeasures(new Hashtable());

	}

}
