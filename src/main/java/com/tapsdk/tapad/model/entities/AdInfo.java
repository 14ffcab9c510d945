package com.tapsdk.tapad.model.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad as the SDK shows it, made from a bid ad; cachedVideoUri is the local copy of its video.
 */
public class AdInfo {
    public final MaterialInfo materialInfo = new MaterialInfo();
    public String cachedVideoUri = "";

    public AdInfo(BidAd bidAd) {
        materialInfo.materialType = bidAd.getMaterialInfo().getMaterialType();
        for (BidAd.VideoInfo video : bidAd.getMaterialInfo().getVideoInfoListList()) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.videoUrl = video.getVideoUrl();
            materialInfo.videoInfoList.add(videoInfo);
        }
    }

    public static class MaterialInfo {
        /** 2: video */
        public int materialType;
        public final List<VideoInfo> videoInfoList = new ArrayList<>();
    }

    public static class VideoInfo {
        public String videoUrl;
    }
}
