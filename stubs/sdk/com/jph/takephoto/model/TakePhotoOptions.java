// Stand-in for the TakePhoto library's TakePhotoOptions (com.jph.takephoto): how pictures are picked.
package com.jph.takephoto.model;

public class TakePhotoOptions {

    /**
     * In the library, true makes gallery picks open the library's own album screen rather than a
     * system picker.
     */
    private boolean withOwnGallery;

    /** true: pick through the gallery (ACTION_PICK); false: through the document picker (ACTION_GET_CONTENT). */
    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
