/*
 * Downloads corrective scripts from the manager's renderer servlet over HTTP POST and keeps a
 * local record of each downloaded script's name and timestamp. The constructor reads the agent ini
 * settings, builds the servlet URL and install paths, and loads the record file into the static
 * scriptsList table, which every instance shares. Both single downloads (downloadCorrectiveScript)
 * and refreshes (downloadRecentScripts, via downloadSpecificFile) hand a successful HTTP 200 reply
 * to getFile. getFile parses a '$'-separated header, writes the body under
 * bin/AutoCorrect/<agentOS>, checks its size, records it, and runs d2u and chmod on files starting
 * with "#!". Script writes and record-file updates take the syncVector lock, and problems are
 * appended to the agent error_log.
 */
package unnamed;

import unnamed.ConnectionThread;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 *  This class invokes the CorrectiveScriptRenderer Servlet and download the 
 *  required CorrectiveScript from the Manager.
 *    
 */


public class EgCorrectiveScriptDownloader {

    /**
     * Platform path separator used to join the paths built in this class.
     */
    public static String fileSeparator = System.getProperty("file.separator");
    public String agentOS = null;
    public String urlString = null;
    public String egInstallDir = null;
    public String proxyUserName = null;
    public String proxyPassword = null;
    public boolean highSecurity = false;
    public boolean useProxy = false;
    public boolean isAuthenticationRequired = false;

    public static String sync = new String("sync");
    
    public String absolutePathOfErrorLog=null;

    /**
     * Static, so all instances share it; keys are script names and values the timestamp strings
     * read from CorrectiveScriptsList.ini. loadCorrectiveScriptsList only adds or overwrites
     * entries, while deleteFile removes them.
     */
    public static Hashtable scriptsList = new Hashtable();  //the Hashtable contains names of the downloaded CorrectiveScripts
    
    /**
     * Serves only as the monitor for downloadRecentScripts, so refresh passes from any instance
     * run one at a time; its value is not read.
     */
    public static String scriptDownloadInProgress = "";
    
    /**
     * Its contents are not touched here; it is the shared lock held while a script file is written
     * and while the record file is rewritten.
     */
    public static Vector syncVector = new Vector();

    /**
     * Settings come from the agent counter ini file (AgentOS, EgInstallDir, HighSecurity) and from
     * EgMainAgent's static proxy and authentication flags. The record file is loaded last because
     * its path depends on egInstallDir.
     */
    public EgCorrectiveScriptDownloader() {
        Properties props = EgCheckAgent.loadEgCounterIniFile();
        String os = props.getProperty("AgentOS");
        // The boolean is turned into a string and compared case-insensitively, so this just copies
        // EgMainAgent.isAuthenticationRequired.
        String autharg1 = (new Boolean(EgMainAgent.isAuthenticationRequired).toString());
        if ((autharg1 != null) && (autharg1.equalsIgnoreCase("true"))) {
            this.isAuthenticationRequired = true;
        }
        String key = props.getProperty("EgInstallDir");
        String tmpS = props.getProperty("HighSecurity");
        if ((tmpS != null) && (tmpS.equalsIgnoreCase("true"))) {
            highSecurity = true;
        }
        String proxyString = (new Boolean(EgMainAgent.isProxySet).toString());
        if (proxyString != null && proxyString.equalsIgnoreCase("true")) {
            useProxy = true;
            // Proxy credentials are copied only when both a proxy and authentication are enabled;
            // otherwise they stay null.
            if (this.isAuthenticationRequired) {
                proxyUserName = EgMainAgent.proxyUsername;
                proxyPassword = EgMainAgent.proxyPassword;

            }

        }
        this.agentOS = os;
       
        this.urlString = getUrlString();
        
        this.egInstallDir = key;
		// Guarantees a trailing separator so later concatenations such as egInstallDir + "bin"
		// form a valid path; e.g. "/opt/agent" becomes "/opt/agent/".
		this.egInstallDir = this.egInstallDir.endsWith(fileSeparator)?this.egInstallDir:this.egInstallDir+fileSeparator;
		// With egInstallDir "/opt/agent/" this gives "/opt/agent/agent/logs/error_log", the file
		// logToErrorFile appends to.
		absolutePathOfErrorLog = this.egInstallDir+"agent"+fileSeparator+"logs"+fileSeparator+"error_log";
		
        loadCorrectiveScriptsList();  //load the already downloaded CorrectiveScripts list
    }

    /**
     * Uses EgMainAgent.urlString if it is non-blank, else builds prefix + "//" + manager IP + ":"
     * + port + manager path. A slash is added if missing and the servlet name appended, so
     * ".../app" and ".../app/" both yield ".../app/com.eg.CorrectiveScriptRenderer".
     */
    private String getUrlString() {
        String urlString2 = EgMainAgent.urlString;
        if (urlString2 == null || urlString2.trim().length() == 0) {
            urlString2 = EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port + EgConfigInfo.egMgrUrl;
        }
        String tmpUrlString = urlString2.endsWith("/") ? urlString2: urlString2 + "/";
        return tmpUrlString + "com.eg.CorrectiveScriptRenderer";
    }
    
    
    /**
     * Copies every entry of the record file into the static scriptsList; entries already in the
     * table but no longer in the file are kept.
     */
    private void loadCorrectiveScriptsList() {
        Properties oldList = this.getCorrectiveScriptsList();
        Enumeration e = oldList.propertyNames();
        while(e.hasMoreElements()) {
                String key = (String)e.nextElement();
                String value = oldList.getProperty(key);
                EgCorrectiveScriptDownloader.scriptsList.put(key,value);
        }
    }

    /**
     * Reads CorrectiveScriptsList.ini under agent/config, creating an empty file first if it is
     * absent. On an IOException it logs, closes the stream and returns whatever was loaded,
     * possibly an empty Properties but not null.
     */
    private Properties getCorrectiveScriptsList() {
        String listPath = this.egInstallDir + EgCorrectiveScriptDownloader.fileSeparator+ "agent" + EgCorrectiveScriptDownloader.fileSeparator + "config" + EgCorrectiveScriptDownloader.fileSeparator + "CorrectiveScriptsList.ini";
        Properties oldList = new Properties();
        FileInputStream listInputStream = null;
        try {
            File listFile = new File(listPath);
            if (!listFile.exists()) {
                listFile.createNewFile();  //create the file, if not present yet
            }
            listInputStream = new FileInputStream(listFile);
            oldList.load(listInputStream);  //load the list
            listInputStream.close();
            listInputStream = null;
        } catch (IOException e) {
            logToErrorFile("ERROR Exception while loading correctiveScriptsList " + e.toString());
            
            e.printStackTrace();
            if (listInputStream != null) {
                try {
                    listInputStream.close();
                    listInputStream = null;
                } catch (Exception ex) {
                }
            }
        }
        return oldList;
    }
    
    
    /**
     * Read-modify-write of the whole record file: the file is re-read, the entry set or replaced,
     * the full list stored back, and the static table refreshed. getFile calls it while holding
     * syncVector, so its rewrite cannot interleave with deleteFile's.
     */
    public void addToCorrectiveScriptsList(String scriptKey, String timeStamp) {
        Properties oldList = this.getCorrectiveScriptsList();        
        oldList.setProperty(scriptKey, timeStamp);  
        String listPath = this.egInstallDir + EgCorrectiveScriptDownloader.fileSeparator+ "agent" + EgCorrectiveScriptDownloader.fileSeparator + "config" + EgCorrectiveScriptDownloader.fileSeparator + "CorrectiveScriptsList.ini";
        FileOutputStream listOutputStream = null;        
        try {
            listOutputStream = new FileOutputStream(new File(listPath));
            // Replaces the whole file contents with the updated list; Properties.store writes one
            // key=value line per entry.
            oldList.store(listOutputStream, null);  //store the list with the updation
            listOutputStream.close();
            listOutputStream = null;
        } catch(Exception e) {
            logToErrorFile("ERROR Exception while storing correctiveScriptsList " + e.toString());
            e.printStackTrace();
            if (listOutputStream != null) {
                try {
                    listOutputStream.close();
                    listOutputStream = null;
                } catch (Exception ex) {
                }
            }
        }        
        // Pushes the new entry into scriptsList; since loading only adds, removals must be done
        // separately, as deleteFile does.
        this.loadCorrectiveScriptsList();
    }
    
    
    /**
     * Same read-modify-write as addToCorrectiveScriptsList but removing the key; a key that is not
     * present just rewrites the file unchanged. It leaves scriptsList alone, which deleteFile
     * updates itself afterwards.
     */
    private void removeFromCorrectiveScriptsList(String scriptKey) {
        Properties currentList = this.getCorrectiveScriptsList();
        currentList.remove(scriptKey);
        
        String listPath = this.egInstallDir + EgCorrectiveScriptDownloader.fileSeparator+ "agent" + EgCorrectiveScriptDownloader.fileSeparator + "config" + EgCorrectiveScriptDownloader.fileSeparator + "CorrectiveScriptsList.ini";
        FileOutputStream listOutputStream = null;
        try {
            listOutputStream = new FileOutputStream(new File(listPath));
            currentList.store(listOutputStream, null);
            listOutputStream.close();
            listOutputStream = null;
        } catch(Exception e) {
            logToErrorFile("ERROR Exception while storing correctiveScriptsList " + e.toString());
            e.printStackTrace();
            if (listOutputStream != null) {
                try {
                    listOutputStream.close();
                    listOutputStream = null;
                } catch (Exception ex) {
                }
            }
        }        
    }
    
    
    /**
     * Appends one line "<date>:<msg>" to error_log, opening and closing the file on each call. It
     * is synchronized on this instance only, and if the file cannot be opened the message is
     * dropped with a note to stderr.
     */
    public synchronized void logToErrorFile(String msg) {
        PrintWriter logPWriter = null;
        try {
            logPWriter = new PrintWriter(new FileWriter(this.absolutePathOfErrorLog, true));
            logPWriter.println(new EgDateInfo().egetDate()+":"+msg);
        }

        catch (IOException ex) {
            System.err.println("Cannot open log file ");
            return;
        } finally {
            if (logPWriter != null) {
                logPWriter.close();
            }
        }
    }
    
    
    /**
     * The following section includes methods to download a particular CorrectiveScript or all CorrectiveScripts
     * 	 
     */
    
    
    public synchronized String downloadCorrectiveScript(String scriptID, String preTimeStamp) {
        // Requests one script by POSTing four lines: the mode "1", the script ID, the timestamp
        // the agent already has, and agentOS. On HTTP 200 it hands the connection to getFile and
        // returns the saved script name; a bad URL, non-200 reply or I/O error returns null after
        // logging. Being synchronized, one instance sends one request at a time.
        URL corrctScrptUrl = null;
        HttpURLConnection urlConnection = null;
        try {
            corrctScrptUrl = new URL(this.urlString);
        } catch (MalformedURLException ex) {
            logToErrorFile("ERROR EgCorrectiveScriptDownloader : Invalid url " + this.urlString);
            ex.printStackTrace();
            return null;
        }
        try {
            if (EgMainAgent.isProxySet) {
                int proxyIntPort = 0;
                // A missing or non-numeric proxy port leaves the port at 0 rather than aborting
                // the request.
                try {
                    if (EgMainAgent.proxyPort != null) {
                        proxyIntPort = Integer.parseInt(EgMainAgent.proxyPort.trim());
                    }
                } catch (Exception ex) {
                }
                InetSocketAddress inetAddr = new InetSocketAddress(EgMainAgent.proxyHost, proxyIntPort);
                urlConnection = (HttpURLConnection) corrctScrptUrl.openConnection(new Proxy(Proxy.Type.HTTP, inetAddr));
            } else {
                urlConnection = (HttpURLConnection) corrctScrptUrl.openConnection();
            }
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "text/html");
            // With doOutput set, getOutputStream opens the connection itself, so the whole body is
            // written and closed before the response code is read.
            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.println("1");  //send a request to download only the specified Corrective Script
            out.println(scriptID);  //the script to be downloaded
            out.println(preTimeStamp);  //the time stamp for the script should be passed to the servlet
            out.println(this.agentOS);  //passing the agentOS
            out.close();
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String scriptName = getFile(urlConnection);

                urlConnection.disconnect();
                return scriptName;
            } else {
                logToErrorFile("Error EgCorrectiveScriptDownloader URL Connection returned bad response; Error Code " + responseCode);
            }
        } catch (ConnectException ce) {
            ce.printStackTrace();
            logToErrorFile("Error EgCorrectiveScriptDownloader Failed to connect to " + this.urlString.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
            logToErrorFile("Error EgCorrectiveScriptDownloader " + this.urlString.toString());
        }
        return null;
    }
    
    
    /**
     * Parses the reply as three '$'-terminated header fields read one byte at a time (script name,
     * timestamp, declared size), followed by the file content. E.g. "restart.sh$12345$42$" plus 42
     * bytes saves bin/AutoCorrect/<agentOS>/restart.sh, records restart.sh=12345 and returns
     * "restart.sh". An empty stream, truncated header, name outside the script directory, size
     * mismatch or exception returns null.
     */
    private String getFile(HttpURLConnection urlConnection) {
        InputStream inputStream = null;
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;

        String scriptName = "";  //the name of the script to be downloaded
        String timeStamp = ""; //time stamp of the corrective script
        // -1 means unknown; it stays -1 if the size field is not a number, which turns off the
        // size check below.
        long uploadedFileSize = -1;  //the size of the file to be downloaded
        long downloadedFileSize = 0;

        try {
            inputStream = urlConnection.getInputStream();
            if (inputStream == null) {
                return null;
            }
            // A one-byte buffer lets the header loops stop exactly at each '$' without consuming
            // any body bytes.
            byte[] buf = new byte[1];
            dataInputStream = new DataInputStream(inputStream);
            // An empty body means the manager had no script to send.
            if (dataInputStream.read(buf) == -1) {
                logToErrorFile("ERROR EgCorrectiveScriptDownloader : There is no script to Download");
                return null;
            }

            StringBuffer scriptNameBuffer = new StringBuffer();
            // The byte read by the emptiness probe starts the name; the loop then appends until
            // the next '$'.
            scriptNameBuffer.append(new String(buf));  //get the name of Corrective script to be downloaded
            while (true) {
                if (dataInputStream.read(buf) == -1) {
                    logToErrorFile("ERROR EgCorrectiveScriptDownloader : Incomplete script header");
                    return null;
                }
                // The '$' delimiter is consumed and not stored, so the next loop starts on the
                // following field.
                if (new String(buf).equals("$")) {
                    break;
                }
                scriptNameBuffer.append(new String(buf));
            }

            scriptName = scriptNameBuffer.toString();

            //get time stamp for the script to be downloaded
            StringBuffer timeStampBuffer = new StringBuffer();
            while (true) {
                if (dataInputStream.read(buf) == -1) {
                    logToErrorFile("ERROR EgCorrectiveScriptDownloader : Incomplete script header");
                    return null;
                }
                if (new String(buf).equals("$")) {
                    break;
                }
                timeStampBuffer.append(new String(buf));
            }

            timeStamp = timeStampBuffer.toString();
            StringBuffer sizeOfFileBuffer = new StringBuffer();
            String checkSum = "";
            //get the size of the downloaded file
            while (true) {
                if (dataInputStream.read(buf) == -1) {
                    logToErrorFile("ERROR EgCorrectiveScriptDownloader : Incomplete script header");
                    return null;
                }
                if (new String(buf).equals("$")) {
                    break;
                }
                sizeOfFileBuffer.append(new String(buf));
            }

            // A non-numeric size is tolerated: uploadedFileSize stays -1 and the download
            // proceeds.
            try {
                uploadedFileSize = Long.parseLong(sizeOfFileBuffer.toString());
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            // egInstallDir ends with a separator, so this gives e.g.
            // "/opt/agent/bin/AutoCorrect/Linux/restart.sh".
            String absoluteScriptName = egInstallDir + "bin" + EgCorrectiveScriptDownloader.fileSeparator +
                    "AutoCorrect" + EgCorrectiveScriptDownloader.fileSeparator + this.agentOS + EgCorrectiveScriptDownloader.fileSeparator + scriptName;
            logToErrorFile("Going to download  script"+absoluteScriptName);

            int len = 1;
            byte buffer[] = new byte[1024];
            File fileToWrite = new File(absoluteScriptName);
            File scriptDir = new File(egInstallDir + "bin" + EgCorrectiveScriptDownloader.fileSeparator +
                    "AutoCorrect" + EgCorrectiveScriptDownloader.fileSeparator + this.agentOS);
            // Compares canonical paths, so a name such as "../x.sh" that resolves outside
            // bin/AutoCorrect/<agentOS> is refused before anything is written.
            if (!isInsideDirectory(scriptDir, fileToWrite)) {
                logToErrorFile("ERROR EgCorrectiveScriptDownloader : Invalid script name " + scriptName);
                return null;
            }
            // The shared syncVector lock serializes script writes across instances and threads;
            // the same lock is held around record-file updates.
            synchronized(EgCorrectiveScriptDownloader.syncVector) {
                fileOutputStream = new FileOutputStream(fileToWrite);
                // Copies the rest of the stream in 1 KB chunks, counting bytes for the size check.
                while ((len = dataInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    downloadedFileSize = downloadedFileSize + len;
                }

                // Closed inside the lock so the file is complete before another holder proceeds;
                // the finally block closes again without effect.
                fileOutputStream.close();
                dataInputStream.close();
            }
            
            logToErrorFile("Uploaded file size is : "+uploadedFileSize);
            logToErrorFile("Downloaded file size is : "+downloadedFileSize);
            
            // Example: declared 42, received 40, so the partial file is removed via deleteFile
            // (which also drops any record entry) and null is returned. A declared size of -1
            // skips this check.
            if (uploadedFileSize != -1 && downloadedFileSize != uploadedFileSize) {
            	logToErrorFile("Uploaded file size is : "+uploadedFileSize);
            	logToErrorFile("Downloaded file size is : "+downloadedFileSize);
                logToErrorFile("We have got a corrupt file. Deleting the corrupt file");
                this.deleteFile(scriptName);
                return null;
            }
            logToErrorFile("Script file "+scriptName+" has been downloaded ");
            // if everything is fine then add this script to CorrectiveScriptList ini file
            synchronized(EgCorrectiveScriptDownloader.syncVector) {
            	this.addToCorrectiveScriptsList(scriptName, timeStamp);
            }
            // chmod +x is applied only when performDos2Unix reports success, i.e. the file begins
            // with "#!" and d2u printed at least two lines.
            if (this.performDos2Unix(fileToWrite.getParent(), fileToWrite.getName())) {
                this.changeExecPerm(fileToWrite.getAbsolutePath());
            }
            return scriptName;
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        } finally {
            // Errors while closing are ignored.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Canonicalizes both paths, which resolves "..", "." and symbolic links, then checks the
     * prefix with a trailing separator. This keeps a sibling such as ".../Linux2/x" from matching
     * base ".../Linux". Throws IOException if canonicalization fails.
     */
    private boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Joins s1 and s2 with ':', encodes the result with Base64Coder and prefixes "Basic ", the
     * shape of an HTTP Basic Authorization value.
     */
    public String encode(String s1, String s2) {
        String s = s1 + ":" + s2;
        String s3 = com.eg.Base64Coder.encodeString(s);
        return "Basic " + s3;
    }
    
    
    /**
     * The following set of functions handle the request time-out condition by
     * first spawning separate thread and then check if that thread completes 
     * in timeout. If not the thread is made to die. 
     */
    private boolean checkForTimeout(ConnectionThread thread1) {
        // Polls thread1.done and returns true once it is set. Once the measured time reaches
        // EgConfigInfo.getResponseCodeTimeout, it interrupts and stops the thread and returns
        // false, so true means the work completed, not that it timed out.
        EgConfigInfo configInfo = new EgConfigInfo("agent");
        long elapsedtime = 0;
        long timeout = EgConfigInfo.getResponseCodeTimeout;
        long threadSleep = 250;
        while (true) {
            long templong = System.currentTimeMillis();
            // The sleep is clamped into [EgAgentCommon.minimumSleep, EgAgentCommon.maxSleep] on
            // each pass, which can raise a shortened final sleep back up to the minimum.
            if (threadSleep < EgAgentCommon.minimumSleep) {
                threadSleep = EgAgentCommon.minimumSleep;
            } else if (threadSleep > EgAgentCommon.maxSleep) {
                threadSleep = EgAgentCommon.maxSleep;
            }
            suspendForPeriod(threadSleep);
            if (thread1.done) {
                break;
            }
            // Elapsed time is measured rather than assumed, so a slow wake-up counts fully; a
            // negative loopTime, meaning the clock moved back, is treated as a timeout.
            long loopTime = System.currentTimeMillis() - templong;
            elapsedtime += loopTime;
            if (elapsedtime >= timeout || loopTime < 0) {
                thread1.interrupt();
                Thread.currentThread();
                Thread.yield();
                // The worker is interrupted first and the current thread yields before Thread.stop
                // forcibly ends it.
                thread1.stop();
                return false;
            }
            // Shrinks the next sleep to the time left. E.g. with a timeout of 1000 and a sleep of
            // 250 within the clamp, three passes leave 250 ms, and the fourth pass reaches 1000
            // and returns false.
            long adjustedSleep = threadSleep;
            long timeLeft = timeout - elapsedtime;
            if (timeLeft < adjustedSleep) {
                adjustedSleep = timeLeft;
            }
            threadSleep = adjustedSleep;
            if (threadSleep <= 0) {
                thread1.interrupt();
                Thread.currentThread();
                Thread.yield();
                thread1.stop();
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Same polling logic for the download worker, which exposes the same done flag and thread
     * controls; a change to one overload should be mirrored in the other.
     */
    private boolean checkForTimeout(CorrectiveScriptDownloadThread thread1) {
        EgConfigInfo configInfo = new EgConfigInfo("agent");
        long elapsedtime = 0;
        long timeout = EgConfigInfo.getResponseCodeTimeout;
        long threadSleep = 250;
        while (true) {
            long templong = System.currentTimeMillis();
            if (threadSleep < EgAgentCommon.minimumSleep) {
                threadSleep = EgAgentCommon.minimumSleep;
            } else if (threadSleep > EgAgentCommon.maxSleep) {
                threadSleep = EgAgentCommon.maxSleep;
            }
            suspendForPeriod(threadSleep);
            if (thread1.done) {
                break;
            }
            long loopTime = System.currentTimeMillis() - templong;
            elapsedtime += loopTime;
            if (elapsedtime >= timeout || loopTime < 0) {
                thread1.interrupt();
                Thread.currentThread();
                Thread.yield();
                thread1.stop();
                return false;
            }
            long adjustedSleep = threadSleep;
            long timeLeft = timeout - elapsedtime;
            if (timeLeft < adjustedSleep) {
                adjustedSleep = timeLeft;
            }
            threadSleep = adjustedSleep;
            if (threadSleep <= 0) {
                thread1.interrupt();
                Thread.currentThread();
                Thread.yield();
                thread1.stop();
                return false;
            }
        }
        return true;
    }

    /**
     * Sleeps while holding this instance's monitor, so during a poll the other synchronized
     * methods on the same instance (logToErrorFile, deleteFile, downloadCorrectiveScript) wait. An
     * interrupt ends the sleep early without notice.
     */
    private synchronized void suspendForPeriod(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Gets the current CorrectiveScript list from the Manager and compares it with
     * the list of downloaded CorrectiveScripts available at the Agent. Scripts whose
     * timestamp at the Manager is greater than that of the downloaded Script are
     * downloaded again. Scripts whose names do not appear in the current list got
     * from the Manager are deleted.
     *    
     */
    public void downloadRecentScripts() {
        // If the manager list cannot be fetched or is empty, nothing is deleted. Keys missing from
        // the manager's list are deleted locally; for the rest, timestamps are compared as longs.
        // E.g. stored 100 and current 250 means the file is deleted and fetched again via
        // downloadSpecificFile, while equal or older values leave it alone.
        synchronized(scriptDownloadInProgress){
	        try {
	            Hashtable currentFilesList = getCurrentFilesAndTimestamps();
	            System.out.println("CurrntFilesList "+ currentFilesList);
	            System.out.println("Scripts has "+ scriptsList);
	            if (currentFilesList == null) {
	                return;
	            }	
	
	            Enumeration enumUserIds = scriptsList.keys();
	            while (enumUserIds.hasMoreElements()) {
	                String key = (String) enumUserIds.nextElement();
	                if (!currentFilesList.containsKey(key)) {
	                    deleteFile(key);
	                } else {
	                    long storedTimeStamp = 0;
	                    long currentTimeStamp = 0;
	
	                    try {
	                        storedTimeStamp = Long.parseLong((String) scriptsList.get(key));
	                        currentTimeStamp = Long.parseLong((String) currentFilesList.get(key));
	                    } catch (NumberFormatException nfe) {
	                        // A non-numeric timestamp on either side skips just this script.
	                        continue;
	                    }
	                    if (currentTimeStamp > storedTimeStamp) {
	                        deleteFile(key);
	                        downloadSpecificFile(key);
	                    }
	                }
	            }
	        } catch(Exception ex){
	        }
        }
    }

    /**
     * Removes the script file from bin/AutoCorrect/<agentOS>, then its record-file entry under
     * syncVector, then its scriptsList entry. A file that does not exist still gets both records
     * cleared, and the method is synchronized on this instance.
     */
    public synchronized void deleteFile(String fileName)  {
        String absoluteScriptName = egInstallDir + EgCorrectiveScriptDownloader.fileSeparator+ "bin" + EgCorrectiveScriptDownloader.fileSeparator + "AutoCorrect" +
                EgCorrectiveScriptDownloader.fileSeparator + this.agentOS + EgCorrectiveScriptDownloader.fileSeparator + fileName;

        File file = new File(absoluteScriptName);

        if (file.exists()) {
            try {
                file.delete();
            } catch (SecurityException secE) {
                logToErrorFile("Error EgCorrectiveScriptDownloader SecurityException occured while deleting the file " + absoluteScriptName);
                secE.printStackTrace();
            }
        }
        synchronized(EgCorrectiveScriptDownloader.syncVector) {
            this.removeFromCorrectiveScriptsList(fileName);
        }
        scriptsList.remove(fileName);
    }

    /**
     * Asks the manager for its current list by posting mode "2" and agentOS through a
     * ConnectionThread and waiting with checkForTimeout. Each response line "name=timestamp" is
     * parsed into the table, e.g. "restart.sh=12345" gives restart.sh mapped to "12345". A
     * timeout, empty response, non-200 code or I/O error returns null.
     */
    private Hashtable getCurrentFilesAndTimestamps() {
        Hashtable currentScriptsList = new Hashtable();
        HttpURLConnection urlConnection = null;
        String urlString = this.getUrlString();
        URL scriptsUrl = null;
        try {
            scriptsUrl = new URL(urlString);
            ConnectionThread thread = null;
        } catch (MalformedURLException ex) {
            logToErrorFile("ERROR EgCorrectiveScriptDownloader : Invalid url " + urlString);
            ex.printStackTrace();
            return null;
        }
        try {
            if (EgMainAgent.isProxySet) {
                int proxyIntPort = 0;
                try {
                    if (EgMainAgent.proxyPort != null) {
                        proxyIntPort = Integer.parseInt(EgMainAgent.proxyPort.trim());
                    }
                } catch (Exception ex) {
                }
                InetSocketAddress inetAddr = new InetSocketAddress(EgMainAgent.proxyHost, proxyIntPort);
                urlConnection = (HttpURLConnection) scriptsUrl.openConnection(new Proxy(Proxy.Type.HTTP, inetAddr));

            } else {

                urlConnection = (HttpURLConnection) scriptsUrl.openConnection();
            }
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "text/html");

            ArrayList clientdata = new ArrayList();
            clientdata.add("2");  //send a request to the Manager to get the current list of CorrectiveScript
            clientdata.add(this.agentOS);  //passing the agentOS
            ConnectionThread thread = new ConnectionThread(urlConnection, false, null, false, null, clientdata, false);
            ArrayList respData = null;
            boolean timeout = false;
            int responseCode = 0;
            // checkForTimeout returns true when the thread finished, so the response code and data
            // are read only from a completed thread.
            timeout = checkForTimeout(thread);
            if (timeout) {
                responseCode = thread.code;
                respData = thread.data;
            }
            thread = null;
            if (!timeout) {
                return null;  //return null in case of timeout
            }

            if (responseCode == HttpURLConnection.HTTP_OK) {

                // An HTTP 200 with no lines yields null rather than an empty table, so
                // downloadRecentScripts stops instead of deleting every local script.
                if (respData != null && respData.size() != 0) {
                    int size = respData.size();
                    System.out.println("getCurrentFilesAndTimestamps data "+respData);
                    for (int i = 0; i < size; i++) {
                        String data = (String) respData.get(i);
                        int equalsIndex = data.indexOf("=");
                        // Lines without '=' or starting with '=' are skipped; only the first '='
                        // splits, so a timestamp may itself contain '='.
                        if (equalsIndex > 0) {
                            String userId = data.substring(0, equalsIndex);
                            String timeStamp = data.substring(equalsIndex + 1);
                            currentScriptsList.put(userId, timeStamp);
                        }
                    }                    
                } else {
                    return null;
                }
                System.out.println("getCurrentFilesAndTimestamps currentFilesList "+currentScriptsList);
            } else {
                logToErrorFile("Error EgCorrectiveScriptDownloader URL Connection returned bad response; Error Code " + responseCode);
                currentScriptsList = null;
            }
        } catch (ConnectException ce) {
            ce.printStackTrace();
            logToErrorFile("Error EgCorrectiveScriptDownloader Failed to connect to " + urlString.toString());
            currentScriptsList = null;
        } catch (IOException ex) {
            ex.printStackTrace();
            logToErrorFile("Error EgCorrectiveScriptDownloader " + urlString.toString());
            currentScriptsList = null;
        } finally {
        }
        return currentScriptsList;
    }

    /**
     * Requests a single script by sending mode "3", agentOS and the name through a
     * CorrectiveScriptDownloadThread that is also given this downloader. If the thread finishes in
     * time with HTTP 200, getFile reads and saves the reply from the same connection. A timeout
     * returns silently, and other failures are logged.
     */
    private void downloadSpecificFile(String fileName) {
        HttpURLConnection urlConnection = null;
        String urlString = this.getUrlString();
        URL correctScriptsURL = null;
        try {
            correctScriptsURL = new URL(urlString);
        } catch (MalformedURLException ex) {
            logToErrorFile("ERROR EgCorrectiveScriptDownloader : Invalid url " + urlString);
            ex.printStackTrace();
            return;
        }

        try {
            try {
                if (EgMainAgent.isProxySet) {
                    int proxyIntPort = 0;
                    try {
                        if (EgMainAgent.proxyPort != null) {
                            proxyIntPort = Integer.parseInt(EgMainAgent.proxyPort.trim());
                        }
                    } catch (Exception ex) {
                    }
                    InetSocketAddress inetAddr = new InetSocketAddress(EgMainAgent.proxyHost, proxyIntPort);
                    urlConnection = (HttpURLConnection) correctScriptsURL.openConnection(new Proxy(Proxy.Type.HTTP, inetAddr));

                } else {

                    urlConnection = (HttpURLConnection) correctScriptsURL.openConnection();
                }
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Content-Type", "text/html");

                ArrayList clientdata = new ArrayList();
                clientdata.add("3");  //send a request for download only a specific corrective script
                clientdata.add(this.agentOS);  //passing the agentOS
                clientdata.add(fileName);

                CorrectiveScriptDownloadThread downloadThread = new CorrectiveScriptDownloadThread(urlConnection, false, null, false, null, clientdata, true, this);
                boolean timeout = false;
                int responseCode = 0;
                timeout = checkForTimeout(downloadThread);
                if (timeout) {
                    responseCode = downloadThread.code;
                    ArrayList dataList = downloadThread.data;
                }
                downloadThread = null;
                if (!timeout) {
                    return;  //timed out
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // getFile also records the script and runs d2u and chmod, so nothing more is
                    // needed here.
                    this.getFile(urlConnection);
                    urlConnection = null;
                    return;
                } else {
                    logToErrorFile("Error EgCorrectiveScriptDownloader URL Connection returned bad response; Error Code " + responseCode);
                    urlConnection = null;
                    return;
                }
            } catch (ConnectException ce) { 
                ce.printStackTrace();
                logToErrorFile("Error EgCorrectiveScriptDownloader Failed to connect to " + urlString.toString());
            } catch (IOException ex) {
                ex.printStackTrace();
                logToErrorFile("Error EgCorrectiveScriptDownloader " + urlString.toString() + " " + ex.toString());
                urlConnection = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error EgCorrectiveScriptDownloader " + urlString.toString() + " " + ex.toString());
                urlConnection = null;
            }
        } finally {
            urlConnection = null;
        }
    }

    
    /**
     * The following series of functions decides whether to do dos2unix on the
     * downloaded file.
     */
    /***@param directory it is the directory where the downloaded file is present
      @param fileName it is the name of the downloaded file (whose dos2unix is to be performed)
     
      @return boolean true if the d2u command returned at least two lines of output, false if the
      		file is not a script or the command failed.
     */
    public boolean performDos2Unix(String directory, String fileName) {
        // Every call waits five seconds before the script check, even for files that turn out not
        // to be scripts; an interrupt ends the wait early.
        try{
            Thread.sleep(5000);
          }catch(Exception e){
        
          }
        if (!isScriptFile(directory,  fileName)) {//check wethehr the downloaded file is a script file (this is best accomplished by checking whether its first line contains #! (the shebang) chars)
            return false;
        }
        // d2u receives the directory and the file name as two separate arguments.
        String command = "d2u " + directory + " " + fileName;
        try {
            ArrayList response = EgUtilities.createInstance().getExecOutputLines(command);
            // Success is judged only by output volume: a null result, fewer than two lines or an
            // exception all count as failure, and then no chmod follows.
            if (response == null || response.size() < 2) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    
    
    /***
	 * check if the file is a script file or not (this is best accomplished by checking whether its first line contains #! (the shebang) chars)
	 * @param directory
	 * @param scriptName
	 * @return true if the downloaded file is a Script, false otherwise
	 */
    public boolean isScriptFile(String directory, String scriptName) {
        // Returns true only when the first line begins with "#!". An empty or unreadable file, or
        // "#!" preceded by spaces, gives false.
        String fileName = directory + System.getProperty("file.separator") + scriptName;
 
    	File  script = new File(fileName);

    	BufferedReader br = null;
    	try { 
            br = new BufferedReader(new FileReader(script));
            if (br != null) {
                String line = br.readLine();
                if(null != line){
                    if (line.startsWith("#!")) {
                        try {
                             br.close();
                            }catch(Exception e){}
                        return true;
                    } 
                    line = line.trim();
                }
            }else{
                System.out.println("br is null ");
            }
    		br.close();
    		br = null;
            
    	} catch (Exception e) {
            System.out.println("Exception herererere ");
    		e.printStackTrace();
    		if (br != null) try { br.close(); br = null; } catch(Exception ex) {}
    	} 
    	return false;
    }
    
    /**
     * Runs "chmod +x <path>" through EgUtilities, ignoring its output and any exception, so a
     * failed permission change goes unnoticed.
     */
    public void changeExecPerm(String fileName) {

        String command = "chmod +x " + fileName;
        try {
             EgUtilities.createInstance().getExecOutputLines(command);
        } catch (Exception ex) {
        }
    }    
    
    /**
     * Starts the program and returns readers for stdout at index 1 and stderr at index 2, with
     * index 0 left null; a launch failure returns null.
     */
    private BufferedReader[] executeProgram(String programToExecute) {

        Runtime runtime = Runtime.getRuntime();
        BufferedReader brs[] = new BufferedReader[3];
        try {
            Process process = runtime.exec(programToExecute);
            brs[2] = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            brs[1] = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return brs;
            
        } catch (Exception exception) {
        	exception.printStackTrace();
            return null;
        }
    }
 }
