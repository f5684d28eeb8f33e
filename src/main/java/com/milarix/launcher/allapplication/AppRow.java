package com.milarix.launcher.allapplication;

/** 
* Description: 每个字母和应用对应的java class 类
*/
public class AppRow {
	
	/**
	 * Slots fill in order, so once one slot is null, every later slot is null too.
	 */
	private AppInfo firstEntity = null;
	private AppInfo secondEntity = null;
	private AppInfo thirdEntity = null;
	private AppInfo fourthEntity = null;
	
	private byte itemType = 0;
	private char letter = 'A';
	
	public AppRow(byte p_ItemType){
		itemType = p_ItemType;
	}
	
	/**
	 * <br>功能简述:是否是空槽位
	 * <br>功能详细描述:是否是空槽位
	 * <br>注意:
	 * @return
	 */
	public boolean hasEmptySlot(){
		// item type 0 is a letter row and never has slots
		if (itemType != 0) {
			if (firstEntity == null || secondEntity == null || thirdEntity == null || fourthEntity == null) {
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	
	/**
	 * <br>功能简述:插入每个应用的item
	 * <br>功能详细描述:插入每个应用的item的值
	 * <br>注意:
	 */
	public void addEntity(AppInfo p_Entity){
		if (firstEntity == null) {
			firstEntity = p_Entity;
		}else if(secondEntity == null){
			secondEntity = p_Entity;
		}else if(thirdEntity == null){
			thirdEntity = p_Entity;
		}else{
			fourthEntity = p_Entity;
		}
	}
	
	
	
	public char getLetter(){
		return letter;
	}
	
	public void setLetter(char p_Letter){
		this.letter = p_Letter;
	}

	/**
	 * @return the itemType
	 */
	public byte getItemType() {
		return itemType;
	}

	/**
	 * @return the firstEntity
	 */
	public AppInfo getFirstEntity() {
		return firstEntity;
	}

	/**
	 * @return the secondEntity
	 */
	public AppInfo getSecondEntity() {
		return secondEntity;
	}

	/**
	 * @return the thirdEntity
	 */
	public AppInfo getThirdEntity() {
		return thirdEntity;
	}

	/**
	 * @return the fourthEntity
	 */
	public AppInfo getFourthEntity() {
		return fourthEntity;
	}

	
	
}
