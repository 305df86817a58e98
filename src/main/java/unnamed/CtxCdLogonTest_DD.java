/*
 * Turns the logon DD rows that a CtxCdLogonTest has collected into one separator-joined line per
 * row, then uploads them through the upload path inherited from EgTest_DD. No_of_logins_dd reads
 * the test's logonDDHash, which maps component name strings to lists of rows, and removes a
 * leading "+" from info. It then hands the hash to setUploadData, which chooses the components to
 * report and calls addLine once for each row that qualifies. The Long timing fields pass through
 * getTimeInSecs on the way, which divides positive values by 1000. Lines are added in the first
 * step and uploadResults runs afterwards with the original arguments; the two steps are guarded
 * separately, so a failed first step does not stop the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Extends EgTest_DD, relying on its addLine, fieldSep, uploadResults and logToErrorFile; its own
 * state is just the two flags below.
 */
public class CtxCdLogonTest_DD extends EgTest_DD
{
	/**
	 * Gates both aggregate branches of setUploadData. While this is false, "All" and the OS-wide
	 * "...:All" selectors are not expanded; they are looked up as literal hash keys instead, so
	 * they produce lines only if the hash holds a key with exactly that text.
	 */
	private boolean reportDDForAllInfo = false;

	/**
	 * Holds the result of the most recent uploadResults call from No_of_logins_dd. If that call
	 * throws, the assignment is skipped and the previous value stays.
	 */
	boolean uploadStatus = false;
	/**
	 * Passes the test name to EgTest_DD unchanged; both flags keep their false defaults.
	 */
	public CtxCdLogonTest_DD(String name)
	{
		super(name);

	}

	/* Collects the logon DD data of the test for the selected rows and uploads the results.
	 * info - Component name to report, "All" or "<OS type>:All"; a leading "+" is ignored
	 * dtt - Test object
	 * */
	public void No_of_logins_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest dtt)
	{
		Object objRow = null;

		try
		{

			// Set the upload data from the logon DD hash
			Hashtable ddHash = ((CtxCdLogonTest)dtt).logonDDHash;
			// Nothing is uploaded when the test has no logon rows, since this return skips the
			// upload block as well. If dtt is not a CtxCdLogonTest, or info is null, the
			// exception is swallowed by the empty catch below and the upload still runs with
			// whatever lines were already added.
			if (ddHash == null || ddHash.size() == 0) {  return; }
			
			//Remove the "+" before the No of logins
			String  tmpNumRows = info;
			// The "+" is stripped only for the hash lookup. uploadResults still receives the
			// original info, prefix included.
			if (info.startsWith("+"))
			{
				tmpNumRows = info.substring(1, info.length());
			}	
			// tmpNumRows is either a single component key or a selector. For example, info
			// "+Windows Server OS:All" arrives in setUploadData as "Windows Server OS:All" and
			// picks the server-side aggregate mode.
			setUploadData(ddHash, tmpNumRows, "Logons");
		}
		catch (Exception e) {}

		// Runs even when the block above failed. Any exception is printed and logged here rather
		// than thrown, so the caller sees failure only through uploadStatus.
		try
		{
			//uploading the data 
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName, info, msmtHost, msmtTime, state); 
			if(uploadStatus == true)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Chooses one of three modes from numRows, and each returns on completion. The first expands
	 * every component when numRows is "All". The second handles an OS-wide "...:All" and skips
	 * components of the opposite OS family. Otherwise numRows is used as a single hash key. Each
	 * selected row becomes one addLine call, and the method itself returns nothing.
	 */
	private void setUploadData(Hashtable compHash, String numRows, String itemToUpload)
	{
		try
		{
			//If it is All and we have to report the DD information for all
			if (numRows.equalsIgnoreCase("All") && reportDDForAllInfo == true)
			{
				// Hashtable enumeration order is unspecified, so the order of lines across
				// components can vary between runs. Each key is cast to String, and a key of any
				// other type throws, which ends the whole method in the catch at the bottom.
				Enumeration en = compHash.keys();
				
				while (en.hasMoreElements())
				{
					String compName = (String) en.nextElement();

					//Get the list for the component name
					ArrayList compVector =(ArrayList) compHash.get(compName);
					if (compVector != null && compVector.size() != 0)
					{
						int size = compVector.size();
						for (int i = 0; i < size; i++)
						{
							ArrayList rowList = (ArrayList) compVector.get(i);
							// A row is used only if it is non-null and has at least 32 elements.
							// Shorter rows are skipped silently, and any elements past index 31
							// are ignored.
							if (rowList != null && rowList.size() >= 32)
							{
								// Each index must hold the type it is cast to (Long or String). A
								// mismatch throws ClassCastException, which skips every remaining
								// row and component; lines already added stay.
								String machineUsed = (String) rowList.get(0);
								Long dOsLogonStartFromOtp = (Long) rowList.get(1);
								Long dOsLogonFinishFromOtp = (Long) rowList.get(2);
								Long dOsLogonToLaunchChannel = (Long) rowList.get(3);
								Long dOsLogonPinResponseTime = (Long) rowList.get(4);
								Long dOsLogonICA = (Long) rowList.get(5);
								Long dOsLogtonSendEnumRequestFromOtp = (Long) rowList.get(6);
								Long dOsLogonOtpPinCommentTime = (Long) rowList.get(7);
								Long dOsReconnectSendingConnectRequest = (Long ) rowList.get(8);
								Long dCtxCmdBar = (Long) rowList.get(9);
								String ctxCmdBarStatus = (String) rowList.get(10);
								String ctxCmdBarSignalReceived = (String) rowList.get(11);
								String clWinConfigSentStatus = (String ) rowList.get(12);
								String clWinConfigSentWindow = (String ) rowList.get(13);
								String clWinConfigSentCmdBar = (String) rowList.get(14);
								String clWinRcvdConfigStatus = (String) rowList.get(15);
								String clWinRcvdconfigWindow = (String) rowList.get(16);
								String clWinRcvdConfigCmdBar = (String) rowList.get(17);
								String clOsConfigSentStatus = (String) rowList.get(18);
								String clOsConfigSentWindow = (String) rowList.get(19);
								String clOsConfigSentCmdBar = (String) rowList.get(20);
								String clOsRcvdConfigStatus = (String) rowList.get(21);
								String clOsRcvdConfigWindow = (String) rowList.get(22);
								String clOsRcvdConfigCmdBar = (String) rowList.get(23);
								String ctxCmdBarMsgType = (String) rowList.get(24);
								String clockNotConfigured = (String) rowList.get(25);
								String dctCompletion = (String) rowList.get(26);
								String appConnection = (String) rowList.get(27);
								Long timeSendPinPCT = (Long) rowList.get(28);
								Long timeRcvdIcaDCT = (Long) rowList.get(29);
								Long timeLaunchCmdSentDCT = (Long) rowList.get(30);
								Long timeReceivedCmdReplyDCT = (Long) rowList.get(31);
								
								// A null Long becomes 0.0 here instead of failing, so a missing
								// timing still produces a full line.
								double dOsLogonStartFromOtp_d = getTimeInSecs(dOsLogonStartFromOtp);
								double dOsLogonFinishFromOtp_d = getTimeInSecs(dOsLogonFinishFromOtp);
								double dOsLogonToLaunchChannel_d = getTimeInSecs(dOsLogonToLaunchChannel);
								double dOsLogonPinResponseTime_d = getTimeInSecs(dOsLogonPinResponseTime);
								double dOsLogonICA_d = getTimeInSecs(dOsLogonICA);
								double dOsLogtonSendEnumRequestFromOtp_d = getTimeInSecs(dOsLogtonSendEnumRequestFromOtp);
								double dOsLogonOtpPinCommentTime_d = getTimeInSecs(dOsLogonOtpPinCommentTime);
								double dOsReconnectSendingConnectRequest_d = getTimeInSecs(dOsReconnectSendingConnectRequest);
								double dCtxCmdBar_d = getTimeInSecs(dCtxCmdBar);
								double timeSendPinPCT_d = getTimeInSecs(timeSendPinPCT);
								double timeRcvdIcaDCT_d = getTimeInSecs(timeRcvdIcaDCT);
								double timeLaunchCmdSentDCT_d = getTimeInSecs(timeLaunchCmdSentDCT);
								double timeReceivedCmdReplyDCT_d = getTimeInSecs(timeReceivedCmdReplyDCT);
								
								// The column order differs from the row's index order. It runs 0,
								// 25, 1 to 9 in seconds, 10 to 18, then 24, then 19 to 23, 26, 27,
								// and 28 to 31 in seconds, giving 32 fields in all. A null String
								// field appears as the text "null".
								addLine(machineUsed + fieldSep + clockNotConfigured + fieldSep + 
										dOsLogonStartFromOtp_d + fieldSep +
										dOsLogonFinishFromOtp_d + fieldSep +
										dOsLogonToLaunchChannel_d + fieldSep +
										dOsLogonPinResponseTime_d + fieldSep + 
										dOsLogonICA_d + fieldSep +
										dOsLogtonSendEnumRequestFromOtp_d + fieldSep +
										dOsLogonOtpPinCommentTime_d + fieldSep +
										dOsReconnectSendingConnectRequest_d + fieldSep +
										dCtxCmdBar_d + fieldSep +
										ctxCmdBarStatus + fieldSep +
										ctxCmdBarSignalReceived + fieldSep + 
										clWinConfigSentStatus + fieldSep +
										clWinConfigSentWindow + fieldSep +
										clWinConfigSentCmdBar + fieldSep +
										clWinRcvdConfigStatus + fieldSep +
										clWinRcvdconfigWindow + fieldSep +
										clWinRcvdConfigCmdBar + fieldSep +
										clOsConfigSentStatus + fieldSep + 
										ctxCmdBarMsgType + fieldSep +
										clOsConfigSentWindow + fieldSep +
										clOsConfigSentCmdBar + fieldSep + 
										clOsRcvdConfigStatus + fieldSep +
										clOsRcvdConfigWindow + fieldSep +	
										clOsRcvdConfigCmdBar + fieldSep +
										dctCompletion + fieldSep +
										appConnection + fieldSep + 
										timeSendPinPCT_d + fieldSep +
										timeRcvdIcaDCT_d + fieldSep + 
										timeLaunchCmdSentDCT_d + fieldSep +
										timeReceivedCmdReplyDCT_d );
									
													
							}
							}//end of for loop
						
					}// end of if

				} // End of while loop
				
				// Without this return, control would reach the direct lookup below and also try
				// "All" as a literal key.
				return;
			}			
			
			// At most one of these becomes true. Any other numRows leaves both false and goes to
			// the direct lookup.
			boolean reportForMixed = false;
			boolean reportForSeparate = false;
			//Server OS "All" reports only the server components,
			//client OS "All" reports only the client components
			if (numRows.equalsIgnoreCase("Windows Server OS:All") || numRows.equalsIgnoreCase("Server OS Machines:All"))
			{
				// The comparison ignores case, so "server os machines:all" also selects this mode.
				reportForMixed = true;	
			}
			else if (numRows.equalsIgnoreCase("Windows Client OS:All") || numRows.equalsIgnoreCase("Desktop OS Machines:All"))
			{
				reportForSeparate = true;
			}
			
			// Both OS-wide modes also need reportDDForAllInfo. Without it, "Windows Server OS:All"
			// is looked up below as an ordinary key.
			if ((reportForMixed || reportForSeparate) && reportDDForAllInfo == true)
			{
				Enumeration en = compHash.keys();
				
				while (en.hasMoreElements())
				{
					String compName = (String) en.nextElement();
			
					// The prefix tests are case-sensitive, and a key with neither family's prefix
					// is kept in both modes. For example, in server mode "Desktop OS
					// Machines:App1" is skipped while "Windows Server OS:App1" and "Other:App1"
					// are reported.
					if (reportForMixed == true)
					{
						if (compName.startsWith("Windows Client OS:") || compName.startsWith("Desktop OS Machines:"))
							continue;
					}
					else if (reportForSeparate == true)
					{
						if (compName.startsWith("Windows Server OS:") || compName.startsWith("Server OS Machines:"))
							continue;
					}
					//Get the list for the component name
					ArrayList compVector =(ArrayList) compHash.get(compName);
					if (compVector != null && compVector.size() != 0)
					{
						int size = compVector.size();
						for (int i = 0; i < size; i++)
						{
							ArrayList rowList = (ArrayList) compVector.get(i);
							// Rows must meet the same rules as in the "All" branch: non-null, at
							// least 32 elements, and the expected type at each index.
							if (rowList != null && rowList.size() >= 32)
							{
								String machineUsed = (String) rowList.get(0);
								Long dOsLogonStartFromOtp = (Long) rowList.get(1);
								Long dOsLogonFinishFromOtp = (Long) rowList.get(2);
								Long dOsLogonToLaunchChannel = (Long) rowList.get(3);
								Long dOsLogonPinResponseTime = (Long) rowList.get(4);
								Long dOsLogonICA = (Long) rowList.get(5);
								Long dOsLogtonSendEnumRequestFromOtp = (Long) rowList.get(6);
								Long dOsLogonOtpPinCommentTime = (Long) rowList.get(7);
								Long dOsReconnectSendingConnectRequest = (Long ) rowList.get(8);
								Long dCtxCmdBar = (Long) rowList.get(9);
								String ctxCmdBarStatus = (String) rowList.get(10);
								String ctxCmdBarSignalReceived = (String) rowList.get(11);
								String clWinConfigSentStatus = (String ) rowList.get(12);
								String clWinConfigSentWindow = (String ) rowList.get(13);
								String clWinConfigSentCmdBar = (String) rowList.get(14);
								String clWinRcvdConfigStatus = (String) rowList.get(15);
								String clWinRcvdconfigWindow = (String) rowList.get(16);
								String clWinRcvdConfigCmdBar = (String) rowList.get(17);
								String clOsConfigSentStatus = (String) rowList.get(18);
								String clOsConfigSentWindow = (String) rowList.get(19);
								String clOsConfigSentCmdBar = (String) rowList.get(20);
								String clOsRcvdConfigStatus = (String) rowList.get(21);
								String clOsRcvdConfigWindow = (String) rowList.get(22);
								String clOsRcvdConfigCmdBar = (String) rowList.get(23);
								String ctxCmdBarMsgType = (String) rowList.get(24);
								String clockNotConfigured = (String) rowList.get(25);
								String dctCompletion = (String) rowList.get(26);
								String appConnection = (String) rowList.get(27);
								Long timeSendPinPCT = (Long) rowList.get(28);
								Long timeRcvdIcaDCT = (Long) rowList.get(29);
								Long timeLaunchCmdSentDCT = (Long) rowList.get(30);
								Long timeReceivedCmdReplyDCT = (Long) rowList.get(31);
								
								double dOsLogonStartFromOtp_d = getTimeInSecs(dOsLogonStartFromOtp);
								double dOsLogonFinishFromOtp_d = getTimeInSecs(dOsLogonFinishFromOtp);
								double dOsLogonToLaunchChannel_d = getTimeInSecs(dOsLogonToLaunchChannel);
								double dOsLogonPinResponseTime_d = getTimeInSecs(dOsLogonPinResponseTime);
								double dOsLogonICA_d = getTimeInSecs(dOsLogonICA);
								double dOsLogtonSendEnumRequestFromOtp_d = getTimeInSecs(dOsLogtonSendEnumRequestFromOtp);
								double dOsLogonOtpPinCommentTime_d = getTimeInSecs(dOsLogonOtpPinCommentTime);
								double dOsReconnectSendingConnectRequest_d = getTimeInSecs(dOsReconnectSendingConnectRequest);
								double dCtxCmdBar_d = getTimeInSecs(dCtxCmdBar);
								double timeSendPinPCT_d = getTimeInSecs(timeSendPinPCT);
								double timeRcvdIcaDCT_d = getTimeInSecs(timeRcvdIcaDCT);
								double timeLaunchCmdSentDCT_d = getTimeInSecs(timeLaunchCmdSentDCT);
								double timeReceivedCmdReplyDCT_d = getTimeInSecs(timeReceivedCmdReplyDCT);
								
								// The line layout must stay identical to the other two branches so
								// that every line has the same columns whatever the mode.
								addLine(machineUsed + fieldSep + clockNotConfigured + fieldSep + 
										dOsLogonStartFromOtp_d + fieldSep +
										dOsLogonFinishFromOtp_d + fieldSep +
										dOsLogonToLaunchChannel_d + fieldSep +
										dOsLogonPinResponseTime_d + fieldSep + 
										dOsLogonICA_d + fieldSep +
										dOsLogtonSendEnumRequestFromOtp_d + fieldSep +
										dOsLogonOtpPinCommentTime_d + fieldSep +
										dOsReconnectSendingConnectRequest_d + fieldSep +
										dCtxCmdBar_d + fieldSep +
										ctxCmdBarStatus + fieldSep +
										ctxCmdBarSignalReceived + fieldSep + 
										clWinConfigSentStatus + fieldSep +
										clWinConfigSentWindow + fieldSep +
										clWinConfigSentCmdBar + fieldSep +
										clWinRcvdConfigStatus + fieldSep +
										clWinRcvdconfigWindow + fieldSep +
										clWinRcvdConfigCmdBar + fieldSep +
										clOsConfigSentStatus + fieldSep + 
										ctxCmdBarMsgType + fieldSep +
										clOsConfigSentWindow + fieldSep +
										clOsConfigSentCmdBar + fieldSep + 
										clOsRcvdConfigStatus + fieldSep +
										clOsRcvdConfigWindow + fieldSep +	
										clOsRcvdConfigCmdBar + fieldSep +
										dctCompletion + fieldSep +
										appConnection + fieldSep + 
										timeSendPinPCT_d + fieldSep +
										timeRcvdIcaDCT_d + fieldSep + 
										timeLaunchCmdSentDCT_d + fieldSep +
										timeReceivedCmdReplyDCT_d );
									
													
							}
							}//end of for loop
						
					}// end of if

				} // End of while loop
				
				// Ends the OS-wide mode so that the selector text is not also tried as a literal
				// key.
				return;
			}	
			
			//Get the list for the component name
			ArrayList compVector =(ArrayList) compHash.get(numRows);
			// Hashtable.get matches the key exactly and is case-sensitive. An unknown component
			// name yields null, which adds no lines and raises no error.
			if (compVector != null && compVector.size() != 0)
			{
				int size = compVector.size();
				for (int i = 0; i < size; i++)
				{
					ArrayList rowList = (ArrayList) compVector.get(i);
					if (rowList != null && rowList.size() >= 32)
					{
						String machineUsed = (String) rowList.get(0);
						Long dOsLogonStartFromOtp = (Long) rowList.get(1);
						Long dOsLogonFinishFromOtp = (Long) rowList.get(2);
						Long dOsLogonToLaunchChannel = (Long) rowList.get(3);
						Long dOsLogonPinResponseTime = (Long) rowList.get(4);
						Long dOsLogonICA = (Long) rowList.get(5);
						Long dOsLogtonSendEnumRequestFromOtp = (Long) rowList.get(6);
						Long dOsLogonOtpPinCommentTime = (Long) rowList.get(7);
						Long dOsReconnectSendingConnectRequest = (Long ) rowList.get(8);
						Long dCtxCmdBar = (Long) rowList.get(9);
						String ctxCmdBarStatus = (String) rowList.get(10);
						String ctxCmdBarSignalReceived = (String) rowList.get(11);
						String clWinConfigSentStatus = (String ) rowList.get(12);
						String clWinConfigSentWindow = (String ) rowList.get(13);
						String clWinConfigSentCmdBar = (String) rowList.get(14);
						String clWinRcvdConfigStatus = (String) rowList.get(15);
						String clWinRcvdconfigWindow = (String) rowList.get(16);
						String clWinRcvdConfigCmdBar = (String) rowList.get(17);
						String clOsConfigSentStatus = (String) rowList.get(18);
						String clOsConfigSentWindow = (String) rowList.get(19);
						String clOsConfigSentCmdBar = (String) rowList.get(20);
						String clOsRcvdConfigStatus = (String) rowList.get(21);
						String clOsRcvdConfigWindow = (String) rowList.get(22);
						String clOsRcvdConfigCmdBar = (String) rowList.get(23);
						String ctxCmdBarMsgType = (String) rowList.get(24);
						String clockNotConfigured = (String) rowList.get(25);
						String dctCompletion = (String) rowList.get(26);
						String appConnection = (String) rowList.get(27);
						Long timeSendPinPCT = (Long) rowList.get(28);
						Long timeRcvdIcaDCT = (Long) rowList.get(29);
						Long timeLaunchCmdSentDCT = (Long) rowList.get(30);
						Long timeReceivedCmdReplyDCT = (Long) rowList.get(31);
						
						double dOsLogonStartFromOtp_d = getTimeInSecs(dOsLogonStartFromOtp);
						double dOsLogonFinishFromOtp_d = getTimeInSecs(dOsLogonFinishFromOtp);
						double dOsLogonToLaunchChannel_d = getTimeInSecs(dOsLogonToLaunchChannel);
						double dOsLogonPinResponseTime_d = getTimeInSecs(dOsLogonPinResponseTime);
						double dOsLogonICA_d = getTimeInSecs(dOsLogonICA);
						double dOsLogtonSendEnumRequestFromOtp_d = getTimeInSecs(dOsLogtonSendEnumRequestFromOtp);
						double dOsLogonOtpPinCommentTime_d = getTimeInSecs(dOsLogonOtpPinCommentTime);
						double dOsReconnectSendingConnectRequest_d = getTimeInSecs(dOsReconnectSendingConnectRequest);
						double dCtxCmdBar_d = getTimeInSecs(dCtxCmdBar);
						double timeSendPinPCT_d = getTimeInSecs(timeSendPinPCT);
						double timeRcvdIcaDCT_d = getTimeInSecs(timeRcvdIcaDCT);
						double timeLaunchCmdSentDCT_d = getTimeInSecs(timeLaunchCmdSentDCT);
						double timeReceivedCmdReplyDCT_d = getTimeInSecs(timeReceivedCmdReplyDCT);
						
						
						// Uses the same 32-field layout as the aggregate branches. Here all lines
						// come from one component, in the stored order of its row list.
						addLine(machineUsed + fieldSep + clockNotConfigured + fieldSep + 
								dOsLogonStartFromOtp_d + fieldSep +
								dOsLogonFinishFromOtp_d + fieldSep +
								dOsLogonToLaunchChannel_d + fieldSep +
								dOsLogonPinResponseTime_d + fieldSep + 
								dOsLogonICA_d + fieldSep +
								dOsLogtonSendEnumRequestFromOtp_d + fieldSep +
								dOsLogonOtpPinCommentTime_d + fieldSep +
								dOsReconnectSendingConnectRequest_d + fieldSep +
								dCtxCmdBar_d + fieldSep +
								ctxCmdBarStatus + fieldSep +
								ctxCmdBarSignalReceived + fieldSep + 
								clWinConfigSentStatus + fieldSep +
								clWinConfigSentWindow + fieldSep +
								clWinConfigSentCmdBar + fieldSep +
								clWinRcvdConfigStatus + fieldSep +
								clWinRcvdconfigWindow + fieldSep +
								clWinRcvdConfigCmdBar + fieldSep +
								clOsConfigSentStatus + fieldSep + 
								ctxCmdBarMsgType + fieldSep +
								clOsConfigSentWindow + fieldSep +
								clOsConfigSentCmdBar + fieldSep + 
								clOsRcvdConfigStatus + fieldSep +
								clOsRcvdConfigWindow + fieldSep +	
								clOsRcvdConfigCmdBar + fieldSep +
								dctCompletion + fieldSep +
								appConnection + fieldSep + 
								timeSendPinPCT_d + fieldSep +
								timeRcvdIcaDCT_d + fieldSep + 
								timeLaunchCmdSentDCT_d + fieldSep +
								timeReceivedCmdReplyDCT_d );
							
											
					}
				}//end of for loop
				
			}// end of if

		}
		catch (Exception e)
		{
			// The failure is printed but not rethrown, so No_of_logins_dd still goes on to upload
			// whatever lines were added before it.
			e.printStackTrace();
		}

	}
	
	/**
	 * Maps a nullable Long to a double by dividing positive values by 1000. Null, zero and
	 * negative inputs are returned without scaling. For example, 2500 gives 2.5, null gives 0.0
	 * and -1 gives -1.0.
	 */
	private double getTimeInSecs (Long intForTime) 
	{
		double ret = 0;
		if (intForTime != null)
		{
			try
			{
				// intValue narrows to int, so a value outside the int range wraps around. For
				// example, 2147483648L becomes -2147483648, and being negative it is then not
				// divided.
				ret = intForTime.intValue();
			}
			catch (Exception e) {}
		}
		// Only positive values are scaled. A value of 1 becomes 0.001, while 0 stays 0.0.
		if (ret > 0)
		{
			ret = ret / 1000;
		}
		
		return ret;
	}
} // End of class
