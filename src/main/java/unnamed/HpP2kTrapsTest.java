/*
 * Counts captured traps: after storeOutputFromFile loads the capture, each slot j of
 * al_StoreOutput reports its row count as one measure under callName[j].
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HpP2kTrapsTest extends EgLogSnmpTrapd
{
    
    public HpP2kTrapsTest(String args[])
    {
        super(args);
        setMeasureCount(1);
    }
    
    public void computeMeasures(Hashtable hashAttributes)
    {
        double val=0;
        // One single-value list per slot, sized to oValue.
        ArrayList[] value = new ArrayList[oValue.length];
        //to get traps from capture file
        storeOutputFromFile();
        
        for (int j = 0; j < oValue.length; j++)
        {
            value[j] = new ArrayList();
            if (al_StoreOutput != null && al_StoreOutput[j] != null)
            {
                val = al_StoreOutput[j].size();
            }
            value[j].add(new Double(val));
            
            addNewMeasure(callName[j],value[j]);
        }
    }
}
