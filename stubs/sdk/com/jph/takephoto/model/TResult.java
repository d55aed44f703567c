// Stand-in for the TakePhoto library's TResult (com.jph.takephoto): the outcome of one take/pick.
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    /** The taken image; null in a failure result. */
    public TImage getImage() {
        return image;
    }
}
