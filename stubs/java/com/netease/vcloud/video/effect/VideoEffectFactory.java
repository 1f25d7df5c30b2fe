// Stand-in for the vcloud video SDK (com.netease.vcloud.video.effect.VideoEffectFactory).
package com.netease.vcloud.video.effect;

public class VideoEffectFactory {
    public static VideoEffect getVCloudEffect() {
        return new VideoEffect();
    }
}
