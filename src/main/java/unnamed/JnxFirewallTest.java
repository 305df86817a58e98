/*
 * Walks three SNMP columns and reports, for each row of the name column, two measures: the
 * sessions value and the memory value divided by 1024. getMeasure maps row keys to values for one
 * walk, and computeMeasures reads the other two tables under each key of the name table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JnxFirewallTest extends  EgSnmpGenericTest {

	public JnxFirewallTest(String args[]){
		super(args);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht){
		Hashtable htForFirewallNames=getMeasure(".1.3.6.1.4.1.2636.3.5.1.1.1");
		// The sessions and memory tables are looked up with keys taken from the names table, so
		// all three walks must share row keys.
		Hashtable htForSessionsInUse = getMeasure(".1.3.6.1.4.1.2636.3.5.1.1.4");
		Hashtable htForMemoryFailure = getMeasure(".1.3.6.1.4.1.2636.3.5.1.1.5");
		String FwName = "";
		String    SessionsInUse = "";
		String    MemoryInUse   = "";
		double measureValue = -5.0d;
		Enumeration enumOfTags = htForFirewallNames.keys(); 

		while(enumOfTags.hasMoreElements())
		{
			
			String tag = (String)enumOfTags.nextElement();
			FwName = (String)htForFirewallNames.get(tag);				
			SessionsInUse = (String)htForSessionsInUse.get(tag);
			MemoryInUse = (String)htForMemoryFailure.get(tag);
			// A row missing from either value walk is skipped.
			if (SessionsInUse == null || MemoryInUse == null)
				continue;

			// Non-numeric memory text throws NumberFormatException here, which is not caught and
			// ends the loop.
			double MemoryInUse_Double = Double.parseDouble(MemoryInUse);
			// Positive values are divided by 1024, so 2048 becomes 2.0. Zero and negative values
			// pass through unchanged.
			if (MemoryInUse_Double > 0.0)
				MemoryInUse_Double = (MemoryInUse_Double)/1024;
		
			ArrayList arrInner = new ArrayList();

			// The measure order is sessions then memory, which matches setMeasureCount(2).
			arrInner.add((new Double(SessionsInUse)));
			arrInner.add(new Double(MemoryInUse_Double));
			System.out.println("[JnxFirewallTest]====InfoName==>"+ FwName + "\t" + "measureList==>" + arrInner);
			addNewMeasure(FwName,arrInner);

		}
	}

	/**
	 * An empty table results when the command fails. Otherwise lhs[i] maps to rhs[i].
	 */
	public Hashtable getMeasure(String OID)
	{

		boolean returnVal = runSnmpCmdForOid(OID);

		Hashtable h = new Hashtable();
		String   k = "";
		String   v = "";

		if (returnVal) 
		{
			for( int i=0; i<lhs.length; i++)
			{
				h.put(lhs[i],rhs[i]);
			}
		}
		return h;
	}
} // end of class JnxFirewallTest
