/*
 * Collects shredding object counts and sizes per service ID from two tables returned by
 * getMeasures, and reports each row as a pair of numbers. The count table supplies the keys. Each
 * value is parsed with convertToDouble, the size is rescaled with getHCPBytesToConverter, and the
 * pair goes to addNewMeasure unless the method is running in test mode from main.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPShreddingTest extends HCPBase{	
	/**
	 * Makes the no-data warning appear only on the first empty poll of this instance.
	 */
	boolean isFirst = true;
	
	/*********Constructor *******/	
	public HCPShreddingTest(String args[]){
		super(args);
	}
	
	public static void main(String args[]){
		 new HCPShreddingTest(args).debugComputeMeasures(new Hashtable(), true);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);	
	}
	
	public void debugComputeMeasures(Hashtable arg0, boolean isTest) {
		try{
			Hashtable hcpShreddingObjectCountHash = getMeasures(".1.3.6.1.4.1.116.5.46.5.10.1.1");
			Hashtable hcpShreddingObjectSizeHash= getMeasures(".1.3.6.1.4.1.116.5.46.5.10.1.2"); 	
				
			printOut("[debugComputeMeasures] :hcpShreddingObjectCountHash  :" + hcpShreddingObjectCountHash);
			printOut("[debugComputeMeasures] :hcpShreddingObjectSizeHash  :" + hcpShreddingObjectSizeHash);

			if (hcpShreddingObjectCountHash == null || hcpShreddingObjectCountHash.isEmpty() || hcpShreddingObjectCountHash.size() == 0){
				
				if(isFirst){
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no Shredding information in given IP address ");
					isFirst=false;
				}	
				return;
			}

			Enumeration keyEnum = hcpShreddingObjectCountHash.keys();

			while (keyEnum != null && keyEnum.hasMoreElements()) {

				String serviceID = (String) keyEnum.nextElement();
				String hcpShreddingObjectCount = ""+hcpShreddingObjectCountHash.get(serviceID);
				// A service ID absent from the size table gives the string null, which is then
				// handed to convertToDouble.
				String hcpShreddingObjectSize = ""+hcpShreddingObjectSizeHash.get(serviceID);

				double iHcpShreddingObjectCount=convertToDouble(hcpShreddingObjectCount);
				double iHcpShreddingObjectSize =convertToDouble(hcpShreddingObjectSize);
				
				/****************** Converting bytes to GB*******************/

				iHcpShreddingObjectSize =getHCPBytesToConverter(iHcpShreddingObjectSize, 1.073741824E09);

				/*********** Hcp Shredding Setting ********************/
  
				ArrayList<Double> measureArrayList = new ArrayList<Double>();
				
				// Count comes before size; code that reads these measures by position depends on
				// this order.
				measureArrayList.add(new Double(iHcpShreddingObjectCount));
				measureArrayList.add(new Double(iHcpShreddingObjectSize));
				if(!isTest)addNewMeasure(measureArrayList);

				printOut("[debugComputeMeasures] :Shredding Information MeasureArrayList :" + measureArrayList);

			} 
		}catch(Exception e ) {
			printOutStackTrace("[debugComputeMeasures] :Exception occurred ", e);
		}	
	}
}
