/*
 * Turns the job lists kept by an OVMMgrJobTest into text lines for drill-down reports. Each of the
 * three dd methods casts the test it is given, passes one of its lists (success, failure or
 * outstanding) to getJobDetails, adds each line with addLine and then calls uploadResults. The
 * lists are filled by computeMeasures, so that must run first for there to be anything to report.
 * Any exception, including a failed cast, is printed and logged, and the method returns normally.
 * sortTaskTime can reorder formatted lines by a date column.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class OVMMgrJobTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public OVMMgrJobTest_DD(String source){
		super(source);
	}
		
 	/**
 	 * Reports the successful jobs from the latest computeMeasures run. If egTest is not an
 	 * OVMMgrJobTest, the cast throws and the catch block logs the error.
 	 */
 	public void No_of_successes_dd(String methodName, String measureName, String targetHost,String reportingName,
            String portNo,String siteName, String info, String msmtHost,String msmtTime, String state, EgTest egTest ){
		
		try{
			
			OVMMgrJobTest jobTest = (OVMMgrJobTest)egTest;
			
			Vector line = getJobDetails(jobTest.ht_SuccessJobDD);	
			
			// getJobDetails returns null for an empty list, so this check is needed; the upload
			// below still runs even when no lines were added.
			if(line != null && line.size() > 0 ){
				
				int size = line.size();

				for(int i=0; i<size;i++){
					String str = (String) line.get(i);
					if(str != null)
						addLine(str);
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName,
		            portNo,siteName, info, msmtHost,
		            msmtTime, state);
			
			if(uploadStatus){
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading No_of_successes For OVMMgrJobTest_DD");
		}
		
	}
	
	public void No_of_failures_dd(String methodName, String measureName, String targetHost,String reportingName,
            String portNo,String siteName, String info, String msmtHost,String msmtTime, String state, EgTest egTest ){
		
		try{
			
			OVMMgrJobTest jobTest = (OVMMgrJobTest)egTest;
			
			Vector line = getJobDetails(jobTest.ht_FailureJobDD);	
			
			if(line != null && line.size() > 0 ){
				
				int size = line.size();

				for(int i=0; i<size;i++){
					String str = (String) line.get(i);
					if(str != null)
						addLine(str);
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName,
		            portNo,siteName, info, msmtHost,
		            msmtTime, state);
			
			if(uploadStatus){
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading No_of_failures_dd For OVMMgrJobTest_DD");
		}
		
	}
	
 	public void No_of_outstandings_dd(String methodName, String measureName, String targetHost,String reportingName,
            String portNo,String siteName, String info, String msmtHost,String msmtTime, String state, EgTest egTest ){
 		
 		try{
			
			OVMMgrJobTest jobTest = (OVMMgrJobTest)egTest;
			
			// ht_OutStandingJobs stays null until computeMeasures finds a job without an end time.
			// In that case getJobDetails returns null and only the upload happens.
			Vector line = getJobDetails(jobTest.ht_OutStandingJobs);	
			
			if(line != null && line.size() > 0 ){
				
				int size = line.size();

				for(int i=0; i<size;i++){
					String str = (String) line.get(i);
					if(str != null)
						addLine(str);
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName,
		            portNo,siteName, info, msmtHost,
		            msmtTime, state);
			
			if(uploadStatus){
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading No_of_outstandings_dd For OVMMgrJobTest_DD");
		}
		
	}
	
	/**
	 * Builds one line per non-null job detail, with eight fields joined by fieldSep: name, run
	 * state, progress, start, end, duration in seconds, user and description. A null or empty list
	 * returns null, not an empty Vector.
	 */
	public Vector getJobDetails(ArrayList jobDDList){
		
		Vector lines = new Vector();
		
		if(jobDDList == null || jobDDList.size() == 0)
			return null;
		
		
		int size = jobDDList.size();
		
		for(int i =0 ;i<size ;i++){
			
			Hashtable ht_JobDetail = (Hashtable)jobDDList.get(i);
			
			if(ht_JobDetail != null){
			
				String s_JobName = (String) ht_JobDetail.get("Jobname");
				String s_RunState = (String) ht_JobDetail.get("Runstate");
				String s_RunState_Detail = (String) ht_JobDetail.get("Progress");
				String s_RunState_Change = (String) ht_JobDetail.get("Description");
				String s_User = (String) ht_JobDetail.get("User");
	
				Long l_StartTime = null;
				if(ht_JobDetail.containsKey("StartTime"))
					l_StartTime = (Long) ht_JobDetail.get("StartTime");
				long j_StartTime = 0;
				if(l_StartTime != null)
					j_StartTime = l_StartTime.longValue();			
				
				Long l_EndTime = null;
				if(ht_JobDetail.containsKey("EndTime"))
					l_EndTime = (Long) ht_JobDetail.get("EndTime");
				long j_EndTime = 0;
				if(l_EndTime != null)
					j_EndTime = l_EndTime.longValue();	
				
				// The duration stays empty unless both times are positive. For example, a start of
				// 10000 and an end of 75500 give 65500/1000, which is 65 after integer division.
				String j_Duration = "";
				if(j_StartTime > 0 && j_EndTime > 0 )
					j_Duration = ((j_EndTime - j_StartTime)/1000)+"";
				
				s_RunState_Change = EgTest.getValidValue(s_RunState_Change, 128);
				
				String startTime = "";
				String endTime = "";
				
				// A time of zero or below, including a missing key, becomes an empty string; any
				// other time is formatted with Date.toString.
				if(j_StartTime > 0)
					startTime = new Date(j_StartTime).toString();
				if(j_EndTime > 0)
					endTime = new Date(j_EndTime).toString();
				
				lines.add(
						s_JobName.trim() + fieldSep +
						s_RunState.trim() + fieldSep +
						s_RunState_Detail.trim() + fieldSep +
						startTime.trim() + fieldSep +
						endTime.trim() + fieldSep +
						j_Duration + fieldSep +
						s_User.trim() + fieldSep +
						s_RunState_Change.trim()
						);
				
			}
			
		}
		
		return lines;
		
	}
	
	//sort the vector based on taskTime	
	public Vector sortTaskTime(Vector lines){
		// Splits every line into tokens in one flat list, eight per line, and has EgSorter order
		// them by column 4 as dates, descending. It then regroups the sorted tokens eight at a
		// time into lines. An empty or null input gives an empty Vector.
		Vector newLines = new Vector();
		
		if(lines == null || lines.size() == 0)
			return newLines;
		
		Vector tokens = new Vector();
		
			
		for(int i=0;i<lines.size();i++){		
		
			String line = (String) lines.get(i);
			// Split on the whole fieldSep, keeping empty fields, so each line gives eight tokens.
			String[] st = line.split(Pattern.quote(fieldSep), -1);
			
			for(int t=0;t<st.length;t++){
				tokens.add(st[t]);
			}
		
		}
		
		
		
		// 8 columns per line
		EgSorter sorter = new EgSorter(tokens,8);
		Vector heads = new Vector();
		String head = (String) tokens.get(3);
		
		Vector sorted = (Vector)sorter.sort(4,"Date","desc"); //based on column 4, type is Date, descending
		
		tokens.clear();
		
		StringBuffer buf=new StringBuffer();
		// The buffer is flushed at each multiple of 8 after index 0, and the last token flushes
		// the final line; with 16 tokens, lines are emitted at i=8 and i=15. Each rebuilt line
		// ends with a trailing fieldSep, which the input lines did not have.
		for(int i=0;i<sorted.size();i++){
			String val = (String)sorted.get(i);
			if (i%8==0 && i!=0) {
				tokens.add(buf.toString());
		        buf = new StringBuffer();
		        buf.append(val+fieldSep);
		    } else {
		        buf.append(val + fieldSep);
		        if (i == sorted.size() - 1) { //add last one
		        	tokens.add(buf.toString());
		        }
		    } 
		}  //end for
		
		
		return tokens;
	
	}

}
