/*
 * Groups image paths under one album name, and the SerializedName keys fix the JSON field names
 * that Gson reads and writes.
 */
package com.fentanor.colorwidgets.W_photo.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemAlbum {

    @SerializedName("album")
    private String album;

    @SerializedName("itemPhotoShows")
    private ArrayList<String> itemPhotoShows;


    /**
     * A new album always starts with exactly one path.
     */
    public ItemAlbum(String album, String path) {

        this.album = album;
        if (itemPhotoShows == null) {
            itemPhotoShows = new ArrayList<>();
        }
        itemPhotoShows.add(path);
    }

    /**
     * Appends without checking for duplicates, so the same path added twice appears twice.
     */
    public void addItem(String path) {

        itemPhotoShows.add(path);
    }


    public String getAlbum() {
        return album;
    }

    public ArrayList<String> getItemPhotoShows() {
        return itemPhotoShows;
    }

}
