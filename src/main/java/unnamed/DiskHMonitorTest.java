/*
 * Publishes one measure under each callName: the number of items stored for that index in
 * al_StoreOutput after storeOutputFromFile has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DiskHMonitorTest extends EgLogSnmpTrapd {
    public DiskHMonitorTest(String[] _args) {
        super(_args);
        setMeasureCount(1);
    }

    public void computeMeasures(Hashtable ht) {
        // oValue, al_StoreOutput and callName are used as parallel arrays indexed by i.
        ArrayList[] a = new ArrayList[oValue.length];
        storeOutputFromFile();
        for(int i=0; i<oValue.length; i++) {
            a[i] = new ArrayList();
            // A call whose store is null reports zero.
            double count = 0;
            if(al_StoreOutput != null) {
                if (al_StoreOutput[i] != null)
                    count = al_StoreOutput[i].size();
            }
            a[i].add(new Double(count));
            addNewMeasure(callName[i], a[i]);
        }
    }
}
