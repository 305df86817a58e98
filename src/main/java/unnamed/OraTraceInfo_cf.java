/*
 * Reports eight Oracle trace settings as configuration measures, taking them by name from the
 * datacoll table that computeValues fills in the base class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraTraceInfo_cf extends OraServerBase {
    public OraTraceInfo_cf(String[] args) {
        super(args);
        setMeasureCount(8);
        setConfigInfoTestFlag(false);
        setSid(getValueForParam("info"));
    }

    public void computeMeasures(Hashtable monitordata) {
        ArrayList measures = new ArrayList();


        // A failed collection sets configError and adds no measures.
        if (!computeValues()) {
            configError = true;
            return;
        }

        // An empty result adds nothing and leaves configError unchanged; each value passes through
        // checkNull, and only the collection size carries a unit, "Bytes".
        if (!datacoll.isEmpty()) {
            measures.add(checkNull((String) datacoll.get("oracle_trace_collection_name"), null));
            measures.add(checkNull((String) datacoll.get("oracle_trace_collection_path"), null));
            measures.add(checkNull((String) datacoll.get("oracle_trace_collection_size"), "Bytes"));
            measures.add(checkNull((String) datacoll.get("oracle_trace_enable"), null));
            measures.add(checkNull((String) datacoll.get("oracle_trace_facility_name"), null));
            measures.add(checkNull((String) datacoll.get("oracle_trace_facility_path"), null));
            measures.add(checkNull((String) datacoll.get("trace_enabled"), null));
            measures.add(checkNull((String) datacoll.get("tracefile_identifier"), null));
            addNewMeasure(measures);
        }
    }

    public static void main(String args[]) throws Exception {
        Hashtable monitordata = new Hashtable();
        OraTraceInfo_cf t = new OraTraceInfo_cf(args);
        t.computeMeasures(monitordata);
    }
}
