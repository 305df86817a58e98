/*
 * Reports two VoIP call values over SNMP: the active-call count and the change in the
 * call-setup-failure counter since the previous run. Each run probes versionoid to choose between
 * two OID trees and reads both values through getMeasure. It then compares the failure counter
 * with the copy that prevList kept from the last run, so the lists must persist between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgFnVoipReportTest extends EgSnmpGenericTest {
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	boolean b_result = false;

	public FgFnVoipReportTest(String[] msgArgs){
		super(msgArgs);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dynamicInfoHash){
		try{
			double activeCalls = -5;
			double callsSetupFailure = -5;
			b_result = runSnmpCmdForOid(versionoid);
			System.err.println("[FgFnVoipReportTest:] b_result::" + b_result);
			if (b_result) {
			//the version OID answered: use the .12356.17 tree
			String activeCallsOid = ".1.3.6.1.4.1.12356.17.108.1.1.2";
			String callsSetupFailureOid = ".1.3.6.1.4.1.12356.17.108.1.1.3";
			activeCalls = getMeasure(activeCallsOid);
			callsSetupFailure = getMeasure(callsSetupFailureOid);
			} else {
			//otherwise use the .12356.101 tree
			String activeCallsOid = ".1.3.6.1.4.1.12356.101.10.108.1.1.1";
			String callsSetupFailureOid = ".1.3.6.1.4.1.12356.101.10.108.1.1.2";
			activeCalls = getMeasure(activeCallsOid);
			callsSetupFailure = getMeasure(callsSetupFailureOid);
			}
			// currList is rebuilt with exactly one value, so the size check below is always true.
			currList = new ArrayList();
			currList.add(new Double(callsSetupFailure));
			if (currList != null && currList.size() > 0) {
				// prevList is empty only before the first successful run, and that run reports -5
				// as the second measure.
				if (prevList != null && prevList.size() > 0) {
					double currValue = ((Double) currList.get(0)).doubleValue();
					double prevValue = ((Double) prevList.get(0)).doubleValue();
					double ratePerSecond = -5;
					// Example: previous 40 and current 55 give 15. A -5 on either side gives -5,
					// and so does a drop such as 55 to 40.
					if (currValue >= 0 && prevValue >= 0)
						ratePerSecond = currValue - prevValue;
					if (ratePerSecond < 0) {
						ratePerSecond = -5;
					}
					ArrayList list = new ArrayList();
					list.add(new Double(activeCalls));
					list.add(new Double(ratePerSecond));
					System.out.println("[FgFnVoipReportTest]  value===>" + list);
					addNewMeasure(list);
				} else {
					ArrayList list = new ArrayList();
					list.add(new Double(activeCalls));
					list.add(new Double(-5));
					System.out.println("[FgFnVoipReportTest]  value===>" + list);
					addNewMeasure(list);
				}
				// Saved only after a measure is added, so an exception earlier in the run leaves
				// the previous counter in place for the next comparison.
				prevList = (ArrayList) currList.clone();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the last row parsed as a double, or -5 when the call fails, no rows come back, or
	 * the last row is not numeric.
	 */
	public double getMeasure(String oid){
		double rslt = -5;
		boolean b_result = runSnmpCmdForOid(oid);
		String parseValue = "";
		if(b_result){
			for(int i = 0; i < lhs.length; i++){
				parseValue = rhs[i];
				try{
					rslt = Double.parseDouble(parseValue);
				}catch(Exception e){
					rslt = -5;
				}
			}
		}
		return rslt;
	}
}
