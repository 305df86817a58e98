package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class NutAHVNetworkTest extends NutanixAcropolisBase
{
        /**
         * Constructor.
         * Initializes the object and calls the constructor of the superclass.
         *
         * @param args command line arguments for this test.
         */
        public NutAHVNetworkTest(String[] args)
        {
                super(args);
        } //end of constructor

      


        /**
         * This method computes the data received and transmitted by the AHV host, in GB.
         *
         * @param       testMeasures    not used by this test.
         */
        @Override
        public void computeMeasures(Hashtable testMeasures)
        {
        	try
        	{
        		
        		
        		//----------------------------------------------------
        		//            Retrieve                           
        		//----------------------------------------------------
        		
        		collectMeasures();

        		//----------------------------------------------------
        		//            Do Measure Extractions                           
        		//----------------------------------------------------
        		if (isConnected == false){
        			System.err.println(new Date() + ":"+ this.reportingName + ": NutAHVNetworkTest : Connection with nutanix fails hence returning");
        			return;
        		}

        		/* 
        		 * Calculating measures for Network
        		 */
        		if(ahvSrvObj==null)
        			return ;
        		// getting stats object from the srvobject.
        		double rxGB = -5 ;
        		// Both values stay at -5 when the stats or their keys are absent.
        		double txGB = -5 ;
        		
        		
        		// getting the list of host stats from the server object stats 
        		Hashtable statsHt = ahvSrvObj.getStats() ;
			
        		// checking if statshashtable is null  
        		if(statsHt!=null)
        		{
        			// calculating network utilization								
					// by iterating through the statsHt            . 
        			Enumeration enumKey = statsHt.keys() ;
        			while(enumKey.hasMoreElements())
					{
        				String key =(String) enumKey.nextElement();
        				
        				// A null key aborts the run, so no row is added.
        				if(key ==null)
        					return;
						if(key.equalsIgnoreCase("hypervisor_num_received_bytes"))
						{
							if(statsHt.get(key)!=null)
							{
        						// A value that cannot be parsed throws, and the silent catch below
        						// means no row is added and nothing is logged.
        						rxGB   = Double.parseDouble((String)statsHt.get(key));
        						if(rxGB>=0)
        							rxGB = rxGB /(1024*1024*1024);
        						if(rxGB<0)
        							rxGB = -5 ;
							}
        					
        				}
        				else if(key.equalsIgnoreCase("hypervisor_num_transmitted_bytes"))
        				{
        					if(statsHt.get(key)!=null)
        					{
        						txGB   = Double.parseDouble((String)statsHt.get(key));
        						if(txGB>=0)
        							txGB = txGB /(1024*1024*1024);
        						if(txGB<0)
        							txGB = -5 ;
        					}
        					
        				}
        				
        			}
        		}
        		
        		
        		//-------------------------------------------------------
    		     //putting measures in Arraylist
    		     //----------------------------------------------------
        		ArrayList algMeasure = new ArrayList() ;		
        		 
        		//rxGB 
        		algMeasure.add(new Double(rxGB));	

        		//txGB 
        		algMeasure.add(new Double(txGB));


        		 
        		 //-----------------------------------------------------
        		//inserting into hashtable
        		//---------------------------------------------------------
        		 this.addNewMeasure( algMeasure);
			}   
        	catch(Exception exc)
    		{
    		}
        }
        public static void main(String args[])
        {
               
                System.out.println("Hello World!"); 

        }
}
