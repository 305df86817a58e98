package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapTMSReqTest_cf extends AsAbapTblBase {

	String LAST_MEAS_DATE = null, LAST_MEAS_TIME = null,
			CURR_MEAS_DATE = null, CURR_MEAS_TIME = null;
	EgDateInfo eGdate = new EgDateInfo();
	Hashtable reqTypMapTbl = null;
	Hashtable reqCategoryMapTbl = null;

	public AsAbapTMSReqTest_cf(String[] args) {
		super(args);
		// Twelve columns; the loop below adds eleven values per measure.
		setMeasureCount(12);
		setConfigInfoTestFlag(true);
		reqTypMapTbl = new Hashtable();
		reqCategoryMapTbl = new Hashtable();
	
		// TRFUNCTION codes mapped to display text; codes not listed are shown as "-".
		reqTypMapTbl.put("K", "Workbench request");
		reqTypMapTbl.put("W", "Customizing request");
		reqTypMapTbl.put("C", "Relocation of objects without package change");
		reqTypMapTbl.put("O", "Relocation of objects with package change");
		reqTypMapTbl.put("E", "Relocation of complete package");
		reqTypMapTbl.put("T", "Transport of copies");
		reqTypMapTbl.put("S", "Development or correction");
		reqTypMapTbl.put("R", "Repair");
		reqTypMapTbl.put("X", "Unclassified task");
		reqTypMapTbl.put("Q", "Customizing task");
		reqTypMapTbl.put("G", "Piece list for CTS project");
		reqTypMapTbl.put("M", "Client transport request");
		reqTypMapTbl.put("P", "Piece list for upgrade");
		reqTypMapTbl.put("D", "Piece list for support package");
		reqTypMapTbl.put("F", "Piece list");
		reqTypMapTbl.put("L", "Deletion transport");
		
		reqCategoryMapTbl.put("CUST", "Client-specific customizing");
		reqCategoryMapTbl.put("SYST", "Repository, cross-client objects");
	}
	public void computeMeasures(Hashtable tests)
	{
		debugComputeMeasures(tests,true);
	}
	
	public void debugComputeMeasures(Hashtable tests,boolean agentRun)
	{
		try {
			//get the current time stamp.
			ArrayList currTstamp =  getSystemTimestamp();
			
			//Contains the values for E070 rows corresponding to a TRKORR as key.
			Hashtable valTbl = new Hashtable();
			
			//Contains the Values of E071 rows corresponding to TRKORR as key.
			Hashtable val1Tbl = new Hashtable();
			
			//Contains the Values of TMSBUFFER rows corresponding to TRKORR as key.
			Hashtable val2Tbl = new Hashtable();
			
			CURR_MEAS_DATE = (String)currTstamp.get(0);
			CURR_MEAS_TIME = (String)currTstamp.get(1);
			
			//Query to be used for WHERE condition when querying db.
			ArrayList whereClauseList = getWhereClauseList();
			
			//execute query on E070 using the where condition clause and
			//also get the values for all the columns in array list
			
			ArrayList reqTblData = new ArrayList();
			
			if(whereClauseList != null)
			{
				reqTblData = getTblData("E070","TRKORR,AS4USER,AS4DATE,AS4TIME,TRFUNCTION,KORRDEV,TARSYSTEM",whereClauseList);
			}
			LAST_MEAS_DATE = CURR_MEAS_DATE;
			LAST_MEAS_TIME = CURR_MEAS_TIME;
			//Got response from db.
			
			printOut("Got " +reqTblData.size()+ " request released in this time : "+CURR_MEAS_DATE+" "+CURR_MEAS_TIME);
			
			//ArrayList containing just the TRKORR values.
			ArrayList trReqList = new ArrayList();
			
			//populate the value hashtable with the TRKORR as the key.
			for(int i = 0; i < reqTblData.size() ; i++)
			{
				ArrayList currRow = (ArrayList)reqTblData.get(i);
				
				// Column 0 is TRKORR, and it is also stored as the first value, so basic info
				// reads from index 1.
				String ByKey = (String)currRow.get(0);
				
				//add this TRKORR in list
				trReqList.add(ByKey);
				
				for(int j = 0; j<currRow.size() ; j++)
				{
				
				String ColVal = (String)currRow.get(j);
				// Empty or null columns become "-" so indexing and printing never meet null.
				if(ColVal == null || ColVal.equals(""))
				  ColVal = "-";
				
				// populate request value table here.
				addValue(valTbl,ByKey,ColVal);
				}
			}
			//iterate over all the TR found and get those entries in E071
			
			
			ArrayList reqTblData1 = new ArrayList();		
			//Query to be used for WHERE condition when querying db.
			ArrayList whereClauseList1 = getWhereQuery(trReqList,"Test");
			if(whereClauseList1 != null) 
			{
			 reqTblData1 = getTblData("E071","TRKORR,PGMID,OBJECT,OBJ_NAME,ACTIVITY",whereClauseList1);
			}
			
			ArrayList trObjList = new ArrayList();
			
					
			//populate the value hashtable with the TRKORR as the key.
			for(int i = 0; i < reqTblData1.size() ; i++)
			{
				ArrayList currRow = (ArrayList)reqTblData1.get(i);
				
				String ByKey = (String)currRow.get(0);
				
				//add this TRKORR in list
				trObjList.add(ByKey);
				ArrayList rowVals = new ArrayList();
				for(int j = 0; j<currRow.size() ; j++)
				{
				
				String ColVal = (String)currRow.get(j);
				if(ColVal == null || ColVal.equals(""))
				{ ColVal = "-";}
				rowVals.add(ColVal);							
				
				}
				// E071 rows are kept whole, one list per row, because a request can list many
				// objects.
				addValue(val1Tbl,ByKey,rowVals);
			}
			
			ArrayList reqTblData2 = new ArrayList();		
			//Query to be used for WHERE condition when querying db.
			ArrayList whereClauseList2 = getWhereQuery(trObjList,"Buffer");
			if(whereClauseList2 != null)
			{
			 reqTblData2 = getTblData("TMSBUFFER","TRKORR,SRCCLI,TARCLI,TEXT",whereClauseList2);
			}
			
			for(int i = 0; i < reqTblData2.size() ; i++)
			{
				ArrayList currRow = (ArrayList)reqTblData2.get(i);
				
				String ByKey = (String)currRow.get(0);
								
				for(int j = 0; j<currRow.size() ; j++)
				{
				
				String ColVal = (String)currRow.get(j);
				if(ColVal == null || ColVal.equals(""))
				  ColVal = "-";
				
				// populate Buffer value table here.
				addValue(val2Tbl,ByKey,ColVal);
				}
			}
			
			printOut("Got " + reqTblData2.size() +" records in buffer");
			
			printOut("Got Val tbl : " +valTbl.toString());
			printOut("Got Val tbl : " +val1Tbl.toString());
			printOut("Got Val tbl : " +val2Tbl.toString());
						
			Enumeration it = val1Tbl.keys();
			
			ArrayList actsList = null;
			while(it.hasMoreElements())
			{
				String xVal = (String)it.nextElement();						
				
				// Each E071 row gives one measure, named by OBJ_NAME, so several objects under one
				// request make several measures.
				actsList = (ArrayList)(val1Tbl.get(xVal));
				
				//get each row of value list
				
				for(int i  = 0 ; i< actsList.size() ; i++)
				{
					// Variable whose values are to be inserted in table
					ArrayList measList = new ArrayList();
					String userId = "-", trDate = "-", trTime = "-", duration = "-";
					String trType ="-";
					String korrDev = "-";
					String tarSystem = "-";
					String pgmid = "-", object = "-" , programName="-", objActivity="-";
					String sourceClient = "-", destClient = "-", daysInBuffer = "-";
					
					//extract the value from valueList hash table which will
					//fetch some values from basic info.
					ArrayList currRow = (ArrayList)actsList.get(i);
					
					pgmid = (String)currRow.get(1);
					object = (String)currRow.get(2);
					programName = (String)currRow.get(3);
					objActivity = (String)currRow.get(4);
					
					if (valTbl != null)
					{
					   if ( valTbl.size() > 0 )	
					   {
					      // The E070 and TMSBUFFER lists are flat column values per TRKORR, so
					      // these indexes assume one row per request. A second row would append
					      // after index 6 (or 3) and be ignored. A missing key throws and drops
					      // the whole run into the catch.
					      ArrayList basicInfoList = (ArrayList)valTbl.get(xVal);
					      userId = (String)basicInfoList.get(1);
					      trDate = (String)basicInfoList.get(2);
					      trTime = (String)basicInfoList.get(3);
					
					      String trFuncName = (String)basicInfoList.get(4);
					      trType = (String)reqTypMapTbl.get(trFuncName);
					      if(trType == null) trType = "-";
					   
					      String korrdevName = (String)basicInfoList.get(5);
					      korrDev = (String)reqCategoryMapTbl.get(korrdevName);
					      if(korrDev == null) korrDev = "-";
					      
					      tarSystem = (String)basicInfoList.get(6);
					   }
					}
					
				    if (val2Tbl != null)
					{
					   if ( val2Tbl.size() > 0 )
					   {	
					      // The buffer query uses E071 keys, so a request released but not yet in
					      // the buffer gives null here once any buffer row exists.
					      ArrayList bufferValsList = (ArrayList)val2Tbl.get(xVal);
				
				          if (bufferValsList != null)
				          {
				          sourceClient	= (String)bufferValsList.get(1);
				          destClient    = (String)bufferValsList.get(2);
				          daysInBuffer  = (String)bufferValsList.get(3);
				          }
					   }
					}
					
					// Age since release, from the E070 date and time joined as date_time.
					duration = getEgDate(timeStampToMillsecond(trDate+"_"+trTime));
					
					String pgmidMeaningDesc = (String)descTbl.get(pgmid);
					String objectMeaningDesc = (String)descTbl.get(object);
					
					measList.add(pgmidMeaningDesc);
					measList.add(objectMeaningDesc);
					measList.add(userId);
					measList.add(duration);
					measList.add(trType);
					measList.add(korrDev);
					measList.add(tarSystem);
					measList.add(sourceClient);
					measList.add(destClient);
					measList.add(objActivity);
					measList.add(daysInBuffer);
					printOut("Got Obj name : " +programName+" and its measures : "+measList);
					
					if(agentRun){
						addNewMeasure(programName,measList);
					}
				}	
			}			
		} 
		catch(Exception e) {
			printOut("Got Exception in "+reportingName+" " + e.toString());
		}
	}

	
	/**
	 * Appends a whole row under the key, creating the list on first use.
	 */
	public void addValue(Hashtable valTbl,String ByKey , ArrayList tblRow)
	{
		ArrayList tmpList = null;
		if(valTbl.containsKey(ByKey))
		{
			tmpList = (ArrayList)valTbl.get(ByKey) ;
			if (tmpList == null )
			   tmpList = new ArrayList();
			
			tmpList.add(tblRow);
			
		}
		else
		{
			tmpList = new ArrayList();
			tmpList.add(tblRow);
		}
		
		valTbl.put(ByKey,tmpList);	
	}
	
	
	
	protected ArrayList getWhereClauseList()
	{
		//Contains the String that will be returned
		ArrayList whereClause = new ArrayList();

		// Date and time are bounded together, so the time limits apply only on the first and
		// last day of the window. Null LAST_MEAS_* values are inlined as the text null.
		whereClause.add("( AS4DATE GT '"+LAST_MEAS_DATE+"'");
		whereClause.add(" OR ( AS4DATE EQ '"+LAST_MEAS_DATE+"'");
		whereClause.add(" AND AS4TIME GE '"+LAST_MEAS_TIME+"' ) )");
		whereClause.add(" AND ( AS4DATE LT '"+CURR_MEAS_DATE+"'");
		whereClause.add(" OR ( AS4DATE EQ '"+CURR_MEAS_DATE+"'");
		whereClause.add(" AND AS4TIME LE '"+CURR_MEAS_TIME+"' ) )");
		whereClause.add(" AND TRSTATUS IN ('R','N')");
		return whereClause;
	}
	
	
	public static void main(String [] args) {
		// A debug run with agentRun false prints measures but adds none.
		new AsAbapTMSReqTest_cf(args).debugComputeMeasures(new Hashtable(),false);
	}
	
	public ArrayList getWhereQuery(ArrayList values,String tblName)
	{
		boolean comma1 = false;
		boolean first = true;
		StringBuffer strBuf = new StringBuffer();
		String newQuery = null;
		ArrayList querys = null;
		
		// An empty or null key list returns null, and callers then skip the query and keep an
		// empty result.
		if (values != null && values.size() != 0 )
		{
		for(int i = 0; i < values.size() ; i++)
		{
			String currValue = (String)values.get(i);
			
			if(comma1)
			{
				strBuf.append(",");
			}
			
			// Keys are quoted as they stand, so a key holding a quote or comma would break the
			// clause and the comma split below.
			strBuf.append("'"+currValue+"'");
			if(first)
			{
			    	comma1 = true;
			    	first = false;
			}
		}
		
		newQuery = "TRKORR IN ("+strBuf.toString()+")";
		
		printOut("Query :" +newQuery);
		StringTokenizer strToken = new StringTokenizer(newQuery,",");
		String tmpToken = null;
		querys = new ArrayList();
		// StringTokenizer splits on commas, so each quoted key becomes its own clause entry. The
		// trailing comma is put back on every piece but the last one, which holds "')", so the
		// pieces still join into one IN list.
		if(strToken.countTokens() > 1)
		{
			while(strToken.hasMoreElements() )
			{
				StringBuffer tmpBuf = new StringBuffer();
				tmpToken = (String)strToken.nextElement();
				int delimLoc = tmpToken.indexOf("')");
				tmpBuf.append(tmpToken);				
				if(strToken.hasMoreElements() && delimLoc <= -1)
					tmpBuf.append(",");
				
				querys.add(tmpBuf.toString());
			}
		}
		else
		{
			querys.add(newQuery);
		}
			
		
		
		// The E071 query also needs LOCKFLAG > '0'; the TMSBUFFER query gets only the TRKORR list.
		if (!tblName.equals("Buffer"))
		{
		String otherQuery = " AND LOCKFLAG > '0'";
		
		querys.add(otherQuery);
		}
		return querys;
		}
		
		return null;
	}
	/**
	 * Appends a single column value, so all rows for one key end up in one flat list.
	 */
	public void addValue(Hashtable valTbl,String ByKey , String tblRowValue)
	{
		ArrayList tmpList = null;
		if(valTbl.containsKey(ByKey))
		{
			tmpList = (ArrayList)valTbl.get(ByKey) ;
			if (tmpList == null )
			   tmpList = new ArrayList();
			
			tmpList.add(tblRowValue);
			
		}
		else
		{
			tmpList = new ArrayList();
			tmpList.add(tblRowValue);
		}
		
		valTbl.put(ByKey,tmpList);	
	}
	
}
