/*
 * Polls an access point over SNMP for its connected clients and reports three counts: clients
 * connected, new since the previous poll, and gone since then. computeMeasures fetches four tables
 * through getMeasure. For each client it builds a hex address with getMACAddress, resolves the
 * SSID name with getSSIDName and converts the uptime with getUptime, then stores one detail row
 * per client in ddHashtable. Comparing the client list with prevList gives the new and
 * disconnected lists, and the current data is kept for the next poll. WAPUserLoginTest_DD reads
 * ddHashtable, newUsrList, disConnectList and disconnHash after each poll.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

	/*
	 * 
	 * CiscoUserLoginTest test Calculating the number of users connected to the system 
	 * And finding the new users.
	 * 
	 * The test is modified for WAPs.
	 * 
	 */

class WAPUserLoginTest extends EgSnmpGenericTest {

	/**
	 * Rows of the latest poll keyed by client MAC address; each row is [MAC, estimated connect
	 * time, poll time, uptime in minutes, SSID name or "-"]. It is replaced only when a poll
	 * returns clients.
	 */
	public Hashtable ddHashtable = new  Hashtable();
	public Hashtable prevhash = new  Hashtable();
	/**
	 * MAC addresses from the previous poll; while it is empty, the new and disconnected counts are
	 * reported as -5.
	 */
	public ArrayList prevList = new ArrayList();
	public ArrayList ddPrevList = new ArrayList ();
	/**
	 * Copy of ddHashtable from the previous poll, used to recover the details of clients that have
	 * since disconnected.
	 */
	public Hashtable prevDDHash = new  Hashtable();
	/**
	 * Rows taken from prevDDHash for clients absent from the current poll.
	 */
	Hashtable disconnHash = new  Hashtable();
	/**
	 * Rebuilt empty at the start of every computeMeasures call, even when the poll returns no
	 * clients; disConnectList below is handled the same way.
	 */
	ArrayList newUsrList  = null;
	ArrayList disConnectList = null;
	
	public WAPUserLoginTest(String args[]) {
		super(args);
		// Three measures per poll: logged-in, new and disconnected clients.
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * Each call is one poll, and arg is not read. If the address table comes back empty, no
	 * measure is added and the previous-poll state is left alone, so the next successful poll is
	 * compared with the last successful one. Any exception prints its stack trace and abandons the
	 * rest of the poll.
	 */
	public void computeMeasures(Hashtable arg) {
		try {	
			
			//the oid's which used for getting the results from the MIB

			String mac_oid = ".1.3.6.1.4.1.9.6.1.104.1.7.1.1.2";
			String upTime_oid = ".1.3.6.1.4.1.9.6.1.104.1.7.1.1.26";
			String ssid_oid = ".1.3.6.1.4.1.9.6.1.104.1.5.1.1.2";
			String ssid_name = ".1.3.6.1.4.1.9.6.1.104.1.5.1.1.11";
			
		
		  Hashtable 		mac 			= new Hashtable();
		  Hashtable 		upTime			= new Hashtable();
		  Hashtable         ssidTable       = new Hashtable();
		  Hashtable         ssidNameTable   = new Hashtable();
		  
		
			//get the values for each oid
		mac = getMeasure(mac_oid);
		
		upTime = getMeasure(upTime_oid);
		
		ssidTable = getMeasure(ssid_oid);
		
		ssidNameTable = getMeasure(ssid_name);
		
		  ArrayList 		usersList 		= new ArrayList();
		  ArrayList 	    measureList 	= new ArrayList();
		  newUsrList 					    = new ArrayList();
		  disConnectList					= new ArrayList();
		
		
		
		
		  if(mac != null && mac.size() > 0){
			
			  //initialize the variables which used..!
			 
			  String ssidName = "";
			  String userIP1 = "";
			  String userIP2 = "";
			  String userStatus = "";
			  // Fresh tables for each poll, so rows from earlier polls do not carry into the
			  // detail output.
			  ddHashtable = new Hashtable();
			  disconnHash  = new Hashtable();
			
			  // Keys are row indexes of the address table; the same index finds the client's
			  // uptime, and the row's value is passed to getSSIDName as the BSSID to match.
			  for(Enumeration enm = mac.keys();enm.hasMoreElements();){
				  String key = (String)enm.nextElement();
				  
				  //Finding the users upTime 
				  String userUptime = (String)upTime.get(key);
				  
				  //Getting the SSID-name
				  ssidName = getSSIDName((String)mac.get(key),ssidTable,ssidNameTable);
				  
				  //get the user MAC address 
				  if(key != null && key.trim().length() > 0){
					
					 // The index itself holds the client address in dotted decimal form.
					 userIP1 =  getMACAddress(key);
					 
				  }
				  if(ssidName != null){
					  userIP2 = ssidName;
				  }else{
					  
					  userIP2 = "-";
					  
				  }
				  
				//   get the current time.
				  
				  long currentTime = System.currentTimeMillis();
				  
				  //uptime of the user in seconds
				  
				  long userUpTime = 0;
				  
				  //called method for getting the uptime
				  userUpTime = getUptime(userUptime);
			
				  
				  // Worked example: uptime "1:2:30" gives 86400 + 7200 + 1800 = 95400 seconds,
				  // stored as 1590 minutes; the inherited round returns text.
				  userUptime = round((userUpTime*1.0/60),0);
				  
				 
				  
				  // Connect time is estimated by subtracting the uptime from now, so with 95400
				  // seconds it is 26 h 30 min before the poll.
				  long prevTime = (currentTime - userUpTime*1000);
				  
				 
				  
				  Date date = new Date(prevTime);
				  SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				  String formattedDate = sdf.format(date);
				  String currDate = sdf.format(Calendar.getInstance().getTime());
				  
				  
				  // Row order matters: WAPUserLoginTest_DD drops index 2 for logged-in users and
				  // reads index 4 as the SSID for new users.
				  ArrayList userList = new ArrayList();
				  
				  //add the userparameters into the ArrayList
				  
				  userList.add(userIP1);
				  userList.add(formattedDate.toString());
				  userList.add(currDate.toString());
				  userList.add(userUptime);
				  userList.add(userIP2);
				  usersList.add(userIP1);
				  ddHashtable.put(userIP1,userList);
				 
			  }
			 
			  
			  // -5 stands for "no value" on the first poll, when there is no previous list to
			  // compare with.
			  double newUsrsCount = -5;
			  double disconnectedUsrs = -5;
			  double loggedUsrs = 0;
			  
			  // The lists are compared in both directions: current minus previous gives new
			  // clients, and previous minus current gives disconnected ones. Each contains call is
			  // a linear scan, so the cost grows with the square of the client count.
			  if(prevList.size() > 0 && prevList != null){
				  
				  for(int i = 0; i < usersList.size();i++){ 
					  String userip = (String)usersList.get(i);
					  if(!prevList.contains(userip)){
						  
						  newUsrList.add(userip); 
					  }
				  }
				  
				  for(int i = 0; i < prevList.size();i++){
					  String userip = (String)prevList.get(i);
					  if(!usersList.contains(userip)){
						  disConnectList.add(userip);
					  }
				  }
				  
				  disconnectedUsrs = disConnectList.size();
				  newUsrsCount = newUsrList.size();
			  }

			  // Only the previous rows can describe a disconnected client, because it no longer
			  // appears in the current tables.
			  if(disConnectList.size() > 0 && disConnectList != null){
				  
				  for(Enumeration enm = prevDDHash.keys();enm.hasMoreElements();){
					  String key = (String)enm.nextElement();
					  if(!ddHashtable.containsKey(key)){
						  ArrayList al = (ArrayList)prevDDHash.get(key);
						  disconnHash.put(key, al);
					  }
				  }
			  }
			  
			  // Snapshots are taken after the comparison so the next poll is compared against this
			  // one.
			  prevList = (ArrayList)usersList.clone();
			  
			  prevDDHash = (Hashtable)ddHashtable.clone();
			  
			  loggedUsrs = usersList.size();
			  
			  // Added in the order logged-in, new, disconnected.
			  measureList.add(new Double(loggedUsrs));
			  measureList.add(new Double(newUsrsCount));
			  measureList.add(new Double(disconnectedUsrs));
			  
			  System.out.println(entity + " measureList:" + measureList);
				    
			addNewMeasure(measureList);
			
			 
		  }
		}catch (Exception exc) {
			 exc.printStackTrace();
		}
	}
	
	
	
	
		
	/*method for finding ssid-name from the objects from the oid's,like ssid's and ssidNames
	*
	*@param String usersBSSID,Hashtable ssids,Hashtable ssidNames
	*@return String ssid name
	*
	*/
		private String getSSIDName(String userBSSID,Hashtable ssids,Hashtable ssidNames){
			
			// Scans every SSID entry and keeps the name stored under the last key whose value
			// equals userBSSID, ignoring case. It returns "" when nothing matches, and null when
			// the name table lacks that key; computeMeasures shows null as "-".
			String ssidname = "";
 			try{

				for(Enumeration enm = ssids.keys();enm.hasMoreElements();){
					String key = (String)enm.nextElement();
						if(((String)ssids.get(key)).equalsIgnoreCase(userBSSID)){
							
							ssidname = (String)ssidNames.get(key);
						}
				}
 			}catch(Exception e){
 				ssidname = "";
 				e.printStackTrace();
 			}
 			System.out.println(entity + " SSID == >" + ssidname);
			return ssidname;
		}
		
		
	//method for running the snmp command for the oid and collecting its results
	//@return Hashtable
	public Hashtable getMeasure(String oid){
		// runSnmpCmdForOid fills the inherited parallel arrays lhs and rhs. Each row is stored
		// under its lhs text, except rows whose lhs begins with ".". An unsuccessful command gives
		// an empty table.
		boolean state = runSnmpCmdForOid(oid);

		Hashtable measureTable = new Hashtable();
		String lhsKey = "";
		String rhsValue = "";
		try{
			if(state){
				for(int j=0; j < lhs.length; j++){
					if( ! lhs[j].startsWith(".")){
					lhsKey = lhs[j];
					measureTable.put(lhsKey,rhs[j]);
					}
				}
			}
		}catch(Exception e){

			logToErrorFile("Error :", "WAPUserLoginTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return measureTable;	
	}
	
	
	
	//method for changing the upTime to seconds
	//
		private long getUptime(String upTime){
			
			// Expects three colon-separated parts read as days, hours and minutes, and returns the
			// total in seconds. Any other number of parts leaves all three at 0, a part that is
			// not an integer counts as 0, and any exception is printed and yields 0.
			long uptimeMills = 0;
			try{
				
				long days = 0;
				long hours = 0;
				long minutes = 0;
			String 		day = 	null;
			String       hour = null;
			String       minut = null;
			
			int noOfDays = 0;
			int noOfHours = 0;
			int noOfMins = 0;
			
			StringTokenizer st = new StringTokenizer(upTime,":");
			
			if(st.countTokens() == 3){
					
				    day   = st.nextToken();
					hour  = st.nextToken();
					minut = st.nextToken();
			 try{
							 noOfDays  = Integer.parseInt(day);
						 }catch(Exception e){
							 noOfDays = 0;
						 }
			  try{
							 noOfHours  = Integer.parseInt(hour);
						}catch(Exception e){
							 noOfHours = 0;
						}
			 try{   
							 noOfMins = Integer.parseInt(minut);
					 }catch(Exception e){
						 noOfMins = 0;
					 }
			}

			System.out.println(entity + " Day " + noOfDays + " Hour " + noOfHours +" min " +noOfMins);
			
			days    =   (noOfDays * 24 *3600 );
			hours   =   (noOfHours * 3600);
			minutes =	(noOfMins * 60);
			
			
			
			uptimeMills = days + hours + minutes  ;
			
			
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			return uptimeMills;
			
		}
	
	
		private String getMACAddress(String key){
				
			String mac = "";
			StringTokenizer st = new StringTokenizer(key,".");
			StringBuffer sb = new StringBuffer();
			while(st.hasMoreTokens()){
				int value =  Integer.parseInt(st.nextToken());
				String hexaValue = Integer.toHexString(value);
				sb.append(hexaValue);
				
				// countTokens counts only the parts still left, so no colon follows the last part.
				if(st.countTokens() > 0){
					sb.append(":");
				}
				
			}
			mac = sb.toString();
			System.out.println("Converted MAC address is ==> " + mac);
			
			return mac;
		}
		
	
	public static void main(String args[])
	{
		Hashtable measureHashTable = new Hashtable();
		// Runs a single poll with the command-line arguments; the table passed in is not read.
		WAPUserLoginTest wapTest = new WAPUserLoginTest(args);
		
		wapTest.computeMeasures(measureHashTable);
	}		
}
