/*
 * Serves detail lines for five event-log severity measures of an HvConfigAdmLogTest. Each handler
 * takes the info key without its first character and reads that severity's stored events from the
 * test's matching table. It rewrites each event's "~*~" separators to fieldSep, adds the events as
 * lines and uploads them once. An absent or empty entry returns without uploading.
 */
package unnamed;

import java.util.Vector;

public class HvConfigAdmLogTest_DD extends EgTest_DD{
    
    /**
     * Result of the most recent upload, shared by all five handlers.
     */
    boolean uploadStatus = false;
    
    public HvConfigAdmLogTest_DD(String logSfx){
        super(logSfx);
        
    }
    
    /**
     * Handles information-level events from ddInformationHash.
     */
    public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                    String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){

        // The passed test must be an HvConfigAdmLogTest, or the cast throws ClassCastException.
        HvConfigAdmLogTest fi_Test = (HvConfigAdmLogTest)test;
        // Drops only the first character, e.g. "+Source" becomes "Source". An empty info string
        // makes substring throw.
        String infoKey = info.substring(1, info.length());
        Vector infoData = (Vector)fi_Test.ddInformationHash.get(infoKey);
        Object[] infoKeyArray = null;
        
        String tmpStatusEvent = null;

        // An absent or empty entry adds no lines and uploads nothing.
        if(infoData == null || infoData.size() == 0){
            return;
        }
        else{
            int size = infoData.size();
            for(int i=0; i<size; i++){
                // Each stored event must be a String, or the cast throws.
                tmpStatusEvent = (String)infoData.get(i);
                // Stored events use "~*~" between fields, so they are only rewritten when this
                // output uses a different separator.
                if (!fieldSep.equals("~*~")){
                    tmpStatusEvent = findAndReplace(tmpStatusEvent, "~*~", fieldSep);
                }
                addLine(tmpStatusEvent);
            }
            // One upload after all lines, so a failure affects the whole set of lines.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(!uploadStatus){
                return;
            }
           return;
        }
    }
    
    /**
     * Same key and flow as the information handler, reading ddWarningHash.
     */
    public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                    String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){

        HvConfigAdmLogTest fi_Test = (HvConfigAdmLogTest)test;
        String infoKey = info.substring(1, info.length());
        Vector infoData = (Vector)fi_Test.ddWarningHash.get(infoKey);
        Object[] infoKeyArray = null;
        
        String tmpStatusEvent = null;

        if(infoData == null || infoData.size() == 0){
            return;
        }
        else{
            int size = infoData.size();
            for(int i=0; i<size; i++){
                tmpStatusEvent = (String)infoData.get(i);
                // Rewrites the stored "~*~" separator only when fieldSep differs.
                if (!fieldSep.equals("~*~")){
                    tmpStatusEvent = findAndReplace(tmpStatusEvent, "~*~", fieldSep);
                }
                addLine(tmpStatusEvent);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(!uploadStatus){
                return;
            }
           return;
        }
    }
    
    /**
     * Same key and flow as the information handler, reading ddErrorHash.
     */
    public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                    String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){

        HvConfigAdmLogTest fi_Test = (HvConfigAdmLogTest)test;
        String infoKey = info.substring(1, info.length());
        Vector infoData = (Vector)fi_Test.ddErrorHash.get(infoKey);
        Object[] infoKeyArray = null;
        
        String tmpStatusEvent = null;

        if(infoData == null || infoData.size() == 0){
            return;
        }
        else{
            int size = infoData.size();
            for(int i=0; i<size; i++){
                tmpStatusEvent = (String)infoData.get(i);
                // Rewrites the stored "~*~" separator only when fieldSep differs.
                if (!fieldSep.equals("~*~")){
                    tmpStatusEvent = findAndReplace(tmpStatusEvent, "~*~", fieldSep);
                }
                addLine(tmpStatusEvent);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(!uploadStatus){
                return;
            }
           return;
        }
    }
    
    /**
     * Same key and flow as the information handler, reading ddCriticalHash.
     */
    public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                    String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){

        HvConfigAdmLogTest fi_Test = (HvConfigAdmLogTest)test;
        String infoKey = info.substring(1, info.length());
        Vector infoData = (Vector)fi_Test.ddCriticalHash.get(infoKey);
        Object[] infoKeyArray = null;
        
        String tmpStatusEvent = null;

        if(infoData == null || infoData.size() == 0){
            return;
        }
        else{
            int size = infoData.size();
            for(int i=0; i<size; i++){
                tmpStatusEvent = (String)infoData.get(i);
                // Rewrites the stored "~*~" separator only when fieldSep differs.
                if (!fieldSep.equals("~*~")){
                    tmpStatusEvent = findAndReplace(tmpStatusEvent, "~*~", fieldSep);
                }
                addLine(tmpStatusEvent);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(!uploadStatus){
                return;
            }
           return;
        }
    }
    
    /**
     * Same key and flow as the information handler, reading ddVerboseHash.
     */
    public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                    String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){

        HvConfigAdmLogTest fi_Test = (HvConfigAdmLogTest)test;
        String infoKey = info.substring(1, info.length());
        Vector infoData = (Vector)fi_Test.ddVerboseHash.get(infoKey);
        Object[] infoKeyArray = null;
        
        String tmpStatusEvent = null;

        if(infoData == null || infoData.size() == 0){
            return;
        }
        else{
            int size = infoData.size();
            for(int i=0; i<size; i++){
                tmpStatusEvent = (String)infoData.get(i);
                // Rewrites the stored "~*~" separator only when fieldSep differs.
                if (!fieldSep.equals("~*~")){
                    tmpStatusEvent = findAndReplace(tmpStatusEvent, "~*~", fieldSep);
                }
                addLine(tmpStatusEvent);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(!uploadStatus){
                return;
            }
           return;
        }
    }
    
}
