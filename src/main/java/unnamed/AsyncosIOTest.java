/*
 * Reads a single SNMP value on each run and reports it unchanged as the test's only measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsyncosIOTest extends EgSnmpGenericTest
{
    public AsyncosIOTest(String args[])
   	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
    }

	
    public void computeMeasures(Hashtable params)
	{
       double freeVal = getMeasure(".1.3.6.1.4.1.15497.1.1.1.3.0");
	   ArrayList meaList = new ArrayList();
	   meaList.add(new Double(freeVal));
       addNewMeasure(meaList);
	}
	
    /**
     * Keeps the parsed value of the last rhs entry. A failed query, or a last entry that cannot be
     * parsed, gives 0. The continue inside the catch changes nothing, because it is already the
     * last statement of the loop body.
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
				   value = 0.0;
				   continue;
			   }
		   }			
	   }
	   return value;
	}
	
	public static void main(String[] args) 
	{
	    AsyncosIOTest objTest = new AsyncosIOTest(args);
	    Hashtable params = new Hashtable();
        objTest.computeMeasures(params);
	}
 };
