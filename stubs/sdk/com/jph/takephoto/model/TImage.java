// Stand-in for the TakePhoto library's TImage (com.jph.takephoto): one taken or picked image.
package com.jph.takephoto.model;

public class TImage {

    /**
     * In the library this is null when compression is off, and the original file's path comes from
     * a separate getOriginalPath.
     */
    private final String compressPath;

    /** compressPath: the compressed file, or the original file when compression is off. */
    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
