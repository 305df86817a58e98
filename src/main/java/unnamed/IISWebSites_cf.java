/*
 * Runs iis-websites.vbs through cscript and reports each output line of the form "key=value" as a
 * measure whose instance is the key and whose single value is the text after "=".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class IISWebSites_cf extends GenericTest
{
	/**
	 * Holds the full command line, not just a file path.
	 */
	private String strFileName = "";
	
	private static String installDir = EgInstallInfo.getInstallDir();
	
 	private EgUtilities egu;
 	
 	ArrayList listApplications = new ArrayList();
 	
 	int measureCount = 1;
 	
    public IISWebSites_cf(String args[]) 
    {
        super(args);
        egu = EgUtilities.createInstance();     
        setMeasureCount(measureCount);
        strFileName = "cscript.exe " + installDir + "/lib/iis-websites.vbs";
        System.out.println(strFileName);
    }// end of the constructor
    
    private ArrayList getMeasures()
    {
    	
         // The first element of the returned list is itself the list of output lines, and only
         // that list is used.
         ArrayList ret = egu.getExecOutputLines(strFileName);
         //getting only the value part
         return (ArrayList) ret.get(0);
    }
    
    public void computeMeasures(Hashtable ht)
    {
    	ArrayList list = getMeasures();
    	if(list == null || list.size() == 0)
    		return;
    	
    	int size = list.size();
        for (int i = 0; i < size; i++)
        {
            try
            {
                int pos = 0;
                String str = (String) list.get(i);

                pos = str.indexOf("=");
                String key = ""; 
                String val = "";
                
                // pos > 0 requires a non-empty key: "Default Web Site=Started" gives key "Default
                // Web Site" and value "Started", while lines without "=" or starting with it are
                // skipped.
                if(pos > 0){
                	ArrayList al = new ArrayList();
                	key = str.substring(0, pos).trim();
                	val = str.substring(pos+1).trim();
                	al.add(val);
                    addNewMeasure(key, al);
                }else 
               	 continue;                 	 
            }
            catch(Exception e)
            {
                // A failure on one line is printed, and the loop goes on with the next line.
                e.printStackTrace();
            }
        }
    }//end of computeMeasures
 
    public static void main(String[] args) throws Exception {
    	Hashtable ht = new Hashtable();
    	IISWebSites_cf test = new IISWebSites_cf(args);
    	test.computeMeasures(ht);
    }  
}
