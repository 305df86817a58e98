/*
 * Reports, for each network interface seen in NetFlow data from the target device, the top flows
 * going to a configured set of destination addresses. The constructor reads the parameters and
 * resolves the target host to an IP. It then sets up a flow analyzer with two aggregations and
 * fetches the interface name, speed and type tables once. computeMeasures runs the analyzer,
 * builds a display name for each interface and applies the exclude patterns, then hands each
 * interface's sorted destination items to uploadMeasures. uploadMeasures keeps only the included
 * destinations, takes the top N, adds one 18-value row per destination and records the leading
 * destinations per interface in topNflows_DD. The constructor must run first, since every later
 * step reads the fields it sets.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.InterfaceGroupAggregator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/*
 * Parameters: 
 * Report_Top_N_Flows=5
 * Exclude_Interfaces=lo*
 * Show_host_names=false
 * Include_Destinations=172.22.1.22 - 172.22.1.33 , 172.22.*, 203.0.113.2
 * Report_By_Interface_Type=no
 * Show_traffic=all/in_traffic/out_traffic
 */

public class SpecificDestTest extends InterfaceDetailsTest {
	
	/**
	 * Replaces the map of recorded destinations, discarding the lists that uploadMeasures has been
	 * adding to on every run.
	 */
	@Override
	public void freeTest() {
		topNflows_DD = new HashMap();
	}

	FlowAnalyzer flowAnalyzer;
	InterfaceGroupAggregator ifDstAggregator;
	InterfaceGroupAggregator ifSrcDstPortAggregator;
	
	/**
	 * Bytes to kilobits (8 bits divided by 1000), used only for the percent-of-speed figures.
	 */
	private static final double bytesToKb = 0.008;
	/**
	 * Bytes to kilobytes; multiplied by 8.0 where kilobits per second are needed.
	 */
	private static final double bytesToKB = 0.001;
	
	private int reportLimit;

	private String interface_exclude = "none";

	private String dstInclude = "none";

	private String interfacestype_exclude = "yes";
	
	private boolean showAllInterfaces = true;
	
	boolean showAllInterfacestype = true;
	
	private boolean isIfaceNameAvailable = false;
	private boolean isIfaceTypeAvailable = false;
	private boolean isIfaceSpeedAvailable = false;
	
	/**
	 * Left null when the target host cannot be resolved.
	 */
	private String deviceIP;
	
	/**
	 * Field initializers run after super(args), so this uses the measurePeriod the superclass set;
	 * 300000 gives 300, the divisor for every per-second rate.
	 */
	private int testFrequency = (int)measurePeriod/1000;

	/**
	 * After a successful fetch, holds the name, speed and type tables at positions 0, 1 and 2.
	 */
	public ArrayList interfaceDetailsList = new ArrayList();// IID

	/**
	 * Keyed by the interface index as a decimal string, as are the speed and type tables.
	 */
	public Hashtable interfaceNamesTable = new Hashtable(); // IID

	public Hashtable interfaceSpeedTable = new Hashtable(); // IID

	public Hashtable interfaceTypeTable = new Hashtable(); // IID
	
	/**
	 * singleIP, ipRange and ipGroup are filled from Include_Destinations and searched in that
	 * order by checkWithIncludeDestinationsList.
	 */
	private List<String> singleIP = new ArrayList<String>();
	
	private List<String> ipRange = new ArrayList<String>();
	
	private List<String> ipGroup = new ArrayList<String>();
	
	private boolean showHostNames = false;

	private boolean showTraf = false;
	
	/**
	 * How many leading destinations per interface uploadMeasures records in topNflows_DD.
	 */
	private int showDDForTopTopN = 3;
	
	/**
	 * Maps an interface display name to the destination labels recorded for it.
	 */
	public HashMap topNflows_DD = new HashMap();

	public SpecificDestTest(String[] args) {
		
		super(args);
		
		setMeasureCount(measureCount);
		
		this.isNewDynamicInfoTest = true;
		//Resolve targetHost to deviceIP
		
		InetAddress addr = null;
		try {
			addr = InetAddress.getByName(targetHost);
			this.deviceIP = (addr.toString().substring(addr.toString().indexOf("/") + 1));
		} catch (UnknownHostException unknownHost) {
			System.err.println("unknown host '" + targetHost);
		}
				
		/*
		 * Read configuration parameters
		 */
		// Interface to exclude from being analyzed
		interface_exclude = this.getValueForParam("Exclude_Interfaces");

		// Any value other than none or null, trimmed and ignoring case, sends computeMeasures into
		// the branch that filters by exclude pattern.
		if ((interface_exclude != null)
				&& (!interface_exclude.trim().equalsIgnoreCase("none") && !interface_exclude
						.trim().equalsIgnoreCase("null")))
			showAllInterfaces = false;

		//Destinations to include
		this.dstInclude = this.getValueForParam("Include_Destinations");
		if ((dstInclude != null)
				&& (!dstInclude.trim().equalsIgnoreCase("none") && !dstInclude
						.trim().equalsIgnoreCase("null"))) {
			
			StringTokenizer st = new StringTokenizer(dstInclude, ",");
			int nDst = st.countTokens();
			String currDst = null;

			for (int i = 0; i < nDst; i++) {
				currDst = st.nextToken();
				currDst = currDst.trim();
				// The dash is tested first, so an entry containing both a dash and a star is
				// treated as a range; a dash or star at position 0 does not count, and such an
				// entry ends up in singleIP.
				if (currDst.indexOf("-") > 0) {// separate out ranges
					ipRange.add(currDst);
					continue;
				}
				if (currDst.indexOf("*") > 0) {// separate out wildcard entries
					ipGroup.add(currDst);
					continue;
				}
				singleIP.add(currDst);
			}
		} else
			dstInclude = "none";
		
		String limitParam = this.getValueForParam("Report_Top_N_Flows");
		if ((limitParam != null)
				&& (!limitParam.trim().equalsIgnoreCase("none") && !limitParam
						.trim().equalsIgnoreCase("null"))) {
			try {
				// Parsed without trimming, so surrounding spaces as well as non-numbers fall back
				// to the default of 5.
				reportLimit = Integer.parseInt(limitParam);
			} catch (Exception e) {
				reportLimit = 5;
			}
		} else {
			reportLimit = 5;
		}
		String showDDForTop = this.getValueForParam("Show_dd_for_top_Top_N_Flows");
		if ((showDDForTop != null)
				&& (!showDDForTop.trim().equalsIgnoreCase("none") && !showDDForTop
						.trim().equalsIgnoreCase("null"))) {
			try {
				showDDForTopTopN = Integer.parseInt(showDDForTop);
			} catch (Exception e) {
				showDDForTopTopN = 3;
			}
		} else {
			showDDForTopTopN = 3;
		}

		// Interface types to exclude
		interfacestype_exclude = this.getValueForParam("Report_By_Interface_Type");
		// Only values other than none, null and yes turn off the type prefix; with "no", interface
		// names appear without their type.
		if ((interfacestype_exclude != null) && (!interfacestype_exclude.trim().equalsIgnoreCase("none") && !interfacestype_exclude.trim().equalsIgnoreCase("null") && !interfacestype_exclude.trim().equalsIgnoreCase("yes")))
			showAllInterfacestype = false;
		
		
			String showHostNms = this.getValueForParam("Show_host_names");
			if (showHostNms != null
					&& ((showHostNms.trim().equalsIgnoreCase("yes")) || (showHostNms
							.trim().equalsIgnoreCase("true")))) {
				showHostNames = true;
			}
			
			// Only "out_traffic" selects outbound rows; "all", "in_traffic" and anything else give
			// inbound rows.
			String trafficMode = this.getValueForParam("Show_traffic");
			if (trafficMode != null
					&& ((trafficMode.trim().equalsIgnoreCase("out_traffic")))) {
				showTraf = true;
			}
			
		
		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.NETFLOW);
		flowAnalyzer.setFrequency(testFrequency);
		// The interface-destination matrix feeds computeMeasures, while the
		// source-destination-port matrix is read only through getIfDDValues.
		ifDstAggregator = (InterfaceGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_DESTINATION_MATRIX);
		ifSrcDstPortAggregator = (InterfaceGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_DESTINATION_PORT_MATRIX);
		
		
		/*
		 *  Retrieve static Values First	and only once
		 */
		String snmpCommValue = this.getValueForParam("snmpCommunity");
		// Interface details are fetched only when an SNMP community is configured and is not none.
		if (snmpCommValue != null && !snmpCommValue.trim().equalsIgnoreCase("none")) 
			interfaceDetailsList = this.getInterfaceDetails(deviceIP,measurePeriod);
		
		if ((interfaceDetailsList != null) && (interfaceDetailsList.size() >= 2)) {
			interfaceNamesTable = (Hashtable) interfaceDetailsList.get(0);
			interfaceSpeedTable = (Hashtable) interfaceDetailsList.get(1);  //speed
			interfaceTypeTable = (Hashtable) interfaceDetailsList.get(2);
		}
			
			// These availability flags decide in computeMeasures whether the tables are consulted
			// or index-based fallback names and zero speed are used; a missing table only logs a
			// warning.
			if ((interfaceTypeTable != null) && (interfaceTypeTable.size() > 0)) {
				isIfaceTypeAvailable = true;
			} else 
				this.logToErrorFile(
						"Warn",
						this.entity,
						"Unable to execute the snmp query to fetch Interface Type");
			
			if ((interfaceNamesTable != null) && (interfaceNamesTable.size() > 0)) {
				isIfaceNameAvailable = true;
			} else 
				this.logToErrorFile(
						"Warn",
						this.entity,
						"Unable to execute the snmp query to fetch Interface name");
			
			if ((interfaceSpeedTable != null) && (interfaceSpeedTable.size() > 0)) {
				isIfaceSpeedAvailable = true;
			} else 
				this.logToErrorFile(
						"Warn",
						this.entity,
						"Unable to execute the snmp query to fetch Interface speed");
	}

	@Override
	public void computeMeasures(Hashtable measureValues) {
		
		//get the interface aggregator first
		flowAnalyzer.analyze();
		
		// analyze runs before this check so the aggregators hold the current interval's data.
		if (ifDstAggregator == null) return;
		int[] ids = ifDstAggregator.getInterfaceIDs();
		
		if (ids == null) return;
		
		String name = "";
		double ifSpeed = 0.0;
		
		if (showAllInterfaces) {
			for (int i = 0; i < ids.length; i++) {
				int ifID = ids[i];
				long[] totalBytePkts = ifDstAggregator.getTotalValues(ifID);
				//totalBytePkts[0] : inputBytes
				//totalBytePkts[1] : outputBytes
				//totalBytePkts[2] : inputpacket
				//totalBytePkts[3] : outputpackets 
				
				List sortedInfDstItems = ifDstAggregator.getSortedList(ifID, 0);
				// Interfaces with no destination items produce no rows.
				if (sortedInfDstItems == null || sortedInfDstItems.isEmpty())
					continue;

				String ifIdStr = Integer.toString(ifID);
				String curNameTable = null;
				// Default type label, used when the type table is not consulted or has no entry.
				String curTypeTable = "ifType:"+ifIdStr;
				if (showAllInterfacestype) {
					if(isIfaceNameAvailable){
						curNameTable = (String) interfaceNamesTable.get(ifIdStr);
						curTypeTable = (String) interfaceTypeTable.get(ifIdStr);
						if(curTypeTable == null || curTypeTable.length() == 0)
							curTypeTable = "ifType:"+ifIdStr;
						if(curNameTable == null || curNameTable.length() == 0)
							curNameTable = curTypeTable+">ifIndex:"+ifIdStr;
						// With no name or type entry for index 3, the result traces to
						// "ifType:3>ifType:3>ifIndex:3", because the fallback name already embeds
						// the type label.
						name = curTypeTable+">"+curNameTable;
					}else
						name = curTypeTable+">ifIndex:"+ifIdStr;
					
				}else{
					// Without the type prefix, the name is the interface name, or "ifIndex:N" when
					// none is known.
					curNameTable = (String) interfaceNamesTable.get(ifIdStr);
					if(curNameTable == null || curNameTable.length() == 0)
						curNameTable = "ifIndex:"+ifIdStr;
					name = curNameTable;
					
				}
				// Reset for each interface so a previous interface's speed is not carried over; it
				// stays 0 when the value is absent or unparseable, which later yields -5 for
				// percent of speed.
				ifSpeed = 0.0;
				if(isIfaceSpeedAvailable){
					String ifSpeedStr = (String) interfaceSpeedTable.get(ifIdStr);
					if(ifSpeedStr != null && ifSpeedStr.length() > 0)
						try{
							ifSpeed = Double.parseDouble(ifSpeedStr);
						}catch(NumberFormatException e){
							//unparseable can be ignored and speed can be taken as zero
						}
				}
				uploadMeasures(sortedInfDstItems, totalBytePkts, name,ifSpeed);
			}//for loop
			
		}else{
			//consider only those interfaces which are not part of the exclude list
			int ifID;
			// The display name is built before the exclude check because the exclude patterns are
			// matched against that name.
			if(isIfaceNameAvailable){
				for (int i = 0; i < ids.length; i++) {
					ifID = ids[i];
					
					String ifIdStr = Integer.toString(ifID);
					String  curNameTable = (String) interfaceNamesTable.get(ifIdStr);
					String curTypeTable;
					
					if(showAllInterfacestype){
						
						curTypeTable = (String) interfaceTypeTable.get(ifIdStr);
						if(curTypeTable == null || curTypeTable.length() == 0)
							curTypeTable = "ifType:"+ifIdStr;
						if(curNameTable == null || curNameTable.length() == 0)
							curNameTable = curTypeTable+">ifIndex:"+ifIdStr;
						name = curTypeTable+">"+curNameTable;
					}else{
						if(curNameTable == null || curNameTable.length() == 0)
							curNameTable = "ifIndex:"+ifIdStr;
						name = curNameTable;
						
					}
					
					// filter out what is excluded
					if (checkWithExcludeIfacesList(name)) {
						continue;
					}
										
					ifSpeed = 0.0;
					if(isIfaceSpeedAvailable){
						String ifSpeedStr = (String) interfaceSpeedTable.get(ifIdStr);
						if(ifSpeedStr != null && ifSpeedStr.length() > 0)
							try{
								ifSpeed = Double.parseDouble(ifSpeedStr);
							}catch(NumberFormatException e){
								//unparseable can be ignored and speed can be taken as zero
							}
					}
					// Totals and sorted items are fetched only for interfaces that passed the
					// exclude filter.
					long[] totalBytePkts = ifDstAggregator.getTotalValues(ifID);
					List sortedInfDstItems = ifDstAggregator.getSortedList(ifID, 0);
					if (sortedInfDstItems == null || sortedInfDstItems.isEmpty())
						continue;
					
					uploadMeasures(sortedInfDstItems, totalBytePkts, name,ifSpeed);
			}
			}
			else{
				// Without interface names, the label is "ifIndex:N", prefixed by the type label
				// when types are shown.
				for (int i = 0; i < ids.length; i++) {
					ifID = ids[i];
					String ifIdStr = Integer.toString(ifID);
					String ifName = "ifIndex:"+ifIdStr;
					String  curTypeTable = (String) interfaceTypeTable.get(ifIdStr);
					if (showAllInterfacestype) {
						if(curTypeTable == null || curTypeTable.length() == 0)
							curTypeTable = "ifType:"+ifIdStr;
						ifName = curTypeTable+">"+ifName;
					}
					if (checkWithExcludeIfacesList(ifName)) {
						continue;
					}
					ifSpeed = 0.0;
					if(isIfaceSpeedAvailable){
						String ifSpeedStr = (String) interfaceSpeedTable.get(ifIdStr);
						if(ifSpeedStr != null && ifSpeedStr.length() > 0)
							try{
								ifSpeed = Double.parseDouble(ifSpeedStr);
							}catch(NumberFormatException e){
								//unparseable can be ignored and speed can be taken as zero
							}
					}
		
					long[] totalBytePkts = ifDstAggregator.getTotalValues(ifID);
					List sortedInfDstItems = ifDstAggregator.getSortedList(ifID, 0);
					
					if (sortedInfDstItems == null || sortedInfDstItems.isEmpty())
						continue;
					
					uploadMeasures(sortedInfDstItems, totalBytePkts, ifName,ifSpeed);
				}
			}
		}

	}
	
	
	
	/**
	 * Builds one measure row per top destination for a single interface; totalBytePkts gives the
	 * interface totals that serve as percentage denominators.
	 */
	private void uploadMeasures(List<AggregateItem> sortedInfDstItems, long[] totalBytePkts, String ifName,double ifSpeed) {
		try {
			boolean showDetails = false;
			ArrayList<AggregateItem> filtered_items = new ArrayList();
			for (AggregateItem item : sortedInfDstItems) {
				showDetails = false;
				String dstAddrStr = item.getGroupByElements()[0].toString();
				// When Include_Destinations is none, showDetails stays false for every item, so
				// nothing passes and the method returns without rows.
				if (!dstInclude.equalsIgnoreCase("none")) {
					showDetails = checkWithIncludeDestinationsList(dstAddrStr);
				}
				if (showDetails) 
				  filtered_items.add(item);
			}
			// Filtering keeps the aggregator's order, so the first reportLimit included items are
			// taken.
			List<AggregateItem> topNItems = getTopN(filtered_items,reportLimit);
			if(topNItems == null || topNItems.isEmpty()){
				return;
			}
			long totalInputOctet = 0; // for computing input %
			long totalOutputOctet = 0; // for computing output %
			long totalInputPackets = 0;
			long totalOutputPackets = 0;
			long totalinputBytes = totalBytePkts[0];
			long totalOutputBytes = totalBytePkts[1];
			long totalinputPck = totalBytePkts[2];
			long totalOutputPck = totalBytePkts[3];
			// The interface's input plus output bytes, the denominator for the traffic
			// percentages.
			long totalTraffic = totalinputBytes + totalOutputBytes;
			double ifSpeedMbps = 0.0;
			if(ifSpeed != 0.0)
				ifSpeedMbps = ifSpeed/1000.0;
			int child = 1;

			//for DD query
			ArrayList tempDDChildList = (ArrayList)topNflows_DD.get(ifName);
			// Reuses the list already stored for this interface name, so entries accumulate across
			// runs until freeTest replaces the map.
			if(tempDDChildList == null)
				tempDDChildList = new ArrayList();
			
			for (AggregateItem topNItem : topNItems) {
				String gateWayIpStr = topNItem.getGroupByElements()[0].toString();
				topNItem.getInput();
				topNItem.getOutput();
				
				double inputOctet = topNItem.getInOctets();
				double outputOctet = topNItem.getOutOctets();
				
				double inputPkt = topNItem.getInPackets();
				double outputPkt = topNItem.getOutPackets();
				double totalPkt = inputPkt + outputPkt;
				
				// Kilobits per second: 1,500,000 input bytes over 300 seconds gives 1,500,000 ×
				// 0.001 × 8 / 300 = 40.
				double in_bitsPs = 0.0;
                double out_bitsPs = 0.0;
				
				//inputOctet (bytes) to kbits/sec
	            in_bitsPs = inputOctet * bytesToKB * 8.0 / testFrequency;
	            //outputOctet to kbits/sec
	            out_bitsPs = outputOctet * bytesToKB * 8.0 / testFrequency;
	            
	            // Netflow: Input Packet
	            double in_pckPs = (inputPkt / testFrequency);
	            // Netflow: Output Packet
	            double out_pckPs = (outputPkt / testFrequency);
	            double total_pckPs = in_pckPs + out_pckPs;
	            
	            String gateWayIPAddr = gateWayIpStr;
	            if(showHostNames){
	            	// With host names enabled, both the measure key and the recorded destination
	            	// use the name returned by the DNS manager.
	            	gateWayIPAddr = dns.getHostName(gateWayIpStr);
	            }
	            
	            // Only the first showDDForTopTopN destinations (default 3) are recorded per run.
	            if(child <= showDDForTopTopN){
					tempDDChildList.add(gateWayIPAddr);
					child++;
				}

				// Kilobytes rounded to two decimals; 1,500,000 bytes gives 1500.0.
				double in_KB = round(inputOctet * bytesToKB);
				double out_KB = round(outputOctet * bytesToKB);
				double total_KB = in_KB + out_KB;
				
				// Holds the same kilobits-per-second values computed above.
				double in_mbps = in_bitsPs;
	            double out_mbps = out_bitsPs;
	            double total_mbps = in_mbps + out_mbps;
	            //Traffic in %
	            double in_trafficPct = -5;
	            double out_trafficPct = -5;
	            double total_trafficPct = -5;
	            // With 1,500,000 input bytes and an interface total of 6,000,000, the input share
	            // is 25.
	            if (totalTraffic > 0) {
	                in_trafficPct = ((inputOctet / totalTraffic) * 100);
	                out_trafficPct = ((outputOctet / totalTraffic) * 100);
	                total_trafficPct = in_trafficPct + out_trafficPct;
	            }
	            // in % of speed
	            double in_pctSpeed = -5;
	            double out_pctSpeed = -5;
	            double total_pctSpeed = -5; 
	            // With 1,500,000 bytes, 300 seconds and ifSpeed 100000 (ifSpeedMbps 100), the
	            // result is (12000 / 300) / 100 × 100 = 40.
	            if(ifSpeed > 0){
	                in_pctSpeed = ((((inputOctet*bytesToKb)/testFrequency)/ifSpeedMbps)*100);
	                out_pctSpeed = ((((outputOctet*bytesToKb)/testFrequency)/ifSpeedMbps)*100);
	                total_pctSpeed = in_pctSpeed + out_pctSpeed;
	            }
	            totalInputPackets = (long) (totalInputPackets + inputPkt);
	            totalInputOctet = (long) (totalInputOctet + inputOctet); // used for totaling
	            totalOutputOctet = (long) (totalOutputOctet + outputOctet); // used for totaling
	           
				totalOutputPackets = (long) (totalOutputPackets + outputPkt);
				
				// The 18 values form in/out/total groups: kilobytes at 0-2 and packets at 3-5;
				// rates at 6-9 as in-kbit/s, in-pkt/s, out-kbit/s and out-pkt/s; rate totals at
				// 10-11; traffic percentages at 12-14; percent of speed at 15-17.
				ArrayList row = new ArrayList();
				
				//only out traffic is reported when Show_traffic is out_traffic
				if(showTraf){				
					// In out-only mode every inbound slot is -5, a zero outbound value also
					// becomes -5, and totals are kept as computed.
					row.add(0, new Double(-5));
					row.add(1,new Double(out_KB  == 0.0 ? -5 : out_KB ));				
					row.add(2, new Double(total_KB ));
					
					row.add(3, new Double(-5));
					row.add(4,new Double(outputPkt == 0.0 ? -5 : outputPkt));
					row.add(5, new Double(totalPkt));
					
					row.add(6,new Double(-5));
					row.add(7,new Double(-5));
					row.add(8,new Double(out_mbps == 0.0 ? -5 : out_mbps));
					row.add(9, new Double(out_pckPs == 0.0 ? -5 : out_pckPs));
					row.add(10, new Double(total_mbps));
					row.add(11, new Double(total_pckPs));
					
					row.add(12, new Double(-5));
					row.add(13,new Double(out_trafficPct == 0.0 ? -5 : out_trafficPct));
					row.add(14,new Double(total_trafficPct));
					
					row.add(15, new Double(-5));
					row.add(16,new Double(out_pctSpeed == 0.0 ? -5 : out_pctSpeed));
					row.add(17,new Double( total_pctSpeed));
				}
				else{
					// Mirror of the outbound layout: outbound slots are -5 and a zero inbound
					// value becomes -5.
					row.add(0, new Double(in_KB == 0.0 ? -5 : in_KB));
					row.add(1,new Double(-5));
					row.add(2, new Double(total_KB ));
					
					row.add(3, new Double(inputPkt == 0.0 ? -5 : inputPkt));
					row.add(4,new Double(-5));
					row.add(5, new Double(totalPkt));
					
					row.add(6,new Double(in_mbps  == 0.0 ? -5 : in_mbps ));
					row.add(7,new Double(in_pckPs  == 0.0 ? -5 : in_pckPs ));
					row.add(8,new Double(-5));
					row.add(9, new Double(-5));
					row.add(10, new Double(total_mbps));
					row.add(11, new Double(total_pckPs));
					
					row.add(12, new Double(in_trafficPct  == 0.0 ? -5 : in_trafficPct ));
					row.add(13,new Double(-5));
					row.add(14,new Double(total_trafficPct));
					
					row.add(15, new Double(in_pctSpeed == 0.0 ? -5 : in_pctSpeed));
					row.add(16,new Double(-5));
					row.add(17,new Double( total_pctSpeed));
				}
				addNewMeasure(ifName+"!"+gateWayIPAddr,row);
		}	
		
			// Stored back so a newly created list is kept for the interface.
			topNflows_DD.put(ifName, tempDDChildList);
		} catch (Exception e) {
			// Any failure is printed, and rows already added for earlier destinations remain.
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns true on the first match, checking single addresses, then wildcard prefixes, then
	 * ranges.
	 */
	private boolean checkWithIncludeDestinationsList(String dstAddrStr) {
		boolean match = false;
		if(!singleIP.isEmpty()){
			for(String ip : singleIP){
				match = compareIP(ip, dstAddrStr);
				if(match)
					return match;
			}
		}
		if(!ipGroup.isEmpty())
		 for(String ip : ipGroup){
			 String wild = ip.substring(0, ip.indexOf("*"));
			 match =dstAddrStr.regionMatches(0, wild, 0, wild.length());
			if(match)
			  return match;
		}
		if(!ipRange.isEmpty()){
		 for(String ip : ipRange){
			 
			 String low = ip.substring(0, ip.indexOf("-")).trim();
			 String high = ip.substring(ip.indexOf("-")+1, ip.length()).trim();
			
			 match =compareIP(low,high, dstAddrStr);
			if(match)
			  return match;
		}	
		}
		return false;
	}

	private boolean compareIP(String str_ipLow, String str_ipHigh, String str_ip) {
		boolean match = false;
		try {
			long ip = ipToLong(InetAddress.getByName(str_ipLow));
			long high = ipToLong(InetAddress.getByName(str_ipHigh));
			long dst = ipToLong(InetAddress.getByName(str_ip));
			
			match = (dst >= ip && dst <=high)? true : false; 
			return match;
		} catch (UnknownHostException e) {
			System.err.println("Configuration Error!! Please configure valid Destination address to include");
			return match;
		}
	}
	
	/**
	 * Equality is tested on the numeric forms, not the text; an unresolvable value prints an error
	 * and gives false.
	 */
	private boolean compareIP(String str_ip1, String str_ip2) {
		boolean match = false;
		try {
			long ip1 = ipToLong(InetAddress.getByName(str_ip1));
			long ip2 = ipToLong(InetAddress.getByName(str_ip2));
			match = (ip1 == ip2)? true : false; 
			return match;
		} catch (UnknownHostException e) {
			System.err.println("Configuration Error!! Please configure valid Destination address to include");
			return match;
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
	
	/* Check each Interface name thru wildcard entry plus explicit entry 
	 */
	public boolean checkWithExcludeIfacesList(String ifaceName) {
		// Check with exclude interface names List
		StringTokenizer st = new StringTokenizer(interface_exclude, ",");
		// Matches the display name against each comma-separated exclude entry, either exactly
		// (ignoring case) or by a case-insensitive prefix taken from a wildcard entry.
		int nex = st.countTokens();
		String curr = null;
		for (int i = 0; i < nex; i++) {
			curr = st.nextToken();
			curr = curr.trim();

			if (curr.equalsIgnoreCase(ifaceName))
				return true;

			 if (curr.indexOf("/*") > 0) { // handle cases like FastEthernet0/* , Serial1/*/*
				int last_idx = curr.indexOf("/*")+1;
				String match = curr.substring(0, last_idx); 
				
				if (ifaceName.regionMatches(true, 0, match, 0, match.length()))
					return true;
			} else if (curr.indexOf("*") > 0 && curr.indexOf("/") < 0){// handle cases like FastEthernet* or Serial*
				String match = curr.substring(0, curr.indexOf("*"));
				if (ifaceName.regionMatches(true, 0, match, 0, match.length()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the input for an empty list, or else a subList view of at most numTop items; a size
	 * of 3 with numTop 5 gives all 3.
	 */
	private List<AggregateItem> getTopN(List<AggregateItem> sortedList, int numTop) {
		List result = null;
		int sz = sortedList.size();
		int toIdx = 0;

		if (sz == 0)
			result = sortedList;

		else {
			toIdx = numTop;
			if (sz < numTop)
				toIdx = sz;

			result = sortedList.subList(0, toIdx);
		}
		return result;
	}
	
	/**
	 * Asks the source-destination-port aggregator for the top 10 entries at the given index,
	 * passing the out-traffic flag; gives an empty list when that aggregator is null.
	 */
	public List<AggregateItem> getIfDDValues(int index){
		List<AggregateItem> topN_DD_items = new ArrayList();
		if(ifSrcDstPortAggregator != null)
			topN_DD_items = ifSrcDstPortAggregator.getTopN(index, 10,showTraf);
		return topN_DD_items;
	}
	public boolean isShowHostNames(){
		return showHostNames;
	}
	
	public EgDnsManager getDnsManagerInstance(){
		return dns;
	}
	
	private double round(double val) {
		// Rounds to two decimals: 12.345 becomes Math.round(1234.5) = 1235, then 12.35.
		return Math.round(val * 100) / 100d;
	}

	/**
	 * Builds the test from command-line arguments and runs one computation with an empty measure
	 * table.
	 */
	public static void main(String args[]) {
		new SpecificDestTest(args).computeMeasures(new Hashtable());
	}


}
