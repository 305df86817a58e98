/*
 * Collects one row of text values for each unit in an SNMP table and reports each row under its
 * unit type. computeMeasures calls getMeasure once for each of eight column OIDs. Each call
 * returns a table of row key to value, and the rows are driven by the unit type column. For each
 * row, the slot number is turned into a name from a fixed list, the role code becomes a label, and
 * hex unit types are rewritten in colon form by changeMyMacId. Only the constructor's SNMP
 * settings are shared between passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class F10SunitStatTest_cf extends EgSnmpGenericTest
{
	private static final int F10SUNIT_MEASURECOUNT = 8;	

	/*
	 * Reads the snmp port, version and community from the test parameters.
	 */
	public F10SunitStatTest_cf(String[] args)
	{
		super(args);
		this.setConfigInfoTestFlag(true);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion= getValueForParam("snmpVersion");
		this.community	= getValueForParam("snmpCommunity");
		setMeasureCount(F10SUNIT_MEASURECOUNT);
	}

	public static void main(String[] args){
		
		String Args[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public"};
		
		F10SunitStatTest_cf f = new F10SunitStatTest_cf(Args);

		Hashtable ht = new Hashtable();
		
		f.computeMeasures(ht);

	}

	/**
	 * Other columns are read with the unit type's row key; a row missing from a column puts null
	 * into the reported list.
	 */
	public void computeMeasures(Hashtable ht)
	{
		try
		{

			
			Hashtable unitType =  getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.19");
			Hashtable unitDesc = getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.9");
			Hashtable unitId = getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.12");
			Hashtable unitStatus = getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.20");
			Hashtable linecardSerialNo = getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.7");
			Hashtable secondStatusId = getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.4");
			Hashtable switchFabricSlot = getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.16");
			Hashtable version = getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.10");
			
			// The unit type column decides which rows exist, so when it comes back empty one info
			// line is logged and nothing is reported for this pass.
			if(unitType == null || unitType.isEmpty() || unitType.size() == 0){
				logToErrorFile("Info:",entity+",Request resource is not avilable", targetHost);
				return;
			}
			
						
			Enumeration keys= unitType.keys();
			
			while(keys!=null && keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				
				String unitTypeVal = (String)unitType.get(key);
				String unitDescVal = (String)unitDesc.get(key);
				String unitIdVal = (String)unitId.get(key);
				String unitStatusVal = (String)unitStatus.get(key);
				String linecardSerialNoVal = (String)linecardSerialNo.get(key);
				String secondStatusIdVal = (String)secondStatusId.get(key);
				String switchFabricSlotVal = (String)switchFabricSlot.get(key);
				String versionVal = (String)version.get(key);

								
				// Example: "0x0a 0x1b" becomes "a:1b", because each byte is decoded and printed
				// without leading zeros.
				if(unitTypeVal .startsWith("0x")){
					unitTypeVal = changeMyMacId(unitTypeVal);
				}
				
				try{
					
					// The slot value is a 1-based position in the list below. For example, "3"
					// gives index 2, which is "e300". A value of 0, a value above 19, a non-number
					// or a missing (null) value all end as "-".
					int index = Integer.parseInt(switchFabricSlotVal) - 1;
					
					ArrayList al = new ArrayList();
					
					al.add("e1200");
					al.add("e600");
					al.add("e300");
					al.add("e150");
					al.add("e610");
					al.add("c150");
					al.add("c300");
					al.add("e1200i");
					al.add("s2410cp");
					al.add("s2410p");
					al.add("s50");
					al.add("s50e");
					al.add("s50v");
					al.add("s50nac");
					al.add("s50ndc");
					al.add("s50pdc");
					al.add("s50pac");
					al.add("s25v");
					al.add("s25n");
					
					if (index >= 0 && index < al.size()) {

						String chassisName = (String) al.get(index);
						switchFabricSlotVal = chassisName;
					} else {
						switchFabricSlotVal = "-";
					}				

				}catch(Exception ex){
					switchFabricSlotVal = "-";
					ex.printStackTrace();
				}
				
				try{
				
				// Codes 1 to 4 become labels and any other number keeps its raw digits. A
				// non-numeric or missing value throws and becomes "-".
				switch(Integer.parseInt(secondStatusIdVal)) {

					case 1:
						secondStatusIdVal = "ManagementUnit";
						break;
					case 2:
						secondStatusIdVal = "Standby Unit";
						break;
					case 3:
						secondStatusIdVal = "StackUnit";
						break;
					case 4:
						secondStatusIdVal = "Unassigned";
						break;
					
				}
				
				}catch(Exception ex){
					secondStatusIdVal = "-";
					ex.printStackTrace();
				}
								
				// Seven values are added per row in a fixed order: slot name, serial, id, status,
				// description, role label, version.
				ArrayList aList = new ArrayList();
				aList.add(switchFabricSlotVal);
				aList.add(linecardSerialNoVal);
				aList.add(unitIdVal);
				aList.add(unitStatusVal);
				aList.add(unitDescVal);
				aList.add(secondStatusIdVal);
				aList.add(versionVal);
				
				addNewMeasure(unitTypeVal,aList);
				
			}
						
		}catch(Exception e){
			
			logToErrorFile("Error:", entity+",error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits on single spaces and decodes each token with Integer.decode, so "0x" hex, "#" hex,
	 * octal with a leading 0, and decimal tokens are all accepted. A token that cannot be decoded
	 * throws, and that exception ends the whole computeMeasures pass in its outer catch. Empty
	 * input returns "".
	 */
	private String changeMyMacId(String serialNoVal)
	{
		String input = serialNoVal;
		int item = 0;

		StringTokenizer st = new StringTokenizer(input, " ");
		
		String temp = "";
		
		while (st.hasMoreElements()) {

			int hexInt = Integer.decode(st.nextToken()).intValue();

			if (item == 0) {
				temp = Integer.toHexString(hexInt);
			} else {
				temp = temp + ":" + Integer.toHexString(hexInt);
			}
			item++;
		}
		
		return temp;
	}		
	
	/*
	 * This method returns the output of the SNMP Query .
	 * @params str : snmp oid.
	 * @return Hashtable  
	 */
	public Hashtable getMeasure(String str){
		
		// When the SNMP run reports failure, an empty table is returned and lhs/rhs are not read.
		boolean isOK =this.runSnmpCmdForOid(str);
		
		Hashtable curHash = new Hashtable();
		
		String keyVal="";
		String valueVal="";

		try{
			
			if(isOK)
			{
				for(int i=0;i<this.lhs.length;i++)
				{
					// Entries whose key begins with a dot are skipped, so only the remaining keys
					// are stored.
					if(!lhs[i].startsWith(".")){ 
						keyVal = lhs[i];
						valueVal = "";
						// Blank or null values are stored as "-", so callers never see an empty
						// string from this table.
						if(rhs[i] != null && rhs[i].trim().length()>0){
							valueVal = rhs[i];
						}else{
							valueVal = "-";
						}
						curHash.put(keyVal,valueVal);
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error:", entity+",Error occur in getMeasure", e.toString());
			e.printStackTrace();
		}
		return curHash;
	}
}
