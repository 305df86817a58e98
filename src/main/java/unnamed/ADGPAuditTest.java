/*
 * Turns audit event lines queued by SecurityLogTest in its shared repADGPAuditTest table into
 * three measures for each run. computeMeasures takes and empties this test's queue under
 * SecurityLogTest.syncStr, then splits each line into fields and pulls a GUID out of the object's
 * DN. It looks up each new GUID's display name, owner and version with a get-gpo PowerShell call
 * and caches the result in Check_Guid_Hash. Each event becomes a "~!~"-joined record, filed by
 * event ID into one of three lists. The measures are the creation count, the count of GUIDs whose
 * lookup returned output, and the deletion count.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ADGPAuditTest extends GenericTest	{
	/**
	 * These hold the records of 5137, 5136 and 5141 events in turn. They start empty on each
	 * computeMeasures call and are also cleared by freeTest.
	 */
	public ArrayList Creation_list_DD = new ArrayList();
	public ArrayList Modify_list_DD = new ArrayList();
	public ArrayList Delete_list_DD = new ArrayList();

	/**
	 * Maps a GUID to a one-element list holding "DisplayName~!~Owner~!~Version", so get-gpo runs
	 * only once per GUID per run. It is rebuilt at the start of each run, and its size becomes the
	 * second measure.
	 */
	Hashtable Check_Guid_Hash = new Hashtable();
	private boolean isDebugOn = false;


	/*
	 * Constructor for initializations
	 */
	public ADGPAuditTest(String[] args)	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	public void freeTest(){
		Creation_list_DD = new ArrayList();
		Modify_list_DD = new ArrayList();
		Delete_list_DD = new ArrayList();
		Check_Guid_Hash = new Hashtable();
	}
	/*
	 * This is the place where the datacollection takes place
	 */
	public void computeMeasures(Hashtable ParamList) {
		Creation_list_DD = new ArrayList();
		Modify_list_DD = new ArrayList();
		Delete_list_DD =  new ArrayList();
		Check_Guid_Hash = new Hashtable();
		ArrayList EventDataKeeper = null;
		// Under the shared lock, copies this test's queued lines and puts an empty list in their
		// place. Each event is therefore handled by one run only, and lines queued later wait for
		// the next run.
		synchronized (SecurityLogTest.syncStr){
			Hashtable EventTab =  SecurityLogTest.repADGPAuditTest;
			if(isDebugOn)
				System.out.println("[ADGPAuditTest] Event Table ===> "+EventTab);
			if(EventTab != null && EventTab.size()>0 && EventTab.containsKey(reportingName)){
				ArrayList listOfEvents = (ArrayList) EventTab.get(reportingName);
				if(listOfEvents != null && listOfEvents.size()>0)
					EventDataKeeper = (ArrayList) listOfEvents.clone();
				SecurityLogTest.repADGPAuditTest.put(reportingName,new ArrayList());
			}
		}
		try	{
			double creation = 0,
			Policy_Count = 0,
			Delete  = 0;
			int temp;
			if(isDebugOn)
				System.out.println("[ADGPAuditTest] eventList ===> "+EventDataKeeper);
			//Event list is empty, exit immediately
			if (EventDataKeeper==null || EventDataKeeper.size()==0)
			{	
				System.out.println("[ADGPAuditTest] eventList is empty so it will return !!!");
				return;
			}
			temp = EventDataKeeper.size();
			for (int i=0;i<temp;i++){
				String Guid = "",PS_CMD = "", DisplayName = "-", Owner_DD = "-", Version_DD = "-",
						Policy_Mode_Value = "-", Message = "",OBJ_DN = "",Logon_GUID = "-",Corelation_value = "-";
				String Line = (String) EventDataKeeper.get(i);
				if (Line==null || Line.trim().length()==0)
					continue;
				String temp_var = Line.trim();

				// StringTokenizer treats each character of "~*~" as its own delimiter and skips
				// empty tokens. Lines with fewer than eight tokens are dropped, and any tokens
				// after the eighth are ignored.
				StringTokenizer Vodafone  = new StringTokenizer(temp_var,"~*~");
				if (Vodafone.countTokens() >=8){
					String Type_DD = Vodafone.nextToken().trim();//there is white space issue so trim stmnt is there.
					String DateStamp_DD = Vodafone.nextToken().trim();
					String TimeStamp_DD = Vodafone.nextToken().trim();
					String EventLog_DD = Vodafone.nextToken().trim();
					String Event_Id_DD = Vodafone.nextToken().trim();
					Message = Vodafone.nextToken().trim();
					String Category_DD = Vodafone.nextToken().trim();
					String Hostname_DD = Vodafone.nextToken().trim();
					if (Message.indexOf("Subject:")>-1)
						Logon_GUID = Message.substring(0, Message.indexOf("Subject:")-1);
					int Obj_idx = Message.indexOf("Object:");
					int Attri_idx = Message.indexOf("Attribute:");
					int Op_idx = Message.indexOf("Operation:");
					// The object part runs from 7 characters past "Object:" to one character
					// before "Attribute:", or, when there is no attribute label, to one character
					// before "Operation:".
					if (Obj_idx >-1 && Attri_idx >-1)						 
						OBJ_DN = Message.substring(Obj_idx+7, Attri_idx-1);
					else if (Obj_idx >-1 && Op_idx >0)
						OBJ_DN = Message.substring(Obj_idx+7, Op_idx-1);
					if (OBJ_DN!=null && OBJ_DN.trim().length()>0){
						OBJ_DN = OBJ_DN.trim();
						if (OBJ_DN.indexOf("DN:")>-1){
							String DN_Value = OBJ_DN.substring(OBJ_DN.indexOf("DN:")+3);
							if (DN_Value!=null && DN_Value.trim().length()>0){
								DN_Value = DN_Value.trim();
								// A DN that starts with OU takes its GUID from the attribute text
								// instead: from 10 characters past "LDAP:" up to the first comma,
								// with the first and last characters removed.
								if (DN_Value.startsWith("OU")){
									if (Attri_idx >-1 && Op_idx >-1){
										String temp_str = Message.substring(Attri_idx+10, Op_idx-1);
										if (temp_str.indexOf("LDAP:")>-1){
											temp_str = temp_str.substring(temp_str.indexOf("LDAP:")+10);
											if (temp_str!=null && temp_str.trim().length()>0){
												temp_str = temp_str.trim();
												Policy_Mode_Value = (new StringTokenizer(temp_str,",")).nextToken();
												Guid = Policy_Mode_Value.substring(1, Policy_Mode_Value.length()-1);
												PS_CMD = "get-gpo -Guid " + Guid;
											}
										}
									}
								}else{
									// Example: the DN value "CN={A1B2},CN=Policies" gives
									// First_Token "CN={A1B2}", Policy_Mode_Value "{A1B2}" and Guid
									// "A1B2".
									String First_Token = (new StringTokenizer(DN_Value,",")).nextToken();
									Policy_Mode_Value = First_Token.substring(3);
									Guid = First_Token.substring(4, First_Token.length()-1);
									PS_CMD = "get-gpo -Guid " + Guid;
								}
							}
						}
					}
					// A lookup runs only when a command was built and the GUID is made only of hex
					// digits and hyphens. Otherwise the record keeps "-" for name, owner and
					// version.
					if (PS_CMD!=null && PS_CMD.trim().length()>0 && Guid.matches("[0-9A-Fa-f-]+")){
						PS_CMD = PS_CMD.trim();
						if (Check_Guid_Hash!=null && Check_Guid_Hash.containsKey(Guid)){
							ArrayList tempList = (ArrayList)Check_Guid_Hash.get(Guid);
							if (tempList==null)
								tempList = new ArrayList();
							String temp_Str = (String) tempList.get(0);
							StringTokenizer Finder = new StringTokenizer(temp_Str,"~!~");
							if (Finder.countTokens() >= 3){
								DisplayName = Finder.nextToken();
								Owner_DD = Finder.nextToken();
								Version_DD = Finder.nextToken();
							}
						}else{

							// Element 0 of the result holds the command's output lines. A result
							// with fewer than two elements, or with no output, leaves the GUID
							// uncached, so a later event with the same GUID runs the call again.
							ArrayList pssOutputLst = EgUtilities.createInstance().getExecOutputLinesForPSCommand(PS_CMD);
							if (pssOutputLst!=null && pssOutputLst.size()>=2){
								ArrayList outList = (ArrayList) pssOutputLst.get(0);
								if(isDebugOn)
									System.out.println("[ADGPAuditTest] Powershell command outList  : "+outList);
								if (outList!=null && outList.size()>0){
									int Size = outList.size();
									for (int j = 0; j < Size; j++) {
										String Each_Value = (String) outList.get(j);
										if (Each_Value == null || (Each_Value.trim()).length() == 0)
											continue;
										Each_Value = Each_Value.trim();

										// Each value is the text after the first colon, left
										// untrimmed. Lines that match none of the three prefixes
										// are ignored.
										if (Each_Value.startsWith("DisplayName"))
											DisplayName = Each_Value.substring(Each_Value.indexOf(":")+1);
										if (Each_Value.startsWith("Owner"))
											Owner_DD = Each_Value.substring(Each_Value.indexOf(":")+1);
										if (Each_Value.startsWith("ComputerVersion"))
											Version_DD = Each_Value.substring(Each_Value.indexOf(":")+1);	
										
									}

									temp_var = DisplayName+"~!~"+Owner_DD+"~!~"+Version_DD;
									ArrayList Guid_Details = new ArrayList();
									Guid_Details.add(temp_var);
									Check_Guid_Hash.put(Guid, Guid_Details);
								}
							}
						}

					}
					// The correlation value is the first whitespace-separated token after
					// "Correlation ID:" (15 characters), less its first and last characters, so
					// "{abc}" becomes "abc".
					if (Message.indexOf("Correlation ID:") >-1){
						temp_var = Message.substring(Message.indexOf("Correlation ID:")+15);
						if (temp_var!=null && temp_var.trim().length()>0){
							temp_var = new StringTokenizer(temp_var).nextToken();
							Corelation_value = temp_var.substring(1, temp_var.length()-1);
						}
					}
					// Twelve fields, joined with "~!~" in this fixed order. Events with any other
					// ID are parsed but not stored.
					String Data = Event_Id_DD+"~!~"+Type_DD+"~!~"+DateStamp_DD+"~!~"+TimeStamp_DD+"~!~"+EventLog_DD+"~!~"+Logon_GUID+"~!~"+Category_DD+"~!~"+DisplayName+"~!~"+Policy_Mode_Value+"~!~"+Owner_DD+"~!~"+Version_DD+"~!~"+Corelation_value;
					if (Event_Id_DD.equalsIgnoreCase("5136"))
						Modify_list_DD.add(Data);
					else if (Event_Id_DD.equalsIgnoreCase("5137"))
						Creation_list_DD.add(Data);
					else if (Event_Id_DD.equalsIgnoreCase("5141"))
						Delete_list_DD.add(Data);
				}
			}
			// The modify list is not counted. The measures, in order, are creations, cached GUIDs
			// and deletions, and any empty one stays 0.
			if (Check_Guid_Hash!=null && Check_Guid_Hash.size()>0)
				Policy_Count = Check_Guid_Hash.size();
			if (Creation_list_DD!=null && Creation_list_DD.size()>0)
				creation = Creation_list_DD.size();
			if (Delete_list_DD!=null && Delete_list_DD.size()>0)
				Delete = Delete_list_DD.size();
			ArrayList measureList = new ArrayList();			
			measureList.add(new Double(creation));
			measureList.add(new Double(Policy_Count));
			measureList.add(new Double(Delete));
			if(isDebugOn)
				System.out.println("[ADGPAuditTest] measureList  ===> "+measureList);
			addNewMeasure(measureList);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
