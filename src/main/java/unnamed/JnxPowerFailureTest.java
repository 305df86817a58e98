/*
 * Reports, for each configured trap entry, how many records the inherited trap handling holds for
 * it. storeOutputFromFile must run first to fill al_StoreOutput. Entry i's record count is then
 * added as a single measure under callName[i].
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JnxPowerFailureTest extends EgLogSnmpTrapd  {
    public JnxPowerFailureTest(String[] params) {
        super(params);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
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
