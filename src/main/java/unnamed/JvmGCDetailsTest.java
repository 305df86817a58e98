/*
 * Collects per-collector garbage collection measures in JMX, JAR or SNMP mode. JMX mode waits on a
 * JvmHelperThread and hands its table to getMeasures, which splits each "#"-separated value string
 * into a collector name and numbers. JAR mode reads a collector table and an uptime from
 * getJarModeData, then passes each collector's time and count to measureComputationGC along with
 * the stored previous value and the uptime difference. SNMP mode walks two OID tables to build
 * per-collector count and time maps. It then computes differences against the stored previous
 * value "uptime#name|time:count~...", saves the new string with setCurrentValue, and adds one row
 * per collector.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class monitors the garbage collection details for JAR, SNMP and JMX mode.<br>
 * 
 */

public class JvmGCDetailsTest extends	JVMInstrumentation {
	
	 /** ORACLE/OID Path for JVM UpTime */
    private static String upTimeOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.4.11";
	
	//ORACLE/OID Path for JVM Garbage Collection 
	private static String gcSnmpOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2";

	
	
	public JvmGCDetailsTest(String[] arguments) {
		super(arguments);
	}
	
    /**
     * Collects the per-collector garbage collection measures in JMX, JAR or SNMP mode.
     */
	
	public void computeMeasures(java.util.Hashtable unused){
		
		getJvmGuid();
		if(mode_type.equalsIgnoreCase("Jmx"))
		{
			java.util.Hashtable resultTable =null;
			long threadWaitTime = 0L;
			JvmHelperThread assistThread = new JvmHelperThread(entity, this, urlStr, userName, password);
			long remianingThreadWaitTime;
			long waitTimeSubDifference = 250L;
			long currentTimeStamp;
			int intervalCounter = 0;
			int executionStatusCode = 0;
			currentTimeStamp = System.currentTimeMillis();
			boolean executionStatus = false;
			// The wait works the same way as in the file-descriptor test: 250 ms sleeps, a clock
			// re-read on every fifth poll, and a shortened last step. For example, with a timeout
			// of 600 it sleeps 250, 250 and then 100. On timeout the connection is closed and no
			// measures are added.
			do{
				suspendForPeriod(waitTimeSubDifference);
				if(assistThread.isDone()){
					executionStatusCode = assistThread.getStatusCode();
					executionStatus = assistThread.isStatus();
					resultTable = assistThread.getResult();
					break;
				}
				if(++intervalCounter >= 5){
					intervalCounter = 0;
					threadWaitTime = System.currentTimeMillis() - currentTimeStamp;
				}else{
					threadWaitTime += waitTimeSubDifference;
				}
				if(threadWaitTime >= timeout || waitTimeSubDifference <= 0L){
					assistThread.closeJVMconnectionWhenInterrupt();
					break;
				}
				remianingThreadWaitTime = timeout - threadWaitTime;
				if(remianingThreadWaitTime < waitTimeSubDifference){
					waitTimeSubDifference = remianingThreadWaitTime;
				}
			}
			while(true);
			// getMeasures requires each value in the helper's table to be a "#"-separated string
			// whose first token is the collector name.
			if(executionStatusCode == 100 && executionStatus == true){
				getMeasures(resultTable, "JMX");
			}
			 } else if(mode_type.equalsIgnoreCase("Jar")){
		    	java.util.Hashtable resultTable =null;
		    	long jvmUpTime = 0L; 
		    	try {
		    		java.util.ArrayList resultList = getJarModeData();
                    if (resultList != null && resultList.size() > 0) {
                    	resultTable = (Hashtable) resultList.get(0);
                    	// Index 1 holds the uptime table. If the list has only one element, get(1)
                    	// throws after resultTable is already set, so the collectors are still
                    	// processed with an uptime of 0.
                    	Hashtable upTimeTable = (Hashtable) resultList.get(1);
                    	if(upTimeTable!=null && upTimeTable.size()>0){
                    		jvmUpTime = (Long) upTimeTable.get("gcUptime");
                    	}
                    }
				} catch (Exception e3) {
					 e3.printStackTrace();
				} 
		        // An empty table keeps the loop below from dereferencing null; no collector is
		        // then measured and getMeasures adds nothing.
		        if (resultTable == null) {
		            resultTable = new java.util.Hashtable();
		        }
		        
		        String previousValue = this.getPreviousValue();
		        
		        long lastJVMUpTime = 0l;
		        StringBuffer currentValues = new StringBuffer();
		        // The previous value begins with the last uptime, up to the first "#". A prefix
		        // that cannot be parsed is printed and leaves the last uptime at 0.
		        if (previousValue != null && previousValue.length() > 0) {
		        	try {
		        		if (previousValue.indexOf("#") > -1) {
		        			String jvmUpPrevious = previousValue.substring(0, previousValue.indexOf("#")).trim();
		        			lastJVMUpTime = Long.parseLong(jvmUpPrevious);
		        		}
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
		        }
		        /* A negative uptime resets the previous uptime. */
		        if (jvmUpTime < 0) {
		        	lastJVMUpTime = 0;
		        }
		        /* An uptime below the previous one is taken as it is. */
		        long upTimeDiff;
		        // An uptime below the previous one is taken as a restart. For example, a previous
		        // 50000 and a current 12000 give 12000, while a previous 50000 and a current
		        // 110000 give 60000.
		        if (jvmUpTime < lastJVMUpTime) {
		        	upTimeDiff = jvmUpTime;
		        } else {
		        	upTimeDiff = jvmUpTime - lastJVMUpTime;
		        }
		        // currentValues starts with the new uptime and is handed to measureComputationGC
		        // for each collector, together with the appendTilde flag.
		        currentValues.append(jvmUpTime);
		        try {
		            Set t = resultTable.keySet();
		            Iterator itr = t.iterator();
		            boolean appendTilde = false;
		            java.util.Hashtable gcCollectors = new java.util.Hashtable();
		            while (itr.hasNext()) {
		            	Hashtable gcInfo = (Hashtable) resultTable.get((String) itr.next());
		            	
		                // The "~" separator goes before every entry except the first.
		                if (appendTilde) {
		                	currentValues.append("~");
		                }
		                
		                if (gcInfo != null) {
		                    String collectionName = gcInfo.get("collectionName").toString();
		                    //Passing logic for GC Cycle Time
		                    String resultString = measureComputationGC(
		                            (Long) gcInfo.get("collectionTime"),(Long) gcInfo.get("gcCount"), collectionName, previousValue, currentValues, upTimeDiff, appendTilde);
		                    appendTilde = true;
		                    // Keyed by collection name, so two collectors with the same name keep
		                    // only the last result string.
		                    gcCollectors.put(collectionName, resultString);
		                }
		            }//end while

		            getMeasures(gcCollectors, "JAR");
		        } catch (Exception e3) {
		        	System.out.println(e3.toString() + " in " + entity + " JAR mode...");
		        } //end catch
		    }//end else JAR mode
		    
			else if (mode_type.equalsIgnoreCase("Snmp")) {
				HashMap newAttr = new HashMap(); //For Hold new Attrinutes Index Num & Name
		        HashMap gcCollectionCount = new HashMap(); //For Hold new Attrinutes & CollectionCount
		        HashMap gcCollectionTime = new HashMap(); //For Hold new Attrinutes & CollectionTime
		        
		        StringBuffer resultHT = new StringBuffer();
		        long lastJVMUpTime = 0L;
		        try {
		        	// The first walk maps each table index (lhs) to a collector name (RHS), so the
		        	// second walk can label its rows.
		        	if (runSnmpCmdForOid(gcSnmpOID + ".100.1.2")) { //GC Details
		                String indexNames [] = lhs;
		                for (int i = 0; i < indexNames.length; i++) {
		                    String indexName = indexNames[i];
		                    String rhsSub = getRHS(i);
		                    newAttr.put(indexName, rhsSub);
		                }//end for
		            }//end if
		        	 if (runSnmpCmdForOid(gcSnmpOID + ".101.1")) {
		                 String indexNames [] = lhs;
		                 for (int i = 0; i < indexNames.length; i++) {
		                     String indexName = indexNames[i]; //2.1
		                     // Indexes look like "2.1": the part before the dot picks the column
		                     // (2 for count, 3 for time), and the part after it is the row looked
		                     // up in newAttr. Rows whose row index has no name are dropped.
		                     int splitNum = indexName.indexOf(".");
		                     if (splitNum > 0) {
		                         String gcHeader = (String) newAttr.get(indexName.substring(splitNum + 1));
		                         if(gcHeader!=null){
		                         if (indexName.startsWith("2.")) {
		                        	 //save gc collection count
		                        	 gcCollectionCount.put(gcHeader, getRHS(i));
		                         }
		                         else if(lhs[i].startsWith("3.")) {
		                        	 //save gc collection time
		                        	 gcCollectionTime.put(gcHeader, getRHS(i));
		                         	}
		                      }

		                     }
		                 }
		         }
		        	 
		        	String previousValue = this.getPreviousValue();
		        	if (previousValue != null && previousValue.length() > 0) {
		        		try {
		        			if (previousValue.indexOf("#") > -1) {
		        				lastJVMUpTime = Long.parseLong(previousValue.substring(0, previousValue.indexOf("#")).trim());
		        			}
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
		        	}
		        	// Returns -1 when the uptime query fails. The uptime difference then comes out
		        	// as -1, so every percentage below is 0.
		        	long jvmUpTime = getJVMRunTime();
		        	if (jvmUpTime < 0) {
		        		lastJVMUpTime = 0;
		        	}
		        	long upTimeDiff;
		        	if (jvmUpTime < lastJVMUpTime) {
		        		upTimeDiff = jvmUpTime;
		        	} else {
		        		upTimeDiff = jvmUpTime - lastJVMUpTime;
		        	}
		        	resultHT.append(jvmUpTime);
		        	
		        	boolean appendTilde = false;
		        	Iterator itGCCollection = gcCollectionCount.keySet().iterator();
		        	// Only collectors that have both a count and a time are measured; the
		        	// iteration order is the HashMap's and is not fixed.
		        	while (itGCCollection.hasNext()) {
		        		String collectionName = (String) itGCCollection.next();
		        		String countValue = (String) gcCollectionCount.get(collectionName);
		        		String timeValue = (String) gcCollectionTime.get(collectionName);
		        		if (countValue != null && timeValue != null) {
		        			long collectionTime = Long.parseLong(timeValue);
		        			long gcCount = Long.parseLong(countValue);
		        			long previousGCUpTime = 0L;
		        			long previousGCCount = 0L;
		        			double collectionSeconds = 0.0d;
		        			if (appendTilde) {
		        				resultHT.append("~");
		        			}
		        			// The entry whose name matches this collector supplies its last
		        			// collection time and count. Both stay 0 when no entry matches, for
		        			// instance on the first run.
		        			if (previousValue != null && previousValue.length() > 0) {
		        				try {
		        					if (previousValue.indexOf("#") > -1) {
		        						String previousLastupTime = previousValue.substring(previousValue.indexOf("#") + 1);
		        						if (previousLastupTime != null && previousLastupTime.length() > 0) {
		        							StringTokenizer st = new StringTokenizer(previousLastupTime, "~");
		        							while (st.hasMoreTokens()) {
		        								//Format collectionName|time:count
		        								String previousValueTemp = st.nextToken();
		        								if (previousValueTemp.substring(0, previousValueTemp.indexOf("|")).equals(collectionName)) {
		        									StringTokenizer counters = new StringTokenizer(previousValueTemp, ":");
		        									String countTemp = counters.nextToken();
		        									previousGCUpTime = Long.parseLong(countTemp.substring(countTemp.indexOf("|") + 1));
		        									previousGCCount = Long.parseLong(counters.nextToken());
		        								}
		        							}
		        						}
		        					}
		        				} catch (Exception e) {
		        					e.printStackTrace();
		        				}
		        			}
		        			// Example: the previous value holds "Copy|3400:57", the current time
		        			// is 4000, the count is 60 and the uptime difference is 60000. This
		        			// gives 600 ms, 0.6 seconds, 600/60000*100 = 1.0 percent and a count
		        			// difference of 3.
		        			long timeDifference;
		        			if (collectionTime < previousGCUpTime) {
		        				timeDifference = collectionTime;
		        			} else {
		        				timeDifference = collectionTime - previousGCUpTime;
		        				if (timeDifference > 0) {
		        					collectionSeconds = timeDifference / 1000.0d;
		        				} else {
		        					collectionSeconds = timeDifference;
		        				}
		        			}
		        			double percentage;
		        			if (upTimeDiff <= 0) {
		        				percentage = 0.0d;
		        			} else {
		        				percentage = (double) timeDifference / upTimeDiff * 100.0d;
		        			}
		        			// Capped at 100, since the collection time and the uptime are read at
		        			// different moments.
		        			if (percentage > 100.0d) {
		        				percentage = 100.0d;
		        			}
		        			long countDifference;
		        			// A count below the previous one is taken as a restart, so the raw
		        			// count is reported.
		        			if (previousGCCount > gcCount) {
		        				countDifference = gcCount;
		        			} else {
		        				countDifference = gcCount - previousGCCount;
		        			}
		        			// resultHT always holds at least the uptime, so this branch always
		        			// runs. The first collector is joined with "#", and later ones follow
		        			// the "~" added above.
		        			if (resultHT != null && resultHT.length() > 0) {
		        				if (appendTilde) {
		        					resultHT.append(collectionName + "|" + collectionTime + ":" + gcCount);
		        				} else {
		        					resultHT.append("#" + collectionName + "|" + collectionTime + ":" + gcCount);
		        				}
		        			}
		        			appendTilde = true;
		        			// Stored after every collector, so the last call leaves the full
		        			// string for the next run's parse.
		        			setCurrentValue(resultHT.toString());
		        			ArrayList countersList = new ArrayList();
		        			countersList.add(new Double(countDifference));
		        			countersList.add(new Double(collectionSeconds));
		        			countersList.add(new Double(percentage));
		        			// One row per collector: the count difference, the seconds spent
		        			// collecting, and the percentage of uptime.
		        			addNewMeasure(collectionName, countersList);
		        		}
		        	}
		        } catch (Exception e) {
		        	System.out.println(new StringBuffer().append(e.toString()).append(" in ").append(entity).append(" SNMP mode...").toString());
		        } //end catch
		    }
	} //end method
	
	/**
	 * Reads the uptime OID and returns -1 if the SNMP query fails. A non-numeric reply throws
	 * NumberFormatException, which ends SNMP mode in the caller's catch.
	 */
	private long getJVMRunTime(){
		String thisOid = upTimeOID;
		long uptime = -1;
		if(runSnmpCmdForOid(thisOid)){
			String tempVal = "";
			tempVal = getRHS(0);
	        uptime =  Long.parseLong(tempVal);
		}
		 return uptime;
	}
	
	/**
	 * For each collector value "name#v1#v2...", the first token becomes the measure name and the
	 * remaining tokens become doubles in order. Collectors are visited in the Hashtable's
	 * enumeration order, which is unspecified.
	 */
	public void getMeasures(java.util.Hashtable result,String mode)
    {
    	try{
    		if(result!=null && result.size()>0){
	    	   Enumeration enumeration = result.keys();
	    	   while(enumeration.hasMoreElements()){
	    		   java.util.ArrayList clValues = new java.util.ArrayList();
	    		   String keyCollector = (String) enumeration.nextElement();
	    		   String collector = (String) result.get(keyCollector);
	    		   String collectionName = "";
	    		   StringTokenizer modeValues = new StringTokenizer(collector, "#");
	    		   if(modeValues.hasMoreTokens()){
	    			   collectionName = modeValues.nextToken();
	    		   }
	    		   while(modeValues.hasMoreTokens()){
	    			   // A token that is not a number throws, and the outer catch stops the
	    			   // remaining collectors.
	    			   double counterValues = Double.parseDouble(modeValues.nextToken());
	    			   clValues.add(new Double(counterValues));	
	    		   }
	    		   addNewMeasure(collectionName, clValues);
	    	   }
    		}
    	} catch(Exception e){
    		System.out.println(e.toString() + " in " + entity + " " + mode + " mode...");
    	}
    }
}
