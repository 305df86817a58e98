/*
 * Copies the detail lines that an IfxUnUsedIdxTest collected for one database into this writer,
 * then uploads them. The info string, minus a leading "+", is the key into that test's
 * ifxUnUsedIdxDDHash, and each string in the list found there becomes one line. When the key finds
 * no list or an empty one, the method returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IfxUnUsedIdxTest_DD extends EgTest_DD{

    boolean uploadStatus = false;

    public IfxUnUsedIdxTest_DD(String dirName) {
        super(dirName);
        System.out.println("IfxUnUsedIdxTest_ex_DD started");
    }

    public void Unused_index_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest testObj)
    {
        try
        {
            Hashtable hashTb = ((IfxUnUsedIdxTest) testObj).ifxUnUsedIdxDDHash;
            System.out.println("IfxUnUsedIdxTest_ex_DD info:"+info);
            String dbName = "";
            // Only a leading "+" is stripped, so "+stores" looks up "stores"; without the "+", the
            // lookup uses the empty string as its key.
            if(info.startsWith("+")){
                dbName = info.substring(1,info.length());
            }
            ArrayList measureList = (ArrayList) hashTb.get(dbName);
            System.out.println("IfxUnUsedIdxTest_ex_DD measureList:"+measureList);
            if( measureList == null || measureList.size() < 1 )
            {
                // Returning here also skips the upload below, so nothing is sent for a database
                // that has no lines.
                return;
            }
            for(int j = 0; j<measureList.size(); j++)
            {
                System.out.println("IfxUnUsedIdxTest_ex_DD measure:"+measureList.get(j));

                this.addLine((String)measureList.get(j));
                System.out.println("IfxUnUsedIdxTest_ex_DD added");
            }

        }catch(Exception e)
        {
            System.out.println("Exception in IfxUnUsedIdxTest_ex_DD.Table_count_dd():"+e.toString());
            e.printStackTrace();}
        // This runs after the lines are added, and also after an exception in the copy step, so
        // lines added before the failure are still uploaded.
        try
        {
            uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)
            {
            }
        }catch(Exception e)
        {
            this.logToErrorFile("Error","Exception while uploading MsSqlUnusedIdxTest_DD");
        }
    }

}
