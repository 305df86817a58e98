/*
 * Runs each prepared command against a directory server, times it, and turns the reported counters
 * into one row of eleven measures in the order listed above. Availability and connection
 * availability depend on whether output or an error came back, and response time is the elapsed
 * clock time of the command. Rates come from differences between the cumulative counters of this
 * call and those kept in the d_p fields from the last successful one. b_firstTime marks that no
 * usable previous counters exist. It is cleared once a first successful run stores counters, and
 * set again when the command output is malformed, an error line is returned or an exception
 * occurs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 * This Test runs the prepared commands against the directory server,
 * parses the reported counters and reports a single instance of measures:
 *
 *       Availability
 *       ResponseTime
 *       ConnAvailability
 *       BytesTransmitted
 *       EntriesSent
 *       ActiveThreads
 *       CurrentConnections
 *       ConnectionsHandled
 *       OperationsInitiated
 *       OperationsCompleted
 *       OutstandingOperations
 *
 * This class also extends the Sun1Instrumentation class that collects the
 * reported measures.
 */

public class Sun1DirTest extends Sun1Instrumentation{

    /**
     * Text of the last error printed to standard output.
     */
    private String errorMsg = " ";

    //used to run the prepared commands
    private EgUtilities egutil = EgUtilities.createInstance();

    /**
     * Per-run status values; initialize() sets these three back before each run, so a run that
     * reports nothing leaves them at 0, -1 and 0.
     */
    private double d_availability = 0.0;
    private double d_resptime = -1.0;
    private double d_tcpconnavailability = 0.0;
    /**
     * Counters parsed from the latest output, -1 until first read; initialize() does not reset
     * them, so a counter absent from the output keeps its value from an earlier run.
     */
    private double d_bytessent = -1.0;
    private double d_entriessent = -1.0;
    private double d_activethreads = -1.0;
    private double d_currentconns = -1.0;
    private double d_connshandled = -1.0;
    private double d_opsinitiated = -1.0;
    private double d_opscompleted = -1.0;
    /**
     * Initiated minus completed operations, computed only when all deltas are non-negative.
     */
    private double d_outstandingops = -1.0;

    //previous values
    private double d_pbytessent = -1.0;
    private double d_pentriessent = -1.0;
    private double d_pconnshandled = -1.0;
    private double d_popsinitiated = -1.0;
    private double d_popscompleted = -1.0;

    //true until previous values are available for computing rates
    private boolean b_firstTime = true;

    /**
     * constructor passing the test arguments on to the instrumentation base
     * and setting the number of measures reported.
     */

    public Sun1DirTest(String[] args){
        super(args);
        // Eleven values per row; every branch that reports builds a cols list of exactly this
        // length, three status values plus eight counter-based ones.
        setMeasureCount(11);
    }

    //overrides the computemeasures abstract function
    @Override
    public void computeMeasures(Hashtable ht) {
        try {

            //initialize metrics
            initialize();

            ArrayList cmdArgs = prepareCmd();
            // With no commands nothing is reported and b_firstTime is left as it is.
            if (cmdArgs == null || cmdArgs.size() <= 0){
                return;
            }

            //now process all commands
            String cmd = "";
            long time1 = 0;
            long time2 = 0;

            // With several commands, each successful one reports its own row and becomes the
            // baseline for the next, so a later command's deltas are against the earlier command,
            // not the previous call.
            for (int i=0; i<cmdArgs.size(); i++){
                cmd = (String)cmdArgs.get(i);
                time1 = System.currentTimeMillis();
                ArrayList results = createAndExecute(cmd,egutil);
                time2  = System.currentTimeMillis();
                // Output of the wrong shape reports no row but forces the next successful run to
                // restart rate computation.
                if(results.size() != 2){
                    b_firstTime = true;
                    return;
                }

                ArrayList result      = (ArrayList)results.get(0);
                ArrayList errorlines  = (ArrayList)results.get(1);
                if(result == null || errorlines == null) {
                    b_firstTime = true;
                    return;
                 }

                int index = 0;
                // Empty output means the command failed, and the first error line decides between
                // a connection failure and other errors; a null first line reports nothing and
                // moves on to the next command.
                if(result.size() == 0){   //process error
                     String str_error = "";
                     str_error = (String)errorlines.get(0);
                     if(!(str_error == null)){
                         // Connection failure: availability and connection availability 0,
                         // response time -1 and -1 for the eight counter-based values; the
                         // previous counters go back to -1.
                         if( (index = str_error.indexOf("client connection failed!")) >= 0){
                             errorMsg = new String("Connection to the server failed");
                             System.out.println(errorMsg);

                             b_firstTime = true;
                             //set and update the measures
                            ArrayList cols = new ArrayList();
                            cols.add(new Double(0));
                            cols.add(new Double(-1));
                            cols.add(new Double(0));
                            for(int j=0;j<8;j++){
                              cols.add(new Double(-1));
                             }
                            addNewMeasure(cols);
                            cols = null;
                            d_pbytessent = -1;
                            d_pentriessent = -1;
                            d_pconnshandled = -1;
                            d_popsinitiated = -1;
                            d_popscompleted = -1;
                            return;
                         }

                         else{
                             System.out.println(" in else line =" + str_error);
                            // Any other error: connection availability is 100 while availability
                            // stays 0, with response time and the eight counter-based values at
                            // -1.
                            errorMsg = new String(targetHost+ ":" + portNo+": Object specified may be not existing in the directory");
                             System.out.println(errorMsg);
                             b_firstTime = true;

                             //set and update the measures
                            ArrayList cols = new ArrayList();
                            cols.add(new Double(0));
                            cols.add(new Double(-1));
                            cols.add(new Double(100));
                            for(int j=0;j<8;j++){
                              cols.add(new Double(-1));
                             }
                            addNewMeasure(cols);
                            cols = null;
                            d_pbytessent = -1;
                            d_pentriessent = -1;
                            d_pconnshandled = -1;
                            d_popsinitiated = -1;
                            d_popscompleted = -1;
                             return;
                         }
                     }
                }
                else{ //process the result

                    String resultline = "";
                    int cnt = 0;
                    int size = 0;

                    // Output arrived, so both availability values are 100 and the response time is
                    // elapsed milliseconds in seconds, for example 2500 ms gives 2.5.
                    d_availability = 100.0 ;

                    d_tcpconnavailability = 100.0;

                    d_resptime = (time2-time1)/1000.0;

                    for(cnt = 0; cnt < result.size(); cnt++){
                        resultline = (String)result.get(cnt);
                        // Each line is split on colons, and only lines with at least two tokens
                        // are looked at: the trimmed first token is the counter name, the second
                        // its value.
                        StringTokenizer tokenizer = new StringTokenizer(resultline, ":");
                        size = tokenizer.countTokens();
                        if(size > 1)
                        {
                            String ch1 = "";
                            ch1 = tokenizer.nextToken();
                            ch1 = ch1.trim();
                            String temp_str = "";

                            // Unknown names are ignored; a value that is not a whole number throws
                            // NumberFormatException and ends in the outer handler.
                            if(ch1.equals("bytessent")) {
                                temp_str = tokenizer.nextToken();
                                temp_str = temp_str.trim();
                                d_bytessent = Long.parseLong(temp_str);
                            }
                            else if(ch1.equals("entriessent"))
                            {
                                temp_str = tokenizer.nextToken();
                                temp_str = temp_str.trim();
                                d_entriessent = Long.parseLong(temp_str);
                            }
                            else if(ch1.equals("threads"))
                            {
                                temp_str = tokenizer.nextToken();
                                temp_str = temp_str.trim();
                                // Thread and current-connection counts are gauges reported as
                                // read, while totalconnections feeds the connections-handled rate.
                                d_activethreads = Long.parseLong(temp_str);
                            }
                            else if(ch1.equals("currentconnections"))
                            {
                                temp_str = tokenizer.nextToken();
                                temp_str = temp_str.trim();
                                d_currentconns = Long.parseLong(temp_str);
                            }
                            else if(ch1.equals("totalconnections"))
                            {
                                temp_str = tokenizer.nextToken();
                                temp_str = temp_str.trim();
                                d_connshandled = Long.parseLong(temp_str);
                            }
                            else if(ch1.equals("opsinitiated"))
                            {
                                temp_str = tokenizer.nextToken();
                                temp_str = temp_str.trim();
                                d_opsinitiated = Long.parseLong(temp_str);
                            }
                            else if(ch1.equals("opscompleted"))
                            {
                                temp_str = tokenizer.nextToken();
                                temp_str = temp_str.trim();
                                d_opscompleted = Long.parseLong(temp_str);
                            }  //fi
                        }//END IF
                    } //end for loop


                    // With no usable previous counters only the gauges are reported, and all rate
                    // columns plus outstanding operations get -5; the counters are then stored so
                    // the next run can compute rates.
                    if(b_firstTime){
                                b_firstTime = false;

                                ArrayList cols = new ArrayList();
                                cols.add(new Double(d_availability));
                                cols.add(new Double(d_resptime));
                                cols.add(new Double(d_tcpconnavailability));
                                cols.add(new Double(-5));
                                cols.add(new Double(-5));
                                cols.add(new Double(d_activethreads));
                                cols.add(new Double(d_currentconns));
                                cols.add(new Double(-5));
                                cols.add(new Double(-5));
                                cols.add(new Double(-5));
                                cols.add(new Double(-5));
                                addNewMeasure(cols);
                                cols = null;

                                d_pbytessent = d_bytessent;
                                d_pentriessent = d_entriessent;
                                d_pconnshandled = d_connshandled;
                                d_popsinitiated = d_opsinitiated;
                                d_popscompleted = d_opscompleted;
                    }

                    else{


                                ArrayList cols = new ArrayList();
                                cols.add(new Double(d_availability));
                                cols.add(new Double(d_resptime));
                                cols.add(new Double(d_tcpconnavailability));

                                // Deltas against the previous run; if any is negative, all rate
                                // columns and outstanding operations are -5 while the thread and
                                // connection gauges are still reported.
                                double diff_bytessent       = d_bytessent - d_pbytessent ;
                                double diff_entriessent     = d_entriessent - d_pentriessent;
                                double diff_connshandled    = d_connshandled - d_pconnshandled;
                                double diff_opsinitiated    = d_opsinitiated - d_popsinitiated;
                                double diff_opscompleted    = d_opscompleted - d_popscompleted;


                                // Prints current, previous and delta values of each counter to
                                // standard output on every run after the first.
                                System.out.println("NsDirTest");
                                System.out.println("---------");
                                System.out.println("bytes sent : cur:  " + d_bytessent + "  prev:  " + d_pbytessent+"  diff: " + diff_bytessent);
                                System.out.println("entries sent: cur:  " + d_entriessent + " prev:  " + d_pentriessent + "  diff: " + diff_entriessent);
                                System.out.println("ConnsHandled: cur: " + d_connshandled + " prev:  " + d_pconnshandled + "  diff: " + diff_connshandled);
                                System.out.println("Operns Inited cur: " + d_opsinitiated + " prev:  " + d_popsinitiated + "  diff: " + diff_opsinitiated);
                                System.out.println("Operns Completed cur: " + d_opscompleted +"prev:  " + d_popscompleted+ "  diff: " + diff_opscompleted);

                                if(diff_bytessent < 0 || diff_entriessent < 0 ||diff_connshandled < 0 || diff_opsinitiated < 0 || diff_opscompleted < 0){
                                    cols.add(new Double(-5.0));
                                    cols.add(new Double(-5.0));
                                    cols.add(new Double(d_activethreads));
                                    cols.add(new Double(d_currentconns));
                                    cols.add(new Double(-5.0));
                                    cols.add(new Double(-5.0));
                                    cols.add(new Double(-5.0));
                                    cols.add(new Double(-5.0));
                                 }
                                else{
                                    // Bytes are turned into kilobytes before dividing by the
                                    // interval: a delta of 204800 bytes over an interval of 100
                                    // gives 2.0.
                                    double bytes_sent_rate      = (diff_bytessent/1024)/timeSinceLastTest;
                                    double entries_sent_rate    = (diff_entriessent)/timeSinceLastTest;
                                    double connhandled_rate     = (diff_connshandled)/timeSinceLastTest;
                                    double ops_init_rate        = (diff_opsinitiated)/timeSinceLastTest;
                                    double ops_comp_rate        = (diff_opscompleted)/timeSinceLastTest;
                                    // Outstanding operations are initiated minus completed, for
                                    // example 500 and 490 give 10; zero or a negative result is
                                    // reported as -1.
                                    d_outstandingops            = d_opsinitiated - d_opscompleted;
                                    if(d_outstandingops <= 0 ) d_outstandingops = -1;

                                    // Rates are reported only for a positive interval; otherwise
                                    // -1 takes their place while gauges and outstanding operations
                                    // are still reported.
                                    if(timeSinceLastTest > 0){
                                            cols.add(new Double(bytes_sent_rate));
                                            cols.add(new Double(entries_sent_rate));
                                            cols.add(new Double(d_activethreads));
                                            cols.add(new Double(d_currentconns));
                                            cols.add(new Double(connhandled_rate));
                                            cols.add(new Double(ops_init_rate));
                                            cols.add(new Double(ops_comp_rate));
                                            cols.add(new Double(d_outstandingops));
                                    }
                                    else{
                                        cols.add(new Double(-1.0));
                                        cols.add(new Double(-1.0));
                                        cols.add(new Double(d_activethreads));
                                        cols.add(new Double(d_currentconns));
                                        cols.add(new Double(-1.0));
                                        cols.add(new Double(-1.0));
                                        cols.add(new Double(-1.0));
                                        cols.add(new Double(d_outstandingops));
                                    }
                                 }
                                addNewMeasure(cols);
                                cols = null;

                                // Current counters become the baseline for the next row even after
                                // negative deltas, so one backwards step yields only one row of
                                // -5.
                                d_pbytessent = d_bytessent;
                                d_pentriessent = d_entriessent;
                                d_pconnshandled = d_connshandled;
                                d_popsinitiated = d_opsinitiated;
                                d_popscompleted = d_opscompleted;

                     } //2nd time calculation

                   }//else process the result
                }//end for loop of the cmd
            } catch (Exception e) {
                // Any exception, such as a failed parse, reports the availability and response
                // time reached so far plus eight -1 values; after a parse failure these are
                // already 100 and the measured time.
                errorMsg = new String("Exception while executing Sun1DirTest for target: " + targetHost);
                System.out.println(errorMsg);
                b_firstTime = true;

                // Previous counters are cleared along with b_firstTime, so no rate is computed
                // against them.
                d_pbytessent = -1;
                d_pentriessent = -1;
                d_pconnshandled = -1;
                d_popsinitiated = -1;
                d_popscompleted = -1;

                //set and update the measures
               ArrayList cols = new ArrayList();
               cols.add(new Double(d_availability));
               cols.add(new Double(d_resptime));
               cols.add(new Double(d_tcpconnavailability));
               for(int j=0;j<8;j++){
                    cols.add(new Double(-1));
               }
               addNewMeasure(cols);
               cols = null;
               return;
           }
    }

     /**
      * Resets only the three status values; counters and previous counters carry over between
      * calls.
      */
     private void initialize(){
        d_availability = 0.0;
        d_resptime = -1.0;
        d_tcpconnavailability = 0.0;
    }
}//end of Sun1DirTest class
