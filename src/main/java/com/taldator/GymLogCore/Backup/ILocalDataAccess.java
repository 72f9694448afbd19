package com.taldator.GymLogCore.Backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a database file to another file, or restores one from a stream into a target file.
 */
public interface ILocalDataAccess {

    void backupDatabaseToFileSystem(File from, File to) throws IOException;

    void restoreDatabaseFromFileSystem(InputStream data, File to) throws IOException;
}
