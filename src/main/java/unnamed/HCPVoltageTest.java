/*
 * Mirrors the temperature reader but for voltage sensors. It reads the node index and node address
 * tables, then for each node queries a sensor name table and a voltage table under OIDs suffixed
 * with that node index. Each sensor yields one Double keyed node address#sensor name.
 * computeMeasures calls addNewMeasure for each reading, while main passes isTest true so values
 * are only printed. isFirst is instance state that limits the empty-table warning to one log
 * entry, and any exception abandons the rest of the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPVoltageTest extends HCPBase{
	    
	    /**
	     * Cleared after the first empty-table warning, so later polls on the same object return
	     * without logging again.
	     */
	    boolean isFirst=true;
	    
	  	    
		
		
		/**
	     * @param args
	     */
		public static void main(String[] args) {
	    	
	    	HCPVoltageTest getMeasuresHCPNodesVoltageObj=new HCPVoltageTest(args);
	        // Runs a print-only pass; isTest true skips addNewMeasure for every sensor.
	        getMeasuresHCPNodesVoltageObj.debugComputeMeasures(new Hashtable(),true);
	        
	       
	    }

		public HCPVoltageTest( String[] args) {
			super(args);
		}	    
	    
	    
		
		/** 
		 * @see HCPBase#computeMeasures(Hashtable)
		 */
	    @Override
	    public void computeMeasures(Hashtable ht){
	    	debugComputeMeasures(ht,false);
	    }
	    
	    public void debugComputeMeasures(Hashtable ht,boolean isTest){
	    	
	        try {
	        	
	        	Hashtable hcpNodesIndexHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.1");
	        	Hashtable hcpNodesHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.2");
	        	
	        	String strHCPNodeIPAddress;
	        	
	        	
	        	printOut("[debugComputeMeasures] :hcpNodesIndexHash  :"+hcpNodesIndexHash);
	        	printOut("[debugComputeMeasures] :hcpNodesHash  :"+hcpNodesHash);
	        	
	        	
	        	
	        	
	        	 // A null or empty index table ends the pass before any per-node OID is built.
	        	 if(hcpNodesIndexHash==null || hcpNodesIndexHash.isEmpty() || hcpNodesIndexHash.size()==0){
	        		 
	        			 //No hardware elements
	        		        if(isFirst==true){
	        		        	putWarningMessageToLogfile("[debugComputeMeasures] :There is no hardware elements  in given IP address ");
	        		        	isFirst=false; 
	        		        }
		        	
		        	return;
		        	
	        	 }
	        	 
	        	 Enumeration deviceEnum=hcpNodesIndexHash.keys();
		        	String strDeviceIndexKey;
		            
		        	while(deviceEnum!=null && deviceEnum.hasMoreElements()){
		        		strDeviceIndexKey=(String)deviceEnum.nextElement();
		        		printOut("[debugComputeMeasures] :DeviceID :"+strDeviceIndexKey);
		        		
		        		
		        		// The node index suffix restricts this table and the volts table below to
		        		// one node; their shared sub-keys pair each name with its reading.
		        		Hashtable hcpNodeDeviceNameHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.6.1.1."+strDeviceIndexKey);
		        		printOut("[debugComputeMeasures] :hcpNodeDeviceNameHash   :"+hcpNodeDeviceNameHash);
		        		
		        		Hashtable hcpNodeDeviceVoltsHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.6.1.2."+strDeviceIndexKey);
		        		printOut("[debugComputeMeasures] :hcpNodeDeviceVoltsHash  :"+hcpNodeDeviceVoltsHash);
		        		
		        		
		        		// The address is fetched by node index; a missing entry becomes the text
		        		// null in the measure key.
		        		strHCPNodeIPAddress="" +hcpNodesHash.get(strDeviceIndexKey);
		        		
		        		
		        		String strnodeDeviceName= null;
						
		        		String strnodeDeviceVoltsC= null;
						double nodeDeviceVolts =0;
						
						
						Enumeration deviceNameEnum=hcpNodeDeviceNameHash.keys();
						String strDeviceNameindex=null;
						
						
						while(deviceNameEnum!=null && deviceNameEnum.hasMoreElements()){
		        			
		        			strDeviceNameindex=(String)deviceNameEnum.nextElement();
		        			strnodeDeviceName=""+ hcpNodeDeviceNameHash.get(strDeviceNameindex);
		        			// Volt_ is the prefix text given here, where the temperature reader
		        			// passes Temp_; the result forms the second half of the key.
		        			strnodeDeviceName=removePrefixString(strnodeDeviceName,"Volt_");
		        			
		        		
		        			
		        			//Volts
		        			strnodeDeviceVoltsC=""+ hcpNodeDeviceVoltsHash.get(strDeviceNameindex);
		        			// The text Volts is passed to removeMiddleString before
		        			// convertToDouble parses the reading.
		        			strnodeDeviceVoltsC = removeMiddleString(strnodeDeviceVoltsC ,"Volts");
		        			nodeDeviceVolts=convertToDouble(strnodeDeviceVoltsC);
		        			
		        			
		        			printOut("[debugComputeMeasures] :Node IP "+strHCPNodeIPAddress+",Device name  :"+strnodeDeviceName+
		        					", strVolts  :"+strnodeDeviceVoltsC+",volts : "+nodeDeviceVolts);
		        			
		        			
		        			ArrayList al=new ArrayList();
		        			
		        			al.add(new Double(nodeDeviceVolts));
		        			
		        			if(!isTest){//In test mode the measure is not added
		        				// Key form is address#sensor, e.g. node address A and sensor P1
		        				// give A#P1, with a single-value list.
		        				addNewMeasure(strHCPNodeIPAddress+"#"+strnodeDeviceName,al);
		        			}
		        			
		        			
		        			printOut("[debugComputeMeasures] :Info :"+strHCPNodeIPAddress+"#"+strnodeDeviceName+",MeasureArrayList :"+al);
		        			
		        			
		        			
		        			
		        			
		        		}
		        		
		        		
		        	}
	        	
	        
	        	
	        	
	        	
	        } catch (Exception ex) {
	          // Catching here means one failing node query stops all later nodes while keeping
	          // earlier measures.
	          printOutStackTrace("[debugComputeMeasures] :Exception occurred ", ex);
	        }
	    
	    }

}
