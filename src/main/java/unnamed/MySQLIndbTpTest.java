/*
 * Collects a sample of InnoDB status values on each call, derives two percentage ratios from it,
 * and reports per-interval changes against the sample kept from the previous call. Each call reads
 * the status list, asks for the database version until a positive one comes back, and builds an
 * 11-entry current sample. It then emits either 15 placeholders of -5, when no sample is stored
 * yet, or 11 differences plus 4 rates from perSecCalc. The current sample is saved to prevList at
 * the end of a successful call, so the first call only primes the state and the second is the
 * first with real values. computeMeasures uploads the list, while main runs a single debug pass
 * that only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <H2> Description </H2>
 * This class test the MYSQL performance based on InnoDB Throughput<BR>
 * The following measures are collected from every machine where MYSQL's running on<BR>
 * <TABLE border=1>
 * <TR><TH>MeasureName</TH><TH>Description</TH></TR>
 * <TR><TD>Innodb_buffer_pool_pages_data</TD><TD>The number of pages containing data (dirty or clean).</TD></TR>
 * <TR><TD>Innodb_buffer_pool_pages_total</TD><TD>The total size of the buffer pool, in pages.</TD></TR>
 * <TR><TD>Innodb_buffer_pool_pages_free</TD><TD>The number of free pages.</TD></TR>
 * <TR><TD>Innodb_buffer_pool_hit_ratio_free</TD><TD>Innodb_buffer_pool_pages_free/Innodb_buffer_pool_pages_total</TD></TR>
 * <TR><TD>Innodb_buffer_pool_pages_read</TD><TD>The number of logical read requests InnoDB has done.</TD></TR>
 * <TR><TD>Innodb_buffer_pool_pages_created</TD><TD>The number of pages created.</TD></TR>
 * <TR><TD>Innodb_os_log_fsyncs</TD><TD>The number of fsync() writes done to the InnoDB log files.</TD></TR>
 * <TR><TD>Innodb_os_log_written</TD><TD>The number of bytes written to the InnoDB log files.</TD></TR>
 * <TR><TD>Innodb_buffer_pool_bytes_data</TD><TD>The total number of bytes in bytes in the InnoDB buffer pool containing data.</TD></TR>
 * <TR><TD>Innodb_log_writes</TD><TD>The number of physical writes to the InnoDB log file.</TD></TR>
 * <TR><TD>Innodb_buffer_pool_write_requests</TD><TD>The number writes done to the InnoDB buffer pool.</TD></TR>
 * <TR><TD>Innodb_log_write_requests</TD><TD>The number of write requests for InnoDB log files.</TD></TR>
 * <TR><TD>Innodb_data_writes</TD><TD>Innodb_data_writes = pages_written</TD></TR>
 * <TR><TD>Innodb_data_reads</TD> <TD>Innodb_data_reads=pages_read</TD></TR>
 * <TR><TD>Innodb_buffer_pool_hit_ratio_Read</TD><TD>1-(Innodb_buffer_pool_reads/Innodb_buffer_pool_read_requests)</TD></TR>
 * <TR><TD>Innodb_buffer_pool_hit_ratio_write</TD><TD>1-(Innodb_log_writes/Innodb_buffer_pool_write_requests)</TD></TR>
 * <TR><TD>Innodb_InnoDb_BufferPoolPagesTotal</TD><TD>Amount of memory allocated for InnoDB buffer pool.</TD></TR>
 *</TABLE>
 *
 */


public class MySQLIndbTpTest extends EGMySqlStatTest {

    /**
     * Sample from the last successful call, in the order built into currMeasures rather than the
     * order of the status list; it starts empty, so the first call takes the placeholder branch.
     */
    private ArrayList prevList;
    /**
     * Database version from getDatabaseVersion; it stays 0.0 until a positive value is returned,
     * and at 5.5 or above four of the measures are replaced by -5.
     */
    private double version;
    /**
     * Stays true until a positive version has been read, so the version lookup is retried on every
     * call until it succeeds.
     */
    private boolean isFirstTime;
   /**
    * <H2>MySQLIndbTpTest</H2>
    * Constructor, default super class constructor needs to be called to process the arguments
    * and initialization
    *
    * @param args    commands line arguments
    */
    public MySQLIndbTpTest(String[] args) {
        super(args);
        prevList = new ArrayList();
        version = 0.0d;
        isFirstTime = true;
    }

    /**
     * Reads the status values and, unless isDebugRun is set, uploads the measures
     * computed from the change since the previous call.
     */
    public void debugComputeMeasures(Hashtable h, boolean isDebugRun) {
        try {
            String header = "[debugComputeMeasures]:";
            // A null result is handled below, while a list shorter than 11 entries or one holding
            // non-Double values throws inside the try and is only logged.
            ArrayList al_MySqlstatMeasures = getMySqlStatusMeasures(targetHost,portNo,db,userName,password,"MySQLIndbTpTest",measurePeriod);
            ArrayList al_measureList = new ArrayList();
            ArrayList currMeasures = null;
            printOut(header + "Measure data from [al_MySqlstatMeasures] :" + al_MySqlstatMeasures);
            double hitRatio_Read_MySQL5_non_buffer = -5.00;
            double hitRatio_write_MySQL5_non_buffer = -5.00;
            double bufferpool_hitratio_free_MySQL5 = -5.00;
            double mysql_overall_hitratio = -5.00;
            double Innodb_Buffer_hitratio_Read = -5.00;
            double Innodb_Buffer_hitratio_write = -5.00;
            // With no status values, 15 entries of -1 are sent, and this upload happens even when
            // isDebugRun is set; prevList is left as it was, so the next differences span back to
            // the last good sample.
            if (al_MySqlstatMeasures == null) {
                double innodb_BufferPoolPagesData = -5.00;
                double innodb_BufferPoolPagesFree = -5.00;
                double innodb_BufferPoolPagesTotal = -5.00;
                double innodb_BufferPoolPagesRead = -5.00;
                al_measureList = new ArrayList();
                for (int i = 0; i < 15; i++) {
                    al_measureList.add(new Double(-1));
                }
                this.addNewMeasure(al_measureList);
                return;
            }
            // The version lookup sits after the null check, so it is only attempted when status
            // values were read.
            if (this.isFirstTime) {
                this.version = getDatabaseVersion(targetHost,portNo,db,userName,password);
                if (this.version > 0.0d) {
                    this.isFirstTime = false;
                }
            }
            printOut(header + " version : " + this.version);
            double innodb_BufferPoolPagesData = ((Double) al_MySqlstatMeasures.get(0)).doubleValue();
            double innodb_BufferPoolPagesFree = ((Double) al_MySqlstatMeasures.get(1)).doubleValue();
            double innodb_BufferPoolPagesTotal = ((Double) al_MySqlstatMeasures.get(2)).doubleValue();
            double innodb_BufferPoolPagesRead = ((Double) al_MySqlstatMeasures.get(3)).doubleValue();
            double innodb_BufferPoolPagesCreated = ((Double) al_MySqlstatMeasures.get(4)).doubleValue();
            double innodb_BufferPoolPagesWritten = ((Double) al_MySqlstatMeasures.get(5)).doubleValue();
            double innodb_BufferRequestedRead = ((Double) al_MySqlstatMeasures.get(6)).doubleValue();
            double innodb_bufferPoolWriteRequests = ((Double) al_MySqlstatMeasures.get(7)).doubleValue();
            double innodb_logPhysicalWrites = ((Double) al_MySqlstatMeasures.get(8)).doubleValue();
            double innodb_logWriteRequests = ((Double) al_MySqlstatMeasures.get(9)).doubleValue();
            double innodb_fsync = ((Double) al_MySqlstatMeasures.get(10)).doubleValue();
            printOut(header + "keyReads:" + innodb_BufferPoolPagesData);
            // Percentage from status indexes 0 and 1: with 200 and 800 it gives (1 - 200/800) *
            // 100 = 75.0; a value at index 1 of 0 or less gives -5.
            mysql_overall_hitratio = innodb_BufferPoolPagesFree > 0.0d?(1.0d-innodb_BufferPoolPagesData / innodb_BufferPoolPagesFree)*100.00d:-5.00d;
            // Same formula on status indexes 2 and 3: with 100 and 500 it gives (1 - 100/500) *
            // 100 = 80.0; a value at index 3 of 0 or less gives -5.
            hitRatio_write_MySQL5_non_buffer = innodb_BufferPoolPagesRead > 0.0d?(1.0d-innodb_BufferPoolPagesTotal / innodb_BufferPoolPagesRead)*100.00d:-5.00d;
            // Raw counters and the two derived ratios go into the 11-entry sample; positions 1 and
            // 5 hold ratios, so their later differences are changes in a percentage, not in a
            // count.
            currMeasures = new ArrayList();
            printOut(header + "Prev measure values " + this.prevList);
            currMeasures.add(new Double(innodb_BufferPoolPagesData));
            currMeasures.add(new Double(mysql_overall_hitratio));
            currMeasures.add(new Double(innodb_BufferPoolPagesCreated));
            currMeasures.add(new Double(innodb_BufferPoolPagesWritten));
            currMeasures.add(new Double(innodb_BufferPoolPagesTotal));
            currMeasures.add(new Double(hitRatio_write_MySQL5_non_buffer));
            currMeasures.add(new Double(innodb_BufferRequestedRead));
            currMeasures.add(new Double(innodb_bufferPoolWriteRequests));
            currMeasures.add(new Double(innodb_logPhysicalWrites));
            currMeasures.add(new Double(innodb_logWriteRequests));
            currMeasures.add(new Double(innodb_fsync));
            printOut(header + "Curr measure values " + currMeasures);
            printOut(header + "keyReadReq:" + innodb_BufferPoolPagesFree);
            if ((currMeasures != null) && (currMeasures.size() > 0)) {
                al_measureList = new ArrayList();
                // Differences need a sample stored by an earlier call; the first call lands in the
                // else branch and sends placeholders.
                if ((this.prevList != null) && (this.prevList.size() > 0)) {

                    double innodb_currBufferPoolPagesData = 0.0d;
                    double innodb_currOverallHitratio = 0.0d;
                    double innodb_pagesCreated = 0.0d;
                    double innodb_pagesWritten = 0.0d;
                    double innodb_currBufferPoolPagesTotal = 0.0d;
                    double innodb_currHitRatioWrite = 0.0d;
                    double innodb_currBufferPoolReadRequests = 0.0d;
                    double innodb_currBufferPoolWriteRequests = 0.0d;
                    double innodb_currLogPhysicalWrites = 0.0d;
                    double innodb_currLogWriteRequests = 0.0d;
                    double innodb_currLogFsyncs = 0.0d;

                    // Each getDiff pairs a current value with the entry at the same position of
                    // prevList, so positions 0 to 10 here must match the order in which the sample
                    // was built above.
                    innodb_currBufferPoolPagesData = getDiff(innodb_BufferPoolPagesData, ((Double)this.prevList.get(0)).doubleValue());
                    innodb_currOverallHitratio = getDiff(mysql_overall_hitratio, ((Double)this.prevList.get(1)).doubleValue());
                    innodb_pagesCreated = getDiff(innodb_BufferPoolPagesCreated, ((Double)this.prevList.get(2)).doubleValue());
                    innodb_pagesWritten = getDiff(innodb_BufferPoolPagesWritten, ((Double)this.prevList.get(3)).doubleValue());
                    innodb_currBufferPoolPagesTotal = getDiff(innodb_BufferPoolPagesTotal, ((Double)this.prevList.get(4)).doubleValue());
                    innodb_currHitRatioWrite = getDiff(hitRatio_write_MySQL5_non_buffer, ((Double)this.prevList.get(5)).doubleValue());
                    innodb_currBufferPoolReadRequests = getDiff(innodb_BufferRequestedRead, ((Double)this.prevList.get(6)).doubleValue());
                    innodb_currBufferPoolWriteRequests = getDiff(innodb_bufferPoolWriteRequests, ((Double)this.prevList.get(7)).doubleValue());
                    innodb_currLogPhysicalWrites = getDiff(innodb_logPhysicalWrites, ((Double)this.prevList.get(8)).doubleValue());
                    innodb_currLogWriteRequests = getDiff(innodb_logWriteRequests, ((Double)this.prevList.get(9)).doubleValue());
                    innodb_currLogFsyncs = getDiff(innodb_fsync, ((Double)this.prevList.get(10)).doubleValue());
                    // Rates are taken only from the write-request, log-write, log-write-request
                    // and fsync differences; the other seven differences are sent without a rate.
                    double innodb_BufferPoolWriteRequests_Rate = perSecCalc(innodb_currBufferPoolWriteRequests);
                    double innodb_LogPhysicalWrites_Rate = perSecCalc(innodb_currLogPhysicalWrites);
                    double innodb_LogWriteRequests_Rate = perSecCalc(innodb_currLogWriteRequests);
                    double innodb_LogFsyncs_Rate = perSecCalc(innodb_currLogFsyncs);
                    // For version 5.5 or higher the differences at positions 0, 1, 4 and 5 are
                    // sent as -5; while the version is still 0.0 they are sent as computed.
                    if (this.version >= 5.5d) {
                        innodb_currBufferPoolPagesData = -5;
                        innodb_currOverallHitratio = -5;
                        innodb_currBufferPoolPagesTotal = -5;
                        innodb_currHitRatioWrite = -5;
                    }
                    // Output order is the 11 differences in sample order followed by the 4 rates,
                    // 15 values in all.
                    al_measureList.add(new Double(innodb_currBufferPoolPagesData));
                    al_measureList.add(new Double(innodb_currOverallHitratio));
                    al_measureList.add(new Double(innodb_pagesCreated));
                    al_measureList.add(new Double(innodb_pagesWritten));
                    al_measureList.add(new Double(innodb_currBufferPoolPagesTotal));
                    al_measureList.add(new Double(innodb_currHitRatioWrite));
                    al_measureList.add(new Double(innodb_currBufferPoolReadRequests));
                    al_measureList.add(new Double(innodb_currBufferPoolWriteRequests));
                    al_measureList.add(new Double(innodb_currLogPhysicalWrites));
                    al_measureList.add(new Double(innodb_currLogWriteRequests));
                    al_measureList.add(new Double(innodb_currLogFsyncs));
                    al_measureList.add(new Double(innodb_BufferPoolWriteRequests_Rate));
                    al_measureList.add(new Double(innodb_LogPhysicalWrites_Rate));
                    al_measureList.add(new Double(innodb_LogWriteRequests_Rate));
                    al_measureList.add(new Double(innodb_LogFsyncs_Rate));
                } else {
                    // No earlier sample exists, so all 15 positions get -5, matching the length of
                    // the normal output.
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                }
            } else {
                al_measureList = new ArrayList();
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
            }
            printOut(header + "Adding measurelist " + al_measureList);
            // A debug run still builds and prints the list and still updates prevList; it only
            // skips the upload.
            if (!isDebugRun) {
                this.addNewMeasure(al_measureList);
            }
            // The clone is stored only after the upload step, so an exception earlier in the call
            // skips this line and leaves the previous sample in place.
            this.prevList = ((ArrayList) currMeasures.clone());
        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }
    }
    
    
    /**
     * <H2>computeMeasures</H2>
     * In this function, logic for adding the measures, add the measures using<BR>
     * addNewMeasure()
     */


    @Override
    public void computeMeasures(Hashtable h) {
        // Runs the same path as the debug entry point, with uploads enabled.
        debugComputeMeasures(h,false);
    }


    /**
     * Makes one debug pass, which primes prevList and prints 15 placeholders, or uploads the -1
     * list when no status values come back.
     */
    public static void main(String[] args) {
        MySQLIndbTpTest mysqlTest = new MySQLIndbTpTest(args);
        mysqlTest.debugComputeMeasures(new Hashtable(),true);
    }
}
