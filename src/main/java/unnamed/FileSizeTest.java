/*
 * Reports the size in kilobytes of each configured file as one measure per file, with -1 for a
 * file that does not exist.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FileSizeTest extends GenericTest
{
    private static final int measureCount = 1;
    
    /**
     * Paths and display names share indexes; both stay null until the 'files' parameter has been
     * parsed once.
     */
    private ArrayList files = null;
    private ArrayList names = null;

    public FileSizeTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable nodeAttributes)
    {
        // Parsing runs once the parameter is present; if it is absent, the method returns with no
        // measures and tries again on the next call.
        if(files == null)
        {
            //parse parameters
            String s_params = getValueForParam("files");
            if(s_params == null)
                return;
            
            StringTokenizer st = new StringTokenizer(s_params, ",");
            files = new ArrayList();
            names = new ArrayList();
            int c_cnt = st.countTokens(); 
            for(int i = 0; i < c_cnt; i++)
            {
                String s_tmp = st.nextToken();
                // An entry is split at its first colon: 'app:/var/a.log' gives name 'app' and path
                // '/var/a.log'. Without a colon, the path also serves as the name.
                int index = s_tmp.indexOf(":");
                if(index < 0)
                {
                    files.add(s_tmp);
                    names.add(s_tmp);
                }
                else
                {
                    String s_tmpName = s_tmp.substring(0,index);
                    String s_tmpPath = s_tmp.substring(index + 1);
                    files.add(s_tmpPath);
                    names.add(s_tmpName);
                }
            }
        }
        
        //get the size of each file in KB, -1 if missing
        for(int i = 0; i < files.size(); i++)
        {
            String s_file = (String)files.get(i);
            File f_file = new File(s_file);
            ArrayList al_values = new ArrayList();
            if(!f_file.exists())
            {
                al_values.add(new Double(-1));
                addNewMeasure((String)names.get(i), al_values);
            }
            else
            {
                // Keeps fractional kilobytes, e.g. 1536 bytes gives 1.5.
                double size = f_file.length()/1024.0;
                al_values.add(new Double(size));
                addNewMeasure((String)names.get(i), al_values);
            }
            
        }
        
    }
}
