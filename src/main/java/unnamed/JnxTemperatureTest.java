/*
 * Counts, for each configured trap entry, the records the inherited trap handling has stored for
 * it. storeOutputFromFile must run first. Entry i then reports the size of al_StoreOutput[i] as
 * one measure under callName[i], and the length of oValue sets how many entries are reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JnxTemperatureTest extends EgLogSnmpTrapd  {
    public JnxTemperatureTest(String[] params) {
        super(params);
        setMeasureCount(1);
        isNewDynamicInfoTest=true;
    }

    public void computeMeasures(Hashtable h){
        int oidsLen = oValue.length;
        ArrayList measureList[] = new ArrayList[oidsLen];
        double measureVal =0;

        storeOutputFromFile();

        for(int i=0; i<oidsLen;i++){
            measureList[i] = new ArrayList();

            if((al_StoreOutput != null) && (al_StoreOutput[i] != null)){
                measureVal = al_StoreOutput[i].size();
            }

            measureList[i].add(new Double(measureVal));
            addNewMeasure(callName[i], measureList[i]);
        }
    }

}
