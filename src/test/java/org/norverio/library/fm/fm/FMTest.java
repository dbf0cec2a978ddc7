package org.norverio.library.fm.fm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norverio.library.NorverioHistoryForComboBox;

class FMTest {

    @TempDir
    Path dir;

    private final String caption = "FMTest" + System.nanoTime();

    @AfterEach
    void removeHistory() throws Exception {
        Preferences p = new NorverioHistoryForComboBox(caption).getPreferences();
        for (String key : p.keys()) {
            if (key.startsWith(caption + ".")) {
                p.remove(key);
            }
        }
    }

    private FM fm() throws IOException {
        Files.createDirectory(dir.resolve("pod"));
        Files.writeString(dir.resolve("a.txt"), "a");
        Files.writeString(dir.resolve("b.txt"), "b");
        Files.writeString(dir.resolve("c.pdf"), "c");
        List<FMFilterDataItem> fdi = new ArrayList<FMFilterDataItem>();
        fdi.add(new FMFilterDataItem("Text files", false, true, new String[]{"txt"}, FMFilterDataItem.FILES_ONLY));
        fdi.add(new FMFilterDataItem("Sve - *.*", true, true, new String[]{"*.*"}, FMFilterDataItem.FILES_AND_DIRECTORIES));
        FM fm = new FM(fdi, caption);
        fm.run(dir.toString());
        return fm;
    }

    private int row(FM fm, String name) {
        return fm.model.indexOf(dir.resolve(name).toFile());
    }

    @Test
    void okFiresTheSelectedFilesTheFilterAllowsAndRemembersTheFolder() throws IOException {
        FM fm = fm();
        List<Object> fired = new ArrayList<Object>();
        fm.getFrame().addPropertyChangeListener("NorverioFMOK", e -> fired.add(e.getNewValue()));

        // the txt filter lists the folder (to move through) and the txt files, not c.pdf
        assertEquals(3, fm.model.getRowCount());
        assertEquals(-1, row(fm, "c.pdf"));

        fm.fileTable.getSelectionModel().setSelectionInterval(row(fm, "pod"), row(fm, "pod"));
        fm.fileTable.getSelectionModel().addSelectionInterval(row(fm, "b.txt"), row(fm, "b.txt"));
        fm.okButton.doClick(0);

        // FILES_ONLY: the selected folder is not part of the choice
        assertEquals(List.of(List.of(dir.resolve("b.txt").toFile())), fired);
        assertEquals(dir.toFile().getAbsolutePath(), new NorverioHistoryForComboBox(caption).getNames()[0]);
    }

    @Test
    void prekidFiresNorverioFMPrekid() throws IOException {
        FM fm = fm();
        List<String> fired = new ArrayList<String>();
        fm.getFrame().addPropertyChangeListener(e -> fired.add(e.getPropertyName()));
        fm.prekidButton.doClick(0);
        assertEquals(List.of("NorverioFMPrekid"), fired);
        assertNull(new NorverioHistoryForComboBox(caption).getNameAt(0));
    }
}
