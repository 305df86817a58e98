/*
 * Builds detail lines for several measures of a CtxXcXAEuemTest and uploads them. Each public *_dd
 * method casts the passed EgTest to CtxXcXAEuemTest and strips a leading "+" from the set name to
 * form a lookup key. It then reads rows from one of that test's shared tables (cseHash_DD, ddHash,
 * tot_file_DD or reconnectHash), turns each row into a fieldSep-joined line passed to addLine, and
 * finally calls uploadResults. An early return inside the first try block, for a missing table,
 * key or list, leaves the method before the upload, while a caught exception still falls through
 * to it. myTokenizer splits the "~!~"-packed per-user values that three of the methods decode.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*! 
*This class is used to upload the detailed reports for the Citrix Xenapp Server
* for EUEM specific tests .
*/

public class CtxXcXAEuemTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call made by any of the methods; each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Forwards the name string unchanged to the EgTest_DD constructor.
	 */
	public CtxXcXAEuemTest_DD(String s)
	{
		super(s);
	}

	/**
	 * Emits one line per user found in entry 1 of the cseHash_DD list, with six fields: name,
	 * duration in seconds, user, domain, status and description. Entry 0 maps user to domain.
	 * Because the users come from a Hashtable enumeration, the order of the lines is not fixed.
	 */
	public void GP_duration_dd (String settype, String username,
			String ghost, String mode,
			String  profile,String testID,
		    	String set,  String user,
		    	String groupKey, String groupname,
		    	EgTest et)
	 {
		 EgData egdata = null;
		 String key = null;
		 
		try{
			// Any other EgTest type makes this cast throw ClassCastException, and the catch below
			// then leads straight to the upload.
			CtxXcXAEuemTest cctest = (CtxXcXAEuemTest) et;
			key = set;
			// Example: set "+abc" gives key "abc"; a set without "+" is used as is.
			if(set.startsWith("+"))
			key = set.substring(1,set.length());
			Hashtable ddHash = cctest.cseHash_DD;
			if(ddHash == null || ddHash.size() == 0)
			    return;
			ArrayList aList = (ArrayList)ddHash.get(key);
			// The list needs at least two entries, index 0 (user to domain) and index 1 (user to
			// packed details); anything shorter ends the method without an upload.
			if(aList == null || aList.size() < 2)
			    return;
			Hashtable users_hash = (Hashtable)aList.get(0);
			Hashtable group_user_hash = (Hashtable)aList.get(1);
			if(group_user_hash == null || group_user_hash.size() == 0)
			    return;
						    
			Enumeration group_user_keysOfHash = group_user_hash.keys();
			while(group_user_keysOfHash.hasMoreElements())
			{
				String domain,session_id,severity,time,threshold;
				// Every field starts as "N/A", so a user with no domain entry still gets a value.
				domain = session_id = severity = time = threshold = "N/A";
				String user_key = (String)group_user_keysOfHash.nextElement();
				   
				// Blank user keys are skipped; the trimmed key is what appears in the output line.
				if (user_key == null ||user_key.trim().length() == 0)
				   continue;
				      
				user_key = user_key.trim();
				String user_val = (String)group_user_hash.get(user_key);
				   
				if (user_val == null || user_val.length() == 0)
				     continue;
				   
				user_val = user_val.trim();
				
				// The domain is replaced only when the user is present in users_hash with a
				// non-empty name.
				if(users_hash != null && users_hash.containsKey(user_key))
				{
					String domainName = (String)users_hash.get(user_key);
				 	if(domainName != null && domainName.length() != 0)
				      	domain = domainName.trim();
				}
				    		   
				// Example: "gp1~!~2500~!~Success~!~done" yields ["gp1","2500","Success","done"].
				ArrayList user_details_list = myTokenizer(user_val,"~!~");

				// Values with fewer than four tokens produce no line; tokens past the fourth are
				// ignored.
				if (user_details_list != null && user_details_list.size() >= 4)
				{
			 	  	  String cseName        = (String)user_details_list.get(0);
				  	  String duration       = (String)user_details_list.get(1);
				  	  String status         = (String)user_details_list.get(2);
					  String description    = (String)user_details_list.get(3);
					 
			 	  	 // Tokens from myTokenizer are already trimmed, so this mainly turns an empty
			 	  	 // name into "N/A".
			 	  	 if(cseName != null && cseName.length() != 0)
			 	  		cseName = cseName.trim();
			 	  	 else
			 	  		cseName = "N/A";    
				  	 
			 	  	 if(duration != null && duration.length() >0)
			 	  	 {
			 	  		duration = duration.trim();
			 	  		// Example: "2500" parses to 2500.0 and becomes round(2.5, 2), the value in
			 	  		// seconds. If the parsed value is zero or less, the trimmed text is
			 	  		// written as it stands.
			 	  		double dur_double = EgLangInfo.getDoubleValue(duration);
			 	  		if(dur_double > 0)
			 	  			duration = round((dur_double / 1000),2);//need to convert to sec
			 	  	 }
			 	  		 
			 	  	 if(status != null && status.length() != 0)
			 	  		status = status.trim();
			 	  	 else
			 	  		status = "N/A";

			 	  	 if(description != null && description.length() != 0)
			 	  		description = description.trim();
			 	  	 else
			 	  		description = "N/A";
                  	 
                  	  // Domain and name pass through EgTest.getValidValue with 2000 and 128 before
                  	  // being joined.
                  	  String validDomain = EgTest.getValidValue(domain,2000);
                  	  String validCseName = EgTest.getValidValue(cseName,128);
                  	  // name, duration(sec), user, domain, status, description
                  	  String line = validCseName + fieldSep + duration + fieldSep + user_key + fieldSep + validDomain + fieldSep + status + fieldSep + description ;
		 	  // Reached once per accepted user, so the upload carries as many lines as there are
		 	  // users with at least four tokens.
		 	  addLine(line);				
			}			 	  
		  }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Runs after the loop and also after an exception inside it, so lines added before a
		// failure are still uploaded.
		try{
            uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,groupKey,groupname);
            if(uploadStatus){
            }
        }catch(Exception ex){
            ex.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
	}	
	
	/**
	 * Uses the same lookup and decoding as GP_duration_dd, but only rows whose status is "Error",
	 * in any letter case, become lines; the line layout is identical.
	 */
	public void CSE_error_dd (String settype, String username,
									    	String ghost, String mode,
									    	String  profile,String testID,
									    	String set,  String user,
									    	String groupKey, String groupname,
									    	EgTest et)
			 {
					 EgData egdata = null;
					 String key = null;
					 
					try{
						CtxXcXAEuemTest cctest = (CtxXcXAEuemTest) et;
						key = set;
						if(set.startsWith("+"))
						key = set.substring(1,set.length());
						Hashtable ddHash = cctest.cseHash_DD;
						if(ddHash == null || ddHash.size() == 0)
						    return;
						ArrayList aList = (ArrayList)ddHash.get(key);
						if(aList == null || aList.size() < 2)
						    return;
						Hashtable users_hash = (Hashtable)aList.get(0);
						Hashtable group_user_hash = (Hashtable)aList.get(1);
						if(group_user_hash == null || group_user_hash.size() == 0)
						    return;
									    
						Enumeration group_user_keysOfHash = group_user_hash.keys();
						while(group_user_keysOfHash.hasMoreElements())
						{
							String domain,session_id,severity,time,threshold;
							domain = session_id = severity = time = threshold = "N/A";
							String user_key = (String)group_user_keysOfHash.nextElement();
							   
							if (user_key == null ||user_key.trim().length() == 0)
							   continue;
							      
							user_key = user_key.trim();
							String user_val = (String)group_user_hash.get(user_key);
							   
							if (user_val == null || user_val.length() == 0)
							     continue;
							   
							user_val = user_val.trim();
							
							if(users_hash != null && users_hash.containsKey(user_key))
							{
								String domainName = (String)users_hash.get(user_key);
							 	if(domainName != null && domainName.length() != 0)
							      	domain = domainName.trim();
							}
							    		   
							ArrayList user_details_list = myTokenizer(user_val,"~!~");

							if (user_details_list != null && user_details_list.size() >= 4)
							{
						 	  	  String cseName        = (String)user_details_list.get(0);
							  	  String duration       = (String)user_details_list.get(1);
							  	  String status         = (String)user_details_list.get(2);
								  String description    = (String)user_details_list.get(3);
								
								  // Status and description are normalised for every row, while
								  // name and duration are handled only for rows that pass the
								  // filter.
								  if(status != null && status.length() != 0)
									  status = status.trim();
								  else
									  status = "N/A";

								  if(description != null && description.length() != 0)
									  description = description.trim();
								  else
									  description = "N/A";

								   // Status was defaulted to "N/A" above, so empty statuses are
								   // excluded here along with "N/A" itself.
								   if(status != null && !status.equalsIgnoreCase("N/A"))
									{
										// Matching ignores case, and the status is written as
										// received, e.g. "error" stays lower case.
										if(status.equalsIgnoreCase("Error"))
										{
									if(cseName != null && cseName.length() != 0)
										cseName = cseName.trim();
									else
										cseName = "N/A";

				 	  	  // Duration is converted only for kept rows; GP_duration_dd shows the
				 	  	  // milliseconds-to-seconds example.
				 	  	  if(duration != null && duration.length() >0)
				 	  	  {
				 	  		duration = duration.trim();
				 	  		double dur_double = EgLangInfo.getDoubleValue(duration);
				 	  		if(dur_double > 0)
				 	  			duration = round((dur_double / 1000),2);//need to convert to sec
				 	  	  }
									String validDomain = EgTest.getValidValue(domain,2000);
									String validCseName = EgTest.getValidValue(cseName,128);
									String lineins= validCseName + fieldSep + duration + fieldSep + user_key + fieldSep + validDomain + fieldSep + status + fieldSep + description ;									
									addLine(lineins);	
									}
									}
							}			 	  
						  }
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// As in the other methods, an early return skips this upload while a
						// caught exception does not.
						try{
				            uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,groupKey,groupname);
				            if(uploadStatus){
				            }
				        }catch(Exception ex){
				            ex.printStackTrace();
				            logToErrorFile("Error","Exception while uploading");
				        }
					}
				
	/**
	 * Works like CSE_error_dd but keeps only rows whose status equals "Warning", ignoring case.
	 */
	public void CSE_warn_dd (String settype, String username,
	    	String ghost, String mode,
	    	String  profile,String testID,
	    	String set,  String user,
	    	String groupKey, String groupname,
	    	EgTest et)
{
		 EgData egdata = null;
		 String key = null;
		 
		try{
			CtxXcXAEuemTest cctest = (CtxXcXAEuemTest) et;
			key = set;
			if(set.startsWith("+"))
			key = set.substring(1,set.length());
			Hashtable ddHash = cctest.cseHash_DD;
			if(ddHash == null || ddHash.size() == 0)
			    return;
			ArrayList aList = (ArrayList)ddHash.get(key);
			if(aList == null || aList.size() < 2)
			    return;
			Hashtable users_hash = (Hashtable)aList.get(0);
			Hashtable group_user_hash = (Hashtable)aList.get(1);
			if(group_user_hash == null || group_user_hash.size() == 0)
			    return;
						    
			Enumeration group_user_keysOfHash = group_user_hash.keys();
			while(group_user_keysOfHash.hasMoreElements())
			{
				String domain,session_id,severity,time,threshold;
				domain = session_id = severity = time = threshold = "N/A";
				String user_key = (String)group_user_keysOfHash.nextElement();
				   
				if (user_key == null ||user_key.trim().length() == 0)
				   continue;
				      
				user_key = user_key.trim();
				String user_val = (String)group_user_hash.get(user_key);
				   
				if (user_val == null || user_val.length() == 0)
				     continue;
				   
				user_val = user_val.trim();
				
				if(users_hash != null && users_hash.containsKey(user_key))
				{
					String domainName = (String)users_hash.get(user_key);
				 	if(domainName != null && domainName.length() != 0)
				      	domain = domainName.trim();
				}
				    		   
				ArrayList user_details_list = myTokenizer(user_val,"~!~");

				if (user_details_list != null && user_details_list.size() >= 4)
				{
			 	  	  String cseName        = (String)user_details_list.get(0);
				  	  String duration       = (String)user_details_list.get(1);
				  	  String status         = (String)user_details_list.get(2);
					  String description    = (String)user_details_list.get(3);
				
					  if(status != null && status.length() != 0)
						  status = status.trim();
					  else
						  status = "N/A";

					  if(description != null && description.length() != 0)
						  description = description.trim();
					  else
						  description = "N/A";
					
					if(status != null && !status.equalsIgnoreCase("N/A"))
					{
						// A status such as "Warnings" or "warn" does not match, and the row is
						// dropped.
						if(status.equalsIgnoreCase("Warning"))
						{
						if(cseName != null && cseName.length() != 0)
							cseName = cseName.trim();
						else
							cseName = "N/A";

	 	  	  if(duration != null && duration.length() >0)
	 	  	  {
	 	  		duration = duration.trim();
	 	  		double dur_double = EgLangInfo.getDoubleValue(duration);
	 	  		if(dur_double > 0)
	 	  			duration = round((dur_double / 1000),2);//need to convert to sec
	 	  	  }
					String validDomain = EgTest.getValidValue(domain,2000);
					String validCseName = EgTest.getValidValue(cseName,128);
					String lineins= validCseName + fieldSep + duration + fieldSep + user_key + fieldSep + validDomain + fieldSep + status + fieldSep + description ;									
   					 addLine(lineins);	
						}
					
					}
				}
			 	  
			  }
			 	  
				}catch(Exception ex){
					ex.printStackTrace();
				}
				try{
		            uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,groupKey,groupname);
		            if(uploadStatus){
		            }
		        }catch(Exception ex){
		            ex.printStackTrace();
		            logToErrorFile("Error","Exception while uploading");
		        }
	}

	/**
	 * Splits val on every occurrence of the literal string sep and trims each piece. A null or
	 * empty val gives an empty list. Otherwise the list has one more element than there are
	 * separators, so empty pieces are kept: "a~!~~!~b" gives ["a","","b"] and "a~!~" gives
	 * ["a",""]. A value without sep gives a one-element list.
	 */
	public ArrayList myTokenizer(String val,String sep)
	{
		 if(val == null || val.length() == 0)
		     return(new ArrayList());
		 ArrayList v = new ArrayList();
		 String token = null;
		 int start = 0;
		 int end = -1;
		 try{
		    end = val.indexOf(sep);
		    while (end >= 0)
		    {
		       token = val.substring(start,end).trim();
		       v.add(token);
		       // The search resumes after the whole separator, so a multi-character sep such as
		       // "~!~" is never partly matched again.
		       start = end + sep.length();
		       end = val.indexOf(sep,start);
		    }
		    // Adds the text after the last separator, or the whole value when no separator was
		    // found.
		    token = val.substring(start).trim();
		    v.add(token);
		 }catch(Exception ex){
					// Errors are printed to standard error, and the tokens collected so far are
					// still returned.
					String emsg = EgInstallInfo.getStackTraceAsString(ex);
					System.err.println("[CtxXcXAEuemTest_DD] error message ->" + emsg);
		}
		 return v;
	}
	
	/**
	 * Reads cctest.ddHash rather than cseHash_DD; each entry is a list of rows, and each row is a
	 * list of at least 11 strings.
	 */
	public void No_of_sessions_dd (String settype, String username,
		   String ghost, String mode,
		   String  profile,String testID,
		   String set,  String user,
		   String groupKey, String groupname,
		   EgTest et)
	{
		EgData egdata = null;
		String key = null;
		try{
			CtxXcXAEuemTest cctest = (CtxXcXAEuemTest) et;
			Hashtable ddHash = cctest.ddHash;
			if(ddHash == null || ddHash.size() == 0)
		    	return;
			key = set;
			if(set.startsWith("+"))
				key = set.substring(1,set.length());
			ArrayList ddvect = (ArrayList)ddHash.get(key);
			if(ddvect == null || ddvect.size() == 0)
				return;

			int size = ddvect.size();
			for(int i = 0; i < size; i++)
			{
				ArrayList av = (ArrayList)ddvect.get(i);
				// Rows with fewer than 11 values are skipped.
				if(av == null || av.size() < 11)continue;
					String serverName,sessionId,sessionPort,clientIP,domain,windows_session;
					String active,session_state,threshold,app,session_start_time;
					serverName = (String)av.get(0);
					sessionId = (String)av.get(1);
					sessionPort = (String)av.get(2);
					clientIP = (String)av.get(3);
					domain = (String)av.get(4);
					windows_session = (String)av.get(5);
					active = (String)av.get(6);
					session_state = (String)av.get(7);
					threshold = (String)av.get(8);
					app = (String)av.get(9);
					session_start_time = (String)av.get(10);
					// The output order differs from the row order: threshold comes before state,
					// and the windows session value (row index 5) moves to the last field.
					String line = serverName+ fieldSep + sessionId + fieldSep + sessionPort + fieldSep + clientIP + fieldSep + domain + fieldSep + active + fieldSep + threshold + fieldSep + session_state + fieldSep+ app+ fieldSep + session_start_time + fieldSep + windows_session ;

					addLine(line);
				}
			   }catch(Exception ex){
			}
			// Any exception in the loop above is swallowed without logging, and the upload still
			// runs with the lines added so far.
			try{
				uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,groupKey,groupname);
				if(uploadStatus){
				}
			}catch(Exception ex){
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
	}
	
	/**
	 * Entry 3 of the cseHash_DD list holds ready-made lines that are trimmed and added unchanged.
	 * The list must have at least six entries even though only index 3 is read. Here the group key
	 * parameter is named key and is passed to uploadResults in that position.
	 */
	public void User_accnt_discvry_dd (String settype, String username,
										    	String ghost, String mode,
										    	String  profile,String testID,
										    	String set,  String user,
										    	String key, String groupname,
										    	EgTest et)
				 {
						 EgData egdata = null;
						 String testId = set;
						 
						try{
							CtxXcXAEuemTest cctest = (CtxXcXAEuemTest) et;
							if(testId.startsWith("+"))
								testId = testId.substring(1);
							
							Hashtable ddHash = cctest.cseHash_DD;
							if(ddHash == null || ddHash.size() == 0)
							    return;
							ArrayList aList = (ArrayList)ddHash.get(testId);
							if(aList == null || aList.size() < 6)
								return;
							
							ArrayList usersList = (ArrayList)aList.get(3);
							if(usersList == null || usersList.size() == 0)
								return;
							
							String acLine = null;
							int acSize = usersList.size();
							for(int i = 0; i < acSize; i ++){
									acLine = (String)usersList.get(i);
									if(acLine == null || acLine.length() == 0)
										continue;
								acLine = acLine.trim();
								// Each line is echoed to standard output only when the test's
								// debugOn flag is set.
								if(cctest.debugOn){
									System.out.println("the user account discovery line ===>" + acLine);
								}
								addLine(acLine);
							 }
								   	
						
						
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
				            uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,key,groupname);
				            if(uploadStatus){
				            }
				        }catch(Exception ex){
				            // An upload failure here is logged without printing a stack trace.
				            logToErrorFile("Error","Exception while uploading");
				        }
					}			
	
	/**
	 * Reads entry 5 (ready-made lines) and entry 6 (a Hashtable of extra data keyed by an id in
	 * braces) of the cseHash_DD list, so the list needs at least seven entries.
	 */
	public void Tot_GP_accesstime_dd (String settype, String username,
												    	String ghost, String mode,
												    	String  profile,String testID,
												    	String set,  String user,
												    	String key, String groupname,
												    	EgTest et)
							 {
									 EgData egdata = null;
									 String testId = set;
									try{
										CtxXcXAEuemTest cctest = (CtxXcXAEuemTest) et;
										if(testId.startsWith("+"))
											testId = testId.substring(1);
										
										Hashtable ddHash = cctest.cseHash_DD;
										if(ddHash == null || ddHash.size() == 0)
										    return;
										
										ArrayList aList = (ArrayList)ddHash.get(testId);
										if(aList == null || aList.size() < 7)
											return;
										
										ArrayList usersList = (ArrayList)aList.get(5);
										if(usersList == null || usersList.size() == 0)
											return;
										// May be null, in which case the lines are added without
										// extra data.
										Hashtable overHeadList = (Hashtable)aList.get(6);
										
										
										String acLine = null;
										int acSize = usersList.size();
										for(int i = 0; i < acSize; i ++){
												acLine = (String)usersList.get(i);
												if(acLine == null || acLine.length() == 0)
													continue;
											acLine = acLine.trim();
											if(cctest.debugOn){
												System.out.println("the acLine ===>" + acLine);
											}
										
											// append the overhead data recorded for the id in braces
											if(acLine.indexOf("{") > -1 && acLine.indexOf("}") > -1){
												// The key keeps both braces. Example: "a~!~{42}~!~b"
												// gives "{42}"; if the table maps "{42}" to "x~!~y",
												// the line becomes "a~!~{42}~!~b~!~x~!~y".
												String bootupId = acLine.substring(acLine.indexOf("{"),acLine.indexOf("}") + 1);
												if(bootupId != null && bootupId.trim().length() > 0){
													bootupId = bootupId.trim();
													if(overHeadList != null && overHeadList.containsKey(bootupId)){
														String overHeaddata = (String)overHeadList.get(bootupId);
														// Blank extra data leaves the line unchanged.
														if(overHeaddata != null && overHeaddata.trim().length() > 0){
															acLine = acLine + "~!~" + overHeaddata;
														
														}
													}
													
												}
											}
											addLine(acLine);
										 }
											   	
									
									
									}catch(Exception ex){
										ex.printStackTrace();
									}
									try{
							            uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,key,groupname);
							            if(uploadStatus){
							            }
							        }catch(Exception ex){
							            logToErrorFile("Error","Exception while uploading");
							        }
								}
	
	/**
	 * Works like User_accnt_discvry_dd but reads the lines at entry 4 of the cseHash_DD list; at
	 * least six entries are still required.
	 */
	public void Is_slow_link_dd (String settype, String username,
									    	String ghost, String mode,
									    	String  profile,String testID,
									    	String set,  String user,
									    	String key, String groupname,
									    	EgTest et)
				 {
						 EgData egdata = null;
						 String testId = set;
						 
						try{
							CtxXcXAEuemTest cctest = (CtxXcXAEuemTest) et;
							if(testId.startsWith("+"))
								testId = testId.substring(1);
							
							Hashtable ddHash = cctest.cseHash_DD;
							if(ddHash == null || ddHash.size() == 0)
							    return;
							
							ArrayList aList = (ArrayList)ddHash.get(testId);
							if(aList == null || aList.size() < 6)
								return;
							
							ArrayList usersList = (ArrayList)aList.get(4);
							if(usersList == null || usersList.size() == 0)
								return;
							
							String acLine = null;
							int acSize = usersList.size();
							for(int i = 0; i < acSize; i ++){
									acLine = (String)usersList.get(i);
									if(acLine == null || acLine.length() == 0)
										continue;
								acLine = acLine.trim();
								if(cctest.debugOn){
									System.out.println("the slow link threshold===>" + acLine);
								}
								addLine(acLine);
							 }
								   	
						
						
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
				            uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,key,groupname);
				            if(uploadStatus){
				            }
				        }catch(Exception ex){
				            logToErrorFile("Error","Exception while uploading");
				        }
					}
	
	/**
	 * Reads cctest.tot_file_DD, where each key maps directly to a list of ready-made lines, and
	 * prints the whole table to standard output on every call.
	 */
	public void Num_large_files_dd (String settype, String username,
											    	String ghost, String mode,
											    	String  profile,String testID,
											    	String set,  String user,
											    	String key, String groupname,
											    	EgTest et)
						 {
								 EgData egdata = null;
								 String testId = set;
								 
								try{
									CtxXcXAEuemTest cctest = (CtxXcXAEuemTest) et;
									
									
									Hashtable ddHash = cctest.tot_file_DD;
									System.out.println(" dtot_file_DD=>" + ddHash);
									if(ddHash == null || ddHash.size() == 0)
									    return;
									
									
									if(testId.startsWith("+"))
										testId = testId.substring(1);
									// Only the text before the first "_on_" is checked for
									// emptiness; the lookup below still uses the whole stripped
									// set name. If that name is empty, the tokenizer returns an
									// empty list and get(0) throws, which sends control straight
									// to the upload.
									ArrayList vTokenk = myTokenizer(testId,"_on_");
									String fileIndstr = (String)vTokenk.get(0);
									
									if(fileIndstr == null || fileIndstr.length() == 0)
										return;
									ArrayList aList = (ArrayList)ddHash.get(testId);
									if(aList == null || aList.size() == 0)
										return;
									
									String acLine = null;
									int acSize = aList.size();
									for(int i = 0; i < acSize; i ++){
											acLine = (String)aList.get(i);
											if(acLine == null || acLine.length() == 0)
												continue;
										acLine = acLine.trim();
										// This echo is printed for every line, whether or not
										// debugOn is set.
										System.out.println("thefiles listeshold===>" + acLine);
										addLine(acLine);
									 }
										   	
								
								
								}catch(Exception ex){
									ex.printStackTrace();
								}
								try{
						            uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,key,groupname);
						            if(uploadStatus){
						            }
						        }catch(Exception ex){
						            logToErrorFile("Error","Exception while uploading");
						        }
							}
	/**
	 * serverName,session_Id,port,client_ip,domain,windows_session,active,session_state,
	 * threshold,app,session_start_time
	 */
	public void Is_reconnect_dd (String settype, String username,
        String ghost, String mode,
        String  profile,String testID,
        String set,  String user,
        String groupKey, String groupname,
        EgTest et)
{
// Declared outside the try block so the catch can use cctest.entity when logging; each row of
// reconnectHash needs at least 11 values in the order listed above.
CtxXcXAEuemTest cctest = null;
try{
 cctest = (CtxXcXAEuemTest) et;
Hashtable ddHash = cctest.reconnectHash;
if(ddHash == null || ddHash.size() == 0)
 	return;
if(cctest.debugOn){
 	System.out.println("[CtxXcXAEuemTest] Is_reconnect_dd ddHash " + ddHash);
}	
String key = set;
if(set.startsWith("+"))
 key = set.substring(1,set.length());
ArrayList ddvect = (ArrayList)ddHash.get(key);
if(ddvect == null || ddvect.size() == 0)
	return;


 int size = ddvect.size();
for(int i = 0; i < size; i++)
{
	
	ArrayList av = (ArrayList)ddvect.get(i);
	if(av == null || av.size() < 11)
		continue;
	String serverName,session_Id,clientPort,clientIP,domain,windowsSession;
	String active,state,threshold,applications,loginTime;
	serverName = (String)av.get(0);
	session_Id =  (String)av.get(1);
	clientPort =  (String)av.get(2);
	clientIP =  (String)av.get(3);
	domain =  (String)av.get(4);
	windowsSession = (String)av.get(5);
	active =  (String)av.get(6);
	state =  (String)av.get(7);
	threshold =  (String)av.get(8);
	applications =  (String)av.get(9);
	loginTime =  (String)av.get(10);

	// Uses the same reordering as No_of_sessions_dd: threshold comes before state, and the windows
	// session value comes last.
	String line = serverName+ fieldSep+ session_Id + fieldSep +clientPort+fieldSep + clientIP + fieldSep + domain+ fieldSep + active + fieldSep + threshold + fieldSep + state+ fieldSep + applications + fieldSep + loginTime+ fieldSep + windowsSession ;
	if(cctest.debugOn){
		System.out.println("[CtxXcXAEuemTest] Is_reconnect_dd s " + line);
	}	
	addLine(line);
}
}catch(Exception ex){
// The stack trace is written to the error file together with the test's entity, not to standard
// error.
String stc = null;
 stc = EgInstallInfo.getStackTraceAsString(ex);
 logToErrorFile("Error",cctest.entity,stc);
}
try{
uploadStatus = uploadResults(settype, username, mode,profile,testID,set,user,groupKey,groupname);
// The upload status is printed on every call, regardless of debugOn.
System.out.println("[CtxXcXAEuemTest] Is_reconnect_dd uploadStatus " + uploadStatus);
if(uploadStatus){
}
}catch(Exception ex){
ex.printStackTrace();
logToErrorFile("Error","Exception while uploading");
}
}			
}
