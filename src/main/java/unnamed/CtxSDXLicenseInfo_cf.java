/*
 * Reads the license summary list that collectMetrics stores in sdxLicenseHash under reportingName
 * and reports it as one row of eight text values. Missing text becomes '-', the counts go through
 * getIntegerAsString, and any exception sets configError instead of adding a row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSDXLicenseInfo_cf extends CtxSDXTestBase
{    
	public CtxSDXLicenseInfo_cf(String[] args)
		{
			super(args);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(false);
		}

	public void computeMeasures(Hashtable params)
	{
		 try{
			collectMetrics();
			
			ArrayList result = null;

			if((sdxLicenseHash!=null)&&(sdxLicenseHash.containsKey(reportingName)))
			{
				result = (ArrayList) sdxLicenseHash.get(reportingName);
			}
			
			// exit if result is null or incomplete
			if((result==null)||(result.size()<8))
			{
				return;
			}
		
			// Indexes 0, 6 and 7 hold text and indexes 1 to 5 hold Integer counts; a different
			// type at any index throws and ends in the catch.
			String sku = (String)result.get(0);
			String fatures = (String)result.get(6);
			String descIdentifier = (String)result.get(7);

			// Int values
			String skuCount = getIntegerAsString((Integer)result.get(1));
			String activeSKUCount = getIntegerAsString((Integer)result.get(2));
			String inactiveSKUCount = getIntegerAsString((Integer)result.get(3));
			String expiredSKUCount = getIntegerAsString((Integer)result.get(4));
			String graceSKUCount = getIntegerAsString((Integer)result.get(5));

			if((sku==null)||(sku.length()==0))
			{
				sku = "-";
			}

			if((fatures==null)||(fatures.length()==0))
			{
				fatures = "-";
			}

			if((descIdentifier==null)||(descIdentifier.length()==0))
			{
				descIdentifier = "-";
			}
			 

				// Row order is SKU, the five counts, features, then the description identifier.
				ArrayList measureV = new ArrayList();
				
				measureV.add(sku);
				measureV.add(skuCount);
				measureV.add(activeSKUCount);
				measureV.add(inactiveSKUCount);
				measureV.add(expiredSKUCount);
				measureV.add(graceSKUCount);
	            measureV.add(fatures);
				measureV.add(descIdentifier);
				
				addNewMeasure(measureV);

		 }catch(Exception ex){
			 System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time" + ex);
			 configError = true;
		 }
	}

	/**
	 * Turns a count into text, with null or negative values shown as '-'; for example, 3 gives "3"
	 * and -5 gives "-".
	 */
	private String getIntegerAsString(Integer value)
	{
		String strVal="-";
		try{
			int numVal = -5;
			if(value!=null)
				numVal = value.intValue();
			if(numVal>=0)
				strVal=numVal+"";
		
		}
		catch(Exception ex)
		{
			System.out.println("[" + entity + "] Exception occur will running getIntegerAsString() method. \n"+ex);
		}
		return strVal;

	}

	public static void main(String[] args)
	{
	new CtxSDXLicenseInfo_cf(args).computeMeasures(new Hashtable());
	}	

}
