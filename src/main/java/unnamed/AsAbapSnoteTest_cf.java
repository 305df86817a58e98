/*
 * Reports recently changed notes as configuration measures, each keyed by note number with its
 * user, a converted timestamp and an English description. Each call of debugComputeMeasures reads
 * CWBNTMSG rows at or after a minute-rounded watermark held in lastMeasTime and keeps the row with
 * the highest COUNTER per note. It then merges in the notes reached through getTransportSnotes,
 * which follows E070 requests in the LAST_/CURR_MEAS date-time window through E070A references
 * back to CWBNTMSG. Descriptions are read once from CWBNTSTXT on the first call. previousValTbl
 * keeps the last reported set so it can be added again when neither query finds rows.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class AsAbapSnoteTest_cf extends AsAbapTblBase
{
    /**
     * Cleared on the first call before the description query runs, so the watermark setup and the
     * description load happen at most once per object.
     */
    boolean firstTime = true;

    /**
     * Lower bound for TSTAMP in the CWBNTMSG query, as a yyyyMMddHHmmss string whose digits give
     * UTC clock time rounded down to the minute; each call moves it to that call's start minute.
     */
    String lastMeasTime= null;

    /**
     * Note number to [user, timestamp, description] from the last call that produced entries; it
     * is replayed when a call finds neither note rows nor transport notes.
     */
    Hashtable previousValTbl = new Hashtable();

    /**
     * Note number to its English short text; notes missing here are shown with "-".
     */
    Hashtable noteDescTbl = new Hashtable();

    /**
     * Date and time strings from getSystemTimestamp that bound the E070 window; the LAST pair is
     * copied from the CURR pair on the first call, so the first window covers only that moment.
     */
    String LAST_MEAS_DATE =null;
    String LAST_MEAS_TIME= null;
    String CURR_MEAS_DATE =null;
    String CURR_MEAS_TIME= null;

    public AsAbapSnoteTest_cf(String[] args)
    {
        super(args);

        setMeasureCount(4);
		setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable previousValues)
    {
        // Regular runs always pass true, so collected entries are added as measures.
        debugComputeMeasures(previousValues,true);
    }

    public void debugComputeMeasures(Hashtable previousValues,boolean isAddMeasures)
    {
        Object obj1 = null;
        Object obj2 = null;
        Object obj3 = null;

        try
        {
            if(firstTime)
            {

                long defaultIntervalTime = System.currentTimeMillis();
                // The first watermark lies one measure period before now: with measurePeriod 300
                // at 14:37:52 UTC it is 14:32:52, formatted as 2:32 PM, which gives the time
                // digits 143200.
                defaultIntervalTime = defaultIntervalTime - (measurePeriod*1000L);

                SimpleDateFormat  simpleDateF = new SimpleDateFormat("M/d/yy h:mm a", Locale.US);
                simpleDateF.setTimeZone(TimeZone.getTimeZone("UTC"));

                String dateStr = simpleDateF.format(new Date(defaultIntervalTime));
                // The string goes through a short pattern and back, which drops the
                // seconds, so the watermark is rounded down to the minute.
                Date tmpDate = new Date(dateStr);
                // Date(String) reads the text in the default time zone and
                // convertToSAPUTCTimestamp formats in that same zone, so the two shifts cancel and
                // the digits keep the UTC clock time.
                lastMeasTime = convertToSAPUTCTimestamp(tmpDate.getTime());

                firstTime = false;

                ArrayList whereClauseData = new ArrayList();
                whereClauseData.add("LANGU ='EN'");

                // Columns come back in the order NUMM, STEXT; a repeated NUMM overwrites the
                // earlier text.
                ArrayList dataList = this.getTblData("CWBNTSTXT","NUMM,STEXT",whereClauseData);

                if((dataList != null) && (dataList.size() > 0))
                {
                    noteDescTbl = new Hashtable();
                    for(int k=0; k<dataList.size(); k++)
                    {
                        ArrayList innerData = (ArrayList)dataList.get(k);
                        String snoteNmbr = (String)innerData.get(0);
                        String snoteDesc = (String)innerData.get(1);

                        noteDescTbl.put(snoteNmbr,snoteDesc);
                    }
                }
            }

            ArrayList systemDataList= getSystemTimestamp();
            //Time when you run the current measurement
            CURR_MEAS_DATE = (String)systemDataList.get(0);
            CURR_MEAS_TIME= (String)systemDataList.get(1);
            if(LAST_MEAS_DATE == null)
            {
                LAST_MEAS_DATE = CURR_MEAS_DATE;
                LAST_MEAS_TIME = CURR_MEAS_TIME;
            }

            ArrayList whereClauseData = new ArrayList();
            // GE against a minute-rounded watermark means rows stamped in the minute a previous
            // call started can be read again on the next call.
            whereClauseData.add("TSTAMP GE '"+lastMeasTime+"'");

            ArrayList dataList = this.getTblData("CWBNTMSG",
                    "NUMM,COUNTER,UNAME,TSTAMP",
                    whereClauseData);

            long currentTimeMillis = System.currentTimeMillis();
            SimpleDateFormat  simpleDateF = new SimpleDateFormat("M/d/yy h:mm a", Locale.US);
            simpleDateF.setTimeZone(TimeZone.getTimeZone("UTC"));

            String dateStr = simpleDateF.format(new Date(currentTimeMillis));
            Date tmpDate = new Date(dateStr);
            // The watermark moves to this call's start minute before any row is processed, so the
            // next call queries from here whatever happens below.
            lastMeasTime = convertToSAPUTCTimestamp(tmpDate.getTime());


            // When no note row is new, transports alone decide the output; the return below skips
            // the update of LAST_MEAS_DATE and LAST_MEAS_TIME, so the next E070 window still
            // starts where the last call that found note rows ended.
            if((dataList == null) || (dataList.size() == 0))
            {
                printOut("No config measures Got from base............so try to add previous Measure.........");

				Hashtable noteResults = getTransportSnotes();

                if(noteResults != null && !noteResults.isEmpty())
				{
					previousValTbl = new Hashtable();

               		Enumeration en = noteResults.keys();
                	while(en.hasMoreElements())
                	{
						String snoteNmbr = (String)en.nextElement();
                		ArrayList measData = (ArrayList)noteResults.get(snoteNmbr);
						// noteDescTbl stays empty if the description query returned no rows, and
						// this lookup then gives null.
						String snoteDesc = (String)noteDescTbl.get(snoteNmbr);
						if(snoteDesc == null) snoteDesc = "-";
						// Index 2 held COUNTER; it is overwritten with the description, so stored
						// and reported lists are [user, timestamp, description].
						measData.set(2,snoteDesc);

						printOut("Snote : " + snoteNmbr + " and its details : " + measData);

						previousValTbl.put(snoteNmbr,measData);

						if(isAddMeasures)
                			addNewMeasure(snoteNmbr,measData);
					}
				}
				else
				{
					// With no transport notes either, the last reported set is added again as
					// measures.
					if(!previousValTbl.isEmpty())
                	{
                   		Enumeration en = previousValTbl.keys();
                   		while(en.hasMoreElements())
                   		{
							String snoteNmbr = (String)en.nextElement();

							addNewMeasure(snoteNmbr,(ArrayList)previousValTbl.get(snoteNmbr));
                   		}
					}
					else
						printOut("No config measures Got from base............can't add previous measure.........");

				}

                return;
            }

            Hashtable finalResults = new Hashtable();


            for (int i=0; i<dataList.size(); i++)
            {
                ArrayList innerData = (ArrayList)dataList.get(i);
                String snoteNmbr = (String)innerData.get(0);
                String snodeCount = (String)innerData.get(1);
                String snodeUserName= (String)innerData.get(2);
                String snoteTstamp = (String)innerData.get(3);

                // The conversion and the parse run before the empty-number check, so a malformed
                // TSTAMP or a COUNTER that Double.parseDouble rejects throws into the outer catch
                // and ends the whole call.
                snoteTstamp = converToLocalTimeStamp(snoteTstamp);


                double snoteCount = Double.parseDouble(snodeCount);
                if((snoteNmbr == null) || (snoteNmbr.length() == 0)) continue;

                ArrayList measData = new ArrayList();
                measData.add(snodeUserName);
                measData.add(snoteTstamp);
                measData.add(snodeCount);


                //If Same Note occurs more than one we need to put that snote with highest counter value ....

                if(finalResults.containsKey(snoteNmbr))
                {
                    // Counters compare as doubles: for rows with counters 2 then 5 on one note the
                    // 5 row wins, and on equal counters the first row stays.
                    double tmpCount = Double.parseDouble((String)((ArrayList)finalResults.get(snoteNmbr)).get(2));
                    if(snoteCount > tmpCount)
                    {
                        finalResults.put(snoteNmbr,measData);
                    }
                }
                else
                {
                        finalResults.put(snoteNmbr,measData);
                }
            }

			Hashtable noteResults = getTransportSnotes();

			if(noteResults != null && noteResults.size() > 0)
			{
				// putAll lets an entry from a transport replace the direct entry for the same note
				// whatever their counters are.
				finalResults.putAll(noteResults);
			}

            Enumeration en = finalResults.keys();

            // previousValTbl is replaced only when there is at least one entry; if every row had
            // an empty note number, the old set is kept.
            if(en.hasMoreElements())
            previousValTbl = new Hashtable();

            while(en.hasMoreElements())
            {
                String snoteNmbr = (String)en.nextElement();
                ArrayList measData = (ArrayList)finalResults.get(snoteNmbr);
                String snoteDesc = (String)noteDescTbl.get(snoteNmbr);
                if(snoteDesc == null) snoteDesc = "-";
                measData.set(2,snoteDesc);

                printOut("Snote : " + snoteNmbr + " and its details : " + measData);

                if(isAddMeasures)
                    addNewMeasure(snoteNmbr,measData);

                previousValTbl.put(snoteNmbr,measData);
            }

            // The window advances only on this path, so the next E070 window starts at this call's
            // system time.
            LAST_MEAS_DATE = CURR_MEAS_DATE;
            LAST_MEAS_TIME = CURR_MEAS_TIME;

        }
        catch(Exception e)
        {
            printOut("Got Exception in "+ reportingName + " " + e.toString());
        }

    }

    /**
     * Conditions are returned as separate fragments, each after the first starting with AND or OR, to be
     * joined by getTblData.
     */
    protected ArrayList getWhereClauseList()
    {
        ArrayList whereCList = new ArrayList();
        // A request dated LAST_MEAS_DATE must have a time at or after LAST_MEAS_TIME, one dated
        // CURR_MEAS_DATE a time at or before CURR_MEAS_TIME, and dates strictly between pass on
        // the date alone.
        whereCList.add("AS4DATE GE '"+
                          LAST_MEAS_DATE +"'");
        whereCList.add(" AND AS4DATE"
                         + " LE '"+ CURR_MEAS_DATE +"'");

        //These are for Range of values....
        whereCList.add(" AND ( AS4DATE GT '"+ LAST_MEAS_DATE +"'");
        whereCList.add(" OR AS4TIME GE '"+
                          LAST_MEAS_TIME +"' )");
        whereCList.add(" AND ( AS4DATE LT '"+ CURR_MEAS_DATE +"'");
        whereCList.add(" OR AS4TIME"
                         + " LE '"+ CURR_MEAS_TIME +"' )");

        // Only requests whose TRSTATUS is R or N are kept.
        whereCList.add(" AND TRSTATUS IN ('"+"R"
                                +"'," +"'" + "N"+"')");

        return whereCList;
    }

    public static void main(String[] args)
    {
            AsAbapSnoteTest_cf asAbapSnoteTest = new AsAbapSnoteTest_cf(args);
            Hashtable dummy = new Hashtable();
            // Runs one pass with isAddMeasures false, so the entries are only printed.
            asAbapSnoteTest.debugComputeMeasures(dummy,false);
    }

// -----------------------------------------------------------------------------------
//			TRANSPORT FUNCTIONS
// -----------------------------------------------------------------------------------

	public Hashtable getTransportSnotes() throws ParseException
	{
		// Stays null when E070, E070A or the note query gives no rows; otherwise it maps each note
		// number to [user, timestamp, COUNTER], keeping the highest counter per note.
		Hashtable resultData = null;

		// TRKORR values of the E070 requests in the window become the IN list for the E070A query.
		ArrayList dataList = this.getTblData("E070", "TRKORR", getWhereClauseList());

		if(dataList != null && dataList.size() > 0)
        {
			ArrayList whereData = new ArrayList();

			for(int i=0; i<dataList.size(); i++)
			{
				whereData.add((String)((ArrayList)dataList.get(i)).get(0));
			}

			//get Trks from E070A table...

			dataList = this.getTblData("E070A","REFERENCE", getWhereQuery(whereData,"E070A"));

			// If E070A has no rows this list stays empty and the note query is skipped.
			whereData = new ArrayList();

			if(dataList != null && dataList.size() > 0)
			{
				for(int i=0; i<dataList.size(); i++)
				{
					whereData.add((String)((ArrayList)dataList.get(i)).get(0));
				}
			}

			dataList = whereData.isEmpty() ? null : this.getTblData("CWBNTMSG", "NUMM,COUNTER,UNAME,TSTAMP", getWhereQuery(whereData, "Note"));

			if(dataList != null && dataList.size() > 0)
			{
				resultData = new Hashtable();

				ArrayList innerData = null;

				for (int i=0; i<dataList.size(); i++)
				{
					innerData = (ArrayList)dataList.get(i);

					String snoteNmbr = (String)innerData.get(0);
					String snodeCount = (String)innerData.get(1);
					String snodeUserName= (String)innerData.get(2);
					String snoteTstamp = (String)innerData.get(3);

					// As in debugComputeMeasures, a bad TSTAMP or COUNTER throws out of this
					// method and into the caller's catch.
					snoteTstamp = converToLocalTimeStamp(snoteTstamp);

					double snoteCount = Double.parseDouble(snodeCount);
					if((snoteNmbr == null) || (snoteNmbr.length() == 0)) continue;

					ArrayList measData = new ArrayList();
					measData.add(snodeUserName);
					measData.add(snoteTstamp);
					measData.add(snodeCount);


					// Same rule as the direct query: the higher counter wins and ties keep the
					// first row.
					if(resultData.containsKey(snoteNmbr))
					{
						double tmpCount = Double.parseDouble((String)((ArrayList)resultData.get(snoteNmbr)).get(2));
						if(snoteCount > tmpCount)
						{
							resultData.put(snoteNmbr,measData);
						}
					}
					else
					{
							resultData.put(snoteNmbr,measData);
					}
				}
			} // Snote data if loop
		} // Trks Data if loop

		return resultData;
	}

	public String convertToSAPUTCTimestamp(long time)
	{
		// No zone is set, so the digits follow the JVM default time zone; callers pass an instant
		// built so those digits read as UTC. Returns null if formatting throws.
		String SAPTimestamp = null;
		try
		{
			Date date = new Date(time);
			SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMddHHmmss");
			SAPTimestamp = sdf.format(date);
		}
		catch(Exception ex)
		{
		  printOut("------------------Got Exeception in Date Parsing------------------------");
		  ex.printStackTrace();
		}

		return SAPTimestamp;
	}

	//TO generate where clause for transport reqs.
    public ArrayList getWhereQuery(ArrayList whereData, String tableName)
    {
		// Builds a quoted, comma-separated IN list and cuts the query at its commas into fragments
		// for getTblData; values A and B give NUMM IN ('A','B'), cut into NUMM IN ('A', and 'B').
		int i = 0;
		boolean isNext = false;
		boolean isFirst = true;

       	StringBuffer buff = new StringBuffer();

       	Object obj1 = null;
       	Object obj2 = null;

       	// A null list gives null rather than an empty fragment list.
       	if(whereData == null)
           	return null;

       	for(i=0; i<whereData.size(); i++)
       	{
           	String whereStr = (String)whereData.get(i);
           	if(isNext)
            	buff.append(",");

           	buff.append("'" + whereStr+"'");

           	if(isFirst)
           	{
            	isFirst =false;
               	isNext = true;
           	}
		}

		String queryString = null;

		// Any table name other than E070A produces the NUMM IN form.
		if(tableName.equals("E070A"))
        	queryString = "ATTRIBUTE = 'SAPNOTE' AND TRKORR IN ("
                             	 +buff.toString()+")";
		else
        	queryString = "NUMM IN ("+ buff.toString() + ")";

		printOut("Query :" + queryString);

		// StringTokenizer drops empty tokens, and a comma inside a value is split like a
		// separator.
		StringTokenizer st = new StringTokenizer(queryString,",");
		StringBuffer tmpBuffer = null;
		ArrayList tmpListData = new ArrayList();
		String dataPart = null;

		// A single value or an empty list has no comma, so the whole query becomes one fragment.
		if(st.countTokens() > 1)
       	{
           	while(st.hasMoreElements())
           	{
               	tmpBuffer = new StringBuffer();
               	dataPart = (String)st.nextElement();
               	int tmpIndex = dataPart.indexOf("')");
               	tmpBuffer.append(dataPart);
               	// Each fragment except the last gets its comma back, unless it contains ').
               	if(st.hasMoreElements()) {
					if((tmpIndex > -1))
					{
						//Nothing to do here....
					}
					else
						tmpBuffer.append(",");
				}

               	tmpListData.add(tmpBuffer.toString());
           	}
       	}
       	else
       	{
	   		tmpListData.add(queryString);
       	}

		return tmpListData;
    }

    public String converToLocalTimeStamp(String sapTstamp)
    {
		Date parsingDate = null;
		// Reads a UTC yyyyMMddHHmmss stamp and rewrites it as yyyy/MM/dd HH:mm:ss in the PST zone;
		// when parsing fails the date stays null and the format call throws.
		DateFormat sdf = new SimpleDateFormat ("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
    		parsingDate = sdf.parse(sapTstamp);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	sdf.setTimeZone(TimeZone.getTimeZone("PST"));

    	String LocalTimeStamp = sdf.format(parsingDate);

		return LocalTimeStamp;
    }

	public String getCurrentTimeZone()
	{
		// Returns the ID of the JVM default time zone.
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		return tz.getID();
    }

}
