/*
 * Config-info test that turns cached storage data into measures with seven values each. When
 * collectMetrics succeeds, it reads the Hashtable cached under reportingName + ":StorageInfo" and
 * adds one measure per key with its ArrayList. A missing or empty cache, or failed collection,
 * sets configError instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenStorageInfo_cf extends XenConfigTestBase {

	public XenStorageInfo_cf(String[] args) {
		super(args);
		setMeasureCount(7);
		setConfigInfoTestFlag(true);		
	}
	
	@Override
	public void computeMeasures(Hashtable ov) {
		Hashtable esxDataStoreHash = null;
		if(collectMetrics()) {
			esxDataStoreHash = (Hashtable)cacheMeasures.get(reportingName+":StorageInfo");
			if(esxDataStoreHash == null || esxDataStoreHash.size() == 0) {
				configError = true;
				return;
			}
				Enumeration objects = esxDataStoreHash.keys();
				while(objects.hasMoreElements()) {
					String objectName = (String)objects.nextElement();
					ArrayList metricsVector = (ArrayList)esxDataStoreHash.get(objectName);
					// Keys whose list is null or empty are skipped, so they yield no measure.
					if(metricsVector == null || metricsVector.size() == 0) {
						continue;
					}
					
					addNewMeasure(objectName, metricsVector);
				}
		} else {
			System.out.println("XenStorageInfo_cf could not collect the metrics");
			configError = true;
		}
	}
	
	public static void main(String[] args) {
		XenStorageInfo_cf storageInfoTest = new XenStorageInfo_cf(args);
		Hashtable ov = new Hashtable();
		storageInfoTest.computeMeasures(ov);
	}
}
