/*
 * Turns CloudWatch figures from the AWS/SQS namespace, filtered by QueueName, into one row of nine
 * values per entry. The constructor registers the static metric table through setTestMetrics.
 * computeMeasures then reads the nested map from getAWSMonitor: outer key, inner key, then metric
 * name to Double. It passes each row to addNewMeasure in a fixed column order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
    Reports the AWS/SQS CloudWatch metrics per queue.
 */
public class AWSAmazonSQSTest extends AWSEc2CloudBase {
	      private String  nameSpace     =  "AWS/SQS";
	      /**
	       * Maps each metric name to its statistic, all of them Average here; it is shared by all
	       * instances and filled once by the static block.
	       */
	      private static Hashtable measureType = null;
	    private String  filterName =   "QueueName";
	
	    private String  serviceName =  "SQS";
	      static{
		  if(measureType == null){
		      measureType 			= new Hashtable();
		      measureType.put( "NumberOfMessagesSent" 						, "Average");
		      measureType.put( "SentMessageSize"			  	        	, "Average");
		      measureType.put( "NumberOfMessagesReceived" 		        	, "Average");
		      measureType.put( "NumberOfEmptyReceives"			  	      	, "Average");
		      measureType.put( "NumberOfMessagesDeleted" 			  		, "Average");
		      measureType.put( "ApproximateNumberOfMessagesDelayed"			, "Average");
		      measureType.put( "ApproximateNumberOfMessagesVisible"			, "Average");
		      measureType.put( "ApproximateNumberOfMessagesNotVisible"		, "Average");
		      measureType.put( "ApproximateAgeOfOldestMessage"	      		, "Average");
		  }
	      }
	    public AWSAmazonSQSTest(String[] cScr){
		super(cScr);
		this.isNewDynamicInfoTest = true;
		// Instance field initialisers have run once super returns, so the fixed QueueName filter
		// and other fields are set here.
		setTestMetrics(this.nameSpace, this.serviceName, this.measureType, this.filterName);

	    }
	    
	    @Override
	    public  void computeMeasures(Hashtable infoFromTest ){
		Hashtable cw_metrics =	this.getAWSMonitor();
		// With no data, it prints the map (null or empty) with the reporting name and adds no
		// rows.
		if( (cw_metrics == null) || (cw_metrics.size() == 0) ){
		    System.out.println(this.reportingName + " [AWSAmazonSQSTest] value : " + cw_metrics);
		    return;
		}	
		if( cw_metrics != null && cw_metrics.size() > 0){
		    Enumeration parentMetricsKeys = cw_metrics.keys();
		    while(parentMetricsKeys.hasMoreElements()){
			String parentKey  = (String)parentMetricsKeys.nextElement();
			Hashtable childMap = (Hashtable)cw_metrics.get(parentKey);
			// A null child map returns from the whole method, so outer keys not yet visited add no
			// rows in this run.
			if(childMap == null) return;
			
			Enumeration childMapKeys = childMap.keys();
			String dynamicID = "";
			String rawID = "";
			while(childMapKeys.hasMoreElements()){
			    String childKey = (String)childMapKeys.nextElement();
			    // The row ID is parentKey:childKey, so keys A and B give A:B. For an empty child
			    // key, rawID keeps its previous value, which is "" on the first entry.
			    if(parentKey != null && !childKey.equalsIgnoreCase("")){
				rawID = parentKey+":"+childKey;						
			    }
			    dynamicID = rawID.trim();
			    // Each column starts at -5, so a metric missing from the map, or mapped to null,
			    // is reported as -5 rather than 0.
			    double NumberOfMessagesSent =  -5;
			    double SentMessageSize =  -5;
			    double NumberOfMessagesReceived =  -5;
			    double NumberOfEmptyReceives =  -5;
			    double NumberOfMessagesDeleted =  -5;
			    double ApproximateNumberOfMessagesDelayed =  -5;
			    double ApproximateNumberOfMessagesVisible =  -5;
			    double ApproximateNumberOfMessagesNotVisible =  -5;
			    double ApproximateAgeOfOldestMessage =  -5;
			    
			    Hashtable mMap = (Hashtable)childMap.get(childKey);
			    if(mMap == null || mMap.size() == 0) continue;
			    
			    Enumeration mMapKeys = mMap.keys();
			    while(mMapKeys.hasMoreElements()){
				double measureValue =  -5;
				String mKey = (String)mMapKeys.nextElement();
				if(mKey == null) continue;
				
				Double mValue = (Double)mMap.get(mKey);
				if(mValue != null) measureValue = mValue.doubleValue();
				
				// Names match case-insensitively, and keys outside the nine listed are ignored.
				if(mKey.equalsIgnoreCase("NumberOfMessagesSent")){
				    NumberOfMessagesSent = measureValue;
				    
				} else if(mKey.equalsIgnoreCase("SentMessageSize")){
				    // Divided by 1024 only when non-negative, so 4096 becomes 4.0 and -5 stays -5;
				    // the other columns pass through unchanged.
				    if(measureValue >= 0) SentMessageSize = measureValue/1024;
				    
				} else if(mKey.equalsIgnoreCase("NumberOfMessagesReceived")){
				    NumberOfMessagesReceived = measureValue;
				    
				} else if(mKey.equalsIgnoreCase("NumberOfEmptyReceives")){
				    NumberOfEmptyReceives = measureValue;
				    
				} else if(mKey.equalsIgnoreCase("NumberOfMessagesDeleted")){
				    NumberOfMessagesDeleted = measureValue;
				    
				} else if(mKey.equalsIgnoreCase("ApproximateNumberOfMessagesDelayed")){
				    ApproximateNumberOfMessagesDelayed = measureValue;
				    
				} else if(mKey.equalsIgnoreCase("ApproximateNumberOfMessagesVisible")){
				    ApproximateNumberOfMessagesVisible = measureValue;
				    
				} else if(mKey.equalsIgnoreCase("ApproximateNumberOfMessagesNotVisible")){
				    ApproximateNumberOfMessagesNotVisible = measureValue;
				    
				} else if(mKey.equalsIgnoreCase("ApproximateAgeOfOldestMessage")){
				    ApproximateAgeOfOldestMessage = measureValue;
				    
				}
				
			    }
			    // The add order fixes the columns: sent, sent size, received, empty receives and
			    // deleted, then the three approximate message counts and the age of the oldest
			    // message.
			    java.util.ArrayList measureValues = new java.util.ArrayList();
			    measureValues.add(new Double(NumberOfMessagesSent));
			    measureValues.add(new Double(SentMessageSize));
			    measureValues.add(new Double(NumberOfMessagesReceived));
			    measureValues.add(new Double(NumberOfEmptyReceives));
			    measureValues.add(new Double(NumberOfMessagesDeleted));
			    measureValues.add(new Double(ApproximateNumberOfMessagesDelayed));
			    measureValues.add(new Double(ApproximateNumberOfMessagesVisible));
			    measureValues.add(new Double(ApproximateNumberOfMessagesNotVisible));
			    measureValues.add(new Double(ApproximateAgeOfOldestMessage));
							
			    this.addNewMeasure(dynamicID, measureValues);
			}
		    }
		}


	    }
	    
	    public static void main(String[] args) {
		// Runs one pass from the command line, passing an empty info table that computeMeasures
		// does not read.
		AWSAmazonSQSTest t = new AWSAmazonSQSTest(args);
		t.computeMeasures(new Hashtable());
	    }
}
