package rachel.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rachel.ResMan;
import rachel.loader.ClassResourceLoader;

class FileUtilsTest {

    @Test
    void resourceOfTheAnchorIsSavedReplacingTheFile(@TempDir Path dir) throws Exception {
        byte[] expected;
        try (InputStream in = FileUtilsTest.class.getResourceAsStream("FileUtilsTest.class")) {
            expected = in.readAllBytes();
        }
        File target = dir.resolve("out.tmp").toFile();
        Files.write(target.toPath(), new byte[expected.length + 100]);

        ResMan.setResourceLoader(new ClassResourceLoader(FileUtilsTest.class));
        try (InputStream in = ResMan.getInputStream("rachel/util/FileUtilsTest.class")) {
            FileUtils.saveStreamToFile(in, target);
        }
        assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
    }
}
