/*
 * Reads one SNMP value and reports it as this test's single measure, halving it when it is
 * positive.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class FastIronTempTest extends EgSnmpGenericTest {

	public FastIronTempTest(String[] cmdparam) {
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
	     	double temp = getMeasure(".1.3.6.1.4.1.1991.1.1.1.1.18.0");
		    // A raw 70 becomes 35.0; -5 from a failed read and zero pass through unchanged.
		    if(temp > 0) {
			   temp = temp * 0.50;
		    }
			
			ArrayList arr = new ArrayList();
			arr.add(new Double(temp));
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
					value= -5;
					ex.printStackTrace();
				}			
			}
		}
		return value;
	}	
} // end of class
