package com.pictureselector;

import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择结果的工具
 */
public class PictureSelectorUtils {

    /**
     * Paths of the pictures in a picker result, the compressed copy where one was made. An empty
     * list when nothing was picked.
     */
    public static List<String> backSelectorList(Intent data) {
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
            paths.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
        }
        return paths;
    }
}
