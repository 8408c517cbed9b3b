package com.zenrario.iphoto.data.model;

/**
 * One metadata tag read from a picture: its directory name, tag name and readable description.
 * Kept as a Gson JSON list in IPhotos.ExifInterface.
 */
public class ExifInterface2 {
    private String name;
    private String tagName;
    private String description;

    public void setName(String name) {
        this.name = name;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
