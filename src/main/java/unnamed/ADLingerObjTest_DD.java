/*
 * Turns the lingering-object entries that ADLingerObjTest collected into drill-down rows and
 * uploads them. No_of_messages_dd reads the test's ddList and writes one row per entry by joining
 * tokens 0 to 7 with fieldSep, then calls uploadResults. A null or empty ddList returns before any
 * upload happens.
 */
package unnamed;

import java.util.ArrayList;

/**
 *  Uploads the Drill Down data to the database after taking it from the JavaObject.
 */

public class ADLingerObjTest_DD extends EgTest_DD{
    //  indicates if the measure is uploaded successfully or not
    boolean uploadStatus=false;

    public ADLingerObjTest_DD (String name){
        super(name);
    }

    
    public void No_of_messages_dd (String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {	
        ArrayList curLngrLst = null;

		try{
		    ArrayList ddList=((ADLingerObjTest)test).ddList;
	   
	   	   	if(ddList == null || ddList.size() == 0) return;
	   	    int totalCnt = ddList.size();

	   	    for(int count=0; count<totalCnt; count++){
	   	        
                curLngrLst = (ArrayList) ddList.get(count);
	   	        // Entries shorter than eight tokens are skipped, because fields 0 to 7 are read
	   	        // without further checks below.
	   	        if(curLngrLst == null || curLngrLst.size() < 8) continue;

	   	        String tpAtrbtName = (String)curLngrLst.get(0);
                String dmainDN = (String)curLngrLst.get(1);
                String dmainCanonName = (String)curLngrLst.get(2);
                String objectGuid = (String)curLngrLst.get(3);
                String evtId = (String)curLngrLst.get(4);
                String evtSrc = (String)curLngrLst.get(5);
                String srcDC = (String)curLngrLst.get(6);
                String evtTme = (String)curLngrLst.get(7);

                addLine(tpAtrbtName+fieldSep+dmainDN+fieldSep+dmainCanonName+fieldSep+objectGuid+fieldSep+evtId+fieldSep+evtSrc+fieldSep+srcDC+fieldSep+evtTme); 
	   	        				  
	    	}   

		} catch(Exception ex){
		}            

		// This is reached even when building rows threw, since the first catch is empty; upload
		// errors are printed and logged.
		try{
		    uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            
            if(uploadStatus)
            {
                return;
            }
            
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading");
		}            
   	}   
}
