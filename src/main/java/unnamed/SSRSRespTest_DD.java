/*
 * Serves detail rows for five measures by reading the public tables that SSRSRespTest fills during
 * computeMeasures. Each method casts the given test to SSRSRespTest, strips a leading '+' from
 * info to form the user key, and passes every stored string of that user to addLine. Each then
 * calls uploadResults with the remaining arguments. Rows appear only after computeMeasures has
 * filled the tables and before freeTest replaces them. A missing or empty list returns before the
 * upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSRespTest_DD extends EgTest_DD {

/**
 * Result of the most recent uploadResults call on this instance.
 */
boolean uploadStatus = false;
/**
 * Runtime class name, used only in log text.
 */
String className   = this.getClass().getName();

public SSRSRespTest_DD( String arg ) {
     super(arg);
}


/**
 * Lists one user's distinct reports from ddActUsrRptHash, each line carrying path and name with
 * dashes in the time and status columns.
 */
public void Distinct_rprt_executed_dd(String methodName,
                                      String measureName,
                                      String targetHost,
                                      String reportingName,
                                      String portNo,
                                      String siteName,
                                      String info,
                                      String msmtHost,
                                      String msmtTime,
                                      String state,
                                      EgTest test) {

    try{
    // A test that is not an SSRSRespTest throws here; the catch logs it and the upload still runs
    // with no lines added.
    Hashtable rptHash = ((SSRSRespTest)test).ddActUsrRptHash;
    double longestTime  = 0.0;
    String rptName = "";
   // Only a '+' prefix is stripped; other info leaves rptName empty. A null info throws here, is
   // caught below, and the upload below still runs.
   if(info.startsWith("+"))
   rptName = info.substring(1,info.length());

     ArrayList rptList = (ArrayList)rptHash.get(rptName);

        // Returning inside the try also skips the upload below, so a user without rows sends
        // nothing.
        if(rptList == null || rptList.size()<1)
            return;

        for(int i = 0 ;i<rptList.size();i++){
        addLine((String)rptList.get(i));
        }
    }catch(Exception ie){
        // Logs to standard output and falls through to the upload.
        System.out.println("Exception in "+className+".Num_reports_dd():"+ie.toString());
        ie.printStackTrace();
    }

    // Uploading the dd results.
              try{
                 // A null portNo is passed on as null.
                 uploadStatus = uploadResults(methodName,
                                 measureName,
                                 reportingName,
                                (portNo ==null)?null:portNo,
                                siteName,
                                info,
                                msmtHost,
                                msmtTime,
                                state);
                    if (uploadStatus==false)
                        return;
                }catch(Exception e){
                // Upload failures are logged and swallowed, so the caller sees no exception.
                logToErrorFile("Error","Exception while uploading "+className);
            }
  }

/**
 * Lists one user's rows from ddMaxRetrivalTimeHash in the order getMaxRetrivalTime stored them: at
 * most ddRowCount rows, each with a positive index-6 time and dashes in the two other phase slots.
 */
public void Max_retrieval_time_dd(String methodName,
                              String measureName,
                              String targetHost,
                              String reportingName,
                              String portNo,
                              String siteName,
                              String info,
                              String msmtHost,
                              String msmtTime,
                              String state,
                              EgTest test) {

    try{
    Hashtable dddashBoardHash = ((SSRSRespTest)test).ddMaxRetrivalTimeHash;
    double longestTime  = 0.0;
    String rptName = "";
   if(info.startsWith("+"))
   rptName = info.substring(1,info.length());

     // Lookup by the stripped key; a user absent from the last computeMeasures runs returns null
     // and ends the method without uploading.
     ArrayList ddList = (ArrayList)dddashBoardHash.get(rptName);

        if(ddList == null || ddList.size()<1)
            return;

        for(int i = 0 ;i<ddList.size();i++){
        addLine((String)ddList.get(i));
        }
    }catch(Exception ie){
        System.out.println("Exception in "+className+".Max_retrieval_time_dd():"+ie.toString());
        ie.printStackTrace();
    }

    // Uploading the dd results.
              try{
                 // Reached after all rows are added, or after an exception in the block above.
                 uploadStatus = uploadResults(methodName,
                                 measureName,
                                 reportingName,
                                (portNo ==null)?null:portNo,
                                siteName,
                                info,
                                msmtHost,
                                msmtTime,
                                state);
                    if (uploadStatus==false)
                        return;
                }catch(Exception e){
                logToErrorFile("Error","Exception while uploading "+className);
            }
}

/**
 * Lists one user's rows from ddMaxProcTimeHash, as ordered and capped by getMaxProcTime, each
 * showing only the index-7 time.
 */
public void Max_proc_time_dd(String methodName,
                              String measureName,
                              String targetHost,
                              String reportingName,
                              String portNo,
                              String siteName,
                              String info,
                              String msmtHost,
                              String msmtTime,
                              String state,
                              EgTest test) {

    try{
    Hashtable dddashBoardHash = ((SSRSRespTest)test).ddMaxProcTimeHash;
    double longestTime  = 0.0;
    String rptName = "";
   if(info.startsWith("+"))
   rptName = info.substring(1,info.length());

     // A user with no stored list, or an empty one, ends the method here without uploading.
     ArrayList ddList = (ArrayList)dddashBoardHash.get(rptName);

        if(ddList == null || ddList.size()<1)
            return;

        for(int i = 0 ;i<ddList.size();i++){
        addLine((String)ddList.get(i));
        }
    }catch(Exception ie){
        System.out.println("Exception in "+className+".Max_proc_time_dd():"+ie.toString());
        ie.printStackTrace();
    }

    // Uploading the dd results.
              try{
                 // Runs after the lines are added or after any exception above; failures are
                 // caught below.
                 uploadStatus = uploadResults(methodName,
                                 measureName,
                                 reportingName,
                                (portNo ==null)?null:portNo,
                                siteName,
                                info,
                                msmtHost,
                                msmtTime,
                                state);
                    if (uploadStatus==false)
                        return;
                }catch(Exception e){
                logToErrorFile("Error","Exception while uploading "+className);
            }
}

/**
 * Lists one user's rows from ddMaxRenderTimeHash, as ordered and capped by getMaxRenderTime, each
 * showing only the index-8 time.
 */
public void Max_render_time_dd(String methodName,
                              String measureName,
                              String targetHost,
                              String reportingName,
                              String portNo,
                              String siteName,
                              String info,
                              String msmtHost,
                              String msmtTime,
                              String state,
                              EgTest test) {

    try{
    Hashtable dddashBoardHash = ((SSRSRespTest)test).ddMaxRenderTimeHash;
    double longestTime  = 0.0;
    String rptName = "";
   if(info.startsWith("+"))
   rptName = info.substring(1,info.length());

     // Null or empty here returns without uploading.
     ArrayList ddList = (ArrayList)dddashBoardHash.get(rptName);

        if(ddList == null || ddList.size()<1)
            return;

        for(int i = 0 ;i<ddList.size();i++){
        addLine((String)ddList.get(i));
        }
    }catch(Exception ie){
        System.out.println("Exception in "+className+".Max_render_time_dd():"+ie.toString());
        ie.printStackTrace();
    }

    // Uploading the dd results.
              try{
                 // Same upload as the other methods, with targetHost left out.
                 uploadStatus = uploadResults(methodName,
                                 measureName,
                                 reportingName,
                                (portNo ==null)?null:portNo,
                                siteName,
                                info,
                                msmtHost,
                                msmtTime,
                                state);
                    if (uploadStatus==false)
                        return;
                }catch(Exception e){
                logToErrorFile("Error","Exception while uploading "+className);
            }
}

/**
 * Lists one user's slow rows from ddLongRunReportHash, those whose total time reached duration, in
 * their original order, with all nine fields, up to ddRowCount rows.
 */
public void Slow_reports_dd(String methodName,
                              String measureName,
                              String targetHost,
                              String reportingName,
                              String portNo,
                              String siteName,
                              String info,
                              String msmtHost,
                              String msmtTime,
                              String state,
                              EgTest test) {

    try{
    Hashtable rptHash = ((SSRSRespTest)test).ddLongRunReportHash;
    double longestTime  = 0.0;
    String rptName = "";
   if(info.startsWith("+"))
   rptName = info.substring(1,info.length());

     // Users with rows but none slow never get an entry in this table, so this lookup returns null
     // for them unless an older run stored one.
     ArrayList rptList = (ArrayList)rptHash.get(rptName);

        if(rptList == null || rptList.size()<1)
            return;

        for(int i = 0 ;i<rptList.size();i++){
        addLine((String)rptList.get(i));
        }
    }catch(Exception ie){
        // The log label differs from this method's name, so a search by name will not find these
        // messages.
        System.out.println("Exception in "+className+".Num_reports_dd():"+ie.toString());
        ie.printStackTrace();
    }

    // Uploading the dd results.
              try{
                 // Runs after the lines are added or after an exception above.
                 uploadStatus = uploadResults(methodName,
                                 measureName,
                                 reportingName,
                                (portNo ==null)?null:portNo,
                                siteName,
                                info,
                                msmtHost,
                                msmtTime,
                                state);
                    if (uploadStatus==false)
                        return;
                }catch(Exception e){
                // Logged and swallowed like the other upload failures.
                logToErrorFile("Error","Exception while uploading "+className);
            }
}

}
