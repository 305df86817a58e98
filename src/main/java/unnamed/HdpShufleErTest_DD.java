/*
 * Uploads detail rows held by an HdpShufleErTest object, with one method for each of its six
 * tables of row lists. Each method casts the test object, reads its table, looks up a list by a
 * key taken from info, adds each non-empty row as a line, then calls uploadResults. All six follow
 * the same steps and early returns, differing only in the table read and the label written to the
 * error log. An early return skips the upload, while an exception still lets it run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

  public class HdpShufleErTest_DD extends EgTest_DD {

	    boolean uploadStatus = false;
	    /**
	     * Overwritten on every call with the test object passed in; any other type fails the cast
	     * and goes to the catch.
	     */
	    private HdpShufleErTest obj = null;
	   
        public HdpShufleErTest_DD(String transname) {
		    super(transname);
		    
		}

		/**
		 * info must start with "+" to pick a key. Otherwise the key is empty, the lookup
		 * usually finds nothing, and no lines are added.
		 */
		public void Bad_id_type_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testobject) {
		
		    try{
		        
		      	 obj	        	 = (HdpShufleErTest)testobject;
		      	
		      	 // Maps a key taken from info to a list of row strings.
		      	 Hashtable DDHash = obj.badIdTypeDDHash;
		         
		         // This return leaves the whole method, so the upload below does not run for an
		         // absent or empty table.
		         if((DDHash == null)||( DDHash.size() == 0)){
        		 
        				return;
        		 }
		         
		         String testkey = "";
		         if(info.startsWith("+")){
		        	// Removes the leading "+" only; the rest of info is used as the hash key
		        	// exactly as given.
		        	testkey = info.substring(1,info.length()) ;
		         }
		         
		         // e.g. info "+node1" looks up the list stored under "node1".
		         ArrayList resultList= (ArrayList)DDHash.get(testkey);
		      
	               // A key with no list, or an empty list, also returns before any upload.
	               if((resultList == null)||( resultList.size() < 1)){
					    				
					    return;
				   }
					    	
				    // Rows are added in list order, and null or empty entries are skipped.
				    int rownum = resultList.size();
					String msg = "";   
					for(int i=0;i<rownum;i++){
						msg = (String)resultList.get(i);
						if((msg != null)&&( msg.length() > 0)){ 
							this.addLine(msg); 
						}
						
					}
						
					}
				    catch(Exception ex)
					{
						// A wrong test object type or a null info ends up here. The upload
						// below still runs with whatever lines were already added.
						logToErrorFile("Error"," HdpShufleErTest_DD Bad_id_type()"+ex.toString());
						
						ex.printStackTrace();
					}	
					 
					 try{
				           
						      // Reached when the first block did not return, including after an
						      // exception; upload failures are logged and the status is not acted
						      // on.
						      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
						        if(uploadStatus)
						        {
						        
						        }
						        
						        }catch(Exception ex){
						        	ex.printStackTrace();
						        	logToErrorFile("Error","Exception while uploading");
						         
						        } 
					  
		}

/**
 * Same steps as Bad_id_type_dd, but reading connectionTypeDDHash.
 */
public void Connection_type_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testobject) {
			
			    try{
			        
			      	 obj	        	 = (HdpShufleErTest)testobject;
			      	
			      	 Hashtable DDHash = obj.connectionTypeDDHash;
			         
			         // An absent or empty table returns before uploadResults, so nothing is sent.
			         if((DDHash == null)||( DDHash.size() == 0)){
	        		 
	        				return;
	        		 }
			         
			         String testkey = "";
			         if(info.startsWith("+")){
			        	// Drops only the leading "+": "+node1" gives key "node1", while plain
			        	// "node1" leaves the key empty.
			        	testkey = info.substring(1,info.length()) ;
			         }
			         
			         ArrayList resultList= (ArrayList)DDHash.get(testkey);
			      
		               // A missing or empty list ends the call here without an upload.
		               if((resultList == null)||( resultList.size() < 1)){
						    				
						    return;
					   }
						    	
					    int rownum = resultList.size();
						String msg = "";   
						for(int i=0;i<rownum;i++){
							msg = (String)resultList.get(i);
							if((msg != null)&&( msg.length() > 0)){ 
								this.addLine(msg); 
							}
							
						}
							
						}
					    catch(Exception ex)
						{
							// A failed cast or a null info lands here, and the upload below still
							// runs.
							logToErrorFile("Error"," HdpShufleErTest_DD Connection_type()"+ex.toString());
							
							ex.printStackTrace();
						}	
						 
					 try{
				           
						      // Sends the lines added before this point, possibly none.
						      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
						        if(uploadStatus)
						        {
						        
						        }
						        
						        }catch(Exception ex){
						        	ex.printStackTrace();
						        	logToErrorFile("Error","Exception while uploading");
						         
						        } 
						  
			}

/**
 * Same steps, reading io_errorTypeDDHash.
 */
public void Io_error_type_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testobject) {
		
		    try{
		        
		      	 obj	        	 = (HdpShufleErTest)testobject;
		      	
		      	 Hashtable DDHash = obj.io_errorTypeDDHash;
		         
		         // Returns without an upload when the table is absent or empty.
		         if((DDHash == null)||( DDHash.size() == 0)){
        		 
        				return;
        		 }
		         
		         String testkey = "";
		         if(info.startsWith("+")){
		        	// The key is info without its first character, and only when that character is
		        	// "+".
		        	testkey = info.substring(1,info.length()) ;
		         }
		         
		         ArrayList resultList= (ArrayList)DDHash.get(testkey);
		      
	               // Ends without an upload when no rows are stored for the key.
	               if((resultList == null)||( resultList.size() < 1)){
					    				
					    return;
				   }
					    	
				    int rownum = resultList.size();
					String msg = "";   
					for(int i=0;i<rownum;i++){
						msg = (String)resultList.get(i);
						if((msg != null)&&( msg.length() > 0)){ 
							this.addLine(msg); 
						}
						
					}
						
					}
				    catch(Exception ex)
					{
						// Cast failures and a null info end up here, followed by the upload.
						logToErrorFile("Error"," HdpShufleErTest_DD Io_error_type()"+ex.toString());
						
						ex.printStackTrace();
					}	
					 
					 try{
				           
						      // Uploads the lines added so far, even if the loop was cut short.
						      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
						        if(uploadStatus)
						        {
						        
						        }
						        
						        }catch(Exception ex){
						        	ex.printStackTrace();
						        	logToErrorFile("Error","Exception while uploading");
						         
						        } 
						  
			}


/**
 * Same steps, reading wrongLengthTypeDDHash.
 */
public void Wrong_length_type_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testobject) {
		
		    try{
		        
		      	 obj	        	 = (HdpShufleErTest)testobject;
		      	
		      	 Hashtable DDHash = obj.wrongLengthTypeDDHash;
		         
		         // An absent or empty table ends the call without an upload.
		         if((DDHash == null)||( DDHash.size() == 0)){
        		 
        				return;
        		 }
		         
		         String testkey = "";
		         if(info.startsWith("+")){
		        	// e.g. "+node1" gives key "node1"; without the "+" the key stays empty.
		        	testkey = info.substring(1,info.length()) ;
		         }
		         
		         ArrayList resultList= (ArrayList)DDHash.get(testkey);
		      
	               // No list for the key, or an empty one, means no lines and no upload.
	               if((resultList == null)||( resultList.size() < 1)){
					    				
					    return;
				   }
					    	
				    int rownum = resultList.size();
					String msg = "";   
					for(int i=0;i<rownum;i++){
						msg = (String)resultList.get(i);
						if((msg != null)&&( msg.length() > 0)){ 
							this.addLine(msg); 
						}
						
					}
						
					}
				    catch(Exception ex)
					{
						logToErrorFile("Error"," HdpShufleErTest_DD Wrong_length_type()"+ex.toString());
						
						ex.printStackTrace();
					}	
					 
					 try{
				           
						      // Runs after the loop or after a caught exception.
						      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
						        if(uploadStatus)
						        {
						        
						        }
						        
						        }catch(Exception ex){
						        	ex.printStackTrace();
						        	logToErrorFile("Error","Exception while uploading");
						         
						        } 
						  
			}


/**
 * Same steps, reading wrongMapTypeDDHash.
 */
public void Wrong_map_type_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testobject) {
		
		    try{
		        
		      	 obj	        	 = (HdpShufleErTest)testobject;
		      	
		      	 Hashtable DDHash = obj.wrongMapTypeDDHash;
		         
		         // Returns before any upload when the table is absent or empty.
		         if((DDHash == null)||( DDHash.size() == 0)){
        		 
        				return;
        		 }
		         
		         String testkey = "";
		         if(info.startsWith("+")){
		        	// Removes only the leading "+" and keeps the rest of info unchanged.
		        	testkey = info.substring(1,info.length()) ;
		         }
		         
		         ArrayList resultList= (ArrayList)DDHash.get(testkey);
		      
	               // A missing or empty list returns without uploading.
	               if((resultList == null)||( resultList.size() < 1)){
					    				
					    return;
				   }
					    	
				    int rownum = resultList.size();
					String msg = "";   
					for(int i=0;i<rownum;i++){
						msg = (String)resultList.get(i);
						if((msg != null)&&( msg.length() > 0)){ 
							this.addLine(msg); 
						}
						
					}
						
					}
				    catch(Exception ex)
					{
						logToErrorFile("Error"," HdpShufleErTest_DD Wrong_map_type()"+ex.toString());
						
						ex.printStackTrace();
					}	
					 
					 try{
				           
						      // Uploads whatever lines were added, including none after an early
						      // exception.
						      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
						        if(uploadStatus)
						        {
						        
						        }
						        
						        }catch(Exception ex){
						        	ex.printStackTrace();
						        	logToErrorFile("Error","Exception while uploading");
						         
						        } 
						  
			}

/**
 * Same steps, reading wrongReduceTypeDDHash.
 */
public void Wrong_reduce_type_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testobject) {
		
		    try{
		        
		      	 obj	        	 = (HdpShufleErTest)testobject;
		      	
		      	 Hashtable DDHash = obj.wrongReduceTypeDDHash;
		         
		         // An absent or empty table returns before the upload.
		         if((DDHash == null)||( DDHash.size() == 0)){
        		 
        				return;
        		 }
		         
		         String testkey = "";
		         if(info.startsWith("+")){
		        	// The key is info after its leading "+"; e.g. "+node1" gives "node1".
		        	testkey = info.substring(1,info.length()) ;
		         }
		         
		         ArrayList resultList= (ArrayList)DDHash.get(testkey);
		      
	               // Returns without an upload when the key has no rows.
	               if((resultList == null)||( resultList.size() < 1)){
					    				
					    return;
				   }
					    	
				    int rownum = resultList.size();
					String msg = "";   
					for(int i=0;i<rownum;i++){
						msg = (String)resultList.get(i);
						if((msg != null)&&( msg.length() > 0)){ 
							this.addLine(msg); 
						}
						
					}
						
					}
				    catch(Exception ex)
					{
						logToErrorFile("Error"," HdpShufleErTest_DD Wrong_reduce_type()"+ex.toString());
						
						ex.printStackTrace();
					}	
					 
					 try{
				           
						      // Runs after the loop or after a caught exception; the status is not
						      // acted on.
						      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
						        if(uploadStatus)
						        {
						        
						        }
						        
						        }catch(Exception ex){
						        	ex.printStackTrace();
						        	logToErrorFile("Error","Exception while uploading");
						         
						        } 
						  
			}

 }
