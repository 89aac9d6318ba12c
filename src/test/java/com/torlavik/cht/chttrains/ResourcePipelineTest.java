package com.torlavik.cht.chttrains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build's aapt run: the app's layouts inflate by their generated ids and its strings read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {
    @Test
    public void inflatesAppLayoutAndReadsAppString() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(R.layout.act_splash, null);
        assertNotNull((ImageView) root.findViewById(R.id.fullscreen_content));
        assertEquals("China Trains", app.getString(R.string.app_name));
    }
}
