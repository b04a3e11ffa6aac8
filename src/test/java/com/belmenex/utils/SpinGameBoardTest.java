/*
 * Checks, on a four-card board of two 7s and two 8s, that a tap on a face-up card is refused.
 * Picking the first pick's own cell as the second pick, or picking a card that is already matched,
 * makes flip return true and clears that pick. A fresh card flips, and the two 7s match.
 */
package com.belmenex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class SpinGameBoardTest {

    @Test
    public void tapOnFaceUpCardIsIgnored() {
        SpinGameBoard board = new SpinGameBoard(4);
        for (int id : new int[]{7, 8, 7, 8}) {
            board.addImage(id);
        }
        List<Integer> cells = Arrays.asList(board.shuffle());
        int seven = cells.indexOf(7), otherSeven = cells.lastIndexOf(7);
        board.setImageSelectedFirstByIndex(seven);
        assertFalse(board.flipFirst());
        // The first pick's own cell as second pick.
        board.setImageSelectedSecondByIndex(seven);
        assertTrue(board.flipSecond());
        assertFalse(board.isImageSelected(1));
        board.setImageSelectedSecondByIndex(otherSeven);
        assertFalse(board.flipSecond());
        assertEquals(7, board.getDrawableId(1));
        assertTrue(board.isSelectedImagesMatching());
        // A matched card.
        board.setImageSelectedFirstByIndex(otherSeven);
        assertTrue(board.flipFirst());
        assertFalse(board.isImageSelected(0));
    }
}
