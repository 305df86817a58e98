/*
 * Reads the instance's dump parameters through computeValues into datacoll and reports six of them
 * as one measure row, each value passed through checkNull first. When computeValues fails,
 * configError is set and nothing is reported. An empty datacoll also yields no row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/* Reports the dump related parameters of the instance
   as a single measure row
 */

public class OraDumpInfo_cf extends OraServerBase {
    private int measureCount = 6;

    public OraDumpInfo_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
        // The sid is taken from the "info" argument, so it must be set before computeMeasures
        // calls computeValues.
        setSid(getValueForParam("info"));
    }

    @Override
    public void  computeMeasures(Hashtable save_this)   {
        ArrayList measures = null;

        if (!computeValues()) {
            configError = true;
            return;
        }
        if (!datacoll.isEmpty()) {
            measures = new ArrayList();
            // The order of these six adds fixes the measure order of the row, so it must match the
            // six measures set in the constructor.
            measures.add(checkNull((String)datacoll.get("background_core_dump"),null));
            measures.add(checkNull((String)datacoll.get("background_dump_dest"),null));
            measures.add(checkNull((String)datacoll.get("core_dump_dest"),null));
            measures.add(checkNull((String)datacoll.get("max_dump_file_size"),null));
            measures.add(checkNull((String)datacoll.get("shadow_core_dump"),null));
            measures.add(checkNull((String)datacoll.get("user_dump_dest"),null));
            addNewMeasure(measures);
        }

    }

    public static void main(String args[]) throws Exception{

        Hashtable save_this = new Hashtable();
        OraDumpInfo_cf ora = new OraDumpInfo_cf(args);
        ora.computeMeasures(save_this);
    }

}
