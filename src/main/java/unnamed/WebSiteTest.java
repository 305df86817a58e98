/*
 * Turns per-site web server counters into ten measures per site and writes each one through
 * addValueToResultSet, keyed by the site name joined with siteAndInfoSeparator and
 * infoFieldSeparator; updateAllResultSets then commits them. executeApacheTest reads text entries
 * of the form "site=v,v,..." from a Hashtable under reportingName:port and takes its site list
 * from agent topology. executeTest(Vector, String[]) reads numeric arrays instead, following a
 * chain of positions: configured site, then display name, then valid-site position, then results
 * element. setWebSites and setSiteMapping must run before executeTest, since it indexes
 * isFirstTime and displaySites by each webSites position. The shared field index is rebuilt for
 * every site before any value is written.
 */
package unnamed;

import com.eg.EgAgentTopoInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WebSiteTest extends WebAdapterTest {
    /**
     * Parallel to webSites: an entry is true when that name was not in the list given to the
     * previous non-empty setWebSites call.
     */
    private boolean[] isFirstTime;
    private int i = 0;

        /**
         * Column positions of the ten measures in each site's result row; numOutputFields is set
         * to 10 to match.
         */
        private static int connectionRateIndex = 0;
  private static int requestRateIndex = 1;
  private static int kbytesSentRateIndex = 2;
  private static int kbytesRecvdRateIndex = 3;
  private static int pctErrorsIndex = 4;
  private static int pctAbortsIndex = 5;
  private static int pct300sIndex = 6;
  private static int pct400sIndex = 7;
  private static int pct500sIndex = 8;
  private static int numCurrentRequestsIndex = 9;

  private int MAX_NUM_CATEGORIES = configInfo.maxCategories;
  private int MAX_NUM_WEBSITES = configInfo.maxNumWebSites;
  /**
   * Result-set key for the site being processed; every loop overwrites it per site and then passes
   * it to the writers.
   */
  private String index;


  private String[] displaySites = null;
  private Vector siteResult = null;
  /**
   * Holds the array taken from the results Vector in executeTest; executeApacheTest declares a
   * local of the same name that hides this field.
   */
  private double[] webSiteResult;
  private String[] webSites;
  private String[] apacheSites;
  public int webSiteCount;

  private int numWebSites = -1;



  /**
   * Runs ten cycles on one instance, two seconds apart; an interrupted sleep only starts the next
   * cycle early.
   */
  public static void main(String args[]) {
    WebSiteTest wbt = new WebSiteTest(args);
    for (int i = 0 ; i < 10 ; i++) {
      wbt.executeTest();
      try {
        Thread.sleep(2000);
      }
      catch(InterruptedException ex){}
    }
  }

  /**
   * Needs at least six arguments, with -host at position 0 and -port at position 2, so the host is
   * args[1] and the port is args[3]; on a mismatch it sets errorMsg and returns before
   * numOutputFields and webSiteResult are set.
   */
  public WebSiteTest(String[] args) {
    super(args);

    if((args.length < 6) ||
       (! args[0].equalsIgnoreCase("-host")) ||
       (! args[2].equalsIgnoreCase("-port"))) {
      System.err.println("Usage: WebSiteTest -host <serverName> -port <portNo> -period <period> \n");
      errorMsg =  "Usage: WebSiteTest -host <serverName> -port <portNo> -period <period> \n";
      return;
    }

    numOutputFields = 10;
    webSiteResult = new double[numOutputFields];

    targetHost = new String(args[1]);
    portNo = new String(args[3]);

  }

  /**
   * A null or empty argument clears webSites but leaves isFirstTime as it was. Otherwise each new
   * name is compared with the old list, e.g. old {a,b} and new {b,c} gives isFirstTime
   * {false,true}; with no old list every entry is true.
   */
  public void setWebSites(String[] webSiteNames) {
    if(webSiteNames == null || webSiteNames.length == 0) {
      webSites = null;
      return;
    }

    String[] prevWebSites = null;

    if(webSites != null && webSites.length > 0) {
      prevWebSites = new String[webSites.length];
      for(int i = 0 ; i < webSites.length ; i++) {
        prevWebSites[i] = webSites[i];
      }
    }
    isFirstTime = new boolean[webSiteNames.length];

    for (int i = 0 ; i < webSiteNames.length ; i++) {
      if (prevWebSites != null) {
        isFirstTime[i] = false;
        boolean found = false;
        for (int j = 0 ; j < prevWebSites.length ; j++) {
            if (prevWebSites[j].equals(webSiteNames[i])) {
              found = true;
              break;
            }
        }
        if (!found) {
          isFirstTime[i] = true;
        }
      }
      else {
        isFirstTime[i] = true;
      }
    }

    // webSites is replaced only after the comparison, because the comparison reads the old list
    // through the copy.
    webSites = new String[webSiteNames.length];
    for(int i = 0 ; i < webSiteNames.length ; i++) {
      webSites[i] = webSiteNames[i];
    }
    return;
  }

  /**
   * displaySites is matched to webSites by position, so executeTest reads displaySites[i] for
   * webSites[i]; it must be at least as long as webSites.
   */
  public void setSiteMapping(String[] sites) {
    if(sites == null || sites.length == 0) {
      System.out.println("No valid Ports for host:port="+host+":"+port);

      displaySites = null;
      return;
    }

    int len = sites.length;

    displaySites = new String[len];
    for (int i = 0 ; i < len ; i++) {
      displaySites[i] = sites[i];
    }

    for (int i = 0 ; i < sites.length ; i++) {
      System.out.println(sites[i]);
    }
  }

  boolean executeApacheTest(Hashtable result, EgAgentTopoInfo agentTopoInfo, boolean need2RefreshSites) {

    // initTest runs before any result is written for this cycle.
    initTest();
    // Sites are fetched from topology only when none are held; if the fetch still finds none,
    // errorMsg is set and no result is written.
    if (apacheSites == null || apacheSites.length == 0) {
      populateApacheSites(agentTopoInfo);
    if (apacheSites == null ||  apacheSites.length == 0) {
      errorMsg = "No web sites  to monitor .. ";
      System.out.println("WebSiteTest : No WebSites to monitor ..!");
      return true;
     }
    }
    if (need2RefreshSites) {
      populateApacheSites(agentTopoInfo);
    }

    // A null table, an empty table, a missing key and an empty value array all write -1 for every
    // Apache site.
    if (result == null) {
      populateEmtyResult(-1);
      System.out.println("WebSiteTest : Hashtable result is null .!");
      return true;
    }
    if (result.size() == 0) {
      System.out.println("WebSiteTest : Hashtable result.size == 0 .!");
       populateEmtyResult(-1);
      return true;
    }
    String tempTestIp = reportingName + ":" + port;

    if(!result.containsKey(tempTestIp)) {
      System.out.println("WebSiteTest : Hashtable result does not contain testIp ="+ tempTestIp);
       populateEmtyResult(-1);
      return true;
    }

    String[] tempVal = (String[]) result.get(tempTestIp);
    if (tempVal == null || tempVal.length == 0) {
      populateEmtyResult(-1);
    System.out.println("WebSiteTest : Hashtable result does not contain measures for testIp =" + tempTestIp);
      return true;
    }

    ArrayList measureArrList = new ArrayList();
    int tempValLen = tempVal.length ;
    // Collection stops at the first null or literal "null" entry, so {"a=1", null, "b=2"} keeps
    // only "a=1".
    for (int j = 0; ((j < tempValLen) && (tempVal[j]!= null) && !(tempVal[j].equals("null"))) ; j++ ) {
      measureArrList.add(tempVal[j]);
    }
    int len = measureArrList.size();
    String [] measures  = new String[len];
    String [] sites = new String[len];

    for (int k = 0; k < len; k++) {
     measures [k] = (String) measureArrList.get(k);
     // each entry looks like: <site>=<value> ,<value> ,<value> ,...

     int KeyEndIndx = measures[k].indexOf("=");

     // The site is the trimmed text before the first '=' and the measures are the trimmed rest,
     // e.g. "s1 = 4,20,..." gives "s1" and "4,20,...".
     sites[k] = measures [k].substring(0,KeyEndIndx);
     sites[k] = sites[k].trim();
     measures[k] = measures[k].substring(KeyEndIndx+1);
     measures[k] = measures[k].trim();
    }
// implement the values into the test resultsets .....

    int len2 = apacheSites.length;
    int len3 = sites.length;

    double connDelta = 0 ;
    double reqDelta = 0;
    double kbSentDelta = 0;
    double kbRecvdDelta = 0;
    double errorDelta = 0;

     double connectionRate;
     double requestRate;
     double kbytesSentRate;
     double kbytesRecvdRate;
     double pctErrors;
     double pctAborts;
     double pct300s;
     double pct400s;
     double pct500s;
    // find the site;
    int site = -1;
    // The inner search keeps the last parsed entry whose site equals the Apache site, so a
    // duplicate later entry wins.
    for (int i = 0; i < len2; i++) {

      site = -1;
      index = apacheSites[i] + siteAndInfoSeparator + infoFieldSeparator;
        for (int j = 0; j < len3; j++) {
           if (apacheSites[i].equals(sites[j])) {
            site = j;
          }
        }

       // An Apache site with no parsed entry gets -1 for every measure.
       if (site == -1) {
         populateResultSets(index, -1);
          continue;
        }
       // Values are split on commas and parsed with Double.parseDouble; by their use below,
       // positions 0 to 8 are connections, requests, bytes sent, bytes received, errors, aborts,
       // 3xx, 4xx and 5xx.
       StringTokenizer st = new StringTokenizer (measures[site], ",");
       int tokenLen = st.countTokens();
       double[] webSiteResult = new double[tokenLen];
       for (int l = 0; l < tokenLen; l++) {
         webSiteResult[l] = Double.parseDouble(st.nextToken());
        }


       if(webSiteResult == null || webSiteResult.length == 0) {
      populateResultSets(index, -1);
      continue;
        }

      // Each percentage is a count over requests (position 1), e.g. 10 errors of 200 requests
      // gives 5; negative counts pass through unchanged, and zero requests give 0 for all five.
      if (webSiteResult[1] != 0) {
         if(webSiteResult[4] >= 0) {
           pctErrors = webSiteResult[4] * 100 / webSiteResult[1];
        }
        else {
           pctErrors = webSiteResult[4];
        }
         if(webSiteResult[5] >= 0) {
           pctAborts = webSiteResult[5] * 100 / webSiteResult[1];
        }
        else {
          pctAborts = webSiteResult[5];
        }

        if(webSiteResult[6] >= 0) {
          pct300s = webSiteResult[6] * 100 / webSiteResult[1];
        }
        else {
         pct300s = webSiteResult[6];
        }
        if(webSiteResult[7] >= 0) {
          pct400s = webSiteResult[7] * 100 / webSiteResult[1];
        }
        else {
          pct400s = webSiteResult[7];
        }
         if(webSiteResult[8] >= 0) {
           pct500s = webSiteResult[8] * 100 / webSiteResult[1];
         }
         else {
          pct500s = webSiteResult[8];
         }
      }
      else {
         pctErrors = 0;
         pctAborts = 0;
         pct300s = 0;
         pct400s = 0;
         pct500s = 0;
      }

      // Counts are divided by timeSinceLastTest, and byte counts also by 1024, e.g. 2048000 bytes
      // over 100 gives 20; negatives pass through, and a non-positive interval writes 0 for all
      // four rates.
      if(timeSinceLastTest > 0) {
        connectionRate = webSiteResult[0] >= 0
            ? webSiteResult[0] / timeSinceLastTest
            : webSiteResult[0];
        addValueToResultSet(index, connectionRateIndex, connectionRate);

        requestRate = webSiteResult[1] >= 0
            ? webSiteResult[1] / timeSinceLastTest
            : webSiteResult[1];
        addValueToResultSet(index, requestRateIndex, requestRate);

        kbytesSentRate = webSiteResult[2] >= 0
            ? webSiteResult[2] / (timeSinceLastTest * 1024)
            : webSiteResult[2];
        addValueToResultSet(index, kbytesSentRateIndex, kbytesSentRate);

        kbytesRecvdRate = webSiteResult[3] >= 0
            ? webSiteResult[3] / (timeSinceLastTest * 1024)
            : webSiteResult[3];
        addValueToResultSet(index, kbytesRecvdRateIndex, kbytesRecvdRate);
      }
      else {
        addValueToResultSet(index, connectionRateIndex, 0);
        addValueToResultSet(index, requestRateIndex, 0);
        addValueToResultSet(index, kbytesSentRateIndex, 0);
        addValueToResultSet(index, kbytesRecvdRateIndex, 0);
      }
    //assuring the rates does not goes above 100%
    pctAborts = pctAborts > (double)100 ? (double)100 : pctAborts;
      addValueToResultSet(index, pctAbortsIndex, pctAborts);
    pctErrors = pctErrors > (double)100 ? (double)100 : pctErrors;
      addValueToResultSet(index, pctErrorsIndex, pctErrors);
      // item not measured for apache.
      addValueToResultSet(index, numCurrentRequestsIndex, -5);

    pct300s = pct300s > (double)100 ? (double)100 : pct300s;
      addValueToResultSet(index, pct300sIndex, pct300s);
        pct400s = pct400s > (double)100 ? (double)100 : pct400s;
      addValueToResultSet(index, pct400sIndex, pct400s);
    pct500s = pct500s > (double)100 ? (double)100 : pct500s;
      addValueToResultSet(index, pct500sIndex, pct500s);

    }
    // All sites are committed at once; every path of this method returns true.
    updateAllResultSets();

    return true;
  }

  /**
   * A null topology object is replaced by one built with "agent"; the lookup key is
   * reportingName:portNo.
   */
  void populateApacheSites(EgAgentTopoInfo agentTopoInfo) {

  if (agentTopoInfo == null) {
        agentTopoInfo = new EgAgentTopoInfo("agent");
  }

  apacheSites = agentTopoInfo.getWebSitesForServer(this.reportingName+":"+this.portNo);
  }

  /**
   * Writes errValue to every Apache site and commits; with no sites it returns without committing.
   */
  void populateEmtyResult(int errValue) {
     if (apacheSites == null || apacheSites.length == 0) {
      return;
     }
     int len = apacheSites.length;
    for (int i = 0; i < len; i++) {

     index = apacheSites[i] + siteAndInfoSeparator + infoFieldSeparator;
    populateResultSets(index, errValue);
    }
    updateAllResultSets();

  }

  public boolean executeTest(Vector results, String[] validSites) {
    initTest();
    // With no configured sites it returns true without writing or committing anything.
    if(webSites == null || webSites.length == 0) {

    System.out.println(" WebSites are null or no sites ");
      return true;
    }

    // Missing result data writes -1 for every configured site.
    if(results == null || results.size() == 0) {
      for(int i = 0 ; i < webSites.length ; i++) {
        index = webSites[i] + siteAndInfoSeparator + infoFieldSeparator;

        populateResultSets(index, -1);
      }
      updateAllResultSets();
      return true;
    }
    siteResult = results;

    // The only false return; results already held are still committed.
    if(displaySites == null || displaySites.length == 0) {
      errorMsg = "No IIS sites are mapped to the configured sites";
      updateAllResultSets();
      return false;
    }

    // An empty valid-site list ends the cycle for non-Apache servers; for Apache the loop still
    // runs, and every site finds no match and gets -1.
    if((validSites == null) || (validSites.length ==0)) {
      if (!isApache) {
        updateAllResultSets();
        System.out.println("validSites  are null or no validSites.. ");
        return true;
      }
    }

    for(int i = 0 ; i < webSites.length ; i++) {
      index = webSites[i] + siteAndInfoSeparator + infoFieldSeparator;

      if (displaySites[i] == null) {
        populateResultSets(index, -1);
        continue;
      }
      int ind = -1;
      // The matching position in validSites is also the position read from the results Vector, so
      // the two must line up.
      for (int j = 0 ; validSites != null && j < validSites.length ; j++) {
        if(validSites[j] != null && validSites[j].equals(displaySites[i])) {
          ind = j;
          break;
        }
      }
      if(ind < 0) {
        populateResultSets(index, -1);
        continue;
      }

      // A site marked new reports 0 for every measure; the mark is cleared only by a later
      // setWebSites call that still lists the site.
      if(siteResult == null || isFirstTime[i]) {
        populateResultSets(index, 0);
        continue;
      }

      // The cast keeps a reference, so the clamping below changes the array held in the results
      // Vector.
      webSiteResult = (double[])siteResult.get(ind);
      if(webSiteResult == null || webSiteResult.length == 0) {
        populateResultSets(index, 0);
        continue;
      }

      int webStart = 0;

      // Negative values at positions 1 to 5 become 0, which needs at least six elements; position
      // 0 is not read in this method.
      for (int j = 1 ; j <= 5 ; j++) {
        if(webSiteResult[webStart+j] < 0) {
          webSiteResult[webStart+j] = 0;
        }
      }

      // request counts above 10 million are reported as unavailable (-5)
      double nrequests = webSiteResult[webStart + 5];
      if (nrequests > 10000000.0)
      {
    addValueToResultSet(index, connectionRateIndex, -5);
    addValueToResultSet(index, requestRateIndex, -5);
    addValueToResultSet(index, kbytesSentRateIndex,-5);

    addValueToResultSet(index, kbytesRecvdRateIndex, -5);
     addValueToResultSet(index, pctAbortsIndex, -5);
    addValueToResultSet(index, pctErrorsIndex, -5);
         addValueToResultSet(index, numCurrentRequestsIndex, -5);
             addValueToResultSet(index, pct300sIndex, -5);
                  addValueToResultSet(index, pct400sIndex, -5);
                       addValueToResultSet(index, pct500sIndex, -5);
    continue;
      }
      // The value at position 5 is written as the connection rate as it is, with no division by
      // time.
      addValueToResultSet(index, connectionRateIndex, nrequests);

      // After the clamp, bytes are simply divided by 1024, e.g. 5120 gives 5.
      double kbytesSentRate = webSiteResult[webStart + 1] >= 0
          ? webSiteResult[webStart + 1] / 1024
          : webSiteResult[webStart + 1];
      addValueToResultSet(index, kbytesSentRateIndex, kbytesSentRate);

      double kbytesRecvdRate = webSiteResult[webStart + 2] >= 0
          ? webSiteResult[webStart + 2] / 1024
          : webSiteResult[webStart + 2];
      addValueToResultSet(index, kbytesRecvdRateIndex, kbytesRecvdRate);

      double pctErrors;
      // The error percentage uses position 3 over position 5, e.g. 50 of 1000 gives 5; zero
      // requests give 0.
      double errorPcts = webSiteResult[webStart + 3];
      if(errorPcts >= 0) {
        pctErrors = nrequests != 0 ? errorPcts * 100 / nrequests : 0;
      }
      else {
        pctErrors = errorPcts;
      }
      pctErrors = pctErrors > (double)100 ? (double)100 : pctErrors;
      addValueToResultSet(index, pctErrorsIndex, pctErrors);
        // get the 400's
        pctErrors = pctErrors > (double)100 ? (double)100 : pctErrors;
      // The same capped error percentage is also reported as the 4xx percentage.
      addValueToResultSet(index, pct400sIndex, pctErrors);

      addValueToResultSet(index, numCurrentRequestsIndex, -5);


      // Position 5 is reported again as the request rate; the clamp means it is never below 0
      // here.
      double depth= webSiteResult[webStart+5];
      if (depth > -1) {
        // req rate
      addValueToResultSet(index, requestRateIndex, webSiteResult[webStart + 5]);

      }
      else {
      addValueToResultSet(index, requestRateIndex, depth);

      }

     // 300 and 500 error codes are not supported
      addValueToResultSet(index, pct500sIndex, -5);

      // Aborts and 3xx are reported as -5, like 5xx.
      addValueToResultSet(index, pctAbortsIndex, -5);
      addValueToResultSet(index, pct300sIndex, -5);


    }


    updateAllResultSets();
    return true;
  }

  /**
   * Writes the same value to nine measures; the current-requests measure always gets -5, whatever
   * value is passed.
   */
  private void populateResultSets(String index, int value) {

    addValueToResultSet(index, connectionRateIndex, value);
    addValueToResultSet(index, kbytesSentRateIndex, value);
    addValueToResultSet(index, kbytesRecvdRateIndex, value);
    addValueToResultSet(index, pctErrorsIndex, value);

    addValueToResultSet(index, pct400sIndex, value);
    addValueToResultSet(index, numCurrentRequestsIndex, -5);
    addValueToResultSet(index, requestRateIndex, value);
    addValueToResultSet(index, pct500sIndex, value);
    addValueToResultSet(index, pctAbortsIndex, value);
    addValueToResultSet(index, pct300sIndex, value);

  }


}
