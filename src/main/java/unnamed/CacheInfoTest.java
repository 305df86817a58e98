/*
 * Reports five cache statistics per poll from the "CacheInfo" entry that computeValues leaves in
 * perfline, a Vector read by position. Four values are passed through as read, while the second is
 * a running total that is turned into the change since the previous poll. firstTime and
 * prevCacheEntry carry that baseline from one call to the next, and -5 marks any value that is not
 * known.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class CacheInfoTest extends IPlanetBaseTest
{
	
	int enabled;
	int cacheEntry;
	int totalentry;
	int maximumAge;
    /**
     * -5 marks a value not yet read, and the constructor sets every field back to it.
     */
    float hitRatio = -5;
    private int measureCount = 5;
    boolean firstTime = true;
    int prevCacheEntry = -5;
	public CacheInfoTest(String[] params){
		
		super(params);
		
	        // Declares five measures per poll, which matches the five values added in
	        // computeMeasures.
	        this.isDynamicInfoTest = true;
                enabled = -5;
                cacheEntry = -5;
                totalentry= -5;
                maximumAge = -5;
                hitRatio = -5F;

                setMeasureCount(measureCount);

	}

 	public void computeMeasures(Hashtable h){
	ArrayList m =  new ArrayList();
	computeValues();
 	int diffCacheEntry = -5;

 	Vector iPlanetInfo = null;

	 	// When computeValues leaves no data, no measure is added for this poll.
	 	if(!perfline.isEmpty()){
	 		iPlanetInfo = (Vector)perfline.get("CacheInfo");
                 		enabled = ((Integer)iPlanetInfo.get(0)).intValue();
                                cacheEntry = ((Integer)iPlanetInfo.get(1)).intValue();
                                // The first poll only records the baseline, so the change stays
                                // -5.
                                if(firstTime) {
                                        firstTime = false;
                                        prevCacheEntry = cacheEntry;
                                        }
                                else {
                                        diffCacheEntry = cacheEntry - prevCacheEntry;
                                        // A drop, such as 130 followed by 90, reports -5 and
                                        // clears the baseline. The next poll then sets a new
                                        // baseline and reports -5 again, and only the poll after
                                        // that yields a change, for example 90 then 110 gives 20.
                                        if(diffCacheEntry < 0) {
                                                diffCacheEntry = -5;
                                                firstTime = true;
                                                prevCacheEntry = -5;
                                                }
                                        else prevCacheEntry = cacheEntry;
                                        }
                               	totalentry= ((Integer)iPlanetInfo.get(2)).intValue();
                                hitRatio = ((Float)iPlanetInfo.get(3)).floatValue();
                                maximumAge = ((Integer)iPlanetInfo.get(4)).intValue();

                 		m.add(new Double(enabled));
                 		m.add(new Double(diffCacheEntry));
                 		m.add(new Double(totalentry));
                 		m.add(new Double(hitRatio));
                 		m.add(new Double(maximumAge));
                		addNewMeasure(m);
 	}	
         
          } 
        
        
        }
