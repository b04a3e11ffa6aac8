/*
 * Holds one card's drawable resource ID along with its flipped and matched flags. Equality and
 * hash code depend only on the drawable ID, so two cards showing the same image are equal whatever
 * their flags.
 */
package com.belmenex.utils;

public class SpinDetails {
    private int mDrawableID;
    private boolean isFlipped;
    private boolean isMatch;
    public SpinDetails(int id){
        this.mDrawableID = id;
        this.isFlipped = false;
        this.isMatch = false;
    }

    public int getmDrawableID() {
        return mDrawableID;
    }
    public boolean isFlipped() {
        return isFlipped;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public void setFlipped(boolean flipped) {
        isFlipped = flipped;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparison needs the exact same class, so an instance of a subclass never equals a
        // SpinDetails.
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (mDrawableID != ((SpinDetails) obj).mDrawableID)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return mDrawableID;
    }
}
