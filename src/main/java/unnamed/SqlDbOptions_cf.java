/*
 * Reports, per database, the cached row columns after the first four: user access, updateability,
 * recovery model, eight on/off database properties and compatibility level, keyed by database
 * name. If computeValues fails, configError is set and nothing is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlDbOptions_cf extends SqlDbCollection
{
	public SqlDbOptions_cf(String[] args) 
	{
		super(args);
		setMeasureCount(13);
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
            int cnt =  st.countTokens();
			for(int i = 0; i < 4; i++) st.nextToken(); //Skip first four columns
			String DBPath =  ""; int ii=0;
			while ( st.hasMoreTokens())
			{
				++ii;
				String valStr = st.nextToken();
				// Tokens 4 to 11 are the on/off properties; "1" becomes True and anything else,
				// including the "-" null placeholder, becomes False.
				if(ii>=4 && ii<=11)
				{
					if(valStr.equals("1"))
						valStr ="True";
					else
						valStr = "False";
				}
				measureList.add(valStr);
			}
			System.out.println(entity+" :name::"+dbNameFP+"::measureList::"+measureList+new Date());
			addNewMeasure(dbNameFP,measureList);
		}
	}

	public static void main(String args[]) 
	{
		SqlDbOptions_cf gm = new SqlDbOptions_cf(args);
		gm.computeMeasures( new Hashtable() );
	}
}
