// Stand-in for the TakePhoto library's CompressConfig (com.jph.takephoto): the compression limit.
package com.jph.takephoto.compress;

public class CompressConfig {

    private int maxSize;

    /** Upper bound in bytes for the compressed file; 0 means no bound. */
    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
