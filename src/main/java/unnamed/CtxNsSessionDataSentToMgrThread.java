/*
 * Regroups a table of session records and posts it to the manager's session servlet as a
 * serialized Java object over HTTP. The constructor stores the table and starts the thread itself;
 * run then builds uploadHash, opens a POST connection through getConnection and writes the table
 * with ObjectOutputStream. The input maps a session-and-trace-type key to a table whose values are
 * lists of at least six entries. The output maps the same key to a table keyed by the full key
 * value, whose entries map a prefixed host name plus time to comma-joined traces.
 */
package unnamed;

import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSessionDataSentToMgrThread extends Thread {
    Hashtable sessionsHash = null;
    HttpURLConnection urlCon = null;
    URL url   = null;
    ObjectOutputStream outputToServlet = null;

    /**
     * The thread is started here, so run begins as soon as the object is built, and callers need
     * no separate start call.
     */
    public CtxNsSessionDataSentToMgrThread(Hashtable shash) {
        sessionsHash = shash;
        start();
    }

    /**
       It sends the Session Objects to the manager
     */
    @Override
    public void run(){
        try{
            // use an empty table when no sessions are available
            if(sessionsHash==null){
                sessionsHash = new Hashtable();
            }
            Hashtable uploadHash = new Hashtable();
            Enumeration sessionKeys = sessionsHash.keys();
            while(sessionKeys.hasMoreElements()){
                // get hold of the session and tracestype specific info
                String sessAndTraceType = (String)sessionKeys.nextElement();
                Hashtable tempHash = (Hashtable) sessionsHash.get(sessAndTraceType);
                if(tempHash==null){
                    tempHash = new Hashtable();
                }
                Hashtable hostHash = new Hashtable();
                Enumeration entryKeys = tempHash.keys();
                while(entryKeys.hasMoreElements()){
                    String ky = (String) entryKeys.nextElement();
                    // get hold of the temp arraylist
                    ArrayList temp = (ArrayList)tempHash.get(ky);
                    // Lists with fewer than six entries, or with no host, time or trace, are
                    // dropped without any message.
                    if(temp==null || temp.size()<6){
                        continue;
                    }
                    String hostNamePtr = (String)temp.get(0);
                    String keyValPtr  = (String)temp.get(1);
                    String tracePtr   = (String)temp.get(2);
                    Integer sessionCode = (Integer)temp.get(3);
                    String sessionTranTime = (String)temp.get(4);
                    Integer key = (Integer)temp.get(5);
                    if(hostNamePtr==null || sessionTranTime == null || tracePtr==null){
                        continue;
                    }
                    if(keyValPtr==null)
                        keyValPtr = "";
                    // origKeyVal keeps the full key value for grouping, while keyValPtr is cut at
                    // the first dot to prefix the host: for key "corp.local" and host "h1" the
                    // host becomes corp\h1 and the group key stays corp.local.
                    String origKeyVal = keyValPtr;
                    if(keyValPtr.length()>0){
                        int idx = keyValPtr.indexOf(".");
                        // A dot at index 0 leaves the value uncut, since idx must be above zero.
                        if(idx>0){
                            keyValPtr = keyValPtr.substring(0, idx);
                        }
                        hostNamePtr = keyValPtr+"\\"+hostNamePtr;
                    }
                    // check if the entry has been previously entered into the hostHash
                    Hashtable tmpH = (Hashtable) hostHash.get(origKeyVal);
                    if(tmpH ==null){
                        tmpH = new Hashtable();
                    }
                    // Records that share host and time are merged: traces "A" then "B" for h1 at
                    // t1 become one entry "h1@t1" with value "A,B", in the order the entries are
                    // enumerated.
                    String qualifiedName = hostNamePtr+"@"+sessionTranTime;
                    String fval = (String)tmpH.get(qualifiedName);
                    if(fval==null){
                        fval = tracePtr;
                    }else{
                        fval+=","+tracePtr;
                    }
                    tmpH.put(qualifiedName, fval);
                    // now add it to the hostHash with key
                    hostHash.put(origKeyVal, tmpH);
                }
                // now set this to the uploadHash
                uploadHash.put(sessAndTraceType, hostHash);
            }
            if(uploadHash==null){
                uploadHash = new Hashtable();
            }
            // connecting to the servlet
			new EgConfigInfo("agent");
            // The URL is built from EgInstallInfo.urlPrefix, the manager address and port in
            // EgMainAgent and EgConfigInfo.egMgrUrl, followed by the servlet path with
            // action=upload.
            url = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port + EgConfigInfo.egMgrUrl + "com.eg.CtxNsSessionInfoServlet?action=upload");
            urlCon = getConnection(url);


            if ( urlCon != null ) {
                // The table is written in Java serialization format, so the receiving side must
                // read it back with ObjectInputStream.
                outputToServlet = new ObjectOutputStream(urlCon.getOutputStream());
				if(outputToServlet != null){
					outputToServlet.writeObject(uploadHash);
					outputToServlet.flush();
					outputToServlet.close();
					// Once the body is written, the connection is passed to ConnectionThread with
					// true; the response is not read here.
					new ConnectionThread(urlCon, true);
				}
            }
        }
        catch(Exception e){
            // Any failure is only printed; the regrouped data is not kept for a later attempt.
            System.out.println("[CtxNsSessionDataSentToMgrThread] Manager could not be contacted...");
            e.printStackTrace();
       }
       finally{
     	// Closes the stream again when an exception came before the close above; errors from this
     	// second close are ignored.
     	try{
     		if(outputToServlet != null)
     			outputToServlet.close();
         }catch(Exception e){}
      }
    }


   /**
     Returns the connection to the servlet.
     */

    private HttpURLConnection getConnection(URL url){
        // Returns null when opening or connecting fails; the return in finally also ends any
        // exception from the outer try.
        HttpURLConnection conn = null;
        try{
            try{
                conn = ( HttpURLConnection ) url.openConnection();
                // POST with output enabled is needed before getOutputStream can send the
                // serialized body.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setRequestProperty("Content-length", "0");
                if (EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired)
                {
          			// Adds a Basic proxy credential only when the agent uses a proxy that requires
          			// authentication.
          			conn.setRequestProperty("Proxy-Authorization",encode(EgMainAgent.proxyUsername,EgMainAgent.proxyPassword));
                }
                conn.connect();
            }
            catch (Exception e){
                conn = null;
                // On failure EgMainAgent.controlMode is switched off while holding the controlSync
                // lock, so threads that use the same lock see the change.
                synchronized (EgMainAgent.controlSync)
                    {
                EgMainAgent.controlMode = false;
                    }
                System.out.println("[CtxNsSessionDataSentToMgrThread] Unable to connect to the host ... ");
                e.printStackTrace();
            }
        }
        finally{
            return conn;
        }
    }


    /**
       will encode the username and password to base64 encoding
     */

    private String encode(String user,String pass){
        // Produces "Basic " followed by the Base64 of "user:pass", the form of an HTTP Basic
        // credential.
        String text = user + ":" + pass;
        String encoded = com.eg.Base64Coder.encodeString(text);
        return "Basic " + encoded;
    }
}
