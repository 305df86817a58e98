/*
 * Reports, for each router interface, the source hosts that sent or received the most NetFlow
 * traffic, plus an "Others" row for the rest of that interface's traffic. The constructor reads
 * the test parameters, enables two aggregation tasks on a flow analyzer for the device, and loads
 * interface name, speed and type tables. Each computeMeasures pass runs the analyzer, builds a
 * label for each interface, applies the exclude list, and passes the interface's top-N items and
 * totals to uploadMeasures. That method emits an 18-value measure list per source, keyed
 * "label!source". topNflows_DD gathers the first few source names per label until freeTest
 * replaces it.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Inherits the parameter lookup, interface-detail query, measure sink, debug flag and DNS helper
 * that the methods below call.
 */
public class TopSourceTest extends InterfaceDetailsTest {
	/**
	 * Obtained for the resolved device IP; analyze() runs at the start of every pass, before
	 * either aggregator is read.
	 */
	FlowAnalyzer flowAnalyzer;
	/**
	 * Groups flows by interface and source; supplies the interface list, per-interface totals and
	 * the ranked items for computeMeasures.
	 */
	InterfaceGroupAggregator ifSrcAggregator;

	/**
	 * Groups by interface, source, destination and port; read only by getIfDDValues.
	 */
	InterfaceGroupAggregator ifSrcDstPortAggregator;
	
	/**
	 * Multiplying octets by 0.008 gives kilobits, e.g. 125000 bytes becomes 1000.
	 */
	private static final double bytesToKb = 0.008; /* (bytes)/(1000/8) */
	/**
	 * Multiplying octets by 0.001 gives kilobytes.
	 */
	private static final double bytesToKB = 0.001; /* (bytes)/(1000) */
	/**
	 * N passed to getTopN; stays 5 when Report_Top_N_Flows is absent, "none", "null" or not an
	 * integer.
	 */
	private int reportLimit = 5;
	/**
	 * Comma-separated exclude list read by checkWithExcludeIfaceList; the constructor replaces
	 * this default with the raw parameter, which may be null.
	 */
	private String interfaces_exclude = "none";
	private String interfacestype_exclude = "yes";
	private boolean showAllInterfaces = true;
	/**
	 * Stays true unless Report_By_Interface_Type holds something other than none, null or yes;
	 * when true, labels take the form "type>name".
	 */
	boolean showAllInterfacestype = true;
	/**
	 * When true, flows whose input and output interface indexes match are left out of the measures
	 * and the Others totals.
	 */
	private boolean ignoreLocalTraffic = false;

	private boolean isIfaceNameAvailable = false;
	private boolean isIfaceTypeAvailable = false;
	private boolean isIfaceSpeedAvailable = false;

	/**
	 * At most one of these two flags is set, from the Filter_by parameter; both use
	 * minimum_percent as the threshold.
	 */
	private boolean filterBy_trafficPercentage = false;
	private boolean filterBy_bandwidthUsed = false;

	private double minimum_percent = 3;
	private String deviceIP;
	/**
	 * Seconds in one measurement period, used as the divisor for every per-second rate, e.g. a
	 * measurePeriod of 300000 gives 300.
	 */
	private int testFrequency = (int) measurePeriod / 1000;//POLLFREQUENCY
	
	/*ArreyList contains all the interfaces in the format of hashtable
	 * at index 0 . hashtable contains ifName  key-value pairs (if key - ifName value).
	 * At index 1 . hashtable contains ifSpeed  key-value pairs (if key - ifSpeed value).
	 * At index 2 . hashtable contains ifType  key-value pairs (if key - ifType value). */
	public ArrayList interfaceDetailsList = new ArrayList();

	/**
	 * Keyed by ifIndex as a decimal string, matching Integer.toString in computeMeasures.
	 */
	public Hashtable interfaceNamesTable = new Hashtable();
	public Hashtable interfaceSpeedTable = new Hashtable();
	public Hashtable interfaceTypeTable = new Hashtable();

	private boolean showHostNames = false;

	/**
	 * True only when Show_traffic is "out_traffic"; it makes getTopN rank outbound traffic, and
	 * uploadMeasures then fills the inbound columns with -5.0.
	 */
	private boolean showTraf = false;
	
	/**
	 * How many of each interface's top items have their source name appended to topNflows_DD.
	 */
	private int showDDForTopTopN = 3;

	/**
	 * Refreshed at the start of each pass; it is the denominator for the interface-level
	 * traffic-percentage filter.
	 */
	private long totalIfOctets = 0;

	/**
	 * Maps each interface label to a list of source names; uploadMeasures reuses and extends the
	 * same list on every pass until freeTest replaces the map.
	 */
	public HashMap topNflows_DD = new HashMap();

	public void freeTest() {
		topNflows_DD = new HashMap();
	}
	/**
	 * The parameters are parsed before the analyzer is set up, and the tables are loaded last. If
	 * the host does not resolve, deviceIP stays null and is still passed to getInstance.
	 */
	public TopSourceTest(String[] argv) {
		super(argv);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String linkString = null;

		InetAddress address = null;
		try {
			address = InetAddress.getByName(targetHost);
			// InetAddress.toString returns "name/address"; keeping the text after the slash leaves
			// only the numeric address.
			deviceIP = address.toString().substring(address.toString().indexOf("/")+1);
		} catch (UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);
		}

		String tempString = getValueForParam("Report_Top_N_Flows");

		// Absent, "none" or "null" keeps the default, and a value that does not parse as an
		// integer also resets it; the next two parameters follow the same pattern.
		if (tempString != null && !tempString.trim().equalsIgnoreCase("none") && !tempString.trim().equalsIgnoreCase("null")) {
			try {
				reportLimit = Integer.parseInt(tempString);
			} catch (Exception e){
			reportLimit = 5;
			}
		}


		String tempString1 = getValueForParam("Show_dd_for_top_Top_N_Flows");
		
		if (tempString1 != null && !tempString1.trim().equalsIgnoreCase("none") && !tempString1.trim().equalsIgnoreCase("null")) {
			try {
				showDDForTopTopN = Integer.parseInt(tempString1);
			} catch (Exception e){
				showDDForTopTopN = 3;
			}
		}

		// get the minimum percent .........
		String temp_percent = getValueForParam("Minimum_percent");

		if (temp_percent != null && !temp_percent.trim().equalsIgnoreCase("none") && !temp_percent.trim().equalsIgnoreCase("null")) {
			try {
				minimum_percent = Double.parseDouble(temp_percent);
			} catch (Exception e){
			minimum_percent = 3;
			}
		}

		// check whether the user wants to filter based on Traffic Percentage or Bandwidth Used 
		String temp_filterBy = getValueForParam("Filter_by");

		if (temp_filterBy != null && !temp_filterBy.trim().equalsIgnoreCase("none") && !temp_filterBy.trim().equalsIgnoreCase("null")) {
			// These comparisons use the untrimmed value, while the none/null checks above trim it.
			if (temp_filterBy.equalsIgnoreCase("Traffic_percentage")) {
				filterBy_trafficPercentage = true;
			} else if (temp_filterBy.equalsIgnoreCase("Bandwidth_used")) {
				filterBy_bandwidthUsed = true;
			}
		}



		// get the exclude interfaces ......
		interfaces_exclude = getValueForParam("Exclude_Interfaces");

			// Any real exclude list moves computeMeasures into its filtering branch.
			if (interfaces_exclude != null && !interfaces_exclude.trim().equalsIgnoreCase("none") && !interfaces_exclude.trim().equalsIgnoreCase("null")) {
					showAllInterfaces = false;
			}

			//By Interface Type......
			 interfacestype_exclude = getValueForParam("Report_By_Interface_Type");

			if (interfacestype_exclude != null && !interfacestype_exclude.trim().equalsIgnoreCase("none") && !interfacestype_exclude.trim().equalsIgnoreCase("null") && ! interfacestype_exclude.trim().equalsIgnoreCase("yes") ) {
					showAllInterfacestype = false;
			}  

			// get the condition whether or not to ignore local traffic ......
			String temp_duplicate = getValueForParam("Ignore_local_traffic");
			if (temp_duplicate != null)
				temp_duplicate = temp_duplicate.trim();

			// Only "true" or "yes", after trimming and ignoring case, turns local-traffic
			// filtering on.
			if (temp_duplicate != null && !temp_duplicate.equalsIgnoreCase("null")) {
				if (temp_duplicate.equalsIgnoreCase("true") || temp_duplicate.equalsIgnoreCase("yes")) {
					ignoreLocalTraffic = true;
				}
			}

			temp_duplicate = getValueForParam("Show_host_names");

			if (temp_duplicate != null && (temp_duplicate.trim().equalsIgnoreCase("yes") || temp_duplicate.trim().equalsIgnoreCase("true")))
				showHostNames = true;

			temp_duplicate = getValueForParam("Show_traffic"); // in_traffic/out_traffic
		if (temp_duplicate != null && temp_duplicate.trim().equalsIgnoreCase("out_traffic"))
			showTraf = true;

	//using flow package.......	

		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP,ComponentType.NETFLOW);	
		// The analyzer is told the period length in seconds.
		flowAnalyzer.setFrequency(testFrequency);		
			// Initialize the aggregation task
		ifSrcAggregator = (InterfaceGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_MATRIX);
		// Both aggregation results are cast to InterfaceGroupAggregator; the first drives the
		// measures, and the second serves only getIfDDValues.
		ifSrcDstPortAggregator = (InterfaceGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_DESTINATION_PORT_MATRIX);

		String tempCommunity2 = getValueForParam("snmpCommunity");
		// Interface details are queried only when an SNMP community is configured; otherwise the
		// empty default tables remain, and the checks below log warnings.
		if ((tempCommunity2 != null) && !tempCommunity2.trim().equalsIgnoreCase("none")) {
			interfaceDetailsList = getInterfaceDetails(deviceIP , measurePeriod);			
		}
		// The details list holds names at index 0, speeds at index 1 and types at index 2.
		if ((interfaceDetailsList != null) && (interfaceDetailsList.size() >= 2)) {
			interfaceNamesTable = (Hashtable) interfaceDetailsList.get(0);
			interfaceSpeedTable = (Hashtable) interfaceDetailsList.get(1);
			interfaceTypeTable = (Hashtable) interfaceDetailsList.get(2);
		}

		// Each availability flag needs a non-empty table; the loops below choose their labelling
		// on these flags.
		if ((interfaceTypeTable != null) && (interfaceTypeTable.size() > 0)) {
			isIfaceTypeAvailable = true;
		} else {
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface type");
		}

		if ((interfaceNamesTable != null) && (interfaceNamesTable.size() > 0)) {
			isIfaceNameAvailable = true;
		} else {
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface name");
		}

		if ((interfaceSpeedTable != null) && (interfaceSpeedTable.size() > 0)) {
			isIfaceSpeedAvailable = true;
		} else {
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface speed");
		}
	}

	/**
	 * Returns with no output when the aggregator or its interface list is null. Otherwise it
	 * handles interfaces in one of three loops: no exclude list, exclude list with names, or
	 * exclude list without names.
	 */
	public void computeMeasures(Hashtable dependencies) {
		String entityString;
		// ifSpeed is declared once for the whole pass and reset to 0 for each interface before its
		// speed is read.
		double ifSpeed = 0;
		flowAnalyzer.analyze();
		if (ifSrcAggregator == null)
			return;

		int[] interfaces = ifSrcAggregator.getInterfaceIDs();
		if (interfaces == null)
			return;
		// this is the case of all interfaces either default or "show_all"
		// interfaces.....
		totalIfOctets = ifSrcAggregator.getTotalIfOctets();

		// With no exclude list, totals and top-N are fetched before labelling, so interfaces
		// without items are skipped early.
		if (showAllInterfaces ==true ) {
			/******************* For Netflow Component *******************/
			for (int ifIndex : interfaces) {
				long[] values = ifSrcAggregator.getTotalValues(ifIndex);
				List<AggregateItem> items = ifSrcAggregator.getTopN(ifIndex, reportLimit, showTraf);

				if (items == null || items.isEmpty()) {
					continue;
				}

				String ifIndexStr = Integer.toString(ifIndex);
				entityString = "";
				String defaultInterfaceString = "ifType:" + ifIndexStr;

				// E.g. ifIndex 3 with name "Gi0" and type "6" gives "6>Gi0"; with neither, the
				// label becomes "ifType:3>ifType:3>ifIndex:3".
				if(showAllInterfacestype== true){
					if (isIfaceNameAvailable) {
						String ifName = (String) interfaceNamesTable.get(ifIndexStr);
						String ifType = (String) interfaceTypeTable.get(ifIndexStr);

						if ((ifType == null) || (ifType.length() == 0)) {
							ifType = "ifType:" + ifIndexStr;
						}

						if ((ifName == null) || (ifName.length() == 0)) {
							ifName = ifType + ">" + "ifIndex:" + ifIndexStr;
						}

						entityString = ifType + ">" + ifName;

					} else {
						entityString = defaultInterfaceString + ">" + "ifIndex:" + ifIndexStr;
					}

				} else {
					// With type labelling off, the label is just the name, or "ifIndex:3" for a
					// missing or empty name.
					entityString = (String) interfaceNamesTable.get(ifIndexStr);

					if ((entityString == null) || (entityString.length() == 0)) {
						entityString = "ifIndex:" + ifIndexStr;
					}
				}

				// Reset for each interface, so a missing or unparsable speed gives 0, and
				// uploadMeasures then leaves the bandwidth values at -5.0.
				ifSpeed = 0;
				if (isIfaceSpeedAvailable) {
					String speed = (String) interfaceSpeedTable.get(ifIndexStr);

					if (speed != null && speed.length() > 0) {
						try {
							ifSpeed = Double.parseDouble(speed);
						} catch (NumberFormatException e) {
							// an unparsable speed stays 0
						}
					}
				}
				
				// Only this loop checks values for null before uploading.
				if(values != null){
					uploadMeasures(items, values, entityString, ifSpeed);
				}

			}
		} else {
			int ok_ifIndex = 0;

			// Same labelling as above, but each label is tested against the exclude list before
			// any aggregator data is read.
			if (isIfaceNameAvailable) {
				// this is the case of exclude interfaces i.e. except starting "exclude
				// interface.....
				for (int ifIndex : interfaces) {
					String ifIndexStr = Integer.toString(ifIndex);
					String ifName = (String) interfaceNamesTable.get(ifIndexStr);
					String defaultInterfaceString = "ifType:" + ifIndexStr;
					entityString = "";

					if(showAllInterfacestype== true){
						if (isIfaceNameAvailable) {
							String ifName1 = (String) interfaceNamesTable.get(ifIndexStr);
							String ifType = (String) interfaceTypeTable.get(ifIndexStr);

							if ((ifType == null) || (ifType.length() == 0)) {
								ifType = "ifType:" + ifIndexStr;
							}

							if ((ifName1 == null) || (ifName1.length() == 0)) {
								ifName1 = ifType + ">" + "ifIndex:" + ifIndexStr;
							}

							entityString = ifType + ">" + ifName1;

						} else {
							entityString = defaultInterfaceString + ">" + "ifIndex:" + ifIndexStr;
						}

					} else {
						if (isIfaceNameAvailable) {
							String ifName2 = (String) interfaceNamesTable.get(ifIndexStr);
							entityString = ifName2;

							if ((entityString == null) || (entityString.length() == 0)) {
								entityString = "ifIndex:" + ifIndexStr;
							}
						} else {
							entityString = "ifIndex:" + ifIndexStr;
						}
					}

					// The full label is matched, so exclude entries must include the type prefix
					// when type labelling is on.
					if (checkWithExcludeIfaceList(entityString) == true)
						continue;

					ifSpeed = 0;
					if (isIfaceSpeedAvailable) {
						String speed = (String) interfaceSpeedTable.get(ifIndexStr);

						if (speed != null && speed.length() > 0) {
							try {
								ifSpeed = Double.parseDouble(speed);
							} catch (NumberFormatException e) {
								// an unparsable speed stays 0
							}
						}
					}
				
				long[] values = ifSrcAggregator.getTotalValues(ifIndex);
				List<AggregateItem> items = ifSrcAggregator.getTopN(ifIndex, reportLimit, showTraf);

					if (items == null || items.isEmpty()) {
						continue;
					}

					// uploadMeasures reads values inside its try block, so a null array ends
					// processing of that interface there.
					uploadMeasures(items, values, entityString, ifSpeed);
				}
			} else {
				// Without names, labels are built from ifIndex, with a type prefix when type
				// labelling is on; an empty type table yields the "ifType:" fallback.
				for (int ifIndex : interfaces) {
					String ifIndexStr = Integer.toString(ifIndex);
					entityString = "ifIndex:" + ifIndexStr;
					String ifType = (String) interfaceTypeTable.get(ifIndexStr);

					if (showAllInterfacestype == true) {
						if ((ifType == null) || (ifType.length() == 0)) {
							ifType = "ifType:" + ifIndexStr;
						}
						entityString = ifType + ">" + entityString;
					}

					if (checkWithExcludeIfaceList(entityString) == true)
						continue;

					ifSpeed = 0;
					if (isIfaceSpeedAvailable) {
						String speed = (String) interfaceSpeedTable.get(ifIndexStr);

						if (speed != null && speed.length() > 0) {
							try {
								ifSpeed = Double.parseDouble(speed);
							} catch (NumberFormatException e) {
								// an unparsable speed stays 0
							}
						}
					}
					
					long[] values = ifSrcAggregator.getTotalValues(ifIndex);
					List<AggregateItem> items = ifSrcAggregator.getTopN(ifIndex, reportLimit, showTraf);

					if (items == null || items.isEmpty()) {
						continue;
					}

					uploadMeasures(items, values, entityString, ifSpeed);
				}
			}
		}
	}

	/**
	 * values holds the interface's in octets, out octets, in packets and out packets at indexes 0
	 * to 3. Whole-interface filters run first, then one measure row per kept item, then an Others
	 * row for the remainder.
	 */
	private void uploadMeasures(List<AggregateItem> items, long[] values, String entityString, double ifSpeed) {
		try {

			long input_totalvalues = 0;
			long output_totalvalues = 0;
			long input_packetvalues = 0;
			long output_packetvalues = 0;

			long input_topNflow_values = values[0];
			long output_topNflow_values = values[1];
			long input_topNflow_packetvalues = values[2];
			long output_topNflow_packetvalues = values[3];

			// Interface total in both directions; it is the denominator for every per-item and
			// Others percentage below.
			long totalOctets = input_topNflow_values + output_topNflow_values;

			// Trace: ifSpeed 100000 and 1250000 octets over 300 s gives 10000 kb / 300 = 33.33,
			// divided by 100 and times 100 is 33.33.
			double ifSpeed_mbs = ifSpeed / 1000;

			// If totalIfOctets is 0, this is Infinity or NaN, neither of which passes the "> 0 &&
			// < minimum" test, so the interface is not filtered.
			double percent = (totalOctets / (double) totalIfOctets) * 100;
			// With ifSpeed 0, the divisor is 0, so the result is never a finite value below the
			// minimum, and the bandwidth filter does not drop the interface.
			double bandwidthUsed = (totalOctets * bytesToKb / testFrequency) / ifSpeed_mbs * 100;

			// Zero traffic is not filtered; only values strictly between 0 and minimum_percent
			// skip the whole interface.
			if (filterBy_trafficPercentage && percent > 0 && percent < minimum_percent)
				return;

			if (filterBy_bandwidthUsed && bandwidthUsed > 0 && bandwidthUsed < minimum_percent)
				return;

			boolean dataAvailable = false;
			int count = 1;

			// An existing list for this label is extended rather than replaced, so repeated passes
			// keep appending names.
			ArrayList DDList = (ArrayList) topNflows_DD.get(entityString);
			if (DDList == null)
				DDList = new ArrayList();

			for (AggregateItem item : items) {

				// The first group-by element is taken as the source address.
				String srcIP = item.getGroupByElements()[0].toString();

				if (showHostNames) {
					srcIP = dns.getHostName(srcIP);
				}
				
				// Counted before the local-traffic and zero-octet skips, so skipped items can
				// still fill the list.
				if (count <= showDDForTopTopN) {
					DDList.add(srcIP);
					count++;
				}

				int sourceInterface = 0;
				int destinationInterface = 0;
				double input_value_inOctets = 0;
				double output_value_outOctets = 0;
				double input_packets = 0;
				double output_packets = 0;
				double total_Packets = 0;
				double input_bytesToKb = 0;
				double output_bytesToKb = 0;
				double inKbs = 0; // Traffic in kbs
				double outKbs = 0; // Traffic out kbs
				double inPps = 0; // input packets per second
				double outPps = 0; // output packets per second
				// -5.0 marks a value that could not be computed; it stays when totalOctets or
				// ifSpeed is 0.
				double inPercent = -5.0;
				double outPercent = -5.0;
				double percentTout = -5.0;
				double bandwidthUsedIn = -5.0;
				double bandwidthUsedOut = -5.0;
				double bandwidthUsedTout = -5.0;

				destinationInterface = item.getOutput();
				sourceInterface = item.getInput();
				input_value_inOctets = item.getInOctets();
				output_value_outOctets = item.getOutOctets();

				input_packets = item.getInPackets();
				output_packets = item.getOutPackets();

				total_Packets = input_packets + output_packets;

				input_bytesToKb = (input_value_inOctets * bytesToKB);
				output_bytesToKb = (output_value_outOctets * bytesToKB);

				inKbs = ((input_bytesToKb * 8d) / testFrequency);
				outKbs = ((output_bytesToKb * 8d) / testFrequency);

				inPps = (input_packets / testFrequency);
				outPps = (output_packets / testFrequency);

				double tIn = 0;
				double tOut = 0;

				if (totalOctets > 0) {
					tIn = (input_value_inOctets / (double) totalOctets);
					tOut = (output_value_outOctets / (double) totalOctets);
					inPercent = tIn * 100;
					outPercent = tOut * 100;
					percentTout = inPercent + outPercent;
				}
				
				
				if (ifSpeed > 0) {
					bandwidthUsedIn = (input_value_inOctets * bytesToKb / testFrequency) / ifSpeed_mbs * 100;
					bandwidthUsedOut = (output_value_outOctets * bytesToKb / testFrequency) / ifSpeed_mbs * 100;
					bandwidthUsedTout = bandwidthUsedIn + bandwidthUsedOut;
				}
				
				// Locally switched flows are skipped entirely, so they also fall into the Others
				// remainder.
				if (ignoreLocalTraffic == true && destinationInterface == sourceInterface) {
					continue; // this is the case for the local traffic to
								// neglect it from measurements.
								// source and destination interface is same
								// therefore skip it so that the flow will not
								// be counted towards the measurements.
				} else {
					// Items with no octets in either direction produce no row and do not set
					// dataAvailable.
					if (input_value_inOctets == 0 && output_value_outOctets == 0)
						continue;
					
					dataAvailable = true;
					// Running totals of the emitted items; the Others row subtracts them from the
					// interface totals.
					input_totalvalues += input_value_inOctets;
					output_totalvalues += output_value_outOctets;
					input_packetvalues += input_packets;
					output_packetvalues += output_packets;
					//get the traffic values in KB, Kbs.
					double kb_in_value = input_value_inOctets * bytesToKB;
					double kb_out_value = output_value_outOctets * bytesToKB;
					double round_toKb = kb_in_value;
					double round_toKb2 = kb_out_value;
					double round_inKbs = inKbs;
					double round_outKbs = outKbs;

					// Rounded to two decimals; the total is the sum of the rounded parts, e.g.
					// 1.234 + 2.345 becomes 1.23 + 2.35 = 3.58.
					round_toKb = round(round_toKb);
					round_toKb2 = round(round_toKb2);
					double round_Tout = round_toKb + round_toKb2;
					round_inKbs = round(round_inKbs);
					round_outKbs = round(round_outKbs);

					// totals are taken before zero values are replaced by -5.0
					double round_totalKbs = round_inKbs + round_outKbs;
					double totalPps = inPps + outPps;

					ArrayList measures = new ArrayList();

					// Column order, shared with the Others row: KB in/out/total; packets
					// in/out/total; kbps in, pps in, kbps out, pps out, kbps total, pps total;
					// percent in/out/total; bandwidth in/out/total. The direction not ranked is
					// -5.0, and a zero in the ranked direction also becomes -5.0.
					if (showTraf) {
						// for in values
						measures.add(new Double(-5.0));
						// for out values
						if (round_toKb2 == 0)
							round_toKb2 = -5.0;
						measures.add(new Double(round_toKb2));
						// for Tout
						measures.add(new Double(round_Tout));
						//Packets
						measures.add(new Double(-5.0));
						if (output_packets == 0)
							output_packets = -5.0;
						measures.add(new Double(output_packets));
						measures.add(new Double(total_Packets));
						//Traffic Rate (kbps)
						measures.add(new Double(-5.0));
						// for inPps
						measures.add(new Double(-5.0));
						if (round_outKbs == 0)
							round_outKbs = -5.0;
						measures.add(new Double(round_outKbs));
						//Packets Per sec.
						if (outPps == 0)
							outPps = -5.0;
						measures.add(new Double(outPps));
						measures.add(new Double(round_totalKbs));
						measures.add(new Double(totalPps));
						//percentage
						measures.add(new Double(-5.0));
						if (outPercent == 0)
							outPercent = -5.0;
						measures.add(new Double(outPercent));
						measures.add(new Double(percentTout));
						//bandwidth used (%)
						measures.add(new Double(-5.0));
						// for out
						if (bandwidthUsedOut == 0)
							bandwidthUsedOut = -5.0;
						measures.add(new Double(bandwidthUsedOut));
						measures.add(new Double(bandwidthUsedTout));
					} else {
						// for in
						if (round_toKb == 0)
							round_toKb = -5.0;
						measures.add(new Double(round_toKb));
						// for out
						measures.add(new Double(-5.0));
						// for Tout
						measures.add(new Double(round_Tout));
						if (input_packets == 0)
							input_packets = -5.0;
						//Packets
						measures.add(new Double(input_packets));
						measures.add(new Double(-5.0));
						measures.add(new Double((total_Packets)));
						//Traffic Rate (kbps)
						if (round_inKbs == 0)
							round_inKbs = -5.0;
						measures.add(new Double(round_inKbs));
						if (inPps == 0)
							inPps = -5.0;
						measures.add(new Double(inPps));
						// for outKbs and outPps
						measures.add(new Double(-5.0));
						measures.add(new Double(-5.0));
						measures.add(new Double(round_totalKbs));
						measures.add(new Double(totalPps));
						//percentage
						if (inPercent == 0)
							inPercent = -5.0;
						measures.add(new Double(inPercent));
						// for out
						measures.add(new Double(-5.0));
						measures.add(new Double(percentTout));
						//bandwidth used (%)
						if (bandwidthUsedIn == 0)
							bandwidthUsedIn = -5.0;
						measures.add(new Double(bandwidthUsedIn));
						// for out
						measures.add(new Double(-5.0));
						measures.add(new Double(bandwidthUsedTout));
					}

					// adding measures to measuresHash		
					
					//ElementName for NetFlow Component
					String elementName = entityString + "!" + srcIP;
					// One row per source per interface, named "label!source".
					addNewMeasure(elementName, measures);

				}
			}

			// Stored even when newly created, so every processed interface gets an entry.
			topNflows_DD.put(entityString, DDList);

				// The Others row is emitted only if at least one item produced a row.
				if (dataAvailable) {
					//for Others: interface totals minus the reported top N flows
					double input_others = input_topNflow_values - input_totalvalues;
					double output_others = output_topNflow_values - output_totalvalues;
					double input_others_packet = input_topNflow_packetvalues - input_packetvalues;
					double output_others_packet = output_topNflow_packetvalues - output_packetvalues;
					double total_others_packet = input_others_packet + output_others_packet;

					if (input_others <= 0)
						input_others = 0;
					if (output_others <= 0)
						output_others = 0;
					if (input_others_packet <= 0)
						input_others_packet = 0;
					if (output_others_packet <= 0)
						output_others_packet = 0;

					double inKbs_others = input_others * bytesToKB;
					double outKbs_others = output_others * bytesToKB;

					inKbs_others = ((inKbs_others * 8d) / testFrequency);
					outKbs_others = ((outKbs_others * 8d) / testFrequency);

					double inPps = (input_others_packet / testFrequency);
					double outPps = (output_others_packet / testFrequency);

					double inPercent = -5.0;
					double outPercent = -5.0;
					double percentTout = -5.0;
					double bandwidthUsedIn = -5.0;
					double bandwidthUsedOut = -5.0;
					double bandwidthUsedTout = -5.0;
					
					// Others percentages use the interface total as the denominator, so item and
					// Others percentages share the same base.
					if (totalOctets > 0) {
						inPercent = (input_others / (double) totalOctets)*100;
						outPercent = (output_others / (double) totalOctets)*100;
						
						percentTout = inPercent + outPercent;
					}

					if (ifSpeed > 0) {
						bandwidthUsedIn = (input_others * bytesToKb / testFrequency) / ifSpeed_mbs * 100;
						bandwidthUsedOut = (output_others * bytesToKb / testFrequency) / ifSpeed_mbs * 100;
						bandwidthUsedTout = bandwidthUsedIn + bandwidthUsedOut;
					}

					// Unlike the item rows, zeros here stay 0; only percentages and bandwidth fall
					// back to -5.0.
					ArrayList measures = new ArrayList();
					//for Others
					double roundIn = input_others * bytesToKB;

					roundIn = round(roundIn);
					
					double roundOut = output_others * bytesToKB;

					roundOut = round(roundOut);

					double roundTot = roundIn + roundOut;

					double roundIn_outKbs = inKbs_others;
					double roundOut_outKbs = outKbs_others;

					roundIn_outKbs = round(roundIn_outKbs);
					roundOut_outKbs = round(roundOut_outKbs);

					measures.add(new Double(roundIn));
					measures.add(new Double(roundOut));
					measures.add(new Double(roundTot));
					measures.add(new Double(input_others_packet));
					measures.add(new Double(output_others_packet));
					measures.add(new Double(total_others_packet));
					measures.add(new Double(roundIn_outKbs));
					measures.add(new Double(inPps));
					measures.add(new Double(roundOut_outKbs));
					measures.add(new Double(outPps));
					measures.add(new Double((roundIn_outKbs + roundOut_outKbs)));
					measures.add(new Double((inPps + outPps)));
					measures.add(new Double(inPercent));
					measures.add(new Double(outPercent));
					measures.add(new Double(percentTout));
					measures.add(new Double(bandwidthUsedIn));
					measures.add(new Double(bandwidthUsedOut));
					measures.add(new Double(bandwidthUsedTout));
					//add the measures into measuresHash for elementname as Others(including Smaller than rest)
					//ElementName for NetFlow Component
					
					addNewMeasure(entityString + "!" + "Others", measures);
			} else {
				// Reached when every ranked item was local or had zero octets.
				if (debug)
					System.out.println("TopSourceTest " + new Date() + "  Flow records for interface " + entityString + " did not meet the specified criteria " + minimum_percent
							+ " % (Filter By/Bandwidth Used in Test Configuration page) , Source/Destination includes/excludes in netflow.properties");
			}
		} catch (Exception ex) {
			// Any exception stops this interface; rows already passed to addNewMeasure remain.
			ex.printStackTrace();
		}
	}

	public boolean checkWithExcludeIfaceList(String ifaceString) {
		StringTokenizer strTokens = new StringTokenizer(interfaces_exclude, ",");
		int tokenCount = strTokens.countTokens();

		for (int i = 0; i < tokenCount; i++) {
			String temp = strTokens.nextToken().trim();

			if (temp.equalsIgnoreCase(ifaceString))
				return true;

			// A token whose only wildcard is a leading "*" matches only exactly, because index 0
			// fails both "> 0" tests.
			if (temp.indexOf("/*") > 0) {
				String userToken1 = temp.substring(0, temp.indexOf("/*") + 1);

				if (ifaceString.regionMatches(true, 0, userToken1, 0, userToken1.length()) == true)
					return true;
			} else {
				if ((temp.indexOf("*") > 0) && (temp.indexOf("/") < 0)) {
					String userToken1 = temp.substring(0, temp.indexOf("*"));

					if (ifaceString.regionMatches(true, 0, userToken1, 0, userToken1.length()) == true)
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Top 10 rows from the source/destination/port aggregator for one interface index; an empty
	 * list if that aggregator is null.
	 */
	public List<AggregateItem> getIfDDValues(int index) {

		List<AggregateItem> items = new ArrayList<AggregateItem>();
		if (ifSrcDstPortAggregator != null)
			items = ifSrcDstPortAggregator.getTopN(index, 10, showTraf);

		return items;

	}

	public boolean isShowHostNames() {
		return showHostNames;
	}

	/**
	 * Returns the inherited DNS helper used for host-name lookups.
	 */
	public EgDnsManager getDnsManagerInstance() {
		return dns;
	}

	/**
	 * Two decimals through Math.round, e.g. 3.14159 becomes 314.159, then 314, then 3.14.
	 */
	private double round(double d) {
		return Math.round(d * 100.0) / 100.0;
	}

	/**
	 * Builds the test from command-line arguments and runs one pass.
	 */
	public static void main(String[] args) {
		TopSourceTest tst = new TopSourceTest(args);
		tst.computeMeasures(new Hashtable());
	}

}
