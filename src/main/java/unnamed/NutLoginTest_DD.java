/*
 * Turns the logout and new-login lists left by a NutLoginTest run into detailed diagnosis rows and
 * uploads them. Each session key "vm~#~user" (plus "~#~start" for new logins) is split on its
 * literal delimiter into machine, user and start time. Logout rows add the session length and the
 * idle time, read from and then removed from VmgSessionActTest's shared idle tables; new-login
 * rows put "-" in those last three columns.
 */
package unnamed;

import java.util.ArrayList;

public class NutLoginTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent uploadResults call; it stays unchanged when the upload
     * throws.
     */
    boolean uploadStatus = false;

    public NutLoginTest_DD(String testName) {
        super(testName);
    }

    /**
     * Splits on the whole delimiter string, not on its characters, and trims each piece; empty
     * pieces are kept, so "vm~#~user" gives [vm, user] and "a~#~" gives [a, ""], while null or
     * empty input gives an empty list.
     */
    private ArrayList myTokenizer(String strInput, String delim) {
        int dlen = 0 ;
        int doff = 0 ;
        int idx = 0 ;
        int start = 0 ;
        ArrayList tokens = new ArrayList();
        String token = "" ;

        if(strInput == null || strInput.length() == 0) {
            return tokens;
        }

        dlen = delim.length() ;
        idx = strInput.indexOf(delim);
        while (idx >= 0) {
            token = strInput.substring(doff, idx).trim() ;
            tokens.add (token);
            doff = idx + dlen ;
            start = idx + dlen ;
            idx = strInput.indexOf(delim,start);
        }

        token = strInput.substring(doff).trim() ;
        tokens.add(token);

        return tokens;
    }

    public void Sessions_logging_out_dd(String serverIp,
                                  String serverUserName,
                                  String serverPassword,
                                  String projectname,
                                  String category,
                                  String testname,
                                  String charttitle,
                                  String leadername,
                                  String teamsize,
                                  String buildid,
                                  EgTest test) {
        NutLoginTest rat = (NutLoginTest) test;
        // The lists are read by index as one session per index, so unequal sizes or any empty list
        // means nothing is written or uploaded.
        if( rat.user == null ||
            rat.user.size () == 0 ||
            rat.timeduration == null ||
            rat.timeduration.size () == 0 ||
            rat.starttime == null ||
            rat.starttime.size () == 0 ||
            rat.timeduration.size () != rat.user.size () ||
            rat.user.size () != rat.starttime.size () ) {
            return;
        }

        ArrayList ath = rat.user;
        int len = ath .size();
        String userId = "";
        Double timeSpent;
        String timeStart = "";
        ArrayList arrayKey=null;
        String userName="";
        String machineName="";

        for(int i = 0 ; i < len ; i++ ){
            userId = (String)ath.get(i);
            timeSpent = (Double) rat.timeduration.get(i);
            timeStart = (String) rat.starttime.get(i);

            if(timeSpent != null  ) {
                double dTimeSpent = timeSpent.doubleValue();

                arrayKey = myTokenizer(userId, "~#~");
                // A key without the "~#~" separator has a single token and is skipped.
                if(arrayKey.size() < 2) {
                    continue;
                }else {
                    machineName = (String) arrayKey.get(0);
                    userName = (String) arrayKey.get(1);
                    machineName = machineName.trim();
                    userName = userName.trim();

                    // idle time stays 0 if the vm has no entry in the idle hash
                    double lIdleTime = 0;
                    double lIdleTimeInMinutes = 0;      //duration in min
                    double dIdleTimePercentage = 0;
                    String strKey = projectname + ":" + machineName;

                    Double objLastIdleTimeInSec = null;		//idle time in sec

                    // Idle time is looked up by "project:machine" and is in seconds.
                    objLastIdleTimeInSec = (Double) VmgSessionActTest.totalIdleHash.get(strKey);
                    if (objLastIdleTimeInSec != null )
                    {
                        lIdleTime = objLastIdleTimeInSec.doubleValue();
                        lIdleTime = lIdleTime / 60.0d;
                        // Idle time is capped at the session length: 900 s idle in a 30-minute
                        // session gives 15 minutes and 50 percent, while 3600 s in the same
                        // session is capped to 30 minutes and 100 percent.
                        if ( lIdleTime > dTimeSpent)
                        {
                            lIdleTime = dTimeSpent;
                        }
                        dIdleTimePercentage = (lIdleTime / dTimeSpent) * 100;
                        if (dIdleTimePercentage >= 100 ){
                            dIdleTimePercentage = 100;
                        }
                        lIdleTimeInMinutes = lIdleTime ;
                        // Entries are consumed once, so a later row in this batch for the same
                        // project and machine finds none and reports 0 idle.
                        VmgSessionActTest.totalIdleHash.remove(strKey);
                        VmgSessionActTest.totalIdleTimeHash.remove(strKey);
                    }
                    // Session length in minutes, passed to round with 4.
                    String strTimeSpent = round (dTimeSpent,4);

                    machineName = EgTest.getValidValue(machineName, 128);
                    userName = EgTest.getValidValue(userName, 128);

                    // Row columns: machine index, user, start time, minutes spent, idle minutes,
                    // idle percentage, joined by fieldSep.
                    addLine(
                        EgTest.getValidIndex(machineName) + fieldSep +
                        userName + fieldSep +
                        timeStart + fieldSep +
                        strTimeSpent + fieldSep +
                        lIdleTimeInMinutes + fieldSep +
                        dIdleTimePercentage
                    );
                }

            }
        }

        // Upload failures are only logged and are not thrown back to the caller.
        try{
            uploadStatus=uploadResults (serverIp, serverUserName, projectname, category, testname, charttitle, leadername, teamsize, buildid);
        } catch(Exception excp){
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Writes one row per new login in dd_NewLogins and uploads them, returning early when the list
     * is null or empty.
     */
    public void New_logins_dd(String serverIp, String serverUserName,
                                  String serverPassword,
                                  String projectname,
                                  String category,
                                  String testname,
                                  String charttitle,
                                  String leadername,
                                  String teamsize,
                                  String buildid,
                                  EgTest test) {

        NutLoginTest rat = (NutLoginTest) test;
        ArrayList ath = rat.dd_NewLogins;
        if(ath == null || ath.size() == 0) {
            return;
        }

        int len = ath .size();
        String userId = "";
        String timeStart = "";

        ArrayList arrayKey=null;
        String userName="";
        String machineName="";

        for(int i = 0 ; i < len ; i++ ){
            userId = (String)ath.get(i);
            if(userId == null || userId.length() == 0) {
                continue;
            }

            userId = userId.trim();
            arrayKey = myTokenizer(userId, "~#~");
            // Entries need machine, user and start time; any with fewer parts are skipped.
            if(arrayKey.size() < 3) {
                continue;
            }else {
                machineName = (String) arrayKey.get(0);
                userName = (String) arrayKey.get(1);

                if(machineName != null && machineName.trim().length() > 0) {
                    machineName = machineName.trim();
                }
                if(userName != null && userName.trim().length() > 0) {
                    userName = userName.trim();
                }
                timeStart = (String) arrayKey.get(2);

                machineName = EgTest.getValidValue(machineName, 128);
                userName = EgTest.getValidValue(userName, 128);

                // New logins have no duration or idle data yet, so "-" fills those three columns.
                addLine(
                    EgTest.getValidIndex(machineName) + fieldSep +
                    userName + fieldSep +
                    timeStart + fieldSep +
                    "-" + fieldSep +
                    "-" + fieldSep +
                    "-"
                );
            }
        }

        try{
            uploadStatus=uploadResults (serverIp, serverUserName, projectname, category, testname, charttitle, leadername, teamsize, buildid);
        } catch(Exception excp){
            logToErrorFile("Error", "[XenLoginTest_DD] Exception while uploading New_logins_dd");
        }
    }
}
