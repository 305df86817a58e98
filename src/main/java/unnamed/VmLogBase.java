/*
 * Polls one host log through the vSphere diagnostic manager and hands back the lines added since
 * the previous poll, dropping lines that match configured ignore patterns. The constructor copies
 * parameters into an ESX3iInfo and parses the ignore list and the description:pattern list. Each
 * realComputeMeasures call starts a VmLogConnectionThread, which calls back getEsxConnection,
 * toGetDiagnosticDetails and disconnectEsx while the calling thread waits in checkForTimeout. The
 * worker refreshes lastRunTime as it makes progress, which moves the timeout deadline forward.
 * Polls sharing one reportingName run one at a time on a per-name lock, and host references found
 * through a vCenter are cached in static tables for three hours.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.DiagnosticManagerLogDescriptor;
import com.vmware.vim25.DiagnosticManagerLogHeader;
import com.vmware.vim25.ManagedObjectReference;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class VmLogBase extends GenericTest {
   /**
    * Passed to setMeasureCount at the end of the constructor.
    */
   int  measureCount = 1;
   public ESX3iInfo esx = null;
   boolean isSslDone = false;
   URL up;
   String username;
   String password; String ignoreLines; Vector ignoreLinesArr; String patternsArg;
   private Vector newLines = null;
   /**
    * Progress marker: the worker resets it at each step, and checkForTimeout measures its deadline
    * from it, so a slow poll that keeps progressing is not cut off.
    */
   long lastRunTime = System.currentTimeMillis();
   Vm25Connection vc;
   VCHelper vcHelper = null;
   /**
    * Guards creation of new entries in syncVecs.
    */
   public static Vector syncFlag = new Vector();
   protected String logFile = "";
   protected String[] desc; protected String[] patterns;
   /**
    * Maps each reportingName to the Vector used as its lock, so only one poll per name runs at a
    * time.
    */
   private static Hashtable syncVecs = new Hashtable();
   /**
    * Last log line number already seen; -1 means the log has not been read yet, so the next poll
    * only records the current end and reports nothing.
    */
   public int lastLen = -1;// start value
   /**
    * False only when a virtual_center parameter is given, in which case the log must be addressed
    * through a host reference looked up on that vCenter.
    */
   private boolean isDirectConnectionToEsx = true;
   /**
    * Static and shared by all instances, keyed by "host:vcenter" with the host exactly as
    * configured; the companion table holds when each reference was found.
    */
   public static Hashtable ht_HostMOBReference = new Hashtable(); // Hashtable to
   // store
   // ManagedobjectReference
   // of host.
   public static Hashtable ht_HostMOBUpdatedTime = new Hashtable(); // hashtable
   // for
   // maintainance

   public void stopTest()
   {
      
        // Returns the pooled connection using the three-argument form, unlike disconnectEsx.
        Vm25ConnectionPool.freeConnection(up,vc,true);
   }

  
   private void finish() {
      vcHelper=null;
   }

   public void freeTest() {
      newLines = null;
   }

   /**
    * Each setting comes from the first of several parameter names that is present, e.g. ignore
    * lines from Ignore_lines, then Ignore_hostd_lines, down to Ignore_messages_lines. Values that
    * are null, empty or "none" leave the ESX3iInfo defaults alone.
    */
   public VmLogBase(String args[]) {
      super(args);
      ignoreLinesArr = new Vector();
      esx = new ESX3iInfo(reportingName);
      String h = "";  String ht = ""; String h2s = ""; String hms = "";
      
      String esx_user = getValueForParam("Esx_user");
      if (esx_user == null) {
         esx_user = getValueForParam("Esx_console_user");
      }
      String esx_password = getValueForParam("Esx_password");
      String ssl = getValueForParam("ssl");
      String webPort = getValueForParam("webPort");
      ignoreLines = getValueForParam("Ignore_lines");
      if (ignoreLines == null) {
         ignoreLines = getValueForParam("Ignore_hostd_lines");
         if (ignoreLines == null) {
            ignoreLines = getValueForParam("Ignore_vmkernel_lines");
            if (ignoreLines == null) {
               ignoreLines = getValueForParam("Ignore_vmkwarning_lines");
               if (ignoreLines == null) {
                  ignoreLines = getValueForParam("Ignore_messages_lines");
               }
            }
         }
      }

      patternsArg = getValueForParam("Patterns");
      if (patternsArg == null) {
         patternsArg = getValueForParam("Hostd_patterns");
         if (patternsArg == null) {
            patternsArg = getValueForParam("Vmkernel_patterns");
            if (patternsArg == null) {
               patternsArg = getValueForParam("Vmkwarning_patterns");
               if (patternsArg == null) {
                  patternsArg = getValueForParam("Messages_patterns");
               }
            }
         }
      }
      String virtualCenterHost = getValueForParam("virtual_center");
      // Setting a user also marks the target as ESXi through isEsx3i.
      if (esx_user != null && esx_user.length() != 0 && !esx_user.equalsIgnoreCase("none")) {
         esx.setRootUser(esx_user);
         esx.isEsx3i = true;
      }
      if (esx_password != null && esx_password.length() != 0 && !esx_password.equalsIgnoreCase("none")) {
         // The parameter holds the password encrypted; only the decrypted form is handed to
         // ESX3iInfo.
         String password = EgCrypt.decrypt(esx_password);
         esx.setRootPassword(password);
      }
      if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none")) {
         esx.setEsxHostIp(targetHost);
      }
      if (ssl != null && ssl.length() != 0 && !ssl.equalsIgnoreCase("none")) {
         esx.setSsl(ssl);
      }
      if (webPort != null && webPort.length() != 0 && !webPort.equalsIgnoreCase("none")) {
         esx.setWebPort(webPort);
      }
      // With a vCenter, lookups go through it; otherwise the empty string makes the worker connect
      // to the host itself.
      if (virtualCenterHost != null && virtualCenterHost.length() != 0 && !virtualCenterHost.equalsIgnoreCase("none")) {
         esx.setVirtualCenterHostIp(virtualCenterHost);
         isDirectConnectionToEsx = false;
      }
      else {
         isDirectConnectionToEsx = true;
         esx.setVirtualCenterHostIp("");
      }

      esx.meAgentless = meAgentless;

      // Comma separated, each token a patternMatch pattern, so "*debug*,*trace*" gives two
      // entries.
      if (!(ignoreLines == null || ignoreLines.equalsIgnoreCase("none"))) {
         StringTokenizer aStringTokenizer = new StringTokenizer(ignoreLines, ",");
         while (aStringTokenizer.hasMoreElements()) {
            String pattern = (String) aStringTokenizer.nextElement();

            ignoreLinesArr.addElement(pattern);
         }
      }
      else {
         ignoreLinesArr = new Vector();
      }
      ArrayList arr = new ArrayList();
      // Each entry is "description:pattern", split at the first colon with the pattern lowercased:
      // "Disk errors:*disk*error*" gives desc "Disk errors" and pattern "*disk*error*". An entry
      // with fewer than two colon-separated tokens, such as "abc" or "abc:", leaves null at that
      // index in both arrays.
      if (!(patternsArg == null || patternsArg.equalsIgnoreCase("none"))) {
         StringTokenizer aStringTokenizer = new StringTokenizer(patternsArg, ",");
         // countTokens consumes nothing, so both arrays and the copy loop see the full count.
         desc = new String[aStringTokenizer.countTokens()];
         patterns = new String[aStringTokenizer.countTokens()];
         int i = 0;
         while (aStringTokenizer.hasMoreElements()) {
            arr.add(aStringTokenizer.nextElement());
         }
         for (int counter = 0; counter < desc.length; counter++) {
            String line = (String) arr.get(counter);
            if ((new StringTokenizer(line, ":")).countTokens() > 1) {
               h = line.substring(0, line.indexOf(":"));
               ht = line.substring(line.indexOf(":") + 1);
               desc[counter] = h;
               patterns[counter] = ht.toLowerCase();
            }
         }

      }

      setMeasureCount(measureCount);
      isNewDynamicInfoTest = true;
   }

   /**
    * The Hashtable argument is not read; the result is left in newLines for getNewLines.
    */
   public void realComputeMeasures(Hashtable h) {      

      esx.getVirtualCenterHostIp();
      Vector ret_vec = null;
      int cpuCount = 0;
      lastRunTime = System.currentTimeMillis();
      // Double-checked creation: a first unlocked lookup, repeated under syncFlag so two threads
      // with the same name cannot store two different lock Vectors.
      Vector syncThreadLock = (Vector) syncVecs.get(reportingName);
      if (syncThreadLock == null) {
         synchronized (syncFlag) {
            syncThreadLock = (Vector) syncVecs.get(reportingName);
            if (syncThreadLock == null) {
               syncThreadLock = new Vector();
               syncVecs.put(reportingName, syncThreadLock);
            }
         }
      }
      VmLogConnectionThread VmLogConnectionThread;
      boolean signFlag = true;
      // Holding the per-name lock while waiting stops another poll for the same reportingName from
      // starting until this one ends or times out.
      synchronized (syncThreadLock) {
         lastRunTime = System.currentTimeMillis();
         // The thread starts itself in its constructor, so it is already running when
         // checkForTimeout begins polling its done flag.
         VmLogConnectionThread = new VmLogConnectionThread(esx, this, false);

         signFlag = checkForTimeout(VmLogConnectionThread);
      }
      // Success and timeout both end in finish, which drops vcHelper.
      if (!signFlag || !VmLogConnectionThread.done) {
         finish();
         return;
      }
      finish();
      return;
   }

   /**
    * Keeps the URL and credentials so stopTest and disconnectEsx can hand the same pooled
    * connection back; returns false when the pool gives none, leaving vcHelper as it was.
    */
   public boolean getEsxConnection(URL _up, String _username, String _password) {
      this.up = _up;
      this.username = _username;
      this.password = _password;
   
      vc = Vm25ConnectionPool.getConnection(_up,_username,_password);
      if(vc == null) return false;
      vcHelper=new VCHelper(vc);
	lastRunTime = System.currentTimeMillis();
      
      return true;
   }

   public void disconnectEsx() {
      Vm25ConnectionPool.freeConnection(up,vc);
      vc = null;
      vcHelper=null;
   }
   /**
    * Two polls one second apart: the first only stores the log end in lastLen, the second can
    * report lines added in between.
    */
   public static void main(String[] args)
   {
      VmLogBase test = new VmLogBase(args);
      test.realComputeMeasures(new Hashtable());
      try{
          Thread.currentThread().sleep(1000);
      }catch ( Exception e) { }
      test.realComputeMeasures(new Hashtable());
   }
   /**
    * Reads the log from line start, under the helper lock; null when the call fails.
    */
   private DiagnosticManagerLogHeader browseLog(ManagedObjectReference dm, ManagedObjectReference hostMOBRef, String key, int start) {
      DiagnosticManagerLogHeader lh = null;
      // Exceptions from the call are swallowed inside the try, so unlock is always reached and a
      // failure shows only as a null header.
      vcHelper.lock(reportingName + " : VmLogBase ");
      try
      {
          lh = vcHelper.getService().browseDiagnosticLog(dm, hostMOBRef, key, new Integer(start),null);
      }
      catch (Exception e)
      {

      }
      vcHelper.unlock(reportingName + " : VmLogBase ");
      return lh;
   }
   /**
    * Leaves newLines null when nothing could be read or on the first poll, an empty Vector when
    * the log has not grown, and otherwise the filtered new lines. The exec argument is not read.
    */
   public void toGetDiagnosticDetails(boolean exec) {

      // Cleared first so a failed poll never returns the previous poll's lines.
      newLines = null;
      try {
      ManagedObjectReference dm = null;
        
        
        if (vcHelper != null && vcHelper.getServiceContent() != null)
        {
            dm = vcHelper.getServiceContent().getDiagnosticManager();
        }
        if (dm == null) return;

        String strHostIP = esx.getEsxHostIp();
        String strVcIP = esx.getVirtualCenterHostIp();

        ManagedObjectReference hostMOBRef = null;
            // Through a vCenter the diagnostic manager serves many hosts, so the host must be
            // named; a direct connection passes a null host.
            if (isDirectConnectionToEsx == false)
            {
                hostMOBRef = getvSphereHostMoRef(strHostIP, strVcIP);

                if (hostMOBRef == null)
                {
                    return;
                }
            }

        
         try {

            lastRunTime = System.currentTimeMillis();

            DiagnosticManagerLogDescriptor ldis[] = null;
        
        
        if (vcHelper!=null && vcHelper.getService() != null && dm != null)
        {
            List logs = null;
            // The helper lock serializes use of the shared service; a failed query leaves logs
            // null and ends the poll.
            vcHelper.lock(reportingName + " : VmLogBase ");
            {
                try
                {
                    logs = vcHelper.getService().queryDescriptions(dm, hostMOBRef);
                }
                catch (Exception e)
                {

                }
            }
            vcHelper.unlock(reportingName + " : VmLogBase ");
            if (logs != null)
            {
                ldis = (DiagnosticManagerLogDescriptor[])logs.toArray(new DiagnosticManagerLogDescriptor[logs.size()]);
            }


        }
            
            
            
            if (ldis == null) {
               return;
            }

            // The first descriptor whose key begins with logFile, ignoring case, is read; the
            // break after it skips any later matches.
            String variableData = logFile.toLowerCase();
            for (int i = 0; i < ldis.length; i++) {
               lastRunTime = System.currentTimeMillis();
               String key = ldis[i].getKey();
               if (key != null) {
                  if (key.toLowerCase().startsWith(variableData)) {
                     // found it
                     int start = 0;
                     int end = 0;
                     if (lastLen < 0) {
                        start = 99999999;
                     } else {
                        start = lastLen + 1;
                     }
                     DiagnosticManagerLogHeader lh = null;
                     
                    if (vcHelper!=null && vcHelper.getService() != null && dm != null)
                    {
                        lh = browseLog(dm, hostMOBRef, key, start);
                   }
                     
                     
                     lastRunTime = System.currentTimeMillis();

                     if (lh != null) {
                        end = lh.getLineEnd();

                        // Only the end is recorded; newLines stays null.
                        if (lastLen < 0) {
                           lastLen = end;
                           return;
                        }

                           if (end == lastLen) {
                              // no new lines...
                              newLines = new Vector();
                              return;
                           }else if(end < lastLen) {
                              start = 1;
                              lh = browseLog(dm, hostMOBRef, key, start);
                              if (lh == null) {
                                 return;
                              }
                              end = lh.getLineEnd();
                              lastLen = end;   
                           }
                           else {
                              start = lastLen + 1;
                              end = end;
                              lastLen = end;
                           }

                        lastRunTime = System.currentTimeMillis();
                        // Except after a rotation, the text comes from the same browse call made
                        // before the range was worked out above.
                        List list1 = lh.getLineText();
                        String[] text = (String[]) list1.toArray(new String[list1.size()]);

                        if (text != null) {
                           newLines = new Vector();
                           for (int k = 0; k < text.length; k++) {
                              // Empty lines are dropped; others are kept unless an ignore pattern
                              // matches, checked in list order and stopping at the first match.
                              if (text[k].length() != 0) {
                                 if (ignoreLinesArr.size() != 0) {
                                    int siz = ignoreLinesArr.size();
                                    boolean skipLine = false;
                                    for (int index = 0; index < siz; index++) {
                                       String ignorePattern = (String) ignoreLinesArr.get(index);
                                       if (patternMatch(text[k], ignorePattern)) {
                                          // it matches this pattern so skip line
                                          // leaving loop now
                                          skipLine = true;
                                          break;
                                       }
                                    }
                                    if (!skipLine) {
                                       newLines.add(text[k]);
                                    }

                                 } else {
                                    newLines.add(text[k]);
                                 }

                              }

                           }

                        }
                     }

                     break;
                  }
               }

            }
         } catch (Exception e) {
            // A partly built list is discarded so callers see only a whole result or null.
            newLines = null;
            e.printStackTrace();
         }

      }          


      catch (Exception e)
       {
         return;
      }
      
   }

   /**
    * Polls done at most every 50 ms and returns true once the worker finishes. timeLeft is now
    * minus (lastRunTime + maxWait), negative while within maxWait, and the loop breaks once it
    * reaches maxWait, i.e. when lastRunTime is at least twice maxWait old. Example: maxWait 30000
    * and lastRunTime 70 s old gives timeLeft 40000, so it breaks. Because lastRunTime is read each
    * round, worker progress keeps extending the wait.
    */
   private boolean checkForTimeout(VmLogConnectionThread aConnThread) {
      long minimumSleep = 50;
      long sleepPeriod = minimumSleep;
      long timeLeft = 0;
      long maxWait = EgMainAgent.TIME_OUT_VmAPI*1000L;
      long waitUntil = lastRunTime + maxWait;

      while (true) {
         long ms1 = System.currentTimeMillis();

         if (sleepPeriod > 0) {
            suspendForPeriod(sleepPeriod);
         }

         if (aConnThread.done) {
            // thread finished or was interrupted
            return true;
         }

         // Compare anticipated end of timeout period against now;
         // the connection thread keeps moving lastRunTime forward while it works
         long ms2 = System.currentTimeMillis();

         timeLeft = ms2 - (lastRunTime + maxWait);

         if (sleepPeriod <= 0 || timeLeft >= maxWait) {
            // out of time, or something else is wrong.
            break;
         }

         // Negative or large values fall back to 50 ms; 1 to 50 ms is used as is, and exactly 0
         // skips the next sleep and ends the loop.
         sleepPeriod = timeLeft;
         if (sleepPeriod > minimumSleep || sleepPeriod < 0) {
            sleepPeriod = minimumSleep;
         }
      }

      // On timeout the worker is interrupted and given a short pause to react before the pooled
      // connection is flagged with isAnyTimeout.
      aConnThread.interrupt();
      Thread.currentThread().yield();
      try {
         Thread.currentThread().sleep(50);
      } catch (Exception e) {
      }

      // mark the connection as timed out
      if (vc != null)
      {
          vc.isAnyTimeout = true;
      }
      return false;
   }

   /**
    * Sleeps until stopTime even when woken early; each sleep is raised to at least
    * EgAgentCommon.minimumSleep, so the total can overshoot the request.
    */
   private void suspendForPeriod(long sleepPeriod) {
      long stopTime = System.currentTimeMillis() + sleepPeriod;

      while(sleepPeriod > 0) {
        if (sleepPeriod < EgAgentCommon.minimumSleep) {
          sleepPeriod = EgAgentCommon.minimumSleep;
        }
        try{
            Thread.sleep(sleepPeriod);
        }catch ( Exception e) { System.err.println("VMLogBase"+e); }     
        sleepPeriod = stopTime - System.currentTimeMillis();
      }
   }

   /**
    * Null means failure or first poll; an empty Vector means the log did not grow.
    */
   public Vector getNewLines() {

      return newLines;
   }

      /**
       * "*" matches anything and a pattern without "*" needs case-insensitive equality. Otherwise
       * the pattern splits on "*" into tokens that must appear in order. Example: "*error*disk*"
       * on "Disk error on disk0": lowercased to "disk error on disk0", "error" found at 5, leaving
       * " on disk0", where "disk" is found, so true.
       */
      protected boolean patternMatch(String value, String pattern) {
      if (pattern.equals("*")) {
         return true;
      }

      if (pattern.indexOf("*") < 0) {
         return pattern.equalsIgnoreCase(value);
      }

      lastRunTime = System.currentTimeMillis();
      boolean wildCardFound = false;

      int i2;
      String match;
      boolean startsWithWildCard = false;
      boolean endsWithWildCard = false;
      if (pattern.startsWith("*")) {
         startsWithWildCard = true;
      }


      if (pattern.endsWith("*")) {
         endsWithWildCard = true;
      } else {
         endsWithWildCard = false;
      }

      // A pattern made only of stars, such as "**", yields no tokens and returns false.
      StringTokenizer tokens = new StringTokenizer(pattern, "*");
      int tokenCount = tokens.countTokens();
      // Only the value is lowercased; pattern tokens keep their case, so they match only lowercase
      // text here.
      String patternString = new String(value).toLowerCase();
      String wildCardTokens[] = new String[tokenCount];
      if (tokenCount <= 0) {
         return false;
      } else {
         i2 = 0;
         while (i2 < tokenCount) {
            wildCardTokens[i2] = tokens.nextToken();
            i2++;
         }
         i2 = 0;//reset i2
      }

      // Without a leading star the value must begin with the first token; without a trailing star
      // it must end with the last.
      if (!startsWithWildCard) {
         if (!patternString.startsWith(wildCardTokens[0])) {
            return false;
         }
      }

      if (!endsWithWildCard) {
         if (!patternString.endsWith(wildCardTokens[tokenCount - 1])) {
            return false;
         }
      }

      int locate;
      int offset2;

      loop:
      {
         match = null;

         // Each token is cut before its last '.', so "hostd.log" searches for "hostd". The search
         // resumes after the previous match, so order matters; one missing token gives false.
         for (i2 = 0; i2 < tokenCount; i2++) {
            int x = wildCardTokens[i2].lastIndexOf(".");
            if (x >= 0) {
               match = wildCardTokens[i2].substring(0, x);
            } else {
               match = wildCardTokens[i2];
            }

            if ((locate = patternString.indexOf(match)) == -1) {
               break loop;
            }

            wildCardFound = true;

            offset2 = locate + match.length();
            patternString = new String(patternString.substring(offset2));

         }
         return wildCardFound;

      }
      return false;
   }
   /**
    * Looks up the vCenter host reference for an ESX host given by IPv4 address, IPv6 address or
    * name, caching successes for three hours. IPv4 addresses use findByIp; IPv6 addresses are
    * turned into a host name for findByDnsName; other names are resolved to an address first, and
    * if that yields no address the name goes to findByDnsName, with findByIp on an address from
    * IPV6Helper as a fallback.
    */
   public ManagedObjectReference getvSphereHostMoRef(String esxHostIp, String strVcIP)
    {
            if (esxHostIp == null || esxHostIp.length() == 0)
            {

                System.out.println(" VmLogBase esxHostIp is " + esxHostIp + "\tnull/empty getvSphereHostMoRef returns  null");
                return null;

            }
            String strHostIpForHashTable = esxHostIp;

            // Key "host:vcenter", built from the host as passed, before any resolution.
            Long aOldTimeObj = (Long) ht_HostMOBUpdatedTime.get(esxHostIp + ":" + strVcIP);
            long oldTime = 0;
            if (aOldTimeObj != null)
            {
                oldTime = aOldTimeObj.longValue();
            }
            long Intervel = 3L * EgConfigInfo.msecPerHour;
            long curTime = System.currentTimeMillis();
            long diffTime = curTime - oldTime;

            // A reference found under three hours ago is returned with no vCenter call; failed
            // lookups are never stored, so an unknown host has time 0 and is looked up on every
            // call.
            if (diffTime < Intervel)
            {
                // hashtable updation has to be done after Intervel
                ManagedObjectReference mor = (ManagedObjectReference) ht_HostMOBReference.get(esxHostIp + ":" + strVcIP);
                return mor;
            }
            boolean blnIsIP = isIpAddress(esxHostIp);
            boolean blnIsIPV6 = false;
            boolean blnIsCnvrtdHostNameFromIPAddress = false;

            if (!blnIsIP)
            {
                blnIsIPV6 = IPV6Helper.validateIPV6(esxHostIp);

                if (!blnIsIPV6)
                {
                    try
                    {
                        blnIsCnvrtdHostNameFromIPAddress = true;
                        // If resolution throws, the name is kept and is searched by DNS name
                        // below.
                        esxHostIp = InetAddress.getByName(esxHostIp).getHostAddress();
                    }
                    catch (Exception exp)
                    {
                        System.out.println(" VmLogBase exception in getvSphereHostMoRef ");
                        exp.printStackTrace();
                    }
                }
            }

            String strHostNAme = null;

            if (blnIsIPV6)
            {
               strHostNAme =IPV6Helper.getHostnameForIPV6(esxHostIp);
               if(strHostNAme == null)
               {
                  System.out.println(" VmLogBase cant able to find Hostname for " + esxHostIp +
                   "\tso getvSphereHostMoRef method returns  null");
                    return null;
               }
            }
            else if (blnIsCnvrtdHostNameFromIPAddress)
            {
                // Rechecked after resolution: an address goes to findByIp, anything else is
                // treated as a host name.
                blnIsIP = isIpAddress(esxHostIp);

                if (!blnIsIP)
                {
                    strHostNAme = esxHostIp;
                }
            }
            
            
            
            ManagedObjectReference dm = null;

         vcHelper.lock(reportingName + " : VmLogBase ");
         try
         {
            if (vcHelper != null && vcHelper.getServiceContent() != null)
            {
                    // The search index serves findByIp and findByDnsName.
                    dm = vcHelper.getServiceContent().getSearchIndex();
            }
         }
         catch (Exception e)
         {

         }
         vcHelper.unlock(reportingName + " : VmLogBase ");
            
            
            
            
            ManagedObjectReference hostMOBRef = null;
            if (dm != null)
            {
                
                try
                {
                    if (blnIsIP)
                    {
                        if (vcHelper!=null && vcHelper.getService() != null)
                        {
                            vcHelper.lock(reportingName + " : VmLogBase ");
                            {
                                try
                                {
                                    hostMOBRef = vcHelper.getService().findByIp(dm, null, esxHostIp, false);
                                }
                                catch (Exception e)
                                {

                                }
                            }
                            vcHelper.unlock(reportingName + " : VmLogBase ");

                        }




                    }
                    else if (strHostNAme != null)
                    {
                   //Remove last dot '.'
		                        if(strHostNAme.endsWith("."))
                            strHostNAme=strHostNAme.substring(0,strHostNAme.length()-1);

                        // A trailing dot has been removed and the name is lowercased before the
                        // DNS-name search.
                        if (vcHelper!=null && vcHelper.getService() != null)
                        {
                            vcHelper.lock(reportingName + " : VmLogBase ");
                            {
                                try
                                {
                                    hostMOBRef = vcHelper.getService().findByDnsName(dm, null, strHostNAme.toLowerCase(), false);
                                }
                                catch (Exception e)
                                {

                                }
                            }
                            vcHelper.unlock(reportingName + " : VmLogBase ");

                        }



                        // A DNS-name miss falls back to an address lookup for the same name.
                        if (hostMOBRef == null)
                        {

                            String strIPFromHostName = IPV6Helper.getValidIPForHostName(strHostNAme);
                            if (strIPFromHostName != null && strIPFromHostName.length() > 0)
                            {

                                if (vcHelper!=null && vcHelper.getService() != null)
                                {
                                    vcHelper.lock(reportingName + " : VmLogBase ");
                                    {
                                        try
                                        {
                                            hostMOBRef = vcHelper.getService().findByIp(dm, null, strIPFromHostName, false);
                                        }
                                        catch (Exception e)
                                        {

                                        }
                                    }
                                    vcHelper.unlock(reportingName + " : VmLogBase ");

                                }

                            }
                        }
                    
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
               
            }
        // Only successful lookups are cached, stamped with the time taken before the search.
        if (hostMOBRef != null)
        {
                
                ht_HostMOBUpdatedTime.put(strHostIpForHashTable+":"+strVcIP, new Long(curTime));
                ht_HostMOBReference.put(strHostIpForHashTable+":"+strVcIP, hostMOBRef);
                

        }
        
        return hostMOBRef;
}



}
