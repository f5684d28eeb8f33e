/*
 * Holds one index letter and a highlight flag, and renders both as text in toString.
 */
package com.milarix.launcher.allapplication;

/** 
* Description: 每一个字母
*/
public class LetterIndex {
	
	/**
	 * '.' is the letter that LetterIndexAdapter draws as an image rather than text.
	 */
	private char letter = '.';
	private boolean highlighted = false;
	
	public LetterIndex(char p_Letter , boolean p_IsHighlight){
		this.letter = p_Letter;
		this.highlighted = p_IsHighlight;
	}
	
	public char getLetter(){
		return letter;
	}
	
	@Override
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("letter : ");
		stringBuffer.append(this.letter);
		stringBuffer.append(" , isHighlight : ");
		stringBuffer.append(this.highlighted);
		return stringBuffer.toString();
	}
}
