/*
 * Builds the detail report for one DirectoryUpdateTest description. It pairs each stored file path
 * with its modification date and uploads the resulting lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DirectoryUpdateTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  private DirectoryUpdateTest disc = null;

  public DirectoryUpdateTest_DD(String queryType) {
        super(queryType);
  }

  public void Num_Of_Files_dd(String methodName,String measureName,String targetHost,String reportingName,
                              String portNo,String siteName,String info,
                              String msmtHost,String msmtTime,
                              String state,
                              EgTest rm){
    try {

       DirectoryUpdateTest disc = (DirectoryUpdateTest)rm;
	   // The first character of info is always removed to form the key, so info must start with a
	   // one-character marker before the description.
	   String instanceName = info.substring(1, info.length());
       Hashtable ftab = disc.ddFilePath;
       Hashtable dtab = disc.ddaccTime;
       ArrayList flist = null;
       ArrayList dlist = null;
       String fpath = "";
       String accdate = "";              

       if (ftab != null && dtab != null) {
            flist = (ArrayList)ftab.get(instanceName);
            dlist = (ArrayList)dtab.get(instanceName);

            if (flist != null && dlist != null) {
               // Both lists are read by the same index. DirectoryUpdateTest fills them together,
               // so they have equal lengths.
               for (int i= 0; i < flist.size(); i++) {
                    fpath   = ((String)flist.get(i));
                    accdate = ((String)dlist.get(i));
					//adding to row for upload
					addLine(fpath + fieldSep  + accdate);
                }
            }
        }                         
	
        // The upload runs even when no lines were added because no matching lists were found.
        uploadStatus = uploadResults(methodName, measureName,reportingName,portNo, siteName, info, 
                                    msmtHost, msmtTime,state);
  	}catch(Exception e){
          logToErrorFile("DirectoryUpdateTest_DD.Num_Of_Files_dd()",e.toString());                            
    }
  }
}
