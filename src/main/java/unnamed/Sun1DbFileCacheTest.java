/*
 * Runs each prepared command, parses per-file cache and paging counters from the output lines and
 * reports three measures per database file: cache hit percentage, page-in rate and page-out rate.
 * Counters are gathered into tables keyed by the file number given on each line. They are then
 * joined with the file name taken from the dbfilename lines. The raw counters of each run are kept
 * per file name in ht_prevValues, so every measure is a delta between consecutive calls. Any
 * failed run clears that table, and the next run then reports -1 for every file.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * This Test runs the prepared commands, parses the per database file
 * cache and paging counters from their output and reports one set of
 * measures per database file. Measure objects consist of measure
 * names with instances that have different values, for example
 * the "DBFileCacheHit" measure holds a value for each file:
 *
 * Filename instance         DBFileCacheHit
 * ERRORLOG                     55
 * example                      66
 * default                      98
 * user                         33
 *
 * This class also extends the Sun1Instrumentation class that collects the
 * reported measures.
 */

public class Sun1DbFileCacheTest extends Sun1Instrumentation{

    /**
     * Text of the last error printed to standard output.
     */
    private String errorMsg = " ";

    //used to run the prepared commands
    private EgUtilities egutil = EgUtilities.createInstance();

    private String s_dbfilename = null;
    //db cache hit
    private double d_dbfilecachehit = 0.0;
    private double d_dbfilecachemiss = 0.0;
    private double d_dbfilepagein = 0.0;
    private double d_dbfilepageout = 0.0;

    //previous values
    private double d_pdbfilecachehit = -1.0;
    private double d_pdbfilecachemiss = -1.0;
    private double d_pdbfilepagein = -1.0;
    private double d_pdbfilepageout = -1.0;

    //previous counters per db file name
    private Hashtable ht_prevValues = new Hashtable();

/**
 * constructor passing the test arguments on to the instrumentation base
 * and setting the number of measures reported per instance.
 */

     public Sun1DbFileCacheTest(String[] args){
        super(args);
        // Three values go into each instance row, in the order hit percentage, page-in rate,
        // page-out rate, matching the cols list built in computeMeasures.
        setMeasureCount(3);
    }

    //overrides the computemeasures abstract function
    @Override
    public void computeMeasures(Hashtable ht) {
        // The try wraps the whole run, so an exception thrown while executing or parsing ends in
        // the handler at the bottom, which also clears the stored counters.
        try {

            ArrayList cmdArgs = prepareCmd();
            // With no commands, nothing is reported and the stored counters are dropped, so the
            // next run with commands treats every file as new and reports -1.
            if (cmdArgs == null || cmdArgs.size() <= 0){
                ht_prevValues = null;
                ht_prevValues = new Hashtable();
                return;
            }

            //now process all commands
            String cmd = "";
            // These tables are shared by all commands of one run and keyed by the integer file
            // number from each line, so a number seen again by a later command overwrites the
            // earlier entry.
            Hashtable  ht_filenames = new Hashtable();
            Hashtable ht_dbfilecachehit     = new Hashtable();
            Hashtable ht_dbfilecachemiss    = new Hashtable();
            Hashtable ht_dbfilepagein       = new Hashtable();
            Hashtable ht_dbfilepageout      = new Hashtable();

            for(int i =0; i < cmdArgs.size(); i++){
                cmd = (String)cmdArgs.get(i);
                // createAndExecute is expected to return two lists, output lines then error lines;
                // any other shape ends the run and clears the stored counters, so the next run
                // starts every file over.
                ArrayList results = createAndExecute(cmd,egutil);
                if(results.size() != 2){
                    ht_prevValues = null;
                    ht_prevValues = new Hashtable();
                    return;
                }
                ArrayList result = (ArrayList)results.get(0);
                ArrayList errorlines = (ArrayList)results.get(1);
                if(result == null || errorlines == null) {
                    ht_prevValues = null;
                    ht_prevValues = new Hashtable();
                    return;
                }
                // With no output lines, a first error line that is not null ends the run and
                // clears the history; if that line is null, processing goes on to the next
                // command.
                if(result.size() == 0){   //process error
                     String str_error = "";
                     str_error = (String)errorlines.get(0);
                     if((str_error != null)){
                         ht_prevValues = null;
                         ht_prevValues = new Hashtable();
                         return;
                     }
                }
                else{ //process the result
                    int index = 0;
                    String subresultline = null;
                    String key = null;
                    String value = null;
                    // Each line is tested against the five prefixes in turn, and a prefix only
                    // counts at position 0, so it must start the line.
                    for(int cnt = 0; cnt < result.size(); cnt++){
                        String resultline = (String)result.get(cnt);
                        if(resultline.indexOf("dbfilename") == 0){
                            // The offset skips the ten-letter prefix plus one separator character,
                            // then the rest splits at the first colon into file number and name;
                            // for example "dbfilename 3: example" gives key "3" and value
                            // "example", stored as 3 -> "example".
                            subresultline = resultline.substring(11);
                            if( (index = subresultline.indexOf(":")) >= 0) {
                                  try{
                                    key   = subresultline.substring(0, index);
                                    value = subresultline.substring(index+1);
                                    if(!((key == null) || (value == null)) ){
                                        key    = key.trim();
                                        value  = value.trim();
                                        ht_filenames.put(new Integer(key),value);
                                    }
                                }
                                catch(Exception exn){
                                    // A key that is not an integer throws NumberFormatException,
                                    // so the line is dropped and the loop moves to the next line.
                                    continue;
                                }
                            }
                        }
                        if(resultline.indexOf("dbfilecachehit") == 0){
                            // Fourteen-letter prefix plus one separator; the key is the file
                            // number and the value the cumulative hit count, both parsed as
                            // Integer, so a non-numeric value drops the line.
                            subresultline = resultline.substring(15);
                            if( (index = subresultline.indexOf(":")) >= 0) {
                                  try{
                                    key   = subresultline.substring(0, index);
                                    value = subresultline.substring(index+1);
                                    if(!((key == null) || (value == null)) ){
                                        key   = key.trim();
                                        value = value.trim();
                                        ht_dbfilecachehit.put(new Integer(key),new Integer(value));
                                    }
                                }
                                catch(Exception exn){
                                    continue;
                                }
                            }
                        }
                        if(resultline.indexOf("dbfilecachemiss") == 0){
                            // Fifteen-letter prefix plus separator; the miss count is stored by
                            // file number in the same way as the hit count.
                            subresultline = resultline.substring(16);
                            if( (index = subresultline.indexOf(":")) >= 0) {
                                  try{
                                    key   = subresultline.substring(0, index);
                                    value = subresultline.substring(index+1);
                                    if(!((key == null) || (value == null)) ){
                                        key   = key.trim();
                                        value = value.trim();
                                        ht_dbfilecachemiss.put(new Integer(key),new Integer(value));
                                    }
                                }
                                catch(Exception exn){
                                    continue;
                                }
                            }
                        }
                        
                        if(resultline.indexOf("dbfilepagein") == 0){
                            // Twelve-letter prefix plus separator for the page-in counter.
                            subresultline = resultline.substring(13);
                            if( (index = subresultline.indexOf(":")) >= 0) {
                                  try{
                                    key   = subresultline.substring(0, index);
                                    value = subresultline.substring(index+1);
                                    if(!((key == null) || (value == null)) ){
                                        key   = key.trim();
                                        value = value.trim();
                                        ht_dbfilepagein.put(new Integer(key),new Integer(value));
                                    }
                                }
                                catch(Exception exn){
                                    continue;
                                }
                            }
                        }
                        
                        if(resultline.indexOf("dbfilepageout") == 0){
                            // Thirteen-letter prefix plus separator for the page-out counter.
                            subresultline = resultline.substring(14);
                            if( (index = subresultline.indexOf(":")) >= 0) {
                                  try{
                                    key   = subresultline.substring(0, index);
                                    value = subresultline.substring(index+1);
                                    if(!((key == null) || (value == null)) ){
                                        key   = key.trim();
                                        value = value.trim();
                                        ht_dbfilepageout.put(new Integer(key),new Integer(value));
                                    }
                                }
                                catch(Exception exn){
                                    continue;
                                }
                            }
                        } 
                    }
                }
            }
            double prev_dbfilecachehit     = 0.0;
            double prev_dbfilecachemiss    = 0.0;
            double prev_dbfilepagein       = 0.0;
            double prev_dbfilepageout      = 0.0;
            
            // Only file numbers that had a dbfilename line are reported; counters for numbers
            // without a name are ignored.
            Enumeration filenames = ht_filenames.keys();
            
            while(filenames.hasMoreElements()){
                Object obj = filenames.nextElement();
                String s_dbfname  = (String)(ht_filenames.get(obj));
                
                int i_dbfilecachehit     = 0;    
                int i_dbfilecachemiss    = 0;    
                int i_dbfilepagein       = 0;    
                int i_dbfilepageout      = 0;
                try{
                    
                    // A file missing any of the four counters gets null from its table, and
                    // calling intValue on it throws; the catch skips that file without reporting
                    // it or updating its stored counters.
                    i_dbfilecachehit     = ((Integer)(ht_dbfilecachehit.get(obj))).intValue();    
                    i_dbfilecachemiss    = ((Integer)(ht_dbfilecachemiss.get(obj))).intValue();
                    i_dbfilepagein       = ((Integer)(ht_dbfilepagein.get(obj))).intValue();       
                    i_dbfilepageout      = ((Integer)(ht_dbfilepageout.get(obj))).intValue();
                }
                catch(Exception e){
                    continue;
                }
                    
                ArrayList cols = new ArrayList();
                  
                // Stored counters are looked up by file name, not number, so a file keeps its
                // history even if its number changes between runs; with no history all three
                // measures are -1.
                if(ht_prevValues.get(s_dbfname) == null){
                    cols.add(new Double(-1));
                    cols.add(new Double(-1));
                    cols.add(new Double(-1));
                }
                else{                      //process for previous valid data
                    ArrayList prev_al = (ArrayList)(ht_prevValues.get(s_dbfname));
                    // Each stored list is built below with four counters in the order hit, miss,
                    // page-in, page-out, which is the order read here.
                    if(prev_al.size() != 4) continue;
                    prev_dbfilecachehit     = ((Integer)(prev_al.get(0))).intValue();
                    prev_dbfilecachemiss    = ((Integer)(prev_al.get(1))).intValue();
                    prev_dbfilepagein       = ((Integer)(prev_al.get(2))).intValue();
                    prev_dbfilepageout      = ((Integer)(prev_al.get(3))).intValue();
                                    
                    // Deltas since the last run; for example 100 hits and 20 misses stored, now
                    // 130 and 30, give 30 and 10.
                    int diff_dbfilecachehit     = i_dbfilecachehit - ((int)prev_dbfilecachehit);
                    int diff_dbfilecachemiss    = i_dbfilecachemiss - ((int)prev_dbfilecachemiss);
                    int diff_dbfilepagein       = i_dbfilepagein - ((int)prev_dbfilepagein);
                    int diff_dbfilepageout      = i_dbfilepageout - ((int)prev_dbfilepageout);
                    
                    //a counter went backwards, so the hit ratio is reported as -5
                    if((diff_dbfilecachehit < 0) || (diff_dbfilecachemiss < 0)){
                        cols.add(new Double(-5));
                    }
                    else{
                        // Hit percentage of the accesses in the interval: with the 30 hits and 10
                        // misses above, 100 × 30 / 40 = 75.
                        int diff_dbfilecachefreq = diff_dbfilecachehit + diff_dbfilecachemiss;
                        // No cache activity reports 100.
                        if(diff_dbfilecachefreq > 0)
                            cols.add(new Double(100.0*((double)diff_dbfilecachehit/(double)diff_dbfilecachefreq)));
                        else
                             cols.add(new Double(100.0));
                    }
                    // Paging values are deltas divided by timeSinceLastTest, for example 600 new
                    // page-ins over an interval of 300 give 2; a negative delta gives -5, and a
                    // non-positive interval gives -5 for both.
                    if(timeSinceLastTest > 0){
                        if(diff_dbfilepagein < 0)
                            cols.add(new Double(-5.0));
                        else
                            cols.add(new Double(diff_dbfilepagein/timeSinceLastTest));
                        if(diff_dbfilepageout < 0)
                            cols.add(new Double(-5.0));
                        else
                            cols.add(new Double(diff_dbfilepageout/timeSinceLastTest));
                    }
                    else{
                        cols.add(new Double(-5.0));
                        cols.add(new Double(-5.0));
                    }
                  }
                ArrayList al_val = new ArrayList();
                al_val.add(new Integer(i_dbfilecachehit));
                al_val.add(new Integer(i_dbfilecachemiss));
                al_val.add(new Integer(i_dbfilepagein));
                al_val.add(new Integer(i_dbfilepageout));
                
               
                // Replaces the file's stored counters only after the measures are computed, so the
                // next run's deltas are taken against this run.
                ht_prevValues.put(s_dbfname,al_val);   //put the new ArrayList
                al_val = null;
                // Reports the row with the file name as the instance.
                addNewMeasure(s_dbfname, cols);
                cols = null;
            }
        } catch (Exception e) {
            // Any other exception prints a message and clears all stored counters, so the next run
            // reports -1 for every file.
            errorMsg = new String("Exception while executing Sun1DbFileCacheTest for target: " + targetHost);
            System.out.println(errorMsg);
            ht_prevValues = null;
            ht_prevValues = new Hashtable();
            return;
        }
    }
    


}//end of Sun1DbFileCacheTest class
