/*
 * Lists the models in /IWFND/I_MED_EMM. Five columns are read with no filter, and the status and
 * external type codes are turned into readable labels. One three-value measure is emitted per
 * model, keyed by status plus " Model: " plus the model identifier. Any exception ends the run and
 * is printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is use to retrive information about mapping Id 
 * The data is retriving from /IWFND/I_MED_EMM
 */
public class AsAbapMappingIdTest_cf extends AsAbapTblBase{
	
	public AsAbapMappingIdTest_cf(String[] args) {
		super(args);
		setMeasureCount(3); 		
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable h) {
		debugComputeMeasures(h, true);
	}

	public void debugComputeMeasures(Hashtable h, boolean isLive) {
		Hashtable table = new Hashtable(); 		
		ArrayList l = new ArrayList();
		ArrayList noFilter = null;
		try {				
			// The filter argument is passed as null.
			ArrayList dataList =getTblData("/IWFND/I_MED_EMM", "MODEL_IDENTIFIER,IS_ACTIVE,EXTERNAL_TYPE,EXTERNAL_NAME,EXT_MODEL_TNAME",noFilter);
			// A null result prints this message, and then dataList.size() throws into the catch.
			// An empty result simply emits nothing.
			if(dataList==null || dataList.size()==0) 
				printOut("No Data from /IWFND/I_MED_EMM table");
			for(int i=0;i<dataList.size();i++){//Parsing the data.
				ArrayList element = new ArrayList();
				ArrayList modelData = (ArrayList)dataList.get(i);
				
				String MODEL_IDENTIFIER = (String)modelData.get(0);
				String IS_ACTIVE = (String)modelData.get(1);
				String EXTERNAL_TYPE = (String)modelData.get(2);
				String EXTERNAL_NAME = (String)modelData.get(3);
				String EXT_MODEL_TNAME = (String)modelData.get(4);
				// Only "A" and "I" are translated, ignoring case. Other codes appear raw in the
				// key, and a null shows as "null Model: ...".
				if(IS_ACTIVE != null && IS_ACTIVE.equalsIgnoreCase("A"))
						IS_ACTIVE = "Active";
					else if(IS_ACTIVE != null && IS_ACTIVE.equalsIgnoreCase("I"))
						IS_ACTIVE = "InActive";

				// Single-letter type codes map to labels, ignoring case. For example, "h" becomes
				// "HANA". Unknown codes pass through unchanged.
				if(EXTERNAL_TYPE != null && EXTERNAL_TYPE.equalsIgnoreCase("A"))
					EXTERNAL_TYPE = "Analytics(BW)";
				else if(EXTERNAL_TYPE != null && EXTERNAL_TYPE.equalsIgnoreCase("I"))
					EXTERNAL_TYPE = " IWF (GSDO is set)";
				else if(EXTERNAL_TYPE != null && EXTERNAL_TYPE.equalsIgnoreCase("G"))
					EXTERNAL_TYPE = "GenIL(Genil Component)";
				else if(EXTERNAL_TYPE != null && EXTERNAL_TYPE.equalsIgnoreCase("B"))
					EXTERNAL_TYPE = "BOPF";
				else if(EXTERNAL_TYPE != null && EXTERNAL_TYPE.equalsIgnoreCase("C"))
					EXTERNAL_TYPE = "OData Channel";
				else if(EXTERNAL_TYPE != null && EXTERNAL_TYPE.equalsIgnoreCase("H"))
					EXTERNAL_TYPE = "HANA";
				
				// The measure holds type, name and technical model name. Status and identifier go
				// only into the key.
				element.add(EXTERNAL_TYPE);
				element.add(EXTERNAL_NAME);
			    element.add(EXT_MODEL_TNAME);
			    System.out.println("AsAbapMappingIdTest_cf Measure list "+element);
				 if(isLive)
					 addNewMeasure(IS_ACTIVE+" Model: "+MODEL_IDENTIFIER,element);
				 
			}		
	
		} catch (Exception e) {
			printOut("Got Exception in "+ "AsAbapMappingIdTest_cf"+ e.toString());		
		}		
	}
	
	public static void main(String[] args) {
		new AsAbapMappingIdTest_cf(args).debugComputeMeasures(new Hashtable(),false);
	}
}
