/*
 * Reads six scalar values from a device over SNMP and reports them on each call as one six-element
 * list. getMeasures returns the last walked value or "-". Three of the values are turned into text
 * through the small integer-to-text lookups before the list goes to addNewMeasure, and the other
 * three are reported as read. Nothing is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*****************************
* This test provides the HA configuration of a Forti
* device.
*
****************************/
public class FgHAInfoTest_cf extends EgSnmpGenericTest{
	boolean isFirst = true;
	 
	public FgHAInfoTest_cf(String[] args) {
		super(args);
		// Six measures, in the order the list below is built.
		setMeasureCount(6);
		setConfigInfoTestFlag(false);
		 snmpPortNo = getValueForParam("snmpPort");
		 snmpVersion = getValueForParam("snmpVersion");
		 community = getValueForParam("snmpCommunity");
		 isNewDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable svcObjHs) {
		
		try{
			String mode 		 = "";
			String groupid 		 = "";
			String pri 			 = "";
			String hbsent 		 = "";
			String hbrecv 		 = "";
			String hbrecvfail 	 = "";


		
			mode 		 = getMeasures(".1.3.6.1.4.1.12356.101.13.1.1");
			groupid 	 = getMeasures(".1.3.6.1.4.1.12356.101.13.1.2");
			pri 		 = getMeasures(".1.3.6.1.4.1.12356.101.13.1.3");
			hbsent 		 = getMeasures(".1.3.6.1.4.1.12356.101.13.1.4");
			hbrecv 		 = getMeasures(".1.3.6.1.4.1.12356.101.13.1.5");
			hbrecvfail 		 = getMeasures(".1.3.6.1.4.1.12356.101.13.1.7");
			
			String haMode="";
			String s2="";
			String s3="";			
			// A failed read keeps "-" for the mode; otherwise getMode maps 1, 2 and 3 to text.
			if(!mode.equals("-")){			
				haMode= getMode(mode);
			}
			else
			{
				haMode="-";
			}
			
			if(!hbsent.equals("-")){
				s2=getMode(mode);
			}
			else
			{
				s2="-";
			}
			
			if(!hbrecv.equals("-")){
				s3=getMode(mode);
			}
			else
			{
				s3="-";
			}
			
			
			// These two are parsed with no "-" check, so a failed read throws
			// NumberFormatException and the catch below skips addNewMeasure for this call.
			String ha_hbsent  = getOverride(hbsent);
			String ha_hbrecv=getSync(hbrecv);
			
			ArrayList alist=new ArrayList();
			
			alist.add(haMode);
			alist.add(groupid);
			alist.add(pri);
			alist.add(ha_hbsent);
			alist.add(ha_hbrecv);
			alist.add(hbrecvfail);
				
			addNewMeasure(alist);
		}
		catch (Exception exception) {exception.printStackTrace();}
		
		 
	}
	

	
	private String getMode(String index){
		String value = "";
		// Integers other than 1, 2 or 3 give an empty string; a non-integer throws to the caller.
		switch(Integer.parseInt(index)){
		case 1:
			value = "Standalone";
			break;
		case 2:
			value = "Active-Active";
			break;
		case 3:
			value = "Active-Passive";
			break;
		}
		return value;
	}
	
	private String getOverride(String index){
		String value = "";
		// Only 1 and 2 are mapped; any other integer gives an empty string, and a non-integer
		// throws to the caller.
		switch(Integer.parseInt(index)){
		case 1:
			value = "Disabled";
			break;
		case 2:
			value = "Enabled";
			break;
		}
		return value;
	}
	
	private String getSync(String index){
		String value = "";
		switch(Integer.parseInt(index)){
		case 1:
			value = "Disabled";
			break;
		case 2:
			value = "Enabled";
			break;
		}
		return value;
	}
	
	public String getMeasures(String oid4) {
		
		boolean success = runSnmpCmdForOid(oid4);
		String returnRhs = "";
		try {
			if (success) {
				// Only the last row's rhs is kept; a failed command, no rows or a blank value all
				// give "-".
				for (int i = 0; i < lhs.length; i++) {
					returnRhs = rhs[i];					
				}				
			}
			if(returnRhs == null || returnRhs.trim().length() == 0)
				returnRhs = "-";
		} catch (Exception exception) { exception.printStackTrace(); }
		
		return returnRhs;
	}
	


	/**
	 * Runs one measurement with the command-line arguments.
	 */
	public static void main(String args[]) {

		FgHAInfoTest_cf hwinfo = new FgHAInfoTest_cf(args);
		hwinfo.computeMeasures(new Hashtable());

	}

}
