package net.dortatra.sz.encoder;

/**
 * Both methods receive the same per-second byte differences. speed gets them cast to int.
 */
public interface WlTrafficsListener {
    // 每秒更新一次
    void change(long receive, long send);
    // receive,send 为bytes单位 （上一秒速度）
    void speed(int receive, int send);
}
