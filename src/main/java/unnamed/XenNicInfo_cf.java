/*
 * Publishes per-interface NIC configuration rows for the reporting host. After collectMetrics
 * succeeds, the cached table under the host's ":NICInfo" key is walked. Each interface name with a
 * non-empty value list becomes one measure row. A failed collection or an empty table sets
 * configError instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenNicInfo_cf extends XenConfigTestBase{
	
	public XenNicInfo_cf(String[] args) {
		super(args);
		setMeasureCount(9);
		setConfigInfoTestFlag(true);
	}
	
	@Override
	public void computeMeasures(Hashtable snapmeasure) {
		ArrayList values = null;
		if (collectMetrics()) {
			String hashKey = reportingName+":NICInfo";
			Hashtable tempHash = (Hashtable) cacheMeasures.get(hashKey);
			if(tempHash != null && tempHash.size()>0) {
				Enumeration keys = tempHash.keys();
				while(keys.hasMoreElements()) {
					String vifName = (String)keys.nextElement();
					values = (ArrayList)tempHash.get(vifName);
					if(values != null && values.size()>0) {
						addNewMeasure(vifName,values);
					}
				}
			} else {
				configError = true;
			}
		} else {
			configError = true;
		}
	}
	
	public static void main(String args[])
	{
		Hashtable dataHash = new Hashtable();
		new XenNicInfo_cf(args).computeMeasures(dataHash);
	}
}
