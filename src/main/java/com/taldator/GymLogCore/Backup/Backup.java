/*
 * Holds a backup payload as a Base64 string together with id and user fields, converting raw bytes
 * to and from that string.
 */
package com.taldator.GymLogCore.Backup;

import android.util.Base64;

public class Backup {
    public String data;
    public String Id;
    public String userid;
    
    public void setData(byte[] data) {
        this.data = Base64.encodeToString(data, Base64.DEFAULT);
    }
    
    public byte[] getData() {
        return Base64.decode(data, Base64.DEFAULT);
    }
    
}
