/*
 * Collects eight measures over SNMP on each computeMeasures call. Two are current counts read as
 * single values; the other six come from five counters in one table walk, turned into per-interval
 * rates plus a failed-call percentage. Counter readings are kept in the l_prev_ fields between
 * calls, so a rate needs two successful runs. Until then, or when a counter drops or can't be
 * parsed, the rate is -1. After each runSnmpCmdForOid call the code reads the inherited lhs and
 * rhs arrays, pairing lhs[i] with rhs[i].
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NaCifsTest extends EgSnmpGenericTest  
{
	/**
	 * The previous run's counter values; -1 means there is no usable reading yet. Each is
	 * overwritten on every run that gets past the table walk, even with -1.
	 */
	long		l_prev_totalOps  = -1;
	long		l_prev_calls     = -1;
	long		l_prev_badCalls  = -1;
	long		l_prev_reads     = -1;
	long		l_prev_writes    = -1;
	

	public NaCifsTest( String [] sktArgs)
	{
		super( sktArgs);
		
		// computeMeasures adds eight values in this order: the two current counts, then rates of
		// total ops, calls and bad calls, the bad-call percentage, and rates of reads and writes.
		setMeasureCount( 8);

	}

	public void computeMeasures( Hashtable miscParams)
	{
		try
		{
			ArrayList alMsg = new ArrayList(8);
			
			boolean b_ok = false;
			
			b_ok = runSnmpCmdForOid( ".1.3.6.1.4.1.789.1.7.2.9");	
			long l_curr_openConnections = -1;
			
			if( b_ok)
			{
				// Only a reply whose first lhs entry is "0" is used; otherwise, or when parsing
				// fails, the value stays -1.
				if( lhs[0].equals( "0"))
				{
				try
					{
					 l_curr_openConnections = Long.parseLong( rhs[0]); 				
					}
				catch(Exception e)
					{
					e.printStackTrace();	
					}
				}
			}
			
			alMsg.add ( new Double( l_curr_openConnections));
			
			b_ok = runSnmpCmdForOid( ".1.3.6.1.4.1.789.1.7.2.12");
			long l_curr_openSMBcontexts = -1;

			if( b_ok)
			{
				if( lhs[0].equals( "0"))
				{
				try
					{
					 l_curr_openSMBcontexts = Long.parseLong( rhs[0]); 				
					}
				catch(Exception e)
					{
					e.printStackTrace();
					}
				}

			}
			
			
			alMsg.add ( new Double( l_curr_openSMBcontexts));


			b_ok = runSnmpCmdForOid ( ".1.3.6.1.4.1.789.1.7.3.1.1");
			
			// If the table walk fails, the method returns before addNewMeasure. No measures are
			// reported for this run, including the two already gathered, and the previous counters
			// are kept.
			if( ! b_ok)
				return;
			
			
			
			long l_curr_totalOps  = -1;
			long l_curr_calls     = -1;
			long l_curr_badCalls  = -1;
			long l_curr_reads     = -1;
			long l_curr_writes    = -1;
			
			
			// Table rows are matched by their lhs suffix. Other suffixes are ignored, and a suffix
			// that is missing leaves its counter at -1.
			for( int i=0; i<lhs.length; i++)
			{
				if( lhs[i].equals( "1.0"))
				{
					try
						{
						l_curr_totalOps = Long.parseLong( rhs[i]);
						}
					catch( Exception e)
						{
						e.printStackTrace();
						}
				}
				else
				
				if( lhs[i].equals( "2.0"))
				{
					try
						{
						l_curr_calls = Long.parseLong( rhs[i]);
						}
					catch( Exception e)
						{
						e.printStackTrace();
						}
				}
				else
				
				if( lhs[i].equals( "3.0"))
				{
					try
						{
						l_curr_badCalls = Long.parseLong( rhs[i]);
						}
					catch( Exception e)
						{
						e.printStackTrace();
						}
				}
				else
				
				if( lhs[i].equals( "5.0"))
				{
					try
						{
						l_curr_reads = Long.parseLong( rhs[i]);
						}
					catch( Exception e)
						{
						e.printStackTrace();
						}
				}
				else
				
				if( lhs[i].equals( "6.0"))
				{
					try
						{
						l_curr_writes = Long.parseLong( rhs[i]);
						}
					catch( Exception e)
						{
						e.printStackTrace();
						}
				}
			}
			
			
			double d_diffInTotalOps = 0;
			double d_diffInCalls = 0;
			double d_diffInBadCalls = 0;

		if( l_prev_totalOps >= 0 && l_curr_totalOps >= 0)
		{
			d_diffInTotalOps = l_curr_totalOps - l_prev_totalOps;
			// Worked example with timeSinceLastTest of 60: totalOps going from 1000 to 1600 gives
			// 600 / 60 = 10. A lower current value, as after a counter reset, or a zero interval
			// gives -1.
			if( d_diffInTotalOps >= 0 && timeSinceLastTest > 0)
			{
				d_diffInTotalOps = d_diffInTotalOps / timeSinceLastTest;
			}
			else
			{
				// since the above if() failed, the value of d_diffInTotalOps is not correct
				d_diffInTotalOps = -1;
			}
			alMsg.add ( new Double( d_diffInTotalOps));
		}
		else
		{
			alMsg.add ( new Double( -1.0));
		}
		
		// The counter is stored even when it is -1, so one failed reading makes the next run's
		// rate -1 as well.
		l_prev_totalOps = l_curr_totalOps;


		
		if( l_prev_calls >= 0 && l_curr_calls >= 0)
		{
			// d_diffInCalls keeps the raw difference, not the rate, because the percentage below
			// divides by it.
			d_diffInCalls = l_curr_calls - l_prev_calls;
			double d_callsRate;
			if( d_diffInCalls >= 0 && timeSinceLastTest > 0)
			{
				d_callsRate = d_diffInCalls / timeSinceLastTest;
			}
			else
			{
				// since the above if() failed, the rate of calls is not correct
				d_callsRate = -1;
			}
			alMsg.add ( new Double( d_callsRate));
		}
		else
		{
			alMsg.add ( new Double( -1.0));
		}
		
			l_prev_calls = l_curr_calls;
			
		
			if( l_prev_badCalls >= 0 && l_curr_badCalls >= 0)
			{
				d_diffInBadCalls = l_curr_badCalls - l_prev_badCalls;
				double d_badCallsRate;
				if( d_diffInBadCalls >= 0 && timeSinceLastTest > 0)
				{
					d_badCallsRate = d_diffInBadCalls / timeSinceLastTest;
				}
				else
				{
					// since the above if() failed, the rate of bad calls is not correct
					d_badCallsRate = -1;
				}
				alMsg.add ( new Double( d_badCallsRate));
			}
			else
			{
				alMsg.add ( new Double( -1.0));
			}
			
			l_prev_badCalls = l_curr_badCalls;


			// percentage of failed calls out of all calls since the last run
			if( d_diffInCalls > 0 )
			{
				// This uses raw differences: calls going from 1000 to 1200 and bad calls from 10
				// to 16 give 6 / 200 * 100 = 3.0. If bad calls had no earlier reading, their
				// difference stays 0 and so does the percentage. A first run or a negative call
				// difference also gives 0, not -1.
				alMsg.add ( new Double( (d_diffInBadCalls / d_diffInCalls)* 100 ));
			}
			else
			{
				alMsg.add ( new Double( 0));
			}
			
			
			double d_diffInReads = 0;
			
			if( l_prev_reads >= 0 && l_curr_reads >= 0)
			{
				d_diffInReads = l_curr_reads - l_prev_reads;
				if( d_diffInReads >= 0 && timeSinceLastTest > 0)
				{
					d_diffInReads = d_diffInReads / timeSinceLastTest;
				}
				else
				{
					// since the above if() failed, the value of d_diffInReads is not correct
					d_diffInReads = -1;
				}
				alMsg.add ( new Double( d_diffInReads));
			}
			else
			{
				alMsg.add ( new Double( -1.0));
			}
			
			l_prev_reads = l_curr_reads;

			
			double d_diffInWrites = 0;
			
			
			if( l_prev_writes >= 0 && l_curr_writes >= 0)
			{
				d_diffInWrites = l_curr_writes - l_prev_writes;
				if( d_diffInWrites >= 0 && timeSinceLastTest > 0)
				{
					d_diffInWrites = d_diffInWrites / timeSinceLastTest;
				}
				else
				{
					// since the above if() failed, the value of d_diffInWrites is not correct
					d_diffInWrites = -1;
				}
				alMsg.add ( new Double( d_diffInWrites));
			}
			else
			{
				alMsg.add ( new Double( -1.0));
			}
			
			l_prev_writes = l_curr_writes;
			
			
		
			// This is reached only after all eight values are added, matching setMeasureCount(8).
			addNewMeasure( alMsg);
		}
		catch( Exception e)
		{
			// Any other exception prints the trace and skips addNewMeasure for this run.
			e.printStackTrace();
			
		}

	}

	}
