/*
 * Builds per-flow detail rows for the one interface and IP pair named by the info key, then
 * uploads them. bytes_dd checks the key against the interface-to-IP map held by the
 * SpecificSrcTest passed in. It then turns the interface part into a numeric interface index and
 * keeps that interface's flow records whose first group-by element is the IP. Up to ten of those
 * go to computeAndUpload, which adds one line each before uploadResults runs. The showHostName and
 * dns fields are copied from that object on each matching call and then read by computeAndUpload.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class SpecificSrcTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	boolean showHostName = false;
	/**
	 * Set by bytes_dd just before computeAndUpload runs, which uses it for reverse lookups when
	 * host names are shown.
	 */
	EgDnsManager dns;
	public SpecificSrcTest_DD(String perl_on) {
		super(perl_on);
	}
	
	@SuppressWarnings("unchecked")
	public void bytes_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest obj){
		
		//The key has the format "interfaceName!ipAddress"; a leading '+' is stripped.
		//Keys containing "Others" are skipped.
		String key = info;
		if(key.startsWith("+")){
			key = key.substring(1);
		}
		if(key.indexOf("Others") > 0 ){
			return;
		}
		SpecificSrcTest specificSrcTest = (SpecificSrcTest)obj;
		HashMap<String, ArrayList<String>> topNflows_DD = specificSrcTest.topNflows_DD;
		String interfaceName_Index = "";
		Hashtable interfaceNamesTable = null;
		int ifName_Index = -1;
		boolean showAllInterfacestype = specificSrcTest.showAllInterfacestype;
		
		//If there are no DD enabled records for that interface, simply return.
		if(topNflows_DD == null || topNflows_DD.size() == 0){
			return;
		}
		// The text before '!' names the interface and the rest is the IP; a key with no '!' (index
		// -1) or one starting with '!' (index 0) is skipped.
		int index = key.indexOf("!");
		if( index <= 0){
			return;
		}
		String ipAddressFromKey = key.substring(index+1);
		//Fetch the ArrayList of ipAddress For DD configuration for interfaceName.
		ArrayList<String> ddEnabledIpAddressList = topNflows_DD.get(key.substring(0,index) );
		if(ddEnabledIpAddressList == null ){
			return ;
		}
		if(!ddEnabledIpAddressList.contains(ipAddressFromKey) ){
			return ;
		}else{ // This info is configured for DD, collect DD for same.
				showHostName = specificSrcTest.isShowHostNames();
				dns = specificSrcTest.getDnsManagerInstance();
				List<AggregateItem> ifTopNFlows_DD = new ArrayList<AggregateItem>();
				//collect dd for the specified interface & ip address
				
				boolean isInteger = false;
				if(index > 0){
					interfaceName_Index = key.substring(0,index);					
					// Everything up to and including the first '>' is dropped, so "x>eth0" becomes
					// "eth0"; with no '>' the index is -1 and the whole name is kept.
					if(showAllInterfacestype)
						interfaceName_Index = interfaceName_Index.substring(interfaceName_Index.indexOf(">")+1 , interfaceName_Index.length());
					 interfaceNamesTable = specificSrcTest.interfaceNamesTable;
					if(interfaceName_Index.indexOf("ifIndex:") >= 0){ // interface given as "ifIndex:<n>", parse the index directly
						String sIfIndex = interfaceName_Index.substring(interfaceName_Index.lastIndexOf(":")+1, interfaceName_Index.length());
						try{
							ifName_Index = Integer.parseInt(sIfIndex);
							isInteger = true;
						}catch (NumberFormatException nfe) {
							System.err.println("[SpecificSrcTest_DD]Error occured while getting DD records for " + key +" , " + 
									"Skipping DD for this info");
							isInteger = false;
						}
					}else if(interfaceNamesTable != null && !interfaceNamesTable.isEmpty()){
						Set set = interfaceNamesTable.keySet();
						String ifIndex = null;
						for(Object key_Index : set){
							if(interfaceName_Index.equals(interfaceNamesTable.get(key_Index))){
								ifIndex = (String)key_Index;
								break;
							}
						}
						if(ifIndex != null ){
							try{
								ifName_Index = Integer.parseInt(ifIndex);
								isInteger = true;
							}catch (NumberFormatException nfe) {
								System.err.println("[SpecificSrcTest_DD]Error occured while getting DD records for " + key +" , " + 
										"Skipping DD for this info");
								isInteger = false;
							}
						}
					}	
				
				// A bad number, no table match or an empty table all end here, before any flows
				// are read, so nothing is uploaded for this key.
				if(!isInteger){
					logToErrorFile("Error","SpecificSrcTest_DD", "Unable to fetch the DD records for " + key + " info");
					return;
				}
				
				//resolve the host name in the key to an ip address when host names are shown
				String eachIpAddress = key.substring(index+1, key.length());
				// If resolution fails, the original text is kept and matching goes on with it.
				if(showHostName){
					try{
						InetAddress ipAddress = InetAddress.getByName(eachIpAddress); 
						eachIpAddress = ipAddress.getHostAddress(); 
					}catch (UnknownHostException une) {
						logToErrorFile("Error", "SpecificSrcTest_DD", "Unable to get the ipAddress from " + eachIpAddress + ", Skipping DD for this info");
					}
				}
				
				List flowList = specificSrcTest.getIfDDValues(ifName_Index);
				if (flowList==null || flowList.isEmpty())  return;
				for(AggregateItem topnrecord : (List<AggregateItem>) flowList){
					if(topnrecord.getGroupByElements()[0].equals(eachIpAddress)){
						ifTopNFlows_DD.add(topnrecord);
					}
				}
				// At most ten matching records are sent, in the order getIfDDValues returned them.
				int topN = 10;
				computeAndUpload(ifTopNFlows_DD, topN);
				}
				
			
			// Reached even when no flow record matched the address, in which case computeAndUpload
			// added no lines.
			try{
				uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
				if(uploadStatus){
					return ;
				}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
			 
		}		
		
	}
	
	/**
	 * Caps topN at the list size, so asking for 10 with 4 records sends all 4; an empty list adds
	 * nothing and no sorting is done.
	 */
	private void computeAndUpload(List<AggregateItem> topNFlows_DD, int topN){
		//Get the Number of Records for Upload.
		
		int recordsCount = topNFlows_DD.size();
		if(recordsCount == 0){
			return;
		}
		if(topN > recordsCount ){
			topN = recordsCount;
		}
		
		List<AggregateItem> topNFlows_DD_to_send = topNFlows_DD.subList(0, topN);		
		for(AggregateItem topNDDRecord : topNFlows_DD_to_send){
			String srcAddr = topNDDRecord.getGroupByElements()[0].toString();
			String srcPort = topNDDRecord.getGroupByElements()[1].toString();
			String destAddr = topNDDRecord.getGroupByElements()[2].toString();
			String destPort = topNDDRecord.getGroupByElements()[3].toString();
			double inKbytes = topNDDRecord.getInOctets();
			double outKbytes = topNDDRecord.getOutOctets();

			// Octets are divided by 1000 and rounded to two decimals: 123456 octets gives 123.456,
			// then 123.46.
			inKbytes = round ((inKbytes / 1000)); //convert bytes to kb
			outKbytes = round ((outKbytes / 1000)); //convert bytes to kb
			
			if (showHostName){
				srcAddr = dns.getHostName(srcAddr);
				destAddr = dns.getHostName(destAddr);
				
			}
			// Eight fields in this order: source address, source port, destination address,
			// destination port, inbound and outbound kilobytes, inbound and outbound packets.
			addLine(srcAddr+fieldSep+srcPort+fieldSep+destAddr+fieldSep+destPort+fieldSep+
					inKbytes+fieldSep+outKbytes+fieldSep+
					topNDDRecord.getInPackets()+fieldSep+
					topNDDRecord.getOutPackets());
			
		
		}
	}
	
	/**
	 * Math.round rounds halves upward, so 0.125 becomes 12.5, then 13, then 0.13.
	 */
	private double round(double value){
		value = Math.round(value * 100);
		value = value / 100;
		return value;
	}
}
