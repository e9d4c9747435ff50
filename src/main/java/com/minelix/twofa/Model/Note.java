/*
 * Plain serializable record of a note: an integer id, header text, description text and a Date. It
 * is filled either by the four-argument constructor or by the setters after the empty one. Being
 * Serializable lets a whole Note travel as an Intent extra or in a Bundle.
 */
package com.minelix.twofa.Model;

import java.io.Serializable;
import java.util.Date;

public class Note implements Serializable {
  
    /**
     * Leaves the id at 0 and the header, description and date null until the setters run.
     */
    public Note() {  
    }  
  
    public Note(int id, String header, String description, Date date) {  
        int_id = id;  
        str_header = header;  
        str_description = description;  
        this.date = date;  
    }  
  
    String str_header;  
    int int_id;  
    String str_description;  
    Date date;  
  
    public Date getDate() {  
        return date;  
    }  
  
    public String getDescription() {  
        return str_description;  
    }  
  
    public String getHeader() {  
        return str_header;  
    }  
  
    public int getId() {  
        return int_id;  
    }  
  
    public void setDate(Date date) {  
        this.date = date;  
    }  
  
    public void setDescription(String description) {  
        str_description = description;  
    }  
  
    public void setHeader(String header) {  
        str_header = header;  
    }  
  
    public void setId(int id) {  
        int_id = id;  
    }  
  
}
