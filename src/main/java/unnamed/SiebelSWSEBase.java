/*
 * Collects web-server statistics pages over HTTP(S), turns their HTML tables into nested
 * Hashtables and caches one result per reporting name and port so that test instances sharing that
 * key collect only once per measure period. collectValues calls setData, which checks the shared
 * last-collection time under a per-key lock and, when enough time has passed, runs
 * computeStatstics and stores its result in the static ht_ht_monValues map. computeStatstics
 * downloads each page to a temp file, tokenizes it and passes the tokens through readElements,
 * getData, getNoOfRowsAndColumnsInHtml and getCellValues. The result maps the four section names
 * to tables of row key to the list of that row's remaining cell texts.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

// Referenced classes of package unnamed :
//            GenericTest, MyX509TrustManager, EgInstallInfo, MyHostnameVerifier, 
//            HTMLTokenizer

public class SiebelSWSEBase extends GenericTest
{

    int val;
    /**
     * Holds the last table handed out by collectValues; it is the same object stored in the shared
     * cache.
     */
    public Hashtable measureTable;
    private static Hashtable htLastTime = new Hashtable();
    private static String syncFlag = new String("syncflag");
    /**
     * Both this field and url are read again from the test parameters at the start of each
     * computeStatstics call.
     */
    protected String app_Names;
    protected String url;
    /**
     * Per-instance flag, so the SSL defaults below are set up at most once for each instance
     * rather than once per process.
     */
    boolean isFirstTimeSSLEnable;
    /**
     * Same pattern as MY_SDF, which printOut uses for its timestamps.
     */
    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";

    /**
     * Starts with val at zero and with the SSL setup still pending.
     */
    public SiebelSWSEBase(String args[])
    {
        super(args);
        val = 0;
        isFirstTimeSSLEnable = true;
    }

    /**
     * Returns a map with the keys systemStats, applications, currentSessions and locks, or null
     * when nothing is configured, a download fails or the single-URL parse yields nothing. When
     * application names are configured, the url parameter is never used. Otherwise the single url
     * page is fetched and parsed directly. Both paths write to the same temp file.
     */
    public Hashtable computeStatstics()
    {
        Hashtable retHtMain;
        String tempFileName;
        retHtMain = new Hashtable();
        // One temp file per reporting name and port. Each download overwrites it before it is
        // tokenized, so two collections for the same key must not run at once; setData's per-key
        // lock prevents that.
        tempFileName = EgInstallInfo.getInstallDir() + "/tmp/siebel_stats_" + reportingName + "_" + portNo + ".html";
        app_Names = getValueForParam("ApplicationName");
        url = getValueForParam("url");
        System.out.println(reportingName + " : " + entity + " SiebelSWSEBASE  : App names : " + app_Names);
        System.out.println(reportingName + " : " + entity + " SiebelSWSEBASE  : URL : " + url);
        // A blank value or the word none, in any case, counts as no application names.
        if(app_Names == null || app_Names.trim().length() == 0 || app_Names.trim().equalsIgnoreCase("none"))
        {
            if(url == null || url.equals("") || url.equalsIgnoreCase("none"))
            {
                System.out.println(reportingName + " : " + entity + " SiebelSWSEBASE  : There is no Siebel Web URL or app names configured ");
                return null;
            }
            // The https setup is skipped for plain http URLs and on later calls once the flag has
            // been cleared. An exception while building the context is only printed, and the flag
            // is still cleared.
            if(url != null && url.startsWith("https:") && isFirstTimeSSLEnable)
            {
                System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
                EgSSL.getInstance();
                EgSSL.enableSSL();
                SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
                try
                {
                    TrustManager trustAllCerts[] = {
                        new MyX509TrustManager()
                    };
                    KeyManager kms[] = null;
                    SSLContext sc = SSLContext.getInstance("SSL");
                    sc.init(kms, trustAllCerts, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                isFirstTimeSSLEnable = false;
            }
            // In this branch the URL is used exactly as configured, with no host or path added.
            String retUrl = url;
            System.out.println(reportingName + " : " + entity + " SiebelSWSEBASE:   Siebel Web URL is while app name values null :  " + retUrl + " : ");
            // A failed download is logged and ends the whole collection with null instead of
            // parsing an old or partial temp file.
            boolean fileStats = downloadHtmlFile(retUrl, tempFileName);
            if(!fileStats)
            {
                logToErrorFile("SiebelSWSEBASE", "ERROR", "Unable to download html file from " + retUrl);
                return null;
            }
            // The tokens are turned into strings, then split into the section tables by getData.
            Vector vctHtmlData = new Vector();
            HTMLTokenizer ht = new HTMLTokenizer(tempFileName);
            Enumeration e = ht.getTokens();
            vctHtmlData = readElements(e);
            retHtMain = getData(vctHtmlData);
            if(retHtMain == null)
            {
                System.out.println("SiebelSWSEBASE  : There is no Siebel data for  " + reportingName + " : " + entity);
                return null;
            }
        } else
        {
            // Names are split on commas only. Spaces around a name stay part of it and end up in
            // the URL.
            StringTokenizer stTokens = new StringTokenizer(app_Names, ",");
            String appName = "";
            Vector vctHtmlData = new Vector();
            HTMLTokenizer ht = null;
            Enumeration e = null;
            Hashtable retHt = new Hashtable();
            ArrayList appDataList = new ArrayList();
            while(stTokens.hasMoreTokens()) 
            {
                appName = stTokens.nextToken();
                String tempUrl = "http://" + targetHost + "/" + appName + "/_stats.swe?verbose=high";
                System.out.println(reportingName + " : " + entity + " SiebelSWSEBASE:  Application name " + appName + ", Siebel Web URL is  " + tempUrl);
                // Every application reuses the same temp file, so each page must be fully parsed
                // before the next download overwrites it.
                boolean fileStats = downloadHtmlFile(tempUrl, tempFileName);
                if(!fileStats)
                {
                    logToErrorFile("SiebelSWSEBASE", "ERROR", "Unable to download html file from " + tempUrl);
                    // If one application fails, the data already gathered for earlier ones is
                    // dropped and null is returned.
                    return null;
                }
                ht = new HTMLTokenizer(tempFileName);
                e = ht.getTokens();
                vctHtmlData = readElements(e);
                retHt = getData(vctHtmlData);
                appDataList.add(retHt);
                printOut("Application name " + appName + " and is data  :" + retHt);
            }
            printOut("All Application data  as arrayList :" + appDataList);
            Hashtable htSystemstats = new Hashtable();
            Hashtable htApplications = new Hashtable();
            Hashtable htCurrentSessions = new Hashtable();
            Hashtable htLocks = new Hashtable();
            Hashtable temphtHt = null;
            // Merges the per-application results section by section into one table per section.
            if(appDataList != null && !appDataList.isEmpty() && appDataList.size() > 0)
            {
                for(int m = 0; m < appDataList.size(); m++)
                {
                    temphtHt = (Hashtable)appDataList.get(m);
                    if(temphtHt != null && !temphtHt.isEmpty() && temphtHt.size() > 0)
                    {
                        Enumeration e1 = temphtHt.keys();
                        String mainKey = null;
                        if(e1 != null && e1.hasMoreElements())
                        {
                            while(e1 != null && e1.hasMoreElements())
                            {
                                mainKey = (String)e1.nextElement();
                                Hashtable tempHt1 = (Hashtable)temphtHt.get(mainKey);
                                if(tempHt1 != null && !tempHt1.isEmpty() && tempHt1.size() > 0)
                                {
                                    String subkey = null;
                                    Enumeration e2 = tempHt1.keys();
                                    if(e2 != null && e2.hasMoreElements())
                                    {
                                        while(e2 != null && e2.hasMoreElements()) 
                                        {
                                            subkey = (String)e2.nextElement();
                                            ArrayList arList = (ArrayList)tempHt1.get(subkey);
                                            // Each section is a flat map of row key to cell list.
                                            // If two applications report a row with the same key,
                                            // the application listed later in the parameter
                                            // replaces the earlier one's list.
                                            if(mainKey.equalsIgnoreCase("systemStats"))
                                                htSystemstats.put(subkey, arList);
                                            if(mainKey.equalsIgnoreCase("applications"))
                                                htApplications.put(subkey, arList);
                                            if(mainKey.equalsIgnoreCase("currentSessions"))
                                                htCurrentSessions.put(subkey, arList);
                                            if(mainKey.equalsIgnoreCase("locks"))
                                                htLocks.put(subkey, arList);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                // Each of the four section keys is always present, with an empty table when no
                // application produced rows for it. Callers can look a section up without checking
                // for null.
                if(htSystemstats != null && !htSystemstats.isEmpty() && htSystemstats.size() > 0)
                    retHtMain.put("systemStats", htSystemstats);
                else
                    retHtMain.put("systemStats", new Hashtable());
                if(htApplications != null && !htApplications.isEmpty() && htApplications.size() > 0)
                    retHtMain.put("applications", htApplications);
                else
                    retHtMain.put("applications", new Hashtable());
                if(htCurrentSessions != null && !htCurrentSessions.isEmpty() && htCurrentSessions.size() > 0)
                    retHtMain.put("currentSessions", htCurrentSessions);
                else
                    retHtMain.put("currentSessions", new Hashtable());
                if(htLocks != null && !htLocks.isEmpty() && htLocks.size() > 0)
                    retHtMain.put("locks", htLocks);
                else
                    retHtMain.put("locks", new Hashtable());
            }
            printOut("All Application data as hashtable :" + retHtMain);
            if(retHtMain == null)
            {
                System.out.println("SiebelSWSEBASE  : There is no Siebel data for  " + reportingName + " : " + entity);
                return null;
            }
            printOut("All data  :" + retHtMain);
        }
        return retHtMain;
    }

    /**
     * Copies the body of the URL to fileName and returns true only when the whole stream was read
     * to its end. On any exception, such as a bad URL, a connection error or an unwritable path,
     * the error is logged and false is returned. A partly written file may then be left behind.
     */
    private boolean downloadHtmlFile(String url, String fileName)
    {
        boolean flag = false;
        BufferedOutputStream out1 = null;
        BufferedInputStream in1 = null;
        try
        {
            URL url1 = new URL(url);
            in1 = new BufferedInputStream(url1.openStream());
            out1 = new BufferedOutputStream(new FileOutputStream(fileName));
            int i;
            // Copies one byte at a time. The buffered streams on both sides keep this from
            // becoming one system call per byte.
            while((i = in1.read()) != -1) 
                out1.write(i);
            flag = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("SiebelSWSEBase", "ERROR", e.toString());
        }
        finally
        {
            // Closes the streams whether or not the copy succeeded. An exception while closing is
            // only printed and does not change the returned flag.
            try
            {
                if(out1 != null)
                    out1.close();
                if(in1 != null)
                    in1.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Turns every token from the enumeration into its string form, keeping the original order. A
     * null token becomes the four-letter string null rather than a null entry.
     */
    private Vector readElements(Enumeration e)
    {
        Vector temp_ht = new Vector();
        Object token_val = null;
        // The add in the loop update runs after each nextElement, so every token is appended
        // exactly once.
        for(; e.hasMoreElements(); temp_ht.add(token_val + ""))
            token_val = e.nextElement();

        return temp_ht;
    }

    /**
     * Estimates the table shape of one section from its tokens and returns a two-element list of
     * column count, then row count. The counts come from matching whole tokens, ignoring case, so
     * a tag token only counts when it equals one of the strings exactly.
     */
    private ArrayList getNoOfRowsAndColumnsInHtml(Vector vctHtmlData)
    {
        int noOfTrCount = 0;
        int noOfTrEndCount = 0;
        int noOfTdCount = 0;
        int noOfTdEndCount = 0;
        String token = "<tr>";
        String token_tr_end = "</tr>";
        String token_td = "<td>";
        String token_td1 = "<td width";
        String token_td_end = "</td>";
        String token_b = "<b>";
        String token_b_end = "</b>";
        String token_br = "<br>";
        String token_br_end = "</br>";
        String token_nbsp = "&nbsp";
        String table_end = "</table>";
        String temp = null;
        int tempVctSize = vctHtmlData.size();
        // A closing table token is added to the cell-end count as well as any closing td tokens.
        for(int m = 0; m < tempVctSize; m++)
        {
            temp = (String)vctHtmlData.get(m);
            if(temp != null)
                if(token.equalsIgnoreCase(temp))
                    noOfTrCount++;
                else
                if(token_tr_end.equalsIgnoreCase(temp))
                    noOfTrEndCount++;
                else
                if(token_td.equalsIgnoreCase(temp))
                    noOfTdCount++;
                else
                if(token_td1.equalsIgnoreCase(temp))
                    noOfTdCount++;
                else
                if(token_td_end.equalsIgnoreCase(temp))
                    noOfTdEndCount++;
                else
                if(table_end.equalsIgnoreCase(temp))
                    noOfTdEndCount++;
        }

        // When the opening and closing counts differ, the larger one is used. For example, 4 tr
        // and 3 /tr tags give 4 rows.
        int tmp_trCount = 0;
        if(noOfTrCount == noOfTrEndCount)
            tmp_trCount = noOfTrCount;
        else
        if(noOfTrCount > noOfTrEndCount)
            tmp_trCount = noOfTrCount;
        else
        if(noOfTrEndCount > noOfTrCount)
            tmp_trCount = noOfTrEndCount;
        int tmpColCount = 0;
        if(noOfTdCount == noOfTdEndCount)
            tmpColCount = noOfTdCount;
        else
        if(noOfTdCount > noOfTdEndCount)
            tmpColCount = noOfTdCount;
        else
        if(noOfTdEndCount > noOfTdCount)
            tmpColCount = noOfTdEndCount;
        // total cell count divided by row count gives cells per row
        if(tmp_trCount > 0)
            tmpColCount /= tmp_trCount;
        // The order is fixed: getCellValues reads index 0 as the column count and index 1 as the
        // row count. For example, 3 tr tags and 10 cell ends give 10 / 3 = 3 columns by integer
        // division, then 3 rows.
        ArrayList ht_row_columns = new ArrayList();
        ht_row_columns.add(new Integer(tmpColCount));
        ht_row_columns.add(new Integer(tmp_trCount));
        return ht_row_columns;
    }

    /**
     * Splits the page's tokens into sections. An h2 heading whose text is one of five section
     * titles switches which section receives the following tokens, and a closing table token ends
     * that section. The first four sections are then sized and converted into cell tables. The
     * returned map is never null and always holds the four section keys, with empty tables where
     * no rows were found.
     */
    private Hashtable getData(Vector vctHtmlData)
    {
        Hashtable htStats = new Hashtable();
        String strH2 = "<h2>";
        String strH2e = "</h2>";
        boolean lgblnh2Found = false;
        boolean startTableFound = false;
        String strStartTable = "<table ";
        String strEndTable = "</table>";
        boolean lgblnEndTable = false;
        int tempParamNo = 0;
        Vector aSystemStatsVector = new Vector();
        Vector bApplicationsVector = new Vector();
        Vector cCurrentSessionsVector = new Vector();
        Vector dLocksVector = new Vector();
        Vector eCurrentRequestProcessingVector = new Vector();
        boolean systemStatsFound = false;
        boolean applicationsFound = false;
        boolean currentSessionFound = false;
        boolean locksFound = false;
        boolean currentRequestProcessingFound = false;
        String token = null;
        String systemStatsHtml = "";
        String applicationsHtml = "";
        String currentSessionsHtml = "";
        String locksHtml = "";
        String currentOperationProcessHtml = "";
        int aVectorSize = vctHtmlData.size();
        // Tokens are trimmed first, so titles and tags match even with surrounding whitespace.
        // Empty tokens are dropped.
        for(int m = 0; m < aVectorSize; m++)
        {
            token = (String)vctHtmlData.get(m);
            if(token == null)
                continue;
            token = token.trim();
            if(token.length() == 0)
                continue;
            // The h2 tags themselves are never added to any section. Only the text between them is
            // checked against the titles.
            if(strH2.equalsIgnoreCase(token))
            {
                lgblnh2Found = true;
                lgblnEndTable = false;
                continue;
            }
            if(strH2e.equalsIgnoreCase(token))
            {
                lgblnh2Found = false;
                lgblnEndTable = true;
                continue;
            }
            // Heading text that is not one of the titles falls through and is added to whichever
            // section is still active.
            if(lgblnh2Found)
            {
                if(token.equalsIgnoreCase("System Stats:"))
                {
                    printOut("Found System Stats:");
                    systemStatsFound = true;
                    applicationsFound = false;
                    currentSessionFound = false;
                    currentRequestProcessingFound = false;
                    locksFound = false;
                    continue;
                }
                if(token.equalsIgnoreCase("Applications:"))
                {
                    printOut("Found Applications:");
                    applicationsFound = true;
                    systemStatsFound = false;
                    currentSessionFound = false;
                    currentRequestProcessingFound = false;
                    locksFound = false;
                    continue;
                }
                if(token.equalsIgnoreCase("Current Sessions:"))
                {
                    printOut("Found Current Sessions:");
                    currentSessionFound = true;
                    currentRequestProcessingFound = false;
                    locksFound = false;
                    applicationsFound = false;
                    systemStatsFound = false;
                    continue;
                }
                if(token.equalsIgnoreCase("Locks:"))
                {
                    printOut("Found Locks:");
                    locksFound = true;
                    currentSessionFound = false;
                    applicationsFound = false;
                    systemStatsFound = false;
                    currentRequestProcessingFound = false;
                    continue;
                }
                if(token.equalsIgnoreCase("Current Operations Processing:"))
                {
                    printOut("Found Current Operations Processing: ");
                    currentRequestProcessingFound = true;
                    locksFound = false;
                    currentSessionFound = false;
                    applicationsFound = false;
                    systemStatsFound = false;
                    continue;
                }
            }
            // Every token after the title, up to and including the closing table token, is
            // appended to the section's vector, which is what the later row and column counting
            // sees.
            if(systemStatsFound)
            {
                systemStatsHtml = systemStatsHtml + token;
                aSystemStatsVector.addElement(token);
                // The opening tag only matches a token that is exactly table followed by a space.
                // A table tag with attributes in the same token does not match and is just kept as
                // data.
                if(strStartTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                } else
                if(strEndTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                    systemStatsFound = false;
                }
            }
            if(applicationsFound)
            {
                applicationsHtml = applicationsHtml + token;
                bApplicationsVector.addElement(token);
                if(strStartTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                } else
                if(strEndTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                    applicationsFound = false;
                }
            }
            if(currentSessionFound)
            {
                currentSessionsHtml = currentSessionsHtml + token;
                cCurrentSessionsVector.addElement(token);
                if(strStartTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                } else
                if(strEndTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                    currentSessionFound = false;
                }
            }
            if(locksFound)
            {
                locksHtml = locksHtml + token;
                dLocksVector.addElement(token);
                if(strStartTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                } else
                if(strEndTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                    locksFound = false;
                }
            }
            if(currentRequestProcessingFound)
            {
                currentOperationProcessHtml = currentOperationProcessHtml + token;
                eCurrentRequestProcessingVector.addElement(token);
                if(strStartTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                    continue;
                }
                if(strEndTable.equalsIgnoreCase(token))
                {
                    startTableFound = true;
                    tempParamNo = 0;
                    currentRequestProcessingFound = false;
                }
            }
        }

        printOut("systemStats html  :" + systemStatsHtml);
        printOut("systemStatsVector  :" + aSystemStatsVector);
        printOut("applications html  :" + applicationsHtml);
        printOut("applicationsVector  :" + bApplicationsVector);
        printOut("currentSessions html  :" + currentSessionsHtml);
        printOut("currentSessionsVector  :" + cCurrentSessionsVector);
        printOut("locks html  :" + locksHtml);
        printOut("locksVector  :" + dLocksVector);
        printOut("currentOperationProcess html  :" + currentOperationProcessHtml);
        printOut("currentOperationProcessVector  :" + eCurrentRequestProcessingVector);
        Hashtable htSystemStats_ht = new Hashtable();
        Hashtable htApplication_ht = new Hashtable();
        Hashtable htCurrentSession_ht = new Hashtable();
        Hashtable htLocks_ht = new Hashtable();
        ArrayList arSystemStats_row_columns = new ArrayList();
        ArrayList arApplication_row_columns = new ArrayList();
        ArrayList arCurrentSession_row_columns = new ArrayList();
        ArrayList arLocks_row_columns = new ArrayList();
        // Each section is sized separately, because the sections can have different numbers of
        // rows and columns.
        arSystemStats_row_columns = getNoOfRowsAndColumnsInHtml(aSystemStatsVector);
        arApplication_row_columns = getNoOfRowsAndColumnsInHtml(bApplicationsVector);
        arCurrentSession_row_columns = getNoOfRowsAndColumnsInHtml(cCurrentSessionsVector);
        arLocks_row_columns = getNoOfRowsAndColumnsInHtml(dLocksVector);
        // getCellValues returns null for a section with no rows or columns. The checks below then
        // store an empty table instead.
        htSystemStats_ht = getCellValues(aSystemStatsVector, arSystemStats_row_columns, "SystemStats");
        htApplication_ht = getCellValues(bApplicationsVector, arApplication_row_columns, "Application");
        htCurrentSession_ht = getCellValues(cCurrentSessionsVector, arCurrentSession_row_columns, "CurrentSessions");
        htLocks_ht = getCellValues(dLocksVector, arLocks_row_columns, "locks");
        // Both the null and the empty case lead to the empty-table branch, so every key maps to a
        // non-null table.
        if(htSystemStats_ht != null && !htSystemStats_ht.isEmpty() && htSystemStats_ht.size() > 0)
            htStats.put("systemStats", htSystemStats_ht);
        else
            htStats.put("systemStats", new Hashtable());
        if(htApplication_ht != null && !htApplication_ht.isEmpty() && htApplication_ht.size() > 0)
            htStats.put("applications", htApplication_ht);
        else
            htStats.put("applications", new Hashtable());
        if(htCurrentSession_ht != null && !htCurrentSession_ht.isEmpty() && htCurrentSession_ht.size() > 0)
            htStats.put("currentSessions", htCurrentSession_ht);
        else
            htStats.put("currentSessions", new Hashtable());
        if(htLocks_ht != null && !htLocks_ht.isEmpty() && htLocks_ht.size() > 0)
            htStats.put("locks", htLocks_ht);
        else
            htStats.put("locks", new Hashtable());
        return htStats;
    }

    /**
     * Fills a rows-by-columns grid with the text of each cell, then builds a map from the first
     * cell of every row after the header row to the list of its remaining non-null cells. It
     * returns null when the shape list is missing or has a zero dimension. The text pieces of one
     * cell are joined with a plus sign.
     */
    private Hashtable getCellValues(Vector svctHtmlDataVector, ArrayList ar_row_column, String logStr)
    {
        String tempStr = "[ getCellValues ] :";
        long tempMethodStartTime = System.currentTimeMillis();
        int noOfColumns = 0;
        int noOfRows = 0;
        // The shape list must have at least two entries, in the column-then-row order that
        // getNoOfRowsAndColumnsInHtml produces.
        if(ar_row_column == null || ar_row_column.isEmpty() || ar_row_column.size() == 0 || ar_row_column.size() < 2)
            return null;
        else
            try
            {
                noOfColumns = ((Integer)ar_row_column.get(0)).intValue();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        try
        {
            noOfRows = ((Integer)ar_row_column.get(1)).intValue();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // A zero count leaves no grid to fill. This includes a count that failed to parse and kept
        // its initial zero.
        if(noOfColumns == 0 || noOfRows == 0)
            return null;
        String token_tr = "<tr>";
        String token_tr_end = "</tr>";
        String token_td = "<td>";
        String token_td_with = "<td ";
        String token_td_end = "</td>";
        String token_b = "<b>";
        String token_b_end = "</b>";
        String token_br = "<br>";
        String token_br_end = "</br>";
        String token_nbsp = "&nbsp";
        String temp = null;
        String sValue = null;
        int tempVctSize = 0;
        int m = 0;
        boolean tr = false;
        boolean td = false;
        // Both counters start at -1, so the first tr and the first td of each row give index 0.
        int trCnt = -1;
        int tdCnt = -1;
        ArrayList tempdata = new ArrayList();
        String temp123 = "";
        Hashtable ht_Data = new Hashtable();
        // The grid size comes from the estimate. A cell that falls outside it is caught at the
        // assignment below and only printed, and its text is lost.
        String aArray[][] = new String[noOfRows][noOfColumns];
        tempVctSize = svctHtmlDataVector.size();
        for(m = 0; m < tempVctSize; m++)
        {
            temp = (String)svctHtmlDataVector.get(m);
            if(temp == null)
                continue;
            temp = temp.trim();
            if(temp.length() == 0)
                continue;
            // Only a token that is exactly tr, ignoring case, starts a new row. The row counter is
            // never reset, so rows are indexed in order across the whole section.
            if(token_tr.equalsIgnoreCase(temp))
            {
                tr = true;
                trCnt++;
                continue;
            }
            // Resetting the column counter at the end of a row makes the next row's first cell
            // index 0 again.
            if(token_tr_end.equalsIgnoreCase(temp))
            {
                tdCnt = -1;
                continue;
            }
            // Unlike the sizing step, any td token with attributes is accepted here because only
            // its start is checked.
            if(token_td.equalsIgnoreCase(temp) || temp.startsWith(token_td_with))
            {
                td = true;
                tdCnt++;
                continue;
            }
            // A closing td stores the text gathered since the opening td. A closing td with no
            // open cell is ignored.
            if(token_td_end.equalsIgnoreCase(temp))
            {
                if(td)
                {
                    try
                    {
                        // sValue is still null for a cell with no text, so empty cells stay null
                        // in the grid.
                        aArray[trCnt][tdCnt] = sValue;
                    }
                    catch(Exception e)
                    {
                        printOut("trcount  :" + trCnt + ", tdcount: " + tdCnt + ", temp :" + sValue);
                        e.printStackTrace();
                    }
                    sValue = null;
                    td = false;
                }
                continue;
            }
            // Bold and line-break tags are dropped, so formatted text keeps only its words. For
            // example, the tokens 12, b, MB and /b inside one cell give 12+MB.
            if(temp.equalsIgnoreCase(token_br) || temp.equalsIgnoreCase(token_b) || temp.equalsIgnoreCase(token_b_end))
                continue;
            // Text seen outside an open cell, such as in the table tag or between rows, is
            // ignored.
            if(tr && td)
            {
                if(sValue == null)
                    sValue = temp;
                else
                    sValue += "+" + temp;
                
            }
        }

        // first row holds the headers, first column holds the key of each row
        for(int j = 1; j < noOfRows; j++)
        {
            // Row 0 is skipped as the header, and column 0 gives the key under which the rest of
            // the row is stored.
            String key = aArray[j][0];
            ArrayList ar = new ArrayList();
            for(int k = 1; k < noOfColumns; k++)
            {
                String strVal = aArray[j][k];
                // A row is only put into the map once it has at least one non-null value cell.
                // Rows whose value cells are all empty are left out, and a repeated key keeps the
                // last such row.
                if(strVal != null)
                {
                    ar.add(strVal);
                    ht_Data.put(key, ar);
                }
            }

        }

        // Logs how long the parse of this section took, tagged with the section label passed in.
        printOut(tempStr + "[ " + logStr + " ] took to execute " + (System.currentTimeMillis() - tempMethodStartTime) + "ms.");
        return ht_Data;
    }

    /**
     * Makes sure the shared cache is fresh through setData, then returns this key's cached table.
     * It returns null when there is no entry or the entry is empty. An exception from setData is
     * only logged, so a cached table left by an earlier collection can still be returned.
     */
    public Hashtable collectValues()
    {
        String logStr = "[ " + "collectValues" + " ]";
        try
        {
            setData();
        }
        catch(Exception paramException)
        {
            paramException.printStackTrace();
            logToErrorFile("Error", "[ " + reportingName + " ] : [ " + entity + " ]" + logStr, "" + paramException.toString());
        }

        // The cache is read under the same lock that setData uses when it writes to it, so it is
        // never read in the middle of a put or remove.
        synchronized(syncString2)
        {
            try
            {
                if(ht_ht_monValues == null)
                    return null;
                // The cache key is the reporting name and port joined by a colon, which is the
                // same key that setData uses.
                measureTable = (Hashtable)ht_ht_monValues.get(reportingName + ":" + portNo);
                if(measureTable == null || measureTable.size() == 0)
                {
                    printOut(logStr + "No data for " + entity);
                    return null;
                }
            }
            catch(Exception paramException)
            {
                paramException.printStackTrace();
                printOut(logStr + "Inside syncString2 :" + paramException);
                logToErrorFile("Error", "[ " + reportingName + " ] : [ " + entity + " ]" + logStr, "" + paramException.toString());
                return null;
            }
        }
        // The returned table is the shared cached object itself, so callers must not change it.
        return measureTable;
    }

    /**
     * Runs one collection with the given arguments. The result is not printed here; only the
     * method's own logging shows it.
     */
    public static void main(String args[])
    {
        new SiebelSWSEBase(args).computeStatstics();
    }

    /**
     * One formatter shared by all instances, used only for the timestamps in printOut.
     */
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
    /**
     * Maps each reporting-name-and-port key to a String object that is used as the lock for that
     * key. Instances with the same key therefore wait for each other, while other keys are not
     * blocked.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * Guards only the creation of new entries in syncHash.
     */
    private static final String syncString = new String("SIEBEL");
    /**
     * Built with new String, so it is a separate lock object from syncString even though the text
     * is the same. It guards reads and writes of ht_ht_monValues and some writes to ht_lastTime.
     */
    private static final String syncString2 = new String("SIEBEL");
    /**
     * Holds, per key, when the last collection started and then when it finished. setData compares
     * against this value to decide whether to collect again.
     */
    private static Hashtable ht_lastTime = new Hashtable();
    /**
     * Static cache of the latest computeStatstics result per key, shared by every instance in the
     * JVM.
     */
    protected static Hashtable ht_ht_monValues = new Hashtable();
    /**
     * Working copy of the result for this instance. setData overwrites it on each call that
     * collects or clears data.
     */
    Hashtable measureData1 = new Hashtable();

    /**
     * Every debug line carries a timestamp, the reporting name and the entity, so lines from
     * instances that share a key can be told apart.
     */
    public void printOut(String out)
    {
        System.out.println(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ DEBUG ] : >> " + out);
    }

    /**
     * Recollects only when at least 90% of measurePeriod has passed since this key's last recorded
     * time, and otherwise leaves the cached data in place. For example, with a measurePeriod of
     * 300000 and the last time at 1000000, a call at 1250000 gives a diff of 250000, below 270000,
     * so nothing is collected. A call at 1280000 recollects. A key with no recorded time gives a
     * diff equal to the current time, so it always collects.
     */
    protected void setData()
    {
        long tempStartTime = 0L;
        boolean isDataExist = false;
        long time = System.currentTimeMillis();
        int dataSize = 0;
        String dataStatus = "";
        String logStr = "[ " + "setData" + " ]";
        // Looks the lock up first without any lock. Only a missing entry takes syncString, and the
        // lookup is repeated there so that two threads cannot create two different locks for the
        // same key.
        String mySync = reportingName + ":" + portNo;
        mySync = (String)syncHash.get(mySync);
        if(mySync == null)
        {
            synchronized(syncString)
            {
                String tempSync = reportingName + ":" + portNo;
                mySync = (String)syncHash.get(tempSync);
                if(mySync == null)
                {
                    mySync = new String(tempSync);
                    syncHash.put(tempSync, mySync);
                    printOut(logStr + "mySync value is :" + mySync);
                }
            }
        }
        // The whole check-and-collect runs under the per-key lock, so a second instance with the
        // same key waits here and then sees the fresh timestamp instead of downloading again.
        synchronized(mySync)
        {
            long compareTime = System.currentTimeMillis();
            Long tempLong = null;
            try
            {
                // A missing entry leaves tempLongVal at zero, and a failed lookup is ignored in
                // the same way.
                tempLong = (Long)ht_lastTime.get(reportingName + ":" + portNo);
            }
            catch(Exception lgEx) { }
            long tempLongVal = 0L;
            if(tempLong != null)
                tempLongVal = tempLong.longValue();
            long diff = compareTime - tempLongVal;
            printOut(logStr + "   diff  value :" + diff);
            printOut(logStr + "   measurePeriod  value :" + measurePeriod);
            // collect again only when 90% of the measure period has passed since the last collection
            if((double)diff >= (double)measurePeriod * 0.90000000000000002D)
            {
                // The old cached entry is removed and the start time recorded before the slow
                // collection begins. Under the per-key lock, later callers find the new time and
                // skip collecting.
                isDataExist = false;
                synchronized(syncString2)
                {
                    try
                    {
                        if(ht_ht_monValues != null)
                        {
                            measureData1 = (Hashtable)ht_ht_monValues.get(reportingName + ":" + portNo);
                            if(measureData1 != null)
                                ht_ht_monValues.remove(reportingName + ":" + portNo);
                        } else
                        {
                            ht_ht_monValues = new Hashtable();
                        }
                        // Recording the start time here, as well as the end time below, keeps the
                        // throttle in place even if the collection fails.
                        ht_lastTime.put(reportingName + ":" + portNo, new Long(compareTime));
                    }
                    catch(Exception exception)
                    {
                        printOut(logStr + "Inside syncString2 :" + exception);
                        exception.printStackTrace();
                        return;
                    }
                }
            } else
            {
                isDataExist = true;
            }
            printOut(logStr + " data status :" + isDataExist);
            if(!isDataExist)
            {
                // The slow download and parse run outside syncString2, so readers of other keys
                // are not held up while this key collects.
                measureData1 = computeStatstics();
                synchronized(syncString2)
                {
                    try
                    {
                        if(ht_ht_monValues == null)
                            ht_ht_monValues = new Hashtable();
                        // Hashtable does not accept null values. When computeStatstics returns
                        // null, this put throws, the exception is logged, no entry is stored and
                        // the end time below is not recorded, so collectValues returns null for
                        // this round.
                        ht_ht_monValues.put(reportingName + ":" + portNo, measureData1);
                        ht_lastTime.put(reportingName + ":" + portNo, new Long(System.currentTimeMillis()));
                    }
                    catch(Exception e1)
                    {
                        e1.printStackTrace();
                        printOut(logStr + "Exception while setting data values  : " + e1.toString());
                        logToErrorFile("Error", "[ " + reportingName + " ] : [ " + entity + " ]" + logStr, "" + e1.toString());
                    }
                }
            } else
            {
                // Only the elapsed time of this check is logged here, because no download took
                // place.
                printOut(logStr + "No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is " + entity);
                printOut(logStr + "setData took " + (System.currentTimeMillis() - time) + "ms.");
            }
        }
    }
}
