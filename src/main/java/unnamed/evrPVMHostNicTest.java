/*
 * Reports two state values for every network interface listed under two SNMP OID branches.
 * getMeasure turns each column walk into a map from row index to value. computeMeasures walks both
 * branches before building any row. For each branch it then goes through the indexes of the name
 * column, joins the two state columns by index, recodes them and adds a two-value row under the
 * interface's name. Rows from the first branch are added before those from the second.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class evrPVMHostNicTest extends EgSnmpGenericTest {
	
	
	public evrPVMHostNicTest(String[] args) {
		super(args);
		// Each row below carries two values, nicAdm and then nicCommon, which matches this count.
		setMeasureCount(2);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
	}

	public void computeMeasures(Hashtable measurement) {
		
		getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.1.1.1.1");
		// Only indexes present in this name map can yield rows. Extra indexes found only in the
		// state maps are ignored.
		Hashtable nicNameMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.1.1.1.2");
		// This column is recoded with the five-code table below, and the next column with the
		// three-code table.
		Hashtable nicAdmMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.1.1.1.100");
		Hashtable nicCommonMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.1.1.1.104");

		
		
		getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.1.1.1.1");
		Hashtable nicNameMap1 = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.1.1.1.2");
		Hashtable nicAdmMap1 = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.1.1.1.100");
		Hashtable nicCommonMap1 = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.1.1.1.104");
		
		Enumeration nicNameEnum = nicNameMap.keys();
		while(nicNameEnum.hasMoreElements()){
			List measureList = new ArrayList();
			String nicID = (String)nicNameEnum.nextElement();
			String nicName = (String)nicNameMap.get(nicID);
			
			String nicAdm = (String)nicAdmMap.get(nicID);
			String nicCommon = (String)nicCommonMap.get(nicID);
			if(nicAdm==null || nicCommon==null)
				continue;
			
			// Codes 1, 2, 3, 4, 6 become 91, 81, 13, 14, 0; others pass through. A NIC with no
			// value here is skipped above.
			if(nicAdmMap.get(nicID).toString().trim().equalsIgnoreCase("1")){
				nicAdm = "91";
			}else if(nicAdmMap.get(nicID).toString().trim().equalsIgnoreCase("2")){
				nicAdm =  "81";
			}else if(nicAdmMap.get(nicID).toString().trim().equalsIgnoreCase("3")){
				nicAdm = "13";
			}else if(nicAdmMap.get(nicID).toString().trim().equalsIgnoreCase("4")){
				nicAdm =  "14";
			}else if(nicAdmMap.get(nicID).toString().trim().equalsIgnoreCase("6")){
				nicAdm = "0";
			}
			
			// The second column uses codes 1, 3 and 5, mapped to 91, 81 and 0. A code of 2 or 4
			// reaches the Double unchanged.
			if(nicCommonMap.get(nicID).toString().trim().equalsIgnoreCase("1")){
				nicCommon = "91";
			}else if(nicCommonMap.get(nicID).toString().trim().equalsIgnoreCase("3")){
				nicCommon = "81";
			}else if(nicCommonMap.get(nicID).toString().trim().equalsIgnoreCase("5")){
				nicCommon = "0";
			}
			
			// Text that is not a number throws NumberFormatException here, which ends
			// computeMeasures with no further rows added.
			measureList.add(new  Double(nicAdm));
			measureList.add(new  Double(nicCommon));
			System.out.println("[evrPVMHostNicTest]info====>"+nicName+"  measureList====>"+measureList);
			addNewMeasure(nicName,measureList);


		}
		
		// Repeats the first loop against the second branch's maps. An interface missing either
		// state value is skipped.
		Enumeration nicNameEnum1 = nicNameMap1.keys();
		while(nicNameEnum1.hasMoreElements()){
			List measureList = new ArrayList();
			String nicID = (String)nicNameEnum1.nextElement();
			String nicName = (String)nicNameMap1.get(nicID);
			
			String nicAdm = (String)nicAdmMap1.get(nicID);
			String nicCommon = (String)nicCommonMap1.get(nicID);
			if(nicAdm==null || nicCommon==null)
				continue;
			
			// The recoding matches the first branch, so a value of 1 becomes 91 whichever branch
			// it comes from.
			if(nicAdmMap1.get(nicID).toString().trim().equalsIgnoreCase("1")){
				nicAdm = "91";
			}else if(nicAdmMap1.get(nicID).toString().trim().equalsIgnoreCase("2")){
				nicAdm =  "81";
			}else if(nicAdmMap1.get(nicID).toString().trim().equalsIgnoreCase("3")){
				nicAdm = "13";
			}else if(nicAdmMap1.get(nicID).toString().trim().equalsIgnoreCase("4")){
				nicAdm =  "14";
			}else if(nicAdmMap1.get(nicID).toString().trim().equalsIgnoreCase("6")){
				nicAdm = "0";
			}
			
			
			if(nicCommonMap1.get(nicID).toString().trim().equalsIgnoreCase("1")){
				nicCommon = "91";
			}else if(nicCommonMap1.get(nicID).toString().trim().equalsIgnoreCase("3")){
				nicCommon = "81";
			}else if(nicCommonMap1.get(nicID).toString().trim().equalsIgnoreCase("5")){
				nicCommon = "0";
			}
			
			measureList.add(new  Double(nicAdm));
			measureList.add(new  Double(nicCommon));
			System.out.println("[evrPVMHostNicTest]info====>"+nicName+"  measureList====>"+measureList);
			addNewMeasure(nicName,measureList);


		}
		
	}

	/**
	 * Converts one walk into an index-to-value map, keeping only pairs whose left side does not
	 * begin with a dot. A failed walk yields an empty map and therefore no rows.
	 */
	public Hashtable getMeasure(String oid) {
		boolean status  = runSnmpCmdForOid(oid);
		Hashtable returnMap =new Hashtable();
		String key ="";
		String val ="";
		
		if(status){
			for(int count = 0;count < lhs.length;count++){
				if(lhs[count].startsWith(".")==false){
				key = lhs[count];
				val = rhs[count];
				returnMap.put(key,val);
				}
			}
		}
		return returnMap;
	}
}
