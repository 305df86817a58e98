/*
 * Reports three numeric readings per switch module as dynamic info rows labelled "Switch
 * Module-N". computeMeasures reads the module count, then for each index from 1 up to it reads
 * three OIDs built from the index through getMeasure. It adjusts one value and passes the list to
 * addNewMeasure. getMeasure yields -5 when the reply is missing or unparsable, so a failed count
 * read skips the loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/********************************************************************************
 Description : This code is  for Info Polling
 *********************************************************************************/

public class HBladeSWModuleTest extends EgSnmpGenericTest {

	public HBladeSWModuleTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		String numOfswitchModules = ".1.3.6.1.4.1.116.5.52.1.1.2.3";
		double dwSWModule = getMeasure(numOfswitchModules);
		ArrayList measureList = new ArrayList();
		for (int i = 1; i <= dwSWModule; i++) {
			measureList = new ArrayList();
			String mmPwrInfoTableAIndex = ".1.3.6.1.4.1.116.5.52.1.2.2" + "." + i + "." + "4" + "." + "2";
			System.out.println(mmPwrInfoTableAIndex);
			double modpowerState = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.3." + i + "." + "4" + "." + "2");
			double modpower = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.3." + i + "." + "4" + "." + "3");
			double maxSpeed = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.3." + i + "." + "4" + "." + "20.1");

			// A reading of 3 is reported as 0. A reading of 0, -5 or any other value passes
			// through as is.
			if (modpower != 0) {
				if (modpower == 3) {
					modpower = 0D;
				}
			}
			// The list order fixes each value's measure position: first the value read from .4.3,
			// then .4.2, then .4.20.1.
			measureList.add(new Double(modpower));
			measureList.add(new Double(modpowerState));
			measureList.add(new Double(maxSpeed));

			String sbModuleType = "Switch Module-" + i;
			
			System.out.println("measureList::"+measureList);
			
			addNewMeasure(sbModuleType, measureList);
		}
	}

	/**
	 * Returns the parsed value of the last reply row. It returns -5 if the command fails or that
	 * last row is not a number.
	 */
	public double getMeasure(String oid) {
		boolean test = runSnmpCmdForOid(oid);
		String dataItem = "";
		double musterySummary = -5;
		if (test) {
			for (int i = 0; i < lhs.length; i++) {
				dataItem = rhs[i];
				try {
					musterySummary = Double.parseDouble(dataItem);
				} catch (Exception e) {
					musterySummary = -5;
					e.printStackTrace();
				}
			}
		}
		return musterySummary;
	}

	/**
	 * Builds a table keyed by each non-dotted left-hand value. A null right-hand value makes
	 * Hashtable.put throw, and the catch then returns the rows gathered so far.
	 */
	public Hashtable getMeasures(String oid) {
		boolean test = runSnmpCmdForOid(oid);
		Hashtable hashtable = new Hashtable();
		String status = "";
		String indexNo = "";
		try {
			if (test) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						hashtable.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "HitachiChasStatTest_ex error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hashtable;
	}

	public static void main(String[] args) {
		String[] str = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "public" };
		HBladeSWModuleTest obj = new HBladeSWModuleTest(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
