/*
 * Reports per-VM CPU metrics from data gathered by VMWarePerfBase. computeMeasures needs getData
 * to succeed and then walks the table from get_VM_CPU_Data, whose keys are VM names and whose
 * values are tables mapping a metric key to its value list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VMCpuTest extends VMWarePerfBase{
	/** Creates a new instance of VMCpuTest */
	public VMCpuTest(String[] args)
	{
		super(args);
		setMeasureCount(3);
		isDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable h)
	{
		if(!getData())
			return;
		Hashtable cpu_host_data = get_VM_CPU_Data();
		if(cpu_host_data == null || cpu_host_data.size() ==0)
			return;
		
		Enumeration key_VM_CPUData = cpu_host_data.keys();
		// Blank VM names and empty inner tables are skipped, so such a VM reports nothing.
		while(key_VM_CPUData.hasMoreElements())
		{	
			String vm_name = (String)key_VM_CPUData.nextElement();
			if(vm_name == null || vm_name.trim().length() == 0){
				continue;
			}

			Hashtable sub_cpu_host_data = (Hashtable)cpu_host_data.get(vm_name);
			if(sub_cpu_host_data == null || sub_cpu_host_data.size() == 0){
				continue;
			}
			
			Enumeration keyHashData = sub_cpu_host_data.keys();
			while(keyHashData.hasMoreElements()){
				String fun_key = (String)keyHashData.nextElement();
				ArrayList val = (ArrayList)sub_cpu_host_data.get(fun_key);
				if(val == null || val.size() == 0){
					continue;
				}

				// Each non-empty value list becomes one measure with the descriptor 'vm:key', for
				// example 'vm1:k'.
				addNewMeasure(vm_name+":"+fun_key, val);
			}
		}
	}


	public static void main(String s[]) {
		VMCpuTest test = new VMCpuTest(s);
		// main repeats the collection every ten seconds without end and ignores any exception.
		while(true){
		try{
		Hashtable hashtable = new Hashtable();
		test.computeMeasures(hashtable);
		
			Thread.sleep(10000);
		}catch(Exception e){}
		}
    }
}
