/*
 * Tests the file manager FM, the combo-box history behind it and the general preferences pane. The
 * fm() helper builds an FM with two filter items and runs it on a temporary folder. Each test
 * instance has its own caption, and removeHistory deletes the preference keys stored under that
 * caption after every test, so one test's history cannot leak into another.
 */
package org.norverio.library.fm.fm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norverio.Main;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.fm.prefs.GeneralPreferencesPane;

class FMTest {

    @TempDir
    Path dir;

    /**
     * nanoTime makes the caption differ between test instances and runs, which keeps their history
     * keys apart in the shared Preferences node.
     */
    private final String caption = "FMTest" + System.nanoTime();

    @AfterEach
    void removeHistory() throws Exception {
        Preferences p = new NorverioHistoryForComboBox(caption).getPreferences();
        for (String key : p.keys()) {
            // Only keys prefixed by this caption and a dot are removed, so other keys in the node
            // stay.
            if (key.startsWith(caption + ".")) {
                p.remove(key);
            }
        }
    }

    private FM fm() {
        List<FMFilterDataItem> fdi = new ArrayList<FMFilterDataItem>();
        fdi.add(new FMFilterDataItem("Text files", false, true, new String[]{"txt"}, FMFilterDataItem.FILES_ONLY));
        fdi.add(new FMFilterDataItem("Sve - *.*", true, true, new String[]{"*.*"}, FMFilterDataItem.FILES_AND_DIRECTORIES));
        FM fm = new FM(fdi, caption);
        fm.run(dir.toString());
        return fm;
    }

    @Test
    void prekidFiresNorverioFMPrekid() {
        FM fm = fm();
        List<String> fired = new ArrayList<String>();
        fm.getFrame().addPropertyChangeListener(e -> fired.add(e.getPropertyName()));
        // doClick(0) presses the button without holding it down and runs its listeners before
        // returning.
        fm.prekidButton.doClick(0);
        // The listener records every property change on the frame, so the equality also proves
        // nothing else fired during the click.
        assertEquals(List.of("NorverioFMPrekid"), fired);
        // No name at index 0 means the cancel stored nothing under this caption.
        assertNull(new NorverioHistoryForComboBox(caption).getNameAt(0));
    }

    /** The last name removed from the history stays removed after a reload. */
    @Test
    void uklonjenoImeNeVracaSe() {
        NorverioHistoryForComboBox h = new NorverioHistoryForComboBox(caption);
        h.addName("a");
        h.removeName("a");
        // A fresh instance has to read the history back from preferences, so 0 shows the removal
        // was saved, not just dropped from memory.
        assertEquals(0, new NorverioHistoryForComboBox(caption).length());
    }

    /** After the options are loaded, the repaint spinner's arrow steps the value by 5. */
    @Test
    void spinnerOpcijaKoraca() throws Exception {
        Object[] v = Main.edt(() -> {
            GeneralPreferencesPane p = new GeneralPreferencesPane();
            p.loadPrefs();
            // The spinner is expected as the second child of the pane's first panel; a layout
            // change there breaks these casts.
            JSpinner s = (JSpinner) ((JPanel) p.getComponent(0)).getComponent(1);
            return new Object[] {s.getValue(), s.getNextValue()};
        });
        // getNextValue does not change the spinner; if the loaded value is 100, the next value
        // must be 105.
        assertEquals(((Number) v[0]).intValue() + 5, v[1]);
    }
}
