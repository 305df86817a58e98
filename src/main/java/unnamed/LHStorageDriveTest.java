/*
 * Polls SNMP tables that describe drives and reports five numeric measures for each drive.
 * computeMeasures first probes one OID and checks whether its first value appears among the values
 * of a component table, which decides whether the target is treated as a manager node. A manager
 * is walked once per component set, with each set passed as the probe target; any other target is
 * read directly. getMeasure turns each probe into a label-to-value table, and the drive tables are
 * joined on those labels. isFirst persists across polls, so the empty-table error is logged once
 * per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

class LHStorageDriveTest extends EgSnmpGenericTest{
	
	/**
	 * Set to false after the first empty-LUN error is logged, so later polls of the same instance
	 * stay silent about it.
	 */
	boolean isFirst = true;
	boolean isManagerNode = false;
	
	/**
	 * Reads the SNMP connection settings from named parameters into inherited fields. It declares
	 * five measures per instance, which matches the length of every row built in computeMeasures.
	 */
	public LHStorageDriveTest(String args[]){
		super(args);
		setMeasureCount(5);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community  = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;	
	}
	
	public void computeMeasures(Hashtable dynamicArguments){
		try{
			//Check for virtual node/Manager Node or Storage Node
			String managerNode = null;
			// The probe's results are read from the inherited lhs and rhs arrays; if no rows come
			// back there is nothing to compare, so the poll reports nothing.
			boolean gotManagerNode = runSnmpCmdForOid(".1.3.6.1.4.1.9804.3.1.1.2.1.32");			
			if(!gotManagerNode || lhs == null || lhs.length < 1 ){
				return;
			}
			try{
				// Only the first returned value is used; if it cannot be read, managerNode stays
				// null and the target takes the non-manager path.
				managerNode = rhs[0];
			}catch(Exception e){
				e.printStackTrace();
			}
			
		Hashtable diskTable1 = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.111.1.2", targetHost);
		Collection colCompId = diskTable1.values();
		
		// The target counts as a manager when that first value equals any value in diskTable1; for
		// example, rhs[0] "X" with diskTable1 {a="X", b="Y"} gives true.
		isManagerNode = (managerNode != null) && colCompId.contains(managerNode);
			
		if(isManagerNode){
			// This table is keyed like diskTable1, so the same key gives the prefix for each
			// instance name built below.
			Hashtable diskTable2 = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.2", targetHost);
			Collection compIdCollection = null;
			
			//get the idset
			for(Enumeration keys = diskTable1.keys(); keys.hasMoreElements();){
				String key = (String)keys.nextElement();	
				//Get Values from the diskTable
				String compSetId = (String) diskTable1.get(key);
				String diskLUNId = (String) diskTable2.get(key);		
				// Blank sets are skipped. Each non-blank set is passed as the second argument of
				// getMeasure, so the six tables below come from that set rather than from
				// targetHost.
				String compIdSet = compSetId.trim();
			
				if(compIdSet == null || compIdSet.trim().length() == 0){
					continue;
				}					
				
				//get the lunIds from the components		
				Hashtable lunIdTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.14", compIdSet);
			
				Hashtable diskHealthTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.5", compIdSet);
				Hashtable diskStateTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.91", compIdSet);				
				Hashtable diskSizeTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.19", compIdSet);
				Hashtable diskProtocolTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.12",compIdSet);
				Hashtable diskVendorTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.9",compIdSet);
				
				// An empty LUN table for any one set skips only that set; the remaining sets in
				// the enumeration are still reported on this poll.
				if(lunIdTable == null || lunIdTable.size() == 0){
					if(isFirst){
						logToErrorFile("Error :","LHStorageDriveTest error occured in getMeasure for targetHost:",targetHost);					
						isFirst = false;
					}				
					continue;
				}
				
				// All six tables are joined on the LUN table's keys. A key missing from one of
				// them yields null there, and the checks below replace that null with "-5".
				for(Enumeration keys2 = lunIdTable.keys(); keys2.hasMoreElements();){
					String key2 = (String)keys2.nextElement();
					String diskName = (String) lunIdTable.get(key2);
				
					String diskHealth = (String) diskHealthTable.get(key2);			
					String diskState = (String) diskStateTable.get(key2);			
					String diskSize = (String) diskSizeTable.get(key2);
					String  diskProtocol = (String) diskProtocolTable.get(key2);
					String  diskVendor = (String) diskVendorTable.get(key2);
									
					if(diskHealth == null || diskHealth.length() == 0){
						diskHealth = "-5";
					}				
					
					String health = "-5";				
					
					// Health text is trimmed and matched case-insensitively: " Active " gives 100,
					// "hot spare" 1 and "Off or removed" 5. Any other text, including the "-5"
					// placeholder, gives -5.
					if(diskHealth.trim().equalsIgnoreCase("active")){
						health = "100";
					}else if(diskHealth.trim().equalsIgnoreCase("inactive")){
						health = "0";						
					}else if(diskHealth.trim().equalsIgnoreCase("hot spare")){
						health = "1";
					}else if(diskHealth.trim().equalsIgnoreCase("rebuilding")){
						health = "2";
					}else if(diskHealth.trim().equalsIgnoreCase("uninitialized")){
						health = "3";
					}else if(diskHealth.trim().equalsIgnoreCase("foreign")){
						health = "4";
					}else if(diskHealth.trim().equalsIgnoreCase("Off or removed")){
						health = "5";
					}else{
						health = "-5";
					}
														
					if(diskState == null || diskState.trim().length() == 0 ){
						diskState = "-5";
					}
	
					double diskSizeDVal = -5;
					if(diskSize == null || diskSize.trim().length() == 0 ){
						diskSize = "-5";
					}
					
					if(diskProtocol == null || diskProtocol.trim().length() == 0 ){
						diskProtocol = "-5";
					}
					
					if(diskVendor == null || diskVendor.trim().length() == 0 ){
						diskVendor = "-5";
					}
					
					// A "-5" placeholder parses to -5 and is not scaled; a positive size is
					// divided by 1024, so 2048 becomes 2.0.
					diskSizeDVal = getDoubleValue(diskSize);			
					if(diskSizeDVal > 0){
						diskSizeDVal = diskSizeDVal / 1024.0;
					}
					
					// Each instance name joins the set's diskTable2 value with the LUN table
					// value, e.g. "L1_disk3", which keeps drives of different sets apart.
					String compInstanceName = diskLUNId+"_"+diskName;
					ArrayList arrlst = new ArrayList();
					// The state, protocol and vendor values are parsed as numbers. Any other
					// text is reported as -5.
					arrlst.add(new Double(getDoubleValue(diskState)));
					// health always holds one of the numeric literals assigned above, so this
					// parse cannot fail.
					arrlst.add(new Double(health));
					arrlst.add(new Double(diskSizeDVal));				
					arrlst.add(new Double(getDoubleValue(diskProtocol)));
					arrlst.add(new Double(getDoubleValue(diskVendor)));
				
					System.out.println("LHStorageDriveTest:: info::" + compInstanceName + " Measures::" + arrlst);
					addNewMeasure(compInstanceName,arrlst);		
									
				}//END for(Enumeration keys2 = lunIdTable.keys();
			}//END for(Enumeration keys = diskTable1.keys();
			
		}else{
				
			// On the non-manager path the same six tables are read straight from targetHost and
			// joined on the LUN table's keys, with the same defaults and scaling as the manager
			// path. Instances here are named by the LUN table value alone.
			Hashtable lunIdTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.14", targetHost);
			Hashtable diskHealthTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.5", targetHost);
			Hashtable diskStateTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.91", targetHost);
			Hashtable diskSizeTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.19", targetHost);
			Hashtable diskProtocolTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.12",targetHost);
			Hashtable diskVendorTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.2.1.9",targetHost);
			
			// With no LUN rows the poll ends without adding any measures; the error is logged only
			// on the first such poll.
			if(lunIdTable == null || lunIdTable.size() == 0){
				if(isFirst){
					logToErrorFile("Error :","LHStorageDriveTest error occured in getMeasure for targetHost:",targetHost);					
					isFirst = false;
				}
				return;			
			}
			
			for(Enumeration keys = lunIdTable.keys(); keys.hasMoreElements();){
				String key = (String)keys.nextElement();
				String diskName = (String) lunIdTable.get(key);
				
				String diskHealth = (String) diskHealthTable.get(key);			
				String diskState = (String) diskStateTable.get(key);			
				String diskSize = (String) diskSizeTable.get(key);
				String  diskProtocol = (String) diskProtocolTable.get(key);
				String  diskVendor = (String) diskVendorTable.get(key);
								
				if(diskHealth == null || diskHealth.length() == 0){
					diskHealth = "-5";
				}				
				
				String health = "-5";				
				
				if(diskHealth.trim().equalsIgnoreCase("active")){
					health = "100";
				}else if(diskHealth.trim().equalsIgnoreCase("inactive")){
					health = "0";						
				}else if(diskHealth.trim().equalsIgnoreCase("hot spare")){
					health = "1";
				}else if(diskHealth.trim().equalsIgnoreCase("rebuilding")){
					health = "2";
				}else if(diskHealth.trim().equalsIgnoreCase("uninitialized")){
					health = "3";
				}else if(diskHealth.trim().equalsIgnoreCase("foreign")){
					health = "4";
				}else if(diskHealth.trim().equalsIgnoreCase("Off or removed")){
					health = "5";
				}else{
					health = "-5";
				}
													
				if(diskState == null || diskState.trim().length() == 0 ){
					diskState = "-5";
				}

				double diskSizeDVal = -5;
				if(diskSize == null || diskSize.trim().length() == 0 ){
					diskSize = "-5";
				}
				
				if(diskProtocol == null || diskProtocol.trim().length() == 0 ){
					diskProtocol = "-5";
				}
				
				if(diskVendor == null || diskVendor.trim().length() == 0 ){
					diskVendor = "-5";
				}
				
				diskSizeDVal = getDoubleValue(diskSize);			
				if(diskSizeDVal > 0){
					diskSizeDVal = diskSizeDVal / 1024.0;
				}
				
				ArrayList arrlst = new ArrayList();
				arrlst.add(new Double(getDoubleValue(diskState)));
				arrlst.add(new Double(health));
				arrlst.add(new Double(diskSizeDVal));				
				arrlst.add(new Double(getDoubleValue(diskProtocol)));
				arrlst.add(new Double(getDoubleValue(diskVendor)));
				
				System.out.println("LHStorageDriveTest:: info::" + diskName + " Measures::" + arrlst);
				addNewMeasure(diskName,arrlst);			
			
			}//END for(Enumeration keys = lunIdTable.keys();		
			
		  }	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a label-to-value table from one probe, with lhs[i] as the key and rhs[i] as its
	 * value; labels beginning with "." are dropped. A false probe result gives an empty table, and
	 * an exception keeps the rows added before it.
	 */
	public Hashtable getMeasure(String oidString,String targetHost){
		boolean alredySnmpProbed = runSnmpCmdForOid(oidString,targetHost);
		Hashtable labelValues = new Hashtable();	
		String opKey = "";
		String opVal = "";	
			
		try{
			if(alredySnmpProbed){		
				for(int i=0;i<lhs.length;i++){				
					String nodeLabel = lhs[i];
					if(nodeLabel.startsWith(".")){
						continue;
					}															
					labelValues.put(lhs[i],rhs[i]);				
				}
			}						
		}catch(Exception e){
			logToErrorFile("Error :","LHStorageDriveTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return labelValues;
    }
	
	/**
	 * Parses a number and returns -5 for null or unparsable text; e.g. "12.5" gives 12.5 and "n/a"
	 * gives -5.
	 */
	private double getDoubleValue(String value){
		double retval = -5f;
		try{
			retval = Double.parseDouble(value);
		}catch(Exception e){
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return retval;
	}
}
