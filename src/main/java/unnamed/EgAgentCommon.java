package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Base thread for agent workers; startWork and isInterrupted are guarded by syncFlag so another
 * thread can end a suspendTesterForPeriod wait early.
 */
public class EgAgentCommon  extends Thread {

  public EgDateInfo dateInfo = new EgDateInfo();

  public  String entity = "AgentCommon";
  public  boolean isInterrupted = false;
  PrintWriter logMsgWriter;

  public Boolean syncFlag = new Boolean ( true );
  public static long minimumSleep = 250;
  public boolean startWork = true;
  /**
   * A value of -1 makes every positive sleep exceed the cap, so each nap is cut to -1 and
   * Thread.sleep throws IllegalArgumentException unless this is set to a positive value first.
   */
  public static long maxSleep = (-1);
  public static long defaultMaxSleep = (-1);


  public static void main(String[] args) {
  }

  public EgAgentCommon()   {
    super();
  }


  public EgAgentCommon(ThreadGroup threadgroup, String threadName){
      super(threadgroup,threadName );
  }


  public String getOsOfHost() {
    String osName= null;
    String execStatement = new String("cmd.exe /c ver");
    EgUtilities egu = EgUtilities.createInstance();
    ArrayList osNameHash = egu.getExecOutputLines(execStatement);
    // The exec helper's result must hold at least two entries; entry 0 is the list of stdout
    // lines, so anything shorter is treated as no answer.
    if (osNameHash == null || osNameHash.size() < 2) {
      return null;
    }
    ArrayList osNameArrList = (ArrayList)osNameHash.get(0);
    if (osNameArrList != null && osNameArrList.size() > 0) {
      osName = (String)osNameArrList.get(0);
    }
    return osName;
  }

  public static String[] getIpAddressesOfHost()  {
    String[] allipAddresses=null;
    // The script is run through cscript with //NOLOGO so that only its own lines reach stdout for
    // the "IP Address" scan below.
    String execStatement = "cmd.exe /c cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/ipdetails.vbs //NOLOGO";
    EgUtilities egu = EgUtilities.createInstance();
    ArrayList ipAddressesHash = egu.getExecOutputLines(execStatement);
    if (ipAddressesHash == null || ipAddressesHash.size() < 2) {
      return null;
    }
    ArrayList ipAddressesArrList = (ArrayList)ipAddressesHash.get(0);
    if (ipAddressesArrList != null) {
      int lineCount = ipAddressesArrList.size();
      ArrayList ipArrayList=null;
      String searchString =  new String("IP Address");
      System.out.println("Search String is " + searchString);
      if (searchString != null) {
        String comp;
        String ip;
        int ind;
        ipArrayList = new ArrayList();
        for (int i = 0; i < lineCount; i++) {
          comp = (String)ipAddressesArrList.get(i);
          System.out.println("Comp " + comp + " " + searchString);
          if (comp.indexOf(searchString) >= 0) {
            ind = comp.indexOf(":");
            if(ind >= 0) {
              ip = comp.substring(ind +1).trim();
              System.out.println("Adding " + ip);
              // Duplicates are dropped, so an address reported for two adapters appears once; the
              // output order follows the first sighting.
              if (ipArrayList.indexOf(ip) < 0) {
                ipArrayList.add(ip);
              }
            }
          }
        }
        allipAddresses = new String[ipArrayList.size()];
        for(int ipcount =0 ; ipcount < allipAddresses.length ; ipcount++ ) {
         allipAddresses[ipcount] = (String)ipArrayList.get(ipcount);
           System.out.println("ipAddresses "+ ipcount + " "+ allipAddresses[ipcount]);
        }
      }
    }
    // Returns null when the command gives no usable output, and an empty array when output exists
    // but no line matches.
    return allipAddresses;
  }


  /**
   * Returns a reader over the child's stdout only, or null if exec fails; stderr is never read, so
   * the caller must drain stdout and a child that fills its stderr pipe can block.
   */
  public BufferedReader executeProgram(String execStatement) {


    Runtime rt = Runtime.getRuntime();
    Process process = null;
    try {
      process = rt.exec(execStatement);
      if (process == null) {
        return null;
      }
    }catch (Exception ex) {
      return null;
    }

    InputStream stream = process.getInputStream();
    InputStreamReader streamReader = new InputStreamReader(stream);
    BufferedReader in = new BufferedReader(streamReader);
    return in;


  }


  public synchronized void logToErrorFile(String errType, String methodName, String errMsg)  {
    if (errMsg == null) {
      return;
    }

    String currentDate = dateInfo.egetDate();

    // The instance is discarded; it is built only so that the static egAgentErrorFile path is set
    // before use.
    new EgConfigInfo("agent");
    PrintWriter out;
    try {
    //to open it in append mode, the second parameter to true
      out=new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile,true));
    } catch (Exception ex) {
      System.err.println("Cannot open log file ");
      return ;
    }
    // The file is reopened in append mode and closed on every call, so entries survive restarts
    // and no handle stays open between calls.
    out.println(new String(currentDate + " " + errType + " " + methodName + ": " + errMsg) );
    out.close();
  }

  public String generateMD(String str) {
    String checksum  = null;
    byte [] digest;
    // The "egurkha:" prefix is hashed with the input, so the result never equals a plain MD5 of
    // str.
    str = new String("egurkha:" + str);
    byte [] toDigest = str.getBytes();
    MessageDigest mDigest = null;
    try {
      mDigest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e ){
      System.out.println(e);
      // Without MD5, the prefixed plain string is returned instead of a checksum.
      return (str);
    }
    mDigest.reset();
    mDigest.update(toDigest);
    digest = mDigest.digest();
    StringBuffer mdBuffer = new StringBuffer("");
    for (int index = 0; index < digest.length; index++) {
      // Each digest byte is written as a signed decimal followed by "**", e.g. bytes -12 and 5
      // give "-12**5**", so the output is not hex.
      mdBuffer.append(digest[index] + "**");
    }
    checksum = mdBuffer.toString().trim();
    return (checksum);
  }

  public void suspendTesterForPeriod(long howMuch) {
    long delSum = System.currentTimeMillis()+ howMuch;
    //setting startWork and isInterrupted to false
    synchronized(syncFlag) {
      startWork = false;
      isInterrupted = false;
    }
    while (howMuch > 0) {
      // The sleep is capped to the [minimumSleep, maxSleep] range for each nap, so another thread
      // that sets startWork is noticed within one nap.
      if (howMuch < minimumSleep) howMuch=minimumSleep;  //if it falls below the minimum stop do it after minimum.
      else if (howMuch > maxSleep) howMuch = maxSleep;   //if it goes above maximum break it off
      try  {
        Thread.currentThread().sleep(howMuch);  //sleep for howMuch
      } catch (java.lang.InterruptedException iex) {
        synchronized(syncFlag) {
          isInterrupted = true;
        }
      }
      //if asked to start work while waiting, come out
      if (startWork)  break;
      else howMuch = delSum-System.currentTimeMillis();  //otherwise wait for the remaining time
    }
    //reset startWork once the period is over
    synchronized(syncFlag) {
          startWork = true;
    }
  }
  /**
   * With resetFlags false the flags are neither read nor written, so the wait always runs to its
   * full length and cannot be ended early through startWork.
   */
  public void suspendTesterForPeriod(long howMuch, boolean resetFlags) {
    long delSum = System.currentTimeMillis()+ howMuch;
    //setting startWork and isInterrupted to false
    if (resetFlags) {
      synchronized(syncFlag) {
        startWork = false;
        isInterrupted = false;
      }
    }
    while (howMuch > 0) {
      if (howMuch < minimumSleep) howMuch=minimumSleep;  //if it falls below the minimum stop do it after minimum.
      else if (howMuch > maxSleep) howMuch = maxSleep;   //if it goes above maximum break it off
      try  {
        Thread.currentThread().sleep(howMuch);  //sleep for howMuch
      } catch (java.lang.InterruptedException iex) {
        if (resetFlags) {
          synchronized(syncFlag) {
            isInterrupted = true;
          } // end of sync block
        } // end of if
      } // end of catch
      //if asked to start work while waiting, come out
      if (resetFlags && startWork)  break;
      else howMuch = delSum-System.currentTimeMillis();  //otherwise wait for the remaining time
    } // end of while
    //reset startWork once the period is over
    if (resetFlags) {
      synchronized(syncFlag) {
            startWork = true;
      } // end of synchronized
    } // end of if
  } // end of suspendTesterForPeriod()

  public String getHostName() {
    String host = null;
    host = EgInstallInfo.getHostName();
    return(host);
  }

  // builds an HTTP Basic authorization header value
  public static String encode(String login, String pw) {
    // The login and password are joined by a colon and Base64-encoded, e.g. "a"/"b" gives "Basic
    // YQ==" ... "Basic YTpi".
    String clearText=login+":"+pw;
    String base64="";
    String basic64="";
    base64=com.eg.Base64Coder.encodeString(clearText);
    basic64="Basic "+base64;
    return basic64;
  }


}
