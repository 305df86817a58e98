/*
 * Turns two memory lines gathered for this test into four measures: total, used and free memory
 * plus memory use as a percentage. computeMeasures calls collectMetrics, then looks up totalHash
 * by reportingName and, under that entry's "memory" key, expects a list of exactly two lines. The
 * lines starting with "total-memory" and "free-memory" and ending in "MiB" are parsed through
 * changeMyValue. The derived values go to addNewMeasure as one list. A value that cannot be found
 * or derived is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MITKRMemoryTest extends MITKRSBaseTest {
	/**
	 * Constructor.
	 * @param k
	 */
    public MITKRMemoryTest(String[] k) {
		super(k);
		isNewDynamicInfoTest = true;
		// Four matches the four values added to measureList in computeMeasures, in the order
		// total, used, free, utilisation.
		setMeasureCount(4);		
	}
    
    @Override
    public void computeMeasures(Hashtable results) {
	    try
	    {      
	        System.out.println(entity+",we are in before collectMetrics_Memorytest_reportingName====="+">"
	        +reportingName);                      
	      // collectMetrics is called before totalHash is read; the lookup below expects an entry
	      // under reportingName that holds a Hashtable.
	      collectMetrics();
	      System.out.println(entity+",we are in after collectMetrics_Memorytest_reportingName======"+">"
	          +reportingName);   
	      Hashtable memoryHT=(Hashtable)totalHash.get(reportingName);                                    

	      if(memoryHT!=null && memoryHT.size()>0) {
	        System.out.println(entity+",memoryHT===>"+memoryHT+",reportingName====="+">"
	          +reportingName);         

	        if(memoryHT.containsKey("memory"))
	        {
	          ArrayList memoryList=(ArrayList)memoryHT.get("memory");
	          System.out.println(entity+",memoryList====>"+memoryList+",reportingName====="+">"
	            +reportingName);
	                          
	          // Each value starts at -5 and keeps it when its line is absent, malformed or
	          // unparsable.
	          double dtotalMemory=-5;        
	          double dfreeMemory=-5;
	          double dMemoryUtil=-5;
	                double dusedMemory =-5;
	          // Only a list of exactly two lines is handled; with any other size no measure list
	          // is added for this run.
	          if (memoryList!=null && memoryList.size()==2) {  
	            System.out.println(entity+",We are in if_begining memoryList_reportingName====="
	            +">"  +reportingName) ;
	            for(int j=0;j<memoryList.size();j++){               
	              String arrayLine=(String)memoryList.get(j);
	              System.out.println(entity+",arrayLine====>"+arrayLine+",reportingName====="+">"
	                +reportingName);               

	              if (arrayLine!=null && arrayLine.trim().length()>0) {
	                // A line must both start with the key and end with "MiB", for example
	                // "total-memory: 1024.0MiB".
	                if(arrayLine.trim().startsWith("total-memory") && arrayLine.trim().endsWith("MiB")){
	                  System.out.println(entity+",total_memory1_arrayLine:::"+arrayLine+""
	                    + ",reportingName====="+">"  +reportingName); 
	                  String dMemory="";
	                  // The line must split on ':' into exactly two tokens, so a value with a
	                  // further colon is skipped and total stays -5.
	                  StringTokenizer stoken=new StringTokenizer(arrayLine,":");
	                  if (stoken.countTokens()==2) {
	                    String first_token=stoken.nextToken();                 
	                    dMemory = stoken.nextToken().trim();                 

	                    if(dMemory.trim().endsWith("MiB")){
	                      // Drops the three characters of the "MiB" suffix: " 1024.0MiB" trimmed
	                      // to "1024.0MiB" leaves "1024.0".
	                      int ind = dMemory.length()-3;
	                      dMemory= dMemory.substring(0, ind);
	                      System.out.println(entity+",totalMemory====>"+dMemory+",reportingName====="+">"
	                        +reportingName);
	                      dtotalMemory=changeMyValue(dMemory.trim());                                                                
	                    }
	                  }
	                  System.out.println(entity+",total_memory2_arrayLine:::"+arrayLine+""
	                    + ",totalMemory:::"+dtotalMemory+",reportingName====="+">"  +reportingName);
	                }
	                // Free memory is parsed the same way; the two checks are independent, so a
	                // later matching line overwrites an earlier value.
	                if(arrayLine.trim().startsWith("free-memory") && arrayLine.trim().endsWith("MiB")){
	                  System.out.println(entity+",free_memory1_arrayLine:::"+arrayLine+""
	                    + ",freeMemory:::"+dfreeMemory+",reportingName====="+">"  +reportingName); 
	                  String FMemory="";
	                  StringTokenizer stoken=new StringTokenizer(arrayLine,":");
	                  if (stoken.countTokens()==2) {
	                    String first_token=stoken.nextToken();                 
	                    FMemory = stoken.nextToken().trim();
	                    if(FMemory.trim().endsWith("MiB")){
	                      int ind = FMemory.length()-3;
	                      FMemory= FMemory.substring(0, ind);
	                      System.out.println(entity+",FreeMemory====>"+FMemory+",reportingName====="+">"
	                        +reportingName);
	                      dfreeMemory=changeMyValue(FMemory.trim());                                                                
	                    }
	                  }
	                  System.out.println(entity+",free_memory2_arrayLine:::"+arrayLine+""
	                    + ",freeMemory:::"+dfreeMemory+",reportingName====="+">"  +reportingName);
	                }
	              }
	            }     
	            // Used memory and utilisation are derived only when total is positive and free is
	            // not negative, which also keeps the division below from dividing by zero.
	            if(dtotalMemory>0 && dfreeMemory>=0){ 
	              System.out.println(entity+",dtotalMemory====>"+dtotalMemory+",reportingName====="+">"
	                +reportingName);
	              System.out.println(entity+",dfreeMemory====>"+dfreeMemory+",reportingName====="+">"
	                +reportingName);

	              dusedMemory=dtotalMemory-dfreeMemory;
	              if(dusedMemory>0) {
	                // Percentage rounded to two decimals: total 3000, free 1000 gives used 2000,
	                // 66.666…×100 = 6666.67, rounded to 6667, divided by 100 gives 66.67.
	                dMemoryUtil=Math.round((dusedMemory/dtotalMemory*100)*100)/(double)100;
	              } else {
	                // When free is equal to or above total, used and utilisation are reported as
	                // -5 while total and free keep their parsed values.
	                dMemoryUtil=-5;
	                dusedMemory =-5;
	              }
	            } else {
	            	// A missing or invalid total or free resets both to -5; used and utilisation
	            	// are already -5 here.
	            	dtotalMemory=-5;        
	              dfreeMemory=-5;
	            }
	            
	            System.out.println(entity+",totalMemory_before=======>"+dtotalMemory+",reportingName====="+">"
	              +reportingName);   
	            System.out.println(entity+",usedMemory_before========>"+dusedMemory+",reportingName====="+">"
	               +reportingName); 
	            System.out.println(entity+",freeMemory_before========>"+dfreeMemory+",reportingName====="+">"
	                +reportingName); 
	            System.out.println(entity+",MemoryUtil_before========>"+dMemoryUtil+",reportingName====="+">"
	                +reportingName);          
	            // The order must stay total, used, free, utilisation to line up with the four
	            // measures set in the constructor.
	            ArrayList measureList=new ArrayList();
	            measureList.add(new Double(dtotalMemory));
	                        measureList.add(new Double(dusedMemory));
	                        measureList.add(new Double(dfreeMemory));
	                        measureList.add(new Double(dMemoryUtil));
	            addNewMeasure(measureList);  
	            System.out.println(entity+",measureList====>"+measureList+",reportingName====="+">"
	              +reportingName);         
	              } 
	          } 
	        } 
	      } catch(Exception e)
	      {
	        System.out.println(entity+",Exception occur in computeMeasure:"+e.toString()+",for host-"
	          +targetHost+",reportingName:::"+reportingName);
	        // Any failure while parsing is logged with the target host, and no measure list is
	        // added for this run.
	        logToErrorFile("Error:",entity+",Error occured in computeMeasure for Host:",targetHost);
	        e.printStackTrace();
	      }    
	    }
    

  /**
   * Returns the parsed number, or -5 for null, blank or unparsable input; parse errors are caught
   * here, so callers never see them.
   */
  private double changeMyValue(String desVal)
	{
		double dVal=-5;
		try
		{           
			if (desVal!=null && desVal.trim().length()>0) {
				dVal=(Double.parseDouble(desVal));
			} else {
				dVal=-5;
			}
		} catch (Exception e)
		{
			dVal=-5;
			e.printStackTrace();
			System.out.println(entity+",Exception occur in changeMyValue method:"+e.toString()+",for host-"
				+targetHost+",reportingName:::"+reportingName);
		}                
	    return dVal;
	}    


	/**
	 * Used to debug the class.
	 * @param k
	 */
  public static void main(String[] k) {
		MITKRMemoryTest MITKRMemoryTest_obj = new MITKRMemoryTest(k);
		try {
			// computeMeasures never reads its Hashtable argument, so an empty one is enough.
			MITKRMemoryTest_obj.computeMeasures(new Hashtable());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
