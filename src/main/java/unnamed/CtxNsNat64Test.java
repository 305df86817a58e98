/*
 * Turns four cumulative counters for reportingName into per-run differences. computeMeasures reads
 * nat64Hash after collectMetrics and subtracts the values kept in previousValues by the previous
 * call. It stores this run's readings as the new baseline and passes the four differences to
 * addNewMeasure. A missing list, or one with fewer than four entries, clears the baseline and adds
 * nothing, so the next run reports -1 for every counter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsNat64Test extends CtxNsTestBase {

	/**
	 * Baseline of four Doubles, in the same order as the four counters are read, or empty at start
	 * and after missing data.
	 */
	private ArrayList previousValues = new ArrayList();

    public CtxNsNat64Test(String[] argv) {
        super(argv);
        this.setMeasureCount(this.measureCount);
        this.isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable parameters) {
        try {
	        this.collectMetrics();
            ArrayList nat64List = null;

            if(nat64Hash != null && nat64Hash.containsKey(reportingName) ) {
                nat64List = (ArrayList) nat64Hash.get(reportingName);
            }
            if(nat64List == null || nat64List.size() < 4) {
                System.out.println("["+this.entity+"] nat64List is NULL or length is Zero. So return!");
                previousValues = new ArrayList();
                return;
            }
            // Entries must be Long or null; any other type throws here, before the baseline
            // changes, and is logged below. Entries past the fourth are ignored.
            Long currentRead_Kbyte                  = (Long)nat64List.get(0);

            Long currentWrite_Kbyte                 = (Long)nat64List.get(1);
            Long currentRead_IP                     = (Long)nat64List.get(2);
            Long currentWrite_IP                    = (Long)nat64List.get(3);
            
            // A null counter becomes -5, which makes its delta -1, and the next one too once it is
            // saved as the baseline.
            double read_Kbyte                   = (currentRead_Kbyte != null) ? currentRead_Kbyte.doubleValue(): -5;

            double write_Kbyte                  = (currentWrite_Kbyte != null) ? currentWrite_Kbyte.doubleValue(): -5;
            double read_IP                      = (currentRead_IP != null) ? currentRead_IP.doubleValue(): -5;
            double write_IP                     = (currentWrite_IP != null) ? currentWrite_IP.doubleValue(): -5;
 
            // Previous Values
            double read_KbytePrev       = -1;

            double write_KbytePrev      = -1;
            double read_IPPrev          = -1;
            double write_IPPrev         = -1;
            
            // The baseline is read only when it has four entries, which happens once a prior call
            // got as far as storing it. A stored -5 makes that counter's delta -1 again.
            if(this.previousValues != null && this.previousValues.size() >= 4) {
                read_KbytePrev        = ((Double)this.previousValues.get(0)).doubleValue();

                write_KbytePrev       = ((Double)this.previousValues.get(1)).doubleValue();
                read_IPPrev           = ((Double)this.previousValues.get(2)).doubleValue();
                write_IPPrev          = ((Double)this.previousValues.get(3)).doubleValue();
                
            }
            //-5 Values
            double read_KbyteSpare      = -5;

            double write_KbyteSpare     = -5;
            double read_IPSpare         = -5;
            double write_IPSpare        = -5;
            
            //Delta Values (Actual Values)
            double read_KbyteDelta       = (this.timeSinceLastTest < 0 || read_KbytePrev < 0 || read_Kbyte < 0 ) ? -1: read_Kbyte - read_KbytePrev;

            // A delta is -1 when there is no valid current or earlier value or the time since the
            // last test is negative; for example 1500 - 1200 = 300.
            double write_KbyteDelta      = (this.timeSinceLastTest < 0 || write_KbytePrev < 0 || write_Kbyte < 0) ? -1: write_Kbyte - write_KbytePrev;
            double read_IPDelta          = (this.timeSinceLastTest < 0 || read_IPPrev < 0 || read_IP < 0) ? -1: read_IP - read_IPPrev;
            // A counter that falls gives a negative difference that is reported as it stands, for
            // example 800 - 1200 = -400.
            double write_IPDelta         = (this.timeSinceLastTest < 0 || write_IPPrev < 0 || write_IP < 0) ? -1: write_IP - write_IPPrev;
            
            // The baseline is replaced with the raw readings only after all four deltas are taken.
            // This happens even when timeSinceLastTest is negative.
            this.previousValues = new ArrayList();

            this.previousValues.add(new Double(read_Kbyte));
            this.previousValues.add(new Double(write_Kbyte));

            this.previousValues.add(new Double(read_IP));
            this.previousValues.add(new Double(write_IP));
            
            ArrayList deltaList = new ArrayList();
            // deltaList keeps the baseline's order, one Double per counter.
            deltaList.add(new Double(read_KbyteDelta));

            deltaList.add(new Double(write_KbyteDelta));
            deltaList.add(new Double(read_IPDelta));
            deltaList.add(new Double(write_IPDelta));
            
            this.addNewMeasure(deltaList);
        }
        catch(Exception e) {
            // On any exception no measure is added; the error is printed, logged at level ERROR
            // under this.entity, and the method returns normally.
            System.out.println("["+this.entity+"] Exception occured while calling the computeMeasures method "+e);
            String message = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",this.entity, message);
            e.printStackTrace();
        }
    }
   
}
