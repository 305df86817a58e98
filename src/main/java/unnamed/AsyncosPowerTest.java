/*
 * Reads a name table and a status table through SNMP and reports one status measure per name,
 * labelled with that name. Each table is turned into a map from lhs entry to rhs entry, and the
 * two maps are paired by their shared key. A third table is fetched as well.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsyncosPowerTest extends EgSnmpGenericTest
{
    public AsyncosPowerTest(String args[])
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
        double powerSupplyStatus = 0;
		String powerName = "";
		Hashtable powerId = getMeasure(".1.3.6.1.4.1.15497.1.1.1.8.1.1");
		Hashtable powerNameList = getMeasure(".1.3.6.1.4.1.15497.1.1.1.8.1.4");
		Hashtable powerStatusList = getMeasure(".1.3.6.1.4.1.15497.1.1.1.8.1.2");
		// Rows come from the name table; powerId is queried but its contents are not used. A
		// name without a status is skipped.
		Enumeration enum1 = powerNameList.keys();
		while(enum1.hasMoreElements())
		{
			meaList = new ArrayList();
			String OID = (String)enum1.nextElement();
			powerName = (String)powerNameList.get(OID);
			String tempStatus = (String)powerStatusList.get(OID);
			if(tempStatus == null)
				continue;
			// A status that is not numeric throws NumberFormatException here. It is not caught in
			// this method, so the remaining names are not reported.
			powerSupplyStatus = Double.parseDouble(tempStatus);
			meaList.add(new Double(powerSupplyStatus));
			addNewMeasure(powerName, meaList);
		}
	}
	/**
	 * Maps each lhs entry to the rhs entry at the same index. A failed query gives an empty map,
	 * and then no rows are reported for that run.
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
	    AsyncosPowerTest objTest = new AsyncosPowerTest(args);
	    Hashtable params = new Hashtable();
        objTest.computeMeasures(params);
	}
 };
