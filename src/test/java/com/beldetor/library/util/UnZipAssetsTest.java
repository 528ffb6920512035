/*
 * Builds a zip holding a file under nested folders that have no entries of their own, plus one
 * empty folder entry, and unpacks it with unZip2. It checks that the file's parent folders were
 * created and the folder entry became a directory.
 */
package com.beldetor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking an archive that lists its files without separate folder entries. */
public class UnZipAssetsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesInFoldersWithoutFolderEntriesAreUnpacked() throws Exception {
        File zip = folder.newFile("theme.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("img/bg/top.png"));
            out.write("top".getBytes(StandardCharsets.UTF_8));
            // A name ending in / marks a directory entry with no data, and the test expects unZip2
            // to make it as a folder, not a file.
            out.putNextEntry(new ZipEntry("css/dark/"));
        }
        File dest = new File(folder.getRoot(), "theme");

        assertTrue(UnZipAssets.unZip2(zip.getAbsolutePath(), dest.getAbsolutePath()));
        assertEquals("top", new String(Files.readAllBytes(new File(dest, "img/bg/top.png").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dest, "css/dark").isDirectory());
    }
}
