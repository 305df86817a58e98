/*
 * Polls one HANA host's disks through the m_disks view and reports, for each path and usage type,
 * total MB, free MB, free-space percentage and the growth rate of used space. The constructor
 * reads the credentials and sets up a two-decimal formatter. Each computeMeasures call resolves
 * the host name to filter on and the tenant flag once, queries, and compares the sample with the
 * one kept in prevHash from the call before. main decrypts the password and repeats
 * computeMeasures every 30 seconds without end.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class HanaDiskUsageTest extends GenericTest {
    private static final int DISK_USAGE_MEASURE_COUNT = 4;
    private static String myDatePattern;
    private static SimpleDateFormat mySDF;
    /**
     * df and dfs are fixed to the US locale with '.' as separator, so the text roundDouble formats
     * can always be read back by Double.parseDouble.
     */
    private DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
    private DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
    /**
     * Maps each disk key to the four-Double list of the last sample that had rows; it stays empty
     * until the first such sample, which makes the first report carry -5.0 growth.
     */
    private Hashtable prevHash = new Hashtable();
    
    private String userName ="";
    private String password ="";
    /**
     * Lower-cased and trimmed before use, because the query compares it with lower(host).
     */
    private String hostNameToFilter="";
    /**
     * Stays true until host details are found, so a failed lookup is retried on the next call.
     */
    private boolean checkHostName=true;
    private boolean isTenantDB=false;
    /**
     * Throttles the tenant message; it counts calls since that message was last logged.
     */
    private int msgLogCounter=0;


    static {
        // A 12-hour clock with an AM/PM marker, used only for the timestamp in printOut.
        HanaDiskUsageTest.myDatePattern = "dd/MM/yy hh:mm:ss a";
        HanaDiskUsageTest.mySDF = new SimpleDateFormat(HanaDiskUsageTest.myDatePattern);
    }

    /**
     * Reads the user and password parameters and prepares df; the password is decrypted by main,
     * not here.
     */
    public HanaDiskUsageTest(final String[] array) {
        super(array);
        this.setMeasureCount(this.measureCount);
        this.needAgentlessDD = true;
        this.userName=this.getValueForParam("user");
        this.password=this.getValueForParam("password");
        // A missing value, or the literal NULL or none in any case, means no credential, so an
        // empty string is passed on.
        if(this.userName==null || this.userName.equalsIgnoreCase("NULL") || this.userName.equalsIgnoreCase("none"))this.userName="";
        if(this.password==null || this.password.equalsIgnoreCase("NULL") || this.password.equalsIgnoreCase("none"))this.password="";
        this.dfs.setDecimalSeparator('.');
        // At most two fraction digits and no trailing zeros, e.g. 3.14159 formats as 3.14 and 2.0
        // as 2.
        this.df.applyPattern("#.##");
        this.df.setDecimalFormatSymbols(this.dfs);
    }

/**
 * Resolves host details once, skips tenant databases, then reads the disk rows into currentHash
 * and reports one measure list per disk key; the connection is opened and closed within each call.
 */
public void computeMeasures(final Hashtable hashtable) {
    
    if(checkHostName){
    	ConnectionManager.collectHanaHostDetails(reportingName,entity, targetHost,portNo,userName,password, debug);
    	ArrayList hanaDbdetailsArray=ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
    	if(hanaDbdetailsArray==null || hanaDbdetailsArray.size()<=0){
    		logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    		return;
    	} else{
    		// Element 0 is the host name and element 1 the tenant flag; only the trimmed text
    		// true, in any case, marks a tenant, and nothing here sets isTenantDB back to false.
    		hostNameToFilter=(String) hanaDbdetailsArray.get(0);
    		String tenantFlag=(String) hanaDbdetailsArray.get(1);
    		if(tenantFlag!=null && tenantFlag.trim().length()>0 && tenantFlag.trim().equalsIgnoreCase("true")){
    			isTenantDB=true;
    		}
    		hostNameToFilter=hostNameToFilter.toLowerCase().trim();
    		this.checkHostName=false;
    	}	
    	
    }
    System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);   
    System.out.println(entity+" ::isTenantDB==>"+isTenantDB+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    if(isTenantDB){
    	isNewDynamicInfoTest=true;
    	// log only on the first call and then once every few calls
    	if(msgLogCounter>3 || msgLogCounter==0){
    		logToErrorFile("INFO",entity+" doesnot run for TENANT database : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    		// Trace: call 1 sees 0 and logs; calls 2 to 4 see 1 to 3 and stay silent; call 5 sees
    		// 4, logs and resets, so the message repeats every fourth call.
    		msgLogCounter=0;
    	}
    	msgLogCounter++;
    	return;
    }
    Connection conn = null;
    ResultSet resultSet = null;
    Statement statement = null;
    String host_IP = "";
    String disk_id = "";
    String device_id = "";
    String effectivePath = "";
    String effectiveSubPath = "";
    String path = "";
    String useType = "";
    double diskUsgIndicator = 0.0;
    double totalSizeMb = 0.0;
    double freeSizeMb = 0.0;
    double usedSizeMb = 0.0;
    String disk_name = "";
    final Hashtable currentHash = new Hashtable();
    String hostName = "";
    String date = "";
    String time = "";
    String diskLabel = "";
    double unavailableValue = -5.0;
    double unavailableRate = -5.0;
    final StringBuffer sb = new StringBuffer();
    
    // Column order matters below: 7 is total_size in bytes, 8 and 9 are used and free already
    // divided down to MB, 10 is used_size in bytes.
    sb.append("select disk_id, device_id, host,path, subpath, usage_type, total_size,");
	sb.append("used_size/1024/1024 used_size_mb,(total_size - used_size)/1024/1024  free_size_mb, ");
	sb.append("used_size from m_disks where lower(host)='"+ hostNameToFilter+"'");
    
    final String query = sb.toString();
    System.out.println(this.entity + "==>Query:" + query+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    try {
        try {
            // If the connection or the statement cannot be had, the method returns early and the
            // finally block still runs the close helpers.
            conn = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, userName, password, this.debug);
            if (conn == null) {
                this.printOut("  Connection is null   ");
                this.logToErrorFile("ERROR :", this.entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                return;
            }
            try {
                statement = conn.createStatement();
            }
            catch (Exception e) {
                this.logToErrorFile("ERROR:", this.entity + " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
                this.closeSt(statement);
                this.closeConn(conn);
                e.printStackTrace();
                return;
            }
            resultSet = statement.executeQuery(query);
            while (resultSet.next()) {
                disk_id = resultSet.getString(1);
                device_id = resultSet.getString(2);
                hostName = resultSet.getString(3);
                effectivePath = resultSet.getString(4);
                effectiveSubPath = resultSet.getString(5);
                useType = resultSet.getString(6);
                final ArrayList list = new ArrayList();
                // Total is divided from bytes to MB here, e.g. 2147483648 bytes gives 2048.0,
                // while columns 8 and 9 come from the query in MB.
                totalSizeMb = roundDouble(this.getDoubleValue(resultSet.getString(7)) / 1048576.0);
                usedSizeMb = roundDouble(this.getDoubleValue(resultSet.getString(8)));
                freeSizeMb = roundDouble(this.getDoubleValue(resultSet.getString(9)));
                final double totalSizeBytes = resultSet.getDouble(7);
                final double usedSizeBytes = resultSet.getDouble(10);
                if (totalSizeBytes > 0.0) {
                    // This is the free percentage: total 1000 bytes and used 250 give (1000 - 250)
                    // / 1000 * 100 = 75.0; a zero or negative total gives -5.0 instead.
                    diskUsgIndicator = roundDouble((totalSizeBytes - usedSizeBytes) / totalSizeBytes * 100.0);
                }
                else {
                    diskUsgIndicator = -5.0;
                }
                // Rows with the same path and usage type share a key, so a later row replaces an
                // earlier one.
                final String diskKey = effectivePath + ":" + useType;
                // The order total, used, free, indicator is what the index reads below rely on.
                list.add(new Double(totalSizeMb));
                list.add(new Double(usedSizeMb));
                list.add(new Double(freeSizeMb));
                list.add(new Double(diskUsgIndicator));
                currentHash.put(diskKey, list);
            }
            // With no rows prevHash is left as it was, so the next sample still compares with the
            // last one that had data.
            if (currentHash != null && currentHash.size() > 0) {
                double prevTotalMb = 0.0;
                double prevFreeMb = 0.0;
                final Enumeration keys = currentHash.keys();
                while (keys.hasMoreElements()) {
                    final String s = (String)keys.nextElement();
                    double usedSizeGrowth = 0.0;
                    double growthRate = 0.0;
                    // Once a previous sample exists, a key absent from it is skipped and reports
                    // nothing until the following call.
                    if (this.prevHash != null && this.prevHash.size() > 0) {
                        final ArrayList prevList = (ArrayList)this.prevHash.get(s);
                        final ArrayList currList = (ArrayList)currentHash.get(s);
                        if (prevList == null) {
                            continue;
                        }
                        // The cast unboxes the stored Double.
                        final double prevUsedMb = (double) prevList.get(1) ;
                        if (currList == null || currList.size() != 4) {
                            continue;
                        }
                        final double curTotalMb = (double) currList.get(0) ;
                        final double curUsedMb = (double) currList.get(1) ;
                        final double curFreeMb = (double) currList.get(2) ;
                        final double curUsageIndicator = (double) currList.get(3) ;
                        // Growth counts only when used space stayed the same or rose. If used
                        // space shrank, usedSizeGrowth stays 0.0.
                        if (prevUsedMb >= 0.0 && curUsedMb >= prevUsedMb) {
                            usedSizeGrowth = curUsedMb - prevUsedMb;
                        }
                        // growth of the used space per unit of time since the last run
                        if (usedSizeGrowth > 0.0) {
                            // The rate is used MB per unit of timeSinceLastTest, e.g. 30 MB over
                            // 15 gives 2.0. If timeSinceLastTest is not positive, growthRate stays
                            // 0.0.
                            if (this.timeSinceLastTest > 0.0) {
                                growthRate = usedSizeGrowth / this.timeSinceLastTest;
                            }
                            if (growthRate > 0.0) {
                                growthRate = roundDouble(growthRate);
                            }
                        }
                        // Reported order is total, free, free percentage, growth rate; used MB is
                        // kept only for the next comparison.
                        final ArrayList measures = new ArrayList();
                        measures.add(new Double(curTotalMb));
                        measures.add(new Double(curFreeMb));
                        measures.add(new Double(curUsageIndicator));
                        measures.add(new Double(growthRate));
                        this.addNewMeasure(s, measures);
                    }
                    else {
                        // First sample: no comparison is possible, so growth is reported as -5.0.
                        final ArrayList currList = (ArrayList)currentHash.get(s);
                        if (currList == null) {
                            continue;
                        }
                        if (currList.size() != 4) {
                            continue;
                        }
                        final double curTotalMb = (double) currList.get(0) ;
                        final double curFreeMb = (double) currList.get(2) ;
                        final double curUsageIndicator = (double) currList.get(3) ;
                        final ArrayList measures = new ArrayList();
                        measures.add(new Double(curTotalMb));
                        measures.add(new Double(curFreeMb));
                        measures.add(new Double(curUsageIndicator));
                        measures.add(new Double(-5.0));
                        this.addNewMeasure(s, measures);
                    }
                }
                // prevHash is replaced once after the loop, so every key compares against the
                // previous sample.
                this.prevHash = (Hashtable)currentHash.clone();
            }
        }
        catch (SQLException e) {
            // Both handlers log and return without touching prevHash, so the next successful call
            // still compares against the older sample.
            this.logToErrorFile("ERROR :", this.entity + " SQL Error in computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
            e.printStackTrace();
            this.printOut("SQL Error  " + e);
            return;
        }
        catch (Exception e) {
            this.logToErrorFile("ERROR :", this.entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
            e.printStackTrace();
            this.printOut(" Error  : " + e);
            return;
        }
    }
    finally {
        // Runs on every exit, including the early returns; the helpers ignore a second close after
        // the statement failure path.
        try {
            this.closeRs(resultSet);
            this.closeSt(statement);
            this.closeConn(conn);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
    
    /**
     * Skips null and drops any exception from close, so cleanup never throws to the caller.
     */
    private void closeRs(final ResultSet set) {
        try {
            if (set != null) {
                set.close();
            }
            Object o = null;
        }
        catch (Exception ex) {}
    }
    
    private void closeSt(final Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
            Object o = null;
        }
        catch (Exception ex) {}
    }
    
    private void closeConn(final Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
            Object o = null;
        }
        catch (Exception ex) {}
    }
    
    /**
     * Null, empty or none, in any case, and any value that fails to parse all read as 0.0, so a
     * missing size shows up as zero rather than as an error.
     */
    private double getDoubleValue(final String s) {
        double n = 0.0;
        if (s == null || s.length() == 0 || s.equalsIgnoreCase("none")) {
            n = 0.0;
        }
        else {
            try {
                n = EgLangInfo.getDoubleValue(s.trim());
            }
            catch (Exception ex) {
                n = 0.0;
            }
        }
        return n;
    }
    
    /**
     * Formats to at most two decimals through df and parses back, e.g. 12.3456 becomes 12.35; df's
     * default rounding mode applies to ties.
     */
    private double roundDouble(final double n) {
        return Double.parseDouble(this.df.format(new BigDecimal(n)));
    }
    
    public void printOut(final String s) {
        // Prefixes each message with reporting name, entity and a timestamp from the shared mySDF.
        System.out.println(" >> " + this.reportingName + " : " + this.entity + ": [ " + HanaDiskUsageTest.mySDF.format(new Date()) + " ] : >> " + s);
    }
    
    /**
     * Stand-alone driver: decrypts the password once, then calls computeMeasures with an empty
     * table every 30000 ms; an exception is printed and the loop continues without that sleep.
     */
    public static void main(final String[] array) {
        final HanaDiskUsageTest osDiskUsageMonitor = new HanaDiskUsageTest(array);
        osDiskUsageMonitor.password=EgCrypt.decrypt(osDiskUsageMonitor.password);
        while (true) {
            try {
                osDiskUsageMonitor.computeMeasures(new Hashtable());
                Thread.sleep(30000L);
            }
            catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }
    }
}
