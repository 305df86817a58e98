/*
 * Polls the cluster message statistics operation over SOAP and, for each service row, reports nine
 * measures derived from how far that row's counters grew since the previous poll.
 * debugComputeMeasures fetches and splits the rows and keeps per-service baseline counters in
 * htDiffMeas, which lives across calls. setDiffValue turns the baseline and current counters into
 * deltas, and setAddValue folds those deltas back into the next baseline. The first poll of a
 * service only stores its baseline and reports -5.0 placeholders, so real values start with the
 * second call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapWasClusMsgTest extends SapControlBase {

    /**
     * Names of the 11 XML elements read per row. Each parsed row must split into exactly this many
     * tokens, in this order.
     */
    private static ArrayList elemList = new ArrayList();
    private static String operation = "J2EEGetClusterMsgList";
    private static Double zeroDbl = new Double(0.0);
    /**
     * -5.0 marks a measure with no value for this poll; 0.0 is used only for the "_total" message
     * count.
     */
    private static Double dummyDbl = new Double(-5.0);
    private SimpleDateFormat mySDF = new SimpleDateFormat("yyyy MM dd HH:mm:ss");

    private static final ArrayList measNamesList = new ArrayList();
    private static final ArrayList dummyMeasList = new ArrayList();

    protected java.util.Hashtable ddTbl =  new java.util.Hashtable();
    protected Hashtable measTbl = new Hashtable();
    protected java.util.ArrayList infoList = new java.util.ArrayList();

     /**
      * Per service, the nine counter strings used as the baseline for the next poll's deltas.
      * Unlike measTbl and ddTbl, it is not reset on each call.
      */
     protected Hashtable htDiffMeas = new Hashtable();
    

    /**
     * Nine -5.0 values, reported for a service the first time it is seen.
     */
    private static ArrayList dummyList = new ArrayList();

    private static final String Total_Messages = "Total_Messages";
    private static final String Data_Transferred = "Data_Transferred";
    private static final String Average_message = "Average_message";
    private static final String Message_rate = "Message_rate";
    private static final String P2P_messages = "P2P_messages";
    private static final String P2P_requests = "P2P_requests";
    private static final String P2P_replies = "P2P_replies";
    private static final String Broadcast_messages = "Broadcast_messages";
    private static final String Broadcast_requests = "Broadcast_requests";

    static {
        elemList.add("service");
        elemList.add("id");
        elemList.add("count");
        elemList.add("length");
        elemList.add("avg-length");
        elemList.add("max-length");
        elemList.add("count-p2p-msg");
        elemList.add("count-p2p-request");
        elemList.add("count-p2p-reply");
        elemList.add("count-broadcast-msg");
        elemList.add("count-broadcast-request");



        //adding the  measure names in list
        measNamesList.add(Total_Messages);
        measNamesList.add(Data_Transferred);
        measNamesList.add(Average_message);
        measNamesList.add(Message_rate);
        measNamesList.add(P2P_messages);
        measNamesList.add(P2P_requests);
        measNamesList.add(P2P_replies);
        measNamesList.add(Broadcast_messages);
        measNamesList.add(Broadcast_requests);

        dummyList.add(dummyDbl);
        dummyList.add(dummyDbl);
        dummyList.add(dummyDbl);
        dummyList.add(dummyDbl);
        dummyList.add(dummyDbl);
        dummyList.add(dummyDbl);
        dummyList.add(dummyDbl);
        dummyList.add(dummyDbl);
        dummyList.add(dummyDbl);


    }

    public SapWasClusMsgTest(String[]  args) {
        super(args);
        setMeasureCount(measureCount);
    }

    /*
     * Compute measures for unit. Here Unit is Unknown in this test.
     *
     * @param testElements not used
     */
    public void computeMeasures(Hashtable testElements) {
        // Runs the same pass as main but with doUpdate true, so the computed lists reach
        // addNewMeasure.
        debugComputeMeasures(true);
    }

    //***********************************************
    //***********************************************
    public void debugComputeMeasures(boolean doUpdate) {
      // measTbl and ddTbl start empty on every call, while htDiffMeas keeps its contents.
      measTbl = new Hashtable();
      ArrayList parsedList = new ArrayList();
      ArrayList elemsList = new ArrayList();
      String idName_Old = "";
      String count_Old = "";
      String length_old = "";
      String avglen_old = "";
      String maxlen_old = "";
      String count_p2p_msg_old = "";
      String count_p2p_request_old = "";
      String count_p2p_reply_old = "";
      Hashtable previousAttributes = new Hashtable();
      ddTbl = new Hashtable();
      
      
           try {
                   // create soap request
                   String soapRequest = getSoapRequest(operation);

                   // get soap response
                   String soapResponse = invokeOperation(soapRequest,operation, wsdlUrl, os_user, os_pass);


                   // Empty, fault and unparsed responses each log and return before any baseline
                   // in htDiffMeas changes.
                   if (soapResponse == null || soapResponse.trim().length() == 0) { //corrupt or null soapResponse
                       printOut("Error : could not get soap response from invokeOperation()");
                       logToErrorFile("Error",entity+":"+ reportingName," : could not get soap response from invokeOperation()");
                       return;
                   } else if (soapResponse.indexOf("faultcode") >= 0 || soapResponse.indexOf("faultstring") >= 0) {
                       errMsg = getFaultMessage(soapResponse);
                       printOut("Error : Got fault code " + errMsg);
                       logToErrorFile("Error",entity+":"+reportingName, " : Error : Got fault code " + errMsg);
                       return;
                   } //else if

                   // process response
                   parsedList = parseXML(elemList, soapResponse, delimiter);
                   if (parsedList.size() == 0) {
                       printOut("Error : parsedList size is zero");
                       logToErrorFile("Error",entity+":"+ reportingName," : Error : parsedList size is zero");
                       return;
                   }

                   printOut("Output is " + parsedList.toString());    //for debugging
                   StringTokenizer st = null;
                   String service = null, id = null, count = null, len = null, avg_len = null, max_len = null,
                   count_p2p_msg = null, count_p2p_request = null, count_p2p_reply = null,
                   count_bcst_msg = null, count_bcst_request = null;

                   Double avgLen = null;
                   double windowsDuration =0;
                   double countElements=0,lengthElements=0,avgLengthElements=0,p2pMsgCount=0,p2pRequestCount=0,p2pReplyCount=0,p2pBcstMsgCount=0,p2pBcstRequestCount=0;
                   int count_old=0;

                   // A missing or non-positive interval defaults to 300 seconds (5 × 60).
                   if(this.timeSinceLastTest <= 0.0) {
                      this.timeSinceLastTest = 5.0 * 60.0;
                   }

                   windowsDuration = numberOfProcessors*timeSinceLastTest*1000;

                   for (int i = 0; i < parsedList.size(); i++) {
                	   count_old=0;
                       String aline =(String)parsedList.get(i);
                       printOut("Oneline is "  + aline);
                       st = new StringTokenizer(aline, delimiter);

                        //check if number of tokens is same as elements in the list
                       if (st.countTokens() != elemList.size()) {
                            // Any row whose token count is not 11 ends the pass here, so later
                            // rows are skipped while earlier ones were already reported.
                            logToErrorFile("Error : " ,reportingName+":"+entity, "No of tokens are less than elements"+
        			       " required at : " + aline);
                           printOut("Error : No of tokens are less than elements required at : " + aline);
                           return;
                       }

                       service = st.nextToken().trim();
                       id = st.nextToken().trim();
                       count = st.nextToken().trim();
                       len = st.nextToken().trim();
                       avg_len = st.nextToken();
                       max_len = st.nextToken().trim(); // can be N/A remove trailing white spaces
                       // An N/A max-length becomes 0 so that the Double.parseDouble calls in
                       // setDiffValue and setAddValue do not fail on it.
                       if ("N/A".equalsIgnoreCase(max_len)) max_len = "0";
                       count_p2p_msg = st.nextToken();
                       count_p2p_request = st.nextToken();
                       count_p2p_reply = st.nextToken();
                       count_bcst_msg = st.nextToken();
                       count_bcst_request = st.nextToken();

                       // This order fixes the indexes setDiffValue and setAddValue work on: 0
                       // count, 1 length, 2 avg-length, 3 max-length, 4 to 8 the p2p and broadcast
                       // counters.
                       ArrayList latestAttrs = new ArrayList();
                       latestAttrs.add(count);
                       latestAttrs.add(len);
                       latestAttrs.add(avg_len);
                       latestAttrs.add(max_len);
                       latestAttrs.add(count_p2p_msg);
                       latestAttrs.add(count_p2p_request);
                       latestAttrs.add(count_p2p_reply);
                       latestAttrs.add(count_bcst_msg);
                       latestAttrs.add(count_bcst_request);

                       // On the first sighting of a service, its counters are stored as the
                       // baseline and only the -5.0 placeholders are reported.
                       if (htDiffMeas.get(service) == null) {
                            htDiffMeas.put(service, latestAttrs);
                        if (doUpdate)
                           addNewMeasure(service,dummyList);
                       }
                       else
                       {
                            ArrayList PrevAttrs = (ArrayList) htDiffMeas.get(service);
                            // A null result means the total count did not grow, for example
                            // because of a restart or no traffic. In that case the baseline is
                            // reset to the current counters and nothing is reported, except for
                            // "_total", which gets zeros.
                            ArrayList newDiff= setDiffValue (PrevAttrs, latestAttrs);
                            if (newDiff == null) htDiffMeas.put(service, latestAttrs);

                            if (newDiff !=null && newDiff.size() > 0){

                               // newDiff holds growth since the baseline. For example, a baseline
                               // count of 100 and a current count of 150 give "50.0", and this raw
                               // delta is reported at index 0.
                               count = (String)newDiff.get(0);
                               len = (String)newDiff.get(1);
                               // average message length over the interval
                               avgLen = new Double( Double.parseDouble(len)/ Double.parseDouble(count));
                               avg_len = String.valueOf(avgLen);
                               max_len = (String)newDiff.get(3);
                               count_p2p_msg = (String)newDiff.get(4);
                               count_p2p_request = (String)newDiff.get(5);
                               count_p2p_reply = (String)newDiff.get(6);
                               count_bcst_msg = (String)newDiff.get(7);
                               count_bcst_request = (String)newDiff.get(8);
                               // The length delta is divided by measurePeriod and by 1000, passed
                               // through round(..., 3) and parsed back. For example, 60000 over a
                               // measurePeriod of 300 gives 0.2.
                               lengthElements = Double.parseDouble(round(Double.parseDouble(len)/measurePeriod * 1.0 / 1000.0, 3));
                               // The counts become rates per measurePeriod. For example, 50
                               // messages over 300 gives about 0.167.
                               countElements = Double.parseDouble(round(Double.parseDouble(count)/measurePeriod, 3));
                               p2pMsgCount = Double.parseDouble(round(Double.parseDouble(count_p2p_msg)/measurePeriod, 3));
                               p2pRequestCount = Double.parseDouble(round(Double.parseDouble(count_p2p_request)/measurePeriod, 3));
                               p2pReplyCount = Double.parseDouble(round(Double.parseDouble(count_p2p_reply)/measurePeriod, 3));
                               p2pBcstMsgCount = Double.parseDouble(round(Double.parseDouble(count_bcst_msg)/measurePeriod, 3));
                               p2pBcstRequestCount = Double.parseDouble(round(Double.parseDouble(count_bcst_request)/measurePeriod, 3));
                               // The average length is scaled by 1/1000 but is not divided by the
                               // period.
                               avgLengthElements = Double.parseDouble( round(Double.parseDouble(avg_len) * 1.0 / 1000.0, 3));

                               // Element order follows measNamesList: total count, data
                               // transferred, average message, message rate, then the five p2p and
                               // broadcast rates.
                               elemsList = new ArrayList();
                               //add new elements/measures to the list
                               elemsList.add(new Double(count));                        //0
                               elemsList.add(new Double(lengthElements));               //1
                               elemsList.add(new Double(avgLengthElements));            //2
                               elemsList.add(new Double(countElements));                //3
                               elemsList.add(new Double(p2pMsgCount));                  //4
                               elemsList.add(new Double(p2pRequestCount));              //5
                               elemsList.add(new Double(p2pReplyCount));                //6
                               elemsList.add(new Double(p2pBcstMsgCount));              //7
                               elemsList.add(new Double(p2pBcstRequestCount));          //8

                               // Adding each delta to the old baseline gives the new baseline. A
                               // grown counter ends up at its current value (100 + 50 = 150.0); a
                               // counter that did not grow has a delta of 0.0, so its old value is
                               // kept.
                               ArrayList newAddValueList =  setAddValue(PrevAttrs, newDiff);
                               htDiffMeas.put(service, newAddValueList);

                               if (doUpdate)
                                 addNewMeasure(service, elemsList);

                               printOut(" Cluster Msg List : serviceName :" + service + " List:" + elemsList);

                        } //if
                      else if (service.equalsIgnoreCase("_total")) {   //send Zero Values
                             // Reached when the count did not grow. Only the "_total" row reports,
                             // with 0.0 messages and -5.0 for the other eight measures; other
                             // services send nothing this poll.
                             elemsList = new ArrayList();
                             elemsList.add(zeroDbl);
                             elemsList.add(dummyDbl);
                             elemsList.add(dummyDbl);
                             elemsList.add(dummyDbl);
                             elemsList.add(dummyDbl);
                             elemsList.add(dummyDbl);
                             elemsList.add(dummyDbl);
                             elemsList.add(dummyDbl);
                             elemsList.add(dummyDbl);

                             if (doUpdate)
                                addNewMeasure(service,elemsList);
                           }
                     }
                   }

           } catch (Exception e) {
               // A parse failure on any row lands here and ends the pass, leaving later rows
               // unreported.
               printOut("ERROR : Exception in computeMeasures " + e.toString());
               logToErrorFile("ERROR", reportingName+":"+entity, ": Exception in computeMeasures " + e.toString());
               e.printStackTrace();
           }
    }
    /**
     * Compares two lists of numeric strings index by index and returns each positive growth as a
     * string, or "0.0" where a value did not grow. If index 0 did not grow, null is returned at
     * once, and the caller treats that as a reset. Null is also returned when either list is null
     * or empty. newValList must be at least as long as prevValList, because the loop runs over
     * prevValList's size.
     */
    private ArrayList setDiffValue(ArrayList prevValList, ArrayList newValList ){

         ArrayList l=new ArrayList();
         if(newValList == null || newValList.size() <= 0 || prevValList == null || prevValList.size() <= 0){
          return null;
         }
        else {
          double val2, val1;
          double diff=0;
          for(int j=0; j<prevValList.size(); j++ ){

           val1 =  Double.parseDouble((String)prevValList.get(j));//prev
           val2 = Double.parseDouble((String)newValList.get(j));
           // For example, prev 5000 and new 8000 give 3000.0, while prev 8000 and new 5000 give
           // 0.0 when j > 0.
           if (val1 < val2 ){ diff = val2 - val1; }
           else if (j==0 && val1>=val2){ return null; }
           l.add(Double.valueOf(diff).toString());
           // Reset so that a later index which did not grow adds 0.0 rather than the previous
           // index's delta.
           diff = 0;
          }
        return l;
        }


    }

    /**
     * Adds the two lists index by index and returns the sums as strings, or null when either list
     * is null or empty. newValList must be at least as long as prevValList.
     */
    private ArrayList setAddValue(ArrayList prevValList, ArrayList newValList ){

         ArrayList l=new ArrayList();
         if(newValList == null || newValList.size() <= 0 || prevValList == null || prevValList.size() <= 0){
          return null;
         }
        else {
           double val2, val1;
           double sum=0;

          for(int j=0; j<prevValList.size();j++ ){
                   val1=0; val2=0;
                  val1 =  Double.parseDouble((String)prevValList.get(j));
                  val2 =  Double.parseDouble((String)newValList.get(j));

                  sum = val2 + val1;

                  l.add(Double.valueOf(sum).toString());
                  sum = 0;
             }
        return l;
        }


    }

    //**************************
    // MAIN
    //**************************
      public static void main(String [] args){
       SapWasClusMsgTest cMsgObj = new SapWasClusMsgTest(args);
      cMsgObj.decryptPassword();
      // Runs one pass with doUpdate false, so rows are parsed and printed but no measures are
      // added. On a fresh object htDiffMeas is empty, so each service only gets its baseline
      // stored.
      cMsgObj.debugComputeMeasures(false);

  }
}
