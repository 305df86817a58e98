/*
 * Collects the data mover names of a storage controller over SSH and stores them, per reporting
 * name, in a table shared by all instances. setData throttles the SSH call by the time recorded
 * for the reporting name, under a lock on a shared string. It then calls getMovers, which runs a
 * nas_server listing command and keeps the value after '=' on each line starting with NAME.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class VnxBase extends GenericTest {
    
    public String controllerIp = "";
    /**
     * The environment variable is exported in the same shell line, before the listing command
     * runs.
     */
    private static String cmd = "NAS_DB=/nas;export NAS_DB;/nas/bin/nas_server -info -all";
    protected long lastTime = 0L;
    /**
     * Both static tables are keyed by reporting name and guarded in setData by the lock on
     * syncString.
     */
    public static Hashtable ht_lastTime = new Hashtable();
    public static Hashtable final_measures = new Hashtable();
    /**
     * A string literal is interned, so every instance that locks on it shares one lock.
     */
    public static String syncString = "VNX";
    private String rptName = "";

    /**
     * An empty or missing controller_Station_ip parameter falls back to the test's target host.
     */
    public VnxBase(String args[]) {
        super(args);
        controllerIp = getValueForParam("controller_Station_ip");
        rptName = reportingName;
        if (controllerIp == null || controllerIp.length() == 0) {
            controllerIp = targetHost;
        }
    }

    /**
     * Returns the names taken from lines starting with NAME, compared case-insensitively after
     * trimming; a line "name = server_2" gives "server_2". If the command fails or yields nothing,
     * the raw result is returned instead, which is null or empty.
     */
    public ArrayList getMovers() {
        ArrayList out = new ArrayList();
        ArrayList allMovers = null;
        try {
            EgJavaSSH ssh = new EgJavaSSH(controllerIp, sshPort, aluser, alpassword, alencrypt, alkeyfile, EgMainAgent.TIME_OUT_JavaSsh);
            allMovers = ssh.executeCommand(cmd);
            if(debug){
            System.out.println("[VnxNFSStatTest] output======>"+allMovers);
            }
        } catch (Exception e) {
            System.out.println("[" + getClass().getName() + "] Exception ==>" + e);
            logToErrorFile("ERROR", entity + " : " + reportingName, "Exception : " + e.toString());
        }
        // A two-element result is treated as holding the list of output lines at index 0.
        if (allMovers != null && allMovers.size() == 2) {
            allMovers = (ArrayList) allMovers.get(0);
        }
        if (debug) {
            System.out.println("*****************[VNX BASE]outputStart************");
            for (int i = 0; allMovers != null && i < allMovers.size(); i++) {
                String tmp = (String) allMovers.get(i);
                System.out.println(tmp);
            }
            System.out.println("*****************[VNX BASE]outputEnd************");
        }
        if (allMovers != null && allMovers.size() != 0) {
            String move = "";
            for (int i = 0; i < allMovers.size(); i++) {
                move = (String) allMovers.get(i);
                if (move != null && move.trim().length() != 0 && move.toUpperCase().trim().startsWith("NAME")) {
                    move = getRHS(move, "=");
                    if (move != null && move.length() > 0) {
                        out.add(move);
                    }
                }
            }
            System.out.println("Returning movers list : " + out.toString());
            return out;
        }
        return allMovers;
    }

    /**
     * Runs getMovers only when the time elapsed since the last run for this reporting name, in
     * milliseconds, is at least 0.9 * measurePeriod; with measurePeriod 300000 that is 270000 ms.
     * A first call finds no entry and uses the current time as the elapsed value, so it always
     * runs.
     */
    protected void setData() {
        long ct = 0L;
        boolean doNotExecute = false;
        Integer DN = null;
        long ol = 0L;
        long el = 0L;
        long elapsed = 0L;
        ArrayList mList = null;
        synchronized (syncString) {
            try {
                ct = System.currentTimeMillis();
                Long etm = (Long) ht_lastTime.get(rptName);
                if (etm != null) {
                    elapsed = ct - etm;
                } else if (etm == null) {
                    elapsed = ct;
                }
            } catch (Exception e) {
                logToErrorFile("Error", "VnxBase.setData", "Last measure time taken not available " + e.toString());
                return;
            }
            if (elapsed >= 0.9 * measurePeriod) {
                doNotExecute = false;
                try {
                    long lt = ct;
                    // The time is stored before querying, so even a failed query waits for the
                    // next window.
                    ht_lastTime.put(rptName, new Long(lt));
                } catch (Exception e) {
                    logToErrorFile("Error", "VnxBase.setData", "Last measure time taken not available " + e.toString());
                    return;
                }
            } else {
                doNotExecute = true;
            }
            if (doNotExecute == false) {
                try {
                    mList = getMovers();
                    if (mList != null && mList.size() > 0) {
                        final_measures.put(rptName, mList);
                    } else {
                        // An empty result removes the previous list, so stale names are not kept.
                        if (final_measures.containsKey(rptName)) {
                            final_measures.remove(rptName);
                        }
                        logToErrorFile("Error", "VnxBase.setData", "Measures not available");
                    }
                } catch (Exception e) {
                    logToErrorFile("Error", "VnxBase.setData", "Measures not found :" + e.toString());
                }
            }
        }
    }

    /**
     * Returns the trimmed text after the first occurrence of symbol. Without symbol, indexOf gives
     * -1 and the whole trimmed string is returned; a null s gives an empty string.
     */
    public String getRHS(String s, String symbol) {
        String out = "";
        try {
            out = s.substring(s.indexOf(symbol) + 1, s.length()).trim();
        } catch (Exception e) {
            out = "";
        }
        return out;
    }

    public static void main(String[] args) {
        VnxBase obj = new VnxBase(args);
        obj.getMovers();
    }
}
