/*
 * Turns the raw log entries that an NSsslVpnTest collects into detail rows and uploads them. Each
 * of the four public methods takes one of that test's lists. It pulls labelled values out of every
 * entry by finding a label and reading up to the next " -", then joins them with fieldSep into a
 * 14-column row for addLine. All four methods share one column layout, so a column a method has no
 * value for is written as "-". After the rows are added, each method calls uploadResults and keeps
 * the outcome in uploadStatus, even when its list was null or empty.
 */
package unnamed;

import java.util.ArrayList;

public class NSsslVpnTest_DD extends EgTest_DD
{

	/**
	 * Set from the most recent uploadResults call that returned normally; a call that throws
	 * leaves the earlier value.
	 */
	boolean	uploadStatus = false;

	/**
	 * The table name is handed unchanged to the EgTest_DD constructor.
	 */
	public NSsslVpnTest_DD( String tableName)
	{
		super( tableName);
	}



	/**
	 * Each list entry is parsed left to right for User, Client_ip, Nat_ip, Vserver, Source,
	 * Destination, Total_bytes_send, Total_bytes_recv, Denied_by_policy and Group(s), and that
	 * order matters because rest is cut past every field found. Fields not found
	 * stay empty, and the last four columns are filled with "-".
	 */
	public void non_http_denied_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objEgTest)
	{
		// One try wraps the whole loop. If an entry throws, the stack trace is logged and that
		// entry and all later ones are skipped, but rows already added are still uploaded. For
		// example, an entry throws when a label is found but no " -" follows it, because indexOf
		// gives -1 to substring.
		try
		{
			// These are reset for each entry below, so a field missing from one entry is written
			// as an empty column rather than the value from the entry before.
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

			// The cast requires objEgTest to be an NSsslVpnTest; any other type throws
			// ClassCastException inside the try and is logged.
			ArrayList list = ((NSsslVpnTest)objEgTest).dd_nonHttpDenied;
		 if(list != null && list.size() >= 0) {
			for( int i=0; i<list.size(); i++){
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
			String rest = (String)list.get(i);
			if(rest.indexOf("User")> -1)
			{
				// Text before the first "User" is dropped here, so it never reaches the later
				// label searches.
				int userStart = rest.indexOf("User");
				String fromUser = rest.substring(userStart);
				int valueStart = fromUser.indexOf("User");
				valueStart = valueStart+("User").length();
				int valueEnd = fromUser.indexOf(" -");
				sUser = fromUser.substring(valueStart,valueEnd);
				// The rest of the line starts just after the " -" that ends the value.
				rest = fromUser.substring(valueEnd+2);
			}
			if(rest.indexOf("Client_ip")> -1)
			{
				int valueStart = rest.indexOf("Client_ip");
				valueStart = valueStart+("Client_ip").length();
				int valueEnd = rest.indexOf(" -");
				sclient_ip = rest.substring(valueStart,valueEnd);
				// Cutting after the first "-" lands at the same place as cutting at valueEnd+2
				// only when no "-" appears earlier in rest.
				rest = rest.substring(rest.indexOf("-")+1);
			}
			if(rest.indexOf("Nat_ip")> -1)
			{
				int valueStart = rest.indexOf("Nat_ip");
				valueStart = valueStart+("Nat_ip").length();
				int valueEnd = rest.indexOf(" -");
				sNat_ip = rest.substring(valueStart,valueEnd);
				rest = rest.substring(rest.indexOf("-")+1);
			}
			if(rest.indexOf("Vserver")> -1)
			{
				int valueStart = rest.indexOf("Vserver");
				valueStart = valueStart+("Vserver").length();
				int valueEnd = rest.indexOf(" -");
				sVserver = rest.substring(valueStart,valueEnd);
				// Here rest is cut two characters past valueEnd, which skips the whole " -"
				// separator.
				rest = rest.substring(valueEnd+2);
			}

			if(rest.indexOf("Source")> -1)
			{
				int valueStart = rest.indexOf("Source");
				valueStart = valueStart+("Source").length();
				int valueEnd = rest.indexOf(" -");
				sSource = rest.substring(valueStart,valueEnd);
				rest = rest.substring(rest.indexOf("-")+1);
			}
			if(rest.indexOf("Destination")> -1)
			{
				int valueStart = rest.indexOf("Destination");
				valueStart = valueStart+("Destination").length();
				int valueEnd = rest.indexOf(" -");
				sDestination = rest.substring(valueStart,valueEnd);
				rest = rest.substring(rest.indexOf("-")+1);
			}

			if(rest.indexOf("Total_bytes_send")> -1)
			{
				int valueStart = rest.indexOf("Total_bytes_send");
				valueStart = valueStart+("Total_bytes_send").length();
				int valueEnd = rest.indexOf(" -");
				sTotal_bytes_send = rest.substring(valueStart,valueEnd);
				rest = rest.substring(rest.indexOf("-")+1);
			}
			if(rest.indexOf("Total_bytes_recv")> -1)
			{
				int valueStart = rest.indexOf("Total_bytes_recv");
				valueStart = valueStart+("Total_bytes_recv").length();
				int valueEnd = rest.indexOf(" -");
				sTotal_bytes_recv = rest.substring(valueStart,valueEnd);
				rest = rest.substring(rest.indexOf("-")+1);
			}
			if(rest.indexOf("Denied_by_policy")> -1)
			{
				int valueStart = rest.indexOf("Denied_by_policy");
				valueStart = valueStart+("Denied_by_policy").length();
				int valueEnd = rest.indexOf(" -");
				sDenied_by_policy = rest.substring(valueStart,valueEnd);
				rest = rest.substring(rest.indexOf("-")+1);
				// Every double-quote character is stripped from the policy value, so " \"p1\""
				// becomes " p1"; the leading space stays.
				sDenied_by_policy = replace(sDenied_by_policy,"\"","");
			}

			// Group(s) is read as the last field: its value runs to the end of rest with no " -"
			// needed, and its quotes are stripped in the same way as the policy's.
			if(rest.indexOf("Group(s)")> -1)
			{
				int valueStart = rest.indexOf("Group(s)");
				valueStart = valueStart+("Group(s)").length();
				sDgroup = rest.substring(valueStart, rest.length());
				sDgroup = replace(sDgroup, "\"","");
			}
			// The columns line up with the other three methods. The 11th and 12th hold the
			// security expression and evaluation result in the cs_ methods, and the 13th and 14th
			// hold the remote host and denied URL in http_access_denied_dd.
			addLine(sUser+ fieldSep+ sclient_ip+ fieldSep+ sNat_ip+ fieldSep+ sVserver+ fieldSep+ sSource+ fieldSep+
					sDestination+ fieldSep+ sTotal_bytes_send+ fieldSep+ sTotal_bytes_recv+ fieldSep+ sDenied_by_policy+ fieldSep+ sDgroup+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-"+ fieldSep+ "-");
		   }

		}
		}catch( Exception e)
		{
			logToErrorFile( "Error", EgInstallInfo.getStackTraceAsString( e));
		}

		// The upload has its own try, so a failed upload is logged with a fixed message and no
		// stack trace.
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if( uploadStatus)
			{
			}
		}catch( Exception e)
		{
			logToErrorFile( "Error", "Exception while uploading NSsslVpnTest_DD Test");
		}
	}

		/**
		 * Parses the dd_httpDenied entries for User, Vserver, Total_bytes_send, Remote_host,
		 * Denied_url, Denied_by_policy and Group(s), in that order. Each label is searched only in
		 * what remains after the field before it. Fields that are searched but not found stay
		 * empty, while columns this list has no field for are "-". Failure and upload handling
		 * match non_http_denied_dd.
		 */
		public void http_access_denied_dd(String methodName,String measureName,String targetHost,String reportingName,
				String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objEgTest)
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

						String rest = (String)list.get(i);
						if(rest.indexOf("User")> -1)
						{
							int userStart = rest.indexOf("User");
							String fromUser = rest.substring(userStart);
							int valueStart = fromUser.indexOf("User");
							valueStart = valueStart+("User").length();
							int valueEnd = fromUser.indexOf(" -");
							sUser = fromUser.substring(valueStart,valueEnd);
							rest = fromUser.substring(valueEnd+2);
						}

						if(rest.indexOf("Vserver")> -1)
						{
							int valueStart = rest.indexOf("Vserver");
							valueStart = valueStart+("Vserver").length();
							int valueEnd = rest.indexOf(" -");
							sVserver = rest.substring(valueStart,valueEnd);
							rest = rest.substring(valueEnd+2);
						}

						if(rest.indexOf("Total_bytes_send")> -1)
						{
							int valueStart = rest.indexOf("Total_bytes_send");
							valueStart = valueStart+("Total_bytes_send").length();
							int valueEnd = rest.indexOf(" -");
							sTotal_bytes_send = rest.substring(valueStart,valueEnd);
							rest = rest.substring(rest.indexOf("-")+1);
						}

						// Remote_host and Denied_url each end at the first " -" in rest. Any text
						// after a " -" inside the value is left in rest for the later fields.
						if(rest.indexOf("Remote_host")> -1)
						{
							int valueStart = rest.indexOf("Remote_host");
							valueStart = valueStart+("Remote_host").length();
							int valueEnd = rest.indexOf(" -");
							sRemote_host = rest.substring(valueStart,valueEnd);
							rest = rest.substring(valueEnd+2);
						}

						if(rest.indexOf("Denied_url")> -1)
						{
							int valueStart = rest.indexOf("Denied_url");
							valueStart = valueStart+("Denied_url").length();
							int valueEnd = rest.indexOf(" -");
							sDenied_url = rest.substring(valueStart,valueEnd);
							rest = rest.substring(valueEnd+2);
						}


						if(rest.indexOf("Denied_by_policy")> -1)
						{
							int valueStart = rest.indexOf("Denied_by_policy");
							valueStart = valueStart+("Denied_by_policy").length();
							int valueEnd = rest.indexOf(" -");
							sDenied_by_policy = rest.substring(valueStart,valueEnd);
							rest = rest.substring(rest.indexOf("-")+1);
							sDenied_by_policy = replace(sDenied_by_policy,"\"","");
						}


						if(rest.indexOf("Group(s)")> -1)
						{
							int valueStart = rest.indexOf("Group(s)");
							valueStart = valueStart+("Group(s)").length();
							sDgroup = rest.substring(valueStart, rest.length());
							sDgroup = replace(sDgroup, "\"","");
						}
						// The remote host and denied URL go in the 13th and 14th columns, after
						// the two "-" that fill the expression columns.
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
						uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
						if( uploadStatus)
						{
						}
					}catch( Exception e)
					{
						logToErrorFile( "Error", "Exception while uploading NSsslVpnTest_DD Test");
					}
		}

			/**
			 * Reads dd_clientSecSslvpnFails and extracts User, ClientIP, Vserver and
			 * Client_security_expression. The IP label is matched only as the exact text
			 * "ClientIP". The expression is the last field and runs to the end of rest, so it
			 * keeps any " -" or quotes inside it; nothing is stripped from it.
			 */
			public void cs_check_sslvpn_fails_dd(String methodName,String measureName,String targetHost,String reportingName,
					String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objEgTest)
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

							String rest = (String)list.get(i);
							if(rest.indexOf("User")> -1)
							{
								int userStart = rest.indexOf("User");
								String fromUser = rest.substring(userStart);
								int valueStart = fromUser.indexOf("User");
								valueStart = valueStart+("User").length();
								int valueEnd = fromUser.indexOf(" -");
								sUser = fromUser.substring(valueStart,valueEnd);
								rest = fromUser.substring(valueEnd+2);
							}

							if(rest.indexOf("ClientIP")> -1)
							{
								int valueStart = rest.indexOf("ClientIP");
								valueStart = valueStart+("ClientIP").length();
								int valueEnd = rest.indexOf(" -");
								sclient_ip = rest.substring(valueStart,valueEnd);
								rest = rest.substring(rest.indexOf("-")+1);
							}

							if(rest.indexOf("Vserver")> -1)
							{
								int valueStart = rest.indexOf("Vserver");
								valueStart = valueStart+("Vserver").length();
								int valueEnd = rest.indexOf(" -");
								sVserver = rest.substring(valueStart,valueEnd);
								rest = rest.substring(valueEnd+2);
							}


							if(rest.indexOf("Client_security_expression")> -1)
							{
								int valueStart = rest.indexOf("Client_security_expression");
								valueStart = valueStart+("Client_security_expression").length();
								sClient_security_expression = rest.substring(valueStart, rest.length());
							}

							// The expression fills the 11th column; the address, traffic and
							// policy columns are "-" because this list has no such fields.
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
							uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
							if( uploadStatus)
							{
							}
						}catch( Exception e)
						{
							logToErrorFile( "Error", "Exception while uploading NSsslVpnTest_DD Test");
						}
			}


			/**
			 * Reads dd_clientSecExprFalse. Unlike cs_check_sslvpn_fails_dd, the expression label
			 * here has no underscores and is followed by an "evaluatedto" field. So the expression
			 * ends at the next " -" and the evaluated value runs to the end of rest.
			 */
			public void cs_expr_eval_fails_dd(String methodName,String measureName,String targetHost,String reportingName,
					String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objEgTest)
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
							String rest = (String)list.get(i);
							if(rest.indexOf("User")> -1)
							{
								int userStart = rest.indexOf("User");
								String fromUser = rest.substring(userStart);
								int valueStart = fromUser.indexOf("User");
								valueStart = valueStart+("User").length();
								int valueEnd = fromUser.indexOf(" -");
								sUser = fromUser.substring(valueStart,valueEnd);
								rest = fromUser.substring(valueEnd+2);
							}

							if(rest.indexOf("ClientIP")> -1)
							{
								int valueStart = rest.indexOf("ClientIP");
								valueStart = valueStart+("ClientIP").length();
								int valueEnd = rest.indexOf(" -");
								sclient_ip = rest.substring(valueStart,valueEnd);
								rest = rest.substring(rest.indexOf("-")+1);
							}

							if(rest.indexOf("Vserver")> -1)
							{
								int valueStart = rest.indexOf("Vserver");
								valueStart = valueStart+("Vserver").length();
								int valueEnd = rest.indexOf(" -");
								sVserver = rest.substring(valueStart,valueEnd);
								rest = rest.substring(valueEnd+2);
							}

							// Example: rest " Clientsecurityexpression X - evaluatedto FALSE"
							// gives " X" for the expression. After the cut at the first "-",
							// evaluatedto yields " FALSE".
							if(rest.indexOf("Clientsecurityexpression")> -1)
							{
								int valueStart = rest.indexOf("Clientsecurityexpression");
								valueStart = valueStart+("Clientsecurityexpression").length();
								int valueEnd = rest.indexOf(" -");
								sClientsecurityexpression = rest.substring(valueStart, valueEnd);
								rest = rest.substring(rest.indexOf("-")+1);
							}

							if(rest.indexOf("evaluatedto")> -1)
							{
								int valueStart = rest.indexOf("evaluatedto");
								valueStart = valueStart+("evaluatedto").length();
								sevaluatedto = rest.substring(valueStart, rest.length());
							}

							// The evaluated value goes in the 12th column, right after the
							// expression.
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
							uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
							if( uploadStatus)
							{
							}
						}catch( Exception e)
						{
							logToErrorFile( "Error", "Exception while uploading NSsslVpnTest_DD Test");
						}
			}



	/**
	 * Builds the result by appending the text before the next match plus rep, then dropping
	 * everything up to the end of that match; the leftover tail is appended last. For example,
	 * removing "\"" from "\"a\"b" appends "" and then "a", leaves "b", and returns "ab". Input
	 * with no match comes back with equal content. The methods above call it only with a single
	 * quote character as beRep.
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
