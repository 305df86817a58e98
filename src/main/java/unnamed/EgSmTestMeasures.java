/*
 * Counts log lines by their leading keyword (AuthAccept, AzReject, AdminLogin and others), reading
 * only the bytes added since the previous call and handing each measure's counts out once. State
 * lives in two static tables shared by all instances: ht_data maps a file name to a table of
 * measure name to list, and ht_fileSize maps a file name to the length seen last time.
 * getSmMetrics validates the request and parses when the measure's entry is missing
 * (checkAndStoreData, parseLogs). getData then removes and returns that entry, so the next request
 * for it triggers a fresh parse of newer lines. stopTest drops a measure's entries and, once a
 * file has none left, forgets its recorded length.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class EgSmTestMeasures extends GenericTest {
    /**
     * File name to a Hashtable of measure name to ArrayList; parseLogs fills it, and getData and
     * stopTest empty it entry by entry.
     */
    private static Hashtable ht_data = new Hashtable();
    /**
     * File name to the Long file length recorded at the previous parse attempt; its absence marks
     * a file that has not been seen yet.
     */
    private static Hashtable ht_fileSize = new Hashtable();

    public EgSmTestMeasures(String argsString[]) {
        super(argsString);

        fixedTestPeriod = true;
    }


    /**
     * Returns null when the request is invalid or no data could be produced, including the first
     * call for a file, which only records its length; otherwise it returns getData's two-element
     * list. Being static synchronized, calls from different instances run one at a time.
     */
    protected static synchronized ArrayList getSmMetrics(ArrayList alParams) {
        ArrayList alLogs = null;

        if (!checkAndStoreData(alParams)) {
            return null;
        }


        alLogs = getData(alParams);
        System.out.println("CHECK-1(returned arraylist from base class : " + alLogs);
        System.out.println("CHECK-2 hashtable data: " + ht_data);
        return alLogs;
    }

    /**
     * alParams holds the measure key at index 0, the log file name at 1 and the measure name at 2.
     * Only the key logFile, in any case, is handled; every other key returns false. Parsing is
     * skipped only when the file's table already holds an entry under the measure name, so a name
     * that getData has removed, or one parseLogs never stores, always causes a reparse.
     */
    private static boolean checkAndStoreData(ArrayList alParams) {
        String measureKey = (String)alParams.get(0);


        if (measureKey == null || measureKey.equalsIgnoreCase("")) {
            return false;
        }

        if (measureKey.equalsIgnoreCase("logFile")) {
            String logFileName = (String)alParams.get(1);
            if (logFileName == null || logFileName.equalsIgnoreCase(""))
                return false;

            //Now check if data is calculated for this file and for this smauth
            String measureName = (String)alParams.get(2);
            if (measureName == null || measureName.equalsIgnoreCase("")) {
                return false;
            }

            Hashtable ht_fileName = (Hashtable)ht_data.get(logFileName);

            if (ht_fileName == null) {
                //no data is calculated for this file. so let us do it.
                if (parseLogs(alParams))
                    return true;
                else
                    return false;

            } else {
                //now let us see if we have data for this parameter which is loggedAttempts etc.
                ArrayList alLogs = (ArrayList)ht_fileName.get(measureName);
                if (alLogs == null) {
                    if (parseLogs(alParams))
                        return true;
                    else
                        return false;
                } else {
                    //both the file and required data is present.
                    alLogs = null;
                    return true;
                }
            }
        }

        return false;

    }

    private static boolean parseLogs(ArrayList alParams) {
        Hashtable ht_tmpData = null;

        ArrayList alLogs = null;



        LogFileReader fis;
        String line;

        try {

            String fileName = (String)alParams.get(1);

            // Missing, unreadable or non-regular files are rejected with a printed message before
            // any length is recorded, so such a file never gets an entry in ht_fileSize.
            File file = new File(fileName);
            if (!file.exists()) {
                file = null;
                System.out.println(fileName + "  -  does not exist");
                return false;
            } else if (!file.canRead()) {
                file = null;
                System.out.println("The System can not read the file specified :  " + fileName);
                return false;
            } else if (!file.isFile()) {
                file = null;
                System.out.println(fileName + "  : is not a normal file");
                return false;
            }
            //file exists and can be read

            long totalFileBytes = file.length();
            long alreadyParsedForSMRejects = 0;
            Long longParsed = (Long)ht_fileSize.get(fileName);
            // The first successful check of a file only stores its current length and returns
            // false, so no counts are reported. Later calls parse from the stored length: 1000
            // bytes at the first call is stored, and 1500 bytes at the next call stores 1500 and
            // reads from offset 1000.
            if (longParsed == null) {

                //this is fresh checking, so put the file length and then it will be compared next time.
                ht_fileSize.put(fileName, new Long(totalFileBytes));
                return false;
            } else {
                alreadyParsedForSMRejects = longParsed.longValue();
                ht_fileSize.put(fileName, new Long(totalFileBytes));
            }

            // When the file has not grown, or has shrunk, nothing is read and all six keys map to
            // one shared list holding the string "1". Because the new length is already stored, a
            // file that went from 5000 to 4000 bytes will next be read from offset 4000.
            if (totalFileBytes <= alreadyParsedForSMRejects) {
                ht_tmpData = new Hashtable();
                alLogs = new ArrayList();

                alLogs.add("1");

                ht_tmpData.put("smauthtest", alLogs);
                ht_tmpData.put("smaztest", alLogs);
                ht_tmpData.put("smadmintest", alLogs);
                ht_tmpData.put("authRejects", alLogs);
                ht_tmpData.put("azRejects", alLogs);
                ht_tmpData.put("adminRejects", alLogs);

                ht_data.put(fileName, ht_tmpData);
                ht_tmpData = null;
                alLogs = null;
                System.out.println("NOTE: Current file size is less than or equal to the previous size of the File");
                return true;
            }

            String accept = "AuthAccept";
            int iCountAccept = 0;

            String reject = "AuthReject";
            int iCountReject = 0;

            String challenge = "AuthChallenge";
            int iCountChallenge = 0;

            String bsiappAccept = "AzAccept";
            int iCountbsiappAccept = 0;

            String bsiappReject = "AzReject";
            int iCountbsiappReject = 0;


            String Adminlogins = "AdminLogin";
            int IadminLogins = 0;

            String AdminReject = "AdminReject";
            int IAdminReject = 0;


            String azAttempts = "AuthAttempt";
            int iCountAzAttempts = 0;


            Double smAuthAcceptPerInterval = null;
            Double smAuthRejectPerInterval = null;
            Double smAuthAttemptsPerInterval = null;
            Double smAuthChallengesPerInterval = null;
            ArrayList alAuthRejectsLogs = new ArrayList();

            Double smAzAcceptPerInterval = null;
            Double smAzRejectPerInterval = null;
            ArrayList alAzRejectsLog = new ArrayList();

            Double smadminLoginsPerInterval = null;
            Double smadminRejectperInterval = null;
            ArrayList alAdminRejectsLogs = new ArrayList();


            try {


                //since lines might be updated, we are skipping only unread part
                fis = new LogFileReader(fileName, alreadyParsedForSMRejects);

                while ((line = fis.readLine()) != null) {
                    // Lines are trimmed, so leading blanks do not hide a keyword. The else-if
                    // chain counts each line under at most one keyword, and only AuthReject,
                    // AzReject and AdminReject lines are also kept in full.
                    line = line.trim();

                    System.out.println("HI" + line);

                    if (line.startsWith(accept)) {
                        iCountAccept++;
                    } else if (line.startsWith(reject)) {
                        iCountReject++;
                        alAuthRejectsLogs.add(line);
                    } else if (line.startsWith(azAttempts)) {
                        iCountAzAttempts++;
                    } else if (line.startsWith(challenge)) {
                        iCountChallenge++;
                    } else if (line.startsWith(bsiappAccept)) {
                        iCountbsiappAccept++;
                    } else if (line.startsWith(bsiappReject)) {
                        iCountbsiappReject++;
                        alAzRejectsLog.add(line);
                    } else if (line.startsWith(Adminlogins)) {
                        IadminLogins++;
                    } else if (line.startsWith(AdminReject)) {
                        IAdminReject++;
                        alAdminRejectsLogs.add(line);
                    }

                }


                // The smauthtest list holds the AuthAccept, AuthReject, AuthAttempt and
                // AuthChallenge counts in that order as Doubles; smaztest holds AzAccept then
                // AzReject, and smadmintest holds AdminLogin then AdminReject.
                alLogs = new ArrayList();
                //smauth
                smAuthAcceptPerInterval = new Double(iCountAccept);
                smAuthRejectPerInterval = new Double(iCountReject);
                smAuthAttemptsPerInterval = new Double(iCountAzAttempts);
                smAuthChallengesPerInterval = new Double(iCountChallenge);

                alLogs.add(smAuthAcceptPerInterval);
                alLogs.add(smAuthRejectPerInterval);
                alLogs.add(smAuthAttemptsPerInterval);
                alLogs.add(smAuthChallengesPerInterval);


                //smaz
                ArrayList alAzAcceptAndRejectLogs = new ArrayList();
                smAzAcceptPerInterval = new Double(iCountbsiappAccept);
                smAzRejectPerInterval = new Double(iCountbsiappReject);

                alAzAcceptAndRejectLogs.add(smAzAcceptPerInterval);
                alAzAcceptAndRejectLogs.add(smAzRejectPerInterval);


                //smadmin
                ArrayList alAdminAcceptAndRejectLogs = new ArrayList();
                smadminLoginsPerInterval = new Double(IadminLogins);
                smadminRejectperInterval = new Double(IAdminReject);

                alAdminAcceptAndRejectLogs.add(smadminLoginsPerInterval);
                alAdminAcceptAndRejectLogs.add(smadminRejectperInterval);


                // The new table replaces the file's previous one in ht_data, including entries
                // other measures had not yet taken. Every measure's data then reflects only this
                // newest stretch of the file.
                ht_tmpData = new Hashtable();
                ht_tmpData.put("smauthtest", alLogs);
                ht_tmpData.put("smaztest", alAzAcceptAndRejectLogs);

                ht_tmpData.put("smadmintest", alAdminAcceptAndRejectLogs);

                ht_tmpData.put("authRejects", alAuthRejectsLogs);
                ht_tmpData.put("azRejects", alAzRejectsLog);
                ht_tmpData.put("adminRejects", alAdminRejectsLogs);

                ht_data.put(fileName, ht_tmpData);

                alLogs = null;
                alAzAcceptAndRejectLogs = null;
                alAzRejectsLog = null;
                alAdminAcceptAndRejectLogs = null;
                alAdminRejectsLogs = null;
                alAuthRejectsLogs = null;
                ht_tmpData = null;

                return true;


            } catch (IOException ie) {
                // Any IOException from opening or reading the log ends the parse with false, and
                // the length already updated in ht_fileSize stays in place.
                System.out.println("Error while skipping N char in the file:" + ie.toString());
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Builds a two-element result: the measure's count list, then its matching full-line reject
     * list, each replaced by an empty list when absent. Both entries are removed from the file's
     * table, so each parse result is handed out once. A file without a table gives null, and an
     * unrecognised measure name gives an empty list.
     */
    private static ArrayList getData(ArrayList alParams) {
        Hashtable ht_tmpData = null;
        ArrayList alResult = new ArrayList();
        ArrayList alLogs = null;

        String measureKey = (String)alParams.get(0);
        if (measureKey.equalsIgnoreCase("logFile")) {
            String logFileName = (String)alParams.get(1);
            String measureName = (String)alParams.get(2);
            ht_tmpData = (Hashtable)ht_data.get(logFileName);
            if (ht_tmpData == null) {
                return null;
            }


            if (measureName.equalsIgnoreCase("smauthtest")) {
                alLogs = (ArrayList)ht_tmpData.remove(measureName);
                if (alLogs == null)
                    alResult.add(new ArrayList());
                else
                    alResult.add(alLogs);

                alLogs = null;

                alLogs = (ArrayList)ht_tmpData.remove("authRejects");

                if (alLogs == null)
                    alResult.add(new ArrayList());
                else
                    alResult.add(alLogs);

                alLogs = null;
                ht_data.put(logFileName, ht_tmpData);


            } else if (measureName.equalsIgnoreCase("smaztest")) {
                alLogs = (ArrayList)ht_tmpData.remove(measureName);
                if (alLogs == null)
                    alResult.add(new ArrayList());
                else
                    alResult.add(alLogs);

                alLogs = null;
                alLogs = (ArrayList)ht_tmpData.remove("azRejects");
                if (alLogs == null)
                    alResult.add(new ArrayList());
                else
                    alResult.add(alLogs);

                alLogs = null;
                ht_data.put(logFileName, ht_tmpData);


            } else if (measureName.equalsIgnoreCase("smadmintest")) {
                alLogs = (ArrayList)ht_tmpData.remove(measureName);
                if (alLogs == null)
                    alResult.add(new ArrayList());
                else
                    alResult.add(alLogs);

                alLogs = null;
                alLogs = (ArrayList)ht_tmpData.remove("adminRejects");

                if (alLogs == null)
                    alResult.add(new ArrayList());
                else
                    alResult.add(alLogs);

                alLogs = null;
                ht_data.put(logFileName, ht_tmpData);
            }
            return alResult;

        }


        return alResult;
    }


    /**
     * Removes a measure's count and reject entries for a file while holding the ht_data lock. When
     * the file's table ends up empty, its recorded length is dropped too, so the next getSmMetrics
     * for that file starts over by recording the length and returning null.
     */
    protected static void stopTest(ArrayList alParams) {

        String measureKey;
        String measureName;
        String logFileName;

        measureKey = (String)alParams.get(0);
        if (measureKey.equalsIgnoreCase("logFile")) {
            logFileName = (String)alParams.get(1);
            measureName = (String)alParams.get(2);

            //now remove data from the hashtable
            Hashtable ht_tmp;

            synchronized (ht_data) {

                ht_tmp = (Hashtable)ht_data.get(logFileName);
                if (ht_tmp == null) {
                    return;
                }
                if (measureName.equalsIgnoreCase("smauthtest")) {
                    ht_tmp.remove(measureName);
                    ht_tmp.remove("authRejects");
                }

                if (measureName.equalsIgnoreCase("smaztest")) {
                    ht_tmp.remove(measureName);
                    ht_tmp.remove("azRejects");
                }

                if (measureName.equalsIgnoreCase("smadmintest")) {
                    ht_tmp.remove(measureName);
                    ht_tmp.remove("adminRejects");
                }

                if (ht_tmp.size() == 0) {

                        synchronized (ht_fileSize) {
                        ht_fileSize.remove(logFileName);
                    }
                }

                ht_data.put(logFileName, ht_tmp);
            }
        }
    }


}
