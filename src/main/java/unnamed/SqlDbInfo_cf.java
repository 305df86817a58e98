/*
 * Reports the first four comma-separated columns of each cached database row, keyed by database
 * name; in SqlDbCollection's query order these are status, owner, creation date and collation. If
 * computeValues fails, configError is set and nothing is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlDbInfo_cf extends SqlDbCollection
{
	public SqlDbInfo_cf(String[] args) 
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
		Enumeration dataOfDb = datacoll.propertyNames();
		while( dataOfDb.hasMoreElements())
		{
			ArrayList measureList = new ArrayList();
			String dbNameFP = (String)dataOfDb.nextElement();
			String dbNameWithGroup = datacoll.getProperty(dbNameFP);
			StringTokenizer st = new StringTokenizer(dbNameWithGroup,",");
			String DBPath =  "";
			int cnt =  st.countTokens();
			// Each row needs at least four tokens; with fewer, nextToken throws
			// NoSuchElementException.
			for(int i = 0; i < 4; i++)
			{
			   measureList.add(st.nextToken());
			}
      	System.out.println(entity+" :name::"+dbNameFP+"::measureList::"+measureList+new Date());
      	addNewMeasure(dbNameFP,measureList);
		}
	}

	public static void main(String args[]) 
	{
		SqlDbInfo_cf gm = new SqlDbInfo_cf(args);
		gm.computeMeasures( new Hashtable() );
	}
}
