/*
 * Uploads lists of info lines to one or more manager servlets by HTTP POST on its own thread, one
 * manager per index across five parallel vectors. A static table keyed by entity lets one upload
 * run per entity at a time: the constructor starts the thread only when the entity is free, and
 * run frees it. Each list goes out in chunks of up to 50 lines, and checkForTimeout waits on the
 * ConnectionThread that reads each reply.
 */
package unnamed;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DisableInfoThread extends Thread
{
  private Vector mgrIp;
  private Vector port;
  private Vector target;
  private Vector infoList;
  private Vector isFilter;
  /**
   * Shared by all instances; holds the entity of every upload still running, with the entity
   * string as both key and value.
   */
  private static Hashtable isRunning = new Hashtable();
  private EgMainAgent parent;
  private EgTester tester;
  private String entity;

  public DisableInfoThread(Vector mgrIp, Vector port, Vector target, Vector infoList, Vector isFilter, String entity, EgMainAgent parent, EgTester tester)
  {
    this.mgrIp = mgrIp;
    this.port = port;
    this.target = target;
    this.infoList = infoList;
    this.isFilter = isFilter;
    this.parent = parent;
    this.tester = tester;

    this.entity = entity;

    // An upload for an entity already in the table is dropped: the fields are set but the thread
    // never starts.
    if (isRunning.containsKey(entity)) return;

    isRunning.put( entity, entity );

    start();
  }

  public void run()
  {
    if (mgrIp == null) return;

    // Index i of all five vectors describes one manager, so they must have the same length and
    // order; the casts fail if an element has another type.
    for (int i=0; i<mgrIp.size(); i++ )
    {
      uploadInfo( (String)mgrIp.get(i), 
                  (String)port.get(i), 
                  (String)target.get(i), 
                  (ArrayList)infoList.get(i), 
                  ((Boolean)isFilter.get(i)).booleanValue() );
    }

    isRunning.remove(entity);
    
    mgrIp = null;
    port = null;
    target = null;
    infoList = null;
    isFilter = null;
  }

  private void uploadInfo(String mgrIpAddr, String portNo, String targetName, ArrayList infos, boolean isFilterFlag)
  {
    HttpURLConnection conn = null;
    PrintWriter outputWriter = null;
    ArrayList resultList = null;
    int code = 0;

    String urlStr = new String(EgInstallInfo.urlPrefix+"//"+mgrIpAddr+":"+portNo+EgConfigInfo.egMgrUrl+"com.eg.EgDisableServlet");

    URL url = null;
    try
    {
      url = new URL(urlStr);
    }
    catch (MalformedURLException me) 
    {
      parent.logToErrorFile("ERROR", entity, "Invalid url "+urlStr);
      return;
    }

    // Failures are counted across all chunks of this list; the third failure of any kind ends the
    // upload to this manager.
    int failureCount = 0;
    int tot=infos.size();
    int ln=50;
    int toSend = 0;
    int startIndex = 0;
    int endIndex = 0;
    
    // With 120 lines and ln 50, the loop sends chunks of 50, 50 and 20; tot is reduced before
    // sending, so a failed chunk is not resent and the next pass moves on.
    while(tot>0)
    {
      toSend = ln;
      if( tot < ln )
        toSend=tot;
      
      tot = tot-toSend;
    try
    {
      if (parent.isProxySet)
      {
        int port = 0;
        // A missing or unparsable proxy port leaves port 0.
        try { if (parent.proxyPort != null) port = Integer.parseInt(parent.proxyPort.trim()); } catch (Exception ee) {}

        InetSocketAddress addr  = new InetSocketAddress(parent.proxyHost, port);
        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);

        conn = (HttpURLConnection) url.openConnection( proxy );
      }
      else
        conn = (HttpURLConnection) url.openConnection();

      conn.setRequestMethod("POST");

      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestProperty("Content-Type", "text/html");
      // The body is line based: ip, digest line, mode (Filter or DisableInfo), start flag, target
      // name, then the chunk's lines.
      outputWriter = new PrintWriter(conn.getOutputStream());

      outputWriter.println("Ip="+parent.ipStr);
      outputWriter.println(parent.idDigestStr);
      if (isFilterFlag)
        outputWriter.println("Filter");
      else
        outputWriter.println("DisableInfo");
      // only the first chunk is marked as the start of the upload
      if (startIndex == 0)
        outputWriter.println("start=true");
      else
        outputWriter.println("start=false");
     outputWriter.println(targetName);

     endIndex = startIndex + toSend;
      for (int k=startIndex;k<endIndex;k++)
      {
        outputWriter.println((String)infos.get(k));
      }
      // Advanced before the reply is checked, so the next chunk starts after this one whatever its
      // outcome.
      startIndex=endIndex;

      outputWriter.close();

      ConnectionThread cnThread = new ConnectionThread(conn, false, null);
      // Waits for the reply with a timeout scaled by the chunk size; false means the read did not
      // finish in time.
      boolean result = checkForTimeout(cnThread,toSend);
      resultList = null;
      code = 0;

      if (result)
      {
        resultList = cnThread.data;
        code = cnThread.code;
      }

      if (!result)
      {
        if (++failureCount == 3)
          return;
        continue;
      }

      if (code != 200)
      {
        parent.logToErrorFile("Warn", entity, "URL Connection returned bad response; Error Code "+code);
        if (++failureCount == 3)
          return;
        continue;
      }

      if (resultList == null || resultList.size() == 0)
      {
        if (++failureCount == 3)
          return;
        continue;
      }

      String results = (String) resultList.get(0);
      if (results.equals("true"))
        //EGStore stored this successfully, go on with the next chunk
        continue;

      if (++failureCount == 3)
        return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.err.println("Upload problem "+entity+" : "+e.toString());

      if (conn != null)
        conn.disconnect();
      if (outputWriter != null)
        outputWriter.close();

      if (++failureCount == 3)
        return;
    }
    }

    return;
  }

  /**
   * Polls cnThread every 250 ms until it sets done or the timeout passes, then stops it and
   * returns false. The configured timeout is multiplied by ln/25 when that exceeds 1: 50 lines
   * gives factor 2, 100 gives 4, 20 gives 0 and no change. The result is capped at five times
   * msecPerMin.
   */
  private boolean checkForTimeout(ConnectionThread cnThread, int ln )
  {
    EgConfigInfo configInfo = tester.configInfo;
    long getResponseCodeTimeout = configInfo.getResponseCodeTimeout;
    int factor = ln / 25;
    if( factor > 1)
      getResponseCodeTimeout *= factor;
    
    long maxTimeInSec =  5*EgConfigInfo.msecPerMin;
    if(getResponseCodeTimeout > maxTimeInSec)
      getResponseCodeTimeout = maxTimeInSec;
    
    long totalTimeSpent = 0;

    long startTime, actualSleep;
    long remainingWait, toSleep;

    long millis = 250;

    // every time we suspend the thread, we're not sure how much
    // it actually waited, so keep track
    while (true)
    {
      startTime = System.currentTimeMillis();

      suspendForPeriod( millis ); // unknown actual sleep
      actualSleep = System.currentTimeMillis() - startTime;

      if (cnThread.done)
      {
        // done
        return true;
      }

      totalTimeSpent += actualSleep;
      
      // A negative measured sleep means the clock went backwards, so waiting stops rather than
      // trusting the total.
      if (totalTimeSpent >= getResponseCodeTimeout || actualSleep < 0)
      {
        break;
      }

      // see how much remaining wait time remains, that lets me
      // determine how much to sleep before the next check
      remainingWait = getResponseCodeTimeout - totalTimeSpent;
      // Shortens the last sleep to the time left, so 100 ms remaining gives a 100 ms sleep instead
      // of 250.
      toSleep = millis;
      if (remainingWait < toSleep)
        toSleep = remainingWait;
      
      millis = toSleep;

      // it's possible remaining wait time is negative, deal with that
      if (millis <= 0)
      {
        cnThread.interrupt();
        Thread.currentThread().yield();
        cnThread.stop();
        return false;
      }
    }

    cnThread.interrupt();
    Thread.currentThread().yield();
    cnThread.stop();

    return false;
  } 
  
  /**
   * Sleeps until howLong ms have passed by the clock, clamping each sleep between minimumSleep and
   * maxSleep and measuring again against the deadline; interrupts are ignored, and a wait shorter
   * than minimumSleep still sleeps minimumSleep.
   */
  public void suspendForPeriod( long howLong )
  {
    long wUntil, now;
    long waitTime = howLong;

    wUntil = System.currentTimeMillis()+waitTime;

    while (waitTime > 0)
    {
      if (waitTime < EgAgentCommon.minimumSleep)
        waitTime = EgAgentCommon.minimumSleep;
      else
      if (waitTime > EgAgentCommon.maxSleep)
        waitTime = EgAgentCommon.maxSleep;

      try { this.sleep( waitTime ); } catch (InterruptedException e) { }

      now = System.currentTimeMillis();
      waitTime = wUntil - now;
    }
  }

}
