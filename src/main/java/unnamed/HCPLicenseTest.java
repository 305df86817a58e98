/*
 * Polls six license tables keyed by a shared index and, for each entry of the license-date table,
 * computes an expiry flag plus active and extended capacity figures, which it records as a
 * nine-value row. Licenses due within WARNING_DAYS are also appended to the public list
 * hcpLicenseDDArrayList as the serial, fieldSep and a time text; HCPLicenseTest_DD reads this list
 * to build its detail lines. The list grows across polls until freeTest replaces it. The
 * constructor fixes WARNING_DAYS from the warning_days parameter before any poll runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPLicenseTest extends HCPBase {

	/**
	 * Read by HCPLicenseTest_DD through a cast of this test object. Entries are added only for
	 * nearly expiring licenses, in both normal and debug runs.
	 */
	public ArrayList hcpLicenseDDArrayList= new ArrayList();
    
    boolean isFirst=true;
    
    public HCPLicenseTest(String argument[]) {
		
		super(argument);

		String METHODNAME=methodNameTemplate("Constructor");
		
		
		// Null, blank, "null" or "none" (in any case) take the default of 100 and log a warning;
		// any other text is converted in the else branch.
		String cfgWaringDays=getValueForParam("warning_days");

		//convert to string value to double 
		if(cfgWaringDays==null || cfgWaringDays.trim().length()==0 || cfgWaringDays.equalsIgnoreCase("null") || cfgWaringDays.equalsIgnoreCase("none"))
		{
			WARNING_DAYS=100;
			
			logMessage=METHODNAME +"HCP license expiring alert days value null or none ,so assigning default 100 days  " ;
			
			printOut(logMessage);
			
			putWarningMessageToLogfile(logMessage);
			
			// Cleared after use so this warning text does not carry into later messages; the else
			// branch leaves its message in place.
			logMessage="";
		}
		else
		{

			WARNING_DAYS=convertToDouble(cfgWaringDays);
			
			// A converted value of 0 also falls back to 100. With 0, only licenses with negative
			// remaining days would be flagged.
			if(WARNING_DAYS==0)
			{
				WARNING_DAYS=100;
			}

			logMessage=METHODNAME +"HCP license expiring alert days in string :"+cfgWaringDays+" ,converted value :" + WARNING_DAYS;
			
			printOut(logMessage);

		}
		
	}
    
    
    public static void main(String args[])
	{
		new HCPLicenseTest(args).debugComputeMeasures(new Hashtable(),true);
	}

	/**
	 * Replaces the detail list with an empty one; entries added by earlier polls remain until this
	 * runs.
	 */
	public void freeTest()
	{
		//free Test
		hcpLicenseDDArrayList= new ArrayList();
		//free Test
	}
	
	
	
	
	public void computeMeasures(java.util.Hashtable targetAttrValueMap)
	{
		debugComputeMeasures(targetAttrValueMap,false);
	}
	
	/**
	 * Returns early when the license-date table is null or empty; otherwise each key of that table
	 * yields one row. Any exception ends the poll in the catch block, but rows and list entries
	 * from keys already visited stay in place.
	 */
	public void debugComputeMeasures(Hashtable targetAttrValueMap,boolean isDebug)
	{
		try
		{
			//hcpLicenseDateTable 
			String hcpLicenseDateOID=".1.3.6.1.4.1.116.5.46.2.5.1";
			//hcpActiveUsedCapacityTable 
			String hcpActiveUsedCapacityOID=".1.3.6.1.4.1.116.5.46.2.5.2";
			//hcpActiveLicensedCapacityTable 
			String hcpActiveLicensedCapacityOID=".1.3.6.1.4.1.116.5.46.2.5.3";
			//hcpExtendedUsedTable 
			String hcpExtendedUsedOID=".1.3.6.1.4.1.116.5.46.2.5.4";
			//hcpExtendedLicensedTable 
			String hcpExtendedLicensedOID=".1.3.6.1.4.1.116.5.46.2.5.5";
			//hcpLicenseSerialTable 
			String hcpLicenseSerialOID=".1.3.6.1.4.1.116.5.46.2.5.6";
			
			
			Hashtable hcpLicenseDateHash=getMeasures(hcpLicenseDateOID);
			Hashtable hcpActiveUsedCapacityHash=getMeasures(hcpActiveUsedCapacityOID);
			Hashtable hcpActiveLicensedCapacityHash=getMeasures(hcpActiveLicensedCapacityOID);
			Hashtable hcpExtendedUsedHash=getMeasures(hcpExtendedUsedOID);
			Hashtable hcpExtendedLicensedHash=getMeasures(hcpExtendedLicensedOID);
			Hashtable hcpLicenseSerialHash=getMeasures(hcpLicenseSerialOID);
			
			
			printOut("[debugComputeMeasures] :hcpLicenseDateHash  :" + hcpLicenseDateHash);
			printOut("[debugComputeMeasures] :hcpActiveUsedCapacityHash  :" + hcpActiveUsedCapacityHash);
			printOut("[debugComputeMeasures] :hcpActiveLicensedCapacityHash  :" + hcpActiveLicensedCapacityHash);
			printOut("[debugComputeMeasures] :hcpExtendedUsedHash  :" + hcpExtendedUsedHash);
			printOut("[debugComputeMeasures] :hcpExtendedLicensedHash  :" + hcpExtendedLicensedHash);
			printOut("[debugComputeMeasures] :hcpLicenseSerialHash  :" + hcpLicenseSerialHash);
			
			
			// Only the license-date table decides whether this poll produces anything; the warning
			// is logged once per instance.
			if(hcpLicenseDateHash==null || hcpLicenseDateHash.isEmpty() || hcpLicenseDateHash.size()==0 ){
				
				if(isFirst) {

					putWarningMessageToLogfile("[debugComputeMeasures] :There is no License configuration information in given IP address " );
					isFirst = false;		
				}
				

				return;
			}
			
			
			// Sentinel kept for a percentage when its licensed capacity is not positive. The
			// expiry flag also starts at this value but is always overwritten with 0 or 1.
			double noValue=-5.0;
			String serviceID_SerialNo_Key="";


			String strLicEnd="";
			String strActiveUsed="";
			String strActiveLicensed="";
			String strExtendedUsed="";
			String strExtendedLicensed="";
			String strSerialNo="";

			double isNearlyExpring=0;
			double dActiveDifferenceCapacity_conv=0;
			double dActiveDifferencePercent=0;
			
			
			double dExtendedDifferenceCapacity_conv=0;
			double dExtendedDifferencePercent=0;
			for(Enumeration hcpLicEnum =hcpLicenseDateHash.keys() ; hcpLicEnum!=null && hcpLicEnum.hasMoreElements(); )
			{
					//ServiceID -table index
					serviceID_SerialNo_Key=(String) hcpLicEnum.nextElement();
					
					//lic end date
					strLicEnd=removeDoubleQuotes(hcpLicenseDateHash.get(serviceID_SerialNo_Key)+"");
					isNearlyExpring=noValue;
					
					long remainLicenseMiliseconds=getHCPLicenseExpireDateTime(strLicEnd);
					
					// Integer division by 86,400,000 ms per day truncates toward zero, so
					// 129,600,000 ms (1.5 days) gives 1. With WARNING_DAYS at 100, 99 days sets
					// the flag to 1 and exactly 100 sets it to 0. Zero or negative days are always
					// below a positive limit and so are flagged.
					long RemainLicenseDays=remainLicenseMiliseconds/(24*60*60*1000); 
					//convert the milliseconds to days
					
					if(RemainLicenseDays<WARNING_DAYS){
						//will expire within WARNING_DAYS
						isNearlyExpring=1;
					}
					else{
						isNearlyExpring=0;
					}	
					
					printOut("[debugComputeMeasures] :remainLicenseDays  " + RemainLicenseDays+",isLicenseNearlyExpring : "+isNearlyExpring);
					
					// These lookups use concatenation, so a key missing from a table becomes the
					// text "null" before convertToDouble sees it.
					strActiveUsed=hcpActiveUsedCapacityHash.get(serviceID_SerialNo_Key)+"";
					strActiveLicensed=hcpActiveLicensedCapacityHash.get(serviceID_SerialNo_Key)+"";
					strExtendedUsed=hcpExtendedUsedHash.get(serviceID_SerialNo_Key)+"";
					strExtendedLicensed=hcpExtendedLicensedHash.get(serviceID_SerialNo_Key)+"";
					strSerialNo=removeDoubleQuotes(hcpLicenseSerialHash.get(serviceID_SerialNo_Key)+"");
					
					//convert to number
					double dActiveUsedCapacity=convertToDouble(strActiveUsed);
					double dActiveLicensedCapacity=convertToDouble(strActiveLicensed);
					// Free capacity is licensed minus used, and it goes negative when usage
					// exceeds the license.
					dActiveDifferenceCapacity_conv=dActiveLicensedCapacity-dActiveUsedCapacity;
					//calculate percentage
					dActiveDifferencePercent=noValue;
					// Example: licensed 200 and used 50 give a difference of 150 and 75.0 percent
					// before roundDouble. A licensed value of 0 or less keeps the -5.0 sentinel
					// and avoids dividing by zero. Percentages use the raw values, not the TB
					// figures.
					if(dActiveLicensedCapacity>0) {
						dActiveDifferencePercent=roundDouble((dActiveDifferenceCapacity_conv/dActiveLicensedCapacity)*100);
					}

					
					double dExtendedUsed=convertToDouble(strExtendedUsed);
					double dExtendedLicensed=convertToDouble(strExtendedLicensed);
					dExtendedDifferenceCapacity_conv=dExtendedLicensed-dExtendedUsed;
					//calculate percentage
					dExtendedDifferencePercent=noValue;
					if(dExtendedLicensed>0) {
						dExtendedDifferencePercent=roundDouble((dExtendedDifferenceCapacity_conv/dExtendedLicensed)*100);
					}
					 
				//convert to terabytes here  
				//convert to terabytes for report Lit File 
					double dActiveUsedCapacity_TBytes=getHCPBytesToConverter(dActiveUsedCapacity,(1024.0*1024*1024*1024));
					// The 1024.0 literal makes the whole factor a double, 1,099,511,627,776. The
					// same product in int arithmetic would overflow to 0.
					double dActiveLicensedCapacity_TBytes=getHCPBytesToConverter(dActiveLicensedCapacity,(1024.0*1024*1024*1024));
					double dActiveDifferenceCapacity_TBytes=getHCPBytesToConverter(dActiveDifferenceCapacity_conv,(1024.0*1024*1024*1024));
					
					double dExtendedUsed_TBytes=getHCPBytesToConverter(dExtendedUsed,(1024.0*1024*1024*1024));
					double dExtendedLicensed_TBytes=getHCPBytesToConverter(dExtendedLicensed,(1024.0*1024*1024*1024));
					double dExtendedDifferenceCapacity_TBytes=getHCPBytesToConverter(dExtendedDifferenceCapacity_conv,(1024.0*1024*1024*1024));
					//convert to terabytes here 
				
				//(1)Create measure array 
				ArrayList MeasureArrayList= new ArrayList();
				
				//(1.2)licese and generic 
				MeasureArrayList.add(new Double(isNearlyExpring));
				//(1.2)licese and generic 
				
				//(1.3)active capacity
				
				MeasureArrayList.add(new Double(dActiveUsedCapacity_TBytes));
				// Row order is the expiry flag, then active used, licensed and free TB with the
				// free percent, then the same four values for extended capacity, nine in all.
				MeasureArrayList.add(new Double(dActiveLicensedCapacity_TBytes));
				MeasureArrayList.add(new Double(dActiveDifferenceCapacity_TBytes));
				MeasureArrayList.add(new Double(dActiveDifferencePercent));
				//(1.3)active capacity
				
				//(1.4)extended capacity
				MeasureArrayList.add(new Double(dExtendedUsed_TBytes));
				MeasureArrayList.add(new Double(dExtendedLicensed_TBytes));
				MeasureArrayList.add(new Double(dExtendedDifferenceCapacity_TBytes));
				MeasureArrayList.add(new Double(dExtendedDifferencePercent));
				//(1.4)extended capacity
				
				//(1)Create measure array 
				
				//(2)add measure value to CF array 
				if(!isDebug)
				{
					// Skipped in debug runs, but the detail-list append below still runs, so debug
					// runs also grow hcpLicenseDDArrayList.
					addNewMeasure(MeasureArrayList);
				}
				//(2)add measure value to CF array
				
				//(3)Append lit file here
				// Lit format: serial & Expiration Date and Time
				
				//(3.1)only licenses that are nearly expiring are listed
				String licenseExpDate="-";
				// Only flagged licenses enter the detail list. The time text comes from
				// getHCPTimeForEG applied to the remaining milliseconds.
				if(isNearlyExpring==1) {
					licenseExpDate=getHCPTimeForEG(remainLicenseMiliseconds);
					hcpLicenseDDArrayList.add(strSerialNo+fieldSep+licenseExpDate);
					printOut("[debugComputeMeasures] :Info :"+strSerialNo+",hcpLicenseDDArrayList :" + hcpLicenseDDArrayList);
				}
				//(3)Append lit file here
				
					printOut("[debugComputeMeasures] :System serial no"+strSerialNo+",MeasureArrayList :" + MeasureArrayList);
			}

		

		}
		catch(Exception e)
		{
			// Errors are printed and swallowed; the caller sees a normal return.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred " ,  e);
			
		}
		
	}
}
