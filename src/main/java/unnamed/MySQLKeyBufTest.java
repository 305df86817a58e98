/*
 * Reads twelve key-buffer and sort status values per call, keeps them in a 15-entry sample, and
 * reports nine values built from changes against the sample saved by the previous call. Three
 * percentage-style ratios are derived from those changes. For database version 5.5 or above, one
 * difference and all three ratios are replaced by -5. The first call has no stored sample, so it
 * sends -5 in the first six positions and passes the last three raw values through. main repeats
 * debug passes every three seconds without uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  This class test the MYSQL performance based on the key buffer<BR>
 * The following measures are collected from every machine where MYSQL's running on<BR>
 * <TABLE border=1>
 *   <TR><TH>MeasureName</TH></TR>
 * <TR><TD>Key_Reads</TD><TD>Key_Reads_Rate</TD></TR>
 * <TR><TD>Key_Reads_Ratio</TD></TR>
 * <TR><TD>Key_Req_Ratio</TD></TR>
 * <TR><TD>Key_Writes</TD><TD>Key_Write_Rate</TD></TR>
 * <TR><TD>Key_Write_Ratio</TD></TR>
 * <TR><TD>Key_Buffer_Bytes_Unflushed</TD></TR>
 * <TR><TD>Key_Buffer_Bytes_Used</TD></TR>
 * <TR><TD>Key_Buffer_Size</TD></TR>
 * <TR><TD>Key_Read_Requests</TD></TR>
 * <TR><TD>Key_Blocks_Not_Flushed</TD></TR>
 * <TR><TD>Key_Blocks_Unused </TD></TR>
 * <TR><TD>Key_Blocks_Used</TD></TR>
 * <TR><TD>Key_Write_Requests</TD></TR>
 *</TABLE>
 *
 */

public class MySQLKeyBufTest extends EGMySqlStatTest {

    /**
     * Database version, fetched on each call until a positive value is read; a value of 5.5 or
     * above blanks four outputs.
     */
    private double version;
    /**
     * Previous 15-entry sample; positions 1 to 3 always hold -5, because the ratios are added to
     * the sample before they are computed.
     */
    ArrayList prevList = new ArrayList();
    private boolean isFirstTime;

   /**
    * <H2>MySQLKeyBufTest</H2>
    * Constructor, default super class constructor needs to be called to process the arguments
    * and initialization
    *
    * @param args    commands line arguments
    */
    public MySQLKeyBufTest(String[] args) {
        super(args);
        version = 0.00d;
        isFirstTime = true;
    }

    /**
     * Reads the status values and, unless isDebugRun is set, uploads the measures
     * computed from the change since the previous call.
     */
    public void debugComputeMeasures(Hashtable h, boolean isDebugRun) {
        try {
            String header = "[debugComputeMeasures] : ";
            // A null result is handled below; fewer than 12 entries or non-Double entries throw,
            // are logged by the catch, and leave prevList unchanged.
            ArrayList al_MySqlstatMeasures = getMySqlStatusMeasures(targetHost,portNo,db,userName,password,"MySQLKeyBufTest",measurePeriod);
            ArrayList al_measureList = new ArrayList();
            ArrayList currMeasures =null;
            printOut(header + "values from [al_MySqlstatMeasures] : " + al_MySqlstatMeasures);
            double Key_Reads_Ratio = -5;
            double Key_Req_Ratio = -5;
            double Key_Write_Ratio = -5;
            // Nine entries of -1 are uploaded even on a debug run, and prevList is kept, so the
            // next call diffs against the last good sample.
            if (al_MySqlstatMeasures == null) {
                for (int counter = 0; counter < 9; counter++) {
                    al_measureList.add(new Double(-1));
                }
                this.addNewMeasure(al_measureList);
                return;
            }
            if (this.isFirstTime) {
                this.version = getDatabaseVersion(targetHost,portNo,db,userName,password);
                if (this.version > 0.0d) {
                    this.isFirstTime = false;
                }
            }
            printOut(header + " version : " + this.version);
            double Key_Read_Requests = ((Double) al_MySqlstatMeasures.get(0)).doubleValue();
            double Key_Reads = ((Double) al_MySqlstatMeasures.get(1)).doubleValue();
            double Key_Writes = ((Double) al_MySqlstatMeasures.get(2)).doubleValue();
            double Key_Write_Requests = ((Double) al_MySqlstatMeasures.get(3)).doubleValue();
            double Key_Buffer_Size = ((Double) al_MySqlstatMeasures.get(4)).doubleValue();
            double Key_Buffer_Bytes_Used = ((Double) al_MySqlstatMeasures.get(5)).doubleValue();
            double Sort_Scan = ((Double) al_MySqlstatMeasures.get(6)).doubleValue();
            double Sort_Passes = ((Double) al_MySqlstatMeasures.get(7)).doubleValue();
            double Sort_Range = ((Double) al_MySqlstatMeasures.get(8)).doubleValue();
            double Sort_Rows = ((Double) al_MySqlstatMeasures.get(9)).doubleValue();
            double Key_Blocks_Not_Flushed = ((Double) al_MySqlstatMeasures.get(10)).doubleValue();
            double Key_Blocks_Unused = ((Double) al_MySqlstatMeasures.get(11)).doubleValue();
            // Sample order differs from status order: positions 9 to 14 hold the values read from
            // status indexes 3, 4, 5, 6, 1 and 2, and the getDiff calls below rely on these
            // positions.
            currMeasures = new ArrayList();
            currMeasures.add(new Double(Key_Read_Requests));
            currMeasures.add(new Double(Key_Reads_Ratio));
            currMeasures.add(new Double(Key_Req_Ratio));
            currMeasures.add(new Double(Key_Write_Ratio));
            currMeasures.add(new Double(Sort_Passes));
            currMeasures.add(new Double(Sort_Range));
            currMeasures.add(new Double(Sort_Rows));
            currMeasures.add(new Double(Key_Blocks_Not_Flushed));
            currMeasures.add(new Double(Key_Blocks_Unused));
            currMeasures.add(new Double(Key_Write_Requests));
            currMeasures.add(new Double(Key_Buffer_Size));
            currMeasures.add(new Double(Key_Buffer_Bytes_Used));
            currMeasures.add(new Double(Sort_Scan));
            currMeasures.add(new Double(Key_Reads));
            currMeasures.add(new Double(Key_Writes));


            if ((currMeasures != null) && (currMeasures.size() > 0)) {
                al_measureList = new ArrayList();
                if ((this.prevList != null) && (this.prevList.size() > 0)) {

                    double curr_Key_Write_Requests = 0.00d;
                    double curr_Key_Buffer_Size = 0.00d;
                    double curr_Key_Buffer_Bytes_Used = 0.00d;
                    double curr_Sort_Scan = 0.00d;
                    double curr_Key_Reads = 0.00d;
                    double curr_Key_Writes = 0.00d;
                    double curr_Key_Read_Requests = 0.00d;
                    double curr_Sort_Passes = 0.00d;
                    double curr_Sort_Range = 0.00d;

                    // Each getDiff pairs the current value with the entry of prevList at the
                    // position where that value was stored.
                    curr_Key_Write_Requests = getDiff(Key_Write_Requests, ((Double) this.prevList.get(9)).doubleValue());
                    curr_Key_Buffer_Size = getDiff(Key_Buffer_Size, ( (Double) this.prevList.get(10)).doubleValue());
                    curr_Key_Buffer_Bytes_Used = getDiff(Key_Buffer_Bytes_Used, ( (Double) this.prevList.get(11)).doubleValue());
                    curr_Sort_Scan = getDiff(Sort_Scan, ( (Double) this.prevList.get(12)).doubleValue());
                    curr_Key_Reads = getDiff(Key_Reads, ( (Double) this.prevList.get(13)).doubleValue());
                    curr_Key_Writes = getDiff(Key_Writes, ( (Double) this.prevList.get(14)).doubleValue());
                    // Change in Key_Write_Requests over change in Key_Buffer_Size, as a
                    // percentage: 30 over 60 gives 50.0. Both changes zero gives 100, and a zero
                    // or negative second change with a nonzero first gives -5.
                    if ((curr_Key_Write_Requests == 0.0d) && (curr_Key_Buffer_Size == 0.00d))
                        Key_Reads_Ratio = 100.00d;
                    else if (curr_Key_Buffer_Size > 0.00d) {
                        Key_Reads_Ratio = curr_Key_Write_Requests / curr_Key_Buffer_Size;
                        Key_Reads_Ratio = Key_Reads_Ratio * 100;
                    } else {
                        Key_Reads_Ratio = -5;
                    }

                    // Same scheme for the Key_Buffer_Bytes_Used change over the Sort_Scan change:
                    // 12 over 48 gives 25.0.
                    if ((curr_Key_Buffer_Bytes_Used == 0.0d) && (curr_Sort_Scan == 0.00d))
                        Key_Write_Ratio = 100.00d;
                    else if (curr_Sort_Scan > 0.00d) {
                        Key_Write_Ratio = curr_Key_Buffer_Bytes_Used / curr_Sort_Scan;
                        Key_Write_Ratio = Key_Write_Ratio * 100;
                    } else {
                        Key_Write_Ratio = -5;
                    }
                    curr_Key_Read_Requests = getDiff(Key_Read_Requests, ( (Double) this.prevList.get(0)).doubleValue());
                    curr_Sort_Passes = getDiff(Sort_Passes, ( (Double) this.prevList.get(4)).doubleValue());
                    curr_Sort_Range = getDiff(Sort_Range, ( (Double) this.prevList.get(5)).doubleValue());
                    // With a positive Key_Read_Requests change, the ratio is 1 minus the product
                    // of the Key_Reads and Key_Writes changes over it: 2 and 3 against 12 give 1 -
                    // 6/12 = 0.5. With no positive change it is 0.0.
                    if (curr_Key_Read_Requests > 0.00d) {
                        Key_Req_Ratio = 1 - (curr_Key_Reads * curr_Key_Writes) / curr_Key_Read_Requests;
                    } else {
                        Key_Req_Ratio = 0.0d;
                    }

                    // The version check comes after the ratios are computed, so at 5.5 or above
                    // they are still calculated but sent as -5; a version still at 0.0 leaves them
                    // as computed.
                    if (this.version >= 5.5) {
                        curr_Key_Read_Requests = -5;
                        Key_Req_Ratio = -5;
                        Key_Reads_Ratio = -5;
                        Key_Write_Ratio = -5;
                    }
                    // Nine outputs: six derived values followed by Sort_Rows,
                    // Key_Blocks_Not_Flushed and Key_Blocks_Unused as read, not as differences.
                    al_measureList.add(new Double(curr_Key_Read_Requests));
                    al_measureList.add(new Double(Key_Req_Ratio));
                    al_measureList.add(new Double(Key_Reads_Ratio));
                    al_measureList.add(new Double(Key_Write_Ratio));
                    al_measureList.add(new Double(curr_Sort_Passes));
                    al_measureList.add(new Double(curr_Sort_Range));
                    al_measureList.add(new Double(Sort_Rows));
                    al_measureList.add(new Double(Key_Blocks_Not_Flushed));
                    al_measureList.add(new Double(Key_Blocks_Unused));
                } else {
                    // First call: -5 for the six derived positions and raw values for the last
                    // three, so the list length matches the normal path.
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(Sort_Rows));
                    al_measureList.add(new Double(Key_Blocks_Not_Flushed));
                    al_measureList.add(new Double(Key_Blocks_Unused));
                }
            }

            printOut(header + "Adding measureList " + al_measureList);
            // Debug runs skip only the upload; prevList is still replaced below.
            if (!isDebugRun) {
                this.addNewMeasure(al_measureList);
            }
            this.prevList = ((ArrayList) currMeasures.clone());

        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }

    }

    /**
     *  In this function, do whatever is needed to be done in order to get the Test specific measure<BR>
     * and add the measures using addNewMeasure()
     */

    @Override
    public void computeMeasures(Hashtable h) {
        this.debugComputeMeasures(h,false);
    }


    /**
     * Loops forever with debug passes 3000 ms apart, and differences are printed from the second
     * pass on; an interrupted sleep is ignored and the loop continues.
     */
    public static void main(String[] args) {
        MySQLKeyBufTest mysqlTest = new MySQLKeyBufTest(args);
        mysqlTest.debugComputeMeasures(new Hashtable(),true);
        int i = 0;
        while (true) {
            i++;

            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }

            mysqlTest.debugComputeMeasures(new Hashtable(), true);
        }
    }
}
