/*
 * Reports Tibero redo log archive settings as one measure row. The inherited computeValues fills
 * datacoll, and computeMeasures then reads the base and nine numbered LOG_ARCHIVE_DEST keys,
 * LOG_ARCHIVE_FORMAT, LOG_BUFFER and the two checkpoint keys in a fixed order, so 14 values per
 * row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This configuration test shows the 'Redo logs ArchiveMode Info'
 *
 */
public class TibLogInfo_cf extends TibConfigBase {

    public TibLogInfo_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable tempHash) {

        ArrayList MeasureList = null;

        // When loading fails, configError is set and nothing is reported for this run.
        if (!computeValues()) {
            configError = true;
            return;
        }

        // An empty collection adds no measure at all rather than a row of placeholders.
        if (!datacoll.isEmpty()) {
            MeasureList = new ArrayList();

            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_1"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_2"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_3"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_4"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_5"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_6"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_7"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_8"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_DEST_9"),null));
            MeasureList.add(checkNull((String) datacoll.get("LOG_ARCHIVE_FORMAT"),null));
            // Unlike the entries above, these pass "Bytes" or "Secs" as the second argument of
            // checkNull instead of null.
            MeasureList.add(checkNull((String) datacoll.get("LOG_BUFFER"),"Bytes"));
            MeasureList.add(checkNull((String) datacoll.get("LOG_CHECKPOINT_INTERVAL"),"Secs"));
            MeasureList.add(checkNull((String) datacoll.get("LOG_CHECKPOINT_TIMEOUT"),"Secs"));
            
            System.out.println("MeasureList::"+MeasureList);
            addNewMeasure(MeasureList);
        }

    }

    public static void main(String[] args) {

        Hashtable hash = new Hashtable();
        TibLogInfo_cf loginfoObj = new TibLogInfo_cf(args);
        loginfoObj.computeMeasures(hash);

    }

}
