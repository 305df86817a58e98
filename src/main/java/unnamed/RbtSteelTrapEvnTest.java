/*
 * Counts the stored trap records for each configured entry and reports each count as a
 * single-value measure, named by the matching callName entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RbtSteelTrapEvnTest extends EgLogSnmpTrapd{
	public RbtSteelTrapEvnTest(String rap[]){
		super(rap);
		setMeasureCount(1);
		isNewDynamicInfoTest	= true;
	}

	public void computeMeasures(Hashtable FileOutput){

	 	// One list per oValue entry; the length of oValue sets how many measures are reported.
	 	ArrayList storetraps[]  	= new ArrayList[oValue.length];
        double eIndBJResults 		= 0.0;
        // Called before the loop, which reads al_StoreOutput.
        storeOutputFromFile();
        for(int loop = 0 ;loop < oValue.length ;loop++){
        	storetraps[loop] 		= new ArrayList();
			if(al_StoreOutput != null && al_StoreOutput[loop] != null){
					eIndBJResults 	= al_StoreOutput[loop].size();
  			}
           storetraps[loop].add(new Double(eIndBJResults));
           addNewMeasure(callName[loop],storetraps[loop]);

		}
	}
}
