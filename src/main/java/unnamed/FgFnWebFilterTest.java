/*
 * Reads five scalar counters from a device over SNMP and reports how much each one grew since the
 * previous call. computeMeasures probes one OID to choose between two OID sets, reads each counter
 * through getMeasure, and compares the new values with prevList, the values saved by the prior
 * call. The first call on an instance reports -5 for all five and only stores the baseline, so
 * calls must run in sequence on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*****************************
 * This test reports the change of the web filter counters on a Forti device.
 *
 ****************************/
public class FgFnWebFilterTest extends EgSnmpGenericTest {

	/**
	 * The five counter values from the current call, in the order they are reported.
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
	 * Declares five measures and takes the SNMP port, version and community from the parsed
	 * arguments.
	 */
	public FgFnWebFilterTest(String[] args) {
		super(args);
		setMeasureCount(5);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/*
	 * Reads the web filter counters and reports their difference to the
	 * previous run.
	 */
	public void computeMeasures(Hashtable svcObjHs) {
		try {

			double measureVal1 = -5.0;
			double measureVal2 = -5.0;
			double measureVal3 = -5.0;
			double measureVal4 = -5.0;
			double measureVal5 = -5.0;
			
				
			// A true result from probing versionoid selects the first OID set; otherwise the
			// second set is read.
			b_result = runSnmpCmdForOid(versionoid);
			System.err.println("[FgFnWebFilterTest:] b_result::" + b_result);
			   if(b_result){
			       measureVal1 = getMeasure(".1.3.6.1.4.1.12356.13.1.1.4"); 
			       measureVal2 = getMeasure(".1.3.6.1.4.1.12356.13.1.1.5");
			       measureVal3 = getMeasure(".1.3.6.1.4.1.12356.13.1.1.6");
				   // In both sets the fourth value reads suffix .8 and the fifth reads .7, so the
				   // list position, not the OID suffix, fixes the reported order.
				   measureVal4 = getMeasure(".1.3.6.1.4.1.12356.13.1.1.8");
			       measureVal5 = getMeasure(".1.3.6.1.4.1.12356.13.1.1.7");   		        
			    } else{
			    	measureVal1 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.1.1.3");
			    	measureVal2 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.1.1.4");
					measureVal3 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.1.1.5");
				    measureVal4 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.1.1.7");
				    measureVal5 = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.1.1.6");
			    }	   

			currList = new ArrayList();

			currList.add(new Double(measureVal1));
			currList.add(new Double(measureVal2));
			currList.add(new Double(measureVal3));
			currList.add(new Double(measureVal4));
			currList.add(new Double(measureVal5));

			// currList always holds five values at this point, so this test always passes and
			// prevList is updated on every call that gets this far.
			if (currList != null && currList.size() > 0) {
				if (prevList != null && prevList.size() > 0) {

					double curmeasureVal1 = ((Double) currList.get(0)).doubleValue();
					double curmeasureVal2 = ((Double) currList.get(1)).doubleValue();
					double curmeasureVal3 = ((Double) currList.get(2)).doubleValue();
					double curmeasureVal4 = ((Double) currList.get(3)).doubleValue();
					double curmeasureVal5 = ((Double) currList.get(4)).doubleValue();

					double prevmeasureVal1 = ((Double) prevList.get(0)).doubleValue();
					double prevmeasureVal2 = ((Double) prevList.get(1)).doubleValue();
					double prevmeasureVal3 = ((Double) prevList.get(2)).doubleValue();
					double prevmeasureVal4 = ((Double) prevList.get(3)).doubleValue();
					double prevmeasureVal5 = ((Double) prevList.get(4)).doubleValue();

					double diffmeasureVal1 = -5.0;
					double diffmeasureVal2 = -5.0;
					double diffmeasureVal3 = -5.0;
					double diffmeasureVal4 = -5.0;
					double diffmeasureVal5 = -5.0;
									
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

					ArrayList valueList = new ArrayList();

					valueList.add(new Double(diffmeasureVal1));
					valueList.add(new Double(diffmeasureVal2));
					valueList.add(new Double(diffmeasureVal3));
					valueList.add(new Double(diffmeasureVal4));
					valueList.add(new Double(diffmeasureVal5));

					System.out.println("[FgFnWebFilterTest]  value===>" + valueList);

					addNewMeasure(valueList);
				} 
				else {
					ArrayList valueList = new ArrayList();
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));
					valueList.add(new Double(-5.0));

					System.out.println("[FgFnWebFilterTest]  value===>" + valueList);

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
