/*
 * Writes the detail rows for one mailbox measure, reporting only Message Center entries not
 * reported in the previous run, and then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ODBMsgCenTest_DD extends EgTest_DD { 
    boolean uploadStatus = false;
    public ODBMsgCenTest_DD (String logFile) {
        super (logFile);
    }

    /**
     * info carries the mailbox as +name, and its rows come from the test's MessageCenter_DD. An
     * empty or null map returns before the upload runs.
     */
    public void MsgCenterCommunication_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
        String info, String msmtHost, String msmtTime, String state, EgTest test) { 
        try {
            String Msgline = null;
            ODBMsgCenTest testObj = (ODBMsgCenTest)test;
            HashMap MessageCenterDD = testObj.MessageCenter_DD;

            if(MessageCenterDD == null || MessageCenterDD.size() == 0)return;
            if(info.startsWith("+"))
                Msgline = info.substring(1);

            // If info lacks the leading +, Msgline stays null and the lookup finds no rows, but
            // the upload below still runs.
            ArrayList allMessage = (ArrayList)MessageCenterDD.get(Msgline);   
            
            if(allMessage != null && allMessage.size() > 0)    {
                Hashtable MsgCmuntion = testObj.MsgCmuntionsCmprng;                
                String compareMesg="";  
                String beforeStatus = "";              
                ArrayList compareInfo = new ArrayList();
                
                for(int i=0; allMessage.size() > i;i++){
                    beforeStatus = (String)allMessage.get(i);
                    String[] s = beforeStatus.split(fieldSep);

                    // Rows with fewer than seven fields are skipped. The key joins start time and
                    // subject (columns 0 and 4); for example, a start of 10:00 and a subject of
                    // Update give 10:00Update.
                    if(s.length > 6){
                        compareMesg = s[0]+s[4];
                        compareInfo.add(compareMesg);
                        // Only report messages not seen in the previous run
                        if(!MsgCmuntion.containsKey(Msgline)){
                            testObj.MsgCmuntionsCmprng.put(Msgline, new ArrayList());
                        }   

                        if(!((ArrayList)testObj.MsgCmuntionsCmprng.get(Msgline)).contains(compareMesg)){
                                addLine(beforeStatus); 
                        }
                    } 
                } 
                // The stored keys are replaced by this run's keys, so an entry is reported again
                // if it is absent for one run and then returns. A mailbox seen for the first time
                // gets an empty list, so all its rows are reported.
                testObj.MsgCmuntionsCmprng.put(Msgline, compareInfo);                             
            }           
        }
        catch(Exception ex) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus == true) {
            
            }
        }
        catch(Exception exception) {
            logToErrorFile("Error", "Error Occured in Days_to_expire_dd" + " [ODBMsgCenTest_DD] ");
        }
    }
}
