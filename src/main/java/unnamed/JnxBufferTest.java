/*
 * Walks two SNMP columns and, for each row, reports the second column's value as one measure named
 * by the first column's value. getMeasure runs one walk and maps each returned row key to its
 * value. computeMeasures then reads both maps under the same key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JnxBufferTest extends EgSnmpGenericTest {
	public JnxBufferTest(String args[])	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Pairs the two walks by their shared row tag. A tag of the first walk without a numeric
	 * value under the same tag in the second is skipped.
	 */
	public void computeMeasures(Hashtable ht)	{
		// The first walk supplies the measure names and the second supplies the numbers.
		Hashtable htForFreeBufferPool=getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");
		Hashtable htForPercentFreeBuffPool = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.11");
		String freePoolDescValue = "";
		String percentFreeLineValue = "";
		Enumeration enumOfTags = htForFreeBufferPool.keys(); 

		while(enumOfTags.hasMoreElements())	{
			String tag = (String)enumOfTags.nextElement();
			freePoolDescValue = (String)htForFreeBufferPool.get(tag);
			percentFreeLineValue = (String)htForPercentFreeBuffPool.get(tag);
			if (percentFreeLineValue == null) {
				continue;
			}
			ArrayList arrInner = new ArrayList();
			try {
				// new Double parses the text. For example, "42" gives 42.0, while "n/a" throws and
				// reaches the catch.
				arrInner.add((new Double( percentFreeLineValue)));
			} catch (NumberFormatException e) {
				continue;
			}
			System.out.println("[JnxBufferTest]====info:" + freePoolDescValue +
			"\t" + "Measure:" + arrInner);
			// The descriptor name is the first walk's value for this row, not the row tag itself.
			addNewMeasure(freePoolDescValue,arrInner);
		}
	}

	/**
	 * Returns an empty table when runSnmpCmdForOid reports failure. Otherwise lhs[i] maps to
	 * rhs[i], so rhs must be at least as long as lhs, and a repeated key keeps its last value.
	 */
	public Hashtable getMeasure(String OID){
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
} // end of class JnxBufferTest
