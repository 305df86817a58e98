/*
 * Reports, for each virtual access point, its number of connected clients and its slot ID, read
 * over SNMP. Three tables sharing row indexes are fetched with getMeasures. computeMeasures walks
 * the first table's indexes, converts the matching values with getDoubleValue, and adds one row
 * per index named by the first table's value. The value -5 marks anything that was empty, missing
 * or not numeric.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WAPVirtualAPStTest extends EgSnmpGenericTest{

	/**
	 * Limits the "no radio" message to the first empty poll.
	 */
	boolean isFirst = true;
	
	public WAPVirtualAPStTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(2);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		
	}

	
	public void computeMeasures(Hashtable arg){

		String ssid_oid = ".1.3.6.1.4.1.9.6.1.104.1.4.1.1.5";
		String slotId_oid = ".1.3.6.1.4.1.9.6.1.104.1.4.1.1.3";
		String numberOfClientConnected = ".1.3.6.1.4.1.9.6.1.104.1.4.1.1.17";
	
		Hashtable ssid_IdTable = getMeasures(ssid_oid);
		Hashtable slotIdTable = getMeasures(slotId_oid);
		Hashtable noClientsTable = getMeasures(numberOfClientConnected);
		
		
		if(ssid_IdTable == null || ssid_IdTable.size() == 0){
			if(isFirst){
				logToErrorFile("Info", "WAPVirtualAPStTest No Radio found for this Accesspoint :", targetHost);
				isFirst = false;
			}
			return ;
		}
		
		String cssid_Id = null;
		double numberOfUsers = -5;
		String numberUsers = null;
		double SlotId = -5;
		
		String slotIdValue = null;
		
		for(Enumeration enm = ssid_IdTable.keys(); enm.hasMoreElements();){
			
			cssid_Id = (String)enm.nextElement();
			// An index missing from the other tables gives null, which getDoubleValue turns into
			// -5.
			slotIdValue = (String)slotIdTable.get(cssid_Id);
			numberUsers = (String)noClientsTable.get(cssid_Id);
			
			SlotId = getDoubleValue(slotIdValue);
			numberOfUsers = getDoubleValue(numberUsers);
			
			
			
			ArrayList measure = new ArrayList();
			// Client count comes first, then slot ID, giving the two measures set in the
			// constructor.
			measure.add(new Double(numberOfUsers));
			measure.add(new Double(SlotId));
					
			System.out.println(entity + " MeasureList == >"+measure);
			
			// The first table's value for this index names the row.
			addNewMeasure(ssid_IdTable.get(cssid_Id).toString(),measure);
			
		}
		
	}
	
	private Hashtable getMeasures(String oid){
		String key = "";
		String value = "";
		Hashtable measureTable = new Hashtable();
		boolean state = runSnmpCmdForOid(oid);
		try{
			if(state){
				for(int j=0; j < lhs.length; j++){
					key	=	lhs[j];
					value = rhs[j];
					
					if(value != null && value.trim().length() > 0){
						value = value.trim();
					}else{
						// Empty replies become "-5", so getDoubleValue also yields -5 for them.
						value = "-5";
					}
					measureTable.put(key, value);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error", "WAPVirtualAPStTest error occured in getMeasures for targetHost :", targetHost);
			e.printStackTrace();
		}
		
		return measureTable;
	}
	
	private double getDoubleValue(String value){
		// Example: "12" gives 12.0; null or blank gives -5 silently, while "n/a" gives -5 and logs
		// the failed conversion.
		double tmpValue = -5;
		try{
			if(value != null && value.trim().length() > 0){
				tmpValue = Double.parseDouble(value);
			}else{
				tmpValue = -5;
			}
		}catch(Exception e){
			tmpValue = -5;
			logToErrorFile("Exception", "WAPVirtualAPStTest Exception occured in Double value conversion for targetHost :", targetHost);
			e.printStackTrace();
		}
		return tmpValue;
		
	}

	public static void main(String args[])
	{
		// this is to test the dm
		Hashtable measureHashTable = new Hashtable();
		// Runs a single poll with the command-line arguments.
		WAPVirtualAPStTest clAPStatus = new WAPVirtualAPStTest(args);
		clAPStatus.computeMeasures(measureHashTable);
	
		}
	
	
}
