/*
 * Reports Tibero memory-related parameters as one measure row of six values, read from datacoll in
 * a fixed order after the inherited computeValues has loaded it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This configuration test shows the 'Memory Info' like 'db_block_size','db_cache_size' etc.
 *
 */
public class TibMemoryInfo_cf extends TibConfigBase {

    public TibMemoryInfo_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable tempHash) {

        ArrayList MeasureList = null;

        // When loading fails, configError is set and no row is added.
        if (!computeValues()) {
            configError = true;
            return;
        }

        if (!datacoll.isEmpty()) {
            MeasureList = new ArrayList();

            // The order of these six adds is the column order of the reported row; each goes
            // through checkNull with no second argument.
            MeasureList.add(checkNull((String) datacoll.get("DB_BLOCK_SIZE"),null));            
            MeasureList.add(checkNull((String) datacoll.get("DB_CACHE_SIZE"),null));
            MeasureList.add(checkNull((String) datacoll.get("DB_KEEP_CACHE_SIZE"),null));
            MeasureList.add(checkNull((String) datacoll.get("DB_RECYCLE_CACHE_SIZE"),null));
            MeasureList.add(checkNull((String) datacoll.get("DB_FILE_MULTIBLOCK_READ_COUNT"),null));
            MeasureList.add(checkNull((String) datacoll.get("DBWR_CNT"),null));

            System.out.println(entity + " Measurelist::" + MeasureList);
            
            addNewMeasure(MeasureList);
        }

    }
    
    

    public static void main(String[] args) {

        Hashtable hash = new Hashtable();
        TibMemoryInfo_cf obj = new TibMemoryInfo_cf(args);
        obj.computeMeasures(hash);

    }

}
