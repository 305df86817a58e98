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
	 * Writes the stored drive lines for the pool named in isDependent, which is prefixed with '+',
	 * then uploads the result. The upload runs even if the lookup fails.
	 */
	public void Status_dd( String name , String dataType , String units ,
			String printFormat , String maxLimit  , String reportByExce ,
			String 	isDependent, String dataArchiveInt , String entType , 
			String measArgs , EgTest mobj ) {
		try {
			// Requires mobj to be an IsiStrPoolStatTest whose computeMeasures has already filled
			// ddHash.
			obj = ( IsiStrPoolStatTest ) mobj;
			Hashtable ddHash = obj.ddHash;
			String strpName = "";
			// Without a leading '+', the pool name stays empty and no lines are added.
			if( isDependent.startsWith("+"))
				strpName = isDependent.substring( 1 , isDependent.length() );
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
			
			uploadStatus = uploadResults(name, dataType, printFormat,
					maxLimit, reportByExce, isDependent, dataArchiveInt , entType ,
					measArgs);
			if (uploadStatus == false) {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	
	}
	
}
