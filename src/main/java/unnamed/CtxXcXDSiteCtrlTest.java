/*
 * Turns controller rows into per-controller measures and detail rows. computeMeasures clears
 * ddHash, then reads the list stored in outputHash under reportingName + ":Controllers" after
 * collectMetrics() runs. For each row with at least ten columns, it stores eight descriptive
 * columns in ddHash and adds two measures under the controller name: the mapped lifecycle state
 * and the numeric value of column 3. CtxXcXDSiteCtrlTest_DD later reads ddHash by that same name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteCtrlTest extends CtxXcXDSiteTestBase
{
	// Detailed diagnosis rows per controller, keyed by controller name.
	public Hashtable ddHash = new Hashtable();

    public CtxXcXDSiteCtrlTest(String [] params)
    {
    	super(params);
    	setMeasureCount(measureCount);
    	isNewDynamicInfoTest = true;
    }
    
    public void freeTest()
    {
    	ddHash = new Hashtable();
    }
    
    public void computeMeasures(Hashtable inHash)
    {
    	try
    	{
    		// Cleared first, so an early return leaves no rows from the previous run.
    		ddHash = new Hashtable();
    		collectMetrics();
    		if((outputHash == null) || (outputHash.size() == 0)) {return;}
    		
    		ArrayList ctrlList = (ArrayList) outputHash.get(reportingName + ":Controllers");	
    		if((ctrlList == null) || (ctrlList.size() == 0)) {return;}
    		
    		int size = ctrlList.size();
    		for(int i=0; i < size; i++)
    		{
    			// A:Name,B:DNS Name,C:Lifecycle State,D:Is Preparing,E:Product Name,F:Product Version,G:ProductEdition,H:ProductBuildVersion,I:Controller UID,J:Controller ID
    			ArrayList<String> data = (ArrayList<String>) ctrlList.get(i);
    			// Ten columns are required because index 9 is read.
    			if((data == null) || (data.size() < 10)) continue;
    			
    			String controllerName = data.get(0);
    			String controllerDnsName = data.get(1);
    			String controllerState = data.get(2);
    			String isPrep = data.get(3);
    			String prodName = data.get(4);
    			String prodVer = data.get(5);
    			String prodEd = data.get(6);
    			String prodBuildver = data.get(7);
    			String ctrID = data.get(8);
    			String uid = data.get(9);
    			
    			double state = getControllerState(controllerState);
    			double bool = getDoubleValueOfString(isPrep);
    			
    			//Add Details to dd hashtable
				ArrayList<String> ddData = new ArrayList<String>();
				// CtxXcXDSiteCtrlTest_DD reads these eight entries back by position. Lifecycle
				// state and column 3 go only into the measures.
				ddData.add(controllerName);					//0				
				ddData.add(controllerDnsName);				//1
				ddData.add(prodName);		 				//2
				ddData.add(prodVer);	 					//3
				ddData.add(prodEd);			 				//4
				ddData.add(prodBuildver);					//5
				ddData.add(ctrID);							//6
				ddData.add(uid);							//7
				// A repeated controller name replaces the earlier row. A null name makes Hashtable
				// throw, and the catch logs the error and drops the remaining rows.
				ddHash.put(controllerName, ddData);
				
				// Add new measures
				ArrayList<Double> measures = new ArrayList<Double>();
				measures.add(new Double(state));
				measures.add(new Double(bool));
				addNewMeasure(controllerName, measures);
			}				
    	}
    	catch(Exception e)
    	{
    		String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
    	}
    }
    
    /**
     * Maps Active to 1, On to 2, Failed to 3 and Off to 4, ignoring case. Null, empty, unknown or
     * untrimmed text such as "Active " gives -5.
     */
    private int getControllerState(String inVal)
	{
		int returnVal = -5;
		String val = inVal;
		
		if((val == null) || (val.length() == 0)){return returnVal;}
		
		if(val.equalsIgnoreCase("Active"))
		{
			returnVal = 1;
		}
		else if(val.equalsIgnoreCase("On"))
		{
			returnVal = 2;
		}
		else if(val.equalsIgnoreCase("Failed"))
		{
			returnVal = 3;
		}
		else if(val.equalsIgnoreCase("Off"))
		{
			returnVal = 4;
		}
		
		return returnVal;
	}    
}
