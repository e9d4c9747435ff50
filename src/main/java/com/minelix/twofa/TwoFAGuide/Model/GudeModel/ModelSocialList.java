/*
 * Gson model of a JSON object whose "data" array holds one list of strings per service.
 */
package com.minelix.twofa.TwoFAGuide.Model.GudeModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelSocialList {

	// One row per service: [name, logo url, website].
	@SerializedName("data")
	public List<ArrayList<String>> data;

	public List<ArrayList<String>> getData() {
		return data;
	}
}
