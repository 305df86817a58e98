/*
 * Sends the given Hashtable to the manager on a background thread. The constructor stores the
 * table and starts the thread. run builds the upload URL and opens a POST connection through
 * getConnection. It then writes the table with Java object serialization and hands the connection
 * to ConnectionThread. getConnection adds a Basic proxy credential made by encode when the agent's
 * proxy settings require it. On any connect failure it clears EgMainAgent.controlMode under
 * controlSync and returns null, so run skips the upload.
 */
package unnamed;

import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class ExcaliburDataSentToMgrThread extends Thread
{
    Hashtable brokerMachinesHash =null;
    HttpURLConnection urlCon=null;
    URL  url=null;
    ObjectOutputStream  outputToServlet=null; 
    public ExcaliburDataSentToMgrThread(Hashtable brokerMachinesHash)
    {
        this.brokerMachinesHash = brokerMachinesHash;
        // The thread starts inside the constructor, so creating the object is enough to trigger
        // the upload, and run may begin before the caller's next statement.
        start();
    }
    public void run()
    {
        try
        {
            EgConfigInfo egco = new EgConfigInfo("agent");
            // The URL is the install prefix, "//", the manager IP, ":" and port, the manager path,
            // then the servlet name with the action=upload query.
            url = new URL(EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+ EgMainAgent.port+EgConfigInfo.egMgrUrl+"com.eg.ExcaliburDataServlet?action=upload");
            urlCon = getConnection(url); 
            if (urlCon != null)
            {
                outputToServlet = new ObjectOutputStream(urlCon.getOutputStream());
                if (outputToServlet != null)
                {
                    outputToServlet.writeObject(brokerMachinesHash);
                    outputToServlet.flush();
                    outputToServlet.close(); 
                    // The stream is flushed and closed before the connection is handed on, so the
                    // whole serialized body is written first.
                    ConnectionThread ct = new ConnectionThread (urlCon,true);
                }
            }
        }
        catch (Exception ecfe)
        {   
            System.out.println("Manager could not be contacted...");
            ecfe.printStackTrace();
        }
        finally
        {
            // This closes the stream again in case an exception struck after it was opened; errors
            // from this close are ignored.
            try 
            {
                if (outputToServlet != null)
                    outputToServlet.close(); 
            } 
            catch (Exception ee)
            {
            }
        }
    }
    private HttpURLConnection getConnection(URL url)
    {
        HttpURLConnection url_con = null;
        try 
        {
            url_con = (HttpURLConnection)url.openConnection();
            url_con.setRequestMethod("POST");
            url_con.setDoOutput(true);
            url_con.setDoInput(true);
            url_con.setRequestProperty("Content-Type","application/octet-stream");
            url_con.setRequestProperty("Content-length","0");
            // The credential header is added only when a proxy is set and it demands
            // authentication.
            if (EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired) 
            {
                String userNamePwd = encode(EgMainAgent.proxyUsername,EgMainAgent.proxyPassword);
                url_con.setRequestProperty("Proxy-Authorization", userNamePwd);
            }
            url_con.connect();
        }
        catch(Exception e)
        {
            // Any failure leaves the result null and turns control mode off; the return in finally
            // hands back whatever url_con holds at that point.
            url_con = null;
            synchronized (EgMainAgent.controlSync)
            {                
                EgMainAgent.controlMode = false;
            } 
            System.out.println("Unable to connect to the host ... ");
            e.printStackTrace();
        }
        finally
        {
            return url_con;
        }
    }
    public String encode(String username, String pwd)
    {
        // For user "u" and password "p" the coder receives "u:p", and the returned header value is
        // "Basic " followed by the coder's output.
        String newPwd = com.eg.Base64Coder.encodeString(username + ":" + pwd);
        StringBuffer temp = new StringBuffer("Basic ");
        temp.append(newPwd);
        return temp.toString();
    }
}
