package com.taldator.GymLogCore.Misc;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class FileUtils {
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile)
            throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            // Copies the source from offset 0 up to its current size into the target channel.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            // The nested finally makes sure the target channel is still closed even if closing the
            // source channel throws.
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }

    /**
     * gets the DB file on the sd card where the backup is located
     * @return the DB file on the sd card
     */
    public static File getBackupDbFile() {
        File sd = Environment.getExternalStorageDirectory();
        String backupDBPath = "redyGymLog.db";
        return new File(sd, backupDBPath);
    }

    /**
     * Tries to load (read) the received file.
     * @param f the file to load
     * @return the file contents, or an empty array if loading failed
     */
    public static byte[] load(File f) {
        byte[] contents;
        try (FileInputStream fin = new FileInputStream(f)) {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // The file is read in 0x80000-byte chunks, which is 524,288 bytes.
            byte[] readBuf = new byte[0x80000];
            for (int read = fin.read(readBuf); read > 0; read = fin.read(readBuf)) {
                bout.write(readBuf, 0, read);
            }
            contents = bout.toByteArray();
        } catch (Exception e) {
            contents = new byte[0];
        }
        return contents;
    }

    /**
     * Gets the string represented by the inputstream
     * @param is the inputstream
     * @return the string represented by the inputstream
     * @throws IOException
     */
    public static StringBuilder inputStreamToString(InputStream is) throws IOException{
        // The stream is left open, so closing it stays with the caller.
        StringBuilder total = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = rd.readLine()) != null) {
            // readLine drops line terminators, so lines are joined with no separator. For example,
            // "a\nb" becomes "ab".
            total.append(line);
        }
        return total;
    }
}
