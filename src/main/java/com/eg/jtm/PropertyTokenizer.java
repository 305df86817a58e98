/*
 * Splits an option string such as a=1;b=(x=2) into tokens and then into keys and values. parse
 * treats ; and = as separators, and parse(true) treats & and =, the form used after ? in SAP HANA
 * URLs. Both emit ( and ) as brace tokens, skip whitespace between tokens, drop , \ " and ' found
 * there, and read anything else as a literal. The token list always ends with an EOF token, after
 * which parseTokenDetails walks it once, building propertyList in key order and propertyKeyValue
 * for lookup; both stay null until a parse has run.
 */
package com.eg.jtm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class PropertyTokenizer {
	
	private static final char SAP_TOKEN_KEY_START ='&';
	private static final char SAP_TOKEN_KEY_END ='=';	
	private static final char TOKEN_KEY_START=';';
	private static final char TOKEN_KEY_END='=';
	public static final char TOKEN_BRACE_START='(';
	public static final char TOKEN_BRACE_END=')';
	
	public static final int TYPE_KEY_START = 0;
	/**
	 * Shared token instances: the ; and & key-start tokens carry the same type, as do both =
	 * tokens, so parseTokenDetails handles both dialects alike.
	 */
	public static final Token TOKEN_KEY_START_OBJECT =new Token(String.valueOf(TOKEN_KEY_START),TYPE_KEY_START);
	public static final int TYPE_KEY_END = 1;
	public static final Token TOKEN_KEY_END_OBJECT =new Token(String.valueOf(TOKEN_KEY_END),TYPE_KEY_END);
	public static final int TYPE_BRACE_START = 4;
	public static final Token TOKEN_BRACE_START_OBJECT =new Token(String.valueOf(TOKEN_BRACE_START),TYPE_BRACE_START);
	public static final int TYPE_BRACE_END = 5;
	public static final Token TOKEN_BRACE_END_OBJECT =new Token(String.valueOf(TOKEN_BRACE_END),TYPE_BRACE_END);
	
	public static final Token SAP_TOKEN_KEY_START_OBJECT =new Token(String.valueOf(SAP_TOKEN_KEY_START),TYPE_KEY_START);
	public static final Token SAP_TOKEN_KEY_END_OBJECT =new Token(String.valueOf(SAP_TOKEN_KEY_END),TYPE_KEY_END);	
	
	public static final int TYPE_LITERAL = 3;	
	public static final int TYPE_EOF = -1;
	public static final Token TOKEN_EOF_OBJECT=new Token("EOF",TYPE_EOF);
	
	private static final char TOKEN_COMMA =',';
	private static final char TOKEN_BKSLASH ='\\';
	private static final char TOKEN_DQUOTE ='"';
	private static final char TOKEN_SQUOTE ='\'';
	
	private final List<Token>  tokenList = new ArrayList<Token>();
	private int tokenPosition = 0;
	private String propertyString;
	/**
	 * Scan index shared by both parse loops and the parseLiteral methods; when a separator ends a
	 * literal, the reader leaves position just before it, so the loop's increment lands on that
	 * separator.
	 */
	private int position = 0;
	
	private Logger logger;
	
	/**
	 * Lists keys in the order found, duplicates included, while the Hashtable keeps only the last
	 * value for a repeated key.
	 */
	private ArrayList<String> propertyList =null;
	private Hashtable<String,String> propertyKeyValue =null; 
	
	public PropertyTokenizer(String propertyString,Logger logger) {
		if (propertyString == null) {
			// Null is rejected at construction, so the parse methods read the string without
			// checks.
			throw new NullPointerException("propertyString");
		}
		this.propertyString = propertyString;	
		this.logger=logger;
	}
	
	public void parse() {
		String literal = null;
		
		
		int length = propertyString.length();
	
		
		while (position < length) {
			char ch = propertyString.charAt(position);
			
			// Only whitespace between tokens is skipped here; whitespace inside a literal is kept,
			// and trailing whitespace is cut by trimRight.
			if(!isWhiteSpace(ch)){
				switch (ch) {
					case TOKEN_KEY_START:
						tokenList.add(TOKEN_KEY_START_OBJECT);
					break;
					case TOKEN_KEY_END:	
						tokenList.add(TOKEN_KEY_END_OBJECT);
					break;
					case TOKEN_BRACE_START:	
						tokenList.add(TOKEN_BRACE_START_OBJECT);
					break;
					case TOKEN_BRACE_END:	
						tokenList.add(TOKEN_BRACE_END_OBJECT);
					break;	
					case TOKEN_COMMA: //TODO ,
					case TOKEN_BKSLASH: //TODO \
					case TOKEN_DQUOTE: //TODO "
					case TOKEN_SQUOTE://TODO '
					break;	
					
					// Any other character starts a literal; parseLiteral consumes it up to the
					// next separator and moves position to match.
					default:
						literal = parseLiteral();
						
						addToken(literal,TYPE_LITERAL);
					break;
				

				}
			}	
			position++;
		}
		tokenList.add(TOKEN_EOF_OBJECT);
		
		logger.debug("[PropertyTokenizer - parse]: tokenList :"+tokenList);
		
		parseTokenDetails();
		
	}
	
	
	/**
	 * SAP HANA Parsing Methods 
	 * 
	 * 
	 * @param saphana
	 */
	public void parse(boolean saphana) {
		String literal = null;
		    
		
		int length = propertyString.length();
	
		
		// Same loop as parse but with & as the key start, so a ; here becomes part of a literal;
		// the flag's value is never read.
		while (position < length) {
			char ch = propertyString.charAt(position);
			
			if(!isWhiteSpace(ch)){
				switch (ch) {
					case SAP_TOKEN_KEY_START:
						tokenList.add(SAP_TOKEN_KEY_START_OBJECT);
					break;
					case SAP_TOKEN_KEY_END:	
						tokenList.add(SAP_TOKEN_KEY_END_OBJECT);
					break;
					case TOKEN_BRACE_START:	
						tokenList.add(TOKEN_BRACE_START_OBJECT);
					break;
					case TOKEN_BRACE_END:	
						tokenList.add(TOKEN_BRACE_END_OBJECT);
					break;	
					case TOKEN_COMMA: //TODO ,
					case TOKEN_BKSLASH: //TODO \
					case TOKEN_DQUOTE: //TODO "
					case TOKEN_SQUOTE://TODO '
					break;	
					
					default:
						literal = parseLiteral(saphana);
						addToken(literal,TYPE_LITERAL);
					break;
				

				}
			}	
			position++;
		}
		tokenList.add(TOKEN_EOF_OBJECT);
		
		logger.debug("[PropertyTokenizer - parse]: tokenList :"+tokenList);
		
		parseTokenDetails();
		
	}
	
	/**
	 * A literal right after a ( token runs to the matching ), counting nested pairs, and may hold
	 * ; and =, so (a(b)c) yields a(b)c. Otherwise it ends at the next ; or =, or at the end of the
	 * string.
	 */
	private String parseLiteral() {		
		Token lastToken =null;
		String lastLiteral =null;
		boolean isBrace =false;
		
		int size = tokenList.size();
		if(size>0){
			 lastToken = tokenList.get(size-1);
			 lastLiteral =lastToken.getToken();
			 if(lastLiteral.equals("(")){
				 isBrace =true;
			 }
		}
		int start = trimLeft();
		int end = start;
		int innerbrace = 0;
		position = start;		
		char ch; 		
		
		while (position < propertyString.length()) {
			ch = propertyString.charAt(position);
			if(isBrace){
				switch (ch) {
					case '(':
						innerbrace++;
						break;
					case ')':
						if(innerbrace==0){
							end = trimRight(position);
							// Stepping back one leaves the closing character to the caller's loop,
							// which advances onto it and emits it as a token.
							position--;							
							return propertyString.substring(start, end);							
						}else{
							innerbrace--;
						}
						break;
				}
			}else{
				switch (ch) {
					case TOKEN_KEY_START: //;
					case TOKEN_KEY_END:// =
						end = trimRight(position);
						position--;							
						return propertyString.substring(start, end);						
				}
			}
			position++;
		}
		end = trimRight(position);
		return propertyString.substring(start, end);
	}
	
	
	/**
	 * SAP HANA Logic Methods to parseLiteral. 
	 * 
	 * 
	 * @param ignore
	 * @return
	 */

	private String parseLiteral(boolean ignore) {		
		// Copy of parseLiteral, except that unbraced literals end at & or = instead; the argument
		// only selects this overload.
		Token lastToken =null;
		String lastLiteral =null;
		boolean isBrace =false;
		
		int size = tokenList.size();
		if(size>0){
			 lastToken = tokenList.get(size-1);
			 lastLiteral =lastToken.getToken();
			 if(lastLiteral.equals("(")){
				 isBrace =true;
			 }
		}
		int start = trimLeft();
		int end = start;
		int innerbrace = 0;
		position = start;		
		char ch; 		
		
		while (position < propertyString.length()) {
			ch = propertyString.charAt(position);
			if(isBrace){
				switch (ch) {
					case '(':
						innerbrace++;
						break;
					case ')':
						if(innerbrace==0){
							end = trimRight(position);
							position--;							
							return propertyString.substring(start, end);							
						}else{
							innerbrace--;
						}
						break;
				}
			}else{
				switch (ch) {
					case SAP_TOKEN_KEY_START: //&
					case SAP_TOKEN_KEY_END:// =
						end = trimRight(position);
						position--;							
						return propertyString.substring(start, end);						
				}
			}
			position++;
		}
		end = trimRight(position);
		return propertyString.substring(start, end);
	}


	/**
	 * SAP HANA Logic Methods end Here  
	 * 
	 */
	private int trimRight(int index) {
		char ch;
		int end = index;
		// Walks back from index over whitespace and returns an exclusive end: for "a b ;" with
		// index 4 it returns 3, so the literal is "a b".
		while (end > 0) {
			ch = propertyString.charAt(end-1);
			if(!isWhiteSpace(ch)){
				break;
			}
			--end;		
		}
		return end;
	}

	private int trimLeft() {
		char ch;
		// The parse loops call this on a non-whitespace character, so it normally returns position
		// unchanged.
		int start = position;
		int length = propertyString.length();
		while (start < length) {
			ch = propertyString.charAt(start);
			if(!isWhiteSpace(ch)){
				break;
			}				
			start++;
		}
		
		return start;
	}

	private void addToken(String tokenString, int type) {
		Token token = new Token(tokenString, type);
		tokenList.add(token);
	}
	private boolean isWhiteSpace(char ch) {
		if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r') {
			return true;
		} else {
			return false;
		}
	}
	public ArrayList<String> getPropertyNames() {
		return propertyList;
	}
	public Hashtable<String, String> getAllPropertyKeyValues() {
		return propertyKeyValue;
	}
	/**
	 * A literal before the first = becomes the key, and later literals, brace tokens and any
	 * further = are appended to the value. For user=a;db=(x=1) the pairs are user to a and db to
	 * (x=1), and for a=b=c the value is b=c.
	 */
	private   void parseTokenDetails() {	
		
		if(tokenList!=null && tokenList.size()>0 ){
			
			int size =tokenList.size();
			int count =0;
			
			Token token =null;
			String keyString="";
			String valueString ="";
			boolean equalsymbol =false;
			
			propertyList=new ArrayList<String>();
			propertyKeyValue = new Hashtable<String,String>(); 	
			
			while(count<size){
				token = tokenList.get(count);
				int type = token.getType();
				String literalString = token.getToken();
				switch (type) {		
					case TYPE_LITERAL:
					if(equalsymbol){					
						valueString+=literalString;
					}else{
						keyString =literalString;
					}					
					break;
					
					case TYPE_BRACE_START:
					case TYPE_BRACE_END:
						valueString+=literalString;
					break;
					
					case TYPE_KEY_END:	
						if(equalsymbol){
							valueString+=literalString;
						}
						equalsymbol=true;					
					break;
					
					case TYPE_KEY_START:
						// A pair is stored only when key and value are both non-empty, so a key
						// with no = or with an empty value is dropped.
						if(keyString.length()>0 && valueString.length()>0 ){
							logger.debug("[PropertyTokenizer - parseTokenDetails ] Key :"+keyString +" = "+ valueString);
							propertyList.add(keyString);
							propertyKeyValue.put(keyString, valueString);
						}
						equalsymbol =false;
						keyString="";
						valueString="";
					break;
					case TYPE_EOF:
						if(keyString.length()>0 && valueString.length()>0 ){
							logger.debug("[PropertyTokenizer - parseTokenDetails ] Key :"+keyString +" = "+ valueString);
							propertyList.add(keyString);
							propertyKeyValue.put(keyString, valueString);
						}
						// The first EOF ends the walk, after storing the last pair.
						return;
				}
				count++;
			}
			
			
			
		}		
	
	}
	
	

}
