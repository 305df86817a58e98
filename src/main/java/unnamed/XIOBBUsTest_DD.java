/*
 * Detail-diagnosis handlers for the battery backup measures. Each handler takes the unit name from
 * inputs, adds each string that XIOBBUsTest stored for that unit as a line, then uploads through
 * uploadResults. The two handlers differ only in which of the test's two maps they read. If no
 * strings are stored for the unit, the method returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOBBUsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	/**
	 * Points at whichever map the latest handler call used; reassigned on every call.
	 */
	Hashtable ddHashtable = null;
	String className =getClass().getName();
	
	public XIOBBUsTest_DD(String url)
	{
		super(url);
		System.out.println(className +" constructor");
	}
	
	/**
	 * test must be an XIOBBUsTest. A failed cast or lookup is printed, and the upload below still
	 * runs.
	 */
	public void enabledState_dd(String methodName, String measureName , String targetHost,
              String reportingName, String portNo,
              String siteName ,String inputs,String msmtHost,String msmtTime,String state,EgTest test)
	{
			try	
			{
				ddHashtable =((XIOBBUsTest)test).xioBBUsDDHashtable;
				String tmpKey="";
				
				// inputs such as "+BBU-1" yield the key "BBU-1"; without a leading "+" the key
				// stays empty.
				if(inputs.startsWith("+"))
					tmpKey=inputs.substring(1,inputs.length());
				
				ArrayList ddDataArray = (ArrayList)  ddHashtable.get(tmpKey);
				// No stored string returns from the method here, so no upload happens for this
				// unit.
				if(ddDataArray == null || ddDataArray.size() < 1)
					return;
				
				for(int i=0;i<ddDataArray.size();i++)
				{
					String tmpString =(String) ddDataArray.get(i);
					addLine(tmpString);
				}
			}
			catch (Exception e)
			{
				System.out.println("Exception in " +reportingName+ ":"+getClass().getName()+".enabledState_dd():" +e.toString());
				e.printStackTrace();
			}
			try
			{
			  // Sends the lines added above; an exception is logged to the error file instead of
			  // propagating.
			  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, inputs, msmtHost, msmtTime,state);
			  if (uploadStatus != true){}
			}
			catch (Exception e)
			{
				logToErrorFile("Error","Exception while uploading " +reportingName+ ":"+getClass().getName());
			} 
		}
	/**
	 * Same flow as enabledState_dd but reads the low-battery map.
	 */
	public void isLowBatteryRunTime_dd(String methodName, String measureName , String targetHost,
              String reportingName, String portNo,
              String siteName ,String inputs,String msmtHost,String msmtTime,String state,EgTest test)
	{
			try	
			{
				ddHashtable =((XIOBBUsTest)test).xioBBUsLowBatteryDDHashtable;
				
				String tmpKey="";
				
				if(inputs.startsWith("+"))
					tmpKey=inputs.substring(1,inputs.length());
				
				ArrayList ddDataArray = (ArrayList)  ddHashtable.get(tmpKey);
				if(ddDataArray == null || ddDataArray.size() < 1)
					return;
				
				for(int i=0;i<ddDataArray.size();i++)
				{
					String tmpString =(String) ddDataArray.get(i);
					addLine(tmpString);
				}
			}
			catch (Exception e)
			{
				System.out.println("Exception in " +reportingName+ ":"+getClass().getName()+".isLowBatteryRunTime_dd():" +e.toString());
				e.printStackTrace();
			}
			try
			{
			  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, inputs, msmtHost, msmtTime,state);
			  if (uploadStatus != true){}
			}
			catch (Exception e)
			{
				logToErrorFile("Error","Exception while uploading " +reportingName+ ":"+getClass().getName());
			} 
		}
	
	 
}
