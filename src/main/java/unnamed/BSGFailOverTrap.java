/*
 * Counts, for each configured call name, how many stored entries storeOutputFromFile left in
 * al_StoreOutput, and reports that count as the call name's single measure. storeOutputFromFile
 * must run first so the counts match the latest stored output, and oValue, callName and
 * al_StoreOutput share one index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BSGFailOverTrap extends EgLogSnmpTrapd {

    public BSGFailOverTrap(String args[]) {
        super(args);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable info) {
        // One measure list per entry of oValue, each holding a single Double.
        ArrayList measure[] = new ArrayList[oValue.length];
        double temp = 0.0;
        storeOutputFromFile();
        // The temp value is reset for each entry, so an entry with no stored output
        // reports 0.0.
        for (int i = 0; i < oValue.length; i++) {
            measure[i] = new ArrayList();
            temp = 0.0;
            if (al_StoreOutput != null && al_StoreOutput[i] != null) {
                temp = al_StoreOutput[i].size();
            }
            measure[i].add(new Double(temp));
            addNewMeasure(callName[i], measure[i]);
        }
    }
}
