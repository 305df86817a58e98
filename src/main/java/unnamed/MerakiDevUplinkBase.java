/*
 * Polls the Meraki REST API under targetHost for every organization, network and device, then asks
 * for the uplink list of each device whose model starts with "MR". It stores one row per interface
 * in the static totalUplinkHash, keyed by reportingName. collectUplinkMetrics is the entry point:
 * it throttles runs through the static lastTimeHash and then calls getUplinkHash, which uses
 * deviceHash to build the device list before making one uplink request per device. Every request
 * goes through getJSONDataFromURL, which reads the body on a ConnectionThread and waits for it in
 * checkForTimeout. The constructor must run first, because it builds url_string and seeds the
 * last-run entry that collectUplinkMetrics reads.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.sun.net.ssl.internal.ssl.Provider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  This is used to get Uplink metrics per interface for each Meraki access point
*/
public class MerakiDevUplinkBase extends GenericTest {

    /**
     * Sent as the X-Cisco-Meraki-API-Key header on every request.
     */
    protected String apiKey = "";
    /**
     * Selects https in url_string and triggers the one-time provider setup in getJSONDataFromURL.
     */
    protected boolean isSSL = false;
    /**
     * Guards the provider registration so it runs at most once per instance.
     */
    private boolean ssl_enabled = false;
    /**
     * Base URL ending in "/api/v0/", to which relative paths such as "organizations" are appended.
     */
    protected String url_string = "";
    private static final String ORGANIZATIONS_URI = "organizations";
    //Date formatter
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * Shared static formatter, used only by printOut for timestamps.
     */
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    //keeps the complete Uplink data in the below hashtable and will be fetched from it
    protected static Hashtable totalUplinkHash = new Hashtable();
    /**
     * Maps reportingName to a Long holding the last run time in milliseconds. Because it is
     * static, instances with the same reportingName share one throttle.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    //time of the last collection
    private long lastTime = 0;

    EgUtilities egutil = EgUtilities.createInstance();

    /**
     * Reads the parameters, builds the base URL and seeds the throttle entry. Until then,
     * collectUplinkMetrics cannot run.
     */
    public MerakiDevUplinkBase(String[] args) {
        super(args);
        needAgentlessDD = true;

        try {
            apiKey = getValueForParam("api_key");

            // Matching ignores case and accepts only "true" or "yes"; null or any other value
            // keeps plain http.
            String ssl_str = getValueForParam("ssl");
            if (ssl_str != null) {
                if (ssl_str.equalsIgnoreCase("true") ||
                        ssl_str.equalsIgnoreCase("yes")) {
                    isSSL = true;
                }
            }

            if (isSSL) {
                url_string = "https://" + targetHost + "/api/v0/";
            } else {
                url_string = "http://" + targetHost + "/api/v0/";
            }
        } catch (Exception e) {
            // A failure here is only printed, so url_string can stay "" and every request URL is
            // then just the relative path.
            e.printStackTrace();
        }

        // Stores 0 for this reportingName. getLastExectionTime casts the entry without a null
        // check, and a last time of 0 makes the first collection run at once.
        setLastExectionTime();
    }

    /**
     * Set last execution time of this dynamic test in the
     * <code>lastTimeHash</code>
     */
    private void setLastExectionTime() {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    /**
     * Get last execution time of this dynamic test from the
     * <code>lastTimeHash</code>
     */
    private void getLastExectionTime() {
        // Needs the entry written by the constructor; a missing entry throws here.
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
    }

    /**
     * Method used for collecting the Uplink metrics per interface(Wireless and Wired Interfaces) for each Access Point
     */
    public void collectUplinkMetrics() {
        //get last execution time
        getLastExectionTime();

        //decide to execute this code or not
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        long diff = (currentTime - lastTime);
        // A run proceeds once 90% of measurePeriod has passed, so slightly early scheduling still
        // collects. For example, a measurePeriod of 300000 ms gives 270000: a call 280000 ms after
        // the last run proceeds, and one after 200000 ms is skipped.
        long max_value = (long) (0.9 * measurePeriod);
        if (diff >= max_value) {
            flag = true;
            // Recording the start time before the slow fetch means any other call with the same
            // reportingName sees a recent time while this fetch runs.
            lastTime = currentTime;
            setLastExectionTime();
        }

        if (flag) {
            getUplinkHash();
            // The time is stamped again after the fetch, so the next interval is measured from
            // when the collection finished.
            lastTime = System.currentTimeMillis();
            setLastExectionTime();
        }
    }

    /**
     * Collects the Uplink data per interface for all Meraki MR devices.
     * <code>totalUplinkHash</code> maps the reporting name to a Hashtable whose
     * "Uplink" entry maps "NetworkName:DeviceName/InterfaceName" to an
     * ArrayList of <status, ip, gateway, publicIp, usingStaticIp>.
     */
    public void getUplinkHash() {
        // Built fresh on each run and then stored whole, replacing the previous table for this
        // reportingName.
        Hashtable returnHash = new Hashtable();
        try
        {
            Hashtable deviceHash = deviceHash();
            if (deviceHash == null) {
                return;
            }
            if (deviceHash.size() > 0) {
                Hashtable devicesListHash = (Hashtable) deviceHash.get("devices");
                Enumeration e = devicesListHash.keys();
                String device_serial = "";
                String key;
                Hashtable resultHash = new Hashtable();
                while (e.hasMoreElements()) {
                    key = (String) e.nextElement();
                    ArrayList arraylist = (ArrayList) devicesListHash.get(key);
                    // The list order is fixed by deviceHash: model, name, MAC address, network id.
                    String model = (String) arraylist.get(0);
                    String deviceName = (String) arraylist.get(1);
                    String mac_address = (String) arraylist.get(2);
                    String networkid_key = (String) arraylist.get(3);
                    String networkname_key = "";
                    String orgName = "";

                    // getValueFromJSONObject gives "-" for a missing or empty name, so such
                    // devices are labelled by their MAC address.
                    if (deviceName == null || deviceName.equals("-")) {
                        deviceName = mac_address;
                    }
                    // Keys have the form "networkName^serial". For example, "Branch^ABC" gives
                    // network name "Branch" and serial "ABC".
                    if (key.indexOf("^") > -1) {
                        networkname_key = key.substring(0, key.indexOf("^"));
                    }
                    // With the example above and a device name of "AP-1", this gives
                    // "Branch:AP-1".
                    String orgNamePlusDivName = networkname_key + ":" + deviceName;
                    orgName = key;
                    if (orgName != null && orgName.indexOf("^") > -1) {
                        device_serial = orgName.substring(orgName.indexOf("^") + 1, orgName.trim().length());
                    }
                    // Only models starting with "MR" get an uplink request; other devices add
                    // nothing to the result.
                    if (model.startsWith("MR")) {
                        // networkid_key here is the device's own networkId field, not the
                        // orgId:networkId key used inside deviceHash.
                        String url_str2 = "networks/" + networkid_key + "/devices/" + device_serial + "/uplink";
                        // A null response makes the JSONArray constructor below throw, which also
                        // leaves devices2 null.
                        String devicesData2 = getJSONDataFromURL(url_str2, true);

                        JSONArray devices2 = null;
                        try {
                            devices2 = new JSONArray(devicesData2);
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                        }
                        String interface_name1 = "";
                        String status = "";
                        String ip = "";
                        String gateway = "";
                        String publicIp = "";
                        String usingStaticIp = "";
                        JSONObject uplink = null;
                        // If the uplink response did not parse, devices2 is null and this device
                        // is skipped.
                        for (int j = 0; devices2 != null && j < devices2.length(); j++) {
                            uplink = devices2.getJSONObject(j);
                            interface_name1 = getValueFromJSONObject(uplink, "interface");
                            status = getValueFromJSONObject(uplink, "status");
                            ip = getValueFromJSONObject(uplink, "ip");
                            gateway = getValueFromJSONObject(uplink, "gateway");
                            publicIp = getValueFromJSONObject(uplink, "publicIp");
                            usingStaticIp = getValueFromJSONObject(uplink, "usingStaticIp");

                            ArrayList interfacedata = new ArrayList();
                            interfacedata.add(status);
                            interfacedata.add(ip);
                            interfacedata.add(gateway);
                            interfacedata.add(publicIp);
                            interfacedata.add(usingStaticIp);
                            // For example, "Branch:AP-1/wan1". A missing interface field gives the
                            // suffix "-". A repeated key overwrites the earlier row.
                            String newkeyname = orgNamePlusDivName + "/" + interface_name1;
                            if (interface_name1 != null) {
                                resultHash.put(newkeyname, interfacedata);
                            }
                        }
                    }
                }

                returnHash.put("Uplink", resultHash);
            }
            // When deviceHash() is empty, an empty table is still stored, which clears the
            // previous results. When it returns null, the previous results are kept.
            totalUplinkHash.put(reportingName, returnHash);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Builds {"devices" -> {"networkName^serial" -> [model, name, mac, networkId]}}. It walks
     * organizations, then their networks, then each network's devices. It returns null when the
     * organizations request yields no data; an organization or network whose request fails is
     * skipped. It returns an empty table when no devices were found.
     */
    private Hashtable deviceHash() {
        String RESULTS_NAMES = "deviceList";
        String OID = "";
        String model = "";
        String mac_address = "";
        String deviceName = "";
        Object valueRow = null;

        //orgId:networkId, networkname
        Hashtable networkHash = new Hashtable();
        Hashtable devicesHash = new Hashtable();
        Hashtable completeResultHash = new Hashtable();
        try {
            String temp_url_str = ORGANIZATIONS_URI;
            // Null means a timeout, a non-200 status or an exception inside the request.
            String data = getJSONDataFromURL(temp_url_str, true);
            if(data != null) {
                JSONArray item = null;
                try {
                    item = new JSONArray(data);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    // If the organizations list does not parse, the whole collection is abandoned
                    // and the caller keeps its old results.
                    return null;
                }
                JSONObject obj = null;
                for (int i = 0; i < item.length(); i++) {
                    try {
                        obj = item.getJSONObject(i);
                        // A missing field yields "-", which then goes into the URL unchanged.
                        String orgId = getValueFromJSONObject(obj, "id");
                        String orgName = getValueFromJSONObject(obj, "name");

                        String url_str1 = "organizations/" + orgId + "/networks";
                        String teststring_networks = getJSONDataFromURL(url_str1, true);
                        // A null response for an organization skips only that organization.
                        if(teststring_networks == null) {
                            continue;
                        }

                        JSONArray devices1 = null;
                        try {
                            devices1 = new JSONArray(teststring_networks);
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                        JSONObject network = null;
                        // If the networks response failed to parse, devices1 is null. The loop
                        // then throws, and the catch below skips this organization.
                        for (int k = 0; k < devices1.length(); k++) {
                            network = devices1.getJSONObject(k);
                            String networkid = getValueFromJSONObject(network, "id");
                            String networkname = getValueFromJSONObject(network, "name");

                            // The key combines orgId and network id. Later, only the part after
                            // the first ":" is used to build the devices URL.
                            String networkid_key = orgId + ":" + networkid;

                            String status_attrname = "NETWORK_ID:" + networkid + " NETWORK_NAME:" + networkname;
                            networkHash.put(networkid_key, networkname);

                        }
                    } catch (Exception exe) {
                        // This per-organization catch lets the remaining organizations still be
                        // processed.
                        exe.printStackTrace();
                    }
                }
            } else {
                // Null is returned only when the organizations request itself returns nothing;
                // every later failure just drops that entry.
                return null;
            }

            Enumeration e = networkHash.keys();

            String key = "";
            String key2 = "";
            String networkid = "";
            String networkname = "";
            String device_serial = "";
            JSONObject device = null;
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                networkname = (String) networkHash.get(key);
                if (key != null && key.indexOf(":") > -1) {
                    // For example, "123:N_456" yields "N_456".
                    networkid = key.substring(key.indexOf(":") + 1, key.trim().length());
                    if (networkid != null) {
                        String url_str = "networks/" + networkid + "/devices";
                        String devicesData = getJSONDataFromURL(url_str, true);
                        // A network whose device list fails or does not parse is skipped.
                        if(devicesData == null) {
                            continue;
                        }
                        JSONArray devices = null;
                        try {
                            devices = new JSONArray(devicesData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            continue;
                        }
                        for (int i2 = 0; i2 < devices.length(); i2++) {
                            device = devices.getJSONObject(i2);
                            String serial = getValueFromJSONObject(device, "serial");
                            String name = getValueFromJSONObject(device, "name");
                            model = getValueFromJSONObject(device, "model");
                            mac_address = getValueFromJSONObject(device, "mac");
                            // This overwrites the loop variable with the device's own networkId,
                            // which is what goes into the stored list.
                            networkid = getValueFromJSONObject(device, "networkId");
                            // If two networks share a name and a serial, they map to the same key,
                            // and the later device replaces the earlier one.
                            String netwkey = networkname + "^" + serial;
                            //device network id
                            String network_id_key = networkid;

                            //store the device's model, name, MAC address and network id in Arraylist
                            ArrayList innerobj = new ArrayList();
                            innerobj.add(model);
                            innerobj.add(name);
                            innerobj.add(mac_address);
                            innerobj.add(network_id_key);
                            devicesHash.put(netwkey, innerobj);
                        }
                    }
                }
            }
            // The "devices" entry is added only when at least one device was found, so the
            // caller's size() > 0 check guarantees it is present.
            if (devicesHash != null && devicesHash.size() > 0) {
                completeResultHash.put("devices", devicesHash);
            }
            return completeResultHash;
        } catch (Exception ex) {
            // "devices" is added only after every loop finishes, so an exception here returns an
            // empty table.
            ex.printStackTrace();
        }

        return completeResultHash;
    }

    private String getJSONDataFromURL(String uri, boolean isRest) {
        // Relative paths are appended to url_string, for example "organizations/" + orgId +
        // "/networks".
        String url = url_string + uri;
        return getJSONDataFromURL(url);
    }

    private String getJSONDataFromURL(String url)
    {
        HttpURLConnection url_con = null;
        String dataToSend = null;
        String result = null;

        try {
            // The handler property is JVM-wide, so it stays set after the first https request from
            // any instance.
            if (isSSL && !ssl_enabled) {
                Security.addProvider(new Provider());

                //create context for SSL
                System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");

                ssl_enabled = true;
            }

            URL sess = new URL(url);
            url_con = (HttpURLConnection) sess.openConnection();
            url_con.setRequestMethod("GET");

            url_con.setDoInput(true);
            url_con.setDoOutput(true);
            // This limit covers only connecting; reading the response is bounded by
            // checkForTimeout.
            url_con.setConnectTimeout(500);

            url_con.addRequestProperty("X-Cisco-Meraki-API-Key", apiKey);
            url_con.addRequestProperty("Content-Type", "application/json");
            url_con.addRequestProperty("Cache-Control", "no-cache");
            url_con.connect();


            //Read the response in a thread so that it can be timed out
            unnamed.ConnectionThread conThread = new unnamed.ConnectionThread(url_con, false);

            boolean boolflag = checkForTimeout(conThread);

            int responseCode = 0;
            StringBuilder buf = new StringBuilder();
            if (boolflag) {
                ArrayList data = null;
                // code and data are read only after checkForTimeout has seen the thread's done
                // flag.
                responseCode = conThread.code;
                if (responseCode != 200) {
                    putErrorMessageToLogfile("Error in getJSONDataFromURL method REST url connection ..." + responseCode);
                }
                data = conThread.data;
                if (data == null || data.isEmpty()  ||
                        data.size() == 0) {
                    putWarningMessageToLogfile(" Data null or empty data");
                }
                // Response fragments are joined with no separator, which keeps the JSON text
                // intact.
                for (int i = 0; i < data.size(); i++) {
                    buf.append((String) data.get(i));
                }
            }

            // On a timeout or a non-200 status, null is returned.
            if (!boolflag || (responseCode != 200)) {
                putWarningMessageToLogfile(" Timing out or invalid response code:" + responseCode);
                return null;
            }
            result = buf.toString();


        } catch (Exception ex1) {
            // Any exception leaves result null, so callers treat it the same way as a timeout.
            putErrorMessageToLogfile("Error in getJSONDataFromURL " + ex1.toString());
            ex1.printStackTrace();
        } finally {
            url_con = null;
        }
        return result;
    }

    private boolean checkForTimeout(unnamed.ConnectionThread conThread) {
        // The first poll happens after 250 ms, or after EgAgentCommon.minimumSleep if that is
        // larger.
        long sleepTime = 250L;

        // The overall wait is twice EgConfigInfo.msecPerMin.
        long timeOut = 2 * EgConfigInfo.msecPerMin;
        long totalElapsedTime = 0L;

        while (true) {
            if (sleepTime < EgAgentCommon.minimumSleep) {
                sleepTime = EgAgentCommon.minimumSleep;
            }
            suspendForPeriod(sleepTime);
            if (conThread.done) {
                return true;
            }

            // Elapsed time counts the planned sleeps, not measured wall time. The last step is
            // clipped to what remains, so if 100 ms remain, the next sleep is 100 ms.
            totalElapsedTime += sleepTime;
            if (totalElapsedTime >= timeOut) {
                break;
            }
            long timeToEnd = timeOut - totalElapsedTime;
            sleepTime = (sleepTime < timeToEnd) ? sleepTime : timeToEnd;
        }

        // On timeout, the reader thread is interrupted and stopped, and false makes
        // getJSONDataFromURL return null.
        conThread.interrupt();
        Thread.currentThread().yield();
        conThread.stop();

        return false;
    }

    private void suspendForPeriod(long sleepPeriod) {
        // If Thread.sleep returns early, the loop sleeps for the remainder, so the full period
        // always elapses.
        long end_time = System.currentTimeMillis() + sleepPeriod;
        while (sleepPeriod > 0) {
            try {
                Thread.sleep(sleepPeriod);
            } catch (Exception e) {
                System.out.println(e);
            }
            sleepPeriod = end_time - System.currentTimeMillis();
        }
    }

    public void printOut(String output) {
        printOut(output, true);
    }

    /**
     * Each line shows the entity, reportingName and a timestamp from mySDF.
     */
    public void printOut(String output, boolean print) {
        if (print == true) {
            System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : " + ">> " + output);
        }
    }

    public void putErrorMessageToLogfile(String errorMsg) {
        logToErrorFile("ERROR :", reportingName + " : " + entity, errorMsg);
    }

    public void putInfoMessageToLogfile(String infoMsg) {
        logToErrorFile("INFO :", reportingName + " : " + entity, infoMsg);
    }

    public void putWarningMessageToLogfile(String warnMsg) {
        logToErrorFile("WARNING :", reportingName + " : " + entity, warnMsg);
    }

    /**
     * Returns the trimmed value for the key, or "-" when the object or key is
     * missing or the value is empty, "null" or "none".
     */
    protected String getValueFromJSONObject(JSONObject obj, String key)
    {
        String value = "-";
        String methodName = "[getValueFromJSONObject] :";

        try
        {
            if (obj == null ) {
                printOut("jsonObject is  null or empty for the parameter :" + key);
                return value;
            }
            value = "" + obj.get(key);
            if (value != null && value.trim().length() != 0 && !value.equalsIgnoreCase("null") &&
                    !value.equalsIgnoreCase("none")) {
                value = value.trim();
            } else {
                value = "-";
            }
        }
        catch (JSONException ex) {
            value = "-";
            ex.printStackTrace();
        }

        return value;
    }
}
