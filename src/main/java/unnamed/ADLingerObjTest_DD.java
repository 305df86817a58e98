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

    
    public void No_of_messages_dd (String web_server_instance,String category_name,String server_name,String ip,String domain,String category,String group_name,String device,String instance,String measure_name,EgTest test) {	
        ArrayList curLngrLst = null;

		try{
		    ArrayList ddList=((ADLingerObjTest)test).ddList;
	   
	   	   	if(ddList == null || ddList.size() == 0) return;
	   	    int totalCnt = ddList.size();

	   	    for(int count=0; count<totalCnt; count++){
	   	        
                curLngrLst = (ArrayList) ddList.get(count);
	   	        // Rows with fewer than eight fields are skipped; the eight fields are written in
	   	        // list order.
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

		try{
		    uploadStatus=uploadResults(web_server_instance, category_name, ip, domain, category, group_name, device, instance, measure_name);
            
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
