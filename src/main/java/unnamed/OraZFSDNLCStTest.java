/*
 * Collects DNLC access statistics from an Oracle ZFS storage target over the time since the last
 * run, splits the per-entry values into hits and misses, and reports a peak and an average for
 * each. One call to debugComputeMeasures does the whole job: it fixes the time window, fetches the
 * values, splits them by suffix, sorts each group once and derives the averages, peaks and
 * drill-down rows from the sorted lists. The two public drill-down lists are state shared with
 * OraZFSDNLCStTest_DD, which reads them after a run, so each run must finish before its drill-down
 * is requested.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class OraZFSDNLCStTest Test DNLC Statistics And DrillDown.
 *
 */


public class OraZFSDNLCStTest extends OracleZFSStorageBase {
	
	/**
	 * Holds a warning or error text only while it is being logged; every path that sets it resets
	 * it to "" afterwards.
	 */
	private String logMessage = "";

	private static final int	ORACLE_ZFS_STORAGE_DNLC_STATISTICS_MEASURE_COUNT		 	= 4;
	/**
	 * Only the first call takes its window from measurePeriod; the flag is then cleared, so every
	 * later call uses timeSinceLastTest.
	 */
	private boolean isFirstTime = true;

	/**
	 * Window length in seconds. It starts at 300 (5 × 60), but every call overwrites it before
	 * using it.
	 */
	double counter = 5.0 * 60.0;
	
	/**
	 * Public so the drill-down class can read this run's rows; each run replaces both lists and
	 * freeTest empties them.
	 */
	public ArrayList zfsPeakHitsDDArrayList = new ArrayList();
	public ArrayList zfsPeakMissesDDArrayList = new ArrayList();


	public OraZFSDNLCStTest( String[] args ) {
		super(args);		
	}


    /**
     * Called by the api to get measures
     * @param ht for the speciaized args.
     */
    @Override
    public void computeMeasures( Hashtable ht ) {
        // The passed table is ignored; debug is false, so the computed values are added as
        // measures.
        debugComputeMeasures(ht, false);
    }

    @Override
    public void freeTest() {
    	// New empty lists mean a drill-down requested after this sees no rows until the next
    	// computation fills them.
    	zfsPeakHitsDDArrayList = new ArrayList();
    	zfsPeakMissesDDArrayList = new ArrayList();    	
    }



    /**
     * The method that does all the work.
     * @param args the specialized arguments.
     * @param debug if true, the measures are only printed and not added.
     * @see EgTest
     */
    @Override
    public void debugComputeMeasures( Hashtable args, boolean debug ) {

        String totalAccessesSet = null;
        String cacheHitsSet = null;
        String cacheMissesSet = null;
        double totalAverageBindLatency = -5.0;
        double totalPeakAccessBindLatency = -5.0;
        double totalAverageAccessLatency = -5.0;
        double totalAveragePrepareLatency = -5.0;
        ArrayList bindLatencyMeasureList = null;
        Hashtable totalAccessesValuesHt = new Hashtable();
        Hashtable cacheHitsValuesHt = new Hashtable();
        Hashtable cacheMissesValuesHt = new Hashtable();
        ArrayList cacheHitsSortedArrayList = null;
        ArrayList cacheMissesSortedArrayList = null;
        double avgCacheHitsValueforTimeperiod = -5.0;
        double peakCacheHitsValueforTimeperiod = -5.0;
        double avgCacheMissesValueforTimeperiod = -5.0;
        double peakCacheMissesValueforTimeperiod = -5.0;
        String backServerTime = null;
        
        // Whole-second copy of the window, truncated rather than rounded: 299.7 becomes 299. It is
        // set again once counter is refreshed.
        long counter1 = (long) this.counter;
        
        try {
   
			if (isFirstTime) {
				// measurePeriod is divided by 1000 to give the seconds figure the log line
				// reports.
				counter = measurePeriod/1000.0 ;
				printOut("[debugComputeMeasures] :First time collected time for statistics " + counter + " seconds from back time");
				isFirstTime = false;
			} else {
				counter = timeSinceLastTest ;
				printOut("[debugComputeMeasures] :After first time collected time for statistics " + counter + " seconds from back time");
			}
			
			// A zero or negative window, such as a timeSinceLastTest of 0, stops the run before
			// any query, so no measures are added for it.
			if(counter <= 0) {
				logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;		
			}
			counter1 = (long) counter ;
			
            String queryInterpretParam = "dnlc.accesses[hit/miss]";
            String userType = "DNLC accesses";
            boolean isUserReturnData = false;
            double valuesMultiplier = 1.0;
            isUserReturnData = false;
            // The back time is derived from the window; a null or blank result aborts the run with
            // a warning and adds no measures.
            backServerTime = getOracleZFSLastMeasurementTime(counter);
            if (backServerTime == null || backServerTime.trim().length() == 0) {
            	logMessage = "[debugComputeMeasures] :back time value  is null or empty for the  "+targetHost+",So returning";
            	printOut(logMessage);
            	putWarningMessageToLogfile(logMessage);
            	logMessage = "";
            	return;
            }
            printOut("[debugComputeMeasures] :Back time :" +backServerTime);
            // Each key in the result joins a parameter name and a value-type suffix with fieldSep;
            // the values are read as Double.
            totalAccessesValuesHt = getOracleZFSStatisticsUsageBy(queryInterpretParam,userType,backServerTime,counter1, counter, isUserReturnData, valuesMultiplier);

            String requestedParamSet = null;
            String specifiedUserTypeValueSetName = null;
            // Keys are split at the last fieldSep. If the key is A, fieldSep, "hits" with value
            // 12.0, cacheHitsValuesHt gets A → 12.0. The suffix is matched case-insensitively, and
            // a suffix other than hits or misses is dropped. A key of "-", or one without
            // fieldSep, is skipped, and an entry that throws is skipped while the loop goes on.
            for (Enumeration enumeration = totalAccessesValuesHt.keys(); null != enumeration && enumeration.hasMoreElements();) {
                requestedParamSet = validateString((String) enumeration.nextElement());
                if (!requestedParamSet.equalsIgnoreCase("-") && requestedParamSet.indexOf(fieldSep) > -1) {
                    try {
                        specifiedUserTypeValueSetName = validateString(requestedParamSet.substring(requestedParamSet.lastIndexOf(fieldSep) + fieldSep.length()));
                        Double valueForThatParameter = (Double) totalAccessesValuesHt.get(requestedParamSet);
                        requestedParamSet = requestedParamSet.substring(0, requestedParamSet.lastIndexOf(fieldSep));

                        if (!specifiedUserTypeValueSetName.equalsIgnoreCase("-") && specifiedUserTypeValueSetName.equalsIgnoreCase("hits")) {
                            cacheHitsValuesHt.put(requestedParamSet, valueForThatParameter);
                        }
                        if (!specifiedUserTypeValueSetName.equalsIgnoreCase("-") && specifiedUserTypeValueSetName.equalsIgnoreCase("misses")) {
                            cacheMissesValuesHt.put(requestedParamSet, valueForThatParameter);
                        }
                    } catch (Exception e) {
                    }

                }

            }
            
            //Section 1 DNLC Cache Hits
            cacheHitsSortedArrayList = getOracleZFSHashtableSorting(cacheHitsValuesHt,userType+"Hits",counter);
            // The group is sorted once, and that list feeds the average, the peak and the
            // drill-down rows.
            avgCacheHitsValueforTimeperiod = getOracleZFSAverageValueFromArrayList(cacheHitsSortedArrayList,userType+"Hits",counter);
            peakCacheHitsValueforTimeperiod = getMaxValueForUtilFromArrayListFirstElement(cacheHitsSortedArrayList);
            // Rounding comes only after the average and peak are both computed, so the peak is
            // read from unrounded data.
            avgCacheHitsValueforTimeperiod = roundDouble(avgCacheHitsValueforTimeperiod);
            peakCacheHitsValueforTimeperiod = roundDouble(peakCacheHitsValueforTimeperiod);
                      
            
            //Section 2 DNLC Cache Misses
            cacheMissesSortedArrayList = getOracleZFSHashtableSorting(cacheMissesValuesHt,userType+"Misses",counter);
            avgCacheMissesValueforTimeperiod = getOracleZFSAverageValueFromArrayList(cacheMissesSortedArrayList,userType+"Misses",counter);
            peakCacheMissesValueforTimeperiod = getMaxValueForUtilFromArrayListFirstElement(cacheMissesSortedArrayList);
            avgCacheMissesValueforTimeperiod = roundDouble(avgCacheMissesValueforTimeperiod);
            peakCacheMissesValueforTimeperiod = roundDouble(peakCacheMissesValueforTimeperiod);
                      
                        
            // The drill-down rows come from the same sorted lists, with numDDMessages as the limit
            // argument; they replace the previous run's rows.
            zfsPeakHitsDDArrayList = getOracleZFSTopNDataFromArrayList(cacheHitsSortedArrayList,userType+"Hits",numDDMessages);
            zfsPeakMissesDDArrayList = getOracleZFSTopNDataFromArrayList(cacheMissesSortedArrayList,userType+"Misses",numDDMessages);
            
            printOut("[debugComputeMeasures] :"+userType+"_Total Access Hashtable :"+totalAccessesValuesHt);
            printOut("[debugComputeMeasures] :"+userType+"_Hits Hashtable  :"+cacheHitsValuesHt);
            printOut("[debugComputeMeasures] :"+userType+"_Misses Hashtable :"+cacheMissesValuesHt);
            
            printOut("[debugComputeMeasures] :"+userType+" avgHits  :"+avgCacheHitsValueforTimeperiod);
            printOut("[debugComputeMeasures] :"+userType+" peakHits :"+peakCacheHitsValueforTimeperiod);
            printOut("[debugComputeMeasures] :"+userType+" avgMisses  :"+avgCacheMissesValueforTimeperiod);
            printOut("[debugComputeMeasures] :"+userType+" peakMisses :"+peakCacheMissesValueforTimeperiod);
            
            printOut("[debugComputeMeasures] :"+userType+" zfsPeakHitsDDArrayList  :"+zfsPeakHitsDDArrayList);
            printOut("[debugComputeMeasures] :"+userType+" zfsPeakMissesDDArrayList :"+zfsPeakMissesDDArrayList);
            
                        
            ArrayList listFileValues = new ArrayList();
                      

            // The order is fixed at peak hits, average hits, peak misses, average misses. That is
            // four values, the same as the DNLC measure count constant.
            listFileValues.add(new Double(peakCacheHitsValueforTimeperiod));
            listFileValues.add(new Double(avgCacheHitsValueforTimeperiod));
            listFileValues.add(new Double(peakCacheMissesValueforTimeperiod));
            listFileValues.add(new Double(avgCacheMissesValueforTimeperiod));


            // In debug mode the values are only printed and not stored.
            if (!debug) {
                addNewMeasure (listFileValues);
            }  
            printOut("[debugComputeMeasures] :MeasureArrayList :" + listFileValues);
        
            printOut ("[debugComputeMeasures] :measureList size= " + listFileValues.size());
            
     
        } catch (Exception ex) {
        	// Any failure ends the run. If it happens before addNewMeasure, no measure is stored,
        	// but the drill-down lists may already hold this run's rows.
        	logMessage = "[debugComputeMeasures] :Exception occured ";
        	printOutStackTrace(logMessage, ex);
        	logMessage = "";
        }
        
    }

    /**
     * The argument after -password is decrypted in place. A single debug run then follows with an
     * empty argument table, so nothing is added.
     */
    public static void main(String[] args) {
        // The password is passed encrypted on the command line.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }

        OraZFSDNLCStTest testobject = new OraZFSDNLCStTest(args);
          testobject.debugComputeMeasures(new Hashtable(), true);
    }

	
}
