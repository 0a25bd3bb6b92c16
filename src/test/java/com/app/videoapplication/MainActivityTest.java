package com.app.videoapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;

import com.app.romantic.quotes.R;

import org.junit.Test;

public class MainActivityTest extends AppHarness {

    @Test
    public void startsToTheCountPanelAboveTheFirstPageOfTheGrid() throws Exception {
        Activity activity = launchMain();

        assertNotNull(activity.findViewById(R.id.Btn_Submit));
        assertEquals(6, grid(activity).getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
    }
}
