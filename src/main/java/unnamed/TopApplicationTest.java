/*
 * Turns NetFlow data for one device into a per-interface report of its top applications, plus an
 * Others row for the rest of each interface's traffic. The constructor reads test parameters,
 * resolves the target host to an IP and gets a FlowAnalyzer for it. It enables two aggregation
 * tasks and loads SNMP tables of interface names, speeds and types. Each computeMeasures call runs
 * analyze(), builds a display key per interface and applies the exclude list, then hands the top-N
 * items to uploadMeasures, which derives rates and percentages and records them with
 * addNewMeasure. topNflows_DD keeps growing per-interface protocol lists across calls until
 * freeTest replaces it.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.InterfaceGroupAggregator;
import eg.netflow.flow.analyzer.ProtocolRule;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Uses getValueForParam, getInterfaceDetails, addNewMeasure, logToErrorFile, measurePeriod,
 * targetHost, entity, debug and dns without declaring them here.
 */
public class TopApplicationTest extends InterfaceDetailsTest {

	/**
	 * Shared analyzer for deviceIP; computeMeasures calls analyze() on it before reading either
	 * aggregator.
	 */
	FlowAnalyzer flowAnalyzer;
	/**
	 * Source of the interface ID list, per-interface totals, totalIfOctets and the top-N
	 * application lists.
	 */
	InterfaceGroupAggregator ifProtocolsAggregator;
	/**
	 * Read only by getProtocolByIf_DDList, for the source/destination/protocol breakdown.
	 */
	InterfaceGroupAggregator ifSrcDstProtocolAggregator;
	/**
	 * Queried for unknown applications at the end of uploadMeasures, and only when enable_logs is
	 * set.
	 */
	ProtocolRule pf;
	
	/**
	 * Bytes to kilobits (8/1000): 1000 bytes gives 8 kilobits, used for percent-of-speed against a
	 * speed in Kbps.
	 */
	private final static double bytesToKb = 0.008;
	/**
	 * Bytes to kilobytes, used for the volume measures and, with a further *8, for the per-second
	 * rates.
	 */
	private final static double bytesToKB = 0.001;
	
	/**
	 * Maximum applications per interface passed to getTopNForApps; an unparsable
	 * Report_Top_N_Flows falls back to 5.
	 */
	private int reportLimit = 5;
	/**
	 * Comma-separated exclude patterns; a missing parameter leaves this null, but
	 * showAllInterfaces then stays true, so checkWithExcludeIfaceList is never reached from
	 * computeMeasures.
	 */
	private String interface_exclude = "none";
	private String interfacestype_exclude = "yes";
	private boolean showAllInterfaces = true;
	/**
	 * When true, every report key is prefixed with "type>"; only a Report_By_Interface_Type value
	 * other than none, null or yes clears it.
	 */
	boolean showAllInterfacestype = true;
	/**
	 * When set, uploadMeasures skips flows whose input and output interface are equal.
	 */
	private boolean ignoreLocalTraffic = false;
	
	/**
	 * These three flags are set in the constructor only when the matching SNMP table is non-empty.
	 */
	private boolean isIfaceNameAvailable = false;
	private boolean isIfaceTypeAvailable = false;
	private boolean isIfaceSpeedAvailable = false;

	/**
	 * At most one of the two filters is set, and minimum_percent is the threshold for whichever
	 * one is active.
	 */
	private boolean filterBy_trafficPercentage = false;
	private boolean filterBy_bandwidthUsed = false;
	private double minimum_percent = 3;
	
	private String deviceIP;
	/**
	 * Period in seconds, used as the divisor for every rate; a measurePeriod of 300000 ms gives
	 * 300.
	 */
	private int testFrequency = (int)measurePeriod/1000;
	/**
	 * Index 0 holds names, 1 speeds and 2 types, each a Hashtable keyed by the ifIndex as a
	 * string.
	 */
	public ArrayList interfaceDetailsList = new ArrayList();
	public Hashtable interfaceNamesTable = new Hashtable();
	public Hashtable interfaceSpeedTable = new Hashtable();
	public Hashtable interfaceTypeTable = new Hashtable();
	
	private boolean showHostNames = false;

	private boolean enable_logs = false;
	/**
	 * How many leading protocols of each top-N list are recorded in topNflows_DD.
	 */
	private int showDDForTopTopN = 3;
	/**
	 * Passed as the last argument of getTopN in getProtocolByIf_DDList; set by
	 * Show_traffic=out_traffic.
	 */
	private boolean showTraf = false;
	/**
	 * Interface key mapped to a list of protocol names; uploadMeasures appends to the existing
	 * list on each run.
	 */
	public HashMap topNflows_DD = new HashMap();
	/**
	 * Refreshed once per computeMeasures and used as the denominator of trafficPercent.
	 */
	private long totalIfOctets = 0;
	
  /*
   * Frees flows for next set of tests from persistant state
   */
  public void freeTest()
  {
    // Replacing the map drops every protocol list that earlier runs appended to.
    topNflows_DD = new HashMap();
  }

	/**
	 * Initialize monitor
	 * @param args Arguments sent from the DA
	 */
	public TopApplicationTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		InetAddress inetAddr = null;
		try {
			inetAddr = InetAddress.getByName(targetHost);
			deviceIP = inetAddr.toString().substring(inetAddr.toString().indexOf("/")+1);
		} catch (UnknownHostException e) {
			System.err.println("unknown host '"+ targetHost);
		}
		
		String reportNOfTopFlows = getValueForParam("Report_Top_N_Flows");
		// The values "none" and "null" count as not set, here and for the numeric parameters
		// below.
		if(reportNOfTopFlows != null && !reportNOfTopFlows.trim().equalsIgnoreCase("none") && !reportNOfTopFlows.trim().equalsIgnoreCase("null"))
		{
			try{
				reportLimit = Integer.parseInt(reportNOfTopFlows);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				reportLimit = 5;
			}
		}
		
		String reportNOfFlowsForDD = getValueForParam("Show_dd_for_top_Top_N_Flows");
		if(reportNOfFlowsForDD != null && !reportNOfFlowsForDD.trim().equalsIgnoreCase("none") && !reportNOfFlowsForDD.trim().equalsIgnoreCase("null"))
		{
			try{
				showDDForTopTopN = Integer.parseInt(reportNOfFlowsForDD);
			}
			catch(Exception e)
			{
				showDDForTopTopN = 3;
			}
		}

	    String filterBy = getValueForParam("Filter_by");
	    if (filterBy != null && !filterBy.trim().equalsIgnoreCase("none") && !filterBy.trim().equalsIgnoreCase("null")) {
	    	if (filterBy.equalsIgnoreCase("Traffic_percentage")) {
	    		filterBy_trafficPercentage = true;
	    	} else if (filterBy.equalsIgnoreCase("Bandwidth_used")) {
	    		filterBy_bandwidthUsed = true;
	    	}
	    }
		
		String minimumPercent = getValueForParam("Minimum_percent");
		if(minimumPercent != null && !minimumPercent.trim().equalsIgnoreCase("none") && !minimumPercent.trim().equalsIgnoreCase("null"))
		{
			try{
				minimum_percent = Double.parseDouble(minimumPercent);
			}
			catch(Exception e)
			{
				minimum_percent = 3;
			}
		}		

	    String ignoreTraffic = getValueForParam("Ignore_local_traffic");
	    if (ignoreTraffic != null) ignoreTraffic = ignoreTraffic.trim();
	    if (ignoreTraffic != null && !ignoreTraffic.equalsIgnoreCase("null")) {
	      if (ignoreTraffic.equalsIgnoreCase("true") || ignoreTraffic.equalsIgnoreCase("yes")) {
	    	  ignoreLocalTraffic = true;
	      }
	    }
	    try {
		    // A missing parameter makes trim() throw NullPointerException, which the catch below
		    // turns into logging off.
		    String enable_log = getValueForParam("enable_logs").trim();
		    if (enable_log != null && !enable_log.equalsIgnoreCase("null")) {
		      if (enable_log.equalsIgnoreCase("true") || enable_log.equalsIgnoreCase("yes")) {
		    	  enable_logs = true;
		      }
		    }
	    } catch (NullPointerException e) {
	    	enable_logs = false;
	    }

		interface_exclude = getValueForParam("Exclude_Interfaces");
		// Any real exclude value switches computeMeasures to the branches that call
		// checkWithExcludeIfaceList.
		if(interface_exclude != null && !interface_exclude.trim().equalsIgnoreCase("none") && !interface_exclude.trim().equalsIgnoreCase("null")){
			showAllInterfaces = false;
		}
	    
	    interfacestype_exclude = getValueForParam("Report_By_Interface_Type");
	    // "yes" is treated like an absent value, so only other values stop the type prefix.
	    if (interfacestype_exclude !=null && !interfacestype_exclude.trim().equalsIgnoreCase("none") 
	    		&& !interfacestype_exclude.trim().equalsIgnoreCase("null") && !interfacestype_exclude.trim().equalsIgnoreCase("yes")){
	    	showAllInterfacestype = false;
	    }

	    String name = getValueForParam("Show_host_names");
	    if (name != null && (name.trim().equalsIgnoreCase("yes") || name.trim().equalsIgnoreCase("true"))) {
	      showHostNames = true;
	    }
	    
	    String showTraffic = getValueForParam("Show_traffic");
	    if(showTraffic != null && showTraffic.trim().equalsIgnoreCase("out_traffic")) {
	    	showTraf = true;
	    }
	    
		pf = new ProtocolRule();
	    // gets the aggregator instance
	    flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.NETFLOW);
	    flowAnalyzer.setFrequency(testFrequency);
		ifProtocolsAggregator = (InterfaceGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_PROTOCOLS_MATRIX);
		ifSrcDstProtocolAggregator = (InterfaceGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_DESTINATION_PROTOCOL_MATRIX);
		
		String community = getValueForParam("snmpCommunity");
		// SNMP tables are fetched only when a community is given; otherwise they stay empty and
		// every availability flag stays false.
		if(community != null && !community.trim().equalsIgnoreCase("none"))
		{
			interfaceDetailsList = getInterfaceDetails(deviceIP, measurePeriod);
		}
		if(interfaceDetailsList != null && interfaceDetailsList.size() >= 2)
		{
			interfaceNamesTable = (Hashtable)interfaceDetailsList.get(0); 
			interfaceSpeedTable = (Hashtable)interfaceDetailsList.get(1); 
			interfaceTypeTable = (Hashtable)interfaceDetailsList.get(2); 
		}
		
		// Each empty table is logged as a warning and leaves its flag false, so later lookups fall
		// back to ifIndex/ifType labels or zero speed.
		if(interfaceTypeTable != null && interfaceTypeTable.size() > 0)
		{
			isIfaceTypeAvailable = true;
		}
		else
		{
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface type");		
		}
		if(interfaceNamesTable != null && interfaceNamesTable.size() > 0)
		{
			isIfaceNameAvailable = true;
		}
		else
		{
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface name");		
		}
		if(interfaceSpeedTable != null && interfaceSpeedTable.size() > 0)
		{
			isIfaceSpeedAvailable = true;
		}
		else
		{
			logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface speed");		
		}

	}

	/**
	 * The computeMeasures method analyzes the received flow data and
	 * reports the top applications of each interface that is not excluded
	 * @param conn Not used
	 */
	public void computeMeasures(Hashtable conn) {
		// analyze received FLOW packets
	  flowAnalyzer.analyze();

	  // generate metric report for each interface
	  if(ifProtocolsAggregator != null){
		  // IDs come from the protocols aggregator, so only interfaces that have seen flow data
		  // are reported.
		  int[] intList = ifProtocolsAggregator.getInterfaceIDs();
		  if(intList != null){
			  // Declared outside the loop and reset to 0 for each interface, so an interface
			  // with no parsable speed reports no speed.
			  double speedInBps = 0;
			  totalIfOctets = ifProtocolsAggregator.getTotalIfOctets();
			  List<AggregateItem> list;
			  // With no exclude list every interface is reported, and its data is fetched before
			  // its key is built.
			  if(showAllInterfaces){
				  for(int ifIndex: intList){
					  long[] ifOctets = ifProtocolsAggregator.getTotalValues(ifIndex);
					  list = ifProtocolsAggregator.getTopNForApps(ifIndex, reportLimit);
					  if(list == null || list.isEmpty())
						  continue;
					  String ifIDString = Integer.toString(ifIndex);
					  String iName="";
					  speedInBps = 0;
					  String type = "ifType:"+ifIDString;

					  String ifname;
					  String key;
					  
					  // Key example for ifIndex 3 with type "ethernet": name "Gi0/1" gives
					  // "ethernet>Gi0/1", while a missing name gives
					  // "ethernet>ethernet>ifIndex:3".
					  if(showAllInterfacestype){
						  if(isIfaceNameAvailable){
							  ifname = (String)interfaceNamesTable.get(ifIDString);  
							  String tempType = (String)interfaceTypeTable.get(ifIDString);
							  if(tempType != null && tempType.length() != 0)   { type = tempType; }
							  if(ifname == null || ifname.length() == 0)   { ifname = type+">ifIndex:"+ifIDString; }
							  key = type+">"+ifname;
						  }
						  else{
							  ifname = "ifIndex:"+ifIDString;
							  key = type+">"+ifname;
						  }
					  }
					  else{
						  // Without the type prefix the key is just the name, or "ifIndex:3" when
						  // the name table has no entry.
						  ifname = (String)interfaceNamesTable.get(ifIDString);  
						  if(ifname == null || ifname.length() == 0) ifname = "ifIndex:"+ifIDString;
						  key = ifname;
					  }
					  
					  // An unparsable or absent speed leaves speedInBps at 0, which keeps the
					  // percent-of-speed measures at -5.
					  if(isIfaceSpeedAvailable)    {
						  iName = (String)interfaceSpeedTable.get(ifIDString);  
						  if( iName != null && iName.length() > 0 )
							  try { speedInBps = Double.parseDouble(iName); }
							  catch(NumberFormatException excep) {}
					  }

					  if(ifOctets != null)
						  uploadMeasures(list,  ifOctets, key, speedInBps);
				  }	      
			  }
			  else{
				  String ifname;
				  if(isIfaceNameAvailable){
					  for(int ifIndex: intList){
						  String ifIDString = Integer.toString(ifIndex);
						  ifname = (String)interfaceNamesTable.get(ifIDString);  
						  String type = "ifType:"+ifIDString;
						  String key;
					 
						  if(showAllInterfacestype){
							  if(isIfaceNameAvailable){
								  ifname = (String)interfaceNamesTable.get(ifIDString);  
								  String tempType = (String)interfaceTypeTable.get(ifIDString);
								  if(tempType != null && tempType.length() != 0)   { type = tempType; }
								  if(ifname == null || ifname.length() == 0)   { ifname = type+">ifIndex:"+ifIDString; }
								  key = type+">"+ifname;
							  }
							  else{
								  ifname = "ifIndex:"+ifIDString;
								  key = type+">"+ifname;
							  }
						  }
						  else{
							  ifname = (String)interfaceNamesTable.get(ifIDString);  
							  if(ifname == null || ifname.length() == 0) ifname = "ifIndex:"+ifIDString;
							  key = ifname;
						  }

						  speedInBps = 0;
						  // Excluded interfaces are skipped before their speed or flow data is
						  // read.
						  if(!checkWithExcludeIfaceList(key)){

							  String iName;
							  if(isIfaceSpeedAvailable)    {  
								  iName = (String)interfaceSpeedTable.get(ifIDString); 
								  if( iName != null && iName.length() > 0 )
									  try { speedInBps = Double.parseDouble(iName); }
								  catch(NumberFormatException excep) {}
							  }
							  long[] ifOctets = ifProtocolsAggregator.getTotalValues(ifIndex);
							  list = ifProtocolsAggregator.getTopNForApps(ifIndex, reportLimit);
							  if(list == null || list.isEmpty())
								  continue;
							  uploadMeasures(list, ifOctets, key, speedInBps);			  
						  }
					  }
				  }
				  else{
					  // Without SNMP names the key is "ifIndex:N", or "type>ifIndex:N" (with
					  // "ifType:N" as the type fallback) when the type prefix is on.
					  for(int ifIndex: intList){		  
						  String ifIDString = Integer.toString(ifIndex);
						  ifname = "ifIndex:"+ifIDString;
						  String key = ifname;
						  speedInBps = 0;
						  String type = (String)interfaceTypeTable.get(ifIDString);
						  if(showAllInterfacestype){
							  if(type == null || type.length() == 0) { type="ifType:"+ifIDString; }
							  key = type+">"+key;
						  }
						  if(!checkWithExcludeIfaceList(key)){

							  String iName;
							  if(isIfaceSpeedAvailable)    {  
								  iName = (String)interfaceSpeedTable.get(ifIDString); 
								  if( iName != null && iName.length() > 0 )
									  try { speedInBps = Double.parseDouble(iName); }
								  catch(NumberFormatException excep) {}
							  }
							  long[] ifOctets = ifProtocolsAggregator.getTotalValues(ifIndex);
							  list = ifProtocolsAggregator.getTopNForApps(ifIndex, reportLimit);
							  if(list == null || list.isEmpty())
								  continue;
							  uploadMeasures(list, ifOctets, key, speedInBps);
						  }
					  }
				  }
			  }
		  }
	  }
	}


	/**
	 * Emits one measure row per qualifying application and an Others row for the remainder of the
	 * interface's traffic, and records the top protocols for topNflows_DD.
	 */
	private void uploadMeasures(List<AggregateItem> list, long[] ifOctets, String interfaceName, double speedInBps){
		try{
			Iterator<AggregateItem> items;
			AggregateItem i;
			int cnt=0;
			long totalInOctets = 0;
			long totalOutOctets = 0;
			long totalInPackets = 0;
			long totalOutPackets = 0;

			// ifOctets layout is in-octets, out-octets, in-packets, out-packets for the whole
			// interface.
			long ifInOctets  = ifOctets[0];
			long ifOutOctets = ifOctets[1];
			long ifInPkts    = ifOctets[2];
			long ifOutPkts   = ifOctets[3];
			long ifInAndOutOctets = ifInOctets + ifOutOctets;

			double speedInKbps = speedInBps/1000;
			// Example: 5000 of 100000 total octets gives 5%; a zero totalIfOctets yields NaN or
			// Infinity, which never falls below the threshold.
			double trafficPercent = (ifInAndOutOctets / (double) totalIfOctets) * 100;
			// Example: 375000 bytes over 300 s on a 10,000,000 bps link gives 3000 kb / 300 = 10
			// Kbps, which is 0.1% of 10000 Kbps.
			double bandwidthUsedPercent = (bytesToKb*ifInAndOutOctets)/testFrequency/speedInKbps*100;
			// Filter out Interfaces with not meeting threshold criteria 
			if (filterBy_trafficPercentage && trafficPercent > 0 && trafficPercent < minimum_percent) { 
				return; }
			if (filterBy_bandwidthUsed && bandwidthUsedPercent > 0 && bandwidthUsedPercent < minimum_percent) { 
				return; }
			int k = 1;
			
			// Reusing the stored list means names from earlier runs stay until freeTest.
			ArrayList ddListForIf = (ArrayList)topNflows_DD.get(interfaceName);
			if (ddListForIf == null) {
				ddListForIf = new ArrayList();
			}
				
			for(items = list.iterator();items.hasNext();)
			{
				i = items.next();
				// The first group-by element is taken as the protocol name used in the measure
				// key.
				String protocolName = i.getGroupByElements()[0].toString();
				int source = i.getInput();
				int destination = i.getOutput();
				// The first showDDForTopTopN items are recorded even if the skip rule below drops
				// them.
				if (k <= showDDForTopTopN) {
					// Store the sorted order of protocols at time t, used by DD for the same time
					ddListForIf.add(protocolName);
					k++;
				}

				double inOctets = i.getInOctets();
				double outOctets = i.getOutOctets();
				double inPackets = i.getInPackets();
				double outPackets = i.getOutPackets();
				double sumPackets = inPackets + outPackets;

				// calculate all values
				double inOctetsKBps = bytesToKB*inOctets*8/testFrequency;
				double outOctetsKBps = bytesToKB*outOctets*8/testFrequency;
				double inPktsPps = inPackets/testFrequency;
				double outPktsPps = outPackets/testFrequency;
				// -5 marks a value that cannot be computed; it stays when the interface has no
				// octets or no known speed.
				double inOctetsPercentTotOctets = -5;
				double outOctetsPercentTotOctets = -5;
				double sumOctetsPercentTotOctets = -5;
				double inOctetsPercentSpeed = -5;
				double outOctetsPercentSpeed = -5;
				double sumOctetsPercentSpeed = -5;

				if(ifInAndOutOctets > 0) {
					inOctetsPercentTotOctets = (inOctets/ifInAndOutOctets)*100;
					outOctetsPercentTotOctets = (outOctets/ifInAndOutOctets)*100;
					sumOctetsPercentTotOctets = inOctetsPercentTotOctets + outOctetsPercentTotOctets;
				}

				if(speedInBps > 0) {
					inOctetsPercentSpeed = (bytesToKb*inOctets)/testFrequency/speedInKbps*100;
					outOctetsPercentSpeed = (bytesToKb*outOctets)/testFrequency/speedInKbps*100;
					sumOctetsPercentSpeed = inOctetsPercentSpeed + outOctetsPercentSpeed;
				}

				// && binds tighter than ||, so a flow is skipped if it is local (with
				// ignoreLocalTraffic set) or has no octets at all.
				if ((ignoreLocalTraffic && destination == source) || inOctets == 0 && outOctets == 0) {
					// Skip local traffic and flows without traffic
				} else {
					cnt++;
					// These running totals of reported flows are subtracted from the interface
					// totals to form the Others row.
					totalInOctets = (long) (totalInOctets + inOctets);
					totalOutOctets = (long) (totalOutOctets + outOctets);
					totalInPackets = (long) (totalInPackets + inPackets);
					totalOutPackets = (long) (totalOutPackets + outPackets);
					ArrayList measures = new ArrayList();
					// round keeps two decimals, so volumes under 5 bytes become 0 KB and are then
					// reported as -5.
					double inOctetsKB = round(bytesToKB*inOctets);
					double outOctetsKB = round(bytesToKB*outOctets);
					double sumOctetsKB = inOctetsKB + outOctetsKB;
					// Zero in the in/out fields becomes -5, but the sum fields keep their computed
					// value.
					measures.add(new Double(inOctetsKB == 0 ? -5 : inOctetsKB));
					measures.add(new Double(outOctetsKB == 0 ? -5 : outOctetsKB));
					measures.add(new Double(sumOctetsKB));
					measures.add(new Double(inPackets == 0 ? -5 : inPackets));
					measures.add(new Double(outPackets == 0 ? -5 : outPackets));
					measures.add(new Double(sumPackets));
					measures.add(new Double(inOctetsKBps == 0 ? -5 : inOctetsKBps));
					measures.add(new Double(inPktsPps == 0 ? -5 : inPktsPps));
					measures.add(new Double(outOctetsKBps == 0 ? -5 : outOctetsKBps));
					measures.add(new Double(outPktsPps == 0 ? -5 : outPktsPps));
					measures.add(new Double(inOctetsKBps + outOctetsKBps));
					measures.add(new Double(inPktsPps + outPktsPps));
					measures.add(new Double(inOctetsPercentTotOctets == 0 ? -5 : inOctetsPercentTotOctets));
					measures.add(new Double(outOctetsPercentTotOctets == 0 ? -5 : outOctetsPercentTotOctets));
					measures.add(new Double(sumOctetsPercentTotOctets));
					measures.add(new Double(inOctetsPercentSpeed == 0 ? -5 : inOctetsPercentSpeed));
					measures.add(new Double(outOctetsPercentSpeed == 0 ? -5 : outOctetsPercentSpeed));
					measures.add(new Double(sumOctetsPercentSpeed));
					// Each row is keyed "interface!protocol", for example "ethernet>Gi0/1!http".
					addNewMeasure(interfaceName+"!"+protocolName, measures);
				}
			}
			
			// DD for top_n protocols
			topNflows_DD.put(interfaceName, ddListForIf);
			
			// With no reported flow there is nothing to subtract from, so no Others row is
			// produced.
			if (cnt <= 0) {
				if (debug) {
					System.out.println("TopApplicationTest " + new Date() + "  Flow records for interface " + interfaceName + " did not meet the specified criteria " + minimum_percent + " % (Filter By/Bandwidth Used in Test Configuration page) , Source/Destination includes/excludes in netflow.properties");
				}
				return;
			}
			
			if (cnt >0) {
				// Others is interface total minus reported total, clamped at 0: 10000 in-octets
				// with 7000 reported gives 3000, which is 3.0 KB.
				double inOctetOthers = ifInOctets - totalInOctets;
				double outOctetOthers = ifOutOctets - totalOutOctets;
				double inPktOthers = ifInPkts - totalInPackets;
				double outPktOthers = ifOutPkts - totalOutPackets;
				
				if (inOctetOthers <= 0) inOctetOthers = 0;
				if (outOctetOthers <= 0) outOctetOthers = 0;
				if (inPktOthers <= 0) inPktOthers = 0;
				if (outPktOthers <= 0) outPktOthers = 0;
									
				double sumPktOthers = inPktOthers + outPktOthers;
				
				// calculate all OTHERS values
				double inOctetsKBps = bytesToKB*inOctetOthers*8/testFrequency;
				double outOctetsKBps = bytesToKB*outOctetOthers*8/testFrequency;
				double inPktsPps = inPktOthers/testFrequency;
				double outPktsPps = outPktOthers/testFrequency;
				double inOctetsPercentTotOctets = -5;
				double outOctetsPercentTotOctets = -5;
				double sumOctetsPercentTotOctets = -5;
				double inOctetsPercentSpeed = -5;
				double outOctetsPercentSpeed = -5;
				double sumOctetsPercentSpeed = -5;
				
				if(ifInAndOutOctets > 0) {
					inOctetsPercentTotOctets = (inOctetOthers/ifInAndOutOctets)*100;
					outOctetsPercentTotOctets = (outOctetOthers/ifInAndOutOctets)*100;
					sumOctetsPercentTotOctets = inOctetsPercentTotOctets + outOctetsPercentTotOctets;
				}

				if(speedInBps > 0) {
					inOctetsPercentSpeed = (bytesToKb*inOctetOthers)/testFrequency/speedInKbps*100;
					outOctetsPercentSpeed = (bytesToKb*outOctetOthers)/testFrequency/speedInKbps*100;
					sumOctetsPercentSpeed = inOctetsPercentSpeed + outOctetsPercentSpeed;
				}
				
				ArrayList measures = new ArrayList();
				double inOctetsKB = round(bytesToKB*inOctetOthers);
				double outOctetsKB = round(bytesToKB*outOctetOthers);
				double sumOctetsKB = inOctetsKB + outOctetsKB;
				
				// Unlike the per-application rows, Others values are not replaced by -5 when zero.
				measures.add(new Double(inOctetsKB));
				measures.add(new Double(outOctetsKB));
				measures.add(new Double(sumOctetsKB));
				measures.add(new Double(inPktOthers));
				measures.add(new Double(outPktOthers));
				measures.add(new Double(sumPktOthers));
				measures.add(new Double(inOctetsKBps));
				measures.add(new Double(inPktsPps));
				measures.add(new Double(outOctetsKBps));
				measures.add(new Double(outPktsPps));
				measures.add(new Double(inOctetsKBps + outOctetsKBps));
				measures.add(new Double(inPktsPps + outPktsPps));
				measures.add(new Double(inOctetsPercentTotOctets));
				measures.add(new Double(outOctetsPercentTotOctets));
				measures.add(new Double(sumOctetsPercentTotOctets));
				measures.add(new Double(inOctetsPercentSpeed));
				measures.add(new Double(outOctetsPercentSpeed));
				measures.add(new Double(sumOctetsPercentSpeed));
				addNewMeasure(interfaceName+"!"+"Others", measures);
			}
		}catch(Exception e) { e.printStackTrace(); }
		
		// Runs only when the method did not return early from a filter or an empty report.
		if (enable_logs) {
			// Element 0 is read as a table of unknown application to occurrence count.
			ArrayList unknownAppTtable = pf.getUnknownApp();
			if (unknownAppTtable.size() > 0) {
				Hashtable appList = (Hashtable)unknownAppTtable.get(0);
				if (appList.size() > 0) {
					logToErrorFile("WARN", entity, "Missing protocols and no. of occurences -"+appList);
				}
			}
		}
	}
	
		
	/**
	 * check the ifaceName string with the exclude_iface list to see if
	 * either a direct match is found, or a partial match is found
	 * @param ifaceName Interface to test
	 * @return true if found; false if not found
	 */
	public boolean checkWithExcludeIfaceList(String ifaceName)  {
		// The list is split on commas and each token is trimmed before matching.
		StringTokenizer strToks = new StringTokenizer(interface_exclude, ",");
		int excludeTokCount = strToks.countTokens();
		String excludeTok="";

		for(int i=0; i<excludeTokCount; i++)    {
			excludeTok = strToks.nextToken().trim();

			// An exact match, ignoring case, excludes the interface.
			if(excludeTok.equalsIgnoreCase(ifaceName)) 
				return true;
			else {
				if( excludeTok.indexOf("/*") > 0 ) {
					excludeTok = excludeTok.substring(0,excludeTok.indexOf("/*")+1);
					if(ifaceName.regionMatches(true, 0, excludeTok, 0, excludeTok.length()))
						return true;
				}
				// does "* (without slash close by) exist in the exclude token"?
				else if(excludeTok.indexOf("*") > 0  && excludeTok.indexOf("/") < 0) {
					excludeTok = excludeTok.substring(0, excludeTok.indexOf("*"));
					if(ifaceName.regionMatches(true, 0, excludeTok, 0, excludeTok.length()))
						return true;
				}
				continue;
			}
		}
		return false;
	}
	
	/**
	 * Returns up to 10 source/destination/protocol items for the interface, or an empty list when
	 * that aggregator is absent.
	 */
	public List<AggregateItem> getProtocolByIf_DDList(int ifIndex) {
		List<AggregateItem> returnList = new ArrayList();
		if(ifSrcDstProtocolAggregator != null){
			returnList = ifSrcDstProtocolAggregator.getTopN(ifIndex, 10, showTraf);    
		}
		return returnList;
	}

	/**
	 * Runs the test once with the given arguments
	 * @param args Arguments passed to the test constructor
	 */
	public static void main(String[] args) {
		// Builds the test from command-line arguments and runs a single collection pass.
		TopApplicationTest nf = new TopApplicationTest(args);
		nf.computeMeasures(null);
	}

	public boolean isShowHostNames() {
		return showHostNames;
	}

	public EgDnsManager getDnsManagerInstance() {
		return dns;
	}

	/**
	 * Rounds to two decimals with Math.round: 1.23456 becomes 1.23 and 0.005 becomes 0.01.
	 */
	private double round(double num) {
		return Math.round(num * 100) / 100d;
	}
}
