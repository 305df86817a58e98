/*
 * Measures, per database, the user tables whose reserved space exceeds a configured limit, and
 * keeps their details for diagnosis. The constructor reads table_size_GB and dd_row_count, applies
 * defaults of 5 and 10, and loads the database list. debugComputeMeasures queries each database's
 * partition statistics and reports two measures per database. It also stores diagnosis data in
 * ddTbl keyed by database name, which SqlAzuTobTblTest_DD reads afterwards; freeTest empties
 * ddTbl.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuTobTblTest extends AzureBase{
	ArrayList dbList = null;
	private String tableSizeLimitParam = null;
	private String ddRowCount = null;
	/**
	 * Threshold compared with each table's size; if parsing throws at once it stays 0, and every
	 * table with a positive size then counts.
	 */
	double tableSizeLimit = 0;
	double dd_row_count = 10;
	/**
	 * Maps database name to diagnosis data. Entries are added only for databases with tables over
	 * the limit and are never removed by debugComputeMeasures, so an earlier entry stays until
	 * freeTest runs.
	 */
	Hashtable ddTbl = new Hashtable();
	public SqlAzuTobTblTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		tableSizeLimitParam = getValueForParam("table_size_GB");
		
		ddRowCount = getValueForParam("dd_row_count");
		if(tableSizeLimitParam==null || tableSizeLimitParam.equalsIgnoreCase("NULL") || tableSizeLimitParam.equalsIgnoreCase("none") || tableSizeLimitParam.equals(""))
			tableSizeLimitParam = "5";
		if(ddRowCount==null || ddRowCount.equalsIgnoreCase("NULL") || ddRowCount.equalsIgnoreCase("none") || ddRowCount.equals(""))
        	ddRowCount= "10";
		try{
			tableSizeLimit = Double.parseDouble(tableSizeLimitParam);
			dd_row_count = Double.parseDouble(ddRowCount);
			// A value written without a decimal point is multiplied by 1024: "5" gives 5120, while
			// "5.0" stays 5.0. If parsing dd_row_count throws, this step is skipped and
			// tableSizeLimit keeps the unmultiplied value.
			if(tableSizeLimitParam.indexOf(".")<=-1)
				tableSizeLimit = tableSizeLimit*1024;
		}catch(Exception e){
			printOut("Got exeception while parsing tableSizeLimit from tableSizeLimitParam for "+entity+" "+"and param value is : "+tableSizeLimitParam+"Exception is "+e.toString());
		}
		dbList = new ArrayList();
		dbList = getDBList(isMultipleDB);
		needAgentlessDD =true;
		

	}
	/**
	 * After this, SqlAzuTobTblTest_DD finds no data until the next measurement pass fills ddTbl
	 * again.
	 */
	@Override
	public void freeTest() {
		ddTbl = new Hashtable();
	}
	@Override
	public void computeMeasures(Hashtable ht) {

		debugComputeMeasures(ht,true);

				
	}
	
	/**
	 * Passing false for addNewMeasure runs the queries and fills ddTbl without reporting measures,
	 * which is how main uses it.
	 */
	public void debugComputeMeasures(Hashtable ht,boolean addNewMeasure){
	
		String query ="SELECT sys.objects.name, SUM(reserved_page_count) * 8.0 / 1024 size_MB FROM sys.dm_db_partition_stats, sys.objects WHERE sys.objects.type='U' and sys.dm_db_partition_stats.object_id = sys.objects.object_id and reserved_page_count>0 GROUP BY sys.objects.name order by 2 desc;";
		try{
			Connection _conn = null;
			Statement stmt=null;
			ResultSet rs=null;
			for(int i=0;i<dbList.size();i++){				
				try {
					String _dbName = (String)dbList.get(i);
					_conn = getSqlAzureConnection(_dbName);					
					if(_conn==null){
						logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
						// On the last database this returns instead of continuing, which also
						// skips the closing ddTbl printout.
						if(i!=dbList.size()-1)
							continue;
						else
							return;
					}
					try{
						stmt = _conn.createStatement();
					}catch(Exception e){
						logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
						closeStmt(stmt);
						closeConn(_conn);
						if(i!=dbList.size()-1)
							continue;
						else
							return;			
					}
					
				
					rs = stmt.executeQuery(query);
					String tableName = null;
					String tableSizeInMB = null;
					double tableMaxSize = 0;
					ArrayList measures = new ArrayList();
					ArrayList currData = null;
					ArrayList dd_addLineData = new ArrayList();
					ArrayList tabName = new ArrayList();
					while(rs.next()){
						double sizeInMB = 0;
						tableName = rs.getString(1);
						tableSizeInMB = rs.getString(2);
						String tabSize = "";
						try{
							// Example: a size_MB of 1536.0 becomes 1.5 after dividing by 1024, and
							// removeExpAndRound keeps at most four decimals. A value whose text
							// still shows an E- exponent is set to 0.0, and a parse failure leaves
							// it at 0.
							sizeInMB = Double.parseDouble(tableSizeInMB)/1024;
							sizeInMB = Double.parseDouble(removeExpAndRound(sizeInMB));
							if((""+sizeInMB).indexOf("E-")>-1)
								sizeInMB=0.0;
						}catch(Exception e){
							printOut("Got exeception while parsing size from tableSizeInMB for "+entity+" "+"and tableSizeInMB value is : "+tableSizeInMB+"Exception is "+e.toString());				
						}
						if(sizeInMB>tableSizeLimit)
						{
							if(sizeInMB>tableMaxSize)
								tableMaxSize = sizeInMB;
							tabName.add(tableName);
							ArrayList al = new ArrayList();
							al.add(tableName);
							al.add(new Double(sizeInMB));
							// tabName counts every table over the limit. The same row is also
							// passed to addToSortedList with sort column 1 and dd_row_count.
							addToSortedList(dd_addLineData, 1, al, dd_row_count);
						}
					}
					if(dd_addLineData!=null && dd_addLineData.size()>0){
						ddTbl.put(_dbName,convertArrayToDDString(dd_addLineData));
					}
					// Two measures per database, in this order: the number of tables over the
					// limit and the largest size among them, which is 0 when none qualify.
					double topCount = tabName.size();
					measures.add(new Double(topCount));
					measures.add(new Double(tableMaxSize));
					printOut("DBName : "+_dbName+" and higher table measures are : "+measures);
					if(addNewMeasure)
						addNewMeasure(_dbName, measures);
				}catch(Exception e){
					logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
					e.printStackTrace();
				}finally{
					closeRs(rs);
					closeStmt(stmt);
					closeConn(_conn);
				}
			}
			printOut("DD table is : "+ddTbl);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Formats with the pattern #.#### so the text has at most four decimals and no exponent; for
	 * example, 1.23456 gives "1.2346" under DecimalFormat's default half-even rounding. Returns
	 * "0.0" if formatting throws.
	 */
	private String removeExpAndRound(double num) {

		String dNum = "0.0";

		try {
			BigDecimal removeExp =(new BigDecimal(num));
			double d = removeExp.doubleValue();
			DecimalFormat df = new DecimalFormat("#.####");
			dNum = df.format(d).toString();
		} catch (Exception e) {
			return dNum;
		}
		return dNum;
	}
	
	/**
	 * Runs one measurement pass from the command-line arguments without reporting any measures.
	 */
	public static void main(String[] args){
		SqlAzuTobTblTest ob = new SqlAzuTobTblTest(args);
		ob.debugComputeMeasures(new Hashtable(),false);
	}
}
