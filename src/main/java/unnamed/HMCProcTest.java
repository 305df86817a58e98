/*
 * Gathers processor time shares from a remote host over ssh or rexec and records a measure for
 * each named line of output it parses. When more than one line is named, it also records a Summary
 * measure. Each line is split at its first colon into a name and comma fields, and getParsingOut
 * takes the number in front of each percentage tag. The summary averages the per-line values and
 * rescales them so the four shares add up to 100. The high_security flag, read in the constructor,
 * selects the HMCTestGeneric constructor.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HMCProcTest extends GenericTest {

	boolean highSecure = false;

	public HMCProcTest(String[] args) {
		super(args);
		setMeasureCount(5);		 
		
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
	 * Only agentless runs over ssh or rexec against a LINUX host do anything. The hashtable is not
	 * read, and -5 marks a value that was not parsed.
	 */
	public void computeMeasures(Hashtable ht) {

		String cmd = "monhmc -r proc -n 0";
		String cmd2 = "monhmc -r swap -n 0";

		double cpuuser = -5;
		double cpusystem = -5;
		double cpuidle = -5;
		double cpuiowait = -5;
		double cputotal = 0;
		double cpuusersum = 0;
		double cpusystemsum = 0;
		double cpuidlesum = 0;
		double cpuiowaitsum = 0;
		double cpualltotal = 0;
		double swaptotal = -5;
		ArrayList nameList = new ArrayList();

		String line = "";    	
		int i=0;
				
			
		if (((isSSH || isRexec)) && alos.equalsIgnoreCase("LINUX")) {			
			if ((aluser.equalsIgnoreCase("NONE")) || (alpassword.equalsIgnoreCase("none"))) {
				errorMsg = "HMCProcTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
				logToErrorFile("ERROR",entity,errorMsg);
				return;
			}  			

			String oqType = ""; 			
			if (isSSH) oqType = "ssh";			    
			else if (isRexec) oqType = "rexec";

			BufferedReader br = null;

			String pl_cmd = null;			
			pl_cmd = oqType;			
			ArrayList cmdOutput;
			HMCTestGeneric cgt;
			if (highSecure) {
				cgt = new HMCTestGeneric(pl_cmd, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure);
			}
			else {
				cgt = new HMCTestGeneric(pl_cmd, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
			}
			cmdOutput = cgt.getCommandOutput(cmd);			
						
			if (cmdOutput == null || cmdOutput.size() == 0)
		    		return;					
			
			
		    try {
		    	// parsing the output
		    	if (cmdOutput != null && cmdOutput.size() > 0) {
		    		int sz = cmdOutput.size();
		    		for (int xix=0; xix < sz; xix++) {
		    			line = (String) cmdOutput.get(xix);
		    			if (line != null)
		    				line = line.trim();
		    			if (line == null || line.length() == 0)
		    				continue;		    			
		    			String name = "";
		    			// Text before the first colon is the entry name. A line without a colon
		    			// keeps an empty name and is skipped below, as is a name with nothing
		    			// after it.
		    			int idx = line.indexOf(":");
		    			if (idx > -1) {
		    				name = line.substring(0, idx).trim();
		    				line = line.substring(idx + 1).trim();
		    				if (line == null || line.length() == 0)
		    					continue;
		    				nameList.add(name);
		    				if (line != null && line.length() > 0) {
		    					// Fields are read by position: first user, second system, fourth
		    					// idle and fifth iowait; the third and the last three are read
		    					// only to advance. A line with fewer than eight fields makes
		    					// nextToken throw, and the catch below then ends the whole parse.
		    					StringTokenizer stk = new StringTokenizer(line, ",");
		    					cpuuser = getParsingOut(stk.nextToken(),"%us");
		    					
		    					cpusystem = getParsingOut(stk.nextToken(),"%sy");
		    					
		    					stk.nextToken();
		    					
		    					cpuidle = getParsingOut(stk.nextToken(),"%id");
		    					
		    					cpuiowait = getParsingOut(stk.nextToken(),"%wa");
		    					
		    					stk.nextToken();
		    					stk.nextToken();
		    					stk.nextToken();
		    				}
		    			}			    				
		    			
		    			if (name == null || name.length() <= 0)
		    				continue;
		    			// Each named line adds to the running sums and gets its own measure keyed
		    			// by its name, with -5 as the fifth value.
		    			cpuusersum += cpuuser;
		    			cpusystemsum += cpusystem;
		    			cpuidlesum += cpuidle;
		    			cpuiowaitsum += cpuiowait;
		    			
		    			ArrayList list = new ArrayList();
		    			list.add(new Double(cpuuser));
		    			list.add(new Double(cpusystem));
		    			list.add(new Double(cpuidle));
		    			list.add(new Double(cpuiowait));
		    			list.add(new Double(-5));
		    			
		    			addNewMeasure(name, list);
		    		}
		    		
		    	
					// The summary is built only when two or more named lines were recorded, so a
					// single line yields no Summary entry.
					if (nameList != null && nameList.size() > 1) {
						// more than one or total CPU statistics found, add a summary
						ArrayList cmdOutput2 = null;
						// The swap command runs only here, after the processor lines; empty output
						// just leaves the swap total at -5.
						cmdOutput2 = cgt.getCommandOutput(cmd2);
						if (cmdOutput2 == null || cmdOutput2.size() == 0) {
							swaptotal = -5;
						}
				    	
				    	// parsing the output
				    	if (cmdOutput2 != null && cmdOutput2.size() > 0) {
				    		int sz2 = cmdOutput2.size();
				    		for (int xix=0; xix < sz2; xix++) {
				    			line = (String) cmdOutput2.get(xix);
				    			if (line != null)
				    				line = line.trim();
				    			if (line == null || line.length() == 0)
				    				continue;					    			
				    			if (line.startsWith("Swap:") || line.indexOf("Swap:") > -1) {
				    				StringTokenizer stk = new StringTokenizer(line, ",");
				    				if (stk.countTokens() >= 4) {
				    					swaptotal = getParsingOut(stk.nextToken(),"total");
				    					stk.nextToken();
				    					stk.nextToken();
				    					stk.nextToken();					    					
				    				}			    			   			    			
				    			}
				    		}
				    	}
						// Kilobytes become megabytes; a zero or negative total is forced to -5.
						if (swaptotal > 0)  							
						     swaptotal = swaptotal / 1024;
						else 
							 swaptotal = -5;
						
						// i is at least 2 here, so the averages never divide by zero.
						i = nameList.size();
						cpuusersum = cpuusersum / i; 
						cpusystemsum = cpusystemsum / i; 
						cpuidlesum  = cpuidlesum / i; 
						cpuiowaitsum = cpuiowaitsum / i; 
						
						// Dividing by the sum of the four averages makes them share 100. Example:
						// averages 10, 10, 70 and 0 sum to 90, so user becomes 10 * 100 / 90 =
						// 11.1 and idle becomes 77.8.
						cpualltotal = cpuusersum + cpusystemsum + cpuidlesum + cpuiowaitsum;
						cpuusersum = cpuusersum * 100 / cpualltotal; 
						cpusystemsum = cpusystemsum * 100 / cpualltotal; 
						cpuidlesum = cpuidlesum * 100 / cpualltotal;						
						cpuiowaitsum = cpuiowaitsum * 100 / cpualltotal;						    

						ArrayList sList = new ArrayList();			    		
						sList.add(new Double(cpuusersum));
						sList.add(new Double(cpusystemsum));
						sList.add(new Double(cpuidlesum));
						sList.add(new Double(cpuiowaitsum));
						sList.add(new Double(-5)); 			

						addNewMeasure("Summary", sList);
					}
		    	}
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		} 
		return;		
	}



	/**
	 * Trims the field, drops a leading Swap: label and takes the text before matchStr. It then
	 * strips a trailing unit letter and parses the rest. It returns -5 when the field is empty,
	 * lacks matchStr or does not parse. Example: '5.0%us' with '%us' gives '5.0', then 5.0.
	 */
	private double getParsingOut(String inputLine, String matchStr) {
		double retVal = -5;
		try {
			if (inputLine != null)
				inputLine = inputLine.trim();
			if (inputLine == null || inputLine.length() == 0)
				return -5;
			if (inputLine.startsWith("Swap:") || inputLine.indexOf("Swap:") > -1) {
				inputLine = inputLine.substring(inputLine.indexOf(":")+1);			  
				if (inputLine != null)
					inputLine = inputLine.trim();
			}
			if (inputLine.indexOf(matchStr) > -1) {
				inputLine = inputLine.substring(0, inputLine.indexOf(matchStr));
				if (inputLine != null)
					inputLine = inputLine.trim();
				if (inputLine.endsWith("k") || inputLine.indexOf("k") > 0)
					inputLine = inputLine.substring(0, inputLine.length() -1 );
				try {
					retVal = Double.parseDouble(inputLine);
				}
				catch (Exception e) {
					// do nothing, invalid number is already set to retVal				
				}
			}
			return retVal;
		}
		catch (Exception e1) {
			e1.printStackTrace();			
		}
		return -5;	
	}


    /**
     * Command-line entry that runs one collection pass with an empty hashtable.
     */
    public static void main(String args[]) {
    	
    	HMCProcTest  aaa = new  HMCProcTest(args);
    
    	Hashtable ht = new Hashtable();
    	
    	
    	aaa.computeMeasures(ht);
    }	
	
}
