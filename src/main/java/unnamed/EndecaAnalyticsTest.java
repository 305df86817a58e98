/*
 * Turns the Analytics entry of parsedXMLHash into four per-interval measures by comparing each
 * sample with the one kept from the previous call. The first non-empty sample is only stored.
 * Later calls diff four named entries through getDiffValue, advance the stored sample and report
 * the results through convertToSeconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EndecaAnalyticsTest extends EndecaTestBase
{
    private Hashtable prevStatValueHash = new Hashtable();
    private Hashtable currentStatValueHash = new Hashtable();

    public EndecaAnalyticsTest(String[] args)
    {
            super(args);
            setMeasureCount(measureCount);
            isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable prevSnapHash)
    {
       collectMetrics();
       currentStatValueHash = new Hashtable();
       try
       {
     	   Hashtable statValueHash =(Hashtable) parsedXMLHash.get(reportingName + ":Analytics");
    		
    	   // A missing or empty section returns without touching prevStatValueHash, so the next
    	   // good sample is diffed against the last good one.
    	   if(statValueHash == null || statValueHash.size() == 0) return;
    	   
    	   // prevStatValueHash holds the previous sample, so every later diff is
    	   // measured against the sample just before it.
    	   if(prevStatValueHash == null || prevStatValueHash.size() == 0)
    	   {
    		   // Hashtable.clone is shallow, so the per-key lists are shared with the parsed
    		   // table, not copied.
    		   prevStatValueHash = (Hashtable)statValueHash.clone();
    		   return;
    		   
    	   }
    	   else
    	   {
    		   currentStatValueHash = (Hashtable)statValueHash.clone();    		   
    	   }
    	   double totalProcessingTimeDiff = getDiffValue("Total processing time");
    	   double qryParseTimeDiff = getDiffValue("Query parsing time");
    	   double typeCheckDiff = getDiffValue("Type checking time");
    	   double evalTimeDiff = getDiffValue("Evaluation time");
    	   // Must come after the four getDiffValue calls, because they still read the old sample
    	   // from prevStatValueHash.
    	   prevStatValueHash = currentStatValueHash;
    	   
		   
		   ArrayList dataSet = new ArrayList();
		   dataSet.add(new Double(convertToSeconds(totalProcessingTimeDiff)));
		   dataSet.add(new Double(convertToSeconds(qryParseTimeDiff)));
		   dataSet.add(new Double(convertToSeconds(typeCheckDiff)));
		   dataSet.add(new Double(convertToSeconds(evalTimeDiff)));
		   addNewMeasure(dataSet);
	   }
	   catch(Exception e)
	   {
		   String error = EgInstallInfo.getStackTraceAsString(e);
		   logToErrorFile("ERROR",entity,error); 
	   }
    }
    /**
     * Treats each entry as a list whose first two strings are cumulative counters, and returns the
     * growth of the first over the growth of the second; previous [100, 10] and current [160, 25]
     * give 60 / 15 = 4. A missing or short entry, a negative value or a counter that fell yields
     * -5, and an unchanged second counter leaves 0.
     */
    private double getDiffValue(String key)
    {
    	double retVal = 0;
    	try
    	{
    		ArrayList prevVal = (ArrayList)prevStatValueHash.get(key);
    		if(prevVal == null || prevVal.size() < 2) return -5;
    		
    		ArrayList currentVal = (ArrayList)currentStatValueHash.get(key);
    		if(currentVal == null || currentVal.size() < 2) return -5;
    		
    		double pt14Diff = -5;
	    	double prevPT14Val = parseValue((String)prevVal.get(0));
			double curPT14Val = parseValue((String)currentVal.get(0));
			if(prevPT14Val >= 0 && curPT14Val >= 0) 
			{
				if(curPT14Val >= prevPT14Val) pt14Diff = curPT14Val -prevPT14Val;
			}
				
			double pcDiff = -5;
    		double prevPCVal = parseValue((String)prevVal.get(1));
			double curPCVal = parseValue((String)currentVal.get(1));
			
			if(prevPCVal >= 0 && curPCVal >= 0) 
			{
				if(curPCVal >= prevPCVal) pcDiff = curPCVal -prevPCVal;
			}
				 
			if(pcDiff > 0 && pt14Diff >= 0) retVal = pt14Diff / pcDiff;
			else
			if (pcDiff < 0 || pt14Diff < 0) retVal = -5;
			
    	}
    	catch(Exception e){e.printStackTrace();}
    	return retVal;
    	
    }
    
         
   }
