/*
 * Turns the rows returned by getResult("SPDocAndPages") into one measure set per row, and does
 * nothing when the test runs agentless. Each row is split on '|'; blank fields become -5, field 2
 * holds the document count, and fields 6 and 7 supply further measures. preDocuments keeps the
 * last document count across rows and across calls, so growth can be reported as a percentage.
 * SPDocAndPages_DD reads fileFormatStoredDD, and freeTest resets it to null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPDocAndPages extends SPContentBase{
	double preDocuments=0;
	Hashtable fileFormatStoredDD=null;

	public void freeTest(){
		fileFormatStoredDD=null;
	}

	public SPDocAndPages(String[] params){
		super(params);
		setMeasureCount( measureCount);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable cInfo){
		ArrayList <String> storedDD = null;
		double uniqueExtesions=0;
		double difference=0;

		if (meAgentless == true){ //agentless
			return;
		}

		try{
			storedDD = getResult("SPDocAndPages");
			if((storedDD != null)&&(storedDD.size() != 0)){
				for(int index=0;index<storedDD.size();index++){
					String str=storedDD.get(index);
					if(str != null && !str.equals("")){

						// The -1 limit keeps trailing empty fields, so "a|b|" yields three tokens
						// and every position stays fixed.
						String parts[]=str.split("\\|",-1);
						int tokenCount=parts.length;
						String tokens[]=new String[tokenCount];
						int tCnt=0;

						while(tCnt<tokenCount){
							String val=parts[tCnt].trim();
							tokens[tCnt]=val.trim();
							if (tokens[tCnt].equals("") || tokens[tCnt]==null || tokens[tCnt].trim().length()==0) {
								tokens[tCnt]=String.valueOf(-5);
							}
							tCnt++;
						}


					// Growth is reported only when the count rose from a nonzero previous value:
					// 200 then 250 gives (50/200)*100 = 25, while a fall or a first reading gives
					// 0.
					if(Double.parseDouble(tokens[2])-preDocuments>0 && preDocuments!=0){
					difference=((Double.parseDouble(tokens[2])-preDocuments)/preDocuments)*100;
					}else{
						difference=0;
					}

					preDocuments=Double.parseDouble(tokens[2]);
						
						ArrayList <Double> measures = new ArrayList();
	
						// A row with fewer than eight fields makes tokens[7] throw, and the catch
						// below abandons all remaining rows.
						measures.add(new Double(tokens[2]));
						measures.add(new Double(-5));
						measures.add(new Double(tokens[7]));
						measures.add(new Double(tokens[6]));
						measures.add(new Double(Double.parseDouble(tokens[6])/Double.parseDouble(tokens[2])));
						measures.add(new Double(difference));
						
						addNewMeasure(measures);

					}
				}
			} else {
				logToErrorFile("ERROR",entity,"no output from powershell script- please check credentials and other inputs like domain");
			}
		} catch (Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in SPDocAndPages");
		}
	}

}
