/*
 * Reports two measures, type and presence, for each network connector found by six SNMP column
 * walks. computeMeasures fills one local Hashtable per column from the parallel lhs/rhs arrays and
 * stops the whole pass if a walk fails or returns no rows. It then iterates the keys of the index
 * column, joins the other columns on the same key, and passes a two-value list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqRackNcTest extends EgSnmpGenericTest {
	private static String EnclNcRackOid = ".1.3.6.1.4.1.232.22.2.6.1.1.1.1";
	private static String EnclNcChasisOid = ".1.3.6.1.4.1.232.22.2.6.1.1.1.2";
	private static String EnclNcIndexOid = ".1.3.6.1.4.1.232.22.2.6.1.1.1.3";
	private static String EnclNcNameOid = ".1.3.6.1.4.1.232.22.2.6.1.1.1.4";
	private static String EnclNcTypeOid = ".1.3.6.1.4.1.232.22.2.6.1.1.1.11";	 
	private static String EnclNCPresOid = ".1.3.6.1.4.1.232.22.2.6.1.1.1.13"; 
	/**
	 * Both tables are replaced with empty ones by freeTest at the start of every computeMeasures
	 * pass.
	 */
	public Hashtable ddEnclNcType = null;
	public Hashtable ddEnclNcPres = null;

	/**
	 * Declares two measures to match the type and presence values added per connector.
	 */
	public CpqRackNcTest (String args[]) {
		super (args);
		// number of measures reported by test
		setMeasureCount(2);
		// must be set to true for dynamic tests
		isDynamicInfoTest = true;
	}

	// parse the string as int, ignore exception and return -5
	private int getInteger(String str) {
		// Falls back to -5 for null, empty or unparsable text; "2" gives 2.
		int val = -5;
		if (str == null || str.length() == 0) return val;
		try {
			val = Integer.parseInt(str);
		} catch (Exception ee) {
			//ignore exception return default value
		}
		return val;
	}

	public void freeTest () {
		ddEnclNcType = new Hashtable();
		ddEnclNcPres = new Hashtable();
	}

	public void computeMeasures (Hashtable hashtable) {

		Hashtable netrackTable = new Hashtable();
		Hashtable netindexTable = new Hashtable();
		Hashtable netchasisTable = new Hashtable();
		Hashtable netnameTable = new Hashtable();
		Hashtable nettypeTable = new Hashtable();
		Hashtable netpresTable = new Hashtable();

		freeTest();
		try {
			// get Rack Name NC
			if (! runSnmpCmdForOid(EnclNcRackOid))  return;
			// Row keys are in lhs and values in rhs at matching indexes; a return here means no
			// connector is reported in this pass.
			if (lhs == null || lhs.length == 0)	return;
			for (int i=0; i < lhs.length; i++) 
				netrackTable.put(lhs[i], rhs[i]);
			System.out.println("[CqpEnclNetConnTest] Snmpwalk Encl NC Rack State Values ===> "+netrackTable.size());

			// NC Chasis
			if(!runSnmpCmdForOid(EnclNcChasisOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				netchasisTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclNetConnTest] Snmpwalk Encl NC  Chasis Values ===> "+netchasisTable.size());

			// Enclosure NC Index
			if(!runSnmpCmdForOid(EnclNcIndexOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				netindexTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclNetConnTest] EnclModel Encl NC Index values ===> "+netindexTable.size());

			//Encl Name NC 
			if(!runSnmpCmdForOid(EnclNcNameOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				netnameTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclNetConnTest] Snmpwalk Encl NC Name Redundant  ===> "+netnameTable.size());

			// Nc Type 
			if(!runSnmpCmdForOid(EnclNcTypeOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				nettypeTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclNetConnTest] Snmpwalk Encl Power load Balanced "+nettypeTable.size());

			// Encl NC Present Status
			if(!runSnmpCmdForOid(EnclNCPresOid)) return;
			if(lhs==null || lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				netpresTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclNetConnTest] Snmpwalk Encl PowerCond values  ===> "+netpresTable.size());

			// compute the EnclModel measures to report
			Enumeration en = netindexTable.keys();
			while (en.hasMoreElements()) {
				String enclT = (String)en.nextElement();

				// rack and chassis of this network connector
				String rackNumber = (String)netrackTable.get(enclT);
				String enclModel = (String) netchasisTable.get(enclT);
				String ncName = (String) netnameTable.get(enclT);
				String ncType = (String) nettypeTable.get(enclT);
				String ncPresent = (String) netpresTable.get(enclT);
				int NcType =-5;
				int NcPres = -5;
				NcType = getInteger(ncType);
				NcPres = getInteger(ncPresent);
				ArrayList measureArray = new ArrayList();
				System.out.println("Nc Type"+ ncType);
				System.out.println("Nc Present"+ ncPresent);
				// Example: rack "1", name "NC2", key "5" gives Rack_1_NC_NC2_5; the chassis value
				// is read but is not part of the name.
				String diskName = "Rack_"+rackNumber+"_NC_"+ncName+"_"+enclT;
				System.out.println("Info     "+diskName);
				String EncNcType = "-";
				// Type codes 1, 2 and 3 map to the labels Other, Passive and Active and keep their
				// number. Any other code, including -5, keeps the "-" label and its value.
				switch(NcType) {
				case 1: NcType = 1;
				EncNcType = "Other"; break;
				case 2: NcType = 2;
				EncNcType = "Passive"; break;
				case 3: NcType = 3;
				EncNcType = "Active"; break;
				}
				String EncNcPres = "-";
				// Presence codes 1, 2, 3 and -1 map to labels. The reported number is NcPres
				// itself, so -5 stands for missing or non-numeric text.
				switch(NcPres) {
				case 1: EncNcPres = "Other"; break;
				case 2: EncNcPres = "Absent"; break;
				case 3: EncNcPres = "Present"; break;
				case -1: EncNcPres= "UnKnown"; break;
				}
				measureArray.add(new Double(NcType));
				measureArray.add(new Double(NcPres));

				addNewMeasure (diskName, measureArray);
				System.out.println("Info "+ diskName +" MeasureList "+ measureArray); 
			}
		} catch (Exception e) {
			// Exceptions are logged and end the pass; connectors before the failing one have
			// already reached addNewMeasure.
			logToErrorFile ("[FcSwConnUnitTest].computeMeasures()", "Exception ", e.toString());
		}
	}

	/**
	 * Runs one pass with the command-line arguments; computeMeasures ignores the Hashtable passed
	 * in.
	 */
	public static void main (String[] args) {
		CpqRackNcTest test = new CpqRackNcTest(args);
		test.computeMeasures(new Hashtable());
	}
}
