/*
 * Holds cross-promotion data in public fields. It has a list of promoted apps, each with icon,
 * banner and link URLs and lists of name and banner text entries, plus a list of ad positions,
 * each paired with a list of integers. Nothing here validates or fills the fields, so any of them
 * may be null.
 */
package com.norvomex.entity;

import java.io.Serializable;
import java.util.List;

public class CrossPromotionData {

    public List<CrossPromotion> crossPromotion;
    public List<PromotionSequence> promotionSequence;

    /**
     * toString prints index, pkg, both image URLs, appName and bannerContent but leaves out url.
     * appName is wrapped in quotes even though it is a list.
     */
    public static class CrossPromotion implements Serializable{

        public int index;
        public String pkg;
        public String appIconUrl;
        public String bannerUrl;
        public String url;

        public List<AppName> appName;
        public List<BannerContent> bannerContent;

        @Override
        public String toString() {
            return "CrossPromotion{" +
                    "index=" + index +
                    ", pkg='" + pkg + '\'' +
                    ", appIconUrl='" + appIconUrl + '\'' +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    ", appName='" + appName + '\'' +
                    ", bannerContent=" + bannerContent +
                    '}';
        }

        public static class AppName implements Serializable{
            public String lag;
            public String content;
        }

        public static class BannerContent implements Serializable{
            public String lag;
            public List<String> content;
        }
    }

    /**
     * Unlike CrossPromotion and its nested entries, this class does not implement Serializable.
     */
    public static class PromotionSequence{
        public String adPosition;
        public List<Integer> sequence;
    }
}
