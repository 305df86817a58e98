/*
 * Writes the processing-thread detail lines gathered by SapJ2eeThrdTest for one key, then uploads
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;



public class SapJ2eeThrdTest_DD extends EgTest_DD{
              SapJ2eeThrdTest obj=null;
	      boolean uploadStatus=false;
     //Constructor
    public SapJ2eeThrdTest_DD(String testName){
        super(testName);
    }   

    /**
     * Nothing is uploaded when the detail table is empty or holds no lines for this key.
     */
    public void proc_thr_percentage_dd(String asgnHashKey, String exrnlLogName, String exrnlLogFileLckName, String envName, String grpName, String dsName, String dsType, String tblSpace, String bkupDir, String indxBkupDir,EgTest testObject) {
        try{
              ArrayList dtlarrList = new ArrayList();
		         obj=(SapJ2eeThrdTest)testObject;
		          String str="";
        // Key is dsName without its leading "+".
        if(dsName.startsWith("+"))
          str=dsName.substring(1,dsName.length());
        Hashtable dbheaderTbl= obj.ddProcTbl;
        if(dbheaderTbl.size()==0){
            logToErrorFile("ERROR SapJ2eeThrdTest_DD:", "ddHash is empty");
	  return;
	}
        else if(dbheaderTbl.size()!=0){
           ArrayList dbdHead=(ArrayList)dbheaderTbl.get(str);
           if(dbdHead!=null&&dbdHead.size()!=0){
              System.out.println("SapJ2eeThrdTest_DD MeasureList :"+dbdHead);
           for(int index=0;index<dbdHead.size();index++){
             String tmp=(String) dbdHead.get(index);
	     addLine(tmp);
           }
	 }
	 else return;
        }
	}catch(Exception ce){
        logToErrorFile("Exception SapJ2eeThrdTest_DD:", ce.toString());
        }
        // Reached after the detail block even when it logged an exception; only a false status is
        // printed.
        try{
	uploadStatus=uploadResults(asgnHashKey, exrnlLogName, envName, grpName, dsName, dsType, tblSpace, bkupDir, indxBkupDir);
	if(uploadStatus){
	}else{

		System.out.println("SapJ2eeThrdTest_DD Upload status :: "+uploadStatus);
	}
      }catch(Exception eup){
            logToErrorFile("Error","Exception while uploading");
      }
    }            
}
