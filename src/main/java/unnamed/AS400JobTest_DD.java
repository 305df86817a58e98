/*
 * Builds detail lines for the jobs with the highest CPU used in the latest AS400JobTest run and
 * uploads them. Current_jobs_dd reads that test's ddHash, whose Double keys hold each job's CPU
 * used. It orders the keys from highest to lowest and writes one line per key, up to jobPref
 * lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The AS400JobTest_DD transfers all the data collected by the DataCollector object 
 * AS400JobTest class to the output file.
 */
public class AS400JobTest_DD extends EgTest_DD {

	public AS400JobTest_DD(String objName){
		super(objName);
	}
	boolean uploadStatus=false;
	
	
	/**
	 * The Current_jobs_dd method gets the data from AS400JobTest class and uploads
	 * the details of the top jobs.
	 * 
	 *
	 */
		
	
	public void Current_jobs_dd(String methodName , String measureName , String targetHost , String reportingName , String portNo ,
							  String siteName , String info , String msmtHost , String msmtTime , String state , EgTest test) {
		try{	
				
			double jobCPUPct=0.0;
			AS400JobTest jst = (AS400JobTest) test;
			Hashtable tempHash = jst.ddHash;
			System.out.println("No of Keys = " + tempHash.size());
			int limitJobs = jst.jobPref;
			Vector v = new Vector();
			Enumeration enumer = tempHash.keys();
			while(enumer.hasMoreElements())
				v.add(enumer.nextElement());
			// Sorting ascending then reversing gives descending keys: 3.0, 12.0, 5.0 becomes 12.0,
			// 5.0, 3.0, and with jobPref 2 only the 12.0 and 5.0 jobs are written.
			Collections.sort(v);
			Collections.reverse(v);
			for(int i=0;i<limitJobs && i<v.size();i++)
			{
	 			jobCPUPct = ((Double)v.get(i)).doubleValue();
	 			// The key is rebuilt as a new Double; Double equality by value finds the same
	 			// entry.
	 			ArrayList al = (ArrayList)tempHash.get(new Double(jobCPUPct));
				String jobName = (String)al.get(0);
 				String jobStatus = (String)al.get(1);
 				String jobUser = (String)al.get(2);
 				String jobAux = al.get(3).toString();
 				String jobType = (String)al.get(4);
				String jobDes = (String)al.get(5);
				String jobTotResTm = (al.get(7)).toString();
				String jobCpuPct = new Double(jobCPUPct).toString();
				// Fields go out in this order, joined by fieldSep: name, status, the sort key,
				// list element 7, auxiliary I/O count, user, type, description.
				String temp = jobName+fieldSep+jobStatus+fieldSep+jobCpuPct+fieldSep+jobTotResTm+fieldSep+jobAux+fieldSep+jobUser
							+fieldSep+jobType+fieldSep+jobDes;
				System.out.println("DDLine from AS400Job = "+temp);
				addLine(temp);
			}
        
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
				  msmtHost, msmtTime, state);

			if(uploadStatus)
				return;
			else
				return;
		}
	    	catch(Exception e){
	    		// A null ddHash or a list shorter than eight elements lands here, and nothing is
	    		// uploaded for that run.
	    		e.printStackTrace();
		    	logToErrorFile("Error","Exception while uploading For AS400JobTest");
	    	}
   	}

}
