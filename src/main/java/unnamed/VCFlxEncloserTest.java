/*
 * Reads enclosure names and states as two SNMP columns into tables keyed by the same row key, then
 * reports one recoded state per enclosure through addNewMeasure. getMeasures builds each
 * key-to-value table, and getDoubleValue yields -5 for a state that is missing, blank, negative or
 * unparseable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCFlxEncloserTest  extends EgSnmpGenericTest{
	/**
	 * Keeps the "no enclosure" info line to one log entry per instance.
	 */
	private boolean isFirst = true;
	public VCFlxEncloserTest(String []args) {
		super(args);
		setMeasureCount(1);		
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable measureHash) {
		try {
			Hashtable eNamesHash  = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.2.1.1.2");
			Hashtable eStateHash  = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.2.1.1.3");
			if(eNamesHash == null || eNamesHash.size() == 0){
				if(isFirst){
					logToErrorFile("Info :", "VCFlxEncloserTest No enclosure available for", targetHost);
					isFirst = false;
				}
				return;
			}
			// Keys come back in no fixed order, and an exception on any row ends the loop, since
			// the catch sits outside it.
			Enumeration enameEnum = eNamesHash.keys();
			while(enameEnum.hasMoreElements())
			{
				String nameOID = (String) enameEnum.nextElement();
				String eName = (String)eNamesHash.get(nameOID);
				// A name with no state row gives null here, which becomes -5.
				String state  = (String)eStateHash.get(nameOID);
				double stateVal = getDoubleValue(state);
				// remap device state codes: 8 -> 0, swap 6 and 7
				if(stateVal == 8){stateVal = 0;}
				// The else keeps a 6 just made 7 from being swapped back to 6; -5 and other codes
				// pass through unchanged.
				if(stateVal == 6){stateVal = 7;}
				else if(stateVal == 7){stateVal = 6;}
				ArrayList dataList = new ArrayList();
				dataList.add(new Double(stateVal));

				System.out.println(entity+"Info:"+eName+" MeasureList :"+dataList);
				addNewMeasure(eName, dataList);
			}
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxEncloserTest Exception occured in computeMeasures for "+targetHost, e.toString());
		}
	}
	private double getDoubleValue(String str)
	{
		double d = -5;
		try {
			double db = (str != null && str.trim().length()>0)?Double.parseDouble(str):-5;
			d = (db<0)?-5:db/1;
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxEncloserTest Exception occured in getDoubleValue() for "+targetHost, e.toString());
		}
		return d;
	}
	
	private Hashtable getMeasures(String oid) {
		Hashtable numHash = new Hashtable();
		try {
			String lhs_str = "";
			String rhs_str = "";
			// A failed command leaves the table empty, which computeMeasures treats as no
			// enclosures.
			if(runSnmpCmdForOid(oid)) {				
				for(int i=0;i<lhs.length;i++) {
					lhs_str = lhs[i].trim();
					if(rhs[i] != null && rhs[i].trim().length()>0) {
						rhs_str = rhs[i].trim();
						numHash.put(lhs_str, rhs_str);
					}					
				}
			}
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxEncloserTest Exception occured in getMeasureHash() for "+targetHost, e.toString());
		}
		return numHash;
	}

	public static void main(String args[])
	{
		VCFlxEncloserTest tc = new VCFlxEncloserTest(args);
		Hashtable mHash = new Hashtable();
		tc.computeMeasures(mHash);
	}
}
