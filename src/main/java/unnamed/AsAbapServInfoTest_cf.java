/*
 * Reads four columns per row from one table through getTblData with a null filter, and reports
 * each row's fourth column as a one-value measure. The measure name is built from the other three
 * columns; computeMeasures reports the measures, while main only prints each list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapServInfoTest_cf extends AsAbapTblBase
{
    public AsAbapServInfoTest_cf(String args[])
    {
	super(args);
	setMeasureCount(1);
	setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable passedValues)
    {
	debugComputeMeasures(passedValues,true);
    }

    public void debugComputeMeasures(Hashtable passedValues, boolean isAdd)
    {
        try
        {
	    Hashtable metadata = new Hashtable(); 
            ArrayList filter = null;
            ArrayList list = new ArrayList();
            ArrayList nodeList = null;
	    
	    // The reads below take row entries by position, in the order the columns are named here:
	    // identifier, active flag, name, value.
	    nodeList = getTblData ("/IWFND/I_MED_SIN","SRV_IDENTIFIER,IS_ACTIVE,NAME,VALUE",filter);     

           if((nodeList == null) || (nodeList.size() == 0))
           {
              printOut ("No Data from /IWFND/I_MED_SIN table");
              return;
           }
	   
	   for(int i=0;i< nodeList.size(); i++)
	   {
		ArrayList measureList = new ArrayList();
		ArrayList percep_fields = (ArrayList) nodeList.get(i);
		String service_Id = (String) percep_fields.get(0);
		String is_Active = (String) percep_fields.get(1);
		String property_Name = (String) percep_fields.get(2);
		String value = (String) percep_fields.get(3);
		// A or I, in any case, become Active or InActive; any other flag goes into the name as it
		// stands, and a null flag shows up as "null".
		if((is_Active != null) &&  is_Active.equalsIgnoreCase("A"))
			is_Active = "Active";
		else if((is_Active != null) &&  is_Active.equalsIgnoreCase("I"))
			is_Active = "InActive";

	        measureList.add(value);
   		System.out.println("AsAbapServInfoTest_cf Measure list " + measureList);
		if (isAdd)
			addNewMeasure((is_Active + " Service " + service_Id + " with Property Name " + property_Name), measureList);
	   }
        } 
        catch (Exception ex)
        {printOut("Got Exception in AsAbapServInfoTest_cf" + ex.toString());}
    }

     public static void main (String[] args)
     {

       // this method is used for testing
       Hashtable valhash;
       AsAbapServInfoTest_cf servInfoTest = new AsAbapServInfoTest_cf(args);

       valhash = new Hashtable();
       servInfoTest.debugComputeMeasures(valhash,false);
     }
}
