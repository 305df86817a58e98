/*
 * Turns NetFlow aggregates for one device into three outputs: top-N conversation measures per
 * interface, an Others row per interface for the remaining traffic, and detailed-diagnosis data.
 * The constructor reads the test parameters, resolves the target host to an IP and enables two
 * aggregation tasks on that device's flow analyzer. When an SNMP community is set, it also loads
 * interface name, speed and type tables. Each computeMeasures call runs the analysis and builds a
 * key per interface from those tables. It then feeds the interface's conversations to
 * computeDDForInterfacesTest and its top-N items to uploadMeasures. interfaceDD is published
 * through TopConverTestHelper under reportingName, and freeTest resets the two flow maps.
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class TopConverTest extends InterfaceDetailsTest {

	FlowAnalyzer flowAnalyzer;
	InterfaceGroupAggregator ifSrcDstAggregator;
	InterfaceGroupAggregator ifSrcDstPortAggregator;
	/**
	 * Multiplies a byte count into kilobits (8/1000), so 375000 bytes become 3000 kilobits.
	 */
	private static final double bytesToKb = (8.0/1000.0);
	/**
	 * Multiplies a byte count into kilobytes (1/1000); the rate formulas multiply it by 8 again to
	 * get kilobits.
	 */
	private static final double bytesToKB = (1.0/1000.0);

	/**
	 * Number of items per interface requested from getTopN; Report_Top_N_Flows can override it.
	 */
	private int reportLimit = 5;
	/**
	 * Comma-separated exclusion patterns read by checkWithExcludeIfaceList; the constructor
	 * overwrites this with the raw parameter value, which may be null.
	 */
	private String interface_exclude = "none";
	private String interfacestype_exclude = "yes";
	private boolean showAllInterfaces = true;
	boolean showAllInterfacestype = true;
	private boolean ignoreLocalTraffic = false;
	private boolean isIfaceNameAvailable = false;
	private boolean isIfaceTypeAvailable = false;
	private boolean isIfaceSpeedAvailable = false;
	private boolean filterBy_trafficPercentage = false;
	private boolean filterBy_bandwidthUsed = false;
	/**
	 * Threshold in percent for the optional filter in uploadMeasures; it has an effect only when
	 * Filter_by selects one of the two filters.
	 */
	private double minimum_percent = 3;
	private String deviceIP;
	/**
	 * Casts measurePeriod to int and then divides by 1000 with integer division, so 300000 gives
	 * 300; every per-second rate in uploadMeasures divides by this value.
	 */
	private int testFrequency = (int) measurePeriod / 1000;

	public ArrayList interfaceDetailsList = new ArrayList();
	/**
	 * Filled in the constructor from the SNMP details; these three tables are keyed by the
	 * interface index as a string, such as "7".
	 */
	public Hashtable interfaceNamesTable = new Hashtable();
	public Hashtable interfaceSpeedTable = new Hashtable();
	public Hashtable interfaceTypeTable = new Hashtable();
	/**
	 * Maps an interface key to a flat list holding six values per conversation, built by
	 * computeDDForInterfacesTest and replaced by a fresh table on each computeMeasures call.
	 */
	private Hashtable interfaceDD = new Hashtable();
	private boolean showHostNames = false;
	private boolean showTraf = false;
	/**
	 * How many leading items of each top-N list get a "src to dst" label in topNflows_DD.
	 */
	private int showDDForTopTopN = 3;
	/**
	 * Octet total over all interfaces, refreshed on each computeMeasures call and used as the
	 * denominator of the Traffic_percentage filter.
	 */
	private long totalIfOctets = 0;
   
	 /**
	  * Maps a measurement name to its "src to dst" labels; uploadMeasures appends to any existing
	  * list, so labels accumulate across calls until freeTest replaces the map.
	  */
	 public  HashMap topNflows_DD = new HashMap();
	
	 /**
	  * Maps an interface ID to the Arrays.hashCode values of the group-by elements of its current
	  * top-N items, overwritten per interface on each call.
	  */
	 public  HashMap topNConsolidated_DD = new HashMap();


	/**
	 * Drops all labels and flow IDs gathered so far by swapping in empty maps; interfaceDD is not
	 * touched here.
	 */
	@Override
	public void freeTest() {
		topNflows_DD = new HashMap();
		topNConsolidated_DD = new HashMap();
	}
	
	/**
	 * Constructor - reads the test parameters and sets up the flow analyzer
	 */
	public TopConverTest(String[] params) {
		super(params);

		// initialize the Cisco Netflow processor
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		Object objCiscoInfoTest = null;

		try {
			// InetAddress.toString() yields "hostname/address", so the text after the slash is the
			// literal IP; if resolution fails, deviceIP stays null and the analyzer below is
			// requested with null.
			InetAddress addressLocal = InetAddress.getByName(targetHost);
			deviceIP = ((addressLocal.toString()).substring(addressLocal
					.toString().indexOf("/") + 1));
		} catch (UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);
		}
		
		// "none", "null" or a missing value keep the default 5; parseInt does not trim, so a
		// padded value such as " 7" also falls back to 5.
		String N_ReportLimit = getValueForParam("Report_Top_N_Flows");
		if(N_ReportLimit != null && !N_ReportLimit.trim().equalsIgnoreCase("none") && !N_ReportLimit.trim().equalsIgnoreCase("null") ){				
	        try{
	        	reportLimit = Integer.parseInt(N_ReportLimit);
	        }	
	        catch(Exception e){
	        	reportLimit = 5;
	        }
		}
		
		// Same rules as the top-N limit, with 3 as both default and fallback.
		String dd_ReportLimit = getValueForParam("Show_dd_for_top_Top_N_Flows");
		if(dd_ReportLimit != null && !dd_ReportLimit.trim().equalsIgnoreCase("none") && !dd_ReportLimit.trim().equalsIgnoreCase("null") ){				
	        try{
	        	showDDForTopTopN = Integer.parseInt(dd_ReportLimit);
	        }	
	        catch(Exception e){
	        	showDDForTopTopN = 3;
	        }
		}
		
		// parseDouble ignores surrounding whitespace, so " 2.5" is accepted; unparseable text
		// prints the stack trace and restores 3.
		String min_percent = getValueForParam("Minimum_percent");
		if(min_percent != null && !min_percent.trim().equalsIgnoreCase("none") && !min_percent.trim().equalsIgnoreCase("null") ){				
	        try{
	        	minimum_percent = Double.parseDouble(min_percent);
	        }	
	        catch(Exception e){
	        	e.printStackTrace();
	        	minimum_percent = 3;
	        }
		}
		
		// At most one filter flag is set; the match ignores case but is not trimmed, and any other
		// value leaves both flags false, so uploadMeasures filters nothing.
		String filterBy = getValueForParam("Filter_by");
		if(filterBy != null && !filterBy.trim().equalsIgnoreCase("none") && !filterBy.trim().equalsIgnoreCase("null") ){				
			if(filterBy.equalsIgnoreCase("Traffic_percentage")){
				filterBy_trafficPercentage = true;
			}
			else if(filterBy.equalsIgnoreCase("Bandwidth_used")){
				filterBy_bandwidthUsed = true;
			}
		}
		// A missing Ignore_local_traffic parameter leaves ignoreLocalTraffic false.
		String ignoreLocal = getValueForParam("Ignore_local_traffic");
		if(ignoreLocal != null) ignoreLocal = ignoreLocal.trim();
		if(ignoreLocal != null && !ignoreLocal.equalsIgnoreCase("null")){
			if(ignoreLocal.equalsIgnoreCase("true") || ignoreLocal.equalsIgnoreCase("yes")){
				ignoreLocalTraffic = true;
			}
		}
		// Any value other than none or null switches computeMeasures to the branch that calls
		// checkWithExcludeIfaceList; a missing parameter leaves the field null but
		// showAllInterfaces true, so that branch never tokenizes a null list.
		interface_exclude = getValueForParam("Exclude_Interfaces");
		if (interface_exclude != null) {
			if (!interface_exclude.trim().equalsIgnoreCase("none") && !interface_exclude.trim().equalsIgnoreCase("null")) {
				showAllInterfaces = false;
			}
		}
		// Only a value other than none, null or yes turns off the type prefix in interface keys; a
		// missing parameter keeps it on.
		interfacestype_exclude = getValueForParam("Report_By_Interface_Type");
		if (interfacestype_exclude != null) {
			if (!interfacestype_exclude.trim().equalsIgnoreCase("none") && !interfacestype_exclude.trim().equalsIgnoreCase("null")) {
				if (!interfacestype_exclude.trim().equalsIgnoreCase("yes")){
					showAllInterfacestype = false;
				}
			}
		}

		// Off unless the value is yes or true; when on, uploadMeasures resolves each IP through
		// dns.
		String showHNames = getValueForParam("Show_host_names");
		if(showHNames != null ){
			if(showHNames.trim().equalsIgnoreCase("yes") || showHNames.trim().equalsIgnoreCase("true")){
				showHostNames = true;
			}
		}
	
		// Only out_traffic selects outbound reporting; every other value reports inbound, and the
		// same flag sets the direction passed to getTopN.
		String showTraff = getValueForParam("Show_traffic");
		if(showTraff != null){
			if(showTraff.trim().equalsIgnoreCase("out_traffic")){
				showTraf = true;
			}
		}


		// One analyzer is obtained per device IP for NetFlow data, and its frequency is set to the
		// measurement period in seconds.
		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.NETFLOW);
		flowAnalyzer.setFrequency( testFrequency );

		// The plain source/destination matrix feeds both measures and diagnosis in
		// computeMeasures; the port matrix is read only by getIfDDValues.
		ifSrcDstAggregator = 
			(InterfaceGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_DESTINATION_MATRIX);

		ifSrcDstPortAggregator = 
			(InterfaceGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_DESTINATION_PORT_MATRIX);

		// SNMP is queried only when a community other than none is given; otherwise the three
		// tables keep their empty defaults and every availability flag below ends false.
		String snmpCommunity_Name = getValueForParam("snmpCommunity");
		if ((snmpCommunity_Name != null)
				&& (!(snmpCommunity_Name.trim().equalsIgnoreCase("none")))) {
			
			interfaceDetailsList = this.getInterfaceDetails(deviceIP,measurePeriod);
		}
		
		if ((interfaceDetailsList != null) && (interfaceDetailsList.size() >= 2)) {
		
			// The details list holds the name, speed and type tables at positions 0, 1 and 2.
			interfaceNamesTable = (Hashtable) interfaceDetailsList.get(0);
			interfaceSpeedTable = (Hashtable) interfaceDetailsList.get(1);
			interfaceTypeTable = (Hashtable) interfaceDetailsList.get(2);
		}
		// After the warning, an empty name table makes computeMeasures build keys from the
		// ifIndex, and an empty speed table leaves every speed at 0.
		if (interfaceTypeTable != null && interfaceTypeTable.size() > 0) {//To fetch the status of snmp query to fetch Interface type.
			isIfaceTypeAvailable = true;
		} else {
			logToErrorFile("Warn",entity, "Unable to execute the snmp query to fetch Interface type");

		}
		if (interfaceNamesTable != null && interfaceNamesTable.size() > 0) {//To fetch the status of snmp query to fetch Interface name.
			isIfaceNameAvailable = true;
		} else {
			logToErrorFile("Warn",entity, "Unable to execute the snmp query to fetch Interface name");

		}

		if (interfaceSpeedTable != null && interfaceSpeedTable.size() > 0) {//To fetch the status of snmp query to fetch Interface speed.
			isIfaceSpeedAvailable = true;
		} else {
			logToErrorFile("Warn",entity,"Unable to execute the snmp query to fetch Interface speed");

		}
		
	}


	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dynamicInfoHashTable) {

		// Must run before the aggregators are read so that they hold this cycle's data.
		flowAnalyzer.analyze(); // start the analysis process
		
		//initialize the hash table for DD details

		interfaceDD	= (Hashtable)TopConverTestHelper.htDD_networkinterface.get(reportingName);
		// A fresh table is used either way; when none is registered yet it is stored at once,
		// otherwise the old one stays visible until the put at the end of the interface loop
		// replaces it.
		if(interfaceDD == null)
		{
			 interfaceDD = new Hashtable();
			TopConverTestHelper.htDD_networkinterface.put(reportingName,interfaceDD);
		}
		else
		{
			 interfaceDD = new Hashtable();
		}

		// get the interfaces..
		if (ifSrcDstAggregator != null) {
			// Null means there is no interface data; then nothing is uploaded and interfaceDD is
			// not republished.
			int[] interfaceIDs = ifSrcDstAggregator.getInterfaceIDs();

			if (interfaceIDs != null) { // If we have interfaces
				List listFrom = null;
				double ifSpeed = 0 ;
				// Kept in a field because uploadMeasures divides by it for the traffic percentage
				// filter.
				totalIfOctets	= ifSrcDstAggregator.getTotalIfOctets();
				long[] totalValues = null;
				List listConvers = new ArrayList();
				
				if(showAllInterfaces){
					
					for(int interfaceID : interfaceIDs){

						// totalValues holds in octets, out octets, in packets and out packets for
						// the interface, in that order.
						totalValues = ifSrcDstAggregator.getTotalValues(interfaceID);
						// Returns up to reportLimit items, ranked in the direction chosen by
						// showTraf.
						listFrom=  ifSrcDstAggregator.getTopN(interfaceID, reportLimit, showTraf);
						
						//Top N rows to be displayed in Detailed Diagnosis for each interface
						ArrayList flowIDs_ndd = new ArrayList();
						for(AggregateItem item : (List<AggregateItem>)listFrom) {
							// Arrays.hashCode folds the group-by elements into one integer per
							// flow, so flows with equal elements get equal IDs.
							flowIDs_ndd.add(Integer.valueOf(Arrays.hashCode(item.getGroupByElements())));
						}

						topNConsolidated_DD.put(interfaceID,flowIDs_ndd);
						if (listFrom != null && !(listFrom.isEmpty())) {
							String ifID = Integer.toString(interfaceID);
							String ifKeyName = "";
							String ifTypeName = "ifType";
							String netThroughPut;
							// With type prefixes and names, a type "ethernetCsmacd" and name
							// "Gi0/1" give "ethernetCsmacd>Gi0/1"; without names the type part
							// stays the literal "ifType", giving for example "ifType>ifIndex:7".
							if(showAllInterfacestype){
								if (isIfaceNameAvailable) {
									// Logic to take ifType:ifId values if the ifType value is empty
									ifKeyName = (String) interfaceNamesTable.get(ifID);
									ifTypeName = (String) interfaceTypeTable.get(ifID);
									if(ifTypeName == null || ifTypeName.length() == 0){
										ifTypeName = "ifType" + ":" + ifID;
									}
									if(ifKeyName == null || ifKeyName.length() == 0){
										// to take the interface Id value if the interface name is empty
										ifKeyName = ifTypeName + ">" + "ifIndex" + ":" + ifID;
									}									
									netThroughPut = ifTypeName + ">" + ifKeyName;
								}
								else{
									netThroughPut = ifTypeName + ">" + "ifIndex" + ":" + ifID;
								}
							}else{
								// Without type prefixes the key is the interface name alone, or
								// "ifIndex:7" when index 7 has no name.
								ifKeyName = (String) interfaceNamesTable.get(ifID);
								if (ifKeyName == null || ifKeyName.length() == 0) {
									ifKeyName = "ifIndex" + ":" + ifID;
								}
								netThroughPut = ifKeyName;
							}
							// ifSpeed is reset for each interface, so one with no usable speed
							// has 0, not the previous interface's value.
							ifSpeed = 0;
							// The SNMP speed string is parsed as a double; a missing or
							// unparseable value keeps 0, and uploadMeasures then reports -5 for
							// bandwidth percentages.
							if (isIfaceSpeedAvailable) {
								String speed = (String) interfaceSpeedTable
								.get(ifID);
								
								if ((speed != null) && (speed.length() > 0)) {
									try {
										ifSpeed = Double.parseDouble(speed);

									} catch (NumberFormatException NFEx) {

									}
								}
							}

							// The full conversation list, not just the top N, goes into the
							// diagnosis table under the same key as the measures.
							listConvers = ifSrcDstAggregator.getSortedListforConvers(interfaceID, 0);
									if (listConvers != null && !(listConvers.isEmpty())) {
										computeDDForInterfacesTest(listConvers,netThroughPut,totalValues);
									}
									
							// Measures are uploaded only when the aggregator returned totals,
							// since uploadMeasures reads all four of them.
							if (totalValues != null) {

								uploadMeasures(listFrom, totalValues, netThroughPut, ifSpeed);
							}		
					
						}
					}
					// Publishes this cycle's diagnosis table under the test's reporting name,
					// replacing the previous one.
					TopConverTestHelper.htDD_networkinterface.put(reportingName,interfaceDD);
				} else {
					int i = 0;
					// When names are available, keys are built as in the branch above; otherwise
					// the else branch below builds them from the index and type alone.
					if (isIfaceNameAvailable) {
						// do for each interface
						for (int interfaceID : interfaceIDs) {

							String ifID = Integer.toString(interfaceID);
							String ifKeyName = (String) interfaceNamesTable
							.get(ifID);
							String ifTypeName = "ifType" + ":" + ifID;
							String netThroughPut;
							if(showAllInterfacestype){
								if (isIfaceNameAvailable) {
									// Logic to take ifType:ifId values if the ifType value is empty
									ifKeyName = (String) interfaceNamesTable.get(ifID);
									ifTypeName = (String) interfaceTypeTable.get(ifID);
									if(ifTypeName == null || ifTypeName.length() == 0){
										ifTypeName = "ifType" + ":" + ifID;
									}
									if(ifKeyName == null || ifKeyName.length() == 0){
										// to take the interface Id value if the interface name is empty
										ifKeyName = ifTypeName + ">" + "ifIndex" + ":" + ifID;
									}									
									netThroughPut = ifTypeName + ">" + ifKeyName;
								}
								else{
									netThroughPut = ifTypeName + ">" + "ifIndex" + ":" + ifID;
								}
							}else{
								ifKeyName = (String) interfaceNamesTable.get(ifID);
								if (ifKeyName == null || ifKeyName.length() == 0) {
									ifKeyName = "ifIndex" + ":" + ifID;
								}
								netThroughPut = ifKeyName;
							}
							ifSpeed = 0;
							if (isIfaceSpeedAvailable) {
								String speed = (String) interfaceSpeedTable
								.get(ifID);

								if ((speed != null) && (speed.length() > 0)) {
									try {
										ifSpeed = Double.parseDouble(speed);

									} catch (NumberFormatException NFEx) {

									}
								}
							}
							// Diagnosis rows are built before the exclusion check, so an excluded
							// interface still gets diagnosis data but no top-N IDs and no
							// measures.
							totalValues = ifSrcDstAggregator
							.getTotalValues(interfaceID); 
								listConvers = ifSrcDstAggregator.getSortedListforConvers(interfaceID, 0);
									if (listConvers != null && !(listConvers.isEmpty())) {
										computeDDForInterfacesTest(listConvers,netThroughPut,totalValues);
									}
							if (!checkWithExcludeIfaceList(netThroughPut)) {
						
									listFrom = ifSrcDstAggregator.getTopN(interfaceID,reportLimit, showTraf);
									//Top N rows to be displayed in Detailed Diagnosis for each interface
									ArrayList flowIDs_ndd = new ArrayList();
									for(AggregateItem item : (List<AggregateItem>)listFrom) {
										flowIDs_ndd.add(Integer.valueOf(Arrays.hashCode(item.getGroupByElements())));
									}

									topNConsolidated_DD.put(interfaceID,flowIDs_ndd);
									if (listFrom == null|| (listFrom.isEmpty())) {
										// An empty top-N list skips the upload for this interface,
										// but its empty ID list is still recorded above.
										continue;
									}
										uploadMeasures(listFrom, totalValues, netThroughPut, ifSpeed);

								}
							}
					} else {
						for (int interfaceID : interfaceIDs) {
							String ifID = Integer.toString(interfaceID);
							// Keys here are "ifIndex:7", or with type prefixes
							// "ethernetCsmacd>ifIndex:7", using "ifType:7" when the type is
							// unknown.
							String ifKeyName = "ifIndex" + ":" + ifID;
							String ifTypeName = (String) interfaceTypeTable
							.get(ifID);
							if(showAllInterfacestype){
								if (ifTypeName == null || ifTypeName.length() == 0) {
									ifTypeName = "ifType" + ":" + ifID;
								}
								ifKeyName = ifTypeName + ">" + ifKeyName;
							}
							ifSpeed = 0;
							if (isIfaceSpeedAvailable) {
								String speed = (String) interfaceSpeedTable
										.get(ifID);

								if ((speed != null) && (speed.length() > 0)) {
									try {

										ifSpeed = Double.parseDouble(speed);

									} catch (NumberFormatException NFEx) {

									}
								}
							}
							
							totalValues = ifSrcDstAggregator
									.getTotalValues(interfaceID); 
								listConvers = ifSrcDstAggregator.getSortedListforConvers(interfaceID, 0);
									if (listConvers != null && !(listConvers.isEmpty())) {
										computeDDForInterfacesTest(listConvers,ifKeyName,totalValues);
									}
							if (!checkWithExcludeIfaceList(ifKeyName)) {
									listFrom = ifSrcDstAggregator.getTopN(
											interfaceID, reportLimit, showTraf);
									//Top N rows to be displayed in Detailed Diagnosis for each interface
									ArrayList flowIDs_ndd = new ArrayList();
									for(AggregateItem item : (List<AggregateItem>)listFrom) {
										flowIDs_ndd.add(Integer.valueOf(Arrays.hashCode(item.getGroupByElements())));
									}

									topNConsolidated_DD.put(interfaceID,flowIDs_ndd);
									if (listFrom == null|| (listFrom.isEmpty())) {
										continue;
									}
										uploadMeasures(listFrom, totalValues, ifKeyName, ifSpeed);
								}

						}
					}
					TopConverTestHelper.htDD_networkinterface.put(reportingName,interfaceDD);
				}
			}
		}
	} // computeMeasures()

	/*
	 * Builds the detailed diagnosis rows for the conversations of an interface
	 */	
	private void computeDDForInterfacesTest(List<AggregateItem> listFrom,String key,long[] totalValues){
		
		try {
			ArrayList ddValues = new ArrayList();
			// Indexes 0 and 1 are in and out octets; a null array throws here, the catch prints
			// it, and the interface gets no diagnosis entry.
			long totalOctets = totalValues[0] + totalValues[1];
			
			//Loop through the aggregate list and upload measures
			for(AggregateItem item : listFrom) {
				String ip1 = item.getGroupByElements()[0].toString();
				String ip2 = item.getGroupByElements()[1].toString();				
				long octet = item.getInOctets() + item.getOutOctets();
				long packet = item.getInPackets() + item.getOutPackets();

				// For example, 250000 octets of a 1000000-octet total give 250.0 KB and 25.0
				// percent; with a zero total the double division yields NaN or Infinity instead of
				// an exception.
				double octet_percent = (((double) octet/totalOctets) * 100);
					
				// Each conversation appends six values in fixed order (source, destination,
				// kilobytes, packets, percentage and an empty field), so readers must step through
				// the list in sixes.
				ddValues.add(ip1);
				ddValues.add(ip2);
				ddValues.add(new Double(octet / 1000.0));
				ddValues.add(new Double(packet));
				ddValues.add(new Double(octet_percent));
				ddValues.add("");
			}
			// A later call for the same key within one cycle replaces this list.
			interfaceDD.put(key,ddValues);
		
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 
	 * @param listFrom - List of items in top N
	 * @param totalValues - overall aggregated totals : inoctets, outoctets, inpackets and outpackets
	 * @param measurementName - measurementName
	 * @param ifSpeed - interface speed
	 */
	@SuppressWarnings("unchecked")
	private void uploadMeasures(List<AggregateItem> listFrom, long[] totalValues, String measurementName, double ifSpeed) {
		
		try {
			int j = 0;
			long sumInOctets = 0;
			long sumOutOctets = 0;
			long sumInPackets = 0;
			long sumOutPackets = 0;
			
			// totalValues must hold at least four entries: in octets, out octets, in packets and
			// out packets.
			long inOctets = totalValues[0];
			long outOctets = totalValues[1];
			long inPackets = totalValues[2];
			long outPackets = totalValues[3];

			long totalOctets = inOctets + outOctets;
			
			// ifSpeed is divided by 1000 to compare it with kilobit rates, so it is treated as
			// bits per second.
			double speedInKb = ifSpeed/1000;
			double netInOctets =0;
			double netOutOctets =0;
			double totalOctets_percent = 0,out; 
	        // Worked example with testFrequency 300: 600000 interface octets out of a 20000000
	        // total are 3 percent, and 600000 * 0.008 / 300 = 16 kilobits per second on a speed of
	        // 100000000 is 0.016 percent of bandwidth.
	        totalOctets_percent =((double) totalOctets/totalIfOctets)*100;
	        out = (totalOctets*bytesToKb)/testFrequency;
	        double totalBandwidth_percent = (out/speedInKb)*100;
	        // The interface is dropped only when the chosen percentage is above 0 and below
	        // minimum_percent; exactly 0 or exactly the minimum is kept, and a zero speed gives
	        // Infinity or NaN, which is never below the minimum.
	        if((filterBy_trafficPercentage && totalOctets_percent >0 && totalOctets_percent < minimum_percent ) || 
					(filterBy_bandwidthUsed && totalBandwidth_percent >0 && totalBandwidth_percent < minimum_percent) ){
				return;
			}
			
			int counter = 1;
			// Labels are appended to any list left by earlier calls for this measurement name.
			ArrayList flows_DD=	(ArrayList)topNflows_DD.get(measurementName);
			if(flows_DD == null){
				flows_DD =	new ArrayList();
			}
			
			// Loop through the aggregate list and upload measures
			for (AggregateItem item : listFrom) {

				String ip1 = item.getGroupByElements()[0].toString();
				String ip2 = item.getGroupByElements()[1].toString();
				// The group-by elements are the source IP, the destination IP and an integer at
				// index 2 that is reported as the App value.
				int app = (Integer) item.getGroupByElements()[2];
				int inPort = item.getInput();
				int outPort = item.getOutput();
				String ip1Name = null;
				String ip2Name = null;
				if (showHostNames) {
					ip1Name = dns.getHostName(ip1);										
					ip2Name = dns.getHostName(ip2);
					
	
				}else{
					ip1Name = ip1;
					ip2Name = ip2;
				}
				// The counter advances before the skip test below, so skipped flows still use up
				// label slots.
				if(counter <= showDDForTopTopN){
					flows_DD.add(ip1Name + " to " + ip2Name);
					counter++;
				}

				double m1 = item.getInOctets();
				double m2 = item.getOutOctets();
				double m1p = item.getInPackets();
				double m2p = item.getOutPackets();				
				double m5p = m1p + m2p;
	 			// With testFrequency 300, 375000 in octets give 375000 * 0.001 * 8 / 300 = 10
	 			// kilobits per second, and 3000 packets give 10 packets per second.
	 			double m3 = (m1 * bytesToKB * 8d) / this.testFrequency;
				double m4 = (m2 * bytesToKB * 8d) / this.testFrequency;	
				double m1_Pkts = m1p / this.testFrequency;
				double m2_Pkts = m2p / this.testFrequency;
				
				double inOctets_percent = -5, outOctets_percent = -5,totalOctets_percent1 = -5;
				double bandwidth_in = -5 , bandwidth_out = -5,totalbandwidth = -5;
				// Percentages stay -5 when the interface has no octets or no known speed;
				// otherwise each flow is measured against the interface totals.
				if (totalOctets > 0) {
					inOctets_percent = (m1 / totalOctets) * 100;
					outOctets_percent = (m2 / totalOctets) * 100;
					totalOctets_percent1 = inOctets_percent + outOctets_percent;
				}
				
				if (ifSpeed > 0) {					
					bandwidth_in = ((m1*bytesToKb)/this.testFrequency)/(speedInKb)*100;
					bandwidth_out = ((m2*bytesToKb)/this.testFrequency)/(speedInKb)*100;
					totalbandwidth = bandwidth_in + bandwidth_out;
				}
				// skip local traffic when it is to be ignored, and flows
				// without any octets
				if (ignoreLocalTraffic && outPort == inPort|| (m1 == 0 && m2 == 0)) {
					continue;
				}
				// Only uploaded flows are summed, so skipped local or empty flows end up in the
				// Others row.
				j++;
				sumInOctets += m1;
				sumOutOctets += m2;
				sumInPackets += m1p;
				sumOutPackets += m2p;				

				 // Octets become kilobytes rounded to two decimals, so 1234567 bytes give 1234.57.
				 double a = round(m1*bytesToKB);

				// Netflow data comes from Cisco system in bytes by default /
				// multiply them by 0.008 to get Kb(Kilo Bits). 1000 bytes = 1 KB
				// (Kilo Byte), 1000000 bytes = 1 MB(Meg Byte) and so on.

				double b = round(m2*bytesToKB);
				double c = a + b;
				/*
				 * Values that are zero or not applicable for the chosen
				 * traffic direction are reported as -5
				 */
				ArrayList dataVector = new ArrayList();

				// Both vectors hold 19 values in the same positions; the unchosen direction gets
				// -5 and zeros in the chosen direction become -5, while the totals stay as
				// computed.
				if (showTraf) { // when traffic chosen is OUT_TRAFFIC
					dataVector.add(new Double(-5)); // When showTraf =
												// OUT_Traffic not applicable
												// for InOctets and InPackets.
												// So its not Supposed to be
												// Shown Value will be -5
					dataVector.add(new Double(b == 0.0 ? -5 : b));// Outoctets
					dataVector.add(new Double(c)); // TotalOctets
					dataVector.add(new Double(-5)); // When showTraf =
												// OUT_Traffic not applicable
												// for InOctets and InPackets.
												// So its not Supposed to be
												// Shown Value will be -5
					dataVector.add(new Double(m2p == 0.0 ? -5 :m2p)); // OutPackets
					dataVector.add(new Double(m5p)); // TotalPackets
					dataVector.add(new Double(-5)); // KBPS_in
					// Positions 8, 10 and 12 of each vector carry packets per second, not
					// kilobits.
					dataVector.add(new Double(-5)); // KBPS_in_sec
					dataVector.add(new Double(m4 == 0.0 ? -5 :m4)); // KBPS_out
					dataVector.add(new Double(m2_Pkts == 0.0 ? -5 :m2_Pkts)); // KBPS_out_sec
					dataVector.add(new Double(m3 + m4)); // KBPS_total
					dataVector.add(new Double(m1_Pkts + m2_Pkts)); // KBPS_total_sec
					dataVector.add(new Double(-5)); // %Octets_IN
					dataVector.add(new Double(outOctets_percent == 0.0 ? -5 : outOctets_percent)); // %Octets_OUT
					dataVector.add(new Double(totalOctets_percent1)); // %Octets_total
					dataVector.add(new Double(-5)); // %Bandwidth_in
					dataVector.add(new Double(bandwidth_out == 0.0 ? -5 : bandwidth_out)); // %Bandwidth_out
					dataVector.add(new Double(totalbandwidth)); // %Bandwidth_total
					dataVector.add(new Double(app)); // App
				} else { // When showtraf is IN_Traffic
					dataVector.add(new Double(a == 0.0 ? -5 :a)); // Inoctets
					dataVector.add(new Double(-5)); // whn showtraf=In_TRaffic not
												// applicable for OutOctets and
												// OutPackets .
					dataVector.add(new Double(c)); // TotalOctets
					dataVector.add(new Double(m1p== 0.0 ? -5 :m1p)); // InPackets
					dataVector.add(new Double(-5)); // Out Packets
					dataVector.add(new Double(m5p)); // totalPackets
					dataVector.add(new Double(m3 == 0.0 ? -5 : m3)); // Kbps_in
					dataVector.add(new Double(m1_Pkts == 0.0 ? -5 :m1_Pkts)); // KBPS_in_sec
					dataVector.add(new Double(-5)); // KBPS_out
					dataVector.add(new Double(-5)); // KBPS_out_sec
					dataVector.add(new Double(m3 + m4)); // KBPS_total
					dataVector.add(new Double(m1_Pkts + m2_Pkts)); // KBPS_total_sec
					dataVector.add(new Double(inOctets_percent == 0.0 ? -5 :inOctets_percent)); // %Octets_IN
					dataVector.add(new Double(-5)); // %OctetsOut
					dataVector.add(new Double(totalOctets_percent1)); // %Octets_Total
					dataVector.add(new Double(bandwidth_in == 0.0 ? -5 :bandwidth_in)); // Bandwidth_in
					dataVector.add(new Double(-5)); // Bandwidth_out
					dataVector.add(new Double(totalbandwidth)); // Bandwidth_total
					dataVector.add(new Double(app)); // App
				}
				addNewMeasure(measurementName + "!" + ip1Name + " to " + ip2Name,dataVector);

			}
			// The label list is stored even when every flow was skipped; only the early filter
			// return above skips this.
			topNflows_DD.put(measurementName,flows_DD);

			// When no flow was uploaded, no Others row is sent either.
			if (j <= 0) {
				if(debug)
				System.out.println("TopConverTest " + new Date() + "  Flow records for interface " + measurementName+" did not meet the specified criteria "+minimum_percent+" % " +
						"(Filter By/Bandwidth Used in Test Configuration page) , Source/Destination includes/excludes in netflow.properties" );
				return;
				
			}

			// uploading measurement values for Others...
			if (j > 0) {
				double netInPackets = 0;
				double netOutPackets = 0;				
				// Others is the interface total minus the uploaded flows; 1000000 in octets less
				// 700000 leaves 300000, which reports 300.0 KB and 8 kilobits per second at
				// testFrequency 300.
				netInOctets = inOctets - sumInOctets;
				netOutOctets = outOctets - sumOutOctets;
				netInPackets = inPackets - sumInPackets;
				netOutPackets = outPackets - sumOutPackets;

				double netInKbps, netOutKbps, netInPps, netOutPps;
				netInKbps = netOutKbps = netInPps = netOutPps = 0;
				
				double inOctets_percent1 = -5, outOctets_percent1= -5,totalOctets_percent1 = -5,bandwidth_in = -5 ,bandwidth_out = -5,totalbandwidth = -5;
                double netPackets = netInPackets+netOutPackets;
				
				// Negative remainders are clamped to 0 before the rates and percentages use them.
				netInOctets = netInOctets <= 0 ? 0 : netInOctets;
				netOutOctets = netOutOctets <= 0 ? 0 : netOutOctets;
				netInPackets = netInPackets <= 0 ? 0 : netInPackets;
				netOutPackets = netOutPackets <= 0 ? 0 : netOutPackets;
		
				netInKbps = (netInOctets * bytesToKB * 8d) / this.testFrequency;
				netOutKbps = (netOutOctets * bytesToKB * 8d) / this.testFrequency;
				netInPps = (netInPackets) / this.testFrequency;
				netOutPps = (netOutPackets) / this.testFrequency;
				
				if (totalOctets > 0) {
					inOctets_percent1 = (netInOctets / totalOctets) * 100;
					outOctets_percent1 = (netOutOctets/ totalOctets) * 100;
					totalOctets_percent1 = inOctets_percent1 + outOctets_percent1;
				}
				if (ifSpeed > 0) {
					bandwidth_in = ((netInOctets*bytesToKb)/this.testFrequency)/(speedInKb)*100;
					bandwidth_out = ((netOutOctets*bytesToKb)/this.testFrequency)/(speedInKb)*100;
					totalbandwidth = bandwidth_in + bandwidth_out;
				}
				
				ArrayList measurevalues = new ArrayList();
				
				
				// The Others vector uses the same 19 positions as the flow vectors but reports
				// both directions regardless of showTraf.
				double a1 = round(netInOctets*bytesToKB);
				double b1 = round(netOutOctets*bytesToKB);
				double c1 = a1 + b1;
				measurevalues.add(new Double(a1));
				measurevalues.add(new Double(b1));
				measurevalues.add(new Double(c1));
				measurevalues.add(new Double(netInPackets));
				measurevalues.add(new Double(netOutPackets));
				measurevalues.add(new Double(netPackets));
				measurevalues.add(new Double(netInKbps));
				measurevalues.add(new Double(netInPps));
				measurevalues.add(new Double(netOutKbps));
				measurevalues.add(new Double(netOutPps));
				measurevalues.add(new Double(netInKbps + netOutKbps));
				measurevalues.add(new Double(netInPps + netOutPps));
				
				measurevalues.add(new Double(inOctets_percent1));
				measurevalues.add(new Double(outOctets_percent1));
				measurevalues.add(new Double(totalOctets_percent1));
				
				measurevalues.add(new Double(bandwidth_in));
				measurevalues.add(new Double(bandwidth_out));
				measurevalues.add(new Double(totalbandwidth));
				
				measurevalues.add(new Double(-5));// Others has no group by value, so -5 (default value)
	
				// Published under the fixed instance suffix "!Others" of the measurement name.
				addNewMeasure(measurementName + "!Others", measurevalues);
			}

		} catch (Exception ex1) {
			// Any failure, such as a short totalValues array, is printed and stops the upload for
			// this interface.
			ex1.printStackTrace();
		}

	}
	
	/**
	 * 
	 * @param ifName - Key of interface. ie., (if name)/(if type)/(instance id)
	 * 
	 * Return true if interface should not be included within top-N LIST. 
	 * If exclude parameter has this ifName, true. 
	 */
	public boolean checkWithExcludeIfaceList(String ifName){
		
		// Requires interface_exclude to be non-null; tokens are split on commas and trimmed.
		StringTokenizer stk = new StringTokenizer(interface_exclude,",");		
		int no_interface_parameters = stk.countTokens();
			
		for(int i=0 ; i< no_interface_parameters ; i++){
			String temp = stk.nextToken().trim();
				
			// An exact match ignores case.
			if(temp.equalsIgnoreCase(ifName)){
				return true;
			}
			else if(temp.indexOf("/*")> 0){
			
				String temp_name	= temp.substring(0,temp.indexOf("/*")+1);
				
				
				if(ifName.regionMatches(true,0,temp_name,0,temp_name.length())){
					return true;
				}
			}
			else if(temp.indexOf("*") > 0 && temp.indexOf("/") <0){
			
				
				// A token such as "Vlan*" with no slash matches every key starting with "Vlan"; a
				// token that starts with * has the star at index 0 and so matches only exactly.
				String temp_name	= temp.substring(0,temp.indexOf("*"));
				
				if(ifName.regionMatches(true,0,temp_name,0,temp_name.length())){
					return true;
				}

			}
		}
		
		return false;
	
	}


	/**
	 * Returns up to 10 top items of the given interface from the port matrix in the showTraf
	 * direction, or an empty list when that aggregator is null.
	 */
	public List<AggregateItem> getIfDDValues(int ifID) {
		int maxRows = 10;
		List<AggregateItem> ddValues = new ArrayList();

		if (ifSrcDstPortAggregator != null) {
			ddValues = ifSrcDstPortAggregator.getTopN(ifID, maxRows, showTraf);
		}
		return ddValues;
	}
	
	
	public static void main(String args[]) {
		// computeMeasures does not read its table argument, so null is enough here.
		new TopConverTest(args).computeMeasures(null);
	}
	
	public boolean isShowHostNames(){
		return showHostNames;
	}
	/**
	 * Exposes the inherited dns manager that uploadMeasures uses for host-name lookups.
	 */
	public EgDnsManager getDnsManagerInstance(){
		return dns;
	}
	
	/**
	 * Rounds half up to two decimals via Math.round on the value times 100, so 1234.567 becomes
	 * 1234.57.
	 */
	private double round(double value) {
		return (double) (Math.round(value * 100)) / 100;
	}

}
