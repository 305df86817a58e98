/*
 * Builds detailed-diagnosis rows for five views of a delivery-group and controller test, then
 * uploads them. Each public method casts the passed EgTest to DGsCtrlTest and strips a leading '+'
 * from info to get a lookup key. It then reads a list of row lists from one of that test's
 * Hashtables: poweredOnDD, poweredOffDD, usersDD, idleDD or unknownDD. Each row's fields pass
 * through EgTest.getValidValue, are joined with the inherited fieldSep and handed to addLine, and
 * the method ends with uploadResults. Errors while building rows are swallowed so the upload step
 * is always reached.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Relies on EgTest_DD for addLine, fieldSep, uploadResults and logToErrorFile; the constructor
 * only passes the report name up.
 */
public class DGsCtrlTest_DD extends EgTest_DD{
	
	/**
	 * Shared by all five methods and overwritten by each successful upload, so it reflects only
	 * the most recent uploadResults call.
	 */
	boolean uploadStatus = false ;
	
	public DGsCtrlTest_DD(String reportName){
		super(reportName);
	}
	
	/**
	 * Rows come from test.poweredOnDD keyed by info without a leading '+'. A missing table or key
	 * gives no rows but the upload still runs, so an empty report is still sent.
	 */
	public void Powered_On_VDs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest dgctrltest){
		
		Object rowValues = null ;
		try{

			// If a different EgTest subtype is passed, this cast throws ClassCastException. The
			// silent catch below swallows it, so no rows are added.
			DGsCtrlTest test = (DGsCtrlTest)dgctrltest ;
			
			String filterConfigKey = info;
			// A null info throws NullPointerException here and lands in the same silent catch.
			// Example: '+DG_Filter' becomes the key 'DG_Filter'; a value without '+' is used
			// unchanged.
			if (info.startsWith("+")){//DD. removing the '+' if it exists   
			
				filterConfigKey = info.substring(1, info.length());
			
			} 
			
			java.util.Hashtable powerOnVDsConfigTable = test.poweredOnDD;
			if((powerOnVDsConfigTable != null)&&(powerOnVDsConfigTable.containsKey(filterConfigKey))){
				
				// Each element of this list is itself an ArrayList holding one row's fields in a
				// fixed order.
				java.util.ArrayList DGInfoList = (java.util.ArrayList)powerOnVDsConfigTable.get(filterConfigKey);
				int sizeofList = DGInfoList.size();			

				
				for(int i=0 ; i<sizeofList ;i++){
					
					java.util.ArrayList DGInfo = (java.util.ArrayList)DGInfoList.get(i);
					// Null or empty rows are skipped. A row with one or two elements throws
					// IndexOutOfBoundsException at the gets below, which leaves the loop through
					// the outer catch. Lines added before that point are still uploaded.
					if(DGInfo != null && DGInfo.size() != 0){
						
						String Dsktp_Dlvry_Grp_Name = (String)DGInfo.get(0);
						String CtlrGrp_Name = (String)DGInfo.get(1);
						String Ctrl_Names = (String)DGInfo.get(2);
						
						// Each field is passed through EgTest.getValidValue with its own limit
						// before it is joined into the line.
						Dsktp_Dlvry_Grp_Name = EgTest.getValidValue(Dsktp_Dlvry_Grp_Name, 128);
						CtlrGrp_Name = EgTest.getValidValue(CtlrGrp_Name, 128);
						Ctrl_Names = EgTest.getValidValue(Ctrl_Names, 256);

					  
						// Produces five columns: the three fields followed by two '-'
						// placeholders. Example: row [DG1, CG1, C1] gives DG1, CG1, C1, -, -
						// joined by fieldSep.
						addLine(Dsktp_Dlvry_Grp_Name + fieldSep + CtlrGrp_Name + fieldSep + Ctrl_Names + fieldSep + "-" + fieldSep + "-");
					}
					
				}				
				
			}
			
		}catch(Exception e){
			
		}
		
		/*
		 * Uploading results 
		 */
		try {
			
			// info is passed with any leading '+' still on it; only the lookup key had it removed.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;	


        	if (uploadStatus) {
						
			}
			
		} catch (Exception e) {			
			// The failure is printed and logged but not rethrown. Because the assignment above
			// never completed, uploadStatus keeps the value from the previous call.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading") ;
		} 
	}

	/**
	 * Same flow as Powered_On_VDs_dd, but reads test.poweredOffDD and builds the same three fields
	 * plus two '-' columns.
	 */
	public void Powered_Off_VDs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest dgctrltest){
		
		Object rowValues = null ;
		try{

			DGsCtrlTest test = (DGsCtrlTest)dgctrltest ;
			
			String filterConfigKey = info;
			if (info.startsWith("+")){//DD. removing the '+' if it exists   
			
				filterConfigKey = info.substring(1, info.length());
			
			} 
			
			java.util.Hashtable powerOffVDsConfigTable = test.poweredOffDD;
			if((powerOffVDsConfigTable != null)&&(powerOffVDsConfigTable.containsKey(filterConfigKey))){
				
				java.util.ArrayList DGInfoList = (java.util.ArrayList)powerOffVDsConfigTable.get(filterConfigKey);
				int sizeofList = DGInfoList.size();			

				
				for(int i=0 ; i<sizeofList ;i++){
					
					java.util.ArrayList DGInfo = (java.util.ArrayList)DGInfoList.get(i);
					if(DGInfo != null && DGInfo.size() != 0){
						
						String Dsktp_Dlvry_Grp_Name = (String)DGInfo.get(0);
						String CtlrGrp_Name = (String)DGInfo.get(1);
						String Ctrl_Names = (String)DGInfo.get(2);
						
						Dsktp_Dlvry_Grp_Name = EgTest.getValidValue(Dsktp_Dlvry_Grp_Name, 128);
						CtlrGrp_Name = EgTest.getValidValue(CtlrGrp_Name, 128);
						Ctrl_Names = EgTest.getValidValue(Ctrl_Names, 256);

					  
						addLine(Dsktp_Dlvry_Grp_Name + fieldSep + CtlrGrp_Name + fieldSep + Ctrl_Names + fieldSep + "-" + fieldSep + "-");
					}
					
				}				
				
			}
			
		}catch(Exception e){
			
		}
		
		/*
		 * Uploading results 
		 */
		try {
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;	


        	if (uploadStatus) {
						
			}
			
		} catch (Exception e) {			
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading") ;
		} 
	}    
	
	/**
	 * Same flow, but reads test.usersDD. Each row needs five elements, and all five become columns
	 * with no placeholders; a row shorter than five ends the loop through the silent catch.
	 */
	public void VDs_With_Users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest dgctrltest){

		Object rowValues = null ;
		try{

			DGsCtrlTest test = (DGsCtrlTest)dgctrltest ;
			
			String filterConfigKey = info;
			if (info.startsWith("+")){//DD. removing the '+' if it exists   
			
				filterConfigKey = info.substring(1, info.length());
			
			} 
			
			java.util.Hashtable userVDsConfigTable = test.usersDD;
			if((userVDsConfigTable != null)&&(userVDsConfigTable.containsKey(filterConfigKey))){
				
				java.util.ArrayList InfoList = (java.util.ArrayList)userVDsConfigTable.get(filterConfigKey);
				int sizeofList = InfoList.size();			

				
				for(int i=0 ; i<sizeofList ;i++){
					
					java.util.ArrayList Info = (java.util.ArrayList)InfoList.get(i);
					if(Info != null && Info.size() != 0){
						
						String VD_Nme = (String)Info.get(0);
						String Associated_User_Name = (String)Info.get(1);
						String Dsktp_Dlvry_Grp_Name = (String)Info.get(2);
						String CtlrGrp_Name = (String)Info.get(3);
						String Ctrl_Nme = (String)Info.get(4);
						
						VD_Nme = EgTest.getValidValue(VD_Nme, 128);
						Associated_User_Name = EgTest.getValidValue(Associated_User_Name, 128);
						// Here the delivery-group name is the field given 256, while the other
						// four fields are given 128.
						Dsktp_Dlvry_Grp_Name = EgTest.getValidValue(Dsktp_Dlvry_Grp_Name, 256);
						CtlrGrp_Name = EgTest.getValidValue(CtlrGrp_Name, 128);
						Ctrl_Nme = EgTest.getValidValue(Ctrl_Nme, 128);

					  
						// Example: row [VD1, user1, DG1, CG1, C1] gives VD1, user1, DG1, CG1, C1
						// joined by fieldSep.
						addLine(VD_Nme + fieldSep + Associated_User_Name + fieldSep + Dsktp_Dlvry_Grp_Name + fieldSep + CtlrGrp_Name 
						                  + fieldSep + Ctrl_Nme);
					}
					
				}				
				
			}
			
		}catch(Exception e){
			
		}
		
		/*
		 * Uploading results 
		 */
		try {
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;	


        	if (uploadStatus) {
						
			}
			
		} catch (Exception e) {			
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading") ;
		} 
		
	}

	/**
	 * Same flow as Powered_On_VDs_dd, reading test.idleDD.
	 */
	public void Idle_VDs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest dgctrltest){
		
		Object rowValues = null ;
		try{

			DGsCtrlTest test = (DGsCtrlTest)dgctrltest ;
			
			String filterConfigKey = info;
			if (info.startsWith("+")){//DD. removing the '+' if it exists   
			
				filterConfigKey = info.substring(1, info.length());
			
			} 
			
			java.util.Hashtable idleVDsConfigTable = test.idleDD;
			if((idleVDsConfigTable != null)&&(idleVDsConfigTable.containsKey(filterConfigKey))){
				
				java.util.ArrayList DGInfoList = (java.util.ArrayList)idleVDsConfigTable.get(filterConfigKey);
				int sizeofList = DGInfoList.size();			

				
				for(int i=0 ; i<sizeofList ;i++){
					
					java.util.ArrayList DGInfo = (java.util.ArrayList)DGInfoList.get(i);
					if(DGInfo != null && DGInfo.size() != 0){
						
						String Dsktp_Dlvry_Grp_Name = (String)DGInfo.get(0);
						String CtlrGrp_Name = (String)DGInfo.get(1);
						String Ctrl_Names = (String)DGInfo.get(2);
						
						Dsktp_Dlvry_Grp_Name = EgTest.getValidValue(Dsktp_Dlvry_Grp_Name, 128);
						CtlrGrp_Name = EgTest.getValidValue(CtlrGrp_Name, 128);
						Ctrl_Names = EgTest.getValidValue(Ctrl_Names, 256);

					  
						addLine(Dsktp_Dlvry_Grp_Name + fieldSep + CtlrGrp_Name + fieldSep + Ctrl_Names + fieldSep + "-" + fieldSep + "-");
					}
					
				}				
				
			}
			
		}catch(Exception e){
			
		}
		
		/*
		 * Uploading results 
		 */
		try {
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;	


        	if (uploadStatus) {
						
			}
			
		} catch (Exception e) {			
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading") ;
		} 
	}  
	
	/**
	 * Same flow as Powered_On_VDs_dd, reading test.unknownDD.
	 */
	public void Unknown_VDs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest dgctrltest){
		
		Object rowValues = null ;
		try{

			DGsCtrlTest test = (DGsCtrlTest)dgctrltest ;
			
			String filterConfigKey = info;
			if (info.startsWith("+")){//DD. removing the '+' if it exists   
			
				filterConfigKey = info.substring(1, info.length());
			
			} 
			
			java.util.Hashtable unknownVDsConfigTable = test.unknownDD;
			if((unknownVDsConfigTable != null)&&(unknownVDsConfigTable.containsKey(filterConfigKey))){
				
				java.util.ArrayList DGInfoList = (java.util.ArrayList)unknownVDsConfigTable.get(filterConfigKey);
				int sizeofList = DGInfoList.size();			

				
				for(int i=0 ; i<sizeofList ;i++){
					
					java.util.ArrayList DGInfo = (java.util.ArrayList)DGInfoList.get(i);
					if(DGInfo != null && DGInfo.size() != 0){
						
						String Dsktp_Dlvry_Grp_Name = (String)DGInfo.get(0);
						String CtlrGrp_Name = (String)DGInfo.get(1);
						String Ctrl_Names = (String)DGInfo.get(2);
						
						Dsktp_Dlvry_Grp_Name = EgTest.getValidValue(Dsktp_Dlvry_Grp_Name, 128);
						CtlrGrp_Name = EgTest.getValidValue(CtlrGrp_Name, 128);
						Ctrl_Names = EgTest.getValidValue(Ctrl_Names, 256);

					  
						addLine(Dsktp_Dlvry_Grp_Name + fieldSep + CtlrGrp_Name + fieldSep + Ctrl_Names + fieldSep + "-" + fieldSep + "-");
					}
					
				}				
				
			}
			
		}catch(Exception e){
			
		}
		
		/*
		 * Uploading results 
		 */
		try {
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;	


        	if (uploadStatus) {
						
			}
			
		} catch (Exception e) {			
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading") ;
		} 
	}     
}
