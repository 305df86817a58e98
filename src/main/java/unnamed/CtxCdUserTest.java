/*
 * Turns per-logon records gathered by collectMetrics into per-user and summary logon-time
 * measures, and keeps detail rows that CtxCdUserTest_DD later uploads. computeMeasures groups the
 * "Logon Performance" records by user name. It drops records that checkRealLogons or the
 * session-key table mark as reconnects, sums each positive phase duration, and reports per-logon
 * averages through addNewMeasure, plus a "Summary" row weighted by logon count. getDDInformation
 * reshapes each counted record into a 32-entry detail row stored in logonDDHash. connSessionHash
 * outlives each call, remembering when each session key was last counted, and
 * updateConnSessKeyHash prunes it at most once per sessionHashCheckTime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdUserTest extends CtxCdODataBase {

    /**
     * Maps a user name to the detail rows built by getDDInformation for that user's counted logons
     * in the latest computeMeasures call. It is public because CtxCdUserTest_DD reads it through
     * the test object, and it is replaced with a new table at the start of each call and by
     * freeTest.
     */
    public Hashtable logonDDHash = new Hashtable();
    /**
     * Set once in the constructor from the Show_site_wide_information parameter.
     */
    private boolean isShowSiteWideInfo = true;
    /**
     * Maps a session key (index 31 of a raw record) to the System.currentTimeMillis() value when a
     * logon on that key was last counted. It survives between calls so a later record on the same
     * key can be treated as a reconnect, and updateConnSessKeyHash removes entries older than
     * sessionTimeOut.
     */
    private Hashtable connSessionHash = new Hashtable();
    /**
     * Age limit for connSessionHash entries, two EgConfigInfo.msecPerHour units, compared with
     * differences of System.currentTimeMillis() values.
     */
    private static final long sessionTimeOut = 2 * EgConfigInfo.msecPerHour;
    /**
     * Minimum gap between two prunes of connSessionHash.
     */
    private static final long sessionHashCheckTime = 30 * EgConfigInfo.msecPerMin;
    /**
     * Time of the last prune; starting at 0 makes the first computeMeasures call that reaches the
     * check prune, since the gap from 0 exceeds sessionHashCheckTime.
     */
    private long sessKeyCheckTime = 0;

    public CtxCdUserTest(String [] args){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        //Check if you want to show site wide information
        String customParamVal = getValueForParam("Show_site_wide_information");
        // Only "true" or "yes", trimmed and in any case, turn the option on; a missing parameter
        // or any other value turns it off, so the field initialiser is always overwritten here.
        if(customParamVal != null && (customParamVal.trim().equalsIgnoreCase("true") ||
                customParamVal.trim().equalsIgnoreCase("yes"))){
            isShowSiteWideInfo = true;
        }else{
            isShowSiteWideInfo = false;
        }
    }

    /**
     * Free any extra resources associated with this Test
     */
    public void freeTest(){
        // Drops only the drill-down rows; connSessionHash is kept, so reconnect detection carries
        // on across runs.
        logonDDHash = new Hashtable();
    }

    /**
     * Compute the required set of measures. This method invokes collectMetrics to get the data and then
     * aggregates to the counters.
     *
     * @param requiredMeasures Represents the dirty counters that drive this iteration of Compute call.
     */
    public void computeMeasures(Hashtable requiredMeasures){
        double totalMeasure1 = 0, totalMeasure2 = 0, totalMeasure3 = 0, totalMeasure4=0, totalMeasure5 = 0;
        double totalMeasure6 = 0, totalMeasure7 = 0, totalMeasure8 = 0, totalMeasure9 = 0, totalMeasure10 = 0;
        double totalMeasure11 = 0, totalMeasure12 = 0, totalMeasure13 = 0, totalMeasure14 = 0, logonCount = 0;
        try {
            // Cleared before collecting so that a user with no counted logons in this run leaves
            // no rows from an earlier run for the drill-down upload.
            logonDDHash = new Hashtable();
            collectMetrics();

            // When collectMetrics produced no output nothing is reported, not even a zero
            // "Summary" row, and the connSessionHash prune is skipped.
            if(this.siteOutputHash == null || this.siteOutputHash.size() == 0){
                return;
            }
            // One timestamp for the whole call, used for every connSessionHash comparison and
            // update below.
            long currTime = System.currentTimeMillis();

            ArrayList siteValues = null;
            String userName = null;
            long collTime = 0;
            long rebootTime = 0;

            //userInfo Hash Table -> Key:user name, Value = ArrayList of raw
            //Logon Metric records
            Hashtable userInfoHash = new Hashtable();

            // Raw records for this test sit under "<reportingName>:Logon Performance" in
            // siteOutputHash, as a table of site to list of records, each record itself a list.
            String key = reportingName + ":Logon Performance";
            Hashtable logonPerformanceHash = (Hashtable) this.siteOutputHash.get(key);

            Enumeration logonPerformanceEnum = logonPerformanceHash.keys();
            while(logonPerformanceEnum.hasMoreElements()){
                String site = (String) logonPerformanceEnum.nextElement();
                siteValues = (ArrayList) logonPerformanceHash.get(site);
                if(siteValues == null || siteValues.size() == 0)
                    continue;

                int len1 = siteValues.size();
                for(int i = 0; i < len1; i++){
                    ArrayList recValues = (ArrayList) siteValues.get(i);
                    // Records need at least 30 entries here, but the per-record loop below needs
                    // 35, so records of 30 to 34 entries are grouped under their user yet never
                    // counted.
                    if(recValues == null || recValues.size() < 30)
                        continue;

                    userName = (String) recValues.get(0);
                    // A user name of "-" stands for no user, and such records are dropped.
                    if(userName == null || userName.equals("-"))
                        continue;

                    ArrayList recValuesList = (ArrayList) userInfoHash.get(userName);
                    if(recValuesList == null){
                        recValuesList = new ArrayList();
                    }
                    recValuesList.add(recValues);
                    // Records from all sites are merged under the one user name key.
                    userInfoHash.put(userName, recValuesList);
                }
            }

            // With no usable user records, a "Summary" row of fourteen zeros, the same length as
            // the normal result lists, is still reported, and the prune check runs before
            // returning.
            if(userInfoHash == null || userInfoHash.size() == 0){
                ArrayList results = new ArrayList();

                results.add(new Double(0)); //logonCount
                results.add(new Double(0)); //measure1
                results.add(new Double(0)); //measure2
                results.add(new Double(0)); //measure3
                results.add(new Double(0)); //measure4
                results.add(new Double(0)); //measure5
                results.add(new Double(0)); //measure6
                results.add(new Double(0)); //measure7
                results.add(new Double(0)); //measure8
                results.add(new Double(0)); //measure9
                results.add(new Double(0)); //measure10
                results.add(new Double(0)); //measure11
                results.add(new Double(0)); //measure12
                results.add(new Double(0)); //measure13

                addNewMeasure("Summary", results);

                long currTime4 = System.currentTimeMillis();
                if(sessionHashCheckTime <= (currTime4 - sessKeyCheckTime)){
                    updateConnSessKeyHash();
                    sessKeyCheckTime = currTime4;
                }

                return;
            }

            // Sums of the raw positive totals across users; they are divided once at the end by
            // the overall logon count, so the summary weights each user by logons instead of
            // averaging the per-user averages.
            double summaryMeasure1 = 0, summaryLogonCount = 0, summaryMeasure3 = 0, summaryMeasure4 = 0, summaryMeasure5 = 0;
            double summaryMeasure6 = 0, summaryMeasure7 = 0, summaryMeasure8 = 0, summaryMeasure9 = 0, summaryMeasure10 = 0;
            double summaryMeasure11 = 0, summaryMeasure12 = 0, summaryMeasure13 = 0, summaryMeasure14 = 0;

            boolean isReconnected = false;
            long tempTime1 = 0, tempTime2 = 0, tempTime3 = 0;
            Long res1, res2, res3, res4, res5, res6, res7, res8, res9;

            Enumeration userLogons =  userInfoHash.keys();
            while(userLogons.hasMoreElements()){
                userName = (String) userLogons.nextElement();
                ArrayList userLogonInfoList = (ArrayList) userInfoHash.get(userName);
                if(userLogonInfoList == null || userLogonInfoList.size() == 0){
                    continue;
                }
                logonCount = 0;
                totalMeasure1 = 0;
                totalMeasure2 = 0;
                totalMeasure3 = 0;
                // -5 marks "no value": these five measures stay -5 in the user's result unless
                // some record gives a positive duration, while the others start at 0 and report 0
                // when nothing was seen.
                totalMeasure4 = -5;
                totalMeasure5 = 0;
                totalMeasure6 = 0;
                totalMeasure7 = 0;
                totalMeasure8 = 0;
                totalMeasure9 = 0;
                totalMeasure10 = 0;
                totalMeasure11 = -5;
                totalMeasure12 = -5;
                totalMeasure13 = -5;
                totalMeasure14 = -5;

                Boolean isFirstRecord = null;
                ArrayList userDDInfoList = new ArrayList();
                int len2 = userLogonInfoList.size();
                for(int q = 0; q < len2; q++){
                    ArrayList userLogonInfoRec = (ArrayList) userLogonInfoList.get(q);
                    // All 35 entries are needed because indices 32 to 34 hold the extra durations
                    // read below.
                    if(userLogonInfoRec == null || userLogonInfoRec.size() < 35){
                        continue;
                    }
                    // Built before the reconnect check, but only rows of counted logons are added
                    // to userDDInfoList.
                    ArrayList userDDInfoRec = getDDInformation(userLogonInfoRec);

                    res1 = (Long) userLogonInfoRec.get(4); //Client Detect
                    res2 = (Long) userLogonInfoRec.get(5); //Client Address
                    res3 = (Long) userLogonInfoRec.get(6); //HDX Start
                    res4 = (Long) userLogonInfoRec.get(7); //Client Name
                    res5 = (Long) userLogonInfoRec.get(8); //Authentication
                    res6 = (Long) userLogonInfoRec.get(9); //Authentication Challenge
                    res7 = (Long) userLogonInfoRec.get(10); //Shell Start
                    res8 = (Long) userLogonInfoRec.get(11); //System Setup
                    res9 = (Long) userLogonInfoRec.get(12); //User Profile
                    String sessionKey = (String)userLogonInfoRec.get(31);

                    isReconnected = false;
                    isFirstRecord = (Boolean)userLogonInfoRec.get(30);
                    // A missing first-connection flag counts as false.
                    if(isFirstRecord == null) isFirstRecord = new Boolean(false);

                    Long res10 = (Long)userLogonInfoRec.get(32); //LogonSystemDuration
                    Long res11 = (Long)userLogonInfoRec.get(33); //NP_Post_Duration
                    Long res12 = (Long)userLogonInfoRec.get(34); //NP_PreGina

                    // checkRealLogons rejects records where only the early client phases carry a
                    // positive time; such records are skipped without being counted and without
                    // touching connSessionHash.
                    if(!checkRealLogons(res1, res2, res3, res4, res5, res6, res7, res8, res9)){
                        System.out.println("[CtxCdUserTest] This user "+userName+" is already logged in and may be reconnect to existing sessions!");
                        continue;
                    }else{
                        Long connTime = (Long) connSessionHash.get(sessionKey);
                        if(connTime != null){
                            // With a stored time, the record is a reconnect when stored time minus
                            // now is at most sessionTimeOut or the record's index 30 flag is true;
                            // a reconnect is skipped, otherwise the stored time is refreshed and
                            // the logon counted.
                            if(((connTime.longValue() - currTime) <= sessionTimeOut) || isFirstRecord.booleanValue()){
                                isReconnected = true;
                            }

                            if(isReconnected){
                                System.out.println("[CtxCdUserTest] This user "+userName+" is a reconnected session!");
                                continue;
                            }else{
                                //Make Time as currTime
                                connSessionHash.put(sessionKey, new Long(currTime));
                            }
                        }else{
                            isReconnected = false;
                            // A session key not seen before is counted and its time recorded, so a
                            // later record with the same key goes through the check above.
                            connSessionHash.put(sessionKey, new Long(currTime));
                        }
                    }

                    // Each duration that getLongValue returns as positive is added to its total; a
                    // zero or negative phase is left out, but the logon still counts toward the
                    // divisor.
                    logonCount++;
                    tempTime1 = getLongValue(res1);
                    if(tempTime1 > 0){
                        totalMeasure1 = totalMeasure1 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res2);
                    if(tempTime1 > 0){
                        totalMeasure3 = totalMeasure3 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res3);
                    if(tempTime1 > 0){
                        // The -5 marker is replaced with 0 on the first positive value so it does
                        // not reduce the sum: values 3000 and 2000 give 5000, not 4995.
                        if(totalMeasure4 < 0) totalMeasure4 = 0;

                        totalMeasure4 = totalMeasure4 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res4);
                    if(tempTime1 > 0){
                        totalMeasure5 = totalMeasure5 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res5);
                    if(tempTime1 > 0){
                        totalMeasure6 = totalMeasure6 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res6);
                    if(tempTime1 > 0){
                        totalMeasure7 = totalMeasure7 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res7);
                    if(tempTime1 > 0){
                        totalMeasure8 = totalMeasure8 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res8);
                    if(tempTime1 > 0){
                        totalMeasure9 = totalMeasure9 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res9);
                    if(tempTime1 > 0){
                        totalMeasure10 = totalMeasure10 + (double) tempTime1;
                    }

                    tempTime1 = getLongValue(res10);
                    if(tempTime1 > 0){
                        if(totalMeasure11 < 0) totalMeasure11 = 0;
                        totalMeasure11 = totalMeasure11 + (double) tempTime1;
                    }

                    tempTime2 = getLongValue(res11);
                    if(tempTime2 > 0){
                        if(totalMeasure12 < 0) totalMeasure12 = 0;
                        totalMeasure12 = totalMeasure12 + (double) tempTime2;
                    }

                    tempTime3 = getLongValue(res12);
                    if(tempTime3 > 0){
                        if(totalMeasure13 < 0) totalMeasure13 = 0;
                        totalMeasure13 = totalMeasure13 + (double) tempTime3;
                    }

                    //Remaining profile time once the logon system and NP durations are taken off,
                    // as getDDInformation works it out for this record's detail row (-5 when none)
                    long remainingProfileTime = ((Long) userDDInfoRec.get(31)).longValue();
                    if(remainingProfileTime > 0){
                        if(totalMeasure14 < 0) totalMeasure14 = 0;
                        totalMeasure14 = totalMeasure14 + (double) remainingProfileTime;
                    }

                    userDDInfoList.add(userDDInfoRec);
                }

                if(logonCount > 0){
                    // Totals are divided by logonCount × 1000: two logons with client detect times
                    // 1500 and 2500 give 4000 / 2000 = 2.0. Only positive totals are added to the
                    // summary and divided, so a measure still at -5 is reported as -5.
                    double tot = logonCount*1000;

                    if(totalMeasure1>0){ summaryMeasure1 = summaryMeasure1 + totalMeasure1; totalMeasure1 = totalMeasure1/tot; }
                    if(totalMeasure3>0){ summaryMeasure3 = summaryMeasure3 + totalMeasure3; totalMeasure3 = totalMeasure3/tot; }
                    if(totalMeasure4>0){ summaryMeasure4 = summaryMeasure4 + totalMeasure4; totalMeasure4 = totalMeasure4/tot; }
                    if(totalMeasure5>0){ summaryMeasure5 = summaryMeasure5 + totalMeasure5; totalMeasure5 = totalMeasure5/tot; }
                    if(totalMeasure6>0){ summaryMeasure6 = summaryMeasure6 + totalMeasure6; totalMeasure6 = totalMeasure6/tot; }
                    if(totalMeasure7>0){ summaryMeasure7 = summaryMeasure7 + totalMeasure7; totalMeasure7 = totalMeasure7/tot; }
                    if(totalMeasure8>0){ summaryMeasure8 = summaryMeasure8 + totalMeasure8; totalMeasure8 = totalMeasure8/tot; }
                    if(totalMeasure9>0){ summaryMeasure9 = summaryMeasure9 + totalMeasure9; totalMeasure9 = totalMeasure9/tot; }
                    if(totalMeasure10>0){ summaryMeasure10 = summaryMeasure10 + totalMeasure10; totalMeasure10 = totalMeasure10/tot; }
                    if(totalMeasure11>0){ summaryMeasure11 = summaryMeasure11 + totalMeasure11; totalMeasure11 = totalMeasure11/tot; }
                    if(totalMeasure12>0){ summaryMeasure12 = summaryMeasure12 + totalMeasure12; totalMeasure12 = totalMeasure12/tot; }
                    if(totalMeasure13>0){ summaryMeasure13 = summaryMeasure13 + totalMeasure13; totalMeasure13 = totalMeasure13/tot; }
                    if(totalMeasure14>0){ summaryMeasure14 = summaryMeasure14 + totalMeasure14; totalMeasure14 = totalMeasure14/tot; }
                }else{
                    // A user whose every record was a reconnect or too short is left out of the
                    // per-user measures, the summary count and logonDDHash.
                    System.out.println("[CtxCdUserTest] No real logons for this user "+userName+" and may be reconnect to existing sessions. So don't report the data!");
                    continue;
                }

                summaryLogonCount = summaryLogonCount + logonCount;

                // Keyed by the same user name passed to addNewMeasure below, which the drill-down
                // side uses to find the rows.
                logonDDHash.put(userName, userDDInfoList);

                // Order is logon count, then measures 1 and 3 to 14; the zero and summary lists
                // use the same fourteen positions.
                ArrayList results = new ArrayList();
                results.add(new Double(logonCount));
                results.add(new Double(totalMeasure1));
                results.add(new Double(totalMeasure3));
                results.add(new Double(totalMeasure4));
                results.add(new Double(totalMeasure5));
                results.add(new Double(totalMeasure6));
                results.add(new Double(totalMeasure7));
                results.add(new Double(totalMeasure8));
                results.add(new Double(totalMeasure9));
                results.add(new Double(totalMeasure10));
                results.add(new Double(totalMeasure11));
                results.add(new Double(totalMeasure12));
                results.add(new Double(totalMeasure13));
                results.add(new Double(totalMeasure14));

                addNewMeasure(userName, results);
            }

            // Example: user A with one logon totalling 2000 and user B with three logons totalling
            // 6000 give 8000 / 4000 = 2.0. When no user was counted the zero sums are reported as
            // they are.
            if(summaryLogonCount > 0){
                double tot = summaryLogonCount * 1000;
                summaryMeasure1 = summaryMeasure1/tot;
                summaryMeasure3 = summaryMeasure3/tot;
                summaryMeasure4 = summaryMeasure4/tot;
                summaryMeasure5 = summaryMeasure5/tot;
                summaryMeasure6 = summaryMeasure6/tot;
                summaryMeasure7 = summaryMeasure7/tot;
                summaryMeasure8 = summaryMeasure8/tot;
                summaryMeasure9 = summaryMeasure9/tot;
                summaryMeasure10 = summaryMeasure10/tot;
                summaryMeasure11 = summaryMeasure11/tot;
                summaryMeasure12 = summaryMeasure12/tot;
                summaryMeasure13 = summaryMeasure13/tot;
                summaryMeasure14 = summaryMeasure14/tot;
            }

            ArrayList results = new ArrayList();
            results.add(new Double(summaryLogonCount));
            results.add(new Double(summaryMeasure1));
            results.add(new Double(summaryMeasure3));
            results.add(new Double(summaryMeasure4));
            results.add(new Double(summaryMeasure5));
            results.add(new Double(summaryMeasure6));
            results.add(new Double(summaryMeasure7));
            results.add(new Double(summaryMeasure8));
            results.add(new Double(summaryMeasure9));
            results.add(new Double(summaryMeasure10));
            results.add(new Double(summaryMeasure11));
            results.add(new Double(summaryMeasure12));
            results.add(new Double(summaryMeasure13));
            results.add(new Double(summaryMeasure14));

            addNewMeasure("Summary", results);

            long currTime3 = System.currentTimeMillis();
            // The prune runs only when sessionHashCheckTime has passed since the last one, and
            // sessKeyCheckTime moves only when it runs.
            if(sessionHashCheckTime <= (currTime3 - sessKeyCheckTime)){
                updateConnSessKeyHash();
                sessKeyCheckTime = currTime3;
            }
        }catch (Exception e) {
            // Any exception ends the call, and its stack trace is written to the error file under
            // this test's entity.
            String st = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, st);
        }
    }


    /**
     * Removes connSessionHash entries whose stored time is more than sessionTimeOut before now, so
     * a session key not counted for that long is treated as new again; an exception is printed and
     * ends the pass.
     */
    private void updateConnSessKeyHash(){
        long currTime;
        String key;
        try{
            currTime = System.currentTimeMillis();

            Enumeration enm = connSessionHash.keys();
            ArrayList sessInfo = null;
            Long connTime = null;

            String userName = null;
            long collTime = 0;
            long rebootTime = 0;

            while(enm.hasMoreElements()){
                key = (String) enm.nextElement();
                if(key == null)
                    continue;

                connTime = (Long) connSessionHash.get(key);
                if(connTime == null)
                    continue;

                if((currTime - connTime.longValue()) > sessionTimeOut){
                    connSessionHash.remove(key);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reshapes a raw record of 35 entries into a 32-entry detail row: user name at 0, the nine
     * phase durations at 1 to 9, text fields at 10 to 25 in a new order, the first-connection flag
     * as text at 26, the session key at 27, and four derived durations at 28 to 31.
     */
    private ArrayList getDDInformation(ArrayList recValues){
        String userName = (String) recValues.get(0);
        Integer code = (Integer) recValues.get(1);
        String result = (String) recValues.get(2);
        Integer subResult = (Integer) recValues.get(3);

        Long res1 = (Long) recValues.get(4); //ClientDetect
        Long res2 = (Long) recValues.get(5); //ClientAddress
        Long res3 = (Long) recValues.get(6); //HDX Start
        Long res4 = (Long) recValues.get(7); //ClientName
        Long res5 = (Long) recValues.get(8); //Auth
        Long res6 = (Long) recValues.get(9); //AuthChallange
        Long res7 = (Long) recValues.get(10); //ShellStart
        Long res8 = (Long) recValues.get(11); //SystemSetup
        Long res9 = (Long) recValues.get(12); //Profile

        String servername = (String)recValues.get(13);
        String Reg = (String)recValues.get(14);
        String Ctrip = (String)recValues.get(15);
        String clientAddr  = (String)recValues.get(16);
        String clientPlatform  = (String)recValues.get(17);
        String ntdomain  = (String)recValues.get(18);
        String farmname  = (String)recValues.get(19);
        String client  = (String)recValues.get(20);
        String clientdetectstring  = (String)recValues.get(21);
        String component  = (String)recValues.get(22);
        String reason  = (String)recValues.get(23);
        String srtext = (String)recValues.get(24);
        String gpdetails = (String)recValues.get(25);
        String clientOS = (String)recValues.get(26);
        String winStation = (String)recValues.get(27);
        Integer unlockSessionID = ((Integer)recValues.get(28));
        String DomainName = (String)recValues.get(29);
        Boolean isFirstConn = (Boolean) recValues.get(30);
        String sessKey = (String)recValues.get(31);

        Long res12 = (Long)recValues.get(32); //LogonSystemDuration
        Long res13 = (Long)recValues.get(33); //NP_Post_Duration
        Long res14 = (Long)recValues.get(34); //NP_PreGina

        // -5 marks a missing or negative duration; it is carried into the row and shows as -5.0 in
        // the drill-down, since getTimeInSecs leaves non-positive values unchanged.
        long dur1 = - 5;
        long dur2 = - 5;
        long dur3 = - 5;
        long dur4 = - 5;

        String tempVal = "-";
        // The flag becomes "Yes" or "No", and "-" when it is null.
        if(isFirstConn != null){
            tempVal = String.valueOf(isFirstConn);
        }

        if(tempVal == null || tempVal.equalsIgnoreCase("null")){
            tempVal = "-";
        }

        if(tempVal.equalsIgnoreCase("true")){
            tempVal = "Yes";
        }else if(tempVal.equalsIgnoreCase("false")){
            tempVal = "No";
        }

        long tempTime = getLongValue(res12);
        // A value of zero is kept as 0; only negative values keep the -5 marker.
        if(tempTime >= 0) dur1 = tempTime;

        tempTime = getLongValue(res13);
        if(tempTime >= 0) dur2 = tempTime;

        tempTime = getLongValue(res14);
        if(tempTime >= 0) dur3 = tempTime;

        // The remaining time is worked out only when an NP duration is positive. The positive
        // parts of the three durations are summed and taken from the profile time: profile 10000
        // with 2000, 3000 and 1000 gives 4000. If the profile time is not positive the sum itself
        // is kept, so 3000 alone gives 3000. A result of zero or less leaves -5.
        if(dur2 > 0 || dur3 > 0){
            tempTime = 0;
            if(dur1 > 0)
                tempTime = dur1;
            if(dur2 > 0)
                tempTime = tempTime + dur2;
            if(dur3 > 0)
                tempTime = tempTime + dur3;

            long profileTime = getLongValue(res9);
            if(profileTime > 0){
                tempTime = profileTime - tempTime;
            }

            if(tempTime > 0){
                dur4 = tempTime;
            }
        }

        // This order must match the indices setUploadData reads and index 31 read back in
        // computeMeasures.
        ArrayList results = new ArrayList();
        results.add(userName); //Logon Details
        results.add(res1);//Client Initalization
        results.add(res2);//Client Address
        results.add(res3);//HDX Startup
        results.add(res4);//Client Name
        results.add(res5);//Authentication
        results.add(res6);//Authentication Challenge
        results.add(res7);//Shell Load
        results.add(res8);//Logon System
        results.add(res9);//Load Profile
        results.add(servername);
        results.add(Reg);
        results.add(Ctrip);
        results.add(clientdetectstring);
        results.add(component);
        results.add(reason);
        results.add(srtext);
        results.add(gpdetails);
        results.add(clientOS);
        results.add(farmname);
        results.add(client);
        results.add(clientPlatform);
        results.add(ntdomain);
        results.add(clientAddr);
        results.add(winStation);
        results.add(DomainName);
        results.add(tempVal);
        results.add(sessKey);
        results.add(new Long(dur1));
        results.add(new Long(dur2));
        results.add(new Long(dur3));
        results.add(new Long(dur4));

        return results;
    }

    /**
     * Returns false when the client detect time is positive and the HDX start, authentication,
     * challenge, shell start, system setup and profile times are all zero or less. The two
     * branches below together cover any client address value, so that time never changes the
     * result. An exception leaves the default true.
     */
    private boolean checkRealLogons(Long res1, Long res2, Long res3, Long res4, Long res5, Long res6, Long res7, Long res8, Long res9){
        boolean isRealLogon = true;
        try{
            long tempTime11 = getLongValue(res1);
            long tempTime12 = getLongValue(res2);
            long tempTime13 = getLongValue(res3);
            //res4 is read but does not take part in the check
            getLongValue(res4);
            long tempTime14 = getLongValue(res5);
            long tempTime15 = getLongValue(res6);
            long tempTime16 = getLongValue(res7);
            long tempTime18 = getLongValue(res8);
            long tempTime17 = getLongValue(res9);

            if(tempTime11 > 0 && tempTime12 > 0){
                if(tempTime13 <= 0 && tempTime14 <= 0 && tempTime15 <= 0 && tempTime16 <= 0 && tempTime18 <= 0 && tempTime17 <= 0){
                    isRealLogon = false;
                }
            }

            if(tempTime11 > 0 && tempTime12 <= 0){
                if(tempTime13 <= 0 && tempTime14 <= 0 && tempTime15 <= 0 && tempTime16 <= 0 && tempTime18 <= 0 && tempTime17 <= 0){
                    isRealLogon = false;
                }
            }

        }catch(Exception e){}
        return isRealLogon;
    }

    /**
     * Only prints a greeting; it does not run the test.
     */
    public static void main(String[] args){
        System.out.println("Hello World!");
    }

}
