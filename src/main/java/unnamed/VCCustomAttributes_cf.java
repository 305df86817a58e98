/*
 * Reports vCenter custom attributes as measures. Each attribute name becomes a measure whose
 * single value is that attribute's value string. configError is set when no data was collected or
 * no attributes were returned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCCustomAttributes_cf extends VCConfigBase{
	int measurecount =2;
	public VCCustomAttributes_cf(String argList[]){
		super(argList);
		setConfigInfoTestFlag(true);
		setMeasureCount(measurecount);
	}
	public void computeMeasures(Hashtable ht){
		ArrayList al = new ArrayList();
	    Hashtable collectedData = new Hashtable();
		String dataStoreName = "";
		Hashtable childData =  null;

		if (isDataCollected())
		{
		  collectedData = getVCCustomAttributes();
		  if (collectedData != null && collectedData.size()>0)
		  {
			 // Hashtable enumeration order is unspecified, so measures are added in no fixed
			 // order.
			 for (Enumeration e = collectedData.keys(); e.hasMoreElements() ;)
			 {

			   // A fresh list per attribute keeps each measure's values separate.
			   al = new ArrayList();
			   String custAtt = (String)e.nextElement();  // Attribute name
			   String custValue = (String)collectedData.get(custAtt);
			   al.add(custValue);
			   addNewMeasure(custAtt,al);
		       }
		    }
		  else
		    configError= true;
		  }
		 else {
		      configError = true;
		   }
	    }

		public static void main(String[] args)
	    {
			VCCustomAttributes_cf attributes= new VCCustomAttributes_cf(args);
	        attributes.computeMeasures(new Hashtable());
	    }

}
