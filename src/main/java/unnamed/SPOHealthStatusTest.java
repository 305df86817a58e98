/*
 * Reports three measures from the SPOHealthStatusTest result table, in a fixed order: health
 * score, request duration and IIS latency.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPOHealthStatusTest extends SPOAPIContentBase {
	
	
	public SPOHealthStatusTest(String[]  args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;  
		needAgentlessDD = true;
	}
	
	public void computeMeasures(Hashtable stats) {
		
		// -5 is reported for all three values when getResult returns null or an empty table.
		double healthScore = -5;
		double responseTime = -5;
		double healthTime = -5;
		
		try {
			
			Hashtable ht = getResult("SPOHealthStatusTest");
			
			if(ht != null && ht.size() > 0){
				// Each key must be present and hold a Double, because a missing key throws inside
				// the try, which logs the error and adds no measure for this run.
				healthScore = ((Double)ht.get("X_SharePointHealthScore")).doubleValue();
				responseTime = ((Double)ht.get("SPRequestDuration")).doubleValue();
				healthTime = ((Double)ht.get("SPIisLatency")).doubleValue();
			}
			
			ArrayList list = new ArrayList();
			list.add(new Double(healthScore));
			list.add(new Double(responseTime));
			list.add(new Double(healthTime));
			
			addNewMeasure(list);
		
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,  "Error Occured while Measure Calculation SPOHealthStatusTest -- "+e);
		}

	}

}
