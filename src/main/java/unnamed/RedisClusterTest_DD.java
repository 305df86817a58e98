/*
 * Turns the cluster state held by a RedisClusterTest into delimited rows, one per node, and hands
 * them to the inherited upload path. cluster_known_nodes_dd parses the raw node listing text line
 * by line. cluster_added_nodes_dd and cluster_deleted_nodes_dd read per-node Hashtables that the
 * test object already holds. Each method checks the test's isClusterEnabled flag, joins the node
 * fields with the inherited fieldSep, passes every row to addLine and then calls uploadResults.
 * main runs computeMeasures on the test before the three calls, because the methods only read the
 * test's fields and getClusterDetails.
 */
package unnamed;

import org.slf4j.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This Class iteratively reads The Measure values from 
 * RedisClusterTest.java, computes each active member
 * of the cluster, and uploads them.
 */
public class RedisClusterTest_DD extends EgTest_DD {
    
	/**
	 * The agent id goes straight to EgTest_DD; main passes null here.
	 */
	public RedisClusterTest_DD(String agent_id) {
		super(agent_id);
	}
	
    /**
     * Holds the result of the latest uploadResults call; each of the three methods overwrites it.
     */
    boolean uploadStatus  =  false;
    /**
     * Reuses the RedisBase logger, so these rows are logged through the same logger as the measure
     * collection.
     */
    protected static final Logger logger = RedisBase.logger;
    public static String line = "";

	 /**
	  * Creates a line of all elements
	  * found for every member
	  * of the cluster.
	  */
    public void cluster_known_nodes_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
             String info, String msmtHost, String msmtTime, String state, EgTest test){
    	
        try{	
        	// Any exception in this block is caught below and logged, including a
        	// ClassCastException when test is not a RedisClusterTest. The upload step after the
        	// block still runs.
        	logger.debug("[" + reportingName + ":" + portNo + "] " + " RedisClusterTest_DD" + " - Test cycle START");
        		// Cast to the cluster test
        		RedisClusterTest clusterTest = (RedisClusterTest) test; 
        		// Determine if cluster data exists
        		boolean isClusterEnabled = false;
        		isClusterEnabled = clusterTest.isClusterEnabled;
        		// When the flag is false no row is added, yet uploadResults is still called after
        		// this block.
        		if(isClusterEnabled) {
        			String flag = "clusterNodes";
        			String clusterNodes = clusterTest.getClusterDetails(flag);
        			
        			logger.debug("[" + reportingName + ":" + portNo + "] [RedisClusterTest_DD] [cluster_known_nodes_dd] Cluster nodes result : " + clusterNodes);
        			// A null or empty listing adds no rows.
        			if(clusterNodes != null && clusterNodes.length() > 0) {
						/*
						 * cluster_members:\n
						 * 1)<node_id>\n
						 * 2)<node_id> 10.1.197.179:6379 master - 0 1348228314818 2 connected 0-5
						 * 3)<flags> = [master,slave,fail:h]
						 * 4)<ping_sent> = UnixEpoch
						 * 5)<pong_recv> = UnixEpoch
						 * 6)<config_epoch> = 2
						 * 7)<link_state> = [connected,disconnected]
						 * 8)<slot> = number
						 */
        				StringTokenizer lineTokenizer = new StringTokenizer(clusterNodes,"\n");
        				
        				// Each newline-separated token is one node, and its fields are split on
        				// single spaces, so indexes 0 to 7 must exist. A line with fewer fields
        				// throws, the outer catch ends the loop, and only rows added before that
        				// line are uploaded.
        				while(lineTokenizer.hasMoreTokens()) {
        					// Reset for every line. ip and port keep "-" when the address token
        					// fails the check below; the other fields are overwritten from the
        					// split tokens.
        					String id		= "-";
        					String ip		= "-"; 
        					String port		= "-";
        					String flags		= "-";
        					String master	= "-";
        					String ping_sent	= "-"; 
        					String pong_recv	= "-";
        					String config_epoch	= "-"; 
        					String link_state	= ""; 
        					String slot		= "-";
        					
                			String lineString = lineTokenizer.nextToken().trim();											
      						String[] measureTokenizer = lineString.split(" ");
							id 			= measureTokenizer[0];
                			String ipPort		= measureTokenizer[1];
                			if(ipPort.contains(":") && ipPort.length() > 5) {
        						StringTokenizer ipTokenizer = new StringTokenizer(ipPort,":");
                    			// Tokens are read in pairs, the first as ip and the second as
                    			// port.
                    			while(ipTokenizer.hasMoreTokens()) {
                    				ip		= ipTokenizer.nextToken();
                    				port	= ipTokenizer.nextToken();
                    				// Everything from "@" on is dropped, so "6379@16379" becomes
                    				// "6379".
                    				port    = (port.contains("@") ? port.substring(0,port.indexOf("@")) : port);
                    			}
                			}
                			flags 		= measureTokenizer[2];
                			master 		= measureTokenizer[3];
                			// A value of "0" becomes "-" instead of being formatted as the epoch
                			// start. Other values are read as epoch milliseconds, and a
                			// non-numeric value throws into the outer catch.
                			ping_sent 	= (measureTokenizer[4].equals("0") ? "-" : getDateTimeFromEpochTime(measureTokenizer[4]));
                			pong_recv 	= (measureTokenizer[5].equals("0") ? "-" : getDateTimeFromEpochTime(measureTokenizer[5]));
                			config_epoch 	= measureTokenizer[6];
                			link_state 	= measureTokenizer[7];
                			// Only the ninth token is kept. If a node lists several slot ranges,
                			// the later ones are not part of the row, and a node with no slot
                			// token gets "-".
                			slot 		= (measureTokenizer.length > 8 ? measureTokenizer[8] : "-");
                					
        					// Ten fields, each followed by fieldSep, so the row also ends with a
        					// separator.
        					String comp = id + fieldSep 
       			            	+ ip + fieldSep
       			            	+ port + fieldSep
       			            	+ flags + fieldSep
       			            	+ master + fieldSep
       			            	+ ping_sent + fieldSep
       			            	+ pong_recv + fieldSep
       			            	+ config_epoch + fieldSep
       			            	+ link_state + fieldSep
       			            	+ slot + fieldSep;
			
        					logger.info("[" + reportingName + ":" + portNo + "]" 
                            		+ "[RedisClusterTest_DD] [cluster_known_nodes_dd] comp"
                            		+ " : " + comp);
        					// Rows are added in the order the lines appear in the listing.
        					addLine(comp);	
        				}				//end while()
        			}					//end if()		
        		} else {					
       	 			logger.info("[" + reportingName + ":" + portNo + "]" 
                        		+ "[RedisClusterTest_DD] [cluster_known_nodes_dd] No(t) cluster data");        			
        		}
        } catch (Exception e ){	
        	// The failure is logged rather than thrown, so a parsing failure never prevents the
        	// upload below.
        	logger.error("[" + reportingName + ":" + portNo + "]"  	                        
                		+ "[RedisClusterTest_DD] [cluster_known_nodes_dd] Exception while fetching the values",e);
        } finally {
        	logger.debug("[" + reportingName + ":" + portNo + "] " + " RedisClusterTest_DD - Test cycle END ");
        }
        try{
            // Sends whatever rows addLine collected, which can be none when clustering is off or
            // the first line failed to parse. An upload failure is logged and not rethrown.
            uploadStatus=  uploadResults(methodName, measureName, reportingName, portNo,siteName,
                    info,  msmtHost,  msmtTime,  state);      
            if(uploadStatus){           
            }
        }catch (Exception e ){
            logger.error("Error", "Exception while uploading RedisClusterTest_DD",e);
        }  
    }

    /**
     * Creates a line of all elements found for
     * nodes that have been added to the cluster over time
     */
    public void cluster_added_nodes_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
            String info, String msmtHost, String msmtTime, String state, EgTest test){

	    try{
    		boolean isClusterEnabled = false;
    		logger.debug("[" + reportingName + ":" + portNo + "] " + " RedisClusterTest_DD" + " - Test cycle START");
    		// Cast to the cluster test
    		RedisClusterTest clusterTest = (RedisClusterTest) test; 
    		// Determine if cluster detail nodes exist
    		isClusterEnabled = clusterTest.isClusterEnabled;
    		if(isClusterEnabled) {
    			// Each value in this table is itself a Hashtable holding one node's fields under
    			// the keys nodeId, ip, port, flag and masterId.
    			Hashtable clusterNodes = clusterTest.addedClusterNodesDetails;				
    			// A null table throws here and is logged by the catch below; an empty table only
    			// logs a message.
    			if(clusterNodes.size() > 0) {
    				logger.debug("[" + reportingName + ":" + portNo + "] [RedisClusterTest_DD] [cluster_added_nodes_dd] Added nodes result : " + clusterNodes);
					/*
					 * cluster_added_nodes:\n
					 * 1)\n
					 * 2)<node_id> 10.1.197.179:6379 master - 0
					 * 3)<?> 10.1.196.42:6379 slave 0392a6563f4b2ae5f3123f57a3e547da0818ac7f 0
					 */
        			
        			String id		= "-";
        			String ip		= "-"; 
        			String port		= "-";
        			String flags	= "-";
        			String master	= "-";

        			String comp = id + fieldSep 
			            	+ ip + fieldSep
			            	+ port + fieldSep
			            	+ flags + fieldSep
			            	+ master + fieldSep;			
					
    				// Hashtable iteration order is unspecified, so rows need not follow the order
    				// in which nodes were added.
    				Iterator entries = clusterNodes.entrySet().iterator();
    				while(entries.hasNext()) {
    					Map.Entry thisEntry = (Map.Entry) entries.next();
    					thisEntry.getKey();
    					Hashtable thisNode = (Hashtable) thisEntry.getValue();
    	      		  	// A missing key yields null, which string concatenation writes as "null"
    	      		  	// in the row. A non-String value throws ClassCastException into the outer
    	      		  	// catch, and that stops the remaining entries.
    	      		  	id 				= (String) thisNode.get("nodeId");
    	      		  	ip 				= (String) thisNode.get("ip");
    	      		  	port			= (String) thisNode.get("port");
    	      		  	flags			= (String) thisNode.get("flag");
    	      		  	master 			= (String) thisNode.get("masterId");

    	      		  	// Five fields per row, each followed by fieldSep.
    	      		  	comp = id + fieldSep 
				            	+ ip + fieldSep
				            	+ port + fieldSep
				            	+ flags + fieldSep
				            	+ master + fieldSep; 

    	      		  	logger.info("[" + reportingName + ":" + portNo + "]" 
    	                    		+ "[RedisClusterTest_DD] [cluster_added_nodes_dd] comp"
    	                    		+ " : " + comp);
    	      		  	addLine(comp);	
    				}
    			} else {
       	 			logger.info("[" + reportingName + ":" + portNo + "]" 
                        		+ "[RedisClusterTest_DD] [cluster_added_nodes_dd] No added cluster-node data");        			
    			}   			

    		} else {					
   	 			logger.info("[" + reportingName + ":" + portNo + "]" 
                        		+ "[RedisClusterTest_DD] [cluster_added_nodes_dd] No(t) cluster data");        			
    		}

        } catch (Exception e ){	   			 
        	logger.error("[" + reportingName + ":" + portNo + "]"  	                        
                		+ "[RedisClusterTest_DD] [cluster_added_nodes_dd] Exception while fetching the values",e);        
        } finally {
        	logger.debug("[" + reportingName + ":" + portNo + "] " + " RedisClusterTest_DD - Test cycle END ");
        }	         

        try{	
            // The upload runs even when no node row was added.
            uploadStatus=	uploadResults(methodName, measureName, reportingName, portNo,siteName,
                    info, msmtHost,  msmtTime,  state);   
            if(uploadStatus){        
            }
        }
        catch (Exception e ){
            logger.error("Error", "Exception while uploading RedisClusterTest_DD" , e); 
        }	    
    }   

    /**
     * Creates a line of all elements found for
     * nodes that have been deleted from the cluster over time
     */
    public void cluster_deleted_nodes_dd( String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, 
            String info, String msmtHost, String msmtTime, String state, EgTest test){
	    try{
    		boolean isClusterEnabled = false;
    		logger.debug("[" + reportingName + ":" + portNo + "] " + " RedisClusterTest_DD" + " - Test cycle START");
    		// Cast to the cluster test
    		RedisClusterTest clusterTest = (RedisClusterTest) test; 
    		// Determine if cluster detail nodes exist
    		isClusterEnabled = clusterTest.isClusterEnabled;
    		if(isClusterEnabled) {
    			// Uses the same per-node layout as the added-nodes table: one Hashtable per node
    			// with nodeId, ip, port, flag and masterId.
    			Hashtable clusterNodes = clusterTest.deletedClusterNodesDetails;				
    			if(clusterNodes.size() > 0) {    			
    				logger.debug("[" + reportingName + ":" + portNo + "] [RedisClusterTest_DD] [cluster_deleted_nodes_dd] Deleted nodes result : " + clusterNodes);
					/*
					 * cluster_deleted_nodes:\n
					 * 1)\n
					 * 2)<node_id> 10.1.197.179:6379 master @
					 * 3)<?> 10.1.196.42:6379 slave @
					 */
        			
        			String id		= "-";
        			String ip		= "-"; 
        			String port		= "-";
        			String flags	= "-";
        			String master	= "-";

        			String comp = id + fieldSep 
			            	+ ip + fieldSep
			            	+ port + fieldSep
			            	+ flags + fieldSep
			            	+ master + fieldSep;			
            		
    				Iterator entries = clusterNodes.entrySet().iterator();
    				while(entries.hasNext()) {
    					Map.Entry thisEntry = (Map.Entry) entries.next();
    					thisEntry.getKey();
    					Hashtable thisNode = (Hashtable) thisEntry.getValue();
    	      		  	// As with added nodes, a missing key appears as "null" in the row, and a
    	      		  	// non-String value stops the loop through the outer catch.
    	      		  	id 				= (String) thisNode.get("nodeId");
    	      		  	ip 				= (String) thisNode.get("ip");
    	      		  	port			= (String) thisNode.get("port");
    	      		  	flags			= (String) thisNode.get("flag");
    	      		  	master 			= (String) thisNode.get("masterId");

    	      		  	comp = id + fieldSep 
				            	+ ip + fieldSep
				            	+ port + fieldSep
				            	+ flags + fieldSep
				            	+ master + fieldSep; 

    	      		  	logger.info("[" + reportingName + ":" + portNo + "]" 
    	                    		+ "[RedisClusterTest_DD] [cluster_deleted_nodes_dd] comp"
    	                    		+ " : " + comp);
    	      		  	addLine(comp);	
    				}
    			} else {
       	 			logger.info("[" + reportingName + ":" + portNo + "]" 
                        		+ "[RedisClusterTest_DD] [cluster_deleted_nodes_dd] No deleted cluster-node data");        			
    			}   			
    		} else {					
   	 			logger.info("[" + reportingName + ":" + portNo + "]" 
                        		+ "[RedisClusterTest_DD] [cluster_deleted_nodes_dd] No(t) cluster data");        			
    		} 	               	    
	    }catch (Exception e ){	  	                        
			logger.error("[" + reportingName + ":" + portNo + "]"  	                        
	                		+ "[RedisClusterTest_DD] [cluster_deleted_nodes_dd] Exception while fetching the values",e);
	    } finally {
	    	logger.debug("[" + reportingName + ":" + portNo + "] " + " RedisClusterTest_DD - Test cycle END ");
	    }	         
	    try{
	        // Called whether or not rows were added; a failure is only logged.
	        uploadStatus=  uploadResults(methodName, measureName, reportingName, portNo,siteName,
	                info, msmtHost,  msmtTime,  state);   
	        if(uploadStatus){    
	        }
	    	}catch (Exception e ){
	        logger.error("Error", "Exception while uploading RedisClusterTest_DD" , e); 
	    	}     
    }
      
    /**
     * Converts and Returns the Date/Time
     * as a String.
     * 
     * Expects epoch milliseconds such as:
     * 1345255680014
     * 
     * And returns it formatted as
     * "MMM dd, yyyy HH:mm:ss"
     */
    String getDateTimeFromEpochTime(String epoch) {
    	// A new SimpleDateFormat per call means no formatter instance is shared between threads.
    	// Formatting uses the JVM's default locale and time zone, so the same epoch value can
    	// print differently on different hosts. Long.parseLong throws NumberFormatException on
    	// non-numeric input, which the callers' catch blocks absorb.
    	String date = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss").format(new Date(Long.parseLong(epoch)));
    	return date;
    }
    /* For testing */
	public static void main(String computeArgs[]) throws InterruptedException{
		// The arguments go to RedisClusterTest, whose computeMeasures runs with an empty
		// configuration table so that the test holds cluster data before the three methods read
		// it.
		RedisClusterTest test = new RedisClusterTest(computeArgs);
		Hashtable testHashTable	= new Hashtable();
		RedisClusterTest_DD dd = new RedisClusterTest_DD(null);
		test.computeMeasures(testHashTable);

		// The three methods run in sequence on the same dd object, each ending with its own
		// uploadResults call.
		dd.cluster_known_nodes_dd("methodName", "measureName", "targetHost",
                "reportingName", "portNo", "siteName", 
                "info", "msmtHost", "msmtTime", "state", test);
		dd.cluster_added_nodes_dd("methodName", "measureName", "targetHost",
                "reportingName", "portNo", "siteName", 
                "info", "msmtHost", "msmtTime", "state", test);
		dd.cluster_deleted_nodes_dd("methodName", "measureName", "targetHost",
                "reportingName", "portNo", "siteName", 
                "info", "msmtHost", "msmtTime", "state", test);
    }	

}
