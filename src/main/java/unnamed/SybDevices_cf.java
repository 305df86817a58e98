/*
 * Reads every row of the sysdevices system table on each poll and reports, per device, its
 * physical name, creation date, resize date and mirror name as text. debugComputeMeasures does the
 * work, and computeMeasures calls it in reporting mode; in debug mode, rows are only printed. When
 * the base class flags it, the server's charset is resolved before connecting, and the connection,
 * statement and result set are closed at the end of every poll.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

public class SybDevices_cf extends SybConfigBase {
	
	private boolean isFirstTime ;
	private String versionQuery = "" ;

	public SybDevices_cf(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false) ;
		isFirstTime = true ;
		versionQuery = "select * from sysdevices" ;
	}

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params,false) ;
	}
	
	
	public void debugComputeMeasures(Hashtable params,boolean isDebugMode) {
		String debugMsg = "[computeMeasures] : " ;
		if(isCharsetProcNeeded && isFirstTime) {
			String charSetName = getCharSetName(strDbHost, strDbPort, 
					                                strUserName, strPassword, 
					                                strCharSet, strEncryptPassword) ;
			// without a resolved charset the current default is kept and the lookup is retried next time
			if(charSetName != null && charSetName.length() > 0) {
				defaultCharSet = charSetName ;
				isFirstTime = false ;
			}
		}	
		

		
		SybConnection conn = null ;
		SybStatement stmt = null;
		ResultSet rs = null;

		try {
			// Connects with defaultCharSet, which holds the server-resolved charset once the
			// lookup above has succeeded.
			conn = getConnection(strDbHost,strDbPort,strUserName,strPassword,
					                         defaultCharSet,strEncryptPassword);
			if(conn == null) {
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo) ;
				return ;
			}
			       
			try {
				stmt = (SybStatement) conn.createStatement() ;
			} catch(Exception sqle) {
				sqle.printStackTrace() ;
				closeConn(conn);
				return ;
			}

			rs = stmt.executeQuery(versionQuery) ;
			System.out.println(entity +" versionQuery :"+versionQuery) ;
			ArrayList measureList ;
			while(rs.next()) {
				// Each column defaults to "-" when null or blank and is otherwise trimmed, so
				// reported values carry no padding.
				String name = "-";
				String phyname = "-";
				String crdate = "-";
				String resizedate = "-";
				String mirrortname = "-";
				
				String tmpName = rs.getString("name") ;
				String tmpPhyname = rs.getString("phyname") ;
				String tmpCrDate = rs.getString("crdate") ;
				String tmpResizeDate = rs.getString("resizedate") ;
				String tmpMirrorTName = rs.getString("mirrorname") ;
				
				if (tmpName != null && tmpName.trim().length() != 0) {
					name = tmpName.trim();
				}
				
				if (tmpPhyname != null && tmpPhyname.trim().length() != 0) {
					phyname = tmpPhyname.trim();
				}
				
				if (tmpCrDate != null && tmpCrDate.trim().length() != 0) {
					crdate = tmpCrDate.trim();
				}
				
				if (tmpResizeDate != null && tmpResizeDate.trim().length() != 0) {
					resizedate = tmpResizeDate.trim();
				}
				
				if (tmpMirrorTName != null && tmpMirrorTName.trim().length() != 0) {
					mirrortname = tmpMirrorTName.trim();
				}
				// Four values in fixed order: physical name, creation date, resize date, mirror
				// name.
				measureList = new ArrayList() ;
				measureList.add(phyname) ;
				measureList.add(crdate) ;
				measureList.add(resizedate) ;
				measureList.add(mirrortname) ;
				
				printOut(debugMsg + "measureList::"+measureList) ;
				
				// With isDebugMode true, the row is only printed, so the query can be checked
				// without reporting anything.
				if(!isDebugMode) {
					addNewMeasure(measureList) ;
				}
			}
			
		}catch (Exception e) {
			// Any failure while querying or reading rows marks the configuration as in error; the
			// finally block still closes whatever was opened.
			configError = true ;
			e.printStackTrace();
			return;
		}finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	}
	
	
	public static void main(String[] args) {
		Hashtable params = new Hashtable();
		SybDevices_cf objTest = new SybDevices_cf(args);
		objTest.computeMeasures(params);
	}
}
