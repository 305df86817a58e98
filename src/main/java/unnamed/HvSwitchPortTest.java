/*
 * Reads six network counters for each instance of the perfmon object Hyper-V Virtual Switch Port.
 * It reports one measure row per port, keyed by a name from the HvSwitchPorts.ps1 PowerShell
 * script rather than by the perfmon instance name. computeMeasures refreshes switchPortNameHash
 * through getSwitchPortNameMapping every third call, reads the counters, scales byte rates to Mbps
 * and looks each instance up in the map. Ports with no mapped name are not reported, and agentless
 * runs return at once with no measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/*
// Virtual Switch Port
//
// measures
// 1. Broadcast Packets Received/sec            // packets/sec       
// 2. Broadcast Packets Sent/sec                // packets/sec
// 3. Bytes Received/sec                        // Mbps
// 4. Bytes Sent/sec                            // Mbps
// 5. Packets Received/sec                      // packets/sec
// 6. Packets Sent/sec                          // packets/sec
//
*/

public class HvSwitchPortTest extends HypervTestBase {
	
    private static final String object = "Hyper-V Virtual Switch Port";
    
    private static final String[] counters = new String[]{
    		"Broadcast Packets Received/sec",
        "Broadcast Packets Sent/sec",
        "Bytes Received/sec",
        "Bytes Sent/sec",
        "Packets Received/sec",
        "Packets Sent/sec"
    };
    
    // 8 / (1024 * 1024): bytes/sec to Mbps
    private static double bytesToMbps = 0.00000762939453125;
    
    /**
     * Maps perfmon instance name to reported name. It is replaced wholesale on each refresh, so a
     * failed refresh leaves it empty until the next one.
     */
    private java.util.Hashtable switchPortNameHash = new java.util.Hashtable();
    
    private static int maxCountCheck = 3;
	/**
	 * Cycles 0..maxCountCheck-1; with maxCountCheck 3 the mapping is refreshed on calls 1, 4, 7
	 * and so on.
	 */
	private int checkCount = 0;
   
	public HvSwitchPortTest(String[] settings) {
		super(settings);
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(java.util.Hashtable dmgr) {
		
		try{
			
			if( meAgentless ) return;
			
			// Refresh the port-to-name mapping every maxCountCheck runs
			if( checkCount == 0 ){
				getSwitchPortNameMapping();
			}

			checkCount++;
			if( checkCount >= maxCountCheck ){
				checkCount = 0;
			}
			
			java.util.Hashtable hash = runPerfmonCountersWithInstance( object, counters );
			
			if( hash == null ) return;
			
			// Only a two-entry result is used: 'instance' names and a 'counterValues' matrix whose
			// row i belongs to instanceArray[i], with columns in counters order.
			if( hash != null && hash.size() == 2 ){
				
				String[] instanceArray = (String[])hash.get("instance");
				double valueArray[][] = (double[][])hash.get("counterValues");
				
				int len = valueArray.length;
				
				String aa = "";
				
				for(int i = 0; i < len; i++){
					
					String instance = instanceArray[i];
					
					java.util.ArrayList aList = new java.util.ArrayList();
					
					double value_bs_rec = valueArray[i][0];
					double value_bs_sent = valueArray[i][1];					
					double value_bytes_rec = valueArray[i][2];
					double value_bytes_sent = valueArray[i][3];
					double value_pkt_rec = valueArray[i][4];
					double value_pkt_sent = valueArray[i][5];
					
					value_bs_rec = (value_bs_rec <0? -5 : value_bs_rec);
					value_bs_sent = (value_bs_sent <0? -5 : value_bs_sent);
					// Negative readings become -5; other readings are scaled, so 131072 bytes/sec
					// times bytesToMbps gives 1.0 Mbps.
					value_bytes_rec = ( value_bytes_rec <0 ? -5 : value_bytes_rec * bytesToMbps );
                    value_bytes_sent = ( value_bytes_sent <0 ? -5 : value_bytes_sent * bytesToMbps );
					value_pkt_rec = (value_pkt_rec <0? -5 : value_pkt_rec);
					value_pkt_sent = (value_pkt_sent <0? -5 : value_pkt_sent);
					
					// Broadcast measures are always reported as unavailable
					aList.add( new Double(-5) );
					aList.add( new Double(-5) );
					aList.add( new Double(value_bytes_rec) );
					aList.add( new Double(value_bytes_sent) );
					aList.add( new Double(value_pkt_rec) );
					aList.add( new Double(value_pkt_sent) );
					
					// A port missing from the map, or mapped to a blank name, is skipped even
					// though its counters were read.
					String macAddress = (String)switchPortNameHash.get( instance );
					
					if( macAddress != null && macAddress.trim().length() != 0 ){
						addNewMeasure(macAddress, aList);	
					}					
					
				}

			}
			
		}catch(Exception e){
			System.out.println("Exception occured while HvSwitchPortTest compute measure calling" + e);
		}//end of catch
		
	}
	
	
	private void getSwitchPortNameMapping(){
		
		ArrayList outlist = new ArrayList();
	    ArrayList errorList = null;
	    
	    try{
	    	
		   // The map is replaced before the script runs, so any failure below leaves it empty
		   // rather than holding old entries.
		   switchPortNameHash = new java.util.Hashtable();
		   
		   String command =  EgInstallInfo.getInstallDir() + "/lib/HvSwitchPorts.ps1";
		   
		   // With signed scripts enabled, the copy under bin/PSSignedScripts runs instead.
		   if( EgMainAgent.isPSSignedScriptEnabled ){
			   command =  EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/HvSwitchPorts.ps1";
		   }
		    
		   java.util.ArrayList list = EgUtilities.createInstance().getExecOutputLinesForPSCommand( command );
		   
		   // The result is read as [stdout lines, stderr lines]; stderr output is logged, but
		   // stdout is still parsed.
		   if(list != null  && list.size() > 1 ){
			   outlist = (ArrayList)list.get(0);
			   errorList = (ArrayList)list.get(1);
			   
			   if( errorList != null && errorList.size() > 0 ){	
				   String ss = errorList.toString();
				   logToErrorFile("ERROR", "HvSwitchPortTest", "Could not execute powershell command." + command);
				   logToErrorFile("ERROR", "HvSwitchPortTest", ss );
			   }
		   }
		 
		   if( outlist == null || outlist.size() == 0 ){
			  System.out.println("[HvSwitchPortTest] outList is NULL !!");
			  return;
		   }
		   
		   int len = outlist.size();

		   for( int i = 0; i < len ; i++ ){
		 	  
			  String strValue = (String)outlist.get(i);
			  
			  int index = strValue.indexOf("=");
			  
			  // Each line is split at its first '=', so 'Port1=00-15-5D' maps 'Port1' to
			  // '00-15-5D'. Lines without '=' or with an empty name are skipped, and a repeated
			  // name keeps its last value.
			  if( index > 0 ){
				  String instanceName = strValue.substring(0, index);
				  String macAddress = strValue.substring( index + 1 );
				  switchPortNameHash.put(instanceName, macAddress);
			  }
			  
		   }
		   
	   }catch(Exception e){
		   String exception = EgInstallInfo.getStackTraceAsString(  e );
		   logToErrorFile("Error", entity, exception );
	   }
	   
	}
	
	
    /**
     * Runs a single measurement pass with the command-line settings.
     */
    public static void main(String[] args) {
		HvSwitchPortTest obj = new HvSwitchPortTest( args );
		java.util.Hashtable hash = new java.util.Hashtable();
		obj.computeMeasures( hash );
		
	}
}
