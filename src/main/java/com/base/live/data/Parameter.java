/*
 * Holds the message-server ports, the protocol that prefixes push URLs, and a lazily resolved
 * server host, and joins host and port into "host:port" strings.
 */
package com.base.live.data;

import com.telnozo.starfactory.user.model.UserInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class Parameter {
    public static final int PORT_1 = 5000;
    public static final int PORT_2 = 6000;
    
    /**
     * ResLiveStart uses this as the required scheme of a push URL and when it builds one locally.
     */
    public static final String LIVE_UPLOAD_PROTOCOL = "rtmp";
    
    /** msg server **/
    private static String HOST_IP = null;
    /**
     * Parses the fixed URL only while HOST_IP is null and caches its host. If parsing throws,
     * HOST_IP stays null, this call returns null and the next call tries again.
     */
    public static String getLiveRoomServer() {
        if (HOST_IP == null) {
            try {
                URL url = new URL("http://msg-server.example:" + PORT_1 + "/");
                HOST_IP = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return HOST_IP;
    }
    
    /**
     * Joins the host and PORT_1, so host h gives "h:5000". A null host gives "null:5000" through
     * string concatenation.
     */
    public static String getLiveRoomServerWidthPort1() {
        return getLiveRoomServer() + ":" + PORT_1;
    }
    
    public static String getLiveRoomServerWithPort2() {
        return getLiveRoomServer() + ":" + PORT_2;
    }
    
    public static UserInfo getUserInfo(){
        //TODO　根据用户登录状态，返回用户信息
        UserInfo bean = new UserInfo();
        bean.id = "1000000001";
        bean.nickname = "demo_user";
        return  bean;
    }
    
}
