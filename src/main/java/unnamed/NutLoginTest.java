/*
 * Computes four login measures for one Nutanix AHV host on each run: the total sessions tracked,
 * new logins, new logins as a percentage of that total, and sessions that logged out. Each call
 * fetches the VM guests and their logged-on users, then compares them with the sessions kept from
 * the previous call in prevSessions and prevSessionStartTime. The first successful call only
 * records the sessions and reports -5 for every measure; later calls report differences. Details
 * of each logout go into the public lists user, starttime and timeduration, and details of each
 * new login go into dd_NewLogins, for the detailed diagnosis to read after the call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

class NutLoginTest extends NutanixAcropolisBase {

    /**
     * VM name to list of user names as seen on the last full run; it is that run's currentSessions
     * table, so comparing it with the new table finds who left and who arrived.
     */
    private Hashtable prevSessions = null;
    /**
     * Keys are "vm~#~user" and values are the login time in milliseconds, taken from the run that
     * first saw the session. It outlives calls, is created only by the first full run, and loses
     * entries when their logout is detected; its size is the reported total.
     */
    private Hashtable prevSessionStartTime = null;

    /**
     * user, starttime and timeduration are parallel lists of logged-out sessions, one index per
     * session, and they are rebuilt on every call; Sessions_logging_out_dd skips its output unless
     * all three are non-empty and the same size.
     */
    public ArrayList user = null;
    public ArrayList starttime = null;
    public ArrayList timeduration = null;

    /**
     * Stays true until a call gets past the host checks with a non-null VM list; that call seeds
     * the start-time table instead of counting logins.
     */
    boolean firstTime = true;
    /**
     * Each entry is "vm~#~user~#~start", split again by New_logins_dd.
     */
    public ArrayList dd_NewLogins = new ArrayList();

    /**
     * VM name to guest OS name, refilled each call only when EgMainAgent.isReportVmWithoutUserName
     * is set.
     */
    private Hashtable vm_os_hash = new Hashtable();
    /**
     * VM name to its desktop-experience flag, false when the guest has no OS info.
     */
    private Hashtable serverOSWithDesktopExpHash = new Hashtable();

    private NutanixAHVServer ahvServer = null;

    public NutLoginTest(String[] params) {
        super(params);
        // Four measures, matching the four values added per call in the order total, new logins,
        // percentage, logouts.
        setMeasureCount(4);
        acrInfo.fromInsideView = true;

        String s = getValueForParam("Exclude_IP");
        // A missing or empty value, or "none" in any case, clears the exclusion list; anything
        // else is passed through as given.
        if (s == null || s.length() == 0 || s.compareToIgnoreCase("none") == 0){
            acrInfo.setExcludeIps(null);
        }else {
            acrInfo.setExcludeIps(s);
        }
    }

    /**
     * Runs three collections ten seconds apart; the first only seeds the session table, so real
     * values appear from the second run on, and any exception ends the loop silently.
     */
    public static void main(String[] args) {
        NutLoginTest sast1 = new NutLoginTest(args);
        try {
            for (int i = 0; i < 3; i++) {
                sast1.computeMeasures(new Hashtable());
                Thread.sleep(10000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears only the three logout lists; dd_NewLogins is left as it is.
     */
    public void freeTest() {
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
    }


    /**
     * Formats the date as "MM/dd/yyyy HH:mm" in the US locale, reusing one formatter by switching
     * its pattern for the time part; any exception yields "-".
     */
    private String convertInstallDate(Date installDate) {
        String strInstallDate = "-";
        try {
            Locale loc = Locale.US;
            SimpleDateFormat dFormat = new SimpleDateFormat("MM/dd/yyyy", loc);
            StringBuffer sbDate = new StringBuffer("");
            sbDate.append(dFormat.format(installDate));

            dFormat.applyPattern("HH:mm");
            sbDate.append(" ");
            sbDate.append(dFormat.format(installDate));
            strInstallDate = sbDate.toString();
        } catch (Exception e) {
            System.out.println(e);
            strInstallDate = "-";
        }

        return strInstallDate;
    }


    /**
     * Swaps the first two "/"-separated fields, so "A/B/C" becomes "B/A/C".
     */
    private String swapDateAndMonth(String strDate) {
        String strConvertInstallDate = "-";
        try {
            StringTokenizer strTokenizer = new StringTokenizer(strDate, "/");

            // With fewer than three fields the result stays "-"; fields after the third are
            // dropped, so "A/B/C/D" gives "B/A/C".
            if (strTokenizer.countTokens() >= 3) {
                String strInstallDay = strTokenizer.nextToken();
                String strInstallMonth = strTokenizer.nextToken();
                String strInstallYear = strTokenizer.nextToken();

                strConvertInstallDate = strInstallMonth + "/" +
                    strInstallDay + "/" + strInstallYear;
            }
        } catch (Exception e) {
            System.out.println(e);
            strConvertInstallDate = "-";
        }

        return strConvertInstallDate;
    }

    public void computeMeasures(Hashtable env) {
        // -5 is the value reported when no result could be worked out; each branch below
        // overwrites it.
        double total = -5;
        double newLogins = -5;
        double newLoginsPercentage = -5;
        double logout = -5;
        // Rebuilt on every call so the detailed diagnosis sees only this run's logouts, logins and
        // OS data.
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
        dd_NewLogins = new ArrayList();

        vm_os_hash = new Hashtable();
        serverOSWithDesktopExpHash = new Hashtable();

        EgDateInfo dateInfo = new EgDateInfo();
        // One timestamp in milliseconds serves the whole call: every session duration is measured
        // up to it, and every new session is stored with it.
        long lTime = dateInfo.egetUTCDate(false);
        Long lPrevTime = new Long(lTime);

        collectMeasures();
        // When this is false after collectMeasures, the method returns before adding any measure
        // and leaves the session tables as they were.
        if(isConnected == false) {
            System.out.println(reportingName + " NutLoginTest nutanix prism/control vm is down so return ");
            return;
        }

        //(a)Get AHV hypervisor
        NutanixAHVInfo nutanixAHVInfo = new NutanixAHVInfo(acrInfo);
        nutanixAHVInfo.updateNutanixAHVInfo(false);

        //(b)Get hypervisor/host uuid
        ahvServer = nutanixAHVInfo.getNutanixAHVServerUuid(targetHost);

        // With no matching AHV server for targetHost, nothing is reported and the session tables
        // are kept.
        if(ahvServer == null) {
            System.out.println(reportingName + " Nutanix hypervisor " + targetHost + " is down so return...");
            return;
        }

        EsxHelper esxHelper = EsxHelper.getEsxHelper();

        ArrayList vmList = esxHelper.getAllVmGuests(acrInfo);

        // With no VM list at all, every previously tracked session is treated as logged out and
        // the call ends here, without touching firstTime.
        if (vmList == null) {
            //check logout
            if (prevSessions != null && prevSessions.size() != 0) {
                Enumeration keys = prevSessions.keys();
                String key = "";
                String user_id = "";
                Long vm_login_time = null;
                double session_time = 0;
                ArrayList all_user_id = null;
                long now = 0;
                logout = 0;

                String dynamic_os = "";
                boolean desktop_experience_flag = false;
                Boolean bDesktopExp = null;
                while (keys.hasMoreElements() == true) {
                    key = (String) keys.nextElement();
                    all_user_id = (ArrayList) prevSessions.get(key);

                    // When VMs may be reported without user names, a VM whose OS
                    // isDesktopOperatingSystem rejects counts only if its desktop-experience flag
                    // is true.
                    if (EgMainAgent.isReportVmWithoutUserName) {
                        dynamic_os = "";
                        if (this.vm_os_hash != null) {
                            if (this.vm_os_hash.containsKey(key) == true) {
                                dynamic_os = (String) vm_os_hash.get(key);
                            }
                        }

                        // server OS sessions count only when desktop experience is enabled
                        if (isDesktopOperatingSystem(dynamic_os) == false)
                        {
                            desktop_experience_flag = false; //default

                            bDesktopExp = (Boolean) serverOSWithDesktopExpHash.get(key);
                            if(bDesktopExp != null) {
                                desktop_experience_flag = (Boolean) serverOSWithDesktopExpHash.get(key);
                            }

                            if(desktop_experience_flag == false) {
                                continue;
                            }
                        }
                    }

                    if (all_user_id != null && all_user_id.size() > 0) {
                        for (int a = 0; a < all_user_id.size(); a++) {
                            user_id = (String) all_user_id.get(a);
                            user_id = key + "~#~" + user_id;
                            if (prevSessionStartTime != null) {
                                vm_login_time = (Long) prevSessionStartTime.get(user_id);
                                if (vm_login_time != null) {
                                    now = (long) vm_login_time;
                                    // Duration in minutes: a login stored 120000 ms before lTime
                                    // gives 2.0.
                                    session_time = (lTime - now) / 60000.0; //in minutes
                                    // A negative duration means the stored time is later than now;
                                    // the session is skipped and its start-time entry is kept.
                                    if (session_time < 0) {
                                        continue;
                                    }
                                    logout++;
                                    user.add(user_id);
                                    timeduration.add(new Double(session_time));
                                    new Date(now);
                                    String convertedStartTime = swapDateAndMonth(dateInfo.egetDate(now));
                                    starttime.add(convertedStartTime);
                                }
                            }
                        }//for loop
                    }
                }//while loop

                // Removing the logged-out keys after the scan keeps them from being counted again
                // and makes the start-time table's size match the remaining sessions.
                for (int a = 0; a < user.size(); a++) {
                    key = (String) user.get(a);
                    prevSessionStartTime.remove(key);
                }

                ArrayList vtResMeasures = new ArrayList();

                total = 0;
                newLogins = 0;
                newLoginsPercentage = 0;

                // Measure order must stay total, new logins, percentage, logouts to line up with
                // the four measures set in the constructor.
                vtResMeasures.add(new Double(total));
                vtResMeasures.add(new Double(newLogins));
                vtResMeasures.add(new Double(newLoginsPercentage));
                vtResMeasures.add(new Double(logout));
                addNewMeasure(vtResMeasures);

                // An empty previous table means the next run with VMs counts every untracked
                // current session as a new login.
                prevSessions = new Hashtable(); //renew
            } else {
                // No previous sessions and no VMs: all four measures are 0, even on a call where
                // firstTime is still true.
                ArrayList vtResMeasures = new ArrayList();

                total = 0;
                newLogins = 0;
                newLoginsPercentage = 0;
                logout = 0;
                vtResMeasures.add(new Double(total));
                vtResMeasures.add(new Double(newLogins));
                vtResMeasures.add(new Double(newLoginsPercentage));
                vtResMeasures.add(new Double(logout));

                addNewMeasure(vtResMeasures);

                prevSessions = new Hashtable(); //renew
            }

            return;
        }

        // Fills the two OS tables from this run's guests so the filters below can look each VM up
        // by name.
        if (EgMainAgent.isReportVmWithoutUserName == true) {
            String vm_name = "";
            VmGuestOsInfo osInfo = null;

            if(vmList != null && vmList.size() > 0) {
                for (int i = 0; i < vmList.size(); i++) {
                    VmGuest vmGuest = (VmGuest) vmList.get(i);
                    if(vmGuest == null) {
                        continue;
                    }

                    vm_name = vmGuest.getVmName();
                    osInfo = vmGuest.getOsInfo();
                    String vm_operating_system = "";
                    boolean desktop_experience_flag = false;

                    if (osInfo != null) {
                        vm_operating_system = osInfo.getOsName();
                        desktop_experience_flag = osInfo.getDesktopExperienceEnabled();
                    }
                    if (vm_operating_system != null && vm_operating_system.length() > 0) {
                        vm_os_hash.put(vm_name, vm_operating_system);
                    }

                    // The flag is stored even when the OS name is empty, so a VM without OS info
                    // maps to false.
                    serverOSWithDesktopExpHash.put(vm_name, new Boolean(desktop_experience_flag));
                }
            }
        }

        // Keys are looked up as VM names in the OS tables, and each value is a list of user names.
        Hashtable currentSessions = esxHelper.getLoggedOnUsers(vmList, reportingName);
        // drop vms without a real logged on user
        String key = "";
        ArrayList vtUserId = null;
        String user_id = "";
        if (currentSessions != null && currentSessions.size() > 0) {
            Enumeration keys = currentSessions.keys();
            String dynamic_os = "";
            while (keys.hasMoreElements() == true) {
                key = (String) keys.nextElement();
                vtUserId = (ArrayList) currentSessions.get(key);
                if (vtUserId != null && vtUserId.size() > 0) {
                    user_id = (String) vtUserId.get(0);
                    // A first entry of "No one is" marks a VM with no real user, so the VM is
                    // dropped.
                    if (user_id.equals("No one is")) {
                        currentSessions.remove(key);
                    }
                } else if (vtUserId.size() == 0) {
                    currentSessions.remove(key);
                }

                if (EgMainAgent.isReportVmWithoutUserName == true) {
                    dynamic_os = "";
                    if (this.vm_os_hash != null) {
                        if (this.vm_os_hash.containsKey(key) == true) {
                            dynamic_os = (String) vm_os_hash.get(key);
                        }
                    }

                    // server OS sessions count only when desktop experience is enabled
                    if (isDesktopOperatingSystem(dynamic_os) == false)
                    {
                        boolean desktop_experience_flag = false; //default

                        Boolean bDesktopExp = (Boolean) serverOSWithDesktopExpHash.get(key);
                        if(bDesktopExp != null) {
                            desktop_experience_flag = (Boolean) serverOSWithDesktopExpHash.get(key);
                        }

                        // A server OS without desktop experience is removed, so its users count
                        // neither as logins nor later as logouts.
                        if(desktop_experience_flag == false) {
                            //not desktop OS so, do not add
                            currentSessions.remove(key);
                        }
                    }
                }
            }//while loop
        }

        //check logout
        if (prevSessions != null && prevSessions.size() > 0 &&
            currentSessions != null && currentSessions.size() > 0) {
            Enumeration keys = null;
            String usr_id = "";
            Long vm_login_time = null;
            double session_time = 0;

            keys = prevSessions.keys();
            key = "";
            user_id = "";
            ArrayList all_user_id = null;
            long now = 0;
            logout = 0;

            while (keys.hasMoreElements() == true) {
                key = (String) keys.nextElement();
                all_user_id = (ArrayList) prevSessions.get(key);
                ArrayList aryCurSessionList = (ArrayList) currentSessions.get(key);

                // A VM missing from the current table means all of its previous users logged out.
                if(!currentSessions.containsKey (key)) {
                    if (all_user_id != null && all_user_id.size() > 0) {
                        for (int a = 0; a < all_user_id.size(); a++) {

                            user_id = (String) all_user_id.get(a);
                            user_id = key + "~#~" + user_id;
                            if (prevSessionStartTime != null) {
                                vm_login_time = (Long) prevSessionStartTime.get(user_id);
                                if (vm_login_time != null) {
                                    now = (long) vm_login_time;

                                    session_time = (lTime - now) / 60000.0; //in minutes
                                    if (session_time < 0) {
                                        continue;
                                    }
                                    logout++;
                                    user.add(user_id);
                                    timeduration.add(new Double(session_time));
                                    new Date(now);
                                    String convertedStartTime = swapDateAndMonth(dateInfo.egetDate(now));
                                    starttime.add(convertedStartTime);
                                }
                            }

                        }//for loop
                    }
                    continue;
                }

                if(aryCurSessionList != null && all_user_id != null &&
                    aryCurSessionList.size() > 0 && all_user_id.size() > 0) {
                    for (int a = 0; a < all_user_id.size(); a++) {
                        usr_id = (String) all_user_id.get(a);
                        user_id = key + "~#~" + usr_id;
                        // A user still listed on the same VM is still logged on, so nothing
                        // happens.
                        if (aryCurSessionList.contains(usr_id)) {
                        } else {
                            if (prevSessionStartTime != null) {
                                vm_login_time = (Long)prevSessionStartTime.get(user_id);
                                if (vm_login_time != null) {
                                    now = (long) vm_login_time;
                                    session_time = (lTime - now) / 60000.0 ; //in minutes
                                    if(session_time < 0) {
                                        continue;
                                    }
                                    logout++;
                                    user.add(user_id);
                                    timeduration.add(new Double(session_time));
                                    new Date(now);
                                    String convertedStartTime = swapDateAndMonth(dateInfo.egetDate(now));
                                    starttime.add(convertedStartTime);
                                }
                            }
                        }
                    }
                }
            }//while loop


            // Drop each logged-out session before counting logins, so the total below reflects
            // only sessions still open.
            for (int a = 0; a < user.size(); a++) {
                key = (String) user.get(a);
                prevSessionStartTime.remove(key);
            }

            ///SELECT SESSIONS LOGGING IN, ADD THEM INTO HASHTABLE
            keys = currentSessions.keys();
            newLogins = 0;
            newLoginsPercentage = 0;
            total = 0;

            user_id = "";
            while (keys.hasMoreElements() == true) {
                key = (String) keys.nextElement();
                ArrayList aryCurSessionList = (ArrayList) currentSessions.get(key);
                ArrayList aryPrevSessionList = (ArrayList) prevSessions.get(key);

                // A VM that was not there last run: each of its users not yet in the start-time
                // table is a new login stamped with this run's time.
                if(!prevSessions.containsKey (key)){
                    if(aryCurSessionList != null && aryCurSessionList.size() > 0) {
                        for (int a = 0; a < aryCurSessionList.size(); a++) {
                            user_id = (String) aryCurSessionList.get(a);
                            user_id = key + "~#~" + user_id;

                            if(prevSessionStartTime != null) {
                                if(prevSessionStartTime.get(user_id) == null) {
                                    newLogins++;
                                    prevSessionStartTime.put(user_id, lPrevTime);
                                    user_id = user_id + "~#~" + swapDateAndMonth(dateInfo.egetDate(lPrevTime.longValue()));
                                    // Example entry: "vm1~#~u1~#~" followed by the swapped start
                                    // date.
                                    dd_NewLogins.add(user_id);
                                }
                            }
                        }
                    }
                    continue;
                }

                if( aryCurSessionList != null && aryPrevSessionList != null &&
                    aryCurSessionList.size() > 0 && aryPrevSessionList.size() > 0) {
                    for (int a = 0; a < aryCurSessionList.size(); a++) {
                        usr_id = (String) aryCurSessionList.get(a);
                        user_id = key + "~#~" + usr_id;

                        // Only users added to a known VM since the last run are checked for a new
                        // login.
                        if (aryPrevSessionList.contains(usr_id)) {
                        } else {
                            if (prevSessionStartTime != null) {
                                if (prevSessionStartTime.get(user_id) == null) {
                                    newLogins++;
                                    prevSessionStartTime.put(user_id, lPrevTime);
                                    user_id = user_id + "~#~" + swapDateAndMonth(dateInfo.egetDate(lPrevTime.longValue()));
                                    dd_NewLogins.add(user_id);
                                }
                            }
                        }
                    }
                }
            }//while loop

            if(prevSessionStartTime != null) {
                // Total is the number of sessions still tracked after removals and additions, not
                // the size of the current table.
                total = prevSessionStartTime.size();
            }

            if (total > 0) {
                // For example, 2 new logins with 8 tracked sessions gives 2 * 100 / 8 = 25.0; with
                // a total of 0 the percentage stays 0.
                newLoginsPercentage = newLogins * 100 / total;
            }
        }

        // no previous sessions: every current session is a new login
        if (firstTime == false) {
            // Previous table empty but users present now: every untracked current session counts
            // as a new login and logouts are 0.
            if ((prevSessions == null || prevSessions.size() == 0) &&
                (currentSessions != null && currentSessions.size() > 0)) {
                newLogins = 0;
                total = 0;
                logout = 0;
                newLoginsPercentage = 0;

                Enumeration keys = currentSessions.keys();

                while (keys.hasMoreElements() == true) {
                    key = (String) keys.nextElement();
                    ArrayList aryCurSessionList = (ArrayList) currentSessions.get(key);

                    if (aryCurSessionList != null && aryCurSessionList.size() > 0) {
                        for (int a = 0; a < aryCurSessionList.size(); a++) {
                            user_id = (String) aryCurSessionList.get(a);
                            user_id = key + "~#~" + user_id;

                            if (prevSessionStartTime != null) {
                                if (prevSessionStartTime.get(user_id) == null) {
                                    newLogins++;
                                    prevSessionStartTime.put(user_id, lPrevTime);
                                    user_id = user_id + "~#~" + swapDateAndMonth(dateInfo.egetDate(lPrevTime.longValue()));
                                    dd_NewLogins.add(user_id);
                                }
                            }
                        }//for loop
                    }
                }//while loop

                if(prevSessionStartTime != null) {
                    total = prevSessionStartTime.size();
                }

                if (total > 0) {
                    newLoginsPercentage = newLogins * 100 / total;
                }
            }
        }


        // no current sessions: every previous session has logged out
        if (firstTime == false) {
            // No users now but some last run: every tracked session from the previous table is
            // reported as logged out, with its duration.
            if ((currentSessions == null || currentSessions.size() == 0) &&
                (prevSessions != null && prevSessions.size() > 0)) {
                total = 0;
                newLogins = 0;
                newLoginsPercentage = 0;
                logout = 0;

                //check logout
                Enumeration keys = prevSessions.keys();
                key = "";
                user_id = "";
                Long vm_login_time = null;
                double session_time = 0;
                ArrayList all_user_id = null;
                long now = 0;

                while (keys.hasMoreElements() == true) {
                    key = (String) keys.nextElement();
                    all_user_id = (ArrayList) prevSessions.get(key);


                    for (int a = 0; a < all_user_id.size(); a++) {
                        user_id = (String) all_user_id.get(a);
                        user_id = key + "~#~" + user_id;
                        if (prevSessionStartTime != null) {
                            vm_login_time = (Long) prevSessionStartTime.get(user_id);
                            if (vm_login_time != null) {
                                now = (long) vm_login_time;
                                session_time = (lTime - now) / 60000.0; //in minutes
                                if (session_time < 0) {
                                    continue;
                                }
                                logout++;
                                user.add(user_id);
                                timeduration.add(new Double(session_time));
                                new Date(now);
                                String convertedStartTime = swapDateAndMonth(dateInfo.egetDate(now));
                                starttime.add(convertedStartTime);
                            }
                        }
                    }//for loop

                }//while loop

                for (int a = 0; a < user.size(); a++) {
                    key = (String) user.get(a);
                    prevSessionStartTime.remove(key);
                }

                if(prevSessionStartTime != null) {
                    // Total is what is left in the start-time table after the removals, which can
                    // be above 0 when a duration was negative.
                    total = prevSessionStartTime.size();
                }
            }
        }


        if (firstTime == false) {
            // Nothing before and nothing now: all four measures are 0.
            if ((currentSessions == null || currentSessions.size() == 0) &&
                (prevSessions == null || prevSessions.size() == 0)) {
                total = 0;
                newLogins = 0;
                newLoginsPercentage = 0;
                logout = 0;
            }
        }

        // The first full run only seeds the tables; it must come after the three comparison
        // blocks, which are all skipped while firstTime is true.
        if (firstTime) {
            prevSessionStartTime = new Hashtable();
            prevSessions = new Hashtable();
            user = new ArrayList();
            timeduration = new ArrayList();
            starttime = new ArrayList();
            dd_NewLogins = new ArrayList();

            //add current sessions into prevSessionStartTime
            Enumeration keys = null;
            key = "";
            user_id = "";

            if (currentSessions != null && currentSessions.size() > 0) {
                keys = currentSessions.keys();
                while (keys.hasMoreElements() == true) {
                    key = (String) keys.nextElement();
                    ArrayList aryCurSessionList = (ArrayList) currentSessions.get(key);
                    if (aryCurSessionList != null && aryCurSessionList.size() > 0) {
                        for (int a = 0; a < aryCurSessionList.size(); a++) {
                            user_id = (String) aryCurSessionList.get(a);
                            user_id = key + "~#~" + user_id;
                            // Sessions already open on the first run get this run's time as their
                            // start, and none of them counts as a new login.
                            prevSessionStartTime.put(user_id, lPrevTime);
                        }
                    }
                }//while loop
            }

            // first run only records the sessions, no values are reported
            firstTime = false;

            // -5 for every measure marks the seeding run as having no result.
            newLogins = -5;
            newLoginsPercentage = -5;
            total = -5;
            logout = -5;
        }

        ArrayList measures=new ArrayList();
        measures.add(new Double(total));
        measures.add(new Double(newLogins));
        measures.add(new Double(newLoginsPercentage));
        measures.add(new Double(logout));

        addNewMeasure(measures);

        // Done last so that every comparison above uses the earlier table; a null table from
        // getLoggedOnUsers is accepted, since every check treats null as empty.
        prevSessions = currentSessions;
    }
}
