/*
 * Reads SAP ABAP tables and profile parameters through JCo function calls. getTblData stores the
 * table name, the requested fields and the where clauses in instance fields. queryTable then calls
 * RFC_READ_TABLE one page at a time, raising ROWSKIPS each round until a page comes back empty. It
 * cuts each fixed-width DATA line into trimmed values, using field offsets and lengths that
 * populateFldTables reads from the first reply. getSID and getDefaultTimeZone are built on
 * getTblData. getParamValues caches the result of queryAllProfileParameters per server in static
 * tables, refreshes it only when about 0.9 of measurePeriod has passed, and filters it to the
 * requested names.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapTblJco2Base extends AsAbapJco2Base
{
	/**
	 * Maps thisServer to a Hashtable of all its profile parameter values; static, so it is shared
	 * by every instance.
	 */
	public static Hashtable ht_param_tbl=new Hashtable();
	/**
	 * Maps targetHost to a String used as that host's lock in getParamValues, so calls for
	 * different hosts do not block each other.
	 */
	private static Hashtable syncHash = new Hashtable();
	private static final String syncString = new String("SAP");	
	private static final String syncString2 = new String("SAP");	
	/**
	 * Maps thisServer to the millisecond time of its last profile parameter collection.
	 */
	private static Hashtable ht_lastTime=new Hashtable();

	/**
	 * Maps a field name to its Integer offset in each DATA line; null means the layout must be
	 * rebuilt from the next reply.
	 */
	Hashtable fldOffsetTbl=null;
	Hashtable fldLengthTbl=null;
	String tblName=null;
	ArrayList fldNamesList;
	ArrayList whereList;

	EgDateInfo eGdate= new EgDateInfo();
	/**
	 * Page size passed as ROWCOUNT; it is static, so the value read by any constructor applies to
	 * all instances.
	 */
	public static int ROWSPERCALL=1000;
	
	protected static final unnamed.EgTesterInfo egt= new unnamed.EgTesterInfo("agent");
	
	public AsAbapTblJco2Base(String logopts[])
	{
		super(logopts);
		// An unparsable setting falls back to 1000, and -1 is turned into 0.
		String strRowsPerCall=egt.getValueFor("AGENT_SETTINGS","SapJcoRowsPerCall");
		if (strRowsPerCall != null)
		{
			try
			{
				ROWSPERCALL=Integer.parseInt(strRowsPerCall);
			}
			catch(NumberFormatException e)
			{
				printOut("Error parsing tests ini parameter SapJcoRowsPerCall : "+strRowsPerCall+" : "+e.toString());
				logToErrorFile("ERROR",entity+":"+reportingName,"Error parsing tests ini parameter SapJcoRowsPerCall : "+strRowsPerCall+" : "+e.toString());
				ROWSPERCALL=1000;
			}
			printOut("Got JCO Rows per call "+ROWSPERCALL);
			if (ROWSPERCALL == -1)
			{
				ROWSPERCALL=0;
			}
		}
		// The shared separator is only filled when it is still empty.
		if (AsAbapJco2Base.fieldSep.length() == 0)
		{
			AsAbapJco2Base.fieldSep=new unnamed.EgTesterInfo("agent").getDDSeparator1();
		}
	}
	
	/*******************************************************************
	 * Gets Table data for specified table name with fields to get
	 * @param tblName table to read
	 * @param recordFields comma separated list of fields
	 * @param whereFields where clauses
	 * @returns an arraylist containing the datatable information
	 *******************************************************************/
	 protected ArrayList getTblData(String tblName,String recordFields, ArrayList whereFields)
	{
		// Each element of output is an ArrayList of Strings, one per requested field, in the order
		// given in recordFields.
		ArrayList output=new ArrayList();
		printOut("Getting table data for table "+tblName +" with fields "+recordFields+" where "+whereFields);

		this.tblName=tblName;
		// Tokens are trimmed, so "TRSTATUS, TRKORR" gives [TRSTATUS, TRKORR].
		StringTokenizer strt=new StringTokenizer(recordFields,",");
		Hashtable hashPos=null;
		fldNamesList=new ArrayList();
		while(strt.hasMoreTokens())
		{
			String fieldName=strt.nextToken().trim();
			fldNamesList.add(fieldName);
		}

		printOut("Parsed fields list : "+fldNamesList.toString());
		this.whereList=whereFields;


		// Clearing the layout makes the first page of this query run populateFldTables, because an
		// earlier query may have used other fields.
		fldOffsetTbl=null;
		fldLengthTbl=null;
		queryTable(0,output);
		return output;
	}

	/**
	 * Reads one page starting at row initFrom, appends its rows to output and recurses for the
	 * next page. It returns quietly if the function or the connection is null or the call fails,
	 * and rows already gathered stay in output.
	 */
	private void  queryTable(int initFrom,ArrayList output)
	{
		printOut("Querying table "+tblName+" with rowOffset "+initFrom);

		int fromNRecords=initFrom,fromFields=0,N=ROWSPERCALL,wlen=0;
		JCO.Function clientf=createFunction("RFC_READ_TABLE");
		if (clientf == null)
		{
			return ;
		}
		clientf.getImportParameterList().setValue(tblName, "QUERY_TABLE");
		// Skips the rows already read, e.g. the second call with 1000 rows per call skips 1000.
		clientf.getImportParameterList().setValue(fromNRecords, "ROWSKIPS");
		clientf.getImportParameterList().setValue(N, "ROWCOUNT");
		JCO.Table tbf = clientf.getTableParameterList().getTable("FIELDS");
		for(int i=0;i<fldNamesList.size();i++)
		{
			tbf.appendRow();
			tbf.setValue((String)fldNamesList.get(i),"FIELDNAME");
		}

		// Each where entry becomes one OPTIONS row of TEXT, and together the rows form the
		// selection.
		if(whereList != null)
		{
			JCO.Table tbo = clientf.getTableParameterList().getTable("OPTIONS");

			for(int j=0;j<whereList.size();j++)
			{
				tbo.appendRow();
				tbo.setValue((String)whereList.get(j),"TEXT");
			}
		}

        JCO.Client client=getConnection();
        if (client == null)
        {
			return ;
        }
		// The finally block releases the client whether the call succeeds or fails; the reply
		// stays readable afterwards through clientf.
		try {
			executeFunction(clientf,client,false);
		}
		catch (Exception ex)
		{
				// An empty table shows up as an exception whose text contains TABLE_EMPTY, and it
				// is treated as the end of the data rather than an error.
				if (ex.toString().indexOf("TABLE_EMPTY: TABLE_EMPTY") != -1)
				{
					printOut("Warning : Table "+tblName+" is empty");
					return ;
				}
				printOut("Error : Exception while executing RFC_READ_TABLE for table "+tblName+" for rowOffset "+initFrom+" : "+ex.toString());
				logToErrorFile("ERROR",entity,"Error : Exception while executing RFC_READ_TABLE for table "+tblName+" for rowOffset "+initFrom+" : "+ex.toString());
		    	return;
		}
		finally
		{
				releaseClient(client);
		}

		// The layout is read once per getTblData call; if populateFldTables returns false, no rows
		// from this page are added and paging stops.
		if(((fldOffsetTbl != null) &&(fldLengthTbl != null)) ||(populateFldTables(clientf)))
		{
			String header="";
			String value="",currLn="";
			int offset=0,length=0,linesize=0,k=0;
			tbf=clientf.getTableParameterList().getTable("DATA");
			// An empty page ends the recursion.
			if (tbf.getNumRows() == 0)
			{
				printOut("Done reading the table");
				return ;
			}
	    	int rdSize=0,thisSize=0,currRow=0;
	    	for(int i=0;i<tbf.getNumRows();i++)
	        {
		        ArrayList usrList=new ArrayList();
		    	// WA holds one fixed-width row, with each field placed at its offset.
		    	currLn=tbf.getString("WA");
		    	int lineLen=currLn.length();
		    	for(int j=0;j<fldNamesList.size();j++)
		    	{
			    	value="";
			    	String fldName=(String)fldNamesList.get(j);
			    	Integer ntmp=(Integer)fldOffsetTbl.get(fldName);
			    	offset=ntmp.intValue();
					ntmp=(Integer)fldLengthTbl.get(fldName);
			    	length=ntmp.intValue();
			    	//for offset exceeding length of line "value" will be empty
			    	if(offset > (currLn.length()-1))
			    	{
			    	 	value="";
			    	}
			    	else
			    	{
				    	int endPos=offset+length;
					   if (endPos > lineLen)
				    		endPos=lineLen;
				    	value=currLn.substring(offset,endPos).trim();
			    	}
			    	usrList.add(value);
		    	}

		    	output.add(usrList);

	    	tbf.nextRow();
        }
       	printOut("Read "+tbf.getNumRows()+" rows");


       	// The next page starts after the rows counted so far, e.g. 0, then 1000, then 2000, until
       	// a page returns no rows.
       	queryTable(fromNRecords+tbf.getNumRows(),output);
		}
	}

	/**
	 * Prints the header names separated by tabs, then each row numbered from 1.
	 */
	void printData(ArrayList usrList,ArrayList usrData)
	{
		String currLn=null;
		ArrayList tmp=null;
		printOut("");
		printOut("Printing output : ");
		for(int i=0;i<usrList.size();i++)
		{
			currLn=(String)usrList.get(i);
			System.out.print(currLn+"\t");
		}
		printOut("");
		for(int j=0;j<usrData.size();j++)
		{
			tmp=(ArrayList)usrData.get(j);
			System.out.print((j+1)+".) ");
			for(int i=0;i<tmp.size();i++)
			{
				currLn=(String)tmp.get(i);
				System.out.print(currLn+"\t");
			}
			printOut("");
		}
	}

	/**
	 * Reads FIELDNAME, OFFSET and LENGTH from the reply's FIELDS table, one row per field, into
	 * both tables. It returns false at the first field for which getIntFromTable gives -5 for the
	 * offset or the length.
	 */
	private boolean populateFldTables(JCO.Function clientf)
	{
		printOut("Trying to get field offset and length information");
		JCO.Table tf=clientf.getTableParameterList().getTable("FIELDS");
		String fldName,sField="";
		Object tmp=null;
		int offset=0,length=0;
		fldOffsetTbl=new Hashtable();
		fldLengthTbl=new Hashtable();
		for(int i=0;i<tf.getNumRows();i++)
		{
			fldName=tf.getString("FIELDNAME");
			offset=getIntFromTable(tf,"OFFSET");
			if (offset == -5)
			{
				printOut("Error : Could not get offset from table for field "+fldName);
				logToErrorFile("ERROR",entity," : Could not get offset from table for field "+fldName);
				return false;
			}
			fldOffsetTbl.put(fldName,new Integer(offset));
			length=getIntFromTable(tf,"LENGTH");
			if (length == -5)
			{
				printOut("Error : Could not get length from table for field "+fldName);
				logToErrorFile("ERROR",entity," : Could not get length from table for field "+fldName);
				return false;
			}
			fldLengthTbl.put(fldName,new Integer(length));
			tf.nextRow();
 		}
 		printOut("Field offset table is : ");
 		printOut(fldOffsetTbl.toString());
 		printOut("Field length table is : ");
 		printOut(fldLengthTbl.toString());
 		return true;
	}

	//test
	void testgetParamValues()
	{
		String paramNames="rdisp/wp_max_no,rdisp/configurable_wp_no,rdisp/wp_no_btc,rdisp/wp_no_dia,rdisp/wp_no_enq,rdisp/wp_no_spo,rdisp/wp_no_vb,rdisp/wp_no_vb2,rdisp/wp_no_restricted";
		Hashtable output=getParamValues(paramNames);
		printOut("Output : "+output.toString());
	}

	/**
	 * Decrypts the argument that follows -password, reads TRSTATUS and TRKORR from E070 where
	 * TRFUNCTION = 'F', then prints some selected profile parameters.
	 */
	public static void main(String[] args)
	{
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		AsAbapTblJco2Base at= new AsAbapTblJco2Base(args);
		ArrayList ifld=new ArrayList();
		ifld.add("TRFUNCTION = 'F'");
		String flist="TRSTATUS, TRKORR";
		ArrayList result=at.getTblData("E070",flist,ifld);
		at.printOut(result.toString());
		at.testgetParamValues();
	}

	/**
	 * Calls PFL_GET_SERVER_PARAM_VALUES and maps each PARAM_NAME to its USER_VALUE, or to
	 * DFL_VALUE when the user value is empty. Returns null if getting the connection, creating the
	 * function or running it fails.
	 */
	public Hashtable queryAllProfileParameters()
	{
		Hashtable output=new Hashtable();
		JCO.Client client=null;
		try
		{
			client=getConnection();
		}
		catch(Exception e)
		{
			printOut("ERROR : Exception while getting connection from pool "+thisServer+" : "+e.toString());
			logToErrorFile("ERROR",entity+"  "+thisServer,"Exception while getting connection from pool "+thisServer+" : "+e.toString());
	     	releaseClient(client);
			return null;
		}
			JCO.Function clientf = createFunction("PFL_GET_SERVER_PARAM_VALUES");
			if (clientf == null)
			{
		     	releaseClient(client);
				return null;
			}
			JCO.Table tbf = null;
			try
			{
				executeFunction(clientf,client,false);
			}
			catch(Exception ex2)
			{
				printOut("ERROR : Exception while executing function : "+ex2.toString());
				logToErrorFile("ERROR",entity+"  "+thisServer,"Exception while executing function : "+ex2.toString());
		     	releaseClient(client);
				return null;
			}

			tbf=clientf.getTableParameterList().getTable("SUBST_SRV_PARAM_TBL");
			for (int i=0; i<tbf.getNumRows(); i++)
			{
				// setRow positions the table by index, so no nextRow is needed in this loop.
				tbf.setRow(i);
				String paramName = tbf.getString("PARAM_NAME");
				String dfl_value = tbf.getString("DFL_VALUE");
				String user_value = tbf.getString("USER_VALUE");
				String value;
				if (user_value.equals(""))
				{
					value=dfl_value;
				}
				else
				{
					value=user_value;
				}
				output.put(paramName,value);
			}
		releaseClient(client);
		printOut("Got "+output.size()+" parameter values");
		return output;
	}

	public String getEgDate(long dt)
	{
		return eGdate.egetDate(dt);

	}

	/**
	 * Parses the timestamp with the given format and converts its millisecond time through
	 * egetDate; returns null if parsing fails.
	 */
	public String getEgDate(String timestamp,SimpleDateFormat format)
	{
		java.util.Date st=null;
		try {
			st= format.parse(timestamp);
			return eGdate.egetDate(st.getTime());
		}
		catch (Exception e) {printOut("Can't parse this timestamp : "+timestamp+" "+e.toString());return null;}
	}

	/**
	 * Returns SYSNAME from the first row of TPFID, or null when there are no rows; the empty flds
	 * list sent as the where list adds no OPTIONS rows.
	 */
	public String getSID()
	{
		ArrayList out;
		ArrayList flds=new ArrayList();
		String fld = "SYSNAME";
		String tb= "TPFID";
		String stmp="";
		int len;
		out = getTblData(tb,fld,flds);
		String sysName = "";
        if (out == null || out.size() == 0)
        {
        	return null;
        }

		 flds = (ArrayList)out.get(0);
	     //first row in first column should contain system name
		 if (flds == null || flds.size() == 0)
		 {
	    	return null;
		 }
	    sysName = (String)flds.get(0);
		printOut("SID of "+reportingName+" : "+sysName);
		return sysName;
	}

	/**
	 * Looks up TZONESYS in TTZCU, then the DESCRIPT rows of TTZZT for that zone, and joins them
	 * with commas, e.g. two rows "A" and "B" give "A,B".
	 */
	public String getDefaultTimeZone()
	{
		ArrayList out;
		ArrayList flds=new ArrayList();
		String fld = "TZONESYS";
		String tb= "TTZCU";
		out = getTblData(tb,fld,flds);
        if (out == null || out.size()==0)
        {
        	return null;
        }
		ArrayList sflds = (ArrayList)out.get(0);
		//first row in first column should contain default timezone
		if (sflds == null||sflds.size()==0)
		{
			return null;
		}
		String tzone = (String)sflds.get(0);
		ArrayList whr = new ArrayList();
		flds=new ArrayList();
		fld = "DESCRIPT";
		tb = "TTZZT";
		// The zone value is placed in single quotes inside the where clause.
		whr.add("TZONE = '" + tzone+"'");
		out = getTblData(tb, fld, whr);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < out.size(); i++)
		{
    		sflds = (ArrayList)out.get(i);
			String stmp = (String)sflds.get(0);
			buf.append(stmp);
			if (i != (out.size() - 1))
			{
				buf.append(",");
			}
		}
		return buf.toString();
	}

	/**
	 * Returns those comma-separated names that exist in the cached values for thisServer. Names
	 * not found are skipped, and the method returns null when there is no cached table.
	 */
	Hashtable getParamValues(String paramNames)
	{
		String retval=null;
		int size=0;
		Hashtable tb=null;
		Hashtable output=null;


		String syncObject = (String)syncHash.get(targetHost);

		// The second check inside the lock makes sure only one lock object is stored per host.
		if (syncObject == null) {
			synchronized(syncString) {
				syncObject = (String)syncHash.get(targetHost);
				if (syncObject == null) {
					syncHash.put(targetHost,new String(targetHost));
					syncObject = (String)syncHash.get(targetHost);
				}
			}
		}

		synchronized (syncObject) {

			isDynamicInfoTest=false;

					printOut("Coming in to setData "+entity );

					long callTime=System.currentTimeMillis();
					Long temp=null;
					try
					{
						temp=(Long)ht_lastTime.get(thisServer);
					}
					catch(Exception e)
					{
						printOut("Error getting lastTime value for "+thisServer+" : "+e.toString());
						e.printStackTrace();
					}
					long lastTime=0;
					if(temp != null)
					{
						lastTime=temp.longValue();
					}
					// Data is collected once at least 0.9 of measurePeriod has passed; with
					// measurePeriod 300000 ms the limit is 270000, so a call 280000 ms after the
					// last one collects and a call after 200000 reuses the cache. lastTime is 0
					// when no time is stored, so the first call always collects.
					long diff=callTime-lastTime;
					long mp=(long)(0.9*measurePeriod);
					printOut(entity+" diff "+diff + " mp "+mp);
					boolean collectData=false;
					if(diff>=0.9*measurePeriod)
					{
						collectData=true;
						long thisTime=callTime;
						synchronized(syncString2)
						{
							try
							{
								ht_lastTime.put(thisServer,new Long(thisTime));
							}
							catch(Exception e)
							{
								e.printStackTrace();
								return null;
							}
						}
					}

			printOut("collectData ? :"+collectData);
			if(collectData)
			{
				Hashtable ht_temp=queryAllProfileParameters();
				if(ht_temp != null)
				{
					ht_param_tbl.put(thisServer,ht_temp);
				}
				else
				{
					// If the query fails, the old values are removed, so the lookup below returns
					// null instead of old data.
					ht_param_tbl.remove(thisServer);
				}
			}

			Hashtable ht_all=(Hashtable)ht_param_tbl.get(thisServer);
			if(ht_all==null)
			{
				printOut("Error : Could not find profile parameter values");
				return null;
			}
			Hashtable ht_result=new Hashtable();

			// Tokens are not trimmed, so names must match exactly, with no spaces around them.
			StringTokenizer tokenizer=new StringTokenizer(paramNames,",");
			while(tokenizer.hasMoreElements())
			{
				String key=(String)tokenizer.nextElement();
				if(ht_all.containsKey(key))
				{
					ht_result.put(key,(String)ht_all.get(key));
				}
			}
			return ht_result;
		}
	}
}
