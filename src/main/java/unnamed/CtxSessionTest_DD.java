/*
 * Builds detailed-diagnosis rows for active and down sessions, adds each row with addLine and then
 * calls uploadResults. Active_sessions_dd reads the output of a user query and a session query. It
 * gets them locally through EgCtxUsers and EgCtxSessions, or remotely through XCmdGeneric when
 * agentless, and can also run a PowerShell script for per-session metrics keyed by "name;id".
 * getSessionList takes the session names out of the session output, and these show where the
 * session name sits in each user line. The CtxSessionTest object holds state across calls:
 * showMgrTimeHash keeps a first-seen time for each user~session~status key, and prevList and
 * currList are compared so that keys which have gone away are dropped. Down_sessions_dd turns the
 * downSessionsDDList entries into rows with the same number of columns.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSessionTest_DD extends EgTest_DD 
{
	/**
	 * Holds the result of the latest uploadResults call from either method; both methods return
	 * right after it whatever its value.
	 */
	boolean uploadStatus=false;
	/**
	 * Key passed to EgLangInfo.getAgentCommandSearch to look up the localized header and state
	 * words of the user query output.
	 */
	private static String cmd="query user";
	/**
	 * Supplies the current time string that is kept as the first-seen login time when showMgrTime
	 * is set.
	 */
	public EgDateInfo dateInfo = new EgDateInfo();

	public CtxSessionTest_DD(String entity)
	{
		super(entity);
	}

	public void Active_sessions_dd(String dcs, String dd, String cExpr2SKArrStr, 
			String cExpr2ActivatedArrStr,String SKountArrStr, String LastRefresh, String ParamName,
			String targetType, String counterName, String filterCountersArrStr,EgTest subClassEgTest)
	{
		CtxSessionTest egTestObj = (CtxSessionTest)subClassEgTest;
		// With no active sessions, all tracking state is reset, so first-seen times are not
		// carried into a later run.
		if(egTestObj.active_Sessions<=0){
			egTestObj.showMgrTimeHash=new Hashtable();
			egTestObj.currList=new ArrayList();
			egTestObj.prevList=new ArrayList();
			return;
		}
		ArrayList list = null;
		ArrayList lines = null;
		ArrayList usersOutput=new ArrayList();
		Hashtable userslist = new Hashtable();
		if(!egTestObj.meAgentless){
			EgCtxUsers usersClass=new EgCtxUsers();
			usersClass.execute();
			list=usersClass.getLines();
			EgCtxSessions sessionClass=new EgCtxSessions();
			sessionClass.execute();		
			usersOutput = sessionClass.getLines();
			// The metric script runs only for the CtxSessionTest entity with isXenApp6 set and
			// is56Mgr clear.
			if (egTestObj.entity.equals("CtxSessionTest") && egTestObj.isXenApp6 && !egTestObj.is56Mgr){
				EgUtilities egutil=EgUtilities.createInstance();
				String command=EgInstallInfo.getInstallDir()+"/lib/CtxSessionDetails.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled)
					command=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxSessionDetails.ps1";
				ArrayList out = null;
				// A worker runs the quoted script path behind the runAs prefix; otherwise the path
				// is passed directly as a PowerShell command.
				if(egTestObj.isWorker)
					out = egutil.getExecOutputLinesFromeGRunas(egTestObj.runAs+"\""+command+"\"");
				else
					out = egutil.getExecOutputLinesForPSCommand(command);
				// Element 0 of the result is read as the script's output lines, and at least two
				// elements are required.
				if(out!=null && out.size() >=2 ){
					ArrayList op1 = (ArrayList) out.get(0);

					if( op1 != null && op1.size() >0){
						int sz = op1.size();
						for(int i=0;i<sz;i++){
							String str = (String)op1.get(i);
							if( str == null) continue;
							// Each line is lowercased here, so every stored key and value in
							// userslist is lowercase.
							str = str.trim().toLowerCase();
							if( str.length() == 0) continue;
							StringTokenizer st = new StringTokenizer(str,";");
							int tokServer=st.countTokens();
							// At least 10 semicolon fields are needed, and the third is skipped;
							// with 15 or more fields, fields 11 and 12 are skipped and 13 to 15
							// become the compression ratios and bandwidth, otherwise those stay
							// "-".
							if(tokServer >= 10){
								ArrayList temp = new ArrayList();
								String sessName = st.nextToken().trim();
								String sessId = st.nextToken().trim();
								st.nextToken();//third field is not used
								String clientUser = st.nextToken().trim();
								String iP_Address = st.nextToken().trim();
								String session_ID = st.nextToken().trim();
								String currentLoad = st.nextToken().trim();
								String iCA_round_trip_time = st.nextToken().trim();
								String data_received = st.nextToken().trim();
								String data_sent = st.nextToken().trim();
								String compression_ratio_received = "-";
								String compression_ratio_sent = "-";
								String bandwidth = "-";
								if(tokServer >= 15){
									st.nextToken();
									st.nextToken();
									compression_ratio_received = st.nextToken().trim();
									compression_ratio_sent = st.nextToken().trim();
									bandwidth = st.nextToken().trim();
								}
								// The key is the first two fields; the later lookup pairs the
								// session name with the token read right after it, and a repeated
								// key overwrites the earlier entry.
								String key = sessName + ";"+sessId;
								temp.add(clientUser);temp.add(iP_Address);temp.add(session_ID);temp.add(currentLoad);
								temp.add(iCA_round_trip_time);temp.add(data_received);temp.add(data_sent);
								temp.add(compression_ratio_received);temp.add(compression_ratio_sent);temp.add(bandwidth);
								userslist.put(key,temp);
							}
						}

					}
				}
			}
		}else{
			String command = "query user";
			XCmdGeneric xcmdG=new XCmdGeneric(egTestObj.nbtName) ; 
			lines=xcmdG.executeRemoteCommand(command);

			// The remote result must hold at least two elements, of which element 0 is the output
			// lines; otherwise the state is reset and nothing is uploaded.
			if(lines==null || lines.size() < 2){
				System.out.println("Failed to run"+command);
				egTestObj.showMgrTimeHash=new Hashtable();
				egTestObj.currList=new ArrayList();
				egTestObj.prevList=new ArrayList();
				return;
			}
			list = (ArrayList)lines.get(0);

			command = "query session *";
			lines = xcmdG.executeRemoteCommand(command);

			if(lines==null||lines.size() < 2){
				System.out.println("Failed to run"+command);
				egTestObj.showMgrTimeHash=new Hashtable();
				egTestObj.currList=new ArrayList();
				egTestObj.prevList=new ArrayList();
				return;
			}
			usersOutput = (ArrayList)lines.get(0);
		}
		if (usersOutput == null || usersOutput.size() == 0)
		{
			egTestObj.showMgrTimeHash=new Hashtable();
			egTestObj.currList=new ArrayList();
			egTestObj.prevList=new ArrayList();
			return;
		}
		String lineStr = "";
		// The names collected here decide which token of a user line counts as the session name.
		ArrayList sessList = getSessionList(usersOutput);
		clear();
		// Rebuilt on every call, so it holds only the keys seen in this run for the prevList
		// comparison further down.
		egTestObj.currList=new ArrayList();
		// When the user output is null or empty, no rows are built and uploadResults is not
		// called.
		if (list != null && list.size() > 0)
		{
			int sz = list.size();
			StringTokenizer st = null;
			int tok = -1;
			String user =null;
			String token = "";
			String sessionName = null;
			String sessionStatus = null;
			String idleTime = null;
			String loginDay = null;
			String loginTime = null;
			// Becomes 1 once the header line shows a session-name column; from then on, lines
			// without "#" are skipped.
			int start=0;//to start reading from after the headings
			String m_ = "";
			String com=EgLangInfo.getAgentCommandSearch(cmd, "USERNAME");
			String searchSession=EgLangInfo.getAgentCommandSearch(cmd, "SESSIONNAME");
			String searchActive=EgLangInfo.getAgentCommandSearch(cmd, "active");
			// The leading space makes the state word match only where it follows a space; lines
			// whose "rdp-tcp#" appears after position 0 are skipped as well.
			searchActive= " "+searchActive.toLowerCase();
			for (int i=0;i<sz;i++)
			{
				String str = (String)list.get(i);
				str = str.trim();
				if(str.startsWith(com)){
					if(str.indexOf(searchSession) >= 0)
						start=1;
					continue;
				}
                                if((str.toLowerCase().indexOf(searchActive)<0)||(str.toLowerCase().indexOf("rdp-tcp#")>0))continue;
				if(start==1 && str.indexOf("#")<0)continue;
				st = new StringTokenizer(str);
				tok=st.countTokens();
				// The first token is taken as the user; a line needs at least 7 tokens before
				// this.
				if(tok>=7)
				{
					user = st.nextToken();
					if(start==0&&str.indexOf("#")<0){
						sessionName="NONE";
					}
					else{
						// The expected token count is 7, or 6 when the line does not end in am/pm;
						// only a line with more tokens than that is searched for a session name.
						int no=7;
						if(!(str.toLowerCase().endsWith("am")||str.toLowerCase().endsWith("pm")))no--;
						if(tok>no){
							m_=0+"";
							// Tokens from the second onward are tested against sessList. Example:
							// "john smith ica-tcp#3 …" matches at j=3, so the user becomes the
							// text before "ica-tcp#3", trimmed to "john smith". If no token
							// matches, every token is used up and the check on five remaining
							// tokens drops the line.
							for(int j=2;j<tok;j++){
								sessionName =st.nextToken();
								if(sessList.contains(sessionName)){
									m_=j+"";break;
								}
							}
							if(Integer.parseInt(m_)>2&&!m_.equalsIgnoreCase("0"))
								user = str.substring(0,str.indexOf(sessionName));
							if(user.startsWith(">"))user=user.substring(1);
							user=user.trim();
						}
						else{
							sessionName="NONE";
						}
					}
					// Five more tokens must remain: status, idle and day come from the first
					// three, and the next two, plus a sixth if present, are joined into the login
					// time.
					if(st.countTokens() >= 5)
					{
						token = st.nextToken();
						sessionStatus = token;
						idleTime = st.nextToken();
						loginDay = st.nextToken();
						token = st.nextToken();
						token = token + " " + st.nextToken();
						if(st.hasMoreTokens()) token=token+" "+st.nextToken();
						loginTime=token;
						// This user~session~status key is recorded in currList even when the row
						// is skipped later for a missing domain user name.
						String tmpStr=user+"~"+sessionName+"~"+sessionStatus;
						egTestObj.currList.add(tmpStr);
						// The first time a key is seen, the current time replaces the reported
						// login time; later runs reuse that stored time for as long as the key
						// stays present.
						if(egTestObj.showMgrTime){
							if(!egTestObj.showMgrTimeHash.containsKey(tmpStr)){
								loginTime=dateInfo.egetDateUS();
								egTestObj.showMgrTimeHash.put(tmpStr,loginTime);
							}
							else{
								loginTime=(String)egTestObj.showMgrTimeHash.get(tmpStr);
							}
						}
						// The user is replaced by the sessionNameHash entry. If none is found when
						// not agentless, the hash is refreshed through
						// setClientNameWithUserName(true) and checked again, and a row that still
						// has no name is skipped.
						if(egTestObj.isReportByDomainName)
						{
							String userName = (String)egTestObj.sessionNameHash.get(sessionName);
							if(userName != null && userName.length() > 0){
								user=userName;
							} else {
								if(! egTestObj.meAgentless){
									egTestObj.setClientNameWithUserName(true);
									userName = (String)egTestObj.sessionNameHash.get(sessionName);
									if(userName != null && userName.length() > 0){
										user=userName;
									}else{
										continue;
									}
								}
							}
						}
						if (egTestObj.entity.equals("CtxSessionTest") && !egTestObj.is56Mgr){
							String example_ad = "-";
							String ip_address = "-";
							String session_id = "-";
							String current_load = "-";
							String iCA_round_trip = "-";
							String data_recieved = "-";
							String data_sent = "-";
							String compression_ratio_received = "-";
							String compression_ratio_sent = "-";
							String bandwidth = "-";
							if(egTestObj.isXenApp6){
								String key = sessionName+ ";"+sessionStatus;
								if(userslist != null && userslist.containsKey(key)){
									ArrayList userinfo = (ArrayList) userslist.get(key);
									if(userinfo != null && userinfo.size()>=10){
										example_ad=(String)userinfo.get(0);
										ip_address=(String)userinfo.get(1);
										session_id=(String)userinfo.get(2);
										current_load=(String)userinfo.get(3);
										iCA_round_trip=(String)userinfo.get(4);
										data_recieved=(String)userinfo.get(5);
										data_sent=(String)userinfo.get(6);
										compression_ratio_received=(String)userinfo.get(7);
										compression_ratio_sent=(String)userinfo.get(8);
										bandwidth=(String)userinfo.get(9);
										if(example_ad.indexOf("\\")>-1)example_ad=example_ad.substring(0,example_ad.indexOf("\\"));
										else example_ad = "-";
									}
								}
							}
							// These 12 columns, plus 3 more unless is621Mgr is set, give the same
							// count as the rows built in Down_sessions_dd.
							lineStr = user + fieldSep + sessionName + fieldSep + sessionStatus + fieldSep + idleTime
								+ fieldSep + loginDay+ fieldSep + loginTime
								+ fieldSep + ip_address
								+ fieldSep + current_load + fieldSep +session_id
								+ fieldSep +iCA_round_trip+ fieldSep + data_recieved
								+ fieldSep +data_sent;
							if(egTestObj.is621Mgr){
							}else{
								lineStr=lineStr
								+ fieldSep +compression_ratio_received
								+ fieldSep +compression_ratio_sent
								+ fieldSep +bandwidth;
							}
						}else{
							lineStr = user + fieldSep + sessionName + fieldSep + sessionStatus + fieldSep + idleTime
								+ fieldSep + loginDay + fieldSep + loginTime;
						}
						addLine(lineStr);
					}
				}
			}
			// Keys from the previous run that are missing now are removed from showMgrTimeHash,
			// and the current keys are then saved as prevList for the next comparison.
			if(egTestObj.showMgrTime){
				int size=egTestObj.prevList.size();
				for(int i=0;i<size;i++){
					String str=(String)egTestObj.prevList.get(i);
					if(!egTestObj.currList.contains(str)){
						egTestObj.showMgrTimeHash.remove(str);
					}
				}
				egTestObj.prevList=(ArrayList)egTestObj.currList.clone();
			}
			try
			{
				// An exception here is logged and not thrown, and the method ends either way.
				uploadStatus = uploadResults(dcs, dd, 
						cExpr2ActivatedArrStr,SKountArrStr, LastRefresh, ParamName,
						targetType, counterName, filterCountersArrStr);

				if (uploadStatus)
				{
					return;
				}

			}
			catch(Exception e)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}

	/**
	 * Skips header lines that start with the localized SESSIONNAME word. From each line with at
	 * least 4 tokens whose first token contains "#", that token is kept with any leading ">"
	 * removed, so ">ica-tcp#0 user 2 Active" gives "ica-tcp#0".
	 */
	private ArrayList getSessionList(ArrayList lines){

		int sz = lines.size();
		StringTokenizer st = null;
		int tok = -1;
		String token = "";
		ArrayList sessList = new ArrayList();
		String com=EgLangInfo.getAgentCommandSearch("query session *", "SESSIONNAME");
		for (int i=0;i<sz;i++)
		{
			String str = (String)lines.get(i);
			str = str.trim();
			if(str.startsWith(com))
				continue;
			st = new StringTokenizer(str);
			tok=st.countTokens();
			if(tok>=4){
				token=st.nextToken();
				if(token.indexOf("#")>=0){
					if(token.startsWith(">")) token=token.substring(1,token.length());
					sessList.add(token);
				}
			}
		}
		return sessList;
	}

	/**
	 * For each entry of downSessionsDDList with at least two tokens, it writes a row that holds
	 * only the session id and state and fills all other columns with "-". It uploads even when no
	 * row was added.
	 */
	public void Down_sessions_dd(String dcs, String dd, String cExpr2SKArrStr, String cExpr2ActivatedArrStr,
			String SKountArrStr, String LastRefresh, String ParamName,
			String targetType, String counterName, String filterCountersArrStr, EgTest subClassEgTest)
	{
		CtxSessionTest egTestObj=(CtxSessionTest)subClassEgTest;
		ArrayList dwsn = egTestObj.downSessionsDDList;
		if(dwsn==null||dwsn.size()==0)return;
		int sz = dwsn.size();
		for (int i=0;i<sz;i++)
		{		
			String str = (String)dwsn.get(i);
			if( str == null) continue;
			str = str.trim();
			StringTokenizer tokizer =  new StringTokenizer(str);
			int tok=tokizer.countTokens();
			String remainingTime="-";
			String id="0";
			String state="-";	
			String m="default";
			String em="default";
			if(tok>=2){
				try{
					m=tokizer.nextToken();
					// A "#" past position 0 means the second token is the id and the third, if
					// present, is the state, so "ica-tcp#5 7 Down" gives id 7 and state Down.
					// Otherwise the first token is the id, so "7 Down" gives the same row.
					if(m.indexOf("#")>0){
						em=m;
						m=tokizer.nextToken();
						try{
							// A non-numeric id leaves id at "0", and parsing changes "007" to "7".
							m=Integer.parseInt(m.trim())+"";
							id=m;
							if(tok>=3)state=tokizer.nextToken();
						}catch(Exception e){}
					}else{
						try{
							m=Integer.parseInt(m.trim())+"";
							id=m;
						}catch(Exception e){}
						state=tokizer.nextToken();
					}			
				}catch(Exception e){}
				String lineStr = "-" + fieldSep + "-" + 
				fieldSep + id + fieldSep+ state + 
				fieldSep+ "-"+ fieldSep+ "-"+
				fieldSep+ "-"+ fieldSep+ "-"+
				fieldSep+ "-"+ fieldSep+ "-"+
				fieldSep+ "-"+ fieldSep+ "-";
				if(egTestObj.is621Mgr){
				}else{
					lineStr=lineStr	+ fieldSep+ "-"+ fieldSep+ "-"+
					fieldSep+ "-";
				}
				addLine(lineStr);
			}
		}
		try{
			uploadStatus = uploadResults(dcs, dd, 
					cExpr2ActivatedArrStr,SKountArrStr, LastRefresh, ParamName,
					targetType, counterName, filterCountersArrStr);
			if (uploadStatus)
			{
				return;
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
