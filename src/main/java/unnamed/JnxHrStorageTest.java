/*
 * Walks one SNMP column and adds each row's value as a single measure named "Entity_" plus the row
 * key. getMeasure turns the walk into a key-to-value table that computeMeasures iterates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JnxHrStorageTest extends EgSnmpGenericTest {
	public JnxHrStorageTest(String args[])	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht)	{
		Hashtable homes_mounted = getMeasure(".1.3.6.1.4.1.2636.3.31.1.1.1.1");
		String usage   = "";
		Enumeration enumOfTags = homes_mounted.keys(); 
		while(enumOfTags.hasMoreElements())	{
			String tag = (String)enumOfTags.nextElement();
			usage = (String)homes_mounted.get(tag);
			ArrayList arrInner = new ArrayList();
			// No catch here, so a non-numeric value throws NumberFormatException and stops the
			// remaining rows.
			arrInner.add(new Double(usage ));

			System.out.println("[JnxHrStorageTest]key:" + tag + "Measure:" + arrInner);
			// The row key is used directly in the name, so a tag "7" gives "Entity_7".
			addNewMeasure("Entity_" + tag,arrInner);
		}
	}

	/**
	 * lhs[i] maps to rhs[i] after a successful command, and an empty table results otherwise.
	 */
	public Hashtable getMeasure(String OID)	{
		boolean returnVal = runSnmpCmdForOid(OID);
		Hashtable h = new Hashtable();
		String   k = "";
		String   v = "";
		if (returnVal){
			for( int i=0; i<lhs.length; i++){
				h.put(lhs[i],rhs[i]);
			}
		}
		return h;
	}
}// end of class JnxHrStorageTest
