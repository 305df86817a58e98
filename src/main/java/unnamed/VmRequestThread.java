/*
 * Runs one remote command against a per-guest agent over a plain TCP socket, on its own thread,
 * and keeps shared per-target records so that unreachable targets are skipped for a while. Each
 * constructor checks the static failure and success tables, then either starts the thread or marks
 * the request done at once. run() repeats that check, connects, opens UTF-8 streams, sends the
 * framed command, reads filtered reply lines into outResult and closes everything. isDone is set
 * on every exit path, so it can be polled, and hasToKill reports a step that has stalled because
 * startTime is reset after each step.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class VmRequestThread
  extends Thread
{
  /**
   * Reset after each step of run(), so it holds the time of the last progress, which hasToKill
   * measures against.
   */
  private long startTime = System.currentTimeMillis();
  private int serverPort = 60001;
  /**
   * Prefix placed before the target IP on every outgoing command line; see sendCommand.
   */
  private String messageHeader = "eGurkha:";
  public String IPAddress = null;
  private String command = "";
  private BufferedReader serverToClient;
  private PrintWriter clientToServer;
  public VmGuest vmg = null;
  public VsGuest vsg = null;
  /**
   * Set by connectToInsideView; openStreams, sendCommand and receiveOutput act only when it is
   * true.
   */
  public boolean isConnected = false;
  public boolean isDone = false;
  /**
   * Reply lines kept by receiveOutput: null until a read completes or after a read exception, and
   * an empty list if the agent sent no usable lines.
   */
  public ArrayList outResult = null;
  private Socket client;
  /**
   * Halved for the socket read timeout and scaled by 0.75 for the initial wait in receiveOutput;
   * run() multiplies it by 18 for the update-test script.
   */
  public int timeout = EgMainAgent.vmAgentRequestTimeout;  //milli secs allowed to response for the request.
  private String strCommand;
  /**
   * A target that failed within this window is skipped unless it also succeeded within the same
   * window.
   */
  public static long recheckTimeOut = 15 * com.eg.EgConfigInfo.msecPerMin; //15 Mins
  /**
   * Keyed by "ip:port", holding the time in ms of the last successful reply; lets a recently
   * working target through despite a recent failure.
   */
  public static Hashtable workingIps = new Hashtable();
  /**
   * Keyed by "ip:port", holding the time in ms of the last connect, stream or read failure; an
   * entry older than recheckTimeOut is removed on the next check.
   */
  public static Hashtable failedTargets = new Hashtable();
  /**
   * Keyed by the guest's reportingName, VM name and addresses joined with "#~#"; holds the text of
   * the last exception for that guest and is cleared whenever a step succeeds.
   */
  public static Hashtable errorMsg = new Hashtable();

  /**
   * Returns true once more than six times timeout has passed since startTime, or eighteen times
   * for commands naming the update-test script; with timeout 10000 that is 60000 ms, or 180000 ms.
   * Because run() resets startTime after each step, only a single stalled step trips this.
   */
  public boolean hasToKill()
  {
    int actualTimeOut = 6 * timeout;
    long curTime = System.currentTimeMillis();

    if(strCommand.toLowerCase().indexOf("vmgwinupdatetest.vbs") != -1)
    {
      actualTimeOut = 18 * timeout ;
    }
    if((curTime - startTime) > actualTimeOut)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Starts a request against a fixed target, waits 20 seconds and prints whether it finished; the
   * constructor starts the thread itself, so no start() call is made here.
   */
  public static void main(String [] args)
  {
    VmRequestThread thr = new VmRequestThread("192.168.10.176",60001L,"netstat /s", (VmGuest)null);
    try
    {
      Thread.sleep(20000);
    }
    catch(Exception es)
    {
    }
    System.out.println(thr.isDone);

  }

  /**
   * Skip rule shared by all four constructors and run(): with no recorded failure the thread
   * starts; a failure older than recheckTimeOut is forgotten and the thread starts; a newer
   * failure blocks the request unless workingIps shows a success within the same window. For
   * example, a failure 5 minutes ago with the last success 20 minutes ago sets isDone at once and
   * sends nothing. The thread is started from inside the constructor, so the instance must not be
   * started again.
   */
  public VmRequestThread(String IPAdded, long port, String command,VmGuest vg)
  {
    startTime = System.currentTimeMillis();
    this.IPAddress = IPAdded;
    this.serverPort = (int) port;
    this.strCommand = command;
    this.vmg = vg;
    boolean toProcess = false;
    // A long port concatenates to the same digits as an int, so the keys built by every overload
    // and by run() match.
    String key = IPAdded + ":" + port;
    Long lastFailedTime = (Long)VmRequestThread.failedTargets.get(key);
    if(lastFailedTime != null)
    {
      if((System.currentTimeMillis() - lastFailedTime.longValue()) > recheckTimeOut)
      {
        VmRequestThread.failedTargets.remove(key);
        toProcess = true;
      }
      else
      {
        Long lastWorkingTime = (Long)VmRequestThread.workingIps.get(key);
        if((lastWorkingTime != null) && (System.currentTimeMillis() - lastWorkingTime.longValue()) < recheckTimeOut)
        {
          VmRequestThread.failedTargets.remove(key);
          toProcess = true;
        }
      }
    }
    else
    {
      toProcess = true;
    }
    if(toProcess)
    {
      this.start();
    }
    else
    {
      this.isDone = true;
    }
  }

  /**
   * Same as the long-port overload but takes an int port.
   */
  public VmRequestThread(String IPAdded, int port, String command,VmGuest vg)
  {
    startTime = System.currentTimeMillis();
    this.IPAddress = IPAdded;
    this.serverPort = port;
    this.strCommand = command;
    this.vmg = vg;
    boolean toProcess = false;
    String key = IPAdded + ":" + port;
    Long lastFailedTime = (Long)VmRequestThread.failedTargets.get(key);

    if(lastFailedTime != null)
    {
      if((System.currentTimeMillis() - lastFailedTime.longValue()) > recheckTimeOut)
      {
        VmRequestThread.failedTargets.remove(key);
        toProcess = true;
      }
      else
      {
        Long lastWorkingTime = (Long)VmRequestThread.workingIps.get(key);
        if((lastWorkingTime != null) && (System.currentTimeMillis() - lastWorkingTime.longValue()) < recheckTimeOut)
        {
          VmRequestThread.failedTargets.remove(key);
          toProcess = true;
        }
      }
    }
    else
    {
      toProcess = true;
    }
    if(toProcess)
    {
      this.start();
    }
    else
    {
      this.isDone = true;
    }
  }


  /**
   * Stores a VsGuest in vsg instead of vmg; the skip rule and start behaviour are the same.
   */
  public VmRequestThread(String IPAdded, long port, String command,VsGuest vg)
  {
    startTime = System.currentTimeMillis();
    this.IPAddress = IPAdded;
    this.serverPort = (int) port;
    this.strCommand = command;
    this.vsg = vg;
    boolean toProcess = false;
    String key = IPAdded + ":" + port;
    Long lastFailedTime = (Long)VmRequestThread.failedTargets.get(key);
    if(lastFailedTime != null)
    {
      if((System.currentTimeMillis() - lastFailedTime.longValue()) > recheckTimeOut)
      {
        VmRequestThread.failedTargets.remove(key);
        toProcess = true;
      }
      else
      {
        Long lastWorkingTime = (Long)VmRequestThread.workingIps.get(key);
        if((lastWorkingTime != null) && (System.currentTimeMillis() - lastWorkingTime.longValue()) < recheckTimeOut)
        {
          VmRequestThread.failedTargets.remove(key);
          toProcess = true;
        }
      }
    }
    else
    {
      toProcess = true;
    }
    if(toProcess)
    {
      this.start();
    }
    else
    {
      this.isDone = true;
    }
  }

  public VmRequestThread(String IPAdded, int port, String command,VsGuest vg)
  {
    startTime = System.currentTimeMillis();
    this.IPAddress = IPAdded;
    this.serverPort = port;
    this.strCommand = command;
    this.vsg = vg;
    boolean toProcess = false;
    String key = IPAdded + ":" + port;
    Long lastFailedTime = (Long)VmRequestThread.failedTargets.get(key);

    if(lastFailedTime != null)
    {
      if((System.currentTimeMillis() - lastFailedTime.longValue()) > recheckTimeOut)
      {
        VmRequestThread.failedTargets.remove(key);
        toProcess = true;
      }
      else
      {
        Long lastWorkingTime = (Long)VmRequestThread.workingIps.get(key);
        if((lastWorkingTime != null) && (System.currentTimeMillis() - lastWorkingTime.longValue()) < recheckTimeOut)
        {
          VmRequestThread.failedTargets.remove(key);
          toProcess = true;
        }
      }
    }
    else
    {
      toProcess = true;
    }
    if(toProcess)
    {
      this.start();
    }
    else
    {
      this.isDone = true;
    }
  }


  /**
   * Repeats the skip check at the time the thread actually runs, then makes up to three attempts,
   * marking isDone on every exit.
   */
  public void run()
  {
    boolean toProcess = false;
    startTime = System.currentTimeMillis();
    String key = this.IPAddress + ":" + this.serverPort;
    Long lastFailedTime = (Long)VmRequestThread.failedTargets.get(key);
    // Scales timeout in place, so the read timeout and the initial wait in the helpers also become
    // 18 times longer for this script.
    if(strCommand.toLowerCase().indexOf("vmgwinupdatetest.vbs") != -1)
    {
      timeout = 18 * timeout;
    }
    if(lastFailedTime != null)
    {
      if((System.currentTimeMillis() - lastFailedTime.longValue()) > recheckTimeOut)
      {
        VmRequestThread.failedTargets.remove(key);
        toProcess = true;
      }
      else
      {
        Long lastWorkingTime = (Long)VmRequestThread.workingIps.get(key);
        if((lastWorkingTime != null) && (System.currentTimeMillis() - lastWorkingTime.longValue()) < recheckTimeOut)
        {
          VmRequestThread.failedTargets.remove(key);
          toProcess = true;
        }
      }
    }
    else
    {
      toProcess = true;
    }
    if(toProcess)
    {
      startTime = System.currentTimeMillis();
      try
      {
        // Only a null outResult leads to another pass, and receiveOutput returns null only after
        // an exception that also records a failure; a retry therefore goes ahead only if
        // workingIps shows a success within recheckTimeOut, otherwise the check below ends the
        // loop.
        for(int i = 0;i < 3;i++)
        {
          // re-evaluate the target on every attempt, a previous attempt may have marked it as failed
          toProcess = false;
          lastFailedTime = (Long)VmRequestThread.failedTargets.get(key);
          if(lastFailedTime != null)
          {
            if((System.currentTimeMillis() - lastFailedTime.longValue()) > recheckTimeOut)
            {
              VmRequestThread.failedTargets.remove(key);
              toProcess = true;
            }
            else
            {
              Long lastWorkingTime = (Long)VmRequestThread.workingIps.get(key);
              if((lastWorkingTime != null) && (System.currentTimeMillis() - lastWorkingTime.longValue()) < recheckTimeOut)
              {
                VmRequestThread.failedTargets.remove(key);
                toProcess = true;
              }
            }
          }
          else
          {
            toProcess = true;
          }
          if(!toProcess)
          {
            this.isDone = true;
            break;
          }
          startTime = System.currentTimeMillis();
          connectToInsideView();
          startTime = System.currentTimeMillis();
          if(this.isConnected)
          {
            if(openStreams()) //opening Input and Output Streams for communication
            {
              startTime = System.currentTimeMillis();
              sendCommand(strCommand);
              startTime = System.currentTimeMillis();
              outResult = receiveOutput();
              startTime = System.currentTimeMillis();
              closeAll();
              startTime = System.currentTimeMillis();
              // An empty list still counts as success, so the target is recorded as working even
              // if no usable lines came back.
              if(outResult != null)
              {
                this.isDone = true;
                VmRequestThread.workingIps.put(this.IPAddress + ":" + this.serverPort , new Long(System.currentTimeMillis()));//remember this working connection
                break;
              }
              try
              {
                // Back-off grows with the attempt index: 0 ms after the first attempt, 1000 ms
                // after the second, 2000 ms after the third.
                Thread.currentThread().sleep((i * 1000));
              }
              catch(Exception ex)
              {
              }
            }
            else
            {
              // Stream setup failed: recorded as a failure and not retried.
              this.isDone = true;
              VmRequestThread.failedTargets.put(this.IPAddress + ":" + this.serverPort , new Long(System.currentTimeMillis()));//add this failed connection
              closeAll();
              break;
            }
          }
          else
          {
            // connectToInsideView has already recorded the failure, so this path only cleans up
            // and stops.
            this.isDone = true;
            closeAll();
            break;
          }
        }
      }
      catch(Exception ex)
      {
        // Covers exceptions that escape the helpers, such as from closeAll, which is declared to
        // throw.
        VmRequestThread.failedTargets.put(this.IPAddress + ":" + this.serverPort , new Long(System.currentTimeMillis()));//add this failed connection
        this.isDone = true;
        try
        {
        closeAll();
        }
        catch(Exception e)
        {
        }
      }
      // Set on every exit from the try so that the flag can be polled.
      this.isDone = true;
    }
    else
    {
      this.isDone = true;
    }
  }

  /**
   * Opens a blocking socket; setSoTimeout then bounds each later read, not the connect itself.
   */
  private void connectToInsideView()
  {
    // uName identifies the guest in errorMsg; building it needs vmg to be non-null.
    String uName = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();
    try
    {
      // Half the request timeout, floored at 1000 ms; for example, a timeout of 1500 gives 750,
      // which is raised to 1000.
      int readTimeout = timeout/2;
      if(readTimeout < 1000)
      {
        readTimeout = 1000;
      }
      client = new Socket(this.IPAddress , this.serverPort);
      client.setSoTimeout(readTimeout);
      errorMsg.remove(uName);
      isConnected = true;
    }
    catch(Exception e)
    {
      System.err.println("Error connecting to " + this.IPAddress + " at " + new Date() + " " + e.toString());
      errorMsg.put(uName, e.toString());
      isConnected = false;
      VmRequestThread.failedTargets.put(this.IPAddress + ":" + this.serverPort , new Long(System.currentTimeMillis()));//add this failed connection
    }
  }

  //open input & output stream for commands
  private boolean openStreams()
  {
    String uName = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();
    try
    {
      if(!isConnected)
      {
        return false;
      }
      // Both directions use UTF-8; the writer is buffered, so sendCommand must flush after each
      // line.
      serverToClient = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
      clientToServer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "UTF-8")));
      errorMsg.remove(uName);
      return true;
    }
    catch(Exception e)
    {
      errorMsg.put(uName, e.toString());
      return false;
    }
  }

  //Sending command to Inside View through clientToServer stream
  private void sendCommand(String strCmd)
  {
    String uName = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();
    try
    {
      if(isConnected)
      {
        // Quotes the command and prefixes the header and target IP, so netstat /s becomes
        // messageHeader, then the IP, a colon and "netstat /s" in quotes.
        strCmd = "\"" + strCmd + "\"";
        strCmd = messageHeader + IPAddress + ":" + strCmd;
        // The whole framed line is encrypted when the shared VmInfo flag is on; replies are always
        // passed through EgCrypt.decrypt in receiveOutput.
        if(VmInfo.isToEncryptVmAgentData)
        {
          strCmd = EgCrypt.oldencrypt(strCmd);
        }
        clientToServer.println(strCmd);
        // Without the flush the line can stay in the BufferedWriter and never reach the agent.
        clientToServer.flush();
        errorMsg.remove(uName);
      }
    }
    catch(Exception e)
    {errorMsg.put(uName, e.toString());
    }
  }

  //Getting output stream from Inside View
  private ArrayList receiveOutput()
  {
    String tempStr = "";
    ArrayList lstOut = new ArrayList();
    String uName = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();
    if(isConnected)
    {
      try
      {
        lstOut = new ArrayList();
        long sleepTime = 10;
        long waited = 0;
        // Polls ready() every 10 ms for up to three quarters of timeout; a timeout of 20000 gives
        // 15000 ms, or 1500 polls. Reading starts even if nothing has arrived, relying on the
        // socket read timeout.
        long maxWait = (long)(0.75 * (double)timeout);

        while(!serverToClient.ready() && waited < maxWait)
        {
          try
          {
            Thread.currentThread().sleep(sleepTime);
          }
          catch(Exception e)
          {
          }
          waited += sleepTime;
        }

        // Reads until the agent closes the connection; a read that waits longer than the socket
        // timeout throws, takes the catch path and discards lines already gathered.
        while((tempStr = serverToClient.readLine()) != null)
        {
          tempStr = EgCrypt.decrypt(tempStr);
          // An authentication failure ends reading but keeps earlier lines, and a list is still
          // returned.
          if(tempStr.startsWith("Not Authenticated"))
          {
            break;
          }
          // A line containing any of these markers anywhere, including the bare substring "Ok", is
          // dropped as banner or status text.
          if(tempStr.indexOf("Microsoft Corp")>=0 || tempStr.indexOf("Script Host") >= 0 || tempStr.indexOf("Ok") >= 0 || tempStr.indexOf("EgDone") >= 0)
          {
          }
          else
          {
            if(tempStr.trim().length() != 0)
            {
              // A line equal to "Failed" in any case, or one containing an access-denied message,
              // ends reading; lines collected before it are still returned.
              if(tempStr.equalsIgnoreCase("Failed"))
              {
                break;
              }
              else if(tempStr.indexOf("Access is denied") >= 0)
              {
                break;
              }
              lstOut.add(tempStr);
            }
          }
        }
        errorMsg.remove(uName);
      }
      catch(Exception e)
      {
        errorMsg.put(uName, e.toString());
        System.err.println("Can't connect to " + IPAddress + " and the command is " + strCommand + " TIMEOUT " + timeout + " date " + new Date());
        VmRequestThread.failedTargets.put(this.IPAddress + ":" + this.serverPort , new Long(System.currentTimeMillis()));//add this failed connection
        // A null result tells run() that the attempt failed and may be retried.
        lstOut = null;
      }
    }
    else
    {
      return lstOut;
    }
    return lstOut;
  }

  //closing streams & socket
  private void closeAll()
    throws Exception
  {
    // Each resource is closed in its own try, so a failure on one does not stop the others; errors
    // are swallowed.
    if(clientToServer != null)
    {
      try
      {
        clientToServer.close();
      }
      catch(Exception e)
      {
      }
    }
    if(serverToClient != null)
    {
      try
      {
        serverToClient.close();
      }
      catch(Exception e)
      {
      }
    }
    if(client != null)
    {
      try
      {
        client.close();
      }
      catch(Exception e)
      {
      }
    }

  }

}
