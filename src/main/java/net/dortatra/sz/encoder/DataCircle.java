/*
 * Fixed ring of reusable frame slots, shared between a producer that caches frames and a consumer
 * that takes them for upload, with every access guarded by one lock. indexCache marks the slot
 * written last and indexUpload the slot taken last. Each side moves its own pointer forward by
 * one, modulo the slot count, and reads a slot's valid flag to tell filled slots from free ones.
 * The writer drops a frame while the slot two beyond its next position is still unread, and the
 * reader never takes the slot the writer filled last, so the two pointers always keep a gap.
 */
package net.dortatra.sz.encoder;

import java.util.ArrayList;

public class DataCircle {
    // 环形数据缓冲区大小(不得小于3)
    private static final int CIRCLE_COUNT = 20;

    public int indexCache = 0;  // 数据写入指针
    public int indexUpload = 0; // 数据读取指针
    public ArrayList<DataItem> datas = null;    // 数据缓冲区

    private int count = CIRCLE_COUNT;
    private Object mObjSync = new Object();

    // 初始化指定帧数的缓冲区
    public DataCircle(int number, int size) {
        // number must be positive, because with 0 every % count in the other methods throws
        // ArithmeticException; each slot starts empty with its own zeroed array of size bytes.
        count = number;
        // 分配缓冲区
        datas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            datas.add(new DataItem(false, System.currentTimeMillis(), size, new byte[size]));
        }
    }

    // 返回上传数据存储容量
    public int getPercent() {
        synchronized (mObjSync) {
            // 数据写入指针下一存放位置
            int indexWrite = (indexCache + 1) % count;
            // Example with 20 slots: indexCache 4 gives next slot 5 and a look-ahead at slot 7; if
            // slot 7 is free and indexUpload is 2, width = 20 - 1 - 5 + 2 = 16, and 16 * 100 / 20
            // = 80.
            int temp1 = (indexWrite + 2) % count;

            // 当上传及写入指针相遇时，判断数据是否可用
            if (!datas.get(temp1).valid) {
                // 计算已缓存比例
                int width = 0;
                if (indexWrite >= indexUpload) {
                    width = count - 1 - indexWrite + indexUpload;
                } else {
                    width = indexUpload - indexWrite;
                }
                return width * 100 / count;
            } else {
                // While the look-ahead slot still holds unread data, a fixed 90 is reported
                // instead of a computed gap.
                return 90;
            }
        }
    }


    // 取出要上传的数据
    public DataItem getData() {
        synchronized (mObjSync) {
            // 数据读取指针下一读取位置
            int indexWrite = (indexUpload + 1) % count;

            // 当上传及写入指针相遇时，判断数据是否可用
            if (indexWrite != indexCache && datas.get(indexWrite).valid) {
                indexUpload = indexWrite;
                // 销毁读取后的数据防止重复读取
                datas.get(indexWrite).valid = false;
                return datas.get(indexWrite);
            } else {
                // 如果不存在可用数据则返回null
                return null;
            }
        }
    }

    // 向缓冲区内存放视频原始数据，返回可用内存数据首地址
    public byte[] cacheData(byte[] data) {
        synchronized (mObjSync) {
            // 数据写入指针下一存放位置
            int indexWrite = (indexCache + 1) % count;
            int temp1 = (indexWrite + 2) % count;

            // 当上传及写入指针相遇时，判断数据是否可用
            if (datas.get(temp1).valid) {
                return datas.get(indexWrite).data;
            } else {
                // 如果上传指针被索引，则不更新数值（防止误存大量数据）
                if (indexWrite != indexUpload) {
                    indexCache = indexWrite;
                    // 复制传输的数据
                    datas.get(indexWrite).data = data;
                    datas.get(indexWrite).size = data.length;
                    datas.get(indexWrite).utcMs = System.currentTimeMillis();
                    // 确认此帧数据可用
                    datas.get(indexWrite).valid = true;
                }
                // 返回可存放首地址
                return datas.get(indexCache).data;
            }
        }
    }

    // 清除数据
    public void clearData() {
        synchronized (mObjSync) {
            indexCache = 0;
            indexUpload = 0;
            for (int i = 0; i < count; i++) {
                datas.get(i).valid = false;
            }
        }
    }
}
