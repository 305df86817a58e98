/*
 * Reads a single SNMP value on each run and reports it as the test's only measure. Nothing is
 * scaled and no state is kept between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsyncosCpuTest extends EgSnmpGenericTest
{
    public AsyncosCpuTest(String args[])
   	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
    }

	
    public void computeMeasures(Hashtable params)
	{
        double freeVal = getMeasure(".1.3.6.1.4.1.15497.1.1.1.2.0");
		ArrayList meaList = new ArrayList();
		
        meaList.add( new Double(freeVal));
        addNewMeasure(meaList);
	}
	/**
	 * Runs the query for oid and parses the rhs entries, so the last entry wins. A failed query,
	 * or text that is not a number, yields 0. In that case 0 is reported instead of an error.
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
				   value = (Double.parseDouble(rhsStr));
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
	    AsyncosCpuTest objTest = new AsyncosCpuTest(args);
	    Hashtable params = new Hashtable();
        objTest.computeMeasures(params);
	}
 };
