/*
 * Reports index counter rates for MongoDB servers below version 3.0; from 3.0 on it only writes a
 * throttled INFO log. Each poll reads the five-entry "indexCounters" list and turns the first four
 * entries into per-interval rates against the list kept from the previous poll. These rates are
 * reported with the raw fifth entry. The first qualifying poll only stores a baseline, so measures
 * start with the second.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoIndexTest extends MongoDbBaseTest
{

	/**
	 * Holds the string list from the previous qualifying poll; it stays empty until then.
	 */
	private ArrayList previndexCouterList = new ArrayList();
	private boolean isFirstTime = true;
	private double versionNumber = 1.0;
	private int msgLogCounter = 0;

	public MongoIndexTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable testHash)
	{

		try
		{

			this.collectMetrics();
			Hashtable indexCounterHash = this.getData();
			
			if(indexCounterHash == null || indexCounterHash.size() == 0)
			{
				return;
			}
			
			
			if(isFirstTime)
			{

				if(!indexCounterHash.containsKey("version"))
				{
					isFirstTime = true;
					return;
				}
				
				String versionStr = "";
				versionStr = (String)indexCounterHash.get("version");
				
				if(versionStr != null && versionStr.length() > 0)
				{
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
				
				isFirstTime = false;
			}
			
			// The gate runs the opposite way to the other tests: 3.0 and later get the log. A
			// server whose version entry is empty keeps 1.0 and is measured.
			if(versionNumber >= 3.0)
			{
				// Logs on the first poll past the gate and every fourth poll after that.
				if(msgLogCounter > 3 || msgLogCounter == 0)
				{

					this.logToErrorFile("INFO :", entity + " support below Mongo Database version 3.0 only " , "targetHost:" + targetHost + " reportingName :" +  reportingName);
					
					msgLogCounter = 0;
				}
				
				msgLogCounter++;				
				return;
			}

			ArrayList indexCounterList = (ArrayList)indexCounterHash.get("indexCounters");

			if(indexCounterList != null && indexCounterList.size() == 5)
			{
				double tempIdxCounterPerSec = 0;
				double tempIdxMissPerSec = 0;
				double tempIdxHitPerSec = 0;
				double tempIdxAccessPerSec = 0;
				
				// The fifth entry is reported as read, without turning it into a rate.
				double tempBtreeAccess = getDoubleValue((String)indexCounterList.get(4));


				if(previndexCouterList != null && previndexCouterList.size() > 0)
				{
					double presentbtreeAccess = getDoubleValue((String)indexCounterList.get(0));
					double presentidxMiss = getDoubleValue((String)indexCounterList.get(1));
					double presentidxHit = getDoubleValue((String)indexCounterList.get(2));
					double presentbtreeMiss = getDoubleValue((String)indexCounterList.get(3));
					
					double previouscbtreeAccess = getDoubleValue((String)previndexCouterList.get(0));
					double previousidxMiss = getDoubleValue((String)previndexCouterList.get(1));
					double previousidxHit = getDoubleValue((String)previndexCouterList.get(2));
					double previousbtreeMiss = getDoubleValue((String)previndexCouterList.get(3));
					
					// For example, 5000 accesses now, 2000 before and a timeSinceLastTest of 300
					// gives 10. A counter that went down gives -5.
					tempIdxAccessPerSec = getDiff(presentbtreeAccess, previouscbtreeAccess);
					tempIdxMissPerSec = getDiff(presentidxMiss, previousidxMiss);
					tempIdxHitPerSec = getDiff(presentidxHit, previousidxHit);
					tempIdxCounterPerSec = getDiff(presentbtreeMiss, previousbtreeMiss);

					ArrayList measureList = new ArrayList();
					measureList.add(new Double(tempIdxAccessPerSec));
					measureList.add(new Double(tempIdxMissPerSec));
					measureList.add(new Double(tempIdxHitPerSec));
					measureList.add(new Double(tempIdxCounterPerSec));
					measureList.add(new Double(tempBtreeAccess));
					
					System.out.println("MongoIndexTest reportingName::" + reportingName + "  measureList::" + measureList);
                    addNewMeasure(measureList);

				}
                
                // Replaced on every five-entry poll, including the first, so each rate covers only
                // the latest interval.
                previndexCouterList = indexCounterList;

			}

		}catch(Exception e)
        {

			e.printStackTrace();
           
        }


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
	 * Returns -5 when either value is negative, which includes the -5 from failed parses, and when
	 * the difference is negative. Otherwise it returns the difference, divided by
	 * timeSinceLastTest when that is positive.
	 */
	public double getDiff(double presentVal, double previousVal)
    {
        double diffVal = -5;
        if (presentVal < 0 || previousVal < 0 )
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

		MongoIndexTest exec = new MongoIndexTest(args);
		exec.computeMeasures(new Hashtable());

	}
}
