package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Java class to hold Data-dictionary information 
 * 
 */

public class IsiStrPoolStatTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private IsiStrPoolStatTest obj = null;
	
	public IsiStrPoolStatTest_DD(String dwEntity){
	   super(dwEntity);
	 }
	
	/**
	 * Writes the stored drive lines for the pool named in info, which is prefixed with '+',
	 * then uploads the result. The upload runs even if the lookup fails.
	 */
	public void Status_dd( String methodName , String measureName , String targetHost ,
			String reportingName , String portNo  , String siteName ,
			String 	info, String msmtHost , String msmtTime , 
			String state , EgTest mobj ) {
		try {
			// Requires mobj to be an IsiStrPoolStatTest whose computeMeasures has already filled
			// ddHash.
			obj = ( IsiStrPoolStatTest ) mobj;
			Hashtable ddHash = obj.ddHash;
			String strpName = "";
			// Without a leading '+', the pool name stays empty and no lines are added.
			if( info.startsWith("+"))
				strpName = info.substring( 1 , info.length() );
			if( ddHash != null && ddHash.size() > 0 ) {
				ArrayList ddList = (ArrayList)ddHash.get( strpName );
				if ( ddList != null && ddList.size() > 0 ) {
					 for ( int i = 0 ; i < ddList.size() ; i++ ) { 
					     addLine( (String) ddList.get( i ) );
				     }
				 } 
			}
		} catch ( Exception ex ) {
			logToErrorFile("Error"," IsiStrPoolStatTest_DD "+ ex.toString());
			ex.printStackTrace();
		}
		try {
			
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost , msmtTime ,
					state);
			if (uploadStatus == false) {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	
	}
	
}
