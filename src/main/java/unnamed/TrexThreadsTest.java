/*
 * Runs the script check4LongRunThreads.py and reads the thread lines that follow the marker "The
 * following thread infos were found". Each line is split into fields and grouped under a
 * serial-number-and-thread-name key. For each key, threads are counted by state into an
 * eight-entry list of Doubles. One measure per key is uploaded. Each running thread is also stored
 * as a separator-joined line in runningDDList, which TrexThreadsTest_DD.running_dd later adds line
 * by line. When the script gives no output or error output, the all-NaDbl dummy list is uploaded
 * instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** 
 *<p> 
 * TrexThreadsTest : Checks status of threads 
 *</p>
 */

 
public class TrexThreadsTest extends TrexBase
{

    
     /**
      * Script name handed to execScript and used when checking its output for errors.
      */
     String scriptStr = "check4LongRunThreads.py"; 
     
     // define the measIdx constants here
      public static final int statIdx              = 0;
      public static final int idleIdx              = 1;
      public static final int inactiveIdx          = 2;
      public static final int runningIdx           = 3;
      public static final int suspendedIdx         = 4;
      public static final int sleepIdx             = 5;
      public static final int otherIdx             = 6;
      /**
       * These indexes address the lists built by getInitData. totalIdx is raised for every counted
       * line, so it equals the sum of the other seven.
       */
      public static final int totalIdx             = 7;
    
       
    /**
     * Replaced at the start of each run, so it only holds running threads from the latest script
     * output.
     */
    ArrayList runningDDList = new ArrayList();
         
         /**
          * Eight NaDbl values, one per index, uploaded without a key when the script fails.
          */
         public final static ArrayList dummyMeasList = new ArrayList();
         
     static
         {
       
           
      dummyMeasList.add(NaDbl);  // 0
      
      dummyMeasList.add(NaDbl);  // 1
      dummyMeasList.add(NaDbl); // 2
      dummyMeasList.add(NaDbl); // 3
      dummyMeasList.add(NaDbl); // 4
      
      dummyMeasList.add(NaDbl);  // 5
      dummyMeasList.add(NaDbl);  // 6
      dummyMeasList.add(NaDbl);  // 7
    
         }

       static ArrayList refMeasList;
   
       static
       {
         refMeasList = new ArrayList();
          
     refMeasList.add("[1768, 0.002] >> starting GlobalDictAlertServerCheck (at Wed Jan 20 12:46:16 2016)");
     refMeasList.add("[1768, 0.003] args: ()");
     refMeasList.add("[1768, 0.004] keys: {}");
     refMeasList.add("[1768, 0.004] $Change: 187105 $");
     refMeasList.add("[1768, 0.005] $DateTime: 2009/10/22 15:19:43 $");
     refMeasList.add("[1768, 0.006] $Author: builder $ (last perforce check in)");
     refMeasList.add("[1768, 0.006] $Revision: #6 $");
     refMeasList.add("[1768, 0.021] Result list:");
     refMeasList.add("[1768, 0.022]   [myServer1, myindex1, 12345678, 429496729L]");
     refMeasList.add("[1768, 0.023]   [myServer2, myindex2, 23456789, 429496729L]");
     refMeasList.add("[1768, 0.023] << ending GlobalDictAlertServerCheck, rc = 0 (RC_TEST_OK), after 0.019 secs");

     }
   
     ArrayList measList = null; 
  
  // Business Specific Code
  
    // -------------------------------------------------------------------------------------------------------------------------------
    //                                               Constructor
     // -------------------------------------------------------------------------------------------------------------------------------
     
    public TrexThreadsTest(String argv[])
    { 
     super( argv);
    
     printOut("Script is " + scriptStr);
     setMeasureCount(measureCount);
       
    }


    /**
     * Returns a new list on each call, so each key gets its own counters rather than sharing one
     * list.
     */
    public ArrayList getInitData()
    {
      ArrayList measList = new ArrayList();
      // initialize the total index and make all elements as zero
      measList.add(new Double(0)); // statIdx
      measList.add(new Double(0)); // idleIdx 
      measList.add(new Double(0)); // inactiveIdx 
      measList.add(new Double(0)); // runningIdx 
      measList.add(new Double(0)); // suspendedIdx 
      measList.add(new Double(0)); // sleepIdx 
      measList.add(new Double(0)); // otherIdx 
      measList.add(new Double(0)); // totalIdx 
      return measList;
    }
    
     public void debugComputeMeasures(Hashtable previousValues, boolean doUpload)
     {
         
          runningDDList = new ArrayList();
          
          
          // A null result means the script produced nothing; otherwise the first element holds the
          // output lines.
          ArrayList resList = execScript(scriptStr);
          if (resList == null)
          { 
           printOut("No output received. Sending dummy measures");
           if (doUpload)
            addNewMeasure(dummyMeasList);
           return;
          }
          ArrayList outputList = (ArrayList) resList.get(0);
          if (errorInOutput(outputList, scriptStr))
          { 
           printOut("Error output received. Sending dummy measures");
           if (doUpload)
            addNewMeasure(dummyMeasList);
          return;
         }
          

        
        boolean parseStarted = false;
 
        Hashtable dataHash = new Hashtable();
        ArrayList measures = null;
        String info = null;
        // Lines up to and including the marker are skipped. Parsing starts on the line after it.
        for (int ii = 0; ii < outputList.size(); ii++) 
        { 
         info = ((String) outputList.get(ii)).trim();
         if (!parseStarted)
         {
          if (info.indexOf("The following thread infos were found") > -1) parseStarted = true;     
         }
         else
         {
          // check whether to quit or not
          if ((info.length() == 0) || (info.indexOf("==") > -1)) break;
          // Parsing stops at the first blank line or line containing "==" after the marker.
          StringTokenizer tok;
          // each thread line is a bracketed, comma separated list of thread fields
          
          String infoToTokenize = info.substring(1, info.length() - 1);
          // The first and last characters (the brackets) are dropped and the rest is split only on
          // commas. Spaces next to commas stay in the tokens, and a comma inside a value adds an
          // extra token.
          tok = new StringTokenizer(infoToTokenize, ",");
          // Lines with fewer than 14 tokens are logged and skipped, so they add to no counter, not
          // even totalIdx. Tokens past the fourteenth are ignored.
          if(tok.countTokens() < 14)
          { 
            printOut("Error : Parse error. Incorrect number of tokens for line " + infoToTokenize + " : " + tok.countTokens());
          }
          else
          { 
            // Token positions are: 1 serialNo, 2 tname, 3 threadName, 4 and 5 skipped, 6 stat, 7
            // pid, 8 state, 9 timeIdle, 10 skipped, 11 memUsage, 12 vmUsage, 13 updUsage, 14
            // rdyPending.
            String serialNo = removePrefixSuffix(tok.nextToken(),"'",true);
            String tname = tok.nextToken();
            String threadName = removePrefixSuffix(tok.nextToken(),"'",true);
            tok.nextToken();
            tok.nextToken();
            String stat = tok.nextToken();
            String pid = removePrefixSuffix(tok.nextToken(),"'",true);
            String state = removePrefixSuffix(tok.nextToken(),"'",true);
            String timeIdle = removePrefixSuffix(tok.nextToken(),"'",true);
            tok.nextToken();
            String memUsage = tok.nextToken();
            String vmUsage = removePrefixSuffix(tok.nextToken(),"'",true);
            String updUsage = removePrefixSuffix(tok.nextToken(),"'",true);
            String rdyPending = removePrefixSuffix(tok.nextToken(),"'",true);
              
            // Keys join the two fields with a single backslash. Lines sharing serialNo and
            // threadName add to the same counter list.
            String key = serialNo + "\\" + threadName;
            measures = (ArrayList) dataHash.get(key); 
            
            if (measures == null)
            { 
              measures = getInitData();
              dataHash.put(key, measures);
            }
            
              // The state is matched by substring, and the first match wins. An empty state counts
              // as other. A state containing both "idle" and "sleep" goes to idleIdx, because idle
              // is tested earlier.
              if ( state.length() == 0 ) { 
                  incrMeasures(measures, otherIdx); 
               }
               else if ( state.indexOf("stat") > -1 ) { 
                    incrMeasures(measures, statIdx); 
               }
               else if ( state.indexOf("idle") > -1 ) { 
                    incrMeasures(measures, idleIdx); 
               }
               else if ( state.indexOf("inactive") > -1 ) { 
                    incrMeasures(measures, inactiveIdx); 
               }
               else if ( state.indexOf("running") > -1 ) {
                    incrMeasures(measures, runningIdx);  
                    // Twelve fields joined by fieldSep, in the same order as they were read from
                    // the line.
                    String runningDD = serialNo + fieldSep + tname + fieldSep + threadName + fieldSep + stat + fieldSep + pid + fieldSep + state + 
                         fieldSep + timeIdle + fieldSep + memUsage + fieldSep + vmUsage + fieldSep + updUsage + fieldSep + rdyPending;
                    runningDDList.add(runningDD);
               }
               else if ( state.indexOf("suspended") > -1 ) { 
                    incrMeasures(measures, suspendedIdx); 
               }
               else if ( state.indexOf("sleep") > -1 ) {  
                     incrMeasures(measures, sleepIdx); 
               }
               else { 
                    incrMeasures(measures, otherIdx);   
               } 
                
                incrMeasures(measures, totalIdx); 
              
           }

         }
         
        }
        
        // Hashtable enumeration order is unspecified, so keys may be uploaded in a different order
        // on each run.
        Enumeration keys = dataHash.keys();
        String key= null;
        while (keys.hasMoreElements()) 
        { 
          key = (String) keys.nextElement();
          measures = (ArrayList) dataHash.get(key);
          printOut("Adding measure for info " + key + " : " + measures.toString());
          if (doUpload)
          { 
           // Uploads each counter list under its key, unlike the dummy list, which is sent without
           // one.
           addNewMeasure(key, measures);
          }
        }
        printOut("running DD list is " + runningDDList.toString());
     }
     
    /**
     * Replaces the Double at measIdx with its value plus one; for example, 2.0 becomes 3.0. The
     * list is changed in place, so the copy stored in dataHash is updated.
     */
    void incrMeasures(ArrayList measureList, int measIdx)
    { 
         double d =  ((Double) measureList.get(measIdx)).doubleValue() + 1;
         measureList.set(measIdx, new Double(d));
    }
   
    // the main computeMeasures method:
    
    @Override
    public void computeMeasures(Hashtable previousValues)
    {
         // The scheduled path uploads results.
         debugComputeMeasures(previousValues, true);
     }
  
   

     public static void main(String args[]) { 
     // Runs a single pass that only prints results, without uploading.
     new TrexThreadsTest(args).debugComputeMeasures(null, false);
     }
}
