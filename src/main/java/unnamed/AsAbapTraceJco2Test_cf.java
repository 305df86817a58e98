/*
 * Reads the trace state of a remote system through the JCo 2 client API and turns it into a fixed
 * list of 14 text values, kept in previousMeasList for a caller to pick up. debugComputeMeasures
 * takes a client from getConnection, runs the remote function ST05_GET_TRACE_STATE, reads the
 * TRACE_STATE export structure and its nested TRACE_TYPES structure, maps each flag to "On" or
 * "Off", and then releases the client. computeMeasures only forwards to it. Neither method adds
 * measures, so the list field is the only output.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapTraceJco2Test_cf extends AsAbapTblJco2Base
{
	/**
	 * Holds the latest result: trace user, modifying user, formatted modification time, then
	 * eleven On/Off flags, with null or empty entries replaced by "-". It is replaced only after
	 * the remote call has returned, so an early return on a failure leaves the previous run's list
	 * in place.
	 */
	ArrayList previousMeasList = new ArrayList();

	public AsAbapTraceJco2Test_cf ( String [] argv )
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
		JCO.Client jcoClient = null;

		try
		{
			// Each early-failure branch releases the client itself before returning, because a
			// return does not reach the outer catch.
			try
			{
				jcoClient = getConnection();
			}
			catch ( Exception conEx)
			{
				printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + conEx.toString());
				logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while getting connection from pool " + thisServer + " : " + conEx.toString());
				releaseClient(jcoClient);
				return;
			}			

			// Create the input function
			String functionName = "ST05_GET_TRACE_STATE";
			JCO.Function jcoFunction = createFunction(functionName);		
					
			// A null function leaves nothing to execute; the client taken above is still released
			// before giving up.
			if ( jcoFunction == null)
			{
				releaseClient(jcoClient);
				return;
			}
			
			try
			{
				executeFunction(jcoFunction, jcoClient, false);
			}
			catch ( Exception fex)
			{
				logToErrorFile("ERROR", entity, "Error : Exception while executing : " + fex.toString());
				fex.printStackTrace();
				releaseClient(jcoClient);
				return;
			}
			
			// The flags come from two levels: the nine trace-type flags from the nested
			// TRACE_TYPES structure, and the filter and stack-trace flags from TRACE_STATE itself.
			JCO.Structure strState = jcoFunction.getExportParameterList().getStructure("TRACE_STATE");
			JCO.Structure strTypes = strState.getStructure("TRACE_TYPES");
			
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
			
			// Only "X" in either case counts as on; any other value, including an empty field,
			// gives "Off". The same rule is repeated for each of the eleven flags below.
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
				
			// Date and time are joined with "_" so the string lines up with the
			// "yyyy-MM-dd_HH:mm:ss" mask that is handed to getEgDate along with it.
			String modiDateTime = modiDate + "_" + modiTime;
			String dateMask = "yyyy-MM-dd_HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(dateMask);
			String modiDateTime2 = getEgDate(modiDateTime, sdf);
			
				
			// Order matters to the caller: entries 0 to 2 are trace user, modifying user and time,
			// and entries 3 to 13 are the flags in the order sql, buf, enq, rfc, http, apc, amc,
			// auth, st, filter, stack, giving 14 values.
			measList.add(traceUser);
			measList.add(modiUser);
			measList.add(modiDateTime2);
				
			measList.add(sql); measList.add(buf); measList.add(enq);
			measList.add(rfc); measList.add(http); measList.add(apc);
			measList.add(amc); measList.add(auth); measList.add(st);
			measList.add(filter); measList.add(stack);

			// Fix for going nulls
			for ( int kk=0; kk<measList.size(); kk++)
			{
				// Only the modifying user and the formatted time can still be null or empty here,
				// because each flag is already "On" or "Off" and an empty trace user is already
				// "-".
				String aVal = (String) measList.get(kk);
				if ( aVal == null || aVal.equals("") )
				{
					aVal = "-";
				}
				previousMeasList.add(aVal);
			}	
			
			
			releaseClient(jcoClient);
		}
		catch (Exception ex)
		{
			// Any other failure is printed, and a client already taken is released on this path.
			printOut("Got Exception in " + this.reportingName + " " + ex.toString());
			try { releaseClient(jcoClient); } catch (Exception relEx) { printOut("Got Exception in " + this.reportingName + " " + relEx.toString()); }
		}
	}
	
	/**
	 * Runs one pass with an empty table and doAdd false; the result is only left in
	 * previousMeasList.
	 */
	public static void main ( String [] argv )
	{
		Hashtable ht = new Hashtable();
		AsAbapTraceJco2Test_cf at = new AsAbapTraceJco2Test_cf(argv);
		at.debugComputeMeasures(ht, false);
	}	
}
