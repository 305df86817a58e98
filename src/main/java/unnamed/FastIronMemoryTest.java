/*
 * Reads three SNMP values and reports four measures in this order: total, used, free, and the
 * third value as read. The first two are scaled from bytes to megabytes before used is derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class FastIronMemoryTest extends EgSnmpGenericTest {

	public FastIronMemoryTest(String[] cmdparam) {
		super(cmdparam);
		setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	} // end of constructor

	@Override
	public void computeMeasures(Hashtable ddTable) {
		try {
			double totalBytes = getMeasure(".1.3.6.1.4.1.1991.1.1.2.1.54.0");
			double freeBytes = getMeasure(".1.3.6.1.4.1.1991.1.1.2.1.55.0");
			double percentUtilization = getMeasure(".1.3.6.1.4.1.1991.1.1.2.1.53.0");		
			// Byte counts become megabytes; for example, 268435456 gives 256.0. A -5 or zero
			// result is left unconverted.
			if(totalBytes > 0) {
				totalBytes = totalBytes/ (1024*1024);
			}
			if(freeBytes > 0) {
				freeBytes = freeBytes / (1024*1024);
			}
			// For example, 256.0 total and 64.0 free give 192.0. A -5 from a failed read enters
			// the subtraction as is: 256.0 total and -5 free give 261.0.
			double usedBytes = totalBytes - freeBytes;
			
			ArrayList arr = new ArrayList();
			arr.add(new Double(totalBytes));
			arr.add(new Double(usedBytes));
			arr.add(new Double(freeBytes));
			arr.add(new Double(percentUtilization));
			addNewMeasure(arr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * The last returned row wins; -5 is returned when the command fails or the value does not
	 * parse.
	 */
	public double getMeasure(String mbAttribute) {
		String name = "";
		boolean isOID = runSnmpCmdForOid(mbAttribute);
		double value = -5;
		String strValue = "";
		if(isOID) {
			for(int i = 0; i < lhs.length; i++) {
				strValue = rhs[i];
				try {
					value = Double.parseDouble(strValue);					
				  }catch(Exception ex) {
				   value = -5;
					ex.printStackTrace();
			    }
			}
		}
		return value;
	}	
} // end of class
