/*
 * Reads four scalar SNMP counters on each call to computeMeasures and reports how much each grew
 * since the previous call as one four-value row. prevList carries the raw readings between calls,
 * so the first call only sets the baseline and reports -5 in every slot. getMeasures reads one
 * value with -5 as its fallback, and getDiffValue turns a pair of readings into a delta.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GtmDnsQryRespnsTest extends EgSnmpGenericTest {

	/**
	 * Raw readings from the last call, in OID order; empty until computeMeasures first runs.
	 */
	private ArrayList prevList = null;

	public GtmDnsQryRespnsTest (String[] args) {
		super(args);	
		prevList = new ArrayList();
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable ht) {

		double badPktDrops = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.11");
		double noRespondPktDrops = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.12");
		double ldnsPersistenceDrops = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.13");
		double vsPersistenceDrops = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.14");


		ArrayList currList = new ArrayList();
		currList.add(new Double(badPktDrops));
		currList.add(new Double(noRespondPktDrops));
		currList.add(new Double(ldnsPersistenceDrops));
		currList.add(new Double(vsPersistenceDrops));

		System.out.println(entity+" CurrentList :"+currList);


		if(currList != null && currList.size() > 0) {
			if(prevList != null && prevList.size() > 0) {

				double badPktDropsVal = (((Double)currList.get(0)).doubleValue());
				double noRespondPktDropsVal = (((Double)currList.get(1)).doubleValue());
				double ldnsPersistenceDropsVal = (((Double)currList.get(2)).doubleValue());
				double vsPersistenceDropsVal = (((Double)currList.get(3)).doubleValue());


				double prevbadPktDropsVal = (((Double)prevList.get(0)).doubleValue());
				double prevnoRespondPktDropsVal = (((Double)prevList.get(1)).doubleValue());
				double prevldnsPersistenceDropsVal = (((Double)prevList.get(2)).doubleValue());
				double prevvsPersistenceDropsVal = (((Double)prevList.get(3)).doubleValue());


				// These deltas are plain count differences over the interval and are not divided
				// by the elapsed time.
				badPktDropsVal = getDiffValue(badPktDropsVal,prevbadPktDropsVal);
				noRespondPktDropsVal = getDiffValue(noRespondPktDropsVal,prevnoRespondPktDropsVal);
				ldnsPersistenceDropsVal = getDiffValue(ldnsPersistenceDropsVal,prevldnsPersistenceDropsVal);
				vsPersistenceDropsVal = getDiffValue(vsPersistenceDropsVal,prevvsPersistenceDropsVal);


				ArrayList measureList = new ArrayList();

				measureList.add(new Double(badPktDropsVal));
				measureList.add(new Double(noRespondPktDropsVal));
				measureList.add(new Double(ldnsPersistenceDropsVal));
				measureList.add(new Double(vsPersistenceDropsVal));

				System.out.println(entity+" MeasureList :"+measureList);  		

				addNewMeasure(measureList);

			}
			else {

				// With no baseline yet, all four slots report -5.
				ArrayList dcList = new ArrayList();
				for(int k=0;k<4;k++) {
					dcList.add(new Double(-5));
				}		

				System.out.println(entity+" MeasureList1 :"+dcList);  		
				addNewMeasure(dcList);
			}

			// Stores the raw readings, not the deltas, so the next call diffs counter against
			// counter.
			prevList = (ArrayList)currList.clone();
		}

	}


	/**
	 * Returns currVal minus prevVal, or -5 when the counter fell or prevVal is the -5 fallback;
	 * for example, 40 after 25 gives 15, and 10 after 25 gives -5.
	 */
	private double getDiffValue(double currVal,double prevVal) {
		double reqVal = -5;
		try {
			if(currVal >= prevVal && prevVal >= 0) {
				reqVal = currVal - prevVal;
			}
			else {
				return reqVal;
			}
		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDnsQryRespnsTest Exception occured in getDiffValue() for "+targetHost,e.toString());
		}

		return reqVal;
	}





	/**
	 * Uses only the first rhs entry of the walk. A failed walk or a blank value leaves -5, and so
	 * does unparsable text, after it is logged.
	 */
	private double getMeasures(String oid) {

		double reqVal = -5.0;
		try {

			boolean isSuccessful = runSnmpCmdForOid(oid);
			if(isSuccessful && rhs[0] != null && rhs[0].trim().length() > 0) {

				String value = rhs[0].trim();
				if(value != null && value.length() > 0) {
					reqVal = Double.parseDouble(value);
				}
				else {
					reqVal = -5;
				}
			}
		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDnsQryRespnsTest Exception occured in getMeasures() for "+targetHost,e.toString());
		}

		return reqVal;
	}


	/**
	 * Runs a single poll with the given arguments.
	 */
	public static void main(String[] args) {
		GtmDnsQryRespnsTest test = new GtmDnsQryRespnsTest(args);
		test.computeMeasures(new Hashtable());
	}


}
