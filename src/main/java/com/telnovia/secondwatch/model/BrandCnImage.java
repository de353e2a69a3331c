package com.telnovia.secondwatch.model;

/**
 * Only nameSort can change after construction. The empty constructor leaves the strings null and
 * image 0.
 */
public class BrandCnImage {
	private String nameSort;
	private String chinaName;
	private String CEName;
	private int image;
	
	public BrandCnImage(){
		
	}
	
	public BrandCnImage(String nameSort, String chinaName, 
			 String CEName, int image){
		this.nameSort = nameSort;
		this.chinaName = chinaName;
		this.CEName = CEName;
		this.image = image;
	}
	
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
	public String getChinaName() {
		return chinaName;
	}
	public String getCEName() {
		return CEName;
	}
	public int getImage() {
		return image;
	}
}
