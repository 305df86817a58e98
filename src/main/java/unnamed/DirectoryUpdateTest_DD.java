package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DirectoryUpdateTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  private DirectoryUpdateTest disc = null;

  public DirectoryUpdateTest_DD(String queryType) {
        super(queryType);
  }

  public void Num_Of_Files_dd(String product,String testClass,String componentName,String suite_Id,
                              String testId,String mgId,String instanceId,
                              String from_date,String to_date,
                              String details,
                              EgTest rm){
    try {

       DirectoryUpdateTest disc = (DirectoryUpdateTest)rm;
	   // Drops the first character without checking that it is "+".
	   String instanceName = instanceId.substring(1, instanceId.length());
       Hashtable ftab = disc.ddFilePath;
       Hashtable dtab = disc.ddaccTime;
       ArrayList flist = null;
       ArrayList dlist = null;
       String fpath = "";
       String accdate = "";              

       if (ftab != null && dtab != null) {
            flist = (ArrayList)ftab.get(instanceName);
            dlist = (ArrayList)dtab.get(instanceName);

            // The file and date lists are filled in step, so index i refers to the same file in
            // both.
            if (flist != null && dlist != null) {
               for (int i= 0; i < flist.size(); i++) {
                    fpath   = ((String)flist.get(i));
                    accdate = ((String)dlist.get(i));
					//adding to row for upload
					addLine(fpath + fieldSep  + accdate);
                }
            }
        }                         
	
        uploadStatus = uploadResults(product, testClass,suite_Id,testId, mgId, instanceId, 
                                    from_date, to_date,details);
  	}catch(Exception e){
          logToErrorFile("DirectoryUpdateTest_DD.Num_Of_Files_dd()",e.toString());                            
    }
  }
}
