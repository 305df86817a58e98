package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This file contains all the code required for the Oracle RAC undo tablespace usage test.
 */
public class OraRacUnUsaTest extends GenericTest
{
    private String oraSid = "";
    private String userName = "";
    private String userPasswd = "";
    private boolean service = true;
    private String serviceName = "";
    Hashtable measureHash = null;
    private static final double DEFAULT_MINUS_ONE = -1;
    private ArrayList prevInfoList = new ArrayList();

    /** Constructor for the Oracle RAC undo tablespace usage test. */
    public OraRacUnUsaTest(String args[])
    {
        super(args);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
        oraSid = getValueForParam("orasid");
        userName = getValueForParam("username");
        if(userName == null)
            userName = getValueForParam("user");
        userPasswd = getValueForParam("password");
        serviceName = getValueForParam("servicename");

        if(oraSid == null)
            oraSid = getValueForParam("sid");

        if((this.userName == null) || (this.userName.equalsIgnoreCase("NULL")) ||  (this.userName.equalsIgnoreCase("none")) || (this.userName.length() == 0)) {
            this.userName = "";
        }
        if((this.oraSid == null) || (this.oraSid.equalsIgnoreCase("NULL")) ||  (this.oraSid.equalsIgnoreCase("none")) || (this.oraSid.length() == 0)){
            this.oraSid = "";
        }
        if((this.userPasswd == null) || (this.userPasswd.equalsIgnoreCase("NULL")) ||  (this.userPasswd.equalsIgnoreCase("none")) || (this.userPasswd.length() == 0)) {
            this.userPasswd = "";
        }
        if((this.serviceName == null) || (this.serviceName.equalsIgnoreCase("NULL")) ||  (this.serviceName.equalsIgnoreCase("none")) || (this.serviceName.length() == 0)) {
            this.service = false;
        } 
        
        this.needAgentlessDD = true;
    }

    /** Computes total, used and available space and usage percentage for each undo tablespace. */
    public void  computeMeasures(Hashtable primaryDataHash)
    {
        StringBuffer sb = new StringBuffer();
        // The outer join with BB also keeps the undo tablespaces that have no expired extents; for
        // them column 3 is null. Column 2 is the allocated GB,
        // column 3 the expired GB rounded to a whole number, and column 4 the free GB.
        sb.append("SELECT /*+ FIRST_ROWS */ AA.TABLESPACE_NAME, ALLOCATED_GB TOT_GB,EXP_GB,FREE_GB FROM (");
        sb.append("SELECT /*+ USE_NL(B) */ A.TABLESPACE_NAME,SUM(A.BYTES)/(1024*1024*1024) AS ALLOCATED_GB,");
        sb.append("NVL(SUM(SZ_GB), 0) AS FREE_GB,");
        sb.append("ROUND(NVL(( 1. - SUM(SZ_GB)/(SUM(A.BYTES)/(1024.*1024.*1024.)) ) * 100, 100), 0) AS USAGE ");
        sb.append("FROM   DBA_DATA_FILES A,");
        sb.append("(SELECT  FILE_ID , SUM(BYTES)/(1024.*1024.*1024.) AS SZ_GB ");
        sb.append("FROM   DBA_FREE_SPACE s,dba_tablespaces t where ");
        sb.append("t.contents='UNDO' and s.tablespace_name=t.tablespace_name ");
        sb.append("GROUP BY FILE_ID  ) B ");
        // Only tablespaces whose names start with UNDO are counted, whatever their contents type.
        sb.append("WHERE A.FILE_ID = B.FILE_ID (+) and  tablespace_name like 'UNDO%' ");
        sb.append("GROUP BY A.TABLESPACE_NAME) AA,");
        sb.append("(select * from (SELECT tablespace_name,ROUND((sum(bytes))/1024/1024/1024, 0) EXP_GB  ");
        sb.append("from  dba_undo_extents ");
        sb.append("where   status = 'EXPIRED' group by tablespace_name)) BB ");
        sb.append("WHERE AA.TABLESPACE_NAME = BB.TABLESPACE_NAME (+) ");
        sb.append("ORDER BY 1");
        String SQL_STATEMENT = sb.toString();
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        System.out.println("OraRacUnUsaTest.............." + SQL_STATEMENT);
        try
        {
            conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, debug);
            if(conn == null)
            {
                logToErrorFile("Error  :", entity, "Connection is null for targetHost:" + targetHost + " " + "reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println("OraRacUnUsaTest  Connection is null for : " + targetHost);
                for(int k=0; k < prevInfoList.size(); k++){
                    ArrayList tempList = new ArrayList();
                    String prevInfo = (String)prevInfoList.get(k);
                    for(int j=0; j < this.measureCount; j++){
                        tempList.add(new Double(-1));
                    }
                    System.out.println("Adding MeasureList :"+ tempList);
                    this.addNewMeasure(prevInfo, tempList);
                }
                return;
            }
            else
            {
                try
                {
                    st = conn.createStatement();
                } catch(Exception e) {
                    logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, e.toString());
                    e.printStackTrace();
                    closeConn(conn);
                    throw e;
                }
                rs = st.executeQuery(SQL_STATEMENT);
                // Reset only after the query has run, so a failed statement or query still reports
                // -1 for the previous tablespaces.
                prevInfoList = new ArrayList();
                int rows = 0;
                String sInfo = "";
                String maxQryLen = "";
                String actBlks = "";
                String unExpBlks = "";
                // -5 is the value reported when a figure cannot be computed. dexpBlks
                // is not reset between rows, so a row that skips the branch below reports the
                // value of the previous row.
                double dmaxQryLen = -5;
                double dactBlks = -5;
                double dunExpBlks = -5;
                double dexpBlks = -5;
                double avgVal = 0;
                double speChar = -5;
                while (rs.next())
                {
                    ArrayList tempList = new ArrayList();
                    sInfo = rs.getString(1);
                    maxQryLen = rs.getString(2);
                    actBlks = rs.getString(3);
                    unExpBlks = rs.getString(4);
                    if((sInfo != null) && (sInfo.length() > 0)){
                        sInfo = sInfo.trim();
                    }
                    dmaxQryLen = getDoubleValue(maxQryLen);
                    dactBlks = getDoubleValue(actBlks);
                    // In GB: expired space plus free space. For example, 3 expired plus 2 free
                    // gives 5.
                    dunExpBlks = getDoubleValue(unExpBlks)+dactBlks;
                    
                    if(dmaxQryLen > dunExpBlks){
                        // The used space is the allocated space minus the expired and free space.
                        // For example, 10 - 5 = 5.
                        speChar = dmaxQryLen-dunExpBlks;
                    } else {
                        speChar = 0;
                    }
                    if(dmaxQryLen>0)
                    {
                        // The usage percentage is used divided by allocated. For example, 5 / 10
                        // gives 50.
                        avgVal = speChar/dmaxQryLen;
                        dexpBlks = avgVal*100;
                    }
                    
                    tempList.add(new Double(dmaxQryLen));
                    tempList.add(new Double(speChar));
                    tempList.add(new Double(dunExpBlks));
                    tempList.add(new Double(dexpBlks));

                    System.out.println("[OraRacUnUsaTest]:====>Info:==" + sInfo);
                    System.out.println("[OraRacUnUsaTest]:====>maxQryLen:==" + dmaxQryLen);
                    System.out.println("[OraRacUnUsaTest]:====>actBlks:==" + speChar);
                    System.out.println("[OraRacUnUsaTest]:====>unExpBlks:==" + dunExpBlks);
                    System.out.println("[OraRacUnUsaTest]:====>expBlks:==" + dexpBlks);
                    System.out.println("[OraRacUnUsaTest]:====>measureList:==" + tempList);
                    this.addNewMeasure(sInfo, tempList);
                    prevInfoList.add(sInfo);
                }
                closeRset(rs);
                closeStmt(st);
                // Closing is done here and again in the finally block; doing it twice is harmless
                // because the helpers ignore errors.
                closeConn(conn);
            }
        } catch(Exception e) {
            // If prevInfoList was already reset above, only the tablespaces added before the failure
            // in this run get -1 values.
            logToErrorFile("[OraRacUnUsaTest] compute Measure()", "Exception while uploading ", e.toString());
            e.printStackTrace();
            for(int k=0; k < prevInfoList.size(); k++){
                ArrayList tempList = new ArrayList();
                String prevInfo = (String)prevInfoList.get(k);
                for(int j=0; j < this.measureCount; j++){
                    tempList.add(new Double(-1));
                }
                System.out.println("Adding MeasureList :"+ tempList);
                this.addNewMeasure(prevInfo, tempList);
            }
            return;
        } finally
        {
            try
            {
                closeRset(rs);
                closeStmt(st);
                closeConn(conn);
            } catch(Exception e)
            {
                System.out.println("Could not connect to the database(2): " + e.getMessage());
            }
        }
    }
    /**
     * Returns the double value from the string data passed
     * @param data - represents the string data
     *             - If the data is null or an empty string or none(case insensitive) 
     * 				then returns 0.0 value.
     * @return the double value
     */
    private double getDoubleValue(String data) {
		double value = 0.0;
		// Missing text, empty text, "none" and text that does not parse all count as 0.0, so a
		// null column in the query counts as zero space.
		if(data == null || data.length()==0 ||data.equalsIgnoreCase("none")){
			return 0.0;
		}
		try{
			value = Double.parseDouble(data);
		}catch(Exception e){
			value = 0.0;
		}
		return value;
	}
    
    /**
     * Closes the Result Set object. The ResultSet, Statement and Connection object is set to null automatically
     * releasing any memory it is consuming.
     * @param resultSet - Instance of the ResultSet to close
     */
    void closeRset(ResultSet resultSet)
    {
        try
        {
            if(resultSet != null)
                resultSet.close();
            resultSet = null;
        } catch(Exception ignore)
        {
            resultSet = null;
        }
    }

    /**
     * Closes the Statement object. The ResultSet, Statement and Connection object is set to null automatically
     * releasing any memory it is consuming.
     * @param statement - instance of the Statement to close
    */
    void closeStmt(Statement statement)
    {
        try
        {
            if(statement != null)
                statement.close();
            statement = null;
        } catch(Exception ignore)
        {
            statement = null;
        }
    }

    /**
     * Closes the Connection object. The ResultSet, Statement and Connection object is set to null automatically
     * releasing any memory it is consuming.
     * @param connection - instance of the Connection to close
     */
    void closeConn(Connection connection)
    {
        try
        {
            if(connection != null)
                connection.close();
            connection = null;
        } catch(Exception ignore)
        {
            connection = null;
        }
    }

    /**
     * Cmd line tester method
     */
    public static void main(String args[])
    {
        OraRacUnUsaTest oraRacUnUsaTest = new OraRacUnUsaTest(args);
        oraRacUnUsaTest.computeMeasures(new Hashtable());
    }
}
