/*
 * Collects traffic counters and states for the entries of two parallel SNMP tables, one per OID
 * branch, and reports a six-value row for each entry. getMeasure turns every column walk into an
 * index-to-value map. computeMeasures performs all sixteen walks before building any row, so both
 * branches are read in full on every call. Each loop then joins the columns by index under the
 * keys of its name map and recodes the two state columns. It passes received bytes, received
 * packets, transmitted bytes, a fixed -5.0, status and admin to addNewMeasure under the entry's
 * name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class evrPVMHostLATest extends EgSnmpGenericTest {
	
	public evrPVMHostLATest(String[] args) {
		super(args);
		// Six matches the six values each row adds, and both loops add them in the same order.
		setMeasureCount(6);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable measurement) {
		
		getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.8.1.1.1");
		// The keys of this map decide which first-branch entries produce rows. The other
		// first-branch maps are only looked up by those keys.
		Hashtable localNickNameMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.8.1.1.2");
		
		Hashtable localNickRxBytesMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.8.1.1.6");
		Hashtable localNickRxPacketsMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.8.1.1.7");
		
		Hashtable localNickTxBytesMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.8.1.1.9");
		Hashtable localNickTxPacketsMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.8.1.1.10");
		
		Hashtable localNickLocalCommonMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.8.1.1.100");
		Hashtable localNickLocalAdmMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1000.8.1.1.104");
		
		
		getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.8.1.1.1");
		// These maps are kept separate from the first-branch maps, so each loop joins columns only
		// within its own branch.
		Hashtable lnicknameNameMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.8.1.1.2");
		
		Hashtable lnicknameRxBytesMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.8.1.1.6");
		Hashtable lnicknameRxPacketsMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.8.1.1.7");
		
		Hashtable lnicknameTxBytesMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.8.1.1.9");
		Hashtable lnicknameTxPacketsMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.8.1.1.10");
		
		Hashtable lnicknameLocalCommonMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.8.1.1.100");
		Hashtable lnicknameLocalAdmMap = getMeasure(".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1000.8.1.1.104");
		
		
		// Rows come from the first branch. A row lacking a status or admin value is skipped; one
		// lacking a value in another column throws NullPointerException at Double conversion.
		Enumeration nickNameEnum = localNickNameMap.keys();
		while(nickNameEnum.hasMoreElements()){
			List measureList = new ArrayList();		
			String nickNameId = (String)nickNameEnum.nextElement();	
			String nickName = (String)localNickNameMap.get(nickNameId);	
			String nickNameRxByte = (String)localNickRxBytesMap.get(nickNameId);
			String nickNameRxPackets = (String)localNickRxPacketsMap.get(nickNameId);

			String nickNameTxBytes = (String)localNickTxBytesMap.get(nickNameId);
			String nickNameTxPackets = (String)localNickTxPacketsMap.get(nickNameId);
			
			String nickNameLocalCommon = (String)localNickLocalCommonMap.get(nickNameId);
			String nickNameLocalAdm = (String)localNickLocalAdmMap.get(nickNameId);
			if(nickNameLocalCommon==null || nickNameLocalAdm==null)
				continue;
			
			// Status codes 1, 2, 3, 4 and 6 become 91, 81, 13, 14 and 0. Any other value keeps its
			// own number; for example, 5 is parsed as 5.0.
			if(nickNameLocalCommon.trim().equalsIgnoreCase("1")){
				nickNameLocalCommon = "91";
			}else if(nickNameLocalCommon.trim().equalsIgnoreCase("2")){
				nickNameLocalCommon =  "81";
			}else if(nickNameLocalCommon.trim().equalsIgnoreCase("3")){
				nickNameLocalCommon = "13";
			}else if(nickNameLocalCommon.trim().equalsIgnoreCase("4")){
				nickNameLocalCommon =  "14";
			}else if(nickNameLocalCommon.trim().equalsIgnoreCase("6")){
				nickNameLocalCommon = "0";
			}
			
			// The admin column uses a separate code table, where 1, 3 and 5 become 91, 81 and 0.
			if(nickNameLocalAdm.trim().equalsIgnoreCase("1")){
				nickNameLocalAdm = "91";
			}else if(nickNameLocalAdm.trim().equalsIgnoreCase("3")){
				nickNameLocalAdm = "81";
			}else if(nickNameLocalAdm.trim().equalsIgnoreCase("5")){
				nickNameLocalAdm = "0";
			}

			// Values are parsed as they are added. A counter that is not numeric text throws
			// NumberFormatException, so no later rows of either branch are added.
			measureList.add(new Double(nickNameRxByte));
			measureList.add(new Double(nickNameRxPackets));
			measureList.add(new Double(nickNameTxBytes));
			// no value available for this measure
			measureList.add(new Double(-5.0));
			measureList.add(new Double(nickNameLocalCommon));
			measureList.add(new Double(nickNameLocalAdm));
			
			System.out.println("[evrPVMHostLATest]info====>"+nickName+"  measureList====>"+measureList);
			// Rows from both branches are keyed by name. The same name appearing in both tables
			// therefore produces two addNewMeasure calls with that name.
			addNewMeasure(nickName,measureList);
		}
		
		// Repeats the first loop's steps against the second branch's maps. All of its rows are
		// added after every first-branch row.
		Enumeration nicknameEnum = lnicknameNameMap.keys();
		while(nicknameEnum.hasMoreElements()){
			List measureList = new ArrayList();		
			String nicknameId = (String)nicknameEnum.nextElement();	
			String nickname = (String)lnicknameNameMap.get(nicknameId);	
			String nicknameRxByte = (String)lnicknameRxBytesMap.get(nicknameId);
			String nicknameRxPackets = (String)lnicknameRxPacketsMap.get(nicknameId);

			String nicknameTxBytes = (String)lnicknameTxBytesMap.get(nicknameId);
			String nicknameTxPackets = (String)lnicknameTxPacketsMap.get(nicknameId);
			
			// These hold this branch's status and admin columns and are recoded exactly like the
			// first branch's.
			String nicknameRemoteCommon = (String)lnicknameLocalCommonMap.get(nicknameId);
			String nicknameRemoteAdm = (String)lnicknameLocalAdmMap.get(nicknameId);
			if(nicknameRemoteCommon==null || nicknameRemoteAdm==null)
				continue;
			
			if(nicknameRemoteCommon.trim().equalsIgnoreCase("1")){
				nicknameRemoteCommon = "91";
			}else if(nicknameRemoteCommon.trim().equalsIgnoreCase("2")){
				nicknameRemoteCommon =  "81";
			}else if(nicknameRemoteCommon.trim().equalsIgnoreCase("3")){
				nicknameRemoteCommon = "13";
			}else if(nicknameRemoteCommon.trim().equalsIgnoreCase("4")){
				nicknameRemoteCommon =  "14";
			}else if(nicknameRemoteCommon.trim().equalsIgnoreCase("6")){
				nicknameRemoteCommon = "0";
			}
			
			if(nicknameRemoteAdm.trim().equalsIgnoreCase("1")){
				nicknameRemoteAdm = "91";
			}else if(nicknameRemoteAdm.trim().equalsIgnoreCase("3")){
				nicknameRemoteAdm = "81";
			}else if(nicknameRemoteAdm.trim().equalsIgnoreCase("5")){
				nicknameRemoteAdm = "0";
			}

			measureList.add(new Double(nicknameRxByte));
			measureList.add(new Double(nicknameRxPackets));
			measureList.add(new Double(nicknameTxBytes));
			// no value available for this measure
			measureList.add(new Double(-5.0));
			measureList.add(new Double(nicknameRemoteCommon));
			measureList.add(new Double(nicknameRemoteAdm));
			
			System.out.println("[evrPVMHostLATest]info====>"+nickname+"  valueList====>"+measureList);
			addNewMeasure(nickname,measureList);
		}
		
		
	}

	/**
	 * Converts one walk into an index-to-value map, keeping only pairs whose left side lacks a
	 * leading dot. A failed walk gives an empty map, which makes the matching loop add nothing.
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
