/*
 * Turns per-site GSLB figures into a list of twelve measures per site, which it passes to
 * addNewMeasure. The figures come from gslbSiteHash, which collectMetrics fills and which is keyed
 * by this test's reportingName. Status strings become 0/1 codes, raw counters become deltas
 * against the raw values kept from the previous pass in prevValueHash, and byte deltas are scaled
 * to megabytes. Each pass also rebuilds ddHash with each site's location type and two detail
 * strings, so CtxNsGslbSiteTest_DD finds data there only after computeMeasures has run. -5 marks a
 * value that could not be read, and -1 a delta that could not be formed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGslbSiteTest extends CtxNsTestBase{
	
	/**
	 * Maps a site name to a three-item list: location type, detail 1, detail 2. It is public
	 * because CtxNsGslbSiteTest_DD reads it through the test object.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Maps a site name to four Doubles from the last pass: raw rx bytes, tx bytes, current
	 * sessions and total hits. A stored -5 counts as missing next time, because any negative
	 * previous value gives churn -1.
	 */
	private Hashtable prevValueHash = new Hashtable();	

	public CtxNsGslbSiteTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
    	isNewDynamicInfoTest = true;
	}

	/**
	 * Drops the detail data; the next computeMeasures pass builds a fresh map.
	 */
	public void freeTest(){
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable measures) {
		try{
			collectMetrics();
			Hashtable sitesMetricsHash = null;

			// With no entry for this reportingName, sitesMetricsHash stays null and the pass ends
			// below.
			if((gslbSiteHash != null) && gslbSiteHash.containsKey(reportingName)){
				sitesMetricsHash = (Hashtable) gslbSiteHash.get(reportingName);
			}

			if((sitesMetricsHash == null) || (sitesMetricsHash.size() == 0)){
				// Clearing the saved counters means the first pass after sites reappear reports
				// churn -1 rather than a delta across the gap.
				prevValueHash = new Hashtable(); 
				return;
			}

			ArrayList ha = null;
			if(haHash != null)
				ha = (ArrayList) haHash.get(reportingName);
			
			// Without an HA type the pass ends here, and prevValueHash keeps its older values, so
			// the next delta can span more than one interval.
			if((ha == null) || (ha.size() < 1)){
				return;								
			}

			String haType = (String) ha.get(0);
			if((haType == null) || (haType.trim().length() <= 0)){
				return;
			}

			haType = haType.trim();
		
			
			// Both maps are new each pass, so a site that no longer appears drops out of the
			// detail data and the saved counters.
			ddHash = new Hashtable();
			Hashtable prevHash = new Hashtable();

			for(Enumeration e = sitesMetricsHash.keys(); e.hasMoreElements();){
				String siteName = (String) e.nextElement();
				ArrayList perEntityVals = (ArrayList) sitesMetricsHash.get(siteName);

				// Entries with fewer than 15 items are skipped: they get no measure and are not
				// saved in prevHash.
				if((perEntityVals != null) && (perEntityVals.size() >= 15)){

					Long totalConnections = (Long) perEntityVals.get(0);
					Long establishedConnections = (Long) perEntityVals.get(1);
				
					Long rxBytes = (Long) perEntityVals.get(2);
					Long txBytes = (Long) perEntityVals.get(3);
					Long currentSessions = (Long) perEntityVals.get(4);
					Long totalHits = (Long) perEntityVals.get(5);
					
					String gslbMetricsStatus = (String)perEntityVals.get(6);
					String availabilityStatus = (String) perEntityVals.get(7) ;
					String controlSpaceStatus =  (String) perEntityVals.get(8) ;
					String parentsiteStatus = (String) perEntityVals.get(9) ;
					String lcbStatus = (String) perEntityVals.get(10) ;
					String rtmStatus = (String) perEntityVals.get(11) ;
					String siteLocationType =(String)perEntityVals.get(12);
					String siteDetail1 = (String)perEntityVals.get(13);
					String siteDetail2 = (String)perEntityVals.get(14);
					
					double totalConnectionsVal = -5;
					if(totalConnections != null){
						totalConnectionsVal = totalConnections.doubleValue();	
					}

					double establishedConnectionsVal = -5;
					if(establishedConnections != null){
						establishedConnectionsVal = establishedConnections.doubleValue();	
					}
					
					
					double currentSessionsVal = -5;
					if(currentSessions != null){
						currentSessionsVal = currentSessions.doubleValue();
					}

					double rxBytesVal = -5;
					if(rxBytes != null){
						rxBytesVal = rxBytes.doubleValue();
					}

					double txBytesVal = -5;
					if(txBytes != null){
						txBytesVal = txBytes.doubleValue();	
					}
	
					double totalHitsVal = -5;
					if(totalHits != null){
						totalHitsVal = totalHits.doubleValue();	
					}
					
					
					

					//Compute the mandatory measures
					double gslbMetricsVal = -5;
					double availabilityVal = -5 ;
					double controlSpaceVal = -5 ;
					double parentsiteVal = -5 ;
					double lcbVal = -5 ;
					double rtmVal = -5;
					
					// UP gives 0, DOWN gives 1, and any other text keeps -5; the ENABLED/DISABLED
					// statuses below use the same 0/1 scheme.
					if(gslbMetricsStatus != null){
						if(gslbMetricsStatus.equalsIgnoreCase("UP"))
									gslbMetricsVal = 0;
						else if(gslbMetricsStatus.equalsIgnoreCase("DOWN"))
									gslbMetricsVal = 1;
						}
					if(availabilityStatus != null){
						if(availabilityStatus.equalsIgnoreCase("UP"))
							availabilityVal= 0;
						else if(availabilityStatus.equalsIgnoreCase("DOWN"))
							availabilityVal = 1;
					}		
									
					//a remote site seen from a non-primary node is not reported as down
					if ((!(haType.equalsIgnoreCase("PRIMARY")))&& siteLocationType != null&& (((siteLocationType.trim()).equalsIgnoreCase("remote")))){
							// Only the DOWN code is cleared; an UP remote site still reports 0.
							if(gslbMetricsVal == 1){
								gslbMetricsVal = -5;
							}	
							if(availabilityVal == 1){
								availabilityVal= -5;
							}	
					}

					if(controlSpaceStatus != null){
						 if(controlSpaceStatus.equalsIgnoreCase("UP"))
						 	controlSpaceVal= 0;
						else if(controlSpaceStatus.equalsIgnoreCase("DOWN"))
							controlSpaceVal = 1;
						}
					
					if(parentsiteStatus != null){
						if(parentsiteStatus.equalsIgnoreCase("ENABLED"))
						parentsiteVal= 0;
					else if(parentsiteStatus.equalsIgnoreCase("DISABLED"))
						parentsiteVal = 1;
						}
				if(lcbStatus != null){
					if(lcbStatus.equalsIgnoreCase("ENABLED"))
					lcbVal= 0;
				else if(lcbStatus.equalsIgnoreCase("DISABLED"))
					lcbVal = 1;
					}
				if(rtmStatus != null){
					if(rtmStatus.equalsIgnoreCase("ENABLED"))
					rtmVal= 0;
				else if(rtmStatus.equalsIgnoreCase("DISABLED"))
					rtmVal = 1;
					}
					
								
				//Compute the optional measures
					double prevRxBytesVal = -1;
					double prevTxBytesVal = -1;
					double prevCurrentSessionsVal = -1;
					double prevTotalHitsVal = -1;

				
							
					// A saved list of any size other than four leaves all previous values at -1.
					if((prevValueHash != null) && (prevValueHash.containsKey(siteName))){
						ArrayList prevValues = (ArrayList) prevValueHash.get(siteName);
						if((prevValues != null) && (prevValues.size() == 4)){
							prevRxBytesVal = ((Double) prevValues.get(0)).doubleValue();
							prevTxBytesVal = ((Double) prevValues.get(1)).doubleValue();
							prevCurrentSessionsVal = ((Double) prevValues.get(2)).doubleValue();
							prevTotalHitsVal = ((Double) prevValues.get(3)).doubleValue();
						}
					}		  
										
					double totalWeightedReqVal = -5;
					double squaredServiceTime = -5;
					double weightedResponseTime = -5;
					double weightedThroughPut = -5;
					double rxBytesChurn = -1;
					double txBytesChurn = -1 ;
					double currentSessionsChurn = -1;
					double totalHitsChurn = -1;


  //next get the deltas for monotonically-increasing metrics
				if((timeSinceLastTest < 0) || (prevRxBytesVal < 0) || (rxBytesVal < 0) )
							rxBytesChurn = -1;
				else    
				rxBytesChurn = rxBytesVal - prevRxBytesVal;


				
				
					// A negative current or previous value also covers -5 for a missing counter, so
					// churn stays -1 for a missing reading and the run after it.
					if((timeSinceLastTest < 0)||(prevTxBytesVal < 0)||(txBytesVal < 0) )
									txBytesChurn = -1 ;
						else    
		txBytesChurn = txBytesVal - prevTxBytesVal;
		
				// Current sessions get the same delta treatment, so this reports the change in
				// open sessions since the last pass, which can be negative.
				if((timeSinceLastTest < 0) || (prevCurrentSessionsVal < 0) || (currentSessionsVal < 0))
									currentSessionsChurn = -1;
					else    
					currentSessionsChurn = currentSessionsVal - prevCurrentSessionsVal;

				// Example: 1200 hits last pass and 1500 now give a churn of 300; a counter that
				// went backwards gives a negative delta, which is reported as is.
				if((timeSinceLastTest < 0) || (prevTotalHitsVal < 0) || (totalHitsVal < 0))
									totalHitsChurn = -1 ;
				else    
					totalHitsChurn = totalHitsVal - prevTotalHitsVal;
		
		
					// Only positive byte deltas are scaled: 3145728 bytes gives 3.0, while 0, -1
					// and negative deltas pass unchanged.
					if(rxBytesChurn > 0)
										rxBytesChurn = rxBytesChurn / (1024*1024);
					if(txBytesChurn > 0)
										txBytesChurn = txBytesChurn / (1024*1024);
					
								
					//keep the raw counts for computing the deltas next time
					ArrayList currentMetrics = new ArrayList();
					// Raw readings are saved, not churn, including -5 for a missing counter.
					currentMetrics.add(new Double(rxBytesVal));
					currentMetrics.add(new Double(txBytesVal));
					currentMetrics.add(new Double(currentSessionsVal));
					currentMetrics.add(new Double(totalHitsVal));					

					prevHash.put(siteName, currentMetrics);

					ArrayList siteAttributes=new ArrayList();
					siteAttributes.add(siteLocationType);
					siteAttributes.add(siteDetail1);
					siteAttributes.add(siteDetail2);
					
					// Only sites that reach this point get detail data, so the _DD lookup finds
					// nothing for skipped entries.
					ddHash.put(siteName, siteAttributes);
									
					//Add all the measures into a list
					ArrayList SiteMetricsList = new ArrayList();

					// This order is the measure order: connections, established connections, rx
					// and tx MB churn, session and hit churn, then the six status codes.
					SiteMetricsList.add(new Double(totalConnectionsVal));
					SiteMetricsList.add(new Double(establishedConnectionsVal));					
					SiteMetricsList.add(new Double(rxBytesChurn));
					SiteMetricsList.add(new Double(txBytesChurn));
					
					
					SiteMetricsList.add(new Double(currentSessionsChurn));	
					SiteMetricsList.add(new Double(totalHitsChurn));
					
					
					SiteMetricsList.add(new Double(gslbMetricsVal)); 
					SiteMetricsList.add(new Double(availabilityVal)); 
					SiteMetricsList.add(new Double(controlSpaceVal)); 
					SiteMetricsList.add(new Double(parentsiteVal)); 
					SiteMetricsList.add(new Double(lcbVal)); 
					SiteMetricsList.add(new Double(rtmVal)); 


					
					//Report the measures for this site
					addNewMeasure(siteName, SiteMetricsList);
				}else{
					continue;
				}
			}//for all sites
			//keep the previous values for the next iteration
			prevValueHash = prevHash;

		}catch(Exception e){
			// An exception ends the pass before prevValueHash is replaced, so the saved counters
			// stay those of the last completed pass.
			System.out.println("[CtxNsGslbSiteTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsGslbSiteTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}//computeMeasures
}
