package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Program for drill downs in Job status. 
 */
public class MsSqlJobStatusTest_DD extends EgTest_DD
{

    /**
     * Class constructor
     */
    public MsSqlJobStatusTest_DD(String tName)
    {
        super(tName);
    }
    
    //This flag indicates whether the results have been uploaded successfully or not.
    public boolean uploadStatus = false;
    String className = getClass().getName();

    /**
     *  Adds the Number_of_run_times_dd drill down details and uploads them.
     */
    public void Number_of_run_times_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest eggTest)
    {
        // ----- get the hashtable from test
        Hashtable ht = ((MsSqlJobStatusTest)eggTest).ddRunTimeHash;
        
        // The first character of info is dropped to form the key; an empty info throws
        // StringIndexOutOfBoundsException.
        String jobKey = info.substring(1);
        // When there is no data for the job, the method returns without uploading.
        if(ht == null || ht.size() == 0)
            return;
        
        ArrayList detailsList = (ArrayList)ht.get(jobKey);	// get the job Run details according to the job name
        
        if(detailsList == null || detailsList.size() == 0)
            return;
        
        int dLen = detailsList.size();
        
        String line = null;
        
        for(int i=0;i<dLen;i++)
        {
            // Adding the run details of the job as one line
            line = (String)detailsList.get(i);
            // Each run row needs seven ";" separated tokens, or nextToken throws.
            StringTokenizer st = new StringTokenizer(line,";");
            String jobname = st.nextToken();
            String step = st.nextToken();
            String durationAvg = st.nextToken();
            String date = st.nextToken();
            String status = st.nextToken();
            String message = st.nextToken();
            String execution_time = st.nextToken();
            String _date = null;
            if(date != null)
                try
                {
                    // From yyyyMMdd To MMM dd yyyy
                    SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
                    // A date that is not yyyyMMdd leaves _date null, and "null" is written for
                    // this row.
                    Date d = sdf.parse(date);
                    sdf  = new SimpleDateFormat("MMM dd yyyy");
                    _date = sdf.format(d);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            // Output order differs from the input: the date is reformatted and the execution time
            // stays last.
            line = jobname + fieldSep + step + fieldSep + durationAvg + fieldSep + _date + fieldSep + status + fieldSep + message + fieldSep + execution_time;
            addLine(line);            
        }
        try
        {
            uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        } 
   }

    /**
     *  Adds the Is_RunDur_ExcedPrev_dd drill down details and uploads them.
     */
    public void Is_RunDur_ExcedPrev_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eggTest)
    {
        try
        {
            //get the hashtable from test
            Hashtable ht = ((MsSqlJobStatusTest)eggTest).ddExecJobHash;			
            
            // An info without a leading "+" uses the empty key, so the lookup uses the empty
            // string.
            String idx = "";
            if(info.startsWith("+"))
            idx = info.substring(1, info.length());
            // A null table throws here; the catch below logs it and the upload still runs.
            ArrayList execJobDetailList = (ArrayList)ht.get(idx);
            if (execJobDetailList == null || execJobDetailList.size()<1)
            {
            	return;
            }
            else
            {
            	int itrator = 0;
	            while(itrator < execJobDetailList.size())
    	        {
    	        	String msg = null;
    	        	msg = (String)execJobDetailList.get(itrator);
    	        	addLine(msg );	// add this in the raw data
        	        itrator++;
            	}
            }
        }
        catch(Exception e)
        {
        	// The message names Growth_Tables_dd although it is raised in this method.
        	System.out.println("Exception in "+className+".Growth_Tables_dd():"+e.toString());
        	e.printStackTrace();
        }
	
	try
	{
                // An upload exception is written to the error file and uploadStatus keeps its old
                // value.
                uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if(uploadStatus)
                {
                }
    	}
   	catch(Exception e)
   	{
                logToErrorFile("Error","Exception while uploading "+className);
  		return;
  	} 	
	
   }
    
}
