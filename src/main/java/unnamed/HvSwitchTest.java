/*
 * Reads six network counters for each instance of the perfmon object Hyper-V Virtual Switch and
 * reports one measure row per instance, keyed by the perfmon instance name. Byte rates are scaled
 * to Mbps, and negative readings become -5. Unlike HvSwitchPortTest, it runs regardless of
 * meAgentless, needs no name mapping and reports the broadcast counters as read.
 */
package unnamed;

/*
// Virtual Switch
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

public class HvSwitchTest extends HypervTestBase {
	
    private static final String object = "Hyper-V Virtual Switch";
    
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

	public HvSwitchTest(String[] settings) {
		super(settings);
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}

	
	public void computeMeasures(java.util.Hashtable dmgr) {
		
		try{
			
			java.util.Hashtable hash = runPerfmonCountersWithInstance( object, counters );
			
			if( hash == null ) return;
			
			// Only a two-entry result is used; row i of counterValues belongs to instanceArray[i],
			// with columns in counters order.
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
					// For example, 262144 bytes/sec times bytesToMbps gives 2.0 Mbps, while a
					// negative reading gives -5 instead of being scaled.
					value_bytes_rec = ( value_bytes_rec <0 ? -5 : value_bytes_rec * bytesToMbps );
                    value_bytes_sent = ( value_bytes_sent <0 ? -5 : value_bytes_sent * bytesToMbps );
					value_pkt_rec = (value_pkt_rec <0? -5 : value_pkt_rec);
					value_pkt_sent = (value_pkt_sent <0? -5 : value_pkt_sent);
										
					// Values go in counters order, which setMeasureCount(6) and the measure list
					// follow.
					aList.add( new Double(value_bs_rec) );
					aList.add( new Double(value_bs_sent) );
					aList.add( new Double(value_bytes_rec) );
					aList.add( new Double(value_bytes_sent) );
					aList.add( new Double(value_pkt_rec) );
					aList.add( new Double(value_pkt_sent) );
					
					addNewMeasure(instance, aList);
					
				}

			}
			
		}catch(Exception e){
			System.out.println("Exception occured while HvSwitchTest compute measure calling" + e);
		}//end of catch
		
	}
	
   /**
    * Runs one measurement pass with the command-line settings.
    */
   public static void main(String[] args) {
		HvSwitchTest obj = new HvSwitchTest( args );
		java.util.Hashtable hash = new java.util.Hashtable();
		obj.computeMeasures( hash );
		
	}
}
