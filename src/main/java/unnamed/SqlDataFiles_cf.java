/*
 * Turns the file data gathered by the inherited computeValues into measures: each property name
 * becomes a row key and its comma-separated value becomes that row's columns, in order. If
 * computeValues fails, configError is set and nothing is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlDataFiles_cf extends SqlFiles
{
	public SqlDataFiles_cf(String[] args) 
    {
		super(args);
		setMeasureCount(5);
		setConfigInfoTestFlag(true);
	} 
	
	public void computeMeasures( Hashtable ht ) {
		if( computeValues() == false )
        { 
			configError=true;
			return;
		}
		Enumeration dataOfDb = Filedata.propertyNames();
        while( dataOfDb.hasMoreElements())
        {
            ArrayList measureList = new ArrayList();
			String dbNameFP = (String)dataOfDb.nextElement();
			String dbNameWithGroup = Filedata.getProperty(dbNameFP);
			// StringTokenizer collapses adjacent commas, so "a,,b" yields two columns, not three.
			StringTokenizer st = new StringTokenizer(dbNameWithGroup,",");
			String DBPath = "";
            while ( st.hasMoreTokens())
            {
				measureList.add(st.nextToken());
			}
			addNewMeasure(dbNameFP,measureList);
		}
	}

	public static void main(String args[]) 
	{
		SqlDataFiles_cf gm = new SqlDataFiles_cf(args);
		gm.computeMeasures( new Hashtable() );
	}
}
