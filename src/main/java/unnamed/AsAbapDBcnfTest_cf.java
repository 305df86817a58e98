/*
 * Queries DB6NAVSYST twice for the current SID, using two field lists, and pairs the two results
 * row by row by index. From each pair it builds one 14-value measure. Coded values are translated
 * along the way: the DBSYS code goes through dbMappingTbl, the entry type 1 or 2 becomes a label,
 * the AUTO_UPDATE field becomes Yes or No, and the change date and time are converted to eg time.
 * Every built row is stored in previousMeasList. When either query returns null, the first stored
 * row is reported again instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapDBcnfTest_cf extends AsAbapTblBase
{
	/**
	 * Column order matters: the loop reads these by position, index 0 through 7 of fields and
	 * index 1 through 7 of fields1.
	 */
	String fields = "SYSID,DBSYS,DBREL,DBHOST,DB_OPSYS,SCHEMANAME,ENTRYTYPE,DBCNAME";
	String fields1 = "SYSID,DBSID,DESCRIPTION,CHANGEDATE,CHANGETIME,CHANGED_BY,SYSTEMTYPE,AUTO_UPDATE";
	String SID = null;
	ArrayList previousMeasList = new ArrayList();
	Hashtable dbMappingTbl = null;

	public AsAbapDBcnfTest_cf(String[] argv) 
	{
		super(argv);

		// Fourteen matches the number of entries appended to newlist for each row.
		setMeasureCount(14);

		SID = getSID();
		dbMappingTbl = new Hashtable();
		// A DBSYS code missing from this map yields null, which later shows as "-".
		dbMappingTbl.put("ADA", "SAP MaxDB/liveCache");
		dbMappingTbl.put("DB2", "DB2 UDB for OS/390");
		dbMappingTbl.put("DB4", "DB2 UDB for AS/400");
		dbMappingTbl.put("DB6", "DB2 UDB for Unix and Windows");
		dbMappingTbl.put("INF", "Informix");
		dbMappingTbl.put("MSS", "Microsoft SQL server");
		dbMappingTbl.put("ORA", "Oracle");
		dbMappingTbl.put("HDB", "SAP HANA database");
		dbMappingTbl.put("SYB", "SAP ASE");
		dbMappingTbl.put("SIQ", "SAP IQ");
	}

	public void computeMeasures(Hashtable results) 
	{
		debugComputeMeasures(results,true);
	}

	public void debugComputeMeasures(Hashtable results, boolean addMeasToEnterprise)
	{
		ArrayList data = null;
		ArrayList rsLine = null;
		ArrayList data1 = null;
		Hashtable ht = null;
		ArrayList searchCriteria = new ArrayList();
		// The SID is placed inside a quoted equality condition on SYSID.
		searchCriteria.add("SYSID = '"+SID+"'");


		try
		{
			data = getTblData("DB6NAVSYST", fields, searchCriteria);
			data1 = getTblData("DB6NAVSYST", fields1, searchCriteria);
	
			// Only a null result triggers the fallback; empty lists run zero iterations but still
			// clear previousMeasList at the next step.
			if(data!=null && data1!= null)
			{
				ArrayList newlist = null;
				ArrayList derivedList = null;
				String SYSID = null;
				String DBSCHEMA = null;
				String OS = null;
				String DB_HOSTNAME = null;
				String DBNAME = null;
				String SCHEMANAME = null;
				String PRODNAME = null;
				String escFlag = null;
				String startTime = null;
				String description = null;
				String dbInfo = null;
				String strtDate = null;
				String strtTime = null;
				String user = null;
				String sysType = null;
				String escalationFlag = null;
				previousMeasList = new ArrayList();
				for(int i=0; i<data.size(); i++)
				{
					newlist = new ArrayList();
					derivedList = new ArrayList();
					rsLine = (ArrayList) data.get(i);
					// Rows of the second query are matched by index, so a shorter data1 throws
					// IndexOutOfBoundsException, which is caught at the end.
					ArrayList rsLine1 = (ArrayList) data1.get(i);
					SYSID =  (String) rsLine.get(0); 
					DBSCHEMA = (String) rsLine.get(1);
					DBSCHEMA = (String) dbMappingTbl.get(DBSCHEMA);
					PRODNAME = (String) rsLine.get(2);
					DB_HOSTNAME = (String) rsLine.get(3);
					OS = (String) rsLine.get(4);
					SCHEMANAME = (String) rsLine.get(5);
					sysType = (String)rsLine.get(6);
					// ENTRYTYPE "2" gives Non R/3, "1" gives R/3 and anything else gives "-"; a
					// null value throws and is caught at the end.
					if(sysType.equals("2"))
					{
						sysType  = "Non R/3";
					}
					else if(sysType.equals("1"))
					{
						sysType = "R/3";
					}
					else
						sysType = "-";

					DBNAME = (String)rsLine.get(7);
					// Index 0 (SYSID) of the second row is not read; the DBSID through AUTO_UPDATE
					// columns fill these variables in order.
					description= (String)rsLine1.get(1);
					dbInfo = (String)rsLine1.get(2);
					strtDate = (String)rsLine1.get(3);
					strtTime = (String)rsLine1.get(4);
					user = (String)rsLine1.get(5);
					escFlag = (String)rsLine1.get(6);
					escalationFlag = (String)rsLine1.get(7);
					// An empty AUTO_UPDATE value gives No and any other text gives Yes; a null
					// value throws.
					if(escalationFlag.equals(""))
						escalationFlag = "No";
					else  escalationFlag = "Yes";

					// Date and time are joined with an underscore, parsed to milliseconds by
					// timeStampToMillsecond and then reformatted by getEgDate.
					startTime = strtDate+"_"+ strtTime;

					long time = timeStampToMillsecond(startTime);

					/****Get eg time**/

					startTime = getEgDate(time);


					newlist.add(SYSID);
					newlist.add(DBSCHEMA);
					newlist.add(PRODNAME);
					newlist.add(DB_HOSTNAME);
					newlist.add(OS);
					newlist.add(SCHEMANAME);
					newlist.add(sysType);
					newlist.add(DBNAME);
					newlist.add(description);
					newlist.add(dbInfo);
					newlist.add(startTime);
					newlist.add(user);
					newlist.add(escFlag);
					newlist.add(escalationFlag);

					// Null or empty values become "-", so each reported list has 14 non-empty
					// strings.
					for(int j=0; j<newlist.size(); j++)
					{
						String derivedEntry = (String)newlist.get(j);
						if (derivedEntry == null || derivedEntry.equals(""))
	                     {
		                    derivedEntry = "-";
	                     }
						derivedList.add(derivedEntry);
					}
					printOut("Overall DB information is : "+derivedList);
					// Every row is stored here, but the fallback path re-reports only the first
					// one.
					previousMeasList.add(derivedList);
					if(addMeasToEnterprise)
					{						
						addNewMeasure(derivedList);
					}
				}				
			}
			else
			{
				printOut("No config measures Got from base............so looking for previous measure..........");				
                 if(previousMeasList==null || previousMeasList.isEmpty())
	             {
		             printOut("No previous measures exist for this component "+reportingName+" ......... so not calling addNewMeasure()......returning........");
		             return;
	             }
	             // Index 0 is the first row from the last query that returned data.
	             ArrayList prevMeasureList=(ArrayList)previousMeasList.get(0);

	             if(addMeasToEnterprise)
					 addNewMeasure(prevMeasureList);  
			}
		}
		catch(Exception e)
		{
			// Rows processed before the exception have already been reported and stored.
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}
	public static void main(String[] argv)
	{
		AsAbapDBcnfTest_cf obj = new AsAbapDBcnfTest_cf(argv);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
