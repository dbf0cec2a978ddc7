package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DefaultCompletionModelTest {

    @Test
    void prefixAndInfixMatchingIgnoreCaseAndKeepHistoryOrder() {
        DefaultCompletionModel m = new DefaultCompletionModel();
        // Inserts items 0 to 4 of the array, that is, all four.
        m.insert(new Object[] { "Beograd", "Bor", "beočin", "Novi Sad" }, 0, 4);

        // "be" matches Beograd and beočin regardless of case. Their shared prefix keeps the first
        // item's case, and the list is left with these two.
        assertEquals("Beo", m.completeUniquePrefix("be"));
        assertEquals(2, m.getSize());
        assertEquals("Beograd", m.getElementAt(0));
        assertEquals(1, m.getIndexOf("beočin"));

        // The match is not only at the start and ignores case: "SAD" finds "Novi Sad".
        m.traverseAll("SAD");
        assertEquals(1, m.getSize());
        assertEquals("Novi Sad", m.getElementAt(0));
    }

    /** A mark on an item that typed text filters out of the list is kept when another item is marked. */
    @Test
    void marksOfFilteredOutItemsStay() {
        DefaultCompletionModel m = new DefaultCompletionModel();
        m.insert(new Object[] { "Beograd", "Bor", "Novi Sad" }, 0, 3);
        // An empty text shows every item, so each one can be marked.
        m.traverseAll("");
        m.toggleMark("Beograd");
        m.traverseAll("SAD");
        m.toggleMark("Novi Sad");
        assertEquals(Arrays.asList("Beograd", "Novi Sad"), m.getMarkedItems());
    }
}
