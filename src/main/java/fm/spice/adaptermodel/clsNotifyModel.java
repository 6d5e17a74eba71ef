/*
 * Holds one notification's title, date, message, image, extra text and read state as Strings, plus
 * an integer id, with a getter and setter for each field and no other behaviour.
 */
package fm.spice.adaptermodel;

public class clsNotifyModel {
    /**
     * Stays 0, Java's default for an int, when the six-argument constructor is used; only the
     * seven-argument constructor or setId give it another value.
     */
    private int id;
    private String notify_title;
    private String notify_date;
    private String notify_msg;
    private String notify_img;
    private String notify_extra;
    /**
     * A String rather than a boolean, stored as given, so any check of the read state has to
     * compare text.
     */
    private String isReaded;

    public clsNotifyModel() {
    }

    /**
     * Sets every field except id, assigning the five notification strings and isReaded in the
     * order the fields are declared.
     */
    public clsNotifyModel(String notify_title, String notify_date, String notify_msg, String notify_img, String notify_extra, String isReaded) {
        this.notify_title = notify_title;
        this.notify_date = notify_date;
        this.notify_msg = notify_msg;
        this.notify_img = notify_img;
        this.notify_extra = notify_extra;
        this.isReaded = isReaded;
    }

    /**
     * Same as the six-argument constructor with id added as the first argument.
     */
    public clsNotifyModel(int id, String notify_title, String notify_date, String notify_msg, String notify_img, String notify_extra, String isReaded) {
        this.id = id;
        this.notify_title = notify_title;
        this.notify_date = notify_date;
        this.notify_msg = notify_msg;
        this.notify_img = notify_img;
        this.notify_extra = notify_extra;
        this.isReaded = isReaded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNotify_date() {
        return notify_date;
    }

    public void setNotify_date(String notify_date) {
        this.notify_date = notify_date;
    }

    public String getNotify_msg() {
        return notify_msg;
    }

    public void setNotify_msg(String notify_msg) {
        this.notify_msg = notify_msg;
    }

    public String getNotify_img() {
        return notify_img;
    }

    public void setNotify_img(String notify_img) {
        this.notify_img = notify_img;
    }

    public String getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(String isReaded) {
        this.isReaded = isReaded;
    }

    public String getNotify_title() {
        return notify_title;
    }

    public void setNotify_title(String notify_title) {
        this.notify_title = notify_title;
    }

    public String getNotify_extra() {
        return notify_extra;
    }

    public void setNotify_extra(String notify_extra) {
        this.notify_extra = notify_extra;
    }
}
