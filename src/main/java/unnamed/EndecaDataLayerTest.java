/*
 * Reports five per-interval values for each data-layer descriptor by comparing the current
 * DataLayer table with the one kept from the previous call. Each descriptor maps to an inner table
 * of named counter pairs. getDiffValue turns these pairs into ratios and sorts them into five
 * slots by words in each name. A descriptor is reported only once it also exists in the stored
 * sample, and prevMeasureHash is replaced after all descriptors are handled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EndecaDataLayerTest extends EndecaTestBase
{
    private Hashtable prevMeasureHash = new Hashtable();
    private Hashtable currentMeasureHash = new Hashtable();
    public static final int maxDescLength = 120;

    public EndecaDataLayerTest(String[] args)
    {
            super(args);
            setMeasureCount(measureCount);
            isNewDynamicInfoTest = true;
    }
    /**
	 * Clears the current measure table so the next sample starts fresh.
	 */
    @Override
    public void freeTest()
    {
        currentMeasureHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable prevSnapHash)
    {
       collectMetrics();
       currentMeasureHash = new Hashtable();
       if(prevMeasureHash == null) prevMeasureHash = new Hashtable();

       try
       {
            Hashtable dataLayerHash =(Hashtable) parsedXMLHash.get(reportingName + ":DataLayer");
    	   // A missing or empty table returns before prevMeasureHash is replaced, so the last good
    	   // sample stays the baseline.
    	   if(dataLayerHash == null || dataLayerHash.size() == 0) return;

		   currentMeasureHash = (Hashtable)dataLayerHash.clone();

			Enumeration dataLayerKeys = dataLayerHash.keys();
			while(dataLayerKeys.hasMoreElements())
			{
			    String dataLayerKey = (String)dataLayerKeys.nextElement();
			    if(dataLayerKey == null) continue;
			    int descLength = dataLayerKey.length();
			    Hashtable currentInfo = (Hashtable)dataLayerHash.get(dataLayerKey);
			    if(currentInfo == null) continue;
			    Hashtable prevInfo = (Hashtable)prevMeasureHash.get(dataLayerKey);
			    // Looked up with the full key, before the shortening below; a descriptor that is
			    // new in this sample is skipped.
			    if(prevInfo == null) continue;
				ArrayList dataSet = getDiffValue(currentInfo,prevInfo);
				
				// Keep the tail of long descriptions, prefixed with "..." so the result fits maxDescLength
				if (descLength > maxDescLength) 
					dataLayerKey = "..." + dataLayerKey.substring(descLength-(maxDescLength - 3));
					
				 // A 150-character key keeps its last 117 characters after the three dots, 120 in
				 // all.
				 addNewMeasure(dataLayerKey,dataSet);
		   }
		   prevMeasureHash = (Hashtable)currentMeasureHash.clone();
	   }
	   catch(Exception e)
	   {
		   String error = EgInstallInfo.getStackTraceAsString(e);
		   logToErrorFile("ERROR",entity,error); 
	   }
    }
    /**
     * Returns five values, flush, merge, abort, commit and release, each passed through
     * convertToSeconds. A slot whose word matches no name stays 0, and a null currentInfo gives an
     * empty list.
     */
    private ArrayList getDiffValue(Hashtable currentInfo,Hashtable prevInfo)
    {
    	if(currentInfo == null) return new ArrayList();
    	ArrayList retVal = new ArrayList();
    	
    	try
    	{
    		double  flushDiff = 0;double  mergeDiff = 0;double  abortDiff = 0;
    		double  commitDiff = 0;double  releaseDiff = 0;
    		 
    		Enumeration currentInfoKeys = currentInfo.keys();
			while(currentInfoKeys.hasMoreElements())
			{
				String currentInfoKey = (String)currentInfoKeys.nextElement();
				if(currentInfoKey == null) continue;
				double retresult = 0;
				ArrayList currentValue = (ArrayList)currentInfo.get(currentInfoKey);
				ArrayList prevValue = (ArrayList)prevInfo.get(currentInfoKey);
				// Each entry holds two cumulative counters as strings, and the ratio is the growth
				// of the first over the growth of the second, so [100, 10] then [160, 25] gives 60
				// / 15 = 4.
				if(prevValue == null || prevValue.size() < 2 ||currentValue == null || currentValue.size() < 2 )  retresult = -5;

				else
				{
					double pt14Diff = -5;
					double prevPT14Val = parseValue((String)prevValue.get(0));
					double curPT14Val = parseValue((String)currentValue.get(0));
					if(prevPT14Val >= 0 && curPT14Val >= 0) 
					{
						if(curPT14Val >= prevPT14Val) pt14Diff = curPT14Val -prevPT14Val;
					}
					
					double pcDiff = -5;
					double prevPCVal = parseValue((String)prevValue.get(1));
					double curPCVal = parseValue((String)currentValue.get(1));
					
					if(prevPCVal >= 0 && curPCVal >= 0) 
					{
						if(curPCVal >= prevPCVal) pcDiff = curPCVal -prevPCVal;
					}
					 
					if(pcDiff > 0 && pt14Diff >= 0) retresult = pt14Diff / pcDiff;
					else
					if (pcDiff < 0 || pt14Diff < 0) retresult = -5;
				}

				// Matching ignores case and stops at the first word found in this order, so a name
				// containing both "merge" and "commit" fills only the merge slot. When two names
				// hit one slot, the name enumerated later wins.
				String tempCurKey = currentInfoKey.toLowerCase();
				int index = tempCurKey.indexOf("flush");
				if(index > -1) 
				{
					flushDiff = retresult;
					continue;
				}
				index = tempCurKey.indexOf("merge");
				if(index > -1) 
				{
					mergeDiff = retresult;
					continue;
				}
				index = tempCurKey.indexOf("abort");
				if(index > -1) 
				{
					abortDiff = retresult;
					continue;
				}
				index = tempCurKey.indexOf("commit");
				if(index > -1) 
				{
					commitDiff = retresult;
					continue;
				}
				index = tempCurKey.indexOf("release");
				if(index > -1) 
				{
					releaseDiff = retresult;
				}
			}
			retVal.add(new Double(convertToSeconds(flushDiff)));
			retVal.add(new Double(convertToSeconds(mergeDiff)));
			retVal.add(new Double(convertToSeconds(abortDiff)));
			retVal.add(new Double(convertToSeconds(commitDiff)));
			retVal.add(new Double(convertToSeconds(releaseDiff)));
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retVal;  
    }
  
}
