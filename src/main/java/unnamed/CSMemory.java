/*
 * Reports the content server's memory use as one measure. The constructor copies the host, port,
 * user and password parameters unless they are null or, ignoring case, "NULL" or "none".
 * computeMeasures queries "/contentServer/memoryUsage", and parseOutput extracts memoryUsed and
 * converts it to MB.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSMemory extends ContentServerBase
{		
	public CSMemory(String[] args)
	{
		super(args);

		setMeasureCount(1);
		
		String tempUser = getValueForParam("user");
		String tempPassword = getValueForParam("password");

		if((targetHost != null)&&(!targetHost.equalsIgnoreCase("NULL"))&&(!targetHost.equalsIgnoreCase("none")))
			host = targetHost;
		
		if((portNo != null)&&(!portNo.equalsIgnoreCase("NULL"))&&(!portNo.equalsIgnoreCase("none")))
			port = Integer.parseInt(portNo);
		
		if((tempUser != null)&&(!tempUser.equalsIgnoreCase("NULL"))&&(!tempUser.equalsIgnoreCase("none")))
			user = tempUser;

		if((tempPassword != null)&&(!tempPassword.equalsIgnoreCase("NULL"))&&(!tempPassword.equalsIgnoreCase("none")))
			passwd = tempPassword;
		
	}

	
	public void computeMeasures(Hashtable h)
	{
		String output = executeQuery("/contentServer/memoryUsage");
		parseOutput(output);
	}
	
	private void parseOutput( String output )
	{
		String memoryUsed = select( output, "memoryUsed", 2 );
		System.out.println( "Memory Used: " + memoryUsed );
		// convert it to MB
		long memUsed = Long.parseLong( memoryUsed );
		ArrayList values = new ArrayList();
		// Long division happens before the Double is made, so the MB value is truncated. For
		// example, 1600000000 / 1048576 gives 1525, not 1525.88.
		values.add( new Double( memUsed / 1048576 ) );
		addNewMeasure( values );
	}


	public static void main( String[] args)
	{
	 	Hashtable h = new Hashtable();
	 	CSMemory cs = new CSMemory( args );
	 	cs.computeMeasures( h );
	}
}
