/*
 * Builds a grid of two pictures (type 1) and a trailing add tile (type 0), then opens
 * PreviewImageActivity at position 1. It checks that the pager holds only the two pictures and
 * that the indicator follows the page, showing 2/2 and then 1/2 after moving to page 0.
 */
package com.gartatec.hngh.previewImage.imagedetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Previewing the pictures of an upload grid, whose last tile is the "+" tile. */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {
    @Test
    public void pagesThroughThePicturesWithoutTheAddTile() {
        ArrayList<CommonModel> grid = new ArrayList<>();
        for (String name : new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"}) {
            CommonModel picture = new CommonModel();
            picture.setImgUrl(name);
            picture.setType(1);
            grid.add(picture);
        }
        CommonModel add = new CommonModel();
        // Type 0 marks the add tile, which the preview leaves out, so the pager count below is 2,
        // not 3.
        add.setType(0);
        grid.add(add);
        Bundle bundle = new Bundle();
        bundle.putSerializable("urls", grid);
        // Position 1 is zero-based, so the indicator starts at 2/2; after setCurrentItem(0) it
        // reads 1/2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImageActivity.class)
                .putExtra("bundle", bundle).putExtra("position", 1);
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.pager);
        TextView indicator = preview.findViewById(R.id.indicator);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", indicator.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
    }
}
