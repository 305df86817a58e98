/*
 * Runs one round of agent self-upgrade against the manager's servlets over HTTP POST. The
 * constructor reads settings from the eG counter ini, sets up SSL and the proxy, sets the shared
 * log paths and, if it has not been done before, uploads agent startup info. downloadPackage
 * refuses to run until that upload has succeeded. It then runs a DownloadUpgradeFile worker under
 * a polling watchdog, installs the fetched package through AgentPackageInstaller and records it in
 * the counter ini; on failure it decrements the retry counter and picks a new random start slot.
 * Each network call is built by getConnection and waited on by a checkForTimeout overload.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IniFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgAgentAutoUpgrade {

    /**
     * Set only when IsProxySet is "true" ignoring case; getConnection then sends every request
     * through proxyHost:proxyPort.
     */
    private boolean proxyEnabled = false;
    private String os = null;
    private String agentID = null;	
    private String agentVersion = null;
    private String filePath = null;
    private String urlString = null;
    private String hostName = null;
    /**
     * The constructor makes this end with the platform file separator, which
     * updateEgCounterForFailedUpgrade relies on when it appends "agent" directly.
     */
    private String installDir = null;
    private String packageName = null;

    /**
     * Package-private. After the constructor the password is held decrypted, and the Authenticator
     * installed by getConnection reads both fields only when the proxy asks for credentials.
     */
    String proxyUserName = null;
    String proxyPassword = null;
    private String proxyHost=null;
    private String proxyPort=null;	
    /**
     * Raw "Ssl" value. enableSSL acts only on the exact string "true", while setProxy treats any
     * non-null value other than "false" as SSL.
     */
    private String sslFlag = null;
    private boolean highSecurity = false;
    /**
     * Gate for downloadPackage; it becomes true only after a finished upload that got HTTP 200.
     */
    private boolean agentInfoUploaded = false;

    private boolean isAuthenticationRequired = false;
    private String fileSeparator = System.getProperty("file.separator");

    /**
     * Static, so all instances share one log path and each construction overwrites it;
     * writeToAgentAutoUpgradeLog needs it set before its first call.
     */
    public static String egAgentAutoUpgradeOut = null; // Continuous Auto upgrade agent
    private static String errorLogFile = ""; // Log file for exception logging
    /**
     * Must be true, on a non-DA agent, for installAndUpdateAgentConfigXml to report the installed
     * package name back to the manager.
     */
    private boolean updatedLastPackageIDThroughServlet = false;

    /**
     * The order of steps matters: SSL, proxy fields and log paths are all set before
     * uploadAgentInfo, because that call goes through getConnection and writes to the upgrade log.
     */
    public EgAgentAutoUpgrade(){
        //Load the eG counter ini file.
        Properties prop = EgCheckAgent.loadEgCounterIniFile();
        this.agentID = prop.getProperty("AgentID");
        this.agentVersion = prop.getProperty("AgentVersion");
        this.urlString = prop.getProperty("URLString");
        this.installDir = prop.getProperty("EgInstallDir");
        this.os = prop.getProperty("AgentOS");

        /* Check whether Agent startup info got uploaded or not */
        String agentInfo = prop.getProperty("AgentInfoUploaded");
        // new Boolean(String) is true only for "true" ignoring case; a missing key gives null and
        // so false, which forces an upload attempt at the end of the constructor.
        this.agentInfoUploaded = new Boolean(agentInfo).booleanValue();

        /* Check whether proxy authentication is required or not */
        String auth = prop.getProperty("IsAuthenticationRequired");
        if ((auth != null) && (auth.equalsIgnoreCase("true")))
            this.isAuthenticationRequired = true;

        // Read before enableSSL runs, since it decides whether the custom trust manager and
        // hostname verifier get installed.
        String ssl = prop.getProperty("HighSecurity");
        if ((ssl != null) && (ssl.equalsIgnoreCase("true")))
            this.highSecurity = true;

        /* Get the SSL flag */
        this.sslFlag = prop.getProperty("Ssl");

        /* Enable ssl if sslFlag == true*/
        enableSSL();

        //Check for Proxy
        String isProxySet = prop.getProperty("IsProxySet");
        // Proxy fields are filled in here so that the uploadAgentInfo call below, and every later
        // getConnection, can route through the proxy.
        if ((isProxySet != null) && (isProxySet.equalsIgnoreCase("true"))){
            proxyEnabled = true;
            this.proxyHost = prop.getProperty("ProxyHost");
            this.proxyPort = prop.getProperty("ProxyPort");

            /* Get username and password if authentication required */
            if (this.isAuthenticationRequired == true){
                this.proxyUserName = prop.getProperty("ProxyUsername");
                this.proxyPassword = prop.getProperty("ProxyPassword");
                // A missing or empty password is kept as is; only a non-empty value goes through
                // EgCrypt.decrypt.
                if((this.proxyPassword != null) && (this.proxyPassword.length() > 0)){
                    this.proxyPassword = EgCrypt.decrypt(this.proxyPassword);
                }
            }
        }

        //make sure that installDir must end with slash.
        if (!installDir.endsWith(System.getProperty("file.separator")))
            installDir = installDir + System.getProperty("file.separator");

        // Logs for continuous auto upgrade agent
        egAgentAutoUpgradeOut = installDir + fileSeparator + "agent" + fileSeparator + "logs" + fileSeparator + "autoupgrade.log";
        // Static like the upgrade log path; it is set before uploadAgentInfo so that that call's
        // error logging goes to a real file.
        errorLogFile = installDir + fileSeparator + "agent" + fileSeparator + "logs" + fileSeparator + "error_log";

        /* Upload Agent startup info to Manager */
        if (this.agentInfoUploaded == false){
            // downloadPackage does not call uploadAgentInfo again, so a false result here makes
            // every downloadPackage call on this instance stop at its first check.
            this.agentInfoUploaded = uploadAgentInfo();
        }
    }

    /**
     * Asks the upgrade servlet for a package, waits for the DownloadUpgradeFile worker and then
     * either installs the package or reschedules through updateEgCounterForFailedUpgrade. Each
     * outcome other than a printed exception updates the counter ini.
     */
    public void downloadPackage(){

        // Without the startup info on the manager, no request is sent; the reason goes to both the
        // upgrade log and error_log.
        if (this.agentInfoUploaded == false){
            writeToAgentAutoUpgradeLog("Agent startup info has not been uploaded to Manager");
            logToErrorFile("ERROR","AgentAutoUpgrade","Agent startup info has not been uploaded to Manager");
            writeToAgentAutoUpgradeLog("Upgrade process can not continue...");
            logToErrorFile("ERROR","AgentAutoUpgrade","Upgrade process can not continue...");
            return;
        }

        URL url = null;
        HttpURLConnection newURLConnection = null;
        try {
            // DA agents call the same servlet with the query parameter type=da.
            if (EgCheckAgent.isDa == true)
                url = new URL(this.urlString+"com.eg.UpgradeServlet?type=da");
            else 
                url = new URL(this.urlString+"com.eg.UpgradeServlet");
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return;
        }

        try{
            newURLConnection = getConnection(url);

            // getConnection returns null if the connection could not be set up.
            if (newURLConnection == null) {
                writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Unable to connect the eG manager...");
                return;
            }

            // The leading "1" sets this request apart from the "2" sent to the same servlet by
            // installAndUpdateAgentConfigXml; agentID and os follow in that order.
            ArrayList desc = new ArrayList();
            desc.add("1");
            desc.add(this.agentID);
            desc.add(this.os);

            if (EgCheckAgent.isDa == true){
                // DA agents re-read the ini to add the last package and version. Appending ""
                // turns a missing key into the text "null", so an agent with no
                // LastUpgradedPackage sends "null".
                Properties prop = EgCheckAgent.loadEgCounterIniFile();
                String packageId = prop.getProperty("LastUpgradedPackage");
                String agentVersion = prop.getProperty("AgentVersion");
                desc.add(packageId+"");
                desc.add(agentVersion+"");
            }

            DownloadUpgradeFile fdn = new DownloadUpgradeFile(newURLConnection, desc, egAgentAutoUpgradeOut);
            // Blocks this thread, polling every 250 ms until the worker sets done or the download
            // timeout, at least twelve hours, runs out.
            boolean downloadFile = checkForTimeout(fdn, true);

            // Stays 0 when the watchdog timed out, and 0 falls into the failure branch below just
            // like any non-200 code.
            int retCode = 0;
            if(downloadFile == true){
                retCode =  fdn.code;
            }

            if (retCode == 200){ //Got http response code as 200
                // respData 0 means the worker saved a file. packageName is the last element of its
                // path, so ".../agent/pkg.zip" gives "pkg.zip", and that name is what gets
                // recorded in the ini.
                if (fdn.respData == 0){//Download was successful
                    filePath = fdn.filePath;
                    packageName = new File(filePath).getName();
                    // A false result covers a failed install and also a name report that could not
                    // be started, and both reschedule the upgrade.
                    if (!installAndUpdateAgentConfigXml()){ // Installation failed
                        updateEgCounterForFailedUpgrade();
                    }
                }else{//Download was not successful
                    // Update the eG_counter.ini in failure case.
                    updateEgCounterForFailedUpgrade();
                }
            } else{ // HTTP response code is not 200 //Download was not successful
                // Update the eG_counter.ini in failure case.
                updateEgCounterForFailedUpgrade();
            }

            newURLConnection = null;

        }catch (Exception e){
            e.printStackTrace();
            /* No need to do anything if package has not been downloaded */
        }// catch
    }

    /**
     * Installs the downloaded package, records its name and time in the counter ini and may then
     * report the name to the manager. It returns false only when installation fails or that report
     * cannot be opened.
     */
    private boolean installAndUpdateAgentConfigXml(){
        AgentPackageInstaller agentPackageInstaller = new AgentPackageInstaller(filePath, os, installDir);
        if (!agentPackageInstaller.installThePackage()){
            writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Installation failed");
            logToErrorFile("ERROR","EgAgentAutoUpgrade","Installation Failed");
            return false;
        }

        // Write the last upgraded package and time to the eG_counter ini file.
        Properties prop = EgCheckAgent.loadEgCounterIniFile();
        // LastUpgradedTime holds whatever egetUTCDate(false) returns, stored as a decimal string.
        EgDateInfo dateInfo = new EgDateInfo();
        long mSec = dateInfo.egetUTCDate(false);

        prop.setProperty("LastUpgradedPackage", packageName);
        prop.setProperty("LastUpgradedTime", mSec+""); 

        // Stored before the manager is told, so the install stays recorded even if the report
        // below fails.
        EgCheckAgent.storeEgCounterIniFile(prop);

        writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Installation successful");

        if (EgCheckAgent.isDa == false && updatedLastPackageIDThroughServlet == true){
            // Update the last upgraded with particular package through Servlet
            URL failURL = null;
            HttpURLConnection con = null;
            String urlString = this.urlString + "com.eg.UpgradeServlet";

            try {
                failURL = new URL(urlString);
                con = null;
            } catch (MalformedURLException e1) {
                writeToAgentAutoUpgradeLog("Malformed URL "+urlString);
                // Returning false here, after a successful install, leads downloadPackage to call
                // updateEgCounterForFailedUpgrade.
                return false;
            }
            try{
                con = getConnection(failURL);

                // getConnection returns null if the connection could not be set up.
                if (con == null) {
                    writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Unable to connect the eG manager...");
                    return false;
                }

                ArrayList updatePack = new ArrayList();
                // Fields for the manager in order: the "2" marker, agentID, then the package name
                // just recorded in the ini.
                updatePack.add("2");
                updatePack.add(this.agentID);
                updatePack.add(packageName);

                ConnectionThread updatePackage = new ConnectionThread(con,false,null,false,updatePack,null,0);

                // Uses the ConnectionThread overload, which waits at least three minutes.
                boolean success = checkForTimeout(updatePackage,true);

                // Stays 0 on timeout, which logs "not updated" but still lets the method return
                // true.
                int ResponseMessageCode = 0;

                if(success == true)
                    ResponseMessageCode = updatePackage.code;

                if (ResponseMessageCode == 200) // Got http response code as 200
                    writeToAgentAutoUpgradeLog("Package Name has been updated");
                else
                    writeToAgentAutoUpgradeLog("Package name has not been updated");

                con  = null;

            }catch (Exception e2) {
                writeToAgentAutoUpgradeLog("Exception while updating package name"+e2.toString());
                logToErrorFile("ERROR","EgAgentAutoUpgrade","Exception while updating package name"+e2.toString());
            }
        }
        return true;
    }

    /**
     * Builds an HTTP Basic credential: "user:password" encoded by Base64Coder, with "Basic " in
     * front. A null user or password becomes the text "null" in the joined string.
     */
    public String encode(String user, String password)
    {
        String str = user + ":" + password;
        String encoding = com.eg.Base64Coder.encodeString(str);
        return "Basic "+encoding;
    }

    /**
     * An interrupt is swallowed, so the sleep may end early; the checkForTimeout callers measure
     * real elapsed time, so a short sleep is still counted correctly.
     */
    private void suspendForPeriod(long interval)
    {
        try
        {
            Thread.sleep(interval);
        }
        catch (InterruptedException e)
        {
            // ignoring it
        }
    }

    private int getFile(HttpURLConnection newURLConnection) {
        FileOutputStream os = null;
        DataInputStream is = null;
        int errorCode = 0;
        try {

            InputStream in = newURLConnection.getInputStream();
            if (in == null) {
                return 1;				
            }
            byte[] barr = new byte[4];
            is = new DataInputStream(in);
            is.read(barr);
            String resp = new String(barr);
            if(resp.equals("RC01")){
                writeToAgentAutoUpgradeLog("Auto upgrade is disabled");
                is.close();
                return 1;
            }else if(resp.equals("RC05")){
                writeToAgentAutoUpgradeLog("No package to upgrade");
                is.close();
                return 1;
            }else if(resp.equals("RC02") || resp.equals("RC03") || resp.equals("RC04")){
                writeToAgentAutoUpgradeLog("Attempt to download upgrade package has resulted in an error code of "+resp);
                is.close();
                return 1;
            }

            // The package name is terminated by '$'
            StringBuffer sBuff = new StringBuffer();
            sBuff.append(new String(barr));
            byte[] bytes = new byte[1];
            boolean breakWhileLoop = false;
            int cnt = 0;
            while (true){
                is.read(bytes);
                if (new String(bytes).equals("$")){
                    break;
                }else{
                    if (cnt > 100){
                        breakWhileLoop = true;
                        break;
                    }
                    sBuff.append(new String(bytes));
                }
                cnt++;
            }// while

            if (breakWhileLoop){
                writeToAgentAutoUpgradeLog("Data Stream would be corrupted. Attempt to download upgrade package failed");
                logToErrorFile("ERROR", "AgentAutoUpgrade", "Data Stream would be corrupted. Attempt to download upgrade package failed");
                is.close();
                return 1;
            }

            this.packageName = sBuff.toString();
            writeToAgentAutoUpgradeLog("Going to download "+this.packageName);

            File fl = new File(EgInstallInfo.getInstallDir() + System.getProperty("file.separator") + "agent" + System.getProperty("file.separator") + this.packageName);
            filePath = fl.getAbsolutePath();
            os = new FileOutputStream(fl);

            int bytesWritten = 0;
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

            os.close();
            is.close();

            writeToAgentAutoUpgradeLog("File has been downloaded and is available for install");
            return 0;
        } catch (Exception e) {
            System.out.println(e);
            try{
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
            }catch(Exception e1){}
            e.printStackTrace();
        }
        return 1; // error case
    }

    /**
     * Called for each failed download or install. It decrements UpgradeCounter and draws a new
     * random StartUpgradeProcessAt within the configured upgrade interval, then writes both back.
     */
    private void updateEgCounterForFailedUpgrade(){
        Properties prop = EgCheckAgent.loadEgCounterIniFile();
        int startUpgradeProcessAt = 0;
        int maximumValueFor = 288;
        int defaultValue = 288;
        int upgradeCounter = 0;
        try{
            // A missing or non-numeric value makes parseInt throw, and the counter is written as
            // "0" without a decrement. "5" becomes "4", and "0" becomes "-1" because there is no
            // floor.
            upgradeCounter = Integer.parseInt(prop.getProperty("UpgradeCounter"));
            upgradeCounter = upgradeCounter -1;
        }catch(NumberFormatException ne){}
        try{
            startUpgradeProcessAt = Integer.parseInt(prop.getProperty("StartUpgradeProcessAt"));
        }catch(NumberFormatException ne){}

        String fileName = installDir+"agent"+System.getProperty("file.separator")+"config"+System.getProperty("file.separator")+"eg_tests.ini";
        IniFile ainifile = new IniFile(fileName);

        String autoUpgradeIniFileName = installDir+"agent"+System.getProperty("file.separator")+"config"+System.getProperty("file.separator")+"eg_autoupgrade.ini";
        IniFile autoUpgradeIniFile = new IniFile(autoUpgradeIniFileName);
        // eg_autoupgrade.ini takes precedence; eg_tests.ini is read only when that value is null
        // or empty.
        String upgradeInterval = autoUpgradeIniFile.getValue("AGENT_SETTINGS","AutoUpgradeInterval");

        if (upgradeInterval == null || upgradeInterval.equals("")){
            upgradeInterval = ainifile.getValue("AGENT_SETTINGS","AutoUpgradeInterval");
        }

        try{
            // An interval that cannot be parsed, including null, falls back to 288.
            defaultValue = Integer.parseInt(upgradeInterval);
        }catch(NumberFormatException n){
            defaultValue = 288;
        }
        maximumValueFor = defaultValue;
        Random generator = new Random();
        // nextInt(n) returns 0 to n-1, so with the default 288 the new slot is 0 to 287. The
        // interval must be positive, since nextInt throws IllegalArgumentException for zero or
        // negative bounds.
        int rand = generator.nextInt(maximumValueFor);
        if(rand > maximumValueFor)
            rand = rand - maximumValueFor;
        startUpgradeProcessAt = rand;

        // Only these two keys change; all other loaded properties are stored back as they were.
        prop.setProperty("UpgradeCounter", new Integer(upgradeCounter).toString());
        prop.setProperty("StartUpgradeProcessAt", new Integer(startUpgradeProcessAt).toString());

        EgCheckAgent.storeEgCounterIniFile(prop);
    }

    // Upload agent startup information to Manager //
    private boolean uploadAgentInfo()
    {
        // Posts the startup record to AgentInfoServlet and returns whether it was accepted. The
        // result is also kept in agentInfoUploaded.
        Properties prop = EgCheckAgent.loadEgCounterIniFile();
        String isProxySet = prop.getProperty("isProxySet");

        String urlString = this.urlString+"com.eg.AgentInfoServlet";
        URL failURL = null;
        HttpURLConnection con = null;
        try {
            failURL = new URL(urlString);
            con = null;
        } catch (MalformedURLException e) {
            writeToAgentAutoUpgradeLog("Malformed URL "+urlString);
            return false;
        }
        try{
            con = getConnection(failURL);

            // getConnection returns null if the connection could not be set up.
            if (con == null) {
                writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Unable to connect the eG manager...");
                return false;
            }

            // Sent in this order: the tag "AgentStartup", agentID, hostName, os, agentVersion. A
            // null field goes into the list as a null element.
            ArrayList agentInfo = new ArrayList();
            agentInfo.add("AgentStartup");
            agentInfo.add(this.agentID);
            agentInfo.add(this.hostName);
            agentInfo.add(this.os);
            agentInfo.add(this.agentVersion);

            ConnectionThread info = new ConnectionThread(con,false,null,false,agentInfo,null,0);

            // Waits at least three minutes for the ConnectionThread to finish.
            boolean success = checkForTimeout(info,true);

            // Only a finished call with code 200 sets true. Timeouts with other codes, and
            // finished calls without 200, leave the flag as it was, which is false when called
            // from the constructor.
            if(success == false && info.code == 404)
                this.agentInfoUploaded = false;
            if(success == true && info.code == 200)
                this.agentInfoUploaded = true;
            con = null;

        }catch (Exception e) {
            writeToAgentAutoUpgradeLog("Exception while writing agent startup info to AgentInfoServlet"+e.toString());			
            e.printStackTrace();
            // Any exception counts as not uploaded, so downloadPackage will refuse to run.
            this.agentInfoUploaded = false;
        }
        return this.agentInfoUploaded;
    }

    private boolean checkForTimeout(ConnectionThread thread)
    {
        EgConfigInfo ecf = new EgConfigInfo("agent");
        long maxTime = ecf.getResponseCodeTimeout;

        long timer = 0;
        long startSuspendTime = 250; // 1/4 second

        do
        {
            long sleepEnd = 0;
            long sleepStart = System.currentTimeMillis();

            suspendForPeriod(startSuspendTime); //wait for a while

            if (thread.done)
            {
                return true;
            }

            sleepEnd = System.currentTimeMillis();

            //increment the timer
            timer += (sleepEnd - sleepStart);

            if ( (timer >= maxTime) || ( (sleepEnd - sleepStart) < 0) )
            {
                //time out, so get out
                thread.interrupt();

                Thread.yield();

                thread.stop();

                thread = null;	//GC
                return false;
            }// if

            //calculate the time to suspend for the next iteration
            long remTime = maxTime - timer;
            if (remTime < startSuspendTime)
            {
                startSuspendTime = remTime;
            }
        }
        while (startSuspendTime > 0);

        thread.interrupt();
        Thread.yield();
        thread.stop();

        thread = null;

        return false;
    }

    //new Synchronized method for auto-upgradation
    public synchronized void writeToAgentAutoUpgradeLog(String msg){
        // Synchronized on this instance. Before appending, a log of at least 1,000,000 bytes is
        // renamed to ".1", so the next message starts a fresh file; the size check comes before
        // the write, so a file can go slightly past the limit.
        EgDateInfo egdate = new EgDateInfo();
        String date = egdate.egetDate(false);
        
        File test = new File(egAgentAutoUpgradeOut);
        if(test.exists() && test.length() >= 1000000)
            EgInstallInfo.fileRename(egAgentAutoUpgradeOut, egAgentAutoUpgradeOut + ".1");

        PrintWriter writer = null;
        try {      
            // Opened in append mode for each message. If it cannot be opened, a note goes to
            // stderr and the message is dropped.
            writer = new PrintWriter(new FileWriter(egAgentAutoUpgradeOut, true)); // (For now append=true only)   	
        }catch (Exception e){//IOException
            System.err.println("writeToAgentAutoUpgradeLog: Cannot open log file ");
            return;
        }
        // Each entry is one line, "date : message".
        writer.println(date + " : " + msg);
        writer.close();
        writer = null;
    }

    // logToError
    // logs exceptions/errors to error_log
    //

    public void logToErrorFile(String LogLevel,String className, String errorMsg){
        // Unlike the upgrade log, this method is not synchronized and never rotates error_log.
        // Lines read "date LEVEL Class: message", for example ("ERROR","AgentAutoUpgrade","x")
        // gives "<date> ERROR AgentAutoUpgrade: x".
        EgDateInfo egdate = new EgDateInfo();
        String date = egdate.egetDate(false);
        PrintWriter writer = null;
        try {      
            writer = new PrintWriter(new FileWriter(errorLogFile, true)); // (For now append=true only)   	
        }catch (Exception e){//IOException
            System.err.println("Cannot open log file ");
            return;
        }
        String logEntryData = date + " " + LogLevel + " "+ className+": "+ errorMsg;
        writer.println(new String(logEntryData));
        writer.close();
        writer = null;
    }

    // Methods Added to set the proxy for the current environment 
    public boolean setProxy(String host, String port) {
        // Sets JVM-wide proxy system properties, so every later connection in the process that
        // reads them is affected, not just this instance's.
        boolean flag = false;
        // Any non-null sslFlag other than "false" picks the https.* keys. For example "yes" sets
        // the https properties even though enableSSL did nothing for that value.
        if ((this.sslFlag != null) && (!(this.sslFlag.equals("false")))) {
            String prevSet = null;
            String prevHost = null;
            String prevPort = null;
            try {
                // The earlier values are kept so that a failure while setting the new ones can put
                // them back.
                prevHost = (String)(System.getProperties().get("https.proxyHost"));
                prevPort = (String)(System.getProperties().get("https.proxyPort"));
                prevSet = (String)(System.getProperties().get("https.proxySet"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                System.getProperties().put ("https.proxySet", "true");
                System.getProperties().put ("https.proxyHost", host);
                System.getProperties().put ("https.proxyPort", port);
                flag = true;
            } catch (Exception e2) {
                e2.printStackTrace();
                System.getProperties().put ("https.proxySet", prevSet);
                System.getProperties().put ("https.proxyHost", prevHost);
                System.getProperties().put ("https.proxyPort", prevPort);
                flag = false;
            }
        } else {     // not ssl
            String prevSet = null;
            String prevHost = null;
            String prevPort = null;
            try {
                // Same capture-and-restore pattern for the plain proxySet, proxyHost and proxyPort
                // keys.
                prevSet = (String)(System.getProperties().get("proxySet"));
                prevHost = (String)(System.getProperties().get("proxyHost"));
                prevPort = (String)(System.getProperties().get("proxyPort"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                System.getProperties().put ("proxySet", "true");
                System.getProperties().put ("proxyHost", host);
                System.getProperties().put ("proxyPort", port);
                flag = true;
            } catch (Exception e1) {
                e1.printStackTrace();
                System.getProperties().put ("proxySet", prevSet);
                System.getProperties().put ("proxyHost", prevHost);
                System.getProperties().put ("proxyPort", prevPort);
                flag = false;
            }
        }
        // True once all three properties were put; false only after the restore path ran.
        return flag;
    } // end setProxy


    /**
     * Sets up HTTPS once, from the constructor. The changes are to JVM-wide defaults, not
     * per-connection settings.
     */
    private void enableSSL() {
        // Only the exact, case-sensitive "true" turns SSL on, unlike the case-insensitive checks
        // used for the other ini flags.
        if ((this.sslFlag != null) && (this.sslFlag.equals("true") == true)) {
            EgSSL egssl = EgSSL.getInstance();
            egssl.enableSSL();
            SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            egssl = null;
            factory = null;
            TrustManager[] trustAllCerts = null;
            // With HighSecurity on, only EgSSL's setup applies and the default trust and hostname
            // settings are left in place.
            if (this.highSecurity == true) {

            } else {
                try {
                    MyX509TrustManager trustManager = new MyX509TrustManager(); 
                    KeyManager[] KM = null;
                    trustAllCerts = new TrustManager[]{trustManager};

                    // Install the custom trust manager
                    SSLContext sc = SSLContext.getInstance("SSL");
                    // The context gets null key managers, MyX509TrustManager as its only trust
                    // manager and a fresh SecureRandom.
                    sc.init(KM, trustAllCerts, new java.security.SecureRandom());
                    // Every HttpsURLConnection created afterward, including the ones from
                    // getConnection, uses this socket factory and the hostname verifier set next.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                    HostnameVerifier allHostsValid = new MyHostnameVerifier();

                    // Install the custom host name verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
                }catch (Exception ex) {
                    // On failure the earlier defaults stay in effect and the constructor carries
                    // on.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens and configures a POST connection without connecting it yet. On any exception it
     * returns null, which every caller here checks for before use.
     */
    private HttpURLConnection getConnection(URL   url)
    {
        HttpURLConnection newURLConnection = null;
        try
        {
            if (proxyEnabled) {
                int intProxyPort = 0;
                try {
                    if(proxyPort != null)
                        intProxyPort = Integer.parseInt(proxyPort.trim());
                 } catch (Exception ex) {
                    intProxyPort = 0;
                }
                // A null proxyHost makes InetSocketAddress throw IllegalArgumentException, which
                // ends in the catch below and a null return.
                InetSocketAddress inetSocketAddress = new InetSocketAddress(proxyHost, intProxyPort);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
                newURLConnection = (HttpURLConnection)url.openConnection(proxy);
            } else
                newURLConnection = (HttpURLConnection)url.openConnection();

            // The method, doOutput and request properties must all be set before the connection is
            // opened; HttpURLConnection rejects such changes after that.
            newURLConnection.setRequestMethod("POST");

            newURLConnection.setDoOutput(true);
            newURLConnection.setDoInput(true);
            newURLConnection.setUseCaches(false);

            newURLConnection.setRequestProperty("Content-Type","application/octet-stream");
            newURLConnection.setRequestProperty("Content-length", "" + 0 );
            
            if(proxyEnabled == true && isAuthenticationRequired == true)
            {
                // Replaces the JVM-wide default Authenticator on each call. The anonymous class
                // reads proxyUserName and proxyPassword only when a proxy asks for credentials.
                Authenticator.setDefault(new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyUserName, proxyPassword.toCharArray());
                    }
                });
            }
        }
        catch(Exception e){
            newURLConnection = null;
            System.out.println("Exception occured while getting HTTP connection for the URL :"+url);
            // need to log in agent's log file.
            writeToAgentAutoUpgradeLog("Exception occured while getting HTTP connection for the URL :"+url);
            e.printStackTrace();
        }
        return newURLConnection;
    }

    /**
     * Polls the worker every 250 ms until done is set or the timeout, taken from the agent config
     * but never below three times msecPerMin, runs out. On timeout it interrupts and stops the
     * worker and returns false.
     */
    public boolean checkForTimeout(ConnectionThread thread,boolean downloadUrl)
    {

        EgConfigInfo ecf = new EgConfigInfo("agent");
        long maxTime = ecf.getResponseCodeTimeout;

        // we allow 3 minutes for response to come otw error.
        long minTime = EgConfigInfo.msecPerMin * 3;

        // A configured timeout of zero, a negative value or anything under three minutes is raised
        // to three minutes.
        if(maxTime < minTime)//handling the possibility of getResponseCodeTimeout <=0
            maxTime = minTime;

        long timer = 0;
        long startSuspendTime = 250; // 1/4 second

        while(true)
        {
            long sleepEnd = 0 ;
            long sleepStart = System.currentTimeMillis();

            //wait for a few milli seconds
            suspendForPeriod(startSuspendTime);

            // done is checked right after each sleep, so a finished worker is noticed up to 250 ms
            // late.
            if (thread.done)
            {
                return true;
            }

            sleepEnd = System.currentTimeMillis();

            //increment the timer
            timer += (sleepEnd-sleepStart);

            // Elapsed time below zero means the wall clock went backwards, and that is treated as
            // a timeout rather than trusting the timer.
            if((timer >= maxTime) || ((sleepEnd - sleepStart)<0))
            {
                //time out, so get out
                thread.interrupt();

                Thread current = Thread.currentThread();

                //just in case yield from this thread as thread a if need be
                Thread.yield();

                thread.stop();

                thread = null;	//GC
                return false;
            }

            //calculate the time to suspend for the next iteration
            long remTime = maxTime - timer;
            // Shortens the last sleep to the time left. For example, with maxTime 1000 and 900 ms
            // used, the next sleep is 100 ms.
            if (remTime < startSuspendTime)
            {
                startSuspendTime=remTime;
            }

            if(startSuspendTime <= 0)//time out, so get out
            {
                thread.interrupt();

                Thread current = Thread.currentThread();

                //just in case yield from this thread as thread a if need be
                Thread.yield();

                thread.stop();
                thread = null;	//GC
                return false;
            }
        }
    }

    /**
     * Same polling loop as the ConnectionThread overload, but for the package download, with a
     * floor of twelve hours (msecPerMin times 60 times 12).
     */
    public boolean checkForTimeout(DownloadUpgradeFile fdn,boolean downloadUrl)
    {

        EgConfigInfo ecf = new EgConfigInfo("agent");
        long maxTime = ecf.getResponseCodeTimeout;

        // we allow 12 hours for the download to complete.
        long minTime = EgConfigInfo.msecPerMin * 60 * 12;

        if(maxTime < minTime)
            maxTime = minTime;

        long timer = 0;
        long startSuspendTime = 250; // 1/4 second

        while(true)
        {
            long sleepEnd = 0 ;
            long sleepStart = System.currentTimeMillis();

            //wait for a few milli seconds
            suspendForPeriod(startSuspendTime);

            // Seeing done set lets downloadPackage read code and respData from the worker.
            if (fdn.done)
            {
                return true;
            }

            sleepEnd = System.currentTimeMillis();

            //increment the timer
            timer += (sleepEnd-sleepStart);

            // On timeout or a backwards clock, the download worker is interrupted, then stopped,
            // and false makes downloadPackage treat the upgrade as failed.
            if((timer >= maxTime) || ((sleepEnd - sleepStart)<0))
            {
                //time out, so get out
                fdn.interrupt();

                Thread current = Thread.currentThread();

                Thread.yield();

                fdn.stop();

                fdn = null;	//GC
                return false;
            }

            //calculate the time to suspend for the next iteration
            long remTime = maxTime - timer;
            // As in the other overload, the final sleep is cut to the remaining time so the wait
            // does not run past maxTime by more than one check.
            if (remTime < startSuspendTime)
            {
                startSuspendTime=remTime;
            }

            if(startSuspendTime <= 0)//time out, so get out
            {
                fdn.interrupt();

                Thread current = Thread.currentThread();

                Thread.yield();

                fdn.stop();
                fdn = null;	//GC
                return false;
            }
        }
    }

}
