/*
 * Emits detail lines for page-view, error and unique-count measures of an SPUserAnalyticTest and
 * then uploads each measurement. Every handler casts the passed EgTest, takes one HashMap field
 * from it, looks up the ArrayList keyed by info without its "+", and hands entries to addLine in
 * the list's stored order, with no sorting. Four handlers stop after ten entries (tolerating and
 * frustrated page views, unique destinations, unique referrers); the other four emit the whole
 * list. Exceptions while building lines are logged and the upload through uploadResults still
 * runs, its result kept in uploadStatus, but a null or empty map returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class SPUserAnalyticTest_DD extends EgTest_DD{

    final String delimiter = "~!~";
    /**
     * Holds the outcome of the latest uploadResults call across all eight handlers; a throwing
     * upload leaves the previous value in place.
     */
    boolean uploadStatus = false;
    public SPUserAnalyticTest_DD(String objName){
        super(objName);
    }

    /**
     * obj must be an SPUserAnalyticTest; a wrong type throws ClassCastException inside the try, is
     * logged, and the upload still runs. targetHost is accepted but never read.
     */
    public void Tolerating_page_views_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            SPUserAnalyticTest myObj = (SPUserAnalyticTest) obj;
            String addtl_Name = null;
            HashMap myHash = myObj.Tolerating_page_views_DD;
            // Returning here exits the method, so a null or empty map skips the upload as well,
            // while a key with no list still reaches it.
            if(myHash == null || myHash.size() == 0) return;
            // The key is info without its leading "+". Without that prefix the lookup uses a null
            // key. A null info throws and is logged, and the upload still runs.
            if(info.startsWith("+")){
                addtl_Name = info.substring(1);
            }
            ArrayList temp = (ArrayList)myHash.get(addtl_Name);
            // Entries go out in whatever order the list already holds; nothing sorts them first,
            // so the first ten by position are the ones kept.
            if(temp!=null&&temp.size()>0){
                {
                    int limit;
                    // limit is the smaller of size and 10: with 23 entries, 23 - (23 - 10) = 10;
                    // with 4 entries, all 4.
                    if(temp.size()>10)
                        limit = temp.size() - (temp.size()-10);
                    else
                        limit = temp.size();
                    for(int i=0;i<limit;i++){
                        // A non-String entry throws here; lines already added stay, the remaining
                        // entries are skipped, and the catch logs it.
                        addLine((String)temp.get(i));
                    }
                }
            }
        } catch(Exception ee){
            // Falling through after logging keeps the upload independent of whether any lines were
            // added.
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ee));
        }
        try{
            // Receives the handler's arguments as given, whatever happened above, except
            // targetHost, which is dropped.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            // Both outcomes leave the method here; only uploadStatus differs.
            if(uploadStatus == true) return;
        } catch(Exception ee) {
            // Only a fixed message is logged, without the exception's trace; all eight handlers
            // log this same text.
            logToErrorFile("Error","Exception while uploading SPSiteAnalytic");
        }
    }

    /**
     * Frustrated page views: same flow and ten-entry cap as the tolerating handler, reading
     * Frustrated_page_views_DD.
     */
    public void Frustrated_page_views_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            SPUserAnalyticTest myObj = (SPUserAnalyticTest) obj;
            String addtl_Name = null;
            HashMap myHash = myObj.Frustrated_page_views_DD;
            if(myHash == null || myHash.size() == 0) return;
            if(info.startsWith("+")){
                addtl_Name = info.substring(1);
            }
            ArrayList temp = (ArrayList)myHash.get(addtl_Name);
            if(temp!=null&&temp.size()>0){
                {
                    int limit;
                    if(temp.size()>10)
                        limit = temp.size() - (temp.size()-10);
                    else
                        limit = temp.size();
                    for(int i=0;i<limit;i++){
                        addLine((String)temp.get(i));
                    }
                }
            }
        } catch(Exception ee){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ee));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == true) return;
        } catch(Exception ee) {
            logToErrorFile("Error","Exception while uploading SPSiteAnalytic");
        }
    }

    /**
     * 400 errors: same lookup as the tolerating handler but with no cap, so every entry of the
     * list for this key becomes a line.
     */
    public void Errors_400_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            SPUserAnalyticTest myObj = (SPUserAnalyticTest) obj;
            String addtl_Name = null;
            HashMap myHash = myObj.errors_400_DD;
            if(myHash == null || myHash.size() == 0) return;
            if(info.startsWith("+")){
                addtl_Name = info.substring(1);
            }
            ArrayList temp = (ArrayList)myHash.get(addtl_Name);
            if(temp!=null&&temp.size()>0){
                {
                    int limit;
                    // limit is the full size: a list of 40 entries gives 40 lines.
                    limit = temp.size();
                    for(int i=0;i<limit;i++){
                        addLine((String)temp.get(i));
                    }
                }
            }
        } catch(Exception ee){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ee));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == true) return;
        } catch(Exception ee) {
            logToErrorFile("Error","Exception while uploading SPSiteAnalytic");
        }
    }

    /**
     * 500 errors: uncapped like the 400 handler, reading errors_500_DD.
     */
    public void Errors_500_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            SPUserAnalyticTest myObj = (SPUserAnalyticTest) obj;
            String addtl_Name = null;
            HashMap myHash = myObj.errors_500_DD;
            if(myHash == null || myHash.size() == 0) return;
            if(info.startsWith("+")){
                addtl_Name = info.substring(1);
            }
            ArrayList temp = (ArrayList)myHash.get(addtl_Name);
            if(temp!=null&&temp.size()>0){
                {
                    int limit;
                    limit = temp.size();
                    for(int i=0;i<limit;i++){
                        addLine((String)temp.get(i));
                    }
                }
            }
        } catch(Exception ee){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ee));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == true) return;
        } catch(Exception ee) {
            logToErrorFile("Error","Exception while uploading SPSiteAnalytic");
        }
    }

    /**
     * Unique visitors: uncapped, emitting the whole list for the key in stored order.
     */
    public void Unique_visitors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            SPUserAnalyticTest myObj = (SPUserAnalyticTest) obj;
            String addtl_Name = null;
            HashMap myHash = myObj.Unique_visitors_DD;
            if(myHash == null || myHash.size() == 0) return;
            if(info.startsWith("+")){
                addtl_Name = info.substring(1);
            }
            ArrayList temp = (ArrayList)myHash.get(addtl_Name);
            if(temp!=null&&temp.size()>0){
                {
                    int limit;
                    limit = temp.size();
                    for(int i=0;i<limit;i++){
                        addLine((String)temp.get(i));
                    }
                }
            }
        } catch(Exception ee){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ee));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == true) return;
        } catch(Exception ee) {
            logToErrorFile("Error","Exception while uploading SPSiteAnalytic");
        }
    }

    /**
     * Unique destinations: capped at ten entries by position, like the page-view handlers.
     */
    public void Unique_destinations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            SPUserAnalyticTest myObj = (SPUserAnalyticTest) obj;
            String addtl_Name = null;
            HashMap myHash = myObj.Unique_destinations_DD;
            if(myHash == null || myHash.size() == 0) return;
            if(info.startsWith("+")){
                addtl_Name = info.substring(1);
            }
            ArrayList temp = (ArrayList)myHash.get(addtl_Name);
            if(temp!=null&&temp.size()>0){
                {
                    int limit;
                    // With 12 entries this gives 12 - 2 = 10, so the entries at index 10 and 11
                    // are left out.
                    if(temp.size()>10)
                        limit = temp.size() - (temp.size()-10);
                    else
                        limit = temp.size();
                    for(int i=0;i<limit;i++){
                        addLine((String)temp.get(i));
                    }
                }
            }
        } catch(Exception ee){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ee));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == true) return;
        } catch(Exception ee) {
            logToErrorFile("Error","Exception while uploading SPSiteAnalytic");
        }
    }

    /**
     * Unique referrers: same ten-entry cap by position as unique destinations.
     */
    public void Unique_referrers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            SPUserAnalyticTest myObj = (SPUserAnalyticTest) obj;
            String addtl_Name = null;
            HashMap myHash = myObj.Unique_referrers_DD;
            if(myHash == null || myHash.size() == 0) return;
            if(info.startsWith("+")){
                addtl_Name = info.substring(1);
            }
            ArrayList temp = (ArrayList)myHash.get(addtl_Name);
            if(temp!=null&&temp.size()>0){
                {
                    int limit;
                    if(temp.size()>10)
                        limit = temp.size() - (temp.size()-10);
                    else
                        limit = temp.size();
                    for(int i=0;i<limit;i++){
                        addLine((String)temp.get(i));
                    }
                }
            }
        } catch(Exception ee){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ee));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == true) return;
        } catch(Exception ee) {
            logToErrorFile("Error","Exception while uploading SPSiteAnalytic");
        }
    }

    /**
     * Unique browsers: no cap, so the list size alone sets how many lines are added.
     */
    public void Unique_browsers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
        try{
            SPUserAnalyticTest myObj = (SPUserAnalyticTest) obj;
            String addtl_Name = null;
            HashMap myHash = myObj.Unique_browsers_DD;
            if(myHash == null || myHash.size() == 0) return;
            if(info.startsWith("+")){
                addtl_Name = info.substring(1);
            }
            ArrayList temp = (ArrayList)myHash.get(addtl_Name);
            if(temp!=null&&temp.size()>0){
                {
                    int limit;
                    limit = temp.size();
                    for(int i=0;i<limit;i++){
                        addLine((String)temp.get(i));
                    }
                }
            }
        } catch(Exception ee){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ee));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == true) return;
        } catch(Exception ee) {
            logToErrorFile("Error","Exception while uploading SPSiteAnalytic");
        }
    }


}
