/*
 * Reports KVM storage pools as dynamic measures. collectMeasures fills measureHashTable. The pool
 * table keyed "ActiveStoragePoolInformations:" plus reportingName is read first, then the one
 * keyed "InActiveStoragePoolInformations:" plus reportingName. Each non-empty list is added under
 * its trimmed key with addNewMeasure. main runs one pass with command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KVMStoragePoolTest extends KVMTestBase {
	
	public static void main(String[] args){
		KVMStoragePoolTest test = new KVMStoragePoolTest(args);
		test.computeMeasures(new Hashtable());
	}
	
	public KVMStoragePoolTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;			
	}

	public void computeMeasures(Hashtable ht) {
        try
        {
        	collectMeasures();
            // Because && binds before ||, the method exits only when the table is null or empty,
            // or when both pool keys are absent.
            if(measureHashTable == null || measureHashTable.size() == 0
                    || !measureHashTable.containsKey("ActiveStoragePoolInformations:"+reportingName)
                    && !measureHashTable.containsKey("InActiveStoragePoolInformations:"+reportingName))
                 {
                     System.err.println("There is no Storage pool available in KVM");
                     return;
                 }
            // Despite its name, activeNetInfoHash holds the active storage-pool table. A null or
            // empty table is skipped, and the inactive table is still processed.
            Hashtable activeNetInfoHash = (Hashtable)measureHashTable.get("ActiveStoragePoolInformations:"+reportingName);            
            if(activeNetInfoHash != null && activeNetInfoHash.size() > 0)
            {
                Enumeration activeNetInfoEnum = activeNetInfoHash.keys();
                do
                {
                    if(!activeNetInfoEnum.hasMoreElements())
                        break;
                    String key = (String)activeNetInfoEnum.nextElement();
                    if(key != null && key.length() != 0)
                    {
                        // Keys are trimmed before the lookup, so a key stored with spaces yields
                        // null and is not added.
                        key = key.trim();
                        ArrayList netDataList = (ArrayList)activeNetInfoHash.get(key);
                        if(netDataList != null && netDataList.size() != 0)
                            addNewMeasure(key, netDataList);
                    }
                } while(true);
            }
            Hashtable inActiveNetInfoHash;
            // This extra containsKey check leads to the same outcome as the null test that
            // follows. The inactive rows are added only after all active rows.
            if(measureHashTable.containsKey("InActiveStoragePoolInformations:"+reportingName))
            {
                inActiveNetInfoHash = (Hashtable)measureHashTable.get("InActiveStoragePoolInformations:"+reportingName);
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
        }
        catch(Exception e)
        {
            // Exceptions, such as a value that is not an ArrayList, are logged with their stack
            // trace and end the pass.
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", trace);
        }
    }

}
