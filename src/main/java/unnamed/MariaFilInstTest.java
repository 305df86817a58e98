/*
 * Reports three file-instance measures for a MariaDB server, read from performance_schema: the
 * number of file instances with a positive OPEN_COUNT, the configured
 * performance_schema_max_file_instances, and the total number of instances as a percentage of that
 * maximum. computeMeasures first runs a prerequisite check through isMariaCharSat, with
 * checkMariaVersion and isSatisfiedAll carrying its outcome between calls. Only when that check
 * counts exactly three passes does it connect, run three queries on one scrollable statement, and
 * hand the values to addNewMeasure. The constructor supplies the database, user and password from
 * parameters.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**

 * This class is to get information about the Number of Files Opened,

 * the maximum number of file instances and the Percentage of File Instances Created

 * using the performance_schema table file_instances and the server variables.

 *

 */

public class MariaFilInstTest extends MariaDBBase{



    private String DbName,userName,password;

    /**
     * True until the prerequisite check completes without an exception; after that the check is
     * not run again for this instance.
     */
    boolean checkMariaVersion = true;

    /**
     * Set only when the prerequisite count reaches three; while false, computeMeasures reports
     * nothing.
     */
    boolean isSatisfiedAll = false;

    /**
     * Results of isMariaCharSat: entry 0 is read as a version string, and every entry is also
     * compared with "yes".
     */
    ArrayList getList =  new ArrayList();

   


    public MariaFilInstTest(String[] args) {

        super(args);

        setMeasureCount(measureCount);

        DbName = getValueForParam("database");

        System.out.println(DbName);

        userName = getValueForParam("user");

        System.out.println(userName);

        password = getValueForParam("password");

       

        // The values "NULL" and "none" (any case) count as unset, like a missing parameter, so the
        // database defaults to Performance_schema and the credentials to empty strings.
        if ( DbName == null || DbName.equalsIgnoreCase("NULL") || DbName.equalsIgnoreCase("none")){

            DbName = "Performance_schema";

        }

        if ( userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){

            userName = "";

        }

        if ( password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){

            password = "";

        }

       

    }



    @Override
    public void computeMeasures(Hashtable htProps) {

        if(checkMariaVersion) {

            int count = 0;

            try {

                // Each passing condition adds one to count. For example, ["10.5", "yes", "yes"]
                // gives 1 for the version (10.5 >= 10) plus 2 for the "yes" entries, so count is
                // 3.
                getList = isMariaCharSat(entity, targetHost, portNo, DbName, userName,password);

                System.out.println("isSatisfiedAll"+entity+isSatisfiedAll );

                for(int i=0;i<getList.size();i++) {

                    if(i==0) {

                        String version = (String)getList.get(i);

                        double Version=5.5;

                        try{

                            // A version that does not parse as a double, such as "10.5.8", leaves
                            // the default of 5.5, so the version condition fails.
                            Version=Double.parseDouble(version);

                        }catch(Exception ex){

                        }

                        if(Version >=10) {

                            System.out.println("Db version satisfied");

                            count += 1;

                        }

                    }

                    String result = (String)getList.get(i);

                    // An empty entry is logged with a message chosen by its position (0 version, 1
                    // performance_schema, 2 user permission). A null entry makes the next
                    // comparison throw, which leads to the catch below.
                    if( result == null || result.length() ==0) {

                        if(i==0)

                            logToErrorFile("ERROR", entity,"Connection problem for this Test while checking version "+

                                    "targetHost "+targetHost+ " Port number "+portNo+"Reporting Name :"+reportingName);

                        else if (i==1)

                            logToErrorFile("ERROR", entity,"Connection problem for this Test while checking Performance_schema "+

                                    "Enabled or not targetHost "+targetHost+ " Port number "+portNo+"Reporting Name :"+reportingName);

                        else if (i==2 )

                            logToErrorFile("ERROR", entity, "Connection problem for this Test while checking permission for given "+

                                    "User :"+userName+"targetHost "+targetHost+ " Port number "+portNo+" Reporting Name :"+reportingName);

                    }

                    if(result.equalsIgnoreCase("yes"))

                        count +=1 ;

                }

                   

            }catch(Exception ex) {

                logToErrorFile("ERROR:", entity+" Failed to find the version details targetHost :"

                        +targetHost+" reportingName :"+reportingName +" Port :"+portNo,ex.toString());

                // Returning here leaves checkMariaVersion true, so the whole check runs again on
                // the next call.
                return;

            }

            if(count==3) {

                isSatisfiedAll = true;

            }

            // Reached even when count is not three, so a failed check stays failed for the life of
            // this instance.
            checkMariaVersion = false;

        }

        if(isSatisfiedAll) {

            Connection mariaDBConn = null;

            Statement stmtSel = null;

            ResultSet rs = null;

            int filesOpened = 0 , openCounts= 0;

            double max_fileInstances = 0.0, totalFileInst = 0.0,  fileInstCreated = 0.0;

            int maxInstances=0;

           

            try {

                mariaDBConn =  getConnectionMaria(entity,targetHost,portNo,DbName,userName,password,true);

                if (mariaDBConn == null) {

                    logToErrorFile("ERROR", entity,"Connection Null for this"+

                            " targetHost "+targetHost+" reportingName :"+ reportingName+" Port number "+portNo);

                    return;

                }

                try{

                    // A scroll-insensitive statement is required because the row counts below come
                    // from last() and getRow().
                    stmtSel = mariaDBConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

                    System.out.println("Connected");


                }catch (Exception ex) {

                    logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"

                            +targetHost+" reportingName :"+reportingName +" Port :"+portNo,ex.toString());

                    closeConn(mariaDBConn);

                    ex.printStackTrace();

                    return;

                }


                rs = stmtSel.executeQuery("SELECT * FROM performance_schema.file_instances WHERE OPEN_COUNT>0;");


                // If there is at least one row, last() plus getRow() gives the row count, e.g. 42
                // open files gives 42. beforeFirst() then rewinds so that column 3 of each row can
                // be summed into openCounts, which is only printed.
                if(rs.next()){

                    rs.last();

                    filesOpened = rs.getRow();

                    rs.beforeFirst();

                    while(rs.next()) {

                        openCounts += rs.getInt(3);

                    }

                }else {

                    filesOpened = 0;

                    openCounts = 0;

                    totalFileInst = 0;

                    fileInstCreated = 0;

                }

                // Column 2 of SHOW VARIABLES is the value; a setting of -1 or 0 is reported as -5.
                rs = stmtSel.executeQuery("show variables like 'performance_schema_max_file_instances';");

                while(rs.next()) {

                    maxInstances = rs.getInt(2);

                    if (maxInstances==-1 || maxInstances==0)

                        max_fileInstances = -5d;

                    else

                        max_fileInstances=maxInstances;

                }

                // Counts every file instance, open or not, using the same last()/getRow()
                // approach.
                rs = stmtSel.executeQuery("SELECT * FROM performance_schema.file_instances;");

                rs.last();

                totalFileInst = rs.getRow();

                rs.beforeFirst();

                // Example: 300 instances with a maximum of 1000 gives (300 / 1000) * 100 = 30.
                fileInstCreated = (totalFileInst/max_fileInstances)*100;

                System.out.println("filesOpened :"+filesOpened);

                System.out.println("openCounts :"+openCounts);

                System.out.println("max_fileInstances :"+max_fileInstances);

                System.out.println("totalFileInst :"+totalFileInst);

                System.out.println("fileInstCreated :"+fileInstCreated);

                ArrayList alSample = new ArrayList();

                // The measures are passed in a fixed order: files opened, max instances,
                // percentage created.
                alSample.add(new Double(filesOpened));

                alSample.add(new Double(max_fileInstances));

                alSample.add(new Double(fileInstCreated));


                addNewMeasure(alSample);


                closeRs(rs);

                closeStmt(stmtSel);

                closeConn(mariaDBConn);

            } catch (Exception e) {

                // Any query or result failure ends the run without reporting measures; the error
                // and stack trace are logged.
                String errMsg = EgInstallInfo.getStackTraceAsString(e);

                logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() for "+

                        " targetHost :"+targetHost+ "Port number :" +portNo+

                        "Reporting Name :"+reportingName +"Error :"+errMsg);

                e.printStackTrace();

                try{

                    closeRs(rs);

                    closeStmt(stmtSel);

                    closeConn(mariaDBConn);

                } catch( Exception e1) {

                    EgInstallInfo.getStackTraceAsString(e1);

                    logToErrorFile("ERROR", entity, " Exception occurred in closing connection for "+

                            " targetHost :"+targetHost+ "Port number :" +portNo+

                            "Reporting Name :"+reportingName +"Error :"+errMsg);

                }

            } finally {

                // Runs on every exit from the try, including the early returns when the connection
                // is null or the statement cannot be created.
                closeRs(rs);

                closeStmt(stmtSel);

                closeConn(mariaDBConn);

            }

        }

    }

    

    /**

     * Runs the test once with the given arguments.

     */

    public static void main(String args[]) {

        new MariaFilInstTest(args).computeMeasures(new Hashtable());

    }

}
