/*
 * Times a simple file workload. computeMeasures appends a configured number of lines to a file one
 * at a time, reads the whole file back, then deletes it. It reports read, write and total time in
 * seconds. The constructor fixes the line count and the file path from test parameters, and
 * logToErrFile, readFile and deleteFile all act on the same fileName field. Because the file is
 * deleted at the end, each run starts without the previous run's lines.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Measures the time taken to write a number of lines to a file,
 * read them back and delete the file.
 * Measures: read time, write time and total time, in seconds.
 */
public class IOTaskTest
extends GenericTest {
    /**
     * Line count for the write phase. It is 99999 unless No_Of_Lines_To_Write parses as a long.
     */
    long num_lines = 99999L;
    String fileName = "";
    boolean usedebug = false;


    /** Initializes the test.
     *
     * @param params Instance specific properties of the test
     */
    public IOTaskTest(String[] params) {
        super(params);
        // Null, empty or "none" falls back to the default, and so does any text that
        // Long.parseLong rejects, such as "10k".
        String numLinesToWrite_str = getValueForParam("No_Of_Lines_To_Write");
        if (numLinesToWrite_str == null || numLinesToWrite_str.length() == 0 || (numLinesToWrite_str.equalsIgnoreCase("none"))) {
            num_lines = 99999L;
        } else {
            try {
                num_lines = Long.parseLong(numLinesToWrite_str);
            } catch(Exception e) {
                System.out.println(reportingName+":"+"[IOTaskTest] invalid data for No Of lines To write hence setting to default 99999");
                num_lines = 99999L;
            }
        }
        // When File_Location is unset, the file goes under the install directory's tmp folder.
        fileName = getValueForParam("File_Location");
        if (fileName == null || fileName.length() == 0 || fileName.equalsIgnoreCase("none")) {
            System.out.println(reportingName+":"+"[IOTaskTest] File location is null hence setting it to default "+EgInstallInfo.getInstallDir()+"/tmp/iotask.txt");
            fileName = EgInstallInfo.getInstallDir()+"/tmp/iotask.txt"; 
        }
        setMeasureCount(measureCount);
    }


    @Override
    public void computeMeasures(Hashtable results) {
        if (usedebug) System.out.println(reportingName+":"+"[IOTaskTest] " +" no of lines to write is "+num_lines+"  "+new Date());
        // Each iteration opens the file, appends one line and closes it, so the write time
        // includes the cost of opening and closing per line. A count of zero or less writes
        // nothing.
        long writeStartTimeInMillis = System.currentTimeMillis(); 
        for (long i=0; i<num_lines;i++) {
            logToErrFile("TEST", "me", i+"");
        }
        long writeEndTimeInMillis = System.currentTimeMillis();
        long writeTimeInMillis = writeEndTimeInMillis - writeStartTimeInMillis;
        if (usedebug) System.out.println(reportingName+":"+"[IOTaskTest] write time in millisecs = "+writeTimeInMillis+" "+new Date());
        readFile();
        // Read time is measured from the end of the write loop, so it covers only readFile.
        // Deletion is not timed.
        long readTimeInMillis = System.currentTimeMillis() - writeEndTimeInMillis;
        if (usedebug) System.out.println(reportingName+":"+"[IOTaskTest] read time in millisecs = "+readTimeInMillis+" "+new Date());
        // Total is the sum of the two phases. For example, 1200 ms of writing plus 300 ms of
        // reading gives 1.5 seconds.
        long totalTimeInMillis = writeTimeInMillis + readTimeInMillis;
        deleteFile();
        // addNewMeasure gets the values in the order read, write, total. Each is divided by 1000.0
        // so fractional seconds are kept.
        ArrayList measures = new ArrayList();
        measures.add(new Double(readTimeInMillis/1000.0));
        measures.add(new Double(writeTimeInMillis/1000.0));
        measures.add(new Double(totalTimeInMillis/1000.0));
        if (usedebug) System.out.println(reportingName+":"+"[IOTaskTest] measures = "+measures+" "+new Date());
        addNewMeasure(measures); 
    }


    /**
     * Appends one timestamped line made of level, session id and message. The FileWriter opens in
     * append mode, so lines build up across calls until deleteFile runs.
     */
    public void logToErrFile(String level, String sessionId, String message) {
        PrintWriter logWriter = null;
        EgDateInfo egDate = new EgDateInfo();
        String dateTime = egDate.egetDate(false);
        try {
            logWriter = new PrintWriter(new FileWriter(fileName, true));
            logWriter.println(new String(dateTime + " " + level + " " + sessionId + " " + message));
            logWriter.close();
        } catch (Exception ioe) {
            System.err.println(reportingName+":"+"Cannot write in log file " );
            ioe.printStackTrace();
        } finally {
            try {
                // The close in finally covers exceptions raised after the writer was created.
                // Closing a PrintWriter that is already closed has no effect.
                if (logWriter != null) logWriter.close();
            } catch (Exception e) {
                System.err.println(reportingName+":"+"[IOTaskTest] " +" exception in closing logWriter");
            }

        }
    }

    public void readFile() {
        File logFile  = new File(fileName);

        // A file that is missing, not a regular file or unreadable is skipped without any message,
        // and the read phase then takes almost no time.
        if(logFile.exists() && logFile.isFile() && logFile.canRead()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(logFile));

                String message = "";
                // Lines are read and thrown away, because only the time spent reading matters.
                while ((message = br.readLine()) != null ) {

                }
            } catch (Exception ex) {
                System.err.println(reportingName+":"+"[IOTaskTest] " +" exception in reading file");
                ex.printStackTrace();
            } finally {
                try {
                    if (br != null) br.close();
                } catch (Exception e) {
                    System.err.println(reportingName+":"+"[IOTaskTest] " +" exception in closing br");
                }

            }

        }
    }

    public void deleteFile() {
        File logFile  = new File(fileName);
        if(logFile.exists()) {
            logFile.delete();
        }
    }

    /**
     * Runs one measurement from command-line parameters with debug printing turned on.
     */
    public static void main(String args[]) {
        IOTaskTest task = new IOTaskTest(args);
        task.usedebug=true;
        Hashtable results = new Hashtable();
        task.computeMeasures(results);
    }

}
