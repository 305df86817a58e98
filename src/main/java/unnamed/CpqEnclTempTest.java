/*
 * Walks six SNMP columns for enclosure temperature sensors and reports two measures per sensor:
 * current temperature and condition. computeMeasures runs each walk through the inherited
 * runSnmpCmdForOid and copies the paired lhs/rhs arrays into one Hashtable per column. It then
 * iterates the keys of the index column, joins the other columns on the same key, and hands each
 * row to addNewMeasure under a name built from rack, chassis and key. A failed or empty walk at
 * any step ends the pass with no sensor reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqEnclTempTest extends EgSnmpGenericTest {
	private static String EnclTRackOid = ".1.3.6.1.4.1.232.22.2.3.1.2.1.1";
	private static String EnclTChasisOid = ".1.3.6.1.4.1.232.22.2.3.1.2.1.2";
	private static String EnclTIndexOid = ".1.3.6.1.4.1.232.22.2.3.1.2.1.3";
	private static String EnclTNameOid = ".1.3.6.1.4.1.232.22.2.3.1.2.1.4";
	private static String EnclTCurrentOid = ".1.3.6.1.4.1.232.22.2.3.1.2.1.6";
	private static String EnclTCondOid = ".1.3.6.1.4.1.232.22.2.3.1.2.1.8";
	public Hashtable ddEnclTCond = null;
	/**
	 * Instance flag so the invalid-temperature notice reaches the error file only for the first -1
	 * reading seen by this object, not once per sensor or per pass.
	 */
	private boolean isFirst = true;


	/**
	 * Declares two measures, matching the two values added per sensor in computeMeasures.
	 */
	public CpqEnclTempTest (String args[]) {
		super (args);
		// number of measures reported by test
		setMeasureCount(2);
		// must be set to true for dynamic tests
		isDynamicInfoTest = true;
	}

	// parse the string as int, ignore exception and return -5
	private int getInteger(String str) {
		// Null, empty and non-numeric input all yield -5: "42" gives 42, "4x" gives -5; a genuine
		// reading of -5 cannot be told apart from this default.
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
		ddEnclTCond = new Hashtable();
	}

	public void computeMeasures (Hashtable hashtable) {

		Hashtable rackTable = new Hashtable();
		Hashtable indexTable = new Hashtable();
		Hashtable chasisTable = new Hashtable();
		Hashtable titleTable = new Hashtable();
		Hashtable conditionTable = new Hashtable();
		Hashtable currentTempTable = new Hashtable();

		// Resets ddEnclTCond at the start of each pass; the column tables are local, so no row
		// data carries over between passes.
		freeTest();
		try {
			// get the rack State 
			if (! runSnmpCmdForOid(EnclTRackOid))  return;
			// The walk leaves row keys in lhs and values in rhs at matching positions, and rhs is
			// read at every index of lhs. Returning here skips all later walks, so one empty
			// column means nothing is reported.
			if (lhs == null || lhs.length == 0)	return;
			for (int i=0; i < lhs.length; i++) 
				rackTable.put(lhs[i], rhs[i]);
			System.out.println("[CqpEnclTempTest] Snmpwalk EnclTemp Rack State Values ===> "+rackTable.size());

			// EnclModel Index For Temp
			if(!runSnmpCmdForOid(EnclTIndexOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				indexTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclTempTest] Snmpwalk Encl Temp Index Status Values ===> "+indexTable.size());

			// EnclModel Chasis
			if(!runSnmpCmdForOid(EnclTChasisOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				chasisTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclTempTest] EnclModel Encl Temp Chasis values ===> "+chasisTable.size());
			// EnclModel Name
			if(!runSnmpCmdForOid(EnclTNameOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				titleTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclTempTest] EnclModel Encl Temp Name values ===> "+titleTable.size());
			//Current State
			if(!runSnmpCmdForOid(EnclTCurrentOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				currentTempTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclTempTest] Snmpwalk Encl Curr Temp values == > "+currentTempTable.size());
			// Temperature Conditions
			if(!runSnmpCmdForOid(EnclTCondOid)) return;
			if(lhs==null || lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				conditionTable.put(lhs[i],rhs[i]);
			System.out.println("[CqpEnclTempTest] Snmpwalk Encl Cond values  ===> "+conditionTable.size());
			// compute the EnclModel measures to report
			Enumeration en = indexTable.keys();
			while (en.hasMoreElements()) {
				String enclT = (String)en.nextElement();

				// rack and chassis of this sensor
				String rackNumber = (String)rackTable.get(enclT);
				String enclModel = (String) chasisTable.get(enclT);
				String enclTitle = (String) titleTable.get(enclT);
				String currentTempValue = (String) currentTempTable.get(enclT);
				String conditionValue = (String) conditionTable.get(enclT);
				int currTemperature =-5;
				int condition = -5;
				currTemperature = getInteger(currentTempValue);
				condition = getInteger(conditionValue);
				// A reading of -1 is reported as -5, the same value used for missing or unparsable
				// data.
				if(currTemperature==-1){
					currTemperature = -5;
					if(isFirst){
						logToErrorFile("Info : ",entity+" for targetHost "+targetHost," returns invalid value, it might be negative.");
						isFirst=false;
					}
				}
				System.out.println("Temp Current"+ currentTempValue);
				System.out.println("Temp Condition"+ conditionValue);
				// Example: rack "1", chassis "2", key "3" gives Rack_1_Chasis_2__Temp_3.
				String diskName = "Rack_"+rackNumber+"_Chasis_"+enclModel+"_"+"_Temp_"+enclT;
				System.out.println("Info     "+diskName);

				ArrayList measureArray = new ArrayList();
				measureArray.add(new Double(currTemperature));
				measureArray.add(new Double(condition));

				addNewMeasure (diskName, measureArray);
				System.out.println("Info "+ diskName +" MeasureList "+ measureArray); 
			}
		} catch (Exception e) {
			// Any exception ends the pass after logging; rows handled before it have already been
			// passed to addNewMeasure.
			logToErrorFile ("[FcSwConnUnitTest].computeMeasures()", "Exception ", e.toString());
		}
	}

	/**
	 * Runs one pass with the command-line arguments; computeMeasures never reads the Hashtable it
	 * is given.
	 */
	public static void main (String[] args) {
		CpqEnclTempTest test = new CpqEnclTempTest(args);
		test.computeMeasures(new Hashtable());
	}
}
