/*
 * Reports seven shared-server settings as a single measure, read from the datacoll table that the
 * inherited computeValues call must fill first. Each value passes through checkNull with no unit.
 * They are added in a fixed order that the count of seven set in the constructor matches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraMtsServerInfo_cf extends OraServerBase {
    public OraMtsServerInfo_cf(String[] strArgs) {
        super(strArgs);
        setMeasureCount(7);
        setConfigInfoTestFlag(false);
        setSid(getValueForParam("info"));
    }


    public void computeMeasures(Hashtable arg) {
        //compute values()
        if (!computeValues()) {
            configError = true;
            return;
        }
        String tempVal = "";
        // An empty table adds no measure, though configError stays unset.
        if (!datacoll.isEmpty()) {
            tempVal = "";
            ArrayList values = new ArrayList();
            tempVal = checkNull((String) datacoll.get("mts_listener_address"),null);
            values.add(tempVal);
            tempVal =  checkNull((String) datacoll.get("mts_max_dispatchers"),null);
            values.add(tempVal);
            tempVal =  checkNull((String) datacoll.get("mts_max_servers"),null);
            values.add(tempVal);
            tempVal = checkNull((String) datacoll.get("mts_multiple_listeners"),null);
            values.add(tempVal);
            tempVal =  checkNull((String) datacoll.get("mts_servers"),null);
            values.add(tempVal);
            tempVal =  checkNull((String) datacoll.get("mts_service"),null);
            values.add(tempVal);
            tempVal =  checkNull((String) datacoll.get("mts_sessions"),null);
            values.add(tempVal);
            // One unkeyed measure carrying all seven values in the order above.
            addNewMeasure(values);
        }
    } //computeMeasures()


    public static void main(String args[]) throws Exception {
        Hashtable arg = new Hashtable();
        OraMtsServerInfo_cf test = new OraMtsServerInfo_cf(args);
        test.computeMeasures(arg);
    }


}
