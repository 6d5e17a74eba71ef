/*
 * Plain data holder for one RJ: built empty, then filled through its setters and read back through
 * its getters. No setter checks its value, so any field can still be null when it is read.
 */
package fm.spice.adaptermodel;

import java.util.List;

/**
 * One radio jockey of a station, with the shows the RJ hosts. like is "", "Like" or "Dislike";
 * notification is "", "TRUE" or "FALSE".
 */
public class clsRJModel {
    private String id;
    private String description;
    private String image;
    private String firstname;
    private String lastname;
    private String showname;
    private String like;
    private String notification;
    /**
     * Null until setRjShowsModelList runs. The list passed in is stored as it is, so later changes
     * the caller makes to it show through getRjShowsModelList.
     */
    private List<clsRJShowsModel> rjShowsModelList;

    /**
     * Every field, the show list included, starts null.
     */
    public clsRJModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public List<clsRJShowsModel> getRjShowsModelList() {
        return rjShowsModelList;
    }

    /**
     * Replaces the whole list reference at once; nothing here merges it with the old list.
     */
    public void setRjShowsModelList(List<clsRJShowsModel> rjShowsModelList) {
        this.rjShowsModelList = rjShowsModelList;
    }
}
