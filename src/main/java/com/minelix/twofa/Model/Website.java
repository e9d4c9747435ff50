/*
 * Serializable record of one saved website login: id, display name, login name, password, login
 * URL, description and a date. It is filled either by the six-argument constructor or by the
 * setters after the empty constructor, which leaves every string null and the id at 0. The
 * accessors read and write the package-private fields directly, with no checks on the values.
 */
package com.minelix.twofa.Model;

import java.io.Serializable;
import java.util.Date;

public class Website implements Serializable {

    public Website() {
    }

    public Website(int id, String name, String login_name, String password, String login_url, String str_description) {
        int_id = id;
        str_name = name;
        str_login_name = login_name;
        str_password = password;
        str_login_url = login_url;
        this.str_description = str_description;
    }

    String str_name;
    String str_login_name;
    String str_login_url;
    String str_description;
    String str_password;
    int int_id;
    /**
     * Neither constructor assigns this; it stays null until setDate is called.
     */
    Date date;

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return str_description;
    }

    public int getId() {
        return int_id;
    }

    public String getLoginName() {
        return str_login_name;
    }

    public String getLoginUrl() {
        return str_login_url;
    }

    public String getName() {
        return str_name;
    }

    public String getPassword() {
        return str_password;
    }

    public void setDate(Date dt) {
        date = dt;
    }

    public void setDescription(String des) {
        str_description = des;
    }

    public void setId(int id) {
        int_id = id;
    }

    public void setLoginName(String login_name) {
        str_login_name = login_name;
    }

    public void setLoginUrl(String login_url) {
        str_login_url = login_url;
    }

    public void setName(String name) {
        str_name = name;
    }

    public void setPassword(String password) {
        str_password = password;
    }


}
