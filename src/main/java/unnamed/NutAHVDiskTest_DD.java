/*
 * Builds and uploads a detail line for one disk. DISK_STATUS_dd casts egTest to NutAHVDiskTest and
 * reads its ht_Disk_DD, which that test's computeMeasures fills with disk objects keyed by disk id
 * (any text up to "::" removed). That method must therefore run on the same object first. The line
 * holds the disk id, storage pool uuid and cluster uuid joined by fieldSep, and is then uploaded.
 */
package unnamed;

import java.util.Hashtable;

public class NutAHVDiskTest_DD extends EgTest_DD {
  boolean uploadStatus = false;
  
  public NutAHVDiskTest_DD(String fileName) {
    super(fileName);
   }
  
  public void DISK_STATUS_dd(String methodName,
                  String measureName,
                  String targetHost,
                  String reportingName,
                  String portNo,
                  String siteName,
                  String info,
                  String msmtHost,
                  String msmtTime,
                  String state,
                  EgTest egTest)
   {
    
    Object[] diskType = null ;
    String storagePoolUuid ="" ;
    String clusterUuid ="" ;
    String diskUuidLine ="" ;
    
    try
    {
      Hashtable ht_Disk_DD  =((NutAHVDiskTest)egTest).ht_Disk_DD ;
      
      // creating the disk id 
      String diskKey = info.substring(1);
      diskKey = diskKey.trim() ;
      
      NutanixExternalServer serverObj = (NutanixExternalServer) ht_Disk_DD.get(diskKey);
      // An unknown disk returns from the method here, so no upload happens for it.
      if(serverObj==null)
        return ;
       
      // extracting disk id , storagePoolUuid and clusterUuid 
      if(serverObj!=null )
      {
        storagePoolUuid = serverObj.getStoragePoolUuid();
        clusterUuid = serverObj.getClusterUuid();
        diskUuidLine = serverObj.getDiskUuid();
        
        
        // Null or empty values become "-" so no field in the line is blank.
        if(storagePoolUuid == null || storagePoolUuid.equalsIgnoreCase(""))
          storagePoolUuid = "-" ;
        
        if(clusterUuid == null || clusterUuid.equalsIgnoreCase(""))
          clusterUuid = "-" ;
        
        if(diskUuidLine== null || diskUuidLine.equalsIgnoreCase(""))
          diskUuidLine = "-" ;
       
       
        // creating the line to be added .
        String line = diskKey
                  + fieldSep+storagePoolUuid
                  + fieldSep+clusterUuid 
                  ;
      
        if(line==null)
          return;
        addLine(line);
      }
      
      
    } //end of try
    
    catch(Exception exceptObj)
    {
    }
    
    
    
    // upload status
    try
    {
       // Reached after the line is added, or after an exception above is swallowed; the outcome is
       // kept in uploadStatus.
       uploadStatus = uploadResults(methodName,
                    measureName,
                    reportingName,
                    portNo,
                    siteName,
                    info,
                    msmtHost,
                    msmtTime,
                    state);
       
       if(uploadStatus)
       {
       }
       else
         
       {
       }
    }
    catch(Exception exc)
     {
       exc.printStackTrace();
       logToErrorFile("Error", "Exception while uploading");
     }
  }
  
    public static void main(String[] args) {
        System.out.println("Hello World!"); 
        
    }
}
