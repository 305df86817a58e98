/*
 * Turns CloudWatch figures from the AWS/SNS namespace into one row of five values per entry. The
 * filter name comes from the SNS_filter_Name parameter and is registered with the static metric
 * table through setTestMetrics. computeMeasures then walks the nested map from getAWSMonitor and
 * passes each row to addNewMeasure in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
    Reports the AWS/SNS CloudWatch metrics.
 */
public class AWSAmazonSNSTest extends AWSEc2CloudBase {
	      private String  nameSpace     =  "AWS/SNS";
	      /**
	       * Maps each metric name to its statistic, Sum or Average; it is shared by all instances
	       * and filled once by the static block.
	       */
	      private static Hashtable measureType = null;
	      private String  filterName =  "";
	      private String  serviceName =  "SNS";
	      static{
	          if(measureType == null){
	              measureType 			= new Hashtable();
	              measureType.put( "NumberOfMessagesPublished" 			, "Sum");
	              measureType.put( "PublishSize"			  	        , "Average");
	              measureType.put( "NumberOfNotificationsDelivered" 	, "Sum");
	              measureType.put( "NumberOfNotificationsFailed"			, "Sum");
	              // SMSSuccessRate is requested as an Average, not a Sum.
	              measureType.put( "SMSSuccessRate"			  	        , "Average");
	          }
	      }
	      public AWSAmazonSNSTest(String[] cScr){
		    super(cScr);
		    this.isNewDynamicInfoTest = true;
		    // Replaces the empty default with the configured parameter before the metrics are
		    // registered on the next line.
		    this.filterName  = this.getValueForParam("SNS_filter_Name");
		    setTestMetrics(this.nameSpace, this.serviceName, this.measureType, this.filterName);

		 }

	@Override
	public  void computeMeasures(Hashtable infoFromTest ){
	    Hashtable cw_metrics =	this.getAWSMonitor();
		// With no data, it prints the map (null or empty) with the reporting name and adds no
		// rows.
		if( (cw_metrics == null) || (cw_metrics.size() == 0) ){
	       System.out.println(this.reportingName + " [AWSAmazonSNSTest] value : " + cw_metrics);
	       return;
	    }	
		
		if( cw_metrics != null && cw_metrics.size() > 0){
		    Enumeration parentMetricsKeys = cw_metrics.keys();
		    while(parentMetricsKeys.hasMoreElements()){
			String parentKey  = (String)parentMetricsKeys.nextElement();
			    Hashtable childMap = (Hashtable)cw_metrics.get(parentKey);
			    // A null child map returns from the whole method, so remaining outer keys add no
			    // rows.
			    if(childMap == null) return;
			    
			    Enumeration childMapKeys = childMap.keys();
			    String dynamicID = "";
			    String rawID = "";
			    while(childMapKeys.hasMoreElements()){
				String childKey = (String)childMapKeys.nextElement();
				// The row ID is parentKey:childKey; for an empty child key, rawID keeps its
				// previous value.
				if(parentKey != null && !childKey.equalsIgnoreCase("")){
				    rawID = parentKey+":"+childKey;	
				}
				dynamicID = rawID.trim();
				// Each column starts at -5, so a metric missing from the map, or mapped to null,
				// is reported as -5.
				double NumberOfMessagesPublished =  -5;
				double PublishSize =  -5;
				double NumberOfNotificationsDelivered =  -5;
				double NumberOfNotificationsFailed =  -5;
				double SMSSuccessRate =  -5;
				
				Hashtable mMap = (Hashtable)childMap.get(childKey);
				if(mMap == null || mMap.size() == 0) continue;
				
				Enumeration mMapKeys = mMap.keys();
				while(mMapKeys.hasMoreElements()){
				    double measureValue =  -5;
				    String mKey = (String)mMapKeys.nextElement();
				    if(mKey == null) continue;
				    
				    Double mValue = (Double)mMap.get(mKey);
				    if(mValue != null) measureValue = mValue.doubleValue();
				    
				    if(mKey.equalsIgnoreCase("NumberOfMessagesPublished")){
					NumberOfMessagesPublished = measureValue;
					
				    } else if(mKey.equalsIgnoreCase("PublishSize")){
					// Divided by 1024 only when non-negative, so 2048 becomes 2.0 and -5 stays -5.
					if(measureValue >= 0) PublishSize = measureValue/1024;
					
				    } else if(mKey.equalsIgnoreCase("NumberOfNotificationsDelivered")){
					NumberOfNotificationsDelivered = measureValue;
					
				    } else if(mKey.equalsIgnoreCase("NumberOfNotificationsFailed")){
					NumberOfNotificationsFailed = measureValue;
					
				    } else if(mKey.equalsIgnoreCase("SMSSuccessRate")){
					SMSSuccessRate = measureValue;
					
				    }
				    
				}
				// Columns in order: published, publish size, delivered, failed, SMS success rate.
				java.util.ArrayList measureValues = new java.util.ArrayList();
				measureValues.add(new Double(NumberOfMessagesPublished));
				measureValues.add(new Double(PublishSize));
				measureValues.add(new Double(NumberOfNotificationsDelivered));
				measureValues.add(new Double(NumberOfNotificationsFailed));
				measureValues.add(new Double(SMSSuccessRate));
								
				this.addNewMeasure(dynamicID, measureValues);
			    }
			}
		}


	}
	
	public static void main(String[] args) {
	    // Runs one pass from the command line, passing an empty info table that computeMeasures
	    // does not read.
	    AWSAmazonSNSTest t = new AWSAmazonSNSTest(args);
	    t.computeMeasures(new Hashtable());
	}
    }
