/*
 * Reports KVM virtual networks as dynamic measures. After collectMeasures fills measureHashTable,
 * two nested tables are read from it: the one keyed "NetworkInformations:" plus reportingName,
 * then the one keyed "InActiveNetworkInformations:" plus reportingName. Each non-empty list in
 * them is registered under its trimmed key through addNewMeasure. main builds the test from
 * command-line arguments and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KVMNetworkTest extends KVMTestBase {
	
	public static void main(String[] args){
		KVMNetworkTest test = new KVMNetworkTest(args);
		test.computeMeasures(new Hashtable());
	}
	
	public KVMNetworkTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;		
	}

	public void computeMeasures(Hashtable ht) {
        try
        {
        	collectMeasures();
            // && binds tighter than ||, so the method returns only when the table is null or
            // empty, or when neither key exists. One of the two keys is enough to continue.
            if(measureHashTable == null || measureHashTable.size() == 0
               || !measureHashTable.containsKey("NetworkInformations:"+reportingName)&&
               !measureHashTable.containsKey("InActiveNetworkInformations:"+reportingName))
            {
                System.err.println("There is no virtual network available in KVM");
                return;
            }
            Hashtable activeNetInfoHash = (Hashtable)measureHashTable.get("NetworkInformations:"+reportingName);            
            if(activeNetInfoHash != null && activeNetInfoHash.size() > 0)
            {
                Enumeration activeNetInfoEnum = activeNetInfoHash.keys();
                // The do/while(true) that breaks when hasMoreElements is false is a plain walk
                // over every key.
                do
                {
                    if(!activeNetInfoEnum.hasMoreElements())
                        break;
                    String key = (String)activeNetInfoEnum.nextElement();
                    if(key != null && key.length() != 0)
                    {
                        // The lookup uses the trimmed key, so a stored key with surrounding spaces
                        // returns null and adds nothing.
                        key = key.trim();
                        ArrayList netDataList = (ArrayList)activeNetInfoHash.get(key);
                        if(netDataList != null && netDataList.size() != 0)
                            addNewMeasure(key, netDataList);
                    }
                } while(true);
            }
            // Inactive networks go through the same addNewMeasure call after the active ones, so
            // both kinds appear as rows named only by their keys.
            Hashtable inActiveNetInfoHash = (Hashtable)measureHashTable.get("InActiveNetworkInformations:"+reportingName);
            if(inActiveNetInfoHash != null && inActiveNetInfoHash.size() > 0)
            {
                Enumeration inActiveNetInfoEnum = inActiveNetInfoHash.keys();
                do
                {
                    if(!inActiveNetInfoEnum.hasMoreElements())
                        break;
                    String key = (String)inActiveNetInfoEnum.nextElement();
                    if(key != null && key.length() != 0)
                    {
                        key = key.trim();
                        ArrayList netDataList = (ArrayList)inActiveNetInfoHash.get(key);
                        if(netDataList != null && netDataList.size() != 0)
                            addNewMeasure(key, netDataList);
                    }
                } while(true);
            }            
        }
        catch(Exception e)
        {
            // Any exception, including a failed cast on a table entry, is logged with its full
            // stack trace and does not propagate.
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", trace);
        }
    }

}
