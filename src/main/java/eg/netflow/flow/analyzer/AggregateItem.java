/*
 * Holds one aggregated flow-analysis record: a group-by key tuple plus counters and attributes for
 * plain traffic, ICA sessions, ICA application launches and terminations, licenses, channel bytes
 * or web transactions, depending on which constructor built it. Each constructor fills only its
 * own subset of fields and leaves the rest at Java defaults, so getters for other subsets return
 * 0, false or "-". String getters pass through nullCheck so callers always get "-" rather than
 * null or empty. Equality and the cached hash codes depend on groupByElements plus input (or
 * output), so items can serve as map keys. Natural ordering sorts by total octets, largest first.
 */
package eg.netflow.flow.analyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class AggregateItem implements Comparable<AggregateItem> 
{
	/**
	 * Key tuple for this aggregate; it feeds equals and all three hash codes, and the ICA
	 * constructors read positions 1 and 2 from it.
	 */
	public Object[] groupByElements;
	public long in_packets, out_packets, in_octets, out_octets;
	public int input, output, direction;
	
	/**
	 * Lazily computed hash caches; 0 means not computed yet, so each is rebuilt on a call while it
	 * is still 0.
	 */
	private int hashCode = 0, inputhashCode = 0, outputhashCode = 0;

	public int srcport;
	public int dstport;
	public int prot;
	public long totalOctets;
	/**
	 * Per-channel byte values, set only by the (groupByElements, values) constructor and returned
	 * as-is by getChannelBytes.
	 */
	public long[] values; 
	
	//netscaler channel details
	public long chBytes;
	public int chId;
	//netscaler license
	public long netscalerMaxLicenseCount;
	public long netscalerCurrentLicenseConsumed;
	//NS RAL Details
	public long netscalerHostDelay;
	public long netscalerIcaFlags;
	public long netscalerClientsideDelay;				
	public long netscalerServersideDelay;
	public long netscalerL7ClientLatency;
	public long netscalerL7ServerLatency;
	
	//netscaler session details
	public long netscalerIcaSessionSetupTime;
	public long netscalerIcaRTT;
	public long netscalerClientsideRTT;
	public long netscalerServersideRTT;
	public long netscalerClientsideSRTT;
	public long netscalerServersideSRTT;
	public long netscalerClientsideJitter;
	public long netscalerServersideJitter;
	public long netscalerIcaSessionEndTime;
	public int noOfNWUpdateRecords;
	public int noOfChannelUpdateRecords;
	//netscaler nsica details
	public long netscalerClientsidePacketsRetransmit;
	public long netscalerServersidePacketsRetransmit;
	public long netscalerNsicaACRCount;
	public long netscalerNsicaReconnectCount;
	public int netscalerNsicaSessionStatus;
	public long netscalerServerSideRTOCount, netscalerClientSideRTOCount;
	public long netscalerClientSideZeroWindowCount, netscalerServerSideZeroWindowCount;
	//netscaler logon details
	public long netscalerClientsideRXBytes;
	public long netscalerServersideRXBytes;
	public long netscalerNWStartTime, netscalerNWEndTime;
	public int netscalerIcaClientType;
	public String sourceIPv4Address;
	public String destinationIPv4Address;
	public String netscalerIcaClientVersion;
	public String netscalerIcaDomainName;
	public String netscalerICAUserName;
	public String netscalerServerName;

	// application launch details
	public long netscalerIcaAppProcessID;
	public String ICAApplicationName;
	public long netscalerIcaApplicationStartupDuration;
	public long netscalerIcaApplicationStartupTime;
	public String netscalerIcaAppModulePath;
	// application termination details
	public long netscalerIcaApplicationTerminationTime;

	/**
	 * Raw table whose value type depends on the constructor: String values from the ICA session
	 * constructor, one-element ArrayList values from the application-launch constructor; it stays
	 * null when neither adds an entry.
	 */
	public Hashtable appLaunch_nameID_table = null;
	public Hashtable<String, Long> appTerminate_IDTime_table = null;
	
	//web application details
	public long client_bytes_transfer, server_bytes_transfer;							
	
	public int netscalerHttpRspStatus;
	public long netscalerHttpResRcvLB, netscalerHttpReqForwFB;									
	
	public long serverNWLatency;
	public long clientNWLatency;
	
	public long netscalerHttpClientRenderStartTime, netscalerHttpClientRenderEndTime;
	public long netscalerHttpClientInteractionEndTime, netscalerHttpClientInteractionStartTime;
	
	/**
	 * Set to true only by the web constructor for WEB_NETSCALER_TO_SERVER items; every other item
	 * keeps false.
	 */
	public boolean N2S_success;					//assume success
	public boolean isTransactionEnd;
	/**
	 * Each is 1 only on an item built from the matching web template type (render info or
	 * load-time info) and 0 on all others.
	 */
	public int renderTimeTemplateCount;
	public int	loadTimeTemplateCount;
	public String  clientIPv4Address;						
	public String virtualIPAddress;			
	public String serverIPv4Address;						
	public String protocol;							
	public String  netscalerHttpReqMethod;						
	public String netscalerHttpReqUrl;							
	public String netscalerHttpReqUserAgent;						
	public String webappname;								
	public long webAppID;
	public long netscalerRoundTripTime;	
	

	/**
	 * Traffic-counter constructor; note the argument order is in_packets, in_octets, out_packets,
	 * out_octets, which differs from the field declaration order, so callers must match the
	 * parameters and not the fields.
	 */
	public AggregateItem(Object[] groupByElements, long in_packets,
			long in_octets, long out_packets, long out_octets, int input,
			int output, long totalOctets) {
		this.groupByElements = groupByElements;
		this.in_packets = in_packets;
		this.in_octets = in_octets;
		this.out_packets = out_packets;
		this.out_octets = out_octets;
		this.input = input;
		this.output = output;
		this.totalOctets = totalOctets;
	}

	/**
	 * ICA session constructor. Numeric values are copied unconditionally; each string is stored
	 * only when it is neither "-" nor empty, otherwise its field stays null and its getter reports
	 * "-". Every string argument must be non-null, since equals is called on it directly. The
	 * application tables also read groupByElements[1] and [2], so the key array needs at least
	 * three elements when an application name or a positive termination time is present.
	 */
	public AggregateItem(Object[] groupByElements,long netscalerIcaSessionSetupTime,String netscalerServerName,String ICAApplicationName,
			long netscalerIcaRTT,long netscalerClientsideRTT,long netscalerServersideRTT,long netscalerClientsideSRTT,long netscalerServersideSRTT,
			long netscalerClientsideJitter,long netscalerServersideJitter,String netscalerICAUserName,long netscalerIcaSessionEndTime,
			String sourceIPv4Address,long netscalerClientsidePacketsRetransmit,long netscalerServersidePacketsRetransmit,
			long netscalerNsicaACRCount,long netscalerNsicaReconnectCount,int netscalerNsicaSessionStatus,
			long netscalerIcaApplicationTerminationTime,
			long netscalerIcaApplicationStartupDuration, long netscalerIcaApplicationStartupTime,
			String netscalerIcaAppModulePath, long netscalerServerSideRTOCount,
			long netscalerClientSideRTOCount, long netscalerClientSideZeroWindowCount,
			long netscalerServerSideZeroWindowCount, long netscalerIcaAppProcessID,
			int netscalerIcaClientType,
			String destinationIPv4Address, String netscalerIcaClientVersion,String netscalerIcaDomainName,
			long netscalerClientsideRXBytes,long netscalerServersideRXBytes,long netscalerHostDelay,long netscalerClientsideDelay,long netscalerServersideDelay,long netscalerL7ClientLatency,
			long netscalerL7ServerLatency,long netscalerIcaFlags,int noOfNWUpdateRecords,long netscalerNWStartTime,long netscalerNWEndTime,TemplateType templateType) {
		
		this.groupByElements=groupByElements;
		this.netscalerIcaSessionSetupTime=netscalerIcaSessionSetupTime;
		
		this.netscalerIcaFlags=netscalerIcaFlags;
		
		
		this.netscalerIcaClientType=netscalerIcaClientType;
		
		this.netscalerIcaAppProcessID=netscalerIcaAppProcessID;
		this.netscalerIcaApplicationStartupDuration=netscalerIcaApplicationStartupDuration;
		this.netscalerIcaApplicationStartupTime=netscalerIcaApplicationStartupTime;
		this.netscalerIcaApplicationTerminationTime=netscalerIcaApplicationTerminationTime;

		this.netscalerNsicaSessionStatus=netscalerNsicaSessionStatus;
		this.netscalerNsicaACRCount=netscalerNsicaACRCount;
		this.netscalerNsicaReconnectCount=netscalerNsicaReconnectCount;
		
		this.noOfNWUpdateRecords=noOfNWUpdateRecords;		
		
		this.netscalerIcaRTT=netscalerIcaRTT;
		this.netscalerClientsideRTT=netscalerClientsideRTT;
		this.netscalerServersideRTT=netscalerServersideRTT;
		this.netscalerClientsideSRTT=netscalerClientsideSRTT;
		this.netscalerServersideSRTT=netscalerServersideSRTT;
		this.netscalerClientsideJitter=netscalerClientsideJitter;
		this.netscalerServersideJitter=netscalerServersideJitter;
		
		this.netscalerClientsideDelay=netscalerClientsideDelay;				
		this.netscalerServersideDelay=netscalerServersideDelay;
		
		
		this.netscalerL7ClientLatency=netscalerL7ClientLatency;
		this.netscalerL7ServerLatency=netscalerL7ServerLatency;					

		
		
		this.netscalerClientsidePacketsRetransmit=netscalerClientsidePacketsRetransmit;
		this.netscalerServersidePacketsRetransmit=netscalerServersidePacketsRetransmit;
		this.netscalerServerSideRTOCount=netscalerServerSideRTOCount;
		this.netscalerClientSideRTOCount=netscalerClientSideRTOCount;
		this.netscalerClientSideZeroWindowCount=netscalerClientSideZeroWindowCount;
		this.netscalerServerSideZeroWindowCount=netscalerServerSideZeroWindowCount;
		
		this.netscalerClientsideRXBytes=netscalerClientsideRXBytes;
		this.netscalerServersideRXBytes=netscalerServersideRXBytes;
		this.netscalerHostDelay=netscalerHostDelay;
		this.netscalerIcaSessionEndTime=netscalerIcaSessionEndTime;
		
		this.netscalerNWStartTime = netscalerNWStartTime;
		this.netscalerNWEndTime = netscalerNWEndTime;
		// Filter "-" and empty strings so that a missing value stays null instead of being stored
		// as a real string.
		if(!netscalerServerName.equals("-") && netscalerServerName.length()>0)
			this.netscalerServerName=netscalerServerName;
		if(!netscalerICAUserName.equals("-") && netscalerICAUserName.length()>0)
			this.netscalerICAUserName=netscalerICAUserName.toLowerCase();
		if(!sourceIPv4Address.equals("-") && sourceIPv4Address.length()>0)
			this.sourceIPv4Address=sourceIPv4Address;
		if(!destinationIPv4Address.equals("-") && destinationIPv4Address.length()>0)
			this.destinationIPv4Address=destinationIPv4Address;
		if(!netscalerIcaClientVersion.equals("-") && netscalerIcaClientVersion.length()>0)
			this.netscalerIcaClientVersion=netscalerIcaClientVersion;
		if(!netscalerIcaDomainName.equals("-") && netscalerIcaDomainName.length()>0)
			this.netscalerIcaDomainName=netscalerIcaDomainName;
		if(!ICAApplicationName.equals("-") && ICAApplicationName.length()>0)
			this.ICAApplicationName=ICAApplicationName;
		if(!netscalerIcaAppModulePath.equals("-") && netscalerIcaAppModulePath.length()>0)
			this.netscalerIcaAppModulePath=netscalerIcaAppModulePath;
		// Example: with groupByElements[1]="a", [2]="b" and process id 42, the key is "a@!@b@!@42"
		// and the value is "name@!@duration@!@start@!@path", joined with the same "@!@" separator.
		if(!ICAApplicationName.equals("-") && ICAApplicationName.length()>0)
		{
			appLaunch_nameID_table=new Hashtable<String, String>();
			appLaunch_nameID_table.put(groupByElements[1]+"@!@"+groupByElements[2]+"@!@"+netscalerIcaAppProcessID,ICAApplicationName+"@!@"+netscalerIcaApplicationStartupDuration+"@!@"+netscalerIcaApplicationStartupTime+"@!@"+netscalerIcaAppModulePath);
		}	
		// A termination time of 0 or less means no termination was reported, so the table stays
		// null and getTerminatedAppsDetails returns an empty table.
		if(netscalerIcaApplicationTerminationTime>0)
		{
			appTerminate_IDTime_table=new  Hashtable<String, Long>();
			appTerminate_IDTime_table.put(groupByElements[1]+"@!@"+groupByElements[2]+"@!@"+netscalerIcaAppProcessID,netscalerIcaApplicationTerminationTime);
		}
	}
	
	/**
	 * Channel constructor: only the key and the per-channel byte array are set.
	 */
	public AggregateItem(Object[] groupByElements, long[] values) {
		this.groupByElements = groupByElements;
		this.values = values;
	}
	
	/**
	 * License constructor: only the key and the two license counters are set.
	 */
	public AggregateItem(Object[] groupByElements,long netscalerMaxLicenseCount, long netscalerCurrentLicenseConsumed) {
		this.groupByElements = groupByElements;
		this.netscalerMaxLicenseCount=netscalerMaxLicenseCount;
		this.netscalerCurrentLicenseConsumed=netscalerCurrentLicenseConsumed;
	}	
	AggregateItem(Object[] groupByElements, String ICAApplicationName,
			long netscalerIcaApplicationStartupDuration,
			long netscalerIcaApplicationStartupTime, long netscalerIcaApplicationTerminationTime,long netscalerIcaAppProcessID,String netscalerIcaAppModulePath) {
		
		this.groupByElements = groupByElements;
		
		if(!this.groupByElements[1].toString().equals("-"))
		{
			ArrayList list = new ArrayList();
			list.add(ICAApplicationName+"@!@"+netscalerIcaApplicationStartupDuration+"@!@"+netscalerIcaApplicationStartupTime+"@!@"+netscalerIcaApplicationTerminationTime+"@!@"+netscalerIcaAppProcessID+"@!@"+netscalerIcaAppModulePath);
			appLaunch_nameID_table=new  Hashtable<String, ArrayList>();
			appLaunch_nameID_table.put(this.groupByElements[1], list);
		}
		
	}
	
	/**
	 * Web transaction constructor. The key, round-trip time, addresses, protocol, in_octets and
	 * ports are always stored. The switch then routes the template-specific values into the fields
	 * for that direction: in_octets becomes client bytes for client-side templates and server
	 * bytes for server-side ones, and the round-trip time becomes client or server network
	 * latency. A null type throws NullPointerException at the switch.
	 */
	public AggregateItem(Object[] groupByElements,  TemplateType type, long in_octets,
			String  netscalerHttpReqMethod, String netscalerHttpReqUserAgent,
			String netscalerHttpReqUrl, String webappname, long webAppID,
			String sourceIPv4Address, long netscalerRoundTripTime,
			String destinationIPv4Address,long netscalerHttpReqForwFB,long netscalerHttpResRcvLB,int netscalerHttpRspStatus,long netscalerHttpClientRenderStartTime, long netscalerHttpClientRenderEndTime,
			long netscalerHttpClientInteractionEndTime, long netscalerHttpClientInteractionStartTime,
			 String protocol, int srcport, int dstport,int prot) {
		
		this.groupByElements = groupByElements;
		this.netscalerRoundTripTime = netscalerRoundTripTime;
		this.sourceIPv4Address = sourceIPv4Address;
		this.destinationIPv4Address = destinationIPv4Address;
		this.protocol = protocol;
		this.in_octets = in_octets;
		this.srcport = srcport;
		this.dstport = dstport;
		this.prot = prot;	
		
		switch (type) {
		case WEB_CLIENT_TO_NETSCALER:		
			client_bytes_transfer=in_octets;
			this.netscalerHttpReqMethod=netscalerHttpReqMethod;						
			this.netscalerHttpReqUserAgent=netscalerHttpReqUserAgent;						
			this.netscalerHttpReqUrl=netscalerHttpReqUrl;							
			this.webappname=webappname;								
			this.webAppID=webAppID;						
			// For client-to-NetScaler records the flow source is the client and the flow
			// destination is the virtual address.
			this.clientIPv4Address=sourceIPv4Address ;						
			this.virtualIPAddress=destinationIPv4Address;						
			this.protocol=protocol;							

			break;
		case WEB_NETSCALER_TO_CLIENT:
			client_bytes_transfer=in_octets;
			clientNWLatency=netscalerRoundTripTime;
			break;
		case WEB_NETSCALER_TO_SERVER:
			N2S_success=true;					//assume success
			server_bytes_transfer=in_octets;
			serverNWLatency=netscalerRoundTripTime;
			// On the NetScaler-to-server leg the flow destination is the back-end server address.
			this.serverIPv4Address = destinationIPv4Address;
			break;
		case WEB_SERVER_TO_NETSCALER:
			server_bytes_transfer=in_octets;
			this.netscalerHttpReqForwFB = netscalerHttpReqForwFB;
			this.netscalerHttpResRcvLB = netscalerHttpResRcvLB;
			this.netscalerHttpRspStatus = netscalerHttpRspStatus;
			break;
		case WEB_CLIENT_RENDER_INFO:
			renderTimeTemplateCount=1;
			this.netscalerHttpClientRenderStartTime = netscalerHttpClientRenderStartTime;
			this.netscalerHttpClientRenderEndTime = netscalerHttpClientRenderEndTime;
			break;		
		case WEB_CLIENT_LOADTIME_INFO:
			loadTimeTemplateCount=1;
			this.netscalerHttpClientInteractionEndTime = netscalerHttpClientInteractionEndTime;
			this.netscalerHttpClientInteractionStartTime = netscalerHttpClientInteractionStartTime;
			break;
		case WEB_END_OF_TRANSACTION:
			isTransactionEnd=true;
			break;
		// Any other template type keeps only the common fields set above.
		default:
		}
	
	}

	/**
	 * Private no-argument constructor, so code outside this class cannot create an item with every
	 * field at its default.
	 */
	private AggregateItem() {
	}

	public Object[] getGroupByElements() {
		return groupByElements;
	}

	public long getInPackets() {
		return in_packets;
	}

	public long getInOctets() {
		return in_octets;
	}

	public long getOutPackets() {
		return out_packets;
	}

	public long getOutOctets() {
		return out_octets;
	}

	public int getInput() {
		return input;
	}
	
	public int getOutput() {
		return output;
	}
	
	public int getSrcPort() {
		return srcport;
	}
	
	public int getDstPort() {
		return dstport;
	}
	
	public int getProt() {
		return prot;
	}
	
	/**
	 * Changing the key or input after hashCode has been cached leaves the cached value stale, so
	 * an item should not be mutated while it sits in a hash-based collection.
	 */
	public void setGroupByElements(Object[] groupByElements) {
		this.groupByElements = groupByElements;
	}

	public void setInPackets(long in_packets) {
		this.in_packets = in_packets;
	}

	public void setInOctets(long in_octets) {
		this.in_octets = in_octets;
	}

	public void setOutPackets(long out_packets) {
		this.out_packets = out_packets;
	}

	public void setOutOctets(long out_octets) {
		this.out_octets = out_octets;
	}

	public void setInput(int input) {
		this.input = input;
	}
	
	public void setTotalOctets(long totalOctets) {
		this.totalOctets = totalOctets;
	}
	
	public void setOutput(int output) {
		this.output = output;
	}

	public long getNetscalerIcaSessionSetupTime()
	{
		return netscalerIcaSessionSetupTime;
	}

	public long getNetscalerIcaRTT()
	{
		return netscalerIcaRTT;
	}
	public long getNetscalerClientsideRTT()
	{
		return netscalerClientsideRTT;
	}
	public long getNetscalerServersideRTT()
	{
		return netscalerServersideRTT;
	}
	public long getNetscalerClientsideSRTT()
	{
		return netscalerClientsideSRTT;
	}
	public long getNetscalerServersideSRTT()
	{
		return netscalerServersideSRTT;
	}
	
	public long getNetscalerClientsideJitter()
	{
		return netscalerClientsideJitter;
	}
	public long getNetscalerServersideJitter()
	{
		return netscalerServersideJitter;
	}
	
	/**
	 * Returns the lower-cased name stored by the session constructor, or "-" when none was stored.
	 */
	public String getnetscalerICAUserName()
	{
		return nullCheck(netscalerICAUserName);
	}
	
	public long getNetscalerIcaSessionEndTime()
	{
		return netscalerIcaSessionEndTime;
	}
	
	/**
	 * When no launch table exists, a fresh empty table is returned, so callers can iterate without
	 * a null check; entries added to that empty table are not kept on this item.
	 */
	public Hashtable getICAApplicationNamesAndIDs()
	{
		if(appLaunch_nameID_table==null)
			return new Hashtable<String, String>();
		return appLaunch_nameID_table;	
	}
	
	public int getNoOfNWUpdateRecords()
	{
		return noOfNWUpdateRecords;
	}
	
	public int getNoOfChannelUpdateRecords()
	{
		return noOfChannelUpdateRecords;
	}

	public String getSourceIPv4Address()
	{
		return nullCheck(sourceIPv4Address);
	}

	public long getNetscalerClientsidePacketsRetransmit()
	{
		return netscalerClientsidePacketsRetransmit;
	}
	public long getNetscalerServersidePacketsRetransmit()
	{
		return netscalerServersidePacketsRetransmit;
	}
	public long getNetscalerNsicaACRCount()
	{
		return netscalerNsicaACRCount;
	}
	public long getNetscalerNsicaReconnectCount()
	{
		return netscalerNsicaReconnectCount;
	}
	public int getNetscalerNsicaSessionStatus()
	{
		return netscalerNsicaSessionStatus;
	}
	
	/**
	 * Same fallback as getICAApplicationNamesAndIDs: a new empty table when no termination was
	 * recorded.
	 */
	public Hashtable<String, Long> getTerminatedAppsDetails()
	{
		if(appTerminate_IDTime_table==null)
			return new Hashtable<String, Long>();
		return appTerminate_IDTime_table;	
	}
	
	public long getNetscalerServerSideRTOCount()
	{
		return netscalerServerSideRTOCount;
	}
	
	public long getNetscalerClientSideRTOCount()
	{
		return netscalerClientSideRTOCount;
	}
	
	public long getNetscalerClientSideZeroWindowCount()
	{
		return netscalerClientSideZeroWindowCount;
	}
	
	public long getNetscalerServerSideZeroWindowCount()
	{
		return netscalerServerSideZeroWindowCount;
	}
	public int getNetscalerIcaClientType()
	{
		return netscalerIcaClientType;
	}
	public String getDestinationIPv4Address()
	{
		return nullCheck(destinationIPv4Address);
	}

	public String getNetscalerIcaClientVersion()
	{
		return nullCheck(netscalerIcaClientVersion);
	}

	public String getNetscalerIcaDomainName()
	{
		return nullCheck(netscalerIcaDomainName);
	}
	
	public  long getNetscalerClientsideRXBytes() {
		return netscalerClientsideRXBytes;
	}
	public  long getNetscalerServersideRXBytes() {
		return netscalerServersideRXBytes;
	}
	public long getNetscalerHostDelay() {
		return netscalerHostDelay;
	}	
	
	public int getNetscalerChannelId()
	{
		return chId;
	}	
	public long getNetscalerChannelBytes() {
		return chBytes;
	}
	public long getNetscalerMaxLicenseCount() {
		return netscalerMaxLicenseCount;
	}
		
	public long getNetscalerCurrentLicenseConsumed() {
		return netscalerCurrentLicenseConsumed;
	}
	
	public long getNetscalerIcaFlags() {
		return netscalerIcaFlags;
	}
	
	public String getNetscalerServerName() {
		return nullCheck(netscalerServerName);
	}
	
	public long getNetscalerClientsideDelay() {
		return netscalerClientsideDelay;
	}
	
	public long getNetscalerServersideDelay() {
		return netscalerServersideDelay;
	}
	public long getNetscalerL7ClientLatency() {
		return netscalerL7ClientLatency;
	}
	public long getNetscalerL7ServerLatency() {
		return netscalerL7ServerLatency;
	}
	
	public long getNetscalerHttpResRcvLB() {
		return netscalerHttpResRcvLB;
	}
	
	public long getNetscalerHttpReqForwFB() {
		return netscalerHttpReqForwFB;
	}
	
	public long getClientNWLatency() {
		return clientNWLatency;
	}
	
	public long getServerNWLatency() {
		return serverNWLatency;
	}
	
	public String getClientIPv4Address() {
		return nullCheck(clientIPv4Address);
	}
	
	public String getNSVirtualIPAddress() {
		return nullCheck(virtualIPAddress);
	}
	public String getServerIPv4Address() {
		return nullCheck(serverIPv4Address);
	}

	public long getNetscalerHttpClientRenderStartTime() {
		return netscalerHttpClientRenderStartTime;
	}
	
	public long getNetscalerHttpClientRenderEndTime() {
		return netscalerHttpClientRenderEndTime;
	}
	

	/**
	 * Returns end minus start only when end is later, e.g. start 1000 and end 1250 give 250; an
	 * end of 0 (never set) or an end not after start gives 0, so the result is never negative.
	 */
	public long getNetscalerHttpClientRenderTime() {
		if(netscalerHttpClientRenderEndTime>netscalerHttpClientRenderStartTime){
			return (netscalerHttpClientRenderEndTime-netscalerHttpClientRenderStartTime);
		}else{
			return 0;
		}
	}
	
	/**
	 * Same rule as the render time: end 5000 and start 4200 give 800, and end <= start gives 0.
	 */
	public long getNetscalerHttpClientInteractionTime() {
		if(netscalerHttpClientInteractionEndTime>netscalerHttpClientInteractionStartTime){
			return (netscalerHttpClientInteractionEndTime-netscalerHttpClientInteractionStartTime);
		}else{
			return 0;
		}
		
	}
	
	

	public int getRenderTimeTemplateCount() {
		return renderTimeTemplateCount;
	}
	public int getLoadTimeTemplateCount() {
		return loadTimeTemplateCount;
	}

	public String getWebAppname() {
		return nullCheck(webappname);
	}
	
	public long getWebAppID() {
		return webAppID;
	}

	public boolean N2S_success() {
		return N2S_success;
	}

	public String getWebProtocol() {
		return nullCheck(protocol);
	}

	public long getServerSideBytesTransfer() {
		return server_bytes_transfer;
	}

	public long getClientSideBytesTransfer() {
		return client_bytes_transfer;
	}

	/**
	 * Sum of both sides; an item built from a single web template has only one side set, so this
	 * equals that side's bytes.
	 */
	public long getTotalBytesTransfer() {
		return (client_bytes_transfer+server_bytes_transfer);
	}

	public String getNetscalerHttpReqUrl() {
		return nullCheck(netscalerHttpReqUrl);
	}

	public String getNetscalerHttpReqUserAgent() {
		return nullCheck(netscalerHttpReqUserAgent);
	}

	public String getNetscalerHttpReqMethod() {
		return nullCheck(netscalerHttpReqMethod);
	}

	public int getNetscalerHttpRspStatus() {
		return netscalerHttpRspStatus;
	}

	public long getNetscalerRoundTripTime() {
		return netscalerRoundTripTime;
	}	
	
	public long getNetscalerHttpClientInteractionEndTime() {
		return netscalerHttpClientInteractionEndTime;
	}
	
	public long getNetscalerHttpClientInteractionStartTime(){
		return netscalerHttpClientInteractionStartTime;
	}	
	
	public long getNetscalerNWEndTime() {
		return netscalerNWEndTime;
	}
	public long getNetscalerNWStartTime() {
		return netscalerNWStartTime;
	}
	public void setNetscalerNWEndTime(long netscalerNWEndTime) {
		this.netscalerNWEndTime = netscalerNWEndTime;
	}
	public void setNetscalerNWStartTime(long netscalerNWStartTime) {
		this.netscalerNWStartTime = netscalerNWStartTime;
	}	
	
	public long getNetscalerIcaAppProcessID() {
		return netscalerIcaAppProcessID;
	}
	

	public String getICAApplicationName() {
		return nullCheck(ICAApplicationName);
	}
	
	public long getNetscalerIcaApplicationStartupDuration() {
		return netscalerIcaApplicationStartupDuration;
	}
	
	public long getNetscalerIcaApplicationStartupTime() {
		return netscalerIcaApplicationStartupTime;
	}
	
	public String getNetscalerIcaAppModulePath() {
		return nullCheck(netscalerIcaAppModulePath);
	}
	
	public long getNetscalerIcaApplicationTerminationTime() {
		return netscalerIcaApplicationTerminationTime;
	}
	
	public long[] getChannelBytes()
	{
		return values;
	}
	
	/**
	 * Maps null or empty strings to "-", the same placeholder the session constructor filters out,
	 * so callers see one uniform "missing" value.
	 */
	private String nullCheck(String string) {
		if(string==null || string.length()==0)
			return "-";
		
		return string;
	}
	
	/**
	 * Computed once and cached: seed 17, then 31*h plus Arrays.hashCode of the key, then 31*h plus
	 * input only when input is not negative. It uses the same fields equals compares, so equal
	 * items hash alike. An input of -1 skips the last step, which gives a different hash than an
	 * input of 0.
	 */
	@Override
	public int hashCode() {
		if (hashCode == 0 && groupByElements != null) {
			hashCode = 17;
			hashCode = 31*hashCode+Arrays.hashCode(groupByElements);		
			if(input >= 0){
				hashCode = 31*hashCode+input;	
			}			
		}		
		return hashCode;
	}	
	
	/**
	 * Uses the same formula as hashCode but keeps its own cache, so the two return the same value
	 * for the same key and input.
	 */
	public int inputhashCode() {
		if (inputhashCode == 0 && groupByElements != null) {
			inputhashCode = 17;
			inputhashCode = 31*inputhashCode+Arrays.hashCode(groupByElements);
			if(input >= 0){
				inputhashCode = 31*inputhashCode+input;	
			}	
			
			
		}		
		return inputhashCode;
	}
	
	/**
	 * Output-side counterpart using seed 29, multiplier 37 and output instead of input, so items
	 * grouped by output interface get a separate hash from those grouped by input.
	 */
	public int outputhashCode() {
		if (outputhashCode == 0 && groupByElements != null) {
			outputhashCode = 29;
			outputhashCode = 37*outputhashCode+Arrays.hashCode(groupByElements);
			if(output >= 0){
				outputhashCode = 37*outputhashCode+output;
			}
		}
		return outputhashCode;
	}
	
	/**
	 * Two items are equal when their input values match and their key arrays are element-wise
	 * equal; output and all counters are ignored. The argument is cast directly, so callers must
	 * pass an AggregateItem.
	 */
	@Override
	public boolean equals(Object obj) {
		// assume matching class
		if (obj == this)
			return true;
		AggregateItem other = (AggregateItem)obj;
		return input == other.input
				&& Arrays.equals(groupByElements, other.groupByElements);
	}
	
	@Override
	public int compareTo(AggregateItem aggregateItem){
		long result = aggregateItem.in_octets + aggregateItem.out_octets
		- (this.in_octets + this.out_octets);
		
		if (result == 0)
			return 0;
		else if (result > 0)
			return 1;
		else 
			return -1;
	}
}
