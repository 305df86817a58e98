/*
 * Collects per-process figures for a clustered SQL Server instance on each agentless measurement
 * cycle and hands them to the generic test framework. computeMeasures skips its first call and
 * asks MsSqlDbStats for the server's process ID. It then runs a cluster script through cscript,
 * splits each output line on semicolons and picks the row whose second field equals that ID. When
 * it gets that far it reports a 15-value measure list. If the row was found, it also stores a
 * 16-entry copy in ddList, from which MsSqlCluProcsTest_DD builds its detail line; freeTest
 * empties that copy.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test is written to get the process consumed resouces information.
 */

public class MsSqlCluProcsTest extends GenericTest{

    /**
     * Detail row shared with MsSqlCluProcsTest_DD: the process name and ID strings sit at 0 and 1,
     * then 14 Doubles at 2 to 15. It is replaced only when the process row is found, so otherwise
     * it keeps its previous content until freeTest resets it.
     */
    public ArrayList ddList = new ArrayList();
    /**
     * Cleared by the first computeMeasures call, which then returns without measuring.
     */
    private boolean isFirstTime = true;
    /**
     * Set from the isDebug parameter; the DD class also reads it to decide whether to print its
     * line.
     */
    public boolean isDebug = false;
    /**
     * Divisors applied only to positive parsed values; mb is 1048576.0, so 2097152 becomes 2.0.
     */
    private static double kb 	= 1024.0;
    private static double mb 	= kb * kb;
    /**
     * Counts consecutive -100 results so that the version message is logged on the first such call
     * and then on every fourth.
     */
    private int msgLogCounter = 0;
    

    /**
     * Constructor
     */
    
    public MsSqlCluProcsTest(String args[]){
        super(args);
        setMeasureCount(measureCount);
        util = EgUtilities.createInstance();
        
        
        // Accepts "true" or "yes" in any case, ignoring surrounding spaces; anything else, null
        // included, leaves debugging off.
        String debugFlag =getValueForParam("isDebug");
        if (debugFlag != null && debugFlag.trim().length()>0 &&
        	(debugFlag.trim().equalsIgnoreCase("true") || debugFlag.trim().equalsIgnoreCase("yes"))){
        	isDebug = true;
        }else{
        	isDebug = false;
        }
        
        needAgentlessDD = true;
                
    }



    /**
     * Gives ddList a fresh empty list, which the DD class rejects as too short until
     * computeMeasures finds the process again.
     */
    public void freeTest() {
    	ddList =  new ArrayList();
    }

    /**
     * This is a Template method which is called form the Generic agent, in order to compute the measures.
     */

    public void computeMeasures(Hashtable ignoredTicks) {

      	// Presence values that become 100 and 1 when the process row is found, and otherwise stay
      	// 0.
      	double cpuConsumed = 0.0;
		double memConsumed = 0.0;
			
		// -5.0 marks a measure with no value; these defaults are reported unchanged when no
		// matching row is found.
		double sessionId= -5.0;
		double rowCount= -5.0;
		double status= -5.0;
		double cpuTime= -5.0;
		double hostName= -5.0;
		double spId= -5.0;
		double ioTime= -5.0;
		double reads= -5.0;
		double writes= -5.0;
		double memUsage= -5.0;
		double programName= -5.0;
		double login= -5.0;
		double database= -5.0;
		double blockedBy= -5.0;
		
      
        String targetProcessName = "";
        
        Hashtable sqlProcessTable = new Hashtable();
        
        
      // Nothing is measured unless the test runs agentless.
      if(meAgentless){
        
    	  if (isFirstTime){
        		// the first measurement cycle is skipped
        		isFirstTime = false;
        		return;
        	}
           
        	
    	  	// A null or empty ID skips the special-code checks below and later leads to the
    	  	// not-found defaults.
    	  	String processID = MsSqlDbStats.getSqlServerProcessID(reportingName);
    	  	if(processID != null && processID.trim().length()>0){
    	  		// -50 means the version details could not be read, so the cycle logs and stops
    	  		// without reporting.
    	  		if (processID.equalsIgnoreCase("-50")){
    	  			logToErrorFile("INFO :"," MsSqlCluProcsTest failed to find MSSQL SERVER version detail ", "targetHost :" + targetHost
		        			  +" reportingName :" + reportingName +" Port :" + portNo
		        			  );
    	  			return;
    				
    	  		}else if(processID.equalsIgnoreCase("-100")){
    	  			// The counter starts at 0, so the first call logs and resets it. Calls two to
    	  			// four see 1, 2 and 3 and stay silent, and the fifth sees 4 and logs again.
    	  			// isNewDynamicInfoTest is set only on the calls that log.
    	  			if (msgLogCounter >3 || msgLogCounter ==0){// log error message every four ticks
    	  				logToErrorFile("INFO :"," MsSqlCluProcsTest support from MSSQL SERVER 2008 onwards ", "targetHost :" + targetHost
    			        			  +" reportingName :" + reportingName+" Port :" + portNo
    			        			  );
    	  				msgLogCounter=0;
    	  				isNewDynamicInfoTest = true;
    	  			}
    	  			msgLogCounter++;
		  			return;
    	  		}
    	  	}
	         	
        	// Runs the cluster script against targetHost through Windows Script Host; //NoLogo
        	// keeps the banner out of the output.
        	String	cmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/ClusterProcess.vbs" + " "
        	+ targetHost + " //NoLogo";
        
        	ArrayList outPutLessLines = util.getExecOutputLines(cmd);        	
        	// The result needs at least two entries; only the first, the list of output lines, is
        	// used here.
        	if (outPutLessLines == null || outPutLessLines.size() < 2) {
        		return ;
        	}
        	ArrayList newLines = (ArrayList) outPutLessLines.get(0);
        	       	
            if (newLines == null || newLines.size() == 0) {
                return;
            }
            
            int nCount = newLines.size();
            
            ArrayList sqlProcessRelatedElements = null;
            for (int i=0; i<nCount; i++ ) {
            	// Lines with fewer than 16 fields are skipped; rows sharing the same second field
            	// overwrite earlier ones, so the last one wins.
            	ArrayList indexedList = myTokenizer ((String)newLines.get(i), ";");
            	if(indexedList.size() >= 16 ){
            		String indexVal = (String)indexedList.get(1); // index field is second field from script result
            		sqlProcessTable.put(indexVal, indexedList);
            	}
            }
            
            if (processID != null && processID.trim().length()>0){
            	// This is an exact, case-sensitive match against the trimmed field, while
            	// processID itself is not trimmed for the lookup.
            	sqlProcessRelatedElements = (ArrayList) sqlProcessTable.get(processID);
            }

            if(sqlProcessRelatedElements == null ) {
                cpuConsumed 	= 0.0;
                memConsumed 	= 0.0;
    			
    			sessionId 		= -5.0;
    			rowCount		= -5.0;
    			status			= -5.0;
    			cpuTime			= -5.0;
    			hostName		= -5.0;
    			spId			= -5.0;
    			ioTime			= -5.0;
    			reads			= -5.0;
    			writes			= -5.0;
    			memUsage		= -5.0;
    			programName		= -5.0;
    			login			= -5.0;
    			database		= -5.0;
    			blockedBy		= -5.0;
            	
            } else {
                // These are constant presence values rather than parsed figures.
                cpuConsumed 	= 100.0;
                memConsumed 	= 1.0;
                
                targetProcessName = (String)sqlProcessRelatedElements.get(0);
    			
    			// Fields 2 to 15 map in order to the measures; field 0 is the process name and
    			// field 1 the ID used as the key.
    			sessionId 		= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(2));
    			rowCount		= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(3));
    			if(rowCount > 0){
    				// Only positive values are scaled, for example 3145728 / 1048576 gives 3.0;
    				// zero and negative values, -5 included, stay as parsed.
    				rowCount = rowCount / mb;
    			}
    			status			= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(4));
    			cpuTime			= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(5));
    			if(cpuTime > 0){
    				cpuTime = cpuTime / kb;
    			}
    			hostName		= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(6));
    			spId			= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(7));
    			if(spId > 0){
    				spId = spId / kb;
    			}
    			ioTime			= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(8));
    			if(ioTime > 0){
    				ioTime = ioTime / kb;
    			}    			
    			reads			= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(9));
    			writes			= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(10));
    			memUsage		= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(11));
    			if(memUsage > 0){
    				memUsage = memUsage / mb;
    			}
    			programName		= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(12));
    			if(programName > 0){
    				programName = programName / mb;
    			}
    			login			= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(13));    			
    			if(login > 0){
    				login = login / mb;
    			}
    			database		= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(14));
    			if(database > 0){
    				database = database / mb;
    			}    			
    			
    			blockedBy		= EgLangInfo.getDoubleValue((String)sqlProcessRelatedElements.get(15));
    			    		
                
            }
            
            
            // The order here fixes the measure order: the two presence values first, then thirteen
            // parsed values. blockedBy is not a measure and goes only into ddList.
            ArrayList measureList = new ArrayList();
        	measureList.add(new Double(cpuConsumed));
        	measureList.add(new Double(memConsumed));
        	
        	measureList.add(new Double(sessionId));
			measureList.add(new Double(rowCount));
			measureList.add(new Double(status));
			measureList.add(new Double(cpuTime));
			measureList.add(new Double(hostName));
			measureList.add(new Double(spId));
			measureList.add(new Double(ioTime));
			measureList.add(new Double(reads));
			measureList.add(new Double(writes));
			measureList.add(new Double(memUsage));
			measureList.add(new Double(programName));
			measureList.add(new Double(login));
			measureList.add(new Double(database));
			
			
			
			if(sqlProcessRelatedElements != null){
				// The clone shares the Double objects. Positions 0 and 1 are then overwritten with
				// the name and ID strings and blockedBy is appended, giving the 16 entries the DD
				// class checks for.
				ddList = (ArrayList)measureList.clone();
				ddList.add(new Double(blockedBy));
				ddList.set(0, targetProcessName);
				ddList.set(1, processID);
				
			}
				    
			if(isDebug) {
				System.out.println ("[MsSqlCluProcsTest].....measureList: "+measureList);
				
			} 
			
			this.addNewMeasure(measureList);
				
			
            
        }        

    // Compute (generic method) ends

   }
   
   /**
    * Splits on the literal token, not a regex, trimming each part and keeping empty ones. For
    * example, "a; b;;c" gives [a, b, "", c], and a trailing ";" adds a final empty string. Null or
    * empty input returns an empty list.
    */
   private ArrayList myTokenizer(String aStr,String token) {
        if(aStr == null || aStr.length() == 0) {
            return new ArrayList();
        }
        ArrayList v = new ArrayList();
        String part = null;
        int pos = 0;
        int last = 0;
        pos = aStr.indexOf(token);
        while (pos >= 0) {
            part = aStr.substring(last, pos).trim();
            v.add(part);
            last = pos+token.length();
            pos = aStr.indexOf(token, last);
        }
        part = aStr.substring(last).trim();
        v.add(part);

        return v;
    }

    // myTokenizer ends

     }  /* Main Class Ends */
