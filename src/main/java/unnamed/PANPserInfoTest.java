/*
 * Turns per-pserver overview rows and monitor lines, read from measureHashTable after
 * collectMeasures runs, into one flat list of measures per pserver and passes it to addNewMeasure.
 * computeMeasures walks the overview table and hands each plain server row to parsingOutputs.
 * parsingOutputs splits '*$'-delimited monitor lines, sums the network counters and sends the sums
 * to collectNetWorkDetails. collectNetWorkDetails turns cumulative counters into differences from
 * the previous run, held in static tables keyed by server name. Unset values stay -5 and
 * uncomputable differences become -1; vNIC and vHBA rows are copied into the instance tables that
 * freeTest empties.
 */
package unnamed;

import com.egenera.management.web.service.Panmgr;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  This test collects measures for Pservers, vNICs and vHBAs 
 *
 *
 */
public class PANPserInfoTest extends PANMgrTestBase {
   
    /**
     * vNIC rows per server, filled by parsingOutputs from the overview table's ":vNIC" entries and
     * replaced by an empty table in freeTest.
     */
    public Hashtable vnicTable_DD = new Hashtable();
    /**
     * vHBA rows per server, filled and reset the same way as vnicTable_DD but from ":vHBA"
     * entries.
     */
    public Hashtable vhbaTable_DD = new Hashtable();
    
    /**
     * These static tables hold the last cumulative counter seen per server name, so they outlive a
     * single run and are shared by every instance of this class. collectNetWorkDetails reads and
     * overwrites them to compute deltas; the two rate tables here and on the next line are not
     * touched by the shown code.
     */
    private static Hashtable prevRecPktsRateTable = new Hashtable();
    private static Hashtable prevSendPktsRateTable = new Hashtable();
    private static Hashtable prevPktsRecTable = new Hashtable();
    private static Hashtable prevPktsSendTable = new Hashtable();
    private static Hashtable prevBytesRecTable = new Hashtable();
    private static Hashtable prevBytesSendTable = new Hashtable();
    private static Hashtable prevCompPktsRecTable = new Hashtable();
    private static Hashtable prevCompPktsSendTable = new Hashtable();
    private static Hashtable prevRecPktsDropTable = new Hashtable();
    private static Hashtable prevRecPktsErrTable = new Hashtable();
    private static Hashtable prevRecOverrunsTable = new Hashtable();
    private static Hashtable prevSendPktsDropTable = new Hashtable();
    private static Hashtable prevSendPktsErrTable = new Hashtable();
    private static Hashtable prevSendPktsOverrrunsTable = new Hashtable();
   
    /**
     * Builds the test from the command-line arguments handled by the base class, then sets the
     * measure count and the dynamic-info flag before any run.
     */
    public PANPserInfoTest( String[] args ) {
        
        super( args );
        
        // set the number of measurements
        setMeasureCount( measureCount );
        isNewDynamicInfoTest = true;
        
    }
    
    /**
     * Free memory used by the test
     */
    public void freeTest(){
       // Replacing the tables rather than clearing them drops every vNIC and vHBA row gathered by
       // earlier parsingOutputs calls, so the next run starts empty.
       vnicTable_DD = new Hashtable();
       vhbaTable_DD = new Hashtable();
    }

    /**
     *  Runs the test and stores the measurement values
     *
     *  @param inputs the test parameters
     */
    public void computeMeasures(Hashtable inputs) {
        // Any exception from collection or parsing is caught at the bottom and its stack trace
        // logged, so one bad run returns quietly instead of propagating.
        try {
            // Get the values
            collectMeasures();

            // Both tables come from measureHashTable under keys suffixed with reportingName, which
            // collectMeasures is expected to have filled just before.
            Hashtable pservertable = null;
            Hashtable virtInfoTable = null;
            
            // Nothing is measured unless both the PAN manager entry and the pserver overview entry
            // exist; the monitor-details entry is not required here and may be null.
            if ( ( measureHashTable == null ) || ( measureHashTable.size() == 0 ) 
                   || ( measureHashTable.containsKey("PANManagerDetails:"+reportingName) == false )
                   || ( measureHashTable.containsKey("pServerOverviewDetails:"+reportingName) == false )){
                return;        			
            }
            
            pservertable = (Hashtable) measureHashTable.get("pServerOverviewDetails:"+reportingName);
            // virtInfoTable can be null when the monitor details are absent; parsingOutputs checks
            // for that and falls back to -5 values for the monitor-based measures.
            virtInfoTable = (Hashtable)measureHashTable.get("pServerMonitorDetails:"+reportingName);
            Panmgr panmgr = (Panmgr) measureHashTable.get("PANManagerDetails:"+reportingName);
            
            if (panmgr == null){
                return;
            }
            // The PAN name becomes the prefix of measure names for servers whose name contains
            // "/", so a blank name stops the whole run.
            String panName = panmgr.getPanName();
            
            if ( (panName == null) || (panName.trim().length() == 0) || (pservertable == null) || (pservertable.size() == 0) ){
            	return;
            }
            panName = panName.trim();
            for ( Enumeration enu = pservertable.keys(); enu.hasMoreElements(); ) {
            	String pserverName = (String) enu.nextElement();
    			// Keys ending in ":vNIC" or ":vHBA" share this table with the server rows but hold
    			// per-server instance lists; they are skipped here and fetched later by
    			// parsingOutputs under serverName plus that suffix.
    			if ( (pserverName == null) || (pserverName.trim().length() == 0 ) || (pserverName.trim().indexOf(":vNIC") > -1)
    					|| (pserverName.trim().indexOf(":vHBA") > -1) ){
    				continue;
    			}
    			pserverName = pserverName.trim();
    			// The trimmed name is used for the lookup, so a key stored with surrounding spaces
    			// would return null and the server is skipped by the next check.
    			ArrayList pserverOutputs = (ArrayList) pservertable.get(pserverName);
    			if ( (pserverOutputs == null) || (pserverOutputs.size()) == 0 ){
    				continue;
    			}
    			// now parse monitor details
    			parsingOutputs(pserverOutputs, pserverName, panName, virtInfoTable, pservertable);
    			           
            }
        } catch (Exception e) {
            String stack = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile( "Error", entity, stack );
        }
    }
    
    /**
     * Parses the overview outputs and monitor details of a pserver and
     * adds the resulting measures for it
     */
    private void parsingOutputs(ArrayList outputs, String serverName, String panName, Hashtable vinfoTable, Hashtable pservertable){
    	// -5 is the marker for a value that could not be read, and it is what ends up in the
    	// measure list for any monitor line that never appears.
    	double adminstatus = -5;
    	double operstatus = -5;
    	double lockstatus = -5;
    	double cpuArchitectureStatus = -5;
    	double osStatus = -5;
    	double numVNICStatus = -5;
    	double numVHBAStatus = -5;
    	double diskblockRead = -5;
    	double diskblockWrite = -5;
    	double diskRead = -5;
    	double diskWrite = -5;
    	double kernelCpuPercent = -5;
    	double userCpuPercent = -5;
    	double idleCpuPercent = -5;
    	double cpuUtilization = -5;
    	double totalNiceCpuUtil = -5;
    	double totalMemory = -5;
    	double freeMemory = -5;
    	double usedMemory = -5;
    	double memoryUtilization = -5;
    	double totalSwapSpace = -5;
    	double freeSwapSpace = -5;
    	double usedSwapSpace = -5;
    	double swapUtilization = -5;
    	// Stays null unless the server is administratively up and has monitor lines; the network
    	// section then gets 15 values of -5.
    	ArrayList virtualDetails = null;
    	// An exception anywhere below is logged and the server gets no measure at all, since
    	// addNewMeasure is reached only after the list is complete.
    	try {
    		// get the values
    		if ( (outputs != null) && (outputs.size() > 7) ){
    			// The overview list must have at least 8 entries; indices 0 to 2 and 4 to 7 are
    			// read, so the positions here differ from the positions used in the measures list
    			// below.
    			adminstatus = ((Double) outputs.get(0)).doubleValue();
    			operstatus = ((Double) outputs.get(1)).doubleValue();
    			lockstatus = ((Double) outputs.get(2)).doubleValue();
    			cpuArchitectureStatus = ((Double) outputs.get(4)).doubleValue();
    			osStatus = ((Double) outputs.get(5)).doubleValue();
    			numVNICStatus = ((Double) outputs.get(6)).doubleValue();
    			numVHBAStatus = ((Double) outputs.get(7)).doubleValue();
    		}
    		// Monitor lines are parsed only when the admin status equals 1.0; any other value
    		// leaves every disk, CPU, memory, swap and network measure at -5.
    		if ( (adminstatus == 1.0) && (vinfoTable != null) && (vinfoTable.size() > 0) ){
    			ArrayList vinfoArray = (ArrayList) vinfoTable.get(serverName);
    			if ( (vinfoArray != null) && (vinfoArray.size() > 0) ){
    				// Network totals start at 0.0 rather than -5 because they are summed across
    				// all matching lines, one per interface, before being passed on.
    				double totalPktsRxRate = 0.0;
    				double totalPktsSentRate = 0.0;
    				double totalCarrierDetFailures = 0.0;
    				double totalPktsRx = 0.0;
    				double totalPktsSent = 0.0;
    				double totalBytesRx = 0.0;
    				double totalBytesSent = 0.0;
    				double totalRxCompPackets = 0.0;
    				double totalTxCompPackets = 0.0;
    				double totalRxDrops = 0.0;
    				double totalRxErrors = 0.0;
    				double totalRxOverruns = 0.0;
    				double totalSendDrops = 0.0;
    				double totalSendErrors = 0.0;
    				double totalSendOverruns = 0.0;
    				int len = vinfoArray.size();
    				for( int i=0; i<len; i++){
    					String lineItem = (String) vinfoArray.get(i);
    					if ( (lineItem == null) || (lineItem.trim().length() == 0) ){
    						continue;
    					}
    					lineItem = lineItem.trim();
    					// Lines are split on either '*' or '$'; the first token is the monitor
    					// type, the second is discarded and the third is the value. For example
    					// "Free Memory Monitor*x*2048 bytes" gives type "Free Memory Monitor" and
    					// value "2048 bytes".
    					StringTokenizer sti = new StringTokenizer( lineItem, "*$");
    					// Fewer than three tokens means there is no value field, so the line is
    					// ignored rather than risking a missing token.
    					if (sti.countTokens() < 3){
    						continue;
    					}
    					String mType = sti.nextToken();
    					if ( (mType == null) || (mType.trim().length() == 0 ) ){
    						continue;
    					}
    					mType = mType.trim();
    					String monitoredValue = sti.nextToken();
    					monitoredValue = sti.nextToken();
    					// Server-level monitors are matched by the whole type name ignoring case,
    					// and a later line of the same type overwrites an earlier one.
    					if ( mType.equalsIgnoreCase("Disk Block Read Rate Monitor") ){
    						diskblockRead = getMeasure(monitoredValue,"blocks/sec");
    					}else if ( mType.equalsIgnoreCase("Disk Block Write Rate Monitor") ){
    						diskblockWrite = getMeasure(monitoredValue,"blocks/sec");
    					}else if ( mType.equalsIgnoreCase("Disk Read Rate Monitor") ){
    						diskRead = getMeasure(monitoredValue,"ops/sec");
    					}else if ( mType.equalsIgnoreCase("Disk Write Rate Monitor") ){
    						diskWrite = getMeasure(monitoredValue,"ops/sec");
    					}else if ( mType.equalsIgnoreCase( "Average Cpu System Percentage Monitor") ){
    						kernelCpuPercent = getMeasure(monitoredValue,"%");
    					}else if ( mType.equalsIgnoreCase( "Average Cpu User Percentage Monitor") ){
    						userCpuPercent = getMeasure(monitoredValue,"%");
    					}else if ( mType.equalsIgnoreCase( "Average Cpu Idle Percentage Monitor") ){
    						idleCpuPercent = getMeasure(monitoredValue,"%");
    					}else if ( mType.equalsIgnoreCase( "Average Cpu Utilization Monitor") ){
    						cpuUtilization = getMeasure(monitoredValue,"%");
    					}else if ( mType.equalsIgnoreCase("Average Cpu User Nice Percentage Monitor") ){
    						totalNiceCpuUtil = getMeasure(monitoredValue,"%");
    					}else if ( mType.equalsIgnoreCase("Total Memory Monitor") ){
    						totalMemory = getMeasure(monitoredValue,"bytes");
    					} else if ( mType.equalsIgnoreCase("Free Memory Monitor") ){
    						freeMemory = getMeasure(monitoredValue,"bytes");
    					} else if ( mType.equalsIgnoreCase("Memory Utilization Monitor") ){
    						memoryUtilization = getMeasure(monitoredValue,"%");
    					} else if ( mType.equalsIgnoreCase("Total Swap Space Monitor") ){
    						totalSwapSpace = getMeasure(monitoredValue,"bytes");
    					} else if ( mType.equalsIgnoreCase("Free Swap Space Monitor") ){
    						freeSwapSpace = getMeasure(monitoredValue,"bytes");
    					} else if ( mType.equalsIgnoreCase("Swap Utilization Monitor") ){
    						swapUtilization = getMeasure(monitoredValue,"%");
    					} else if ( mType.indexOf("Packet Receive Rate Monitor") > -1) {
    			    		double pktsrxrate = getMeasure(monitoredValue, "packets/sec");
    			    		totalPktsRxRate += pktsrxrate;
    			    	}else if ( mType.indexOf("Packet Send Rate Monitor") > -1) {
    			    		double pktsSentRate = getMeasure(monitoredValue, "packets/sec");
    			    		totalPktsSentRate += pktsSentRate;
    			    	}else if ( mType.indexOf("Carrier Detect Failures Monitor") > -1 ) {
    			    		double carDetFailures = getMeasure(monitoredValue, "failures");
    			    		totalCarrierDetFailures += carDetFailures;
    			    	}else if ( mType.indexOf("Packets Received Monitor") > -1 ) {
    			    		double pktsReceived = getMeasure(monitoredValue, "packets");
    			    		totalPktsRx += pktsReceived;
    			    	}else if ( mType.indexOf("Packets Sent Monitor") > -1 ) {
    			    		double pktsSent = getMeasure(monitoredValue, "packets");
    			    		totalPktsSent += pktsSent;
    			    	}else if ( mType.indexOf("Bytes Received Monitor") > -1 ) {
    			    		double bytesReceived = getMeasure(monitoredValue, "bytes");
    			    		totalBytesRx += bytesReceived;
    			    	}else if ( mType.indexOf("Bytes Sent Monitor") > -1 ) {
    			    		double bytesSent = getMeasure(monitoredValue, "bytes");
    			    		totalBytesSent += bytesSent;
    			    	}else if ( mType.indexOf("Compressed Packets Received Monitor") > -1 ) {
    			    		double compPktRx = getMeasure(monitoredValue, "packets");
    			    		totalRxCompPackets += compPktRx;
    			    	}else if ( mType.indexOf( "Compressed Packets Sent Monitor") > -1 ) {
    			    		double comptpktsSent = getMeasure(monitoredValue, "packets");
    			    		totalTxCompPackets += comptpktsSent;
    			    	}else if ( mType.indexOf( "Receive Drops Monitor") > -1 ) {
    			    		double recDrops = getMeasure(monitoredValue, "packets");
    			    		totalRxDrops += recDrops;
    			    	}else if ( mType.indexOf( "Receive Errors Monitor") > -1 ) {
    			    		double recErrors = getMeasure(monitoredValue, "packets");
    			    		totalRxErrors += recErrors;
    			    	}else if ( mType.indexOf( "Receive Overruns Monitor") > -1 ) {
    			    		double recOverruns = getMeasure(monitoredValue, "packets");
    			    		totalRxOverruns += recOverruns;
    			    	}else if (mType.indexOf( "Send Drops Monitor" )> -1 ) {
    			    		double sendDrops = getMeasure(monitoredValue, "packets");
    			    		totalSendDrops += sendDrops;
    			    	}else if (mType.indexOf( "Send Errors Monitor" )> -1 ) {
    			    		double sendErrors = getMeasure(monitoredValue, "packets");
    			    		totalSendErrors += sendErrors;
    			    	}else if (mType.indexOf( "Send Overruns Monitor" )> -1 ) {
    			    		double sendovErruns = getMeasure(monitoredValue, "packets");
    			    		totalSendOverruns += sendovErruns;
    			    	}
    				}// end of FOR loop
    				// now set all the details to the list
    				virtualDetails = new ArrayList();
    				// The 15 totals are stored in a fixed order that collectNetWorkDetails reads
    				// back by index 0 to 14, so the two methods must be changed together.
    				virtualDetails.add( new Double(totalPktsRxRate) );
    				virtualDetails.add( new Double(totalPktsSentRate) );
    				virtualDetails.add( new Double(totalCarrierDetFailures) );
    				virtualDetails.add( new Double(totalPktsRx) );
    				virtualDetails.add( new Double(totalPktsSent) );
    				virtualDetails.add( new Double(totalBytesRx) );
    				virtualDetails.add( new Double(totalBytesSent) );
    				virtualDetails.add( new Double(totalRxCompPackets) );
    				virtualDetails.add( new Double(totalTxCompPackets) );
    				virtualDetails.add( new Double(totalRxDrops) );
    				virtualDetails.add( new Double(totalRxErrors) );
    				virtualDetails.add( new Double(totalRxOverruns) );
    				virtualDetails.add( new Double(totalSendDrops) );
    				virtualDetails.add( new Double(totalSendErrors) );
    				virtualDetails.add( new Double(totalSendOverruns) );
    			}
    		}
    		// Used memory is derived only when both inputs were read, for example total 8192 and
    		// free 2048 give 6144; otherwise it keeps -5.
    		if ( (totalMemory > 0) && (freeMemory >= 0 ) ){
    			usedMemory = totalMemory - freeMemory;
    		}
    		// Swap follows the same rule as memory: total 4096 and free 1024 give 3072, and a
    		// missing total or free value leaves -5.
    		if ( (totalSwapSpace > 0) && (freeSwapSpace >= 0) ){
    			usedSwapSpace = totalSwapSpace - freeSwapSpace;
    		}
    		// default set all the values
    		ArrayList measures = new ArrayList();
    		// The list holds 24 server values at positions 0 to 23, followed by 15 network values,
    		// giving 39 entries in every branch below.
    		measures.add( new Double(adminstatus) );	// 0
    		measures.add( new Double(operstatus) );		// 1
    		measures.add( new Double(lockstatus) );		// 2
    		measures.add( new Double(cpuArchitectureStatus) );	// 3
    		measures.add( new Double(osStatus) );				// 4
    		measures.add( new Double(numVNICStatus) );			//5
    		measures.add( new Double(numVHBAStatus) );			// 6
    		measures.add( new Double(diskblockRead) );		// 7
    		measures.add( new Double(diskblockWrite) );
    		measures.add( new Double(diskRead) );
    		measures.add( new Double(diskWrite) );
    		measures.add( new Double(kernelCpuPercent) );
    		measures.add( new Double(userCpuPercent) );
    		measures.add( new Double(idleCpuPercent) );
    		measures.add( new Double(cpuUtilization) );
    		measures.add( new Double(totalNiceCpuUtil) );
    		measures.add( new Double(totalMemory) );
    		measures.add( new Double(freeMemory) );
    		measures.add( new Double(usedMemory) );
    		measures.add( new Double(memoryUtilization) );
    		measures.add( new Double(totalSwapSpace) );
    		measures.add( new Double(freeSwapSpace) );
    		measures.add( new Double(usedSwapSpace) );
    		measures.add( new Double(swapUtilization) );
    		// add the network driver details to the list
    		if ( (virtualDetails != null) && (virtualDetails.size() > 0 ) ){
    			ArrayList computedValues = collectNetWorkDetails( virtualDetails, serverName);
    			if ( (computedValues != null) && (computedValues.size()) >= 15 ){
    				measures.addAll(computedValues);
    			}else{
    				// Padding keeps the network measures at positions 24 to 38 even when the
    				// differences could not be computed.
    				for( int sti = 0; sti < 15; sti++){
    					measures.add( new Double(-5) );
    				}
    			}
    		}else{
    			for( int sti = 0; sti < 15; sti++){
					measures.add( new Double(-5) );
				}
    		}
    		// create a name for the measure
    		String computerName = "";
    		// A name of the form "org/host" is reshaped around its first slash; with PAN name
    		// "pan", "org1/srv2" becomes "pan/org1:srv2". A name without a slash is reported
    		// unchanged.
    		if (serverName.indexOf("/") > -1 ){
    			int start = serverName.indexOf("/");
    			String orgLabel = serverName.substring(0,start);
    			String descrip = serverName.substring(start+1);
    			computerName = panName + "/" + orgLabel + ":" + descrip;
    			addNewMeasure( computerName, measures );
    		}else{
    			addNewMeasure( serverName, measures );
    		}
    		// now if virtual details exist then add the details to the instance tables
        	if ( numVNICStatus > 0){
        		String vnicTempName = serverName + ":vNIC";
        		ArrayList vnicArray = (ArrayList) pservertable.get(vnicTempName);
        		if ( (vnicArray != null) && (vnicArray.size() > 0) ){
        			// The row list is stored by reference under computerName, the name built
        			// above.
        			vnicTable_DD.put(computerName, vnicArray);
        		}
        	}
        	// The vHBA branch mirrors the vNIC one, using the vHBA count from overview index 7 and
        	// the ":vHBA" entry.
        	if ( numVHBAStatus > 0){
        		String vhbaTempName = serverName + ":vHBA";
        		ArrayList vhbaArray = (ArrayList) pservertable.get(vhbaTempName);
        		if ( (vhbaArray != null) && (vhbaArray.size() > 0) ){
        			vhbaTable_DD.put(computerName,vhbaArray);
        		}
        	}
    	}catch(Exception e){
    		String stack = EgInstallInfo.getStackTraceAsString(e);
        	logToErrorFile( "Error", entity, stack );
    	}	
    }
    
    /**
     * This method computes the network driver details
     * and returns them as a list of measures
     * 
     */
    private ArrayList collectNetWorkDetails( ArrayList inputs, String serverName ){
    	// Stays null on empty input or on an exception, which parsingOutputs treats as a signal to
    	// pad with -5 values.
    	ArrayList measures = null;
    	double totalPktsRxRate = -5;
		double totalPktsSentRate = -5;
		double totalCarrierDetFailures = -5;
		double totalPktsRx = -5;
		double totalPktsSent = -5;
		double totalBytesRx = -5;
		double totalBytesSent = -5;
		double totalRxCompPackets = -5;
		double totalTxCompPackets = -5;
		double totalRxDrops = -5;
		double totalRxErrors = -5;
		double totalRxOverruns = -5;
		double totalSendDrops = -5;
		double totalSendErrors = -5;
		double totalSendOverruns = -5;
		try {
			if ( (inputs == null) || (inputs.size() <= 0) ){
	    		return measures;
	    	}
	    	// Positions 0 to 14 must match the order in which parsingOutputs built its
	    	// virtualDetails list; a shorter list throws here and the method returns null.
	    	totalPktsRxRate = ((Double) inputs.get(0)).doubleValue();
	    	totalPktsSentRate = ( (Double) inputs.get(1)).doubleValue();
	    	totalCarrierDetFailures = ( (Double) inputs.get(2)).doubleValue();
	    	totalPktsRx = ( (Double) inputs.get(3)).doubleValue();
	    	totalPktsSent = ((Double) inputs.get(4)).doubleValue();
	    	totalBytesRx = ((Double) inputs.get(5)).doubleValue();
	    	totalBytesSent = ((Double) inputs.get(6)).doubleValue();
	    	totalRxCompPackets = ((Double) inputs.get(7)).doubleValue();
	    	totalTxCompPackets = ((Double) inputs.get(8)).doubleValue();
	    	totalRxDrops = ((Double) inputs.get(9)).doubleValue();
	    	totalRxErrors = ((Double) inputs.get(10)).doubleValue();
	    	totalRxOverruns = ((Double) inputs.get(11)).doubleValue();
	    	totalSendDrops = ((Double) inputs.get(12)).doubleValue();
	    	totalSendErrors = ((Double) inputs.get(13)).doubleValue();
	    	totalSendOverruns = ((Double) inputs.get(14)).doubleValue();  
	    	
	    	// store all the details
	    	double changequoteTotalPktsRx = 0.0;
	    	double changequoteTotalPktsTx = 0.0;
	    	double changequoteTotalBytesRx = 0.0;
	    	double changequoteTotalBytesTx = 0.0;
	    	double changequoteTotalRxComp = 0.0;
	    	double changequoteTotalTxComp = 0.0;
	    	double changequoteTotalRxDrops = 0.0;
	    	double changequoteTotalrxErrors = 0.0;
	    	double changequoteTotalRxOverruns = 0.0;
	    	double changequoteTotalSendDrops = 0.0;
	    	double changequoteTotalSendErrors = 0.0;
	    	double changequoteTotalSendOverruns = 0.0;
	    	
	    	// A negative timeSinceLastTest is treated as the first run: every counter is stored as
	    	// the baseline and all 12 differences are reported as -1, since there is nothing
	    	// earlier to subtract.
	    	if ( timeSinceLastTest < 0 ){
	    		// first time
	    		prevPktsRecTable.put(serverName,new Double(totalPktsRx));
	    		prevPktsSendTable.put(serverName, new Double(totalPktsSent));
	    		prevBytesRecTable.put(serverName, new Double(totalBytesRx));
	    		prevBytesSendTable.put(serverName, new Double(totalBytesSent));
	    		prevCompPktsRecTable.put(serverName, new Double(totalRxCompPackets));
	    		prevCompPktsSendTable.put(serverName, new Double(totalTxCompPackets));
	    		prevRecPktsDropTable.put(serverName, new Double(totalRxDrops));
	    		prevRecPktsErrTable.put(serverName, new Double(totalRxErrors));
	    		prevRecOverrunsTable.put( serverName, new Double(totalRxOverruns));
	    		prevSendPktsDropTable.put( serverName,new Double( totalSendDrops));
	    		prevSendPktsErrTable.put( serverName, new Double(totalSendErrors));
	    		prevSendPktsOverrrunsTable.put( serverName, new Double(totalSendOverruns));
	    		changequoteTotalPktsRx = -1;
	    		changequoteTotalPktsTx = -1;
	    		changequoteTotalBytesRx = -1;
	    		changequoteTotalBytesTx = -1;
	    		changequoteTotalRxComp = -1;
	    		changequoteTotalTxComp = -1;
	    		changequoteTotalRxDrops = -1;
	    		changequoteTotalrxErrors = -1;
	    		changequoteTotalRxOverruns = -1;
	    		changequoteTotalSendDrops = -1;
	    		changequoteTotalSendErrors = -1;
	    		changequoteTotalSendOverruns = -1;
	    	}else{
	    		// consecutive check for cumulative values
	    		if ( !(prevPktsRecTable.containsKey(serverName)) ){
	    			prevPktsRecTable.put(serverName, new Double(totalPktsRx));
	    			changequoteTotalPktsRx = -1;
	    		}else{
	    			double prevTotalPackets = ((Double) prevPktsRecTable.get(serverName)).doubleValue();
	    			// check if wrap around has happened for values
	    			if ( prevTotalPackets > totalPktsRx ){
	    				prevPktsRecTable.put(serverName,new Double(totalPktsRx));
	    				changequoteTotalPktsRx = -1;
	    			}else{
	    				changequoteTotalPktsRx = totalPktsRx - prevTotalPackets;
	    				// The baseline is moved forward after every computed difference, so the
	    				// next run measures only the change since this one.
	    				prevPktsRecTable.put( serverName,new Double(totalPktsRx));
	    			}
	    		}
	    		// now packet send
	    		if ( !(prevPktsSendTable.containsKey(serverName)) ){
	    			prevPktsSendTable.put( serverName,new Double(totalPktsSent));
	    			changequoteTotalPktsTx = -1;
	    		}else{
	    			double prevTotalPktssent = ((Double) prevPktsSendTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalPktssent > totalPktsSent ){
	    				prevPktsSendTable.put(serverName, new Double(totalPktsSent));
	    				changequoteTotalPktsTx = -1;
	    			}else{
	    				changequoteTotalPktsTx = totalPktsSent - prevTotalPktssent;
	    				prevPktsSendTable.put( serverName, new Double(totalPktsSent));
	    			}
	    		}
	    		
	    		// now bytes received
	    		if ( !(prevBytesRecTable.containsKey(serverName)) ){
	    			prevBytesRecTable.put(serverName,new Double(totalBytesRx));
	    			changequoteTotalBytesRx = -1;
	    		}else{
	    			double prevTotalBytesRx = ((Double) prevBytesRecTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalBytesRx > totalBytesRx ){
	    				prevBytesRecTable.put(serverName,new Double(totalBytesRx));
	    				changequoteTotalBytesRx = -1;
	    			}else{
	    				changequoteTotalBytesRx = totalBytesRx - prevTotalBytesRx;
	    				prevBytesRecTable.put( serverName,new Double(totalBytesRx));
	    			}
	    		}
	    		
	    		//now bytes sent
	    		if ( !(prevBytesSendTable.containsKey(serverName)) ){
	    			prevBytesSendTable.put(serverName,new Double(totalBytesSent));
	    			changequoteTotalBytesTx = -1;
	    		}else{
	    			double prevTotalBytesTx = ((Double) prevBytesSendTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalBytesTx > totalBytesSent ){
	    				prevBytesSendTable.put( serverName,new Double(totalBytesSent));
	    				changequoteTotalBytesTx = -1;
	    			}else{
	    				changequoteTotalBytesTx = totalBytesSent - prevTotalBytesTx;
	    				prevBytesSendTable.put( serverName, new Double(totalBytesSent));
	    			}
	    		}
	    		
	    		// Compressed received packets use the same baseline, wrap and difference rules,
	    		// stored in prevCompPktsRecTable.
	    		if ( !(prevCompPktsRecTable.containsKey(serverName)) ){
	    			prevCompPktsRecTable.put( serverName,new Double(totalRxCompPackets));
	    			changequoteTotalRxComp = -1;
	    		}else{
	    			double prevTotalRxComp = ((Double) prevCompPktsRecTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalRxComp > totalRxCompPackets ){
	    				prevCompPktsRecTable.put( serverName,new Double(totalRxCompPackets));
	    				changequoteTotalRxComp = -1;
	    			}else{
	    				changequoteTotalRxComp = totalRxCompPackets - prevTotalRxComp;
	    				prevCompPktsRecTable.put( serverName,new Double(totalRxCompPackets));
	    			}
	    		}
	    		
	    		if ( !(prevCompPktsSendTable.containsKey(serverName)) ){
	    			prevCompPktsSendTable.put(serverName,new Double(totalTxCompPackets));
	    			changequoteTotalTxComp = -1;
	    		}else{
	    			double prevTotalTxComp = ((Double)prevCompPktsSendTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalTxComp > totalTxCompPackets ){
	    				prevCompPktsSendTable.put(serverName,new Double(totalTxCompPackets));
	    				changequoteTotalTxComp = -1;
	    			}else{
	    				changequoteTotalTxComp = totalTxCompPackets - prevTotalTxComp;
	    				prevCompPktsSendTable.put(serverName,new Double(totalTxCompPackets));
	    			}
	    		}
	    		
	    		// Receive drops use the same rules against prevRecPktsDropTable; an equal value
	    		// gives a difference of 0, not -1.
	    		if ( !(prevRecPktsDropTable.containsKey(serverName)) ){
	    			prevRecPktsDropTable.put(serverName,new Double(totalRxDrops));
	    			changequoteTotalRxDrops = -1;
	    		}else{
	    			double prevTotalRxDrops = ((Double) prevRecPktsDropTable.get(serverName)).doubleValue();
	    			if ( prevTotalRxDrops > totalRxDrops ){
	    				prevRecPktsDropTable.put(serverName,new Double(totalRxDrops));
	    				changequoteTotalRxDrops = -1;
	    			}else{
	    				changequoteTotalRxDrops = totalRxDrops - prevTotalRxDrops;
	    				prevRecPktsDropTable.put(serverName,new Double(totalRxDrops));
	    			}
	    		}
	    		
	    		if ( !(prevRecPktsErrTable.containsKey(serverName)) ){
	    			prevRecPktsErrTable.put(serverName,new Double(totalRxErrors));
	    			changequoteTotalrxErrors = -1;
	    		}else{
	    			double prevTotalRxErrors = ((Double) prevRecPktsErrTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalRxErrors > totalRxErrors ){
	    				prevRecPktsErrTable.put(serverName,new Double(totalRxErrors));
	    				changequoteTotalrxErrors = -1;
	    			}else{
	    				changequoteTotalrxErrors = totalRxErrors - prevTotalRxErrors;
	    				prevRecPktsErrTable.put(serverName,new Double(totalRxErrors));
	    			}
	    		}
	    		
	    		if ( !(prevRecOverrunsTable.containsKey(serverName)) ){
	    			prevRecOverrunsTable.put(serverName, new Double(totalRxOverruns));
	    			changequoteTotalRxOverruns = -1;
	    		}else{
	    			double prevTotalRecOverrunns = ((Double) prevRecOverrunsTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalRecOverrunns > totalRxOverruns ){
	    				prevRecOverrunsTable.put(serverName, new Double(totalRxOverruns));
	    				changequoteTotalRxOverruns = -1;
	    			}else{
	    				changequoteTotalRxOverruns = totalRxOverruns - prevTotalRecOverrunns;
	    				prevRecOverrunsTable.put(serverName, new Double(totalRxOverruns));
	    			}
	    		}
	    		
	    		// now packet send drops
	    		if ( !(prevSendPktsDropTable.containsKey(serverName)) ){
	    			prevSendPktsDropTable.put(serverName,new Double(totalSendDrops));
	    			changequoteTotalSendDrops = -1;
	    		}else{
	    			double prevTotalSendDrops = ((Double) prevSendPktsDropTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalSendDrops > totalSendDrops ){
	    				prevSendPktsDropTable.put( serverName,new Double(totalSendDrops));
	    				changequoteTotalSendDrops = -1;
	    			}else{
	    				changequoteTotalSendDrops = totalSendDrops - prevTotalSendDrops;
	    				prevSendPktsDropTable.put(serverName,new Double(totalSendDrops));
	    			}
	    		}
	    		
	    		// now send pkts errors
	    		if ( !(prevSendPktsErrTable.containsKey(serverName)) ){
	    			prevSendPktsErrTable.put(serverName,new Double(totalSendErrors));
	    			changequoteTotalSendErrors = -1;
	    		}else{
	    			double prevTotalSendErr = ((Double) prevSendPktsErrTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if ( prevTotalSendErr > totalSendErrors ){
	    				prevSendPktsErrTable.put(serverName,new Double(totalSendErrors));
	    				changequoteTotalSendErrors = -1;
	    			}else{
	    				changequoteTotalSendErrors = totalSendErrors - prevTotalSendErr;
	    				prevSendPktsErrTable.put(serverName,new Double(totalSendErrors));
	    			}
	    		}
	    		
	    		// Send overruns close the set of 12 cumulative counters, each updating its own
	    		// static table under the same server name.
	    		if ( !(prevSendPktsOverrrunsTable.containsKey(serverName)) ){
	    			prevSendPktsOverrrunsTable.put( serverName,new Double(totalSendOverruns));
	    			changequoteTotalSendOverruns = -1;
	    		}else{
	    			double prevTotalSendOverruns = ((Double) prevSendPktsOverrrunsTable.get(serverName)).doubleValue();
	    			// check for wrap around
	    			if (prevTotalSendOverruns > totalSendOverruns ){
	    				prevSendPktsOverrrunsTable.put( serverName,new Double(totalSendOverruns));
	    				changequoteTotalSendOverruns = -1;
	    			}else{
	    				changequoteTotalSendOverruns = totalSendOverruns - prevTotalSendOverruns;
	    				prevSendPktsOverrrunsTable.put(serverName,new Double(totalSendOverruns));
	    			}
	    		}
	    	}
	    	
	    	// now add all the computed measures to the list
	    	measures = new ArrayList();
	    	// The two rates and the carrier-detect total are passed through as summed, without any
	    	// difference against the previous run; only the 12 counters after them are
	    	// differences.
	    	measures.add( new Double(totalPktsRxRate) );
	    	measures.add( new Double(totalPktsSentRate) );
	    	measures.add( new Double(totalCarrierDetFailures) );
	    	measures.add( new Double(changequoteTotalPktsRx) );
	    	measures.add( new Double(changequoteTotalPktsTx) );
	    	measures.add( new Double(changequoteTotalBytesRx) );
	    	measures.add( new Double(changequoteTotalBytesTx) );
	    	measures.add( new Double(changequoteTotalRxComp) );
	    	measures.add( new Double(changequoteTotalTxComp) );
	    	measures.add( new Double(changequoteTotalRxDrops) );
	    	measures.add( new Double(changequoteTotalrxErrors) );
	    	measures.add( new Double(changequoteTotalRxOverruns) );
	    	measures.add( new Double(changequoteTotalSendDrops) );
	    	measures.add( new Double(changequoteTotalSendErrors) );
	    	measures.add( new Double(changequoteTotalSendOverruns) ); 	
	    } catch (Exception e ){
	    	
			// An exception leaves measures either null or partly built, and parsingOutputs pads
			// with -5 unless at least 15 entries are present.
			String stack = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile( "Error", entity, stack);
			
		}
		return measures;
    }
    
    
    public static void main(String[] args) {
    	
        // Runs one collection pass with the given command-line arguments and an empty input table.
        new PANPserInfoTest( args ).computeMeasures(new Hashtable());
    
    }

}
