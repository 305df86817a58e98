/*
 * Polls eight SNMP table columns per data center on each call to computeMeasures and joins them by
 * the row key of the name column. It reports one eight-value row per data center name through
 * addNewMeasure. The five counter columns become per-interval figures by comparison with the raw
 * values kept in prevHash from the previous call, so the first call that finds data reports -5 in
 * those slots. getMeasures turns one column walk into a key-to-string table, getDoubleValue parses
 * each cell with -5 as the fallback, and getDiffValue computes deltas. Exceptions are logged, not
 * thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GtmDCStatTest extends EgSnmpGenericTest {

	/**
	 * Raw values from the last cycle, keyed by data center name. It stays empty until the first
	 * cycle that finds at least one data center, and that emptiness is what routes a call to the
	 * placeholder branch.
	 */
	private Hashtable prevHash = null;
	/**
	 * Limits the no-data-centers message to the first empty poll; it is never reset, so later
	 * empty polls log nothing.
	 */
	private boolean isFirst = true;

	/**
	 * Eight measures per row: path bytes, persist cache, four counter rates, the drops delta and
	 * the raw drops count.
	 */
	public GtmDCStatTest (String[] args) {
		super(args);	
		prevHash = new Hashtable();
		setMeasureCount(8);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}


	public void computeMeasures(Hashtable ht) {

		try {
			// Each call walks one column. A failed walk yields an empty table, so its cells later
			// read as null and parse to -5.
			Hashtable dataCenterIndexNameHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.2.3.1.1");
			Hashtable dataCenterPathBytesHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.2.3.1.2");
			Hashtable dataCenterPersistCacheHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.2.3.1.3");
			Hashtable dataCenterPacketsReceivedHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.2.3.1.4");
			Hashtable dataCenterPacketsSentHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.2.3.1.5");
			Hashtable dataCenterQueriesReceivedHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.2.3.1.6");
			Hashtable dataCenterResponsesSentHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.2.3.1.7");
			Hashtable dataCenterDropsHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.2.3.1.8");


			// Without names there are no rows to report, so the cycle ends here and prevHash keeps
			// its old contents.
			if(dataCenterIndexNameHash == null || dataCenterIndexNameHash.size() == 0) {
				if(isFirst) {
					logToErrorFile("Info :","GtmDCStatTest No datacenters configured for ",targetHost);
					isFirst = false;
				}
				return;
			}

			Hashtable measureHash = new Hashtable();

			Enumeration enumeration = dataCenterIndexNameHash.keys();

			while(enumeration.hasMoreElements()) {

				// Rows are joined across columns by this key, so each column table must use the
				// same keys as the name table.
				String dcIndex = (String)enumeration.nextElement();
				String dcName = (String)dataCenterIndexNameHash.get(dcIndex);

				String dataCenterPathBytesVal = (String)dataCenterPathBytesHash.get(dcIndex);
				String dataCenterPersistCacheVal = (String)dataCenterPersistCacheHash.get(dcIndex);
				String dataCenterPacketsReceivedVal = (String)dataCenterPacketsReceivedHash.get(dcIndex);
				String dataCenterPacketsSentVal = (String)dataCenterPacketsSentHash.get(dcIndex);
				String dataCenterQueriesReceivedVal = (String)dataCenterQueriesReceivedHash.get(dcIndex);

				String dataCenterResponsesSentVal = (String)dataCenterResponsesSentHash.get(dcIndex);
				String dataCenterDropsVal = (String)dataCenterDropsHash.get(dcIndex);


				double dataCenterPathBytesValDbl = getDoubleValue(dataCenterPathBytesVal);
				double dataCenterPersistCacheValDbl = getDoubleValue(dataCenterPersistCacheVal);
				double dataCenterPacketsReceivedValDbl = getDoubleValue(dataCenterPacketsReceivedVal);
				double dataCenterPacketsSentValDbl = getDoubleValue(dataCenterPacketsSentVal);

				double dataCenterQueriesReceivedValDbl = getDoubleValue(dataCenterQueriesReceivedVal);
				double dataCenterResponsesSentValDbl = getDoubleValue(dataCenterResponsesSentVal);
				double dataCenterDropsValDbl = getDoubleValue(dataCenterDropsVal);

				// Divide persistCache by 1024 * 1024 to get value in MegaBytes
				if(dataCenterPersistCacheValDbl > 0) {
					// Applies only to positive sizes, so the -5 fallback and 0 are kept as they
					// are; for example, 3145728 becomes 3.0.
					dataCenterPersistCacheValDbl /= (1024 * 1024);
				}

				// Holds seven values in column order. Index 6, the drops counter, is used both as
				// a delta input and as the raw eighth measure.
				ArrayList arrayList = new ArrayList();

				arrayList.add(new Double(dataCenterPathBytesValDbl));
				arrayList.add(new Double(dataCenterPersistCacheValDbl));
				arrayList.add(new Double(dataCenterPacketsReceivedValDbl));
				arrayList.add(new Double(dataCenterPacketsSentValDbl));
				arrayList.add(new Double(dataCenterQueriesReceivedValDbl));
				arrayList.add(new Double(dataCenterResponsesSentValDbl));
				arrayList.add(new Double(dataCenterDropsValDbl));
				System.out.println(entity+" Value List :"+arrayList);
				// Keyed by name, so if two rows share a name only the last one enumerated
				// survives.
				measureHash.put(dcName,arrayList);
			}	


			if(measureHash != null && measureHash.size() > 0) {

				Enumeration measureHashKeys = measureHash.keys();
				while(measureHashKeys.hasMoreElements()) {

					String dcName = (String)measureHashKeys.nextElement();

					ArrayList values = (ArrayList)measureHash.get(dcName);

					double pathBytesdbl = ((Double)values.get(0)).doubleValue();
					double persistCacheValdbl = ((Double)values.get(1)).doubleValue();

					// On the first cycle with data there is no baseline, so the five delta slots
					// get -5 while the sizes and raw drops are still reported.
					if(prevHash == null || prevHash.size() <= 0) {

						ArrayList measureList1 = new ArrayList();
						measureList1.add(new Double(pathBytesdbl));
						measureList1.add(new Double(persistCacheValdbl));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(values.get(6));

						System.out.println(entity+" MeasureList2 :"+measureList1);  		
						addNewMeasure(dcName,measureList1);
						continue;
					}


					// A data center missing from the last cycle has no baseline and is not
					// reported now. It is reported next cycle, once prevHash holds it.
					if(!prevHash.containsKey(dcName)) {
						continue;
					}

					ArrayList prevValues = (ArrayList)prevHash.get(dcName);

					double packetsReceivedval = ((Double)values.get(2)).doubleValue();
					double packetsSentval = ((Double)values.get(3)).doubleValue();
					double queriesReceivedval = ((Double)values.get(4)).doubleValue();
					double responsesSentval = ((Double)values.get(5)).doubleValue();
					double dropsval = ((Double)values.get(6)).doubleValue();

					double prevpacketsReceivedval = ((Double)prevValues.get(2)).doubleValue();
					double prevpacketsSentval = ((Double)prevValues.get(3)).doubleValue();
					double prevqueriesReceivedval = ((Double)prevValues.get(4)).doubleValue();
					double prevresponsesSentval = ((Double)prevValues.get(5)).doubleValue();
					double prevdropsval = ((Double)prevValues.get(6)).doubleValue();


					// The four traffic counters become rates (flag true), while drops stays a
					// plain count difference (flag false).
					double packetsReceiveddiff = getDiffValue(packetsReceivedval,prevpacketsReceivedval,true);
					double packetsSentdiff = getDiffValue(packetsSentval,prevpacketsSentval,true);
					double queriesReceiveddiff = getDiffValue(queriesReceivedval,prevqueriesReceivedval,true);
					double responsesSentdiff = getDiffValue(responsesSentval,prevresponsesSentval,true);
					double dropsdiff = getDiffValue(dropsval,prevdropsval,false); 


					ArrayList arrayList = new ArrayList();

					arrayList.add(new Double(pathBytesdbl));
					arrayList.add(new Double(persistCacheValdbl));
					arrayList.add(new Double(packetsReceiveddiff));
					arrayList.add(new Double(packetsSentdiff));
					arrayList.add(new Double(queriesReceiveddiff));
					arrayList.add(new Double(responsesSentdiff));
					arrayList.add(new Double(dropsdiff));
					arrayList.add(new Double(dropsval));

					System.out.println(entity+" MeasureList1 :"+arrayList);  		
					addNewMeasure(dcName,arrayList);

				}

				// Saves this cycle's values, with counters still raw, as the next baseline; names
				// not seen this cycle drop out of it.
				prevHash = (Hashtable)measureHash.clone();

			}

		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDCStatTest Exception occured in computeMeasures() for "+targetHost,e.toString());
		}
	}


	/**
	 * Returns -5 when the counter went backwards or prevVal is the -5 fallback. Otherwise it
	 * returns the difference, divided by timeSinceLastTest when flag is set; for example, 1500
	 * after 1000 with timeSinceLastTest 60 gives 500/60, about 8.33.
	 */
	private double getDiffValue(double currVal,double prevVal,boolean flag) {
		double reqVal = -5;
		try {
			if(currVal >= prevVal && prevVal >= 0) {
				reqVal = currVal - prevVal;
			}
			else {
				return reqVal;
			}

			if(reqVal >= 0 && flag) {
				reqVal /= timeSinceLastTest;
			}
		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDCStatTest Exception occured in getDiffValue() for "+targetHost,e.toString());
		}

		return reqVal;
	}

	/**
	 * Returns -5 for null or blank input, and also for unparsable text after logging it.
	 */
	private double getDoubleValue(String str) {

		double reqVal = -5;
		try {
			if(str != null && str.trim().length() > 0) {
				reqVal = Double.parseDouble(str);
			}
			else {
				return reqVal;
			}
		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDCStatTest Exception occured in getDoubleValue() for "+targetHost,e.toString());
		}

		return reqVal;
	}




	/**
	 * After a successful walk, maps each trimmed lhs entry to its trimmed rhs value, storing "-5"
	 * for a blank rhs. On failure or exception the table is empty.
	 */
	private Hashtable getMeasures(String oid) {

		Hashtable nameValuePairsHash = new Hashtable();
		try {

			String errStr = "";
			String resurl = "";

			boolean isSuccessful = runSnmpCmdForOid(oid);
			if(isSuccessful) {
				for(int jj=0;jj<lhs.length;jj++) {

					String name = lhs[jj].trim();

					if(rhs[jj] != null && rhs[jj].trim().length() > 0) {
						nameValuePairsHash.put(name,rhs[jj].trim());
					}
					else {
						nameValuePairsHash.put(name,"-5");	
					}
				}
			}
		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDCStatTest Exception occured in getMeasures() for "+targetHost,e.toString());
		}

		return nameValuePairsHash;
	}


	/**
	 * Runs a single poll with the given arguments.
	 */
	public static void main(String[] args) {
		GtmDCStatTest test = new GtmDCStatTest(args);
		test.computeMeasures(new Hashtable());
	}


}
