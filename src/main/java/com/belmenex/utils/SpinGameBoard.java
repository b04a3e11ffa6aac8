package com.belmenex.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

public class SpinGameBoard {
    private ArrayList<SpinDetails> mCards;
    // Cell indexes of the first and second pick; -1 while that pick is not made.
    private int[] mSelected = {-1, -1};
    private Stack<SpinDetails[]> mMatchedPairs;

    public SpinGameBoard(int size) {
        this.mCards = new ArrayList<>(size);
        this.mMatchedPairs = new Stack<>();
    }

    public void addImage(Integer id) {
        mCards.add(new SpinDetails(id));
    }

    /**
     * Puts the cards in random order and returns their drawable ids in that order; cell i is card i
     * from then on.
     */
    public Integer[] shuffle() {
        Collections.shuffle(mCards);
        Integer[] ids = new Integer[mCards.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mCards.get(i).getmDrawableID();
        }
        return ids;
    }

    public void setImageSelectedFirstByIndex(int position) {
        mSelected[0] = position;
    }

    public void setImageSelectedSecondByIndex(int position) {
        mSelected[1] = position;
    }

    public boolean isImageSelected(int which) {
        return mSelected[which] != -1;
    }

    public boolean flipFirst() {
        return flip(0);
    }

    public boolean flipSecond() {
        return flip(1);
    }

    /**
     * Turns the picked card face up and returns false. A card already face up (matched, or the cell
     * of the first pick) drops the pick and returns true, so the tap is ignored.
     */
    private boolean flip(int which) {
        SpinDetails card = mCards.get(mSelected[which]);
        if (card.isFlipped()) {
            mSelected[which] = -1;
            return true;
        }
        card.setFlipped(true);
        return false;
    }

    public int getDrawableId(int which) {
        return mCards.get(mSelected[which]).getmDrawableID();
    }

    /**
     * True when both picks show the same picture; then both are matched, remembered as the latest
     * matched pair, and the picks are cleared.
     */
    public boolean isSelectedImagesMatching() {
        SpinDetails first = mCards.get(mSelected[0]);
        SpinDetails second = mCards.get(mSelected[1]);
        if (!first.equals(second)) {
            return false;
        }
        first.setMatch(true);
        second.setMatch(true);
        mMatchedPairs.push(new SpinDetails[]{first, second});
        mSelected[0] = mSelected[1] = -1;
        return true;
    }

    /** Turns both picks face down and clears them, after a mismatch. */
    public void resetSelectedImages() {
        for (int which = 0; which < 2; which++) {
            mCards.get(mSelected[which]).setFlipped(false);
            mSelected[which] = -1;
        }
    }

    public boolean isAllImagesMatch() {
        for (SpinDetails card : mCards) {
            if (!card.isMatch()) {
                return false;
            }
        }
        return true;
    }

    /** Turns the latest matched pair not yet turned back face down and unmatched. */
    public void flipBack() {
        for (SpinDetails card : mMatchedPairs.pop()) {
            card.setFlipped(false);
            card.setMatch(false);
        }
    }
}
