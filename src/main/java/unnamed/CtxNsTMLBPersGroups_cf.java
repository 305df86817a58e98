/*
 * Turns persistency-group records into five-column rows. computeMeasures calls the inherited
 * collectMetrics(), then takes the table stored under reportingName in lbPersistencyGroupsHash.
 * For each key it reads a list of raw fields by position, renders the two Long fields with
 * getLongAsString, and replaces null or empty strings with "-". Each row goes to addNewMeasure
 * under that key, and any exception sets configError and ends the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBPersGroups_cf extends CtxNsConfigTestBase {
    public CtxNsTMLBPersGroups_cf(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable htInput) {
        try {
            /* collect metrics */
            collectMetrics();
            Hashtable lbPersistencyGroupHash = null;
            ArrayList alLBPersistencyGroups = null;
            // The containsKey guard means a missing entity leaves the inner table null, which the
            // check below treats the same as an empty one.
            if (lbPersistencyGroupsHash != null
                    && lbPersistencyGroupsHash.containsKey(reportingName))
                lbPersistencyGroupHash =
                        (Hashtable) lbPersistencyGroupsHash.get(reportingName);
            // Missing or empty data prints a note and returns with no rows, leaving configError
            // untouched.
            if (lbPersistencyGroupHash == null || lbPersistencyGroupHash.size() == 0) {
                System.out.println("[" + entity
                        + "] lbPersistencyGroupHash is null or lbPersistencyGroupHash Size is zero, So return!");
                return;
            }
            Enumeration persGroupNameEnum = lbPersistencyGroupHash.keys();
            while (persGroupNameEnum.hasMoreElements()) {
                String persGroupName = (String) persGroupNameEnum.nextElement();
                alLBPersistencyGroups =
                        (ArrayList) lbPersistencyGroupHash.get(persGroupName);

                // Indexes 0 through 4 are read, so any list with fewer than five entries is
                // skipped instead of throwing.
                if (alLBPersistencyGroups == null || alLBPersistencyGroups.size() < 5)
                    continue;

                String groupName = (String) alLBPersistencyGroups.get(0);
                String persistenceType = (String) alLBPersistencyGroups.get(1);
                // Indexes 2 and 4 must hold Long values and the others String. Any other type
                // throws ClassCastException into the outer catch, which stops all remaining keys.
                String timeout = getLongAsString((Long) alLBPersistencyGroups.get(2));
                String lbVserverName = (String) alLBPersistencyGroups.get(3);
                String totalCount = getLongAsString((Long) alLBPersistencyGroups.get(4));

                groupName = ((groupName != null && groupName.length() > 0) ? groupName
                        : "-");
                persistenceType = ((persistenceType != null && persistenceType.length() > 0) ? persistenceType
                        : "-");
                lbVserverName = ((lbVserverName != null && lbVserverName.length() > 0) ? lbVserverName
                        : "-");

                ArrayList measures = new ArrayList();

                // Columns follow source indexes 0 to 4, so the row layout matches the stored list.
                measures.add(groupName);
                measures.add(persistenceType);
                measures.add(timeout);
                measures.add(lbVserverName);
                measures.add(totalCount);
                addNewMeasure(persGroupName, measures);
            }
        } catch (Exception e) {
            System.out.println("[" + entity
                    + "] Exception occur at computeMeasures() method runnning time " + e);
            configError = true;
        }
    }

    /**
     * Non-negative values become their decimal text, while negative values or null (mapped to -5)
     * become "-". For example, 300 gives "300" and null gives "-".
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
     * Runs one pass with an empty table; the argument is not read by computeMeasures.
     */
    public static void main(String args[]) {
        CtxNsTMLBPersGroups_cf obj = new CtxNsTMLBPersGroups_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
