/*
 * Reports capacity, status and admin state for each disk found by SNMP walks, choosing between two
 * OID branches. The first branch is probed through its id column. If that column has rows, all
 * four data columns come from the first branch. Otherwise the second branch is walked, and an
 * empty name column ends the call with no measures. Each index of the name column yields three
 * values, and any missing or empty cell is replaced by -5 before the state codes are recoded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class evrPVMHostDisksTest extends EgSnmpGenericTest {
	
	/**
	 * This flag is set once the first branch answers and is never cleared here. Later calls on the
	 * same object therefore skip the second-branch walks even if the first branch then returns
	 * nothing.
	 */
	boolean useNewOid = false;
	
	public evrPVMHostDisksTest(String[] args) {
		super(args);
		setMeasureCount(3);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measurement) {
		
		Hashtable diskIndexMap = new Hashtable();
		Hashtable diskCapacityMap = new Hashtable();
		Hashtable diskCommonMap = new Hashtable();
		Hashtable diskAdmMap = new Hashtable();

		Hashtable diskIdMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.4.1.1.1");
		// size() > 0 and !isEmpty() test the same condition. A non-empty id column alone decides
		// which branch supplies the data.
		if (diskIdMap != null && diskIdMap.size() > 0 && !diskIdMap.isEmpty()) {
			diskIndexMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.4.1.1.2");
			diskCapacityMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.4.1.1.13");
			diskCommonMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.4.1.1.100");
			diskAdmMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.4.1.1.104");
			useNewOid = true;
		}
		
		if (!useNewOid) {
			diskIndexMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.4.1.1.2");
			diskCapacityMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.4.1.1.13");
			diskCommonMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.4.1.1.100");
			diskAdmMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.4.1.1.104");
			
			//if there is no data from .1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.4.1.1, exit without adding measures
			if (diskIndexMap == null || diskIndexMap.size() <= 0)
				return;
		}
				
		Enumeration ethIdEnum = diskIndexMap.keys();
		while(ethIdEnum.hasMoreElements()){
			List measureList = new ArrayList();
			String diskIndex = (String)ethIdEnum.nextElement();
			String diskCapacity=(String)diskCapacityMap.get(diskIndex);
			String diskCommon=(String)diskCommonMap.get(diskIndex);
			String diskAdm=(String)diskAdmMap.get(diskIndex);
			
			// The -5 default lets a missing cell parse as a Double instead of failing, so every
			// indexed disk gets a row. For example, an absent capacity is reported as -5.0.
			if (diskCapacity == null || diskCapacity.length() == 0)
				diskCapacity = "-5";
			if (diskCommon == null || diskCommon.length() == 0)
				diskCommon = "-5";
			if (diskAdm == null || diskAdm.length() == 0)
				diskAdm = "-5";
			
			// Status codes 1, 2, 3, 4 and 6 become 91, 81, 13, 14 and 0. The -5 default matches
			// none of them and stays -5.
			if(diskCommon.trim().equalsIgnoreCase("1")){
				diskCommon = "91";
			}else if(diskCommon.trim().equalsIgnoreCase("2")){
				diskCommon =  "81";
			}else if(diskCommon.trim().equalsIgnoreCase("3")){
				diskCommon = "13";
			}else if(diskCommon.trim().equalsIgnoreCase("4")){
				diskCommon =  "14";
			}else if(diskCommon.trim().equalsIgnoreCase("6")){
				diskCommon = "0";
			}
			
			// Admin codes 1, 3 and 5 become 91, 81 and 0. Other codes, including -5, pass through
			// unchanged.
			if(diskAdm.trim().equalsIgnoreCase("1")){
				diskAdm = "91";
			}else if(diskAdm.trim().equalsIgnoreCase("3")){
				diskAdm = "81";
			}else if(diskAdm.trim().equalsIgnoreCase("5")){
				diskAdm = "0";
			}
			
			measureList.add(new  Double(diskCapacity));
			measureList.add(new Double(diskCommon));
			measureList.add(new Double(diskAdm));
			System.out.println("[evrPVMHostDisksTest]info====>"+diskIndexMap.get(diskIndex)+"  measureList====>"+measureList);
			// The row is named by the disk's value in the name column, not by its index.
			addNewMeasure(diskIndexMap.get(diskIndex).toString(),measureList);


		}
	}

	/**
	 * Converts one walk into an index-to-value map, keeping only entries whose left side lacks a
	 * leading dot. A failed walk gives an empty map, which the caller treats as no data.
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
