/*
 * Writes the detail rows for one status-code descriptor of an HttpStatusCodeTest and uploads them.
 * The handler strips the plus sign from the info key and looks up that descriptor's rows in the
 * test. It joins each five-or-more-field row with fieldSep and adds it as a line, then uploads
 * everything in one call.
 */
package unnamed;

import com.eg.apm.JavaBTMLogger;

import java.util.ArrayList;

public class HttpStatusCodeTest_DD extends EgTest_DD{

    protected static String logPrefix = "HttpResponseStatusTest_DD";
    private boolean uploadStatus = false;
    private String loggerDispStr = "";

    public HttpStatusCodeTest_DD(String logSfx){
        super(logSfx);
    }

    /**
     * The passed test must be an HttpStatusCodeTest, or the cast below throws ClassCastException.
     */
    public void All_code_count_dd(String methodName, 
                                    String measureName, 
                                    String targetHost, 
                                    String reportingName, 
                                    String portNo, 
                                    String siteName, 
                                    String info, 
                                    String msmtHost, 
                                    String msmtTime, 
                                    String state, 
                                    EgTest test){
        loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix +"]";
        JavaBTMLogger.btmLogger.trace("{} " +
                                                    "methodName={}\t " +
                                                    "measureName={}\t " +
                                                    "targetHost={} \t " +
                                                    "reportingName={} \t " +
                                                    "portNo={} \t " +
                                                    "siteName={}\t " +
                                                    "info={} \t " +
                                                    "msmtHost={} \t " +
                                                    "msmtTime={} \t " +
                                                    "state={} \t "   ,
                                                    new Object[]{loggerDispStr,
                                                                 methodName,
                                                                 measureName,
                                                                 targetHost,
                                                                 reportingName,
                                                                 portNo,
                                                                 siteName,
                                                                 info,
                                                                 msmtHost,
                                                                 msmtTime,
                                                                 state});
        
        HttpStatusCodeTest httpResponseTest = (HttpStatusCodeTest) test;
        // Drops the first "+" wherever it falls, e.g. "+HTTP 4xx Status:Summary" becomes the table
        // key "HTTP 4xx Status:Summary".
        String infoKey = info.replaceFirst("\\+","");
        ArrayList statusCodeURLLists = httpResponseTest.getStatusCodeDDDetails(infoKey);
        // When there are no rows, nothing is uploaded at all.
        if (statusCodeURLLists == null || statusCodeURLLists.size() == 0){
            JavaBTMLogger.btmLogger.debug("{} " +
                                                        "statusCodeURLLists is null or empty, returning... " ,
                                                        loggerDispStr);
            return;
        }
        JavaBTMLogger.btmLogger.trace("{} " +
                                                    "infoKey {} " +
                                                    "statusCodeURLLists.size : {}" ,
                                                    new Object[]{loggerDispStr,
                                                                 infoKey,
                                                                 statusCodeURLLists.size()});
        for (int i = 0; i < statusCodeURLLists.size(); i++) {
            ArrayList statusCodeURLList = (ArrayList)statusCodeURLLists.get(i);
            // Rows with fewer than the five fields built by getDDData are skipped.
            if (statusCodeURLList == null || statusCodeURLList.size() < 5){
                continue;
            }
            StringBuffer sb = new StringBuffer();
            int listSize = statusCodeURLList.size();
            // Every field but the last is followed by fieldSep, so [a,b,c,d,e] becomes "a", sep,
            // "b", sep, "c", sep, "d", sep, "e" with no trailing separator.
            for(int j=0; j < listSize-1; j++){
                sb.append(statusCodeURLList.get(j).toString()).append(fieldSep);    
            }
            // The last field is cast to String, matching the status code string stored last by
            // getDDData.
            sb.append((String)statusCodeURLList.get(listSize-1));
            
            if (sb.length() > 0){
                addLine(sb.toString(),false);
            }
        }
        try {
            // Uploads once, after all lines are added. Failures are logged and not rethrown.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            JavaBTMLogger.btmLogger.trace("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
        } catch (Exception ex) {
            JavaBTMLogger.btmLogger.error("{} error in HttpResponseStatusTest_DD All_code_count_dd method : {}", loggerDispStr, ex);
        }
    }
}
