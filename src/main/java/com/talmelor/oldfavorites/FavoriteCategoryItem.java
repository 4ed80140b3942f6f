package com.talmelor.oldfavorites;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A favorites category of the old app: the ids of its posts, each saved as <id>.obj beside the
 * index.
 */
public class FavoriteCategoryItem implements Serializable {

    public ArrayList<String> contentIndex = new ArrayList<>();
}
