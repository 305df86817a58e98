/*
 * Turns the process lines that OraVBoxGuestTest stored for a VM into drill-down rows and uploads
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraVBoxGuestTest_DD extends EgTest_DD
{
  boolean uploadStatus=false;
  public OraVBoxGuestTest_DD(String grpName)
  {
    super(grpName);
  }

  /**
   * info names the VM, optionally prefixed with +. A test that is not an OraVBoxGuestTest fails
   * the cast, the trace is printed and upload still follows. An empty ddTable or no entry for the
   * VM returns at once without uploading.
   */
  public void Powered_on_dd (String methodName,String measureName,String targetHost,
                             String reportingName,String portNo,
                             String siteName,String info,
                             String msmtHost,String msmtTime,String state, EgTest test) {

    Object o = null;

    String vmname = info;

    try {

       if (vmname.startsWith("+"))
          vmname = vmname.substring(1);

       Hashtable ddTable = (( OraVBoxGuestTest ) test).ddTable;
       if (ddTable == null || ddTable.size() == 0)
         return ;

       ArrayList ddList = (ArrayList)ddTable.get(vmname.trim());
       if (ddList == null || ddList.size() == 0)
         return ;

       int ddSize = ddList.size() ;
       for (int i=0; i<ddSize; i++) {
         String s = (String)ddList.get(i);
         if ( s == null || s.trim().length() == 0)
           continue;

         s = s.trim();
         // Each row is the pid before the first space and the rest of the line, joined by
         // fieldSep; lines mentioning grep, such as the listing command's own grep, are skipped.
         int indexOfSpaceFound = s.indexOf(" ");

         if (indexOfSpaceFound > -1) {

           String pidOfDrillDown = s.substring(0,indexOfSpaceFound) ;
           String remainingString = s.substring(indexOfSpaceFound +1) ;
           if(remainingString.startsWith("grep") || remainingString.indexOf("grep") > -1)
             continue ;

           addLine(pidOfDrillDown +  fieldSep + remainingString );
         }
       }

    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }


    try {

      // Upload exceptions are logged, and the result is kept in uploadStatus.
      uploadStatus = uploadResults ( methodName,measureName,reportingName,portNo,
                                     siteName,info,
                                     msmtHost,msmtTime,state);
      if (!uploadStatus)
        return ;
    }
    catch (Exception e) {
      logToErrorFile("Error", "Exception while uploading");
    }

  }
}
