/*
 * Turns the HotSpots section into twenty-four per-interval timing measures and builds detail lines
 * from the HotSportsDD section, both by comparing each sample with the one kept from the previous
 * call. The first non-empty sample only seeds prevMeasureHash and prevDDHash. Later calls compute
 * one ratio per fixed label, report the ratios through convertToSeconds, then fill hotSpotDDHash
 * with getValueForDD before advancing both baselines. hotSpotDDHash is public and is read by the
 * detail methods of EndecaHotSpotTest_DD, so those methods see the result of the latest call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EndecaHotSpotTest extends EndecaTestBase
{
    /**
     * prevMeasureHash and prevDDHash hold the last accepted sample and are advanced together.
     */
    private Hashtable prevMeasureHash = new Hashtable();
    private Hashtable prevDDHash = new Hashtable();
    /**
     * Maps each detail group name to a list of "Name~!~value" strings. It is emptied at the start
     * of every computeMeasures call and by freeTest.
     */
    public Hashtable hotSpotDDHash = new Hashtable();

    public EndecaHotSpotTest(String[] args)
    {
            super(args);
            setMeasureCount(measureCount);
            isNewDynamicInfoTest = true; 
    }
     /**
	 * Clears the DD table so the next sample starts fresh.
	 */
    @Override
    public void freeTest()
    {
       hotSpotDDHash = new Hashtable(); 
    }
	
    @Override
    public void computeMeasures(Hashtable prevSnapHash)
    {
       collectMetrics();
       Hashtable currentMeasureHash = new Hashtable();
       // Cleared first, so an early return leaves no lines from an older sample.
       hotSpotDDHash = new Hashtable();
      
       try
       {
	       Hashtable hotSpotsHash =(Hashtable) parsedXMLHash.get(reportingName + ":HotSpots");
    	   // Without HotSpots data, the call ends with no measures and no baselines changed.
    	   if(hotSpotsHash == null || hotSpotsHash.size() == 0) return;
    	   Hashtable hotSpotsDDHash =(Hashtable) parsedXMLHash.get(reportingName + ":HotSportsDD");
    	   // A missing detail section is treated as empty, so the main measures are still
    	   // reported.
    	   if(hotSpotsDDHash == null ) hotSpotsDDHash = new Hashtable();
    	   
    	   // First sample: both tables are stored as baselines and nothing is reported, which
    	   // leaves hotSpotDDHash empty for this call.
    	   if(prevMeasureHash == null || prevMeasureHash.size() == 0)
    	   {
    		   prevMeasureHash = (Hashtable)hotSpotsHash.clone();
    		   prevDDHash = (Hashtable)hotSpotsDDHash.clone();
    		   return;
    	   }
    	   
   		   currentMeasureHash = (Hashtable)hotSpotsHash.clone();    		   
    	   // Each label is looked up in both samples, and a label absent from either gives -5. The
    	   // ratio is the growth of the first counter over the growth of the second.
    	   double navQryTotalDiff = getDiffValue("Navigation/RecSearch query total",currentMeasureHash,prevMeasureHash);
    	   double clusterPerfDiff = getDiffValue("Clustering performance",currentMeasureHash,prevMeasureHash);
    	   double recFilterPerfDiff = getDiffValue("Record filter performance",currentMeasureHash,prevMeasureHash);
    	   double rangeFilterPerfDiff = getDiffValue("Range filter performance",currentMeasureHash,prevMeasureHash);
    	   double contentSpotlighPerfDiff = getDiffValue("Content spotlighting performance",currentMeasureHash,prevMeasureHash);
    	   double dimSearchPerfDiff = getDiffValue("Dimension search performance",currentMeasureHash,prevMeasureHash);
    	   double spellEnPerfDiff = getDiffValue("Spell engine performance",currentMeasureHash,prevMeasureHash);
    	   double relRkSubtrPhraseDiff = getDiffValue("Relevance Ranking: Substring/Phrase",currentMeasureHash,prevMeasureHash);
    	   double relRkExactDiff = getDiffValue("Relevance Ranking: Exact",currentMeasureHash,prevMeasureHash);
    	   double pageRenTotalDiff = getDiffValue("Page render total",currentMeasureHash,prevMeasureHash);
    	   double pageRenPerRecDiff = getDiffValue("Page render/record list",currentMeasureHash,prevMeasureHash);
    	   double recSortInitDiff = getDiffValue("Record sort initialization time",currentMeasureHash,prevMeasureHash);
    	   double qryrestSortDiff = getDiffValue("Query results sorting time",currentMeasureHash,prevMeasureHash);
    	   double preFetchHoriDiff = getDiffValue("Prefetching horizontal records",currentMeasureHash,prevMeasureHash);
    	   double heapSrtDiff = getDiffValue("Heap Sort time",currentMeasureHash,prevMeasureHash);
    	   double insertionSrtDiff = getDiffValue("Insertion Sort time",currentMeasureHash,prevMeasureHash);
    	   double ordinalInsertionSrtDiff = getDiffValue("Ordinal Insertion Sort time",currentMeasureHash,prevMeasureHash);
    	   double recordOrdinalSrtDiff = getDiffValue("Record Ordinal Sort time",currentMeasureHash,prevMeasureHash);
    	   double radixOrdinalSrtDiff = getDiffValue("Radix Ordinal Sort time",currentMeasureHash,prevMeasureHash);
    	   double precompTieBreakPlusSrtDiff = getDiffValue("Sort Precomputed Tie Breaking time plus Sort time",currentMeasureHash,prevMeasureHash);
    	   double precompIdentityTieBreakPlusSrtDiff = getDiffValue("Sort Precomputed Identity Tie Breaking time plus Sort time",currentMeasureHash,prevMeasureHash);
    	   double timpreprocessTieCompSrtDiff = getDiffValue("Time for preprocessing for comparison sorts",currentMeasureHash,prevMeasureHash);
    	   double timstrfilteEvalEQLDiff = getDiffValue("Time for stratify filter evaluation using EQL",currentMeasureHash,prevMeasureHash);
    	   double snippPerfDiff = getDiffValue("Snippeting performance",currentMeasureHash,prevMeasureHash);
		   
		   // The twenty-four values follow the order of the labels above, and that order fixes
		   // each measure's position.
		   ArrayList dataSet = new ArrayList();   		 
		   dataSet.add(new Double(convertToSeconds(navQryTotalDiff)));
		   dataSet.add(new Double(convertToSeconds(clusterPerfDiff)));
		   dataSet.add(new Double(convertToSeconds(recFilterPerfDiff)));
		   dataSet.add(new Double(convertToSeconds(rangeFilterPerfDiff)));
		   dataSet.add(new Double(convertToSeconds(contentSpotlighPerfDiff)));
		   dataSet.add(new Double(convertToSeconds(dimSearchPerfDiff)));
		   dataSet.add(new Double(convertToSeconds(spellEnPerfDiff)));
		   dataSet.add(new Double(convertToSeconds(relRkSubtrPhraseDiff)));
		   dataSet.add(new Double(convertToSeconds(relRkExactDiff)));
		   dataSet.add(new Double(convertToSeconds(pageRenTotalDiff)));
		   
		   dataSet.add(new Double(convertToSeconds(pageRenPerRecDiff)));
		   dataSet.add(new Double(convertToSeconds(recSortInitDiff)));
		   dataSet.add(new Double(convertToSeconds(qryrestSortDiff)));
		   dataSet.add(new Double(convertToSeconds(preFetchHoriDiff)));
		   dataSet.add(new Double(convertToSeconds(heapSrtDiff)));
		   
		   dataSet.add(new Double(convertToSeconds(insertionSrtDiff)));
		   dataSet.add(new Double(convertToSeconds(ordinalInsertionSrtDiff)));
		   dataSet.add(new Double(convertToSeconds(recordOrdinalSrtDiff)));
		   dataSet.add(new Double(convertToSeconds(radixOrdinalSrtDiff)));
		   dataSet.add(new Double(convertToSeconds(precompTieBreakPlusSrtDiff)));
		   
		   dataSet.add(new Double(convertToSeconds(precompIdentityTieBreakPlusSrtDiff)));
		   dataSet.add(new Double(convertToSeconds(timpreprocessTieCompSrtDiff)));
		   dataSet.add(new Double(convertToSeconds(timstrfilteEvalEQLDiff)));
		   dataSet.add(new Double(convertToSeconds(snippPerfDiff)));
		   addNewMeasure(dataSet);
		   
		   // Must run before prevDDHash is replaced below, because getValueForDD diffs against it.
		   hotSpotDDHash = getValueForDD(hotSpotsDDHash);
	     
	       // Baselines move only after a full pass, so an exception keeps the old ones for the
	       // next call.
	       prevMeasureHash = (Hashtable)currentMeasureHash.clone();
	       prevDDHash = (Hashtable)hotSpotsDDHash.clone();
	   }
	   catch(Exception e)
	   {
		   String error = EgInstallInfo.getStackTraceAsString(e);
		   logToErrorFile("ERROR",entity,error); 
	   }
    }
     /** Builds the "Name~!~diff" lines for each DD entry against the previous sample */
    private Hashtable getValueForDD(Hashtable hotSpotsDDHash)
    {
        // For each group in the current detail table that also exists in prevDDHash, diffs every
        // entry and stores one line per entry under the group name. Groups that are new in this
        // sample are left out, and an empty or null input gives an empty table.
        Hashtable retHash = new Hashtable();
    	if(hotSpotsDDHash == null || hotSpotsDDHash.size() == 0) return retHash;

    	       
	   try
	   {
			Enumeration hotSpotsDDHashKeys = hotSpotsDDHash.keys();
			while(hotSpotsDDHashKeys.hasMoreElements())
			{
			    String hotSpotsDDHashKey = (String)hotSpotsDDHashKeys.nextElement();
			    if(hotSpotsDDHashKey == null) continue;
			    ArrayList dDData = new ArrayList();
			    Hashtable currentInfo = (Hashtable)hotSpotsDDHash.get(hotSpotsDDHashKey);
			    if(currentInfo == null) continue;
			    Hashtable prevInfo = (Hashtable)prevDDHash.get(hotSpotsDDHashKey);
			    if(prevInfo == null) continue;
			    Enumeration currentInfoKeys = currentInfo.keys();
				while(currentInfoKeys.hasMoreElements())
				{
					String currentInfoKey = (String)currentInfoKeys.nextElement();
					if(currentInfoKey == null) continue;
					// This is the raw ratio; unlike the main measures, it is not passed through
					// convertToSeconds.
					double useDiff = getDiffValue(currentInfoKey,currentInfo,prevInfo);
					
					// The display name is the part after the first colon, trimmed, with its first
					// letter upper-cased; for example, "total: query time" with a ratio of 2.5
					// becomes "Query time~!~2.5".
					int index = currentInfoKey.indexOf(":");
					if(index > -1) currentInfoKey = currentInfoKey.substring(index+1);
					currentInfoKey = currentInfoKey.trim();
					String cap = currentInfoKey.substring(0, 1).toUpperCase() + currentInfoKey.substring(1);
					dDData.add(cap+"~!~"+useDiff);
	             }
	    	   // Each group gets a list even when its inner table is empty.
	    	   retHash.put(hotSpotsDDHashKey,dDData);
				
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retHash;
    }
    /**
     * Each entry is a list whose first two strings are cumulative counters. Previous [100, 10] and
     * current [160, 25] give (160 - 100) / (25 - 10) = 4. A missing or short entry, a negative
     * value or a counter that fell gives -5.
     */
    private double getDiffValue(String key,Hashtable currentInfo,Hashtable prevInfo)
    {
    	double retresult = 0;
        try
        {
            ArrayList previousVal = (ArrayList)prevInfo.get(key);
    		if(previousVal == null || previousVal.size() < 2)	return -5;
            
			ArrayList currentVal = (ArrayList)currentInfo.get(key);
			if(currentVal == null || currentVal.size() < 2)	return -5;
			double pt14Diff = -5;
	    	double prevPT14Val = parseValue((String)previousVal.get(0));
			double curPT14Val = parseValue((String)currentVal.get(0));
			if(prevPT14Val >= 0 && curPT14Val >= 0) 
			{
				if(curPT14Val >= prevPT14Val) pt14Diff = curPT14Val -prevPT14Val;
			}
				
			double pcDiff = -5;
    		double prevPCVal = parseValue((String)previousVal.get(1));
			double curPCVal = parseValue((String)currentVal.get(1));
			
			if(prevPCVal >= 0 && curPCVal >= 0) 
			{
				if(curPCVal >= prevPCVal) pcDiff = curPCVal -prevPCVal;
			}
				 
			// A second-counter change of 0 with a valid first diff matches neither branch, so the
			// result stays 0 and no division by zero happens.
			if(pcDiff > 0 && pt14Diff >= 0) retresult = pt14Diff / pcDiff;
			else
			if (pcDiff < 0 || pt14Diff < 0) retresult = -5;
			
            
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retresult;
    }
 }
