/*
 * Reports two state values for each server entry found under two SNMP OID branches. getMeasure
 * turns a column walk into an index-to-value map. computeMeasures walks the name and two state
 * columns of both branches first, then runs one loop per branch. Each loop joins the state columns
 * to the name column by index, recodes them with two different code tables and adds a two-value
 * row named after the server. Entries lacking either state value are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class evrPVMHostTest extends EgSnmpGenericTest {
	
		
	public evrPVMHostTest(String[] args) {
		super(args);
		// Matches the two values, serverAdm and then serverCommon, that each row adds.
		setMeasureCount(2);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
	}

	public void computeMeasures(Hashtable measurement) {
		
		// These three first-branch walks are joined by the keys of serverNameMap in the first
		// loop.
		Hashtable serverNameMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1");
		Hashtable serverAdmMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.100");
		Hashtable serverCommonMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.104");
		
		Hashtable serverNameMap1 = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1");
		// This OID mirrors the matching walk for the first branch; its keys must
		// still match those of serverNameMap1 or the rows below are skipped.
		Hashtable serverAdmMap1 = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.100");
		Hashtable serverCommonMap1 = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.104");
		
		Enumeration serverEnum = serverNameMap.keys();
		while(serverEnum.hasMoreElements()){
			List measureList = new ArrayList();
			String serverId = (String)serverEnum.nextElement();
			String serverName = (String)serverNameMap.get(serverId);
			String serverAdm = (String)serverAdmMap.get(serverId);
			String serverCommon = (String)serverCommonMap.get(serverId);
			if(serverAdm==null || serverCommon==null)
				continue;
			
			// Codes 1, 2, 3, 4 and 6 become 91, 81, 13, 14 and 0. Anything else, such as 5, is
			// parsed as its own number.
			if(serverAdmMap.get(serverId).toString().trim().equalsIgnoreCase("1")){
				serverAdm = "91";
			}else if(serverAdmMap.get(serverId).toString().trim().equalsIgnoreCase("2")){
				serverAdm =  "81";
			}else if(serverAdmMap.get(serverId).toString().trim().equalsIgnoreCase("3")){
				serverAdm = "13";
			}else if(serverAdmMap.get(serverId).toString().trim().equalsIgnoreCase("4")){
				serverAdm =  "14";
			}else if(serverAdmMap.get(serverId).toString().trim().equalsIgnoreCase("6")){
				serverAdm = "0";
			}
			
			// This column uses the three-code table, where 1, 3 and 5 become 91, 81 and 0.
			if(serverCommonMap.get(serverId).toString().trim().equalsIgnoreCase("1")){
				serverCommon = "91";
			}else if(serverCommonMap.get(serverId).toString().trim().equalsIgnoreCase("3")){
				serverCommon = "81";
			}else if(serverCommonMap.get(serverId).toString().trim().equalsIgnoreCase("5")){
				serverCommon = "0";
			}
			
			// A value that is not numeric makes the Double constructor throw
			// NumberFormatException, and no further rows are added.
			measureList.add(new  Double(serverAdm));
			measureList.add(new Double(serverCommon));
			System.out.println("[evrPVMHostTest]info====>"+serverName+"  measureList====>"+measureList);
			addNewMeasure(serverName,measureList);


		}
		
		// The second branch goes through the same recode and add steps. Its rows follow all
		// first-branch rows, and a name shared by both branches is added twice.
		Enumeration serverEnum1 = serverNameMap1.keys();
		while(serverEnum1.hasMoreElements()){
			List measureList = new ArrayList();
			String serverId = (String)serverEnum1.nextElement();
			String serverName = (String)serverNameMap1.get(serverId);
			String serverAdm = (String)serverAdmMap1.get(serverId);
			String serverCommon = (String)serverCommonMap1.get(serverId);
			if(serverAdm==null || serverCommon==null)
				continue;
			
			// This uses the same five-code table as the first loop, so equal codes from either
			// branch give equal numbers.
			if(serverAdmMap1.get(serverId).toString().trim().equalsIgnoreCase("1")){
				serverAdm = "91";
			}else if(serverAdmMap1.get(serverId).toString().trim().equalsIgnoreCase("2")){
				serverAdm =  "81";
			}else if(serverAdmMap1.get(serverId).toString().trim().equalsIgnoreCase("3")){
				serverAdm = "13";
			}else if(serverAdmMap1.get(serverId).toString().trim().equalsIgnoreCase("4")){
				serverAdm =  "14";
			}else if(serverAdmMap1.get(serverId).toString().trim().equalsIgnoreCase("6")){
				serverAdm = "0";
			}
			
			if(serverCommonMap1.get(serverId).toString().trim().equalsIgnoreCase("1")){
				serverCommon = "91";
			}else if(serverCommonMap1.get(serverId).toString().trim().equalsIgnoreCase("3")){
				serverCommon = "81";
			}else if(serverCommonMap1.get(serverId).toString().trim().equalsIgnoreCase("5")){
				serverCommon = "0";
			}
			
			measureList.add(new  Double(serverAdm));
			measureList.add(new Double(serverCommon));
			
			System.out.println("[evrPVMHostTest]info====>"+serverName+"  valueList====>"+measureList);
			addNewMeasure(serverName,measureList);
		}
		
	}

	/**
	 * Unlike the sibling tests, this keeps only left sides with no dot anywhere. For example, 4 is
	 * kept, while 4.1 or .1.3 is dropped. A failed walk returns an empty map, and a repeated index
	 * keeps the later value.
	 */
	public Hashtable getMeasure(String oid) {
		boolean status  = runSnmpCmdForOid(oid);
		Hashtable returnMap =new Hashtable();
		String key ="";
		String val ="";
		
		if(status){
			for(int count = 0;count < lhs.length;count++){
				if(lhs[count].indexOf(".") <= -1){
				key = lhs[count];
				val = rhs[count];
				returnMap.put(key,val);
				}
			}
		}
		return returnMap;
	}
}
