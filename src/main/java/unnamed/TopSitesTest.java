/*
 * Builds per-site NetFlow traffic measures for one device. Key sites are read as Rule entries from
 * eg_netflow.ini, and source-matrix aggregates whose descriptor equals a site key become byte,
 * packet, rate and share values, uploaded as fifteen-value rows plus an "Office 365!Total" row.
 * computeMeasures drives each cycle: analyze, collect descriptors, fill siteDetails_Hash, upload,
 * then fill siteDetails_DD_Hash with up to ten endpoint rows per site for TopSitesTest_DD. Site
 * lists and config times are cached in static maps keyed by device IP and shared by all instances,
 * so the ini is parsed again only when its modified time is newer.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.ProtocolRule;
import eg.netflow.flow.analyzer.Rule;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.iniReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Purpose: Gets the list of key sites from config file and puts it in a list, siteDetailsList. Then matches each of the key sites with each data source
 * from the netflow report and stores the result in a hashtable named siteDetails_Hash.
 */
public class TopSitesTest extends GenericTest {

	FlowAnalyzer flowAnalyzer;
	SimpleGroupAggregator srcAggregator;
	SimpleGroupAggregator srcDstPortAggregator;
	private static final double bytesToKb = 0.008; // bytes to kilobits
	/**
	 * Factor that turns bytes into kilobytes; multiplied by 8 in uploadMeasures it gives kilobits,
	 * the same result as bytesToKb.
	 */
	private static final double bytesToKB = 0.001;

	private String deviceIP;
	/**
	 * Field initializers run after the superclass constructor, so measurePeriod is already set
	 * here; a period of 300000 gives 300, the divisor for every rate.
	 */
	private int testFrequency = (int) measurePeriod / 1000;
	private LinkedList siteDetailsList;
	private HashSet<String> descriptorsSet = new HashSet<String>(); // Site descriptors are stored in a hashset
	private Hashtable<String, ArrayList> siteDetails_Hash = null;
	public Hashtable<String, ArrayList> siteDetails_DD_Hash = null;
	private static String config_previousModifiedTime = "";

	String NetflowPropertyFile = com.eg.EgInstallInfo.getInstallDir() + "/NetFlow/config/NetFlow.properties";
	public static HashMap<String, LinkedList> previousSiteDetailstMap = new HashMap<String, LinkedList>(); // Key is device IP, Value is Site Details List
	public static HashMap<String, String> previousModifiedTimeMap = new HashMap<String, String>(); // Key is device IP, Value is config file modified time
	/**
	 * Lets computeMeasures log the missing-input warning only once per instance.
	 */
	boolean WarnFirstTime = true;
	/**
	 * Set by readConfig from NetFlow.properties; when true, the Office365_URLS_PORT entries are
	 * read into the site list.
	 */
	boolean isOfficeTrafficEnabled = false;

	public TopSitesTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		InetAddress addr = null;
		try {
			addr = InetAddress.getByName(targetHost);
			// InetAddress.toString gives "name/literal", so the text after the slash is the
			// numeric address; for an unknown host deviceIP stays null.
			deviceIP = addr.toString().substring(addr.toString().indexOf("/") + 1);
		} catch (UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);
		}

		// The analyzer is fetched per device IP and given the test frequency before the two
		// aggregation tasks are enabled; readConfig comes last because it needs deviceIP.
		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.NETFLOW);
		flowAnalyzer.setFrequency(testFrequency);

		srcAggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_SOURCE_MATRIX);
		srcDstPortAggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_SOURCE_DESTINATION_PORT_MATRIX);
		readConfig();
	}

	public void freeTest() {
		// Replaces the diagnosis hash with an empty one, so TopSitesTest_DD finds no rows until
		// the next computeDDValues.
		siteDetails_DD_Hash = new Hashtable<String, ArrayList>();
	};

	public void computeMeasures(Hashtable htperfdefs) {
		// With a loaded site list a full cycle runs, and its order matters: uploadMeasures reads
		// descriptorsSet and siteDetails_Hash, and computeDDValues walks the keys of
		// siteDetails_Hash.
		if (siteDetailsList != null && siteDetailsList.size() >= 0) {
			flowAnalyzer.analyze();
			getDescriptorsList(siteDetailsList);
			// A fresh hash each cycle means that sites not seen in this analysis get zero rows in
			// uploadMeasures.
			siteDetails_Hash = new Hashtable<String, ArrayList>();
			if (srcAggregator != null) {
				List result = srcAggregator.getSortedList();
				if (result != null && !result.isEmpty()) {
					// The total octets across the source matrix are the base for the in and out
					// percentages.
					long totalOctets = srcAggregator.getTotalOctets();
					findMeasures(result, totalOctets);
				}
			}
			uploadMeasures();
			computeDDValues();
		} else {
			// Without a site list the config is read again and this device's cached list is taken
			// from the static map; nothing is uploaded in this pass.
			readConfig();
			siteDetailsList = previousSiteDetailstMap.get(deviceIP);
			if ((siteDetailsList == null || siteDetailsList.size() < 0) && (WarnFirstTime)) {
				logToErrorFile("Warn", "Key Sites", "Input is missing for " + deviceIP + " component in eg_netflow.ini");
				WarnFirstTime = false;

			}
		}
	}

	private void findMeasures(List result, long totalOctets) {
		String siteDescriptor = null;
		for (Object rs : result) {
			AggregateItem item = (AggregateItem) rs;
			// Element 0 of the source-matrix group is the source descriptor, which is matched
			// against the site keys.
			Object groupbyelements = item.getGroupByElements()[0];
			double input = item.getInput();
			double output = item.getOutput();
			siteDescriptor = groupbyelements.toString();
			// A row is stored only when the descriptor equals a trimmed site key and both getInput
			// and getOutput are 0.0.
			if (compareSiteWithSites(siteDetailsList, siteDescriptor) && input == 0.0 && output == 0.0) {
				double inBytesPerSec = 0.0;
				double inPercent = 0.0;
				double outBytesPerSec = 0.0;
				double outPercent = 0.0;

				double inBytes = item.getInOctets();
				double outBytes = item.getOutOctets();
				double inPkts2 = item.getInPackets();
				double outPkts2 = item.getOutPackets();

				// -5.0 stays as the percentage when totalOctets is zero; for example, 2500
				// in-bytes out of 10000 total octets gives 25.0.
				inPercent = -5.0;
				outPercent = -5.0;
				ArrayList measuresResult;
				if (totalOctets > 0) {
					inPercent = (inBytes / totalOctets) * 100;
					outPercent = (outBytes / totalOctets) * 100;
				}
				// The row order is in bytes, out bytes, in packets, out packets, in percent and
				// out percent, and uploadMeasures reads these indexes.
				measuresResult = new ArrayList();
				measuresResult.add(new Double(inBytes));
				measuresResult.add(new Double(outBytes));
				measuresResult.add(new Double(inPkts2));
				measuresResult.add(new Double(outPkts2));
				measuresResult.add(new Double(inPercent));
				measuresResult.add(new Double(outPercent));
				siteDetails_Hash.put(siteDescriptor, measuresResult);
			}
		}
	}

	public void uploadMeasures() {
		// An empty descriptor set means no site keys were loaded, so only a warning is logged.
		if (descriptorsSet != null && descriptorsSet.size() != 0) {
			double totalInBytes = 0.0;
			double totalOutBytes = 0.0;
			double totalInPackets = 0.0;
			double totalOutPackets = 0.0;
			double totalInPercent = 0.0;
			double totalOutPercent = 0.0;
			double totalInKbps = 0.0;
			double totalInPps = 0.0;
			double totalOutKbps = 0.0;
			double totalOutPps = 0.0;
			Iterator itr = descriptorsSet.iterator();
			while (itr.hasNext()) {
				String siteDescriptor = (String) itr.next();
				ArrayList measuresList = siteDetails_Hash.get(siteDescriptor);
				// Sites that are configured but not seen in this cycle still get a row, made of
				// zeros.
				if (measuresList == null || measuresList.isEmpty()) {
					uploadDefaultMeasures(siteDescriptor); // Uploading default values (zeroes) to all the counters so that would not have any measurements falls
															// from CVData.
					continue;
				}
				double inBytesPerSec = 0.0;
				double inPercent = 0.0;
				double outBytesPerSec = 0.0;
				double outPercent = 0.0;
				double inPktsRate = 0.0;
				double outPktsRate = 0.0;
				double inBytes = (Double) measuresList.get(0);
				double outBytes = (Double) measuresList.get(1);
				double inPackets = (Double) measuresList.get(2);
				double outPackets = (Double) measuresList.get(3);
				inPercent = (Double) measuresList.get(4);
				outPercent = (Double) measuresList.get(5);
				// Gives kilobits per frequency unit: 1000000 bytes with a testFrequency of 300
				// gives 1000000*0.001*8/300 = 26.67.
				inBytesPerSec = (inBytes * bytesToKB * 8.0) / (double) testFrequency;
				outBytesPerSec = (outBytes * bytesToKB * 8.0) / (double) testFrequency;
				inPktsRate = (inPackets) / (double) testFrequency;
				outPktsRate = (outPackets) / (double) testFrequency;
				// Kilobytes are rounded to two places, while the rates and percentages stay
				// unrounded.
				double inKilobytes = round(inBytes * bytesToKB);
				double outKilobytes = round(outBytes * bytesToKB);

				// Descriptors that contain "Office 365!" also feed the running totals for the
				// combined row.
				if (siteDescriptor.indexOf("Office 365!") != -1) {
					totalInBytes = totalInBytes + inKilobytes;
					totalOutBytes = totalOutBytes + outKilobytes;
					totalInPackets = totalInPackets + inPackets;
					totalOutPackets = totalOutPackets + outPackets;
					totalInPercent = totalInPercent + inPercent;
					totalOutPercent = totalOutPercent + outPercent;
					totalInKbps = totalInKbps + inBytesPerSec;
					totalInPps = totalInPps + inPktsRate;
					totalOutKbps = totalOutKbps + outBytesPerSec;
					totalOutPps = totalOutPps + outPktsRate;
				}

				// Each site gets fifteen values: in, out and total kilobytes; in, out and total
				// packets; in kbps, in pps, out kbps, out pps, total kbps and total pps; then in,
				// out and total percent.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(inKilobytes));
				measureList.add(new Double(outKilobytes));
				measureList.add(new Double(inKilobytes + outKilobytes));
				measureList.add(new Double(inPackets));
				measureList.add(new Double(outPackets));
				measureList.add(new Double(inPackets + outPackets));
				measureList.add(new Double(inBytesPerSec));
				measureList.add(new Double(inPktsRate));
				measureList.add(new Double(outBytesPerSec));
				measureList.add(new Double(outPktsRate));
				measureList.add(new Double(inBytesPerSec + outBytesPerSec));
				measureList.add(new Double(inPktsRate + outPktsRate));
				measureList.add(new Double(inPercent));
				measureList.add(new Double(outPercent));
				measureList.add(new Double(inPercent + outPercent));
				addNewMeasure(siteDescriptor, measureList);
			}

			// The total row keeps the same fifteen-value order and is added on every upload, as
			// zeros when no descriptor contains "Office 365!".
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalInBytes));
			measureList.add(new Double(totalOutBytes));
			measureList.add(new Double(totalInBytes + totalOutBytes));
			measureList.add(new Double(totalInPackets));
			measureList.add(new Double(totalOutPackets));
			measureList.add(new Double(totalInPackets + totalOutPackets));
			measureList.add(new Double(totalInKbps));
			measureList.add(new Double(totalInPps));
			measureList.add(new Double(totalOutKbps));
			measureList.add(new Double(totalOutPps));
			measureList.add(new Double(totalInKbps + totalOutKbps));
			measureList.add(new Double(totalInPps + totalOutPps));
			measureList.add(new Double(totalInPercent));
			measureList.add(new Double(totalOutPercent));
			measureList.add(new Double(totalInPercent + totalOutPercent));
			addNewMeasure("Office 365!Total", measureList);

		} else {
			logToErrorFile("Warn", "Key Sites", "Input is missing for " + deviceIP + " component in eg_netflow.ini");
		}
	}

	private void uploadDefaultMeasures(String siteDescriptor) {
		ArrayList measureList = new ArrayList();
		// Adds measureCount zeros, one for each measure of the test.
		for (int i = 1; i <= measureCount; i++) {
			measureList.add(0d);
		}
		addNewMeasure(siteDescriptor, measureList);
	}

	private void getDescriptorsList(LinkedList descriptorsList) {
		Iterator itr = descriptorsList.listIterator(0);
		while (itr.hasNext()) {
			Rule rule = (Rule) itr.next();
			// Keys are added untrimmed and never removed here, so the set keeps every key this
			// instance has loaded across cycles.
			descriptorsSet.add(rule.key);
		}
	}

	private boolean compareSiteWithSites(LinkedList list, String siteDescriptor) {
		Iterator itr = list.listIterator(0);
		boolean check = false;
		while (itr.hasNext()) {
			Rule rule = (Rule) itr.next();
			// Returns true at the first rule whose trimmed key equals the descriptor, and false
			// for an empty list.
			check = rule.key.trim().equals(siteDescriptor);
			if (check)
				return check;
		}
		return check;
	}

	private String compareFlowIpWithSiteIp(LinkedList list, String ipAddress) {
		Iterator itr = list.listIterator(0);
		String siteDescriptor = "";
		int ruleIndex = 0;
		while (itr.hasNext()) {
			Rule rule = (Rule) itr.next();
			// A rule value is a comma-separated list of single addresses or start-end ranges, and
			// each is tried in turn.
			String siteIp = rule.value.trim();
			StringTokenizer st = new StringTokenizer(siteIp, ",");
			int noOfToken = st.countTokens();
			for (int i = 0; i < noOfToken; i++) {
				String siteIpToken = st.nextToken().trim();
				int hypenIndex = siteIpToken.indexOf("-");
				boolean isIpAddressInRange = false;
				if (hypenIndex > 0) {
					isIpAddressInRange = compareIPRange(siteIpToken.substring(0, hypenIndex).trim(), siteIpToken.substring(hypenIndex + 1, siteIpToken.length()).trim(), ipAddress);
				} else {
					isIpAddressInRange = compareIP(siteIpToken, ipAddress);
				}
				if (isIpAddressInRange)
					return rule.key.trim();
			}
		}
		// Gives null when no token of any rule matches; otherwise the first matching rule's
		// trimmed key is returned.
		return null;
	}

	private boolean compareIPRange(String startIP, String endIP, String testIP) {
		try {
			long start = ipToLong(InetAddress.getByName(startIP));
			long end = ipToLong(InetAddress.getByName(endIP));
			long test = ipToLong(InetAddress.getByName(testIP));
			// Both ends of the range are inclusive, and an address that cannot be resolved counts
			// as no match.
			if (test >= start && test <= end) {
				return true;
			}
			return false;
		} catch (UnknownHostException e) {
			return false;
		}
	}

	private boolean compareIP(String siteIp, String flowIp) {
		try {
			long lSiteIP = ipToLong(InetAddress.getByName(siteIp));
			long lFlowIP = ipToLong(InetAddress.getByName(flowIp));
			// Addresses are compared as numbers, so two spellings that resolve to the same address
			// match.
			if (lSiteIP == lFlowIP)
				return true;
			else
				return false;
		} catch (UnknownHostException e) {
			return false;
		}
	}

	public static long ipToLong(InetAddress ip) {
		byte[] octets = ip.getAddress();
		long result = 0;
		for (byte octet : octets) {
			result <<= 8;
			result |= octet & 0xff;
		}
		return result;
	}

	public void computeDDValues() {
		ProtocolRule protocolRule = new ProtocolRule();
		siteDetails_DD_Hash = new Hashtable<String, ArrayList>(); // Key is site descriptor, value is the top endpoint details for that site
		List srcDstPorItems = new ArrayList();
		if (srcDstPortAggregator != null) {
			// Items keep the aggregator's sorted order, so the ten rows kept per site are the
			// first ten matches in that order.
			srcDstPorItems = srcDstPortAggregator.getSortedList();
		}
		Enumeration siteDescriptorEnumeration = siteDetails_Hash.keys();
		while (siteDescriptorEnumeration.hasMoreElements()) {
			String siteDescriptor = (String) siteDescriptorEnumeration.nextElement();
			ArrayList siteDetailsList = siteDetails_Hash.get(siteDescriptor);
			if (siteDetailsList == null || siteDetailsList.isEmpty())
				continue;
			ArrayList dstItemsList = new ArrayList();
			for (Object obj : srcDstPorItems) {
				AggregateItem item = (AggregateItem) obj;
				// keep items whose source or destination matches the site
				if ((item.getGroupByElements()[2].equals(siteDescriptor) || item.getGroupByElements()[0].equals(siteDescriptor)) && !item.getGroupByElements()[2].equals("-")) {
					ArrayList dstItems = new ArrayList();
					String srcIP = item.getGroupByElements()[0].toString();
					// Text up to and including the first "!" is removed, so "a!b" becomes "b".
					if(srcIP.contains("!")){
						srcIP = srcIP.substring(srcIP.indexOf("!")+1 );
					}
					String srcPort = item.getGroupByElements()[1].toString();
					String dstIP = item.getGroupByElements()[2].toString();
					if(dstIP.contains("!")){
						dstIP = dstIP.substring(dstIP.indexOf("!")+1 );
					}
					// Element 3 of the group is mapped to a protocol name through ProtocolRule.
					String protoNum = protocolRule.getProtocol(item.getGroupByElements()[3].toString());
					double inBytes = item.getInOctets();
					double outBytes = item.getOutOctets();
					double inKilobytes = inBytes * bytesToKB;
					double outKilobytes = outBytes * bytesToKB;
					// The row order is source IP, destination IP, source port, protocol and
					// combined kilobytes, and TopSitesTest_DD prints them in that order.
					dstItems.add(srcIP);
					dstItems.add(dstIP);
					dstItems.add(srcPort);
					dstItems.add(protoNum);
					dstItems.add(new Double(inKilobytes + outKilobytes));
					dstItemsList.add(dstItems);
				}
			}
			int listSize = 10;
			if (dstItemsList.size() < 10)
				listSize = dstItemsList.size();
			// subList is a view of dstItemsList, so it is copied before the clear below.
			ArrayList al = new ArrayList(dstItemsList.subList(0, listSize));
			siteDetails_DD_Hash.put(siteDescriptor, al);
			dstItemsList.clear();
		}
	}

	private double round(double number) {
		// Rounds to two decimal places: 12.345 gives Math.round(1234.5) = 1235, so 12.35.
		double result = Math.round(number * 100) / 100D;
		return result;
	}

	private void readConfig() {
		File file = new File(com.eg.EgInstallInfo.getInstallDir() + "/agent/" + "/config/eg_netflow.ini");
		// year-first format so that string comparison follows time order
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		long modifiedTime = file.lastModified();
		String aConfigDate = dateFormat.format(modifiedTime);
		
		// The file is parsed only when its time is later than the one cached for this device; on
		// the first call the comparison is against an empty string, so it always loads.
		if (aConfigDate.compareTo(previousModifiedTimeMap.get(deviceIP) == null ? "" : previousModifiedTimeMap.get(deviceIP)) > 0) {
			previousModifiedTimeMap.put(deviceIP, aConfigDate);

			String configFile = "eg_netflow";
			iniReader reader = new iniReader();
			// The ini section named by deviceIP supplies the site Rules.
			siteDetailsList = reader.iniReader(configFile, deviceIP);
			try{
				// A missing or unreadable properties file leaves Office 365 traffic disabled.
				isOfficeTrafficEnabled = isNetflowOfficeTrafficEnabled();
			}catch(IOException ioEx){
				isOfficeTrafficEnabled = false;
			}
			if(isOfficeTrafficEnabled){
				// The Office365_URLS_PORT section is read with the current list passed in, and its
				// result replaces siteDetailsList.
				siteDetailsList = reader.iniReader(configFile, "Office365_URLS_PORT",siteDetailsList);
			}

			// Caching the list lets computeMeasures recover it when this instance's own list is
			// null.
			previousSiteDetailstMap.put(deviceIP, siteDetailsList);

		}
	}

	private boolean isNetflowOfficeTrafficEnabled() throws IOException {
		Properties properties = new Properties();
		properties.load(new FileReader(NetflowPropertyFile));
		String property = "Show_Office365_Traffic_" + deviceIP;
		String value = (String)properties.get(property);
		if(value!=null && value.equalsIgnoreCase("true")){
			return true;
		}
		return false;
	}

	public static void main(String[] args) {
		// Runs one measurement cycle with an empty definition table.
		TopSitesTest test = new TopSitesTest(args);
		Hashtable htperfdefs = new Hashtable();
		test.computeMeasures(htperfdefs);
	}

}
