/*
 * parse reads a comma-separated file into columns, with one list per token position and every
 * line, including the first, appended to them. getMeasures turns those columns into one triple per
 * row after the first: name, 100.0 or 0.0 for pass or fail, and a time. Its fixed column positions
 * rely on the nine-token minimum that parse enforces.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ReadOutput {

	public ReadOutput(){
	}

	public ArrayList parse(String filename) {
		BufferedReader fr = null;
		ArrayList lineResults = new ArrayList();
		boolean isFirstLine = true;

		try{
			fr = new BufferedReader(new FileReader(filename));

			String currentLine = null;
			StringTokenizer st = null;
			int tokenCount = 0;

			if(fr == null) {
				return lineResults;
			}

			while((currentLine = fr.readLine()) != null)
			{
				st = new StringTokenizer(currentLine, ",");
				tokenCount = st.countTokens();
				// Any line with fewer than nine tokens makes the whole parse return an empty list.
				if(tokenCount < 9) {
					System.out.println("Error: Only " +  tokenCount+ " tokens in CitraTest output ... ");
					System.out.println("Line is: "+ currentLine);
					return new ArrayList();
				}

				for(int i=0; i < tokenCount; i++) {
					if(isFirstLine) {
						// Columns are created from the first line's token count; a later line with
						// more tokens has its extra tokens dropped.
						lineResults.add(new ArrayList());
					}
					else if(i >= lineResults.size()) {
						break;
					}
					String rhsValue = st.nextToken().trim();
					((ArrayList)lineResults.get(i)).add(rhsValue);
				}
				isFirstLine = false;
			}
			fr.close();
		}
		catch(IOException ie)
		{
			System.out.println(ie.getMessage());
			try{
				if(fr != null) {
					fr.close();
				}
			}
			catch(IOException ie1) {
				System.out.println(ie1.getMessage());
			}
			// An I/O failure returns an empty list, the same result as an empty file.
			return new ArrayList();
		}

		return lineResults;
	}



	public ArrayList getMeasures(ArrayList measureArray) {
		ArrayList lineResults = new ArrayList();
		ArrayList tmpList = null;
		if(measureArray != null && measureArray.size() > 0)
		{
			String lhsVal = null;
			String rhsVal = null;
			String peakRhsVal = null;
			// Uses the size of column 0 as the row count and skips row 0. Columns 3, 4 and 5 must
			// have at least as many entries.
			int length = ((ArrayList)measureArray.get(0)).size();
			for(int i=1; i < length; i++)
			{
				tmpList = new ArrayList();
				// get lhs value.
				lhsVal = (String)((ArrayList)measureArray.get(0)).get(i);
				// get status of transaction
				rhsVal = (String)((ArrayList)measureArray.get(4)).get(i);
				rhsVal = rhsVal.trim();
				// get peak/total name of the transaction.
				peakRhsVal = (String)((ArrayList)measureArray.get(5)).get(i);
				peakRhsVal = peakRhsVal.trim();

				// Example: name "Login" with "Login" in column 5 becomes "Login_Total".
				if(lhsVal.equalsIgnoreCase(peakRhsVal)){
					lhsVal = lhsVal+"_Total";
				}

				// if status is a pass value then type is 100 and get actual time.
				if(rhsVal.equalsIgnoreCase("Pass")) {
					tmpList.add(0, lhsVal);
					tmpList.add(1, new Double(100.0));
					// Column 3 is parsed as a Double; non-numeric text throws
					// NumberFormatException to the caller. A failing status gives 0.0 and -1.0
					// instead.
					tmpList.add(2, new Double((String)((ArrayList)measureArray.get(3)).get(i)));
				}
				else {
					tmpList.add(0, lhsVal);
					// otherwise type is 0 and time is -1.
					tmpList.add(1, new Double(0));
					tmpList.add(2, new Double(-1));

				}
				lineResults.add(tmpList);
				tmpList = null;
				lhsVal = null;
				rhsVal = null;
				peakRhsVal = null;
			}
		}
		return lineResults;
	}



}
