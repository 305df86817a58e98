/*
 * Reports nine PL/SQL-related initialization parameters of an Oracle instance as a single measure.
 * The inherited computeValues fills datacoll, and computeMeasures then copies nine entries in a
 * fixed order, each passed through checkNull.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraPlsqlInfo_cf extends OraServerBase
{

    public OraPlsqlInfo_cf(String args[])
    {
        super(args);
        setMeasureCount(9);
        setConfigInfoTestFlag(false);
        setSid(getValueForParam("info"));
    }

    @Override
	public void computeMeasures(Hashtable configHash)
    {
        Hashtable data = null;
        // A failed collection sets configError and records nothing for this call.
        if(!computeValues())
        {
            configError = true;
            return;
        }
        // An empty collection adds no measure. Otherwise the nine values go in this order, which
        // stays aligned with the count of 9 set in the constructor.
        if(!datacoll.isEmpty())
        {
            ArrayList datalist = new ArrayList();
            datalist.add(checkNull((String)datacoll.get("plsql_code_type"),null));
            datalist.add(checkNull((String)datacoll.get("plsql_compiler_flags"),null));
            datalist.add(checkNull((String)datacoll.get("plsql_debug"),null));
            datalist.add(checkNull((String)datacoll.get("plsql_native_library_dir"),null));
            datalist.add(checkNull((String)datacoll.get("plsql_native_library_subdir_count"),null));
            datalist.add(checkNull((String)datacoll.get("plsql_optimize_level"),null));
            datalist.add(checkNull((String)datacoll.get("plsql_v2_compatibility"),null));
            datalist.add(checkNull((String)datacoll.get("plsql_warnings"),null));
            datalist.add(checkNull((String)datacoll.get("utl_file_dir"),null));
            addNewMeasure(datalist);
        }
    }

    public static void main(String args[])
        throws Exception
    {
        Hashtable configHash = new Hashtable();
        OraPlsqlInfo_cf oraplsqlinfo = new OraPlsqlInfo_cf(args);
        oraplsqlinfo.computeMeasures(configHash);
    }
}
