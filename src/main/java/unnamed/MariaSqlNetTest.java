/*
 * Probes a MariaDB server over JDBC and reports availability and timing measures on each
 * computeMeasures call. After initialize resets the per-run values and availDDList, the code times
 * a connection, then times a show status query and counts its rows. It then closes every resource
 * and adds four measures, or seven when measureCount is at least 5. Stack traces from failures in
 * the connection phase go to availDDList, which MariaSqlNetTest_DD reads to build the detailed
 * diagnosis. Times are in seconds, and -5 marks a value that could not be measured.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is used for to find SqlNet Availabilty.
 */

public class MariaSqlNetTest extends GenericTest {
    private String st_db = null;
    private String st_userName = null;
    private String st_password = null;
    /**
     * Set to 100 only when both the connection and the query succeed; otherwise it stays 0.
     */
    private double d_availability = 0;
    private double d_connectionTime = -5;
    private double d_queryTime = -5;
    private double d_responseTime = -5;
    private double d_connAvailable = -5;
    private double d_queryAvailability = -5;
    private int d_noOfrecords = -5;
    /**
     * Error stack traces collected for the detailed diagnosis; it is public because
     * MariaSqlNetTest_DD reads it. It is cleared at the start of each run.
     */
    public ArrayList availDDList = new ArrayList();

    /**
     * Parameterized Constructor
     *
     * @param args test arguments
     */
    public MariaSqlNetTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        st_db = getValueForParam("database");
        st_userName = getValueForParam("user");
        st_password = getValueForParam("password");
        // Missing values, or NULL or none in any case, fall back to the performance schema
        // database and empty credentials.
        if (st_db == null || st_db.equalsIgnoreCase("NULL") || st_db.equalsIgnoreCase("none")) {
            st_db = "Performance_schema";
        }

        if (st_userName == null || st_userName.equalsIgnoreCase("NULL") || st_userName.equalsIgnoreCase("none")) {
            st_userName = "";
        }
        if (st_password == null || st_password.equalsIgnoreCase("NULL") || st_password.equalsIgnoreCase("none")) {
            st_password = "";
        }
    }

    /**
     * Computes the availability measures and adds them as a new measure.
     *
     * @param inHashTable not used
     */
    @Override
    public void computeMeasures(Hashtable inHashTable) {
        initialize();
        Connection con = null;
        long queryStartTime, queryEndTime, startTime = 0, endTime;
        Statement stmt = null;
        ResultSet rs = null;
        boolean queryAvailable = true;
        boolean connAvailable = true;
        try {
            // Loading the driver class by name throws when the MySQL JDBC driver is not on the
            // class path, and the outer catch records that as a connection failure.
            Class.forName("com.mysql.cj.jdbc.Driver");
            startTime = System.currentTimeMillis();
            try {
                // The URL is built from targetHost, portNo and st_db with serverTimezone set to
                // UTC. A failure here is caught locally, so con stays null and the stack trace
                // goes to availDDList.
                con = DriverManager.getConnection("jdbc:mysql://" + targetHost + ":" + portNo + "/" + st_db + "?serverTimezone=UTC", st_userName, st_password);
            } catch (Exception ce) {
                d_connAvailable = 0;
                d_connectionTime = -5;
                connAvailable = false;
                String errorString = EgInstallInfo.getStackTraceAsString(ce);
                availDDList.add(errorString);
            }
            if (con != null) {
                d_connAvailable = 100;
                endTime = System.currentTimeMillis();
                // Example: a start at 1000 ms and a connection at 1250 ms give a connection time
                // of 0.25 s.
                d_connectionTime = (endTime - startTime) / 1000.0;
            } else {
                d_connAvailable = 0;
                d_connectionTime = -5;
            }
        } catch (Exception e) {
            e.printStackTrace();
            connAvailable = false;
            String errorString = EgInstallInfo.getStackTraceAsString(e);
            availDDList.add(errorString);
            try {
                if (con != null)
                    con.close();
            } catch (Exception cle) {
                cle.printStackTrace();
            }
        }
        // The query phase runs only when the connection phase recorded no failure.
        if (connAvailable) //connection success
        {
            queryAvailable = true;
            queryStartTime = System.currentTimeMillis();
            try {
                stmt = con.createStatement();
                if (stmt != null)
                    rs = stmt.executeQuery("show status");
                try {
                    // A failure while stepping through the rows resets the count to 0 but still
                    // counts the query as available.
                    d_noOfrecords = 0;
                    while (rs.next()) {
                        ++d_noOfrecords;
                    }
                } catch (Exception sqle) {
                    d_noOfrecords = 0;
                }

            } catch (Exception se) {
                se.printStackTrace();
                // A failed query leaves d_availability at the 0 set by initialize. Query
                // availability and query time become -5, and response time keeps its -5.
                queryAvailable = false;
                try {
                    if (rs != null)
                        rs.close();
                } catch (Exception rse) {
                }
                try {
                    if (stmt != null)
                        stmt.close();
                } catch (Exception stse) {
                }
            }
            queryEndTime = System.currentTimeMillis();
            if (queryAvailable) {
                d_queryAvailability = 100;
                d_queryTime = (queryEndTime - queryStartTime) / 1000.0;

                if (d_connAvailable == 100 && d_queryAvailability == 100)
                    d_availability = 100;

                else
                    d_availability = 0;

                if (d_availability == 100) {
                    // Response time spans both the connection and the query. Continuing the
                    // example, a query ending at 1400 ms gives 0.4 s, while the query time alone
                    // is about 0.15 s.
                    d_responseTime = (queryEndTime - startTime) / 1000.0;
                } else {
                    d_responseTime = -5;
                }
            } else {
                d_queryAvailability = -5;
                d_queryTime = -5;
            }
        }
        // Each close has its own try, so a failure in one does not skip the others.
        try {
            if (rs != null)
                rs.close();
        } catch (Exception se) {
        }
        try {
            if (stmt != null)
                stmt.close();
        } catch (Exception se) {
        }
        try {
            if (con != null)
                con.close();
        } catch (Exception se) {
        }


        ArrayList measures = new ArrayList();
        measures.add(new Double(d_availability));
        measures.add(new Double(d_connectionTime));
        measures.add(new Double(d_queryTime));
        measures.add(new Double(d_responseTime));
        // The first four measures are always sent in this order, and the last three are appended
        // only when measureCount is at least five.
        if(measureCount >= 5) {
	        measures.add(new Double(d_connAvailable));
	        measures.add(new Double(d_queryAvailability));
	        measures.add(new Double(d_noOfrecords));
	        }
        addNewMeasure(measures);
        measures = null;
    }

    /**
     * Description : Initializing Variables
     */
    private void initialize() {
        // Emptying the list on each run means the diagnosis only sees errors from the latest
        // probe.
        availDDList.clear();
        d_availability = 0;
        d_connectionTime = -5;
        d_queryTime = -5;
        d_responseTime = -5;
        d_queryAvailability = -5;
        d_noOfrecords = -5;
    }

    /**
     * Main method to test MariaSqlNetTest Class
     *
     * @param args test arguments
     */
    public static void main(String[] args) {
        MariaSqlNetTest sqlNet = new MariaSqlNetTest(args);
        sqlNet.computeMeasures(new Hashtable());
    }
}
