package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

/**
 * Reports Cassandra connection message metrics per scope, as per-second rates since the previous
 * run (pending tasks as current queue lengths), plus a "Summary" row holding the sum over all
 * scopes. State carried between runs lives in
 * prevMsgHash.
 */
public class CassMsgTest extends CassandraBase {

	// Default Values for this class
	private String username = "";
	private String password = "";
	private int jmxPort = 7199;
	private boolean isFirstTime = true;

	/**
	 * Maps scope to a 10-element list of raw readings from the last run, indexed as in the table
	 * below. It is the baseline for the next run's differences.
	 */
	private Hashtable prevMsgHash = new Hashtable();
	
	//Constructor
	public CassMsgTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	/*
    	0 => "LargeMessageCompletedTasks" 
		1 => "LargeMessageDroppedTasks" 
		2 => "LargeMessagePendingTasks" 
		3 => "SmallMessageCompletedTasks" 
		4 => "SmallMessageDroppedTasks" 
		5 => "SmallMessagePendingTasks" 
		6 => "GossipMessageCompletedTasks" 
		7 => "GossipMessageDroppedTasks" 
		8 => "GossipMessagePendingTasks" 
		9 => "Timeouts"
	*/
	
	//Overridden computeMeasures() method
	public void computeMeasures(Hashtable measurements) {
		
          // The connection is closed right after the data is read and again in finally, so each
          // run opens a fresh one.
          connect();
		  
		  //If Null is returned, then the agent is not connected
		  if (beanServerConnection == null) {
				printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				disconnect();
				return;
		  }
		  
		  try {
			  printOut("beanServerConnection "+beanServerConnection);
		
			 /*Storing measures for every measure (set) -  to calculate the diff values (currentReq - previousResponce)
			   Every measure string is the Connection name-
			   Hashtable - To store real Values along with Connection Name */
			   
			Hashtable currentMsgHash = new Hashtable();	
			 
			 //Creating the ObjectName object based on the ObjectName pattern
			 String objectNamePattern = "org.apache.cassandra.metrics:type=Connection,*";
			 // The pattern matches every Connection metrics bean, one per scope and attribute
			 // name, plus the scope-less TotalTimeouts bean that is skipped below.
			 ObjectName name = new ObjectName(objectNamePattern);
			
			 //Creating a hashtable -mbeanDataHash - to store,the mbeanName and its corresponding Attributes,values as Key and Value resp.	
			 Hashtable mbeanAttriHash = new Hashtable();
			 Hashtable mbeanDataHash = new Hashtable();
			 Hashtable finalHash = new Hashtable();
			 
			 ArrayList attribList = new ArrayList();
			 attribList.add("Count");
			 attribList.add("Value");
			
			 //Get data from the mbean path
			 mbeanDataHash = getData(name, attribList);
			
			 // The connection is no longer needed once getData returns; everything after works on
			 // the copied strings.
			 disconnect();
				
				System.out.println("mbeanDataHash::"+mbeanDataHash);
								
				//Publishing data onto the monitor
				if ((mbeanDataHash != null) && !(mbeanDataHash.isEmpty()) && (mbeanDataHash.size() != 0)) {
			
					 if ((mbeanDataHash != null) && !(mbeanDataHash.isEmpty()) && (mbeanDataHash.size()>0)) {
						 
						 //Step1 - Creating a hashTable - finalHash - grouping the attribute values by scope
						 
						 Enumeration keyenum = mbeanDataHash.keys();
						 //Declaring appropriate Strings
						 String mbeanKey = "";
						 String scope = "";
						 String attribName = "";
						 String attribValue = "";
						
						 while((keyenum != null) && (keyenum.hasMoreElements())) {
							 
							 //bean Key: org.apache.cassandra.metrics:type=Connection,scope=<scope>,name=<attribute> -  scope and name are extracted from this value
							 //Bean attributes,values as Key,Value
							 
							 mbeanKey = (String) keyenum.nextElement();
							 
							 // This bean has no "scope=" part, so the substring parsing below
							 // would fail on it; it is not part of any per-scope row.
							 if(mbeanKey.equalsIgnoreCase("org.apache.cassandra.metrics:type=Connection,name=TotalTimeouts")) {
								 
								 continue;
							 }
							 //Getting the Scope and Name
							 int startIndex = mbeanKey.indexOf("scope=") + "scope=".length();
							 // Keys are expected as "...,scope=<scope>,name=<attribute>" with
							 // scope before name. A key missing ",name=" gives endIndex -1 and
							 // substring throws, which the outer catch turns into a logged failure
							 // for the whole run.
							 int endIndex = mbeanKey.indexOf(",name=");
							 
							 scope = mbeanKey.substring(startIndex, endIndex);
							 
							 startIndex = endIndex + ",name=".length();
							 endIndex = mbeanKey.length();
							 
							 attribName = mbeanKey.substring(startIndex, endIndex);
							 
							 //Creating a Hashtable, containing bean attributes and their values
							 mbeanAttriHash = (Hashtable)mbeanDataHash.get(mbeanKey);
							
							 //Timeouts are read from Count, the other attributes from Value
							 if(attribName.equalsIgnoreCase("Timeouts")) {
								 
								 // Timeouts is a counter bean exposing Count; the task beans
								 // expose a gauge Value. A null here is stored as-is and later
								 // converted by getDoubleValue.
								 attribValue = (String) mbeanAttriHash.get("Count");
							 }
							 else {
							 
								 attribValue = (String) mbeanAttriHash.get("Value");
							 }
					
							 //Populating data in the hash
							 
							 if((finalHash != null) && (finalHash.size() > 0)) { 
							 
								 // Groups attributes by scope, so finalHash ends up as scope ->
								 // (attribute name -> string value).
								 if(finalHash.containsKey(scope)) {
									 
									 Hashtable newvalueHash = (Hashtable)finalHash.get(scope);
									 
									 
									 newvalueHash.put(attribName, attribValue);
									 finalHash.put(scope, newvalueHash);
									 
								 }
								 else {
									 
									 Hashtable newvalueHash = new Hashtable();
									 
									 newvalueHash.put(attribName, attribValue);
									 finalHash.put(scope, newvalueHash);
							    }
							 }
							 else {
							 
								 Hashtable newvalueHash = new Hashtable();
									 
								 newvalueHash.put(attribName, attribValue);
								 finalHash.put(scope, newvalueHash);
							}
						 } //while - Step1
						 
						 System.out.println("FINALHASH::"+finalHash);
								
						//Step 2 - Building a measureList for every scope
						 Enumeration finalHashkeyEnum = finalHash.keys();
						 
						 while(finalHashkeyEnum.hasMoreElements()) {
							 
							 mbeanKey = (String) finalHashkeyEnum.nextElement();
							 
							 String measureKey = mbeanKey;
							
							 mbeanAttriHash = (Hashtable)finalHash.get(mbeanKey);
							
							 Enumeration attribEnum = mbeanAttriHash.keys();
							 
							 ArrayList measureList = new ArrayList();
						   
							 int i = 0;
							 
							 // Pre-filling all 10 slots lets set() work by index below and leaves
							 // 0.0 for any attribute the scope did not report.
							 while (i < 10) {
						  
								//Initializing measureList for every set of values - with Miscellaneous value 'Double(0.0)'
								measureList.add(i, new Double(0.0));
								i++;
							 } //while
						   
							String attrib_keys = null;
							
							while((attribEnum != null) && (attribEnum.hasMoreElements())) {
								 
								 //Receiving the attribute name
								 attrib_keys = (String) attribEnum.nextElement();		
								
								 //strVec_vals is the String value of the attribute
								 //Conversion of String Values to Double Values
								 String strVec_vals = (String) mbeanAttriHash.get(attrib_keys);
								 
								 double currentRequest = 0.0;
								 currentRequest = getDoubleValue(strVec_vals);
								 
								//setting currentRequest double value to the correct index of measureList
							 
								if (attrib_keys.equalsIgnoreCase("LargeMessageCompletedTasks")) {
											 
										// Indexes 0..9 must match the table above and the order of
										// measures the monitor expects; the matching is
										// case-insensitive and unknown names are ignored.
										measureList.set(0, new Double(currentRequest));		 
										
								}		 
								else if (attrib_keys.equalsIgnoreCase("LargeMessageDroppedTasks")) {
											 
										measureList.set(1, new Double(currentRequest));		
								}		 
								else if (attrib_keys.equalsIgnoreCase("LargeMessagePendingTasks")) {
											 
										measureList.set(2, new Double(currentRequest));		
								}
								else if (attrib_keys.equalsIgnoreCase("SmallMessageCompletedTasks")) {
											 
										measureList.set(3, new Double(currentRequest));		
								}
								else if (attrib_keys.equalsIgnoreCase("SmallMessageDroppedTasks")) {
											 
										measureList.set(4, new Double(currentRequest));		
								}
								else if (attrib_keys.equalsIgnoreCase("SmallMessagePendingTasks")) {
											 
										measureList.set(5, new Double(currentRequest));		
								}
								else if (attrib_keys.equalsIgnoreCase("GossipMessageCompletedTasks")) {
											 
										measureList.set(6, new Double(currentRequest));		
								}
								else if (attrib_keys.equalsIgnoreCase("GossipMessageDroppedTasks")) {
											 
										measureList.set(7, new Double(currentRequest));		 
								}		
								else if (attrib_keys.equalsIgnoreCase("GossipMessagePendingTasks")) {
											 
										measureList.set(8, new Double(currentRequest));		 
								}
								else if(attrib_keys.equalsIgnoreCase("Timeouts")) {
									
									measureList.set(9, new Double(currentRequest));
								}
								
								
							 } //Inner while Loop
					
								//Storing the measures for every scope - currentRequest
								currentMsgHash.put(mbeanKey, measureList);
						 }//Outer while loop
				
				if(currentMsgHash != null  && currentMsgHash.size() > 0) {
					
					double LargeMessageCompletedTasksSum = 0.0;
					double LargeMessageDroppedTasksSum = 0.0;
					double LargeMessagePendingTasksSum = 0.0;
					double SmallMessageCompletedTasksSum = 0.0;
					double SmallMessageDroppedTasksSum = 0.0;
					double SmallMessagePendingTasksSum = 0.0;
					double GossipMessageCompletedTasksSum = 0.0;
					double GossipMessageDroppedTasksSum = 0.0;
					double GossipMessagePendingTasksSum = 0.0;
					
					double commTimeoutsCount = 0.0;
					double commTimeoutsSum = 0.0;
					
					// Differences need a baseline, so the first run (or one after an empty run)
					// publishes -5.0 for every measure instead of rates.
					if ( (prevMsgHash != null) && (prevMsgHash.size() > 0)) {
						
						Enumeration keysEnum = currentMsgHash.keys();
						
						while (keysEnum.hasMoreElements()) {
							
							String reqInfo = (String) keysEnum.nextElement();
							ArrayList measureList = (ArrayList) currentMsgHash.get(reqInfo);
							
							ArrayList prevMsgList = (ArrayList) prevMsgHash.get(reqInfo);
							
							// A scope seen for the first time has no baseline; it is skipped this
							// run and does not contribute to the Summary.
							if (prevMsgList == null || prevMsgList.size() == 0) {
								
								continue;
							}
							
							double LargeMessageCompletedTasksFinal = 0.0;
							double LargeMessageDroppedTasksFinal = 0.0;
							double LargeMessagePendingTasksFinal = 0.0;
							double SmallMessageCompletedTasksFinal = 0.0;
							double SmallMessageDroppedTasksFinal = 0.0;
							double SmallMessagePendingTasksFinal = 0.0;
							double GossipMessageCompletedTasksFinal = 0.0;
							double GossipMessageDroppedTasksFinal = 0.0;
							double GossipMessagePendingTasksFinal = 0.0;
							
							LargeMessageCompletedTasksFinal = getDiff((Double) measureList.get(0) , (Double) prevMsgList.get(0) );
							LargeMessageDroppedTasksFinal =  getDiff ((Double) measureList.get(1) , (Double) prevMsgList.get(1));
							LargeMessagePendingTasksFinal = ((Double) measureList.get(2)).doubleValue();
							SmallMessageCompletedTasksFinal = getDiff((Double) measureList.get(3) , (Double) prevMsgList.get(3));
							SmallMessageDroppedTasksFinal = getDiff((Double) measureList.get(4) , (Double) prevMsgList.get(4));
							SmallMessagePendingTasksFinal = ((Double) measureList.get(5)).doubleValue();
							GossipMessageCompletedTasksFinal = getDiff((Double) measureList.get(6) , (Double) prevMsgList.get(6));
							GossipMessageDroppedTasksFinal = getDiff((Double) measureList.get(7) , (Double) prevMsgList.get(7));
							GossipMessagePendingTasksFinal = ((Double) measureList.get(8)).doubleValue();
							
							// Each measure except the pending-task gauges goes through the
							// same rate calculation, e.g. 120 then 150 over 30 seconds gives 1.0.
							commTimeoutsCount = getDiff((Double) measureList.get(9) , (Double) prevMsgList.get(9));
    						
							//summing up the values
							 
							LargeMessageCompletedTasksSum = LargeMessageCompletedTasksSum + LargeMessageCompletedTasksFinal; 
							LargeMessageDroppedTasksSum = LargeMessageDroppedTasksSum + LargeMessageDroppedTasksFinal;
							LargeMessagePendingTasksSum = LargeMessagePendingTasksSum + LargeMessagePendingTasksFinal;
							SmallMessageCompletedTasksSum = SmallMessageCompletedTasksSum + SmallMessageCompletedTasksFinal;
							SmallMessageDroppedTasksSum = SmallMessageDroppedTasksSum + SmallMessageDroppedTasksFinal;
							SmallMessagePendingTasksSum = SmallMessagePendingTasksSum + SmallMessagePendingTasksFinal;
							GossipMessageCompletedTasksSum = GossipMessageCompletedTasksSum + GossipMessageCompletedTasksFinal;
							GossipMessageDroppedTasksSum = GossipMessageDroppedTasksSum + GossipMessageDroppedTasksFinal;
							GossipMessagePendingTasksSum = GossipMessagePendingTasksSum + GossipMessagePendingTasksFinal;
							commTimeoutsSum = commTimeoutsSum + commTimeoutsCount;
							
							//creating a list - to store all values of this request
							ArrayList measureListFinal = new ArrayList();
							
							//Adding new calcuated values to the Final list of each Request
							measureListFinal.add(new Double(LargeMessageCompletedTasksFinal));
							measureListFinal.add(new Double(LargeMessageDroppedTasksFinal));
							measureListFinal.add(new Double(LargeMessagePendingTasksFinal));
							measureListFinal.add(new Double(SmallMessageCompletedTasksFinal));
							measureListFinal.add(new Double(SmallMessageDroppedTasksFinal));
							measureListFinal.add(new Double(SmallMessagePendingTasksFinal));
							measureListFinal.add(new Double(GossipMessageCompletedTasksFinal));
							measureListFinal.add(new Double(GossipMessageDroppedTasksFinal));
							measureListFinal.add(new Double(GossipMessagePendingTasksFinal));
							measureListFinal.add(new Double(commTimeoutsCount));
							
							System.out.println("reqInfo::"+reqInfo +" ::measureList:"+measureListFinal);
							// Each scope is published as its own row, keyed by the scope name.
							addNewMeasure(reqInfo, measureListFinal);
							
         				}// while
							
					}// inner if		
					else {
						//no previous values
						
						Enumeration keysEnum = currentMsgHash.keys();
						// All scopes get the -5.0 marker on a first run; the Summary row still
						// follows with all sums at 0.0.
						while (keysEnum.hasMoreElements()) {
							
							String reqInfo = (String) keysEnum.nextElement();
							
							ArrayList measureListFinal = new ArrayList();
							
							for(int count = 0; count < 10; count++) {
								//default value
								measureListFinal.add(new Double(-5.0));
							}
							addNewMeasure(reqInfo, measureListFinal);
						}
						
					}
					
					// add the final measure 
					
					ArrayList measureListFinal = new ArrayList();
						
					//adding the sums to the Summary list
					measureListFinal.add(new Double(LargeMessageCompletedTasksSum));
					measureListFinal.add(new Double(LargeMessageDroppedTasksSum));
					measureListFinal.add(new Double(LargeMessagePendingTasksSum));
					measureListFinal.add(new Double(SmallMessageCompletedTasksSum));
					measureListFinal.add(new Double(SmallMessageDroppedTasksSum));
					measureListFinal.add(new Double(SmallMessagePendingTasksSum));
					measureListFinal.add(new Double(GossipMessageCompletedTasksSum));
					measureListFinal.add(new Double(GossipMessageDroppedTasksSum));
					measureListFinal.add(new Double(GossipMessagePendingTasksSum));
					measureListFinal.add(new Double(commTimeoutsSum));
							
					
					System.out.println("Summary:: ::summaryList:"+measureListFinal);
					// The Summary row is the sum of the per-scope values, added after the scope
					// rows.
					addNewMeasure("Summary",measureListFinal);
				}// currentMsgHash if
					 }// inner data if
		}// outer data if
			
		else {
					
			printOut("Mbean Data hash is null. ObjectName : "+objectNamePattern+" might not exists");
			putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : "+objectNamePattern+" might not exists");
					
			double val = -5.0;
			ArrayList valueList = new ArrayList();			
			// With no bean data a single row of measureCount values of -5.0 is published, with no
			// scope key.
			for(int countNum = 0; countNum < measureCount; countNum++) {
				valueList.add(new Double(val));
			}
					
			addNewMeasure(valueList);
		}
		
		// The baseline is replaced only after a successful run, so an exception keeps the older
		// baseline. When no data was found this becomes an empty table, so the next run starts
		// over with -5.0 values.
		prevMsgHash = (Hashtable) currentMsgHash.clone();
		
		}//One end try block
		catch(Exception e) {
	
			e.printStackTrace();
					
			//Logging exception error message to the log file
			logToErrorFile("Error  :", entity+" ComputeMeasures() "+ "exception while uploading " + "targetHost:" +targetHost + " reportingName :" +reportingName+ " Port :"+portNo, e.toString());
			// The finally block still disconnects after this return.
			return;
        }
		finally {	
		 
			//Disconnecting from the connection
			disconnect();
		} 
	}// ComputeMeasures ends
	
	/**
	 * Turns two cumulative readings into a rate per unit of timeSinceLastTest. A negative previous
	 * value or a drop (e.g. a counter reset, 50 after 80) gives 0.0, not a negative rate.
	 */
	private double getDiff (double current, double prev) {
		double diff = 0.0;
		
		if ((prev >= 0.0) && (current >= prev))	{	
			diff = current - prev;
			
			// With no elapsed time known, the raw difference is returned unscaled.
			if(timeSinceLastTest > 0.0) {
				diff = diff / timeSinceLastTest;
			}
			
			if(diff < 0.0) {
				diff = -5.0;
			}
		}
			
		return diff;
	}

	public static void main(String[] args) {
		CassMsgTest CassMsgTest_obj = new CassMsgTest(args);

		
		try
		{ 
			// Runs three collections three seconds apart, so the second and third show rates.
			for(int i =0; i < 3; i++) {
				CassMsgTest_obj.computeMeasures(new Hashtable());
				Thread.sleep(3000);  
		     }
		}
		catch(Exception e) {
		}
		 
	}
	
}
