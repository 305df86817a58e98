/*
 * Reports one CPU measure per Isilon node. computeMeasures calls collectMetrics, then reads the
 * CPUList and NodeList lists stored in totalHash under reportingName and the ClusterName list in
 * cluNameHash. It adds one measure per node, named cluster-node, or All Nodes for the node named
 * All. getValue turns each CPU text into a number and gives -5 when the text cannot be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiNodeCPUTest extends IsiNodeStBase {
        
    /**
     * Lets the missing-data message below be logged only once per instance.
     */
    boolean isFirst = true;      

    public IsiNodeCPUTest(String applnArgs[]) {
        super(applnArgs);
        // A single measure, the CPU value, for each node descriptor.
        setMeasureCount(1);
        isNewDynamicInfoTest = true;       
    }
    
 /******************************************************************************************
 * Method : computeMeasure()
 * Description : compute the measure and add to the measure list.
 ******************************************************************************************/
    @Override
    public void computeMeasures(Hashtable measuresHash) {
        try {                                
            collectMetrics();         
            double cpuValue;
            String cluName ="";
            Hashtable cpuHash = (Hashtable) totalHash.get(reportingName);  
            Hashtable temphash = (Hashtable) cluNameHash.get(reportingName);
            ArrayList cpu_array = (ArrayList)cpuHash.get("CPUList");
            ArrayList node_array = (ArrayList)cpuHash.get("NodeList");
            // A missing table in totalHash throws here and is logged in the catch; a missing or
            // empty cluster name falls back to the node list.
            ArrayList clunamearray = temphash == null ? null : (ArrayList)temphash.get("ClusterName");
                                  
            // Without a cluster name, the second node entry supplies it: prod-3 gives prod, and a
            // name with no dash gives Isilon. Fewer than two nodes throws, and the catch logs it.
            if(clunamearray != null && clunamearray.size() > 0){
                cluName = (String) clunamearray.get(0);
            }
            else if (node_array != null)
            {
                String tempstr = (String) node_array.get(1);
                if(tempstr.lastIndexOf("-") > -1)
                {
                    cluName = tempstr.substring(0,tempstr.lastIndexOf("-"));
                     
                }
                else cluName = "Isilon";
            }
            else cluName = "Isilon";
            
            // This check comes after the cluster-name step, which already reads node_array when it
            // is not null.
            if(cpu_array == null || node_array == null) {
                
                if(isFirst){               
                logToErrorFile("Info", "IsiNodeCPUTest : Error occured while getting measures from the targethost ", targetHost);
                isFirst = false;
                }
                return;
            }
            
            // cpu_array is read at the same index, so it must be at least as long as node_array. A
            // shorter list throws after the measures for earlier nodes were already added.
            for (int i = 0; i < node_array.size(); i++) {
                cpuValue = -5D;
                String nodeName = (String)node_array.get(i) ;
                String tmpName ="";
                if(nodeName.equalsIgnoreCase("All"))
                {
                    tmpName = "All Nodes";               
                }
                else 
                {
                    tmpName = cluName + "-" +  nodeName;     
                }
                
                // For example, 12.5%* gives 12.5.
                cpuValue = getValue((String) cpu_array.get(i));
                
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(cpuValue));
                System.out.println(entity +" MeasureList ==> "+measureList);
                addNewMeasure(tmpName,measureList);                   
            }                
        } catch (Exception ex) {
            logToErrorFile("Error", "IsiNodeCPUTest : Error occured while getting measures from the targethost ", targetHost);
            ex.printStackTrace();
        }
    }
    
 /******************************************************************************************
 * Function Name: getValue()
 * Description: Returns the value for CPU header 
 ******************************************************************************************/  
   
    private double getValue(String val)
    {
        double tmpVal = -5D;
        try{
            if(val != null) {
               
                // Text from the first * onward is dropped, and a lone e becomes -5. Then a % after
                // the first character is cut off, while a % in first place leaves text that fails
                // to parse and gives -5.
                if (val.indexOf("*") > -1) {
                        val = val.substring(0, val.indexOf("*"));
                    }
                    else if(val .equalsIgnoreCase("e"))
                    {
                    	val= "-5"; 
                    }
                if (val.indexOf("%") > 0) {
                    val = val.substring(0, val.indexOf("%"));
                     tmpVal = Double.parseDouble(val );

                } else tmpVal = Double.parseDouble(val);
            }
            // The stripped text is parsed again and gives the same number; for a null input this
            // throws and the catch gives -5.
            tmpVal = Double.parseDouble(val);           
        }
        catch (Exception e) {
            logToErrorFile("Exception :", "IsiNodeCPUTest Exception occured in getValue() for", targetHost);
            tmpVal = -5D;
        }
        return tmpVal ;
    }

    /**********************************************************************************************
 * Main Method
 **********************************************************************************************/
    public static void main(String[] args) {
        // Runs one collection from the command-line arguments; computeMeasures does not read the
        // empty table.
        IsiNodeCPUTest obj = new IsiNodeCPUTest(args);
        Hashtable measuresHash = new Hashtable();
        obj.computeMeasures(measuresHash);
    }
}
