/*
 * Plain data holder for one weekly show of an RJ: the show's id and name, a flag per weekday, its
 * start and end times, remarks and the user's like state. It is built empty and filled by setters.
 * Nothing here checks the values or ties the times to the day flags.
 */
package fm.spice.adaptermodel;

/**
 * One show of an RJ. The day flags mon to sun are "1" on the days the show airs; like is "",
 * "Like" or "Dislike".
 */
public class clsRJShowsModel {
    /**
     * The owning RJ's id, kept as text like the show's own id.
     */
    private String rjid;
    private String id;
    private String show_name;
    /**
     * Seven day flags, one per weekday, held as text rather than booleans, so a reader compares
     * each one with "1".
     */
    private String mon;
    private String tue;
    private String wed;
    private String thu;
    private String fri;
    private String sat;
    private String sun;
    /**
     * The start and end times are plain text. This class neither parses nor orders them, so a
     * from_time later than to_time is accepted here.
     */
    private String from_time;
    private String to_time;
    private String remarks;
    private String like;

    /**
     * Every field starts null until its setter runs.
     */
    public clsRJShowsModel() {
    }

    public void setRjid(String rjid) {
        this.rjid = rjid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getMon() {
        return mon;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public String getTue() {
        return tue;
    }

    public void setTue(String tue) {
        this.tue = tue;
    }

    public String getWed() {
        return wed;
    }

    public void setWed(String wed) {
        this.wed = wed;
    }

    public String getThu() {
        return thu;
    }

    public void setThu(String thu) {
        this.thu = thu;
    }

    public String getFri() {
        return fri;
    }

    public void setFri(String fri) {
        this.fri = fri;
    }

    public String getSat() {
        return sat;
    }

    public void setSat(String sat) {
        this.sat = sat;
    }

    public String getSun() {
        return sun;
    }

    public void setSun(String sun) {
        this.sun = sun;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
