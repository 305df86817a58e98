package unnamed;

import java.util.Hashtable;

public class AlibabaCdnTest_DD extends EgTest_DD {		
	public boolean uploadStatus = false;		
	
	public AlibabaCdnTest_DD(String fileSeperator) {
		super(fileSeperator);		
	}

	/**
	 * Emits the stored detail line for one domain, then uploads whether or not a line was added.
	 */
	public void Domain_state_dd(String startDate, String userName, String firstName, String lastName, String role, String location, String domain, String resType, String category, String deviceType, EgTest eTest) {		
		try {
						
			String HashKey = domain;
			
			// A leading "+" on the domain name is dropped before lookup so it matches the keys in
			// domainState_DDHash.
			if( HashKey.startsWith("+") ) {						
				HashKey = HashKey.substring(1);			
			}
			
			// Assumes eTest is an AlibabaCdnTest; any other type throws ClassCastException, caught
			// below.
			Hashtable domainStateHt = ((AlibabaCdnTest) eTest).domainState_DDHash;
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
				uploadStatus = uploadResults(startDate, userName, lastName, role, location, domain, resType, category, deviceType);
			}catch( Exception e ) {
				logToErrorFile("Error","Exception while uploading");  		
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}	
}
