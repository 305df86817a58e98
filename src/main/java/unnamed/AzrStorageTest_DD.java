/*
 * Looks up the detail line for one measured storage account in AzrStorageTest.storage_DD, passes
 * it to addLine, then uploads the result. The site name, with a leading "+" removed, is the lookup
 * key. If the table is empty or has no non-blank line for that key, the method returns before
 * uploading.
 */
package unnamed;

import java.util.Hashtable;

public class AzrStorageTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    AzrStorageTest azureObj = null;
    public AzrStorageTest_DD(String templateName)
    {
        super(templateName);
    }

    public void Prvsng_state_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
    {
        try
        {
            azureObj = (AzrStorageTest)obj;
            Hashtable details = azureObj.storage_DD;
            if(details == null || details.size() == 0)
            {
                if(azureObj.isDebugOn)
                    System.out.println("[AzrStorageTest_DD] details is null so return!");
                return;
            }

            String keyValue = siteName;
            if(keyValue.startsWith("+"))
                keyValue = keyValue.substring(1);

            // Keys have the form client:resourceGroup:account, as computeMeasures writes them. The
            // line holds location, SKU name, SKU tier, kind and creation time.
            final String line = (String)details.get(keyValue);
            if(azureObj.isDebugOn)
                System.out.println("[AzrStorageTest_DD] Provisioning_state_dd list -->"+line);
            if(line == null || line.trim().length() == 0)
            {
                if(azureObj.isDebugOn)
                    System.out.println("[AzrStorageTest_DD] Provisioning_state_dd line is null so return!");
                return;
            }

            if(azureObj.isDebugOn)
                System.out.println("[AzrStorageTest_DD] Provisioning_state_dd line==>"+line);
            addLine(line);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Also reached when the lookup threw. An upload failure is only logged, and uploadStatus
        // keeps its previous value.
        try
        {
            // the resource name is not passed on to the upload
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading");
        }

    }


}
