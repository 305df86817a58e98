/*
 * Samples Oracle RAC undo waits for each cluster instance and reports two percentages, each
 * relative to the growth of 'db block gets' plus 'consistent gets' since the previous call.
 * computeMeasures opens a connection and reads four wait classes from gv$waitstat and the summed
 * logical-read statistics from gV$SYSSTAT, both keyed by 'DB0' followed by the instance id, into
 * per-instance maps. It subtracts the maps saved by the previous successful call, and the current
 * maps then become the new baseline. prevInfoList remembers the instances last reported, so a
 * failed call can report -1 values for each of them instead.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;

public class OraRacRollbackTest extends GenericTest {

    /**
     * Connection settings filled by the constructor; each becomes "" when its parameter is missing
     * or given as NULL or none.
     */
    private String oraSid = "", userName = "", userPasswd = "";
    /**
     * Cleared by the constructor when no usable service name is given; passed together with
     * serviceName to ConnectionManager.getOraClstrConn.
     */
    private boolean service = true;
    private String serviceName = "";
    /**
     * Baselines from the last successful call, keyed by instance key; each value is a one-element
     * ArrayList holding a cumulative Double. They start empty, so the first call has nothing to
     * subtract from.
     */
    private Hashtable prevSysUndoHeader = new Hashtable();
    private Hashtable prevSysUndoBlock = new Hashtable();
    private Hashtable prevUndoHeader = new Hashtable();
    private Hashtable prevUndoBlock = new Hashtable();
    private Hashtable prevSumHash = new Hashtable();
    private static final double DEFAULT_MINUS_ONE = -1;
    /**
     * Instance keys reported by the last successful call; both failure paths report measureCount
     * values of -1 for each of them.
     */
    private ArrayList prevInfoList = new ArrayList();

    public OraRacRollbackTest(String[] args) {
        super(args);
        setMeasureCount(this.measureCount);
        isDynamicInfoTest = true;
        // "orasid" and "username" are preferred, and "sid" and "user" are read only when the first
        // name gives null.
        oraSid = getValueForParam("orasid");
        userName = getValueForParam("username");
        if (userName == null)
            userName = getValueForParam("user");
        userPasswd = getValueForParam("password");
        serviceName = getValueForParam("servicename");
        if (oraSid == null)
            oraSid = getValueForParam("sid");
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") || userName.length() == 0)
            userName = "";
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0)
            oraSid = "";
        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") || userPasswd.length() == 0)
            userPasswd = "";
        // A blank service name leaves serviceName as it is and only clears the service flag.
        if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
            service = false;
    }

    /**
     * On success, adds a two-value measure for each instance found in gv$waitstat and advances the
     * baselines. On a null connection or any exception, it reports -1 for the keys in prevInfoList
     * and leaves the baselines unchanged.
     */
    @Override
    public void computeMeasures(Hashtable paramTable) { //paramTable is not used here
        Connection conn = null;
        Statement pstmt = null;
        ResultSet rset = null;
        double systemUndoHeaderWaitNow = 0, systemUndoBlockWaitNow = 0, undoHeaderWaitNow = 0, undoBlockWaitNow = 0, sumWaitNow = 0;
        double significantValue1 = 0, significantValue2 = 0, significantValue3 = 0, significantValue4 = 0, significantValue5 = 0;
        double prevSystemUndoHeaderWaitVal = 0, prevSysUndoBlockWaitVal = 0, prevUndoHeaderWaitVal = 0, prevUndoBlockWaitVal = 0, prevSumWaitVal = 0;
        String instid = "";
        HashSet setOfInstances = new HashSet();
        Hashtable currSysUndoHeader = new Hashtable();
        Hashtable currSysUndoBlock = new Hashtable();
        Hashtable currUndoHeader = new Hashtable();
        Hashtable currUndoBlock = new Hashtable();
        Hashtable currSumHash = new Hashtable();
        // Each row gives a wait class, its cumulative count and the instance key; only the four
        // undo classes are fetched.
        String dbbSysUndoBlkHdrWaits = "select class, count,'DB0'||inst_id from gv$waitstat where class in ('system undo header', 'system undo block', 'undo header', 'undo block')";
        // Returns one row per instance with 'db block gets' and 'consistent gets' summed. The key
        // is built the same way as in the first query, so the two maps line up by instance.
        String dbbSysstat = "SELECT sum(value),'DB0'||inst_id FROM gV$SYSSTAT WHERE name in ('db block gets', 'consistent gets')group by inst_id";
        try {
            System.out.println("OraRacRollbackTest before getting connection targetHost:" + targetHost + " CurrentTime:" + new Date());
		conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,
			service, serviceName, userName, userPasswd, debug);
            // Without a connection there is no sample, so each previously reported instance gets
            // -1 for every measure and the baselines stay as they were.
            if (conn == null) {
                System.out.println("Connection is null OraRacRollbackTest targetHost:" + targetHost + " CurrentTime:" + new Date());
                logToErrorFile("[OraRacRollbackTest] compute Measure()", "database conn is null ", "TargetHost" + targetHost);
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
            System.out.println("OraRacRollbackTest connection is established targetHost:" + targetHost + " CurrentTime:" + new Date());
            try {
                pstmt = conn.createStatement();
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, e.toString());
                closeConn(conn);
                // Rethrown so the outer catch reports -1 for prior instances; closeConn ignores
                // close errors, so closing again in finally does not throw.
                throw e;
            }
            System.out.println("OraRacRollbackTest statement is created targetHost:" + targetHost + " CurrentTime:" + new Date());
            System.out.println("OraRacRollbackTest before executing query1 targetHost:" + targetHost + " CurrentTime:" + new Date());
            rset = pstmt.executeQuery(dbbSysUndoBlkHdrWaits);
            System.out.println("OraRacRollbackTest after executing query1 targetHost:" + targetHost + " CurrentTime:" + new Date());
            while (rset.next()) {
                String tempClass = rset.getString(1);
                instid = rset.getString(3);
                // Only instances seen in this query are reported; an instance that appears only in
                // the gV$SYSSTAT result gets no measure.
                setOfInstances.add(instid);
                // Each class goes to its own map; a later row for the same instance and class
                // replaces the earlier value.
                if (tempClass.equalsIgnoreCase("system undo header")) {
                    systemUndoHeaderWaitNow = rset.getDouble(2);
                    ArrayList systemUndoHeaderWaitList = new ArrayList();
                    systemUndoHeaderWaitList.add(new Double(systemUndoHeaderWaitNow));
                    currSysUndoHeader.put(instid, systemUndoHeaderWaitList);
                } else if (tempClass.equalsIgnoreCase("system undo block")) {
                    systemUndoBlockWaitNow = rset.getDouble(2);
                    ArrayList systemUndoBlockWaitList = new ArrayList();
                    systemUndoBlockWaitList.add(new Double(systemUndoBlockWaitNow));
                    currSysUndoBlock.put(instid, systemUndoBlockWaitList);
                } else if (tempClass.equalsIgnoreCase("undo header")) {
                    undoHeaderWaitNow = rset.getDouble(2);
                    ArrayList undoHeaderWaitList = new ArrayList();
                    undoHeaderWaitList.add(new Double(undoHeaderWaitNow));
                    currUndoHeader.put(instid, undoHeaderWaitList);
                } else if (tempClass.equalsIgnoreCase("undo block")) {
                    undoBlockWaitNow = rset.getDouble(2);
                    ArrayList undoBlockWaitList = new ArrayList();
                    undoBlockWaitList.add(new Double(undoBlockWaitNow));
                    currUndoBlock.put(instid, undoBlockWaitList);
                }
            }
            closeRS(rset);
            System.out.println("OraRacRollbackTest before executing query2 targetHost:" + targetHost + " CurrentTime:" + new Date());
            rset = pstmt.executeQuery(dbbSysstat);
            System.out.println("OraRacRollbackTest before executing query2 targetHost:" + targetHost + " CurrentTime:" + new Date());
            while (rset.next()) {
                // Cumulative logical reads for the instance; its growth is the denominator of both
                // percentages.
                sumWaitNow = rset.getDouble(1);
                instid = rset.getString(2);
                ArrayList tempList = new ArrayList();
                tempList.add(new Double(sumWaitNow));
                currSumHash.put(instid, tempList);
            }
            closeRS(rset);
            closeST(pstmt);
            closeConn(conn);
            // Cleared only after both queries have been read, so a failed connection, statement or
            // query still replays the old instance list.
            prevInfoList = new ArrayList();
			// The "now" and "prev" locals are reset to 0 for each instance and are only overwritten
			// when both samples exist. An instance missing a value therefore gets a zero delta for
			// that value.
			for (String temp1 : (HashSet<String>) setOfInstances) {
				systemUndoHeaderWaitNow = systemUndoBlockWaitNow = undoHeaderWaitNow = undoBlockWaitNow = sumWaitNow = 0;
				prevSystemUndoHeaderWaitVal = prevSysUndoBlockWaitVal = prevUndoHeaderWaitVal = prevUndoBlockWaitVal = prevSumWaitVal = 0;
				ArrayList systemUndoHeaderWaitTempList = (ArrayList) currSysUndoHeader
						.get(temp1);
				ArrayList systemUndoBlockWaitTempList = (ArrayList) currSysUndoBlock
						.get(temp1);
				ArrayList undoHeaderWaitTempList = (ArrayList) currUndoHeader
						.get(temp1);
				ArrayList undoBlockWaitTempList = (ArrayList) currUndoBlock
						.get(temp1);
				ArrayList sumWaitTempList = (ArrayList) currSumHash.get(temp1);
				ArrayList prevSysUndoHeaderWaitTempList = (ArrayList) prevSysUndoHeader
						.get(temp1);
				ArrayList prevSysUndoBlockWaitTempList = (ArrayList) prevSysUndoBlock
						.get(temp1);
				ArrayList prevUndoHeaderWaitTempList = (ArrayList) prevUndoHeader
						.get(temp1);
				ArrayList prevUndoBlockWaitTempList = (ArrayList) prevUndoBlock
						.get(temp1);
				ArrayList prevSumWaitTempList = (ArrayList) prevSumHash
						.get(temp1);
				if (systemUndoHeaderWaitTempList != null
						&& prevSysUndoHeaderWaitTempList != null) {
					systemUndoHeaderWaitNow = ((Double) systemUndoHeaderWaitTempList
							.get(0)).doubleValue();
					prevSystemUndoHeaderWaitVal = ((Double) prevSysUndoHeaderWaitTempList
							.get(0)).doubleValue();
				}
				if (systemUndoBlockWaitTempList != null
						&& prevSysUndoBlockWaitTempList != null) {
					systemUndoBlockWaitNow = ((Double) systemUndoBlockWaitTempList
							.get(0)).doubleValue();
					prevSysUndoBlockWaitVal = ((Double) prevSysUndoBlockWaitTempList
							.get(0)).doubleValue();
				}
				if (undoHeaderWaitTempList != null
						&& prevUndoHeaderWaitTempList != null) {
					undoHeaderWaitNow = ((Double) undoHeaderWaitTempList.get(0))
							.doubleValue();
					prevUndoHeaderWaitVal = ((Double) prevUndoHeaderWaitTempList
							.get(0)).doubleValue();
				}
				if (undoBlockWaitTempList != null
						&& prevUndoBlockWaitTempList != null) {
					undoBlockWaitNow = ((Double) undoBlockWaitTempList.get(0))
							.doubleValue();
					prevUndoBlockWaitVal = ((Double) prevUndoBlockWaitTempList
							.get(0)).doubleValue();
				}
				if (sumWaitTempList != null && prevSumWaitTempList != null) {
					sumWaitNow = ((Double) sumWaitTempList.get(0))
							.doubleValue();
					prevSumWaitVal = ((Double) prevSumWaitTempList.get(0))
							.doubleValue();
				}
				double sysUndoHeaderWaitPerc = 0, undoHeaderWaitPerc = 0;
				// a counter that went backwards (e.g. instance restart) gives no valid delta
				if (prevSystemUndoHeaderWaitVal > systemUndoHeaderWaitNow
						|| prevSysUndoBlockWaitVal > systemUndoBlockWaitNow
						|| prevUndoHeaderWaitVal > undoHeaderWaitNow
						|| prevUndoBlockWaitVal > undoBlockWaitNow
						|| prevSumWaitVal > sumWaitNow) {
					sysUndoHeaderWaitPerc = -1;
					undoHeaderWaitPerc = -1;

				} else {
					// System undo growth is header plus block growth. For example, header 10→14
					// and block 5→9 give 8; with logical reads 1000→5000 the first value is
					// 100*8/4000 = 0.2. Undo header 20→26 and undo block 30→34 give 10, so the
					// second value is 0.25.
					double sysUndoHeaderWaitVal = systemUndoHeaderWaitNow
							- prevSystemUndoHeaderWaitVal;
					sysUndoHeaderWaitVal = sysUndoHeaderWaitVal
							+ (systemUndoBlockWaitNow
							- prevSysUndoBlockWaitVal);
					double undoHeaderWaitVal = undoHeaderWaitNow
							- prevUndoHeaderWaitVal;
					undoHeaderWaitVal = undoHeaderWaitVal + (undoBlockWaitNow
							- prevUndoBlockWaitVal);
					double sumWaitVal = sumWaitNow - prevSumWaitVal;
					// No logical reads since the last sample gives 0 rather than a division by
					// zero. This includes the first call, where prev lists are null, so now and
					// prev both stay 0.
					if (sumWaitVal == 0) {
						sysUndoHeaderWaitPerc = 0;
						undoHeaderWaitPerc = 0;
					} else {
						sysUndoHeaderWaitPerc = 100 * sysUndoHeaderWaitVal
								/ sumWaitVal;
						undoHeaderWaitPerc = 100 * undoHeaderWaitVal
								/ sumWaitVal;
					}
				}
				// Order is fixed: the system undo percentage first, then the undo percentage.
				ArrayList tempMeasureList = new ArrayList();
				tempMeasureList.add(new Double(sysUndoHeaderWaitPerc));
				tempMeasureList.add(new Double(undoHeaderWaitPerc));
				addNewMeasure(temp1, tempMeasureList);
				// Recorded so that a later failure can report -1 for this instance.
				prevInfoList.add(temp1);

			}
        // Reached only after every instance has been reported. On an exception the old baselines
        // stay, so the next successful call measures growth over the longer interval.
        prevSysUndoHeader = (Hashtable) currSysUndoHeader.clone();
        prevSysUndoBlock = (Hashtable) currSysUndoBlock.clone();
        prevUndoHeader = (Hashtable) currUndoHeader.clone();
        prevUndoBlock = (Hashtable) currUndoBlock.clone();
        prevSumHash = (Hashtable) currSumHash.clone();
        prevSumWaitVal = sumWaitNow;
        } catch (Exception e) {
            // Any failure lands here, including a rethrown statement error and SQL errors from
            // either query; each key then in prevInfoList gets -1 values.
            e.printStackTrace();
            logToErrorFile("[OraRacRollbackTest] compute Measure()", "Exception while uploading ", e.toString());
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
            // The success path may already have closed these; the helpers skip null and ignore
            // close errors.
            closeRS(rset);
            closeST(pstmt);
            closeConn(conn);
        }
    }

    /**
     * Closes the result set if it is not null and drops any exception. Assigning null changes only
     * the parameter, so the caller's variable still refers to the closed object.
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
     * Same pattern for a statement: null is skipped and any close error is ignored.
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
     * Runs one sample with an empty parameter table. Because the baselines start empty, a
     * successful run reports 0 for each instance.
     */
    public static void main(String[] args) {
        Hashtable userEntries = new Hashtable();
        new OraRacRollbackTest(args).computeMeasures(userEntries);
    }
}
