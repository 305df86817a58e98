/*
 * Writes one detail line per CDN domain. Domain_state_dd looks up the ~!~ joined line that
 * AlibabaCdnTest built in domainState_DDHash and converts its separators to fieldSep. It then adds
 * the line, uploads the results and records the upload outcome in uploadStatus.
 */
package unnamed;

import java.util.Hashtable;

public class AlibabaCdnTest_DD extends EgTest_DD {		
	public boolean uploadStatus = false;		
	
	public AlibabaCdnTest_DD(String fileSeperator) {
		super(fileSeperator);		
	}

	public void Domain_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest) {		
		try {
						
			String HashKey = info;
			
			// A leading + is dropped, so for example "+abc" matches the plain key "abc".
			if( HashKey.startsWith("+") ) {						
				HashKey = HashKey.substring(1);			
			}
			
			Hashtable domainStateHt = ((AlibabaCdnTest) eTest).domainState_DDHash;
			// Returning here also skips the upload, so nothing is sent when the test holds no
			// domain details.
			if( domainStateHt == null || domainStateHt.size() == 0 ) {				
				return; // instance not available, so not added
			} 
			
			String dataStatesLine = (String) domainStateHt.get(HashKey);
			
			dataStatesLine = (dataStatesLine == null) ? "" : dataStatesLine.trim();	
			
			if( dataStatesLine.length() > 0 ) {			
				
				if ( !fieldSep.equalsIgnoreCase("~!~") ) {
					dataStatesLine = findAndReplace(dataStatesLine, "~!~",fieldSep);	
				}	
				
				addLine(dataStatesLine);  
			}						
		
			try {
				// Runs even when no line was added for this domain; if the upload throws,
				// uploadStatus keeps its previous value.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}catch( Exception e ) {
				logToErrorFile("Error","Exception while uploading");  		
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}	
}
