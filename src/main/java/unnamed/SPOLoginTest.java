/*
 * Reports five login measures from the SPOLoginTest result table, with statuses defaulting to 0
 * and times to -5 when no result is available.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPOLoginTest extends SPOAPIContentBase {
	
	
	public SPOLoginTest(String[]  args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;  
		needAgentlessDD = true;
	}
	
	public void computeMeasures(Hashtable stats) {
		
		double authStatus = 0;
		double authTime = -5;
		double loginStatus = 0;
		double loginTime = -5;
		double loginTotTime = -5;
		
		try {
			
			Hashtable ht = getResult("SPOLoginTest");
			
			if(ht != null && ht.size() > 0){
				// All five keys, totalLoginTim included, must hold Doubles, because any missing
				// one throws into the catch and no measures are added.
				authStatus = ((Double)ht.get("authenticationStatus")).doubleValue();
				authTime = ((Double)ht.get("authenticationTime")).doubleValue();
				loginStatus = ((Double)ht.get("loginStatus")).doubleValue();
				loginTime = ((Double)ht.get("loginTime")).doubleValue();
				loginTotTime = ((Double)ht.get("totalLoginTim")).doubleValue();
			}
			
			// The list order decides which measure each value feeds: authentication status,
			// authentication time, login status, login time, total time.
			ArrayList list = new ArrayList();
			list.add(new Double(authStatus));
			list.add(new Double(authTime));
			list.add(new Double(loginStatus));
			list.add(new Double(loginTime));
			list.add(new Double(loginTotTime));
			
			addNewMeasure(list);
		
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,  "Error Occured while Measure Calculation SPOLoginTest -- "+e);
		}

	}

}
