/*
 * Builds detailed-diagnosis rows for one top-protocol entry of a TopApplicationTest. bytes_dd
 * parses an info key "interface!protocol" and checks it against the test's topNflows_DD lists. It
 * then turns the interface into a numeric index and keeps that interface's AggregateItems whose
 * third group-by element equals the protocol. upload writes the first ten after sorting, and then
 * uploadResults runs. bytes_dd sets showHostName and dns before upload reads them.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TopApplicationTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	boolean showHostName = false;
	EgDnsManager dns;

	public TopApplicationTest_DD(String widgetTitle) {
		super(widgetTitle);
	}
	
    public void bytes_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
							String info, String msmtHost, String msmtTime, String state, EgTest obj) {
    	String ddKey = info;
    	if (ddKey.startsWith("+"))
			ddKey = ddKey.substring(1);
		if (ddKey.indexOf("Others") > 0) {
			return;
		}
		TopApplicationTest test = (TopApplicationTest) obj;
		HashMap topNflows_DD = test.topNflows_DD;
		boolean showAllInterfacestype = test.showAllInterfacestype;
		if (topNflows_DD == null || (topNflows_DD != null && topNflows_DD.size() == 0)) {
			return;
		}
		int ifSeparatorIndex = ddKey.indexOf("!");
		// No "!" gives -1 and a leading "!" gives 0; both return, so the interface part is never
		// empty.
		if (ifSeparatorIndex <= 0) {
			return;
		}
		String keyTemp = ddKey.substring(ifSeparatorIndex + 1);
		String ifName = ddKey.substring(0, ifSeparatorIndex);
		// Looks up the raw interface text, before any ">" prefix is stripped, and proceeds only if
		// its list holds the exact text after "!".
		ArrayList iFlowList = (ArrayList) topNflows_DD.get(ifName);
		if (iFlowList == null) {
			return;
		}
		if (!(iFlowList.contains(keyTemp))) {
			return;
		}
		showHostName = test.isShowHostNames();
		dns = test.getDnsManagerInstance();
		if (ifSeparatorIndex > 0) {
			boolean isValidIfIndex = false;
			String[] parts = ddKey.split("!");
			String iName = parts[0];
			// Keeps the text after the first ">": "a>eth0" gives "eth0"; with no ">" indexOf is -1
			// and the name is unchanged.
			if (showAllInterfacestype) {
				iName = iName.substring(iName.indexOf(">") + 1, iName.length());
			}
			int j =0;
			Hashtable interfaceNamesTable = test.interfaceNamesTable;
			// "ifIndex:7" yields 7 from the text after the last colon; other names use the first
			// table key, in Hashtable iteration order, whose value equals the name.
			if (iName.indexOf("ifIndex:")>=0){
				String tmp = iName.substring(iName.lastIndexOf(":") + 1);
				try {
					j = Integer.parseInt(tmp);
					isValidIfIndex = true;
				} catch (NumberFormatException numberFormatException) {
					System.err.println("[TopApplicationTest_DD]Error occured while getting DD records for " + ddKey + ", Skipping DD for this info");
				}
			}
			else if (interfaceNamesTable != null && !interfaceNamesTable.isEmpty()){
				String ifIndex = null; 
				for (String intfInd: (Set<String>)interfaceNamesTable.keySet()) {
					if (iName.equals((String)interfaceNamesTable.get(intfInd))){
						ifIndex = intfInd;
						break;
					}
				}
				if (ifIndex != null) {
					try {
						j = Integer.parseInt(ifIndex);
						isValidIfIndex = true;
					} catch (NumberFormatException numberFormatException) {
						System.err.println("[TopApplicationTest_DD]Error occured while getting DD records for " + ddKey + ", Skipping DD for this info");
					}
				}
			} 
			
			// Reached on a bad number, no matching entry, or an empty or null table; nothing is
			// uploaded.
			if (!isValidIfIndex) {
				logToErrorFile("Error", "TopApplicationTest_DD", "Unable to fetch the DD records for "+ ddKey + " info");
				return;
			}
			String protocolName = ddKey.substring(ifSeparatorIndex+1);
			List<AggregateItem> protocolByIf_DDList = test.getProtocolByIf_DDList(j);
			List<AggregateItem> uploadList = new ArrayList<AggregateItem>();
			for (Iterator iter = protocolByIf_DDList.iterator(); iter.hasNext();) {
				AggregateItem aItem = (AggregateItem) iter.next();
				if(aItem.getGroupByElements()[2].equals(protocolName)){
					uploadList.add(aItem);
				}
			}
			Collections.sort(uploadList);
			upload(uploadList,10);
		}
		try {
			uploadStatus = uploadResults(methodName,  measureName,  reportingName,portNo, siteName,
				info,  msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
	/**
	 * count is capped at the list size: 3 items with count 10 give 3 lines, and an empty list
	 * gives none. Each line joins the first two group-by elements, in and out octets in thousands,
	 * then in and out packets, separated by fieldSep.
	 */
	private void upload(List<AggregateItem> list, int count) {
		int listSize = list.size();
		if(count>listSize)
			count = listSize;
		List<AggregateItem> topList = list.subList(0, count);
		for (Iterator iterator = topList.iterator(); iterator.hasNext();) {
			AggregateItem item = (AggregateItem) iterator.next();
			String applName1 = item.getGroupByElements()[0].toString();
			String applName2 = item.getGroupByElements()[1].toString();
			double inOctets =item.getInOctets(); 
			double outOctets = item.getOutOctets();
			double ib = round(inOctets/1000.0);
			double ob = round(outOctets/1000.0);
			if(showHostName){
				applName1 = dns.getHostName(applName1);
				applName2 = dns.getHostName(applName2);
			}
			String line = applName1 + fieldSep + applName2 + fieldSep + ib + fieldSep + ob + fieldSep +
					item.getInPackets() + fieldSep + item.getOutPackets();
			addLine(line);
		}
		
	}
	/**
	 * Rounds half up to two places: 1.234 becomes 123.4, rounded to 123, then 1.23.
	 */
	private double round(double value) {
		double out = 0;
		out = Math.round( value * 100 ) / 100.0;
		return out;
	}
}
