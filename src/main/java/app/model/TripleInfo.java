package app.model;

/**
 * One app in the picker: its label, package name and icon URI, set only in the constructor; there
 * are no setters.
 */
public class TripleInfo {

    private String packageName;
    private String iconUri;
    private String name;

    public TripleInfo(String name, String packageName, String iconUri) {
        this.name = name;
        this.packageName = packageName;
        this.iconUri = iconUri;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getName() {
        return name;
    }

}
