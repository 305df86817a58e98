/*
 * Loads Siebel enterprise server data and registers one measure list per path returned by the
 * single-argument getMeasureData of its base class. computeMeasures runs the pass with debug off;
 * main runs it with debug on, so it only prints. Any exception in the pass is caught and logged
 * with its stack trace, so a failure never reaches the caller. Blank paths are skipped and the
 * rest are trimmed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelEntSvrA_cf extends SiebelEntSvrAdvConfigBase
{

    public SiebelEntSvrA_cf(String args[])
    {
        super(args);
    }

    public void computeMeasures(Hashtable infoCache)
    {
        // infoCache is handed on, but the pass never reads it.
        debugComputeMeasures(infoCache, false);
    }

    public void debugComputeMeasures(Hashtable infoCache, boolean debug)
    {
        String methodName = methodNameTemplate("debugComputeMeasures");
        // The whole pass sits inside the try, so an error ends it early but is only logged.
        try
        {
            setData();
            Hashtable data = getData();
            // An empty or null hash is only reported; the pass goes on.
            if(data == null || data.isEmpty() || data.size() == 0)
            {
                printOut(methodName + "Siebel measure data hash is empty or null " + data);
                putInfoMessageToLogfile(methodName + "Siebel measure data hash is empty or null " + data);
            }
            printOut(methodName + "Siebel MeasureHash " + data);
            // Unlike the section-based collectors, no section argument is given here.
            Hashtable resultData = getMeasureData(data);
            if(resultData == null || resultData.isEmpty() || resultData.size() == 0)
            {
                printOut(methodName + "Siebel result data hash is empty or null " + resultData);
                putInfoMessageToLogfile(methodName + "Siebel result data hash is empty or null " + resultData);
            }
            for(Enumeration enumeration = resultData.keys(); enumeration.hasMoreElements();)
            {
                String path = (String)enumeration.nextElement();
                // A null or whitespace-only key is reported and skipped.
                if(path == null || path.trim().length() <= 0)
                {
                    printOut(methodName + "Info is null or empty");
                } else
                {
                    // The trimmed text is used both as the lookup key and as the path passed to
                    // addNewMeasure.
                    path = path.trim();
                    ArrayList measureList = (ArrayList)resultData.get(path);
                    printOut(methodName + "Adding measure info " + path + " measureList " + measureList);
                    // Debug mode prints the entry but does not register it.
                    if(!debug)
                        addNewMeasure(path, measureList);
                }
            }

        }
        catch(Exception e)
        {
            printOutStackTrace(methodName + "Error", e);
        }
    }

    public static void main(String args[])
    {
        SiebelEntSvrA_cf collector = new SiebelEntSvrA_cf(args);
        // Null cache and debug on, so this entry point prints without registering.
        collector.debugComputeMeasures(null, true);
    }
}
