/*
 * Builds report lines from trap records already stored by a JnxTemperatureTest and uploads them.
 * Slots whose call name matches the info argument are read newest-stored last to first. Each
 * record is expected to hold an index string, a Date and a message at positions 0 to 2 and raw
 * text fields after them. Each record yields one line of four fields separated by fieldSep.
 * uploadResults is called even when no slot matched, and any exception inside the try is logged
 * instead of thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class JnxTemperatureTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public JnxTemperatureTest_DD(String name) {
        super(name);
    }

    public  void Over_Temperature_dd(String methodName, String measureName, String targetHost, String reportingName,
                                     String portNo, String siteName, String info, String msmtHost,
                                     String msmtTime, String state, EgTest obj) {
        // A wrong test type in obj fails this cast before the try, so the ClassCastException
        // reaches the caller.
        JnxTemperatureTest jnxTemperature = (JnxTemperatureTest)obj;
        String diagnosisText = "";
        ArrayList subList = null;
        String rawInfo = "";
        String diagnosisInfo = "";
        ArrayList list  = null;

        try {
            if (jnxTemperature.al_StoreOutput != null){
                for(int i = 0 ; i < jnxTemperature.al_StoreOutput.length ; i++){
                    // The first character of info is removed before comparing with the
                    // type name; an empty buffer throws.
                    if (jnxTemperature.callName[i].equalsIgnoreCase(info.substring(1))
                            && jnxTemperature.al_StoreOutput[i] != null
                            && jnxTemperature.al_StoreOutput[i].size() > 0) {

                        // Iterating from the last index emits records in reverse of their stored
                        // order.
                        for(int k = (jnxTemperature.al_StoreOutput[i].size() - 1) ; k >= 0 ; k--){
                            String rawData = "";
                            list = (ArrayList) jnxTemperature.al_StoreOutput[i].get(k);

                            if (list != null && list.size() > 0) {
                                String indexDate = (String) list.get(0);
                                Date timeStamp = (Date) list.get(1);
                                String diagnosisMessage = (String) list.get(2);

                                diagnosisText = diagnosisMessage+ "=any";

                                for (int j = 3; j < list.size(); j++) {
                                    rawInfo = (String) list.get(j);
                                    // The final raw field has its last two characters cut before
                                    // comparing, and any field matching the message plus "=any",
                                    // ignoring case, is left out. For message "T" with fields
                                    // "v=80, " and "T=any, ", the result is "v=80, ". A final
                                    // field under two characters long throws, which skips the
                                    // upload and logs the error.
                                    if ((j + 1) == list.size()){
                                        rawInfo = rawInfo.substring(0,rawInfo.length()-2);
                                    }
                                    if (!rawInfo.equalsIgnoreCase(diagnosisText)){
                                        rawData = rawData  + rawInfo;
                                    }
                                }
                                if(rawData == null || rawData.length() == 0){
                                    rawData = "-";
                                }
                                addLine(indexDate  + fieldSep + timeStamp + fieldSep + diagnosisMessage + fieldSep + rawData);
                            }
                        }
                    }
                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);

            if (uploadStatus) {
            } else {
            }
        }catch(Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
