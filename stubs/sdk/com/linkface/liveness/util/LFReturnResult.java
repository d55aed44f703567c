// Stand-in for the LinkFace SDK's LFReturnResult (com.linkface.liveness.util): what the liveness
// check hands back besides the selfie: the path of the recorded clip.
package com.linkface.liveness.util;

import java.io.Serializable;

public class LFReturnResult implements Serializable {

    private final String videoResultPath;

    public LFReturnResult(String videoResultPath) {
        this.videoResultPath = videoResultPath;
    }

    public String getVideoResultPath() {
        return videoResultPath;
    }
}
