/*
 * Loads Siebel configuration data, keeps the EAI_Xml_Conversion section through getMeasureData,
 * and registers one measure list per returned path. computeMeasures runs the pass with debug off;
 * main runs it with debug on, so it only prints. getData is read only after setData.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelEAIXMLConv_cf extends SiebelConfigBase
{

    public SiebelEAIXMLConv_cf(String args[])
    {
        super(args);
    }

    public void computeMeasures(Hashtable infoCache)
    {
        // infoCache is passed through but not read.
        debugComputeMeasures(infoCache, false);
    }

    public void debugComputeMeasures(Hashtable infoCache, boolean debug)
    {
        String methodName = methodNameTemplate("debugComputeMeasures");
        setData();
        Hashtable data = getData();
        // A null or empty hash only leads to a printed and logged note; the pass goes on.
        if(data == null || data.isEmpty() || data.size() == 0)
        {
            printOut(methodName + "Siebel measure data hash is empty or null " + data);
            putInfoMessageToLogfile(methodName + "Siebel measure data hash is empty or null " + data);
        }
        printOut(methodName + "Siebel MeasureHash " + data);
        Hashtable resultData = getMeasureData(data, EAI_Xml_Conversion);
        if(resultData == null || resultData.isEmpty() || resultData.size() == 0)
        {
            printOut(methodName + "Siebel result data hash is empty or null " + resultData);
            putInfoMessageToLogfile(methodName + "Siebel result data hash is empty or null " + resultData);
        }
        // Paths are keys and each value is that path's ArrayList of measures; paths are visited in
        // no particular order.
        for(Enumeration enumeration = resultData.keys(); enumeration.hasMoreElements();)
        {
            String path = (String)enumeration.nextElement();
            ArrayList measureList = (ArrayList)resultData.get(path);
            printOut(methodName + "Adding measure info " + path + " measureList " + measureList);
            // A debug pass stops at printing; only a normal pass registers the measure.
            if(!debug)
                addNewMeasure(path, measureList);
        }

    }

    public static void main(String args[])
    {
        SiebelEAIXMLConv_cf collector = new SiebelEAIXMLConv_cf(args);
        // Runs with a null cache and debug on, so nothing is registered.
        collector.debugComputeMeasures(null, true);
    }
}
