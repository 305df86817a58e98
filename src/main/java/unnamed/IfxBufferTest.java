/*
 * Computes Informix buffer-pool measures from the cumulative counters in sysprofile: read and
 * write hit percentages, plus per-interval rates of flushes and of foreground, LRU and chunk
 * writes. Each computeMeasures call reads eight counters, takes their differences against
 * prev_values from the previous call, and records six values with addNewMeasure. The first
 * successful call reports -1.0 for all six values and only stores the counters as the base for the
 * next call.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxBufferTest extends GenericTest {

    /**
     * Number of measures recorded per run; it is also passed to setMeasureCount and sets how many
     * -1.0 placeholders the first run records.
     */
    private static final int i_measureCount = 6;

    /**
     * Counters from the previous run by index: 0 dskreads, 1 bufreads, 2 dskwrites, 3 bufwrites, 4
     * flushes, 5 fgwrites, 6 lruwrites, 7 chunkwrites. All are zero before the first run.
     */
    private double[] prev_values = new double[8];

    public String instance;

    public String user;

    public String pwd = "";

    public String dblocale;

    public String clientlocale = "none";

    /**
     * Cleared only after a run reaches addNewMeasure, so a failed first run leaves the next run
     * reporting placeholders again.
     */
    private boolean isFirstTime = true;

    public IfxBufferTest(String[] argStrings) {
        super(argStrings);
        setMeasureCount(i_measureCount);
        instance = getValueForParam("instance");
        user = getValueForParam("user");
        pwd = getValueForParam("password");
        dblocale = getValueForParam("dblocale");
        clientlocale = getValueForParam("clientlocale");
        if (dblocale == null) {
            dblocale = "none";
        }
        if (clientlocale == null) {
            clientlocale = "none";
        }
    }

    public void computeMeasures(Hashtable previousMeasures) {

        String sql = "select * from sysprofile";
        Statement stmt = null;
        ResultSet rset = null;

        // Each counter starts at -1.0 and keeps that value if sysprofile has no row with its name.
        double dskreads = -1.0;
        double bufreads = -1.0;
        double dskwrites = -1.0;
        double bufwrites = -1.0;
        double flushes = -1.0;
        double fgwrites = -1.0;
        double lruwrites = -1.0;
        double chunkwrites = -1.0;

        InformixDbHelper dbHelper = new InformixDbHelper(targetHost, portNo,
                instance, user, pwd, dblocale, clientlocale);
        Connection conn = dbHelper.getConnection();
        if (conn == null) {
            logToErrorFile("ERROR", entity, "Connection Null for this targetHost "
                    + targetHost + " reportingName :" + reportingName
                    + " Port number " + portNo);
            System.out.println("Informix database connection is null");
            return;
        }
        try {
            try {
                stmt = conn.createStatement();
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity
                        + " Failed to Create Statement targetHost :" + targetHost
                        + " reportingName :" + reportingName + " Port :"
                        + portNo, e.toString());
                e.printStackTrace();
                dbHelper.closeConn(conn);
                return;
            }

            rset = stmt.executeQuery(sql);
            while (rset.next()) {
                // Names are trimmed before comparison; rows with any other name are ignored.
                String propId = rset.getString(1).trim();
                if (propId.equals("dskreads")) {
                    dskreads = rset.getDouble(2);
                } else if (propId.equals("bufreads")) {
                    bufreads = rset.getDouble(2);
                } else if (propId.equals("dskwrites")) {
                    dskwrites = rset.getDouble(2);
                } else if (propId.equals("bufwrites")) {
                    bufwrites = rset.getDouble(2);
                } else if (propId.equals("flushes")) {
                    flushes = rset.getDouble(2);
                } else if (propId.equals("fgwrites")) {
                    fgwrites = rset.getDouble(2);
                } else if (propId.equals("lruwrites")) {
                    lruwrites = rset.getDouble(2);
                } else if (propId.equals("chunkwrites")) {
                    chunkwrites = rset.getDouble(2);
                }
            }
            ArrayList aList = new ArrayList(i_measureCount);

            if (isFirstTime) {
                for (int i = 0; i < i_measureCount; i++) {
                    aList.add(new Double(-1.0));
                }

            } else {
                // The hit percentages default to 100.0 when the buffer counter did not grow during
                // the interval.
                double readHitPer = 100.00;
                double writeHitPer = 100.00;

                // The rates stay at -1.0 when timeSinceLastTest is not positive.
                double flushesRate = -1.0;
                double fgwritesRate = -1.0;
                double lruwritesRate = -1.0;
                double chunkwritesRate = -1.0;

                // Example: a delta of 10 disk reads and 100 buffer reads gives a 90.0 read hit
                // percentage; writes are computed the same way.
                double totalReadHits = (bufreads - prev_values[1]);
                double totalWriteHits = (bufwrites - prev_values[3]);

                // The positive-delta guard avoids dividing by zero; a disk delta larger than the
                // buffer delta makes the result negative, and it is clamped further down.
                if (totalReadHits > 0.0) {
                    readHitPer = ((totalReadHits - (dskreads - prev_values[0])) * 100.0)
                            / totalReadHits;
                }
                if (totalWriteHits > 0.0) {
                    writeHitPer = ((totalWriteHits - (dskwrites - prev_values[2])) * 100.0)
                            / totalWriteHits;
                }

                if (timeSinceLastTest > 0.0) {
                    // Example: 340 flushes now, 300 before and timeSinceLastTest of 20 give (340 -
                    // 300) / 20 = 2.0 per unit of time.
                    flushesRate = (flushes - prev_values[4]) / timeSinceLastTest;
                    fgwritesRate = (fgwrites - prev_values[5])
                            / timeSinceLastTest;
                    lruwritesRate = (lruwrites - prev_values[6])
                            / timeSinceLastTest;
                    chunkwritesRate = (chunkwrites - prev_values[7])
                            / timeSinceLastTest;
                }

                // Any negative result, for example from a counter that went backwards or a counter
                // missing from sysprofile, is reported as -1.0.
                if (readHitPer < 0.0) {
                    readHitPer = -1.0;
                }
                if (writeHitPer < 0.0) {
                    writeHitPer = -1.0;
                }
                if (flushesRate < 0.0) {
                    flushesRate = -1.0;
                }
                if (fgwritesRate < 0.0) {
                    fgwritesRate = -1.0;
                }
                if (lruwritesRate < 0.0) {
                    lruwritesRate = -1.0;
                }
                if (chunkwritesRate < 0.0) {
                    chunkwritesRate = -1.0;
                }

                // Measures are recorded in this order: read hit, write hit, flushes, foreground
                // writes, LRU writes, chunk writes.
                aList.add(new Double(readHitPer));
                aList.add(new Double(writeHitPer));
                aList.add(new Double(flushesRate));
                aList.add(new Double(fgwritesRate));
                aList.add(new Double(lruwritesRate));
                aList.add(new Double(chunkwritesRate));
            }

            // The counters become the new base even when this run recorded placeholders, so the
            // second run has values to take differences against.
            prev_values[0] = dskreads;
            prev_values[1] = bufreads;
            prev_values[2] = dskwrites;
            prev_values[3] = bufwrites;
            prev_values[4] = flushes;
            prev_values[5] = fgwrites;
            prev_values[6] = lruwrites;
            prev_values[7] = chunkwrites;

            addNewMeasure(aList);
            if (isFirstTime) {
                isFirstTime = false;
            }
        } catch (Exception e) {
            // A failure after the counters were stored still leaves them as the base for the next
            // run, but isFirstTime is not cleared.
            logToErrorFile("Error  :", entity
                    + " ComputeMeasures() exception while uploading targetHost:"
                    + targetHost + " reportingName :" + reportingName
                    + " Port :" + portNo, e.toString());
            e.printStackTrace();
        } finally {
            dbHelper.closeRs(rset);
            dbHelper.closeStmt(stmt);
            dbHelper.closeConn(conn);
        }
    }
}
