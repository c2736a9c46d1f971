package app.model;

/**
 * Holds three strings, set only in the constructor; there are no setters.
 */
public class TripleInfo {

    private String second;
    private String third;
    private String first;

    public TripleInfo(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

}
