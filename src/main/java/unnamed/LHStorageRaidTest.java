/*
 * Reports two measures, each read as a single number over SNMP, either once per component set on a
 * manager node or once for the target itself. A node counts as a manager when the first value of
 * one probe appears among the values of a component table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

class LHStorageRaidTest extends EgSnmpGenericTest{

	boolean isManagerNode = false;
	public LHStorageRaidTest(String args[]){
		super(args);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community  = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dynamicArguments){
		try{

			//Check for virtual node/Manager Node or Storage Node
			String nodeType = null;
			boolean gotNodeType = runSnmpCmdForOid(".1.3.6.1.4.1.9804.3.1.1.2.1.32");			
			if(!gotNodeType || lhs == null || lhs.length < 1 ){
				return;
			}
			try{
				nodeType = rhs[0];
			}catch(Exception e){
				e.printStackTrace();
			}
			
			Hashtable storageCompIdTable = getMeasure1(".1.3.6.1.4.1.9804.3.1.1.2.12.111.1.2", targetHost);
			Collection colStoreCompId = storageCompIdTable.values();
			
			isManagerNode = (nodeType != null) && colStoreCompId.contains(nodeType);
			
			if(isManagerNode){
				Hashtable raidMirphTable = getMeasure1(".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.2", targetHost);
				Collection rmIdCollection = null;
				
				//get the idset
				for(Enumeration keys = storageCompIdTable.keys(); keys.hasMoreElements();){
					String key = (String)keys.nextElement();
					String compSetId = (String) storageCompIdTable.get(key);
					String compName = (String) raidMirphTable.get(key);
		
					String compIdSet = compSetId.trim();
					
					if(compIdSet == null || compIdSet.trim().length() == 0){
						continue;
					}
					
					// Each set is passed as the probe target, and the instance is named by
					// raidMirphTable's value for the same key.
					double resVal = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.11", compIdSet);
					double totBlcks = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.8", compIdSet);
			
					// Positive block totals are divided by 1024, so 4096 gives 4.0; a -5 stays as
					// it is.
					if(totBlcks > 0){
						totBlcks = totBlcks / 1024.0;
					}
					
					ArrayList arrlst = new ArrayList();
					arrlst.add(new Double(resVal));				
					arrlst.add(new Double(totBlcks));
					
					addNewMeasure(compName,arrlst);					
				}			
				
			}else{
					
				double resVal = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.11", targetHost);
				
				double totBlcks = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.4.8", targetHost);
				
				if(totBlcks > 0){
					totBlcks = totBlcks / 1024.0;
				}
				
				ArrayList arrlst = new ArrayList();
				arrlst.add(new Double(resVal));				
				arrlst.add(new Double(totBlcks));
				// A non-manager target reports one row with no instance name.
				addNewMeasure(arrlst);				
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Parses each returned rhs value in turn and keeps the last one, so rows "10" and "20" give
	 * 20.0. The result is -5 if the probe fails or the last value is not numeric.
	 */
	public double getMeasure(String oidString,String targetHost){
		boolean alredySnmpProbed = runSnmpCmdForOid(oidString,targetHost);
		String opKey = "";
		double retVal = -5;			
		if(alredySnmpProbed){		
			for(int i=0;i<lhs.length;i++){
				String opVal = rhs[i];
				try{				
					retVal = Double.parseDouble(opVal);
				}catch(Exception e){
					retVal = -5;
					e.printStackTrace();
				}					
			}
		}
		return retVal;
    }
	/**
	 * Builds a label-to-value table from one probe; labels starting with "." are skipped, and a
	 * false probe gives an empty table.
	 */
	public Hashtable getMeasure1(String oidString,String targetHost){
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
			logToErrorFile("Error :","LHStorageRaidTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return labelValues;
    }    
}
