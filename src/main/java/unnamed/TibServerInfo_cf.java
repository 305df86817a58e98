/*
 * Reads three server parameters from the collected configuration data and records them as one
 * measure row, in the order cursor sharing, CPU count, SQL trace; when computeValues fails it sets
 * configError and records nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TibServerInfo_cf extends TibConfigBase
{

    public TibServerInfo_cf(String args[])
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
            // An empty datacoll yields no measure row at all, and each value is passed through
            // checkNull with null as its second argument.
            if(!datacoll.isEmpty())
            {
                ArrayList measureBlock = new ArrayList();
                measureBlock.add(checkNull((String)datacoll.get("CURSOR_SHARING"), null));
                measureBlock.add(checkNull((String)datacoll.get("CPU_COUNT"), null));
                measureBlock.add(checkNull((String)datacoll.get("SQL_TRACE"), null));
                addNewMeasure(measureBlock);
            }
            return;
        }
    }

    public static void main(String arg[])
    {
        Hashtable hash = new Hashtable();
        TibServerInfo_cf srvrInfCfgObj = new TibServerInfo_cf(arg);
        srvrInfCfgObj.computeMeasures(hash);
    }
}
