/*
 * Turns server records into three-column rows holding two strings and one Long value.
 * computeMeasures calls the inherited collectMetrics(), then walks the table under reportingName
 * in lbServersHash. It skips lists shorter than three, replaces null or empty strings with "-",
 * formats index 2 with getLongAsString, and passes each row to addNewMeasure under its key. An
 * exception sets configError and ends the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBServers_cf extends CtxNsConfigTestBase {
    public CtxNsTMLBServers_cf(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable htInput) {
        try {
            /* collect metrics */
            collectMetrics();
            Hashtable lbServerHash = null;
            ArrayList alLBServers = null;
            if (lbServersHash != null && lbServersHash.containsKey(reportingName))
                lbServerHash = (Hashtable) lbServersHash.get(reportingName);
            // A null or empty table prints a note and returns with no rows and configError unset.
            if (lbServerHash == null || lbServerHash.size() == 0) {
                System.out.println("[" + entity
                        + "] lbServerHash is null or lbServerHash Size is zero, So return!");
                return;
            }
            Enumeration serverNameEnum = lbServerHash.keys();
            while (serverNameEnum.hasMoreElements()) {
                String server = (String) serverNameEnum.nextElement();
                alLBServers = (ArrayList) lbServerHash.get(server);

                // Indexes 0 to 2 are read, so shorter lists are skipped; index 2 must be a Long or
                // the cast throws into the outer catch.
                if (alLBServers == null || alLBServers.size() < 3)
                    continue;

                String name = (String) alLBServers.get(0);
                String state = (String) alLBServers.get(1);
                String maxclient = getLongAsString((Long) alLBServers.get(2));

                name = ((name != null && name.length() > 0) ? name : "-");
                state = ((state != null && state.length() > 0) ? state : "-");

                ArrayList measures = new ArrayList();
                measures.add(name);
                measures.add(state);
                measures.add(maxclient);
                addNewMeasure(server, measures);
            }
        } catch (Exception e) {
            System.out.println("[" + entity
                    + "] Exception occur at computeMeasures() method runnning time " + e);
            configError = true;
        }
    }

    /**
     * A non-negative Long gives its digits, and a negative value or null gives "-"; for example, 5
     * gives "5".
     */
    private String getLongAsString(Long l) {
        String strLong = "-";
        try {
            long longVal = (l != null ? l.longValue() : -5);
            if (longVal >= 0)
                strLong = longVal + "";
        } catch (Exception e) {
            System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);
        }

        return strLong;
    }

    /**
     * Runs one pass with an empty table that computeMeasures ignores.
     */
    public static void main(String args[]) {
        CtxNsTMLBServers_cf obj = new CtxNsTMLBServers_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
