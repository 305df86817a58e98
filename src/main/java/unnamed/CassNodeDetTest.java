/*
 * Reads the node-membership attributes of the Cassandra StorageService MBean over JMX and
 * publishes, per run, how many nodes are live, joining, moving, leaving and unreachable.
 * computeMeasures connects, fetches the five attributes through getData, parses each bracketed
 * list with getNodeDetList and reports the list sizes as five measures. When a list is non-empty,
 * its raw string is also appended to the matching public dashboard list, which CassNodeDetTest_DD
 * reads afterwards to upload one line per entry. Those lists keep growing across runs until
 * freeTest replaces them, so freeTest has to run between runs for an upload to show only the
 * latest run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.management.ObjectName;

public class CassNodeDetTest extends CassandraBase {

	// Default Values for this class
	private String username = "";
	private String password = "";
	private int jmxPort = 7199;
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	//Array List of Dashboard objects
	public ArrayList liveNodeDDList = new ArrayList();
	public ArrayList joiningNodeDDList = new ArrayList();
	public ArrayList movingNodeDDList = new ArrayList();
	public ArrayList leavingNodeDDList = new ArrayList();
	public ArrayList unReachNodeDDList = new ArrayList();
	
	//Constructor
	public CassNodeDetTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	/*
    	0 => "LiveNodes"
		1 => "JoiningNodes" 
		2 => "MovingNodes" 
		3 => "LeavingNodes" 
		4 => "UnreachableNodes"
	*/
	//Overridden computeMeasures() method
	public void computeMeasures(Hashtable measurements) {
		
          connect();
		  
		  //If Null is returned, then the agent is not connected
		  if (beanServerConnection == null) {
				printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				disconnect();
				return;
		  }
		  
		  try {
			 
			 //Creating the ObjectName object based on the ObjectName pattern
			 String objectNamePattern = "org.apache.cassandra.db:type=StorageService";
			 // The name has no wildcard, so it names a single MBean rather than a pattern; a
			 // malformed name throws and lands in the catch below.
			 ObjectName name = new ObjectName(objectNamePattern);
			
			 //Creating a hashtable -mbeanDataHash - to store,the mbeanName and its corresponding Attributes,values as Key and Value resp.	
			 Hashtable mbeanAttriHash = new Hashtable();
			 Hashtable mbeanDataHash = new Hashtable();
			 
			 // The order of these names does not set the measure order; measure positions come
			 // only from the order measureList is filled further down.
			 ArrayList attribList = new ArrayList();
			 /*
		  	
				0 => "LiveNodes"
				1 => "JoiningNodes" 
				2 => "MovingNodes" 
				3 => "LeavingNodes" 
				4 => "UnreachableNodes"
						
				*/
			 
			  attribList.add("LiveNodes");
			  attribList.add("JoiningNodes");
			  attribList.add("MovingNodes");
			  attribList.add("LeavingNodes");
			  attribList.add("UnreachableNodes");
			
			 //Get data from the mbean path
			 mbeanDataHash = getData(name, attribList);
			 
			 // The connection is released as soon as the attributes are read, so the parsing below
			 // works only on the returned tables; the finally block calls disconnect again.
			 disconnect();
								
				//Publishing data onto the monitor
				if ((mbeanDataHash != null) && !(mbeanDataHash.isEmpty()) && (mbeanDataHash.size() != 0)) {
			
					 if ((mbeanDataHash != null) && !(mbeanDataHash.isEmpty()) && (mbeanDataHash.size()>0)) {
						 
						 //Step1 - Reading the node attributes of every mbean
						 
						 Enumeration keyenum = mbeanDataHash.keys();
						 
						 
						 Hashtable newvalueHash = new Hashtable();
						 
						//Declaring appropriate Strings
						 String mbeanKey = "";
						
						 String mbeanAttriLiveNodes = "";
						 String mbeanAttriJoiningNodes = "";
						 String mbeanAttriMovingNodes = "";
						 String mbeanAttriLeavingNodes = "";
						 String mbeanAttriUnreachableNodes = "";
						 
						 
						 double liveNodesCount = 0.0;
						 double joiningNodesCount = 0.0;
						 double movingNodesCount = 0.0;
						 double leavingNodesCount = 0.0;
						 double unreachableNodesCount = 0.0;
						 
						 ArrayList liveNodesList = new ArrayList();
						 ArrayList joiningNodesLis = new ArrayList();
						 ArrayList movingNodesList = new ArrayList();
						 ArrayList leavingNodesList = new ArrayList();
						 ArrayList unreachNodesList = new ArrayList();
				
						 // Each MBean key yields its own unnamed row of five counts through
						 // addNewMeasure, so a result holding several keys produces several rows.
						 while((keyenum != null) && (keyenum.hasMoreElements())) {
							 
							 //bean Key: org.apache.cassandra.db:type=StorageService
							 //Bean attributes,values as Key,Value
							 //LiveNodes,JoiningNodes,MovingNodes,LeavingNodes,UnreachableNodes
							 
							 mbeanKey = (String) keyenum.nextElement();
							 
							 System.out.println("mbeanAttri::"+mbeanKey);
							 
							 //Creating a Hashtable, containing bean attributes and their values
							 mbeanAttriHash = (Hashtable)mbeanDataHash.get(mbeanKey);
							 System.out.println("mbeanAttriHash::"+mbeanAttriHash);
							
							  // Reset for every key so that values from an earlier MBean never
							  // carry into the next row.
							  mbeanAttriLiveNodes = "";
							  mbeanAttriJoiningNodes = "";
							  mbeanAttriMovingNodes = "";
							  mbeanAttriLeavingNodes = "";
							  mbeanAttriUnreachableNodes = "";
						 
							  liveNodesCount = 0.0;
							  joiningNodesCount = 0.0;
							  movingNodesCount = 0.0;
							  leavingNodesCount = 0.0;
							  unreachableNodesCount = 0.0;
						 
							  liveNodesList = new ArrayList();
							  joiningNodesLis = new ArrayList();
							  movingNodesList = new ArrayList();
							  leavingNodesList = new ArrayList();
							  unreachNodesList = new ArrayList();
						
							 //Getting LiveNodes Values 
							 mbeanAttriLiveNodes = (String) mbeanAttriHash.get("LiveNodes");
							  
							
							 //Getting JoiningNodes Values 
							 mbeanAttriJoiningNodes = (String) mbeanAttriHash.get("JoiningNodes");
							
							
							 //Getting MovingNodes Values 
							 mbeanAttriMovingNodes = (String) mbeanAttriHash.get("MovingNodes");
							
							 //Getting LeavingNodes Values 
							 mbeanAttriLeavingNodes = (String) mbeanAttriHash.get("LeavingNodes");
							
							 //Getting UnreachableNodes Values 
							 mbeanAttriUnreachableNodes = (String) mbeanAttriHash.get("UnreachableNodes");
							
							 System.out.println("liveNodes::"+mbeanAttriLiveNodes);
							 
							 // getNodeDetList turns, e.g., "[a, b, c]" into three trimmed names,
							 // so liveNodesCount becomes 3; an attribute missing from the table
							 // comes back as null and gives an empty list and a count of 0.
							 liveNodesList = getNodeDetList(mbeanAttriLiveNodes);
							 joiningNodesLis = getNodeDetList(mbeanAttriJoiningNodes);
							 movingNodesList = getNodeDetList(mbeanAttriMovingNodes);
							 leavingNodesList = getNodeDetList(mbeanAttriLeavingNodes);
							 unreachNodesList = getNodeDetList(mbeanAttriUnreachableNodes);
							 
							 // The int sizes widen to double to match the Double measures.
							 liveNodesCount = liveNodesList.size();
						     joiningNodesCount = joiningNodesLis.size();
							 movingNodesCount = movingNodesList.size();
							 leavingNodesCount = leavingNodesList.size();
							 unreachableNodesCount = unreachNodesList.size();
							 
							 //Dash Board
							 if(liveNodesCount > 0) {
								 
								 // The raw bracketed string is stored, not the parsed names, so
								 // "[a, b]" becomes a single dashboard line for this run.
								 liveNodeDDList.add(mbeanAttriLiveNodes);
							 }
							 if(joiningNodesCount > 0) {
								 
								 joiningNodeDDList.add(mbeanAttriJoiningNodes);
							 }
							 if(movingNodesCount > 0) {
								 
								 movingNodeDDList.add(mbeanAttriMovingNodes);
							 }
							 if(leavingNodesCount > 0) {
								 
								 leavingNodeDDList.add(mbeanAttriLeavingNodes);
							 }
							 if(unreachableNodesCount > 0) {
								 
								 unReachNodeDDList.add(mbeanAttriUnreachableNodes);
							 }
							 //Populating data in the list
							 
							 ArrayList measureList = new ArrayList();
							 /*
		 										0 => "LiveNodes"
												1 => "JoiningNodes" 
												2 => "MovingNodes" 
												3 => "LeavingNodes" 
												4 => "UnreachableNodes"
													
							 */
							 measureList.add(new Double (liveNodesCount));
							 measureList.add(new Double(joiningNodesCount));
							 measureList.add(new Double(movingNodesCount));
							 measureList.add(new Double(leavingNodesCount));
							 measureList.add(new Double (unreachableNodesCount));
				
							 System.out.println("measureList::"+measureList);
							 
							 // Published without a row name; positions follow the adds above:
							 // live, joining, moving, leaving, unreachable.
							 addNewMeasure(measureList);
						 } //while - Step1
					}//inner if
				}
                  else{
					
					// Reached when getData returns null or an empty table; every one of the
					// measureCount values is set to -5.0 so the run still reports a row.
					printOut("Mbean Data hash is null. ObjectName : "+objectNamePattern+" might not exists");
					putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : "+objectNamePattern+" might not exists");
							
					double val = -5.0;
					ArrayList valueList = new ArrayList();			
					for(int countNum = 0; countNum < measureCount; countNum++) {
						valueList.add(new Double(val));
					}
							
					addNewMeasure(valueList);
				}
						  
		}//One end try block
			catch(Exception e){
				
				// Any exception, such as a null attribute table or a bad object name, ends the run
				// without logging or publishing a row; the finally block still disconnects.
				return;
		}
		finally {	
		 
			//Disconnecting from the connection
			disconnect();
		} 
	}// ComputeMeasures ends
	
	
	/**
	 * Splits the text between the first '[' and the first ']' on commas and trims each piece;
	 * StringTokenizer skips empty pieces, so "[a,,b]" gives two names and "[]" gives none.
	 */
	private ArrayList getNodeDetList(String nodeStr) {
       
		ArrayList detList = new ArrayList();
		
		if((nodeStr != null) && (nodeStr.length() > 0)) {
		
			try{
				
			
				// With no '[', indexOf gives -1 and startIndex becomes 0, so the text from the
				// start up to ']' is used; with no ']', substring throws, the trace is printed and
				// the list comes back empty, since nothing was added before the throw.
				int startIndex = nodeStr.indexOf("[") + 1;
				int endIndex = nodeStr.indexOf("]");
				
				String valStr = nodeStr.substring(startIndex, endIndex);
				
				StringTokenizer tokObj = new StringTokenizer(valStr, ",");
				
				String subVal = "";
				
				while(tokObj.hasMoreTokens()) {
					
					subVal = tokObj.nextToken().trim();
					detList.add(subVal);
				}
			
			}
			catch(Exception e) {
				
				e.printStackTrace();
			}
		
		}
		return detList;
	}
	
	/**
	 * Gives each dashboard list a new empty instance; without this call, computeMeasures keeps
	 * appending to the same lists on every run.
	 */
	public void freeTest() {
		
		//Freeing the ArrayList objects
		liveNodeDDList = new ArrayList();
    	joiningNodeDDList = new ArrayList();
		movingNodeDDList = new ArrayList();
		leavingNodeDDList = new ArrayList();
		unReachNodeDDList = new ArrayList();
		
	}
	public static void main(String[] args) {
		
		CassNodeDetTest CassNodeDetTest_obj = new CassNodeDetTest(args);

		
		try
		{ 
			// Runs five measurement cycles 30 seconds apart; any exception, including an
			// interrupted sleep, ends the loop silently.
			for(int i =0; i < 5; i++) {
				CassNodeDetTest_obj.computeMeasures(new Hashtable());
				Thread.sleep(30000);  
		     }
		}
		catch(Exception e) {
		}
		
	}
	
}
