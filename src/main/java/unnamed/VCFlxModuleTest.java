/*
 * Reads module names, numbers and states as three SNMP columns keyed by a shared row key. It adds
 * one measure per module under a display name built from name and number. getMeasures turns each
 * column into a trimmed key-to-value table, and getDoubleValue maps each state to a number, with
 * -5 for missing, blank, negative or unparseable input.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCFlxModuleTest extends EgSnmpGenericTest
{
	/**
	 * Limits the "no modules" info line to one log entry per instance.
	 */
	private boolean isFirst = true;

	public VCFlxModuleTest(String []args) {
		super(args);
		setMeasureCount(1);		
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable measureHash) {
		try {
			Hashtable iNamesHash  = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.3.1.1.12");
			Hashtable iNumHash  = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.3.1.1.11");
			Hashtable iStateHash  = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.3.1.1.3");
			// Only the name table decides whether there is anything to report; an empty number or
			// state table alone does not stop the loop.
			if(iNamesHash == null || iNamesHash.size() == 0){
				if(isFirst){
					logToErrorFile("Info :", "VCFlxModuleTest No modules available for", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration inameEnum = iNamesHash.keys();
			while(inameEnum.hasMoreElements())
			{
				String nameOID = (String) inameEnum.nextElement();
				String iName = (String)iNamesHash.get(nameOID);
				// Null when the module has no number row, which picks the plain name below.
				String iNum  = (String)iNumHash.get(nameOID);
				String state  = (String)iStateHash.get(nameOID);
				double stateVal = getDoubleValue(state);
				// remap device state codes: 8 -> 0, swap 6 and 7
				if(stateVal == 8){stateVal = 0;}
				if(stateVal == 6){stateVal = 7;}
				else if(stateVal == 7){stateVal = 6;}
				String descr = "";
				String interfaceName = "";
				// Example: name "X" with number "2" gives "X/2"; with no number it stays "X".
				if(iNum != null && iNum.trim().length()>0)
				{
					interfaceName = iName+"/"+iNum;
				} else {
					interfaceName = iName;
				}
				ArrayList dataList = new ArrayList();
				dataList.add(new Double(stateVal));

				System.out.println(entity+"Info:"+interfaceName+" MeasureList :"+dataList);
				addNewMeasure(interfaceName, dataList);
			}
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxModuleTest Exception occured in computeMeasures for "+targetHost, e.toString());
		}
	}
	private double getDoubleValue(String str)
	{
		double d = -5;
		try {
			double db = (str != null && str.trim().length()>0)?Double.parseDouble(str):-5;
			d = (db<0)?-5:db/1;
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxModuleTest Exception occured in getDoubleValue() for "+targetHost, e.toString());
		}
		return d;
	}
		
	private Hashtable getMeasures(String oid) {
		Hashtable numHash = new Hashtable();
		try {
			String lhs_str = "";
			String rhs_str = "";
			if(runSnmpCmdForOid(oid)) {				
				// Rows whose value is null or blank are skipped, so such a module has no name or
				// number entry.
				for(int i=0;i<lhs.length;i++) {
					lhs_str = lhs[i].trim();
					if(rhs[i] != null && rhs[i].trim().length()>0) {
						rhs_str = rhs[i].trim();
						numHash.put(lhs_str, rhs_str);
					}					
				}
			}
		} catch(Exception e) {
			logToErrorFile("Exception :", "VCFlxModuleTest Exception occured in getMeasureHash() for "+targetHost, e.toString());
		}
		return numHash;
	}
	
	public static void main(String args[])
	{
		VCFlxModuleTest tc = new VCFlxModuleTest(args);
		Hashtable mHash = new Hashtable();
		tc.computeMeasures(mHash);
	}

}
