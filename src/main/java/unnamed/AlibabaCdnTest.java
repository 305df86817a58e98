/*
 * Collects Alibaba Cloud CDN measures for each domain. computeMeasures first resets its tables and
 * calls collectMeasures. It then builds a three-value list for each domain from the
 * DescribeUserDomains query in getCdnDetails. getCloudMoniterValues sends one DescribeMetricLast
 * query per metric, and parsingJsonCloudMonitorValues folds each answer into cloudMonitorHash,
 * keyed by domain name. computeMeasures appends six metric values from that table to each domain's
 * list and passes the nine-value list to addNewMeasure, while each domain's text details are kept
 * in domainState_DDHash as a ~!~ separated line.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlibabaCdnTest extends AlibabaCloudTestBase {
	/**
	 * Maps a domain name to its ~!~ joined details line. It is public because AlibabaCdnTest_DD
	 * reads it by casting the test object. getCdnDetails fills it, and it is reset at the start of
	 * every computeMeasures run.
	 */
	public Hashtable domainState_DDHash = null;
	/**
	 * Maps a domain name to a Hashtable of metric key (CDN_QPS, CDN_BPS and so on) to Double,
	 * built up across the six metric queries.
	 */
	private Hashtable cloudMonitorHash = null;
	private Hashtable cloudMeasureHash = null;
	/**
	 * Base endpoints handed to getQueryUrl: the first for the domain listing, the second for the
	 * metric queries.
	 */
	private String serviceUrl = "https://cdn.aliyuncs.com/?";
	private String cmsServiceUrl = "https://metrics.aliyuncs.com/?";
	
	public AlibabaCdnTest(String[] alibabaCdn_args) {
		super(alibabaCdn_args);
		
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {		
		domainState_DDHash.clear(); 
		cloudMonitorHash.clear();
		cloudMeasureHash.clear();
	}
	
	@Override
	public void computeMeasures(Hashtable dummy_ddHash) {
			// Each run starts from empty tables, so domains removed since the last run leave no
			// stale details or metric values behind.
			if(domainState_DDHash == null ) {
				domainState_DDHash = new Hashtable();
			} else {
				domainState_DDHash.clear();
			}	
						
			
			if(cloudMonitorHash == null) {
				cloudMonitorHash = new Hashtable();				
			} else {
				cloudMonitorHash.clear();	
			}	
			
			if(cloudMeasureHash == null) {
				cloudMeasureHash = new Hashtable();				
			} else {
				cloudMeasureHash.clear();
			}
						
			try
			{				
				// A false result from collectMeasures ends the run before any API query is sent.
				boolean isAllOK = collectMeasures();
				if(!isAllOK) {
					return;
				}	
								
				// Each value is a list of state, CDN type and SSL codes, in that order;
				// getCdnDetails also fills domainState_DDHash as a side effect.
				Hashtable domainInfoHash = getCdnDetails(); 
				if( domainInfoHash == null || domainInfoHash.size() == 0 ) {
					System.err.println("[AlibabaCdnTest] reportingName : " + this.reportingName + " There is no domains available so test is not running !!!");
					return;
				}			
				
				// Must run after getCdnDetails and before the loop below, which reads
				// cloudMonitorHash for each domain.
				getCloudMoniterValues(); // get CDN VALUES
				
				Enumeration domainKeys = domainInfoHash.keys();
				while (domainKeys.hasMoreElements())
				{
					String dKey = (String) domainKeys.nextElement();			
					if( dKey == null || dKey.trim().length() == 0 ) {
						continue;			
					}	
					
					ArrayList al = (ArrayList) domainInfoHash.get(dKey);
					
					// Lists with fewer than the three base values are skipped, so the six metrics
					// below always land at positions four to nine.
					if( al == null || al.size() < 3 ) { 
						continue;
					}
					
					if(cloudMonitorHash != null ) { 
						// 01.Qps, 02.Bps, 03.Hit-rate Percentage, 04.4xx, 05.5xx, 06.Total-Origin				
						
						Hashtable measureTireHt = (Hashtable) cloudMonitorHash.get(dKey);	
						
						// A domain with no metric data gets -5 for all six metrics, the same value
						// used when a single metric is absent, so the list length stays nine.
						if( measureTireHt == null || measureTireHt.size() == 0 ) {
							al.add(new Double(-5));
							al.add(new Double(-5));
							al.add(new Double(-5));
							al.add(new Double(-5));
							al.add(new Double(-5));
							al.add(new Double(-5));
						} else {
							// These keys match those written in parsingJsonCloudMonitorValues, and
							// their order here fixes the order of values in the reported list.
							Double dQps = (Double) measureTireHt.get("CDN_QPS");		
							Double dBps = (Double) measureTireHt.get("CDN_BPS");	
							Double dHitRate = (Double) measureTireHt.get("CDN_HitRate");	
							Double d4xx = (Double) measureTireHt.get("CDN_Code4");	
							Double d5xx = (Double) measureTireHt.get("CDN_Code5");	
							Double dTotalOrigin = (Double) measureTireHt.get("CDN_Outbound");
							
							if(dQps == null) {
								dQps = new Double(-5);
							}
							
							if(dBps == null) {
								dBps = new Double(-5);
							}
							
							if(dHitRate == null) {
								dHitRate = new Double(-5);
							}
							
							if(d4xx == null) {
								d4xx = new Double(-5);
							}
							
							if(d5xx == null) {
								d5xx = new Double(-5);
							}
							
							if(dTotalOrigin == null) {
								dTotalOrigin = new Double(-5);
							}
							
							al.add(dQps);
							al.add(dBps);
							al.add(dHitRate);
							al.add(d4xx);
							al.add(d5xx);	
							al.add(dTotalOrigin);
						}
					}			
					
					if(isDebugOn) {
						System.out.println(" [AlibabaCdnTest] reportingName : " + this.reportingName + " info : " + dKey + " measureList : " + al);
					} 
				
					// Reports the list under the domain name. For example, a domain that is
					// online, of web type and with SSL on, but has no metrics, yields [1.0, 1.0,
					// 1.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0].
					addNewMeasure(dKey, al);						
				} 	
					
			}catch( Exception e ) {	
				// Any failure is printed and ends the run; domains already passed to addNewMeasure
				// stay reported.
				e.printStackTrace();	
			}		
	}
	
	/**
	 * Queries DescribeUserDomains in the cn-hongkong region and maps each domain name in
	 * Domains.PageData to a list of three Doubles. Every early exit returns the empty table, so
	 * the caller treats a missing or malformed response the same as having no domains.
	 */
	private java.util.Hashtable getCdnDetails(){
		java.util.Hashtable caHash = new java.util.Hashtable(); // return hashtable
		
		try{	
			java.util.Hashtable publicParam = new java.util.Hashtable();
			publicParam.put("Action", "DescribeUserDomains");
			publicParam.put("Version", "2014-11-11");
			publicParam.put("RegionId", "cn-hongkong");	
			
			
			String finalurl = getQueryUrl(serviceUrl, publicParam);		
					
			JsonObject jsonObj = getParsedJsonObject(finalurl);
			if( jsonObj == null ) {
				return caHash; 
			} 
			
			if( !jsonObj.has("Domains")) { 
				return caHash;
			}
			
			jsonObj = (JsonObject) jsonObj.get("Domains");
			if( jsonObj == null ) {
				return caHash; 
			} 			
			
			JsonArray jsonArray = (JsonArray) jsonObj.get("PageData");			
			if( jsonArray == null || jsonArray.size() == 0 ) {
				return caHash; 
			} 
			
			String domain_str = "", cname = "", cdnType_str ="", source = "";
			double current_state_no = -5, cdnType_no = -5 , ssl_Protocol_no = -5;
			JsonObject inJsonObj = null;
			int jsonArray_size = jsonArray.size();
			for(int i=0; i < jsonArray_size; i++){ 				
				
				// The locals declared above are reset on each pass, so a field absent from one
				// entry defaults to -5 or empty instead of keeping the previous entry's value.
				domain_str = ""; cname = ""; cdnType_str =""; source = "";
				current_state_no = -5; cdnType_no = -5; ssl_Protocol_no = -5;
				
				inJsonObj = jsonArray.get(i).getAsJsonObject();
				
				if( inJsonObj.has("DomainName")){
					// Gson's toString on a JSON string keeps its quotes, so the double quotes are
					// stripped to get the bare text.
					domain_str = replace(inJsonObj.get("DomainName").toString(),"\"","");
				}
				
				if( inJsonObj.has("Cname"))	{
					cname = replace(inJsonObj.get("Cname").toString(),"\"","");
				}
				
				if( inJsonObj.has("CdnType"))	{
					cdnType_str = replace(inJsonObj.get("CdnType").toString(),"\"","");		
				}
				
				if( inJsonObj.has("DomainStatus")){
					state = replace(inJsonObj.get("DomainStatus").toString(),"\"","");
				}	
				
				String Description = "" , GmtCreated = "", GmtModified = "", SourceType = "";
				String SslProtocol = "";
				
				if( inJsonObj.has("Description")){
					Description = replace(inJsonObj.get("Description").toString(),"\"","");
				}			
				
				if( inJsonObj.has("GmtCreated")){
					GmtCreated = replace(inJsonObj.get("GmtCreated").toString(),"\"","");
				}			
				
				if( inJsonObj.has("GmtModified")){
					GmtModified = replace(inJsonObj.get("GmtModified").toString(),"\"","");
				}			
				
				if( inJsonObj.has("SourceType")){
					SourceType = replace(inJsonObj.get("SourceType").toString(),"\"","");
				}	
				
				if( inJsonObj.has("SslProtocol")){
					SslProtocol = replace(inJsonObj.get("SslProtocol").toString(),"\"","");
				}	
				
				if( inJsonObj.has("Sources")){
					JsonObject jsonSources = (JsonObject)inJsonObj.get("Sources");			
					if(jsonSources != null) {
						JsonArray jsonSouceArray = (JsonArray)jsonSources.get("Source");			
						if( jsonSouceArray != null && jsonSouceArray.size() > 0){										
							// Only the first origin in Sources.Source is kept.
							source = jsonSouceArray.get(0).getAsString();					
						}
					}			
				}	
				
				// Current state
				if( state == null || state.trim().length() <= 0  ) {
						
				} else {
					// Domain state text maps to a code from 1 to 6, compared ignoring case; empty
					// or unmatched text leaves current_state_no at -5.
					if( state.equalsIgnoreCase("online") ) {
							current_state_no = 1.0;
					} else if( state.equalsIgnoreCase("configuring") ) {
							current_state_no = 2.0;
					} else if( state.equalsIgnoreCase("checking") ) {
							current_state_no = 3.0;
					} else if( state.equalsIgnoreCase("offline") ) {
							current_state_no = 4.0;
					} else if( state.equalsIgnoreCase("configure_failed") ) {
							current_state_no = 5.0;
					} else if( state.equalsIgnoreCase("check_failed") ) {
							current_state_no = 6.0;
					}
				}
												
				
				// CDN type
				if( cdnType_str == null || cdnType_str.trim().length() <= 0  ) {                               
						
				} else {                                                                            
					// CDN type text maps to 1 to 5 in the order web, download, video, livestream,
					// httpsdelivery; unmatched text keeps -5.
					if( cdnType_str.equalsIgnoreCase("web") ) {                                            
							cdnType_no = 1.0;                                                                
					} else if( cdnType_str.equalsIgnoreCase("download") ) {                                            
							cdnType_no = 2.0;                                                                
					} else if( cdnType_str.equalsIgnoreCase("video") ) {                                            
							cdnType_no = 3.0;                                                                
					} else if( cdnType_str.equalsIgnoreCase("livestream") ) {                                            
							cdnType_no = 4.0;                                                                
					}   else if( cdnType_str.equalsIgnoreCase("httpsdelivery") ) {                                            
							cdnType_no = 5.0;                                                                
					}   
				} 
				
				// SslProtocol
				if( SslProtocol == null || SslProtocol.trim().length() <= 0  ) {                               
					
				} else {                                                                            
					// An SSL setting of On gives 1 and Off gives 2, compared ignoring case;
					// anything else keeps -5.
					if( SslProtocol.equalsIgnoreCase("On") ) {                                            
						ssl_Protocol_no = 1.0;                                                                
					} else if( SslProtocol.equalsIgnoreCase("Off") ) {                                            
						ssl_Protocol_no = 2.0;                                                                
					}  
				} 
				
				// Cname, CreationTime, ModifiedTime, Description, SourceType, Source
				GmtCreated = dateFormatterForDD(GmtCreated);
				GmtModified = dateFormatterForDD(GmtModified);		
				
				// Fields are joined with ~!~ in the order cname, created, modified, description,
				// source type, origin. AlibabaCdnTest_DD swaps in its own separator, so this order
				// becomes the column order of the detail line.
				String publishedInfo = cname + "~!~" + GmtCreated + "~!~" + GmtModified + "~!~" + Description + "~!~" + SourceType + "~!~" + source;
				
				ArrayList<Double> al = new ArrayList<Double>();
				
				al.add(new Double(current_state_no)); // 1-current_state, 2-cdnType_no, 3-ssl_Protocol_no
				al.add(new Double(cdnType_no));
				al.add(new Double(ssl_Protocol_no));							 			
		
				// Both tables are keyed by the same domain text, so a duplicate domain name in the
				// response overwrites the earlier entry in each.
				caHash.put(domain_str, al);		
				domainState_DDHash.put(domain_str, publishedInfo);
			}	
		
			return caHash;
		}catch( Exception e ) {
			e.printStackTrace();
			return caHash;
		}			
	}
	
	/**
	 * Sends one DescribeMetricLast query in the acs_cdn namespace per metric name. It reuses the
	 * same parameter table and swaps only MetricName each time.
	 */
	private void getCloudMoniterValues(){
		try {				
			// The order of this list matters: positions 1 to 6 become metricIndex, which
			// parsingJsonCloudMonitorValues turns into a CDN_ key. For example, hitRate is third,
			// so its values are stored under CDN_HitRate.
			ArrayList serviceNames = new ArrayList();			
			serviceNames.add("QPS");
			serviceNames.add("BPS");
			serviceNames.add("hitRate");
			serviceNames.add("code4xx");
			serviceNames.add("code5xx");
			serviceNames.add("InternetOut");  			
						
			int logIndex = 0;
			java.util.Hashtable publicParam = new java.util.Hashtable();
			publicParam.put("Action", "DescribeMetricLast");
			publicParam.put("Version", "2019-01-01");
			publicParam.put("RegionId", "cn-hongkong");		
			publicParam.put("Namespace", "acs_cdn");
						
			
			
			for (int s = 0,simax = serviceNames.size(); s < simax; s++ ) {				
				// Incremented before use, so the first metric gets index 1, not 0.
				logIndex++;
				
				publicParam.put("MetricName", (String)serviceNames.get(s));
								
				String finalurl = getQueryUrl(cmsServiceUrl, publicParam);			
						
				parsingJsonCloudMonitorValues(finalurl, logIndex);	
				
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses one metric answer and writes each entry's Average into cloudMonitorHash under the key
	 * chosen by metricIndex; an index outside 1 to 6 adds no metric key.
	 */
	private void parsingJsonCloudMonitorValues(String finalurl, int metricIndex) {
		try {				
			JsonObject jsonObj = getParsedJsonObject(finalurl);
			if(jsonObj == null) {
				return; 
			}	
				
			if(!jsonObj.has("Datapoints") ) {
				return;
			}	
				
			// Datapoints arrives as a string holding JSON text, so it is read as a string and
			// parsed a second time into an array.
			String temp = jsonObj.get("Datapoints").getAsString(); // Json String
			if( temp == null || temp.trim().length() == 0 ) {
				return; 
			} 
				
			JsonArray jArray = getParsedJsonArray(temp);
			if( jArray == null || jArray.size() == 0 ){
				return; 
			} 				
				
			JsonObject jayCloudObj = null;
			
			double caValue = 0;
			String instanceid = "", value_str = "";
			int jAcontrol_size = jArray.size();
			for(int m=0; m < jAcontrol_size; m++) { 					
				
				instanceid = ""; value_str = "";
				jayCloudObj = jArray.get(m).getAsJsonObject();
				
				// Entries without domainName are stored under the empty string, which
				// computeMeasures never looks up because it skips blank domain keys.
				if( jayCloudObj.has("domainName")){
					instanceid = replace(jayCloudObj.get("domainName").toString(),"\"","");	
				}
																		
				if( jayCloudObj.has("Average")){ // Average
					value_str = replace(jayCloudObj.get("Average").toString(),"\"","");
				}
								
				caValue = getDoubleValue(value_str);
				
				// one measure table per domain
				Hashtable domainMeasureHt = (Hashtable) cloudMonitorHash.get(instanceid);
				if( domainMeasureHt == null ) {
					domainMeasureHt = new Hashtable();
				}
				
				// 01.Qps, 02.Bps, 03.Hit-rate Percentage, 04.4xx, 05.5xx, 06.Total-Origin
				
				if( metricIndex == 1 ) { // qps
					domainMeasureHt.put("CDN_QPS", new Double(caValue));	
				} else	if( metricIndex == 2 ) { // BPS
					domainMeasureHt.put("CDN_BPS", new Double(caValue));	
				} else	if( metricIndex == 3 ) { // hitRate
					domainMeasureHt.put("CDN_HitRate", new Double(caValue));	
				} else	if( metricIndex == 4 ) { // code4xx
					domainMeasureHt.put("CDN_Code4", new Double(caValue));	
				} else	if( metricIndex == 5 ) { // code5xx
					domainMeasureHt.put("CDN_Code5", new Double(caValue));	
				} else	if( metricIndex == 6 ) { // InternetOut
					domainMeasureHt.put("CDN_Outbound", new Double(caValue));	
				}
				
				// Putting the table back matters only when it was newly created; an existing one
				// is stored again as the same object.
				cloudMonitorHash.put(instanceid, domainMeasureHt);	
			}		
		}catch( Exception e ) {	
			e.printStackTrace(); 
		}			
	}		
}
