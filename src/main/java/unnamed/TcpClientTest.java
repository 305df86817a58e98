/*
 * Derives TCP connection statistics from netstat output by comparing successive calls. Each
 * computeTcpMeasures call runs netstat and lets filter build newList: the established connections
 * that pass a user filter, as "localIp:localPort|remoteIp:remotePort" strings. It then compares
 * newList with oldList from the previous call. The time table holds when each tracked connection
 * was first seen and drives the average-age measure. The row is established count, new
 * connections, vanished connections and average age in minutes, with -1 for the last three on the
 * first call.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TcpClientTest extends RunNetstatAgentless{

    private Double d1, d2 = null;
    private String str_Ip, str_Port, str_RIp, str_RP,
                   str_info = null;
    /**
     * Set by getCurrentConns to the number of established connections that pass the filter, and
     * reported as the first measure.
     */
    private double i_established = 0;
    private String info = null, display = null;
    private boolean firstTime = true;
    public ArrayList oldList = new ArrayList();
    public ArrayList newList = new ArrayList();
    /**
     * Maps each connection string to the millisecond time it was first seen; an entry is removed
     * once its connection disappears.
     */
    public Hashtable time = new Hashtable();

    public TcpClientTest(String[] args) {
        super(args);
    }

    public void setDisplay(String dis) {
        display = dis;
    }

    public ArrayList computeTcpMeasures(Hashtable params) {
        runNetstat();
        filter(params); // filter the connections on the basis of the Display argument
        ArrayList al_measure = new ArrayList();
        long currntime = System.currentTimeMillis();
        int count = 0, timeWaitCount = 0, newConns = 0,
            oneminute = 60000; //milliseconds count of minute
        double avgLife = 0;
        if (!firstTime) {
            for (int i = 0; i < newList.size(); i++) {
                String temp = (String) newList.get(i);
                // A connection missing from the previous list is new, so it gets a start time and
                // is counted.
                if (oldList.indexOf(temp) < 0) {
                    time.put(temp, new Long(currntime));
                    newConns++;
                }
            }
            for (int j = 0; j < oldList.size(); j++) {
                String e_temp = (String) oldList.get(j);
                // A connection present before but gone now counts toward the third measure and
                // leaves the age table.
                if (newList.indexOf(e_temp) < 0) {
                    timeWaitCount++;
                    if (time.containsKey(e_temp))
                        time.remove(e_temp);
                }
            }
            Enumeration e = time.keys();
            while (e.hasMoreElements()) {
                String temp1 = (String) e.nextElement();
                Long temp2 = (Long) time.get(temp1);
                // Connections first seen in this call have a life of 0 and are left out of the
                // average.
                double life = currntime - temp2.longValue();
                if (life > 0) {
                    count++;
                    avgLife += life;
                }
            }
            double d_avgTimeWait = 0;
            if (count > 0)
                d_avgTimeWait = (avgLife / count) / oneminute;
            al_measure.add(new Double(i_established));
            al_measure.add(new Double(newConns));
            al_measure.add(new Double(timeWaitCount));
            al_measure.add(new Double(d_avgTimeWait));
            oldList = newList;
            // newList is nulled after every call, so each call relies on filter assigning a fresh
            // list.
            newList = null;
            return al_measure;
        } else {
            // The first call only seeds the age table and reports -1 for the three comparison
            // measures.
            firstTime = false;
            for (int i = 0; i < newList.size(); i++) {
                String temp = (String) newList.get(i);
                if (oldList.indexOf(temp) < 0) {
                    time.put(temp, new Long(currntime));
                }
            }
            oldList = newList;
            newList = null;
            al_measure.add(new Double(i_established));
            al_measure.add(new Double(-1));
            al_measure.add(new Double(-1));
            al_measure.add(new Double(-1));
            return al_measure;
        }
    }
   // gets the display where the filteration is to be performed; only its first filter is used.
    public void filter(Hashtable params) {
        String tempStr = null;
        tempStr = display;
        // A value given through setDisplay takes precedence over the Display parameter.
        if (tempStr == null)
            tempStr = (String) params.get("Display");

        if (tempStr != null) {
            StringTokenizer st2 = new StringTokenizer(tempStr, argsSeparator);
            if (st2.hasMoreTokens()) {
                newList = parsePorts(st2.nextToken());
            }
        }
    }

    /**
     * parsePorts(String s) The user can specify the filters on netstat's
     * Local IP, Local Port, Remote IP, Remote Port and also the State. For each
     * of the first four, the user can specify an individual IP/Port or a wild card
     * (*) for all IP/Port. The filter string has the following form:
     * [state]:[Local IP]:[Local port]@[Remote IP]:[Remote port],
     * example: EST:*:80@*:*
     *
     *   Connections whose IP/Port does not match an individual value are
     *   flagged as filtered out. A wild card leaves all connections unfiltered
     *   for that field.
     */
    public ArrayList parsePorts(String srcStr) {
        // filter_status holds one flag per netstat entry, where true means filtered out; every
        // flag starts false.
        int i = 0;
        ArrayList filter_status = new ArrayList();
        for (i = 0; i < al_localIps.size(); i++) {
            filter_status.add(new Boolean(false));
        }
        // If split fails, no field filter applies, so every established connection is returned.
        if (split(srcStr)) {
            if (!str_Ip.equals("*"))
                filter_status = removeUnwanted(al_localIps, filter_status, str_Ip);
            if (!str_Port.equals("*"))
                filter_status = removeUnwanted(al_localPorts, filter_status, str_Port);
            if (!str_RIp.equals("*"))
                filter_status = removeUnwanted(al_remoteIps, filter_status, str_RIp);
            if (!str_RP.equals("*"))
                filter_status = removeUnwanted(al_remotePorts, filter_status, str_RP);
        }

        // getCurrentConns receives the state part of the filter but selects entries by the
        // established state text it looks up itself.
        return getCurrentConns(filter_status, str_info);
    }
    // this filters on the basis of the filterstatus array.
    private ArrayList removeUnwanted(ArrayList al, ArrayList filter_status, String matchStr) {
        int i = 0;

        // Filters accumulate. An entry already excluded by an earlier field stays excluded, and
        // one that fails isMatch for this field is excluded now.
        for (i = 0; i < filter_status.size(); i++) {
            if (((Boolean) filter_status.get(i)).booleanValue() == true)
                continue;
            if (!isMatch((String) al.get(i), matchStr))
                filter_status.set(i, new Boolean(true));
        }
        return filter_status;
    }

    /**
     * Example: "EST:*:80@*:*" gives state "EST", local IP "*", local port "80", remote IP "*" and
     * remote port "*". A missing "@" part, or a missing second colon in the first part, throws
     * inside the try and yields false.
     */
    public boolean split(String str) {
        try {
            StringTokenizer tempstt = new StringTokenizer(str, "@");
            if (tempstt.countTokens() < 0) {
                return false;
            }
            String stringPrt1 = tempstt.nextToken();
            String stringPrt2 = tempstt.nextToken();
            int tmpInt = stringPrt1.indexOf(":");
            if (tmpInt < 0)
                return false;
            str_info = stringPrt1.substring(0, tmpInt);
            String temp = stringPrt1.substring(tmpInt + 1);
            tmpInt = temp.indexOf(":");
            str_Ip = temp.substring(0, tmpInt);
            str_Port = temp.substring(tmpInt + 1);

            tmpInt = stringPrt2.indexOf(":");
            if (tmpInt < 0)
                return false;
            str_RIp = stringPrt2.substring(0, tmpInt);
            str_RP = stringPrt2.substring(tmpInt + 1);

            return true;
        } catch (Exception e) {
            System.out.println("Caught in split : " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the netstat lists in parallel with filter_status by the same index, so all of them
     * must have the same length. i_established is reset here before counting.
     */
    public ArrayList getCurrentConns(ArrayList filter_status, String path) {
        int i = 0;
        i_established = 0;
        ArrayList ar_rtnList = new ArrayList();
        String rtnStr;
        // The state text to match comes from EgLangInfo rather than being hard-coded.
        String state=EgLangInfo.getAgentCommandSearch("netstat", "established");
        for (i = 0; i < filter_status.size(); i++) {
            if (((Boolean) filter_status.get(i)).booleanValue() == true)
                continue;

            boolean latchFlag = false;
            if (((String) al_state_local.get(i)).equalsIgnoreCase(state)) {
                i_established += 1;
                latchFlag = true;
            } else
                continue;
            if (latchFlag) {
                rtnStr = "";
                rtnStr = (String) al_localIps.get(i);
                rtnStr = rtnStr + ":" + (String) al_localPorts.get(i) + "|" +
                         (String) al_remoteIps.get(i) + ":" +
                         (String) al_remotePorts.get(i);
                ar_rtnList.add(rtnStr);
            }
        }
        return ar_rtnList;
    }

}
