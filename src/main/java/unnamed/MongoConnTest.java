/*
 * Reports connection usage for a MongoDB target on each poll. It reads the current and available
 * counts from the "connections" list of the getData table, derives their total and the used
 * percentage, and passes four values to addNewMeasure. It keeps no state between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoConnTest extends MongoDbBaseTest
{
	public MongoConnTest(String args[])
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
			Hashtable connHash = this.getData();
			
			if(connHash == null || connHash.size() == 0)
			{
				return;
			}

			ArrayList connList = (ArrayList)connHash.get("connections");
			
			double tempConnCurrent = -5;
			double tempConnAvailable = -5;
			double tempConnTotal = 0;
			double tempConnUsedPercentage = -5;
			
			if(connList == null || connList.size() == 0)
			{
				return;
			}
            
            try
            {
            
	            // A one-entry list makes get(1) throw. The inner catch keeps the parsed current
	            // count, leaves available at -5, and the measures are still reported.
	            tempConnCurrent = getDoubleValue((String)connList.get(0));
	            tempConnAvailable = getDoubleValue((String)connList.get(1));
	            
            }catch(Exception e)
            {
            	e.printStackTrace();
            }
            
            if(tempConnCurrent >= 0 && tempConnAvailable >= 0)
            {
            	tempConnTotal = tempConnCurrent + tempConnAvailable;
            }
            
            
            if ( tempConnTotal > 0)
            {
            	// For example, 20 current and 80 available give a total of 100 and 20 percent. If
            	// either parse failed, the total stays 0 and the percentage stays -5.
            	tempConnUsedPercentage = (tempConnCurrent/ tempConnTotal) * 100;
            }
            
			
           ArrayList measureList = new ArrayList();
           measureList.add(new Double(tempConnTotal));
           measureList.add(new Double(tempConnCurrent));
           measureList.add(new Double(tempConnAvailable));
           measureList.add(new Double(tempConnUsedPercentage));
           
           System.out.println(" MongoConnTest reportingName::" + reportingName + "  measureList::" + measureList);
           addNewMeasure(measureList);
            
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

	public static void main(String args[])
	{

		MongoConnTest exec = new MongoConnTest(args);
		exec.computeMeasures(new Hashtable());

	}
}
