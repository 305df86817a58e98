package unnamed;

import java.util.Hashtable;

public class AWSWrkSpaceIDTest_DD extends EgTest_DD{

    boolean uploadStatus= false;

    /**
     * Supplies the detail lines for the AWSWrkSpaceIDTest measures, read from the tables that test
     * filled in its last run.
     */
    public AWSWrkSpaceIDTest_DD(String args){

        super(args);		
    }

    public void Wrkspace_avail_dd(String args, String ddParams, String ddTimeStamp,
            String ddUnits, String ddCondition, String ddNot, String serverName,
            String ddServer, String ddVersion, String storeForward, 
            EgTest awsSpWrkTest_obj){

        AWSWrkSpaceIDTest wTest =((AWSWrkSpaceIDTest)awsSpWrkTest_obj);
        // The first character of serverName is dropped and the rest trimmed to form the table key;
        // serverName must not be empty.
        String ht_str =  serverName.substring(1, serverName.length()).trim();
        Hashtable wStatus = wTest.ht_status_DD;

        if(wStatus != null && wStatus.containsKey(ht_str)) {

            String wStatus_dd = (String)wStatus.get(ht_str);

            if(wStatus_dd != null)
                addLine(wStatus_dd);

        }

        try{

            // Results are uploaded even when no line was added for this instance.
            uploadStatus = uploadResults(args, ddParams, ddUnits, ddCondition, 
                    ddNot, serverName, ddServer, ddVersion, storeForward);


            if(uploadStatus){				
            }

        }catch (Exception s){

            s.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }


    public void User_Conn_dd(String args, String ddParams, String ddTimeStamp,
            String ddUnits, String ddCondition, String ddNot, String serverName,
            String ddServer, String ddVersion, String storeForward, 
            EgTest awsSpWrkTest_obj){

        AWSWrkSpaceIDTest wTest =((AWSWrkSpaceIDTest)awsSpWrkTest_obj);
        // The key is derived the same way as in Wrkspace_avail_dd and must match the instance
        // names AWSWrkSpaceIDTest stored.
        String ht_str =  serverName.substring(1, serverName.length()).trim();
        Hashtable cUser = wTest.ht_conUser_DD;

        if(cUser != null && cUser.containsKey(ht_str)) {

            String cUser_dd = (String)cUser.get(ht_str);

            if(cUser_dd != null)
                addLine(cUser_dd);

        }


        try{

            uploadStatus = uploadResults(args, ddParams, ddUnits, ddCondition, 
                    ddNot, serverName, ddServer, ddVersion, storeForward);


            if(uploadStatus){				
            }

        }catch (Exception s){

            s.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
