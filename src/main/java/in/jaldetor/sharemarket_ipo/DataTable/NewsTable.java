/*
 * Holds one news post as five strings: id, title, details, image data and URL, read through
 * getters.
 */
package in.jaldetor.sharemarket_ipo.DataTable;

public class NewsTable {
    String id;
    String titile;
    String img;
    String details;
    String url;

    public String getId() {
        return id;
    }
    public String getTitile() {
        return titile;
    }
    public String getDetails() {
        return details;
    }
    public String getImg() {
        return img;
    }
    public String getUrl() { return url; }

    /**
     * Takes details before img, while the fields list img first; callers must follow this
     * parameter order.
     */
    public NewsTable(String id, String titile, String details, String img, String url) {
        this.id = id;
        this.titile = titile;
        this.img = img;
        this.details = details;
        this.url = url;
    }
}
