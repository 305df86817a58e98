/*
 * Adds a detail line for one reported item, then uploads its result. Status_dd removes a leading
 * "+" from info and looks the rest up in the ddData table of the passed EsxSystemMonTest. If it
 * finds a list of at least two items whose second is neither null nor "-", it gives that item to
 * addLine before calling uploadResults. Exceptions, such as a failed cast of eg or a null info,
 * are printed and logged, leaving uploadStatus unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxSystemMonTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    
    public EsxSystemMonTest_DD(String broker)
    {
        super(broker);
    }

    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                             String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
    {
        try
        {
            // EsxSystemMonTest replaces ddData with an empty table in computeMeasures and
            // freeTest, so a lookup made after either finds nothing until entries are added again.
            Hashtable ddData = ((EsxSystemMonTest) eg).ddData;
            
            String Name_temp = info;
            
            // The leading "+" is removed only for the lookup; info is uploaded unchanged.
            if(info.startsWith("+"))
                Name_temp = info.substring(1);
                
            if ((ddData != null) && (ddData.containsKey(Name_temp)))
            {
                ArrayList<String> dataPointsList = (ArrayList<String>)ddData.get(Name_temp);

                if(dataPointsList != null && dataPointsList.size() >= 2){

                    String dataPoint = dataPointsList.get(1); // DD_Data is at index 1

                    // "-" in any letter case means the item has no detail line.
                    if (dataPoint != null && !dataPoint.equalsIgnoreCase("-"))
                    {
                        addLine(dataPoint);
                    }

                }
                
            }    

            // targetHost is not passed on to the upload
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                            info, msmtHost, msmtTime, state);

        } catch (Exception exception)
        {
            exception.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxSystemMonTest_DD");
        }
    }

}
