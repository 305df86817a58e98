/*
 * Samples the used space of large user tables in every database of a SQL Server instance that is
 * not excluded, and reports each database's growth against the previous sample. The constructor
 * normalises the parameters and prepares connection settings. Each computeMeasures call connects,
 * switches into each database, records table sizes above a threshold, and compares them with the
 * sizes kept from the last call in prevHashTable. calcGrowth adds each table's share of its
 * database's growth, and two sort helpers build separator-joined detail rows, one listing sizes
 * and one listing growth. A persistent registry keeps database names that differ only in letter
 * case apart, so growth figures appear from the second call on.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Holds state across computeMeasures calls: the previous size sample, the case registry and the
 * published detail-row tables. Each instance therefore has to be reused between cycles for growth
 * to be measured.
 */
class MsSqlTabGrwthTest extends GenericTest
{

    //Declare globals
    private String ssl = "false";
    /**
     * Each credential field ends up as an empty string when the parameter is null, "NULL" or
     * "none", so later calls never receive null for these.
     */
    private String user = new String("");
    private String passwd = new String("");
    private String instance = new String("");
    private String domain = new String("");

    /**
     * Lock object for the one-time load of the shared separator. It is built with new String, so
     * it is a distinct object rather than the pooled literal "x".
     */
    private static String fieldSepLock = new String("x");
    /**
     * Separator shared by all instances. It starts empty and is filled once from the agent
     * settings in the first constructor that sees it empty.
     */
    private static String fieldSep = new String("");

    /**
     * True only when the isntlmv2 parameter is "true", "yes" or "y", ignoring case and surrounding
     * spaces.
     */
    private boolean isNTLMv2 = false;
    public String useoption="";
    /**
     * Connection properties built once in the constructor and passed to every getConnection call.
     */
    private Properties infoProperties;

    /**
     * Previous sample, mapping database name to an inner table mapping table name to used space in
     * MB. It is replaced with the current sample only after a full successful cycle.
     */
    private Hashtable prevHashTable = new Hashtable();

    /**
     * Despite the GB in its name, this holds the threshold in megabytes. A parameter of 2 becomes
     * 2 * 1024 = 2048 MB, and the default 1024 MB corresponds to 1 GB.
     */
    private double table_size_GB=1024;//MB
    private String excludeDb="";
    ArrayList databaseNameList=new ArrayList();
    /**
     * Trimmed names from the comma-separated exclude_db parameter, matched case-sensitively by
     * getDatabaseList.
     */
    private ArrayList excludeDbList = new ArrayList();
    /**
     * Maximum number of detail rows per database in each listing. It is 10 when the parameter is
     * missing or not an integer, and 0 yields empty listings.
     */
    private int ddRowCount=0;

    /**
     * Published detail rows keyed by the case-adjusted database name. These are filled from the
     * internal hashes at the end of computeMeasures and replaced with empty tables by freeTest.
     */
    public Hashtable tabGrwthDDHash=new Hashtable();
    public Hashtable tabSizeDDHash=new Hashtable();
    /**
     * Timeout in seconds passed to both establishConnection and getConnection.
     */
    private int timeoutSecs = 120;

    /**
     * Maps a lower-cased database name to every spelling seen so far, in order of first
     * appearance. The list size decides the next "__CopyN" suffix.
     */
    private Hashtable infoCaseHash=new Hashtable();

    /**
     * Every name ever reported, both raw names and suffixed variants. It persists across calls so
     * that a given spelling keeps the same reported name.
     */
    private ArrayList infoCaseList= new ArrayList();

    /**
     * Detail rows from the current cycle, keyed by the raw database name. Both are reset at the
     * start of each computeMeasures call.
     */
    private Hashtable interntabGrwthDDHash=new Hashtable();
    private Hashtable interntabSizeDDHash=new Hashtable();


    //Constructor of Class
    public MsSqlTabGrwthTest(String args[])
    {
        super(args);

        // Passes the inherited measure count to the base class before any parameter is read.
        setMeasureCount(measureCount);

        //get the command line arguments
        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        String isntlmv2 = getValueForParam("isntlmv2");
        excludeDb=getValueForParam("exclude_db");
        String table_size=getValueForParam("table_size_GB");
        String row_count_str=getValueForParam("dd_row_count");


        // Any value other than true, yes or y, including null, leaves NTLMv2 off.
        if(isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y")))
            isNTLMv2 = true;
        else
            isNTLMv2 = false;

       // Only "y" and "yes" are rewritten to "true". Any other value is passed to the connection
       // manager unchanged.
       if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) 
          ssl ="true";

       //set some defaults for null parameters
       if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) user = "";
       if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) passwd = "";
       if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) instance = "";
       if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) domain = "";

        // "none" marks an empty exclude list and is tested for below before tokenizing.
        if(excludeDb == null || excludeDb.equalsIgnoreCase("NULL") || excludeDb.equalsIgnoreCase("none"))
        {
            excludeDb = "none";
        }



        //check for exclude db and make list

        if(excludeDb !=null && excludeDb.length()>0 && !excludeDb.equalsIgnoreCase("none"))
        {

            try
            {
                // Splits on commas and trims each name. For example, "tempdb, model" yields
                // [tempdb, model], and empty pieces between consecutive commas are skipped by
                // StringTokenizer.
                StringTokenizer st= new StringTokenizer(excludeDb, ",");
                 excludeDbList=new ArrayList();
                 while(st.countTokens()>0)
                {
                    String temp = st.nextToken().trim();
                    excludeDbList.add(temp);

                }
            }
            catch(Exception ex)
            {logToErrorFile("Error :",entity + "  StringTokenizer ",ex.toString());
             ex.printStackTrace();
        }


        }

       // A value that does not parse as a double falls back to 1024 MB. The threshold reaches the
       // SQL text as a double, such as 2048.0.
       if(table_size !=null && !table_size.equalsIgnoreCase("none"))
       {
           try{

                table_size_GB=Double.parseDouble(table_size);
                //converting to MB
                table_size_GB=table_size_GB*1024;
           }catch(Exception e){

               table_size_GB=1024;
           }
       }

       // Integer.parseInt throws on null as well as on non-numeric text, so both cases give the
       // default of 10.
       try
       {
           ddRowCount=Integer.parseInt(row_count_str);
       }catch(Exception e){

        ddRowCount=10;

       }

        // Double-checked locking: the outer test skips the lock once the separator is set, and the
        // inner test stops a second thread from loading it again.
        if(fieldSep.length() == 0)
        {
			synchronized(fieldSepLock)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();
				}
			}
		}

        //read the timeout value in seconds
        String timeoutValue = getValueForParam("timeout(seconds)");
        // Null, "NULL", "none" and unparseable values all end up as 120 seconds.
        if(timeoutValue == null || timeoutValue.equalsIgnoreCase("NULL")  || timeoutValue.equalsIgnoreCase("none")) timeoutValue = "120";

        try{
            timeoutSecs = Integer.parseInt(timeoutValue);
        }catch(Exception exception){
            timeoutSecs = 120; //set it to default value
        }

        //get the connection to the database server

        targetHost=IPV6Helper.getValidIPAddress(targetHost);

        // The returned option string and the properties built on the next line are kept for every
        // later getConnection call. The initial database is master.
        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

        needAgentlessDD = true;

     }

     /**
      * Runs one sampling cycle. It collects current sizes per database, then either reports the
      * placeholder values (first cycle or no data) or computes growth, builds the detail rows and
      * publishes a measure per database plus a Summary. The new sample becomes the baseline only
      * if the cycle reaches its end without an exception.
      */
     @Override
     public void computeMeasures(Hashtable hashtable)
     {
        //Compute the measures
        System.out.println(entity + " ::excludeDbList::"+excludeDbList);
        java.sql.Connection conn = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;

        try
        {
            // A null connection ends the cycle early, so prevHashTable keeps the older sample.
            conn=ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug, timeoutSecs);


            if(conn == null)
            {
                logToErrorFile("ERROR:",entity, " connection is null for targetHost :" + targetHost
                                + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                return;
            }
            // Cleared here so that detail rows from a previous cycle cannot be republished for a
            // database missing from this one.
            interntabGrwthDDHash=new Hashtable();
            interntabSizeDDHash=new Hashtable();

            try
            {
                 // A single statement is reused for both the database switch and the size query in
                 // every database.
                 stmt = conn.createStatement();
            }
            catch (Exception e)
            {
                logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"+ targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : " + instance ,e.toString());

                closeConn(conn);
                e.printStackTrace();
                return;
            }
         
        int tableCount = 0;
        String databaseName = "";


        double totalSize_Table = 0.0;

        String total_size_string = "";
        String total_size_kb = "";
        String total_size_gb = "";

        Hashtable currHash = new Hashtable();

       double totalTableCount = 0.0;

         // A null list, returned on any query failure, is treated like an empty one and leads to
         // the no-data branch.
         ArrayList databaseList= getDatabaseList(conn);
         ArrayList measList= new ArrayList();

         if(databaseList != null && databaseList.size() > 0)
         {

             // A database whose use statement fails is skipped and gets no entry in currHash, so
             // it has neither a current nor a baseline sample.
             for(int i=0; i < databaseList.size();i++)//for all databases
             {
             Hashtable innerHash = new Hashtable();
             boolean success1= false;

                try
                {
                    databaseName = databaseList.get(i).toString();
                    // Closing brackets are doubled inside the bracketed identifier, so a database
                    // named a]b becomes use [a]]b].
                    String query = "use [" + databaseName.replace("]", "]]") +"]";
                    stmt.executeUpdate(query);
                    success1 = true;
                }
                catch (Exception e)
                {
                    success1 = false;
                    e.printStackTrace();
                }

                if(success1)//1st if
                {
                    double innerTotalTableSize=0.0;
                    // Page counts are 8 KB pages, so sum * 8 / 1024 is megabytes. For example,
                    // 262144 used pages give 2097152 KB, which is 2048 MB. Only user tables with
                    // rows and used space above the threshold are returned, largest row count
                    // first. Column 4 is UsedSpaceMB.
                    String str="select * from (  SELECT  t.NAME AS TableName,  p.rows AS RowCounts,  (SUM(a.total_pages) * 8)/(1024) AS TotalSpaceMB,  (SUM(a.used_pages) * 8)/(1024)  AS UsedSpaceMB,  ((SUM(a.total_pages) - SUM(a.used_pages)) * 8)/(1024) AS UnusedSpaceMB  FROM  sys.tables t INNER JOIN sys.indexes i  ON t.OBJECT_ID = i.object_id  INNER JOIN sys.partitions p  ON i.object_id = p.OBJECT_ID  AND i.index_id = p.index_id  INNER JOIN sys.allocation_units a  ON p.partition_id = a.container_id  WHERE p.rows > 0  and t.is_ms_shipped = 0  and i.OBJECT_ID > 255  GROUP BY t.Name, p.Rows  ) a  where a.UsedSpaceMB > "+table_size_GB+" order by RowCounts desc";
                   rs = stmt.executeQuery(str);
                   while(rs.next())//start while loop
                   {
                            // Column 1 is the table name. A null, empty or "none" name is stored
                            // as "-".
                            String tableNameTemp=rs.getString(1);
                            //check null
                            if(tableNameTemp == null || tableNameTemp.length()== 0 || tableNameTemp.equalsIgnoreCase("none"))
                            {
                                tableNameTemp = "-";
                            }
                            
                            // The used-space column is read as text and parsed. A null or
                            // unparseable value counts as 0 MB.
                            String sizeTemp=rs.getString(4);
                            //check null
                            if(sizeTemp == null || sizeTemp.length()== 0 || sizeTemp.equalsIgnoreCase("none"))
                            {
                                sizeTemp = "0";
                            }

                            double sizeTemp_d=getDoubleValue(sizeTemp);

                            // Keyed by table name alone, so a name returned by several rows keeps
                            // the value of the last one.
                            innerHash.put(tableNameTemp,new Double(sizeTemp_d));


                   }//end of While loop
                    //keeping current data
                    currHash.put(databaseName,innerHash);


                }//end of if
             }//end ofloop of databases


             // A database with no qualifying tables still gets an empty inner table in currHash,
             // so its growth total is 0 and it produces no measure.
             System.out.println(entity +" :currHash:" +currHash);

             Hashtable measureHash= new Hashtable();

             Hashtable dbGrowthHash = new Hashtable();

             // Growth is only computed when a previous sample exists. On the first cycle, or after
             // a failed one, only placeholders are reported.
             if(currHash !=null && currHash.size()>0)
             {
                // Each table present in both samples of the same database yields a row of [name,
                // current size in GB, growth in MB]. Tables without a baseline entry are left out
                // until the next cycle.
                if(prevHashTable!=null && prevHashTable.size()>0)
                {

                    Enumeration dbEnum=currHash.keys();
                    while(dbEnum.hasMoreElements())
                    {
                       String dbName=(String )dbEnum.nextElement();
                        Hashtable currInnerHash=(Hashtable)currHash.get(dbName);
                        Hashtable prevInnerHash=(Hashtable)prevHashTable.get(dbName);

                        //for particular database
                        double totalGrowthOfDB=0.0;
                        // The growth total is the sum of per-table increases only. For example,
                        // tables that went 4500 to 5000 MB and 800 to 700 MB add 500 + 0 = 500.
                        Enumeration tableEnum= currInnerHash.keys();
                        while(tableEnum.hasMoreElements())
                        {
                            String tableName=(String)tableEnum.nextElement();
                            double currTabSize=((Double)currInnerHash.get(tableName)).doubleValue();

                            double tabGrowth=0.0;
                            // A table seen for the first time gets no row, so a table that just
                            // crossed the threshold is not reported in this cycle.
                            if(prevInnerHash != null && prevInnerHash.containsKey(tableName))
                            {

                            double prevTabSize=0.0;
                            if(prevInnerHash.containsKey(tableName))
                            {
                                 prevTabSize=((Double)prevInnerHash.get(tableName)).doubleValue();
                            }
                            // Shrinkage is recorded as zero growth, never as a negative value.
                            if( (currTabSize > prevTabSize ))
                            {
                                tabGrowth= currTabSize-prevTabSize;
                            }
                           
                            // Sizes are reported in GB, for example 5120 MB becomes 5.0. Growth
                            // stays in MB.
                            double currTabSizeInGB=currTabSize/1024;
 
                            totalGrowthOfDB=totalGrowthOfDB+tabGrowth;//total growth of all tables in db

                            // Row layout: index 0 is the name, 1 is the size in GB and 2 is the
                            // growth in MB. calcGrowth later appends the growth percent at index
                            // 3.
                            ArrayList tableInfoList=new ArrayList();
                            tableInfoList.add(tableName);//0
                            tableInfoList.add(new Double(currTabSizeInGB));//1
                            tableInfoList.add(new Double(tabGrowth));//2

                            if(measureHash!=null && measureHash.size()>0)
                            {
                               if(measureHash.containsKey(dbName))
                               {
                                   ArrayList tempList=(ArrayList)measureHash.get(dbName);
                                   tempList.add(tableInfoList);
                                   measureHash.put(dbName,tempList);

                               }else{
                                   ArrayList tempList=new ArrayList();
                                   tempList.add(tableInfoList);
                                   measureHash.put(dbName,tempList);

                               }
                            }else{
                                //fresh
                                ArrayList tempList=new ArrayList();

                                tempList.add(tableInfoList);
                                measureHash.put(dbName,tempList);

                            }
                     }
                    }
                         // A growth total is stored even for databases without rows in
                         // measureHash, but only keys of measureHash are reported below.
                         dbGrowthHash.put(dbName,new Double(totalGrowthOfDB));
                    }

                    //till now we have calculated the data based on key i.e. databasenme

                    System.out.println(entity +" :measureHash::"+measureHash);
                    System.out.println(entity +" :dbGrowthHash value::"+dbGrowthHash);

                    // Every key here has at least one table row and a matching entry in
                    // dbGrowthHash, so the get(0) and the unboxing below have data.
                    Enumeration measureEnum=measureHash.keys();
                    while(measureEnum.hasMoreElements())
                    {
                       String dbInfo=(String)measureEnum.nextElement();
                       ArrayList dbTableInfoList=(ArrayList)measureHash.get(dbInfo);
                        // The database total is the denominator for each table's percentage in
                        // calcGrowth.
                        double dbGrowth=((Double)dbGrowthHash.get(dbInfo)).doubleValue();
                        System.out.println(entity +" :dbTableInfoList::"+dbTableInfoList);

                        //calculate the growth percent of each table and add it to its list
                        ArrayList growthRateAddedList= calcGrowth(dbGrowth, dbTableInfoList);
                        // The size listing is built first and the growth listing second. Both read
                        // the same rows, which by now carry the growth percent at index 3.
                        System.out.println(entity +" :growthRateAddedList::"+growthRateAddedList);

                        /**Call the Sorting Method now  Eg_DD1 will be table size**/
                        sortTablesBySizeGenDD(dbInfo, growthRateAddedList);


                        /**Call the Sorting Method now  Eg_DD2 will be Growth**/
                     ArrayList finalArrayList=sortTablesByGrowthGenDD(dbInfo,growthRateAddedList);

                      // These three values and the initial strings in the sort helpers are not
                      // read afterwards.
                      double sizeWP=0.0; //WP=without%
                      double sizeWithP=0.0; //WithP=with%
                      double growthWP=0.0; //WP=without %
                      

                     // The first row of the list sorted for the growth listing supplies the
                     // database's growth and growth percent values.
                     ArrayList currentArrayList=(ArrayList)finalArrayList.get(0);


                     //as getting sorted data
                     double growth=((Double)currentArrayList.get(2)).doubleValue();
                     // For example, if the top table grew 250 MB out of a database total of 1000
                     // MB, the database reports growth 250 and percent 25.0.
                     double growthPercent=((Double)currentArrayList.get(3)).doubleValue();

                     // The table count covers only tables with a baseline entry, and it is also
                     // added to the Summary total.
                     double tableFound=dbTableInfoList.size();

                     totalTableCount=totalTableCount+tableFound;
                     
                     // Measure values are always in the order table count, growth, growth percent,
                     // paired with the raw database name for the publishing loop.
                     ArrayList dbWiseInfoList=new ArrayList();
                     dbWiseInfoList.add( new Double(tableFound));//0
                     dbWiseInfoList.add(new Double(growth));//1
                     dbWiseInfoList.add(new Double(growthPercent));//2

                     ArrayList measurDbInfoList=new ArrayList();
                     measurDbInfoList.add(dbInfo);
                     measurDbInfoList.add(dbWiseInfoList);
                     measList.add(measurDbInfoList);

                     System.out.println(entity +" ::dbInfo:"+dbInfo+" :measureList:"+dbWiseInfoList);
                     //for individual database calculation
                    }

                    
                 }else {

//if its fresh scenario when prehashtable is blank
                do
                {
                   // On the first cycle (no baseline), a single set of -5 values goes through the
                   // one-argument addNewMeasure with no database name.
                   ArrayList currList1=new ArrayList();
                    currList1.add(new Double(-5));//no of tables
                    currList1.add(new Double(-5));//growth
                    currList1.add(new Double(-5));//growth percentage
                    addNewMeasure(currList1);
                }while(false);
              }

            }else { /*no table data was collected*/

                // Runs when no database produced a sample at all. It reports -5 values through
                // addMeasures rather than addNewMeasure.
                do
                {

                    //if table is returning null add measure -5
                    ArrayList currList=new ArrayList();
                    currList.add(new Double(-5));//no of tables
                    currList.add(new Double(-5));//growth
                    currList.add(new Double(-5));//growth percentage
                    addMeasures(currList);
                }while(false);


            }//end of else  add -5
         }


            // Resources are released before publishing. The finally block calls the same helpers
            // again on the same references.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);

            /*No need to convert the data in measure 1st of all we are entering data into the list as desired by Eg 
          than pass that array to actual measures */
            System.out.println(entity + ":outMeasList::" + measList + " targetHost :" + targetHost + " reportingName :" + reportingName  +" Port :" + portNo + " Instance : " + instance );

            // Publishes one measure per database. The reported name comes from the case registry,
            // so two databases whose names differ only in case do not collide.
            if(measList != null && measList.size() > 0) // start if
                            {
                                        String measureWithCase = "";
                                        String measure = "";
                                      
                                        // Trace: the first cycle sees "Sales", which is registered
                                        // as itself. A later "SALES" finds no match in the list,
                                        // finds "sales" in the hash with 1 spelling, and becomes
                                        // "SALES__Copy1". In the next cycle "SALES" matches that
                                        // entry through the prefix check and keeps the same name.
                                        for(int i = 0; i < measList.size(); i++)//for dbinfo list
                                        {
                                              ArrayList innerMeasList = (ArrayList)measList.get(i);
                                              measure = (String)innerMeasList.get(0); //measure
                                              ArrayList dataList = (ArrayList)innerMeasList.get(1);//dataList



                                              /** Case senstiveness stuff below */
                                              boolean isExcatInfo = true;
                                              // The lower-cased form is the key for infoCaseHash,
                                              // so spellings that differ only in case share one
                                              // entry.
                                              String lowerCaseMeas = measure.toLowerCase();
                                              //search infoCaseList for an entry already registered for this measure
                                if(infoCaseList != null && infoCaseList.size() > 0){
                                    for (int j=0;j<infoCaseList.size();j++){

                                        // The first match wins. An entry without "__" only
                                        // triggers a whole-list contains check on the exact
                                        // spelling.
                                        String currInfo =(String)infoCaseList.get(j);
                                        // Entries containing "__" are case variants or raw names
                                        // that contain "__"; for a variant the part before the last
                                        // "__" is the raw database name it stands for.
                                        if(currInfo.indexOf("__") > -1){

                                            // For "SALES__Copy1" the prefix is "SALES". A raw name
                                            // that itself contains "__" matches through the
                                            // equals(currInfo) test.
                                            String exactInfo = currInfo.substring(0,currInfo.lastIndexOf("__"));
                                            System.out.println("exactInfo::"+exactInfo);
                                            if(measure.equals(exactInfo) || measure.equals(currInfo))
                                            {
                                                //It is exact info move ahead
                                                isExcatInfo = false;
                                                measureWithCase = currInfo;
                                                break;
                                            }

                                        }else{
                                            //check contains
                                            if(infoCaseList.contains(measure)){
                                                     // The exact spelling was registered earlier, so it
                                                     // is reported unchanged.
                                                     isExcatInfo = false;
                                                     measureWithCase = measure;
                                                     break;
                                            }
                                        }
                                    }
                                }
                                    
                                //second check in Hashtable, ignoring case
                                if(isExcatInfo == true){
                                    // Reached only for a spelling not yet in infoCaseList, which
                                    // is then registered here for all later cycles.
                                    System.out.println(entity +":measDesc is a new info::"+measure);
                                    //If hashtable has data than need to check in it 
                                    if(infoCaseHash != null && infoCaseHash.size() > 0){
                                        //yes in Hashtable there is some data
                                        if(infoCaseHash.containsKey(lowerCaseMeas))
                                        {
                                            // The suffix number is the count of spellings
                                            // registered before this one, so the second spelling
                                            // gets __Copy1 and the third __Copy2.
                                            ArrayList hashInfoList = (ArrayList)infoCaseHash.get(lowerCaseMeas);
                                            int listSize = hashInfoList.size();
                                            // The list object stored in the hash is modified in
                                            // place. The put that follows stores the same
                                            // reference again.
                                            hashInfoList.add(measure);
                                            infoCaseHash.put(lowerCaseMeas,hashInfoList);
                                            //Add to list as well 
                                            measureWithCase = measure+"__Copy"+listSize;
                                            // The suffixed name is registered so the prefix check
                                            // above finds it in later cycles.
                                            infoCaseList.add(measureWithCase);
                                        }
                                        else
                                        {
                                               // Add to Hashtable and to the List as well
                                               ArrayList hashInfoList1 = new ArrayList();
                                               // A new lower-case key: the name is registered
                                               // unchanged in both the hash and the list.
                                               hashInfoList1.add(measure);//new
                                               infoCaseList.add(measure);
                                            infoCaseHash.put(lowerCaseMeas,hashInfoList1);
                                            measureWithCase = measure;//new
                                        }
                                }
                                else
                                {
                                    //this is First  entry added measure as it is  in hashtable  and List as well
                                    ArrayList hashInfoList1 = new ArrayList();
                                    // Same as the branch above, taken when the hash is still
                                    // empty.
                                    hashInfoList1.add(measure);//new
                                    infoCaseHash.put(lowerCaseMeas,hashInfoList1);
                                    infoCaseList.add(measure);
                                    measureWithCase = measure;//new
                                }
                                }
                                /** Case senstiveness stuff ends */
                                              // add check in existing finner hash means if data is already pesent in Hashhastable
                                              if(interntabGrwthDDHash != null && interntabGrwthDDHash.containsKey(measure)){
                                                // The internal hashes are keyed by the raw name. The
                                                // published copies use the case-adjusted name that
                                                // matches the measure.
                                                ArrayList finalDDList=(ArrayList)interntabGrwthDDHash.get(measure);
                                                System.out.println("INFO::"+measure+":ddGrwthList:"+finalDDList);
                                                tabGrwthDDHash.put(measureWithCase, finalDDList);//in this some list will be returned
                                              }

                                                // add check in existing finner hash means if data is already pesent in Hashhastable
                                              if(interntabSizeDDHash != null && interntabSizeDDHash.containsKey(measure)){
                                                // Same copy for the size listing. Both listings
                                                // exist for every reported database, since both sort
                                                // helpers run for each one.
                                                ArrayList finalDDList1=(ArrayList)interntabSizeDDHash.get(measure);
                                                System.out.println("INFO::"+measure+":ddTabSizeList:"+finalDDList1);
                                                tabSizeDDHash.put(measureWithCase, finalDDList1);//in this some list will be returned
                                              }
                                              //add the requred info here
                                              System.out.println(entity + ":Passing measure INFO::"+measureWithCase+"::"+dataList);
                                              // The data list holds table count, top growth and
                                              // top growth percent, in that order.
                                              addNewMeasure(measureWithCase, dataList);
                                          
                                        }//for dbinfo list
                                        System.out.println(entity + ":infoCaseList::"+infoCaseList + " targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : " + instance);
                                        System.out.println(entity + ":infoCaseHash::"+infoCaseHash + " targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : " + instance);
                            }// end if
           //forming summary
            ArrayList currList1=new ArrayList();
            // The Summary carries the total count of compared tables across all reported
            // databases, with -5 in the growth and percent slots. After it is added, a shallow
            // clone of currHash becomes the baseline for the next cycle.
            currList1.add(new Double(totalTableCount));//no of tables
            currList1.add(new Double(-5));//growth
            currList1.add(new Double(-5));//growth percentage

            // Summary is added even when no database was reported, in which case its table count
            // is 0.
            addNewMeasure("Summary",currList1);

            /**need to cache up the growthhash**/
            prevHashTable=(Hashtable)currHash.clone();
            
      }
      catch (Exception e)
      {
        // Any exception skips the baseline update, so the next cycle compares against the last
        // fully processed sample.
        e.printStackTrace();
        logToErrorFile("Error :",entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : " + instance,e.toString());
        return;
      }
      finally
      {
       // Runs on every path, including the early returns after a null connection or a failed
       // createStatement.
       closeRs(rs);
       closeStmt(stmt);
       closeConn(conn);
      }

}//end od compute measure

    /*** fetches the names of all databases that are not in the exclude list ***/
     private ArrayList getDatabaseList(Connection connection)
       {

           // Returns null rather than an empty list when the statement cannot be created or any
           // row cannot be read.
           Statement stmt1 =null;
           ResultSet resultSet =null;
           ArrayList listDB=new ArrayList();

           try
           {
               stmt1 = connection.createStatement();

           }
           catch (Exception e)
           {
               logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"
                          + targetHost + " reportingName :" + reportingName
                          + " Port :" + portNo + " Instance : " + instance ,e.toString());
               e.printStackTrace();
               return null;
           }
           try
           {
               // Lists every database on the instance from the master catalog, with no filter on
               // state or on system databases. Only the exclude list removes names.
               String strquery="select name as Database_Name from master.dbo.sysdatabases";


               resultSet =stmt1.executeQuery(strquery);
               System.out.println(entity + " Fetching database names query is   " + strquery);

            while (resultSet.next())
             {
                      // Names are trimmed before the exclude check, which uses exact,
                      // case-sensitive equality.
                      String databaseName = resultSet.getString(1).trim();
                      if(excludeDbList.contains(databaseName))
                      {
                          // excluded database is skipped
                      }else{
                          listDB.add(databaseName);
                      }

             }
               System.out.println(entity + " Total No of Databaseas  in MSSQL SERVER  "+listDB.size());
             // The order of the returned list follows the order of the query's rows, and it
             // decides the order in which databases are sampled.
             return listDB;
           }
           catch (Exception e)
           {
                  logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"
                              + targetHost + " reportingName :" + reportingName
                              + " Port :" + portNo + " Instance : " + instance,e.toString());
                  // A read failure discards any names already collected.
                  return null;

           }

        }
    /*
        this function will calculate the Growth Percent and add this in to current List
    */
 private ArrayList calcGrowth(double totalGrowthOfDB, ArrayList dbTableInfoListval) {
          // Appends the percent at index 3 of each row in place and returns the same list object,
          // so the caller's dbTableInfoList sees the change too.
          for (int i=0; i<dbTableInfoListval.size(); i++)
          {
              ArrayList dbInfo=(ArrayList)dbTableInfoListval.get(i);
              double growthTable=((Double)dbInfo.get(2)).doubleValue();
              double growthRate=0.0;
              if(totalGrowthOfDB>0)
              {
                  // For example, 250 MB out of a database total of 1000 MB gives 25.0. When the
                  // total is 0 every table gets 0, which avoids dividing by zero.
                  growthRate= ((growthTable/totalGrowthOfDB)*100);
                }
              
              /**calculation of growthrate ends **/
              dbInfo.add(new Double(growthRate));
           dbTableInfoListval.set(i,dbInfo);
          }
      return dbTableInfoListval;
    }


    /**
        Sorts the tables of a database by growth percent (descending) and builds the growth DD rows.
 * @param dbName
 * @param finalTableInfoList
 * @return the list sorted by growth percent
        */
        private ArrayList sortTablesByGrowthGenDD(String dbName, ArrayList finalTableInfoList)  
         {

            // Sorts the rows through EgSorter using column argument 4, in descending order as
            // doubles.
            EgSorter egSorter=new EgSorter(finalTableInfoList,4);//4column
                            
            ArrayList sortedList=(ArrayList)egSorter.sort(4, "Double", "desc");

            ArrayList ddListGrwthRate =new ArrayList();

            System.out.println(entity +" :sortTablesByGrowthGenDD() sortedList::"+sortedList);
            // At most ddRowCount rows are formatted. With ddRowCount 0 the loop breaks immediately
            // and the listing is empty.
            for(int k=0; k < sortedList.size(); k++)
            {//for for the gen dd list
                if(k == ddRowCount)
                {
                    break;
                }

                String tableName = "";
                String initialSize = "";
                String currentSize = "";
                String growth = "";
                String growthPercent = "";
                String ddInfo = "";


                ArrayList rowList = (ArrayList)sortedList.get(k);

                // Reads the growth percent from index 3 of the row.
                double growthPercentD=((Double)rowList.get(3)).doubleValue();
                
                //IF GROWTH IS ZERO THEN NO NEED TO INCLUDE IN DD
                if(growthPercentD <= 0.0)
                {
                    // Stops at the first row whose percent is zero or below. This relies on the
                    // rows arriving in descending order of that value, so tables without growth
                    // are left out.
                    break;
                }
                tableName= (String)rowList.get(0);
                currentSize=""+removeExpAndRound(((Double)rowList.get(1)).doubleValue());

                growth=""+removeExpAndRound(((Double)rowList.get(2)).doubleValue());
               growthPercent=""+removeExpAndRound(growthPercentD);
                ddInfo="";


             // Four separator-joined fields: name, "-" in the size slot, growth in MB and growth
             // percent, each rounded to at most four decimals.
             ddInfo=tableName+fieldSep+"-"+fieldSep+growth+fieldSep+growthPercent;
             ddListGrwthRate.add(ddInfo);

            }//for for the gen dd list
            
            System.out.println(entity +" :dbName::"+dbName+" ::ddList"+ddListGrwthRate);
            // Keyed by the raw database name. computeMeasures copies it to the published table
            // under the case-adjusted name.
            interntabGrwthDDHash.put(dbName, ddListGrwthRate);
            // The caller reads its first row as the database's top growth entry.
            return sortedList;//first entry has the highest growth

        }//end of function


     /**
      * Builds the size listing: the rows are sorted through EgSorter with column argument 2,
      * descending, and up to ddRowCount rows of name and size in GB are formatted and stored under
      * the raw database name. Unlike the growth listing, no row is skipped for its value.
      */
     private ArrayList sortTablesBySizeGenDD(String dbName, ArrayList finalTableInfoList)
    {

            EgSorter egSorter=new EgSorter(finalTableInfoList,4);//4column

            ArrayList sortedList=(ArrayList)egSorter.sort(2, "Double", "desc");

            ArrayList ddListTabSize=new ArrayList();

            System.out.println(entity +" :sortTablesBySizeGenDD sortedList::"+sortedList);
            for(int k=0; k < sortedList.size(); k++)
            {
                if(k==ddRowCount)
                {
                    break;
                }

                String tableName = "";
                String initialSize = "";
                String ddInfo="";


                ArrayList rowList = (ArrayList)sortedList.get(k);

                tableName= (String)rowList.get(0);
                initialSize=""+removeExpAndRound(((Double)rowList.get(1)).doubleValue());

                ddInfo="";

                // The size goes in the second field and "-" fills both growth slots, the mirror
                // image of the growth listing's layout.
                ddInfo=tableName+fieldSep+initialSize+fieldSep+"-"+fieldSep+"-";

                ddListTabSize.add(ddInfo);

            }

            System.out.println(entity +" :dbName::"+dbName+" ::ddList"+ddListTabSize);
            interntabSizeDDHash.put(dbName, ddListTabSize);
            return sortedList;

    }

    /**
     * Clears only the published detail-row tables. The baseline sample and the case registry are
     * kept.
     */
    @Override
    public void freeTest()
    {
        tabSizeDDHash = new Hashtable();
        tabGrwthDDHash = new Hashtable();


    }
 /**
  * Maps null, empty or "none", ignoring case, to "-", and returns any other text unchanged.
  */
 private String getStringValue(String pass)
    {
        String res="";

        if(pass==null || pass.length()==0 || pass.equalsIgnoreCase("none"))
        {
            res="-".toString();
        }else{

            res=pass;
        }
        return res;
    }

    /**
     * Parses text to a double. Null, empty, "none" and unparseable text all give 0, so a single
     * bad cell cannot abort the size loop. For example, "2048" gives 2048.0.
     */
    private double getDoubleValue(String pass)
    {

        double mes=0;

        if(pass==null || pass.length()==0 || pass.equalsIgnoreCase("none"))
        {
            mes=0;
        }else{
            try
            {
                mes=Double.parseDouble(pass);
            }
            catch(Exception e)
            {
               mes=0;
            }

        }
        return mes;

    }

    /**
     * Formats without exponent notation and with at most four decimals, dropping trailing zeros.
     * For example, 1.23456 becomes "1.2346" and 3.0 becomes "3".
     */
    private static String removeExpAndRound(double currentDouble)
    {

        String temp="";
        try
        {
          // new BigDecimal(double) throws NumberFormatException for NaN or infinity, which the
          // catch turns into "0.0".
          BigDecimal bigDec=new BigDecimal(currentDouble);
           double newvalue=bigDec.doubleValue();
           temp=new DecimalFormat("#.####").format(newvalue).toString();
           return temp;

        }catch(Exception e)
        {
            temp="0.0";
        }

        return temp;
    }
    
    /**
     * Closes the result set and ignores any failure. Assigning null only clears the local
     * parameter and leaves the caller's reference as it is.
     */
    private void closeRs(ResultSet resultSet){
        if(resultSet != null){
            try{
                resultSet.close();
                resultSet = null;
            }
            catch(Exception exception){ } //nothing to do
        }
    }

    /**
     * Prints failures instead of throwing, so cleanup in computeMeasures cannot raise an exception
     * of its own.
     */
    private void closeStmt(Statement statement){
        if(statement != null){
            try{
                statement.close();
                statement = null;
            }
            catch(Exception exception){ exception.printStackTrace(); }
            catch(Throwable exception){ exception.printStackTrace(); }
        }
    }

    /**
     * Same pattern as closeStmt: closes the connection, prints any failure and never rethrows.
     */
    private void closeConn(Connection connection){
        if(connection != null){
            try{
                connection.close();
                connection = null;
            }
            catch(Exception exception){ exception.printStackTrace(); }
            catch(Throwable exception){ exception.printStackTrace(); }
        }
    }
    


    /**
     * Runs five sampling cycles 10 seconds apart on one instance, so every cycle after the first
     * has a baseline to compare with. Exceptions are swallowed so that later cycles still run.
     */
    public static void main(String args[])
     {
         MsSqlTabGrwthTest msSqlTabGrwthTest= new MsSqlTabGrwthTest(args);
         for(int h = 0; h < 5 ; h++)
        {
            try
            {
                msSqlTabGrwthTest.computeMeasures(new Hashtable());
                Thread.sleep(10 * 1000);
            }catch(Exception exception)
            {

            }
        }

         }


}
