/*
 * Turns the Voltage section of the collected ESX health data into two measures per sensor: a
 * status code and a reading. getAll is reset on every run and by freeTest, then points at the
 * Voltage hashtable, which EsxVoltMonTest_DD reads by sensor name for its detail rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxVoltMonTest extends EsxHealthBaseReal {
	int measurecount = 2;
	public Hashtable getAll = new Hashtable();

	public EsxVoltMonTest( final String[] args) {
		super(args);
		super.isNewDynamicInfoTest = true;
		this.setMeasureCount(measurecount);
	}
	@Override
	public void freeTest() {
		getAll = new Hashtable();
	}
	@Override
	public void computeMeasures(Hashtable hashtable) {
		// Cleared first so that a run which returns early leaves no stale sensor data for the
		// detail class.
		getAll = new Hashtable();
		if (! isDataCollected()) return;
		Hashtable itemArr = getHealthData();
		if (itemArr == null || itemArr.size() == 0 || !itemArr.containsKey("Voltage") ) return;
		getAll = (Hashtable) itemArr.get("Voltage");
		if (getAll != null && getAll.size() > 0){
			Enumeration enume = getAll.keys();
			String currentVal = "";
			long longVal = 0;
			String description = "";
			double curVal = 0;
			double status = -5.0;
			while(enume.hasMoreElements()){
				String elData = (String) enume.nextElement();
				// Reset for each sensor so that an unrecognised colour never inherits the previous
				// sensor's code.
				status = -5.0;
				ArrayList itemList = (ArrayList) getAll.get(elData);
				if (itemList == null || itemList.size() < 2) continue;
				ArrayList measureList = new ArrayList();
				currentVal = (String) itemList.get(0);
				longVal = ((Long) itemList.get(1)).longValue() ;
				// Readings arrive as a Long scaled by 100, so 1205 becomes 12.05.
				curVal = (double)longVal/100.0;
				// Colour maps to a code: Green 1, Yellow 2, Red 3, Unknown 0, and any other text
				// keeps -5.0.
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
				measureList.add(new Double(status));
				measureList.add(new Double(curVal));
				addNewMeasure(elData,measureList);
			}
		}
	}
	public static void main(String[] args) {	
		EsxVoltMonTest egtest = new EsxVoltMonTest(args);
		egtest.computeMeasures(new Hashtable());
	}
}
