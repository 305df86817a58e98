/*
 * Collects per-node health, volume space and uptime values over SNMP, and reports them as one
 * ten-value measure list per node under the node's name. debugComputeMeasures fetches eight tables
 * keyed by node id, walks the keys of the node table and looks each id up in the other seven.
 * Uptime is compared with the value saved on the previous pass to flag restarts.
 * readUpTimeFromFile is called once per node during the walk, and writeUpTimeToFile replaces the
 * whole file once after it. The file path is fixed in the constructor, and the stream fields dos
 * and dis are opened and closed within each call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HCPNodesTest extends HCPBase{
	
	/**
	 * Set to false after the first empty-table warning, so that warning is logged once per
	 * instance instead of on every pass.
	 */
	boolean isFirst = true;
	/**
	 * -5 marks "no value" throughout; readUpTimeFromFile overwrites this for each node.
	 */
	protected double prevUptime = -5;
	private String installdir ="";
	private File f = null;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;

	public HCPNodesTest(String[] args) {
		super(args);
		// The path is built from targetHost and reportingName, so each target and test pair keeps
		// its own uptime history.
		installdir = EgInstallInfo.getInstallDir() +"/agent/logs/HCPNodesUptime_" + targetHost + "_" + reportingName  ;
		f = new File(installdir);
	}

	public static void main(String[] argv) {
		// With debug set to true the whole pass runs but addNewMeasure is skipped, so the lists
		// are only printed.
		new HCPNodesTest(argv).debugComputeMeasures(new Hashtable(), true);
	}

	@Override
	public void computeMeasures(Hashtable measureTable){
		debugComputeMeasures(measureTable, false);
	}

	public void debugComputeMeasures(Hashtable measureTable, boolean debug) {
		try {
			Hashtable hcpNodesHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.2");
			Hashtable hcpLogicalVolumeUsageHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.3");
			Hashtable hcpLogicalVolumeTotalHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.5");
			Hashtable hcpLogicalVolumeUnusedHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.4");
			Hashtable hcpNICFailureHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.11");
			Hashtable hcpNodeAvailableStatusHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.7");
			Hashtable hcpSANStatusHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.12");
			Hashtable hcpSANUptimeHash = getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.6");

			printOut("[debugComputeMeasures] :hcpNodesHash  :"+ hcpNodesHash);
			printOut("[debugComputeMeasures] :hcpLogicalVolumeUsageHash  :"+ hcpLogicalVolumeUsageHash);
			printOut("[debugComputeMeasures] :hcpLogicalVolumeTotalHash  :"+ hcpLogicalVolumeTotalHash);
			printOut("[debugComputeMeasures] :hcpLogicalVolumeUnusedHash  :"+ hcpLogicalVolumeUnusedHash);
			printOut("[debugComputeMeasures] :hcpNICFailureHash  :"+ hcpNICFailureHash);
			printOut("[debugComputeMeasures] :hcpNodeAvailableStatusHash  :"+ hcpNodeAvailableStatusHash);
			printOut("[debugComputeMeasures] :hcpSANStatusHash  :"+ hcpSANStatusHash);
			printOut("[debugComputeMeasures] :hcpSANUptimeHash  :"+ hcpSANUptimeHash);


			// A null or empty node table ends the pass with no measures and no file write, so the
			// saved uptimes stay as they were.
			if(hcpNodesHash == null || hcpNodesHash.isEmpty() || hcpNodesHash.size() == 0) {
				if(isFirst) {
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no nodes configured in given IP address ");
					isFirst = false;
				}
				return;
			}
			String nodeId = "", nodeName = "";
			double nicFailure = -1.0d , isRestarted = 0.0d , nodeAvailable = -1.0d ,  uptime = -1.0d;
			double volumeUsageBytes = 0.0d , volumeTotalBytes = 0.0d , volumeUnusedBytes = 0.0d; 
			double volumeUsageGBs = 0.0d, volumeTotalGBs = 0.0d , volumeUnusedGBs = 0.0d; 
			double volumeUsageGBsPct = 0.0d, volumeUnusedGBsPct = 0.0d; 
			double sanStatus = -1;
			String strSanUptime = "" ,strUsageBytes = "",strTotalBytes = "" , strUnusedBytes = "";
			Hashtable hcpNodeUptimeHT = new Hashtable();
			ArrayList measureDataAL = null;
			Enumeration hcpNodeIds = hcpNodesHash.keys();
			while(hcpNodeIds != null && hcpNodeIds.hasMoreElements() ) {
				nodeId = (String) hcpNodeIds.nextElement();
				
				// Concatenating with "" turns a missing entry into the text "null", which is then
				// left to convertToDouble.
				strUsageBytes = ""+hcpLogicalVolumeUsageHash.get(nodeId);
				strTotalBytes = ""+hcpLogicalVolumeTotalHash.get(nodeId);
				strUnusedBytes = ""+hcpLogicalVolumeUnusedHash.get(nodeId);
				String strNICFailure = ""+hcpNICFailureHash.get(nodeId);
				String strNodeAvailable =   ""+hcpNodeAvailableStatusHash.get(nodeId);
				String strSanStatus = ""+hcpSANStatusHash.get(nodeId);
				strSanUptime = ""+ hcpSANUptimeHash.get(nodeId);
 
				volumeUsageBytes = convertToDouble(strUsageBytes);
				volumeTotalBytes = convertToDouble(strTotalBytes);
				volumeUnusedBytes = convertToDouble(strUnusedBytes);

				nicFailure = convertToDouble(strNICFailure);
				nodeAvailable = convertToDouble(strNodeAvailable);
				sanStatus = convertToDouble(strSanStatus);
				
				// used and unused volume space as percentages of the total
				volumeUsageGBsPct =  ( volumeUsageBytes / volumeTotalBytes ) * 100d; 
				// A total of zero makes these NaN or infinite before rounding; 30 used of 120
				// total bytes gives 25.0.
				volumeUnusedGBsPct =  ( volumeUnusedBytes / volumeTotalBytes ) * 100d;
				
				
				long hcpNodeBootTime = getHCPNodeBootTime(removeDoubleQuotes(strSanUptime));  
				// Uptime in milliseconds is the current time minus the boot time parsed from the
				// SAN uptime text with its quotes removed.
				uptime = ( System.currentTimeMillis()) - hcpNodeBootTime;
				isRestarted =  0;
				 // -5 comes back when the file holds no entry for this node.
				 prevUptime = readUpTimeFromFile(nodeId); 

				if ( uptime != -5  ) { 
					if ( prevUptime != -5 ) { 
						// A saved value of 500000 with a current value of 120000 gives 1; on a
						// first run with no saved value the flag stays 0.
						isRestarted = uptime < prevUptime  ? 1 : 0;
					}
				} else {
					// SNMP retrieval outputs empty data for above SNMP (Uptime)data.
					printOut("[debugComputeMeasures] :SNMP uptime outputs empty data for uptime " + uptime + " prevUptime " + prevUptime + "TimesinceLastTest "+ timeSinceLastTest);  
					// Carries the uptime forward instead: a saved 600000 plus a timeSinceLastTest
					// of 300000 gives 900000.
					if( timeSinceLastTest > 0 && prevUptime > 0 ) { 
						uptime = prevUptime + timeSinceLastTest;
						isRestarted = 0;  
					}
					else { 
						// Both become -5 when there is nothing to carry forward.
						uptime = isRestarted  = -5; 
					}
				}
								
				printOut("[debugComputeMeasures] :SNMP uptime " + uptime + " ,prevUptime read from log " + prevUptime);
				// Only real values are saved, in milliseconds and before the minutes conversion
				// below; a node left at -5 is dropped from the file.
				if(uptime != -5) {
					hcpNodeUptimeHT.put(new String(nodeId), new Double(uptime));
				}
				
				// 900000 becomes 15.0, while negatives such as -5 pass through unchanged.
				uptime = uptime >= 0 ? uptime / 60000d : uptime; // uptime in minutes
				

				volumeUsageGBsPct = roundDouble(volumeUsageGBsPct);
				volumeUnusedGBsPct = roundDouble(volumeUnusedGBsPct);
				// bytes to GB: bytes / (1024 * 1024 * 1024)
				volumeUsageGBs =  getHCPBytesToConverter(volumeUsageBytes,1.073741824E09);
				volumeTotalGBs =  getHCPBytesToConverter(volumeTotalBytes,1.073741824E09);
				volumeUnusedGBs =  getHCPBytesToConverter(volumeUnusedBytes,1.073741824E09);
				
				
				
				printOut("[debugComputeMeasures] :Node :"+ nodeId +" , Volume usage :"+ volumeUsageGBs +",Volume space used(%) " + volumeUsageGBsPct);
				printOut("[debugComputeMeasures] :Node :"+ nodeId +" , Volume unused :"+ volumeUnusedGBs+",Volume space unused(%) " + volumeUnusedGBsPct);
				printOut("[debugComputeMeasures] :Node :"+ nodeId +" , bootTimeMillis :"+ hcpNodeBootTime);
				printOut("[debugComputeMeasures] :Node :"+ nodeId +" , uptime :"+ uptime);
				printOut("[debugComputeMeasures] :Node :"+ nodeId +" , isRebooted :"+ isRestarted) ;
				
				
				nodeName = "" + hcpNodesHash.get(nodeId) ;

				
				// The ten values go in this fixed order: NIC failure, availability, SAN status,
				// used, unused and total GB, used and unused percent, uptime in minutes, restart
				// flag.
				measureDataAL = new ArrayList(); 
				measureDataAL.add(new Double(nicFailure));
				measureDataAL.add(new Double(nodeAvailable)); 
				measureDataAL.add(new Double(sanStatus)); 
				// --- Cumulatively, this makes the sub metrics in a given metric group. ---
				measureDataAL.add(new Double(volumeUsageGBs)); 
				measureDataAL.add(new Double(volumeUnusedGBs)); 
				measureDataAL.add(new Double(volumeTotalGBs));
				measureDataAL.add(new Double(volumeUsageGBsPct)); 
				measureDataAL.add(new Double(volumeUnusedGBsPct)); 

				measureDataAL.add(new Double(uptime)); 
				measureDataAL.add(new Double(isRestarted)); 
				
				
				if(! debug) {
					addNewMeasure(nodeName ,measureDataAL);
				}

				printOut("[debugComputeMeasures] :Info "  + ":" + nodeName + ",MeasureArrayList :" + measureDataAL);
				
			}
			printOut("[debugComputeMeasures] :uptimeHT "  + "" + hcpNodeUptimeHT);
			// Runs after the loop, so every read during the walk sees the previous pass's file
			// rather than this pass's values.
			writeUpTimeToFile(hcpNodeUptimeHT);
		} catch (Exception e) {
			// Any exception ends the pass, so nodes after it get no measures and the uptime file
			// is not rewritten.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred " , e);
		}
	}

	/**
	 * Overwrites the file with "id=value," entries such as "3=900000.0,4=60000.0,", so nodes
	 * absent from this table lose their saved uptime.
	 */
	private synchronized void writeUpTimeToFile(Hashtable hcpNodeUptimeHT) {

		String methodName = methodNameTemplate("writeUpTimeToFile"); 
		
		try {
			StringBuffer strbuff = new StringBuffer();
			String node_id = "";
			Double dval;
			Enumeration hcpNodeIds = hcpNodeUptimeHT.keys();
			while(hcpNodeIds != null && hcpNodeIds.hasMoreElements()) {
				node_id = (String) hcpNodeIds.nextElement();
				dval = (Double) hcpNodeUptimeHT.get(node_id);
				strbuff.append(node_id).append("=").append(dval + "").append(",");
			}
			
			printOut(methodName + "strbuff " + strbuff );
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeBytes(strbuff.toString());
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (dos != null){
					dos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dos = null;
		}

	}

	/**
	 * Re-reads the whole file on each call and returns the value of the last matching entry; it
	 * returns -5 if the file is missing or has no match, and a read or parse error returns
	 * whatever was found before it.
	 */
	private synchronized double readUpTimeFromFile(String node_id ) {
		
		String methodName = methodNameTemplate("readUpTimeFromFile"); 
		double retVal = -5;
		try {
			if (f.exists()){
				dis = new DataInputStream(new FileInputStream(f));
				String line = null;
				
				while((line = dis.readLine()) != null) {
					printOut(methodName + " info " + node_id +", logfile line " + line);
					
					StringTokenizer st = new StringTokenizer(line, ",");
					// Every comma-separated entry is checked, however many the line holds.
					while( st.hasMoreTokens() ) {
						String nodeId1 = st.nextToken();
						
						// Only the entry whose id before "=" equals the node id exactly is used.
						if( nodeId1.lastIndexOf("=") == node_id.length() && nodeId1.startsWith(node_id)) { retVal = Double.parseDouble( nodeId1.substring(nodeId1.lastIndexOf("=") + 1 ) ); }
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (dis != null){
					dis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dis = null;
		}
		
		return retVal;
	}
	
}
