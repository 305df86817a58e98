/*
 * Reads process task counts from a remote host over ssh or rexec and records them as one
 * five-value measure: total, running, sleeping, stopped and zombie. HMCTestGeneric.getTaskOutputs
 * returns the counts as one #-separated string. After a positive total, the same HMCTestGeneric
 * instance supplies per-state task lists through its fields. Those lists stay in the _DD fields
 * until freeTest replaces them with empty ones.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HMCRmcTaskTest extends GenericTest {
      
	    /**
	     * Each list comes from the latest run that had a positive count for its state. A state
	     * with no tasks keeps the previous list until freeTest runs.
	     */
	    ArrayList totalTaskList_DD = new ArrayList();
	    ArrayList sleepingTask_DD = new ArrayList();
	    ArrayList runningTask_DD = new ArrayList();
	    ArrayList stoppedTask_DD = new ArrayList();
	    ArrayList zombieTask_DD = new ArrayList();
	    
	    /**
	     * True only when high_security is yes or true, ignoring case; it selects which
	     * HMCTestGeneric constructor is used.
	     */
	    boolean highSecure = false;
	    
		public HMCRmcTaskTest(String[] args) {
			super(args);
			setMeasureCount(5);
			needAgentlessDD = true;
			 
			
	         String hData = getValueForParam("high_security");	     	    

	         if (hData != null && hData.trim().length() > 0) {
	             hData = hData.trim();
	             if ( (hData.equalsIgnoreCase("none")) || (hData.equalsIgnoreCase("null"))){
	                 ; // do nothing  	    	            	            	         
	             }
	             else if ( (hData.equalsIgnoreCase("yes")) || (hData.equalsIgnoreCase("true")) ) {
	            	 highSecure = true;  	    	    		 
	             }
	         }
			
		}

		/**
		 * Swaps in new empty lists rather than clearing the old ones, so any holder of the
		 * previous lists keeps their contents.
		 */
		public void freeTest() {
			totalTaskList_DD = new ArrayList();
		    sleepingTask_DD = new ArrayList();
		    runningTask_DD = new ArrayList();
		    stoppedTask_DD = new ArrayList();
		    zombieTask_DD = new ArrayList();
		}		
		
		/**
		 * Only agentless runs over ssh or rexec against a LINUX host do anything; the hashtable is
		 * not read.
		 */
		public void computeMeasures(Hashtable ht) {

			String cmd = "monhmc -s rmc -n 0";

			double totaltask = -5;
			double running = -5;
			double sleeping = -5;
			double stopped = -5;
			double zombie = -5;
					
					
			if (((isSSH || isRexec)) && alos.equalsIgnoreCase("LINUX")) {			
				if ((aluser.equalsIgnoreCase("NONE")) || (alpassword.equalsIgnoreCase("none"))) {
					errorMsg = "HMCRmcTaskTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
					logToErrorFile("ERROR",entity,errorMsg);
					return;
				}  				

				String oqType = ""; 			
				if (isSSH) oqType = "ssh";			    
				else if (isRexec) oqType = "rexec";

				BufferedReader br = null;

				String pl_cmd = null;			
				pl_cmd = oqType;			
				String cmdOutput;
				HMCTestGeneric cgt;
				if (highSecure) {
					cgt = new HMCTestGeneric(pl_cmd, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure);
				}
				else {
					cgt = new HMCTestGeneric(pl_cmd, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
				}
			    cmdOutput = cgt.getTaskOutputs(cmd);
							
				// An empty or missing output string ends the run with no measure.
				if (cmdOutput == null || cmdOutput.length() == 0)
			    		return;					
				
				
			    try {
			    	
			    	// parsing the output
			    	if (cmdOutput != null && cmdOutput.length() > 0) {
			    		StringTokenizer stk = new StringTokenizer(cmdOutput,"#");						    				
			    		
			    		// Exactly five #-separated tokens are needed, for example '120#2#115#0#3'
			    		// gives total 120, running 2, sleeping 115, stopped 0 and zombie 3. Any
			    		// other token count still records a measure, but with every value at -5. A
			    		// non-numeric token makes the Double constructor throw, which the catch
			    		// below handles with no measure added.
			    		if (stk.countTokens() == 5) {
			    			totaltask = new Double(stk.nextToken()).doubleValue();
			    			running = new Double(stk.nextToken()).doubleValue();
			    			sleeping = new Double(stk.nextToken()).doubleValue();
			    			stopped = new Double(stk.nextToken()).doubleValue();
			    			zombie = new Double(stk.nextToken()).doubleValue();
			    		}
			    		ArrayList list = new ArrayList();
			    		list.add(new Double(totaltask));
			    		list.add(new Double(running));
			    		list.add(new Double(sleeping));
			    		list.add(new Double(stopped));
			    		list.add(new Double(zombie));
                        if (totaltask > 0) {
                          	// seperateTotalTask runs only for a positive total, before any list
                          	// field is read. Each state list is then copied only when its own
                          	// count is positive.
                          	cgt.seperateTotalTask();	 
                          	totalTaskList_DD = cgt.taskListout;
						}
                         if (running > 0) {
                           	//running task detailed_diag
       			     	    runningTask_DD = cgt.runningTask;   
       			    	}
       			    	if (sleeping > 0) {
       			    	 	//sleeping  task detailed_diag
       			          	sleepingTask_DD = cgt.sleepingTask; 
       			    	}
       			    	if (stopped > 0) {
       			    		// stopped task detailed_diag
       			         	stoppedTask_DD = cgt.stoppedTask;    
       			    	}
       			        if (zombie > 0) {
       			         	//zombie task detailed_diag 
       			          	zombieTask_DD = cgt.zombieTask;       
       			    	}     
       					    			    		
                        // The measure is added only after the detail lists are updated.
                        addNewMeasure(list);
			    		
			    	}
			    }
			    catch (Exception e) {
			    	e.printStackTrace();
			    }
			} 
			return;		
		}	


		
	    /**
	     * Runs one collection pass from the command line with an empty hashtable.
	     */
	    public static void main(String args[]) {
	    	
	    	HMCRmcTaskTest  aaa = new  HMCRmcTaskTest(args);
	    
	    	Hashtable ht = new Hashtable();
	    	
	    	
	    	aaa.computeMeasures(ht);
	    }	
		
	}
