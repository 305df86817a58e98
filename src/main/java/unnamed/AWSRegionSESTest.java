/*
 * Reports Amazon SES sending quota and recent delivery statistics for a single region, the target
 * host. computeMeasures builds a UTC window that ends at the current minute and reaches back by
 * measurePeriod. It opens an SES client for the region and sums the send datapoints inside that
 * window through getLatestSendDatapoint. It then reads the send quota and emits 12 values under
 * the region name. Between polls the instance keeps each region's last 24-hour send count in
 * ht_prev_sends, plus the firstTime flag, so the sent-since-last value needs an earlier successful
 * poll.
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

class AWSRegionSESTest extends AWSEc2RegionBase {


	AmazonSimpleEmailService sesClient = null;
	CloudConnection cloudConn = null;
	/**
	 * Maps a region to its sentLast24Hours value from the previous poll. It is read before being
	 * overwritten near the end of that region's work.
	 */
	Hashtable ht_prev_sends = new Hashtable();
	/**
	 * Stays true until a poll reaches the end of the outer try block, and suppresses the
	 * since-last value for that poll.
	 */
	boolean firstTime = true;
	
	public AWSRegionSESTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;
	}  
	
	public void computeMeasures(Hashtable ht_param){
		
				try{				
				GregorianCalendar calendar = null;
				Date frmDt =  null;
				Date toDt = null;
				calendar = new GregorianCalendar(TimeZone
						.getTimeZone("UTC"));
				// Subtracting the current second count zeroes the seconds but keeps the
				// milliseconds, so 10:15:42.300 becomes 10:15:00.300.
				calendar.add(Calendar.SECOND,
						-1*calendar.get(Calendar.SECOND));
				toDt = calendar.getTime();
				double min = (double)measurePeriod/(60*1000);
				int addMin = (int)min;
				int mS = (int)measurePeriod;
				// SUBTRACTING DURATION
				calendar.add(Calendar.MILLISECOND, -mS);
				frmDt = calendar.getTime();
				
				this.cloudConn = new CloudConnection(this.cInfo);
				ArrayList lstAWSRegions = new ArrayList();
				// The list holds at most the trimmed target host. An empty host or "none" means
				// nothing is polled.
				if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none")) {
					lstAWSRegions.add(targetHost.trim());
				}
				
				if (lstAWSRegions != null && lstAWSRegions.size() > 0) {
					
					for (int index = 0; index < lstAWSRegions.size(); index++) {
						
						String region = (String) lstAWSRegions.get(index);
						
						if (region == null) {
							continue;
						}
						
						// Only these three region names are queried; any other target host
						// produces no measure.
						if (!region.equalsIgnoreCase("us-east-1") && !region.equalsIgnoreCase("us-west-2") && !region.equalsIgnoreCase("eu-west-1"))
							continue;
						
						sesClient = cloudConn.getAWSSESConnection(region);
						
						// A null client ends the whole method before firstTime is cleared, so the
						// next poll still counts as the first.
						if(sesClient==null)
							return;						
						
						if (sesClient != null){
						
							try {
								double dBounce = 0.0;
								double dComplaint = 0.0;								
								double dRejects = 0.0;
								double dAttempts = 0.0;
								double dMax24HourSend = -5.0;
								double dSentLast24Hours = -5.0;
								double dMax24HoursSend = -5.0;
								double dSentLst24Hours = -5.0;
								double dSentSinceLast = -5.0;
								double dSend = -5.0;
								double dSentPercentage = -5.0;
								double dMaxPerSecond = -5.0;

								GetSendStatisticsRequest sendStatisticsRequest = new GetSendStatisticsRequest();
								GetSendStatisticsResult statResult = sesClient.getSendStatistics(sendStatisticsRequest);
								System.out.println(region+" [AWSRegionSESTest] statResult : "+statResult);
								List<SendDataPoint> sendDataPoints = new ArrayList<SendDataPoint>();
								
								if(statResult!=null){
									sendDataPoints = statResult.getSendDataPoints();
									System.out.println(region+" Getting senddataPoints ...al_ses : "+sendDataPoints);
									if(sendDataPoints!=null && sendDataPoints.size() > 0){	
										
										// sums the datapoints between frmDt (now - polling period) and toDt (now)
										ArrayList al_sdPoint = getLatestSendDatapoint(sendDataPoints, toDt, frmDt);
										System.out.println(region+" Getting sdPoint : "+al_sdPoint);
										// getLatestSendDatapoint always returns four values, so
										// this holds whenever datapoints came back. Otherwise the
										// four counts stay 0.0.
										if(al_sdPoint!=null && al_sdPoint.size() >= 4){
										
											Double dObj = null;											
											
											dObj =  (Double)al_sdPoint.get(0);
											if(dObj!=null)
												dBounce =  dObj.doubleValue();
											
											dObj = (Double)al_sdPoint.get(1);
											if(dObj!=null)
												dComplaint =  dObj.doubleValue();	
											
											dObj = (Double)al_sdPoint.get(2);
											if(dObj!=null)
												dRejects =  dObj.doubleValue();											
											
											dObj =  (Double)al_sdPoint.get(3);
											if(dObj!=null)
												dAttempts =  dObj.doubleValue();
											
											System.out.println(region+" [AWSRegionSESTest] ...bounce : "+dBounce+" complaints : "+dComplaint+" rejected : "+dRejects+" dAttempts : "+dAttempts);
										
										}	
									}									
									
								}
								
										
								GetSendQuotaResult result = this.sesClient.getSendQuota();
								if(result != null){
								dMax24HoursSend = result.getMax24HourSend();
								dMaxPerSecond = result.getMaxSendRate();
								dSentLast24Hours = result.getSentLast24Hours();
								}								
																					
							// mails sent since the previous poll
							if (ht_prev_sends != null && ht_prev_sends.containsKey(region)) {

								// For a previous count of 1200 and a current count of 1350,
								// dSentSinceLast is 150.
								Double dObj = (Double)ht_prev_sends.get(region);
								double prev_sends =0.0;
								if(dObj!=null){
									prev_sends = dObj.doubleValue();
								}
								
								// the 24-hour count went down, so no new sends are counted
								if (dSentLast24Hours < prev_sends)
									dSentSinceLast = 0.0;
								else
									dSentSinceLast = dSentLast24Hours - prev_sends;
							}

							// The first poll has no earlier count, so -5.0 replaces the
							// difference.
							if (firstTime)
								dSentSinceLast = -5.0;

							double dPercentage = 0.0;
							double dBouncesPercentage = 0.0;
							double dRejectPercentage = 0.0;
							double dComplaintPercentage = 0.0;
							
							// With zero attempts, all three percentages stay 0.0. With 3 bounces
							// in 200 attempts, the bounce percentage is 1.5.
							if(dAttempts>0){
								
								if(dBounce>=0){
								dBouncesPercentage = (dBounce/dAttempts)*100;
								}
								if(dRejects>=0){
								dRejectPercentage = (dRejects/dAttempts)*100;
								}
								if(dComplaint>=0){
								dComplaintPercentage = (dComplaint/dAttempts)*100;
								}								
							}
							
																												
							// 1350 sent against a quota of 50000 gives 2.7. An unknown or zero
							// quota leaves the percentage at 0.0.
							if(dSentLast24Hours >= 0 && (dMax24HoursSend > 0)){
								
								dPercentage = ((dSentLast24Hours/dMax24HoursSend)*100);
							}
							
							// Stored after the difference is computed, so the next poll compares
							// against this poll's count.
							ht_prev_sends.put(region, new Double(dSentLast24Hours));

								// Slot order: quota, sent in 24 hours, sent since last, percentage
								// of quota, max rate, then count and percentage for bounces,
								// complaints and rejects, with attempts last.
								ArrayList al_tmp = new ArrayList();
								al_tmp.add(new Double(dMax24HoursSend)); 
								al_tmp.add(new Double(dSentLast24Hours)); 
								al_tmp.add(new Double(dSentSinceLast)); 
								al_tmp.add(new Double(dPercentage)); 
								al_tmp.add(new Double(dMaxPerSecond)); 
								al_tmp.add(new Double(dBounce));
								al_tmp.add(new Double(dBouncesPercentage));
								al_tmp.add(new Double(dComplaint));
								al_tmp.add(new Double(dComplaintPercentage));
								al_tmp.add(new Double(dRejects));		
								al_tmp.add(new Double(dRejectPercentage));	
								al_tmp.add(new Double(dAttempts));										
								
								addNewMeasure(region, al_tmp);

								
							} catch (Exception e) {
								e.printStackTrace();
							}

						
						}// END REGION ACTIVE BLOCK
					}// END FOR REGION
					
				}
					firstTime = false;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
	
	/**
	 * Returns four Doubles in the order bounces, complaints, rejects, delivery attempts. All four
	 * are 0.0 for a null or empty list, or when no timestamp falls in the window.
	 */
	protected ArrayList getLatestSendDatapoint(List<SendDataPoint> sendDataPoints, Date toDt, Date frmDt){
		
		long bounces = 0;
		long complaints = 0;
		long rejects = 0;
		long attempts = 0;

		if(sendDataPoints!=null && sendDataPoints.size() > 0){
		
			SendDataPoint sdPoint = null;
		
			for(int k=0; k<sendDataPoints.size(); k++){
				
				sdPoint = sendDataPoints.get(k);	
					
				// only datapoints between frmDt and toDt, both inclusive, are summed
				Date timeStamp = sdPoint.getTimestamp();
					
				// For a window of 10:10:00.300 to 10:15:00.300, a point at exactly 10:10:00.300
				// counts and one at 10:05:00 does not.
				if((timeStamp.after(frmDt) && timeStamp.before(toDt)) || timeStamp.equals(frmDt) || timeStamp.equals(toDt)   ){
				bounces = bounces + sdPoint.getBounces();
				complaints = complaints + sdPoint.getComplaints();
				rejects = rejects + sdPoint.getRejects();
				attempts = attempts + sdPoint.getDeliveryAttempts();
				
				}	
				
			}
		
		}
		
		ArrayList al_stat = new ArrayList();
		al_stat.add(new Double(bounces));
		al_stat.add(new Double(complaints));
		al_stat.add(new Double(rejects));
		al_stat.add(new Double(attempts));
		
		return al_stat;
	}
	
	
	public static void main(String args[]) {
	}
}
