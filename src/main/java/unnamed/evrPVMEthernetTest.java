/*
 * Walks an SNMP table column by column and reports one measure row per entry. getMeasure turns
 * each column walk into a map from row index to value. computeMeasures then goes through the
 * indexes of the name column and looks up the two state columns by the same index. It recodes
 * those two values to fixed numbers and passes the pair to addNewMeasure under the entry's name.
 * Rows come out in Hashtable key order, which is unspecified.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class evrPVMEthernetTest extends EgSnmpGenericTest {
	
	public evrPVMEthernetTest(String[] args) {
		super(args);
		// Each row below adds two values, the status column and then the admin column, which
		// matches this count.
		setMeasureCount(2);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable measurement) {
		
		getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1000.1000.5.1.1.1");
		Hashtable ethernetNameMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1000.1000.5.1.1.2");
		Hashtable ethernetCommonMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1000.1000.5.1.1.100");
		Hashtable ethernetAdmMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1000.1000.5.1.1.104");
		
		Enumeration ethIdEnum = ethernetNameMap.keys();
		while(ethIdEnum.hasMoreElements()){
			List measureList = new ArrayList();
			String ethIndex = (String)ethIdEnum.nextElement();
			String ethName = (String)ethernetNameMap.get(ethIndex);
			String ethType = (String)ethernetCommonMap.get(ethIndex);
			String ethAdm = (String)ethernetAdmMap.get(ethIndex);
			// Both lookups use the index from the name map. If either walk lacks that index, the
			// entry produces no measure at all.
			if(ethType==null || ethAdm==null)
				continue;
			
			// Status codes 1, 2, 3, 4 and 6 are rewritten to 91, 81, 13, 14 and 0; any other code
			// passes through as its own number. A row missing from this map is skipped above.
			if(ethernetCommonMap.get(ethIndex).toString().trim().equalsIgnoreCase("1")){
				ethType = "91";
			}else if(ethernetCommonMap.get(ethIndex).toString().trim().equalsIgnoreCase("2")){
				ethType =  "81";
			}else if(ethernetCommonMap.get(ethIndex).toString().trim().equalsIgnoreCase("3")){
				ethType = "13";
			}else if(ethernetCommonMap.get(ethIndex).toString().trim().equalsIgnoreCase("4")){
				ethType =  "14";
			}else if(ethernetCommonMap.get(ethIndex).toString().trim().equalsIgnoreCase("6")){
				ethType = "0";
			}
			
			// The admin column uses its own code table, where 1, 3 and 5 become 91, 81 and 0. Any
			// other code, such as 2, reaches the Double as 2.0.
			if(ethernetAdmMap.get(ethIndex).toString().trim().equalsIgnoreCase("1")){
				ethAdm = "91";
			}else if(ethernetAdmMap.get(ethIndex).toString().trim().equalsIgnoreCase("3")){
				ethAdm = "81";
			}else if(ethernetAdmMap.get(ethIndex).toString().trim().equalsIgnoreCase("5")){
				ethAdm = "0";
			}
			
			// Text that is not a number makes the Double constructor throw NumberFormatException,
			// and no rows after it are added.
			measureList.add(new Double(ethType));
			measureList.add(new  Double(ethAdm));
			System.out.println("[evrPVMEthernetTest]info====>"+ethName+"  measureList====>"+measureList);
			addNewMeasure(ethName,measureList);


		}
		
	}

	/**
	 * Runs one walk and keys each result by its left side, keeping only left sides that do not
	 * start with a dot. A left side of 3 is kept, while a full dotted OID is dropped. A failed
	 * walk gives an empty map, and a repeated key keeps the later value.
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
