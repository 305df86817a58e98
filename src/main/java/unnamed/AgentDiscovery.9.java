package unnamed;

import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.apm.EgLogbackWatcher;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class AgentDiscovery extends Thread {

    String hostName = "";
    String[] ipAddresses;
    private static EgMainAgent parent = null;
    private static Hashtable ipHostTable = new Hashtable();
    String sep = System.getProperty("file.separator");

    /**
     * Splits on the whole token string, not on single characters, and keeps empty pieces. For
     * example "a::b" split on ":" gives "a", "", "b", and a trailing token yields a final empty
     * piece. Returns null, not an empty list, for null or empty text.
     */
    public ArrayList egTokenizer(String text, String token) {
        if (text == null || text.length() == 0) {
            return null;
        }

        ArrayList result = new ArrayList();
        Object xx = null;
        int tokenLen = token.length();
        int x = -1;
        int next = 0;

        x = text.indexOf(token);
        while (x >= 0) {
            result.add(text.substring(next, x));
            next = x + tokenLen;
            x = text.indexOf(token, next);
        }
        result.add(text.substring(next));
        return result;
    }

    private void updateMappingIni(String tagable, String tagname, String value) {
        String filename = EgInstallInfo.getInstallDir() + "/agent/logs/eg_almapping.ini";
        IniFile inf = new IniFile(filename, true);
        inf.setValue(tagable, tagname, value);
        inf.saveFile();
    }

    private String getHostName(String ipaddress) {
        String retname = "";
        retname = EgInstallInfo.getHostName(ipaddress);
        if (retname == null || retname.length() == 0) {
            retname = ipaddress;
        }
        return retname;
    }

    /**
     * Caches one host name per IP address; an address already in the table is never looked up
     * again.
     */
    public void updateIPHostable(String ipAddress) {
        boolean isInMspMgr = false;
        if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
            isInMspMgr = true;
        }

        if (ipHostTable == null) {
            ipHostTable = new Hashtable();
        }
        if (ipHostTable.containsKey(ipAddress) == false) {
            try {
                InetAddress ipAddr = InetAddress.getByName(ipAddress);
                String hostName = ipAddr.getHostName();
                // Under the msp manager model a lookup that only gives back an IP literal is not
                // cached, and neither is a failed lookup, so both are retried on the next call.
                // Other models cache the address itself as its name on failure.
                if (isInMspMgr == false) {
                    ipHostTable.put(ipAddress, hostName);
                } else {
                    boolean isValidIpv6 = false;
                    boolean isValidIpv4 = false;
                    isValidIpv4 = IPV6Helper.validateIPV4(hostName);
                    if (isValidIpv4 == false) {
                        isValidIpv6 = IPV6Helper.validateIPV6(hostName);
                    }
                    if (isValidIpv4 == false && isValidIpv6 == false) {
                        ipHostTable.put(ipAddress, hostName);
                    }
                }
            } catch (Exception eex) {
                System.out.println(" Cannot get the Host name of the IpAddress :" + ipAddress);
                if (isInMspMgr == false) {
                    ipHostTable.put(ipAddress, ipAddress);
                }
                eex.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so that lines from concurrent callers are not interleaved in the shared log
     * file.
     */
    public synchronized void writeToDiscoveryDebugLog(String str) {
        PrintWriter logfile;
        String filename;
        EgDateInfo gt = new EgDateInfo();
        String timestamp = gt.egetDate(false);

        filename = EgInstallInfo.getInstallDir()
                + sep + "agent" + sep + "logs" + sep + "AgentDiscoveryLog" + "." + "log";

        File logfileobj = new File(filename);
        if (logfileobj.exists()) {
            long size = logfileobj.length();
            // Once the log reaches 5 MB (5 * 1024 * 1024 = 5242880 bytes) it is renamed to a ".1"
            // file before this line is appended, so only one older copy is kept.
            if (size >= 5 * 1024 * 1024) {
                EgInstallInfo.fileRename(filename, filename + ".1");
            }
        }
        try {
            logfile = new PrintWriter(new FileWriter(filename, true));
        } catch (Exception e) {
            System.err.println("writeToVmGetInfoDebugLog: Cannot open log file ");
            return;
        }
        logfile.println(timestamp + " : " + str);
        logfile.close();
    }

    /**
     * Copies the socket and offload settings, plus one AGENT_SETTINGS key, from the second file
     * into the first. A key whose read throws an exception gets the default written beside it. The
     * same IniFile is returned.
     */
    private IniFile readOffloadSocketSettings(IniFile newData, IniFile modDagatafile) {

        String sectionName = "AGENT_SOCKET_SETTINGS";

        String key = "AgentServerSocketIP";
        String value = "localhost"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r) {
            value = "localhost";
        }
        newData.setValue(sectionName, key, value);

        key = "AgentServerSocketPortNo";
        value = "13700"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "13700"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "AgentServerSocketPortOrder";
        value = "11700,12700,13700,14700,15700,16700,17700,18700,19700,20700"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "11700,12700,13700,14700,15700,16700,17700,18700,19700,20700"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "NodeJSAgentServerSocketPortNo";
        value = "23700"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "23700"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "NodeJSAgentServerSocketPortOrder";
        value = "21700,22700,23700,24700,25700,26700,27700,28700,29700,30700"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "21700,22700,23700,24700,25700,26700,27700,28700,29700,30700"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "AgentOffloadQueueSize";
        value = "100000"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "100000"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "AgentOffloadWorkers";
        value = "5"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "5"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "BindBTMOffloadPortToLocalhostOnly";
        value = "true"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "true"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "OpenBTMOffloadPortInAgent";
        value = "false"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "false"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "CheckUpdatesForOpenBTMOffloadPortInAgent";
        value = "15"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "15"; // default
        }
        newData.setValue(sectionName, key, value);

        String secName2 = "AGENT_SETTINGS";
        key = "BTMDiscoveryShortSleepTime";
        value = "60"; // default
        try {
            value = modDagatafile.getValue(secName2, key);
        } catch (Exception r1) {
            value = "60"; // default
        }
        newData.setValue(secName2, key, value);

        return newData;
    }

    /**
     * Returns an empty string when the address cannot be resolved.
     */
    public String getHostNameForIp(String ipAddress) {
        String hostName = "";
        InetAddress laddr = null;
        try {
            laddr = InetAddress.getByName(ipAddress);
            hostName = laddr.getHostName();
        } catch (Exception e) {
        }
        return hostName;
    }

    /**
     * Returns an empty string when the host name cannot be resolved.
     */
    public String getIpForHostName(String hostname) {
        String ip = "";
        InetAddress laddr = null;
        try {
            laddr = InetAddress.getByName(hostname);
            ip = laddr.getHostAddress();
        } catch (Exception e) {
        }
        return ip;
    }

    /**
     * Waits up to ten times the configured response-code timeout for the connection thread to set
     * done, polling in steps that start at 250 ms and are clamped to the common minimum and
     * maximum sleep. Returns true as soon as done is seen, false after the thread has been
     * interrupted and stopped.
     */
    private boolean checkForTimeout(ConnectionThread remResPr) {
        new EgConfigInfo("agent");
        long timetowait = EgConfigInfo.getResponseCodeTimeout;

        long totaltimetowait = timetowait * 10;
        long totalSlept = 0;
        long timetosleep = 250;

        while (true) {
            long start = System.currentTimeMillis();

            if (timetosleep < EgAgentCommon.minimumSleep) {
                timetosleep = EgAgentCommon.minimumSleep;
            } else if (timetosleep > EgAgentCommon.maxSleep) {
                timetosleep = EgAgentCommon.maxSleep;
            }
            try {
                Thread.sleep(timetosleep);
            } catch (Exception r) {
            }
            if (remResPr.done) {
                return true;
            } //if we got the response code then return true

            long end = System.currentTimeMillis();
            totalSlept = totalSlept + (end - start);

            // A negative elapsed time means the wall clock moved backwards; the wait is ended then
            // as well, rather than trusting the running total.
            if (totalSlept >= totaltimetowait || ((end - start) < 0)) {
                remResPr.interrupt();
                try {
                    // Gives the interrupted thread a short chance to leave on its own before it is
                    // stopped outright.
                    Thread.sleep(50);
                } catch (Exception p) {
                }
                remResPr.stop();
                break;
            } else {
                // The last sleep is shortened to the time still left, so the total wait does not
                // overrun the limit by a whole step.
                long timeleft = totaltimetowait - totalSlept;
                if (timeleft < timetosleep) {
                    timetosleep = timeleft;
                }
                if (timetosleep <= 0) {
                    remResPr.interrupt();
                    try {
                        Thread.sleep(50);
                    } catch (Exception p) {
                    }
                    remResPr.stop();
                    break;
                }
            }
        }//while loop ends

        return false;
    }

    /**
     * Each component is started in its own try block, so a failure in one does not keep the later
     * ones from starting.
     */
    private void startAPMActivity() {
        try {
            new BTMOffloadServerSocketCreater().start();
        } catch (Exception rr) {
            rr.printStackTrace();
        }
        // start AgentDataContributor
        try {
            new AgentDataContributor(parent).start();
        } catch (Exception ew) {
            ew.printStackTrace();
        }

        try {
            new EgAPMBTMDiscovery(parent).start();
        } catch (Exception ew) {
            ew.printStackTrace();
        }

        try {
            EgLogbackWatcher.getInstance();
        } catch (Exception tt) {
            tt.printStackTrace();
        }
    }

    public String getRemoteAgentIp() {
        int idx = 0;

        String ownNickName = "";
        String temp = "";
        String token = "";

        IniFile inf = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");
        String val = inf.getValue("NICKNAME", "Nick");

        if (parent.mgrModel.equalsIgnoreCase("enterprise")) {

            if (val != null && val.length() > 0) {
                StringTokenizer stok = new StringTokenizer(val, ":");
                while (stok.hasMoreTokens()) {
                    token = stok.nextToken();
                    temp = temp + token + ",";
                }
            }
            for (idx = 0; idx < parent.ipAddresses.length; idx++) {
                String ip = parent.ipAddresses[idx];
                temp = temp + ip + ",";
            }
            String host_name = hostName;
            if (host_name.length() > 32) {
                host_name = host_name.substring(0, 32);
            }
            temp = temp + host_name;
            return temp;
        }

        // Other models return one name. That is the part of the nick name before the first ":",
        // or, with no nick name, the manager IP when it is one of this agent's addresses, or else
        // the host name cut to 32 characters.
        if (val != null && val.length() > 0) {
            idx = val.indexOf(":");
            if (idx > -1) {
                ownNickName = val.substring(0, idx);
            } else {
                ownNickName = val;
            }

        } else {
            if (Arrays.asList(parent.ipAddresses).contains(parent.mgrIp)) {
                ownNickName = parent.mgrIp;
            } else {
                String host_name = hostName;
                if (host_name.length() > 32) {
                    host_name = host_name.substring(0, 32);
                }
                ownNickName = host_name;
            }

        }

        return ownNickName;
    }

    /**
     * True only when some line of eg_agents.ini contains "-agentless n", ignoring case. A file
     * that cannot be read counts as false.
     */
    public boolean anyCompAvailForThisAgent() {
        boolean retval = false;
        try {
            String f = EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini";
            IniFile inf = new IniFile(f, true);
            Vector data = inf.getLines();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    String s = (String) data.get(i);
                    if (s != null) {
                        if (s.toLowerCase().indexOf("-agentless n") >= 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            //do nothing
        }
        return retval;
    }

    /**
     * Returns min plus a truncated fraction of (max - min), so the result lies from min up to just
     * below max. For example, min 10, max 20 and nextDouble 0.57 give 5 + 10 = 15. Both casts
     * truncate toward zero.
     */
    public static long getRandom(double min, double max, Random random) {
        long rndNum = -5;
        long correctRndval1 = 0;
        double diff = max - min;
        rndNum = (long) (diff * random.nextDouble());
        correctRndval1 = (long) (rndNum + min);
        return correctRndval1;
    }
}
