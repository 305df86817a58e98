/*
 * Reports each object named in ADIRACCESS as a configuration measure with its program id, object
 * type, creation details and latest change. The first query fills modObjListAll and a per-object
 * value list in useTbl; getWhereQuery turns those names into an OBJ_NAME IN filter for the TADIR
 * and SMODILOG queries, whose columns go into the same lists through addValue. The SMODILOG pass
 * inserts the latest change date and user into the middle of each list rather than appending them.
 * Finished lists become measures and are kept in previousValTbl, which is reported again when
 * ADIRACCESS returns no rows.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapAcsKeyTest_cf extends AsAbapTblBase {

	/**
	 * Object names from the latest ADIRACCESS read; getWhereQuery reads it, so it must be filled
	 * before the two later queries.
	 */
	ArrayList modObjListAll = new ArrayList();
	/**
	 * Last reported lists by object name, replaced only after a non-empty ADIRACCESS read.
	 */
	Hashtable previousValTbl = new Hashtable();

	public AsAbapAcsKeyTest_cf(String[] argsArr) {
		super(argsArr);
		setMeasureCount(9);
        	setConfigInfoTestFlag(true); 
	}

	public void computeMeasures(Hashtable configHandlerTbl) { 
		debugComputeMeasures(configHandlerTbl, true);
	}

	public void debugComputeMeasures(Hashtable configHandlerTbl, boolean printDb) {

		ArrayList whereList = null;
		ArrayList valuesList1 = null;
		ArrayList valuesList2 = null;
		String tableName = "ADIRACCESS";
		String fields = "PGMID,OBJECT,OBJ_NAME";

		try { 	
                	whereList = new ArrayList();
			// An empty where list reads every ADIRACCESS row.
			valuesList1 = getTblData (tableName, fields, whereList);
			if ((valuesList1 == null) || (valuesList1.size() == 0)) {
				printOut ("No config measures Got from base............so try to add previous Measure.........");
				if (!previousValTbl.isEmpty()) {
					Enumeration useEnumObj = previousValTbl.keys();
					while (useEnumObj.hasMoreElements()) {
						String measureName = (String) useEnumObj.nextElement();
						ArrayList list = (ArrayList) previousValTbl.get(measureName);
						addNewMeasure(measureName, list);
					}
					return;
				} else {
					printOut ("No config measures Got from base............can't add previous measure.........");
					return;
				
				}
			}

			Hashtable useTbl = new Hashtable();
			previousValTbl = new Hashtable();
	
			// Reset each run so the IN filter names only objects from this read; an object listed
			// twice is added twice and gets its codes appended twice.
			modObjListAll = new ArrayList();
			for  (int i=0 ; i < valuesList1.size();  i++  )  {
				ArrayList list = (ArrayList)  valuesList1.get(i);
				String pgmId = (String) list.get(0);
				String object = (String) list.get(1);
				String objectName = (String) list.get(2);
				
				String pgmIdDesc = (String) descTbl.get(pgmId);
				String objectDesc = (String) descTbl.get(object);

				// A code missing from descTbl shows as "null" inside the parentheses, since string
				// concatenation renders null that way.
				pgmId =  pgmId  + " (" + pgmIdDesc + ")";
				object = object + " (" + objectDesc + ")";
				modObjListAll.add(objectName);
				// After this loop each list holds [pgmId (desc), object (desc)]; the size check in
				// the SMODILOG loop relies on this two-entry start.
				addValue(useTbl,objectName,pgmId,0);	
				addValue(useTbl,objectName,object,0);
			}
		
			String modDate = null;
			String modTime = null;
			String modUser = null;
			String createdOn = null;
			String srcSystem = null;
			String createdDate = null;
			String author	= null;
			String component = null;
			ArrayList valuesList = new ArrayList();
			Object redoKey;
			String key;

				
			tableName = "TADIR";
			fields = "OBJ_NAME,COMPONENT,CREATED_ON,AUTHOR,SRCSYSTEM";
	       		whereList = getWhereQuery();
			valuesList2 = getTblData (tableName, fields, whereList);
			
			tableName = "SMODILOG";
			fields = "OBJ_NAME,MOD_DATE,MOD_TIME,MOD_USER";
			whereList = getWhereQuery();
			valuesList = getTblData (tableName, fields, whereList);
			for  (int i=0 ; i < valuesList2.size();  i++  )  {
                        	ArrayList list = (ArrayList)  valuesList2.get(i);
                        	createdDate = null;
                        	key = (String) list.get(0);
				component = (String) list.get(1);
				createdOn = (String) list.get(2);
				author    = (String) list.get(3);
				srcSystem = (String) list.get(4);

				// "00000000" counts as no creation date; a null date after conversion is shown as
				// "-".
				if(createdOn.equals("00000000"))
					createdOn= null;
				if(createdOn != null)
					createdDate = eGdate.egetDate(converToTimeStamp(createdOn));
				if(createdDate == null)
					createdDate = "-";
				// TADIR columns are appended as component, created date, author, source system,
				// giving six entries.
				addValue(useTbl,key,component  , 0);
				addValue(useTbl,key,createdDate, 0);
				addValue(useTbl,key,author, 0);
				addValue(useTbl,key,srcSystem, 0);
                	}
			Hashtable modStampTbl = new Hashtable();
			for  (int i=0 ; i < valuesList.size();  i++  )  {
                        	ArrayList list = (ArrayList)  valuesList.get(i);
                        	key = (String) list.get(0);
				modDate = (String) list.get(1);
				modTime = (String) list.get(2);
				modUser = (String) list.get(3);
				// Inserting at 3 and then 4 puts the change date and user in the middle of the
				// list, moving the TADIR columns right. An object without a TADIR row gets "-"
				// for those columns first, and only the latest log entry per object is kept.
				ArrayList objList = (ArrayList) useTbl.get(key);
				// Example: with a TADIR row, [pgm, obj, comp, created, author, src] becomes [pgm,
				// obj, comp, changeDate, changeUser, created, author, src]; without one, [pgm,
				// obj] padded to six becomes [pgm, obj, -, changeDate, changeUser, -, -, -].
				if (objList.size() == 2) {
					for (int j = 0; j < 4; j++)
						objList.add("-");
				}
				// Stamps are compared as strings, so a later log row replaces the kept one only
				// when its date_time text sorts higher; equal or lower stamps are skipped.
				String stamp = modDate+"_"+modTime;
				String seenStamp = (String) modStampTbl.get(key);
				if (seenStamp == null) {
					addValue(useTbl,key, eGdate.egetDate(timeStampToMillsecond(stamp)),3);
					addValue(useTbl,key,modUser, 4);
				} else if (stamp.compareTo(seenStamp) > 0) {
					// set replaces rather than inserts, so further log rows keep the list at eight
					// entries.
					objList.set(3, eGdate.egetDate(timeStampToMillsecond(stamp)));
					objList.set(4, modUser);
				} else {
					continue;
				}
				modStampTbl.put(key, stamp);

			}
			// Hashtable enumeration order is unspecified, so measures are added in no fixed order.
			Enumeration useEnumObj = useTbl.keys();
			if(useEnumObj.hasMoreElements()) {
				previousValTbl = new Hashtable();
			}
			while (useEnumObj.hasMoreElements()) {
				redoKey = useEnumObj.nextElement();
				String measureName = (String) redoKey;
				ArrayList list = (ArrayList) useTbl.get(redoKey);
				printOut("Modifiable object : " + measureName + " and its details : " + list);
				previousValTbl.put(measureName, list);
				if (printDb) {
					addNewMeasure(measureName, list);
				}
			}
		} catch (Exception ex) {
			printOut("Got Exception in " + reportingName + " " + ex.toString());
		} 	
	} 

	/**
	 * Builds OBJ_NAME IN (...) from modObjListAll, then splits it at commas into items that each
	 * keep their comma, so joining the items in order gives the query back. Example: names a, b, c
	 * give the items "OBJ_NAME IN ('a',", "'b'," and "'c')"; a single name gives the whole query
	 * as one item, and an empty list gives "OBJ_NAME IN ()".
	 */
	public ArrayList getWhereQuery()
	{
		 String whereQuery = null;
		 boolean secondTime = false;
	 	 boolean firstTime = true;
		 StringBuffer strBuf = new StringBuffer();
		 ArrayList whereQueryList = new ArrayList();
		 String modObj = null;
		 if( (modObjListAll == null) && (modObjListAll.size() != 0))
		 	return null;	
		 for (int i = 0; i < modObjListAll.size(); i++)
		 {
			modObj = (String) modObjListAll.get(i);
			if(secondTime)
				strBuf.append(",");
		 	strBuf.append("\'"  + escapeQuotes(modObj) + "\'");
			if(firstTime)
			{
				firstTime = false;
				secondTime = true;
			}
		}
		whereQuery = "OBJ_NAME" +" IN (" + strBuf.toString() + ")";
		printOut("Query :" + whereQuery);
		// split the query into comma-terminated parts, one per object name
		StringTokenizer st = new StringTokenizer(whereQuery , ",");
		StringBuffer str = null;
		if(st.countTokens() > 1)
		{
			while (st.hasMoreElements()) 
	     		{
				 Object obj = st.nextElement(); 
				 str = new StringBuffer();
				 String temp = (String) obj;
				 int k = temp.indexOf("\')");
				 str.append(temp);
				 if(st.hasMoreElements())
				 {
					if(k <= -1)
						str.append(",");
				 }
				 whereQueryList.add(str.toString());
			}
		}
		else 
			whereQueryList.add(whereQuery);
            			
            return whereQueryList;
     		
	}
	
		
	/**
	 * Doubles each single quote so the name stays one SQL literal; null returns null.
	 */
	private static String escapeQuotes(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Adds value to the list stored under key, creating the list when absent: index 0 appends at
	 * the end, any other index inserts there and shifts later entries right. So position 0 can
	 * never be inserted at, and an index past the list size, including any nonzero index on a new
	 * list, throws IndexOutOfBoundsException.
	 */
	public void addValue(Hashtable useTbl ,String key,String value , int index)
	{
		ArrayList list = null;
		if (index == 0)
		{
			if (useTbl.containsKey(key)) {
                              list = (ArrayList) useTbl.get(key);
                              if (list == null) {
                              	list = new ArrayList();
                              }
                              list.add(value);
                        }
                        else {
                               list = new ArrayList();
				list.add(value);
			}
                       useTbl.put(key, list);
			
		}
		else {
			if (useTbl.containsKey(key)) {
                              list = (ArrayList) useTbl.get(key);
                              if (list == null) {
                              	list = new ArrayList();
                              }
                              list.add(index, value);
                        }
                        else {
                               list = new ArrayList();
				list.add(index, value);
			}
                       useTbl.put(key, list);

		}
	}
	/**
	 * One pass with printDb false: lists are printed and kept in previousValTbl but not added as
	 * measures.
	 */
	public static void main (String[] args) { 
		AsAbapAcsKeyTest_cf objMain  = new AsAbapAcsKeyTest_cf (args);
		objMain.debugComputeMeasures(new Hashtable(), false); 	
	} 

	/**
	 * Parses a yyyyMMdd string in the default time zone and formats its milliseconds with
	 * eGdate.egetDate. SimpleDateFormat is lenient by default, so out-of-range fields roll over
	 * instead of failing; a parse failure is logged and returns null.
	 */
	public String converToTimeStamp(String dateStr)
	{
		Object obj = null;
		String returnValue = null;
		try {
			obj = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
			long tempMillis = ((java.util.Date) obj).getTime();
			returnValue = eGdate.egetDate(tempMillis);
		}catch (Exception e) {
			logToErrorFile(entity, reportingName,"Got Exception while parsing date or millis :" + dateStr);
			printOut("Got Exception while parsing date or millis :" + dateStr);
                }
		return returnValue;

	}
}
