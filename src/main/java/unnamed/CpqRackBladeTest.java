/*
 * Collects per-blade data from nine SNMP columns and reports presence, health, power and LED
 * values for each blade. The constructor sizes the measure list from the threshold configuration
 * and stores the count in a static field shared by every instance. computeMeasures then walks each
 * column in turn, keys the rhs values by lhs in a local Hashtable, and for every key of the index
 * column builds a blade name and a measure list for addNewMeasure. Any failed or empty walk
 * returns before a single blade is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqRackBladeTest extends EgSnmpGenericTest {
	private static String RackServerBRackOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.1";
	private static String RackServerBChasisOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.2";
	private static String RackServerBIndexOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.3";
	private static String RackServerBNameOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.4";
	private static String RackServerEnclosureOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.5";
	private static String RackServerBPresOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.12";
	private static String RackServerBHealtStatusOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.21";
	private static String RackServerBPowerOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.25";
	private static String RackServerBLedOid = ".1.3.6.1.4.1.232.22.2.4.1.1.1.26";
	/**
	 * Shared by all instances and set only once, by the first constructor call; it stays 0 if the
	 * threshold lookup returns null.
	 */
	private static int numMeasures ;
	/**
	 * Guards the one-time lookup of measure names; being public and static, it can be reset from
	 * outside to force another lookup.
	 */
	public static boolean ft = true;

	public Hashtable ddRackServBpres = null;

	public CpqRackBladeTest (String args[]) {
		super (args);
		// The lookup runs only while ft is true, so later instances reuse the numMeasures found by
		// the first.
		if(ft){
			ft = false;
			EgThresholdInfo thresholdObj = new EgThresholdInfo("agent");
			String [] measNames = thresholdObj.getMeasurementsForTest("CpqRackBladeTest");
			if(measNames!=null)
				numMeasures = measNames.length;
			measNames = null;
		}
		// number of measures reported by test
		setMeasureCount(numMeasures);
		// Each measure gets -5 as its default final value; when numMeasures is 0 this array is
		// empty.
		double defaults[] = new double[numMeasures];
		for(int i=0;i<numMeasures;i++) defaults[i] = -5;
		setDefaultFinalValues(defaults);
		eg_default_value = -5;
		// must be set to true for dynamic tests
		isDynamicInfoTest = true;
	}

	// parse the string as int, ignore exception and return -5
	private int getInteger(String str) {
		// Null, empty and unparsable strings all yield -5; for example "3" gives 3 and "n/a" gives
		// -5.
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
		ddRackServBpres = new Hashtable();
	}

	public void computeMeasures (Hashtable hashtable) {

		Hashtable rackTable = new Hashtable();
		Hashtable chasisTable = new Hashtable();
		Hashtable indexTable = new Hashtable();
		Hashtable nameTable = new Hashtable();
		Hashtable presTable = new Hashtable();
		Hashtable healthTable = new Hashtable();
		Hashtable powerTable = new Hashtable();
		Hashtable ledTable = new Hashtable();
		Hashtable enclosureTable = new Hashtable();

		// Gives ddRackServBpres a fresh Hashtable at the start of each pass.
		freeTest();
		try {
			// rack Name Values for rack Server Blade
			if (! runSnmpCmdForOid(RackServerBRackOid))  return;
			// Each walk leaves keys in lhs and values in rhs at matching positions. The enclosure
			// column is walked last, but it is still needed only inside the per-key loop below.
			if (lhs == null || lhs.length == 0)	return;
			for (int i=0; i < lhs.length; i++) 
				rackTable.put(lhs[i], rhs[i]);
			System.out.println("[RackServerBTest] Snmpwalk RackServerBlade Rack Values ===> "+rackTable.size());

			// chassis table for rack server blade
			if(!runSnmpCmdForOid(RackServerBChasisOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				chasisTable.put(lhs[i],rhs[i]);
			System.out.println("[RackServerBTest] Snmpwalk Rack Server Blade Chasis Values ===> "+chasisTable.size());

			// EnclModel Index For rack server blade
			if(!runSnmpCmdForOid(RackServerBIndexOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				indexTable.put(lhs[i],rhs[i]);
			System.out.println("[RackServerBTest] EnclModel Rack Server Blade Index Values ===> "+indexTable.size());

			// name table for rack server blade
			if(!runSnmpCmdForOid(RackServerBNameOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				nameTable.put(lhs[i],rhs[i]);
			System.out.println("[RackServerBTest] Snmpwalk Rack Server Blade Name Values ===> "+nameTable.size());

			// present table for rack server blade
			if(!runSnmpCmdForOid(RackServerBPresOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				presTable.put(lhs[i],rhs[i]);
			System.out.println("[RackServerBTest] Snmpwalk Rack Server Blade Present Values  ===> "+presTable.size());

			//health status table for rack server blade
			if(!runSnmpCmdForOid(RackServerBHealtStatusOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				healthTable.put(lhs[i],rhs[i]);
			System.out.println("[RackServerBTest] Snmpwalk Rack Server Blade status Values  ===> "+healthTable.size());

			//power table for rack server blade
			if(!runSnmpCmdForOid(RackServerBPowerOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				powerTable.put(lhs[i],rhs[i]);
			System.out.println("[RackServerBTest] Snmpwalk Rack Server Blade power Values  ===> "+powerTable.size());

			//led table for rack server blade
			if(!runSnmpCmdForOid(RackServerBLedOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				ledTable.put(lhs[i],rhs[i]);
			System.out.println("[RackServerBTest] Snmpwalk Rack Server Blade LED Values  ===> "+ledTable.size());

			//enclosure table for rack server blade
			if(!runSnmpCmdForOid(RackServerEnclosureOid)) return;
			if(lhs==null|| lhs.length==0) return;
			for(int i=0;i<lhs.length;i++)
				enclosureTable.put(lhs[i],rhs[i]);
			System.out.println("[RackServerBTest] Snmpwalk Rack Server Blade LED Values  ===> "+enclosureTable.size());

			// compute the EnclModel measures to report
			Enumeration en = indexTable.keys();
			while (en.hasMoreElements()) {
				String enclT = (String)en.nextElement();

				// rack and chassis of this blade
				String rackNumber = (String)rackTable.get(enclT);
				String enclModel = (String) chasisTable.get(enclT);
				String enclName = (String) nameTable.get(enclT);
				String enclosure =(String) enclosureTable.get(enclT);
				String bladeName =" ";
				// blades with an unknown name are told apart by enclosure and index
				if(enclName!=null && enclName.equalsIgnoreCase("Unknown")){
					bladeName = "Rack_"+rackNumber+"_Chassis_"+enclModel+"_"+"_Blade_"+enclosure+"_"+enclT;
				}
				else {
					bladeName = "Rack_"+rackNumber+"_Chassis_"+enclModel+"_"+"_Blade_"+enclName;
				}
				String presValue = (String) presTable.get(enclT);
				String healthValue = (String) healthTable.get(enclT);
				String powerValue = (String) powerTable.get(enclT);
				String ledValue = (String) ledTable.get(enclT);

				int rackServPres =-5;
				// Presence goes through getInteger, so missing or non-numeric text becomes -5.
				rackServPres = getInteger(presValue);
				String rackStatus = "-";
				String tempHealthValue = "-5";
				String tempPowerValue = "-5";
				String tempLedValue = "-5";
				// Empty or missing health, power and LED text is replaced by "-5", so the Double
				// constructor yields -5.0. Any other non-numeric text makes it throw
				// NumberFormatException, which the outer catch logs, skipping this blade and all
				// later ones.
				if (healthValue == null || healthValue.length()==0) healthValue = tempHealthValue;
				if (powerValue == null || powerValue.length()==0) powerValue = tempPowerValue;
				if (ledValue == null || ledValue.length()==0) ledValue = tempLedValue;

				//  master array
				ArrayList measureArray = new ArrayList();
				measureArray.add(new Double(rackServPres));
				// With one configured measure, only presence is sent. With more, health, power and
				// LED follow, giving four values whatever the exact count.
				if(numMeasures>1){
					measureArray.add(new Double(healthValue));
					measureArray.add(new Double(powerValue));
					measureArray.add(new Double(ledValue));
				}

				// report the measure and its values to agent/notifyMgr
				addNewMeasure (bladeName, measureArray);
				System.out.println("DD Rack server Blade : " + ddRackServBpres); 
				System.out.println(
						"Info "+ bladeName +" MeasureList "+ measureArray); 
			}
		} catch (Exception e) {
			// Logs the exception text; blades already passed to addNewMeasure are not withdrawn
			// here.
			logToErrorFile ("[CpqRackServerBTest].computeMeasures()", "Exception ", e.toString());
		}
	}

	/**
	 * Runs a single pass with the command-line arguments; the Hashtable argument is not read.
	 */
	public static void main (String[] args) {
		CpqRackBladeTest test = new CpqRackBladeTest(args);
		test.computeMeasures(new Hashtable());
	}
}
