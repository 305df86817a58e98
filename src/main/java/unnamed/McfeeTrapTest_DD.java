/*
 * Builds detailed-diagnosis lines for the trap test by reading the stored trap output of the
 * McfeeTrapTest instance passed in. Only entries whose call name matches info are used. Each
 * stored item becomes one line of entity, date, a third field and the concatenated remaining
 * fields, joined with fieldSep and added through addLine. uploadResults is called after all lines
 * are added, and its result is kept in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class McfeeTrapTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    public McfeeTrapTest_DD(String eg) {
        super(eg);
    }

    public void Log_event_count_dd(String methodName, String measureName, String targetHost,
                                   String reportingName, String portNo,
                                   String siteName, String info,
                                   String msmtHost, String msmtTime,
                                   String state, EgTest test) {

        McfeeTrapTest test1 = (McfeeTrapTest) test;

        String dataToUpload = "";
        String jTableName = null;
        String prevJoinField1 = "";
        String prevTable1 = "";
        String jTableName1 = null;
        
        try {
            if(test1.al_StoreOutput != null){
                for(int i=0; i<test1.al_StoreOutput.length; i++){
                    // info's first character is dropped before comparing it with the call
                    // name.
                    if(test1.callName[i].equalsIgnoreCase(info.substring(1)) && test1.al_StoreOutput[i] != null && test1.al_StoreOutput[i].size() > 0){
                        // Items are walked from last to first, so lines are added in the reverse
                        // of their stored order.
                        for(int j=test1.al_StoreOutput[i].size()-1; j>=0; j--){
                            dataToUpload = "";
                            ArrayList tempList = (ArrayList)test1.al_StoreOutput[i].get(j);
                            if(tempList != null && tempList.size()>0){
                                // Each item is expected to hold a String, a Date and a String in
                                // positions 0 to 2. A different type throws a ClassCastException,
                                // which ends the whole method through the catch below, so nothing
                                // is uploaded.
                                String entity = (String)tempList.get(0);
                                Date d0 = (Date)tempList.get(1);
                                String s = (String)tempList.get(2);
                                // a field of the form "<s>=any" carries no data and is skipped
                                String anyFlag = s+"=any";
                                for(int k=3; k<tempList.size(); k++){
                                    String field = (String)tempList.get(k);
                                    if(k+1 == tempList.size()){
                                    	// The last field loses its final two characters. A last
                                    	// field shorter than two characters throws and also aborts
                                    	// the upload.
                                    	field = field.substring(0,field.length()-2);
                                    }
                                    if(field.equalsIgnoreCase(anyFlag)){
                                        continue;
                                    }
                                    dataToUpload+=field;
                                }
                                // Remaining fields are joined with no separator, and "-" stands in
                                // when every field was skipped or there were none.
                                if(dataToUpload == null || dataToUpload.length() == 0){
                                    dataToUpload = "-";
                                }
                                addLine(entity+fieldSep+d0+fieldSep+s+fieldSep+dataToUpload);
                            }
                        }
                    }
                }
            }
            // This is reached only when no exception occurred. The return that follows changes
            // nothing, because the method ends there anyway.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus) {
                return;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
