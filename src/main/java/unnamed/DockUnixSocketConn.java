/*
 * Collects per-container resource statistics from the local Docker daemon over its Unix domain
 * socket and flattens each JSON stats document into a Hashtable. getPerformanceData asks
 * DockerHelper for the running containers, then for each key runs connectSocket, getStreamData and
 * closeSocket, in that order, on the shared sock field. It passes the single JSON line it gets
 * back to getDataFromJson. The parsed tables are gathered under the container key, and a static
 * lock serializes that loop across every instance. Inside the parser, -5.0 marks a value that was
 * absent or unparsable; getDoubleValue produces it and addDoubleValue treats any negative total as
 * not yet set. main builds a DockerInfo from a host argument and runs one collection.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.newsclub.net.unix.AFUNIXSocket;
import org.newsclub.net.unix.AFUNIXSocketAddress;

/**
 * connectSocket, getStreamData and closeSocket all work on the one sock field, so they only make
 * sense as a sequence on one thread. getPerformanceData runs that sequence while holding the
 * static lock.
 */
public class DockUnixSocketConn {

    /**
     * Passed unchanged to DockerHelper on every getPerformanceData call. The constructor accepts
     * null here.
     */
    DockerInfo info = null;
    public String containerId = null;
    /**
     * Used as the prefix of the parse-failure message in getDataFromJson. It stays "" when the
     * constructor gets a null DockerInfo.
     */
    String reportingName = "";
    public long startTime = System.currentTimeMillis();
    /**
     * Replaced on every connectSocket call without closing the previous instance, so closeSocket
     * has to run before the next connect. After closeSocket the field still points at the closed
     * socket.
     */
    AFUNIXSocket sock = null;
    /**
     * new String makes an object distinct from the interned literal "Conn", so no unrelated code
     * that locks the literal shares this monitor. Because the field is static, all instances share
     * this one lock.
     */
    private static String syncFlag = new String("Conn");

    /**
     * A null dkInfo is allowed here. reportingName then keeps its "" default, and info is null
     * when DockerHelper is built later.
     */
    public DockUnixSocketConn(DockerInfo dkInfo) {
        this.info = dkInfo;
        if (dkInfo != null) {
            this.reportingName = dkInfo.reportingName;
        }
    }

    /**
     * Opens a fresh connection to the fixed daemon socket path and stores it in sock. Failures are
     * printed, not thrown, so callers see them only as a null or empty result from the following
     * getStreamData call.
     */
    public void connectSocket() {
        try {
            sock = AFUNIXSocket.newInstance();
            AFUNIXSocketAddress sa = new AFUNIXSocketAddress(
                    new File("/var/run/docker.sock"));
            sock.connect(sa);
        } catch (Exception e) {
            System.out
                    .println("[DockUnixSocketConn]Failed to establish a socket connection "
                            + e);
            // Closes a socket that was created but could not connect. Any error from that close is
            // ignored, because the connect error has already been reported.
            if (sock != null) {
                try {
                    sock.close();
                } catch (Exception x) {
                }
            }
            e.printStackTrace();
        }

    }

    /**
     * Returns a table that maps each running container key to the table built by getDataFromJson.
     * It returns null when the helper gives no containers or when any exception escapes. A
     * container whose request or parse yields nothing is left out, so the result can be an empty
     * but non-null table.
     */
    public Hashtable getPerformanceData()
    {
        String command = null;
        try {
            // A new helper is built on each call, so the container list reflects the moment of the
            // call.
            DockerHelper dockerHelper = new DockerHelper(info);
            Hashtable ht_RunningContainerDetails = null;
            if (dockerHelper != null) {
                ht_RunningContainerDetails = dockerHelper
                        .getRunningContainersToRunCommand();
            }
            // An empty container list is treated the same as a null one: nothing is fetched and
            // the caller gets null, not an empty table.
            if (ht_RunningContainerDetails == null || ht_RunningContainerDetails.size() == 0) {
                System.out.println("[DockUnixSocketConn] ht_RunningContainerDetails is " + ht_RunningContainerDetails + "\tso return");
                return null;
            }

            Hashtable ht_Data_Per_App = new Hashtable();
            // Holding the static lock means only one instance at a time walks the container list
            // and uses the socket path below.
            synchronized (syncFlag) {
                long start = System.currentTimeMillis();
                Enumeration enum1 = ht_RunningContainerDetails.keys();
                int count = 0;
                while (enum1.hasMoreElements()) {
                    // Keys are cast to String. A key of any other type throws ClassCastException,
                    // which the outer catch turns into a null result for the whole call.
                    String name = (String) enum1.nextElement();

                    if (name == null) {
                        continue;
                    }

                    count++;
                    // For a key web1 the request path becomes "GET /containers/web1/stats".
                    // getStreamData then appends " HTTP/1.1" and CRLF to it.
                    command = "GET /containers/" + name + "/stats";

                    // Each container gets its own connection: connect, send one request, read one
                    // JSON line, then close. This releases the socket before the next iteration's
                    // connectSocket replaces sock.
                    connectSocket();
                    String inputstr = getStreamData(command);
                    closeSocket();
                    Hashtable parsedOutput = null;
                    // getStreamData returns null on failure and "" when no JSON line arrived. Both
                    // cases skip parsing, so the container ends up absent from the result.
                    if (inputstr != null && inputstr.length() > 0) {
                        parsedOutput = getDataFromJson(inputstr);
                    }
                    // Hashtable throws on null values, so only a successful parse is stored. A
                    // failed parse, which returns null, therefore drops the container silently.
                    if (name != null && parsedOutput != null) // connecting
                    // the app
                    // name and
                    // output
                    {
                        ht_Data_Per_App.put(name, parsedOutput);

                    }
                    System.out.println();
                }

                start = System.currentTimeMillis();

            }

            return ht_Data_Per_App;
        } catch (Exception e) {
            System.err
                    .println("Exception occured in DockUnixSocketConn during executeCommand :"
                            + e);
            return null;
        }
    }

    /**
     * Closes the current connection but keeps the reference in sock. Close errors are printed and
     * otherwise ignored.
     */
    public void closeSocket() {
        try {
            if (sock != null) {
                sock.close();
            }
        } catch (Exception e) {
            System.err
                    .println("Exception occured in DockUnixSocketConn during close socket :"
                            + e);
            return;
        }
    }

//read Streaming HTTP response using socket.
    public String getStreamData(String command) {
        BufferedReader in = null;
        PrintWriter out = null;
        StringBuffer outputStr = new StringBuffer();
        try {
            // sock is still null only when connectSocket has never managed to create a socket
            // instance.
            if (sock == null) {
                return null;
            }

            // With the path from getPerformanceData this gives "GET /containers/web1/stats
            // HTTP/1.1" followed by CRLF, which is the request line.
            command = command + " HTTP/1.1" + "\r\n";
            in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            out = new PrintWriter(sock.getOutputStream());
            out.write(command);
            // HTTP/1.1 requires a Host header. Over a Unix socket there is no real host, so a
            // fixed name is sent.
            out.write("Host: localhost\n");
            out.write("Accept:*/*\r\n");
            // The empty line ends the header block. flush is needed because PrintWriter buffers
            // and the daemon would otherwise not see the request before the read below blocks.
            out.write("\r\n");
            out.flush();
            String line = "";
            while (true) {
                line = in.readLine();
                if (line == null) {
                    break;
                }

                // The "{" test is case-sensitive and the two field names are matched in lower
                // case. A header line such as "Content-Type: application/json" contains none of
                // the three, so it is skipped.
                if (line.indexOf("{") > -1 || line.toLowerCase().indexOf("cpu_stats") > -1 || line.toLowerCase().indexOf("networks") > -1) {
                    outputStr = new StringBuffer();
                    outputStr.append(line);
                    break;
                }


            }
            // The streams are closed before returning, and the finally block closes them again
            // whether the code returned normally or through the catch.
            out.close();
            in.close();
            return outputStr.toString();
        } catch (Exception e) {
            // The error is printed and the code falls through to the null return after the finally
            // block has closed the streams.
            System.out.println(" [DockUnixSocketConn]  exception occured in getStramData ");
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Flattens one stats JSON object into a single table. Most metrics are stored as Double values
     * with -5.0 when absent, but the throttling fields and a middle group of memory "stats" fields
     * are stored as raw JSON text Strings, "" when absent. Block I/O goes under "blkio_stats" as a
     * nested table. It returns null for null or empty input, or when any step outside the inner
     * try blocks throws. That includes an absent cpu_stats, throttling_data, memory_stats or
     * blkio_stats object, or a blkio entry without major, minor, op or value.
     */
    public Hashtable getDataFromJson(String s_data) {
        Hashtable ht_out = new Hashtable();
        if (s_data == null || s_data.length() == 0) {
            return null;
        }
        try {
            JsonParser jparser = new JsonParser();
            // The top level must be a JSON object. An array or primitive fails the cast, and the
            // outer catch returns null.
            JsonObject jeresObject = (JsonObject) jparser.parse(s_data);

            String value;
            String read = "";
            // Gson's toString on a string element keeps the quotes, so a read value of abc is
            // stored as the six characters "abc" including the quote marks. The value is "" when
            // the field is absent.
            if (jeresObject.has("read")) {
                read = jeresObject.get("read").toString();
            }
            ht_out.put("read", read);

            // getAsJsonObject yields null when networks is absent, and the null check below then
            // leaves every network total at -5.0.
            JsonObject networks = jeresObject.getAsJsonObject("networks");
            double v_sum_rx_bytes = -5.0;
            double v_sum_rx_packets = -5.0;
            double v_sum_rx_errors = -5.0;
            double v_sum_rx_dropped = -5.0;
            double v_sum_tx_bytes = -5.0;
            double v_sum_tx_packets = -5.0;
            double v_sum_tx_errors = -5.0;
            double v_sum_tx_dropped = -5.0;

            // Guards the whole interface loop. If one interface value is not a JSON object, the
            // cast throws and the remaining interfaces are skipped, but the totals summed so far
            // are kept.
            try {
                if (networks != null) {
                    Set nwset = networks.entrySet();

                    // Sums each counter over all interfaces. For rx_bytes, eth0 with 100 and eth1
                    // with 50 take the total from -5.0 to 100 and then to 150.
                    for (Object nwobj : nwset) {
                        Map.Entry e1 = (Map.Entry) nwobj;

                        if (e1 == null) {
                            continue;
                        }

                        JsonObject jobj = (JsonObject) e1.getValue();

                        if (jobj != null) {
                            try {
                                // Each counter has its own try. A missing key leaves value as "",
                                // parseDouble throws, and only that counter keeps its previous
                                // total while the others still add.
                                value = "";
                                if (jobj.has("rx_bytes")) {
                                    value = jobj.get("rx_bytes").toString();
                                }


                                if (value != null) {
                                    v_sum_rx_bytes = addDoubleValue(v_sum_rx_bytes, Double.parseDouble(value));
                                }
                            } catch (Exception exe) {
                            }

                            try {
                                value = "";
                                if (jobj.has("rx_packets")) {
                                    value = jobj.get("rx_packets").toString();
                                }
                                if (value != null) {
                                    v_sum_rx_packets = addDoubleValue(v_sum_rx_packets, Double.parseDouble(value));
                                }
                            } catch (Exception exe) {
                            }
                            try {
                                value = "";

                                if (jobj.has("rx_errors")) {
                                    value = jobj.get("rx_errors").toString();
                                }
                                if (value != null) {
                                    v_sum_rx_errors = addDoubleValue(v_sum_rx_errors, Double.parseDouble(value));
                                }
                            } catch (Exception exe) {
                            }

                            try {
                                value = "";

                                if (jobj.has("rx_dropped")) {
                                    value = jobj.get("rx_dropped").toString();
                                }

                                if (value != null) {
                                    v_sum_rx_dropped = addDoubleValue(v_sum_rx_dropped, Double.parseDouble(value));
                                }
                            } catch (Exception exe) {
                            }


                            try {
                                value = "";

                                if (jobj.has("tx_bytes")) {
                                    value = jobj.get("tx_bytes").toString();
                                }
                                if (value != null) {
                                    v_sum_tx_bytes = addDoubleValue(v_sum_tx_bytes, Double.parseDouble(value));
                                }
                            } catch (Exception exe) {
                            }

                            try {
                                value = "";

                                if (jobj.has("tx_packets")) {
                                    value = jobj.get("tx_packets").toString();
                                }
                                if (value != null) {
                                    v_sum_tx_packets = addDoubleValue(v_sum_tx_packets, Double.parseDouble(value));
                                }
                            } catch (Exception exe) {
                            }

                            try {
                                value = "";

                                if (jobj.has("tx_errors")) {
                                    value = jobj.get("tx_errors").toString();
                                }
                                if (value != null) {
                                    v_sum_tx_errors = addDoubleValue(v_sum_tx_errors, Double.parseDouble(value));
                                }
                            } catch (Exception exe) {
                            }

                            try {
                                value = "";

                                if (jobj.has("tx_dropped")) {
                                    value = jobj.get("tx_dropped").toString();
                                }
                                if (value != null) {
                                    v_sum_tx_dropped = addDoubleValue(v_sum_tx_dropped, Double.parseDouble(value));
                                }
                            } catch (Exception exe) {
                            }

                        }
                    }
                }
            } catch (Exception exe) {
            }

            // The eight network totals are stored even when no interface data was found, in which
            // case each holds -5.0.
            ht_out.put("rx_bytes", new Double(v_sum_rx_bytes));
            ht_out.put("rx_packets", new Double(v_sum_rx_packets));
            ht_out.put("rx_errors", new Double(v_sum_rx_errors));
            ht_out.put("rx_dropped", new Double(v_sum_rx_dropped));
            ht_out.put("tx_bytes", new Double(v_sum_tx_bytes));
            ht_out.put("tx_packets", new Double(v_sum_tx_packets));
            ht_out.put("tx_errors", new Double(v_sum_tx_errors));
            ht_out.put("tx_dropped", new Double(v_sum_tx_dropped));


            // cpu_stats may be absent. cpu_usage is then null and the three usage values below
            // stay -5.0.
            JsonObject cpu_stats = jeresObject.getAsJsonObject("cpu_stats");
            JsonObject cpu_usage = null;
            if (cpu_stats != null) {
                cpu_usage = cpu_stats.getAsJsonObject("cpu_usage");
            }
            double total_usage = -5.0;
            double usage_in_kernelmode = -5.0;
            double usage_in_usermode = -5.0;
            ArrayList allList1 = null;
            double system_cpu_usage = -5.0;

            if (cpu_usage != null) {
                try {
                    value = "";

                    if (cpu_usage.has("total_usage")) {
                        value = cpu_usage.get("total_usage").toString();
                    }
                    if (value != null) {
                        // A missing total_usage leaves value as "", which makes parseDouble throw.
                        // The catch then keeps -5.0.
                        total_usage = Double.parseDouble(value);
                    }
                } catch (Exception exe) {
                }

                // The list is created before its elements are parsed. If an element fails to
                // parse, the elements added so far are still stored, in array order, and the rest
                // are dropped.
                try {
                    if (cpu_usage.has("percpu_usage")) {
                        allList1 = new ArrayList();
                        JsonArray ja = (JsonArray) cpu_usage.get("percpu_usage");
                        for (Object o : ja) {
                            value = o.toString();
                            if (value != null) {
                                double v1 = Double.parseDouble(value);
                                allList1.add(new Double(v1));
                            }
                        }
                    }
                } catch (Exception exe) {
                }
                try {

                    value = "";

                    if (cpu_usage.has("usage_in_kernelmode")) {
                        value = cpu_usage.get("usage_in_kernelmode").toString();
                    }
                    if (value != null) {
                        usage_in_kernelmode = Double.parseDouble(value);
                    }
                } catch (Exception exe) {
                }

                try {

                    value = "";

                    if (cpu_usage.has("usage_in_usermode")) {
                        value = cpu_usage.get("usage_in_usermode").toString();
                    }
                    if (value != null) {
                        usage_in_usermode = Double.parseDouble(value);
                    }
                } catch (Exception exe) {
                }

            }

            ht_out.put("total_usage", new Double(total_usage));
            // percpu_usage is stored as an ArrayList of Double. It is left out when cpu_usage or that
            // array is absent, because Hashtable rejects null values.
            if (allList1 != null) {
                ht_out.put("percpu_usage", allList1);
            }
            ht_out.put("usage_in_kernelmode", new Double(usage_in_kernelmode));
            ht_out.put("usage_in_usermode", new Double(usage_in_usermode));

            // system_cpu_usage goes through getDoubleValue, so a missing or non-numeric value
            // becomes -5.0 instead of throwing.
            if (cpu_stats != null) {

                value = "";

                if (cpu_stats.has("system_cpu_usage")) {
                    value = cpu_stats.get("system_cpu_usage").toString();
                }
                if (value != null) {
                    system_cpu_usage = getDoubleValue(value);
                }
            }

            ht_out.put("system_cpu_usage", new Double(system_cpu_usage));

            // This dereferences cpu_stats and throttling_data without a null check. A document
            // lacking either makes the whole parse return null through the outer catch. The three
            // throttling fields are stored as JSON text Strings, "" when absent, not as Double
            // values.
            JsonObject throttling_data = cpu_stats.getAsJsonObject("throttling_data");
            value = "";
            if (throttling_data.has("periods")) {
                value = throttling_data.get("periods").toString();
            }
            ht_out.put("periods", value);
            value = "";
            if (throttling_data.has("throttled_periods")) {
                value = throttling_data.get("throttled_periods").toString();
            }
            ht_out.put("throttled_periods", value);
            value = "";
            if (throttling_data.has("throttled_time")) {
                value = throttling_data.get("throttled_time").toString();
            }
            ht_out.put("throttled_time", value);

            // memory
            JsonObject memory_stats = jeresObject.getAsJsonObject("memory_stats");
            // memory_stats may be null here. usage and max_usage then stay -5.0 and the "stats"
            // sub-object is skipped.
            double v_memory_stats_usage = -5.0;
            double v_memory_stats_max_usage = -5.0;
            JsonObject v_memory_stats_stats_obj = null;

            if (memory_stats != null) {
                try {

                    value = "";

                    // Each of usage and max_usage has its own try, so a missing or non-numeric
                    // usage does not prevent max_usage from being read.
                    if (memory_stats.has("usage")) {
                        value = memory_stats.get("usage").toString();
                    }
                    if (value != null) {
                        v_memory_stats_usage = Double.parseDouble(value);
                    }
                } catch (Exception exe) {
                }

                try {

                    value = "";

                    if (memory_stats.has("max_usage")) {
                        value = memory_stats.get("max_usage").toString();
                    }
                    if (value != null) {
                        v_memory_stats_max_usage = Double.parseDouble(value);
                    }
                } catch (Exception exe) {
                }

                // Like other getAsJsonObject calls, this yields null when "stats" is absent. In
                // that case none of the keys from active_anon through total_writeback appear in
                // the output.
                v_memory_stats_stats_obj = memory_stats.getAsJsonObject("stats");

            }

            // These two keys are always written, holding -5.0 when memory_stats or the field was
            // missing.
            ht_out.put("usage", new Double(v_memory_stats_usage));
            ht_out.put("max_usage", new Double(v_memory_stats_max_usage));


            double v_active_anon = -5.0;
            double v_active_file = -5.0;
            double v_cache = -5.0;
            // Everything up to the end of this block runs only when memory_stats has a "stats"
            // object.
            if (v_memory_stats_stats_obj != null) {
                value = "";

                if (v_memory_stats_stats_obj.has("active_anon")) {
                    value = v_memory_stats_stats_obj.get("active_anon").toString();

                }
                // getDoubleValue turns the "" left by a missing field into -5.0, so active_anon,
                // active_file and cache are always stored as Double values inside this block.
                v_active_anon = getDoubleValue(value);

                ht_out.put("active_anon", new Double(v_active_anon));

                value = "";

                if (v_memory_stats_stats_obj.has("active_file")) {
                    value = v_memory_stats_stats_obj.get("active_file").toString();
                }
                v_active_file = getDoubleValue(value);
                ht_out.put("active_file", new Double(v_active_file));

                value = "";

                if (v_memory_stats_stats_obj.has("cache")) {
                    value = v_memory_stats_stats_obj.get("cache").toString();
                }
                v_cache = getDoubleValue(value);
                ht_out.put("cache", new Double(v_cache));

                value = "";

                if (v_memory_stats_stats_obj.has("hierarchical_memory_limit")) {
                    value = v_memory_stats_stats_obj.get("hierarchical_memory_limit").toString();
                }
                // From hierarchical_memory_limit through rss_huge, values are stored as raw JSON
                // text Strings, "" when absent. A reader of the table has to expect a String for
                // these keys and a Double for their total_ counterparts.
                ht_out.put("hierarchical_memory_limit", value);

                value = "";

                if (v_memory_stats_stats_obj.has("inactive_anon")) {
                    value = v_memory_stats_stats_obj.get("inactive_anon").toString();
                }
                ht_out.put("inactive_anon", value);

                value = "";

                if (v_memory_stats_stats_obj.has("inactive_file")) {
                    value = v_memory_stats_stats_obj.get("inactive_file").toString();
                }
                ht_out.put("inactive_file", value);

                value = "";

                if (v_memory_stats_stats_obj.has("mapped_file")) {
                    value = v_memory_stats_stats_obj.get("mapped_file").toString();
                }
                ht_out.put("mapped_file", value);

                value = "";

                if (v_memory_stats_stats_obj.has("pgfault")) {
                    value = v_memory_stats_stats_obj.get("pgfault").toString();
                }
                ht_out.put("pgfault", value);

                value = "";

                if (v_memory_stats_stats_obj.has("pgmajfault")) {
                    value = v_memory_stats_stats_obj.get("pgmajfault").toString();
                }
                ht_out.put("pgmajfault", value);

                value = "";
                if (v_memory_stats_stats_obj.has("pgpgin")) {
                    value = v_memory_stats_stats_obj.get("pgpgin").toString();
                }
                ht_out.put("pgpgin", value);

                value = "";
                if (v_memory_stats_stats_obj.has("pgpgout")) {
                    value = v_memory_stats_stats_obj.get("pgpgout").toString();
                }
                ht_out.put("pgpgout", value);

                value = "";

                if (v_memory_stats_stats_obj.has("rss")) {
                    value = v_memory_stats_stats_obj.get("rss").toString();
                }
                ht_out.put("rss", value);

                value = "";

                if (v_memory_stats_stats_obj.has("rss_huge")) {
                    value = v_memory_stats_stats_obj.get("rss_huge").toString();
                }
                ht_out.put("rss_huge", value);

                // Each of the fifteen total_ fields below is read through getDoubleValue and
                // stored as a Double, with -5.0 when it is missing or not numeric.
                double v_total_active_anon = -5.0;
                double v_total_active_file = -5.0;
                double v_total_cache = -5.0;
                double v_total_inactive_anon = -5.0;
                double v_total_inactive_file = -5.0;
                double v_total_mapped_file = -5.0;
                double v_total_pgfault = -5.0;
                double v_total_pgmajfault = -5.0;
                double v_total_pgpgin = -5.0;
                double v_total_pgpgout = -5.0;
                double v_total_rss = -5.0;
                double v_total_rss_huge = -5.0;
                double v_total_swap = -5.0;
                double v_total_unevictable = -5.0;
                double v_total_writeback = -5.0;


                value = "";

                if (v_memory_stats_stats_obj.has("total_active_anon")) {
                    value = v_memory_stats_stats_obj.get("total_active_anon").toString();
                }
                v_total_active_anon = getDoubleValue(value);
                ht_out.put("total_active_anon", new Double(v_total_active_anon));

                value = "";

                if (v_memory_stats_stats_obj.has("total_active_file")) {
                    value = v_memory_stats_stats_obj.get("total_active_file").toString();
                }
                v_total_active_file = getDoubleValue(value);
                ht_out.put("total_active_file", new Double(v_total_active_file));

                value = "";

                if (v_memory_stats_stats_obj.has("total_cache")) {
                    value = v_memory_stats_stats_obj.get("total_cache").toString();
                }
                v_total_cache = getDoubleValue(value);
                ht_out.put("total_cache", new Double(v_total_cache));

                value = "";

                if (v_memory_stats_stats_obj.has("total_inactive_anon")) {
                    value = v_memory_stats_stats_obj.get("total_inactive_anon").toString();
                }
                v_total_inactive_anon = getDoubleValue(value);
                ht_out.put("total_inactive_anon", new Double(v_total_inactive_anon));

                value = "";

                if (v_memory_stats_stats_obj.has("total_inactive_file")) {
                    value = v_memory_stats_stats_obj.get("total_inactive_file").toString();
                }
                v_total_inactive_file = getDoubleValue(value);

                ht_out.put("total_inactive_file", new Double(v_total_inactive_file));

                value = "";

                if (v_memory_stats_stats_obj.has("total_mapped_file")) {
                    value = v_memory_stats_stats_obj.get("total_mapped_file").toString();
                }
                v_total_mapped_file = getDoubleValue(value);
                ht_out.put("total_mapped_file", new Double(v_total_mapped_file));

                value = "";

                if (v_memory_stats_stats_obj.has("total_pgfault")) {
                    value = v_memory_stats_stats_obj.get("total_pgfault").toString();
                }
                v_total_pgfault = getDoubleValue(value);
                ht_out.put("total_pgfault", new Double(v_total_pgfault));

                value = "";

                if (v_memory_stats_stats_obj.has("total_pgmajfault")) {
                    value = v_memory_stats_stats_obj.get("total_pgmajfault").toString();
                }
                v_total_pgmajfault = getDoubleValue(value);
                ht_out.put("total_pgmajfault", new Double(v_total_pgmajfault));

                value = "";

                if (v_memory_stats_stats_obj.has("total_pgpgin")) {
                    value = v_memory_stats_stats_obj.get("total_pgpgin").toString();
                }
                v_total_pgpgin = getDoubleValue(value);
                ht_out.put("total_pgpgin", new Double(v_total_pgpgin));

                value = "";

                if (v_memory_stats_stats_obj.has("total_pgpgout")) {
                    value = v_memory_stats_stats_obj.get("total_pgpgout").toString();
                }
                v_total_pgpgout = getDoubleValue(value);
                ht_out.put("total_pgpgout", new Double(v_total_pgpgout));

                value = "";

                if (v_memory_stats_stats_obj.has("total_rss")) {
                    value = v_memory_stats_stats_obj.get("total_rss").toString();
                }
                v_total_rss = getDoubleValue(value);
                ht_out.put("total_rss", new Double(v_total_rss));

                value = "";

                if (v_memory_stats_stats_obj.has("total_rss_huge")) {
                    value = v_memory_stats_stats_obj.get("total_rss_huge").toString();
                }
                v_total_rss_huge = getDoubleValue(value);
                ht_out.put("total_rss_huge", new Double(v_total_rss_huge));

                value = "";

                if (v_memory_stats_stats_obj.has("total_swap")) {
                    value = v_memory_stats_stats_obj.get("total_swap").toString();
                }
                v_total_swap = getDoubleValue(value);
                ht_out.put("total_swap", new Double(v_total_swap));

                value = "";

                if (v_memory_stats_stats_obj.has("total_unevictable")) {
                    value = v_memory_stats_stats_obj.get("total_unevictable").toString();
                }
                v_total_unevictable = getDoubleValue(value);
                ht_out.put("total_unevictable", new Double(v_total_unevictable));

                value = "";

                if (v_memory_stats_stats_obj.has("total_writeback")) {
                    value = v_memory_stats_stats_obj.get("total_writeback").toString();
                }
                v_total_writeback = getDoubleValue(value);
                ht_out.put("total_writeback", new Double(v_total_writeback));


            }//sub json object ends



            // memory_stats is dereferenced here without the null check used above. A document
            // without memory_stats therefore ends in the outer catch and a null result.
            double v_failcnt = -5.0;
            double v_limit = -5.0;

            value = "";

            if (memory_stats.has("failcnt")) {
                value = memory_stats.get("failcnt").toString();
            }

            // failcnt and limit go through getDoubleValue, so an absent field is stored as -5.0.
            v_failcnt = getDoubleValue(value);
            ht_out.put("failcnt", new Double(v_failcnt));

            value = "";

            if (memory_stats.has("limit")) {
                value = memory_stats.get("limit").toString();
            }

            v_limit = getDoubleValue(value);
            ht_out.put("limit", new Double(v_limit));

            // blkio_stats is also dereferenced below without a null check, so the document must
            // contain it or the parse returns null.
            JsonObject blkio_stats = jeresObject.getAsJsonObject("blkio_stats");

            // Maps a key of the form "major:M_minor:N#category" to an inner table from op name to
            // Double. All eight categories share this table, and it is stored under "blkio_stats".
            Hashtable ht_raw_data = new Hashtable();

            double v_io_service_bytes_recursive_read = -5.0;
            double v_io_service_bytes_recursive_write = -5.0;
            double v_io_service_bytes_recursive_async = -5.0;
            double v_io_service_bytes_recursive_sync = -5.0;
            double v_io_service_bytes_recursive_total = -5.0;
            double v_io_serviced_recursive_read = -5.0;
            double v_io_serviced_recursive_write = -5.0;
            double v_io_serviced_recursive_async = -5.0;
            double v_io_serviced_recursive_sync = -5.0;

            double v_io_queue_recursive_read = -5.0;
            double v_io_queue_recursive_write = -5.0;
            double v_io_queue_recursive_async = -5.0;
            double v_io_queue_recursive_sync = -5.0;

            double v_io_service_time_recursive_read = -5.0;
            double v_io_service_time_recursive_write = -5.0;
            double v_io_service_time_recursive_async = -5.0;
            double v_io_service_time_recursive_sync = -5.0;

            double v_io_wait_time_recursive_read = -5.0;
            double v_io_wait_time_recursive_write = -5.0;
            double v_io_wait_time_recursive_async = -5.0;
            double v_io_wait_time_recursive_sync = -5.0;

            double v_io_merged_recursive_read = -5.0;
            double v_io_merged_recursive_write = -5.0;
            double v_io_merged_recursive_async = -5.0;
            double v_io_merged_recursive_sync = -5.0;

            double v_io_time_recursive_read = -5.0;
            double v_io_time_recursive_write = -5.0;
            double v_io_time_recursive_async = -5.0;
            double v_io_time_recursive_sync = -5.0;

            double v_sectors_recursive_read = -5.0;
            double v_sectors_recursive_write = -5.0;
            double v_sectors_recursive_async = -5.0;
            double v_sectors_recursive_sync = -5.0;



            // A category is read only when it is present and is a JSON array. A missing category
            // or a null value is skipped without error.
            if (blkio_stats.has("io_service_bytes_recursive") && blkio_stats.get("io_service_bytes_recursive").isJsonArray()) {
                JsonArray io_service_bytes_recursiveArray = blkio_stats.getAsJsonArray("io_service_bytes_recursive");

                String op = "";
                String v_value = "";
                Iterator it1 = io_service_bytes_recursiveArray.iterator();
                JsonObject v_recursive_object;
                // This category's key suffix is "io_service_recursive", and it is this exact text
                // that readers of the blkio table have to look up.
                String io_service = "io_service_recursive";
                String key_str = "";
                while (it1.hasNext()) {
                    // Each array element must be a JSON object with major, minor, op and value. A
                    // missing one returns null from get, the toString call throws, and the whole
                    // parse returns null.
                    v_recursive_object = (JsonObject) it1.next();

                    String v_major = v_recursive_object.get("major").toString();
                    String v_minor = v_recursive_object.get("minor").toString();
                    op = v_recursive_object.get("op").toString();
                    v_value = v_recursive_object.get("value").toString();

                    if (op == null) {
                        continue;
                    }
                    // Gson's toString on a string element wraps it in quotes, so "\"Read\""
                    // becomes "Read" and ops are stored without quotes.
                    if (op.startsWith("\"") && op.endsWith("\"")) {
                        op = op.substring(1, op.length() - 1);
                    }

                    // An unparsable value is stored as -5.0, not rejected.
                    double dValue = getDoubleValue(v_value);

                    // For major 8 and minor 0 the key becomes
                    // "major:8_minor:0#io_service_recursive". The minor-only branch below cannot
                    // be reached because toString never yields null.
                    key_str = "";
                    if (v_major != null) {
                        key_str = "major:" + v_major;
                    }
                    if (v_minor != null) {
                        if (key_str.length() > 0) {
                            key_str = key_str + "_minor:" + v_minor;
                        } else {
                            key_str = "minor:" + v_minor;
                        }
                    }
                    key_str = key_str + "#" + io_service;

                    // Ops for the same device and category collect in one inner table, for example
                    // Read and Write under one key. A repeated op for the same key overwrites the
                    // earlier value.
                    if (ht_raw_data.containsKey(key_str)) {
                        Hashtable ht_dummy = (Hashtable) ht_raw_data.get(key_str);

                        if (ht_dummy == null) {
                            ht_dummy = new Hashtable();
                        }
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    } else {
                        Hashtable ht_dummy = new Hashtable();
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    }
                }
            }

            // Same processing as above with suffix "io_serviced_recursive". The different suffix
            // keeps these entries apart from the byte counts of the same device in ht_raw_data.
            if (blkio_stats.has("io_serviced_recursive") && blkio_stats.get("io_serviced_recursive").isJsonArray()) {
                JsonArray v_io_serviced_recursive_Array = blkio_stats.getAsJsonArray("io_serviced_recursive");

                String op = "";
                String v_value = "";
                Iterator it1 = v_io_serviced_recursive_Array.iterator();
                JsonObject v_recursive_object;
                String io_service = "io_serviced_recursive";
                String key_str = "";
                while (it1.hasNext()) {
                    v_recursive_object = (JsonObject) it1.next();

                    String v_major = v_recursive_object.get("major").toString();
                    String v_minor = v_recursive_object.get("minor").toString();
                    op = v_recursive_object.get("op").toString();
                    v_value = v_recursive_object.get("value").toString();

                    if (op == null) {
                        continue;
                    }
                    if (op.startsWith("\"") && op.endsWith("\"")) {
                        op = op.substring(1, op.length() - 1);
                    }

                    double dValue = getDoubleValue(v_value);
                    key_str = "";
                    if (v_major != null) {
                        key_str = "major:" + v_major;
                    }
                    if (v_minor != null) {
                        if (key_str.length() > 0) {
                            key_str = key_str + "_minor:" + v_minor;
                        } else {
                            key_str = "minor:" + v_minor;
                        }
                    }
                    key_str = key_str + "#" + io_service;

                    if (ht_raw_data.containsKey(key_str)) {
                        Hashtable ht_dummy = (Hashtable) ht_raw_data.get(key_str);

                        if (ht_dummy == null) {
                            ht_dummy = new Hashtable();
                        }
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    } else {
                        Hashtable ht_dummy = new Hashtable();
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    }
                }
            }

            // Queue entries, keyed with suffix "io_queue_recursive", are merged the same way, one
            // inner table per device.
            if (blkio_stats.has("io_queue_recursive") && blkio_stats.get("io_queue_recursive").isJsonArray()) {
                JsonArray v_io_queue_recursive_Array = blkio_stats.getAsJsonArray("io_queue_recursive");

                String op = "";
                String v_value = "";
                Iterator it1 = v_io_queue_recursive_Array.iterator();
                JsonObject v_recursive_object;
                String io_service = "io_queue_recursive";
                String key_str = "";
                while (it1.hasNext()) {
                    v_recursive_object = (JsonObject) it1.next();

                    String v_major = v_recursive_object.get("major").toString();
                    String v_minor = v_recursive_object.get("minor").toString();
                    op = v_recursive_object.get("op").toString();
                    v_value = v_recursive_object.get("value").toString();

                    if (op == null) {
                        continue;
                    }
                    if (op.startsWith("\"") && op.endsWith("\"")) {
                        op = op.substring(1, op.length() - 1);
                    }
                    double dValue = getDoubleValue(v_value);
                    key_str = "";
                    if (v_major != null) {
                        key_str = "major:" + v_major;
                    }
                    if (v_minor != null) {
                        if (key_str.length() > 0) {
                            key_str = key_str + "_minor:" + v_minor;
                        } else {
                            key_str = "minor:" + v_minor;
                        }
                    }
                    key_str = key_str + "#" + io_service;

                    if (ht_raw_data.containsKey(key_str)) {
                        Hashtable ht_dummy = (Hashtable) ht_raw_data.get(key_str);

                        if (ht_dummy == null) {
                            ht_dummy = new Hashtable();
                        }
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    } else {
                        Hashtable ht_dummy = new Hashtable();
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    }
                }

            }
            // Service-time entries use suffix "io_service_time_recursive". The local array name is
            // reused from the first block but reads io_service_time_recursive.
            if (blkio_stats.has("io_service_time_recursive") && blkio_stats.get("io_service_time_recursive").isJsonArray()) {
                JsonArray io_service_bytes_recursiveArray = blkio_stats.getAsJsonArray("io_service_time_recursive");

                String op = "";
                String v_value = "";
                Iterator it1 = io_service_bytes_recursiveArray.iterator();
                JsonObject v_recursive_object;
                String io_service = "io_service_time_recursive";
                String key_str = "";
                while (it1.hasNext()) {
                    v_recursive_object = (JsonObject) it1.next();

                    String v_major = v_recursive_object.get("major").toString();
                    String v_minor = v_recursive_object.get("minor").toString();
                    op = v_recursive_object.get("op").toString();
                    v_value = v_recursive_object.get("value").toString();

                    if (op == null) {
                        continue;
                    }
                    if (op.startsWith("\"") && op.endsWith("\"")) {
                        op = op.substring(1, op.length() - 1);
                    }

                    double dValue = getDoubleValue(v_value);

                    key_str = "";
                    if (v_major != null) {
                        key_str = "major:" + v_major;
                    }
                    if (v_minor != null) {
                        if (key_str.length() > 0) {
                            key_str = key_str + "_minor:" + v_minor;
                        } else {
                            key_str = "minor:" + v_minor;
                        }
                    }

                    key_str = key_str + "#" + io_service;

                    if (ht_raw_data.containsKey(key_str)) {
                        Hashtable ht_dummy = (Hashtable) ht_raw_data.get(key_str);

                        if (ht_dummy == null) {
                            ht_dummy = new Hashtable();
                        }
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    } else {
                        Hashtable ht_dummy = new Hashtable();
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    }
                }
            }
            // Wait-time entries use suffix "io_wait_time_recursive" and follow the same key and
            // merge rules.
            if (blkio_stats.has("io_wait_time_recursive") && blkio_stats.get("io_wait_time_recursive").isJsonArray()) {
                JsonArray io_service_bytes_recursiveArray = blkio_stats.getAsJsonArray("io_wait_time_recursive");

                String op = "";
                String v_value = "";
                Iterator it1 = io_service_bytes_recursiveArray.iterator();
                JsonObject v_recursive_object;
                String io_service = "io_wait_time_recursive";
                String key_str = "";
                while (it1.hasNext()) {
                    v_recursive_object = (JsonObject) it1.next();

                    String v_major = v_recursive_object.get("major").toString();
                    String v_minor = v_recursive_object.get("minor").toString();
                    op = v_recursive_object.get("op").toString();
                    v_value = v_recursive_object.get("value").toString();

                    if (op == null) {
                        continue;
                    }
                    if (op.startsWith("\"") && op.endsWith("\"")) {
                        op = op.substring(1, op.length() - 1);
                    }

                    double dValue = getDoubleValue(v_value);

                    key_str = "";
                    if (v_major != null) {
                        key_str = "major:" + v_major;
                    }
                    if (v_minor != null) {
                        if (key_str.length() > 0) {
                            key_str = key_str + "_minor:" + v_minor;
                        } else {
                            key_str = "minor:" + v_minor;
                        }
                    }
                    key_str = key_str + "#" + io_service;

                    if (ht_raw_data.containsKey(key_str)) {
                        Hashtable ht_dummy = (Hashtable) ht_raw_data.get(key_str);

                        if (ht_dummy == null) {
                            ht_dummy = new Hashtable();
                        }
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    } else {
                        Hashtable ht_dummy = new Hashtable();
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    }
                }
            }
            // Merged-request entries use suffix "io_merged_recursive". The same device across
            // categories yields separate keys because the suffix differs.
            if (blkio_stats.has("io_merged_recursive") && blkio_stats.get("io_merged_recursive").isJsonArray()) {
                JsonArray io_service_bytes_recursiveArray = blkio_stats.getAsJsonArray("io_merged_recursive");

                String op = "";
                String v_value = "";
                Iterator it1 = io_service_bytes_recursiveArray.iterator();
                JsonObject v_recursive_object;
                String io_service = "io_merged_recursive";
                String key_str = "";
                while (it1.hasNext()) {
                    v_recursive_object = (JsonObject) it1.next();

                    String v_major = v_recursive_object.get("major").toString();
                    String v_minor = v_recursive_object.get("minor").toString();
                    op = v_recursive_object.get("op").toString();
                    v_value = v_recursive_object.get("value").toString();

                    if (op == null) {
                        continue;
                    }
                    if (op.startsWith("\"") && op.endsWith("\"")) {
                        op = op.substring(1, op.length() - 1);
                    }

                    double dValue = getDoubleValue(v_value);

                    key_str = "";
                    if (v_major != null) {
                        key_str = "major:" + v_major;
                    }
                    if (v_minor != null) {
                        if (key_str.length() > 0) {
                            key_str = key_str + "_minor:" + v_minor;
                        } else {
                            key_str = "minor:" + v_minor;
                        }
                    }
                    key_str = key_str + "#" + io_service;



                    if (ht_raw_data.containsKey(key_str)) {
                        Hashtable ht_dummy = (Hashtable) ht_raw_data.get(key_str);

                        if (ht_dummy == null) {
                            ht_dummy = new Hashtable();
                        }
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    } else {
                        Hashtable ht_dummy = new Hashtable();
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    }
                }
            }
            // Entries from io_time_recursive are stored under suffix "io_time_recursive".
            if (blkio_stats.has("io_time_recursive") && blkio_stats.get("io_time_recursive").isJsonArray()) {
                JsonArray v_io_time_recursiveArray = blkio_stats.getAsJsonArray("io_time_recursive");

                String op = "";
                String v_value = "";
                Iterator it1 = v_io_time_recursiveArray.iterator();
                JsonObject v_recursive_object;
                String io_service = "io_time_recursive";
                String key_str = "";
                while (it1.hasNext()) {
                    v_recursive_object = (JsonObject) it1.next();

                    String v_major = v_recursive_object.get("major").toString();
                    String v_minor = v_recursive_object.get("minor").toString();
                    op = v_recursive_object.get("op").toString();
                    v_value = v_recursive_object.get("value").toString();

                    if (op == null) {
                        continue;
                    }
                    if (op.startsWith("\"") && op.endsWith("\"")) {
                        op = op.substring(1, op.length() - 1);
                    }

                    double dValue = getDoubleValue(v_value);

                    key_str = "";
                    if (v_major != null) {
                        key_str = "major:" + v_major;
                    }
                    if (v_minor != null) {
                        if (key_str.length() > 0) {
                            key_str = key_str + "_minor:" + v_minor;
                        } else {
                            key_str = "minor:" + v_minor;
                        }
                    }
                    key_str = key_str + "#" + io_service;

                    if (ht_raw_data.containsKey(key_str)) {
                        Hashtable ht_dummy = (Hashtable) ht_raw_data.get(key_str);

                        if (ht_dummy == null) {
                            ht_dummy = new Hashtable();
                        }
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    } else {
                        Hashtable ht_dummy = new Hashtable();
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    }
                }
            }

            // Entries from sectors_recursive are stored under suffix "sectors_recursive", which is
            // the last blkio category read.
            if (blkio_stats.has("sectors_recursive") && blkio_stats.get("sectors_recursive").isJsonArray()) {
                JsonArray v_sectors_recursiveArray = blkio_stats.getAsJsonArray("sectors_recursive");

                String op = "";
                String v_value = "";
                Iterator it1 = v_sectors_recursiveArray.iterator();
                JsonObject v_recursive_object;
                String io_service = "sectors_recursive";
                String key_str = "";
                while (it1.hasNext()) {
                    v_recursive_object = (JsonObject) it1.next();

                    String v_major = v_recursive_object.get("major").toString();
                    String v_minor = v_recursive_object.get("minor").toString();
                    op = v_recursive_object.get("op").toString();
                    v_value = v_recursive_object.get("value").toString();

                    if (op == null) {
                        continue;
                    }
                    if (op.startsWith("\"") && op.endsWith("\"")) {
                        op = op.substring(1, op.length() - 1);
                    }

                    double dValue = getDoubleValue(v_value);

                    key_str = "";
                    if (v_major != null) {
                        key_str = "major:" + v_major;
                    }
                    if (v_minor != null) {
                        if (key_str.length() > 0) {
                            key_str = key_str + "_minor:" + v_minor;
                        } else {
                            key_str = "minor:" + v_minor;
                        }
                    }

                    key_str = key_str + "#" + io_service;

                    if (ht_raw_data.containsKey(key_str)) {
                        Hashtable ht_dummy = (Hashtable) ht_raw_data.get(key_str);

                        if (ht_dummy == null) {
                            ht_dummy = new Hashtable();
                        }
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    } else {
                        Hashtable ht_dummy = new Hashtable();
                        ht_dummy.put(op, new Double(dValue));

                        ht_raw_data.put(key_str, ht_dummy);
                        ht_dummy = null;
                    }

                }
            }

            // The nested table is stored even when no category was present, in which case it is
            // empty.
            ht_out.put("blkio_stats", ht_raw_data);
        } catch (Exception exp) {
            // The message names DockerStatsPerfThread while coming from this class. Any failure in
            // the unguarded steps discards everything parsed so far.
            System.out.println(reportingName + " [DockerStatsPerfThread] exception occured while parsing the json string ");
            exp.printStackTrace();
            return null;
        }
        return ht_out;
    }

    /**
     * Adds v2 to the running total v1, treating any negative v1 as not yet set and ignoring any
     * negative v2. Starting from -5.0, adding 100 gives 100, then adding 50 gives 150, and adding
     * -1 afterwards leaves 150.
     */
    private double addDoubleValue(double v1, double v2) {
        if (v2 >= 0){
            if (v1 >= 0){

                v1=v1+ v2;
            }else{
                v1 =  v2;
            }
        }
        return v1;
    }
    
    /**
     * Returns -5.0 for null or for text that parseDouble rejects, such as "" or a quoted string.
     * This lets callers store a Double without their own try block.
     */
    public double getDoubleValue(String value) {
        if(value == null)
            return -5.0;
        try{
            return Double.parseDouble(value);
        }catch(Exception e){
            return -5.0;
        }
    }

    /**
     * Runs one collection by hand. The host comes from the first argument and every other setting
     * is a fixed "none" or false, so most setters below are skipped.
     */
    public static void main(String[] args) {

    	// Without an argument the usage line is printed and nothing is collected.
    	if (args.length < 1) {
            System.out.println("Format should be :java DockUnixSocketConn <hostIp>");
            return;
        }

        String hostname = args[0];

        DockerInfo dkInfo = new DockerInfo("testing");
        String userName = "none";
        String password = "none";
        String dockerPort = "none";
        String enctype = "none";  //SSL/CA Certificate
        String sshUser = "none";
        String sshPassword = "none";
        String keyFile = "none";
        boolean sudo = false;
        boolean agentLess = false;

        // Each setting counts as unset when it is null, empty or equals "none" in any case. With
        // the fixed values here, only the host setter runs.
        if (userName == null || userName.length() == 0 || userName.equalsIgnoreCase("none")) {
        } else {
            dkInfo.setDockerUser(userName);
        }
        if (password == null || password.length() == 0 || password.equalsIgnoreCase("none")) {
        } else {
            // The password is passed through EgCrypt.decrypt before it is stored, so this path
            // expects it in the form EgCrypt accepts.
            dkInfo.setDockerPass(EgCrypt.decrypt(password));
        }

        if (hostname == null || hostname.length() == 0 || hostname.equalsIgnoreCase("none")) {
        } else {
            dkInfo.setDockerIp(hostname);
        }
        if (dockerPort == null || dockerPort.length() == 0 || dockerPort.equalsIgnoreCase("none")) {
        } else {
            // 2375 is kept when the configured text does not parse as an integer. The value is
            // trimmed first, so " 2376 " parses.
            int port = 2375;
            try {
                port = Integer.parseInt(dockerPort.trim());
            } catch (Exception ex) {
            }
            dkInfo.setDockerWebPort(port);
        }
        dkInfo.setItAgentLessComp(agentLess);
        // The SSH port is set to 22 whether or not an SSH user is configured.
        dkInfo.setSshPort(22);
        if (sshUser == null || sshUser.length() == 0 || sshUser.equalsIgnoreCase("none")) {
        } else {
            dkInfo.setSshUser(sshUser);
        }
        if (sshPassword == null || sshPassword.length() == 0 || sshPassword.equalsIgnoreCase("none")) {
        } else {
            dkInfo.setSshPass(sshPassword);
        }
        if (enctype == null || enctype.length() == 0 || enctype.equalsIgnoreCase("none")) {
        } else {
            dkInfo.setEncryptionType(enctype);
        }

        if (keyFile == null || keyFile.length() == 0 || keyFile.equalsIgnoreCase("none")) {
        } else {
            dkInfo.setKeyFile(keyFile);
        }

        dkInfo.setTimeout(VmConstants.getJavaSshTimeOut());
        dkInfo.setSudo(sudo);

        System.out.println("started");
        DockUnixSocketConn dockunIxCon = new DockUnixSocketConn(dkInfo);
        // The socket is opened to the local daemon socket whatever host was given; the DockerInfo
        // reaches only DockerHelper, which lists the containers.
        Hashtable ht_out = dockunIxCon.getPerformanceData();
    }
}
