/*
 * Turns raw logon-performance records into per-user and site-wide average logon phase times, and
 * keeps detail rows for each user. computeMeasures groups the records by user name and drops
 * logons that look like reconnects. For each remaining logon it builds a detail row through
 * getDDInformation and adds the phase times into running sums; it then emits one measure row per
 * user plus a "Summary" row. The session table connSessionHash persists across calls, so a session
 * key counted once is not counted again for two hours. It is pruned every thirty minutes by
 * updateConnSessKeyHash. logonDDHash is rebuilt on each call and read by the companion
 * detail-diagnosis class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Per-user logon performance test
 */
public class CtxXcXDUserTest extends CtxXcXDODataBase {
    /**
     * Maps each reported user name to its list of 32-element detail rows from the latest
     * computeMeasures pass; CtxXcXDUserTest_DD reads it directly, so the row layout built by
     * getDDInformation is a contract with that class.
     */
    public Hashtable logonDDHash = new Hashtable();
    private boolean isShowSiteWideInfo = true;

    /**
     * Maps a session key to the time its logon was first counted; it is never cleared by freeTest,
     * so reconnect detection carries over from one measurement pass to the next.
     */
    private Hashtable connSessionHash = new Hashtable();
    /**
     * Two hours: a session key seen again within this window counts as a reconnect, not a new
     * logon.
     */
    private static final long sessionTimeOut = 2L * EgConfigInfo.msecPerHour;
    /**
     * Thirty minutes: the minimum gap between two prunings of connSessionHash.
     */
    private static final long sessionHashCheckTime = 30L * EgConfigInfo.msecPerMin;
    /**
     * Starts at 0, so the first computeMeasures call always prunes because the elapsed time is the
     * whole epoch time.
     */
    private long sessKeyCheckTime = 0;

    public CtxXcXDUserTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Only "true" or "yes" (trimmed, any case) turn the flag on; a missing parameter or any
        // other value turns it off.
        String isShow = getValueForParam("Show_site_wide_information");
        if (isShow != null && (isShow.trim().equalsIgnoreCase("true") || isShow.trim().equalsIgnoreCase("yes"))) {
            isShowSiteWideInfo = true;
        } else {
            isShowSiteWideInfo = false;
        }
    }

    // inherited interface method
    @Override
    public void freeTest() {
        // Drops only the detail rows; connSessionHash is left intact so sessions already counted
        // stay known.
        logonDDHash = new Hashtable();
    }

    // computing measures from collected metrics
    @Override
    public void computeMeasures(Hashtable measures) {

        // Steps run in a fixed order: clear the detail rows, collect fresh data, group the records
        // by user, sum and average each user's real logons, then add the summary row and prune old
        // sessions; any exception is caught at the end and logged, so a failure ends the pass
        // without adding the remaining measures.
        try {
            // Cleanup
            logonDDHash = new Hashtable();

            // Get the latest data
            collectMetrics();

            // If data not been collected, quit
            if (siteOutputHash == null || siteOutputHash.size() == 0) {
                return;
            }

            // One timestamp for the whole pass, so every session first counted in this pass gets
            // the same start time.
            long checkTime = System.currentTimeMillis();
            Object obj = null;
            long utcTime = 0;
            long logonTime = 0;
            Hashtable tempSummaryHash = new Hashtable();
            // Get the logon performance data
            Hashtable logonHash = (Hashtable) siteOutputHash.get(reportingName + ":Logon Performance");
            // The records sit under the key reportingName + ":Logon Performance"; each value is a
            // list of records, and each record is a list whose element 0 is the user name.
            Enumeration logonEnum = logonHash.keys();
            while (logonEnum.hasMoreElements()) {
                String curKey = (String) logonEnum.nextElement();
                ArrayList userLogonList = (ArrayList) logonHash.get(curKey);
                // If nothing there for the key then continue
                if (userLogonList == null || userLogonList.size() == 0) {
                    continue;
                }

                // Loop over the list of records and group them by user name
                int userLogonSize = userLogonList.size();
                // Only records with at least 30 elements are grouped, but the summing loop below
                // needs 35, so a record of 30 to 34 elements is grouped yet never counted.
                for (int i = 0; i < userLogonSize; i++) {
                    // Get the values from the array and do not do anything if
                    // it is null
                    ArrayList tempList = (ArrayList) userLogonList.get(i);
                    // Skip a short record or null
                    if (tempList == null || tempList.size() < 30) {
                        continue;
                    }
                    String curUser = (String) tempList.get(0);
                    // A user name of "-" marks a record with no user and is dropped.
                    if (curUser == null || curUser.equals("-")) {
                        continue;
                    }

                    // Retrieve the current user information
                    ArrayList curListForUser = (ArrayList) tempSummaryHash.get(curUser);

                    // If there is nothing for the key - create new array list
                    if (curListForUser == null) {
                        curListForUser = new ArrayList();
                    }

                    // Add the record to the user's list
                    curListForUser.add(tempList);
                    tempSummaryHash.put(curUser, curListForUser);
                }
            }

            // With no usable users, a zero Summary row is still emitted so the measure exists for
            // this pass.
            if (tempSummaryHash == null || tempSummaryHash.size() == 0) {
                // No user data - record an empty summary measure
                ArrayList rowArrayList = new ArrayList();
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                rowArrayList.add(new Double(0));
                // The four broker and script columns exist only when more than ten measures are
                // configured, giving 14 values instead of 10.
                if (measureCount > 10) {
                    rowArrayList.add(new Double(0));
                    rowArrayList.add(new Double(0));
                    rowArrayList.add(new Double(0));
                    rowArrayList.add(new Double(0));
                }
                addNewMeasure("Summary", rowArrayList);

                long checkTime1 = System.currentTimeMillis();
                // Pruning runs here too, so stale sessions are removed even during passes that
                // report nothing.
                if (sessionHashCheckTime <= (checkTime1 - sessKeyCheckTime)) {
                    updateConnSessKeyHash();
                    sessKeyCheckTime = checkTime1;
                }

                return;
            }

            // create a total for each column for the logon record
            double totalLogons = 0;
            double totalLogonDuration = 0;
            double totalUserHostResolve = 0;
            double totalCredentialAuth = 0;
            double totalProfileLoad = 0;
            double totalLdapResolve = 0;
            double totalGPO = 0;
            double totalLogonScript = 0;
            double totalGpoAndScript = 0;
            double totalBrokerEnumerate = 0;
            double totalBrokerOsScript = 0;
            double totalBrokerLaunch = 0;
            double totalOther = 0;
            double totalComputedOther = 0;

            // Now we can compute the different values
            Enumeration hashEnum = tempSummaryHash.keys();
            // For each user, the user's records are summed column by column; the result is either
            // one averaged measure row or nothing if no record counts as a real logon.
            while (hashEnum.hasMoreElements()) {
                String curCxtName = (String) hashEnum.nextElement();
                ArrayList tempArrayList = (ArrayList) tempSummaryHash.get(curCxtName);

                if (tempArrayList == null || tempArrayList.size() == 0) {
                    continue;
                }

                // create total values for various records; -5 marks a value that was not reported
                double dLogonDuration = 0;
                double dLogons = 0;

                double dUserHostResolve = 0;
                double dCredentialAuth = -5;
                double dProfileLoad = 0;
                double dLdapResolve = 0;
                double dGPO = 0;
                double dLogonScript = 0;
                double dBrokerEnumerate = 0;
                double dOther = 0;
                double dBrokerOsScript = -5;
                double dBrokerLaunch = -5;
                double gpoAndScript = -5;
                // These five columns use -5 so that a column with no positive value stays -5 in
                // the user's row instead of showing 0; the first positive value resets the column
                // to 0 before adding.
                double dComputedOther = -5;

                int origRecordCount = 0;
                ArrayList totLogonDurationDataList = new ArrayList();

                int tempArrayListSize = tempArrayList.size();
                for (int i = 0; i < tempArrayListSize; i++) {
                    ArrayList tempListData = (ArrayList) tempArrayList.get(i);
                    // Records under 35 elements are skipped; the detail row is built from the
                    // record before the reconnect checks below, but it is kept only if the logon
                    // is counted.
                    if (tempListData == null || tempListData.size() < 35) {
                        continue;
                    }

                    //get the details of dd's from the temp list before including in the duration totals for averaging
                    ArrayList curDetailsDataList = getDDInformation(tempListData);

                    //record all columns
                    Long logonDuration = (Long) tempListData.get(4);
                    Long userHostResolve = (Long) tempListData.get(5);
                    Long credentialAuth = (Long) tempListData.get(6);
                    Long profileLoad = (Long) tempListData.get(7);
                    Long ldapResolve = (Long) tempListData.get(8);
                    Long gpo = (Long) tempListData.get(9);
                    Long logonScript = (Long) tempListData.get(10);
                    Long brokerEnumerate = (Long) tempListData.get(11);
                    Long other = (Long) tempListData.get(12);
                    String sessKey = (String) tempListData.get(31);
                    Boolean reservedBool = (Boolean) tempListData.get(30);

                    // A missing reserved flag is treated as false, so the reconnect test then
                    // depends only on the session age.
                    if (reservedBool == null) {
                        reservedBool = new Boolean(false);
                    }
                    Long brokerOsScript = (Long) tempListData.get(32);
                    Long brokerLaunch = (Long) tempListData.get(33);
                    Long gpoAndLogonScript = (Long) tempListData.get(34);

                    //check whether its real logon - if not display a warning and move to next record
                    if (!checkRealLogons(logonDuration, userHostResolve, credentialAuth, profileLoad, ldapResolve, gpo, logonScript, brokerEnumerate, other)) {
                        System.out.println("[CtxXcXDUserTest] This user " + curCxtName + " is already logged in and may be reconnect to existing sessions!");
                        continue;
                    }

                    Long connStartTime = (Long) connSessionHash.get(sessKey);
                    // A known key counts as a reconnect if first seen within two hours, or at any
                    // age when the logon is marked reserved. Example: a key first seen 90 minutes
                    // ago is skipped; one seen 3 hours ago is recounted with a new start time.
                    if (connStartTime != null && (checkTime - connStartTime <= sessionTimeOut || reservedBool)) {
                        //this session key is known and not timed out yet (or the logon is reserved) - a reconnect, so no need to update the totals
                        System.out.println("[CtxXcXDUserTest] This user " + curCxtName + " is a reconnected session!");
                        continue;
                    } else {
                        //start a new session
                        connSessionHash.put(sessKey, new Long(checkTime));
                    }

                    //increment the record count by one
                    origRecordCount++;

                    // Each phase time is added only when positive, so a zero or negative value
                    // adds nothing but the logon still counts toward the divisor.
                    long logonDurBaseCheck = getLongValue(logonDuration);

                    if (logonDurBaseCheck > 0) {
                        dLogonDuration = dLogonDuration + logonDurBaseCheck;
                    }

                    long userHostResolveBase = getLongValue(userHostResolve);

                    if (userHostResolveBase > 0) {
                        dUserHostResolve = dUserHostResolve + userHostResolveBase;
                    }

                    long credentialAuthBase = getLongValue(credentialAuth);

                    if (credentialAuthBase > 0) {
                        // The first positive value turns the -5 "not reported" marker into a real
                        // sum.
                        if (dCredentialAuth < 0) {
                            dCredentialAuth = 0;
                        }
                        dCredentialAuth = dCredentialAuth + credentialAuthBase;
                    }

                    long profileLoadBase = getLongValue(profileLoad);

                    if (profileLoadBase > 0) {
                        dProfileLoad = dProfileLoad + profileLoadBase;
                    }

                    long ldapResolveBase = getLongValue(ldapResolve);

                    if (ldapResolveBase > 0) {
                        dLdapResolve = dLdapResolve + ldapResolveBase;
                    }

                    long gpoBase = getLongValue(gpo);

                    if (gpoBase > 0) {
                        dGPO = dGPO + gpoBase;
                    }

                    long scriptBase = getLongValue(logonScript);

                    if (scriptBase > 0) {
                        dLogonScript = dLogonScript + scriptBase;
                    }

                    long brokerEnumerateBase = getLongValue(brokerEnumerate);

                    if (brokerEnumerateBase > 0) {
                        dBrokerEnumerate = dBrokerEnumerate + brokerEnumerateBase;
                    }

                    long otherBaseCheck = getLongValue(other);

                    if (otherBaseCheck > 0) {
                        dOther = dOther + otherBaseCheck;
                    }

                    long brokerOsScriptBase = getLongValue(brokerOsScript);

                    if (brokerOsScriptBase > 0) {
                        if (dBrokerOsScript < 0) {
                            dBrokerOsScript = 0;
                        }
                        dBrokerOsScript = dBrokerOsScript + brokerOsScriptBase;
                    }

                    long brokerLaunchBase = getLongValue(brokerLaunch);

                    if (brokerLaunchBase > 0) {
                        if (dBrokerLaunch < 0) {
                            dBrokerLaunch = 0;
                        }
                        dBrokerLaunch = dBrokerLaunch + brokerLaunchBase;
                    }

                    long gpoAndLogonScriptBase = getLongValue(gpoAndLogonScript);

                    if (gpoAndLogonScriptBase > 0) {
                        if (gpoAndScript < 0) {
                            gpoAndScript = 0;
                        }
                        gpoAndScript = gpoAndScript + gpoAndLogonScriptBase;
                    }

                    // other time = reported other time minus the broker and gpo/script times
                    if (brokerLaunchBase > 0 || gpoAndLogonScriptBase > 0) {
                        double curSumTotalVal = 0;

                        if (brokerOsScriptBase > 0) {
                            curSumTotalVal = brokerOsScriptBase;
                        }

                        if (brokerLaunchBase > 0) {
                            curSumTotalVal = curSumTotalVal + brokerLaunchBase;
                        }

                        if (gpoAndLogonScriptBase > 0) {
                            curSumTotalVal = curSumTotalVal + gpoAndLogonScriptBase;
                        }

                        // When the reported other time is not positive, the sum of the broker and
                        // script parts is kept as it is and added instead.
                        if (otherBaseCheck > 0) {
                            curSumTotalVal = otherBaseCheck - curSumTotalVal;
                        }

                        if (curSumTotalVal > 0) {
                            if (dComputedOther < 0) {
                                dComputedOther = 0;
                            }

                            dComputedOther = dComputedOther + curSumTotalVal;
                        }
                    }

                    //create an array list containg the extra information for dd's display of logon records
                    totLogonDurationDataList.add(curDetailsDataList);
                }

                //do nothing if there are no real logons
                if (origRecordCount <= 0) {
                    // A user with no counted logons gets no measure row and no detail rows.
                    System.out.println("[CtxXcXDUserTest] No real logons for this user " + curCxtName + " and may be reconnect to existing sessions. So don't report the data!");
                    continue;
                }

                // Sums are divided by 1000 times the logon count. Example: two logons of 12000 and
                // 8000 give 20000 / 2000 = 10.0. Raw sums are added to the site totals before the
                // division.
                double smpCnt = 1000.0 * origRecordCount;

                if (dLogonDuration > 0) {
                    totalLogonDuration += dLogonDuration;
                    dLogonDuration = dLogonDuration / smpCnt;
                }

                if (dUserHostResolve > 0) {
                    totalUserHostResolve += dUserHostResolve;
                    dUserHostResolve = dUserHostResolve / smpCnt;
                }

                if (dCredentialAuth > 0) {
                    totalCredentialAuth += dCredentialAuth;
                    dCredentialAuth = dCredentialAuth / smpCnt;
                }

                if (dProfileLoad > 0) {
                    totalProfileLoad += dProfileLoad;
                    dProfileLoad = dProfileLoad / smpCnt;
                }

                if (dLdapResolve > 0) {
                    totalLdapResolve += dLdapResolve;
                    dLdapResolve = dLdapResolve / smpCnt;
                }

                if (dGPO > 0) {
                    totalGPO += dGPO;
                    dGPO = dGPO / smpCnt;
                }

                if (dLogonScript > 0) {
                    totalLogonScript += dLogonScript;
                    dLogonScript = dLogonScript / smpCnt;
                }

                if (dBrokerEnumerate > 0) {
                    totalBrokerEnumerate += dBrokerEnumerate;
                    dBrokerEnumerate = dBrokerEnumerate / smpCnt;
                }

                if (dOther > 0) {
                    totalOther += dOther;
                    dOther = dOther / smpCnt;
                }

                if (dBrokerOsScript > 0) {
                    totalBrokerOsScript += dBrokerOsScript;
                    dBrokerOsScript = dBrokerOsScript / smpCnt;
                }

                if (dBrokerLaunch > 0) {
                    totalBrokerLaunch += dBrokerLaunch;
                    dBrokerLaunch = dBrokerLaunch / smpCnt;
                }

                if (gpoAndScript > 0) {
                    totalGpoAndScript += gpoAndScript;
                    gpoAndScript = gpoAndScript / smpCnt;
                }

                if (dComputedOther > 0) {
                    totalComputedOther += dComputedOther;
                    dComputedOther = dComputedOther / smpCnt;
                }

                // The site-wide divisor counts only logons that passed the real-logon and
                // reconnect checks.
                totalLogons += origRecordCount;

                //add the array list to have the details of logon durations in DD
                logonDDHash.put(curCxtName, totLogonDurationDataList);

                // Populate array list with the per user data
                // Add the new measure
                ArrayList rowArrayList = new ArrayList();
                // Row order is the logon count, then the nine phase averages, then the four broker
                // and script columns; the Summary row follows the same order.
                rowArrayList.add(new Double(origRecordCount));
                rowArrayList.add(new Double(dLogonDuration));
                rowArrayList.add(new Double(dUserHostResolve));
                rowArrayList.add(new Double(dCredentialAuth));
                rowArrayList.add(new Double(dProfileLoad));
                rowArrayList.add(new Double(dLdapResolve));
                rowArrayList.add(new Double(dGPO));
                rowArrayList.add(new Double(dLogonScript));
                rowArrayList.add(new Double(dBrokerEnumerate));
                rowArrayList.add(new Double(dOther));
                if (measureCount > 10) {
                    rowArrayList.add(new Double(dBrokerOsScript));
                    rowArrayList.add(new Double(dBrokerLaunch));
                    rowArrayList.add(new Double(gpoAndScript));
                    rowArrayList.add(new Double(dComputedOther));
                }
                addNewMeasure(curCxtName, rowArrayList);

            }

            // Now determine the averages for the records and count
            if (totalLogons > 0) {
                // Each site total is divided by the overall logon count, including logons that
                // added nothing to that column. Example: 6000 of credential time over 3 logons
                // gives 2.0 even if only one logon reported it.
                double smpCnt = 1000.0 * totalLogons;
                totalLogonDuration = totalLogonDuration / smpCnt;
                totalUserHostResolve = totalUserHostResolve / smpCnt;
                totalCredentialAuth = totalCredentialAuth / smpCnt;
                totalProfileLoad = totalProfileLoad / smpCnt;
                totalLdapResolve = totalLdapResolve / smpCnt;
                totalGPO = totalGPO / smpCnt;
                totalLogonScript = totalLogonScript / smpCnt;
                totalBrokerEnumerate = totalBrokerEnumerate / smpCnt;
                totalOther = totalOther / smpCnt;
                totalBrokerOsScript = totalBrokerOsScript / smpCnt;
                totalBrokerLaunch = totalBrokerLaunch / smpCnt;
                totalGpoAndScript = totalGpoAndScript / smpCnt;
                totalComputedOther = totalComputedOther / smpCnt;
            }

            // Create summary array list
            ArrayList summaryArrayList = new ArrayList();
            summaryArrayList.add(new Double(totalLogons));
            summaryArrayList.add(new Double(totalLogonDuration));
            summaryArrayList.add(new Double(totalUserHostResolve));
            summaryArrayList.add(new Double(totalCredentialAuth));
            summaryArrayList.add(new Double(totalProfileLoad));
            summaryArrayList.add(new Double(totalLdapResolve));
            summaryArrayList.add(new Double(totalGPO));
            summaryArrayList.add(new Double(totalLogonScript));
            summaryArrayList.add(new Double(totalBrokerEnumerate));
            summaryArrayList.add(new Double(totalOther));
            if (measureCount > 10) {
                summaryArrayList.add(new Double(totalBrokerOsScript));
                summaryArrayList.add(new Double(totalBrokerLaunch));
                summaryArrayList.add(new Double(totalGpoAndScript));
                summaryArrayList.add(new Double(totalComputedOther));
            }

            // Add the new measure
            addNewMeasure("Summary", summaryArrayList);

            //update sess hash time
            long checkTime1 = System.currentTimeMillis();
            // Pruning runs at most once per thirty minutes, measured from the last pruning rather
            // than the last pass.
            if (sessionHashCheckTime <= (checkTime1 - sessKeyCheckTime)) {
                updateConnSessKeyHash();
                sessKeyCheckTime = checkTime1;
            }
        } catch (Exception e) {
            // The stack trace goes to the error log under the entity name; measures added before
            // the failure stay added.
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, stackTrace);
        }
    }

    /**
     * Removes every session key first counted more than two hours ago; once removed, a key seen
     * again counts as a new logon even if it is reserved.
     */
    private void updateConnSessKeyHash() {
        try {
            long curTimeVal = System.currentTimeMillis();

            Enumeration connSessEnum = connSessionHash.keys();
            Object obj = null;
            String connKey = null;
            Long sessStartTime = null;
            long checkTime = 0;
            long timeoutVal = 0;

            //loop through the connection session hash and remove the entry if its more than the time out
            //value
            while (connSessEnum.hasMoreElements()) {
                connKey = (String) connSessEnum.nextElement();
                if (connKey == null) {
                    continue;
                }
                sessStartTime = (Long) connSessionHash.get(connKey);
                if (sessStartTime == null) {
                    continue;
                }

                checkTime = curTimeVal - sessStartTime.longValue();

                // An age of exactly two hours still keeps the entry.
                if (checkTime <= sessionTimeOut) {
                    continue; //not timed out yet
                }
                //else remove it
                connSessionHash.remove(connKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the 32-element detail row that CtxXcXDUserTest_DD reads. Element 0 is the user name
     * and elements 1 to 9 are the raw phase times. Elements 10 to 27 are the identifying strings
     * in the order added below, with the reserved flag at 26 and the session key at 27. Elements
     * 28 to 31 are the broker OS script, broker launch, GPO/script and computed other times.
     */
    private ArrayList getDDInformation(ArrayList tempListData) {
        String vePtcId = (String) tempListData.get(0);

        Integer orginId = (Integer) tempListData.get(1);
        String startTime = (String) tempListData.get(2);
        Integer totalTime = (Integer) tempListData.get(3);

        Long logonDuration = (Long) tempListData.get(4);
        Long userHostResolve = (Long) tempListData.get(5);
        Long credentialAuth = (Long) tempListData.get(6);
        Long profileLoad = (Long) tempListData.get(7);
        Long ldapResolve = (Long) tempListData.get(8);
        Long gpo = (Long) tempListData.get(9);
        Long logonScript = (Long) tempListData.get(10);
        Long brokerEnumerate = (Long) tempListData.get(11);
        Long otherLogonTime = (Long) tempListData.get(12);

        String logonDetailsId = (String) tempListData.get(13);
        String connState = (String) tempListData.get(14);
        String host = (String) tempListData.get(15);

        String client = (String) tempListData.get(23);
        String clientDisplay = (String) tempListData.get(24);

        String connId = (String) tempListData.get(25);
        String session = (String) tempListData.get(26);
        String masterSession = (String) tempListData.get(27);

        String connBroke = (String) tempListData.get(21);
        String cxtBroke = (String) tempListData.get(22);

        String logonId = (String) tempListData.get(19);
        String logonDcId = (String) tempListData.get(20);

        String port = (String) tempListData.get(17);
        String receiver = (String) tempListData.get(18);

        String exchange = (String) tempListData.get(16);

        Integer msLogonTime = (Integer) tempListData.get(28);
        String reportingName = (String) tempListData.get(29);

        // "-" is shown when no reserved flag or session key is available.
        String reserved = "-";
        String sessKey = "-";

        Long brokerOsScript = (Long) tempListData.get(32);
        Long brokerLaunch = (Long) tempListData.get(33);
        Long gpoAndLogonScript = (Long) tempListData.get(34);

        // -5 marks a broker, script or computed-other value that is missing or negative; unlike
        // the summing loop, a zero is kept as 0 here.
        long brokerOsScriptBase = -5;
        long brokerLaunchBase = -5;
        long gpoAndLogonScriptBase = -5;
        long otherLogonTimeBase = -5;

        // The reserved flag is turned into "Yes", "No" or "-" for display.
        if (tempListData.size() >= 32) {
            Boolean reservedBool = (Boolean) tempListData.get(30);
            if (reservedBool != null) {
                reserved = String.valueOf(reservedBool);
            }
            if (reserved == null || reserved.equalsIgnoreCase("null")) {
                reserved = "-";
            }
            if (reserved.equalsIgnoreCase("true")) {
                reserved = "Yes";
            } else if (reserved.equalsIgnoreCase("false")) {
                reserved = "No";
            }
            sessKey = (String) tempListData.get(31);

        }

        long brokerOsScriptVal = getLongValue(brokerOsScript);
        if (brokerOsScriptVal >= 0) {
            brokerOsScriptBase = brokerOsScriptVal;
        }

        long brokerLaunchVal = getLongValue(brokerLaunch);
        if (brokerLaunchVal >= 0) {
            brokerLaunchBase = brokerLaunchVal;
        }

        long gpoAndLogonScriptVal = getLongValue(gpoAndLogonScript);
        if (gpoAndLogonScriptVal >= 0) {
            gpoAndLogonScriptBase = gpoAndLogonScriptVal;
        }

        // other time = reported other time minus the broker and gpo/script times
        if (brokerLaunchBase > 0 || gpoAndLogonScriptBase > 0) {
            // Same rule as the summing loop in computeMeasures: other time minus the broker and
            // script parts, or just the sum of those parts when other time is not positive. A
            // result of zero or below leaves -5.
            long curSumTotalVal = 0;

            if (brokerOsScriptBase > 0) {
                curSumTotalVal = brokerOsScriptBase;
            }

            if (brokerLaunchBase > 0) {
                curSumTotalVal = curSumTotalVal + brokerLaunchBase;
            }

            if (gpoAndLogonScriptBase > 0) {
                curSumTotalVal = curSumTotalVal + gpoAndLogonScriptBase;
            }

            long otherLogonTimeVal = getLongValue(otherLogonTime);
            if (otherLogonTimeVal > 0) {
                curSumTotalVal = otherLogonTimeVal - curSumTotalVal;
            }

            if (curSumTotalVal > 0) {
                otherLogonTimeBase = curSumTotalVal;
            }
        }

        // The order here must match the indexes read in CtxXcXDUserTest_DD.setUploadData.
        ArrayList rowAlist = new ArrayList();
        rowAlist.add(vePtcId);
        rowAlist.add(logonDuration);
        rowAlist.add(userHostResolve);
        rowAlist.add(credentialAuth);
        rowAlist.add(profileLoad);
        rowAlist.add(ldapResolve);
        rowAlist.add(gpo);
        rowAlist.add(logonScript);
        rowAlist.add(brokerEnumerate);
        rowAlist.add(otherLogonTime);

        rowAlist.add(logonDetailsId);
        rowAlist.add(connState);
        rowAlist.add(host);

        rowAlist.add(connBroke);
        rowAlist.add(cxtBroke);

        rowAlist.add(client);
        rowAlist.add(clientDisplay);
        rowAlist.add(connId);
        rowAlist.add(session);

        rowAlist.add(logonId);
        rowAlist.add(logonDcId);

        rowAlist.add(port); //port#
        rowAlist.add(receiver); //receiver name
        rowAlist.add(exchange); //exchange#

        rowAlist.add(masterSession);
        rowAlist.add(reportingName);
        rowAlist.add(reserved); //logon flag
        rowAlist.add(sessKey);

        rowAlist.add(new Long(brokerOsScriptBase));
        rowAlist.add(new Long(brokerLaunchBase));
        rowAlist.add(new Long(gpoAndLogonScriptBase));
        rowAlist.add(new Long(otherLogonTimeBase));

        return rowAlist;

    }

    //returns true for real logon, otherwise returns false for a dummy(reconnected) logon!
    private boolean checkRealLogons(Long logonDuration, Long userHostResolve, Long credentialAuth, Long profileLoad, Long ldapResolve, Long gpo, Long logonScript, Long reservedField1, Long reservedField2) {
        // A logon is treated as a reconnect when it has a positive duration but no positive
        // credential, LDAP, GPO, logon script, broker enumerate or other time. Profile load is not
        // considered, and user/host resolve may be anything. Example: duration 5000, resolve 300,
        // all else 0 gives false.
        boolean realLogon = true;

        try {
            long logonDB = this.getLongValue(logonDuration);
            long userHostResolveTmp = this.getLongValue(userHostResolve);
            long credentialAuthTmp = this.getLongValue(credentialAuth);
            this.getLongValue(profileLoad);
            long ldapResolveTmp = this.getLongValue(ldapResolve);
            long gpoTmp = this.getLongValue(gpo);
            long logonScriptTmp = this.getLongValue(logonScript);
            long reservedFieldTmp1 = this.getLongValue(reservedField1);
            long reservedFieldTmp2 = this.getLongValue(reservedField2);

            //only logon duration and the first phase are present - not a real logon
            if (logonDB > 0 && userHostResolveTmp > 0 && credentialAuthTmp <= 0
                    && ldapResolveTmp <= 0 && gpoTmp <= 0 && logonScriptTmp <= 0 && reservedFieldTmp1 <= 0 && reservedFieldTmp2 <= 0) {
                // The case where only the duration and user/host resolve are positive.
                realLogon = false;
            }

            //only logon duration is present - not a real logon
            if (logonDB > 0 && userHostResolveTmp <= 0 && credentialAuthTmp <= 0 && ldapResolveTmp <= 0
                    && gpoTmp <= 0 && logonScriptTmp <= 0 && reservedFieldTmp1 <= 0 && reservedFieldTmp2 <= 0) {
                // The case where only the duration is positive.
                realLogon = false;
            }

        } catch (Exception ex) {
        }

        // If reading any value throws, the logon is counted as real.
        return realLogon;
    }

    /**
     * Prints a fixed greeting and runs no test.
     */
    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
