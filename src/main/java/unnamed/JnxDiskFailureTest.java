/*
 * Counts stored trap entries per configured call. After storeOutputFromFile loads them,
 * callName[i] gets one measure holding the size of al_StoreOutput[i].
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JnxDiskFailureTest extends EgLogSnmpTrapd {
	public JnxDiskFailureTest(String args[]){
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable ht)  {
		// oValue, callName and al_StoreOutput are read at the same index i, so their lengths must
		// cover oValue.length.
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
