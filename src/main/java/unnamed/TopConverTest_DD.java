/*
 * Builds detailed-diagnosis rows for one top-conversation entry of a TopConverTest. bytes_dd
 * splits an info key "interface!src to dst" and checks the item against the test's topNflows_DD
 * lists. It then resolves the interface to a numeric index and keeps that interface's
 * AggregateItems whose source and destination match and whose consolidated hash appears in
 * topNConsolidated_DD. computeAndUpload writes up to ten of them, unsorted, and then uploadResults
 * runs. bytes_dd sets showHostName and dns before computeAndUpload reads them.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TopConverTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	boolean showHostName = false;
	EgDnsManager dns;

	public TopConverTest_DD(String widgetTitle) {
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
		TopConverTest test = (TopConverTest) obj;
		HashMap conv_DDList = test.topNflows_DD;
		boolean showAllInterfacestype = test.showAllInterfacestype;
		if (conv_DDList == null
				|| (conv_DDList != null && conv_DDList.size() == 0)) {
			return;
		}
		int ifSeparatorIndex = ddKey.indexOf("!");
		if (ifSeparatorIndex <= 0) {
			return;
		}
		String keyTemp = ddKey.substring(ifSeparatorIndex + 1);
		String ifName = ddKey.substring(0, ifSeparatorIndex);
		ArrayList iFlowList = (ArrayList) conv_DDList.get(ifName);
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
			String srcIP = null;
			String dstIP = null;

			String[] parts = ddKey.split("!");
			String iName = parts[0];
			List<AggregateItem> uploadList = new ArrayList<AggregateItem>();
			// Drops everything up to the first ">"; without one, indexOf is -1 and the name is
			// kept whole.
			if (showAllInterfacestype) {
				iName = iName.substring(iName.indexOf(">") + 1, iName.length());
			}
			int j =0;
			Hashtable interfaceNamesTable = test.interfaceNamesTable; 
			// An "ifIndex:12" name gives 12; otherwise the index is the first key, in Hashtable
			// iteration order, whose table value equals the name.
			if (iName.indexOf("ifIndex:")>=0){
				String tmp = iName.substring(iName.lastIndexOf(":") + 1);
				try {
					j = Integer.parseInt(tmp);
					isValidIfIndex = true;
				} catch (NumberFormatException numberFormatException) {
					System.err.println("[TopConverTest_DD]Error occured while getting DD records for "
							+ ddKey + " , Skipping DD for this info");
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
						System.err.println("[TopConverTest_DD]Error occured while getting DD records for "
								+ ddKey + " , Skipping DD for this info");
					}
				}
			} 

			// Covers an unparsable number and a name absent from an empty, null or non-matching
			// table.
			if (!isValidIfIndex) {
				logToErrorFile("Error", "TopConverTest_DD", "Unable to fetch the DD records for "+ ddKey + " info");
				return;
			}

			keyTemp = ddKey.substring(ifSeparatorIndex+1);
			// Item text is "src to dst"; the destination starts after the space-delimited " to ",
			// so "to" inside a host name is not taken as the split. A missing " to " makes indexOf
			// -1 and substring throws.
			int indexOfTo = keyTemp.indexOf(" to ");
			srcIP = keyTemp.substring(0, indexOfTo).trim();
			dstIP = keyTemp.substring(indexOfTo+4).trim();
			
			// With host names shown the key carries names, so each is resolved to an address for
			// the comparison below; on failure the error is logged and the text is used as is,
			// with srcIP possibly already converted.
			if(showHostName){
				try {
					srcIP = InetAddress.getByName(srcIP).getHostAddress();
					dstIP = InetAddress.getByName(dstIP).getHostAddress();
				} catch (UnknownHostException e) {
					logToErrorFile("Error", "TopConverTest_DD", "Unable to get the ipAddress from "+ srcIP + " and " + dstIP + ", Skipping DD for "+
							srcIP + " to " + dstIP + " info");
				}
			}
			
			// No items for this interface returns before uploadResults is called.
			List  ifDDValues = test.getIfDDValues(j);
			if(ifDDValues==null || ifDDValues.isEmpty())
					return;
			
			// The interface index is boxed as the map key; its list holds Arrays.hashCode values
			// of (source, destination, fifth group-by element), and an item passes only if its own
			// triple's hash is present.
			ArrayList list = (ArrayList) test.topNConsolidated_DD.get(j);
			for (Iterator iter = ifDDValues.iterator(); iter.hasNext();) {
				AggregateItem item = (AggregateItem) iter.next();
				if ((item.getGroupByElements()[0].toString().equalsIgnoreCase(srcIP)) && 
						(item.getGroupByElements()[2].toString().equalsIgnoreCase(dstIP)) &&
						list.contains(Arrays.hashCode(new Object[]{item.getGroupByElements()[0],item.getGroupByElements()[2],item.getGroupByElements()[4]}))){
					uploadList.add(item);
				}
			}
			computeAndUpload(uploadList,10);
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
	 * An empty list returns at once; otherwise at most count items are written in list order. Each
	 * line joins source, source port, destination, destination port, in and out octets in
	 * thousands, then in and out packets, separated by fieldSep.
	 */
	private void computeAndUpload(List<AggregateItem> list, int count) {
		int listSize = list.size();
		if(listSize == 0)
			return;
		if(count>listSize)
			count = listSize;
		List<AggregateItem> topList = list.subList(0, count);
		for (Iterator iterator = topList.iterator(); iterator.hasNext();) {
			AggregateItem item = (AggregateItem) iterator.next();
			String srcIP = item.getGroupByElements()[0].toString();
			String srcPort = item.getGroupByElements()[1].toString();
			String dstIP = item.getGroupByElements()[2].toString();
			String dstPort = item.getGroupByElements()[3].toString();
			double inOctets =item.getInOctets(); 
			double outOctets = item.getOutOctets();
			double ib = round(inOctets/1000.0);
			double ob = round(outOctets/1000.0);
			if(showHostName){
				srcIP = dns.getHostName(srcIP);
				dstIP = dns.getHostName(dstIP);
			}
			String line = srcIP + fieldSep + srcPort + fieldSep + dstIP + fieldSep + dstPort + fieldSep +
					ib + fieldSep + ob + fieldSep + item.getInPackets() + fieldSep + item.getOutPackets();
			addLine(line);
		}
	}

	/**
	 * Rounds half up to two places: 2.5678 gives 256.78, rounded to 257, then 2.57.
	 */
	private double round(double value) {
		double out = 0;
		out = Math.round( value * 100 ) / 100.0;
		return out;
	}
}
