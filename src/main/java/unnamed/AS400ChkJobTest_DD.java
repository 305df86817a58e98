/*
 * Builds the detailed diagnosis for AS400ChkJobTest. It takes the pattern name after "+" in info
 * and fetches that pattern's job table from the test's patternHash. It sorts the CPU-second keys
 * highest first and writes one line per job for at most jobPref jobs. Then it uploads the lines,
 * returning early without an upload when the pattern has no jobs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AS400ChkJobTest_DD extends EgTest_DD {

	
	boolean uploadStatus = false;


	public AS400ChkJobTest_DD(String name){
		super(name);
	}
	
	public void CPU_used_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info ,String msmtHost, String msmtTime, String state, EgTest egTest) {
		String		lineResult	= "";
						
		try
		{
			
			AS400ChkJobTest obj = (AS400ChkJobTest) egTest;
			// Without a "+", indexOf gives -1 and the whole of info is used; "x+web" gives "web".
			String pat = info.substring(info.indexOf("+")+1);
			Hashtable ddHash = (Hashtable) obj.patternHash.get(pat);
			if( ddHash == null || ddHash.size() == 0)
				return;
				
				int jb_prof = obj.jobPref;
				Vector ddVector = new Vector();
				Enumeration keys = ddHash.keys();
		        while(keys.hasMoreElements()) {
		            ddVector.add(keys.nextElement());
		        }
		        	// highest CPU usage first
		        	Collections.sort(ddVector);
		        	Collections.reverse(ddVector);
		        	// Caps the loop at the number of jobs found: with 3 jobs and jobPref 10, three
		        	// lines are written.
		        	if(ddVector.size() < jb_prof) {
		        		jb_prof = ddVector.size();
		        	}
		        	for(int i =0 ; i < jb_prof; i++ ) {
		        		
		        		Double d = (Double) ddVector.get(i);
			        	ArrayList list = (ArrayList) ddHash.get(d);
			        		
			        	String jobNameKey 	= (String) list.get(0);
						String statusKey	=  (String) list.get(1);
						String username		= (String) list.get(2);
						Object Item_op_auxIO	= (Object) list.get(3).toString();
			    		String jobtype		= (String) list.get(4);
			    		String description	= (String) list.get(5);
			    		Object Item_op_cpuPct = (Object) list.get(7).toString();
			        	String cpu_used_op 	= d.toString();
			     
			        	// Columns are name, status, CPU seconds, CPU percent, aux IO, user, type
			        	// and description; the stored total response time (index 6) is not output.
			        	lineResult = jobNameKey + fieldSep + statusKey + fieldSep +
						cpu_used_op + fieldSep + Item_op_cpuPct + fieldSep +
						Item_op_auxIO + fieldSep + username + fieldSep +
						jobtype + fieldSep + description;
			        	
			        	addLine(lineResult);
		    	}
				
			// The upload shares the try block with line building, so an exception while building
			// lines skips the upload.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For AS400JobTest");
		}
	}
}
