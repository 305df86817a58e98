/*
 * Scrapes a server's cache statistics web page and turns its tables into periodic measures. The
 * constructor builds the base URL and the login, statistics-page, referer and logout URLs from
 * test parameters and an ini file. Each computeMeasures pass logs in for a session cookie, fetches
 * the page, enabling statistics first if the page says they are off, and parses nine HTML tables
 * with jsoup. Section vectors for Summary, Collections, Entities, Queries and Second Level are
 * kept in prev_measure and reported as per-pass increases through addNewMeasure, while per-name
 * counts go into the public maps as "name~!~value" strings. The first completed pass only records
 * baselines, reports -5 everywhere, clears the maps and flips isFirstTime; freeTest and stopTest
 * each reset part of that state.
 */
package unnamed;

import com.eg.IniFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Relies on state and helpers it does not declare, reached through GenericTest: targetHost,
 * portNo, entity, measureCount, getValueForParam, logToErrorFile, addNewMeasure, setMeasureCount
 * and the needAgentlessDD and isNewDynamicInfoTest flags.
 */
public class XMHibCacheTest extends GenericTest {

    /**
     * Sent as the login form's fields. The constructor returns early, leaving every URL empty,
     * when either value is null, blank, "NULL" or "none" in any case.
     */
    private String username = "";
    private String password = "";
    /**
     * Raw ssl parameter. Only "true" or "yes", in any case, selects https and the 4443 default
     * port.
     */
    String ssl = "";
    /**
     * Value of the Host header on every request: targetHost + ":" + portNo, for example "h:80".
     */
    String Host = "";
    String baseUrl = "";
    /**
     * Full URLs built once in the constructor from baseUrl plus ini paths. connectionUrl is the
     * statistics page and connReferer the help page beside it. logoutUrl gets the current time in
     * milliseconds appended on each logout.
     */
    String loginUrl = "";
    String loginReferer = "";
    String connectionUrl = "";
    String connReferer = "";
    String logoutUrl = "";

    /**
     * Last raw vector per section key: "Summary", "Collections", "Entities", "Queries" and "Second
     * Level". Each pass diffs against it and then replaces it, so it must live across
     * computeMeasures calls.
     */
    public Hashtable prev_measure;

    /**
     * Per-name maps filled from the detail tables. Each maps a section key to a list of
     * "name~!~value" strings, built only for non-zero cells. queyMaxExeDD instead maps "Summary"
     * to the slowest query's text.
     */
    public Hashtable queyMaxExeDD;
    public Hashtable optFailCountDD;
    public Hashtable loadCountDD;
    public Hashtable fetchCountDD;
    public Hashtable recreateCountDD;
    public Hashtable updateCountDD;
    public Hashtable removeCountDD;
    public Hashtable insertCountDD;
    public Hashtable deletCountDD;
    public Hashtable cacheHitCountDD;
    public Hashtable cacheMissCountDD;
    public Hashtable cachePutCountDD;
    public Hashtable exeAvgTimeDD;
    public Hashtable exeCountDD;
    public Hashtable exeMaxCountDD;
    public Hashtable exeMinCountDD;
    public Hashtable exeRowCountDD;
    public Hashtable memoryElementCountDD;
    public Hashtable diskElementCountDD;
    public Hashtable sizeInMemoryDD;

    /**
     * Raw Collections lists from the previous pass for the load, fetch, recreate, update and
     * remove counts. The next pass uses them to report per-name increases. They hold the very list
     * objects taken from the maps, not copies.
     */
    public ArrayList prev_loadCountDD;
    public ArrayList prev_fetchCountDD;
    public ArrayList prev_recreateCountDD;
    public ArrayList prev_updateCountDD;
    public ArrayList prev_removeCountDD;

    /**
     * Stays true until a pass reaches the end of its try block. A pass that returns early or
     * throws leaves it set, so the next pass is treated as a baseline again.
     */
    public boolean isFirstTime = true;

    /**
     * Reads test parameters and derives every URL once; measures come later, from computeMeasures.
     * The early returns for bad credentials also skip the ini lookup, so loginUrl, connectionUrl
     * and logoutUrl stay empty in that case.
     */
    public XMHibCacheTest(String[] args) {
        super(args);

        prev_measure = new Hashtable();

        queyMaxExeDD = new Hashtable();
        optFailCountDD = new Hashtable();
        loadCountDD = new Hashtable();
        fetchCountDD = new Hashtable();
        recreateCountDD = new Hashtable();
        updateCountDD = new Hashtable();
        removeCountDD = new Hashtable();
        insertCountDD = new Hashtable();
        deletCountDD = new Hashtable();
        cacheHitCountDD = new Hashtable();
        cacheMissCountDD = new Hashtable();
        cachePutCountDD = new Hashtable();
        exeAvgTimeDD = new Hashtable();
        exeCountDD = new Hashtable();
        exeMaxCountDD = new Hashtable();
        exeMinCountDD = new Hashtable();
        exeRowCountDD = new Hashtable();
        memoryElementCountDD = new Hashtable();
        diskElementCountDD = new Hashtable();
        sizeInMemoryDD = new Hashtable();

        prev_loadCountDD = new ArrayList();
        prev_fetchCountDD = new ArrayList();
        prev_recreateCountDD = new ArrayList();
        prev_updateCountDD = new ArrayList();
        prev_removeCountDD = new ArrayList();

        setMeasureCount(measureCount);

        // Set before the credential checks, so both flags hold even when the constructor returns
        // early.
        this.needAgentlessDD = true;
        this.isNewDynamicInfoTest = true;

        // user_name takes priority; username is read only when user_name is null or empty.
        username = getValueForParam("user_name");
        if ((username == null) || (username.equals(""))) {
            username = getValueForParam("username");
        }
        password = getValueForParam("password");
        ssl = getValueForParam("ssl");

        // With no target host, baseUrl stays empty and portNo is not defaulted.
        if ((targetHost != null) && (targetHost.length() > 0)) {
            if ((ssl != null) && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
                if ((portNo == null) || (portNo.equalsIgnoreCase("NULL")) || (portNo.length() == 0)) {
                    portNo = "4443";
                }
                baseUrl = "https://" + targetHost + ":" + portNo;
            } else {
                if ((portNo == null) || (portNo.equalsIgnoreCase("NULL")) || (portNo.length() == 0)) {
                    portNo = "80";
                }
                baseUrl = "http://" + targetHost + ":" + portNo;
            }
        }

        // trim() is used only for the blank test; the untrimmed value is what gets posted at
        // login.
        if ((username == null) || (username.trim().length() == 0)
                || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none"))) {
            logToErrorFile("Error:", this.entity, "User Name is not valid ..");
            return;
        }

        if ((password == null) || (password.trim().length() == 0)
                || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none"))) {
            logToErrorFile("Error:", this.entity, "Password is not valid ..");
            return;
        }

        // The four URL paths come from one section of the test ini file under the agent's install
        // directory.
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");

        String lgnReferer = iniFile.getValue("XenMobile10Fields", "login_referer");
        String lgnUrl = iniFile.getValue("XenMobile10Fields", "login_url");
        String lgoutUrl = iniFile.getValue("XenMobile10Fields", "logout_url");
        String connUrl = iniFile.getValue("XenMobile10Fields", "help_url");

        Host = targetHost + ":" + portNo;
        loginReferer = baseUrl + lgnReferer;
        loginUrl = baseUrl + lgnUrl;
        // Keeps help_url's directory, including its last slash, and swaps in the statistics page
        // name. For example, "/a/b/help.jsp" yields baseUrl + "/a/b/help-hcaches.jsp". With no
        // slash, lastIndexOf returns -1 and the prefix is empty.
        connectionUrl = baseUrl + connUrl.substring(0, connUrl.lastIndexOf("/") + 1) + "help-hcaches.jsp";
        connReferer = baseUrl + connUrl;
        logoutUrl = baseUrl + lgoutUrl;

    }

    /**
     * One polling pass: log in, fetch and parse the page, report one vector per section, then turn
     * Collections per-name counts into increases. Any exception, such as a table with fewer rows
     * or cells than expected or a non-numeric cell, is logged. It ends the pass without reporting
     * later sections and without clearing isFirstTime.
     */
    public void computeMeasures(Hashtable ht) {

        // Separator between a row name and its value in every per-name string, as in "Orders~!~3".
        // The diff step below splits on its first occurrence.
        String delimit = "~!~";

        // Used only for the login request. The login method shuts this client down in its finally
        // block, and the page and enable requests build their own clients.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {

            // For https base URLs, the client returned by WebClientDevWrapper.wrapClient replaces
            // the plain one; http uses the plain client as is.
            if (baseUrl.startsWith("https")) {
                httpClient = WebClientDevWrapper.wrapClient(httpClient);
            }

            // Either an empty string or "JSESSIONID=<id>", which later requests send as their
            // Cookie header.
            String jSessionId = loginToXenMobile(httpClient);
            Document document = null;
            ArrayList value = new ArrayList();

            // After a failed login the fetch is skipped, so document stays null and the pass ends
            // with an error log.
            if ((jSessionId != null) && (jSessionId.length() > 0)) {
                document = getHibernateCachePage(jSessionId, httpClient);
            }

            if (document == null) {
                logToErrorFile("Error:", this.entity, "Failed to get Hibernate Cache Information from XenMobile");
                return;
            }

            // If the page reports statistics as disabled, the pass asks the server to enable them
            // and fetches again only if that reply confirms it. Otherwise the disabled page is
            // parsed as it is.
            if (document.toString().indexOf("Hibernate statistics disabled") > -1) {
                if (enableHibernate(jSessionId, httpClient)) {
                    document = getHibernateCachePage(jSessionId, httpClient);
                }
            }

            // Tables are addressed by position, 0 to 8, so the parse depends on the page keeping
            // that order. A page with fewer tables throws to the catch below.
            Elements tables = document.select("table");

            if (tables != null && tables.size() > 0) {
                //Summary
                Element summeryTab = tables.get(0);
                // Each row holds a label cell and a value cell.
                Elements rows = summeryTab.select("tr");
                if (rows != null && rows.size() > 0) {
                    // Every row except the last is numeric. The last row holds the slowest query's
                    // text and is read separately below.
                    for (int i = 0; i < rows.size() - 1; i++) {

                        Element row = rows.get(i);

                        Elements rowElms = row.select("td");

                        // Cells are read from their HTML, taking the text between the first '>'
                        // and the first '</'. Markup nested in a cell would leave tags in the
                        // value, and parseDouble would then throw.
                        String firstElmText = rowElms.get(0).toString();
                        String secondElmText = rowElms.get(1).toString();

                        String secondTabedElmText = secondElmText.substring(secondElmText.indexOf(">") + 1, secondElmText.indexOf("</"));

                        // Rows are matched by label, but their order on the page sets the vector
                        // positions. For example, a max time of 2500 ms becomes 2.5.
                        if (firstElmText.indexOf("Query Execution Max Time") > -1) {
                            //query Execution max  time is in milliseconds and need to covert to seconds
                            double sumryVal = Double.parseDouble(secondTabedElmText) / 1000;
                            value.add(new Double(sumryVal));
                        } else {
                            value.add(new Double(Double.parseDouble(secondTabedElmText)));
                        }
                    }

                    //Query Max Execution
                    Element maxExeRow = rows.get(rows.size() - 1);
                    // The second cell's inner text, cut to its first 749 characters, is stored
                    // under "Summary" unless it reads "null".
                    Elements maxExeRowElms = maxExeRow.select("td");
                    Element secondElm = maxExeRowElms.get(1);
                    String secondTabedElmText = secondElm.toString();
                    String maxQuery_suymmery = secondTabedElmText.substring(secondTabedElmText.indexOf(">") + 1, secondTabedElmText.indexOf("</"));
                    if (maxQuery_suymmery.length() > 749) {
                        maxQuery_suymmery = maxQuery_suymmery.substring(0, 749);
                    }

                    if (!maxQuery_suymmery.trim().equalsIgnoreCase("null")) {
                        queyMaxExeDD.put("Summary", maxQuery_suymmery);
                    }

                    //Adding null values as placeholders
                    for (int i = 0; i < 18; i++) {
                        value.add(new Double(-5));
                    }
                    // The Summary vector has one value per table row except the last, plus 18
                    // placeholders. Its length changes if the page adds or drops rows.
                    if (value != null && value.size() > 0) {

                        // Baseline pass: the raw vector is kept and -5 is reported for every
                        // position, since no increase can be worked out yet.
                        if (this.isFirstTime) {

                            prev_measure.put("Summary", value);

                            ArrayList val = new ArrayList();
                            for (int i = 0; i < value.size(); i++) {
                                val.add(new Double(-5));
                            }
                            addNewMeasure("Summary", val);

                        } else {
                            if (prev_measure != null && prev_measure.containsKey("Summary")) {

                                ArrayList prevVals = (ArrayList) prev_measure.get("Summary");

                                ArrayList tmpSum = new ArrayList();

                                // Positions are diffed only when both vectors have the same
                                // length. Otherwise an empty list is reported for this pass, and
                                // the new vector still becomes the baseline.
                                if (prevVals != null && prevVals.size() == value.size()) {
                                    for (int i = 0; i < prevVals.size(); i++) {
                                        double prevVal = (Double) prevVals.get(i);
                                        double currVal = (Double) value.get(i);
                                        double market = 0;
                                        // Each position reports its increase since the last pass,
                                        // floored at zero. Prev 10 and curr 15 give 5; prev 15 and
                                        // curr 12 give 0; a -5 on either side gives -5.
                                        if (currVal >= 0 && prevVal >= 0) {
                                            market = ((currVal - prevVal) > 0 ? (currVal - prevVal) : 0);
                                        } else {
                                            market = -5;
                                        }
                                        tmpSum.add(new Double(market));
                                    }
                                }

                                // Replaced only after the diff, so the next pass compares against
                                // this one.
                                prev_measure.put("Summary", value);

                                addNewMeasure("Summary", tmpSum);

                            }
                        }
                    }
                }

                /**************************    Collections    ********************************/
                ArrayList collValues = new ArrayList();
                // Collections vector: 11 placeholders, then the first five rows' values at
                // positions 11 to 15, then 13 placeholders, 29 values in all.
                for (int i = 0; i < 11; i++) {
                    //Adding null values as placeholders
                    collValues.add(new Double(-5));
                }
                //Collections
                Element collTab = tables.get(1);

                Elements rws = collTab.select("tr");

                if (rws != null && rws.size() > 0) {
                    // Assumes at least five rows. Each value is the row's second cell, trimmed and
                    // parsed as a double.
                    for (int i = 0; i < 5; i++) {
                        Element rw = rws.get(i);
                        Elements rws_elms = rw.select("td");
                        Element sec_elm = rws_elms.get(1);
                        String sec_elm_txt = sec_elm.toString();
                        String sec_data = sec_elm_txt.substring(sec_elm_txt.indexOf(">") + 1, sec_elm_txt.indexOf("</"));
                        collValues.add(new Double(Double.parseDouble(sec_data.trim())));
                    }
                }

                for (int i = 0; i < 13; i++) {
                    //Adding null values as placeholders
                    collValues.add(new Double(-5));
                }

                // Uses the same baseline-then-diff scheme as Summary: the first pass stores the
                // vector and reports -5s, and later passes report floored increases when lengths
                // match.
                if (collValues != null && collValues.size() > 0) {

                    if (this.isFirstTime) {

                        prev_measure.put("Collections", collValues);

                        ArrayList val = new ArrayList();

                        for (int i = 0; i < collValues.size(); i++) {
                            val.add(new Double(-5));
                        }

                        addNewMeasure("Collections", val);

                    } else {
                        if (prev_measure != null && prev_measure.containsKey("Collections")) {

                            ArrayList prevVals = (ArrayList) prev_measure.get("Collections");

                            ArrayList tmpColl = new ArrayList();

                            if (prevVals != null && prevVals.size() == collValues.size()) {
                                for (int i = 0; i < prevVals.size(); i++) {
                                    double prevVal = (Double) prevVals.get(i);
                                    double currVal = (Double) collValues.get(i);
                                    double market = 0;
                                    if (currVal >= 0 && prevVal >= 0) {
                                        market = ((currVal - prevVal) > 0 ? (currVal - prevVal) : 0);
                                    } else {
                                        market = -5;
                                    }
                                    tmpColl.add(new Double(market));
                                }
                            }

                            prev_measure.put("Collections", collValues);
                            addNewMeasure("Collections", tmpColl);

                        }
                    }
                }


                // Per-collection detail table. Row 0 is the header; each later row is a name
                // followed by count columns.
                Element clnPerfTab = tables.get(2);

                Elements clnPerfRws = clnPerfTab.select("tr");

                if (clnPerfRws != null && clnPerfRws.size() > 0) {

                    Elements coll = clnPerfRws.select("th");
                    int cnt = coll.size();

                    ArrayList entLdCltn = new ArrayList();
                    ArrayList entFtchCltn = new ArrayList();
                    ArrayList entRcrtCltn = new ArrayList();
                    ArrayList entUpdCltn = new ArrayList();
                    ArrayList entRmvdCltn = new ArrayList();

                    // Starting at 1 skips the header. Column j picks the list: 1 load, 2 fetch, 3
                    // recreate, 4 update, 5 remove. Any later column is ignored.
                    for (int i = 1; i < clnPerfRws.size(); i++) {
                        Element perfRow = clnPerfRws.get(i);
                        Elements tds = perfRow.select("td");
                        Element name = tds.get(0);

                        String nameTxt = name.toString();

                        nameTxt = nameTxt.substring(nameTxt.indexOf(">") + 1, nameTxt.indexOf("</"));

                        for (int j = 1; j < tds.size(); j++) {
                            String basCntVal = tds.get(j).toString();
                            basCntVal = basCntVal.substring(basCntVal.indexOf(">") + 1, basCntVal.indexOf("</"));

                            // Cells whose text is exactly "0" are dropped, so a name appears in a
                            // list only where its count is non-zero. For example, a row Orders | 3
                            // | 0 adds "Orders~!~3" to the load list only.
                            if (!basCntVal.equals("0")) {
                                String cntVal = nameTxt + delimit + basCntVal;
                                if (j == 1) {
                                    entLdCltn.add(cntVal);
                                } else if (j == 2) {
                                    entFtchCltn.add(cntVal);
                                } else if (j == 3) {
                                    entRcrtCltn.add(cntVal);
                                } else if (j == 4) {
                                    entUpdCltn.add(cntVal);
                                } else if (j == 5) {
                                    entRmvdCltn.add(cntVal);
                                }
                            }
                        }
                    }

                    // These are this pass's raw counts. On later passes, the diff step below
                    // replaces these Collections entries with increases.
                    loadCountDD.put("Collections", entLdCltn);
                    fetchCountDD.put("Collections", entFtchCltn);
                    recreateCountDD.put("Collections", entRcrtCltn);
                    updateCountDD.put("Collections", entUpdCltn);
                    removeCountDD.put("Collections", entRmvdCltn);
                }
                /***************************** Entities ************************************/
                ArrayList entValues = new ArrayList();
                // Entities vector: 11 placeholders, seven values at positions 11 to 17, then 11
                // placeholders, 29 values in all.
                for (int i = 0; i < 11; i++) {
                    //Adding null values as placeholders
                    entValues.add(new Double(-5));
                }

                // Entity summary table. Its first five rows carry labelled counts.
                Element entityTab = tables.get(3);
                Elements etn_rows = entityTab.select("tr");

                if (etn_rows != null && etn_rows.size() > 0) {

                    String EntLoadCnt = "";
                    String EntFtchCnt = "";
                    String EntInsrtCnt = "";
                    String EntUpdCnt = "";
                    String EntDltCnt = "";

                    // The first five rows are matched by label, so their order does not matter. A
                    // label that is not found leaves its string empty, and parsing it below
                    // throws, ending the pass.
                    for (int i = 0; i < 5; i++) {

                        Element row = etn_rows.get(i);

                        Elements cols = row.select("td");
                        Element firstColElm = cols.get(0);
                        Element secndColElm = cols.get(1);

                        String firstColVal = firstColElm.toString();
                        String secndColVal = secndColElm.toString();

                        if (firstColVal.indexOf("Entity Load Count") > -1) {
                            EntLoadCnt = secndColVal.substring(secndColVal.indexOf(">") + 1, secndColVal.indexOf("</"));

                        } else if (firstColVal.indexOf("Entity Fetch Count") > -1) {
                            EntFtchCnt = secndColVal.substring(secndColVal.indexOf(">") + 1, secndColVal.indexOf("</"));
                        } else if (firstColVal.indexOf("Entity Insert Count") > -1) {
                            EntInsrtCnt = secndColVal.substring(secndColVal.indexOf(">") + 1, secndColVal.indexOf("</"));
                        } else if (firstColVal.indexOf("Entity Update Count") > -1) {
                            EntUpdCnt = secndColVal.substring(secndColVal.indexOf(">") + 1, secndColVal.indexOf("</"));
                        } else if (firstColVal.indexOf("Entity Delete Count") > -1) {
                            EntDltCnt = secndColVal.substring(secndColVal.indexOf(">") + 1, secndColVal.indexOf("</"));
                        }
                    }

                    // Fixed order: load, fetch, a placeholder, update, a placeholder, insert,
                    // delete.
                    entValues.add(new Double(Double.parseDouble(EntLoadCnt.trim())));
                    entValues.add(new Double(Double.parseDouble(EntFtchCnt.trim())));
                    entValues.add(new Double(-5));
                    entValues.add(new Double(Double.parseDouble(EntUpdCnt.trim())));
                    entValues.add(new Double(-5));
                    entValues.add(new Double(Double.parseDouble(EntInsrtCnt.trim())));
                    entValues.add(new Double(Double.parseDouble(EntDltCnt.trim())));

                }

                for (int i = 0; i < 11; i++) {
                    //Adding null values as placeholders
                    entValues.add(new Double(-5));
                }

                // Same baseline-then-diff scheme as Summary, stored under "Entities".
                if (entValues != null && entValues.size() > 0) {

                    if (this.isFirstTime) {

                        prev_measure.put("Entities", entValues);

                        ArrayList val = new ArrayList();

                        for (int i = 0; i < entValues.size(); i++) {
                            val.add(new Double(-5));
                        }

                        addNewMeasure("Entities", val);

                    } else {
                        if (prev_measure != null && prev_measure.containsKey("Entities")) {

                            ArrayList prevVals = (ArrayList) prev_measure.get("Entities");

                            ArrayList tmpEntity = new ArrayList();

                            if (prevVals != null && prevVals.size() == entValues.size()) {
                                for (int i = 0; i < prevVals.size(); i++) {
                                    double prevVal = (Double) prevVals.get(i);
                                    double currVal = (Double) entValues.get(i);
                                    double market = 0;
                                    if (currVal >= 0 && prevVal >= 0) {
                                        market = ((currVal - prevVal) > 0 ? (currVal - prevVal) : 0);
                                    } else {
                                        market = -5;
                                    }
                                    tmpEntity.add(new Double(market));
                                }
                            }

                            prev_measure.put("Entities", entValues);
                            addNewMeasure("Entities", tmpEntity);

                        }
                    }
                }

                // Per-entity detail table with a sixth count column. As with collections, row 0 is
                // the header and zero cells are dropped, here after trimming.
                Element entPerfTab = tables.get(4);

                Elements entPerfRws = entPerfTab.select("tr");

                if (entPerfRws != null && entPerfRws.size() > 0) {

                    Elements coll = entPerfRws.select("th");
                    int cnt = coll.size();

                    ArrayList entLdCltn = new ArrayList();
                    ArrayList entFtchCltn = new ArrayList();
                    ArrayList entRcrtCltn = new ArrayList();
                    ArrayList entUpdCltn = new ArrayList();
                    ArrayList entRmvdCltn = new ArrayList();
                    ArrayList optFail = new ArrayList();

                    // Column j: 1 load, 2 fetch, 3 recreate, 4 update, 5 remove, 6 optimistic
                    // failure count.
                    for (int i = 1; i < entPerfRws.size(); i++) {
                        Element perfRow = entPerfRws.get(i);
                        Elements tds = perfRow.select("td");
                        Element name = tds.get(0);

                        String nameTxt = name.toString();

                        nameTxt = nameTxt.substring(nameTxt.indexOf(">") + 1, nameTxt.indexOf("</"));

                        for (int j = 1; j < tds.size(); j++) {
                            String basCntVal = tds.get(j).toString();
                            basCntVal = basCntVal.substring(basCntVal.indexOf(">") + 1, basCntVal.indexOf("</"));

                            if (!basCntVal.trim().equalsIgnoreCase("0")) {
                                String cntVal = nameTxt + delimit + basCntVal;
                                if (j == 1) {
                                    entLdCltn.add(cntVal);
                                } else if (j == 2) {
                                    entFtchCltn.add(cntVal);
                                } else if (j == 3) {
                                    entRcrtCltn.add(cntVal);
                                } else if (j == 4) {
                                    entUpdCltn.add(cntVal);
                                } else if (j == 5) {
                                    entRmvdCltn.add(cntVal);
                                } else if (j == 6) {
                                    optFail.add(cntVal);
                                }
                            }
                        }
                    }

                    // Entity entries share these maps with the Collections ones, but the diff step
                    // does not touch them, so they are published as read from the page.
                    loadCountDD.put("Entities", entLdCltn);
                    fetchCountDD.put("Entities", entFtchCltn);
                    recreateCountDD.put("Entities", entRcrtCltn);
                    updateCountDD.put("Entities", entUpdCltn);
                    removeCountDD.put("Entities", entRmvdCltn);
                    optFailCountDD.put("Summary", optFail);
                }
                /*************************** Queries *********************************/
                ArrayList queryVal = new ArrayList();

                // Queries vector: 18 placeholders, three summary values at positions 18 to 20,
                // five totals from the detail table at 21 to 25, then three placeholders, 29
                // values in all.
                for (int i = 0; i < 18; i++) {
                    //Adding null values as placeholders
                    queryVal.add(new Double(-5));
                }

                Element queryFirstTab = tables.get(5);
                Elements qr_rows = queryFirstTab.select("tr");

                if (qr_rows != null && qr_rows.size() > 0) {
                    // Assumes at least three rows. Each value is the row's second cell, trimmed
                    // and parsed.
                    for (int i = 0; i < 3; i++) {
                        Element rw = qr_rows.get(i);
                        Elements rws_elms = rw.select("td");
                        Element sec_elm = rws_elms.get(1);
                        String sec_elm_txt = sec_elm.toString();
                        String sec_data = sec_elm_txt.substring(sec_elm_txt.indexOf(">") + 1, sec_elm_txt.indexOf("</"));
                        queryVal.add(new Double(Double.parseDouble(sec_data.trim())));
                    }

                }

                // Per-query detail table. Each row has a query name and eight numeric columns.
                Element queryPerfTab = tables.get(6);
                Elements queryPerfRows = queryPerfTab.select("tr");
                if (queryPerfRows != null && queryPerfRows.size() > 0) {
                    Elements columns = queryPerfRows.select("th");
                    int colCnt = columns.size();

                    ArrayList cacheHitList = new ArrayList();
                    ArrayList cacheMissList = new ArrayList();
                    ArrayList cachePutList = new ArrayList();
                    ArrayList exeAvgTimeList = new ArrayList();
                    ArrayList exeCntList = new ArrayList();
                    ArrayList exeMaxTmList = new ArrayList();
                    ArrayList exerMinTmList = new ArrayList();
                    ArrayList rowCltdList = new ArrayList();

                    // Running totals over all queries. Zero cells are skipped, so they add
                    // nothing.
                    double exeAvgTime = 0;
                    double exeCnt = 0;
                    double exeMaxTime = 0;
                    double exeMinTime = 0;
                    double rowCltd = 0;

                    for (int i = 1; i < queryPerfRows.size(); i++) {
                        Element row = queryPerfRows.get(i);
                        Elements rowVals = row.select("td");
                        Element nameVal = rowVals.get(0);
                        String fname = nameVal.toString();
                        fname = fname.substring(fname.indexOf(">") + 1, fname.indexOf("</"));

                        // Query names are cut to their first 1999 characters before they become
                        // keys in the per-name strings.
                        if (fname.length() > 1999) {
                            fname = fname.substring(0, 1999);
                        }

                        // Column j: 1 hit, 2 miss, 3 put, 4 average time, 5 executions, 6 max
                        // time, 7 min time, 8 rows.
                        for (int j = 1; j < rowVals.size(); j++) {
                            String tmpVal = rowVals.get(j).toString();
                            tmpVal = tmpVal.substring(tmpVal.indexOf(">") + 1, tmpVal.indexOf("</"));

                            if (!tmpVal.trim().equalsIgnoreCase("0")) {
                                String cntVal = fname + delimit + tmpVal;
                                if (j == 1) {
                                    cacheHitList.add(cntVal);
                                } else if (j == 2) {
                                    cacheMissList.add(cntVal);
                                } else if (j == 3) {
                                    cachePutList.add(cntVal);
                                } else if (j == 4) {
                                    // times are reported in milliseconds
                                    double exeAvgTm = Double.parseDouble(tmpVal.trim()) / 1000;
                                    exeAvgTime += exeAvgTm;
                                    exeAvgTimeList.add(fname + delimit + exeAvgTm);
                                } else if (j == 5) {
                                    exeCnt += Double.parseDouble(tmpVal.trim());
                                    exeCntList.add(cntVal);
                                } else if (j == 6) {
                                    double exeMxTm = Double.parseDouble(tmpVal.trim()) / 1000;
                                    exeMaxTime += exeMxTm;
                                    exeMaxTmList.add(fname + delimit + exeMxTm);
                                } else if (j == 7) {
                                    double exeMnTm = Double.parseDouble(tmpVal.trim()) / 1000;
                                    exeMinTime += exeMnTm;
                                    exerMinTmList.add(fname + delimit + exeMnTm);
                                } else if (j == 8) {
                                    rowCltd += Double.parseDouble(tmpVal.trim());
                                    rowCltdList.add(cntVal);
                                }
                            }
                        }
                    }

                    cacheHitCountDD.put("Queries", cacheHitList);
                    cacheMissCountDD.put("Queries", cacheMissList);
                    cachePutCountDD.put("Queries", cachePutList);
                    exeAvgTimeDD.put("Queries", exeAvgTimeList);
                    exeCountDD.put("Queries", exeCntList);
                    exeMaxCountDD.put("Queries", exeMaxTmList);
                    exeMinCountDD.put("Queries", exerMinTmList);
                    exeRowCountDD.put("Queries", rowCltdList);

                    // Totals are appended in this order: average-time sum, executions, max-time
                    // sum, min-time sum, rows.
                    queryVal.add(new Double(exeAvgTime));
                    queryVal.add(new Double(exeCnt));
                    queryVal.add(new Double(exeMaxTime));
                    // A min-time sum above 1E16 is reported as 0 rather than as the sum.
                    if (exeMinTime > 1E16) {
                        exeMinTime = 0;
                    }
                    queryVal.add(new Double(exeMinTime));
                    queryVal.add(new Double(rowCltd));
                    //Adding null values as placeholders
                    for (int i = 0; i < 3; i++) {
                        queryVal.add(new Double("-5"));
                    }

                }

                // Same baseline-then-diff scheme as Summary, stored under "Queries".
                if (queryVal != null && queryVal.size() > 0) {

                    if (this.isFirstTime) {

                        prev_measure.put("Queries", queryVal);

                        ArrayList val = new ArrayList();

                        for (int i = 0; i < queryVal.size(); i++) {
                            val.add(new Double(-5));
                        }

                        addNewMeasure("Queries", val);

                    } else {
                        if (prev_measure != null && prev_measure.containsKey("Queries")) {

                            ArrayList prevVals = (ArrayList) prev_measure.get("Queries");

                            ArrayList tmpQr = new ArrayList();

                            if (prevVals != null && prevVals.size() == queryVal.size()) {
                                for (int i = 0; i < prevVals.size(); i++) {
                                    double prevVal = (Double) prevVals.get(i);
                                    double currVal = (Double) queryVal.get(i);
                                    double market = 0;
                                    if (currVal >= 0 && prevVal >= 0) {
                                        market = ((currVal - prevVal) > 0 ? (currVal - prevVal) : 0);
                                    } else {
                                        market = -5;
                                    }
                                    tmpQr.add(new Double(market));
                                }
                            }

                            prev_measure.put("Queries", queryVal);
                            addNewMeasure("Queries", tmpQr);

                        }
                    }
                }

                /***************************************************** Second Level *******************************************/

                ArrayList secndLvlList = new ArrayList();
                // Second Level vector: 18 placeholders, three summary values at positions 18 to
                // 20, five placeholders, then memory elements, disk elements and size in memory at
                // 26 to 28, 29 values in all.
                for (int i = 0; i < 18; i++) {
                    //Adding null values as placeholders
                    secndLvlList.add(new Double(-5));
                }

                // Second-level summary table. The second cell of each of its first three rows is
                // used.
                Element secLvlFtTp = tables.get(7);
                Elements secLvlFrstRw = secLvlFtTp.select("tr");

                if (secLvlFrstRw != null && secLvlFrstRw.size() > 0) {
                    for (int i = 0; i < 3; i++) {
                        Element rw = secLvlFrstRw.get(i);
                        Elements rws_elms = rw.select("td");
                        Element sec_elm = rws_elms.get(1);
                        String sec_elm_txt = sec_elm.toString();
                        String sec_data = sec_elm_txt.substring(sec_elm_txt.indexOf(">") + 1, sec_elm_txt.indexOf("</"));
                        secndLvlList.add(new Double(Double.parseDouble(sec_data.trim())));
                    }

                }

                // Per-region table. Each row has a region name and six columns.
                Element secndLvlRw = tables.get(8);
                Elements secnd_rows = secndLvlRw.select("tr");

                if (secnd_rows != null && secnd_rows.size() > 0) {

                    Elements coll = queryPerfRows.select("th");
                    int cnt = coll.size();

                    ArrayList cacheHitList = new ArrayList();
                    ArrayList cacheMissList = new ArrayList();
                    ArrayList cachePutList = new ArrayList();
                    ArrayList MemEleList = new ArrayList();
                    ArrayList DiskEleList = new ArrayList();
                    ArrayList SizeEleList = new ArrayList();

                    // Totals are summed over regions for memory elements, disk elements and size
                    // only.
                    double memEleCnt = 0;
                    double diskEleCnt = 0;
                    double sizMem = 0;

                    for (int i = 1; i < secnd_rows.size(); i++) {
                        Element row = secnd_rows.get(i);
                        Elements rowVals = row.select("td");
                        Element nameVal = rowVals.get(0);
                        String fname = nameVal.toString();
                        fname = fname.substring(fname.indexOf(">") + 1, fname.indexOf("</"));

                        for (int j = 1; j < rowVals.size(); j++) {
                            String tmpVal = rowVals.get(j).toString();
                            tmpVal = tmpVal.substring(tmpVal.indexOf(">") + 1, tmpVal.indexOf("</"));

                            String tpStr = tmpVal;
                            // Unlike the other detail tables, the zero test here is numeric. Only
                            // values above zero are kept, so "0" and "0.0" both drop out, and a
                            // non-numeric cell throws and ends the pass.
                            double conV = Double.parseDouble(tpStr);
                            if (conV > 0) {
                                tmpVal = fname + delimit + tmpVal;
                                // Column j: 1 memory elements, 2 disk elements, 3 hit, 4 miss, 5
                                // put, 6 size in memory.
                                if (j == 1) {
                                    MemEleList.add(tmpVal);
                                    memEleCnt += conV;
                                } else if (j == 2) {
                                    DiskEleList.add(tmpVal);
                                    diskEleCnt += conV;
                                } else if (j == 3) {
                                    cacheHitList.add(tmpVal);
                                } else if (j == 4) {
                                    cacheMissList.add(tmpVal);
                                } else if (j == 5) {
                                    cachePutList.add(tmpVal);
                                } else if (j == 6) {
                                    sizMem += conV;
                                    SizeEleList.add(tmpVal);
                                }
                            }
                        }
                    }

                    // Second-level hit, miss and put lists share the cache maps with the query
                    // lists, under their own key.
                    cacheHitCountDD.put("Second Level", cacheHitList);
                    cacheMissCountDD.put("Second Level", cacheMissList);
                    cachePutCountDD.put("Second Level", cachePutList);
                    memoryElementCountDD.put("Second Level", MemEleList);
                    diskElementCountDD.put("Second Level", DiskEleList);
                    sizeInMemoryDD.put("Second Level", SizeEleList);
                    for (int i = 0; i < 5; i++) {
                        secndLvlList.add(new Double("-5"));
                    }
                    // The three totals fill the last positions, 26 to 28, after the five
                    // placeholders.
                    secndLvlList.add(new Double(memEleCnt));
                    secndLvlList.add(new Double(diskEleCnt));
                    secndLvlList.add(new Double(sizMem));

                }

                // Same baseline-then-diff scheme as Summary, stored under "Second Level".
                if (secndLvlList != null && secndLvlList.size() > 0) {

                    if (this.isFirstTime) {

                        prev_measure.put("Second Level", secndLvlList);

                        ArrayList val = new ArrayList();

                        for (int i = 0; i < secndLvlList.size(); i++) {
                            val.add(new Double(-5));
                        }

                        addNewMeasure("Second Level", val);

                    } else {
                        if (prev_measure != null && prev_measure.containsKey("Second Level")) {

                            ArrayList prevVals = (ArrayList) prev_measure.get("Second Level");

                            ArrayList tmpScndLvl = new ArrayList();

                            if (prevVals != null && prevVals.size() == secndLvlList.size()) {
                                for (int i = 0; i < prevVals.size(); i++) {
                                    double prevVal = (Double) prevVals.get(i);
                                    double currVal = (Double) secndLvlList.get(i);
                                    double market = 0;
                                    if (currVal >= 0 && prevVal >= 0) {
                                        market = ((currVal - prevVal) > 0 ? (currVal - prevVal) : 0);
                                    } else {
                                        market = -5;
                                    }
                                    tmpScndLvl.add(new Double(market));
                                }
                            }

                            prev_measure.put("Second Level", secndLvlList);
                            addNewMeasure("Second Level", tmpScndLvl);

                        }
                    }
                }

            } //End of measures addition

            /*********************** Dynamic Dimension updation part ******************************/
            //Collections Load count
            if (!isFirstTime) {

                // Later passes only: each current "name~!~value" is matched by name against the
                // previous pass's raw list. The Collections entries of the five count maps are the
                // only per-name values turned into increases.
                ArrayList tmpList = new ArrayList();
                // With no previous entries, nothing is reported for this count, though the raw
                // list still becomes the next baseline below.
                if (prev_loadCountDD != null && prev_loadCountDD.size() > 0) {

                    if (loadCountDD != null && loadCountDD.containsKey("Collections")) {

                        ArrayList currList = (ArrayList) loadCountDD.get("Collections");

                        if (currList != null && prev_loadCountDD != null) {

                            // Shallow copy that tracks names still unmatched. Matched items are
                            // removed, and whatever remains is appended raw, so a name seen for
                            // the first time reports its full value.
                            ArrayList sizeColl = (ArrayList) currList.clone();

                            for (int i = 0; i < currList.size(); i++) {
                                String currItem = (String) currList.get(i);
                                // The name is everything before the first "~!~"; the number is
                                // everything after it.
                                String currItem_arr = currItem.substring(0, currItem.indexOf(delimit)); //key
                                String currItem_arr1 = currItem.substring(currItem.indexOf(delimit) + delimit.length());

                                double currval = Double.parseDouble(currItem_arr1); // value
                                double diff = 0;
                                for (int j = 0; j < prev_loadCountDD.size(); j++) {
                                    String prevItem = (String) prev_loadCountDD.get(j);
                                    String prevItem_arr = prevItem.substring(0, prevItem.indexOf(delimit));
                                    double prevval = Double.parseDouble(prevItem.substring(prevItem.indexOf(delimit) + delimit.length()));

                                    // The increase per name is kept only when positive. Prev
                                    // "Orders~!~3" and curr "Orders~!~7" give "Orders~!~4.0"; an
                                    // equal or lower value reports nothing. The break stops at the
                                    // first matching name.
                                    if (currItem_arr.equals(prevItem_arr)) {
                                        diff = currval - prevval;
                                        if (diff > 0) {
                                            tmpList.add(currItem_arr + delimit + diff);
                                        }
                                        sizeColl.remove(currItem);
                                        break;
                                    }
                                }
                            }

                            if (sizeColl != null & sizeColl.size() > 0) {
                                tmpList.addAll(sizeColl);
                            }
                        }
                    }
                }

                // The raw list is taken as the baseline before the map entry is replaced by the
                // increases. Swapping these two lines would make the next pass diff against
                // increases instead of raw counts.
                prev_loadCountDD = (ArrayList) loadCountDD.get("Collections");
                loadCountDD.put("Collections", tmpList);

                //Collections fetch count
                tmpList = new ArrayList();
                // Fetch, recreate, update and remove each repeat the same match, diff and baseline
                // steps on their own previous list.
                if (prev_fetchCountDD != null && prev_fetchCountDD.size() > 0) {

                    if (fetchCountDD != null && fetchCountDD.containsKey("Collections")) {

                        ArrayList currList = (ArrayList) fetchCountDD.get("Collections");

                        if (currList != null && prev_fetchCountDD != null) {

                            ArrayList sizeColl = (ArrayList) currList.clone();

                            for (int i = 0; i < currList.size(); i++) {
                                String currItem = (String) currList.get(i);
                                String currItem_arr = currItem.substring(0, currItem.indexOf(delimit));

                                String currItem_arr1 = currItem.substring(currItem.indexOf(delimit) + delimit.length());

                                double currval = Double.parseDouble(currItem_arr1);
                                double diff = 0;
                                for (int j = 0; j < prev_fetchCountDD.size(); j++) {
                                    String prevItem = (String) prev_fetchCountDD.get(j);
                                    String prevItem_arr = prevItem.substring(0, prevItem.indexOf(delimit));
                                    double prevval = Double.parseDouble(prevItem.substring(prevItem.indexOf(delimit) + delimit.length()));

                                    if (currItem_arr.equals(prevItem_arr)) {
                                        diff = currval - prevval;
                                        if (diff > 0) {
                                            tmpList.add(currItem_arr + delimit + diff);
                                        }

                                        sizeColl.remove(currItem);
                                        break;
                                    }
                                }
                            }

                            if (sizeColl != null & sizeColl.size() > 0) {
                                tmpList.addAll(sizeColl);
                            }
                        }
                    }
                }

                prev_fetchCountDD = (ArrayList) fetchCountDD.get("Collections");
                fetchCountDD.put("Collections", tmpList);

                //Collections recreate count

                tmpList = new ArrayList();
                if (prev_recreateCountDD != null && prev_recreateCountDD.size() > 0) {

                    if (recreateCountDD != null && recreateCountDD.containsKey("Collections")) {

                        ArrayList currList = (ArrayList) recreateCountDD.get("Collections");

                        if (currList != null && prev_recreateCountDD != null) {

                            ArrayList sizeColl = (ArrayList) currList.clone();

                            for (int i = 0; i < currList.size(); i++) {
                                String currItem = (String) currList.get(i);
                                String currItem_arr = currItem.substring(0, currItem.indexOf(delimit));

                                String currItem_arr1 = currItem.substring(currItem.indexOf(delimit) + delimit.length());

                                double currval = Double.parseDouble(currItem_arr1);
                                double diff = 0;
                                for (int j = 0; j < prev_recreateCountDD.size(); j++) {
                                    String prevItem = (String) prev_recreateCountDD.get(j);
                                    String prevItem_arr = prevItem.substring(0, prevItem.indexOf(delimit));
                                    double prevval = Double.parseDouble(prevItem.substring(prevItem.indexOf(delimit) + delimit.length()));

                                    if (currItem_arr.equals(prevItem_arr)) {
                                        diff = currval - prevval;
                                        if (diff > 0) {
                                            tmpList.add(currItem_arr + delimit + diff);
                                        }

                                        sizeColl.remove(currItem);
                                        break;
                                    }
                                }
                            }

                            if (sizeColl != null & sizeColl.size() > 0) {
                                tmpList.addAll(sizeColl);
                            }
                        }
                    }
                }

                prev_recreateCountDD = (ArrayList) recreateCountDD.get("Collections");
                recreateCountDD.put("Collections", tmpList);

                //Collections update count
                tmpList = new ArrayList();
                if (prev_updateCountDD != null && prev_updateCountDD.size() > 0) {

                    if (updateCountDD != null && updateCountDD.containsKey("Collections")) {

                        ArrayList currList = (ArrayList) updateCountDD.get("Collections");

                        if (currList != null && prev_updateCountDD != null) {

                            ArrayList sizeColl = (ArrayList) currList.clone();

                            for (int i = 0; i < currList.size(); i++) {
                                String currItem = (String) currList.get(i);
                                String currItem_arr = currItem.substring(0, currItem.indexOf(delimit));

                                String currItem_arr1 = currItem.substring(currItem.indexOf(delimit) + delimit.length());

                                double currval = Double.parseDouble(currItem_arr1);
                                double diff = 0;
                                for (int j = 0; j < prev_updateCountDD.size(); j++) {
                                    String prevItem = (String) prev_updateCountDD.get(j);
                                    String prevItem_arr = prevItem.substring(0, prevItem.indexOf(delimit));
                                    double prevval = Double.parseDouble(prevItem.substring(prevItem.indexOf(delimit) + delimit.length()));

                                    if (currItem_arr.equals(prevItem_arr)) {
                                        diff = currval - prevval;
                                        if (diff > 0) {
                                            tmpList.add(currItem_arr + delimit + diff);
                                        }
                                        sizeColl.remove(currItem);
                                        break;
                                    }
                                }
                            }

                            if (sizeColl != null & sizeColl.size() > 0) {
                                tmpList.addAll(sizeColl);
                            }
                        }
                    }
                }

                prev_updateCountDD = (ArrayList) updateCountDD.get("Collections");
                updateCountDD.put("Collections", tmpList);

                //Collections remove count
                tmpList = new ArrayList();

                if (prev_removeCountDD != null && prev_removeCountDD.size() > 0) {

                    if (removeCountDD != null && removeCountDD.containsKey("Collections")) {

                        ArrayList currList = (ArrayList) removeCountDD.get("Collections");

                        if (currList != null && prev_removeCountDD != null) {

                            ArrayList sizeColl = (ArrayList) currList.clone();
                            for (int i = 0; i < currList.size(); i++) {
                                String currItem = (String) currList.get(i);
                                String currItem_arr = currItem.substring(0, currItem.indexOf(delimit));

                                String currItem_arr1 = currItem.substring(currItem.indexOf(delimit) + delimit.length());

                                double currval = Double.parseDouble(currItem_arr1);
                                double diff = 0;
                                for (int j = 0; j < prev_removeCountDD.size(); j++) {
                                    String prevItem = (String) prev_removeCountDD.get(j);
                                    String prevItem_arr = prevItem.substring(0, prevItem.indexOf(delimit));
                                    double prevval = Double.parseDouble(prevItem.substring(prevItem.indexOf(delimit) + delimit.length()));

                                    if (currItem_arr.equals(prevItem_arr)) {
                                        diff = currval - prevval;
                                        if (diff > 0) {
                                            tmpList.add(currItem_arr + delimit + diff);
                                        }

                                        sizeColl.remove(currItem);
                                        break;
                                    }
                                }
                            }

                            if (sizeColl != null & sizeColl.size() > 0) {
                                tmpList.addAll(sizeColl);
                            }
                        }
                    }
                }
                prev_removeCountDD = (ArrayList) removeCountDD.get("Collections");
                removeCountDD.put("Collections", tmpList);
            } else {
                // Baseline pass: only the raw Collections lists are remembered. The maps are
                // cleared just below, so this pass publishes no per-name values.
                if (loadCountDD != null && loadCountDD.containsKey("Collections")) {
                    prev_loadCountDD = (ArrayList) loadCountDD.get("Collections");
                }

                if (fetchCountDD != null && fetchCountDD.containsKey("Collections")) {
                    prev_fetchCountDD = (ArrayList) fetchCountDD.get("Collections");
                }

                if (recreateCountDD != null && recreateCountDD.containsKey("Collections")) {
                    prev_recreateCountDD = (ArrayList) recreateCountDD.get("Collections");
                }
                if (updateCountDD != null && updateCountDD.containsKey("Collections")) {
                    prev_updateCountDD = (ArrayList) updateCountDD.get("Collections");
                }
                if (removeCountDD != null && removeCountDD.containsKey("Collections")) {
                    prev_removeCountDD = (ArrayList) removeCountDD.get("Collections");
                }
            }

            // End of a baseline pass: every per-name map is replaced and isFirstTime is cleared.
            // The prev_ lists still point at the old lists, so they survive the reset;
            // prev_measure is not cleared.
            if (this.isFirstTime) {
                optFailCountDD = new Hashtable();
                loadCountDD = new Hashtable();
                fetchCountDD = new Hashtable();
                recreateCountDD = new Hashtable();
                updateCountDD = new Hashtable();
                removeCountDD = new Hashtable();
                insertCountDD = new Hashtable();
                deletCountDD = new Hashtable();
                cacheHitCountDD = new Hashtable();
                cacheMissCountDD = new Hashtable();
                cachePutCountDD = new Hashtable();
                exeAvgTimeDD = new Hashtable();
                exeCountDD = new Hashtable();
                exeMaxCountDD = new Hashtable();
                exeMinCountDD = new Hashtable();
                exeRowCountDD = new Hashtable();
                memoryElementCountDD = new Hashtable();
                diskElementCountDD = new Hashtable();
                sizeInMemoryDD = new Hashtable();
                queyMaxExeDD = new Hashtable();
                this.isFirstTime = false;
            }

        } catch (Exception e) {
            // Request and parse failures alike are logged as a stack trace, and the reset above is
            // skipped.
            String strace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error:", this.entity, strace);
        }
    }

    /**
     * Posts the credentials as a form and returns the session cookie as "JSESSIONID=<id>", ready
     * to send as a Cookie header. It returns an empty string when no such cookie arrives or the
     * request fails. The passed client is shut down in every case.
     */
    private String loginToXenMobile(DefaultHttpClient httpClient) {

        String jSessionId = "";

        try {

            HttpPost httpPost = new HttpPost(loginUrl);

            // Browser-like headers for the login request. The Referer is the configured login
            // referer, and Origin is baseUrl.
            httpPost.setHeader("Host", Host);
            httpPost.setHeader("Connection", "keep-alive");
            httpPost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            httpPost.setHeader("Origin", baseUrl);
            httpPost.setHeader("X-Requested-With", "XMLHttpRequest");
            httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            httpPost.setHeader("Referer", loginReferer);
            httpPost.setHeader("Accept-Encoding", "gzip, deflate");
            httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");

            ArrayList al = new ArrayList();
            // The form fields are named login and password and are sent URL-encoded.
            al.add(new BasicNameValuePair("login", username));
            al.add(new BasicNameValuePair("password", password));
            UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(al);

            httpPost.setEntity(uefe);

            HttpResponse httpResponse = httpClient.execute(httpPost);

            // Every Set-Cookie header is scanned. A later matching header overwrites an id taken
            // from an earlier one.
            Header[] cookies = httpResponse.getHeaders("Set-Cookie");
            for (int i = 0; i < cookies.length; i++) {

                Header cookie = cookies[i];

                if (cookie.getValue().toString().contains("JSESSIONID=")) {

                    String cValue = cookie.getValue();
                    String JSESSION_START = "JSESSIONID=";
                    String JSESSION_END = ";";

                    // For example, "JSESSIONID=abc; Path=/" yields "JSESSIONID=abc", taken from
                    // the name up to the next ';'. With no ';' after the name, indexOf returns -1
                    // and the header is skipped.
                    int starIndex = cValue.indexOf(JSESSION_START);
                    int endIxd = cValue.indexOf(JSESSION_END, starIndex);
                    if (endIxd > starIndex) {
                        jSessionId = cValue.substring(starIndex, endIxd);
                    }
                }
            }

        } catch (Exception ex) {
            String strace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", this.entity, strace);
        } finally {
            // Runs whether or not the login worked, so later requests must use their own clients.
            disconnect(httpClient);
        }
        return jSessionId;
    }

    /**
     * Fetches the statistics page on a fresh client, sending the session cookie, and parses the
     * reply with jsoup. It returns null if the request or the read fails, and always ends by
     * requesting logout and shutting that client down.
     */
    private Document getHibernateCachePage(String jSessionId, DefaultHttpClient httpClient) {
        Document document = null;
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

        // Wrapped by WebClientDevWrapper only for https page URLs, as the login client is.
        if (connectionUrl.startsWith("https")) {
            defaultHttpClient = WebClientDevWrapper.wrapClient(defaultHttpClient);
        }

        HttpPost httpPost = new HttpPost(connectionUrl);

        try {
            httpPost.setHeader("Host", Host);
            httpPost.setHeader("Connection", "keep-alive");
            httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            // Identity encoding asks for an uncompressed body, since the raw bytes are decoded
            // straight into a string below.
            httpPost.setHeader("Accept-Encoding", "identity");
            httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
            httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
            httpPost.setHeader("Referer", connReferer);
            // The session travels only in this header, as the "JSESSIONID=..." string from the
            // login step.
            httpPost.setHeader("Cookie", jSessionId);

            HttpResponse response = defaultHttpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            InputStream inputStream = entity.getContent();

            try {
                // Reads in 32 KB chunks until read returns 0 or -1. baos.toString() decodes the
                // bytes with the platform default charset.
                byte[] byteArray = new byte[32768];
                int bytesRead = 0;
                while ((bytesRead = inputStream.read(byteArray)) > 0) {
                    baos.write(byteArray, 0, bytesRead);
                }

                String respStr = baos.toString();

                // Only a successful parse sets document; a read failure leaves it null for the
                // caller's check.
                document = Jsoup.parse(respStr);

                baos.close();
                inputStream.close();
            } catch (Exception ete) {
                String strace = EgInstallInfo.getStackTraceAsString(ete);
                logToErrorFile("Error:", this.entity, strace);

            }

        } catch (Exception ex) {
            String strace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error:", this.entity, strace);

        } finally {
            // Logout runs before disconnect so it can still use this client. Both steps run even
            // when the fetch failed.
            logout(defaultHttpClient);
            disconnect(defaultHttpClient);
        }
        return document;
    }

    /**
     * Posts to the fixed enable path under /zdm on baseUrl, sending the session cookie. It returns
     * true only when the reply contains the enable-statistics text, and false on any error. Unlike
     * the page fetch, it does not log out.
     */
    private boolean enableHibernate(String jSessionId, DefaultHttpClient httpClient) {
        boolean result = false;
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        String enableUrl = baseUrl + "/zdm/help-hcaches.jsp?enable";
        if (enableUrl.startsWith("https")) {
            defaultHttpClient = WebClientDevWrapper.wrapClient(defaultHttpClient);
        }
        HttpPost httpPost = new HttpPost(enableUrl);

        try {
            httpPost.setHeader("Host", Host);
            httpPost.setHeader("Connection", "keep-alive");
            httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            httpPost.setHeader("Accept-Encoding", "identity");
            httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
            httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
            // The statistics page URL is sent as the Referer.
            httpPost.setHeader("Referer", connectionUrl);
            httpPost.setHeader("Cookie", jSessionId);

            HttpResponse response = defaultHttpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            InputStream inputStream = entity.getContent();

            try {
                byte[] byteArray = new byte[32768];

                int bytesRead = 0;

                while ((bytesRead = inputStream.read(byteArray)) > 0) {
                    baos.write(byteArray, 0, bytesRead);
                }

                String respStr = baos.toString();

                Document document_html = Jsoup.parse(respStr);

                baos.close();
                inputStream.close();

                String dispData = document_html.toString();

                // The marker is searched in jsoup's re-serialised HTML, not in the raw bytes.
                if ((dispData != null) && (dispData.indexOf("Enable Hibernate statistics") > -1)) {
                    result = true;
                }
            } catch (Exception ete) {
                String strace = EgInstallInfo.getStackTraceAsString(ete);
                logToErrorFile("Error:", this.entity, strace);

            }

        } catch (Exception ex) {
            String strace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error:", this.entity, strace);

        } finally {
            disconnect(defaultHttpClient);
        }
        return result;
    }

    /**
     * Shuts down the client's connection manager, releasing its connections. A null client is
     * ignored, and errors are only logged.
     */
    public void disconnect(DefaultHttpClient defaultHttpClient) {
        try {
            if (defaultHttpClient != null) {
                defaultHttpClient.getConnectionManager().shutdown();
            }
        } catch (Exception ex) {
            String strace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error:", this.entity, strace);
        }
    }

    /**
     * Runs one pass from the command line. Because it is the first pass, it only records baselines
     * and reports -5 for every position.
     */
    public static void main(String arg[]) {
        XMHibCacheTest XMHibtest = new XMHibCacheTest(arg);
        Hashtable ht = new Hashtable();
        XMHibtest.computeMeasures(ht);
    }

    /**
     * Clears every per-name map. prev_measure, the prev_ lists and isFirstTime are left untouched,
     * so increases still follow on from the last pass.
     */
    public void freeTest() {
        optFailCountDD = new Hashtable();
        loadCountDD = new Hashtable();
        fetchCountDD = new Hashtable();
        recreateCountDD = new Hashtable();
        updateCountDD = new Hashtable();
        removeCountDD = new Hashtable();
        insertCountDD = new Hashtable();
        deletCountDD = new Hashtable();
        cacheHitCountDD = new Hashtable();
        cacheMissCountDD = new Hashtable();
        cachePutCountDD = new Hashtable();
        exeAvgTimeDD = new Hashtable();
        exeCountDD = new Hashtable();
        exeMaxCountDD = new Hashtable();
        exeMinCountDD = new Hashtable();
        exeRowCountDD = new Hashtable();
        memoryElementCountDD = new Hashtable();
        diskElementCountDD = new Hashtable();
        sizeInMemoryDD = new Hashtable();
        queyMaxExeDD = new Hashtable();
    }

    /**
     * Sends a GET to logoutUrl with the current time in milliseconds appended directly to it. The
     * response entity is taken but not read, and any error logs a fixed message.
     */
    private void logout(DefaultHttpClient httpClient) {
        try {
            long epoch = System.currentTimeMillis();
            String logoutWithTime = logoutUrl + epoch;

            HttpGet httpGet = new HttpGet(logoutWithTime);

            httpGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            httpGet.setHeader("Accept-Encoding", "gzip, deflate");
            httpGet.setHeader("Accept-Language", "en-US,en;q=0.5");
            httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
            httpGet.setHeader("X-Requested-With", "XMLHttpRequest");
            httpGet.setHeader("Host", Host);
            httpGet.setHeader("Referer", loginReferer);

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
        } catch (Exception ex) {
            logToErrorFile("Error:", this.entity, "Failed to logout from XenMobile");
        }

    }

    /**
     * Returns 0 for any negative input, the -5 marker included. Other values are rounded half up
     * to a whole number: 2.5 gives 3.0 and 2.4 gives 2.0.
     */
    private double getRoundDouble(double value) {
        if (value < 0) {
            return 0;
        }
        value = Math.round(value);
        if (value == -5) {
            value = 0;
        }
        return value;
    }

    /**
     * Drops the stored section vectors and the per-name baselines. isFirstTime and the per-name
     * maps are left as they are.
     */
    public void stopTest() {
        prev_measure = new Hashtable();

        prev_loadCountDD = new ArrayList();
        prev_fetchCountDD = new ArrayList();
        prev_recreateCountDD = new ArrayList();
        prev_updateCountDD = new ArrayList();
        prev_removeCountDD = new ArrayList();
    }
}
