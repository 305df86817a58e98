/*
 * Builds one detailed-diagnosis line for a catalog from the ddHash filled by
 * CtxCdCatalogTest.computeMeasures, then uploads it with the measurement details. The info key
 * must match the key computeMeasures used, for example "Desktop OS Machines:CatA" when reporting
 * by machine type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdCatalogTest_DD extends EgTest_DD{
    boolean uploadStatus = false;

    //constructor
    public CtxCdCatalogTest_DD(String key)
    {
        super(key);
    }

    //this function will be used to set up all dynamic data as required and upload the results.
    public void Allocation_type_dd(  String methodName, String measureName, String targetHost,
                            String reportingName, String portNo,
                            String siteName, String info, String msmtHost, String msmtTime,
                            String state, EgTest objTest)
    {
        StringBuffer sbBuffer = null;;
        try
        {
            // The cast needs objTest to be a CtxCdCatalogTest; any other type throws, the error is
            // logged, and the upload below still runs.
            Hashtable ddHash = ((CtxCdCatalogTest)objTest).ddHash;
            // These returns leave the whole method, so an empty table or an unknown key means
            // nothing is uploaded at all.
            if (ddHash == null || ddHash.size() == 0)
                return ;
                       
            String catalogName = info;
            // A leading "+" is dropped, so "+CatA" looks up "CatA".
            if (info.startsWith("+"))
                catalogName = info.substring(1, info.length());
            
            ArrayList catalogInfoList = (ArrayList)ddHash.get(catalogName);
            if ( catalogInfoList == null || catalogInfoList.size() < 10)
                return ;

            String catalogName_DD = (String)catalogInfoList.get(0);
            String Uid_DD = (String)catalogInfoList.get(1);
            String reportingType_DD = (String)catalogInfoList.get(2);
            String sessionSupport_DD = (String)catalogInfoList.get(3);
            String cacheType_DD = (String)catalogInfoList.get(4);
            String ProvisioningType_DD = (String)catalogInfoList.get(5);
            String ImageName_DD = (String)catalogInfoList.get(6);
            String ImageTag_DD = (String)catalogInfoList.get(7);
            String ZoneName_DD = (String)catalogInfoList.get(8);
            String VdaMachineId_DD = (String)catalogInfoList.get(9);            
                                 
           // Ten values joined by fieldSep in the order computeMeasures stored them, with no
           // separator after the last.
           this.addLine( catalogName_DD+fieldSep+Uid_DD+fieldSep+reportingType_DD+fieldSep+sessionSupport_DD +fieldSep+cacheType_DD+fieldSep+  ProvisioningType_DD+fieldSep+ImageName_DD+fieldSep+ ImageTag_DD+fieldSep+ ZoneName_DD+fieldSep+VdaMachineId_DD );            
          }           
      catch (Exception e)
      {
            e.printStackTrace();
            logToErrorFile("Error in CtxCdCatalogTest_DD ", "Exception occured !!");
      }
      //upload the results
     try
    {
           // Also reached after a logged failure above, in which case the upload may carry no
           // line.
           uploadStatus = uploadResults(  methodName, measureName,  reportingName, portNo,
                            siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true)
           	   return ;
   }
   catch( Exception e)
    {
            e.printStackTrace();
            logToErrorFile("Error in CtxCdCatalogTest_DD ", "Exception while uploading");
    }
    }//function Allocation_type_dd


}//CtxCdCatalogTest_DD
