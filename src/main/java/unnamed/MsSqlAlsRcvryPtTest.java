/*
 * Collects per-database AlwaysOn replica recovery figures from a SQL Server instance and reports
 * six measures for each database. The constructor normalizes the connection parameters, opens the
 * connection setup through ConnectionManager and builds the recovery query. Each computeMeasures
 * run checks the server version and the AlwaysOn setting once, runs the query, and compares the
 * result with the previous sample kept in prevHash to derive a log flush rate and two pending-time
 * ratios. Database names become info names that stay stable across runs, and names that differ
 * only in letter case get a "__Copy<n>" suffix through infoCaseList and infoCaseHash.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * One instance holds state across successive computeMeasures runs: the one-time check flags, the
 * previous sample and the info-name registry. Runs on the same instance are therefore expected in
 * sequence.
 */
public class MsSqlAlsRcvryPtTest extends GenericTest {

    private static final int i_measureCount = 6;

    /**
     * The next four connection values are read in the constructor, and a missing value or
     * "NULL"/"none" in any letter case becomes an empty string.
     */
    private String user = new String("");
    private String passwd = new String("");
    private String instance = new String("");
    private String domain = new String("");
    /**
     * Kept as a string and passed on unchanged, except that "y" or "yes" is rewritten to "true" in
     * the constructor.
     */
    private String ssl = "false";
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private Properties infoProperties;
    /**
     * Static, so all instances share it. It is filled only once, under the sync0 lock, when it is
     * still empty.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for the one-time fill of fieldSep. It is static so every instance synchronizes
     * on the same object.
     */
    private static String sync0 = new String("x");
    /**
     * isvalidTest holds the result of the version check, and validCheckDone stops that check from
     * running again once a version was read.
     */
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    /**
     * Makes sure the "unsupported version" message is written to the error file only once per
     * object.
     */
    private boolean isMessageLogged = false;
    /**
     * Same pattern as the version flags, applied to the AlwaysOn check: result, done flag and
     * once-only message flag.
     */
    private boolean isAlwysOnValidTest = false;
    private boolean alwysOnCheckDone = false;
    private boolean isAlwysOnMsgLogged = false;
    /**
     * Set by any row of the recovery query in the current run and cleared at the end of each
     * successful run.
     */
    private boolean gotResultSet = false;
    /**
     * True until the first run that reaches the end of the query block. While it is true, only
     * placeholder values are reported because no previous sample exists.
     */
    private boolean isFirstTme = true;
    /**
     * Sample from the previous run. It maps the trimmed database name to a list of four Doubles:
     * log bytes flushed, log send queue, redo queue and redo rate.
     */
    private Hashtable prevHash = new Hashtable();
    private String rcvryPointQry = "";
    /**
     * Seconds passed to every ConnectionManager call. When the parameter is absent it becomes 10,
     * and this 120 applies only when the given text does not parse.
     */
    private int timeoutSecs = 120;
    /**
     * Maps a lower-cased database name to the list of original spellings seen for it. The list
     * size sets the next "__Copy" number.
     */
    private Hashtable infoCaseHash = new Hashtable();
    /**
     * Every info name handed to addNewMeasure, in the order first seen, including suffixed copies.
     */
    private ArrayList infoCaseList = new ArrayList();

    /**
     * Reads all parameters, prepares connection settings and the query text. No query runs here,
     * because the checks and the measuring are left to computeMeasures.
     */
    public MsSqlAlsRcvryPtTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        this.user = getValueForParam("user");
        this.passwd = getValueForParam("password");
        this.instance = getValueForParam("instance");
        this.domain = getValueForParam("domain");
        this.ssl = getValueForParam("ssl");

        // A null, "NULL" or "none" value is treated as not given and becomes an empty string, so
        // later code never has to test for null.
        if ((this.user == null) || (this.user.equalsIgnoreCase("NULL"))
                || (this.user.equalsIgnoreCase("none"))) {
            this.user = "";
        }
        if ((this.passwd == null) || (this.passwd.equalsIgnoreCase("NULL"))
                || (this.passwd.equalsIgnoreCase("none"))) {
            this.passwd = "";
        }
        if ((this.instance == null) || (this.instance.equalsIgnoreCase("NULL"))
                || (this.instance.equalsIgnoreCase("none"))) {
            this.instance = "";
        }
        if ((this.domain == null) || (this.domain.equalsIgnoreCase("NULL"))
                || (this.domain.equalsIgnoreCase("none"))) {
            this.domain = "";
        }

        // Double-checked fill: the outer test avoids locking once the separator is set, and the
        // inner test stops a second thread from filling it again after waiting on the lock.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }

        // Any of "true", "yes" or "y", trimmed and in any case, turns NTLMv2 on. Every other
        // value, null included, turns it off.
        String ntlmParam = getValueForParam("isntlmv2");
        if ((ntlmParam != null) && ((ntlmParam.trim().equalsIgnoreCase("true"))
                || (ntlmParam.trim().equalsIgnoreCase("yes"))
                || (ntlmParam.trim().equalsIgnoreCase("y"))))
            this.isNTLMv2 = true;
        else {
            this.isNTLMv2 = false;
        }

        // A null ssl is left as null. "true" and other values are passed through as given.
        if ((this.ssl != null) && ((this.ssl.trim().equalsIgnoreCase("y"))
                || (this.ssl.trim().equalsIgnoreCase("yes")))) {
            this.ssl = "true";
        }

        // Example: no parameter gives "10" and a timeout of 10 seconds. "abc" fails to parse and
        // gives 120. "30" gives 30.
        String tempTimeout = getValueForParam("timeout(seconds)");
        if ((tempTimeout == null) || (tempTimeout.equalsIgnoreCase("NULL"))
                || (tempTimeout.equalsIgnoreCase("none"))) {
            tempTimeout = "10";
        }
        try {
            this.timeoutSecs = Integer.parseInt(tempTimeout);
        } catch (Exception e) {
            this.timeoutSecs = 120;
        }

        this.targetHost = IPV6Helper.getValidIPAddress(this.targetHost);

        // The returned option string is kept and later handed to getVersion and getConnection, so
        // every later connection reuses the settings chosen here.
        this.useoption = ConnectionManager.establishConnection(this.entity,
                this.targetHost, this.user, this.passwd, this.instance,
                "master", this.portNo, this.ssl, this.isNTLMv2, this.domain,
                this.debug, this.timeoutSecs);

        // Login properties built from the same credentials. They go with useoption into each later
        // connection request.
        this.infoProperties = ConnectionManager.getProperties(this.user,
                this.passwd, this.domain, this.isNTLMv2);

        // The query joins each database's "Log Bytes Flushed/sec" counter to its replica state row
        // and numbers the rows per database by redo queue, largest first. The filter c.r<2 keeps
        // one row per database, the one with the largest redo queue. Columns one to five are name,
        // flushed bytes, send queue, redo queue and redo rate. Rows with a null redo_rate are
        // dropped.
        StringBuffer buffer = new StringBuffer();
        buffer.append(
                "select * from (select a.instance_name,a.cntr_value log_flushed_in_bytes,")
                .append("b.log_send_queue_size,b.redo_queue_size,")
                .append("b.redo_rate,b.log_send_rate,")
                .append("ROW_NUMBER() OVER(Partition by a.instance_name ORDER BY b.redo_queue_size desc ) AS R ")
                .append(" from sys.dm_os_performance_counters a, ")
                .append("sys.dm_hadr_database_replica_states b where\t")
                .append("a.instance_name = db_name(b.database_id) and ")
                .append("a.counter_name ='Log Bytes Flushed/sec' and a.object_name like '%:Database%' and b.redo_rate is not null ) c where c.r<2");

        // Built once and reused unchanged on every run.
        this.rcvryPointQry = buffer.toString();
    }

    @Override
    public void computeMeasures(Hashtable params) {
        ResultSet rs = null;

        ArrayList measureValues = new ArrayList();

        Hashtable currHash = new Hashtable();

        // -5 marks a value that could not be taken. These four are overwritten by each row read.
        double logBytesFlushed = -5.0D;
        double logSendQsize = -5.0D;
        double redoQsize = -5.0D;
        double redoRate = -5.0D;

        // The version is read only until a map comes back. After that, the stored isvalidTest
        // answers every later run.
        if (!this.validCheckDone) {
            HashMap versionMap = ConnectionManager.getVersion(this.entity,
                    this.targetHost, this.useoption, this.infoProperties,
                    this.debug, this.reportingName, this.portNo, this.instance,
                    this.timeoutSecs);

            if ((versionMap != null) && (versionMap.size() > 0)) {
                String productSeries = (String) versionMap.get("productSeries");
                // The major version is the text before the first dot. Example: "11.0.2100.60"
                // gives 11, which passes the test. "10.50.1600.1" gives 10, which fails it.
                int mssqlVersion = Integer.parseInt(productSeries.substring(0,
                        productSeries.indexOf(".")));
                if (mssqlVersion > 10)
                    this.isvalidTest = true;
                else {
                    this.isvalidTest = false;
                }

                this.validCheckDone = true;
            } else {
                // No version map leaves validCheckDone false, so the next run asks again, and
                // nothing is reported for this run.
                return;
            }
        }
        // An unsupported server is reported once to the error file. Every later run returns here
        // without opening a connection.
        if (!this.isvalidTest) {
            if (!this.isMessageLogged) {
                this.isMessageLogged = true;
                logToErrorFile(
                        "Info :",
                        " MsSqlAlsRcvryPtTest support from MsSql server 2012 onwards ",
                        this.targetHost);
            }

            this.isNewDynamicInfoTest = true;
            return;
        }

        // A new connection is taken on every run, and each path below closes it before leaving.
        Connection conn = ConnectionManager.getConnection(this.entity,
                this.targetHost, this.useoption, this.infoProperties,
                this.debug, this.timeoutSecs);
        if (conn == null) {
            logToErrorFile(
                    "ERROR:",
                    this.entity,
                    " connection is null for targetHost :"
                    + this.targetHost
                    + " reportingName :" + this.reportingName
                    + " Port :" + this.portNo
                    + " Instance : " + this.instance);
            return;
        }

        Statement stmt = null;
        try {
            stmt = conn.createStatement();
        } catch (Exception e) {
            logToErrorFile("ERROR:",
                    this.entity + " Failed to Create Statement targetHost :"
                    + this.targetHost
                    + " reportingName :" + this.reportingName
                    + " Port :" + this.portNo
                    + " Instance : " + this.instance, e.toString());
            // The connection is closed here because this early return is outside the try whose
            // finally block does the cleanup.
            closeConn(conn);
            e.printStackTrace();
            return;
        }

        // Stays -5 unless the property query returns a parsable first column.
        double alwaysOnStatus = -5d;
        // The AlwaysOn check runs once per object. A failed query is tried again on the next run.
        if ((!this.alwysOnCheckDone) && (this.isvalidTest)) {
            String queryStr3 = "";
            try {
                String query = "SELECT " + "CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) "
                        + "IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus'))"
                        + " AlwaysOnStatus";

                // Only the first column, IsHadrEnabled, is read. The HadrManagerStatus column is
                // fetched but not used.
                rs = stmt.executeQuery(query);
                while (rs.next()) {
                    queryStr3 = rs.getString(1);
                    if ((queryStr3 != null) && (queryStr3.length() > 0)) {
                        // stringToDouble maps text it cannot parse to -5, which fails the test for
                        // 1 below.
                        alwaysOnStatus = stringToDouble(queryStr3);
                    }
                }

                // Clearing rs here keeps the finally block below from acting on this result set
                // later.
                rs = null;
            } catch (Exception e) {
                logToErrorFile(
                        "Error :",
                        " MsSqlAlsRcvryPtTest Always on availability check query ",
                        e.toString());
                e.printStackTrace();
                // This catch is outside the main try, so it closes all three resources itself
                // before returning, and alwysOnCheckDone stays false.
                closeRs(rs);
                closeStmt(stmt);
                closeConn(conn);
                return;
            }
            // Only a value of exactly 1 counts as enabled. A value of 0, null or text that does
            // not parse leaves the test off.
            if (alwaysOnStatus == 1d)
                this.isAlwysOnValidTest = true;
            else {
                this.isAlwysOnValidTest = false;
            }
            this.alwysOnCheckDone = true;
        }
        // With AlwaysOn off the object reports nothing. The message is logged only once, and every
        // later run closes its connection and returns here.
        if ((!this.isAlwysOnValidTest) && (this.isvalidTest)) {
            if (!this.isAlwysOnMsgLogged) {
                this.isAlwysOnMsgLogged = true;
                logToErrorFile(
                        "Info :",
                        " MsSqlAlsRcvryPtTest support AlwaysOn Enabled MsSql server 2012 and Above versions Only ",
                        this.targetHost);
            }

            this.isNewDynamicInfoTest = true;
            closeStmt(stmt);
            closeConn(conn);
            return;
        }

        try {
            System.out.println(this.entity + ":rcvryPointQry:"
                    + this.rcvryPointQry + " targetHost :"
                    + this.targetHost + " reportingName :"
                    + this.reportingName + " Port :" + this.portNo
                    + " :" + new Date());
            ArrayList currList = new ArrayList();
            // Holds [name, six measures] pairs built in this run. They become addNewMeasure calls
            // after the sample is stored.
            rs = stmt.executeQuery(this.rcvryPointQry);

            while (rs.next()) {
                // Marks that at least one row came back, which the two branches below need before
                // they report anything.
                this.gotResultSet = true;
                String key = rs.getString(1);
                // getDoubleValue turns a null, empty, "none" or unparsable column into 0 rather
                // than -5. Such a value then fails the greater-than-zero tests below.
                logBytesFlushed = getDoubleValue(rs.getString(2));
                logSendQsize = getDoubleValue(rs.getString(3));
                redoQsize = getDoubleValue(rs.getString(4));
                redoRate = getDoubleValue(rs.getString(5));

                if (key != null) {
                    // The key is trimmed so that the same database matches its prevHash entry on
                    // the next run.
                    key = key.trim();
                }

                ArrayList measureList = new ArrayList();

                measureList.add(new Double(logBytesFlushed));
                measureList.add(new Double(logSendQsize));
                measureList.add(new Double(redoQsize));
                measureList.add(new Double(redoRate));

                // A later row with the same key would replace the earlier one. The query's
                // one-row-per-database filter keeps keys unique.
                currHash.put(key, measureList);
            }
            System.out.println(this.entity + ":currHash:" + currHash
                    + " targetHost :" + this.targetHost
                    + " reportingName :" + this.reportingName
                    + " Port :" + this.portNo
                    + " :" + new Date());

            // No previous sample yet, so rates cannot be computed on the first run
            if ((this.isFirstTme) && (this.gotResultSet)) {
                measureValues.add(new Double(-5.0D));
                measureValues.add(new Double(-5.0D));
                measureValues.add(new Double(-5.0D));
                measureValues.add(new Double(-5.0D));
                measureValues.add(new Double(-5.0D));
                measureValues.add(new Double(-5.0D));
                addNewMeasure(measureValues);
            }

            // Needs both a previous run and rows in this run. A run with no rows reports nothing
            // and still replaces prevHash below.
            if ((this.gotResultSet) && (!this.isFirstTme)) {
                if ((currHash != null)
                        && (currHash.size() > 0)) {
                    String key = null;
                    Enumeration keys = currHash.keys();
                    while (keys.hasMoreElements()) {
                        key = (String) keys.nextElement();
                        System.out.println(this.entity + ":key:"
                                + key
                                + " targetHost :" + this.targetHost
                                + " reportingName :"
                                + this.reportingName + " Port :"
                                + this.portNo + " :"
                                + new Date());
                        // Reached when the run before returned no rows. It then reports six -5
                        // values as a plain measure for each key, and named measures follow only
                        // from the next run on.
                        if ((prevHash == null) || (prevHash.size() <= 0)) {
                            measureValues.add(new Double(-5.0D));
                            measureValues.add(new Double(-5.0D));
                            measureValues.add(new Double(-5.0D));
                            measureValues.add(new Double(-5.0D));
                            measureValues.add(new Double(-5.0D));
                            measureValues.add(new Double(-5.0D));
                            addNewMeasure(measureValues);
                        } else {
                            // prevList is null for a database that first appeared in this run.
                            // Such a database is skipped now and reported from the next run.
                            ArrayList prevList = (ArrayList) prevHash
                                    .get(key);

                            ArrayList currentList = (ArrayList) currHash
                                    .get(key);
                            System.out
                                    .println(this.entity
                                            + ":currList:"
                                            + currentList
                                            + " targetHost :"
                                            + this.targetHost
                                            + " reportingName :"
                                            + this.reportingName
                                            + " Port :" + this.portNo
                                            + " :" + new Date());
                            System.out
                                    .println(this.entity
                                            + ":prevList:" + prevList
                                            + " targetHost :"
                                            + this.targetHost
                                            + " reportingName :"
                                            + this.reportingName
                                            + " Port :" + this.portNo
                                            + " :" + new Date());

                            // A new list for each database, so each info entry gets its own six
                            // values.
                            measureValues = new ArrayList();

                            if (prevList == null) {
                                continue;
                            }

                            double currLogBytesFlushed = ((Double) currentList
                                    .get(0)).doubleValue();
                            double currLogSendQsize = ((Double) currentList
                                    .get(1)).doubleValue();
                            double currRedoQsize = ((Double) currentList
                                    .get(2)).doubleValue();
                            double currRedoRate = ((Double) currentList
                                    .get(3)).doubleValue();

                            double prevLogBytesFlushed = ((Double) prevList
                                    .get(0)).doubleValue();
                            double prevLogSendQsize = ((Double) prevList
                                    .get(1)).doubleValue();

                            // The flushed-bytes counter only grows, so the difference between two
                            // samples is the work done in between. getDiff returns -5 if the
                            // counter went down or the old value was negative.
                            double logBytesDiff = getDiff(
                                    currLogBytesFlushed,
                                    prevLogBytesFlushed);

                            // perSecCalc divides a positive difference by the time since the last
                            // test and returns 0 for anything else, so a -5 from getDiff becomes a
                            // rate of 0.
                            double difflogBytesFlushed = perSecCalc(logBytesDiff);

                            double pendinLogRcvryTime = 0.0D;
                            double pendinLogSize = 0.0D;
                            double lendinLogRcvrySpeed = 0.0D;

                            // Pending recovery time is redo queue divided by redo rate, both
                            // positive. Example: a queue of 2048 and a rate of 512 give 4. If
                            // either value is zero or missing, the result stays 0.
                            if ((currRedoQsize > 0.0D)
                                    && (currRedoRate > 0.0D)
                                    && (currRedoRate > 0.0D)) {
                                pendinLogRcvryTime = currRedoQsize
                                        / currRedoRate;
                            }
                            // Pending log time is the send queue divided by the flush rate in
                            // units of 1024 bytes. Example: 1,024,000 bytes over 100 seconds is
                            // 10240 per second, which is 10 per 1024. A send queue of 50 then
                            // gives 5.
                            if ((currLogSendQsize > 0.0D)
                                    && (difflogBytesFlushed > 0.0D)) {
                                double logBytesPerSec = difflogBytesFlushed
                                        / 1024.00000D;
                                if (logBytesPerSec > 0.0D) {
                                    pendinLogSize = currLogSendQsize
                                            / logBytesPerSec;
                                }
                            }
                            // A negative rate is reported as the -5 marker and not as a number.
                            if (difflogBytesFlushed < 0.0D) {
                                difflogBytesFlushed = -5.0D;
                            }
                            System.out
                                    .println(this.entity
                                            + ":difflogBytesFlushed:" + difflogBytesFlushed
                                            + " targetHost :"
                                            + this.targetHost
                                            + " reportingName :"
                                            + this.reportingName
                                            + " Port :" + this.portNo
                                            + " :" + new Date());

                            System.out
                                    .println(this.entity + ":CurrlogSendQsize:"
                                            + currLogSendQsize
                                            + " targetHost :"
                                            + this.targetHost
                                            + " reportingName :"
                                            + this.reportingName
                                            + " Port :" + this.portNo
                                            + " :" + new Date());

                            System.out
                                    .println(this.entity + ":CurrredoQsize:"
                                            + currRedoQsize + " targetHost :"
                                            + this.targetHost
                                            + " reportingName :"
                                            + this.reportingName
                                            + " Port :" + this.portNo
                                            + " :" + new Date());

                            System.out
                                    .println(this.entity + ":CurrredoRate:"
                                            + currRedoRate + " targetHost :"
                                            + this.targetHost
                                            + " reportingName :"
                                            + this.reportingName
                                            + " Port :" + this.portNo
                                            + " :" + new Date());

                            System.out
                                    .println(this.entity
                                            + ":pendinLogRcvryTime:"
                                            + pendinLogRcvryTime
                                            + " targetHost :"
                                            + this.targetHost
                                            + " reportingName :"
                                            + this.reportingName
                                            + " Port :" + this.portNo
                                            + " :" + new Date());

                            System.out.println(this.entity + ":pendinLogSize:"
                                    + pendinLogSize + " targetHost :"
                                    + this.targetHost
                                    + " reportingName :"
                                    + this.reportingName + " Port :"
                                    + this.portNo + " :"
                                    + new Date());

                            // The order is fixed: flush rate, log send queue, redo queue, redo
                            // rate, pending recovery time, pending log time. It must stay in step
                            // with the order of measures the reporting side expects.
                            measureValues.add(new Double(difflogBytesFlushed));
                            measureValues.add(new Double(currLogSendQsize));
                            measureValues.add(new Double(currRedoQsize));
                            measureValues.add(new Double(currRedoRate));
                            measureValues.add(new Double(pendinLogRcvryTime));
                            measureValues.add(new Double(pendinLogSize));

                            System.out
                                    .println(this.entity + ":measureList:"
                                            + measureValues
                                            + " targetHost :"
                                            + this.targetHost
                                            + " reportingName :"
                                            + this.reportingName
                                            + " Port :" + this.portNo
                                            + " :" + new Date());

                            // The name and its measures are held back until every row is done, and
                            // are only reported after the name lookup below.
                            ArrayList infoEntry = new ArrayList();
                            infoEntry.add(key);
                            infoEntry.add(measureValues);
                            currList.add(infoEntry);
                        }
                    }
                }

            }

            // The clone copies the table and not the lists. This is enough here because each run
            // builds new lists and never changes old ones.
            this.prevHash = ((Hashtable) currHash.clone());
            this.gotResultSet = false;
            // The first-run flag clears even when no rows came back. Example: the first run gets
            // no rows, the next run gets rows, finds prevHash empty and takes the six -5 branch.
            this.isFirstTme = false;
            // currList is filled only by databases that have both a previous and a current sample.
            // On a first run or a run with no rows it stays empty and nothing is reported here.
            if ((currList != null)
                    && (currList.size() > 0)) {
                String chkInfoName = "";
                String chkInfoNameNew = "";
                for (int i = 0; i < currList.size(); i++) {
                    ArrayList entry = (ArrayList) currList
                            .get(i);

                    String actualInfo = (String) entry.get(0);
                    ArrayList infoMeasures = (ArrayList) entry
                            .get(1);

                    // The lower-cased name is the infoCaseHash key, so names differing only in
                    // case share one list of spellings.
                    chkInfoName = actualInfo.toLowerCase();

                    boolean flag = true;

                    // Looks for a name already given to this database in an earlier run, so that
                    // it keeps reporting under that same name.
                    if ((this.infoCaseList != null)
                            && (this.infoCaseList.size() > 0)) {
                        for (int k = 0; k < this.infoCaseList.size(); k++) {
                            String exactInfo = (String) this.infoCaseList
                                    .get(k);
                            // Stored names that contain "__" are case-clash copies. They are
                            // compared by their part before the last "__", so an info that already
                            // has a copy keeps its suffixed name, and by their whole name.
                            if (exactInfo.indexOf("__") > -1) {
                                exactInfo = exactInfo
                                        .substring(
                                        0,
                                        exactInfo
                                        .lastIndexOf("__"));
                                System.out.println("exactInfo::" + exactInfo);

                                if (actualInfo.equals(exactInfo) || actualInfo.equals(this.infoCaseList.get(k))) {
                                    flag = false;

                                    chkInfoNameNew = (String) this.infoCaseList
                                            .get(k);

                                    System.out
                                            .println(this.entity
                                                    + ":Already available conditiion::"
                                                    + chkInfoNameNew
                                                    + ":targetHost :"
                                                    + this.targetHost
                                                    + " reportingName :"
                                                    + this.reportingName
                                                    + " Port :"
                                                    + this.portNo
                                                    + " Instance : "
                                                    + this.instance);
                                    break;
                                }
                            } else if (this.infoCaseList
                                    .contains(actualInfo)) {
                                // Reached for a stored name without "__". It tests the whole list
                                // for the exact spelling, so an exact match stored anywhere in the
                                // list is found here.
                                System.out
                                        .println(this.entity
                                                + ":Already available conditiion::"
                                                + actualInfo
                                                + ":targetHost :"
                                                + this.targetHost
                                                + " reportingName :"
                                                + this.reportingName
                                                + " Port :" + this.portNo
                                                + " Instance : "
                                                + this.instance);

                                flag = false;

                                chkInfoNameNew = actualInfo;
                                break;
                            }

                        }

                    }

                    // A new spelling is registered. The first spelling of a name keeps it as is,
                    // and every later case variant gets "__Copy" plus the number of spellings seen
                    // before it.
                    if (flag) {
                        System.out.println(this.entity + ":dbInfo is a new info::" + actualInfo + ":targetHost :"
                                + this.targetHost + " reportingName :" + this.reportingName
                                + " Port :" + this.portNo + " Instance : " + this.instance);
                        // Example: "Sales" is stored first. Later "SALES" finds the key "sales"
                        // with one spelling, so it is added and becomes "SALES__Copy1". On the
                        // next run, the stored "SALES__Copy1" has the part "SALES" before "__",
                        // which matches, so the suffixed name is reused.
                        if ((this.infoCaseHash != null)
                                && (this.infoCaseHash.size() > 0)) {
                            // Names differing only in case get a "__Copy<n>" suffix
                            if (this.infoCaseHash
                                    .containsKey(chkInfoName)) {
                                ArrayList caseList = (ArrayList) this.infoCaseHash
                                        .get(chkInfoName);
                                int size = caseList.size();
                                caseList.add(actualInfo);
                                this.infoCaseHash.put(chkInfoName,
                                        caseList);
                                chkInfoNameNew = actualInfo + "__Copy" + size;
                                this.infoCaseList.add(chkInfoNameNew);
                            } else {
                                ArrayList caseList = new ArrayList();
                                caseList.add(actualInfo);
                                this.infoCaseList.add(actualInfo);
                                this.infoCaseHash.put(chkInfoName,
                                        caseList);
                                chkInfoNameNew = actualInfo;
                            }

                        } else {
                            // An empty registry: the name is recorded under its lower-cased key
                            // and used as given, the same as the branch just above for an unseen
                            // key.
                            ArrayList caseList = new ArrayList();
                            caseList.add(actualInfo);
                            this.infoCaseHash.put(chkInfoName,
                                    caseList);
                            this.infoCaseList.add(actualInfo);
                            chkInfoNameNew = actualInfo;
                        }

                    }

                    System.out.println(this.entity + ":Passing measure INFO::"
                            + chkInfoNameNew + "::" + infoMeasures
                            + ":targetHost :" + this.targetHost
                            + " reportingName :" + this.reportingName
                            + " Port :" + this.portNo
                            + " Instance : " + this.instance);

                    // Each database is reported under its resolved name, either the name from an
                    // earlier run or the one registered just above.
                    addNewMeasure(chkInfoNameNew, infoMeasures);
                }
                System.out.println(this.entity + ":infoCaseList::" + this.infoCaseList
                        + ":targetHost :" + this.targetHost + " reportingName :"
                        + this.reportingName + " Port :" + this.portNo
                        + " Instance : " + this.instance);

                System.out.println(this.entity + ":infoCaseHash::"
                        + this.infoCaseHash
                        + ":targetHost :" + this.targetHost
                        + " reportingName :" + this.reportingName
                        + " Port :" + this.portNo
                        + " Instance : " + this.instance);
            }

        } catch (Exception e) {
            // Any failure during the query or the reporting is logged and ends the run. prevHash
            // and the flags keep whatever values they held when the failure happened.
            logToErrorFile(
                    "Error :",
                    this.entity
                    + " computeMeasures targetHost :"
                    + this.targetHost + " reportingName :"
                    + this.reportingName + " Port :" + this.portNo
                    + " Instance : " + this.instance, e.toString());

            e.printStackTrace();
            return;
        } finally {
            // The finally block runs on both normal and failing paths. The close helpers catch
            // their own exceptions, so cleanup cannot throw from here.
            if (rs != null) {
                closeRs(rs);
            }
            if (stmt != null) {
                closeStmt(stmt);
            }
            if (conn != null) {
                closeConn(conn);
            }
        }
    }

    /**
     * Parses the text as a double and returns the -5 marker for null or text that does not parse,
     * because every exception is caught.
     */
    private double stringToDouble(String str) {
        double res = -5d;

        try {
            res = Double.parseDouble(str);
        } catch (Exception e) {
            res = -5d;
        }
        return res;
    }

    /**
     * Turns a change over the last interval into a per-second rate using the inherited
     * timeSinceLastTest. Example: 6000 over 60 gives 100. Zero, negative and -5 inputs give 0.
     */
    private double perSecCalc(double activity) {
        double value = 0.0D;
        if (activity > 0.0D) {
            value = activity / this.timeSinceLastTest;
        }
        return value;
    }

    /**
     * Returns the rise of a counter since the last sample, or -5 when it cannot be trusted.
     * Example: current 1500 and previous 1000 give 500. Current 900 and previous 1000 give -5, as
     * does a negative previous value.
     */
    private double getDiff(double currActivity, double prevActivity) {
        double diff = -5.0D;

        if ((prevActivity >= 0.0D) && (currActivity >= prevActivity)) {
            diff = currActivity - prevActivity;
        }

        return diff;
    }

    /**
     * Closes the result set and ignores any exception it raises.
     */
    private void closeRs(ResultSet r) {
        if (r != null) {
            try {
                r.close();
                r = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the statement and prints any failure instead of throwing it, so a failed close does
     * not break the calling path or the finally block.
     */
    private void closeStmt(Statement r) {
        if (r != null) {
            try {
                r.close();
                r = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the connection with the same print-and-continue handling as closeStmt.
     */
    private void closeConn(Connection r) {
        if (r != null) {
            try {
                r.close();
                r = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike stringToDouble, this maps null, empty, "none" in any case and text that does not
     * parse to 0, not -5. The query columns go through it, so a missing column counts as zero.
     */
    private double getDoubleValue(String str) {
        double value = 0;
        if ((str == null) || (str.length() == 0) || (str.equalsIgnoreCase("none"))) {
            value = 0;
        } else {
            try {
                value = Double.parseDouble(str);
            } catch (Exception f) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Builds the object from command-line arguments and runs a single cycle. Because no previous
     * sample exists yet, a supported AlwaysOn server that returns rows reports only the six -5
     * placeholders.
     */
    public static void main(String[] args) {
        MsSqlAlsRcvryPtTest test = new MsSqlAlsRcvryPtTest(args);
        test.computeMeasures(new Hashtable());
    }
}
