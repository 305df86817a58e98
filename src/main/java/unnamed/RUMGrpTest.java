/*
 * Computes real-user-monitoring measures for each group key on every run and reports them through
 * addNewMeasure. computeMeasures rebuilds the per-run detail tables and the availability map, then
 * fills them from getGroupStatistics. isDDAvailable, getDDData and getDDResourceData read that
 * state afterwards, so they see only the latest run's data. The static serviceInfoTable keeps
 * every group key seen per service name, so with report_all_metrics enabled, groups missing from
 * this run still get a default row.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMGrpTest extends EgRUMBase
{
  /**
   * Group key to detail list for this run; getDDData removes entries, so each list is handed out
   * at most once.
   */
  private Hashtable ddDataTable = new Hashtable();
  private Hashtable ddResourceDataTable = null;
  /**
   * Static, so it is shared by all instances: service name to a HashSet of the group keys reported
   * for that service so far.
   */
  private static Hashtable serviceInfoTable = new Hashtable();
  /**
   * Keys look like "Slow:" plus the group key; only true values are ever stored, so a missing key
   * means unavailable.
   */
  private Hashtable measureDDAvailabilityMap = new Hashtable();
  private boolean reportAllMetrics = false;
  /**
   * US symbols give a '.' decimal separator, so the formatted text can be parsed back; "#.##"
   * keeps two places, e.g. 0.8333 becomes "0.83".
   */
  DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

public RUMGrpTest(String[] args)
  {
    super(args);
    setMeasureCount(measureCount);
    String temp1 = getValueForParam("report_all_metrics");
    // Only the exact lowercase values "true" or "yes" enable it; null or anything else leaves it
    // false.
    if(temp1 != null && (temp1.equals("true") || temp1.equals("yes"))) {
      reportAllMetrics=true;
    }

    logger.debug("[" + this.reportingName + "][" + this.entity + "] Report all metrics is : " + reportAllMetrics);
    logger.info("[" + this.reportingName + "][" + this.entity + "] Test is initilized !!!");
  }
  
  public void computeMeasures(Hashtable specifiedHashTable)
  {
    logger.debug("[" + this.reportingName + "][" + this.entity + "] #########################################"); 
    logger.debug("[" + this.reportingName + "][" + this.entity + "] IS STARTING !!!");

    isAppTestFinishedExecution();
    // Both are recreated before computeValues so that flags and resource data from the previous
    // run cannot be read in this one.
    measureDDAvailabilityMap = new Hashtable();
    ddResourceDataTable = new Hashtable();

    try 
    {
      computeValues();
    }
    catch(Exception e) 
    {
      logger.error("[" + this.reportingName + "][" + this.entity + "] Error occured during computingmeasurs method : " + e.getMessage());
      logger.trace("[" + this.reportingName + "][" + this.entity + "] Error occured during computingmeasurs method : ", e);
    }
    // Recorded even when computeValues threw, because that exception is caught above.
    siteRumTimeMap.put(this.entity + ":" + this.reportingName, new Long(System.currentTimeMillis()));
    ArrayList array = new ArrayList();   
    // When the per-day limit is exceeded, one row of 29 minusFive values is sent under the service
    // name and the method returns before any group data is read.
    if(isPerDayLimitExceeded() == true) {
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      array.add(minusFive);
      ArrayList newArray = removeExtraMeasure(measureCount,array);
      addNewMeasure(this.serviceName,newArray);
      return;
    }
    try {
      ddDataTable = new Hashtable();
      // Keys reported in earlier runs for this service; a new empty set is used on the first run.
      HashSet hs = (HashSet)serviceInfoTable.get(this.serviceName);
      if(hs == null) {
        hs = new HashSet();
      }

      if(reportAllMetrics) {
        // Default rows are sent first for every known key, and keys present in this run are then
        // sent again with real values below.
        for(int x=0;x<this.measureCount;x++) {
          // user sessions and apdex score default to -5, all others to 0
          if ( (x == 18) || (x == 22)) {
            array.add(minusFive);
          } else {
              array.add(zeroDouble);
          }
        }
      ArrayList newArray = removeExtraMeasure(measureCount,array);
      for(Iterator itr = hs.iterator(); itr.hasNext(); )
      {
        String temp = (String)itr.next();
        addNewMeasure(temp,newArray);
      }
      }

      Hashtable data =this.getGroupStatistics();
      if(data!=null) {
        Set entrySet = data.keySet();

        for(Iterator itr = entrySet.iterator(); itr.hasNext();){
          String key = (String)itr.next();
          ArrayList valueArray = (ArrayList)data.get(key);
          RUMSummaryData objSummaryData = (RUMSummaryData)valueArray.get(0);
          String pageName = (String)valueArray.get(1);

        /* Calculate APDEX score */
          double sum = objSummaryData.getSatisfiedRequestCount().doubleValue();
          double tolearate = objSummaryData.getToleratedRequestCount().doubleValue();
          double frustuated = objSummaryData.getFrustratedRequestCount().doubleValue();
          Double apdexScore = new Double(-5);
          // Apdex = (satisfied + tolerated/2) / requests, e.g. 80 satisfied, 10 tolerated and 100
          // requests give (80 + 5) / 100 = 0.85; with zero requests the score stays -5.
          if(objSummaryData.getRequestCount().doubleValue() != 0)
          {
            double value  = (sum + (tolearate/2 )) / objSummaryData.getRequestCount().doubleValue() ;
            // The two-decimal string is turned back into a Double, with the current -5 passed as
            // the second argument.
            apdexScore = getDoubleValue(formatter.format(value),apdexScore);
          }
          // The add order fixes each measure's position: user sessions is index 18 and the apdex
          // score is index 22, which match the default indexes above, for 29 values in all.
          ArrayList data1 = new ArrayList();
          data1.add(objSummaryData.getRequestCount());
          data1.add(objSummaryData.getSlowRequestCount());
          data1.add(objSummaryData.getErrorRequestCount());
          data1.add(objSummaryData.getAveragePageLoadTime());
          data1.add(objSummaryData.getAverageFrontEndTime());
          data1.add(objSummaryData.getPageRenderingTime());
          data1.add(objSummaryData.getAverageDocumentReadyTime());
          data1.add(objSummaryData.getDomDownloadTime());
          data1.add(objSummaryData.getDomProcessingTime());
          data1.add(objSummaryData.getAverageFirstByteTime());
          data1.add(objSummaryData.getAverageResponseAvailableTime());
          data1.add(objSummaryData.getAverageNetworkTime());
          data1.add(objSummaryData.getDNSLookUpTime());
          data1.add(objSummaryData.getTCPConnectionTime());
          data1.add(objSummaryData.getRequestPerMinute());
          data1.add(objSummaryData.getNormalPercentage());
          data1.add(objSummaryData.getSlowPercentage());
          data1.add(objSummaryData.getErrorPercentage());
          // A non-numeric session string throws here and is caught by the outer catch, which stops
          // the remaining keys and skips the serviceInfoTable update.
          data1.add(new Double(Double.parseDouble(objSummaryData.getUserSession())));
          data1.add(objSummaryData.getSatisfiedRequestCount());
          data1.add(objSummaryData.getToleratedRequestCount());
          data1.add(objSummaryData.getFrustratedRequestCount());
          data1.add(apdexScore);
          // The page name must hold numeric text, because new Double(String) throws on anything
          // else.
          if(pageName != null)
           data1.add(new Double(pageName));
          else
            data1.add(zeroDouble);
          data1.add(objSummaryData.getAverageSslHandshakeTime());
          data1.add(objSummaryData.getAverageAppCacheTime());
          data1.add(objSummaryData.getAverageRedirectionTime());
          data1.add(objSummaryData.getAverageBrowserWaitTime());
          data1.add(objSummaryData.getAverageBrowserInitialReqTime());
          // Remembering the key lets later runs give it a default row when it has no data.
          hs.add(key);
          this.ddDataTable.put(key,objSummaryData.getDDDataList());
          this.ddResourceDataTable.put(key,objSummaryData.getDDResourceData());
          // "All" needs both a nonzero healthyTopNDD_Limit and at least one request; the other
          // categories only need their own count to be above zero.
          if ((healthyTopNDD_Limit != 0) && (objSummaryData.getRequestCount() > 0))
            measureDDAvailabilityMap.put("All:"+key, new Boolean(true));
          if(objSummaryData.getSlowRequestCount()>0) 
            measureDDAvailabilityMap.put("Slow:"+key, new Boolean(true));
          if(objSummaryData.getErrorRequestCount()>0) 
            measureDDAvailabilityMap.put("Error:"+key, new Boolean(true));
          if(objSummaryData.getSatisfiedRequestCount()>0) 
            measureDDAvailabilityMap.put("Satisfied:"+key, new Boolean(true));
          if(objSummaryData.getToleratedRequestCount()>0) 
            measureDDAvailabilityMap.put("Tolerating:"+key, new Boolean(true));
          if(objSummaryData.getFrustratedRequestCount()>0) 
            measureDDAvailabilityMap.put("Frustrated:"+key, new Boolean(true));
          ArrayList newArray = removeExtraMeasure(measureCount,data1);
          addNewMeasure(key,newArray);
        }
      }
      // Reached only if every key was processed without an exception.
      serviceInfoTable.put(this.serviceName,hs);
    }
    catch(Exception e)
    {
      logger.error("[" + this.reportingName + "][" + this.entity + "] Iteration of specied hashtable failed : " + e.getMessage());
      logger.trace("[" + this.reportingName + "][" + this.entity + "] Iteration of specied hashtable failed : ", e);
    }
  }

  public boolean isDDAvailable(String ddName) {
    if(!measureDDAvailabilityMap.containsKey(ddName)) {
      return false;
    } else {
      if (((Boolean)measureDDAvailabilityMap.get(ddName)).booleanValue()) {
        return true;
      }
    }
    return false;
  }

  public ArrayList getDDData(String tranxName) {
    ArrayList ANDDData = null;
    // When isDDSent reports the entity as already sent, null is returned and the entry stays;
    // otherwise remove makes a second call for the same key return null.
    if(!isDDSent(this.entity)) {
      ANDDData = (ArrayList)ddDataTable.remove(tranxName);
    }
    return ANDDData;
  }

  /**
   * Same take-once rule and key as getDDData.
   */
  public ArrayList getDDResourceData(String tranxName) {

    ArrayList HDDData = null;
    if(!isDDSent(this.entity)) {
      // ddResourceDataTable is created only in computeMeasures, so this needs at least one prior
      // computeMeasures call.
      HDDData = (ArrayList) ddResourceDataTable.remove(tranxName);
    }
     return HDDData;
  }
}
