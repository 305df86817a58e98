/*
 * Adds the detail text of one slot/connector entry as a diagnosis line and uploads the result. It
 * reads the table that EsxSlotConMonTest.computeMeasures left in ddData. If the test object is of
 * another class the cast fails, and the catch then logs the error without uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxSlotConMonTest_DD extends EgTest_DD{

    boolean uploadStatus = false;

    public EsxSlotConMonTest_DD(String testDescription) {
        super(testDescription);
    }//end constructor


    public void Status_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
                                String in_MachId, String in_MachName,
                                String in_Counter, String in_CVal, String in_MonitorType,
                                String in_level, String in_LocalTimeStamp, EgTest in_test){

        try{

            Hashtable ddData = ((EsxSlotConMonTest)in_test).ddData;

            String sDiffKey = in_Counter;
            // A leading "+" is removed before the lookup, so counters "+X" and "X" find the same
            // entry.
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            if (ddData != null && ddData.containsKey(sDiffKey)) {
                ArrayList alInstances = (ArrayList) ddData.get(sDiffKey);

                // Index 1 holds the detail text. An entry with only its status, or with a detail
                // of "-", adds no line, but the upload below still runs.
                if(alInstances != null && alInstances.size() >= 2){
                    String sValue = (String)alInstances.get(1);
                    if (sValue != null && (sValue.equalsIgnoreCase("-") == false)) {
                        addLine(sValue);
                    }
                }
            }

            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxSlotConMonTest_DD");
        }//end of catch

    }//end of method

}//end of class
