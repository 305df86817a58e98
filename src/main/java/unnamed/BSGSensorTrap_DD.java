/*
 * Builds detailed-diagnosis lines from the entries a BSGSensorTrap stored, then uploads them. The
 * method casts the given test to BSGSensorTrap and reads its al_StoreOutput and callName arrays,
 * so that test must already hold its stored output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

/* 
Description : Detailed diagnosis for BSGSensorTrap
*/

public class BSGSensorTrap_DD extends EgTest_DD
{
	public BSGSensorTrap_DD(String entity1)
	{
		super(entity1);
	}

	/**
	 * Result of the last upload; it is set here but not otherwise read.
	 */
	boolean uploadStatus=false;
	

	/**
	 * Writes detail lines for the trap file whose call name equals info without
	 * its first character, newest entry first, then uploads them.
	 */
	public void Sensor_failure_dd(String methodName,String measureName,String targetHost,String reportingName,String  portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{

		BSGSensorTrap bSGSensorTrap  = (BSGSensorTrap)test;

		String instantData="";
		ArrayList alTemp=null;
		String CallName="";
		String Event="";
		String Service="";
		String AlertName="";
		String Indicator="";
		Date TrapTime=null;
		

		try
		{
			if(bSGSensorTrap.al_StoreOutput != null)
			{
				for(int i=0;i<bSGSensorTrap.al_StoreOutput.length;i++)
				{
					// Drops info's first character before matching callName case-insensitively, so
					// info "_fan" matches the call name "FAN".
					if(bSGSensorTrap.callName[i].equalsIgnoreCase(info.substring(1))&& bSGSensorTrap.al_StoreOutput[i] != null && bSGSensorTrap.al_StoreOutput[i].size()>0 )
					{
						// Counts down from the end of the list, which reverses the storage order.
						for(int j=(bSGSensorTrap.al_StoreOutput[i].size()-1);j>=0;j--)
						{
							instantData="";
							alTemp=(ArrayList)  bSGSensorTrap.al_StoreOutput[i].get(j);
							if (alTemp!=null && alTemp.size()>0)
							{
								// Entry layout: the call name, the trap time as a Date, the
								// service, then text parts from index 3 onward.
								CallName =  (String) alTemp.get(0);
								TrapTime = (Date) alTemp.get(1);
								Service=(String)alTemp.get(2);			
								String any=Service+"=any";
								for (int k = 3 ; k <alTemp.size() ;k++ )
								{
									String temp_inst=(String)alTemp.get(k);
									// The final part loses its last two characters. Parts equal to
									// service + "=any" (ignoring case) are dropped, and the rest
									// are joined with no separator.
									if(k+1==alTemp.size())
									{
										temp_inst=temp_inst.substring(0,temp_inst.length()-2);
									}
									if(!temp_inst.equalsIgnoreCase(any))
									 { 
										instantData = instantData +temp_inst;
									 } 
								}
								// With no usable parts the value becomes "-", so the line still
								// carries four fields.
								if (instantData == null || instantData.length()==0)
								{
									instantData = "-";
								}
								addLine(CallName+ fieldSep + TrapTime + fieldSep +Service+fieldSep+instantData);
							}// if (alTemp!=null && alTemp.size()>0)
						}
					}
				}
			}
            // The upload runs even when no entry matched and no line was added.
            uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info ,msmtHost,msmtTime,state);

			if (uploadStatus)
			{

			}
		}//try
		catch(Exception se)
		{
			se.printStackTrace();
			System.out.println(se.getMessage());
			logToErrorFile("Error","Exception while uploading");

		}//catch
	}//end
}
