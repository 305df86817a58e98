package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <remarks>
 *  &nbsp;The class is responsible for the Digital dashboard ( Lineitem information addition )
 * 
 * It adds the DD line items collected by HPStOSharesTest for a share.
 * 
 * </remarks>
 */

public class HPStOSharesTest_DD extends EgTest_DD {

    /**
     * Records the result of the last uploadResults call.
     */
    boolean uploadStatus = false; 
    
    String className            = this.getClass().getName();

    HPStOSharesTest obj         = null;
    
    public HPStOSharesTest_DD (String s) {

         super(s);
    }
    /**
     
    *<p><b>&nbsp;&nbsp;&nbsp; status_dd 
    * </b>&nbsp;&nbsp;method forms the line items for the info .<br>
    * &nbsp;&nbsp;&nbsp; The method will do the following<br>
    *<ul>
    *<li>get the DD Hashtable from the HPStOSharesTest object
    *<li>fetch the ArrayList for the info ( without its leading "+" )
    *<ul>
    *  <li>loops through the ArrayList and adds the each item as line item
    *</ul>
    *<li>calls its uploadResults method to upload the data to the result repository
    *</ul>
 */


   public void status_dd (String methodName, String measureName, String targetHost, String reportingName,
                          String portNo,String siteName,String info,
                          String msmtHost, String msmtTime, String state, EgTest test) {


         
        String logLabelName = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";

          try {

            // The test passed in must be an HPStOSharesTest; any other type throws
            // ClassCastException, which is logged, and the upload still runs.
            obj = (HPStOSharesTest) test;

            Hashtable sharesDDHT = obj.hpStoreOnceSharesDDHT;

            String infoKey           = "";
            ArrayList infoDDarray = null;

             if(sharesDDHT != null && !sharesDDHT.isEmpty() && sharesDDHT.size() > 0) {

                // Info items arrive with a leading "+"; an item without it leaves the key empty,
                // so no lines are found for it.
                if (info.startsWith("+")) infoKey = info.substring(1,info.length());

                infoDDarray = (ArrayList)sharesDDHT.get (infoKey);

                 if (infoDDarray == null || infoDDarray.isEmpty() || infoDDarray.size()<= 0) {

                    System.out.println(logLabelName+":DD ArrayList empty or null for the info :"+infoKey);
                }
                else {
                    
                    int infoDDarraySize       = infoDDarray.size();
                    for (int i = 0; i < infoDDarraySize; i++) {
                        
                        String line = (String)infoDDarray.get (i);
                      
                        // Null or empty lines are skipped so only real detail lines are added.
                        if(line != null && line.length() > 0) addLine(line);
                    }
                }              
            }
            else {
                System.out.println(logLabelName+":DD Hashtable  empty or null ");
            }


       }       
       catch (Exception e) {
                  System.out.println(logLabelName+":Exception :"+e.toString());
                  e.printStackTrace(); 
       }
        
       // Upload runs in its own try so results are sent even when line building failed.
       try {
            uploadStatus = uploadResults(methodName,measureName,reportingName,
                                         portNo,siteName,info,
                                         msmtHost, msmtTime, state);

       } 
       catch (Exception whichException) {

            logToErrorFile    ("Error", logLabelName+":Exception while uploading ");
       }

    }
}
