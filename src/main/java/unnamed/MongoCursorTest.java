/*
 * Reports cursor counts for a MongoDB target once its version is known to be 2.6 or later. The
 * first poll carrying a parsable "version" entry fixes versionNumber; older servers then get a
 * throttled INFO log instead of measures. For newer servers, the three-entry "cursor" list is
 * parsed and sent to addNewMeasure as timed-out, pinned and open counts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoCursorTest extends MongoDbBaseTest
{
	private boolean isFirstTime = true;
	private int msgLogCounter = 0;
	private double versionNumber = 1.0;

	public MongoCursorTest(String args[])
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
			Hashtable cursorHash = this.getData();
			
			if(cursorHash == null || cursorHash.size() == 0)
			{
				return;
			}

			if(isFirstTime)
			{

				if(!cursorHash.containsKey("version"))
				{
					isFirstTime = true;
					return;
				}
				
				String versionStr = "";
				versionStr = (String)cursorHash.get("version");
				
				if(versionStr != null && versionStr.length() > 0)
				{
					// For example, "2.6.12" is cut to "2.6" and parsed as 2.6. An unparsable
					// prefix keeps isFirstTime true, so the next poll retries.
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
			
			if(versionNumber < 2.6)
			{
				// Logs on the first poll below 2.6 and then on every fourth one, since the counter
				// is reset to 0 and incremented to 1 after each message.
				if(msgLogCounter > 3 || msgLogCounter == 0)
				{

					this.logToErrorFile("INFO :", entity + " support from Mongo Database version 2.6 onwards " , "targetHost:" + targetHost + " reportingName :" +  reportingName);
					
					msgLogCounter = 0;

				}


				msgLogCounter++;				
				return;
			}
			
			ArrayList cursorList = (ArrayList)cursorHash.get("cursor");
			
			// Lists of any other size report nothing for this poll.
			if(cursorList != null && cursorList.size() == 3)
			{
				
				double tempCursorTimedOut = 0;
				double tempCursorTimedOutInLastMinute = 0;
				double tempCursorOpen = 0;
		        double tempCursorPinned = getDoubleValue((String)cursorList.get(0));
		        double tempCursorTotalOpen = getDoubleValue((String)cursorList.get(1));   
		        double tempCursorTotalTimedOut = getDoubleValue((String)cursorList.get(2));
		        

		        ArrayList measureList = new ArrayList();
				// The reported order is source index 2, then 0, then 1, which differs from the
				// order of the source list.
				measureList.add(new Double(tempCursorTotalTimedOut));
				
				measureList.add(new Double(tempCursorPinned));
				measureList.add(new Double(tempCursorTotalOpen));
		   
               
               addNewMeasure(measureList);
				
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
	 * Returns -5 if either value is negative or the difference is negative, as after a counter
	 * reset. Otherwise it returns the difference, divided by timeSinceLastTest when that is
	 * positive.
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

		MongoCursorTest exec = new MongoCursorTest(args);
		exec.computeMeasures(new Hashtable());

	}
}
