/*
 * Polls a group of SNMP table columns and reports two numbers for each row. getMeasure walks each
 * column into a Hashtable keyed by row index, and computeMeasures joins every key of the ID column
 * with the info, value and core columns through that key. If the first group's ID column comes
 * back empty, the method walks a second group of four columns instead. Each row is published
 * through addNewMeasure under its info text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmCpuTest extends EgSnmpGenericTest {

	public LtmCpuTest( String args[] ) {
		super(args);
		// These three fields are set before any walk, because every runSnmpCmdForOid call made
		// through getMeasure comes after construction.
		snmpPortNo = getValueForParam( "snmpPort" );	
		snmpVersion = getValueForParam( "snmpVersion" );	
		community = getValueForParam( "snmpCommunity" );		
		// Two values per row, in this order: the value column, then the core column.
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable params ) {
		Hashtable conIdTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.1.2.1.1");
		Hashtable tcInfoTable = new Hashtable();
		Hashtable tcValTable = new Hashtable();
		Hashtable coreTable = new Hashtable();
		// fall back to the alternate CPU table when the first one returns nothing
		if(conIdTable != null && conIdTable.size() > 0) {
			tcInfoTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.1.2.1.4");
			tcValTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.1.2.1.2");
			coreTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.1.2.1.3");
		}
		else {
			conIdTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.6.2.1.1");
			tcInfoTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.6.2.1.4");
			tcValTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.6.2.1.2");
			coreTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.6.2.1.3");
		}

		Enumeration enumt = conIdTable.keys();
		while(enumt.hasMoreElements()){
			ArrayList al = new ArrayList();
			String cId = (String)enumt.nextElement();

			String cCon = (String)conIdTable.get(cId);
			String cInfo = (String)tcInfoTable.get(cId);
			String cVal = (String)tcValTable.get(cId);
			String cCore = (String)coreTable.get(cId);
			String CpuDesc ="";
			// A missing or blank info entry falls back to the ID column's value; for example, ID
			// value "3" gives the description "Cpu_3".
			if(cInfo == null || cInfo.trim().length() == 0) {
				cInfo= "Cpu_"+cCon;
			}
			CpuDesc = cInfo;

			// A missing or non-numeric value or core entry skips this row only.
			try {
				al.add(new Double(cVal));
				al.add(new Double(cCore));
			} catch (RuntimeException e) {
				continue;
			}

			System.out.println("[LtmCpuTest]info====      >"+CpuDesc + "  measure::      " +al);
			addNewMeasure(CpuDesc, al);
		}

	}

	/**
	 * Walks one OID and maps each lhs entry to the rhs entry at the same index, dropping keys that
	 * start with ".". A failed walk returns an empty table, not null, so callers can look up keys
	 * without a null check.
	 */
	public Hashtable getMeasure(String oid){
		boolean execSucess =  runSnmpCmdForOid(oid);
		Hashtable st = new Hashtable();
		String key = "";
		String val = "";
		if(execSucess)
		{
			for(int i=0;i<lhs.length;i++)
			{					
				if(!lhs[i].startsWith(".")){
					st.put(lhs[i],rhs[i]);		
				}
			}
		}
		return st;
	}




	public static void main(String args[]) {
		String test[] = { "-host", "192.168.8.49",
			"-port", "NULL",
			"-snmpPort", "161",
			"-snmpversion", "v1",
			"-snmpCommunity", "public"
		};

		LtmCpuTest lpt = new LtmCpuTest(test);
		Hashtable params = new Hashtable();
		lpt.computeMeasures( params );

	}
}
