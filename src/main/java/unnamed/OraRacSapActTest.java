/*
 * Reports, for each cluster instance and module, how many foreground active session history
 * samples fell into each of seven wait classes since the previous call, plus a Summary of totals
 * over all of them. State carries across calls: the first successful call only reads the newest
 * sample_time into time. Each later call selects newer samples, sums them per key and moves time
 * to the last sample seen. Keys are 'DB0', the instance id, an underscore and the module name.
 * prevInfoList remembers the keys last reported, so a failed call reports -1 values for them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class OraRacSapActTest extends GenericTest {

    /**
     * Connection settings normalised by the constructor; any value that is missing, NULL or none
     * becomes "".
     */
    private String oraSid = "", userName = "", userPasswd = "";
    private boolean service = true;
    private String serviceName = "";
    /**
     * Zero until a starting timestamp has been fetched. Such a call fetches the starting timestamp
     * and emits no measures.
     */
    private int timeCount = 0;
    /**
     * Lower bound for the next query, in the format that to_char produces and to_timestamp reads
     * back. The query uses a strict greater-than, so samples at exactly this time are not counted
     * twice.
     */
    private String time = "";
    private static final double DEFAULT_MINUS_ONE = -1;
    /**
     * Keys reported by the last call that produced measures, including Summary; the first call
     * leaves it empty.
     */
    private ArrayList prevInfoList = new ArrayList();

    public OraRacSapActTest(String[] args) {
        super(args);
        setMeasureCount(this.measureCount);
        isDynamicInfoTest = true;
        oraSid = getValueForParam("orasid");
        // "username" is preferred over "user", and "orasid" over "sid"; the fallback is read only
        // when the first gives null.
        userName = getValueForParam("username");
        if (userName == null)
            userName = getValueForParam("user");
        userPasswd = getValueForParam("password");
        int daysLimit = 0;
        serviceName = getValueForParam("servicename");
        if (oraSid == null)
            oraSid = getValueForParam("sid");
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") || userName.length() == 0)
            userName = "";
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0)
            oraSid = "";
        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") || userPasswd.length() == 0)
            userPasswd = "";
        // A blank service name leaves serviceName unchanged and only clears the service flag.
        if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
            service = false;
    }

    /**
     * The query is chosen from timeCount before connecting, so whether a call fetches a start time
     * or measures is fixed when it begins.
     */
    @Override
    public void computeMeasures(Hashtable paramTable) {
        Hashtable resultHash = new Hashtable();
        StringBuffer queryBfr = new StringBuffer();
        Connection conn = null;
        Statement pstmt = null;
        ResultSet rset = null;
        ResultSet rset2 = null;
        // the first call only fetches the latest sample time to start from
        if (timeCount == 0)
            queryBfr.append("SELECT to_char(max(sample_time), 'DD-MM-YYYY HH24.MI.SS.FF3') sample_time FROM gv$active_session_history");
        else {
            // The inner query counts ASH rows per sample time, module, wait class and instance.
            // The outer query pivots these counts into one column per wait class plus a total,
            // giving one row per sample time and key, ordered by time.
            queryBfr.append("select to_char(time, 'DD-MM-YYYY HH24.MI.SS.FF3') time,'DB0'||inst_id||'_'||module module_name,sum(decode(class, '', asl, 0)) ");
            queryBfr.append("cpu,sum(decode(class, 'User I/O', asl, 0)) userio,sum(decode(class, 'Cluster', asl, 0)) ");
            queryBfr.append("cluste,sum(decode(class, 'Commit', asl, 0)) commit, sum(decode(class, 'Application', asl, 0)) ");
            queryBfr.append("txlock, sum(decode(class, 'Concurrency', asl, 0)) latch, sum(decode(class, 'Other', asl, 0)) other, ");
            queryBfr.append("sum(asl) total from (select inst_id,sample_time time, module , wait_class ");
            queryBfr.append("class, count(*) asl from  gv$active_session_history where sample_time > to_timestamp('");
            queryBfr.append(time);
            // Only foreground sessions count; module > ' ' also drops rows whose module is null,
            // since that comparison is not true for null.
            queryBfr.append("', 'DD-MM-YYYY HH24.MI.SS.FF3') and session_type = 'FOREGROUND' and module > ' ' group by ");
            queryBfr.append("sample_time,module,wait_class,inst_id ) group by time,inst_id,module order by time");
        }
        String dbbgetThres = queryBfr.toString();
        if (debug)
            System.out.println("OraRacSapActTest..............." + dbbgetThres);
        try {
		conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,
			service, serviceName, userName, userPasswd, debug);
            // No measures for this period; previous keys get -1, and time is not advanced, so the
            // next call looks at the same window.
            if (conn == null) {
                System.out.println("Connection is null ");
                logToErrorFile("Error :", entity, " Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                for (int hashCount = 0; hashCount < prevInfoList.size(); hashCount++) {
                    ArrayList measureList = new ArrayList();
                    String temp = (String) prevInfoList.get(hashCount);
                    for (int k = 0; k < measureCount; k++) {
                        measureList.add(new Double(-1));
                    }
                    System.out.println("Adding MeasureList :" + measureList);
                    addNewMeasure(temp, measureList);
                }
                return;
            }
            // Running totals over every row of this call, across all instances and modules,
            // reported under the Summary key.
            double totalDelta = 0.0;
            double totalCPUWaitCurr = 0.0;
            double totalUserIOWaitCurr = 0.0;
            double totalClusterWaitCurr = 0.0;
            double totalCommitWaitCurr = 0.0;
            double totalTXLockWaitCurr = 0.0;
            double totalLatchWaitCurr = 0.0;
            double totalOtherWaitCurr = 0.0;
            if (timeCount != 0) {
                try {
                    pstmt = conn.createStatement();
                } catch (Exception e) {
                    e.printStackTrace();
                    logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, e.toString());
                    closeConn(conn);
                    throw e;
                }
                rset = pstmt.executeQuery(dbbgetThres);
                ArrayList sumList = new ArrayList();
                while (rset.next()) {
                    ArrayList tempList = new ArrayList();
                    String sampleTime = rset.getString(1).trim();
                    String moduleName = rset.getString(2).trim();
                    // Columns 3 to 9 are, in order, CPU, User I/O, Cluster, Commit, Application,
                    // Concurrency and Other.
                    String cpuValueStr = rset.getString(3).trim();
                    String userIoValueStr = rset.getString(4).trim();
                    String clusterValueStr = rset.getString(5).trim();
                    String commitValueStr = rset.getString(6).trim();
                    String txValueStr = rset.getString(7).trim();
                    String latchValueStr = rset.getString(8).trim();
                    String otherValueStr = rset.getString(9).trim();
                    totalCPUWaitCurr = totalCPUWaitCurr + Double.parseDouble(cpuValueStr);
                    totalUserIOWaitCurr = totalUserIOWaitCurr + Double.parseDouble(userIoValueStr);
                    totalClusterWaitCurr = totalClusterWaitCurr + Double.parseDouble(clusterValueStr);
                    totalCommitWaitCurr = totalCommitWaitCurr + Double.parseDouble(commitValueStr);
                    totalTXLockWaitCurr = totalTXLockWaitCurr + Double.parseDouble(txValueStr);
                    totalLatchWaitCurr = totalLatchWaitCurr + Double.parseDouble(latchValueStr);
                    totalOtherWaitCurr = totalOtherWaitCurr + Double.parseDouble(otherValueStr);
                    // Rows arrive in time order, so time ends on the newest sample returned and
                    // becomes the next lower bound. With no rows it keeps its value.
                    time = sampleTime;
                    // A key appears once per sample time, and its seven values are summed position
                    // by position. For example, two rows for one key with 2 and 3 in User I/O give
                    // 5 at index 1. Each local below holds the new sum for one column in column
                    // order, whatever its name.
                    if (resultHash.containsKey(moduleName)) {
                        ArrayList modList = (ArrayList) resultHash.get(moduleName);
                        double cpuValue = ((Double) modList.get(0)).doubleValue();
                        double userIoValue = ((Double) modList.get(1)).doubleValue();
                        double clusterValue = ((Double) modList.get(2)).doubleValue();
                        double commitValue = ((Double) modList.get(3)).doubleValue();
                        double txValue = ((Double) modList.get(4)).doubleValue();
                        double latchValue = ((Double) modList.get(5)).doubleValue();
                        double otherValue = ((Double) modList.get(6)).doubleValue();
                        double totprevwait = cpuValue + Double.valueOf(cpuValueStr.trim()).doubleValue();
                        double totcurrwait = userIoValue + Double.valueOf(userIoValueStr.trim()).doubleValue();
                        double pre = clusterValue + Double.valueOf(clusterValueStr.trim()).doubleValue();
                        double curr = commitValue + Double.valueOf(commitValueStr.trim()).doubleValue();
                        double totwait = txValue + Double.valueOf(txValueStr.trim()).doubleValue();
                        double tottime = latchValue + Double.valueOf(latchValueStr.trim()).doubleValue();
                        double averagewait = otherValue + Double.valueOf(otherValueStr.trim()).doubleValue();
                        tempList.add(new Double(totprevwait));
                        tempList.add(new Double(totcurrwait));
                        tempList.add(new Double(pre));
                        tempList.add(new Double(curr));
                        tempList.add(new Double(totwait));
                        tempList.add(new Double(tottime));
                        tempList.add(new Double(averagewait));
                        if (debug) {
                            System.out.println("[OraRacSapActTest]:====>modName:==" + moduleName);

                            System.out.println("[OraRacSapActTest]:====>prewait:==" + totprevwait);
                            System.out.println("[OraRacSapActTest]:====>curwait:==" + totcurrwait);
                            System.out.println("[OraRacSapActTest]:====>pretime:==" + pre);
                            System.out.println("[OraRacSapActTest]:====>curtime:==" + curr);
                            System.out.println("[OraRacSapActTest]:====>totWait:==" + totwait);
                            System.out.println("[OraRacSapActTest]:====>totTime:==" + tottime);
                            System.out.println("[OraRacSapActTest]:====>average:==" + averagewait);
                            System.out.println();
                        }
                        resultHash.put(moduleName, tempList);
                    } else {
                        // First row for this key: the seven parsed values start its sums.
                        tempList.add(new Double(cpuValueStr));
                        tempList.add(new Double(userIoValueStr));
                        tempList.add(new Double(clusterValueStr));
                        tempList.add(new Double(commitValueStr));
                        tempList.add(new Double(txValueStr));
                        tempList.add(new Double(latchValueStr));
                        tempList.add(new Double(otherValueStr));
                        resultHash.put(moduleName, tempList);
                    }

                }
                closeRS(rset);
                closeST(pstmt);
                // Cleared only after the query has been read, so a failed statement or query still
                // reports -1 for the previous keys.
                prevInfoList = new ArrayList();
                // Each key is reported with its seven sums and recorded; a key exists only if at
                // least one row was returned for it.
                if (resultHash != null && resultHash.size() > 0) {
                    Set keys = resultHash.keySet();
                    Iterator iter = keys.iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        ArrayList temp = (ArrayList) resultHash.get(key);
                        if (debug)
                            System.out.println("[OraRacSapActTest]:====>temp................." + temp);
                        if (temp != null && temp.size() > 0)
                            addNewMeasure(key, temp);
                        prevInfoList.add(key);
                    }
                }
                // Summary is reported on every measuring call, with all zeros when no rows came
                // back.
                sumList.add(new Double(totalCPUWaitCurr));
                sumList.add(new Double(totalUserIOWaitCurr));
                sumList.add(new Double(totalClusterWaitCurr));
                sumList.add(new Double(totalCommitWaitCurr));
                sumList.add(new Double(totalTXLockWaitCurr));
                sumList.add(new Double(totalLatchWaitCurr));
                sumList.add(new Double(totalOtherWaitCurr));
                if (sumList != null && sumList.size() > 0)
                    addNewMeasure("Summary", sumList);
                prevInfoList.add("Summary");
            } else {
                // Start-time call: no measures are added and prevInfoList is left as it was.
                pstmt = conn.createStatement();
                rset2 = pstmt.executeQuery(dbbgetThres);
                // The max() query returns a single row. If ASH is empty the value is null, and the
                // next call fetches the starting timestamp again.
                while (rset2.next())
                    time = rset2.getString(1);
                closeRS(rset2);
                closeST(pstmt);
            }
            closeConn(conn);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("[OraRacSapActTest] compute Measure()", "Exception while uploading ", e.toString());
            for (int hashCount = 0; hashCount < prevInfoList.size(); hashCount++) {
                ArrayList measureList = new ArrayList();
                String temp = (String) prevInfoList.get(hashCount);
                for (int k = 0; k < measureCount; k++) {
                    measureList.add(new Double(-1));
                }
                System.out.println("Adding MeasureList :" + measureList);
                addNewMeasure(temp, measureList);
            }
        } finally {
            // Any of these may already be closed or null; the helpers skip null and ignore close
            // errors.
            closeRS(rset);
            closeRS(rset2);
            closeST(pstmt);
            closeConn(conn);
        }

        // Incremented only once a starting time is known, so a failed first call is retried.
        if (time != null && time.length() > 0)
            this.timeCount++;
    }

    /**
     * Closes the result set if it is not null and ignores any exception; assigning null changes
     * only the parameter.
     */
    void closeRS(ResultSet r) {
        try {
            if (r != null) {
                r.close();
                r = null;
            }
        } catch (Exception ex) {
            ex = null;
            r = null;
        }
    }

    /**
     * Same pattern for a statement: null is skipped and close errors are dropped.
     */
    void closeST(Statement s) {
        try {
            if (s != null) {
                s.close();
                s = null;
            }
        } catch (Exception ex) {
            ex = null;
            s = null;
        }
    }

    /**
     * Same pattern for a connection; the caller's reference is left unchanged.
     */
    void closeConn(Connection c) {
        try {
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception ex) {
            ex = null;
            c = null;
        }
    }

    /**
     * Polls forever with a one-second pause. The first successful iteration only sets the start
     * time, so measures begin on the next one. Exceptions that escape computeMeasures are printed,
     * and the loop continues.
     */
    public static void main(String[] args) {
        Hashtable userEntries = new Hashtable();
        OraRacSapActTest obj = new OraRacSapActTest(args);
        while (true) {
            try {
                obj.computeMeasures(userEntries);
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
