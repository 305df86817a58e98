/*
 * Reads three SNMP columns, names, states and config states, into tables keyed by the same row
 * key, and joins them row by row. Each state is recoded, the config state is cut to 1 or 0, and
 * both go to addNewMeasure under the row's name. getDoubleValue maps missing, blank, negative or
 * unparseable values to -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCFlxDomainTest extends EgSnmpGenericTest
{
	/**
	 * Lets the "no domains" info line reach the error log only once per instance.
	 */
	private boolean isFirst = true;

	public VCFlxDomainTest(String []args) {
		super(args);
		setMeasureCount(2);		
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable measureHash) {
		try {
			Hashtable dNamesHash  = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.1.1");
			Hashtable dStateHash  = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.1.2");
			Hashtable cStateHash  = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.1.7");
			
			if(dNamesHash == null || dNamesHash.size() == 0){
				if(isFirst){
					logToErrorFile("Info :", "VCFlxDomainTest No domains are available for", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration dnameEnum = dNamesHash.keys();
			while(dnameEnum.hasMoreElements())
			{
				String nameOID = (String) dnameEnum.nextElement();
				String dName = (String)dNamesHash.get(nameOID);
				String state  = (String)dStateHash.get(nameOID);
				String cstate  = (String)cStateHash.get(nameOID);
				double stateVal = getDoubleValue(state);
				double configState = getDoubleValue(cstate);
				// remap device state codes: 8 -> 0, swap 6 and 7
				if(stateVal == 8){stateVal = 0;}
				if(stateVal == 6){stateVal = 7;}
				else if(stateVal == 7){stateVal = 6;}
				// Only an exact 1 is kept, so 3 or the -5 fallback both become 0.
				if(configState != 1){configState = 0 ;}
				ArrayList dataList = new ArrayList();
				dataList.add(new Double(stateVal));
				dataList.add(new Double(configState));
				System.out.println(entity+"Info:"+dName+" MeasureList :"+dataList);
				addNewMeasure(dName, dataList);
			}
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxDomainTest Exception occured in computeMeasures() for "+targetHost, e.toString());
		}
	}
	private double getDoubleValue(String str)
	{
		double d = -5;
		try {
			// Example: "6" gives 6, later recoded to 7; null, blank or "-2" give -5; "x" throws,
			// is logged, and d stays -5.
			double db = (str != null && str.trim().length()>0)?Double.parseDouble(str):-5;
			d = (db<0)?-5:db/1;
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxDomainTest Exception occured in getDoubleValue() for "+targetHost, e.toString());
		}
		return d;
	}
	
	private Hashtable getMeasures(String oid) {
		Hashtable numHash = new Hashtable();
		try {		
			String lhs_str = "";
			String rhs_str = "";
			if(runSnmpCmdForOid(oid)) {				
				// lhs and rhs are read in parallel by index. Blank values are dropped, and keys
				// are trimmed so the other tables can be looked up with them.
				for(int i=0;i<lhs.length;i++) {
					lhs_str = lhs[i].trim();
					if(rhs[i] != null && rhs[i].trim().length()>0) {
						rhs_str = rhs[i].trim();
						numHash.put(lhs_str, rhs_str);
					}					
				}
			}
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxDomainTest Exception occured in getMeasureHash() for "+targetHost, e.toString());
		}
		return numHash;
	}

	public static void main(String args[])
	{
		// The hash passed in is not read; results go through addNewMeasure.
		VCFlxDomainTest tc = new VCFlxDomainTest(args);
		Hashtable mHash = new Hashtable();
		tc.computeMeasures(mHash);
	}

}
