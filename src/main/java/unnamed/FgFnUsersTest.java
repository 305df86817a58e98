/*
 * Reports the bytes sent by each SSL user over SNMP, as one measure per host name. computeMeasures
 * first reads the user-count OID through getMeasure, which returns each row of the reply as a
 * key-to-value table. For every nonzero count it reads the user-name, host-name and bytes-sent
 * columns and joins them by equal key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFnUsersTest extends EgSnmpGenericTest{
	
		
	public FgFnUsersTest(String []msgArgs){
		super(msgArgs);
		setMeasureCount(1);
		snmpPortNo =  getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community   = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable dynamicInfoHash){
		 
		int currSslUserCount = 0;
		String sslUserCountOid	= ".1.3.6.1.4.1.12356.101.5.2.1.1.0";
		Hashtable sslUserCountHash = getMeasure(sslUserCountOid);		
		if(sslUserCountHash != null && sslUserCountHash.size() > 0 ){
			Enumeration sslUserCountEn = sslUserCountHash.keys();
			while(sslUserCountEn.hasMoreElements()){
				String usercountkey = (String)sslUserCountEn.nextElement();
				String userCount = (String)sslUserCountHash.get(usercountkey);
				// A count that is not an integer throws NumberFormatException out of
				// computeMeasures.
				currSslUserCount = Integer.parseInt(userCount);
				if(currSslUserCount == 0)			
					continue;
				
				String sslUserNameOid		= ".1.3.6.1.4.1.12356.101.5.2.2.1.1.1";
				String sslHostNameOid		= ".1.3.6.1.4.1.12356.101.5.2.2.1.1.2";
				String sslBytesSentOid		= ".1.3.6.1.4.1.12356.101.5.2.2.1.1.4";
				Hashtable sslUserNameHash	= getMeasure(sslUserNameOid);
				Hashtable sslHostNameHash	= getMeasure(sslHostNameOid);
				Hashtable sslBytesSentHash	= getMeasure(sslBytesSentOid);
				String infoName = "";
				String measureValue = "";
				// Only the keys of the user-name table drive this walk, and its values are not
				// used. A key that is missing from the host table gives a null info name.
				Enumeration sslUserNameEn = sslUserNameHash.keys();
				 while(sslUserNameEn.hasMoreElements()){
					 ArrayList measuresList = new ArrayList();			 
					 String key = (String)sslUserNameEn.nextElement();			 
					 infoName 	= (String)sslHostNameHash.get(key);
					 measureValue = (String)sslBytesSentHash.get(key);
					 // Rows with no bytes-sent value are skipped. Text that is not a number throws
					 // NumberFormatException at new Double.
					 if(measureValue == null)
						 continue;
					 measuresList.add(new Double(measureValue));
					 System.out.println("[FgFnUserTest]InfoName====>" +infoName +"\t"+"measureList=========>" +measuresList);
					 addNewMeasure(infoName,measuresList);
				 }
			}

		}
  	}		
		

	/**
	 * After a successful runSnmpCmdForOid, maps lhs to rhs for each row. A failed call gives an
	 * empty table, and a repeated key keeps the last value.
	 */
	public Hashtable getMeasure(String oid){
		Hashtable rsltHash = new Hashtable();
		boolean b_result = runSnmpCmdForOid(oid);
		String parseValue = "";
		String parseKey = "";
		if(b_result){
			for(int i = 0 ; i < lhs.length ; i++){
				parseKey = lhs[i];
				parseValue = rhs[i];
				rsltHash.put(parseKey,parseValue);			
			}
		}
			return rsltHash;
	}		
}
