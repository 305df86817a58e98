/*
 * Polls a SOAP operation that lists application aliases and turns its rows into per-key measures
 * of row count, inactive rows and request rate. The key a row counts under depends on the
 * Include_Aliases and Exclude_Aliases parameters read in the constructor. Include patterns group
 * aliases that fit them, exclude patterns group aliases that do not fit, and with neither set
 * every row falls under "All". checkAlias reads the same include/exclude flags, so the
 * constructor's settings change what it returns. Inactive rows also add app-name/cookie lines to
 * measureDDHash, which SapWasAliasesTest_DD reads after the run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapWasAliasesTest extends SapControlBase{
	private static final String operation="J2EEGetApplicationAliasList"; // operation parameter
	/**
	 * Row element order; the loop reads the five tokens in this order.
	 */
	private static ArrayList elemList=new ArrayList();
	
	/**
	 * Maps each measure key to the drill-down lines for its inactive rows; read by
	 * SapWasAliasesTest_DD.
	 */
	protected Hashtable measureDDHash = new Hashtable();
	
	/**
	 * Comma-separated alias patterns, or "None" when the parameter is blank.
	 */
	private String include_alas = "None";
	private String exclude_alas = "None";
	/**
	 * After construction at most one of these flags is true.
	 */
	boolean blnINStatus=false;
	boolean blnEXStatus=false;
	
	static {
		elemList.add("AppName");
		elemList.add("Alias");
		elemList.add("TotalRequests");
		elemList.add("AppActive");
		elemList.add("IgnoreCookie");
	}
	

	

	public SapWasAliasesTest(String args[]){
		super(args);
		isDynamicInfoTest = true;
		
		include_alas = getValueForParam("Include_Aliases"); 
		if(include_alas == null || include_alas.trim().length() == 0)
			include_alas = "None";
		
		exclude_alas = getValueForParam("Exclude_Aliases"); 
		if(exclude_alas == null || exclude_alas.trim().length() == 0)
			exclude_alas = "None";
		
		// Exclude is set first and then cleared if include is also given, so with both parameters
		// only the include patterns are used.
		if (! exclude_alas.equalsIgnoreCase("None"))
			blnEXStatus = true;
		
		if (! include_alas.equalsIgnoreCase("None"))
		{
		      blnINStatus = true;
		      blnEXStatus = false;
		}
	}

	public void computeMeasures(Hashtable metricsHash){
		
		debugComputeMeasures(true);
		
	}//end of computeMeasures
	
	public void debugComputeMeasures(boolean toBeUploaded){
		
		int elem_presence=-1;
		
		String soapResponse=null;
		ArrayList elemVal=new ArrayList();
		Hashtable hashInfo = new Hashtable();
		ArrayList hashinfo2 = new ArrayList();
		
		try{
			
			soapResponse = invokeOperation(getSoapRequest(operation),operation,wsdlUrl,os_user,os_pass);
			
			// The chain below tests in order: empty response, SOAP fault, then the presence code,
			// where only 1 leads to parsing.
			elem_presence=checkForExactSoapResponse(elemList,soapResponse,"<alias/>");
			
			if (soapResponse==null || soapResponse.trim().length()==0) {
				
				printOut("Error "+entity+" : cannot get soap response from invokeOperation()");
				
			} else if (soapResponse.indexOf("faultcode")>=0 || soapResponse.indexOf("faultstring")>=0) {
				
				errMsg=getFaultMessage(soapResponse);
				printOut("Error "+entity+" : "+errMsg);
				
			} else if (elem_presence==1) {			
							
				
				elemVal=parseXML(elemList,soapResponse,delimiter);
				
				//elemVal contains match rows
				if (elemVal.size()==0) {
					printOut("Error "+entity+" : in parsedList "+elemVal);
					return;
				}//end of checking elemVal list size
				
				String hashKey="";
				ArrayList hashVal=null;
				
				String app_name="",alias="",TotReq="",app_status="",cookie="";
				int no_of_tokens=0;
				// The -5 starting values are never reported, because each counter is reloaded from
				// hashVal before use.
				double count=-5,inactive_count=-5,inactive_nios_count=-5,totalReq=-5.0;
				
				String parsed_row="";
				for (int j = 0;j<elemVal.size(); j++) {
					
					ArrayList elemValTokens=new ArrayList();
					parsed_row = elemVal.get(j).toString();						 
					StringTokenizer stk = new StringTokenizer(parsed_row,delimiter);
					no_of_tokens=stk.countTokens();
					// A row with the wrong token count is logged and skipped, and the following
					// rows are still processed.
					if (!(no_of_tokens==elemList.size())) {
						logToErrorFile("ERROR : "+entity,"No of tokens are lessthan elements required at : ",elemVal.get(j).toString());
						printOut("ERROR : "+entity+" No of tokens are lessthan elements required at : "+elemVal.get(j).toString());
						
					} else {
					
						while (stk.hasMoreTokens()){
							
							// Both app name and alias are lowercased, and patterns are lowercased
							// before comparison, so matching ignores case.
							app_name = stk.nextToken().toLowerCase();
							alias = stk.nextToken().toLowerCase();
							TotReq = stk.nextToken();
							app_status = stk.nextToken();
							cookie = stk.nextToken();
							
							hashVal = null;
							hashKey = "";
							String patt = "";
							
							// Include mode tries every comma-separated pattern, so a row counts
							// once under each pattern it matches. Patterns are not trimmed, so a
							// space after a comma becomes part of the next pattern.
							if (blnINStatus==true) {
								StringTokenizer stk1 = new StringTokenizer(include_alas,",");
								while (stk1.hasMoreElements()) {
									
									patt = stk1.nextToken();
									
							        boolean blnMatched=false;
									if (patt.indexOf("*")>=0) { //pattern contains *
										
										blnMatched = checkAlias(alias, patt.toLowerCase());
									
								        if (blnMatched) {
								        	 // The key is the pattern as written, in its original
								        	 // case, while matching used the lowercased copy.
								        	 hashKey = patt;
							        	   
							        		 hashVal=(ArrayList)hashInfo.get(hashKey);
							        		 // A new key starts as [count, inactive count, summed
							        		 // TotalRequests], all 0.0.
							        		 if (hashVal==null) {
							        			hashVal=new ArrayList();
							        			hashInfo.put(hashKey,hashVal);
							        			hashVal.add(new Double(0.0));//count
							        			hashVal.add(new Double(0.0));//inactiveness
							        			hashVal.add(new Double(0.0));
							        		 }

							        		 count = ((Double)hashVal.get(0)).doubleValue();
							        		 count++;
							        		 hashVal.set(0,new Double(count));
							        		 
							        			inactive_count=((Double)hashVal.get(1)).doubleValue();
												
												// Any status other than "yes", in any case, counts
												// as inactive.
												if (!app_status.equalsIgnoreCase("yes")) {
													inactive_count++;
													hashinfo2.add(app_name+fieldSep+cookie);
													
													measureDDHash.put(hashKey, hashinfo2);
												}//end of inactive status check 
												
												hashVal.set(1,new Double(inactive_count));
							        		 
							        		 
							        		 
									         // TotalRequests must parse as a number; if it does
									         // not, NumberFormatException goes to the outer catch
									         // and ends the run.
									         hashVal.set(2,new Double(new Double(TotReq).doubleValue()+((Double)hashVal.get(2)).doubleValue()));			    
				
								        }//end of alias =* check
									}
							        else {
							        	//No * in pattern
							        	if (alias.equalsIgnoreCase(patt.toLowerCase())) {
							        	    hashKey = patt;
							        	   
							        		 hashVal=(ArrayList)hashInfo.get(hashKey);
							        		 if (hashVal==null) {
							        			hashVal=new ArrayList();
							        			hashInfo.put(hashKey,hashVal);
							        			hashVal.add(new Double(0.0));//count
							        			hashVal.add(new Double(0.0));//inactiveness
							        			hashVal.add(new Double(0.0));
							        		 }

							        		 count = ((Double)hashVal.get(0)).doubleValue();
							        		 count++;
							        		 hashVal.set(0,new Double(count));
							        		 
							        		 inactive_count=((Double)hashVal.get(1)).doubleValue();
												
												if (!app_status.equalsIgnoreCase("yes")) {
													inactive_count++;
													hashinfo2.add(app_name+fieldSep+cookie);
													
													measureDDHash.put(hashKey, hashinfo2);
												}//end of inactive status check 
												
												hashVal.set(1,new Double(inactive_count));
							        		
									         hashVal.set(2,new Double(new Double(TotReq).doubleValue()+((Double)hashVal.get(2)).doubleValue()));
				
								        }//end of actual pattern check
							        	}//eof else
							}	
						}
							
						else if (blnEXStatus==true && blnINStatus==false) {
							StringTokenizer stk1 = new StringTokenizer(exclude_alas,",");
							while (stk1.hasMoreElements()) {
								
									patt = stk1.nextToken();
									
									boolean blnMatched=false;
									if (patt.indexOf("*")>=0) {
										
										// In exclude mode checkAlias returns true when the alias
										// does not fit the pattern.
										blnMatched = checkAlias(alias, patt.toLowerCase());
										
										if (blnMatched) {
											hashKey = patt;
											 
											 hashVal=(ArrayList)hashInfo.get(hashKey);
											 if (hashVal==null) {
												hashVal=new ArrayList();
												hashInfo.put(hashKey,hashVal);
												hashVal.add(new Double(0.0));//count
												hashVal.add(new Double(0.0));//inactiveness
												hashVal.add(new Double(0.0));
											 }

											 count = ((Double)hashVal.get(0)).doubleValue();
											 count++;
											 hashVal.set(0,new Double(count));
											 
											 inactive_count=((Double)hashVal.get(1)).doubleValue();
												
												if (!app_status.equalsIgnoreCase("yes")) {
													inactive_count++;
													hashinfo2.add(app_name+fieldSep+cookie);
													
													measureDDHash.put(hashKey, hashinfo2);
												}//end of inactive status check 
												
												hashVal.set(1,new Double(inactive_count));
											 
											 
									         hashVal.set(2,new Double(new Double(TotReq).doubleValue()+((Double)hashVal.get(2)).doubleValue()));
												
										}//end of alias =*
										
									}//end of matching strings

									else {
										
										
										// The test is inverted here, so aliases that differ from
										// the pattern are the ones counted.
										if (!alias.equalsIgnoreCase(patt.toLowerCase())) {
											
											hashKey = patt;
											 
											 hashVal=(ArrayList)hashInfo.get(hashKey);
											 if (hashVal==null) {
												hashVal=new ArrayList();
												hashInfo.put(hashKey,hashVal);
												hashVal.add(new Double(0.0));//count
												hashVal.add(new Double(0.0));//inactiveness
												hashVal.add(new Double(0.0));
											 }
											 
								             count = ((Double)hashVal.get(0)).doubleValue();
											 count++;
											 hashVal.set(0,new Double(count));
											 
											 inactive_count=((Double)hashVal.get(1)).doubleValue();
												
												if (!app_status.equalsIgnoreCase("yes")) {
													inactive_count++;
													hashinfo2.add(app_name+fieldSep+cookie);
													
													measureDDHash.put(hashKey, hashinfo2);
												}//end of inactive status check 
												
												hashVal.set(1,new Double(inactive_count));
											 
											 
											 hashVal.set(2,new Double(new Double(TotReq).doubleValue()+((Double)hashVal.get(2)).doubleValue()));
												
										}//end of alias check
										
									}//end of patt check
								
								}//end of While 
							}//end of EX check
						
						else {
							
							// With no filters set, every valid row goes to the single key "All".
							hashKey = "All";
							hashVal=(ArrayList)hashInfo.get(hashKey);
							
							if (hashVal==null) {
								hashVal=new ArrayList();
								hashInfo.put(hashKey,hashVal);
								hashVal.add(new Double(0.0));//count
								hashVal.add(new Double(0.0));//inactiveness
								hashVal.add(new Double(0.0));//totalReq
							}
							
							count = ((Double)hashVal.get(0)).doubleValue();
							count++;
							hashVal.set(0,new Double(count));
							
							inactive_count=((Double)hashVal.get(1)).doubleValue();
							
							if (!app_status.equalsIgnoreCase("yes")) {
								inactive_count++;
								hashinfo2.add(app_name+fieldSep+cookie);
								
								measureDDHash.put(hashKey, hashinfo2);
							}//end of inactive status check 
							
								hashVal.set(1, new Double(inactive_count));
								hashVal.set(2,new Double(new Double(TotReq).doubleValue()+((Double)hashVal.get(2)).doubleValue()));
						}
						
					}
					}
				}//end of elemval 
				
				// This second pass turns each key's summed TotalRequests into a per-row rate per
				// second: sum / row count / seconds in measurePeriod. Example: two rows with 600
				// and 0 requests and a measurePeriod of 300000 give 600 / 2 / 300 = 1.0.
				Enumeration hashkeys=hashInfo.keys();
				double totReqVal=0.0;
				while (hashkeys.hasMoreElements()) {
					hashKey=(String)hashkeys.nextElement();
					hashVal=(ArrayList)hashInfo.get(hashKey);
					
					totReqVal=((Double)hashVal.get(2)).doubleValue();
					
	                count = ((Double)hashVal.get(0)).doubleValue();
					// A zero or negative sum is reported as 0.0 without dividing.
					if (totReqVal>0) totReqVal = totReqVal/count/(measurePeriod/1000L);
					else totReqVal=0.0;
					
					 // Each key's measures are now [count, inactive count, rate].
					 hashVal.set(2, new Double(totReqVal));
					
					
					 
					printOut("DEBUG : " + entity  + " adding measures  for key : " + hashKey+" measures : "+hashVal);
					
					if (toBeUploaded) {
						addNewMeasure(hashKey,hashVal);
					}
				}
				
			}  else {
				
				// Presence codes other than 1 only print a message, and no measures are added.
				switch (elem_presence) {
				case 0:	
					printOut("No output for: "+entity);	
					break;
	
				case -1:
					printOut("Specified tags are not available in SoapResponse : "+entity+" : Elements List = "+elemList+"and SoapResponse = "+soapResponse);
					break;
	
				default:
					printOut("Unknown Error occured. Please debug.");
					break;
				}//end of Switch
			}//end of if-else
			
		}//end of Try
		catch (Exception e) {
			// Any exception ends the run after logging; keys already passed to addNewMeasure stay
			// added.
			printOut("ERROR : "+entity+" Exception in computeMeasures :: "+e);
			logToErrorFile("ERROR : ", entity, "Exception in computeMeasures :: "+e);
			e.printStackTrace();
		}//end of catch 
		
	}//end of debugComputeMeasuers function
	
	// Matches an alias against a pattern containing '*' wildcards
	public boolean checkAlias(String alias,String patt) {
		
		// The result depends on the mode flags. In include mode true means the alias fits the
		// pattern, in exclude mode true means it does not, and with neither flag set the result
		// stays false. The pattern is split on '*', so a pattern of only '*' has no segments and
		// never matches.
		boolean blnMatched=false;
		    StringTokenizer stk=null;
		    int i=0,loc=0,last_loc=0;
		    last_loc=0;
		    // In exclude mode last_loc starts at -1, which the exclude branches read as "no
		    // segment found yet".
		    if (blnEXStatus) last_loc=-1;
		    // With a leading '*', segments may occur anywhere in the alias rather than only at its
		    // start.
		    if (patt.indexOf("*")==0) {
		    	stk = new StringTokenizer(patt,"*");
		        i=stk.countTokens();
		    	
		        String v="";
		        for (int p=0;p<i;p++) {
		    	v=stk.nextToken();
			    loc=alias.indexOf(v);
			  
			      if (blnINStatus) {
	               // Include mode gives true exactly when every segment occurs somewhere in the
	               // alias. A missing segment sets last_loc to -1, and after that no later segment
	               // can restore the match. Example: "*sap*" on "/sapui" finds "sap" at 1 and
	               // returns true.
	               if (loc>=0 && (p==0 || loc>last_loc) && last_loc!=-1) {
	            	   blnMatched=true;
	            	   last_loc=loc;
	               }
	               else if (loc==-1 && loc<last_loc) {
	            	   blnMatched=false;
	            	   last_loc=loc;
	               }
			      } else if (blnEXStatus) {
			       // Exclude mode gives true only when no segment occurs in the alias. A found
			       // segment stores its position, which blocks any later true. Example: "*sap*"
			       // gives true on "/shop" and false on "/sapui".
			       if (loc==-1 && loc<=last_loc && last_loc==-1) blnMatched=true;
			       else if (loc!=-1 && loc>last_loc) {
			    	   blnMatched=false;
			    	   last_loc=loc;
			       }
			      }
	          }
	         }
		    else {
		    	 stk = new StringTokenizer(patt,"*");
			     i=stk.countTokens();
			     String v="";
			     for (int p=0;p<i;p++) {
		    	   v=stk.nextToken();
		    	 if (blnINStatus) {
		    		 if (p==0) {
		    			 // Include mode without a leading '*': the alias must start with the first
		    			 // segment, and each later segment must be found at a higher index than
		    			 // the last one; any miss makes the result false for good. Example:
		    			 // "sap*ui" on "sapui" starts with "sap" and finds "ui" at 3, so it
		    			 // returns true.
		    			 if (alias.startsWith(v)) blnMatched=true;
		    		 } else {	    		 
		    	 loc=alias.indexOf(v);
		         if (blnMatched==true && loc>=0 && loc>last_loc && last_loc!=-1) {
		        	 blnMatched=true;
		        	 last_loc=loc;
		         }
		         else if (loc==-1 && loc<last_loc) {
		        	 blnMatched=false;
		        	 last_loc=loc;
		         }
		         else {
		        	 blnMatched=false;
		        	 last_loc=loc;
		         }
		    		 }//end of else 
		        } else if (blnEXStatus) {
		        	if (p==0) {
		        		// Exclude mode without a leading '*': true only if the alias does not
		        		// start with the first segment and no later segment occurs in it. Example:
		        		// "sap*" on "web" gives true.
		        		if (!alias.startsWith(v)) blnMatched=true;
		        	}else {
		        	loc=alias.indexOf(v);
		        	if (blnMatched==true && loc==-1 && loc<=last_loc && last_loc==-1) blnMatched=true;
		        	else if (loc!=-1 && loc>last_loc) {
		        		blnMatched=false;
		        		last_loc=loc;
		        	}
		        	else {
		        		blnMatched=false;
		        		last_loc=loc;
		        	}
		        	}
		        	 
		        }
	           }
		     }//end of else for startsWIth
	      
		
		return blnMatched;
	}
	
	public static void main(String[] args) {
		
		// Command-line run: decrypts the password, then polls once and prints results without
		// uploading.
		SapWasAliasesTest test = new SapWasAliasesTest(args);
		test.decryptPassword();
		test.debugComputeMeasures(false);

	}

}
