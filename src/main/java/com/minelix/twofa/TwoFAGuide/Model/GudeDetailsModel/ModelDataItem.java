/*
 * Holds one guide step as read by Gson: the JSON keys title, step_title, sub_title and images map
 * to the same-named public fields, which the getters and setters simply read and write.
 */
package com.minelix.twofa.TwoFAGuide.Model.GudeDetailsModel;

import com.google.gson.annotations.SerializedName;

public class ModelDataItem {

	@SerializedName("title")
	public String title;

	@SerializedName("step_title")
	public String step_title;

	@SerializedName("sub_title")
	public String sub_title;

	/**
	 * Image URL for the step; AppGuideListAdapter treats a null or empty value as no image.
	 */
	@SerializedName("images")
	public String images;

	public ModelDataItem(String title, String step_title, String sub_title, String images) {
		this.title = title;
		this.step_title = step_title;
		this.sub_title = sub_title;
		this.images = images;
	}

	/**
	 * Debug text lists all four fields, with a null field shown as 'null' by string concatenation.
	 */
	@Override
 	public String toString(){
		return 
			"DataItemModel{" + 
			"title='" + title + '\'' + 
			", step_title='" + step_title + '\'' + 
			", sub_title='" + sub_title + '\'' + 
			", images='" + images + '\'' + 
			"}";
		}

	public String getImages() {
		return images;
	}

	public String getStep_title() {
		return step_title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getTitle() {
		return title;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setStep_title(String step_title) {
		this.step_title = step_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
