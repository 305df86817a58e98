/*
 * Reports how many cached SQL plan rows perform a full table scan on a Tibero database, plus
 * detail lines for up to ten such plan rows with the highest execution counts. Each
 * computeMeasures call replaces fullScanDDList and fills it with one separator-joined string per
 * detail row. Only when that list is non-empty does it run the count query and record the count as
 * the single measure; otherwise it records 0. TibScanTest_DD reads the public list after a
 * measurement, and freeTest empties it.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TibScanTest extends GenericTest {
	private String tibSid    			= "";
	private String username  			= "";
	private String password  			= "";
	private String tableScanQuery      	= "";
	private String ddQuery  			= "";
	public ArrayList fullScanDDList 	= null;
    /**
     * Shared by all instances and loaded once; the empty string marks it as not yet loaded. sync0
     * is a distinct String object used only as a lock, and its text is never read.
     */
    private static String fieldSep   	= new String("");
    private static String sync0      	= new String("x");
/**
 * Constructor
 * 
 * @param	p	String array of parameter name, parameter value
 */
	public TibScanTest(String[] p) {
		super(p);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");

		if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
		    username = "";
		}
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
		    password = "";
		}
		if(tibSid==null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none")) {
		    tibSid = "";
		}
		// Applies the same filters as ddQuery but without the row limit, so the count can exceed
		// the ten detail rows. Both queries join v$sql and v$sql_plan on sql_id for child cursor
		// 0.
		tableScanQuery="select count (*)"
			+" from ("
			+"select sq.sql_id,sq.hash_value,sq.sql_text,sq.executions,sp.operation access_mode,sp.object_name, sp.object_owner"
			+" from v$sql sq, v$sql_plan sp"
			+" where sq.child_number = 0 "
			+" and sp.child_number = 0"
			+" and sp.operation = 'table access (full)' "
			+" and sq.sql_id = sp.sql_id"
			+" order by sq.executions desc)";

		ddQuery="select * from (select sq.sql_id,sq.hash_value,sq.sql_text,sq.executions,sp.operation access_mode,sp.object_name, sp.object_owner"
				+" from v$sql sq, v$sql_plan sp"
				+" where sq.child_number = 0 "
				+" and sp.child_number = 0"
				+" and sp.operation = 'table access (full)' "
				+" and sq.sql_id = sp.sql_id"
				+" order by sq.executions desc)"
				+" where rownum < 11";


		// Checked once outside the lock and again inside it, so only the first constructor to take
		// the lock loads the separator; later constructors skip the lock.
		if (fieldSep.length()==0){
        	synchronized(sync0){
            	if (fieldSep.length()==0){
                	EgTesterInfo ei = new EgTesterInfo("agent");
                	fieldSep = ei.getDDSeparator1();
            	}
        	}
    	}
	}

/**
 * get full table scan statistics
 */
	public void computeMeasures(Hashtable alertLog) {
		Connection con = null;
		ResultSet rs      = null;
		Statement MyStmt  = null;
		// Replaced at the start of every call, so a failed connect leaves an empty list and the
		// detail writer adds nothing.
		fullScanDDList=new ArrayList();
		double fullMeasureCount=0;


		try {
			String dburl = "jdbc:tibero:thin:@" + "" + targetHost + ":" + portNo + ":" + tibSid;
			System.out.println("URL::"+dburl);
			TbDataSource ds = new TbDataSource();
            ds.setURL(dburl);
		    ds.setUser(username);
		    System.out.println("Bef Connection");
			ds.setPassword(password);
			try {
				con = ds.getConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con == null) {
				logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
				return;
			} else {
				try{
					MyStmt = con.createStatement();
				}catch (Exception e1){
					logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid, e1.toString());
					e1.printStackTrace();
					closeConn(con);
					return;
				}
				rs = MyStmt.executeQuery(ddQuery);
				String sql_id="";
				String hash_value="";
				String sql_text="";
				String executions="";
				String access_Mode="";
				String object_name ="";
				String object_owner="";
				String owner="";
				String ddStr="";
				while (rs.next()) {
					sql_id=rs.getString("SQL_ID");
					// Every column read below follows the same rule: null, empty or none in any
					// case becomes a dash, so no field in the joined line is null.
					if(sql_id==null || sql_id.length()==0 || sql_id.equalsIgnoreCase("none")) {
						sql_id="-";
					}
					hash_value=rs.getString("HASH_VALUE");
					if(hash_value==null || hash_value.length()==0 || hash_value.equalsIgnoreCase("none")) {
						hash_value="-";
					}

					sql_text=rs.getString("SQL_TEXT");
					StringBuffer buff=new StringBuffer();
                	if(sql_text==null || sql_text.length()<=0 || sql_text.equalsIgnoreCase("none")) {
						sql_text="-";
					}
					else
					{
						// join the statement's lines into a single line
						StringTokenizer tokenizer= new StringTokenizer(sql_text,"\n");
						while (tokenizer.hasMoreTokens())
						{
								// Lines are trimmed and concatenated with nothing between them,
								// and consecutive newlines produce no empty tokens, so "select *\n
								// from t" becomes "select *from t".
								buff.append(tokenizer.nextToken().trim());
						}
						sql_text=buff.toString();
					}

                	executions=rs.getString("EXECUTIONS");
                    if(executions==null || executions.length()==0|| executions.equalsIgnoreCase("none")) {
						executions="-";
					}
					access_Mode=rs.getString("ACCESS_MODE");
                    if(access_Mode==null || access_Mode.length()==0|| access_Mode.equalsIgnoreCase("none")) {
						access_Mode="-";
					}
					object_name=rs.getString("OBJECT_NAME");
                    if(object_name==null || object_name.length()==0|| object_name.equalsIgnoreCase("none")) {
						object_name="-";
					}
					
                    object_owner=rs.getString("OBJECT_OWNER");
                    if(object_owner==null || object_owner.length()==0|| object_owner.equalsIgnoreCase("none")) {
						object_owner="-";
					}
			StringBuffer ddBuffer = new StringBuffer();
			// Field order differs from the query, with executions last. Taking ';' as the
			// separator for illustration, a row reads id;hash;text;table access
			// (full);ORDERS;APP;42, and no separator follows the last field.
			ddBuffer.append(sql_id).append(fieldSep)
                    .append(hash_value).append(fieldSep)
					.append(sql_text).append(fieldSep)
                    .append(access_Mode).append(fieldSep)
					.append(object_name).append(fieldSep)
           			.append(object_owner).append(fieldSep)
		   			.append(executions);
					ddStr=ddBuffer.toString();
					fullScanDDList.add(ddStr);
					System.out.println(entity + "  ====> ddStr\t" + ddStr);
				}

				closeRs(rs);
				System.out.println(entity + "    fullScanDDList==================>" + fullScanDDList);

			// With no detail rows, the count query is skipped and 0 is recorded.
			if(fullScanDDList==null || fullScanDDList.size() == 0)
			{
				fullMeasureCount=0;
			}
			else
			{
				rs = MyStmt.executeQuery(tableScanQuery);
				while (rs.next()) {
					String str = rs.getString(1);
					try{
						// A value that does not parse leaves the previous count in place, which is
						// 0 unless an earlier row set it.
						fullMeasureCount = Double.parseDouble(str);
					}catch(Exception e){}
					System.out.println(entity + " fullMeasureCount=========> " + fullMeasureCount);
				}

				closeRs(rs);
			}
				// The count is added as the only measure value, after the statement and connection
				// are closed.
				closeStmt(MyStmt);
				closeConn(con);
				ArrayList data = new ArrayList();
				data.add(new Double(fullMeasureCount));
				addNewMeasure(data);
			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid, e.toString());
			return;
		} finally {
			closeRs(rs);
			closeStmt(MyStmt);
			closeConn(con);
		}
	}
	
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
		}
	}

	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void freeTest()
	{
		// Starts a fresh empty list, so the detail writer finds nothing until the next
		// computeMeasures call.
		fullScanDDList=new ArrayList();
	}
	public static void main(String[] args) {
	}
}
