/*
 * Polls each node in the cluster node list and reports five status values per host, compared with
 * the previous poll. debugComputeMeasures calls collectMetrics, reads the node list from getData,
 * fetches each node's five values with getMySqlStatusMeasures and stores them by host name in a
 * fresh table. That table is matched key by key against prevHash, the only state kept between
 * polls, and then replaces it. computeMeasures reports through addNewMeasure, while main polls in
 * sandbox mode, where the compared lists are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySQLCluConnTest extends EgMySQLCluBase
{
	/**
	 * Maps each host name to the five raw values from the last poll whose getData table was
	 * non-empty.
	 */
	public Hashtable prevHash = new Hashtable();
	
	public MySQLCluConnTest(String args[]){
		super(args);
		
		setMeasureCount(measureCount);
		
	     this.isNewDynamicInfoTest = true;
	}
	
	
	public void debugComputeMeasures(Hashtable dynamicInformations,  boolean sandbox)
	{
		try
		{
			String strLogPrefix = "[debugComputeMeasures]:";
			
			collectMetrics();
			
			
			Hashtable clusterListHash = getData(this.reportingName+":"+this.portNo+":"+this.db);
			printOut(strLogPrefix+ "clustListHash :"+clusterListHash);
			
			Hashtable currHash = new Hashtable();
			
			if(clusterListHash!=null && clusterListHash.size()>0){
			
				if(clusterListHash.containsKey("Available_Nodes")){
					ArrayList hostPortLists = (ArrayList)clusterListHash.get("Available_Nodes");
					
					printOut(strLogPrefix+"hostPortList :"+hostPortLists);
					ArrayList<String> individualList = null;
					
					String hostName = "";
					String portNo = "";
					if(hostPortLists!=null && hostPortLists.size()>0){
			    		
			    		for(int i =0; i < hostPortLists.size();i++){
			    			
			    			individualList = (ArrayList)hostPortLists.get(i);
			    			printOut(strLogPrefix+"individualList :"+individualList);
			    			// An entry needs the host at index 0 and the port at index 1. A null
			    			// or empty entry reuses the previous node's host and port.
			    			if(individualList!=null && individualList.size()>0){
			    				hostName = individualList.get(0);
								portNo = individualList.get(1);
			    			}
				    		printOut(strLogPrefix+"host And port :"+hostName+""+portNo);
			    			ArrayList<Double> mySqlStatusMeasures = getMySqlStatusMeasures(hostName, portNo, db, userName, password, "connTest", measurePeriod);
			    			printOut(strLogPrefix+"Measure data from mysqlStatusMeasures :"+mySqlStatusMeasures);
			    			// Each failing node reports its own five -5 values.
			    			if(mySqlStatusMeasures==null){
			    				printOut(strLogPrefix+"[al_returnedMetrics] is null for host and port :"+""+hostName+"/"+portNo);
			    				ArrayList <Double> measureList = new ArrayList <Double> ();
			    				
			    				for(int i1=0;i1<5;i1++){
					    			 measureList.add(new Double(-5));
					    		}
					    		// Reported at once whatever sandbox is. The host is kept out of
					    		// currHash, so nothing is compared for it.
					    		addNewMeasure(hostName, measureList);
			    			}else{
			    				
			    				double runningThreads = 0;
			    				double abortedClients = 0;
			    				double abortedConnects = 0;
			    				double maxUsedConnections = 0;
			    				double newRateMeasureID = 0;
			    				
			    				double runningThreadslID = mySqlStatusMeasures.get(0).doubleValue();
			    				double abortedClientsiD = mySqlStatusMeasures.get(1).doubleValue();
			    				double abortedConnectsiD = mySqlStatusMeasures.get(2).doubleValue();
			    				double maxUsedConnectionsiD = mySqlStatusMeasures.get(3).doubleValue();
			    				double newRateMeasureiD = mySqlStatusMeasures.get(4).doubleValue();
			    				
			    				ArrayList<Double> tempList = new ArrayList<Double> ();
								tempList.add(new Double(runningThreadslID));
								tempList.add(new Double(abortedClientsiD));
								tempList.add(new Double(abortedConnectsiD));
								tempList.add(new Double(maxUsedConnectionsiD));
								tempList.add(new Double(newRateMeasureiD));
				    			
				    			// Nodes with the same host name share one key, and the later node
				    			// wins.
				    			currHash.put(hostName, tempList);

			    			}
			    			
				    		
			    		}
			    		printOut(strLogPrefix+"currHash :"+currHash);
						printOut(strLogPrefix+"prevHash :"+prevHash);
			    	}
					
				}
				if(currHash!=null && currHash.size()>0){
					Enumeration newKey = currHash.keys();
					while(newKey.hasMoreElements()){
						String oldKey = (String) newKey.nextElement();
						
					    ArrayList <Double> measurelist  = new ArrayList <Double>();
						
						// Per-host lists are reported only inside this branch. When prevHash is
						// empty, on the first poll or after a poll that stored no host, no host
						// gets a report.
						if(prevHash!=null && prevHash.size()>0){
						
						double runningThreadslVal = 0;
					    double abortedClientsVal = 0;
					    double abortedConnectsVal = 0;
					    double maxUsedConnectionsVal = 0;
					    double newRateMeasureVal = 0;
					       // A host missing from the previous poll, such as one that failed then,
					       // gets five -5 values instead of being skipped.
					       if(prevHash.containsKey(oldKey)){
						       
						    	ArrayList<Double> prevList = new ArrayList();
						    	ArrayList<Double> currList = new ArrayList();
						     
						        prevList = (ArrayList)prevHash.get(oldKey);
					        	printOut("prevList :"+prevList);

					        	// Guards against a stored null or empty list. The key is then
					        	// skipped with no report.
					        	if(prevList==null || prevList.size()==0)
									continue;
								
								currList = (ArrayList)currHash.get(oldKey);
								printOut(strLogPrefix+"currList :"+currList);
								if(currList==null || currList.size()==0)
									continue;
								
				        		// Slot 0 goes through getDiff and then perSecCalc. Slots 2 to 4
				        		// are the getDiff result alone, slot 1 is the current raw value,
				        		// and timeSinceLastTest is not consulted.
				        		runningThreadslVal = getDiff(currList.get(0).doubleValue(),prevList.get(0).doubleValue());
				        		abortedClientsVal = currList.get(1).doubleValue();
				        		abortedConnectsVal = getDiff(currList.get(2).doubleValue(),prevList.get(2).doubleValue()) ;
				        		maxUsedConnectionsVal = getDiff(currList.get(3).doubleValue(),prevList.get(3).doubleValue()) ;
				        		newRateMeasureVal = getDiff(currList.get(4).doubleValue(),prevList.get(4).doubleValue()) ;
				        		
				        		double perSecsrunningThreadslVal = perSecCalc(runningThreadslVal);
				        		
				        		measurelist.add(new Double(perSecsrunningThreadslVal));
				        		measurelist.add(new Double(abortedClientsVal));
				        		measurelist.add(new Double(abortedConnectsVal));
				        		measurelist.add(new Double(maxUsedConnectionsVal));
				        		measurelist.add(new Double(newRateMeasureVal));
					       
						}else{
							measurelist.add(new Double(-5));
							measurelist.add(new Double(-5));
							measurelist.add(new Double(-5));
							measurelist.add(new Double(-5));
							measurelist.add(new Double(-5));
							
						}
					       if(!sandbox){
								 addNewMeasure(oldKey, measurelist);	
							}
						printOut(strLogPrefix+"Adding measure info "+oldKey+", measurelist "+measurelist);
						}
					}
				}else{
					// No host was stored this poll, so one host-less list of five -5 values is
					// reported, even in sandbox mode.
					ArrayList <Double> measurelist  = new ArrayList <Double>();
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					addNewMeasure(measurelist);
					
				}
				// A shallow clone that shares the lists, which works because currHash is rebuilt
				// from new lists every poll.
				prevHash = (Hashtable) currHash.clone();
				printOut("After cloning prevhash :"+prevHash);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
		}
	         
	}
	/**
	 * Production call: the same poll with sandbox off.
	 */
	public void computeMeasures(Hashtable dynamicInformations)
	{
		debugComputeMeasures(dynamicInformations,false);
	}
	
	/**
	 * Polls forever every 3000 ms in sandbox mode. An interrupted sleep is ignored.
	 */
	public static void main( String[] args ){
  		 
		MySQLCluConnTest plugin = new MySQLCluConnTest(args);
		int index = 0;
  		while (true) {
  			index++;
  			try
			{
				Thread.sleep(3000);
			}
			catch(Exception e){}
			plugin.debugComputeMeasures(new Hashtable(),true);
		}
       }
}
