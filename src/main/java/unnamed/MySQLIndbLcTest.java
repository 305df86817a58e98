package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <H2> Description </H2>
 * This class test the MYSQL performance based on the InnoDB Lock Conflicts and InnoDB Lock Waits<BR>
 * The following measures are collected from every machine where MYSQL's running on<BR>
 * <TABLE border=1>
 * <TR><TH>MeasureName</TH><TH>Description</TH></TR>
 * <TR><TD>Innodb_row_lock_current_waits</TD><TD>No of row locks currently being waited for by
 * InnoDB operations.</TD></TR>
 * <TR><TD>Innodb_row_lock_time</TD><TD>The total time in milliseconds spent in row lock waits</TD></TR>
 * <TR><TD>Innodb_row_lock_waits</TD><TD>The number of times that a row lock had to wait</TD></TR>
 * <TR><TD>AverageRowLockWaitTime</TD><TD>Innodb_row_lock_time/Innodb_row_lock_waits</TD></TR>
 * <TR><TD>Innodb_lock_wait_timeout</TD><TD>The number of InnoDB operations that timed out while waiting
 * for a row lock</TD></TR>
 * </TABLE>
 *
 */

public class MySQLIndbLcTest extends EGMySqlStatTest {

     /**
      * Sentinel initial value; this field is never read, because the locals in
      * debugComputeMeasures use the same name and hide it.
      */
     private double prevInnodbLockCurrent = -5;
     /**
      * Status values from the previous call, in the order read from the query. An empty list means
      * no earlier sample, so the first call can only upload placeholders.
      */
     ArrayList prevList = new ArrayList();

   /**
    * <H2>MySQLIndbLcTest</H2>
    * Constructor, default super class constructor needs to be called to process the arguments
    * and initialization
    *
    * @param args    commands line arguments
    */
    public MySQLIndbLcTest(String[] args) {
        super(args);
    }

    /**
     * Reads the status values and, unless isDebugRun is set, uploads the measures
     * computed from the change since the previous call.
     */
    public void debugComputeMeasures(Hashtable h, boolean isDebugRun) {
        try {
            // -5 marks a measure that cannot be computed yet, while -1 (used below) marks a failed
            // read of the status values.
            double avgRowLockWaitTime = -5;
            double currInnodbLockWaits = -5;
            String header = "[debugComputeMeasures]:";
            ArrayList al_MySqlstatMeasures = getMySqlStatusMeasures(targetHost,portNo,db,userName,password,"MySQLIndbLcTest",measurePeriod);
            ArrayList al_measureList = new ArrayList();
            ArrayList currMeasures = new ArrayList();
            printOut(header + "values from [al_MySqlstatMeasures]  : " + al_MySqlstatMeasures);
            // A null result means the status query failed. Five -1 values are uploaded even when
            // isDebugRun is set, and prevList stays as it was, so the next good read is compared
            // against the last good sample.
            if (al_MySqlstatMeasures == null) {
                for (int counter = 0; counter < 5; counter++) {
                    al_measureList.add(new Double(-1));
                }
                addNewMeasure(al_measureList);
                return;
            }
            double innodbLockCurrent = ( (Double) al_MySqlstatMeasures.get(0)).doubleValue();
            double innodbLockTime = ( (Double) al_MySqlstatMeasures.get(1)).doubleValue();
            double innodbLockWaits = ( (Double) al_MySqlstatMeasures.get(2)).doubleValue();
            double innodbLockTimeAvg = ( (Double) al_MySqlstatMeasures.get(3)).doubleValue();
            double innodbTimeOuts = ( (Double) al_MySqlstatMeasures.get(4)).doubleValue();
            currMeasures.add(new Double(innodbLockCurrent));
            currMeasures.add(new Double(innodbLockTime));
            currMeasures.add(new Double(innodbLockWaits));
            currMeasures.add(new Double(innodbLockTimeAvg));
            currMeasures.add(new Double(innodbTimeOuts));

            if (currMeasures != null && currMeasures.size() > 0) {
                avgRowLockWaitTime = 0.00d;
                al_measureList = new ArrayList();

                if (prevList != null && prevList.size() > 0) {
                    // Despite the name, this local holds the change in index 0 since the last call
                    // and hides the field of the same name.
                    double prevInnodbLockCurrent = 0.00d;
                    double prevInnodbLockTime = 0.00d;
                    double prevInnodbLockWaits = 0.00d;
                    double prevInnodbTimeOuts = 0.00d;
                    prevInnodbLockCurrent = getDiff(innodbLockCurrent, ( (Double)prevList.get(0)).doubleValue());
                    currInnodbLockWaits = getDiff(innodbLockWaits, ( (Double)prevList.get(2)).doubleValue());
                    // This difference is taken on index 3 and not on index 1, so innodbLockTime
                    // itself is uploaded unchanged below. For example, index 1 values of 400 and
                    // 450 on two calls upload 450, not 50.
                    prevInnodbLockTime = getDiff(innodbLockTimeAvg, ( (Double)prevList.get(3)).doubleValue());
                    prevInnodbTimeOuts = getDiff(innodbTimeOuts, ( (Double)prevList.get(4)).doubleValue());
                    // Divides the change in index 2 (Innodb_row_lock_time) by the change in index 0
                    // (Innodb_row_lock_waits). When index 0 has not increased, the average stays 0.
                    // For example, 6 / 3 gives 2.0.
                    if (prevInnodbLockCurrent > 0) {
                        avgRowLockWaitTime = currInnodbLockWaits / prevInnodbLockCurrent;
                    }
                    printOut("AverageRowLockWaitTime :" + avgRowLockWaitTime);
                    al_measureList.add(new Double(prevInnodbLockCurrent));
                    al_measureList.add(new Double(innodbLockTime));
                    al_measureList.add(new Double(currInnodbLockWaits));
                    al_measureList.add(new Double(avgRowLockWaitTime));
                    al_measureList.add(new Double(prevInnodbTimeOuts));
                } else {
                    al_measureList.add(new Double(-5));
                    al_measureList.add(new Double(innodbLockTime));
                    al_measureList.add(new Double( -5));
                    al_measureList.add(new Double(avgRowLockWaitTime));
                    al_measureList.add(new Double(-5));
                }
            } else {
                al_measureList = new ArrayList();
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5 ));
                al_measureList.add(new Double( -5));
                al_measureList.add(new Double(-5));
                al_measureList.add(new Double(-5));
            }

            printOut(header + " Adding MeasureList::" + al_measureList);
            if (!isDebugRun) {
                this.addNewMeasure(al_measureList);
            }
            // A clone is stored, so later changes to currMeasures cannot alter the baseline for
            // the next call.
            prevList = (ArrayList) currMeasures.clone();

        }catch(Exception e){
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }

    }

    /**
     * <H2> computeMeasures </H2>
     * Called for every machine where MYSQL is running<BR>
     * Actual collection Logic will be in this function<BR>
     * In this function, do whatever is needed to be done in order to get the Test specific measure<BR>
     * and add the measures using addNewMeasure()
     */

     @Override
     public void computeMeasures(Hashtable h) {
         this.debugComputeMeasures(h,false);
     }

    /**
     * Debug driver: it polls every 3 seconds and never uploads, so it only prints the computed
     * values.
     */
    public static void main(String[] args) {
        MySQLIndbLcTest mysqlTest = new MySQLIndbLcTest(args);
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
