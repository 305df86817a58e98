/*
 * Drill-down handlers for AWSWrkSpaceIDTest: each strips the first character of info to get an
 * instance name, adds the text that test stored for it as a line, then uploads with the given
 * metadata. Wrkspace_avail_dd reads ht_status_DD and User_Conn_dd reads ht_conUser_DD, so
 * computeMeasures must have run on the passed test for a line to be found.
 */
package unnamed;

import java.util.Hashtable;

public class AWSWrkSpaceIDTest_DD extends EgTest_DD{

    /**
     * Result of the latest uploadResults call from either handler.
     */
    boolean uploadStatus= false;

    public AWSWrkSpaceIDTest_DD(String args){

        super(args);		
    }

    public void Wrkspace_avail_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, 
            EgTest awsSpWrkTest_obj){

        // The passed test must be an AWSWrkSpaceIDTest, or the cast throws.
        AWSWrkSpaceIDTest wTest =((AWSWrkSpaceIDTest)awsSpWrkTest_obj);
        // The first character of info is dropped and the rest trimmed to form the table key;
        // info must not be empty.
        String ht_str =  info.substring(1, info.length()).trim();
        Hashtable wStatus = wTest.ht_status_DD;

        if(wStatus != null && wStatus.containsKey(ht_str)) {

            String wStatus_dd = (String)wStatus.get(ht_str);

            if(wStatus_dd != null)
                addLine(wStatus_dd);

        }

        // The upload runs whether or not a line was added; failures are printed and logged, not
        // passed to the caller.
        try{

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
                    siteName, info, msmtHost, msmtTime, state);


            if(uploadStatus){				
            }

        }catch (Exception s){

            s.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }


    public void User_Conn_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, 
            EgTest awsSpWrkTest_obj){

        AWSWrkSpaceIDTest wTest =((AWSWrkSpaceIDTest)awsSpWrkTest_obj);
        // Same key rule as Wrkspace_avail_dd, e.g. "Xr1:ws-1" gives "r1:ws-1".
        String ht_str =  info.substring(1, info.length()).trim();
        Hashtable cUser = wTest.ht_conUser_DD;

        // The line, e.g. "u1~!~connected~!~...", exists only for instances that were connected in
        // the last run.
        if(cUser != null && cUser.containsKey(ht_str)) {

            String cUser_dd = (String)cUser.get(ht_str);

            if(cUser_dd != null)
                addLine(cUser_dd);

        }


        try{

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
                    siteName, info, msmtHost, msmtTime, state);


            if(uploadStatus){				
            }

        }catch (Exception s){

            s.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
