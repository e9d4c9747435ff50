package com.minelix.twofa.TwoFAGuide.Model.GudeModel;

import java.util.ArrayList;
import java.util.List;

// SKELETON: compile surface only; its issue replaces this body.
public class ModelSocialList {

    public List<ArrayList<String>> getData() {
        return null;
    }
}
