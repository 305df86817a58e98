/*
 * Publishes one measure for each index of oValue, named by callName at that index: the number of
 * items in the matching al_StoreOutput list after storeOutputFromFile runs, or 0 when that list or
 * the whole array is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppTrapTest extends EgLogSnmpTrapd {

	public AppTrapTest(String[] sArr) {
		super(sArr);
		setMeasureCount(1);
	}
	
	public void computeMeasures(Hashtable ht) {
        ArrayList al[] = new ArrayList[oValue.length];
        // value is reset inside the loop, so a missing output list counts as 0.
        double value = 0;
        
        storeOutputFromFile();        

        for(int i=0;i<oValue.length;i++){
            al[i] = new ArrayList();
            value = 0;
            if(this.al_StoreOutput!=null && al_StoreOutput[i]!=null)  
                    value = al_StoreOutput[i].size();
            al[i].add(new Double(value));
            addNewMeasure(callName[i], al[i]);
        }
    }

}
