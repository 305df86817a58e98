/*
 * Status_dd reads EsxPowMonTest.getAll, which that class fills during computeMeasures, so it has
 * lines to show only after a measure run on the same object. For the descriptor key it adds the
 * list's third element as one detail line, then uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxPowMonTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public EsxPowMonTest_DD(String strName)
    {
        super(strName);
    }

    /**
     * Adds the detail text at index 2 for the descriptor, unless it is "-", then uploads. A
     * leading "+" on info is removed before lookup.
     */
    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest obj)
    {
        try
        {
        	Hashtable getAllServers = ((EsxPowMonTest)obj).getAll;
        	String repName = info;
        	// Keys in getAll carry no "+", so "+Fan1" is looked up as "Fan1", while an info
        	// without it is used unchanged.
        	if(info.startsWith("+"))
        		repName = info.substring(1);
            if(getAllServers != null && getAllServers.containsKey(repName)){
            	ArrayList l = (ArrayList) getAllServers.get(repName);
            	// The list must have more than two elements, because index 2 holds the detail text
            	// beyond the color and reading used for the measures.
            	if(l != null && l.size() > 2)
            	{
            		String dataset=(String)l.get(2);
            		if(dataset!=null && !dataset.equalsIgnoreCase("-"))
            		{
            			addLine(dataset);
            		}
            	}
            	
            }
            // The upload still runs when no line was added, for example when the key is absent.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e)
        {
            // An exception during the lookup jumps here and the upload is skipped.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxPowerPerfTest_DD");
        }
    }
}
