/*
 * Calls storeOutputFromFile(), then for each index of oValue reports one measure under
 * callName[i]: the size of al_StoreOutput[i] as a Double.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HitachiTrapsTest extends EgLogSnmpTrapd {
	
	public HitachiTrapsTest(String[] parms) {
		super(parms);
		setMeasureCount(1);
	}
	
	public void computeMeasures(Hashtable criticalIndices){
		ArrayList al_LogSnmpValues[] = new ArrayList[oValue.length];
		double dArraySize = 0.0;
		storeOutputFromFile();
		for(int i = 0; i < oValue.length; i++){
			al_LogSnmpValues[i] = new ArrayList();
			if(al_StoreOutput != null && al_StoreOutput[i] != null){
				dArraySize = al_StoreOutput[i].size();
			}
			al_LogSnmpValues[i].add(new Double(dArraySize));
			addNewMeasure(callName[i], al_LogSnmpValues[i]);
		}
	}
}
