/*
 * Measures, for each secondary database on a SQL Server instance, how long ago log shipping last
 * restored a file, and reports that gap in minutes. The constructor normalizes the credential,
 * SSL, NTLMv2 and timeout parameters. Each computeMeasures call opens a new MsSqlDbStats
 * connection to msdb and queries the log shipping secondary table. For each database it records a
 * gap measure and a detail line in logShipDDHash, then closes the connection. When no secondary
 * rows are found, it checks the primary table to tell a primary server from one without log
 * shipping, and later calls back off using msgLogCounter.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlLgShipStTest extends GenericTest {
    /**
     * Connection wrapper for the current computeMeasures call; it is created at the start of the
     * call, then closed and set back to null in its finally block.
     */
    public MsSqlDbStats spLogShip = null;
    private String ssl = "false";
    private String user = "";
    private String passwd = "";
    private String instance = "";
    private String domain = "";
    /**
     * Lock object for the one-time setup of fieldSep; being a distinct String instance, it is not
     * the interned literal that other code might lock on.
     */
    private static String sync0 = new String("x");
    /**
     * Separator shared by all instances and read once from EgTesterInfo; an empty value means it
     * has not been loaded yet.
     */
    private static String fieldSep = new String("");
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private Properties infoProperties;
    /**
     * Maps each secondary database name to a one-element list holding restored file, restored date
     * and server time joined by fieldSep; entries persist across calls until freeTest replaces the
     * table.
     */
    public Hashtable logShipDDHash = new Hashtable();
    private String logShipQuery = "";
    /**
     * Counts calls made while log shipping is absent or the server is a primary, so the query or
     * the info message runs only on every fifth call.
     */
    private int msgLogCounter = 0;
    /**
     * Set once any secondary row is parsed or the primary table has a row, and never set back to
     * false.
     */
    private boolean isLogShipEnabled = false;
    /**
     * True until a computeMeasures call finishes without an exception; while it is true, the
     * back-off checks are skipped.
     */
    private boolean isFirstTime = true;
    /**
     * Parses the timestamps the query returns; sdf below writes them day first for detail lines.
     */
    SimpleDateFormat ssdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Column separator passed to executeQuery and used again to split each returned row.
     */
    public String delim = ";";
    /**
     * Set when the primary log shipping table has a row; from then on computeMeasures only logs an
     * info message and returns.
     */
    private boolean isPrimaryServer = false;
    private int timeoutSecs = 120;

    public MsSqlLgShipStTest(String[] paramsIn) {
        super(paramsIn);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");


        // A missing parameter and the literal values NULL or none, in any case, all become an
        // empty string for user, password, instance and domain.
        if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
            user = "";
        }
        if (passwd == null || passwd.equalsIgnoreCase("NULL")
                || passwd.equalsIgnoreCase("none")) {
            passwd = "";
        }
        if (instance == null || instance.equalsIgnoreCase("NULL")
                || instance.equalsIgnoreCase("none")) {
            instance = "";
        }

        if (domain == null || domain.equalsIgnoreCase("NULL")
                || domain.equalsIgnoreCase("none")) {
            domain = "";
        }
        // Double-checked, so that once fieldSep is loaded no instance takes the lock or builds an
        // EgTesterInfo again.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tInfo = new EgTesterInfo("agent");
                    fieldSep = tInfo.getDDSeparator1();
                }
            }
        }

        // Checks to see whether Windows has been selected as the authentication mechanism
        String isntlmv2Str = getValueForParam("isntlmv2");
        if(isntlmv2Str != null  && (isntlmv2Str.trim().equalsIgnoreCase("true") ||
                isntlmv2Str.trim().equalsIgnoreCase("yes") ||
                isntlmv2Str.trim().equalsIgnoreCase("y"))) {
            isNTLMv2 = true;
        } else {
            isNTLMv2 = false;
        }

        // Only y or yes are rewritten to true; any other value, including null, is passed on as
        // given.
        if (ssl != null
                && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
            ssl = "true";
        }

        // A missing, NULL, none or non-numeric timeout falls back to 120 seconds; for example,
        // timeout(seconds)=abc fails parseInt and gives 120.
        String timeoutsecs = getValueForParam("timeout(seconds)");
        if (timeoutsecs == null) { // case when there is no parameter
            timeoutsecs = "120";
        } else if (timeoutsecs.equalsIgnoreCase("NULL")
                || timeoutsecs.equalsIgnoreCase("none")) { // case when the value
            // is null or none
            timeoutsecs = "120";
        }
        try {
            timeoutSecs = Integer.parseInt(timeoutsecs);
        } catch (Exception e) {
            timeoutSecs = 120;
        }

        needAgentlessDD = true;
    }


    @Override
    public void computeMeasures(Hashtable htIn) {
        // Returns five columns per secondary database; the last is the seconds between the last
        // restore and the server's current time, computed on the server by DATEDIFF.
        logShipQuery = "Select Secondary_database , last_restored_file, convert(datetime,last_restored_date,103) as last_restored_date,convert(datetime,GetDate(),103) as " +
                "Current_Server_time,DATEDIFF(s, convert(datetime,last_restored_date,103) ,convert(datetime,GetDate(),103)) as Log_gap_time_in_seconds " +
                "from msdb.dbo.log_shipping_secondary_databases order by secondary_database";

        try {
            // Back-off after the first call: a previous run with no log shipping leaves
            // msgLogCounter at 1. Calls then see 1, 2, 3 and 4, increment and return; at 5 the
            // counter resets to 0 and the query runs, so one call in five queries.
            if(!isFirstTime) {
                if (!isLogShipEnabled) {
                    boolean isPrintMsg = false;
                    if (msgLogCounter > 4 || msgLogCounter == 0) {
                        isPrintMsg = true;
                        msgLogCounter = 0;
                    }
                    if (!isPrintMsg) {
                        msgLogCounter++;
                        return;
                    }
                } else if (isPrimaryServer) {
                    if (msgLogCounter > 4 || msgLogCounter == 0) {
                        logToErrorFile("INFO :", entity, " This test is not applicable for Primary Server"
                                + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo
                                + " Instance : " + instance);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
            }
            // A fresh connection to msdb is built on each call from the normalized parameters.
            spLogShip = new MsSqlDbStats(targetHost, portNo, "msdb", user, passwd, domain, instance, ssl, true, isNTLMv2, timeoutSecs);
            spLogShip.setConnection(timeoutSecs);
            Connection conn = null;
            System.out.println(entity + "::logShipQuery::" + logShipQuery+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
            // queryOut holds one string per row with its columns joined by delim; a null result
            // skips both the parsing and the primary check.
            ArrayList queryOut = spLogShip.executeQuery(logShipQuery, delim, -1);

            System.out.println(entity + "::queryOut::" + queryOut+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
            if (queryOut != null) {
                String secondaryDbName = "";
                String lastRestoredFile = "";
                String lastRestoredDate = "";
                String serverTimeStamp = "";
                String logShipGapTime = "";
                double logIntervalInMinutes = 0;
                String primaryServer = "";


                ArrayList rowlists = new ArrayList();
                ArrayList restoreTime = new ArrayList();

                if (queryOut != null && queryOut.size() > 0) {
                    String tempStr = "";
                    for (int i = 0; i < queryOut.size(); i++) {
                        String rowStr = (String) queryOut.get(i);
                        if (rowStr != null && rowStr.length() > 0) {
                            StringTokenizer st = new StringTokenizer(rowStr,
                                    delim);
                            // StringTokenizer drops empty fields, so a row with an empty column,
                            // or with a delim inside a value, does not give exactly five tokens
                            // and is skipped.
                            if (st.countTokens() == 5) {
                                secondaryDbName = st.nextToken();
                                lastRestoredFile = st.nextToken();
                                lastRestoredDate = st.nextToken();
                                serverTimeStamp = st.nextToken();
                                logShipGapTime = st.nextToken();

                                if (secondaryDbName == null
                                        || secondaryDbName.length() == 0) {
                                    continue;
                                }


                                // Seconds become minutes, so a gap of 300 gives 5.0; a zero or
                                // negative gap is kept as is, and unparsable text reads as 0.
                                double logGapInSecs = getDoubleValue(logShipGapTime);
                                if (logGapInSecs > 0) {
                                    logGapInSecs = logGapInSecs / 60;
                                }
                                ArrayList arrDD = new ArrayList();

                                ArrayList arrMeasure = new ArrayList();

                                // A blank file name becomes -, and a timestamp that fails to parse
                                // also becomes -, so the detail line always has three fields.
                                String lastRestoredFileTemp = getValue(lastRestoredFile);
                                String lastRestoredDateTemp = dateFormat(lastRestoredDate);
                                String serverTimeStampTemp = dateFormat(serverTimeStamp);
                                arrDD.add(lastRestoredFileTemp + fieldSep + lastRestoredDateTemp + fieldSep + serverTimeStampTemp);
                                // put replaces any earlier entry for the same database, while
                                // databases no longer returned keep their old line until freeTest.
                                logShipDDHash.put(secondaryDbName, arrDD);
                                arrMeasure.add(new Double(logGapInSecs));
                                System.out.println(entity + "::secondaryDbName::" + secondaryDbName + ":" + arrMeasure + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                                addNewMeasure(secondaryDbName, arrMeasure);
                                // One valid row is enough to treat log shipping as configured,
                                // which turns off the back-off and the primary check on later
                                // calls.
                                isLogShipEnabled = true;
                            }
                        }

                    }
                }
                // With no usable secondary row, any row in the primary table marks this server as
                // a primary; otherwise it is logged as having no log shipping. In both cases, when
                // the query returns a list, msgLogCounter rises to start the back-off cycle.
                if (!isLogShipEnabled) {
                    String lgShippingEnabledQuery = "select top 1 * from msdb.dbo.log_shipping_primary_database";
                    Connection conn1 = null;

                    ArrayList logShipEnabledLi = spLogShip.executeQuery(lgShippingEnabledQuery, delim, -1);


                    if (logShipEnabledLi != null) {
                        if (logShipEnabledLi.size() > 0) {
                            isLogShipEnabled = true;
                            isPrimaryServer = true;
                        }
                        if (isPrimaryServer) {
                            logToErrorFile("INFO :", entity, " This test is not applicable for Primary Server"
                                    + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo
                                    + " Instance : " + instance);
                            msgLogCounter++;

                        }
                        if (!isLogShipEnabled) {
                            logToErrorFile("INFO :", entity, " No database is configured with Log shipping"
                                    + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo
                                    + " Instance : " + instance);
                            msgLogCounter++;
                        }
                    }
                }


                System.out.println(entity + "::logShipDDHash::" + logShipDDHash + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
            }
            // Skipped when an exception occurs, so a first call that fails leaves the next call
            // also running without back-off.
            isFirstTime = false;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :", entity + " computeMeasures" + " targetHost :" +
                    targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance
                    , e.toString());
        } finally {
            // Close failures are ignored, and the field is cleared so the next call always builds
            // a new MsSqlDbStats.
            try {
                if (spLogShip != null) {
                    spLogShip.close();
                }
            } catch (Exception e) {
            }
            spLogShip = null;
        }


    }

    /**
     * Rewrites a yyyy-MM-dd HH:mm:ss timestamp as dd/MM/yyyy HH:mm:ss, and gives - when parsing
     * fails; parse reads from the start of the text, so anything after the seconds, such as
     * fractional seconds, is ignored.
     */
    private String dateFormat(String givenDate) {
        String newDateFormat = "";
        try {
            Date date = ssdf.parse(givenDate);
            newDateFormat = sdf.format(date);
        } catch (ParseException e) {
            newDateFormat = "-";
            e.printStackTrace();
        }
        return newDateFormat;
    }

    /**
     * Returns the trimmed value, or - for null or blank input.
     */
    private String getValue(String tempStr) {
        if (tempStr == null || tempStr.trim().length() == 0) {
            tempStr = "-";
        } else {
            tempStr = tempStr.trim();
        }
        return tempStr;
    }

    /**
     * Returns the parsed number, or 0 for null, empty, none in any case, or unparsable text.
     */
    private double getDoubleValue(String value) {
        double doubleVal = 0.00;
        if (value == null || value.length() == 0
                || value.equalsIgnoreCase("none")) {
            doubleVal = 0;
        } else {
            try {
                doubleVal = Double.parseDouble(value);
            } catch (Exception e) {
                doubleVal = 0;
            }
        }
        return doubleVal;
    }

    @Override
    public void freeTest() {
        // Replacing the table drops the detail lines kept from earlier calls.
        logShipDDHash = new Hashtable();
    }

    /**
     * Closes the result set if there is one and ignores any failure from close.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Closes the statement if there is one, printing any failure instead of passing it on.
     */
    private void closeStmt(Statement st) {
        if (st != null) {
            try {
                st.close();
                st = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the connection if there is one, printing any failure instead of passing it on.
     */
    private void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs a single computeMeasures, with the command-line arguments as test parameters and an
     * empty input table.
     */
    public static void main(String[] args) {
        Hashtable odHt = new Hashtable();
        MsSqlLgShipStTest mLgagnet = new MsSqlLgShipStTest(args);
        mLgagnet.computeMeasures(odHt);
    }
}
