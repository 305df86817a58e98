/*
 * Reads one row per tablespace from a Tibero database by joining dba_tablespaces with v$tablespace
 * on the tablespace number, and reports each tablespace's storage settings as a configuration
 * measure keyed by its name. The constructor builds the query once. computeMeasures opens a
 * connection with the inherited settings and walks the result set. It passes each column through
 * checkNull and hands a 13-value list to addNewMeasure, then closes the result set, statement and
 * connection in that order. A failure while querying marks the run with configError.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

@SuppressWarnings({"deprecation", "unchecked"})
public class TibTablespace_cf extends TibConfigBase
{

    String tableSpaceQuery="";

    public TibTablespace_cf(String[] targs)
    {
        super(targs);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
        // computeMeasures reads these columns by position 1 to 14, so any column added, removed or
        // reordered here must be matched in the getString calls there.
        tableSpaceQuery=
                "select a.Tablespace_Name Tablespace_Name,a.Block_Size Block_Size,a.Initial_Extent Initial_Extent,"+
                "a.Next_Extent Next_Extent,a.Min_Extents Min_Extents,a.Status Status,a.max_extents max_extents,"+
                "a.Contents Contents,a.Logging Logging,a.Force_Logging Force_Logging,a.Extent_Management Extent_Management,"+
                "a.Allocation_Type Allocation_Type,a.Segment_Space_Management Segment_Space_Management,b.bigfile bigfile "+
                "from dba_tablespaces a,v$tablespace b where a.ts_id=b.ts#";
    }
    public void computeMeasures(Hashtable hashtable)
    {
		Connection connection = null;
        Statement statement = null;
        ResultSet resultset = null;

        try
        {
        connection = getTiberoConnection(entity,strDbHost,strDbPort,strTibSid,strUserName,strPassword,debug);
        // Without a connection the method logs the target details and returns before any statement
        // exists, so nothing is reported for this run and configError is not set.
        if (connection == null)
        {
            logToErrorFile("Error  :",entity,"Connection is null"+" targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+strTibSid );
            return;
        }

        try
        {
            statement = connection.createStatement();
        } catch(Exception e)
        {
            e.printStackTrace();
            closeConn(connection);
            return;
        }

        resultset = statement.executeQuery(tableSpaceQuery);
        String tibTablespaceNameStr = "";
        String tibBlockSizeStr = "";
        String tibInitialExtentStr = "";
        String tibNextExtentStr = "";
        String tibMinExtentsStr = "";
        String tibStatusStr = "";
        String tibMaxExtentsStr = "";
        String tibContentsStr = "";
        String tibLoggingStr = "";
        String tibForceLoggingStr = "";
        String tibExtentManagementStr = "";
        String tibAllocationTypeStr = "";
        String tibSegmentSpaceManagementStr = "";
        String tibBigfileStr = "";
        // Each row yields one measure; column 1, the tablespace name, becomes the key and is not
        // part of the value list.
        while (resultset.next())
        {
            ArrayList arraylist = new ArrayList();
            tibTablespaceNameStr =resultset.getString(1);
            tibBlockSizeStr =resultset.getString(2);
            tibInitialExtentStr =resultset.getString(3);
            tibNextExtentStr =resultset.getString(4);
            tibMinExtentsStr =resultset.getString(5);
            tibStatusStr =resultset.getString(6);
            tibMaxExtentsStr = resultset.getString(7);
            tibContentsStr =resultset.getString(8);
            tibLoggingStr =resultset.getString(9);
            tibForceLoggingStr =resultset.getString(10);
            tibExtentManagementStr =resultset.getString(11);
            tibAllocationTypeStr =resultset.getString(12);
            tibSegmentSpaceManagementStr =resultset.getString(13);
            tibBigfileStr =resultset.getString(14);

            // Size and extent columns go through checkNull with the "Bytes" category and the text
            // columns with null, so the two groups can be normalised differently.
            String categoryStr = "Bytes";
            String tibBlockSize = checkNull(tibBlockSizeStr, categoryStr);
            String tibInitialExtent = checkNull(tibInitialExtentStr, categoryStr);
            String tibNextExtent = checkNull(tibNextExtentStr, categoryStr);
            String tibMinExtents = checkNull(tibMinExtentsStr, categoryStr);
            String tibStatus = checkNull(tibStatusStr, null);
            String tibMaxExtents = checkNull(tibMaxExtentsStr, categoryStr);
            String tibContents = checkNull(tibContentsStr, null);
            String tibLogging = checkNull(tibLoggingStr, null);
            String tibForceLogging = checkNull(tibForceLoggingStr, null);
            String tibExtentManagement = checkNull(tibExtentManagementStr, null);
            String tibAllocationType = checkNull(tibAllocationTypeStr, null);
            String tibSegmentSpaceManagement = checkNull(tibSegmentSpaceManagementStr, null);
            String tibBigfile = checkNull(tibBigfileStr, null);
            // The list order differs from the select order: max_extents (column 7) goes fifth,
            // ahead of status (column 6). The full order is block size, initial, next, min, max,
            // status, contents, logging, force logging, extent management, allocation type,
            // segment space management, bigfile.
            arraylist.add(tibBlockSize);
            arraylist.add(tibInitialExtent);
            arraylist.add(tibNextExtent);
            arraylist.add(tibMinExtents);
            arraylist.add(tibMaxExtents);
            arraylist.add(tibStatus);
            arraylist.add(tibContents);
            arraylist.add(tibLogging);
            arraylist.add(tibForceLogging);
            arraylist.add(tibExtentManagement);
            arraylist.add(tibAllocationType);
            arraylist.add(tibSegmentSpaceManagement);
            arraylist.add(tibBigfile);
            System.out.println(entity+"  tableSpaceName::"+tibTablespaceNameStr+" ::measureList:"+arraylist );
            addNewMeasure(tibTablespaceNameStr, arraylist);
        }
    }catch(Exception ex){
        // Any SQL or read error, including one partway through the rows, flags the run as a
        // configuration error; measures already added for earlier rows stay added.
        configError = true;
		ex.printStackTrace();
		}finally
        {
            // Closed innermost first; this block also runs after the early returns above.
            closeRs(resultset);
            closeStmt(statement);
            closeConn(connection);
            }
    return;
    }
    // Runs a single collection cycle from the command-line arguments, passing an empty Hashtable.
    public static void main(String args[])
    {
        TibTablespace_cf Tibtablespace_cf = new TibTablespace_cf(args);
        Tibtablespace_cf.computeMeasures(new Hashtable());
    }
}
