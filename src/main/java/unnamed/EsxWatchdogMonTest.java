/*
 * Reads the Watchdog section of the collected ESX health data and reports one status measure per
 * watchdog entry. ddData is replaced with a fresh table on each run and by freeTest. It is then
 * set to the Watchdog table, which EsxWatchdogMonTest_DD looks up by entry name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxWatchdogMonTest extends EsxHealthBaseReal {

	int measurecount = 1;
	public Hashtable ddData = new Hashtable();

	public EsxWatchdogMonTest(final String args[]) {
		super(args);
		super.isNewDynamicInfoTest = true;
		this.setMeasureCount(measurecount);
	}

	@Override
	public void freeTest() {
		ddData = new Hashtable();
	}

	@Override
	public void computeMeasures(final Hashtable hashtable) {
		ddData = new Hashtable();
		if (! isDataCollected()) return;
		Hashtable itemArr = getHealthData();
		if (itemArr == null || itemArr.size() == 0 || !itemArr.containsKey("Watchdog") ) return;
		ddData = (Hashtable) itemArr.get("Watchdog");
		if (ddData != null && ddData.size() > 0){
			Enumeration enume = ddData.keys();
			String currentVal = "";
			double status = -5.0;
			while(enume.hasMoreElements()){
				String ele_data = (String) enume.nextElement();
				// Reset for each entry so that an unrecognised colour does not carry over the
				// previous entry's code.
				status = -5.0;
				ArrayList value_list = (ArrayList) ddData.get(ele_data);
				if (value_list == null || value_list.size() < 1) continue;
				ArrayList measure_data = new ArrayList();
				// Only the first element, the colour string, is used here: Green gives 1, Yellow
				// 2, Red 3, Unknown 0, and anything else keeps -5.0.
				currentVal = (String) value_list.get(0); 
				if (currentVal.equalsIgnoreCase("Green")){
					status = 1.0;
				}
				else if (currentVal.equalsIgnoreCase("Yellow")){
					status = 2.0;
				}
				else if (currentVal.equalsIgnoreCase("Red")){
					status =  3.0;
				}
				else if (currentVal.equalsIgnoreCase("Unknown")){
					status = 0.0;
				}
				measure_data.add(new Double(status));
				addNewMeasure(ele_data,measure_data);
			}
		}
	}
	public static void main(String[] args) {	
		final EsxWatchdogMonTest egtest = new EsxWatchdogMonTest(args);
		egtest.computeMeasures(new Hashtable());
	}
}
