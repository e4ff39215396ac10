/*
 * Serializable shape of the upgrade response: a numeric code, a message and a nested Bean carrying
 * the version string, download URL, force flag and description.
 */
package com.telnozo.starfactory.upgrade;

import java.io.Serializable;

public class VersionBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public int                code;
    public String             message;
    public Bean               data;

    public class Bean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String             verson;
        public String             downloadUrl;
        public int                force;
        public String             description;
    }
}
