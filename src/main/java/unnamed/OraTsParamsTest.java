/*
 * Counts the tablespaces whose extent management is not LOCAL and stores that single number in the
 * result set. It is keyed by site name and SID, which come from command-line style flags parsed by
 * the constructor. executeTest connects with those settings, runs the count, closes the resources,
 * and updates the result sets. A failed connection is reported as success only in passive mode.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class OraTsParamsTest extends EgTest {

    public String oraSid;
    public String userName;
    public String userPasswd;
    private String queryStmt;
    /**
     * Column position in the result row where the tablespace count is stored; it is the only
     * output field, as numOutputFields is 1.
     */
    private int nonLocallyManagedIndex = 0;
    private String index;
    private double defValue = -1;

    public static void main(String[] args) {
        
    }

    public OraTsParamsTest(String[] args) {
        super(args);
        numOutputFields = 1;

        int i;
        // args[0] = -host, args[1] = hostname
        if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
            System.err
                    .println("Usage: OraTSParamsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
            System.exit(-1);
        }

        targetHost = new String(args[1]);

        // set default values
        portNo = new String("1521");

        if (args.length > 2) {
            // Flags are read as name/value pairs, and the ++i moves onto the value. If a value is
            // missing, the constructor prints usage and returns at once, so later flags and the
            // query text are never set. Unknown flags are ignored.
            for (i = 2; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-port")) {
                    if (++i >= args.length) {
                        System.err
                                .println("Usage: OraTSParamsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
                        return;
                    }
                    portNo = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-sid")
                        || args[i].equalsIgnoreCase("-info")) {
                    if (++i >= args.length) {
                        System.err
                                .println("Usage: OraTSParamsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
                        return;
                    }
                    oraSid = new String(args[i]);
                    sid = oraSid;
                } else if (args[i].equalsIgnoreCase("-user")) {
                    if (++i >= args.length) {
                        System.err
                                .println("Usage: OraTSParamsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
                        return;
                    }
                    userName = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-password")) {
                    if (++i >= args.length) {
                        System.err
                                .println("Usage: OraTSParamsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
                        return;
                    }
                    userPasswd = new String(args[i]);
                }
            }
        }

        if (isPassive)
            defValue = -5;

        queryStmt = "SELECT COUNT(*) FROM DBA_TABLESPACES WHERE EXTENT_MANAGEMENT <> 'LOCAL'";
    }

  
    /* Public Methods */
    public boolean executeTest() {
        initTest();

        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            conn = ConnectionManager.getConnection(entity, targetHost, portNo,
                    oraSid, userName, userPasswd, debug);

            // When no connection is available, passive mode still updates the result sets and
            // reports success, while active mode reports failure.
            if (conn == null) {
                logToErrorFile("ERROR", entity,
                        "Oracle connection  is null for host " + targetHost);
                if (isPassive) {
                    updateAllResultSets();
                    return true;
                } else
                    return false;
            }

            st = conn.createStatement();

            rs = st.executeQuery(queryStmt);

            // COUNT(*) returns exactly one row, so a single value is added under a key of site
            // name, separator, SID and info separator.
            while (rs.next()) {
                double numTs = rs.getDouble(1);
                index = new String(siteName + siteAndInfoSeparator + oraSid
                        + configInfo.infoFieldSeparator);
                addValueToResultSet(index, nonLocallyManagedIndex, numTs);
            }

            // Each reference is nulled after closing so that the finally block does not close it a
            // second time.
            rs.close();
            rs = null;

            st.close();
            st = null;

            conn.close();
            conn = null;

            updateAllResultSets(true);
            return true;
        } catch (Exception ret) {
            ret.printStackTrace();

            // conn may still be null here; the NullPointerException that would raise is absorbed
            // by the empty catch.
            try {
                conn.close();
            } catch (Exception e) {
            }
            conn = null;
            updateAllResultSets();

            errorMsg = new String(
                    "Exception while executing OraTSParamsTest for target: "
                            + targetHost);

            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
                conn = null;
            }
        }
    }
}
