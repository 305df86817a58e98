package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Monitor Description: Monitor collects data related to the settings of the database like 
* recovery interval and fill factor. 
*/

public class SqlDbSettings_cf extends SqlServerdb
{

	public SqlDbSettings_cf(String args[]) 
	{
		super( args );
		setMeasureCount(2);
	}
	
	public void computeMeasures( Hashtable ht ) {
		
		ArrayList measureList = new ArrayList();
		String value = "";
		// Returns without setting configError, unlike the other configuration tests.
		if(!computeValues()) return;

		// Reads the configuration by exact option names, and checkNull receives the unit for each
		// value.
		value = datacoll.getProperty("recovery interval (min)");
		measureList.add(checkNull(value,"min"));
		value = datacoll.getProperty("fill factor (%)");
		measureList.add(checkNull(value,"%"));
		addNewMeasure(measureList);
 	}
}
