package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects Infiniband and Ethernet receive and transmit rates for each cell from the current cell
 * metric output and reports four measures per cell.
 */
public class OraExaCeIOTest extends OraExaBase {


  public OraExaCeIOTest(String args[]) {
    super(args);
  }

  
  @Override
  public void computeMeasures( Hashtable sampleAttributes ){
    debugComputeMeasures( sampleAttributes , false );
  }
  
  
  /*****************
   * 
   * @param sampleAttributes
   * @param localTestingFlag when true, measures are only printed and not added
   */
  public void debugComputeMeasures(Hashtable sampleAttributes, boolean localTestingFlag){
    String methodName = "debugComputeMeasures";
    String prefixRes = methodNameTemplate(methodName);
    
    Hashtable<String,ArrayList> measuresHashtable = getCellIOMeasures();
    printOut(prefixRes+"CellIO Measures :"+measuresHashtable);
    // A null result from getCellIOMeasures means no CLI data. In that case nothing is added.
    if ( isHashtableNull(measuresHashtable) ){
      printOut(prefixRes+" Measures for the Cell IO test is null or not available");
      
    } else {
      
      measuresHashtable = iterateCellIOInfoAndMeasures( measuresHashtable );
      if (!isHashtableNull(measuresHashtable) ){
        //Convert it to arraylists
        Enumeration enumKeys = measuresHashtable.keys();
        if ( enumKeys != null && enumKeys.hasMoreElements()){
          String tempKey = "";
          ArrayList measureArrayList = new ArrayList();
          while( (enumKeys != null &&  enumKeys.hasMoreElements()) ){
            tempKey = (String)enumKeys.nextElement();
            measureArrayList = measuresHashtable.get(tempKey);
            
            if( !localTestingFlag ){
              // Each key is a cell object name and its list holds four Doubles in a fixed order:
              // HCA receive, HCA transmit, NIC receive, NIC transmit.
              addNewMeasure(tempKey, measureArrayList);
            }//end if this is testing flag
            printOut(prefixRes+": info :"+tempKey+" : MeasureArrayList :"+measureArrayList);
          }//end iterate over all the keys in the hashtable
        }//end if enumeration is not null and has elements
          
      }//end if the hashtable is not null
    } //end if measuresHashtable null
    
   
  }//end debugComputeMeasures
  
  /****************
   * Collects the current cell metric values per object name.
   * @return metric values keyed by object name, or null when no data is available
   */
  protected Hashtable getCellIOMeasures(){
  
    String methodName = "getCellIOMeasures";
    String prefixRes = methodNameTemplate(methodName);
    Hashtable memoryTempHash = new Hashtable();
    
    ArrayList<String> cellIOCLICommands = getCellMetricCurrentDetails();
    printOut(prefixRes+"Cell IO CLI Data :"+cellIOCLICommands );
		if ( isArrayListNull(cellIOCLICommands) ){
		  printOut(prefixRes+"Measures for the test Cell IO is not available, so returning");
		  return null;
		}else{
		  int size_metric_current_attributes = cellIOCLICommands.size();
		  printOut(prefixRes+"Size of Metric_Current_Attributes Data :"+size_metric_current_attributes);
		  for (int m_cur_idx=0;m_cur_idx < size_metric_current_attributes ; m_cur_idx++) {
           
  	        ArrayList detailsArrayList = new ArrayList();
  		    String singleMetricCurrentLine = cellIOCLICommands.get(m_cur_idx);
  		    singleMetricCurrentLine = singleMetricCurrentLine.trim();
  		    String objectName = "";
  		    // The trailing space in the prefix keeps a longer metric name that shares the same
  		    // start from matching.
  		    if ( singleMetricCurrentLine.startsWith("N_HCA_MB_RCV_SEC ") ){
  		      // Expects the metric name, then the object name, then the value. A line with fewer
  		      // than three tokens throws IndexOutOfBoundsException, which nothing in this method
  		      // catches.
  		      detailsArrayList = getTokenString( singleMetricCurrentLine, "\t " );
  		      objectName = (String) detailsArrayList.get(1);
  		      String metricValueStr = (String) detailsArrayList.get(2);
  		      
  		      if ( memoryTempHash.containsKey(objectName) ){
                //get the current hashtable and add the metric value to it
                Hashtable tempHash = new Hashtable();
                tempHash = (Hashtable)memoryTempHash.get(objectName);
                tempHash.put("N_HCA_MB_RCV_SEC",metricValueStr);
  		        // Putting the same map back is redundant, because tempHash is the stored map
  		        // itself.
  		        memoryTempHash.put(objectName, tempHash);
              } else {
                //put the new hashtable
                Hashtable thisHashtable = new Hashtable();
                thisHashtable.put("N_HCA_MB_RCV_SEC", metricValueStr);
                memoryTempHash.put(objectName, thisHashtable);  
              }//end if memory hash has given object name as primary key
  		      
  		    } else if (singleMetricCurrentLine.startsWith("N_HCA_MB_TRANS_SEC ")  ){
  		      detailsArrayList = getTokenString( singleMetricCurrentLine, "\t " );
              objectName = (String) detailsArrayList.get(1);
              String metricValueStr = (String) detailsArrayList.get(2);
              
              if ( memoryTempHash.containsKey(objectName) ){
                //get the current hashtable and add the metric value to it
                Hashtable tempHash = new Hashtable();
                tempHash = (Hashtable)memoryTempHash.get(objectName);
                tempHash.put("N_HCA_MB_TRANS_SEC",metricValueStr);
                  memoryTempHash.put(objectName, tempHash);
              } else {
                //put the new hashtable
                Hashtable thisHashtable = new Hashtable();
                thisHashtable.put("N_HCA_MB_TRANS_SEC", metricValueStr);
                memoryTempHash.put(objectName, thisHashtable);  
              }//end if memory hash has given object name as primary key
  		      
  		    } else if (singleMetricCurrentLine.startsWith("N_NIC_KB_RCV_SEC ")  ){
  		      detailsArrayList = getTokenString( singleMetricCurrentLine, "\t " );
  		      objectName = (String) detailsArrayList.get(1);
  		      String metricValueStr = (String) detailsArrayList.get(2);
  		      
  		      if ( memoryTempHash.containsKey(objectName) ){
  		        //get the current hashtable and add the metric value to it
  		        Hashtable tempHash = new Hashtable();
  		        tempHash = (Hashtable)memoryTempHash.get(objectName);
  		        tempHash.put("N_NIC_KB_RCV_SEC",metricValueStr);
  		        memoryTempHash.put(objectName, tempHash);
  		      } else {
  		        //put the new hashtable
  		        Hashtable thisHashtable = new Hashtable();
  		        thisHashtable.put("N_NIC_KB_RCV_SEC", metricValueStr);
  		        memoryTempHash.put(objectName, thisHashtable);  
  		      }//end if memory hash has given object name as primary key
  		    } else if (singleMetricCurrentLine.startsWith("N_NIC_KB_TRANS_SEC ")  ){
  		      detailsArrayList = getTokenString( singleMetricCurrentLine, "\t " );
  		      objectName = (String) detailsArrayList.get(1);
  		      String metricValueStr = (String) detailsArrayList.get(2);
  		      
  		      if ( memoryTempHash.containsKey(objectName) ){
  		        //get the current hashtable and add the metric value to it
  		        Hashtable tempHash = new Hashtable();
  		        tempHash = (Hashtable)memoryTempHash.get(objectName);
  		        // This key starts with a leading space. arrangeCellIOMeasures reads it with the
  		        // same space, so the two must change together.
  		        tempHash.put(" N_NIC_KB_TRANS_SEC",metricValueStr);
  		        memoryTempHash.put(objectName, tempHash);
  		      } else {
  		        //put the new hashtable
  		        Hashtable thisHashtable = new Hashtable();
  		        thisHashtable.put(" N_NIC_KB_TRANS_SEC", metricValueStr);
  		        memoryTempHash.put(objectName, thisHashtable);  
  		      }//end if memory hash has given object name as primary key
  		    }//end if N_HCA_MB_RCV_SEC, N_HCA_MB_TRANS_SEC,N_NIC_KB_RCV_SEC, N_NIC_KB_TRANS_SEC
  		    
		  }//end for m_cur_idx
		}//end if cellIOCLICommands is null or not available
		// Returns an empty map, not null, when lines were present but none matched a known metric.
		return memoryTempHash;
  }//end getCellIOMeasures

  
  /**********************
   * 
   * @param cellIOMeasures
   * @return measure lists keyed by cell host name, or null when the input is empty
   */
  protected Hashtable iterateCellIOInfoAndMeasures( Hashtable cellIOMeasures ){
    String methodName = "iterateCellIOInfoAndMeasures";
    String prefixRes = methodNameTemplate(methodName);
    String cellHostName = "";
    Hashtable cellMeasureHashtable = new Hashtable();
    Hashtable cellTempMeaseHash = new Hashtable();
    ArrayList readyToLoadArrayList = new ArrayList();
    
    if ( isHashtableNull(cellIOMeasures) ){
      printOut(prefixRes+"Output is null or size is zero or empty");
      // Callers check the result with isHashtableNull, so a null here skips adding measures.
      cellMeasureHashtable = null;
    }else {
      Enumeration enumKey = cellIOMeasures.keys();
      if ( (enumKey != null) && (enumKey.hasMoreElements()) ){
        while( (enumKey != null) && (enumKey.hasMoreElements()) ){
          
          cellHostName = (String)enumKey.nextElement();
          cellTempMeaseHash = (Hashtable)cellIOMeasures.get(cellHostName);
          printOut(prefixRes+": info :"+cellHostName+" : MeasureHashtable :"+cellTempMeaseHash);
          //Re arrange the measures of each host into an ordered list
          readyToLoadArrayList = arrangeCellIOMeasures( cellTempMeaseHash );
          cellMeasureHashtable.put( cellHostName, readyToLoadArrayList);
        }//end while
      }//end if cellIOMeasures has more elements
    }//end if cellIOMeasures not null
    return cellMeasureHashtable;
  }//end iterateCellIOInfoAndMeasures
  
  
  /***********************
   * 
   * @param cellMeasureHash
   * @return
   */
  protected ArrayList arrangeCellIOMeasures( Hashtable cellMeasureHash ){
    String methodName = "arrangeCellIOMeasures";
    String prefixRes = methodNameTemplate(methodName);
    String SINGLE_KILO_BYTE = "KB";
    String SINGLE_MEGA_BYTE = "MB";
    String infinibandRX = "";
    String infinibandTX = "";
    String etherRXin = "";
    String etherTXin = "";
    
    // -5 marks a value as unavailable. It is kept only if the map is empty. Otherwise each field
    // is replaced by the convertToDouble result.
    double infinibandRXD = -5;
    double infinibandTXD = -5;
    double etherRXD = -5;
    double etherTXD = -5;
    
    ArrayList readyToLoadIntoNewMeasuresArrayList = new ArrayList();
    
    if ( isHashtableNull(cellMeasureHash) ){
      printOut(prefixRes+"Output is null or size is zero or empty");
      
      // Four placeholders keep the list length equal to the four measures the normal path adds.
      for(int hashIndex = 0; hashIndex < 4; hashIndex++){
        readyToLoadIntoNewMeasuresArrayList.add( DEFAULT_MINUS_FIVE );
      }//end for hashIndex
    }else {
      infinibandRX = (String)cellMeasureHash.get("N_HCA_MB_RCV_SEC");
      infinibandTX = (String)cellMeasureHash.get("N_HCA_MB_TRANS_SEC");
      etherRXin = (String)cellMeasureHash.get("N_NIC_KB_RCV_SEC");
      etherTXin = (String)cellMeasureHash.get(" N_NIC_KB_TRANS_SEC");
      
      printOut(prefixRes+"Infiniband interfaces received   : "+infinibandRX);
      printOut(prefixRes+"Infiniband interfaces transmitted: "+infinibandTX);
      printOut(prefixRes+"Ethernet interfaces receieved    : "+etherRXin);
      printOut(prefixRes+"Ethernet interfaces transmitted  :"+etherTXin);
      
      
      infinibandRXD = convertToDouble(infinibandRX);
      infinibandTXD = convertToDouble(infinibandTX);
      //Copnvert to mega byte before uploading the info as measures
      etherRXD = getCalculatedSize(convertToDouble(etherRXin), SINGLE_KILO_BYTE, SINGLE_MEGA_BYTE);
      etherTXD = getCalculatedSize(convertToDouble(etherTXin), SINGLE_KILO_BYTE, SINGLE_MEGA_BYTE);
      
      // The order here sets which measure each value is added as; it must match the order the
      // measures are declared in.
      readyToLoadIntoNewMeasuresArrayList.add( new Double( infinibandRXD ) );
      readyToLoadIntoNewMeasuresArrayList.add( new Double( infinibandTXD ) );
      readyToLoadIntoNewMeasuresArrayList.add( new Double( etherRXD ) );
      readyToLoadIntoNewMeasuresArrayList.add( new Double( etherTXD ) );
    }//end if cellmeasureHash not null
    return readyToLoadIntoNewMeasuresArrayList;
  }//end arrangeCellIOMeasures
  
  
  
  public static void main(String[] args) {
	    for (int passwordIndex = 0; passwordIndex < args.length; passwordIndex++) {
	      if (args[passwordIndex].equalsIgnoreCase("-password")) {
	        // args[passwordIndex + 1] throws ArrayIndexOutOfBoundsException if "-password" is the
	        // last argument.
	        String password = EgCrypt.decrypt(args[passwordIndex + 1]);
	        // Anything from "~EG~" onward is cut from the decrypted text before it is used.
	        if (password.indexOf("~EG~") != -1) {
	          password = password.substring(0, password.indexOf("~EG~"));
	        }
	        args[passwordIndex + 1] = password.trim();
	        break;
	      }//end if "-password" found in current args element
	    }//end for current_arg...
	    OraExaCeIOTest oraExaCeIOTest = new OraExaCeIOTest(args);
	    // Passing true prints the measures without adding them, so a manual run reports nothing.
	    oraExaCeIOTest.debugComputeMeasures(new Hashtable(), true);
	  }
  

}
