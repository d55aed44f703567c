/*
 * Read-only result wrapping an Info with an identity card's name, number, authority and timelimit
 * strings; this nested Info is separate from the package's top-level Info.
 */
package com.lorsarex.pay.bean;

public class IdCardInfo {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String name;
        private String number;
        private String authority;
        private String timelimit;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getAuthority() {
            return authority;
        }

        public String getTimelimit() {
            return timelimit;
        }
    }
}
