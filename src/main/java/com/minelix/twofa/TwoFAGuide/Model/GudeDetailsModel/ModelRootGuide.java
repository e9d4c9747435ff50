/*
 * Top-level Gson shape of a guide response: an integer success flag and a data array of
 * ModelDataItem steps. getData returns the list itself, so a caller changing it changes this
 * object.
 */
package com.minelix.twofa.TwoFAGuide.Model.GudeDetailsModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelRootGuide {
	@SerializedName("data")
	public ArrayList<ModelDataItem> data;
	@SerializedName("success")
	public int success;
	public ModelRootGuide(int success, ArrayList<ModelDataItem> data) {
		this.success = success;
		this.data = data;
	}
	@Override
 	public String toString(){
		return 
			"RootGuideModel{" + 
			"success=" + success + 
			", data=" + data + 
			"}";
		}

	public ArrayList<ModelDataItem> getData() {
		return data;
	}

	public int getSuccess() {
		return success;
	}

	public void setData(ArrayList<ModelDataItem> data) {
		this.data = data;
	}

	public void setSuccess(int success) {
		this.success = success;
	}
}
