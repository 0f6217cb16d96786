/*
 * Holds the five text values of one app entry: image, name, category, description and package
 * name. The constructor sets them once and getters read them, and with no setters an instance
 * keeps the values it was built with.
 */
package com.obrovel.makererehotspots;

/**
 * One app of the developer, as download.php lists it
 */
public class App {

    private String img, name, category, description, package_name;

    /**
     * Every argument is a String, so arguments passed in the wrong order still compile and end up
     * in the wrong fields; callers must follow the field order shown here.
     */
    public App(String img, String name, String category, String description, String package_name) {
        this.img = img;
        this.name = name;
        this.category = category;
        this.description = description;
        this.package_name = package_name;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getPackage_name() {
        return package_name;
    }
}
