/*
 * Serializable holder for one comment: the phone number, a rating and the comment text. It passes
 * between activities as an intent extra. Each field is a plain String with a getter and a setter.
 */
package us.fenvenia.phonenumberlookup;

import java.io.Serializable;

public class Comments implements Serializable{

    //Serializable- przekazywanie obiektu pomiedzy activity
    //pola, pod nimi getery i setery
    private String tel_number, rating, comment;

    //konstruktory
    public Comments() {
        // Empty strings rather than null, so getters on a fresh object return "".
        this.tel_number="";
        this.rating="";
        this.comment="";
    }

    public Comments(String tel_number, String rating, String comment) {
        this.tel_number=tel_number;
        this.rating=rating;
        this.comment=comment;
    }


    //getery
    public String getTel_number() {
        return tel_number;
    }

    public String getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    //setery
    public void setTel_number(String tel_number) {
        this.tel_number = tel_number;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
