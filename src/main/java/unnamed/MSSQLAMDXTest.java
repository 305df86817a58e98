/*
 * Reads eight calculation-cache counters each run and reports ten measures: the raw counters, two
 * derived hit percentages, and the change in total cells calculated since the last run.
 * computeMeasures gets the values through egPerfUtil, either locally or by NetBIOS name. It then
 * works out the cell-by-cell and subcube hit rates from their hit and miss counts. prevList keeps
 * only the raw cell total between runs, so the first run reports -5 for that change.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAMDXTest extends MSSQLATestBase
{

  EgJNIUtil egPerfUtil = null;
  private String realObject = "";
  private static String object = "MDX";	

  /**
   * Index 5 is the running total used for a delta; indexes 1 and 2, and 6 and 7, are hit and miss
   * pairs that feed the two percentages.
   */
  private static String[] counters = {
  "Number of cell-by-cell evaluation nodes",
  "Number of cell-by-cell hits in the cache of evaluation nodes",
  "Number of cell-by-cell misses in the cache of evaluation nodes",
  "Number of bulk-mode evaluation nodes",
  "Number of cached bulk-mode evaluation nodes",
  "Total cells calculated",
  "Number of subcube hits in the cache of evaluation nodes",
  "Number of subcube misses in the cache of evaluation nodes"
  };  	

  private ArrayList prevList = new ArrayList();

  public MSSQLAMDXTest(String[] args) 
  {		
    super(args);
    setMeasureCount(measureCount);	
    this.isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable arg)
  {
    System.out.println("Inside an computeMeasures");
    double[] tmpData = null;
    ArrayList measureList = new ArrayList();

    if (objectPrefix != null && objectPrefix.trim().length() != 0) {	

      this.realObject = objectPrefix + ":" + object;

      System.out.println("[" + this.entity + "realObject -> ]" + this.realObject);

      // -5 is the value a measure keeps when no rule below sets it.
      double cellEval = -5, cellCacheHit = -5, cellCacheMiss = -5, cellCacheHitPct=-5;
      double bulkModeVal = -5, cachedBulkModeVal = -5, totCells = -5;
      double subCacheHit, subCacheMiss, subCacheHitPct = -5;
      try {
        System.out.println("Inside an try ");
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

        // Eight values are needed; otherwise the helper is released and nothing is reported for
        // this run.
        if (tmpData == null || tmpData.length < 8) {
            stopTest();
            return;
        }

        // A value of -5 here means there is no baseline, which forces the cell delta below to -5
        // as well.
        double prevtotalCells = -5;
        if (this.prevList != null && this.prevList.size() > 0) {
            prevtotalCells = ((Double)this.prevList.get(0)).doubleValue();	
        } 	

        cellEval = tmpData[0];
        cellCacheHit = tmpData[1];
        cellCacheMiss = tmpData[2];

        // Zero or negative hits report 0 percent when there are misses and 100 percent otherwise,
        // e.g. 0 hits and 50 misses give 0.
        if (cellCacheHit > 0) {
            double tmpTotalCells = cellCacheHit + cellCacheMiss;
            // For example, 30 hits and 10 misses give 75. If hits are positive but hits plus
            // misses is not, the percentage stays at -5.
            if (tmpTotalCells > 0) {
                cellCacheHitPct = cellCacheHit / tmpTotalCells * 100 ;
                if (cellCacheHitPct > 100) {
                    cellCacheHitPct = 100;
                }
            }	  	
        }else {
            cellCacheHitPct = cellCacheMiss > 0 ? 0 : 100;
        }

        bulkModeVal = tmpData[3];
        cachedBulkModeVal = tmpData[4];
        totCells = tmpData[5];
        subCacheHit = tmpData[6];
        subCacheMiss = tmpData[7];

        // Same rule as the cell cache: no hits reports 0 with misses and 100 without, otherwise
        // hits over hits plus misses, capped at 100.
        if (subCacheHit > 0) {
            double tmpTotalCells = subCacheHit + subCacheMiss;
            if (tmpTotalCells > 0 ) {
                subCacheHitPct = subCacheHit / tmpTotalCells * 100 ;
                if (subCacheHitPct > 100) {
                    subCacheHitPct = 100;
                } 	
            }
        }else {
            subCacheHitPct = subCacheMiss > 0 ? 0 : 100;
        }

        //Get the delta of cells
        double totCellsDiff;
        // A negative elapsed time or a missing baseline gives -5. Otherwise the result is the raw
        // difference, for example 5000 then 5600 gives 600.
        if (this.timeSinceLastTest < 0 || prevtotalCells < 0 ){
            totCellsDiff = -5;		  
        }else	{
            totCellsDiff = totCells - prevtotalCells;	
        }

        // Only the raw total is stored, and it replaces the previous baseline.
        prevList = new ArrayList();
        prevList.add(new Double(totCells));	

        // Add measures
        measureList.add(new Double(cellEval));	
        measureList.add(new Double(cellCacheHit));
        measureList.add(new Double(cellCacheMiss));
        measureList.add(new Double(cellCacheHitPct));
        measureList.add(new Double(bulkModeVal));
        measureList.add(new Double(cachedBulkModeVal));
        measureList.add(new Double(totCellsDiff));
        measureList.add(new Double(subCacheHit));
        measureList.add(new Double(subCacheMiss));
        measureList.add(new Double(subCacheHitPct));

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
