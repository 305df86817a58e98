/*
 * Turns trap records already stored by a JnxPowerFailureTest into report lines, then uploads them.
 * Slots whose call name matches the info argument are read from last record to first. Each record
 * holds an index string, a Date and a message at positions 0 to 2, followed by raw text fields,
 * and becomes one line of four fields joined by fieldSep. uploadResults runs whether or not any
 * line was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class JnxPowerFailureTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public JnxPowerFailureTest_DD(String name) {
        super(name);
    }

    public  void power_supply_count_dd(String methodName, String measureName, String targetHost, String reportingName,
                                     String portNo, String siteName, String info, String msmtHost,
                                     String msmtTime, String state, EgTest obj) {
        // If obj is another test type this cast throws ClassCastException before the try, so it is
        // not caught here.
        JnxPowerFailureTest jnxPower = (JnxPowerFailureTest)obj;
        String diagnosisText = "";
        ArrayList subList = null;
        String rawInfo = "";
        String diagnosisInfo = "";
        ArrayList list  = null;

        try {
            if (jnxPower.al_StoreOutput != null){
                for(int i = 0 ; i < jnxPower.al_StoreOutput.length ; i++){
                    // info's first character is skipped before matching the type name,
                    // so an empty buffer throws here.
                    if (jnxPower.callName[i].equalsIgnoreCase(info.substring(1))
                            && jnxPower.al_StoreOutput[i] != null
                            && jnxPower.al_StoreOutput[i].size() > 0) {

                        // Walking from the end adds the records in reverse stored order.
                        for(int k = (jnxPower.al_StoreOutput[i].size() - 1) ; k >= 0 ; k--){
                            String rawData = "";
                            list = (ArrayList) jnxPower.al_StoreOutput[i].get(k);

                            if (list != null && list.size() > 0) {
                                String indexDate = (String) list.get(0);
                                Date timeStamp = (Date) list.get(1);
                                String diagnosisMessage = (String) list.get(2);

                                diagnosisText = diagnosisMessage+ "=any";

                                for (int j = 3; j < list.size(); j++) {
                                    rawInfo = (String) list.get(j);
                                    // The last raw field loses its final two characters before
                                    // comparison, and fields equal, ignoring case, to the message
                                    // plus "=any" are dropped. With message "X" and fields "a=1, "
                                    // and "X=any, ", the raw data is "a=1, ". A last field shorter
                                    // than two characters throws, so the catch logs it and the
                                    // upload is skipped.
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
