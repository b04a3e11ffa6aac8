/*
 * Supplies a GridView with one ImageView per entry of a drawable-ID array. Each cell's size is the
 * frame's width and height divided by the row and column counts. The adapter also records every
 * ImageView it builds, so a caller can animate the whole board later.
 */
package com.belmenex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class SpinAdapter extends BaseAdapter {
    private Context mContext;
    private Integer[] images;
    private ArrayList<ImageView> imageViews;
    private int width, height, row, col;
    public SpinAdapter(Context context , int height, int width, int row, int col, Integer[] images)
    {
        this.mContext = context;
        this.height = height;
        this.width = width;
        this.row = row;
        this.col = col;
        this.images = images;
        imageViews = new ArrayList<>();
        Log.e("Sizee",""+images.length);
    }
    /**
     * Every array entry takes a cell, including null entries, which simply get no image resource
     * set.
     */
    public int getCount() {
        return images.length;
    }
    public Object getItem(int arg0) {
        return null;
    }
    public long getItemId(int position) {
        return images[position];
    }

    public ArrayList<ImageView> getImageViews() {
        return imageViews;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView ;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // SpinFragment passes row 4, which is also its GridView column count, so a 400 px wide
            // frame gives cells 100 px across.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width/row, height/col));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(10, 12, 10, 12);
            // Only freshly built views are recorded here. A recycled convertView was recorded when
            // it was first built, so the list holds each cell view once.
            imageViews.add(imageView);
        }
        else {
            imageView = (ImageView) convertView;
        }
        if(images[position]!=null){
            imageView.setImageResource(images[position]);
        }
        return imageView;
    }
}
