/*
 * Reads a node index table and a node address table through getMeasures. For each node index it
 * then reads a sensor name table and a temperature table whose OIDs end in that index, and joins
 * the two on their shared sub-key. Each sensor becomes a one-value measure keyed by node
 * address#sensor name. computeMeasures runs this live, calling addNewMeasure, while main runs it
 * with isTest true, which only prints. isFirst persists across calls on one instance, and an
 * exception ends the pass but keeps any measures already added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPTemperaTest extends HCPBase{
	    
	    /**
	     * Cleared after the first empty-table warning, so later polls on the same object return
	     * without logging again.
	     */
	    boolean isFirst=true;
	    
	   /**
	    *  HCPTemperaTest 
	    * @param args
	    */
	    public HCPTemperaTest( String[] args) {
			super(args);
		}

	    /**
	     * @param args
	     */
		public static void main(String[] args) {
	    	
			 HCPTemperaTest HCPTenantsTestObj=new HCPTemperaTest(args);
	    	 // An empty table and isTest true make the pass print every value it reads but record
	    	 // nothing.
	    	 HCPTenantsTestObj.debugComputeMeasures(new Hashtable(),true);
	    	 
	    	
	    }

		/** 
		 * @see HCPBase#computeMeasures(Hashtable)
		 */
		@Override
		public void computeMeasures(Hashtable ht){
	    	debugComputeMeasures(ht,false);
	    }
		
	    /** 
	     * @see HCPBase#computeMeasures(Hashtable)
	     */
		public void debugComputeMeasures(Hashtable ht,boolean isTest){
	    	
			    try {
	        	
	        	Hashtable hcpNodesIndexHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.1");
	        	Hashtable hcpNodesHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.2");
	        	
	        	String strHCPNodeIPAddress;
	        	
	        	
	        	printOut("[debugComputeMeasures] :hcpNodesIndexHash  :"+hcpNodesIndexHash);
	        	printOut("[debugComputeMeasures] :hcpNodesHash  :"+hcpNodesHash);
	        	
	        	
	        	
	        	
	        	 // The size check repeats isEmpty; a null or empty index table returns before any
	        	 // per-node query is made.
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
		            
		        	// Hashtable keys come back in no defined order, so nodes and their measures
		        	// are processed in arbitrary order.
		        	while(deviceEnum!=null && deviceEnum.hasMoreElements()){
		        		strDeviceIndexKey=(String)deviceEnum.nextElement();
		        		printOut("[debugComputeMeasures] :DeviceID :"+strDeviceIndexKey);
		        		
		        		
		        		// Appending the node index to the OID prefix selects only that node's
		        		// sensors; the temperature table below uses the same suffix so its keys
		        		// line up with these names.
		        		Hashtable hcpNodeDeviceNameHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.2.1.1."+strDeviceIndexKey);
		        		printOut("[debugComputeMeasures] :hcpNodeDeviceNameHash   :"+hcpNodeDeviceNameHash);
		        		
		        		Hashtable hcpNodeDeviceTempHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.2.1.2."+strDeviceIndexKey);
		        		printOut("[debugComputeMeasures] :hcpNodeDeviceTempHash  :"+hcpNodeDeviceTempHash);
		        		
		        		
		        		// The address comes from the second node table by the same index key;
		        		// string concatenation turns a missing entry into the text null.
		        		strHCPNodeIPAddress="" +hcpNodesHash.get(strDeviceIndexKey);
		        		
		        		
		        		String strnodeDeviceName= null;
						
		        		String strnodeDeviceTempC= null;
						double nodeDeviceTemp =0;
						
						Enumeration deviceNameEnum=hcpNodeDeviceNameHash.keys();
						String strDeviceNameindex=null;
						
						while(deviceNameEnum!=null && deviceNameEnum.hasMoreElements()){
		        			
		        			strDeviceNameindex=(String)deviceNameEnum.nextElement();
		        			strnodeDeviceName=""+ hcpNodeDeviceNameHash.get(strDeviceNameindex);
		        			strnodeDeviceName=removePrefixString(strnodeDeviceName,"Temp_");
		        			
		        			
		        			//Temperature
		        			strnodeDeviceTempC=""+ hcpNodeDeviceTempHash.get(strDeviceNameindex);
		        			// The unit text C is handed to removeMiddleString before parsing, so
		        			// convertToDouble gets the reading after that helper has processed it.
		        			strnodeDeviceTempC = removeMiddleString(strnodeDeviceTempC ,"C");
		        			nodeDeviceTemp=convertToDouble(strnodeDeviceTempC);
		        			
		        			
		        			printOut("[debugComputeMeasures] :Node IP "+strHCPNodeIPAddress+",Device name  :"+strnodeDeviceName+
		        					", strTemperature  :"+strnodeDeviceTempC+",temperature : "+nodeDeviceTemp);
		        			
		        			
		        			ArrayList al=new ArrayList();
		        			
		        			al.add(new Double(nodeDeviceTemp));
		        			
		        			if(!isTest){//In test mode the measure is not added
		        				// A node address A and sensor name CPU give the key A#CPU; the
		        				// list always carries exactly one Double.
		        				addNewMeasure(strHCPNodeIPAddress+"#"+strnodeDeviceName,al);
		        			}
		        			
		        			
		        			printOut("[debugComputeMeasures] :Info :"+strHCPNodeIPAddress+"#"+strnodeDeviceName+",MeasureArrayList :"+al);
		        			
		        			
		        		}
		        		
		        		
		        		
		        	}
	        	
	        
	        	
	        	
	        	
	        } catch (Exception ex) {
	          // The catch wraps the whole pass, so one failing node stops the nodes after it as
	          // well.
	          printOutStackTrace("[debugComputeMeasures] :Exception occurred ", ex);
	        }
	    
	    }	    
	

}
