/*
 * Plain holder for one buffered frame: a valid flag, a byte count, a millisecond timestamp and a
 * data array, with the constructor storing each argument unchanged.
 */
package net.dortatra.sz.encoder;

public class DataItem {
    public boolean valid = false;   // 此帧数据是否可用
    public int size = 0;            // 此帧数据大小
    public long utcMs = 0;          // 此帧数据时间戳
    public byte[] data = null;      // 此帧数据

    // 指定数据块大小
    public DataItem(boolean val, long time, int size, byte[] data) {
        this.valid = val;
        this.utcMs = time;
        this.size = size;
        this.data = data;
    }
}
