/*
 * Fetches the /.perf statistics page from the target's web server over HTTP and parses it into
 * perfline, a table from section name to a Vector of numbers. computeValues throttles fetches per
 * host with the static ht_lastTime map, then calls getConnection, getData and disconnect in that
 * order. getData depends on con and status_code as set by getConnection. It reads the page line by
 * line, appends each parsed number to val, and stores val under a section key when that section's
 * closing line appears. perfline is static, so every instance sees the latest table; the table is
 * empty after a non-200 response or a read error.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

// reads and parses the web server's /.perf statistics page

public class IPlanetBaseTest extends GenericTest 
{
	
	
	/**
	 * These hold connection state carried from getConnection to getData and disconnect; they are
	 * replaced on each fetch.
	 */
	URL u=null;
	HttpURLConnection con=null;
	InputStream in=null;
	/**
	 * One static table shared by all instances and replaced whole at each getData call. Its keys
	 * are "ConnectionQueue", "KeepAliveInfo", "CacheInfo", "Native pools" and
	 * "SessionCreationInfo".
	 */
	protected static Hashtable perfline = new Hashtable ();
	/**
	 * Collects the numbers of the section being parsed and is swapped for a new Vector only after
	 * being stored. Values from a section whose closing line never appears therefore carry into
	 * the next stored section.
	 */
	protected Vector val = new Vector(); //vector to store individual line stats
	StringTokenizer st, st1;
	/**
	 * status_code holds the last HTTP response code read by getConnection; getData parses the page
	 * only when it is 200.
	 */
	int status_code=0,intval ;
	float floatval;
	static int count=0;
	
	/**
	 * Maps each target host name to the Long time in milliseconds of its last fetch; because it is
	 * static, the throttle holds across all instances polling the same host.
	 */
	private static Hashtable  ht_lastTime= new Hashtable();
	
 
	public IPlanetBaseTest(String args[])
	{
		super(args);
    }
    /**
     * An unparseable number becomes -5 instead of an exception, so one bad field does not stop the
     * scan; "12a" and " 8" both give -5.
     */
    private int convertint (String input)
    {
		try
		{
		 	return Integer.parseInt(input);
		}
		catch ( NumberFormatException Nfe ) 
		{
			return -5;
		}     
	}

	
    /**
     * Uses the same -5 fallback for decimals; "0.25" gives 0.25f.
     */
    private float convertfloat (String input)
    {
		try
		{
		 	return Float.parseFloat(input);
		}
		catch ( NumberFormatException Nfe ) 
		{
			return -5;
		}     
	}

    private boolean getConnection() 
    {
	   	
	   	try
	   	{
		   	u = new URL ("http://"+targetHost+":"+portNo+"/.perf");
		   	
		    con = (HttpURLConnection)u.openConnection();
	   	
		   	try
		   	{
		    	con.connect();
 	    	}
	    	catch(IOException  ex)
	    	{
			 ex.printStackTrace();
			 return false;
			}
			
			try
			{
		       status_code = con.getResponseCode();        
		       return true;
			}
			catch(Exception  ex)
	    	{
			ex.printStackTrace();
			return false;
			}       
		}
		catch(Exception ex)
		{
			// Failures in building the URL or in openConnection return false without printing a
			// trace.
			return false;
		}
	}
	

     private void getData() 
    {
    
		String temp = "";
		String tokvalue = ""; //to store the token values...
		// A fresh table on each call means sections missing from this page are absent rather than
		// left over from an earlier fetch.
		perfline = new Hashtable ();
	 	if (status_code == 200)
	 	{
	         temp = "" ;
	    	 BufferedReader br = null;
	    	  
	    	  try 
	    	  {	        	
		       	in =  con.getInputStream();
		       	br = new BufferedReader (new InputStreamReader(in));

		       	while( (temp = br.readLine()) != null) 
		       	{
					temp=temp.trim();
				   	// Lines are trimmed first, so prefix tests ignore indentation; section headers
				   	// and lines starting with "-" carry no numbers.
				   	if( (temp.startsWith("ConnectionQueue:")) || (temp.startsWith("-")) )
			 			continue ;
			 	 
				   	// The Current line is split on "/" into at least five parts. The last
				   	// space-separated word of part three is taken, then parts four and five are
				   	// parsed whole, adding three ints. For "Current a/b/c d e 7/8/9" the values
				   	// are 7, 8 and 9.
				   	if ((temp.startsWith("Current")))
				   	{					
						st = new StringTokenizer(temp,"/");

						if(st.countTokens() < 5)
						{
							continue;
						}

			 		  	st.nextToken();
			 		  	st.nextToken();
	
						tokvalue = st.nextToken();
					
						st1= new  StringTokenizer(tokvalue," ");

						if(st1.countTokens() < 4)
						{
							continue;
						}
					  	while(st1.hasMoreTokens())
					   		tokvalue=st1.nextToken();

					   	intval=convertint(tokvalue);

					   	val.add(new Integer(intval));
	
					   	st1=null;
					   	
					    intval=convertint(st.nextToken());

					    val.add(new Integer(intval));

						tokvalue=st.nextToken();
						intval=convertint(tokvalue);
						val.add(new Integer(intval));
					
	                }

					// Adds the last word of the line as the next ConnectionQueue value.
					if ((temp.startsWith("Total Connections ")))
	    	        {
						st1 = new StringTokenizer(temp," ");

						if(st1.countTokens() <  2)
						{
							continue;
						}

	    	            while(st1.hasMoreTokens())
	    	                tokvalue=st1.nextToken();
	    	            intval =convertint(tokvalue);

	    	            val.add(new Integer(intval));
	        	    }        
		    	  	
					// This is the closing ConnectionQueue value: the fourth word parsed as a float
					// and divided by 1000, so 250 becomes 0.25. The section is then stored, and
					// val restarts.
					if ((temp.startsWith("Average Queueing Delay ")))
					{
			      	 	st =new StringTokenizer(temp," ");

			      	 	if(st.countTokens() < 5)
			      	 	{
							continue;
					   	}

			      	 	st.nextToken(); //Average 
	    	             st.nextToken(); //queueing delay:
	    	             st.nextToken();
	    	             tokvalue =st.nextToken();
	    	             floatval =convertfloat(tokvalue);
	    	             floatval =floatval/1000;
	    	             val.add(new Float(floatval ));

	    	             perfline.put ("ConnectionQueue",val);
	    	             val= new  Vector ();
		        	}
		    	 	
		  			if ((temp.startsWith("KeepAliveInfo:")))
					{
						continue;
					}

			    	// KeepAliveCount gives the last word before the first "/" and the whole part
			    	// after it, so "KeepAliveCount 3/256" gives 3 and 256.
			    	if ((temp.startsWith("KeepAliveCount")))
		    	    {
						st    = new StringTokenizer (temp,"/");

						if(st.countTokens() < 2)
						{
							continue;
						}

		    	        tokvalue =st.nextToken();

	    	            st1   =new StringTokenizer (tokvalue," ");

						if(st1.countTokens() < 2)
						{
							continue;
						}

						while(st1.hasMoreTokens())
	    	           		tokvalue =st1.nextToken();
	    	       		intval=convertint (tokvalue);
		               	val . add (new Integer(intval));

	    	            tokvalue =st.nextToken();
	    	            intval=convertint (tokvalue);
	    	            val . add (new Integer(intval));
	    	      }
	    	    
	    		   	// The KeepAliveHits, KeepAliveFlushes and KeepAliveTimeouts lines each add
	    		   	// their last word as an int.
	    		   	if ((temp.startsWith("KeepAliveHits")))
	    		   	{
						st = new StringTokenizer (temp, " ");

						if(st.countTokens() < 2)
						{
							continue;
						}

		               	while (st.hasMoreTokens())
		                   	tokvalue = st.nextToken();

		               	intval = convertint(tokvalue)  ;
		               
		              	val . add (new Integer(intval));
		        	}

					if ((temp.startsWith("KeepAliveFlushes")))
		        	{	
						st = new StringTokenizer (temp, " ");

						if(st.countTokens() < 2)
						{
							continue;
						}

		               	while (st.hasMoreTokens())
		            	    tokvalue = st.nextToken();
						
		               	intval = convertint(tokvalue);

		               	val . add (new Integer (intval));

	    	      	}

			    	// This is checked before "KeepAliveTimeout", and a "KeepAliveTimeouts" line
			    	// matches both prefixes, so the second branch leaves such lines out.
			    	if ((temp.startsWith("KeepAliveTimeouts")))
			        {
						st = new StringTokenizer (temp, " ");

						if(st.countTokens() < 2)
						{
							continue;
						}


			            while (st.hasMoreTokens())
			               tokvalue = st.nextToken();
			            
			            intval = convertint(tokvalue);
		               	
						val . add (new Integer (intval));
				    }

					// KeepAliveTimeout takes the second word rather than the last and needs at
					// least three words, so "KeepAliveTimeout 30 seconds" gives 30; this line
					// closes the KeepAliveInfo section.
					if ((temp.startsWith("KeepAliveTimeout")) && !temp.startsWith("KeepAliveTimeouts"))
			        {
						st = new StringTokenizer(temp, " ");

						if(st.countTokens() < 3)
						{
							continue;
					   }

		               st.nextToken();
		               tokvalue = st.nextToken();
		               intval = convertint(tokvalue);
		               
					   val . add (new Integer (intval));

		               perfline .put ("KeepAliveInfo", val);
		              
		               val = new Vector ();
					}

					if ((temp.startsWith("CacheInfo:")))
					{
						continue;
					}

					// A last word of exactly "yes" becomes 100 and anything else becomes 0, so the
					// flag is stored as a number like the other values.
					if ((temp.startsWith("enabled")))
			        {
						st = new StringTokenizer(temp, " ");

						if(st.countTokens() < 2)
						{
							continue;
						}

						while (st.hasMoreTokens())
			                tokvalue = st.nextToken();
			   
						if (tokvalue.equals ("yes"))
			            	intval = 100 ;
						
			          	else
			               	intval = 0 ;
						
						val . add (new Integer (intval));

			       }

				   // The last word is split on "/" into two ints, so "5/100" gives 5 and 100.
				   if ((temp.startsWith("CacheEntries ")))
			       {
						st = new StringTokenizer (temp, " ");

						if(st.countTokens() < 2)
						{
							continue;
						}


			            while (st.hasMoreTokens())
			            	tokvalue = st.nextToken();
		             	
						st1 = new StringTokenizer (tokvalue, "/");

						if(st1.countTokens() < 2)
						{
							continue;
				        } 				   
		
						intval = convertint(st1.nextToken());
			         	val . add (new Integer (intval));
			         	tokvalue = st1.nextToken();
			     		intval = convertint (tokvalue);
			     		val . add (new Integer (intval));
			     }

			     // Needs at least five words; the text before "%" in the last word is parsed, so
			     // "42.5%" gives 42.5.
			     if ((temp.startsWith("Hit Ratio")))
			     {
						st = new StringTokenizer(temp, " ");
						if(st.countTokens() < 5)
						{
							continue;
						}
			            while (st.hasMoreTokens())
		                	tokvalue = st.nextToken();

		            	tokvalue = tokvalue.substring(0, tokvalue.indexOf ("%"));

		            	floatval = convertfloat (tokvalue);
		            	val . add (new Float (floatval));
		                   
		       	   }

			       // Adds the last word as an int and closes the CacheInfo section.
			       if ((temp.startsWith("Maximum Age")))
			       {	
						st = new StringTokenizer(temp, " ");

			            if(st.countTokens() < 2)
						{
							continue;
				        }


	    	            while (st.hasMoreTokens())
	    	            	tokvalue = st.nextToken();

	    	            intval = convertint(tokvalue);
	    	            val . add (new Integer (intval));
	    	            perfline . put ("CacheInfo", val);
	    	            val = new Vector ();
	    	       }

				   	if ((temp.startsWith("NativePool")))
				    {
				   		continue;
				   	}
				    // The Idle and Work Queue Length lines share one shape: at least five "/"
				    // parts, the second word of part three, then parts four and five. For "Idle
				    // x/y/z 4/8/16" the values are 4, 8 and 16.
				    if ((temp.startsWith("Idle")))
			        {
						st = new StringTokenizer(temp, "/");
						if(st.countTokens() < 5)
						{
							continue;
				        }


	    	            st.nextToken();
	    	            st.nextToken();
	    	            tokvalue=st.nextToken();

	    	            st1=new StringTokenizer(tokvalue," ");

						if(st1.countTokens() < 2)
						{
							continue;
						}

	    	            st1.nextToken();
	    	            tokvalue=st1.nextToken();
	    	       		intval=convertint(tokvalue);
		               val . add (new Integer (intval));
	    	            intval=convertint(st.nextToken());
	    	            val . add(new Integer (intval));
	    	            tokvalue=st.nextToken();
	    	            intval=convertint (tokvalue);
	    	            val . add (new Integer(intval));
           	    }

				    // After the same three values, this line closes the "Native pools" section.
				    if ((temp.startsWith("Work Queue Length")))
	        	    {	
						st = new StringTokenizer(temp, "/");

			            if(st.countTokens() < 5)
						{
							continue;
						}
	    	            st.nextToken();
	    	            st.nextToken();
	    	            tokvalue=st.nextToken();

	    	            st1=new StringTokenizer(tokvalue," ");

						if(st1.countTokens() < 2)
						{
							continue;
				  	    } 
				  	    st1.nextToken();
					      
		                tokvalue=st1. nextToken();
		      			intval=convertint(tokvalue);
						val . add (new Integer(intval));
						intval=convertint(st.nextToken());
				    	val . add (new Integer (intval));
	    	            tokvalue=st.nextToken();
		
	    	            intval=convertint(tokvalue);
	    	    
		                val . add (new Integer (intval));
		                perfline . put ("Native pools", val);
	    	            val = new Vector ();
	    	       }
		
			       if ((temp.startsWith("SessionCreationInfo:")))
		    	   {
		    	        continue;
		    	   }

					// Takes the third word, so "Active Sessions 12" gives 12.
					if ((temp.startsWith("Active Sessions")))
		    	    {	
						st = new StringTokenizer(temp," ");
						
						if(st.countTokens() < 3)
						{
							continue;
						}
	    	            st.nextToken();
	    	            st.nextToken();
	    	            tokvalue=st.nextToken();
	    	            intval=convertint(tokvalue);
	    	            val . add (new Integer (intval));
			       	}

			    	// The fourth word is split on "/" into two ints, so "Total Sessions Created
			    	// 40/100" gives 40 and 100; this line closes the SessionCreationInfo section.
			    	if ((temp.startsWith("Total Sessions Created")))
			      	{
	    	          
						st = new StringTokenizer(temp," ");	

						if(st.countTokens() < 4)
						{
							continue;
				        }
	    	            st.nextToken();
	    	            st.nextToken();
	    	            st.nextToken();
	    	            tokvalue=st.nextToken();
	    	            st=new StringTokenizer(tokvalue,"/");

						if(st.countTokens() < 2)
						{
							continue;
					    }

		                intval=convertint(st.nextToken());
		                
	                	val . add (new Integer (intval));
		                tokvalue=st.nextToken();
		              
		            	intval=convertint(tokvalue);
		                
	            	    val . add (new Integer (intval));
		                perfline . put ("SessionCreationInfo", val);
	    	            val = new Vector ();
	    	        }

			   } //while loop
	   
		   	 }//try of br 
		   	 catch(IOException ex)
		     {		
		 		// A read error throws away everything parsed in this call and leaves an empty
		 		// table.
		 		ex.printStackTrace();
		   	 	perfline = new Hashtable ();
		     }

		  	 // The streams are closed whether or not the read succeeded; failures while closing
		  	 // are only printed.
		  	 try 
		  	 {	
		    	if(br!=null)
		      		br.close();
		    	in.close();
		     }
		     catch(Exception Ex)
		     {
		    	Ex.printStackTrace();
	    	} 
		}
		else
		{
			// Any response code other than 200 yields an empty table.
			perfline = new Hashtable ();
	    }
	}
	private void disconnect()
	{
		   
			try
			{
				// Errors, including a connection that was never opened, are printed and ignored.
				con.disconnect();
			}
			catch(Exception Ex)
			{
				Ex.printStackTrace();
			} 
	 }

    // computes the values... makes sure at least 90% of measurePeriod msec. elapse between two executions of this method for a target
	protected synchronized void computeValues()
	{
		long currTime= System.currentTimeMillis() ;
		Long ts_thisTarget = null;
		try
		{
			ts_thisTarget = (Long)ht_lastTime.get(targetHost);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// timeSinceLastCall holds the host's last fetch timestamp, or 0 when none is stored, so a
		// first call is measured from time 0.
		long timeSinceLastCall = 0;
		if( ts_thisTarget != null)
		{
			timeSinceLastCall = ts_thisTarget.longValue();
		}
		// With a measurePeriod of 60000, a fetch runs only if at least 54000 ms have passed. A
		// call 50 s after the last one does nothing and leaves perfline as it was.
		if (( currTime - timeSinceLastCall ) >= (0.9*measurePeriod)  )
		{
			// The time is recorded before fetching, so a failed fetch still delays the next
			// attempt.
			ht_lastTime.put(targetHost, new Long(currTime));
			getConnection() ;
			getData();
			disconnect();
		}


  	}
    
	

} // end of class
