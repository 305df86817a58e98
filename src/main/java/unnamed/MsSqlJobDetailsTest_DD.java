/*
 * Turns job-run rows collected by a MsSqlJobDetailsTest into drill-down lines and uploads them.
 * Each of the four drill-down methods reads one list from the test object it is given and splits
 * each row on semicolons. It then joins the fields with fieldSep, passes each line to addLine, and
 * calls uploadResults once. The successful, failed and canceled handlers also reformat the run
 * date, the run time and the duration. For the duration, timeFormat turns a compact digit string
 * into hh:mm:ss and elapTimeToSecs turns that into seconds. uploadStatus keeps the outcome of the
 * latest upload.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Program for drill downs in Job details. 
 */
public class MsSqlJobDetailsTest_DD extends EgTest_DD
{
    /**
     * Class constructor
     */
    public MsSqlJobDetailsTest_DD(String tName)
    {
        super(tName);
    }
    
    //This flag indicates whether the results have been uploaded successfully or not.
    public boolean uploadStatus = false;

    /**
     *  Adds the Successful_jobs_dd drill down details and uploads them.
     */
    public void Successful_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest eggTest)
    {
        // The cast needs eggTest to be a MsSqlJobDetailsTest, otherwise a ClassCastException is
        // thrown before anything is added.
        ArrayList lst = ((MsSqlJobDetailsTest)eggTest).dd_successList;
        int len = 0;
        String line = null;
        // len stays 0 for a null list, so the loop below runs no times and the method goes
        // straight to the upload.
        if(lst != null) len = lst.size();
        
        if( (lst != null) || (len > 0) )
        {
            StringTokenizer st;
            String jobname = null;
            String step = null;
            String durationAvg = null;
            String executionDate = null;
            String executionTime = null;
            String status = null;
            String message = null;
            String durationAvgFormatted = null;
            String executionDateTime = null;
            String executionDateTimeFormatted = null;
            // Each row is stored as fields separated by fieldSep
            for(int count = 0; count < len ; count ++)
            {
                // StringTokenizer skips empty fields, so a row with an empty column shifts later
                // values left. A row with fewer than seven tokens makes nextToken throw
                // NoSuchElementException. Nothing here catches it, so the method ends before
                // uploading.
                line = (String)lst.get(count);
                st = new StringTokenizer(line,";");
                jobname = st.nextToken();
                step = st.nextToken();
                durationAvg = st.nextToken();
                executionDate = st.nextToken();
                executionTime = st.nextToken();
                status = st.nextToken();
                message = st.nextToken();
                // These are reset on each row so a value computed for one row cannot carry over to
                // the next.
                executionDateTime = null;
                executionDateTimeFormatted = null;
                durationAvgFormatted = null;
                
                // From yyyyMMdd To MMM dd yyyy
                if(executionDate != null)
                {
                    try
                    {
                        // formatting date
                        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
                        // A date such as 20240315 becomes Mar 15 2024. If parsing fails, the trace
                        // is printed and executionDateTime stays null, so the line gets the text
                        // "null" in that column.
                        Date date = sdf.parse(executionDate);
                        sdf  = new SimpleDateFormat("MMM dd yyyy");
                        executionDateTime = sdf.format(date);
                    }
                    catch(Exception _ex)
                    {
                        _ex.printStackTrace();
                    }
                }
                // Returns null for an empty time and "-" for a time longer than six characters,
                // and either value is placed in the line as is.
                executionDateTimeFormatted = timeFormat(executionTime);

                // The duration is turned into hh:mm:ss and then into seconds as a double. For
                // example, 0230 becomes 00:02:30 and then 150.0, and 013045 becomes 01:30:45 and
                // then 5445.0. A seven-character or longer duration becomes "-", which has one
                // token and so gives 0.0.
                durationAvgFormatted = Double.toString(elapTimeToSecs(timeFormat(durationAvg)));
                
                // The output order is job name, step, duration in seconds, formatted date,
                // formatted time, status and message. Lines are always joined with fieldSep,
                // whatever separator the stored rows used.
                line = jobname + fieldSep + step + fieldSep + durationAvgFormatted + fieldSep + executionDateTime +
                        fieldSep + executionDateTimeFormatted + fieldSep + status + fieldSep + message;
                // Lines pile up in the base class until uploadResults sends them. That is why
                // every row is added before the single upload call below.
                addLine(line);
            }
    }
    try
    {
        // The upload runs even when no rows were added, so an empty drill-down is still reported.
        uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        {
        }
    }
    catch(Exception e)
    {
        // Upload failures are only printed, and the caller is not told except through
        // uploadStatus.
        e.printStackTrace();
        return;
    } 
   }

    /**
     *  Adds the Failed_jobs_dd drill down details and uploads them.
     */
    public void Failed_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state ,EgTest eggTest)
    {
        // Reads the failed-job list and puts each row through the same seven-field parsing and
        // formatting as the successful jobs.
        ArrayList lst = ((MsSqlJobDetailsTest)eggTest).dd_failedList;
        int len = 0;
        String line = null;
        if(lst != null) len=lst.size();
        
        if( (lst != null) || (len > 0) )
        {
            StringTokenizer st;
            String jobname = null;
            String step = null;
            String durationAvg = null;
            String executionDate = null;
            String executionTime = null;
            String status = null;
            String message = null;
            String durationAvgFormatted = null;
            String executionDateTime = null;
            String executionDateTimeFormatted = null;
            // Each row is stored as fields separated by fieldSep
            for(int count = 0; count < len ; count ++)
            {
                line = (String)lst.get(count);
                st = new StringTokenizer(line,";");
                jobname = st.nextToken();
                step = st.nextToken();
                durationAvg = st.nextToken();
                executionDate = st.nextToken();
                executionTime = st.nextToken();
                status = st.nextToken();
                message = st.nextToken();
                executionDateTime = null;
                executionDateTimeFormatted = null;
                durationAvgFormatted = null;

                // From yyyyMMdd To MMM dd yyyy
                if(executionDate != null)
                {
                    try
                    {
                        // formatting date
                        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
                        Date date = sdf.parse(executionDate);
                        sdf  = new SimpleDateFormat("MMM dd yyyy");
                        executionDateTime = sdf.format(date);
                    }
                    catch(Exception _ex)
                    {
                        _ex.printStackTrace();
                    }
                }

                executionDateTimeFormatted = timeFormat(executionTime);
                
                // Same conversion as for successful jobs: the compact duration goes through
                // timeFormat and then elapTimeToSecs to give seconds.
                durationAvgFormatted = Double.toString(elapTimeToSecs(timeFormat(durationAvg)));
                
                line = jobname + fieldSep + step + fieldSep + durationAvgFormatted + fieldSep + executionDateTime +
                        fieldSep + executionDateTimeFormatted + fieldSep + status + fieldSep + message;
                addLine(line);
            }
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
     *  Adds the Canceled_jobs_dd drill down details and uploads them.
     */
    public void Canceled_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest eggTest)
    {
        // Reads the canceled-job list and uses the same seven-field layout and formatting as the
        // other finished-job handlers.
        ArrayList lst = ((MsSqlJobDetailsTest)eggTest).dd_canceledList;
        int len = 0;
        String line = null;
        if(lst != null) len=lst.size();
        
        if( (lst != null) || (len > 0) )
        {
            StringTokenizer st;
            String jobname = null;
            String step = null;
            String durationAvg = null;
            String executionDate = null;
            String executionTime = null;
            String status = null;
            String message = null;
            String durationAvgFormatted = null;
            String executionDateTime = null;
            String executionDateTimeFormatted = null;
            // Each row is stored as fields separated by fieldSep
            for(int count = 0; count < len ; count ++)
            {
                line = (String)lst.get(count);
                st = new StringTokenizer(line,";");
                jobname = st.nextToken();
                step = st.nextToken();
                durationAvg = st.nextToken();
                executionDate = st.nextToken();
                executionTime = st.nextToken();
                status = st.nextToken();
                message = st.nextToken();
                executionDateTime = null;
                executionDateTimeFormatted = null;
                durationAvgFormatted = null;

                // From yyyyMMdd To MMM dd yyyy
                if(executionDate != null)
                {
                    try
                    {
                        // formatting date
                        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
                        Date date = sdf.parse(executionDate);
                        sdf  = new SimpleDateFormat("MMM dd yyyy");
                        executionDateTime = sdf.format(date);
                    }
                    catch(Exception _ex)
                    {
                        _ex.printStackTrace();
                    }
                }

                executionDateTimeFormatted = timeFormat(executionTime);
                
                durationAvgFormatted = Double.toString(elapTimeToSecs(timeFormat(durationAvg)));
                
                line = jobname + fieldSep + step + fieldSep + durationAvgFormatted + fieldSep + executionDateTime +
                        fieldSep + executionDateTimeFormatted + fieldSep + status + fieldSep + message;
                addLine(line);
            }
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
     *  Adds the Running_jobs_dd drill down details and uploads them.
     */
    public void Running_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest eggTest)
    {
        // Running jobs use a shorter four-field row, and none of the fields are reformatted.
        ArrayList lst = ((MsSqlJobDetailsTest)eggTest).dd_RunningList;
        int len = 0;
        String line = null;
        if(lst != null) len=lst.size();
        
        if( (lst != null) || (len > 0) )
        {
            StringTokenizer st;
            String jobname = null;
            String step = null;
            String durationAvg = null;
            String executionDate = null;
            // Each row is stored as fields separated by fieldSep
            for(int count = 0; count < len ; count ++)
            {
                line = (String)lst.get(count);
                st = new StringTokenizer(line,";");
                // Only the first four tokens are read, and any further tokens in the row are
                // ignored. A row with fewer than four tokens throws NoSuchElementException.
                jobname = st.nextToken();
                step = st.nextToken();
                durationAvg = st.nextToken();
                executionDate = st.nextToken();
                
                // The duration and date are copied exactly as stored, with no conversion to
                // seconds or to the MMM dd yyyy form.
                line = jobname + fieldSep + step + fieldSep + durationAvg + fieldSep + executionDate;
                addLine(line);
            }
    }
    try
    {
        // As in the other handlers, the upload always runs after the loop, even for an empty list.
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
     *  Function converts elapsed time in format hh:mm:ss to seconds
     */
    public double elapTimeToSecs(String formattedtime)
    {
        // Stays 0 when the input does not split into at least three parts.
        double totalSecs = 0;
        double hr=0,min=0,sec=0;
        
        StringTokenizer st;
        // A null argument makes the StringTokenizer constructor throw NullPointerException.
        // timeFormat returns null for an empty string, so an empty duration passed through it
        // fails here.
        st = new StringTokenizer(formattedtime,":");
        // Only the first three colon-separated parts are used. The input "-" gives one token, so
        // the result is 0.
        if(st.countTokens() > 2)
        {
            String shr,smin,ssec;
            shr = st.nextToken();
            smin = st.nextToken();
            ssec = st.nextToken();
            // A part that is not a number throws NumberFormatException, which this method does not
            // catch.
            hr = Double.parseDouble(shr);
            min = Double.parseDouble(smin);
            sec = Double.parseDouble(ssec);
            // For 01:30:45 this is 1*3600 + 30*60 + 45 = 5445.
            totalSecs = (hr*3600) + (min*60) + sec;
        }
        
        return totalSecs;
    }
    
    /**
     *  Function formats time for better readablity from 'baseTime'
     * 	-----(6)-----	hhmmss
     * 	-----(5)-----	hmmss
     * 	-----(4)-----	mmss
     * 	-----(3)-----	mss
     * 	-----(2)-----	ss
     * 	-----(1)-----	s
     *  from baseTime format to hh:mm:ss
     */
    public String timeFormat(String baseTime)
    {
        String retval = null;
        SimpleDateFormat sdf = null;
        SimpleDateFormat sdf_formatted = null;
        String sToFormat = baseTime;
        Date date = null;
        // The length alone chooses the parse pattern. Shorter strings leave the missing leading
        // fields at zero, so 45 is read as 00:00:45.
        int len = (sToFormat == null) ? 0 : sToFormat.length();
        try
        {
            // Null or empty input gives null, not "-".
            if(sToFormat == null || len <= 0)
            {
                return retval;
            }
            if(len == 6) // hhmmss
            {
                // Parsing and formatting use the same default time zone, so the hour read is the
                // hour written. For example, 143005 becomes 14:30:05.
                sdf  = new SimpleDateFormat("HHmmss");
                date = sdf.parse(sToFormat);
                sdf_formatted  = new SimpleDateFormat("HH:mm:ss");
                retval = sdf_formatted.format(date);
                return retval;
            }
            else if(len == 5)	// hmmss
            {
                // With five digits the first digit is read as the hour. For example, 93005 becomes
                // 09:30:05.
                sdf  = new SimpleDateFormat("hmmss");
                date = sdf.parse(sToFormat);
                sdf_formatted  = new SimpleDateFormat("HH:mm:ss");
                retval = sdf_formatted.format(date);
                return retval;
            }
            else if(len == 4)	// mmss
            {
                // Four digits are minutes and seconds, so 0230 becomes 00:02:30.
                sdf  = new SimpleDateFormat("mmss");
                date = sdf.parse(sToFormat);
                sdf_formatted  = new SimpleDateFormat("HH:mm:ss");
                retval = sdf_formatted.format(date);
                return retval;
            }
            else if(len == 3)	// mss
            {
                // With three digits the first is the minute and the last two are seconds. For
                // example, 905 becomes 00:09:05.
                sdf  = new SimpleDateFormat("mss");
                date = sdf.parse(sToFormat);
                sdf_formatted  = new SimpleDateFormat("HH:mm:ss");
                retval = sdf_formatted.format(date);
                return retval;
            }
            else if(len == 2)	// ss
            {
                sdf  = new SimpleDateFormat("ss");
                date = sdf.parse(sToFormat);
                sdf_formatted  = new SimpleDateFormat("HH:mm:ss");
                retval = sdf_formatted.format(date);
                return retval;
            }
            else if(len == 1)	// s
            {
                sdf  = new SimpleDateFormat("s");
                date = sdf.parse(sToFormat);
                sdf_formatted  = new SimpleDateFormat("HH:mm:ss");
                retval = sdf_formatted.format(date);
                return retval;
            }
            else
            {
                // Any length of seven or more gives "-" instead of a time.
                return "-";
            }
        }
        catch(Exception ex)
        {
            // A parse failure only prints the trace, and the method then returns null.
            ex.printStackTrace();
        }

        return retval;
    }
    
}
