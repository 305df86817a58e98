/*
 * Reads the domain configuration version from the loaded WebLogic configuration and adds one named
 * measure for each entry returned. If computeValues fails, or a key cannot be split, configError
 * is set and nothing further is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/***********************************************************
 * Reports the WebLogic domain configuration version.
 ***********************************************************/
public class WLServerConfigGeneral_cf extends WebLogicConfigBase
{
    
    public WLServerConfigGeneral_cf(String[] args)
    {
        super(args); 
        
        setMeasureCount(2); 
    	setConfigInfoTestFlag(true);
    }
  
    public void computeMeasures(Hashtable requestHash)
    {        
        String []keysDomain= {"ConfigurationVersion"};  
        ArrayList tempArray = new ArrayList();
                
        if (! computeValues() )
        {
            configError = true;  		
            return;
        }
        
        try
        {
        	// Returns a table keyed by strings that must contain at least one '>', each mapped to
        	// a list of values.
        	Hashtable dMap = EgXmlConfig.getConfigList(data,"Domain",keysDomain);
            System.out.println(dMap);
            Enumeration dMapE= dMap.keys();
            String dIdx1="";
            String dIdx2=""; 
            while( dMapE.hasMoreElements())
            {
                dIdx1 = (String)dMapE.nextElement();
                tempArray = (ArrayList)dMap.get(dIdx1);
                // The measure name is the text after the first '>' up to the next one, so a key
                // "a>b" gives "b"; a key without '>' throws, and the catch sets configError.
                StringTokenizer st1 = new StringTokenizer(dIdx1,">");
                st1.nextToken();
                dIdx2 = st1.nextToken();
                addNewMeasure(dIdx2, tempArray);
 			}
        }
        catch(Exception e)
        {
            configError = true;  		
            e.printStackTrace();        
        }	   
 	}
    
    /**
     * Runs the test once with an empty request table, which computeMeasures does not read.
     */
    public static void main(String args[])
    {
        WLServerConfigGeneral_cf dt = new WLServerConfigGeneral_cf(args);
        Hashtable requestData = new Hashtable();        
        dt.computeMeasures(requestData);
    }   
}
