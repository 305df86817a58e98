/*
 * Turns one detailed-diagnosis request into text rows for a single interface and next hop. The
 * info string is split at "!" into an interface part and a next hop, and the pair must appear in
 * the owning TopDestTest's topNflows_DD map. The interface part is resolved to an ifIndex, either
 * from an "ifIndex:" suffix or by reverse lookup in interfaceNamesTable. That interface's
 * AggregateItems are filtered by destination address, and computeAndUpload turns up to ten of them
 * into lines before uploadResults sends the result.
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
import java.util.Set;

public  class TopDestTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	boolean showHostName = false;
	EgDnsManager dns;
	
	public TopDestTest_DD(String statusDir) {
		super(statusDir);
	}
	
	public void bytes_dd(String methodName,
						String measureName,
						String targetHost,
						String reportingName,
						String portNo,
						String siteName,
						String info,
						String msmtHost,
						String msmtTime,
						String state,
						EgTest testObj )
	{
		String metricName = info;
		// A leading "+" is stripped, and names holding "Others" after their first character
		// produce no rows.
		if(metricName.startsWith("+"))
			metricName = metricName.substring(1);
		if(metricName.indexOf("Others")>0) return;
		TopDestTest test = (TopDestTest) testObj;
		HashMap<String,ArrayList<String>> flowDstDestHash = test.topNflows_DD;
		boolean showAllInterfacestype = test.showAllInterfacestype;
		if(flowDstDestHash==null || flowDstDestHash.size()==0)
			return;
		int ifIndex;
		String nextHop;
		// The expected form is "<interface part>!<next hop>"; a missing "!" or one at index 0 ends
		// the call.
		int position  = metricName.indexOf("!");
		if(position<=0)
			return;
		nextHop = metricName.substring(position+1);

		ArrayList<String> nextHops = flowDstDestHash.get( metricName.substring(0, position) );
		if(nextHops == null)
			return;

		if(!nextHops.contains(nextHop))
			return;
		// Both are kept in fields because computeAndUpload reads them for the DNS lookups.
		showHostName = test.isShowHostNames();
		dns = test.getDnsManagerInstance();
		List<AggregateItem> lstDestinations = new ArrayList<AggregateItem>();
		ifIndex = 0; 
		boolean skipDD = true;
		if(position>0)
		{
			String ifInfo = metricName.substring(0, position);
			if(showAllInterfacestype)
			{
				// Everything up to and including the first ">" is dropped, so "X>ifIndex:12"
				// becomes "ifIndex:12".
				ifInfo = ifInfo.substring(ifInfo.indexOf(">")+1, ifInfo.length());
			}
			String ifIndexString=null;
			Hashtable interfaceNamesTable = test.interfaceNamesTable;
			if(ifInfo.indexOf("ifIndex:")>=0)
			{
				// The digits after the last ":" are the index, so "ifIndex:12" gives 12.
				ifIndexString = ifInfo.substring(ifInfo.lastIndexOf(":")+1);
				try{
					ifIndex = Integer.parseInt(ifIndexString);
					skipDD = false;
				}catch(NumberFormatException e)
				{
					System.err.println("[TopDestTest_DD]Error occured while getting DD records for "+
							ifIndexString+" interface, Skipping DD for this "+metricName+"info");
				}
			}
			else if(interfaceNamesTable!=null && !interfaceNamesTable.isEmpty())
			{
				// Reverse lookup: the first key whose value equals the interface part is taken as
				// the index string.
				Set keys = interfaceNamesTable.keySet();
				for(Object key: keys)
				{
					if(ifInfo.equals((String)interfaceNamesTable.get((String)key)))
					{
						ifIndexString = (String)key;
						break;
					}
				}
				if(ifIndexString!=null)
				{
					try{
						ifIndex = Integer.parseInt(ifIndexString);
						skipDD = false;
					}catch(NumberFormatException e)
					{
						System.err.println("[TopDestTest_DD]Error occured while getting DD records for "+
								ifIndexString+" interface, Skipping DD for this "+metricName+"info");
					}
				}
			}
			// If no index could be parsed, the request is logged and nothing is uploaded.
			if(skipDD)
			{
				logToErrorFile("Error", "TopDestTest_DD", "Unable to fetch the DD records for "+metricName+"info");
				return;
			}
			String ipAddress = metricName.substring(position+1);
			if(showHostName)
			{
				try{
				// The next hop may be a host name, so it is resolved to an address for comparison
				// with group-by element 2; if that fails, the original text is kept.
				ipAddress = InetAddress.getByName(ipAddress).getHostAddress();
				}catch(UnknownHostException e)
				{
					logToErrorFile("Error", "TopDestTest_DD", "Unable to get the ipAddress from "+ipAddress+", Skipping DD for this info");
				}
			}
			List ifDestinations =  test.getIfDDValues(ifIndex);
			if(ifDestinations==null || ifDestinations.isEmpty()) return;
			Iterator iter = ifDestinations.iterator();
			while(iter.hasNext()){
				AggregateItem ai = (AggregateItem)iter.next();
				if(ai.getGroupByElements()[2].equals(ipAddress))
					lstDestinations.add(ai);
			}
			// At most 10 matching flows are written.
			computeAndUpload(lstDestinations,10);
		}
		try{
			// The upload runs after the rows have been added, and its result is kept in
			// uploadStatus.
			uploadStatus = uploadResults(methodName,
										 measureName,
										 reportingName,
										 portNo,
										 siteName,
										 info,
										 msmtHost,
										 msmtTime,
										 state);
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Writes the first rows items of lstFlows, or all of them if fewer, as one line each. Group-by
	 * elements 0 to 3 are taken as source address, source name, destination address and
	 * destination name, then come the in/out kilobytes and packets, joined by fieldSep.
	 */
	private void computeAndUpload(List<AggregateItem> lstFlows, int rows)
	{
		// Set the maximum to number of entries if the number of entries are less than the desired
		int numOfentries = lstFlows.size();
		if (numOfentries == 0) return;
		if(rows > numOfentries) rows = numOfentries;
		String sDestIpAddr, sDestTelnetName, sSrcIpAddr, sSrcTelnetName;
		double dBytesIn, dBytesOut;
		double dKBIn, dKBOut;
		for(AggregateItem item: lstFlows.subList(0, rows)) {
			sSrcIpAddr = item.getGroupByElements()[0].toString();
			sSrcTelnetName = item.getGroupByElements()[1].toString();
			sDestIpAddr = item.getGroupByElements()[2].toString();
			sDestTelnetName = item.getGroupByElements()[3].toString();
			dBytesIn = item.getInOctets();
			dBytesOut = item.getOutOctets();
			// Bytes are divided by 1000, not 1024, and rounded, so 123456 bytes becomes 123.46.
			dKBIn = round((dBytesIn)/1000);
			dKBOut = round((dBytesOut)/1000);
			if(showHostName) // Get the Host name from DNS, if it is enabled.
			{
				sSrcIpAddr = dns.getHostName(sSrcIpAddr);
				sDestIpAddr = dns.getHostName(sDestIpAddr);
			}
			addLine(sSrcIpAddr + fieldSep
					+ sSrcTelnetName	+ fieldSep
					+ sDestIpAddr + fieldSep
					+ sDestTelnetName + fieldSep
					+ dKBIn + fieldSep
					+ dKBOut+ fieldSep
					+ item.getInPackets()+fieldSep
					+ item.getOutPackets());
		}
	}
	
	private double round(double value)
	{
		// Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235 and gives 12.35.
		return (Math.round((value)*100)/100.0);
	}
}
