/*
 * Builds drill-down detail lines for one measurement of the specific destination test. bytes_dd
 * splits an info string of the form interface!destination and checks the destination against the
 * test's top N flows for that interface. It then resolves the interface to a numeric index and
 * keeps that interface's aggregated flow records whose destination matches. computeAndUpload
 * formats up to ten of those records through addLine, and bytes_dd then calls uploadResults for
 * the info.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SpecificDestTest_DD extends EgTest_DD {

    
    /**
     * Holds the result of the most recent uploadResults call.
     */
    boolean uploadStatus = false;
    /**
     * Refreshed from the test on each bytes_dd call, before computeAndUpload reads it.
     */
    boolean showHostName = false;

    EgDnsManager dns;

    /**
     * Provides the Drill Down facility for the Specific destination test
     */
    public SpecificDestTest_DD(String path) {
	super(path);
    }

    /**
     * upload inbound and outbound byte results
     */
    public void bytes_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest tmp) {
	
	String tempInfo = info;
	// The plus sign is removed only for parsing; uploadResults still receives the unmodified info.
	if(tempInfo.startsWith("+")){
	    tempInfo = tempInfo.substring(1);
	}
	if(tempInfo.indexOf("Others")>0) return;
	
	SpecificDestTest sp = (SpecificDestTest)tmp;
	HashMap topNflows_DD = sp.topNflows_DD;
	boolean showAllInterfacestype = sp.showAllInterfacestype;
	
	if(topNflows_DD==null || topNflows_DD.size()==0)
	    return;
	
	int separatorIndex = tempInfo.indexOf("!");
	
	if(separatorIndex<=0) return;
	
	// the destination must be one of the top N flows recorded for this interface
	String otherDest =  tempInfo.substring(separatorIndex+1);
	ArrayList otherDests = (ArrayList) topNflows_DD.get(tempInfo.substring(0,separatorIndex));
	if(otherDests==null) return;
	if(!otherDests.contains(otherDest)) return;

	showHostName = sp.isShowHostNames();
	dns = sp.getDnsManagerInstance();
	
	List aggregatedRecords = new ArrayList();
	
	// Resolve the interface index from the info and collect its Drill Down records
	int  intifIndex = 0;
	boolean indexFound =false;
 	if (separatorIndex>0) {

 	    String ipInfo = tempInfo.substring(0, separatorIndex);
 	    // The prefix up to '>' is dropped; if there is no '>', indexOf gives -1 and the whole text
 	    // is kept.
 	    if(showAllInterfacestype) ipInfo=ipInfo.substring(ipInfo.indexOf(">")+1, ipInfo.length());
 	    Hashtable interfaceNamesTable  = sp.interfaceNamesTable;
 	    
 	    String ifIndex = null;
 	    
 	    // For example, "ifIndex:12" yields 12, taken from the text after the last colon.
 	    if(ipInfo.indexOf("ifIndex:")>=0){
 		ifIndex = ipInfo.substring(ipInfo.lastIndexOf(":") + 1);
 		try {
 		    intifIndex = Integer.parseInt(ifIndex);
 		    indexFound = true;
 		} catch (NumberFormatException n) {
 		    System.err.println("[SpecificDestTest_DD]" + "Error occured while getting DD records for "
 			    + tempInfo + ", Skipping DD for this info");
 		}
 	    }else if(interfaceNamesTable==null || interfaceNamesTable.isEmpty()){
 	    }else{
 		// Reverse lookup takes the first key whose interface name equals the text; the key must
 		// parse as an integer.
 		for(Iterator iterator = interfaceNamesTable.keySet().iterator();iterator.hasNext();){
 		    String inIfIndex = (String)iterator.next();
 		    if(ipInfo.equals(interfaceNamesTable.get(inIfIndex))){
 			ifIndex = inIfIndex;
 			break;
 		    }
 		}
 		
 		if(ifIndex!=null){
 		    try {
 			intifIndex = Integer.parseInt(ifIndex);
 			indexFound = true;
 		    } catch (NumberFormatException n) {
 			System.err.println("[SpecificDestTest_DD]" + "Error occured while getting DD records for "
 				+ tempInfo + ", Skipping DD for this info");
 		    }
 		}
 	    }
 	    // An unresolved index is logged, and the method returns without uploading anything.
 	    if (!indexFound) {
 		logToErrorFile("Error", "SpecificDestTest_DD", "Unable to fetch the DD records for " + tempInfo + " info");
 		return;
 	    }

 	    String ipAddress = tempInfo.substring(separatorIndex + 1);
 	    if(showHostName){
 		try{
 		    // Host names are turned back into addresses so they can be compared with the records.
 		    // On failure the name is kept as it is.
 		    ipAddress = InetAddress.getByName(ipAddress).getHostAddress();
 		}catch(UnknownHostException e){
 		    logToErrorFile("Error", "SpecificDestTest_DD", "Unable to get the ipAddress from " + ipAddress + ", Skipping DD for this info");
 		}
 	    }
 	    
	    List ifDrillDownMapValues = sp.getIfDDValues(intifIndex);
	    
	    
	    if(ifDrillDownMapValues==null || ifDrillDownMapValues.isEmpty()) return;
	    
	    for(Iterator iterator = ifDrillDownMapValues.iterator();iterator.hasNext();){

		AggregateItem aggregateItem = (AggregateItem) iterator.next();
		// Group-by element 2 is the destination address, the same position computeAndUpload reads
		// it from.
		if(aggregateItem.getGroupByElements()[2].equals(ipAddress)) aggregatedRecords.add(aggregateItem);
		
	    }
	    	    
	    computeAndUpload(aggregatedRecords,10);
 	}
 	
	try {
	    // This runs after the detail lines have been added by computeAndUpload.
	    uploadStatus = uploadResults(methodName, measureName, reportingName,
		    portNo, siteName, info, msmtHost, msmtTime, state);

	    if (uploadStatus) {
	    } else {
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
	} 
    }
    
    
    private void computeAndUpload(List aggregatedRecords, int maxRows){

	
	int numOfFlows = aggregatedRecords.size();
	
	if(numOfFlows==0) return;
	
	// input records can be more than maxRows but only the first maxRows
	// are uploaded

	if (maxRows > numOfFlows)
	    maxRows = numOfFlows;

	
	// With 25 records and maxRows 10 the first 10 are used; with 4 records, all 4 are used.
	List resultsToBeUpdated = aggregatedRecords.subList(0, maxRows);
	
	for(Iterator iterator=resultsToBeUpdated.iterator();iterator.hasNext();){

	    AggregateItem aggregateItem = (AggregateItem) iterator.next();

	    
	    // Group-by elements are read in the order source, protocol, destination, port.
	    String srcAddr = aggregateItem.getGroupByElements()[0].toString();

	    String protocolType = aggregateItem.getGroupByElements()[1].toString();

	    String destAddr = aggregateItem.getGroupByElements()[2].toString();
	    String destPort = aggregateItem.getGroupByElements()[3].toString();
	    
	    double inBytes = aggregateItem.getInOctets();
	    double outBytes = aggregateItem.getOutOctets();
	    
	    // Octets are divided by 1000 and rounded to two decimals, so 123456 becomes 123.46.
	    inBytes = round(inBytes / 1000);
	    outBytes = round(outBytes / 1000);
	    
	    if(showHostName){
		// DNS names replace the addresses only in the output line, not in the record.
		srcAddr = dns.getHostName(srcAddr);
		destAddr = dns.getHostName(destAddr);
	    }
	    
	    
	    StringBuffer ifNameSB = 
		new StringBuffer(srcAddr);
	    // Each line holds source, protocol, destination, port, in and out kilobytes, then in and
	    // out packets, joined by fieldSep.
	    ifNameSB.append(fieldSep).append(protocolType).append(fieldSep).append(destAddr).append(fieldSep)
		    .append(destPort).append(fieldSep)
		    .append(inBytes).append(fieldSep).append(outBytes)
		    .append(fieldSep).append(aggregateItem.getInPackets())
		    .append(fieldSep).append(aggregateItem.getOutPackets());

	    addLine(ifNameSB.toString());
	   

	}
	
	
    }

 
    private double round(double val) {
	// For example, 0.125 becomes 12.5, Math.round gives 13, and the result is 0.13.
	return Math.round(val * 100.0) / 100.0;
    } 
   
    
}
