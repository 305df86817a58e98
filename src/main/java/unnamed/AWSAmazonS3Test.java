/*
 * Turns CloudWatch figures from the AWS/S3 namespace, filtered by BucketName, into one row of
 * thirteen values per entry. The constructor registers the static metric table through
 * setTestMetrics. computeMeasures then walks the nested map from getAWSMonitor: outer key, inner
 * key, then metric name to Double. Each row goes to addNewMeasure in a fixed column order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
    Reports the AWS/S3 CloudWatch metrics per bucket.
 */
public class AWSAmazonS3Test extends AWSEc2CloudBase {
		private String  nameSpace     =  "AWS/S3";
		/**
		 * Maps each metric name to the statistic requested for it: Sum for counts, Average for
		 * byte sizes and latencies. It is shared by all instances and filled once by the static
		 * block.
		 */
		private static Hashtable measureType = null;
		private String  filterName =   "BucketName";
		private String  serviceName =  "S3";

		static{
			if(measureType == null){
				measureType 			= new Hashtable();
				measureType.put( "AllRequests" 							, "Sum");
				measureType.put( "GetRequests"			  				, "Sum");
				measureType.put( "PutRequests" 							, "Sum");
				measureType.put( "DeleteRequests"			  			, "Sum");
				measureType.put( "HeadRequests"							, "Sum");
				measureType.put( "PostRequests"			  				, "Sum");
				measureType.put( "ListRequests"							, "Sum");
				measureType.put( "BytesDownloaded"			  			, "Average");
				measureType.put( "BytesUploaded"			  			, "Average");
				measureType.put( "4xxErrors"			  				, "Sum");
				measureType.put( "5xxErrors"			  				, "Sum");
				measureType.put( "FirstByteLatency"			  			, "Average");
				measureType.put( "TotalRequestLatency"			  		, "Average");
			}
		}
		public AWSAmazonS3Test(String[] cScr){
		  super(cScr);
		  isNewDynamicInfoTest = true;
		  // Instance field initialisers run as soon as super returns, so the four fields passed
		  // here are already set.
		  setTestMetrics(nameSpace, serviceName, measureType, filterName);
		}

		@Override
		public  void computeMeasures(Hashtable infoFromTest ){
			Hashtable cw_metrics =	this.getAWSMonitor();
			// With no data, it prints the map (null or empty) with the reporting name and adds no
			// rows.
			if( (cw_metrics == null) || (cw_metrics.size() == 0) ){
		       System.out.println(this.reportingName + " [AWSAmazonS3Test] value : " + cw_metrics);
		       return;
		    }	
			if( cw_metrics != null && cw_metrics.size() > 0){
				Enumeration parentMetricsKeys = cw_metrics.keys();
				while(parentMetricsKeys.hasMoreElements()){
					String parentKey = (String)parentMetricsKeys.nextElement();
					Hashtable childMap = (Hashtable)cw_metrics.get(parentKey);
					// A null child map returns from the whole method, so outer keys not yet
					// visited add no rows in this run.
					if(childMap == null) return;

					Enumeration childMapKeys = childMap.keys();
					String dynamicID = "";
					String rawID = "";
					while(childMapKeys.hasMoreElements()){
						String childKey = (String)childMapKeys.nextElement();
						// The row ID is parentKey:childKey, so keys A and B give A:B. For an empty
						// child key, rawID keeps its previous value, which is "" on the first
						// entry.
						if(parentKey != null && !childKey.equalsIgnoreCase("")){
							rawID = parentKey+":"+childKey;						
						}
						dynamicID = rawID.trim();

						// Every column starts at -5, so a metric missing from the map, or mapped
						// to null, is reported as -5 rather than 0.
						double AllRequests =  -5;
						double GetRequests =  -5;
						double PutRequests =  -5;
						double DeleteRequests =  -5;
						double HeadRequests =  -5;
						double PostRequests =  -5;
						double ListRequests =  -5;
						double BytesDownloaded =  -5;
						double BytesUploaded =  -5;
						double m4xxErrors =  -5;
						double m5xxErrors =  -5;
						double FirstByteLatency =  -5;
						double TotalRequestLatency =  -5;

						Hashtable mMap = (Hashtable)childMap.get(childKey);
						if(mMap == null || mMap.size() == 0) continue;
						
						Enumeration mMapKeys = mMap.keys();
						while(mMapKeys.hasMoreElements()){
							double measureValue =  -5;
							String mKey = (String)mMapKeys.nextElement();
							if(mKey == null) continue;

							Double mValue = (Double)mMap.get(mKey);
							if(mValue != null) measureValue = mValue.doubleValue();
							
							// Names match case-insensitively, and keys outside the thirteen listed
							// are ignored.
							if(mKey.equalsIgnoreCase("AllRequests")){
								AllRequests = measureValue;
								
							} else if(mKey.equalsIgnoreCase("GetRequests")){
								GetRequests = measureValue;
								
							} else if(mKey.equalsIgnoreCase("PutRequests")){
								PutRequests = measureValue;
								
							} else if(mKey.equalsIgnoreCase("DeleteRequests")){
								DeleteRequests = measureValue;
								
							} else if(mKey.equalsIgnoreCase("HeadRequests")){
								HeadRequests = measureValue;
								
							} else if(mKey.equalsIgnoreCase("PostRequests")){
								PostRequests = measureValue;
								
							} else if(mKey.equalsIgnoreCase("ListRequests")){
								ListRequests = measureValue;
								
							} else if(mKey.equalsIgnoreCase("BytesDownloaded")){
								// Byte averages are divided by 1024 only when non-negative, so
								// 2048 becomes 2.0 while -5 stays -5.
								if(measureValue >= 0) BytesDownloaded = measureValue/1024;								
								
							} else if(mKey.equalsIgnoreCase("BytesUploaded")){
								if(measureValue >= 0) BytesUploaded = measureValue/1024;
							
							} else if(mKey.equalsIgnoreCase("4xxErrors")){
								m4xxErrors = measureValue;
								
							} else if(mKey.equalsIgnoreCase("5xxErrors")){
								m5xxErrors = measureValue;
								
							} else if(mKey.equalsIgnoreCase("FirstByteLatency")){
								// A latency of 250 becomes 0.25, and a negative value stays at -5.
								if(measureValue >= 0) FirstByteLatency = measureValue/1000;// from miliseconds to seconds 
								
							} else if(mKey.equalsIgnoreCase("TotalRequestLatency")){
								if(measureValue >= 0) TotalRequestLatency = measureValue/1000;// from miliseconds to seconds
								
							}

						}
						// The add order fixes the column order: the seven request counts, bytes
						// downloaded and uploaded, the 4xx and 5xx counts, then the two latencies.
						java.util.ArrayList measureValues = new java.util.ArrayList();
						measureValues.add(new Double(AllRequests));
						measureValues.add(new Double(GetRequests));
						measureValues.add(new Double(PutRequests));
						measureValues.add(new Double(DeleteRequests));
						measureValues.add(new Double(HeadRequests));
						measureValues.add(new Double(PostRequests));
						measureValues.add(new Double(ListRequests));
						measureValues.add(new Double(BytesDownloaded));
						measureValues.add(new Double(BytesUploaded));
						measureValues.add(new Double(m4xxErrors));
						measureValues.add(new Double(m5xxErrors));
						measureValues.add(new Double(FirstByteLatency));
						measureValues.add(new Double(TotalRequestLatency));
						
						this.addNewMeasure(dynamicID, measureValues);
					}
				}
			}


		}

		public static void main(String[] args) {
			// Runs one pass from the command line, passing an empty info table that
			// computeMeasures does not read.
			AWSAmazonS3Test t = new AWSAmazonS3Test(args);
		    t.computeMeasures(new Hashtable());
		}
}
