/*
 * Turns the detail data gathered by EgTestOverviewTest into diagnosis lines and uploads them
 * through EgTest_DD. Each handler casts the test, looks up the entry for the test name taken from
 * info, adds its line or lines with addLine and then calls uploadResults. It returns without
 * uploading when the map is null, empty or lacks the name.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Uploads detailed diagnosis lines for EgTestOverviewTest. The test name is taken from info
 * with its first character removed.
 */
class EgTestOverviewTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the last upload and keeps its old value when the upload throws.
     */
    public boolean uploadStatus = false;
    EgTestOverviewTest ob = null;

    public EgTestOverviewTest_DD(String agentEncoding)
    {
        super(agentEncoding);
    }


    public void Total_Components_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest theTest)
    {
        ob = (EgTestOverviewTest) theTest;
            // info must be at least one character long; for example "_MyTest " becomes "MyTest"
            // after the trim.
            String measureName1 = info.substring(1, info.length());
        measureName1 = measureName1.trim();
        if (ob.ddMeasure == null || ob.ddMeasure.size() == 0)
        {
            return;
        }
        ArrayList measureList = (ArrayList) ob.ddMeasure.get(measureName1);
        if (measureList == null)
        {
                                return;
        }
        String line = "";
        // Adds one diagnosis line for each entry in the list stored under the test name.
        for (int i = 0; i < measureList.size(); i++)
        {
            line = (String) measureList.get(i);
            addLine(line);
        }
        try
        {
            uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
                return;
    }

    public void Test_Max_Freq_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest theTest)
    {
        ob = (EgTestOverviewTest) theTest;
            String measureName1 = info.substring(1, info.length());
        measureName1 = measureName1.trim();
        if (ob.maxTimeddMeasure == null || ob.maxTimeddMeasure.size() == 0)
        {
            return;
        }
        // A single line: the max-time string stored for the test.
        String line = (String) ob.maxTimeddMeasure.get(measureName1);
        if (line == null)
        {
            return;
        }
            addLine(line);
        try
        {
            uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
                return;
    }
}
