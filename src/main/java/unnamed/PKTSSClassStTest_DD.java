package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>Adds the class statistics detail lines of an instance and uploads the results.<br></p>
 */
public class PKTSSClassStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
private PKTSSClassStTest obj = null;
    public PKTSSClassStTest_DD(String target) {
        super(target);
    }
    
    /**
     * Looks up detail lines by the rule name after a leading "+" in info. Any other info
     * looks up the empty key, and no lines are added.
     */
    public void classHits_dd(String methodName, String measureName, String targetHost,  
    		String reportingName, String portNo, String siteName, String info, 
    		String msmtHost, String msmtTime, String state, EgTest test) {
        
      try {   
    	obj = (PKTSSClassStTest)test;
        // Holds the lines built by the most recent computeMeasures call on this test object.
        Hashtable hh = obj.classStDDHT;
        String forceArgValue = "";
		if (info.startsWith("+")){
	        forceArgValue = info.substring(1, info.length());
		}
        if (hh != null && hh.size() > 0) {
        	ArrayList ddrec = (ArrayList) hh.get(forceArgValue);
            if(ddrec != null && ddrec.size() > 0) {
                for (int j = 0; j < ddrec.size(); j++) {
                    String ddLine = (String) ddrec.get(j);
                    addLine(ddLine);
                }
            }
            
        }
      }catch(Exception e){
          logToErrorFile("Error:","Exception occurred in PKTSSClassStTest:::"+e.toString());
          e.printStackTrace();
      }
        // Upload is attempted even if adding the lines failed, so the results are still sent
        // without detail lines.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                              portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus) {}
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error:","PKTSSClassStTest Exception while uploading result:::"+e.toString());
        }
    }
}
