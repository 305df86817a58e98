/*
 * Reports ILIO disk space, one instance per file-type key returned by getILIODiskSpaceMetrics,
 * with that key's value list as its measures; a null key or a list shorter than four values is
 * skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ILIODiskSpaceTest extends AtlantisILIOBase
{	
	public ILIODiskSpaceTest(String args[]) 
    {
		super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;		
    }

    public void computeMeasures(Hashtable ht)
    { 
    	Hashtable ht_diskSpace = getILIODiskSpaceMetrics();
		
		if(ht_diskSpace == null || ht_diskSpace.size() == 0){
			System.out.println(reportingName + " [ILIODiskSpaceTest] ht is ="+ht_diskSpace+"\t null or empty so return");  
			return;
		}
		
		for(Enumeration enm = ht_diskSpace.keys(); enm.hasMoreElements();) {
			
			String strFileType = (String)enm.nextElement();
			if(strFileType == null)
				continue;
			
			ArrayList measureList =  (ArrayList)ht_diskSpace.get(strFileType);
			// Lists with fewer than four values would not fill the measure set, so they are left
			// out.
			if(measureList == null || measureList.size() < 4)
				continue;
			
			if(isDebugOn)
				System.out.println(reportingName + " [ILIODiskSpaceTest] strFileType ="+strFileType+"\tmeasureList ="+measureList);  
			
			addNewMeasure(strFileType, measureList);
		}		
    }

    public static void main(String [] args){
		
    	ILIODiskSpaceTest test = new ILIODiskSpaceTest(args);
    	// The standalone run keeps debug output off.
    	test.isDebugOn = false; 
    	test.computeMeasures(new Hashtable());
   	}

}
