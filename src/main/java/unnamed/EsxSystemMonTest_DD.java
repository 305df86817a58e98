package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail handler for EsxSystemMonTest; adds the second entry of the matching ddData list, then
 * uploads.
 */
public class EsxSystemMonTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    
    public EsxSystemMonTest_DD(String broker)
    {
        super(broker);
    }

    public void Status_dd(String orgId, String site, String deviceName, String reportingName, String msrName,
                             String testType, String Name, String Instance, String paramname, String measuredUnit, EgTest eg)
    {
        try
        {
            // If eg is not an EsxSystemMonTest, the cast throws and the catch logs it, so nothing
            // is uploaded.
            Hashtable ddData = ((EsxSystemMonTest) eg).ddData;
            
            String Name_temp = Name;
            
            // The leading "+" is removed only for the lookup; Name is uploaded unchanged.
            if(Name.startsWith("+"))
                Name_temp = Name.substring(1);
                
            if ((ddData != null) && (ddData.containsKey(Name_temp)))
            {
                ArrayList<String> dataPointsList = (ArrayList<String>)ddData.get(Name_temp);

                // At least two entries are required before index 1 is read.
                if(dataPointsList != null && dataPointsList.size() >= 2){

                    String dataPoint = dataPointsList.get(1); // DD_Data is at index 1

                    // "-" in any case means there is no detail line, but the upload still happens.
                    if (dataPoint != null && !dataPoint.equalsIgnoreCase("-"))
                    {
                        addLine(dataPoint);
                    }

                }
                
            }    

            // deviceName is not passed on to the upload
            uploadStatus = uploadResults(orgId, site, reportingName, msrName, testType,
                            Name, Instance, paramname, measuredUnit);

        } catch (Exception exception)
        {
            exception.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxSystemMonTest_DD");
        }
    }

}
