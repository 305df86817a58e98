/*
 * Reads five scalar SNMP query counters on each call to computeMeasures and reports the growth of
 * each since the previous call as one five-value row. Raw readings persist in prevList between
 * calls. The first call therefore reports -5 in all five slots and only records the baseline, and
 * each later call diffs against the one before it. getMeasures reads a single value per OID with
 * -5 as the fallback, and getDiffValue produces each delta.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GtmDnsQryStatTest extends EgSnmpGenericTest {

	/**
	 * Raw readings from the last call, in the same order as the OIDs below; empty before the first
	 * call.
	 */
	private ArrayList prevList = null;

	public GtmDnsQryStatTest (String[] args) {
		super(args);	
		prevList = new ArrayList();
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}


	public void computeMeasures(Hashtable ht) {

		// Each reading is -5 if its walk fails or returns a blank or unparsable value.
		double totQueriesReceived = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.8");
		double vsQueriesReceived = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.9");
		double nonVsQueriesReceived = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.10");
		double xdimQueriesSent = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.17");
		double xdimQueriesReceived = getMeasures(".1.3.6.1.4.1.3375.2.3.1.2.2.18");


		ArrayList currList = new ArrayList();
		currList.add(new Double(totQueriesReceived));
		currList.add(new Double(vsQueriesReceived));
		currList.add(new Double(nonVsQueriesReceived));
		currList.add(new Double(xdimQueriesSent));
		currList.add(new Double(xdimQueriesReceived));

		System.out.println(entity+" CurrentList :"+currList);


		if(currList != null && currList.size() > 0) {
			if(prevList != null && prevList.size() > 0) {

				double totQueriesReceivedVal = (((Double)currList.get(0)).doubleValue());
				double vsQueriesReceivedVal = (((Double)currList.get(1)).doubleValue());
				double nonVsQueriesReceivedVal = (((Double)currList.get(2)).doubleValue());
				double xdimQueriesSentVal = (((Double)currList.get(3)).doubleValue());
				double xdimQueriesReceivedVal = (((Double)currList.get(4)).doubleValue());


				double prevtotQueriesReceivedVal = (((Double)prevList.get(0)).doubleValue());
				double prevvsQueriesReceivedVal = (((Double)prevList.get(1)).doubleValue());
				double prevnonVsQueriesReceivedVal = (((Double)prevList.get(2)).doubleValue());
				double prevxdimQueriesSentVal = (((Double)prevList.get(3)).doubleValue());
				double prevxdimQueriesReceivedVal = (((Double)prevList.get(4)).doubleValue());


				// Each slot is the count difference since the last call, with no division by
				// elapsed time.
				totQueriesReceivedVal = getDiffValue(totQueriesReceivedVal,prevtotQueriesReceivedVal);
				vsQueriesReceivedVal = getDiffValue(vsQueriesReceivedVal,prevvsQueriesReceivedVal);
				nonVsQueriesReceivedVal = getDiffValue(nonVsQueriesReceivedVal,prevnonVsQueriesReceivedVal);
				xdimQueriesSentVal = getDiffValue(xdimQueriesSentVal,prevxdimQueriesSentVal);
				xdimQueriesReceivedVal = getDiffValue(xdimQueriesReceivedVal,prevxdimQueriesReceivedVal);


				ArrayList measureList = new ArrayList();

				measureList.add(new Double(totQueriesReceivedVal));
				measureList.add(new Double(vsQueriesReceivedVal));
				measureList.add(new Double(nonVsQueriesReceivedVal));
				measureList.add(new Double(xdimQueriesSentVal));
				measureList.add(new Double(xdimQueriesReceivedVal));

				System.out.println(entity+" MeasureList :"+measureList);  		

				addNewMeasure(measureList);

			}
			else {

				// With no baseline yet, all five slots report -5.
				ArrayList dcList = new ArrayList();
				for(int k=0;k<5;k++) {
					dcList.add(new Double(-5));
				}		

				System.out.println(entity+" MeasureList1 :"+dcList);  		
				addNewMeasure(dcList);
			}

			// Stores raw readings as the next baseline, so a -5 reading here makes that slot's
			// next delta -5 as well.
			prevList = (ArrayList)currList.clone();
		}

	}


	/**
	 * Returns currVal minus prevVal, or -5 when the counter decreased or prevVal is the -5
	 * fallback; for example, 900 after 700 gives 200.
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
			logToErrorFile("Exception :","GtmDnsQryStatTest Exception occured in getDiffValue() for "+targetHost,e.toString());
		}

		return reqVal;
	}





	/**
	 * Reads only the first rhs entry of the walk and parses it. On failure, a blank value or a
	 * parse error (which is logged), it returns -5.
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
			logToErrorFile("Exception :","GtmDnsQryStatTest Exception occured in getMeasures() for "+targetHost,e.toString());
		}

		return reqVal;
	}


	/**
	 * Runs a single poll with the given arguments.
	 */
	public static void main(String[] args) {
		GtmDnsQryStatTest stat = new GtmDnsQryStatTest(args);
		stat.computeMeasures(new Hashtable());
	}


}
