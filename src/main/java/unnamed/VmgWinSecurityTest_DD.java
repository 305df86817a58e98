/*
 * Builds the detailed-diagnosis line for one Windows security center measure from the test's
 * userDDHash and uploads it; each hash value is the computer name, product executable, signed
 * reporting exe and product state joined by ~!~.
 */
package unnamed;

import java.util.Hashtable;

public class VmgWinSecurityTest_DD extends EgTest_DD {
  boolean uploadStatus=false;

  public VmgWinSecurityTest_DD(String id) {
    super(id);
  }

  public void Definition_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String descriptor,String msmtHost,String msmtTime,String state,EgTest testObj) {
      try{
          VmgWinSecurityTest test = (VmgWinSecurityTest)testObj;
          String descriptionToReport = descriptor;  //strip a leading '+' from the descriptor
          if(descriptionToReport.startsWith("+")) {
              descriptionToReport = descriptionToReport.substring(1);
          }

          //check userDDHash
          Hashtable userDDHash=test.userDDHash;
          // When the hash is null or empty, no line is added but the upload below still runs; when
          // it has entries but none for this descriptor, the method returns without uploading.
          if(userDDHash!=null && userDDHash.size()>0) {
              String stringForDD = (String)userDDHash.get(descriptionToReport);
              if(stringForDD!=null && stringForDD.trim().length()!=0) {
                  addLine(stringForDD.trim());
              } else {
                  return;
              }
          }

      }catch(Exception e){
          e.printStackTrace();
      }

      try{
          // The upload passes the original descriptor, leading '+' included, while the lookup
          // above used the stripped form.
          uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,descriptor,msmtHost,msmtTime,state);
          if(uploadStatus) return;
      }catch(Exception e){
        e.printStackTrace();
      }
  }
}
