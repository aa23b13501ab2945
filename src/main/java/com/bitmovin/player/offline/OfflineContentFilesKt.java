/*
 * Derives the on-disk locations of an offline content from its rootFolder and encoded contentID.
 * getContentPath gives rootFolder/contentID. Each other getter places a fixed name, or a name
 * built from the contentID, inside that folder, and the thumbnail VTT sits one level deeper in a
 * thumb folder. These methods only build paths and File objects; they create nothing on disk.
 */
package com.bitmovin.player.offline;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class OfflineContentFilesKt {
    public static final File getActionFile(OfflineContent $this$actionFile) {
        Intrinsics.checkNotNullParameter($this$actionFile, "<this>");
        // Example: rootFolder "/r" and contentID "YWI" give "/r/YWI/YWI-action".
        File file = new File(getContentPath($this$actionFile),
                Intrinsics.stringPlus($this$actionFile.getContentID(), "-action"));
        return file;
    }

    public static final File getDataFile(OfflineContent $this$dataFile) {
        Intrinsics.checkNotNullParameter($this$dataFile, "<this>");
        File file = new File(getContentPath($this$dataFile), "data");
        return file;
    }

    public static final File getWctnFile(OfflineContent $this$wctnFile) {
        Intrinsics.checkNotNullParameter($this$wctnFile, "<this>");
        File file = new File(getContentPath($this$wctnFile), ".wctn");
        return file;
    }

    public static final File getCtnFile(OfflineContent $this$ctnFile) {
        Intrinsics.checkNotNullParameter($this$ctnFile, "<this>");
        File file = new File(getContentPath($this$ctnFile), ".ctn");
        return file;
    }

    public static final File getContentDataFile(OfflineContent $this$contentDataFile) {
        Intrinsics.checkNotNullParameter($this$contentDataFile, "<this>");
        // Uses the "-data" suffix on the contentID, a different file from the plain "data" file of
        // getDataFile.
        File file = new File(getContentPath($this$contentDataFile),
                Intrinsics.stringPlus($this$contentDataFile.getContentID(), "-data"));
        return file;
    }

    public static final File getStateFile(OfflineContent $this$stateFile) {
        Intrinsics.checkNotNullParameter($this$stateFile, "<this>");
        File file = new File(getContentPath($this$stateFile), "state");
        return file;
    }

    public static final File getDrmFile(OfflineContent $this$drmFile) {
        Intrinsics.checkNotNullParameter($this$drmFile, "<this>");
        File file = new File(getContentPath($this$drmFile), ".drm");
        return file;
    }

    /**
     * OfflineContent's constructor calls this while still choosing its contentID encoding, so it
     * must rely only on rootFolder and contentID.
     */
    public static final String getContentPath(OfflineContent $this$contentPath) {
        Intrinsics.checkNotNullParameter($this$contentPath, "<this>");
        File file = new File($this$contentPath.getRootFolder(), $this$contentPath.getContentID());

        String path = file.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "File(this.rootFolder, this.contentID).path");
        return path;
    }

    public static final File getThumbDirectory(OfflineContent $this$thumbDirectory) {
        Intrinsics.checkNotNullParameter($this$thumbDirectory, "<this>");
        File file = new File(OfflineContentFilesKt.getContentPath($this$thumbDirectory), "thumb");
        return file;
    }

    /**
     * Example: "/r/YWI/thumb/thumb.vtt"; the thumb folder is not created here.
     */
    public static final File getThumbVttFile(OfflineContent $this$thumbVttFile) {
        Intrinsics.checkNotNullParameter($this$thumbVttFile, "<this>");
        File file = new File(OfflineContentFilesKt.getThumbDirectory($this$thumbVttFile), "thumb.vtt");
        return file;
    }
}
