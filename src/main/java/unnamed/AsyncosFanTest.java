/*
 * Reads two SNMP tables, one of names and one of speeds, and reports one speed measure per row,
 * labelled with that row's name. Each table becomes a map keyed by the lhs entries the query
 * returns, so rows from the two tables are paired by the same key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsyncosFanTest extends EgSnmpGenericTest
{
    public AsyncosFanTest(String args[])
   	{
		super(args);
       snmpPortNo = getValueForParam("snmpPort");
       snmpVersion = getValueForParam("snmpVersion");
       community = getValueForParam("snmpCommunity");
	   setMeasureCount(1);
    }

	
    public void computeMeasures(Hashtable params)
	{
        ArrayList meaList = null;
        String fanLabel = "";
		// Names and speeds are matched by the same key in lhs; a key present in names but absent
		// from speeds is skipped.
		Hashtable fanNameList = getMeasure(".1.3.6.1.4.1.15497.1.1.1.10.1.3");
		Hashtable fanSpeedList = getMeasure(".1.3.6.1.4.1.15497.1.1.1.10.1.2");
		double fanSpeed = 0;
		Enumeration enum1 = fanNameList.keys();
		while(enum1.hasMoreElements())
		{
			meaList = new ArrayList();
			String OID = (String)enum1.nextElement();
			fanLabel = (String)fanNameList.get(OID);
			String tempSpeed = (String)fanSpeedList.get(OID);
			if(tempSpeed == null)
				continue;
			// A speed that is not numeric throws NumberFormatException here. This method does not
			// catch it, so the rows that follow are not reported.
			fanSpeed = Double.parseDouble(tempSpeed);
			meaList.add(new Double(fanSpeed));
			addNewMeasure(fanLabel, meaList);
		}
	}
	/**
	 * Maps each lhs entry to the rhs entry at the same index, and a repeated key keeps the later
	 * value. A failed query gives an empty map, and then computeMeasures adds no rows.
	 */
	public Hashtable getMeasure(String oid)
	{
	   boolean status = runSnmpCmdForOid(oid);
	   Hashtable returnHT = new Hashtable();
	   String rhsStr = "";
	   String lhsStr = "";
	   if(status)
	   {
	       for(int i=0; i<lhs.length; i++)
		   	   returnHT.put(lhs[i], rhs[i]);
	   }

	   return returnHT;
	}
	public static void main(String[] args) 
	{
	    AsyncosFanTest objTest = new AsyncosFanTest(args);
	    Hashtable params = new Hashtable();
        objTest.computeMeasures(params);
	}
 };
