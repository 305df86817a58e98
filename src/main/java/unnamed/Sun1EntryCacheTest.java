/*
 * Reports a directory server's entry-cache hit ratio and current cache size for each command from
 * prepareCmd, run through createAndExecute. Each command is tagged with the first database from
 * the comma-separated s_db whose "cn=<db>," appears in it, and that tag keys the previous hit and
 * try counters in previous. The ratio is the percentage of new tries that were hits since the last
 * call. Connection or lookup errors and exceptions report -1 for both measures and reset the
 * first-time flag.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Sun1EntryCacheTest extends Sun1Instrumentation
{

	private String errorMsg=" ";
        private EgUtilities egutil = EgUtilities.createInstance();
        
        private double d_entrycachehits=0;
        
        private double d_entrycachetries=0;
        
        private double d_currententrycachesize=0;
        
        /**
         * -1 stands for no stored previous counter.
         */
        private double d_pentrycachehits=-1;
        
        private double d_pentrycachetries=-1;
	
        /**
         * "type:entrycachehits" and "type:entrycachetries" mapped to the last counter values.
         */
        private Hashtable previous= new Hashtable();

        /**
         * One flag for every command, so only the first command after a reset reports -5 for the
         * ratio.
         */
        private boolean b_firstTime = true;	

	public Sun1EntryCacheTest(String[] args) 
        {
		super(args);
		setMeasureCount(2);
		
	}
	
	public void  computeMeasures(Hashtable params)
	{
		
		try
        	{
			ArrayList completeList = prepareCmd();
			ArrayList list;
			if(completeList!=null && completeList.size()>0)
			{
				for(int j1=0;j1<completeList.size();j1++)
				{
					String type="";
					StringTokenizer st3 = new StringTokenizer(this.s_db,",");
					String cmd = (String)completeList.get(j1);
					// With no match type stays empty and the measure is added without a
					// descriptor.
					while(st3.hasMoreTokens()){
						String db = st3.nextToken();
						if((cmd.indexOf("cn="+db+",")>-1))
						{
							type=db ;
							break;
						}
					}
					list=createAndExecute(cmd,egutil);
					// Expects exactly a values list and an errors list; anything else stops the
					// call.
					if(list.size()!=2)
					{
						b_firstTime = true;
						return ;
					}					
					ArrayList valuesForTrue = (ArrayList)list.get(0);
					ArrayList errorsForTrue =(ArrayList)list.get(1);					
					if(valuesForTrue==null || errorsForTrue==null)
					{
						b_firstTime = true;
						return;
					}
					String next="";
					String number=null;
					ArrayList values = new ArrayList();
					if(valuesForTrue.size()==0 )
					{
						// Reads the first error line; an empty error list throws into the catch,
						// and a null line moves on to the next command.
						String errorsString = (String)errorsForTrue.get(0);
		
						if(errorsString!=null){
							if(errorsString.indexOf("client connection failed!")>=0)
							{
								errorMsg = new String("Connection to the server failed");
								System.out.println(errorMsg);
								b_firstTime = true;
								values.add(new Double(-1.0));
								values.add(new Double(-1.0));
								addNewMeasure(values);
								values = null;
								// Stored as -1 so the next call's ratio is computed against -1.
								previous.put(type +":"+"entrycachehits",new Double(-1));
								previous.put(type +":"+"entrycachetries",new Double(-1));
								return ;
							}
							else
							{
								System.out.println(" in else line ="+errorsString);
								errorMsg = new String(this.targetHost+":"+this.portNo+": Object specified may be not existing in the directory");
								System.out.println(errorMsg);			
								b_firstTime = true;
								values.add(new Double(-1.0));
								values.add(new Double(-1.0));
								addNewMeasure(values);
								values = null;
								previous.put(type +":"+"entrycachehits",new Double(-1));
								previous.put(type +":"+"entrycachetries",new Double(-1));
								return ;
							
							}
						}
						continue;
					}

					boolean b_entrycachehits =false;
					boolean b_entrycachetries=false ;
					boolean b_currententrycachesize=false;
					// Lines are name:value; the loop stops once all three names are found, and a
					// name not found leaves its field at the value from an earlier command or
					// call.
					for(int i=0; i < valuesForTrue.size();i++)
					{
						next = (String)valuesForTrue.get(i);
						StringTokenizer st = new StringTokenizer(next, ":");
						if(st.countTokens()>1)
						{
							String var = st.nextToken();
							var.trim();
							
							if(var.equals("entrycachehits"))
							{ 
								
								number = st.nextToken();
								this.d_entrycachehits = Long.parseLong(number.trim());
								b_entrycachehits =true;
							}
							else if(var.equals("entrycachetries"))
							{
								 
								number = st.nextToken();
								this.d_entrycachetries = Long.parseLong(number.trim());
								b_entrycachetries=true;
							}
							else if(var.equals("currententrycachesize")) 
							{
								 number = st.nextToken();
								 this.d_currententrycachesize =Long.parseLong(number.trim());
								 b_currententrycachesize=true;
							}
							
							if(b_entrycachehits && b_entrycachetries && b_currententrycachesize)
							{
								break;
							}
							
						}
					}
					values = new ArrayList();
					if(b_firstTime)
					{	
						b_firstTime= false;
						values.add(new Double(-5));
						values.add(new Double(this.d_currententrycachesize));
					}
					else
					{	
						Object obj = previous.get(type +":"+"entrycachehits");
						if(obj==null)
						{
							this.d_pentrycachehits= -1;
						}
						else
						{   			 
							Double dbtemp = (Double)obj;
							this.d_pentrycachehits= dbtemp.doubleValue();
						}
						
						obj = previous.get(type +":"+"entrycachetries");
						if(obj==null)
						{
							this.d_pentrycachetries= -1;
						}
						else
						{	
							Double dbtemp = (Double)obj;
							this.d_pentrycachetries= dbtemp.doubleValue();
						}
						
						// Example: hits 150 to 180 and tries 200 to 240 give 100*30/40 = 75; a
						// negative difference gives -1, and no new tries gives 100.
						double l_difference = this.d_entrycachehits-this.d_pentrycachehits;
						double d_difference = this.d_entrycachetries-this.d_pentrycachetries;
						 
						if((l_difference<0) || (d_difference<0))
						{
							values.add(new Double(-1.0));
						}
						else
						{
							double dbValue = d_difference;
							if(dbValue != 0)
							{
								values.add(new Double(100d*(l_difference/dbValue)));
							}
							else
							{	
								values.add(new Double(100));
							}
							
						}
						values.add(new Double(this.d_currententrycachesize));
					}
					// Stored on the first call too, so the next call has a base.
					previous.put(type +":"+"entrycachehits",new Double(this.d_entrycachehits));
					previous.put(type +":"+"entrycachetries",new Double(this.d_entrycachetries));
					if(type.length()>0)
					{	
						addNewMeasure(type,values);
					}
					else
					{	
						addNewMeasure(values);
					}
					values = null;
				}	
			}	
      		}
		catch (Exception e) 
		{
			errorMsg = new String("Exception while executing Sun1EntryCacheTest for target: "+this.targetHost);
			System.out.println(errorMsg);
			b_firstTime = true;
			ArrayList values = new ArrayList();
			values.add(new Double(-1));
			values.add(new Double(-1));
			addNewMeasure(values);
			values = null; 
    	}
	}
}
