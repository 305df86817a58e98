/*
 * Tracks user logins on guest VMs across successive computeMeasures calls and reports four values:
 * users tracked, new logins, new logins as a percent of tracked users, and logoffs. Each call
 * fetches the current VM-to-users table through EsxHelper and compares it with the table kept from
 * the previous call in prevSessions. prevSessionStartTime, keyed by vmname~#~username, holds the
 * time each session was first seen. Users who disappear are recorded as logoffs in user,
 * timeduration and starttime. Users seen for the first time are stamped with the current time and
 * listed in dd_NewLogins. On the first call that gets a guest list, start times are only seeded
 * and all four values are -5.0.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class XenLoginTest extends XenGuestTestBase
{

  /**
   * VM name mapped to the list of user names seen on the previous call. It is replaced by that
   * call's login table at the end of computeMeasures, so it can be null or empty.
   */
  private Hashtable prevSessions = null;
  /**
   * Session start times in milliseconds, keyed by vmname~#~username. The first-time block creates
   * this table, so it is null until then, which is why most uses check it. An entry lives from the
   * call where the user is first seen until the call where a logoff is recorded.
   */
  private Hashtable prevSessionStartTime = null;
  /**
   * user, starttime and timeduration grow together: one index holds the vmname~#~username key, the
   * start date string and the minutes logged in for one recorded logoff.
   */
  public ArrayList user = null;
  public ArrayList starttime = null;
  public ArrayList timeduration = null;
  /**
   * Cleared by the first call that gets a guest list; until then no login or logoff is counted.
   */
  boolean firstTime = true;  
  /**
   * Each entry is vmname~#~username~#~date for a login first seen on this call.
   */
  public ArrayList dd_NewLogins = new ArrayList();  

  // VM name => OS name
  private Hashtable vm_os_hash = new Hashtable();
  /**
   * VM name mapped to the desktop experience flag from its OS info. It is consulted only for VMs
   * whose OS name is not a desktop OS.
   */
  private Hashtable serverOSWithDesktopExpHash = new Hashtable();

  public XenLoginTest (String args[])
  {
    super(args);
    setMeasureCount(4);

    // A missing or empty Exclude_IP, or the value none in any letter case, clears the exclusion
    // list; any other value is passed on as given.
    String excludeIps = getValueForParam("Exclude_IP");
    String def_dataCollectorIp = "none";
    if(excludeIps == null || excludeIps.length() <= 0
                || (excludeIps.equalsIgnoreCase(def_dataCollectorIp)))
      esx.setExcludeIps(null);
    else
      esx.setExcludeIps(excludeIps);

    esx.fromInsideView = true;

  }

  public static void main (String args[])
  {
      XenLoginTest test = new XenLoginTest(args);
      try {
        // Runs three cycles ten seconds apart: the first seeds start times, and later cycles can
        // report logins and logoffs against it. Any exception ends the run without output.
        for (int i = 0; i < 3; i++) {
           test.computeMeasures(new Hashtable());
           Thread.sleep(10000);
        }
      }
      catch (Exception ex) {
      }
  }

  /**
   * Gives the four per-call lists fresh empty instances, just as computeMeasures does at its
   * start.
   */
  public void freeTest()
  {
    user = new ArrayList();
    timeduration = new ArrayList();
    starttime = new ArrayList();
    dd_NewLogins = new ArrayList();
  }

  /**
   * Formats the date as MM/dd/yyyy followed by HH:mm in the US locale. Any exception, such as one
   * from a null date, yields -.
   */
  private String convertInstallDate(Date d)
  {
    String sInstallDate = "-";
    try 
    {
      String dtFormat = "MM/dd/yyyy";
      Locale loc = Locale.US;
      SimpleDateFormat sdf = new SimpleDateFormat(dtFormat, loc);
      StringBuffer date = new StringBuffer("");
      date.append(sdf.format(d));
      sdf.applyPattern("HH:mm");
      date.append(" ");
      date.append(sdf.format(d));
      sInstallDate = date.toString();
    } 
    catch (Exception ex) 
    {
      System.out.println(ex);
      sInstallDate = "-";
    }
    return sInstallDate;
  }
        
  /**
   * Swaps the first two slash-separated fields, so a/b/c becomes b/a/c. Text after a third slash
   * is dropped, and fewer than three fields, or a null input, give -.
   */
  private String swapDateAndMonth(String dt)
  {
    String sDate = "-";
    try
    {
       StringTokenizer t = new StringTokenizer(dt,"/");
       String mon = "";
       String day = "";
       String year = "";
       if(t.countTokens() >= 3)
       {
         mon = t.nextToken();
         day = t.nextToken();
         year = t.nextToken();
         sDate = day + "/" + mon + "/" + year;
       }
    } catch(Exception e)
    {
      System.out.println(e);
      sDate = "-";
    }
    return sDate;
  }  

  public void computeMeasures (Hashtable measureList)
  {
    // -5.0 is reported for any value that no case below assigns.
    double no_of_logged_users_tracked = -5.0;
    double new_login = -5.0;
    double new_login_ratio = -5.0;
    double logoffs = -5.0;

    // Cleared on every call, so after it returns these lists describe only this call's logoffs and
    // new logins.
    user = new ArrayList();
    timeduration = new ArrayList();
    starttime = new ArrayList();
    dd_NewLogins = new ArrayList();

    // initialize values..
    vm_os_hash = new Hashtable();
    serverOSWithDesktopExpHash = new Hashtable();
    EgDateInfo eDate = new EgDateInfo();
    // The time is in milliseconds: durations below divide differences by 60000 to get minutes, and
    // start times go straight into Date objects.
    long esxTime = eDate.egetUTCDate(false);  // server time in UTC
    Long l_esxTime = new Long(esxTime);       // store time in a Long object
 
    EsxHelper esxHelper = EsxHelper.getEsxHelper();
    ArrayList vmguests = esxHelper.getAllVmGuests(esx);
    // Without a guest list, all four values are 0.0 when nothing is tracked; otherwise tracked
    // sessions are closed as logoffs. Either way the call returns early and leaves firstTime
    // unchanged.
    if (vmguests == null)
    {
        if (prevSessions == null || prevSessions.size() == 0)
        {
            ArrayList al = new ArrayList();
            al.add(new Double(0.0));
            al.add(new Double(0.0));
            al.add(new Double(0.0));
            al.add(new Double(0.0));
            addNewMeasure(al);
            prevSessions = new Hashtable();
        }
        else
        {
          Enumeration e = prevSessions.keys();
          String vmname = "";
          double no_of_logged_users_off = 0.0;

          while (e.hasMoreElements())
          {
             vmname = (String) e.nextElement();
             ArrayList prevValues = (ArrayList) prevSessions.get(vmname);

             // With the flag set, a VM whose OS name is not a desktop OS is skipped unless its
             // desktop experience flag is true, so its sessions are not closed here.
             if (EgMainAgent.isReportVmWithoutUserName)
             {
               String sCurrOS = "";
               if (vm_os_hash != null && vm_os_hash.containsKey(vmname))
               {
                 sCurrOS = (String) vm_os_hash.get(vmname);
               }
               if (!isDesktopOperatingSystem(sCurrOS))
               {
                 boolean isEnable = false;
                 Boolean desktopExpStatus = (Boolean) serverOSWithDesktopExpHash.get(vmname);
                 if (desktopExpStatus != null)
                  isEnable = desktopExpStatus.booleanValue();
                 if (!isEnable) // skip servers without desktop experience
                   continue;
               } 
             }
             if (prevValues != null && prevValues.size() > 0)
             {
                 int ksize = prevValues.size();
                 // record logoffs of previously logged-in users
                 for (int i = 0; i < ksize; i++)
                 {
                   String userName = (String) prevValues.get(i);
                   String soccur = vmname + "~#~" + userName;
                   if (prevSessionStartTime != null)
                   {
                      Long startTime = (Long) prevSessionStartTime.get(soccur);
                      if (startTime != null) {
                        long startSeconds = startTime.longValue();
                        // A start 900000 ms before esxTime gives 15.0 minutes. A negative result
                        // means the start lies after the current time; that session is skipped and
                        // stays tracked.
                        double timedur = (esxTime - startSeconds) / (60.0 * 1000);
                        if (timedur  < 0.0) continue; // invalid
                        no_of_logged_users_off = no_of_logged_users_off + 1;
                        user.add(soccur);
                        timeduration.add(new Double(timedur));
                        Date dt = new Date(startSeconds);
                        String dt_str = eDate.egetDate(startSeconds);
                        dt_str = swapDateAndMonth(dt_str);
                        starttime.add(dt_str);
                      }
                    }
                  }
           } // end if for prevValues
        }

        // forget the start times of users who logged off
        for ( int i = 0; i < user.size(); i++)
        {
           String soccur = (String) user.get(i);
           prevSessionStartTime.remove(soccur);
        }

        ArrayList al = new ArrayList();
        al.add(new Double(0.0));
        al.add(new Double(0.0));
        al.add(new Double(0.0));
        // Only logoffs can be non-zero here, since no current logins are known.
        al.add(new Double(no_of_logged_users_off));
        addNewMeasure(al);
        // Emptied so that the next call sees no previous sessions.
        prevSessions = new Hashtable();
     } // end else for NULL prev sessions..
     return;  // now return...
   } // end if for vmguests == null


   // record the OS name and desktop experience status of each VM
   if (EgMainAgent.isReportVmWithoutUserName) 
   {
     if (vmguests != null && vmguests.size() > 0)
     {
       for (int iexp = 0; iexp < vmguests.size(); iexp++)
       {
         VmGuest vmguest = (VmGuest) vmguests.get(iexp);
         if (vmguest != null)
         {
           String vmName = vmguest.getVmName();
           VmGuestOsInfo vgInfo = vmguest.getOsInfo();
           String sCurrOS = ""; 
           boolean isEnable = false; 
           if (vgInfo != null)
           {  
             sCurrOS = vgInfo.getOsName();
             isEnable = vgInfo.getDesktopExperienceEnabled();
           }  
           if (sCurrOS != null && sCurrOS.length() > 0)
             vm_os_hash.put(vmName, sCurrOS);  
           serverOSWithDesktopExpHash.put(vmName, new Boolean(isEnable));
         }  
       }           
     } 
   } 
   
   // get list of logged-in users
   Hashtable ht_logins = esxHelper.getLoggedOnUsers(vmguests, reportingName);

  // remove VMs without logged-in users, and, if the flag is set,
  // server VMs without desktop experience
  if (ht_logins != null && ht_logins.size() > 0)
  {
    Enumeration e = ht_logins.keys();
    String vmname = "";
    while (e.hasMoreElements())
    {
      vmname = (String) e.nextElement();
      ArrayList al = (ArrayList) ht_logins.get(vmname);
     
     // An entry whose first name is No one is, or whose list is empty, is dropped. With the flag
     // set, a VM whose OS is not a desktop OS is dropped too, unless its desktop experience flag
     // is true.
     if (al != null && al.size() > 0 && ((String) al.get(0)).equals("No one is")) 
       ht_logins.remove(vmname);
     else if (al.size() == 0) ht_logins.remove(vmname);
      // If the flag is enabled..
     if (EgMainAgent.isReportVmWithoutUserName) 
     {
        String sCurrOS = "";
        if (vm_os_hash != null && vm_os_hash.containsKey(vmname))
        {
           sCurrOS = (String) vm_os_hash.get(vmname);
        }
        if (!isDesktopOperatingSystem(sCurrOS))
        {
          boolean isEnable = false;
          Boolean desktopExpStatus = (Boolean) serverOSWithDesktopExpHash.get(vmname);
          if (desktopExpStatus != null)
            isEnable = desktopExpStatus.booleanValue();
          if (!isEnable) // skip servers without desktop experience
             ht_logins.remove(vmname); // remove the entry from the hashtable ht_logins
        } 
     } // end if block for desktop flag..      
   } // end while for ht_logins having vmNames
  } // end if for ht_logins != null

    // case 1: both cur and prev are not null
    if (prevSessions != null && prevSessions.size() > 0 && 
      ht_logins != null && ht_logins.size() > 0)
    {
       logoffs = 0.0;
      // pass-1: find all users who logged off
       Enumeration e = prevSessions.keys();
       String vmname = "";
       while (e.hasMoreElements())
       {
         vmname = (String) e.nextElement();
         ArrayList prevValues = (ArrayList) prevSessions.get(vmname); // previous values

         ArrayList curValues = (ArrayList) ht_logins.get(vmname); // current values


         // if no logged-in users found ...

         if (!ht_logins.containsKey(vmname)) {
              if (prevValues != null && prevValues.size() > 0) {
                 for (int i = 0; i < prevValues.size(); i++) {
                    String userName = (String) prevValues.get(i);
                    String soccur = vmname + "~#~" + userName;
                    if (prevSessionStartTime != null)
                    {
                      Long startTime = (Long) prevSessionStartTime.get(soccur);
                      if (startTime != null) {
                             long startTimeSec = startTime.longValue();
                             double endeSec = esxTime;
                             double timeDur = (endeSec -  startTimeSec) / (60.0 * 1000); // in min.                          
                             if (timeDur < 0.0) continue;
                             logoffs = logoffs + 1;
                             user.add(soccur);
                             timeduration.add(new Double(timeDur));
                             Date dt = new Date(startTimeSec);
                             String dt_str = eDate.egetDate(startTimeSec);
                             dt_str = swapDateAndMonth(dt_str);
                             starttime.add(dt_str);
                      }
                    }
                 }
              }
         } 


         else if (curValues != null && prevValues != null && 
           curValues.size() > 0 && prevValues.size() > 0) 
         {
           for (int i = 0; i < prevValues.size(); i++) {
              String userName = (String) prevValues.get(i);
              String soccur = vmname + "~#~" + userName;
              if (!curValues.contains(userName) && prevSessionStartTime != null) 
              {  
                Long startTime = (Long) prevSessionStartTime.get(soccur);
                if (startTime != null) {
                       long startTimeSec = startTime.longValue() ;
                       double endeSec = esxTime; 
                       double timeDur = (endeSec -  startTimeSec) / (60.0 * 1000); // in min.
                       if (timeDur < 0.0) continue;
                       logoffs = logoffs + 1;
                       user.add(soccur);
                       timeduration.add(new Double(timeDur));
                       Date dt = new Date(startTimeSec);
                       String dt_str = eDate.egetDate(startTimeSec);
                       dt_str = swapDateAndMonth(dt_str);
                       starttime.add(dt_str);
                }
              }
           } // end pass-1
         }

       }  

       // prevSessionStartTime is set here, since a non-empty prevSessions exists only after the
       // first-time block has run.
       for ( int i = 0; i < user.size(); i++)
       {
           String soccur = (String) user.get(i);
           prevSessionStartTime.remove(soccur);
       }


       // pass-2: find new login users
        new_login = 0.0; 
        no_of_logged_users_tracked = 0.0;
        new_login_ratio = 0.0;
        e = ht_logins.keys();
        while (e.hasMoreElements())
        {
           String vmName = (String) e.nextElement(); 
           ArrayList curValues = (ArrayList) ht_logins.get(vmName);
           ArrayList prevValues = (ArrayList) prevSessions.get(vmName);
           // no user was logged in this guest before..

           if (!prevSessions.containsKey(vmName)) {
              if (curValues != null && curValues.size() > 0) { 
                 for (int i = 0; i < curValues.size(); i++) {
                    String userName = (String) curValues.get(i);
                    String soccur = vmName + "~#~" + userName;
                    if (prevSessionStartTime != null)
                    {
                      Long startTimeSec = (Long) prevSessionStartTime.get(soccur); 
                      if (startTimeSec == null)
                      {
                        new_login++;
                        prevSessionStartTime.put(soccur, l_esxTime);
                        String sDateLogin = swapDateAndMonth(eDate.egetDate(esxTime));
                        dd_NewLogins.add(soccur + "~#~" + sDateLogin); 
                      }
                    }  
                }
              } 
           } else if (prevValues != null && curValues != null && 
             prevValues.size() > 0 && curValues.size() > 0) 
           {
              for (int i = 0; i < curValues.size(); i++) {
                String userName = (String) curValues.get(i);
                String soccur = vmName + "~#~" + userName;
                // On a VM seen before, only users absent from its previous list can be new.
                if (!prevValues.contains(userName) && prevSessionStartTime != null) {
                   Long startTimeSec = (Long) prevSessionStartTime.get(soccur);
                   if (startTimeSec == null)
                   {
                     new_login++;
                     prevSessionStartTime.put(soccur, l_esxTime);
                     String sDateLogin = swapDateAndMonth(eDate.egetDate(esxTime));
                     dd_NewLogins.add(soccur + "~#~" + sDateLogin); 
                   }
                }
              }  //end pass-2
           }

         }
       
        // The tracked count is the size of the start-time table after this call's removals and
        // additions, so it includes users still logged in from earlier calls.
        if (prevSessionStartTime != null) 
           no_of_logged_users_tracked = prevSessionStartTime.size();   

        if (no_of_logged_users_tracked > 0)
        {
          // For example, 2 new logins among 8 tracked users give 25.0.
          new_login_ratio = (new_login * 100.0) / no_of_logged_users_tracked;
        }

    } // end case for non-null values.. 
   
    // No previous sessions but current logins: each current user without a start time is a new
    // login, and logoffs stays 0.0.
    if (!firstTime 
      && (prevSessions == null || prevSessions.size() == 0) 
      && ht_logins != null && ht_logins.size() > 0) 
    {

      new_login = 0.0;
      no_of_logged_users_tracked = 0.0;
      logoffs = 0.0;
      new_login_ratio = 0.0;
       
       String vmName = "";
       Enumeration e = ht_logins.keys();
       while (e.hasMoreElements())
       {
         vmName = (String) e.nextElement(); 
         ArrayList curValues = (ArrayList) ht_logins.get(vmName);
         if (curValues != null && curValues.size() > 0) { 
             for (int i = 0; i < curValues.size(); i++) {
                String userName = (String) curValues.get(i);
                String soccur = vmName + "~#~" + userName;
                if (prevSessionStartTime != null) 
                {
                  // if user not found in the hash - means a new login..
                  Long startTime = (Long) prevSessionStartTime.get(soccur);
                  if (startTime == null)
                  {
                    new_login++;
                    prevSessionStartTime.put(soccur, l_esxTime);
                    String sDateLogin = swapDateAndMonth(eDate.egetDate(esxTime));
                    dd_NewLogins.add(soccur + "~#~" + sDateLogin); 
                  }
                }  
             }
         }
       }

       if (prevSessionStartTime != null)  
           no_of_logged_users_tracked = prevSessionStartTime.size();
       if (no_of_logged_users_tracked > 0)
       {
          new_login_ratio = (new_login * 100.0) / no_of_logged_users_tracked;
       }
  }


  // Current logins gone but previous sessions present: each previous user with a start time is
  // recorded as logged off, unless the duration comes out negative.
  if (!firstTime 
     && (ht_logins == null || ht_logins.size() == 0)
     && prevSessions != null && prevSessions.size() > 0)
  {

     logoffs = 0.0;
     new_login = 0.0;
     no_of_logged_users_tracked = 0.0;
     new_login_ratio = 0.0;


      Enumeration e = prevSessions.keys();
      String vmname = "";

      while (e.hasMoreElements())
      {
        vmname = (String) e.nextElement();
        ArrayList curValues = (ArrayList) prevSessions.get(vmname);

        if (curValues != null && curValues.size() > 0) { 
          for (int i = 0; i < curValues.size(); i++) {
             String userName = (String) curValues.get(i);
             String soccur = vmname + "~#~" + userName;

             if (prevSessionStartTime != null) 
             {
                 Long startTime = (Long) prevSessionStartTime.get(soccur);
                 if (startTime != null) {
                       long startTimeSec = startTime.longValue();
                       double endeSec = esxTime;
                       double timeDur = (endeSec -  startTimeSec) / (60.0 * 1000); // in min.               
                       if (timeDur < 0.0) continue;
                       logoffs = logoffs + 1;
                       user.add(soccur);
                       timeduration.add(new Double(timeDur));
                       Date dt = new Date(startTimeSec);
                       String dt_str = eDate.egetDate(startTimeSec);
                       dt_str = swapDateAndMonth(dt_str);
                       starttime.add(dt_str);
                 }
              }
            }
       }
   }

   // Dropping the closed sessions before counting makes the tracked value cover only users still
   // held.
   for ( int i = 0; i < user.size(); i++)
   {
            String soccur = (String) user.get(i);
            prevSessionStartTime.remove(soccur);
   }

   if (prevSessionStartTime != null)
          no_of_logged_users_tracked = prevSessionStartTime.size();
    
  }

  // Nothing now and nothing before, so all four values are 0.0.
  if (!firstTime 
    && (ht_logins == null || ht_logins.size() == 0) 
    && (prevSessions == null || prevSessions.size() == 0))
  {
        no_of_logged_users_tracked = 0.0;
        new_login = 0.0;
        new_login_ratio = 0.0;
        logoffs = 0.0;
  }


  // First call with a guest list: every branch above was skipped, because prevSessions was null or
  // empty and firstTime was set. Start times are seeded with this call's time for each current
  // user, so they are not counted as new logins next time, and all four values stay -5.0.
  if (firstTime)
  {
     prevSessions = new Hashtable();
     firstTime = false;
     new_login = -5.0;
     new_login_ratio = -5.0;
     logoffs = -5.0;
     no_of_logged_users_tracked = -5.0;
     prevSessionStartTime = new Hashtable();
     user = new ArrayList();
     timeduration = new ArrayList();
     starttime = new ArrayList();
     dd_NewLogins = new ArrayList();

     if (ht_logins == null || ht_logins.size() == 0) 
     {
     }
     else {      
        String vmName = "";
        Enumeration e = ht_logins.keys();
        while (e.hasMoreElements())
        {
           vmName = (String) e.nextElement(); 
           ArrayList curValues = (ArrayList) ht_logins.get(vmName);
           if (curValues != null && curValues.size() > 0) { 
               for (int i = 0; i < curValues.size(); i++) {
                  String userName = (String) curValues.get(i);
                  String soccur = vmName + "~#~" + userName;
                  if (prevSessionStartTime != null) 
                  {
                      // add user in the hash with esx server time
                         prevSessionStartTime.put(soccur, l_esxTime);
                  }  
               }
           }
       }
    }
  }
 
  // Values are reported in this order: tracked users, new logins, new login ratio, logoffs.
  ArrayList al = new ArrayList();
  al.add(new Double(no_of_logged_users_tracked));
  al.add(new Double(new_login));
  al.add(new Double(new_login_ratio));
  al.add(new Double(logoffs));
  addNewMeasure(al);
  // The current table, possibly null, becomes the baseline for the next call; the null and size
  // checks above allow for a null baseline.
  prevSessions = ht_logins;
 }
}
