/*
 * Adds a detail line for one reported item, then uploads its result. Status_dd removes a leading
 * "+" from info and looks the rest up in the getAll table of the passed EsxStorageMonTest. If the
 * entry is a list of at least two items and the second is neither null nor "-", that item goes to
 * addLine before uploadResults is called. Any exception is printed and logged, and uploadStatus
 * then keeps its previous value. This includes a failed cast of eg and a null info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxStorageMonTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    
    public EsxStorageMonTest_DD(String broker)
    {
        super(broker);
    }

    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                             String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
    {
        try
        {

            // eg must really be an EsxStorageMonTest; any other type makes this cast throw, and
            // the catch below handles it.
            Hashtable ht = ((EsxStorageMonTest) eg).getAll;
            
            String Name_temp = info;
            
            // A leading "+" on info is stripped for the lookup only; the upload still gets the
            // original info.
            if(info.startsWith("+"))
                Name_temp = info.substring(1);

            if ((ht != null) && (ht.containsKey(Name_temp)))
            {
                ArrayList<String> dataPointList = (ArrayList<String>) ht.get(Name_temp);

                if (dataPointList != null && dataPointList.size() >= 2)
                {

                    String dataLine = dataPointList.get(1); // DD_Data is at index 1

                    // "-" in any letter case means the item has no detail line.
                    if (dataLine != null && !dataLine.equalsIgnoreCase("-"))
                    {

                        addLine(dataLine);
                    }
                }
            }

            // targetHost is not passed on to the upload
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                            info, msmtHost, msmtTime, state);

        } catch (Exception exception)
        {
            exception.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxStorageMonTest_DD");
        }
    }

}
