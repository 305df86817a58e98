/*
 * Reports the global lock wait queue for a MongoDB target on each poll. It reads reader, writer
 * and total counts from the "currentQueue" list of the getData table and passes the three to
 * addNewMeasure. It keeps no state between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoGlLockWaitTest extends MongoDbBaseTest
{
	
	
	public MongoGlLockWaitTest(String args[])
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
			Hashtable glLockHash = this.getData();
			
			if(glLockHash == null || glLockHash.size() == 0)
			{
				return;
			}
			
			ArrayList currentQueueList = (ArrayList)glLockHash.get("currentQueue");

			// Each count starts at -5, so a missing or empty queue list is still reported as three
			// -5 values.
			double tempRdWait = -5;
			double tempWrWait = -5;
			double totalWait = -5;
			try
			{
	            if(currentQueueList != null && currentQueueList.size() > 0)
	            {
	                tempRdWait = getDoubleValue((String)currentQueueList.get(0));
	                // A list shorter than three entries throws here. The inner catch keeps the
	                // values parsed so far, and the rest stay at -5.
	                tempWrWait = getDoubleValue((String)currentQueueList.get(1));
	               
	                
	                totalWait = getDoubleValue((String)currentQueueList.get(2));
	                                
	                
	                
	                
	            }
			}catch(Exception e)
	        {
	            e.printStackTrace();
	        }
			

           
           ArrayList measureList = new ArrayList();
           
           measureList.add(new Double(tempRdWait));
           measureList.add(new Double(tempWrWait));
           measureList.add(new Double(totalWait));
           
           System.out.println("MongoGlLockWaitTest reportingName::" + reportingName + "  measureList::" + measureList);
           
           addNewMeasure(measureList);
           
           
		}catch(Exception e)
        {

			e.printStackTrace();
          
        }

	}
	
	 /**
	  * Returns -5 for null or non-numeric text, after printing the stack trace.
	  */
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

		MongoGlLockWaitTest exec = new MongoGlLockWaitTest(args);
		exec.computeMeasures(new Hashtable());

	}
}
