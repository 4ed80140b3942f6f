package com.sytatro.VKGroupContent.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The category class under the old app's name, to write an index as the old app did. */
public class FavoriteCategoryItem implements Serializable {

    public ArrayList<String> contentIndex = new ArrayList<>();
}
