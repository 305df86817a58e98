/*
 * Config-info test that publishes update records from the list cached under reportingName +
 * ":XenUpdateInfo". Each row of at least four strings becomes a measure keyed by host, with uuid,
 * name and time as its values. An empty cache or failed collection sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenUpdatesInfo_cf extends XenConfigTestBase {

	public XenUpdatesInfo_cf(String[] args) {
		super(args);
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
	}
	
	@Override
	public void computeMeasures(Hashtable ov) {
		ArrayList esxUpdateList = null;
		if(collectMetrics()) {
			esxUpdateList = (ArrayList)cacheMeasures.get(reportingName+":XenUpdateInfo");
			if(esxUpdateList != null && esxUpdateList.size() > 0) {
				int size = esxUpdateList.size();
				for(int i =0; i < size; i++) {
					ArrayList currRow = (ArrayList) esxUpdateList.get(i);
					// Rows with fewer than four values are skipped, since indexes 0 to 3 are read.
					if(currRow == null || currRow.size() < 4)
						continue;

					ArrayList updateDetailsList = new ArrayList();

					String host = (String) currRow.get(0);
					String uuid = (String) currRow.get(1);
					String name = (String) currRow.get(2);
					String time = (String) currRow.get(3);

					updateDetailsList.add(uuid);
					updateDetailsList.add(name);
					updateDetailsList.add(time);

					// Rows that share a host each call addNewMeasure with that same host.
					addNewMeasure(host,updateDetailsList);
				}
			} else {
				configError = true;
				return;
			}
			return;
		} else {
			System.out.println("XenUpdatesInfo_cf test could not collect the metrics");
			configError = true;
			return;
		}
	}
		
	public static void main(String[] args) {
		XenUpdatesInfo_cf ut = new XenUpdatesInfo_cf(args);
		Hashtable ov = new Hashtable();
		ut.computeMeasures(ov);
	}
}
