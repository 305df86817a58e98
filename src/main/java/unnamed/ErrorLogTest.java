/*
 * Counts how often configured text patterns occur in a log file, scanning only lines beyond those
 * counted by earlier calls on this instance. computeMeasures checks four required parameters and
 * handles an empty or absent file. It rereads the file only when its modification time has
 * advanced, keeping the stamp, length and line count in fields between calls. setMeasures reports
 * the current count, and getArray splits the pattern parameter on the separator.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Generates Error Count by parsing the log lines added since the last run
*
* <pre>
*
* Measures generated:
*     error count
*
* </pre>
**/
public class ErrorLogTest extends GenericTest {

    String logDir = null;
    String fileName = null;
    String id = "ErrorLogTest ";
    String line = null;
    String patternSeperator = "*";
    String trackPatterns[] ;
    String emptyFile;

    /**
     * Modification time and length from the previous reading; both start at -1, so the first call
     * always reads the file.
     */
    long fileStamp = -1;
    long prev_fileStamp = -1;
    /**
     * Number of lines already scanned; -1 means every line is counted on the next read.
     */
    long linesRead = -1;
    long fileLength=-1;
    long prev_fileLength = -1;
    int cnt;
    BufferedReader data = null;
    ArrayList measureList = null; // accumulate the values
    double numErrorCount=0; // number of error pattern matches found
    File f=null;

    public ErrorLogTest(String args[]) {
        super(args);
        setMeasureCount(1);
        setExecTimeBasedOnEndTime = true;

    }

    public void computeMeasures(Hashtable params) {

        measureList = new ArrayList();
        // check for the mandatory parameters
        if( !params.containsKey("emptyFile")) {
            setErrorMessage("emptyFile not set");
            return;
        }
        if( !params.containsKey("logDir")) {
            setErrorMessage("logDir not set");
            return;
        }
        if(!params.containsKey("logFile")) {
            setErrorMessage("logFile not set");
            return;

        }

        if(!params.containsKey("errPattern")) {
            setErrorMessage("errPattern not set");
            return;

        }

        //sanity checks on the input, to make sure that right data is collected by the measure
        emptyFile = (String)params.get("emptyFile");
        // The two values are joined with nothing in between, so logDir must end with a path
        // separator.
        fileName = (String)params.get("logDir")  + (String)params.get("logFile");
        try {
            this.f = new File(this.fileName);
            // File.length returns 0 for a file that does not exist as well as for an empty one, so
            // both cases reach the branch below.
            this.fileLength = this.f.length();
            if(this.f == null ||(this.fileLength == 0)){
                // With emptyFile set to TRUE in any case, an empty or absent file reports 0
                // instead of an error.
                if(this.emptyFile.equalsIgnoreCase("TRUE")){
                    numErrorCount = 0;
                    setMeasures();
                    return;

                }
                setErrorMessage( id +": File not found or empty file! "+this.fileName);
                return;
            }
        }catch(Exception e) {
            setErrorMessage(id + ":3 " + e.toString() + this.fileName);
            return;
        }
        this.fileStamp = this.f.lastModified();
        if(this.fileStamp > this.prev_fileStamp)
        {
            // A file shorter than last time is taken as rewritten, so linesRead is reset and the
            // whole file is counted again.
            if(this.prev_fileLength > this.fileLength) //over writen file
            this.linesRead = -1;

            this.prev_fileStamp = this.fileStamp;
            this.prev_fileLength = this.fileLength;

          // Patterns are split on "*"; for "ERROR*FATAL" the array is {"ERROR","FATAL"}.
          trackPatterns = getArray((String) params.get("errPattern"),this.patternSeperator);
  
            try {
                this.data = new BufferedReader( new FileReader(this.fileName));
                this.cnt = 0;
                this.numErrorCount=0;
                while( (this.line = data.readLine()) != null ) {
                    this.cnt++;

                    if(this.line == null || this.cnt <= this.linesRead )
                        continue;

                    // Update the numbers
                    for (int i=0; i<trackPatterns.length; i++){
                        if(this.line.indexOf(trackPatterns[i])>-1)
                            this.numErrorCount+=1;
                    }

                }
                this.data.close();
                this.data = null;
            }catch (Exception e) {
                e.printStackTrace();
                setErrorMessage( id +" :4 " + e.toString() + this.fileName);
                numErrorCount = 0;
                setMeasures();
                try {
                    if(this.data != null) {
                        this.data.close();
                        this.data = null;
                    }
                }catch (Exception ee) {}
                return;
            }// end of exception
            // Recording the total lets the next call skip these lines.
            this.linesRead = this.cnt;
        }else
                this.numErrorCount=0;
          setMeasures();
   }// end of compute

    private void setMeasures() {
        // measureList is recreated at the start of each computeMeasures call, so one value is
        // reported per call.
        measureList.add(new Double(this.numErrorCount));
        addNewMeasure( measureList);
        return;

    }

    //get the tokenizer string as an array
    private String[] getArray( String theString, String delimiter ) {
        // StringTokenizer treats each delimiter character as a break and skips empty tokens, so
        // "A**B" yields {"A","B"} and an empty string yields an empty array.
        StringTokenizer st = new StringTokenizer( theString, delimiter );
        if ( st == null && (! st.hasMoreTokens()) )  {
            return null ;
        }

        try{
            String[] theArray= new String[ st.countTokens() ] ;
            int current= 0 ;
            while ( st.hasMoreTokens() )  {
                theArray[ current ] = st.nextToken() ;
                current++ ;
            }
            return theArray ;
        }catch(Exception e)
        {
            return null;
        }
    }





}
