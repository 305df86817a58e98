package unnamed;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Agent that fetches configuration files from the manager over HTTP and keeps local copies and
 * their update times current.
 */
public class EgMainAgent extends EgAgentCommon
{

    public static boolean isProxySet = false;
    public static String proxyHost;
    public static String proxyPort;

    public com.eg.EgConfigInfo configInfo;
    public String entity = "EgMainAgent";

    public static String mgrIp;
    public static String port ="8080";
    public String hostName = getHostName();
    public static String ipStr="";
    public String idDigestStr = null;

    public String[] configFile;
    public long[] configUpdateTime;
    public long lastMgrFileDownloadTime;

    private static boolean _isDesktopAgent = false;
    private static String javaver = System.getProperty("java.version");

    public static String uaid = null;

    private static String geoFileName = EgInstallInfo.getInstallDir()
        + "/agent/config/eg_geomapxml.ini";

    public static ArrayList uniqueNicks = new ArrayList();

    /**
     * Downloads one file from the manager and replaces targetFile only when the content differs.
     * Returns true on a replacement, on an unchanged file, and when the auto-upgrade config file
     * is absent on the manager; otherwise false. targetFile must start with configInfo.homeDir,
     * since that prefix is cut off to form the relative path sent to the manager.
     */
    private boolean getHttpFileFromMgr(String targetFile,
                                        String sourceLocatinName,
                                        boolean isSchemaFile)
    {
        String entryChkFlag = "";
        boolean isGeoRelatedFiles = false;

        // The geo map file triggers the extra geo download after a replacement and sends the
        // target host list.
        if (sourceLocatinName.equals(geoFileName))
        {
            isGeoRelatedFiles = true;
        }

        PrintWriter outFile = null;
        File outInfo = null;
        URL theUrl = null;
        String relfilePath = targetFile.substring(configInfo.homeDir.length());

        try
        {
            entryChkFlag = "";
            // Any "java.version" containing "1.3" adds AESencrypt=false to the query, so the
            // manager is asked not to encrypt the response for such runtimes.
            if (javaver.indexOf("1.3") > -1)
            {
                entryChkFlag = "AESencrypt=false";
            }

            // A null host name would otherwise appear as the text "null" in the query string.
            if(hostName == null)
                hostName = "";

            if (_isDesktopAgent)
            {
                if (entryChkFlag.length() == 0)
                    theUrl = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp
                        + ":" + port + configInfo.egMgrUrl
                        + "com.eg.download?isDesktop=true&hostname="+hostName+"&gzip=true");
                else
                    theUrl = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp
                        + ":" + port + configInfo.egMgrUrl
                        + "com.eg.download?isDesktop=true&hostname="+hostName+"&" + entryChkFlag + "&gzip=true");
            } else
            {
                if (entryChkFlag.length() == 0)
                    theUrl = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp
                        + ":" + port + configInfo.egMgrUrl
                        + "com.eg.download?hostname="+hostName+"&gzip=true");
                else
                    theUrl = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp
                        + ":" + port + configInfo.egMgrUrl
                        + "com.eg.download?hostname="+hostName+"&" + entryChkFlag + "&gzip=true");
            }
        } catch (MalformedURLException me)
        {
            if (_isDesktopAgent)
                logToErrorFile("ERROR", entity, "Invalid url "
                    + EgInstallInfo.urlPrefix + "//" + mgrIp + ":" + port
                    + configInfo.egMgrUrl + "com.eg.download?isDesktop=true");
            else
                logToErrorFile("ERROR", entity, "Invalid url "
                    + EgInstallInfo.urlPrefix + "//" + mgrIp + ":" + port
                    + configInfo.egMgrUrl + "com.eg.download");

            return false;
        }

        boolean ret = false;
        try
        {
            HttpURLConnection httpConnection = null;

            if(isProxySet)
            {
                // A missing or unparsable proxy port leaves portNum at 0 rather than aborting the
                // download.
                int portNum = 0;
                try
                {
                    if(proxyPort != null)
                        portNum = Integer.parseInt(proxyPort.trim());
                }
                catch(Exception ex){}

                InetSocketAddress addr = new InetSocketAddress(proxyHost, portNum);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                httpConnection = (HttpURLConnection)theUrl.openConnection(proxy);
            }
            else
            {
                httpConnection = (HttpURLConnection) theUrl.openConnection();
            }
            
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.setDoInput(true);
            httpConnection.setRequestProperty("Content-Type", "text/html;charset=UTF-8");

            ArrayList content = new ArrayList();
            content.add("Ip=" + ipStr);
            content.add("File=" + relfilePath);
            // idDigestStr is added as it stands, so a null value goes into the request content as
            // a null entry.
            content.add(idDigestStr);
            if (relfilePath != null
                && relfilePath.endsWith("eg_agents.ini"))
            {
                // Only the agents file request carries the agent UID.
                content.add("UID=" + uaid);
            }

            if(isGeoRelatedFiles
               || relfilePath.endsWith("eg_thresholds.ini")
               || relfilePath.endsWith("eg_infogroup.ini"))
            {
                String targetHosts="";
                // size() runs before the null test, so a null uniqueNicks throws here and the
                // later check never guards anything.
                int hnsize = uniqueNicks.size();
                if(uniqueNicks == null || hnsize <= 0)
                {
                    // When the cache is empty it is filled from the comma-separated list, and the
                    // list is sent unchanged; later calls rebuild it from the cache.
                    targetHosts = getUniqueNicks();
                                StringTokenizer stk = new StringTokenizer(
                                                                          targetHosts, ",");
                    while (stk.hasMoreTokens())
                    {
                        uniqueNicks.add(stk.nextToken());
                    }
                }
                else
                {
                    for (int i = 0; i < hnsize; i++)
                    {
                        // Each entry is prefixed with a comma, e.g. [a, b] gives ",a,b", and the
                        // leading comma is stripped below to give "a,b".
                        targetHosts += "," + (String) uniqueNicks.get(i);
                    }
                    if (targetHosts != null && targetHosts.startsWith(","))
                    {
                        targetHosts = targetHosts.substring(1);
                    }
                }
                content.add("TargetHosts=" + targetHosts);
            }
            
            com.eg.ConnectionThread connection = new com.eg.ConnectionThread(
                httpConnection, false, content);
            
            // wait for the connection thread; give up when it times out
            // so that the call does not block.
            boolean isRespRecvd = checkForTimeout(connection, true);
            // code and data are read only after a response arrived, so a timed-out thread's fields
            // are never used.
            int retCode = 0;
            ArrayList data = null;
            if(isRespRecvd)
            {
                retCode = connection.code;
                data = connection.data;
            }
            
            if (!isRespRecvd)
            {
                logToErrorFile("Warn", entity,
                    "URL Connection timed out ... ");
                return ret;
            } else
            {
                if (retCode == 200)
                {
                    // A 200 response with no lines is treated as a failure and leaves the target
                    // untouched.
                    if (data == null || data.size() == 0)
                    {
                        return ret;
                    }

                    // write response to an temp file.
                    File tmpDir = new File(configInfo.tmpDir);
                    String tmpFileName = null;

                    try
                    {
                        // The response goes to a temp file first so the target is replaced only
                        // with a fully written copy.
                        outInfo = File.createTempFile("Eg_a_", ".ini", tmpDir);
                        tmpFileName = outInfo.getAbsolutePath();
                        outFile = new PrintWriter(new OutputStreamWriter(
                            new FileOutputStream(outInfo), "UTF-8"));
                    } catch (Exception e)
                    {
                        String ErrMsg = "Cannot open output file " + tmpFileName
                            + " " + e.toString();
                        logToErrorFile("ERROR", entity, ErrMsg);
                        if (outFile != null)
                            outFile.close();
                        if (outInfo != null)
                        {
                            try
                            {
                                outInfo.delete();
                            } catch (Exception ex)
                            {

                            }
                        }
                        return ret;
                    }

                    // Line 0 holds the "name=time" update entry and is not written; lines from 1
                    // onward are the file body.
                    String timeEntry = (String)data.get(0);

                   for(int i = 1; i < data.size(); i++)
                    {
                        outFile.println((String)data.get(i));
                        // PrintWriter swallows IO errors, so checkError is the only way to detect
                        // a failed write; the partial temp file is removed.
                        if (outFile.checkError())
                        {
                            outFile.close();
                            outFile = null;
                            try
                            {
                                outInfo.delete();
                            } catch (Exception ex)
                            {

                            }
                            return false;
                        }
                    }

                    if (outFile != null)
                        outFile.close();

                    // A result of 1 means the files differ, 0 means they match, and a negative
                    // value is an error; the temp file is deleted in the last two cases.
                    int diffReturn = diffFile(tmpFileName, targetFile);

                    if (diffReturn == 1)
                    {
                        EgInstallInfo.fileRename(tmpFileName, targetFile);

                        if (isGeoRelatedFiles)
                        {
                            // Geo files depending on the geo map are fetched only after the map
                            // itself has changed.
                            downloadGeoFiles();
                        }
                    } else if (diffReturn == 0)
                    {
                        try
                        {
                            outInfo.delete();
                        } catch (Exception ex)
                        {
                        }
                    } else if (diffReturn < 0)
                    {
                        try
                        {
                            outInfo.delete();
                        } catch (Exception ex)
                        {
                        }
                        return false;
                    }
                    
                    // The update time is recorded even when the content was unchanged, so the
                    // stored time reflects the last successful check. A non-numeric value after
                    // "=" throws and ends in the outer catch with false.
                    if (timeEntry != null)
                    {
                        int pos = -1;
                        if ((pos = timeEntry.indexOf("=")) >= 0)
                        {
                            String time = timeEntry.substring(pos + 1);
                            long updateTime = Long.parseLong(time);

                            lastMgrFileDownloadTime = updateTime;

                            for (int i = 0; i < configFile.length; i++)
                            {
                                // Only the first configFile entry that the relative path ends with
                                // gets the time. Writes hold the instance lock so readers of
                                // configUpdateTime see a consistent value.
                                if (relfilePath.endsWith(configFile[i]))
                                {
                                    synchronized (this)
                                    {
                                        configUpdateTime[i] = updateTime;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    ret = true;
                } else
                {
                    int retNum = retCode;
                    if (null != relfilePath
                        && relfilePath.indexOf(configInfo.egAgentAutoUpgradeConfigFile) > -1 )
                    {
                        logToErrorFile("Warn", entity, configInfo.egAgentAutoUpgradeConfigFile
                            + " File was not found in the manager side, Please check it...");
                        ret = true;
                    }
                    else
                    {
                        logToErrorFile("Warn", entity, "URL Connection "
                                       + "returned bad response; "
                                       + "Error Code " + retNum
                                       + ". ipStr is " + ipStr);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Warn", entity,
                "UrlConnection Failed to " + theUrl.toString());
            ret = false;

            if (outFile != null)
                outFile.close();

            if (outInfo != null)
            {
                try
                {
                    outInfo.delete();
                } catch (Exception ex)
                {

                }
            }
        }
        return ret;
    }

    /**
     * Sets both the HTTP and HTTPS proxy system properties, which affect every connection in the
     * JVM that uses them. Each group is restored to its earlier values if setting it fails. The
     * result reflects only the HTTPS step, since that step overwrites ret.
     */
    public boolean setProxy(String host, String port)
    {
        String ps = null,ph=null, pp=null;
        String hps = null,hph=null, hpp=null;
        boolean ret = false;
        try
        {
            ps = (String)System.getProperties().get("proxySet");
            ph = (String)System.getProperties().get("proxyHost");
            pp = (String)System.getProperties().get("proxyPort");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            System.getProperties().put("proxySet", "true");
            System.getProperties().put("proxyHost", host);
            System.getProperties().put("proxyPort", port);
            ret = true;
        }
        catch(Exception ex)
        {
            ret = false;
            ex.printStackTrace();
            // Restoring a property that was absent puts null into Properties, which throws; that
            // exception leaves this method.
            System.getProperties().put("proxySet", ps);
            System.getProperties().put("proxyHost", ph);
            System.getProperties().put("proxyPort", pp);
        }

        try
        {
            hph = (String)System.getProperties().get("https.proxyHost");
            hpp = (String)System.getProperties().get("https.proxyPort");
            hps = (String)System.getProperties().get("https.proxySet");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            System.getProperties().put("https.proxySet", "true");
            System.getProperties().put("https.proxyHost", host);
            System.getProperties().put("https.proxyPort", port);
            ret = true;
        }
        catch(Exception ex)
        {
            ret = false;
            ex.printStackTrace();
            System.getProperties().put("https.proxySet", hps);
            System.getProperties().put("https.proxyHost", hph);
            System.getProperties().put("https.proxyPort", hpp);
        }

        return ret;
    }

}
