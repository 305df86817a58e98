/*
 * Reports, for each call, how many rows are stored for it, as the test's single measure.
 * computeMeasures first runs storeOutputFromFile, then registers a one-value list under each
 * callName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NimTempTrapTest extends EgLogSnmpTrapd
{
    public NimTempTrapTest(String[] args)
    {
        super(args);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable dbValHash)
    {
        ArrayList measureList[]=new ArrayList[oValue.length];
        double count=0;

        storeOutputFromFile();

        for(int callIndex =0; callIndex < oValue.length; callIndex++)
        {
            measureList[callIndex] = new ArrayList();

            // When an index's list is null, count keeps the previous index's value, or 0 at the
            // first index.
            if(al_StoreOutput !=null && al_StoreOutput[callIndex] != null)
            {
                count=al_StoreOutput[callIndex].size();
            }
            measureList[callIndex].add(new Double( count));

            addNewMeasure(callName[callIndex],measureList[callIndex]);

        }//setting measure list
    }
}
