/*
 * Reports the device statistics returned by getDeviceStats, one measure list per device name, and
 * does nothing when that table is null or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SybDeviceTest extends EgSybaseTest {

	private static final int measureCount = 5 ;
	private static final String testName = "DeviceTest" ;
	
	public SybDeviceTest(String[] params) {
		super(params,testName);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable params) {
		Hashtable deviceHash = getDeviceStats() ;
		
		if(deviceHash == null || deviceHash.size() == 0) {
			return ;
		} 
		
		Enumeration enm = deviceHash.keys() ;
		String deviceName = "";
		ArrayList measureList ;
		
		while(enm.hasMoreElements()) {
			deviceName = (String) enm.nextElement() ;
			measureList = (ArrayList) deviceHash.get(deviceName) ;
			// An entry that is missing or has fewer than five values is replaced by five -1
			// values, so every device still reports a full row.
			if(measureList == null || measureList.size() < measureCount) {
				measureList = new ArrayList(measureCount) ;
				for(int i=0 ;i < measureCount;i++) {
					measureList.add(new Double(-1));
				}
			}
			addNewMeasure(deviceName,measureList);			
		}
	}

	
}
