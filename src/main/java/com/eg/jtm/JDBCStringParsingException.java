/*
 * An unchecked exception for errors in reading a JDBC string; each constructor passes its message
 * and cause straight to RuntimeException.
 */
package com.eg.jtm;

public class JDBCStringParsingException extends RuntimeException{
	/**
	 * The Exception raised due to Parsing JDBC String
	 * 
	 */
	
	public JDBCStringParsingException(){
		super();
	}
	
	public JDBCStringParsingException(String message){
		super(message);
	}
	
	public JDBCStringParsingException(String message, Throwable cause){
		super(message, cause);
	}
	
	public JDBCStringParsingException(Throwable cause){
		super(cause);
	}
}
