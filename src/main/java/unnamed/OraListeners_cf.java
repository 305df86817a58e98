/*
 * Reports the local_listener and remote_listener settings as one two-value measure row, read from
 * datacoll after the inherited computeValues fills it; the constructor sets a measure count of two
 * to match.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraListeners_cf extends OraServerBase  {

    private int measureCount = 2;
    public OraListeners_cf(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        String info = null;
        setConfigInfoTestFlag(false);
        info = getValueForParam("info");
        setSid(info);
    }
    public void computeMeasures(Hashtable config)
    {
        String loclistener = null,remotelistener = null;
        // A failed computeValues sets configError and returns; an empty datacoll adds no row.
        if(!computeValues())
        {
            configError = true;
            return;
        }
        if(!datacoll.isEmpty())
        {
            ArrayList valuesArrayList = new ArrayList();
            loclistener = checkNull((String)datacoll.get("local_listener"),null);
            remotelistener = checkNull((String)datacoll.get("remote_listener"),null);
            valuesArrayList.add(loclistener);
            valuesArrayList.add(remotelistener);
            addNewMeasure(valuesArrayList);
        }
    }
    public static void main(String args[])
        throws Exception
    {
        Hashtable hostInfo = new Hashtable();
        new OraListeners_cf(args).computeMeasures(hostInfo);
    }
}
