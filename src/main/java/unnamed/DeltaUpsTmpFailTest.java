/*
 * Reports, for each configured entry, how many trap records storeOutputFromFile loaded, with one
 * measure per callName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsTmpFailTest extends EgLogSnmpTrapd{

	
	public DeltaUpsTmpFailTest(String[] testInfo){
		super(testInfo);
		setMeasureCount(1);			
		isNewDynamicInfoTest = true;
	}
	
    @Override
	public void computeMeasures(Hashtable nmsCache){
    	ArrayList [] dynamicInfo = new ArrayList[oValue.length];
	    	// This load must run before the loop that reads al_StoreOutput. Each count is the size
	    	// of that entry's list.
	    	storeOutputFromFile();
	    	for(int i = 0 ; i < oValue.length ; i++){
	    		dynamicInfo[i] = new ArrayList();
	    		// A null entry reports zero.
	    		double count = 0;
	    		if (al_StoreOutput != null && al_StoreOutput[i] != null)
    				count = al_StoreOutput[i].size();
	    		dynamicInfo[i].add(new Double(count));
	    		addNewMeasure(callName[i],dynamicInfo[i]);
	    	}
	
    }
}
