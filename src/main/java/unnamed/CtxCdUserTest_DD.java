/*
 * Uploads the drill-down detail rows for one user's logons after CtxCdUserTest has computed its
 * measures. No_of_logins_dd reads the test object's logonDDHash and strips a leading "+" from the
 * measure's info to get the user name. setUploadData then turns each of that user's rows into one
 * fieldSep-separated line for the "Logons" table, and uploadResults is called. Durations are
 * converted to seconds by getTimeInSecs before being written.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** Class to handle DD drill down upload.
 */
public class CtxCdUserTest_DD extends EgTest_DD {

    /**
     * Holds the outcome of the last uploadResults call.
     */
    boolean uploadStatus = false;

    public CtxCdUserTest_DD (String arg){
        super (arg);
    }

    /**
     * Function to upload DD for user logon performance data.
     */

    public void No_of_logins_dd(String methodName, String measureName,
            String targetHost, String reportingName,
            String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state,
            EgTest test) {

        Hashtable drilldownInfo = null;
        String userName = null;
        try{

            // The test must be the CtxCdUserTest whose computeMeasures filled logonDDHash, which
            // is replaced on each run, so only the latest run's rows are read. An empty table
            // returns before any upload.
            drilldownInfo = ((CtxCdUserTest) test).logonDDHash;
            if(drilldownInfo == null || (drilldownInfo.size() == 0)){
                return;
            }

            userName = info;
            // The leading "+" is removed so the name matches the logonDDHash keys; for example
            // "+user1" becomes "user1".
            if(userName.startsWith("+")){
                userName = userName.substring(1, userName.length());
            }
            String newTableName = "Logons";
            // Failures while adding lines are swallowed, so the upload below still runs with
            // whatever lines were added.
            setUploadData(drilldownInfo, userName, newTableName);
        }catch(Exception e){}

        try {
            // if there is no DD data, we just don't upload the filtered
            // datasets
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true){
                // nothing more to do after a successful upload
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Looks up the user's rows and appends one line per row holding at least 32 entries, in row
     * order; an unknown user or an empty list adds nothing.
     */
    private void setUploadData(Hashtable drilldownInfo, String userName, String newTableName){
        try{

            ArrayList userLogonsList = (ArrayList) drilldownInfo.get(userName);
            if(userLogonsList == null || userLogonsList.size() == 0)
                return;

            int len = userLogonsList.size();
            for(int i = 0; i < len; i++){
                ArrayList userLogonInfo = (ArrayList) userLogonsList.get(i);
                // Shorter rows would lack the derived durations at indices 28 to 31.
                if(userLogonInfo == null || userLogonInfo.size() < 32){
                    continue;
                }

                String recValue1 = (String) userLogonInfo.get(0); //User Name
                Long res16 = (Long) userLogonInfo.get(1);//Client Detect
                Long res17 = (Long) userLogonInfo.get(2);//Client Address
                Long res18 = (Long) userLogonInfo.get(3);//HDX Start
                Long res19 = (Long) userLogonInfo.get(4); //Client Name
                Long res20 = (Long) userLogonInfo.get(5); //Authentication
                Long res21 = (Long) userLogonInfo.get(6); //Authentication Challenge
                Long res22 = (Long) userLogonInfo.get(7); //shell Load
                Long res23 = (Long) userLogonInfo.get(8); //Logon System
                Long res24 = (Long) userLogonInfo.get(9); //Load Profile
                String servername = (String)userLogonInfo.get(10);
                String Reg = (String)userLogonInfo.get(11);
                String Ctrip = (String)userLogonInfo.get(12);
                String clientdetectstring  = (String)userLogonInfo.get(13);
                String component  = (String)userLogonInfo.get(14);
                String reason  = (String)userLogonInfo.get(15);
                String srtext = (String)userLogonInfo.get(16);
                String gpdetails = (String)userLogonInfo.get(17);
                String clientOS = (String)userLogonInfo.get(18);
                String farmname  = (String)userLogonInfo.get(19);
                String client  = (String)userLogonInfo.get(20);
                String clientPlatform  = (String)userLogonInfo.get(21);
                String ntdomain  = (String)userLogonInfo.get(22);
                String clientAddr  = (String)userLogonInfo.get(23);
                String winStationName = (String)userLogonInfo.get(24);
                String ntDomainName = (String)userLogonInfo.get(25);
                String isreconnect = (String)userLogonInfo.get(26);
                String sessKey = (String)userLogonInfo.get(27);
                Long dur1 = (Long)userLogonInfo.get(28);
                Long dur2 = (Long)userLogonInfo.get(29);
                Long dur3 = (Long)userLogonInfo.get(30);
                Long dur4 = (Long)userLogonInfo.get(31);

                //Check the time and convert it to sec
                double fileSize = getTimeInSecs(res16);
                double totalTime = getTimeInSecs(res17);
                double res1 = getTimeInSecs(res18);
                double res2 = getTimeInSecs(res19);
                double res3 = getTimeInSecs(res20);
                double res4 = getTimeInSecs(res21);
                double res5 = getTimeInSecs(res22);
                double res6 = getTimeInSecs(res23);
                double res7 = getTimeInSecs(res24);
                double res8 = getTimeInSecs(dur1);
                double res9 = getTimeInSecs(dur2);
                double res10 = getTimeInSecs(dur3);
                double res11 = getTimeInSecs(dur4);

                // Column order differs from the row: the domain name from index 25 comes second,
                // the window station name follows the client OS, and the four derived durations
                // come last, giving 32 columns. fileSize and totalTime hold the client detect and
                // client address seconds.
                addLine(recValue1 + fieldSep + ntDomainName + fieldSep
                        + fileSize + fieldSep
                        + totalTime + fieldSep
                        + res1 + fieldSep //HDX Startup
                        + res2 + fieldSep //ClientName
                        + res3 + fieldSep //Authentication
                        + res4 + fieldSep //Authentication Challange
                        + res5 + fieldSep //Shell Load
                        + res6 + fieldSep //Logon System
                        + res7 + fieldSep //Load Profile
                        + servername + fieldSep
                        + Reg + fieldSep
                        + Ctrip + fieldSep
                        + clientdetectstring + fieldSep
                        + component + fieldSep
                        + reason + fieldSep
                        + srtext + fieldSep
                        + gpdetails + fieldSep
                        + clientOS + fieldSep
                        + winStationName + fieldSep
                        + farmname + fieldSep
                        + client + fieldSep
                        + clientPlatform + fieldSep
                        + ntdomain + fieldSep
                        + clientAddr + fieldSep
                        + isreconnect + fieldSep
                        + sessKey + fieldSep
                        + res8 + fieldSep
                        + res9 + fieldSep
                        + res10 + fieldSep
                        + res11
                        );
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Converts a duration to seconds. A null gives 0, and a positive value is divided by 1000, so
     * 2500 gives 2.5. Zero or negative values such as the -5 marker pass through unchanged as
     * -5.0. The value is narrowed with intValue before the division.
     */
    private double getTimeInSecs(Long longVal){
        double result = 0;
        if(longVal != null){
            try{
                result = longVal.intValue();
            }catch(Exception e){}
        }

        if(result > 0){
            result = result/1000;
        }

        return result;
    }
}
