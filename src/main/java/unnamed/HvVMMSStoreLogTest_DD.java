/*
 * Five handlers, one per severity count measure, each read the matching line hash (information,
 * warning, error, critical or verbose) on the passed HvVMMSStoreLogTest. The lines stored under
 * the key derived from info are queued with addLine, with their '~*~' separators swapped for
 * fieldSep when it differs. The queued lines are then sent in one uploadResults call. If the key
 * has no lines, nothing is added or uploaded. The handlers share only the uploadStatus field.
 */
package unnamed;

import java.util.Vector;

public class HvVMMSStoreLogTest_DD extends EgTest_DD{
	
    /**
     * Holds the result of the most recent upload; the handlers return on both outcomes, so this
     * field is its only trace.
     */
    boolean uploadStatus = false;

    public HvVMMSStoreLogTest_DD(String filename) {
        super( filename);
    }
	
	
	/**
	 * The info's first character is dropped to form the lookup key, so an empty info throws;
	 * egTest must be an HvVMMSStoreLogTest.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
							String info, String msmtHost, String msmtTime, String state, EgTest egTest){
												
					
			HvVMMSStoreLogTest objInfoTest = (HvVMMSStoreLogTest) egTest;
  
			// For example, info 'xVMMS' gives the key 'VMMS'.
			String instanceName = info.substring(1, info.length());
			
			Vector lineVect = (Vector)objInfoTest.ddInformationHash.get(instanceName);
			
			String tempStr = null;
			
			if( lineVect != null && lineVect.size() != 0 ){
			
				int len = lineVect.size();
				
				for( int i = 0; i < len; i++ ){
			
				tempStr = (String)lineVect.get(i);
			
					// Every '~*~' is replaced only when fieldSep differs, so with fieldSep '|' the
					// line 'a~*~b' is added as 'a|b'.
					if( !fieldSep.equals("~*~") ){
						tempStr = findAndReplace(tempStr,"~*~",fieldSep);
					}
			
					addLine(tempStr);
			
				}
			
				// All lines are queued before this single upload, which gets info with its leading
				// character rather than the trimmed key.
				uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
				if( uploadStatus == false ){
					return;
				}
			
				return;
			
			}//end of if
			
			return;
				
	}
	
	/**
	 * Same flow as Information_count_dd, reading ddWarningHash; an empty info throws, and egTest
	 * must be an HvVMMSStoreLogTest.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
						String info, String msmtHost, String msmtTime, String state, EgTest egTest){
						
					HvVMMSStoreLogTest objInfoTest = (HvVMMSStoreLogTest) egTest;
  
						String instanceName = info.substring(1, info.length());
			
						Vector lineVect = (Vector)objInfoTest.ddWarningHash.get(instanceName);
			
						String tempStr = null;
			
						if( lineVect != null && lineVect.size() != 0 ){
			
						int len = lineVect.size();
				
						for( int i = 0; i < len; i++ ){
			
							tempStr = (String)lineVect.get(i);
			
							if( !fieldSep.equals("~*~") ){
								tempStr = findAndReplace(tempStr,"~*~",fieldSep);
							}
			
							addLine(tempStr);
			
						}
			
						uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
						if( uploadStatus == false ){
							return;
						}
			
						return;
			
					}//end of if
			
		return;
	}
	
	
	/**
	 * Same flow as Information_count_dd, reading ddErrorHash under the same key rule and cast.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
						String info, String msmtHost, String msmtTime, String state, EgTest egTest){
						
			HvVMMSStoreLogTest objInfoTest = (HvVMMSStoreLogTest) egTest;
  
				String instanceName = info.substring(1, info.length());
			
				Vector lineVect = (Vector)objInfoTest.ddErrorHash.get(instanceName);
			
				String tempStr = null;
			
				if( lineVect != null && lineVect.size() != 0 ){
			
					int len = lineVect.size();
				
					for( int i = 0; i < len; i++ ){
			
						tempStr = (String)lineVect.get(i);
			
							if( !fieldSep.equals("~*~") ){
								tempStr = findAndReplace(tempStr,"~*~",fieldSep);
							}
			
						addLine(tempStr);
			
					}
			
					uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
					if( uploadStatus == false ){
						return;
					}
			
						return;
			
				}//end of if
			
				return;
	}
	
	/**
	 * Same flow as Information_count_dd, reading ddCriticalHash under the same key rule and cast.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
						String info, String msmtHost, String msmtTime, String state, EgTest egTest){
						
			HvVMMSStoreLogTest objInfoTest = (HvVMMSStoreLogTest) egTest;
  
				String instanceName = info.substring(1, info.length());
			
				Vector lineVect = (Vector)objInfoTest.ddCriticalHash.get(instanceName);
			
				String tempStr = null;
			
				if( lineVect != null && lineVect.size() != 0 ){
			
					int len = lineVect.size();
				
					for( int i = 0; i < len; i++ ){
			
						tempStr = (String)lineVect.get(i);
			
							if( !fieldSep.equals("~*~") ){
								tempStr = findAndReplace(tempStr,"~*~",fieldSep);
							}
			
						addLine(tempStr);
			
					}
			
					uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
					if( uploadStatus == false ){
						return;
					}
			
							return;
			
				}//end of if
			
						return;
	}
	
	/**
	 * Same flow as Information_count_dd, reading ddVerboseHash under the same key rule and cast.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
						String info, String msmtHost, String msmtTime, String state, EgTest egTest){
						
			HvVMMSStoreLogTest objInfoTest = (HvVMMSStoreLogTest) egTest;
  
				String instanceName = info.substring(1, info.length());
			
				Vector lineVect = (Vector)objInfoTest.ddVerboseHash.get(instanceName);
			
				String tempStr = null;
			
				if( lineVect != null && lineVect.size() != 0 ){
			
					int len = lineVect.size();
				
					for( int i = 0; i < len; i++ ){
			
						tempStr = (String)lineVect.get(i);
			
							if( !fieldSep.equals("~*~") ){
								tempStr = findAndReplace(tempStr,"~*~",fieldSep);
							}
			
						addLine(tempStr);
			
					}
			
					uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
					if( uploadStatus == false ){
						return;
					}
			
								return;
			
				}//end of if
			
						return;
	}

}
