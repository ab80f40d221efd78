/*
 * Passes a list of albums into the fragment by turning it into a JSON string with Gson, storing it
 * in the arguments Bundle, and rebuilding it in onCreate. Build the fragment with newInstance so
 * the arguments exist before onCreate reads them.
 */
package com.fentanor.colorwidgets.W_photo.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentanor.colorwidgets.W_photo.item.ItemAlbum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FragmentAlbum extends Fragment {
    private ArrayList<ItemAlbum> arrAlbum;

    /**
     * Despite its name, this key holds the whole album list as JSON, not a position.
     */
    private static final String ARG_POSITION = "position";

    public static FragmentAlbum newInstance(ArrayList<ItemAlbum> albums) {

        FragmentAlbum fragment = new FragmentAlbum();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString(ARG_POSITION, gson.toJson(albums));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without newInstance has no arguments, and arrAlbum then stays null.
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_POSITION);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ItemAlbum objects instead of generic maps.
            Type type = new TypeToken<ArrayList<ItemAlbum>>() {
            }.getType();
            Gson gson = new Gson();
            arrAlbum = gson.fromJson(json, type);
        }
    }
}
