/*
 * Reads two single SNMP values from the target and reports them as the two string measures of one
 * row. Each getMeasures call runs a query for one OID and takes the result from the inherited rhs
 * array. An empty or missing result becomes "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class collects Stack Unit Capacity information.
 */

public class StckUnitCapacity_cf extends EgSnmpGenericTest {


    public StckUnitCapacity_cf(String[] args) {
        super(args);
        setMeasureCount(2);
        setConfigInfoTestFlag(false);
        isDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
    }

    public void computeMeasures(Hashtable memValues) {
        try {
            String strUnitCapacity = getMeasures(".1.3.6.1.4.1.6027.3.19.1.1.1.0");
            String strSupervisorImage = getMeasures(".1.3.6.1.4.1.6027.3.19.1.1.2.0");
            ArrayList arlMeasures = new ArrayList();
            arlMeasures.add(strUnitCapacity);
            arlMeasures.add(strSupervisorImage);
            // An exception raised before this line is printed, and no row is added for this run.
            addNewMeasure(arlMeasures);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMeasures(String oid) {
        boolean ds = runSnmpCmdForOid(oid);
        String dv2 = "";
        try {
            if (ds) {
                // The loop leaves dv2 at the last value returned, so if the query returns several
                // rows only the last one is kept.
                for (int i = 0; i < lhs.length; i++) {
                    dv2 = rhs[i];
                }
            }
            if (dv2 == null || dv2.length() == 0) {
                dv2 = "-";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return dv2;
    }

    public static void main(String[] args) {
        StckUnitCapacity_cf ed = new StckUnitCapacity_cf(args);
        Hashtable hash = new Hashtable();
        ed.computeMeasures(hash);
    }
}
