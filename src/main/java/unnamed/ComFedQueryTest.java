/*
 * Counts, for each configured key, the rows of the cclogging table written in the last minute
 * whose message contains that key's text, and reports each count as one measure. The constructor
 * reads the connection settings and splits the message parameter into keys and texts.
 * computeMeasures opens one connection, then runs dbQuery and dbResultSet for each key in turn,
 * and closes everything with dbclose. The connection, statement and result set are held in fields
 * so these helpers can pass them along, which is why they must run in that order.
 */
package unnamed;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ComFedQueryTest extends GenericTest {

    private java.sql.Connection conn = null;
    private java.sql.PreparedStatement statement = null;
    private java.sql.ResultSet rs = null;
    private ResultSetMetaData rsmd = null;
    private String username, password, message;
    private String dbHost;
    private String dbPort;
    private String instance = "default";
    /**
     * Maps each key to its search text as given, with any surrounding asterisks still on.
     */
    private Hashtable ht_errors;
    /**
     * Holds the keys in the order they appear in the message parameter, because the Hashtable
     * keeps no order. computeMeasures walks this list, so a key repeated in the message is
     * measured twice while ht_errors keeps only its last text.
     */
    private Vector keyset;
    /**
     * Maps each key to the errors vector; ComFedQueryTest_DD reads this table to upload the detail
     * lines for a key.
     */
    public Hashtable ht_error_result;
    public Vector errors;

    public ComFedQueryTest(String[] args) {
        super(args);
        setMeasureCount(1);

        instance = getValueForParam("instance");

        username = getValueForParam("username");
        password = getValueForParam("password");
        message = getValueForParam("message");

        dbHost = getValueForParam("dbHost");
        dbPort = getValueForParam("dbPort");

        ht_errors = new Hashtable();
        ht_error_result = new Hashtable();
        keyset = new Vector();
        errors = new Vector();
        splitMessage();
    }

    /**
     * Splits the "message" parameter, a comma separated list of key:message pairs.
     */
    private void splitMessage() {
        // Example: "a:disk full,b:*timeout*" gives keys a and b with texts "disk full" and
        // "*timeout*". A pair such as "c:x:y", or a bare "d", does not split into exactly two
        // parts and is dropped.
        StringTokenizer st = new StringTokenizer(message, ",");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            StringTokenizer stk = new StringTokenizer(temp, ":");
            if (stk.countTokens() == 2) {
                String key = stk.nextToken();
                String msg = stk.nextToken();
                ht_errors.put(key, msg);
                keyset.add(key);
            }
        }
    }

    public static void main(String[] args){
        
    }

    private boolean dbConnection() {
        String connectionUrl = "";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            return false;
        }
        try {
            // "NULL" or "none", in any case, stands for an empty password.
            if (password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
                password = "";
            }
            // A missing or default instance connects by host and port. A named instance leaves the
            // port out and picks the instance through the jTDS INSTANCE property, with a different
            // fixed database name.
            if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
                connectionUrl = "jdbc:jtds:sqlserver://" + dbHost + ":" + dbPort + "/" + "eg32oct8";
            } else {
                connectionUrl = "jdbc:jtds:sqlserver://" + dbHost + "/" + "voyager" + ";INSTANCE=" + instance;
            }
            conn = java.sql.DriverManager.getConnection(connectionUrl, username, password);
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean dbQuery(String error) {
        try {
            // The (nolock) hint reads the table without taking shared locks. The time filter keeps
            // only rows written within the last minute by the server's clock, and the single
            // parameter is a LIKE pattern.
            String sql = "Select entrydatetime, message, machinename, componentID, Modulename from cclogging (nolock) where entrydatetime > dateadd(minute, -1, getdate()) and message like ?";
            statement = conn.prepareStatement(sql);
        } catch (java.sql.SQLException sqle) {
            sqle.printStackTrace();
            return false;
        }
        try {
            statement.setString(1, error);
            rs = statement.executeQuery();
            return true;
        } catch (SQLException se) {
            se.printStackTrace();
            return false;
        }

    }

    /**
     * Reads every row of rs and returns how many there were, or 0 if the metadata or any row
     * cannot be read.
     */
    private int dbResultSet(String key) {
        try {
            rsmd = rs.getMetaData();
        } catch (SQLException se_rs) {
            se_rs.printStackTrace();
            return 0;
        }
        int columnNo = 0;
        try {
            columnNo = rsmd.getColumnCount();
        } catch (SQLException se_rsc) {
            se_rsc.printStackTrace();
            return 0;
        }
        try {
            while (rs.next()) {
                // each row becomes one line of ';' separated column values
                String temp = "";
                for (int loop = 1; loop <= columnNo; loop++) {
                    String new_temp = "";
                    try {
                        new_temp = rs.getString(loop);
                    } catch (Exception e) {
                        return 0;
                    }
                    // A null column becomes an empty field, so a row of t, "disk full", M1, null,
                    // mod is stored as "t;disk full;M1;;mod".
                    if (new_temp == null || new_temp.length() == 0) {
                        new_temp = "";
                    }
                    if (loop == 1) {
                        temp = new_temp;
                    } else {
                        temp += (";" + new_temp);
                    }
                }
                errors.add(new String(temp));
            }

        } catch (Exception e) {
            return 0;
        }
        int eSize = errors.size();
        errors.clear();
        return eSize;
    }

    private void dbclose() {

        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * computes all the measurements reported by the test
     */
    public void computeMeasures(Hashtable htPrevResults) {
        int eSize = keyset.size();
        int index = 0;
        int count = 0;
        // With no keys parsed from the message parameter, nothing is reported and no connection is
        // opened.
        if (eSize == 0) {
            return;
        }
        ht_error_result.clear();
        errors.clear();
        if (dbConnection()) {
            for (index = 0; index < eSize; index++) {
                ArrayList data;
                data = new ArrayList();
                String query = null;
                String xyz = (String) keyset.get(index);
                query = (String) ht_errors.get(xyz);
                // Both "*timeout*" and "timeout" become the pattern "%timeout%", so either form
                // matches the text anywhere in the message. A text with a star on one side only
                // keeps that star.
                if (query.startsWith("*") && query.endsWith("*")) {
                    query = query.substring(1, query.length() - 1);
                    query = "%" + query + "%";
                } else {
                    query = "%" + query + "%";
                }
                if (dbQuery(query)) {
                    count = dbResultSet(xyz);
                }

                ht_error_result.put(xyz, errors);
                Double value = new Double(count);
                data.add(value);
                addNewMeasure(xyz, data);
            }
            // Reached only when the connection opened; if it fails, no key gets a measure in this
            // run.
            dbclose();
        }
    
    }

}
