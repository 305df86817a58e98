/*
 * Reports Amazon SES sending figures per region, but only for us-east-1, us-west-2 and eu-west-1
 * regions that match no exclude entry. computeMeasures builds a UTC window ending at the current
 * minute and reaching back one measure period. It sums the send statistics inside that window with
 * getLatestSendDatapoint and reads the daily quota. It then adds a row of twelve values under the
 * region name. ht_prev_sends and firstTime carry state between runs, so the delta column holds a
 * real value only from the second run on.
 */
package unnamed;

import com.amazonaws.services.simpleemail.AmazonSimpleEmailService;
import com.amazonaws.services.simpleemail.model.GetSendQuotaResult;
import com.amazonaws.services.simpleemail.model.GetSendStatisticsRequest;
import com.amazonaws.services.simpleemail.model.GetSendStatisticsResult;
import com.amazonaws.services.simpleemail.model.SendDataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

class AWSAmazonSESTest extends AWSEc2CloudBase {
  AmazonSimpleEmailService 				sesClient = null;
  CloudConnection 						cloudConn = null;
  
  /**
   * Maps a region name to the sentLast24Hours value saved at the end of that region's previous
   * run, and is read to compute the delta.
   */
  Hashtable                             ht_prev_sends = new Hashtable();
  /**
   * True until a pass of computeMeasures ends normally; while it is true, the delta column is
   * forced to -5.
   */
  boolean                               firstTime = true;
  
  public AWSAmazonSESTest(String[] cScr){
  	  super(cScr);
  	  this.isNewDynamicInfoTest = true;
  	  this.fixedTestPeriod = true;
  }

  public void computeMeasures(Hashtable infoFromTest) {
  	  try{
  	  	 
  	  	  String                                nameSpace = null;
	  	  String                                metricName = null;
	  	  GregorianCalendar                     calendar =  new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	  	  // drop the seconds of the current time
  	  	  calendar.add(Calendar.SECOND, (-1*calendar.get(Calendar.SECOND)) );
  	  	  Date                                  endTime = calendar.getTime(); 
          int                                   pType = (int)this.measurePeriod/60000;// 60000 = 1 minute
          // The start is the end minus measurePeriod milliseconds; a 300000 ms period with end
          // 10:15:00 gives a start of 10:10:00.
          calendar.add(Calendar.MILLISECOND, -(int)this.measurePeriod); 
          Date                                  startTime = calendar.getTime();
          cloudConn = new CloudConnection(this.cInfo);
          // collect for every region
          ArrayList                             awsRegions = CloudConstants.getAWSRegions();
          ArrayList                             excludeRegion = this.cInfo.getExcludeRegion();
	  	  if(awsRegions != null && awsRegions.size() > 0){
  	  		for(int j = 0;j<awsRegions.size(); j++){
  	  			String	rName = (String)awsRegions.get(j);
  	  			boolean bSkipRegion = false;
  	  			if(excludeRegion != null && excludeRegion.size() > 0){
  	  				for(int y = 0; y<excludeRegion.size(); y++){
  	  					String checkER = (String)excludeRegion.get(y);
  	  					// Both sides are lowercased, so an exclude entry US-WEST-* still skips
  	  					// us-west-2.
  	  					if(this.isPaternMatch_2(	rName.toLowerCase(), 
														   			checkER.toLowerCase()) )
							{
								bSkipRegion = true;
								break;
							}
  	  				}
  	  			}
  	  			if( (bSkipRegion == true) || (rName ==null) || 
  	  				!(rName.equalsIgnoreCase("us-east-1") || 
  	  				  rName.equalsIgnoreCase("us-west-2") ||
  	  				  rName.equalsIgnoreCase("eu-west-1") ) ) continue;
		        sesClient = cloudConn.getAWSSESConnection(rName);
		        // A null client returns from the whole method, so later regions get no row and
		        // firstTime stays set.
		        if(sesClient == null) {  
		           return;
		        }    
                if(sesClient != null) {
                    
                    try{
	                    double dSent = 0;
	                    double dBounces = 0;
	                    double dComplaints = 0;
	                    double dRejects = 0;
	                    // Quota values default to -5 when no quota result comes back, while counts
	                    // and percentages default to 0.
	                    double dMax24HourSend = -5;// This is the max limit on the number of emails you can send in a single day 
	                    double dSentLast24Hours = -5;// Number of emails sent in the last 24 hours
	                    double dLast24HoursSentDelta = -5;
	                    double dMaxSendRate = -5;// This is the max limit on the max number of emails you can send to ses per second 
	                    double dBouncesInPercentage = 0;// includes both softbounces and hard bounces
	                    double dComplaintsInPercentage = 0;
	                    double dRejectsInPercentage = 0;
	                    double dUsedForDailyQuotaRate = 0;// how much your daily quota is used
	                    GetSendStatisticsRequest request_sendStatistics = new GetSendStatisticsRequest();
	                    GetSendStatisticsResult  result_getSendStatistics = sesClient.getSendStatistics(request_sendStatistics);
	                    List                     l_sendDataPoints = new ArrayList();
	                    if(result_getSendStatistics != null){
	                    	
	                    	 l_sendDataPoints = result_getSendStatistics.getSendDataPoints();
	                    }
	                    if(l_sendDataPoints != null && l_sendDataPoints.size() > 0){
	                    	// sum the data points inside the measure period
	                    	ArrayList filteredDPointsValues = this.getLatestSendDatapoint(l_sendDataPoints, endTime, startTime);
	                    	// The helper's four sums come in the order bounces, complaints,
	                    	// rejects, delivery attempts, and the delivery attempts become dSent.
	                    	if(filteredDPointsValues != null && filteredDPointsValues.size() >= 4){
		                    	Double	bounces = null;
		                    	Double	complaints = null;
		                    	Double	deliveryAttempts = null;
		                    	Double	rejects = null;
		                    	bounces = (Double) filteredDPointsValues.get(0);
		                    	if(bounces != null) dBounces = bounces;
		                    	complaints = (Double) filteredDPointsValues.get(1);
		                    	if(complaints != null) dComplaints = complaints;
		                    	rejects = (Double) filteredDPointsValues.get(2);
		                    	if(rejects != null) dRejects = rejects;
		                    	deliveryAttempts = (Double) filteredDPointsValues.get(3);
		                    	if(deliveryAttempts != null) dSent = deliveryAttempts;
	                    	}
	                    }
	                    GetSendQuotaResult  result_getSendQuota = sesClient.getSendQuota();
	                    if(result_getSendQuota != null){
	                    	dMax24HourSend = result_getSendQuota.getMax24HourSend();
	                    	dMaxSendRate = result_getSendQuota.getMaxSendRate();
	                    	dSentLast24Hours = result_getSendQuota.getSentLast24Hours();
	                    	
	                    }
	                                         
	                    // The delta is the rise since this region's last run: 1200 now after 1000
	                    // gives 200. A drop below the saved value is taken as a reset and gives 0,
	                    // and a region with no saved value keeps -5.
	                    if(ht_prev_sends != null && ht_prev_sends.containsKey(rName)){
	                    	
	                    	Double dPrevDSent = (Double) ht_prev_sends.get(rName);
	                    	if(dPrevDSent == null) 
	                    		dPrevDSent = 0.0;
	                    	else	dPrevDSent = dPrevDSent.doubleValue();
	                    	if(dSentLast24Hours < dPrevDSent){// in case of it is reset
	                    		
	                    		dLast24HoursSentDelta = 0;
	                    	}else
	                    		dLast24HoursSentDelta = dSentLast24Hours - dPrevDSent;
	                    }
	                    // Throughout the first pass, no real delta is reported.
	                    if(firstTime){
	                    		dLast24HoursSentDelta = -5;
	                    } 
	                    // Each rate is a share of the window's delivery attempts; 3 bounces out of
	                    // 200 give 1.5. With no attempts, all three rates stay 0.
	                    if(dSent > 0){// percentages are computed only if dSent > 0 
	                    	if(dBounces >= 0)
	                    	dBouncesInPercentage = (dBounces/dSent)*100;
	                    	if(dRejects >= 0)
	                    	dRejectsInPercentage = (dRejects/dSent)*100;
	                    	if(dComplaints >= 0)
	                    	dComplaintsInPercentage = (dComplaints/dSent)*100;
	                    }
	                    // Share of the daily limit already used: 5000 sent of 50000 gives 10. A
	                    // non-positive limit leaves it at 0.
	                    if(dSentLast24Hours >= 0 && dMax24HourSend > 0)
	                    	dUsedForDailyQuotaRate = (dSentLast24Hours/dMax24HourSend)*100;
	                    // Saved after the delta is computed, so the next run compares against this
	                    // value, which is -5 if no quota came back.
	                    ht_prev_sends.put(rName, new Double(dSentLast24Hours));
	                    
	                    // Column order is limit, sent in 24 hours, delta, quota use and max send
	                    // rate. Bounces, complaints and rejects follow, each with its percentage,
	                    // and delivery attempts come last.
	                    ArrayList measureValues = new ArrayList();
	                    measureValues.add(new Double(dMax24HourSend));// 0
	                    measureValues.add(new Double(dSentLast24Hours));// 1
	                    measureValues.add(new Double(dLast24HoursSentDelta));// 2
	                    measureValues.add(new Double(dUsedForDailyQuotaRate));// 3
	                    measureValues.add(new Double(dMaxSendRate));// 4
	                    measureValues.add(new Double(dBounces));// 5
	                    measureValues.add(new Double(dBouncesInPercentage));// 6
	                    measureValues.add(new Double(dComplaints));
	                    measureValues.add(new Double(dComplaintsInPercentage));
	                    measureValues.add(new Double(dRejects));
	                    measureValues.add(new Double(dRejectsInPercentage));
	                    measureValues.add(new Double(dSent));
	                    
             	  		addNewMeasure(rName, measureValues);
                    }catch(Exception ee) { ee.printStackTrace(); } 
                       
                }
	  		}
	  	  }

	  	  // Cleared only when the region loop ends normally; an early return or an exception
	  	  // outside the per-region try leaves it set.
	  	  firstTime = false;
  	  }catch(Exception e) { e.printStackTrace(); }
  }
  /**
   * Sums the four counters over every point whose timestamp lies in the closed range from
   * startTime to endTime, and returns them as Doubles in the order bounces, complaints, rejects,
   * delivery attempts. A null or empty list gives four zeros. For example, points at 10:10 (2
   * bounces) and 10:12 (1 bounce) in a 10:10 to 10:15 window give 3 bounces.
   */
  protected ArrayList getLatestSendDatapoint(List l_sendDataPoints, Date endTime, Date startTime){
  	  long recentBounces = 0;
  	  long recentComplaints = 0;
  	  long recentRejects = 0;
  	  long recentDeliveryAttempts = 0;
  	  if(l_sendDataPoints != null && l_sendDataPoints.size() > 0){
  	 	SendDataPoint filteredPoint = null;
  	 			 	
  	  	for(int t = 0; t < l_sendDataPoints.size(); t++){
  	  		SendDataPoint point = (SendDataPoint) l_sendDataPoints.get(t);
  	  		Date timeStamp=  point.getTimestamp();
  	  		
  	  		// The equals checks make both ends of the window count as inside.
  	  		if( (timeStamp.after(	startTime) && 
  	  				timeStamp.before(endTime)) ||  
  	  				timeStamp.equals(startTime) ||
  	  				timeStamp.equals(	endTime)){
  	  			recentBounces += point.getBounces().longValue();
  	  			recentComplaints += point.getComplaints().longValue();
  	  			recentRejects += point.getRejects().longValue();
  	  			recentDeliveryAttempts += point.getDeliveryAttempts().longValue();
  	  			}
  	  		}
  	}
  	  			  	  
  	ArrayList cwData = new ArrayList();
  	cwData.add(new Double(recentBounces));
  	cwData.add(new Double(recentComplaints));
  	cwData.add(new Double(recentRejects));
  	cwData.add(new Double(recentDeliveryAttempts));
  	return cwData;
 }
  /**
   * Matches a region name against one exclude entry. A leading '*' keeps the text after it;
   * otherwise a trailing '*' keeps the text before it; otherwise the whole entry is kept. That
   * text may then appear anywhere in the name, so us-* matches us-east-1 and *west-1 matches
   * eu-west-1. Null on either side gives false.
   */
  private boolean isPaternMatch_2(String key_1, String key_2){
      if(key_1 == null || key_2 == null)
	      return false;
	  String	sPatten = "";
	
	  if(key_2.startsWith("*")){
	      sPatten = key_2.substring(key_2.indexOf("*")+1);
	  }else if(key_2.endsWith("*")){
	      sPatten = key_2.substring(0,key_2.indexOf("*"));
	  }else{
	      sPatten = key_2;
	  }
	
	  if(key_1.indexOf(sPatten) != -1){
	      System.out.println(" [AWSAmazonSESTest] paternMatch true : "+key_1+" : "+sPatten);
	      return true;
	  }
	  return false;
  }

  public static void main(String[] args) {
  }
}
