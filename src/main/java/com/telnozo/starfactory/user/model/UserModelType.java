package com.telnozo.starfactory.user.model;

/**
 * 说明：
 * 与后端约定的一些类型
 * 
 *
 */
public class UserModelType {

    /**
     * 身份定义
     *
     */
    public final static class UserIdentity{
        /**群主/门卫 */
        public final static int GROUP_MASTER = 2;
        
        /**普通用户*/
        public final static int NOMAL = 1;
        
        /**
         * 主播
         */
        public final static int ANCTOR = 99;
        /**
         * 明星
         */
        public final static int STAR = 100;
    }
}
