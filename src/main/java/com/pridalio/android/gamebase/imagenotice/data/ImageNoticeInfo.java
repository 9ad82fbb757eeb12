package com.pridalio.android.gamebase.imagenotice.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.util2.StringUtils;

import java.util.List;

/**
 * 이미지 공지 정보
 */
public class ImageNoticeInfo extends ValueObject {
    /**
     * 이미지 공지 형태 타입
     */
    public String type;

    /**
     * 해당 조건에서 이미지 공지가 있는지 여부
     */
    public boolean hasImageNotice;

    /**
     * 이미지 공지 url 주소
     */
    public String address;

    /**
     * 이미지 공지 테마
     */
    public String theme;

    /**
     * 이미지 공지 팝업 footerHeight
     */
    public int footerHeight;

    /**
     * 이미지 공지 팝업 목록
     */
    public List<PageInfo> pageList;

    /**
     * Boxed types, so these stay null when the JSON leaves them out.
     */
    public Long rollingImageNoticeId;
    public Long nextPopupTimeMillis;

    /**
     * Returns null for empty input or JSON that fails to parse, so callers must handle null
     * instead of an exception.
     */
    public static ImageNoticeInfo from(String json) {
        if (StringUtils.isEmpty(json)) return null;

        try {
            return ImageNoticeInfo.fromJson(json, ImageNoticeInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One page of the notice: its image, what tapping it opens, and its own notice id.
     */
    public static class PageInfo {
        /**
         * 이미지 공지 이미지 파일 경로
         */
        public String path;

        /**
         * 이미지 공지 이미지에 연결된 스키마 Type
         */
        public String clickType;

        /**
         * 이미지 공지 이미지에 연결된 스키마 정보
         */
        public String clickScheme;

        /**
         * 이미지 파일 정보
         */
        public ImageInfo imageInfo;

        /**
         * 이미지 공지 ID
         */
        public long imageNoticeId;
    }

    /**
     * Pixel size of a page image.
     */
    public static class ImageInfo {
        /**
         * 이미지 width
         */
        public int width;

        /**
         * 이미지 height
         */
        public int height;
    }
}
