/*
 * Collects six numeric readings per blade server as dynamic info rows labelled "Blade Server-N".
 * computeMeasures reads the server count, then for each index from 1 to that count queries six
 * scalar OIDs built from the index through getMeasure. It rewrites one value and passes the list
 * to addNewMeasure. getMeasure turns a failed or unparsable reply into -5. getMeasures builds a
 * key-value table from the non-dotted rows of a reply.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/********************************************************************************
 Description : This code is  for Infopolling;
 *********************************************************************************/

public class HBladeServerStTest extends EgSnmpGenericTest {

	public HBladeServerStTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		String numfServers = ".1.3.6.1.4.1.116.5.52.1.1.2.1";
		// A failed read gives -5, so no servers are polled. A count of 2 polls indices 1 and 2.
		double numS = getMeasure(numfServers);
		ArrayList measureList = new ArrayList();

		for (int i = 1; i <= numS; i++) {
			measureList = new ArrayList();

			// Each OID puts the server index after the .2.1. prefix, so server 3 reads
			// .1.3.6.1.4.1.116.5.52.1.2.1.3.4.3.0 here.
			String powerState = ".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.3.0";
			double dwPowerState = getMeasure(powerState);

			String powerEnabled_State = ".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.2.0";
			double dwPowerry = getMeasure(powerEnabled_State);

			String expansionBayCount = ".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.4.0";
			double dwExpPowerry = getMeasure(expansionBayCount);

			String maxSpeed = ".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.20.1.0";
			double dwMaxSpeed = getMeasure(maxSpeed);

			String boardInstalled = ".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.5.0";
			double dwBoardInstallValue = getMeasure(boardInstalled);

			String boardPowerAllocationGranted = ".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.7.0";
			double dwPower = getMeasure(boardPowerAllocationGranted);

			// A value of 3 read from .4.3.0 is reported as 0.5. A value of 0, -5 or any other
			// value passes through unchanged.
			if (dwPowerState != 0) {
				if (dwPowerState == 3) {
					dwPowerState = 0.5;
				}
			}

			// The six values must stay in this order, since each value's position in the list
			// decides which measure it fills.
			measureList.add(new Double(dwPowerState));
			measureList.add(new Double(dwPowerry));
			measureList.add(new Double(dwExpPowerry));
			measureList.add(new Double(dwMaxSpeed));
			measureList.add(new Double(dwBoardInstallValue));
			measureList.add(new Double(dwPower));

			String sbModuleType = "Blade Server-" + i;
			System.out.println("HBladeServerStTest," + sbModuleType + "," + dwPowerry);
			System.out.println("info :"+sbModuleType+" measureList::"+measureList);
			addNewMeasure(sbModuleType, measureList);
		}
	}

	/**
	 * Returns the numeric value of the last reply row, so rows "1" then "2" give 2. If that row is
	 * not a number, or the command fails, it returns -5.
	 */
	public double getMeasure(String oid) {
		System.out.println("oid::"+oid);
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
	 * Keys are the non-dotted left-hand values, and a duplicate key keeps the later row. If an
	 * exception occurs, it is logged and the rows put so far are returned.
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
		HBladeServerStTest obj = new HBladeServerStTest(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
