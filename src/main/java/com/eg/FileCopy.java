package com.eg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopy {


	public static void main(String[] args) throws IOException{

		if(args.length == 2){


			String source = args[0];

			String destination = args[1];

			copyFile(source, destination);
		}
	}

	/*
	 * Method to copy a file to a destination file (appending to it)
	 * Both source and destination file path will be provided as command
	 * line arguments
	 */
	public static void copyFile(String source,String dest){

		FileOutputStream out = null;
		FileInputStream in = null;
		try{
			File f = new File(source);
			out = new FileOutputStream(dest,true);
			in = new FileInputStream(f);
			// while loop to transfer data from source file to target file
			int c;
			// Copies a single byte per read and write call, unbuffered.
			while ((c = in.read()) != -1) {
				out.write(c);
			}

			//clean up
			if(in!=null){
				in.close();
			}
			if(out != null){
				out.close();
			}

		}catch(Exception ex){
			System.out.println("Exception :"+ex);
			try{

				if(in!=null){
					in.close();
				}

				if(out != null){
					out.close();
				}

			}catch(Exception ex2){

			}

		}


	}

}
