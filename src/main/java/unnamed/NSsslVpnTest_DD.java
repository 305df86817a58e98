package unnamed;

import java.util.ArrayList;

/**
 * Turns the log lines gathered by NSsslVpnTest into rows for its detailed diagnosis tables, one
 * method per table; each method uploads whatever rows it built.
 */
public class NSsslVpnTest_DD extends EgTest_DD
{

	boolean	uploadStatus = false;

	public NSsslVpnTest_DD( String tableName)
	{
		super( tableName);
	}



	/**
	 * Each list entry is parsed left to right for User, Client_ip, Nat_ip, Vserver, Source,
	 * Destination, Total_bytes_send, Total_bytes_recv, Denied_by_policy and Group(s), and that
	 * order matters because s1 is cut past every field found. Fields not found
	 * stay empty, and the last four columns are filled with "-".
	 */
	public void non_http_denied_dd(String companyId,String logUrl,String testName,String tstNameInDB,
			String orgId,String opsId,String nodeId,String backEndId,String responseCode,String instanceName,EgTest objEgTest)
	{
		// Any parse failure, such as a missing " -" making substring throw, ends the loop and
		// drops the rest of the entries, but the rows already added are still uploaded below.
		try
		{
			String sUser= "";
			String sclient_ip="";
			String sNat_ip="";
			String sVserver="";
			String sSource="";
			String sDestination="";
			String sTotal_bytes_send="";
			String sTotal_bytes_recv="";
			String sDenied_by_policy="";
			String sDgroup="";

			ArrayList list = ((NSsslVpnTest)objEgTest).dd_nonHttpDenied;
		 if(list != null && list.size() >= 0) {
			for( int i=0; i<list.size(); i++){
		    // Every field is reset so that a value from the previous entry never carries into a
		    // row whose entry lacks that field.
		    sUser= "";
			sclient_ip="";
			sNat_ip="";
			sVserver="";
			sSource="";
			sDestination="";
			sTotal_bytes_send="";
			sTotal_bytes_recv="";
			sDenied_by_policy="";
			sDgroup="";
			String s1 = (String)list.get(i);
			if(s1.indexOf("User")> -1)
			{
				int i1 = s1.indexOf("User");
				String s2 = s1.substring(i1);
				int i2 = s2.indexOf("User");
				i2 = i2+("User").length();
				int i3 = s2.indexOf(" -");
				sUser = s2.substring(i2,i3);
				// The rest of the line starts just after the " -" that ends the value.
				s1 = s2.substring(i3+2);
			}
			if(s1.indexOf("Client_ip")> -1)
			{
				int i2 = s1.indexOf("Client_ip");
				i2 = i2+("Client_ip").length();
				int i3 = s1.indexOf(" -");
				sclient_ip = s1.substring(i2,i3);
				s1 = s1.substring(s1.indexOf("-")+1);
			}
			if(s1.indexOf("Nat_ip")> -1)
			{
				int i2 = s1.indexOf("Nat_ip");
				i2 = i2+("Nat_ip").length();
				int i3 = s1.indexOf(" -");
				sNat_ip = s1.substring(i2,i3);
				s1 = s1.substring(s1.indexOf("-")+1);
			}
			if(s1.indexOf("Vserver")> -1)
			{
				int i2 = s1.indexOf("Vserver");
				i2 = i2+("Vserver").length();
				int i3 = s1.indexOf(" -");
				sVserver = s1.substring(i2,i3);
				s1 = s1.substring(i3+2);
			}

			// The key is searched anywhere in what is left, so the first occurrence wins, even one
			// that appears inside an earlier value's text.
			if(s1.indexOf("Source")> -1)
			{
				int i2 = s1.indexOf("Source");
				i2 = i2+("Source").length();
				int i3 = s1.indexOf(" -");
				sSource = s1.substring(i2,i3);
				s1 = s1.substring(s1.indexOf("-")+1);
			}
			if(s1.indexOf("Destination")> -1)
			{
				int i2 = s1.indexOf("Destination");
				i2 = i2+("Destination").length();
				int i3 = s1.indexOf(" -");
				sDestination = s1.substring(i2,i3);
				s1 = s1.substring(s1.indexOf("-")+1);
			}

			if(s1.indexOf("Total_bytes_send")> -1)
			{
				int i2 = s1.indexOf("Total_bytes_send");
				i2 = i2+("Total_bytes_send").length();
				int i3 = s1.indexOf(" -");
				sTotal_bytes_send = s1.substring(i2,i3);
				s1 = s1.substring(s1.indexOf("-")+1);
			}
			if(s1.indexOf("Total_bytes_recv")> -1)
			{
				int i2 = s1.indexOf("Total_bytes_recv");
				i2 = i2+("Total_bytes_recv").length();
				int i3 = s1.indexOf(" -");
				sTotal_bytes_recv = s1.substring(i2,i3);
				s1 = s1.substring(s1.indexOf("-")+1);
			}
			if(s1.indexOf("Denied_by_policy")> -1)
			{
				int i2 = s1.indexOf("Denied_by_policy");
				i2 = i2+("Denied_by_policy").length();
				int i3 = s1.indexOf(" -");
				sDenied_by_policy = s1.substring(i2,i3);
				s1 = s1.substring(s1.indexOf("-")+1);
				// Quotes are removed only after the cut, so a quoted policy name must still end
				// before " -".
				sDenied_by_policy = replace(sDenied_by_policy,"\"","");
			}

			// Group(s) is taken to the end of the entry, so it has to come last; anything after it
			// becomes part of the group value.
			if(s1.indexOf("Group(s)")> -1)
			{
				int i2 = s1.indexOf("Group(s)");
				i2 = i2+("Group(s)").length();
				sDgroup = s1.substring(i2, s1.length());
				sDgroup = replace(sDgroup, "\"","");
			}
			// This row has fourteen columns in a fixed order shared by all four methods, and the
			// last four are placeholders for columns this log type does not carry.
			addLine(sUser+ fieldSep+ sclient_ip+ fieldSep+ sNat_ip+ fieldSep+ sVserver+ fieldSep+ sSource+ fieldSep+
					sDestination+ fieldSep+ sTotal_bytes_send+ fieldSep+ sTotal_bytes_recv+ fieldSep+ sDenied_by_policy+ fieldSep+ sDgroup+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-");
		   }

		}
		}catch( Exception e)
		{
			logToErrorFile( "Error", EgInstallInfo.getStackTraceAsString( e));
		}

		try
		{
			// The upload runs even when parsing failed part way, so a partial table can be sent.
			uploadStatus = uploadResults( companyId, logUrl, tstNameInDB, orgId, opsId, nodeId, backEndId, responseCode, instanceName);
			if( uploadStatus)
			{
			}
		}catch( Exception e)
		{
			logToErrorFile( "Error", "Exception while uploading NSsslVpnTest_DD Test");
		}
	}

		/**
		 * Fills only User, Vserver, Total_bytes_send, Denied_by_policy, Group(s), Remote_host and
		 * Denied_url; Remote_host and Denied_url go into the last two of the fourteen columns, and
		 * every other column is "-".
		 */
		public void http_access_denied_dd(String companyId,String logUrl,String testName,String tstNameInDB,
				String orgId,String opsId,String nodeId,String backEndId,String responseCode,String instanceName,EgTest objEgTest)
				{
					try
					{
						String sUser= "";
						String sVserver="";
						String sTotal_bytes_send="";
						String sDgroup="";
						String sRemote_host="";
						String sDenied_url="";
						String sDenied_by_policy="";

						ArrayList list = ((NSsslVpnTest)objEgTest).dd_httpDenied;
					 if(list != null && list.size() >= 0) {
						for( int i=0; i<list.size(); i++){
					    sUser= "";
						sVserver="";
						sTotal_bytes_send="";
						sDgroup="";
						sRemote_host="";
						sDenied_url="";
						sDenied_by_policy="";

						String s1 = (String)list.get(i);
						if(s1.indexOf("User")> -1)
						{
							int i1 = s1.indexOf("User");
							String s2 = s1.substring(i1);
							int i2 = s2.indexOf("User");
							i2 = i2+("User").length();
							int i3 = s2.indexOf(" -");
							sUser = s2.substring(i2,i3);
							s1 = s2.substring(i3+2);
						}

						if(s1.indexOf("Vserver")> -1)
						{
							int i2 = s1.indexOf("Vserver");
							i2 = i2+("Vserver").length();
							int i3 = s1.indexOf(" -");
							sVserver = s1.substring(i2,i3);
							s1 = s1.substring(i3+2);
						}

						if(s1.indexOf("Total_bytes_send")> -1)
						{
							int i2 = s1.indexOf("Total_bytes_send");
							i2 = i2+("Total_bytes_send").length();
							int i3 = s1.indexOf(" -");
							sTotal_bytes_send = s1.substring(i2,i3);
							s1 = s1.substring(s1.indexOf("-")+1);
						}

						if(s1.indexOf("Remote_host")> -1)
						{
							int i2 = s1.indexOf("Remote_host");
							i2 = i2+("Remote_host").length();
							int i3 = s1.indexOf(" -");
							sRemote_host = s1.substring(i2,i3);
							s1 = s1.substring(i3+2);
						}

						if(s1.indexOf("Denied_url")> -1)
						{
							int i2 = s1.indexOf("Denied_url");
							i2 = i2+("Denied_url").length();
							int i3 = s1.indexOf(" -");
							sDenied_url = s1.substring(i2,i3);
							s1 = s1.substring(i3+2);
						}


						if(s1.indexOf("Denied_by_policy")> -1)
						{
							int i2 = s1.indexOf("Denied_by_policy");
							i2 = i2+("Denied_by_policy").length();
							int i3 = s1.indexOf(" -");
							sDenied_by_policy = s1.substring(i2,i3);
							s1 = s1.substring(s1.indexOf("-")+1);
							sDenied_by_policy = replace(sDenied_by_policy,"\"","");
						}


						if(s1.indexOf("Group(s)")> -1)
						{
							int i2 = s1.indexOf("Group(s)");
							i2 = i2+("Group(s)").length();
							// Group(s) runs to the end of the line, so for this layout it must
							// come after Denied_url.
							sDgroup = s1.substring(i2, s1.length());
							sDgroup = replace(sDgroup, "\"","");
						}
						addLine(sUser+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ sVserver+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ sTotal_bytes_send+ fieldSep+ "-"+ fieldSep+ sDenied_by_policy+ fieldSep+ sDgroup+ fieldSep+ "-"
								+ fieldSep+ "-"+ fieldSep+ sRemote_host+ fieldSep+ sDenied_url);
					   }

					}
					}catch( Exception e)
					{
						logToErrorFile( "Error", EgInstallInfo.getStackTraceAsString( e));
					}

					try
					{
						uploadStatus = uploadResults( companyId, logUrl, tstNameInDB, orgId, opsId, nodeId, backEndId, responseCode, instanceName);
						if( uploadStatus)
						{
						}
					}catch( Exception e)
					{
						logToErrorFile( "Error", "Exception while uploading NSsslVpnTest_DD Test");
					}
		}

			/**
			 * The client IP key here is "ClientIP", not "Client_ip". The security expression is
			 * read to the end of the line and goes into column eleven.
			 */
			public void cs_check_sslvpn_fails_dd(String companyId,String logUrl,String testName,String tstNameInDB,
					String orgId,String opsId,String nodeId,String backEndId,String responseCode,String instanceName,EgTest objEgTest)
					{
						try
						{
							String sUser= "";
							String sclient_ip="";
							String sVserver="";
							String sClient_security_expression="";

							ArrayList list = ((NSsslVpnTest)objEgTest).dd_clientSecSslvpnFails;
						 if(list != null && list.size() >= 0) {
							for( int i=0; i<list.size(); i++){
						    sUser= "";
							sclient_ip="";
							sVserver="";
							sClient_security_expression="";

							String s1 = (String)list.get(i);
							if(s1.indexOf("User")> -1)
							{
								int i1 = s1.indexOf("User");
								String s2 = s1.substring(i1);
								int i2 = s2.indexOf("User");
								i2 = i2+("User").length();
								int i3 = s2.indexOf(" -");
								sUser = s2.substring(i2,i3);
								s1 = s2.substring(i3+2);
							}

							if(s1.indexOf("ClientIP")> -1)
							{
								int i2 = s1.indexOf("ClientIP");
								i2 = i2+("ClientIP").length();
								int i3 = s1.indexOf(" -");
								sclient_ip = s1.substring(i2,i3);
								s1 = s1.substring(s1.indexOf("-")+1);
							}

							if(s1.indexOf("Vserver")> -1)
							{
								int i2 = s1.indexOf("Vserver");
								i2 = i2+("Vserver").length();
								int i3 = s1.indexOf(" -");
								sVserver = s1.substring(i2,i3);
								s1 = s1.substring(i3+2);
							}


							if(s1.indexOf("Client_security_expression")> -1)
							{
								int i2 = s1.indexOf("Client_security_expression");
								i2 = i2+("Client_security_expression").length();
								sClient_security_expression = s1.substring(i2, s1.length());
							}

							addLine(sUser+ fieldSep+ sclient_ip+ fieldSep+ "-"+ fieldSep+ sVserver+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"
									+ fieldSep+ sClient_security_expression+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-");
						   }

						}
						}catch( Exception e)
						{
							logToErrorFile( "Error", EgInstallInfo.getStackTraceAsString( e));
						}

						try
						{
							uploadStatus = uploadResults( companyId, logUrl, tstNameInDB, orgId, opsId, nodeId, backEndId, responseCode, instanceName);
							if( uploadStatus)
							{
							}
						}catch( Exception e)
						{
							logToErrorFile( "Error", "Exception while uploading NSsslVpnTest_DD Test");
						}
			}


			/**
			 * Clientsecurityexpression is cut at " -" and evaluatedto runs to the end of the line,
			 * so evaluatedto must come last. Their values go into columns eleven and twelve.
			 */
			public void cs_expr_eval_fails_dd(String companyId,String logUrl,String testName,String tstNameInDB,
					String orgId,String opsId,String nodeId,String backEndId,String responseCode,String instanceName,EgTest objEgTest)
					{
						try
						{
							String sUser= "";
							String sclient_ip="";
							String sVserver="";
							String sevaluatedto="";
							String sClientsecurityexpression="";

							ArrayList list = ((NSsslVpnTest)objEgTest).dd_clientSecExprFalse;
						 if(list != null && list.size() >= 0) {
							for( int i=0; i<list.size(); i++){
						    sUser= "";
							sclient_ip="";
							sVserver="";
							sevaluatedto="";
							sClientsecurityexpression="";
							String s1 = (String)list.get(i);
							if(s1.indexOf("User")> -1)
							{
								int i1 = s1.indexOf("User");
								String s2 = s1.substring(i1);
								int i2 = s2.indexOf("User");
								i2 = i2+("User").length();
								int i3 = s2.indexOf(" -");
								sUser = s2.substring(i2,i3);
								s1 = s2.substring(i3+2);
							}

							if(s1.indexOf("ClientIP")> -1)
							{
								int i2 = s1.indexOf("ClientIP");
								i2 = i2+("ClientIP").length();
								int i3 = s1.indexOf(" -");
								sclient_ip = s1.substring(i2,i3);
								s1 = s1.substring(s1.indexOf("-")+1);
							}

							if(s1.indexOf("Vserver")> -1)
							{
								int i2 = s1.indexOf("Vserver");
								i2 = i2+("Vserver").length();
								int i3 = s1.indexOf(" -");
								sVserver = s1.substring(i2,i3);
								s1 = s1.substring(i3+2);
							}

							if(s1.indexOf("Clientsecurityexpression")> -1)
							{
								int i2 = s1.indexOf("Clientsecurityexpression");
								i2 = i2+("Clientsecurityexpression").length();
								int i3 = s1.indexOf(" -");
								sClientsecurityexpression = s1.substring(i2, i3);
								s1 = s1.substring(s1.indexOf("-")+1);
							}

							if(s1.indexOf("evaluatedto")> -1)
							{
								int i2 = s1.indexOf("evaluatedto");
								i2 = i2+("evaluatedto").length();
								sevaluatedto = s1.substring(i2, s1.length());
							}

							addLine(sUser+ fieldSep+ sclient_ip+ fieldSep+ "-"+ fieldSep+ sVserver+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"
									+ fieldSep+ sClientsecurityexpression+ fieldSep+ sevaluatedto+ fieldSep+ "-"+ fieldSep+ "-");
						   }

						}
						}catch( Exception e)
						{
							logToErrorFile( "Error", EgInstallInfo.getStackTraceAsString( e));
						}

						try
						{
							uploadStatus = uploadResults( companyId, logUrl, tstNameInDB, orgId, opsId, nodeId, backEndId, responseCode, instanceName);
							if( uploadStatus)
							{
							}
						}catch( Exception e)
						{
							logToErrorFile( "Error", "Exception while uploading NSsslVpnTest_DD Test");
						}
			}



	/**
	 * Replaces every non-overlapping match from left to right, so replace("a\"b\"", "\"", "")
	 * gives "ab". An empty beRep would loop forever, since indexOf("") is always 0.
	 */
	private String replace(String stringToBeReplaced, String beRep, String rep)
	{
		String replacedString = "";
		StringBuffer stringBuf = new StringBuffer();
		String searchString = stringToBeReplaced;
		while(searchString.indexOf(beRep)>-1) //search for the string which has to be replaced...
		{
			stringBuf.append(searchString.substring(0,searchString.indexOf(beRep)) + rep);
			searchString = searchString.substring(searchString.indexOf(beRep)+beRep.length(),searchString.length());
		}
		if(searchString.length()>0)
		{
			stringBuf.append(searchString);
		}
		replacedString = stringBuf.toString();
		return replacedString;
	}

}
