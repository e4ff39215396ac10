/*
 * Loads the native swlive library once per process; a failed load is printed and clears the flag,
 * so the next init call tries again.
 */
package net.dortatra.sz.core;

public class Core {
    // 只需要初始化一次
    private static boolean isInit = false;

    /**
     * 初始化核心库
     */
    public static void init() {
        if (isInit) return;
        isInit = true;

        try {
            System.loadLibrary("swlive");
        } catch (Throwable e) {
            e.printStackTrace();
            isInit = false;
        }
    }
}
