/*
 * Background thread that keeps downloading a test-info file from the manager and writing it to a
 * local file, waiting updatePeriod milliseconds between attempts. Each round posts the agent's IP,
 * the requested file path and a digest line to the manager's download servlet through a
 * ConnectionThread, optionally via an HTTP proxy. checkForTimeout polls that thread until it
 * finishes or the response timeout passes. The first response line gives the parent agent the
 * file's update time; the remaining lines go to a temp file that is renamed onto the output path.
 * suspendTesterForPeriod clears the shared startWork flag, and setting it true ends a wait early.
 */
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

public class TestInfoThread extends Thread
{
    
    /**
     * Static lock shared by every instance; it guards the writes to startWork.
     */
    public static Boolean syncFlag = new Boolean(true);
        
    private boolean debug = false;
    public boolean startWork;
    private String remote = "manager";
    private String local = "agent";
    private EgMainAgent parent;
    private com.eg.EgConfigInfo configInfo;
    private String reqFile;
    private String outFile;
    private EgDateInfo dateInfo;
    /**
     * Static, so each new instance overwrites these values for all instances.
     */
    private static String mgrIp;
    private static String mgrPort;
    private static String encodeString;
    private String downloadServletURL;
    private String ipStr;
    private String idDigestStr;
    private long updatePeriod;
    public long lastInterruptTime = 0;
    
    public TestInfoThread(EgMainAgent parent)
    {
        super();
        this.parent = parent;
        this.mgrIp = parent.mgrIp;
        this.mgrPort = parent.port;        
        this.encodeString = parent.encodeString;
        this.ipStr = parent.ipStr;
        this.idDigestStr = parent.idDigestStr;
   
        this.configInfo = this.parent.configInfo;
        this.dateInfo = new EgDateInfo();
        
        // request file .ini at the manager end
        this.reqFile = this.configInfo.getTestInfoFile(remote);
        this.outFile = this.configInfo.getTestInfoFile(local);
        this.updatePeriod = configInfo.testInfoUpdatePeriod;
        
        // make the request file relative to the home directory
        int len = configInfo.homeDir.length();
        // e.g. with homeDir /opt/eg, the path /opt/eg/agent/x.ini becomes /agent/x.ini; the path
        // must begin with homeDir for the cut to line up.
        this.reqFile = this.reqFile.substring(len);
        
    }
    
    /**
     * Polls every 250 ms until the connection thread reports done, which returns true, or until
     * the measured elapsed time reaches getResponseCodeTimeout. On timeout the thread is
     * interrupted and stopped, and the method returns false. The last wait is cut to the remaining
     * time, e.g. a 1000 ms timeout with 900 ms elapsed waits 100 ms, but suspendTesterForPeriod
     * still raises each wait to at least EgAgentCommon.minimumSleep.
     */
    private boolean checkForTimeout(final ConnectionThread tt)
    {
        boolean flag = true;
        long timeCount = 0;
        long slp = configInfo.getResponseCodeTimeout;
        long t1 = 0;
        long dt = 250;
        while (flag)  
        {
            t1 = System.currentTimeMillis();
            suspendTesterForPeriod(dt);
            if (tt.done) //done
            {
                break;
            }
            long t2 = System.currentTimeMillis();
            timeCount += t2 - t1;
            // A negative t2 - t1 means the clock moved backwards; that is treated as a timeout
            // instead of trusting the count.
            if((timeCount >= slp) || (t2 - t1 < 0)) 
            {
                tt.interrupt();
                Thread.currentThread().yield();
                tt.stop();
                return false;
            }
            else 
            {
                dt = dt;
                if(slp - timeCount < dt)
                {
                    dt = slp - timeCount;
                }
                if (dt <= 0) 
                {
                    tt.interrupt();
                    Thread.currentThread().yield();
                    tt.stop();
                    return false;
                }
            }
        }
        return true;
    }
    
    private boolean getTestInfoFile()
    {
        PrintWriter pout = null;
        File tmpFile = null;
        File outFile=null;
        ArrayList list = null;
        ConnectionThread tt = null;
        HttpURLConnection conn=null;
        URL downloadServlet;
        
        try
        {
            // The URL is rebuilt on every call from the parent's current manager address and port,
            // not from the static copies.
            downloadServlet = new URL(EgInstallInfo.urlPrefix+"//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.download?gzip=true");
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
            return false;
        }
                
        
        try
        {
            if (parent.isProxySet)
            {
                // A missing or unparsable proxy port leaves the port at 0.
                int iPort = 0;
                try
                {
                    if (parent.proxyPort!=null)
                        iPort=Integer.parseInt(parent.proxyPort.trim());
                }
                catch(Exception e)
                {
                }

                InetSocketAddress addr = new InetSocketAddress(parent.proxyHost,iPort);                                        
                Proxy proxy = new Proxy(Proxy.Type.HTTP, addr); 
                conn=(HttpURLConnection)downloadServlet.openConnection(proxy);
            }
            else
            conn=(HttpURLConnection)downloadServlet.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            
            conn.setRequestProperty("Content-Type", "text/html");
            
            // Request lines, in order: the Ip= line, the File= line with the path relative to the
            // home directory, then the digest line.
            list = new ArrayList();
            list.add( "Ip=" + ipStr);
            list.add("File=" + reqFile);
            list.add(idDigestStr);
            
            tt = new ConnectionThread(conn, false, list);
            int ret = 0;
            // tt.code and tt.data are read only when the thread finished in time; after a timeout
            // the method returns false before using them.
            boolean retVal = checkForTimeout(tt);
            if(retVal)
            {
                ret = tt.code;
                list = tt.data;
            }
            pout = null;
            
            if(!retVal)
            {
                return false;
            }

            if(ret != HttpURLConnection.HTTP_OK)
            {
                return false;
            }
            if(list == null || list.size() == 0)
            {
                return false;
            }
            // first line carries the file's update time after '='
            String str = (String)list.get(0);
            if(str != null)
            {
                int p = str.indexOf("=");
                if(p >= 0)
                {
                    // e.g. a first line Updated=12345 stores 12345. A non-numeric value throws,
                    // and the catch returns false, so nothing is written.
                    long ft = Long.parseLong(str.substring(p + 1));
                    parent.testInfoFileUpdateTime = ft;
                }
            }
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            if (pout != null)
            {
                try
                {
                    pout.close();
                }
                catch (Exception e2)
                {
                }
            }
            return false;
        }
        if (list == null || list.size()== 0)
        {
            return false;
        }
        else
        {
            try 
            {
                // Lines from index 1 on are written as UTF-8 to a temp file in tmpDir, and the
                // output path is replaced only after every line has been written.
                outFile = new File(this.outFile);
                tmpFile = File.createTempFile("Eg_tf_", ".ini", new File(configInfo.tmpDir));
                String res = tmpFile.getAbsolutePath();
                pout = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8"));//print with UTF
                int size = list.size();
                boolean flag = true;
                for (int i = 1; i < size; i++) 
                {
                    pout.println( (String) list.get(i));
                    // checkError flushes the writer and reports write failures, because
                    // PrintWriter does not throw IOException. On failure the temp file is deleted
                    // and the existing output file is left as it was.
                    if (pout.checkError()) 
                    {
                        flag = false;
                        break;
                    }
                }
                pout.close();
                if (flag) 
                {
                    EgInstallInfo.fileRename(tmpFile,outFile);
                    if(debug)
                    {
                        parent.logToErrorFile("INFO", "Agent", "Downloaded eg_testinfo.ini with size " + outFile.length());
                    }
                    return true;
                }
                else 
                {
                    try 
                    {
                        tmpFile.delete();
                    }
                    catch (Exception e) 
                    {
                    }
                    return true;
                }
            }
            catch (Exception e) 
            {
                if (tmpFile != null) 
                {
                    try 
                    {
                        tmpFile.delete();
                    }
                    catch (Exception e2) 
                    {
                    }
                }
                if (pout != null) 
                {
                    try 
                    {
                        pout.close();
                    }
                    catch (Exception e2) 
                    {
                    }
                }
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * Loops forever. The result of each download attempt is ignored, and the next attempt follows
     * after updatePeriod.
     */
    public void run() 
    {
        while(true)
        {
            getTestInfoFile();
            
            long required = this.updatePeriod;
            suspendTesterForPeriod(required);
        }
    }
    
    /**
     * Waits up to milliSeconds in slices clamped between EgAgentCommon.minimumSleep and maxSleep,
     * recomputing the remainder from a fixed end time so early wakeups do not lengthen the wait.
     * It clears startWork on entry and returns at the end of a slice if another thread has set it
     * true; otherwise it sets startWork true when the time is up. A duration of zero or less skips
     * the loop and just sets the flag.
     */
    public void suspendTesterForPeriod(long milliSeconds)    {
        
      long millis=milliSeconds;
        
      long endTime = System.currentTimeMillis() + millis;
        synchronized(syncFlag)
        {
            startWork = false;
        }
      while (millis > 0)
      {
         // A remainder below the minimum still sleeps the full minimum, so the total can run
         // slightly past milliSeconds.
         if (millis < EgAgentCommon.minimumSleep)
         {
            millis = EgAgentCommon.minimumSleep;
         }
         else if (millis > EgAgentCommon.maxSleep)
         {
            millis = EgAgentCommon.maxSleep;
         }
         try 
         {
            Thread.sleep(millis);
         }
         catch (InterruptedException ie)
         {
         }
         if (startWork == true) 
         {
            return;
         }
         millis = endTime - System.currentTimeMillis();
      }
      synchronized(syncFlag)
      {
      startWork = true;
      }
      return;
  }
}
