/*
 * Parses raw process-counter output into one pipe-separated row per process. getProcessValues
 * takes the instance names from the first line starting with "##" and reads the "#1:" and "#2:"
 * counter lines into per-instance arrays with getCounterValue. It merges them into fourteen
 * columns, converts column 1 to megabytes and rescales positive column-0 values to percentages of
 * their total. Each row is the name followed by the fourteen values, with column 2 written as a
 * whole number.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class VsgSystemTest_DDHelper{

 	/**
 	 * Bytes per megabyte (1048576), used to convert the memory column.
 	 */
 	private static long MB = 1024*1024;
	
 	/**
 	 * Number of merged columns per process, which is also the number of values after the name in
 	 * each output row.
 	 */
 	private static int totalCnt =14;  

    /**
     * Uses only the first line starting with "##": the rest of that line is split on '#' into
     * instance names, so "##a#b#c" gives {"a","b","c"}. It returns null when no such line exists.
     */
    private String[] discoverInstances(ArrayList a){
    	
    	String outInst[] = null; 
	    String tmpStr = null;    	
    	ArrayList tmp=a;
 	    int tS = tmp.size();
 	    
        for ( int j=0; j<tS; j++){

		   tmpStr=(String)tmp.get(j);

		   if(tmpStr.startsWith("##")){

			   String key = tmpStr.substring(2);
			   
			   StringTokenizer st = new StringTokenizer(key,"#");

			   outInst=new String[st.countTokens()];

			   int i=0;
			   while(st.hasMoreTokens()){

				   String procsName = st.nextToken();
				   outInst[i]=procsName;
				   i++;
			   }
			   break;
		   }
		   tmpStr = null;
 	   }
       return outInst;
    }
        
	/**
	 * Fills one result row per line starting with "#"+cId+":", in the order those lines appear,
	 * from the '#'-separated values after the first '='; for example, "#1:p=2#4.5" with cId "1"
	 * sets the row to 2.0, 4.5. Rows without a matching line, and positions beyond the values
	 * given, stay 0.
	 */
	private double[][] getCounterValue(ArrayList l,String cId,int sizeofCol,int sizeofRow){

    	double outInst[][] = new double[sizeofCol][sizeofRow];

 	    ArrayList tmp=l;
 	    
 	    int tS = tmp.size();
 
 	    String tmpStr;
 	    String s = "#"+cId+":";
 	    
 	    int col =0;

        for ( int j=0; j<tS; j++){

		   tmpStr=(String)tmp.get(j);

 		   if(tmpStr.startsWith(s)){

        	   String procsName = tmpStr.substring(tmpStr.indexOf("=")+1);

 			   StringTokenizer st = new StringTokenizer(procsName,"#");

 			   int i=0;
 			   while(st.hasMoreTokens()){

 				   String token = st.nextToken();
 				   double key = doubleof(token);
 				   outInst[col][i]= key;
 				   i++;
 			   }
 			   col++;
 		   }
 	   }
 	   
       return outInst;
    }
        
 	/**
 	 * Any exception from EgLangInfo.getDoubleValue yields -5.0, a negative value that
 	 * getProcessValues keeps out of the cpu total.
 	 */
 	private double doubleof(String a){
 		double ret;
 		try {
 			ret = EgLangInfo.getDoubleValue(a);

 		}catch(Exception ex){
 			ret= -5.0;
 		}
 		return ret;
 	}
 	
 	/**
 	 * Returns the trimmed text after '=' on the first line starting with "#pid". If no line
 	 * matches, key is left as the last line of the list and that whole line is parsed.
 	 */
 	private double getPidValue(ArrayList a){

 		String key = null;
		for(int i=0, len=a.size();i<len;i++){

			key=(String)a.get(i);

			if(key.startsWith("#pid")){

				key = key.substring(key.indexOf("=")+1).trim();
				break;
			}
        }

 		return doubleof(key);
 	}

 	/**
 	 * Returns null for an empty list, a missing "##" line or an empty instance list.
 	 */
 	public ArrayList getProcessValues(ArrayList a){
 		ArrayList proDets = new ArrayList();
 		
 		if(a.size()<=0){
 			 return null;
 		}
 		
 		String outInst[] =discoverInstances(a);
 		
 		if(outInst==null)
 			return null;
     	
 		int sizeOfinst=outInst.length;;
 		
 		double valComplete[][] = null;
 		double valPerProc[][] = null;

 		if(outInst.length <=0){
 			 System.err.println("Failed to get instances");
 			 return null;
 	    }
 		
 		valPerProc = getCounterValue(a,"1",sizeOfinst,8);

 		if(valPerProc==null||valPerProc.length == 0){
 			 System.err.println("Failed to get counters ");
			 return null;

 		}

 		valComplete = getCounterValue(a,"2",sizeOfinst,7);

 		if(valComplete ==null||valComplete.length==0){
 			 System.err.println("Failed to get counters");
 			 return null;
 		}
 			 
 		if(outInst.length!=valComplete.length){ 
 			 System.err.println("Failed length check for + host");
 			 return null;
 		}

			// the caller reads columns 0, 1 and 2 as cpu, memory and pid
			double valBuilding[][] = new double[outInst.length ][totalCnt];
			
			// Column layout: columns 0 and 4 to 8 come from the "#2:" row, whose index 1 is not
			// used, and columns 1 to 3 and 9 to 13 come from the "#1:" row.
			for(int j=0; j < outInst.length; j++){

				double tmpPer[] = valPerProc[j];		
	
				if(tmpPer==null || tmpPer.length <=0)continue;
				
				valBuilding[j][0]=valComplete[j][0];
				valBuilding[j][1]=tmpPer[0];
				valBuilding[j][2]=tmpPer[1];
				valBuilding[j][3]=tmpPer[2];
				valBuilding[j][4]=valComplete[j][2];
				valBuilding[j][5]=valComplete[j][3];
				valBuilding[j][6]=valComplete[j][4];
				valBuilding[j][7]=valComplete[j][5];			
				valBuilding[j][8]=valComplete[j][6];
				valBuilding[j][9]=tmpPer[3];
				valBuilding[j][10]=tmpPer[4];
				valBuilding[j][11]=tmpPer[5];
				valBuilding[j][12]=tmpPer[6];
				valBuilding[j][13]=tmpPer[7];
			}

			ArrayList instance = new ArrayList();
			ArrayList result = new ArrayList();//process values, parallel to instance
			String name = "";
			double sumCpu = 0.0;
			int index =0;
			
		    for(int j=0; j < valBuilding.length; j++){

		    	name = outInst[j];
		    	// Any text from the first '#' onward is cut from the name.
		    	index = name.indexOf("#");
		       	
		       	if(index>=0){
		       		name = name.substring(0,index);
		       	}
		       	
		       	instance.add(name);
		       	
		    	double tmpProc[] = new double[totalCnt];

		    	for(int k=0;k < totalCnt ; k++){
	    
		    		if(k==1){//memory, converted to MB
	    			   // For example, 52428800 bytes becomes 50.0.
	    			   double vm = valBuilding[j][1];
	    			   vm = (vm/MB);	
	    			   valBuilding[j][k]=vm;
	    			   tmpProc[k]= vm;		    		
		    		}else if(k >= 2){
		    			tmpProc[k]= valBuilding[j][k];
		    		}else if(k==0){
		    			
		    			tmpProc[k]=valBuilding[j][k];
		    			// Only positive cpu values count toward the total, so zeros and -5.0 parse
		    			// failures are excluded.
		    			if(tmpProc[k] > 0)
		    				sumCpu+=tmpProc[k];		    			
		    		}		    		
		    	}// K more process values
		    		
		    	result.add(tmpProc);	    	
		    }// J more process
		    
		    for(int j=0;j<instance.size();j++){
				
				  name = (String)instance.get(j);
				
				  if(name==null)continue;				  
				  				  
				  double tmpProc[] = (double[])result.get(j);
				  
				  if(tmpProc ==null || tmpProc.length == 0 )continue;

				  // Each positive cpu value becomes its share of the total, so raw values 30 and
				  // 10 become 75.0 and 25.0.
				  if(sumCpu > 0 && tmpProc[0] > 0)
					   tmpProc[0] = (tmpProc[0]*100)/sumCpu; 
				  
				  for(int k=0;k < tmpProc.length;k++){
					  // Only column 2, the pid, is cast to long so the caller can parse it with
					  // new Long, giving rows such as notepad.exe|75.0|50.0|1234|....
					  if(k==2)
						  name = name+"|"+(long)tmpProc[k];												  
					  else 
						  name = name+"|"+tmpProc[k];
				  }
					
		      	  proDets.add(name);
		    }
		   
		    outInst=null;
		    valComplete = null;
		    valPerProc = null;
		    valBuilding = null;
	
			return proDets;
 	}		
}
