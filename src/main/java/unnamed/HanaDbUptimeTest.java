/*
 * Polls each database on one host for its uptime, reporting the minutes since start rounded to two
 * decimals and, when more than one measure is configured, a restart flag. The first call to
 * computeMeasures looks up the host name through ConnectionManager and caches it, and each call
 * then queries m_database filtered on that name. Uptimes persist between runs in a
 * per-host-and-port log file of name=value lines. For each row, readDoubleFromFile loads the
 * stored values into prevHashUptime, the new value is compared against them, and writeDoubleToFile
 * rewrites the file from curUptime.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class HanaDbUptimeTest extends GenericTest {
    private static final int UPTIME_MEASURE_COUNT = 1;
    private String userName = new String("");
    private String password = new String("");
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    private File f = null;
    /**
     * Holds the full path of the uptime state file, not a directory; it includes targetHost and
     * portNo so each monitored instance keeps its own file.
     */
    private String installdir = new String("");
    /**
     * Database name to uptime text as read back from the state file; rebuilt on every call.
     */
    private Hashtable prevHashUptime = new Hashtable();
    /**
     * Database name to uptime text for every row seen in the current call; this is what gets
     * persisted, so databases absent from a run drop out of the file.
     */
    private Hashtable curUptime = new Hashtable();
    private String hostNameToFilter = new String("");
    /**
     * Stays true until the host lookup returns a name, so a failed lookup is retried on the next
     * call.
     */
    private boolean checkHostName = true;

    // Command to change the precision of the uptime
    private DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    private DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);

    /**
     * A missing user or password, or the text "NULL" or "none" in any case, becomes an empty
     * string.
     */
    public HanaDbUptimeTest(String[] args) {
        super(args);

        needAgentlessDD = true;

        userName = getValueForParam("user");
        password = getValueForParam("password");

        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
            userName = "";

        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";

        installdir =
            EgInstallInfo.getInstallDir() + "/agent/logs/hanadbuptime_" + targetHost + "_" + portNo + ".log";
        f = new File(installdir);
        fixedTestPeriod = true;
        isDynamicInfoTest = true;
        // Forces '.' as the decimal separator and at most two fraction digits, so roundDouble
        // yields text that Double.parseDouble can read back.
        dfs.setDecimalSeparator('.');
        df.applyPattern("#.##");
        df.setDecimalFormatSymbols(dfs);
    }

    @Override
    public void computeMeasures(Hashtable prevHash) {
        if (checkHostName) {
            ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName,
                password, debug);
            ArrayList dbDetails = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);
            if (dbDetails == null || dbDetails.size() <= 0) {
                logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:"
                    + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            } else {
                hostNameToFilter = (String) dbDetails.get(0);
                // To pass the Host name in lower case
                hostNameToFilter = hostNameToFilter.toLowerCase().trim();
                checkHostName = false;
            }

        }
        System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter + ":targetHost:" + targetHost
            + " reportingName :" + reportingName + " Port :" + portNo);
        Connection con = null;
        ResultSet rs = null;
        Statement st = null;
        String query;
        String dbname = "";
        String host = "";
        String starttime = "";
        String currenttime = "";
        String version = "";
        double seconds_between = 0;
        String diff = "";
        double restarting = 0.0;
        prevHashUptime = new Hashtable();
        curUptime = new Hashtable();
        // Column 6 is the uptime in seconds as computed by the database; host matching ignores
        // case because both sides are lowercased.
        query =
            "select database_name, host, to_char(start_time,'YYYY/MM/DD HH24:MI:SS') start_time, "
                + " to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS')  time, version,"
                + "seconds_between (start_time,current_timestamp)  uptime_sec" + " from m_database " + "where lower(host)='"
                + hostNameToFilter + "'";

        try {
            System.out.println(entity + "==>Query:" + query + " targetHost :" + targetHost + " reportingName :"
                + reportingName + " Port :" + portNo);
            con = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
            if (con == null) {
                logToErrorFile("ERROR :", entity, "Connection is null for targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }
            try {
                st = con.createStatement();
            } catch (Exception et) {
                logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo, et.toString());
                closeSt(st);
                closeConn(con);
                et.printStackTrace();
                return;
            }
            rs = st.executeQuery(query);
            while (rs.next()) {
                double temp = 0;
                restarting = 0.0;

                // Trimmed because the name becomes a key in the state file; a null name throws
                // here, and the generic catch then ends the loop.
                dbname = rs.getString(1).trim();
                host = rs.getString(2);
                starttime = rs.getString(3);
                currenttime = rs.getString(4);
                version = rs.getString(5);
                seconds_between = getDoubleValue(rs.getString(6));
                temp = seconds_between;
                // Seconds to minutes: 7265 s gives 121.0833, which roundDouble turns into 121.08.
                temp = temp / 60;

                temp = roundDouble(temp);
                diff = Double.toString(temp);

                curUptime.put(dbname, new String(diff));

                // The read must come before writeDoubleToFile, or the comparison would see this
                // run's value instead of the stored one.
                readDoubleFromFile();
                String strValue = (String) prevHashUptime.get(dbname);
                // With no stored value, such as for a new database or a missing file, the restart
                // flag stays at 0.
                if (strValue == null) {
                    System.out.println("Previous uptime is null in HanaDBUptimeTest");
                } else if (temp < Double.parseDouble(strValue)) {
                    restarting = 1.0;
                }
                // Rewrites the whole file with every database seen so far in this call, which is
                // why it runs once per row.
                writeDoubleToFile();

                if (debug)
                    System.out.println(" Up time " + temp);

                ArrayList values = new ArrayList();
                values.add(new Double(temp));

                // Index 0 always holds the uptime; the restart flag is added only when more than
                // one measure is configured.
                if (measureCount > 1) {
                    values.add(new Double(restarting));
                }
                addNewMeasure(dbname, values);

            }

        } catch (SQLException se) {
            logToErrorFile("ERROR :", entity + " SQL Error in computeMeasures targetHost :" + targetHost
                + " reportingName :" + reportingName + " Port :" + portNo, se.toString());
            System.out.println("ERROR : Exception occured in " + entity + "targetHost :" + targetHost
                + " reportingName :" + reportingName + " Port :" + portNo + " Exception:" + se.toString());
            se.printStackTrace();
        } catch (Exception e) {
            logToErrorFile("ERROR :", entity + " computeMeasures targetHost :" + targetHost
                + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
            System.out.println("ERROR : Exception occured in " + entity + "targetHost :" + targetHost
                + " reportingName :" + reportingName + " Port :" + portNo + " Exception:" + e.toString());
            e.printStackTrace();
        } finally {
            try {
                closeRs(rs);
                closeSt(st);
                closeConn(con);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

    }

    /**
     * Returns 0.0 for null, empty, "none" in any case, or unparseable text; otherwise returns the
     * trimmed number, so " 42 " gives 42.0.
     */
    private double getDoubleValue(String st) {
        double val = 0.0;

        if (st == null || st.length() == 0 || st.equalsIgnoreCase("none")) {
            val = 0.0;

        } else {
            try {
                val = Double.parseDouble(st.trim());
            } catch (Exception ex) {
                val = 0.0;
            }
        }

        return val;
    }

    private void closeRs(ResultSet rs) {
        try {
            if (rs != null)
                rs.close();
            rs = null;
        } catch (Exception ex) {

        }
    }

    private void closeSt(Statement st) {
        try {
            if (st != null)
                st.close();
            st = null;
        } catch (Exception ex) {

        }
    }

    private void closeConn(Connection con) {
        try {
            if (con != null)
                con.close();
            con = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Formats the exact BigDecimal value of d with the "#.##" pattern and parses the text back, so
     * 121.08333 becomes 121.08; DecimalFormat rounds half-even by default.
     */
    private double roundDouble(double d) {
        double val = 0.0;

        BigDecimal toBeTruncated = new BigDecimal(d);

        // convert the BigDecimal to String , using the specified precision
        String truncatedString = df.format(toBeTruncated);
        // convert back to double
        val = Double.parseDouble(truncatedString);
        return val;
    }

    /**
     * A missing file leaves prevHashUptime as it is. Each line is split at "="; a line without a
     * value throws, the trace is printed and reading stops, keeping the entries already loaded.
     */
    private void readDoubleFromFile() {
        try {
            if (!f.exists())
                return;
            dis = new DataInputStream(new FileInputStream(f));
            String line = null;
            // readLine turns each byte into one char, which matches writeBytes, since that writes
            // only the low byte of each char.
            while ((line = dis.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line, "=");
                String key = st.nextToken();
                String value = st.nextToken();
                prevHashUptime.put(key, new String(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {

                dis.close();
            } catch (Exception e) {
            }
            dis = null;
        }

    }

    /**
     * The stream opens without append, so the old content is replaced; Hashtable key order is
     * unspecified, so the line order can change between writes.
     */
    private void writeDoubleToFile() {
        try {

            dos = new DataOutputStream(new FileOutputStream(f));
            Enumeration enum1 = curUptime.keys();
            while (enum1.hasMoreElements()) {
                String key = (String) enum1.nextElement();
                String value = (String) curUptime.get(key);
                String s = key + "=" + value;
                dos.writeBytes(s);
                dos.writeBytes("\n");
                dos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
            }
            dos = null;
        }

    }

    public static void main(String arg[]) {
        HanaDbUptimeTest hduptime = new HanaDbUptimeTest(arg);
        hduptime.computeMeasures(new Hashtable());

    }

}
