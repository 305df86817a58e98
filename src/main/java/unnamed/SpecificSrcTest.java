/*
 * Reports the top NetFlow source flows per interface of one device, limited to the configured
 * source addresses. The constructor reads the test parameters and resolves the device address. It
 * then gets the shared flow analyzer for that address, enables an interface/source aggregation and
 * an interface/source/destination/port aggregation, and loads interface name, speed and type
 * tables through getInterfaceDetails when a community parameter is given. Each computeMeasures
 * call runs the analyzer, builds a display label per interface, optionally skips excluded
 * interfaces, and passes the flow list to uploadMeasures. That method filters by source, keeps the
 * top N and adds one 18-value measure per flow, while recording the leading sources per interface
 * in topNflows_DD until freeTest clears it.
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

public class SpecificSrcTest extends InterfaceDetailsTest {

	/**
	 * Shared analyzer for deviceIP; computeMeasures calls analyze on it before either aggregator
	 * is read.
	 */
	FlowAnalyzer flowAnalyzer;
	/**
	 * Per-interface source aggregation whose sorted lists and totals feed uploadMeasures.
	 */
	InterfaceGroupAggregator ifSrcAggregator;
	/**
	 * Source/destination/port aggregation, read only by getIfDDValues.
	 */
	InterfaceGroupAggregator ifSrcDstPortAggregator;

	/**
	 * Bytes times 0.008 gives kilobits (8 bits, divided by 1000); used only for percent of
	 * interface speed.
	 */
	private static final double bytesToKb = 0.008;
	/**
	 * Bytes times 0.001 gives kilobytes; multiplied again by 8 it gives kilobits for the
	 * per-second rates.
	 */
	private static final double bytesToKB = 0.001;

	/**
	 * Most flows reported per interface; stays 5 when Report_Top_N_Flows is absent or does not
	 * parse.
	 */
	private int reportLimit = 5;
	private String interface_exclude = "none";
	private String srcInclude = "none";
	private boolean showAllInterfaces = true;
	boolean showAllInterfacestype = true;
	private String interfacestype_exclude = "yes";
	private boolean isIfaceNameAvailable = false;
	private boolean isIfaceTypeAvailable = false;
	private boolean isIfaceSpeedAvailable = false;
	private String deviceIP;
	/**
	 * Seconds in one measure period (measurePeriod divided by 1000) and the divisor of every
	 * per-second rate.
	 */
	private int testFrequency = (int) measurePeriod / 1000;

	public ArrayList interfaceDetailsList = new ArrayList();
	public Hashtable interfaceNamesTable = new Hashtable();
	public Hashtable interfaceSpeedTable = new Hashtable();
	public Hashtable interfaceTypeTable = new Hashtable();

	/**
	 * Include_Sources entries with no usable dash or star, compared as exact addresses.
	 */
	private List<String> singleIP = new ArrayList<String>();
	/**
	 * Entries with a dash after the first character, read as start-end ranges.
	 */
	private List<String> ipRange = new ArrayList<String>();
	/**
	 * Entries with a star after the first character, matched by the text before the star.
	 */
	private List<String> ipGroup = new ArrayList<String>();

	private boolean showHostNames = false;
	private boolean showTraf = false;

	/**
	 * How many leading sources per interface go into topNflows_DD; 3 unless
	 * Show_dd_for_top_Top_N_Flows parses.
	 */
	private int showDDForTopTopN = 3;
	/**
	 * Interface display label mapped to a list of source strings; uploadMeasures appends to it and
	 * freeTest replaces it.
	 */
	public HashMap topNflows_DD = new HashMap(); // Added for D&D data

	/**
	 * A fresh map means the per-interface lists, which uploadMeasures only appends to, start empty
	 * again.
	 */
	public void freeTest() {
		topNflows_DD = new HashMap();
	}

	//=================================   Constructor  ==========================================================
	public SpecificSrcTest(String[] params) {
		// Each parameter that is missing, none or null keeps the field default set above.
		super(params);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String macAddr = null;
		// resolving IP address of host and storing
		try {
			InetAddress address = InetAddress.getByName(targetHost);
			deviceIP = address.toString().substring(address.toString().indexOf("/") + 1);
		} catch (UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);

		}

		//getting parameters
		interface_exclude = getValueForParam("Exclude_Interfaces");
		if (interface_exclude == null || interface_exclude.trim().equalsIgnoreCase("none")
			|| interface_exclude.trim().equalsIgnoreCase("null")) {
		}
		else {
			// Any other value sends computeMeasures down the exclude branch; the raw string is
			// split later by checkWithExcludeIfacesList.
			showAllInterfaces = false;
		}

		srcInclude = getValueForParam("Include_Sources");
		if (srcInclude == null || srcInclude.trim().equalsIgnoreCase("none") || srcInclude.trim().equalsIgnoreCase("null")) {
			srcInclude = "none";
		}
		else {
			StringTokenizer st = new StringTokenizer(srcInclude, ",");
			int k = st.countTokens();

			for (int i = 0; i < k; i++) {
				String src = st.nextToken().trim();
				//validating src::
				if (src.indexOf("-") > 0) {
					ipRange.add(src);
				}
				else if (src.indexOf("*") > 0) {
					ipGroup.add(src);
				}
				else {
					singleIP.add(src);
				}
			}//end for loop
		}

		String rptLimit = null;
		rptLimit = getValueForParam("Report_Top_N_Flows");
		if (rptLimit == null || rptLimit.trim().equalsIgnoreCase("none") || rptLimit.trim().equalsIgnoreCase("null")) {
		}
		else {
			try {
				// A non-numeric value is caught and the default of 5 restored.
				reportLimit = Integer.parseInt(rptLimit);
			}
			catch (Exception numE) {
				reportLimit = 5;
			}
		}

		String dd = null;
		dd = getValueForParam("Show_dd_for_top_Top_N_Flows");
		if (dd == null || dd.trim().equalsIgnoreCase("none") || dd.trim().equalsIgnoreCase("null")) {
		}
		else {
			try {
				showDDForTopTopN = Integer.parseInt(dd);
			}
			catch (Exception numE) {
				showDDForTopTopN = 3;
			}
		}

		interfacestype_exclude = getValueForParam("Report_By_Interface_Type");
		if (interfacestype_exclude == null || interfacestype_exclude.trim().equalsIgnoreCase("none")
			|| interfacestype_exclude.trim().equalsIgnoreCase("null")
			|| interfacestype_exclude.trim().equalsIgnoreCase("no")) {
		}
		else {
			// Any value other than none, null or no clears the flag, which drops the
			// interface-type prefix from display labels.
			showAllInterfacestype = false;

		}

		String tempShowHostName = getValueForParam("Show_host_names");
		if (tempShowHostName == null) {
		}
		else {

			// Only yes or true, in any case, turn on host-name resolution in uploadMeasures.
			if (tempShowHostName.trim().equalsIgnoreCase("yes") || tempShowHostName.trim().equalsIgnoreCase("true")) {
				showHostNames = true;
			}
		}

		String tempShowInBound = getValueForParam("Show_traffic");
		if (tempShowInBound == null) {
		}
		else {
			//showTraf is true for outbound
			//false for inbound
			if (tempShowInBound.trim().equalsIgnoreCase("out_traffic")) {
				// Only out_traffic selects outbound; this decides which direction's slots
				// uploadMeasures fills and is passed to the aggregator in getIfDDValues.
				showTraf = true;
			}
		}

		// Both aggregation tasks must be enabled here, before computeMeasures calls analyze.
		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.NETFLOW);
		flowAnalyzer.setFrequency(testFrequency);
		ifSrcAggregator = (InterfaceGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_MATRIX);
		ifSrcDstPortAggregator = (InterfaceGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_DESTINATION_PORT_MATRIX);
		String snmpCommunity = getValueForParam("snmpCommunity");
		if (snmpCommunity == null || snmpCommunity.trim().equalsIgnoreCase("none")) {
		}
		else {
			// Without a community the list stays empty, so the tables stay empty and the
			// availability flags below stay false.
			interfaceDetailsList = getInterfaceDetails(deviceIP, measurePeriod);
		}
		if (interfaceDetailsList == null || interfaceDetailsList.size() < 2) {
		}
		else {
			// Entries 0, 1 and 2 are used as the name, speed and type tables, keyed by the
			// interface index as a decimal string.
			interfaceNamesTable = (Hashtable) interfaceDetailsList.get(0);
			interfaceSpeedTable = (Hashtable) interfaceDetailsList.get(1);
			interfaceTypeTable = (Hashtable) interfaceDetailsList.get(2);

		}

		// Each flag only records whether its table has entries; computeMeasures falls back to
		// ifIndex/ifType labels and zero speed when it is false.
		if (interfaceTypeTable == null || interfaceTypeTable.size() <= 0) {
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface type");
		}
		else {
			isIfaceTypeAvailable = true;
		}
		if (interfaceNamesTable == null || interfaceNamesTable.size() <= 0) {
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface name");
		}
		else {
			isIfaceNameAvailable = true;
		}
		if (interfaceSpeedTable == null || interfaceSpeedTable.size() <= 0) {
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface speed");
		}
		else {
			isIfaceSpeedAvailable = true;
		}
	}

	//========================================================================================================

	public void computeMeasures(Hashtable cacheTable) {
		String ifDisplayName;

		// Runs first so the aggregators hold the current period's flows.
		flowAnalyzer.analyze();

		if (ifSrcAggregator != null) {
			int[] ifIDs = ifSrcAggregator.getInterfaceIDs();
			if (ifIDs != null) {
				// Declared outside the loop and reset to 0 for each interface before its speed is
				// read.
				double ifSpeed = 0.0;
				if (showAllInterfaces) { //show all interfaces

					// Each interface is labelled and uploaded with no exclude check.
					for (int idx : ifIDs) {
						long[] stats = ifSrcAggregator.getTotalValues(idx);
						List<AggregateItem> sorted = ifSrcAggregator.getSortedList(idx, 0);

						// Interfaces with no flows are skipped before any label or speed work.
						if (sorted == null || sorted.isEmpty()) {
							continue;
						}

						/*       Get iface name for the interface ID          */
						String ifName = Integer.toString(idx);
						ifDisplayName = "";
						String newIfacetype = "ifType:" + ifName;

						if (showAllInterfacestype) {
							//for reporting for all interface types
							if (isIfaceNameAvailable) {
								String temp = (String) interfaceNamesTable.get(ifName);
								String ifacetype = (String) interfaceTypeTable.get(ifName);
								if (ifacetype == null || ifacetype.length() == 0) {
									ifacetype = newIfacetype;
								}
								if (temp == null || temp.length() == 0) {
									temp = ifacetype + ">ifIndex:" + ifName;
								}
								// If the tables hold type T and name N for index 3 the label is
								// "T>N"; with no name the name part becomes "T>ifIndex:3".
								ifDisplayName = ifacetype + ">" + temp;
							}
							else {
								ifDisplayName = newIfacetype + ">ifIndex:" + ifName;
							}
						}
						else {
							// Without the type prefix the label is the bare name, or "ifIndex:3"
							// for index 3 when no name is stored.
							ifDisplayName = (String) interfaceNamesTable.get(ifName);
							if (ifDisplayName == null || ifDisplayName.length() == 0) {
								ifDisplayName = "ifIndex:" + ifName;
							}
						}

						//Extracting the interface speed from the interface details table
						ifSpeed = 0.0;
						if (isIfaceSpeedAvailable) {
							String tempSpeed = (String) interfaceSpeedTable.get(ifName);
							if (tempSpeed != null && tempSpeed.length() > 0) {
								try {
									ifSpeed = Double.parseDouble(tempSpeed);

								}
								catch (NumberFormatException e) {
								}
							}
						}

						//upload the flow list for a particular ifID (here idx)
						uploadMeasures(sorted, stats, ifDisplayName, ifSpeed);

					}//end for
				}
				else { //get by exclude interfaces list
					//first we'll get iface Names and then try to match it with exclude list

					int lenIfacesNames = 0;
					// The label is built before the exclude check, so patterns are matched against
					// the same text that is reported, type prefix included.
					if (isIfaceNameAvailable) {
						for (int idx : ifIDs) {
							String ifName = Integer.toString(idx);

							String ifDispName = (String) interfaceNamesTable.get(ifName);

							//appending ifacetype to the name
							String newIfacetype = "ifType:" + ifName;
							ifDisplayName = "";

							if (showAllInterfacestype) {
								//for reporting for all interface types
								if (isIfaceNameAvailable) {
									String temp = (String) interfaceNamesTable.get(ifName);
									String ifacetype = (String) interfaceTypeTable.get(ifName);
									if (ifacetype == null || ifacetype.length() == 0) {
										ifacetype = newIfacetype;
									}
									if (temp == null || temp.length() == 0) {
										temp = ifacetype + ">ifIndex:" + ifName;
									}
									ifDisplayName = ifacetype + ">" + temp;
								}
								else {
									ifDisplayName = newIfacetype + ">ifIndex:" + ifName;
								}
							}
							else {
								ifDisplayName = (String) interfaceNamesTable.get(ifName);
								if (ifDisplayName == null || ifDisplayName.length() == 0) {
									ifDisplayName = "ifIndex:" + ifName;
								}
							}

							// Only interfaces not matched by the exclude list get their speed,
							// stats and upload.
							if (!checkWithExcludeIfacesList(ifDisplayName)) {

								ifSpeed = 0.0;
								if (isIfaceSpeedAvailable) {
									String tempSpeed = (String) interfaceSpeedTable.get(ifName);
									if (tempSpeed != null && tempSpeed.length() > 0) {
										try {
											ifSpeed = Double.parseDouble(tempSpeed);

										}
										catch (NumberFormatException e) {
										}
									}
								}

								//now get the Stats...
								long stats[] = ifSrcAggregator.getTotalValues(idx);
								List<AggregateItem> sorted = ifSrcAggregator.getSortedList(idx, 0); // 0 => by bytes
								if (sorted == null || sorted.isEmpty()) {
									continue;
								}
								uploadMeasures(sorted, stats, ifDisplayName, ifSpeed);
							}
						}//end for
					}
					else {
						// With no name table the label is "ifIndex:N", prefixed by the stored type
						// or "ifType:N" when the type prefix is on.
						for (int idx : ifIDs) {
							String ifName = Integer.toString(idx);
							ifDisplayName = "ifIndex:" + ifName;

							//appending ifacetype to the name
							String ifacetype = (String) interfaceTypeTable.get(ifName);

							if (showAllInterfacestype) {
								//for reporting for all interface types
								if (ifacetype == null || ifacetype.length() == 0) {
									ifacetype = "ifType:" + ifName;
								}
								ifDisplayName = ifacetype + ">" + ifDisplayName;
							}

							if (!checkWithExcludeIfacesList(ifDisplayName)) {
								ifSpeed = 0.0;
								if (isIfaceSpeedAvailable) {
									String tempSpeed = (String) interfaceSpeedTable.get(ifName);
									if (tempSpeed != null && tempSpeed.length() > 0) {
										try {
											ifSpeed = Double.parseDouble(tempSpeed);

										}
										catch (NumberFormatException e) {
										}
									}
								}

								//now get the Stats...
								long stats[] = ifSrcAggregator.getTotalValues(idx);
								List<AggregateItem> sorted = ifSrcAggregator.getSortedList(idx, 0); // 0 => by bytes
								if (sorted == null || sorted.isEmpty()) {
									continue;
								}
								uploadMeasures(sorted, stats, ifDisplayName, ifSpeed);
							}
						}//end for
					}
				}//end else showAllifaces = false
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	private void uploadMeasures(List<AggregateItem> sorted, long stats[], String ifDisplayName, double ifSpeed) {
		String flowSrc;
		try {
			/* get only specified Src data */
			boolean isAd = false;
			// Keeps only flows whose first group-by element passes isSourceInclude, in the same
			// order as sorted.
			List<AggregateItem> tempSorted = new ArrayList<AggregateItem>();
			for (AggregateItem agg : sorted) {
				flowSrc = agg.getGroupByElements()[0].toString();
				if (!srcInclude.equalsIgnoreCase("none")) {
					isAd = isSourceInclude(flowSrc);
				}
				if (isAd) {
					tempSorted.add(agg);
				}
			}
			//end for
			/* fetch the top N */
			List<AggregateItem> topNFlows = getTopN(tempSorted, reportLimit);
			if (topNFlows == null || topNFlows.isEmpty()) {
				return;
			}

			long totalInBound = 0;
			long totalOutBound = 0;
			long totalInPackets = 0;
			long totalOutPackets = 0;

			// Interface totals in order: in bytes, out bytes, in packets, out packets; traffic
			// percentages divide by in plus out bytes.
			long ifInBound = stats[0];
			long ifOutBound = stats[1];
			long ifInPacket = stats[2];
			long ifOutPacket = stats[3];
			long ifTotalByte = ifInBound + ifOutBound;
			// Speed divided by 1000; for a speed in bits per second this is kilobits per second,
			// matching flow bytes times bytesToKb over testFrequency.
			double ifBitsSpeed = (ifSpeed / 1000);

			int count = 1;
			//********************************
			//Added for D&D operation
			ArrayList temp = null;
			// An existing list for this label is reused, so sources from earlier calls remain
			// until freeTest runs.
			temp = (ArrayList) topNflows_DD.get(ifDisplayName);
			if (temp == null) {
				temp = new ArrayList();
			}

			for (AggregateItem agg : topNFlows) {
				flowSrc = agg.getGroupByElements()[0].toString(); //group by is based on first element
				agg.getInput();
				agg.getOutput();

				if (showHostNames) {
					// Resolution happens after filtering, so include matching uses the raw address
					// while measure keys and drill-down lists use the resolved name.
					flowSrc = dns.getHostName(flowSrc);
				}
				// count moves only when a source is added, so the first showDDForTopTopN of the
				// top flows are recorded.
				if (count <= (showDDForTopTopN)) {
					temp.add(flowSrc);
					count++;
				}

				double flowIB = agg.getInOctets();
				double flowOB = agg.getOutOctets();
				double flowIP = agg.getInPackets();
				double flowOP = agg.getOutPackets();
				double flowTotalPkt = flowIP + flowOP;

				//calculation of flow bandwidth
				double inBoundBandwidth = (flowIB * bytesToKB * 8) / testFrequency;
				double outBoundBandwidth = (flowOB * bytesToKB * 8) / testFrequency;
				double inPacketBandwidth = flowIP / testFrequency;
				double outPacketBandwidth = flowOP / testFrequency;

				// These keep -5 whenever the matching divisor is zero.
				double inboundPercent = -5.0;              //Percent 
				double outboundPercent = -5.0;
				double totalPercent = -5.0;
				double inPercentIfaceBandwidth = -5.0;     //iface Percent
				double outPercentIfaceBandwidth = -5.0;
				double totalPercentIfaceBandwidth = -5.0;

				if (ifTotalByte > 0) {
					inboundPercent = (flowIB / ifTotalByte) * 100; //flowInBound/iface TotalByte
					outboundPercent = (flowOB / ifTotalByte) * 100; //flowOutBound/iface TotalByte
					totalPercent = inboundPercent + outboundPercent;
				}

				if (ifSpeed > 0) {
					// E.g. speed 1000000 makes ifBitsSpeed 1000; 125000 bytes over 10 s gives 100,
					// so 100 / 1000 × 100 = 10 percent.
					inPercentIfaceBandwidth = ((flowIB * bytesToKb) / testFrequency / ifBitsSpeed) * 100;
					outPercentIfaceBandwidth = ((flowOB * bytesToKb) / testFrequency / ifBitsSpeed) * 100;
					totalPercentIfaceBandwidth = inPercentIfaceBandwidth + outPercentIfaceBandwidth;
				}

				////calculation of total bytes for an interface for all flows
				totalInBound = (long) (totalInBound + flowIB);
				totalOutBound = (long) (totalOutBound + flowOB);
				totalInPackets = (long) (totalInPackets + flowIP);
				totalOutPackets = (long) (totalOutPackets + flowOP);

				//BME Related Actual Measures
				double inBytes = round(flowIB * bytesToKB); //InBytes in KB
				double outBytes = round(flowOB * bytesToKB); //OutBytes in KB
				double total = inBytes + outBytes; //TotalBytes in KB

				//List holding the measures for each flow
				ArrayList flowMeasures = new ArrayList();
				// Both branches add 18 values in the same slot order; the unreported direction
				// gets -5, a zero in the reported direction is replaced by -5, and totals are kept
				// as computed.
				if (showTraf) {
					flowMeasures.add(new Double(-5)); // inbytes
					flowMeasures.add(new Double((outBytes == 0) ? -5 : outBytes)); // out byts
					flowMeasures.add(new Double((total))); // total byts
					flowMeasures.add(new Double(-5)); // in pkts
					flowMeasures.add(new Double((flowOP == 0) ? -5 : flowOP)); //out pkts 
					flowMeasures.add(new Double((flowTotalPkt))); //total pkt
					flowMeasures.add(new Double(-5)); //incoming traf Bandwidth per sec
					flowMeasures.add(new Double(-5)); //incoming pkt Bandwidth per sec
					flowMeasures.add(new Double((outBoundBandwidth == 0) ? -5 : outBoundBandwidth)); //outgoing traf Bandwidth per sec
					flowMeasures.add(new Double((outPacketBandwidth == 0) ? -5 : outPacketBandwidth)); //outgoing pkt Bandwidth per sec
					flowMeasures.add(new Double((inBoundBandwidth + outBoundBandwidth))); //total Bandwidth per sec
					flowMeasures.add(new Double((inPacketBandwidth + outPacketBandwidth))); //total Bandwidth pkt per sec
					flowMeasures.add(new Double(-5)); //inPercent
					flowMeasures.add(new Double((outboundPercent == 0) ? -5 : outboundPercent)); //outPercent
					flowMeasures.add(new Double((totalPercent))); //TotalPercent from iface total byte
					flowMeasures.add(new Double(-5)); //inPercent from iface bandwidth
					flowMeasures.add(new Double((outPercentIfaceBandwidth == 0) ? -5 : outPercentIfaceBandwidth)); //outPercent from iface bandwidth
					flowMeasures.add(new Double((totalPercentIfaceBandwidth))); //TotalPercent from iface bandwidth
				}
				else {
					// Inbound mirror of the list above: in-direction slots hold values and
					// out-direction slots hold -5.
					flowMeasures.add(new Double(((inBytes == 0) ? -5 : inBytes)));
					flowMeasures.add(new Double(-5));
					flowMeasures.add(new Double((total)));
					flowMeasures.add(new Double((flowIP == 0) ? -5 : flowIP));
					flowMeasures.add(new Double(-5));
					flowMeasures.add(new Double((flowTotalPkt)));
					flowMeasures.add(new Double((inBoundBandwidth == 0) ? -5 : inBoundBandwidth));
					flowMeasures.add(new Double(((inPacketBandwidth == 0) ? -5 : inPacketBandwidth)));
					flowMeasures.add(new Double(-5));
					flowMeasures.add(new Double(-5));
					flowMeasures.add(new Double((inBoundBandwidth + outBoundBandwidth)));
					flowMeasures.add(new Double((inPacketBandwidth + outPacketBandwidth)));
					flowMeasures.add(new Double(((inboundPercent == 0) ? -5 : inboundPercent)));
					flowMeasures.add(new Double(-5));
					flowMeasures.add(new Double((totalPercent)));
					flowMeasures.add(new Double(((inPercentIfaceBandwidth == 0) ? -5 : inPercentIfaceBandwidth)));
					flowMeasures.add(new Double(-5));
					flowMeasures.add(new Double((totalPercentIfaceBandwidth)));
				}

				//adding this list as a new measure keyed by interface and source
				String groupKey = ifDisplayName + "!" + flowSrc;
				addNewMeasure(groupKey, flowMeasures);

			}//end of for loop for topNFlows-loop for each flow

			//added for storing D&D's flow data
			topNflows_DD.put(ifDisplayName, temp);
		}
		catch (Exception excp) {
			// Errors are caught here, so computeMeasures continues with the next interface;
			// measures already added stay and the drill-down list is not stored.
			excp.printStackTrace();
		}
	}

	/**
	 * Checks single addresses, then star groups, then ranges, and returns true on the first match.
	 */
	private boolean isSourceInclude(String source) {
		boolean isSrcInculde = false;

		//singleIP check
		if (!singleIP.isEmpty()) {
			for (String singSrc : singleIP) {
				isSrcInculde = compareIP(singSrc, source);
				if (isSrcInculde)
					return isSrcInculde;
			}
			//end for
		}

		// for * group
		if (!ipGroup.isEmpty()) {
			for (String grouped : ipGroup) {

				String groupedIP = grouped.substring(0, grouped.indexOf("*"));
				if (source.regionMatches(0, groupedIP, 0, groupedIP.length())) {
					isSrcInculde = true;
					return isSrcInculde;
				}
			}
			//end for    
		}

		// for - range 
		if (!ipRange.isEmpty()) {
			for (String rangeIP : ipRange) {
				String startIP = rangeIP.substring(0, rangeIP.indexOf("-")).trim();
				String endIP = rangeIP.substring(rangeIP.indexOf("-") + 1, rangeIP.length()).trim();

				isSrcInculde = compareIP(startIP, endIP, source);
				if (isSrcInculde)
					return isSrcInculde;
			}
			//end for    

		}

		return isSrcInculde;

	}

	/**
	 * Method checks whether an IP address lies within a range
	 */
	private boolean compareIP(String startRange, String endRange, String testIPAdd) {
		boolean result = false;
		long startIP;
		long endIP;
		long testIP;
		try {
			// All three are resolved on every call; the range is inclusive, and a failed
			// resolution prints a message and yields false.
			startIP = ipToLong(InetAddress.getByName(startRange));
			endIP = ipToLong(InetAddress.getByName(endRange));
			testIP = ipToLong(InetAddress.getByName(testIPAdd));

			if (testIP >= startIP && testIP <= endIP) {
				result = true;
			}
		}
		catch (UnknownHostException e4) {
			System.err.println("Configuration Error!! Please configure valid source address to include");
		}
		return result;
	}

	/**
	 * Method fo comparing two IP addresses
	 */
	private boolean compareIP(String ipSrc, String testIPAdd) {

		boolean result = false;
		long singleIP;
		long testIP;
		try {
			// Both sides are resolved and compared as numbers rather than as text.
			singleIP = ipToLong(InetAddress.getByName(ipSrc));
			testIP = ipToLong(InetAddress.getByName(testIPAdd));

			if (singleIP == testIP) {
				result = true;
			}
		}
		catch (UnknownHostException e4) {
			System.err.println("Configuration Error!! Please configure valid source address to include");
		}
		//end catch UnknownHostException
		return result;

	}

	/**
	 * methodn returns long value of IP address 
	 * @param addr
	 * @return longValueofIP
	 */
	public static long ipToLong(InetAddress addr) {
		byte[] ipAddr = addr.getAddress();
		long addrNum = 0;
		for (byte b : ipAddr)
			addrNum = addrNum << 8 | (b & 0xFF);

		return addrNum;
	}

	/**
	 * @param iFaceName
	 * @return true if the interface name matches the exclude list
	 */
	public boolean checkWithExcludeIfacesList(String iFaceName) {
		// Tokens are tried in order and the first match ends the search.
		boolean confirmExcludeName = false;
		StringTokenizer st = new StringTokenizer(interface_exclude, ",");
		int k = st.countTokens();

		for (int i = 0; i < k; i++) {
			String excludeFace = st.nextToken().trim();
			// Exact match, ignoring case.
			if (excludeFace.equalsIgnoreCase(iFaceName)) {
				confirmExcludeName = true;
				break;

			}
			else {
				//if /* exists which means -> <name>/*
				if (excludeFace.indexOf("/*") > 0) {
					String regionString = excludeFace.substring(0, excludeFace.indexOf("/*") + 1);
					if (iFaceName.regionMatches(true, 0, regionString, 0, regionString.length())) {
						confirmExcludeName = true;
						break;
					}
				}
				else {
					//if * exists which means -> <name>*
					if (excludeFace.indexOf("*") > 0 && excludeFace.indexOf("/") < 0) { //* > 0
						String regionString = excludeFace.substring(0, excludeFace.indexOf("*")); //get everything before *
						if (iFaceName.regionMatches(true, 0, regionString, 0, regionString.length())) {
							confirmExcludeName = true;
							break;

						}
					}
				}
			}
		}

		if (confirmExcludeName) {
			return true; // got the interface to exclude
		}
		else {
			return false;
		}

	}

	private List<AggregateItem> getTopN(List<AggregateItem> sortedFlows, int topLimit) {
		int size = sortedFlows.size();
		if (size == 0) {
			return sortedFlows;
		}
		else {
			// E.g. 3 flows with limit 5 gives all 3; the result is a subList view of the input
			// list.
			int end = topLimit;
			if (topLimit > size) {
				end = size;
			}
			return sortedFlows.subList(0, end);
		}
	}

	public List<AggregateItem> getIfDDValues(int ifIndex) {
		List<AggregateItem> ifDDFlows = new ArrayList<AggregateItem>();
		if (ifSrcDstPortAggregator != null) {
			// Up to 10 flows for that interface index, with showTraf passed as the direction flag;
			// an empty list when the aggregator is null.
			ifDDFlows = ifSrcDstPortAggregator.getTopN(ifIndex, 10, showTraf);
		}
		return ifDDFlows;
	}

	public boolean isShowHostNames() {
		return showHostNames;
	}

	public EgDnsManager getDnsManagerInstance() {
		return dns;
	}

	/**
	 * Method returns the double with only two decimals after "."
	 * @param value
	 * @return a double with 2 decimals
	 */
	private double round(double value) {
		// E.g. 2.346 gives 234.6, rounded to 235, then 2.35.
		double val = Math.round(value * 100);
		return (val / 100);
	}

	//=============================  MAIN ============================================================
	public static void main(String[] args) {
		// Uses the command-line arguments as test parameters and runs one cycle with an empty
		// cache table.
		SpecificSrcTest sst = new SpecificSrcTest(args);
		sst.computeMeasures(new Hashtable());

	}

	//================================================================================================
}//end of class SpecificSrcTest
