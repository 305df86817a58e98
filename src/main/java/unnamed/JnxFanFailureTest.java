/*
 * Counts stored trap entries per configured call. storeOutputFromFile loads them first, then each
 * callName[i] is reported with one measure equal to the size of al_StoreOutput[i].
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JnxFanFailureTest extends EgLogSnmpTrapd {
	public JnxFanFailureTest(String args[]){
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht)  {
		// One list per oValue entry, with callName and al_StoreOutput read at the same index.
		ArrayList measureList[] = new ArrayList[oValue.length];
		double value = 0;      

	
		storeOutputFromFile();
	
		for(int i = 0;i< oValue.length; i++){
			measureList[i] = new ArrayList();
			
			if(al_StoreOutput!=null && al_StoreOutput[i] != null){
				value = (al_StoreOutput[i]).size();
			}
			measureList[i].add(new Double(value));
			addNewMeasure(callName[i], measureList[i]);
		}
        
	}

}
