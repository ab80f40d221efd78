/*
 * Passes a list of ItemPhotoShow objects into the fragment as a JSON string under one argument
 * key, and decodes it back into arrPhoto in onCreate. newInstance must be used so that the
 * arguments are present when onCreate runs.
 */
package com.fentanor.colorwidgets.W_photo.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentanor.colorwidgets.W_photo.item.ItemPhotoShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FragmentPhoto extends Fragment {
    private ArrayList<ItemPhotoShow> arrPhoto;

    /**
     * The key named "position" holds the serialized photo list.
     */
    private static final String ARG_POSITION = "position";

    public static FragmentPhoto newInstance(ArrayList<ItemPhotoShow> itemPhotoShows) {

        FragmentPhoto fragment = new FragmentPhoto();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString(ARG_POSITION, gson.toJson(itemPhotoShows));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments set, for example after a plain constructor call, arrPhoto is left
        // null.
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_POSITION);
            // Capturing the type in a TypeToken subclass lets Gson rebuild ItemPhotoShow elements,
            // including each path and choose flag.
            Type type = new TypeToken<ArrayList<ItemPhotoShow>>() {
            }.getType();
            Gson gson = new Gson();
            arrPhoto = gson.fromJson(json, type);

        }
    }
}
