/*
 * Records the sort area size from the collected configuration data as a single one-value measure
 * row, passing Bytes as checkNull's second argument; a failed computeValues sets configError and
 * records nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TibSortAreaInfo_cf extends TibConfigBase
{

    public TibSortAreaInfo_cf(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
    }



    public void computeMeasures(Hashtable hash)
    {
        if(!computeValues())
        {
            configError = true;
            return;
        }
        else
        {
            // Nothing is added when datacoll is empty.
            if(!datacoll.isEmpty())
            {
                ArrayList measureBlock = new ArrayList();
                measureBlock.add(checkNull((String)datacoll.get("SORT_AREA_SIZE"), "Bytes"));
                addNewMeasure(measureBlock);
            }
            return;
        }
    }



    public static void main(String arg[])
    {
        Hashtable hash = new Hashtable();
        TibSortAreaInfo_cf cfObj = new TibSortAreaInfo_cf(arg);
        cfObj.computeMeasures(hash);
    }
}
