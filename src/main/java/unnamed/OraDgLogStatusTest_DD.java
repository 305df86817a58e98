/*
 * Builds detail output for OraDgLogStatusTest. Status_dd turns the measurement's info string into
 * a destination name, looks that name up in the test's ddLogStatusHash and adds any stored error
 * text as detail lines, then uploads the results. The upload runs even when the table is empty,
 * the key is absent or the lookup throws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraDgLogStatusTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private OraDgLogStatusTest obj = null;

    public OraDgLogStatusTest_DD(String testName) {
        super(testName);
    }

    public void Status_dd(String methodName, String measureName, String targetHost , String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime , String state, EgTest egTest) {
        try{
            // egTest must be an OraDgLogStatusTest; any other type throws here, and the catch
            // below skips the detail lines.
            obj = (OraDgLogStatusTest)egTest;
            Hashtable ddHash = obj.ddLogStatusHash;
            int size = 0;
            if( ddHash != null ){
                size = ddHash.size();
            }
            if( ddHash != null && size > 0){
                // Reduces info to the destination key: for cloud hosts the first character is
                // dropped, otherwise the second "+"-separated token is used.
                String sidTmp = new String(info);
                if(obj.isOracleOnCloud){
                    sidTmp = sidTmp.substring(1);
                }else{
                    StringTokenizer stringTokenizer = new StringTokenizer(info, "+");
                    // An info with only one token makes nextToken throw; the catch below skips the
                    // detail lines but the upload still runs.
                    if(stringTokenizer.countTokens() >0 ){
                        stringTokenizer.nextToken();
			            // E.g. info "db+LOG_ARCHIVE_DEST_2" gives the key "LOG_ARCHIVE_DEST_2",
			            // which must match a dest_name stored by the test.
			            sidTmp = stringTokenizer.nextToken();
                    }
                }
                // Each stored list holds one entry, so at most one detail line is added per
                // destination.
                ArrayList ddLogStatusAra = (ArrayList)ddHash.get(sidTmp); 
                int arraySize = 0;
                if( ddLogStatusAra != null ){
                    arraySize = ddLogStatusAra.size();
                }
                for( int i = 0;i< arraySize;i++){
                    addLine( (String)ddLogStatusAra.get(i) );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The upload result is kept in uploadStatus; any exception is printed and logged instead
        // of propagating.
        try {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }
        catch (Exception e1) {
            e1.printStackTrace();
            logToErrorFile( "Error","Exception while uploading");
        }
    }
}
