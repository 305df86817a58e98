/*
 * Collects one set of memory figures from a remote host over ssh or rexec and records them as a
 * single five-value measure. It runs a memory command and a swap command through HMCTestGeneric.
 * Lines labelled Mem: or Swap: are split on commas, and getParsingOut turns each field into a
 * number. Kilobyte totals become megabytes, with buffers and cached memory counted as free rather
 * than used. The constructor reads the high_security flag, which later selects the HMCTestGeneric
 * constructor.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HMCMemoryTest extends GenericTest {

	/**
	 * Set only in the constructor, and only when high_security is yes or true in any letter case;
	 * none, null, blank or any other value leave it false.
	 */
	boolean highSecure = false;

	public HMCMemoryTest(String[] args) {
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
	 * Does nothing unless the test is agentless over ssh or rexec against a LINUX host. The
	 * hashtable argument is not read, and a value still at -5 was not parsed.
	 */
	public void computeMeasures(Hashtable ht) {

		String cmd = "monhmc -r mem -n 0";	    
		String cmd2 = "monhmc -r swap -n 0"; 

		double memtotal = -5;
		double memused = -5;
		double memfree = -5;
		double swaptotal = -5;
        double usedpercentage = -5;
        

		String line = "";    	

		ArrayList memTotal = new ArrayList();
		ArrayList memFree = new ArrayList();
				
				
		if (((isSSH || isRexec)) && alos.equalsIgnoreCase("LINUX")) {			
			if ((aluser.equalsIgnoreCase("NONE")) || (alpassword.equalsIgnoreCase("none"))) {
				errorMsg = "HMCMemoryTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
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
			ArrayList cmdOutput2;
			HMCTestGeneric cgt;
			if (highSecure) {
				cgt = new HMCTestGeneric(pl_cmd, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure);
			}
			else {
				cgt = new HMCTestGeneric(pl_cmd, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
			}
			cmdOutput = cgt.getCommandOutput(cmd);
			cmdOutput2 = cgt.getCommandOutput(cmd2);
						
			// Both outputs are required; if either is empty, the run ends with no measure.
			if (cmdOutput == null || cmdOutput.size() == 0 || cmdOutput2 == null || cmdOutput2.size() == 0)
		    		return;					
			
			
		    try {
		    	
		    	// Buffers and cached stay zero when no matching Mem: or Swap: line is found, so
		    	// used and free are then left unadjusted.
		    	double buffer = 0;		
		    	double cached = 0;
		    	
		    	// parsing the output
		    	if (cmdOutput != null && cmdOutput.size() > 0 && cmdOutput2 != null && cmdOutput2.size() > 0) {
		    		int sz = cmdOutput.size();
		    		for (int xix=0; xix < sz; xix++) {
		    			line = (String) cmdOutput.get(xix);
		    			if (line != null)
		    				line = line.trim();
		    			if (line == null || line.length() == 0)
		    				continue;	    				
		    			if (line.startsWith("Mem:") || line.indexOf("Mem:") > -1) {
		    				StringTokenizer stk = new StringTokenizer(line, ",");
		    				// A Mem: line needs at least four comma fields, read in order as
		    				// total, used, free and buffers; shorter lines are skipped.
		    				if (stk.countTokens() >= 4) {
		    					memtotal = getParsingOut(stk.nextToken(),"total");
		    					memused = getParsingOut(stk.nextToken(),"used");
		    					memfree = getParsingOut(stk.nextToken(),"free");
		    					buffer = getParsingOut(stk.nextToken(),"buffers");
		    				}			    			   			    			
		    			}
		    		}
		    	
		    		for (int xix=0; xix < cmdOutput2.size(); xix++) {	
		    			line = (String) cmdOutput2.get(xix);
		    			if (line != null)
		    				line = line.trim();
		    			if (line == null || line.length() == 0)
		    				continue;	    				
		    			if (line.startsWith("Swap:") || line.indexOf("Swap:") > -1) {
		    				StringTokenizer stk = new StringTokenizer(line, ",");
		    				// Only the first field (total) and the fourth (cached) of the Swap:
		    				// line are used; the middle two are read just to advance.
		    				if (stk.countTokens() >= 4) {
		    					swaptotal = getParsingOut(stk.nextToken(),"total");
		    					stk.nextToken();
		    					stk.nextToken();
		    					cached = getParsingOut(stk.nextToken(),"cached");
		    				}			    			   			    			
		    			}
		    		}
		    	
		    	}
		    	
				// Conversion happens only when a positive total was parsed. Example: total
				// 1048576, used 524288, free 524288, buffers 102400 and cached 102400 give total
				// 1024 MB, used (524288 - 204800) / 1024 = 312 MB, free 712 MB and 30.47 percent
				// used.
				if (memtotal > 0) {
					memtotal = memtotal / 1024; // KByte to MByte				
					memused = memused - (buffer + cached);  
					memused = memused / 1024;
					memfree = memfree + (buffer + cached);  
					memfree = memfree / 1024;
					swaptotal = swaptotal / 1024;
					usedpercentage = memused * 100/ memtotal;				
			 	}


		    	ArrayList memlist = new ArrayList();
		    	memlist.add(new Double(memtotal));
		    	memlist.add(new Double(memused));
		    	memlist.add(new Double(memfree));
		    	memlist.add(new Double(swaptotal));		   
                memlist.add(new Double(usedpercentage));

		    	addNewMeasure(memlist);
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		} 
		return;		
	}



	/**
	 * Returns the number in front of matchStr in one comma field, after cutting off a leading Mem:
	 * or Swap: label. It returns -5 if the field is empty, lacks matchStr or does not parse.
	 * Example: ' Mem:  2048k total' with 'total' becomes '2048k total', then '2048k', then '2048',
	 * giving 2048.0.
	 */
	private double getParsingOut(String inputLine, String matchStr) {
		double retVal = -5;
		try {
			if (inputLine != null)
				inputLine = inputLine.trim();
			if (inputLine == null || inputLine.length() == 0)
				return -5;
			if (inputLine.startsWith("Mem:") || inputLine.indexOf("Mem:") > -1 ||
					inputLine.startsWith("Swap:") || inputLine.indexOf("Swap:") > -1) {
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
     * Runs one collection pass from the command line with an empty hashtable.
     */
    public static void main(String args[]) {
    	
    	HMCMemoryTest  aaa = new  HMCMemoryTest(args);
    
    	Hashtable ht = new Hashtable();
    	
    	
    	aaa.computeMeasures(ht);
    }	
	
}
