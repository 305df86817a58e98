/*
 * Builds a detailed-diagnosis report that counts current TCP connections per remote host.
 * Current_connections_dd picks the IPv4 or IPv6 netstat lines held on the TcpTest object.
 * Current_connections parses each line into a host and tallies hosts in a Hashtable. sorting then
 * orders the hosts by count and keeps the top N as "host<fieldSep>count" lines, which are passed
 * to addLine and sent by uploadResults. Header and state words are matched both in English and
 * through comma-separated keyword lists from EgLangInfo, via getSearchToken.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TcpTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    int countval = 0;

    public TcpTest_DD(String async_option) {
        super(async_option);
    }

    public void Current_connections_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                       String info, String msmtHost, String msmtTime,
                                       String state, EgTest Obj) {


        // Obj must be a TcpTest, or the cast throws. An info naming IPv6 selects al_DDOutput1; any
        // other info selects al_DDOutput.
        TcpTest accTest = (TcpTest) Obj;
        ArrayList temp_dd_vector = accTest.al_DDOutput;
        ArrayList temp_dd_vector1 = accTest.al_DDOutput1;
        // reportNames is passed on as notresolve and decides which addresses Current_connections
        // keeps.
        boolean notresolve = accTest.reportNames;
        int topnlimit = accTest.ddDisplayLimit;
        ArrayList ticket_Current_connections = null;
        // Drops the first character of info; an empty info throws here.
        String tmp_search_type = info.substring(1, info.length());

        if (tmp_search_type.indexOf("IPv6") >= 0) {
            if(VmConstants.isDebugEnabled()){
                System.out.println("TcpTest_DD Collecting dd for ipv6");
            }
            // The trimmed search type is passed on so that Current_connections can apply IPv6
            // validation to the hosts it keeps.
            ticket_Current_connections = Current_connections(temp_dd_vector1,
                    notresolve, tmp_search_type, topnlimit);
        } else {
            ticket_Current_connections = Current_connections(temp_dd_vector,
                    notresolve, tmp_search_type, topnlimit);
        }
				
        // The list is null when the input list is null or no host was counted; then no lines are
        // added.
        if (ticket_Current_connections != null) {
            for (int i = 0; i < ticket_Current_connections.size(); i++) {
                addLine(((String) ticket_Current_connections.get(i)));
            }
        }

        try {
            // The upload runs even when no lines were added, and it sends the untrimmed info.
            // Failures are logged and not rethrown.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Returns "host<fieldSep>count" strings ordered by count, highest first, capped at topnlimit.
     * Returns null when the input list is null or no host was gathered.
     */
    private ArrayList Current_connections(ArrayList temp_dd_vector,
                                          boolean notresolve,
                                          String search_st,
                                          int topnlimit) {

        ArrayList ticket_Current_connections = null;
        String initStr = null;
        String key = null;
        String start = "";
        // Each lookup yields the localized keyword list for a netstat header or state. synSent
        // holds the LISTENING keywords. A null or blank list never matches in getSearchToken.
        initStr = EgLangInfo.getAgentCommandSearch("netstat -p Tcp", "Active Connections");
        String estblStr = null;
        estblStr = EgLangInfo.getAgentCommandSearch("netstat -p Tcp", "ESTABLISHED");
        String closeWait = null;
        closeWait = EgLangInfo.getAgentCommandSearch("netstat -p Tcp", "CLOSE_WAIT");
        String timeWait = null;
        timeWait = EgLangInfo.getAgentCommandSearch("netstat -p Tcp", "TIME_WAIT");
        String synSent = null;
        synSent = EgLangInfo.getAgentCommandSearch("netstat -p Tcp", "LISTENING");

        ArrayList temp_vector = new ArrayList();
        String parseStr = " ";
        String socket = "";
        String server_address = "";
        String client_ip_address = "";
        String stateStr = "";
        String pidStr = "";
        String line = "";

        String partialStrInfo = "";
        String Host = "";


        if (temp_dd_vector == null) {
            return null;
        }

        int size = temp_dd_vector.size();

        for (int aaa = 0; aaa < size; aaa++) {
            line = (String) temp_dd_vector.get(aaa);
            if ((line != null) && (line.length() != 0)) {
                line = line.trim();

                if (line.startsWith("Active Connections") ||
                        line.startsWith("Proto") || line.indexOf("0.0.0.0") > -1 ||
                        line.indexOf("LISTENING") > -1 || line.indexOf("TIME_WAIT") > -1) {
                    continue;
                }
                // Same filter, applied to the localized forms of the header, TIME_WAIT and
                // LISTENING.
                if ((getSearchToken(line, initStr) == true) ||
                        (getSearchToken(line, timeWait) == true) ||
                        (getSearchToken(line, synSent) == true)) {
                    continue;
                }
                StringTokenizer stInfo = new StringTokenizer(line, parseStr);
                int ln = stInfo.countTokens();
                for (int ii = 0; ii < ln; ii++) {
                    if (ii == (ln - 1)) {
                        server_address = stInfo.nextToken();
                        server_address = server_address.trim();

                        // a trailing address with a port marks a line that continues on the next one
                        if (server_address.indexOf(":") > 0) {
                            if (partialStrInfo.equalsIgnoreCase("")) {
                                partialStrInfo = partialStrInfo + line;
                            } else {
                                partialStrInfo = partialStrInfo + " " + line;
                            }
                        }
                    }
                    if (stInfo.hasMoreElements()) {
                        stateStr = stInfo.nextToken();
                    }
                }

                // Only ESTABLISHED or CLOSE_WAIT lines, in English or localized, contribute a
                // host.
                if ((line.indexOf("ESTABLISHED") > -1) ||
                        (line.indexOf("CLOSE_WAIT") > -1) ||
                        (getSearchToken(line, estblStr) == true) ||
                        (getSearchToken(line, closeWait) == true)) {

                    stInfo = new StringTokenizer(line, parseStr);
                    ln = stInfo.countTokens();
                    if ((ln == 1) && (partialStrInfo != null) && (partialStrInfo.length() > 0)) {
                        line = partialStrInfo + " " + line;
                        stInfo = new StringTokenizer(line, parseStr);
                        ln = stInfo.countTokens();
                        partialStrInfo = "";
                    }

                    // Four tokens: client_ip_address takes the second token, server_address the
                    // third, and stateStr the fourth.
                    if (ln == 4) {
                        socket = stInfo.nextToken();
                        socket = socket.trim();
                        client_ip_address = stInfo.nextToken();
                        client_ip_address = client_ip_address.trim();
                        server_address = stInfo.nextToken();
                        server_address = server_address.trim();
                        stateStr = stInfo.nextToken();
                        stateStr = stateStr.trim();

                    } else if (ln == 6) {
                        // Six-token CLOSE_WAIT lines are skipped entirely.
                        if ((line.indexOf("CLOSE_WAIT") > -1) || (getSearchToken(line, closeWait) == true)) {
                            continue;
                        }

                        // Six tokens: server_address comes from the fifth token and pidStr from
                        // the fourth.
                        socket = stInfo.nextToken();
                        socket = socket.trim();
                        stateStr = stInfo.nextToken();
                        stateStr = stateStr.trim();
                        stateStr = stInfo.nextToken();
                        stateStr = stateStr.trim();
                        pidStr = stInfo.nextToken();
                        pidStr = pidStr.trim();
                        server_address = stInfo.nextToken();
                        server_address = server_address.trim();
                        stateStr = stInfo.nextToken();
                        stateStr = stateStr.trim();

                    } else {
                        // More than six tokens: server_address is the second token. For five or
                        // fewer tokens other than four, server_address keeps the last token set by
                        // the first pass.
                        if (ln > 6) {

                            socket = stInfo.nextToken();
                            socket = socket.trim();
                            server_address = stInfo.nextToken();
                            server_address = server_address.trim();
                            stateStr = stInfo.nextToken();
                            stateStr = stateStr.trim();
                            pidStr = stInfo.nextToken();
                            pidStr = pidStr.trim();
                            stateStr = stInfo.nextToken();
                            stateStr = stInfo.nextToken();
                            stateStr = stInfo.nextToken();
                        }
                    }

                    // Addresses that begin with a dot are ignored.
                    if (server_address.startsWith(".")) {
                        continue;
                    }

                    if (server_address.lastIndexOf(":") > -1) {
                        int ks = new StringTokenizer(server_address, ".").countTokens();
                        if (ks <= 4 && ks != 2) {
                            Host = server_address.substring(0, server_address.lastIndexOf(":")).trim();
                            if (Host.startsWith("[") && Host.endsWith("]")) {
                                Host = Host.substring(1, Host.length() - 1);
                                if (Host.indexOf("%") > 0) {
                                    int perNdx = Host.indexOf("%");
                                    Host = Host.substring(0, perNdx);
                                }
                            }
                            start = "";
                            // With resolution on, an IPv6 search keeps only hosts that pass
                            // validateIPV6. An IPv4 search keeps a dotted IPv4 host or a valid
                            // IPv6 host. Failing both, it keeps the first colon-separated piece
                            // that is an IPv4 address, if any.
                            if (!notresolve) {
                                boolean hasIP = isIpAddress(Host);
                                if (search_st.indexOf("IPv6") >= 0) {
                                    if (IPV6Helper.validateIPV6(Host) == true) {
                                        temp_vector.add(Host);
                                    }
                                } else {
                                    if (hasIP == false) {
                                        boolean isValid = IPV6Helper.validateIPV6(Host);
                                        if (isValid == false) {
                                            StringTokenizer st2 = new StringTokenizer(Host, ":");
                                            while (st2.hasMoreTokens()) {
                                                String item = st2.nextToken();
                                                if ((item != null) && isIpAddress(item)) {
                                                    temp_vector.add(item);
                                                    break;
                                                }
                                            }
                                            continue;
                                        } else {
                                            temp_vector.add(Host);
                                        }
                                    } else {
                                        temp_vector.add(Host);
                                    }
                                }
                            } else {
                                // With resolution off, an IPv4 search keeps Host as is. An IPv6
                                // search keeps Host only when client_ip_address, minus its port,
                                // validates as IPv6.
                                if (search_st.indexOf("IPv6") >= 0) {
                                    if ((client_ip_address != null) && (client_ip_address.length() != 0) && (client_ip_address.indexOf(":") >= 0)) {
                                        client_ip_address = client_ip_address.substring(0, client_ip_address.lastIndexOf(":")).trim();
                                        if (IPV6Helper.validateIPV6(client_ip_address) == true) {
                                            temp_vector.add(Host);
                                        }
                                    }
                                } else {
                                    temp_vector.add(Host);
                                }
                            }
                        } else {
                            if (!notresolve) {
                                // Other colon-bearing addresses are cut at their last dot, and the
                                // result is kept only when resolution is on and it is an IPv4 or
                                // IPv6 address.
                                Host = server_address.substring(0, server_address.lastIndexOf(".")).trim();
                                boolean hasIP = isIpAddress(Host);
                                boolean isValid = IPV6Helper.validateIPV6(Host);
                                if (hasIP || isValid) {
                                    temp_vector.add(Host);
                                }
                            }
                        }
                    } else {
                        if (server_address.indexOf(".") >= 0) {
                            Host = server_address.substring(0, server_address.lastIndexOf(".")).trim();
                        }
                        temp_vector.add(Host);
                    }
                } // ESTABLISHED
            } //length != 0
        } //for
        Hashtable ipaddressHT = new Hashtable();
        for (int i = 0; i < temp_vector.size(); i++) {
            key = (String) temp_vector.get(i);
            if (ipaddressHT.containsKey(key)) {
                countval = ((Integer) ipaddressHT.get(key)).intValue();
                ipaddressHT.put(key, new Integer(countval + 1));
            } else {
                ipaddressHT.put(key, new Integer(1));
            }
        }
        if (VmConstants.isDebugEnabled()) {
            System.out.println(" ht_table: " + ipaddressHT);
        }
        ticket_Current_connections = sorting(ipaddressHT, topnlimit);
        return ticket_Current_connections;
    }

    /**
     * get token from netstat command search string
     */
    private boolean getSearchToken(String line, String netTypeStr) {

        StringTokenizer netStrT = null;
        boolean retValue = false;
        try {
            // A null or blank keyword list returns false. Otherwise the result is true when the
            // line contains any non-blank comma-separated entry; for example, "A, B" matches a
            // line holding "B".
            if ((netTypeStr == null) || (netTypeStr.trim().length() == 0)) {
                return retValue;
            }
            netTypeStr = netTypeStr.trim();
            netStrT = new StringTokenizer(netTypeStr, ",");
            int tokenCount = netStrT.countTokens();
            for (int a = 0; a < tokenCount; a++) {
                String tempToken = netStrT.nextToken();
                if ((tempToken != null) && (tempToken.trim().length() > 0)) {
                    tempToken = tempToken.trim();
                    if (line.indexOf(tempToken) >= 0) {
                        retValue = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * Accepts exactly four dot-separated pieces that each parse to 0..255, and any parse failure
     * returns false. StringTokenizer drops empty pieces, so "10..0.1.2" also counts as four
     * pieces.
     */
    public boolean isIpAddress(String address) {
        StringTokenizer st1 = new StringTokenizer(address, ".");
        int tokenCount = st1.countTokens();
        if (tokenCount != 4) {
            return false;    //IP address should have 4 tokens
        }
        try {
            for (int i = 0; i < tokenCount; i++) {
                String item = st1.nextToken();
                int value = Integer.parseInt(item);
                if ((value > 255) || (value < 0)) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public ArrayList sorting(Hashtable ht_table, int topnlimit) {
        // An empty or null table gives null rather than an empty list.
        if ((ht_table == null) || (ht_table.size() == 0)) {
            return null;
        }
        String tmpKey = "";
        int tmint = -5;
        ArrayList result = new ArrayList();
        int l = ht_table.size();
        int[] m = new int[l];
        String[] key_list = new String[l];
        int u = 0;
        Enumeration lsKey = ht_table.keys();
        // Non-empty keys and their counts are copied into parallel arrays at the same index u.
        while (lsKey.hasMoreElements()) {
            String lsValue = (String) lsKey.nextElement();
            if ((lsValue != null) && (lsValue.length() > 0)) {
                int tv = ((Integer) ht_table.get(lsValue)).intValue();
                key_list[u] = lsValue;
                m[u] = tv;
                u++;
            }
        }
        // freq, lr and m are one array, and st and key_list are one array. The swaps below
        // therefore reorder exactly the data that the output loop reads.
        int[] freq = m;
        int[] lr = m;
        String[] st = key_list;
        // Each element is compared with every earlier one and swapped when larger, ending in
        // descending order. For counts [1,3,2], p=1 gives [3,1,2] and p=2 gives [3,2,1]. Hosts
        // with equal counts have no defined order.
        for (int p = 0; p < lr.length; p++) {
            for (int p1 = 0; p1 < p; p1++) {
                if (lr[p] > lr[p1]) {
                    tmpKey = st[p];
                    st[p] = st[p1];
                    st[p1] = tmpKey;
                    tmint = lr[p];
                    lr[p] = lr[p1];
                    lr[p1] = tmint;
                }

            }
        }
        String num = "";
        for (int i = 0; i < freq.length; i++) {
            // At most topnlimit lines are emitted; a limit of zero or less gives an empty list.
            if (i >= topnlimit) {
                break;
            }
            num = st[i] + fieldSep + freq[i];
            result.add(num);
        }
        return result;
    }

}
