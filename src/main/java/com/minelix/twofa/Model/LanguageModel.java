/*
 * Holds one language entry: an icon resource id, a display name and a code. The constructor sets
 * all three, and the getters and setters read and write them. The fields are also public, so
 * callers can change them directly without the setters.
 */
package com.minelix.twofa.Model;

public class LanguageModel {

    public String LanguageName,LanguageCode;
    public int LanguageIcon;

    /**
     * Argument order is icon, name, code, unlike the field declaration order of name, code, icon.
     */
    public LanguageModel(int LanguageIcon, String LanguageName, String LanguageCode) {
        this.LanguageIcon = LanguageIcon;
        this.LanguageName = LanguageName;
        this.LanguageCode = LanguageCode;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public int getLanguageIcon() {
        return LanguageIcon;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public void setLanguageCode(String LanguageCode) {
        this.LanguageCode = LanguageCode;
    }

    public void setLanguageIcon(int LanguageIcon) {
        this.LanguageIcon = LanguageIcon;
    }

    public void setLanguageName(String LanguageName) {
        this.LanguageName = LanguageName;
    }

}
