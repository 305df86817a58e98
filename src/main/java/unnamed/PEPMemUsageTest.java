/*
 * Reports four memory figures from two SNMP requests read through getMeasure. Both reads are
 * divided by kbToMb (1024). The second is then subtracted from the first and also taken as a
 * percentage of it. For example, reads of 2048 and 512 give 2.0, 0.5, 1.5 and 25.0, added in that
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PEPMemUsageTest extends EgSnmpGenericTest {
	boolean isFirst = true;
	double kbToMb = 1024;
	public PEPMemUsageTest(String[] strArgs) {
		super(strArgs);
		setMeasureCount(4);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hshAlertDetails) {
		try {
			
			double freeMemKb = -5, usedMemKb = -5, RamPer = -5, spaceleft = -5;
			
			String oid1 = ".1.3.6.1.4.1.23695.200.1.1.1.3.2";
			freeMemKb = getMeasure(oid1);
			
			String oid2 = ".1.3.6.1.4.1.23695.200.1.1.1.3.3";
			spaceleft = getMeasure(oid2);
			
			if (freeMemKb >= 0)
				freeMemKb = freeMemKb/kbToMb;
			else freeMemKb = -5;
			
			if (spaceleft >= 0)
				spaceleft = spaceleft/kbToMb;
			else spaceleft = -5;
			
			// The difference and the percentage need the first figure to be non-negative and the
			// second above zero; otherwise both are -5, while the two divided figures are still
			// reported.
			if (freeMemKb >= 0 && spaceleft > 0) {
				usedMemKb = freeMemKb - spaceleft;
				RamPer = (spaceleft / freeMemKb) * 100;
			} else {
				usedMemKb = -5;
				RamPer = -5;
			}

			ArrayList alMeasureVals = new ArrayList();
			alMeasureVals.add(new Double(freeMemKb));
			alMeasureVals.add(new Double(spaceleft));
			alMeasureVals.add(new Double(usedMemKb));
			alMeasureVals.add(new Double(RamPer));
			
			System.out.println(entity + "_MeasureList===>" + alMeasureVals);
			addNewMeasure(alMeasureVals);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public double getMeasure(String oid) {
		boolean gotSnimpData = runSnmpCmdForOid(oid);

		String ipAddress = "";
		double RAM = -5;
		String value = "";

		if (gotSnimpData) {
			for (int i = 0; i < lhs.length; i++) {
				// Rows whose key starts with "." are skipped and the last remaining row wins; with
				// none the result is -5.
				if (lhs[i].startsWith(".")) {
					continue;
				}

				value = rhs[i].trim();
				// A non-numeric value throws NumberFormatException, which is caught in
				// computeMeasures, so nothing is added in that run.
				RAM = (value != null && value.length() > 0) ? Double.parseDouble(value) : -5;
			}

		}

		return RAM;
	}

	public static void main(String[] args) {

		PEPMemUsageTest mpst = new PEPMemUsageTest(args);
		mpst.computeMeasures(new Hashtable());

	}
}
