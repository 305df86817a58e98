/*
 * Reads five migration tables keyed by service ID. For each entry of the state table it records a
 * nine-value row: the mapped migration state, plus totals, completed amounts, remaining amounts
 * and remaining percentages for both data size and object count. Sizes pass through
 * getHCPBytesToConverter with a factor of 1024*1024 before subtraction, while object counts are
 * used as read. computeMeasures records rows, and main repeats the path in debug mode without
 * recording. isFirst limits the "no migration" warning to one per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPMigrationTest extends HCPBase {
     
    boolean isFirst=true;
    
    public Hashtable hcpReplicationDDHT= new Hashtable();
    
    public HCPMigrationTest(String argument[]) {
		
		super(argument);
		
	}
    
    public static void main(String args[])
	{
		new HCPMigrationTest(args).debugComputeMeasures(new Hashtable(),true);
	}
    
    /**
     * Gives hcpReplicationDDHT a fresh empty Hashtable, dropping whatever it held.
     */
    public void freeTest()
	{
		//free Test
    	hcpReplicationDDHT= new Hashtable();
		//free Test
	}
    
    
    
    public void computeMeasures(java.util.Hashtable targetAttrValueMap)
	{
		debugComputeMeasures(targetAttrValueMap,false);
	}
	
	/**
	 * isDebug only gates addNewMeasure. Any exception, such as a null secondary table, ends the
	 * poll in the catch block and leaves later services without a row.
	 */
	public void debugComputeMeasures(Hashtable targetAttrValueMap,boolean isDebug)
	{
		try
		{
			//hcpMigrationStateTable
			String hcpMigrationStateTableOID=".1.3.6.1.4.1.116.5.46.5.11.1.2";
			//hcpMigrationCompletedSizeTable
			String hcpMigrationCompletedSizeTableOID=".1.3.6.1.4.1.116.5.46.5.11.1.3";
			//hcpMigrationCompletedObjectsTable
			String hcpMigrationCompletedObjectsTableOID=".1.3.6.1.4.1.116.5.46.5.11.1.4";
			//hcpMigrationCompletedTotalTable
			String hcpMigrationCompletedTotalTableOID=".1.3.6.1.4.1.116.5.46.5.11.1.5";
			//hcpMigrationTotalObjectsTable
			String hcpMigrationTotalObjectsTableOID=".1.3.6.1.4.1.116.5.46.5.11.1.6";
			

			//keyed by service ID
			Hashtable hcpMigrationStateHash=getMeasures(hcpMigrationStateTableOID);
			Hashtable hcpMigrationCompletedSizeHash=getMeasures(hcpMigrationCompletedSizeTableOID);
			Hashtable hcpMigrationCompletedObjectsHash=getMeasures(hcpMigrationCompletedObjectsTableOID);
			Hashtable hcpMigrationCompletedTotalHash=getMeasures(hcpMigrationCompletedTotalTableOID);
			Hashtable hcpMigrationTotalObjectsHash=getMeasures(hcpMigrationTotalObjectsTableOID);
			
			printOut("[debugComputeMeasures] :hcpMigrationStateHash  :" + hcpMigrationStateHash);
			printOut("[debugComputeMeasures] :hcpMigrationCompletedSizeHash  :" + hcpMigrationCompletedSizeHash);
			printOut("[debugComputeMeasures] :hcpMigrationCompletedObjectsHash  :" + hcpMigrationCompletedObjectsHash);
			printOut("[debugComputeMeasures] :hcpMigrationCompletedTotalHash  :" + hcpMigrationCompletedTotalHash);
			printOut("[debugComputeMeasures] :hcpMigrationTotalObjectsHash  :" + hcpMigrationTotalObjectsHash);

			// Only the state table decides whether rows are produced; the warning is logged once
			// per instance.
			if(hcpMigrationStateHash==null || hcpMigrationStateHash.isEmpty() || hcpMigrationStateHash.size()==0 ){
				

				if(isFirst) {

					putWarningMessageToLogfile("[debugComputeMeasures] :There is no migration in given IP address " );
					isFirst = false;
				}
				
				return;
			}
			
			
			// noValue (-5.0) is the default for each remaining percentage and stays when the
			// matching total is 0 or less.
			double noValue=-5.0;
			double noValue_Measure=-1.0;
			
			String serviceID_Key="";
			
			String strMigrationState="";
			String strCompletedSize="";
			String strCompletedObjects="";
			String strCompletedTotal="";
			String strTotalObject="";
			
			
			
			// Hashtable key order is unspecified, so rows follow no sorted service order.
			for(Enumeration hcpMigrationStateEnum =hcpMigrationStateHash.keys() ; hcpMigrationStateEnum!=null && hcpMigrationStateEnum.hasMoreElements(); )
			{
				//service ID
				serviceID_Key=(String) hcpMigrationStateEnum.nextElement();
				
				//status
				strMigrationState=hcpMigrationStateHash.get(serviceID_Key)+"";
				// Printed before removeDoubleQuotes, so the log shows the state exactly as read.
				printOut("[debugComputeMeasures] : strMigrationState  :" + strMigrationState);
				strMigrationState=removeDoubleQuotes(strMigrationState);
				
				//completed size
				strCompletedSize=""+hcpMigrationCompletedSizeHash.get(serviceID_Key);
				
				//completed objects
				strCompletedObjects=""+hcpMigrationCompletedObjectsHash.get(serviceID_Key);
				
				//completed total
				strCompletedTotal=""+hcpMigrationCompletedTotalHash.get(serviceID_Key);

				//total objects
				strTotalObject=""+hcpMigrationTotalObjectsHash.get(serviceID_Key);
				
				double remainingObjectsPercentage=noValue_Measure;
				
				double remainingObjectsPercentage_old=noValue;
				double objectsRemainingValue_old=noValue;
				
				double remainingDataPercentage_old=noValue;
				double dataRemainingValue_old=noValue;
				
				double dDataRemainingPercent=noValue;
				double dObjectsRemainingPercent=noValue;
				//(1)Migration status
				double dMigrationStatus=getHCPMigrationStatus(strMigrationState);
				// The strings above were built by concatenation, so a key missing from a table
				// reaches convertToDouble as the text "null".
				double dCompletedSize=convertToDouble(strCompletedSize);
				
				double dCompletedObjects=convertToDouble(strCompletedObjects);
				
				double dCompletedTotal=convertToDouble(strCompletedTotal);
				
				double dTotalObject=convertToDouble(strTotalObject);
				
				
				
				// 1024*1024 is int arithmetic, 1,048,576, well within int range. Both sizes use
				// the same factor, so their difference and ratio stay consistent.
				double dCompletedSize_conv=getHCPBytesToConverter(dCompletedSize, 1024*1024);
				
				double dCompletedTotal_conv=getHCPBytesToConverter(dCompletedTotal, 1024*1024);

				//remaining data 
				double dDataRemainingValue=dCompletedTotal_conv-dCompletedSize_conv;
				
				// Objects remaining are total minus completed in raw counts; for example, 400
				// total and 100 completed give 300.
				double dObjectsRemainingValue=dTotalObject-dCompletedObjects;
				
				//remaining percentage 
				if(dCompletedTotal_conv>0) {
					// Example: a converted total of 2000 with 500 completed gives 1500 remaining
					// and 75.0 percent. Unlike the license test, these percentages are not
					// rounded.
					dDataRemainingPercent=(dDataRemainingValue/dCompletedTotal_conv)*100;
				}
				// 300 remaining of 400 gives 75.0 percent; a total of 0 or less keeps the sentinel
				// and avoids dividing by zero.
				if(dTotalObject>0){
					dObjectsRemainingPercent=(dObjectsRemainingValue/dTotalObject)*100;
				}
				
				// Despite their names, the *_old variables hold raw totals and completed amounts:
				// data in converted units and objects as counts.
				remainingDataPercentage_old=dCompletedTotal_conv;
				dataRemainingValue_old=dCompletedSize_conv;
				
				// Row order below is status, data total, object total, data completed, objects
				// completed, data remaining, objects remaining, data remaining percent and objects
				// remaining percent.
				remainingObjectsPercentage_old=dTotalObject;
				objectsRemainingValue_old=dCompletedObjects;

				
				//(1)Create measure array 
				ArrayList MeasureArrayList= new ArrayList();
				
				//(1.1)migration status
				MeasureArrayList.add(new Double(dMigrationStatus));
				//(1.1)migration status
				
				//(1.2.1)total data
				MeasureArrayList.add(new Double(remainingDataPercentage_old));
				//(1.2.1)total data
				
				//(1.3.1)total objects
				MeasureArrayList.add(new Double(remainingObjectsPercentage_old));
				//(1.3.1)total objects
				
				//(1.2)Data completed
				MeasureArrayList.add(new Double(dataRemainingValue_old));
				//(1.2)Data completed
				
				//(1.3)Objects completed
				MeasureArrayList.add(new Double(objectsRemainingValue_old));
				//(1.3)Objects completed
				
				//(1.2)Data remaining diff
				MeasureArrayList.add(new Double(dDataRemainingValue));
				//(1.2)Data remaining diff
				
				//(1.3)Objects remaining diff
				MeasureArrayList.add(new Double(dObjectsRemainingValue));
				//(1.3)Objects remaining diff
				
				//(1.2)Data remaining percent
				MeasureArrayList.add(new Double(dDataRemainingPercent));
				//(1.2)Data remaining percent
				
				//(1.3)Objects remaining percent
				MeasureArrayList.add(new Double(dObjectsRemainingPercent));
				//(1.3)Objects remaining percent

				//(1)Create measure array 
				
				//(2)add measure value to CF array 
				if(!isDebug)
				{
					// Skipped in debug runs, so main only prints each row.
					addNewMeasure(MeasureArrayList);
				}
				//(2)add measure value to CF array 
				
				printOut("[debugComputeMeasures] :Migration statistics : MeasureArrayList :" + MeasureArrayList);
			}
			
			

		}
		catch(Exception e)
		{
			// Errors are printed and swallowed; the caller sees a normal return.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred " ,  e);
			
		}
		
	}
	
}
