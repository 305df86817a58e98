/*
 * Reports four Informix counters from sysprofile as rates per unit of timeSinceLastTest: physical
 * log page writes, physical log writes, checkpoints and checkpoint writes. The previous raw values
 * live in prev_values between runs. The first run reports -1 for all four, and each later run
 * reports the change since the last stored values. Any negative rate, such as after a counter
 * reset, is reported as -1.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxPhysicalLogTest extends GenericTest {

    /**
     * Number of measures; both measureList and prev_values use the order page writes, writes,
     * checkpoints, checkpoint writes.
     */
    private static final int i_measureCount = 4;
    /**
     * Raw counter values from the last run that got this far, indexed in that order.
     */
    private double[] prev_values = new double[4];

    public String instance;
    public String user;
    public String pwd = "";
    /**
     * Stays true until a run adds its measures, so a run that fails before then leaves the next
     * run reporting -1 again.
     */
    private boolean isFirstTime = true;
    public String dblocale, clientlocale = "none";

    public IfxPhysicalLogTest(String args[]) {
        super(args);
        setMeasureCount(i_measureCount);
        instance = getValueForParam("instance");

        user = getValueForParam("user");
        pwd = getValueForParam("password");
        dblocale = getValueForParam("dblocale");
        clientlocale = getValueForParam("clientlocale");
        if (dblocale == null)
            dblocale = "none";
        if (clientlocale == null)
            clientlocale = "none";
    }

    public void computeMeasures(java.util.Hashtable h) {

        // Creating the sql query to list all statistics about the physical log
        String ifx_query = "select * from sysprofile";
        Statement tmt = null;
        ResultSet trs = null;
        // A value of -1 marks a counter that sysprofile did not return; it then enters the rate as
        // if the counter had read -1.
        double plgPageWrites = -1, plgWrites = -1, numCkpts = -1, ckptWrites = -1;

        // Check database connection.  If  conn is null, return. 
        InformixDbHelper ifxDb = new InformixDbHelper(targetHost, portNo,
                instance, user, pwd, dblocale, clientlocale);
        Connection con = ifxDb.getConnection();
        if (con == null) {
            logToErrorFile("ERROR", entity, "Connection Null for this targetHost "
                    + targetHost + " reportingName :" + reportingName
                    + " Port number " + portNo);
            System.out.println("Informix database connection is null");
            return;
        }

        try {
            try {
                tmt = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity
                        + " Failed to Create Statement targetHost :" + targetHost
                        + " reportingName :" + reportingName + " Port :" + portNo,
                        e.toString());
                e.printStackTrace();
                ifxDb.closeConn(con);
                return;
            }

            // Execute the above created Query
            trs = tmt.executeQuery(ifx_query);
            // sysprofile returns name/value rows. Only the four names tested here are kept,
            // matched after trimming; all other rows are ignored.
            while (trs.next() != false) {
                String name = trs.getString(1).trim();
                if (name.equals("plgpagewrites")) {
                    plgPageWrites = trs.getDouble(2);
                } else if (name.equals("plgwrites")) {
                    plgWrites = trs.getDouble(2);
                } else if (name.equals("numckpts")) {
                    numCkpts = trs.getDouble(2);
                } else if (name.equals("ckptwts")) {
                    ckptWrites = trs.getDouble(2);
                }

            } //end of while

            // Preparing to add the measures

            ArrayList measureList = new ArrayList(4);
            double tval1 = -1, tval2 = -1, tval3 = -1, tval4 = -1;
            if (isFirstTime) {
                for (int i = 0; i < 4; i++)
                    measureList.add(new Double(-1));
            } else {
                // If timeSinceLastTest is not positive, all four rates stay -1. For example,
                // plgpagewrites 5000 now, 4400 before and timeSinceLastTest 60 gives 10.0.
                if (timeSinceLastTest > 0) {
                    tval1 = (plgPageWrites - prev_values[0])
                            / timeSinceLastTest;
                    tval2 = (plgWrites - prev_values[1]) / timeSinceLastTest;
                    tval3 = (numCkpts - prev_values[2]) / timeSinceLastTest;
                    tval4 = (ckptWrites - prev_values[3]) / timeSinceLastTest;
                }

                // Set negative rates to -1
                if (tval1 < 0) {
                    tval1 = -1;
                }
                if (tval2 < 0) {
                    tval2 = -1;
                }
                if (tval3 < 0) {
                    tval3 = -1;
                }
                if (tval4 < 0) {
                    tval4 = -1;
                }

                measureList.add(new Double(tval1));
                measureList.add(new Double(tval2));
                measureList.add(new Double(tval3));
                measureList.add(new Double(tval4));
            } // Else

            // Reset the old values to the present one
            prev_values[0] = plgPageWrites;
            prev_values[1] = plgWrites;
            prev_values[2] = numCkpts;
            prev_values[3] = ckptWrites;

            addNewMeasure(measureList);
            if (isFirstTime)
                isFirstTime = false;
        } catch (Exception e) {
            // An exception before prev_values is reset leaves the old values and isFirstTime in
            // place for the next run. The finally block closes the result set, statement and
            // connection on every path.
            logToErrorFile("Error  :", entity
                    + " ComputeMeasures() exception while uploading targetHost:"
                    + targetHost + " reportingName :" + reportingName
                    + " Port :" + portNo, e.toString());
            e.printStackTrace();
            return;
        } finally {
            ifxDb.closeRs(trs);
            ifxDb.closeStmt(tmt);
            ifxDb.closeConn(con);
        }

    }

    // end computeMeasures

}
