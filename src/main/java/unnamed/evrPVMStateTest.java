/*
 * Reads two scalar state values over SNMP, recodes each to a fixed number and reports them as a
 * single unnamed two-value row. Here getMeasure returns a String rather than a map, and
 * computeMeasures parses both strings directly to Double.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class evrPVMStateTest extends EgSnmpGenericTest {

	public evrPVMStateTest(String[] args) {
		super(args);
		setMeasureCount(2);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}
	
	public void computeMeasures(Hashtable measurement) {
		String evrPVMCommonMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.100");
		String evrPVMAdmMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.104");
		
			
			// Codes 1, 2, 3, 4 and 6 become 91, 81, 13, 14 and 0. Any other text passes through
			// unchanged.
			if(evrPVMCommonMap.trim().equalsIgnoreCase("1"))
			{
				evrPVMCommonMap = "91";
			}
			else if(evrPVMCommonMap.trim().equalsIgnoreCase("2"))
			{
				evrPVMCommonMap = "81";
			}
			else if(evrPVMCommonMap.trim().equalsIgnoreCase("3"))
			{
				evrPVMCommonMap = "13";
			}
			else if(evrPVMCommonMap.trim().equalsIgnoreCase("4"))
			{
				evrPVMCommonMap = "14";
			}
			else if(evrPVMCommonMap.trim().equalsIgnoreCase("6"))
			{
				evrPVMCommonMap = "0";
			}
			// Admin codes use a separate table, where 1, 3 and 5 become 91, 81 and 0.
			if(evrPVMAdmMap.trim().equalsIgnoreCase("1"))
			{
				evrPVMAdmMap = "91";
			}
			else if(evrPVMAdmMap.trim().equalsIgnoreCase("3"))
			{
				evrPVMAdmMap = "81";
			}
			else if(evrPVMAdmMap.trim().equalsIgnoreCase("5"))
			{
				evrPVMAdmMap = "0";
			}
			
			List measureList1 = new ArrayList();
			
			// Text that is not a number makes new Double throw NumberFormatException, and no row
			// is added. This includes the default returned when the walk yields no usable pair.
			measureList1.add(new Double(evrPVMCommonMap));
			measureList1.add(new Double(evrPVMAdmMap));
			
			System.out.println("[evrPVMStateTest]:MeasureList====================>"+measureList1);
			// This overload takes no name, so each call reports exactly one row.
			addNewMeasure(measureList1);
		
	}
	
	/**
	 * Overwrites its result with each pair whose left side lacks a leading dot, so the value of
	 * the last such pair is the one returned.
	 */
	public String getMeasure(String oid) {
		boolean status = runSnmpCmdForOid(oid);
		String key = "";
		String val = "";
		String returnMap = "";
		if (status) {
			for (int count = 0; count < lhs.length; count++) {
				if (lhs[count].startsWith(".") == false) {
					key = lhs[count];
					val = rhs[count];
					returnMap = val;
					
				}
			}
		}
		return returnMap;
	}

}
