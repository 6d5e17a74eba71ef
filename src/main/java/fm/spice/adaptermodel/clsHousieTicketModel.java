/*
 * Holds one ticket cell of a housie: integer ids that link it to a housie and a station, the
 * cell's text in CellValue and an integer IsAnnounced value, with plain getters and setters.
 */
package fm.spice.adaptermodel;

public class clsHousieTicketModel {
    private int id;
    private int refHousieID;
    private String CellValue;
    private int IsAnnounced;
    /**
     * An int here, while clsHousieModel and clsStationModel keep station ids as Strings, so
     * comparing them needs a conversion.
     */
    private int refStationID;

    public clsHousieTicketModel() {
    }

    /**
     * Takes refStationID before cellValue, an order that differs from the field declarations; all
     * five fields are set.
     */
    public clsHousieTicketModel(int id, int refHousieID, int refStationID, String cellValue, int isAnnounced) {
        this.id = id;
        this.refHousieID = refHousieID;
        this.refStationID = refStationID;
        CellValue = cellValue;
        IsAnnounced = isAnnounced;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRefHousieID() {
        return refHousieID;
    }

    public void setRefHousieID(int refHousieID) {
        this.refHousieID = refHousieID;
    }

    public String getCellValue() {
        return CellValue;
    }

    public void setCellValue(String cellValue) {
        CellValue = cellValue;
    }

    public int getIsAnnounced() {
        return IsAnnounced;
    }

    public void setIsAnnounced(int isAnnounced) {
        IsAnnounced = isAnnounced;
    }

    public int getRefStationID() {
        return refStationID;
    }

    public void setRefStationID(int refStationID) {
        this.refStationID = refStationID;
    }
}
