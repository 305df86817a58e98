package unnamed;

import java.util.ArrayList;

public class ExtMediaDetectTest_DD extends EgTest_DD
{
    boolean uploadStatus =false;
    public ExtMediaDetectTest_DD(String argv){ super(argv);}
    //arraylist created in test cl
    public void newMassStorage_dd(String host,
    String testLabel,
    String ICtype,
    String destLoc,
    String objname,
    String effectIdString,
    String logDir,
    String ICVersion,
    String dataSep,
    String lineSep,
    EgTest test
    )
    {
    	// The test passed in must be an ExtMediaDetectTest, or this cast throws.
    	ExtMediaDetectTest mdt=(ExtMediaDetectTest)test;
        ArrayList ddList=mdt.ddList;

        if(ddList == null || ddList.size() == 0) return;

        int lstCount = ddList.size();

        for(int lloop=0; lloop<lstCount; lloop++)
        {
            String str = (String)ddList.get(lloop);
            String fstr = findAndReplace(str, "~*~", fieldSep); 
            addLine(fstr);
        }	  
        try
        {
            // An upload failure is only logged; the lines added above are not removed here.
            uploadStatus=uploadResults(host, testLabel, destLoc, objname,
            effectIdString, logDir, ICVersion, dataSep, lineSep);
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
