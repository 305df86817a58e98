/*
 * Reads current partitions, total partitions and total rows each run, and reports four measures.
 * These are the current partitions, the change in total partitions, a per-second row rate and the
 * raw row change. computeMeasures fetches the values through egPerfUtil, either locally or by
 * NetBIOS name, then compares them with prevList, the raw sample kept from the previous run. The
 * first run reports -5 for the three derived measures, and each completed run replaces prevList
 * with its own sample.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAProcIdxTest extends  MSSQLATestBase
{

  EgJNIUtil egPerfUtil = null;
  private static String realObject = "";
  private static String object = "Proc Indexes";

  private static String[] counters = {
    "Current partitions","Total partitions","Total rows"};

  /**
   * Raw values of the last completed sample, in counter order; empty before the first run
   * finishes.
   */
  private ArrayList prevList = new ArrayList();

  public MSSQLAProcIdxTest(String[] args) 
  {		
    super(args);
    setMeasureCount(measureCount);
    this.isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable arg)
  {
    double[] tmpData = null;

    if (objectPrefix != null && objectPrefix.trim().length() != 0) {

      this.realObject = objectPrefix + ":" + object;
      System.out.println("[" + this.entity + "realObject -> ]" + this.realObject);

      ArrayList measureList = new ArrayList();
      ArrayList currList = new ArrayList();

      double totPartitions=0, totRows =0, partitionDiff=0;
      double curPartitions = 0, curTotPartitions=0, curTotRows =0, rowsPerSec = 0;

      try
      {

        if (!this.meAgentless) {
            if (egPerfUtil == null)
                egPerfUtil = new EgJNIUtil();
            tmpData = egPerfUtil.getCounterValue(realObject, counters);
        }
        else if (this.isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                // A missing NetBIOS name is reported through setErrorMessage, and the run ends
                // with no measures added and prevList unchanged.
                this.errorMsg = "MSSQLAProcIdxTest: Failed to get the NETBios name ";
                this.errorMsg += "for  " + this.targetHost;
                setErrorMessage(this.errorMsg);
                return;
            }
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            tmpData = egPerfUtil.getCounterValue(realObject, counters, nbtName, "perfmon");
        }
        // No data, or fewer than three values, releases the helper and skips the run, leaving
        // prevList as it was.
        if (tmpData == null || tmpData.length < 3) {
            stopTest();
            return;
        }

        // Put the Current Data into the currList
        curPartitions = tmpData[0];
        curTotPartitions = tmpData[1];
        curTotRows = tmpData[2];

        currList.add( new Double(curPartitions));
        currList.add( new Double(curTotPartitions));
        currList.add( new Double(curTotRows));

        //Debugging 
        System.out.println("currList :" + currList );
        System.out.println("prevList :" + this.prevList );

        if (currList != null && currList.size() > 0) {

          // With a stored sample the run can report changes; without one, only the current
          // partition count is a real value.
          if (prevList != null && prevList.size() > 0) {

            double prevTotPartitions = getDoubleValue((Double)this.prevList.get(1));
            double prevTotRows = getDoubleValue((Double)this.prevList.get(2));

            double newTotPartitions = getDoubleValue((Double)currList.get(1));
            double newTotRows = getDoubleValue((Double)currList.get(2));

            // Both differences go through getDiff. Only the row change is also passed to
            // perSecCalc, and the row change itself is reported as the fourth measure.
            partitionDiff = getDiff(newTotPartitions, prevTotPartitions); 				  
            double rowsDiff = getDiff(newTotRows, prevTotRows );
            rowsPerSec = perSecCalc( rowsDiff );

            measureList.add(new Double (curPartitions) );
            measureList.add(new Double (partitionDiff) );
            measureList.add(new Double (rowsPerSec) );
            measureList.add(new Double (rowsDiff) );

            System.out.println("Adding MeasureList :" + measureList ); 			  
            addNewMeasure(measureList);

          }
          else {

            // -5 fills the three derived slots so the list still has four entries.
            measureList.add(new Double (curPartitions) );
            measureList.add(new Double (-5 ) );
            measureList.add(new Double (-5 ) );
            measureList.add(new Double (-5 ) );

            System.out.println("Adding MeasureList :" + measureList ); 
            addNewMeasure(measureList);
          }
        }

        // Storing the raw values gives the next run its baseline. An exception above skips this
        // line and keeps the old baseline.
        this.prevList = currList;

      }catch(Exception e) {
        String errorStr = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("ERROR", this.entity, errorStr);
      }
    } 
  }

  /**
   * Stops the helper if there is one and clears the field, so the next run constructs a new one.
   */
  public void stopTest() { 
    if ( egPerfUtil != null) {
        egPerfUtil.stop();
    } 
    egPerfUtil = null;
  }

}
