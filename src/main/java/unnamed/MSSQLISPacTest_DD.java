/*
 * Fills and uploads the detail table for two measures of the test: componentCount_dd copies
 * ddlistForComponentCount and packageCount_dd copies ddlistForPackageCount, one addLine per stored
 * separator-joined line, then each calls uploadResults. Both cast the passed EgTest to
 * MSSQLISPacTest, so they work only with that test type.
 */
package unnamed;

import java.util.ArrayList;

public class MSSQLISPacTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	ArrayList measureList = new ArrayList();
	String className = getClass().getName();
	
	public MSSQLISPacTest_DD(String testName)
	{
		super(testName);
		
		System.out.println(className+" constructor");
	}
	
	public void componentCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		String message=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+measureName+"_dd ] ";
     	try{
     			MSSQLISPacTest testInstance = (MSSQLISPacTest)test;
     			ArrayList measureList = testInstance.ddlistForComponentCount;
			    // A null or empty list returns before uploadResults, so nothing is uploaded for
			    // that run; an exception while copying, such as a failed cast, is printed and the
			    // upload still runs.
			    if(measureList == null || measureList.size() < 1)
			    {
			        return;
			    }
			    for(int c=0;c<measureList.size();c++)
			    {
			    	System.out.println("MeasureListDD :"+measureList);
			    	addLine((String)measureList.get(c));
	            }
			
     	}catch(Exception e){
     		e.printStackTrace();
     	}
     	
     try
	 { 
	 	// uploadStatus keeps only the outcome of the latest upload from either method.
	 	uploadStatus =  uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,
				      msmtHost,  msmtTime,  state);
	 }
	 catch (Exception e) 
	 {
		logToErrorFile("Error","Exception while uploading "+className);
		e.printStackTrace();
    	}
		
    }//end of function
	
	public void packageCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		String message=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+measureName+"_dd ] ";
 		    	
     	try{
     			MSSQLISPacTest testInstance = (MSSQLISPacTest)test;
    			ArrayList measureList = testInstance.ddlistForPackageCount;
			    // Same rule as for the component lines: no stored lines means no upload.
			    if(measureList == null || measureList.size() < 1)
			    {
			        return;
			    }
			    for(int c=0;c<measureList.size();c++)
			    {
			    	System.out.println("MeasureListDD :"+measureList);
			    	addLine((String)measureList.get(c));
	                   
	            }
			
     	}catch(Exception e){
     		e.printStackTrace();
     	}
			 
		 
     try {
    	 	
    	 	uploadStatus =  uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,
					      msmtHost,  msmtTime,  state);
    	 
		} catch (Exception e) {
				logToErrorFile("Error","Exception while uploading "+className);
				e.printStackTrace();
		}
		
		
    }//end of function
		
	
}
