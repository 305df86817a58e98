/*
 * Reports workload activity for each host:port of one host as eleven values. Each call reads five
 * cumulative counters from m_workload, then reports the change since the previous call, the
 * rollback share of finished transactions, and per-interval rates. The host name is looked up
 * through ConnectionManager on the first call and cached. Each call's counters are collected in
 * ht, compared against the snapshot in the prevhash field, and then become the new snapshot, so
 * calls must run in sequence on the same instance. When the snapshot is empty, every key gets -5
 * for all eleven values instead.
 */
package unnamed;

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

public class HanaDbWorkloadTest extends GenericTest {
    private static final int DB_WORKLOAD_MEASURE_COUNT = 11;
    private String userName = new String("");
    private String password = new String("");
    /**
     * Snapshot from the last successful query: "host:port" mapped to five counters in the order
     * execution, compilation, update transaction, commit and rollback. It is empty until the first
     * call finishes.
     */
    private Hashtable prevhash = new Hashtable();
    // For filtering records based on the host name
	private String hostNameToFilter = new String("");
	/**
	 * True until a host name is found; a failed lookup returns early and is retried on the next
	 * call.
	 */
	private boolean checkHostName = true;
    // Command to change the precision of the computed rates
    private DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    private DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);

    /**
     * Missing credentials, or the text "NULL" or "none" in any case, become empty strings; the
     * format is set to at most four fraction digits with '.' as the separator, for roundDouble.
     */
    public HanaDbWorkloadTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        userName = getValueForParam("user");
        password = getValueForParam("password");

        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
            userName = "";

        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        dfs.setDecimalSeparator('.');
        df.applyPattern("#.####");
        df.setDecimalFormatSymbols(dfs);
    }

    @Override
    public void computeMeasures(Hashtable prevHash) {
    	if(checkHostName){
    		ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password,
					debug);
    		ArrayList hostList = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
	    	if (hostList == null || hostList.size() <= 0) {
				logToErrorFile("INFO :", entity,
						"Failed to find the Hana Host details for targetHost:"
								+ targetHost + " reportingName :"
								+ reportingName + " Port :" + portNo);
				return;
			}
	    	// Only the first entry of the list is used, lowercased because the query compares it
	    	// with lower(host).
	    	hostNameToFilter = (String) hostList.get(0);
	    	// To pass the Host name in lower case
	    	hostNameToFilter = hostNameToFilter.toLowerCase().trim();
	    	checkHostName = false;
    	}
    	
    	System.out.println(entity + " ::hostNameToFilter==>"
						+ hostNameToFilter + ":targetHost:" + targetHost
						+ " reportingName :" + reportingName + " Port :"
						+ portNo);
		ArrayList counts = null;
        Hashtable ht = new Hashtable();
        Connection con = null;
        ResultSet rs = null;
        Statement st = null;

        double executionCount = 0.0;
        double compilationCount = 0.0;
        double updateTransactionCount = 0.0;
        double commitCount = 0.0;
        double rollbackCount = 0.0;
        double fracRequests = 0.0;
        double hitRatio = 0.0;
        double hitRatioRound = 0.0;
        double memCon = 0.0;
        double memCurUsed = 0.0;
        double memMax = 0.0;
        double memReqs = 0.0;
        double n = 0.0;
        double mean = 0.0;
        double M2 = 0.0;
        double var = 0.0;
        String host = "";
        String port = "";
        String dbname = "";
        String cpu = "";
        String sqlCacheSize = "";
        String lastReset = "";
        StringBuffer sb = new StringBuffer();
        String query = "";
        // Columns 3 to 7 are the cumulative counters, read below by column index.
        sb.append("Select   host,  port,  execution_count,  compilation_count,  update_transaction_count,  ");
        sb.append(" commit_count,rollback_count    from  m_workload where lower(host)='"
				+ hostNameToFilter + "'");

        query = sb.toString();
        System.out.println(entity + "==>Query:" + query + " targetHost :"
				+ targetHost + " reportingName :" + reportingName + " Port :"
				+ portNo);
        try {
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

                // A fresh list per row gives each snapshot entry its own list; if two rows share
                // host and port, the later one replaces the earlier under the same key.
                counts = new ArrayList();
                host = rs.getString(1);
                port = rs.getString(2);
                
                String key = host + ":" + port;
                executionCount = getDoubleValue(rs.getString(3));
                compilationCount = getDoubleValue(rs.getString(4));
                updateTransactionCount = getDoubleValue(rs.getString(5));
                commitCount = getDoubleValue(rs.getString(6));
                rollbackCount = getDoubleValue(rs.getString(7));

                // Positions 0 to 4 must keep this order, because the difference code reads both
                // the current and the previous lists by index.
                counts.add(new Double(executionCount));
                counts.add(new Double(compilationCount));
                counts.add(new Double(updateTransactionCount));
                counts.add(new Double(commitCount));
                counts.add(new Double(rollbackCount));
                System.out.println("ArrayList values are  without rates calculation  "+counts);
                ht.put(key, counts);

            }

            if (ht != null) {
                Enumeration keys = ht.keys();
                while (keys.hasMoreElements()) {
                    double executionCountChange = 0.0;
                    double compilationCountChange = 0.0;
                    double updateTransactionCountCount = 0.0;
                    double commitCountChange = 0.0;
                    double rollbackCountChange = 0.0;
                    double rollbackPercentageChange = 0.0;
                    String key1 = (String) keys.nextElement();
                    // The snapshot is empty on the first call, and also after a call whose query
                    // returned no rows, since that call stores an empty copy.
                    if (prevhash != null && prevhash.size() > 0) {

                        ArrayList prev = (ArrayList) prevhash.get(key1);
                        ArrayList cur = (ArrayList) ht.get(key1);
                        // A key present now but missing from the snapshot, such as a new port,
                        // gets no values this call; it is compared on the next call.
                        if (prev != null && cur != null) {

                            double curexecutionCount = ((Double) cur.get(0)).doubleValue();
                            double curcompilationCount = ((Double) cur.get(1)).doubleValue();
                            double curupdateTransactionCount = ((Double) cur.get(2)).doubleValue();
                            double curcommitCount = ((Double) cur.get(3)).doubleValue();
                            double currollbackCount = ((Double) cur.get(4)).doubleValue();

                            double prevexecutionCount = ((Double) prev.get(0)).doubleValue();
                            double prevcompilationCount = ((Double) prev.get(1)).doubleValue();
                            double prevupdateTransactionCount = ((Double) prev.get(2)).doubleValue();
                            double prevcommitCount = ((Double) prev.get(3)).doubleValue();
                            double prevrollbackCount = ((Double) prev.get(4)).doubleValue();

                            // Plain differences with no reset handling, so a counter that went
                            // down gives a negative change and rate. For the percentage, 90
                            // commits and 10 rollbacks in the interval give 10 / 100 * 100 = 10.
                            executionCountChange = curexecutionCount - prevexecutionCount;
                            compilationCountChange = curcompilationCount - prevcompilationCount;
                            updateTransactionCountCount = curupdateTransactionCount - prevupdateTransactionCount;
                            commitCountChange = curcommitCount - prevcommitCount;
                            rollbackCountChange = currollbackCount - prevrollbackCount;
                            // No transactions in the interval leaves the percentage at 0
                            if ((commitCountChange + rollbackCountChange) != 0.0)
                                rollbackPercentageChange = (rollbackCountChange /(commitCountChange+rollbackCountChange))*100;
                            
                            // Without positive elapsed time this key reports nothing, even though
                            // its differences were already computed; the snapshot is still
                            // replaced below.
                            if(timeSinceLastTest<=0.0)
								continue;
                           // Each difference is divided by timeSinceLastTest and rounded to four
                           // decimals, so 1000 executions over 300 gives 3.3333.
                           double executionCountChangeRate = roundDouble(executionCountChange
								/ timeSinceLastTest);
                           double compilationCountChangeRate = roundDouble(compilationCountChange
								/ timeSinceLastTest);
                           double updateTransactionCountChangeRate= roundDouble(updateTransactionCountCount
								/ timeSinceLastTest);
                           double commitCountChangeRate= roundDouble(commitCountChange
    								/ timeSinceLastTest);
                           double rollbackCountChangeRate= roundDouble(rollbackCountChange
   								/ timeSinceLastTest);
                           
                           			System.out.println("[" + entity + "]Diff executionCount ======>"
									+ executionCountChange);
							System.out.println("[" + entity + "]Diff compilationCount======>"
									+ compilationCountChange);
							System.out.println("[" + entity + "]Diff updateTransactionCount======>"
									+ updateTransactionCountCount);
							System.out.println("[" + entity + "]Diff commitCount======>"
									+ commitCountChange);
							System.out.println("[" + entity + "]Diff rollbackCount ==========>"
									+ rollbackCountChange);
							System.out.println("[" + entity + "]Diff rollbackPercentage ======>"
									+ rollbackPercentageChange);

							System.out.println("[" + entity + "]Diff executionRate======>"
									+ executionCountChangeRate);

							System.out.println("[" + entity + "]Diff compilationRate======>"
									+ compilationCountChangeRate);

							System.out.println("[" + entity + "]Diff updateTransactionRate======>"
									+ updateTransactionCountChangeRate);

							System.out.println("[" + entity + "]Diff commitRate ==========>"
									+ commitCountChangeRate);

							System.out
									.println("[" + entity + "]Diff rollbackRate ==========>"
											+ rollbackCountChangeRate);
                         
                            // Reported order: the five differences in counter order, then the
                            // rollback percentage, then the five rates; the -5 list below has the
                            // same length, eleven.
                            ArrayList measures = new ArrayList();
                            measures.add(new Double(executionCountChange));
                            measures.add(new Double(compilationCountChange));
                            measures.add(new Double(updateTransactionCountCount));
                            measures.add(new Double(commitCountChange));
                            measures.add(new Double(rollbackCountChange));
                            measures.add(new Double(rollbackPercentageChange));
                            measures.add(new Double(executionCountChangeRate));
                            measures.add(new Double(compilationCountChangeRate));
                            measures.add(new Double(updateTransactionCountChangeRate));
                            measures.add(new Double(commitCountChangeRate));
                            measures.add(new Double(rollbackCountChangeRate));
                            
							System.out.println("[" + entity + "] key1====>" + key1
									+ " value1===>" + measures);

                            addNewMeasure(key1, measures);
                        }
                    } else {
                        // Placeholder of -5 for each of the eleven values, reported for every key
                        // when there is no snapshot to compare against.
                        ArrayList measures = new ArrayList();
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        measures.add(new Double(-5));
                        
						System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key1
								+ " value===>" + measures);

                        addNewMeasure(key1, measures);
                    }
                }

                // Reached only after the query and loop complete. If an exception occurs earlier,
                // the older snapshot stays, and the next differences span more than one call. The
                // clone is shallow, but each call builds new lists, so later calls do not alter
                // it.
                prevhash = (Hashtable) ht.clone();
				System.out.println("[" + entity + "]previoushash======>" + prevhash);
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
                // Each closer swallows its own exceptions, so all three run even if one fails.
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
     * trimmed number, so "17 " gives 17.0.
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

    /**
     * Formats the exact BigDecimal value of d with the "#.####" pattern and parses the text back,
     * so 3.333333 becomes 3.3333; DecimalFormat rounds half-even by default.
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
     * Polls twice, ten seconds apart, so the second call has the first call's snapshot to diff
     * against, while the first call reports the -5 placeholders. An exception, such as an
     * interrupted sleep, skips the increment, so that round runs again.
     */
    public static void main(String arg[]) {
        HanaDbWorkloadTest hlt = new HanaDbWorkloadTest(arg);
        int i = 0;
        while (i < 2) {
            try {
                hlt.computeMeasures(new Hashtable());
                Thread.sleep(10000);
                i = i + 1;
            } catch (Exception exc) {
                System.out.println(exc.toString());
            }
        }
    }

}
