/*
 * Reports two SNMP values on each run. For the second value it also records a text message in
 * ddlist. AsyncosMemTest_DD reads that list when it uploads detail for this test, and freeTest
 * empties it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsyncosMemTest extends EgSnmpGenericTest
{
	 /**
	  * Shared with AsyncosMemTest_DD, which reads only the first element. Messages pile up across
	  * runs until freeTest replaces the list.
	  */
	 public ArrayList ddlist = new ArrayList();
	 
     public AsyncosMemTest(String args[])
   	 {
		super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
	    setMeasureCount(2);
    }
     
    public void computeMeasures(Hashtable params)
	{
        double memory_avail = getMeasure(".1.3.6.1.4.1.15497.1.1.1.1.0");
        double memory_status = getMeasure(".1.3.6.1.4.1.15497.1.1.1.7.0");
        // Only the values 1, 2 and 3 add a message. Any other value adds nothing, including the 0
        // that getMeasure returns when a query fails.
        if(memory_status == 1){
        	ddlist.add(new String("Memory Available"));
        }else if(memory_status == 2){
        	ddlist.add(new String("Memory Shortage"));
        }else if(memory_status == 3){
        	ddlist.add(new String("Memory Full"));
        }
       ArrayList memList = new ArrayList();
        memList.add(new Double(memory_avail));
        memList.add(new Double(memory_status));
        addNewMeasure(memList);
	}

	/**
	 * Replaces the list with an empty one, so earlier messages are no longer seen by the detail
	 * class.
	 */
	public void freeTest()
	{
		ddlist = new ArrayList();
	}

	
	/**
	 * Returns the parsed value of the last rhs entry, or 0 when the query fails or the text is not
	 * numeric.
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
	    AsyncosMemTest asyncCPU = new AsyncosMemTest(args);
	    Hashtable params = new Hashtable();
        asyncCPU.computeMeasures(params);
	}
 };
