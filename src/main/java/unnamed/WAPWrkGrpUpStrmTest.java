/*
 * Polls six SNMP columns for each radio of an access point and publishes, per radio name, a status
 * code followed by four deltas against the previous poll. Values are joined across columns by row
 * key, parsed into currHash, and compared with prevHash, the copy kept from the last completed
 * call. A deltas list only carries real values from the second poll of a radio on. The last two
 * deltas are scaled, and -5 stands for anything missing, unparseable or not differenceable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WAPWrkGrpUpStrmTest extends EgSnmpGenericTest {

	/**
	 * Current poll's parsed values, keyed by radio name, as five-element Double lists.
	 */
	private Hashtable currHash = new Hashtable();
	/**
	 * Snapshot of the previous poll's currHash; compared against currHash and empty before the
	 * first completed poll.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Ensures the "no radio" message is logged only once for this instance.
	 */
	boolean isFirst = true;
	
	public WAPWrkGrpUpStrmTest(String[] paramTextList) {
		super(paramTextList);
		isNewDynamicInfoTest=true;
		// Each measure list built below has exactly five entries, matching this count.
		setMeasureCount(5);
		snmpPortNo = this.getValueForParam("snmpPort");
		snmpVersion = this.getValueForParam("snmpVersion");
		community = this.getValueForParam("snmpCommunity");
	}
	
	@Override
	public void computeMeasures(Hashtable currEntityTable) {
		
		try{
			
			// All six tables share row keys; the name table chooses the rows and each other table
			// is looked up with the same key.
			Hashtable upsRadioName = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.2.1");
			Hashtable upsRadioStatus = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.2.18");
			Hashtable upsRadioPort = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.2.20");
			Hashtable upsRadioVlan = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.2.22");
			Hashtable upsRadioBytes = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.2.19");
			Hashtable upsRadioPackets = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.19.2.21");
				
		// A failed request yields an empty table, so this also stops the poll and leaves prevHash
		// as it was.
		if (upsRadioName == null || upsRadioName.size() == 0) {
			if(isFirst){
				logToErrorFile("Info", "WAPWrkGrpUpStrmTest No Radio found for this Accesspoint :", targetHost);
				isFirst=false;
			}
			return;
		}
		
		// prevHash must stay a separate clone, otherwise this clear would also erase the baseline.
		// The clone is shallow, yet the lists it shares are never changed, because each poll
		// creates new ones.
		currHash.clear();
		Enumeration e = upsRadioName.keys();
		
		while(e.hasMoreElements()) {
		
		double radioStatus=0.0;
		double radioPort=0.0;
		double radioVlan=0.0;
		double radioBytes=0.0;
		
		String key = (String)e.nextElement();
		String upsRadioNameStr = ((String) upsRadioName.get(key));
		// Keys missing from a table give null, and getDoubleValue then returns -5 for that value.
		String upsRadioStatusStr = ((String) upsRadioStatus.get(key));
		String upsRadioPortStr = ((String) upsRadioPort.get(key));
		String upsRadioVlanStr = ((String) upsRadioVlan.get(key));
		String upsRadioBytesStr = ((String) upsRadioBytes.get(key));
		String upsRadioPacketsStr = ((String) upsRadioPackets.get(key));
		
		// map the textual state to a numeric code
		if ("connected".equalsIgnoreCase(upsRadioStatusStr)){
			upsRadioStatusStr="1";
		}
		
		if ("disconnected".equalsIgnoreCase(upsRadioStatusStr)){
			upsRadioStatusStr="2";
		}
		// Status text other than the two mapped words fails to parse, is logged, and becomes -5.
		radioStatus = getDoubleValue(upsRadioStatusStr);
		radioPort = getDoubleValue(upsRadioPortStr);
		radioVlan = getDoubleValue(upsRadioVlanStr);
		radioBytes = getDoubleValue(upsRadioBytesStr);
		double radioPackets = getDoubleValue(upsRadioPacketsStr);
		
		// Index 0, the status code, is published unchanged; indexes 1 to 4 become deltas.
		ArrayList list = new ArrayList();
		list.add(new Double(radioStatus));
		list.add(new Double(radioPort));
		list.add(new Double(radioVlan));
		list.add(new Double(radioBytes));
		list.add(new Double(radioPackets));
		System.out.println(entity + " MeasureList == >" + list);
		// entries are keyed by the value read from the first OID
		currHash.put(upsRadioNameStr,list);		
		
		}
		
		double diff3 = -5;
		double diff4 = -5;
		if (currHash != null && currHash.size() > 0) {		
			Enumeration e1=currHash.keys();
			
			while(e1.hasMoreElements()) {
				String key = (String)e1.nextElement();
				ArrayList list = (ArrayList)currHash.get(key);
				System.out.println(entity + " Current List == >" + list);
				// Radios seen for the first time, including all radios in the first poll, fall to
				// the else branch.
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
					
					// A drop between polls, e.g. 100 then 40, gives -60, which is published as -5.
					if (diff1 < 0) diff1 = -5;
					if (diff2 < 0) diff2 = -5;
					// the last two deltas are scaled down by 2^20
					if (diff3rx >= 0) {
						// Example: previous 2097152 and current 7340032 differ by 5242880, giving
						// 5.0.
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
					// The status code is copied straight from the current poll.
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
		
			// The next poll diffs against this copy; currHash is cleared at the start of each
			// poll, so only radios found in this walk are published.
			prevHash = (Hashtable)currHash.clone();
			System.out.println(entity + " Current Hash == >" + currHash);
			System.out.println(entity + " Previous Hash == >" + prevHash);
		}
		}catch (Exception e) {
			// Any exception skips the rest of the poll; before the clone that means prevHash keeps
			// the older snapshot.
			logToErrorFile("Exception:", "WAPWrkGrpUpStrmTest Exception occured in computeMeasure for targetHost: ", targetHost);
			e.printStackTrace();
		}
	}
	
	private Hashtable getMeasures(String oidString) {
		Hashtable listHash= new Hashtable();
		
		// On success the row keys and values are taken from the inherited lhs and rhs arrays by
		// matching index; on failure nothing is added.
		boolean b =  runSnmpCmdForOid(oidString);
		
		try {
			if (b) {
				for (int i=0;i<lhs.length;i++) {
					String lhsName = lhs[i];
					String rhsName;
					if (rhs[i]!=null && rhs[i].trim().length() > 0) {
						rhsName = rhs[i].trim();
					} else {
						// An empty value is stored as "-5", which parses to the common sentinel.
						rhsName ="-5";
					}
					
					listHash.put(lhsName,rhsName);
				}
			}
		} catch(Exception e) {
			logToErrorFile("Error", "WAPWrkGrpUpStrmTest error occured in getMeasures for targetHost :", targetHost);
			e.printStackTrace();
		}
		return listHash;
	}
	
	private double getDoubleValue(String valStr) {
		// -5 comes back for null, blank or non-numeric text; a parse failure is also logged.
		double value = -5;
		try {
			if (valStr!=null && valStr.trim().length() > 0) {
				value = Double.parseDouble(valStr);
			}
		} catch (Exception e) {
			logToErrorFile("Exception", "WAPWrkGrpUpStrmTest Exception occured in Double value conversion for targetHost :", targetHost);
			e.printStackTrace();
		}
		return value;
	}
	
	private double getDiff(double currDSvalue, double prevDSvalue) {
		System.out.println(entity + " Current Value == >" + currDSvalue + " Previous Value == >" + prevDSvalue);
		double diff = -5;
		try {
			// Subtraction needs a positive current value and a non-negative previous one; for
			// example, current 0 or previous -5 returns -5.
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
		WAPWrkGrpUpStrmTest test = new WAPWrkGrpUpStrmTest(args);
		// Runs one poll from command-line parameters; with no baseline yet, every radio gets four
		// -5 deltas.
		test.computeMeasures(h);
	}


}
