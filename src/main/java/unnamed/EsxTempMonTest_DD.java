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

    public void Status_dd(String methodName, String measureName, String targetHost, 
                        String reportingName, String portNo, String siteName,
                        String info, String msmtHost, String msmtTime, String state, EgTest objTest) {

        // Adds the sensor message held by EsxTempMonTest to the drilldown, then uploads. Any
        // failure, including a bad cast of objTest, is logged and never thrown.
        try{
            // getting temperature details from the Test file
            Hashtable getAll = ((EsxTempMonTest)objTest).getAll;

            // handling of parameter values which are starting with special characters. -- Start
            String key = info ;

            // A leading "+" is stripped so the info matches the sensor key stored in getAll.
            if(info.startsWith("+")){
                key = info.substring(1) ;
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

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
                                        info, msmtHost, msmtTime, state);

            if (uploadStatus) 
                return;

        } catch (Exception exception) {
            exception.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxTempMonTest_DD");
        }
    }
}
