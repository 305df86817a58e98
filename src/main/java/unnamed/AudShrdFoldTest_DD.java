/*
 * Builds detail lines for successful and failed delete attempts on a shared folder, then uploads
 * them with the folder's attempt and event counts. Each public method casts the passed EgTest to
 * AudShrdFoldTest and reads from it the debug flags, a switch string that turns the work on, and a
 * map from folder name to a list of String arrays. When the switch reads yes or true in any case,
 * each array listed for the folder becomes one field-separated line through addLine, and
 * uploadResults is then called once. The two methods differ only in the switch, the map and the
 * outcome word.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

public class AudShrdFoldTest_DD extends EgTest_DD {
	
	/**
	 * Shared by both methods, so it holds the result of whichever upload ran last on this
	 * instance.
	 */
	boolean uploadStatus=false;
	private static final String CONST_DEBUG = "DEBUG"; //NO I18N
	
	public AudShrdFoldTest_DD(String moduleName)
	{
		super(moduleName);
	}
	
	public void delSucAtmpFFEvntDet_dd( String moduleName, String protocolName, 
        String transTime, String targetHost,
        String attemptsOID, String eventsOID, 
        String descrpShrdFoldName,
        String attempts, String events,
        String severity, EgTest egTest ){
    
    // The cast is outside any try: an egTest that is not an AudShrdFoldTest throws
    // ClassCastException to the caller.
    AudShrdFoldTest test = (AudShrdFoldTest) egTest;
    String methodName ="delSucAtmpFFEvntDet_dd";
    
    if(test.isDebug_methodEntryExit){
                System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" Entered"); //NO I18N
    }
    
    if(test.isDebug){
                System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" info : " +descrpShrdFoldName); //NO I18N       
                System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" is_DD_Required_For_Success : " +test.is_DD_Required_For_Success); //NO I18N        
    }
    // A null switch or any other text, such as "no", skips both line building and upload; only the
    // exit trace then runs.
    if(test.is_DD_Required_For_Success != null && ( (test.is_DD_Required_For_Success.trim().equalsIgnoreCase("yes")) || (test.is_DD_Required_For_Success.trim().equalsIgnoreCase("true")) )){
        String strDDData;
        // folder name without the leading '+'; the original value is still uploaded below
        String shrdFoldName = ((descrpShrdFoldName != null) && (descrpShrdFoldName.startsWith("+")))?descrpShrdFoldName.substring(1):"";
        
        if(test.isDebug){
                System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" descrpShrdFoldName : " +shrdFoldName); //NO I18N       
        }
        
        try{
                // The lookup key comes from shrdFoldName: "+Reports" looks up "Reports", while a
                // name without the leading '+' looks up the empty-string key.
                Map shrdFolSuccDeleteAttmptEvntDetails = test.shrdFolSuccDeleteAttmptEvntDetails;
                if(shrdFolSuccDeleteAttmptEvntDetails != null){
                // A folder with no entry adds no lines, but the upload below still runs.
                if(shrdFolSuccDeleteAttmptEvntDetails.get(shrdFoldName)!= null)
                        for (int deleteAttemptsEventIndex=0;deleteAttemptsEventIndex<((ArrayList)shrdFolSuccDeleteAttmptEvntDetails.get(shrdFoldName)).size();deleteAttemptsEventIndex++) {
                                // Each array needs at least eight elements; with data[2]="t",
                                // data[3]="d", data[4]="u", data[6]="a", data[7]="b" and fieldSep
                                // written as S, the line is DeleteSSuccessSu/dSaSbSt.
                                String[] data = (String [])((ArrayList)shrdFolSuccDeleteAttmptEvntDetails.get(shrdFoldName)).get(deleteAttemptsEventIndex);
                                strDDData = "Delete"+fieldSep+"Success"+fieldSep+data[4]+"/"+data[3]+fieldSep+data[6]+fieldSep+data[7]+fieldSep+data[2]; //NO I18N
                                if(test.isDebug){
                                        System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" strDDData : " +strDDData); //NO I18N       
                                }
                                addLine( strDDData );
                        }
                }
        }catch(Exception e) {
            // A bad element stops line building, but the lines already added are kept and the
            // upload still runs.
            e.printStackTrace();
        }
        
        try{
                uploadStatus = uploadResults( moduleName, protocolName, targetHost, 
                attemptsOID, eventsOID, 
                descrpShrdFoldName,
                attempts, events, severity );
                // A false upload ends the method early, which only skips the exit trace.
                if( (uploadStatus) == false){
                    return;
                }

        }catch(Exception e){
                e.printStackTrace();
                // Any exception from the upload is logged and ends the method before the exit
                // trace.
                logToErrorFile( "Error","Exception while uploading DD data for the method "+methodName ); //NO I18N
                return;
        }
    
    }
    if(test.isDebug_methodEntryExit){
            System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" Exited"); //NO I18N       
    }
    
    
}
public void delFailAtmpFFEvntDet_dd( String moduleName, String protocolName, 
        String transTime, String targetHost,
        String attemptsOID, String eventsOID, 
        String descrpShrdFoldName,
        String attempts, String events,
        String severity, EgTest egTest ){
    
    // As in the success method, a wrong egTest type throws ClassCastException to the caller before
    // any work is done.
    AudShrdFoldTest test = (AudShrdFoldTest) egTest;
    String methodName ="delFailAtmpFFEvntDet_dd";
    
    if(test.isDebug_methodEntryExit){
                System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" Entered"); //NO I18N
    }
    
    if(test.isDebug){
                System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" info : " +descrpShrdFoldName); //NO I18N       
                System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" is_DD_Required_For_Failure : " +test.is_DD_Required_For_Failure); //NO I18N        
    }
    
    // Same gate as the success side, but read from is_DD_Required_For_Failure, so the two outcomes
    // are switched independently.
    if(test.is_DD_Required_For_Failure != null && ( (test.is_DD_Required_For_Failure.trim().equalsIgnoreCase("yes")) || (test.is_DD_Required_For_Failure.trim().equalsIgnoreCase("true")) )){
        String strDDData;
        // folder name without the leading '+'; the original value is still uploaded below
        String shrdFoldName = ((descrpShrdFoldName != null) && (descrpShrdFoldName.startsWith("+")))?descrpShrdFoldName.substring(1):"";
        
        
        if(test.isDebug){
                System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" descrpShrdFoldName : " +shrdFoldName); //NO I18N       
        }
        
        try{
                Map shrdFolFailDeleteAttmptEvntDetails = test.shrdFolFailDeleteAttmptEvntDetails;
                if(shrdFolFailDeleteAttmptEvntDetails != null){
                // A missing entry for the folder adds no lines, but the upload still runs.
                if(shrdFolFailDeleteAttmptEvntDetails.get(shrdFoldName)!= null)
                        for (int deleteAttemptsEventIndex=0;deleteAttemptsEventIndex<((ArrayList)shrdFolFailDeleteAttmptEvntDetails.get(shrdFoldName)).size();deleteAttemptsEventIndex++) {
                                String[] data = (String [])((ArrayList)shrdFolFailDeleteAttmptEvntDetails.get(shrdFoldName)).get(deleteAttemptsEventIndex);
                                // Same field layout as the success line, with "Failure" as the
                                // outcome word, so the array for each failed attempt also needs at
                                // least eight elements.
                                strDDData = "Delete"+fieldSep+"Failure"+fieldSep+data[4]+"/"+data[3]+fieldSep+data[6]+fieldSep+data[7]+fieldSep+data[2];             //NO I18N
                                if(test.isDebug){
                                        System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" strDDData : " +strDDData); //NO I18N       
                                }
                                addLine( strDDData );
                        }
                }
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        try{
                uploadStatus = uploadResults( moduleName, protocolName, targetHost, 
                attemptsOID, eventsOID, 
                descrpShrdFoldName,
                attempts, events, severity );
                // A false upload ends the method early and skips only the exit trace.
                if( (uploadStatus) == false){
                    return;
                }

        }catch(Exception e){
                e.printStackTrace();
                logToErrorFile( "Error","Exception while uploading DD data for the method "+methodName+" " ); //NO I18N
                return;
        }
    
    }
    if(test.isDebug_methodEntryExit){
            System.out.println(CONST_DEBUG+" AudShrdFoldTest_DD."+methodName+" Exited"); //NO I18N       
    }
}
}
