package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxTempMonTest_DD extends EgTest_DD {

    // -- Private Instance Variables ------------------------------------------

    boolean uploadStatus = false;

    // -- Constructor ---------------------------------------------------------

    public EsxTempMonTest_DD(String args) {
        super(args); 
    }

    // -- Public Methods ------------------------------------------------------

    public void Status_dd(String eventStatus, String hostName, String eventName, 
                        String loc, String tool, String timestamp,
                        String parameter, String msg, String priority, String message_ex, EgTest objTest) {

        // Adds the sensor message held by EsxTempMonTest to the drilldown, then uploads. Any
        // failure, including a bad cast of objTest, is logged and never thrown.
        try{
            // getting temperature details from the Test file
            Hashtable getAll = ((EsxTempMonTest)objTest).getAll;

            // handling of parameter values which are starting with special characters. -- Start
            String key = parameter ;

            // A leading "+" is stripped so the parameter matches the sensor key stored in getAll.
            if(parameter.startsWith("+")){
                key = parameter.substring(1) ;
            }

            // handling of parameter values which are starting with special characters. -- End

            if(getAll != null && getAll.containsKey(key)){
                ArrayList tempDetails = (ArrayList) getAll.get(key);
                // The message sits at index 2. It is only added when present and not the "-"
                // placeholder.
                if (tempDetails != null && tempDetails.size() >= 3){
                    String msgs = (String)tempDetails.get(2);
                    if (msgs != null && !msgs.equalsIgnoreCase("-")) {
                        addLine(msgs);
                    }
                }
            }

            uploadStatus = uploadResults(eventStatus, hostName, loc, tool, timestamp, 
                                        parameter, msg, priority, message_ex);

            if (uploadStatus) 
                return;

        } catch (Exception exception) {
            exception.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxTempMonTest_DD");
        }
    }
}
