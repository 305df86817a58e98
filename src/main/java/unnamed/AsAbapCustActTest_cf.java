/*
 * Reads CONSUMER_TYPE, ACTIVE and MANDT from the /IWFND/C_CONSA table and reports one measure per
 * row. Each measure is named from the consumer type and the client, and its single value is Yes or
 * No, taken from ACTIVE. Two known consumer types are replaced by readable labels. main runs the
 * same path without adding measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapCustActTest_cf extends AsAbapTblBase
{
	//Constructor
	public AsAbapCustActTest_cf(String[] argv)
    {
		super(argv);
		// One value per measure, matching the one-element measureList built for each row.
		setMeasureCount(1);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable results)
    {
		debugComputeMeasures(results,true);
	}

	public void debugComputeMeasures(Hashtable results,boolean addMeasToEnterprise)
    {
	    try
        {

			Hashtable consMappingHash=new Hashtable();

			ArrayList previousMeasureList=new ArrayList();
			ArrayList data = null;

			// data is still null at this point, so null is what getTblData receives as its third
			// argument.
			data = getTblData("/IWFND/C_CONSA", "CONSUMER_TYPE,ACTIVE,MANDT", data);

			if (data == null || data.size() == 0)
            {
										
			   printOut("No Data from /IWFND/C_CONSA table");
			   return;
			 }

			for (int i = 0; i < data.size(); i++)
            {
			  ArrayList measureList=new ArrayList();
			  ArrayList rsLine = (ArrayList) data.get(i);
			  String consumerMeasure = (String) rsLine.get(0);
			  String consumerGlbl = (String) rsLine.get(1);
			  String consumerLocl = (String) rsLine.get(2);


			  // "x" in either case becomes Yes and any other non-null value becomes No; a null
			  // value stays null in the list.
			  if(consumerGlbl !=null && consumerGlbl.equalsIgnoreCase("x"))
              {
			     consumerGlbl="Yes";
			  }
			  else if(consumerGlbl !=null && ! consumerGlbl.equalsIgnoreCase("x"))
              {
			     consumerGlbl="No";
			  }

			 // Consumer types other than these two are kept exactly as read.
			 if(consumerMeasure !=null && consumerMeasure.equalsIgnoreCase("IWF_TEST_APP"))
			 {
			    consumerMeasure="SCL Test Application:Consumer Dummy";
			 }
			 else if(consumerMeasure !=null && consumerMeasure.equalsIgnoreCase("OData"))
			      {
				consumerMeasure="OData Protocol";
			      }

                           measureList.add(consumerGlbl);
			   System.out.println("AsAbapCustActTest_cf Measure list "+measureList);
			   if (addMeasToEnterprise)
               {
			      // A row of OData, X, 100 gives the measure "Consumer Type OData Protocol with
			      // client 100" with the value [Yes].
			      addNewMeasure("Consumer Type "+consumerMeasure+" with client "+consumerLocl,measureList);
               }
			}
		}
		catch (Exception e)
        {
			// An exception stops the loop, but measures for earlier rows have already been added.
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}

	public static void main(String[] argv)
    {
		AsAbapCustActTest_cf obj = new AsAbapCustActTest_cf(argv);
		Hashtable ht = new Hashtable();
		obj.debugComputeMeasures(ht,false);
	}
}
