/*
 * Supplies the diagnosis lines for one info name by reading the ddhash filled in by the polling
 * test, adding each non-empty line, and then uploading the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlSessionStTest_DD extends EgTest_DD
{

        boolean uploadStatus	= false;
        /**
         * Holds the test instance from the last call, cast from T on each call.
         */
        private MsSqlSessionStTest obj = null;

        public MsSqlSessionStTest_DD (String address)
	{
            super (address);
	}

    /**
     * Writes the diagnosis lines stored for info in the test's ddhash, then uploads; the
     * upload runs even when no lines were found or collecting them failed.
     */
    public void No_of_Process_dd(String methodName , String measureName, String targetHost, String reportingName, String portNo , String siteName, String info, String msmtHost, String msmtTime, String state, EgTest T)
    {
            try
            {
                    obj = (MsSqlSessionStTest)T;
                    Hashtable ddhash = obj.ddhash;

                    int ddCount = 0;
                    if(ddhash != null)
                            ddCount = ddhash.size();

                    if(ddhash != null && ddCount > 0)
                    {
                            String infoNwithPlus = new String(info);
                            // A leading "+" is removed before lookup, because ddhash keys are
                            // stored without it.
                            if(info.startsWith("+"))
                                    infoNwithPlus = info.substring(1,info.length());

                    // A name with no stored lines yields null and adds no lines, but the upload
                    // still takes place.
                    ArrayList ddVals = (ArrayList)ddhash.get(infoNwithPlus);

                    int allLinesCount = 0;
                    if(ddVals != null)
                            allLinesCount = ddVals.size();

                        for(int i=0;i<allLinesCount;i++)
                        {
                                String line = (String)ddVals.get(i);
                                if (line != null && line.length() > 0)
                                {
                                        addLine(line);
                                }
	                    }
                    }
            }
            catch(Exception ex)
            {
                logToErrorFile("Error","MsSqlSessionStTest_DD " + ex.toString());
                ex.printStackTrace();
            }
            try
            {
                // uploadStatus keeps the result of the last upload; an upload exception is logged
                // and not rethrown.
                uploadStatus	= uploadResults(methodName , measureName, reportingName , portNo , siteName, info, msmtHost, msmtTime, state);
                if (uploadStatus)
                {
                    return;
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading");
            }

    }
}
