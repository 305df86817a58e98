package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * VNXeHostTest_DD
 *
 * Used for uploading the DD for each Host found in Emc Vnxe server.
 *
 */
public class VNXeHostTest_DD extends EgTest_DD
{
    boolean uploadStatus=false;
    Hashtable ddHashtable = null;
    String className = this.getClass().getName();

    public VNXeHostTest_DD(String testName)
    {
        super(testName);
        System.out.println(className+" constructor");
    }


    /**
    * healthStatus_dd method for uploading DDs of each Host found in Emc Vnxe server.
    * @param site, system, component, metric, instance, unitName, ddPath,
    * @param masterServer, ddUploadUrl, license, testRef
    */
	public void healthStatus_dd(String site,String system, String component,String metric,
		String instance, String unitName, String ddPath,
		String masterServer, String ddUploadUrl, String license, EgTest testRef)
    {
        try{
			// testRef must be a VNXeHostTest, otherwise the cast throws and the catch only logs;
			// the upload below still runs.
			ddHashtable = ((VNXeHostTest)testRef).vnxEHostDDHT;
			String instanceStr = "";
            // The instance key is ddPath without its leading "+"; without that prefix the key
            // stays "" and normally no entry is found.
            if(ddPath.startsWith("+"))
			instanceStr = ddPath.substring(1,ddPath.length());

			ArrayList measureArrayList = (ArrayList)ddHashtable.get(instanceStr);

            // No stored entry means the upload is skipped entirely, since this return leaves
            // before the second try block.
            if(measureArrayList == null || measureArrayList.size() < 1) return;
			else{
				int listSize = measureArrayList.size();
				for(int i=0; i<listSize; i++)
                	addLine((String)measureArrayList.get(i));
				}
		}
		catch(Exception e){
			System.out.println("Exception in "+className+".healthStatus_dd():"+e.toString());
			e.printStackTrace();
		}
		// Runs after a successful or failed line fill, but not after the early return above.
		try{
		uploadStatus = uploadResults(site, system, metric, instance, unitName, ddPath, masterServer, ddUploadUrl, license);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading "+className);
			e.printStackTrace();
		}

    }

}
