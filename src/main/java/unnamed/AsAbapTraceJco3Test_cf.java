/*
 * Reads the same trace state as the JCo 2 reader, but through the JCo 3 API. A function object
 * comes from getFunction, setSessID is called before executeFunction, and endSession closes the
 * session on both the failure path and the success path. After the call, the TRACE_STATE export
 * and its nested TRACE_TYPES structure are mapped into 14 text values. These are printed and then
 * copied into previousMeasList, with null or empty entries replaced by "-". previousMeasList is
 * this class's only output. Exceptions raised while reading the structures are logged and printed
 * rather than thrown.
 */
package unnamed;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapTraceJco3Test_cf extends AsAbapTblJco3Base
{
	 /**
	  * Latest result, rebuilt after each successful call; a failure before its reassignment below
	  * keeps the older list.
	  */
	 ArrayList previousMeasList = new ArrayList();

	public AsAbapTraceJco3Test_cf ( String [] argv )
	{		
		super(argv);
	}

	// Actual measure implementation
	public void computeMeasures(Hashtable ht)
	{
		debugComputeMeasures(ht, true);
	}
	
	public void debugComputeMeasures(Hashtable ht, boolean doAdd)
	{
		try
		{

  //IRFC function
  
		  JCoFunction jcoFunction = getFunction("ST05_GET_TRACE_STATE");  

	    try
	    {
		    // setSessID must come before executeFunction. The failure branch closes the session
		    // itself, because the return skips the endSession call below.
		    setSessID();
		    executeFunction(jcoFunction, false);
	    }
	    catch (Exception e)
	    {
		    endSession();
		    logToErrorFile("ERROR", entity, "Error : Exception while executing : " + e.toString());
		    e.printStackTrace();
		    return;
	    }
	    
	    endSession();

		    // Read the output parameters
		 
	    JCoStructure strState = jcoFunction.getExportParameterList().getStructure("TRACE_STATE");
		JCoStructure strTypes = strState.getStructure("TRACE_TYPES");  
			              
		String traceUser = strState.getString("TRACE_USER");
		// An empty trace user becomes "-", so the first entry is never blank.
		if ( traceUser.equalsIgnoreCase(""))
		{
			traceUser = "-";
		}
				
		ArrayList measList = new ArrayList();
			
		previousMeasList = new ArrayList();
		String modiUser = strState.getString("MODIFICATION_USER");
		String modiDate = strState.getString("MODIFICATION_DATE");
		String modiTime = strState.getString("MODIFICATION_TIME");
			
		String sql = "";
		String buf = "";
		String enq = "";
		String rfc = "";
		String http = "";
		String apc = "";
		String amc = "";
		String auth = "";	
		String st = "";
			
		String filter = "";
		String stack = "";

									
		String sql_on = strTypes.getString("SQL_ON");
		String buf_on = strTypes.getString("BUF_ON");			
		String enq_on = strTypes.getString("ENQ_ON");
		String rfc_on = strTypes.getString("RFC_ON");			
		String http_on = strTypes.getString("HTTP_ON");
		String apc_on = strTypes.getString("APC_ON");
		String amc_on = strTypes.getString("AMC_ON");
		String auth_on = strTypes.getString("AUTH_ON");
		String st_on = strTypes.getString("ST01_ON");
		String filter_on = strState.getString("FILTER_ON");
		String stack_on = strState.getString("STACK_TRACE_ON");
			
		// "X" in either case means "On" and anything else means "Off"; the same rule applies to
		// all eleven flags.
		if ( sql_on.equalsIgnoreCase("X") ) 
		{
			sql = "On";
		}
		else
		{
			sql = "Off";
		}
			
		if ( buf_on.equalsIgnoreCase("X") ) 
		{
			buf = "On";
		}
		else
		{
			buf = "Off";
		}
			
		if ( enq_on.equalsIgnoreCase("X") ) 
		{
			enq = "On";
		}
		else
		{
			enq = "Off";
		}
			
		if ( rfc_on.equalsIgnoreCase("X") ) 
		{
			rfc = "On";
		}
		else
		{
			rfc = "Off";
		}
			
		if ( http_on.equalsIgnoreCase("X") ) 
		{
			http = "On";
		}
		else
		{
			http = "Off";
		}
			
		if ( apc_on.equalsIgnoreCase("X") ) 
		{
			apc = "On";
		}
		else
		{
			apc = "Off";
		}
			
		if ( amc_on.equalsIgnoreCase("X") ) 
		{
			amc = "On";
		}
		else
		{
			amc = "Off";
		}
			
		if ( auth_on.equalsIgnoreCase("X") ) 
		{
			auth = "On";
		}
		else
		{
			auth = "Off";
		}
			
		if ( st_on.equalsIgnoreCase("X") ) 
		{
			st = "On";
		}
		else
		{
			st = "Off";
		}
			
		if ( filter_on.equalsIgnoreCase("X") ) 
		{
			filter = "On";
		}
		else
		{
			filter = "Off";
		}
			
		if ( stack_on.equalsIgnoreCase("X") ) 
		{
			stack = "On";
		}
		else
		{
			stack = "Off";
		}
				
		// Date and time are joined with "_" to line up with the "yyyy-MM-dd_HH:mm:ss" mask passed
		// to getEgDate.
		String modiDateTime = modiDate + "_" + modiTime;
		String dateMask = "yyyy-MM-dd_HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(dateMask);
		String modiDateTime2 = getEgDate(modiDateTime, sdf);
		
			
		// Entries 0 to 2 are trace user, modifying user and time, and entries 3 to 13 are the
		// eleven flags in fixed order, giving 14 values.
		measList.add(traceUser);
		measList.add(modiUser);
		measList.add(modiDateTime2);
			
		measList.add(sql); measList.add(buf); measList.add(enq);
		measList.add(rfc); measList.add(http); measList.add(apc);
		measList.add(amc); measList.add(auth); measList.add(st);
		measList.add(filter); measList.add(stack);

		// Printed before null or empty entries are replaced, so raw values show here.
		printOut("Got measureList : " + measList);
		
		// Fix for going nulls
		for ( int kk=0; kk<measList.size(); kk++)
		{
			String aVal = (String) measList.get(kk);
			if ( aVal == null || aVal.equals("") )
			{
				aVal = "-";
			}
			previousMeasList.add(aVal);
		}	

		}
		catch (Exception ex)
		{
			logToErrorFile("ERROR", this.reportingName, "Trace test exception : " + ex);
			printOut("Trace test exception : " + ex);
		}
		

	}
	
	/**
	 * Makes three passes on one instance, each with a fresh table and doAdd false; an exception
	 * from a pass is printed and the next pass still runs.
	 */
	public static void main ( String [] argv )
	{
		AsAbapTraceJco3Test_cf at = new AsAbapTraceJco3Test_cf(argv);		
		for ( int pp=0; pp<3; pp++)
		{
			try
			{
				at.debugComputeMeasures(new Hashtable(), false);
			}
			catch ( Exception ex)
			{
				at.printOut(ex + "");
			}
		}
	}	
}
