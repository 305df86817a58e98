/*
 * Reads twenty-six memory and file-store counters each run and reports each one after scaling,
 * with no state carried between runs. computeMeasures gets the values through egPerfUtil, either
 * locally or by NetBIOS name. It divides positive kilobyte values by 1024 and reports -5 for any
 * negative reading.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAMemoryTest extends MSSQLATestBase
{

  EgJNIUtil egPerfUtil = null;
  private String realObject = "";
  private static String object = "Memory";	

  /**
   * Position matters: the loop below treats indexes 5, 12, 13 and 14 as plain counts and divides
   * every other positive value by 1024.
   */
  private static String[] counters = {
      "Memory Limit Hard KB","Memory Limit High KB", "Memory Limit Low KB", "Memory Usage KB", 
      "Quota KB", "Quota Blocked", "Cleaner Memory KB", "Cleaner Memory nonshrinkable KB", 
      "Cleaner Memory shrinkable KB", "Filestore KB", "Filestore KB Reads/sec", "Filestore KB Write/sec",
      "Filestore Reads/sec", "Filestore Writes/sec", "Filestore Page Faults/sec", "AggCacheKB",
      "In-memory Aggregation Map File KB", "In-memory Dimension Property File KB", "In-memory Dimension String File KB",
      "In-memory Map File KB", "Page Pool 64 Alloc KB", "Page Pool 64 Lookaside KB", "Page Pool 1 Alloc KB",
      "Page Pool 1 Lookaside KB", "Page Pool 8 Alloc KB", "Page Pool 8 Lookaside KB"};

  public MSSQLAMemoryTest(String[] args) 
  {		
    super(args);
    setMeasureCount(measureCount);
    this.isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable arg)
  {

    double[] tmpData = null;
    ArrayList measureList = new ArrayList();

    if (objectPrefix != null && objectPrefix.trim().length() != 0) {	

      this.realObject = objectPrefix + ":" + object;
      System.out.println("[" + this.entity + "realObject -> ]" + this.realObject);

      try
      {
        // Local agents read directly and agentless perfmon mode reads by nbtName; if neither
        // applies, tmpData stays null and the check below ends the run.
        if (!this.meAgentless) {	
            if (egPerfUtil == null)
                egPerfUtil = new EgJNIUtil();
            tmpData = egPerfUtil.getCounterValue(realObject, counters);
        }
        else if (this.isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                return;
            }
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            tmpData = egPerfUtil.getCounterValue(realObject, counters, nbtName, "perfmon");
        }

        // No data, or fewer than 26 values, releases the helper and adds no measures for this run.
        if (tmpData == null || tmpData.length < 26) {
            stopTest();
            return;
        }

        // The loop covers every returned value, so a longer array yields more than 26 measures.
        for (int i = 0; i < tmpData.length ; i++) {

          double curMeasure = tmpData[i];							
          // Only positive values are scaled: for example, 3072 KB becomes 3, while 0 passes
          // through unchanged.
          if (curMeasure > 0) {

            // counters 5, 12, 13 and 14 are counts, not KB
            if (!(i == 5 || i==12 || i == 13 || i ==14)) {
                curMeasure = curMeasure /1024; 
            } 		  	
          } 


          // Negative readings are reported as -5 rather than as the raw value.
          if (curMeasure < 0) {
            measureList.add(new Double(-5));	
          }
          else {
            measureList.add(new Double(curMeasure));
          }

        }
        System.out.println("[" + this.entity + " measureList = " + measureList);
        addNewMeasure(measureList);
      }
      catch(Exception e)
      {
        String errorStr = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("ERROR", this.entity, errorStr);	
      }


    } 
  }

}
