/*
 * Publishes one row with the two tape backup I/O settings, backup_tape_io_slaves and
 * tape_asynch_io, from the datacoll table filled by the inherited computeValues. A failed
 * computeValues sets configError, and an empty table emits nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraBackupInfo_cf extends OraServerBase {

    public OraBackupInfo_cf(String[] args) {
        super(args);
        int measureCount = 2;
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(false);
        this.setSid(getValueForParam("info"));
    }

    public void computeMeasures(Hashtable h) {
        boolean result = computeValues();
        if (result == false) {
            configError = true;
            return;
        }
        if (!datacoll.isEmpty()) {

            ArrayList info = new ArrayList();
            // The order of these two values is the measure order and must match the measure count
            // of 2.
            info.add(checkNull(((String) datacoll.get("backup_tape_io_slaves")), null));
            info.add(checkNull(((String) datacoll.get("tape_asynch_io")), null));
            this.addNewMeasure(info);
        }
    }

    public static void main(String args[]) throws Exception {
        Hashtable h = new Hashtable();
        OraBackupInfo_cf o = new OraBackupInfo_cf(args);
        o.computeMeasures(h);
    }

}
