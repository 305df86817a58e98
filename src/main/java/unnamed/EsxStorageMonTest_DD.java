package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail handler for EsxStorageMonTest; reads the per-name data list the test left in its getAll
 * table and uploads it.
 */
public class EsxStorageMonTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    
    public EsxStorageMonTest_DD(String broker)
    {
        super(broker);
    }

    public void Status_dd(String orgId, String site, String deviceName, String reportingName, String msrName,
                             String testType, String Name, String Instance, String paramname, String measuredUnit, EgTest eg)
    {
        try
        {

            // Throws ClassCastException if eg is not an EsxStorageMonTest; the catch below logs it
            // and nothing is uploaded.
            Hashtable ht = ((EsxStorageMonTest) eg).getAll;
            
            String Name_temp = Name;
            
            // A leading "+" on Name is stripped for the lookup only; the upload still gets the
            // original Name.
            if(Name.startsWith("+"))
                Name_temp = Name.substring(1);

            if ((ht != null) && (ht.containsKey(Name_temp)))
            {
                ArrayList<String> dataPointList = (ArrayList<String>) ht.get(Name_temp);

                if (dataPointList != null && dataPointList.size() >= 2)
                {

                    // Lists shorter than two entries are skipped, so get(1) cannot go out of
                    // range.
                    String dataLine = dataPointList.get(1); // DD_Data is at index 1

                    // "-" marks an empty detail value in any letter case; no line is added for it,
                    // but the upload still runs.
                    if (dataLine != null && !dataLine.equalsIgnoreCase("-"))
                    {

                        addLine(dataLine);
                    }
                }
            }

            // deviceName is not passed on to the upload
            uploadStatus = uploadResults(orgId, site, reportingName, msrName, testType,
                            Name, Instance, paramname, measuredUnit);

        } catch (Exception exception)
        {
            exception.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxStorageMonTest_DD");
        }
    }

}
