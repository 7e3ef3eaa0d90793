/*
 * Holds one buy-back offer as eleven strings set by the constructor and returned unchanged by the
 * getters. There are no setters, and BuyBackAdapter only reads the values, adding its own labels
 * and prefixes for display.
 */
package in.jaldetor.sharemarket_ipo.DataTable;

public class BuyBackTable {

    /**
     * The fields are package-private, so code in this package can read or change them without
     * going through the getters.
     */
    String id;
    String img;
    String cname;
    String cprice;
    String gprice;
    String ip;
    String book;
    String face;
    String min;
    String max;
    String url;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getCname() {
        return cname;
    }

    public String getCprice() {
        return cprice;
    }

    public String getGprice() {
        return gprice;
    }

    public String getIp() {
        return ip;
    }

    public String getBook() {
        return book;
    }

    public String getFace() {
        return face;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Every parameter is a String, so swapping two adjacent arguments, such as book and face,
     * still compiles but shows each value under the wrong label.
     */
    public BuyBackTable(String id, String img, String cname, String cprice, String gprice, String ip, String book, String face, String min, String max,String url) {
        this.id = id;
        this.img = img;
        this.cname = cname;
        this.cprice = cprice;
        this.gprice = gprice;
        this.ip = ip;
        this.book = book;
        this.face = face;
        this.min = min;
        this.max = max;
        this.url = url;
    }
}
