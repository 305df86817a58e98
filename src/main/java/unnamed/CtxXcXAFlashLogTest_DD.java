package unnamed;

import java.util.Vector;

/**
 * Detailed-diagnosis handler for the flash log test: each *_count_dd method emits the stored event
 * lines for one severity, keyed by info minus its first character.
 */
public class CtxXcXAFlashLogTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	//---------------------------------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------------------------------
	public CtxXcXAFlashLogTest_DD(String clsName) {
	 	super(clsName); 
	}
	
	
	//-----------------------------------------------------------------------------------------------------------------------
	// This method stores the values of Information log
	//-----------------------------------------------------------------------------------------------------------------------
	public void Information_count_dd(	String methodName,
		      			 			String measureName,
		      			 			String targetHost,
										String reportingName,
											String portNo,
											String siteName,
											String info,
											String msmtHost,
											String msmtTime,
											String state,
											EgTest egTest					//  agent test instance
											){
		// Downcast to the given Test
		CtxXcXAFlashLogTest tstObj = (CtxXcXAFlashLogTest)egTest;
		
	 	Vector recVct = null;
	 	Vector maxCTVector = null;
	 	
	 	String evtEntry = null;
	 	
	 	// Strip the leading character of info to get the lookup key
	 	String eventType = info.substring(1,info.length());

	 	// Looks up the pre-split event lines stored on the test object under the stripped key;
	 	// each entry is one output row.
	 	recVct = (Vector)tstObj.ddInformationHash.get(eventType);
	 		 
		// Nothing is uploaded when the key has no stored lines or an empty list; the method
		// returns before uploadResults.
		if(recVct != null && recVct.size() != 0){  
		
			int liCount = recVct.size();
			for(int i=0 ; i < liCount; i++){
				evtEntry = (String)recVct.get(i);

				// Stored entries use "~*~" as the field separator; it is rewritten only when this
				// class uses a different fieldSep, so the stored data is never modified in place.
				if(!fieldSep.equals("~*~")) {
					evtEntry = findAndReplace(evtEntry,"~*~",fieldSep);
				}

				// Lines are buffered by addLine in stored order and sent together by the
				// uploadResults call below.
				addLine(evtEntry);
			}
		}
		else{
			return ;
		}

		// Send the results back 
		uploadStatus = uploadResults( methodName,				
									 	measureName,					
									 	reportingName,		
									 	portNo,
									 	siteName,
									 	info,
									 	msmtHost,								
									 	msmtTime,
									 	state								    
									 );			
	 
		// If the results are not uploaded properly 
		if(!uploadStatus) {
			// Return
			return ;
		}

	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	// This method stores the values of Warning log
	//-----------------------------------------------------------------------------------------------------------------------
	public void Warning_count_dd(	String methodName,
		      			 			String measureName,
		      			 			String targetHost,
										String reportingName,
											String portNo,
											String siteName,
											String info,
											String msmtHost,
											String msmtTime,
											String state,
											EgTest egTest					//  agent test instance
											){
		// Downcast to the given Test
		CtxXcXAFlashLogTest tstObj = (CtxXcXAFlashLogTest)egTest;
		
	 	Vector recVct = null;
	 	Vector maxCTVector = null;
	 	
	 	String evtEntry = null;
	 	
	 	// Strip the leading character of info to get the lookup key
	 	String eventType = info.substring(1,info.length());

	 	// Same flow as the Information handler, reading from the Warning table instead.
	 	recVct = (Vector)tstObj.ddWarningHash.get(eventType);
	 		 
		if(recVct != null && recVct.size() != 0){  
		
			int liCount = recVct.size();
			for(int i=0 ; i < liCount; i++){
				evtEntry = (String)recVct.get(i);

				if(!fieldSep.equals("~*~")) {
					evtEntry = findAndReplace(evtEntry,"~*~",fieldSep);
				}

				addLine(evtEntry);
			}
		}
		else{
			return ;
		}

		// Send the results back 
		uploadStatus = uploadResults( methodName,				
									 	measureName,					
									 	reportingName,		
									 	portNo,
									 	siteName,
									 	info,
									 	msmtHost,								
									 	msmtTime,
									 	state								    
									 );			
	 
		// If the results are not uploaded properly 
		if(!uploadStatus) {
			// Return
			return ;
		}

	}
	
	
	//-----------------------------------------------------------------------------------------------------------------------
	// This method stores the values of Error log
	//-----------------------------------------------------------------------------------------------------------------------
	public void Error_count_dd(	String methodName,
		      			 			String measureName,
		      			 			String targetHost,
										String reportingName,
											String portNo,
											String siteName,
											String info,
												String msmtHost,
											String msmtTime,
												String state,
											EgTest egTest					//  agent test instance
											){
		// Downcast to the given Test
		CtxXcXAFlashLogTest tstObj = (CtxXcXAFlashLogTest)egTest;
		
	 	Vector recVct = null;
	 	Vector maxCTVector = null;
	 	
	 	String evtEntry = null;
	 	
	 	// Strip the leading character of info to get the lookup key
	 	String eventType = info.substring(1,info.length());

	 	// Same flow as the Information handler, reading from the Error table instead.
	 	recVct = (Vector)tstObj.ddErrorHash.get(eventType);
	 		 
		if(recVct != null && recVct.size() != 0){  
		
			int liCount = recVct.size();
			for(int i=0 ; i < liCount; i++){
				evtEntry = (String)recVct.get(i);

				if(!fieldSep.equals("~*~")) {
					evtEntry = findAndReplace(evtEntry,"~*~",fieldSep);
				}

				addLine(evtEntry);
			}
		}
		else{
			return ;
		}

		// Send the results back 
		uploadStatus = uploadResults( methodName,				
									 	measureName,					
									 	reportingName,		
									 	portNo,
									 	siteName,
									 	info,
									 	msmtHost,								
									 	msmtTime,
									 	state								    
									 );			
	 
		// If the results are not uploaded properly 
		if(!uploadStatus) {
			// Return
			return ;
		}

	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	// This method stores the values of Critical log
	//-----------------------------------------------------------------------------------------------------------------------
	public void Critical_count_dd(	String methodName,
		      			 			String measureName,
		      			 			String targetHost,
										String reportingName,
											String portNo,
											String siteName,
											String info,
											String msmtHost,
											String msmtTime,
											String state,
											EgTest egTest					//  agent test instance
											){
		// Downcast to the given Test
		CtxXcXAFlashLogTest tstObj = (CtxXcXAFlashLogTest)egTest;
		
	 	Vector recVct = null;
	 	Vector maxCTVector = null;
	 	
	 	String evtEntry = null;
	 	
	 	// Strip the leading character of info to get the lookup key
	 	String eventType = info.substring(1,info.length());

	 	// Same flow as the Information handler, reading from the Critical table instead.
	 	recVct = (Vector)tstObj.ddCriticalHash.get(eventType);
	 		 
		if(recVct != null && recVct.size() != 0){  
		
			int liCount = recVct.size();
			for(int i=0 ; i < liCount; i++){
				evtEntry = (String)recVct.get(i);

				if(!fieldSep.equals("~*~")) {
					evtEntry = findAndReplace(evtEntry,"~*~",fieldSep);
				}

				addLine(evtEntry);
			}
		}
		else{
			return ;
		}

		// Send the results back 
		uploadStatus = uploadResults( methodName,				
									 	measureName,					
									 	reportingName,		
									 	portNo,
									 	siteName,
									 	info,
									 	msmtHost,								
									 	msmtTime,
									 	state								    
									 );			
	 
		// If the results are not uploaded properly 
		if(!uploadStatus) {
			// Return
			return ;
		}

	}	
	
	
	//-----------------------------------------------------------------------------------------------------------------------
	// This method stores the values of Verbose log
	//-----------------------------------------------------------------------------------------------------------------------
	public void Verbose_count_dd(	String methodName,
		      			 			String measureName,
		      			 			String targetHost,
										String reportingName,
											String portNo,
											String siteName,
											String info,
											String msmtHost,
											String msmtTime,
											String state,
											EgTest egTest					//  agent test instance
											){
		// Downcast to the given Test
		CtxXcXAFlashLogTest tstObj = (CtxXcXAFlashLogTest)egTest;
		
	 	Vector recVct = null;
	 	Vector maxCTVector = null;
	 	
	 	String evtEntry = null;
	 	
	 	// Strip the leading character of info to get the lookup key
	 	String eventType = info.substring(1,info.length());

	 	// Same flow as the Verbose table; an info of length zero throws in the substring
	 	// above before reaching here.
	 	recVct = (Vector)tstObj.ddVerboseHash.get(eventType);
	 		 
		if(recVct != null && recVct.size() != 0){  
		
			int liCount = recVct.size();
			for(int i=0 ; i < liCount; i++){
				evtEntry = (String)recVct.get(i);

				if(!fieldSep.equals("~*~")) {
					evtEntry = findAndReplace(evtEntry,"~*~",fieldSep);
				}

				addLine(evtEntry);
			}
		}
		else{
			return ;
		}

		// Send the results back 
		uploadStatus = uploadResults( methodName,				
									 	measureName,					
									 	reportingName,		
									 	portNo,
									 	siteName,
									 	info,
									 	msmtHost,								
									 	msmtTime,
									 	state								    
									 );			
	 
		// If the results are not uploaded properly 
		if(!uploadStatus) {
			// Return
			return ;
		}

	}

}
