/*
 * Runs one event-log query against a VmGuest on its own thread and leaves the result in fields
 * that callers read once done is true. Every constructor stores its inputs and then calls start(),
 * so run() may begin before the caller's next statement. run() sends the work through
 * getCommandOutput, which first matches identifyStr substrings and only then looks at queryFormat.
 * Raw command lines are regrouped by getFormattedOutput and turned into "~!~"-joined records by
 * getParsedSecLogOutput. The call* methods read timestamps from those records with
 * convertTimeToLong and write time strings into NPDifftime, GPDifftime, UPDifftime or
 * totalUserInit.
 */
package unnamed;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VmgUserLogOnThread extends Thread{
	// member attributes
	private String identifyStr   	 = "";
	/**
	 * Empty unless set by the two query constructors; getCommandOutput trims it before comparing
	 * case-insensitively.
	 */
	private String queryFormat 	 = "";
	/**
	 * Holds the command's raw lines, or the parsed records for the sec* branches; it stays null
	 * when an exception interrupts the branch.
	 */
	public ArrayList output  	 = null;
	/**
	 * Set by run() only after getCommandOutput returns, including when it failed and logged an
	 * exception.
	 */
	boolean done   			 = false;
	// split the user info('default_id' and user)
	public String userNameInfo 	 = "";
	/**
	 * Holds "later~earlier" in epoch milliseconds when the follow-up record is later than the
	 * first one, and "" otherwise.
	 */
	String NPDifftime 		 = "";
	private String np_evtId 	 = "";
	private String np_procID 	 = "";
	private String grpPolicyID 	 = "";
	String GPDifftime 		 = "";
	private String gpQrySys_time 	 = "";
	private String GPUserInfo  	 = "";
	private String UP_trgt_usrID 	 = "";
	private String UPSys_time 	 = "";
	String UPDifftime 		 = "";

	// userinit event id details
	String totalUserInit      	 = "";
	private String User_procID 	 = "";
	private String User_trgt_logID   = "";

	/**
	 * Only the Userinit branch of the startLogOn constructor sets this; otherwise callUserInit
	 * subtracts 0.
	 */
	long startLogOn 		 = 0;
	private VmGuest vmg 				= null;
	private VmgLogOnDetTest userLogObj 		= null;
	private VmgUserLogVmcommands vmCmdobj 	= null;

	public VmgUserLogOnThread(String identifyStr,VmGuest vmg ,VmgLogOnDetTest userLogObj ) {
		this.identifyStr    = identifyStr;
		this.vmg 			= vmg;
		this.userLogObj 	= userLogObj;
		vmCmdobj 			= new VmgUserLogVmcommands( userLogObj );
		// Must stay the last statement, because run() reads the fields assigned above.
		start();
	}
	public VmgUserLogOnThread(String identifyStr,String grpPolicyID, VmGuest vmg ,VmgLogOnDetTest userLogObj ) {
		this.identifyStr    = identifyStr;
		this.grpPolicyID    = grpPolicyID;
		this.vmg 			= vmg;
		this.userLogObj 	= userLogObj;
		vmCmdobj 			= new VmgUserLogVmcommands( userLogObj );
		start();
	}
	/**
	 * The meaning of np_evtId and np_procID depends on queryFormat: event id and process id for
	 * NPQuery, a system time for GPQuery, process id and logon id for Userinit, system time and
	 * target user id for UserProfileQuery.
	 */
	public VmgUserLogOnThread(String np_evtId, String np_procID, String queryFormat,String userLogInfo, VmGuest vmg ,VmgLogOnDetTest userLogObj ) {

		String userName= "";

		// split the user info('default_id' and user)
		ArrayList userInfo  = userLogObj.myTokenizer(userLogInfo, "_on_");
		// Only the first piece of the split becomes userName, and it is used only by the GPQuery
		// branch; setUserName below keeps the unsplit text.
		if(userInfo != null && userInfo.size() > 0){
			userName= (String)userInfo.get(0);
		}

		this.vmg 			= vmg;
		this.userLogObj 	= userLogObj;
		vmCmdobj 			= new VmgUserLogVmcommands( userLogObj );
		// set the user name
		setUserName(userLogInfo);
		this.queryFormat = queryFormat;
		// A queryFormat matching none of these four leaves every query field empty, and
		// getCommandOutput then calls no query method.
		if(queryFormat.equalsIgnoreCase("NPQuery")){
			this.np_evtId 	= np_evtId;
			this.np_procID 	= np_procID;
		}else if(queryFormat.equalsIgnoreCase("GPQuery")){
			gpQrySys_time 	= np_evtId;
			GPUserInfo 		= userName;
		}
		else if(queryFormat.equalsIgnoreCase("Userinit")){
			User_procID 	= np_evtId;
			User_trgt_logID = np_procID;
		}
		else if(queryFormat.equalsIgnoreCase("UserProfileQuery")){
			UPSys_time 	 	= np_evtId;
			UP_trgt_usrID 	= np_procID;
		}

		start();
	}
	/**
	 * UserInit thread operation
	 * @param startLogOn
	 * @param np_procID
	 * @param np_logID
	 * @param queryFormat
	 * @param userName
	 * @param vmg
	 * @param userLogObj
	 */
	public VmgUserLogOnThread( long startLogOn, String np_procID, String np_logID, String queryFormat,String userName, VmGuest vmg ,VmgLogOnDetTest userLogObj ) {

		this.vmg 		= vmg;
		this.userLogObj = userLogObj;
		vmCmdobj 		= new VmgUserLogVmcommands( userLogObj );	

		// set the user name
		setUserName(userName);
		this.queryFormat = queryFormat;
		// For any other queryFormat, startLogOn and the Userinit ids stay at their defaults.
		if(queryFormat.equalsIgnoreCase("Userinit")){
			this.startLogOn	 = startLogOn;
			User_procID 	 = np_procID;
			User_trgt_logID  = np_logID;
		}

		start();

	}
	@Override
	public void run(){
		getCommandOutput();
		done=true;

	}
	private void getCommandOutput(){
		try {

			// check for the GP command execution.
			if(identifyStr.indexOf("gpfirsttime") > -1 ){
				output =  vmCmdobj.vmcommands(vmg,identifyStr,"");
			}
			else if(identifyStr.indexOf("secfirsttime") > -1){
				output =  vmCmdobj.vmcommands(vmg,identifyStr,"");
				if(output!=null && output.size() > 0)
					output = getParsedSecLogOutput(output);
			}
			else if(identifyStr.indexOf("gpNxttime") > -1 ){
				output =  vmCmdobj.vmcommands(vmg,identifyStr,grpPolicyID);
			}		
			else if(identifyStr.indexOf("secNxttime") > -1){
				output =  vmCmdobj.vmcommands(vmg,identifyStr,grpPolicyID );
				if(output!=null && output.size() > 0){
					output = getParsedSecLogOutput(output);
				}
			}	
			// check for the NPQuery
			else if(queryFormat != null && queryFormat.trim().length() > 0){

				queryFormat = queryFormat.trim();

				if(queryFormat.equalsIgnoreCase("NPQuery")){
					callNPQuery();
				}
				else if(queryFormat.equalsIgnoreCase("UserProfileQuery"))
				{
					callUPQuery();
				}
				else if(queryFormat.equalsIgnoreCase("GPQuery"))
				{
					callGPQuery();
				}
				else if(queryFormat.equalsIgnoreCase("Userinit"))
				{
					callUserInit();
				}
			}
			else
				if(identifyStr.indexOf("SecFirstRecord")> -1){
					output = vmCmdobj.vmcommands(vmg,identifyStr,"");
					if( output != null && output.size() > 0) {
						output = getParsedSecLogOutput( output );
					}
				}
				else if(identifyStr.indexOf("GPFirstRecord") > -1){
					output 		= vmCmdobj.vmcommands(vmg,identifyStr , grpPolicyID);
				}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Computes the userinit timings
	 */
	private void callUserInit(){

		String str_shellInit1= "";
		String targetlogID   = "";

		long  int_shellInit1 = 0 ;
		long  int_explorer   = 0 ;
		long  int_startTime	 = 0;
		long  diff1 		 = 0;
		long  int_explogonTime= 0;
		long  diff4			 =0;
		long  explorer_adj 	= 0;
		long  endLogon 	  	= 0;

		try{
			// 1. check for the 'ShellInit1'
			ArrayList queryOuput_1 = vmCmdobj.userInitQueryVmcommands(vmg,this.User_procID );

			queryOuput_1 = getParsedSecLogOutput( queryOuput_1);

			StringTokenizer _strToken;
			if(queryOuput_1 != null && queryOuput_1.size() > 0)
			{
				str_shellInit1 = (String)queryOuput_1.get(0);
				if(str_shellInit1 != null && str_shellInit1.length() > 0)
				{
					str_shellInit1 = str_shellInit1.trim();
					_strToken     = new StringTokenizer(str_shellInit1,"~!~");
					// StringTokenizer treats '~' and '!' as separate delimiters and drops empty
					// tokens, so nine tokens matches the nine fields written by
					// getParsedSecLogOutput.
					if(_strToken.countTokens()>= 9)
					{
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						// The tokens before this are skipped; the eighth token is skipped too, and
						// the ninth is passed to the next query.
						int_startTime = convertTimeToLong(_strToken.nextToken()); //seventh token is the time
						_strToken.nextToken();

						targetlogID = _strToken.nextToken();
					}
				}
			}

			// If the first record was missing or short, targetlogID is still "", and that empty
			// value is sent to the command.
			queryOuput_1   = vmCmdobj.userInitQueryVmcommands1(vmg,this.User_trgt_logID,targetlogID);
			queryOuput_1   = getParsedSecLogOutput(queryOuput_1 );

			if(queryOuput_1 != null && queryOuput_1.size() > 0)
			{
				str_shellInit1 = (String)queryOuput_1.get(0);
				// end the time fetching here
				if(str_shellInit1 != null && str_shellInit1.length() > 0)
				{
					str_shellInit1 = str_shellInit1.trim();
					_strToken     = new StringTokenizer(str_shellInit1,"~!~");
					if(_strToken.countTokens()>= 9)
					{
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						int_shellInit1 = convertTimeToLong(_strToken.nextToken()); //seventh token is the time
					}
				}
			}

			/**
			 * difference for the shell init1
			 */
			if(int_shellInit1>int_startTime) {
				diff1 = int_shellInit1 - int_startTime;
			}
			/**
			 * get the first explorer record
			 */

			queryOuput_1 	=	vmCmdobj.userInitQueryVmcommands2(vmg,this.User_trgt_logID );
			queryOuput_1	=	getParsedSecLogOutput(queryOuput_1);

			if(queryOuput_1 != null && queryOuput_1.size() > 0)
			{
				str_shellInit1 = (String)queryOuput_1.get(0);
				// end the time fetching here
				if(str_shellInit1 != null && str_shellInit1.length() > 0)
				{
					str_shellInit1 = str_shellInit1.trim();
					_strToken     = new StringTokenizer(str_shellInit1,"~!~");
					if(_strToken.countTokens()>= 9)
					{
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						int_explogonTime = convertTimeToLong(_strToken.nextToken());
					}
				}
				// explorer time gets a fixed adjustment of one second
				int_explorer 	  	= int_explogonTime;
				// Any non-empty result adds the adjustment, even when its first record could not
				// be parsed; in that case explorer stays 0 and the logon end becomes 1000.
				int_explogonTime  	= int_explogonTime + 1000;
				explorer_adj 		= 1000;
			}
			else
			{
				explorer_adj 		= 0;
			}

			if(int_explogonTime == 0 && int_shellInit1 == 0){
				endLogon = 0;
			}
			// Example: with shellInit1 15000 and explorer 14500, 15500 exceeds 15000, so endLogon
			// is 15500 and a startLogOn of 10000 gives a total of 5500.
			if(int_explogonTime > int_shellInit1){
				System.out.println(" [VmgUserLogOnThread] the explorer time is greater than the shell time. ");
				endLogon = int_explogonTime;
			}
			else
			{
				endLogon = int_shellInit1;
			}
			System.out.println("[VmgUserLogOnThread] the endLogon ->"+endLogon+"  and startLogOn =>"+startLogOn);
			// When both times are 0, endLogon is 0 and the total becomes the negative of
			// startLogOn.
			diff4 	  	= endLogon - startLogOn;
			// starttime~shellinit~explorertime~explorer adj~total_time
			totalUserInit 	= int_startTime + "~" + int_shellInit1+"~"+
					int_explorer+"~"+explorer_adj+"~"+diff4;
		}catch (Exception e) {
			e.printStackTrace();
			totalUserInit = "";
		}
	}   

	/**
	 * GP query
	 */
	private void callGPQuery(){

		long str_time1 			= 0;
		long str_time2 			= 0;
		StringTokenizer _strTokenEx ;
		String strTstamp1       = "";
		String strTstamp2       = "";
		GPDifftime		  		= "";

		try{
			// Get the time of the first record
			ArrayList QueryOutput = vmCmdobj.GPQueryVmcommands(vmg,gpQrySys_time, GPUserInfo);
			QueryOutput = getParsedSecLogOutput(QueryOutput);

			if(QueryOutput != null && QueryOutput.size() > 0)
			{
				strTstamp1             = (String)QueryOutput.get(0);

				if(strTstamp1 != null && strTstamp1.length() > 0)
				{
					strTstamp1          = strTstamp1.trim();
					_strTokenEx          = new StringTokenizer(strTstamp1, "~!~" );
					// The first record needs only eight tokens, because only the seventh is read.
					if(_strTokenEx.countTokens() >= 8)
					{
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						str_time1 = convertTimeToLong(_strTokenEx.nextToken());
					}
				}
			}

			// Get the time of the next record
			QueryOutput = vmCmdobj.GPQueryVmcommands1(vmg,gpQrySys_time, GPUserInfo);
			QueryOutput = getParsedSecLogOutput(QueryOutput);
			if(QueryOutput != null && QueryOutput.size() > 0)
			{
				strTstamp2             = (String)QueryOutput.get(0);

				if(strTstamp2 != null && strTstamp2.length() > 0)
				{
					strTstamp2          = strTstamp2.trim();
					_strTokenEx          = new StringTokenizer(strTstamp2, "~!~" );
					if(_strTokenEx.countTokens() >= 9)
					{
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						_strTokenEx.nextToken();
						str_time2 = convertTimeToLong(_strTokenEx.nextToken());
					}
				}
			}
			// Example: 2000 and 1500 give "2000~1500". Equal times, or a parse result of -1 on the
			// second time, leave GPDifftime as "".
			if(str_time2 > str_time1){
				GPDifftime =  str_time2 + "~" + str_time1;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * User Profile query
	 */
	private void callUPQuery(){

		StringTokenizer _strToken ;
		long str_time1        	= 0;
		long str_time2        	= 0 ;
		String strTstamp2     	= "";
		String strTstamp1       = "";
		UPDifftime		  		= "";

		try{

			// Get the time of the first record
			ArrayList QueryOutput = vmCmdobj.UPQueryVmcommands(vmg,UPSys_time, UP_trgt_usrID);
			QueryOutput    = getParsedSecLogOutput(QueryOutput);
			if(QueryOutput != null && QueryOutput.size() > 0)
			{
				strTstamp1             = (String)QueryOutput.get(0);
				if(strTstamp1 != null && strTstamp1.length() > 0)
				{
					strTstamp1          = strTstamp1.trim();
					_strToken          = new StringTokenizer(strTstamp1, "~!~" );
					if(_strToken.countTokens() >= 9)
					{
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						_strToken.nextToken();
						str_time1 = convertTimeToLong(_strToken.nextToken());
					}
				}
			}

			// Get the time of the next record
			QueryOutput = vmCmdobj.UPQueryVmcommands1(vmg,UPSys_time, UP_trgt_usrID);
			QueryOutput    = getParsedSecLogOutput(QueryOutput);
			if(QueryOutput != null && QueryOutput.size() > 0)
			{
				strTstamp2 = (String)QueryOutput.get(0);	    
				// This record is tokenized without a trim or length check, and StringTokenizer
				// ignores leading blanks anyway.
				_strToken       = new StringTokenizer(strTstamp2, "~!~" );

				if(_strToken.countTokens() >= 9)
				{
					_strToken.nextToken();
					_strToken.nextToken();
					_strToken.nextToken();
					_strToken.nextToken();
					_strToken.nextToken();
					_strToken.nextToken();
					str_time2 = convertTimeToLong(_strToken.nextToken());
				}
			}
			// A first time of -1 from a failed parse still counts as earlier, so any valid second
			// time produces a difference.
			if(str_time2 > str_time1){
				UPDifftime = str_time2 + "~" + str_time1;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the logon event, then the follow-up event for the same record and
	 * stores the time difference between both.
	 */
	private void callNPQuery(){
		
		long str_time1 = 0;
		long str_time2 = 0;

		StringTokenizer _strToken ;

		String recordId = null;
		String systemTime =null;
		String strTstamp1 = "";
		String strTstamp2 = "";
		NPDifftime		  = "";
		String targetLogonId ="";
		try{
			// Get the time of the first record
			ArrayList QueryOutput = vmCmdobj.NPQueryVmcommands(vmg,np_evtId, np_procID);
			QueryOutput    = getParsedSecLogOutput(QueryOutput);
			if(QueryOutput != null && QueryOutput.size() > 0)
			{
				strTstamp1    =  (String)QueryOutput.get(0);
				_strToken     = new StringTokenizer(strTstamp1, "~!~" );

				// The follow-up query runs only when the first record has all nine tokens, because
				// it needs the first and ninth fields.
				if(_strToken.countTokens() >= 9)
				{
					//recordId~!~eventId~!~TargetUserSid~!~TargetLogonId~!~TargetUserName~!~TargetDomainName~!~Systime~!~ProcessId~!~NewProcessId

					recordId =_strToken.nextToken();				_strToken.nextToken();		
					_strToken.nextToken();							_strToken.nextToken();		
					_strToken.nextToken();							_strToken.nextToken();		
					systemTime = _strToken.nextToken();
					str_time1 = convertTimeToLong(systemTime);
					_strToken.nextToken();
					targetLogonId = _strToken.nextToken();

					// Get the time of the follow-up record
					QueryOutput = vmCmdobj.NPQueryVmcommands1(vmg,recordId, targetLogonId);
					QueryOutput	=  getParsedSecLogOutput(QueryOutput);
					if(QueryOutput != null && QueryOutput.size() > 0)
					{
						strTstamp2 = (String)QueryOutput.get(0);
						_strToken   = new StringTokenizer(strTstamp2, "~!~" );
						if(_strToken.countTokens() >= 9)
						{
							_strToken.nextToken();		
							_strToken.nextToken();		
							_strToken.nextToken();		
							_strToken.nextToken();		
							_strToken.nextToken();		
							_strToken.nextToken();		
							str_time2 = convertTimeToLong(_strToken.nextToken());

							// These tokens are read and discarded; only the seventh field of the
							// follow-up record is used.
							_strToken.nextToken();		
							_strToken.nextToken();		
						}
					}
				}
			}
			if(str_time2 > str_time1){
				NPDifftime = str_time2 + "~" + str_time1;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * convertTimeToLong
	 * @param strTime
	 * @return
	 */
	private long convertTimeToLong(String strTime){

		long tstamp = 0;

		try {

			// get the part which till . then part the string
			int index = strTime.lastIndexOf(".")+4;
			String str_FormTime = strTime.substring(0, index);

			// it should stat from "Z" to till string
			String str_tmp = strTime.substring(strTime.indexOf("Z"));
			strTime =str_FormTime+str_tmp;

			if(strTime != null) {


				// Creat the data formate like below then return the formated string back to calling routine.
				String DATEFORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
				DateFormat sdf = new SimpleDateFormat(DATEFORMAT);				
				Date convertedDate = null;
				try {
					// On a parse failure convertedDate stays null, and the next line throws into
					// the outer catch, which sets -1.
					convertedDate = sdf.parse(strTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tstamp = convertedDate.getTime();			
			}

		} catch (Exception e) {			
			System.out.println(e);
			tstamp=-1;
		}
		return tstamp;
	}

	/**
	 * 
	 * @param output_lst
	 * @return
	 */
	public ArrayList getParsedSecLogOutput( ArrayList output_lst ) {

		// 1. create a XML structure of sequence of the output
		// 2. use the XML DOM to parse and retrieve the time

		ArrayList arr_lst = new ArrayList();
		String eventID		  = null;			// EventID
		String timecreated 	  = null;			// TimeCreated
		String uthentictype 	  = null;			// Uthentic Type or TargetSid
		String accountname 	  = null;			// Account Name or Target Name
		String processId 	  = null;			// ProcessId
		String newprocessId 	  = null;
		String recordId 	  = null;			//Record ID
		String targetDomain=null;
		String targetLogonId = null;

		try {
			ArrayList finalOutput = getFormattedOutput( output_lst );

			if( finalOutput == null || finalOutput.size() == 0) return null;

			for (int topCnt = 0; topCnt < finalOutput.size(); topCnt++){
				// These are reset once per chunk, not per Event element, so a later Event in the
				// same chunk inherits Data values it lacks from an earlier one.
				recordId =null; eventID = null; timecreated = null;	uthentictype=null; accountname=null;processId=null;newprocessId=null;
				targetDomain=null;targetLogonId=null;

				String strBuff = (String)finalOutput.get(topCnt);

				if( strBuff == null || strBuff.length() == 0) continue;

				strBuff = strBuff.trim();

				try{
					// Put this code into try-catch block to avoid 'Premature end of file' error while parsing.
					DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
					// Rejecting DOCTYPE declarations makes the parser refuse entity definitions
					// inside the event text.
					domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder builder 	  = domFactory.newDocumentBuilder();
					// read from a character stream to handle unicode characters while parsing the document
					InputSource inputSource = new InputSource();    			
					inputSource.setCharacterStream( new StringReader(strBuff));
					// A chunk that fails to parse, such as the leading non-event metadata chunk,
					// is logged by the catch below and skipped, and the next chunk is still
					// processed.
					NodeList nl = builder.parse(inputSource).getElementsByTagName("Event");

					for ( int i = 0; i < nl.getLength(); i++ )
					{
						Element matchElement = (Element) nl.item(i); 

						// Name of the Event ID
						eventID = getXmlParsing( matchElement, "EventID" );

						// Name of recordId
						recordId = getXmlParsing( matchElement, "EventRecordID" );

						// TimeCreated
						timecreated = getElementValue( matchElement, "TimeCreated", "SystemTime" );

						NodeList list = matchElement.getElementsByTagName("Data");
						for ( int f = 0; f < list.getLength(); f++ ){
							Node thisNode = list.item(f);								
							if (thisNode != null && thisNode.getNodeType() == Node.ELEMENT_NODE){ 
								Element e = ( org.w3c.dom.Element) thisNode;
								if (e != null){

									String result = e.getAttribute("Name");
									// Data elements with a blank Name or no child node are
									// ignored, and a repeated Name overwrites the earlier value.
									if (result == null || result.trim().length() == 0 || e.getFirstChild() == null)
										continue;

									result = result.trim();
									if (result.equalsIgnoreCase("TargetUserSid")) {
										uthentictype  = e.getFirstChild().getNodeValue();                       	//TargetUserSid
									} else if (result.equalsIgnoreCase("TargetUserName")) {
										// The user and domain names are lower-cased, so any
										// comparison against them elsewhere must use lower case.
										accountname   = e.getFirstChild().getNodeValue().toLowerCase(); 		//TargetUserName
									} else if (result.equalsIgnoreCase("TargetDomainName")) {
										targetDomain  = e.getFirstChild().getNodeValue().toLowerCase();         //TargetDomainName
									} else if (result.equalsIgnoreCase("TargetLogonId")) {
										targetLogonId = e.getFirstChild().getNodeValue();                       	//TargetLogonId
									} else if (result.equalsIgnoreCase("ProcessId")) {
										processId     = e.getFirstChild().getNodeValue(); 				        //ProcessId
									} else if (result.equalsIgnoreCase("NewProcessId")) {
										newprocessId  = e.getFirstChild().getNodeValue();				                  //NewProcessId
									}   
								}
							}
						} 

						arr_lst.add( recordId + "~!~" + eventID + "~!~" + uthentictype + "~!~" + targetLogonId + "~!~" + accountname +"~!~" + targetDomain + "~!~" + timecreated +"~!~" +processId +"~!~"+newprocessId);
					}
				}catch(Exception ex){
					System.out.println( "["+this.getClass().getName()+"]  Error in  readData() " + ex);
				}
			}
		} catch( Exception e ) {
			EgInstallInfo.getStackTraceAsString(e);
		}
		return arr_lst;
	}

	/**
	 * 
	 * @param inputNode
	 * @param arg
	 * @return
	 */
	private String getElementValue( Element inputNode, String arg, String attribute){

		String _rule = null;
		Element _value = null;
		NodeList nl = null;		
		try {
			nl = inputNode.getElementsByTagName( arg );
			if( nl == null ) return null;

			for ( int i = 0; i < nl.getLength(); i++ ) {
				Node thisNode = nl.item(i);
				if (thisNode != null && thisNode.getNodeType() == Node.ELEMENT_NODE){ 
					_value = ( org.w3c.dom.Element) thisNode;
					if (_value != null){
						_rule = _value.getAttribute(attribute);
						if (_rule == null || _rule.trim().length() == 0)
							_rule = null;
					}
				}
			}
		}catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}
		return _rule;
	}

	/**
	 * getXmlParsing
	 * @param inputNode
	 * @param arg
	 * @return
	 */
	private String getXmlParsing( Element inputNode, String arg){

		String _value	= null;
		NodeList nl = null;
		Node nd     = null;
		Element el  = null;		
		try {

			nl 			= inputNode.getElementsByTagName( arg );

			if( nl == null ) 		return _value;

			int len 	= nl.getLength();

			for ( int i = 0; i < len; i++ ){
				el = (Element)nl.item(i);                               

				if ( el == null ) continue;

				NodeList fstNm = el.getChildNodes();
				if( fstNm == null ) continue;
				int len_1= fstNm.getLength();
				for ( int cnt = 0; cnt < len_1; cnt++ ){

					nd = fstNm.item ( cnt );
					if ( nd == null ) continue;

					_value  = nd.getNodeValue();

					if ( _value == null || _value.trim().length() == 0 ) 
						_value = null;

					_value  = _value.trim();
					return _value;
				}
			}
		}catch ( Exception e ){
			EgInstallInfo.getStackTraceAsString(e);
		}
		return _value;
	}


	/**
	 * 
	 * @param input
	 * @return
	 */
	private ArrayList getFormattedOutput( ArrayList input ){

		ArrayList finalOutput = new ArrayList();

		try{
			if( input == null || input.size() == 0 ){
				return null;
			}

			int len  = 0;
			// Sized to the input so that every line could be a start; len counts how many are
			// used.
			int[] objDetails= new int[ input.size() ];
			for( int i=0; i < input.size(); i++ ){
				String strLine = ( String )input.get( i );				
				if( strLine.startsWith( "<Event xmlns=" ) ){
					len++;
					objDetails[len-1] = i;
				}
			}

			// Adding the META details
			String strBuf = "";

			// With no start lines, objDetails[0] keeps its default of 0, so no chunk is added and
			// an empty list is returned.
			if( objDetails[0] != 0 ){

				for( int i =0; i <objDetails[0]; i++ ){
					strBuf += " " + input.get(i);
				}

				finalOutput.add( new String( strBuf ) );				
			}

			for( int i = 0; i < len; i++ ){

				strBuf = " ";
				// The last event chunk takes every remaining line and returns immediately.
				if( (i+1) == len ){

					for( int a = objDetails[i]; a < input.size(); a++ ){
						strBuf += " " + input.get(a);
					}

					finalOutput.add( new String( strBuf ) );					
					return finalOutput;
				}

				for( int a= objDetails[i]; a < objDetails[i+1]; a++ ){
					strBuf += " " + ( String )input.get(a);
				}

				finalOutput.add( new String( strBuf ) );
			}
		}catch( Exception e ){
			// A failure here, such as a null line, returns the chunks built so far.
			EgInstallInfo.getStackTraceAsString(e);
		}
		return finalOutput;
	}

	/**
	 * The constructors store the full user info here, including any "_on_" suffix.
	 */
	public void setUserName(String userNameInfo) {

		this.userNameInfo =  userNameInfo;
	}

	public String getUserName() {
		return userNameInfo;
	}
}
