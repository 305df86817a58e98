/*
 * Uploads the detail rows that ExtMediaDetectTest collected in its public ddList. It turns each
 * "~*~"-joined entry into a line using the upload field separator and then sends all lines with
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class ExtMediaDetectTest_DD extends EgTest_DD
{
    boolean uploadStatus =false;
    public ExtMediaDetectTest_DD(String argv){ super(argv);}
    //arraylist created in test cl
    public void newMassStorage_dd(String methodName,
    String measureName,
    String targetHost,
    String reportingName,
    String portNo,
    String siteName,
    String info,
    String msmtHost,
    String msmtTime,
    String state,
    EgTest test
    )
    {
    	ExtMediaDetectTest mdt=(ExtMediaDetectTest)test;
        ArrayList ddList=mdt.ddList;

        // If no rows were collected, nothing is added and no upload is attempted.
        if(ddList == null || ddList.size() == 0) return;

        int lstCount = ddList.size();

        for(int lloop=0; lloop<lstCount; lloop++)
        {
            String str = (String)ddList.get(lloop);
            // Each entry becomes time, category, source and message separated by fieldSep, for
            // example "t~*~c~*~s~*~m" becomes "t", fieldSep, "c", and so on.
            String fstr = findAndReplace(str, "~*~", fieldSep); 
            addLine(fstr);
        }	  
        try
        {
            uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,
            siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus){
            }
        }
        catch(Exception e)
        {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error","ExtMediaDetectTest_DD : Exception while uploading :"+errorMsg);
        }
    }

}
