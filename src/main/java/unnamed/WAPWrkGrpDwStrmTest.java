/*
 * Polls six SNMP columns for each radio of an access point, joins their rows by row key, and
 * publishes one five-value measure list per radio name. Each computeMeasures call parses the raw
 * values into currHash and then diffs them against prevHash from the previous call, so real deltas
 * appear only from the second poll on. The first published value is passed through raw and the
 * other four are deltas, with the last two scaled. The value -5 marks any value that was absent,
 * unparseable or could not be differenced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WAPWrkGrpDwStrmTest extends EgSnmpGenericTest {

	/**
	 * Raw values from the current poll, keyed by radio name, each a five-element list of Double.
	 */
	private Hashtable currHash = new Hashtable();
	/**
	 * Copy of the last completed poll's currHash; the baseline for deltas, empty until a poll
	 * finishes.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Makes the "no radio" message appear once per instance instead of on every empty poll.
	 */
	boolean isFirst = true;
	
	public WAPWrkGrpDwStrmTest(String[] paramTextList) {
		super(paramTextList);
		isNewDynamicInfoTest=true;
		// Five matches the five entries of every list passed to addNewMeasure.
		setMeasureCount(5);
		snmpPortNo = this.getValueForParam("snmpPort");
		snmpVersion = this.getValueForParam("snmpVersion");
		community = this.getValueForParam("snmpCommunity");
	}
	
	@Override
	public void computeMeasures(Hashtable currEntityTable) {
		
		try{
			
			// Each table maps the same row key to a trimmed value string, so one radio's columns
			// are joined by looking up that key in every table; the name table drives the loop.
			Hashtable dwRadioName = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.3.1");
			Hashtable dwRxData = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.3.19");
			Hashtable dwRxPer = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.3.25");
			Hashtable dwRxRetryPer = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.3.27");
			Hashtable dwTxPkt = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.3.24");
			Hashtable dwTxData = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.3.26");
				
		// getMeasures returns an empty table when the request fails, so a failed name query ends
		// the poll here with prevHash unchanged.
		if (dwRadioName == null || dwRadioName.size() == 0) {
			if(isFirst){
				logToErrorFile("Info", "WAPWrkGrpDwStrmTest No Radio found for this Accesspoint :", targetHost);
				isFirst=false;
			}
			return;
		}
		
		// This clear is why prevHash must be a clone: if both fields held the same table, the
		// baseline would be wiped here. The clone is shallow, but each poll builds new lists, so
		// the old lists stay intact.
		currHash.clear();
		Enumeration e = dwRadioName.keys();
		
		while(e.hasMoreElements()) {
		
		double rxData=0.0;
		double rxPer=0.0;
		double rxRetry=0.0;
		double txPkt=0.0;
		
		String key = (String)e.nextElement();
		String dwRadioNameStr = ((String) dwRadioName.get(key));
		// A row key missing from one of the other tables yields null, which getDoubleValue turns
		// into -5.
		String dwRxDataStr = ((String) dwRxData.get(key));
		String dwRxPerStr = ((String) dwRxPer.get(key));
		String dwRxRetryStr = ((String) dwRxRetryPer.get(key));
		String dwTxPktStr = ((String) dwTxPkt.get(key));
		String dwTxDataStr = ((String) dwTxData.get(key));
		
		rxData = getDoubleValue(dwRxDataStr);
		rxPer = getDoubleValue(dwRxPerStr);
		rxRetry = getDoubleValue(dwRxRetryStr);
		txPkt = getDoubleValue(dwTxPktStr);
		double dwTxDataValue = getDoubleValue(dwTxDataStr);
		
		// Position matters: index 0 is reported as read, and indexes 1 to 4 are differenced below.
		ArrayList list = new ArrayList();
		list.add(new Double(rxData));
		list.add(new Double(rxPer));
		list.add(new Double(rxRetry));
		list.add(new Double(txPkt));
		list.add(new Double(dwTxDataValue));
		System.out.println(entity + " MeasureList == >" + list);
		// entries are keyed by the value read from the first OID
		currHash.put(dwRadioNameStr,list);		
		
		}
		
		double diff3 = -5;
		double diff4 = -5;
		if (currHash != null && currHash.size() > 0) {		
			Enumeration e1=currHash.keys();
			
			while(e1.hasMoreElements()) {
				String key = (String)e1.nextElement();
				ArrayList list = (ArrayList)currHash.get(key);
				System.out.println(entity + " Current List == >" + list);
				// A name absent from the previous poll takes the else branch; on the first poll
				// every radio does.
				if (prevHash != null && prevHash.size() > 0 && prevHash.containsKey(key)) {
					ArrayList prevList = (ArrayList)prevHash.get(key);	
					System.out.println(entity + " Previous List == >" + prevList);
					double curValue1 = ((Double) list.get(1)).doubleValue();
					double curValue2 = ((Double) list.get(2)).doubleValue();
					double curValue3 = ((Double) list.get(3)).doubleValue();
					double curValue4 = ((Double) list.get(4)).doubleValue();
					
					double prevValue1 = ((Double) prevList.get(1)).doubleValue();
					double prevValue2 = ((Double) prevList.get(2)).doubleValue();
					double prevValue3 = ((Double) prevList.get(3)).doubleValue();
					double prevValue4 = ((Double) prevList.get(4)).doubleValue();
					
					double diff1 = getDiff(curValue1,prevValue1);
					double diff2 = getDiff(curValue2,prevValue2);
					double diff3rx = getDiff(curValue3,prevValue3);
					double diff4rx = getDiff(curValue4,prevValue4);
					
					// A value that fell since the last poll, e.g. current 40 and previous 100,
					// gives -60 and is reported as -5.
					if (diff1 < 0) diff1 = -5;
					if (diff2 < 0) diff2 = -5;
					// the last two deltas are scaled down by 2^20
					if (diff3rx >= 0) {
						// Example: previous 1048576 and current 3145728 differ by 2097152, which
						// is published as 2.0.
						diff3 = (diff3rx /1048576);
					} else {
						diff3 = -5;
					}
					if (diff4rx >= 0) {
						diff4 = (diff4rx /1048576);
					} else {
						diff4 = -5;
					}
					
					ArrayList measureList1 = new ArrayList();
					// The first entry is the current raw reading, not a delta.
					measureList1.add(list.get(0));
					measureList1.add(new Double(diff1));
					measureList1.add(new Double(diff2));
					measureList1.add(new Double(diff3));
					measureList1.add(new Double(diff4));
					System.out.println(entity + " MeasureList1 == >" + measureList1);
					addNewMeasure(key,measureList1);
				} else {
					// no previous sample yet, so the deltas are unknown
					ArrayList measureList1 = new ArrayList();
					measureList1.add(list.get(0));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					System.out.println(entity + " MeasureList2 == >" + measureList1);
					addNewMeasure(key,measureList1);
				}
			}
		
			// The snapshot taken here is what the next poll diffs against; currHash is cleared
			// at the start of each poll, so only radios found in this walk are published.
			prevHash = (Hashtable)currHash.clone();
			System.out.println(entity + " Current Hash == >" + currHash);
			System.out.println(entity + " Previous Hash == >" + prevHash);
		}
		}catch (Exception e) {
			// Any exception ends the rest of the poll; if it happens before the clone, prevHash
			// keeps the older baseline.
			logToErrorFile("Exception:", "WAPWrkGrpDwStrmTest Exception occured in computeMeasure for targetHost: ", targetHost);
			e.printStackTrace();
		}
	}
	
	private Hashtable getMeasures(String oidString) {
		Hashtable listHash= new Hashtable();
		
		// After the call, rows are read from the inherited lhs and rhs arrays, paired by index;
		// when the call reports failure the table stays empty.
		boolean b =  runSnmpCmdForOid(oidString);
		
		try {
			if (b) {
				for (int i=0;i<lhs.length;i++) {
					String lhsName = lhs[i];
					String rhsName;
					if (rhs[i]!=null && rhs[i].trim().length() > 0) {
						rhsName = rhs[i].trim();
					} else {
						// Blank values become "-5" so that they parse into the same sentinel that
						// getDoubleValue uses.
						rhsName ="-5";
					}
					
					listHash.put(lhsName,rhsName);
				}
			}
		} catch(Exception e) {
			logToErrorFile("Error", "WAPWrkGrpDwStrmTest error occured in getMeasures for targetHost :", targetHost);
			e.printStackTrace();
		}
		return listHash;
	}
	
	private double getDoubleValue(String valStr) {
		// Null, blank or unparseable input returns -5; only a parse failure is also logged.
		double value = -5;
		try {
			if (valStr!=null && valStr.trim().length() > 0) {
				value = Double.parseDouble(valStr);
			}
		} catch (Exception e) {
			logToErrorFile("Exception", "WAPWrkGrpDwStrmTest Exception occured in Double value conversion for targetHost :", targetHost);
			e.printStackTrace();
		}
		return value;
	}
	
	private double getDiff(double currDSvalue, double prevDSvalue) {
		System.out.println(entity + " Current Value == >" + currDSvalue + " Previous Value == >" + prevDSvalue);
		double diff = -5;
		try {
			// A current value of 0, or a -5 sentinel on either side, returns -5 without
			// subtracting.
			if(currDSvalue > 0 && prevDSvalue >= 0) {
				diff = currDSvalue - prevDSvalue;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		System.out.println(entity + " Diff Value == >" + diff);
		return diff;
	}

	public static void main(String[] args) {
		Hashtable h = new Hashtable();
		WAPWrkGrpDwStrmTest test = new WAPWrkGrpDwStrmTest(args);
		// A single standalone poll: prevHash is still empty, so every radio is published with four
		// -5 deltas.
		test.computeMeasures(h);
	}


}
