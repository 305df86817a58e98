/*
 * Reports a power-supply status for each hardware element of each node, read over SNMP. The node
 * index table drives an outer loop. For each index, two more tables are fetched by appending the
 * index to fixed prefixes: one holds element names and one holds status text. Their shared
 * instance keys pair each name with its status. Each pair becomes a one-value measure named after
 * the node's entry in the node table, then "#", then the element name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPPwrSuplyTest extends HCPBase{
	
	boolean isFirst = true;

	public static void main(String[] argv) {
		new HCPPwrSuplyTest(argv).debugComputeMeasures(new Hashtable(), true);
	}
	
	public HCPPwrSuplyTest(String[] args) {
		super(args);
	}
	
	@Override
	public void computeMeasures(Hashtable measureTable){
		debugComputeMeasures(measureTable, false);
	}

	public void debugComputeMeasures(Hashtable measureTable, boolean debug) {
		try {
			Hashtable hcpNodesIndexHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.1");
			Hashtable hcpNodesHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.2");

			
			printOut("[debugComputeMeasures] :hcpNodesIndexHash  :"+ hcpNodesIndexHash);
			printOut("[debugComputeMeasures] :hcpNodesHash  :"+ hcpNodesHash);
			
			// Only the index table decides the early return; a node with no entry in the node
			// table just gets the text "null" in its measure name.
			if(hcpNodesIndexHash == null || hcpNodesIndexHash.isEmpty() || hcpNodesIndexHash.size() == 0) {
				if(isFirst) {
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no hardware elements  in given IP address ");
					isFirst = false;
				}
				return;
			}
			String deviceID = "", deviceName = "";
			
			String strStatus = "";
			double powerSupplyStatus;
			
			Enumeration noId = hcpNodesIndexHash.keys();
			while(noId != null && noId.hasMoreElements() ) {
				 deviceID = (String) noId.nextElement();
				 printOut("[debugComputeMeasures] :DeviceID :" + deviceID);

				// Makes two SNMP fetches per node index, so the number of requests grows with the
				// node count.
				Hashtable hcpNodeDeviceNameHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.3.1.1."+deviceID);
				
				printOut("[debugComputeMeasures] :hcpNodeDeviceNameHash   :"+ hcpNodeDeviceNameHash);  

				Hashtable hcpNodeDeviceVoltsHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.3.1.2."+deviceID);
				printOut("[debugComputeMeasures] :hcpNodeDeviceVoltsHash  :"+ hcpNodeDeviceVoltsHash);
				
				 String deviceNameIP = "" + hcpNodesHash.get(deviceID);	
				 
				 // Instance keys come from the name table; a key missing from the status table
				 // passes the text "null" through removeDoubleQuotes to getHCPPowerSupplyStatus.
				 Enumeration instances = hcpNodeDeviceNameHash.keys();
				 while(instances != null && instances.hasMoreElements()){
					 String instance = (String) instances.nextElement();
					 String ind = "" + hcpNodeDeviceNameHash.get(instance);
					 deviceName = removeDoubleQuotes(ind);
					 ind = "" + hcpNodeDeviceVoltsHash.get(instance);
					 strStatus = removeDoubleQuotes(ind);
					 powerSupplyStatus = getHCPPowerSupplyStatus(strStatus);
					 printOut("[debugComputeMeasures] :Node IP " + deviceNameIP +",Device name  :"+ deviceName + ", strStatus  :"+ strStatus +",powerSupplyStatus : "+ powerSupplyStatus);
					 
					 ArrayList measureDataAL = new ArrayList(); 

					 measureDataAL.add(new Double(powerSupplyStatus)); 
					 
					 if(! debug) {
							// A node entry "nodeA" with the element "PSU1" gives the name
							// "nodeA#PSU1".
							addNewMeasure(deviceNameIP + "#" + deviceName,measureDataAL);
					 }
					 printOut("[debugComputeMeasures] :Info "  + ":" + deviceNameIP + "#" + deviceName + ",MeasureArrayList :" + measureDataAL);
				 }
			}
		} catch (Exception e) {
			// An exception on any node ends the whole pass, so later nodes report nothing.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred " , e);
		}
	}
}
