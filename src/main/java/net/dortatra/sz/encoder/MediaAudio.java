/*
 * Captures microphone PCM with AudioRecord and hands it to a MediaEncoder as audio data on a
 * dedicated thread. Construction probes combinations of sample rate, sample size and channel
 * layout and keeps the first AudioRecord that initialises, storing the chosen settings in static
 * fields that the getters report. start launches the read loop at most once and only with an
 * initialised recorder. stop clears the flag, waits up to a second for the thread, then stops the
 * recorder, and release frees it. The class also carries a WAV header writer for PCM files and an
 * inner ring of fixed 4096-byte blocks with a timer task that drains it.
 */
package net.dortatra.sz.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MediaAudio {
    private static final String TAG = "MediaAudio";

    /**
     * Static, so the settings found by the latest findAudioRecord call are shared by every
     * instance.
     */
    public static int mSampleRateInHz = 44100;          // 录制音频的采样率，每秒钟能够采集的样本的次数
    private static int mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;      // 通道设置 双声道
    private static int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;          // 指定采样深度，只有两个值，8位和16位

    private int mAudioSource = MediaRecorder.AudioSource.MIC;   // 麦克风
    /**
     * Replaced by the minimum buffer size of the chosen configuration; the read loop sizes its
     * array from this value.
     */
    private int mBufferSizeInBytes = 2048;                      // 录音最小buffer大小
    private volatile boolean mIsRecord = false;                 // 是否正在录音
    private MediaEncoder mEncoder;                              // 编码类
    private AudioRecord mAudioRecord;                           // 录音对象
    private Thread mRecodeThread;                               // 录音线程

    public MediaAudio() {
        initAudioRecoder();
    }

    public void setEncoder(MediaEncoder encoder) {
        this.mEncoder = encoder;
    }

    public int getChannelConfig() {
        // Returns the channel count: 2 for stereo and 1 for any other layout.
        return (mChannelConfig == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;
    }

    public boolean is16bit() {
        return mAudioFormat == AudioFormat.ENCODING_PCM_16BIT;
    }

    public int getSampleRateInHz() {
        return mSampleRateInHz;
    }

    public void start() {
        startAudioRecoder();
    }

    public void stop() {
        // The flag is cleared first so the loop exits; the recorder is stopped only after the
        // thread has had up to 1000 ms to finish, and stopping proceeds even if it has not.
        mIsRecord = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        if (mRecodeThread != null) {
            try {
                mRecodeThread.join(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != mAudioRecord) {
            mAudioRecord.stop();
        }
    }

    public void release() {
        if (null != mAudioRecord) {
            mAudioRecord.release();
            // Nulling the field makes a later start log an error and return.
            mAudioRecord = null;
        }
    }

    /**
     * 初始化音频采集
     */
    private void initAudioRecoder() {
        mAudioRecord = findAudioRecord();
    }

    public AudioRecord findAudioRecord() {
        // Combinations are tried in this order, 16-bit before 8-bit and mono before stereo, so
        // 8000 Hz 16-bit mono is taken whenever the device accepts it.
        int[] sampleRates = {8000, 44100, 22050, 11025};
        for (int rate : sampleRates) {
            for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT}) {
                for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                    try {
                        Log.i(TAG, "initAudioRecoder try. rate " + rate + "Hz, bits: " + audioFormat + ", channel: " + channelConfig);
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            // check if we can instantiate and have a success
                            AudioRecord recorder = new AudioRecord(mAudioSource, rate, channelConfig, audioFormat, bufferSize);
                            // A recorder that fails to initialise is released before the next
                            // combination is tried, and any exception skips to the next one.
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                mBufferSizeInBytes = bufferSize;
                                mSampleRateInHz = rate;
                                mChannelConfig = channelConfig;
                                mAudioFormat = audioFormat;
                                Log.i(TAG, "initAudioRecoder success. rate " + rate + "Hz, bits: " + audioFormat + ", channel: " + channelConfig + ", buffersize = " + bufferSize + ", audioFormat = " + audioFormat);
                                return recorder;
                            }
                            recorder.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null when no combination works; start then logs the problem and does nothing.
        return null;
    }

    /**
     * 开始录制
     */
    private void startAudioRecoder() {
        if (mIsRecord) return;

        if (mAudioRecord == null) {
            Log.e(TAG, "startAudioRecoder, null == mAudioRecord");
            return;
        }

        int initialState = mAudioRecord.getState();
        Log.i(TAG, "startAudioRecoder, state = " + initialState);
        // An uninitialised recorder is dropped, so every later start returns early at the null
        // check.
        if (AudioRecord.STATE_INITIALIZED != initialState) {
            mAudioRecord = null;
            return;
        }

        // The flag is set before the thread starts, so the loop's condition already holds on its
        // first check.
        mIsRecord = true;

        // 启动录音
        mAudioRecord.startRecording();

        mRecodeThread = new Thread(recodeRunnable);
        mRecodeThread.start();
    }

    // 将录制的音频数据一块儿写入
    private Runnable recodeRunnable = new Runnable() {
        // Reuses one array for every read of up to mBufferSizeInBytes bytes; type 1 marks audio
        // with a timestamp of 0. Without an encoder the first putData throws, and the outer catch
        // ends the loop.
        @Override
        public void run() {
            try {
                int read;
                byte[] data = new byte[mBufferSizeInBytes];
                while (mIsRecord) {
                    read = mAudioRecord.read(data, 0, mBufferSizeInBytes);
                    // 1 表示音频数据
                    mEncoder.putData(1, 0, data, read);

                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 将pcm文件转为wav文件
    private void copyWaveFile(String inFilename, String outFilename) {
        FileInputStream in;
        FileOutputStream out;
        long totalAudioLen = 0;
        // totalDataLen is the audio length plus 36, the 44-byte header minus its first 8 bytes;
        // 88200 bytes of audio give 88236.
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = mSampleRateInHz;
        // Example: 44100 Hz stereo gives 16 * 44100 * 2 / 8 = 176400 bytes per second.
        long byteRate = 16 * mSampleRateInHz * getChannelConfig() / 8;
        byte[] data = new byte[mBufferSizeInBytes];
        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            totalAudioLen = in.getChannel().size();
            // 解码数据大小
            totalDataLen = totalAudioLen + 36;
            WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, getChannelConfig(), byteRate);
            int len;
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }
            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为wav文件填写文件头
     *
     * @param out            FileOutputStream
     * @param totalAudioLen  总数据长度
     * @param totalDataLen   解码数据额大小 totalAudioLen+36
     * @param longSampleRate 采样率
     * @param channels       通道
     * @param byteRate       字节率
     * @throws IOException
     */
    private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate,
                                     int channels, long byteRate) throws IOException {

        // Builds the standard 44-byte RIFF/WAVE header with multi-byte fields stored low byte
        // first, so a rate of 44100 (0xAC44) is written as 0x44, 0xAC, 0, 0.
        byte[] header = new byte[44];
        header[0] = 'R';// RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff);// 数据大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';// WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';// WAVE
        header[12] = 'f';// 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;// fmt块大小 16
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;// 编码方式 1为PCM编码格式
        header[21] = 0;
        header[22] = (byte) channels;// 通道数
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff);// 采样率
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);// 字节率
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // Block align and bits per sample are written as the fixed values 4 and 16, which
        // correspond to 16-bit stereo, whatever is passed in channels.
        header[32] = 4;// 块对齐
        header[33] = 0;
        header[34] = 16;// 采样位数
        header[35] = 0;

        header[36] = 'd';// data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff);// 总数据长度
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        out.write(header, 0, 44);
    }

    /**
     * Ring of 900 preallocated 4096-byte blocks, 3686400 bytes in all; read fills the block at
     * indexRead from the recorder, and write passes the block at indexWrite to the encoder.
     */
    public class DataCircle {
        private static final int CIRCLE_COUNT = 900;// 环形数据缓冲区大小(不得小于3)
        public int indexRead = 0;                   // 数据写入指针
        public int indexWrite = 0;                  // 数据读取指针
        //最小缓冲区长度 = 音频损失容忍的最大时间 * mSampleRateInHz * 声道数 * 快的位深
        public ArrayList<DataItem> datas = null;    // 数据缓冲区
        public static final int BYTES = 4096;       // 单个缓冲区大小

        // 初始化CIRCLE_COUNT个音频缓冲块
        public DataCircle() {
            // 分配缓冲区
            datas = new ArrayList<>();
            for (int i = 0; i < CIRCLE_COUNT; i++) {
                datas.add(new DataItem());
            }
        }

        // 将缓冲区内的音频数据送入编码器
        public void write() {
            // At most one block is sent per call, and only once read has marked it valid;
            // otherwise the pointer stays where it is.
            if (datas.get(indexWrite).valid) {
                mEncoder.putData(1, datas.get(indexWrite).utcMs, datas.get(indexWrite).data, datas.get(indexWrite).size);
                datas.get(indexWrite).valid = false;
                indexWrite = (indexWrite + 1) % CIRCLE_COUNT;
            }
        }

        // 从录音对象读取数据存入缓冲区
        public void read() {
            datas.get(indexRead).size = mAudioRecord.read(datas.get(indexRead).data, 0, mBufferSizeInBytes);
            // On ERROR_INVALID_OPERATION the block stays unmarked and indexRead does not move, so
            // the next read retries the same block.
            if(AudioRecord.ERROR_INVALID_OPERATION != datas.get(indexRead).size){
                datas.get(indexRead).utcMs = System.currentTimeMillis();
                datas.get(indexRead).valid = true;
                indexRead = (indexRead + 1) % CIRCLE_COUNT;
            }
        }
    }

    public class DataItem {
        public boolean valid = false;
        public int size = 0;
        public long utcMs = 0;
        public byte[] data = new byte[DataCircle.BYTES];
    }

    // 定时写入任务所用的定时器，stop时取消
    private Timer mTimer = null;
    /**
     * Each run drains at most one block from mDataCircle into the encoder.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mDataCircle.write();
        }
    }
    private DataCircle mDataCircle = null;
}
