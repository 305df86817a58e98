/*
 * Turns per-service GSLB figures into thirteen measures per service for addNewMeasure. The figures
 * come from gslbServiceHash, keyed by this test's reportingName. Availability strings map to codes
 * 0 to 4, or to -1 or -5, and counters become deltas against the raw values kept from the previous
 * pass in prevValueHash. Byte deltas are scaled to megabytes. An optional Show_up_server_only
 * setting drops services whose code is above 0. Each pass also rebuilds ddHash with each service's
 * IP, port and domain, which CtxNsGslbSrvTest_DD reads by service name once computeMeasures has
 * run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGslbSrvTest extends CtxNsTestBase{

	/**
	 * Maps a service name to a list of IP String, port Integer and domain String.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Maps a service name to five raw Doubles: rx bytes, tx bytes, exclusive preferred requests,
	 * hits and alternate service requests.
	 */
	private Hashtable prevValueHash = new Hashtable();
	/**
	 * When true, services not reported as UP are left out of the measures, the saved counters and
	 * the detail data.
	 */
	private boolean isShowOnlyUpServer = false;
	

	public CtxNsGslbSrvTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
    	isNewDynamicInfoTest = true;
		
		// Only a trimmed "True" or "Yes", in any case, turns the filter on; any other value, or no
		// setting, leaves it off.
		String upServerOnly = getValueForParam("Show_up_server_only");
		
		if(upServerOnly != null){
			if (upServerOnly.trim().equalsIgnoreCase("True") || upServerOnly.trim().equalsIgnoreCase("Yes")){
				isShowOnlyUpServer = true;
			}	
			else{
			isShowOnlyUpServer = false;
			}
		}
		
		}
	
	

	/**
	 * Clears the detail data; the next computeMeasures pass rebuilds it.
	 */
	public void freeTest(){
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable measures) {
		try{
			collectMetrics();
			Hashtable servicesMetricsHash = null;

			if((gslbServiceHash != null) && gslbServiceHash.containsKey(reportingName)){
				servicesMetricsHash = (Hashtable) gslbServiceHash.get(reportingName);
			}

			// Clearing the saved counters here makes the first pass after services reappear report
			// churn -1.
			if((servicesMetricsHash == null) || (servicesMetricsHash.size() == 0)){
				prevValueHash = new Hashtable(); 
				return;
			}
			
			// Both maps are new each pass, so services that vanish drop out of both.
			ddHash = new Hashtable();
			Hashtable prevHash = new Hashtable();

			for(Enumeration e = servicesMetricsHash.keys(); e.hasMoreElements();){
				String serviceName = (String) e.nextElement();
				ArrayList perEntityVals = (ArrayList) servicesMetricsHash.get(serviceName);

				// Entries with fewer than 14 items produce no measure and are not carried into
				// prevHash.
				if((perEntityVals != null) && (perEntityVals.size() >= 14)){

					String availabilityStatus = (String) perEntityVals.get(0);
					Long totalRequests = (Long) perEntityVals.get(1);
					Long establishedConnections = (Long) perEntityVals.get(2);
					Long totalResponseTime = (Long) perEntityVals.get(3);

					Long totalRequestBytes = (Long) perEntityVals.get(4);
					Long totalResponseBytes = (Long) perEntityVals.get(5);
					Long totalRxBytes = (Long) perEntityVals.get(6);

					Long totalTxBytes = (Long) perEntityVals.get(7);
					Long totalExclusivePreferredRequests = (Long) perEntityVals.get(8);
					Long totalHits = (Long) perEntityVals.get(9);

					Long totalAlternateSvcRequests = (Long) perEntityVals.get(10);
					String serviceIP = (String) perEntityVals.get(11);
					Integer port = (Integer) perEntityVals.get(12);
					String domain = (String) perEntityVals.get(13);

					//skip servers that are not UP when only UP servers are to be shown
					double availabilityVal = -5;
					if(availabilityStatus != null){
						// The codes are UP 0, DOWN 1, out of service 2, transitioning out of
						// service 3, down while going out of service 4, and UNKNOWN -1;
						// unrecognised text keeps -5. Both the short and long forms of each state
						// are accepted.
						if(availabilityStatus.equalsIgnoreCase("UP"))
							availabilityVal = 0;
						else if(availabilityStatus.equalsIgnoreCase("DOWN"))
							availabilityVal = 1;
						else if(availabilityStatus.equalsIgnoreCase("OFS") || availabilityStatus.equalsIgnoreCase("Out of Service"))
							availabilityVal = 2;
						else if(availabilityStatus.equalsIgnoreCase("TROFS") || availabilityStatus.equalsIgnoreCase("Transition Out of Service"))
							availabilityVal = 3;
						else if(availabilityStatus.equalsIgnoreCase("TROFS_DOWN") || availabilityStatus.equalsIgnoreCase("Down When going Out of Service"))
							availabilityVal = 4;
						else if(availabilityStatus.equalsIgnoreCase("UNKNOWN"))
							availabilityVal = -1;		
					
						// Only codes above 0 are filtered, so UNKNOWN (-1) and unrecognised (-5)
						// services are still reported. So are services with a null status, since
						// this check sits inside the null test. A skipped service is not saved in
						// prevHash, so when it returns UP its first churn values are -1.
						if(isShowOnlyUpServer && (availabilityVal > 0.0)){
								System.out.println("[CtxNsGslbSrvTest] This server is not UP serviceName " + serviceName);
								continue;
							}		
					}
					
					// -5 stands for a counter missing from the entity list.
					double totalRequestsVal = -5;
					if(totalRequests != null){
						totalRequestsVal = totalRequests.doubleValue();	
					}

					double establishedConnectionsVal = -5;
					if(establishedConnections != null){
						establishedConnectionsVal = establishedConnections.doubleValue();	
					}
					
					
					double totalResponseTimeVal = -5;
					if(totalResponseTime != null){
						totalResponseTimeVal = totalResponseTime.doubleValue();
					}

					double totalRequestBytesVal = -5;
					if(totalRequestBytes != null){
						totalRequestBytesVal = totalRequestBytes.doubleValue();
					}

					double totalResponseBytesVal = -5;
					if(totalResponseBytes != null){
						totalResponseBytesVal = totalResponseBytes.doubleValue();
					}
	
					double totalRxBytesVal = -5;
					if(totalRxBytes != null){
						totalRxBytesVal = totalRxBytes.doubleValue();	
					}
	
					double totalTxBytesVal = -5;
					if(totalTxBytes != null){
						totalTxBytesVal = totalTxBytes.doubleValue();	
					}

					double totalExclusivePreferredRequestVal = -5;
					if(totalExclusivePreferredRequests != null){
						totalExclusivePreferredRequestVal = totalExclusivePreferredRequests.doubleValue();	
					}

					double totalHitsVal = -5;
					if(totalHits != null){
						totalHitsVal = totalHits.doubleValue();	
					}

					double altRequestsVal = -5;
					if(totalAlternateSvcRequests != null){
						altRequestsVal = totalAlternateSvcRequests.doubleValue();	
					}

					
				
					//Compute optional measures
					double prevTotalRxBytesVal = -1;
					double prevTotalTxBytesVal = -1;
					double prevExclusivePreferredRequestVal = -1;
					double prevTotalHitsVal = -1;
					double prevAltRequestsVal = -1;
					
					if((prevValueHash != null) && (prevValueHash.containsKey(serviceName))){
						ArrayList prevValues = (ArrayList) prevValueHash.get(serviceName);
						// A saved list of any other size leaves all five previous values at -1.
						if((prevValues != null) && (prevValues.size() == 5)){
							prevTotalRxBytesVal = ((Double) prevValues.get(0)).doubleValue();
							prevTotalTxBytesVal = ((Double) prevValues.get(1)).doubleValue();
							prevExclusivePreferredRequestVal = ((Double) prevValues.get(2)).doubleValue();
							prevTotalHitsVal = ((Double) prevValues.get(3)).doubleValue();
							prevAltRequestsVal = ((Double) prevValues.get(4)).doubleValue();
						}
					}		  
										
					double totalWeightedRequestsVal = -5; 
					double avgResponseTimeVal = -5;
					double throughPut = -5;
					double totalRxBytesChurn = -1;
					double totalTxBytesChurn = -1;
					double exclusivePreferredRequestChurn = -1;
					double totalHitsChurn = -1;
					double altRequestsChurn = -1;



					//next get the deltas for monotonically-increasing metrics
					if((timeSinceLastTest < 0) || (prevTotalRxBytesVal < 0) || (totalRxBytesVal < 0))
							totalRxBytesChurn = -1;
					else    
							totalRxBytesChurn = totalRxBytesVal - prevTotalRxBytesVal;
									
					// Each delta needs timeSinceLastTest, the saved value and the current value
					// all non-negative; otherwise it is -1. Example: 40 exclusive preferred
					// requests last pass and 55 now give 15.
					if((timeSinceLastTest < 0) || (prevTotalTxBytesVal < 0) || (totalTxBytesVal < 0))
							totalTxBytesChurn = -1;
					else    
							totalTxBytesChurn = totalTxBytesVal - prevTotalTxBytesVal;
									
					if((timeSinceLastTest < 0) || (prevExclusivePreferredRequestVal < 0) || (totalExclusivePreferredRequestVal < 0))
							exclusivePreferredRequestChurn = -1;
					else    
							exclusivePreferredRequestChurn = totalExclusivePreferredRequestVal - prevExclusivePreferredRequestVal;

					if((timeSinceLastTest < 0) || (prevTotalHitsVal < 0) || (totalHitsVal < 0))
							totalHitsChurn = -1;
					else    
							totalHitsChurn = totalHitsVal - prevTotalHitsVal;

					if((timeSinceLastTest < 0) || (prevAltRequestsVal < 0) || (altRequestsVal < 0))
							altRequestsChurn = -1;
					else    
							altRequestsChurn = altRequestsVal - prevAltRequestsVal;

					
							
					// Positive byte deltas become megabytes, e.g. 5242880 bytes gives 5.0; zero,
					// -1 and negative deltas are left as they are.
					if(totalRxBytesChurn > 0)
								totalRxBytesChurn = totalRxBytesChurn / (1024*1024);

					if(totalTxBytesChurn > 0)
								totalTxBytesChurn = totalTxBytesChurn / (1024*1024);



					//keep the raw counts for computing the deltas next time
					ArrayList currentMetrics = new ArrayList();
					// Raw readings are saved, not churn, so -5 for a missing counter makes the
					// next delta -1.
					currentMetrics.add(new Double(totalRxBytesVal));
					currentMetrics.add(new Double(totalTxBytesVal));
					currentMetrics.add(new Double(totalExclusivePreferredRequestVal));
					currentMetrics.add(new Double(totalHitsVal));
					currentMetrics.add(new Double(altRequestsVal));

					prevHash.put(serviceName, currentMetrics);

					
					//Additional Info for Show Detailed Information(DD)
					ArrayList serviceAttributes = new ArrayList();
					serviceAttributes.add(serviceIP);
					serviceAttributes.add(port);
					serviceAttributes.add(domain);
					
					// Only services that pass the filter and the length check get detail data for
					// the _DD lookup.
					ddHash.put(serviceName, serviceAttributes);
					
					//Add all the measures into a list
					ArrayList serviceStatsList = new ArrayList();

					// The measure order is: availability, requests, established connections,
					// response time, request bytes, response bytes, rx and tx MB churn, exclusive
					// preferred churn, hits churn, two fixed slots, then alternate request churn.
					// The first six are current readings, not deltas.
					serviceStatsList.add(new Double(availabilityVal));
					serviceStatsList.add(new Double(totalRequestsVal));					
					serviceStatsList.add(new Double(establishedConnectionsVal));					
					
					serviceStatsList.add(new Double(totalResponseTimeVal));	
					serviceStatsList.add(new Double(totalRequestBytesVal));					
					serviceStatsList.add(new Double(totalResponseBytesVal));	
					
					serviceStatsList.add(new Double(totalRxBytesChurn));					
					serviceStatsList.add(new Double(totalTxBytesChurn));					
					serviceStatsList.add(new Double(exclusivePreferredRequestChurn));					
					serviceStatsList.add(new Double(totalHitsChurn));					
					
					// These two positions always report -5.
					serviceStatsList.add(new Double(-5));					
					serviceStatsList.add(new Double(-5));					
					serviceStatsList.add(new Double(altRequestsChurn));					
					
					
					
					//Report the measures for this service
					addNewMeasure(serviceName, serviceStatsList);
				}else{
					continue;
				}
			}//for all service names
		
			
			//keep the previous values for the next iteration
			prevValueHash = prevHash;

		}catch(Exception e){
			// An exception ends the pass before prevValueHash is replaced, leaving the counters of
			// the last completed pass in place.
			System.out.println("[CtxNsGslbSrvTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsGslbSrvTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}//computeMeasures

}
