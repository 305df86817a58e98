/*
 * Polls each node named in the cluster node list and reports six activity status values per host,
 * set against the previous poll. debugComputeMeasures calls collectMetrics, reads the node list
 * from getData, fetches each node's six values with getMySqlStatusMeasures and keys them by host
 * name in a fresh table. That table is compared with prevHash to build each host's reported list,
 * and then it becomes the new prevHash, the only state carried between polls. computeMeasures
 * reports through addNewMeasure, while main polls in sandbox mode, where the compared lists are
 * only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySQLCluActTest extends EgMySQLCluBase
{
	
	/**
	 * Maps each host name to the six raw values of the last poll that got a non-empty table from
	 * getData. At the end of each such poll it is replaced by a shallow clone of the current
	 * table.
	 */
	public Hashtable prevHash = new Hashtable();
	
	public MySQLCluActTest(String args[]){
		super(args);
		
		setMeasureCount(measureCount);
		
	     this.isNewDynamicInfoTest = true;
	}
	
	
	/**
	 * If getData returns null or an empty table, nothing is reported here and prevHash keeps its
	 * value. An exception is printed and logged, and prevHash also stays as it was when the
	 * exception happens before the final clone.
	 */
	public void debugComputeMeasures(Hashtable dynamicInformations,  boolean sandbox)
	{

		try
		{
			String strLogPrefix = "[debugComputeMeasures]:";
			
			collectMetrics();
			
			Hashtable clusterListHash = getData(this.reportingName+":"+this.portNo+":"+this.db);
			printOut(strLogPrefix+ "clustListHash :"+clusterListHash);
			
			Hashtable currHash = new Hashtable();
			
			String oldKey = "";
			ArrayList<ArrayList<String>> hostPortLists = null;
			ArrayList<String> individualList = null;
			String hostName = "";
			String portNo = "";
			if(clusterListHash!=null && clusterListHash.size()>0){
			
			    if(clusterListHash.containsKey("Available_Nodes")){
			    
			    	// Each entry is a list with the host name at index 0 and the port at index 1.
			    	hostPortLists = (ArrayList)clusterListHash.get("Available_Nodes");
			    	printOut(strLogPrefix+"hostPortList :"+hostPortLists);
			    
			    	if(hostPortLists!=null && hostPortLists.size()>0){
			    		
			    		for(int i =0; i < hostPortLists.size();i++){
			    			
			    			individualList = (ArrayList)hostPortLists.get(i);
			    			printOut("individualList :"+individualList);
			    			// A null or empty entry leaves hostName and portNo at the previous
			    			// node's values, so that node is queried again.
			    			if(individualList!=null && individualList.size()>0){
			    				hostName = individualList.get(0);
								portNo = individualList.get(1);
			    			}
				    		printOut("host And port :"+hostName+""+portNo);
				    		
				    		ArrayList<Double> mySqlStatusMeasures = getMySqlStatusMeasures(hostName, portNo, db, userName, password, "activityTest", measurePeriod);
					    	printOut("Measure data from mysqlStatusMeasures :"+mySqlStatusMeasures);
					    	
					    	// Each failing node gets its own six -5 values, reported under its host name.
					    	if(mySqlStatusMeasures==null){
					    		ArrayList <Double> measureList = new ArrayList <Double> ();
					    		for(int j=0;j<6;j++){
					    			 measureList.add(new Double(-5));
					    		}
					    		// Reported at once, even in sandbox mode. The host stays out of
					    		// currHash, so it gets no compared list this poll.
					    		addNewMeasure(hostName, measureList);
					    	}else{
					    		
					    		double questionsMeasureID = 0;
								double threadsCreatedMeasureID =0;
								double threadsCreationNewRateMeasureID =0;
								double threadsCachedMeasureID =0;
								double threadsCachedRateMeasureID =0;
								double slowQueriesMeasureID = 0;
					    		
					    		double questionVal = mySqlStatusMeasures.get(0).doubleValue();
								double threadsCreatedVal = mySqlStatusMeasures.get(1).doubleValue();
								double threadsCreatedTypeVal = mySqlStatusMeasures.get(2).doubleValue();
								double threadsCachedVal = mySqlStatusMeasures.get(3).doubleValue();
								double threadsCachedTypeVal = mySqlStatusMeasures.get(4).doubleValue();
								double slowQueriesVal = mySqlStatusMeasures.get(5).doubleValue();
								
								ArrayList<Double> tempList = new ArrayList<Double> ();
								tempList.add(new Double(questionVal));
								tempList.add(new Double(threadsCreatedVal));
								tempList.add(new Double(threadsCreatedTypeVal));
								tempList.add(new Double(threadsCachedVal));
								tempList.add(new Double(threadsCachedTypeVal));
								tempList.add(new Double(slowQueriesVal));
								// Two nodes that share a host name but not a port share this key,
								// and the later one overwrites the earlier.
								currHash.put(hostName, tempList);
								
					    	}
			    		}
			    		printOut("currHash :"+currHash);
			    		printOut("prevHash :"+prevHash);
			    	}
			    	
			    }
			    if(currHash!=null && currHash.size()>0){
					Enumeration newKey = currHash.keys();
					while(newKey.hasMoreElements()){
						oldKey = (String) newKey.nextElement();
						
				        double threadsCreatedMeasureID =0;
				        
					    ArrayList <Double> measurelist  = new ArrayList <Double>();
						
						// prevHash is empty on the first poll, or after a poll that stored no
						// host, and every host then gets six -5 values.
						if(prevHash!=null && prevHash.size()>0){
						
					       double questionsMeasureID = 0;
						
						
			        	   double threadsCreationNewRateMeasureID =0;
					
					
					
					       double threadsCachedMeasureID =0;
					
					
			        	   double threadsCachedRateMeasureID =0;
					
						
					       double slowQueriesMeasureID = 0;
					
							
							new ArrayList();
				    		
							new ArrayList();
				    		
					       
					       double questionVal = 0;
						   double threadsCreatedVal = 0;
						   double threadsCreatedTypeVal = 0; 
						   double threadsCachedVal = 0;
						   double threadsCachedTypeVal = 0;
						   double slowQueriesVal = 0;
					       
					       
					       ArrayList<Double> prevList = (ArrayList)prevHash.get(oldKey);
					       printOut(strLogPrefix+"prevList :"+prevList);
					       // A host with no previous entry, such as one that failed last poll, is
					       // skipped and gets no report until the next poll.
					       if(prevList==null || prevList.size()==0)
								continue;
							
						   ArrayList<Double> currList = (ArrayList)currHash.get(oldKey);
						   printOut(strLogPrefix+"currList :"+currList);
						   if(currList==null || currList.size()==0)
								continue;

						   printOut("timeSinceLastTest "+timeSinceLastTest);
						  
				        	// Each slot is passed to getDiff with the current value first and the
				        	// previous value second, then through perSecCalc, keeping the six-slot
				        	// order. A non-positive timeSinceLastTest gives six -5 values instead.
				        	if(timeSinceLastTest > 0)
							{
				        		
				        		questionVal =  getDiff(currList.get(0).doubleValue(),prevList.get(0).doubleValue()) ;
								threadsCreatedVal = getDiff(currList.get(1).doubleValue(),prevList.get(1).doubleValue()) ;
								threadsCreatedTypeVal = getDiff(currList.get(2).doubleValue(),prevList.get(2).doubleValue()) ;
								threadsCachedVal = getDiff(currList.get(3).doubleValue(),prevList.get(3).doubleValue()) ;
								threadsCachedTypeVal = getDiff(currList.get(4).doubleValue(),prevList.get(4).doubleValue()) ;
								slowQueriesVal = getDiff(currList.get(5).doubleValue(),prevList.get(5).doubleValue()) ;
								
				        		double perSecsQuestionVal = perSecCalc(questionVal);
								double perSecthreadsCreatedVal = perSecCalc(threadsCreatedVal);
								double perSecsthreadsCreatedTypeVal = perSecCalc(threadsCreatedTypeVal);
								double perSecthreadsCachedVal = perSecCalc(threadsCachedVal);
								double perSecsthreadsCachedTypeVal = perSecCalc(threadsCachedTypeVal);
								double perSecsslowQueriesVal = perSecCalc(slowQueriesVal);
								
								measurelist.add(new Double(perSecsQuestionVal));
								measurelist.add(new Double(perSecthreadsCreatedVal));
								measurelist.add(new Double(perSecsthreadsCreatedTypeVal));
								measurelist.add(new Double(perSecthreadsCachedVal));
								measurelist.add(new Double(perSecsthreadsCachedTypeVal));
								measurelist.add(new Double(perSecsslowQueriesVal));
		        			}
							else
							{
								measurelist.add(new Double(-5));
								measurelist.add(new Double(-5));
								measurelist.add(new Double(-5));
								measurelist.add(new Double(-5));
								measurelist.add(new Double(-5));
								measurelist.add(new Double(-5));
						    	
							}
							
						}else{
							
							measurelist.add(new Double(-5));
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
				}else{
					
					ArrayList <Double> measurelist  = new ArrayList <Double>();
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					measurelist.add(new Double(-5));
					// Host-less report of six -5 values, made when no node produced data. It is
					// not gated by sandbox.
					addNewMeasure(measurelist);
				}
			
				// Hashtable.clone copies the table but shares the lists, which works because
				// currHash is built from new lists on every poll.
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
	
	
	public void computeMeasures(Hashtable dynamicInformations)
	{
		debugComputeMeasures(dynamicInformations,false);
		
	}
	
	/**
	 * Builds the test from the arguments and polls forever every 3000 ms with sandbox on. An
	 * interrupted sleep is ignored.
	 */
	public static void main( String[] args ){
  		
		MySQLCluActTest plugin = new MySQLCluActTest(args);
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
