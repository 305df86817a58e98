/*
 * Keeps an agent's downloaded test, library and script files in step with a manager servlet, using
 * an INI-style test update file as the local record of each file's server timestamp. download
 * first asks the servlet for its full file table with server times, compares it with the local
 * record through getFilesForDownload and getAgentList, then fetches each chosen file with a
 * separate POST. Each request runs on a DownTestConnThread that checkForTimeout polls until its
 * done flag is set or the limit passes. After the loop, writeNewList records the new timestamps,
 * the parent's downloadTestUpdateTime is set under parent.synch, and restart and jar details go
 * into the UPGRADE section. testFilePtr is replaced whenever checkForUpdate sees the file's
 * modification time change.
 */
package unnamed;

import com.eg.EgUDConfigInfo;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DownloadTest {

    private EgMainAgent parent;

    private EgUDConfigInfo configInfo;

    private EgDateInfo dateInfo;

    /**
     * Static, so every instance shares it and each constructor overwrites it with its own parent's
     * value; the same holds for mgrPort and encodeString.
     */
    private static String mgrIp = null;

    private static String mgrPort = null;

    private static String encodeString = null;

    private String downloadServletURL;

    private String ipStr;

    private String testDir;

    private String testUpdateFile;

    public long lastInterruptTime = 0;

    private boolean isWindows = false;

    private boolean restart = false;

    /**
     * Modification time of the test update file when it was last loaded. It is static, so all
     * instances share it, and its initial 0 makes the first checkForUpdate reload the file
     * whenever it exists on disk.
     */
    public static long lastModified = 0;

    /**
     * Rebuilt from scratch by every getAgentList call; maps a file key to the server timestamp
     * recorded for it.
     */
    private Hashtable tempFiles = new Hashtable();

    /**
     * Section names in the test update file for plain test keys, keys with ':' that are not bins,
     * and keys with ':bin:'. writeNewList writes to these sections and getAgentList reads them
     * back.
     */
    private String newTestSection = "NEW_TESTS";

    private String newLibSection = "NEW_LIBS";

    private String newScriptSection = "NEW_BINS";

    /**
     * Test update file.
     */
    private File newTestFile;

    private long fileLastModified;

    /**
     * Pointer to new test sections.
     */
    private IniFile testFilePtr;

    /**
     * Per-OS section names read by getAgentList; their entries are keyed as section name, '|',
     * entry name, e.g. Linux|T2.
     */
    private static String subs[] = { "Solaris", "Linux", "WindowsNT",
            "Windows2000", "HPUX", "AIX", "Windows2003", "Windows2008",
            "Windows2012", "Windows2016", "Windows2019" };

    /**
     * Reads the parent's manager address, OS type and encode string, so these must be set on the
     * parent before construction.
     */
    public DownloadTest(EgMainAgent parent) {
        this.parent = parent;

        mgrIp = parent.mgrIp;
        mgrPort = parent.port;
        ipStr = parent.ipStr;
        this.encodeString = parent.encodeString;

        configInfo = new EgUDConfigInfo("agent");
        dateInfo = new EgDateInfo();
        testDir = configInfo.agentTestDir;
        testUpdateFile = configInfo.testUpdateAgtFile;

        // add for download at beginning
        parent.downloadTestUpdateTime = 0l;

        // On Windows the test directory gets a downloads/ subfolder, and isWindows is passed to
        // each connection thread; it also gates writing the Jars entry in download.
        if (parent.osType.indexOf("Windows") >= 0) {
            testDir += "downloads/";
            isWindows = true;
        }

        // Set the new test section at start up.
        newTestFile = new File(testUpdateFile);
        testFilePtr = new IniFile(testUpdateFile, true);

        // Called for its side effects: checkForUpdate may reload testFilePtr, and tempFiles is
        // filled. The returned table is not kept here.
        getAgentList();

    }

    /**
     * Suspends the tester for a certain amount of time.
     */
    public void suspendTesterForPeriod(long freq) {
        // Sleeps until a fixed end time, so an interrupt only cuts one sleep short: the remaining
        // time is recomputed and the loop sleeps again. A freq of zero or less returns at once.
        long end = System.currentTimeMillis() + freq;
        while (freq > 0) {
            try {
                Thread.sleep(freq);
            } catch (InterruptedException e) {
            }

            // Check time left in suspension.
            freq = end - System.currentTimeMillis();
        }
    }

    /**
     * Detects timeouts of connection threads.
     * 
     * @param connection
     *            DownTestConnThread to be watched for a timeout.
     */
    private boolean checkForTimeout(DownTestConnThread connection) {
        long waitPeriod = 250;
        // The limit is compared with wait, which counts the milliseconds slept. With
        // getResponseCodeTimeout at 100 the thread gets 3000 ms, checked in 250 ms steps, which is
        // 12 polls.
        long timeout = configInfo.getResponseCodeTimeout * 30;
        long wait = 0;

        // Each pass sleeps and then checks the thread's done flag. A finished thread returns true,
        // and only then may the caller read its code and data.
        do {
            suspendTesterForPeriod(waitPeriod);

            /* If the done flag is set the thread has finished. */
            if (connection.done) {
                return true;
            } else {
                wait += waitPeriod;
                // On reaching the limit the thread is interrupted and then stopped outright, and
                // false tells the caller to give up on the request.
                if (wait >= timeout) {
                    // Kill the thread.
                    connection.interrupt();
                    Thread.yield();
                    connection.stop();

                    return false;
                }

                // Adjust waitPeriod downward if the timeout is not far
                // enough away
                if (timeout - wait < waitPeriod) {
                    waitPeriod = timeout - wait;
                }
            }
        } while (waitPeriod > 0);

        // If you get here something has gone wrong
        connection.interrupt();
        Thread.yield();
        connection.stop();

        return false;
    }

    /**
     * Download files.
     */
    public boolean download(String[] filelist) {
        // set when a non-bin file has been downloaded
        boolean binReset = false;

        PrintWriter out = null;
        BufferedReader in = null;

        restart = false;

        URL downloadServletURL = null;

        // Initialize variables
        HttpURLConnection con = null;

        URL urlAns = null;

        ArrayList jars;

        try {
            // One servlet address serves both the list request and every file request. A malformed
            // prefix, IP or port fails the whole download.
            downloadServletURL = new URL(EgInstallInfo.urlPrefix + "//"
                    + parent.mgrIp + ":" + parent.port
                    + "/final/servlet/com.eg.EgUDServlet");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } // end catch MalformedURLException

        // outer try catch
        try {
            // Create HttpURLConnection
            if (parent.isProxySet) {
                // A missing or unparsable proxy port leaves the port at 0 instead of failing; the
                // proxy host is used as given.
                int port = 0;
                try {
                    if (parent.proxyPort != null) {
                        port = (Integer.parseInt(parent.proxyPort.trim()));
                    }

                } catch (Exception e) {
                }
                InetSocketAddress sa = new InetSocketAddress(parent.proxyHost,
                        port);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);

                con = (HttpURLConnection) downloadServletURL
                        .openConnection(proxy);

            } else {

                con = (HttpURLConnection) downloadServletURL.openConnection();

            }

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "text/html");

            ArrayList tmplist = new ArrayList();
            // arraylist add ostype and filelist String
            tmplist.add(parent.osType);
            tmplist.add("filelist");

            DownTestConnThread dconnThread = new DownTestConnThread(con,
                    isWindows, null, true, false, tmplist);

            int tmpcode = 0;
            ArrayList tmpres = null;

            // Blocks until the list thread finishes or times out; code and data are read only
            // after done is confirmed.
            boolean done = checkForTimeout(dconnThread);

            if (done) {
                tmpcode = dconnThread.code;
                tmpres = dconnThread.data;

            }
            tmplist = null;

            if (!done) {
                return false;

            }

            if (tmpcode != 200) {
                return false;
            }

            if (tmpres == null || tmpres.size() == 0) {
                return false;
            }

            // The list reply holds a table of file key to server timestamp (Long) at index 0 and
            // the server's current time at index 1.
            Hashtable serverfiles = (Hashtable) tmpres.get(0);

            Long svrctime = (Long) tmpres.get(1);

            ArrayList downloadfiles = getFilesForDownload(serverfiles, filelist);

            // When nothing needs fetching for the requested tests, the server time is still stored
            // in the parent and the update file is left untouched.
            if (downloadfiles == null || downloadfiles.size() == 0) {
                synchronized (parent.synch) {
                    parent.downloadTestUpdateTime = svrctime;
                    return true;
                }
            }

            ArrayList finalfiles = new ArrayList();
            jars = new ArrayList();
            // Files are fetched one at a time, each over a fresh connection, because an
            // HttpURLConnection carries a single request.
            for (int i = 0; i < downloadfiles.size(); i++) {
                String curfile = (String) downloadfiles.get(i);

                try {
                    con = null;

                    try {
                        urlAns = new URL(EgInstallInfo.urlPrefix + "//"
                                + parent.mgrIp + ":" + parent.port
                                + "/final/servlet/com.eg.EgUDServlet");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return false;
                    }

                    // Create HttpURLConnection
                    if (parent.isProxySet) {
                        int port = 0;
                        try {

                            if (parent.proxyPort != null) {
                                port = (Integer
                                        .parseInt(parent.proxyPort.trim()));
                            }

                        } catch (Exception e) {
                        }
                        InetSocketAddress sa = new InetSocketAddress(
                                parent.proxyHost, port);
                        Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);

                        con = (HttpURLConnection) urlAns.openConnection(proxy);

                    } else {

                        con = (HttpURLConnection) urlAns.openConnection();

                    }

                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setRequestProperty("Content-Type", "text/html");

                    tmplist = new ArrayList();
                    // arraylist add ostype, "files" and the file name
                    tmplist.add(parent.osType);
                    // The word files plus the file key asks the servlet for that one file; the
                    // connection thread is told whether it is a :bin: entry.
                    tmplist.add("files");
                    tmplist.add(curfile);

                    DownTestConnThread connThread;
                    // Keys with :bin: are script files. Any other key sets binReset, which later
                    // enables writing the UPGRADE section.
                    if (curfile.indexOf(":bin:") >= 0) {
                        connThread = new DownTestConnThread(con, isWindows,
                                curfile, false, true, tmplist);

                    } else {
                        connThread = new DownTestConnThread(con, isWindows,
                                curfile, false, false, tmplist);
                        binReset = true;
                    }

                    int code = 0;
                    ArrayList respData = null;

                    done = checkForTimeout(connThread);

                    if (done) {
                        code = connThread.code;
                        respData = connThread.data;
                    }

                    respData = null;

                    // A timeout or non-200 status on any single file aborts the whole run with
                    // false, so writeNewList is skipped and no file from this run is recorded. An
                    // exception only skips that one file.
                    if (!done)
                        return false;

                    if (code != 200)
                        return false;

                    // Only .jar and .zip keys go into the Jars list.
                    if (curfile.endsWith(".jar") || curfile.endsWith(".zip")) {
                        jars.add(curfile);
                    }

                    // Any file that completes sets restart, which becomes UPGRADE/Restart=true
                    // once binReset is also set.
                    restart = true;

                    finalfiles.add(curfile);

                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

            } // end for

            // Records server timestamps only for files that completed, so a file skipped by an
            // exception is offered again on the next run.
            writeNewList(serverfiles, finalfiles);
            synchronized (parent.synch) {
                parent.downloadTestUpdateTime = svrctime;
            }

        } // end try
        catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // do clean
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {

            }
        }

        // When every fetched key was a :bin: entry, the UPGRADE section is left as it is.
        if (binReset == false) {
            return true;
        }

        // write the upgrade information into the test update file.
        synchronized (testUpdateFile) {

            // write restart information
            if (restart)
                testFilePtr.setValue("UPGRADE", "Restart", "true");

            // write jars list
            if (jars != null && jars.size() > 0) {
                // Builds a comma list with each name cut after its first ':'; for example, a:x.jar
                // and y.zip give x.jar,y.zip. The trailing comma is then removed, which needs at
                // least one entry, as the size check ensures.
                String jaradd = "";
                for (int i = 0; i < jars.size(); i++) {
                    String tmpf = (String) jars.get(i);
                    int index = tmpf.indexOf(":");
                    if (index >= 0) {
                        tmpf = tmpf.substring(index + 1);
                    }

                    jaradd += tmpf + ",";
                }

                jaradd = jaradd.substring(0, jaradd.length() - 1);

                // The Jars entry is written only on Windows; on other systems only Restart is
                // saved.
                if (isWindows) {
                    testFilePtr.setValue("UPGRADE", "Jars", jaradd);
                }

            }

            // save file
            testFilePtr.saveFile();
        }

        return true;

    }

    /*
     * [:bin:] [libs] use getAgentList to compare with server and recognise
     * those need to get
     */
    private ArrayList getFilesForDownload(Hashtable serverfiles, String[] alltest) {
        // Returns an empty list when either input is null or empty; otherwise the filtered list
        // built in the else branch.
        ArrayList downloadfiles = new ArrayList();
        if (serverfiles == null || serverfiles.size() == 0 || alltest == null
                || alltest.length == 0) {

        } else {
            // Collects candidates in two passes: first server keys with no local record, then keys
            // known on both sides whose server timestamp is larger. A key cannot land in both,
            // because the second pass needs a local record.
            Hashtable filelist = getAgentList();
            Hashtable downloadlist = new Hashtable();
            Enumeration keys = serverfiles.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (filelist.containsKey(key) == false) {
                    downloadfiles.add(key);
                }
            }

            keys = filelist.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Long sval = (Long) serverfiles.get(key);
                // sval is fetched before this check but only unboxed after it, so local keys
                // unknown to the server are skipped without error.
                if (serverfiles.containsKey(key) == false)
                    continue;
                Long cval = (Long) filelist.get(key);
                if (sval > cval) {
                    downloadfiles.add(key);
                }
            }

            // filter for download testtime
            ArrayList testtime = new ArrayList();
            for (int i = 0; i < alltest.length; i++) {
                testtime.add(alltest[i]);
            }

            ArrayList finallist = new ArrayList();
            boolean haveSpecial = false;
            int skipindex = 0;
            // Filters candidates against the requested tests. For a key with ':', the part before
            // the first ':' must be requested and the full key is kept, e.g. T1:bin:run.sh when T1
            // is requested. For a key with '|', the part before it must equal parent.osType and
            // the full key is kept whatever was requested, e.g. Linux|T2 on Linux; other OS
            // prefixes are dropped. A plain key is kept only if requested.
            for (int i = 0; i < downloadfiles.size(); i++) {
                String curfile = (String) downloadfiles.get(i);
                String run = curfile;
                String hname = curfile;
                int index = curfile.indexOf(":");

                if (index >= 0) {
                    hname = hname.substring(0, index);
                    haveSpecial = true;
                } else {
                    index = hname.indexOf("|");
                    if (index >= 0) {
                        String tmpname = hname.substring(0, index);
                        if (tmpname.equals(parent.osType)) {
                            hname = hname.substring(index + 1);
                            skipindex = 1;
                        } else {
                            continue;
                        }
                    }
                }

                if (testtime.contains(hname) || skipindex != 0) {

                    if (haveSpecial == false && skipindex == 0) {
                        finallist.add(hname);
                    } else {
                        finallist.add(run);
                    }

                    haveSpecial = false;
                    skipindex = 0;
                } // end if
                else {
                    continue;
                }

            } // end for
            return finallist;

        }

        return downloadfiles;
    } // end getFilesForDownload

    /**
     * check Update setup build the tempFiles according to currently config
     * files.
     */
    public boolean checkForUpdate() {
        // lastModified() reads the disk on each call, so saves by writeNewList, download or reset
        // trigger a reload; a missing file reports 0.
        long lastMod = newTestFile.lastModified();

        // Any difference reloads the INI file, including an older time.
        if (lastModified != lastMod) {

            newTestFile = new File(testUpdateFile);
            testFilePtr = new IniFile(testUpdateFile, true);

            lastModified = lastMod;

            return true;
        }

        return false;

    }// end checkForUpdate

    /*
     * to use build the tempFiles according to currently config files.
     */
    private Hashtable getAgentList() {
        // Refreshes testFilePtr first, so the table reflects the file as it is on disk.
        checkForUpdate();
        tempFiles = new Hashtable();

        // read test file list
        String[] names = testFilePtr.getVariables(newTestSection);

        String value;
        Long lval;
        if (names == null || names.length == 0) {

        } else {
            for (int i = 0; i < names.length; i++) {
                value = testFilePtr.getValue(newTestSection, names[i]);
                // Each value must be a decimal long; anything else throws NumberFormatException
                // out of this method.
                lval = new Long(value);
                lval.longValue();
                tempFiles.put(names[i], lval);
            }

        } // end else

        // read libs list
        String[] libnames = testFilePtr.getVariables(newLibSection);

        if (libnames == null || libnames.length == 0) {

        } else {
            for (int i = 0; i < libnames.length; i++) {
                value = testFilePtr.getValue(newLibSection, libnames[i]);
                lval = new Long(value);
                lval.longValue();
                tempFiles.put(libnames[i], lval);
            }

        }

        // read bins list
        String[] bins = testFilePtr.getVariables(newScriptSection);

        if (bins == null || bins.length == 0) {
        } else {
            for (int i = 0; i < bins.length; i++) {
                value = testFilePtr.getValue(newScriptSection, bins[i]);
                lval = new Long(value);
                lval.longValue();
                tempFiles.put(bins[i], lval);
            }
        }

        // read ostype and tests list
        String[] subos = subs;
        String[] osnames;
        // OS entries are keyed as OS|name so the same name under different OS sections stays
        // distinct; getFilesForDownload later matches the OS part against parent.osType.
        for (int j = 0; j < subos.length; j++) {
            osnames = testFilePtr.getVariables(subos[j]);
            if (osnames == null || osnames.length == 0) {
                continue;
            }
            for (int i = 0; i < osnames.length; i++) {
                value = testFilePtr.getValue(subos[j], osnames[i]);
                lval = new Long(value);
                lval.longValue();
                tempFiles.put(subos[j] + "|" + osnames[i], lval);
            }
        }

        return tempFiles;
    }// end getAgentList

    /*
     * Write the server time of each finished file into the test update file.
     */
    private void writeNewList(Hashtable allVer, ArrayList finishedList) {

        // return if no files
        if (finishedList == null || finishedList.size() == 0) {
            return;
        }
        String finishedFile;

        Long lval = null;

        String nvalue = null;

        String tmpKey = null;
        int tindex = 0;
        // Record the server version of each downloaded file
        for (int i = 0; i < finishedList.size(); i++) {
            finishedFile = (String) finishedList.get(i);
            // Files missing from the server table are skipped. The section is chosen from the
            // key's shape, mirroring getAgentList: a plain key goes to NEW_TESTS, OS|name to
            // section OS under name, :bin: keys to NEW_BINS, and other keys with ':' to NEW_LIBS.
            if (allVer.containsKey(finishedFile)) {
                lval = (Long) allVer.get(finishedFile);

                if (finishedFile.indexOf(":") < 0) {
                    tindex = finishedFile.indexOf("|");
                    if (tindex < 0)
                        testFilePtr.setValue(newTestSection, finishedFile, ""
                                + lval.longValue());
                    else {
                        tmpKey = finishedFile.substring(0, tindex);
                        nvalue = finishedFile.substring(tindex + 1);
                        testFilePtr.setValue(tmpKey, nvalue, ""
                                + lval.longValue());
                    }

                } else if (finishedFile.indexOf(":bin:") >= 0) {
                    testFilePtr.setValue(newScriptSection, finishedFile, ""
                            + lval.longValue());
                } else {
                    testFilePtr.setValue(newLibSection, finishedFile, ""
                            + lval.longValue());
                }
            }
        }

        // Saving changes the file's modification time, so the next checkForUpdate reloads
        // testFilePtr.
        testFilePtr.saveFile();

    }// end writeNewList

    /**
     * Makes sure UPGRADE/Time exists. It writes 0 when the value is absent or empty, rewrites the
     * existing value otherwise, then saves the file.
     */
    public void reset() {
        String value = null;

        value = testFilePtr.getValue("UPGRADE", "Time");

        if (value == null || value.length() == 0) {
            value = "0";
        }
        testFilePtr.setValue("UPGRADE", "Time", value);

        testFilePtr.saveFile();
    }

}
