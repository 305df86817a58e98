/*
 * Collects the configuration of each virtual access point over SNMP. Four tables sharing the same
 * row indexes give the virtual AP value, SSID, radio mode and QoS mode. computeMeasures walks the
 * indexes of the first table, maps the two mode codes to "Up", "Down" or "Unknown", and adds one
 * row per index named by its virtual AP value. getMeasures turns each SNMP reply into a table and
 * fills empty values with "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

	/*
	 * 
	 * WAPVirAPInfoTest_cf - collects the Virtual access point information.
	 * 
	 */
	
	public class WAPVirAPInfoTest_cf extends EgSnmpGenericTest {
	
		/**
		 * Ensures the "no interface" message is logged once for the object's lifetime rather than
		 * on every empty poll.
		 */
		boolean isFirst = true;
		
		public WAPVirAPInfoTest_cf(String args[]) {
			super(args);
			setMeasureCount(4);
			setConfigInfoTestFlag(true);
			
			snmpPortNo = getValueForParam("snmpPort");
			snmpVersion = getValueForParam("snmpVersion");
			community = getValueForParam("snmpCommunity");
			isNewDynamicInfoTest=true;
			
		}
	
		public void computeMeasures(Hashtable arg)  {

			try{
			// The oids with respect to the WAP
			
			String oidVAP_ID	= ".1.3.6.1.4.1.9.6.1.104.1.4.1.1.5";
			String oidSsidID  	= ".1.3.6.1.4.1.9.6.1.104.1.4.1.1.4";
			String oidRadMode 	= ".1.3.6.1.4.1.9.6.1.104.1.4.1.1.6";
			String oidQosMode 	= ".1.3.6.1.4.1.9.6.1.104.1.4.1.1.7";
			
			
		  Hashtable 		virAPID 	= null;
		  Hashtable 		ssidID 		= null;
		  Hashtable 		radModeID 	= null;
		  Hashtable			qosModeID 	= null;
		  
		   virAPID  	= getMeasures(oidVAP_ID);
		   ssidID   	= getMeasures(oidSsidID);
		   radModeID 	= getMeasures(oidRadMode);
		   qosModeID	= getMeasures(oidQosMode);
		  
		  // An empty first table ends the poll with no rows added.
		  if(virAPID == null || virAPID.size() == 0){
			 
			  if(isFirst){
				  logToErrorFile("Info :", "WAPVirAPInfoTest_cf No Interface available for targetHost:", targetHost);
				  isFirst = false;
			  }
			 return;
		  }
		 
		 
		 String virKey = null;
		 String virAPValue = null;
		 String ssidValue = null;
		 String radModeValue = null;
		 String qosModeVlaue = null;
		 
		 
		 
		 // The other tables are looked up by the same index. An index missing from them gives
		 // null: the SSID is added as null and the modes stay "-".
		 for(Enumeration enm = virAPID.keys();enm.hasMoreElements();){
			 	
			 virKey = (String)enm.nextElement();
			 virAPValue = (String)virAPID.get(virKey);
			 ssidValue = (String)ssidID.get(virKey);
			 radModeValue = (String)radModeID.get(virKey);
			 qosModeVlaue = (String)qosModeID.get(virKey);
			 String radiusModeTemp = "-";
			 String qosModeTemp = "-";
			 
			 //get the radioMOde and QOS mode.
			 
			 if(radModeValue != null && !radModeValue.equals("-") ){
			
				 // "-" is the filler getMeasures uses for empty replies, so it is never passed to
				 // the parsers.
				 radiusModeTemp = getRadiusMode(radModeValue);
			 }
			 
			 if(qosModeVlaue != null && !qosModeVlaue.equals("-")){
				 qosModeTemp = getQosMode(qosModeVlaue);
			 }
			 
			 ArrayList measureList=new ArrayList();
			 
			 measureList.add(ssidValue);
			 measureList.add(radiusModeTemp);
			 measureList.add(qosModeTemp);
			 
			 
			 System.out.println("[WAPVirAPInfoTest_cf]Measurelist===>"+measureList);

				
			 // The virtual AP value names the row; the list holds the SSID, radio mode and QoS
			 // mode in that order.
			 addNewMeasure(virAPValue,measureList);
			 
			
		 }
		}catch(Exception exc) {
			// This also catches NumberFormatException from either mode mapper, so one code that is
			// not an integer stops the remaining rows.
			logToErrorFile("Error :", "WAPVirAPInfoTest_cf error occured in getMeasure for targetHost:", targetHost);
			exc.printStackTrace();
		}

			
		}
		
		
		//method for mapping the received QoS mode value: 0 is Down, 1 is Up
		
	    private String getQosMode(String qosModeVlaue) {
			
			String tempQosMode = "";
			// Any integer other than 0 or 1 gives "Unknown"; text that is not an integer throws to
			// computeMeasures.
			int value = Integer.parseInt(qosModeVlaue);
			
			switch(value){
			
			case 0	:
				tempQosMode = "Down";
				break;
			
			case 1	:

				tempQosMode = "Up";
				break;
			default :
				tempQosMode = "Unknown";
		}
		
		return tempQosMode;
	}
	    //method for mapping the received radius mode value: 1 is Down, 2 is Up

		private String getRadiusMode(String radModeValue) {
			
			
			String tempRadiusMode = "";
			// This mapping uses 1 and 2, not 0 and 1 as the QoS mapping does; other integers give
			// "Unknown", and text that is not an integer throws.
			int value = Integer.parseInt(radModeValue);
			
			switch(value){
			
			case 1	:
				tempRadiusMode = "Down";
				break;
			
			case 2	:

				tempRadiusMode = "Up";
				break;
			default :
				tempRadiusMode = "Unknown";
		}
		
		return tempRadiusMode;
		}

		public Hashtable getMeasures(String oid){
			
			// Unlike WAPUserLoginTest.getMeasure, no row is skipped here. Keys are the lhs
			// entries, and an unsuccessful command gives an empty table.
			boolean state = runSnmpCmdForOid(oid);
			String dataRead = "";
			String dataKey	=	"";
			Hashtable measureTable = new Hashtable();
			try{
				if(state){
					for(int j=0; j < lhs.length; j++){
						dataKey	=	lhs[j];
						dataRead = rhs[j];
						if(dataRead != null && dataRead.length() > 0 ){
					  measureTable.put(dataKey,dataRead);
					}else{
					
					  measureTable.put(dataKey,"-");
					}
						
				}
			}
			}catch(Exception exc){
					logToErrorFile("Error :", "WAPVirAPInfoTest_cf error occured in getMeasure for targetHost:", targetHost);
				 exc.printStackTrace();
				}
		  return measureTable;
		}

		public static void main(String[] args) {
			Hashtable measureHashTable = new Hashtable();
			// Runs a single poll with the command-line arguments.
			WAPVirAPInfoTest_cf vapTest = new WAPVirAPInfoTest_cf(args);
			vapTest.computeMeasures(measureHashTable);	
		
		}
		
	}
