/*
 * Reads six scalar request counters from a device over SNMP and reports their growth since the
 * previous call, along with two percentages built from those differences. computeMeasures probes
 * one OID to choose between two OID sets, reads each counter through getMeasure, and compares the
 * results with prevList from the prior call. The first call on an instance reports eight -5 values
 * and stores the baseline. Later calls report six differences followed by the two ratios.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*****************************
 * This test reports the change of the web filter request counters on a
 * Forti device.
 *
 ****************************/
public class FgFnWebFltrReqTest extends EgSnmpGenericTest {

	/**
	 * The six counter values from the current call; positions 0 to 5 match the six reported
	 * differences.
	 */
	public ArrayList currList = new ArrayList();
	/**
	 * Values saved by the previous call; empty before the first call, which selects the
	 * placeholder branch.
	 */
	public ArrayList prevList = new ArrayList();
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	boolean b_result = false;

	/**
	 * Eight measures: six differences followed by two ratios.
	 */
	public FgFnWebFltrReqTest(String[] args) {
		super(args);
		setMeasureCount(8);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/*
	 * Reads the web filter request counters and reports their difference to
	 * the previous run together with two ratios.
	 */
	public void computeMeasures(Hashtable svcObjHs) {
		try {
            double measureVal1 = -5.0;
            double measureVal2 = -5.0;
            double measureVal3 = -5.0;
            double measureVal4 = -5.0;
            double measureVal5 = -5.0;
            double measureVal6 = -5.0;
            
            // A true result from probing versionoid selects the first OID set; otherwise the
            // second set is read.
            b_result = runSnmpCmdForOid(versionoid);
            System.err.println("[FgFnWebFltrReqTest:] b_result::" + b_result);
            if(b_result){
                measureVal1 = getMeasure(".1.3.6.1.4.1.12356.13.2.1.8");
                measureVal2 = getMeasure(".1.3.6.1.4.1.12356.13.2.1.9");
                measureVal3 = getMeasure(".1.3.6.1.4.1.12356.13.2.1.4");
                measureVal4 = getMeasure(".1.3.6.1.4.1.12356.13.2.1.5");
                measureVal5 = getMeasure(".1.3.6.1.4.1.12356.13.2.1.6");
                // measureVal6 is read from the same counter set as the other values.
                measureVal6 = getMeasure(".1.3.6.1.4.1.12356.13.2.1.7");
            } else {
            	 measureVal1 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.1");
                 measureVal2 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.2");
                 measureVal3 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.3");
                 measureVal4 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.4");
                 measureVal5 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.5");
                 measureVal6 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.6");
            } 
            
			currList = new ArrayList();

			currList.add(new Double(measureVal1));
			currList.add(new Double(measureVal2));
			currList.add(new Double(measureVal3));
			currList.add(new Double(measureVal4));
			currList.add(new Double(measureVal5));
			currList.add(new Double(measureVal6));

			// currList always holds six values here, so this test always passes and prevList is
			// updated on every call that gets this far.
			if (currList != null && currList.size() > 0) {
				if (prevList != null && prevList.size() > 0) {

					double curmeasureVal1 = ((Double) currList.get(0)).doubleValue();
					double prevmeasureVal1 = ((Double) prevList.get(0)).doubleValue();
					double curmeasureVal2 = ((Double) currList.get(1)).doubleValue();
					double prevmeasureVal2 = ((Double) prevList.get(1)).doubleValue();
					double curmeasureVal3 = ((Double) currList.get(2)).doubleValue();
					double prevmeasureVal3 = ((Double) prevList.get(2)).doubleValue();
					double curmeasureVal4 = ((Double) currList.get(3)).doubleValue();
					double prevmeasureVal4 = ((Double) prevList.get(3)).doubleValue();
					double curmeasureVal5 = ((Double) currList.get(4)).doubleValue();
					double prevmeasureVal5 = ((Double) prevList.get(4)).doubleValue();
					double curmeasureVal6 = ((Double) currList.get(5)).doubleValue();
					double prevmeasureVal6 = ((Double) prevList.get(5)).doubleValue();
					
					double diffmeasureVal1 = -5.0;
					double diffmeasureVal2 = -5.0;
					double diffmeasureVal3 = -5.0;
					double diffmeasureVal4 = -5.0;
					double diffmeasureVal5 = -5.0;
					double diffmeasureVal6 = -5.0;
													
					// A -5 from a failed read on either side keeps the -5 default instead of a
					// difference.
					if (curmeasureVal1 >= 0.0 && prevmeasureVal1 >= 0.0) {
						diffmeasureVal1 = (curmeasureVal1 - prevmeasureVal1);
					}
					if (curmeasureVal2 >= 0.0 && prevmeasureVal2 >= 0.0) {
						diffmeasureVal2 = (curmeasureVal2 - prevmeasureVal2);
					}
					if (curmeasureVal3 >= 0.0 && prevmeasureVal3 >= 0.0) {
						diffmeasureVal3 = (curmeasureVal3 - prevmeasureVal3);
					}
					if (curmeasureVal4 >= 0.0 && prevmeasureVal4 >= 0.0) {
						diffmeasureVal4 = (curmeasureVal4 - prevmeasureVal4);
					}
					if (curmeasureVal5 >= 0.0 && prevmeasureVal5 >= 0.0) {
						diffmeasureVal5 = (curmeasureVal5 - prevmeasureVal5);
					}
					if (curmeasureVal6 >= 0.0 && prevmeasureVal6 >= 0.0) {
						diffmeasureVal6 = (curmeasureVal6 - prevmeasureVal6);
					}
					
					   // Drops give a negative difference: cur 20 and prev 100 give -80, reported
					   // as -5, while cur 150 and prev 100 give 50.
					   if(diffmeasureVal1 < 0.0){
						   diffmeasureVal1 = -5.0;
					   }
					   if(diffmeasureVal2 < 0.0){
						   diffmeasureVal2 = -5.0;
					   }
					   if(diffmeasureVal3 < 0.0){
					       diffmeasureVal3 = -5.0;
					   }
					   if(diffmeasureVal4 < 0.0){
					       diffmeasureVal4 = -5.0;
					   }	
					   if(diffmeasureVal5 < 0.0){
					       diffmeasureVal5 = -5.0;
					   }					  
					   if(diffmeasureVal6 < 0.0){
					       diffmeasureVal6 = -5.0;
					   }	
					   
					   // Each ratio stays -5 unless its numerator difference is above zero.
					   double svcRatio = -5.0;
					   double webSvcRatio = -5.0;
						
					if(diffmeasureVal5 > 0.0){
						// Fifth difference as a percentage of the sum of the first and third: 25 /
						// (40 + 60) * 100 = 25.
						svcRatio = diffmeasureVal5/(diffmeasureVal1+diffmeasureVal3)*100;
					}
					if(diffmeasureVal6 > 0.0){
						// Sixth difference as a percentage of the sum of the second and fourth: 30
						// / (50 + 70) * 100 = 25.
						webSvcRatio = diffmeasureVal6/(diffmeasureVal2+diffmeasureVal4)*100;
					}

					ArrayList valueList = new ArrayList();

					valueList.add(new Double(diffmeasureVal1));
					valueList.add(new Double(diffmeasureVal2));
					valueList.add(new Double(diffmeasureVal3));
					valueList.add(new Double(diffmeasureVal4));
					valueList.add(new Double(diffmeasureVal5));
					valueList.add(new Double(diffmeasureVal6));
					valueList.add(new Double(svcRatio));
					valueList.add(new Double(webSvcRatio));

					System.out.println("[FgFnWebFltrReqTest]  value===>" + valueList);

					addNewMeasure(valueList);
				} 
				else {
					// No baseline yet, so all eight values, the ratios included, are -5.
					ArrayList valueList = new ArrayList();
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					
					System.out.println("[FgWebFltrReqTest]  value===>" + valueList);

					addNewMeasure(valueList);

				}
				
				// currList is replaced on each call, so this shallow copy stays unchanged as the
				// baseline for the next call.
				prevList = (ArrayList) currList.clone();
			}
			

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return;
  
	}

	/**
	 * This method will return Measure
	 * 
	 * @param oid
	 *            String
	 * @return double
	 */

	public double getMeasure(String oid) {
		boolean bool = runSnmpCmdForOid(oid);
		String returnRhs = "";
		double sessionCount = -5.0;
		if (bool) {
			// Each row overwrites the result, so only the last row counts; if its value does not
			// parse, the result is -5 even when earlier rows parsed.
			for (int i = 0; i < lhs.length; i++) {
				returnRhs = rhs[i];
				try {
					sessionCount = Double.parseDouble(returnRhs);
				} catch (Exception exception) {
					sessionCount = -5.0;
				}
			}
		}
		return sessionCount;
	}

}
