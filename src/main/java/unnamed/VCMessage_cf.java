/*
 * Reports the management server's MESSAGE value as a single one-value configuration measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCMessage_cf extends VCConfigBase {
    int measurecount = 1;   // Change this for different measure counts.

    public VCMessage_cf(String arg[]) {
        super(arg);
        setConfigInfoTestFlag(false);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable hstmp) {
        Hashtable htResult = new Hashtable();
        if (!isDataCollected()) {
            return;
        }

        Hashtable htvmgmtServerConfigResult = getVCMgmtServerConfigMeasures();

        // Each early return leaves the run with no measure: no collected data, an empty
        // configuration table, or no MESSAGE key.
        if (htvmgmtServerConfigResult == null || htvmgmtServerConfigResult.size() <= 0) {
            return;
        }
        if (!htvmgmtServerConfigResult.containsKey("MESSAGE")) {
            return;
        }
        // The containsKey check above ensures a non-null value, since a Hashtable cannot store
        // null.
        String strmsgData = (String) htvmgmtServerConfigResult.get("MESSAGE");
        ArrayList arrtmp = new ArrayList();
        arrtmp.add(strmsgData);
        addNewMeasure(arrtmp);

    }

    // Test command
    public static void main(String arg[]) {
        VCMessage_cf bmcrnd = new VCMessage_cf(arg);
        Hashtable hstmp = new Hashtable();
        bmcrnd.computeMeasures(hstmp);

    }

}
