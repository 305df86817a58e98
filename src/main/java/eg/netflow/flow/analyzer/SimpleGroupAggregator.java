/*
 * Accumulates AggregateItem records in a table keyed by hashCode, merging later records into the
 * item first stored under each key. There are three entry points. netflowProcess handles plain
 * flows, HDXAppflowProcess branches on groupByElements[0], and WebAppflowProcess merges by
 * template type. Running byte totals are kept alongside the table. getSortedList and getTopN build
 * a sorted snapshot once it has items and keep returning it, so records added afterwards show up
 * only after reset clears the table, the totals and the snapshot together.
 */
package eg.netflow.flow.analyzer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * A simple aggregator that groups all the flow records based on the values of
 * the list of protocol fields passed. 
 * 
 * @see Aggregator
 * @see AggregateItem
 */

public class SimpleGroupAggregator extends Aggregator{
	/**
	 * Maps an item's hashCode, or a channel id's hashCode for channel records, to the stored item.
	 * Later merges change that stored object in place.
	 */
	private Hashtable<Integer,AggregateItem> trafficTable;
	private long totalOctets, totalBytes, totalChannelBytes;
	private List<AggregateItem> aggregatedList;

	SimpleGroupAggregator() {
		init() ;
	}
	/* (non-Javadoc)
	 * @see eg.netflow.flow.analyzer.Aggregator#getInstance()
	 */
	@Override
	public SimpleGroupAggregator getInstance(){
		// Returns this same aggregator, so callers share its table and totals rather than getting
		// a copy.
		return this;
	}
	
	/* (non-Javadoc)
	 * @see eg.netflow.flow.analyzer.Aggregator#reset()
	 */
	@Override
	public void reset(){
		init();
	}
	
	/**
	 * Clears the table, the cached list and all running totals.
	 */
	private void init(){
		trafficTable = new Hashtable<Integer,AggregateItem>();
		totalOctets = 0;
		totalBytes = 0;
		totalChannelBytes = 0;
		aggregatedList = new ArrayList<AggregateItem>();
	}
	
	/* (non-Javadoc)
	 * @see eg.netflow.flow.analyzer.Aggregator#netflowProcess(eg.netflow.flow.analyzer.AggregateItem)
	 */
	@Override
	public void netflowProcess(AggregateItem r){
		// Records whose input or output equals -98760 are ignored. A positive totalOctets only
		// adds in_octets plus out_octets to the running total and does not store the record. A
		// totalOctets of exactly -4567 stores or merges the record, summing octets and packets.
		// Any other value is dropped.
		int key= r.hashCode();
		Integer inf=new Integer(r.getInput());
		Integer outf = new Integer(r.getOutput());
		int localID=-98760;
		if(inf.intValue()!=localID && outf.intValue()!=localID){
			if (r.totalOctets > 0) {
				totalOctets += (r.in_octets + r.out_octets);
			} 
			else if(r.totalOctets == -4567L) {
				if (trafficTable.containsKey(key)) {					
					AggregateItem existing = trafficTable.get(key);
					existing.in_octets += r.in_octets;
					existing.in_packets += r.in_packets;
					existing.out_octets += r.out_octets;
					existing.out_packets += r.out_packets;
				} else {
					trafficTable.put(key, r);
				}
			}
		}
	}
	
	/**
	 * Treats null, empty and "-" as absent, so merges keep the existing value instead of
	 * overwriting it with a placeholder.
	 */
	private boolean isValid(String s) {
		boolean isValidStringFormat = false; 
		if(s!=null && !s.equals("-") && s.length()>0) {
			isValidStringFormat = true ;
		}
		return isValidStringFormat ;
	}

	@Override
	public void HDXAppflowProcess(AggregateItem r, TemplateType templateType){
		try {
			int key = r.hashCode();
			// groupByElements[0] picks the branch, and groupByElements[1] holds an app-name String
			// or a Long depending on that branch. A wrong type throws ClassCastException, which
			// the outer catch only prints.
			if ((AggregationType) r.groupByElements[0] == AggregationType.HDX_ICAAPPLICATIONS_MATRIX 
				&&	!((String)r.groupByElements[1]).equals("-")) {
				if (trafficTable.containsKey(key)) {					
					AggregateItem existing = trafficTable.get(key);
					// Appends the new record's launch ids to the list the existing item already
					// holds for this app name.
					ArrayList<Long> appTbls = (ArrayList<Long>) existing.appLaunch_nameID_table.get(r.groupByElements[1]); 
					appTbls.addAll((ArrayList) r.appLaunch_nameID_table.get(r.groupByElements[1]));
				} else {
					trafficTable.put(key, r);
				}
				
				
				
			} 
			else if ((AggregationType) r.groupByElements[0] == AggregationType.HDX_LICENSE_MATRIX
				&&	(Long)r.groupByElements[1] > 0) {
				// License records with a positive value replace any earlier item under the same
				// key instead of merging with it.
				trafficTable.put(key, r);
			}
			else  if ((AggregationType) r.groupByElements[0] == AggregationType.HDX_GUID_CONNECTIONID_MATRIX) {
				// Added to totalBytes for every record of this kind, whether it is merged or newly
				// stored.
				totalBytes += (r.netscalerClientsideRXBytes + r.netscalerServersideRXBytes);
				if (trafficTable.containsKey(key)) {
					AggregateItem existing = trafficTable.get(key);
					// Single-valued fields are replaced only by positive or valid values, so a
					// later sparse record cannot blank out data from earlier records.
					if(r.netscalerIcaFlags>0){
						existing.netscalerIcaFlags=r.netscalerIcaFlags ;
					}
					if(isValid(r.netscalerServerName)){
						existing.netscalerServerName=r.netscalerServerName ;
					}					
					if(r.netscalerIcaSessionSetupTime>0){
						existing.netscalerIcaSessionSetupTime=r.netscalerIcaSessionSetupTime ;
					}
					if((isValid(r.netscalerICAUserName))){
						existing.netscalerICAUserName=r.netscalerICAUserName ;
					}
					if(isValid(r.sourceIPv4Address)){
						existing.sourceIPv4Address=r.sourceIPv4Address ;
					}
					if(r.netscalerIcaClientType>0){
						existing.netscalerIcaClientType=r.netscalerIcaClientType;
					}
					if(isValid(r.destinationIPv4Address)){
						existing.destinationIPv4Address=r.destinationIPv4Address ;
					}
					if(isValid(r.netscalerIcaClientVersion)){
						existing.netscalerIcaClientVersion=r.netscalerIcaClientVersion ;
					}
					if(isValid(r.netscalerIcaDomainName)){
						existing.netscalerIcaDomainName=r.netscalerIcaDomainName ;
					}
					// calculating RTT, Jitter, Delay total
					existing.noOfNWUpdateRecords += r.noOfNWUpdateRecords;
					existing.netscalerIcaRTT += r.netscalerIcaRTT ;
					existing.netscalerClientsideRTT += r.netscalerClientsideRTT ;
					existing.netscalerServersideRTT += r.netscalerServersideRTT;
					existing.netscalerClientsideSRTT	+= r.netscalerClientsideSRTT ;
					existing.netscalerServersideSRTT += r.netscalerServersideSRTT ;
					existing.netscalerClientsideJitter += r.netscalerClientsideJitter ;
					existing.netscalerServersideJitter += r.netscalerServersideJitter ;
					existing.netscalerClientsideDelay += r.netscalerClientsideDelay ;
					existing.netscalerServersideDelay += r.netscalerServersideDelay ;
					existing.netscalerL7ClientLatency += r.netscalerL7ClientLatency ;
					existing.netscalerL7ServerLatency += r.netscalerL7ServerLatency ;
					existing.netscalerClientsidePacketsRetransmit += r.netscalerClientsidePacketsRetransmit ;
					existing.netscalerServersidePacketsRetransmit += r.netscalerServersidePacketsRetransmit ;
					existing.netscalerServerSideRTOCount += r.netscalerServerSideRTOCount ;
					existing.netscalerClientSideRTOCount += r.netscalerClientSideRTOCount ;
					existing.netscalerClientSideZeroWindowCount	+= r.netscalerClientSideZeroWindowCount ;
					existing.netscalerServerSideZeroWindowCount	+= r.netscalerServerSideZeroWindowCount ;
					existing.netscalerClientsideRXBytes	+= r.netscalerClientsideRXBytes ;
					existing.netscalerServersideRXBytes	+= r.netscalerServersideRXBytes ;
					existing.netscalerHostDelay	+= r.netscalerHostDelay ;
					if (r.appLaunch_nameID_table != null) {
						if (existing.appLaunch_nameID_table == null) {
							existing.appLaunch_nameID_table = new Hashtable<String, ArrayList<Long>>();
						}
						// putAll replaces an entry with the same name instead of appending to its
						// list, unlike the app-launch branch above.
						existing.appLaunch_nameID_table.putAll(r.appLaunch_nameID_table) ;
					}
					if (r.appTerminate_IDTime_table != null) {
						if (existing.appTerminate_IDTime_table == null) {
							existing.appTerminate_IDTime_table = new Hashtable<String, Long>();
						}
						existing.appTerminate_IDTime_table.putAll(r.appTerminate_IDTime_table);
					}
					
					if (r.netscalerNsicaSessionStatus> 0) {
						existing.netscalerNsicaSessionStatus = r.netscalerNsicaSessionStatus;
					}
					existing.netscalerNsicaACRCount += r.netscalerNsicaACRCount;
					existing.netscalerNsicaReconnectCount += r.netscalerNsicaReconnectCount;
					if (r.netscalerIcaSessionEndTime > 0) {
						existing.netscalerIcaSessionEndTime = r.netscalerIcaSessionEndTime;
					}
					
					
					
				} else {
					// A first record from a channel-update template starts its channel-update
					// count at 1.
					if(templateType == TemplateType.HDX_ICA_CHANNEL_UPDATE) {
						r.noOfChannelUpdateRecords = 1 ;
					}
					trafficTable.put(key, r);
				}
				
				
				} 
			else if ((AggregationType) r.groupByElements[0] == AggregationType.HDX_CHANNELID_MATRIX) {
				// Slots 1 to 5 each hold a channel id, with its byte count at the same index in
				// values; an id of 0 or less is skipped. For example, ids {3, 0, 7, 0, 0} with
				// values[1]=100 and values[3]=50 add 150 to totalChannelBytes and update channels
				// 3 and 7.
				for (int i = 1; i <= 5; i++) {
					if ((Integer)r.groupByElements[i] > 0) {
						totalChannelBytes += r.values[i];
						int chKey = r.groupByElements[i].hashCode();
						if (trafficTable.containsKey(chKey)) {					
							AggregateItem existing = trafficTable.get(chKey);
							existing.chBytes += r.values[i];
							existing.noOfChannelUpdateRecords += 1;							
						} else {
							r.chId = (Integer)r.groupByElements[i];
							r.chBytes = r.values[i];
							r.noOfChannelUpdateRecords = 1;
							trafficTable.put(chKey, r);							
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Merges only the fields that belong to the record's template: byte counts and latencies add
	 * up, while request details and addresses are replaced only by valid values.
	 */
	@Override
	public void WebAppflowProcess(AggregateItem r, TemplateType templateType) {
		int key = r.hashCode();
		if (trafficTable.containsKey(key)) {
			AggregateItem existing = trafficTable.get(key);
			switch(templateType) {
			case WEB_CLIENT_TO_NETSCALER :
				existing.client_bytes_transfer += r.client_bytes_transfer;
				if(isValid(r.netscalerHttpReqMethod)) {
					existing.netscalerHttpReqMethod = r.netscalerHttpReqMethod ;
				}
				if(isValid(r.netscalerHttpReqUserAgent)) {
					existing.netscalerHttpReqUserAgent = r.netscalerHttpReqUserAgent ;
				}
				if(isValid(r.netscalerHttpReqUrl)) {
					existing.netscalerHttpReqUrl = r.netscalerHttpReqUrl ;
				}
				if(isValid(r.webappname)) {
					existing.webappname = r.webappname ;
				}
				if(r.webAppID!=0) {
					existing.webAppID = r.webAppID ;
				}
				if(isValid(r.clientIPv4Address)) {
					existing.clientIPv4Address = r.clientIPv4Address ;
				}
				if(isValid(r.virtualIPAddress)) {
					existing.virtualIPAddress = r.virtualIPAddress ;
				}
				if(isValid(r.protocol)) {
					existing.protocol = r.protocol ;
				}
				break;
			case WEB_NETSCALER_TO_SERVER :
				existing.server_bytes_transfer += r.server_bytes_transfer;
				// Set only when a server-leg record is merged into an existing item.
				existing.N2S_success = true;
				existing.serverNWLatency += r.serverNWLatency;
				if(isValid(r.serverIPv4Address)) {
					existing.serverIPv4Address = r.serverIPv4Address ;
				}
				break;
			case WEB_SERVER_TO_NETSCALER :
				existing.server_bytes_transfer += r.server_bytes_transfer;
				existing.netscalerHttpReqForwFB += r.netscalerHttpReqForwFB;
				existing.netscalerHttpResRcvLB += r.netscalerHttpResRcvLB;
				if(r.netscalerHttpRspStatus > 0) {
					existing.netscalerHttpRspStatus = r.netscalerHttpRspStatus;
				}
				break;
			case WEB_NETSCALER_TO_CLIENT :
				existing.client_bytes_transfer += r.client_bytes_transfer;
				existing.clientNWLatency += r.clientNWLatency;
				break;
			case WEB_CLIENT_RENDER_INFO :
				// Counts the records whose render times are summed, so those times are totals
				// across records.
				existing.renderTimeTemplateCount ++ ;
				existing.netscalerHttpClientRenderStartTime += r.netscalerHttpClientRenderStartTime;
				existing.netscalerHttpClientRenderEndTime += r.netscalerHttpClientRenderEndTime;
				break;
			case WEB_CLIENT_LOADTIME_INFO :
				existing.loadTimeTemplateCount ++ ;
				existing.netscalerHttpClientInteractionEndTime += r.netscalerHttpClientInteractionEndTime;
				existing.netscalerHttpClientInteractionStartTime += r.netscalerHttpClientInteractionStartTime;
				break;
			case WEB_END_OF_TRANSACTION :
				// Overwritten, not added, so the most recent end-of-transaction record decides.
				existing.isTransactionEnd = r.isTransactionEnd ;
				break;				
			default :
				break;
			}
		} else {
			// the first record for this key becomes the aggregate the later templates merge into
			trafficTable.put(key, r);
		}
	}
	
	public List<AggregateItem> getTopN(int n) {
		// Builds the sorted snapshot on first use and clamps n to its size: n=10 with 4 items
		// returns all 4. The result is a subList view of the cached list.
		synchronized(this) {
			if(aggregatedList.size() == 0) getSortedList();
			int size = aggregatedList.size();
			if(size == 0) return aggregatedList;
			if(n > size) n = size;
			return aggregatedList.subList(0, n);
		}
	}
	
	/**
	 * totalOctets comes only from netflowProcess, totalBytes only from GUID-connection records,
	 * and totalChannelBytes only from channel records.
	 */
	public long getTotalOctets(){
		return totalOctets;
	}
	
	public long getTotalBytes() {
		return totalBytes;
	}
	public long getTotalChannelBytes(){
		return totalChannelBytes;
	}
	
	public List<AggregateItem> getSortedList(){
		synchronized(this) {
			// The snapshot is rebuilt whenever it is empty, so the cache is reused only once it
			// has items. Sorting uses AggregateItem's natural ordering.
			if(aggregatedList.size() == 0) {
				ArrayList<AggregateItem> list = new ArrayList<AggregateItem>(trafficTable.values());
				Collections.sort(list);
				aggregatedList = list;
			}
			return aggregatedList;
		}
	}
	
	/**
	 * An unsorted copy of the current table values, built fresh on each call and separate from the
	 * cached snapshot.
	 */
	public List<AggregateItem> getOriginalList(){
		return new ArrayList<AggregateItem>(trafficTable.values());
	}

}
