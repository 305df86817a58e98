/*
 * Reads one SNMP value from the device and reports it as this test's single measure. The
 * constructor takes the port, version and community from the command parameters before
 * computeMeasures runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class FastIronCpuTest extends EgSnmpGenericTest {

	public FastIronCpuTest(String[] cmdparam) {
		super(cmdparam);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	} // end of constructor

	@Override
	public void computeMeasures(Hashtable ddTable) {
		try {
			double totalBytes = getMeasure(".1.3.6.1.4.1.1991.1.1.2.1.35.0");
			
			ArrayList arr = new ArrayList();
			arr.add(new Double(totalBytes));
			addNewMeasure(arr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public double getMeasure(String mbAttribute) {
		String name = "";
		boolean isOID = runSnmpCmdForOid(mbAttribute);
		// -5 is returned when the SNMP command fails or the last returned value does not parse as
		// a number.
		double value = -5;
		String strValue = "";
		if(isOID) {
			// Each row overwrites value, so only the last row returned counts.
			for(int i = 0; i < lhs.length; i++) {
				strValue= rhs[i];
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
