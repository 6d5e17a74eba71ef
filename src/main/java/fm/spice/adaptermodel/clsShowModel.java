/*
 * Plain data holder for one scheduled show of a station, built empty and filled through its
 * setters. Only idx is a number; everything else, the times included, is text that this class
 * neither parses nor checks.
 */
package fm.spice.adaptermodel;

/**
 * One show in a station's schedule. idx is the day slot (0 is today); from_time and to_time are
 * "yyyy-MM-dd HH:mm..." text; like is "", "Like" or "Dislike".
 */
public class clsShowModel {
    /**
     * Stays 0, the today slot, when setIdx is never called.
     */
    private int idx;
    private String id;
    private String show_name;
    private String remarks;
    private String mob_remarks;
    private String logo;
    /**
     * Because the text begins with the date in zero-padded fields, comparing two values of this
     * format as strings gives the same order as comparing them as times.
     */
    private String from_time;
    private String to_time;
    private String rj;
    private String like;

    /**
     * Reference fields start null and idx starts at 0.
     */
    public clsShowModel() {
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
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

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMob_remarks() {
        return mob_remarks;
    }

    public void setMob_remarks(String mob_remarks) {
        this.mob_remarks = mob_remarks;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public void setRj(String rj) {
        this.rj = rj;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
