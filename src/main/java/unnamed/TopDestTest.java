/*
 * Reads the test parameters, enables two interface-grouped NetFlow aggregations for the target
 * device and, on each run, reports each interface's top N destinations plus an "Others" row that
 * holds the rest of that interface's traffic. The constructor turns the parameters into fields and
 * loads interface names, speeds and types from an SNMP lookup into three tables keyed by the
 * ifIndex as a string. computeMeasures runs the analyzer, builds a display name for each
 * interface, drops excluded interfaces when an exclude list is set, and passes each top-N list and
 * its interface totals to uploadMeasures. uploadMeasures turns octet and packet counts into KB,
 * kbps, pps and percentages, adds one eighteen-value row per destination and records the leading
 * destinations in topNflows_DD, which freeTest empties.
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
 * Reports the top N destinations of every interface from the NetFlow records.
 * <p>
 * @measure
 * 	Inbound               : Inbound traffic of the flow, in KB<br>
 *  Outbound              : Outbound traffic of the flow, in KB<br>
 *	Total                 : Total Traffic, inbound + outbound 
 *  Inbound_Packets       : Inbound packets of the flow 
 *  Outbound_Packets      : Outbound packets of the flow 
 *  Total_Packets         : Sum of IN Packets plus OUT Packets
 *  Inbound_kbps          : Inbound traffic, in kbps <br>
 *  Inbound_pps           : Inbound traffic, packets/sec 
 *  Outbound_kbps         : Outbound traffic, in kbps
 *  Outbound_pps          : Outbound traffic, packets/sec
 *  Total_kbps            : Total Traffic, inbound + outbound <br>
 *  Total_pps             : Sum of IN Flow traffic plus OUT Flow traffic  
 *  In_Percentage         : Percentage of inbound traffic w.r.t the total traffic of that particular interface  
 *  Out_Percentage        : Percentage of outbound traffic w.r.t the total traffic of that particular interface
 *  Total_of_Percentages  : Inbound Percentage plus Outbound Percentage value
 *  In_Bandwidth_Percentage   : Inbound Bandwidth Percentage 
 *  Out_Bandwidth_Percentage  : Outbound Bandwidth Percentage 
 *  Total_of_Bandwidth_Percentages : Total Of Bandwidth Percentages(inbound and outbound)
 *	@targetinfo 	
 *	Report_Top_N_Flows		Top N <BR>
 *	Ignore_local_traffic 	Whether to ignore local traffic:- true (or) yes to ignore the local traffic
 *  Exclude_Interfaces   	 Example: xel*,cx*,ifc*,xl*,jsr*,srv_net*,srv_inc*,dmz*,xatm* <br>
 *  Filter_by               Traffic_percentage or Bandwidth_used <br>
 *  Minimum_percent         Minimum value for the Filter by parameter <br>
 *  Show_host_names		true (or) yes to report host names instead of addresses 
 *  Show_dd_for_top_Top_N_Flows   Number of top flows of an interface whose destinations are kept for detailed diagnosis 
 *  Show_traffic           out_traffic, if this parameter  is not specified then inbound traffic is populated 
 *@interpretation
 *The test provides details about the Top N destinations (in kbps and packets/sec) with the traffic details <br>
*/
public class TopDestTest extends InterfaceDetailsTest {

	/**
	 * Obtained once in the constructor for the device address; computeMeasures calls analyze() on
	 * it before it reads ifDstAggregator.
	 */
	FlowAnalyzer flowAnalyzer;
	/**
	 * Interface-by-destination aggregation; it supplies the interface IDs, the per-interface
	 * totals, the overall octet total and the top-N lists that computeMeasures uses.
	 */
	InterfaceGroupAggregator ifDstAggregator;
	
	/**
	 * Interface-by-source/destination/port aggregation, read only by getIfDDValues.
	 */
	InterfaceGroupAggregator ifSrcDstPortAggregator;
	
	/**
	 * Bytes to kilobits: 8 bits per byte divided by 1000, so 1,000,000 bytes become 8000 kilobits;
	 * used for the bandwidth percentages.
	 */
	private static final double bytesToKb=0.008;
	/**
	 * Bytes to kilobytes; the KB measures use it, and the kbps rates multiply it by 8.
	 */
	private static final double bytesToKB=0.001;
	/**
	 * Number of destinations requested per interface; the default 5 is also restored when the
	 * parameter is missing or does not parse.
	 */
	private int reportLimit = 5;
	/**
	 * Replaced in the constructor by the raw parameter; only checkWithExcludeIfaceList reads it,
	 * and computeMeasures calls that only when showAllInterfaces is false, so by then it holds a
	 * value other than null, none or null text.
	 */
	private String interfaces_exclude = "none";
	private String interfacestype_exclude = "yes";
	/**
	 * True when Exclude_Interfaces is absent, none or null; computeMeasures then skips the exclude
	 * check entirely.
	 */
	private boolean showAllInterfaces = true;
	/**
	 * When true, display names get an interface-type prefix in the form "type>name".
	 */
	boolean showAllInterfacestype = true;
	/**
	 * When set, uploadMeasures skips items whose input and output interface indexes are equal.
	 */
	private boolean ignoreLocalTraffic = false;
	/**
	 * Set at the end of the constructor only when the matching SNMP table came back non-empty.
	 */
	private boolean isIfaceNameAvailable = false;
	private boolean isIfaceTypeAvailable = false;
	private boolean isIfaceSpeedAvailable = false;
	/**
	 * The constructor sets at most one of these two filters; either filter drops a whole
	 * interface, not single destinations.
	 */
	private boolean filterBy_trafficPercentage = false;
	private boolean filterBy_bandwidthUsed = false;
	/**
	 * Threshold for whichever filter is active; the default is 3, and it falls back to 3 when the
	 * parameter does not parse.
	 */
	private double minimum_percent=3;
	/**
	 * Stays null when the host lookup fails, and is still passed to FlowAnalyzer.getInstance.
	 */
	private String deviceIP;
	/**
	 * Field initializers run after the superclass constructor, so measurePeriod is read then; for
	 * example 300000 ms gives 300, the divisor of every per-second rate.
	 */
	private int testFrequency = (int)measurePeriod/1000;
	/**
	 * Position 0 holds the names, 1 the speeds and 2 the types; each table maps the ifIndex as a
	 * decimal string to a string value.
	 */
	public ArrayList interfaceDetailsList = new ArrayList();
	public Hashtable interfaceNamesTable = new Hashtable();
	public Hashtable interfaceSpeedTable = new Hashtable();
	public Hashtable interfaceTypeTable = new Hashtable();
	/**
	 * When true, uploadMeasures replaces each destination address with the result of
	 * dns.getHostName before using it.
	 */
	private boolean showHostNames = false;
	/**
	 * True only for out_traffic; it is passed to getTopN and selects the outbound layout of the
	 * per-destination rows.
	 */
	private boolean showTraf = false;
	/**
	 * Number of leading destinations per interface that are stored in topNflows_DD; the default is
	 * 3.
	 */
	private int showDDForTopTopN = 3;
	/**
	 * Refreshed on each run from the aggregator; it is the denominator of the interface traffic
	 * percentage that the Traffic_percentage filter uses.
	 */
	private long totalIfOctets = 0;
	/**
	 * Maps an interface display name to a list of its leading destination strings, which are
	 * addresses or host names.
	 */
	public HashMap topNflows_DD = new HashMap();
	
	public boolean isShowHostNames() {
		return showHostNames;
	}
	/**
	 * Exposes the inherited DNS helper that uploadMeasures also uses for host-name lookups.
	 */
	public EgDnsManager getDnsManagerInstance() {
		return dns;
	}
	/**
	 * Reads the test parameters, enables the NetFlow aggregation tasks for the
	 * target device and fetches the interface names, speeds and types over SNMP.
	 * @param args test arguments
	 */
	public TopDestTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		String showTopN = null;
	    String minimumPercent=null;
	    String filterBy=null;
	    String ignoreLocalTrafficValue=null;
	    String snmpCommunity = null;
	    Object inTraffic =null;
	    try {
			InetAddress hostAdr = InetAddress.getByName(targetHost);
			// InetAddress.toString() has the form "hostname/address", so keeping the text after
			// the slash leaves only the literal address.
			deviceIP=hostAdr.toString().substring(hostAdr.toString().indexOf("/")+1);
		} catch (UnknownHostException e1) {
			System.err.println("unknown host '"+targetHost);
		}
		
		showTopN = getValueForParam("Report_Top_N_Flows");
		
		// A missing, none or null value keeps 5; parseInt does not trim, so a value with a space
		// around it, such as " 10", fails and also falls back to 5.
		if( showTopN == null || showTopN.trim().equalsIgnoreCase("none") || showTopN.trim().equalsIgnoreCase("null") ){	        	   
				reportLimit = 5;
			     
		}else {
				try{
					reportLimit = Integer.parseInt(showTopN);
				
				}catch(Exception ex){
					ex.printStackTrace();
					reportLimit = 5;
					
				}
		}
		//Show dd for top Top N Flows
		inTraffic =getValueForParam("Show_dd_for_top_Top_N_Flows");
		// The empty branch keeps the default 3 for a missing, none or null value; a value that
		// does not parse also ends as 3.
		if( inTraffic == null || inTraffic.toString().trim().equalsIgnoreCase("none") || inTraffic.toString().trim().equalsIgnoreCase("null") ){	 
		}else{
				try{
					showDDForTopTopN = Integer.parseInt(inTraffic.toString());
				}catch(Exception ex){
					showDDForTopTopN = 3;
					
				}
					
		}
		
		minimumPercent=getValueForParam("Minimum_percent");
		// Same pattern as above: none or null keeps 3, and an unparsable number resets it to 3.
		if( minimumPercent == null || minimumPercent.trim().equalsIgnoreCase("none") || minimumPercent.trim().equalsIgnoreCase("null") ){}else{
			try{
				minimum_percent = Double.parseDouble(minimumPercent);
				
			}catch(Exception ex){
				minimum_percent=3;
				
			}
			}
		
		filterBy=getValueForParam("Filter_by");		
		// Compared without trimming; any other value leaves both filters off, so no interface is
		// dropped by percentage.
		if( filterBy == null || filterBy.trim().equalsIgnoreCase("none") || filterBy.trim().equalsIgnoreCase("null") ){}else{
			if(filterBy.equalsIgnoreCase("Traffic_percentage")){
				filterBy_trafficPercentage = true;
			}else if(filterBy.equalsIgnoreCase("Bandwidth_used")){
				filterBy_bandwidthUsed = true;
			}
		}
		ignoreLocalTrafficValue=getValueForParam("Ignore_local_traffic");
		// Only true or yes, trimmed and in any case, turn the option on; every other value leaves
		// it off.
		if(ignoreLocalTrafficValue==null || ignoreLocalTrafficValue.trim().equalsIgnoreCase("null")){}else if(ignoreLocalTrafficValue.trim().equalsIgnoreCase("true") || ignoreLocalTrafficValue.trim().equalsIgnoreCase("yes")) {
			ignoreLocalTraffic = true;	
		}
		
		interfaces_exclude=getValueForParam("Exclude_Interfaces");
		// Any value other than none or null switches computeMeasures to the path that applies the
		// exclude list.
		if(interfaces_exclude==null||interfaces_exclude.trim().equalsIgnoreCase("none")||interfaces_exclude.trim().equalsIgnoreCase("null"))
		{
			showAllInterfaces =true;
		}else{
			showAllInterfaces =false;
		}
		
	interfacestype_exclude=getValueForParam("Report_By_Interface_Type");
		
		// Absent, none, null or yes keeps the type prefix; any other value switches to plain
		// interface names.
		if (interfacestype_exclude == null || interfacestype_exclude.trim().equalsIgnoreCase("none") || interfacestype_exclude.trim().equalsIgnoreCase("null") || interfacestype_exclude.trim().equalsIgnoreCase("yes")) {
			showAllInterfacestype = true;
		} else {
			showAllInterfacestype = false;
		}
		
		String show_host_names = getValueForParam("Show_host_names");
		if(show_host_names!=null && (show_host_names.trim().equalsIgnoreCase("yes") ||  show_host_names.trim().equalsIgnoreCase("true") ) )
		{
			showHostNames = true;
		}
		
	     // Only out_traffic selects outbound; any other value or no value keeps inbound.
	     String inorout_traffic = getValueForParam("Show_traffic");
	     if(inorout_traffic!=null && inorout_traffic.trim().equalsIgnoreCase("out_traffic") ) 
	    	 showTraf = true;
	    
		flowAnalyzer=FlowAnalyzer.getInstance(deviceIP, ComponentType.NETFLOW);
		// Both aggregations below are enabled on this same analyzer instance after its frequency
		// is set.
		flowAnalyzer.setFrequency(testFrequency);
		
		ifDstAggregator=(InterfaceGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_DESTINATION_MATRIX);
		
		ifSrcDstPortAggregator=(InterfaceGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.NF_INTERFACE_SOURCE_DESTINATION_PORT_MATRIX);
	
		  snmpCommunity = getValueForParam("snmpCommunity");
	      // The SNMP lookup runs only when a community other than none is given; otherwise the
	      // list and the three tables stay empty, so all three availability flags stay false and
	      // the warnings below are logged.
	      if( snmpCommunity == null || snmpCommunity.trim().equalsIgnoreCase("none") ){}else{
	    	  interfaceDetailsList = getInterfaceDetails(deviceIP,measurePeriod);
	      }
  		 if(interfaceDetailsList != null && interfaceDetailsList.size()>= 2){
  			interfaceNamesTable = (Hashtable)interfaceDetailsList.get(0);
  			interfaceSpeedTable = (Hashtable)interfaceDetailsList.get(1);
  			interfaceTypeTable = (Hashtable)interfaceDetailsList.get(2);
 		 }
   		// Each flag depends only on its own table, so names can be available while types or speeds
   		// are not.
   		if(interfaceTypeTable != null &&  interfaceTypeTable.size()>0)
        	isIfaceTypeAvailable = true;
        else
        	logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface type");
        
        if(interfaceNamesTable != null &&  interfaceNamesTable.size()>0)
        	isIfaceNameAvailable = true;
        else
        	logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface name");
        
        if(interfaceSpeedTable != null && interfaceSpeedTable.size()>0)
        	isIfaceSpeedAvailable = true;
     	else
        	logToErrorFile("Warn", entity, "Unable to execute the snmp query to fetch Interface speed");
	}
	
	public void freeTest() 
	{
		// Drops the interface-to-destination lists gathered in the run, so that later runs start
		// from an empty map.
		topNflows_DD = new HashMap();
		
	}
	/**
	 * Runs the flow analysis and uploads the top N destinations of every
	 * interface, skipping the excluded interfaces unless all interfaces are shown.
	 * @param params not used
	 */
	 
	public void computeMeasures(Hashtable params) 
	{
		// Must run first so that the aggregator's IDs, totals and top-N lists reflect this measure
		// period.
		flowAnalyzer.analyze();
		if(ifDstAggregator!=null){
			
			// When no IDs come back, nothing is uploaded this run.
			int[] ifIDs=ifDstAggregator.getInterfaceIDs();
			
			
			if(ifIDs!=null)
			{
			    // Kept in a field because uploadMeasures reads it for the interface traffic
			    // percentage.
			    totalIfOctets = ifDstAggregator.getTotalIfOctets();
			    double ifSpeed = 0.0;
				// Three cases follow: all interfaces shown; exclusion with names; and exclusion
				// without names, where the ifIndex is the name.
				if(showAllInterfaces)
				{
					for(int k:ifIDs){
						long[] totVals=ifDstAggregator.getTotalValues(k);
						List interfaceTopN=ifDstAggregator.getTopN(k, reportLimit, showTraf);
						
									
								// Interfaces without top-N items are skipped, so they get neither
								// destination rows nor an Others row.
								if(interfaceTopN != null && !interfaceTopN.isEmpty() ){
									String kstr = Integer.toString(k);
									String displayName = "";
									
									String ifTypStr = "ifType:"+kstr;
									String ifNameStr = "";
									
									// With types and names present the name reads "type>name", for
									// example "ethernet>eth0"; a missing type becomes "ifType:<k>"
									// and a missing name becomes "type>ifIndex:<k>" before the two
									// are joined.
									if( showAllInterfacestype ){
										 if( isIfaceNameAvailable ){
											 ifNameStr = (String)interfaceNamesTable.get(kstr);
											 ifTypStr = (String)interfaceTypeTable.get(kstr);
											 if(ifTypStr == null || ifTypStr.length()==0){
												 ifTypStr = "ifType:"+kstr;
					                         }
											 if(ifNameStr == null || ifNameStr.length()==0){
												 ifNameStr = ifTypStr + ">ifIndex:"+kstr;
					                         }
												 displayName = ifTypStr + ">" + ifNameStr;
												 
					                     }else{
												 // Without names the type table is not consulted
												 // here, so the name is "ifType:<k>>ifIndex:<k>".
												 displayName = ifTypStr+">ifIndex:"+kstr;
					                     }
									 }else{
										 // Plain names with no type prefix; a missing name falls
										 // back to "ifIndex:<k>".
										 ifNameStr = (String)interfaceNamesTable.get(kstr);
										 if(ifNameStr == null || ifNameStr.length()==0){
											 ifNameStr = "ifIndex:"+kstr;
				                         }
										 displayName = ifNameStr;
	 				                 }
									
				                     // Reset for each interface so a previous interface's speed is
				                     // never reused; a missing or unparsable speed stays 0, which
				                     // leaves the per-destination bandwidth percentages at -5.
				                     ifSpeed = 0.0;
				                     if(isIfaceSpeedAvailable){
										 String ifs = (String)interfaceSpeedTable.get(kstr);
										 if(ifs != null && ifs.length() > 0){
											 try {
												 ifSpeed = Double.parseDouble(ifs);
											 }catch(NumberFormatException nfe) {
												 // unparsable speed: the speed stays 0
										     }
				                         }
				                      }
				                     // uploadMeasures reads four entries of the totals array, so
				                     // interfaces without totals are skipped on this path.
				                     if(totVals != null)
				                    	 uploadMeasures(interfaceTopN, totVals, displayName, ifSpeed);
				    
								 }
					 } 
					
					
				}else{
					
					// Uses the name table when it is available; otherwise the else branch below
					// builds ifIndex-based names.
					if(isIfaceNameAvailable){
						for(int k:ifIDs){
							String kstr =Integer.toString(k);
							String ifn = (String)interfaceNamesTable.get(kstr);
							String ifTypStr = "ifType:"+kstr;
							String displayName = "";
							
							if( showAllInterfacestype ){
								 if( isIfaceNameAvailable ){
									 String ifNameStr = (String)interfaceNamesTable.get(kstr);
									 ifTypStr = (String)interfaceTypeTable.get(kstr);
									 if((ifTypStr == null) || (ifTypStr.length()==0)){
										ifTypStr = "ifType:"+kstr;
				                       }
								     if(ifNameStr == null || ifNameStr.length()==0){
										 ifNameStr = ifTypStr + ">ifIndex:"+kstr;
				                     }
									 displayName = ifTypStr + ">" + ifNameStr;
					                     
								 	}else{
									 displayName = ifTypStr+">ifIndex:"+kstr;
								}
							 }else{
							    displayName = (String)interfaceNamesTable.get(kstr);
							    if(displayName == null || displayName.length() == 0){
				                       displayName = "ifIndex:"+kstr;
				                  }
				              }
				             // The exclude list is matched against the full display name, so with
				             // the type prefix on a pattern must match from the start of the type
				             // part.
				             if(!checkWithExcludeIfaceList(displayName))
				             {	 
				            	 ifSpeed = 0.0;
				            	 if(isIfaceSpeedAvailable){
				                     String ifs = (String)interfaceSpeedTable.get(kstr);
				                     if(ifs != null && ifs.length() > 0){
										 try {
										   ifSpeed = Double.parseDouble(ifs);
				                        }catch(NumberFormatException nfe) {
				                             // unparsable speed: the speed stays 0
				                        }
				                    }
				                  }
						     long[] totVals=ifDstAggregator.getTotalValues(k);
							 List interfaceTopN=ifDstAggregator.getTopN(k, reportLimit, showTraf);
						
							 if(interfaceTopN != null && !interfaceTopN.isEmpty() ){
							        uploadMeasures(interfaceTopN, totVals, displayName, ifSpeed);
							 }
				      }
					}
				}else{
					  // Without names the display name is "ifIndex:<k>", prefixed with the type
					  // from the table or "ifType:<k>" when the type prefix is on.
					  for(int k:ifIDs){
				           String kstr = Integer.toString(k);
						   String displayName = "ifIndex:"+kstr;
						   String ifTypStr = (String)interfaceTypeTable.get(kstr);
						   if( showAllInterfacestype ){
						       if(ifTypStr == null || ifTypStr.length()==0){
					               ifTypStr = "ifType:"+kstr;
					           }
					           displayName = ifTypStr + ">" + displayName;
				            }
						   if(!checkWithExcludeIfaceList(displayName))
						   {
							   ifSpeed = 0.0;
							   if(isIfaceSpeedAvailable){
	 				                String ifs = (String)interfaceSpeedTable.get(kstr);
						            if(ifs != null && ifs.length() > 0){
									    try {
									        ifSpeed = Double.parseDouble(ifs);
				                        }catch(NumberFormatException nfe) {
				                             // unparsable speed: the speed stays 0
				                        }	
				                    }
				                 }
            			       long[] totVals=ifDstAggregator.getTotalValues(k);
							   List interfaceTopN=ifDstAggregator.getTopN(k, reportLimit, showTraf);
						
							   if(interfaceTopN != null && !interfaceTopN.isEmpty() )
								   uploadMeasures(interfaceTopN, totVals,displayName,ifSpeed);
					    }  
					  }
				}
						
			}
			
			
		}
		
	}
	}
	/**
	 * uploadMeasures flow information such as the inbound, outbound are tot octet;
	 * inbound, outbound packets; the remainder of the interface totals is reported as "Others"
	 * @param interfaceTopN items Destination addr and port and inbound,outbound value
	 * @param inOutVals array of long values inbound oct,outbound oct,inbound pkt,outbound pkt 
	 * @param ifname interface name
	 * @param speed interface speed
	 */
	
	private void uploadMeasures(List<AggregateItem> interfaceTopN, long[] inOutVals,String ifname,double speed) 
	{
		try
		{
			int icount=0;
			long finInoct=0,finOutoct=0;
			long finalInbPkt=0;
			long finalOutbPkt=0;
			
			// Order of the array: inbound octets, outbound octets, inbound packets, outbound
			// packets, covering the whole interface and not only the top N.
			long totalinoct=inOutVals[0];
			long totaloutoct=inOutVals[1];
			long totalinpkt=inOutVals[2];
			long totaloutpkt=inOutVals[3];
			long totaloct=totalinoct+totaloutoct;
			
			// Divided by 1000 to share the thousands scale of the kilobit figures: at speed
			// 100,000,000, 37,500,000 bytes over 300 s give 300,000 kilobits, so 1000 kbps,
			// divided by 100,000 and times 100, which is 1%.
			speed=speed/1000;
			
			// Share of this interface in the octets of all interfaces; for example 50,000 of
			// 1,000,000 octets gives 5%.
			double trafficpercentage=((double)totaloct/totalIfOctets)*100;
			double bandwidthUsed = ((totaloct*bytesToKb)/testFrequency)/speed*100;
			
			// A filter applies only when its value is positive; returning here uploads nothing for
			// the interface, including the Others row, and leaves topNflows_DD unchanged.
			if(filterBy_trafficPercentage && trafficpercentage>0)
			  {
				if(trafficpercentage<minimum_percent){
					return;
				}
					
			  }
			  
			  if(filterBy_bandwidthUsed && bandwidthUsed>0)
			  {
				if(bandwidthUsed<minimum_percent)
					return;
			  }
			  // If the interface already has a list from this run, new destinations are appended
			  // to it.
			  int count1 = 1;
			  ArrayList showDD = (ArrayList)topNflows_DD.get(ifname);
			     if( showDD == null )
			    	 showDD = new ArrayList();
			for (AggregateItem aggregateItem : interfaceTopN) 
			  {
			
				// The first group-by element is the destination; the input and output indexes
				// serve only the local-traffic test below.
				String dstAddr=aggregateItem.getGroupByElements()[0].toString();
				int inInIndex=aggregateItem.getInput();
				int outOutIndex=aggregateItem.getOutput();
				if(showHostNames)
					dstAddr=dns.getHostName(dstAddr);
				// Destinations are recorded before the skip test further down, so skipped items
				// still count toward the detailed-diagnosis limit.
				if(count1<=showDDForTopTopN){
					showDD.add(dstAddr);
					count1++;
				}
				double totalinoctDD=aggregateItem.getInOctets();
				double totaloutoctDD=aggregateItem.getOutOctets();
				double totalInbPktDD=aggregateItem.getInPackets();
				double totalOutbPktDD=aggregateItem.getOutPackets();
				double totalPktsDD=totalInbPktDD+totalOutbPktDD;

				// Bytes to kilobits per second: 3,000,000 bytes over 300 s give 3,000,000 × 0.001
				// × 8 / 300 = 80 kbps.
				double tinoctkbsec=totalinoctDD*bytesToKB*8/testFrequency;
			    double toutoctkbsec=totaloutoctDD*bytesToKB*8/testFrequency;
			    
			    double tinpktpsec=totalInbPktDD/testFrequency;
			    double toutpktpsec=totalOutbPktDD/testFrequency;
				
				// These stay at -5 when the interface total is zero, which avoids dividing by
				// zero; the denominator is the interface's in plus out octets.
				double inPercentDD = -5;
				double outPercentDD = -5;
			    double totalPercentDD = -5;
			    if(totaloct>0){
                     inPercentDD = totalinoctDD/totaloct*100;
                     outPercentDD = totaloutoctDD/totaloct*100;
                     totalPercentDD = inPercentDD + outPercentDD;
                }
				
				// These stay at -5 when the speed is 0 or unknown.
				double inBandwidthUsedDD=-5;
				double outBandwidthUsedDD=-5;
				double totalBandwidthUsedDD=-5;
			    if(speed>0){
                     inBandwidthUsedDD = ((totalinoctDD * bytesToKb)/testFrequency)/speed*100;
                     outBandwidthUsedDD = ((totaloutoctDD * bytesToKb)/testFrequency)/speed*100;
                     totalBandwidthUsedDD = inBandwidthUsedDD + outBandwidthUsedDD;
                 }
				
				// Local or zero-traffic items are not reported and are left out of the sums, so
				// their traffic falls into the Others remainder.
				if((ignoreLocalTraffic && outOutIndex==inInIndex)||((totalinoctDD==0)&&(totaloutoctDD==0)))
				{
					continue;
				}
				// Running sums of the reported destinations, which are later subtracted from the
				// interface totals to form Others.
				icount++;
				finInoct=(long)(finInoct+totalinoctDD);
				finOutoct=(long)(finOutoct+totaloutoctDD);
				finalInbPkt=(long)(finalInbPkt+totalInbPktDD);
				finalOutbPkt=(long)(finalOutbPkt+totalOutbPktDD);
				ArrayList arlDD = new ArrayList();

			    // Rounded to two decimals, and the total is taken from the rounded parts.
			    double inKB = round(totalinoctDD * bytesToKB);
			    double outKB = round(totaloutoctDD * bytesToKB);
			    double totalKB = inKB + outKB;
			    
				// The row has eighteen values in the measure order listed above; in the outbound
				// layout the inbound slots hold -5, zero outbound values become -5, and the totals
				// still include both directions.
				if(showTraf)
				{
					arlDD.add(new Double(-5));
					arlDD.add(new Double((outKB==0)?-5:outKB));
					arlDD.add(new Double(totalKB));
					arlDD.add(new Double(-5));
					arlDD.add(new Double((totalOutbPktDD==0)?-5:totalOutbPktDD));
					arlDD.add(new Double(totalPktsDD));
					
					arlDD.add(new Double(-5));
					arlDD.add(new Double(-5));
					
					arlDD.add(new Double((toutoctkbsec==0)?-5:toutoctkbsec));
					arlDD.add(new Double((toutpktpsec==0)?-5:toutpktpsec));
					
					arlDD.add(new Double(tinoctkbsec + toutoctkbsec));
					arlDD.add(new Double(tinpktpsec + toutpktpsec));
					
					arlDD.add(new Double(-5));
					arlDD.add(new Double((outPercentDD==0)?-5:outPercentDD ));
					arlDD.add(new Double(totalPercentDD));
				    
					arlDD.add(new Double(-5)); 
					arlDD.add(new Double((outBandwidthUsedDD==0)?-5:outBandwidthUsedDD ));
			        arlDD.add(new Double(totalBandwidthUsedDD));
			      }else{
			    	 
			        // Mirror of the outbound layout: the outbound slots hold -5 and zero inbound
			        // values become -5.
			        arlDD.add(new Double((inKB==0)?-5:inKB));
			        arlDD.add(new Double(-5));
			        arlDD.add(new Double(totalKB));
				    
				    arlDD.add(new Double((totalInbPktDD==0)?-5:totalInbPktDD));
				    arlDD.add(new Double(-5));
				    arlDD.add(new Double(totalPktsDD));
				    
				    arlDD.add(new Double((tinoctkbsec==0)?-5:tinoctkbsec));
					arlDD.add(new Double((tinpktpsec==0)?-5:tinpktpsec));
					arlDD.add(new Double(-5));
	 				arlDD.add(new Double(-5));
			        arlDD.add(new Double(tinoctkbsec + toutoctkbsec));
			        arlDD.add(new Double(tinpktpsec + toutpktpsec));
			        arlDD.add(new Double((inPercentDD==0)?-5:inPercentDD));
					arlDD.add(new Double(-5));
					arlDD.add(new Double(totalPercentDD));
			        arlDD.add(new Double((inBandwidthUsedDD==0)?-5:inBandwidthUsedDD));
					arlDD.add(new Double(-5));
			        arlDD.add(new Double(totalBandwidthUsedDD));
			      }
			  
			    // Each row is keyed "interface!destination", where the destination is an address
			    // or a host name.
			    addNewMeasure(ifname+"!"+dstAddr, arlDD);
			    
				
			  }
			// Stored even when every item was skipped, so the interface maps to its recorded
			// destinations.
			topNflows_DD.put(ifname,showDD);
			// When no item was reported, no Others row is added for this interface.
			if(icount<=0)
			{
				if(debug)
					{System.out.println("TopDestTest "+new Date()+"  Flow records for interface "+ifname+" did not meet the specified criteria "+minimum_percent+" % (Filter By/Bandwidth Used in Test Configuration page) , Source/Destination includes/excludes in netflow.properties");}
				return;
			 }
		
			if( icount > 0 )
			{
			    // Remainder after the reported destinations: with 10,000 inbound octets and 7,500
			    // reported, Others gets 2,500.
			    double totaldiff = totalinoct - finInoct;
			    double totaloutdiff = totaloutoct - finOutoct;
			    double totalpktdiff = totalinpkt - finalInbPkt;
			    double totaloutpktdiff = totaloutpkt - finalOutbPkt;
			    double totalPkts = totalpktdiff + totaloutpktdiff;

			    // Reported sums can exceed the totals, so negative remainders are set to zero.
			    if( totaldiff <= 0 ) { totaldiff = 0.0; }
			    if( totaloutdiff <= 0 ) { totaloutdiff = 0.0; }
			    if( totalpktdiff <= 0 ) { totalpktdiff = 0.0; }
			    if( totaloutpktdiff <= 0 ) { totaloutpktdiff = 0.0; }
			    
			    double tinoctkbsec = totaldiff * bytesToKB * 8 / testFrequency;
			    double toutoctkbsec = totaloutdiff * bytesToKB * 8 / testFrequency;				
			    double tinpktpsec = totalpktdiff / testFrequency;
			    double toutpktpsec = totaloutpktdiff / testFrequency;
			    
			    double inPercentDD = -5;
			    double outPercentDD = -5;
			    double totalPercentDD = -5;
			    if(totaloct>0){
	                 inPercentDD = totaldiff/totaloct*100;
	                 outPercentDD = totaloutdiff/totaloct*100;
	                 totalPercentDD = inPercentDD + outPercentDD;
	            }
			    
			    double inBandwidthUsedDD=-5;
				double outBandwidthUsedDD=-5;
				double totalBandwidthUsedDD=-5;
			    if(speed>0){
                     inBandwidthUsedDD = ((totaldiff * bytesToKb)/testFrequency)/speed*100;
                     outBandwidthUsedDD = ((totaloutdiff * bytesToKb)/testFrequency)/speed*100;
                     totalBandwidthUsedDD = inBandwidthUsedDD + outBandwidthUsedDD;
                }
			    
			    // The Others row fills every slot in both directions; only the percentages and
			    // bandwidth values can stay at -5.
			    ArrayList arl = new ArrayList();

			    double inKB = round(totaldiff * bytesToKB);
			    double outKB = round(totaloutdiff * bytesToKB);

			    arl.add(new Double(inKB));		// Inbound traffic               
				arl.add(new Double(outKB));	// Outbound traffic               
				arl.add(new Double(inKB + outKB));	// Total traffic                 
				arl.add(new Double(totalpktdiff));	// Inbound_Packets               
				arl.add(new Double(totaloutpktdiff));	// Outbound_Packets              
				arl.add(new Double(totalPkts));	// Total_Packets                 
				arl.add(new Double(tinoctkbsec));	// Inbound_kbps              
				arl.add(new Double(tinpktpsec));	// Inbound_pps               
				arl.add(new Double(toutoctkbsec));	// Outbound_kbps             
				arl.add(new Double(toutpktpsec));	// Outbound_pps              
				arl.add(new Double(tinoctkbsec + toutoctkbsec));	// Total_kbps                
				arl.add(new Double(tinpktpsec + toutpktpsec));	// Total_pps                 
				arl.add(new Double(inPercentDD));	// In_Percentage             
				arl.add(new Double(outPercentDD));	// Out_Percentage            
				arl.add(new Double(totalPercentDD));	// Total_of_Percentages  
				arl.add(new Double(inBandwidthUsedDD));	// In_Bandwidth_Percentage   
				arl.add(new Double(outBandwidthUsedDD));	// Out_Bandwidth_Percentage  
				arl.add(new Double(totalBandwidthUsedDD));	// Total_of_Bandwidth_Percentages			
								
				// The fixed key "Others" sits next to the destination rows of the same interface.
				addNewMeasure(ifname+"!"+"Others", arl);       
			}
		}
		catch (Exception e) {
             // Any failure, such as a null or short totals array, is printed, and the rest of this
             // interface's rows are not uploaded.
             e.printStackTrace();
		  }
	}
	/**
	 * Checks whether the given interface name matches an entry of the interface exclude list
	 * @param targetInterface interface name 
	 * @return true or false
	 */
	public boolean checkWithExcludeIfaceList(String targetInterface){
		StringTokenizer iit = new StringTokenizer(interfaces_exclude,",");
	    int j = iit.countTokens();
		for(int i=0;i<j;i++){
			String ifacetoexc = iit.nextToken().trim();
			if(ifacetoexc.equalsIgnoreCase(targetInterface))
				return true;
			else{
				if(ifacetoexc.indexOf("/*") > 0){
					String ifacet = ifacetoexc.substring(0,ifacetoexc.indexOf("/*")+1);
					if(targetInterface.regionMatches(true, 0, ifacet, 0, ifacet.length()))
						return true;
				}else if(ifacetoexc.indexOf("*") > 0 && ifacetoexc.indexOf("/")< 0){
					String ifacet = ifacetoexc.substring(0,ifacetoexc.indexOf("*"));
					if(targetInterface.regionMatches(true, 0, ifacet, 0, ifacet.length()))
						return true;
				}
			}
		}	return false;
	}
	/**
	 * This method used to get the top 10 source/destination/port values for the given interface
	 * @param interfaceID The interface ID    
	 */
	public List<AggregateItem> getIfDDValues(int interfaceID){
		 // Returns an empty list when the source/destination/port aggregation is missing, and the
		 // aggregator's top-10 list otherwise.
		 List<AggregateItem>dd =new ArrayList<AggregateItem>();
		if(ifSrcDstPortAggregator!=null){
			dd=ifSrcDstPortAggregator.getTopN(interfaceID, 10, showTraf);
		}

		return dd;
	}
	
	/**
	 * Rounds to two decimals: 2.456 × 100 = 245.6 rounds to 246, giving 2.46.
	 */
	private double round(double num){
	    return Math.round(num*100)/(double)100;
	}
	/**
	 * Builds the test from the command-line arguments and runs a single computation;
	 * computeMeasures does not read the parameter table it is given.
	 */
	public static void main(String Arg[]){
		new TopDestTest(Arg).computeMeasures(new Hashtable());
	}
}
