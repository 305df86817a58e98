/*
 * Collects the disk usage of each PostgreSQL tablespace and reports it in megabytes, plus a
 * "Summary" row holding the total. The constructor reads the test parameters, builds the JDBC URL
 * and connection properties, and fixes the SQL query once. When exclusions are given,
 * handleMultipleTableSpaces must run before the query is built, because it rewrites excludeTblSpce
 * into quoted SQL literals. Each computeMeasures call opens its own connection, adds one measure
 * per returned row and then the summary, and closes what it opened.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class PgTbspcGroupTest extends GenericTest
    {

     private String pgsqlURL = "";
     /**
      * The "false" default of ssl is overwritten in the constructor by the raw parameter value,
      * which may be null.
      */
     private String pgsqlUser = "",pgsqlPW ="",pgsqlDbName ="",ssl = "false";
      private  String debugFlag ="";
      private String query = ""; // query to get the tablespace sizes
      private String pgsqlDriver = ""; // PostgreSQL driver
      private Properties props = null;
      private ArrayList curList = null;
      private ArrayList preList  = null;
      private boolean debug = false;
      /**
       * Holds "none" when no filter applies; otherwise handleMultipleTableSpaces turns the raw
       * value into one or more quoted SQL literals.
       */
      private String excludeTblSpce = "";
      /**
       * Set only when the exclusion value contains a comma; it selects a NOT IN clause instead of
       * !=.
       */
      private boolean isMultipleTblSpce = false;

      public PgTbspcGroupTest(String []args)
      {
          super(args);
          // Each row, including Summary, carries exactly one value: the size in MB.
          setMeasureCount(1);
          isDynamicInfoTest = true;
          //---Init all variables here
          props = new Properties();
           curList = new ArrayList();
          preList = new ArrayList();


           pgsqlDriver = "org.postgresql.Driver";
           pgsqlUser = getValueForParam("username");
           pgsqlPW   = getValueForParam("password");
           pgsqlDbName = getValueForParam("dbName");
           debugFlag = getValueForParam("debug");
           ssl  = getValueForParam("ssl");
	  excludeTblSpce = getValueForParam("exclude_tablespace");

           // The literal values "NULL" and "none" (any case) count as absent and become an empty
           // string.
           if(pgsqlUser  == null|| pgsqlUser.equalsIgnoreCase("NULL")||pgsqlUser.equalsIgnoreCase("none"))
              pgsqlUser = "";

          if(pgsqlDbName  == null|| pgsqlDbName.equalsIgnoreCase("NULL")||pgsqlDbName.equalsIgnoreCase("none"))
              pgsqlDbName = "";

          if(pgsqlPW  == null|| pgsqlPW.equalsIgnoreCase("NULL")||pgsqlPW.equalsIgnoreCase("none"))
              pgsqlPW = "";

          // Only "true" or "yes", in any case, turn debug output on.
          if(debugFlag == null )
              debug = false;
          else if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
                debug = true;
          else
               debug = false;

      // An absent exclusion is normalised to "none", the marker checked when the query is built.
      if(excludeTblSpce  == null|| excludeTblSpce.equalsIgnoreCase("NULL")||excludeTblSpce.equalsIgnoreCase("none"))
              excludeTblSpce = "none";

         // An empty dbName leaves the URL ending in "/".
         pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + pgsqlDbName;

          props.setProperty("user",pgsqlUser);
          props.setProperty("password",pgsqlPW);
          // The ssl property is added only for "true"; any other value leaves it unset.
          if(ssl != null && ssl.equalsIgnoreCase("true")){
                        props.setProperty("ssl",ssl);
            }

            if(excludeTblSpce.equalsIgnoreCase("none"))
            {
            query = "SELECT spcname,pg_tablespace_size(spcname) AS size_bytes FROM  pg_tablespace";
            }
             else
            {
              handleMultipleTableSpaces();
              String whereClaue = "";
              // For example, "a, b" becomes where spcname not in ('a','b'), and "a" alone becomes
              // where spcname !='a'.
              if(isMultipleTblSpce)
              {  whereClaue="where spcname not in ("+excludeTblSpce+")";               }
               else
             {  whereClaue="where spcname !="+excludeTblSpce;               }
                 query = "SELECT spcname,pg_tablespace_size(spcname) AS size_bytes FROM  pg_tablespace " + whereClaue;
            }
          }

      public void computeMeasures(Hashtable ht )
        {
           Connection con = null;
           Statement st = null;
           ArrayList measureList = null;
           ResultSet rs = null;

           // The query is printed on every call, whether or not debug is on.
           System.out.println(entity+" query::"+query);
           try
           {
               Class.forName(pgsqlDriver);
                try
                {
                // Connection errors are swallowed here, so a failure shows up only as the null
                // check below, which logs and returns without adding any measure.
                con = DriverManager.getConnection(pgsqlURL,props);
                }
                catch (Exception e) {}

                 if(con == null)
                 {
                   logToErrorFile("ERROR",entity," Connection is null for for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                   return;
                 }

              try
                 {
                 st = con.createStatement();
                 }
               catch (Exception e)
               {
                  // st may still be null here; the close helpers skip null arguments.
                  closeST(st);
                  closeConn(con);
                  e.printStackTrace();
                  return;
               }


                double fsTotal = 0.0;
                double tmpD = 0.0;
                rs = st.executeQuery(query);
                                                                
                String strVal = "";
                while(rs.next())
                {
                  measureList = new ArrayList();
		  String spcName = rs.getString(1);
                  strVal = rs.getString(2);
                  // A null, "null", empty or "NaN" size is reported as 0.
                  if(strVal == null || strVal.equalsIgnoreCase("null") ||strVal.equalsIgnoreCase("")||strVal.equalsIgnoreCase("NaN")) strVal = "0";
                  if(strVal.length() == 0) strVal = "0";
                  strVal = strVal.trim();
                  tmpD = (Double.parseDouble(strVal));
		  // For example, 8388608 bytes / 1048576 gives 8.0 MB.
		  tmpD /= (1024 * 1024);  // convert bytes to MB
                  measureList.add(new Double(tmpD));
                  // The total covers only the rows the query returned, so excluded tablespaces are
                  // not counted.
                  fsTotal +=tmpD;
                  if(debug) {   System.out.println("[PgTbspcGroupTest]====> info====>"+ spcName+"=====>measureList====>"+measureList); }
                  addNewMeasure(spcName,measureList);
                }

                // Summary is added even when no rows came back, with 0.0. If an exception stops
                // the loop, rows already added stay but Summary is not added.
                measureList = new ArrayList();
                measureList.add(new Double(fsTotal));
                addNewMeasure("Summary",measureList);

               // These are closed here and again in finally; closing an already closed JDBC object
               // has no effect.
               closeRS(rs);
               closeST(st);
               closeConn(con);
           }
           catch (Exception e)
           { logToErrorFile("[PgTbspcGroupTest] compute Measure()","Exception while uploading ",e.toString());}
           finally
           {
              try
              {

              closeRS(rs);
              closeST(st);
              closeConn(con);
              }
              catch (Exception e)
              { e.printStackTrace();}
          }


        } // End computeMeasure()

       /**
        * Closes a non-null result set and ignores any error from close.
        */
       void closeRS(ResultSet rs)
       {
         try
         {
            if(rs != null)
            rs.close();
             rs = null;
         }catch (Exception e)
         {  rs = null;}
       }

        void closeST(Statement st)
       {
         try
         {
            if(st != null)
            st.close();
            st = null;
         }catch (Exception e)
         {  st = null;}
       }

       void closeConn(Connection con)
       {
         try
         {
            if(con != null)
            con.close();
              con = null;
         }catch (Exception e)
         {  con = null;}
       }

       /**
        * Quotes the exclusion value for the SQL query, with single quotes doubled, and sets
        * isMultipleTblSpce when the value contains a comma.
        */
       private void handleMultipleTableSpaces()
    {

    try
    {
      if(excludeTblSpce == null) return;

      // Any comma switches to list mode, so "a," also gives the NOT IN form with just 'a'.
      if(excludeTblSpce.indexOf(",") != -1)
      {
        isMultipleTblSpce = true;
        StringTokenizer st = new StringTokenizer(excludeTblSpce,",");
        excludeTblSpce = "";
        String tmpStr = "";
        while(st.hasMoreTokens())
        {
            tmpStr = st.nextToken();
             // Tokens made only of whitespace are skipped.
             if(tmpStr == null || tmpStr.trim().length() == 0) continue;
             tmpStr = tmpStr.trim();
          // Doubling single quotes keeps each name a single SQL string literal: o'x becomes
          // 'o''x'.
          excludeTblSpce  += "'"+tmpStr.replace("'", "''")+"',";
              excludeTblSpce = excludeTblSpce.trim();

        }

         // Removes the trailing comma left by the loop.
         if(excludeTblSpce != null  && excludeTblSpce.indexOf(",") > 0)
        {   excludeTblSpce = excludeTblSpce.substring(0,excludeTblSpce.lastIndexOf(","));                   }

          if(debug) { System.out.println("["+this.getClass().getName()+"]-handleMultipleTableSpaces()-excludeTblSpce ==>"+excludeTblSpce);}

       }
      else
      {
          excludeTblSpce = excludeTblSpce.trim();
           String tmpStr = excludeTblSpce;
          excludeTblSpce = "'"+tmpStr.replace("'", "''")+"'";
          // Printed whether or not debug is on.
          System.out.println("["+this.getClass().getName()+"]-handleMultipleTableSpaces() else-excludeTblSpce ==>"+excludeTblSpce);
         }
    }
    catch (Exception e)
    { logToErrorFile("Error : ", entity+"handleMultipleTableSpaces() Incorrect tablespace string targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());}
   }

        /**
         * Builds the test from command-line arguments and runs one collection; computeMeasures
         * does not read the Hashtable.
         */
        public static void main(String []args)
        {
          PgTbspcGroupTest p = new PgTbspcGroupTest(args);
          Hashtable ht = new Hashtable();
          p.computeMeasures(ht);
        }
    }
