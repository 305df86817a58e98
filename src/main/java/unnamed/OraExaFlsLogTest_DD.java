/*
 * Adds drill-down lines for one flash log measurement and then uploads the measurement.
 * cellDisks_dd casts the passed EgTest to OraExaFlsLogTest and reads the ddFlashLogHashtable that
 * getFlashLogStatusMeasures filled. It takes the list stored under the info string minus its
 * leading "+", adds each non-empty string through addLine, and calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraExaFlsLogTest_DD extends OraExaBase_DD
{

    boolean uploadStatus = false;
    String  className    = this.getClass().getName();
    OraExaFlsLogTest  obj   = null;

    public OraExaFlsLogTest_DD( String inArgs )
    {
        super(inArgs);
        String methodname = "[ " + className + " ] : [Constructor] ";
        this.printOut( methodname + ":calling constructor" );
    }

     public void cellDisks_dd(String methodName, String measureName, String targetHost,
                              String reportingName, String portNo, String siteName, 
                              String info, String msmtHost, String msmtTime,
                              String state, EgTest obj )
    {
        String dbprefix = "[ " + reportingName + " ] : [ " + className + " ] : [ " + "DEBUG    " + " ] : >> [" + methodName + "_dd] ";
        String errprefix = "[ " + reportingName + " ] : [ " + className + " ] : [ " + "ERROR    " + " ] : >> [" + methodName + "_dd] ";

        try
        {
            // A failed cast throws ClassCastException, which the first catch logs with a stack
            // trace; the upload below still runs.
            this.obj = (OraExaFlsLogTest) obj;

            ArrayList alDDData = null;
            Hashtable AllocHashtable = this.obj.ddFlashLogHashtable;
            // The table is empty after freeTest or when no name block was parsed, and then only a
            // debug line is printed.
            if ((AllocHashtable != null) && (!(AllocHashtable.isEmpty())) && (AllocHashtable.size() > 0))
            {
                String    flogCellInfo = "";
                String    tempStr = "";
                // The lookup key is the server IP without its leading "+"; the table is keyed by
                // flash log name.
                if (info.startsWith("+"))
                {
                    tempStr = info.substring(1, info.length());
                }
                // Each list stored by getFlashLogStatusMeasures holds a single string, the
                // cellDisk text of that flash log, so a match adds one line.
                alDDData = (ArrayList) AllocHashtable.get(tempStr);

                if (!( (alDDData==null) || (alDDData.isEmpty()) || (alDDData.size()<=0)) )
                {
                    int size = alDDData.size();
                    for (int i=0; i < size ; i++)
                    {
                        flogCellInfo = (String) alDDData.get(i);
                        // Null or zero-length entries are skipped, so no blank drill-down line is
                        // added.
                        if ((!(flogCellInfo == null)) && (flogCellInfo.length()>0))
                        {
                            addLine(flogCellInfo);
                        }
                    }
                }
                else
                {
                    this.printOut(dbprefix + ":DD ArrayList empty or null for the info :" + tempStr );
                }
            }
            else
            {
                this.printOut(dbprefix + ":DD Hashtable  empty or null ");
            }
          }
        catch (Exception e)
        {
           this.putErrorMessageToLogfile(errprefix + ":Exception :" + e.toString());
           e.printStackTrace();
        }

        try
        {
            // Runs whatever happened above, so the measurement is uploaded even without drill-down
            // lines. An upload exception is logged without its exception text or stack trace.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                                         info, msmtHost, msmtTime, state);
            if (uploadStatus == true)
            {
            }
            else
            {
            }
        }
        catch ( Exception e )
        {
            String msg = "Exception while uploading ";
            this.putErrorMessageToLogfile(errprefix + ":" + msg);
        }
    }
}
