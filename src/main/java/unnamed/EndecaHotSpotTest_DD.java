/*
 * Writes the detail lines for three hot-spot groups and uploads them. Each method casts the passed
 * measure to EndecaHotSpotTest and reads the list stored under one fixed group name in its
 * hotSpotDDHash. It adds every non-null string through addLine and then calls uploadResults. The
 * lines come from the most recent computeMeasures, so these methods only have data after that
 * method has run at least twice.
 */
package unnamed;

import java.util.ArrayList;

public class EndecaHotSpotTest_DD extends EgTest_DD
{
   /**
    * Holds the result of the last uploadResults call made by any of the three methods.
    */
   boolean uploadStatus = false;
   public EndecaHotSpotTest_DD(String reportingName)
   {
      super(reportingName);
   }
   
    public void 
    Nav_query_total_dd
    (
        String methodName, 
        String measureName, 
        String targetHost, 
        String reportingName, 
        String portNo, 
        String siteName, 
        String info, 
        String msmtHost, 
        String msmtTime, 
        String state,
        EgTest measure
    )
    {
        try 
        {
            // The group name must match a key of the HotSportsDD section exactly. A measure of
            // another class throws ClassCastException, which is logged, and the upload below still
            // runs.
            ArrayList dataSet = (ArrayList)((EndecaHotSpotTest)measure).hotSpotDDHash.get("Navigation/RecSearch query total");
            if(dataSet == null) 
            {
                // Returning here leaves the whole method, so nothing is uploaded when the group is
                // absent.
                return;
            }
            int dataSetSize = dataSet.size();
            for(int s=0;s< dataSetSize;s++)
            {
                String value = (String)dataSet.get(s);
                if(value != null) 
                {
                    // Each value is one "Name~!~value" string built by getValueForDD.
                    addLine(value);
                }
            }    
        } 
        catch(Exception e)
        {
            logToErrorFile("ERROR","EndecaHotSpotTest_DD",EgInstallInfo.getStackTraceAsString(e));
        }
            
            try 
           {           
            // Runs after the lines are added; if the read above failed partway, it uploads
            // whatever lines were added before the failure.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus) 
               ;
            else
               ;
        }
        catch(Exception upEx)
           {
               // Upload failures are logged without a stack trace and do not propagate to the
               // caller.
               logToErrorFile("Error","Exception while uploading " + "EndecaHotSpotTest_DD");
           }
    }

    public void 
    Cluster_perf_dd
    (
        String methodName, 
        String measureName, 
        String targetHost, 
        String reportingName, 
        String portNo, 
        String siteName, 
        String info, 
        String msmtHost, 
        String msmtTime, 
        String state,
        EgTest measure
    )
    {
        try 
        {
            // Same flow as Nav_query_total_dd, for the "Clustering performance" group.
            ArrayList dataSet = (ArrayList)((EndecaHotSpotTest)measure).hotSpotDDHash.get("Clustering performance");
            if(dataSet == null) 
            {
                return;
            }
            int dataSetSize = dataSet.size();
            for(int s=0;s< dataSetSize;s++)
            {
                String value = (String)dataSet.get(s);
                if(value != null) 
                {
                    addLine(value);
                }
            }    
        } 
        catch(Exception e)
        {
            logToErrorFile("ERROR","EndecaHotSpotTest_DD",EgInstallInfo.getStackTraceAsString(e));
        }
           try 
           {           
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus) 
               ;
            else
               ;
        }
        catch(Exception upEx)
           {
               logToErrorFile("Error","Exception while uploading " + "EndecaHotSpotTest_DD");
           }
    }

    public void 
    Record_filter_perf_dd
    (
        String methodName, 
        String measureName, 
        String targetHost, 
        String reportingName, 
        String portNo, 
        String siteName, 
        String info, 
        String msmtHost, 
        String msmtTime, 
        String state,
        EgTest measure
    )
    {
        try 
        {
            // Same flow, for the "Record filter performance" group; an absent group returns before
            // uploading.
            ArrayList dataSet = (ArrayList)((EndecaHotSpotTest)measure).hotSpotDDHash.get("Record filter performance");
            if(dataSet == null) 
            {
                return;
            }
            int dataSetSize = dataSet.size();
            for(int s=0;s< dataSetSize;s++)
            {
                String value = (String)dataSet.get(s);
                if(value != null) 
                {
                    addLine(value);
                }
            }    
        } 
        catch(Exception e)
        {
            logToErrorFile("ERROR","EndecaHotSpotTest_DD",EgInstallInfo.getStackTraceAsString(e));
        }
           
           try 
           {           
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus) 
               ;
            else
               ;
        }
        catch(Exception upEx)
           {
               logToErrorFile("Error","Exception while uploading " + "EndecaHotSpotTest_DD");
           }
    }
 }
