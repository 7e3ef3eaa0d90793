/*
 * Holds one IPO listing as eleven strings, assigned once in the constructor and read through
 * getters. PostAdapter reads most of them for its row and share text; getId and getStatus are not
 * called there.
 */
package in.jaldetor.sharemarket_ipo.DataTable;

public class PostTable {
    String id;
    String cname;
    String img;
    String idate;
    String cdate;
    String oprice;
    String minapp;
    /**
     * Kept as text; PostAdapter appends "/10" without parsing it, so any value, numeric or not, is
     * shown as given.
     */
    String rat;
    String details;
    String url;
    String status;

    public String getId() {
        return id;
    }
    public String getCname() {
        return cname;
    }
    public String getImg() {
        return img;
    }
    public String getIdate() {
        return idate;
    }
    public String getCdate() {
        return cdate;
    }
    public String getOprice() {
        return oprice;
    }
    public String getMinapp() {
        return minapp;
    }
    public String getRat() {
        return rat;
    }
    public String getDetails() {
        return details;
    }
    public String getUrl() {
        return url;
    }
    public String getStatus() {
        return status;
    }

    /**
     * Here img comes third, after cname, unlike BuyBackTable, where it is second; all eleven
     * arguments are Strings, so a misordered call compiles.
     */
    public PostTable(String id, String cname, String img, String idate, String cdate, String oprice, String minapp, String rat, String details, String url, String status) {
        this.id = id;
        this.cname = cname;
        this.img = img;
        this.idate = idate;
        this.cdate = cdate;
        this.oprice = oprice;
        this.minapp = minapp;
        this.rat = rat;
        this.details = details;
        this.url = url;
        this.status = status;
    }
}
