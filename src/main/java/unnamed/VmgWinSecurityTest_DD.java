package unnamed;

import java.util.Hashtable;

public class VmgWinSecurityTest_DD extends EgTest_DD {
  boolean uploadStatus=false;

  public VmgWinSecurityTest_DD(String id) {
    super(id);
  }

  /**
   * Adds the detail string stored by the helper for this descriptor, then uploads. The lookup key
   * drops one leading '+', while the upload uses the descriptor unchanged.
   */
  public void Definition_status_dd(String measure_table,String attr,String smac_mac_IP,String host_ip,String host_mac,String customer_ip,String descriptor,String ess_id,String device_type,String profile_time,EgTest testObj) {
      try{
          VmgWinSecurityTest test = (VmgWinSecurityTest)testObj;
          String descriptionToReport = descriptor;  //strip a leading '+' from the descriptor
          if(descriptionToReport.startsWith("+")) {
              descriptionToReport = descriptionToReport.substring(1);
          }

          //check userDDHash
          Hashtable userDDHash=test.userDDHash;
          if(userDDHash!=null && userDDHash.size()>0) {
              String stringForDD = (String)userDDHash.get(descriptionToReport);
              if(stringForDD!=null && stringForDD.trim().length()!=0) {
                  addLine(stringForDD.trim());
              } else {
                  // A non-empty detail table with no entry for this descriptor ends here without
                  // uploading. A null or empty table skips straight to the upload with no line
                  // added.
                  return;
              }
          }

      }catch(Exception e){
          e.printStackTrace();
      }

      try{
          uploadStatus = uploadResults(measure_table,attr,host_ip,host_mac,customer_ip,descriptor,ess_id,device_type,profile_time);
          if(uploadStatus) return;
      }catch(Exception e){
        e.printStackTrace();
      }
  }
}
