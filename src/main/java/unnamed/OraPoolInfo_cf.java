/*
 * Reports five Oracle memory pool size parameters as one measure of text values, each suffixed
 * with the unit Bytes. The values come from datacoll, filled by the inherited computeValues.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraPoolInfo_cf extends OraServerBase
{

    public OraPoolInfo_cf(String args[])
    {

        super(args);
        setMeasureCount(5);
        setConfigInfoTestFlag(false);
        setSid(getValueForParam("info"));

    }

    @Override
	public void computeMeasures(Hashtable configHash)
    {
        Hashtable data = null;
        // A failed collection sets configError and records nothing; an empty collection adds no
        // measure either.
        if(!computeValues())
        {
            configError = true;
            return;
        }
        if(!datacoll.isEmpty())
        {
            // The order of these five entries matches the measure count of 5 set in the
            // constructor.
            ArrayList datalist = new ArrayList();
            datalist.add((String)datacoll.get("shared_pool_size")+" Bytes");
            datalist.add((String)datacoll.get("shared_pool_reserved_size")+" Bytes");
            datalist.add((String)datacoll.get("large_pool_size")+" Bytes");
            datalist.add((String)datacoll.get("java_pool_size")+" Bytes");
            datalist.add((String)datacoll.get("olap_page_pool_size")+" Bytes");
            addNewMeasure(datalist);
         }
    }

    public static void main(String args[])
        throws Exception
    {

        Hashtable configHash = new Hashtable();
        OraPoolInfo_cf oraplsqlinfo = new OraPoolInfo_cf(args);
        oraplsqlinfo.computeMeasures(configHash);

    }
}
