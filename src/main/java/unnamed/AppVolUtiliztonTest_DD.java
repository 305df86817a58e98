package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drilldown handler for the AppVolUtiliztonTest results. Each public *_dd method reads one list
 * prepared on that test instance, turns each entry into one addLine row joined by fieldSep, and
 * then uploads whatever rows were added.
 */
public class AppVolUtiliztonTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call from any drilldown method. It is
	 * shared across methods, so it reflects only the last upload.
	 */
	boolean uploadStatus = false;

	public AppVolUtiliztonTest_DD(String testCase)
	{
		super(testCase);
	}
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void All_appstack_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		String name                = null;
		String mountCount          = null;
		String sizeMB              = null;
		String datastore           = null;
		String mountedAt           = null;
		String createdAt           = null;
		Hashtable              ht_appStack = null;
		ArrayList              al_DDappStack = null;
		
		try
		{
			// The cast requires the passed test to be an AppVolUtiliztonTest. Any other type
			// throws ClassCastException, which the empty catch below swallows, so no rows are
			// added but the upload still runs.
			al_DDappStack = ((AppVolUtiliztonTest)test).al_DDappStack;
			// A null or empty list adds no rows. The upload after this try block still runs either
			// way.
			if( (al_DDappStack != null) && (al_DDappStack.size() > 0))
			{
				
				for(int i =0;i < al_DDappStack.size();i++)
				{
					// Every column is reset to "-" for each entry. A missing key, a null value or
					// a null or empty entry therefore yields "-" instead of a value carried over
					// from the previous entry.
					name = "-";
					mountedAt="-";
					datastore = "-";
					createdAt = "-";
					mountCount = "-";
					sizeMB = "-";
					
					ht_appStack  = (Hashtable)al_DDappStack.get(i);
					
					// A null or empty entry is not skipped. It still produces a row made entirely
					// of "-" columns.
					if((ht_appStack != null) && (ht_appStack.size() > 0))
					{
						if(ht_appStack.containsKey("name"))
						{
							if(ht_appStack.get("name") != null)
							{
								name = (String) ht_appStack.get("name");
							}
						}
						
						if(ht_appStack.containsKey("mounted_at_human"))
						{
							if(ht_appStack.get("mounted_at_human") != null)
							{
								mountedAt = (String) ht_appStack.get("mounted_at_human");
							}
						}
						
						if(ht_appStack.containsKey("datastore_name"))
						{
							if(ht_appStack.get("datastore_name")!= null)
							{
								datastore = (String)ht_appStack.get("datastore_name");
							}
						}
						
						if(ht_appStack.containsKey("created_at_human"))
						{
							if(ht_appStack.get("created_at_human") != null)
							{
								createdAt = (String)ht_appStack.get("created_at_human");
							}
						}
						
						if(ht_appStack.containsKey("mount_count"))
						{
							if(ht_appStack.get("mount_count") != null)
							{
								// mount_count must be boxed as a Long. An Integer or String here
								// throws ClassCastException, which aborts the whole loop and drops
								// this row and every row after it, though the upload still runs.
								long tempSIZE64 = ((Long) ht_appStack.get("mount_count")).longValue();
								mountCount = String.valueOf(tempSIZE64);
							}
						}
						
						if(ht_appStack.containsKey("size_mb"))
						{
							if(ht_appStack.get("size_mb")!= null)
							{
								long tempSIZE64 = ((Long) ht_appStack.get("size_mb")).longValue();
								sizeMB =String.valueOf(tempSIZE64);
							}
						}
						
					}
					
					// The column order here (name, size, datastore, mount count, mounted, created)
					// must match the table layout given by info. It differs from the order
					// in which the keys are read above.
					addLine(name + fieldSep + sizeMB + fieldSep + datastore + fieldSep +
								   mountCount + fieldSep + mountedAt + fieldSep + createdAt);
				}
			}
			
		}
		catch(Exception e)
		{
			
		}
		// Upload runs even when the loop above failed partway through, so a partial or empty row
		// set may be uploaded.
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void Attach_appstack_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		String snapvol             = null;
		String entity              = null;
		String computer             = null;
		String storageLocation     = null;
		String eventTime            = null;
		String duration           = null;
		
		Hashtable              ht_appStack = null;
		Hashtable              ht_snapVolFile = null;
		
		ArrayList              al_DDappStackAttach = null;
		
		try
		{	
			// Same rules as All_appstack_dd: the test must be an AppVolUtiliztonTest, a null or
			// empty list gives no rows, and any exception stops row building but not the upload.
			al_DDappStackAttach   = ((AppVolUtiliztonTest)test).al_DDappStackAttach;
			
			if( (al_DDappStackAttach != null) && (al_DDappStackAttach.size() > 0))
			{
				
				for(int i =0;i < al_DDappStackAttach.size();i++)
				{
					entity = "-";
					computer  = "-";
					storageLocation = "-";
					eventTime = "-";
					duration = "-";
					snapvol = "-";
					
					ht_appStack  = (Hashtable)al_DDappStackAttach.get(i);
					
					
					if((ht_appStack != null) && (ht_appStack.size() > 0))
					{
						
						if(ht_appStack.containsKey("snapvol"))
						{
							if(ht_appStack.get("snapvol") != null)
							{
								snapvol = (String) ht_appStack.get("snapvol");
								// The raw snapvol value is passed through
								// AppVolumeHelper.getEntityName before display. If that returns
								// null, later use of the value would throw and end the loop.
								snapvol = AppVolumeHelper.getEntityName(snapvol);
							}
						}		
						
						if(ht_appStack.containsKey("event_time_human"))
						{
							if(ht_appStack.get("event_time_human") != null)
							{
								eventTime = (String) ht_appStack.get("event_time_human");
							}
						}
						
						if(ht_appStack.containsKey("computer"))
						{
							if(ht_appStack.get("computer") != null)
							{
								computer = (String) ht_appStack.get("computer");
								computer = AppVolumeHelper.getEntityName(computer);
								// A trailing "$" is cut at the first "$" in the string, not the
								// last. For example "PC$1$" becomes "PC", while "PC01$" becomes
								// "PC01".
								if(computer.endsWith("$"))
								{
									int idx = computer.indexOf("$");
									computer = computer.substring(0 , idx);
								}
							}
						}
						
						
						if(ht_appStack.containsKey("snapvol_file"))
						{
							if(ht_appStack.get("snapvol_file") != null)
							{
								ht_snapVolFile = (Hashtable) ht_appStack.get("snapvol_file");
								if((ht_snapVolFile != null) && (ht_snapVolFile.size() > 0))
								{
									if(ht_snapVolFile.containsKey("storage_location"))
									{
										// Unlike the other fields, a present key with a null value
										// is not guarded here. storageLocation becomes null, and
										// the row shows the text "null".
										storageLocation = (String) ht_snapVolFile.get("storage_location");
									}
								}
							}
						}
						
						if(ht_appStack.containsKey("entity"))
						{
							if(ht_appStack.get("entity") != null)
							{
								entity = (String) ht_appStack.get("entity");
								entity = AppVolumeHelper.getEntityName(entity);
								if(entity.endsWith("$"))
								{
									int idx = entity.indexOf("$");
									entity = entity.substring(0 , idx);
								}
								
							}
						}
						
						if(ht_appStack.containsKey("duration"))
						{
							if(ht_appStack.get("duration") != null)
							{
								duration = (String) ht_appStack.get("duration");
								
							}
						}
						
						
					}
					
					// Column order is snapvol, entity, computer, storage location, event time,
					// duration. It must match the table layout in info.
					addLine(snapvol + fieldSep + entity + fieldSep + computer + fieldSep + 
							storageLocation + fieldSep + eventTime + fieldSep + duration);
				
				}
			}
			
				
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void All_user_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		String upn                 = null;
		String name                = null;
		String lastLogin           = null;
		String status              = null;
		String writables           = null;
		String appstacks           = null;
		String attachments         = null;
		String logins              = null;
		
		Hashtable              ht_user = null;
		ArrayList              al_DDusers = null;
		
		try
		{
			
			// The test must be an AppVolUtiliztonTest, and a null or empty list gives no rows. Any
			// exception stops row building but not the upload.
			al_DDusers = ((AppVolUtiliztonTest)test).al_DDusers;
			if( (al_DDusers != null) && (al_DDusers.size() > 0))
			{
				
				for(int i =0;i < al_DDusers.size();i++)
				{
					name = "-";
					upn = "-";
					lastLogin = "-";
					writables = "-";
					attachments = "-";
					appstacks = "-";
					logins      = "-";
					status      = "-";
					
					ht_user  = (Hashtable)al_DDusers.get(i);
					
					if((ht_user != null) && (ht_user.size() > 0))
					{
						if(ht_user.containsKey("upn"))
						{
							if(ht_user.get("upn") != null)
							{
								upn = (String) ht_user.get("upn");
							}
							
							// Also turns an empty string into "-". This check only runs when the
							// key exists.
							if( (upn == null) || (upn.length() <= 0))
								upn = "-";
						}
						
						
						if(ht_user.containsKey("name"))
						{
							if(ht_user.get("name") != null)
							{
								name = (String) ht_user.get("name");
							}
							
							if( (name == null) || (name.length() <= 0))
								name = "-";
						}
						
						
						if(ht_user.containsKey("last_login_human"))
						{
							if(ht_user.get("last_login_human") != null)
							{
								lastLogin = (String) ht_user.get("last_login_human");
							}
							
							if( (lastLogin == null) || (lastLogin.length() <= 0))
								lastLogin = "-";
						}
						
						if(ht_user.containsKey("writables"))
						{
							if(ht_user.get("writables") != null)
							{
								// writables, appstacks, attachments and logins must be Long
								// values. Any other type aborts the remaining rows.
								long writablesTemp = ((Long) ht_user.get("writables")).longValue();
								writables = String.valueOf(writablesTemp);
							}
							
							if( (writables == null) || (writables.length() <= 0))
								writables = "-";
						}
						
						if(ht_user.containsKey("appstacks"))
						{
							if(ht_user.get("appstacks") != null)
							{
								long appStackTemp = ((Long) ht_user.get("appstacks")).longValue();
								appstacks = String.valueOf(appStackTemp);
							}
							
							if( (appstacks == null) || (appstacks.length() <= 0))
								appstacks = "-";
						}
						
						if(ht_user.containsKey("attachments"))
						{
							if(ht_user.get("attachments") != null)
							{
								long attachmentsTemp = ((Long) ht_user.get("attachments")).longValue();
								attachments = String.valueOf(attachmentsTemp);
							}
							
							if( (attachments == null) || (attachments.length() <= 0))
								attachments = "-";
						}
						
						if(ht_user.containsKey("logins"))
						{
							if(ht_user.get("logins") != null)
							{
								long loginsTemp = ((Long) ht_user.get("logins")).longValue();
								logins = String.valueOf(loginsTemp);
							}
							
							if( (logins == null) || (logins.length() <= 0))
								logins = "-";
						}
						
						if(ht_user.containsKey("status"))
						{
							// status gets no empty-string check, unlike the other string columns,
							// so an empty status is written as an empty column.
							if(ht_user.get("status") != null)
							{
								status = (String) ht_user.get("status");
							}
						}
					}
					
					// Logins is placed before writables, appstacks and attachments, which is not
					// the order the keys are read. Keep this order matched to the table layout.
					addLine(upn + fieldSep + name + fieldSep + lastLogin + fieldSep + logins
							              + fieldSep + writables + fieldSep + appstacks + fieldSep +attachments +
							              fieldSep + status);
						
				}
			}
			
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void Online_user_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		String userName            = null;
		String connectionTime      = null;
		String duration            = null;
		String device              = null;
		
		Hashtable              ht_onLineUsrs = null;
		ArrayList              al_DDonLineUsrs = null;
		
		
		
		try
		{
			
			// The test must be an AppVolUtiliztonTest, and a null or empty list gives no rows. Any
			// exception stops row building but not the upload.
			al_DDonLineUsrs = ((AppVolUtiliztonTest)test).al_DDonLineUsrs;
			
			if( (al_DDonLineUsrs != null) && (al_DDonLineUsrs.size() > 0))
			{
				
				for(int i =0;i < al_DDonLineUsrs.size();i++)
				{
					userName = "-";
					duration = "-";
					connectionTime = "-";
					device = "-";
					
					
					ht_onLineUsrs  = (Hashtable)al_DDonLineUsrs.get(i);
					
					if((ht_onLineUsrs != null) && (ht_onLineUsrs.size() > 0))
					{
						if(ht_onLineUsrs.containsKey("entity_name"))
						{
							if(ht_onLineUsrs.get("entity_name") != null)
							{
								userName = (String) ht_onLineUsrs.get("entity_name");
								userName = AppVolumeHelper.getEntityName(userName);
							}
						}
						
						
						if(ht_onLineUsrs.containsKey("connection_time_human"))
						{
							if(ht_onLineUsrs.get("connection_time_human") != null)
							{
								connectionTime = (String) ht_onLineUsrs.get("connection_time_human");
							}
						}
						
						
						if(ht_onLineUsrs.containsKey("details"))
						{
							if(ht_onLineUsrs.get("details") != null)
							{
								device = (String) ht_onLineUsrs.get("details");
								device = AppVolumeHelper.getEntityName(device);
								
								// Strips a trailing "$" by cutting at the first "$" in the string,
								// matching the handling of computer names in Attach_appstack_dd.
								if(device.endsWith("$"))
								{
									int idx = device.indexOf("$");
									device = device.substring(0, idx);
								}
							}
						}
						
						
						if(ht_onLineUsrs.containsKey("duration_words"))
						{
							if(ht_onLineUsrs.get("duration_words") != null)
							{
								duration = (String) ht_onLineUsrs.get("duration_words");
							}
						}
						
						
						
						
					}
					
					
					// Column order is user, device, connection time, duration.
					addLine(userName + fieldSep + device + fieldSep
							 + connectionTime + fieldSep + duration);
						
				}
			}
			
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void All_desktop_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		String userName            = null;
		String name                = null;
		String ip                  = null;
		String lastLogin           = null;
		String provisionData       = null;
		Hashtable                   ht_provisonData = null;
		AppVolUtiliztonTest           testSpecific = null;
		Hashtable              ht_desktop = null;
		ArrayList              al_DDdesktop = null;
		
		
		
		try
		{
			// Both the desktop list and ht_provisonData are read from the same test instance. The
			// provision map is shared with All_server_dd.
			testSpecific = (AppVolUtiliztonTest)test;
			al_DDdesktop = testSpecific.al_DDdesktop;
			ht_provisonData  = testSpecific.ht_provisonData;
			if( (al_DDdesktop != null) && (al_DDdesktop.size() > 0))
			{
				
				for(int i =0;i < al_DDdesktop.size();i++)
				{
					name = "-";
					ip = "-";
					lastLogin = "-";
					provisionData = "-";
					userName = "-";
					
					ht_desktop  = (Hashtable)al_DDdesktop.get(i);
					
					
					
					if((ht_desktop != null) && (ht_desktop.size() > 0))
					{
						if(ht_desktop.containsKey("name"))
						{
							if(ht_desktop.get("name") != null)
							{
								name = (String) ht_desktop.get("name");
							}
						}
						
						
						if(ht_desktop.containsKey("upn"))
						{
							if(ht_desktop.get("upn") != null)
							{
								userName = (String) ht_desktop.get("upn");
								// The "$" is stripped before the provision lookup below. The map
								// key therefore has to be the stripped name, and a key with a
								// trailing "$" would not match.
								if(userName.endsWith("$"))
								{
									int idx = userName.indexOf("$");
									userName = userName.substring(0, idx);
								}
							}
						}
						
						
						if(ht_desktop.containsKey("last_login_human"))
						{
							if(ht_desktop.get("last_login_human") != null)
							{
								lastLogin = (String) ht_desktop.get("last_login_human");
							}
						}
						
						
						if(ht_desktop.containsKey("ip"))
						{
							if(ht_desktop.get("ip") != null)
							{
								ip = (String) ht_desktop.get("ip");
							}
						}
						
					}
					
					// This lookup runs even when the entry was empty. userName is then "-", so a
					// "-" key in the map would be used for such rows.
					if((ht_provisonData != null) && (ht_provisonData.containsKey(userName)))
					{
						provisionData = (String) ht_provisonData.get(userName);
					}
					
					// Column order is user, name, ip, provision data, last login.
					addLine(userName  + fieldSep + name + fieldSep + ip + fieldSep 
							          + provisionData + fieldSep + lastLogin);
						
				}
			}
			
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void Online_desktop_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		String userName            = null;
		String name                = null;
		String ip                  = null;
		String lastLogin           = null;
		String boot                = null;
		Hashtable                   ht_userBootTime = null;
		Hashtable              ht_desktop = null;
		ArrayList              al_DDonLineDesk = null;
		AppVolUtiliztonTest           testSpecific = null;
		
		
		try
		{
			testSpecific = (AppVolUtiliztonTest)test;
			al_DDonLineDesk = testSpecific.al_DDonLineDesk;
			// Boot times are looked up by the stripped upn. This lookup sits inside the non-empty
			// entry check, so an empty entry always shows "-" for boot.
			ht_userBootTime = testSpecific.ht_userBootTime;
			if( (al_DDonLineDesk != null) && (al_DDonLineDesk.size() > 0))
			{
				
				for(int i =0;i < al_DDonLineDesk.size();i++)
				{
					name = "-";
					ip = "-";
					lastLogin = "-";
					boot = "-";
					userName = "-";
					
					ht_desktop  = (Hashtable)al_DDonLineDesk.get(i);
					
					
					
					if((ht_desktop != null) && (ht_desktop.size() > 0))
					{
						if(ht_desktop.containsKey("name"))
						{
							if(ht_desktop.get("name") != null)
							{
								name = (String) ht_desktop.get("name");
							}
						}
						
						
						if(ht_desktop.containsKey("upn"))
						{
							if(ht_desktop.get("upn") != null)
							{
								userName = (String) ht_desktop.get("upn");
								if(userName.endsWith("$"))
								{
									int idx = userName.indexOf("$");
									userName = userName.substring(0, idx);
								}
							}
						}
						
						
						if(ht_desktop.containsKey("last_login_human"))
						{
							if(ht_desktop.get("last_login_human") != null)
							{
								lastLogin = (String) ht_desktop.get("last_login_human");
							}
						}
						
						
						if(ht_desktop.containsKey("ip"))
						{
							if(ht_desktop.get("ip") != null)
							{
								ip = (String) ht_desktop.get("ip");
							}
						}
						
						if( (ht_userBootTime != null) && (ht_userBootTime.containsKey(userName)))
						{
							boot = (String) ht_userBootTime.get(userName);
						}
					}
					
					

					// Column order is user, name, ip, last login, boot.
					addLine(userName  + fieldSep + name + fieldSep + ip + fieldSep 
							+ lastLogin + fieldSep +  boot);
						
				}
			}
			
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void All_server_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		String userName            = null;
		String name                = null;
		String ip                  = null;
		String lastLogin           = null;
		String provisionData       = null;
		Hashtable                   ht_provisonData = null;
		AppVolUtiliztonTest           testSpecific = null;
		Hashtable              ht_desktop = null;
		ArrayList              al_DDserver = null;
		
		
		
		try
		{
			// This method is the same as All_desktop_dd but reads al_DDserver. It uses the same
			// provision map and the same "$" stripping.
			testSpecific = (AppVolUtiliztonTest)test;
			al_DDserver = testSpecific.al_DDserver;
			ht_provisonData  = testSpecific.ht_provisonData;
			if( (al_DDserver != null) && (al_DDserver.size() > 0))
			{
				
				for(int i =0;i < al_DDserver.size();i++)
				{
					name = "-";
					ip = "-";
					lastLogin = "-";
					provisionData = "-";
					userName = "-";
					
					ht_desktop  = (Hashtable)al_DDserver.get(i);
					
					
					
					if((ht_desktop != null) && (ht_desktop.size() > 0))
					{
						if(ht_desktop.containsKey("name"))
						{
							if(ht_desktop.get("name") != null)
							{
								name = (String) ht_desktop.get("name");
							}
						}
						
						
						if(ht_desktop.containsKey("upn"))
						{
							if(ht_desktop.get("upn") != null)
							{
								userName = (String) ht_desktop.get("upn");
								if(userName.endsWith("$"))
								{
									int idx = userName.indexOf("$");
									userName = userName.substring(0, idx);
								}
							}
						}
						
						if(ht_desktop.containsKey("last_login_human"))
						{
							if(ht_desktop.get("last_login_human") != null)
							{
								lastLogin = (String) ht_desktop.get("last_login_human");
							}
						}
						
						
						if(ht_desktop.containsKey("ip"))
						{
							if(ht_desktop.get("ip") != null)
							{
								ip = (String) ht_desktop.get("ip");
							}
						}
					}
					
					if((ht_provisonData != null) && (ht_provisonData.containsKey(userName)))
					{
						provisionData = (String) ht_provisonData.get(userName);
					}
					
					// Column order is user, name, ip, provision data, last login.
					addLine(userName  + fieldSep + name + fieldSep + ip + fieldSep 
							          + provisionData + fieldSep + lastLogin);
						
				}
				
			}
			
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void Online_server_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		String userName            = null;
		String name                = null;
		String ip                  = null;
		String lastLogin           = null;
		String boot                = null;
		Hashtable                   ht_userBootTime = null;
		Hashtable              ht_desktop = null;
		ArrayList              al_DDonLineServer = null;
		AppVolUtiliztonTest           testSpecific = null;
		
		try
		{
			// This method is the same as Online_desktop_dd but reads al_DDonLineServer. It uses
			// the same ht_userBootTime map.
			testSpecific = (AppVolUtiliztonTest)test;
			al_DDonLineServer = testSpecific.al_DDonLineServer;
			ht_userBootTime = testSpecific.ht_userBootTime;
			if( (al_DDonLineServer != null) && (al_DDonLineServer.size() > 0))
			{
				
				for(int i =0;i < al_DDonLineServer.size();i++)
				{
					name = "-";
					ip = "-";
					lastLogin = "-";
					boot = "-";
					userName = "-";
					
					ht_desktop  = (Hashtable)al_DDonLineServer.get(i);
					
					
					
					if((ht_desktop != null) && (ht_desktop.size() > 0))
					{
						if(ht_desktop.containsKey("name"))
						{
							if(ht_desktop.get("name") != null)
							{
								name = (String) ht_desktop.get("name");
							}
						}
						
						
						if(ht_desktop.containsKey("upn"))
						{
							if(ht_desktop.get("upn") != null)
							{
								userName = (String) ht_desktop.get("upn");
								if(userName.endsWith("$"))
								{
									int idx = userName.indexOf("$");
									userName = userName.substring(0, idx);
								}
							}
						}
						
						
						if(ht_desktop.containsKey("last_login_human"))
						{
							if(ht_desktop.get("last_login_human") != null)
							{
								lastLogin = (String) ht_desktop.get("last_login_human");
							}
						}
						
						
						if(ht_desktop.containsKey("ip"))
						{
							if(ht_desktop.get("ip") != null)
							{
								ip = (String) ht_desktop.get("ip");
							}
						}
						
						if( (ht_userBootTime != null) && (ht_userBootTime.containsKey(userName)))
						{
							boot = (String) ht_userBootTime.get(userName);
						}
					}
					
					
					
					// Column order is user, name, ip, last login, boot.
					addLine(userName  + fieldSep + name + fieldSep + ip + fieldSep 
							+ lastLogin + fieldSep +  boot);
						
				}
			}
			
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void All_writable_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		AppVolUtiliztonTest           testSpecific = null;
		ArrayList              al_DDAllWrt = null;
		
		
		try
		{
			testSpecific = (AppVolUtiliztonTest)test;
			// Entries are expected to be already-formatted row strings that are added as they are.
			// A non-String entry throws ClassCastException, which stops the remaining rows but not
			// the upload.
			al_DDAllWrt = testSpecific.al_DDWritable;
			
			if( (al_DDAllWrt != null) && (al_DDAllWrt.size() > 0))
			{
				
				for(int i =0;i < al_DDAllWrt.size();i++)
				{
					addLine((String)al_DDAllWrt.get(i));
					
				}
			}
			
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * @param methodName - the measure name with its blanks turned into underscores
	 * @param measureName - the measure name
	 * @param targetHost - the target host
	 * @param reportingName - the reporting name
	 * @param portNo - the port
	 * @param siteName - the site
	 * @param info - the row info
	 * @param msmtHost - the measurement host
	 * @param test        - instance of the test calling this drilldown (for getting drilldown data)
	 */
	public void Attach_writable_dd(String methodName,String measureName,String targetHost,String reportingName,
			                String portNo,String siteName,String info,
			                String msmtHost,String msmtTime,String state,EgTest test)
	{
		AppVolUtiliztonTest           testSpecific = null;
		ArrayList              al_DDAttchWrt = null;
		
		
		try
		{
			testSpecific = (AppVolUtiliztonTest)test;
			// Entries are pre-formatted row strings, as in All_writable_dd. There is no per-column
			// "-" defaulting here.
			al_DDAttchWrt = testSpecific.al_DDAttchWrt;
			
			if( (al_DDAttchWrt != null) && (al_DDAttchWrt.size() > 0))
			{
				
				for(int i =0;i < al_DDAttchWrt.size();i++)
				{
					addLine((String)al_DDAttchWrt.get(i));

				}
			}
			
		}
		catch(Exception e)
		{
			
		}
		try
		{
			uploadStatus = uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,
				                          msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	

	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
	
	
}
