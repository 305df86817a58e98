/*
 * A console menu that reads one number from standard input and runs the matching report program's
 * main with no arguments. Numbers outside 1 to 5 print a farewell. Non-numeric input raises an
 * exception whose stack trace is printed, and the reader is closed either way.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EgVMReport {
	public static void main(String[] args) throws NumberFormatException, IOException {
		System.out.println("Please Select One: ");
		System.out.println("1: ESX Connection Verification");
		System.out.println("2: ESX Performance Metrics");
		System.out.println("3: Xen Performance Metrics");
		System.out.println("4: HMC connectivity and pSeries server list");
		System.out.println("5: RHEV connectivity and measurelist");
		System.out.println("\nYour choice: ");


		BufferedReader br = null;
		try {			

			br = new BufferedReader(new InputStreamReader(System.in));
			// Only the first line is read; an empty input gives null, which fails to parse.
			int i = Integer.parseInt(br.readLine());
			switch (i) {
			case 1:
				EgEsxReport.main(new String[] {});
				break;
			case 2:
				EgEsxHostPerformanceReport.main(new String[] {});
				break;
			case 3:
				EgXenReport.main(new String[] {});
				break;
			case 4:
				EgHmcReport.main(new String[] {});
				break;
			case 5:
				EgRhevReport.main(new String[] {});
				break;

			default:
				System.out.println("Invalid selection. BYE");
			}

		} catch (Exception e) {
			e.printStackTrace();		
		}
		
		try { if (br != null) br.close(); }catch (Exception ex) {}
	}
}
