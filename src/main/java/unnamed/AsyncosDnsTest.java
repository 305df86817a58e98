/*
 * Reads two SNMP values on each run and reports them together as one two-entry measure list, with
 * no history kept between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsyncosDnsTest extends EgSnmpGenericTest
{
    public AsyncosDnsTest(String args[])
   	{
		super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
	    setMeasureCount(2);
    }

	
    public void computeMeasures(Hashtable params)
	{
        double lookups = getMeasure(".1.3.6.1.4.1.15497.1.1.1.15.0");
        double reifyations = getMeasure(".1.3.6.1.4.1.15497.1.1.1.16.0");
		ArrayList meaList = new ArrayList();
		
		// The order of adding decides which value becomes the first measure and which the second.
		meaList.add(new Double(lookups));
        meaList.add(new Double(reifyations));
        addNewMeasure(meaList);
	}
	/**
	 * Runs the query and keeps the parsed value of the last rhs entry. A failed query, or text
	 * that is not a number, returns 0. In that case 0 is reported the same way as a real reading.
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
	    AsyncosDnsTest objTest = new AsyncosDnsTest(args);
	    Hashtable params = new Hashtable();
        objTest.computeMeasures(params);
	}
 };
