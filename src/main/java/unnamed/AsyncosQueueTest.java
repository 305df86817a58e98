/*
 * Reports two SNMP values on each run. It turns the second value into a text message in ddlist,
 * which AsyncosQueueTest_DD reads when it uploads detail for this test. freeTest clears the list
 * between uses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsyncosQueueTest extends EgSnmpGenericTest
{
	 /**
	  * Shared with AsyncosQueueTest_DD, which reads only the element at index 0. Entries pile up
	  * across runs until freeTest replaces the list.
	  */
	 public ArrayList ddlist = new ArrayList();
	 
     public AsyncosQueueTest(String args[])
   	 {
		super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
	    setMeasureCount(2);
    }
     
    public void computeMeasures(Hashtable params)
	{
        double queue_free = getMeasure(".1.3.6.1.4.1.15497.1.1.1.4.0");
        double queueSpace_full = getMeasure(".1.3.6.1.4.1.15497.1.1.1.5.0");
        // Only the values 1, 2 and 3 produce a message. Any other value adds nothing, and that
        // includes the 0 returned when a query fails.
        if(queueSpace_full == 1){
        	ddlist.add(new String("Free queueSpace Available"));
        }else if(queueSpace_full == 2){
        	ddlist.add(new String("QueueSpace Nearing Full"));
        }else if(queueSpace_full == 3){
        	ddlist.add(new String("No Free queuespace"));
        }
       ArrayList queueList = new ArrayList();
        queueList.add(new Double(queue_free));
        queueList.add(new Double(queueSpace_full));
        addNewMeasure(queueList);
	}

	/**
	 * Replaces the list with an empty one, so the detail class no longer sees earlier messages.
	 */
	public void freeTest()
	{
		ddlist = new ArrayList();
	}

	
	/**
	 * Returns the parsed value of the last rhs entry, or 0 when the query fails or the text is not
	 * a number.
	 */
	public double getMeasure(String oid)
	{
	   boolean status = runSnmpCmdForOid(oid);
	   String rhsStr = "";
	   String lhsStr = "";
	   double value = 0;
	   if(status)
	   {
		   for(int i=0; i<rhs.length; i++)
		   {
			   rhsStr = rhs[i];
			   try
			   {
				   value = Double.parseDouble(rhsStr);
			   }	
			   catch(Exception e)
			   {
				   value = 0;
			   }
		   }			
	   }

	   return value;
	}
	
	public static void main(String[] args) 
	{
	    AsyncosQueueTest asyncQueue = new AsyncosQueueTest(args);
	    Hashtable params = new Hashtable();
        asyncQueue.computeMeasures(params);
	}
 };
