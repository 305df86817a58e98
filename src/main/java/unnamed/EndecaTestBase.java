/*
 * Fetches an XML statistics report over HTTP(S), parses its top-level sections into tables and
 * lists, and publishes them in the shared static parsedXMLHash under keys of the form
 * reportingName:Section. Instances with the same reportingName share one lock string and one
 * last-run time, so collectMetrics runs a fetch at most once per period for that name, however
 * many instances call it. getMeasureFromUrl drives the work: getXMLInputSource downloads the whole
 * body, dom4j parses it, and each known section is read inline or through getStatElements. On a
 * failed download or parse, clearObjects stores empty tables for every key.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class EndecaTestBase extends GenericTest {

	/**
	 * Static monitor that guards the creation of per-reportingName entries in syncStringHash and
	 * lastTimeHash, so two constructors for a new name cannot both create a lock.
	 */
	private static String sync = new String("eGEndeca");
	/**
	 * Maps each reportingName to its shared lock string; entries are added and never removed.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	/**
	 * Maps each reportingName to the Long time of its last started collection, in
	 * currentTimeMillis units.
	 */
	private static Hashtable lastTimeHash  = new Hashtable();
	/**
	 * Replaced in the constructor by the lock shared for this reportingName; collectMetrics
	 * synchronizes on it.
	 */
	public  String lockstr = new String("Endeca");

	/**
	 * Per-instance result of the last timing check in collectMetrics.
	 */
	private boolean isCollectDataStatus = false;

	private static final String attrTotalName  = "total";
	private static final String attrCountName  = "n";
	private static final String attrName       = "name";

	private static final String serverStats       = "server_stats";
	private static final String resourceUsage     = "resource_usage_stats";
	private static final String perfomanceSummary = "performance_summary";
	private static final String expensiveQuery    = "most_expensive_queries";
	private static final String generalInfo       = "general_information";
	private static final String cacheSection      = "cache_section";
	private static final String diskUsage         = "disk_usage";
	private static final String analyticsPerfStats = "analytics_performance";
	private static final String dataLayerPerfStats = "data_layer_performance";
	private static final String hotspot            = "hot_spot_analysis";

	//parsed results of the stats xml, keyed by <reportingName>:<section>
	public static Hashtable parsedXMLHash = new Hashtable();

	/**
	 * Normalised stats address, always ending in "/admin?op=stats" once the constructor accepts
	 * the parameter; stays empty if it was rejected.
	 */
	private String perfStatURL   = "";
	/**
	 * Static, so an HTTPS URL seen by one instance also skips enableSsl for every later instance
	 * in the JVM.
	 */
	private static boolean isSslEnabled = false;

	public EndecaTestBase(String[] args){
		super(args);

		synchronized( sync ){
			if( syncStringHash.get( reportingName ) == null ){
				// new String gives a distinct object, so code that locks the same interned name
				// elsewhere never shares this monitor.
				String lock = new String(reportingName);
				syncStringHash.put( reportingName, lock );
				// Seeded with 0 only for the first instance of a name; later instances keep the
				// stored time.
				lastTimeHash.put( reportingName, new Long(0) );
			}
			// Every instance with an equal reportingName gets the same String object, so their
			// collections serialise.
			lockstr = (String)syncStringHash.get( reportingName );
		}

		String tmpURL = getValueForParam("perfStatURL");
		// The values "null" and "none" are rejected in any case. The constructor then returns
		// early, leaving perfStatURL empty and skipping the time reset and SSL setup.
		if(tmpURL != null && !tmpURL.trim().equalsIgnoreCase("null") && !tmpURL.trim().equalsIgnoreCase("none") ){
			perfStatURL = tmpURL.trim();
		} else {
			System.out.println("Invalid perfStatURL !! ");
			return;
		}

		if(perfStatURL.endsWith("/")){
			perfStatURL = perfStatURL.substring(0, perfStatURL.length()-1);
		}
		if(!perfStatURL.endsWith("/admin?op=stats")){
			perfStatURL += "/admin?op=stats";
		}

		//ensures the first collection is not skipped
		setLastExectionTime(0);

		try {
			// Setup happens only for URLs starting with "https"; a plain "http" URL never changes
			// the JVM's HTTPS defaults.
			if(perfStatURL.startsWith("https") && !isSslEnabled){
				enableSsl();
				isSslEnabled = true;
			}

		} catch (Exception e){
			e.printStackTrace();
		}

	}

	
	/**
	 * Writes the time shared by every instance with this reportingName, not just this instance.
	 */
	private void setLastExectionTime(long time){
		lastTimeHash.put( reportingName, new Long(time) );
	}

	/**
	 * Assumes the constructor has stored an entry for reportingName; without it the unboxing would
	 * throw.
	 */
	private long getLastExectionTime(){
		return ((Long)lastTimeHash.get( reportingName )).longValue();
	}


	/**
	 * Called each period; it fetches only when enough time has passed since the last run for this
	 * reportingName by any instance.
	 */
	public void collectMetrics(){

		// Holding the shared lock across both the check and the fetch stops two instances from
		// collecting for one name at once.
		synchronized (lockstr){

			long cTime = System.currentTimeMillis();

			double multFactor = 0.9;
			// Allows a 10% early start. For example, with measurePeriod 300000 a call 270000 ms
			// after the last run collects, and one at 269999 is skipped.
			if((cTime - getLastExectionTime()) >= (multFactor * measurePeriod)){
				isCollectDataStatus = true;
				// The timestamp is taken before the fetch, so a slow or failed fetch still counts
				// as this period's run.
				setLastExectionTime( cTime );
			} else {
				isCollectDataStatus = false;
			}
			if( isCollectDataStatus ){
				getMeasureFromUrl();
				long ctime = System.currentTimeMillis();
			}

		}

	}	

	/*
Data Collection to be done for :
	serverStats
	consumptionStats
	performanceSummary
	expensiveQueryList
	generalInfoList
		*/

	public void getMeasureFromUrl(){

		// Values here are mixed: Strings for single readings such as Throughput, and [total,
		// count] lists for stat elements.
		Hashtable serverStatsDetails          = new Hashtable(); //key = stat name, value = total,count
		Hashtable consumptionStatsDetails     = new Hashtable(); //key = stat name, value = total,count
		Hashtable expensiveQueriesDetails     = new Hashtable(); //Hashtable  Key=rank, ArrayList = Time, URL 
		ArrayList generalInformationList      = new ArrayList(); //Consists of arraylists containing product,version
		ArrayList cacheSectionList            = new ArrayList(); //consists of mainCache Attributes value for each section
		// Inner tables come from getStatElements, one per manager element.
		Hashtable dataLayerPerfDetails        = new Hashtable(); //key= managerName, val=>Hashtable -> key=stat name, value = total,count
		Hashtable analyticsPerfDetails        = new Hashtable(); //key = stat name, value = total,count
		Hashtable hotSpotAnalysisMainDetails  = new Hashtable(); //key = stat name, value = total,count
		// Filled only for three named stats of the hot spot section.
		Hashtable hotSpotAnalysisDetailedInfo = new Hashtable(); //key=stat name, val=>Hashtable -> key=stat name, value = total,count

		try {

			SAXReader sAXReader = new SAXReader ();

			// Returns null after any connection or read error; the body is already in memory, so
			// the connection is closed before parsing.
			InputSource inputSource = getXMLInputSource(perfStatURL);

			if(inputSource == null){
				System.out.println("[EndecaTestBase] Input Source is null for URL = "+perfStatURL);
				clearObjects();
				return;
			}

			Document doc = null;
			// A parse error clears all published sections instead of leaving the previous run's
			// values.
			try {
				doc = sAXReader.read(inputSource);
			}catch (Exception exc){
				exc.printStackTrace();
				clearObjects();
				return;
			}

			if(doc == null){
				System.out.println("[EndecaTestBase] Document is Null for = "+perfStatURL);
				clearObjects();
				return;
			}

			Element root = doc.getRootElement();
			List topLevelNodes = root.elements();
			int topNodeSize = topLevelNodes.size();

			Element currElement;
			String currNodeName;
			int currIndex = 0;

			// Only direct children of the root are examined. Unknown section names are ignored,
			// and a repeated section replaces or adds to what the earlier one stored.
			for(currIndex=0; currIndex<topNodeSize; currIndex++){

				currElement  = (Element)topLevelNodes.get(currIndex);
				currNodeName = currElement.getName();

				if(currNodeName.equalsIgnoreCase(serverStats)){

					// Replaces the whole table, so only the last server_stats section is kept.
					serverStatsDetails =  getStatElements(currElement);

				} else if(currNodeName.equalsIgnoreCase(resourceUsage)){

					List children = currElement.elements();
					int chSize = children.size();

					for(int x=0; x<chSize; x++){

						Element chEle = (Element)children.get(x);
						String chName = chEle.getName();

						// Only the first current_address_space child that has a value attribute is
						// stored, as a plain String.
						if(chName.equalsIgnoreCase("dgraph_process")){

							List children2 = chEle.elements();
							if(children2 != null){

								int ch2Size = children2.size();
								for(int y=0; y<ch2Size; y++){
									Element ch2Ele = (Element)children2.get(y);
									String chName2 = ch2Ele.getName();

									if(chName2.equalsIgnoreCase("current_address_space")){
										String valStr = ch2Ele.attributeValue("value");
										if(valStr != null){
											consumptionStatsDetails.put("CurrentAddressSpace", valStr.trim());
											break;
										}
									}

								}	

							}

						} else if(chName.equalsIgnoreCase("stat")){

							// Same parsing as getStatElements, but written into the shared
							// consumption table, so a stat name can overwrite a key like
							// Throughput.
							String statName = chEle.attributeValue( attrName );
							String totalVal = chEle.attributeValue( attrTotalName );
							String countVal = chEle.attributeValue( attrCountName );

							if(statName == null || statName.trim().length() == 0){
								continue;
							}

							// A missing value or the literal "null" becomes "-", so each list
							// always has two non-null entries.
							if(countVal == null  || countVal.trim().equalsIgnoreCase("null")){
								countVal = "-";
							} 
							if(totalVal == null  || totalVal.trim().equalsIgnoreCase("null")){
								totalVal = "-";
							} 
							statName = statName.trim();
							totalVal = totalVal.trim();
							countVal = countVal.trim();

							//total, counter
							ArrayList attrList = new ArrayList();
							attrList.add(totalVal);
							attrList.add(countVal);
							consumptionStatsDetails.put(statName, attrList);

						} 
					}


				} else if(currNodeName.equalsIgnoreCase(perfomanceSummary)){

					List children = currElement.elements();
					if(children != null){
						int chSize = children.size();

						for(int x=0; x<chSize; x++){

							Element chEle = (Element)children.get(x);
							String chName = chEle.getName();

							// Stops at the first throughput child that has five_minute_avg; later
							// children are not read.
							if(chName.equalsIgnoreCase("throughput")){

								String valStr = chEle.attributeValue("five_minute_avg");
								if(valStr != null){
									consumptionStatsDetails.put("Throughput", valStr.trim());
									break;
								}
							}

						}	

					}


				}  else if(currNodeName.equalsIgnoreCase(diskUsage)){

					List children = currElement.elements();
					if(children != null){
						int chSize = children.size();

						for(int x=0; x<chSize; x++){

							Element chEle = (Element)children.get(x);
							String chName = chEle.getName();

							// Children without a value attribute are skipped; only the two named
							// elements are stored.
							String valStr = chEle.attributeValue("value");
							if(valStr != null){

								if(chName.equalsIgnoreCase("current_disk_usage")){
									consumptionStatsDetails.put("currentDiskUsage", valStr.trim());
								} else if(chName.equalsIgnoreCase("disk_usage_high_water_mark")){
									consumptionStatsDetails.put("DiskUsageHighWaterMark", valStr.trim());
								}
							}

						}	

					}

				}  else if(currNodeName.equalsIgnoreCase(expensiveQuery)){

					List children = currElement.elements();
					int chSize = children.size();

					for(int x=0; x<chSize; x++){

						Element chEle = (Element)children.get(x);
						// Only query children count, and a query missing rank, computation time or
						// url is dropped.
						if(!chEle.getName().trim().equalsIgnoreCase("query")){
							continue;
						}

						String rankStr = chEle.attributeValue( "rank" );
						if(rankStr == null){
							continue;
						}
						// A rank that parseValue cannot read becomes -5.0, so several such queries
						// collapse onto one key.
						double rank = parseValue(rankStr);

						String comptTimeStr = chEle.attributeValue( "computation_time_ms" );
						if(comptTimeStr == null){
							continue;
						}
						double comptTime = parseValue(comptTimeStr);

						// Negative times, including the -5.0 that parseValue returns on bad input,
						// are stored as 0.0.
						if(comptTime < 0){
							comptTime = 0.0;
						}
						// Milliseconds to seconds: "1500" parses to 1500.0 and is stored as the
						// string "1.5".
						comptTime = convertToSeconds(comptTime);


						String urlStr    = chEle.attributeValue( "url" );
						if(urlStr == null){
							continue;
						}

						ArrayList staticsValues = new ArrayList();
						staticsValues.add(comptTime+"");
						staticsValues.add(urlStr);

						// Keyed by rank as a Double, so a repeated rank keeps only the last query.
						expensiveQueriesDetails.put(new Double(rank), staticsValues);

					}	

				} else if(currNodeName.equalsIgnoreCase(generalInfo)){

					List children = currElement.elements();
					int chSize = children.size();

					for(int x=0; x<chSize; x++){

						Element chEle = (Element)children.get(x);
						String chName = chEle.getName().trim();

						// Each product_information element appends a [product, version] pair, with
						// "-" for a missing attribute.
						if(chName.equalsIgnoreCase("product_information")){

							String productInfo = chEle.attributeValue("product");
							String version     = chEle.attributeValue("version");

							if(productInfo == null) productInfo = "-";
							if(version     == null) version     = "-";

							ArrayList staticsValues = new ArrayList();
							staticsValues.add(productInfo);
							staticsValues.add(version);
							generalInformationList.add(staticsValues);

						} else if(chName.equalsIgnoreCase("requests_information")){

							// Request count goes into the consumption table rather than the
							// general information list.
							String reqInfo = chEle.attributeValue("num_requests");
							if(reqInfo == null) reqInfo = "-";
							consumptionStatsDetails.put("NumRequests", reqInfo.trim());
						}

					}	

				} else if(currNodeName.equalsIgnoreCase(cacheSection)){

					List children = currElement.elements();
					int chSize = children.size();

					for(int x=0; x<chSize; x++){

						Element chEle = (Element)children.get(x);
						String chName = chEle.getName().trim();

						//only the first main_cache element is read
						if(chName.equalsIgnoreCase("main_cache")){

							// Each child of the first main_cache adds a list of 16 attribute
							// values in the fixed order below. Missing attributes stay null in the
							// list.
							List children2   = chEle.elements();
							int  ch2Size = children2.size();

							for(int y=0; y<ch2Size; y++){

								Element ch2Ele = (Element)children2.get(y);

								String name      = ch2Ele.attributeValue("name");
								String entryCt   = ch2Ele.attributeValue("entry_count");
								String allEntSz  = ch2Ele.attributeValue("all_entries_size_mb");
								String numLookUp = ch2Ele.attributeValue("num_lookups");
								String hitPct    = ch2Ele.attributeValue("hit_pct");
								String missPct   = ch2Ele.attributeValue("miss_pct");
								String evicCt    = ch2Ele.attributeValue("evictions_count");
								String uneviCt   = ch2Ele.attributeValue("unproductive_evictions_count");
								String evicSz    = ch2Ele.attributeValue("evictions_size_mb");
								String avgCre    = ch2Ele.attributeValue("avg_creation_ms");
								String avgEvic   = ch2Ele.attributeValue("avg_eviction_ms");
								String avgUneve  = ch2Ele.attributeValue("avg_unproductive_eviction_ms");
								String rejCt     = ch2Ele.attributeValue("rejected_count");
								String reinCt    = ch2Ele.attributeValue("reinsertion_count");
								String reinAve   = ch2Ele.attributeValue("reinsertion_creation_ms");
								String evCanQuar = ch2Ele.attributeValue("eviction_candidates_per_quartile");

								ArrayList staticsValues = new ArrayList();
								staticsValues.add(name);
								staticsValues.add(entryCt);
								staticsValues.add(allEntSz);
								staticsValues.add(numLookUp);
								staticsValues.add(hitPct);
								staticsValues.add(missPct);
								staticsValues.add(evicCt);
								staticsValues.add(uneviCt);
								staticsValues.add(evicSz);
								staticsValues.add(avgCre);
								staticsValues.add(avgEvic);
								staticsValues.add(avgUneve);
								staticsValues.add(rejCt);
								staticsValues.add(reinCt);
								staticsValues.add(reinAve);
								staticsValues.add(evCanQuar);
								cacheSectionList.add(staticsValues);
							}
							// Ends the scan after the first main_cache element.
							break;
						}	
					}	

				} else if(currNodeName.equalsIgnoreCase(dataLayerPerfStats)){

					List children = currElement.elements();
					int chSize = children.size();

					for(int x=0; x<chSize; x++){

						Element chEle = (Element)children.get(x);
						if(!chEle.getName().trim().equalsIgnoreCase("manager")){
							continue;
						}
						// Nested stats are stored per manager, keyed by the manager's name
						// attribute.
						dataLayerPerfDetails.put(chEle.attributeValue("name"), getStatElements(chEle));

					}	

				}  else if(currNodeName.equalsIgnoreCase(analyticsPerfStats)){
					analyticsPerfDetails = getStatElements(currElement);
				} else if(currNodeName.equalsIgnoreCase(hotspot)){

					// Top-level stat children go into the main table; the loop below reads nested
					// stats for three named stats only.
					hotSpotAnalysisMainDetails = getStatElements(currElement);

					List children = currElement.elements();
					int chSize = children.size();

					for(int x=0; x<chSize; x++){

						Element chEle = (Element)children.get(x);
						String name = chEle.getName();

						if(!name.trim().equalsIgnoreCase("stat")){
							continue;
						}

						String statName = chEle.attributeValue("name");
						if(statName.equalsIgnoreCase("Navigation/RecSearch query total") || statName.equalsIgnoreCase("Clustering performance") || statName.equalsIgnoreCase("Record filter performance")){
							hotSpotAnalysisDetailedInfo.put(statName, getStatElements(chEle));
						}

					}	

				}  	   	     			

			} //loop for topNodes ends

		} catch(Exception exc){
			exc.printStackTrace();
		}

		// Runs even after a parse exception, so sections read before the failure are still
		// published and the rest are empty.
		parsedXMLHash.put(reportingName+":ServerStats", serverStatsDetails);
		parsedXMLHash.put(reportingName+":ResouceUsage", consumptionStatsDetails);
		parsedXMLHash.put(reportingName+":ExpensiveQuery", expensiveQueriesDetails);
		parsedXMLHash.put(reportingName+":GeneralInfo", generalInformationList);
		parsedXMLHash.put(reportingName+":CacheDetails", cacheSectionList);
		parsedXMLHash.put(reportingName+":DataLayer", dataLayerPerfDetails);
		parsedXMLHash.put(reportingName+":Analytics", analyticsPerfDetails);
		parsedXMLHash.put(reportingName+":HotSpots", hotSpotAnalysisMainDetails);
		parsedXMLHash.put(reportingName+":HotSportsDD", hotSpotAnalysisDetailedInfo);

	}


	//	Get map consisting of statName >>> arraylist( total, count)
	private Hashtable getStatElements(Element currentElement){

		// Stat entries become name to [total, count] lists; a repeated name keeps the last entry.
		Hashtable sectionMap = new Hashtable();
		// A null element gives an empty table rather than an error.
		if(currentElement == null){
			return new Hashtable();
		}

		try{

			List childElements = currentElement.elements();

			int chSize = childElements.size();
			Element chEle;
			for(int x=0; x<chSize; x++){

				chEle = (Element)childElements.get(x);
				String chName = chEle.getName();

				// Only direct "stat" children are read; deeper elements are not searched.
				if(chName.trim().equalsIgnoreCase("stat")){
					String statName = chEle.attributeValue( attrName );
					String totalStr = chEle.attributeValue( attrTotalName );
					String countStr = chEle.attributeValue( attrCountName );

					if(statName == null || statName.trim().length() == 0){
						continue;
					}

					// Missing values and the literal "null" both become "-".
					if(totalStr == null  || totalStr.trim().equalsIgnoreCase("null")) totalStr = "-";
					if(countStr == null  || countStr.trim().equalsIgnoreCase("null")) countStr = "-";

					statName = statName.trim();
					totalStr = totalStr.trim();
					countStr = countStr.trim();

					//total, counter
					ArrayList attrList = new ArrayList();
					attrList.add(totalStr);
					attrList.add(countStr);
					sectionMap.put(statName, attrList);


				} 
			}

		} catch(Exception exc){
			exc.printStackTrace();
		}
		return sectionMap;
	}


	/**
	 * Reads the full response into memory before handing it to the parser.
	 */
	private InputSource getXMLInputSource(String address){

		URL url                          = null;
		HttpURLConnection conn          = null;
		String parsableValue = null;
		InputSource inpSrc = null;
		BufferedReader reader                = null;
		try {

			url        = new URL(address);
			conn = (HttpURLConnection)url.openConnection();            

			// measurePeriod is cast to int and used as both timeouts in milliseconds, so one
			// request cannot take longer than a full period to connect or to read.
			conn.setConnectTimeout((int) measurePeriod);
			conn.setReadTimeout((int) measurePeriod);
			conn.connect();
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			StringBuffer buffer = new StringBuffer();
			// readLine drops line terminators, so lines are joined with no separator between them.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			parsableValue = buffer.toString();

			inpSrc = new InputSource(new StringReader(parsableValue));

		} catch(Exception e){
			e.printStackTrace();
		} finally{

			try{
				if(reader != null){
					reader.close();
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			if(conn != null){
				conn.disconnect();
			}

		}
		// Null when any step above threw.
		return inpSrc;

	}

	/**
	 * Installs a process-wide default socket factory and hostname verifier for HttpsURLConnection,
	 * so it affects every later HTTPS connection in the JVM, not just this URL.
	 */
	private void enableSsl(){

		EgSSL.getInstance();
		com.eg.EgSSL.enableSSL();

		javax.net.ssl.SSLSocketFactory factory = (javax.net.ssl.SSLSocketFactory)
			javax.net.ssl.SSLSocketFactory.getDefault();

		javax.net.ssl.SSLSocket sslsocket = null;

		try {

			MyX509TrustManager x509tm=new MyX509TrustManager();
			javax.net.ssl.KeyManager [] km=null;
			javax.net.ssl.TrustManager[] tm={x509tm};

			javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("SSL");
			sslContext.init(km,tm, new java.security.SecureRandom());

			// Default for all HttpsURLConnection instances created after this call.
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

		} catch(Exception exc){
			System.out.println("Exception in EndecaTestBase of enableSsl ... "+exc.getMessage());
			exc.printStackTrace();
		}

	}

	/**
	 * Puts an empty table under each of the nine keys, so readers see no data rather than the last
	 * run's values.
	 */
	private void clearObjects(){
		parsedXMLHash.put(reportingName+":ServerStats", new Hashtable());
		parsedXMLHash.put(reportingName+":ResouceUsage", new Hashtable());
		parsedXMLHash.put(reportingName+":ExpensiveQuery", new Hashtable());
		parsedXMLHash.put(reportingName+":GeneralInfo", new Hashtable());
		parsedXMLHash.put(reportingName+":CacheDetails", new Hashtable());
		parsedXMLHash.put(reportingName+":DataLayer", new Hashtable());
		parsedXMLHash.put(reportingName+":Analytics", new Hashtable());
		parsedXMLHash.put(reportingName+":HotSpots", new Hashtable());
		parsedXMLHash.put(reportingName+":HotSportsDD", new Hashtable());


	}


	/**
	 * Returns -5.0 as the not-available value for null, blank, "nan" or "n/a" input, or when
	 * EgLangInfo.getDoubleValue throws.
	 */
	public double parseValue(String s){

		double NA = -5.0;
		double val = NA;

		if(s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("nan") || s.trim().equalsIgnoreCase("n/a")){
			return val;
		}

		try {
			val = EgLangInfo.getDoubleValue(s.trim());
		}catch(Exception exc){
			exc.printStackTrace();
		}
		return val;

	}

	/**
	 * Divides by 1000, e.g. 2500 becomes 2.5. Any negative input, including -5.0 itself, returns
	 * -5.0.
	 */
	public double convertToSeconds(double val){
		double NA = -5.0;
		try {
			if(val >= 0){
				val = val / 1000;
			} else {
				val = NA;
			}
		}catch(Exception exc){
			val = NA;
			exc.printStackTrace();
		}
		return val;
	}


	/**
	 * Divides by 1000 as convertToSeconds does, e.g. 2048 becomes 2.048. Negative input returns
	 * -5.0.
	 */
	public double convertToKB(double val){
		double NA = -5.0;
		if(val >= 0){
			val = val / 1000;
		} else {
			val = NA;
		}
		return val;
	}


	/**
	 * Runs one collection directly, without the timing check in collectMetrics.
	 */
	public static void main(String args[]){
		EndecaTestBase base = new EndecaTestBase(args);
		base.getMeasureFromUrl();
	}

}
