/*
 * Reads a two-column status table through getTblData, turns each row's one-letter code into a
 * readable label and reports one measure per name through addNewMeasure. computeMeasures runs
 * debugComputeMeasures with reporting on, while main runs it with reporting off so that only the
 * log lines appear. previousValTbl keeps the last good set of labels between calls, so an empty
 * read can report them again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapSWChngTest_cf extends AsAbapTblBase
{
    /**
     * Maps each name to a one-element label list from the latest non-empty read, and is replaced
     * whole on each such read.
     */
    Hashtable previousValTbl = new Hashtable();

    public AsAbapSWChngTest_cf(String args[])
    {
 	super(args);
	setMeasureCount(2);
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
           ArrayList softwareStatusValuesList = getTblData("DLV_SYSTC", "DLVUNIT,CHANGEABLE",new ArrayList());
	   
           if((softwareStatusValuesList == null) || (softwareStatusValuesList.size() == 0))
	   {
		printOut("No config measures Got from base............so try to add previous Measure.........");
		// On the first call there is nothing stored yet, so an empty read reports nothing.
		if(!previousValTbl.isEmpty())
		{
			Enumeration keys = previousValTbl.keys();
			while(keys.hasMoreElements())
			{
				String sw_name = (String)keys.nextElement();
				ArrayList status = (ArrayList)previousValTbl.get(sw_name);
				addNewMeasure(sw_name, status);
			}
		}
		else
		{
			printOut("No config measures Got from base............can't add previous measure.........");
		}
     		return;
           }

	   String status = null;
	   // A fresh table means names missing from this read are not carried over; if an exception
	   // stops the loop, the table holds only the rows done so far.
	   previousValTbl = new Hashtable();  	
           for(int i=0;i< softwareStatusValuesList.size();i++)
           {
		ArrayList softwarefieldList = (ArrayList) softwareStatusValuesList.get(i);
		String sw_Name = (String) softwarefieldList.get(0);	
		String sw_StatusChar = (String) softwarefieldList.get(1);	
		ArrayList status_List = new ArrayList();
		
		// The match ignores case, so a code of "r" gets "Restricted modifiablity"; any code other
		// than F, R, E or N becomes "-".
		if (sw_StatusChar.equalsIgnoreCase("F"))
		{
		   	status = "Modifiable";
		}
		else if (sw_StatusChar.equalsIgnoreCase("R"))
		{
			status = "Restricted modifiablity";
		}
		else if (sw_StatusChar.equalsIgnoreCase("E"))
		{
			status = "Not modifiable-Enchanceable only";
		}
		else if (sw_StatusChar.equalsIgnoreCase("N"))
		{
			status = "Not modifiable-Not enchanceable"; 
		}
		else 
		{
			status = "-";   
		}
		status_List.add(status);
		printOut("Software Name : " + sw_Name + " and its status : " + status);
		if (isAdd)
                	addNewMeasure(sw_Name, status_List);
		// Stored even when isAdd is false, so a run from main still fills the fallback table.
		previousValTbl.put(sw_Name,status_List);
            }
      }
      catch (Exception ex)
      {printOut("Got Exception in " + reportingName + " " + ex.toString());}
   }

   public static void main (String[] args)
   {
     Hashtable valhash;
     AsAbapSWChngTest_cf AsSWChngTest = new AsAbapSWChngTest_cf(args);

      valhash = new Hashtable();
      AsSWChngTest .debugComputeMeasures(valhash,false);
   }
}
