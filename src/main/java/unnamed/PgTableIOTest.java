/*
 * Samples PostgreSQL block I/O counters for user tables in one or more databases and turns two
 * successive samples into per-interval rates and cache hit ratios. The constructor reads
 * connection, filter and mode parameters and fixes the query. computeMeasures lists the databases,
 * queries each one, and compares the fresh counters with those kept in preHash from the previous
 * call. In table-wise mode it reports six values per table. Otherwise it groups tables per
 * database, passes them through the two sort helpers, which also fill the public diagnosis maps,
 * and reports per-database totals; every completed call ends with a Summary row and replaces
 * preHash.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class PgTableIOTest extends GenericTest{
	private String pgsqlURL="";
	private String pgsqlUser="";
	private String pgsqlPW="";
	private String pgsqlDbName="";
	/**
	 * Starting value only; the constructor overwrites it with the "ssl" parameter, and only a
	 * case-insensitive "true" turns SSL on.
	 */
	private String ssl= "false";

	private String debugFlag = "";
	private String includeDB="";
	private String excludeDB="";
	private String query="";
	private String pgsqlDriver="";
	
    Hashtable curHash=null;
    /**
     * Counters from the previous computeMeasures call, keyed "database:table" with the same
     * five-element lists as the current sample. While it is empty, a call is treated as the first
     * one: table-wise mode emits placeholders and database-wise mode emits no per-database rows.
     */
    private Hashtable preHash = new Hashtable();
    private Properties props = null;
    private boolean debug = false;
    private PgHelper help=null;
    private String descriptorType=null;
    /**
     * True only when Descriptor_type is "tablewise", case ignored; any other value, including the
     * "dbwise" default, selects per-database reporting.
     */
    private boolean isTableWise=false;

    /**
     * Per database, up to ten fieldSep-joined heap rows built by sortByHeapHitRatioGenDD;
     * idxBlkHitRatioDDHash holds the matching index rows. Each call overwrites a database's entry,
     * and freeTest replaces both maps.
     */
    public Hashtable heapHitRatioDDHash=new Hashtable();
    public Hashtable idxBlkHitRatioDDHash=new Hashtable();
    /**
     * Shared by every instance; loaded once from the agent tester info and used to join the fields
     * of the diagnosis rows.
     */
    private static String fieldSep=new String("");
	/**
	 * Lock object for the one-time load of fieldSep.
	 */
	private static String sync0=new String("x");
	
    public PgTableIOTest(String[] args){
        super(args);
        help = new PgHelper(args);
        // Every row this class emits, whether per table, per database or Summary, carries six
        // values.
        setMeasureCount(6);

        isDynamicInfoTest=true;
        props = new Properties();

        pgsqlUser=getValueForParam("username");
        pgsqlPW=getValueForParam("password");
        pgsqlDbName=getValueForParam("dbName");
		debugFlag=getValueForParam("debug");
        ssl=getValueForParam("ssl");

        includeDB = getValueForParam("include_db");
        excludeDB = getValueForParam("exclude_db");
        descriptorType = getValueForParam("Descriptor_type");

        // Column order matters: computeMeasures reads the seven result columns by position, 1 to
        // 7.
        StringBuffer qb=new StringBuffer();
        qb.append("select relid table_id,schemaname schema_name,relname table_name,");
        qb.append("heap_blks_read Num_heap_blocks_read,heap_blks_hit Num_heap_blocks_hit,");

           qb.append("idx_blks_read Num_idx_blocks_read,");

           qb.append("idx_blks_hit Num_idx_blocks_hit");

        // Only tables outside pg_catalog with at least one heap block read are returned. A table
        // with heap_blks_read of 0 gets no key this cycle, and so no delta in the next one either.
        qb.append(" from pg_statio_user_tables where schemaname != 'pg_catalog'::name and heap_blks_read > 0");

        query = qb.toString();

		pgsqlDriver = "org.postgresql.Driver";

        StringBuffer sb=null;
        // The literal values "NULL" and "none", case ignored, are treated the same as a missing
        // parameter and become an empty string.
        if (pgsqlUser==null || pgsqlUser.equalsIgnoreCase("NULL") || pgsqlUser.equalsIgnoreCase("none")){
            pgsqlUser="";
        }
        if (pgsqlDbName==null || pgsqlDbName.equalsIgnoreCase("NULL") || pgsqlDbName.equalsIgnoreCase("none")){
            pgsqlDbName="";
        }
        if (pgsqlPW==null || pgsqlPW.equalsIgnoreCase("NULL") || pgsqlPW.equalsIgnoreCase("none")){
            pgsqlPW="";
        }

        // Debug output is on only for "true" or "yes", case ignored; any other value, or none,
        // leaves it off.
        if (debugFlag == null ) {
            debug = false;
        }else if (debugFlag != null && ( debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
            debug = true;
        }else{
            debug = false;
        }

        // Missing or "NULL" filters become "none", which computeMeasures treats as no filter at
        // all.
        if (includeDB == null || includeDB.equalsIgnoreCase("NULL") || includeDB.equalsIgnoreCase("none")){
            includeDB="none";
        }
        if (excludeDB == null || excludeDB.equalsIgnoreCase("NULL") || excludeDB.equalsIgnoreCase("none")){
            excludeDB="none";
        }

        if (descriptorType == null || descriptorType.equalsIgnoreCase("NULL") || descriptorType.equalsIgnoreCase("none")){
            descriptorType="dbwise";
        }

        if (descriptorType.equalsIgnoreCase("tablewise")){
        	isTableWise = true;
        }

	    // This URL, built from the configured database, is used only to ask PgHelper for the
	    // database list. Each listed database is then queried through its own URL with the same
	    // host, port and props.
	    pgsqlURL="jdbc:postgresql://"+targetHost+":"+portNo+"/"+pgsqlDbName;
	    props.setProperty("user",pgsqlUser);
	    props.setProperty("password",pgsqlPW);

	  // Adds the ssl and sslfactory driver properties, the latter naming pgjdbc's
	  // DefaultJavaSSLFactory; without them the connection is made without SSL.
	  if (ssl != null && ssl.equalsIgnoreCase("true") ){
			props.setProperty("ssl",ssl);
	        props.setProperty("sslfactory","org.postgresql.ssl.DefaultJavaSSLFactory");
	  }
      // Double-checked so that only the first constructor to see an empty separator loads it under
      // the lock. Later instances skip the lock entirely.
      if (fieldSep.length() == 0){
			synchronized(sync0){
				  if (fieldSep.length() == 0){
						EgTesterInfo tInfo = new EgTesterInfo("agent");
						fieldSep = tInfo.getDDSeparator1();
				  }
			}
       }
    }//constr

    /**
     * Results leave through addNewMeasure; the measuresHash argument is never read. The
     * timeSinceLastTest field divides the counter deltas to turn them into rates.
     */
    public void computeMeasures(Hashtable measuresHash){
    	Connection conn=null;
    	Statement st=null;
    	ResultSet rs=null;
    	String tableOid="";
        String tblName="";
        String schemaName ="";

                String hblksRead="";
                String hblksHitStr="";
                String idxBlksRead="";
                String idxBlksHitStr="";

		double hblksRead_double = 0.0;
        double hblksHit_double = 0.0;
        double idxBlksRead_double = 0.0;
        double idxBlksHit_double = 0.0;

        ArrayList measureList=null;
        Hashtable tableInfoHash = new Hashtable();


        // A null or empty list returns at once: no rows are emitted, no Summary is sent and
        // preHash keeps its old sample.
        ArrayList dbNameList = help.getDBName(pgsqlDriver,props,pgsqlURL );

        if (dbNameList == null ||  dbNameList.size() <= 0){
			return;
        }
        // An include list replaces the discovered databases entirely. Tokens are split on commas
        // and not trimmed, so "a, b" yields "a" and " b".
        if (includeDB != null && !includeDB.equalsIgnoreCase("none")){
			dbNameList.clear();
			StringTokenizer strToken=new StringTokenizer(includeDB,",");
			while(strToken.hasMoreTokens()) {
				String dbNamStr =strToken.nextToken();
				dbNameList.add(dbNamStr);
			}
	    }
		// Each excluded name removes its first match from the list; names not in the list are
		// ignored.
		if (excludeDB != null && !excludeDB.equalsIgnoreCase("none") ){
			StringTokenizer strToken=new StringTokenizer(excludeDB,",");
			while(strToken.hasMoreTokens()) {
				String dbNamStr =strToken.nextToken();
				dbNameList.remove(dbNamStr);
			}
	    }

		// Running sums for the Summary row. What each one adds differs by mode, as set where it is
		// incremented below.
		double hitRioForTotal = 0.0;
		double readsForTotal  = 0.0;
		double iBhitRioForTotal = 0.0;
		double iBReadsForTotal  = 0.0;


		System.out.println(entity+":descriptorType......"+descriptorType);
		System.out.println(entity+":isTableWise......"+isTableWise);
	try{

        for(int dbLoop=0;dbLoop<dbNameList.size();dbLoop++){
			String dbName = (String)dbNameList.get(dbLoop);
			String dbURL="jdbc:postgresql://"+targetHost+":"+portNo+"/"+dbName;

	    try{
	       // Connection errors are swallowed here, so a failed connect shows up only through the
	       // null check and an INFO log, and the loop moves to the next database.
	       Class.forName(pgsqlDriver);
		   try { conn = DriverManager.getConnection(dbURL,props); } catch(Exception e) { }
		   if (conn == null ) {
				  logToErrorFile("INFO",entity+" Connection is null for Database:"+dbName,"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :" +portNo);
				  continue;
			}
		   // If the statement cannot be created, the connection is closed and that database is
		   // skipped.
		   try{ st=conn.createStatement();
		   }catch(Exception ex1){
			closeST(st);
			closeConn(conn);
			continue;
		   }


		   // A query failure jumps to the catch below, which logs it; the outer loop then carries
		   // on with the next database.
		   rs=st.executeQuery(query);

		while(rs.next()){
				measureList=new ArrayList();

				tableOid=rs.getString(1);
				schemaName=rs.getString(2);
				tblName=rs.getString(3);

				hblksRead=rs.getString(4);
				hblksHitStr=rs.getString(5);


                idxBlksRead=rs.getString(6);
                idxBlksHitStr=rs.getString(7);

				// NULL, empty or "NaN" counter text is read as 0, so parseDouble below only sees
				// the other values.
				if (hblksRead == null || hblksRead.equalsIgnoreCase("null") || hblksRead.equalsIgnoreCase("") || hblksRead.equalsIgnoreCase("NaN") || hblksRead.length() == 0 ){
					hblksRead="0";
				}
				if (hblksHitStr == null || hblksHitStr.equalsIgnoreCase("null") || hblksHitStr.equalsIgnoreCase("") || hblksHitStr.equalsIgnoreCase("NaN") || hblksHitStr.length() == 0 ){
					hblksHitStr="0";
				}
				if (idxBlksRead == null || idxBlksRead.equalsIgnoreCase("null") || idxBlksRead.equalsIgnoreCase("") || idxBlksRead.equalsIgnoreCase("NaN") || idxBlksRead.length() == 0 ){
					idxBlksRead="0";
				}
				if (idxBlksHitStr == null || idxBlksHitStr.equalsIgnoreCase("null") || idxBlksHitStr.equalsIgnoreCase("") || idxBlksHitStr.equalsIgnoreCase("NaN") || idxBlksHitStr.length() == 0 ){
					idxBlksHitStr="0";
				}

				hblksRead_double = Double.parseDouble(hblksRead);
                hblksHit_double = Double.parseDouble(hblksHitStr);

                idxBlksRead_double = Double.parseDouble(idxBlksRead);
                idxBlksHit_double = Double.parseDouble(idxBlksHitStr);

				// Row layout: indices 0 to 3 hold heap read, heap hit, index read and index hit
				// counts, and index 4 holds the schema name.
				measureList.add(new Double(hblksRead_double));
				measureList.add(new Double(hblksHit_double));

                measureList.add(new Double(idxBlksRead_double));
                measureList.add(new Double(idxBlksHit_double));
                measureList.add(schemaName);


				// A later row with the same database and table name replaces the earlier one in
				// tableInfoHash.
				String key=dbName+":"+tblName;


				tableInfoHash.put(key,measureList);


				}//while
				// Closing here and again in the finally block raises nothing, because each close
				// helper swallows its own exception.
				closeRS(rs);
				closeST(st);
				closeConn(conn);

				}catch(Exception e9){
					logToErrorFile("ERROR",entity+" Error in  compute Measure() Exception while uploading ", e9.toString());
					e9.printStackTrace();
				}finally{

					try{
						closeRS(rs);
						closeST(st);
						closeConn(conn);
					}catch(Exception excep){
						excep.printStackTrace();
					}
				}
       }


 	if (isTableWise) {
 		if(tableInfoHash != null && tableInfoHash.size() > 0) {



			Set keySet1=tableInfoHash.keySet();
			for(Object oo2:keySet1){
				String key=(String)oo2;
				// First sample: there is nothing to subtract from, so each table gets six -5
				// placeholders.
				if (preHash == null || preHash.size() <= 0){
					ArrayList measures1=new ArrayList();
					measures1.add(new Double(-5));
					measures1.add(new Double(-5));
					measures1.add(new Double(-5));
					measures1.add(new Double(-5));
					measures1.add(new Double(-5));
					measures1.add(new Double(-5));

					if ( debug ){
							System.out.println("[PgTableIOTest]"+"====> info"+"====>"+key+"=====>measureList====>"+measures1);
					}
					addNewMeasure(key,measures1);
					continue;
				}

				ArrayList values1=(ArrayList)tableInfoHash.get(key);
				ArrayList prevMeasures=(ArrayList)preHash.get(key);

				// Tables seen for the first time this cycle have no previous counters and are
				// skipped until the next call.
				if (prevMeasures == null || values1 == null )
					continue;
				else {
						ArrayList measures1=new ArrayList();

						double prev_hlksRead=0;
                        double prev_hlksHit=0;
                        double prev_idxBlksRead=0;
                        double prev_idxBlksHit=0;

						double cur_hlksRead=0;
                        double cur_hlksHit=0;
                        double cur_idxBlksRead=0;
                        double cur_idxBlksHit=0;

						double hlksHitDiff=0;
						double idxBlksHitDiff=0;

						double hlksReadsDiff=0;
                        double idxBlksReadsDiff=0;
                        double hlksHitRioDiff=0;
                        double idxBlksHitRioDiff=0;

                        double hlksReadsTps = 0.0;
                        double hlksHitTps = 0.0;
                        double idxBlksReadsTps = 0.0;
                        double idxBlksHitTps = 0.0;

						cur_hlksRead = ((Double)values1.get(0)).doubleValue();
                        cur_hlksHit = ((Double)values1.get(1)).doubleValue();
                        cur_idxBlksRead = ((Double)values1.get(2)).doubleValue();
                        cur_idxBlksHit = ((Double)values1.get(3)).doubleValue();

						prev_hlksRead = ((Double)prevMeasures.get(0)).doubleValue();
                        prev_hlksHit = ((Double)prevMeasures.get(1)).doubleValue();
                        prev_idxBlksRead = ((Double)prevMeasures.get(2)).doubleValue();
                        prev_idxBlksHit=((Double)prevMeasures.get(3)).doubleValue();

						// Deltas come from getDiff. A counter that went down since the last
						// sample, for example 80 now against 100 before, gives 0 rather than a
						// negative value.
						hlksReadsDiff = getDiff(cur_hlksRead, prev_hlksRead);
                        hlksHitDiff = getDiff(cur_hlksHit, prev_hlksHit);
                        idxBlksReadsDiff = getDiff(cur_idxBlksRead, prev_idxBlksRead);
                        idxBlksHitDiff = getDiff(cur_idxBlksHit, prev_idxBlksHit);

						// The tiny addend keeps the division defined. For example, 90 new hits and
						// 10 new reads give 90 / 100.000001 * 100, about 99.999999. With no new
						// hits the ratio is -5.
						if (  hlksHitDiff > 0 )
                        	hlksHitRioDiff = ( hlksHitDiff / (hlksReadsDiff + hlksHitDiff + 1.0E-6)) * 100;
						else
							hlksHitRioDiff = -5;

						if (  idxBlksHitDiff > 0 )
                        	idxBlksHitRioDiff = ( idxBlksHitDiff / (idxBlksReadsDiff + idxBlksHitDiff + 1.0E-6)) * 100;
						else
							idxBlksHitRioDiff = -5;

						// When elapsed time is positive, the read-delta variables are reused to
						// hold per-second rates. Otherwise reads stay raw deltas and the hit rates
						// stay 0.
						if (timeSinceLastTest > 0 ){
								hlksReadsDiff = hlksReadsDiff / timeSinceLastTest;
								idxBlksReadsDiff = idxBlksReadsDiff / timeSinceLastTest;

								hlksHitTps = hlksHitDiff / timeSinceLastTest;
                                idxBlksHitTps = idxBlksHitDiff / timeSinceLastTest;
						}

						// In this mode hitRioForTotal sums heap read rates, readsForTotal heap hit
						// rates, iBhitRioForTotal index read rates and iBReadsForTotal index hit
						// rates.
						if ( hlksReadsDiff >= 0 ){
								hitRioForTotal += hlksReadsDiff;
								measures1.add(new Double(hlksReadsDiff));
						}else
								measures1.add(new Double(-5));

						if ( hlksHitTps >= 0 ){
								readsForTotal += hlksHitTps;
                                measures1.add(new Double(hlksHitTps));
						}else
								measures1.add(new Double(-5));
                        // Emitted order: heap read rate, heap hit rate, heap ratio, then the same
                        // three for index blocks.
                        measures1.add(new Double(hlksHitRioDiff));

						if ( idxBlksReadsDiff >= 0 ){
								iBhitRioForTotal += idxBlksReadsDiff;
								measures1.add(new Double(idxBlksReadsDiff));
						}else
								measures1.add(new Double(-5));

						if ( idxBlksHitTps >= 0 ){
								iBReadsForTotal += idxBlksHitTps;
                                measures1.add(new Double(idxBlksHitTps));
						}else
								measures1.add(new Double(-5));
                        measures1.add(new Double(idxBlksHitRioDiff));



						if ( debug ){
							System.out.println("[PgTableIOTest]"+"====> info"+"====>"+key+"=====>measureList====>"+measures1);
						}
						addNewMeasure(key,measures1);

					}// else if
				}// for keySet..
				}// if tableInfoHash != null
 		} else {

        // Groups each table's twelve-element row under its database name, for sorting and
        // totalling per database.
        Hashtable heapHitRatioHash=new Hashtable();

		if(tableInfoHash != null && tableInfoHash.size() > 0) {

			Set keySet1=tableInfoHash.keySet();
			for(Object oo2:keySet1){
				String key=(String)oo2;

				// In database-wise mode the first sample emits no per-database rows; only the
				// Summary row goes out, with zero sums.
				if (preHash == null || preHash.size() <= 0)
					continue;
				ArrayList values1=(ArrayList)tableInfoHash.get(key);
				ArrayList prevMeasures=(ArrayList)preHash.get(key);

				if (prevMeasures == null || values1 == null )
					continue;
				else {
						ArrayList measures1=new ArrayList();

						double prev_hlksRead=0;
                        double prev_hlksHit=0;
                        double prev_idxBlksRead=0;
                        double prev_idxBlksHit=0;

						double cur_hlksRead=0;
                        double cur_hlksHit=0;
                        double cur_idxBlksRead=0;
                        double cur_idxBlksHit=0;

						double hlksHitDiff=0;
						double idxBlksHitDiff=0;

						double hlksReadsDiff=0;
                        double idxBlksReadsDiff=0;
                        double hlksHitRioDiff=0;
                        double idxBlksHitRioDiff=0;

                        double hlksReadsTps = 0.0;
                        double hlksHitTps = 0.0;
                        double idxBlksReadsTps = 0.0;
                        double idxBlksHitTps = 0.0;

                        String dbName = "";
                        String tblOid = "";

                        String heapHitRatio="";
                        ArrayList listTobeSorted=null;

										// key is "<database>:<table>"
										StringTokenizer strToken=new StringTokenizer(key,":");

										// The key has the form "database:table". dbName receives
										// the first token and tblOid receives the table name, the
										// second token.
										while(strToken.hasMoreTokens()) {
												dbName =strToken.nextToken();
												tblOid =strToken.nextToken();
										}

                        cur_hlksRead = ((Double)values1.get(0)).doubleValue();
                        cur_hlksHit = ((Double)values1.get(1)).doubleValue();
                        cur_idxBlksRead = ((Double)values1.get(2)).doubleValue();
                        cur_idxBlksHit = ((Double)values1.get(3)).doubleValue();
                        // Element 4 of the row is the schema name, so the emitted row starts with
                        // schema, then table.
                        tblName = (String)values1.get(4);

												prev_hlksRead = ((Double)prevMeasures.get(0)).doubleValue();
                        prev_hlksHit = ((Double)prevMeasures.get(1)).doubleValue();
                        prev_idxBlksRead = ((Double)prevMeasures.get(2)).doubleValue();
                        prev_idxBlksHit=((Double)prevMeasures.get(3)).doubleValue();

														hlksReadsDiff =	getDiff(cur_hlksRead,prev_hlksRead);
				  										hlksHitDiff = getDiff(cur_hlksHit,prev_hlksHit);
				  										idxBlksReadsDiff = getDiff( cur_idxBlksRead,prev_idxBlksRead);
				  										idxBlksHitDiff = getDiff(cur_idxBlksHit,prev_idxBlksHit);

				  										// Row layout, indices 0 to 11: schema, table, heap
				  										// read delta, heap read rate, heap hit delta, heap
				  										// hit rate, heap ratio, then index read delta, rate,
				  										// hit delta, rate and ratio. The sort helpers read
				  										// these exact positions.
				  										measures1.add(tblName);
				  										measures1.add(tblOid);
				                        // Unlike table-wise mode, no new hits gives 100 here
				                        // rather than -5.
				                        if (  hlksHitDiff > 0 ){
				                        	   hlksHitRioDiff = ( hlksHitDiff / (hlksReadsDiff + hlksHitDiff + 1.0E-6)) * 100;
				                        }else{
				                        	   hlksHitRioDiff = 100;
				                        }
  										if (  idxBlksHitDiff > 0 ){
				                        	idxBlksHitRioDiff = ( idxBlksHitDiff / (idxBlksReadsDiff + idxBlksHitDiff + 1.0E-6)) * 100;
				                        }else{
				                        	idxBlksHitRioDiff = 100;
				                        }


										// The rates stay 0 unless elapsed time is positive; the
										// deltas are kept separately in the row.
										if (timeSinceLastTest > 0 ){
  												hlksReadsTps = hlksReadsDiff / timeSinceLastTest;
  												idxBlksReadsTps  = idxBlksReadsDiff / timeSinceLastTest;

  												hlksHitTps = hlksHitDiff / timeSinceLastTest;
  												idxBlksHitTps  = idxBlksHitDiff / timeSinceLastTest;
										}

										// The summary sums below add the rates of both reads
										// and hits.
										if ( hlksReadsDiff >= 0 ){
												// In this mode the Summary sums take per-second
												// rates, while the row itself keeps the raw delta
												// beside the rate.
												hitRioForTotal += hlksReadsTps;
												measures1.add(new Double(hlksReadsDiff));
										}else
									  			measures1.add(new Double(0));
										measures1.add(new Double(hlksReadsTps));

										if ( hlksHitDiff >= 0 ){
												readsForTotal += hlksHitTps ;
										  measures1.add(new Double(hlksHitDiff));
										}else
										  measures1.add(new Double(0));
										measures1.add(new Double(hlksHitTps));
                        measures1.add(new Double(hlksHitRioDiff));

										if ( idxBlksReadsDiff >= 0 ){
												iBhitRioForTotal += idxBlksReadsTps;
												measures1.add(new Double(idxBlksReadsDiff));
										}else
									  			measures1.add(new Double(0));
										measures1.add(new Double(idxBlksReadsTps));

										if ( idxBlksHitDiff >= 0 ){
												iBReadsForTotal += idxBlksHitTps;
												measures1.add(new Double(idxBlksHitDiff));
										}else
										  measures1.add(new Double(0));
										measures1.add(new Double(idxBlksHitTps));
                        measures1.add(new Double(idxBlksHitRioDiff));

                        // All three branches do the same thing: append the row to the list for
                        // dbName, creating the list first when the database is new.
                        if ( heapHitRatioHash != null && heapHitRatioHash.size() > 0  ) {
                           if ( heapHitRatioHash.containsKey(dbName) ) {
                              listTobeSorted = (ArrayList)heapHitRatioHash.get(dbName);
                              listTobeSorted.add(measures1);
                              heapHitRatioHash.put(dbName,listTobeSorted);
                           } else {
                              listTobeSorted = new ArrayList();
                              listTobeSorted.add(measures1);
                              heapHitRatioHash.put(dbName,listTobeSorted);
                           }
                        } else {
                              listTobeSorted = new ArrayList();
                              listTobeSorted.add(measures1);
                              heapHitRatioHash.put(dbName,listTobeSorted);
                        }
					}// else if
				}// for keySet..
			}// if tableInfoHash != null

				if ( heapHitRatioHash != null && heapHitRatioHash.size() > 0 ){


				   Enumeration enm = heapHitRatioHash.keys();
				   while(enm.hasMoreElements()) {
								String dbname = (String)enm.nextElement();
								ArrayList sortedList1 = new ArrayList();
								ArrayList listTobeSorted1 = (ArrayList)heapHitRatioHash.get(dbname);

								// Both helpers sort the same per-database rows, each by its own
								// key, and each fills its own diagnosis map. Only the first
								// helper's six totals are emitted for the database.
								sortedList1 = sortByHeapHitRatioGenDD(dbname,listTobeSorted1);

								sortByIndexBlkHitRatioGenDD(dbname,listTobeSorted1);
                // An empty result occurs only when the heap helper failed before adding totals;
                // six -5 placeholders are emitted instead.
                if ( sortedList1 != null && sortedList1.size() > 0 ){
                    System.out.println("[PgIndexIOTest]"+"====> info"+"====>"+dbname+"=====>measureList====>"+sortedList1);
                    addNewMeasure(dbname,sortedList1);
                } else {
                    sortedList1.add(new Double(-5));
                    sortedList1.add(new Double(-5));
                    sortedList1.add(new Double(-5));
                    sortedList1.add(new Double(-5));
                    sortedList1.add(new Double(-5));
                    sortedList1.add(new Double(-5));
                    System.out.println("[PgIndexIOTest]"+"====> info"+"====>"+dbname+"=====>measureList====>"+sortedList1);
                            addNewMeasure(dbname,sortedList1);
                }

			}
		}

	}

	// preHash becomes a shallow copy of this sample. If no database produced rows, it turns empty
	// and the next call behaves like a first call again.
	preHash=(Hashtable)tableInfoHash.clone();
	// Summary layout: heap sums in slots 0 and 1, index sums in slots 3 and 4, and -5 in the two
	// ratio slots.
	ArrayList measures=new ArrayList();
	measures.add(new Double(hitRioForTotal));
    measures.add(new Double(readsForTotal));
    measures.add(new Double(-5));

	measures.add(new Double(iBhitRioForTotal));
    measures.add(new Double(iBReadsForTotal));
    measures.add(new Double(-5));


	addNewMeasure("Summary",measures);


	}catch(Exception ex){
        ex.printStackTrace();
		logToErrorFile("[PgIndexIOTest] compute Measure()", "Exception while uploading ", ex.toString());
	}finally{

		try{
			closeRS(rs);
			closeST(st);
			closeConn(conn);
		}catch(Exception excep){
			excep.printStackTrace();
		}
	}

    }//computeMeasures

    /**
     * Sorts one database's twelve-element rows with EgSorter on key 7, descending. It records up
     * to ten qualifying rows as heap diagnosis strings and returns six totals for that database:
     * heap read rate, heap hit rate, heap ratio, index read rate, index hit rate and index ratio.
     */
    private  ArrayList sortByHeapHitRatioGenDD(String dbName,ArrayList sortDummyList) {

            EgSorter sorter = null;
            ArrayList sortedList = new ArrayList();
            ArrayList retArrayHit = new ArrayList();
            ArrayList dummyList = null;
            String temp = "";
            String name = "";
            String tblOid = "";
            String tblName = "";
			ArrayList measures = null;
            double heapHitRatio = 0.0;
            double heapAvgReadRate = 0;
			double hlksReadsDiff=0;
            double hlksReadsTps  = 0;
            double hlksHitDiff=0;
            double hlksHitTps = 0;

            double idxBlkHitRatio = 0.0;
            double idxBlkReadRate = 0;
            double idxBlkReadsDiff=0;
            double idxBlkReadsTps  = 0;
            double idxBlkHitDiff=0;
            double idxBlkHitTps = 0;

            String heapHitRatioStr = "";
            String heapAvgReadRateStr = "";
            String heapHitDiffStr = "";
			String heapHitTpsStr = "";

            String idxBlkHitRatioStr = "";
            String idxBlkReadRateStr = "";
            String idxBlkReadsDiffStr = "";
            String idxBlkReadsTpsStr = "";
            String idxBlkHitDiffStr = "";
            String idxBlkHitTpsStr = "";

			ArrayList totalList = null;
					double totHlksReadsDiff = 0;
					double totHlksReadsTps = 0;
					double totHlksHitRatio = 0;
					double totHlksHitDiffRatio = 0;
					double totHlksHitTpsRatio = 0;
					double totIdxBlkReadsDiff = 0;
					double totIdxBlkReadsTps = 0;
					double totIdxBlkHitRatio = 0;
					double totIdxBlkHitDiffRatio = 0;
					double totIdxBlkHitTpsRatio = 0;
				    String strToAppend = "-";



          try{
				// The row width of 12 must match the layout built in computeMeasures.
				sorter = new EgSorter(sortDummyList,12);
				sortedList = (ArrayList)sorter.sort(7,"Double","desc");

				ArrayList sortedList1 = new ArrayList();

				System.out.println(entity+"::sortByHeapHitRatioGenDD() sortedList::"+sortedList);
                // Totals cover every row, not just the ten kept for diagnosis.
                for(int sortingLoop=0;sortingLoop<sortedList.size();sortingLoop++) {
					   measures = (ArrayList)sortedList.get(sortingLoop);
                       tblName = ((String)measures.get(0));
                       tblOid = ((String)measures.get(1));

                       hlksReadsDiff = ((Double)measures.get(2)).doubleValue();
                       hlksHitDiff = ((Double)measures.get(4)).doubleValue();

                       hlksReadsTps = ((Double)measures.get(3)).doubleValue();
                       hlksHitTps = ((Double)measures.get(5)).doubleValue();

                       heapHitRatio = ((Double)measures.get(6)).doubleValue();

                       idxBlkReadsDiff = ((Double)measures.get(7)).doubleValue();
                       idxBlkReadsTps = ((Double)measures.get(8)).doubleValue();

                       idxBlkHitDiff = ((Double)measures.get(9)).doubleValue();
                       idxBlkHitTps = ((Double)measures.get(10)).doubleValue();

                       idxBlkHitRatio = ((Double)measures.get(11)).doubleValue();

					   totHlksReadsDiff = totHlksReadsDiff + hlksReadsDiff;
					   totHlksReadsTps = totHlksReadsTps + hlksReadsTps;
					   totHlksHitDiffRatio = totHlksHitDiffRatio + hlksHitDiff;
					   totHlksHitTpsRatio = totHlksHitTpsRatio + hlksHitTps;
					   totIdxBlkReadsDiff = totIdxBlkReadsDiff + idxBlkReadsDiff;
					   totIdxBlkReadsTps = totIdxBlkReadsTps + idxBlkReadsTps;
                       totIdxBlkHitDiffRatio = totIdxBlkHitDiffRatio + idxBlkHitDiff;
					   totIdxBlkHitTpsRatio = totIdxBlkHitTpsRatio + idxBlkHitTps;


					   // detailed diagnosis keeps at most 10 rows per database
					   if ( sortedList1.size() < 10   && (heapHitRatio > 0) && (hlksHitDiff > 0)  ){
							temp = "";
                            // Twelve fields: table, name, then heap read delta and rate, hit delta
                            // and rate, and ratio, with "-" in the five index slots. Numbers go
                            // through removeExpAndRound.
                            temp = tblName + fieldSep + tblOid + fieldSep  + removeExpAndRound(hlksReadsDiff) +
                            fieldSep + removeExpAndRound(hlksReadsTps)  + fieldSep + removeExpAndRound(hlksHitDiff) + fieldSep + removeExpAndRound(hlksHitTps) +
                        fieldSep  +removeExpAndRound(heapHitRatio) + fieldSep + "-" + fieldSep + "-"+ fieldSep + "-" +fieldSep + "-" + fieldSep + "-" ;
							sortedList1.add(temp);
					   }
                 }// for sortedList
				// Replaces this database's heap diagnosis rows from any earlier call.
				heapHitRatioDDHash.put(dbName,sortedList1);

				System.out.println(entity+"::sortByHeapHitRatioGenDD() heapHitRatioDDHash::"+heapHitRatioDDHash);


					// The database ratio comes from summed deltas, not from an average of table
					// ratios. For example, 900 hits and 100 reads give about 99.9999999. With no
					// reads and no hits the ratio is 100.
					if ( totHlksHitDiffRatio > 0 || totHlksReadsDiff > 0 ) {
                        heapHitRatio = (  (totHlksHitDiffRatio) / (totHlksReadsDiff + totHlksHitDiffRatio + 1.0E-6)) * 100;
                    }else {
                                heapHitRatio =100;
                    }

                    if ( totIdxBlkHitDiffRatio > 0 || totIdxBlkReadsDiff > 0 ) {
                        idxBlkHitRatio = (  (totIdxBlkHitDiffRatio) / (totIdxBlkReadsDiff + totIdxBlkHitDiffRatio + 1.0E-6)) * 100;
                    }else {
                        idxBlkHitRatio =100;
                    }

					// Rates go into the totals, while the ratios are computed from deltas; this
					// order is the six-value row emitted for the database.
					retArrayHit.add(new Double(totHlksReadsTps));
					retArrayHit.add(new Double(totHlksHitTpsRatio));
                    retArrayHit.add(new Double(heapHitRatio));

					retArrayHit.add(new Double(totIdxBlkReadsTps));
					retArrayHit.add(new Double(totIdxBlkHitTpsRatio));
                    retArrayHit.add(new Double(idxBlkHitRatio));

            }catch(Exception e){ e.printStackTrace(); }
            return retArrayHit;
    }//end sort...

    /**
     * Sorts the same rows on key 12, descending, and stores up to ten index diagnosis strings per
     * database in idxBlkHitRatioDDHash. It returns nothing.
     */
    private  void sortByIndexBlkHitRatioGenDD(String dbName,ArrayList sortDummyList) {

            EgSorter sorter = null;
            ArrayList sortedList = new ArrayList();
            ArrayList retArrayHit = new ArrayList();
            ArrayList dummyList = null;
            String temp = "";
            String name = "";
            String tblOid = "";
            String tblName = "";
			ArrayList measures = null;
            double heapHitRatio = 0.0;
            double heapAvgReadRate = 0;

            double idxBlkAvgReadRate = 0;
            double idxBlkHitRatio = 0.0;

			double hlksReadsDiff=0;
            double hlksReadsTps  = 0;
            double hlksHitDiff=0;
            double hlksHitTps = 0;
            double idxBlkReadsDiff=0;
            double idxBlkReadsTps  = 0;
            double idxBlkHitDiff=0;
            double idxBlkHitTps = 0;


          try{
				sorter = new EgSorter(sortDummyList,12);
				sortedList = (ArrayList)sorter.sort(12,"Double","desc");

				ArrayList sortedList1 = new ArrayList();

				System.out.println(entity+"::sortByHeapHitRatioGenDD() sortedList::"+sortedList);
                for(int sortingLoop=0;sortingLoop<sortedList.size();sortingLoop++) {
					   measures = (ArrayList)sortedList.get(sortingLoop);
                       tblName = ((String)measures.get(0));
                       tblOid = ((String)measures.get(1));

                       // Only the index fields, positions 7 to 11, are read; the heap fields are
                       // not used by this helper.
                       idxBlkReadsDiff = ((Double)measures.get(7)).doubleValue();
                       idxBlkReadsTps = ((Double)measures.get(8)).doubleValue();

                       idxBlkHitDiff = ((Double)measures.get(9)).doubleValue();
                       idxBlkHitTps = ((Double)measures.get(10)).doubleValue();

                       idxBlkHitRatio = ((Double)measures.get(11)).doubleValue();



					   // detailed diagnosis keeps at most 10 rows per database
					   if ( sortedList1.size() < 10   && (idxBlkHitRatio > 0) && (idxBlkHitDiff > 0)  ){
							temp = "";
   						  // Mirrors the heap string: "-" fills the five heap slots and the index
   						  // values fill the last five, giving twelve fields in all.
   						  temp = tblName + fieldSep + tblOid + fieldSep + "-" + fieldSep + "-"+ fieldSep + "-" +fieldSep + "-" + fieldSep + "-" + fieldSep + removeExpAndRound(idxBlkReadsDiff) +
                  fieldSep + removeExpAndRound(idxBlkReadsTps)  + fieldSep + removeExpAndRound(idxBlkHitDiff) + fieldSep + removeExpAndRound(idxBlkHitTps) +
                  fieldSep  +removeExpAndRound(idxBlkHitRatio) ;
							sortedList1.add(temp);
					   }
                 }// for sortedList
				idxBlkHitRatioDDHash.put(dbName,sortedList1);

				System.out.println(entity+"::sortByHeapHitRatioGenDD() idxBlkHitRatioDDHash::"+idxBlkHitRatioDDHash);

          }catch(Exception e){ e.printStackTrace(); }
    }//end sort...

	/**
	 * Formats with at most four fraction digits and never in exponent form, using the default
	 * locale's decimal symbol. For example, 12.345678 becomes "12.3457" and 1.0E-7 becomes "0".
	 * NaN or infinity makes BigDecimal throw, which yields "0.0".
	 */
	private static String removeExpAndRound(double value){
		String retString="0.0";
		try {
			BigDecimal bd = new BigDecimal(value);
			double localdouble = bd.doubleValue();
			DecimalFormat d = new java.text.DecimalFormat("#.####");
			retString=d.format(localdouble).toString();
		}catch(Exception ex){
			retString="0.0";
		}
		return retString;
	}

	/**
	 * Returns the counter growth, or 0 when the previous value is negative or larger than the
	 * current one, as after a statistics reset. For example, 150 against 100 gives 50, and 80
	 * against 100 gives 0.
	 */
	private double getDiff(double valueXYZ,double previousValueXYZ){
		double retTemp=0.0;
		if (previousValueXYZ < 0 || (previousValueXYZ > valueXYZ))
				retTemp=0.0;
		else
				retTemp=valueXYZ-previousValueXYZ;
		if (retTemp < 0)
				retTemp=-5;
		return retTemp;
	}

	/**
	 * Each close helper ignores null and swallows close errors, so cleanup can run more than once
	 * on the same object.
	 */
	void closeRS(ResultSet rslt){
		try{
		if (rslt != null)
		rslt.close();
		rslt=null;
		}catch(Exception er){
			rslt=null;
		}
	}
	void closeST(Statement stmnt){
			try{
			if (stmnt != null)
			stmnt.close();
			stmnt=null;
			}catch(Exception ei){
				stmnt=null;
			}
	}
	void closeConn(Connection con){
			try{
			if (con != null)
			con.close();
			con=null;
			}catch(Exception eyu){
				con=null;
			}
	}
    /**
     * Drops the diagnosis rows gathered so far; preHash is kept, so rate calculation continues on
     * the next call.
     */
    public void freeTest(){
		heapHitRatioDDHash=new Hashtable();
		idxBlkHitRatioDDHash=new Hashtable();
	}

    public static void main(String args[] ){
        // A single call has no previous sample, so it only shows the first-call output:
        // placeholders in table-wise mode, or a Summary row of zeros in database-wise mode.
        new PgTableIOTest(args).computeMeasures(new Hashtable());
    }

}//class
