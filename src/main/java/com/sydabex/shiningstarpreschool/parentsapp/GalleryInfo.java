/*
 * Holds one album's details as plain strings with getters and setters. URL, date and like count
 * start as empty strings, while the id, name and category fields start as null until they are set.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public class GalleryInfo {
    /**
     * The like count is stored as text, so any counting on it needs parsing first.
     */
    String AlbumId, AlbumName, CategoryId, CategoryName, AlbumURL = "", dateAdded = "", likeCount = "";

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getAlbumName() {
        return AlbumName;
    }
    public void setAlbumName(String albumName) {
        AlbumName = albumName;
    }
    public String getCategoryName() {
        return CategoryName;
    }
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
    public String getCategoryId() {
        return CategoryId;
    }
    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }
    public String getAlbumId() {
        return AlbumId;
    }
    public void setAlbumId(String albumId) {
        AlbumId = albumId;
    }
    public String getAlbumURL() {
        return AlbumURL;
    }
    public void setAlbumURL(String albumURL) {
        AlbumURL = albumURL;
    }
    public String getLikeCount() {
        return likeCount;
    }

    /**
     * Replaces the stored like count text as given, with no checks.
     */
    public void setLikeCount(String likeCOunt) {
        this.likeCount = likeCOunt;
    }

}
