/*
 * Reports KVM storage volumes as dynamic measures. A call to collectMeasures fills
 * measureHashTable. The volume table keyed "ActiveStorageVolInformations:" plus reportingName is
 * walked first, then the table keyed "InActiveStorageVolInformations:" plus reportingName. Every
 * non-empty list is handed to addNewMeasure under its trimmed key. main performs a single pass
 * from command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KVMStorageVolTest extends KVMTestBase {
	
	public static void main(String[] args){
		KVMStorageVolTest test = new KVMStorageVolTest(args);
		test.computeMeasures(new Hashtable());
	}
	
	public KVMStorageVolTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;			
	}

	public void computeMeasures(Hashtable ht) {
        try
        {
        	collectMeasures();
            // && groups first, so the check fails only when measureHashTable is null or empty, or
            // when neither volume key is present.
            if(measureHashTable == null || measureHashTable.size() == 0
               || !measureHashTable.containsKey("ActiveStorageVolInformations:"+reportingName)&&
               !measureHashTable.containsKey("InActiveStorageVolInformations:"+reportingName))
                 {
                     System.err.println("There is no storage volumes available in KVM");
                     return;
                 }
            Hashtable activeVolInfoHash = (Hashtable)measureHashTable.get("ActiveStorageVolInformations:"+reportingName);
            if(activeVolInfoHash != null && activeVolInfoHash.size() > 0)
            {
                Enumeration activeVolInfoEnum = activeVolInfoHash.keys();
                // This loop runs until the enumeration is exhausted. Null and empty keys are
                // skipped.
                do
                {
                    if(!activeVolInfoEnum.hasMoreElements())
                        break;
                    String key = (String)activeVolInfoEnum.nextElement();
                    if(key != null && key.length() != 0)
                    {
                        // The table is queried with the trimmed key, so an untrimmed stored key
                        // gives null and no measure.
                        key = key.trim();
                        ArrayList netDataList = (ArrayList)activeVolInfoHash.get(key);
                        if(netDataList != null && netDataList.size() != 0)
                            addNewMeasure(key, netDataList);
                    }
                } while(true);
            }
            // Inactive volumes are handled only when their key exists, and always after the active
            // volumes.
            if(measureHashTable.containsKey("InActiveStorageVolInformations:"+reportingName))
            {
                Hashtable inActiveVolInfoHash = (Hashtable)measureHashTable.get("InActiveStorageVolInformations:"+reportingName);
                if(inActiveVolInfoHash != null && inActiveVolInfoHash.size() > 0)
                {
                    Enumeration inActiveVolInfoEnum = inActiveVolInfoHash.keys();
                    do
                    {
                        if(!inActiveVolInfoEnum.hasMoreElements())
                            break;
                        String key = (String)inActiveVolInfoEnum.nextElement();
                        if(key != null && key.length() != 0)
                        {
                            key = key.trim();
                            ArrayList netDataList = (ArrayList)inActiveVolInfoHash.get(key);
                            if(netDataList != null && netDataList.size() != 0)
                                addNewMeasure(key, netDataList);
                        }
                    } while(true);
                }
                
            }
        }
        catch(Exception e)
        {
            // A failure anywhere in the pass is written to the error log as a stack trace and is
            // not rethrown.
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", trace);
        }
    }

}
