/*
 * Reads role, profile and authorization-object change records from remote tables through the
 * inherited getTblData, and keeps the results per server in static Hashtables shared by every
 * instance. getData throttles the work: it locks an anchor object for the target host and runs
 * findModifications only when at least 90% of measurePeriod has passed since the last run for
 * thisServer, then returns the cached role, profile or object table. findModifications fills those
 * tables, lists modified role and profile names in OVERALL_MOD_TBL, and then rebuilds the
 * association and user-mapping tables on the first run or when user stamps changed. Where clauses
 * are lists of string fragments bounded by the last and current measurement timestamps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapAuthBase extends AsAbapTblBase
{
	String Query =null;
	/**
	 * Column lists passed to getTblData; the order of OBJfields fixes the record indexes 0 to 8
	 * that findModifications reads.
	 */
	String OBJfields = "NAME,TYPE,OBJECT,FIELD,LOW,HIGH,MODDATE,MODTIME,MODIFIER";
	String PROFILEfields = "MANDT,PROFN,MODDA,MODTI,MODBE";
	String ROLEfields = "MANDT,AGR_NAME,CHANGE_USR,CHANGE_DAT,CHANGE_TIM";
	String VALSfields = "AGR_NAME,OBJECT,AUTH,FIELD,LOW";
	String roleToUsrFields = "AGR_NAME,UNAME";
	String profToUsrFields = "BNAME,PROFILE";
	String associationFields = "AGR_NAME,OBJECT,AUTH,FIELD,LOW";
	/**
	 * The first findModifications call rebuilds associations and mappings unconditionally; later
	 * calls rebuild them only when getChangeStatus reports user stamp changes.
	 */
	boolean isFirstTime = true;
	/**
	 * Maps each targetHost to its own String object, which getData locks, so calls for one host
	 * run one at a time while other hosts proceed.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Built with new String, so syncString and syncString2 are distinct lock objects; syncString
	 * guards syncHash entry creation and every addValueMatch call, and syncString2 guards writes
	 * to ht_lastTime.
	 */
	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP");
	/**
	 * thisServer to a Long holding the millisecond time at which the last collection started.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * User to role list, and below it user to profile list, role to user list and profile to user
	 * list; getRoles and getProfiles only add to these.
	 */
	protected static Hashtable ROLE_MAPPING_TBL = new Hashtable();
	protected static Hashtable PROFILE_MAPPING_TBL = new Hashtable();
	protected static Hashtable ROLE_TO_USER_MAPPING_TBL = new Hashtable();
	protected static Hashtable PROFILE_TO_USER_MAPPING_TBL = new Hashtable();
	/**
	 * Keys "ROLES", "PROFILES" and "OBJECTS", each a Hashtable of name to list; getAssociations
	 * replaces all three on each call.
	 */
	protected static Hashtable OVERALL_AUTH_ASSOCIAONS_TBL = new Hashtable();
	/**
	 * Keys thisServer plus "ROLE" or "PROFILE", each a list of names changed in the current
	 * window.
	 */
	protected static Hashtable OVERALL_MOD_TBL = new Hashtable();
	/**
	 * These three map thisServer to a Hashtable of name to detail list, and each run of
	 * findModifications replaces them.
	 */
	protected static Hashtable ht_roleMod_tbl = new Hashtable();
	protected static Hashtable ht_profileMod_tbl = new Hashtable();
	protected static Hashtable ht_objMod_tbl = new Hashtable();
	/**
	 * Lower bound of the query window; it becomes the current timestamp only after
	 * findModifications completes without an exception.
	 */
	String LAST_MEAS_DATE = null;
	String LAST_MEAS_TIME = null;

	/**
	 * Upper bound of the query window, taken from getSystemTimestamp at the start of
	 * findModifications.
	 */
	String CURR_MEAS_DATE = null;
	String CURR_MEAS_TIME = null;

	/**
	 * Maps the two-letter TYPE codes of USOBT rows to display text; a code not listed yields null
	 * in the object details.
	 */
	public Hashtable objTypeMapTbl = null;
	public AsAbapAuthBase(String [] args)
	{
		super(args);
		objTypeMapTbl = new Hashtable();
		objTypeMapTbl.put("TR","Transaction");
		objTypeMapTbl.put("RE","Unknown");
		objTypeMapTbl.put("RF","RFC function module");
		objTypeMapTbl.put("HT","Hash value for TADIR object");
		objTypeMapTbl.put("HS","Hash value for external service");
		objTypeMapTbl.put("HC","Collision hash value");
	}

	/**
	 * Returns the table for whichInfo: "ROLES" gives roles, "PROFILES" gives profiles, and any
	 * other value gives objects. It returns null when storing the time fails or nothing has been
	 * collected. Example: with a measurePeriod of 300000, the threshold is 270000 ms, so a call
	 * 280000 ms after the stored time collects, while a call after 200000 ms only reads the cache.
	 */
	Hashtable getData(String whichInfo)
	{
		boolean collectData = false;
		String entityAnchor = null;
			// The unlocked lookup is repeated inside syncString so that only one anchor is stored
			// per host, and the anchor is read back after put so every thread locks the stored
			// instance.
			entityAnchor = (String) syncHash.get(targetHost);
			if ( entityAnchor == null )
			{
				synchronized(syncString)
				{
					entityAnchor = (String) syncHash.get(targetHost);
					if ( entityAnchor == null )
					{
						syncHash.put(targetHost,new String(targetHost));
						entityAnchor = (String) syncHash.get(targetHost);
					}
				}
			}
			synchronized(entityAnchor)
			{
				isDynamicInfoTest = false;
				printOut("Coming in to setData "  + entity);
				long cTime = System.currentTimeMillis();
				Long previousTimeObj = null;
				try 
				{
					previousTimeObj = (Long) ht_lastTime.get(thisServer);
				}catch(Exception ee)
				{
						ee.printStackTrace();
				}
				long previousTimeMillis;
				// With no stored time, diffTime is the whole epoch millisecond count, far above a
				// normal period, so the first call for a server collects.
				if (previousTimeObj != null )
				{
					previousTimeMillis = previousTimeObj.longValue();
				}
				else
				{
					previousTimeMillis = 0;
				}
				long diffTime = cTime -  previousTimeMillis ;
				long mp = (long) (0.9 * measurePeriod);
				printOut(entity  + " diff "  +  diffTime + " mp "  + mp);
				// The comparison uses the unrounded 0.9 * measurePeriod; mp is only logged. The
				// start time cTime is stored before collection runs.
				if (diffTime >= 0.9 * measurePeriod)
				{
					collectData = true;
					long tmpCTime = cTime;
					synchronized(syncString2)
					{
						try 
						{
							// If this write fails, the method returns null without collecting.
							ht_lastTime.put(thisServer,new Long(tmpCTime));
						}catch(Exception ee)
						{
							ee.printStackTrace();
							return null;
						}
					}
				}
				printOut("collectData ? :" + collectData );
				if ( collectData == true)
					findModifications();
				Hashtable roleModDetails = null;
				Hashtable profileModDetails = null;
				Hashtable objectModDetails = null;
				if ( whichInfo.equals("ROLES") )
				{
					roleModDetails = (Hashtable) ht_roleMod_tbl.get(thisServer);
					return roleModDetails;
				}
				if ( whichInfo.equals("PROFILES") )
				{
					 profileModDetails = (Hashtable) ht_profileMod_tbl.get(thisServer);
					return profileModDetails;
				}
				objectModDetails = (Hashtable) ht_objMod_tbl.get(thisServer);

				return objectModDetails;
			}
	}

	/**
	 * Columns come from getFields and the time window from getWhereClauseList. Any exception
	 * yields null, and the size call in findModifications then ends the run in its outer catch.
	 */
	protected ArrayList getAuthorizationData(String tblName, String testKey)
	{
		ArrayList tblData = null;
		try
		{
			tblData = getTblData(tblName, getFields(testKey), getWhereClauseList(testKey));
		}catch(Exception e)
		{
			e.getMessage();
		}
		return tblData;
	}

	/**
	 * Step order matters: the timestamp is taken first, then roles, profiles and objects are read,
	 * then getAssociations builds its IN lists from the names just stored in OVERALL_MOD_TBL, and
	 * the window advances last.
	 */
	protected void findModifications()
	{
		try
		{
		
			Hashtable tempRoleModTbl = null;
			Hashtable tempProfileModTbl = null;
			Hashtable tempObjModTbl = null;
			ArrayList tVector = getSystemTimestamp();
			CURR_MEAS_DATE =  (String)  tVector.get(0);
			CURR_MEAS_TIME =  (String)  tVector.get(1);

			
			tempRoleModTbl = new Hashtable();
			// Both lists are cleared so that getWhereQuery sees only names from this window; the
			// profile list is refilled further down.
			OVERALL_MOD_TBL.remove(thisServer + "ROLE");
			OVERALL_MOD_TBL.remove(thisServer + "PROFILE");
			ArrayList dataSet = null;
			dataSet = getAuthorizationData("AGR_DEFINE","AsAbapRolChTest_cf");
			printOut("Got role mod details : " + dataSet);
			String role_mandt, role_name, change_user, change_date, change_time;
			role_mandt = role_name = change_user = change_date = change_time = null;
			
			for(int i=0; i< dataSet.size(); i++)
			{
				ArrayList resultSet = new ArrayList();
				ArrayList record = (ArrayList) dataSet.get(i);
				role_mandt = (String) record.get(0);
				role_name = (String) record.get(1);
				change_user = (String) record.get(2);
				change_date = (String) record.get(3);
				change_time= (String) record.get(4);
				// Date and time are joined with "_" for timeStampToMillsecond, and getEgDate
				// formats the result; the details are [client, formatted time, user], and a
				// repeated role name keeps its last record.
				long millSec = timeStampToMillsecond(change_date + "_" + change_time);
				String rightNow = getEgDate(millSec);
				// OVERALL_MOD_TBL is static; its role and profile lists are kept per server and
				// reset at the start of each run. Each name is stored once.
				addValueMatch(OVERALL_MOD_TBL , thisServer + "ROLE", role_name);
				resultSet.add(role_mandt);
				resultSet.add(rightNow);
				resultSet.add(change_user);
				printOut("Got final role : " + role_name + " and it's change details : " + resultSet);
				tempRoleModTbl.put(role_name,resultSet);
			}
			ht_roleMod_tbl.put(thisServer, tempRoleModTbl);

			tempProfileModTbl = new Hashtable();
			String profile_mandt, profile_name, moddate, modtime, modifier;
			profile_mandt = profile_name = moddate = modtime = modifier = null;
			ArrayList tmpPROFILEdata = getAuthorizationData("USH10","AsAbapProfChTest_cf");
			printOut("Got profile mod details : " + tmpPROFILEdata);
			for(int i=0; i< tmpPROFILEdata.size(); i++)
			{
				ArrayList resultSet = new ArrayList();
				ArrayList record = (ArrayList) tmpPROFILEdata.get(i);
				profile_mandt = (String) record.get(0);
				profile_name = (String) record.get(1);
				moddate = (String) record.get(2);
				modtime = (String) record.get(3);
				modifier= (String) record.get(4);
				long millSec = timeStampToMillsecond(moddate + "_" + modtime);
				String rightNow = getEgDate(millSec);
				resultSet.add(profile_mandt);
				resultSet.add(rightNow);
				resultSet.add(modifier);
				// Same layout as roles: [client, formatted time, modifier].
				tempProfileModTbl.put(profile_name,resultSet);
				addValueMatch(OVERALL_MOD_TBL, thisServer + "PROFILE", profile_name);
			}
			ht_profileMod_tbl.put(thisServer, tempProfileModTbl);

			tempObjModTbl = new Hashtable();
			String obj_name, obj_type, obj_object, obj_field, obj_low, obj_high;
			obj_name = obj_type = obj_object = obj_field = obj_low = obj_high = moddate = modtime = modifier = null;
			ArrayList tmpOBJdata = getAuthorizationData("USOBT","AsAbapObjChTest_cf");
			for(int i=0; i< tmpOBJdata.size(); i++)
			{
				ArrayList resultSet = new ArrayList();
				ArrayList record = (ArrayList) tmpOBJdata.get(i);
				obj_name = (String) record.get(0);
				obj_type = (String) record.get(1);
				// This is null for type codes missing from objTypeMapTbl.
				String objTypeText = (String) objTypeMapTbl.get(obj_type);
				obj_object = (String) record.get(2);
				obj_field= (String) record.get(3);
				obj_low = (String) record.get(4);
				obj_high = (String) record.get(5);
				moddate = (String) record.get(6);
				modtime = (String) record.get(7);
				modifier = (String) record.get(8);
				String obj_values = null;
				// LOW alone when HIGH is null or empty, otherwise "LOW-HIGH"; LOW "A" with HIGH
				// "Z" gives "A-Z".
				if (obj_high == null || obj_high.equals(""))
				{
					obj_values = obj_low;
				}else
				{
					obj_values = obj_low +  "-" + obj_high;
				}
				long millSec = timeStampToMillsecond(moddate + "_" + modtime);
				String rightNow = getEgDate(millSec);
				resultSet.add(obj_field);
				resultSet.add(obj_values);
				resultSet.add(objTypeText);
				resultSet.add(rightNow);
				resultSet.add(modifier);
				// The key joins name, object and field with fieldSep; a later record with the same
				// three values replaces the earlier one.
				tempObjModTbl.put(obj_name + fieldSep + obj_object + fieldSep + obj_field , resultSet);
			}
			ht_objMod_tbl.put(thisServer, tempObjModTbl);
			printOut("OVERALL_MOD_TBL : " + OVERALL_MOD_TBL);
			if ( isFirstTime )
			{
				getAssociations();
				getRoles();
				getProfiles();
				isFirstTime = false;
			}else
			{
				// Checks USRSTAMP for user changes inside the same window before the mappings are
				// re-read.
				if (getChangeStatus("AsAbapUsrTest_cf"))
				{
					getAssociations();
					getRoles();
					getProfiles();
				}
			}
			// The next window starts where this one ended, so consecutive windows neither overlap
			// nor leave gaps.
			LAST_MEAS_DATE = CURR_MEAS_DATE;
			LAST_MEAS_TIME = CURR_MEAS_TIME;
		}
		catch(Exception e)
		{
			printOut("Got Exception in " + reportingName + " in find modifications method()"   +  e.toString());
		}
	}

	/**
	 * Reads every AGR_USERS row, since an empty where list gives no time filter, and records each
	 * pair in both directions: column 0 is the role and column 1 the user.
	 */
	protected void getRoles()
	{
		try
		{
			ArrayList tblData = getTblData("AGR_USERS",roleToUsrFields,new ArrayList());
			for (int i = 0; i < tblData.size(); i++)
			{
				ArrayList temp = (ArrayList)tblData.get(i);
				String roleName = (String) temp.get(0);
				String userName = (String) temp.get(1);
				addValueMatch(ROLE_MAPPING_TBL,userName,roleName);
				addValueMatch(ROLE_TO_USER_MAPPING_TBL,roleName, userName);
			}
		}catch(Exception e)
		{
			printOut("Got Exception while getting role mapping from base for " + reportingName  + " : "  + e.toString());
		}

	}

	/**
	 * Reads every UST04 row, where column 0 is the user and column 1 the profile, and records each
	 * pair in both directions.
	 */
	public void getProfiles()
	{
		try
		{
			ArrayList tblData = getTblData("UST04", profToUsrFields,new ArrayList());
			for (int i = 0; i< tblData.size(); i++)
			{
				ArrayList temp = (ArrayList) tblData.get(i);
				String userName = (String) temp.get(0);
				String profileName = (String) temp.get(1);
				addValueMatch(PROFILE_MAPPING_TBL,userName,profileName);
				addValueMatch(PROFILE_TO_USER_MAPPING_TBL,profileName, userName);
			}
		}catch(Exception e)
		{
			printOut("Got Exception while getting profile mapping from base for " + reportingName    + " : "  + e.toString());
		}

	}

	/**
	 * Appends even when the value is already present, unlike addValueMatch, and takes no lock; a
	 * key that maps to a null list gets a fresh list.
	 */
	public void addValue(Hashtable table, String roleType, String roleName)
	{
		ArrayList eachList = null;
		if (table.containsKey(roleType))
		{
			eachList = (ArrayList) table.get(roleType);
			if ( eachList == null )
			{
				eachList = new ArrayList();
			}
			eachList.add(roleName);
		}
		else
		{
			eachList = new ArrayList();
			eachList.add(roleName);
		}
		table.put(roleType, eachList);
	}

	/**
	 * With no modification lists stored, both getWhereQuery calls return null, so this stores
	 * three empty association tables.
	 */
	public static void main(String[] xx)
	{
		AsAbapAuthBase val = new AsAbapAuthBase(xx);
		val.getAssociations();
	}

	/**
	 * Returns null for any other key, including "AsAbapUsrTest_cf".
	 */
	public String getFields(String key)
	{
		if (key.equals("AsAbapRolChTest_cf") )
		{
			return ROLEfields;
		}
		else if (key.equals("AsAbapProfChTest_cf") )
		{
			return PROFILEfields;
		}
		else if (key.equals("AsAbapObjChTest_cf") )
		{
			return OBJfields;
		}
		else return null;

	}
	/**
	 * Joins with commas, so ["A","B"] gives "A,B"; a null or empty list gives null.
	 */
	protected String getString(ArrayList fieldList)
	{
		String tmpString = null;
		StringBuffer tmpBuffer = new StringBuffer();
		if  (fieldList == null)
		{
			return tmpString;
		}

		if (fieldList.size() > 0)
		{
			for(int i=0;i<fieldList.size();i++)
			{
				tmpBuffer.append((String)fieldList.get(i));
				if(i!= fieldList.size()-1)
					tmpBuffer.append(",");
			}
			tmpString = tmpBuffer.toString();
		}
		return tmpString;
	}

	/**
	 * Date and time are combined, so a change is matched if its date and time together lie
	 * between the last and current timestamps. Returns null for an unknown key.
	 */
	protected ArrayList getWhereClauseList(String configParam)
	{
		ArrayList myWhere = null;
		if(configParam.equals("AsAbapRolChTest_cf"))
		{
			
			myWhere = new ArrayList();
			addWindow(myWhere, "CHANGE_DAT", "CHANGE_TIM");
		}
		else if (configParam.equals("AsAbapUsrTest_cf"))
		{
			myWhere = new ArrayList();
			addWindow(myWhere, "MODDATE", "MODTIME");
		}
		else if (configParam.equals("AsAbapProfChTest_cf"))
		{
			//   MANDT,PROFN,MODDA,MODTI,MODBE
			myWhere = new ArrayList();
			addWindow(myWhere, "MODDA", "MODTI");
		}
		else if (configParam.equals("AsAbapObjChTest_cf"))
		{
			myWhere = new ArrayList();
			addWindow(myWhere, "MODDATE", "MODTIME");
		}
		return myWhere;
	}

	/**
	 * The six fragments form (date > last OR (date = last AND time >= last)) AND (date < curr OR
	 * (date = curr AND time < curr)); the lower bound is inclusive and the upper bound exclusive,
	 * so a change at exactly the current timestamp falls in the next window.
	 */
	private void addWindow(ArrayList myWhere, String dateCol, String timeCol)
	{
		myWhere.add("( " + dateCol + " GT '" + LAST_MEAS_DATE + "'");
		myWhere.add(" OR ( " + dateCol + " EQ '" + LAST_MEAS_DATE + "'");
		myWhere.add(" AND " + timeCol + " GE '" + LAST_MEAS_TIME + "' ) )");
		myWhere.add(" AND ( " + dateCol + " LT '" + CURR_MEAS_DATE + "'");
		myWhere.add(" OR ( " + dateCol + " EQ '" + CURR_MEAS_DATE + "'");
		myWhere.add(" AND " + timeCol + " LT '" + CURR_MEAS_TIME + "' ) )");
	}

	/**
	 * Returns true when any USRSTAMP row falls in the window for configParam; a null result counts
	 * as no change.
	 */
	public boolean getChangeStatus(String configParam) 
	{
		//  MANDT,USERNAME,MODDATE,MODTIME
		String someFields = "MANDT,USERNAME,MODDATE,MODTIME";
		boolean status = false;
		ArrayList fieldValue = getTblData("USRSTAMP",someFields, getWhereClauseList(configParam));
		if(fieldValue!=null && fieldValue.size() >0)
		{
			status = true;
		}
		return status;
	}

	/**
	 * For modified profiles it maps UST10S PROFN to OBJCT, and for modified roles it maps AGR_1016
	 * AGR_NAME to PROFILE; the OBJECTS table is stored empty.
	 */
	public void getAssociations()
	{
		fieldSep  = "~!~";
		try
		{
			Hashtable roleTmpTable = new Hashtable();
			Hashtable profTmpTable = new Hashtable();
			Hashtable objTmpTable = new Hashtable();
			
			// This is null when no modified-profile list exists, and then the profile table stays
			// empty.
			ArrayList query = getWhereQuery("PROFILES");
			if (query != null)
			{
				ArrayList tmp = getTblData("UST10S","PROFN,OBJCT",query);
				for(int i=0;i<tmp.size();i++)
				{
					ArrayList eachRec = (ArrayList)tmp.get(i);
					String profile = (String) eachRec.get(0);
					String obj = (String) eachRec.get(1);
					addValueMatch(profTmpTable,profile,obj);
				}
			}

			ArrayList whereQueryVector = new ArrayList();

			whereQueryVector= getWhereQuery("ROLES");
			if (whereQueryVector != null)
			{
				ArrayList tmp = getTblData("AGR_1016","AGR_NAME,PROFILE",whereQueryVector);
				for(int k=0;k<tmp.size();k++)
				{
					ArrayList eachRec = (ArrayList)tmp.get(k);
					// Column 0 holds the role name and column 1 the profile, so roleTmpTable maps
					// role to profiles.
					String profile = (String) eachRec.get(0);
					String obj = (String) eachRec.get(1);
					addValueMatch(roleTmpTable ,profile,obj);
				}
			}

			OVERALL_AUTH_ASSOCIAONS_TBL.put("ROLES",roleTmpTable);
			OVERALL_AUTH_ASSOCIAONS_TBL.put("PROFILES",profTmpTable);
			OVERALL_AUTH_ASSOCIAONS_TBL.put("OBJECTS",objTmpTable);

		}catch(Exception e)
		{
			printOut("Got Exception in getAssociations()" + reportingName  + " "  + e.toString());
		}
	}

	/**
	 * Adds obj under name only if it is not already listed, so adding "R1" twice to "U" leaves
	 * ["R1"]. The lock is needed because the tables are static and shared across threads.
	 */
	public void addValueMatch(Hashtable itemTable, String name, String obj)
	{
		synchronized(syncString)
		{
			ArrayList eachList = null;
			if (itemTable.containsKey(name))
			{
				eachList = (ArrayList) itemTable.get(name);
				if ( eachList == null )
				{
					eachList = new ArrayList();
				}
				if (!eachList.contains(obj))
				{
					eachList.add(obj);
				}
			}
			else
			{
				eachList = new ArrayList();
				eachList.add(obj);
			}
			itemTable.put(name, eachList);
		}
	}

	/**
	 * For "MODIFIED PROFILES" it takes the profiles that the ROLES associations list for hashName
	 * and keeps those in this server's modified-profile list. Example: role profiles [P1,P2,P3]
	 * with modified [P2,P3] give "P2,P3". Null and empty entries are skipped.
	 */
	public String getModDetails(String keyName, String hashName)
	{
		StringBuffer tmp = new StringBuffer();
		boolean first = true;
		boolean add = false;
		ArrayList modTable = null;
		Hashtable AuthTable = null;
		if (keyName.equalsIgnoreCase("MODIFIED PROFILES"))
		{
			modTable = (ArrayList) OVERALL_MOD_TBL.get(thisServer + "PROFILE");
			AuthTable = (Hashtable) OVERALL_AUTH_ASSOCIAONS_TBL.get("ROLES");
		}
		else if (keyName.equalsIgnoreCase("MODIFIED OBJECTS"))
		{
			modTable = (ArrayList) OVERALL_MOD_TBL.get("OBJECT");
			AuthTable = (Hashtable) OVERALL_AUTH_ASSOCIAONS_TBL.get("PROFILES");
		}

		ArrayList dbProfiles = (ArrayList) AuthTable.get(hashName);

		for (int i=0; dbProfiles != null && i< dbProfiles.size(); i++)
		{
			String entry = (String) dbProfiles.get(i);
			if (entry != null )
			{
				if (entry.length() != 0 )
				{
					if (modTable != null)
					{
						if (modTable.contains(entry))
						{
							// The add and first flags put a comma before every match except the
							// first.
							if ( add )
							{
								tmp.append(",");
							}
							tmp.append(entry);
							if (first)
							{
								add = true;
								first = false;
							}
						}
					}
				}
			}
		}
		return tmp.toString();
	}

	/**
	 * Builds an IN clause from this server's modified names and splits it into getTblData
	 * fragments. Example: "AGR_NAME IN ('R1','R2','R3')" splits into "AGR_NAME IN ('R1'", "'R2'"
	 * and "'R3')"; the first two lack "')" and have a successor, so each gets a "," back, giving
	 * ["AGR_NAME IN ('R1',", "'R2',", "'R3')"]. A single name leaves one token, which is added
	 * whole. A missing list returns null.
	 */
	public ArrayList getWhereQuery(String keyName)
	{
		boolean add = false;
		boolean first = true;
		StringBuffer whereClause = new StringBuffer();
		ArrayList queryVector = null;
		String whereQuery = null;
		if (keyName.equalsIgnoreCase("ROLES"))
		{
			ArrayList roles = (ArrayList) OVERALL_MOD_TBL.get(thisServer + "ROLE");
			if (roles == null)
			{
				return null;
			}
			for(int i=0; i< roles.size();i++)
			{
				String roleName = (String) roles.get(i);
				if ( add )
				{
						whereClause.append(",");
				}
				whereClause.append("'"+ roleName   + "'");
				if (first)
				{
						add = true;
						first = false;
				}
			}
			whereQuery = "AGR_NAME IN (" + whereClause.toString() + ")";
		}
		else if (keyName.equalsIgnoreCase("profiles"))
		{
			ArrayList profiles = (ArrayList) OVERALL_MOD_TBL.get(thisServer + "PROFILE");
			if (profiles == null)
			{
				return null;
			}
			if ( profiles != null)
			{
				for(int i=0; i< profiles.size();i++)
				{
					String profileName = (String) profiles.get(i);
					if ( add )
					{
						whereClause.append(",");
					}
					whereClause.append("'"+ profileName  + "'");
					if (first)
					{
						add = true;
						first = false;
					}
				}
			}
			whereQuery = "PROFN IN (" + whereClause.toString() + ")";
		}

		printOut("Query :" + whereQuery);
		// Split the IN list at the commas into separate clause lines
		StringTokenizer token = new StringTokenizer(whereQuery,",");
		String tmpString = null;
		queryVector = new ArrayList();
		if (token.countTokens()>1)
		{
			while(token.hasMoreElements())
			{	
				StringBuffer sbuf = new StringBuffer();
				tmpString = (String) token.nextElement();
				int idx = tmpString.indexOf("')");
				sbuf.append(tmpString);
				if (token.hasMoreElements())
				{
					if (idx <= -1 )
					{
						sbuf.append(",");
					}
				}
				queryVector.add(sbuf.toString());
			}
		}else
		{
			queryVector.add(whereQuery);
		}
		return queryVector;
	}
}
