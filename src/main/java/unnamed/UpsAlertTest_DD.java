/*
 * Builds detail rows for the two UpsAlertTest measures. Each handler takes the flag numbers held
 * in the passed test object and looks up a description for each in the ini file loaded by the
 * constructor. It adds one line per flag, then uploads the lines with uploadResults. The base
 * object must be an UpsAlertTest whose computeMeasures has already run, since that call refills
 * the flag lists. Any other type throws ClassCastException, which the catch logs.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;

public class UpsAlertTest_DD extends  EgTest_DD {
   boolean uploadStatus		= false;
   private  UpsAlertTest sensor = null;
    IniFile fcOperStsIni 	= null;
	
	public UpsAlertTest_DD(String iName)
	{
		super(iName);
		
		File iniFile = new File( EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini" );
		// If the file is absent or empty, fcOperStsIni stays null and every flag gets "-" as its
		// description.
		if( iniFile.exists() && iniFile.length() > 0) {
		  	  fcOperStsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		 }  else {
		 	 logToErrorFile("UpsAlertTest_DD.Constructor","eGurkha/agent/config/eg_tests.ini file not found or empty");
		 }
		 
	}
	
													

public void Output_state_dd(String methodName,String measureName ,String targetHost ,String reportingName ,String portNo ,String siteName ,String info , String msmtHost ,
						String msmtTime,String state, EgTest base)

				{
					   	    try {
							// cast the object to UpsAlertTest for getting measures
							sensor=(UpsAlertTest)base;
							// Throws on an empty info, and the exception is logged by the catch
							// below.
							String strGroup=info.substring(1,info.length());
					 		 
					 		ArrayList outState=sensor.ddoutState;
							
							if (outState == null)
							return;
						
							Object[] oArray = outState.toArray();
							int[] iArray = new int[oArray.length];
				
							for (int i = 0; i < oArray.length; i++) 
							{
							iArray[i] = ((Integer) oArray[i]).intValue();
							String Parameter=String.valueOf(iArray[i]);	
							
							// The lookup key joins the handler's measure name with the flag
							// number, e.g. "UpsAlertTest_DD:Output_state:4", and is read from
							// section "TestName_Measure_DD".
							String name = "UpsAlertTest_DD:Output_state:"+Parameter;
							String val = null;
							
							if(fcOperStsIni != null) {	
							 	val=fcOperStsIni.getValue("TestName_Measure_DD", name);
							 	System.out.println("[UpsAlertTest_DD].Ouput_state_dd() Ini file value ==> "+val );
							 }	
							 // A flag whose entry reads "Not Used", in any case, is left out; a
							 // missing entry still gives a row with "-". For flags [2, 4] with
							 // only 2 described, the lines are 2 with its text and 4 with "-",
							 // each joined by fieldSep.
							 if(val == null)
								val = "-";
							 else if( val.equalsIgnoreCase("Not Used")) {	
							 	System.out.println("[inside Notused]");
							 	continue;
							 }	
							 
							 addLine(Parameter+fieldSep+val);
								
							}
							uploadStatus = uploadResults(methodName,measureName,reportingName ,portNo ,siteName ,info ,msmtHost , msmtTime ,state);
							 if(uploadStatus == true) {
							 }   
							 
				 }
				catch(Exception e)
				{
						logToErrorFile("[UpsAlertTest_DD].Output_state_dd()",
						"Exception while uploading "+e.toString());
				}
			}
			
			public void Abnormal_state_dd(String methodName,String measureName ,String targetHost ,String reportingName ,String portNo ,String siteName ,String info , String msmtHost ,
					String msmtTime,String state, EgTest base)

			{
			try {
			System.out.println("[UpsAlertTest_DD].Abnormal_state_dd() ");
			// cast the object to UpsAlertTest for getting measures
			sensor=(UpsAlertTest)base;
			String strGroup=info.substring(1,info.length());
			
			 ArrayList abnormal=sensor.ddabnormal;
			
			 if (abnormal == null)
			return;
		
			Object[] oArray = abnormal.toArray();
			int[] iArray = new int[oArray.length];

			for (int i = 0; i < oArray.length; i++) 
			{
			iArray[i] = ((Integer) oArray[i]).intValue();
			String Parameter=String.valueOf(iArray[i]);	
			String name = "UpsAlertTest_DD:Abnormal_state:"+Parameter;
			String val = null;
			if(fcOperStsIni != null) {
			val=fcOperStsIni.getValue("TestName_Measure_DD", name);
			}
			// Unlike the output-state handler, nothing is skipped here, so a "Not Used" entry
			// appears as the description text.
			if(val == null)
			val = "-";
			addLine(Parameter+fieldSep+val);
			
			}
			uploadStatus = uploadResults(methodName,measureName,reportingName ,portNo ,siteName ,info ,msmtHost , msmtTime ,state);
			if(uploadStatus == true) {
			 }   
			
			}
			catch(Exception e)
			{
					logToErrorFile("[UpsAlertTest_DD].Abnormal_state_dd()",
					"Exception while uploading "+e.toString());
			}
			}
}
