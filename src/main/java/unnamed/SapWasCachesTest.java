package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The J2EEGetCacheStatistic operation is used by Java instances only.
 *
 * It returns 1 row per Cache & Cache Handler Name.
 *
 *@ATTRIBUTES: cachename:A SAP Cache Name eg CacheName displayed in Web Dispatcher
                processname: The Handler running the Cache for a particular Cache Name eg if CacheName=iViewServerCache, Cache Handler Name=server
                type: Its either global or local for a particular Cache
                size: The Size Limit of the Cache Handler Name.
                attrSize: The Attribute Size of a Cache Name.
                keysSize: The Number of Keys used for a given Cache Handler Name.
                cachedObjects: Represents the total number of cached objects for a particular Cache Handler.
                usedObjects: Represents the total number of cached objects that could be used currently for a particular Cache Handler.
                puts: This parameter represents the total number of times an entry was placed into the cache. Even if the data is not added into the cache because the cache is full,   the counter is incremented by 1.
                gets: This parameter represents the total number of times an entry was retrieved from the cache. The counter is incremented by 1, even if the object was not found in the cache.
                hits: This parameter represents the total number of times a request to a cached Object was successful.
                changes: This parameter represents the number of times a request to a cache object was successful, but the content of the cache Object has changed.
                removes: This parameter represents the total number of removed objects.
                eviction: This parameter represents the number of replaced (exchanged) entries in the cache.
                instanceInvalidations: This parameter represents the number of times an entry was invalidated due to a changed value on the instance itself.
                clusterInvalidations: This parameter represents the number of times an entry was invalidated due to a changed value on the cluster node.
                updateTime: Its the Date OnWhich Retrieval/Update happened.
                dispstatus: Its the status of the cache in question.

                 Hits Ratio(Compute Measure)=(hits/gets)*100. This signifies the times requested data was found in the cache versus how
                 often an attempt was made to get data from the cache.

 */

public class SapWasCachesTest extends SapControlBase {


    /** SOAP operation name */
    private static final String operation = "J2EEGetCacheStatistic";
    /**
     * Column order of one cache row; the tokenizer reads fields in exactly this order, so adding,
     * removing or reordering an entry shifts every value read after it.
     */
    private static ArrayList elemList = new ArrayList();

    protected Hashtable measureDDHash  = new Hashtable();

    /**
     * Invalidation counts of the previous poll, per cache key. These maps are kept between calls,
     * so a key seen for the first time reports a delta of 0.0.
     */
    private Hashtable prevInstanceAttrs = new Hashtable();
    private Hashtable prevClusterAttrs = new Hashtable();

    static {
        elemList.add("cachename");
        elemList.add("processname");
        elemList.add("type");
        elemList.add("size");
        elemList.add("attrSize");
        elemList.add("keysSize");
        elemList.add("cachedObjects");
        elemList.add("usedObjects");
        elemList.add("puts");
        elemList.add("gets");
        elemList.add("hits");
        elemList.add("changes");
        elemList.add("removes");
        elemList.add("evictions");
        elemList.add("instanceInvalidations");
        elemList.add("clusterInvalidations");
        elemList.add("updateTime");
        elemList.add("dispstatus");

    }

    /**
     * Constructor
     *
     * @param args Command line arguments
     */

    public SapWasCachesTest(String args[]) {
        super(args);
        // Marks the test as dynamic-info, so each cache row is reported under its own key instead
        // of as a single fixed unit.
        isDynamicInfoTest = true;
    }

    /**
     * Compute measures for unit.
     *
     * @param testElements not used
     */
    public void computeMeasures(Hashtable testElements) {
        debugComputeMeasures(true);
    }


    /**
     * Does one poll and turns each cache row into five measures: status code, size, hit ratio and
     * the two invalidation deltas. With doUpdate false the measures are only printed, which is how
     * main runs it.
     */
    public void debugComputeMeasures(boolean doUpdate){
    // Initialize variables
      int errCode = -1;

      ArrayList elemsList = new ArrayList();
      ArrayList parsedList = new ArrayList();

      StringTokenizer st = null;

      try {
          // create soap request
          String soapRequest = getSoapRequest(SapWasCachesTest.operation);

          // get soap response
          String soapResponse = invokeOperation(soapRequest,SapWasCachesTest.operation, wsdlUrl, os_user, os_pass);

          // Run before the null check below; a null response therefore reaches this helper first.
          errCode = checkForExactSoapResponse(elemList, soapResponse, "<cache/>");


          if (soapResponse == null || soapResponse.trim().length() == 0) { //corrupt or null soapResponse
              printOut("Error " + entity + " : cannot get soap response from invokeOperation()");
              return;
          } else if (soapResponse.indexOf("faultcode") >= 0 || soapResponse.indexOf("faultstring") >= 0) {
              errMsg = getFaultMessage(soapResponse);
              printOut("Error " + entity + " : " + errMsg);
              return;
          } else if (errCode == 0) {
              printOut("No output for: " + entity + " : Elements List = " + elemList + "and SoapResponse = " + soapResponse);
              return;
          } else if (errCode == 1) {
              // process response
              parsedList = parseXML(elemList, soapResponse, delimiter);

              // Parsing can succeed and still find no cache rows; that is treated as an error
              // rather than as an empty result.
              if (parsedList.size() == 0) {
                  printOut("Error " + entity + " : in parsedList " + parsedList);
                  return;
              }

              String cacheName=null;     //cachename
              String procName=null;      //processname
              String type=null;          //type
              String size=null;          //size
              String attrSize=null;      //attrSize
              String keysSize=null;      //keysSize
              String cachedObj=null;     //cachedObjects
              String usedObj=null;       //usedObjects
              String puts=null;          //puts
              String gets=null;         //gets
              String hits=null;          //hits
              String changes=null;       //changes
              String removes=null;       //removes
              String evctns=null;        //evictions
              String instanceInval=null; //instanceInvalidations
              String clusterInval=null;  //clusterInvalidations
              String updateTime=null;    //updateTime
              String dispStatus=null;    //dispstatus
              String info=null;

              for (int eleIndex = 0; eleIndex < parsedList.size(); eleIndex++) {


                  System.out.println(parsedList.get(eleIndex));

                  // A fresh list is made per row because addNewMeasure receives the list itself;
                  // reusing one would let a later row change a measure already handed over.
                  elemsList = new ArrayList();

                  st = new StringTokenizer(parsedList.get(eleIndex).toString(), delimiter);

                  //check if number of tokens is same as elements in the list
                  if (st.countTokens() != elemList.size()) {
                      // Any row whose field count differs from elemList aborts the whole poll,
                      // including rows that were not yet reached. StringTokenizer skips empty
                      // tokens, so one empty field is enough to trigger this.
                      logToErrorFile("ERROR : "+ entity, "No of tokens are lessthan elements required at : ",(parsedList.get(eleIndex)).toString());
                      printOut("ERROR : " +entity+" No of tokens are lessthan elements required at : "+ (parsedList.get(eleIndex)).toString());
                      return;
                  }

                  //create list and add elements to the list
                  cacheName = st.nextToken();      //cachename
                  procName = st.nextToken();      //processname
                  type = st.nextToken();          //type
                  size = st.nextToken();      //size
                  attrSize = st.nextToken();      //attrSize
                  keysSize = st.nextToken();      //keysSize
                  cachedObj = st.nextToken();     //cachedObjects
                  usedObj = st.nextToken();       //usedObjects
                  puts = st.nextToken();          //puts
                  gets = st.nextToken();          //gets
                  hits = st.nextToken();          //hits
                  changes = st.nextToken();       //changes
                  removes= st.nextToken();        //removes
                  evctns= st.nextToken();         //evictions
                  instanceInval = st.nextToken(); //instanceInvalidations
                  clusterInval= st.nextToken();   //clusterInvalidations
                  updateTime= st.nextToken();     //updateTime
                  dispStatus= st.nextToken();     //dispstatus


                  info = null;

                  // The key is "processname\cachename", for example "server\iViewServerCache".
                  // Because of the separator it is never null or empty, so the branch below never
                  // runs.
                  String sapInstKey = procName+"\\"+cacheName;

                  if (sapInstKey == null || sapInstKey.trim().length() == 0) {
                      printOut("DEBUG : Info is null for data " + parsedList.get(eleIndex));
                      info = "Not Available";
                      continue;
                  }

                  //Set status
                  if (dispStatus == null || dispStatus.trim().length() == 0) {
                      dispStatus = "Not Available";
                  }

                  // A status such as "SAPControl-GREEN" is stripped to "GREEN" before it is
                  // matched.
                  if (!dispStatus.equalsIgnoreCase("Not Available")) {
                      dispStatus = replace(dispStatus, "SAPControl-", "");
                  }
                  // Status codes: GREEN 1, YELLOW 2, RED 3, GRAY 4. Anything else, including "Not
                  // Available", stays at -5.
                  double statusValue = -5.0;
                  if (dispStatus.equalsIgnoreCase("GREEN") == true) {
                      statusValue = 1.0;
                  } else if (dispStatus.equalsIgnoreCase("YELLOW") == true) {
                      statusValue = 2.0;
                  } else if (dispStatus.equalsIgnoreCase("RED") == true) {
                      statusValue = 3.0;
                  } else if (dispStatus.equalsIgnoreCase("GRAY") == true) {
                      statusValue = 4.0;
                  }

                  //Cache size
                  double cacheSz = -5.0;
                  // A size that will not parse is reported as -5 and the row still goes out; only
                  // this field gets its own error handling.
                  try {
                     cacheSz =Double.parseDouble(size);
                  }catch(Exception e){
                      printOut("ERROR : Exception occured while casting string to double for size="+size+"_Row is"+parsedList.get(eleIndex));
                      cacheSz = -5.0;
                  }

                  double hitsVal=0.0;

                  //Calculate the new Hits Val
                  hitsVal = new Double(hits).doubleValue()/new Double(gets).doubleValue()*100.0;

                  if(Double.isNaN(hitsVal)){
                    hitsVal=0.0;
                  }

                 //Calculating instInvalidations & the ClusterInvalidations Difference
                 double instInvalidationsDiff = -5.0;
                 double clusterInvalidationsDiff = -5.0;

                 if ((prevInstanceAttrs != null) && prevInstanceAttrs.containsKey(sapInstKey)) {
                    //if data has been previously reported for the given key
                     double prevInstInvalidations=((Double)prevInstanceAttrs.get(sapInstKey)).doubleValue();
                     double currInstInvalidations=new Double(instanceInval).doubleValue();

                  // The counters only grow, so an equal or lower value (no change, or a counter
                  // reset) is reported as -5 rather than as a delta of 0.
                  if (currInstInvalidations > prevInstInvalidations){
                     instInvalidationsDiff=currInstInvalidations-prevInstInvalidations;
                  } else {
                     printOut("ERROR : "+entity+" Current Instance Validations are lesser than the previous Validations.");
                     logToErrorFile("ERROR :", entity, "Current Instance Validations are lesser than the previous Validations.");
                     instInvalidationsDiff=-5.0;
                  }
                 } else {
                     instInvalidationsDiff=0.0;
                 }

                 if ((prevClusterAttrs != null) && prevClusterAttrs.containsKey(sapInstKey)) {
                    //if data has been previously reported for the given key
                     double prevClusterInval=((Double)prevClusterAttrs.get(sapInstKey)).doubleValue();
                     double currClusterInval=new Double(clusterInval).doubleValue();

                  if (currClusterInval > prevClusterInval){
                     clusterInvalidationsDiff=currClusterInval-prevClusterInval;
                  } else {
                     printOut("ERROR : "+entity+" Current Cluster Validations are lesser than the previous Validations.");
                     logToErrorFile("ERROR :", entity, "Current Cluster Validations are lesser than the previous Validations.");
                     clusterInvalidationsDiff=-5.0;
                  }
                 } else {
                     clusterInvalidationsDiff=0.0;
                 }

                 prevInstanceAttrs.put(sapInstKey, new Double(instanceInval));
                 prevClusterAttrs.put(sapInstKey, new Double(clusterInval));

                 String myInfo="";

                 // Detail lines are stored only for caches that are not GREEN. Entries are never
                 // removed here, so a cache that returns to GREEN keeps its old detail until
                 // freeTest runs.
                 if (statusValue != 1){  //for caches which are not in Green

                     // The fields are joined in a fixed order; SapWasCachesTest_DD passes this
                     // string on unchanged through addLine.
                     myInfo = type + fieldSep +
                                 updateTime + fieldSep +
                                 puts + fieldSep +
                                 gets + fieldSep +
                                 attrSize + fieldSep +
                                 keysSize + fieldSep +
                                 cachedObj + fieldSep +
                                 usedObj + fieldSep +
                                 changes + fieldSep +
                                 removes + fieldSep +
                                 evctns;


                     measureDDHash.put(sapInstKey, myInfo);
                 }

                 // The index comments give the measure positions that the reporting side expects;
                 // keep this order.
                 elemsList.add(new Double(statusValue));  //0
                 elemsList.add(new Double(cacheSz));      //1
                 elemsList.add(new Double(hitsVal));      //2
                 elemsList.add(new Double(instInvalidationsDiff)); //3
                 elemsList.add(new Double(clusterInvalidationsDiff)); //4

                 printOut("Adding cache measures for cache " + sapInstKey + " : " + elemsList);

                 if (doUpdate)
                    addNewMeasure(sapInstKey,elemsList);

             }

         } else if (errCode == -1) {
              printOut("Specified tags are not available in SoapResponse : " + entity + " : Elements List = " + elemList + "and SoapResponse = " + soapResponse);
              return;
         } else {
              printOut("Unknown Error occured. Please debug.");
              return;
         }
      }
      catch (Exception e) {
            printOut("ERROR : "+entity+" Exception in computeMeasures :: "+e);
            logToErrorFile("ERROR : ", entity, "Exception in computeMeasures :: "+e);
      }

    }


    /**
     * Resets the detailed diagnosis data.
     */
    public void freeTest() {
       // Replaces the map instead of clearing it, so any reference the _DD side already holds to
       // the old map stays unchanged.
       measureDDHash  = new Hashtable();
    }

	/**
	 * M A I N
     */
    public static void main(String[] args) {
    	    SapWasCachesTest ps = new SapWasCachesTest(args);

        ps.decryptPassword();

        ps.debugComputeMeasures(false);

    }


}
