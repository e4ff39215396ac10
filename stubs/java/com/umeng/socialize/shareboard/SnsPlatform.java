// Stand-in for the Umeng share SDK's com.umeng.socialize.shareboard.SnsPlatform: a platform cell of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
