package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the hit rate of the catalog (session) cache since the last call, and keeps one row per
 * session (id, user, application node, catalog cache used in KB) in ddCacheResults for
 * DbSessCacheTest_DD.
 */
public class DbSessCacheTest extends DbBaseTest {

    private static String cacheAccess = "ACCESSCOUNT";
    private static String successAccess = "SUCCESSFULACCESSCOUNT";

    /**
     * The last counter readings, kept between calls on the same instance. -5.0 means there is no
     * earlier reading yet.
     */
    double prevAccess = -5.0;
    double prevSuccessAccess = -5.0;

    /** Rows of four fields: session id, user name, application node, catalog cache used (KB). */
    public ArrayList ddCacheResults = new ArrayList();

    public DbSessCacheTest(String[] args) {
        super(args);
        setMeasureCount(1);
    }

    public static void main(String[] args) {
        DbSessCacheTest dsct = new DbSessCacheTest(args);
        dsct.computeMeasures(new Hashtable());
    }

    public void computeMeasures(Hashtable ht) {
        ddCacheResults = new ArrayList();
        ArrayList output = getOutput("select accesscount, successfulaccesscount from cachestatistics where name='CATALOG'");
        double dHit = -5.0;
        if (output != null && output.size() > 0) {
            Hashtable row = (Hashtable) output.get(0);
            double currAccess = getValue((String) row.get(cacheAccess));
            double currSuccess = getValue((String) row.get(successAccess));
            if (currAccess >= 0 && currSuccess >= 0) {
                // the first call uses the totals, later calls the change since the last call
                double dAccess = (prevAccess >= 0) ? currAccess - prevAccess : currAccess;
                double dSuccess = (prevSuccessAccess >= 0) ? currSuccess - prevSuccessAccess : currSuccess;
                if (dAccess > 0 && dSuccess >= 0) {
                    dHit = dSuccess / dAccess * 100;
                }
                prevAccess = currAccess;
                prevSuccessAccess = currSuccess;
            } else {
                prevAccess = -5.0;
                prevSuccessAccess = -5.0;
            }
        }

        ArrayList sessions = getOutput("select sessionid, username, applicationnode, catalogcacheusedsize from sessions");
        if (sessions != null) {
            for (int i = 0; i < sessions.size(); i++) {
                Hashtable row = (Hashtable) sessions.get(i);
                ArrayList ddRow = new ArrayList();
                ddRow.add(row.get("SESSIONID"));
                ddRow.add(row.get("USERNAME"));
                ddRow.add(row.get("APPLICATIONNODE"));
                ddRow.add(row.get("CATALOGCACHEUSEDSIZE"));
                ddCacheResults.add(ddRow);
            }
        }
        System.out.println("sesscache hit:" + dHit);

        ArrayList measures = new ArrayList();
        measures.add(new Double(dHit));
        addNewMeasure(measures);
    }

    private double getValue(String val) {
        if (val == null)
            return -5.0;
        try {
            return Double.parseDouble(val.trim());
        } catch (NumberFormatException e) {
            return -5.0;
        }
    }
}
