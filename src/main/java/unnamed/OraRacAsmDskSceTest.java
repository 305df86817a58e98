/*
 * Collects disk-group usage from an Oracle ASM instance on each call to computeMeasures and
 * reports five measures per disk group. When ASM use is on, the first call connects to the
 * configured database instance, reads the ASM instance name from v$asm_client, and records the
 * outcome in oraAsmSid, flag and isAsmInstanceAvailable. Later calls connect directly to that ASM
 * instance, or to the database instance when ASM use is off. Each disk-group row becomes used MB,
 * free MB and two percentages, and prevHash keeps them so the next call can derive how fast used
 * space grows. Names already reported stay in prevInfoList so that a failing call can report -1
 * for each of them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each disk group reports five values in this order: used MB, free MB, free percent, used percent,
 * and the growth rate of used MB. The value -5 marks a value that could not be derived.
 */
class OraRacAsmDskSceTest extends GenericTest {

	private String sys_OS = "", oracle_home = "",oraSid="",exeCmc="", debugFlag = "";
	public String oraAsmSid = "";
	private String []envp = null;
	private String userName = "", userPasswd = "", serviceName = "";
	/**
	 * service selects connection by service name and is cleared for ASM connections. flag turns
	 * true once the ASM lookup query has completed, whether or not it found a name.
	 */
	private boolean service = true,flag = false;
	
	public Hashtable curHash = new Hashtable();
	/**
	 * prevHash maps each disk-group name to the four-value list from the last call that returned
	 * rows. It is replaced only when a call returns at least one row.
	 */
	public Hashtable prevHash = new Hashtable();
	EgUtilities egutil = null;

	private boolean useAsmInstance = true;
	private boolean isAsmInstanceAvailable = true;
	/**
	 * Throttles the not-configured message to the first skipped call and then every fourth one.
	 * The counter runs 1, 2, 3, 4, and the call that sees 4 logs and resets it.
	 */
	private int msgLogCounter = 0;
	private final static double DEFAULT_MINUS_ONE = -1.0;
	/**
	 * prevInfoList holds every disk-group name reported so far, so failure paths know which names
	 * should receive -1 values.
	 */
	private ArrayList prevInfoList = new ArrayList();
	/**
	 * Parameter values that are null, NULL or none (in any case) become empty, and a missing or
	 * empty service name turns off service-name connection. use_Asm_Instance disables ASM only for
	 * false or no, so a missing or other value keeps it on.
	 */
	public OraRacAsmDskSceTest(String[] instanceInfo) {
		super(instanceInfo);
		setMeasureCount(5);

		oracle_home		= getValueForParam("oracle_home");
		oraSid			= getValueForParam("orasid");
		envp = new String[2];
		egutil = EgUtilities.createInstance();

		userName	= getValueForParam("username");
		// username wins, and user is read only when username is absent.
		if(userName == null)
			userName = getValueForParam("user");
		userPasswd	= getValueForParam("password");
		serviceName = getValueForParam("servicename");
		String useAsmInst	= getValueForParam("use_Asm_Instance");

		if ((userName ==null) || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			userName ="";
		if ((userPasswd ==null) ||  userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none"))
			userPasswd ="";
		if ((oraSid ==null) || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) 
			oraSid ="";
		if ((serviceName ==null) || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
			service = false;
		
			if ((useAsmInst != null) && (useAsmInst.trim().equalsIgnoreCase("false") || useAsmInst.trim().equalsIgnoreCase("no")))
			useAsmInstance = false;
		else
			useAsmInstance = true;

		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable allAttrHash) {
		// Once the lookup has found no ASM instance, every call stops here without reporting any
		// measures.
		if ((flag == true) && useAsmInstance && isAsmInstanceAvailable == false) {
			if (msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("Info :",entity,"  Oracle instance is not configured with ASM instance " + "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"+ oraSid + " serviceName:"+ serviceName);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		
		Hashtable curHashTmp = new Hashtable();
		EgUtilities.createInstance();
		sys_OS = System.getProperty("os.name").toUpperCase();
		System.out.println("[OraRacAsmDskSceTest] entring Query concept=======>");
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String qryString = "", totalMB = "", freeMB = "" ;
		String infoName = "";
		double totalval=0 ,used = 0,free = 0 ,prev_total = 0,cur_total = 0, diff = 0;
		double valueTotal = 0.0;
		String value_Kb = "0.0";
		double cur_free = 0, cur_free_pct = 0, cur_used_pct = 0;
		try {
			if ((flag == false) && useAsmInstance) {
				// The endsWith check stops the suffix from being appended twice. The changed name
				// is also used for every later connection.
				if (!userName.endsWith("as sysdba"))
					userName = userName + " as sysdba";
				con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName,userName, userPasswd,debug);
				if (con == null) {
					logToErrorFile("Error :",entity," Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"+ oraSid + " serviceName:"+ serviceName);
					// When there is no connection, each name reported before gets measureCount
					// values of -1, so the outage shows as -1 for those names.
					for (int i = 0; i < prevInfoList.size(); i++) {
						valueTotal = DEFAULT_MINUS_ONE;
						ArrayList valueList = new ArrayList();
						String name = (String) prevInfoList.get(i);
						for (int k = 0; k < measureCount; k++) {
							valueList.add(new Double(valueTotal));
						}
						System.out.println("Adding MeasureList :"+valueList);
						addNewMeasure(name, valueList);
					}
					return;
				}
				try {
					st = con.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :",entity + " Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"+ oraSid + " serviceName:"+ serviceName,e.toString());
					e.printStackTrace();
					closeConn(con);
					// The rethrow reaches the outer catch, which reports -1 for the earlier names.
					throw e;
				}

				try {
					String asmIdQuery = "select instance_name from v$asm_client";
						System.out.println("[OraRacAsmDskSceTest] asmIdQuery=======>"+asmIdQuery);
					rs = st.executeQuery(asmIdQuery);
					// Cleared only after the query has run, so a failed connection, statement or
					// query can still report -1 for the earlier names.
					prevInfoList = new ArrayList();
					// If several client rows come back, the last instance name read is kept.
					while (rs.next()) {
						oraAsmSid = rs.getString(1);
						System.out.println("[OraRacAsmDskSceTest] oraAsmSid=======>"+oraAsmSid);
					}
					// An empty name marks the ASM instance unavailable and sets flag, so later
					// cycles stop at the check at the top of this method.
					if(oraAsmSid != null && oraAsmSid.length() > 0 ) {
						flag = true;
						closeRs(rs);
						closeSt(st);
						closeConn(con);
					}
					else{
						flag = true;
						isAsmInstanceAvailable = false;
						logToErrorFile("Info :",entity," Oracle instance is not configured with ASM instance " + "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"+ oraSid + " serviceName:"+ serviceName);
						return;
					}

				} catch (Exception e) {
					// A failed lookup is only printed, and flag stays false, so the lookup runs
					// again on the next call.
					e.printStackTrace();
				}
				finally{
					closeRs(rs);
					closeSt(st);
					closeConn(con);
				}

			}

			System.out.println("[OraRacAsmDskSceTest] Before getting Connection"+" targetHost:" + targetHost + " CurrentTime:"+new Date());
			if(useAsmInstance){
				// This clears service permanently, so every later call also connects by the
				// discovered ASM instance name.
				service=false;
				con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo,oraAsmSid, service,serviceName,userName, userPasswd,debug);
			}
			else
				con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName,userName, userPasswd,debug);
			if(con == null) {
					logToErrorFile("Error :",entity," Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"+ oraSid + " serviceName:"+ serviceName);
					ArrayList valueList = new ArrayList();
					valueTotal = DEFAULT_MINUS_ONE;
					for (int k = 0; k < measureCount; k++) {
						valueList.add(new Double(valueTotal));
					}
					System.out.println("Adding MeasureList :"+valueList);
					// Without a connection, one unnamed list of -1 values is reported instead of
					// one list per name.
					addNewMeasure(valueList);
					return;
			 }
			  else
					System.out.println("[OraRacAsmDskSceTest] Connection is established"+" targetHost:" + targetHost + " CurrentTime:"+new Date());				

			qryString = "select name,total_mb total_mb,free_mb free_mb from v$asm_diskgroup";
			System.out.println("[OraRacAsmDskSceTest]qryString========>"+qryString);

			try{
				st = con.createStatement();
			}
			catch(Exception e){
				logToErrorFile("Error :",entity + " Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"+ oraSid + " serviceName:"+ serviceName,e.toString());					
				e.printStackTrace();
				closeConn(con);
				// This call returns without reporting anything.
				return;
			 } 

			System.out.println("[OraRacAsmDskSceTest] Statement is created"+" targetHost:" + targetHost + " CurrentTime:"+new Date());									
			System.out.println("[OraRacAsmDskSceTest] Before executing connection"+" targetHost:" + targetHost + " CurrentTime:"+new Date());									
			rs  = st.executeQuery(qryString);  
			System.out.println("[OraRacAsmDskSceTest] After executing connection"+" targetHost:" + targetHost + " CurrentTime:"+new Date());
			while(rs.next()){
				// Names are trimmed on every call, so keys in curHashTmp and prevHash match.
				infoName = rs.getString(1).trim();
				totalMB = rs.getString(2);
				freeMB = rs.getString(3);
				System.out.println("infoName-------->"+infoName);
				System.out.println("totalMB-------->"+totalMB);
				System.out.println("freeMB-------->"+freeMB);
				try{
					totalval = Double.parseDouble(totalMB);
				}
				catch(Exception e){
					totalval = -5;
				}
				try{
					free = Double.parseDouble(freeMB);
				}
				catch(Exception e){
					free = -5;
				}
				// The total must be positive and free not negative; a zero total would divide by
				// zero and a failed parse leaves -5, so every derived value falls back to -5. Example: total 1000,
				// free 250 gives used 750, free 25%, used 75%.
				if(totalval > 0 && free >= 0){
					used = totalval-free;
					cur_free_pct = ((free / totalval) * 100);
					cur_used_pct = (used / totalval)*100;
				}
				else{
					used = -5;
					cur_free_pct = -5;
					cur_used_pct = -5;
				}
				// Values in index order: used MB, free MB, free percent, used percent. A later row
				// with the same name replaces an earlier one.
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(used));
				valueList.add(new Double(freeMB));
				valueList.add(new Double(cur_free_pct));			
				valueList.add(new Double(cur_used_pct));
				curHashTmp.put(infoName,valueList);
			}	
				
			
			if(curHashTmp != null && curHashTmp.size() > 0) {
				Enumeration keys = curHashTmp.keys();
				while(keys.hasMoreElements()) {
					String key = (String)keys.nextElement();
					ArrayList valueListTmp = (ArrayList)curHashTmp.get(key);
					// On the first call that returns rows, prevHash is empty, so every disk group
					// reports five -5 values. Real values start on the next call.
					if(prevHash != null && prevHash.size() > 0) {
						ArrayList valueList=new ArrayList();
						ArrayList prevList = (ArrayList)prevHash.get(key);
						// A disk group missing from the previous call is skipped now and reported
						// from the next call, once prevHash holds it.
						if (prevList==null) continue;
						// Index 0 holds used MB, so cur_total and prev_total compare used space
						// between calls.
						cur_total = ((Double)valueListTmp.get(0)).doubleValue();
						cur_free = ((Double)valueListTmp.get(1)).doubleValue();
						cur_free_pct = ((Double)valueListTmp.get(2)).doubleValue();
						cur_used_pct = ((Double)valueListTmp.get(3)).doubleValue();

						prev_total = ((Double)prevList.get(0)).doubleValue();

						// diff and the rate stay invalid when the current measure is below the previous one
						diff = -1;
						value_Kb = "-5";
						// Example: previous used 700 and current used 750 give diff 50. With
						// timeSinceLastTest 10 the rate is 5, formatted by round with 4. If used
						// fell to 650, diff stays -1 and the rate reports -5.
						if(prev_total >= 0){
							if(cur_total >= prev_total)
								diff = cur_total - prev_total;
						}
						double rate = -5;
						if(diff >=0)
							rate = (diff)/(timeSinceLastTest);
						if(rate >= 0)
							value_Kb = round(rate,4);
						if(cur_total < 0)
							cur_total = -5;
						if(cur_free < 0)
							cur_free = -5;
						if(cur_free_pct < 0)
							cur_free_pct = -5;
						if(cur_used_pct < 0)
							cur_used_pct = -5;
						if(cur_total < 0)
							value_Kb = "-5";

						valueList.add(new Double(cur_total));
						valueList.add(new Double(cur_free));
						valueList.add(new Double(cur_free_pct));			
						valueList.add(new Double(cur_used_pct));
						valueList.add(new Double(value_Kb));
						System.out.println("[OraRacAsmDskSceTest]key if====>"+key+ " MeasureList "+valueList+" targetHost:" + targetHost + " currentTime:"+new Date());
						addNewMeasure(key,valueList);
						if (!prevInfoList.contains(key))
							prevInfoList.add(key);
					}
					else {
						ArrayList valueListTmp2 = new ArrayList();
						valueListTmp2.add(new Double(-5));
						valueListTmp2.add(new Double(-5));
						valueListTmp2.add(new Double(-5));			
						valueListTmp2.add(new Double(-5));
						valueListTmp2.add(new Double(-5));	

						System.out.println("[OraRacAsmDskSceTest]key1=========>"+key+"valueList===========>"+valueListTmp2);							
						addNewMeasure(key,valueListTmp2);
						if (!prevInfoList.contains(key))
							prevInfoList.add(key);
					}
				}
				// The clone is shallow, so the value lists themselves are shared with curHashTmp.
				prevHash = (Hashtable)curHashTmp.clone();
			}
			closeRs(rs);
			closeSt(st);
			closeConn(con);
		} catch (Exception e) {
			logToErrorFile("Error :",entity + " computeMeasure() Exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"+ oraSid + " serviceName:"+ serviceName,e.toString());
			System.out.println("Error "+e);
			e.printStackTrace();
			valueTotal = DEFAULT_MINUS_ONE;
			// Every name in prevInfoList gets measureCount values of -1. Names never reported
			// before get nothing.
			for (int i = 0; i < prevInfoList.size(); i++) {
					ArrayList valueList = new ArrayList();
					String name = (String) prevInfoList.get(i);
					for (int k = 0; k < measureCount; k++) {
							valueList.add(new Double(valueTotal));
					}
					System.out.println("Adding MeasureList :"+valueList);
					addNewMeasure(name, valueList);
			}
			return;
			
		}
		finally{
			// Resources may already be closed here. JDBC treats closing an already closed object
			// as a no-op.
			try{
				closeRs(rs);
				closeSt(st);
				closeConn(con);
			 }catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists started Windows services and returns the trimmed text after the first '+' in a line
	 * containing OracleASMService+, or an empty string. break leaves only the inner list, so a
	 * match in a later output list replaces an earlier one.
	 */
	private  String windowsGetSid() {
		String cmd = "";
		String asmSid = "";
		cmd = "cmd.exe /c net start";
		
		if(debug)
			System.out.println("windowsGetSid Command=======>"+cmd); 
			ArrayList op = new ArrayList();
			op = egutil.getExecOutputLines(cmd);
			for (int i = 0; i < op.size(); i++) {
				ArrayList tmp = (ArrayList) op.get(i);
				for (int j = 0; j < tmp.size(); j++) {
					String str = (String) tmp.get(j);
					if(str.indexOf("OracleASMService+") != -1){
						asmSid = str.substring(str.indexOf("+")+1).trim();
						if(debug)
							System.out.println("windowsGetSid asmSid====>"+asmSid);
						if(asmSid.length() > 0)
							break;
					}
				}	
			}
		return asmSid;
	}

	/**
	 * Returns the trimmed text after the first '+' in the first line containing asm_pmon_+ that
	 * yields a non-empty name. The grep process's own line ends at that '+' and yields an empty
	 * name, so the loop moves past it.
	 */
	private String linuxGetSid() {
		String cmd = "";
		String asmSid = "";
		cmd = "ps -aef | grep asm_pmon_+";	
		if(debug)
			System.out.println("linuxGetSid Command=======>"+cmd); 
		ArrayList op = new ArrayList();
		op = egutil.getCommandOutputLines(cmd, true);
		for (int i = 0; i < op.size(); i++) {
			String str = (String) op.get(i);
			if(str.indexOf("asm_pmon_+") != -1){
				asmSid = str.substring(str.indexOf("+")+1).trim();
				if(debug)
					System.out.println("linuxGetSid asmSid====>"+asmSid);
				if(asmSid.length() > 0)
					break;
			}	
		}
		return asmSid;	
	}	

	/**
	 * Null-safe and silent on failure. Setting the parameter to null does not change the caller's
	 * variable, which is why callers may close the same object again.
	 */
	private void closeRs(ResultSet rs){
			try{
				if(rs !=null){
					rs.close();
				}
				rs = null;
			}catch(Exception e){
							
			}
	}
	private void closeSt(Statement st){
			try{
				if(st !=null)
					st.close();
				st = null;
			}catch(Exception e){

			}
	}
    private void closeConn(Connection con){
			try{
				if(con !=null){
					con.close();
				}
				con = null;
			}catch (Exception ce){

			}
	}
	/**
	 * Builds the test from command-line arguments and runs computeMeasures about once a second
	 * until the process is stopped.
	 */
	public static void main(String[] args) {
		OraRacAsmDskSceTest alm = new OraRacAsmDskSceTest(args);
		while (true) {
			try {
				alm.computeMeasures(new Hashtable());
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
