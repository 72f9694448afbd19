/*
 * Does file-level database copies. A backup copies one file to another through file channels. A
 * restore streams the input into the target file and then passes that file to DatabaseUpgrader.
 */
package com.taldator.GymLogCore.Backup;

import android.content.Context;

import com.taldator.GymLogCore.DataAccess.DatabaseUpgrader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class LocalDataAccess implements ILocalDataAccess {

    private Context context;

    public LocalDataAccess(Context context) {
        this.context = context;
    }

    @Override
    public void backupDatabaseToFileSystem(File currentDB, File backupDB) throws IOException {
        copyFile(currentDB, backupDB);
    }

    @Override
    public void restoreDatabaseFromFileSystem(InputStream data, File to) throws IOException {
        copyFile(data, to);
        // The upgrade runs only after the copy has finished and both streams are closed.
        upgradeDatabase(to);
    }

    private void upgradeDatabase(File to) {
        new DatabaseUpgrader().upgradeDatabase(to);
    }

    private void copyFile(InputStream is, File to) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(to);
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at the end of the stream, and any value of 0 or less ends the loop.
        while ((read = is.read(buffer)) > 0) {
            outputStream.write(buffer, 0, read);
        }
        outputStream.close();
        // The caller's stream is closed here, so it cannot be read again after a restore.
        is.close();
    }

    private void copyFile(File currentDB, File backupDB) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(currentDB);
        FileChannel currentDBChannel = fileInputStream.getChannel();
        FileOutputStream fileOutputStream = new FileOutputStream(backupDB);
        FileChannel backupDBChannel = fileOutputStream.getChannel();
        // FileOutputStream has already cut the target to zero length, and this copies the source's
        // full size from position 0, so the target ends up an exact copy.
        backupDBChannel.transferFrom(currentDBChannel, 0, currentDBChannel.size());
        fileInputStream.close();
        fileOutputStream.close();
        currentDBChannel.close();
        backupDBChannel.close();
    }
}
