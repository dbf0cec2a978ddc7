package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DefaultCompletionModelTest {

    @Test
    void prefixAndInfixMatchingIgnoreCaseAndKeepHistoryOrder() {
        DefaultCompletionModel m = new DefaultCompletionModel();
        m.insert(new Object[] { "Beograd", "Bor", "beočin", "Novi Sad" }, 0, 4);

        assertEquals("Beo", m.completeUniquePrefix("be"));
        assertEquals(2, m.getSize());
        assertEquals("Beograd", m.getElementAt(0));
        assertEquals(1, m.getIndexOf("beočin"));

        m.traverseAll("SAD");
        assertEquals(1, m.getSize());
        assertEquals("Novi Sad", m.getElementAt(0));
    }
}
