package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is the configuration file for the Database Log Files test. It retrieves Database log files
 * details.
 */
@SuppressWarnings("all")
public class SqlLogFiles_cf extends SqlFiles {

    public SqlLogFiles_cf(String[] args) {
        super(args);
        // Four measures. Log file values hold path, growth and maxsize, so the number of tokens
        // produced here can be fewer than four.
        setMeasureCount(4);
        setConfigInfoTestFlag(true);
    }

    /**
     * This method gets the Database log files details computed by the collectMeasures method and
     * adds one measure per log file from its stored comma separated values.
     */

    @Override
    public void computeMeasures(Hashtable propBag) {

        if (!computeValues()) {
            configError = true;
            return;
        }

        Enumeration logs = Logdata.propertyNames();
        String logvalue, fileclass;
        while (logs.hasMoreElements()) {
            ArrayList al = new ArrayList();
            String logfile = (String) logs.nextElement();
            /**
             * Get the stored value of the log file.
             */
            logvalue = Logdata.getProperty(logfile);
            /**
             * Gives the stored Logdata values as string with comma separated form
             */
            StringTokenizer st = new StringTokenizer(logvalue, ",");
            fileclass = "";
            while (st.hasMoreTokens()) {
                al.add(st.nextToken());
            }
            addNewMeasure(logfile, al);
        }
    }

//main method
    public static void main(String[] args) {
        SqlLogFiles_cf sse = new SqlLogFiles_cf(args);
        sse.computeMeasures(new Hashtable());
    }
}
