/*
 * Reports nine standby-related database parameters as one configuration row, read from the
 * datacoll map that the inherited computeValues fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraStandbyDbInfo_cf extends OraServerBase{

    public OraStandbyDbInfo_cf(String args[]){
        super(args);
        // Must match the nine values added to the row below.
        int count = 9;
        setMeasureCount(count);
        setConfigInfoTestFlag(false);
        setSid(getValueForParam("info"));
    }

    public void computeMeasures(Hashtable ht){
        // Stays null and is passed as the second argument of every checkNull call.
        String info = null;

        // A failed collection marks a configuration error and adds no measure.
        if (!computeValues()){
            configError = true;
            return;
        }
        
        // An empty collection adds no row and sets no error.
        if(!datacoll.isEmpty()){
            ArrayList row = new ArrayList();
            row.add(checkNull((String)datacoll.get("archive_lag_target"),info));
            row.add(checkNull((String)datacoll.get("db_file_name_convert"),info));
            row.add(checkNull((String)datacoll.get("drs_start"),info));
            row.add(checkNull((String)datacoll.get("fal_client"),info));
            row.add(checkNull((String)datacoll.get("fal_server"),info));
            row.add(checkNull((String)datacoll.get("log_file_name_convert"),info));
            row.add(checkNull((String)datacoll.get("remote_archive_enable"),info));
            row.add(checkNull((String)datacoll.get("standby_archive_dest"),info));
            row.add(checkNull((String)datacoll.get("standby_file_management"),info));

            addNewMeasure(row);
        }               
    }

    public static void main(String argv[]) throws Exception{
        Hashtable ht = new Hashtable();
        (new OraStandbyDbInfo_cf(argv)).computeMeasures(ht);        
    }

}
