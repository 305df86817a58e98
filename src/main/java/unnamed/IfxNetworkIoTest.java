/*
 * Samples per-session network I/O counters from an Informix instance by joining sysnetworkio with
 * syssessions. It groups the session rows by client name and reports, per client, read and write
 * counts and megabytes as rates since the previous run. Per-client totals are kept in prevHash
 * between runs. The first run, with prevHash empty, reports -5 for every measure, and later runs
 * report differences divided by timeSinceLastTest. For a client with a positive read or write
 * count rate, up to five top sessions are formatted into separator-joined lines and stored in
 * readSizeDDHash or writeSizeDDHash, which IfxNetworkIoTest_DD reads by client name.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

// Reports the network I/O of the Informix sessions read from sysnetworkio, summed per client name:
// read and write counts and megabytes read and written, as rates since the last run.
// Drill-downs list the top sessions of a client by read and by write count.

public class IfxNetworkIoTest extends GenericTest {

    private String instance;
    private String user;
    private String pwd = "";
    private String dblocale;
    private String clientlocale = "none";

    /**
     * Drill-down field separator, shared by all instances and loaded once from the agent's tester
     * info by the first constructor that finds it empty.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object guarding that one-time load of fieldSep.
     */
    private static String sync0 = new String("x");

    /**
     * Per-client totals from the last successful run, keyed by client name. Each value is a list
     * of read count, write count, read MB and write MB in that order. It stays empty until the
     * first run completes.
     */
    private Hashtable prevHash = new Hashtable();
    private boolean isFirstTime = true;

    /**
     * Client name to its top session lines by read count. computeMeasures fills it,
     * IfxNetworkIoTest_DD reads it, and freeTest replaces it with an empty table.
     */
    public Hashtable readSizeDDHash = new Hashtable();
    /**
     * Same as readSizeDDHash, but holds the top session lines by write count.
     */
    public Hashtable writeSizeDDHash = new Hashtable();

    /**
     * Reads the connection settings from the test parameters; a missing dblocale or clientlocale
     * becomes "none" before it reaches InformixDbHelper.
     */
    public IfxNetworkIoTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        instance = getValueForParam("instance");
        user = getValueForParam("user");
        pwd = getValueForParam("password");
        dblocale = getValueForParam("dblocale");
        clientlocale = getValueForParam("clientlocale");
        if (dblocale == null)
            dblocale = "none";
        if (clientlocale == null)
            clientlocale = "none";
        // Double-checked load: the outer check skips the lock once the separator is set, and the
        // inner check keeps two constructors that reach this point together from both loading it.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTi = new EgTesterInfo("agent");
                    fieldSep = egTi.getDDSeparator1();
                }
            }
        }

        isNewDynamicInfoTest = true;
    }

    /**
     * One sampling run. It opens a fresh connection, reads every session row and sums the rows per
     * client. It then turns the totals into rates against prevHash, adds the per-client and
     * Summary measures, fills the drill-down tables and finally stores this run's totals for the
     * next run.
     */
    public void computeMeasures(Hashtable htCSValueList) {

        // Columns 1 to 8 are read by position below: session id (cast to char(8)), user name
        // (first eight characters), read and write counts, read and write bytes, protocol and
        // client name.
        String query = "select n.sid::char(8) as sid, s.username[1,8],"
                + "n.net_read_cnt,n.net_write_cnt,n.net_read_bytes,n.net_write_bytes,n.net_protocol,net_client_name,dbinfo('utc_to_datetime', n.net_open_time) as open, dbinfo('utc_to_datetime', n.net_last_read) as read,"
                + "dbinfo('utc_to_datetime', n.net_last_write) as write from sysnetworkio as n, syssessions s where n.sid = s.sid";
        Statement stmt = null;
        ResultSet rs = null;
        InformixDbHelper ifxDb = new InformixDbHelper(targetHost, portNo,
                instance, user, pwd, dblocale, clientlocale);
        // With no connection the run ends here, without adding measures or changing prevHash.
        Connection con = ifxDb.getConnection();
        if (con == null) {
            logToErrorFile("ERROR", entity,
                    "Connection Null for this targetHost " + targetHost
                            + " reportingName :" + reportingName
                            + " Port number " + portNo);
            System.out
                    .println("Informix database connection is null this targetHost "
                            + targetHost
                            + " reportingName :"
                            + reportingName
                            + " Port number " + portNo);
            return;
        }
        String userName = "";
        String protocol = "";
        String clientName = "";
        double t_read_cnt = 0;
        double t_write_cnt = 0;
        double t_read_Mbytes = 0;
        double t_write_Mbytes = 0;
        // Collects this run's per-client totals; it becomes prevHash only if the whole run
        // finishes without an exception.
        Hashtable diffTable = new Hashtable();
        try {
            try {
                stmt = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity
                        + " Failed to Create Statement targetHost :"
                        + targetHost + " reportingName :" + reportingName
                        + " Port :" + portNo, e.toString());
                e.printStackTrace();
                ifxDb.closeConn(con);
                return;
            }

            rs = stmt.executeQuery(query);

            // Client name to a list of session rows. Each row list holds sid, user, client, read
            // count, write count, read MB, write MB and protocol at indexes 0 to 7.
            Hashtable htClientList = new Hashtable();
            while (rs.next()) {
                String sid = rs.getString(1);
                String userNametemp = rs.getString(2);
                double t_read_cnttemp = rs.getDouble(3);
                double t_write_cnttemp = rs.getDouble(4);
                double t_read_bytestemp = rs.getDouble(5);
                double t_write_bytestemp = rs.getDouble(6);
                String protocoltemp = rs.getString(7);
                String clientNametemp = rs.getString(8);

                // Rows with a null or blank session id are dropped and count toward no client.
                if (sid == null || sid.trim().length() == 0) {
                    continue;
                }
                if (sid != null && sid.length() > 0)
                    sid = sid.trim();
                if (userNametemp != null && userNametemp.length() > 0)
                    userNametemp = userNametemp.trim();
                if (protocoltemp != null && protocoltemp.length() > 0)
                    protocoltemp = protocoltemp.trim();

                // A null client name becomes "-" through getValue, so all such rows share one
                // group. An empty or whitespace-only name ends up as the empty string and forms
                // its own group.
                if (clientNametemp != null && clientNametemp.length() > 0)
                    clientNametemp = clientNametemp.trim();
                else if (clientNametemp == null)
                    clientNametemp = getValue(clientNametemp);
                // Bytes become megabytes by dividing by 1048576; for example, 3145728 bytes gives
                // 3.0.
                t_read_Mbytes = t_read_bytestemp / (1024 * 1024);
                t_write_Mbytes = t_write_bytestemp / (1024 * 1024);
                ArrayList valList = new ArrayList();
                valList.add(sid);
                valList.add(userNametemp);
                valList.add(clientNametemp);
                valList.add(new Double(t_read_cnttemp));
                valList.add(new Double(t_write_cnttemp));
                valList.add(new Double(t_read_Mbytes));
                valList.add(new Double(t_write_Mbytes));
                valList.add(protocoltemp);
                // Rows without a client name are grouped under "-", set above.
                addValue(htClientList, clientNametemp, valList);
                System.out.println(entity + " valList:" + valList);

            }
            System.out.println("HT::" + htClientList);
            double summary_clientName_rc = 0;
            double summary_clientName_wc = 0;
            double summary_clientName_rs = 0;
            double summary_clientName_ws = 0;

            // Hashtable enumeration order is unspecified, so clients are processed, and the
            // Summary sums grow, in no fixed order.
            for (Enumeration e = htClientList.keys(); e.hasMoreElements();) {
                String clientNametemp = (String) e.nextElement();
                ArrayList valList = (ArrayList) htClientList.get(clientNametemp);
                // Sums the four numeric columns over every session of the client; for example, two
                // sessions with read counts 100 and 250 give sum_rc 350.
                double sum_rc = 0, sum_wc = 0, sum_rs = 0, sum_ws = 0;

                for (int i = 0; i < valList.size(); i++) {
                    ArrayList aList = (ArrayList) valList.get(i);
                    sum_rc = sum_rc + ((Double) aList.get(3)).doubleValue();
                    sum_wc = sum_wc + ((Double) aList.get(4)).doubleValue();
                    sum_rs = sum_rs + ((Double) aList.get(5)).doubleValue();
                    sum_ws = sum_ws + ((Double) aList.get(6)).doubleValue();
                }

                ArrayList measValList = new ArrayList();
                measValList.add(new Double(sum_rc));// 0
                measValList.add(new Double(sum_wc));// 1
                measValList.add(new Double(sum_rs));// 2
                measValList.add(new Double(sum_ws));// 3
                System.out.println(entity + " measValList::" + measValList);
                diffTable.put(clientNametemp, measValList);

                // Once a previous run has stored totals, a client is reported only if it was
                // present then too. A client seen for the first time gets no measure this run, but
                // its totals are saved for the next one.
                if (prevHash != null && prevHash.size() > 0) {
                    if (prevHash.containsKey(clientNametemp)) {
                        ArrayList measList = (ArrayList) prevHash.get(clientNametemp);
                        if (measList == null || measList.size() == 0) {
                            continue;
                        }
                        double tval1 = 0.0, tval2 = 0.0, tval3 = 0.0, tval4 = 0.0, tval5 = 0.0, tval6 = 0.0, tval7 = 0.0, tval8 = 0.0;

                        double measureList0 = ((Double) measList.get(0)).doubleValue();
                        double measureList1 = ((Double) measList.get(1)).doubleValue();
                        double measureList2 = ((Double) measList.get(2)).doubleValue();
                        double measureList3 = ((Double) measList.get(3)).doubleValue();

                        // Each rate is (current minus previous) divided by timeSinceLastTest. For
                        // example, a read count of 1200 now, 1000 before and timeSinceLastTest 100
                        // gives 2.0. getDiff returns 0 when the total went down.
                        tval1 = getDiff(sum_rc, measureList0);
                        tval2 = getDiff(sum_wc, measureList1);
                        tval3 = getDiff(sum_rs, measureList2);
                        tval4 = getDiff(sum_ws, measureList3);

                        // summary val
                        summary_clientName_rc = summary_clientName_rc + tval1;
                        summary_clientName_wc = summary_clientName_wc + tval2;
                        summary_clientName_rs = summary_clientName_rs + tval3;
                        summary_clientName_ws = summary_clientName_ws + tval4;

                        // The reported order is read MB, write MB, read count, write count, which
                        // differs from the stored order that puts the counts first.
                        ArrayList finalMeasureList = new ArrayList();
                        finalMeasureList.add(new Double(tval3));
                        finalMeasureList.add(new Double(tval4));
                        finalMeasureList.add(new Double(tval1));
                        finalMeasureList.add(new Double(tval2));
                        System.out.println(entity + " clientKey::"+clientNametemp);
                        System.out.println(entity + " measureList::" + finalMeasureList);
                        addNewMeasure(clientNametemp, finalMeasureList);
                        EgSorter es = null;
                        // The sorter works only on this client's own session rows, so each top
                        // list is per client.
                        if (valList != null && valList.size() > 0) {
                            es = new EgSorter(valList, 7);

                            // The read drill-down is rebuilt only when the read count rate is
                            // positive; otherwise the client's earlier entry in readSizeDDHash, if
                            // any, stays as it was.
                            if (tval1 > 0) {
                                // sort with readcount desc
                                int skey = 4;
                                ArrayList sList = (ArrayList) es.sort(skey, "Double", "desc");// desc
                                System.out.println(entity + " readSortList::" + sList);
                                int limit = 5;// top 5
                                if (sList != null && sList.size() > 0) {
                                    ArrayList tlist = new ArrayList();
                                    // Takes the first five rows of the descending order, or fewer
                                    // if the client has fewer sessions.
                                    for (int i = 0; i < sList.size() && i != limit; i++) {
                                        ArrayList sList2 = (ArrayList) sList.get(i);
                                        // add the values
                                        String dd_sid = sList2.get(0).toString();
                                        String dd_username = sList2.get(1).toString();
                                        String dd_clientname = sList2.get(2).toString();
                                        String dd_readreq = sList2.get(3).toString();
                                        String dd_writecont = sList2.get(4).toString();
                                        String dd_readSize = "";
                                        String dd_writeSize = "";
                                        double read_size = ((Double) sList2.get(5)).doubleValue();
                                        double write_size = ((Double) sList2.get(6)).doubleValue();
                                        String dd_protocol = sList2.get(7).toString();
                                        System.out.println(entity + " readSizeMB::" + read_size);
                                        System.out.println(entity + " writeSizeMB::" + write_size);
                                        dd_readSize = removeExpAndRound(read_size);
                                        dd_writeSize = removeExpAndRound(write_size);
                                        System.out.println(entity + " readSize::" + dd_readSize);
                                        System.out.println(entity + " writeSize::" + dd_writeSize);
                                        // Line fields are sid, user, client, protocol, read count,
                                        // read MB, write count and write MB, joined by fieldSep.
                                        // This order differs from the row list, so protocol moves
                                        // from index 7 to the fourth field. Sizes go through
                                        // removeExpAndRound; counts keep Double's own text form.
                                        tlist.add(dd_sid + fieldSep + dd_username + fieldSep + dd_clientname
                                                + fieldSep + dd_protocol + fieldSep + dd_readreq + fieldSep + dd_readSize + fieldSep + dd_writecont + fieldSep + dd_writeSize);
                                        System.out.println(entity + " Read ddList::" + tlist);
                                    }
                                    readSizeDDHash.put(clientNametemp, tlist);
                                    System.out.println(entity + " readSizeDDHash::" + readSizeDDHash);
                                }// readsize
                            }

                            // Same as the read branch but driven by the write count rate, filling
                            // writeSizeDDHash for this client.
                            if (tval2 > 0) {
                                // sort with writecount desc
                                int skey = 5;
                                ArrayList sList = (ArrayList) es.sort(skey, "Double", "desc");// desc
                                if (sList != null && sList.size() > 0) {
                                    ArrayList tlist = new ArrayList();
                                    System.out.println(entity + " writeSortList::" + sList);
                                    int limit = 5;// top 5
                                    for (int i = 0; i < sList.size() && i != limit; i++) {
                                        ArrayList sList2 = (ArrayList) sList.get(i);
                                        // add the values
                                        String dd_sid = sList2.get(0).toString();
                                        String dd_username = sList2.get(1).toString();
                                        String dd_clientname = sList2.get(2).toString();
                                        String dd_readreq = sList2.get(3).toString();
                                        String dd_writecont = sList2.get(4).toString();
                                        String dd_readSize = "";
                                        String dd_writeSize = "";
                                        double read_size = ((Double) sList2.get(5)).doubleValue();
                                        double write_size = ((Double) sList2.get(6)).doubleValue();
                                        String dd_protocol = sList2.get(7).toString();
                                        System.out.println(entity + " readSizeMB::" + read_size);
                                        System.out.println(entity + " writeSizeMB::" + write_size);
                                        dd_readSize = removeExpAndRound(read_size);
                                        dd_writeSize = removeExpAndRound(write_size);
                                        System.out.println(entity + " readSize::" + dd_readSize);
                                        System.out.println(entity + " writeSize::" + dd_writeSize);
                                        tlist.add(dd_sid + fieldSep + dd_username + fieldSep + dd_clientname
                                                + fieldSep + dd_protocol + fieldSep + dd_readreq + fieldSep + dd_readSize + fieldSep + dd_writecont + fieldSep + dd_writeSize);
                                        System.out.println(entity + " Write ddList::" + tlist);
                                    }
                                    writeSizeDDHash.put(clientNametemp, tlist);
                                    System.out.println(entity + " writeSizeDDHash::" + writeSizeDDHash);
                                }// writesize
                            }
                        } // sorting list
                    }// contains clientname
                } else {
                    // no previous values yet: put -5 for all measures
                    ArrayList finalMeasureList = new ArrayList();
                    finalMeasureList.add(new Double(-5));
                    finalMeasureList.add(new Double(-5));
                    finalMeasureList.add(new Double(-5));
                    finalMeasureList.add(new Double(-5));
                    addNewMeasure(clientNametemp, finalMeasureList);
                }
                // summary
                ArrayList finalMeasureList = new ArrayList();
                finalMeasureList.add(new Double(summary_clientName_rs));
                finalMeasureList.add(new Double(summary_clientName_ws));
                finalMeasureList.add(new Double(summary_clientName_rc));
                finalMeasureList.add(new Double(summary_clientName_wc));
                addNewMeasure("Summary", finalMeasureList);

            } // for

            // Reached only when no exception occurred, so after a failed run the next run is
            // compared with the last successful totals. A client absent from this run drops out of
            // prevHash.
            prevHash = (Hashtable) diffTable.clone();
        } catch (Exception e) {
            logToErrorFile("Error  :", entity
                    + " ComputeMeasures() exception while uploading targetHost:"
                    + targetHost + " reportingName :" + reportingName
                    + " Port :" + portNo, e.toString());
            e.printStackTrace();
            ifxDb.closeRs(rs);
            ifxDb.closeStmt(stmt);
            ifxDb.closeConn(con);
            return;
        } finally {
            // Runs on every exit from the try block, including the returns in the catch blocks.
            ifxDb.closeRs(rs);
            ifxDb.closeStmt(stmt);
            ifxDb.closeConn(con);
        }
    }

    // groups the rows of each client name into one list
    private void addValue(Hashtable htClientList, String key, ArrayList value) {
        ArrayList tlist = new ArrayList();
        if (htClientList.containsKey(key)) {
            tlist = (ArrayList) htClientList.get(key);
            tlist.add(value);
            htClientList.put(key, tlist);
        } else {
            tlist = new ArrayList();
            tlist.add(value);
            htClientList.put(key, tlist);
        }
    }

    private double getDiff(double val1, double val2) {
        // rate of change since the last run; 0 if the previous value is
        // negative or the counter went back (e.g. after a restart or reset)
        double diff = 0;
        if (val2 < 0) {
            return diff;
        }
        if (val1 >= val2) {
            diff = (val1 - val2) / timeSinceLastTest;
        }
        return diff;

    }

    /**
     * Returns the trimmed value; null, empty or whitespace-only input gives "-".
     */
    private String getValue(String value) {
        String temp = "";
        if (value != null && value.trim().length() != 0) {
            temp = value.trim();
        } else
            temp = "-";
        return temp;
    }

    /**
     * Parses a number, giving 0.0 for null, empty, "none" in any letter case, or text that does
     * not parse.
     */
    private double getDoubleValue(String value) {
        double val = 0.0;
        if (value == null || value.length() == 0
                || value.equalsIgnoreCase("none"))
            return 0.0;
        try {
            val = Double.parseDouble(value);
        } catch (Exception ex) {
            val = 0;
        }

        return val;
    }

    /**
     * Replaces both drill-down tables with new empty ones, so lookups find nothing until
     * computeMeasures fills them again.
     */
    public void freeTest() {
        readSizeDDHash = new Hashtable();
        writeSizeDDHash = new Hashtable();
    }

    /**
     * DecimalFormat "#.####" rounds half-even and prints no trailing zeros; for example, 2.345678
     * gives "2.3457" and 3.0 gives "3".
     */
    private static String removeExpAndRound(double d) {
        // rounds to at most four decimals, without exponent notation
        final String rDefVal = "0.0";
        String strRetVal = "";

        double roundOff = d;
        try {
            // new BigDecimal throws NumberFormatException for NaN or infinite input, which makes
            // the method return "0.0".
            BigDecimal bd = new BigDecimal(roundOff);
            roundOff = bd.doubleValue();
            NumberFormat formatter = new DecimalFormat("#.####");
            strRetVal = formatter.format(roundOff).toString();

        } catch (Exception ex) {
            // fall back to the default value
            return rDefVal;
        }
        return strRetVal;
    }

    /**
     * Runs five samples 30 seconds apart from the command line. The first run only seeds prevHash,
     * so later runs show rates. Any exception ends the loop without output.
     */
    public static void main(String[] args) {
        IfxNetworkIoTest ihu = new IfxNetworkIoTest(args);
        try {
            for (int i = 0; i < 5; i++) {
                ihu.computeMeasures(new Hashtable());
                Thread.sleep(30000);
            }
        } catch (Exception e) {
        }

    }

}
