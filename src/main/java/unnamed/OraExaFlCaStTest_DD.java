/*
 * Adds drill-down lines for one measurement from a flash cache test object and then uploads the
 * measurement. allocatedCellDisks_dd casts the passed EgTest to OraExaFlCaStTest and reads its
 * ddFlashCacheHashTable. It takes the list stored under the info string minus its leading "+",
 * hands each non-empty string to addLine, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraExaFlCaStTest_DD extends OraExaBase_DD
{

    boolean uploadStatus = false;
    String  className    = this.getClass().getName();
    OraExaFlCaStTest  obj   = null;

    public OraExaFlCaStTest_DD( String inArgs )
    {
        super(inArgs);
        String methodname = "[ " + className + " ] : [Constructor] ";
        this.printOut( methodname + ":calling constructor" );
    }

     public void allocatedCellDisks_dd(String methodName, String measureName, String targetHost,
                                       String reportingName, String portNo, String siteName,
                                       String info, String msmtHost, String msmtTime,
                                       String state, EgTest obj )
    {
        String dbprefix = "[ " + reportingName + " ] : [ " + className + " ] : [ " + "DEBUG    " + " ] : >> [" + methodName + "_dd] ";
        String errprefix = "[ " + reportingName + " ] : [ " + className + " ] : [ " + "ERROR    " + " ] : >> [" + methodName + "_dd] ";

        try
        {
            // A failed cast throws ClassCastException, which the first catch logs with a stack
            // trace. The upload below still runs because it sits in its own try block.
            this.obj = (OraExaFlCaStTest) obj;

            ArrayList alDDData = null;
            Hashtable AllocHashtable = this.obj.ddFlashCacheHashTable;
            if ((AllocHashtable != null) && (!(AllocHashtable.isEmpty())) && (AllocHashtable.size() > 0))
            {
                String allocatedCellInfo = "";
                String tempStr = "";
                // Only an info starting with "+" yields a key from info; any other info leaves
                // tempStr at its initial value for the lookup.
                if (info.startsWith("+"))
                {
                    tempStr = info.substring(1, info.length());
                }
                alDDData = (ArrayList) AllocHashtable.get(tempStr);

                if (!( (alDDData==null) || (alDDData.isEmpty()) || (alDDData.size()<=0)) )
                {
                    int size = alDDData.size();
                    for (int i=0; i < size ; i++)
                    {
                        allocatedCellInfo = (String) alDDData.get(i);
                        // Null or zero-length entries are skipped, so no blank drill-down line is
                        // added.
                        if ((!(allocatedCellInfo == null)) && (allocatedCellInfo.length()>0))
                        {
                            addLine(allocatedCellInfo);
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
            // Runs whether the lookup above found data, found none or threw, so the measurement is
            // uploaded even with no drill-down lines. An upload exception is logged without its
            // exception text or stack trace.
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
