/*
 * Walks two SNMP columns and adds, for each row, the second column's value as a single measure
 * named by the first column's value. getMeasure turns one walk into a key-to-value table, and
 * computeMeasures joins the two tables on the row key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JnxClsOfServiceTest extends EgSnmpGenericTest {
	public JnxClsOfServiceTest(String args[])
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht)
	{
		Hashtable htForCoSQNum=getMeasure(".1.3.6.1.4.1.2636.3.15.3.1.2");
		Hashtable htForCoSQAssign = getMeasure(".1.3.6.1.4.1.2636.3.15.3.1.3");
		String CoSQ_Num = "";
		String CoSQ_Assign = "";

		// Only rows present in the first walk are visited, and rows absent from the second walk
		// are skipped.
		Enumeration enumOfTags = htForCoSQNum.keys(); 
		while(enumOfTags.hasMoreElements())
		{
			String tag = (String)enumOfTags.nextElement();
			CoSQ_Num = (String)htForCoSQNum.get(tag);
			CoSQ_Assign = (String)htForCoSQAssign.get(tag);
			if (CoSQ_Assign == null)
			{
				continue;
			}
			ArrayList measureList = new ArrayList();
			// There is no catch here, so a non-numeric value throws NumberFormatException out of
			// computeMeasures, and later rows are not added.
			measureList.add((new Double(CoSQ_Assign )));

			System.out.println("[JnxClsOfServiceTest]info:" + CoSQ_Num +
					"Measure:" + measureList);

			addNewMeasure(CoSQ_Num,measureList);
		}
	}

	/**
	 * An empty table results when the command fails. Otherwise row key lhs[i] maps to rhs[i], with
	 * later duplicates overwriting earlier ones.
	 */
	public Hashtable getMeasure(String OID)	{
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

} // end of class JnxClsOfServiceTest
