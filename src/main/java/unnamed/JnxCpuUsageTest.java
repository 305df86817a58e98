/*
 * Pairs an SNMP name column with a numeric column by row key and adds one single-value measure per
 * row, named by the name column's text. getMeasure builds each key-to-value table from one walk,
 * and computeMeasures reads the second table under each key of the first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JnxCpuUsageTest extends EgSnmpGenericTest {
	public JnxCpuUsageTest(String args[])	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht)	{
		// Same name column as JnxBufferTest, with a different value column.
		Hashtable htForRctlPool=getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");
		Hashtable htForPercentPool = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.8");
		String rctlPoolDescValue = "";
		String percentPoolLineValue = "";
		Enumeration enumOfTags = htForRctlPool.keys(); 

		while(enumOfTags.hasMoreElements())	{
			String tag = (String)enumOfTags.nextElement();
			rctlPoolDescValue = (String)htForRctlPool.get(tag);
			percentPoolLineValue = (String)htForPercentPool.get(tag);
			// Rows that the second walk lacks are dropped silently.
			if (percentPoolLineValue == null) continue;
			ArrayList arrInner = new ArrayList();
			// No catch here, so non-numeric text throws NumberFormatException and stops the
			// remaining rows.
			arrInner.add((new Double( percentPoolLineValue)));
			addNewMeasure(rctlPoolDescValue,arrInner);
		}
	}

	/**
	 * lhs[i] maps to rhs[i] when the command succeeds, and an empty table results otherwise.
	 */
	public Hashtable getMeasure(String OID)	{
		boolean returnVal = runSnmpCmdForOid(OID);
		Hashtable h = new Hashtable();
		String   k = "";
		String   v = "";
		if (returnVal) {
			for(int i=0; i<lhs.length; i++){
				h.put(lhs[i],rhs[i]);
			}
		}
		return h;
	}
} // end of class JnxCpuUsageTest
