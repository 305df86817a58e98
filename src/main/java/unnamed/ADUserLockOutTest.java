/*
 * Reports three lockout measures per run from two sources. The first is security-log event lines
 * queued for this component by SecurityLogTest. The second is a VBScript whose output lines are
 * taken as account names. computeMeasures resets the per-run collections with freeTest, then takes
 * and empties the queue for reportingName while holding SecurityLogTest.syncStr. It parses each
 * event's message text into user, domain, logon type, process, workstation and source address, and
 * counts events and distinct user names. Each account name from ADLockOutUsers.vbs then gets a
 * dsquery lookup. The optional Users parameter, read once in the constructor, restricts both
 * sources through the '*' wildcard matcher patternMatch.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ADUserLockOutTest extends GenericTest {

	/**
	 * Per-run count of events for each parsed user name; its size becomes the distinct-accounts
	 * measure.
	 */
	public Hashtable<String,Integer>	userCountHash		= new Hashtable<String,Integer>();
	/**
	 * Rebuilt event lines kept this run, in the fourteen-field layout assembled in
	 * computeMeasures.
	 */
	public ArrayList						userLockOutList		= new ArrayList();
	/**
	 * Non-empty dsquery output lines gathered this run; its size is the third measure.
	 */
	public ArrayList						curLockOutList		= new ArrayList();
	/**
	 * Maps numeric logon-type codes to names; a code missing from the table is reported as its raw
	 * text.
	 */
	private Hashtable<String,String>	compLogOnType		= new Hashtable<String,String>();
	
	/**
	 * Set only by the constructor, and only when a Users value other than none or all is given.
	 */
	boolean								isUserSpecific		= false;
	ArrayList							al_userList			= new ArrayList();

	public ADUserLockOutTest(String th[]) {

		super(th);
		// Must match the three values computeMeasures passes to addNewMeasure.
		this.setMeasureCount(3);
		
		isNewDynamicInfoTest = true;
		
		  //Optional list of users to restrict the test to
		  try{
			  String userList = getValueForParam("Users");
			  // A null value, or none or all in any case, leaves the filter off.
			  if(userList != null && !userList.equalsIgnoreCase("none") && !userList.equalsIgnoreCase("all")){
				  isUserSpecific = true;
				  // Only a comma after the first character splits the list. Split names are
				  // trimmed, e.g. "alice, svc*" gives [alice, svc*], while a single name is kept
				  // exactly as given.
				  if(userList.indexOf(",")>0){
					  StringTokenizer stTkn = new StringTokenizer(userList,",");
					  while(stTkn.hasMoreTokens()){
						  String userName = stTkn.nextToken().trim();
						  al_userList.add(userName);
					  }
				  }else{
					  al_userList.add(userList);
				  }
				  
			  }
		  }catch(Exception e){
			  
		  }
		

		compLogOnType.put("2","Interactive");
		compLogOnType.put("3","Network");
		compLogOnType.put("4","Batch");
		compLogOnType.put("5","Service");
		compLogOnType.put("7","Unlock");
		compLogOnType.put("8","NetworkCleartext");
		compLogOnType.put("9","NewCredentials");
		compLogOnType.put("10","RemoteInteractive");
		compLogOnType.put("11","CachedInteractive");
	}//End : public ()
	
	public static void main(String[] args) {
		
		  ADUserLockOutTest COMPST = new ADUserLockOutTest(args);

		  COMPST.computeMeasures(new Hashtable());
	}//End: main()

	public void computeMeasures(Hashtable paramHash) {
		
		// The lists and counts hold this run's lockouts only.
		freeTest();
		
		// These starting values survive only where no branch below assigns them;
		// numOfLockedOutAccounts keeps its value when events exist but none yields a user name.
		int	numOfLockedOutUsers		= -5;
		int	numOfLockedOutAccounts	= -5;
		int	numBackLog				= -5;
		
		ArrayList securityList = null;
		
		// The list is cloned and replaced with an empty one under this lock, so events queued so
		// far are not read again by a later run and parsing happens outside the lock.
		synchronized(SecurityLogTest.syncStr){
			
			Hashtable<String,ArrayList<String>> repLockOutTest = SecurityLogTest.repADUserLockOutTest;
			// With no entry for reportingName, nothing is read and no entry is created.
			if(repLockOutTest != null && repLockOutTest.containsKey(reportingName)){
				
				ArrayList<String> tmpList = (ArrayList) repLockOutTest.get(reportingName);
				if(tmpList != null && tmpList.size() > 0){
					securityList = (ArrayList) tmpList.clone();
				}
				
				SecurityLogTest.repADUserLockOutTest.put(reportingName,new ArrayList());
			}
			
			
		}

		try{
		
			if(securityList != null && securityList.size() > 0){
				
				if(!isUserSpecific){
					// Without a filter this counts every queued line, including blank or short
					// lines skipped below. With a filter it starts at zero and counts only
					// matching events.
					numOfLockedOutUsers = securityList.size();	
				}else{
					numOfLockedOutUsers = 0;
				}
				
				
				int size = securityList.size();
				String nextLine	= "";
				
				for(int cnt=0;cnt<size;cnt++){
					
					nextLine = ((String)securityList.get(cnt)).trim();
					if(nextLine == null || nextLine.length() == 0) continue;
					
					// StringTokenizer treats '~' and '*' each as a delimiter on its own and drops
					// empty tokens, so an empty field or one containing either character shifts
					// the later fields; lines with fewer than 8 tokens are skipped.
					StringTokenizer st = new StringTokenizer(nextLine,"~*~");
					if(st.countTokens() >= 8){
						
						String date = st.nextToken().trim();
						String time = st.nextToken().trim();
						String recordNo = st.nextToken().trim();
						String eventId = st.nextToken().trim();
						String eventVal = st.nextToken().trim();
						String srcEvent = st.nextToken().trim();
						String keyWords = st.nextToken().trim();
						String domainAndId = st.nextToken().trim();
					
						String userName = "";
						String userDomain = "";
						String logonType = "";
						String processName = "";
						String workStationName = "";
						String sourceAddress = "";
						
						if(srcEvent != null && srcEvent.length() > 0){
							
							 String stLogonType = "Logon Type:";
							 String stAccFailed = "Account For Which Logon Failed:";
							 String stProcessName = "Process Name:";
							 String stNwInfo = "Network Information:";
							 String stWknameInfo = "Workstation Name:";
							
							 String stSrcNAddr = "Source Network Address:";
							 String stSrcPort = "Source Port:";
							 
							 String stAcUname0 = "Account That Was Locked Out:";
							 String stAcUname1 = "Account Name:";
							 
							 String stAddnlInfo = "Additional Information:";
							 
							// Each value is the text between its label and the next label; a label
							// that is missing or at index 0 counts as absent. If an end label
							// comes before its start label, substring throws and the catch below
							// zeroes the event-based counts for the whole run.
							int accNStsrt = srcEvent.indexOf(stAccFailed);
							int lgnTStrt = srcEvent.indexOf(stLogonType);
							int pcTstrt = srcEvent.indexOf(stProcessName);
							int nwrkTstrt = srcEvent.indexOf(stNwInfo);
							int wkStnNameStrt = srcEvent.indexOf(stWknameInfo);
							int workStnAddrStrt = srcEvent.indexOf(stSrcNAddr);
							int sourcePortStrt = srcEvent.indexOf(stSrcPort);
							
							// lastIndexOf takes the last Account Name label anywhere in the
							// message.
							int accNLkOutStrt = srcEvent.lastIndexOf(stAcUname1);
							int additionalInfoStrt = srcEvent.indexOf(stAddnlInfo);
							
							int anotherAccName = srcEvent.indexOf(stAcUname0);
							
							if(lgnTStrt > 0 && accNStsrt > 0){
								// For text such as "Logon Type: 3 Account For Which Logon
								// Failed:", the slice trims to "3", which the table maps to
								// Network.
								logonType = srcEvent.substring(lgnTStrt+stLogonType.length(),accNStsrt);
								if(logonType != null && logonType.length() > 0){
									logonType = logonType.trim();
								}
								
								if(compLogOnType.containsKey(logonType)){
									logonType = compLogOnType.get(logonType).trim();
								}
								
							}
							
							if(pcTstrt > 0 && nwrkTstrt > 0){
								processName = srcEvent.substring(pcTstrt+stProcessName.length(),nwrkTstrt);
								if(processName != null && processName.length() > 0){
									processName = processName.trim();
								}
							}
							
							if(wkStnNameStrt > 0 && workStnAddrStrt > 0){
								workStationName = srcEvent.substring(wkStnNameStrt+stWknameInfo.length(),workStnAddrStrt);
								if(workStationName != null || workStationName.length() > 0){
									workStationName = workStationName.trim();
								}
							}
							
							if(workStnAddrStrt > 0 && sourcePortStrt > 0){
								sourceAddress = srcEvent.substring(workStnAddrStrt+stSrcNAddr.length(),sourcePortStrt);
								if(sourceAddress != null || sourceAddress.length() > 0){
									
									sourceAddress = sourceAddress.trim();
								}
							}

							if(accNLkOutStrt > 0 && additionalInfoStrt > 0){
								userName = srcEvent.substring(accNLkOutStrt+stAcUname1.length(),additionalInfoStrt);
								if(userName != null || userName.length() > 0){
									userName = userName.trim();
								}
							}
							
							// When the failed-logon section exists, the name and domain found
							// after its label replace the user name read above.
							if(accNStsrt > 0){
						
								String acFailed = srcEvent.substring(accNStsrt+stAccFailed.length(),srcEvent.length());
								
								String acUnameStr = "Account Name:";
								String acUNameStr = "Account Domain:";
								String failStrt = "Failure Information:";
								
								if(acFailed != null || acFailed.length() > 0){
									int anLitStrt = acFailed.indexOf(acUnameStr);
									int uLitStrt = acFailed.indexOf(acUNameStr);
									int failedStrt = acFailed.indexOf(failStrt);
									
									if(anLitStrt > 0 && uLitStrt > 0){
										userName = acFailed.substring(anLitStrt+acUnameStr.length(),uLitStrt);
										if(userName != null || userName.length() > 0){
											userName = userName.trim();
										}
									}
									
									if(uLitStrt > 0 && failedStrt > 0){
										userDomain = acFailed.substring(uLitStrt+acUNameStr.length(),failedStrt);
										if(userDomain != null || userDomain.length() > 0){
											userDomain = userDomain.trim();
										}
									}
									
								}
							}
							
							// When the locked-out section exists, the Account Name before it is
							// stored as the workstation name and the Account Domain before it as
							// the domain, overriding earlier values.
							if(anotherAccName > 0){
								String anOthLock = srcEvent.substring(0,anotherAccName);
								
								String anOthLockUname = "Account Name:";
								String anOtherDomain = "Account Domain:";
								String logOnId = "Logon ID:";
								
								if(anOthLock != null || anOthLock.length() > 0){
									int anLitStrt = anOthLock.indexOf(anOthLockUname);
									int uLitStrt = anOthLock.indexOf(anOtherDomain);
									int failedStrt = anOthLock.indexOf(logOnId);
									
									if(anLitStrt > 0 && uLitStrt > 0){
										workStationName = anOthLock.substring(anLitStrt+anOthLockUname.length(),uLitStrt);
										if(workStationName != null || workStationName.length() > 0){
											workStationName = workStationName.trim();
										}
									}
									
									if(uLitStrt > 0 && failedStrt > 0){
										userDomain = anOthLock.substring(uLitStrt+anOtherDomain.length(),failedStrt);
										if(userDomain != null || userDomain.length() > 0){
											userDomain = userDomain.trim();
										}
									
									}
								}
							}
							
						}
						
						// Field order: date, time, record number, event ID, event value, domain,
						// user, logon type, process, workstation, source address, raw message,
						// keywords, then the last original token, all joined by ~*~.
						nextLine = date + "~*~" + time + "~*~" + recordNo + "~*~" + eventId + "~*~" + eventVal 
								+ "~*~" + userDomain + "~*~" + userName + "~*~"+ logonType + "~*~" + processName 
								+ "~*~" + workStationName + "~*~" + sourceAddress + "~*~" 
								+ srcEvent + "~*~" + keyWords + "~*~" + domainAndId;

					
						//Only keep events of the configured users
						boolean userFound = false;
						// A filtered run keeps an event only when its parsed user matches some
						// pattern; events that match nothing are neither listed nor counted.
						if(isUserSpecific){
							if(al_userList != null && al_userList.size()>0){
								for(int i=0; i<al_userList.size(); i++){
									String rgUserName = (String)al_userList.get(i);
									if(patternMatch(userName, rgUserName)){
										userFound = true;
										userLockOutList.add(nextLine);
										numOfLockedOutUsers++;
										break;
									}
								}
							}
							
							if(!userFound) continue;

						}else{
							userLockOutList.add(nextLine);
						}
						
						
						// Events without a user name stay in userLockOutList but do not count
						// toward distinct accounts.
						if(userName == null || userName.length() == 0) continue;
						
						// Example: events for alice, alice and bob give {alice=2, bob=1}, so two
						// distinct accounts.
						if(userCountHash.containsKey(userName)){
							int cntVal = 0;
							Integer existCnt = userCountHash.get(userName);
							if(existCnt != null){
								cntVal = existCnt.intValue();
							}
							
							cntVal++;
							userCountHash.put(userName,new Integer(cntVal));
						}else{
							userCountHash.put(userName,new Integer(1));
						}

					}//End: st.countTokens() >= 8
				}//End: for(int cnt=0;cnt<size;cnt++)

				// The number of distinct accounts comes from userCountHash, which freeTest clears
				// at the start of each run.
				if(userCountHash != null && userCountHash.size() > 0){
					numOfLockedOutAccounts = userCountHash.size();
				}
				
			}else{
				// An empty queue reports zeros rather than the starting values.
				numOfLockedOutAccounts = 0;
				numOfLockedOutUsers = 0;
				numBackLog = 0;
			}

		
		}catch(Exception e){
			// Lines already added to userLockOutList before the failure remain in it.
			numOfLockedOutAccounts = 0;
			numOfLockedOutUsers = 0;
			numBackLog = 0;
			
			e.printStackTrace();
		}
		
		
		//ADLockOutUsers.vbs
		ArrayList vbsScriptLst = new ArrayList();
		try{
			
			String installDir = EgInstallInfo.getInstallDir();
			String vbsFile = installDir + "/lib/" + "ADLockOutUsers.vbs";
			
			File vbFile = new File(vbsFile);
			// A missing script means no lookups run, so the third measure is zero.
			if(vbFile.exists() && vbFile.isFile()){
			
			String exeCommand = "cmd /c cscript.exe " + vbsFile + " //Nologo"; 
			
			ArrayList exeCmdOutputLst = runCommand(exeCommand);
			
			if(exeCmdOutputLst != null && exeCmdOutputLst.size() > 0){
				
				int vbInpLnCount = exeCmdOutputLst.size();
				int cntOfLockedOutUsrs = 0;
				
				for(int cnt=0;cnt<vbInpLnCount;cnt++){
					
					String oLine = ((String)exeCmdOutputLst.get(cnt)).trim();
					// Banner and heading lines are skipped; every other line is taken as one
					// account name.
					if(oLine == null || oLine.length() == 0 || oLine.startsWith("Microsoft") || oLine.startsWith("Copyright") 
							|| oLine.startsWith("Locked out users")) continue;
					
					vbsScriptLst.add(oLine);
					
				}//End: for(int cnt=0;cnt<vbInpLnCount;cnt++)
				
			}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(vbsScriptLst != null && vbsScriptLst.size() > 0){
			
			for(int lCnt=0;lCnt<vbsScriptLst.size();lCnt++){
				
				String lockOutUser = (String)vbsScriptLst.get(lCnt);
				if(lockOutUser == null || lockOutUser.length() == 0) continue;
				lockOutUser = lockOutUser.trim();
				
				//Only keep the configured users
				boolean userFound = false;
				if(isUserSpecific){
					if(al_userList != null && al_userList.size()>0){
						for(int i=0; i<al_userList.size(); i++){
							String rgUserName = (String)al_userList.get(i);
							if(patternMatch(lockOutUser, rgUserName)){
								userFound = true;
								break;
							}
						}
					}else {
						// A filter with an empty name list lets every account through.
						userFound = true;
					}
					
					if(!userFound) continue;

				}
				
				// Every non-empty output line of the lookup is added, so the third measure counts
				// lookup lines, not accounts; one account can add several lines or none.
				ArrayList dsqueryRes = runCommand("dsquery user -samid " + lockOutUser + "");
		        if(dsqueryRes != null && dsqueryRes.size() > 0){
		        	for(int dLn=0;dLn<dsqueryRes.size();dLn++){
		        		String dlnToken = (String)dsqueryRes.get(dLn);
		        		if(dlnToken == null || dlnToken.length() == 0) continue;
		        		dlnToken = dlnToken.trim();
		        		curLockOutList.add(dlnToken);
		        	}
		        }
			}
		}
		
		ArrayList values = new ArrayList();

		values.add(new Double(numOfLockedOutUsers)); //No Of Locked Out Users
		values.add(new Double(numOfLockedOutAccounts)); //No Of Locked Out Accounts 
		values.add(new Double(curLockOutList.size()));

		addNewMeasure(values);
		
	}//End: public void computeMeasures()
	
	/**
	 * Returns standard output lines only when the runner gives exactly two lists. Error lines are
	 * printed but do not stop the output from being returned, and an exception yields null.
	 */
	private ArrayList runCommand(String command){
		
		ArrayList valueToReturn = null;
		ArrayList	outStreamData			= null;

		try {
			
			valueToReturn = EgUtilities.createInstance().getExecOutputLines(command);

			ArrayList	errStreamData			= null;

			if (valueToReturn != null && valueToReturn.size() == 2){
				
				outStreamData = (ArrayList)valueToReturn.get(0);
				errStreamData = (ArrayList)valueToReturn.get(1);

				if(errStreamData != null && errStreamData.size() > 0){
					String errMsg = errStreamData.toString();
					System.out.println("Error Message [ADUserLockOutTest] Could not Run Script File :"+errMsg);
				}
			}

		
		}catch(Exception e){
			outStreamData = null;
		}

		return outStreamData;
	}
	

	/**
	 * '*' stands for any run of characters. Without '*' the comparison ignores case; with it, the
	 * comparison is case-sensitive. For example, "a*b" needs src to start with "a", end with "b"
	 * and contain "b" after the "a".
	 */
	private boolean patternMatch(String src, String regExp){
		
		boolean flag = false;
		
		if(src == null || regExp == null){
			return flag;
		}
		
		if (regExp.equals("*")) {
			return true;
		}

		if (regExp.indexOf("*") < 0) {
			return src.equalsIgnoreCase(regExp);
		}
		
		int startInd = 0;
		int endInd = 0;
		
		if (!regExp.startsWith("*")) {
			startInd = 1;
		}
		if (!regExp.endsWith("*")) {
			endInd = 1;
		}

		StringTokenizer st = new StringTokenizer(regExp, "*");
		// A pattern made only of stars other than a single "*", such as "**", yields no tokens and
		// matches nothing.
		int tot = st.countTokens();
		
		int index = 0;
		String s = new String(src);
		String[] tokens = new String[tot];
		
		if(tot > 0){
			for(int c=0;c<tot;c++){
				tokens[c] = st.nextToken();
			}
		}else{
			return flag;
		}
		
		if (startInd == 1) {
			if (!s.startsWith(tokens[0])) {
				return false;
			}
		}
		if (endInd == 1) {
			if (!s.endsWith(tokens[tot - 1])) {
				return false;
			}
		}

		String t;
		// Each token must occur after the text matched by the previous one, so tokens are found in
		// order and matched text is consumed.
		for (int cnt = 0; cnt < tot; cnt++) {
			
			t = tokens[cnt];
			
			if ((index = s.indexOf(t)) == -1) {
				return false;
			} else {
				flag = true;
				index += t.length();
				s = new String(s.substring(index));
			}
		}
		
		return flag;
	}
	
	
	/**
	 * Clears the collections that build up during a run; called at the start of each run, so
	 * the lists and counts never carry over from one run to the next.
	 */
	public void freeTest(){
		userCountHash	= new Hashtable<String,Integer>();
		userLockOutList	= new ArrayList();
		curLockOutList	= new ArrayList();
	}//End : public void freeTest()
	
}
