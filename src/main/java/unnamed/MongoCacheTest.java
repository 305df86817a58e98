/*
 * Reports WiredTiger cache figures for one MongoDB target on each poll. The first usable poll
 * parses the server version, storage engine and page size from the getData table into fields that
 * later polls reuse. Servers below 3.2, or not on wiredTiger, get a throttled INFO log instead of
 * measures. For a qualifying server, eight counters from the "cache" list are turned into MB
 * sizes, eviction ratios and page-based sizes, and eleven values go to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoCacheTest extends MongoDbBaseTest
{
	/**
	 * Stays true until a poll yields a parsable version, and for 3.2 or later an engine too, so
	 * the version block reruns on each poll until then.
	 */
	private boolean isFirstTime = true;
	private String engineType = "";
	private double versionNumber = 1.0;
	private double pageSize = 0;
	/**
	 * Throttles the INFO log: a message goes out when the counter is 0 or above 3, so it is logged
	 * on polls 1, 5, 9 and so on.
	 */
	private int msgLogCounter = 0;

	public MongoCacheTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable testHash)
	{

		try
		{

			// collectMetrics runs before getData so that the table read below belongs to this
			// poll.
			this.collectMetrics();
			Hashtable cacheHash = this.getData();
			
			System.out.println(entity + " cacheHash:" + cacheHash + " targetHost:" + targetHost + " reportingName :" +  reportingName);
			
			// An empty or missing table ends the poll with no measures and leaves the first-time
			// state unchanged.
			if(cacheHash == null || cacheHash.size() == 0)
			{
				return;
			}
			

			if(isFirstTime)
			{

				if (!cacheHash.containsKey("version"))
				{
					isFirstTime = true;
					return;
				}
				
				String versionStr = "";
				 versionStr = (String)cacheHash.get("version");
				 engineType = (String)cacheHash.get("storageEngine");
				
				if(versionStr != null && versionStr.length() > 0)
				{
					// Keeps the text up to the last dot, so "3.2.11" becomes "3.2" and parses to
					// 3.2. A version with no dot makes substring throw; the outer catch absorbs it
					// and isFirstTime stays true.
					String tempStr = versionStr.substring(0,versionStr.lastIndexOf("."));

					try
					{
						versionNumber = Double.parseDouble(tempStr);
					}catch(Exception e)
					{

						isFirstTime = true;
						return;
					}

				}
				
				String pageSizeStr = "";
				pageSizeStr = (String)cacheHash.get("pageSize");
				
				if(pageSizeStr != null && pageSizeStr.length() > 0)
				{
					try
					{
						// A page size that doesn't parse is ignored. pageSize then stays 0, which
						// later skips the page-to-MB conversion.
						this.pageSize =  Double.parseDouble(pageSizeStr );

					}catch(Exception e)
					{
						
					}

				}
				
				// A 3.2 or later server without a storageEngine entry has no engine known yet, so
				// the read is retried on the next poll.
				if(versionNumber >= 3.2 && engineType == null)
				{
					isFirstTime = true;
					return;
				}
				isFirstTime = false;
			}
			
			// versionNumber keeps its initial 1.0 when the version entry is empty, so such a
			// server lands in this branch on every poll.
			if(versionNumber < 3.2)
			{
				if(msgLogCounter > 3 || msgLogCounter == 0)
				{

					this.logToErrorFile("INFO :", entity + " support from Mongo Database version 3.2 onwards " , "targetHost:" + targetHost + " reportingName :" +  reportingName);
					
					msgLogCounter = 0;

				}


				msgLogCounter++;				
				return;
			}
			
			// engineType comes from the version poll, which is retried until it has a
			// storageEngine entry.
			if(!engineType.equalsIgnoreCase("wiredTiger"))
			{
				// Shares msgLogCounter with the version check, so the same one-in-four throttling
				// applies.
				if(msgLogCounter > 3 || msgLogCounter == 0)
				{

					this.logToErrorFile("INFO :", entity + " support wiredTiger storage engine type Mongo Database version 3.2 onwards " , "targetHost:" + targetHost + " reportingName :" +  reportingName);
					
					msgLogCounter = 0;
				}
				
				msgLogCounter++;				
				return;
			}
			
			

			// Only a list of exactly eight entries is read; any other size reports nothing for
			// this poll.
			ArrayList cacheList = (ArrayList)cacheHash.get("cache");
			
			if(cacheList != null && cacheList.size() == 8)
			{
				
				double tempWtCacheInMemoryPageSplits = 0;
				double tempWtCacheInMemoryPageSplitsInLastMinute = 0;
				double tempWtCacheUsedCache = 0;
				double tempWtCacheMaximumPageSizeAtEviction = 0;
				double tempWtCachePercentageOverConfiguredMaxBytes= 0;
				double tempWtCacheMaxConfiguredMaxBytes = 0;
				double tempWtCacheMaxConfiguredMaxMB = 0;
				double tempWtCacheMaxConfiguredMaxBytes100 = 0;
				double tempWtCachePages = 0;
				
				// getDoubleValue returns -5 for an entry that doesn't parse, and convertBytesToMB
				// turns any negative byte count into 0.
				double tempWtCacheUnModifiedPagesEvictedBytes = getDoubleValue((String)cacheList.get(0));
		        double tempWtCacheSizeBytes = getDoubleValue((String)cacheList.get(1));
		        double tempWtCacheUsedPagesInPagesRead = getDoubleValue((String)cacheList.get(2));
		        double tempWtCacheModifiedPagesInPagesWritten = getDoubleValue((String)cacheList.get(3));   
		        double tempWtCacheInMemoryPageSplitsServer22 = getDoubleValue((String)cacheList.get(4));
		        double tempWtCacheModifiedPagesEvictedBytes = getDoubleValue((String)cacheList.get(5));
		        // index 6 is parsed but not reported
		        getDoubleValue((String)cacheList.get(6));
		        double tempWtCacheUnModifiedPagesEvictedInPages = getDoubleValue((String)cacheList.get(7));
		        
		        
		        double tempWtCacheModifiedPagesEvictedMB = convertBytesToMB(tempWtCacheModifiedPagesEvictedBytes);
		        double tempWtCacheUnModifiedPagesEvictedMB = convertBytesToMB(tempWtCacheUnModifiedPagesEvictedBytes);
		        double tempWtCacheSizeMB = convertBytesToMB(tempWtCacheSizeBytes);
		        
		        double tempWtCacheUnModifiedPressurePercentage = 0;
		        double tempWtCacheModifiedPressurePercentage = 0;
		        double tempWtCachePagesMB = 0;
		        double tempWtCachePagesEvictedMB = 0;
		        double tempWtCachedPagesMB = 0;

		        // A cache size of 0, or a failed parse (-5 bytes becomes 0 MB), sets every derived
		        // figure to -5.
		        if(tempWtCacheSizeMB <= 0)
		        {
		        	tempWtCacheUnModifiedPressurePercentage = -5;
		        	tempWtCacheModifiedPressurePercentage = -5;
		        	tempWtCacheUnModifiedPagesEvictedMB = -5;
		        	tempWtCacheModifiedPagesEvictedMB = -5;
		        	tempWtCachePagesMB = -5;
		        	tempWtCachePagesEvictedMB = -5;
		        	tempWtCachedPagesMB = -5;
		        	
		        }
		        else
		        {
		        	if(tempWtCacheSizeMB > 0 )
		        	{
		        		// These are ratios, not percentages: 512 MB of unmodified evictions
		        		// against a 1024 MB cache gives 0.5.
		        		tempWtCacheUnModifiedPressurePercentage = (tempWtCacheUnModifiedPagesEvictedMB/ tempWtCacheSizeMB);
		        		tempWtCacheModifiedPressurePercentage = (tempWtCacheModifiedPagesEvictedMB / tempWtCacheSizeMB);
		        	}
		        	
		        	tempWtCachePages = tempWtCacheUnModifiedPagesEvictedInPages +  tempWtCacheUsedPagesInPagesRead;
		        	
		        	// page counts are converted to MB only when the page size is known
		        	if(this.pageSize > 0)
		        	{
		        		// For example, 256 pages at a 4096-byte page size is 1048576 bytes, which
		        		// convertBytesToMB turns into 1 MB.
		        		double tempWtCachePagesInBytes = tempWtCachePages * pageSize;
		        		double tempWtCachePagesEvictedInBytes = tempWtCacheModifiedPagesInPagesWritten * pageSize;
		        		double tempWtCachedPagesInBytes = tempWtCacheInMemoryPageSplitsServer22 * pageSize;
		        		
		        		tempWtCachePagesMB = convertBytesToMB(tempWtCachePagesInBytes) ;
		        		tempWtCachePagesEvictedMB = convertBytesToMB(tempWtCachePagesEvictedInBytes);
		        		tempWtCachedPagesMB = convertBytesToMB(tempWtCachedPagesInBytes);
		        		
		        	}
		        }
		        
				
				// The eleven values are passed in this order, so moving one changes which slot it
				// fills in addNewMeasure.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(tempWtCacheUnModifiedPressurePercentage));
				measureList.add(new Double(tempWtCacheUnModifiedPagesEvictedMB));
				measureList.add(new Double(tempWtCacheModifiedPressurePercentage));
				measureList.add(new Double(tempWtCacheModifiedPagesEvictedMB));
				measureList.add(new Double(tempWtCacheSizeMB));
				measureList.add(new Double(tempWtCachePagesMB));
				measureList.add(new Double(tempWtCachePagesEvictedMB));
				measureList.add(new Double(tempWtCachedPagesMB));
				measureList.add(new Double(tempWtCachePages));
				measureList.add(new Double(tempWtCacheModifiedPagesInPagesWritten));
				measureList.add(new Double(tempWtCacheInMemoryPageSplitsServer22));
				
				
            addNewMeasure(measureList);
	
			}
		}catch(Exception e)
        {
			e.printStackTrace();
        }


	}
	
	/**
	 * Divides by 1024 twice, so 1048576 becomes 1. Negative input, such as the -5 parse marker,
	 * yields 0.
	 */
	private double convertBytesToMB(double tempval)
	{
		double tempMB = 0;
		
		if(tempval >= 0)
		{
			tempMB = tempval / 1024/ 1024;
		}
		
		return tempMB;
	}
	
	private double getDoubleValue(String tempStr)
    {
    	double tempval = -5;
    	try
        {
        	 tempval = Double.parseDouble(tempStr);
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    	
    	return tempval;
    }
	
	/**
	 * Gives a per-interval rate. It returns -5 when the previous value is negative or the counter
	 * went backwards. Otherwise it returns the difference, divided by timeSinceLastTest when that
	 * is positive; for example, 1200 now, 600 before and 60 gives 10.
	 */
	public double getDiff(double presentVal, double previousVal)
    {
        double diffVal = -5;
        if ( previousVal < 0 || presentVal < previousVal)
        {
            return diffVal;
        }
        else
        {
            diffVal = presentVal - previousVal;
        }

         if (timeSinceLastTest > 0)
            diffVal  = diffVal / timeSinceLastTest;

       if (diffVal < 0)
      {
         diffVal = -5;
       }

        return diffVal;

    }

	

	public static void main(String args[])
	{

		MongoCacheTest exec = new MongoCacheTest(args);
		exec.computeMeasures(new Hashtable());

	}
}
