/*
 * Polls cloud ECS, RDS and SLB query APIs and caches the raw JSON replies in static tables that
 * every instance with the same reportingName shares. collectMeasures refreshes the region list for
 * that reportingName at most about once per measure period. collectECSMeasures, collectRDSMeasures
 * and collectSLBMeasures each send one signed request per cached region through helper objects,
 * capped at maxThreads, and store the replies keyed by region id. Each request goes through
 * getQueryUrl, which adds the common parameters, signs them with generate and reads the HTTP
 * reply. Region ids must already be cached before the per-service collectors return anything.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AlibabaCloudTestBase extends GenericTest {

    /**
     * Static lock used only in the constructor, so that checking and creating the per-name entries
     * in syncHash happens once per reportingName across threads.
     */
    private static String globalSync = new String("AlibabaCloud");
    public String sync = new String("Alibaba");

    /**
     * Maps each reportingName to one String object that all instances with that name use as their
     * lock, so their collection runs are serialized.
     */
    public static Hashtable syncHash = new Hashtable();
    /**
     * Holds the per-service reply tables under keys such as "ECSInstanceOutput:" plus
     * reportingName, each value mapping region id to the raw JSON reply.
     */
    public static Hashtable measureHashTable = new Hashtable();
    /**
     * Last region-refresh time per reportingName, copied into and out of the instance field
     * lastTime by fillObjects and getObjects.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Last ECS collection time per reportingName; the RDS and SLB tables below play the same role
     * for their services.
     */
    private static Hashtable lastECSCmdRunTimeHash = new Hashtable();
    private static Hashtable lastRDSCmdRunTimeHash = new Hashtable();
    private static Hashtable lastSLBCmdRunTimeHash = new Hashtable();

    /**
     * Per reportingName, the list of region id strings parsed from the last successful region
     * query; the per-service collectors only query these regions.
     */
    public static Hashtable regionHash = new Hashtable();
    /**
     * Name to value pairs read from the region section of the ini file; zoneNameHash holds the
     * zone section the same way. Both are static and loaded once per process.
     */
    public static Hashtable regionNameHash = new Hashtable();
    public static Hashtable zoneNameHash = new Hashtable();

    /**
     * Time in milliseconds of this name's last region refresh; 0 forces a refresh on the first
     * collectMeasures call.
     */
    private long lastTime = 0;
    /**
     * Upper bound on helpers kept in the pending list at once by getCommandOutput.
     */
    private int maxThreads = 5;

    public boolean isDebugOn = false;
    /**
     * Static, so only the first successful load of the ini sections runs; later instances reuse
     * the shared name tables.
     */
    private static boolean isFirstTime = true;

    public String accessKey = "";
    public String secretKey = "";
    /**
     * Each service URL ends in "?" because buildRequestURL appends the query string straight after
     * it.
     */
    private String ecsServiceUrl = "https://ecs.aliyuncs.com/?";
    private String rdsServiceUrl = "https://rds.aliyuncs.com/?";
    private String slbServiceUrl = "https://slb.aliyuncs.com/?";

    /**
     * Section names in eg_tests.ini whose lines hold name=value pairs for regions and zones.
     */
    private String regionSubject = "ALIBABA_CLOUD_REGIONS";
    private String zoneSubject = "ALIBABA_CLOUD_ZONES";
    private String testIniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";

    /**
     * Sets up the shared lock and tables for reportingName, reads the access and secret key
     * parameters, then loads the ini filters once per process.
     */
    public AlibabaCloudTestBase(String[] args) {
        super(args);
        needAgentlessDD = true;
        // Under the global lock, the first instance for a reportingName creates its lock string, a
        // zero last-time entry and an empty region list; later instances reuse them.
        synchronized (globalSync) {
            if ((String) syncHash.get(reportingName) == null) {
                String myRes = new String(reportingName);
                syncHash.put(reportingName, myRes);
                lastTimeHash.put(reportingName, new Long(lastTime));
                regionHash.put(reportingName, new ArrayList());
            }
            // Every instance with this reportingName ends up holding the same lock object from
            // syncHash.
            sync = (String) syncHash.get(reportingName);
        }

        // Both keys are read from the test parameters; getQueryUrl sends accessKey in each request
        // and generate uses secretKey only to sign.
        this.accessKey = getValueForParam("Alibaba_access_key");
        this.secretKey = getValueForParam("Alibaba_secret_key");
        getFilterInfo();
    }

    /**
     * Publishes this instance's lastTime so other instances with the same reportingName see the
     * refresh.
     */
    private void fillObjects() {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    /**
     * Pulls the shared last refresh time into this instance before comparing against the clock.
     */
    private void getObjects() {
        Long lTemp = (Long) lastTimeHash.get(reportingName);
        if (lTemp != null)
            lastTime = lTemp.longValue();
        sync = (String) syncHash.get(reportingName);
    }

    /**
     * Reads the region and zone sections of the ini file into the static name tables. Each
     * non-blank line is split on "=" into a name and a value, for example "east=East Zone" stores
     * east to East Zone. A line with no "=" makes the second nextToken throw; the catch then skips
     * the remaining lines and isFirstTime stays true, so the next instance tries again.
     */
    private void getFilterInfo() {
        try {
            if (isFirstTime) {
                IniFile confFile = new IniFile(this.testIniFile);
                String regionStr[] = confFile.getLinesUnderSubject(this.regionSubject);
                String zoneStr[] = confFile.getLinesUnderSubject(this.zoneSubject);

                // An empty section clears its table before the loops run.
                if (regionStr == null || regionStr.length == 0)
                    regionNameHash.clear();
                if (zoneStr == null || zoneStr.length == 0)
                    zoneNameHash.clear();

                for (String dt : regionStr) {
                    if (dt != null && dt.trim().length() != 0) {
                        dt = dt.trim();
                        StringTokenizer regionST = new StringTokenizer(dt, "=");
                        String name = regionST.nextToken();
                        String value = regionST.nextToken();
                        regionNameHash.put(name, value);
                        continue;
                    }
                }
                for (String dt : zoneStr) {
                    if (dt != null && dt.trim().length() != 0) {
                        dt = dt.trim();
                        StringTokenizer zoneST = new StringTokenizer(dt, "=");
                        String name = zoneST.nextToken();
                        String value = zoneST.nextToken();
                        zoneNameHash.put(name, value);
                        continue;
                    }
                }
                // Set only after both sections are read without an exception.
                isFirstTime = false;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Refreshes the region list for this reportingName when the period has elapsed and reports
     * whether regions are available. It returns false only when some name has a region entry but
     * this name's list is missing or empty; when regionHash is empty it still returns true.
     */
    public boolean collectMeasures() {
        boolean isMapRetrieved = true;
        synchronized (sync) {
            try {
                // Loads the shared last refresh time before the check, because another instance
                // with the same reportingName may have refreshed already.
                getObjects();
                long currentTime = System.currentTimeMillis();
                // The 0.9 factor lets a run that arrives a little early still refresh: with
                // measurePeriod at 300000 a refresh happens once 270000 or more milliseconds have
                // passed.
                if ((currentTime - lastTime) >= (long) (0.9 * measurePeriod)) {
                    if (isDebugOn)
                        System.err.println("[" + reportingName + "] [" + this.entity
                                + "] [AlibabaCloudTestBase] getRegionDetails start time ->" + new Date());
                    getRegionDetails();
                    if (isDebugOn)
                        System.err.println("[" + reportingName + "] [" + this.entity
                                + "] [AlibabaCloudTestBase] getRegionDetails end time ->" + new Date());
                    lastTime = currentTime;
                    fillObjects();

                }

                // The size check is on the whole table, so this name's list is only tested when at
                // least one name has an entry.
                if (regionHash != null && regionHash.size() > 0) {
                    ArrayList regionList = (ArrayList) regionHash.get(reportingName);
                    if (regionList == null || regionList.size() == 0)
                        isMapRetrieved = false;
                }
            } catch (Exception exp) {
                logToErrorFile("ERROR", "AlibabaCloudTestBase", EgInstallInfo.getStackTraceAsString(exp));
                // On failure the current lastTime is still published, so the next call applies the
                // same timing check.
                fillObjects();
            }
        }
        return isMapRetrieved;
    }

    /**
     * Regions are listed through a single fixed RegionId on the ECS endpoint. An empty response
     * clears the regions of this reportingName only. A non-empty but
     * unparsable response leaves the old list in place.
     */
    public void getRegionDetails() {
        try {
            Hashtable paramHash = new Hashtable();
            paramHash.put("Action", "DescribeRegions");
            paramHash.put("Version", "2014-05-26");
            paramHash.put("RegionId", "cn-hongkong");

            // Sends the region query through the same signing path used for the per-service
            // queries.
            String output = getQueryUrl(this.ecsServiceUrl, paramHash);
            if (output == null || output.trim().length() == 0) {
                regionHash.put(reportingName, new ArrayList());
            }

            // Expects the reply shape Regions, then a Region array, each element holding a
            // RegionId; a non-empty result replaces this name's list.
            ArrayList regionList = parsingJsonRegionValues(output);
            if (regionList != null && regionList.size() > 0) {
                regionHash.put(reportingName, regionList);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    // Runs one helper thread per region and collects each region's output keyed by region id
    public Hashtable getCommandOutput(String serviceUrl, Hashtable paramHash) {
        // Maps region id to the raw reply; a region whose helper finishes with a null result, or
        // is dropped after hasToKill, gets no entry.
        Hashtable cmdOutputHash = new Hashtable();
        ArrayList ddThreadList = new ArrayList();
        String outques = null;
        try {
            if (regionHash == null || regionHash.size() == 0)
                return cmdOutputHash;

            ArrayList regionList = (ArrayList) regionHash.get(reportingName);
            if (regionList == null || regionList.size() == 0)
                return cmdOutputHash;

            // One helper is created per non-blank region id, in list order.
            int noOfhypervisor = regionList.size();
            for (int x = 0; x < noOfhypervisor; x++) {
                String regionId = (String) regionList.get(x);
                if (regionId == null || regionId.trim().length() == 0)
                    continue;

                // Waits while the pending list is at maxThreads, harvesting finished helpers and
                // dropping ones that report hasToKill.
                while (ddThreadList.size() >= this.maxThreads) {
                    for (int tc = 0; tc < ddThreadList.size(); tc++) {
                        AlibabaCloudHelper bh = (AlibabaCloudHelper) ddThreadList.get(tc);
                        outques = null;
                        // A done helper's result is stored under its own region id and it is
                        // removed; tc-- keeps the index on the element that shifted into this
                        // slot.
                        if (bh.isDone()) {
                            outques = bh.outResult;
                            String regId = bh.getRegionId();
                            if (regId != null && outques != null) {
                                cmdOutputHash.put(regId, outques);
                            }
                            ddThreadList.remove(tc--);
                        } else if (bh.hasToKill()) {
                            try {
                                bh.interrupt();
                            } catch (Exception exp) {

                            }
                            try {
                                Thread.currentThread().sleep(5);
                            } catch (Exception exp) {
                            }
                            ddThreadList.remove(tc--);
                        }
                    }

                    // After the sweep, sleeps 300 ms and sweeps again if the list is still full;
                    // otherwise leaves the wait loop.
                    if (ddThreadList.size() >= this.maxThreads) {
                        try {
                            Thread.currentThread().sleep(300);
                        } catch (Exception exp) {
                        }
                    } else
                        break;
                }
                // The helper receives the service URL, the shared parameter table, the region and
                // both keys.
                AlibabaCloudHelper helper = new AlibabaCloudHelper(serviceUrl, paramHash, regionId, this.accessKey,
                        this.secretKey);
                ddThreadList.add(helper);
                try {
                    // Pauses a second after adding each helper before polling it.
                    Thread.currentThread().sleep(1000);
                } catch (Exception exp1) {
                    exp1.printStackTrace();
                }
                // Polls every 300 ms until the pending list is empty, so each region's helper is
                // finished or dropped before the next region is handled.
                while (ddThreadList.size() > 0) {
                    for (int tc = 0; tc < ddThreadList.size(); tc++) {
                        AlibabaCloudHelper bh = (AlibabaCloudHelper) ddThreadList.get(tc);
                        outques = null;
                        if (bh.isDone()) {
                            outques = bh.outResult;
                            String regId = bh.getRegionId();
                            if (regId != null && outques != null) {
                                cmdOutputHash.put(regId, outques);
                            }
                            ddThreadList.remove(tc--);
                        } else if (bh.hasToKill()) {
                            try {
                                bh.interrupt();
                            } catch (Exception exp) {

                            }
                            try {
                                Thread.currentThread().sleep(5);
                            } catch (Exception exp) {
                            }
                            ddThreadList.remove(tc--);
                        }
                    }
                    if (ddThreadList == null || ddThreadList.size() == 0)
                        break;
                    try {
                        Thread.currentThread().sleep(300);
                    } catch (Exception exp) {
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cmdOutputHash;
    }

    /**
     * Runs the ECS instance query for all cached regions under this name's lock, at most once per
     * about 0.9 of the measure period; the RDS and SLB collectors below follow the same steps with
     * their own timestamp tables.
     */
    public void collectECSMeasures() {
        long lastRunTime = 0;
        synchronized (sync) {
            try {
                // A missing entry leaves lastRunTime at 0, so the first call always runs the
                // query.
                Long lTemp = (Long) lastECSCmdRunTimeHash.get(reportingName);
                if (lTemp != null)
                    lastRunTime = lTemp.longValue();
                long currentTime = System.currentTimeMillis();
                // Same 0.9 factor as collectMeasures: with measurePeriod at 60000 the query runs
                // once 54000 or more milliseconds have passed.
                if ((currentTime - lastRunTime) >= (long) (0.9 * measurePeriod)) {
                    if (isDebugOn)
                        System.err.println("[" + reportingName
                                + "] [AlibabaCloudTestBase] getECSCmdConnection start time ->" + new Date());
                    getECSCmdConnection();
                    if (isDebugOn)
                        System.err.println("[" + reportingName
                                + "] [AlibabaCloudTestBase] getECSCmdConnection end time ->" + new Date());
                    // The run time is stored only when the query step completes without an
                    // exception.
                    lastECSCmdRunTimeHash.put(reportingName, new Long(currentTime));
                }
            } catch (Exception exp) {
                // On failure fillObjects republishes the region-refresh time, not the ECS run
                // time, so the next call retries the ECS query.
                logToErrorFile("ERROR", "AlibabaCloudTestBase", EgInstallInfo.getStackTraceAsString(exp));
                fillObjects();
            }
        }
    }

    /**
     * Queries DescribeInstances in every cached region and publishes the per-region replies; an
     * empty result removes any earlier entry so stale data is not served.
     */
    private void getECSCmdConnection() {
        try {
            Hashtable paramHash = new Hashtable();
            paramHash.put("Action", "DescribeInstances");
            paramHash.put("Version", "2014-05-26");
            Hashtable outputHash = getCommandOutput(this.ecsServiceUrl, paramHash);
            if (outputHash != null && outputHash.size() > 0) {
                if (isDebugOn)
                    System.out.println("[AlibabaCloudTestBase] [" + reportingName + "] ecsHash Values: " + outputHash);
                // The stored table is replaced as a whole, so readers see either the earlier full
                // set or the new one.
                measureHashTable.put("ECSInstanceOutput:" + reportingName, outputHash);
            } else {
                if (measureHashTable.containsKey("ECSInstanceOutput:" + reportingName))
                    measureHashTable.remove("ECSInstanceOutput:" + reportingName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as collectECSMeasures, using the RDS timestamp table and getRDSCmdConnection.
     */
    public void collectRDSMeasures() {
        long lastRunTime = 0;
        synchronized (sync) {
            try {
                Long lTemp = (Long) lastRDSCmdRunTimeHash.get(reportingName);
                if (lTemp != null)
                    lastRunTime = lTemp.longValue();
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastRunTime) >= (long) (0.9 * measurePeriod)) {
                    if (isDebugOn)
                        System.err.println("[" + reportingName
                                + "] [AlibabaCloudTestBase] getRDSCmdConnection start time ->" + new Date());
                    getRDSCmdConnection();
                    if (isDebugOn)
                        System.err.println("[" + reportingName
                                + "] [AlibabaCloudTestBase] getRDSCmdConnection end time ->" + new Date());
                    lastRDSCmdRunTimeHash.put(reportingName, new Long(currentTime));
                }
            } catch (Exception exp) {
                logToErrorFile("ERROR", "AlibabaCloudTestBase", EgInstallInfo.getStackTraceAsString(exp));
                fillObjects();
            }
        }
    }

    /**
     * Same as getECSCmdConnection but for DescribeDBInstances on the RDS endpoint, stored under
     * "RDSInstanceOutput:" plus reportingName.
     */
    private void getRDSCmdConnection() {
        try {
            Hashtable paramHash = new Hashtable();
            paramHash.put("Action", "DescribeDBInstances");
            paramHash.put("Version", "2014-08-15");
            Hashtable outputHash = getCommandOutput(this.rdsServiceUrl, paramHash);
            if (outputHash != null && outputHash.size() > 0) {
                if (isDebugOn)
                    System.out.println("[AlibabaCloudTestBase] [" + reportingName + "] rdsHash Values: " + outputHash);
                measureHashTable.put("RDSInstanceOutput:" + reportingName, outputHash);
            } else {
                if (measureHashTable.containsKey("RDSInstanceOutput:" + reportingName))
                    measureHashTable.remove("RDSInstanceOutput:" + reportingName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as collectECSMeasures, using the SLB timestamp table and getSLBCmdConnection.
     */
    public void collectSLBMeasures() {
        long lastRunTime = 0;
        synchronized (sync) {
            try {
                Long lTemp = (Long) lastSLBCmdRunTimeHash.get(reportingName);
                if (lTemp != null)
                    lastRunTime = lTemp.longValue();
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastRunTime) >= (long) (0.9 * measurePeriod)) {
                    if (isDebugOn)
                        System.err.println("[" + reportingName
                                + "] [AlibabaCloudTestBase] getSLBCmdConnection start time ->" + new Date());
                    getSLBCmdConnection();
                    if (isDebugOn)
                        System.err.println("[" + reportingName
                                + "] [AlibabaCloudTestBase] getSLBCmdConnection end time ->" + new Date());
                    lastSLBCmdRunTimeHash.put(reportingName, new Long(currentTime));
                }
            } catch (Exception exp) {
                logToErrorFile("ERROR", "AlibabaCloudTestBase", EgInstallInfo.getStackTraceAsString(exp));
                fillObjects();
            }
        }
    }

    /**
     * Same as getECSCmdConnection but for DescribeLoadBalancers on the SLB endpoint, stored under
     * "SLBInstanceOutput:" plus reportingName.
     */
    private void getSLBCmdConnection() {
        try {
            Hashtable paramHash = new Hashtable();
            paramHash.put("Action", "DescribeLoadBalancers");
            paramHash.put("Version", "2014-05-15");
            Hashtable outputHash = getCommandOutput(this.slbServiceUrl, paramHash);
            if (outputHash != null && outputHash.size() > 0) {
                if (isDebugOn)
                    System.out.println("[AlibabaCloudTestBase] [" + reportingName + "] slbHash Values: " + outputHash);
                measureHashTable.put("SLBInstanceOutput:" + reportingName, outputHash);
            } else {
                if (measureHashTable.containsKey("SLBInstanceOutput:" + reportingName))
                    measureHashTable.remove("SLBInstanceOutput:" + reportingName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the final GET URL: Signature first, then every parameter as encoded key=value joined
     * by "&". Hashtable order is arbitrary, which does not matter here because the signature was
     * computed over the sorted keys.
     */
    public String buildRequestURL(String serviceUrl, String signature, Hashtable parameter)
            throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(serviceUrl);
        url.append(URLEncoder.encode("Signature", "UTF-8")).append("=").append(percentEncode(signature));
        // Every value is cast to String, so the table must hold only String values.
        Enumeration e = parameter.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) parameter.get(key);
            url.append("&").append(percentEncode(key)).append("=").append(percentEncode(value));
        }
        return url.toString();
    }

    /**
     * Form-encodes with URLEncoder and then rewrites the three characters that differ from strict
     * percent-encoding. For example "a b*~" becomes "a+b*%7E" from URLEncoder and then
     * "a%20b%2A~". Null stays null, and an encoding failure returns an empty string.
     */
    public String percentEncode(String value) {
        try {
            return value == null ? null
                    : URLEncoder.encode(value, "utf8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * A random UUID string, so each request carries a different nonce.
     */
    public String getUniqueNonce() {
        return UUID.randomUUID().toString();
    }

    /**
     * Current time as UTC text with seconds and a literal Z; a new formatter is built each call
     * because SimpleDateFormat is not thread-safe.
     */
    public String getISO8601Time() {
        Date nowUTC = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return df.format(nowUTC);
    }

    /**
     * Returns the raw HMAC-SHA1 of the second argument under the UTF-8 bytes of the secret. A
     * blank secret throws, while blank data returns null, which newStringByBase64 then turns into
     * null.
     */
    public byte[] hmacSHA1Signature(String secret, String Host) throws Exception {
        if (secret == null || secret.trim().length() == 0)
            throw new IOException("secret can not be empty");
        if (Host == null || Host.trim().length() == 0)
            return null;
        Mac hmacSha1;
        hmacSha1 = Mac.getInstance("HmacSHA1");
        SecretKey secretKey = new SecretKeySpec(secret.getBytes("utf8"), "UTF-8");
        hmacSha1.init(secretKey);
        return hmacSha1.doFinal(Host.getBytes("utf8"));
    }

    /**
     * Base64 text of the bytes, or null for null or empty input.
     */
    public String newStringByBase64(byte[] bytes) throws UnsupportedEncodingException {
        if (bytes == null || bytes.length == 0)
            return null;
        return new String(Base64.encodeBase64(bytes));
    }

    /**
     * Builds the string to sign as "GET&%2F&" followed by the percent-encoded canonical query.
     * Keys are sorted in String natural order, so upper-case letters come before lower-case. For
     * {B="x y", A="1"} the canonical query is "A=1&B=x%20y", which is encoded again to
     * "A%3D1%26B%3Dx%2520y". At least one parameter is needed, since substring(1) on an empty
     * builder throws.
     */
    public String generateSignString(Hashtable params) throws IOException {
        int paramSize = 0;
        paramSize = params.size();
        ArrayList paramKeyList = new ArrayList();
        // Keys are copied out of the enumeration into an array so they can be sorted.
        String[] paramKeyArr = new String[paramSize];
        for (Enumeration e = params.keys(); e.hasMoreElements();) {
            paramKeyList.add((String) e.nextElement());
        }

        for (int i = 0; i < paramSize; i++) {
            paramKeyArr[i] = (String) paramKeyList.get(i);
        }

        Arrays.sort(paramKeyArr);

        StringBuilder stringToSign = new StringBuilder();
        stringToSign.append("GET").append("&");
        stringToSign.append(percentEncode("/")).append("&");

        StringBuilder canonicalizedQueryString = new StringBuilder();
        for (String key : paramKeyArr) {
            String value = (String) params.get(key);
            canonicalizedQueryString.append("&").append(percentEncode(key)).append("=").append(percentEncode(value));
        }

        // substring(1) drops the leading "&" added before the first pair; encoding the whole
        // string turns "=" into %3D, "&" into %26 and each "%" into %25.
        stringToSign.append(percentEncode(canonicalizedQueryString.toString().substring(1)));
        return stringToSign.toString();
    }

    /**
     * Produces the Base64 signature for the parameters as they stand, so every parameter must be
     * in the table before this call.
     */
    public String generate(Hashtable parameter, String secret) throws Exception {
        String stringToSign = generateSignString(parameter);
        // The HMAC key is the secret followed by "&", as the signing scheme requires.
        stringToSign = newStringByBase64(hmacSHA1Signature(secret + "&", stringToSign));
        return stringToSign;
    }

    /**
     * Adds the common request parameters to the caller's table, signs them, sends the GET request
     * and returns the body, or an empty string on any failure. Because the table is changed in
     * place, a table reused across calls keeps the earlier nonce and timestamp until this method
     * overwrites them.
     */
    public String getQueryUrl(String serviceUrl, Hashtable paramHash) throws Exception {
        String urlResult = "";
        try {
            // The nonce and timestamp are regenerated on each call, so every request gets a new
            // signature.
            paramHash.put("AccessKeyId", accessKey);
            paramHash.put("Format", "JSON");
            paramHash.put("SignatureMethod", "HMAC-SHA1");
            paramHash.put("SignatureNonce", getUniqueNonce());
            paramHash.put("SignatureVersion", "1.0");
            paramHash.put("Timestamp", getISO8601Time());

            // The signature is computed before buildRequestURL adds it, so Signature itself is
            // never part of the signed string.
            String URL = buildRequestURL(serviceUrl, generate(paramHash, this.secretKey), paramHash);
            urlResult = getURLConnection(URL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return urlResult;
    }

    /**
     * Returns the body of a 200 reply with line breaks removed; any other status, a blank URL or
     * an exception gives an empty string.
     */
    private String getURLConnection(String url) {
        String urlResult = "";
        try {
            if (url == null || url.trim().length() == 0)
                return urlResult;
            java.io.InputStream is = null;
            java.io.BufferedReader in = null;
            java.net.HttpURLConnection connection = null;
            connection = (java.net.HttpURLConnection) (new java.net.URL(url)).openConnection();

            // Only a 200 status opens the input stream; for other codes is stays null and nothing
            // is read.
            if (connection.getResponseCode() == 200)
                is = connection.getInputStream();

            if (is != null) {
                in = new java.io.BufferedReader(new java.io.InputStreamReader(is));
                String edt = "";
                // readLine drops line terminators, so multi-line JSON is joined into one line,
                // which the JSON parser still accepts.
                while ((edt = in.readLine()) != null) {
                    urlResult += edt;
                }
            }

            if (is != null) {
                is.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return urlResult;
    }

    /**
     * Returns the RegionId strings in reply order; a missing level, an empty array or a failed
     * cast ends parsing and returns what was gathered so far.
     */
    private ArrayList parsingJsonRegionValues(String output) {
        ArrayList regionList = new ArrayList();
        try {
            JsonObject jsonObject = getParsedJsonObject(output);
            if (jsonObject == null)
                return regionList;
            if (!jsonObject.has("Regions"))
                return regionList;

            // The casts assume Regions is an object and Region an array; any other type throws and
            // lands in the catch.
            JsonObject regions = (JsonObject) jsonObject.get("Regions");
            if (regions == null)
                return regionList;
            if (!regions.has("Region"))
                return regionList;

            JsonArray regionListArr = (JsonArray) regions.get("Region");
            if (regionListArr == null || regionListArr.size() == 0)
                return regionList;

            int count = regionListArr.size();
            for (int x = 0; x < count; x++) {
                String regionName = "";

                JsonObject region = (JsonObject) regionListArr.get(x);
                if (region.has("RegionId"))
                    regionName = replace(region.get("RegionId").toString(), "\"", "");
                if (regionName == null || regionName.trim().length() == 0)
                    continue;
                regionList.add(regionName);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return regionList;
    }

    /**
     * Parses leniently and returns the top-level object, or null for blank input, a non-object top
     * level or a parse failure, which is logged.
     */
    public JsonObject getParsedJsonObject(String jsonRes) {
        if (jsonRes == null || jsonRes.trim().length() == 0)
            return null;
        // A reply starting with Error is logged but is still passed to the parser.
        if (jsonRes.startsWith("Error")) {
            logToErrorFile("ERROR", this.entity, jsonRes);
        }
        JsonObject jsonObject = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(jsonRes));
            // Lenient mode also accepts input such as unquoted names or single-quoted strings.
            reader.setLenient(true);
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(reader);
            if (element != null && element.isJsonObject()) {
                jsonObject = element.getAsJsonObject();
            }
        } catch (Exception exp) {
            String errMsg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", this.entity, errMsg);
        }
        return jsonObject;
    }

    /**
     * Same as getParsedJsonObject, but returns the top level only when it is a JSON array.
     */
    public JsonArray getParsedJsonArray(String jsonRes) {
        if (jsonRes == null || jsonRes.trim().length() == 0)
            return null;
        if (jsonRes.startsWith("Error")) {
            logToErrorFile("ERROR", this.entity, jsonRes);
        }
        JsonArray jsonArr = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(jsonRes));
            reader.setLenient(true);
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(reader);
            if (element != null && element.isJsonArray()) {
                jsonArr = element.getAsJsonArray();
            }
        } catch (Exception exp) {
            String errMsg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", this.entity, errMsg);
        }
        return jsonArr;
    }

    /**
     * Converts minute-precision text into day/month/year with a 12-hour clock and AM or PM, so a
     * time of 14:30 is shown as 02:30 PM. Blank input or a parse failure gives an empty string.
     */
    public String dateFormatter(String dateTime) {
        String dateStr = "";
        try {
            if (dateTime == null || dateTime.trim().length() == 0) {
                return dateStr;
            }
            // The Z is a quoted literal, so the time is read in the JVM default zone, not as UTC;
            // input that also carries seconds fails to parse.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            long time = dateFormatter.parse(dateTime).getTime();
            dateFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            dateStr = dateFormatter.format(new Date(time));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Same as dateFormatter but reads and writes seconds too, so 14:30:15 is shown as 02:30:15 PM.
     */
    public String dateFormatterForDD(String dateTime) {
        String dateStr = "";
        try {
            if (dateTime == null || dateTime.trim().length() == 0) {
                return dateStr;
            }
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            long time = dateFormatter.parse(dateTime).getTime();
            dateFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
            dateStr = dateFormatter.format(new Date(time));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Replaces every literal occurrence of the search string, scanning left to right without
     * regular expressions. The search string must be non-empty: with an empty one indexOf always
     * returns 0 and the loop never ends.
     */
    public String replace(String _text, String _searchStr, String _replacementStr) {
        StringBuffer newText = new StringBuffer();
        // Each pass copies the text before the match plus the replacement, then continues after
        // the match, so replacements are never rescanned.
        while (_text.indexOf(_searchStr) > -1) {
            newText.append(
                    _text.substring(0, _text.indexOf(_searchStr))
                            + _replacementStr);
            _text = _text.substring(_text.indexOf(_searchStr) +
                    _searchStr.length(), _text.length());
        }
        if (_text.length() > 0) {
            newText.append(_text);
        }
        return newText.toString();
    }

    /**
     * Parses a trimmed number through EgLangInfo, returning 0.0 for null, blank or unparsable
     * input.
     */
    public double getDoubleValue(String value) {
        double doubleValue = 0.0d;
        try {
            if (value == null || value.trim().length() == 0)
                return doubleValue;
            value = value.trim();
            try {
                doubleValue = EgLangInfo.getDoubleValue(value);
            } catch (Exception exp) {
                doubleValue = 0.0d;
            }
        } catch (Exception ex) {
        }
        return doubleValue;

    }

    /**
     * Current year and month as "yyyy-MM" in the JVM default zone, or an empty string if
     * formatting fails.
     */
    public String getBillingCycleDate() {
        String dateStr = "";
        try {
            long currentDate = System.currentTimeMillis();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM");
            dateStr = dateFormatter.format(new Date(currentDate));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dateStr;
    }
}
