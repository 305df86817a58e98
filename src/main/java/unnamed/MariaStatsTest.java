/*
 * Collects statement statistics from performance_schema.events_statements_current on each
 * computeMeasures call and turns them into counts of statements by their sort, join, scan and
 * index-use flags. The first call runs a one-time prerequisite check through isMariaCharSat, which
 * counts a version of at least 10.0 and each entry equal to yes. Only a count of exactly three
 * lets collection run, and that outcome stays in isSatisfiedAll for every later call. Calls share
 * a picosecond watermark, last_measure_time, so each call reads only events that started after the
 * newest one seen before. Flagged rows become separator-joined detail strings in six list fields
 * that grow until freeTest replaces them, while the counts go to addNewMeasure, with -5.0
 * placeholders on the first measurement.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class MariaStatsTest extends MariaDBBase {

	private String DbName ;
	private String userName ;
	private String password  ;
	boolean checkMariaVersion = true;
	/**
	 * Joins the seven detail columns of each reported row; the constructor fills it from the agent
	 * configuration while it is still empty.
	 */
	public String fieldSep = new String("");   
	/**
	 * Turns the millisecond times rebuilt from timer_start and timer_end back into display text
	 * for the detail rows.
	 */
	EgDateInfo dateMgr = new EgDateInfo();


	/**
	 * The six detail lists are only ever appended to in computeMeasures, so their contents carry
	 * over from call to call until freeTest swaps in empty lists.
	 */
	ArrayList ddSortRangeList = new ArrayList();
	ArrayList ddSortFulTblScanList = new ArrayList();
	ArrayList ddTblScnWithIndex = new ArrayList(); 
	ArrayList ddTblScnWithOutIndex = new ArrayList();
	ArrayList ddNotGudIndexUsed = new ArrayList();
	ArrayList ddJoinsNtUsingIndex = new ArrayList(); 


	/**
	 * True until the first measurement is reported, which sends -5.0 for every measure instead of
	 * real counts.
	 */
	boolean firstMeas = true;
	/**
	 * Picosecond timer_start of the newest event already read, kept as text because it is pasted
	 * into the next query.
	 */
	String last_measure_time;

	/**
	 * Set once by the prerequisite check; while false, computeMeasures does nothing after that
	 * check.
	 */
	boolean isSatisfiedAll = false;
	boolean isFirstTime = true;

	/**
	 * Results of isMariaCharSat: entry 0 is read as a version number, and the other entries are
	 * compared with yes.
	 */
	ArrayList getList = new ArrayList();


	/**
	 * Reads the connection parameters once; computeMeasures uses them on every call.
	 */
	public  MariaStatsTest(String[] args){
		super(args);

		//Setting measureCount 
		setMeasureCount(measureCount);

		//Config file parameters
		if (fieldSep.length() == 0)
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();

		DbName = getValueForParam("database");
		System.out.println(DbName);
		userName = getValueForParam("user"); 
		System.out.println(userName);
		password = getValueForParam("password");

		// A missing database, or the text NULL or none, falls back to performance_schema; user and
		// password fall back to empty strings.
		if( DbName == null || DbName.equalsIgnoreCase("NULL") || DbName.equalsIgnoreCase("none")){
			DbName = "Performance_schema";
		}
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = ""; 

		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){	
			password = ""; 
		}
	}

	@Override
	public void computeMeasures(Hashtable measurements) {

		//Checking version details
		if(checkMariaVersion){

			int satisfied = 0;

			try{
				// Index 0 holds the version text. The log messages below tie index 1 to the
				// performance_schema check and index 2 to the user's permissions.
				getList = isMariaCharSat(entity, targetHost, portNo, 
						DbName, userName, password);   

				System.out.println( "isSatisfiedAll" + entity + isSatisfiedAll );

				for(int risk = 0; risk < getList.size(); risk++) {
					if(risk == 0) {
						String dbVArsionSupport = (String)getList.get(risk);
						// Text that does not parse keeps 5.5 and so fails the 10.0 test. For
						// example, "10.3" passes, but "10.3.21" throws in parseDouble, stays at
						// 5.5 and fails.
						double dbVersion = 5.5;		
						try {
							dbVersion = Double.parseDouble(dbVArsionSupport);
						}
						catch(Exception e) {                                                           	

						}

						if(dbVersion >= 10.0) {

							System.out.println("Db version satisfied");
							satisfied = satisfied + 1; 

						}

					}
					String isSatisfied = (String)getList.get(risk);

					// An empty or missing entry is only logged here, with the log text chosen by
					// its index; it is never counted as a pass.
					if(isSatisfied == null || isSatisfied.length() == 0) {
						if(risk == 0) {
							logToErrorFile("ERROR", entity, "Connection problem for this Test while checking version " 
									+ "targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
						}      
						else if(risk == 1) {
							logToErrorFile("ERROR", entity, "Connection problem for this Test while checking Performance_schema Enabled or not " 
									+ "targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName); 		  
						}
						else if (risk == 2) {
							logToErrorFile("ERROR", entity, "Connection problem for this Test while checking permission for given User :" +  userName + "targetHost " + targetHost + " Port number " + portNo +  " Reporting Name :" + reportingName);

						}
					} 


					// A null entry throws here, and the catch below returns before
					// checkMariaVersion is cleared, so the whole check runs again on the next
					// call.
					if(isSatisfied.equalsIgnoreCase("yes")){
						satisfied += 1;

					}   

				}	
			}catch(Exception e){

				logToErrorFile("ERROR:", entity + " Failed to find the version details " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());


				return;
			}
			// Needs exactly three passes; any other total leaves isSatisfiedAll false.
			if(satisfied == 3){

				isSatisfiedAll = true;
			}


			// Cleared only after a check that ran without an exception, so a failed result is
			// final for this instance and collection never starts.
			checkMariaVersion = false;

		}
		if(isSatisfiedAll){  
			int Output1_count = 0;
			int Output2_count = 0;
			int Output3_count = 0;
			int Output4_count = 0;
			int Output5_count = 0;
			int Output6_count = 0;
			int Output7_count = 0;
			int Output8_count = 0;
			int Output9_count = 0;
			int Output10_count = 0;

			String query;

			StringBuffer stats = new StringBuffer(); 

			List statsList = new ArrayList();


			Connection conn = null;
			Statement stmt = null;
			ResultSet rs1 = null;


			try{

				conn = getConnectionMaria(entity, targetHost, portNo, 
						DbName, userName, password,
						true);	

				if(conn == null) {
					logToErrorFile("ERROR", entity, "Connection Null for this targetHost " + targetHost + " reportingName :" + reportingName + " Port number " + portNo);
					return;	
				}	

				//Create statement
				try{
					// A scroll-insensitive statement is needed for the beforeFirst call on the
					// main result set.
					stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					System.out.println("Connected");

				}catch(Exception e){
					logToErrorFile("ERROR:", entity + " Failed to Create Statement " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
					closeConn(conn);
					e.printStackTrace();

					return;
				}

				int i = 1;
				String temp;



				// Only on the first collecting call, the watermark is set to the newest current
				// event, so events already present are not counted.
				if(isFirstTime) { 

					query = "select timer_start from performance_schema.events_statements_current order by timer_start desc;";
					rs1 = stmt.executeQuery(query);

					// With no rows, the watermark becomes 0 and the next query takes every current
					// event.
					if (!rs1.next()) 
					{
						System.out.println("Empty from begining.....so picoseconds assumed to 0");
						last_measure_time = "0"; 
						isFirstTime = false;
					} 
					else 
					{
						// the cursor already stands on the first row
						do 
						{
							if(i == 1) 
							{
								// Because of the descending order, row 1 holds the latest start
								// time, in picoseconds as timer_start is compared below.
								last_measure_time = rs1.getString(1);


							}

							i = i + 1;	
						} while (rs1.next());

						System.out.println("MariaStatsTest" + ":" + "first time" + " " + "last_measure_time" + " " + last_measure_time);
						isFirstTime = false;
					}
				}


				// The watermark is spliced into the SQL as text, so last_measure_time must stay a
				// numeric string: "0" or a raw timer_start in picoseconds.
				query = "select thread_id,event_id,event_name,timer_start,timer_end,timer_wait,sql_text,SORT_RANGE,SORT_SCAN,SORT_MERGE_PASSES,SELECT_FULL_JOIN,SELECT_SCAN,SELECT_RANGE_CHECK,NO_INDEX_USED,NO_GOOD_INDEX_USED from performance_schema.events_statements_current where timer_start >" + last_measure_time + " order by timer_start desc;";


				// Runs before the main query because executing another query on the same Statement
				// closes the ResultSet it produced earlier.
				readServerUptime(stmt);
				rs1 = stmt.executeQuery(query);


				// Fifteen columns in the query above; the row loops below format only columns 1
				// through 7.
				int colSize = rs1.getMetaData().getColumnCount();
				rs1.beforeFirst();

				int j = 1;

				int k = 0,k1 = 0,k2 = 0,k3 = 0,k4 = 0,k5 = 0,k6 = 0,k7 = 0;


				while (rs1.next()) 
				{

					if(j == 1){
						// Rows come newest first, so the first row's timer_start becomes the
						// watermark, and the next call sees only later events.
						last_measure_time = rs1.getString(4);
					}

					int SORT_RANGE = rs1.getInt(8);

					int SORT_SCAN = rs1.getInt(9);

					int SORT_MERGE_PASSES = rs1.getInt(10);

					int SELECT_FULL_JOIN = rs1.getInt(11);

					int SELECT_SCAN = rs1.getInt(12);

					int SELECT_RANGE_CHECK = rs1.getInt(13);

					int NO_INDEX_USED = rs1.getInt(14);

					int NO_GOOD_INDEX_USED = rs1.getInt(15);


					// Each flag is read as a count. A non-zero SORT_RANGE adds a detail row with
					// thread id, event id, name, start, end, duration and sql_text, separated by
					// fieldSep. The sql_text field ends the row without a trailing separator.
					if(SORT_RANGE!= 0)
					{
						Output1_count = Output1_count + 1;
						stats = new StringBuffer(); 


						for(int k9 = 1; k9 < colSize; k9++)
						{ 



							if(k9 <= 7){

								// A NULL column is shown as "-" so that the row keeps all seven
								// fields in place.
								if(rs1.getString(k9) == null)
								{
									stats = stats.append("-");

									if(k9 != 7) {
										stats = stats.append(fieldSep);
									}

								}

								else if(k9 == 4 || k9 == 5){
									// timer_start and timer_end are picoseconds since server
									// start. timecalc turns them into wall-clock text, getDate
									// parses it, and egetDate(long) formats the result.
									long ErrTempDate = getDate(timecalc(rs1.getString(k9))).getTime();
									temp = dateMgr.egetDate(ErrTempDate);

									stats = stats.append(temp).append(fieldSep);

								}

								else if(k9 == 6){
									// timer_wait in picoseconds becomes seconds with four
									// decimals, rounded up. For example, 1234567890000 becomes
									// 1.2346.
									stats = stats.append(rs1.getBigDecimal(k9).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
								}


								else {

									stats = stats.append(rs1.getString(k9)); 

									if(k9 != 7) { 
										stats = stats.append(fieldSep); 
									}
								}

							}
						}

						ddSortRangeList.add(stats.toString());  
					} 

					// Same seven-field layout, collected for statements with a non-zero SORT_SCAN.
					if(SORT_SCAN!= 0)
					{
						Output2_count = Output2_count + 1;
						stats = new StringBuffer(); 

						for(int k1_temp = 1;k1_temp< colSize; k1_temp++) 
						{
							if(k1_temp <= 7)  
							{

								if(rs1.getString(k1_temp) == null)
								{
									stats = stats.append("-");

									if(k1_temp != 7) {
										stats = stats.append(fieldSep);
									}

								}


								else if(k1_temp == 4 || k1_temp == 5){
									long ErrTempDate = getDate(timecalc(rs1.getString(k1_temp))).getTime();
									temp = dateMgr.egetDate(ErrTempDate);
									stats = stats.append(temp).append(fieldSep);

								}

								else if(k1_temp == 6){
									stats = stats.append(rs1.getBigDecimal(k1_temp).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
								}


								else {

									stats = stats.append(rs1.getString(k1_temp)); 

									if(k1_temp != 7) { 
										stats = stats.append(fieldSep); 
									}

								}

							}
						}

						ddSortFulTblScanList.add(stats.toString());  
					}


					// SORT_MERGE_PASSES, SELECT_SCAN and SELECT_RANGE_CHECK are only counted; they
					// never produce detail rows.
					if(SORT_MERGE_PASSES!= 0 )
					{
						Output3_count = Output3_count + 1;
					}

					// Statements with a non-zero SELECT_FULL_JOIN get a detail row in
					// ddJoinsNtUsingIndex.
					if(SELECT_FULL_JOIN!= 0) 
					{
						Output4_count = Output4_count + 1;  

						stats = new StringBuffer(); 

						for(int k3_temp = 1;k3_temp< colSize; k3_temp++)
						{
							if(k3_temp <= 7)
							{

								if(rs1.getString(k3_temp) == null)
								{
									stats = stats.append("-");

									if(k3_temp != 7) {
										stats = stats.append(fieldSep);
									}

								}

								else if(k3_temp == 4 || k3_temp == 5){

									long ErrTempDate = getDate(timecalc(rs1.getString(k3_temp))).getTime();
									temp = dateMgr.egetDate(ErrTempDate);
									stats = stats.append(temp).append(fieldSep);

								}

								else if(k3_temp == 6){
									stats = stats.append(rs1.getBigDecimal(k3_temp).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
								}


								else{

									stats = stats.append(rs1.getString(k3_temp));  

									if(k3_temp != 7) { 
										stats = stats.append(fieldSep); 
									}

								}
							}

						}

						ddJoinsNtUsingIndex.add(stats.toString());  	       

					}


					if(SELECT_SCAN!= 0) 
					{

						Output5_count = Output5_count + 1;

					}

					if(SELECT_RANGE_CHECK!= 0) 
					{

						Output6_count = Output6_count + 1;
					}

					// NO_INDEX_USED equal to 0 goes to the with-index list and 1 goes to the
					// without-index list. Any other value is counted in neither.
					if(NO_INDEX_USED == 0) {

						Output7_count = Output7_count + 1;

						stats = new StringBuffer(); 

						for(int k5_temp = 1;k5_temp< colSize; k5_temp++)
						{
							if(k5_temp <= 7)
							{

								if(rs1.getString(k5_temp) == null)
								{
									stats = stats.append("-");

									if(k5_temp != 7) {
										stats = stats.append(fieldSep);
									}

								}


								else if(k5_temp == 4 || k5_temp == 5){

									long ErrTempDate = getDate(timecalc(rs1.getString(k5_temp))).getTime();
									temp = dateMgr.egetDate(ErrTempDate);
									stats = stats.append(temp).append(fieldSep);

								}

								else if(k5_temp == 6){
									stats = stats.append(rs1.getBigDecimal(k5_temp).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
								}

								else{

									stats = stats.append(rs1.getString(k5_temp)); 

									if(k5_temp != 7) { 
										stats = stats.append(fieldSep); 
									}	

								}	

							}

						}

						ddTblScnWithIndex.add(stats.toString()); 

					}

					if(NO_INDEX_USED == 1) {	

						Output8_count = Output8_count + 1;

						stats = new StringBuffer(); 

						for(int k6_temp = 1; k6_temp < colSize; k6_temp++)
						{
							if(k6_temp <= 7)
							{

								if(rs1.getString(k6_temp) == null)
								{
									stats = stats.append("-");

									if(k6_temp != 7) {
										stats = stats.append(fieldSep);
									}

								}

								else if(k6_temp == 4 || k6_temp == 5){

									long ErrTempDate = getDate(timecalc(rs1.getString(k6_temp))).getTime();
									temp = dateMgr.egetDate(ErrTempDate);
									stats = stats.append(temp).append(fieldSep);

								}

								else if(k6_temp == 6){
									stats = stats.append(rs1.getBigDecimal(k6_temp).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
								}


								else{

									stats = stats.append(rs1.getString(k6_temp)); 

									if(k6_temp != 7) { 
										stats = stats.append(fieldSep); 
									}

								}

							}
						}  

						ddTblScnWithOutIndex.add(stats.toString());  	        	

					}


					// NO_GOOD_INDEX_USED works the same way: 0 is only counted, while 1 is counted
					// and also gets a detail row.
					if(NO_GOOD_INDEX_USED==0) {

						Output9_count = Output9_count + 1;

					}

					if(NO_GOOD_INDEX_USED==1) {

						Output10_count = Output10_count + 1;

						stats = new StringBuffer(); 

						for(int l = 1; l < colSize; l++) 
						{
							if(l <= 7)
							{

								if(rs1.getString(l) == null)
								{
									stats = stats.append("-");
									if(l != 7) {
										stats = stats.append(fieldSep);
									}	
								}

								else if(l == 4 || l == 5){

									long ErrTempDate = getDate(timecalc(rs1.getString(l))).getTime();
									temp = dateMgr.egetDate(ErrTempDate);
									stats = stats.append(temp).append(fieldSep);

								}

								else if(l == 6){
									stats = stats.append(rs1.getBigDecimal(l).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
								}

								else{
									stats = stats.append(rs1.getString(l)); 

									if(l != 7) { 
										stats = stats.append(fieldSep); 
									}

								}

							}
						}

						ddNotGudIndexUsed.add(stats.toString());  

					}  

					// Counts rows only so that the watermark is taken from the first row alone.
					j = j + 1;

				}



				/*Sorting ArrayList Content */
				ddSortRangeList = sort(ddSortRangeList,6);
				ddSortFulTblScanList = sort(ddSortFulTblScanList,6);
				ddJoinsNtUsingIndex = sort(ddJoinsNtUsingIndex,6); 
				ddTblScnWithIndex = sort(ddTblScnWithIndex,6); 
				ddTblScnWithOutIndex = sort(ddTblScnWithOutIndex,6);
				ddNotGudIndexUsed = sort(ddNotGudIndexUsed,6);	


				System.out.println("MariaStatsTest"+":"+"last_measure_time"+" "+ last_measure_time);

				System.out.println(Output1_count);
				System.out.println(Output2_count);
				System.out.println(Output4_count);
				System.out.println(Output5_count);
				System.out.println(Output6_count);
				System.out.println(Output7_count);
				System.out.println(Output8_count);
				System.out.println(Output9_count);
				System.out.println(Output10_count);


				System.out.println(ddSortRangeList);
				System.out.println(ddSortFulTblScanList);
				System.out.println(ddTblScnWithIndex);
				System.out.println(ddTblScnWithOutIndex);
				System.out.println(ddNotGudIndexUsed);

				ArrayList finalList;

				// On the first measurement the rows are still read, the lists still filled and the
				// watermark still advanced, but only placeholders are reported.
				if(firstMeas)  
				{
					finalList = new ArrayList();

					// One -5.0 for each of the measureCount slots set in the constructor.
					for(int n = 1;n <= measureCount; n++) 
					{
						finalList.add(new Double(-5.0));

					}

					firstMeas = false;

				} 

				else  
				{

					finalList = new ArrayList();

					// Thirteen values in a fixed order: counts 1 to 3 each followed by that count
					// divided by timeSinceLastTest, then counts 4 to 10 alone.
					finalList.add(new Double(Output1_count));  

					finalList.add(new Double(Output1_count/timeSinceLastTest));  

					finalList.add(new Double(Output2_count));

					finalList.add(new Double(Output2_count/timeSinceLastTest));

					finalList.add(new Double(Output3_count));

					finalList.add(new Double(Output3_count/timeSinceLastTest)); 

					finalList.add(new Double(Output4_count));  

					finalList.add(new Double(Output5_count));

					finalList.add(new Double(Output6_count));

					finalList.add(new Double(Output7_count)); 

					finalList.add(new Double(Output8_count));

					finalList.add(new Double(Output9_count));
					finalList.add(new Double(Output10_count));

				}

				System.out.println("MariaStatsTest" +"  "+ "final List:" +finalList);


				// Hands the list to the base class; the order of its entries decides which measure
				// each value becomes.
				addNewMeasure(finalList);

				closeRs(rs1);
				closeStmt(stmt);
				closeConn(conn);

			} catch (Exception e) {
				// The full stack trace goes into the log entry together with the host, port and
				// reporting name.
				String error = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR",
						entity,
						" Exception occurred in computeMeasures() for " 
								+ " targetHost :" + targetHost
								+ "Port number :" + portNo
								+ "Reporting Name :" + reportingName
								+ "Error :" + error);


				try {
					closeRs(rs1);
					closeStmt(stmt);
					closeConn(conn);
				} catch (Exception ee) {
					EgInstallInfo.getStackTraceAsString(ee);
					logToErrorFile("ERROR",
							entity,
							" Exception occurred in closing connection for " 
									+ " targetHost :" + targetHost
									+ "Port number :" + portNo
									+ "Reporting Name :" + reportingName
									+ "Error :" + error);
				}

			} finally {
				
				// Runs on every exit from the try block, including the early return when
				// getConnectionMaria gives null.
				closeRs(rs1);
				closeStmt(stmt);
				closeConn(conn);
			}

		}   
	}

	/**
	 * Replaces all six detail lists with empty ones. This is the only place they are cleared, so
	 * without it they keep the rows of every call.
	 */
	public void freeTest() 
	{
		ddSortRangeList = new ArrayList();
		ddSortFulTblScanList = new ArrayList();
		ddTblScnWithIndex = new ArrayList(); 
		ddTblScnWithOutIndex = new ArrayList();
		ddNotGudIndexUsed = new ArrayList();
		ddJoinsNtUsingIndex = new ArrayList(); 
	}	

	/**
	 * Takes a timer value in picoseconds since the server's start and returns "dd/MM/yyyy H:m:s"
	 * for the time it stands for: the current time minus (uptime minus the value in seconds), with
	 * the fraction truncated. It returns null if the current date text does not parse.
	 */
	private String timecalc(String time_duration) 
	{

		// Seconds between the event and now, taken as uptime minus the timer in seconds. For
		// example, an uptime of 5000 s and a value of 4000000000000000 ps gives 1000 s.
		double double_seconds = serverUptime - Double.parseDouble(time_duration) / 1000000000000.0;

		// The cast drops the fraction, so 1000.9 seconds becomes 1000.
		int seconds = (int) double_seconds;

		// egetDate() writes the current time in 24-hour form.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		String currentDate = new EgDateInfo().egetDate();
		Date date = null;
		String t =null;
		String newTime = null;

		try 
		{
			date = dateFormat.parse(currentDate);

			DateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
			DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss ");
			t = timeFormat.format(date);

			// The clock is rebuilt from the text of egetDate() rather than from the system time,
			// so the result follows that formatter.
			cal.setTime(dateFormat.parse(currentDate));
			cal.add(Calendar.SECOND, -seconds);
			// The fields are not zero-padded. For example, 10:00:00 minus 1000 seconds gives
			// "9:43:20".
			newTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

			newTime = dateFormat1.format(cal.getTime()) + " " + newTime;
		}

		catch (ParseException e) 
		{
			e.printStackTrace();

		}

		return newTime;
	}	

	/**
	 * Reads the text built by timecalc. Pattern parsing with fields separated by ":" also accepts
	 * the unpadded hours, minutes and seconds.
	 */
	private Date getDate(String strDate) throws ParseException
	{
		DateFormat f;

		f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",new Locale("",""));

		return f.parse(strDate);
	}

	/**
	 * A single call runs the prerequisite check and, when it passes, sets the first watermark and
	 * reports only the -5.0 placeholders.
	 */
	public static void main(String[] args) 
	{

		MariaStatsTest ds = new MariaStatsTest(args);
		ds.computeMeasures(new Hashtable());

	}
}
