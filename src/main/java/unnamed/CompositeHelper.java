/*
 * Sends a Hashtable to the manager's composite helper servlet and returns the Hashtable it answers
 * with, or null on any failure. getData calls getManagerURL, which also sets the proxy fields that
 * getConnection then reads, so the two must run in that order. The request table is written as a
 * serialized Java object on a POST connection, optionally through an HTTP proxy with Basic
 * authentication. checkForTimeout then polls the ConnectionThread's done flag until it is set or a
 * clamped timeout passes, and the first element of the thread's data is taken as the reply.
 */
package unnamed;

import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Sends a request table to the eG manager's composite helper servlet and
 * returns the table sent back.
 * 
 */
public class CompositeHelper {

    /**
     * Scales the time allowed for a response.
     */
    private static int maxBurst = 25;

    /**
     * Created once and then reused; the parent agent is looked up again on every call.
     */
    private static AgentClusterHelper agentClusterHelper = null;
    private static EgMainAgent parent = null;

    private boolean useProxy = false;
    private boolean authentication = false;
    private String proxyUser = "none";
    private String proxyPassword = "none";

    private String urlString = null;



    /**
     * A null outHash writes nothing, but the request is still sent; a reply is accepted only if
     * the call finished in time with HTTP 200 and done set, otherwise null is returned.
     */
    public Hashtable getData(Hashtable outHash) {
        Hashtable returnHash = null;
        try {
            String urlString = getManagerURL();
            if (urlString == null || urlString.trim().length() == 0) {
                return null;
            }
            HttpURLConnection conn = getConnection(urlString);
            if (conn == null) {
                return null;
            }
            // The output stream is closed after writing so the request body is complete before the
            // reply is read.
            ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
            if (out != null && outHash != null) {
                out.writeObject(outHash);
                out.flush();
                out.close();
            }

            ConnectionThread connThread = new ConnectionThread(conn, true,(ArrayList) null);
            boolean complete = checkForTimeout(connThread);
            if (complete) {
                if (connThread.code == HttpURLConnection.HTTP_OK && connThread.done) {
                    ArrayList aList = connThread.data;
                    if (aList != null && aList.size() > 0) {
                        returnHash = (Hashtable) aList.get(0);
                    }
                }
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return returnHash;
    }

    /**
     * The cluster case takes the servlet path from the parent's configuration, the other case uses
     * a fixed path; useProxy is reset each time, but the user, password and authentication fields
     * change only when a proxy is set.
     */
    private String getManagerURL() {
        if (EgInstallInfo.isClusterSupported) {
            if (agentClusterHelper == null) {
                agentClusterHelper = AgentClusterHelper.getInstance();
            }
            parent = agentClusterHelper.getParent();
            useProxy = EgMainAgent.isProxySet;
            if (useProxy) {
                proxyUser = EgMainAgent.proxyUsername;
                proxyPassword = EgMainAgent.proxyPassword;
                authentication = EgMainAgent.isAuthenticationRequired;
            }
            urlString = new String(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port
                    + parent.configInfo.egMgrUrl + "com.eg.CompositeHelperServlet");
        } else {
            useProxy = EgMainAgent.isProxySet;
            if (useProxy) {
                proxyUser = EgMainAgent.proxyUsername;
                proxyPassword = EgMainAgent.proxyPassword;
                authentication = EgMainAgent.isAuthenticationRequired;
            }
            urlString = new String(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port
                    + "/final/servlet/com.eg.CompositeHelperServlet");
        }
        return urlString;
    }
    
    /**
     * Returns null for a malformed URL or any failure while opening or connecting; an unparsable
     * proxy port is left as 0.
     */
    private HttpURLConnection getConnection(String urlString) {
        if (urlString == null) {
            return null;
        }
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            if (useProxy) {
                int port = 0;
                try {
                    if (EgMainAgent.proxyPort != null)
                        port = Integer.parseInt(EgMainAgent.proxyPort.trim());
                } catch (Exception e) {
                }
                InetSocketAddress addr = new InetSocketAddress(EgMainAgent.proxyHost, port);
                Proxy webproxy = new Proxy(Proxy.Type.HTTP, addr);
                conn = (HttpURLConnection) url.openConnection(webproxy);
                if (authentication) {
                    conn.setRequestProperty("Proxy-Authorization", encode(proxyUser, proxyPassword));
                }
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "text/html");
            conn.connect();
        } catch (Exception e) {
            return null;
        }
        return conn;
    }

    /*
     * Waits for the connection thread to finish. If it does not finish in
     * time, the thread is stopped and false is returned.
     */

    private boolean checkForTimeout(ConnectionThread ref) {

        new EgConfigInfo("agent");
        // With maxBurst 25 this is twice getResponseCodeTimeout, then clamped to between
        // msecPerMin and five times msecPerMin.
        long processTimeout = (2L * EgConfigInfo.getResponseCodeTimeout * maxBurst) / 25;
        long maxTimeout = 5L * EgConfigInfo.msecPerMin;
        if (processTimeout > maxTimeout) {
            processTimeout = maxTimeout;
        } else if (processTimeout < EgConfigInfo.msecPerMin) {
            processTimeout = EgConfigInfo.msecPerMin;
        }
        long totalTimeSpent = 0;
        long sleepInterval = 250;
        long curr = 0;
        while (true) {
            curr = System.currentTimeMillis();
            long elapsed = 0;

            // The sleep length is kept within the agent's minimum and maximum sleep on every pass.
            if (sleepInterval < EgAgentCommon.minimumSleep) {
                sleepInterval = EgAgentCommon.minimumSleep;
            } else if (sleepInterval > EgAgentCommon.maxSleep) {
                sleepInterval = EgAgentCommon.maxSleep;
            }

            try {
                Thread.currentThread().sleep(sleepInterval);
            } catch (Exception e) {
            }

            // done is checked after each sleep, so success is noticed at most one interval late.
            if (ref.done) {
                return true;
            }
            elapsed = (System.currentTimeMillis() - curr);
            totalTimeSpent += elapsed;

            // If the total time spent exceeds max limit or
            // the clock went backwards, stop the thread.
            if ((totalTimeSpent >= processTimeout) || (elapsed < 0)) {
                // Try to kill the thread

                ref.interrupt();
                try {
                    Thread.currentThread().sleep(50);
                } catch (Exception e) {
                }
                // The thread is interrupted first, given a 50 ms pause, then stopped outright, and
                // false tells getData to give up.
                ref.stop();
                return false;
            }

            // The last sleep is shortened to the time left, so the wait ends close to
            // processTimeout instead of overshooting by a whole interval.
            long timeToWait = sleepInterval;
            if ((processTimeout - totalTimeSpent) < timeToWait) {
                timeToWait = processTimeout - totalTimeSpent;
            }
            sleepInterval = timeToWait;
            if (sleepInterval <= 0) {
                // Too less to wait
                ref.interrupt();
                try {
                    Thread.currentThread().sleep(50);
                } catch (Exception e) {
                }
                ref.stop();
                return false;

            } // End of if-statement

        } // while (true)

    } // Method checkForTimeout
    /**
	 * Builds a Basic authorization header value from a user name and
	 * password.
	 */
	public String encode(String paramString1, String paramString2)
	{
		// Joins user and password with a colon and Base64-encodes the pair, the value format of a
		// Basic Proxy-Authorization header.
		String str = com.eg.Base64Coder.encodeString(paramString1 + ":" + paramString2);
		return "Basic " + str;
	}

}
