/*
 * Reports one availability measure of 1.0 or 0.0 for each desktop group. computeMeasures runs the
 * inherited collectMetrics, then reads the list stored in outputHash under reportingName plus
 * :DesktopGroups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class XDGroupAvailTest extends XDTestBase {

	public XDGroupAvailTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}

	@Override
	public void computeMeasures(Hashtable params) {

		ArrayList groupsList = null;
		String resultStr = null;

		try {

			collectMetrics();

			if (outputHash == null || outputHash.size() == 0)
				return;
			
			resultStr = reportingName + ":DesktopGroups";
			groupsList = (ArrayList)outputHash.get(resultStr);
			if(groupsList == null || groupsList.size() == 0) return;
			
			double status_val =  -5.0;
			String status_str = "";
			String groupName  = "";
			int size = groupsList.size();
			for(int index=0; index< size; index++) {
				ArrayList dataList = (ArrayList)groupsList.get(index);
				// Each entry must be a list holding the group name and then its status text;
				// shorter or null entries are skipped without a measure.
				if(dataList == null || dataList.size() < 2) continue;
				groupName = (String)dataList.get(0);
				status_str = (String)dataList.get(1);
				
				// Only a status equal to True, ignoring case, gives 1.0; false, any other text or
				// null gives 0.0, so the -5.0 start value is never reported.
				if(status_str != null) { // Store the status as 1 for true
					if(status_str.equalsIgnoreCase("True")) {
						status_val = 1.0 ;
					} else {
						status_val = 0.0 ;
					}
				} else {
					status_val = 0.0 ; // Not available
				}
				
				
				List measures = new ArrayList();
				measures.add(new Double(status_val));
				addNewMeasure(groupName,measures);
				
			} 
			

		} catch (Exception e) {
			System.out.println("[XDGroupAvailTest] Exception occured while calling computeMeasures : "+e);
		}
	}
}
