/*
 * Connects to the master database of an MS SQL server through ConnectionManager when constructed,
 * then on each computeMeasures call reads sys.database_mirroring and reports three codes for each
 * mirrored database: mirroring state, role and witness state. The first successful version check
 * decides whether the server is supported; if it is not, a message is logged once and every later
 * call returns early. Each database is reported through addNewMeasure under an info name that
 * infoCaseList and infoCaseHash keep stable across calls, and names that differ only in case get
 * distinct "__Copy<n>" names. main builds the test from command-line arguments and runs one
 * computation.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 *@ Class               : MsSqlMirorStatTest
 *@ Description        : This test class extends GenericTest and reports the mirroring state,
 *                       role and witness state of each mirrored database on the MS SQL server.
 */

public class MsSqlMirorStatTest extends GenericTest {

	private static final int i_measureCount = 3;
	public Hashtable sqlDbStatusTableDD;
 	private String user;
	private String passwd;
	private String instance;
	private String domain;
	private String ssl;
	private boolean isNTLMv2;
	public String useoption;
	private Properties infoProperties;
	/**
	 * Static, so one value is shared by every instance; the constructor fills it once from
	 * EgTesterInfo using a check, lock and re-check on lock.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");
	/**
	 * isvalidTest holds the result of the one-time version check, and validCheckDone records that
	 * the check has produced a result.
	 */
	private boolean isvalidTest;
	private boolean validCheckDone;
	private boolean isMessageLogged;
	private int timeoutSecs;
	/**
	 * Maps a lowercased database name to the raw names seen for it, in arrival order; the list
	 * size gives the next copy number.
	 */
	private Hashtable infoCaseHash;
	/**
	 * Every info name handed out so far, either a raw database name or one with a "__Copy<n>"
	 * suffix.
	 */
	private ArrayList infoCaseList;
	/*****************************************************************************************
	 * Constructor           : MsSqlMirorStatTest()
	 * Description          : Constructor of this class.
	 ******************************************************************************************/


	public MsSqlMirorStatTest(String[] args) {

		super(args);
		sqlDbStatusTableDD = new Hashtable();
		user = new String("");
		passwd = new String("");
		instance = new String("");
		domain = new String("");
		ssl = "false";
		isNTLMv2 = false;
		useoption = "";
		isvalidTest = false;
		validCheckDone = false;
		isMessageLogged = false;
		timeoutSecs = 120;
		infoCaseHash = new Hashtable();
		infoCaseList = new ArrayList();


		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");

		// Parameter values "NULL" or "none", in any case, and missing values all become an empty
		// string, and that is what is passed to ConnectionManager.
		if(user==null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
			user = "";
		}

		if(passwd==null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}

		if(instance==null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
			instance = "";
		}

		if(domain==null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
			domain = "";
		}

		if ( fieldSep.length() == 0 ) {
			synchronized (lock) {
				if ( fieldSep.length() == 0 ) {
					EgTesterInfo tinfo = new EgTesterInfo ("agent");
					fieldSep = tinfo.getDDSeparator1();
				}
			}
		}


		String isNtlmV2 = getValueForParam("isntlmv2");
		// "true", "yes" or "y" in any case, with spaces trimmed, turn NTLMv2 on; anything else,
		// including a missing value, leaves it off.
		if(isNtlmV2!=null && (isNtlmV2.trim().equalsIgnoreCase("true") || isNtlmV2.trim().equalsIgnoreCase("yes") || isNtlmV2.trim().equalsIgnoreCase("y"))) {
			isNTLMv2 = true;
		}else {
			isNTLMv2 = false;
		}

		// "y" or "yes" becomes "true"; any other value, including null, is passed on unchanged.
		if(ssl!= null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true";

		String timeOut = getValueForParam("timeout(seconds)");
		if(timeOut==null || timeOut.equalsIgnoreCase("NULL") || timeOut.equalsIgnoreCase("none")) {
			timeOut = "120";
		}
		// A non-numeric value such as "abc" throws NumberFormatException here and falls back to
		// 120 seconds.
		try {
			timeoutSecs = Integer.parseInt(timeOut);
		}catch( Exception ex ) {
			timeoutSecs = 120;
		}
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// useoption is the connection option value that checkVersion and getConnection both use
		// later with infoProperties.
		useoption = ConnectionManager.establishConnection(entity, targetHost , user , passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user , passwd, domain, isNTLMv2);
	}

	/*****************************************************************************************
	 * Method Name          : computeMeasures()
	 * Description          : This method is used to compute the mirroring measures of each database.
	 * @param outHashtable  : Hash Table to which the measures are to be passed.
	 ******************************************************************************************/
	public void computeMeasures(Hashtable outHashtable) {

		ArrayList outMeasList = null;
		String dbName = "";
		String mirrorState = "";
		String prName = "";
		String wtniess = "";
		int DBState = -5;
		int RoleState = -5;
		int WitnessState = -5;

		Statement stmt = null;
		Connection Conn = null;
		ResultSet rs = null;


		// If checkVersion returns null or an empty list, validCheckDone stays false, so the check
		// runs again on the next call.
		if(!validCheckDone)
		{
			ArrayList objList = ConnectionManager.checkVersion(entity, targetHost ,useoption, infoProperties, debug, timeoutSecs);
			if(objList == null || objList.size() <= 0)
				return;

			validCheckDone = true;

			// Only a first element equal to "1" marks the server as supported; any other value
			// keeps isvalidTest false for good.
			if(((String)objList.get(0)).equalsIgnoreCase("1"))
			{
				isvalidTest = true;
			}
		}
		if(!isvalidTest)
		{
			if(!isMessageLogged )
			{
				isMessageLogged = true;
				logToErrorFile("Info :", " MsSqlMirorStatTest support from MsSql server 2005 onwards ", targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}

		// A new connection is opened on every call and closed before the method returns.
		Conn = ConnectionManager.getConnection(entity, targetHost ,useoption, infoProperties, debug, timeoutSecs);
		if(Conn == null){
			logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo+" Instance : " + instance);
			return;
		}
		try{
			stmt = Conn.createStatement();
		}catch(Exception exp)
		{
			logToErrorFile("ERROR:",entity + " Failed to Create Statement" + " targetHost :" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo+" Instance : " + instance, exp.toString());
			exp.printStackTrace();

			// The connection is closed here because the main try and its finally are never reached
			// on this path.
			if( Conn != null ) {
				closeConn(Conn);
			}
			return;
		}

		try {

			outMeasList = new ArrayList();

			// The role filter keeps only databases that take part in mirroring, and each row
			// becomes one database entry.
			rs = stmt.executeQuery("select DB_NAME(database_id) DbName,mirroring_state_desc,mirroring_role_desc,mirroring_witness_state_desc from sys.database_mirroring where mirroring_role_desc is not null");



			// The mirroring state code is reset for each row, so a text matching no known state
			// reports -5. The role and witness codes keep their value from the previous row when
			// the text matches no known state; the first row with no match reports -5.
			while ( rs.next() ) {
			// The values are always in the order DBState, RoleState, WitnessState, matching the
			// three measures of this test.
			ArrayList valueList = new ArrayList();
			DBState = -5;

			// A null state or role text throws NullPointerException on the comparisons below; the
			// catch logs it, and no database from this call is passed on.
			dbName = rs.getString(1);
			mirrorState =rs.getString(2);
			prName =rs.getString(3);
			wtniess =rs.getString(4);


			if(mirrorState.equalsIgnoreCase("SYNCHRONIZED")) {
               DBState = 0;
			}else if(mirrorState.equalsIgnoreCase("SYNCHRONIZING")) {
               DBState = 1;
			} else if(mirrorState.equalsIgnoreCase("SUSPENDED")) {
               DBState = 2;
			} else if(mirrorState.equalsIgnoreCase("DISCONNECTED")) {
               DBState = 3;
			} else if(mirrorState.equalsIgnoreCase("PENDING_FAILOVER")) {
               DBState = 4;
			}

			if(prName.equalsIgnoreCase("PRINCIPAL")) {
               RoleState = 1;
			} else if(prName.equalsIgnoreCase("MIRROR")) {
               RoleState = 2;
			}

			// the witness state is NULL when no witness is configured
			if(wtniess == null || wtniess.equalsIgnoreCase("NULL")) {
               WitnessState = 0;
			}else if(wtniess.equalsIgnoreCase("CONNECTED")) {
               WitnessState = 1;
			} else if(wtniess.equalsIgnoreCase("UNKNOWN")) {
               WitnessState = 2;
			} else if(wtniess.equalsIgnoreCase("DISCONNECTED")) {
               WitnessState = 3;
			}

		    valueList.add(new Double(DBState));
			valueList.add(new Double(RoleState));
			valueList.add(new Double(WitnessState));

			ArrayList finalList = new ArrayList();
		    finalList.add(dbName);
			finalList.add(valueList);
			outMeasList.add(finalList);
		 }

			// These are closed again in the finally block; under JDBC, closing an already closed
			// resource does nothing.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(Conn);

			System.out.println(entity + ":outMeasList::"+outMeasList+ " targetHost :" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo+" Instance : " + instance);

			if(outMeasList!=null && outMeasList.size()>0)
			{
				String name = "";
				String infoName = "";
				boolean isInfo;

				for(int i=0; i<outMeasList.size(); i++)
				{
					name = "";
					infoName = "";
					ArrayList tempList = (ArrayList)outMeasList.get(i);
					String measName = (String)tempList.get(0);
					ArrayList values = (ArrayList) tempList.get(1);
					// The lowercased name is the key into infoCaseHash, so "Sales" and "SALES"
					// share one entry.
					name = measName.toLowerCase();
					isInfo = true;

					// reuse the info name already assigned to this database, if any
					if(infoCaseList != null && infoCaseList.size()>0) {
						for(int index = 0; index<infoCaseList.size(); index++) {
							String exactInfo = (String)infoCaseList.get(index);
							// A stored "__" name matches on its prefix or whole, so "Sales__Copy1" is
							// reused for "Sales". Any other entry is checked by exact containment
							// of the raw name.
							if(exactInfo.indexOf("__")>-1) {
								exactInfo = exactInfo.substring(0, exactInfo.lastIndexOf("__"));
								System.out.println("exactInfo::"+exactInfo);
								if(measName.equals(exactInfo) || measName.equals(infoCaseList.get(index))){
									isInfo = false;
									infoName = (String)infoCaseList.get(index);
									break;
								}
							}else{
								if(infoCaseList.contains(measName)){
									isInfo = false;
									infoName = measName;
									break;
								}
							}
						}
					}

					// new database: names differing only in case get a "__Copy<n>" suffix
					if(isInfo) {
					    System.out.println(entity + ":measDesc is a new info::"+measName);
						if(infoCaseHash != null && infoCaseHash.size()>0) {
							// Example: "Sales" is stored first under key "sales" with info name
							// "Sales". A later "SALES" finds that key with one name in the list,
							// so newCaseNum is 1 and it gets "SALES__Copy1". On the next call,
							// "SALES" matches that stored name by its prefix.
							if(infoCaseHash.containsKey(name)) {
								ArrayList infoCaseList2 = (ArrayList)infoCaseHash.get(name);
								int newCaseNum = infoCaseList2.size();
								infoCaseList2.add(measName);
								infoCaseHash.put(name, infoCaseList2);
								infoName = measName+"__Copy"+newCaseNum;
								infoCaseList.add(infoName);
							}else{
								ArrayList infoCaseList2 = new ArrayList();
								infoCaseList2.add(measName);
								infoCaseList.add(measName);
								infoCaseHash.put(name, infoCaseList2);
								infoName = measName;
							}
						}else{
							// An empty map is handled like a missing key: the raw name becomes the
							// info name and starts a new list.
							ArrayList infoCaseList2 = new ArrayList();
							infoCaseList2.add(measName);
							infoCaseHash.put(name, infoCaseList2);
							infoCaseList.add(measName);
							infoName = measName;
						}
					}
					System.out.println(entity + ":Passing measure INFO::"+infoName+"::"+values);
					// Reached for both reused and new names, so every row read from the query is
					// passed on.
					addNewMeasure(infoName, values);
				}
				System.out.println(entity + ":infoCaseList::"+infoCaseList+ " targetHost :" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo+" Instance : " + instance);
				System.out.println(entity + ":infoCaseHash::"+infoCaseHash+ " targetHost :" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo+" Instance : " + instance);
			}

		} catch(Exception ex) {

			// Databases already handed to addNewMeasure before the exception stay passed; the rest
			// of this call's rows are lost.
			logToErrorFile("Error :", entity + " computeMeasures" + " targetHost :" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo+" Instance : " + instance, ex.toString());
			ex.printStackTrace();
		}finally {
			if( rs != null ) {
				closeRs(rs);
			}

			if( stmt != null ) {
				closeStmt(stmt);
			}
			if( Conn != null ) {
				closeConn(Conn);
			}
		}

	}

	/**
	 * Close errors are ignored, and setting rs to null only clears this method's own parameter.
	 */
	private void closeRs(java.sql.ResultSet rs) {

		if(rs!=null) {
			try {
				rs.close();
				rs = null;
			}catch(Exception e) {}
		}
	}


	/**
	 * Prints, but does not rethrow, any Exception or other Throwable from closing.
	 */
	private void closeStmt(java.sql.Statement stmt) {
		if(stmt!=null) {
			try {
				stmt.close();
				stmt = null;
			}catch(Exception e) {
				e.printStackTrace();
			}catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like closeStmt, any failure while closing is printed and not rethrown.
	 */
	private void closeConn(java.sql.Connection Conn) {
		if(Conn!=null) {
			try{
				Conn.close();
				Conn = null;
			}catch(Exception e) {
				e.printStackTrace();
			}catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/*****************************************************************************************
	 * Method Name          : main()
	 * Description          : This method is used to run the main method in the test.
	 * @param  String args[]    : Command-String provided in this class.
	 ******************************************************************************************/

	public static void main (String args[]) {

		// The constructor opens the connection, and computeMeasures reports through addNewMeasure
		// without reading or filling htValues.
		MsSqlMirorStatTest test = new MsSqlMirorStatTest(args);
		Hashtable htValues = new Hashtable();
		test.computeMeasures(htValues);
	}
}
