/*
 * Collects WebSphere thread pool metrics by querying a monitoring JSP on the target's web server
 * and storing five values for each pool. The constructor reads and normalises the parameters,
 * encrypts the password when asked and URL-encodes the query values. executeTest then builds the
 * base URL, fetches the threadPool module summary through the inherited returnMeasures, tokenizes
 * the reply and walks the info scopes from getInfo. Each scope except the module's own entry
 * yields creation and destroy rates, active threads, pool size and percent maxed, stored by column
 * index into the result sets.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

public class WsThreadPoolTest extends EgWebSphere {
 private String uri = "egurkha/egurkha/EgWebSphere.jsp";
 private String webServerPort = "80";
 public boolean isSsl = false;   //used to find whether the target is using ssl or not
 private String url = "";
 private String ndmanager = "none";
 private String connectorport = "none";
 private String user = "none";
 private String password = "none";
 private String encryptPass = "false";
 private String userPassword = "none"; //combination of user & password for the URLConnection
 private String server = "";          //server to which test has to be performed
 private String ssl = "";
 private String serverName = null;

  //Index for accessing measurement array from HT
  private static int threadCreationRateIndex = 0;
  /**
   * Together with threadCreationRateIndex these are the five column positions 0 to 4 passed to
   * addValueToResultSet, one for each output field.
   */
  private static int threadDestroyRateIndex = 1;
  private static int activeThreadsIndex = 2;
  private static int poolSizeIndex = 3;
  private static int percentMaxedIndex = 4;

  // variables storing measurement data
  private double threadCreationRate=0.0;
  private double threadDestroyRate=0.0;
  private double activeThreads=0.0;
  private double poolSize=0.0;
  private double percentMaxed=0.0;

  /**
   * Host part of the base URL, set on each run from targetHost through
   * IPV6Helper.getValidIPAddress.
   */
  private String tempHost = "";

  public WsThreadPoolTest(String[] args){
    super(args);
    // number of output fields
    this.numOutputFields = 5;

    ndmanager = getValueForParam("ndmanager");
    connectorport = getValueForParam("connectorport");
    user = getValueForParam("user");
    password = getValueForParam("password");
    serverName = getValueForParam("serverHostName"); // this is the node name in which the server resides.
    url = getValueForParam("url");
    webServerPort = getValueForParam("webServerPort");
    encryptPass = getValueForParam("encryptPass");
    server = getValueForParam("serverName");
    ssl = getValueForParam("ssl");
    // Boolean parsing makes isSsl true only for the text true in any letter case; a missing
    // parameter keeps the default false.
    if(ssl != null)
        isSsl= new Boolean(ssl).booleanValue();

   // A missing serverHostName, or the literal localhost, is replaced by the result of getHostName
   // so the query names an actual node.
   if((serverName==null) || (serverName.equalsIgnoreCase("localhost"))){
     serverName=getHostName();
   }

    // With encryptPass set, the configured plain password is replaced by its EgCrypt.encrypt form,
    // so below it is both decrypted for the credentials and sent in the query in that stored form.
    if(encryptPass!=null && encryptPass.equalsIgnoreCase("true"))
    {
        password = EgCrypt.encrypt(password, true);
    }
    // construct the user/password string for the URLConnection.
   if(user != null && (!user.equalsIgnoreCase("none"))){
      // Only a real user name produces credentials; otherwise userPassword keeps none, which is
      // handed to returnMeasures as it is.
      userPassword = user+":"+EgCrypt.decrypt(password);
    }

    // userPassword was already built from the raw user name above, so this encoding affects only
    // the query string that executeTest concatenates.
    ndmanager = URLEncoder.encode(ndmanager);
    serverName = URLEncoder.encode(serverName);
    server = URLEncoder.encode(server);
    user = URLEncoder.encode(user);
    if(password != null)
      password = URLEncoder.encode(password);
  }

  public static void main(String[] args) {
    WsThreadPoolTest wtpt = new WsThreadPoolTest(args);
    wtpt.executeTest();
  }

   /**
    * Returns false after clearing prevValues, flushing the result sets and setting errorMsg when
    * the JSP gives no data or no info scopes; an exception also flushes the result sets, but the
    * method returns true.
    */
   public boolean executeTest(){
        try{
        // Initialize all variables for the new test
         initTest();

         String measureKey = "";
         // Each measure key is the site name and the two separators, followed by the scope name
         // appended in the loop.
         String siteAndIds = siteName + siteAndInfoSeparator + infoFieldSeparator;
         ArrayList arrList = null;
         // Build the base url of the target web server
          tempHost = IPV6Helper.getValidIPAddress(targetHost);
          if(isSsl)
             url = "https://"+tempHost+":"+webServerPort;
          else
             url = "http://" + tempHost +":"+webServerPort;

         arrList = returnMeasures(url+"/"+uri+"?module=threadPoolModule&summary=true&hostname=" + serverName +
          "&ndmanager="+ndmanager+"&connectorport="+connectorport+"&user="+user+"&password="+password+"&server="+server,"threadPool",isSsl,userPassword);

         if(arrList == null){
           prevValues = new Hashtable();
           updateAllResultSets();
           errorMsg = new String("Measures from eG WebSphere monitoring component is null "+
                                 "eG Enterprise Application may not be running. " +
                                 "Check in WebSphere Advanced Administrative Console");
          return false;
         }

         tokenizeMeasureString(arrList);
         String[] infoScopes = getInfo();

         if(infoScopes == null || infoScopes.length == 0) {
            // reset the previous values, update result sets
            prevValues = new Hashtable();
            updateAllResultSets();
            errorMsg = new String("Measures from eG WebSphere " +
                                  "monitoring component is null "+
                                  "eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
            return false;
          }

          for (int i = 0; i < infoScopes.length; i++)
          {
            // The scope ending in threadPoolModule is skipped, so only the individual pools get
            // rows.
            if(!infoScopes[i].endsWith("threadPoolModule"))
            {
              measureKey = siteAndIds + infoScopes[i];

              //calculate the thread create rate and thread destroy rate in intervals
              threadCreationRate = getValue(infoScopes[i], "threadCreates", true);
              threadDestroyRate = getValue(infoScopes[i], "threadDestroys", true);


              // A positive interval turns counts into rates, e.g. 120 creations with
              // timeSinceLastTest 60 give 2.0; a negative result in either rate, or no elapsed
              // time, sets both rates to -1.
              if(timeSinceLastTest > 0)
              {
                  threadCreationRate = threadCreationRate/timeSinceLastTest;
                  threadDestroyRate = threadDestroyRate/timeSinceLastTest;

                  if((threadCreationRate < 0) || (threadDestroyRate < 0))
                  {
                      threadCreationRate = -1;
                      threadDestroyRate = -1;
                  }

              }
              else
              {
                  threadCreationRate = -1;
                  threadDestroyRate = -1;

              }

              //store value for active threads
              activeThreads = getValue(infoScopes[i], "activeThreads",false);
              //store value for pool size
              poolSize = getValue(infoScopes[i], "poolSize",false);
              //store value for percentMaxed
              percentMaxed = getValue(infoScopes[i], "percentMaxed",false);

              //store the measurement values
              addValueToResultSet(measureKey,threadCreationRateIndex,threadCreationRate);
              addValueToResultSet(measureKey,threadDestroyRateIndex,threadDestroyRate);
              addValueToResultSet(measureKey,activeThreadsIndex,activeThreads);
              addValueToResultSet(measureKey,poolSizeIndex,poolSize);
              addValueToResultSet(measureKey,percentMaxedIndex,percentMaxed);
            }

           }
          //add measures for all the infoScopes into the measures Hashtable

          updateAllResultSets(true);
          return true;
          }
          catch(Exception e){
           // Any failure while parsing or storing still flushes the result sets, and the method
           // reports success.
           updateAllResultSets();
           return true;
          }
   }

}
