/*
 * Reports WorkSpaces CloudWatch metrics through AWSEc2CloudBase. A static table pairs each metric
 * name with a statistic name, "Sum" or "Average", and the constructor passes it with the
 * namespace, service and DirectoryId filter to setTestMetrics. computeMeasures turns the data from
 * getAWSMonitor into one eleven-value measure row per inner key, with -5 for any metric not
 * reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSWorkSpacesTest extends AWSEc2CloudBase{
	
	private  String nameSpace = "AWS/WorkSpaces";	  	  
	
	/**
	 * Metric name to statistic name, filled once in the static block and shared by all instances.
	 */
	private  static Hashtable measureType = null;
	static {

		if (measureType == null) {
			
			measureType = new Hashtable();
			
			measureType.put("Available","Sum");
			
			measureType.put("Unhealthy","Sum");
			
			measureType.put("ConnectionAttempt","Sum");
				
			measureType.put("ConnectionSuccess","Sum");
			
			measureType.put("ConnectionFailure","Sum");
			
			measureType.put("SessionLaunchTime","Average");
			
			measureType.put("InSessionLatency","Average");
			
			measureType.put("SessionDisconnect", "Sum");
			
			measureType.put("UserConnected", "Sum");
			
			measureType.put("Stopped","Sum");
			
			measureType.put("Maintenance","Sum");
			
		}
	}
	  
	  private String filterName = "DirectoryId";	
	  
	  private  String serviceName = "WorkSpaces";
	  
	  public  AWSWorkSpacesTest(String[] args) {
		
		super(args);
		this.isNewDynamicInfoTest = true;
		this.fixedTestPeriod = true;			

		// Set NameSpace, ServiceName, MeasureType and filterName
		setTestMetrics(nameSpace, serviceName, measureType, filterName);					
	}
	
	
	/**
	 * Expects getAWSMonitor to return outer key, then inner key, then metric name, then Double;
	 * each inner key yields one measure named "outer:inner" through addNewMeasure. Returns early
	 * when there is no monitor data, and stops entirely at the first outer key whose value is
	 * null.
	 */
	@Override
	public void computeMeasures(Hashtable tempNlbTargetGroup) {
					
		Hashtable awsMonitor =  getAWSMonitor();			
						
		if(awsMonitor == null || awsMonitor.size() == 0){
			
			System.out.println(reportingName+ " [AWSWorkSpacesTest] value : "+awsMonitor);
				
			return ;
		}
		
		
		if (awsMonitor != null && awsMonitor.size() > 0) {

			Enumeration key = awsMonitor.keys();				
		
			while(key.hasMoreElements()) {
	
				String myKey = (String)key.nextElement();				
				
				Hashtable metaData = (Hashtable)awsMonitor.get(myKey);
				
				if(metaData == null) {
					
					return;
				}
	
				Enumeration myKEY = metaData.keys();
				
				String myNewKey = "";
				
				String measureName = "";
	
				while (myKEY.hasMoreElements()) {
					
					myNewKey = (String)myKEY.nextElement();
					
					// Example: outer key "X" and inner key "Y" give "X:Y". An empty inner key
					// keeps the name from the previous inner key, or "" if it comes first.
					if(myKey != null && !myNewKey.equalsIgnoreCase("")) {
						
						measureName = myKey + ":"+myNewKey;
					}
					
					measureName = measureName.trim();
					   
					// -5 marks a metric with no value; it also stays when the metric's Double is
					// null.
					double Available  = -5;
					
					double Unhealthy = -5;
					
					double Stopped = -5;
					
					double UserConnected = -5;
										
					double InSessionLatency = -5;
					
					double SessionDisconnect = -5;
					
					double ConnectionAttempt = -5;
					
					double ConnectionSuccess = -5;
					
					double ConnectionFailure = -5;
					
					double SessionLaunchTime = -5;
					
					double Maintenance = -5;
					
					Hashtable forValue = (Hashtable)metaData.get(myNewKey);
					
					if(forValue == null || forValue.size() == 0){
						
						continue;
					}
					
					Enumeration getAllValue = forValue.keys();
					
					while(getAllValue.hasMoreElements()){
						
						String keyToValue = (String)getAllValue.nextElement();
												
						if(keyToValue == null ){
							
							continue;
						}
						
						// Values must be Double; any other type throws ClassCastException out of
						// this method.
						Double tempObj = (Double)forValue.get(keyToValue);
						
						double value = -5;
						
						if(tempObj != null){
							
							value = tempObj.doubleValue();
						}		
						
						// Metric names match case-insensitively, and unrecognised names are
						// ignored.
						if(keyToValue.equalsIgnoreCase("Available")){
								
				           Available = value;			           
								             
						} else if(keyToValue.equalsIgnoreCase("Unhealthy")){
							
							Unhealthy = value;							  
				             
				        }else if(keyToValue.equalsIgnoreCase("ConnectionAttempt")){
									
							ConnectionAttempt = value;							
				             
				        }else if(keyToValue.equalsIgnoreCase("ConnectionSuccess")){
							
							ConnectionSuccess = value;
							 
				        }else if(keyToValue.equalsIgnoreCase("ConnectionFailure")){
							
							ConnectionFailure = value;
							 
				        }else if(keyToValue.equalsIgnoreCase("SessionLaunchTime")){
							
				          SessionLaunchTime = value;
						 
				        }else if(keyToValue.equalsIgnoreCase("InSessionLatency")){
												
							// milliseconds to seconds
							if(value >= 0)
							 InSessionLatency = value/1000.0;
						  
						}else if(keyToValue.equalsIgnoreCase("SessionDisconnect")) { 
							
							SessionDisconnect = value;					  
						
					   }else if(keyToValue.equalsIgnoreCase("UserConnected")) { 
						
						   UserConnected = value;								  
						
					   }else if(keyToValue.equalsIgnoreCase("Stopped")) { 
						
						   Stopped = value;								  
						
					   }else if(keyToValue.equalsIgnoreCase("Maintenance")) { 

							Maintenance = value;						
					   }
																		
				  }
									 	
					
				// The eleven values go in a fixed order that differs from the static table's.
				// InSessionLatency is already converted, so 250 becomes 0.25, while a negative
				// reading stays -5.
				ArrayList al = new ArrayList() ;
				
				al.add(new Double(Available)) ;
				
		        al.add(new Double(Unhealthy)) ;      								        								            											
				
	        	al.add(new Double(ConnectionAttempt)) ;
				
	        	al.add(new Double(ConnectionSuccess)) ;
				
				al.add(new Double(ConnectionFailure)) ;	
				
				al.add(new Double(SessionLaunchTime)) ;
				
		        al.add(new Double(InSessionLatency)) ;	
				
				al.add(new Double(SessionDisconnect)) ;
				
	        	al.add(new Double(UserConnected)) ;	
				
				al.add(new Double(Stopped)) ;
				
				al.add(new Double(Maintenance)) ;			            			            				
				
				addNewMeasure(measureName,al);
				
				}
			} 
		  }
		}
		
		/**
		 * Builds the test from the command-line arguments and runs one computeMeasures pass with
		 * an empty table.
		 */
		public static  void main(String[] args){		
			
			AWSWorkSpacesTest awsVpcEndpointTest = new AWSWorkSpacesTest(args);
			
		    Hashtable tempNlbTargetGroup = new Hashtable(); 
			
			awsVpcEndpointTest.computeMeasures(tempNlbTargetGroup);
	    }
	 }
