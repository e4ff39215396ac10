/*
 * A serializable record with an id, a name, a type and a count.
 */
package com.telnozo.starfactory.leaderboard;

import java.io.Serializable;

public class RankModel implements Serializable {
    public int id;
    public String name;
    public int type;
    public int count;
}
