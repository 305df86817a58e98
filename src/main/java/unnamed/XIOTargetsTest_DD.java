/*
 * Adds the detail lines that XIOTargetsTest stored for one key and uploads them. portState_dd
 * takes the key from path after a leading plus sign, looks it up in the test object's targetDDHT,
 * passes each stored string to addLine, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOTargetsTest_DD extends EgTest_DD {
  boolean uploadStatus = false;
  Hashtable targetDDHT = null;
  public XIOTargetsTest_DD(String args){

    super(args);
    System.out.println(this.getClass().getName()+" constructor");
  }


  public void portState_dd(java.lang.String testName,
                             java.lang.String testUID,
                             java.lang.String testKey,
                             java.lang.String testRunId,
                             java.lang.String table,
                             java.lang.String keyName,
                             java.lang.String path,
                             java.lang.String command,
                             java.lang.String isDRFrom,
                             java.lang.String snapName,EgTest obj) {
try{


// obj must be an XIOTargetsTest; any other type throws, and the catch below prints it.
targetDDHT = ((XIOTargetsTest)obj).targetDDHT;
String snapShotKey = "";


if (path.startsWith("+")) {
    snapShotKey = path.substring(1, path.length());
}
ArrayList drDataHT = (ArrayList) targetDDHT.get(snapShotKey);
// With no stored line the method returns before uploading; a path without the leading plus looks
// up the empty key.
if(drDataHT ==null || drDataHT.size() < 1) {
    return;
}
for(int i = 0; i < drDataHT.size(); i++) {
    addLine((String)drDataHT.get(i));
}
    }catch(Exception e){
        System.out.println("Exception in "
                                  +this.getClass().getName()
                                  + " portState_dd(): " + e.toString());
        e.printStackTrace();
    }

    // Reached even after the lookup threw; an upload failure is only logged.
    try {
        uploadStatus =
                uploadResults(testName, testUID, testRunId, table, keyName, path,
                              command, isDRFrom,snapName);

        if (uploadStatus)
            ;
        else
            ;
    } catch (Exception e) {
        String text =
                "Exception while uploading " + this.getClass().getName();
        logToErrorFile("Error", text);
    }
  }
}
