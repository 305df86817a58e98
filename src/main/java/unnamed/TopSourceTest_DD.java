/*
 * Builds drill-down rows for one top-source entry of a TopSourceTest. bytes_dd parses the entry's
 * info text into an interface group and a source address, checks that the address is in the test's
 * top-N list for that group, and finds the interface index. It then collects that interface's
 * aggregate items whose first group-by element is the address. computeAndUpload turns up to ten of
 * those items into separated lines, and uploadResults sends them. bytes_dd has to run before
 * computeAndUpload on each entry, because it sets the showHostName and dns fields that
 * computeAndUpload reads.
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

/**
 * @see TopSourceTest
 *
 */
public class TopSourceTest_DD extends EgTest_DD {
	/**
	 * Result of the latest uploadResults call; it keeps its previous value if that call throws.
	 */
	boolean uploadStatus = false;
	/**
	 * Copied from the test on each bytes_dd call; when true the address is resolved to numeric
	 * form before matching, and client and server are printed as host names.
	 */
	boolean showHostName = false;
	EgDnsManager dns;
    
    public TopSourceTest_DD(String str) {
    	super(str);
    }
    
    /**
	 * Function that is called for each of the top sources
	 */
    public void bytes_dd(String methodName, String measureName, String targetHost, String 
			reportingName, String portNo, String siteName, String info, String 
			msmtHost, String msmtTime, String state, EgTest test) {
    	String keyStr = info;
    	if(keyStr.startsWith("+")) keyStr = keyStr.substring(1);
		
		// Entries containing Others after their first character get no drill-down.
		if(keyStr.indexOf("Others") > 0) return;
		/**
		 * If it is sumary report with all interface type, we are removing the total group name from 
		 * interface name
		 */
		TopSourceTest srcTest = (TopSourceTest) test;
		HashMap hmTopNflows_DD = srcTest.topNflows_DD;
		boolean showAllInterfacestype = srcTest.showAllInterfacestype;
		
		if(hmTopNflows_DD == null || hmTopNflows_DD.size() == 0) return;
		int groupNameDelimIndex = keyStr.indexOf("!");
		// Text with no "!" or with "!" first has no group part and is ignored.
		if(groupNameDelimIndex <= 0) return;
		String ipAddr1 = keyStr.substring(groupNameDelimIndex + 1);
		String groupName = keyStr.substring(0,groupNameDelimIndex);
		ArrayList arrayIpAddr = (ArrayList) hmTopNflows_DD.get(groupName);
		if(arrayIpAddr == null) return;
		// Only addresses the test kept in its top-N list for this group get drill-down rows.
		if(arrayIpAddr.contains(ipAddr1)== false) return;

		/*Adding DD information based on interface name in flex filter */
		showHostName = srcTest.isShowHostNames();
		dns = srcTest.getDnsManagerInstance();
		int ifIndex = 0;
		String ifIndexStr = null;
		List ifDDValues = null;
		boolean isIfIndexPresent = false;
		List ddList = new ArrayList();
		if(groupNameDelimIndex > 0) { 
			String ifName = keyStr.substring(0,groupNameDelimIndex);
			// When all interface types are shown, the group carries a prefix ending in ">" that is
			// cut off; with no ">" the name is kept whole.
			if(showAllInterfacestype) ifName = ifName.substring(ifName.indexOf(">") + 1, ifName.length());
			// getting the interfaceNamesTable from test
			Hashtable interfaceNamesTable = srcTest.interfaceNamesTable;
			if(ifName.indexOf("ifIndex:") >= 0){
				// For "ifIndex:7" the index is the number after the last colon; text such as
				// "ifIndex:x" fails to parse and leaves isIfIndexPresent false.
				ifIndexStr = ifName.substring(ifName.lastIndexOf(":")+1);
				try{
					ifIndex = Integer.parseInt(ifIndexStr);
					isIfIndexPresent = true;
				}catch(NumberFormatException e){
					System.err.println("[TopSourceTest_DD]Error occured while getting DD records for "+keyStr+", Skipping DD for this info");
				}
			}else if(interfaceNamesTable != null && !interfaceNamesTable.isEmpty()){
				// Otherwise the index is the key whose interface name equals ifName; ifIndexStr is
				// reset after each miss, so it is null when nothing matches.
				Set keySet = interfaceNamesTable.keySet();
				Iterator i = keySet.iterator();
				while(i.hasNext()){
					ifIndexStr = (String)i.next();
					if(ifName.equals((String)interfaceNamesTable.get(ifIndexStr))){
						isIfIndexPresent = true;
						break;
					}
					ifIndexStr = null;
				}
				if(isIfIndexPresent){
					try{
						ifIndex = Integer.parseInt(ifIndexStr);
					}catch(NumberFormatException e){
						isIfIndexPresent = false;
						System.err.println("[TopSourceTest_DD]Error occured while getting DD records for "+keyStr+", Skipping DD for this info");
					}
				}
			}
            if(!isIfIndexPresent){
				logToErrorFile("Error", "TopSourceTest_DD", "Unable to fetch the DD records for "+keyStr+" info");
				return;
			}
		}else
			return;

		if ( showHostName ) 
		{
			try {
				// getByName resolves a host name or parses a literal address, and getHostAddress
				// gives its numeric text, matching the group-by values; on failure the original
				// string is kept.
				InetAddress inetAddress = InetAddress.getByName( ipAddr1 );
				ipAddr1 = inetAddress.getHostAddress( );
			} catch (UnknownHostException e) {
				logToErrorFile("Error", "TopSourceTest_DD", "Unable to get the ipAddress from "+ipAddr1+", Skipping DD for this info");
			}
		}
		
		ifDDValues = srcTest.getIfDDValues(ifIndex);
		// With no drill-down data for the interface, nothing is uploaded.
		if(ifDDValues == null || ifDDValues.isEmpty()) return;
		Iterator i = ifDDValues.iterator();
		AggregateItem aggregateItem = null;
		Object grpByParam[] = null;
		/** HostIp matching with groupby value0
		 *  Iterating through each value and preparing
		 *  the ddList
		 */
		while(i.hasNext()){
			aggregateItem = (AggregateItem)i.next();
			grpByParam = aggregateItem.getGroupByElements();
			// Only items whose first group-by element equals the address are kept.
			if(grpByParam[0].equals(ipAddr1)){
				ddList.add(aggregateItem);
			}
		}
		computeAndUpload(ddList, 10);
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, 
					msmtHost, msmtTime, state);
		} catch (Exception e) { 
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
    }

	private void computeAndUpload( List listData , int noOfRows ) {
		
		int size = listData.size();
		// An empty list adds no lines.
		if (size == 0) return;
		
		if( noOfRows > size ) noOfRows = size;
		// subList is a view of the first noOfRows items: with 25 items and 10 requested, items 0
		// to 9 are used.
		List subList = listData.subList(0,noOfRows);
		
		String client = "", appl = "", server = "", port = "";
		double inOctets = 0,outOctets = 0;
		double inOctetsInKB = 0,outOctetsInKB = 0;
		for ( Object data : subList )
		{
			AggregateItem aggregateItem = (AggregateItem)data;
			// Group-by elements 0 to 3 are read as client, application, server and port.
			client  = aggregateItem.getGroupByElements()[0].toString();
			appl	= aggregateItem.getGroupByElements()[1].toString();
			server  = aggregateItem.getGroupByElements()[2].toString();
			port    = aggregateItem.getGroupByElements()[3].toString();
			inOctets  = aggregateItem.getInOctets();
            outOctets  = aggregateItem.getOutOctets();
            // Octets are shown in thousands: 123456 octets gives 123.456, rounded to 123.46.
            inOctetsInKB = round(inOctets/1000d);
            outOctetsInKB = round(outOctets/1000d);
            if ( showHostName )
            {
            	// Relies on dns having been set by bytes_dd.
            	client = dns.getHostName( client );
            	server = dns.getHostName( server );
            }
            this.addLine(client+fieldSep+appl+fieldSep+server+fieldSep+port+fieldSep+
                    inOctetsInKB+fieldSep+outOctetsInKB+fieldSep+
                    aggregateItem.getInPackets()+fieldSep+aggregateItem.getOutPackets());
		}
	}

	// rounds to two decimal places
	private double round(double val)
	{
		// Example: 12.3456 becomes 1234.56, Math.round gives 1235, and the result is 12.35.
		return (double)Math.round(100.0*val) / 100.0;
	}
    
}
