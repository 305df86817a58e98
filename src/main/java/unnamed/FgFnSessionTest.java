/*
 * Reads one session counter over SNMP and reports it as a single measure, or -5 when the query
 * fails or its value does not parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class FgFnSessionTest extends EgSnmpGenericTest {

	public FgFnSessionTest(String[] parameters) {

		super(parameters);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;

	}

	@Override
	public void computeMeasures(Hashtable staticMap) {
		String oid = ".1.3.6.1.4.1.12356.101.4.1.8.0";
		ArrayList measureList = new ArrayList();

		double sessionCountVal = getMeasure(oid);

		measureList.add(new Double(sessionCountVal));
		System.out.println("[FgFnSessionTest]MeasureList==============>"+ measureList);
		addNewMeasure(measureList);
	}

	public double getMeasure(String oid) {
		boolean status = runSnmpCmdForOid(oid);
		String value = "";
		
		// Stays -5 when the query fails or returns no entries. With several entries the loop keeps
		// the parse of the last one, so an unparseable last value gives -5 even after good ones.
		double parseddouble = -5;
		
		if (status) {
			for (int i = 0; i < lhs.length; i++) {

				value = rhs[i];
				try {

					parseddouble = Double.parseDouble(value);
				}

				catch (Exception e) {
					parseddouble = -5;
				}
			}
		}

		return parseddouble;
	}

	

}
